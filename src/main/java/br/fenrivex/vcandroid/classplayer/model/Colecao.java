/*
 * Holds what the store's catalogue gives for one collection: code, title, path, icon path and icon
 * title, and the subColecao, proximaColecao and superColecao values, each behind its own accessor.
 * No constructor sets anything, so every String field stays null until its setter runs. Readers
 * should treat null as not given.
 */
package br.fenrivex.vcandroid.classplayer.model;

/**
 * A collection of the store's catalogue (its colecaoN element), to which products belong.
 */
public class Colecao {

    private String codigo;
    private String titulo;
    /**
     * Both boolean fields start false, so especificoResolucao and pago stay false until their
     * setters store true.
     */
    private boolean especificoResolucao;
    private boolean pago;
    private String path;
    private String pathIcone;
    private String tituloIcone;
    private String subColecao;
    private String proximaColecao;
    private String superColecao;

    /**
     * Returns null until setCodigo is called, because codigo has no initial value.
     */
    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public boolean isEspecificoResolucao() {
        return especificoResolucao;
    }

    public void setEspecificoResolucao(boolean especificoResolucao) {
        this.especificoResolucao = especificoResolucao;
    }

    public void setPago(boolean pago) {
        this.pago = pago;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathIcone() {
        return pathIcone;
    }

    public void setPathIcone(String pathIcone) {
        this.pathIcone = pathIcone;
    }

    public String getTituloIcone() {
        return tituloIcone;
    }

    public void setTituloIcone(String tituloIcone) {
        this.tituloIcone = tituloIcone;
    }

    public void setSubColecao(String subColecao) {
        this.subColecao = subColecao;
    }

    public void setProximaColecao(String proximaColecao) {
        this.proximaColecao = proximaColecao;
    }

    public void setSuperColecao(String superColecao) {
        this.superColecao = superColecao;
    }
}
