/*
 * Checks two start-screen options and one broadcast. Deleting the geolocation user must first ask
 * for confirmation in a dialog titled with the stored name. It must then remove both that name and
 * its password from the default shared preferences. The information row must show the app name
 * followed by the package version, and the projects grid must offer the same row in a dialog of
 * its own. An install-referrer broadcast sent to the app's package must delete the file at
 * ConstantsClass.PATH_APK.
 */
package br.fenrivex.vcandroid.classplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.util.ConstantsClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** As outras linhas da tela inicial (apagar o usuario de geolocalizacao, informacoes) e o aviso de instalacao, que apaga o apk baixado. */
@RunWith(RobolectricTestRunner.class)
public class InicioOpcoesTest {

    /**
     * Waiting for the grid's adapter keeps Passos.opcao from acting on a start screen that is
     * still loading.
     */
    private Inicio abre() throws InterruptedException {
        final Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        Passos.espera(() -> ((GridView) inicio.findViewById(R.id.gridView1)).getAdapter() != null);
        return inicio;
    }

    @Test
    public void apagarUsuarioEsqueceUsuarioESenhaDeGeolocalizacao() throws Exception {
        Inicio inicio = abre();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(inicio);
        // commit writes synchronously, so both keys are stored before the option reads them.
        prefs.edit().putString("usuario_geo", "ana").putString("senha_geo", "s3").commit();

        Passos.opcao(inicio, R.string.apagar_usuario);
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        // The title is the option text, a space and the stored name; with "ana" it ends in " ana".
        assertEquals(inicio.getString(R.string.apagar_usuario) + " ana", shadowOf(pergunta).getTitle().toString());
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the positive button posted to the main looper before the
        // preferences are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("usuario_geo"));
        assertFalse(prefs.contains("senha_geo"));
    }

    @Test
    public void informacoesMostraNomeEVersao() throws Exception {
        Inicio inicio = abre();
        Passos.opcao(inicio, R.string.informacoes_min);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        // The expected version is read from the package manager, so the check holds for whatever
        // versionName the build sets.
        String versao = inicio.getPackageManager().getPackageInfo(inicio.getPackageName(), 0).versionName;
        String texto = ((TextView) info.findViewById(android.R.id.message)).getText().toString();
        // startsWith allows more text after "name version" in the message.
        assertTrue(texto, texto.startsWith(inicio.getString(R.string.app_name) + " " + versao));

        // the projects grid's panel has the same row
        Intent intent = new Intent().putExtra("pasta", "geral").putExtra("titulo", "Geral").putExtra("icone", "");
        FrmVerProjetos grade = Robolectric.buildActivity(FrmVerProjetos.class, intent).setup().get();
        Passos.opcao(grade, R.string.informacoes_min);
        // The grid builds its own dialog, so the test compares only the title and checks that the
        // dialog is not the one from the start screen.
        assertEquals(info.getContext().getString(R.string.informacoes_min), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != info);
    }

    @Test
    public void avisoDeInstalacaoApagaOApkBaixado() throws Exception {
        Inicio inicio = abre();
        // An empty file is enough, since the test checks only that the path is gone after the
        // broadcast.
        File apk = new File(ConstantsClass.PATH_APK);
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        // setPackage makes the broadcast explicit to the app's own package so the app's receiver
        // gets it.
        inicio.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(inicio.getPackageName()));
        // Idling lets the receiver's work queued on the main looper run before the file check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
    }
}
