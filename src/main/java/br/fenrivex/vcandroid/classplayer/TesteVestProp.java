/*
 * Property holder for a test question: the correct answer indice_obj, the user's resposta_usu,
 * text, font, layout and colour settings, and a vector of alternatives. The constructor resets
 * string fields, including inherited ones, to empty and image sizes to zero.
 */
package br.fenrivex.vcandroid.classplayer;

import android.graphics.Color;

import java.util.Vector;

public class TesteVestProp extends ObjetoProp {
	public int resposta = 0;
	public int indice_obj = 0; // Resposta correta.
	public int resposta_usu; // Resposta do usuário
	public int distancia_h = 0;
	public int tipotexto = 0;
	public int barrarolamento = 0;
	public int cor_fundo = Color.WHITE;
	public byte centraliza_sel = 0;
	public byte certo = 0;
	public byte arquivo = 0;
	public byte borda = 0;
	public int estilo_fundo = 1;
	public byte negrito = 0;
	public byte italico = 0;
	public int 	cor;
	public int tamanho = 20;
	public String fonte_str;
	public String texto_str;
	public String strTexto;
	public String enunciado_str;
	public String path = "";
	public String strCor;
	public String strAltImg;
	public String strLarImg;
	
	public Vector<TesteVestAlterProp> vAlternativa = new Vector<TesteVestAlterProp>();
	
	String pathImg;
	byte fundo_img;
	int altura_img;
	int largura_img;
	float peso;
	public int alin_par;
	public int aumenta_par;
	public byte selecao_x;
	
	Vector<String> imgOpt;
	
	public TesteVestProp() {
		super();
		tipoobj = 28;
		
		fonte_str = "";
		texto_str = "";
		strTexto = "";
    	
    	enunciado_str = "";
    	
    	strCor = "";
    	
    	strCor_fundo = "";
		
		strAltura = "";
		strLargura = "";
		strY = "";
		strX = "";
		strIndice = "";
    	strAltImg = "";
    	strLarImg = "";
    	
    	pathImg = "";
    	fundo_img = 0;
    	altura_img = 0;
    	largura_img = 0;
    	// peso is the one numeric field set here to 1 instead of 0.
    	peso = 1;
    	
    	alin_par = 0;
    	aumenta_par = 0;
    	
    	selecao_x = 0;

		// Created empty, so imgOpt is non-null but holds no entries until filled.
		imgOpt = new Vector<>();
		
	}
}
