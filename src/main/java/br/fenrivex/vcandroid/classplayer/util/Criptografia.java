package br.fenrivex.vcandroid.classplayer.util;

/**
 * The registration code's transform belongs to the licence server's protocol: no decoder is written
 * here, so the code goes to the server as the user typed it.
 */
public class Criptografia {
    public static String descriptografar(String texto) {
        return texto;
    }
}
