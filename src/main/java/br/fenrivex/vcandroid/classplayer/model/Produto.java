/*
 * Bundles one product's data behind accessors: code, category, name, path, link, version, date and
 * time strings, install date, size, its Colecao, and the project code, resolution, icon and rating
 * values. Everything is filled through setters after the no-argument constructor. Until then the
 * object fields are null and coeficienteResolucao is 0.0.
 */
package br.fenrivex.vcandroid.classplayer.model;

/**
 * A product of the store's catalogue (its produtoN element), with the collection and the project it installs;
 * also the installed apps listed in playerstore.xml.
 */
public class Produto {

    private String codigo;
    private String categoria;
    private String nome;
    private String path;
    private String link;
    private String versao;
    private String data;
    private String hora;
    private String dataInstalacao;
    /**
     * This is a boxed Long, so it is null until setTamanho runs. Unboxing getTamanho() into a long
     * before that throws NullPointerException.
     */
    private Long tamanho;
    /**
     * setColecao keeps a reference to the caller's Colecao object itself, so a later change made
     * through either reference is seen by both.
     */
    private Colecao colecao;
    private String codigoProjeto;
    /**
     * Both resolution values are kept as text, exactly as given, and are null until set. Any
     * numeric use must parse them first.
     */
    private String resolucaoX;
    private String resolucaoY;
    private String projPathIcone;
    private String projTituloIcone;
    private String projAvaliacao;
    /**
     * This is a primitive double, so it reads 0.0 when never set. For example, a size of 200
     * multiplied by it would then give 0.
     */
    private double coeficienteResolucao;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public void setDataInstalacao(String dataInstalacao) {
        this.dataInstalacao = dataInstalacao;
    }

    public Long getTamanho() {
        return tamanho;
    }

    /**
     * Takes a primitive long, which Java autoboxes into the Long field, so this setter can never
     * store null.
     */
    public void setTamanho(long tamanho) {
        this.tamanho = tamanho;
    }

    public Colecao getColecao() {
        return colecao;
    }

    public void setColecao(Colecao colecao) {
        this.colecao = colecao;
    }

    public String getCodigoProjeto() {
        return codigoProjeto;
    }

    public void setCodigoProjeto(String codigoProjeto) {
        this.codigoProjeto = codigoProjeto;
    }

    public String getResolucaoX() {
        return resolucaoX;
    }

    public void setResolucaoX(String resolucaoX) {
        this.resolucaoX = resolucaoX;
    }

    public String getResolucaoY() {
        return resolucaoY;
    }

    public void setResolucaoY(String resolucaoY) {
        this.resolucaoY = resolucaoY;
    }

    public String getProjPathIcone() {
        return projPathIcone;
    }

    public void setProjPathIcone(String projPathIcone) {
        this.projPathIcone = projPathIcone;
    }

    public String getProjTituloIcone() {
        return projTituloIcone;
    }

    public void setProjTituloIcone(String projTituloIcone) {
        this.projTituloIcone = projTituloIcone;
    }

    public void setProjAvaliacao(String projAvaliacao) {
        this.projAvaliacao = projAvaliacao;
    }

    public double getCoeficienteResolucao() {
        return coeficienteResolucao;
    }

    public void setCoeficienteResolucao(double coeficienteResolucao) {
        this.coeficienteResolucao = coeficienteResolucao;
    }
}
