/*
 * Plain holder for the settings of a fill-in field, filled by Preenchimento.getPreProp and read by
 * setPropObj. The constructor marks the type as 4, sets numbers to 0 and peso to 1, and makes the
 * strings it declares empty so none start null.
 */
package br.fenrivex.vcandroid.classplayer;

import java.util.Vector;

public class PreenchimentoProp extends ObjetoProp
{	
	public int tamanho ,cor_fundo,estilo_borda,caixa;//caixa 0=opcional 1-caixa 
	public int cor,maximo;
	int xFim,yFim;
	int granX,granY;
	public byte ignora_branco,transparente;
	public String fonte_str;
	public Vector<String> alternativas= new Vector<String>();
	public byte preenchimento=0;
	public byte enunciado;
	public String enunciado_str;
	String strMaximo,strCorFundo,strFonte,strTamanho,strCor;
	float peso;
	
	public PreenchimentoProp() 
	{
		super();
		
		tipoobj= 4;//preenchimento
		enunciado_str= "";
		
		strAltura= "";
		strLargura= "";
		strY= "";
		strX= "" ;
		strIndice= "" ;
		strMaximo= "" ;
		strCorFundo= "" ;
		strFonte= "" ;
		strTamanho= "" ;
		strCor= "" ;
		
		peso= 1;
		
		transparente= 0;
		
		ignora_branco = 0;
		
		caixa = 0;
		
		preenchimento= 0;
		
		maximo = 0;
		
		// tamanho 0 is the value the Preenchimento constructor replaces with 20, while setPropObj
		// copies it as is.
		tamanho = 0;
		
		estilo_borda = 0;
		
		cor = 0;
		cor_fundo = 0;
		
		fonte_str= "";
		
	}

}
