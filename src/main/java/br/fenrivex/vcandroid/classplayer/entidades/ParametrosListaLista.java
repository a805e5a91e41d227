package br.fenrivex.vcandroid.classplayer.entidades;

/**
 * One row of parametros_lista_lista: an allowed valor (with its alias and the value to send) for
 * the field nome of the list index nome_indice. It is a ParametrosLista entry that also knows the
 * list index it belongs to, so codigo_aula, identificador, nome, valor, alias and enviar and their
 * accessors come from ParametrosLista.
 */
public class ParametrosListaLista extends ParametrosLista {

    private String nome_indice;

    public ParametrosListaLista() {
        super();
        this.nome_indice = "";
    }

    /**
     * The parameters follow the column order of parametros_lista_lista (codigo_aula,
     * identificador, nome, nome_indice, valor, alias, enviar).
     */
    public ParametrosListaLista(String codigo_aula, String identificador, String nome, String nome_indice,
                                String valor, String alias, String enviar) {
        super(codigo_aula, identificador, nome, valor, alias, enviar);
        this.nome_indice = nome_indice;
    }

    public String getNome_indice() {
        return nome_indice;
    }

    public void setNome_indice(String nome_indice) {
        this.nome_indice = nome_indice;
    }
}
