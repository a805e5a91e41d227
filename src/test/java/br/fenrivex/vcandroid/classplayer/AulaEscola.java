package br.fenrivex.vcandroid.classplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.EscolaServer;

/**
 * Test data of the grades and votes tests: a lesson written to external storage as the player
 * finds it (a single-project collection, the project XML and its screens) and a school on the
 * school-server stand-in, reached through its database.
 */
class AulaEscola {
    static int bancos = 0;

    final EscolaServer escola;
    final Connection banco;

    AulaEscola() throws Exception {
        String url = "jdbc:h2:mem:escola" + System.nanoTime() + (bancos++);
        escola = new EscolaServer(0, url).start();
        banco = DriverManager.getConnection(url + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE");
    }

    void para() throws SQLException {
        escola.stop();
        banco.close();
    }

    /** url_vcnet without the trailing slash: Apresentacao's resend adds "/servlet/" itself. */
    String url() {
        String u = escola.url();
        return u.substring(0, u.length() - 1);
    }

    /** Institution ESC1, project codigo and students with password SHA-1 (given in plain). */
    void escola(String projeto, String... alunosSenhas) throws SQLException {
        sql("insert into instituicao (codigo, nome) values ('ESC1', 'Escola')");
        sql("insert into descricao (codigo, id_instituicao) values ('" + projeto + "', 1)");
        for (int i = 0; i < alunosSenhas.length; i += 2) {
            sql("insert into aluno (codigo, senha, id_instituicao) values ('" + alunosSenhas[i] + "', '"
                    + br.fenrivex.vcandroid.classplayer.util.UtilClass.toSHA1(alunosSenhas[i + 1]) + "', 1)");
        }
    }

    void sql(String sql) throws SQLException {
        try (Statement st = banco.createStatement()) {
            st.execute(sql);
        }
    }

    String consulta(String sql) throws SQLException {
        StringBuilder sb = new StringBuilder();
        try (Statement st = banco.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) sb.append(c > 1 ? "," : "").append(rs.getString(c));
                sb.append(";");
            }
        }
        return sb.toString();
    }

    /**
     * Writes projetos/codigo.xml with the given project properties and one screen file per
     * entry of telas ({codigo, objetos xml}), plus colecoes/codigo.properties opening it alone.
     */
    static void projeto(String codigo, String props, String[][] telas) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<visual_class versao=\"6\" arquivo=\"projeto\">\n<section name=\"prop_projeto\">\n"
                + "<property name=\"codigo\">" + codigo + "</property>\n<property name=\"titulo\">Aula</property>\n" + props
                + "</section>\n<section name=\"telas\">\n");
        for (String[] tela : telas) {
            xml.append("<tela><property name=\"codigo_tela\">").append(tela[0]).append("</property></tela>\n");
            escreve(raiz() + "/telas/" + codigo + "/" + tela[0] + ".xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<visual_class versao=\"6\" arquivo=\"tela\">\n<section name=\"prop_tela\">\n"
                    + "<property name=\"codigo\">" + tela[0] + "</property>\n" + tela[1] + "</section>\n"
                    + "<section name=\"objetos\">\n" + tela[2] + "</section>\n</visual_class>\n");
        }
        xml.append("</section>\n</visual_class>\n");
        escreve(raiz() + "/projetos/" + codigo + ".xml", xml.toString());
        escreve(raiz() + "/colecoes/" + codigo + ".properties", "pasta=" + codigo + "\ntitulo=Aula\nabreProj=1\n");
    }

    static String prop(String nome, Object valor) {
        return "<property name=\"" + nome + "\">" + valor + "</property>\n";
    }

    /** An image object: indice, registra_imagem (2 right, 1 wrong) and imagem_avancar. */
    static String imagem(int indice, int registra, int avancar) {
        return "<objimagem>" + prop("indice", indice) + prop("esquerdo", 10 + 60 * indice) + prop("topo", 10)
                + prop("largura", 50) + prop("altura", 50) + prop("registra_imagem", registra)
                + prop("imagem_avancar", avancar) + "</objimagem>\n";
    }

    /** The app's root folder in this test's external storage. */
    static String raiz() {
        return Environment.getExternalStorageDirectory() + "/classjava";
    }

    static void escreve(String caminho, String texto) throws IOException {
        File f = new File(caminho);
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(texto);
        }
    }

    /** Idles the main looper until pronto holds, for at most 10 s (tasks and HTTP run on threads). */
    static void espera(Callable<Boolean> pronto) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pronto.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Starts the player's home, taps the single-project collection codigo, identifies the student
     * aluno in FrmDefIdent (adding him when unknown) and starts the lesson with the intent handed on.
     */
    static Apresentacao abreAula(String aluno) throws Exception {
        return controlaAula(aluno).get();
    }

    /** As abreAula, the lesson's controller (to recreate it as the host does). */
    static org.robolectric.android.controller.ActivityController<Apresentacao> controlaAula(String aluno) throws Exception {
        Inicio inicio = abreInicioIdentifica(aluno);
        if (!new VClassDB(inicio).getSenha(aluno).equals("") || shadowOf(inicio).peekNextStartedActivity() == null) {
            AlertDialog oferta = ShadowAlertDialog.getLatestAlertDialog();
            if (oferta != null && oferta.isShowing()) shadowOf(oferta).clickOnItem(0);
        }
        Intent paraAula = shadowOf(inicio).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<Apresentacao> aula = Robolectric.buildActivity(Apresentacao.class, paraAula).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return aula;
    }

    /** Starts the player's home and taps the single collection, a project that asks for nobody. */
    static Apresentacao abreAulaSemIdent() throws Exception {
        final Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        espera(() -> ((GridView) inicio.findViewById(R.id.gridView1)).getCount() == 1);
        GridView grade = (GridView) inicio.findViewById(R.id.gridView1);
        grade.performItemClick(grade.getChildAt(0), 0, 0);
        Apresentacao aula = Robolectric.buildActivity(Apresentacao.class, shadowOf(inicio).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return aula;
    }

    /** Starts the player's home, taps the single collection, types aluno in FrmDefIdent and OK. */
    static Inicio abreInicioIdentifica(String aluno) throws Exception {
        final Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        espera(() -> ((GridView) inicio.findViewById(R.id.gridView1)).getCount() == 1);
        GridView grade = (GridView) inicio.findViewById(R.id.gridView1);
        grade.performItemClick(grade.getChildAt(0), 0, 0);
        inicio.frmident.edUsu.setText(aluno);
        inicio.frmident.findViewById(R.id.btnOk).performClick();
        return inicio;
    }

    /**
     * Confirms the lesson's message dialogs (right answer, congratulations, ...) with their OK
     * until a dialog of class tipo shows.
     */
    static <T extends Dialog> T confirmaAte(Class<T> tipo) throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (tipo.isInstance(d) && d.isShowing()) return tipo.cast(d);
            if (d instanceof AlertDialog && d.isShowing()) ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        throw new AssertionError("no " + tipo.getSimpleName() + " shown");
    }

    /** The text fields of a dialog, in order. */
    static List<EditText> campos(Dialog dialogo) {
        List<EditText> campos = new ArrayList<EditText>();
        juntaCampos(dialogo.getWindow().getDecorView(), campos);
        return campos;
    }

    private static void juntaCampos(View v, List<EditText> campos) {
        if (v instanceof EditText) campos.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) juntaCampos(((ViewGroup) v).getChildAt(i), campos);
    }
}
