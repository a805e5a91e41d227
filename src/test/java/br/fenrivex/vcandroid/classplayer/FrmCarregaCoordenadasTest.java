/*
 * One test of pending records. The project is set to security level 2 with a user whose password
 * hash is stored. A capture is made with the active network cleared, so OK offers to keep the
 * record pending. The network is then restored, the pending list is opened, and Send all asks for
 * user and password. The test finally checks the server's geolocalizacao and
 * parametros_geolocalizacao rows.
 */
package br.fenrivex.vcandroid.classplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** A record kept as pending without a connection, reviewed in FrmCarregaCoordenadas and sent as coordenada.zip. */
public class FrmCarregaCoordenadasTest extends GeoTeste {
    @Test
    public void recordSavedOfflineIsPendingAndLaterSentAsZip() throws Exception {
        // The school's institution and project, with security level 2 (user and password asked).
        executa("insert into instituicao (codigo, nome, bloqueado, titulo) values ('ESC1', 'Escola', 0, 'Escola')");
        // The select takes id_instituicao from the ESC1 row just inserted, so the description
        // points at that institution.
        executa("insert into descricao (codigo, id_instituicao, nome, nivel_seguranca) "
                + "select 'VC1', id_instituicao, 'Campo', 2 from instituicao where codigo = 'ESC1'");
        // The stored password is the SHA-1 hash from UtilClass.toSHA1, so the login below types
        // the plain text.
        executa("insert into usuario_geo values ('VC1', 'ana', '" + UtilClass.toSHA1("segredo") + "')");
        FrmEnviaMapaCompleto act = abreCaptura();
        trazConfiguracao(act);
        localizaPorGps(act);
        identifica(act, "arvore-8");
        preencheParametros(act, "ipê");

        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept before it is set to null, so the same object can be put
        // back later.
        NetworkInfo rede = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        act.findViewById(R.id.btnOk).performClick();
        AlertDialog semRede = novoDialogo(anterior);
        assertEquals(act.getString(R.string.coordenada_nao_enviada_sem_internet), String.valueOf(shadowOf(semRede).getTitle()));
        // The positive button keeps the record pending, and the idle runs the work it posts on the
        // main looper.
        semRede.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(cm).setActiveNetworkInfo(rede);
        act.findViewById(R.id.btnEnviarPendentes).performClick();
        // The pending screen is started for a result, and its intent is built into a separate
        // activity here.
        Intent it = shadowOf(act).getNextStartedActivityForResult().intent;
        FrmCarregaCoordenadas pendentes = Robolectric.buildActivity(FrmCarregaCoordenadas.class, it).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list is made 50 ms after it opens
        assertEquals(1, ((ListView) pendentes.findViewById(R.id.lvPontos)).getAdapter().getCount());

        anterior = ShadowAlertDialog.getLatestAlertDialog();
        pendentes.findViewById(R.id.bEnviarTodos).performClick();
        AlertDialog login = novoDialogo(anterior);
        assertEquals(act.getString(R.string.validacao_usuario), String.valueOf(shadowOf(login).getTitle()));
        // The user and password fields are the login view's children at indexes 1 and 3.
        ViewGroup campos = (ViewGroup) shadowOf(login).getView();
        ((EditText) campos.getChildAt(1)).setText("ana");
        ((EditText) campos.getChildAt(3)).setText("segredo");
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server row count is awaited before its fields are read.
        esperaConsulta("select count(*) from geolocalizacao", "1");
        assertEquals("arvore-8", consulta("select identificador_usuario from geolocalizacao"));
        assertEquals("ipê", consulta("select valor from parametros_geolocalizacao where nome = 'especie'"));
    }
}
