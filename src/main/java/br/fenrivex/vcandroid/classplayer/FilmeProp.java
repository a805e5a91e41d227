/*
 * Holds the settings of a movie object, which Filme writes in getFilProp and reads back in
 * setPropObj. The constructor clears the inherited border and string fields, sets tipoobj to 6 and
 * sets link_url to empty.
 */
package br.fenrivex.vcandroid.classplayer;

public class FilmeProp extends ObjetoProp{
	public byte filme_tela;
	public String rotulo_filme_str = "";
	public String enunciado_str = "";
	public byte rotulo_filme;
	public byte sensivel_mouse;
	public byte silencio;
	public byte voto_funcao;
	public byte funcaoativa;
	public String link_str ="";
	public String som_str ="";
	/**
	 * Holds the movie's file location; Filme trims it, so it must not be null.
	 */
	public String path="";
	public String mensagem_avalia_str="";
	public byte mensagem_avalia=0;
	public byte mouse=0;
	public byte enunciado=0;
	public byte link=0;
	public byte som=0;
	public int barra_progresso=0;
	public int cor_fundo=0;
	public int filme_avancar=0;
	public int registra_filme=0;
	public int granulacao=0;
	public int delay=0;
	public int efeito=0;
	public byte invisivel;
	/**
	 * Defaults to 1; Filme.setPropObj clears iniciou when this is 0.
	 */
	public byte autoexecutar=1;
	public byte apagar_ao_encerrar=0;
	public byte filme_anterior=0;
	public byte repetir=0;
	boolean lFim=true;
	public byte tipo;
	public int paleta;
	public byte jatocou;
	int granX;
	int granY;
	boolean lInicioEfeito=false;
	int xFim;
	int yFim;
	public String link_url;

	public FilmeProp(){

		rotulo_movel_str="";

		espessura_borda_interna=0;
		estilo_borda_interna=0;
		cor_borda_interna2=0;
		cor_borda_interna1=0;
		estilo_borda_externa=0;
		cor_borda_externa2=0;
		cor_borda_externa1=0;
		cor_borda_central=0;
		espessura_borda_externa=0;
		
		tipoobj=6;
		link_url = "";

		strAltura="";
		strLargura="";
		strY="";
		strX="";
		strIndice="";
	}
}
