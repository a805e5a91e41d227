package br.fenrivex.vcandroid.classplayer;

import android.graphics.Bitmap;

/**
 * One collection shown in the grid of Inicio (CustomGridViewColAdapter). It is an ItemProj whose
 * codigo is the collection folder (pasta) and whose imgStr is the icon file name (icone), plus
 * the abreProj flag of the collection file: with abreProj the entry stands for a single project,
 * codigo then being the project code, and a tap opens that project directly.
 */
public class ItemColecao extends ItemProj {

    boolean abreProj;

    public ItemColecao(Bitmap image, String icone, String titulo, String pasta, boolean abreProj, byte solicitaident, String url_vcnet) {
        super(image, icone, titulo, pasta, solicitaident, url_vcnet);
        this.abreProj = abreProj;
    }

    public boolean getAbreProj() {
        return abreProj;
    }
}
