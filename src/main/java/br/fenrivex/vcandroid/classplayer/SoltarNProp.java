/*
 * Holds the settings of one SoltarN object: getSolProp fills it and setPropObj reads it back, with
 * path carrying the image file name. The constructor zeroes the inherited border fields, blanks
 * the inherited text fields and sets tipoobj to 24 to match the view.
 */
package br.fenrivex.vcandroid.classplayer;

//classe de propriedades derivada de ObjetoProp
	public class SoltarNProp extends ObjetoProp
	{
		public byte dica;
		int granX, granY, yFim, xFim;
		boolean lFim=true;
		boolean lInicioEfeito=false;
		public String dica_str="";
		public String enunciado_str="";
		public String link_str="";
		public String som_str="";
		public String path="";

		public byte colar_errado=0;
		public byte transparente=0;
		public byte enunciado=0;
		public byte link=0;
		public byte som=0;
		public int imagem=0;
		public int cor_fundo=0;
		public int granulacao = 0;
		public int delay = 0;
		public int efeito=0;

		/**
		 * No initializer, so a new snapshot starts at 0, while a new SoltarN starts its own
		 * cor_transparente at -1.
		 */
		public int cor_transparente;
		float peso;

		//construtor e metodos

		public SoltarNProp(){
			espessura_borda_interna = 0;
			estilo_borda_interna = 0;

			cor_borda_interna2 = 0;

			cor_borda_interna1 = 0;

			estilo_borda_externa = 0;

			cor_borda_externa2 = 0;

			cor_borda_externa1 = 0;

			cor_borda_central = 0;

			espessura_borda_externa = 0;
			tipoobj = 24;

			strAltura = "";

			strLargura = "";

			strY = "";

			strX = "";

			strIndice = "";

			strEfeito = "";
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
			// Weight starts at 1, the same default the SoltarN constructor uses.
			peso=1;
		}
	}
