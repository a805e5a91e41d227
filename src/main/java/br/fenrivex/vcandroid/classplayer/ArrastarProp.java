/*
 * Holds the settings of a text-bearing object that the constructor tags with tipoobj 8: text,
 * statement, sound and path strings, with tamanho defaulting to 12 and cor to 0. The constructor
 * zeroes inherited border numbers, blanks the inherited strings plus strTamanho and strCor, and
 * sets peso to 1.0.
 */
package br.fenrivex.vcandroid.classplayer;

public class ArrastarProp extends  ObjetoProp{
	
	
	String texto="";
	public String enunciado_str="";
	public String som_str="";
	public String path="";
	public byte enunciado=0;
	public byte som=0;
	public int tamanho=12;
	public int cor=0;
	
	String strTamanho;
	String strCor;
	
	float peso;
	
	public ArrastarProp(){
		espessura_borda_interna=0;
		estilo_borda_interna=0;
		cor_borda_interna2=0;
		cor_borda_interna1=0;
		estilo_borda_externa=0;
		cor_borda_externa2=0;
		cor_borda_externa1=0;
		cor_borda_central=0;
		espessura_borda_externa= 0;
		tipoobj=8;
		strAltura="";
		strLargura="";
		strY="";
		strX="";
		strIndice="";
		strCor_borda_interna2="";
		strCor_borda_interna1="";
		strEspessura_borda_externa="";
		strEspessura_borda_interna="";
		strCor_borda_externa2="";
		strCor_borda_externa1="";
		strCor_borda_central="";
		strCor_fundo="";
		strTamanho="";
		strCor="";
		
		peso=1.0f;
		
		
	}

}
