/*
 * Holds the settings of an essay answer box: text colour, size, prompt text, font name, weight and
 * transparency. It also sets the inherited defaults to a white, bordered, opaque type-20 object of
 * size 20.
 */
package br.fenrivex.vcandroid.classplayer;

import android.graphics.Color;

public class DissertativaProp extends ObjetoProp {
    public int cor_texto=Color.BLACK;
    /**
     * Starts at 0 but the constructor raises it to 20, so a new prop always has size 20.
     */
    public int tamanho=0;
    public String enunciado_str="";
    public String fonte_str="";
    public String strTamanho="";
    public String strCor_texto="";
    public float peso=(float) 1.0;
    public byte transparente;

    public DissertativaProp() {
        borda = 1;
        transparente = 0;
        cor_fundo = Color.WHITE;
        strAltura = "";
        strCor_fundo = "";
        strIndice = "";
        strLargura = "";
        strAltura = "";
        strX = "";
        strY = "";
        tipoobj = 20;
        tamanho = 20;
    }
}
