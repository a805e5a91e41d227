package br.fenrivex.vcandroid.classplayer.tools;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Stands in for Android's SAXParserFactory under Robolectric, which leaves javax.xml to the JDK.
 * Android's parser (org.apache.harmony.xml.ExpatReader) processes namespaces unless told not to,
 * so a handler gets each element's local name even from a factory left at its defaults; the
 * JDK's parser gives an empty local name then. The app's handlers (ParseProjetoXmlProp,
 * ParseTelaXmlProp, ...) compare local names, so this factory is the JDK's one with namespaces on
 * by default, as on a device. Registered in META-INF/services of the test class path.
 */
public class SaxParserFactoryAndroid extends SAXParserFactory {
    private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

    public SaxParserFactoryAndroid() {
        setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        jdk.setNamespaceAware(isNamespaceAware());
        jdk.setValidating(isValidating());
        return jdk.newSAXParser();
    }

    @Override
    public void setFeature(String nome, boolean valor)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        jdk.setFeature(nome, valor);
    }

    @Override
    public boolean getFeature(String nome)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jdk.getFeature(nome);
    }
}
