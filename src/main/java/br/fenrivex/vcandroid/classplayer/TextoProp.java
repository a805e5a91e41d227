/*
 * Holds a text object's saved properties (path, externo flag, background colour and style), which
 * Texto copies in through setPropObj and out through getTextoProp.
 */
package br.fenrivex.vcandroid.classplayer;

import android.graphics.Color;

public class TextoProp extends ObjetoProp {
	
		public String path = "";		//path do arquivo
		public int tipotexto;
		public byte externo = 0;
		public byte arquivo = 0;
		public byte borda = 0;
		public int barrarolamento = 0;
		public int cor_fundo = Color.WHITE;
		
		public int estilo_fundo = 1;

		public TextoProp(){
			super();
			tipoobj = 18;
			strCor_fundo = "";
			strAltura = "";
			strLargura = "";
			strY = "";
			strX = "";
			strIndice = "";
		};
}
