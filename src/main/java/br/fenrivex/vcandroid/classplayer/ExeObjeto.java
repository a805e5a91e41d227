/*
 * Holds one object's exercise result record: type and indexes, answer texts, weight, pending and
 * done flags, and a score. A new record starts with weight 1, not done, and an empty fill text.
 */
package br.fenrivex.vcandroid.classplayer;

public class ExeObjeto {
    public int tipoobj;
    public int indice;
    public int indice_obj;
    public String textotx;
    public String textopreenchido;
    public String preenchimento;
    public String resposta;
    public double peso;
    public byte pendente_arrl;
    public byte pendente;
    public byte feito;
    public byte alternativa_selecionada;
    public int ntextotx;
    public int indice_soltar;
    public int indice_par;
    public double certoerrado;

    public ExeObjeto() {
        peso=1;
        feito=0;
        preenchimento="";
    }
}
