/*
 * Holds the settings of a Flash object; the constructor sets tipoobj to 21 and blanks the
 * inherited string fields.
 */
package br.fenrivex.vcandroid.classplayer;

public class FlashProp extends ObjetoProp {

    public String link_str = "";
    public String pathImg = "";
    public String path = "";
    /**
     * Flash treats path as iframe markup only when this is 1, and otherwise as a local file path.
     */
    public byte youtube=0;
    public byte enunciado=0;
    public byte link=0;
    public byte som=0;
    public int granulacao=0;
	public int delay=0;
	public int efeito=0;
	public int imagem;
	public byte transparente;
	boolean lFim=true;
	boolean lInicioEfeito=false;
	int granX;
	int granY;
	int xFim;
	int yFim;
	public String som_str ="";
	public String enunciado_str="";
	public FlashProp(){



		tipoobj = 21;
		strAltura="";
		strLargura="";
		strY="";
		strX="";
		strIndice="";
	}
}
