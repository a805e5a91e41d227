/*
 * Default line properties match a new Linha: endpoints at zero, style 1, opaque black colour,
 * width 2 and type code 25.
 */
package br.fenrivex.vcandroid.classplayer;

public class LinhaProp extends ObjetoProp {
	int y1,x1,y2,x2;	
	byte estilo;	
	int corLinha;
	int width;
    String strEsp,strCor,strIndice,strY2,strX2,strY1,strX1;
	
	public LinhaProp(){
		x1=y1=x2=y2=0;
		estilo = 1;
		corLinha = 0XFF000000;
		width=2;
		tipoobj = 25;
		strEsp="";strCor="";strIndice="";strY2="";strX2="";strY1="";strX1="";
	}

}
