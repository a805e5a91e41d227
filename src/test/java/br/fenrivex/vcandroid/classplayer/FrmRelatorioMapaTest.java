/*
 * Tests of FrmRelatorioMapa, the report of geolocated records. Device records are written through
 * VClassDB, and server records are inserted with executa straight into the server's tables. The
 * report is opened in one of three ways: from an intent built as abreRelatorio builds it, through
 * the capture screen's History followed by the filter screen's mark-all (abreHistorico), or
 * through a lesson object guarded by a password. From there the tests drive export, filtering, the
 * map, login, load-back and download. They read results from the list adapter, the spreadsheet,
 * the device database and the started intents.
 */
package br.fenrivex.vcandroid.classplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.util.MapaPontos;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Vector;

import jxl.Sheet;
import jxl.Workbook;

/** The reports of geolocated records, local (object 905) and from the server (904). */
public class FrmRelatorioMapaTest extends GeoTeste {

    /** The report as Imagem.abreRelatorioGeo starts it. */
    private FrmRelatorioMapa abreRelatorio(int tipoRel) {
        // imagem_avancar is 904 plus tipo_rel, so tipo_rel 1 gives 905 for the local report and 0
        // gives 904 for the server one.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), FrmRelatorioMapa.class);
        it.putExtra("codigo", "GEO1");
        it.putExtra("projeto_vcnet", "VC1");
        it.putExtra("identificador", "campo");
        it.putExtra("imagem_avancar", 904 + tipoRel);
        // localiza_anonimo is put as a byte, so the extra is stored with the byte type.
        it.putExtra("localiza_anonimo", (byte) 0);
        it.putExtra("tipo_rel", tipoRel);
        return Robolectric.buildActivity(FrmRelatorioMapa.class, it).setup().get();
    }

    /** A record kept on the device as the capture screen keeps it (FrmEnviaMapaCompleto.gravaCoordenada). */
    private void gravaRegistro(long data, String usuario, String especie) {
        VClassDB db = new VClassDB(RuntimeEnvironment.getApplication());
        // The record and its single 'especie' parameter share the same data value, which is what
        // later lookups by data join on, so each call here uses a distinct data.
        db.gravaGeolocalizacao(new Geolocalizacao(data, "GEO1", "VC1", usuario, "campo", "-23.5", "-46.6", "", "", 1, 0, 0, ""));
        Vector<ParametrosGeolocalizacao> par = new Vector<>();
        par.add(new ParametrosGeolocalizacao(data, "GEO1", usuario, "campo", "especie", especie, 0));
        db.gravaParametrosGeolocalizacao(data, "GEO1", "campo", par);
        db.close();
    }

    private static int linhas(FrmRelatorioMapa rel) {
        // Counts the capture list's rows; callers make sure the adapter is already set.
        return ((ListView) rel.findViewById(R.id.lvCapturas)).getAdapter().getCount();
    }

    @Test
    public void localReportListsFiltersExportsAndPlotsTheRecords() throws Exception {
        // The configuration is loaded through a capture screen before any record is written or the
        // report is opened.
        trazConfiguracao(abreCaptura());
        gravaRegistro(1000L, "arvore-1", "ipê");
        gravaRegistro(2000L, "arvore-2", "jatobá");
        FrmRelatorioMapa rel = abreRelatorio(1);
        // Both records are listed, since no filter is set yet.
        assertEquals(2, linhas(rel));

        rel.findViewById(R.id.btnExcel).performClick();
        AlertDialog nome = ShadowAlertDialog.getLatestAlertDialog();
        // The name dialog is accepted as offered, and the idle lets the export post the share
        // chooser; the file read below is Download/relCoordenadas.xls.
        nome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(rel).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Sheet folha = Workbook.getWorkbook(new File(Environment.getExternalStorageDirectory(), "Download/relCoordenadas.xls")).getSheet(0);
        assertEquals(4, folha.getRows()); // the summary, the titles and one row per record
        assertEquals("especie", folha.getCell(5, 1).getContents());
        // Column 5 is titled 'especie' in row 1, and rows 2 and 3 hold jatobá (data 2000) before
        // ipê (data 1000).
        assertEquals("jatobá ipê", folha.getCell(5, 2).getContents() + " " + folha.getCell(5, 3).getContents());

        rel.findViewById(R.id.btnFiltros).performClick();
        FrmFiltroGeolocalizacao filtro = Robolectric.buildActivity(FrmFiltroGeolocalizacao.class,
                shadowOf(rel).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView lv = filtro.findViewById(R.id.lvParametros);
        shadowOf(lv).populateItems();
        // Only the row whose title starts with "Espécie" gets text; the null check skips rows that
        // have no tvNome view.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView titulo = lv.getChildAt(i).findViewById(R.id.tvNome);
            if (titulo != null && titulo.getText().toString().startsWith("Espécie")) {
                EditText campo = lv.getChildAt(i).findViewById(R.id.etTexto);
                // The focus listener runs before setText, just as digita does in the fixed-record
                // form.
                campo.getOnFocusChangeListener().onFocusChange(campo, true); // the user touches it
                campo.setText("jatobá");
            }
        }
        filtro.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The filter leaves only the jatobá record, and the selected counter reads 1.
        assertEquals(1, linhas(rel));
        assertEquals("1", ((TextView) rel.findViewById(R.id.etSelecionados)).getText().toString());

        // OK shows the selected records on the map screen.
        rel.findViewById(R.id.btnOk).performClick();
        MapaPontos mapa = Robolectric.buildActivity(MapaPontos.class, shadowOf(rel).getNextStartedActivityForResult().intent).setup().get();
        // The point views sit two levels below the content view, and each shows the identifier,
        // latitude and longitude.
        ViewGroup pontos = (ViewGroup) ((ViewGroup) ((ViewGroup) mapa.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(1, pontos.getChildCount());
        assertEquals("arvore-2: -23.5, -46.6", ((TextView) pontos.getChildAt(0)).getText().toString());
    }

    /** The user and password check (FuncoesMapa tipo 45) typed in perguntaUsuario. */
    private AlertDialog entra(FrmRelatorioMapa rel, String usuario, String senha) throws Exception {
        // The newest dialog is kept so the login dialog can be found as the one after it.
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        rel.findViewById(R.id.btnHistoricoUsuario).performClick();
        AlertDialog d = novoDialogo(anterior);
        ViewGroup campos = (ViewGroup) shadowOf(d).getView();
        ((EditText) campos.getChildAt(1)).setText(usuario);
        ((EditText) campos.getChildAt(3)).setText(senha);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login dialog itself is returned, so a caller can pass it to novoDialogo to find a
        // refusal shown after it.
        return d;
    }

    @Test
    public void serverReportListsTheUsersRecordsAfterTheRightPassword() throws Exception {
        executa("insert into usuario_geo values ('VC1', 'ana', '" + UtilClass.toSHA1("segredo") + "')");
        // The server record has pendente 0, origem 0 and uuid u1.
        executa("insert into geolocalizacao (data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, "
                + "longitude, observacoes, foto, pendente, origem, uuid) values (5000, 'VC1', 'VC1', 'arvore-9', 'campo', "
                + "'-23.5', '-46.6', '', '', 0, 0, 'u1')");
        // A 'usuario' parameter with value 'ana' and tipo 3 is copied onto the record's own id and
        // keys through a select, tying the record to the user who logs in.
        executa("insert into parametros_geolocalizacao (id, data, codigo_aula, identificador_usuario, identificador, nome, valor, tipo) "
                + "select id, data, codigo_aula, identificador_usuario, identificador, 'usuario', 'ana', 3 from geolocalizacao");
        FrmRelatorioMapa rel = abreRelatorio(0);

        AlertDialog recusa = novoDialogo(entra(rel, "ana", "errada"));
        assertEquals(rel.getString(R.string.senha_invalida),
                ((TextView) recusa.findViewById(android.R.id.message)).getText().toString());
        // The refusal is dismissed before the second try with the right password.
        recusa.dismiss();

        entra(rel, "ana", "segredo");
        // The wait lasts until the list holds the single record of that user.
        espera(() -> ((ListView) rel.findViewById(R.id.lvCapturas)).getAdapter() != null && linhas(rel) == 1);
        assertEquals(rel.getString(R.string.relatorio_usuario), rel.getTitle().toString());
    }

    /** A record on the server, as RecebeCoordenadaZip keeps what the capture screen sends. */
    private void gravaNoServidor(long data, String usuario, String latitude, String longitude, String foto) throws Exception {
        // uuid is "u" followed by data, so it stays unique as long as each call uses a distinct
        // data; origem is 1 here.
        executa("insert into geolocalizacao (data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, "
                + "longitude, observacoes, foto, pendente, origem, uuid) values (" + data + ", 'VC1', 'VC1', '" + usuario + "', "
                + "'campo', '" + latitude + "', '" + longitude + "', '', '" + foto + "', 0, 1, 'u" + data + "')");
    }

    /**
     * The capture screen's Histórico at its GPS fix; the history starts empty until the filter
     * screen's "marca todos" loads it (after the project check, FuncoesMapa tipo 44).
     */
    private FrmRelatorioMapa abreHistorico() throws Exception {
        // The institution and description rows let the project check pass, so the history can
        // load.
        executa("insert into instituicao (id_instituicao, codigo, titulo) values (1, 'ESC1', 'Escola')");
        executa("insert into descricao (codigo, id_instituicao) values ('VC1', 1)");
        FrmEnviaMapaCompleto act = abreCaptura();
        trazConfiguracao(act);
        localizaPorGps(act);
        shadowOf(act).clearNextStartedActivities(); // the map screen that gave the fix
        act.findViewById(R.id.btnHistorico).performClick();
        FrmRelatorioMapa rel = Robolectric.buildActivity(FrmRelatorioMapa.class, shadowOf(act).getNextStartedActivity()).setup().get();
        rel.findViewById(R.id.btnFiltros).performClick();
        // The filter screen is started later, so the test waits for a started activity before
        // taking it.
        espera(() -> shadowOf(rel).peekNextStartedActivity() != null);
        FrmFiltroGeolocalizacao filtro = Robolectric.buildActivity(FrmFiltroGeolocalizacao.class,
                shadowOf(rel).getNextStartedActivity()).setup().get();
        filtro.findViewById(R.id.btnMarcaTodos).performClick();
        espera(() -> ((ListView) rel.findViewById(R.id.lvCapturas)).getAdapter() != null);
        return rel;
    }

    @Test
    public void historyListsTheServersRecordsNearThePoint() throws Exception {
        // One record lies near the GPS fix and one far away at -22.9, -43.2, so only the first
        // should be listed.
        gravaNoServidor(3000L, "arvore-3", "-23.5501", "-46.6302", "");
        gravaNoServidor(4000L, "arvore-4", "-22.9", "-43.2", "");
        FrmRelatorioMapa rel = abreHistorico();
        assertEquals(1, linhas(rel));
        assertEquals(rel.getString(R.string.relatorio_historico), rel.getTitle().toString());
        assertEquals("arvore-3", ((Geolocalizacao) ((ListView) rel.findViewById(R.id.lvCapturas)).getAdapter().getItem(0))
                .getIdentificador_usuario());
    }

    @Test
    public void aLocalReportRowLoadsBackIntoTheCaptureScreen() throws Exception {
        // The local record exists before the capture screen opens.
        gravaRegistro(1000L, "arvore-1", "ipê");
        FrmEnviaMapaCompleto act = abreCaptura();
        act.findViewById(R.id.btnRelatorio).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(act).getNextStartedActivityForResult();
        // The report is started for a result with ABRE_RELATORIO, so the capture screen gets the
        // loaded record back under that code.
        assertEquals(FrmEnviaMapaCompleto.ABRE_RELATORIO, pedido.requestCode);
        FrmRelatorioMapa rel = Robolectric.buildActivity(FrmRelatorioMapa.class, pedido.intent).setup().get();
        ListView lv = rel.findViewById(R.id.lvCapturas);
        shadowOf(lv).populateItems();
        // The adapter collapses a local row's Carregar to 0x0; its listener is the load-back.
        lv.getChildAt(0).findViewById(R.id.bCarregar).performClick();
        assertTrue(rel.isFinishing());
        // The report's result code and intent are handed back to the capture screen by hand, as
        // the system would do when the report finishes.
        shadowOf(act).receiveResult(pedido.intent, shadowOf(rel).getResultCode(), shadowOf(rel).getResultIntent());

        // The loaded record's latitude -23.5 is shown with its "Lat" prefix.
        assertEquals("Lat -23.5", ((TextView) act.findViewById(R.id.txtLatitude)).getText().toString());
        Intent parametros = shadowOf(act).getNextStartedActivity();
        assertEquals(FrmEnviaMapaParametros.class.getName(), parametros.getComponent().getClassName());
        // Loading back also starts the parameters form for that record, keyed by its data 1000.
        assertEquals(1000L, parametros.getLongExtra("data", 0));
    }

    @Test
    public void downloadAllBringsTheListedRecordsAndPhotosIntoTheDevice() throws Exception {
        // A 3-byte photo is placed in the server's photo folder, so the downloaded copy can be
        // checked by its length.
        File foto = new File("target/escola/arquivos/arqproj/geolocalizacao/VC1/baixar-todos.jpg");
        foto.getParentFile().mkdirs();
        java.nio.file.Files.write(foto.toPath(), new byte[]{1, 2, 3});
        gravaNoServidor(6000L, "arvore-6", "-23.5499", "-46.6299", foto.getName());
        // The server record gets an 'especie' parameter, which is downloaded with it.
        executa("insert into parametros_geolocalizacao (id, data, codigo_aula, identificador_usuario, identificador, nome, valor, tipo) "
                + "select id, data, codigo_aula, identificador_usuario, identificador, 'especie', 'peroba', 0 from geolocalizacao");
        FrmRelatorioMapa rel = abreHistorico();

        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        rel.findViewById(R.id.btnBaixarTodos).performClick();
        novoDialogo(anterior).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // continua
        // Another new dialog reports that the records were downloaded as pending.
        AlertDialog fim = novoDialogo(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(rel.getString(R.string.coordenada_baixada_pendente),
                ((TextView) fim.findViewById(android.R.id.message)).getText().toString());

        VClassDB db = new VClassDB(rel);
        Geolocalizacao baixado = null;
        // The downloaded record is found among the device records by a photo path that ends in the
        // server file's name.
        for (Geolocalizacao g : db.getGeolocalizacao("GEO1", "campo", true)) {
            if (g.getFoto().endsWith("/" + foto.getName())) {
                baixado = g;
            }
        }
        assertEquals("-23.5499", baixado.getLatitude());
        // It keeps the server latitude, and pendente is 1 on the device.
        assertEquals(1, baixado.getPendente());
        assertEquals("peroba", db.getParametrosGeolocalizacaoDados(baixado.getData()).elementAt(0).getValor());
        // The downloaded parameter is found by the record's data and carries the same user
        // identifier as the record.
        assertEquals(baixado.getIdentificador_usuario(),
                db.getParametrosGeolocalizacaoDados(baixado.getData()).elementAt(0).getIdentificador_usuario());
        db.close();
        // The local photo has the same 3 bytes as the server file.
        assertEquals(3, new File(baixado.getFoto()).length());
    }

    @Test
    public void loadingAServerRecordKeepsItsListValues() throws Exception {
        // A list index 'galhos' with a field 'altura' is defined for VC1 and campo, so a list
        // value can be stored against it.
        executa("insert into parametros_indice_lista (codigo_aula, identificador, nome_indice, sequencia, nome, titulo, tipo, "
                + "manter_anterior, invisivel, consistencia_lista, consistencia_dados, tipo_inteiro, caixa_texto, qtde_caracteres, "
                + "preenchimento_obrigatorio, dica, valor_padrao, formula, tipo_lista, tipo_campo, cor_letra, cor_fundo, "
                + "tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao) "
                + "values ('VC1', 'campo', 'galhos', 1, 'altura', 'Altura', 0, 0, 0, 0, 0, 0, 0, 50, 0, '', '', '', 0, 0, 0, 0, 0, 0, 0, 0, 0)");
        gravaNoServidor(7000L, "arvore-7", "-23.5501", "-46.6302", "");
        // The list value '12' is attached to the server record through a select on its id and
        // keys.
        executa("insert into parametros_geolocalizacao_lista (id, data, codigo_aula, identificador, nome_indice, nome, sequencia, valor, tipo) "
                + "select id, data, codigo_aula, identificador, 'galhos', 'altura', 1, '12', 0 from geolocalizacao");
        FrmRelatorioMapa rel = abreHistorico();
        ListView lv = rel.findViewById(R.id.lvCapturas);
        shadowOf(lv).populateItems();
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        // Carregar on a server row downloads that record and reports it as pending.
        lv.getChildAt(0).findViewById(R.id.bCarregar).performClick();
        assertEquals(rel.getString(R.string.coordenada_baixada_pendente),
                ((TextView) novoDialogo(anterior).findViewById(android.R.id.message)).getText().toString());

        VClassDB db = new VClassDB(rel);
        Geolocalizacao baixado = db.getGeolocalizacao("GEO1", "campo", true).elementAt(0);
        // The only device record for GEO1 and campo keeps the list value 12.
        assertEquals("12", db.getParametrosGeolocalizacaoLista(baixado.getData()).elementAt(0).getValor());
        db.close();
    }

    @Test
    public void theObjectsOwnPasswordGuardsTheServerReport() throws Exception {
        // A lesson screen with one image object whose properties send it to the server report
        // (904), with its own senha_geo, project VC1 and identifier campo.
        ProjetoDeTeste pj = new ProjetoDeTeste("geo");
        pj.tela("t1", ProjetoDeTeste.imagem(1, pj.figura(), 300, 300, 900, 900, ProjetoDeTeste.p("imagem_avancar", "904"),
                ProjetoDeTeste.p("senha_geo", "chave"), ProjetoDeTeste.p("projeto_vcnet", "VC1"),
                ProjetoDeTeste.p("identificador", "campo"))).grava();
        Apresentacao ap = ProjetoDeTeste.abreLicao();
        // Activities started while the lesson opened are cleared, so any intent found later comes
        // from the object's click.
        shadowOf(ap).clearNextStartedActivities();
        ViewGroup tela = ap.findViewById(R.id.canvas);

        tela.getChildAt(0).performClick();
        AlertDialog senha = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(senha).getView()).setText("errada");
        senha.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // the one labelled OK
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong password shows senha_invalida as a toast and starts no activity.
        assertEquals(ap.getString(R.string.senha_invalida), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(ap).getNextStartedActivity());

        tela.getChildAt(0).performClick();
        senha = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(senha).getView()).setText("chave");
        senha.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The right password starts FrmRelatorioMapa with tipo_rel 0, the server report.
        Intent relatorio = shadowOf(ap).getNextStartedActivity();
        assertEquals(FrmRelatorioMapa.class.getName(), relatorio.getComponent().getClassName());
        assertEquals(0, relatorio.getIntExtra("tipo_rel", -1));
    }
}
