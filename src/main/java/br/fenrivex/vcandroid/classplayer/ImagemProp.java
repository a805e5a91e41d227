/*
 * Holds the properties of an image object (tipoobj 2) as plain fields: position and size from
 * ObjetoProp, borders, effect, transparency, link, sound, statement, click and mouse-over images,
 * program options and evaluation message. Several features pair a byte flag with a matching _str
 * value. The constructor sets the inherited border values and angle to 0 and the inherited string
 * forms to empty, so a new instance starts from defaults.
 */
package br.fenrivex.vcandroid.classplayer;

public class ImagemProp extends ObjetoProp {
	int xFim;
	int yFim;
	boolean lFim = true;
	boolean lInicioEfeito = false;
	int granX, granY;
	public byte imagem_mousemove;
	public byte programa; // eh um objeto programa?
	public byte exportar_programa;
	public byte cortar_som_programas;
	/**
	 * Starts at 2, unlike the other byte flags here, which start at 0.
	 */
	public byte autosize = 2;
	public byte rotulo_imagem;
	public byte mensagem_avalia;
	public String rotulo_imagem_str = "";
	public String imagem_mousemove_str = "";
	String marcador;
	public String programa_str = "";
	public String enunciado_str = "";
	public String link_str = "";
	public String som_str = "";
	public String path = "";
	public String mensagem_avalia_str = "";
	public String imagem_click = "";
	public byte transparente = 0;
	public byte mouse = 0;
	public byte enunciado = 0;
	public byte link = 0;
	public byte som = 0;
	public int efeito = 0;
	public int imagem = 0; // existe alguma imagem neste objeto?
	public int cor_fundo = 0;
	public int imagem_avancar = 0;
	public int registra_imagem = 0;
	public int granulacao = 0;
	public int cor_transparente;
	public int delay = 0;
	public String url;
	public int voto_funcao;
	public String senha_geo;
	public String projeto_vcnet;
	public String identificador;
	public byte localiza_anonimo; // localizar identificacao anonima?
	float peso;

	public ImagemProp() {
		super();
		this.rotulo_movel_str = "";
		this.mensagem_avalia_str = "";
		this.imagem_click = "";

		this.mensagem_avalia = 0;
		this.rotulo_imagem = 0;
		this.transparente = 0;
		this.mouse = 0;
		this.enunciado = 0;
		this.link = 0;
		this.som = 0;
		this.efeito = 0;
		this.imagem = 0;
		this.cor_fundo = 0;
		this.imagem_avancar = 0;
		this.registra_imagem = 0;
		this.granulacao = 0;
		this.delay = 0;
		this.efeito = 0;
		this.angulo = 0;
		this.espessura_borda_interna = 0;
		this.estilo_borda_interna = 0;
		this.cor_borda_interna2 = 0;
		this.cor_borda_interna1 = 0;
		this.estilo_borda_externa = 0;
		this.cor_borda_externa2 = 0;
		this.cor_borda_externa1 = 0;
		this.cor_borda_central = 0;
		this.espessura_borda_externa = 0;

		this.tipoobj = 2;
		this.strAltura = "";
		this.strLargura = "";
		this.strY = "";
		this.strX = "";
		this.strIndice = "";
		this.strEfeito = "";
		this.strFuncao = "";
		this.strCor_borda_interna2 = "";
		this.strCor_borda_interna1 = "";
		this.strEspessura_borda_externa = "";
		this.strEspessura_borda_interna = "";
		this.strCor_borda_externa2 = "";
		this.strCor_borda_externa1 = "";
		this.strCor_borda_central = "";
		this.url = "";
		this.senha_geo = "";
		this.projeto_vcnet = "";
		this.identificador = "";
		this.strAngulo = "";
		this.strCor_transparente = "";
		this.strCor_fundo = "";
		// Starts at 1 while the other flags start at 0; peso also starts at 1.
		this.localiza_anonimo = 1;
		this.peso = 1;
		this.marcador = "";

	}
}
