package br.fenrivex.vcandroid.classplayer.util;

/**
 * Row holder for the three lookup-database tables of the geolocation forms. The constructor used
 * decides which table the row comes from:
 * 4 Strings - banco_dados (ban_nome, ban_projeto, ban_url, ban_caminho);
 * 5 Strings - validacao (codigo_aula, identificador, nome, nome_validar, col_validar);
 * 7 Strings - relacionamentos (codigo_aula, identificador, nome, ban_nome, col_digitar, tab_nome,
 * col_enviar).
 * Each accessor is named after its table and column. Columns that the row's table does not have
 * stay empty.
 */
public class ClassesTabelas {

    private String codigo_aula = "";
    private String identificador = "";
    private String nome = "";
    private String ban_nome = "";
    private String ban_projeto = "";
    private String ban_url = "";
    private String ban_caminho = "";
    private String col_digitar = "";
    private String tab_nome = "";
    private String col_enviar = "";
    private String nome_validar = "";
    private String col_validar = "";

    /**
     * A banco_dados row.
     */
    public ClassesTabelas(String ban_nome, String ban_projeto, String ban_url, String ban_caminho) {
        this.ban_nome = ban_nome;
        this.ban_projeto = ban_projeto;
        this.ban_url = ban_url;
        this.ban_caminho = ban_caminho;
    }

    /**
     * A validacao row.
     */
    public ClassesTabelas(String codigo_aula, String identificador, String nome, String nome_validar,
                          String col_validar) {
        this.codigo_aula = codigo_aula;
        this.identificador = identificador;
        this.nome = nome;
        this.nome_validar = nome_validar;
        this.col_validar = col_validar;
    }

    /**
     * A relacionamentos row.
     */
    public ClassesTabelas(String codigo_aula, String identificador, String nome, String ban_nome,
                          String col_digitar, String tab_nome, String col_enviar) {
        this.codigo_aula = codigo_aula;
        this.identificador = identificador;
        this.nome = nome;
        this.ban_nome = ban_nome;
        this.col_digitar = col_digitar;
        this.tab_nome = tab_nome;
        this.col_enviar = col_enviar;
    }

    // banco_dados

    public String bancoDadosBan_nome() {
        return ban_nome;
    }

    public String bancoDadosBan_projeto() {
        return ban_projeto;
    }

    public String bancoDadosBan_url() {
        return ban_url;
    }

    public String bancoDadosBan_caminho() {
        return ban_caminho;
    }

    // relacionamentos

    public String relacionamentoCodigo_aula() {
        return codigo_aula;
    }

    public String relacionamentoIdentificador() {
        return identificador;
    }

    public String relacionamentoNome() {
        return nome;
    }

    public String relacionamentoBan_nome() {
        return ban_nome;
    }

    public String relacionamentoCol_digitar() {
        return col_digitar;
    }

    public String relacionamentoTab_nome() {
        return tab_nome;
    }

    public String relacionamentoCol_enviar() {
        return col_enviar;
    }

    // validacao

    public String validacaoCodigo_aula() {
        return codigo_aula;
    }

    public String validacaoIdentificador() {
        return identificador;
    }

    public String validacaoNome() {
        return nome;
    }

    public String validacaoNome_validar() {
        return nome_validar;
    }

    public String validacaoCol_validar() {
        return col_validar;
    }
}
