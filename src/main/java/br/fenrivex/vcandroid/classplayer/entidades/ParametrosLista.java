/*
 * Holds one list option: text values keyed by codigo_aula and identificador, plus nome, valor,
 * alias and enviar, all Strings that default to empty rather than null. toParametrosListaLista is
 * the only method that creates a related object, copying these fields and adding the caller's
 * valor_lista.
 */
package br.fenrivex.vcandroid.classplayer.entidades;

public class ParametrosLista {

    private String codigo_aula;
    private String identificador;
    private String nome;
    private String valor;
    private String alias;
    private String enviar;

    /**
     * Each field starts as an empty String, so reading a default-built object never gives null;
     * the positional constructor stores whatever is passed, null included.
     */
    public ParametrosLista() {
        this.codigo_aula = "";
        this.identificador = "";
        this.nome = "";
        this.valor = "";
        this.alias = "";
        this.enviar = "";
    }

    public ParametrosLista(String codigo_aula, String identificador, String nome, String valor, String alias,
                           String enviar) {
        this.codigo_aula = codigo_aula;
        this.identificador = identificador;
        this.nome = nome;
        this.valor = valor;
        this.alias = alias;
        this.enviar = enviar;
    }

    public String getCodigo_aula() {
        return codigo_aula;
    }

    public String getIdentificador() {
        return identificador;
    }

    public String getNome() {
        return nome;
    }

    public String getValor() {
        return valor;
    }

    public String getAlias() {
        return alias;
    }

    public String getEnviar() {
        return enviar;
    }

    public void setCodigo_aula(String codigo_aula) {
        this.codigo_aula = codigo_aula;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setEnviar(String enviar) {
        this.enviar = enviar;
    }

    /**
     * Passes valor_lista fourth, before this object's own valor, so the new object receives both
     * values; all arguments are Strings, so their order must match the ParametrosListaLista
     * constructor exactly or values are swapped without a compile error.
     */
    public ParametrosListaLista toParametrosListaLista(String valor_lista) {
        return new ParametrosListaLista(codigo_aula, identificador, nome, valor_lista, valor,
                alias, enviar);
    }
}
