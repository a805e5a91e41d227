package br.fenrivex.vcandroid.classplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import br.fenrivex.vcandroid.classplayer.util.MapaPontos;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import stubserver.EscolaServer;

/** The geolocation screens' fixtures: the school-server stand-in with a project's configuration, and the capture screen's steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class GeoTeste {
    protected EscolaServer servidor;
    protected Connection banco;
    /** The stand-in's database, kept while a test stops and starts the stand-in. */
    protected String nomeBanco;

    @Before
    public void setUp() throws Exception {
        nomeBanco = "jdbc:h2:mem:geo" + System.nanoTime();
        servidor = new EscolaServer(0, nomeBanco).start();
        banco = DriverManager.getConnection(nomeBanco + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE");
        // The project's configuration on the server: the capture screen (GPS only) and one
        // required text parameter.
        executa("insert into localizacao_simplificada values ('VC1', 'campo', 0, 1, 1, 0, 1, 1, 1, 0, 0, "
                + "'', '', '', '', '', '', '', '', '', '', '', 0, 0, 0, 0)");
        executa("insert into parametros_indice (codigo_aula, identificador, sequencia, nome, titulo, tipo, marcador, "
                + "manter_anterior, invisivel, consistencia_lista, consistencia_dados, tipo_inteiro, caixa_texto, "
                + "qtde_caracteres, preenchimento_obrigatorio, dica, valor_padrao, formula, tipo_lista, tipo_campo, cor_letra, "
                + "cor_fundo, tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao) "
                + "values ('VC1', 'campo', 1, 'especie', 'Espécie', 0, '', 0, 0, 0, 0, 0, 0, 50, 1, '', '', '', 0, 0, 0, 0, 0, 0, 0, 0, 0)");

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Projeto projeto = (Projeto) app;
        projeto.projAtu.projProp.codigo = "GEO1";
        projeto.projAtu.projProp.url_vcnet_geo = servidor.url();
        new File(Environment.getExternalStorageDirectory(), "classjava/tmp/geolocalizacao").mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        banco.close();
        servidor.stop();
    }

    protected void executa(String sql) throws Exception {
        try (Statement st = banco.createStatement()) {
            st.execute(sql);
        }
    }

    protected String consulta(String sql) throws Exception {
        try (Statement st = banco.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Waits until the stand-in's database answers sql with valor. */
    protected void esperaConsulta(String sql, String valor) throws InterruptedException {
        espera(() -> {
            try {
                return valor.equals(consulta(sql));
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** The screen as Imagem.abreEnviaMapa starts it for an object with imagem_avancar 900. */
    protected FrmEnviaMapaCompleto abreCaptura() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), FrmEnviaMapaCompleto.class);
        it.putExtra("codigo", "GEO1");
        it.putExtra("projeto_vcnet", "VC1");
        it.putExtra("identificador", "campo");
        it.putExtra("imagem_avancar", 900);
        it.putExtra("marcador", "");
        return Robolectric.buildActivity(FrmEnviaMapaCompleto.class, it).setup().get();
    }

    /** Idles the main looper until cond holds, while OkHttp works on its own threads. */
    protected static void espera(java.util.function.BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", cond.getAsBoolean());
    }

    protected static AlertDialog novoDialogo(AlertDialog anterior) throws InterruptedException {
        espera(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != anterior
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The capture screen's GPS fix, shown on the map screen and picked there (result 777). */
    protected void localizaPorGps(FrmEnviaMapaCompleto act) throws Exception {
        LocationManager lm = (LocationManager) act.getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        act.findViewById(R.id.btnLocaliza).performClick();
        // The screen was opened before the configuration came, so it offers address or GPS.
        shadowOf(novoDialogo(anterior)).clickOnItem(1);
        MapaPontos tela = mapaComFixGps(act);
        pontosDoMapa(tela).getChildAt(0).performClick();
        shadowOf(act).receiveResult(tela.getIntent(), shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
    }

    /** The GPS fix (-23.55, -46.63) arrives; the map screen that act then starts for a result. */
    protected static MapaPontos mapaComFixGps(Activity act) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(-23.55);
        l.setLongitude(-46.63);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) act.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
        Intent mapa = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MapaPontos.class.getName(), mapa.getComponent().getClassName());
        return Robolectric.buildActivity(MapaPontos.class, mapa).setup().get();
    }

    /** The rows of the map screen's list, one a point. */
    protected static ViewGroup pontosDoMapa(MapaPontos tela) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) tela.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    protected File tiraFoto(FrmEnviaMapaCompleto act) throws Exception {
        act.findViewById(R.id.btnFoto).performClick();
        Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app writes the picture where the app asked (the last part of its FileProvider uri).
        File foto = new File(Environment.getExternalStorageDirectory(), "classjava/tmp/geolocalizacao/"
                + ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(foto)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, new Intent());
        return foto;
    }

    protected void identifica(FrmEnviaMapaCompleto act, String id) {
        act.findViewById(R.id.btnIdentificadorUsuario).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etIdentificadorUsuario)).setText(id);
        d.findViewById(R.id.bOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the parameters form (rc 999), types valor in its text field and presses OK. */
    protected FrmEnviaMapaParametros preencheParametros(FrmEnviaMapaCompleto act, String valor) {
        act.findViewById(R.id.btnParametros).performClick();
        Intent it = shadowOf(act).getNextStartedActivityForResult().intent;
        FrmEnviaMapaParametros form = Robolectric.buildActivity(FrmEnviaMapaParametros.class, it).setup().get();
        // The form loads its list 50 ms after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ListView lv = form.findViewById(R.id.lvTabParametros);
        assertEquals(1, lv.getAdapter().getCount());
        shadowOf(lv).populateItems();
        EditText campo = lv.getChildAt(0).findViewById(R.id.etValor);
        // The user touches the field (the form takes the value of the focused field) and types.
        campo.getOnFocusChangeListener().onFocusChange(campo, true);
        campo.setText(valor);
        form.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (form.isFinishing()) {
            shadowOf(act).receiveResult(it, shadowOf(form).getResultCode(), new Intent());
        }
        return form;
    }

    /** OK: the server's configuration is brought first (a required parameter is then missing). */
    protected void trazConfiguracao(FrmEnviaMapaCompleto act) throws Exception {
        act.findViewById(R.id.btnOk).performClick();
        AlertDialog d = novoDialogo(null);
        assertEquals(act.getString(R.string.falta_parametros),
                shadowOf(d).getTitle().toString());
        d.dismiss();
    }
}
