/*
 * Robolectric tests of FrmConfiguracoes, opened from the project grid or from the start screen.
 * Each test changes values and confirms with OK, then pauses and resumes the opener so it rebuilds
 * with what was saved, and reads the result back from the rebuilt screen or the reopened settings.
 * Grid screens always pass through espera, so no check runs before the grid adapter is set. The
 * settings covered are the title bar colour and its reset, the start screen cell size, the
 * database export, and the store server and proxy fields.
 */
package br.fenrivex.vcandroid.classplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** As configuracoes da grade de projetos, vistas de volta na grade; Exportar copia o vclass.db. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest {

    /**
     * Hands Passos.espera the condition that the grid adapter is set and returns the same
     * activity, so calls can be chained on a grid that is ready.
     */
    private static FrmVerProjetos espera(final FrmVerProjetos grade) throws InterruptedException {
        Passos.espera(() -> ((GridView) grade.findViewById(R.id.gridView1)).getAdapter() != null);
        return grade;
    }

    private static int corDaBarra(FrmVerProjetos grade) {
        // The cast assumes the title bar background is a ColorDrawable; getColor gives the packed
        // ARGB value that Color.rgb is compared with.
        return ((ColorDrawable) grade.findViewById(R.id.layTitProj).getBackground()).getColor();
    }

    /** Opcoes → Configuracoes: abre a tela de configuracoes que a grade pede. */
    private static FrmConfiguracoes configuracoes(FrmVerProjetos grade) {
        // The menu option is found by its string resource, so renaming the string changes what
        // opcao looks for.
        Passos.opcao(grade, R.string.configuracoes);
        return Passos.proxima(grade, FrmConfiguracoes.class);
    }

    /** Volta a grade (pausada enquanto as configuracoes estavam abertas): ela se refaz com o que foi gravado. */
    private static FrmVerProjetos volta(FrmVerProjetos grade) throws InterruptedException {
        // The pause and resume stand for leaving the grid while settings were open and coming
        // back; the grid Passos.proxima returns is then waited on.
        getInstrumentation().callActivityOnPause(grade);
        getInstrumentation().callActivityOnResume(grade);
        return espera(Passos.proxima(grade, FrmVerProjetos.class));
    }

    @Test
    public void corEscolhidaApareceNaGradeERestaurarDesfaz() throws Exception {
        Intent intent = new Intent().putExtra("pasta", "geral").putExtra("titulo", "Geral").putExtra("icone", "");
        FrmVerProjetos grade = espera(Robolectric.buildActivity(FrmVerProjetos.class, intent).setup().get());
        // The bar starts with the default colour, and pressing restore must bring that same colour
        // back.
        assertEquals(Color.rgb(0, 157, 88), corDaBarra(grade));

        // cor da barra pela paleta (segunda fila, primeira cor: vermelho) e OK
        FrmConfiguracoes conf = configuracoes(grade);
        conf.findViewById(R.id.btnCorBarra).performClick();
        // The palette lives in the newest dialog, so it is read from there rather than from the
        // settings screen.
        LinearLayout paleta = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.layCor);
        ((LinearLayout) paleta.getChildAt(1)).getChildAt(0).performClick();
        // The dialog's own OK applies the swatch to the form, and btnOkConf then saves it and
        // finishes the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        conf.findViewById(R.id.btnOkConf).performClick();
        assertTrue(conf.isFinishing());
        grade = volta(grade);
        // Red is rgb(255, 0, 0), the swatch picked from the palette.
        assertEquals(Color.rgb(255, 0, 0), corDaBarra(grade));

        // restaurar o padrao
        conf = configuracoes(grade);
        conf.findViewById(R.id.btnRestaurarPadraoConf).performClick();
        // Restore asks for confirmation in a list dialog; item 0 accepts it, and the form finishes
        // without OK being pressed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(conf.isFinishing());
        grade = volta(grade);
        assertEquals(Color.rgb(0, 157, 88), corDaBarra(grade));
    }

    @Test
    public void larguraEAlturaDaTelaInicialDaoOTamanhoDasCelulas() throws Exception {
        // A single collection file is written before the start screen opens, so exactly one cell
        // exists whose size can be measured.
        File colecao = new File(Passos.raiz(), "colecoes/geo.properties");
        colecao.getParentFile().mkdirs();
        java.nio.file.Files.write(colecao.toPath(), "pasta=geo\ntitulo=Geo\n".getBytes("UTF-8"));
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        Passos.opcao(inicio, R.string.configuracoes);
        FrmConfiguracoes conf = Passos.proxima(inicio, FrmConfiguracoes.class);
        ((EditText) conf.findViewById(R.id.txtLarguraConf)).setText("130");
        ((EditText) conf.findViewById(R.id.txtAlturaConf)).setText("210");
        conf.findViewById(R.id.btnOkConf).performClick();

        getInstrumentation().callActivityOnPause(inicio);
        getInstrumentation().callActivityOnResume(inicio);
        final GridView grid = (GridView) Passos.proxima(inicio, Inicio.class).findViewById(R.id.gridView1);
        // The wait covers both the adapter and its single item, because the size is read from the
        // view built for position 0.
        Passos.espera(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // getView with no view to recycle builds a fresh cell; its layout params must carry the
        // 130 by 210 typed into the settings.
        android.view.ViewGroup.LayoutParams celula = grid.getAdapter().getView(0, null, grid).getLayoutParams();
        assertEquals(130, celula.width);
        assertEquals(210, celula.height);
    }

    @Test
    public void exportarDeixaUmaCopiaLegivelDoBanco() throws Exception {
        Intent intent = new Intent().putExtra("pasta", "geral").putExtra("titulo", "Geral").putExtra("icone", "");
        FrmVerProjetos grade = espera(Robolectric.buildActivity(FrmVerProjetos.class, intent).setup().get());
        FrmConfiguracoes conf = configuracoes(grade);
        // The first OK saves the settings, and the exported copy is later checked for the grid's
        // code "geral" in its config table.
        conf.findViewById(R.id.btnOkConf).performClick();

        conf = configuracoes(volta(grade));
        conf.findViewById(R.id.btnExportar).performClick();
        // Export writes vclass.db at the external storage root, and opening it read-only with
        // SQLiteDatabase shows it is a readable database.
        File copia = new File(Environment.getExternalStorageDirectory(), "vclass.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copia.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select codigo from config", null);
        assertTrue(c.moveToFirst());
        assertEquals("geral", c.getString(0));
        c.close();
        db.close();
    }

    @Test
    public void proxyEServidorDaLojaSaoGravadosEProxySemPortaERecusado() throws Exception {
        Intent intent = new Intent().putExtra("pasta", "geral").putExtra("titulo", "Geral").putExtra("icone", "");
        FrmVerProjetos grade = espera(Robolectric.buildActivity(FrmVerProjetos.class, intent).setup().get());
        FrmConfiguracoes conf = configuracoes(grade);
        // The default server address is checked before it is overwritten.
        assertEquals("http://store.example", texto(conf, R.id.edIPServer));
        ((EditText) conf.findViewById(R.id.edIPServer)).setText("http://127.0.0.1");
        ((CheckBox) conf.findViewById(R.id.cbProxy)).setChecked(true);
        ((EditText) conf.findViewById(R.id.etEnderecoProxy)).setText("10.0.0.1");
        conf.findViewById(R.id.btnOkConf).performClick();
        // With the proxy ticked and no port, OK shows the porta_proxy_branco message and leaves
        // the form open.
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(conf.getString(R.string.porta_proxy_branco), ((TextView) aviso.findViewById(android.R.id.message)).getText().toString());
        assertFalse(conf.isFinishing());

        ((EditText) conf.findViewById(R.id.etPortaProxy)).setText("3128");
        // Once a port is given, the same OK succeeds and finishes the form.
        conf.findViewById(R.id.btnOkConf).performClick();
        assertTrue(conf.isFinishing());
        // Settings reopened from the rebuilt grid show the server, the proxy flag and the port as
        // they were saved.
        conf = configuracoes(volta(grade));
        assertEquals("http://127.0.0.1", texto(conf, R.id.edIPServer));
        assertTrue(((CheckBox) conf.findViewById(R.id.cbProxy)).isChecked());
        assertEquals("3128", texto(conf, R.id.etPortaProxy));
    }

    private static String texto(FrmConfiguracoes conf, int id) {
        // Every id passed here is a TextView or a subclass such as EditText, so the cast holds.
        return ((TextView) conf.findViewById(id)).getText().toString();
    }
}
