/*
 * Static helpers that install and adapt store content. They extract zip packages and copy screen
 * and project XML files under new codes, rewriting links and media paths on the way. They also
 * scale font sizes in screen XML, clean HTML text files, write collection .properties files, and
 * check storage, network, preferences and install state. The line-based rewriters empty the target
 * with one gravarArquivo call, then append each processed line through it. The array-based screen
 * copier passes its output to corrigeTamFonte, which scales sizes through verificaFonte, and unzip
 * keeps its current entry in the static field arquivo, so unzip calls must not overlap.
 */
package br.fenrivex.vcandroid.classplayer.store.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import br.fenrivex.vcandroid.classplayer.store.model.Apps;
import br.fenrivex.vcandroid.classplayer.store.model.Collection;
import br.fenrivex.vcandroid.classplayer.store.model.Project;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;
import br.fenrivex.vcandroid.classplayer.util.ConstantsClass;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every member except one private instance method is static, so callers use the class without
 * creating instances.
 */
public class StoreUtils {

    /**
     * Target file of the zip entry that unzip is extracting; unzip also uses its parent folder for
     * the temporary file, so this value is shared by every call.
     */
    static File arquivo;

    /**
     * Parses the screen XML into a DOM and returns early for the java and net versions. Otherwise
     * it scales the tamanho property of text-bearing objects by their font and writes the whole
     * document back over the same file, indented. Any exception is printed and swallowed; if it
     * happens before the write, the file stays as it was.
     */
    public static void corrigeTamFonte(File arquivoXML) {
   /*
   Correção dos tamanhos das fontes dos objetos das telas que não são das versões Java ou Net
     */

        try {
            DocumentBuilderFactory dbFactory;
            DocumentBuilder dBuilder = null;
            Document doc;
            String tamanho = "";
            String fonte = "";
            String versao = "";
            // Index of the matched child within the object's child list, or -1 while that property
            // has not been seen; a size is rewritten only when both indexes are set.
            int posTamanho = -1, posFonte = -1;

            dbFactory = DocumentBuilderFactory.newInstance();
            // desativa o carregamento de entidades externas
            try {
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // parser sem suporte a essas opções
            }
            dBuilder = dbFactory.newDocumentBuilder();
            // A parse failure jumps to the outer catch, so a malformed file is left unchanged.
            doc = dBuilder.parse(arquivoXML);

            // verifica cada nó do xml
            Node node;
            // The document's first child is treated as the root, and its versao attribute decides
            // whether any scaling happens; a root without that attribute ends in the outer catch
            // with the file untouched.
            node = doc.getFirstChild();
            versao = node.getAttributes().getNamedItem("versao").getTextContent();
            // The comparison ignores case, so JAVA or Net also return here without rewriting the
            // file.
            if (node != null && versao != null && (versao.toLowerCase().equals("java") || versao.toLowerCase().equals("net"))) {
                return;
            }

            // Any exception inside this block, such as a non-numeric size, skips the transform at
            // its end, so the file is rewritten only after a complete walk.
            try {
                // Children of the root are scanned for the section that holds the screen objects.
                NodeList tela = node.getChildNodes();
                if (tela != null) {
                    for (int j = 0; j < tela.getLength(); j++) {
                        node = tela.item(j);
                        if (node != null) {
                            // Text and comment nodes return null attributes and are skipped; the
                            // section is matched by its name attribute, ignoring case.
                            if (node.getAttributes() != null && node.getAttributes().getNamedItem("name").getTextContent().toLowerCase().equals("objetos")) {
                                NodeList objetos = node.getChildNodes();
                                for (int k = 0; k < objetos.getLength(); k++) {
                                    Node no = objetos.item(k);
                                    // Only element children are objects; whitespace text between
                                    // them is ignored.
                                    if (no.getNodeType() == Node.ELEMENT_NODE) {
                                        Element eElement = (Element) no;
                                        NodeList objeto = eElement.getChildNodes();
                                        if (objeto != null) {
                                            // cada objeto começa sem fonte e tamanho encontrados
                                            tamanho = "";
                                            fonte = "";
                                            posTamanho = -1;
                                            posFonte = -1;
                                            // The tag name selects the handling: five object kinds
                                            // share the same size lookup, objteste_vest also
                                            // rescales each alternativa, and any other tag is left
                                            // untouched.
                                            switch (eElement.getNodeName()) {
                                                case "objrotulo":
                                                    // verifica tamnho de fonte (Times new roman, Arial, Ms Sant Serif ou ms sérif)
                                                    for (int l = 0; l < objeto.getLength(); l++) {
                                                        // Properties are matched by their name attribute; if
                                                        // one appears more than once, the last occurrence
                                                        // wins because later matches overwrite the stored
                                                        // text and index.
                                                        if (objeto.item(l).getNodeType() == Node.ELEMENT_NODE) {

                                                            if (objeto.item(l).hasAttributes() && objeto.item(l).getAttributes().getNamedItem("name").getTextContent().equals("tamanho")) {
                                                                tamanho = objeto.item(l).getTextContent();
                                                                posTamanho = l;
                                                            }
                                                            if (objeto.item(l).hasAttributes() && objeto.item(l).getAttributes().getNamedItem("name").getTextContent().equals("fonte")) {
                                                                fonte = objeto.item(l).getTextContent();
                                                                posFonte = l;
                                                            }
                                                        }
                                                    }
                                                    // Both properties are required, so an object with a
                                                    // size but no font keeps its size unchanged.
                                                    if (posFonte != -1 && posTamanho != -1) {
                                                        // The size is parsed as a double and truncated
                                                        // before scaling: with fonte Arial, a tamanho of
                                                        // 12.75 becomes 12 and is written back as 16.
                                                        objeto.item(posTamanho).setTextContent(Integer.toString(verificaFonte(fonte, (int) Double.parseDouble(tamanho))));
                                                    }
                                                    break;
                                                case "objarrastar":
                                                    // verifica tamnho de fonte (Times new roman, Arial, Ms Sant Serif ou ms sérif)
                                                    for (int l = 0; l < objeto.getLength(); l++) {
                                                        if (objeto.item(l).getNodeType() == Node.ELEMENT_NODE) {

                                                            if (objeto.item(l).hasAttributes() && objeto.item(l).getAttributes().getNamedItem("name").getTextContent().equals("tamanho")) {
                                                                tamanho = objeto.item(l).getTextContent();
                                                                posTamanho = l;
                                                            }
                                                            if (objeto.item(l).hasAttributes() && objeto.item(l).getAttributes().getNamedItem("name").getTextContent().equals("fonte")) {
                                                                fonte = objeto.item(l).getTextContent();
                                                                posFonte = l;
                                                            }
                                                        }
                                                    }
                                                    if (posFonte != -1 && posTamanho != -1) {
                                                        objeto.item(posTamanho).setTextContent(Integer.toString(verificaFonte(fonte, (int) Double.parseDouble(tamanho))));
                                                    }
                                                    break;
                                                case "objsoltar":
                                                    // verifica tamnho de fonte (Times new roman, Arial, Ms Sant Serif ou ms sérif)
                                                    for (int l = 0; l < objeto.getLength(); l++) {
                                                        if (objeto.item(l).getNodeType() == Node.ELEMENT_NODE) {

                                                            if (objeto.item(l).hasAttributes() && objeto.item(l).getAttributes().getNamedItem("name").getTextContent().equals("tamanho")) {
                                                                tamanho = objeto.item(l).getTextContent();
                                                                posTamanho = l;
                                                            }
                                                            if (objeto.item(l).hasAttributes() && objeto.item(l).getAttributes().getNamedItem("name").getTextContent().equals("fonte")) {
                                                                fonte = objeto.item(l).getTextContent();
                                                                posFonte = l;
                                                            }
                                                        }
                                                    }
                                                    if (posFonte != -1 && posTamanho != -1) {
                                                        objeto.item(posTamanho).setTextContent(Integer.toString(verificaFonte(fonte, (int) Double.parseDouble(tamanho))));
                                                    }
                                                    break;
                                                case "objpreenchimento":
                                                    // verifica tamnho de fonte (Times new roman, Arial, Ms Sant Serif ou ms sérif)

                                                    for (int l = 0; l < objeto.getLength(); l++) {
                                                        if (objeto.item(l).getNodeType() == Node.ELEMENT_NODE) {

                                                            if (objeto.item(l).hasAttributes() && objeto.item(l).getAttributes().getNamedItem("name").getTextContent().equals("tamanho")) {
                                                                tamanho = objeto.item(l).getTextContent();
                                                                posTamanho = l;
                                                            }
                                                            if (objeto.item(l).hasAttributes() && objeto.item(l).getAttributes().getNamedItem("name").getTextContent().equals("fonte")) {
                                                                fonte = objeto.item(l).getTextContent();
                                                                posFonte = l;
                                                            }

                                                        }
                                                    }
                                                    if (posFonte != -1 && posTamanho != -1) {
                                                        objeto.item(posTamanho).setTextContent(Integer.toString(verificaFonte(fonte, (int) Double.parseDouble(tamanho))));
                                                    }
                                                    break;
                                                case "objdissertativa":
                                                    for (int l = 0; l < objeto.getLength(); l++) {
                                                        if (objeto.item(l).getNodeType() == Node.ELEMENT_NODE) {

                                                            if (objeto.item(l).hasAttributes() && objeto.item(l).getAttributes().getNamedItem("name").getTextContent().equals("tamanho")) {
                                                                tamanho = objeto.item(l).getTextContent();
                                                                posTamanho = l;
                                                            }
                                                            if (objeto.item(l).hasAttributes() && objeto.item(l).getAttributes().getNamedItem("name").getTextContent().equals("fonte")) {
                                                                fonte = objeto.item(l).getTextContent();
                                                                posFonte = l;
                                                            }

                                                        }
                                                    }

                                                    if (posFonte != -1 && posTamanho != -1) {
                                                        objeto.item(posTamanho).setTextContent(Integer.toString(verificaFonte(fonte, (int) Double.parseDouble(tamanho))));
                                                    }

                                                    break;
                                                case "objteste_vest":
                                                    // The question's own font and size are kept apart
                                                    // from the per-alternative values found while
                                                    // scanning the same children.
                                                    String fonteRes = "";
                                                    String tamanhoRes = "";
                                                    posFonte = -1;
                                                    posTamanho = -1;
                                                    for (int l = 0; l < objeto.getLength(); l++) {

                                                        if (objeto.item(l).getNodeType() == Node.ELEMENT_NODE) {

                                                            if (objeto.item(l).hasAttributes() && objeto.item(l).getAttributes().getNamedItem("name").getTextContent().equals("tamanho")) {
                                                                tamanhoRes = objeto.item(l).getTextContent();
                                                                posTamanho = l;
                                                            }
                                                            if (objeto.item(l).hasAttributes() && objeto.item(l).getAttributes().getNamedItem("name").getTextContent().equals("fonte")) {
                                                                fonteRes = objeto.item(l).getTextContent();
                                                                posFonte = l;
                                                            }

                                                            // verifica textos das alternativas

                                                            if (objeto.item(l).getNodeName().toLowerCase().equals("alternativa")) {
                                                                // The children of one alternativa hold its own fonte
                                                                // and tamanho, which are scaled separately from the
                                                                // question's.
                                                                NodeList alt = objeto.item(l).getChildNodes();

                                                                if (alt != null) {
                                                                    // Reset for each alternative, so one alternative's
                                                                    // values never carry into the next.
                                                                    String fonteAlt = "";
                                                                    String tamanhoAlt = "";
                                                                    int posFonteAlt = -1;
                                                                    int posTamanhoAlt = -1;
                                                                    for (int m = 0; m < alt.getLength(); m++) {
                                                                        if (alt.item(m).getNodeType() == Node.ELEMENT_NODE) {

                                                                            if (alt.item(m).hasAttributes() && alt.item(m).getAttributes().getNamedItem("name").getTextContent().equals("tamanho")) {
                                                                                tamanhoAlt = alt.item(m).getTextContent();
                                                                                posTamanhoAlt = m;
                                                                            }
                                                                            if (alt.item(m).hasAttributes() && alt.item(m).getAttributes().getNamedItem("name").getTextContent().equals("fonte")) {
                                                                                fonteAlt = alt.item(m).getTextContent();
                                                                                posFonteAlt = m;
                                                                            }

                                                                        }
                                                                    }

                                                                    // An alternative missing either property keeps its
                                                                    // size; with Times New Roman a size of 10 becomes
                                                                    // 12.
                                                                    if (posFonteAlt != -1 && posTamanhoAlt != -1) {
                                                                        alt.item(posTamanhoAlt).setTextContent(Integer.toString(verificaFonte(fonteAlt, (int) Double.parseDouble(tamanhoAlt))));
                                                                    }

                                                                }
                                                            }

                                                        }
                                                    }
                                                    // fim das alternativas

                                                    if (posFonte != -1 && posTamanho != -1) {
                                                        // Applied after the loop, so the question's size is
                                                        // scaled once, using the last fonte and tamanho
                                                        // found directly under this object.
                                                        objeto.item(posTamanho).setTextContent(Integer.toString(verificaFonte(fonteRes, (int) Double.parseDouble(tamanhoRes))));
                                                    }

                                                    break;
                                            }
                                        }
                                    }
                                }

                            }

                        }
                    }
                }
                //Create a transform factory and create a new Transformer
                Transformer aTransformer = TransformerFactory.newInstance().newTransformer();
                //Create a DOM Source Object
                DOMSource source = new DOMSource(doc);
                //Assign the stream result object
                StreamResult result = new StreamResult(arquivoXML);
                //Set the indentation
                aTransformer.setOutputProperty(OutputKeys.INDENT, "yes");
                //Transform the XML back to the input file
                aTransformer.transform(source, result);
            } catch (Exception e) {
                // Traversal and write errors are only printed; the caller gets no signal that the
                // file was not rewritten.
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Parser setup and parse errors end up here, before anything is written.
            e.printStackTrace();
        }

    }

    /**
     * Scales a font size with integer arithmetic: plus 40 percent for the three sans-serif names,
     * plus 20 percent for Times New Roman, and unchanged for any other font. The added part is
     * truncated, so sans-serif sizes below 3 and Times sizes below 5 gain nothing.
     */
    public static int verificaFonte(String fonte, int tamanho) {
        // Font names are compared exactly, so a different case or spelling falls through to the
        // unchanged result.
        if (fonte.equals("Microsoft Sans Serif") || fonte.equals("MS Sans Serif") || fonte.equals("Arial")) {
            // Example: 10 gives 10 + 400/100 = 14, and 11 gives 11 + 440/100 = 15.
            tamanho = (tamanho + ((tamanho * 40) / 100));
        } else if (fonte.equals("Times New Roman")) {
            // Example: 11 gives 11 + 220/100 = 13.
            tamanho = (tamanho + ((tamanho * 20) / 100));
        }
        return tamanho;
    }

    /**
     * Rewrites .htm and .html files (extension matched ignoring case) in place, going through a
     * copy in CAMINHO_RAIZ/tmp on external storage. It drops the body bgcolor attribute, appends
     * <br/> to some &nbsp; lines and adds margin:0 to paragraphs and lists. Other files are left
     * untouched.
     */
    public static void setCorObjTextoHtml(File arquivo, String corHexa) {
        try {
            // The extension test lower-cases the absolute path, so .HTM and .Html files are
            // processed too.
            if (arquivo.getAbsolutePath().toLowerCase().endsWith(".htm") || arquivo.getAbsolutePath().toLowerCase().endsWith(".html")) {

                // The temporary copy keeps the original file name and sits in a tmp folder under
                // the app root on external storage; createNewFile throws if that folder is
                // missing, which ends in the catch below.
                File htmlTmp = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/" + UtilClass.nomeArquivo(arquivo.getAbsolutePath()));
                htmlTmp.createNewFile();
                // The original is copied aside so that the FileWriter below can recreate it from
                // scratch while the reader works from the copy.
                UtilClass.copyFile(arquivo, htmlTmp);
                // If this delete fails, opening the FileWriter still truncates the original.
                arquivo.delete();
                BufferedReader in = new BufferedReader(new FileReader(htmlTmp));
                BufferedWriter out = new BufferedWriter(new FileWriter(arquivo));
                try {
                // The first line is written exactly as read; each later line is read at the bottom
                // of the loop, transformed, and written on the next pass.
                String linha = in.readLine();
                while (linha != null) {
                    out.write(linha);
                    out.newLine();
                    linha = in.readLine();

                    // remove o atributo bgcolor do body
                    if (linha != null && linha.contains("body bgcolor=\"")) {
                        // Removes the attribute from the space after "body" to its closing quote,
                        // so <body bgcolor="#FFFFFF"> becomes <body>.
                        int ini = linha.indexOf("body bgcolor=\"") + 4;
                        // The search for the closing quote starts just past the opening quote of
                        // the attribute value.
                        int fim = linha.indexOf("\"", ini + 10);
                        // Without a closing quote on the same line, the line is kept as read.
                        if (fim > -1) {
                            linha = linha.substring(0, ini) + linha.substring(fim + 1);
                        }
                    } // trata os parágrafos vazios
                    else if (linha != null && linha.contains("&nbsp;")) {
                        // If no "</p>" ends anywhere after the first &nbsp;, the line gets <br/>
                        // appended; otherwise the line is kept as read. For example "&nbsp;"
                        // becomes "&nbsp;<br/>".
                        int posFinalParag = linha.length();
                        // é paragrafo!!
                        // n pode terminar com nbsp;
                        for (int i = linha.indexOf("&nbsp;"); i < linha.length(); ++i) {
                            // Each prefix of the line, from the first &nbsp; onward, is tested for
                            // a closing paragraph tag.
                            String previus = linha.substring(0, i);
                            if (previus.endsWith("</p>")) {
                                // é vazio
                                posFinalParag = i;
                                // Setting i to the length ends the scan at the first match.
                                i = linha.length();
                            }
                        }
                        // A line such as "<p>&nbsp;</p> x" finds the tag at index 13, below its
                        // length of 15, so neither branch runs and the line stays as read.
                        if (posFinalParag == linha.length()) {
                            String subLinha = linha.substring(0, posFinalParag);
                            linha = subLinha + "<br/>";
                        } else if (posFinalParag == 0) {
                            linha = "<br/>";
                        }

                    }

                    // Lines that already contain margin:0; are skipped, so running the method
                    // again on its own output adds no second margin to lines it already changed.
                    if (linha != null && (linha.contains("<ul ") || linha.contains("<p ") || linha.contains("<p>")) && !linha.contains("margin:0;")) {
                        String copia = "";
                        boolean isEstilo = false;
                        // The line is rebuilt one character at a time, and each insertion is
                        // decided by what the copy ends with after the current character is added.
                        for (int i = 0; i < linha.length(); ++i) {
                            char c = linha.charAt(i);
                            copia += c;
                            // evita erro de índice em linha.charAt
                            if (i + 1 < linha.length()) {
                                // An opening <p with attributes switches to attribute mode until a
                                // style attribute or the closing '>' is reached.
                                if (copia.endsWith("<p ")) {
                                    isEstilo = true;
                                } else if (copia.endsWith("<p>")) {
                                    // A bare <p> loses its '>' and is reopened with a style, so
                                    // <p> becomes <p style="margin:0;">.
                                    copia = copia.substring(0, copia.length() - 1);
                                    copia += " style=\"margin:0;\">";
                                } else if (isEstilo && linha.charAt(i + 1) == '>') {
                                    // No style attribute came before the tag closes, so one is
                                    // added in front of the '>': <p class="a"> becomes <p
                                    // class="a" style="margin:0;">.
                                    copia += " style=\"margin:0;\"";
                                    isEstilo = false;
                                }
                                // acrescenta a margem no atributo de estilo já existente
                                else if (isEstilo && copia.endsWith("style=\"")) {
                                    // The margin is placed first inside the existing style value:
                                    // <p style="color:red"> becomes <p
                                    // style="margin:0;color:red">.
                                    copia += "margin:0;";
                                    isEstilo = false;
                                } // tambem coloca a margem nas listas
                                else if (copia.endsWith("<ul ")) {
                                    // Lists also get a left indent, without attribute mode: <ul
                                    // class="a"> becomes <ul style="margin:0;margin-left: 8pt;"
                                    // class="a">.
                                    copia += "style=\"margin:0;margin-left: 8pt;\" ";
                                }
                            }
                        }
                        linha = copia;
                    }
                }

                } finally {
                    // The writer is closed before the reader, so the rewritten file is flushed
                    // even if closing the reader fails.
                    out.close();
                    in.close();
                }
                // Reached only when no IOException occurred; otherwise the copy stays in the tmp
                // folder and the original may be only partly written.
                htmlTmp.delete();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only a fully mounted volume counts as writable; a read-only mount gives false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public static String getServerUrlPreference(Context context) {

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = context.getSharedPreferences("connect_preferences", 0);
        // A stored value is returned even when empty; the built-in default is used only when the
        // key is absent.
        if (settings.contains("server_url")) {
            return settings.getString("server_url", "");
        } else {
            return "http://store.example:8000/";

        }
    }

    /**
     * Returns whole mebibytes, truncated: 1000 free blocks of 4096 bytes are 4,096,000 bytes,
     * which gives 3.
     */
    public static Long externalStorageSpaceAvailable() {
        long availableSpace;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The long accessors need API 18, so older devices use the int ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableSpace = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            // Each int is widened before the multiply, so large volumes do not overflow a 32-bit
            // product.
            availableSpace = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        }
        return availableSpace / (1024 * 1024);
    }

    /**
     * Computes the same byte count as externalStorageSpaceAvailable but formats it with
     * unitFileSize instead of truncating to mebibytes, so 4,096,000 bytes come out as 4 MB.
     */
    public static String externalStorageSpaceAvailableString() {
        long availableSpace;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableSpace = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            availableSpace = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        }
        return unitFileSize(availableSpace);
    }

    /**
     * Deletes a file or a whole directory tree, depth first.
     */
    public static void limparDiretorio(File diretorio) {
        if (diretorio.isDirectory()) {
            File[] files = diretorio.listFiles();
            for (int j = 0; j < files.length; ++j) {
                // Children go first because File.delete fails on a non-empty directory.
                limparDiretorio(files[j]);
            }
        }
        // The argument itself is deleted too, and failures pass silently because the delete result
        // is not checked.
        diretorio.delete();
    }

    /**
     * Retorna o caminho do servidor da Store (ip:porta/pasta)
     */
    public static String getStorePrefConfigFull(Activity activity) {

        // Reads the three store settings from the private store_cfg preferences; a missing key
        // becomes an empty string.
        SharedPreferences prefs = activity.getSharedPreferences("store_cfg", 0);

        if (prefs != null) {

            String ip = prefs.getString("store_ip", "");
            String port = prefs.getString("store_porta", "");
            String folder = prefs.getString("store_pasta", "");

            // Example: store_ip host, store_porta 8080 and store_pasta loja give host:8080/loja/,
            // while an empty folder gives host:8080/.
            String lInterConfig = ip + ":" + port + "/" + folder;

            // coloca uma / no final se n tiver
            if (!lInterConfig.endsWith("/"))
                lInterConfig += "/";
            return lInterConfig;

        } else {
            return "";
        }
    }

    /**
     * Confere se a configuração da Store está apontada para o servidor padrão
     */
    public static boolean isCaltechServer(Activity activity) {

        // Uses the same store_cfg preferences as getStorePrefConfigFull.
        SharedPreferences prefs = activity.getSharedPreferences("store_cfg", 0);

        if (prefs != null) {

            String ip = prefs.getString("store_ip", "");
            String port = prefs.getString("store_porta", "");

            // The ip and port are joined with no separator and compared as one string against a
            // single fixed value, so only the exact combined text matches.
            if (ip != null && port != null && (ip + port).equals("http://store.example8000")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Confere se a configuração da Store está apontada para o servidor padrão, a partir das preferências de configuração de IP.
     */
    public static boolean isCaltechServer(SharedPreferences prefs) {

        // Same test as the Activity overload, but on preferences passed in; null preferences give
        // false.
        if (prefs != null) {

            String ip = prefs.getString("store_ip", "");
            String port = prefs.getString("store_porta", "");

            if (ip != null && port != null && (ip + port).equals("http://store.example8000")) {
                return true;
            }
        }
        return false;
    }

    public static boolean existsStorePrefs(Activity activity) {

        SharedPreferences storeConfig = activity.getSharedPreferences("store_cfg", 0);
        SharedPreferences.Editor confEd = storeConfig.edit();
        // True as soon as store_cfg holds any key at all, whatever its value.
        if (storeConfig.getAll().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean verificAppInstalado(Apps app) {
        // verifica se o diretório de dados do app existe
        File appInstalar = new File("/data/data/" + app.getPack());
        if (appInstalar.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline.
        NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        return (netInfo != null) && (netInfo.isConnectedOrConnecting());
    }

    public static String removeSpecialChars(String nome) {
        // Keeps only ASCII letters and digits: "Meu Projeto-2" becomes "MeuProjeto2", and accented
        // letters are removed as well.
        return nome.replaceAll("[^a-zA-Z0-9]", "");
    }

    /**
     * Returns the last path segment and accepts both kinds of slash: "a/b\c.xml" gives "c.xml", a
     * string without separators comes back whole, and a trailing separator, null or an empty
     * string gives an empty result.
     */
    public static String getNome(String caminhoCompleto) {
        String nome = "";
        if (caminhoCompleto != null && !caminhoCompleto.isEmpty()) {
            // Scans from the end and prepends characters until the first separator is met.
            for (int i = caminhoCompleto.length() - 1; i > -1; --i) {
                char atual = caminhoCompleto.charAt(i);
                if (atual == '/' || atual == '\\') {
                    return nome;
                } else {
                    nome = atual + nome;
                }
            }
        }
        return nome;
    }

    /**
     * Formats a byte count in the largest unit not above it, rounded to a whole number; zero gives
     * "0 byte" and null gives a fixed not-informed text.
     */
    public static String unitFileSize(Long size) {
        if (size != null) {
            if (size == 0)
                return "0 byte";

            String[] units = new String[]{" Bytes", " kB", " MB", " GB", " TB"};
            // digitGroups is the base-1024 exponent: 1536 bytes give floor(log 1536 / log 1024) =
            // 1, which selects kB.
            int digitGroups = (int) (Math.floor(Math.log(size) / Math.log(1024.0)));
            double a = size / Math.pow(1024, digitGroups);
            // Rounding happens before formatting, so the #.## pattern never shows decimals: 1536
            // bytes give 1.5, rounded to 2 and printed as 2 kB.
            double b = Math.round(a);
            return new DecimalFormat("#.##").format(b) + units[digitGroups];
        } else {
            return "Não Informado";
        }
    }

    /**
     * retorna um nome de projeto que ainda não existe no sistema
     *
     * @param nomeProjetoOriginal Nome atual do projeto em questão
     * @return novo nome do projeto
     */
    public static String renomearProjeto(String nomeProjetoOriginal) {

        // When the original name is free, it is returned unchanged, even if it is longer than 20
        // characters.
        String novoNomeProjeto = nomeProjetoOriginal;
        Integer i = 1;
        File f = new File(ConstantsClass.PROJECTS_PATH + "/" + novoNomeProjeto + ".xml");

        // Tries name_1, name_2 and so on until no project XML with that name exists under
        // ConstantsClass.PROJECTS_PATH.
        while (f.exists()) {
            String novoNome = nomeProjetoOriginal;
            // Trims the original so that name, underscore and counter fit in 20 characters: a
            // taken 20-character name keeps 18 characters and gets _1, and at _10 it keeps 17.
            while (novoNome.length() + 1 + i.toString().length() > 20) {

                novoNome = novoNome.substring(0, novoNome.length() - 1);
            }
            novoNomeProjeto = novoNome + "_" + i.toString();
            f = new File(ConstantsClass.PROJECTS_PATH + "/" + novoNomeProjeto + ".xml");
            i++;
        }
        return novoNomeProjeto;

    }

    /**
     * Writes one properties file describing the player collection itself, in the colecoes folder
     * under ConstantsClass.CLASS_PATH, named after its folder.
     */
    private void criarArquivoColecao(Collection player) {
        BufferedWriter colecao = null;
        java.io.File d = new java.io.File(ConstantsClass.CLASS_PATH + "/colecoes");
        // The mkdirs result is not checked; a missing folder shows up as an IOException when the
        // file is opened.
        d.mkdirs();
        try {
            File arq = new File(ConstantsClass.CLASS_PATH + "/colecoes/" + player.getDir() + ".properties");

            colecao = new BufferedWriter(new FileWriter(arq));
            Date data = new Date();
            // The header stamp uses fields without zero padding.
            DateFormat novaData = new SimpleDateFormat("d M yyyy H:m:s");
            colecao.write("#" + novaData.format(data) + " GMT");
            colecao.newLine();
            colecao.write("pasta=" + player.getDir());
            colecao.newLine();
            // Only the file name of the icon path is stored, through getNome.
            colecao.write("icone=" + getNome(player.getIcon()));
            colecao.newLine();
            colecao.write("titulo=" + player.getTittle());
            colecao.newLine();

        } catch (IOException ioe) {
            //Erro na escrita do arquivo
            Log.w("Criar Coleção", "Falha ao criar coleção. Mensagem exceção: " + ioe.getMessage());
        } finally {
            try {
                colecao.close();
            } catch (IOException e) {
                Log.i("Criar Coleção", "Falha no fechamento dos fluxos. Mensagem exceção: " + e.getMessage());
            }
        }
    }

    /***
     *
     * Metodo que cria o arquivo de coleçao atraves da merge das informaçoes.
     *
     * @param colecao        atual
     * @param player         colecao atual do projeto
     * @param projetoEscolhido projeto atual
     */
    public static void criarArquivoColecao(Collection colecao, Collection player, Project projetoEscolhido) {
        // Writes up to three properties files. They are the player collection's own entry when a
        // player is given, an entry for the collection or the root project, and a project entry
        // inside the vcplayer folder of the collection or project. Each entry is a comment stamp
        // followed by pasta, icone and titulo lines, plus abreProj=1 for project entries.
        // IOExceptions are swallowed, so a failure can leave only some of the files written.
        BufferedWriter colecaoWriter = null;
        Date data = new Date();
        DateFormat novaData = new SimpleDateFormat("d M yyyy H:m:s");
        String linha = "#" + novaData.format(data) + " GMT";
        File arq = null;
        try {
            new File(ConstantsClass.CLASS_PATH + "/colecoes").mkdirs();

                /*PROPERTIES DA COLECAO*/
            if (player == null) {
                // coleção raiz (virtual): o arquivo leva o código do projeto
                if (colecao.getDir().equals("raiz_visual_class")){
                    arq = new File(ConstantsClass.CLASS_PATH + "/colecoes/" + projetoEscolhido.getCode() + ".properties");
                }else { // se é coleçao...
                    arq = new File(ConstantsClass.CLASS_PATH + "/colecoes/" + colecao.getDir() + ".properties");
                }
            } else {
                // With a player, the player's vcplayer folder gets a colecoes subfolder, which
                // receives the collection entry written further down.
                new File(ConstantsClass.CLASS_PATH + "/vcplayer/" + player.getDir() + "/colecoes").mkdirs();
                arq = new File(ConstantsClass.CLASS_PATH + "/colecoes/" + player.getDir() + ".properties");


                // The player's own entry is written and closed here, and the writer variable is
                // then reused for the next file.
                colecaoWriter = new BufferedWriter(new FileWriter(arq));
                colecaoWriter.write(linha);
                colecaoWriter.newLine();
                colecaoWriter.write("pasta=" + player.getDir());
                colecaoWriter.newLine();
                colecaoWriter.write("icone=" + getNome(player.getIcon()));
                colecaoWriter.newLine();
                colecaoWriter.write("titulo=" + player.getTittle());
                colecaoWriter.newLine();
                colecaoWriter.close();

                /*Properties de projeto na coleçao*/
                arq = new File(ConstantsClass.CLASS_PATH + "/vcplayer/" + player.getDir() + "/colecoes/" + colecao.getDir() + ".properties");
            }
                /*Fim Properties de Colecao*/
                /*Properties de projeto na coleçao*/
            data = new Date();
            novaData = new SimpleDateFormat("d M yyyy H:m:s");
            linha = "#" + novaData.format(data) + " GMT";
            // Opens whichever file was chosen above and starts it with a new stamp; its content
            // depends on whether the collection is the root.
            colecaoWriter = new BufferedWriter(new FileWriter(arq));
            colecaoWriter.write(linha);
            colecaoWriter.newLine();

            /** coleção raiz (virtual) */
            if(colecao.getDir().equals("raiz_visual_class")){
                // For the root collection, this entry describes the project itself, using its code
                // as the folder and its icon title as titulo.
                colecaoWriter.write("pasta=" + projetoEscolhido.getCode());
                colecaoWriter.newLine();
                colecaoWriter.write("icone=" + getNome(projetoEscolhido.getIcon()));
                colecaoWriter.newLine();
                colecaoWriter.write("titulo=" + projetoEscolhido.getIcon_tittle());
                colecaoWriter.newLine();
                colecaoWriter.write("abreProj=1");
                colecaoWriter.newLine();

                // Closed before the writer is reused, so only the last file opened is left for the
                // finally block.
                colecaoWriter.close();

                // The project also gets its own colecoes folder inside vcplayer, which holds an
                // entry named after its code with the same content.
                new File(ConstantsClass.CLASS_PATH + "/vcplayer/" + projetoEscolhido.getCode() + "/colecoes").mkdirs();
                arq = new File(ConstantsClass.CLASS_PATH + "/vcplayer/" + projetoEscolhido.getCode() + "/colecoes/" + projetoEscolhido.getCode() + ".properties");
                    /*Properties de projeto na coleçao*/
                data = new Date();
                novaData = new SimpleDateFormat("d M yyyy H:m:s");
                linha = "#" + novaData.format(data) + " GMT";
                colecaoWriter = new BufferedWriter(new FileWriter(arq));
                colecaoWriter.write(linha);
                colecaoWriter.newLine();
                colecaoWriter.write("pasta=" + projetoEscolhido.getCode());
                colecaoWriter.newLine();
                colecaoWriter.write("icone=" + getNome(projetoEscolhido.getIcon()));
                colecaoWriter.newLine();
                colecaoWriter.write("titulo=" + projetoEscolhido.getIcon_tittle());
                colecaoWriter.newLine();
                colecaoWriter.write("abreProj=1");
                colecaoWriter.newLine();

            }

            else { // coleção normal
                // A normal collection entry uses the collection's folder, its icon file name and
                // its icon title.
                colecaoWriter.write("pasta=" + colecao.getDir());
                colecaoWriter.newLine();
                colecaoWriter.write("icone=" + getNome(colecao.getIcon()));
                colecaoWriter.newLine();
                colecaoWriter.write("titulo=" + colecao.getIcon_tittle());
                colecaoWriter.newLine();
                colecaoWriter.close();

                // The project entry then goes into the collection's vcplayer folder, named after
                // the project code and marked with abreProj=1.
                new File(ConstantsClass.CLASS_PATH + "/vcplayer/" + colecao.getDir() + "/colecoes").mkdirs();
                arq = new File(ConstantsClass.CLASS_PATH + "/vcplayer/" + colecao.getDir() + "/colecoes/" + projetoEscolhido.getCode() + ".properties");
                    /*Properties de projeto na coleçao*/
                data = new Date();
                novaData = new SimpleDateFormat("d M yyyy H:m:s");
                linha = "#" + novaData.format(data) + " GMT";
                colecaoWriter = new BufferedWriter(new FileWriter(arq));
                colecaoWriter.write(linha);
                colecaoWriter.newLine();
                colecaoWriter.write("pasta=" + projetoEscolhido.getCode());
                colecaoWriter.newLine();
                colecaoWriter.write("icone=" + getNome(projetoEscolhido.getIcon()));
                colecaoWriter.newLine();
                colecaoWriter.write("titulo=" + projetoEscolhido.getIcon_tittle());
                colecaoWriter.newLine();
                colecaoWriter.write("abreProj=1");
                colecaoWriter.newLine();
            }


        } catch (IOException ioe) {
            //Erro na escrita do arquivo
        } finally {
            try {
                // Only the most recently opened writer can still be open at this point.
                if (colecaoWriter != null) {
                    colecaoWriter.close();
                }
            } catch (IOException e) {
                //Erro ao fechar o fluxo de escrita
            }
        }
    }

    /***
     * retorna o novo nome para a tela copiada do xml atual
     *
     * @param nomeTelaOriginal nome atual da tela
     * @return novo nome para a copia da tela
     */
    public static String renomearTela(String nomeTelaOriginal) {
        // Unlike renomearProjeto, a suffix is always added, starting at _1, with the same
        // 20-character limit.
        Integer i = 1;
        String novoNomeTela = nomeTelaOriginal;
        // Trims for the first candidate: "TelaInicial" is short enough and becomes
        // "TelaInicial_1".
        while (novoNomeTela.length() + 1 + i.toString().length() > 20) {
            novoNomeTela = novoNomeTela.substring(0, novoNomeTela.length() - 1);
        }
        novoNomeTela += "_" + i.toString();
        File f = new File(ConstantsClass.WINDOW_PATH + "/" + novoNomeTela + ".xml");
        // While the candidate exists under ConstantsClass.WINDOW_PATH, the counter advances; the
        // first pass rebuilds the same _1 name, so if Tela_1 exists the result is Tela_2 when that
        // name is free.
        while (f.exists()) {
            String novoNome = nomeTelaOriginal;
            while (novoNome.length() + 1 + i.toString().length() > 20) {
                novoNome = novoNome.substring(0, novoNome.length() - 1);
            }
            novoNomeTela = novoNome + "_" + i.toString();
            f = new File(ConstantsClass.WINDOW_PATH + "/" + novoNomeTela + ".xml");
            i++;
        }
        return novoNomeTela;
    }

    /**
     * Extracts each zip entry into diretorioDestino, under a folder named after nome without a
     * .zip ending. It returns the target paths of entries outside any telas folder. Each file is
     * streamed into a tmp_ file in its target folder and renamed when complete. An entry that
     * resolves outside the destination throws ZipException, and the entries extracted before it
     * stay on disk.
     */
    public static ArrayList<String> unzip(final File zipArquivo, final File diretorioDestino, String nome) throws IOException {
        // A 1 KiB copy buffer, reused for every entry.
        final byte[] buf = new byte[1024];
        ArrayList<String> projetosInstalados = new ArrayList<String>();
        InputStream is = null;
        OutputStream os = null;
        ZipFile zipFile = null;

        try {
            if (!diretorioDestino.exists()) {
                diretorioDestino.mkdirs();
            }
            // mkdirs may fail or the path may be a plain file; either case stops before the zip is
            // opened.
            if (!diretorioDestino.exists() || !diretorioDestino.isDirectory()) {
                throw new IOException("O diretório " + diretorioDestino.getName() + " não é um diretório válido");
            }
            // The trailing separator keeps a sibling such as dest2 from passing the prefix test
            // for dest.
            final String destinoCanonico = diretorioDestino.getCanonicalPath() + File.separator;
            zipFile = new ZipFile(zipArquivo);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String nomePasta;
                // The folder name is the last segment of nome with a trailing .zip removed,
                // matched case-sensitively: "pacote.zip" gives "pacote", while "pacote.ZIP" stays
                // whole.
                if (getNome(nome).endsWith(".zip")) {
                    nomePasta = getNome(nome).substring(0, getNome(nome).length() - 4);
                } else {
                    nomePasta = getNome(nome);
                }
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // a primeira pasta da entrada é trocada pelo nome do zip, exceto a pasta "telas"
                if (entry.getName().contains("/") &&
                        !entry.getName().substring(0, entry.getName().indexOf('/')).equals("telas")) {
                    // The first segment is replaced by the folder name: with nome "pacote.zip",
                    // the entry "raiz/img/a.png" goes to pacote/img/a.png.
                    arquivo = new File(diretorioDestino, nomePasta + entry.getName().substring(entry.getName().indexOf('/')));
                } else {
                    // Entries without a slash, and those under telas, are nested below the folder:
                    // "telas/t1.xml" goes to pacote/telas/t1.xml.
                    arquivo = new File(diretorioDestino, nomePasta + "/" + entry.getName());
                }
                // a entrada precisa ficar dentro do diretório de destino
                if (!arquivo.getCanonicalPath().startsWith(destinoCanonico)) {
                    // Throwing here aborts the remaining entries; the files already extracted stay
                    // in place.
                    throw new ZipException("Entrada do zip fora do diretório de destino: " + entry.getName());
                }
                // Paths under a telas folder are left out of the returned list, while directory
                // entries are included.
                if (!arquivo.getPath().contains("/telas/")) {
                    projetosInstalados.add(arquivo.getPath());
                }
                // A new directory entry is created and skipped; if it already exists, it falls
                // through and the isDirectory check below skips the copy.
                if (entry.isDirectory() && !arquivo.exists()) {
                    arquivo.mkdirs();
                    continue;
                }

                // Files listed before their folder entry still get their parent folders.
                if (!arquivo.getParentFile().exists()) {
                    arquivo.getParentFile().mkdirs();
                }

                try {
                    if (arquivo != null && !arquivo.isDirectory()) {

                        Date data = new Date();
                        DateFormat novaData = new SimpleDateFormat("ddMMyyhhmmssSSS");
                        // A millisecond timestamp serves as the temporary name; each temp file is
                        // renamed before the next entry opens its own.
                        String nome_saida = novaData.format(data);

                        // grava primeiro num arquivo tmp_ para que arquivos incompletos não sejam lidos
                        File arquivoTmp = new File(StoreUtils.arquivo.getParent() + "/tmp_" + nome_saida);
                        is = zipFile.getInputStream(entry);
                        os = new FileOutputStream(arquivoTmp);

                        if (is == null) {
                            throw new ZipException("Erro ao ler a entrada do zip: " + entry.getName());
                        }

                        int n;
                        // Copies until read reports no bytes, and each write uses only the n bytes
                        // just read.
                        while ((n = is.read(buf)) > 0) {
                            os.write(buf, 0, n);
                        }

                        // dps que terminou a transferencia... renomear para o nome original para ser lido pelo VcPlayer
                        arquivoTmp.renameTo(arquivo);

                    }
                } finally {
                    // Streams are closed for each entry, so one entry's handles are released
                    // before the next entry opens new ones.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("ERROR ZIP", String.valueOf(e.getStackTrace()));
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("ERROR ZIP", String.valueOf(e.getStackTrace()));
                        }
                    }
                }
            }
        } finally {
            // The zip is closed even when an entry throws; close errors are only logged.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ERROR ZIP", String.valueOf(e.getStackTrace()));
                }
            }
        }

        return projetosInstalados;

    }

    /**
     * Returns the text after the last dot, scanning back from the end: "a/b.tar.gz" gives "gz".
     * Without a dot, the whole string comes back, and the scan does not stop at separators, so
     * "v1.0/readme" gives "0/readme".
     */
    public static String getExtensao(String caminhoArquivo) {
        String extencao = "";

        for (int i = caminhoArquivo.length() - 1; i > -1; --i) {
            char charAtual = caminhoArquivo.charAt(i);
            if (charAtual == '.') {
                return extencao;
            } else {
                extencao = charAtual + extencao;
            }
        }
        return extencao;
    }

    /**
     * Cuts the path at its last dot: "a/b.xml" gives "a/b". The scan stops at index 0, so a path
     * with no dot, or whose only dot comes first, yields an empty string.
     */
    public static String getPathSemExtensao(String caminhoCompleto) {
        int i;
        i = caminhoCompleto.length() - 1;
        if (!caminhoCompleto.isEmpty()) {
            while (i > 0 && caminhoCompleto.charAt(i) != '.') {
                --i;
            }
        }

        return caminhoCompleto.substring(0, i);
    }

    /**
     * Writes conteudo to pathSaida, either appending or truncating, after dropping one trailing
     * slash. The writer is opened and closed on every call, and any error is printed and ignored,
     * so callers cannot tell that a line was lost.
     */
    private static void gravarArquivo(String conteudo, boolean append, String pathSaida) {
        try {
            if (pathSaida.charAt(pathSaida.length() - 1) == '/') {
                pathSaida = pathSaida.substring(0, pathSaida.length() - 1);
            }
            FileWriter saida = new FileWriter(pathSaida, append);
            saida.write(conteudo);
            saida.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the file name with exactly four trailing characters removed: "/x/telas/T1.xml"
     * starts at index 10 and gives "T1". Collection stops at a slash or backslash, and index 0 is
     * never read.
     */
    public static String getNomeArquivoSemExtensao(String caminhoCompleto) {
        String nome = "";
        int i;
        i = caminhoCompleto.length() - 5;

        if (!caminhoCompleto.isEmpty()) {
            while (i > 0 && caminhoCompleto.charAt(i) != '/' && caminhoCompleto.charAt(i) != '\\') {
                nome = caminhoCompleto.charAt(i) + nome;
                --i;
            }
        }
        return nome;
    }

    /**
     * Copies a screen XML into pathColecao line by line. It renames the screen through
     * nomeCodigos, sets its codigo to the new name, remaps links found in the map and prefixes
     * media paths with projetoCode/. Returns false on IOException, in which case the target may be
     * half written.
     */
    public static boolean replaceStringTelas(File arquivoEntrada, String[] codigosSelecionados, HashMap<String, String> nomeCodigos, String projetoCode, String pathColecao) {
        try {
            BufferedReader leitorEntrada;
            leitorEntrada = new BufferedReader(new FileReader(arquivoEntrada));
            String nomeArquivo = getNomeArquivoSemExtensao(arquivoEntrada.getAbsolutePath());
            // A screen without an entry in the map keeps its own name.
            if (nomeCodigos.containsKey(nomeArquivo)) {
                nomeArquivo = nomeCodigos.get(nomeArquivo);
            }
            String pathSaida = pathColecao + "/" + nomeArquivo + ".xml";
            // Creates or empties the target first, because every line after this one is appended.
            gravarArquivo("", false, pathSaida);
            String linha = leitorEntrada.readLine();
            while (linha != null) {
                // The line is rebuilt from scratch, so its indentation and any other content on it
                // are dropped.
                if (linha.contains("<property name=\"codigo\">")) {
                    linha = "<property name=\"codigo\">" + nomeArquivo + "</property>";
                } else if (linha.contains("<property name=\"link\">")) {
                    // The link value lies between the first '>' and the closing tag, so the
                    // property has to open and close on this one line.
                    int indexIni = linha.indexOf('>') + 1;
                    int indexFim = linha.indexOf("</property>");
                    String link = linha.substring(indexIni, indexFim);
                    if (!linha.contains("<property name=\"link\"></property>")) {
                        if (nomeCodigos.containsKey(link)) {
                            // Only links present in the map change. The replaced text includes the
                            // space before <property, so an unindented line stays as it is.
                            linha = linha.replace(" <property name=\"link\">" + link, " <property name=\"link\">" + nomeCodigos.get(link));
                        }
                    }
                } else if (!linha.contains("<property name=\"som\"></property>")
                        && !linha.contains("<property name=\"caminho\"></property>")
                        && !linha.contains("<property name=\"imagem\"></property>")
                        && !linha.contains("<property name=\"imagem_soltar\"></property>")
                        && !linha.contains("<property name=\"arquivo\"></property>")
                        && !linha.contains("<property name=\"filme_tela\"></property>")
                        && !linha.contains("<property name=\"imagem_letra\"></property>")
                        && !linha.contains("<property name=\"programa\"></property>")
                        && !linha.contains("<property name=\"arquivo_externo\"> ")
                        && !linha.contains("<property name=\"arquivo_externo\"></property>")) {
                    // Each pattern ends with its closing quote and '>', so imagem leaves
                    // imagem_soltar and imagem_letra alone. With projetoCode P1, an indented
                    // <property name="imagem">fig.png</property> becomes <property
                    // name="imagem">P1/fig.png</property>.
                    linha = linha.replace(" <property name=\"som\">", " <property name=\"som\">" + projetoCode + "/");
                    linha = linha.replace(" <property name=\"caminho\">", " <property name=\"caminho\">" + projetoCode + "/");
                    linha = linha.replace(" <property name=\"imagem\">", " <property name=\"imagem\">" + projetoCode + "/");
                    linha = linha.replace(" <property name=\"imagem_soltar\">", " <property name=\"imagem_soltar\">" + projetoCode + "/");
                    linha = linha.replace(" <property name=\"arquivo\">", " <property name=\"arquivo\">" + projetoCode + "/");
                    linha = linha.replace(" <property name=\"filme_tela\">", " <property name=\"filme_tela\">" + projetoCode + "/");
                    linha = linha.replace(" <property name=\"imagem_letra\">", " <property name=\"imagem_letra\">" + projetoCode + "/");
                    linha = linha.replace(" <property name=\"programa\">", " <property name=\"programa\">" + projetoCode + "/");
                    // arquivo_externo lines never reach this point when the value is empty or
                    // starts with a space, because the guard above excludes them.
                    linha = linha.replace(" <property name=\"arquivo_externo\">", " <property name=\"arquivo_externo\">" + projetoCode + "/");


                }
                // The platform line separator ends each line, and each line costs one open, write
                // and close cycle.
                gravarArquivo(linha + System.getProperty("line.separator"), true, pathSaida);
                linha = leitorEntrada.readLine();
            }
            leitorEntrada.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rebuilds the list of pattern screens in pathSaida. Screens of projetoXML flagged padrao 1
     * come first, followed by screens already in that file whose codes are not among them. The
     * file is written only when it already exists; otherwise the project is read and nothing is
     * saved.
     */
    public static void indexPatternSlide(File projetoXML, String pathSaida, String projetoCode, HashMap<String, String> ternasTrocadas) {
        FileReader leitor = null;
        BufferedReader leitorBuffer = null;
        FileWriter saida = null;
        String linha, filer;
        try {
            String nomeSO = System.getProperty("line.separator");
            leitor = new FileReader(projetoXML);
            leitorBuffer = new BufferedReader(leitor);
            linha = leitorBuffer.readLine();
            String filho = "";
            String nome = "";
            String padrao = "";
            String imagem = "";
            ArrayList<String> codigosPadrao = new ArrayList<String>();
            while (linha != null) {
                // Properties are remembered as they go by, so codigo, titulo and imagem must come
                // before the padrao line of the same screen; a screen missing one of them reuses
                // the previous screen's value.
                if (linha.contains("<property name=\"codigo\">")) {
                    nome = linha.replace("<property name=\"codigo\">", "");
                    nome = nome.replace("</property>", "");
                    nome = nome.trim();
                    // Codes listed in ternasTrocadas are replaced by their new code before they
                    // are written and compared.
                    if (ternasTrocadas.containsKey(nome)) {
                        nome = ternasTrocadas.get(nome);
                    }

                } else if (linha.contains("<property name=\"titulo\">")) {
                    String titulo = linha.replace("<property name=\"titulo\">", "");
                    titulo = titulo.replace("</property>", "");
                    padrao = titulo.trim();

                } else if (linha.contains("<property name=\"imagem\">")) {
                    String img = linha.replace("<property name=\"imagem\">", "");
                    img = img.replace("</property>", "");
                    imagem = img.trim();

                } else if (linha.contains("<property name=\"padrao\">1</property>")) {

                    // Emits one screen block from the remembered values, with the image path
                    // prefixed by projetoCode/.
                    filer = "";
                    filer += "    <tela>" + nomeSO;
                    filer += "        <property name=\"codigo\">" + nome + "</property>" + nomeSO;
                    filer += "        <property name=\"titulo\">" + padrao + "</property>" + nomeSO;
                    filer += "        <property name=\"imagem\">" + projetoCode + "/" + imagem + "</property>" + nomeSO;
                    filer += "    </tela>" + nomeSO;
                    filho += filer;
                    // Recorded so that the same code is dropped from the old file's list below.
                    codigosPadrao.add(nome);
                }
                linha = leitorBuffer.readLine();
            }

            // Header of the rebuilt file; the closing tag is written after all the blocks.
            String pai = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>" + nomeSO;
            pai += "<visual_class versao=\"java\" arquivo=\"telas_padroes\">" + nomeSO;
            File arquivoPadroes = new File(pathSaida);

            // só regrava o arquivo de saida se ele já existir
            if (arquivoPadroes.exists()) {

        /* Grava as telas já selecionadas anteriormente no arquivo de saida*/
                leitorBuffer.close();
                // Reopens the output file itself to collect the blocks it already holds.
                leitor = new FileReader(arquivoPadroes);
                leitorBuffer = new BufferedReader(leitor);
                linha = leitorBuffer.readLine();
                String verificador = "";
                boolean ver = false;
                // Old blocks are collected while ver is true: a <tela> line starts one, property
                // lines are added to it, and </tela> moves it into the output.
                while (linha != null) {
                    if (linha.contains("<tela>")) {
                        ver = true;
                        verificador = linha + nomeSO;
                    } else if (ver) {
                        if (linha.contains("<property name=\"codigo\">")) {
                            String novocod = linha.replace("<property name=\"codigo\">", "");
                            novocod = novocod.replace("</property>", "");
                            novocod = novocod.trim();
                            // Screens already listed from the project file are dropped from the
                            // old list.
                            if (codigosPadrao.contains(novocod)) {
                                // The codigo line is still added to the pending block, but with
                                // ver false nothing more joins it, and the else branch discards it
                                // on the next line.
                                ver = false;
                            }
                        }

                        // Only property lines are kept inside a block; any other line between
                        // <tela> and </tela> is dropped.
                        if (linha.contains("<property")) {
                            verificador = verificador + linha + nomeSO;
                        }

                        if (linha.contains("</tela>")) {
                            verificador += linha + nomeSO;
                            // Example: the project flags A and B, and the old file holds A and C,
                            // so the new file lists A, B, then C.
                            filho += verificador;
                            verificador = "";
                            ver = false;
                        }

                    } else {
                        verificador = "";
                    }
                    linha = leitorBuffer.readLine();
                }
           /* Fim da gravação das telas selecionadas anteriormente*/

                arquivoPadroes.delete();
                // The file is deleted and recreated, then filled with the header, the new blocks,
                // the kept blocks and the closing tag.
                saida = new FileWriter(arquivoPadroes);
                saida.write(pai);
                saida.write(filho);
                saida.write("</visual_class>");
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (leitor != null) {
                try {
                    leitor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (leitorBuffer != null) {
                try {
                    leitorBuffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (saida != null) {
                try {
                    saida.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the whole stream into destino, creating or truncating it. The input stream is not
     * closed here, so the caller still owns it. On error, the destination may be partly written
     * and false is returned.
     */
    public static boolean copiaArquivo(InputStream entrada, String destino) {
        OutputStream output = null;
        try {
            output = new FileOutputStream(destino);
            byte[] buffer = new byte[1024];
            int tamanho;
            while ((tamanho = entrada.read(buffer)) != -1)
                output.write(buffer, 0, tamanho);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Faz o replace nos nomes das telas para salvar corretamente no projeto
     */
    public static boolean replaceStringProjeto(File arquivoProjeto, String[] telasSelecionadas, HashMap<String, String> nomeCodigos, String pathProjetoEscolhido, String nomeCode, String projetoCode) {
        // Copies the project XML to pathProjetoEscolhido/projetoCode.xml. It sets codigo to
        // projetoCode, remaps screen codes found in nomeCodigos and prefixes icon paths with
        // nomeCode/. Returns false on IOException.
        try {
            BufferedReader leitorEntrada;
            leitorEntrada = new BufferedReader(new FileReader(arquivoProjeto));
            String pathSaida = pathProjetoEscolhido + "/" + projetoCode + ".xml";
            gravarArquivo("", false, pathSaida);
            String linha = leitorEntrada.readLine();
            while (linha != null) {
                // The codigo pattern ends with its closing quote, so codigo_tela lines do not
                // match here.
                if (linha.contains("<property name=\"codigo\">")) {
                    linha = "<property name=\"codigo\">" + projetoCode + "</property>";
                }
                if (linha.contains("<property name=\"codigo_tela\">")) {
                    int indexIni = linha.indexOf('>') + 1;
                    int indexFim = linha.indexOf("</property>");
                    String codigoTela = linha.substring(indexIni, indexFim);
                    // Empty codigo_tela values are skipped, and codes missing from the map keep
                    // their value.
                    if (!linha.contains("<property name=\"codigo_tela\"></property>")) {
                        if (nomeCodigos.containsKey(codigoTela)) {
                            linha = linha.replace(" <property name=\"codigo_tela\">" + codigoTela, " <property name=\"codigo_tela\">" + nomeCodigos.get(codigoTela));
                        }
                    }
                } else if (!linha.contains("<property name=\"icone\"></property>")) {
                    // Each line that is not a codigo_tela line passes through here, but only an
                    // indented icone property with content changes.
                    linha = linha.replace(" <property name=\"icone\">", " <property name=\"icone\">" + nomeCode + "/");
                }

                gravarArquivo(linha + System.getProperty("line.separator"), true, pathSaida);
                linha = leitorEntrada.readLine();
            }
            leitorEntrada.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Installed means the arqproj folder for the project code exists directly under
     * ConstantsClass.CLASS_PATH.
     */
    public static boolean verificarProjetoInstalado(Project projetoVerificar) {
        String pathInstalado = ConstantsClass.CLASS_PATH + "/arqproj/" + projetoVerificar.getCode();
        if (new File(pathInstalado).exists()) {
            return true;
        }
        return false;
    }

    public static boolean verificarProjetoInstalado(Collection colecao, Project projetoVerificar) {

        // With a null collection, only CLASS_PATH itself is tested.
        String pathInstalado = ConstantsClass.CLASS_PATH;

        if (colecao != null) {

            // verifica se é a coleção raiz (virtual)
            if (colecao.getDir().equals("raiz_visual_class")){
                // java.io.File collapses the doubled slash, so for the root collection this checks
                // CLASS_PATH/vcplayer/code/vcplayer/code/arqproj/code.
                pathInstalado += "/vcplayer/" + projetoVerificar.getCode() + "//vcplayer/" + projetoVerificar.getCode() + "/arqproj/" + projetoVerificar.getCode();
            } // se nao é... é colecao normal
            else {
                // A normal collection nests the project folders under the collection folder:
                // CLASS_PATH/vcplayer/dir/vcplayer/code/arqproj/code.
                pathInstalado += "/vcplayer/" + colecao.getDir() + "//vcplayer/" + projetoVerificar.getCode() + "/arqproj/" + projetoVerificar.getCode();
            }
        }

        if (new File(pathInstalado).exists()) {
            return true;
        }
        return false;
    }


    /**
     * True only when the collection lists at least one project and every one of them passes the
     * collection-aware install check; a null or empty list gives false.
     */
    public static boolean verificarColecaoInstalado(Collection colecao) {
        if (colecao.getProjects() != null && !colecao.getProjects().isEmpty()) {
            for (Project p : colecao.getProjects()) {
                if (!verificarProjetoInstalado(colecao, p)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Faz o replace nos nomes das telas para salvar corretamente no projeto
     */
    public static boolean replaceStringTelas(File arquivoEntrada, String[] codigosSelecionados, String[] nomeCodigos, String projetoCode, String pathColecao) {
        // Copies a screen XML into pathColecao under its own file name and sets codigo to that
        // name without .xml. Links are remapped through the parallel arrays, and links to
        // unselected screens are emptied. corrigeTamFonte then scales the font sizes in the copy.
        // Returns false on IOException.
        try {
            BufferedReader leitorEntrada;
            leitorEntrada = new BufferedReader(new FileReader(arquivoEntrada));
            // Keeps the input's file name; unlike the map-based overload, no renaming happens.
            String pathSaida = pathColecao + "/" + getNome(arquivoEntrada.getAbsolutePath());
            gravarArquivo("", false, pathSaida);

            String linha = leitorEntrada.readLine();
            while (linha != null) {
                if (linha.contains("<property name=\"codigo\">")) {
                    // replace removes every .xml occurrence in the name, not just the ending.
                    linha = "<property name=\"codigo\">" + arquivoEntrada.getName().replace(".xml", "") + "</property>";
                } else if (linha.contains("<property name=\"link\">")) {
                    int indexIni = linha.indexOf('>') + 1;
                    int indexFim = linha.indexOf("</property>");
                    String link = linha.substring(indexIni, indexFim);
                    if (!linha.contains("<property name=\"link\"></property>")) {
                        boolean achou = false;
                        // codigosSelecionados and nomeCodigos are parallel arrays: with
                        // {"T1.xml","T2.xml"} and {"N1.xml","N2.xml"}, link T2 becomes N2.
                        // nomeCodigos needs an entry at every index that can match.
                        for (int j = 0; j < codigosSelecionados.length; j++) {

                            if (link.equals(codigosSelecionados[j].replace(".xml", ""))) {
                                linha = linha.replace(" <property name=\"link\">" + link, " <property name=\"link\">" + nomeCodigos[j].replace(".xml", ""));
                                // Setting j to the length stops the search at the first match.
                                j = codigosSelecionados.length;
                                achou = true;
                            }
                        }
                        // A link to a screen outside the selection is emptied, leaving a blank
                        // value.
                        if (!achou) {
                            linha = linha.replace(" <property name=\"link\">" + link, " <property name=\"link\">");

                        }
                    }
                } else if (!linha.contains("<property name=\"som\"></property>")
                        && !linha.contains("<property name=\"caminho\"></property>")
                        && !linha.contains("<property name=\"imagem\"></property>")
                        && !linha.contains("<property name=\"imagem_soltar\"></property>")
                        && !linha.contains("<property name=\"arquivo\"></property>")
                        && !linha.contains("<property name=\"filme_tela\"></property>")
                        && !linha.contains("<property name=\"imagem_letra\"></property>")
                        && !linha.contains("<property name=\"programa\"></property>")
                        && !linha.contains("<property name=\"arquivo_externo\"> ")
                        && !linha.contains("<property name=\"arquivo_externo\"></property>")) {
                    linha = linha.replace(" <property name=\"som\">", " <property name=\"som\">" + projetoCode + "/");
                    linha = linha.replace(" <property name=\"caminho\">", " <property name=\"caminho\">" + projetoCode + "/");
                    linha = linha.replace(" <property name=\"imagem\">", " <property name=\"imagem\">" + projetoCode + "/");
                    linha = linha.replace(" <property name=\"imagem_soltar\">", " <property name=\"imagem_soltar\">" + projetoCode + "/");
                    linha = linha.replace(" <property name=\"arquivo\">", " <property name=\"arquivo\">" + projetoCode + "/");
                    linha = linha.replace(" <property name=\"filme_tela\">", " <property name=\"filme_tela\">" + projetoCode + "/");
                    linha = linha.replace(" <property name=\"imagem_letra\">", " <property name=\"imagem_letra\">" + projetoCode + "/");
                    linha = linha.replace(" <property name=\"programa\">", " <property name=\"programa\">" + projetoCode + "/");
                    linha = linha.replace(" <property name=\"arquivo_externo\">", " <property name=\"arquivo_externo\">" + projetoCode + "/");


                }
                gravarArquivo(linha + System.getProperty("line.separator"), true, pathSaida);
                linha = leitorEntrada.readLine();
            }

            // para não gravar tamanho da fonte incorreta nas telas dos projetos clonados
            String novoPathSaida = "";
            // Drops a trailing slash the way gravarArquivo does, so the font pass opens the same
            // file that was just written.
            if (pathSaida.charAt(pathSaida.length() - 1) == '/') {
                novoPathSaida = pathSaida.substring(0, pathSaida.length() - 1);
            } else {
                novoPathSaida = pathSaida;
            }
            // Runs after all lines are written and before the reader is closed; errors inside it
            // are printed and do not change the return value.
            corrigeTamFonte(new File(novoPathSaida));


            leitorEntrada.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the project XML into pathProjetoEscolhido under its own file name and sets codigo to
     * that name. codigo_tela values are remapped through the parallel arrays, unselected ones are
     * emptied, and icons are prefixed with nomeCode/. Returns the versao_db value read along the
     * way, or an empty string on IOException or when no line carries it.
     */
    public static String replaceStringProjeto(File arquivoProjeto, String[] telasSelecionadas, String[] nomeCodigos, String pathProjetoEscolhido, String nomeCode) {
        try {
            BufferedReader leitorEntrada;
            leitorEntrada = new BufferedReader(new FileReader(arquivoProjeto));
            String pathSaida = pathProjetoEscolhido + "/" + getNome(arquivoProjeto.getAbsolutePath());
            gravarArquivo("", false, pathSaida);
            String versao = "";

            String linha = leitorEntrada.readLine();
            while (linha != null) {

                // recupera a versao do projeto (atributo versao_db)
                if (linha.contains("versao_db=\"")) {
                    // 11 is the length of versao_db=" including its quote, so copying starts at
                    // the value's first character: versao_db="3" gives "3".
                    int indexIni = linha.indexOf("versao_db=\"") + 11;
                    for (int i = indexIni; i < linha.length(); ++i) {
                        if (linha.charAt(i) == '"') {
                            break;
                        }
                        versao += linha.charAt(i);
                    }
                }

                // Same rule as the array-based screen copier: the whole line becomes the codigo
                // property, holding the file name minus .xml.
                if (linha.contains("<property name=\"codigo\">")) {
                    linha = "<property name=\"codigo\">" + arquivoProjeto.getName().replace(".xml", "") + "</property>";
                }
                if (linha.contains("<property name=\"codigo_tela\">")) {
                    int indexIni = linha.indexOf('>') + 1;
                    int indexFim = linha.indexOf("</property>");
                    String codigoTela = linha.substring(indexIni, indexFim);
                    if (!linha.contains("<property name=\"codigo_tela\"></property>")) {
                        boolean achou = false;
                        // Parallel-array lookup that stops at the first match.
                        for (int j = 0; j < telasSelecionadas.length; j++) {
                            if (codigoTela.equals(telasSelecionadas[j].replace(".xml", ""))) {
                                linha = linha.replace(" <property name=\"codigo_tela\">" + codigoTela, " <property name=\"codigo_tela\">" + nomeCodigos[j].replace(".xml", ""));
                                j = telasSelecionadas.length;
                                achou = true;
                            }
                        }
                        // Codes of unselected screens are blanked.
                        if (!achou) {
                            linha = linha.replace(" <property name=\"codigo_tela\">" + codigoTela, " <property name=\"codigo_tela\">");
                        }
                    }
                } else if (!linha.contains("<property name=\"icone\"></property>")) {
                    linha = linha.replace(" <property name=\"icone\">", " <property name=\"icone\">" + nomeCode + "/");
                }

                gravarArquivo(linha + System.getProperty("line.separator"), true, pathSaida);
                linha = leitorEntrada.readLine();
            }
            leitorEntrada.close();

            return versao;

        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

}
