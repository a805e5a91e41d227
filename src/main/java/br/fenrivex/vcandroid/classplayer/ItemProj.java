/*
 * Holds one project entry as a plain record: a bitmap, an image string, a title, a code, a
 * one-byte flag and a URL, all set by the constructor and read back through getters; only image,
 * imgStr, title and url_vcnet can be changed afterwards.
 */
package br.fenrivex.vcandroid.classplayer;

import android.graphics.Bitmap;

public class ItemProj {

    Bitmap image;
    String imgStr;
    String title;
    String codigo;
    /**
     * Stored as given, and getSolicitaIdent returns it unchanged, so the meaning of its values is
     * up to callers.
     */
    byte solicitaident;
    String url_vcnet;


    public ItemProj(Bitmap image, String imgStr, String title, String codigo, byte solicitaident, String url_vcnet) {
        this.image = image;
        this.imgStr = imgStr;
        this.title = title;
        this.codigo = codigo;
        this.solicitaident = solicitaident;
        this.url_vcnet = url_vcnet;
    }


    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getImgStrin() { return imgStr; }

    public void setImgStr(String imgStr) { this.imgStr = imgStr; }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCodigo() { return codigo; }

    public byte getSolicitaIdent() { return solicitaident; }

    public String getUrl_vcnet() {
        return url_vcnet;
    }

    public void setUrl_vcnet(String url_vcnet) {
        this.url_vcnet = url_vcnet;
    }
}
