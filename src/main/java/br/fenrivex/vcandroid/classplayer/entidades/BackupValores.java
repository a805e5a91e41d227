package br.fenrivex.vcandroid.classplayer.entidades;

/**
 * One chave/valor/tipo row of the backup_valores table. The forms save the values being edited
 * here (for example in onSaveInstanceState) and read them back by chave when they are rebuilt.
 * The Strings start empty and tipo starts at 0.
 */
public class BackupValores {

    private String chave;
    private String valor;
    private int tipo;

    public BackupValores() {
        this.chave = "";
        this.valor = "";
        this.tipo = 0;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
