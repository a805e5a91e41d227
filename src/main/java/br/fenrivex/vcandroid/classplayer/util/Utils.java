/*
 * Static helpers for an Android app cover three jobs: user feedback (toasts, dialogs, hiding the
 * keyboard), file and path string handling, and importing a zipped package. In the import, unzip
 * extracts the archive into a folder named after the package. verificarTelasExistentes returns an
 * array parallel to its input, which fits the telas/novoNomes pairs that replaceStringTelas and
 * replaceStringProjeto take when they write rewritten XML copies into a temporary folder. Shared
 * state is the static field arquivo, reused by every unzip call, and the ConstantsClass URL fields
 * written by setServerAddress.
 */
package br.fenrivex.vcandroid.classplayer.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class Utils {
    /**
     * Target file of the zip entry being extracted; being static, it is shared by all unzip calls
     * and keeps the last entry's path after a call returns.
     */
    static File arquivo;

    /**
     * Esconde o teclado do aparelho
     *
     * @param activity
     *            - activity que estará o teclado
     * @param view
     *            - view que vai gerenciar os metodos
     */
    public static void escondeTeclado(Activity activity, View view) {
        // Both arguments are checked because the keyboard is hidden through the view's window
        // token, which the activity's input method service needs.
        if (view != null && activity != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Uses the short toast duration; the context must be usable to build a Toast, which normally
     * means calling on the UI thread.
     */
    public static void showMessage(Context context, String mensagem) {
        Toast.makeText(context, mensagem, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posting to runOnUiThread lets background threads call this; only pressing Ok with kill set
     * ends the app's own process, while closing the dialog any other way leaves it running.
     */
    public static void showMessageDialog(final Activity context, final String mensagem, final boolean kill) {
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEUTRAL:
                                if (kill) {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(context)
                        .setMessage(mensagem)
                        .setNeutralButton("Ok", dialogClickListener).show();
            }
        });
    }

    /**
     * The dialog is only configured, not shown: the caller must call show() and later dismiss() on
     * the returned instance, which shows an indeterminate spinner.
     */
    public static ProgressDialog showDialogWait(Activity activity, String titulo, String mensagem) {
        ProgressDialog dialogWait = new ProgressDialog(activity);
        dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialogWait.setTitle(titulo);
        dialogWait.setMessage(mensagem);
        return dialogWait;
    }

    /**
     * Deletes depth-first, children before parents, because File.delete does not remove a
     * directory that still has entries; the given directory itself is removed too, and a plain
     * file path is simply deleted.
     */
    public static void limparDiretorio(File diretorio) {
        if (diretorio.isDirectory()) {
            File[] files = diretorio.listFiles();
            for (int i = 0; i < files.length; i++) {
                limparDiretorio(files[i]);
            }
        }
        diretorio.delete();
    }

    /**
     * A null NetworkInfo means there is no active network, so the result is false; a connection
     * still being set up counts as online.
     */
    public static boolean isOnline(ConnectivityManager cm) {
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Builds a new SimpleDateFormat on each call with the caller's pattern; a ParseException
     * yields null, so callers must check for null.
     */
    public static Date stringToDate(String data, String mask) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(mask);
            return new Date(sdf.parse(data).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copia o conteudo de um stream de entrada para um stream de saida
     *
     * @param is - stream de origem
     * @param os - stream de destino
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        // Copies in 1024-byte chunks until read returns -1; any exception ends the copy silently,
        // so a partial copy gives no signal, and neither stream is closed here.
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Pega apenas o nome do arquivo(evitando que pegue o caminho) tirando a extens&atilde;o. Exemplo:
     * se o 'c&oacute;digo' for .../conteudos/aula01.txt o metodo retornara aula01.
     *
     * @param caminho
     *            - path do arquivo
     * @return - o nome do arquivo sem extens&atilde;o.
     */
    public static String getNomeArquivoSemExtensao(String caminho) {
        String nome = "";
        // Starts five characters before the end to skip a dot plus a three-letter extension: for
        // "/conteudos/aula01.txt" (length 21) x starts at 16, the '1', and walks back to the '/'
        // at 10, giving "aula01".
        int x = ((caminho.length()) - 5);
        if (!caminho.isEmpty()) {
            while (x > 0) {
                if ((caminho.charAt(x) == '/') || (caminho.charAt(x) == '\\')) {
                    break;
                }
                nome = caminho.charAt(x) + nome;
                x--;
            }
        }
        return nome;
    }

    /**
     * Returns everything before the last '.', e.g. "/a/b/aula.png" gives "/a/b/aula"; if no dot is
     * found before index 0, i ends at 0 and the result is empty.
     */
    public static String getPathSemExtensao(String caminho) {
        int i = caminho.length() - 1;

        if (!caminho.isEmpty()) {
            while (i > 0 && caminho.charAt(i) != '.') i--;
        }

        return caminho.substring(0, i);
    }

    /**
     * Pega apenas o nome do arquivo(evitando que pegue o caminho) mantendo a extens&atilde;o. Exemplo:
     * se o 'c&oacute;digo' for .../conteudos/aula01.txt o metodo retornara aula01.txt.
     *
     * @param caminho
     *            - path do arquivo
     * @return - o nome do arquivo com extens&atilde;o.
     */
    public static String getNome(String caminho) {
        String nome = "";
        int x = ((caminho.length()) - 1);
        while (x > -1) {
            if ((caminho.charAt(x) == '/') || (caminho.charAt(x) == '\\')) {
                break;
            }
            nome = caminho.charAt(x) + nome;
            x--;
        }
        return nome;
    }

    /**
     * Collects characters after the last '.', without the dot: "aula.png" gives "png", while a
     * name with no dot is returned whole.
     */
    public static String getExtensao(String caminho) {
        String ex = "";
        int x = ((caminho.length()) - 1);
        while (x > -1) {
            if ((caminho.charAt(x) == '.')) {
                break;
            }
            ex = caminho.charAt(x) + ex;
            x--;
        }
        return ex;
    }

    /**
     * Extracts every entry under targetDirectory/<package name>, streaming each one through a temp
     * file, and returns the extracted paths except those under /telas/; canonical paths keep every
     * entry inside targetDirectory.
     */
    public static ArrayList<String> unzip(File zipFile,File targetDirectory, String nomePasta) throws IOException{
        final int BUFFER = 1024;
        ArrayList<String> caminhoArquivos = new ArrayList<>();
        ZipFile zfile = null;
        String nome = nomePasta;

        try {
            // The second check is needed because mkdirs can fail, and an existing plain file with
            // this name would pass exists() alone.
            if (!targetDirectory.exists()) targetDirectory.mkdirs();

            if (!targetDirectory.exists() || !targetDirectory.isDirectory())
                throw new IOException("O diretório " + targetDirectory.getName() + " não é um diretório válido");

            // The trailing separator stops a sibling such as "destino2" from passing the prefix
            // test against "destino".
            String diretorioCanonico = targetDirectory.getCanonicalPath() + File.separator;

            zfile = new ZipFile(zipFile);
            Enumeration<?> zfileEntries = zfile.entries();
            InputStream is;
            OutputStream os;

            // is and os are reset on each entry so the finally blocks close only this entry's
            // streams.
            while (zfileEntries.hasMoreElements()) {
                is = null;
                os = null;
                try {
                    // The folder name is the last path part of nomePasta without ".zip":
                    // "/sd/curso.zip" gives "curso"; it does not change between entries, so the
                    // result is the same on every iteration.
                    if (Utils.getNome(nomePasta).endsWith(".zip")) {
                        nome = Utils.getNome(nomePasta).substring(0, Utils.getNome(nomePasta).length() - 4);
                    } else {
                        nome = Utils.getNome(nomePasta);
                    }

                    ZipEntry entry = (ZipEntry) zfileEntries.nextElement();

                    // A first path segment other than "telas" is replaced by the folder name
                    // ("pkg/img/a.png" with nome "curso" becomes curso/img/a.png), while
                    // "telas/t1.xml" or a root entry "x.xml" is kept under it as
                    // curso/telas/t1.xml or curso/x.xml.
                    if (entry.getName().contains("/") && !entry.getName().substring(0, entry.getName().indexOf('/')).equals("telas")) {
                        arquivo = new File(targetDirectory, nome + entry.getName().substring(entry.getName().indexOf('/')));
                    } else {
                        arquivo = new File(targetDirectory, nome + "/" + entry.getName());
                    }
                    // Rejects entries such as "../x" whose resolved path leaves the target
                    // directory, aborting the whole extraction with a ZipException.
                    if (!arquivo.getCanonicalPath().startsWith(diretorioCanonico)) {
                        throw new ZipException("Entrada do zip fora do diretório de destino: " + entry.getName());
                    }
                    // Paths are recorded before the directory check, so directory entries outside
                    // /telas/ also appear in the returned list.
                    if(!arquivo.getPath().contains("/telas/")){
                        caminhoArquivos.add(arquivo.getPath());
                    }
                    // A new directory entry is only created; when the directory already exists,
                    // control falls through and the isDirectory test below skips it.
                    if (entry.isDirectory() && !arquivo.exists()) {
                        arquivo.mkdirs();
                        continue;
                    } else {
                        if (!arquivo.getParentFile().exists()) arquivo.getParentFile().mkdirs();
                    }

                    if (arquivo == null || arquivo.isDirectory()) {
                        continue;
                    }

                    // The temp name in the target's own folder, built from the current time down
                    // to milliseconds, keeps an existing file intact until the copied data is
                    // complete, and the rename stays within one directory.
                    String modified = new SimpleDateFormat("ddMMyyhhmmssSSS").format(new Date());
                    File temp = new File(arquivo.getParent() + "/tmp_" + modified);

                    int size;
                    byte[] buf = new byte[BUFFER];

                    // A negative read ends the loop; a zero-length read would end it too, since
                    // the test is > 0.
                    try {
                        is = zfile.getInputStream(entry);
                        os = new FileOutputStream(temp);
                        if (is == null) throw new ZipException("Erro ao ler a entrada do zip: " + entry.getName());

                        while ((size = is.read(buf)) > 0) {
                            os.write(buf, 0, size);
                        }
                        // Any path ending in "xml" in any case replaces the existing file
                        // directly, so XML screens never get a numbered copy.
                        if (arquivo.getPath().toUpperCase().endsWith("XML")) {
                            temp.renameTo(arquivo);
                        } else {
                            // Evitar sobrescrever arquivos com mesmo nome
                            if (arquivo.exists() && temp.length() != arquivo.length()) {
                                // Tries path_N.ext, where N is a number, until it finds a name
                                // that is free or a file of the same size as the new data; the
                                // first pass rebuilds the _1 name before num grows, so with a
                                // differing "a_1.png" present it checks a_1 twice and then a_2.
                                String nomeArquivo = arquivo.getAbsolutePath();
                                String path = getPathSemExtensao(nomeArquivo);
                                String extensao = getExtensao(nomeArquivo);
                                int num = 1;

                                String s_arquivo = path + '_' + num + "." + extensao;
                                File aux_arquivo = new File(s_arquivo);

                                while (aux_arquivo.exists() && aux_arquivo.length() != temp.length()) {
                                    s_arquivo = path + '_' + num + "." + extensao;
                                    aux_arquivo = new File(s_arquivo);
                                    num = num + 1;
                                }

                                temp.renameTo(new File(s_arquivo));
                                // The path recorded earlier for this entry is swapped for the
                                // numbered name so the returned list points at the file actually
                                // written.
                                int idx = caminhoArquivos.lastIndexOf(arquivo.getPath());
                                if (idx >= 0) caminhoArquivos.set(idx, s_arquivo);
                            } else {
                                // Reached when the target does not exist or already has the same
                                // size as the new data; the rename then replaces it.
                                temp.renameTo(arquivo);
                            }
                        }
                    } finally {
                        // Streams are closed per entry so handles do not pile up across a large
                        // archive; close errors are only logged.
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
                } finally {
                    // Also covers failures before the streams opened, such as the ZipException
                    // from the path check, when is and os are still null.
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
            // The ZipFile is closed on every exit, including exceptions thrown before any entry
            // was read.
            if (zfile != null) {
                try {
                    zfile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ERROR ZIP", String.valueOf(e.getStackTrace()));
                }
            }
        }

        return caminhoArquivos;
    }

    /**
     * @param input   - Arquivo que sera copiado.
     * @param destino - Diretorio de destino do arquivo.
     * @return verdadeiro - sempre, mesmo que ocorra erro na copia.
     */
    public static boolean copiaArquivo(InputStream input, String destino) {
        // Only the output stream is closed here; the caller still owns input and must close it.
        OutputStream output = null;
        try {
            output = new FileOutputStream(destino);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Metodo que grava um arquivo.
     *
     * @param texto    - texto do arquivo
     * @param add      - se sim adiciona a informacao no final do arquivo, se nao eh zerado e inserido novamente.
     * @param caminho- caminho onde esta o arquivo(ou onde ele sera criado);
     */
    private static void gravarArquivo(String texto, boolean add, String caminho) {
        try {
            // Drops one trailing '/' so the path names a file, not a directory; an empty path
            // makes charAt throw, which the catch below prints.
            if (caminho.charAt(caminho.length() - 1) == '/') {
                caminho = caminho.substring(0, caminho.length() - 1);
            }

            // With add false the file is truncated, which callers use to clear it before appending
            // line by line.
            FileWriter fw = new FileWriter(caminho, add);
            fw.write(texto);
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks, for each screen name, a name that does not clash with a file in caminhoTemp; with
     * sobrescrever true every name is kept as is.
     */
    public static String[] verificarTelasExistentes(String[] nomesTelas, boolean sobrescrever, String caminhoTemp){
        String[] novoNome = new String[nomesTelas.length];

        for (int i = 0; i < nomesTelas.length; i++) {
            File tela = new File(caminhoTemp+"/"+nomesTelas[i]);
            if (!tela.exists() || sobrescrever){
                novoNome[i] = nomesTelas[i];
            } else {
                // If "t1.xml" exists and no "t1_1.xml" exists, the result is "t1_1.xml"; an
                // existing numbered file of equal size is reused instead of skipped.
                File original = new File(tela.getAbsolutePath());
                String nomeArquivo = tela.getAbsolutePath();
                String path = getPathSemExtensao(nomeArquivo);
                String extensao = getExtensao(nomeArquivo);
                int num = 1;

                String s_arquivo = path + '_' + num + "." + extensao;
                File aux_arquivo = new File(s_arquivo);

                while (aux_arquivo.exists() && aux_arquivo.length() != original.length()) {
                    s_arquivo = path + '_' + num + "." + extensao;
                    aux_arquivo = new File(s_arquivo);
                    num = num + 1;
                }

                // Only the bare file name is stored, keeping the array index-aligned with
                // nomesTelas.
                novoNome[i] = aux_arquivo.getName();
            }
        }

        return novoNome;
    }

    /**
     * Writes a copy of file under the same name in caminhoTemp, rewriting screen links and
     * resource paths; returns false on an IOException, which can leave a partly written copy.
     */
    public static boolean replaceStringTelas(File file, String[] telas, String[] novoNomes, String projeto, String caminhoTemp) {
        BufferedReader leitor = null;
        try {
            leitor = new BufferedReader(new FileReader(file));
            String line;

            // The copy is truncated first because each later line is appended by reopening the
            // file through gravarArquivo.
            String nomeArquivo = caminhoTemp+"/"+Utils.getNome(file.getAbsolutePath());
            gravarArquivo("", false, nomeArquivo);
            // Only one of the three rewrites applies to a line, in the order codigo, link,
            // resource paths.
            while ((line = leitor.readLine()) != null) {
                // Substituir o <código></código>
                if (line.contains("<property name=\"codigo\">")){
                    // The whole line is replaced, so any indentation is dropped and the code
                    // becomes the file's own name without ".xml".
                    line = "<property name=\"codigo\">"+file.getName().replace(".xml","")+"</property>";
                } else
                    // Substituir o <link></link>
                    if (line.contains("<property name=\"link\">")) {
                        // Reads the value between the first '>' and "</property>", so the property
                        // must be the first tag on the line and closed on it.
                        String codTela = line.substring(line.indexOf('>') + 1, line.indexOf("</property>"));

                        // The new name is looked up by position: telas[i] maps to novoNomes[i],
                        // both compared without ".xml".
                        if (!line.contains("<property name=\"link\"></property>")) {
                            String carac = "";
                            for (int i = 0; i < telas.length; i++) {
                                if (codTela.equals(telas[i].replace(".xml",""))) {
                                    carac = novoNomes[i].replace(".xml","");
                                    break;
                                }
                            }

                            // A link not found in telas leaves carac empty, so the line loses its
                            // value: " <property name="link">t9" becomes " <property
                            // name="link">".
                            if (!codTela.equals(carac)) {
                                line = line.replace(" <property name=\"link\">" + codTela, " <property name=\"link\">" + carac);
                            }
                        }
                    } else
                        // Substituir o <som></som>, <caminho></caminho>, <imagem></imagem>, <imagem_soltar></imagem_soltar>, <arquivo></arquivo>, <filme_tela></filme_tela>, <imagem_letra></imagem_letra>, <programa></programa> e <arquivo_externo></arquivo_externo>
                        if (!(line.contains("<property name=\"som\"></property>")
                        ||    line.contains("<property name=\"caminho\"></property>")
                        ||    line.contains("<property name=\"imagem\"></property>")
                        ||    line.contains("<property name=\"imagem_soltar\"></property>")
                        ||    line.contains("<property name=\"arquivo\"></property>")
                        ||    line.contains("<property name=\"filme_tela\"></property>")
                        ||    line.contains("<property name=\"imagem_letra\"></property>")
                        ||    line.contains("<property name=\"programa\"></property>")
                        ||    line.contains("<property name=\"arquivo_externo\"> ")
                        ||    line.contains("<property name=\"arquivo_externo\"></property>"))) {
                            // Prefixes the project folder to non-empty resource values, e.g. "
                            // <property name="imagem">fundo.png" with projeto "curso" becomes "
                            // <property name="imagem">curso/fundo.png"; the match needs one space
                            // before the tag.
                            line = line.replace(" <property name=\"som\">", " <property name=\"som\">" + projeto + "/");
                            line = line.replace(" <property name=\"caminho\">", " <property name=\"caminho\">" + projeto + "/");
                            line = line.replace(" <property name=\"imagem\">", " <property name=\"imagem\">" + projeto + "/");
                            line = line.replace(" <property name=\"imagem_soltar\">", " <property name=\"imagem_soltar\">" + projeto + "/");
                            line = line.replace(" <property name=\"arquivo\">", " <property name=\"arquivo\">" + projeto + "/");
                            line = line.replace(" <property name=\"filme_tela\">", " <property name=\"filme_tela\">" + projeto + "/");
                            line = line.replace(" <property name=\"imagem_letra\">", " <property name=\"imagem_letra\">" + projeto + "/");
                            line = line.replace(" <property name=\"programa\">", " <property name=\"programa\">" + projeto + "/");
                            line = line.replace(" <property name=\"arquivo_externo\">", " <property name=\"arquivo_externo\">" + projeto + "/");
                    }

                // Writes each line back with the platform line separator, whatever ending the
                // source used.
                gravarArquivo(line + System.getProperty("line.separator"), true, nomeArquivo);
            }

            leitor.close();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (leitor != null) {
                try {
                    leitor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes a rewritten copy into caminhoTemp, mapping codigo_tela values to new screen names and
     * prefixing icone paths, and returns the versao_db value found, or an empty string on an
     * IOException.
     */
    public static String replaceStringProjeto(File file, String[] telas, String[] novoNomes, String caminhoTemp, String projeto) {
        String versao_db = "";
        BufferedReader leitor = null;
        try {
            leitor = new BufferedReader(new FileReader(file));
            String line;

            String nomeArquivo = caminhoTemp+"/"+Utils.getNome(file.getAbsolutePath());
            gravarArquivo("", false, nomeArquivo);

            // Every line with versao_db adds its value to versao_db, so two such lines give their
            // values joined: "1" and "2" give "12".
            while ((line = leitor.readLine()) != null) {
                if (line.contains("versao_db=\"")) {
                    // Extrai o valor do atributo versao_db
                    int i;
                    // Copies characters up to the closing quote or the end of the line, so an
                    // unclosed value runs to the end of the line.
                    for (i = (line.indexOf("versao_db=\"")+"versao_db=\"".length()); i < line.length() && line.charAt(i) != '\"'; i++) {
                        versao_db += line.charAt(i);
                    }
                }

                // Replaced whole, without indentation, by the file's name without ".xml"; the
                // codigo_tela and icone checks below then run on the new line.
                if (line.contains("<property name=\"codigo\">")){
                    line = "<property name=\"codigo\">"+file.getName().replace(".xml","")+"</property>";
                }

                // codigo_tela is mapped exactly as link is in replaceStringTelas: positional
                // lookup in telas, and a value not found is cleared.
                if (line.contains("<property name=\"codigo_tela\">")) {
                    String codTela = line.substring(
                            line.indexOf('>') + 1, line.indexOf("</property>"));

                    if (!line.contains("<property name=\"codigo_tela\"></property>")) {
                        String carac = "";
                        for (int i = 0; i < telas.length; i++) {
                            if (codTela.equals(telas[i].replace(".xml",""))) {
                                carac = novoNomes[i].replace(".xml","");
                                break;
                            }
                        }

                        if (!codTela.equals(carac)) {
                            line = line.replace(" <property name=\"codigo_tela\">" + codTela, " <property name=\"codigo_tela\">" + carac);
                        }
                    }
                } else if (!line.contains("<property name=\"icone\"></property>")) {
                    // Only a non-empty icone value gets the project prefix, and only when written
                    // with one space before the tag.
                    line = line.replace(" <property name=\"icone\">", " <property name=\"icone\">"+projeto+"/");
                }

                //Grava nova linha
                gravarArquivo(line + System.getProperty("line.separator"), true, nomeArquivo);
            }
            // The reader is closed here and again in finally; the second close does nothing.
            leitor.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (leitor != null) {
                try {
                    leitor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return versao_db;
    }

    /**
     * Atualiza o endereço do servidor
     * @param address - endereço do servidor; se vazio, usa o endereço padrão
     */
    public static void setServerAddress(String address) {
        // A null or blank address falls back to the default host.
        if (address == null || address.trim().isEmpty()) {
            address = "servidor.example";
        }
        // URL_SCRIPT_PHP is built from URL_SERVIDOR, so the server URL must be set first, and both
        // change for all later readers of ConstantsClass.
        ConstantsClass.URL_SERVIDOR = "http://"+address+"/bridge/20150703";
        ConstantsClass.URL_SCRIPT_PHP = ConstantsClass.URL_SERVIDOR+"/thor.php";
    }
}
