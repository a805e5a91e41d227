/*
 * Three tests of the capture screen opened through abreCaptura. The first sends a full record with
 * GPS fix, photo, identifier and parameters, and finds it in the server database and its photo
 * folder. The second leaves a required parameter empty and expects erros_parametros. The third
 * uses the QR button, whose scan result fills the identifier. Dialogs are told apart by passing
 * novoDialogo the newest dialog from before the action.
 */
package br.fenrivex.vcandroid.classplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The capture screen that a lesson object with code 900 opens, against the school-server stand-in. */
public class FrmEnviaMapaCompletoTest extends GeoTeste {
    @Test
    public void recordWithGpsPhotoIdentifierAndParametersLandsOnTheServer() throws Exception {
        FrmEnviaMapaCompleto act = abreCaptura();
        trazConfiguracao(act);
        localizaPorGps(act);
        File foto = tiraFoto(act);
        identifica(act, "arvore-7");
        // preencheParametros returns the parameters form, and the form finishing means the values
        // were accepted.
        assertTrue("parameters refused", preencheParametros(act, "ipê").isFinishing());

        act.findViewById(R.id.btnOk).performClick();
        // The send choice is the dialog newer than the last one before OK.
        AlertDialog envio = novoDialogo(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(act.getString(R.string.enviar_vcnet), String.valueOf(shadowOf(envio).getTitle()));
        shadowOf(envio).clickOnItem(0); // enviar e continuar
        esperaConsulta("select count(*) from geolocalizacao", "1");
        assertEquals("arvore-7", consulta("select identificador_usuario from geolocalizacao"));
        // -23.55 is the latitude given by the GPS step.
        assertEquals("-23.55", consulta("select latitude from geolocalizacao"));
        assertEquals("ipê", consulta("select valor from parametros_geolocalizacao where nome = 'especie'"));
        assertEquals(foto.getName(), consulta("select foto from geolocalizacao"));
        // The photo is stored under the server's folder for project VC1 with the same file name as
        // on the device.
        assertTrue(new File("target/escola/arquivos/arqproj/geolocalizacao/VC1/" + foto.getName()).isFile());
    }

    @Test
    public void requiredParameterLeftEmptyIsRefused() throws Exception {
        FrmEnviaMapaCompleto act = abreCaptura();
        trazConfiguracao(act);
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        FrmEnviaMapaParametros form = preencheParametros(act, "");

        // A refused form must stay open.
        assertTrue(!form.isFinishing());
        AlertDialog recusa = novoDialogo(anterior);
        assertEquals(form.getString(R.string.erros_parametros),
                ((TextView) recusa.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void qrCodeFillsTheIdentifier() throws Exception {
        FrmEnviaMapaCompleto act = abreCaptura();
        // The zxing Barcode Scanner app is installed.
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        // Registering a ResolveInfo for the SCAN intent lets the package manager resolve it, as if
        // the scanner app were installed.
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(scan, scanner);

        act.findViewById(R.id.btnIdentificadorUsuario).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ibQrcode).performClick();
        // The request the screen started is taken and checked for the SCAN action.
        Intent pedido = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(scan.getAction(), pedido.getAction());
        // A result carrying SCAN_RESULT is delivered back to the screen as the scanner would send
        // it.
        shadowOf(act).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "arvore-42"));

        // The result fills the identifier field in the dialog that is still open.
        assertEquals("arvore-42", ((EditText) d.findViewById(R.id.etIdentificadorUsuario)).getText().toString());
    }
}
