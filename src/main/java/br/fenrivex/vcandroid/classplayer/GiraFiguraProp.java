/*
 * Holds the saved properties of a GiraFigura (tipoobj 13): box, effect, borders, colors,
 * statement, weight, correct answer and the ordered image names. GiraFigura.getGirProp fills one
 * and setPropObj reads it back. The constructor zeroes the inherited border values and empties
 * their string forms.
 */
package br.fenrivex.vcandroid.classplayer;

import java.util.Vector;

public class GiraFiguraProp extends ObjetoProp {
	public Vector<String> lstImagens = new Vector<String>();

	int xFim;
	int yFim;
	public int imgPosi;
	boolean lFim = true;
	boolean lInicioEfeito = false;
	int granX, granY;
	public String enunciado_str = "";
	public String som_str = "";
	public byte resposta; // posicao (a partir de 1) da imagem correta
	public byte transparente = 0;
	public byte enunciado = 0;
	public byte som = 0;
	public int imagem = 0; // existe alguma imagem neste objeto?
	public byte fig1;
	public int cor_fundo = 0;
	public int granulacao = 0;
	public int cor_transparente;
	public int delay = 0;
	public int efeito = 0;
	float peso;

	public GiraFiguraProp() {
		super();
		this.espessura_borda_interna = 0;
		this.estilo_borda_interna = 0;
		this.cor_borda_interna2 = 0;
		this.cor_borda_interna1 = 0;
		this.estilo_borda_externa = 0;
		this.cor_borda_externa2 = 0;
		this.cor_borda_externa1 = 0;
		this.cor_borda_central = 0;
		this.espessura_borda_externa = 0;
		this.tipoobj = 13;
		this.strAltura = "";
		this.strLargura = "";
		this.strY = "";
		this.strX = "";
		this.strIndice = "";
		this.strEfeito = "";
		this.strCor_borda_interna2 = "";
		this.strCor_borda_interna1 = "";
		this.strEspessura_borda_externa = "";
		this.strEspessura_borda_interna = "";
		this.strCor_borda_externa2 = "";
		this.strCor_borda_externa1 = "";
		this.strCor_borda_central = "";
		this.strCor_transparente = "";
		this.strCor_fundo = "";
		this.peso = 1;
	}

	void addImagem(String nomeArquivo) {
		lstImagens.addElement(nomeArquivo);
	}

	/**
	 * Returns the list itself, so changes made through it change this object.
	 */
	public Vector getImagens() {
		return lstImagens;
	}

	// posi comeca em 1; posicoes alem do fim acrescentam a imagem
	void setPath(int posi, String nomeArquivo) {
		// An empty list always appends, whatever posi is. Otherwise, in a list of 3, posi 2
		// replaces index 1 and posi 5 appends at index 3. A posi below 1 gives a negative index
		// and throws.
		if (lstImagens.size() == 0) {
			lstImagens.addElement(nomeArquivo);
		} else if (posi <= lstImagens.size()) {
			lstImagens.setElementAt(nomeArquivo, posi - 1);
		} else {
			lstImagens.addElement(nomeArquivo);
		}
		// Marks that the object has at least one image.
		this.imagem = 1;
	}
}
