package br.fenrivex.vcandroid.classplayer.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import br.fenrivex.vcandroid.classplayer.FrmCarregaCoordenadas;
import br.fenrivex.vcandroid.classplayer.FrmEnviaMapaCompleto;
import br.fenrivex.vcandroid.classplayer.ProjetoProp;
import br.fenrivex.vcandroid.classplayer.R;
import br.fenrivex.vcandroid.classplayer.VClassDB;
import br.fenrivex.vcandroid.classplayer.XmlReader;
import br.fenrivex.vcandroid.classplayer.entidades.LocalizacaoSimplificada;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosListaLista;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Route;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class UtilClass {
    /** Name of the player's root folder on the device's storage. */
    public static final String CAMINHO_RAIZ = "classjava";

    /**
     * Version of the geolocation protocol this player speaks. The geo server's table versao (row
     * with origem 'geolocaliza') must hold the same number.
     */
    private static final int VERSAO_GEOLOCALIZACAO = 11;

    /**
     * Time limit, in milliseconds, of the JSON requests (connect, read and write each).
     */
    private static final long TEMPO_PADRAO = 60000;

    private static final MediaType TIPO_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Results for the request listeners are delivered here, on the main thread, so the callers
     * can touch their views.
     */
    private static final Handler principal = new Handler(Looper.getMainLooper());

    private static final Random sorteio = new Random();

    /**
     * Shared client: every request builds on it, so they share the connection pool and threads.
     */
    private static OkHttpClient clienteBase;

    /**
     * Application context kept from the last call that received one. The upload without an
     * activity uses it to read the proxy settings.
     */
    private static Context contextoApp;

    /**
     * The progress dialog shown by iniciarProgress, and the activity that opened it.
     */
    private static ProgressDialog progresso;
    private static Activity donoProgresso;

    /**
     * Properties (and nested elements) of the project and screen XML whose value is a file.
     */
    private static final String[] PROPRIEDADES_ARQUIVO = {"imagem", "programa", "som", "imagem_letra", "caminho",
            "filme_tela", "arquivo", "imagem_soltar", "arquivo_externo", "icone"};

    /**
     * Base names of the option images bundled in assets/testevest.
     */
    private static final String[] OPCOES_TESTE_VEST = {"opt0svg", "opt0svgbranco", "opt1svg", "opt1svgbranco"};

    //------------------------------------------------------------------------------------------
    // Diálogos

    /**
     * Mostra um aviso com um botão que apenas fecha o diálogo
     */
    public static AlertDialog exibeDialogOk(int titulo, int mensagem, int botao, Context context) {
        return montaDialogo(context, context.getString(titulo), context.getString(mensagem), null,
                0, null, 0, null, botao, null, null);
    }

    public static AlertDialog exibeDialogOk(int titulo, String mensagem, int botao, Context context) {
        return montaDialogo(context, context.getString(titulo), mensagem, null,
                0, null, 0, null, botao, null, null);
    }

    public static AlertDialog exibeDialogOk(String titulo, String mensagem, int botao, Context context) {
        return montaDialogo(context, titulo, mensagem, null,
                0, null, 0, null, botao, null, null);
    }

    /**
     * Mostra um aviso com um botão; o listener (pode ser null) é chamado quando o botão é tocado
     */
    public static AlertDialog exibeDialogOk(int titulo, int mensagem, int botao, Activity act,
                                            DialogInterface.OnClickListener listener) {
        return montaDialogo(act, act.getString(titulo), act.getString(mensagem), null,
                0, null, 0, null, botao, listener, null);
    }

    public static AlertDialog exibeDialogOk(int titulo, String mensagem, int botao, Activity act,
                                            DialogInterface.OnClickListener listener) {
        return montaDialogo(act, act.getString(titulo), mensagem, null,
                0, null, 0, null, botao, listener, null);
    }

    /**
     * Mostra a view (foto, campo de texto, data...) no corpo do diálogo, com um botão
     */
    public static AlertDialog exibeDialogOk(String titulo, View view, int botao, Activity act,
                                            DialogInterface.OnClickListener listener) {
        return montaDialogo(act, titulo, null, view,
                0, null, 0, null, botao, listener, null);
    }

    /**
     * Diálogo com a view no corpo, o botão negativo (botaoNegativo) e o positivo (botaoPositivo).
     * Os dois botões não têm ação própria: onShow recebe o diálogo e troca o tratamento dos
     * cliques, de modo que o diálogo só fecha quando o chamador quiser.
     */
    public static AlertDialog exibeDialogOk(Activity act, int titulo, int botaoNegativo, int botaoPositivo,
                                            View view, DialogInterface.OnShowListener onShow) {
        return montaDialogo(act, act.getString(titulo), null, view,
                botaoNegativo, null, 0, null, botaoPositivo, null, onShow);
    }

    /**
     * Pergunta com dois botões: o primeiro (positivo, ex. "Sim") chama listenerSim e o segundo
     * (negativo, ex. "Não") chama listenerNao. Qualquer listener pode ser null.
     */
    public static AlertDialog exibeDialogOk(int titulo, String mensagem, int botaoSim, int botaoNao, Activity act,
                                            DialogInterface.OnClickListener listenerSim,
                                            DialogInterface.OnClickListener listenerNao) {
        return montaDialogo(act, act.getString(titulo), mensagem, null,
                botaoNao, listenerNao, 0, null, botaoSim, listenerSim, null);
    }

    public static AlertDialog exibeDialogOk(String titulo, String mensagem, int botaoSim, int botaoNao, Activity act,
                                            DialogInterface.OnClickListener listenerSim,
                                            DialogInterface.OnClickListener listenerNao) {
        return montaDialogo(act, titulo, mensagem, null,
                botaoNao, listenerNao, 0, null, botaoSim, listenerSim, null);
    }

    public static AlertDialog exibeDialogOk(String titulo, View view, int botaoSim, int botaoNao, Activity act,
                                            DialogInterface.OnClickListener listenerSim,
                                            DialogInterface.OnClickListener listenerNao) {
        return montaDialogo(act, titulo, null, view,
                botaoNao, listenerNao, 0, null, botaoSim, listenerSim, null);
    }

    /**
     * Diálogo com a view e três botões; os listeners seguem a ordem dos textos: negativo, neutro e
     * positivo
     */
    public static AlertDialog exibeDialogOk(String titulo, View view, int botaoNegativo, int botaoNeutro,
                                            int botaoPositivo, Activity act,
                                            DialogInterface.OnClickListener listenerNegativo,
                                            DialogInterface.OnClickListener listenerNeutro,
                                            DialogInterface.OnClickListener listenerPositivo) {
        return montaDialogo(act, titulo, null, view,
                botaoNegativo, listenerNegativo, botaoNeutro, listenerNeutro, botaoPositivo, listenerPositivo, null);
    }

    /**
     * Mostra uma lista de opções; o listener recebe a posição da opção escolhida
     */
    public static void exibeDialogItems(Activity act, int titulo, CharSequence[] itens,
                                        DialogInterface.OnClickListener listener) {
        exibeDialogItems(act, act.getString(titulo), itens, listener);
    }

    public static void exibeDialogItems(final Activity act, final String titulo, final CharSequence[] itens,
                                        final DialogInterface.OnClickListener listener) {
        naThreadPrincipal(new Callable<Void>() {
            @Override
            public Void call() {
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                builder.setTitle(titulo);
                builder.setItems(itens, listener);
                AlertDialog dialogo = builder.create();
                mostra(act, dialogo);
                return null;
            }
        });
    }

    /**
     * Builds and shows every dialog of exibeDialogOk. A button whose text id is 0 is left out. The
     * dialog is built on the main thread even when the caller runs on another one (the okhttp
     * callbacks of the callers, for instance), and is returned already shown.
     */
    private static AlertDialog montaDialogo(final Context context, final CharSequence titulo,
                                            final CharSequence mensagem, final View view,
                                            final int botaoNegativo, final DialogInterface.OnClickListener listenerNegativo,
                                            final int botaoNeutro, final DialogInterface.OnClickListener listenerNeutro,
                                            final int botaoPositivo, final DialogInterface.OnClickListener listenerPositivo,
                                            final DialogInterface.OnShowListener onShow) {
        return naThreadPrincipal(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(titulo);
                if (mensagem != null) {
                    builder.setMessage(mensagem);
                }
                if (view != null) {
                    builder.setView(view);
                }
                if (botaoPositivo != 0) {
                    builder.setPositiveButton(botaoPositivo, listenerPositivo);
                }
                if (botaoNeutro != 0) {
                    builder.setNeutralButton(botaoNeutro, listenerNeutro);
                }
                if (botaoNegativo != 0) {
                    builder.setNegativeButton(botaoNegativo, listenerNegativo);
                }
                // When a button carries an action, the dialog can only be left through the
                // buttons, so the action is never skipped by the back key.
                builder.setCancelable(listenerPositivo == null && listenerNeutro == null
                        && listenerNegativo == null && onShow == null);
                AlertDialog dialogo = builder.create();
                if (onShow != null) {
                    dialogo.setOnShowListener(onShow);
                }
                mostra(context, dialogo);
                return dialogo;
            }
        });
    }

    /**
     * Shows the dialog unless its activity is already finishing (showing it then would throw).
     */
    private static void mostra(Context context, AlertDialog dialogo) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            dialogo.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs tarefa on the main thread and returns its result. Called on the main thread it runs
     * right away; from another thread it waits for the main thread to run it.
     */
    private static <T> T naThreadPrincipal(Callable<T> tarefa) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return tarefa.call();
            }
            FutureTask<T> futura = new FutureTask<T>(tarefa);
            principal.post(futura);
            return futura.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //------------------------------------------------------------------------------------------
    // Progresso

    /**
     * Abre o diálogo de espera com a mensagem. Se já houver um aberto para a mesma activity, só
     * troca a mensagem.
     */
    public static void iniciarProgress(final Activity act, final String mensagem) {
        naThreadPrincipal(new Callable<Void>() {
            @Override
            public Void call() {
                if (progresso != null && donoProgresso == act && progresso.isShowing()) {
                    progresso.setMessage(mensagem);
                    return null;
                }
                fechaProgresso();
                if (act.isFinishing()) {
                    return null;
                }
                ProgressDialog novo = new ProgressDialog(act);
                novo.setMessage(mensagem);
                novo.setCancelable(false);
                try {
                    novo.show();
                    progresso = novo;
                    donoProgresso = act;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Fecha o diálogo de espera aberto por iniciarProgress para esta activity. Retorna true quando
     * havia um diálogo aberto e ele foi fechado; false quando não havia nenhum (já fechado, ou de
     * outra activity) ou quando a activity já não pode fechá-lo.
     */
    public static boolean finalizarProgress(final Activity act) {
        Boolean fechou = naThreadPrincipal(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (progresso == null || donoProgresso != act) {
                    return false;
                }
                return fechaProgresso();
            }
        });
        return fechou != null && fechou;
    }

    /**
     * Troca a mensagem do diálogo de espera da activity, se ele estiver aberto
     */
    public static void setMessageProgress(final Activity act, final String mensagem) {
        naThreadPrincipal(new Callable<Void>() {
            @Override
            public Void call() {
                if (progresso != null && donoProgresso == act && progresso.isShowing()) {
                    progresso.setMessage(mensagem);
                }
                return null;
            }
        });
    }

    /**
     * Dismisses the current progress dialog (main thread only). True when it was showing and got
     * dismissed.
     */
    private static boolean fechaProgresso() {
        boolean fechou = false;
        if (progresso != null) {
            try {
                if (progresso.isShowing()) {
                    progresso.dismiss();
                    fechou = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        progresso = null;
        donoProgresso = null;
        return fechou;
    }

    //------------------------------------------------------------------------------------------
    // Imagens

    /**
     * Lê a imagem reduzida para perto de largura x altura (fator de redução inSampleSize), como
     * bitmap mutável ARGB_8888. Retorna null quando o arquivo não é uma imagem legível.
     */
    public static Bitmap bmpRecalculado(Context context, String arquivo, int largura, int altura) {
        BitmapFactory.Options opcoes = new BitmapFactory.Options();
        // The first pass reads only the dimensions.
        opcoes.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(arquivo, opcoes);
        opcoes.inSampleSize = fatorReducao(opcoes, largura, altura);
        opcoes.inJustDecodeBounds = false;
        return copiaMutavel(BitmapFactory.decodeFile(arquivo, opcoes));
    }

    /**
     * Igual a bmpRecalculado, lendo a imagem de um stream (imagem baixada do servidor)
     */
    public static Bitmap bmpRecalculadoUrl(InputStream entrada, int largura, int altura) {
        byte[] dados;
        try {
            dados = leTudo(entrada);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // A stream can be read only once, so both passes decode the bytes kept in memory.
        BitmapFactory.Options opcoes = new BitmapFactory.Options();
        opcoes.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(dados, 0, dados.length, opcoes);
        opcoes.inSampleSize = fatorReducao(opcoes, largura, altura);
        opcoes.inJustDecodeBounds = false;
        return copiaMutavel(BitmapFactory.decodeByteArray(dados, 0, dados.length, opcoes));
    }

    /**
     * Sobrepõe sobre à imagem base, as duas esticadas para largura x altura
     */
    public static Bitmap overlay(int largura, int altura, Bitmap base, Bitmap sobre) {
        Bitmap resultado = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultado);
        Rect destino = new Rect(0, 0, largura, altura);
        if (base != null) {
            canvas.drawBitmap(base, new Rect(0, 0, base.getWidth(), base.getHeight()), destino, null);
        }
        if (sobre != null) {
            canvas.drawBitmap(sobre, new Rect(0, 0, sobre.getWidth(), sobre.getHeight()), destino, null);
        }
        return resultado;
    }

    /**
     * Same rule as FiguraProp.calculaTamanho: the smaller side of the image over the requested
     * size, e.g. 400 x 200 asked at 50 x 50 gives 4. An image within the size keeps 1.
     */
    private static int fatorReducao(BitmapFactory.Options opcoes, int largura, int altura) {
        int fator = 1;
        if (largura > 0 && altura > 0 && (opcoes.outHeight > altura || opcoes.outWidth > largura)) {
            if (opcoes.outWidth > opcoes.outHeight) {
                fator = Math.round((float) opcoes.outHeight / (float) altura);
            } else {
                fator = Math.round((float) opcoes.outWidth / (float) largura);
            }
        }
        return Math.max(1, fator);
    }

    private static Bitmap copiaMutavel(Bitmap lido) {
        if (lido == null) {
            return null;
        }
        Bitmap copia = lido.copy(Bitmap.Config.ARGB_8888, true);
        lido.recycle();
        return copia;
    }

    //------------------------------------------------------------------------------------------
    // Arquivos e pastas

    /**
     * Copia o arquivo origem para destino (sobrescreve)
     */
    public static void copyFile(File origem, File destino) throws IOException {
        FileInputStream entrada = new FileInputStream(origem);
        try {
            FileOutputStream saida = new FileOutputStream(destino);
            try {
                transfere(entrada.getChannel(), saida.getChannel());
            } finally {
                saida.close();
            }
        } finally {
            entrada.close();
        }
    }

    /**
     * Copia o arquivo para o canal (aberto e fechado por quem chama, ex. um documento do SAF)
     */
    public static void copyFile(File origem, FileChannel destino) throws IOException {
        FileInputStream entrada = new FileInputStream(origem);
        try {
            transfere(entrada.getChannel(), destino);
        } finally {
            entrada.close();
        }
    }

    /**
     * Copia o conteúdo do canal (aberto e fechado por quem chama) para o arquivo
     */
    public static void copyFile(FileChannel origem, File destino) throws IOException {
        FileOutputStream saida = new FileOutputStream(destino);
        try {
            FileChannel canal = saida.getChannel();
            long copiados = 0;
            long lidos;
            // The source size may be unknown (a document channel), so transferFrom runs until it
            // moves nothing more.
            while ((lidos = canal.transferFrom(origem, copiados, 1024 * 1024)) > 0) {
                copiados += lidos;
            }
        } finally {
            saida.close();
        }
    }

    private static void transfere(FileChannel origem, FileChannel destino) throws IOException {
        long tamanho = origem.size();
        long copiados = 0;
        while (copiados < tamanho) {
            long passou = origem.transferTo(copiados, tamanho - copiados, destino);
            if (passou <= 0) {
                break;
            }
            copiados += passou;
        }
    }

    /**
     * Grava a entrada atual do zip em pasta + nome da entrada (uma pasta é apenas criada). O
     * stream não é fechado, para que quem chama passe à entrada seguinte.
     */
    public static void copiarArquivo(ZipInputStream zis, ZipEntry entrada, String pasta) throws IOException {
        if (!pasta.endsWith("/")) {
            pasta += "/";
        }
        File destino = new File(pasta + entrada.getName());
        String raiz = new File(pasta).getCanonicalPath() + File.separator;
        if (!destino.getCanonicalPath().startsWith(raiz)) {
            throw new IOException("Entrada fora da pasta de destino: " + entrada.getName());
        }
        if (entrada.isDirectory()) {
            destino.mkdirs();
            return;
        }
        File pai = destino.getParentFile();
        if (pai != null && !pai.exists()) {
            pai.mkdirs();
        }
        FileOutputStream saida = new FileOutputStream(destino);
        try {
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = zis.read(buffer)) > -1) {
                saida.write(buffer, 0, lidos);
            }
        } finally {
            saida.close();
        }
    }

    /**
     * Acrescenta ao zip o arquivo do caminho, com o nome base + nome do arquivo. Uma pasta entra
     * com todo o seu conteúdo, dentro de base + nome da pasta + "/".
     */
    public static void zipArquivo(ZipOutputStream zos, String caminho, String base) throws IOException {
        File arquivo = new File(caminho);
        if (arquivo.isDirectory()) {
            String pasta = base + arquivo.getName() + "/";
            zos.putNextEntry(new ZipEntry(pasta));
            zos.closeEntry();
            File[] filhos = arquivo.listFiles();
            if (filhos != null) {
                for (File filho : filhos) {
                    zipArquivo(zos, filho.getAbsolutePath(), pasta);
                }
            }
            return;
        }
        FileInputStream entrada = new FileInputStream(arquivo);
        try {
            zos.putNextEntry(new ZipEntry(base + arquivo.getName()));
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = entrada.read(buffer)) > -1) {
                zos.write(buffer, 0, lidos);
            }
            zos.closeEntry();
        } finally {
            entrada.close();
        }
    }

    /**
     * Cria a pasta (e as pastas acima dela que faltarem). Retorna true se ela existe ao final.
     */
    public static boolean criaDir(String caminho) {
        File pasta = new File(caminho);
        if (pasta.isDirectory()) {
            return true;
        }
        return pasta.mkdirs();
    }

    /**
     * Apaga a pasta com todo o seu conteúdo
     */
    public static void deleteDirectory(File pasta) {
        File[] filhos = pasta.listFiles();
        if (filhos != null) {
            for (File filho : filhos) {
                if (filho.isDirectory()) {
                    deleteDirectory(filho);
                } else {
                    filho.delete();
                }
            }
        }
        pasta.delete();
    }

    /**
     * Nome do arquivo no fim do caminho ("/a/b/tela.xml" dá "tela.xml"); aceita "/" e "\"
     */
    public static String nomeArquivo(String caminho) {
        int barra = Math.max(caminho.lastIndexOf('/'), caminho.lastIndexOf('\\'));
        return caminho.substring(barra + 1);
    }

    /**
     * Nome sem a extensão ("tela.xml" dá "tela"); sem ponto, o nome volta inteiro
     */
    public static String tiraExt(String nome) {
        int ponto = nome.lastIndexOf('.');
        int barra = Math.max(nome.lastIndexOf('/'), nome.lastIndexOf('\\'));
        if (ponto <= barra) {
            return nome;
        }
        return nome.substring(0, ponto);
    }

    /**
     * Pasta do caminho, com a barra final ("/a/b/tela.xml" dá "/a/b/")
     */
    public static String getLastPath(String caminho) {
        int barra = Math.max(caminho.lastIndexOf('/'), caminho.lastIndexOf('\\'));
        return caminho.substring(0, barra + 1);
    }

    /**
     * Primeiro caminho livre pasta + prefixo + número + extensão, contando de 1 ("t1_1.xml",
     * "t1_2.xml"...)
     */
    public static String getNomeArq(String pasta, String prefixo, String extensao) {
        int numero = 1;
        String nome = pasta + prefixo + numero + extensao;
        while (new File(nome).exists()) {
            numero++;
            nome = pasta + prefixo + numero + extensao;
        }
        return nome;
    }

    /**
     * Separa a lista de extensões do filtro (".jpg;.png") em um vetor. Um filtro vazio dá um
     * único elemento "", que aceita qualquer arquivo.
     */
    public static Vector<String> getVetExt(String extensoes) {
        Vector<String> vetor = new Vector<String>();
        for (String ext : extensoes.split(";")) {
            if (!ext.trim().isEmpty()) {
                vetor.add(ext.trim());
            }
        }
        if (vetor.isEmpty()) {
            vetor.add("");
        }
        return vetor;
    }

    /**
     * Locais de armazenamento disponíveis: primeiro o armazenamento externo padrão, depois os
     * cartões e unidades montados que o app consegue ler (lidos de /proc/mounts)
     */
    public static List<String> getExternalMounts() {
        List<String> locais = new ArrayList<String>();
        String padrao = Environment.getExternalStorageDirectory().getAbsolutePath();
        locais.add(padrao);
        try {
            BufferedReader leitor = new BufferedReader(new FileReader("/proc/mounts"));
            try {
                String linha;
                while ((linha = leitor.readLine()) != null) {
                    String[] partes = linha.split("\\s+");
                    if (partes.length < 3) {
                        continue;
                    }
                    // Spaces in mount points are written as \040.
                    String ponto = partes[1].replace("\\040", " ");
                    String tipo = partes[2].toLowerCase();
                    if (!ponto.startsWith("/storage/") && !ponto.startsWith("/mnt/")) {
                        continue;
                    }
                    if (!(tipo.equals("vfat") || tipo.equals("exfat") || tipo.equals("texfat") || tipo.equals("sdfat")
                            || tipo.equals("ntfs") || tipo.equals("fuse") || tipo.equals("fuseblk")
                            || tipo.equals("sdcardfs"))) {
                        continue;
                    }
                    // The emulated internal storage and the system's own mounts are not choices.
                    if (ponto.contains("emulated") || ponto.contains("/self") || ponto.contains("/secure")
                            || ponto.contains("/asec") || ponto.contains("/obb") || ponto.contains("/runtime")
                            || ponto.contains("/user") || ponto.contains("/media_rw")) {
                        continue;
                    }
                    File pasta = new File(ponto);
                    if (pasta.isDirectory() && pasta.canRead() && !locais.contains(ponto)
                            && !pasta.getCanonicalPath().equals(new File(padrao).getCanonicalPath())) {
                        locais.add(ponto);
                    }
                }
            } finally {
                leitor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return locais;
    }

    /**
     * Lê todo o stream como texto no charset informado (e fecha o stream)
     */
    public static String convert(InputStream entrada, Charset charset) throws IOException {
        StringBuilder texto = new StringBuilder();
        Reader leitor = new InputStreamReader(entrada, charset);
        try {
            char[] buffer = new char[4096];
            int lidos;
            while ((lidos = leitor.read(buffer)) > -1) {
                texto.append(buffer, 0, lidos);
            }
        } finally {
            leitor.close();
        }
        return texto.toString();
    }

    private static byte[] leTudo(InputStream entrada) throws IOException {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int lidos;
        while ((lidos = entrada.read(buffer)) > -1) {
            saida.write(buffer, 0, lidos);
        }
        return saida.toByteArray();
    }

    //------------------------------------------------------------------------------------------
    // XML de projetos e telas

    /**
     * Código de página do arquivo XML: o valor de encoding da declaração &lt;?xml ...?&gt;; sem
     * declaração, "UTF-8" para um arquivo com marca BOM ou com texto UTF-8 válido e "ISO-8859-1"
     * para os demais. Retorna "" quando o arquivo não pode ser lido.
     */
    public static String getPgCodigo(String arquivo) {
        return getPgCodigo(new File(arquivo));
    }

    public static String getPgCodigo(File arquivo) {
        byte[] dados;
        try {
            FileInputStream entrada = new FileInputStream(arquivo);
            try {
                dados = leTudo(entrada);
            } finally {
                entrada.close();
            }
        } catch (IOException e) {
            return "";
        }
        if (dados.length >= 3 && (dados[0] & 0xFF) == 0xEF && (dados[1] & 0xFF) == 0xBB && (dados[2] & 0xFF) == 0xBF) {
            return "UTF-8";
        }
        // The declaration is plain ASCII, so reading the start as ISO-8859-1 is enough to find it.
        String inicio = new String(dados, 0, Math.min(dados.length, 512), Charset.forName("ISO-8859-1"));
        Matcher declaracao = Pattern.compile("<\\?xml[^>]*encoding\\s*=\\s*[\"']([^\"']+)[\"']").matcher(inicio);
        if (declaracao.find()) {
            return declaracao.group(1).trim();
        }
        return utf8Valido(dados) ? "UTF-8" : "ISO-8859-1";
    }

    /**
     * True when the bytes form valid UTF-8 (pure ASCII included).
     */
    private static boolean utf8Valido(byte[] dados) {
        int i = 0;
        while (i < dados.length) {
            int b = dados[i] & 0xFF;
            int seguintes;
            if (b < 0x80) {
                seguintes = 0;
            } else if (b >= 0xC2 && b <= 0xDF) {
                seguintes = 1;
            } else if (b >= 0xE0 && b <= 0xEF) {
                seguintes = 2;
            } else if (b >= 0xF0 && b <= 0xF4) {
                seguintes = 3;
            } else {
                return false;
            }
            if (i + seguintes >= dados.length && seguintes > 0) {
                return false;
            }
            for (int k = 1; k <= seguintes; k++) {
                if ((dados[i + k] & 0xC0) != 0x80) {
                    return false;
                }
            }
            i += seguintes + 1;
        }
        return true;
    }

    /**
     * Troca o código gravado no arquivo (a primeira &lt;property name="codigo"&gt;, a da seção de
     * propriedades da tela ou do projeto) por codigo
     */
    public static void alteraCodObjTela(File arquivo, String codigo) {
        String pgCodigo = codigoOuPadrao(arquivo);
        try {
            Vector<String> linhas = leLinhas(arquivo, pgCodigo);
            Pattern padrao = Pattern.compile("(<property name=\"codigo\">)(.*?)(</property>)");
            for (int i = 0; i < linhas.size(); i++) {
                Matcher m = padrao.matcher(linhas.elementAt(i));
                if (m.find()) {
                    linhas.setElementAt(linhas.elementAt(i).substring(0, m.start()) + m.group(1) + codigo
                            + m.group(3) + linhas.elementAt(i).substring(m.end()), i);
                    break;
                }
            }
            gravaLinhas(arquivo, pgCodigo, linhas);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Troca os links para a tela antigo (&lt;property name="link"&gt;antigo&lt;/property&gt;) por
     * links para a tela novo
     */
    public static void alteraLinkObjTela(File arquivo, String antigo, String novo) {
        if (!arquivo.exists()) {
            return;
        }
        String pgCodigo = codigoOuPadrao(arquivo);
        try {
            Vector<String> linhas = leLinhas(arquivo, pgCodigo);
            Pattern padrao = Pattern.compile("(<property name=\"link\">)(.*?)(</property>)");
            boolean alterou = false;
            for (int i = 0; i < linhas.size(); i++) {
                String linha = linhas.elementAt(i);
                Matcher m = padrao.matcher(linha);
                StringBuffer nova = new StringBuffer();
                boolean trocou = false;
                while (m.find()) {
                    // Screen files are stored in lower case, so the link is compared ignoring case.
                    if (m.group(2).trim().equalsIgnoreCase(antigo)) {
                        m.appendReplacement(nova, Matcher.quoteReplacement(m.group(1) + novo + m.group(3)));
                        trocou = true;
                    }
                }
                if (trocou) {
                    m.appendTail(nova);
                    linhas.setElementAt(nova.toString(), i);
                    alterou = true;
                }
            }
            if (alterou) {
                gravaLinhas(arquivo, pgCodigo, linhas);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Aponta os arquivos usados pela tela ou pelo projeto (imagem, som, arquivo, caminho...) para
     * a pasta do projeto importado: cada valor passa a ser pasta + nome do arquivo em minúsculas,
     * como os arquivos são gravados na importação. Endereços da web ficam como estão. Retorna
     * quantos objetos do tipo tipoObj o arquivo tem (19 = gif animado; 0 não conta nenhum).
     */
    public static int alteraPathObjTela(File arquivo, String pasta, int tipoObj) {
        String pgCodigo = codigoOuPadrao(arquivo);
        String objeto = nomeObjeto(tipoObj);
        int quantidade = 0;
        try {
            Vector<String> linhas = leLinhas(arquivo, pgCodigo);
            for (int i = 0; i < linhas.size(); i++) {
                String linha = linhas.elementAt(i);
                if (objeto != null && Pattern.compile("<" + objeto + "[\\s>]").matcher(linha).find()) {
                    quantidade++;
                }
                for (String propriedade : PROPRIEDADES_ARQUIVO) {
                    linha = trocaCaminho(linha, "<property name=\"" + propriedade + "\">", "</property>", pasta);
                    linha = trocaCaminho(linha, "<" + propriedade + ">", "</" + propriedade + ">", pasta);
                }
                linhas.setElementAt(linha, i);
            }
            gravaLinhas(arquivo, pgCodigo, linhas);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return quantidade;
    }

    /**
     * Converte os objetos do tipo de (ex. objgifanimado) no tipo para (ex. objimagem): troca as
     * tags do objeto e, dentro dele, cada texto de nomesAtb pelo de mesma posição em nomesAtbAlt.
     * Um arquivo renomeado assim passa a apontar para a pasta do projeto.
     */
    public static void alteraTipoObjTela(File arquivo, String pasta, String de, String para,
                                         Vector<String> nomesAtb, Vector<String> nomesAtbAlt) {
        String pgCodigo = codigoOuPadrao(arquivo);
        try {
            Vector<String> linhas = leLinhas(arquivo, pgCodigo);
            boolean dentro = false;
            for (int i = 0; i < linhas.size(); i++) {
                String linha = linhas.elementAt(i);
                boolean abre = Pattern.compile("<" + de + "[\\s>]").matcher(linha).find();
                boolean fecha = linha.contains("</" + de + ">");
                if (abre) {
                    dentro = true;
                    linha = linha.replaceAll("<" + de + "(?=[\\s>])", "<" + para);
                }
                if (dentro) {
                    for (int k = 0; k < nomesAtb.size() && k < nomesAtbAlt.size(); k++) {
                        if (linha.contains(nomesAtb.elementAt(k))) {
                            linha = linha.replace(nomesAtb.elementAt(k), nomesAtbAlt.elementAt(k));
                            for (String propriedade : PROPRIEDADES_ARQUIVO) {
                                if (nomesAtbAlt.elementAt(k).equals("<property name=\"" + propriedade + "\">")) {
                                    linha = trocaCaminho(linha, nomesAtbAlt.elementAt(k), "</property>", pasta);
                                }
                            }
                        }
                    }
                }
                if (fecha) {
                    linha = linha.replace("</" + de + ">", "</" + para + ">");
                    dentro = false;
                }
                linhas.setElementAt(linha, i);
            }
            gravaLinhas(arquivo, pgCodigo, linhas);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the value between abre and fecha by pasta + lower-case file name, unless it is
     * empty, a web address or already in pasta.
     */
    private static String trocaCaminho(String linha, String abre, String fecha, String pasta) {
        int inicio = linha.indexOf(abre);
        if (inicio < 0) {
            return linha;
        }
        inicio += abre.length();
        int fim = linha.indexOf(fecha, inicio);
        if (fim < 0) {
            return linha;
        }
        String valor = linha.substring(inicio, fim).trim();
        String minusculo = valor.toLowerCase();
        if (valor.isEmpty() || valor.startsWith(pasta) || minusculo.startsWith("http://")
                || minusculo.startsWith("https://") || minusculo.startsWith("www.")) {
            return linha;
        }
        return linha.substring(0, inicio) + pasta + nomeArquivo(valor).toLowerCase() + linha.substring(fim);
    }

    /**
     * Element name of an object type code of the screen XML (the codes of ParseTelaXmlProp, plus
     * 19 for the animated gif, which the player reads as an image).
     */
    private static String nomeObjeto(int tipoObj) {
        switch (tipoObj) {
            case 2: return "objimagem";
            case 3: return "objrotulo";
            case 4: return "objpreenchimento";
            case 6: return "objfilme";
            case 8: return "objarrastar";
            case 9: return "objsoltar";
            case 10: return "objarrastar_imagem";
            case 11: return "objsoltar_imagem";
            case 13: return "objgira";
            case 14: return "objanimacao";
            case 15: return "objliga1";
            case 16: return "objliga2";
            case 18: return "objtexto";
            case 19: return "objgifanimado";
            case 20: return "objdissertativa";
            case 21: return "objflash";
            case 23: return "objarrastar_n";
            case 24: return "objsoltar_n";
            case 25: return "objlinha";
            case 28: return "objteste_vest";
            default: return null;
        }
    }

    /**
     * Code page of the file, with ISO-8859-1 when it cannot be told (as ImportaProj does).
     */
    private static String codigoOuPadrao(File arquivo) {
        String pgCodigo = getPgCodigo(arquivo);
        if (pgCodigo.isEmpty() || !Charset.isSupported(pgCodigo)) {
            pgCodigo = "ISO-8859-1";
        }
        return pgCodigo;
    }

    /**
     * Reads the file as lines in its code page; each line keeps its own line break, so writing
     * them back gives the same file apart from the changes.
     */
    private static Vector<String> leLinhas(File arquivo, String pgCodigo) throws IOException {
        Vector<String> linhas = new Vector<String>();
        Reader leitor = XmlReader.createReader(new FileInputStream(arquivo), pgCodigo);
        try {
            StringBuilder linha = new StringBuilder();
            int c;
            while ((c = leitor.read()) > -1) {
                linha.append((char) c);
                if (c == '\n') {
                    linhas.add(linha.toString());
                    linha.setLength(0);
                }
            }
            if (linha.length() > 0) {
                linhas.add(linha.toString());
            }
        } finally {
            leitor.close();
        }
        return linhas;
    }

    private static void gravaLinhas(File arquivo, String pgCodigo, Vector<String> linhas) throws IOException {
        Writer escritor = new OutputStreamWriter(new FileOutputStream(arquivo), pgCodigo);
        try {
            for (int i = 0; i < linhas.size(); i++) {
                escritor.write(linhas.elementAt(i));
            }
        } finally {
            escritor.close();
        }
    }

    /**
     * Valor inteiro do texto lido do XML ("12", " 12 ", "12.0", "12pt" dão "12"); sem número, "0"
     */
    public static String valInt(String valor) {
        if (valor == null) {
            return "0";
        }
        String texto = valor.trim();
        StringBuilder numero = new StringBuilder();
        for (int i = 0; i < texto.length(); i++) {
            char c = texto.charAt(i);
            if (Character.isDigit(c)) {
                numero.append(c);
            } else if (c == '-' && i == 0) {
                numero.append(c);
            } else {
                break;
            }
        }
        if (numero.length() == 0 || numero.toString().equals("-")) {
            return "0";
        }
        return numero.toString();
    }

    /**
     * True para as fontes padrão do Android (Sans, Serif, MonoSpace ou nenhuma), que recebem o
     * negrito e o itálico por estilo. Courier e Verdana vêm dos assets com um arquivo para cada
     * estilo, e por isso retornam false.
     */
    public static boolean fontePadrao(String fonte) {
        if (fonte == null) {
            return true;
        }
        return !(fonte.compareTo("Courier") == 0 || fonte.compareTo("Verdana") == 0);
    }

    /**
     * Caminho, nos assets, da imagem de opção do teste vestibular que o valor indica
     * ("opt0svgbranco.svg" dá "testevest/opt0svgbranco.svg"); "" quando o valor é um arquivo do
     * projeto
     */
    public static String retTesteVestCor(String valor) {
        if (valor == null) {
            return "";
        }
        String nome = tiraExt(nomeArquivo(valor.trim())).toLowerCase();
        for (String opcao : OPCOES_TESTE_VEST) {
            // The name may come with or without the "svg" tag, as in "opt0branco".
            if (nome.equals(opcao) || nome.equals(opcao.replace("svg", ""))) {
                return "testevest/" + opcao + ".svg";
            }
        }
        return "";
    }

    /**
     * Sorteia um número de 0 até limite, inclusive
     */
    public static int sorteiaZeroAte(int limite) {
        return sorteio.nextInt(limite + 1);
    }

    /**
     * Letras sem acento, números e "_" são válidos em códigos de pasta
     */
    public static boolean validoLetraCodigo(char letra) {
        return (letra >= 'a' && letra <= 'z') || (letra >= 'A' && letra <= 'Z')
                || (letra >= '0' && letra <= '9') || letra == '_';
    }

    //------------------------------------------------------------------------------------------
    // Identificação e codificação

    /**
     * Identificador deste aparelho (o mesmo UUID da loja, DeviceUuidFactory)
     */
    public static String getUuid(Activity act) {
        return new DeviceUuidFactory(act).getDeviceUuid().toString();
    }

    /**
     * SHA-1 do texto (UTF-8) em hexadecimal minúsculo, 40 caracteres
     */
    public static String toSHA1(String texto) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return hexadecimal(md.digest(texto.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Texto (UTF-8) em hexadecimal minúsculo, dois dígitos por byte: a forma em que os comandos
     * SQL e seus valores são enviados ao servlet SqlExecuta
     */
    public static String toHex(String texto) {
        return hexadecimal(texto.getBytes(Charset.forName("UTF-8")));
    }

    private static String hexadecimal(byte[] dados) {
        StringBuilder hex = new StringBuilder(dados.length * 2);
        for (byte b : dados) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16));
            hex.append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    //------------------------------------------------------------------------------------------
    // Rede

    /**
     * True quando há uma rede ativa (conectada ou conectando)
     */
    public static boolean possuiNET(Activity act) {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && Utils.isOnline(cm);
    }

    /**
     * True quando o proxy configurado (FrmConfiguracoes, preferência endereco_proxy) é https
     */
    public static boolean proxyPossuiHttps(Activity act) {
        // The callers ask this right before a transfer; keeping the context lets the upload
        // without an activity apply the same proxy.
        lembraContexto(act);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
        return prefs.getString("endereco_proxy", "").trim().toLowerCase().startsWith("https");
    }

    /**
     * Envia json por POST (application/json) e entrega ao listener, na thread principal, a
     * resposta lida como JSONObject. Falha de rede, status HTTP de erro ou resposta que não é JSON
     * chegam em onError. tag identifica a requisição (pode ser null).
     */
    public static void conectaHttp(String url, JSONObject json, Object tag, Context context,
                                   final JSONObjectRequestListener listener) {
        Request requisicao;
        try {
            requisicao = new Request.Builder()
                    .url(url)
                    .tag(tag)
                    .post(RequestBody.create(TIPO_JSON, json == null ? "{}" : json.toString()))
                    .build();
        } catch (final Exception e) {
            // A malformed URL is reported like FAN does, through onError.
            erroNaPrincipal(listener, new ANError(e));
            return;
        }
        cliente(context, TEMPO_PADRAO).newCall(requisicao).enqueue(respostaJson(listener));
    }

    /**
     * Baixa url para o arquivo destino. O progresso e o fim (ou o erro) chegam aos listeners na
     * thread principal. O arquivo só é substituído quando o download termina bem; um status HTTP
     * de erro vai para onError.
     */
    public static void download(String url, File destino, long tempoLimite, Activity act,
                                DownloadProgressListener progresso, DownloadListener listener) {
        baixa(url, destino, tempoLimite, act, progresso, listener, null);
    }

    /**
     * Baixa url para o arquivo destino e entrega ao callback do okhttp, na thread principal, a
     * resposta. Com resposta de sucesso, destino já está gravado e response.body() lê o arquivo;
     * com status de erro, destino fica como estava e o corpo é o do erro.
     */
    public static void download(String url, File destino, long tempoLimite, Activity act, Callback callback) {
        baixa(url, destino, tempoLimite, act, null, null, callback);
    }

    /**
     * Envia o arquivo por POST multipart (parte "arquivo") e entrega a resposta JSON ao listener,
     * na thread principal, com o progresso do envio. tamanhoEstimado é o tamanho previsto do
     * conteúdo (em bytes): o tempo limite da transferência é o padrão mais 1 ms por byte previsto.
     */
    public static void upload(String url, File arquivo, long tamanhoEstimado,
                              final UploadProgressListener progresso, final JSONObjectRequestListener listener) {
        Request requisicao;
        try {
            requisicao = new Request.Builder()
                    .url(url)
                    .post(corpoComProgresso(corpoArquivo(arquivo), progresso))
                    .build();
        } catch (final Exception e) {
            erroNaPrincipal(listener, new ANError(e));
            return;
        }
        cliente(null, TEMPO_PADRAO + Math.max(0, tamanhoEstimado)).newCall(requisicao).enqueue(respostaJson(listener));
    }

    /**
     * Igual ao upload com listener, entregando a resposta ao callback do okhttp na thread
     * principal (o corpo já lido, para poder ser usado ali)
     */
    public static void upload(String url, File arquivo, long tamanhoEstimado, Activity act, final Callback callback) {
        final Request requisicao;
        try {
            requisicao = new Request.Builder()
                    .url(url)
                    .post(corpoArquivo(arquivo))
                    .build();
        } catch (final IllegalArgumentException e) {
            principal.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(null, new IOException(e));
                }
            });
            return;
        }
        cliente(act, TEMPO_PADRAO + Math.max(0, tamanhoEstimado)).newCall(requisicao).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                falhaNaPrincipal(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Response lida;
                try {
                    lida = comCorpoLido(response);
                } catch (IOException e) {
                    falhaNaPrincipal(callback, call, e);
                    return;
                }
                respostaNaPrincipal(callback, call, lida);
            }
        });
    }

    /**
     * Client for one request: the shared one with the time limit and the proxy configured in
     * FrmConfiguracoes (endereco_proxy, porta_proxy, usuario_proxy, senha_proxy).
     */
    private static synchronized void lembraContexto(Context context) {
        if (context != null) {
            contextoApp = context.getApplicationContext();
        }
    }

    private static synchronized OkHttpClient cliente(Context context, long tempoLimite) {
        lembraContexto(context);
        if (clienteBase == null) {
            clienteBase = new OkHttpClient();
        }
        OkHttpClient.Builder builder = clienteBase.newBuilder()
                .connectTimeout(tempoLimite, TimeUnit.MILLISECONDS)
                .readTimeout(tempoLimite, TimeUnit.MILLISECONDS)
                .writeTimeout(tempoLimite, TimeUnit.MILLISECONDS);
        if (contextoApp != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contextoApp);
            String endereco = prefs.getString("endereco_proxy", "").trim();
            if (!endereco.isEmpty()) {
                // The address may be typed with a scheme or a path; only the host is kept.
                String host = endereco.replaceFirst("(?i)^https?://", "");
                int barra = host.indexOf('/');
                if (barra > -1) {
                    host = host.substring(0, barra);
                }
                int porta;
                try {
                    porta = Integer.parseInt(prefs.getString("porta_proxy", "").trim());
                } catch (NumberFormatException e) {
                    porta = 8080;
                }
                builder.proxy(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, porta)));
                String usuario = prefs.getString("usuario_proxy", "");
                if (!usuario.isEmpty()) {
                    final String credencial = Credentials.basic(usuario, prefs.getString("senha_proxy", ""));
                    builder.proxyAuthenticator(new Authenticator() {
                        @Override
                        public Request authenticate(Route route, Response response) {
                            // Already refused with these credentials: give up instead of looping.
                            if (credencial.equals(response.request().header("Proxy-Authorization"))) {
                                return null;
                            }
                            return response.request().newBuilder()
                                    .header("Proxy-Authorization", credencial)
                                    .build();
                        }
                    });
                }
            }
        }
        return builder.build();
    }

    private static RequestBody corpoArquivo(File arquivo) {
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("arquivo", arquivo.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), arquivo))
                .build();
    }

    /**
     * Wraps corpo so that every chunk written reports the bytes sent so far to progresso, on the
     * main thread.
     */
    private static RequestBody corpoComProgresso(final RequestBody corpo, final UploadProgressListener progresso) {
        if (progresso == null) {
            return corpo;
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return corpo.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return corpo.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink contador = Okio.buffer(new ForwardingSink(sink) {
                    long enviados = 0;

                    @Override
                    public void write(Buffer origem, long quantidade) throws IOException {
                        super.write(origem, quantidade);
                        enviados += quantidade;
                        final long atual = enviados;
                        principal.post(new Runnable() {
                            @Override
                            public void run() {
                                progresso.onProgress(atual, total);
                            }
                        });
                    }
                });
                corpo.writeTo(contador);
                contador.flush();
            }
        };
    }

    /**
     * okhttp callback that reads the reply as a JSONObject and hands it (or the error) to the FAN
     * listener on the main thread.
     */
    private static Callback respostaJson(final JSONObjectRequestListener listener) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                erroNaPrincipal(listener, new ANError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final JSONObject json;
                try {
                    String texto = response.body() != null ? response.body().string() : "";
                    if (!response.isSuccessful()) {
                        erroNaPrincipal(listener, new ANError("HTTP " + response.code() + ": " + texto));
                        return;
                    }
                    json = new JSONObject(texto);
                } catch (Exception e) {
                    erroNaPrincipal(listener, new ANError(e));
                    return;
                } finally {
                    response.close();
                }
                principal.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(json);
                    }
                });
            }
        };
    }

    /**
     * Download shared by both forms. The body goes to a temporary file next to destino, which
     * replaces destino only when the whole body arrived.
     */
    private static void baixa(String url, final File destino, long tempoLimite, Activity act,
                              final DownloadProgressListener progresso, final DownloadListener listener,
                              final Callback callback) {
        final Request requisicao;
        try {
            requisicao = new Request.Builder().url(url).get().build();
        } catch (final IllegalArgumentException e) {
            if (listener != null) {
                principal.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new ANError(e));
                    }
                });
            } else {
                falhaNaPrincipal(callback, null, new IOException(e));
            }
            return;
        }
        cliente(act, tempoLimite).newCall(requisicao).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (listener != null) {
                    principal.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new ANError(e));
                        }
                    });
                } else {
                    falhaNaPrincipal(callback, call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    if (listener != null) {
                        final int codigo = response.code();
                        response.close();
                        principal.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(new ANError("HTTP " + codigo));
                            }
                        });
                    } else {
                        try {
                            respostaNaPrincipal(callback, call, comCorpoLido(response));
                        } catch (IOException e) {
                            falhaNaPrincipal(callback, call, e);
                        }
                    }
                    return;
                }
                MediaType tipo = response.body() != null ? response.body().contentType() : null;
                File temporario = new File(destino.getAbsolutePath() + ".tmp");
                try {
                    File pai = destino.getAbsoluteFile().getParentFile();
                    if (pai != null && !pai.exists()) {
                        pai.mkdirs();
                    }
                    gravaCorpo(response, temporario, progresso);
                    if (destino.exists()) {
                        destino.delete();
                    }
                    if (!temporario.renameTo(destino)) {
                        copyFile(temporario, destino);
                        temporario.delete();
                    }
                } catch (final IOException e) {
                    temporario.delete();
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                if (listener != null) {
                    principal.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } else {
                    Response gravada;
                    try {
                        ResponseBody corpo = ResponseBody.create(tipo, destino.length(),
                                Okio.buffer(Okio.source(destino)));
                        gravada = response.newBuilder().body(corpo).build();
                    } catch (IOException e) {
                        falhaNaPrincipal(callback, call, e);
                        return;
                    }
                    respostaNaPrincipal(callback, call, gravada);
                }
            }
        });
    }

    /**
     * Writes the body to arquivo; with a progress listener, each chunk reports (bytes so far,
     * total) on the main thread when the total is known.
     */
    private static void gravaCorpo(Response response, File arquivo, final DownloadProgressListener progresso)
            throws IOException {
        ResponseBody corpo = response.body();
        if (corpo == null) {
            throw new IOException("Resposta sem corpo");
        }
        final long total = corpo.contentLength();
        InputStream entrada = corpo.byteStream();
        OutputStream saida = new FileOutputStream(arquivo);
        try {
            byte[] buffer = new byte[8192];
            long recebidos = 0;
            int lidos;
            while ((lidos = entrada.read(buffer)) > -1) {
                saida.write(buffer, 0, lidos);
                recebidos += lidos;
                if (progresso != null && total > 0) {
                    final long atual = recebidos;
                    principal.post(new Runnable() {
                        @Override
                        public void run() {
                            progresso.onProgress(atual, total);
                        }
                    });
                }
            }
        } finally {
            saida.close();
            entrada.close();
        }
    }

    /**
     * The response with its body read into memory, so it can be used on the main thread.
     */
    private static Response comCorpoLido(Response response) throws IOException {
        try {
            ResponseBody corpo = response.body();
            MediaType tipo = corpo != null ? corpo.contentType() : null;
            byte[] dados = corpo != null ? corpo.bytes() : new byte[0];
            return response.newBuilder().body(ResponseBody.create(tipo, dados)).build();
        } finally {
            response.close();
        }
    }

    private static void respostaNaPrincipal(final Callback callback, final Call call, final Response response) {
        principal.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResponse(call, response);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void falhaNaPrincipal(final Callback callback, final Call call, final IOException e) {
        principal.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(call, e);
            }
        });
    }

    private static void erroNaPrincipal(final JSONObjectRequestListener listener, final ANError erro) {
        principal.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(erro);
            }
        });
    }

    //------------------------------------------------------------------------------------------
    // Geolocalização

    /**
     * Antes de enviar coordenadas: confere no servidor de geolocalização do projeto
     * (projProp.url_vcnet_geo) se a versão do servidor é a deste aplicativo e traz de lá a
     * configuração de geolocalização do projeto codigo_aula_vcnet (parâmetros, listas, tela
     * simplificada, bancos de dados, relacionamentos e validações), gravando-a no VClassDB com o
     * código local do projeto (projProp.codigo). Depois devolve a resposta à activity que pediu:
     * FrmCarregaCoordenadas.retornaContinuar(continuar, posicao) ou
     * FrmEnviaMapaCompleto.retornaContinuar(continuar).
     * <p>
     * Sem endereço do servidor ou sem internet não há o que conferir: continua com a configuração
     * local. Versão diferente mostra o aviso e não continua. Falhas repetem até a terceira
     * tentativa (nTentativa começa em 1) e então perguntam se continua com a configuração local.
     */
    public static void VerificarVersaoGeolocalizacaoTask(final Activity act, final ProjetoProp projProp,
                                                         final String codigo_aula_vcnet, final int posicao,
                                                         final int nTentativa) {
        String url = projProp.url_vcnet_geo == null ? "" : projProp.url_vcnet_geo.trim();
        if (url.isEmpty() || !possuiNET(act)) {
            retornaContinuar(act, true, posicao);
            return;
        }
        if (!url.endsWith("/")) {
            url += "/";
        }
        url += "servlet/SqlConsultaMultipla";

        iniciarProgress(act, act.getString(R.string.aguarde));
        try {
            // The project code goes inside SQL literals, so its single quotes are doubled.
            String codigo = codigo_aula_vcnet.replace("'", "''");
            JSONArray consultas = new JSONArray();
            consultas.put("select versao from versao where origem = 'geolocaliza'");
            consultas.put("select identificador, sequencia, nome, titulo, tipo, marcador, manter_anterior, invisivel, "
                    + "consistencia_lista, consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, "
                    + "intervalo_data_inicio, intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, "
                    + "dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, "
                    + "porcentagem_compressao, tipo_lista from parametros_indice where codigo_aula = '" + codigo
                    + "' order by identificador, sequencia");
            consultas.put("select identificador, nome_indice, sequencia, nome, titulo, tipo, manter_anterior, invisivel, "
                    + "consistencia_lista, consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, "
                    + "intervalo_data_inicio, intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, "
                    + "dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, "
                    + "porcentagem_compressao, tipo_lista from parametros_indice_lista where codigo_aula = '" + codigo
                    + "' order by identificador, nome_indice, sequencia");
            consultas.put("select identificador, nome, valor, alias, enviar from parametros_lista where codigo_aula = '"
                    + codigo + "'");
            consultas.put("select identificador, nome, nome_indice, valor, alias, enviar from parametros_lista_lista "
                    + "where codigo_aula = '" + codigo + "'");
            consultas.put("select identificador, identificador_usuario, foto, gps, endereco, localizacoes, relatorio, "
                    + "pendentes, coordenada_nula, porcentagem_compressao, botao_identificacao, botao_baixar_dados, "
                    + "botao_foto, botao_parametros, botao_localizar, botao_localizacoes, botao_relatorio, "
                    + "botao_enviar_pendentes, botao_sair, botao_novo, botao_enviar, tipo_campo, habilita_apos_digitar, "
                    + "atualizar_identificador, chave_primaria from localizacao_simplificada where codigo_aula = '"
                    + codigo + "'");
            consultas.put("select ban_nome, ban_url, ban_caminho from banco_dados where ban_projeto = '" + codigo + "'");
            consultas.put("select identificador, nome, ban_nome, col_digitar, tab_nome, col_enviar from relacionamentos "
                    + "where codigo_aula = '" + codigo + "'");
            consultas.put("select identificador, nome, nome_validar, col_validar from validacao where codigo_aula = '"
                    + codigo + "'");

            JSONObject pedido = new JSONObject();
            pedido.put("usu", "visitante");
            pedido.put("pwd", "");
            pedido.put("pesquisa", consultas);

            conectaHttp(url, pedido, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject resposta) {
                    finalizarProgress(act);
                    try {
                        if (!resposta.getJSONObject("status").getString("codigo").equals("ok")) {
                            throw new IOException(resposta.getJSONObject("status").optString("mensagem",
                                    resposta.getJSONObject("status").optString("msg")));
                        }
                        JSONArray resultados = resposta.getJSONArray("consultas");
                        JSONArray versao = resultados.getJSONObject(0).getJSONArray("linhas");
                        String mensagem = "";
                        if (versao.length() == 0) {
                            mensagem = act.getString(R.string.err_conexao);
                        } else if (versao.getJSONArray(0).getInt(0) < VERSAO_GEOLOCALIZACAO) {
                            mensagem = act.getString(R.string.local_antigo);
                        } else if (versao.getJSONArray(0).getInt(0) > VERSAO_GEOLOCALIZACAO) {
                            mensagem = act.getString(R.string.server_antigo);
                        }
                        if (!mensagem.isEmpty()) {
                            exibeDialogOk(R.string.aviso, mensagem, R.string.ok, act);
                            return;
                        }
                        gravaConfiguracaoGeolocalizacao(act, projProp.codigo, resultados);
                    } catch (Exception e) {
                        e.printStackTrace();
                        falhaVerificarVersao(act, projProp, codigo_aula_vcnet, posicao, nTentativa);
                        return;
                    }
                    retornaContinuar(act, true, posicao);
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    finalizarProgress(act);
                    falhaVerificarVersao(act, projProp, codigo_aula_vcnet, posicao, nTentativa);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            finalizarProgress(act);
            falhaVerificarVersao(act, projProp, codigo_aula_vcnet, posicao, nTentativa);
        }
    }

    /**
     * A failed check is repeated up to the third attempt. After that the user chooses between
     * going on with the configuration already on the device and cancelling.
     */
    private static void falhaVerificarVersao(final Activity act, ProjetoProp projProp, String codigo_aula_vcnet,
                                             final int posicao, int nTentativa) {
        if (nTentativa < 3) {
            VerificarVersaoGeolocalizacaoTask(act, projProp, codigo_aula_vcnet, posicao, nTentativa + 1);
            return;
        }
        exibeDialogOk(R.string.aviso, act.getString(R.string.erro_geo), R.string.continua, R.string.cancela, act,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retornaContinuar(act, true, posicao);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retornaContinuar(act, false, posicao);
                    }
                });
    }

    private static void retornaContinuar(Activity act, boolean continuar, int posicao) {
        if (act instanceof FrmCarregaCoordenadas) {
            ((FrmCarregaCoordenadas) act).retornaContinuar(continuar, posicao);
        } else if (act instanceof FrmEnviaMapaCompleto) {
            ((FrmEnviaMapaCompleto) act).retornaContinuar(continuar);
        }
    }

    /**
     * Stores the configuration read from the server (consultas 1 to 8 of
     * VerificarVersaoGeolocalizacaoTask) under the local project code, replacing what the device
     * had, in the same order BancoExportado.importaBanco uses. When the server has no
     * configuration for the project (no parameters and no capture screen), the device keeps its
     * own.
     */
    private static void gravaConfiguracaoGeolocalizacao(Activity act, String codigo_aula, JSONArray resultados)
            throws Exception {
        JSONArray linhas;

        Vector<ParametrosIndice> vParametrosIndice = new Vector<ParametrosIndice>();
        linhas = resultados.getJSONObject(1).getJSONArray("linhas");
        for (int i = 0; i < linhas.length(); i++) {
            JSONArray l = linhas.getJSONArray(i);
            ParametrosIndice p = new ParametrosIndice();
            p.setCodigo_aula(codigo_aula);
            p.setIdentificador(texto(l, 0));
            p.setSequencia(inteiro(l, 1));
            p.setNome(texto(l, 2));
            p.setTitulo(texto(l, 3));
            p.setTipo(inteiro(l, 4));
            p.setMarcador(texto(l, 5));
            p.setManter_anterior(inteiro(l, 6));
            p.setInvisivel(inteiro(l, 7));
            p.setConsistencia_lista(inteiro(l, 8));
            p.setConsistencia_dados(inteiro(l, 9));
            p.setTipo_inteiro(inteiro(l, 10));
            p.setIntervalo_numero_inicio(texto(l, 11));
            p.setIntervalo_numero_final(texto(l, 12));
            p.setIntervalo_data_inicio(texto(l, 13));
            p.setIntervalo_data_final(texto(l, 14));
            p.setCaixa_texto(inteiro(l, 15));
            p.setQtde_caracteres(inteiro(l, 16));
            p.setPreenchimento_obrigatorio(inteiro(l, 17));
            p.setDica(texto(l, 18));
            p.setValor_padrao(texto(l, 19));
            p.setFormula(texto(l, 20));
            p.setCor_letra(inteiro(l, 21));
            p.setCor_fundo(inteiro(l, 22));
            p.setTamanho_letra(inteiro(l, 23));
            p.setNegrito(inteiro(l, 24));
            p.setItalico(inteiro(l, 25));
            p.setSublinhado(inteiro(l, 26));
            p.setPorcentagem_compressao(inteiro(l, 27));
            p.setTipo_lista(inteiro(l, 28));
            vParametrosIndice.add(p);
        }

        Vector<ParametrosIndiceLista> vParametrosIndiceLista = new Vector<ParametrosIndiceLista>();
        linhas = resultados.getJSONObject(2).getJSONArray("linhas");
        for (int i = 0; i < linhas.length(); i++) {
            JSONArray l = linhas.getJSONArray(i);
            ParametrosIndiceLista p = new ParametrosIndiceLista();
            p.setCodigo_aula(codigo_aula);
            p.setIdentificador(texto(l, 0));
            p.setNome_indice(texto(l, 1));
            p.setSequencia(inteiro(l, 2));
            p.setNome(texto(l, 3));
            p.setTitulo(texto(l, 4));
            p.setTipo(inteiro(l, 5));
            p.setManter_anterior(inteiro(l, 6));
            p.setInvisivel(inteiro(l, 7));
            p.setConsistencia_lista(inteiro(l, 8));
            p.setConsistencia_dados(inteiro(l, 9));
            p.setTipo_inteiro(inteiro(l, 10));
            p.setIntervalo_numero_inicio(texto(l, 11));
            p.setIntervalo_numero_final(texto(l, 12));
            p.setIntervalo_data_inicio(texto(l, 13));
            p.setIntervalo_data_final(texto(l, 14));
            p.setCaixa_texto(inteiro(l, 15));
            p.setQtde_caracteres(inteiro(l, 16));
            p.setPreenchimento_obrigatorio(inteiro(l, 17));
            p.setDica(texto(l, 18));
            p.setValor_padrao(texto(l, 19));
            p.setFormula(texto(l, 20));
            p.setCor_letra(inteiro(l, 21));
            p.setCor_fundo(inteiro(l, 22));
            p.setTamanho_letra(inteiro(l, 23));
            p.setNegrito(inteiro(l, 24));
            p.setItalico(inteiro(l, 25));
            p.setSublinhado(inteiro(l, 26));
            p.setPorcentagem_compressao(inteiro(l, 27));
            p.setTipo_lista(inteiro(l, 28));
            vParametrosIndiceLista.add(p);
        }

        Vector<ParametrosLista> vParametrosLista = new Vector<ParametrosLista>();
        linhas = resultados.getJSONObject(3).getJSONArray("linhas");
        for (int i = 0; i < linhas.length(); i++) {
            JSONArray l = linhas.getJSONArray(i);
            vParametrosLista.add(new ParametrosLista(codigo_aula, texto(l, 0), texto(l, 1), texto(l, 2),
                    texto(l, 3), texto(l, 4)));
        }

        Vector<ParametrosListaLista> vParametrosListaLista = new Vector<ParametrosListaLista>();
        linhas = resultados.getJSONObject(4).getJSONArray("linhas");
        for (int i = 0; i < linhas.length(); i++) {
            JSONArray l = linhas.getJSONArray(i);
            vParametrosListaLista.add(new ParametrosListaLista(codigo_aula, texto(l, 0), texto(l, 1), texto(l, 2),
                    texto(l, 3), texto(l, 4), texto(l, 5)));
        }

        Vector<LocalizacaoSimplificada> vLocalizacaoSimplificada = new Vector<LocalizacaoSimplificada>();
        linhas = resultados.getJSONObject(5).getJSONArray("linhas");
        for (int i = 0; i < linhas.length(); i++) {
            JSONArray l = linhas.getJSONArray(i);
            LocalizacaoSimplificada p = new LocalizacaoSimplificada();
            p.setCodigo_aula(codigo_aula);
            p.setIdentificador(texto(l, 0));
            p.setIdentificador_usuario(inteiro(l, 1));
            p.setFoto(inteiro(l, 2));
            p.setGps(inteiro(l, 3));
            p.setEndereco(inteiro(l, 4));
            p.setLocalizacoes(inteiro(l, 5));
            p.setRelatorio(inteiro(l, 6));
            p.setPendentes(inteiro(l, 7));
            p.setCoordenada_nula(inteiro(l, 8));
            p.setPorcentagem_compressao(inteiro(l, 9));
            p.setBotao_identificacao(texto(l, 10));
            p.setBotao_baixar_dados(texto(l, 11));
            p.setBotao_foto(texto(l, 12));
            p.setBotao_parametros(texto(l, 13));
            p.setBotao_localizar(texto(l, 14));
            p.setBotao_localizacoes(texto(l, 15));
            p.setBotao_relatorio(texto(l, 16));
            p.setBotao_enviar_pendentes(texto(l, 17));
            p.setBotao_sair(texto(l, 18));
            p.setBotao_novo(texto(l, 19));
            p.setBotao_enviar(texto(l, 20));
            p.setTipo_campo(inteiro(l, 21));
            p.setHabilita_apos_digitar(inteiro(l, 22));
            p.setAtualizar_identificador(inteiro(l, 23));
            p.setChave_primaria(inteiro(l, 24));
            vLocalizacaoSimplificada.add(p);
        }

        Vector<ClassesTabelas> lstBancoDados = new Vector<ClassesTabelas>();
        linhas = resultados.getJSONObject(6).getJSONArray("linhas");
        for (int i = 0; i < linhas.length(); i++) {
            JSONArray l = linhas.getJSONArray(i);
            // As in importaBanco, the stored path is moved from the "classjava" root to this
            // player's root.
            lstBancoDados.add(new ClassesTabelas(texto(l, 0), codigo_aula, texto(l, 1),
                    texto(l, 2).replace("classjava", CAMINHO_RAIZ)));
        }

        Vector<ClassesTabelas> lstRelacionamentos = new Vector<ClassesTabelas>();
        linhas = resultados.getJSONObject(7).getJSONArray("linhas");
        for (int i = 0; i < linhas.length(); i++) {
            JSONArray l = linhas.getJSONArray(i);
            lstRelacionamentos.add(new ClassesTabelas(codigo_aula, texto(l, 0), texto(l, 1), texto(l, 2),
                    texto(l, 3), texto(l, 4), texto(l, 5)));
        }

        Vector<ClassesTabelas> lstValidacao = new Vector<ClassesTabelas>();
        linhas = resultados.getJSONObject(8).getJSONArray("linhas");
        for (int i = 0; i < linhas.length(); i++) {
            JSONArray l = linhas.getJSONArray(i);
            lstValidacao.add(new ClassesTabelas(codigo_aula, texto(l, 0), texto(l, 1), texto(l, 2), texto(l, 3)));
        }

        if (vParametrosIndice.isEmpty() && vLocalizacaoSimplificada.isEmpty()) {
            return;
        }

        VClassDB banco = new VClassDB(act);
        try {
            // parametros_lista is written after parametros_indice, because rewriting a list field
            // (tipo 5) drops its stored list.
            banco.apagaParametrosIndice(codigo_aula);
            banco.gravaParametrosIndice(vParametrosIndice);
            banco.apagaParametrosIndiceLista(codigo_aula);
            banco.gravaParametrosIndiceLista(vParametrosIndiceLista);
            banco.apagaParametrosLista(codigo_aula);
            banco.gravaParametrosLista(vParametrosLista);
            banco.apagaParametrosListaLista(codigo_aula);
            banco.gravaParametrosListaLista(vParametrosListaLista);
            banco.gravaLocalizacaoSimplificada(codigo_aula, vLocalizacaoSimplificada);
            banco.gravaBancoDados(codigo_aula, lstBancoDados);
            banco.gravaRelacionamentos(codigo_aula, null, lstRelacionamentos);
            banco.gravaValidacao(codigo_aula, null, lstValidacao);
        } finally {
            banco.close();
        }
    }

    /**
     * Text of column i of a server row; the servlets send null values as "&lt;vazio&gt;".
     */
    private static String texto(JSONArray linha, int i) {
        if (linha.isNull(i)) {
            return "";
        }
        String valor = linha.optString(i, "");
        return valor.equals("<vazio>") ? "" : valor;
    }

    private static int inteiro(JSONArray linha, int i) {
        try {
            return Integer.parseInt(valInt(texto(linha, i)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
