/*
 * Shows the geolocation points of one lesson code and identifier, read from the local VClassDB or
 * from a remote SQL servlet, and lets the user filter, map, export, view photos and copy remote
 * points into the local database. The int tipo_rel, taken from the launching intent and set to 3
 * after a user login, picks the source, the titles and the query shapes. recebeFiltro hands
 * filters to contaSelecionados, which builds one SQL query per filter, and verificarFiltro keeps
 * the points every result shares. Remote calls retry until nTentativa reaches 3. The vector pontos
 * is shared state that list rows, buttons and callbacks index into, and each load replaces it.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.util.BancoBackup;
import br.fenrivex.vcandroid.classplayer.util.Filtro;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import okhttp3.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists geolocation points from the VCNet geo server, keeps those that match every query sent, and
 * exports them with their parameters to an .xls file in Download.
 */
// Map report screen: lists collected positions, handles its buttons and starts the related tasks.
public class FrmRelatorioMapa extends Activity {

    /**
     * Application object cast from getApplication(). It supplies the base server URL in
     * projAtu.projProp.url_vcnet_geo used by every request, the xdpi factor used for dialog
     * padding and by the list adapter, and the activity slot that is set just before the filter
     * screen is started.
     */
    private Projeto projeto;
    /**
     * Always this activity. Anonymous listeners, network callbacks and dialogs use it as their
     * Context and reach the other fields through it, so it must be set before any listener can
     * fire.
     */
    private Activity act;
    /**
     * codigo is the local lesson code used for VClassDB lookups and written as codigo_aula on
     * points built from server rows; projeto_vcnet is the code sent in remote queries and download
     * URLs; identificador narrows both. All three stay null when the launching intent carries no
     * extras.
     */
    private String projeto_vcnet, identificador, codigo;
    /**
     * Filled only when a login returns retorno 0. carregarInicio reuses them for tipo_rel 3 to log
     * in again without showing a dialog. Empty strings mean no login has succeeded in this screen
     * yet.
     */
    private String usuSessao, senhaSessao;
    /**
     * Screen size measured once in onCreate; carregaImagem scales photos against half of its width
     * and height.
     */
    private DisplayMetrics metrics;
    /**
     * Counter text showing how many points pontos holds, rewritten by every preencheTabela call.
     */
    private TextView etSelecionados;
    /**
     * Filters last handed over by recebeFiltro. contaSelecionados adds at most one query per
     * entry, so an empty vector produces no queries and leads to a full reload instead of a
     * filtered one.
     */
    private Vector<Filtro> vetFiltros;
    /**
     * Field definitions cached for the filter screen. They are filled from the server by
     * CarregaParametroGeolocalizacaoCodigoVCNetIdTask or lazily from VClassDB by getVetIndice,
     * which hands out a clone and sets this back to null, so each filled value is handed out only
     * once.
     */
    private Vector<ParametrosIndice> vetIndice;
    /**
     * List-field definitions with the same fill-once, hand-out-once life as vetIndice, managed by
     * getVetIndiceLista.
     */
    private Vector<ParametrosIndiceLista> vetIndiceLista;

    /**
     * Points currently listed. Adapter callbacks such as clicouApagar, clicouCarregar,
     * clicouParametros and clicouVerFoto receive a position into this vector, so it has to match
     * what preencheTabela last displayed; loads always assign a new vector rather than clearing
     * the old one.
     */
    private Vector<Geolocalizacao> pontos;
    /**
     * List view whose adapter is recreated by each preencheTabela call.
     */
    private ListView lvCapturas;
    /**
     * Center of the history search, read from the intent only when tipo_rel is 2 and left as empty
     * strings for the other types. contaSelecionados parses them after turning commas into dots,
     * while PreencheTabelaTask sends them unchanged.
     */
    private String latitude, longitude;

    /**
     * Value 3 never comes from the intent; PreencheTabelaHistoricoTask assigns it after loading
     * one user's points, and from then on titles, filter queries, the Excel path and reloads
     * follow the user report. Stays 0 when reading the extras fails, which selects the server
     * report.
     */
    public int tipo_rel; // 0-VCNet, 1-Local, 2-Histórico
    /**
     * Addresses for the local report, built by VClassDB.getEnderecos from the same pontos vector
     * so positions line up one to one. Null for server-loaded lists; the adapter receives whatever
     * value is here.
     */
    private Vector<String[]> enderecos;
    /**
     * One entry per file in the current photo download chain: true when the file exists after
     * completion, false after an error or a rejected name. Recreated whenever a chain starts at
     * index 0.
     */
    private Vector<Boolean> msgErro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView and before any findViewById call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relatorio_mapa);
        // Stored first because the listeners wired below, the dialogs and carregarInicio all go
        // through act.
        act = this;
        // Non-null empty vectors let the Excel and download-all buttons test size before any data
        // has loaded, instead of failing on null.
        vetFiltros = new Vector<Filtro>();
        pontos = new Vector<Geolocalizacao>();
        // Null until a local load computes addresses; server lists keep it null.
        enderecos = null;
        // The application object holds the server URL used by every remote task.
        projeto = ((Projeto) getApplication());
        metrics = new DisplayMetrics();
        // Empty session credentials make a tipo_rel 3 reload fall back to the saved preferences or
        // to the login dialog.
        usuSessao = "";
        senhaSessao = "";
        // Measured once here; carregaImagem relies on these pixel sizes later.
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Button btnFiltros = (Button) (findViewById(R.id.btnFiltros));
        // The filter button fetches server definitions first for server reports and opens the
        // filter screen directly for the others.
        btnFiltros.setOnClickListener(clickBtnFiltros);
        etSelecionados = (TextView) (findViewById(R.id.etSelecionados));
        Button btnOk = ((Button) findViewById(R.id.btnOk));
        // OK plots every listed point on the map; it does not return a selection to the caller.
        btnOk.setOnClickListener(clickBtnOk);
        ((Button) findViewById(R.id.btnExcel)).setOnClickListener(clickBtnExcel);
        Button btnHistoricoUsuario = ((Button) findViewById(R.id.btnHistoricoUsuario));
        // The history button starts the user login flow; it is hidden for the local report further
        // down.
        btnHistoricoUsuario.setOnClickListener(clickBtnHistoricoUsuario);
        ((Button) findViewById(R.id.btnCancela)).setOnClickListener(clickBtnCancela);
        ((Button) findViewById(R.id.btnBaixarTodos)).setOnClickListener(clickBtnBaixarTodos);
        // The list is empty until preencheTabela sets an adapter.
        lvCapturas = (ListView) (findViewById(R.id.lvCapturas));
        // Any failure while reading extras, including a null Bundle, is swallowed, leaving
        // tipo_rel 0, the three codes null and latitude and longitude empty.
        try {
            // Set to empty before the lookup so the non-history reports never carry null
            // coordinates into later requests.
            latitude = "";
            longitude = "";
            Bundle param = act.getIntent().getExtras();
            // getInt returns 0 when the key is absent, which selects the server report.
            tipo_rel = param.getInt("tipo_rel");
            projeto_vcnet = param.getString("projeto_vcnet");
            identificador = param.getString("identificador");
            codigo = param.getString("codigo");
            // Only the history report (2) carries a center coordinate in its extras.
            if (tipo_rel == 2) {
                latitude = param.getString("latitude");
                longitude = param.getString("longitude");
            }
        } catch (Exception exErro) {
        } //Erro nos parametros

        // Title by report type; 3 has no case here because it cannot arrive through the intent and
        // is set later together with its own title.
        if (tipo_rel == 2) {
            act.setTitle(R.string.relatorio_historico);
        }
        else if (tipo_rel == 1) {
            act.setTitle(R.string.relatorio_local);
        }
        else if (tipo_rel == 0) {
            act.setTitle(R.string.relatorio_vcnet);
        }
        // Zero width and height make the history button invisible for the local report while it
        // stays in the layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,0);
        if (tipo_rel == 1)
            btnHistoricoUsuario.setLayoutParams(params);
        // With false only the local report reads data here; types 0 and 2 stay empty until
        // recebeFiltro leads contaSelecionados to call carregarInicio(true).
        carregarInicio(false);
    }

    View.OnClickListener clickBtnFiltros = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Server reports (0 and 2) first download the field definitions into vetIndice and
            // vetIndiceLista; that task opens the filter screen only after an ok reply. Types 1
            // and 3 open the screen at once.
            if ((tipo_rel == 0) || (tipo_rel == 2)){
                CarregaParametroGeolocalizacaoCodigoVCNetIdTask(1);
            }
            else {
                //Local
                projeto.activity = act;
                Intent intent = new Intent(act, FrmFiltroGeolocalizacao.class);
                // The local code codigo is passed in both branches, never projeto_vcnet.
                intent.putExtra("codigo_aula", codigo);
                intent.putExtra("identificador", identificador);
                startActivity(intent);
            }
        }
    };

    View.OnClickListener clickBtnOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The helper receives every listed point at once; the last constructor argument is an
            // empty string.
            Maps m = new Maps(act, codigo, projeto_vcnet, identificador, "");
            // The boolean is true only for the local report (tipo_rel 1); types 0, 2 and 3 pass
            // false.
            if (tipo_rel == 1)
                m.prePlotarVariosMapa(pontos, true);
            else
                m.prePlotarVariosMapa(pontos, false);
        }
    };

    View.OnClickListener clickBtnHistoricoUsuario = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The last user recorded locally for this code and identifier decides whether saved
            // credentials may be reused.
            VClassDB db = new VClassDB(act);
            String ultimo_usuario = db.getUltimoUsuario(codigo, identificador);
            db.close();
            // Credentials saved by a previous successful VerificaUsuarioSenhaVCNetTask; an empty
            // name means nothing is saved or the last login failed and cleared them.
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(act); //padrão
            String usuario_geo = sharedPrefs.getString("usuario_geo", "");
            if (!usuario_geo.equals("")) {
                // Saved credentials are reused silently only when they belong to that last local
                // user: saved user1 with last user1 logs in at once, while saved user1 with last
                // user2 opens the dialog showing user2 read-only with an empty password.
                if (usuario_geo.equals(ultimo_usuario)) {
                    String senha_geo = sharedPrefs.getString("senha_geo", "");
                    VerificaUsuarioSenhaVCNetTask(usuario_geo, senha_geo, 1);
                }
                else
                    perguntaUsuario(ultimo_usuario, "");
            }
            else {
                // A blank or whitespace-only last user becomes an empty string, which makes
                // perguntaUsuario show an editable name field; any other name is shown read-only.
                String user_last = (ultimo_usuario.trim().equals("")) ? "" : ultimo_usuario;
                perguntaUsuario(user_last, "");
            }
        }
    };

    View.OnClickListener clickBtnExcel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without points there is nothing to export, so a toast explains it and no request is
            // made.
            if ((pontos != null) && (pontos.size()>0)) {
                // Server reports fetch parameter values remotely and that task ends in
                // perguntaNomeRelatorio; types 1 and 3 read the values from VClassDB instead.
                if ((tipo_rel == 0) || (tipo_rel == 2)) {
                    CarregaParametroGeolocalizacaoCodigoAulaTask(1);
                }
                else {
                    VClassDB db = new VClassDB(act);
                    // All local parameter rows of this code and identifier; geraExcel later pairs
                    // them with points by data, codigo_aula and identificador.
                    Vector<ParametrosGeolocalizacao> parametrosFinal = db.getParametrosGeolocalizacaoDados(codigo, identificador);
                    db.close();
                    perguntaNomeRelatorio(parametrosFinal);
                }
            } else {
                Toast.makeText(act, R.string.sem_coordenada, Toast.LENGTH_LONG).show();
            }
        }
    };

    View.OnClickListener clickBtnCancela = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishes without setResult, so the caller receives the default cancelled result.
            act.finish();
        }
    };

    /**
     * Shows a local photo file in a dialog, scaled against half the screen. A missing file or an
     * unusable path shows the no-photo warning instead, so callers can pass any path without
     * checking it first.
     */
    private void carregaImagem(String nome_imagem_final) {
        File imgFile = null;
        try {
            // A null path makes the File constructor throw; the empty catch then leaves imgFile
            // null, which leads to the warning.
            File f = new File(nome_imagem_final);
            if (f.exists()) imgFile = f;
        } catch (Exception ex) {}
        if (imgFile==null)
            UtilClass.exibeDialogOk(R.string.aviso, R.string.sem_foto, R.string.ok, act);
        else {
            ImageView bm = new ImageView(act);
            // Gray backdrop so transparent or small images stand out inside the dialog.
            bm.setBackgroundColor(Color.rgb(192, 192, 192));
            // Target box is half the screen in each direction: a 1080 by 1920 pixel screen asks
            // UtilClass.bmpRecalculado for a bitmap fitted to 540 by 960.
            bm.setImageBitmap(UtilClass.bmpRecalculado(act, imgFile.getAbsolutePath(), metrics.widthPixels/2, metrics.heightPixels/2));
            // Dialog titled with the photo label, holding the image view and a single OK button.
            UtilClass.exibeDialogOk(act.getString(R.string.foto_), bm, R.string.ok, act, null);
        }
    }

    /**
     * Loads the list for the current report type. forcarCarregar only matters for types 0 and 2,
     * which load only when it is true; type 1 always reads VClassDB and type 3 always goes through
     * a login, whatever the flag.
     */
    private void carregarInicio(boolean forcarCarregar) {
        if (forcarCarregar && ((tipo_rel == 0) || (tipo_rel == 2))) {
            // A forced server reload first checks the server version, the project and the
            // institution; PreencheTabelaTask fills the list only if all checks pass.
            VerificaFormularioVCNet(1);
        }
        else {
            if (tipo_rel == 1) { // local
                VClassDB db = new VClassDB(act);
                // Points come straight from the local tables; addresses are derived from this same
                // vector so their positions match in the adapter.
                pontos = db.getGeolocalizacao(codigo, identificador, true);
                enderecos = db.getEnderecos(pontos);
                db.close();
                // Rebuilds the adapter and counter from the new vector.
                preencheTabela();
            }
            else if (tipo_rel == 3) {
                if (!usuSessao.isEmpty())
                    VerificaUsuarioSenhaVCNetTask(usuSessao, senhaSessao, 1);
                else {
                    VClassDB db = new VClassDB(act);
                    String ultimo_usuario = db.getUltimoUsuario(codigo, identificador);
                    db.close();
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(act); //padrão
                    String usuario_geo = sharedPrefs.getString("usuario_geo", "");
                    if (!usuario_geo.equals("")) {
                        if (usuario_geo.equals(ultimo_usuario)) {
                            String senha_geo = sharedPrefs.getString("senha_geo", "");
                            VerificaUsuarioSenhaVCNetTask(usuario_geo, senha_geo, 1);
                        }
                        else
                            perguntaUsuario(ultimo_usuario, "");
                    }
                    else {
                        String user_last = (ultimo_usuario.trim().equals("")) ? "" : ultimo_usuario;
                        perguntaUsuario(user_last, "");
                    }
                }
            }
        }
    }

    /**
     * Asks for confirmation, then deletes the point at position ind of pontos and its parameters
     * from VClassDB, optionally triggers an automatic backup and reloads the list.
     */
    public void clicouApagar(final int ind) {
        // Item 0 is delete and item 1 cancel; only item 0 does anything, so choosing cancel simply
        // closes the list dialog.
        String[] itens = {act.getResources().getString(R.string.apaga), act.getResources().getString(R.string.cancela)};
        UtilClass.exibeDialogItems(act, R.string.apaga_geolocalizacao, itens, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    long idPonto = 0;
                    // The point's data timestamp is its key for every local delete below; if the
                    // lookup throws, the key stays 0.
                    try { idPonto = pontos.elementAt(ind).getData(); } catch (Exception ex2) {}
                    VClassDB db = new VClassDB(act);
                    // Order: photo, point row together with its photo path, then plain parameters
                    // and list parameters, all keyed by the same timestamp.
                    db.apagaFotoGeolocalizacao(idPonto);
                    db.apagaGeolocalizacao(idPonto, pontos.elementAt(ind).getFoto());
                    db.apagaParametrosGeolocalizacao(idPonto);
                    db.apagaParametrosGeolocalizacaoLista(idPonto);
                    db.close();
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(act);
                    // Backup runs only when automatic backup is enabled and a non-empty recipient
                    // list is saved; either one missing skips it.
                    Boolean envioEmail = sharedPrefs.getBoolean("backup_automatico", false);
                    if (envioEmail) {
                        String sEmails = sharedPrefs.getString("backup_selecionado", "");
                        if (!sEmails.equals("")) {
                            BancoBackup banco = new BancoBackup(act);
                            // The backup receives the recipient list and the deleted key; the
                            // other arguments are null, and the helper is closed right after.
                            banco.backupAutomatico(null, null, sEmails, idPonto, act, null);
                            banco.close();
                        }
                    }
                    // Reloads the list; for types 0 and 2 this call fetches nothing, while types 1
                    // and 3 reload as usual.
                    carregarInicio(false);
                }
            }
        });
    }

    /**
     * Returns the chosen point to the calling activity as the result and closes this screen.
     */
    public void clicouCarregar(int ind) {
        Intent it = new Intent();
        // Only the server report (0) sends every field, so the caller can rebuild the point
        // without a local row; every other type, 2 and 3 included, sends only the data key with
        // vcnet set to false.
        if (tipo_rel == 0) { //VCNet
            it.putExtra("vcnet", true);
            it.putExtra("data", pontos.elementAt(ind).getData());
            it.putExtra("codigo_aula", pontos.elementAt(ind).getCodigo_aula());
            it.putExtra("codigo_aula_vcnet", pontos.elementAt(ind).getCodigo_aula_vcnet());
            it.putExtra("identificador_usuario", pontos.elementAt(ind).getIdentificador_usuario());
            it.putExtra("identificador", pontos.elementAt(ind).getIdentificador());
            it.putExtra("latitude", pontos.elementAt(ind).getLatitude());
            it.putExtra("longitude", pontos.elementAt(ind).getLongitude());
            it.putExtra("observacoes", pontos.elementAt(ind).getObservacoes());
            it.putExtra("foto", pontos.elementAt(ind).getFoto());
            it.putExtra("pendente", pontos.elementAt(ind).getPendente());
            it.putExtra("origem", pontos.elementAt(ind).getOrigem());
            it.putExtra("id", pontos.elementAt(ind).getId());
            it.putExtra("uuid", pontos.elementAt(ind).getUuid());
        }
        else {
            it.putExtra("vcnet", false);
            it.putExtra("data", pontos.elementAt(ind).getData());
        }
        // The result must be set before finish for the caller to receive it.
        act.setResult(RESULT_OK, it);
        act.finish();
    }

    View.OnClickListener clickBtnBaixarTodos = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With an empty list the button does nothing at all, not even a message.
            if (pontos.size() > 0) {
                // Message is part one, the count and part two joined by spaces: with 12 points it
                // reads part one, then 12, then part two.
                String msg = act.getString(R.string.msg_serao_baixados_1) + " " + pontos.size() + " " + act.getString(R.string.msg_serao_baixados_2);
                DialogInterface.OnClickListener listenerOk = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the ZIP download at attempt 1 only after the user confirms;
                        // cancel passes a null listener and does nothing.
                        BaixarTodosPontosTask(1);
                    }
                };
                UtilClass.exibeDialogOk(R.string.aviso, msg, R.string.continua, R.string.cancela, act, listenerOk, null);
            }
        }
    };

	// Reloads a map point from the online server, builds its geolocation and parameter values,
	// then continues with the user question, photo download or saving step. Retries on failure.
	public void clicouCarregarOnline(final int ind, final int nTentativa) {
		// Every exit path closes this progress before moving on or retrying, and a retry opens its
		// own, so only one progress is visible at a time.
		UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
		try {
			JSONObject jsonEnviar = new JSONObject();
			// Fixed guest login fields sent with every SQL request in this class; this call also
			// sends tipousu 1.
			jsonEnviar.put("usu", "visitante");
			jsonEnviar.put("pwd", "");
			jsonEnviar.put("tipousu", 1);
			JSONArray arrSql = new JSONArray();
			// Three queries in one request; the reply lists results in the same order: the point
			// row, its parameter rows, and its list-parameter rows sorted by sequencia. All three
			// filter by the server id of the chosen point.
			arrSql.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where id = " + pontos.elementAt(ind).getId());
			arrSql.put("select data, codigo_aula, identificador_usuario, identificador, nome, valor, tipo, invalido, id from parametros_geolocalizacao where id = " + pontos.elementAt(ind).getId());
			arrSql.put("select data, codigo_aula, identificador, nome_indice, nome, sequencia, valor, tipo from parametros_geolocalizacao_lista where id = " + pontos.elementAt(ind).getId() + " order by sequencia");
			// The servlet reads the query list from the pesquisa key.
			jsonEnviar.put("pesquisa", arrSql);

			// Joins base URL and servlet with exactly one slash: a base ending in geo gets
			// /servlet/SqlConsultaMultipla, one ending in geo/ gets servlet/SqlConsultaMultipla.
			String urlSite = projeto.projAtu.projProp.url_vcnet_geo + "servlet/SqlConsultaMultipla";
			if (!projeto.projAtu.projProp.url_vcnet_geo.endsWith("/")) {
				urlSite = projeto.projAtu.projProp.url_vcnet_geo + "/servlet/SqlConsultaMultipla";
			}
			UtilClass.conectaHttp(urlSite, jsonEnviar, null, act, new JSONObjectRequestListener() {
				@Override
				public void onResponse(JSONObject response) {
					// Closed before parsing so that a retry, which shows a new progress, does not
					// stack on this one.
					UtilClass.finalizarProgress(act);
					try {
						// Any status other than ok is treated like a network failure and retried.
						if (response.getJSONObject("status").getString("codigo").equals("ok")) {
							Geolocalizacao geo = new Geolocalizacao();
							Vector<ParametrosGeolocalizacao> listaParametrosGeolocalizacao = new Vector<>();
							Vector<ParametrosGeolocalizacao> listaParametrosGeolocalizacaoEnviar = new Vector<>();
							Vector<ParametrosGeolocalizacaoLista> listaParametrosGeolocalizacaoLista = new Vector<>();
							Vector<ParametrosGeolocalizacaoLista> listaParametrosGeolocalizacaoListaEnviar = new Vector<>();
							Vector<String> fotosParaDownload = new Vector<>();
							boolean exibirPerguntaUsuario = false;
							// Rows of the first query; each row is an array in SELECT order, so
							// index 3 is codigo_aula_vcnet, 4 identificador_usuario, 6 and 7 the
							// coordinates, 8 observacoes and 9 the photo name.
							JSONArray arrLinhasGeo = response.getJSONArray("consultas").getJSONObject(0).getJSONArray("linhas");
							if (arrLinhasGeo.length() > 0) {
								// The copied point gets the current time as its local data key, so
								// it is stored as a new local row and never overwrites an older
								// copy of the same server point.
								long dt_atual = Calendar.getInstance().getTimeInMillis();
								VClassDB db = new VClassDB(act);
								// Used only to prefill the name dialog when a tipo 3 field exists.
								String usuario = db.getUltimoUsuario(pontos.elementAt(ind).getCodigo_aula(), pontos.elementAt(ind).getIdentificador());
								String uuid = UtilClass.getUuid(act);
								// When the local simplified location reports 2 here, the point
								// gets a fresh user id made of uuid and the current time, so uuid
								// abc at 12345 ms gives abc12345; any other value copies the
								// server's user id.
								int identificadorUsuario = db.getLocalizacaoSimplificada(codigo, identificador).getIdentificador_usuario();
								// Local definitions drive the result: one parameter is created per
								// definition, and server rows whose names match no definition are
								// dropped.
								Vector<ParametrosIndice> arrParametros = db.getParametrosIndice(codigo, identificador);
								Vector<ParametrosIndiceLista> arrParametrosIndiceLista = db.getParametrosIndiceLista(codigo, identificador);
								// Closed before the long parsing; the save step later opens its
								// own VClassDB.
								db.close();

								// The server id is not kept; the local row is identified by its
								// data key.
								geo.setId(0);
								geo.setData(dt_atual);
								// The local codigo, not the server code, so the row belongs to
								// this local lesson.
								geo.setCodigo_aula(codigo);
								// Server-side code from column 3, kept for later uploads and for
								// the caller's use.
								geo.setCodigo_aula_vcnet(arrLinhasGeo.getJSONArray(0).getString(3));
								if (identificadorUsuario == 2) {
									geo.setIdentificador_usuario(uuid + String.valueOf(Calendar.getInstance().getTimeInMillis()));
								} else {
									geo.setIdentificador_usuario(arrLinhasGeo.getJSONArray(0).getString(4));
								}
								geo.setIdentificador(identificador);
								geo.setLatitude(arrLinhasGeo.getJSONArray(0).getString(6));
								geo.setLongitude(arrLinhasGeo.getJSONArray(0).getString(7));
								geo.setObservacoes(arrLinhasGeo.getJSONArray(0).getString(8));
								// A blank photo name stays blank; otherwise the name is queued for
								// download and the path set to where
								// clicouCarregarOnlineBaixarFotos will write it, under
								// tmp/geolocalizacao of external storage.
								if (arrLinhasGeo.getJSONArray(0).getString(9).trim().isEmpty()) {
									geo.setFoto("");
								} else {
									fotosParaDownload.add(arrLinhasGeo.getJSONArray(0).getString(9));
									geo.setFoto(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + arrLinhasGeo.getJSONArray(0).getString(9));
								}
								// Marked pendente 1 and origem 0, stamped with this device's uuid.
								geo.setPendente(1);
								geo.setOrigem(0);
								geo.setUuid(uuid);

								// Parameter rows: index 4 is nome, 5 valor, 6 tipo.
								JSONArray arrLinhasParametros = response.getJSONArray("consultas").getJSONObject(1).getJSONArray("linhas");
								// Without parameter rows no parameter is built at all, not even
								// empty ones for the definitions.
								if (arrLinhasParametros != null && arrLinhasParametros.length() > 0) {
									// For each local definition every server row is scanned; the
									// last row named exactly like the definition and the last one
									// named definition plus _a_enviar win.
									for (int i = 0; i < arrParametros.size(); i++) {
										boolean encontrou = false;
										boolean encontrou_a_enviar = false;
										int p_encontrou = -1;
										int p_encontrou_a_enviar = -1;
										// Any tipo 3 definition turns on the name dialog, even
										// when the server has no row for it.
										if (arrParametros.elementAt(i).getTipo() == 3) {
											exibirPerguntaUsuario = true;
										}
										for (int p = 0; p < arrLinhasParametros.length(); p++) {
											if (arrLinhasParametros.getJSONArray(p).getString(4).equals(arrParametros.elementAt(i).getNome())) {
												p_encontrou = p;
												encontrou = true;
											} else if (arrLinhasParametros.getJSONArray(p).getString(4).equals(arrParametros.elementAt(i).getNome() + "_a_enviar")) {
												p_encontrou_a_enviar = p;
												encontrou_a_enviar = true;
											}
										}
										// Built for every definition, so a definition without a
										// server row still yields a parameter, with no value set.
										ParametrosGeolocalizacao param = new ParametrosGeolocalizacao();
										param.setData(geo.getData());
										param.setCodigo_aula(arrParametros.elementAt(i).getCodigo_aula());
										param.setIdentificador_usuario(geo.getIdentificador_usuario());
										param.setIdentificador(arrParametros.elementAt(i).getIdentificador());
										param.setNome(arrParametros.elementAt(i).getNome());
										param.setTipo(arrParametros.elementAt(i).getTipo());
										if (encontrou) {
											// The server row's own tipo (index 6), not the
											// definition's, decides whether the value is a file
											// name; tipo 8 values are queued for download and
											// stored as a local path, while blank ones stay blank.
											if (arrLinhasParametros.getJSONArray(p_encontrou).getInt(6) == 8) {
												if (arrLinhasParametros.getJSONArray(p_encontrou).getString(5).trim().isEmpty()) {
													param.setValor("");
												} else {
													fotosParaDownload.add(arrLinhasParametros.getJSONArray(p_encontrou).getString(5));
													param.setValor(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + arrLinhasParametros.getJSONArray(p_encontrou).getString(5));
												}
											} else {
												// Other types copy the server text unchanged.
												param.setValor(arrLinhasParametros.getJSONArray(p_encontrou).getString(5));
											}
											// The _a_enviar companion is kept only when the main
											// row also matched; it takes the value of its own row
											// and the tipo of the definition.
											if (encontrou_a_enviar) {
												ParametrosGeolocalizacao param_a_enviar = new ParametrosGeolocalizacao();
												param_a_enviar.setData(geo.getData());
												param_a_enviar.setCodigo_aula(arrParametros.elementAt(i).getCodigo_aula());
												param_a_enviar.setIdentificador_usuario(geo.getIdentificador_usuario());
												param_a_enviar.setIdentificador(arrParametros.elementAt(i).getIdentificador());
												param_a_enviar.setNome(arrParametros.elementAt(i).getNome() + "_a_enviar");
												param_a_enviar.setValor(arrLinhasParametros.getJSONArray(p_encontrou_a_enviar).getString(5));
												param_a_enviar.setTipo(arrParametros.elementAt(i).getTipo());
												// Companions wait in a separate vector and are
												// appended after all main parameters.
												listaParametrosGeolocalizacaoEnviar.add(param_a_enviar);
											}

											// remove as linhas já usadas
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
												// JSONArray.remove exists only from API 19, hence
												// the version check. Removing the main row first
												// shifts the companion down by one: rows [x,
												// x_a_enviar] have indexes 0 and 1, and remove(0)
												// twice clears both. Below API 19 rows stay and
												// later scans see them again.
												arrLinhasParametros.remove(p_encontrou);
												if (encontrou_a_enviar && p_encontrou_a_enviar > 0) {
													arrLinhasParametros.remove(p_encontrou_a_enviar-1);
												}
											}

										}
										// Appended in definition order, matched or not.
										listaParametrosGeolocalizacao.add(param);
									}
									// Companions follow the main parameters, which keeps the main
									// ones in definition order.
									for (int i = 0; i < listaParametrosGeolocalizacaoEnviar.size(); i++) {
										listaParametrosGeolocalizacao.add(listaParametrosGeolocalizacaoEnviar.elementAt(i));
									}
								}

								// List-parameter rows: index 3 is nome_indice, 4 nome, 5
								// sequencia, 6 valor and 7 tipo.
								JSONArray arrLinhasParametrosLista = response.getJSONArray("consultas").getJSONObject(2).getJSONArray("linhas");
								if (arrLinhasParametrosLista != null && arrLinhasParametrosLista.length() > 0) {
									// Distinct sequence numbers in arrival order, which is
									// ascending because the query sorts by sequencia: rows 1, 1,
									// 2, 3, 3 give [1, 2, 3].
									Vector<Integer> sequencias = new Vector<>();
									for (int s = 0; s < arrLinhasParametrosLista.length(); s++) {
										if (!sequencias.contains(arrLinhasParametrosLista.getJSONArray(s).getInt(5))) {
											sequencias.add(arrLinhasParametrosLista.getJSONArray(s).getInt(5));
										}
									}

									// Builds one pass over all list definitions per sequence,
									// always for sequencias[0]. When no row of that sequence is
									// left it is dropped and i is set to -1 so the loop restarts
									// at 0; i = size ends it when none remain. With definitions
									// [x, y] and rows x1, y1, x2, the loop builds x1, y1, then x2,
									// and stops before y for sequence 2.
									for (int i = 0; i < arrParametrosIndiceLista.size(); i++) {
										boolean encontrou = false;
										boolean encontrou_a_enviar = false;
										int p_encontrou = -1;
										int p_encontrou_a_enviar = -1;
										for (int p = 0; p < arrLinhasParametrosLista.length(); p++) {
											// A row matches on the current sequence, the index
											// name, and either the field name or the field name
											// plus _a_enviar.
											if (sequencias.elementAt(0) == arrLinhasParametrosLista.getJSONArray(p).getInt(5) &&
													arrLinhasParametrosLista.getJSONArray(p).getString(3).equals(arrParametrosIndiceLista.elementAt(i).getNome_indice()) &&
													arrLinhasParametrosLista.getJSONArray(p).getString(4).equals(arrParametrosIndiceLista.elementAt(i).getNome())) {
												p_encontrou = p;
												encontrou = true;
											} else if (sequencias.elementAt(0) == arrLinhasParametrosLista.getJSONArray(p).getInt(5) &&
													arrLinhasParametrosLista.getJSONArray(p).getString(3).equals(arrParametrosIndiceLista.elementAt(i).getNome_indice()) &&
													arrLinhasParametrosLista.getJSONArray(p).getString(4).equals(arrParametrosIndiceLista.elementAt(i).getNome() + "_a_enviar")) {
												p_encontrou_a_enviar = p;
												encontrou_a_enviar = true;
											}
											// Once both are found, p jumps to the length to end
											// the scan early.
											if (encontrou && encontrou_a_enviar) {
												p = arrLinhasParametrosLista.length();
											}
										}
										// Created even without a match, carrying the current
										// sequence and no value.
										ParametrosGeolocalizacaoLista param = new ParametrosGeolocalizacaoLista();
										param.setData(geo.getData());
										param.setCodigo_aula(arrParametrosIndiceLista.elementAt(i).getCodigo_aula());
										param.setIdentificador(arrParametrosIndiceLista.elementAt(i).getIdentificador());
										param.setNome_indice(arrParametrosIndiceLista.elementAt(i).getNome_indice());
										param.setNome(arrParametrosIndiceLista.elementAt(i).getNome());
										// Sequence of the pass being built, shared by the main
										// entry and its companion.
										param.setSequencia(sequencias.elementAt(0));
										param.setTipo(arrParametrosIndiceLista.elementAt(i).getTipo());
										if (encontrou) {
											// Same file rule as for plain parameters, using the
											// row's tipo at index 7 and its value at index 6.
											if (arrLinhasParametrosLista.getJSONArray(p_encontrou).getInt(7) == 8) {
												if (arrLinhasParametrosLista.getJSONArray(p_encontrou).getString(6).trim().isEmpty()) {
													param.setValor("");
												} else {
													fotosParaDownload.add(arrLinhasParametrosLista.getJSONArray(p_encontrou).getString(6));
													param.setValor(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + arrLinhasParametrosLista.getJSONArray(p_encontrou).getString(6));
												}
											} else {
												param.setValor(arrLinhasParametrosLista.getJSONArray(p_encontrou).getString(6));
											}
											if (encontrou_a_enviar) {
												ParametrosGeolocalizacaoLista param_a_enviar = new ParametrosGeolocalizacaoLista();
												param_a_enviar.setData(geo.getData());
												param_a_enviar.setCodigo_aula(arrParametrosIndiceLista.elementAt(i).getCodigo_aula());
												param_a_enviar.setIdentificador(arrParametrosIndiceLista.elementAt(i).getIdentificador());
												// The companion's index name is taken from its
												// server row.
												param_a_enviar.setNome_indice(arrLinhasParametrosLista.getJSONArray(p_encontrou_a_enviar).getString(3));
												param_a_enviar.setNome(arrParametrosIndiceLista.elementAt(i).getNome() + "_a_enviar");
												param_a_enviar.setSequencia(sequencias.elementAt(0));
												param_a_enviar.setValor(arrLinhasParametrosLista.getJSONArray(p_encontrou_a_enviar).getString(6));
												param_a_enviar.setTipo(arrParametrosIndiceLista.elementAt(i).getTipo());
												listaParametrosGeolocalizacaoListaEnviar.add(param_a_enviar);
											}

											// remove as linhas já usadas
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
												// Same removal as for plain parameters; here it is
												// also what lets the check below see a sequence run
												// out. Below API 19 rows are never removed, the
												// first sequence never runs out, and the loop ends
												// after one pass over the definitions.
												arrLinhasParametrosLista.remove(p_encontrou);
												if (encontrou_a_enviar && p_encontrou_a_enviar > 0) {
													arrLinhasParametrosLista.remove(p_encontrou_a_enviar-1);
												}
											}

										}
										listaParametrosGeolocalizacaoLista.add(param);

										// verifica se tem todos dessa sequencia para pegar o proximo
										boolean todosTerminaramComEssaSequencia = true;
										// Finding one remaining row of the current sequence is
										// enough; p jumps to the end.
										for (int p = 0; p < arrLinhasParametrosLista.length() ; p++) {
											if (arrLinhasParametrosLista.getJSONArray(p).getInt(5) == sequencias.elementAt(0)) {
												p = arrLinhasParametrosLista.length();
												todosTerminaramComEssaSequencia = false;
											}
										}
										// Move to the next sequence, or end the loop when this one
										// was the last.
										if (todosTerminaramComEssaSequencia) {
											sequencias.remove(0);
											if (sequencias.size() == 0) {
												i = arrParametrosIndiceLista.size();
											} else {
												i = -1;
											}
										}
									}
									// Companions again go after all main list entries.
									for (int i = 0; i < listaParametrosGeolocalizacaoListaEnviar.size(); i++) {
										listaParametrosGeolocalizacaoLista.add(listaParametrosGeolocalizacaoListaEnviar.elementAt(i));
									}
								}
								// Next step: the name dialog when a tipo 3 definition exists,
								// which then continues to photos or saving; else the photo
								// downloads when any file name was queued; else a direct save.
								if (exibirPerguntaUsuario) {
									clicouCarregarOnlinePerguntarUsuario(usuario, fotosParaDownload, geo, listaParametrosGeolocalizacao, listaParametrosGeolocalizacaoLista);
								} else {
									if (fotosParaDownload.size() > 0) {
										clicouCarregarOnlineBaixarFotos(fotosParaDownload, geo, listaParametrosGeolocalizacao, listaParametrosGeolocalizacaoLista, 0);
									} else {
										clicouCarregarOnlineGravarDados(geo, listaParametrosGeolocalizacao, listaParametrosGeolocalizacaoLista);
									}
								}
							} else {
								// A missing point row counts as a failure: with a first call at 1,
								// attempts 2 and 3 follow, then the unreachable-server dialog.
								Log.e("ERRO", "geolocalizacao_zerado");
								if (nTentativa < 3) {
									clicouCarregarOnline(ind, nTentativa+1);
								} else {
									UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
								}
							}
						} else {
							// Server-reported error, logged with its message and retried under the
							// same limit.
							Log.e("ERRO", response.getJSONObject("status").getString("mensagem"));
							if (nTentativa < 3) {
								clicouCarregarOnline(ind, nTentativa+1);
							} else {
								UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
							}
						}
					} catch (Exception e) {
						// Parsing errors, such as a missing consultas entry, also retry by sending
						// the whole request again.
						e.printStackTrace();
						if (nTentativa < 3) {
							clicouCarregarOnline(ind, nTentativa+1);
						} else {
							UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
						}
					}
				}

				@Override
				public void onError(ANError anError) {
					// Network failure: close progress, then retry while nTentativa is below 3.
					anError.printStackTrace();
					UtilClass.finalizarProgress(act);
					if (nTentativa < 3) {
						clicouCarregarOnline(ind, nTentativa + 1);
					} else {
						UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
					}
				}
			});
		} catch (Exception e) {
			// Errors while building the request retry the same way.
			e.printStackTrace();
			UtilClass.finalizarProgress(act);
			if (nTentativa < 3) {
				clicouCarregarOnline(ind, nTentativa+1);
			} else {
				UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
			}
		}
	}

	/**
	 * Downloads the queued files one at a time, each completion or failure starting the next
	 * index, and saves the point after the last one. A failed file does not stop the chain;
	 * clicouCarregarOnlineGravarDados later blanks the paths whose file is missing.
	 */
	private void clicouCarregarOnlineBaixarFotos(final Vector<String> arquivos, final Geolocalizacao geolocalizacao, final Vector<ParametrosGeolocalizacao> parametrosGeolocalizacao, final Vector<ParametrosGeolocalizacaoLista> parametrosGeolocalizacaoLista, final int indice) {
		// A new chain starts a fresh result vector; later indexes append to it.
		if(indice ==0)
			msgErro = new Vector<Boolean>();

		// Shows which file of how many, so index 1 of five reads 2/5.
		UtilClass.iniciarProgress(act, act.getString(R.string.baixando_imagem) + ": " + (indice +1) + "/" + arquivos.size());

		try {
			// Target inside tmp/geolocalizacao, with the server name appended as given.
			final File file = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + arquivos.elementAt(indice));
			// Canonical form of the folder, so the comparison below is made on resolved paths.
			final File pastaBase = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao").getCanonicalFile();
			// The canonical target must start with the canonical folder plus a separator, so a
			// name such as ../x.jpg resolves outside and is rejected; the exception lands in the
			// catch below, which records a failure and moves on.
			if (!file.getCanonicalPath().startsWith(pastaBase.getPath() + File.separator))
				throw new IOException("Nome de arquivo invalido: " + arquivos.elementAt(indice));
			// Cleared first so that exists() after completion reflects this download only.
			file.delete();

			// Base URL with exactly one trailing slash, followed by
			// arquivos/arqproj/geolocalizacao, the server code and the file name.
			String url = projeto.projAtu.projProp.url_vcnet_geo;
			if(!projeto.projAtu.projProp.url_vcnet_geo.endsWith("/"))
				url += "/";

			UtilClass.download(
					url + "arquivos/arqproj/geolocalizacao/" + projeto_vcnet + "/" + arquivos.elementAt(indice),
					file,
					60 * 1000L,
					act,
					new DownloadProgressListener() {
						@Override
						public void onProgress(long bytesDownloaded, long totalBytes) {
							// Percentage computed in long arithmetic and then widened, so the
							// fraction is always .00: 512 of 2048 bytes gives 25 and shows 25.00%.
							double percentual = (bytesDownloaded * 100) / totalBytes;
							UtilClass.setMessageProgress(act, act.getString(R.string.baixando_imagem) + ": " + (indice +1) + "/" + arquivos.size() + "\n" + String.format("%.2f", percentual) + "%");
						}
					},
					new DownloadListener() {
						@Override
						public void onDownloadComplete() {
							// Progress closes for each file; the next call opens a new one.
							UtilClass.finalizarProgress(act);
							// Records whether the file landed on disk.
							if (file.exists())
								msgErro.add(true);
							else
								msgErro.add(false);

							// Next file while any remain, otherwise save the point with whatever
							// arrived.
							if(indice +1 < arquivos.size())
								clicouCarregarOnlineBaixarFotos(arquivos, geolocalizacao, parametrosGeolocalizacao, parametrosGeolocalizacaoLista, indice +1);
							else
								clicouCarregarOnlineGravarDados(geolocalizacao, parametrosGeolocalizacao, parametrosGeolocalizacaoLista);
						}

						@Override
						public void onError(ANError anError) {
							anError.printStackTrace();
							UtilClass.finalizarProgress(act);
							// A failed download is recorded and the chain continues with the next
							// file.
							msgErro.add(false);

							if(indice +1 < arquivos.size())
								clicouCarregarOnlineBaixarFotos(arquivos, geolocalizacao, parametrosGeolocalizacao, parametrosGeolocalizacaoLista, indice +1);
							else
								clicouCarregarOnlineGravarDados(geolocalizacao, parametrosGeolocalizacao, parametrosGeolocalizacaoLista);
						}
					}
			);
		} catch (Exception e) {
			// Covers the rejected name and any error setting up the download; the chain continues
			// the same way.
			e.printStackTrace();
			UtilClass.finalizarProgress(act);
			msgErro.add(false);

			if(indice +1 < arquivos.size())
				clicouCarregarOnlineBaixarFotos(arquivos, geolocalizacao, parametrosGeolocalizacao, parametrosGeolocalizacaoLista, indice +1);
			else
				clicouCarregarOnlineGravarDados(geolocalizacao, parametrosGeolocalizacao, parametrosGeolocalizacaoLista);
		}
	}

	/**
	 * Writes one copied point and its parameters into VClassDB, then tells the user it was stored
	 * as pending.
	 */
	private void clicouCarregarOnlineGravarDados(Geolocalizacao geolocalizacao, Vector<ParametrosGeolocalizacao> parametrosGeolocalizacao, Vector<ParametrosGeolocalizacaoLista> parametrosGeolocalizacaoLista) {
		VClassDB db = new VClassDB(act);

		// Grava valores no banco
		for(int i =0; i<parametrosGeolocalizacaoLista.size(); i++) {
			// A tipo 8 value naming a file that is not on disk is blanked, so no saved row points
			// to a missing photo; a failed download of b.jpg therefore saves an empty value.
			if (parametrosGeolocalizacaoLista.elementAt(i).getTipo() == 8 && !parametrosGeolocalizacaoLista.elementAt(i).getValor().isEmpty() && !(new File(parametrosGeolocalizacaoLista.elementAt(i).getValor())).exists())
				parametrosGeolocalizacaoLista.elementAt(i).setValor("");
		}

		// Delete then insert by data and identificador keeps a single copy if the key already
		// exists.
		db.apagaParametrosGeolocalizacaoLista(geolocalizacao.getData(), geolocalizacao.getIdentificador());
		db.gravaParametrosGeolocalizacaoLista(parametrosGeolocalizacaoLista);

		for(int i =0; i<parametrosGeolocalizacao.size(); i++) {
			if (parametrosGeolocalizacao.elementAt(i).getTipo() == 8 && !parametrosGeolocalizacao.elementAt(i).getValor().isEmpty() && !(new File(parametrosGeolocalizacao.elementAt(i).getValor())).exists())
				parametrosGeolocalizacao.elementAt(i).setValor("");
		}
		// Plain parameters get the same delete-then-insert treatment.
		db.apagaParametrosGeolocalizacao(geolocalizacao.getData(), geolocalizacao.getIdentificador());
		db.gravaParametrosGeolocalizacao(parametrosGeolocalizacao);
		// Same rule for the point's own photo path.
		if(!geolocalizacao.getFoto().isEmpty() && !(new File(geolocalizacao.getFoto())).exists())
			geolocalizacao.setFoto("");

		// The point row is written last, after its parameters.
		db.apagaGeolocalizacao(geolocalizacao.getData());
		db.gravaGeolocalizacao(geolocalizacao);

		// Closed before the dialog so nothing stays open while the user reads it.
		db.close();

		UtilClass.exibeDialogOk(R.string.aviso, R.string.coordenada_baixada_pendente, R.string.ok, act);
	}

	/**
	 * Batch variant for the ZIP import: writes every point, then all list parameters and plain
	 * parameters, and shows the pending message once.
	 */
	private void clicouCarregarOnlineGravarDados(Vector<Geolocalizacao> vetGeo, Vector<ParametrosGeolocalizacao> vetPar, Vector<ParametrosGeolocalizacaoLista> vetParLista) {
		VClassDB db = new VClassDB(act);

		// Substitui cada ponto e apaga seus parâmetros antigos
		for(int i =0; i<vetGeo.size(); i++) {
			// Photo paths whose extracted file is missing are blanked before saving.
			if(!vetGeo.elementAt(i).getFoto().isEmpty() && !(new File(vetGeo.elementAt(i).getFoto())).exists())
				vetGeo.elementAt(i).setFoto("");

			// Old parameters of each point are removed before any new parameter is inserted, so
			// the inserts below cannot be undone by another point's delete.
			db.apagaParametrosGeolocalizacaoLista(vetGeo.elementAt(i).getData(), vetGeo.elementAt(i).getIdentificador());
			db.apagaParametrosGeolocalizacao(vetGeo.elementAt(i).getData(), vetGeo.elementAt(i).getIdentificador());
			db.apagaGeolocalizacao(vetGeo.elementAt(i).getData());
			db.gravaGeolocalizacao(vetGeo.elementAt(i));
		}

		for(int i =0; i<vetParLista.size(); i++) {
			// Same blanking of missing tipo 8 files as in the single-point save.
			if (vetParLista.elementAt(i).getTipo() == 8 && !vetParLista.elementAt(i).getValor().isEmpty() && !(new File(vetParLista.elementAt(i).getValor())).exists())
				vetParLista.elementAt(i).setValor("");
		}
		db.gravaParametrosGeolocalizacaoLista(vetParLista);

		for(int i =0; i<vetPar.size(); i++) {
			if (vetPar.elementAt(i).getTipo() == 8 && !vetPar.elementAt(i).getValor().isEmpty() && !(new File(vetPar.elementAt(i).getValor())).exists())
				vetPar.elementAt(i).setValor("");
		}
		// Plain parameters written after the list parameters, in the order finalizarBaixarPontos
		// built them.
		db.gravaParametrosGeolocalizacao(vetPar);

		db.close();

		UtilClass.exibeDialogOk(R.string.aviso, R.string.coordenada_baixada_pendente, R.string.ok, act);
	}

	/**
	 * Asks for the user name that tipo 3 fields should hold, then continues with photo downloads
	 * or saving; cancel stops the copy before anything is written.
	 */
	private void clicouCarregarOnlinePerguntarUsuario(String nome, Vector<String> arqFoto, Geolocalizacao geolocalizacao, Vector<ParametrosGeolocalizacao> parametrosGeolocalizacao, Vector<ParametrosGeolocalizacaoLista> parametrosGeolocalizacaoLista) {
		// Final copies so the listener below can use them.
		final Vector<String> arquivos = arqFoto;
		final Vector<ParametrosGeolocalizacaoLista> par_geo_lista = parametrosGeolocalizacaoLista;
		final Vector<ParametrosGeolocalizacao> par_geo = parametrosGeolocalizacao;
		final Geolocalizacao geo = geolocalizacao;

		// White field with black text, prefilled with the last local user so confirming keeps that
		// name.
		final EditText et = new EditText(act);
		et.setBackgroundColor(Color.WHITE);
		et.setTextColor(Color.BLACK);
		et.setText(nome);

		UtilClass.exibeDialogOk(
				act.getString(R.string.novo_usuario_captura),
				et,
				R.string.ok,
				R.string.cancela,
				act,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Every tipo 3 value, plain and list, receives the typed text as is, an
						// empty text included.
						for(int a=0; a<par_geo.size(); a++){
							if(par_geo.elementAt(a).getTipo() == 3)
								par_geo.elementAt(a).setValor(et.getText().toString());
						}

						for(int a=0; a<par_geo_lista.size(); a++){
							if(par_geo_lista.elementAt(a).getTipo() == 3)
								par_geo_lista.elementAt(a).setValor(et.getText().toString());
						}

						// Same next step as in clicouCarregarOnline when no dialog is needed.
						if(arquivos.size() > 0)
							clicouCarregarOnlineBaixarFotos(arquivos, geo, par_geo, par_geo_lista, 0);
						else
							clicouCarregarOnlineGravarDados(geo, par_geo, par_geo_lista);
					}
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Nothing has been saved or downloaded yet at this point, so the copy
						// simply ends.
						UtilClass.exibeDialogOk(R.string.aviso, R.string.download_cancelado, R.string.ok, act);
					}
				}
		);
	}

	/**
	 * Batch variant used by finalizarBaixarPontos; photos are already extracted from the ZIP, so
	 * OK goes straight to saving.
	 */
	private void clicouCarregarOnlinePerguntarUsuario(String nome, Vector<Geolocalizacao> vetGeo, Vector<ParametrosGeolocalizacao> vetPar, Vector<ParametrosGeolocalizacaoLista> vetParLista) {
		final Vector<ParametrosGeolocalizacaoLista> par_geo_lista = vetParLista;
		final Vector<ParametrosGeolocalizacao> par_geo = vetPar;
		final Vector<Geolocalizacao> geo = vetGeo;

		final EditText et = new EditText(act);
		et.setBackgroundColor(Color.WHITE);
		et.setTextColor(Color.BLACK);
		et.setText(nome);

		UtilClass.exibeDialogOk(
				act.getString(R.string.novo_usuario_captura),
				et,
				R.string.ok,
				R.string.cancela,
				act,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Same replacement of every tipo 3 value as in the single-point dialog.
						for(int a=0; a<par_geo.size(); a++){
							if(par_geo.elementAt(a).getTipo() == 3)
								par_geo.elementAt(a).setValor(et.getText().toString());
						}

						for(int a=0; a<par_geo_lista.size(); a++){
							if(par_geo_lista.elementAt(a).getTipo() == 3)
								par_geo_lista.elementAt(a).setValor(et.getText().toString());
						}

						// All points of the batch are saved together.
						clicouCarregarOnlineGravarDados(geo, par_geo, par_geo_lista);
					}
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Cancel drops the whole batch; the extracted files stay in tmp.
						UtilClass.exibeDialogOk(R.string.aviso, R.string.download_cancelado, R.string.ok, act);
					}
				}
		);
	}

	// Parâmetros
	public void clicouParametros(int index){
		// Opens the parameter screen for the point at index.
		Intent i = new Intent(act, FrmRelatorioMapaParametros.class);

		// The local report sends tipo 2 and no id; the others send the server id with tipo 1. The
		// remaining extras are sent in both cases.
		if(tipo_rel == 1)
			i.putExtra("tipo", 2);
		else{
			i.putExtra("id", pontos.elementAt(index).getId());
			i.putExtra("tipo", 1);
		}
		i.putExtra("data", pontos.elementAt(index).getData());
		i.putExtra("codigo_aula", pontos.elementAt(index).getCodigo_aula());
		i.putExtra("codigo_aula_vcnet", pontos.elementAt(index).getCodigo_aula_vcnet());
		i.putExtra("identificador", pontos.elementAt(index).getIdentificador());
		i.putExtra("identificador_usuario", pontos.elementAt(index).getIdentificador_usuario());

		startActivity(i);
	}

	public void clicouVerFoto(int index) {
		// Local photos are already file paths; the other reports hold a server file name that
		// BaixarFotoTask fetches first.
		if(tipo_rel == 1)
			carregaImagem(pontos.elementAt(index).getFoto());
		else
			BaixarFotoTask(pontos.elementAt(index).getFoto(), 1);
	}

    // Sets the report title and, when filtering, builds one query per saved filter for the current report type
    private void contaSelecionados(boolean inicio, boolean limpar)
        {
            // Plain title first; the filtered title further down replaces it when queries are
            // built.
            if (tipo_rel == 0) {
                this.setTitle(R.string.relatorio_vcnet);
            } else if (tipo_rel == 1) {
                this.setTitle(R.string.relatorio_local);
            } else if (tipo_rel == 2) {
                this.setTitle(R.string.relatorio_historico);
            } else if (tipo_rel == 3) {
                this.setTitle(R.string.relatorio_usuario);
            }

            // inicio reloads everything without any filtering.
            if (inicio) {
                carregarInicio(true);
            } else {
                // limpar only replaces pontos with an empty vector; the list and counter are not
                // refreshed in this branch.
                if (limpar) {
                    pontos = new Vector<Geolocalizacao>();
                } else {
                    if (!limpar) {
                        // Filtered title for each report type.
                        if (tipo_rel == 0) {
                            this.setTitle(R.string.relatorio_vcnet_filtro);
                        } else if (tipo_rel == 1) {
                            this.setTitle(R.string.relatorio_local_filtro);
                        } else if (tipo_rel == 2) {
                            this.setTitle(R.string.relatorio_historico_filtro);
                        } else if (tipo_rel == 3) {
                            this.setTitle(R.string.relatorio_usuario_filtro);
                        }

                        try {
                            // Server report: every query returns full point rows for projeto_vcnet
                            // and identificador plus one condition; all of them go out in one
                            // request and verificarFiltro keeps the points present in every
                            // result, so filters combine with AND.
                            if (tipo_rel == 0) { //VCNET

                                JSONArray consultas = new JSONArray();

                                // Each filter adds at most one query; a filter with nothing filled
                                // in adds none.
                                for(int i=0; i<vetFiltros.size(); i++){
                                    Filtro filtro = vetFiltros.elementAt(i);

                                    // Filter on a plain parameter: the sub-select finds point ids
                                    // in parametros_geolocalizacao whose row with this name meets
                                    // the condition.
                                    if(filtro.getTipo_filtro() == 0) { //Entidade Geolocalizacao
                                        // Text-like means tipo 0, 2 or 3, or tipo 1 with no
                                        // bounds, with a value or negation set; those use LIKE in
                                        // the else branch, the rest are tried here as ranges or
                                        // exact matches. A tipo 0 filter with empty value and no
                                        // negation reaches neither and adds nothing.
                                        if(!((filtro.getTipo() == 0 || filtro.getTipo() == 2 || filtro.getTipo() == 3 || (filtro.getTipo() == 1 && filtro.getDe().isEmpty() && filtro.getAte().isEmpty())) && (!filtro.getValor().isEmpty() || filtro.isNegar_filtro()))){
                                            // Signed integer range on the value, with the cast
                                            // done in SQL.
                                            if(filtro.getTipo() == 1 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                                // Both bounds give an inclusive range, or its
                                                // outside when negated: de 10 and ate 20 keep 10 to
                                                // 20, while the negated form keeps 9 or 21.
                                                if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                   if(filtro.isNegar_filtro()){
                                                       // Negated: value below de or above ate.
                                                       consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                               "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and (cast(valor as signed) < "+filtro.getDe()+" or cast(valor as signed) > " + filtro.getAte()+ "))");
                                                    } else {
                                                       // Inclusive: de up to ate, both ends kept.
                                                       consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                               "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) >= " + filtro.getDe() + " and cast(valor as signed) <= " + filtro.getAte()+ ")");
                                                    }
                                                } else if(!filtro.getDe().isEmpty()){
                                                    // Lower bound only: negated keeps values below de,
                                                    // otherwise de and above; de 5 keeps 5 and 6, the
                                                    // negated form keeps 4.
                                                    if(filtro.isNegar_filtro()){
                                                        // Strictly below de.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) < "+filtro.getDe()+")");
                                                    } else {
                                                        // de or above.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) >= "+filtro.getDe()+")");
                                                    }
                                                } else if(!filtro.getAte().isEmpty()){
                                                    // Upper bound only: negated keeps values above ate,
                                                    // otherwise ate and below; ate 5 keeps 5, the
                                                    // negated form keeps 6.
                                                    if(filtro.isNegar_filtro()){
                                                        // Strictly above ate.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) > "+filtro.getAte()+")");
                                                    } else {
                                                        // ate or below.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) <= "+filtro.getAte()+")");
                                                    }
                                                }
                                            } else if(filtro.getTipo() == 4 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                                // Tipo 4 uses the same shapes with an unsigned cast;
                                                // geraExcel treats this type's value as
                                                // milliseconds, so de and ate are compared as
                                                // millisecond numbers.
                                                if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                    // Negated range keeps values before de or after ate.
                                                    if(filtro.isNegar_filtro()){
                                                        // Outside the range, e.g. de 1000 and ate 2000 keep
                                                        // 999 and 2001.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and (cast(valor as unsigned) < " + filtro.getDe() + " or cast(valor as unsigned) > " + filtro.getAte()+ "))");
                                                    } else {
                                                        // Inclusive between de and ate: 1000 to 2000 keeps
                                                        // 1500.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) >= " + filtro.getDe() + " and cast(valor as unsigned) <= " + filtro.getAte()+ ")");
                                                    }
                                                } else if(!filtro.getDe().isEmpty()){
                                                    // Lower bound only, unsigned.
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) < "+filtro.getDe()+")");
                                                    } else {
                                                        // From de on, e.g. de 1000 keeps 1000.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) >= "+filtro.getDe()+")");
                                                    }
                                                } else if(!filtro.getAte().isEmpty()){
                                                    // Upper bound only, unsigned.
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) > "+filtro.getAte()+")");
                                                    } else {
                                                        // Up to ate, e.g. ate 2000 keeps 2000 but not 2001.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) <= "+filtro.getAte()+")");
                                                    }
                                                }
                                            } else if(filtro.getTipo() == 5 && !filtro.getValor().isEmpty() && (!filtro.getValor().equals("2") || filtro.isNegar_filtro())){
                                                // Tipo 5 compares the whole value; a value of 2 adds
                                                // a query only when negated. Single quotes are
                                                // doubled, so a'b is sent as a''b inside the
                                                // literal.
                                                if(filtro.isNegar_filtro()){
                                                    // Negated: rows whose value differs from the text.
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '"+filtro.getValor().replace("'", "''")+"')");

                                                } else {
                                                    // Exact equality with the text.
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor = '"+filtro.getValor().replace("'", "''")+"')");
                                                }
                                            }
                                        } else {
                                            // Text-like filters: negation without a value keeps
                                            // points with any non-empty value for the name;
                                            // negation with a value uses NOT LIKE.
                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    // Rows with any non-empty value.
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '')");
                                                } else {
                                                    // Value not containing the text anywhere, so ab
                                                    // rejects cab.
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor not like '%"+filtro.getValor().replace("'", "''")+"%')");
                                                }
                                            } else {
                                                // The literal >0 means any non-empty value; other
                                                // text is a contains match, so ab keeps xaby.
                                                if(filtro.getValor().equals(">0")){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '')");
                                                } else {
                                                    // Contains match, with % on both sides of the text.
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor like '%"+filtro.getValor().replace("'", "''")+"%')");
                                                }
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 1) { //Entidade Parametros_geolocalizacao_lista
                                        // Same rules against list parameters in
                                        // parametros_geolocalizacao_lista; a point matches when
                                        // any of its list rows with this name meets the condition.
                                        if(!((filtro.getTipo() == 0 || filtro.getTipo() == 2 || filtro.getTipo() == 3 || (filtro.getTipo() == 1 && filtro.getDe().isEmpty() && filtro.getAte().isEmpty())) && (!filtro.getValor().isEmpty() || filtro.isNegar_filtro()))){
                                            if(filtro.getTipo() == 1 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                                // Signed range on list values, with the same
                                                // inclusive and negated forms as for plain
                                                // parameters.
                                                if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        // Negated: any list row whose value lies outside de
                                                        // to ate.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and (cast(valor as signed) < " + filtro.getDe() + " or cast(valor as signed) > " + filtro.getAte()+ "))");
                                                    } else {
                                                        // Inclusive range over list rows: de -5 and ate 5
                                                        // keep -5, 0 and 5.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) >= " + filtro.getDe() + " and cast(valor as signed) <= " + filtro.getAte()+ ")");
                                                    }
                                                } else if(!filtro.getDe().isEmpty()){
                                                    // Lower bound only on list values.
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) < "+filtro.getDe()+")");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) >= "+filtro.getDe()+")");
                                                    }
                                                } else if(!filtro.getAte().isEmpty()){
                                                    // Upper bound only on list values.
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) > "+filtro.getAte()+")");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) <= "+filtro.getAte()+")");
                                                    }
                                                }
                                            } else if(filtro.getTipo() == 4 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                                // Unsigned range on list values of tipo 4.
                                                if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        // Any list row before de or after ate.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and (cast(valor as unsigned) < " + filtro.getDe() + " or cast(valor as unsigned) > " + filtro.getAte()+ "))");
                                                    } else {
                                                        // Any list row between de and ate, both ends kept.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) >= " + filtro.getDe() + " and cast(valor as unsigned) <= " + filtro.getAte()+ ")");
                                                    }
                                                } else if(!filtro.getDe().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) < "+filtro.getDe()+")");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) >= "+filtro.getDe()+")");
                                                    }
                                                } else if(!filtro.getAte().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) > "+filtro.getAte()+")");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) <= "+filtro.getAte()+")");
                                                    }
                                                }
                                            } else if(filtro.getTipo() == 5 && !filtro.getValor().isEmpty() && (!filtro.getValor().equals("2") || filtro.isNegar_filtro())){
                                                // Exact match on list values, quotes doubled.
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '"+filtro.getValor().replace("'", "''")+"')");

                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor = '"+filtro.getValor().replace("'", "''")+"')");
                                                }
                                            }
                                        } else {
                                            // Text-like list filters, same forms as for plain
                                            // parameters.
                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '')");
                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor not like '%"+filtro.getValor().replace("'", "''")+"%')");
                                                }
                                            } else {
                                                // >0 again means any non-empty list value.
                                                if(filtro.getValor().equals(">0")){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '')");
                                                } else {
                                                    // Contains match on list values.
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor like '%"+filtro.getValor().replace("'", "''")+"%')");
                                                }
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 2){
                                        // Date filter on the point row itself: de and ate are
                                        // compared with data as numbers, with no sub-select. Both
                                        // empty adds nothing.
                                        if(!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty()){
                                            // Both bounds are inclusive; negated keeps data before
                                            // de or after ate.
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and (data < "+filtro.getDe()+" or data > "+filtro.getAte()+")");
                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data >= "+filtro.getDe()+" and data <= "+filtro.getAte());
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                // Only de: data from de on, or before de when
                                                // negated.
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data < "+filtro.getDe());
                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data >= "+filtro.getDe());
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                // Only ate: data up to ate, or after it when
                                                // negated.
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data > "+filtro.getAte());
                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data <= "+filtro.getAte());
                                                }
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 3){
                                        // User-id filter on identificador_usuario; an empty value
                                        // without negation adds nothing.
                                        if(!filtro.getValor().isEmpty() || filtro.isNegar_filtro()){
                                            // Negated and empty keeps points that have any user
                                            // id; negated with text excludes ids that contain it.
                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and identificador_usuario <> ''");
                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and identificador_usuario not like '%"+filtro.getValor().replace("'", "''")+"%'");
                                                }
                                            } else {
                                                // Contains match on the user id: 42 keeps abc42xyz.
                                                consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                        "and identificador_usuario like '%"+filtro.getValor().replace("'", "''")+"%'");
                                            }
                                        }
                                    }
                                }

                                // With at least one query the server filters; with none the full
                                // list reloads as if no filter existed.
                                if(consultas.length()>0){
                                    AplicarFiltroTask(consultas, 1);
                                } else {
                                    carregarInicio(true);
                                }
                            } else if (tipo_rel == 1) {

                                // Local report: same filter rules, but queries use the local
                                // codigo, link parameters to points by data instead of id, and
                                // test the text-like case first.
                                Vector<String> consultas = new Vector<String>();

                                for (int i = 0; i < vetFiltros.size(); i++) {

                                    Filtro filtro = vetFiltros.elementAt(i);

                                    if(filtro.getTipo_filtro() == 0) { //Entidade Geolocalizacao
                                        // Text-like parameter filters come first in this block;
                                        // range, exact and other forms follow in the else-if
                                        // chain.
                                        if((filtro.getTipo() == 0 || filtro.getTipo() == 2 || filtro.getTipo() == 3 || (filtro.getTipo() == 1 && filtro.getDe().isEmpty() && filtro.getAte().isEmpty())) && (!filtro.getValor().isEmpty() || filtro.isNegar_filtro())) {

                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    // Any non-empty value for the name.
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor <> '')");
                                                } else {
                                                    // Value lacking the text, quotes doubled.
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor not like '%"+filtro.getValor().replace("'", "''")+"%')");
                                                }
                                            } else {
                                                if(filtro.getValor().equals(">0")){
                                                    // >0 matches any non-empty value.
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor <> '')");
                                                } else {
                                                    // Contains match, quotes doubled.
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor like '%"+filtro.getValor().replace("'", "''")+"%')");
                                                }
                                            }
                                        } else if(filtro.getTipo() == 1 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                            // Signed range, both bounds.
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    // Outside the range: de 1 and ate 3 keep 0 and 4.
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and (cast(valor as signed) < "+filtro.getDe()+" or cast(valor as signed) > "+filtro.getAte()+"))");
                                                } else {
                                                    // Inside it: 1 to 3 inclusive.
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) >= "+filtro.getDe()+" and cast(valor as signed) <= "+filtro.getAte()+")");
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                // Only de is set.
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) < "+filtro.getDe()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) >= "+filtro.getDe()+")");
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                // Only ate is set.
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) > "+filtro.getAte()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) <= "+filtro.getAte()+")");
                                                }
                                            }
                                        } else if(filtro.getTipo() == 4 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                            // Unsigned range for tipo 4 values.
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and (cast(valor as unsigned) < "+filtro.getDe()+" or cast(valor as unsigned) > "+filtro.getAte()+"))");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) >= "+filtro.getDe()+" and cast(valor as unsigned) <= "+filtro.getAte()+")");
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) < "+filtro.getDe()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) >= "+filtro.getDe()+")");
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) > "+filtro.getAte()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) <= "+filtro.getAte()+")");
                                                }
                                            }
                                        } else if(filtro.getTipo() == 5 && !filtro.getValor().isEmpty() && (!filtro.getValor().equals("2") || filtro.isNegar_filtro())){
                                            // Tipo 5 exact match; 2 without negation adds nothing.
                                            if(filtro.isNegar_filtro()){
                                                consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor <> '"+filtro.getValor().replace("'", "''")+"')");
                                            } else {
                                                consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor = '"+filtro.getValor().replace("'", "''")+"')");
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 1) { //Entidade Parametros_geolocalizacao_lista
                                        // List parameters, linked to points by data like the plain
                                        // ones.
                                        if((filtro.getTipo() == 0 || filtro.getTipo() == 2 || filtro.getTipo() == 3 || (filtro.getTipo() == 1 && filtro.getDe().isEmpty() && filtro.getAte().isEmpty())) && (!filtro.getValor().isEmpty() || filtro.isNegar_filtro())) {

                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor <> '')");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor not like '%"+filtro.getValor().replace("'", "''")+"%')");
                                                }
                                            } else {
                                                if(filtro.getValor().equals(">0")){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor <> '')");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor like '%"+filtro.getValor().replace("'", "''")+"%')");
                                                }
                                            }
                                        } else if(filtro.getTipo() == 1 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                            // Signed range on local list values.
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and (cast(valor as signed) < "+filtro.getDe()+" or cast(valor as signed) > "+filtro.getAte()+"))");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) >= "+filtro.getDe()+" and cast(valor as signed) <= "+filtro.getAte()+")");
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) < "+filtro.getDe()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) >= "+filtro.getDe()+")");
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) > "+filtro.getAte()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) <= "+filtro.getAte()+")");
                                                }
                                            }
                                        } else if(filtro.getTipo() == 4 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                            // Unsigned range on local list values.
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and (cast(valor as unsigned) < "+filtro.getDe()+" or cast(valor as unsigned) > "+filtro.getAte()+"))");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) >= "+filtro.getDe()+" and cast(valor as unsigned) <= "+filtro.getAte()+")");
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) < "+filtro.getDe()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) >= "+filtro.getDe()+")");
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) > "+filtro.getAte()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) <= "+filtro.getAte()+")");
                                                }
                                            }
                                        } else if(filtro.getTipo() == 5 && !filtro.getValor().isEmpty() && (!filtro.getValor().equals("2") || filtro.isNegar_filtro())){
                                            // Exact match on local list values.
                                            if(filtro.isNegar_filtro()) {
                                                consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor <> '"+filtro.getValor().replace("'", "''")+"')");
                                            } else {
                                                consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor = '"+filtro.getValor().replace("'", "''")+"')");
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 2){
                                        // Date range on the point's own data key.
                                        if(!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty()){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and (data < "+filtro.getDe()+" or data > "+filtro.getAte()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data >= "+filtro.getDe()+" and data <= "+filtro.getAte());
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data < "+filtro.getDe());
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data >= "+filtro.getDe());
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data > "+filtro.getAte());
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data <= "+filtro.getAte());
                                                }
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 3){
                                        // User-id filters on the local table.
                                        if(!filtro.getValor().isEmpty() || filtro.isNegar_filtro()){
                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and identificador_usuario <> ''");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and identificador_usuario not like '%"+filtro.getValor().replace("'", "''")+"%'");
                                                }
                                            } else {
                                                consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and identificador_usuario like '%"+filtro.getValor().replace("'", "''")+"%'");
                                            }
                                        }
                                    }
                                }

                                // Runs synchronously on the local database; each query's points
                                // form one result for verificarFiltro.
                                if (consultas.size() > 0) {
                                    VClassDB bd = new VClassDB(act);
                                    // One vector of points per query, in query order.
                                    Vector<Vector<Geolocalizacao>> dados = bd.aplicarFiltro(consultas);
                                    // Intersected while this database is still open;
                                    // verificarFiltro opens its own VClassDB for the addresses.
                                    verificarFiltro(dados);
                                    bd.close();
                                } else {
                                    carregarInicio(true);
                                }
                            } else if(tipo_rel == 2){

                                // History report: a box of 0.0002 degrees each way around the
                                // center; latitude -23,5 becomes -23.5 and the box runs from
                                // -23.5002 to -23.4998. Commas are replaced so parseDouble accepts
                                // them.
                                double latSup = Double.parseDouble(latitude.replace(",", ".")) + 0.0002;
                                double latInf = Double.parseDouble(latitude.replace(",", ".")) - 0.0002;
                                double lonSup = Double.parseDouble(longitude.replace(",", ".")) + 0.0002;
                                double lonInf = Double.parseDouble(longitude.replace(",", ".")) - 0.0002;

                                // These queries return nlat and nlon, the coordinates with commas
                                // replaced and cast to decimal(12,8), in the same column positions
                                // as latitude and longitude elsewhere.
                                JSONArray consultas = new JSONArray();

                                for (int i = 0; i < vetFiltros.size(); i++) {

                                    Filtro filtro = vetFiltros.elementAt(i);

                                    // Keeps only points inside a small box around the selected location
                                    String where_latlon;

                                    // Standard SQL does not let WHERE refer to select aliases, so
                                    // the box on nlat and nlon goes into a HAVING clause; the same
                                    // text is rebuilt for every filter.
                                    where_latlon = new StringBuilder().append(" having (nlat >= ").append(latInf).append(" and nlat <= ").append(latSup).append(" and  nlon >=").append(lonInf).append(" and nlon <= ").append(lonSup).append(")").toString();

                                    // Parameter filters: the HAVING box follows the WHERE directly
                                    // and the id sub-select is joined to it with and.
                                    if(filtro.getTipo_filtro() == 0) { //Entidade Geolocalizacao
                                        if((filtro.getTipo() == 0 || filtro.getTipo() == 2 || filtro.getTipo() == 3 || (filtro.getTipo() == 1 && filtro.getDe().isEmpty() && filtro.getAte().isEmpty())) && (!filtro.getValor().isEmpty() || filtro.isNegar_filtro())) {

                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    // Any non-empty value, inside the box.
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor <> '')").toString());
                                                } else {
                                                    // Value lacking the text, inside the box.
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor not like '%").append(filtro.getValor().replace("'", "''")).append("%')").toString());
                                                }
                                            } else {
                                                if(filtro.getValor().equals(">0")){
                                                    // >0: any non-empty value, inside the box.
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor <> '')").toString());
                                                } else {
                                                    // Contains match, inside the box.
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor like '%").append(filtro.getValor().replace("'", "''")).append("%')").toString());
                                                }
                                            }
                                        } else if(filtro.getTipo() == 1 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    // Outside de to ate, inside the box.
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and (cast(valor as signed) < ").append(filtro.getDe()).append(" or cast(valor as signed) > ").append(filtro.getAte()).append("))").toString());
                                                } else {
                                                    // Inside de to ate and inside the box.
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) >= ").append(filtro.getDe()).append(" and cast(valor as signed) <= ").append(filtro.getAte()).append(")").toString());
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) < ").append(filtro.getDe()).append(")").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) >= ").append(filtro.getDe()).append(")").toString());
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) > ").append(filtro.getAte()).append(")").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) <= ").append(filtro.getAte()).append(")").toString());
                                                }
                                            }
                                        } else if(filtro.getTipo() == 4 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    // Unsigned outside range plus box.
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and (cast(valor as unsigned) < ").append(filtro.getDe()).append(" or cast(valor as unsigned) > ").append(filtro.getAte()).append("))").toString());
                                                } else {
                                                    // Unsigned inclusive range plus box.
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) >= ").append(filtro.getDe()).append(" and cast(valor as unsigned) <= ").append(filtro.getAte()).append(")").toString());
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) < ").append(filtro.getDe()).append(")").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) >= ").append(filtro.getDe()).append(")").toString());
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) > ").append(filtro.getAte()).append(")").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) <= ").append(filtro.getAte()).append(")").toString());
                                                }
                                            }
                                        } else if(filtro.getTipo() == 5 && !filtro.getValor().isEmpty() && (!filtro.getValor().equals("2") || filtro.isNegar_filtro())){
                                            if(filtro.isNegar_filtro()){
                                                // Exact value differs, inside the box.
                                                consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor <> '").append(filtro.getValor().replace("'", "''")).append("')").toString());
                                            } else {
                                                // Exact value equal, inside the box.
                                                consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor = '").append(filtro.getValor().replace("'", "''")).append("')").toString());
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 1) { //Entidade Parametros_geolocalizacao_lista
                                        // List parameters with the same box placement.
                                        if((filtro.getTipo() == 0 || filtro.getTipo() == 2 || filtro.getTipo() == 3 || (filtro.getTipo() == 1 && filtro.getDe().isEmpty() && filtro.getAte().isEmpty())) && (!filtro.getValor().isEmpty() || filtro.isNegar_filtro())) {

                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor <> '')").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor not like '%").append(filtro.getValor().replace("'", "''")).append("%')").toString());
                                                }
                                            } else {
                                                if(filtro.getValor().equals(">0")){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor <> '')").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor like '%").append(filtro.getValor().replace("'", "''")).append("%')").toString());
                                                }
                                            }
                                        } else if(filtro.getTipo() == 1 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    // Signed outside range on list values plus box.
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and (cast(valor as signed) < ").append(filtro.getDe()).append(" or cast(valor as signed) > ").append(filtro.getAte()).append("))").toString());
                                                } else {
                                                    // Signed inclusive range on list values plus box.
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) >= ").append(filtro.getDe()).append(" and cast(valor as signed) <= ").append(filtro.getAte()).append(")").toString());
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) < ").append(filtro.getDe()).append(")").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) >= ").append(filtro.getDe()).append(")").toString());
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) > ").append(filtro.getAte()).append(")").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) <= ").append(filtro.getAte()).append(")").toString());
                                                }
                                            }
                                        } else if(filtro.getTipo() == 4 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    // Unsigned outside range on list values plus box.
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and (cast(valor as unsigned) < ").append(filtro.getDe()).append(" or cast(valor as unsigned) > ").append(filtro.getAte()).append("))").toString());
                                                } else {
                                                    // Unsigned inclusive range on list values plus box.
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) >= ").append(filtro.getDe()).append(" and cast(valor as unsigned) <= ").append(filtro.getAte()).append(")").toString());
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) < ").append(filtro.getDe()).append(")").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) >= ").append(filtro.getDe()).append(")").toString());
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) > ").append(filtro.getAte()).append(")").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) <= ").append(filtro.getAte()).append(")").toString());
                                                }
                                            }
                                        } else if(filtro.getTipo() == 5 && !filtro.getValor().isEmpty() && (!filtro.getValor().equals("2") || filtro.isNegar_filtro())){
                                            if(filtro.isNegar_filtro()) {
                                                consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor <> '").append(filtro.getValor().replace("'", "''")).append("')").toString());
                                            } else {
                                                consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor = '").append(filtro.getValor().replace("'", "''")).append("')").toString());
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 2){
                                        // Date filters: the box comes after the data condition.
                                        if(!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty()){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    // Outside de to ate, then the box.
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and (data < ").append(filtro.getDe()).append(" or data > ").append(filtro.getAte()).append(")").append(where_latlon).toString());
                                                } else {
                                                    // Inside de to ate, then the box.
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and data >= ").append(filtro.getDe()).append(" and data <= ").append(filtro.getAte()).append(where_latlon).toString());
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and data < ").append(filtro.getDe()).append(where_latlon).toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and data >= ").append(filtro.getDe()).append(where_latlon).toString());
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and data > ").append(filtro.getAte()).append(where_latlon).toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and data <= ").append(filtro.getAte()).append(where_latlon).toString());
                                                }
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 3){
                                        // User-id filters likewise end with the box.
                                        if(!filtro.getValor().isEmpty() || filtro.isNegar_filtro()){
                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and identificador_usuario <> ''").append(where_latlon).toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and identificador_usuario not like '%").append(filtro.getValor().replace("'", "''")).append("%'").append(where_latlon).toString());
                                                }
                                            } else {
                                                consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and identificador_usuario like '%").append(filtro.getValor().replace("'", "''")).append("%'").append(where_latlon).toString());
                                            }
                                        }
                                    }
                                }

                                // Same dispatch as for the plain server report.
                                if(consultas.length()>0){
                                    AplicarFiltroTask(consultas, 1);
                                } else {
                                    carregarInicio(true);
                                }
                            } else if(tipo_rel == 3){ //Por usuário

                                // User report: runs only when a user name is saved in preferences;
                                // without one nothing is queried and the list stays as it was.
                                String identificador_usuario = PreferenceManager.getDefaultSharedPreferences(act).getString("usuario_geo", "");
                                if(identificador_usuario != null && !identificador_usuario.isEmpty()){
                                    // Each query carries an extra sub-select requiring a tipo 3
                                    // parameter whose value equals that user, so results never
                                    // include another user's points.
                                    JSONArray consultas = new JSONArray();

                                    for(int i=0; i<vetFiltros.size(); i++){
                                        Filtro filtro = vetFiltros.elementAt(i);

                                        if(filtro.getTipo_filtro() == 0) { //Entidade Geolocalizacao
                                            // Same text-like split as the plain server report.
                                            if(!((filtro.getTipo() == 0 || filtro.getTipo() == 2 || filtro.getTipo() == 3 || (filtro.getTipo() == 1 && filtro.getDe().isEmpty() && filtro.getAte().isEmpty())) && (!filtro.getValor().isEmpty() || filtro.isNegar_filtro()))){
                                                if(filtro.getTipo() == 1 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                                    if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            // Outside de to ate for this user's points.
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and (cast(valor as signed) < " + filtro.getDe() + " or cast(valor as signed) > " + filtro.getAte()+ "))");
                                                        } else {
                                                            // Inside de to ate for this user's points.
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) >= " + filtro.getDe() + " and cast(valor as signed) <= " + filtro.getAte()+ ")");
                                                        }
                                                    } else if(!filtro.getDe().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) < "+filtro.getDe()+")");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) >= "+filtro.getDe()+")");
                                                        }
                                                    } else if(!filtro.getAte().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) > "+filtro.getAte()+")");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) <= "+filtro.getAte()+")");
                                                        }
                                                    }
                                                } else if(filtro.getTipo() == 4 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                                    if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            // Unsigned outside range, user points only.
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and (cast(valor as unsigned) < " + filtro.getDe() + " or cast(valor as unsigned) > " + filtro.getAte()+ "))");
                                                        } else {
                                                            // Unsigned inclusive range, user points only.
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) >= " + filtro.getDe() + " and cast(valor as unsigned) <= " + filtro.getAte()+ ")");
                                                        }
                                                    } else if(!filtro.getDe().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) < "+filtro.getDe()+")");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) >= "+filtro.getDe()+")");
                                                        }
                                                    } else if(!filtro.getAte().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) > "+filtro.getAte()+")");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) <= "+filtro.getAte()+")");
                                                        }
                                                    }
                                                } else if(filtro.getTipo() == 5 && !filtro.getValor().isEmpty() && (!filtro.getValor().equals("2") || filtro.isNegar_filtro())){
                                                    if(filtro.isNegar_filtro()){
                                                        // Exact value differs, user points only.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '"+filtro.getValor().replace("'", "''")+"')");
                                                    } else {
                                                        // Exact value equal, user points only.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor = '"+filtro.getValor().replace("'", "''")+"')");
                                                    }
                                                }
                                            } else {
                                                if(filtro.isNegar_filtro()){
                                                    if(filtro.getValor().isEmpty()){
                                                        // Any non-empty value, user points only.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor not like '%"+filtro.getValor().replace("'", "''")+"%')");
                                                    }
                                                } else {
                                                    if(filtro.getValor().equals(">0")){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '')");
                                                    } else {
                                                        // Contains match, user points only.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor like '%"+filtro.getValor().replace("'", "''")+"%')");
                                                    }
                                                }
                                            }
                                        } else if(filtro.getTipo_filtro() == 1) { //Entidade Parametros_geolocalizacao_lista
                                            // List parameters, still limited to this user's points
                                            // through the tipo 3 sub-select.
                                            if(!((filtro.getTipo() == 0 || filtro.getTipo() == 2 || filtro.getTipo() == 3 || (filtro.getTipo() == 1 && filtro.getDe().isEmpty() && filtro.getAte().isEmpty())) && (!filtro.getValor().isEmpty() || filtro.isNegar_filtro()))){
                                                if(filtro.getTipo() == 1 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                                    if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            // Signed outside range on list values of this user's
                                                            // points.
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and (cast(valor as signed) < " + filtro.getDe() + " or cast(valor as signed) > " + filtro.getAte()+ "))");
                                                        } else {
                                                            // Signed inclusive range on list values of this
                                                            // user's points.
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) >= " + filtro.getDe() + " and cast(valor as signed) <= " + filtro.getAte()+ ")");
                                                        }
                                                    } else if(!filtro.getDe().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) < "+filtro.getDe()+")");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) >= "+filtro.getDe()+")");
                                                        }
                                                    } else if(!filtro.getAte().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) > "+filtro.getAte()+")");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) <= "+filtro.getAte()+")");
                                                        }
                                                    }
                                                } else if(filtro.getTipo() == 4 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                                    if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and (cast(valor as unsigned) < " + filtro.getDe() + " or cast(valor as unsigned) > " + filtro.getAte()+ "))");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) >= " + filtro.getDe() + " and cast(valor as unsigned) <= " + filtro.getAte()+ ")");
                                                        }
                                                    } else if(!filtro.getDe().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) < "+filtro.getDe()+")");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) >= "+filtro.getDe()+")");
                                                        }
                                                    } else if(!filtro.getAte().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) > "+filtro.getAte()+")");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) <= "+filtro.getAte()+")");
                                                        }
                                                    }
                                                } else if(filtro.getTipo() == 5 && !filtro.getValor().isEmpty() && (!filtro.getValor().equals("2") || filtro.isNegar_filtro())){
                                                    if(filtro.isNegar_filtro()) {
                                                        // Exact value differs on list values of this user's
                                                        // points.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '"+filtro.getValor().replace("'", "''")+"')");
                                                    } else {
                                                        // Exact value equal on list values of this user's
                                                        // points.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor = '"+filtro.getValor().replace("'", "''")+"')");
                                                    }
                                                }
                                            } else {
                                                if(filtro.isNegar_filtro()){
                                                    if(filtro.getValor().isEmpty()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor not like '%"+filtro.getValor().replace("'", "''")+"%')");
                                                    }
                                                } else {
                                                    if(filtro.getValor().equals(">0")){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor like '%"+filtro.getValor().replace("'", "''")+"%')");
                                                    }
                                                }
                                            }
                                        } else if(filtro.getTipo_filtro() == 2){
                                            if(!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty()){
                                                if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        // Date filters also carry the user sub-select,
                                                        // placed after the data condition.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and (data < "+filtro.getDe()+" or data > "+filtro.getAte()+") " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data >= "+filtro.getDe()+" and data <= "+filtro.getAte()+" " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                    }
                                                } else if(!filtro.getDe().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data < "+filtro.getDe()+" " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data >= "+filtro.getDe()+" " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                    }
                                                } else if(!filtro.getAte().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data > "+filtro.getAte()+" " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data <= "+filtro.getAte()+" " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                    }
                                                }
                                            }
                                        } else if(filtro.getTipo_filtro() == 3){
                                            if(!filtro.getValor().isEmpty() || filtro.isNegar_filtro()){
                                                if(filtro.isNegar_filtro()){
                                                    if(filtro.getValor().isEmpty()){
                                                        // Any user id, further limited to the saved user's
                                                        // points.
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and identificador_usuario <> '' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and identificador_usuario not like '%"+filtro.getValor().replace("'", "''")+"%' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                    }
                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and identificador_usuario like '%"+filtro.getValor().replace("'", "''")+"%' " +
                                                            "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                }
                                            }
                                        }
                                    }

                                    // An empty query list reloads, which for type 3 logs in again
                                    // and reloads the user's points.
                                    if(consultas.length()>0){
                                        AplicarFiltroTask(consultas, 1);
                                    } else {
                                        carregarInicio(true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while building, such as unparsable center coordinates,
                            // shows the filter error dialog.
                            e.printStackTrace();
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_filtro, R.string.ok, act);
                        }
                    }
                }
            }
        }

    /**
     * Refreshes counter and list from pontos; a new adapter is created on every call.
     */
    private void preencheTabela() {

        etSelecionados.setText(String.valueOf(pontos.size()));

        // The adapter receives this activity for row callbacks, the point and address vectors,
        // whether the report is local, and the xdpi factor.
        FrmRelatorioMapaAdapter adapter = new FrmRelatorioMapaAdapter(((FrmRelatorioMapa) act), pontos, enderecos,
                tipo_rel == 1, projeto.xdpi);

        lvCapturas.setAdapter(adapter);
    }

    /**
     * Builds a login dialog: a read-only name when usuario is given, an editable one when it is
     * empty, plus a password field prefilled with senha. OK sends both to
     * VerificaUsuarioSenhaVCNetTask at attempt 1; cancel does nothing.
     */
    private void perguntaUsuario(final String usuario, final String senha) {
        // Padding scales with xdpi: a factor of 1.5 gives 15 pixels on each side.
        int tamanhoPadding = (int) (projeto.xdpi * 10);
        android.widget.LinearLayout.LayoutParams vp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.FILL_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        android.widget.LinearLayout.LayoutParams vpLayout = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.FILL_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // Views are created with a dark theme wrapper but get an explicit light background and
        // black text.
        ContextThemeWrapper t = new ContextThemeWrapper(act, android.R.style.Theme_Black);

        LinearLayout first = new LinearLayout(t);
        first.setOrientation(LinearLayout.VERTICAL);
        first.setLayoutParams(vpLayout);
        first.setBackgroundColor(Color.rgb(240, 240, 240));
        first.setPadding(tamanhoPadding, tamanhoPadding, tamanhoPadding, tamanhoPadding);

        TextView tvLabelUsuario = new TextView(t);
        tvLabelUsuario.setText(R.string.usuario_);
        tvLabelUsuario.setLayoutParams(vp);
        tvLabelUsuario.setTextAppearance(act, android.R.style.Theme_Black);
        tvLabelUsuario.setTextColor(Color.BLACK);
        first.addView(tvLabelUsuario);

        // without a known user the name is typed in, otherwise it is only shown
        final EditText etUsuario;
        final TextView tvUsuarioS;
        if (usuario.equals("")) {
            etUsuario = new EditText(t);
            tvUsuarioS = null;
            etUsuario.setLayoutParams(vp);

            first.addView(etUsuario);
        } else {
            tvUsuarioS = new TextView(t);
            etUsuario = null;
            tvUsuarioS.setLayoutParams(vp);
            tvUsuarioS.setText(usuario);
            tvUsuarioS.setTextAppearance(act, android.R.style.Theme_Black);
            tvUsuarioS.setTextColor(Color.BLACK);

            first.addView(tvUsuarioS);
        }

        TextView tvSenha = new TextView(t);
        tvSenha.setText("\n" + act.getResources().getString(R.string.valida_senha));
        tvSenha.setTextAppearance(act, android.R.style.Theme_Black);
        tvSenha.setTextColor(Color.BLACK);
        first.addView(tvSenha);

        final EditText etSenha = new EditText(t);
        // Class text with the password variation, so typed characters are masked.
        etSenha.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        etSenha.setText(senha);
        first.addView(etSenha);

        // Two listeners because exactly one of the name views exists; each reads the one that
        // does.
        if (!usuario.equals(""))
            UtilClass.exibeDialogOk(act.getString(R.string.validacao_usuario), first, R.string.ok, R.string.cancela, act,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            VerificaUsuarioSenhaVCNetTask(tvUsuarioS.getText().toString(), etSenha.getText().toString(),
                                    1);
                        }
                    }, null);
        else
            UtilClass.exibeDialogOk(act.getString(R.string.validacao_usuario), first, R.string.ok, R.string.cancela, act,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            VerificaUsuarioSenhaVCNetTask(etUsuario.getText().toString(), etSenha.getText().toString(),
                                    1);
                        }
                    }, null);
    }

    /**
     * Asks for the spreadsheet name and calls geraExcel; blank input falls back to relCoordenadas.
     * The name is trimmed, so a name with surrounding spaces loses them before .xls is added.
     */
    private void perguntaNomeRelatorio(final Vector<ParametrosGeolocalizacao> parametrosFinal) {
        // Checked again because the server path reaches here after an asynchronous call.
        if (pontos != null && pontos.size() > 0) {
            final EditText etArq = new EditText(act);
            etArq.setText("relCoordenadas");
            etArq.setBackgroundColor(Color.WHITE);
            UtilClass.exibeDialogOk(act.getString(R.string.digite_nome_relatorio), etArq, R.string.ok, act,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (etArq.getText().toString().trim().equals(""))
                                geraExcel(parametrosFinal, "relCoordenadas");
                            else
                                geraExcel(parametrosFinal, etArq.getText().toString().trim());
                        }
                    });
        } else
            UtilClass.exibeDialogOk(R.string.aviso, R.string.sem_coordenada, R.string.ok, act);
    }

    /**
     * Writes one sheet: a title row with the codes of the first point, a header row, then one row
     * per point with date, user id, coordinates, an empty observations cell and one column per
     * parameter name. On success the file is offered through a share chooser; a toast reports the
     * outcome either way.
     */
    private void geraExcel(Vector<ParametrosGeolocalizacao> parametros, String nome_relatorio) {
        String message;
        // Files go to the Download folder of external storage, created when missing.
        String iconPatch = Environment.getExternalStorageDirectory() + "/Download/";
        File filemsg = new File(iconPatch);
        if (!filemsg.exists()) {
            filemsg.mkdirs(); // Creating an internal dir;
        }

        // The same name overwrites: any existing file is deleted first.
        String wbPath = Environment.getExternalStorageDirectory() + "/Download/" + nome_relatorio + ".xls";
        File wbFile = new File(wbPath);

        if (wbFile.exists())
            wbFile.delete();

        try {
            WorkbookSettings wbSettings = new WorkbookSettings();
            // Fixed locale for the workbook settings.
            wbSettings.setLocale(new Locale("en", "EN"));
            WritableWorkbook workbook = Workbook.createWorkbook(wbFile, wbSettings);
            WritableSheet excelSheet = workbook.createSheet("MyShoppingList", 0);

            // Row 2 is the first point row (0 title, 1 headers); column 5 is the first parameter
            // column after the five fixed ones.
            int pos = 2, pos_celula = 5;
            String conteudo;
            Vector<String> vetParametros;

            // Point dates show with time; tipo 4 parameter values show the date only.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss"), sdf2 = new SimpleDateFormat(
                    "dd/MM/yyyy");

            vetParametros = new Vector<>();

            int pos_linha;
            // Title from the first point; every caller checks that pontos is not empty before
            // reaching here.
            excelSheet.addCell(new Label(0, 0, "Código da aula:" + pontos.elementAt(0).getCodigo_aula()
                    + "     Código no Visual Class Net:" + pontos.elementAt(0).getCodigo_aula_vcnet()
                    + "     Identificador:" + pontos.elementAt(0).getIdentificador()));

            excelSheet.addCell(new Label(0, 1, "Data"));
            excelSheet.addCell(new Label(1, 1, "Identificador do usuário"));
            excelSheet.addCell(new Label(2, 1, "Latitude"));
            excelSheet.addCell(new Label(3, 1, "Longitude"));
            excelSheet.addCell(new Label(4, 1, "Observações"));

            // Header pass: each distinct parameter name gets the next free column in order of
            // first appearance, so names a, b, a, c give a in 5, b in 6 and c in 7.
            for (int cont = 0; cont < parametros.size(); cont++) {
                pos_linha = -1;
                for (int j = 0; j < vetParametros.size(); j++) {
                    if (vetParametros.elementAt(j).equals(parametros.elementAt(cont).getNome())) {
                        pos_linha = pos_celula + j;
                        // j jumps to the end to stop the search at the first match.
                        j = vetParametros.size();
                    }
                }

                if (pos_linha == -1) {
                    pos_linha = pos_celula + vetParametros.size();
                    vetParametros.add(parametros.elementAt(cont).getNome());
                }

                conteudo = parametros.elementAt(cont).getNome();
                Label lb = new Label(pos_linha, 1, conteudo);
                excelSheet.addCell(lb);
            }

            // Point i goes to row i plus 2.
            for (int i = 0; i < pontos.size(); i++) {
                // data is in milliseconds and is shown as day, month, year and time.
                conteudo = sdf.format(new Date(
                        pontos.elementAt(i).getData()));
                excelSheet.addCell(new Label(0, pos, conteudo));

                conteudo = pontos.elementAt(i).getIdentificador_usuario();
                excelSheet.addCell(new Label(1, pos, conteudo));

                conteudo = pontos.elementAt(i).getLatitude();
                excelSheet.addCell(new Label(2, pos, conteudo));

                conteudo = pontos.elementAt(i).getLongitude();
                excelSheet.addCell(new Label(3, pos, conteudo));

                // The observations column is always written empty.
                conteudo = "";
                excelSheet.addCell(new Label(4, pos, conteudo));

                for (int cont = 0; cont < parametros.size(); cont++) {
                    // A parameter belongs to a point when data, codigo_aula and identificador are
                    // all equal; every parameter is tested against every point.
                    if (pontos.elementAt(i).getData() == parametros.elementAt(cont).getData()
                            && pontos.elementAt(i).getCodigo_aula().equals(parametros.elementAt(cont).getCodigo_aula())
                            && pontos.elementAt(i).getIdentificador()
                            .equals(parametros.elementAt(cont).getIdentificador())) {
                        pos_linha = -1;
                        for (int j = 0; j < vetParametros.size(); j++) {
                            if (vetParametros.elementAt(j).equals(parametros.elementAt(cont).getNome())) {
                                pos_linha = pos_celula + j;
                                j = vetParametros.size();
                            }
                        }

                        // Fallback column for a name not seen in the header pass.
                        if (pos_linha == -1) {
                            pos_linha = pos_celula + vetParametros.size();
                            vetParametros.add(parametros.elementAt(cont).getNome());
                        }

                        // type 4 holds a date in milliseconds
                        if (parametros.elementAt(cont).getTipo() == 4) {
                            try {
                                conteudo = parametros.elementAt(cont).getValor();
                                try {
                                    // Parsed as milliseconds and shown as a date; a value that is
                                    // not a number, such as abc, stays as written.
                                    conteudo = sdf2
                                            .format(new java.sql.Date(Long.parseLong(conteudo)));
                                } catch (Exception e2) {
                                    conteudo = parametros.elementAt(cont).getValor();
                                }
                            } catch (Exception e2) {
                                conteudo = parametros.elementAt(cont).getValor();
                            }
                        } else
                            conteudo = parametros.elementAt(cont).getValor();

                        excelSheet.addCell(new Label(pos_linha, pos, conteudo));
                    }
                }
                // Next row even when the point has no parameters.
                pos++;
            }
            // Nothing reaches the file until write; close follows.
            workbook.write();
            workbook.close();
            message = act.getResources().getString(R.string.planilha_criada);
        } catch (Exception e) {
            e.printStackTrace();
            message = act.getResources().getString(R.string.planilha_nao_criada);
        }

        // Success is detected by comparing the message with the failure text.
        if (!message.equals(act.getResources().getString(R.string.planilha_nao_criada))) {
            // File URI of the written workbook, sent with the Excel MIME type through a chooser.
            Uri path = Uri.fromFile(wbFile);

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, path);
            share.setType("application/vnd.ms-excel");

            act.startActivity(Intent.createChooser(share, act.getResources().getText(R.string.selecione)));
        }
        Toast.makeText(act, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Entry point for filter results: stores the filters and runs contaSelecionados, where
     * completar means reload everything and habilita_clima means clear the list; with both false,
     * queries are built and run.
     */
    public void recebeFiltro(Vector<Filtro> vetFiltros, boolean completar, boolean habilita_clima) {
        this.vetFiltros = vetFiltros;

        contaSelecionados(completar, habilita_clima);
    }

    /**
     * Replaces pontos with the intersection of the query results by id, in the order of the first
     * result: [1, 2, 3], [2, 3] and [3, 4] give [3]. A single result keeps all its points; no
     * result gives an empty list.
     */
    private void verificarFiltro(Vector<Vector<Geolocalizacao>> respostas) {
        pontos = new Vector<>();

        // keeps only the points of the first result that appear in every other result
        if (respostas.size() > 0) {
            Vector<Boolean> itemJaEncontrado;
            Vector<Vector<Geolocalizacao>> listaGeral = new Vector<>();
            Vector<Geolocalizacao> listaPrincipal = respostas.elementAt(0);

            // Results after the first are those each point must also appear in.
            if (respostas.size() > 1) {
                for (int i = 1; i < respostas.size(); i++)
                    listaGeral.add(respostas.elementAt(i));
            }

            for (int i = 0; i < listaPrincipal.size(); i++) {
                itemJaEncontrado = new Vector<>();
                for (int j = 0; j < listaGeral.size(); j++) {
                    // Flag j starts false and turns true as soon as any point of result j has the
                    // same id.
                    itemJaEncontrado.add(false);

                    for (int k = 0; k < listaGeral.elementAt(j).size(); k++) {
                        if (listaPrincipal.elementAt(i).getId() == listaGeral.elementAt(j).elementAt(k).getId()) {
                            itemJaEncontrado.setElementAt(true, j);
                            k = listaGeral.elementAt(j).size();
                        }
                    }
                }

                // With a single result there are no flags, so every point passes.
                boolean existeEmTodas = true;
                for (int k = 0; k < itemJaEncontrado.size(); k++) {
                    if (!itemJaEncontrado.elementAt(k)) {
                        k = itemJaEncontrado.size();
                        existeEmTodas = false;
                    }
                }

                if (existeEmTodas)
                    pontos.add(listaPrincipal.elementAt(i));
            }
        }

        // Addresses exist only for the local report.
        if (tipo_rel == 1) {
            VClassDB banco = new VClassDB(act);
            enderecos = banco.getEnderecos(pontos);
            banco.close();
        }

        preencheTabela();
    }

    public Vector<Filtro> getVetFiltro() {
        return vetFiltros;
    }

    /**
     * Returns the definitions, loading them from VClassDB when none are cached, and clears the
     * cache after copying, so the next call reloads locally even if the server task had filled it.
     * The clone is a new vector holding the same objects.
     */
    public Vector<ParametrosIndice> getVetIndice() {
        if (vetIndice == null) {
            VClassDB banco = new VClassDB(act);
            vetIndice = banco.getParametrosIndice(codigo, identificador);
            banco.close();
        }

        Vector<ParametrosIndice> retorno = (Vector<ParametrosIndice>) vetIndice.clone();
        vetIndice = null;

        return retorno;
    }

    /**
     * Same load, copy and clear cycle for list definitions.
     */
    public Vector<ParametrosIndiceLista> getVetIndiceLista() {
        if (vetIndiceLista == null) {
            VClassDB banco = new VClassDB(act);
            vetIndiceLista = banco.getParametrosIndiceLista(codigo, identificador);
            banco.close();
        }

        Vector<ParametrosIndiceLista> retorno = (Vector<ParametrosIndiceLista>) vetIndiceLista.clone();
        vetIndiceLista = null;

        return retorno;
    }

    /**
     * Sends all filter queries in one request and turns each result into a vector of points for
     * verificarFiltro; any failure resends the whole request until nTentativa reaches 3.
     */
    private void AplicarFiltroTask(JSONArray vetPesquisa, final int nTentativa) {
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("usu", "visitante");
            postJson.put("pwd", "");
            // The reply lists one result per query, in the same order.
            postJson.put("pesquisa", vetPesquisa);

            String url = projeto.projAtu.projProp.url_vcnet_geo + "servlet/SqlConsultaMultipla";

            if (!projeto.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                url = projeto.projAtu.projProp.url_vcnet_geo + "/servlet/SqlConsultaMultipla";

            UtilClass.conectaHttp(url, postJson, null, this.act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(act);
                    try {
                        // This local codigo holds the status and hides the field, hence
                        // FrmRelatorioMapa.this.codigo when filling points.
                        String codigo = response.getJSONObject("status").getString("codigo");
                        if (codigo.equals("ok")) {
                            JSONArray consultas, linhas;
                            Vector<Vector<Geolocalizacao>> respostas = new Vector<>();
                            Geolocalizacao geolocalizacao;

                            String estado;
                            consultas = response.getJSONArray("consultas");
                            for (int jx = 0; jx < consultas.length(); jx++) {
                                linhas = consultas.getJSONObject(jx).getJSONArray("linhas");

                                Vector<Geolocalizacao> vetor_geolocalizacao = new Vector<>();
                                for (int j = 0; j < linhas.length(); j++) {
                                    geolocalizacao = new Geolocalizacao();
                                    // Columns by SELECT position: 0 id, 1 data, 3 vcnet code, 4
                                    // user id, 5 identificador, 6 and 7 coordinates, then
                                    // observations, photo, pendente, origem and uuid. For the
                                    // history report, 6 and 7 hold nlat and nlon.
                                    geolocalizacao.setId(linhas.getJSONArray(j).getLong(0));
                                    geolocalizacao.setData(linhas.getJSONArray(j).getLong(1));
                                    // codigo_aula is set to the local code rather than the value
                                    // at index 2.
                                    geolocalizacao.setCodigo_aula(FrmRelatorioMapa.this.codigo);
                                    geolocalizacao.setCodigo_aula_vcnet(linhas.getJSONArray(j).getString(3));
                                    geolocalizacao.setIdentificador_usuario(linhas.getJSONArray(j).getString(4));
                                    geolocalizacao.setIdentificador(linhas.getJSONArray(j).getString(5));
                                    geolocalizacao.setLatitude(linhas.getJSONArray(j).getString(6));
                                    geolocalizacao.setLongitude(linhas.getJSONArray(j).getString(7));
                                    geolocalizacao.setObservacoes(linhas.getJSONArray(j).getString(8));
                                    geolocalizacao.setFoto(linhas.getJSONArray(j).getString(9));
                                    geolocalizacao.setPendente(linhas.getJSONArray(j).getInt(10));
                                    geolocalizacao.setOrigem(linhas.getJSONArray(j).getInt(11));

                                    estado = linhas.getJSONArray(j).getString(12);
                                    geolocalizacao.setUuid(estado);

                                    vetor_geolocalizacao.add(geolocalizacao);
                                }

                                respostas.add(vetor_geolocalizacao);
                            }

                            // Refreshes the list with the intersection.
                            verificarFiltro(respostas);
                        } else {
                            String mensagem = response.getJSONObject("status").getString("mensagem");
                            Log.i("COMUNICACAO", mensagem);

                            // Non-ok replies are logged and resent while attempts remain.
                            if (nTentativa < 3)
                                AplicarFiltroTask(vetPesquisa, nTentativa + 1);
                            else
                                UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok,
                                        act);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (nTentativa < 3)
                            AplicarFiltroTask(vetPesquisa, nTentativa + 1);
                        else
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3)
                        AplicarFiltroTask(vetPesquisa, nTentativa + 1);
                    else
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3)
                AplicarFiltroTask(vetPesquisa, nTentativa + 1);
            else
                UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
        }
    }


    /**
     * Downloads a server photo into tmp/geolocalizacao as relatorio_ plus its name and shows it; a
     * blank name shows the no-photo warning. Failures retry until nTentativa reaches 3, then a
     * toast.
     */
    private void BaixarFotoTask(final String foto,final int nTentativa) {

        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));

        try {

            if (!foto.trim().equals("")) {

                // The relatorio_ prefix keeps these copies apart from files written by the
                // point-copy downloads.
                final File file = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/relatorio_" + UtilClass.nomeArquivo(foto));

                // Old copy removed first.
                file.delete();

                // Photo requested through the FuncoesMapa servlet with tipo=5, the name from
                // UtilClass.nomeArquivo and the server code.
                String servlet = (projeto.projAtu.projProp.url_vcnet_geo.endsWith("/") ? projeto.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=5&foto=" + UtilClass.nomeArquivo(foto) + "&codigo_aula_vcnet=" + projeto_vcnet : projeto.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=5&foto=" + UtilClass.nomeArquivo(foto) + "&codigo_aula_vcnet=" + projeto_vcnet);

                // Two download paths chosen by UtilClass.proxyPossuiHttps: one with library
                // listeners, one with an OkHttp Callback; both end in carregaImagem.
                if (!UtilClass.proxyPossuiHttps(act)) {
                    UtilClass.download(servlet, file, 60000, act, new DownloadProgressListener() {
                        @Override
                        public void onProgress(long l, long l1) {

                        }}, new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {

                            UtilClass.finalizarProgress(act);

                            try {
                                // Shows the file, or the no-photo warning when nothing was
                                // written; only thrown exceptions retry.
                                carregaImagem(file.getAbsolutePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (nTentativa<3) {
                                    BaixarFotoTask(foto, nTentativa+1);
                                } else {
                                    Toast.makeText(act, R.string.problema_baixar_imagem, Toast.LENGTH_LONG).show();
                                }
                            }

                        }

                        @Override
                        public void onError(ANError anError) {

                            anError.printStackTrace();

                            UtilClass.finalizarProgress(act);

                            if (nTentativa<3) {
                                BaixarFotoTask(foto, nTentativa+1);
                            } else {
                                Toast.makeText(act, R.string.problema_baixar_imagem, Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                } else {
                    // OkHttp path; failures retry the same way.
                    UtilClass.download(servlet, file, 60000, act, new Callback() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {

                            e.printStackTrace();

                            UtilClass.finalizarProgress(act);

                            if (nTentativa<3) {
                                BaixarFotoTask(foto, nTentativa+1);
                            } else {
                                Toast.makeText(act, R.string.problema_baixar_imagem, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {

                            UtilClass.finalizarProgress(act);

                            try {
                                carregaImagem(file.getAbsolutePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (nTentativa<3) {
                                    BaixarFotoTask(foto, nTentativa+1);
                                } else {
                                    Toast.makeText(act, R.string.problema_baixar_imagem, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                }
            } else {

                UtilClass.finalizarProgress(act);

                UtilClass.exibeDialogOk(R.string.aviso, R.string.sem_foto, R.string.ok, act);
            }

        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa<3) {
                BaixarFotoTask(foto, nTentativa+1);
            } else {
                Toast.makeText(act, R.string.problema_baixar_imagem, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the server for a ZIP with every listed point, saves it as tmp/pontos.zip and hands it
     * to finalizarBaixarPontos.
     */
    private void BaixarTodosPontosTask(final int nTentativa) {

        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));

        try {

            String ids = "";
            // One idCoord parameter per point, numbered by position: ids 7 and 9 give
            // &idCoord0=7&idCoord1=9.
            for (int i=0;i<pontos.size();i++) {
                ids = ids + "&idCoord"+i+"="+pontos.elementAt(i).getId();
            }

            // tipo=50 request with the ids appended.
            String servlet = (projeto.projAtu.projProp.url_vcnet_geo.endsWith("/") ? projeto.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=50" : projeto.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=50")+ids;

            final File file = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/pontos.zip");
            // Old archive removed and an empty file created before the download.
            file.delete();
            file.createNewFile();

            UtilClass.download(servlet, file, 60000, act, new DownloadProgressListener() {
                @Override
                public void onProgress(long l, long l1) {

                }}, new DownloadListener() {
                @Override
                public void onDownloadComplete() {

                    UtilClass.finalizarProgress(act);

                    // Only a file on disk is processed; otherwise the unreachable-server dialog
                    // shows without a retry.
                    if (file.exists()) {
                        finalizarBaixarPontos(file);
                    } else {
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
                    }

                }

                @Override
                public void onError(ANError anError) {

                    anError.printStackTrace();

                    UtilClass.finalizarProgress(act);

                    // Network failures resend the whole download.
                    if (nTentativa<3) {
                        BaixarTodosPontosTask(nTentativa+1);
                    } else {
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa<3) {
                BaixarTodosPontosTask(nTentativa+1);
            } else {
                UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
            }
        }
    }

    /**
     * True when pasta/nome resolves strictly below pasta. The separator matters: with base /a/geo,
     * ../geo2/x resolves to /a/geo2/x, which starts with /a/geo but not with /a/geo/, so it is
     * refused.
     */
    private static boolean dentroDaPasta(File pasta, String nome) throws IOException {
        String base = pasta.getCanonicalPath();
        String destino = new File(pasta, nome).getCanonicalPath();
        return destino.startsWith(base + File.separator);
    }

    /**
     * Reads the ZIP from BaixarTodosPontosTask: pontos.db becomes new local points with their
     * parameters, other entries are extracted into tmp/geolocalizacao, and the batch is saved,
     * after a name dialog when any tipo 3 value exists.
     */
    private void finalizarBaixarPontos(File file) {

        try {

            VClassDB db = new VClassDB(act);

            // Prefills the name dialog.
            String identificador_usuario_gravar = db.getUltimoUsuario(this.codigo, identificador);

            String uuid = UtilClass.getUuid(act);

            // Local definitions decide which parameters each point gets.
            Vector<ParametrosIndice> parametrosIndices = db.getParametrosIndice(this.codigo, identificador);

            db.close();

            Vector<Geolocalizacao> geo = new Vector<Geolocalizacao>();
            Vector<ParametrosGeolocalizacao> par = new Vector<ParametrosGeolocalizacao>();
            Vector<ParametrosGeolocalizacaoLista> lis = new Vector<ParametrosGeolocalizacaoLista>();

            FileInputStream fis = new FileInputStream(file);
            ZipInputStream zis = new ZipInputStream(fis);
            // Entries are handled in archive order; saving waits until all are extracted, so
            // photos listed after pontos.db are on disk before the existence checks.
            ZipEntry entrada = zis.getNextEntry();
            // Folder the photo paths point to, the same one non-database entries are extracted
            // into.
            final String raizServidor = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/";

            File arquivo_pontos_db = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/pontos.db");

            boolean perguntar = false;

            while (entrada != null) {

                if (entrada.getName().equals("pontos.db")) {
                    // The database entry is copied into tmp and then opened read-only.
                    UtilClass.copiarArquivo(zis, entrada, Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/");

                    // This local pontos is the database handle and hides the point vector inside
                    // this block.
                    SQLiteDatabase pontos = SQLiteDatabase.openDatabase(arquivo_pontos_db.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);

                    String query = "select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao";

                    Cursor c = pontos.rawQuery(query, null);

                    int i=0;

                    // Each source row becomes a new point whose data key is now plus i seconds:
                    // row 0 gets now, row 1 now plus one second, so keys stay distinct within one
                    // import.
                    while (c.moveToNext()) {

                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.SECOND, i);
                        long data = calendar.getTimeInMillis();
                        i++;

                        Geolocalizacao geolocalizacao = new Geolocalizacao();

                        // Source id links the row to its parameters in the copied database.
                        long id_ponto = c.getLong(c.getColumnIndex("id"));

                        geolocalizacao.setId(0L);
                        geolocalizacao.setData(data);
                        geolocalizacao.setCodigo_aula(this.codigo);
                        geolocalizacao.setCodigo_aula_vcnet(c.getString(c.getColumnIndex("codigo_aula_vcnet")));
                        // User id is this device's uuid followed by the source row's data value.
                        geolocalizacao.setIdentificador_usuario(uuid+c.getLong(c.getColumnIndex("data")));
                        geolocalizacao.setIdentificador(this.identificador);
                        geolocalizacao.setLatitude(c.getString(c.getColumnIndex("latitude")));
                        geolocalizacao.setLongitude(c.getString(c.getColumnIndex("longitude")));
                        geolocalizacao.setObservacoes(c.getString(c.getColumnIndex("observacoes")));
                        // Non-blank photo names become paths under tmp/geolocalizacao.
                        if (!c.getString(c.getColumnIndex("foto")).trim().isEmpty()) {
                            geolocalizacao.setFoto(raizServidor + c.getString(c.getColumnIndex("foto")));
                        } else {
                            geolocalizacao.setFoto("");
                        }
                        geolocalizacao.setPendente(1);
                        geolocalizacao.setOrigem(0);
                        geolocalizacao.setUuid(uuid);

                        geo.add(geolocalizacao);

                        // For each local definition, the source rows with that name are copied; a
                        // definition without rows gets an empty parameter.
                        for (int j=0;j<parametrosIndices.size();j++) {

                            String query2 = "select data, codigo_aula, identificador_usuario, identificador, nome, valor, tipo, invalido, id from parametros_geolocalizacao where id = ? and nome = ?";

                            Cursor d = pontos.rawQuery(query2, new String[]{String.valueOf(id_ponto),parametrosIndices.elementAt(j).getNome()});
                            boolean encontrou = false;
                            while (d.moveToNext()) {

                                ParametrosGeolocalizacao parametrosGeolocalizacao = new ParametrosGeolocalizacao();

                                // Parameters use the new key of their point.
                                parametrosGeolocalizacao.setData(data);
                                parametrosGeolocalizacao.setCodigo_aula(this.codigo);
                                // Built from the device uuid followed by the source parameter
                                // row's data value.
                                parametrosGeolocalizacao.setIdentificador_usuario(uuid+d.getLong(d.getColumnIndex("data")));
                                parametrosGeolocalizacao.setIdentificador(this.identificador);
                                parametrosGeolocalizacao.setNome(d.getString(d.getColumnIndex("nome")));
                                // tipo 8 values are file names turned into extracted paths.
                                if (d.getInt(d.getColumnIndex("tipo"))==8) {
                                    if (!d.getString(d.getColumnIndex("valor")).trim().isEmpty()) {
                                        parametrosGeolocalizacao.setValor(raizServidor+d.getString(d.getColumnIndex("valor")));
                                    } else {
                                        parametrosGeolocalizacao.setValor("");
                                    }
                                } else {
                                    parametrosGeolocalizacao.setValor(d.getString(d.getColumnIndex("valor")));
                                }
                                parametrosGeolocalizacao.setTipo(d.getInt(d.getColumnIndex("tipo")));

                                // Any tipo 3 value leads to the name dialog before saving.
                                if (parametrosGeolocalizacao.getTipo()==3) {
                                    perguntar = true;
                                }

                                par.add(parametrosGeolocalizacao);

                                Vector<Integer> numeros_sequencias = new Vector<Integer>();
                                // Sequences of list rows whose index name is this parameter,
                                // distinct and ascending thanks to group by and order by.
                                Cursor e = pontos.rawQuery("select sequencia from parametros_geolocalizacao_lista where id = ? and nome_indice = ? group by sequencia order by sequencia", new String[]{String.valueOf(id_ponto),parametrosIndices.elementAt(j).getNome()});
                                while (e.moveToNext()) {
                                    numeros_sequencias.add(e.getInt(e.getColumnIndex("sequencia")));
                                }
                                e.close();

                                // List definitions of this index from the local database.
                                Vector<ParametrosIndiceLista> parametrosIndiceListas = db.getParametrosIndiceLista(this.codigo, this.identificador, parametrosIndices.elementAt(j).getNome());

                                // Every sequence times every list definition: rows found are
                                // copied, missing ones get an empty value, so each sequence has
                                // the full set of fields.
                                for (int sequencia = 0;sequencia<numeros_sequencias.size();sequencia++) {

                                    for (int sequencia_campo = 0;sequencia_campo<parametrosIndiceListas.size();sequencia_campo++) {

                                        Cursor f = pontos.rawQuery("select id, data, codigo_aula, identificador, nome_indice, nome, sequencia, valor, tipo from parametros_geolocalizacao_lista where id = ? and nome_indice = ? and nome = ? and sequencia = ?", new String[]{String.valueOf(id_ponto),parametrosIndiceListas.elementAt(sequencia_campo).getNome_indice(),parametrosIndiceListas.elementAt(sequencia_campo).getNome(), String.valueOf(numeros_sequencias.elementAt(sequencia))});

                                        boolean encontrou2 = false;

                                        while (f.moveToNext()) {

                                            encontrou2 = true;

                                            ParametrosGeolocalizacaoLista parametrosGeolocalizacaoLista = new ParametrosGeolocalizacaoLista();

                                            parametrosGeolocalizacaoLista.setData(data);
                                            parametrosGeolocalizacaoLista.setCodigo_aula(this.codigo);
                                            parametrosGeolocalizacaoLista.setIdentificador(this.identificador);
                                            parametrosGeolocalizacaoLista.setNome_indice(f.getString(f.getColumnIndex("nome_indice")));
                                            parametrosGeolocalizacaoLista.setNome(f.getString(f.getColumnIndex("nome")));
                                            parametrosGeolocalizacaoLista.setSequencia(f.getInt(f.getColumnIndex("sequencia")));

                                            if (f.getInt(f.getColumnIndex("tipo"))==8) {
                                                if (!f.getString(f.getColumnIndex("valor")).trim().isEmpty()) {
                                                    parametrosGeolocalizacaoLista.setValor(raizServidor+f.getString(f.getColumnIndex("valor")));
                                                } else {
                                                    parametrosGeolocalizacaoLista.setValor("");
                                                }
                                            } else {
                                                parametrosGeolocalizacaoLista.setValor(f.getString(f.getColumnIndex("valor")));
                                            }
                                            parametrosGeolocalizacaoLista.setTipo(f.getInt(f.getColumnIndex("tipo")));

                                            if (parametrosGeolocalizacaoLista.getTipo()==3) {
                                                perguntar = true;
                                            }

                                            lis.add(parametrosGeolocalizacaoLista);
                                        }

                                        f.close();

                                        // Missing field: empty value with the definition's tipo.
                                        if (!encontrou2) {
                                            ParametrosGeolocalizacaoLista parametrosGeolocalizacaoLista = new ParametrosGeolocalizacaoLista();

                                            parametrosGeolocalizacaoLista.setData(geolocalizacao.getData());
                                            parametrosGeolocalizacaoLista.setCodigo_aula(this.codigo);
                                            parametrosGeolocalizacaoLista.setIdentificador(this.identificador);
                                            parametrosGeolocalizacaoLista.setNome_indice(parametrosIndiceListas.elementAt(sequencia_campo).getNome_indice());
                                            parametrosGeolocalizacaoLista.setNome(parametrosIndiceListas.elementAt(sequencia_campo).getNome());
                                            parametrosGeolocalizacaoLista.setSequencia(numeros_sequencias.elementAt(sequencia));

                                            parametrosGeolocalizacaoLista.setValor("");

                                            parametrosGeolocalizacaoLista.setTipo(parametrosIndiceListas.elementAt(sequencia_campo).getTipo());

                                            lis.add(parametrosGeolocalizacaoLista);
                                        }

                                    }

                                }

                                encontrou = true;
                            }
                            // No source row for the definition: empty parameter carrying the
                            // point's user id.
                            if (!encontrou) {
                                ParametrosGeolocalizacao parametrosGeolocalizacao = new ParametrosGeolocalizacao();

                                parametrosGeolocalizacao.setData(geolocalizacao.getData());
                                parametrosGeolocalizacao.setCodigo_aula(this.codigo);
                                parametrosGeolocalizacao.setIdentificador_usuario(geolocalizacao.getIdentificador_usuario());
                                parametrosGeolocalizacao.setIdentificador(this.identificador);
                                parametrosGeolocalizacao.setNome(parametrosIndices.elementAt(j).getNome());
                                parametrosGeolocalizacao.setValor("");
                                parametrosGeolocalizacao.setTipo(parametrosIndices.elementAt(j).getTipo());

                                par.add(parametrosGeolocalizacao);
                            }

                            d.close();

                        }

                    }

                    // Cursor and the copied database closed before the next entry.
                    c.close();

                    pontos.close();
                } else {
                    String pastaGeolocalizacao = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/";
                    // Only entries resolving inside the photo folder are extracted; others are
                    // skipped without error.
                    if (dentroDaPasta(new File(pastaGeolocalizacao), entrada.getName())) {
                        UtilClass.copiarArquivo(zis, entrada, pastaGeolocalizacao);
                    }
                }

                entrada = zis.getNextEntry();

            }
            // Streams closed, then the copied database and the archive are deleted.
            zis.close();
            fis.close();

            arquivo_pontos_db.delete();

            file.delete();

            // Batch dialog or direct batch save.
            if (perguntar) {
                clicouCarregarOnlinePerguntarUsuario(identificador_usuario_gravar, geo, par, lis);
            } else {
                clicouCarregarOnlineGravarDados(geo, par, lis);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, a damaged archive included, shows the unreachable-server dialog without
            // a retry; nothing is saved.
            UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
        }

    }

    /**
     * Fetches the parameter values of this code and identifier for the spreadsheet, then asks for
     * the report name. Does nothing when the activity is finishing.
     */
    private void CarregaParametroGeolocalizacaoCodigoAulaTask(final int nTentativa) {
        if (act != null && !act.isFinishing()) {
            UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
            try {
                String url = projeto.projAtu.projProp.url_vcnet_geo;
                if (url.endsWith("/"))
                    url = url + "servlet/FuncoesMapa?tipo=27";
                else
                    url = url + "/servlet/FuncoesMapa?tipo=27";
                // Server code and identificador form the body of the tipo=27 request.
                JSONObject params = new JSONObject();
                params.put("codigo_aula_vcnet", projeto_vcnet);
                params.put("identificador", identificador);
                UtilClass.conectaHttp(url, params, null, act, new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        UtilClass.finalizarProgress(act);
                        try {
                            Vector<ParametrosGeolocalizacao> parametros = new Vector<>();
                            String msgErro = "";
                            // Errors are detected by searching the reply text for {"erro; a
                            // {"vazio reply gives an empty list but still leads to the name
                            // dialog.
                            if (response.toString().contains("{\"erro")) {
                                msgErro = act.getResources().getString(R.string.erro_geo);
                            } else {
                                if (!response.toString().contains("{\"vazio")) {
                                    JSONArray regParametros = response.getJSONArray("parametros");
                                    for (int c = 0; c < regParametros.length(); c++) {
                                        // Each entry is re-parsed from its text into a new object.
                                        JSONObject registro = new JSONObject(regParametros.getJSONObject(c).toString());
                                        ParametrosGeolocalizacao p = new ParametrosGeolocalizacao();
                                        // Entries whose data is the <vazio> placeholder are
                                        // skipped; a <vazio> value becomes an empty string.
                                        if (!registro.getString("data").equals("<vazio>")) {
                                            p.setData(registro.getLong("data"));
                                            // codigo_aula is the server code; geraExcel pairs
                                            // parameters and points by equal codigo_aula.
                                            p.setCodigo_aula(projeto_vcnet);
                                            p.setIdentificador_usuario(registro.getString("identificador_usuario"));
                                            p.setIdentificador(registro.getString("identificador"));
                                            p.setNome(registro.getString("nome"));
                                            if (registro.getString("valor").equals("<vazio>"))
                                                p.setValor("");
                                            else
                                                p.setValor(registro.getString("valor"));
                                            p.setTipo(registro.getInt("tipo"));
                                            parametros.add(p);
                                        }
                                    }
                                }
                                perguntaNomeRelatorio(parametros);
                            }
                            if (!msgErro.equals(""))
                                UtilClass.exibeDialogOk(R.string.aviso, msgErro,
                                        R.string.ok, act);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            // Parse failures retry until nTentativa reaches 3, then the generic
                            // geo error.
                            if (nTentativa < 3) {
                                CarregaParametroGeolocalizacaoCodigoAulaTask(nTentativa + 1);
                            } else
                                UtilClass.exibeDialogOk(R.string.aviso,
                                        R.string.erro_geo,
                                        R.string.ok, act, null);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        UtilClass.finalizarProgress(act);
                        if (nTentativa < 3) {
                            CarregaParametroGeolocalizacaoCodigoAulaTask(nTentativa + 1);
                        } else
                            UtilClass.exibeDialogOk(R.string.aviso,
                                    R.string.erro_geo,
                                    R.string.ok, act, null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                UtilClass.finalizarProgress(act);
                if (nTentativa < 3) {
                    CarregaParametroGeolocalizacaoCodigoAulaTask(nTentativa + 1);
                } else
                    UtilClass.exibeDialogOk(R.string.aviso,
                            R.string.erro_geo,
                            R.string.ok, act, null);
            }
        }
    }

    /**
     * Loads field and list-field definitions from the server into vetIndice and vetIndiceLista,
     * then opens the filter screen. Both vectors are replaced only on an ok reply.
     */
    private void CarregaParametroGeolocalizacaoCodigoVCNetIdTask(final int nTentativa) {
            UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
            try {
                JSONObject login = new JSONObject();
                login.put("usu", "visitante");
                login.put("pwd", "");
                JSONArray consulta = new JSONArray();
                // single quotes are doubled so the values stay inside the SQL literals
                consulta.put("select codigo_aula, identificador, sequencia, nome, titulo, tipo, marcador, manter_anterior, invisivel, consistencia_lista, consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, intervalo_data_inicio, intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao, tipo_lista from parametros_indice where codigo_aula = '" +
                        String.valueOf(projeto_vcnet).replace("'", "''") + "' and identificador = '" +
                        String.valueOf(identificador).replace("'", "''") +
                        "' order by sequencia");
                // Second query: list-field definitions, also ordered by sequencia.
                consulta.put("select codigo_aula, identificador, nome_indice, sequencia, nome, titulo, tipo, manter_anterior, invisivel, consistencia_lista, consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, intervalo_data_inicio, intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao, tipo_lista from parametros_indice_lista where codigo_aula = '" +
                        String.valueOf(projeto_vcnet).replace("'", "''") + "' and identificador = '" +
                        String.valueOf(identificador).replace("'", "''") +
                        "' order by sequencia");
                login.put("pesquisa", consulta);
                String url = projeto.projAtu.projProp.url_vcnet_geo + "servlet/SqlConsultaMultipla";
                if (!projeto.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                    url = projeto.projAtu.projProp.url_vcnet_geo + "/servlet/SqlConsultaMultipla";
                UtilClass.conectaHttp(url, login, null, this.act, new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response2) {
                        UtilClass.finalizarProgress(act);
                        try {
                            JSONObject okStatus = response2.getJSONObject("status");
                            String ok = okStatus.getString("codigo");
                            if (ok.equals("ok")) {
                                // consultas[0] holds the definitions, consultas[1] the list
                                // definitions.
                                JSONArray pesquisa = response2.getJSONArray("consultas");
                                JSONArray linhas = pesquisa.getJSONObject(0).getJSONArray("linhas");
                                vetIndice = new Vector<ParametrosIndice>();
                                for (int i = 0; i < linhas.length(); i++) {
                                    ParametrosIndice param = new ParametrosIndice();
                                    // Columns follow the SELECT order, 0 to 29.
                                    param.setCodigo_aula(linhas.getJSONArray(i).getString(0));
                                    param.setIdentificador(linhas.getJSONArray(i).getString(1));
                                    param.setSequencia(linhas.getJSONArray(i).getInt(2));
                                    param.setNome(linhas.getJSONArray(i).getString(3));
                                    param.setTitulo(linhas.getJSONArray(i).getString(4));
                                    param.setTipo(linhas.getJSONArray(i).getInt(5));
                                    param.setMarcador(linhas.getJSONArray(i).getString(6));
                                    param.setManter_anterior(linhas.getJSONArray(i).getInt(7));
                                    param.setInvisivel(linhas.getJSONArray(i).getInt(8));
                                    param.setConsistencia_lista(linhas.getJSONArray(i).getInt(9));
                                    param.setConsistencia_dados(linhas.getJSONArray(i).getInt(10));
                                    param.setTipo_inteiro(linhas.getJSONArray(i).getInt(11));
                                    param.setIntervalo_numero_inicio(linhas.getJSONArray(i).getString(12));
                                    param.setIntervalo_numero_final(linhas.getJSONArray(i).getString(13));
                                    param.setIntervalo_data_inicio(linhas.getJSONArray(i).getString(14));
                                    param.setIntervalo_data_final(linhas.getJSONArray(i).getString(15));
                                    param.setCaixa_texto(linhas.getJSONArray(i).getInt(16));
                                    param.setQtde_caracteres(linhas.getJSONArray(i).getInt(17));
                                    param.setPreenchimento_obrigatorio(linhas.getJSONArray(i).getInt(18));
                                    param.setDica(linhas.getJSONArray(i).getString(19));
                                    param.setValor_padrao(linhas.getJSONArray(i).getString(20));
                                    param.setFormula(linhas.getJSONArray(i).getString(21));
                                    param.setCor_letra(linhas.getJSONArray(i).getInt(22));
                                    param.setCor_fundo(linhas.getJSONArray(i).getInt(23));
                                    param.setTamanho_letra(linhas.getJSONArray(i).getInt(24));
                                    param.setNegrito(linhas.getJSONArray(i).getInt(25));
                                    param.setItalico(linhas.getJSONArray(i).getInt(26));
                                    param.setSublinhado(linhas.getJSONArray(i).getInt(27));
                                    param.setPorcentagem_compressao(linhas.getJSONArray(i).getInt(28));
                                    param.setTipo_lista(linhas.getJSONArray(i).getInt(29));
                                    vetIndice.add(param);
                                }
                                linhas = pesquisa.getJSONObject(1).getJSONArray("linhas");
                                vetIndiceLista = new Vector<>();
                                for (int i = 0; i < linhas.length(); i++) {
                                    ParametrosIndiceLista param = new ParametrosIndiceLista();
                                    param.setCodigo_aula(linhas.getJSONArray(i).getString(0));
                                    param.setIdentificador(linhas.getJSONArray(i).getString(1));
                                    // Here index 2 is nome_indice and there is no marcador, so
                                    // sequencia to tipo sit one place later; both queries align
                                    // again from manter_anterior at 7.
                                    param.setNome_indice(linhas.getJSONArray(i).getString(2));
                                    param.setSequencia(linhas.getJSONArray(i).getInt(3));
                                    param.setNome(linhas.getJSONArray(i).getString(4));
                                    param.setTitulo(linhas.getJSONArray(i).getString(5));
                                    param.setTipo(linhas.getJSONArray(i).getInt(6));
                                    param.setManter_anterior(linhas.getJSONArray(i).getInt(7));
                                    param.setInvisivel(linhas.getJSONArray(i).getInt(8));
                                    param.setConsistencia_lista(linhas.getJSONArray(i).getInt(9));
                                    param.setConsistencia_dados(linhas.getJSONArray(i).getInt(10));
                                    param.setTipo_inteiro(linhas.getJSONArray(i).getInt(11));
                                    param.setIntervalo_numero_inicio(linhas.getJSONArray(i).getString(12));
                                    param.setIntervalo_numero_final(linhas.getJSONArray(i).getString(13));
                                    param.setIntervalo_data_inicio(linhas.getJSONArray(i).getString(14));
                                    param.setIntervalo_data_final(linhas.getJSONArray(i).getString(15));
                                    param.setCaixa_texto(linhas.getJSONArray(i).getInt(16));
                                    param.setQtde_caracteres(linhas.getJSONArray(i).getInt(17));
                                    param.setPreenchimento_obrigatorio(linhas.getJSONArray(i).getInt(18));
                                    param.setDica(linhas.getJSONArray(i).getString(19));
                                    param.setValor_padrao(linhas.getJSONArray(i).getString(20));
                                    param.setFormula(linhas.getJSONArray(i).getString(21));
                                    param.setCor_letra(linhas.getJSONArray(i).getInt(22));
                                    param.setCor_fundo(linhas.getJSONArray(i).getInt(23));
                                    param.setTamanho_letra(linhas.getJSONArray(i).getInt(24));
                                    param.setNegrito(linhas.getJSONArray(i).getInt(25));
                                    param.setItalico(linhas.getJSONArray(i).getInt(26));
                                    param.setSublinhado(linhas.getJSONArray(i).getInt(27));
                                    param.setPorcentagem_compressao(linhas.getJSONArray(i).getInt(28));
                                    param.setTipo_lista(linhas.getJSONArray(i).getInt(29));
                                    vetIndiceLista.add(param);
                                }

                                // Same hand-over as the local filter branch.
                                projeto.activity = act;
                                Intent intentIrRelatorioUsuario = new Intent(act, FrmFiltroGeolocalizacao.class);
                                intentIrRelatorioUsuario.putExtra("codigo_aula",
                                        codigo);
                                intentIrRelatorioUsuario.putExtra("identificador",
                                        identificador);
                                startActivity(intentIrRelatorioUsuario);
                            } else {
                                // Non-ok status is logged and retried.
                                Log.i("COMUNICACAO", okStatus.getString("mensagem"));
                                if (nTentativa < 3) {
                                    CarregaParametroGeolocalizacaoCodigoVCNetIdTask(nTentativa + 1);
                                } else
                                    UtilClass.exibeDialogOk(R.string.aviso,
                                            R.string.erro_geo,
                                            R.string.ok, act, null);
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            if (nTentativa < 3) {
                                CarregaParametroGeolocalizacaoCodigoVCNetIdTask(nTentativa + 1);
                            } else
                                UtilClass.exibeDialogOk(R.string.aviso,
                                        R.string.erro_geo,
                                        R.string.ok, act, null);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        UtilClass.finalizarProgress(act);
                        if (nTentativa < 3) {
                            CarregaParametroGeolocalizacaoCodigoVCNetIdTask(nTentativa + 1);
                        } else
                            UtilClass.exibeDialogOk(R.string.aviso,
                                    R.string.erro_geo,
                                    R.string.ok, act, null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                UtilClass.finalizarProgress(act);
                if (nTentativa < 3) {
                    CarregaParametroGeolocalizacaoCodigoVCNetIdTask(nTentativa + 1);
                } else
                    UtilClass.exibeDialogOk(R.string.aviso,
                            R.string.erro_geo,
                            R.string.ok, act, null);
            }
    }

    /**
     * Loads, newest first, every server point with a tipo 3 parameter equal to nomeUsuario, then
     * switches the screen to the user report (tipo_rel 3).
     */
    private void PreencheTabelaHistoricoTask(final String nomeUsuario, final int nTentativa) {
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try {
            String url = projeto.projAtu.projProp.url_vcnet_geo;
            if (!url.endsWith("/"))
                url = url + "/";
            // Single-query servlet; the reply carries linhas directly instead of consultas.
            url = url + "servlet/SqlConsulta";
            JSONObject params = new JSONObject();
            params.put("usu", "visitante");
            params.put("pwd", "");
            // single quotes are doubled so the values stay inside the SQL literals
            params.put("pesquisa", "select " +
                    "g.id, " + // 0
                    "g.data, " + // 1
                    "g.codigo_aula, " + // 2
                    "g.codigo_aula_vcnet, " + // 3
                    "g.identificador_usuario, " + // 4
                    "g.identificador, " + // 5
                    "g.latitude, " + // 6
                    "g.longitude, " + // 7
                    "g.observacoes, " + // 8
                    "g.foto, " + // 9
                    "g.pendente, " + // 10
                    "g.origem, " + // 11
                    "g.uuid " + // 12
                    "from geolocalizacao as g, parametros_geolocalizacao as pg where " +
                    "g.codigo_aula = '" + String.valueOf(projeto_vcnet).replace("'", "''") + "' and " +
                    "g.identificador = '" + String.valueOf(identificador).replace("'", "''") + "' and " +
                    "pg.id = g.id and pg.tipo = 3 and pg.valor = '" +
                    String.valueOf(nomeUsuario).replace("'", "''") + "' order by data desc");
            UtilClass.conectaHttp(url, params, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(act);
                    try {
                        JSONObject status = response.getJSONObject("status");
                        String codigo = status.getString("codigo");
                        if (codigo.equals("ok")) {
                            JSONArray linhas = response.getJSONArray("linhas");
                            // Replaced only after an ok status, so failures keep the previous
                            // list.
                            pontos = new Vector<>();
                            for (int i = 0; i < linhas.length(); i++) {
                                JSONArray linha = linhas.getJSONArray(i);
                                Geolocalizacao ponto = new Geolocalizacao();
                                ponto.setData(linha.getLong(1));
                                // Local code again, not column 2.
                                ponto.setCodigo_aula(FrmRelatorioMapa.this.codigo);
                                // <vazio> is the server's placeholder for an empty code.
                                if (linha.getString(3).equals("<vazio>"))
                                    ponto.setCodigo_aula_vcnet("");
                                else
                                    ponto.setCodigo_aula_vcnet(linha.getString(3));
                                ponto.setIdentificador_usuario(linha.getString(4));
                                ponto.setIdentificador(linha.getString(5));
                                // Commas become dots in both coordinates.
                                ponto.setLatitude(linha.getString(6).replace(",", "."));
                                ponto.setLongitude(linha.getString(7).replace(",", "."));
                                // Observations are not kept.
                                ponto.setObservacoes("");
                                if (linha.getString(9).equals("<vazio>"))
                                    ponto.setFoto("");
                                else
                                    ponto.setFoto(linha.getString(9));
                                ponto.setPendente(linha.getInt(10));
                                ponto.setOrigem(linha.getInt(11));
                                ponto.setId(linha.getLong(0));
                                // A missing uuid column leaves an empty uuid.
                                try {
                                    ponto.setUuid(linha.getString(12));
                                } catch (Exception ex) {
                                    ponto.setUuid("");
                                }
                                pontos.add(ponto);
                            }
                            // From here on the screen behaves as the user report.
                            tipo_rel = 3;
                            act.setTitle(R.string.relatorio_usuario);
                            preencheTabela();
                        } else {
                            JSONObject erro = response.getJSONObject("status");
                            Log.e("ERRO", erro.getString("mensagem"));
                            if (nTentativa < 3) {
                                PreencheTabelaHistoricoTask(nomeUsuario, nTentativa + 1);
                            } else
                                UtilClass.exibeDialogOk(R.string.aviso,
                                        R.string.erro_geo,
                                        R.string.ok, act);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        if (nTentativa < 3) {
                            PreencheTabelaHistoricoTask(nomeUsuario, nTentativa + 1);
                        } else
                            UtilClass.exibeDialogOk(R.string.aviso,
                                    R.string.erro_geo,
                                    R.string.ok, act);
                    }
                }

                @Override
                public void onError(ANError error) {
                    error.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3) {
                        PreencheTabelaHistoricoTask(nomeUsuario, nTentativa + 1);
                    } else
                        UtilClass.exibeDialogOk(R.string.aviso,
                                R.string.erro_geo,
                                R.string.ok, act);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3) {
                PreencheTabelaHistoricoTask(nomeUsuario, nTentativa + 1);
            } else
                UtilClass.exibeDialogOk(R.string.aviso,
                        R.string.erro_geo,
                        R.string.ok, act);
        }
    }

    /**
     * Loads one user's points through the tipo=46 servlet with codigo_aula, identificador and
     * usuario, parsing a pontos array of objects, and switches to tipo_rel 3. Its retries call
     * PreencheTabelaHistoricoTask, so later attempts use the SQL request instead.
     */
    private void PreencheTabelaHistoricoTask_velho(final String usuario, final int nTentativa) {
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try {
            String url = "";
            JSONObject json = new JSONObject();

            if (projeto.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                url = projeto.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=46";
            else
                url = projeto.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=46";

            json.put("codigo_aula", projeto_vcnet);
            json.put("identificador", identificador);
            json.put("usuario", usuario);

            UtilClass.conectaHttp(url, json, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(act);
                    try {
                        // Cleared before the text checks, so erro and vazio replies leave an empty
                        // vector.
                        pontos = new Vector<Geolocalizacao>();
                        String msg = "";
                        if (response.toString().contains("{\"erro"))
                            msg = act.getResources().getString(R.string.erro_geo);
                        else if (response.toString().contains("{\"vazio"))
                            msg = act.getResources().getString(R.string.vazio_geo);
                        else {
                            JSONArray json = response.getJSONArray("pontos");
                            JSONObject jpont;
                            Geolocalizacao geo = new Geolocalizacao();
                            for (int i = 0;i<json.length();i++) {
                                jpont = new JSONObject(json.getJSONObject(i).toString());
                                geo = new Geolocalizacao();
                                geo.setData(jpont.getLong("data"));
                                geo.setCodigo_aula(codigo);
                                if (jpont.getString("codigo_aula_vcnet").equals("<vazio>"))
                                    geo.setCodigo_aula_vcnet("");
                                else
                                    geo.setCodigo_aula_vcnet(jpont.getString("codigo_aula_vcnet"));
                                geo.setIdentificador_usuario(jpont.getString("identificador_usuario"));
                                geo.setIdentificador(jpont.getString("identificador"));
                                geo.setLatitude(jpont.getString("latitude").replace(",", "."));
                                geo.setLongitude(jpont.getString("longitude").replace(",", "."));
                                geo.setObservacoes("");
                                if (jpont.getString("foto").equals("<vazio>"))
                                    geo.setFoto("");
                                else
                                    geo.setFoto(jpont.getString("foto"));
                                geo.setPendente(jpont.getInt("pendente"));
                                geo.setOrigem(jpont.getInt("origem"));
                                geo.setId(jpont.getLong("id"));
                                try {geo.setUuid(jpont.getString("uuid"));}catch (Exception ex){geo.setUuid("");}
                                pontos.add(geo);
                            }
                            tipo_rel = 3;
                            act.setTitle(R.string.relatorio_usuario);
                            preencheTabela();
                        }
                        // An erro or vazio reply shows a dialog whose OK closes the screen.
                        if (!msg.equals(""))
                            UtilClass.exibeDialogOk(R.string.aviso, msg, R.string.ok, act, (dialog, which) -> act.finish());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (nTentativa < 3)
                            PreencheTabelaHistoricoTask(usuario, nTentativa + 1);
                        else
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act);
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3)
                        PreencheTabelaHistoricoTask(usuario, nTentativa + 1);
                    else
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3)
                PreencheTabelaHistoricoTask(usuario, nTentativa + 1);
            else
                UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act);
        }
    }

    /**
     * Loads the server list: around the center for the history report, the whole code and
     * identifier otherwise.
     */
    private void PreencheTabelaTask(final int nTentativa) {
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try {
            String url = "";
            JSONObject json = new JSONObject();

            // tipo=44 with latitude and longitude as stored in the fields; the other types use
            // tipo=1.
            if (tipo_rel == 2) {
                if (projeto.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                    url = projeto.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=44";
                else
                    url = projeto.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=44";

                json.put("codigo_aula", projeto_vcnet);
                json.put("identificador", identificador);
                json.put("latitude",latitude);
                json.put("longitude",longitude);
            } else {
                if (projeto.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                    url = projeto.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=1";
                else
                    url = projeto.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=1";

                json.put("identificador", identificador);
                json.put("codigo_aula_vcnet", projeto_vcnet);
            }

            UtilClass.conectaHttp(url, json, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(act);
                    try {
                        // Cleared before the checks; on erro or vazio the table is not rebuilt and
                        // a dialog closes the screen.
                        pontos = new Vector<Geolocalizacao>();
                        String msg = "";
                        if (response.toString().contains("{\"erro"))
                            msg = act.getResources().getString(R.string.erro_geo);
                        else if (response.toString().contains("{\"vazio"))
                            msg = act.getResources().getString(R.string.vazio_geo);
                        else {
                            JSONArray json = response.getJSONArray("pontos");
                            JSONObject jpont;
                            Geolocalizacao geo;
                            for (int i = 0;i<json.length();i++) {
                                jpont = new JSONObject(json.getJSONObject(i).toString());
                                geo = new Geolocalizacao();
                                geo.setData(jpont.getLong("data"));
                                geo.setCodigo_aula(codigo);
                                if (jpont.getString("codigo_aula_vcnet").equals("<vazio>"))
                                    geo.setCodigo_aula_vcnet("");
                                else
                                    geo.setCodigo_aula_vcnet(jpont.getString("codigo_aula_vcnet"));
                                geo.setIdentificador_usuario(jpont.getString("identificador_usuario"));
                                geo.setIdentificador(jpont.getString("identificador"));
                                // Commas turned into dots.
                                geo.setLatitude(jpont.getString("latitude").replace(",", "."));
                                geo.setLongitude(jpont.getString("longitude").replace(",", "."));
                                geo.setObservacoes("");
                                if (jpont.getString("foto").equals("<vazio>"))
                                    geo.setFoto("");
                                else
                                    geo.setFoto(jpont.getString("foto"));
                                geo.setPendente(jpont.getInt("pendente"));
                                geo.setOrigem(jpont.getInt("origem"));
                                geo.setId(jpont.getLong("id"));
                                try {geo.setUuid(jpont.getString("uuid"));}catch (Exception ex){geo.setUuid("");}
                                pontos.add(geo);
                            }
                            // List shown only after a successful parse.
                            preencheTabela();
                        }
                        if (!msg.equals(""))
                            UtilClass.exibeDialogOk(R.string.aviso, msg, R.string.ok, act, (dialog, which) -> act.finish());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Failures retry; after the last, OK on the error dialog closes the
                        // screen.
                        if (nTentativa < 3)
                            PreencheTabelaTask(nTentativa + 1);
                        else
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act, (dialog, which) -> act.finish());
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3)
                        PreencheTabelaTask(nTentativa + 1);
                    else
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act, (dialog, which) -> act.finish());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3)
                PreencheTabelaTask(nTentativa + 1);
            else
                UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act, (dialog, which) -> act.finish());
        }
    }


    /**
     * Checks the server before loading: version, project and institution. Only when all pass does
     * PreencheTabelaTask run; otherwise a dialog explains and closes the screen.
     */
    private void VerificaFormularioVCNet(final int nTentativa) {
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try {
            String url_vcnet_geo = projeto.projAtu.projProp.url_vcnet_geo;
            if (!url_vcnet_geo.endsWith("/"))
                url_vcnet_geo += "/";
            String url_aux = url_vcnet_geo + "servlet/SqlConsultaMultipla";
            JSONObject json = new JSONObject();
            json.put("usu", "visitante");
            json.put("pwd", "");
            JSONArray querys = new JSONArray();
            // Five queries; the reply keeps their order. Results 1 and 2, the definitions, are not
            // read here.
            querys.put("select versao from versao where origem = 'geolocaliza'");
            querys.put("select nome, tipo from parametros_indice where codigo_aula = '" + projeto_vcnet + "' and identificador = '" + identificador + "'");
            querys.put("select nome_indice, nome, tipo from parametros_indice_lista where codigo_aula = '" + projeto_vcnet + "' and identificador = '" + identificador + "'");
            querys.put("select nivel_seguranca from descricao where codigo = '" + projeto_vcnet + "'");
            querys.put("select bloqueado, titulo from instituicao where id_instituicao in (select id_instituicao from descricao where codigo = '" + projeto_vcnet + "')");
            json.put("pesquisa", querys);
            UtilClass.conectaHttp(url_aux, json, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(act);
                    try {
                        if (response.getJSONObject("status").getString("codigo").equals("ok")) {
                            String mensagem = "";
                            JSONArray linhas_versao = response.getJSONArray("consultas").getJSONObject(0).getJSONArray("linhas");
                            JSONArray linhas_nivel = response.getJSONArray("consultas").getJSONObject(3).getJSONArray("linhas");
                            JSONArray linhas_instituicao = response.getJSONArray("consultas").getJSONObject(4).getJSONArray("linhas");
                            // Checks in order: no version row means connection error; no
                            // security-level or institution row means the project does not exist;
                            // a version below 11 or above 11 gives the matching outdated message;
                            // bloqueado 1 names the blocked institution. Only version 11 with an
                            // unblocked institution passes.
                            if (linhas_versao == null || linhas_versao.length() == 0)
                                mensagem = act.getString(R.string.err_conexao);
                            else if (linhas_nivel == null || linhas_nivel.length() == 0 || linhas_instituicao == null || linhas_instituicao.length() == 0)
                                mensagem = act.getString(R.string.projeto_geo_nao_existe);
                            else if (linhas_versao.getJSONArray(0).getInt(0) < 11)
                                mensagem = act.getString(R.string.local_antigo);
                            else if (linhas_versao.getJSONArray(0).getInt(0) > 11)
                                mensagem = act.getString(R.string.server_antigo);
                            else if (linhas_instituicao.getJSONArray(0).getInt(0) == 1)
                                mensagem = act.getString(R.string.instituicao_bloqueada) + " " + linhas_instituicao.getJSONArray(0).getString(1);

                            // Empty message: load the list at attempt 1.
                            if (mensagem.isEmpty()) {
                                PreencheTabelaTask(1);
                            } else
                                UtilClass.exibeDialogOk(R.string.aviso, mensagem, R.string.ok, act, (dialog, which) -> act.finish());
                        } else {
                            // Non-ok reply: the key read is msg; if absent, the JSONException
                            // falls into the catch, which retries too.
                            Log.e("ERRO", response.getJSONObject("status").getString("msg"));
                            if (nTentativa < 3)
                                VerificaFormularioVCNet(nTentativa + 1);
                            else
                                Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (nTentativa < 3)
                            VerificaFormularioVCNet(nTentativa + 1);
                        else
                            Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3)
                        VerificaFormularioVCNet(nTentativa + 1);
                    else
                        Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3)
                VerificaFormularioVCNet(nTentativa + 1);
            else
                Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Logs a user in against the tipo=45 servlet and, on success, remembers the credentials and
     * loads that user's points.
     */
    private void VerificaUsuarioSenhaVCNetTask(final String usuario,final String senha, final int nTentativa) {
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try {
            String url = "";
            JSONObject json = new JSONObject();

            if (projeto.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                url = projeto.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=45";
            else
                url = projeto.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=45";

            json.put("codigo_aula", projeto_vcnet);
            json.put("usuario", usuario);
            // Only the form returned by UtilClass.toSHA1 is sent.
            json.put("senha", UtilClass.toSHA1(senha));

            UtilClass.conectaHttp(url, json, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(act);
                    try {
                        // Any occurrence of erro in the reply text counts as a connection error;
                        // credentials are left unchanged.
                        if (response.toString().contains("erro")) {
                            Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                        } else {
                            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(act).edit();
                            // retorno 0 means accepted: session fields and preferences keep the
                            // typed password, not the hash, so the next login can hash it again.
                            if (response.getInt("retorno") == 0){
                                usuSessao = usuario;
                                senhaSessao = senha;
                                ed.putString("usuario_geo", usuario);
                                ed.putString("senha_geo", senha);
                                ed.commit();
                                // Then the user's points load at attempt 1.
                                PreencheTabelaHistoricoTask(usuario, 1);
                            }else {
                                // 1 reports missing permission, 2 a wrong password, anything else
                                // a connection error; saved credentials are cleared so the next
                                // attempt asks again.
                                UtilClass.exibeDialogOk(R.string.aviso, response.getInt("retorno") == 1 ? R.string.usuario_sem_permissao : (response.getInt("retorno") == 2 ? R.string.senha_invalida : R.string.err_conexao), R.string.ok, act);
                                ed.putString("usuario_geo", "");
                                ed.putString("senha_geo", "");
                                ed.commit();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Parse errors retry with the same credentials.
                        if (nTentativa < 3)
                            VerificaUsuarioSenhaVCNetTask(usuario,senha,nTentativa + 1);
                        else
                            Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3)
                        VerificaUsuarioSenhaVCNetTask(usuario,senha,nTentativa + 1);
                    else
                        Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3)
                VerificaUsuarioSenhaVCNetTask(usuario,senha,nTentativa + 1);
            else
                Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
        }
    }

}
