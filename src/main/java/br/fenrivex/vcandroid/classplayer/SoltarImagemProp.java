/*
 * SoltarImagemProp carries the values that SoltarImagem.getSolProp fills and setPropObj reads
 * back. Its constructor zeroes the inherited border values, marks the type as 11, blanks the
 * inherited str text fields and sets peso to 1.
 */
package br.fenrivex.vcandroid.classplayer;

public class SoltarImagemProp extends ObjetoProp {
    public int cor_transparente;
	public byte dica;
    int xFim;
    int yFim;
    boolean lFim=true;
    boolean lInicioEfeito=false;
    public String dica_str = "";
	public String enunciado_str="";
    public String link_str="";
    public String som_str="";
    public String path = "";
	public byte colar_errado=0;
    public byte transparente = 0;
    public byte enunciado=0;
    public byte link=0;
    public byte som=0;
    public int imagem = 0;
    public int cor_fundo = 0;
    public int granulacao=0;
    public int delay=0;   	    
    public int efeito=0;
	float peso;
    int granX;
    int granY;    
    
	public SoltarImagemProp() {
		super();
		// Every inherited border colour, style and thickness starts at zero.
		espessura_borda_interna=0;
		estilo_borda_interna=0;
    	cor_borda_interna2=0;
    	cor_borda_interna1=0;
    	estilo_borda_externa=0;
    	cor_borda_externa2=0;
    	cor_borda_externa1=0;
    	cor_borda_central=0;
    	espessura_borda_externa=0;
		tipoobj=11;
		// The inherited text forms of each property start as empty strings.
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
		// Matches the default weight of 1 set in the SoltarImagem constructor.
		peso=1;
	}	
}
