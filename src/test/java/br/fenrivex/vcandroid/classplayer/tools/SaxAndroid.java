package br.fenrivex.vcandroid.classplayer.tools;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host stand-in for the tests: SAXParserFactory.newInstance() as Android answers it. Android's
 * parsers (Expat) process namespaces unless told otherwise, so a handler gets the element name as
 * localName; the JDK's default parsers give an empty localName. The app's handlers compare
 * localName (ParseProjetoXmlProp, ParseTelaXmlProp, ...). Registered through
 * META-INF/services/javax.xml.parsers.SAXParserFactory in the test resources.
 */
public class SaxAndroid extends SAXParserFactory {
    private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

    public SaxAndroid() {
        jdk.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return jdk.newSAXParser();
    }

    @Override
    public void setNamespaceAware(boolean consciente) {
        jdk.setNamespaceAware(consciente);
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
