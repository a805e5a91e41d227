package br.fenrivex.vcandroid.classplayer;

/**
 * One end-of-test message of the project (an entry of ProjetoProp.vetMensagens). LerXmlProp fills
 * it from the project XML and DialogFimProva shows mensagem, in colour cor, when the final grade
 * fits the rule given by sinal: "lt" grade up to valor1, "entre" grade from valor1 to valor2, "gt"
 * grade from valor1 up. Messages are tried in order of sequencia.
 */
public class MensagemPB {
    public int sequencia;
    public String sinal;
    public int valor1;
    public int valor2;
    /**
     * Text colour; 0 keeps the dialog's own colour.
     */
    public int cor;
    public String mensagem;
}
