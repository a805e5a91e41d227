package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.util.BancoBackup;
import br.fenrivex.vcandroid.classplayer.util.Filtro;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.util.Vector;

// Map report screen: lists collected positions, handles its buttons and starts the related tasks.
public class FrmRelatorioMapa extends Activity {

    private Projeto projeto;
    private Activity act;
    private String projeto_vcnet, identificador, codigo;
    private String usuSessao, senhaSessao;
    private DisplayMetrics metrics;
    private TextView etSelecionados;
    private Vector<Filtro> vetFiltros;
    private Vector<ParametrosIndice> vetIndice;
    private Vector<ParametrosIndiceLista> vetIndiceLista;

    private Vector<Geolocalizacao> pontos;
    private ListView lvCapturas;
    private String latitude, longitude;

    /**
     * Code elsewhere in this class also handles a value of 3. That value reaches a login check in
     * carregarInicio instead of loading points.
     */
    public int tipo_rel; // 0-VCNet, 1-Local, 2-Histórico
    private Vector<String[]> enderecos;
    private Vector<Boolean> msgErro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relatorio_mapa);
        act = this;
        vetFiltros = new Vector<Filtro>();
        pontos = new Vector<Geolocalizacao>();
        enderecos = null;
        projeto = ((Projeto) getApplication());
        metrics = new DisplayMetrics();
        usuSessao = "";
        senhaSessao = "";
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Button btnFiltros = (Button) (findViewById(R.id.btnFiltros));
        btnFiltros.setOnClickListener(clickBtnFiltros);
        etSelecionados = (TextView) (findViewById(R.id.etSelecionados));
        Button btnOk = ((Button) findViewById(R.id.btnOk));
        btnOk.setOnClickListener(clickBtnOk);
        ((Button) findViewById(R.id.btnExcel)).setOnClickListener(clickBtnExcel);
        Button btnHistoricoUsuario = ((Button) findViewById(R.id.btnHistoricoUsuario));
        btnHistoricoUsuario.setOnClickListener(clickBtnHistoricoUsuario);
        ((Button) findViewById(R.id.btnCancela)).setOnClickListener(clickBtnCancela);
        ((Button) findViewById(R.id.btnBaixarTodos)).setOnClickListener(clickBtnBaixarTodos);
        lvCapturas = (ListView) (findViewById(R.id.lvCapturas));
        // If there are no extras, the exception is swallowed. tipo_rel then keeps its default of 0
        // and the strings stay null, apart from latitude and longitude, which were set to ""
        // first.
        try {
            latitude = "";
            longitude = "";
            Bundle param = act.getIntent().getExtras();
            tipo_rel = param.getInt("tipo_rel");
            projeto_vcnet = param.getString("projeto_vcnet");
            identificador = param.getString("identificador");
            codigo = param.getString("codigo");
            if (tipo_rel == 2) {
                latitude = param.getString("latitude");
                longitude = param.getString("longitude");
            }
        } catch (Exception exErro) {
        } //Erro nos parametros

        if (tipo_rel == 2) {
            act.setTitle(R.string.relatorio_historico);
        }
        else if (tipo_rel == 1) {
            act.setTitle(R.string.relatorio_local);
        }
        else if (tipo_rel == 0) {
            act.setTitle(R.string.relatorio_vcnet);
        }
        // Zero width and height collapse the history button, so local reports (type 1) show no
        // history option.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,0);
        if (tipo_rel == 1)
            btnHistoricoUsuario.setLayoutParams(params);
        // With false, only local (1) loads points here. VCNet (0) and history (2) start with an
        // empty list until a remote load is forced.
        carregarInicio(false);
    }

    View.OnClickListener clickBtnFiltros = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((tipo_rel == 0) || (tipo_rel == 2)){
                CarregaParametroGeolocalizacaoCodigoVCNetIdTask(1);
            }
            else {
                //Local
                projeto.activity = act;
                Intent intent = new Intent(act, FrmFiltroGeolocalizacao.class);
                intent.putExtra("codigo_aula", codigo);
                intent.putExtra("identificador", identificador);
                startActivity(intent);
            }
        }
    };

    View.OnClickListener clickBtnOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Maps m = new Maps(act, codigo, projeto_vcnet, identificador, "");
            // Only a local report passes true.
            if (tipo_rel == 1)
                m.prePlotarVariosMapa(pontos, true);
            else
                m.prePlotarVariosMapa(pontos, false);
        }
    };

    View.OnClickListener clickBtnHistoricoUsuario = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VClassDB db = new VClassDB(act);
            // Saved credentials are reused only when the saved user matches the last user for this
            // code and identifier. Otherwise the user is prompted, with the last user filled in.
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
                // A blank or whitespace-only last user becomes "", so the prompt starts empty.
                String user_last = (ultimo_usuario.trim().equals("")) ? "" : ultimo_usuario;
                perguntaUsuario(user_last, "");
            }
        }
    };

    View.OnClickListener clickBtnExcel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Export needs at least one point. An empty or null list only shows a toast.
            if ((pontos != null) && (pontos.size()>0)) {
                if ((tipo_rel == 0) || (tipo_rel == 2)) {
                    CarregaParametroGeolocalizacaoCodigoAulaTask(1);
                }
                else {
                    // A local report reads its parameters from the database on the calling thread
                    // before asking for the report name.
                    VClassDB db = new VClassDB(act);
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
            act.finish();
        }
    };

    /**
     * If the file is missing or the path cannot be checked, a "no photo" dialog is shown instead.
     */
    private void carregaImagem(String nome_imagem_final) {
        File imgFile = null;
        try {
            File f = new File(nome_imagem_final);
            if (f.exists()) imgFile = f;
        } catch (Exception ex) {}
        if (imgFile==null)
            UtilClass.exibeDialogOk(R.string.aviso, R.string.sem_foto, R.string.ok, act);
        else {
            ImageView bm = new ImageView(act);
            bm.setBackgroundColor(Color.rgb(192, 192, 192));
            // The bitmap is scaled to half the screen, for example 1080x1920 becomes 540x960.
            bm.setImageBitmap(UtilClass.bmpRecalculado(act, imgFile.getAbsolutePath(), metrics.widthPixels/2, metrics.heightPixels/2));
            UtilClass.exibeDialogOk(act.getString(R.string.foto_), bm, R.string.ok, act, null);
        }
    }

    /**
     * A forced load re-checks the remote form for types 0 and 2. Otherwise only types 1 and 3 do
     * anything.
     */
    private void carregarInicio(boolean forcarCarregar) {
        if (forcarCarregar && ((tipo_rel == 0) || (tipo_rel == 2))) {
            VerificaFormularioVCNet(1);
        }
        else {
            if (tipo_rel == 1) { // local
                VClassDB db = new VClassDB(act);
                pontos = db.getGeolocalizacao(codigo, identificador, true);
                // The addresses are derived from the list just loaded, so both must be refreshed
                // together.
                enderecos = db.getEnderecos(pontos);
                db.close();
                preencheTabela();
            }
            else if (tipo_rel == 3) {
                // usuSessao starts as "" in onCreate, so the first pass always goes through the
                // saved preferences.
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
     * ind is a position in pontos, and it must still be valid when the dialog answer arrives.
     */
    public void clicouApagar(final int ind) {
        String[] itens = {act.getResources().getString(R.string.apaga), act.getResources().getString(R.string.cancela)};
        UtilClass.exibeDialogItems(act, R.string.apaga_geolocalizacao, itens, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    long idPonto = 0;
                    // Stored points are keyed by getData(). If the lookup throws, idPonto stays 0.
                    try { idPonto = pontos.elementAt(ind).getData(); } catch (Exception ex2) {}
                    VClassDB db = new VClassDB(act);
                    // The photo, the point and both parameter tables are cleared for the same key.
                    db.apagaFotoGeolocalizacao(idPonto);
                    db.apagaGeolocalizacao(idPonto, pontos.elementAt(ind).getFoto());
                    db.apagaParametrosGeolocalizacao(idPonto);
                    db.apagaParametrosGeolocalizacaoLista(idPonto);
                    db.close();
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(act);
                    // The backup runs only when it is enabled and a recipient list is saved. The
                    // deleted key is passed along.
                    Boolean envioEmail = sharedPrefs.getBoolean("backup_automatico", false);
                    if (envioEmail) {
                        String sEmails = sharedPrefs.getString("backup_selecionado", "");
                        if (!sEmails.equals("")) {
                            BancoBackup banco = new BancoBackup(act);
                            banco.backupAutomatico(null, null, sEmails, idPonto, act, null);
                            banco.close();
                        }
                    }
                    // With false, the list is re-read only for local reports.
                    carregarInicio(false);
                }
            }
        });
    }

    public void clicouCarregar(int ind) {
        Intent it = new Intent();
        // A VCNet point returns its whole record. The other types return only the data value that
        // keys the stored point.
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
        // The result must be set before finish so the caller receives it.
        act.setResult(RESULT_OK, it);
        act.finish();
    }

    View.OnClickListener clickBtnBaixarTodos = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no points, the button does nothing. The message includes the count, and the
            // download starts only after confirmation.
            if (pontos.size() > 0) {
                String msg = act.getString(R.string.msg_serao_baixados_1) + " " + pontos.size() + " " + act.getString(R.string.msg_serao_baixados_2);
                DialogInterface.OnClickListener listenerOk = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BaixarTodosPontosTask(1);
                    }
                };
                UtilClass.exibeDialogOk(R.string.aviso, msg, R.string.continua, R.string.cancela, act, listenerOk, null);
            }
        }
    };

}
