package br.fenrivex.vcandroid.classplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Writes a small lesson project where the player looks for it, as a user's copy would be: the
 * project XML in <root>/projetos, one XML per screen in <root>/telas/<code>, the media in
 * <root>/arqproj/<code>, and a collection file in <root>/colecoes with its icon in
 * <root>/vcplayer/<pasta>. <root> is Robolectric's external storage plus UtilClass.CAMINHO_RAIZ.
 * Positions and sizes of objects are in twips (15 a pixel), as the screen XML has them.
 *
 *   new ProjetoDeTeste("licao").prop("porcentagem_acertos", "50")
 *       .tela("t1", ProjetoDeTeste.rotulo(1, "Olá", 0, 0, 3000, 600), ProjetoDeTeste.avancar(2)).grava();
 */
public class ProjetoDeTeste {
    public final String codigo;
    final Map<String, String> props = new LinkedHashMap<String, String>();
    final List<String> telas = new ArrayList<String>();
    final List<String> xmlTelas = new ArrayList<String>();
    final Map<String, String> propsTela = new LinkedHashMap<String, String>();
    String pasta = "curso";
    String tituloColecao = "Curso de teste";

    public ProjetoDeTeste(String codigo) {
        this.codigo = codigo;
        props.put("codigo", codigo);
        props.put("titulo", "Lição " + codigo);
        props.put("porcentagem_acertos", "0");
    }

    public static File raiz() {
        return new File(Environment.getExternalStorageDirectory(), UtilClass.CAMINHO_RAIZ);
    }

    /** A property of the project (prop_projeto). */
    public ProjetoDeTeste prop(String nome, String valor) {
        props.put(nome, valor);
        return this;
    }

    /** A property given to every screen written after it (prop_tela). */
    public ProjetoDeTeste propTela(String nome, String valor) {
        propsTela.put(nome, valor);
        return this;
    }

    /** The collection file that lists this project's folder on the home screen. */
    public ProjetoDeTeste colecao(String pasta, String titulo) {
        this.pasta = pasta;
        this.tituloColecao = titulo;
        return this;
    }

    /** A screen, in sequence, with its objects (made with the static helpers below). */
    public ProjetoDeTeste tela(String codigoTela, String... objetos) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<visual_class versao=\"5.0\" arquivo=\"tela\">\n");
        sb.append("<section name=\"prop_tela\">");
        sb.append(p("codigo", codigoTela)).append(p("titulo", "Tela " + codigoTela));
        sb.append(p("largura", "6000")).append(p("altura", "9000")).append(p("cor", "16777215"));
        for (Map.Entry<String, String> e : propsTela.entrySet()) sb.append(p(e.getKey(), e.getValue()));
        sb.append("</section>\n<section name=\"objetos\">\n");
        for (String o : objetos) sb.append(o).append("\n");
        sb.append("</section>\n</visual_class>\n");
        telas.add(codigoTela);
        xmlTelas.add(sb.toString());
        return this;
    }

    /** Writes everything; returns the project file. */
    public File grava() throws IOException {
        File raiz = raiz();
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<visual_class versao=\"5.0\" arquivo=\"projeto\">\n<section name=\"prop_projeto\">");
        for (Map.Entry<String, String> e : props.entrySet()) sb.append(p(e.getKey(), e.getValue()));
        sb.append("</section>\n<section name=\"telas\">");
        for (String t : telas) sb.append("<tela>").append(p("codigo_tela", t)).append("</tela>");
        sb.append("</section>\n</visual_class>\n");
        File arqProjeto = new File(raiz, "projetos/" + codigo + ".xml");
        escreve(arqProjeto, sb.toString());
        for (int i = 0; i < telas.size(); i++) {
            escreve(new File(raiz, "telas/" + codigo + "/" + telas.get(i) + ".xml"), xmlTelas.get(i));
        }
        imagem(new File(raiz, "arqproj/" + codigo + "/figura.png"), Color.BLUE);
        imagem(new File(raiz, "vcplayer/" + pasta + "/icone.png"), Color.ORANGE);
        escreve(new File(raiz, "colecoes/" + pasta + ".properties"),
                "pasta=" + pasta + "\nicone=icone.png\ntitulo=" + tituloColecao + "\n");
        return arqProjeto;
    }

    /** The project's picture, as screens name it (an absolute path). */
    public String figura() {
        return new File(raiz(), "arqproj/" + codigo + "/figura.png").getAbsolutePath();
    }

    // --- the app as a user drives it ---------------------------------------------------------

    /**
     * Runs the main looper, its clock moving on, until cond holds or about 6 s of app time have
     * passed; background tasks (AsyncTask) run on real threads meanwhile.
     */
    public static void espera(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 60 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app settle: pending messages and timers of the next 2 s of app time, and its
     * background tasks (the screen change waits 200 ms of real time in one) for about 0.6 s.
     */
    public static void espera() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Waits for a grid filled by its background task; fails if it stays empty. */
    public static GridView grade(android.app.Activity act) throws InterruptedException {
        final GridView g = act.findViewById(R.id.gridView1);
        espera(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0);
        if (g.getAdapter() == null || g.getAdapter().getCount() == 0) throw new AssertionError("empty grid");
        return g;
    }

    /**
     * Opens the project as a user does from the start: the home screen (Inicio), its collection,
     * the project grid (FrmVerProjetos), the project; returns the started activity's intent.
     */
    public static Intent intentDaLicao() throws InterruptedException {
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        grade(inicio).performItemClick(null, 0, 0);
        Intent verProjetos = shadowOf(inicio).getNextStartedActivity();
        FrmVerProjetos frm = Robolectric.buildActivity(FrmVerProjetos.class, verProjetos).setup().get();
        grade(frm).performItemClick(null, 0, 0);
        return shadowOf(frm).getNextStartedActivity();
    }

    /** The lesson playing its first screen, opened as intentDaLicao does. */
    public static Apresentacao abreLicao() throws InterruptedException {
        Apresentacao ap = Robolectric.buildActivity(Apresentacao.class, intentDaLicao()).setup().get();
        espera();
        return ap;
    }

    /** The dialog on top, if one is showing. */
    public static Dialog dialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * The message of the AlertDialog on top (null when none is showing): its message, or, for
     * the player's dialogs that lay out their own title and text, the last text shown.
     */
    public static String mensagem() {
        Dialog d = dialogo();
        if (!(d instanceof AlertDialog)) return null;
        TextView tv = d.findViewById(android.R.id.message);
        if (tv != null && tv.getText().length() > 0) return tv.getText().toString();
        List<String> textos = new ArrayList<String>();
        textos(d.getWindow().getDecorView(), textos);
        return textos.isEmpty() ? null : textos.get(textos.size() - 1);
    }

    static void textos(android.view.View v, List<String> textos) {
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        if (v instanceof TextView && !(v instanceof Button) && ((TextView) v).getText().length() > 0)
            textos.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                textos(((android.view.ViewGroup) v).getChildAt(i), textos);
    }

    /** Presses the AlertDialog's button (OK), as the user does to go on, and lets the app settle. */
    public static void ok() throws InterruptedException {
        AlertDialog d = (AlertDialog) dialogo();
        for (int b : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button bt = d.getButton(b);
            if (bt != null && bt.getVisibility() == android.view.View.VISIBLE && bt.getText().length() > 0) {
                bt.performClick();
                break;
            }
        }
        espera();
    }

    // --- objects of a screen -------------------------------------------------------------------

    public static String rotulo(int indice, String texto, int x, int y, int largura, int altura, String... extras) {
        return obj("objrotulo", indice, x, y, largura, altura, extras, p("rotulo", texto) + p("tamanho", "12"));
    }

    public static String imagem(int indice, String arquivo, int x, int y, int largura, int altura, String... extras) {
        return obj("objimagem", indice, x, y, largura, altura, extras, p("imagem", arquivo));
    }

    /** A label that moves on: imagem_avancar 1 next, -1 previous, 100 finish, 309 finish test. */
    public static String botao(int indice, String texto, int funcao, int y) {
        return rotulo(indice, texto, 300, y, 2400, 450, p("imagem_avancar", String.valueOf(funcao)));
    }

    /** Multiple choice: the alternatives in order, resposta is the 1-based right one. */
    public static String testeVest(int indice, int resposta, int y, String... alternativas) {
        StringBuilder sb = new StringBuilder("<objteste_vest>");
        sb.append(p("indice", String.valueOf(indice))).append(p("resposta", String.valueOf(resposta)));
        sb.append(p("enunciado", "Escolha"));
        for (int i = 0; i < alternativas.length; i++) {
            sb.append("<alternativa>").append(p("posicao", String.valueOf(i + 1))).append(p("texto", alternativas[i]));
            sb.append(p("esquerdo", "1200")).append(p("topo", String.valueOf(y + i * 600)));
            sb.append(p("largura", "3000")).append(p("altura", "450")).append("</alternativa>");
        }
        return sb.append("</objteste_vest>").toString();
    }

    /** Fill-in: the accepted answers follow the position. */
    public static String preenchimento(int indice, int x, int y, String... respostas) {
        StringBuilder sb = new StringBuilder();
        for (String r : respostas) sb.append("<alternativa>").append(p("texto", r)).append("</alternativa>");
        return obj("objpreenchimento", indice, x, y, 3000, 450, new String[0], p("enunciado", "Complete") + sb);
    }

    /** Drag and drop: the text to drag (objarrastar) and its box (objsoltar), a pair. */
    public static String arrastar(int indice, String texto, int x, int y, int xSoltar, int ySoltar, String... extrasSoltar) {
        return obj("objarrastar", indice, x, y, 1200, 450, new String[0], p("texto", texto))
                + obj("objsoltar", indice, xSoltar, ySoltar, 1200, 450, extrasSoltar, p("texto", texto));
    }

    /** Connect pairs: a point (objliga1) and the one it joins (objliga2), both the picture. */
    public static String liga(int indice, String imagem, int x, int y, int x2, int y2, String... extras1) {
        return obj("objliga1", indice, x, y, 600, 600, extras1, p("imagem", imagem))
                + obj("objliga2", indice, x2, y2, 600, 600, new String[0], p("imagem", imagem));
    }

    /** The object with a weight (peso of its enunciado), as exercises have it. */
    public static String peso(String objeto, String peso) {
        return objeto.replace("<property name=\"enunciado\">", "<property name=\"enunciado\" peso=\"" + peso + "\">");
    }

    public static String p(String nome, String valor) {
        return "<property name=\"" + nome + "\">" + valor.replace("&", "&amp;").replace("<", "&lt;") + "</property>";
    }

    static String obj(String tag, int indice, int x, int y, int largura, int altura, String[] extras, String resto) {
        StringBuilder sb = new StringBuilder("<" + tag + ">");
        sb.append(p("indice", String.valueOf(indice)));
        sb.append(p("esquerdo", String.valueOf(x))).append(p("topo", String.valueOf(y)));
        sb.append(p("largura", String.valueOf(largura))).append(p("altura", String.valueOf(altura)));
        for (String e : extras) sb.append(e);
        return sb.append(resto).append("</").append(tag).append(">").toString();
    }

    static void escreve(File arq, String texto) throws IOException {
        arq.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(arq), StandardCharsets.UTF_8)) {
            w.write(texto);
        }
    }

    static void imagem(File arq, Color cor) throws IOException {
        arq.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(cor);
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        ImageIO.write(img, "png", arq);
    }
}
