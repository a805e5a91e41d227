/*
 * Holds the settings of an animation object: frame timing, looping and execution flags, border and
 * colour values, the ordered image list lstImagens and the path points in lstCaminho. The
 * constructor assigns default values and fixes tipoobj at 14. Images arrive through addImagem or
 * the 1-based setPath, and path points through addVertice. Both vectors are handed out directly by
 * their getters.
 */
package br.fenrivex.vcandroid.classplayer;

import android.graphics.Point;

import java.util.Vector;

public class AnimacaoProp extends ObjetoProp {

	public AnimacaoProp(){
		rotulo_movel_str = "";
		rotulo_imagem_str = "";
		programa_str = "";
		enunciado_str = "";
		link_str = "";
		som_str = "";
		path = "";
		mensagem_contador_str="";
		nome_contador_str="";
		mensagem_avalia_str = "";
		mensagem_avalia = 0;
		rotulo_imagem = 0;
		transparente = 0;
		enunciado = 0;
		link = 0;
		som = 0;;
		imagem = 0;
		cor_fundo = 0;
		imagem_avancar = 0;
		registra_imagem = 0;
		granulacao = 0;
		delay = 0;
		efeito = 0;
		espessura_borda_interna = 0;
		estilo_borda_interna = 0;
		cor_borda_interna2 = 0; // segunda cor degrade
		cor_borda_interna1 = 0;
		estilo_borda_externa = 0;
		cor_borda_externa2 = 0; // segunda cor degrade
		cor_borda_externa1 = 0;
		cor_borda_central = 0;
		espessura_borda_externa = 0;
		// With these defaults, a duracao of 10 s spans 50 frame intervals of 0.2 s, and each
		// interval holds four refresh periods of 0.05 s.
		tempoframe = (float) 0.2; // tempo em segundos entre os quadros
		duracao = 10; // segundos
		temporefresh = (float) 0.05; // tempo em segundos de atualizacao da tela
		ciclos = 0;
		// Unlike the flags zeroed above, autoexecutar, tempos_3 and looping start at 1.
		autoexecutar = 1;
		tempos_3 = 1;
		looping = 1;
		visivelaoexecutar = 0; // controle de visibilidade
		anima_anterior = 0;
		avancaraoencerrar = 0;
		rotaciona = 0;
		compartilha = 0;
		localiza_anonimo = 0;
		executar_apos = 0;
		invisivel_apos = 0;
		som_fim_anima = 0;
		som_inicio_ani = 0;
		// tipoobj comes from ObjetoProp, and every AnimacaoProp gets the value 14.
		tipoobj = 14;
		
		strAltura = "";
		strLargura = "";
		strY = "";
		strX = "";
		strIndice = "";
		strEfeito = "";
		strFuncao = "";
		strCor_borda_interna2 = "";
		strCor_borda_interna1 = "";
		strEspessura_borda_externa = "";
		strEspessura_borda_interna = "";
		strCor_borda_externa2 = "";
		strCor_borda_externa1 = "";
		strCor_borda_central = "";
		strAngulo = "";
		strCor_transparente = "";
		strCor_fundo = "";
		url = "";
		senha_geo = "";
		projeto_vcnet = "";
		identificador = "";
		arquivo_externo = "";
		strDuracaoSom = "";
		strTempoRefresh = "";
		strDuracao = "";
		strTempoFrame = "";
		duracao_som = 0;

	    peso = 1;
	    marcador = "";
	}

	String path;
	String url;
	String senha_geo;
	String projeto_vcnet;
	String identificador;
	String arquivo_externo;
	public int voto_funcao;
	public byte ativa_contador;
	public long contador;
	public int registra_imagem;
	public byte transparente;
	
	public String mensagem_contador_str;
	public byte mensagem_contador;
	
	public String nome_contador_str;
	public byte nome_contador;
	public int cor_transparente;
	
	public byte funcaoativa;
	public byte exportar_programa;
	public byte interrompe;
	public byte sensivel_mouse;
	public byte cortar_som_programas;
	public byte invisivel;
	public byte autosize;
	public int imagem_avancar;
	public byte programa;
	public String programa_str;
	public String mensagem_avalia_str;
	public byte mensagem_avalia;
	public int imgPosi;
	public int granulacao;

	public byte compartilha;
	public byte localiza_anonimo;
	public float tempoframe;
	public float duracao;
	public float temporefresh;
	public int ciclos;
	public byte autoexecutar;
	public byte tempos_3;
	public byte looping;
	public byte visivelaoexecutar;
	public byte anima_anterior;
	public byte avancaraoencerrar;
	public byte rotaciona;
	public byte executar_apos;
	public byte invisivel_apos;
	public byte som_fim_anima;
	public byte som_inicio_ani;
	/**
	 * Field initializers run before the constructor body, so both vectors already exist, empty,
	 * once the object is built.
	 */
	public Vector<String> lstImagens = new Vector<String>();
	public Vector<Point> lstCaminho = new Vector<Point>();
	public byte mensagem_desativado; 
	public byte desativado; 
	public String rotulo_imagem_str;
	boolean lFim = true;
	public String enunciado_str;
	public String som_str;
	boolean lInicioEfeito=false;
	public String link_str = "";

	String strDuracaoSom;
	String strTempoRefresh;
	String strDuracao;
	String strTempoFrame;
	int duracao_som;
	
	/**
	 * Appends at the end and, unlike setPath, leaves imagem unchanged.
	 */
	void addImagem(String str) {
		lstImagens.addElement(str);
	}
	
	public void addVertice(Point p) {
		lstCaminho.add(p);
	}

	/**
	 * idx is 1-based. With three images, idx 2 replaces the element at index 1, while idx 4 or 7
	 * both append as the fourth element. An empty list takes the string as its first element
	 * whatever idx is. On a non-empty list, idx 0 or below reaches setElementAt with a negative
	 * index and throws ArrayIndexOutOfBoundsException.
	 */
	void setPath(int idx, String str) {
		if (lstImagens.size()==0) lstImagens.addElement(str);
		else
		if (idx>lstImagens.size())
		  lstImagens.addElement(str);
		else		
		  lstImagens.setElementAt(str, idx-1);
		// Reached by every branch, so imagem is 1 after any setPath call that does not throw.
		this.imagem = 1;
	}
	
	/**
	 * Returns the field itself as a raw Vector, so callers that add or remove elements change this
	 * object's image list.
	 */
	public Vector getVetorImagens(){
		return (this.lstImagens);
	}

	public Vector<Point> getVetorCaminho(){
		return (this.lstCaminho);
	}
	
	public float peso;
	int granX,granY;
	public String marcador;
	int xFim;
	int yFim;
	public byte rotulo_imagem, enunciado, link, som;
	public int imagem;
	public int cor_fundo, delay, efeito;

}
