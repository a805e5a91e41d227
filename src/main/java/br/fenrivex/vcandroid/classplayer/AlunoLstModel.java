package br.fenrivex.vcandroid.classplayer;

/**
 * One row of the student list (FrmListaAluno, AlunoLstArrayAdapter): code, name and stored
 * password of a row of the aluno table.
 */
public class AlunoLstModel {

    private String codigo;
    private String nome;
    private String senha;

    public AlunoLstModel(String codigo, String nome, String senha) {
        this.codigo = codigo;
        this.nome = nome;
        this.senha = senha;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    public String getSenha() {
        return senha;
    }
}
