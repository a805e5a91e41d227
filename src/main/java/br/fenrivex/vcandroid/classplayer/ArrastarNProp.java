/*
 * Holds the settings of an object that the constructor tags with tipoobj 23. These are statement,
 * sound, path and drop-image strings, byte flags, colours, effect timing, package-private effect
 * state, and an object index kept both as an int and as the string strIndiceObj. The constructor
 * zeroes inherited border numbers and blanks every string field it touches, strIndiceObj included.
 */
package br.fenrivex.vcandroid.classplayer;

public class ArrastarNProp extends  ObjetoProp {
	
	public String imagem_soltar="";
	public String enunciado_str="";
	public String som_str="";
	public String path="";
	public byte transparente=0;
	public int cor_transparente;
	public byte enunciado=0;
	public byte orfa=0;
	public byte som=0;
	public byte imagem=0;
	public int cor_fundo=0;
	public int granulacao=0;	
	public int delay=0;
	public int efeito=0;	
	
	
	int granY;
	int granX;
	int xFim;
	int yFim;
	boolean lFim=true;
	boolean lInicioEfeito=false;
	
	int indice_obj=0;
	
	
	String strIndiceObj;
	
	
	public ArrastarNProp(){
		espessura_borda_interna=0;
		estilo_borda_interna=0;
		cor_borda_interna2=0;
		cor_borda_interna1=0;
		estilo_borda_externa=0;
		cor_borda_externa2=0;
		cor_borda_externa1=0;
		cor_borda_central=0;
		espessura_borda_externa= 0;		
		tipoobj=23;
		strAltura="";
		strLargura="";
		strY="";
		strX="";
		strIndice="";
		strIndiceObj="";
		strEfeito="";
		strCor_borda_interna2="";
		strCor_borda_interna1="";
		strEspessura_borda_externa="";
		strEspessura_borda_interna="";
		strCor_borda_externa2="";
		strCor_borda_externa1="";
		strCor_borda_central="";
		strAngulo="";
		strCor_transparente="";
		strCor_fundo="";		
		
	}
	
}
