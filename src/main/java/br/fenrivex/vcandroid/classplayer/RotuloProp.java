/*
 * Holds the settings of a label object, marked as type 3. Field initializers make rotulo_str,
 * programa_str, enunciado_str, link_str, path and som_str empty and set lFim true. The constructor
 * then zeroes the numeric and flag settings, sets fonte_str to Verdana and localiza_anonimo and
 * peso to 1, and empties the text fields, including those inherited from ObjetoProp.
 */
package br.fenrivex.vcandroid.classplayer;

public class RotuloProp extends  ObjetoProp
{
	public int funcao,efeito,estilo_fundo,delay,granulacao,
	cor,cor_fundo,cor_fundo_efeito,cor_sombra,espessura_fonte3d,estilo,estilo_letra,cor_contorno,tamanho,voto_funcao,registra_imagem;
	int xFim,yFim,granX,granY;
	public int imagem_avancar;//se avanca projeto
	public byte autosize,invisivel,centralizado,fonte,italico,negrito,sublinhado,rotulo,enunciado,mouse,fonte3d;
	public String rotulo_str= "",programa_str= "",enunciado_str= "";
	public byte sensivel,imagem_visivel,link,programa;
	public String fonte_str,imagem_visivel_str,link_str= "",path= "";
	public String som_str= "";
	public byte som;
	public byte localiza_anonimo;
	public byte imagem_letra;
	public String imagem_letra_str;
	boolean lFim= true,lInicioEfeito= false;
	
	public int mensagem_avalia;
	public String mensagem_avalia_str;
	String marcador;
	float peso;
	
	String url, senha_geo,projeto_vcnet,identificador,strTamanho,strRot,strCorSombra,strEspessura3d,strCorLetra;
	
	public RotuloProp() 
	{
		path= "";//indica qual e o caminho do arquivo de Imagem
		
		rotulo_movel_str= "";
		
		imagem_visivel_str= "";
		mensagem_avalia_str= "";
		link_str= "";
		// Verdana is one of the names Preenchimento.getFontePre maps to asset fonts.
		fonte_str= "Verdana";//padrao
		
		programa= 0;
		
	    fonte3d= 0;
	    
	    rotulo= 0;
		mouse= 0;
		enunciado= 0;
		link= 0;
		som= 0;
		
		funcao= 0;
		
		mensagem_avalia= 0;
		cor_fundo= 0;
		
		imagem_avancar= 0;
		registra_imagem= 0;
		estilo_fundo= 0;
		estilo_letra= 0;
		cor_fundo= 0;
		
		cor= 0;
		granulacao= 0;
		delay= 0;
		efeito= 0;
		
		// The angle and border fields are inherited from ObjetoProp and are reset here with the
		// rest.
		angulo= 0;
		espessura_borda_interna= 0;
		estilo_borda_interna= 0;
		cor_borda_interna2= 0;
		cor_borda_interna1= 0;
		estilo_borda_externa= 0;
		cor_borda_externa2= 0;
		cor_borda_externa1= 0;
		cor_borda_central= 0;
		espessura_borda_externa= 0;
		
		tipoobj= 3;//rotulo
		
		strAltura= "";
		strLargura= "";
		strY= "";
		strX= "" ;
		strIndice= "" ;
		
		strEfeito= "";
		strFuncao= "";
		strCor_borda_interna2= "";
		strCor_borda_interna1= "";
		strEspessura_borda_externa= "";
		strEspessura_borda_interna= "";
		strCor_borda_externa2= "";
		strCor_borda_externa1= "";
		strCor_borda_central= "";	
		strAngulo= "";
		strCor_fundo= "";
		
		url= "";
		senha_geo= "";
		projeto_vcnet= "";
		
		identificador= "";
		
		strTamanho= "";
		strRot= "";
		strCorSombra= "";
		strEspessura3d= "";
		strCorLetra= "";
		
		// localiza_anonimo is the only flag here that starts at 1; imagem_letra_str is left null.
		localiza_anonimo = 1;
		peso = 1;
		marcador = "";
	}
}
