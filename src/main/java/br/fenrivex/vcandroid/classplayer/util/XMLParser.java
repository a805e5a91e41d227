/*
 * Fetches XML text over HTTP, turns XML strings into DOM documents, and stores a device
 * registration and its proxy settings as flat XML files. Network settings come from the setters
 * and must be in place before getXmlFromUrl runs. Writing goes through novoDocumento, which builds
 * a <registro> root with one child per field, and then grava, which saves it under
 * ConstantsClass.CAMINHO_CLASS. Reading goes through le, which returns the parsed root element,
 * and then getValue, which pulls each field's text. Network and read failures are printed and
 * returned as null, while the write methods throw to their caller.
 */
package br.fenrivex.vcandroid.classplayer.util;

import android.util.Base64;

import br.fenrivex.vcandroid.classplayer.model.Produto;
import br.fenrivex.vcandroid.classplayer.model.Registros;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

/**
 * Reads the store's catalogue XML from the server (through the proxy when one is set), and reads and
 * writes the device's registration (playerstore.xml) and proxy settings (proxy.xml) as Registros.
 */
public class XMLParser {
    /**
     * novoDocumento pairs these names with the values array by index, so reordering one without
     * the other stores each value under the wrong element.
     */
    private static final String[] CAMPOS_REGISTRO = {"id", "doc", "email", "uid", "tipoPessoa", "info", "ip"};
    private static final String[] CAMPOS_PROXY = {"proxy", "http", "porta", "login", "senha"};

    /**
     * Only getXmlFromUrl reads these fields, and host and porta are used only while ativarProxy is
     * true.
     */
    private boolean ativarProxy = false;
    private String host;
    private int porta;
    private String login;
    private String senha;

    public void setAtivarProxy(boolean ativarProxy) {
        this.ativarProxy = ativarProxy;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPorta(int porta) {
        this.porta = porta;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    /**
     * @return the body of a GET on url, or null when the server can't be reached or answers an error
     */
    public String getXmlFromUrl(String url) {
        HttpURLConnection con = null;
        try {
            if (ativarProxy) {
                con = (HttpURLConnection) new URL(url).openConnection(
                        new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, porta)));
                // The header is sent only for a non-empty login, and a null senha counts as empty,
                // so login "user" with no password sends Base64 of "user:". NO_WRAP keeps the
                // encoded value on one line, as a header value requires.
                if (login != null && !login.isEmpty()) {
                    String credenciais = login + ":" + (senha == null ? "" : senha);
                    con.setRequestProperty("Proxy-Authorization", "Basic "
                            + Base64.encodeToString(credenciais.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                }
            } else {
                con = (HttpURLConnection) new URL(url).openConnection();
            }
            // Any 4xx or 5xx status returns null before the body is read, so callers see an error
            // page the same way as a network failure.
            if (con.getResponseCode() >= 400) {
                return null;
            }
            try (InputStream in = con.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads 8 KB chunks until read stops returning a positive count, which gathers the
                // whole body in memory.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // Decodes the bytes as UTF-8 whatever charset the server declares.
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on the success, error-status and exception paths alike, so each connection is
            // released.
            if (con != null) {
                con.disconnect();
            }
        }
    }

    public Document getDomElement(String xml) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            return builder.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the text of item's first child element named tag, or "" when it has none
     */
    public String getValue(Element item, String tag) {
        // getElementsByTagName searches every descendant in document order, so a nested element
        // with the same name counts if it comes first.
        NodeList n = item.getElementsByTagName(tag);
        if (n.getLength() == 0) {
            return "";
        }
        StringBuilder texto = new StringBuilder();
        // Joins only the direct text and CDATA children, so for <id>12<b>3</b></id> the result is
        // "12".
        for (Node filho = n.item(0).getFirstChild(); filho != null; filho = filho.getNextSibling()) {
            if (filho.getNodeType() == Node.TEXT_NODE || filho.getNodeType() == Node.CDATA_SECTION_NODE) {
                texto.append(filho.getNodeValue());
            }
        }
        return texto.toString();
    }

    public static void writeRegistroXML(Registros reg) throws Exception {
        Document doc = novoDocumento(CAMPOS_REGISTRO,
                new String[]{reg.getId(), reg.getDoc(), reg.getEmail(), reg.getUid(), reg.getTipoPessoa(),
                        reg.getInfo(), reg.getIp()});
        // A null product list writes no produto elements, and a null codigo or data becomes an
        // empty attribute.
        if (reg.getListProd() != null) {
            for (Produto prod : reg.getListProd()) {
                Element produto = doc.createElement("produto");
                produto.setAttribute("codigo", prod.getCodigo() == null ? "" : prod.getCodigo());
                produto.setAttribute("data", prod.getData() == null ? "" : prod.getData());
                doc.getDocumentElement().appendChild(produto);
            }
        }
        // Replaces any existing playerstore.xml. The file holds no proxy fields, so reading it
        // back gives "" for each of them.
        grava(doc, new File(ConstantsClass.CAMINHO_CLASS, "playerstore.xml"));
    }

    /**
     * proxy.xml gets its own <registro> root that holds only the five proxy fields.
     */
    public static void writeRegistroXMLProxy(Registros reg) throws Exception {
        grava(novoDocumento(CAMPOS_PROXY,
                new String[]{reg.getProxy(), reg.getHttp(), reg.getPorta(), reg.getLogin(), reg.getSenha()}),
                new File(ConstantsClass.CAMINHO_CLASS, "proxy.xml"));
    }

    /**
     * @return the registration and proxy fields that the file holds, or null when it can't be read
     */
    public Registros readRegistroXML(String caminho) {
        Element raiz = le(caminho);
        if (raiz == null) {
            return null;
        }
        Registros reg = new Registros();
        reg.setId(getValue(raiz, "id"));
        reg.setDoc(getValue(raiz, "doc"));
        reg.setEmail(getValue(raiz, "email"));
        reg.setUid(getValue(raiz, "uid"));
        reg.setTipoPessoa(getValue(raiz, "tipoPessoa"));
        reg.setInfo(getValue(raiz, "info"));
        reg.setIp(getValue(raiz, "ip"));
        // The proxy fields are read here as well, so one Registros can hold both sets of fields
        // when a single file carries them.
        leProxy(raiz, reg);
        // Produto elements are matched at any depth. An absent attribute reads as "", because DOM
        // getAttribute returns an empty string for it.
        NodeList produtos = raiz.getElementsByTagName("produto");
        for (int i = 0; i < produtos.getLength(); i++) {
            Element produto = (Element) produtos.item(i);
            Produto prod = new Produto();
            prod.setCodigo(produto.getAttribute("codigo"));
            prod.setData(produto.getAttribute("data"));
            reg.getListProd().add(prod);
        }
        return reg;
    }

    /**
     * @return the proxy settings that the file holds, or null when it can't be read
     */
    public Registros readRegistroXMLProxy(String caminho) {
        Element raiz = le(caminho);
        if (raiz == null) {
            return null;
        }
        Registros reg = new Registros();
        leProxy(raiz, reg);
        return reg;
    }

    /**
     * A missing element yields "", and porta stays text here. Turning it into a number is left to
     * the caller.
     */
    private void leProxy(Element raiz, Registros reg) {
        reg.setProxy(getValue(raiz, "proxy"));
        reg.setHttp(getValue(raiz, "http"));
        reg.setPorta(getValue(raiz, "porta"));
        reg.setLogin(getValue(raiz, "login"));
        reg.setSenha(getValue(raiz, "senha"));
    }

    private Element le(String caminho) {
        File arquivo = new File(caminho);
        // A missing file returns null with no stack trace, while a parse failure prints one and
        // also returns null, so callers can't tell the two cases apart.
        if (!arquivo.exists()) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(arquivo).getDocumentElement();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * valores must be at least as long as campos. Null values are stored as empty text, so a later
     * read returns "" rather than null.
     */
    private static Document novoDocumento(String[] campos, String[] valores) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element raiz = doc.createElement("registro");
        doc.appendChild(raiz);
        for (int i = 0; i < campos.length; i++) {
            Element campo = doc.createElement(campos[i]);
            campo.setTextContent(valores[i] == null ? "" : valores[i]);
            raiz.appendChild(campo);
        }
        return doc;
    }

    private static void grava(Document doc, File arquivo) throws Exception {
        // Creates the CAMINHO_CLASS directory first, so the first save works on a fresh device.
        arquivo.getParentFile().mkdirs();
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // Indentation adds whitespace text only between field elements, not inside them, so
        // getValue reads back the same strings.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(doc), new StreamResult(arquivo));
    }
}
