/*
 * Property holder with border settings, texts and a font size (tamanho, default 12) and color
 * (cor). The constructor zeroes the inherited border fields, blanks the text fields, sets tipoobj
 * to 9 and peso to 1.
 */
package br.fenrivex.vcandroid.classplayer;

//classe derivada de ObjetoProp

	public class SoltarProp extends ObjetoProp
	{


		public String dica_str="";
		String texto="";
		public String enunciado_str="";
		public String som_str="";
		public String path="";

		public byte colar_errado=0;
		public byte enunciado=0;
		public byte som=0;
		public int tamanho=12,cor=0;

		String strTamanho, strCor;
		float peso;
		public SoltarProp(){

			espessura_borda_interna = 0;
			estilo_borda_interna = 0;

			cor_borda_interna2 = 0;

			cor_borda_interna1 = 0;

			estilo_borda_externa = 0;

			cor_borda_externa2 = 0;

			cor_borda_externa1 = 0;

			cor_borda_central = 0;

			espessura_borda_externa = 0;
			tipoobj = 9;

			strAltura = "";

			strLargura = "";

			strY = "";

			strX = "";

			strIndice = "";
			strCor_borda_interna2 = "";

			strCor_borda_interna1 = "";

			strEspessura_borda_externa = "";

			strEspessura_borda_interna = "";

			strCor_borda_externa2 = "";

			strCor_borda_externa1 = "";

			strCor_borda_central = "";

			strCor_fundo = "";
			strTamanho = "";

			strCor = "";
			peso=1;
		}
	}
