/*
 * Tests of fixed records, built on the GeoTeste helpers the class inherits (abreCaptura,
 * trazConfiguracao, novoDialogo, consulta, esperaConsulta, servidor). One test types four fields
 * into FrmCadFixo and stops the server so sending fails. It keeps the record as pending, restarts
 * the server on the same port and database, sends the record from the pending list, and checks the
 * stored rows. The other test marks every field invisible and checks the form still lists three
 * fixed fields after the screen is recreated.
 */
package br.fenrivex.vcandroid.classplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.EscolaServer;

/** A fixed record registered in FrmCadFixo while the server is out of reach, sent later with FrmEnviarFixos. */
public class FrmCadFixoTest extends GeoTeste {

    private static void digita(ListView lv, int linha, String texto) {
        // The row must already be a laid-out child of the list, which is why populateItems runs
        // before any typing.
        EditText campo = lv.getChildAt(linha).findViewById(R.id.etValor);
        campo.getOnFocusChangeListener().onFocusChange(campo, true); // the user touches the field
        campo.setText(texto);
    }

    @Test
    public void fixedRecordRegisteredOfflineIsSentLater() throws Exception {
        FrmEnviaMapaCompleto act = abreCaptura();
        trazConfiguracao(act);
        act.findViewById(R.id.btnIdentificadorUsuario).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvFixo).performClick();
        FrmCadFixo cad = Robolectric.buildActivity(FrmCadFixo.class, shadowOf(act).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the form is made 50 ms after it opens
        ListView lv = cad.findViewById(R.id.lvCampos);
        // populateItems lays out the rows so that getChildAt can return them to digita.
        shadowOf(lv).populateItems();
        // Rows 0, 1 and 3 end up as identificador_usuario, latitude and the 'especie' value, which
        // the queries at the end check exactly.
        digita(lv, 0, "poste-3");
        digita(lv, 1, "-23.56");
        digita(lv, 2, "-46.64");
        digita(lv, 3, "ipê");

        // The server is out of reach: after its tries the form offers to keep the record.
        int porta = Uri.parse(servidor.url()).getPort();
        servidor.stop();
        // The newest dialog is kept so that novoDialogo can tell the offline dialog apart from any
        // older one.
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        cad.findViewById(R.id.bOk).performClick();
        AlertDialog offline = novoDialogo(anterior);
        assertEquals(cad.getString(R.string.nao_possivel_enviar), String.valueOf(shadowOf(offline).getTitle()));
        shadowOf(offline).clickOnItem(1); // sair e salvar pendente
        shadowOf(Looper.getMainLooper()).idle();

        // The inherited servidor field is reassigned to the restarted instance, which uses the
        // same nomeBanco so the queries read the database the record is sent to.
        servidor = new EscolaServer(porta, nomeBanco).start();
        act.findViewById(R.id.btnIdentificadorUsuario).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvEnviarFixo).performClick();
        Dialog envio = ShadowDialog.getLatestDialog();
        // Exactly one pending record shows up in the send list.
        assertEquals(1, ((ListView) envio.findViewById(R.id.lvFixos)).getAdapter().getCount());
        envio.findViewById(R.id.bEnviar).performClick();
        // The row count is awaited through esperaConsulta before the plain consulta checks read
        // the individual fields.
        esperaConsulta("select count(*) from parametros_fixos_geo", "1");
        assertEquals("poste-3", consulta("select identificador_usuario from parametros_fixos"));
        assertEquals("-23.56", consulta("select latitude from parametros_fixos"));
        assertEquals("ipê", consulta("select g.valor from parametros_fixos_geo g, parametros_fixos f "
                + "where g.id_fixo = f.id_fixo and g.nome = 'especie'"));
    }

    @Test
    public void aFormWhoseFieldsAreAllHiddenOpensAndTurnsWithItsThreeFixedFields() throws Exception {
        FrmEnviaMapaCompleto act = abreCaptura();
        trazConfiguracao(act);
        VClassDB db = new VClassDB(act);
        // Every field of the form is marked invisible before the form opens.
        db.getWritableDatabase().execSQL("update parametros_indice set invisivel = 1");
        db.close();
        act.findViewById(R.id.btnIdentificadorUsuario).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvFixo).performClick();
        ActivityController<FrmCadFixo> cad = Robolectric.buildActivity(FrmCadFixo.class, shadowOf(act).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        cad.recreate(); // the screen turns
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Even with all fields hidden, the list still has three entries after the recreate.
        assertEquals(3, ((ListView) cad.get().findViewById(R.id.lvCampos)).getAdapter().getCount());
    }
}
