/*
 * Holds the properties of a TesteVest alternative, including string forms of position, size,
 * colours and text. The constructor sets index, position, size and path, and defaults to text size
 * 20, empty strings and zeroed image settings.
 */
package br.fenrivex.vcandroid.classplayer;

public class TesteVestAlterProp 
{
	public int x,y;
	public int largura,altura;
	public String strX,strY,strLargura,strAltura;
	public int indice_obj;
	public int cor,cor_fundo;
	public int tamanho;
	public byte negrito;
	public byte italico;
	public String strCor,strCor_fundo;
    public String strTexto;
    public String fonte_str;
	public String path;
	String pathImg;
	
	int altura_img;
	int largura_img;
	byte fundo_img;
	
	public TesteVestAlterProp(int indice_obj,int x,int y,int largura,int altura,String path)
	{
		this.indice_obj=indice_obj;
		this.x=x;
		this.y=y;
		
		this.largura=largura;
		this.altura=altura;
		
		this.path=path;
	    tamanho=20;
	    
	    strCor="";
	    fonte_str="";
	    
	    strTexto="";
	    strCor_fundo="";
	    
		strAltura="";
		strLargura="";
		strY="";
		strX="";
		
		pathImg="";
		fundo_img=0;

		altura_img=0;
		largura_img=0;

		
	}
	
}
