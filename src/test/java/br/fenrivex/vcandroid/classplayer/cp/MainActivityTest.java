/*
 * Starts the registration server and MainActivity for each test, fills the form with preenche and
 * presses btnValidar, whose work runs in the background until a dialog reports the result.
 * mensagemDoDialogo idles the main looper until that dialog appears and returns its text. The
 * server records what it received, and the tests compare that. The last test only switches the
 * form's tabs and the proxy checkbox.
 */
package br.fenrivex.vcandroid.classplayer.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.RegistroServer;

/** The registration form as the app starts it, against the registration server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private RegistroServer servidor;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the activity so its address can go into the form.
        servidor = new RegistroServer(0).start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        servidor.stop();
    }

    /**
     * Document and email are fixed; only the code and the address vary between tests.
     */
    private void preenche(String codigo, String ip) {
        ((EditText) activity.findViewById(R.id.txtCodigo)).setText(codigo);
        ((EditText) activity.findViewById(R.id.txtDocumento)).setText("12345678900");
        ((EditText) activity.findViewById(R.id.txtEmail)).setText("aluno@escola.example");
        ((EditText) activity.findViewById(R.id.txtIp)).setText(ip);
    }

    /** Runs the main looper until a dialog shows, while the registration task works in the background. */
    private String mensagemDoDialogo() throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s, each idling the main looper so results posted
        // from the background task run.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that never shows fails here instead of throwing on null below.
        assertNotNull("no dialog shown", dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void validarReachesTheServerAndShowsItsRefusal() throws Exception {
        preenche("ABC1234", servidor.endereco());
        activity.findViewById(R.id.btnValidar).performClick();

        assertEquals("Dados Incorretos", mensagemDoDialogo());
        // Exactly one request reached the server, carrying the code as cstore_pes_codigo.
        assertEquals(1, servidor.recebidos().size());
        assertEquals("ABC1234", servidor.recebidos().get(0).get("cstore_pes_codigo"));
    }

    @Test
    public void emptyFieldsShowTheirMessageAndSendNothing() throws Exception {
        preenche("", servidor.endereco());
        activity.findViewById(R.id.btnValidar).performClick();
        // An empty code is reported even though an address is filled.
        assertEquals("Informe o Código de Validação", mensagemDoDialogo());

        preenche("ABC1234", "");
        activity.findViewById(R.id.btnValidar).performClick();
        // The first dialog is still the latest, so the poll ends at once; this check passes only
        // if the new dialog shows during the click.
        assertEquals("Informe o Endereço IP", mensagemDoDialogo());
        // Neither empty field let a request out.
        assertTrue(servidor.recebidos().isEmpty());
    }

    @Test
    public void proxyTabShowsAndHidesItsFields() {
        activity.findViewById(R.id.btnProxy).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layoutDados).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutProxy).getVisibility());
        // The proxy address field stays hidden until cbProxy is checked.
        assertEquals(View.GONE, activity.findViewById(R.id.txtHttpProxy).getVisibility());

        ((CheckBox) activity.findViewById(R.id.cbProxy)).setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtHttpProxy).getVisibility());

        activity.findViewById(R.id.btnDados).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutDados).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutProxy).getVisibility());
    }
}
