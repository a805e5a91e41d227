/*
 * Drives a form screen that records one fixed entry: a list of fields built from index definitions
 * in the local database, filled in by the user, then sent to a remote service. onCreate reads the
 * codes from the intent, and instanciaObjs wires the buttons and, after a short delay, sizes the
 * list and builds a FrmCadFixoAdapter, either fresh through carregarLista or from values kept by
 * onSaveInstanceState. Pressing OK starts a chain of network steps: VerificarConexaoTask, then
 * GravarFixosTask, GravarFixosParametrosTask, AtualizarBancoDadosTask and finally
 * BaixarParametrosFixos. All of these except AtualizarBancoDadosTask allow up to three attempts
 * before giving up. When the save steps give up, perguntaOffline lets the user retry, keep the
 * record locally as pending, or discard it. The fields fixoAdapter, lvCampos, maps and
 * id_fixo_android are shared by all these steps.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.entidades.BackupValores;
import br.fenrivex.vcandroid.classplayer.entidades.Parametros;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixos;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeo;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that owns the form list, the adapter holding the field values, and the callback chain
 * that uploads them.
 */
public class FrmCadFixo extends Activity {
    /**
     * Request code compared in onActivityResult; a result with this code passes the coordinates
     * held by maps to the adapter, and any other code rebuilds maps instead.
     */
    public static final int ABRIU_MAPA = 1000;
    private Activity act;
    /**
     * codigo_aula keys the local database queries, while codigo_aula_vcnet is shown on screen,
     * sent in server inserts and placed in server URLs.
     */
    private String codigo_aula, codigo_aula_vcnet, identificador;
    private ListView lvCampos;
    private FrmCadFixoAdapter fixoAdapter;
    /**
     * Stays null until setViewOri is called; esconderTeclado does nothing while it is null because
     * it needs this view's window token.
     */
    private View viewOri;
    private Projeto projeto;
    private Maps maps;
    /**
     * Defaults to -1 when the intent has no value; each "> -1" test in this class treats any other
     * value as the id of a locally stored pending record that must be updated or deleted.
     */
    private long id_fixo_android;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cad_fixo);
        // Keeps the screen awake and hides the status bar while the form is open.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        act = this;

        codigo_aula = getIntent().getStringExtra("codigo_aula");
        codigo_aula_vcnet = getIntent().getStringExtra("codigo_aula_vcnet");
        identificador = getIntent().getStringExtra("identificador");
        // The -1 default is the "no local record" marker tested later in perguntaOffline,
        // GravarFixosTask and GravarFixosParametrosTask.
        id_fixo_android = getIntent().getLongExtra("id_fixo_android", -1);
        viewOri = null;

        // Both codes are required to query and display the form; without either one the activity
        // asks to finish.
        if(codigo_aula_vcnet == null || identificador == null){
            finish();
        }

        // Receives the saved state so the delayed setup can choose between restoring kept values
        // and building a fresh list.
        instanciaObjs(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the three ids go into the bundle; the field values are written to the local
        // database as BackupValores keyed by parameter name, and the delayed runnable in
        // instanciaObjs reads them back.
        super.onSaveInstanceState(outState);
        if(fixoAdapter != null){
            // Works on the adapter's clone of its parameters, so the values written below are
            // those the user has entered so far.
            Vector<Parametros> parametros = fixoAdapter.getClone();
            outState.putLong("id_fixo", fixoAdapter.getId_fixo());
            outState.putLong("id_fixo_android", fixoAdapter.getId_fixo_android());
            outState.putBoolean("id_usu_existe", fixoAdapter.getId_usu_existe());
            VClassDB db = new VClassDB(act);
            Vector<BackupValores> backup = new Vector<>();
            for(int i = 0; i < parametros.size(); i++){
                Parametros par = parametros.elementAt(i);
                BackupValores bak = new BackupValores();
                bak.setChave(par.getNome());
                bak.setValor(par.getValor());
                backup.add(bak);
            }
            // Each call writes the whole current set; when two parameters share a name, two
            // backups with the same key are written, and restore hands them out in order, one per
            // parameter.
            db.gravarBackupValores(backup);
            db.close();
        }
    }

    /**
     * Builds a fresh adapter straight from the index definitions stored for this class code and
     * identifier; id_fixo is the server id the adapter starts with, 0 for a new record.
     */
    private void carregarLista(long id_fixo){
        VClassDB db = new VClassDB(act);
        Vector<ParametrosIndice> parametrosIndice = db.getParametrosIndiceFixo(codigo_aula, identificador);
        Vector<Vector<ParametrosIndiceLista>> parametrosIndiceLista = db.getParametrosIndiceListaFixo(codigo_aula, identificador);
        db.close();

        // Portrait orientation is passed as a flag, and the third argument is false here but true
        // on the restore and reload paths, which hand the adapter a ready-made parameter list
        // instead of raw indices.
        fixoAdapter = new FrmCadFixoAdapter((FrmCadFixo) act, act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT, false, projeto.xdpi, codigo_aula_vcnet, maps, id_fixo_android, id_fixo, parametrosIndice, parametrosIndiceLista);
        lvCampos.setAdapter(fixoAdapter);
    }

    /**
     * Hides the soft keyboard using the window token of the view registered through setViewOri.
     */
    public void esconderTeclado(){
        if(viewOri != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewOri.getWindowToken(), 0);
        }
    }

    /**
     * Returns true only when the adapter exists and the position lies within the rows currently
     * shown; for example with rows 4 to 9 visible, item 9 gives true and item 10 gives false.
     */
    public boolean existeIntervalo(int item){
        if(fixoAdapter != null){
            if(item >= lvCampos.getFirstVisiblePosition() &&  item <= lvCampos.getLastVisiblePosition()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Progress calls are forwarded to the adapter and silently ignored before it has been built.
     */
    public void finalizaProgress(){
        if(fixoAdapter != null) {
            fixoAdapter.finalizaProgress();
        }
    }

    public View getViewOri(){
        return viewOri;
    }

    public void iniciaProgress(){
        if(fixoAdapter != null) {
            fixoAdapter.iniciaProgress();
        }
    }

    /**
     * Sets up the header texts, the two buttons, the map helper and the delayed list build; the
     * Projeto application object is read first because the list build needs its xdpi value.
     */
    private void instanciaObjs(final Bundle savedInstanceState){
        projeto = (Projeto) getApplication();
        ((TextView)findViewById(R.id.tvCodigoAula)).setText(codigo_aula_vcnet);
        ((TextView)findViewById(R.id.tvIdentificador)).setText(identificador);


        // Cancel asks for confirmation and only the positive answer closes the screen; no handler
        // is given for the negative answer.
        Button b = (Button) findViewById(R.id.bCancelar);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilClass.exibeDialogOk(R.string.aviso,
                        act.getString(R.string.deseja_sair),
                        R.string.sim,
                        R.string.nao,
                        act,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                act.finish();
                            }
                        },
                        null);
            }
        });

        // OK decides between a local reload and the server upload based on the user identifier the
        // adapter reports.
        b = (Button) findViewById(R.id.bOk);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fixoAdapter != null){
                    ParametrosFixos parFixos = fixoAdapter.getParametrosFixos();
                    if(parFixos != null){
                        // With no user identifier nothing is sent; the adapter is rebuilt from its
                        // current values with the id-exists flag set to false and the record's
                        // current id.
                        if(parFixos.getIdentificador_usuario().isEmpty()){
                            recarregaAdapter(false, parFixos.getId_fixo());
                        } else {
                            // A non-empty identifier starts the upload chain at attempt 1 with the
                            // duplicate check.
                            VerificarConexaoTask(parFixos, 1);
                        }
                    } else {
                        // getParametrosFixos returned null, so there is no record to send and only
                        // a warning is shown.
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.falha_carregar_registro, R.string.ok, act);
                    }
                } else {
                    UtilClass.exibeDialogOk(R.string.aviso, R.string.falha_carregar_registro, R.string.ok, act);
                }
            }
        });

        lvCampos = (ListView) findViewById(R.id.lvCampos);

        // The last argument is passed as an empty string; onActivityResult replaces this helper
        // with a new one built from the same arguments.
        maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, "");

        // The 50 ms delay lets the first layout pass finish, because getHeight on the top and
        // bottom bars returns 0 before the views are laid out and the list height would then be
        // miscomputed.
        lvCampos.postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int altLista;
                LinearLayout lay = (LinearLayout) findViewById(R.id.layTopo);
                int altTopo = lay.getHeight();
                lay = (LinearLayout) findViewById(R.id.layBase);
                int altBase = lay.getHeight();
                // The border is ten times the application's xdpi value, truncated to an int.
                int bordaAltura = (int)(((Projeto)act.getApplication()).xdpi * 10);

                // Example: a 1920 pixel display with a 200 pixel top bar, a 150 pixel bottom bar
                // and xdpi 3 gives a border of 30 and a list height of 1920 - 200 - 150 - 30 =
                // 1540.
                altLista = metrics.heightPixels - altTopo - altBase - bordaAltura;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, altLista);
                lvCampos.setLayoutParams(params);

                // A non-null bundle means the activity is being recreated, so the list is rebuilt
                // from the definitions and the values backed up in onSaveInstanceState are laid
                // over it.
                if(savedInstanceState != null){
                    long id_fixo = savedInstanceState.getLong("id_fixo", 0);
                    // The restored id replaces the one read from the intent; a bundle without the
                    // key yields 0 here rather than the intent's -1 default.
                    id_fixo_android = savedInstanceState.getLong("id_fixo_android", 0);
                    boolean id_usu_existe = savedInstanceState.getBoolean("id_usu_existe", false);
                    savedInstanceState.clear();

                    VClassDB db = new VClassDB(act);
                    Vector<BackupValores> backups = db.getBackupValores();
                    Vector<Parametros> parametros = new Vector<>();
                    Vector<ParametrosIndice> parametrosIndice = db.getParametrosIndiceFixo(codigo_aula, identificador);
                    Vector<Vector<ParametrosIndiceLista>> parametrosIndiceLista = db.getParametrosIndiceListaFixo(codigo_aula, identificador);

                    // Builds the same row order as a fresh adapter, so the backed-up values can be
                    // matched to rows by name.
                    montarLista(parametrosIndice, parametrosIndiceLista, parametros);

                    db.close();
                    // For each parameter the backups are scanned in order; the first with the same
                    // name supplies the value and is removed, so a backup is used at most once.
                    for(int p = 0; p < parametros.size(); p++){
                        for(int b = 0; b < backups.size(); b++){
                            Parametros par = parametros.elementAt(p);
                            BackupValores back = backups.elementAt(b);
                            if(par.getNome().equals(back.getChave())){
                                par.setValor(back.getValor());
                                backups.remove(b);
                                // Setting b to the current size ends the inner scan right after a
                                // match, so one parameter never takes two backups.
                                b = backups.size();
                            }
                        }
                    }

                    // Built with the restored ids and the merged parameters, then given the saved
                    // id-exists flag so the adapter resumes the state it had before recreation.
                    fixoAdapter = new FrmCadFixoAdapter((FrmCadFixo) act, act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT, true, projeto.xdpi, codigo_aula_vcnet, maps, id_fixo_android, id_fixo, parametros);
                    fixoAdapter.setId_usu_existe(id_usu_existe);
                    lvCampos.setAdapter(fixoAdapter);
                } else {
                    // A fresh start uses id_fixo 0, meaning no server record yet.
                    carregarLista(0);
                }
            }
        }, 50);
    }

    /**
     * Appends rows to lista in display order: three header rows with tipoParametros 2, 3 and 4,
     * then one row of type 0 per index, each index of tipo 6 followed at once by the rows of its
     * matching sublist as type 1.
     */
    private void montarLista(Vector<ParametrosIndice> parIndice, Vector<Vector<ParametrosIndiceLista>> parIndiceLista, Vector<Parametros> lista){
        VClassDB db = new VClassDB(act);
        Parametros parametros = new Parametros();
        parametros.setCodigo_aula(codigo_aula);
        parametros.setCodigo_aula_vcnet(codigo_aula_vcnet);
        parametros.setIdentificador(identificador);
        // Header rows carry only the class codes and identifier; their tipoParametros value alone
        // tells the adapter which header each one is.
        parametros.setTipoParametros(2);
        lista.add(parametros);
        parametros = new Parametros();
        parametros.setCodigo_aula(codigo_aula);
        parametros.setCodigo_aula_vcnet(codigo_aula_vcnet);
        parametros.setIdentificador(identificador);
        parametros.setTipoParametros(3);
        lista.add(parametros);
        parametros = new Parametros();
        parametros.setCodigo_aula(codigo_aula);
        parametros.setCodigo_aula_vcnet(codigo_aula_vcnet);
        parametros.setIdentificador(identificador);
        parametros.setTipoParametros(4);
        lista.add(parametros);

        // Each index definition is copied field by field into a new Parametros with an empty value
        // and an empty nome_indice.
        for(int i = 0;i < parIndice.size(); i++){
            parametros = new Parametros();
            parametros.setCodigo_aula(parIndice.elementAt(i).getCodigo_aula());
            parametros.setCodigo_aula_vcnet(codigo_aula_vcnet);
            parametros.setIdentificador(parIndice.elementAt(i).getIdentificador());
            parametros.setNome_indice("");
            parametros.setSequencia(parIndice.elementAt(i).getSequencia());
            parametros.setNome(parIndice.elementAt(i).getNome());
            parametros.setTitulo(parIndice.elementAt(i).getTitulo());
            parametros.setTipo(parIndice.elementAt(i).getTipo());
            parametros.setManter_anterior(parIndice.elementAt(i).getManter_anterior());
            parametros.setInvisivel(parIndice.elementAt(i).getInvisivel());
            parametros.setConsistencia_lista(parIndice.elementAt(i).getConsistencia_lista());
            parametros.setConsistencia_dados(parIndice.elementAt(i).getConsistencia_dados());
            parametros.setTipo_inteiro(parIndice.elementAt(i).getTipo_inteiro());
            parametros.setIntervalo_numero_inicio(parIndice.elementAt(i).getIntervalo_numero_inicio());
            parametros.setIntervalo_numero_final(parIndice.elementAt(i).getIntervalo_numero_final());
            parametros.setIntervalo_data_inicio(parIndice.elementAt(i).getIntervalo_data_inicio());
            parametros.setIntervalo_data_final(parIndice.elementAt(i).getIntervalo_data_final());
            parametros.setCaixa_texto(parIndice.elementAt(i).getCaixa_texto());
            parametros.setQtde_caracteres(parIndice.elementAt(i).getQtde_caracteres());
            parametros.setPreenchimento_obrigatorio(parIndice.elementAt(i).getPreenchimento_obrigatorio());
            parametros.setDica(parIndice.elementAt(i).getDica());
            parametros.setValor_padrao(parIndice.elementAt(i).getValor_padrao());
            parametros.setFormula(parIndice.elementAt(i).getFormula());
            parametros.setCor_letra(parIndice.elementAt(i).getCor_letra());
            parametros.setCor_fundo(parIndice.elementAt(i).getCor_fundo());
            parametros.setTamanho_letra(parIndice.elementAt(i).getTamanho_letra());
            parametros.setNegrito(parIndice.elementAt(i).getNegrito());
            parametros.setItalico(parIndice.elementAt(i).getItalico());
            parametros.setSublinhado(parIndice.elementAt(i).getSublinhado());
            parametros.setPorcentagem_compressao(parIndice.elementAt(i).getPorcentagem_compressao());
            parametros.setTipo_lista(parIndice.elementAt(i).getTipo_lista());
            // Type 0 marks a top-level index row, as opposed to the type 1 sublist rows added
            // below.
            parametros.setTipoParametros(0);
            parametros.setValor("");
            // possuiBanco records whether the local database has a relationship for this class
            // code, identifier and field name.
            parametros.setPossuiBanco(db.existeRelacionamento( parIndice.elementAt(i).getCodigo_aula(), parIndice.elementAt(i).getIdentificador(), parIndice.elementAt(i).getNome()));
            lista.add(parametros);
            //Se for um indice "Lista"
            if(parIndice.elementAt(i).getTipo() == 6){
                // A group belongs to this index when its first entry's nome_indice equals the
                // index name; empty groups are skipped before elementAt(0) is read, which would
                // otherwise throw. Example: indices A (tipo 1) and B (tipo 6) with group [B1, B2]
                // for B give the rows header 2, header 3, header 4, A, B, B1, B2.
                for(int y = 0; y < parIndiceLista.size(); y++){
                    if(parIndiceLista.elementAt(y).size() > 0 &&
                            parIndiceLista.elementAt(y).elementAt(0).getNome_indice().equals(parIndice.elementAt(i).getNome())) {
                        for (int x = 0; x < parIndiceLista.elementAt(y).size(); x++) {
                            parametros = new Parametros();
                            parametros.setCodigo_aula(parIndiceLista.elementAt(y).elementAt(x).getCodigo_aula());
                            parametros.setIdentificador(parIndiceLista.elementAt(y).elementAt(x).getIdentificador());
                            parametros.setNome_indice(parIndiceLista.elementAt(y).elementAt(x).getNome_indice());
                            parametros.setSequencia(parIndiceLista.elementAt(y).elementAt(x).getSequencia());
                            parametros.setNome(parIndiceLista.elementAt(y).elementAt(x).getNome());
                            parametros.setTitulo(parIndiceLista.elementAt(y).elementAt(x).getTitulo());
                            parametros.setTipo(parIndiceLista.elementAt(y).elementAt(x).getTipo());
                            parametros.setManter_anterior(parIndiceLista.elementAt(y).elementAt(x).getManter_anterior());
                            parametros.setInvisivel(parIndiceLista.elementAt(y).elementAt(x).getInvisivel());
                            parametros.setConsistencia_lista(parIndiceLista.elementAt(y).elementAt(x).getConsistencia_lista());
                            parametros.setConsistencia_dados(parIndiceLista.elementAt(y).elementAt(x).getConsistencia_dados());
                            parametros.setTipo_inteiro(parIndiceLista.elementAt(y).elementAt(x).getTipo_inteiro());
                            parametros.setIntervalo_numero_inicio(parIndiceLista.elementAt(y).elementAt(x).getIntervalo_numero_inicio());
                            parametros.setIntervalo_numero_final(parIndiceLista.elementAt(y).elementAt(x).getIntervalo_numero_final());
                            parametros.setIntervalo_data_inicio(parIndiceLista.elementAt(y).elementAt(x).getIntervalo_data_inicio());
                            parametros.setIntervalo_data_final(parIndiceLista.elementAt(y).elementAt(x).getIntervalo_data_final());
                            parametros.setCaixa_texto(parIndiceLista.elementAt(y).elementAt(x).getCaixa_texto());
                            parametros.setQtde_caracteres(parIndiceLista.elementAt(y).elementAt(x).getQtde_caracteres());
                            parametros.setPreenchimento_obrigatorio(parIndiceLista.elementAt(y).elementAt(x).getPreenchimento_obrigatorio());
                            parametros.setDica(parIndiceLista.elementAt(y).elementAt(x).getDica());
                            parametros.setValor_padrao(parIndiceLista.elementAt(y).elementAt(x).getValor_padrao());
                            parametros.setFormula(parIndiceLista.elementAt(y).elementAt(x).getFormula());
                            parametros.setCor_letra(parIndiceLista.elementAt(y).elementAt(x).getCor_letra());
                            parametros.setCor_fundo(parIndiceLista.elementAt(y).elementAt(x).getCor_fundo());
                            parametros.setTamanho_letra(parIndiceLista.elementAt(y).elementAt(x).getTamanho_letra());
                            parametros.setNegrito(parIndiceLista.elementAt(y).elementAt(x).getNegrito());
                            parametros.setItalico(parIndiceLista.elementAt(y).elementAt(x).getItalico());
                            parametros.setSublinhado(parIndiceLista.elementAt(y).elementAt(x).getSublinhado());
                            parametros.setPorcentagem_compressao(parIndiceLista.elementAt(y).elementAt(x).getPorcentagem_compressao());
                            parametros.setTipo_lista(parIndiceLista.elementAt(y).elementAt(x).getTipo_lista());
                            // Type 1 marks a sublist item row placed right under its parent index
                            // row.
                            parametros.setTipoParametros(1);
                            parametros.setValor("");
                            parametros.setPossuiBanco(db.existeRelacionamento(parIndiceLista.elementAt(y).elementAt(x).getCodigo_aula(), parIndiceLista.elementAt(y).elementAt(x).getIdentificador(), parIndiceLista.elementAt(y).elementAt(x).getNome()));
                            lista.add(parametros);
                        }
                    }
                }
            }
        }
        // The database opened at the top stays open through the whole build because each row
        // queries existeRelacionamento.
        db.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the map screen returns, the coordinates the Maps helper holds are passed to the
        // adapter.
        if(requestCode == ABRIU_MAPA){
            if(fixoAdapter != null) {
                fixoAdapter.recebeLocalizacao(maps.getLatitude(), maps.getLongitude());
            }
        } else {
            if(fixoAdapter != null) {
                // Any other request code replaces the Maps helper and gives the new instance to
                // the adapter, so later map use starts from a fresh helper.
                maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, "");
                fixoAdapter.setMaps(maps);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for the same confirmation as the Cancel button instead of closing at once.
        UtilClass.exibeDialogOk(R.string.aviso,
                act.getString(R.string.deseja_sair),
                R.string.sim,
                R.string.nao,
                act,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        act.finish();
                    }
                },
                null);
    }

    /**
     * Shown when an upload step has used up its attempts; id_fixo is the server id already
     * obtained, or 0 when the record header was never inserted on the server.
     */
    private void perguntaOffline(long id_fixo, ParametrosFixos parFixos){

        final ParametrosFixos fixos = parFixos;
        // The id is stored on the record so a locally saved pending copy keeps any server id
        // already assigned.
        fixos.setId_fixo(id_fixo);

        final long id_fixox = id_fixo;

        // The order of these options fixes the meaning of which: 0 retry, 1 save as pending, 2
        // leave without saving, 3 cancel; index 3 matches no branch below, so the dialog only
        // closes.
        String []vetorOpcoes = {
                act.getString(R.string.tenta_novamente),
                act.getString(R.string.sair_salvar_pendente),
                act.getString(R.string.sair_nao_salvar),
                act.getString(R.string.cancela)
        };

        UtilClass.exibeDialogItems(act, R.string.nao_possivel_enviar, vetorOpcoes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){
                    // A positive id means the header insert already succeeded, so the retry
                    // resends only the child rows; otherwise it restarts from the duplicate check.
                    if(id_fixox > 0){
                        GravarFixosParametrosTask(id_fixox, fixos, 1);
                    } else {
                        VerificarConexaoTask(fixos, 1);
                    }
                } else if(which == 1){
                    VClassDB db = new VClassDB(act);
                    // The child rows are taken from the adapter before any database change, tagged
                    // with the server id that is known, 0 if none.
                    Vector<ParametrosFixosGeo> fixosGeo = fixoAdapter.getParametrosFixosGeo(id_fixox);
                    Vector<ParametrosFixosGeoLista> fixosGeoLista = fixoAdapter.getParametrosFixosGeoLista(id_fixox);

                    // Any earlier local copy for the same class code, identifier and user
                    // identifier is removed first, so saving again does not leave duplicates.
                    db.apagaParametrosFixos(fixos.getCodigo_aula(), fixos.getIdentificador(), fixos.getIdentificador_usuario());

                    // When the screen was opened on an existing pending record, that row is also
                    // removed by its local id before the new copy is written.
                    if(id_fixo_android > -1){
                        db.apagarParametrosFixosId(id_fixo_android);
                    }

                    // The new local row id returned here links the child rows written next,
                    // replacing whatever local id they carried.
                    long id_with_android = db.gravaParametrosFixos(fixos);
                    fixos.setId_fixo_android(id_with_android);
                    for(int i = 0; i < fixosGeo.size(); i++){
                        fixosGeo.elementAt(i).setId_fixo_android(id_with_android);
                    }

                    for(int i = 0; i < fixosGeoLista.size(); i++){
                        fixosGeoLista.elementAt(i).setId_fixo_android(id_with_android);
                    }

                    db.gravaParametrosFixosGeo(fixosGeo);
                    db.gravaParametrosFixosGeoLista(fixosGeoLista);

                    db.close();
                    Toast.makeText(act, R.string.pendente_salvo, Toast.LENGTH_LONG).show();
                    act.finish();
                } else if (which == 2){
                    // Leaving without saving needs a second confirmation; only then are the local
                    // rows for this user identifier deleted and the screen closed.
                    UtilClass.exibeDialogOk(R.string.aviso,
                            act.getString(R.string.deseja_sair),
                            R.string.sim,
                            R.string.nao,
                            act,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    VClassDB db = new VClassDB(act);
                                    db.apagaParametrosFixos(fixos.getCodigo_aula(), fixos.getIdentificador(), fixos.getIdentificador_usuario());
                                    db.close();
                                    act.finish();
                                }
                            },
                            null);
                }
            }
        });
    }

    /**
     * Replaces the adapter with a new one built from a clone of the current values, so the entered
     * data is kept while id_fixo and the id-exists flag change; nothing happens before an adapter
     * exists.
     */
    private void recarregaAdapter(boolean usuExiste, long id_fixo){
        if(fixoAdapter != null){
            Vector<Parametros> parametros = fixoAdapter.getClone();

            fixoAdapter = new FrmCadFixoAdapter((FrmCadFixo) act, act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT, true, projeto.xdpi, codigo_aula_vcnet, maps, id_fixo_android, id_fixo, parametros);
            fixoAdapter.setId_usu_existe(usuExiste);
            lvCampos.setAdapter(fixoAdapter);
        }
    }

    /**
     * Passes a value from the database lookup to the adapter only when the target row is visible,
     * the same range test as existeIntervalo.
     */
    public void recebeBancoDados(int item, String campo, String dado){
        if(fixoAdapter != null){
            if(item >= lvCampos.getFirstVisiblePosition() &&  item <= lvCampos.getLastVisiblePosition()){
                fixoAdapter.recebeBancoDados(item, campo, dado);
            }
        }
    }

    /**
     * Registers the view whose window token esconderTeclado uses to hide the keyboard.
     */
    public void setViewOri(View viewOri) {
        this.viewOri = viewOri;
    }

    /**
     * Asks the server to refresh the map data for this class code after the record has been
     * stored; every outcome deletes the local copy for this user identifier, and only an "ok"
     * answer goes on to download the result.
     */
    private void AtualizarBancoDadosTask(final String identificador_usuario){
        iniciaProgress();

        try {
            String url_vcnet_geo = projeto.projAtu.projProp.url_vcnet_geo;
            // The base URL is normalised to end with a slash before the servlet path is appended,
            // so both forms of the setting give the same URL.
            if(!url_vcnet_geo.endsWith("/")){
                url_vcnet_geo = url_vcnet_geo + "/";
            }
            String url = url_vcnet_geo+"servlet/FuncoesMapa?tipo=48&codigo=" + codigo_aula_vcnet;

            UtilClass.conectaHttp(url, new JSONObject(), null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    finalizaProgress();
                    try {
                        // Success requires an "ok" key whose value is the string "ok"; a missing
                        // key or any other value takes the failure branch.
                        if (!response.isNull("ok") && response.getString("ok").equals("ok")) {
                            VClassDB db = new VClassDB(act);
                            db.apagaParametrosFixos(codigo_aula, identificador, identificador_usuario);
                            db.close();
                            // The download starts at attempt 1 and finishes the screen itself once
                            // it completes or gives up.
                            BaixarParametrosFixos(1);
                        } else {
                            VClassDB db = new VClassDB(act);
                            db.apagaParametrosFixos(codigo_aula, identificador, identificador_usuario);
                            db.close();
                            Log.e("ERRO", response.toString());
                            // Unlike the save steps, this request is not retried; the user
                            // acknowledges the failure and the screen closes.
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.base_dados_falha_atualizar, R.string.ok, act, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    act.finish();
                                }
                            });
                        }
                    } catch (Exception ex) {
                        VClassDB db = new VClassDB(act);
                        db.apagaParametrosFixos(codigo_aula, identificador, identificador_usuario);
                        db.close();
                        ex.printStackTrace();
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.base_dados_falha_atualizar, R.string.ok, act, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                act.finish();
                            }
                        });
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // A network error is handled like a failed answer: the local copy is removed
                    // and the screen closes after the dialog.
                    VClassDB db = new VClassDB(act);
                    db.apagaParametrosFixos(codigo_aula, identificador, identificador_usuario);
                    db.close();
                    anError.printStackTrace();
                    finalizaProgress();
                    UtilClass.exibeDialogOk(R.string.aviso, R.string.base_dados_falha_atualizar, R.string.ok, act, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            act.finish();
                        }
                    });
                }
            });
        } catch (Exception ex){
            // Errors raised while building the request, such as a missing URL setting, end the
            // same way as a failed response.
            VClassDB db = new VClassDB(act);
            db.apagaParametrosFixos(codigo_aula, identificador, identificador_usuario);
            db.close();
            ex.printStackTrace();
            finalizaProgress();
            UtilClass.exibeDialogOk(R.string.aviso, R.string.base_dados_falha_atualizar, R.string.ok, act, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    act.finish();
                }
            });
        }
    }

    /**
     * Downloads the server's database file for this class code into a temporary folder on external
     * storage, allowing up to three attempts; nTentativa counts from 1, so attempts 1 and 2 may
     * retry and attempt 3 ends with the failure dialog.
     */
    private void BaixarParametrosFixos(final int nTentativa) {
        iniciaProgress();
        try {
            // The local file is named after codigo_aula_vcnet, matching the file name in the
            // server path built below.
            File arquivo = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/"+codigo_aula_vcnet+".db");

            String url_vcnet_geo = ((Projeto)act.getApplication()).projAtu.projProp.url_vcnet_geo;
            if(!url_vcnet_geo.endsWith("/")){
                url_vcnet_geo = url_vcnet_geo + "/";
            }
            String url_arquivo = url_vcnet_geo + "arquivos/arqproj/geolocalizacao/" + codigo_aula_vcnet + "/" + codigo_aula_vcnet + ".db";

            // Any earlier copy is deleted first so that the exists() check after the download
            // reflects only this download.
            if (arquivo.exists()) {
                arquivo.delete();
            }

            // The transfer helper is chosen by the proxy check: a DownloadListener-based download
            // when it is false, an okhttp Callback-based download when it is true; both handle
            // completion and failure the same way.
            if(!UtilClass.proxyPossuiHttps(act)) {
                UtilClass.download(url_arquivo, arquivo, 60000L, act, new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {

                    }
                }, new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        finalizaProgress();
                        try {
                            // Completion alone is not taken as success; the file must be present
                            // on disk for the success message, otherwise the not-downloaded
                            // message is shown.
                            if (arquivo != null && arquivo.exists()) {
                                UtilClass.exibeDialogOk(R.string.aviso, R.string.base_dados_sucesso, R.string.ok, act, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        act.finish();
                                    }
                                });
                            } else {
                                UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        act.finish();
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();

                            // An exception while reporting the result is treated like a failed
                            // download and counts against the same three attempts.
                            if (nTentativa < 3) {
                                BaixarParametrosFixos(nTentativa + 1);
                            } else {
                                UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        act.finish();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        finalizaProgress();
                        // Example: attempt 1 fails and calls attempt 2, attempt 2 fails and calls
                        // attempt 3, and a failure on attempt 3 shows the dialog and closes the
                        // screen.
                        if (nTentativa < 3) {
                            BaixarParametrosFixos(nTentativa + 1);
                        } else {
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    act.finish();
                                }
                            });
                        }
                    }
                });
            } else {
                // okhttp runs these callbacks on its own background thread rather than the main
                // thread.
                UtilClass.download(url_arquivo, arquivo, 60000L, act, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        finalizaProgress();
                        if (nTentativa < 3) {
                            BaixarParametrosFixos(nTentativa + 1);
                        } else {
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    act.finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        finalizaProgress();
                        try {
                            if (arquivo != null && arquivo.exists()) {
                                UtilClass.exibeDialogOk(R.string.aviso, R.string.base_dados_sucesso, R.string.ok, act, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        act.finish();
                                    }
                                });
                            } else {
                                UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        act.finish();
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();

                            if (nTentativa < 3) {
                                BaixarParametrosFixos(nTentativa + 1);
                            } else {
                                UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        act.finish();
                                    }
                                });
                            }
                        }
                    }
                });

            }
        } catch (Exception ex) {
            // Errors before the request is sent, such as a missing URL setting, use the same retry
            // count.
            ex.printStackTrace();
            finalizaProgress();
            if (nTentativa < 3) {
                BaixarParametrosFixos(nTentativa + 1);
            } else {
                UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        act.finish();
                    }
                });
            }
        }
    }

    /**
     * Inserts the record header (class code, identifier, user identifier, latitude and longitude)
     * through the SQL execution servlet and asks for the new row id; on success it hands that id
     * to GravarFixosParametrosTask, and after three failed attempts it falls back to
     * perguntaOffline with id 0.
     */
    private void GravarFixosTask(final ParametrosFixos parFixos, final int nTentativa){
        iniciaProgress();
        try{
            // cmdparam holds one command array per insert; each command is the operation, the
            // table, the column names, the column types, the values, and an empty string, with
            // names, types and values in matching positions.
            JSONArray cmdparam = new JSONArray();
            JSONArray array = new JSONArray();

            // Every text element, including operation, table, column and type names, goes through
            // UtilClass.toHex before being placed in the request.
            array.put(UtilClass.toHex("insert"));
            array.put(UtilClass.toHex("parametros_fixos"));
            JSONArray campos = new JSONArray();
            campos.put(UtilClass.toHex("codigo_aula"));
            campos.put(UtilClass.toHex("identificador"));
            campos.put(UtilClass.toHex("identificador_usuario"));
            campos.put(UtilClass.toHex("latitude"));
            campos.put(UtilClass.toHex("longitude"));
            array.put(campos);
            JSONArray tipos = new JSONArray();
            tipos.put(UtilClass.toHex("string"));
            tipos.put(UtilClass.toHex("string"));
            tipos.put(UtilClass.toHex("string"));
            tipos.put(UtilClass.toHex("string"));
            tipos.put(UtilClass.toHex("string"));
            array.put(tipos);
            JSONArray valores = new JSONArray();
            // The server record takes codigo_aula_vcnet, not the local codigo_aula, as its class
            // code.
            valores.put(UtilClass.toHex(codigo_aula_vcnet));
            valores.put(UtilClass.toHex(identificador));
            valores.put(UtilClass.toHex(parFixos.getIdentificador_usuario()));
            valores.put(UtilClass.toHex(parFixos.getLatitude()));
            valores.put(UtilClass.toHex(parFixos.getLongitude()));
            array.put(valores);
            array.put("");

            cmdparam.put(array);

            JSONObject json = new JSONObject();
            json.put("usu", "visitante");
            json.put("pwd", "visitante");
            json.put("tipousu", 1);
            json.put("comandos", new JSONArray());
            json.put("cmdparam", cmdparam);
            json.put("formato", 1);
            // retorna_id asks the server to return the generated ids, which the success branch
            // reads from cmdretparamid.
            json.put("retorna_id", 1);

            String url_vcnet_geo = projeto.projAtu.projProp.url_vcnet_geo;
            if(!url_vcnet_geo.endsWith("/")){
                url_vcnet_geo = url_vcnet_geo + "/";
            }
            url_vcnet_geo = url_vcnet_geo+"servlet/SqlExecuta";

            UtilClass.conectaHttp(url_vcnet_geo, json, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject resposta) {
                    finalizaProgress();

                    try{
                        // A response without a status object or code throws and is handled by the
                        // retry branch in the catch.
                        JSONObject status = resposta.getJSONObject("status");
                        String codigo = status.getString("codigo");

                        if(codigo.equals("ok")){
                            JSONArray cmdretparamid = resposta.getJSONArray("cmdretparamid");
                            JSONArray registros = cmdretparamid.getJSONArray(0);
                            // The new server id is the first value of the first result row in
                            // cmdretparamid.
                            long id_fixo = registros.getLong(0);
                            // When editing a locally pending record, its local row is updated with
                            // the server id right away, so a later failure in the child inserts
                            // still leaves the local copy tied to the server header.
                            if(id_fixo_android > -1) {
                                VClassDB db = new VClassDB(act);
                                db.atualizarParametrosFixosId(id_fixo_android, id_fixo);
                                db.close();
                            }
                            // The child rows start their own count at attempt 1; this header
                            // insert is not repeated if they fail.
                            GravarFixosParametrosTask(id_fixo, parFixos, 1);
                        } else {
                            Log.e("ERRO", resposta.getJSONObject("status").getString("mensagem"));
                            if(nTentativa < 3) {
                                GravarFixosTask(parFixos, nTentativa + 1);
                            } else {
                                // Id 0 tells perguntaOffline that no header exists on the server,
                                // so a retry there restarts from the duplicate check.
                                perguntaOffline(0, parFixos);
                            }
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                        if(nTentativa < 3){
                            GravarFixosTask(parFixos, nTentativa+1);
                        } else {
                            perguntaOffline(0, parFixos);
                        }
                    }
                }

                @Override
                public void onError(ANError error) {
                    error.printStackTrace();
                    finalizaProgress();
                    if(nTentativa < 3){
                        GravarFixosTask(parFixos, nTentativa+1);
                    } else {
                        perguntaOffline(0, parFixos);
                    }
                }
            });
        } catch (Exception ex){
            ex.printStackTrace();
            finalizaProgress();
            if(nTentativa < 3){
                GravarFixosTask(parFixos, nTentativa+1);
            } else {
                perguntaOffline(0, parFixos);
            }
        }
    }

    /**
     * Inserts every field value row and list value row the adapter produces for the given server
     * id in one request; on success the local pending copy is deleted and the refresh step starts,
     * and after three failed attempts perguntaOffline receives the id so a retry resends only
     * these rows.
     */
    private void GravarFixosParametrosTask(final long id_fixo, final ParametrosFixos parFixos, final int nTentativa){
        iniciaProgress();
        try{
            // The adapter builds the rows with id_fixo already set, which is why each command
            // below reads getId_fixo from the row itself.
            Vector<ParametrosFixosGeo> fixosGeo = fixoAdapter.getParametrosFixosGeo(id_fixo);
            Vector<ParametrosFixosGeoLista> fixosGeoLista = fixoAdapter.getParametrosFixosGeoLista(id_fixo);

            JSONArray cmdparam = new JSONArray();

            for(int i = 0; i < fixosGeo.size(); i++) {
                JSONArray array = new JSONArray();

                array.put(UtilClass.toHex("insert"));
                array.put(UtilClass.toHex("parametros_fixos_geo"));
                JSONArray campos = new JSONArray();
                campos.put(UtilClass.toHex("id_fixo"));
                campos.put(UtilClass.toHex("nome"));
                campos.put(UtilClass.toHex("valor"));
                // The optional valor_enviar column is added under the same test to the names,
                // types and values arrays, so the three arrays always keep equal length; a null or
                // empty valor_enviar leaves the column out.
                if(fixosGeo.elementAt(i).getValor_enviar() != null && !fixosGeo.elementAt(i).getValor_enviar().isEmpty()) {
                    campos.put(UtilClass.toHex("valor_enviar"));
                }
                array.put(campos);
                JSONArray tipos = new JSONArray();
                tipos.put(UtilClass.toHex("int"));
                tipos.put(UtilClass.toHex("string"));
                tipos.put(UtilClass.toHex("string"));
                if(fixosGeo.elementAt(i).getValor_enviar() != null && !fixosGeo.elementAt(i).getValor_enviar().isEmpty()) {
                    tipos.put(UtilClass.toHex("string"));
                }
                array.put(tipos);
                JSONArray valores = new JSONArray();
                // The id is placed as a plain number to match its "int" type; only the text values
                // go through toHex.
                valores.put(fixosGeo.elementAt(i).getId_fixo());
                valores.put(UtilClass.toHex(fixosGeo.elementAt(i).getNome()));
                valores.put(UtilClass.toHex(fixosGeo.elementAt(i).getValor()));
                if(fixosGeo.elementAt(i).getValor_enviar() != null && !fixosGeo.elementAt(i).getValor_enviar().isEmpty()) {
                    valores.put(UtilClass.toHex(fixosGeo.elementAt(i).getValor_enviar()));
                }
                array.put(valores);
                array.put("");

                cmdparam.put(array);
            }

            // List rows follow the same layout as the field rows, with nome_indice as an extra
            // column linking each value to its parent list index.
            for(int i = 0; i < fixosGeoLista.size(); i++){
                JSONArray array = new JSONArray();

                array.put(UtilClass.toHex("insert"));
                array.put(UtilClass.toHex("parametros_fixos_geo_lista"));
                JSONArray campos = new JSONArray();
                campos.put(UtilClass.toHex("id_fixo"));
                campos.put(UtilClass.toHex("nome"));
                campos.put(UtilClass.toHex("nome_indice"));
                campos.put(UtilClass.toHex("valor"));
                if(fixosGeoLista.elementAt(i).getValor_enviar() != null && !fixosGeoLista.elementAt(i).getValor_enviar().isEmpty()) {
                    campos.put(UtilClass.toHex("valor_enviar"));
                }
                array.put(campos);
                JSONArray tipos = new JSONArray();
                tipos.put(UtilClass.toHex("int"));
                tipos.put(UtilClass.toHex("string"));
                tipos.put(UtilClass.toHex("string"));
                tipos.put(UtilClass.toHex("string"));
                if(fixosGeoLista.elementAt(i).getValor_enviar() != null && !fixosGeoLista.elementAt(i).getValor_enviar().isEmpty()) {
                    tipos.put(UtilClass.toHex("string"));
                }
                array.put(tipos);
                JSONArray valores = new JSONArray();
                valores.put(fixosGeoLista.elementAt(i).getId_fixo());
                valores.put(UtilClass.toHex(fixosGeoLista.elementAt(i).getNome()));
                valores.put(UtilClass.toHex(fixosGeoLista.elementAt(i).getNome_indice()));
                valores.put(UtilClass.toHex(fixosGeoLista.elementAt(i).getValor()));
                if(fixosGeoLista.elementAt(i).getValor_enviar() != null && !fixosGeoLista.elementAt(i).getValor_enviar().isEmpty()) {
                    valores.put(UtilClass.toHex(fixosGeoLista.elementAt(i).getValor_enviar()));
                }
                array.put(valores);
                array.put("");

                cmdparam.put(array);
            }

            JSONObject json = new JSONObject();
            json.put("usu", "visitante");
            json.put("pwd", "visitante");
            json.put("tipousu", 1);
            json.put("comandos", new JSONArray());
            json.put("cmdparam", cmdparam);
            json.put("formato", 1);
            json.put("retorna_id", 1);

            String url_vcnet_geo = projeto.projAtu.projProp.url_vcnet_geo;
            if(!url_vcnet_geo.endsWith("/")){
                url_vcnet_geo = url_vcnet_geo + "/";
            }
            url_vcnet_geo = url_vcnet_geo+"servlet/SqlExecuta";

            UtilClass.conectaHttp(url_vcnet_geo, json, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject resposta) {
                    finalizaProgress();
                    try{
                        JSONObject status = resposta.getJSONObject("status");
                        String codigo = status.getString("codigo");

                        // The local pending row is removed only once the server has accepted the
                        // child rows, since the data now lives on the server.
                        if(codigo.equals("ok")){
                            if(id_fixo_android > -1) {
                                VClassDB db = new VClassDB(act);
                                db.apagarParametrosFixosId(id_fixo_android);
                                db.close();
                            }
                            // The refresh step uses the user identifier so that, whatever the
                            // outcome, it can delete the matching local rows.
                            AtualizarBancoDadosTask(parFixos.getIdentificador_usuario());
                        } else {
                            Log.e("ERRO", resposta.getJSONObject("status").getString("mensagem"));
                            if(nTentativa < 3) {
                                GravarFixosParametrosTask(id_fixo, parFixos, nTentativa + 1);
                            } else {
                                // The server id is passed on so that choosing retry in the dialog
                                // sends only these child rows again.
                                perguntaOffline(id_fixo, parFixos);
                            }
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                        if(nTentativa < 3){
                            GravarFixosParametrosTask(id_fixo, parFixos, nTentativa+1);
                        } else {
                            perguntaOffline(id_fixo, parFixos);
                        }
                    }
                }

                @Override
                public void onError(ANError error) {
                    error.printStackTrace();
                    finalizaProgress();
                    if(nTentativa < 3){
                        GravarFixosParametrosTask(id_fixo, parFixos, nTentativa+1);
                    } else {
                        perguntaOffline(id_fixo, parFixos);
                    }
                }
            });
        } catch (Exception ex){
            ex.printStackTrace();
            finalizaProgress();
            if(nTentativa < 3){
                GravarFixosParametrosTask(id_fixo, parFixos, nTentativa+1);
            } else {
                perguntaOffline(id_fixo, parFixos);
            }
        }
    }

    /**
     * Asks the server whether this user identifier is already stored for this class code and
     * identifier; if it is, the user is told and nothing is written, otherwise the header insert
     * starts at attempt 1. After three failed attempts perguntaOffline is called with id 0.
     */
    private void VerificarConexaoTask(final ParametrosFixos parFixos, final int nTentativa){
        iniciaProgress();

        try{
            // This query is sent to the SQL query servlet with an empty password, unlike the
            // insert requests.
            JSONObject json = new JSONObject();
            json.put("usu", "visitante");
            json.put("pwd", "");
            // Aspas simples duplicadas para os valores nao quebrarem a consulta
            json.put("pesquisa", "select identificador_usuario from parametros_fixos where codigo_aula = '" + codigo_aula_vcnet.replace("'", "''") + "' and identificador = '" + identificador.replace("'", "''") + "' and identificador_usuario = '" + parFixos.getIdentificador_usuario().replace("'", "''") + "'");

            String url_vcnet_geo = projeto.projAtu.projProp.url_vcnet_geo+"servlet/SqlConsulta";
            // Without a trailing slash the base gets "/servlet/SqlConsulta", otherwise the path
            // computed on the line above is kept; for example a base ending in "geo" becomes
            // "geo/servlet/SqlConsulta" and one ending in "geo/" gives the same result.
            url_vcnet_geo = !projeto.projAtu.projProp.url_vcnet_geo.endsWith("/") ? projeto.projAtu.projProp.url_vcnet_geo + "/servlet/SqlConsulta" : url_vcnet_geo;

            UtilClass.conectaHttp(url_vcnet_geo, json, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject resposta) {
                    finalizaProgress();
                    try{
                        JSONObject status = resposta.getJSONObject("status");
                        String codigo = status.getString("codigo");

                        if(codigo.equals("ok")){
                            // A duplicate exists only when the first returned row's first column
                            // equals the identifier exactly; an empty result, or a different
                            // value, lets the insert go ahead.
                            if(resposta.getJSONArray("linhas").length() > 0 && resposta.getJSONArray("linhas").getJSONArray(0).getString(0).equals(parFixos.getIdentificador_usuario())){
                                // Only an information dialog is shown here; the form stays open so
                                // the user can change the identifier.
                                UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.identificador_usuario_existe) + ":\n" + parFixos.getIdentificador_usuario(), R.string.ok, act);
                            } else {
                                GravarFixosTask(parFixos, 1);
                            }
                        } else {
                            Log.e("ERRO", resposta.getJSONObject("status").getString("mensagem"));
                            // A non-ok status is logged with the server's message and retried like
                            // a network error, up to attempt 3.
                            if(nTentativa < 3) {
                                VerificarConexaoTask(parFixos, nTentativa + 1);
                            } else {
                                perguntaOffline(0, parFixos);
                            }
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                        if(nTentativa < 3){
                            VerificarConexaoTask(parFixos, nTentativa+1);
                        } else {
                            perguntaOffline(0, parFixos);
                        }
                    }
                }

                @Override
                public void onError(ANError error) {
                    error.printStackTrace();
                    finalizaProgress();
                    if(nTentativa < 3){
                        VerificarConexaoTask(parFixos, nTentativa+1);
                    } else {
                        perguntaOffline(0, parFixos);
                    }
                }
            });
        } catch (Exception ex){
            ex.printStackTrace();
            finalizaProgress();
            if(nTentativa < 3){
                VerificarConexaoTask(parFixos, nTentativa+1);
            } else {
                perguntaOffline(0, parFixos);
            }
        }
    }
}
