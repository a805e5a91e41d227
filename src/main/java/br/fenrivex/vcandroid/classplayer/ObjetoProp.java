package br.fenrivex.vcandroid.classplayer;

/**
 * Base of the property holders of the screen objects (ImagemProp, RotuloProp, ... TextoProp). It
 * keeps what every object has: type code, index, position, size, angle, borders and colours. The
 * XML readers (LerXmlProp, ParseTelaXmlProp) append the raw attribute text to the str* fields and
 * parse the whole text into the numeric twin, so the str* fields start empty, never null.
 */
public class ObjetoProp {
    /**
     * Type code of the object: 2 imagem, 3 rotulo, 4 preenchimento, 6 filme, 8 arrastar,
     * 9 soltar, 10 arrastar imagem, 11 soltar imagem, 13 gira figura, 14 animacao, 15 liga1,
     * 16 liga2, 18 texto, 20 dissertativa, 21 flash, 23 arrastarN, 24 soltarN, 25 linha,
     * 28 teste vestibular. Each subclass sets its own in its constructor.
     */
    public int tipoobj;
    public int indice;
    /**
     * Where the object was read from, copied from Projeto.origem: 0 local project, 1 server.
     */
    public byte origem;

    //posicao e tamanho, em pixels
    public int x, y, largura, altura;
    public int angulo;

    //bordas
    public int borda;
    public int estilo_borda_externa, estilo_borda_interna;
    public int espessura_borda_externa, espessura_borda_interna;
    public int cor_borda_externa1, cor_borda_externa2; // segunda cor degrade
    public int cor_borda_interna1, cor_borda_interna2; // segunda cor degrade
    public int cor_borda_central;
    public int cor_fundo;

    /**
     * 1 when the object carries a moving label (rotulo movel), whose text is rotulo_movel_str.
     */
    public int rotulo_movel;
    public String rotulo_movel_str = "";

    //texto lido do XML, antes da conversao
    public String strIndice = "";
    public String strX = "", strY = "", strLargura = "", strAltura = "";
    public String strAngulo = "";
    public String strFuncao = "";
    public String strEfeito = "";
    public String strCor_fundo = "";
    public String strCor_transparente = "";
    public String strCor_borda_central = "";
    public String strCor_borda_externa1 = "", strCor_borda_externa2 = "";
    public String strCor_borda_interna1 = "", strCor_borda_interna2 = "";
    public String strEspessura_borda_externa = "", strEspessura_borda_interna = "";
}
