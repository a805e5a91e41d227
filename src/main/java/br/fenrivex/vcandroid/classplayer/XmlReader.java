package br.fenrivex.vcandroid.classplayer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Opens the project and screen XML files as text in the code page that UtilClass.getPgCodigo
 * found for them ("ISO-8859-1" or "UTF-8"), for the SAX parsers and for ImportaProj.
 */
public class XmlReader {

    /**
     * Reader over the stream decoded with the given encoding. Closing the reader closes the
     * stream.
     */
    public static Reader createReader(InputStream entrada, String codificacao) throws UnsupportedEncodingException {
        return new InputStreamReader(entrada, codificacao);
    }
}
