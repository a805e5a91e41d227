/*
 * Collects the exercise result records of one screen, found by its code, in insertion order. Hit,
 * miss and link counters sit beside the list, and avaliouTela starts false. Records are looked up
 * by their type and both indexes.
 */
package br.fenrivex.vcandroid.classplayer;

import java.util.Vector;

public class ExeTela {

    String codigo;
    Vector<ExeObjeto> ColExeObjetos;

    public int acertos;
    public int erros;
    public int n_link;
    public byte entrou_link;
    public boolean avaliouTela;

    public ExeTela(String _codigo) {
        codigo=_codigo;
        avaliouTela=false;
        ColExeObjetos=new Vector<ExeObjeto>();
    }

    public Vector<ExeObjeto> getColExe() {
        return ColExeObjetos;
    }

    public void addExe(ExeObjeto _exeObjeto) {
        ColExeObjetos.add(_exeObjeto);
    }

    /**
     * Removing shifts later records down, so positions found earlier by localizaPosiResultTeste
     * may no longer hold.
     */
    public void delExe(int indice) {
        ColExeObjetos.removeElementAt(indice);
    }

    public void clearExe() {
        ColExeObjetos.removeAllElements();
    }

    /**
     * Returns the position of the first record matching all three keys by linear scan, or -1. If
     * the only match sits at position 2, it returns 2, and duplicates after it are never reached.
     */
    public int localizaPosiResultTeste(int tipoobj, int indice, int indice_obj) {
        for (int i=0;i<ColExeObjetos.size();i++) {
            if ((ColExeObjetos.elementAt(i).tipoobj == tipoobj) &&
                (ColExeObjetos.elementAt(i).indice == indice) &&
                (ColExeObjetos.elementAt(i).indice_obj == indice_obj)) {
                return i;
            }
        }
        return -1;
    }

}
