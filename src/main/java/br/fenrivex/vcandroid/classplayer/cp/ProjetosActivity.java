/*
 * Downloads a catalog of products, collections and product-to-collection links as XML, shows it as
 * a list, and installs a chosen project by downloading its zip, unpacking it and writing the
 * player's files. onCreate reads playerstore.xml, proxy.xml and the intent extras to build three
 * XML URLs, then starts TarefaCarregarProdutos; its onPostExecute picks the VISUAL_CLASS_PLAYER
 * context and calls povoarLista then carregarLista. The lists mProdutos and mColecoes, the row
 * maps in mConteudoLista and the row-to-index table mTabelaListaProdutos are shared by the mapping
 * methods, the adapter and the install flow. A row's status button stores a timestamp in the
 * SQLite table "item", then instalarProjeto runs a blocking licence check before
 * TarefaInstalarProjeto starts. Both tasks share the single mProgressDialog and set
 * mMenuBloqueado, which makes row clicks do nothing while a task is running.
 */
package br.fenrivex.vcandroid.classplayer.cp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.R;
import br.fenrivex.vcandroid.classplayer.db.StoreContract;
import br.fenrivex.vcandroid.classplayer.model.Colecao;
import br.fenrivex.vcandroid.classplayer.model.Produto;
import br.fenrivex.vcandroid.classplayer.model.Registros;
import br.fenrivex.vcandroid.classplayer.net.request.PostCustomersDevicesItems;
import br.fenrivex.vcandroid.classplayer.store.model.Collection;
import br.fenrivex.vcandroid.classplayer.store.model.Project;
import br.fenrivex.vcandroid.classplayer.store.util.StoreUtils;
import br.fenrivex.vcandroid.classplayer.util.ConstantsClass;
import br.fenrivex.vcandroid.classplayer.util.DeviceUuidFactory;
import br.fenrivex.vcandroid.classplayer.util.ImageLoader;
import br.fenrivex.vcandroid.classplayer.util.Utils;
import br.fenrivex.vcandroid.classplayer.util.XMLParser;

import com.androidnetworking.AndroidNetworking;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProjetosActivity extends ActivityMenu {

    /**
     * Intent extra keys read in onCreate. The three XML keys hold paths that are appended to the
     * server address to form download URLs. The user-code key holds the customer code sent in the
     * licence check and in the device registration.
     */
    public static final String CHAVE_ARQUIVOXML_PRODUTOS = "xml_produtos";

    public static final String CHAVE_ARQUIVOXML_PRODUTOS_COLECAO = "xml_produtos_colecao";

    public static final String CHAVE_ARQUIVOXML_COLECAO = "xml_colecao";

    public static final String CHAVE_CODIGO_USUARIO = "codigo_usuario";

    /**
     * Subfolder of ConstantsClass.CAMINHO_CLASS. A child folder in it, named by project name or by
     * project code, is what marks a project as installed in verificarProjetoInstalado.
     */
    private static final String sCaminhoArquivos = "arqproj";

    private static final String sCaminhoPlayer = "vcplayer";

    private static final String sCaminhoProjeto = "projetos";

    /**
     * Name of the folder inside an unpacked project whose files are rewritten one by one during
     * installation.
     */
    private static final String sCaminhoTelas = "telas";

    private static final String sCaminhoColecoes = "colecoes";

    private Activity act;

    private ConnectivityManager mGerConectividade;

    private ListView mLista;

    /**
     * Two fixed rows, "PROJETOS" and "COLEÇÕES". In the MENU context they are used directly as the
     * list contents, and a click maps row 0 and row 1 to the two other list modes.
     */
    private ArrayList<HashMap<String, String>> mMenus;

    /**
     * Rows fed to AdaptadorLista, one map per row with keys such as nome, link, produtotamanho,
     * datainstalacao and dataatualizacao. Each povoarLista call replaces this list, except in
     * MENU, where it points to mMenus.
     */
    private ArrayList<HashMap<String, String>> mConteudoLista;

    /**
     * Filled on the background thread by lerNoColecao. Products point to entries in this list once
     * the relationship file has been read.
     */
    private ArrayList<Colecao> mColecoes;

    /**
     * Filled by lerNoProduto and then enriched in place by lerNoProdutosColecao. The row tables
     * and instalarProjeto address products by their index in this list.
     */
    private ArrayList<Produto> mProdutos;

    /**
     * Selects which mapping povoarLista builds and how a row click behaves. It stays null until
     * the catalog task finishes.
     */
    private ContextoLista mContextoLista;

    /**
     * Base that is prefixed to each XML path from the extras. After configuration it holds
     * ConstantsClass.URL_SERVIDOR, not the raw address read from the file.
     */
    private String mEnderecoServidor;

    private int mProgressoAtual;

    private String mArquivoXmlProdutos;

    private String mArquivoXmlColecao;

    private String mArquivoXmlProdutosColecao;

    private String mCodUsuario;

    /**
     * Maps a list row position to an index in mProdutos in the project contexts, or to an index in
     * mColecoes in the COLECOES context. It is rebuilt together with mConteudoLista.
     */
    private SparseIntArray mTabelaListaProdutos;

    /**
     * Device identifier from DeviceUuidFactory. It is set only when the registration file's info
     * is not "emb", and it is sent in the licence check and in the device registration.
     */
    private String mUuid;

    /**
     * Count of back presses inside the current 10 s window; onBackPressed reads it together with
     * mTempoToques.
     */
    private int mQuantToques;

    private long mTempoToques;

    /**
     * Screen size in pixels, taken once in onCreate. calcularCoeficienteResolucao compares each
     * project's resolution against it.
     */
    private int mResolucaoX;

    private int mResolucaoY;

    /**
     * Proxy settings from proxy.xml. When active they are passed to the XML parser and used to
     * open the zip download connection.
     */
    private boolean mProxyAtivo;

    private String mProxyEndereco;

    private int mProxyPorta;

    private String mProxyUsuario;

    private String mProxySenha;

    /**
     * Opens the database that holds the per-item timestamps written on install clicks and read to
     * show the update icon.
     */
    protected StoreContract.DbHelper mDbHelper;

    /**
     * Checked by the download loop after each buffer. Both flags are reset to false when a
     * download starts.
     */
    private boolean mPausarDownload;

    private boolean mCancelarDownload;

    /**
     * The one dialog shared by both tasks and by the progressDialog* helpers. progressDialogCreate
     * replaces it.
     */
    protected ProgressDialog mProgressDialog;

    private PopupWindow mJanelaBuscas;

    /**
     * Set to true at the start of each download.
     */
    private boolean mDownloadCancelavel;

    /**
     * Runs its steps in this order: screen size, connectivity, registration file, proxy file,
     * intent extras, catalog task, list wiring. criarAlertaFatal only shows a dialog whose Ok
     * button finishes the activity, so execution goes on after each call. Only an unreadable proxy
     * file makes the method return early.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projetos);
        // Keeps the display on while this activity is visible, so long catalog loads and installs
        // are not interrupted by screen timeout.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        act = this;

        // Starting the clock at creation makes the first back press fall inside a fresh 10 s
        // window.
        mQuantToques = 0;
        mTempoToques = new Date().getTime();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        this.mResolucaoX = metrics.widthPixels;
        this.mResolucaoY = metrics.heightPixels;

        this.mGerConectividade = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connection the fatal alert is shown, but the rest of onCreate still runs.
        if (!Utils.isOnline(this.mGerConectividade))
            criarAlertaFatal("Internet", "Sem conexão com a internet");

        this.mProdutos = new ArrayList<>();
        this.mColecoes = new ArrayList<>();
        this.mMenus = new ArrayList<>();

        // The two menu rows are built up front and stored in mMenus. They only appear if the list
        // context becomes MENU.
        HashMap<String, String> map = new HashMap<>();
        map.put("nome", "PROJETOS");
        this.mMenus.add(map);

        map = new HashMap<>();
        map.put("nome", "COLEÇÕES");
        this.mMenus.add(map);

        // The registration file must exist. When its info is "emb", the UUID and server-address
        // block is skipped.
        String path = ConstantsClass.CAMINHO_CLASS + "/" + "playerstore.xml";
        File playerstore = new File(path);
        if (playerstore.exists()) {
            XMLParser parser = new XMLParser();
            Registros registro = parser.readRegistroXML(playerstore.getAbsolutePath());
            if (registro == null) {
                criarAlertaFatal("Arquivo de Configuraçaõ", "Não foi possível ler o arquivo");
            } else {
                if (!registro.getInfo().equals("emb")) {
                    UUID uuid = new DeviceUuidFactory(this).getDeviceUuid();
                    this.mUuid = uuid.toString();
                    registro.setUid(this.mUuid);

                    if (!this.mUuid.equals(registro.getUid())) {
                        criarAlertaFatal("Arquivo de Configuração", "O UUID deste disposito não é o mesmo registrado no arquivo");
                    }
                    // An empty or missing ip falls back to a fixed host. That host goes to
                    // Utils.setServerAddress, and the field is then replaced by
                    // ConstantsClass.URL_SERVIDOR, which is the base used for the URLs below.
                    mEnderecoServidor = registro.getIp();
                    if (this.mEnderecoServidor == null || this.mEnderecoServidor.isEmpty())
                        mEnderecoServidor = "servidor.example";
                    Utils.setServerAddress(mEnderecoServidor);
                    this.mEnderecoServidor = ConstantsClass.URL_SERVIDOR;
                }
            }

        } else {
            criarAlertaFatal("Arquivo de Configuração", "Arquivo não encontrado");
        }

        // If proxy.xml exists, the proxy is switched on. If the file is absent, plain connections
        // are used.
        path = ConstantsClass.CAMINHO_CLASS + "/" + "proxy.xml";
        File proxy = new File(path);
        if (proxy.exists()) {
            XMLParser parser = new XMLParser();
            Registros registro = parser.readRegistroXML(proxy.getAbsolutePath());
            if (registro == null) {
                criarAlertaFatal("Arquivo de Proxy", "Não foi possível ler o arquivo");
                return;
            }

            this.mProxyEndereco = registro.getHttp();
            if (this.mProxyEndereco == null || this.mProxyEndereco.isEmpty()) {
                criarAlertaFatal("Arquivo de Proxy", "O endereço do servidor proxy não foi encontrado");
            }

            // A non-numeric port shows the fatal alert but does not stop the flow. mProxyPorta
            // keeps its earlier value, and mProxyAtivo is still set to true below.
            try {
                this.mProxyPorta = Integer.parseInt(registro.getPorta());
            } catch (NumberFormatException e) {
                criarAlertaFatal("Arquivo de Proxy", "O número da porta proxy não é válido");
            }

            this.mProxyUsuario = registro.getLogin();
            this.mProxySenha = registro.getSenha();

            this.mProxyAtivo = true;
        } else {
            this.mProxyAtivo = false;
        }

        // Each XML extra is joined to the base with a slash. For example, base B and extra
        // produtos.xml give B/produtos.xml. The user code is kept as it is.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            this.mArquivoXmlProdutos = mEnderecoServidor + "/" + bundle.getString(CHAVE_ARQUIVOXML_PRODUTOS);
            this.mArquivoXmlColecao = mEnderecoServidor + "/" + bundle.getString(CHAVE_ARQUIVOXML_COLECAO);
            this.mArquivoXmlProdutosColecao = mEnderecoServidor + "/" + bundle.getString(CHAVE_ARQUIVOXML_PRODUTOS_COLECAO);
            this.mCodUsuario = bundle.getString(CHAVE_CODIGO_USUARIO);
        } else {
            criarAlertaFatal("Inicialização", "Parâmetros requeridos não foram encontrados");
        }

        // The task starts before mLista is looked up. Its onPostExecute runs later on the UI
        // thread, by which time mLista and mDbHelper are set.
        new TarefaCarregarProdutos().execute();

        this.mLista = (ListView) findViewById(R.id.listProjetos);
        if (this.mLista == null) {
            criarAlertaFatal("Lista", "O componente ListView não foi encontrado");
        }

        // Both list listeners do nothing. All interaction goes through each row's status button,
        // which AdaptadorLista.getView wires up.
        this.mLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) { }

        });

        this.mLista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) { return false; }

        });

        // The helper is created here and used only from the adapter's click and getView code,
        // which runs after the catalog has loaded.
        this.mDbHelper = new StoreContract.DbHelper(this);
    }

    /**
     * Requires two presses within 10000 ms to leave. Example: a press at t=0 counts 1 and shows
     * the toast, and a press at t=4000 counts 2 and exits. If the second press comes at t=12000
     * instead, the gap is over 10000, so the count resets to 0, becomes 1, and the toast is shown
     * again.
     */
    @Override
    public void onBackPressed() {
        long tempo = new Date().getTime();

        if ((tempo - mTempoToques) > 10000) {
            this.mQuantToques = 0;
        }
        this.mTempoToques = new Date().getTime();

        this.mQuantToques++;
        if ((this.mQuantToques < 2)) {
            Toast.makeText(this, "Toque novamente para sair", Toast.LENGTH_SHORT).show();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Shows a modal alert and returns at once. The activity is finished only when the user taps
     * Ok, so callers keep running after this call.
     */
    private void criarAlertaFatal(String titulo, String mensagem){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titulo);
        builder.setMessage(mensagem);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Turns each element of one numbered product group into a Produto and appends it to mProdutos,
     * with no duplicate check. A size that is missing or not numeric becomes -1. The row map shows
     * it as "-1", and the installer then treats the length as unknown because bytesTotal is 0 or
     * less.
     */
    private void lerNoProduto(XMLParser parser, NodeList colecao){
        for (int i = 0; i < colecao.getLength(); i++) {
            Element produtoXml = (Element) colecao.item(i);
            if (produtoXml != null) {
                Produto produto = new Produto();

                produto.setCategoria(parser.getValue(produtoXml, "categoria"));
                produto.setCodigo(parser.getValue(produtoXml, "codigo"));
                produto.setData(parser.getValue(produtoXml, "dataatualizacao"));
                produto.setHora(parser.getValue(produtoXml, "horaatualizacao"));
                produto.setLink(parser.getValue(produtoXml, "link"));
                produto.setNome(parser.getValue(produtoXml, "nome"));
                produto.setPath(parser.getValue(produtoXml, "path"));
                produto.setVersao(parser.getValue(produtoXml, "versao"));

                long tamanho;
                try {
                    tamanho = Long.parseLong(parser.getValue(produtoXml, "produtotamanho"));
                } catch (NumberFormatException e) {
                    tamanho = -1;
                    Log.i("Leitura Produtos", "O tamanho do produto " + produto.getCodigo()
                            + " não pode ser determinado. Mensagem original da exceção: "
                            + e.getMessage());
                }
                produto.setTamanho(tamanho);

                this.mProdutos.add(produto);
            }
        }
    }

    /**
     * Appends one Colecao for each element. The resolution-specific and paid flags are true only
     * when the text is exactly "1"; any other value gives false.
     */
    private void lerNoColecao(XMLParser parser, NodeList colecao) {
        for (int i = 0; i < colecao.getLength(); i++) {
            Element colecaoXml = (Element) colecao.item(i);
            if (colecaoXml != null) {
                Colecao colecaoObj = new Colecao();

                colecaoObj.setCodigo(parser.getValue(colecaoXml, "COL_CODIGO"));
                colecaoObj.setEspecificoResolucao(
                        parser.getValue(colecaoXml, "COL_ESPECIFICORES").equals("1"));
                colecaoObj.setPago(
                        parser.getValue(colecaoXml, "COL_PAGO").equals("1"));
                colecaoObj.setPath(parser.getValue(colecaoXml, "col_path"));

                colecaoObj.setPathIcone(parser.getValue(colecaoXml, "COL_PATHICONE"));
                colecaoObj.setTitulo(parser.getValue(colecaoXml, "COL_TITULO"));
                colecaoObj.setTituloIcone(parser.getValue(colecaoXml, "COL_TITULOICONE"));
                colecaoObj.setSubColecao(parser.getValue(colecaoXml, "COL_SUBCOLECAO"));
                colecaoObj.setProximaColecao(parser.getValue(colecaoXml, "COL_PROXCOLECAO"));
                colecaoObj.setSuperColecao(parser.getValue(colecaoXml, "COL_SUPERCOLECAO"));

                this.mColecoes.add(colecaoObj);
            }
        }
    }

    /**
     * Linear search that returns the index of the first product whose code equals the argument, or
     * -1. With duplicate codes, later entries are never found.
     */
    private int encontrarProdutoPorCodigo(String codProduto) {
        for (int i = 0; i < this.mProdutos.size(); i++) {
            if (this.mProdutos.get(i).getCodigo().equals(codProduto)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same first-match linear search over mColecoes, returning -1 when no collection has that
     * code.
     */
    private int encontrarColecaoPorCodigo(String codColecao) {
        for (int i = 0; i < this.mColecoes.size(); i++) {
            if (this.mColecoes.get(i).getCodigo().equals(codColecao)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Links a product to its collection and copies the project fields from one relationship
     * element. An element is skipped unless both its product code and its collection code are
     * found, so this must run after both lists are filled. When a product appears in several
     * elements, the last one read decides its collection and fields.
     */
    private void lerNoProdutosColecao(XMLParser parser, NodeList projeto) {
        for (int i = 0; i < projeto.getLength(); i++) {
            Element projetoXml = (Element) projeto.item(i);
            if (projetoXml != null) {

                int indiceProduto = encontrarProdutoPorCodigo(
                        parser.getValue(projetoXml, "PRO_CODIGO"));
                if (indiceProduto != -1) {
                    Produto produto = this.mProdutos.get(indiceProduto);

                    int indiceColecao = encontrarColecaoPorCodigo(
                            parser.getValue(projetoXml, "COL_CODIGO"));
                    if (indiceColecao != -1) {
                        produto.setColecao(this.mColecoes.get(indiceColecao));

                        produto.setCodigoProjeto(parser.getValue(projetoXml, "PROJ_CODIGO"));
                        produto.setResolucaoX(parser.getValue(projetoXml, "PROJ_RESOLUCAOX"));
                        produto.setResolucaoY(parser.getValue(projetoXml, "PROJ_RESOLUCAOY"));
                        produto.setProjPathIcone(parser.getValue(projetoXml, "PROJ_PATHICONE"));
                        produto.setProjTituloIcone(parser.getValue(projetoXml, "PROJ_TITULOICONE"));
                        produto.setProjAvaliacao(parser.getValue(projetoXml, "PROJ_AVALIA"));

                        this.mProdutos.set(indiceProduto, produto);
                    }
                }
            }
        }
    }

    /**
     * Decides "installed" only by whether a folder exists under CAMINHO_CLASS/arqproj.
     * VISUAL_CLASS_ANDROID uses the product name and VISUAL_CLASS_PLAYER uses the project code. In
     * every other context the result is false.
     */
    private boolean verificarProjetoInstalado(Produto produto) {
        String path = ConstantsClass.CAMINHO_CLASS;
        File pathProjeto;

        switch (this.mContextoLista) {
            case VISUAL_CLASS_ANDROID:
                path += "/" + sCaminhoArquivos + "/" + produto.getNome();
                pathProjeto = new File(path);
                break;
            case VISUAL_CLASS_PLAYER:
                path += "/" + sCaminhoArquivos + "/" + produto.getCodigoProjeto();
                pathProjeto = new File(path);
                break;
            default:
                return false;
        }

        return pathProjeto.exists();
    }

    /**
     * Builds the rows in two passes. The first pass collects indices in filtro; the second turns
     * them into row maps. Only category "5" products that have a collection are considered. The
     * optional filters require a matching collection title, or an exact match of the resolution
     * strings. In collections flagged as resolution-specific, one product per collection title is
     * kept: the one with the lower coefficient. On a tie, the product seen first stays.
     */
    private void mapearProjetos(boolean limitarAUmaColecao, String colecaoFiltro,
                                boolean limitarPorResolucao, String resolucaoX, String resolucaoY) {
        ArrayList<Integer> filtro = new ArrayList<>();
        this.mConteudoLista = new ArrayList<>();
        this.mTabelaListaProdutos = new SparseIntArray();

        for (int i = 0; i < this.mProdutos.size(); i++) {
            Produto produto = this.mProdutos.get(i);
            // Products that never got a collection from the relationship file are left out here.
            // getColecao() is dereferenced in every branch below.
            if (produto.getCategoria().equals("5") && produto.getColecao() != null) {
                boolean adicionarProduto = false;
                if (limitarAUmaColecao) {
                    if (produto.getColecao().getTitulo().equals(colecaoFiltro)) {
                        if (limitarPorResolucao) {
                            if (produto.getResolucaoX() != null
                                    && produto.getResolucaoX().equals(resolucaoX)
                                    && produto.getResolucaoY() != null
                                    && produto.getResolucaoY().equals(resolucaoY)) {
                                // Coefficient selection, worked on a 1280x800 screen. Product B at
                                // 1024x768 gets 0.2*0.8 + (32/768)*0.2 ≈ 0.208, and product A at
                                // 1280x800 gets 0. If B is kept first, A's lower value removes B
                                // from filtro and A is added. If A is first, B finds A's 0 not
                                // greater than 0.208, so B is not added.
                                if (produto.getColecao().isEspecificoResolucao()) {
                                    produto.setCoeficienteResolucao(
                                            calcularCoeficienteResolucao(produto.getResolucaoX(),
                                                    produto.getResolucaoY()));

                                    String nomeColecaoAtual = produto.getColecao().getTitulo();
                                    adicionarProduto = true;
                                    for (int j = 0; j < filtro.size(); j++) {
                                        Produto outroProjeto = this.mProdutos.get(filtro.get(j));
                                        Colecao colecao = outroProjeto.getColecao();
                                        if (colecao.getTitulo().equals(nomeColecaoAtual)) {
                                            if (outroProjeto.getCoeficienteResolucao()
                                                    > produto.getCoeficienteResolucao()) {
                                                filtro.remove(j);
                                            } else {
                                                adicionarProduto = false;
                                            }
                                        }
                                    }
                                } else {
                                    adicionarProduto = true;
                                }
                            }
                        } else {
                            adicionarProduto = true;
                        }
                    }
                } else {
                    // Without the collection filter, the same resolution check and per-collection
                    // selection apply to every collection title at once.
                    if (limitarPorResolucao) {
                        if (produto.getResolucaoX() != null
                                && produto.getResolucaoX().equals(resolucaoX)
                                && produto.getResolucaoY() != null
                                && produto.getResolucaoY().equals(resolucaoY)) {
                            if (produto.getColecao().isEspecificoResolucao()) {
                                produto.setCoeficienteResolucao(
                                        calcularCoeficienteResolucao(produto.getResolucaoX(),
                                                produto.getResolucaoY()));

                                String nomeColecaoAtual = produto.getColecao().getTitulo();
                                adicionarProduto = true;
                                for (int j = 0; j < filtro.size(); j++) {
                                    Produto outroProjeto = this.mProdutos.get(filtro.get(j));
                                    Colecao colecao = outroProjeto.getColecao();
                                    if (colecao.getTitulo().equals(nomeColecaoAtual)) {
                                        if (outroProjeto.getCoeficienteResolucao()
                                                > produto.getCoeficienteResolucao()) {
                                            filtro.remove(j);
                                        } else {
                                            adicionarProduto = false;
                                        }
                                    }
                                }
                            } else {
                                adicionarProduto = true;
                            }
                        }
                    } else {
                        // With no filter at all, every resolution-specific collection still keeps
                        // only its closest project. The coefficient comes from the product's own
                        // resolution strings; a missing or bad value gives 1.
                        if (produto.getColecao().isEspecificoResolucao()) {
                            produto.setCoeficienteResolucao(
                                    calcularCoeficienteResolucao(produto.getResolucaoX(),
                                            produto.getResolucaoY()));

                            String nomeColecaoAtual = produto.getColecao().getTitulo();
                            adicionarProduto = true;
                            for (int j = 0; j < filtro.size(); j++) {
                                Produto outroProjeto = this.mProdutos.get(filtro.get(j));
                                Colecao colecao = outroProjeto.getColecao();
                                if (colecao.getTitulo().equals(nomeColecaoAtual)) {
                                    if (outroProjeto.getCoeficienteResolucao()
                                            > produto.getCoeficienteResolucao()) {
                                        filtro.remove(j);
                                    } else {
                                        adicionarProduto = false;
                                    }
                                }
                            }
                        } else {
                            adicionarProduto = true;
                        }
                    }
                }
                // The index into mProdutos is recorded, not the product. The second pass and the
                // row table both rely on these indices.
                if (adicionarProduto) {
                    filtro.add(i);
                }
            }
        }

        // datainstalacao is "0" when the project folder exists and "-1" otherwise. getView turns
        // these into the installed or install icon.
        for (int i = 0; i < filtro.size(); i++) {
            Produto produto = this.mProdutos.get(filtro.get(i));
            HashMap<String, String> map = new HashMap<>();
            map.put("nome", produto.getNome());
            map.put("link", produto.getLink());
            map.put("produtotamanho", Long.toString(produto.getTamanho()));
            if (verificarProjetoInstalado(produto)) {
                map.put("datainstalacao", "0");
            } else {
                map.put("datainstalacao", "-1");
            }
            // The catalog date and time are joined and reparsed from "yyyy-M-d H:m:s" into "d M
            // yyyy H:m:s". If parsing fails, the raw joined text is shown instead.
            if (produto.getData() != null) {
                String data = produto.getData() + " " + produto.getHora();
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("d M yyyy H:m:s");
                    data = sdf.format(new SimpleDateFormat("yyyy-M-d H:m:s").parse(data));
                } catch (NullPointerException e) { }
                  catch (IllegalArgumentException | ParseException e) {
                    Log.i("Conversão Data", "Formato de data inválido: Mensagem exceção: "
                            + e.getMessage());
                }

                map.put("dataatualizacao", data);
            } else {
                map.put("dataatualizacao", "Desconhecido");
            }
            this.mConteudoLista.add(map);
            // The map was just appended, so lastIndexOf returns its position, size-1, even when an
            // equal map exists earlier. That row is then mapped to the product's index in
            // mProdutos.
            this.mTabelaListaProdutos.append(this.mConteudoLista.lastIndexOf(map), filtro.get(i));
        }
    }

    /**
     * One row per collection, carrying only its title. The row table maps each row position to the
     * same index in mColecoes, so row 3 gives mColecoes.get(3).
     */
    private void mapearColecoes(){
        this.mConteudoLista = new ArrayList<>();
        this.mTabelaListaProdutos = new SparseIntArray();

        for(int i = 0; i < this.mColecoes.size(); i++){
            Colecao colecao = this.mColecoes.get(i);
            HashMap<String, String> map = new HashMap<>();
            map.put("nome", colecao.getTitulo());

            this.mConteudoLista.add(map);
            this.mTabelaListaProdutos.append(this.mConteudoLista.lastIndexOf(map), i);
        }
    }

    /**
     * Both project contexts call mapearProjetos with every filter off; they differ only in how
     * verificarProjetoInstalado names the folder. MENU reuses mMenus directly and leaves
     * mTabelaListaProdutos as it was.
     */
    private void povoarLista(){
        switch (this.mContextoLista){
            case VISUAL_CLASS_ANDROID:
                this.mapearProjetos(false, null, false, null, null);
                break;
            case VISUAL_CLASS_PLAYER:
                this.mapearProjetos(false, null, false, null, null);
                break;
            case MENU:
                this.mConteudoLista = this.mMenus;
                break;
            case COLECOES:
                this.mapearColecoes();
                break;
        }
    }

    /**
     * A new adapter is set each time, so the list re-reads the current mConteudoLista and
     * mTabelaListaProdutos rather than relying on change notifications.
     */
    private void carregarLista(){
        AdaptadorLista adaptador = new AdaptadorLista();
        this.mLista.setAdapter(adaptador);
    }

    /**
     * Sends the customer, product, device data and fixed parameters in one POST and waits for the
     * reply on the calling thread, which is the UI thread when reached from a row click. Quotes
     * and newlines are removed from the reply before it is matched. An empty reply, or one
     * containing "-102" or "-107", shows a toast and returns false. Any other reply registers the
     * device for the item and returns true.
     */
    private boolean verificarNumeroLicencas(String codProduto) {
        String resposta = AndroidNetworking.post(ConstantsClass.URL_SCRIPT_PHP)
            .getResponseOnlyFromNetwork()
            .addBodyParameter("cstore_pes_codigo", this.mCodUsuario)
            .addBodyParameter("cstore_pro_codigo", codProduto)
            .addBodyParameter("cstore_dev_uid", this.mUuid)
            .addBodyParameter("cstore_dev_padrao", "0")
            .addBodyParameter("cstore_dev_display",
                new DisplayMetrics().widthPixels + "x" + new DisplayMetrics().heightPixels)
            .addBodyParameter("cstore_dev_api",
                Integer.toString(Build.VERSION.SDK_INT))
            .addBodyParameter("cstore_dev_fabricante", Build.MANUFACTURER)
            .addBodyParameter("cstore_dev_marca", Build.BRAND)
            .addBodyParameter("cstore_dev_modelo", Build.MODEL)
            .addBodyParameter("cstore_dev_cpu", Build.CPU_ABI)
            .addBodyParameter("cstore_dev_dispositivo", Build.DEVICE)
            .addBodyParameter("cstore_alpha","CSTORE_ALPHA_PLACEHOLDER")
            .addBodyParameter("cstore_theta","CSTORE_THETA_PLACEHOLDER")
            .build()
            .executeForString()
            .getResult();

        resposta = resposta.replace("\"", "");
        resposta = resposta.replace("\n", "");

        if(resposta.isEmpty()) {
            Toast.makeText(this, "Problemas de comunicação com o servidor",
                Toast.LENGTH_LONG).show();
            return false;
        } else if(resposta.contains("-102")) {
            Toast.makeText(this, "Número de licenças esgotado",
                Toast.LENGTH_LONG).show();
            return false;
        } else if(resposta.contains("-107")) {
            Toast.makeText(this,
                "A janela de tempo para instalações/atualizações esgotou-se",
                Toast.LENGTH_LONG).show();
            return false;
        } else {
            // Registra no servidor o dispositivo para o item
            try {
                // The UUID string's bytes are read as an unsigned number and printed in hex,
                // padded to at least 64 digits. A standard 36-character UUID string gives 36
                // bytes, or 72 hex digits, so the padding does not apply in that case.
                JSONObject parametros = new JSONObject("{" +
                    "\"customerId\":" + "\"" + this.mCodUsuario + "\", " +
                    "\"itemId\":" + "\"" + codProduto + "\", " +
                    "\"uuid\":" + "\"" +
                    String.format("%064x", new BigInteger(1, this.mUuid.getBytes()))
                    + "\"" +
                    "}");
                // Any exception from building or sending the registration is only logged. The
                // licence check still returns true and the install goes ahead.
                new PostCustomersDevicesItems(this, parametros);
            } catch (JSONException e) {
                Log.e(this.getLocalClassName(), e.getLocalizedMessage());
            } catch (IOException e) {
                Log.e(this.getLocalClassName(), e.getLocalizedMessage());
            } catch (CertificateException e) {
                Log.e(this.getLocalClassName(), e.getLocalizedMessage());
            } catch (NoSuchAlgorithmException e) {
                Log.e(this.getLocalClassName(), e.getLocalizedMessage());
            } catch (KeyStoreException e) {
                Log.e(this.getLocalClassName(), e.getLocalizedMessage());
            } catch (KeyManagementException e) {
                Log.e(this.getLocalClassName(), e.getLocalizedMessage());
            }
            return true;
        }
    }

    /**
     * posicao is an index into mProdutos, not a list row. The progress dialog is shown only while
     * the blocking licence check runs. The install task starts only after the check passes.
     */
    private void instalarProjeto(int posicao){
        Produto produto = this.mProdutos.get(posicao);

        if(produto.getColecao() == null){
            criarAlertaFatal("Coleção", "O projeto " + produto.getNome() + " não possuí coleção");
        }
        produto.getColecao().getCodigo();

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("Carregando lista de projetos e coleções...");
        dialog.setIndeterminate(true);
        dialog.setMessage("preparando...");
        dialog.show();

        if(this.verificarNumeroLicencas(produto.getCodigo())){
            dialog.dismiss();
            new TarefaInstalarProjeto().execute(produto);
        }else{
            dialog.dismiss();
        }
    }

    /**
     * Gives a distance between the screen and a project resolution: the width difference relative
     * to the project width, weighted 0.8, plus the height difference relative to the project
     * height, weighted 0.2, then made positive. Example: screen 1280x800 against 1024x768 gives
     * 0.25*0.8 + 0.0417*0.2 ≈ 0.208. Because the sum is taken before the sign is removed, a
     * wider-but-shorter difference can partly cancel. A null or non-numeric value returns 1.
     */
    private double calcularCoeficienteResolucao(String resolucaoX, String resolucaoY) {
        double coeficiente;
        double x;
        double y;
        double projetoX;
        double projetoY;
        double diferencaX;
        double diferencaY;

        x = this.mResolucaoX;
        y = this.mResolucaoY;
        try {
            projetoX = Double.parseDouble(resolucaoX);
            projetoY = Double.parseDouble(resolucaoY);
            diferencaX = x - projetoX;
            diferencaY = y - projetoY;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return 1;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 1;
        }

        // Peso dado a largura
        diferencaX /= projetoX;
        diferencaX *= 0.8;

        // Peso dado a altura
        diferencaY /= projetoY;
        diferencaY *= 0.2;

        coeficiente = diferencaX + diferencaY;
        if (coeficiente < 0.0) {
            coeficiente *= -1;
        }

        return coeficiente;
    }

    /**
     * Joins base and name, then checks the result against the base using canonical paths. A
     * separator is added to the base first, so base /a does not accept /ab. For example, the name
     * ../b resolves outside /a/ and throws IOException. On success the joined, non-canonical path
     * is returned.
     */
    private static String caminhoDentroDe(String base, String nome) throws IOException {
        String caminho = base + "/" + nome;
        String pastaBase = new File(base).getCanonicalPath();
        if (!pastaBase.endsWith(File.separator)) {
            pastaBase += File.separator;
        }
        String destino = new File(caminho).getCanonicalPath();
        if (!destino.startsWith(pastaBase)) {
            throw new IOException("Caminho fora da pasta " + base + ": " + nome);
        }
        return caminho;
    }

    private class TarefaCarregarProdutos extends AsyncTask<Void, String, Void> {

        private ProgressDialog dialogoProgresso;

        /**
         * Creates the shared dialog in indeterminate mode and blocks row clicks until
         * onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            progressDialogCreate("Carregando lista de projetos e coleções...",
                "preparando...", true);
            progressDialogShow();

            mMenuBloqueado = true;
        }

        /**
         * Downloads and parses three XML files in order: products, collections, relationships. The
         * relationship pass looks products and collections up by code, so the order must stay.
         * Each file holds groups tagged with a name plus a running number, read until a number has
         * no elements. For example, if produto0 and produto1 exist and produto2 does not, the loop
         * stops after two groups. If the products file cannot be fetched, the other two are not
         * fetched either.
         */
        protected Void doInBackground(Void... paramColecoes) {
            XMLParser parser = new XMLParser();
            // The proxy settings from onCreate are copied into the parser so the XML requests use
            // the same proxy as the zip download.
            if (mProxyAtivo) {
                parser.setAtivarProxy(true);
                parser.setHost(mProxyEndereco);
                parser.setPorta(mProxyPorta);
                parser.setLogin(mProxyUsuario);
                parser.setSenha(mProxySenha);
            }

            Document doc;
            NodeList node;

            // Download dos produtos
            publishProgress("Lendo arquivo de produtos...");
            String xml = parser.getXmlFromUrl(mArquivoXmlProdutos);
            if (xml != null) {
                doc = parser.getDomElement(xml);
                int nodeIndex = 0;

                if (doc != null) {
                    node = doc.getElementsByTagName("produto" + nodeIndex);

                    while (node != null && node.getLength() > 0) {
                        lerNoProduto(parser, node);
                        node = doc.getElementsByTagName("produto" + (++nodeIndex));
                    }
                }

                // Download coleções
                publishProgress("Lendo arquivo de coleções...");
                xml = parser.getXmlFromUrl(mArquivoXmlColecao);
                doc = parser.getDomElement(xml);
                if (doc != null) {
                    nodeIndex = 0;
                    node = doc.getElementsByTagName("colecao" + nodeIndex);

                    while (node != null && node.getLength() > 0) {
                        lerNoColecao(parser, node);
                        node = doc.getElementsByTagName("colecao" + (++nodeIndex));
                    }
                }

                // Download relacionamentos
                publishProgress("Lendo arquivo de relacionamento...");
                xml = parser.getXmlFromUrl(mArquivoXmlProdutosColecao);
                doc = parser.getDomElement(xml);
                if (doc != null) {
                    nodeIndex = 0;
                    node = doc.getElementsByTagName("projeto" + nodeIndex);

                    while (node != null && node.getLength() > 0) {
                        lerNoProdutosColecao(parser, node);
                        node = doc.getElementsByTagName("projeto" + (++nodeIndex));
                    }
                }
            }

            return null;
        }

        /**
         * Shows the stage text only while the shared dialog is visible.
         */
        @Override
        protected void onProgressUpdate(String... mensagens){
            if(mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(mensagens[0]);
            }
        }

        /**
         * Switches to the player context, so the full project list is shown rather than the menu,
         * and rebuilds the rows from the loaded catalog.
         */
        @Override
        protected void onPostExecute(Void param){
            // Protege contra estouro quando a aplicação não possui mais activity
            // (crashes like WindowManager$BadTokenException will be invoked)
            if (isFinishing()) { return; }

            progressDialogDismiss();

            mMenuBloqueado = false;
            mContextoLista = ContextoLista.VISUAL_CLASS_PLAYER;
            povoarLista();
            carregarLista();
        }
    }

    /**
     * Installs one Produto in these steps: download its zip into PATH_ZIP, unzip it under
     * CAMINHO_CLASS, rewrite the screen files, copy the loose files into the project folder,
     * rewrite the project XML, and write the collection file. Cancellation or an IOException ends
     * in onCancelled. A normal end reaches onPostExecute, which removes the zip and the unpacked
     * copy.
     */
    private class TarefaInstalarProjeto extends AsyncTask<Object, Integer, Void> {

        private AlertDialog.Builder dialogoAlerta;

        private ProgressDialog dialogoProgresso;

        private File arqZip;

        private String operacao;

        private Colecao colecao;

        private Colecao superColecao;

        private Produto projeto;

        private Proxy proxy;

        private boolean mensagemIconePadrao = false;

        /**
         * Locks row clicks and replaces the shared dialog with a determinate one for the download.
         */
        @Override
        protected void onPreExecute() {
            mMenuBloqueado = true;
            mProgressoAtual = 0;

            criarDialogoProgresso();
        }

        @Override
        protected Void doInBackground(Object... Colecoes) {
            // Pause and cancel flags are cleared at each start, so a request made during an
            // earlier download does not carry over.
            mPausarDownload = false;
            mCancelarDownload = false;
            mDownloadCancelavel = true;

            projeto = (Produto) Colecoes[0];
            InputStream is = null;
            OutputStream os = null;

            try {
                // The zip file name comes from the download link, and caminhoDentroDe throws if it
                // would resolve outside PATH_ZIP.
                arqZip = new File(caminhoDentroDe(ConstantsClass.PATH_ZIP,
                    Utils.getNome(projeto.getLink())));
                if (mProxyAtivo) {
                    proxy = new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(mProxyEndereco, mProxyPorta));
                    if ((mProxyUsuario != null) && !mProxyUsuario.isEmpty()) {
                        // Authenticator.setDefault is process-wide, so these proxy credentials
                        // answer every later authentication request in the app, not only this
                        // download.
                        Authenticator.setDefault(new Authenticator() {
                            @Override
                            public PasswordAuthentication getPasswordAuthentication() {
                                return (new PasswordAuthentication(
                                    mProxyUsuario, mProxySenha.toCharArray()));
                            }
                        });
                    }
                } else {
                    proxy = null;
                }

                long inicioDownload = new Date().getTime();
                operacao = "Download do projeto - baixando ";
                // The zip folder is created first, and a leftover zip with the same name is
                // deleted so the stream writes a fresh file.
                File f = new File(ConstantsClass.PATH_ZIP);
                f.mkdirs();

                if (arqZip.exists()) {
                    arqZip.delete();
                }

                URL url = new URL(projeto.getLink());
                URLConnection conexao;
                if (mProxyAtivo) {
                    conexao = url.openConnection(proxy);
                } else {
                    conexao = url.openConnection();
                }

                // The catalog size feeds the percentage. A size of 0 or less, including the -1
                // used for unknown sizes, switches the dialog to indeterminate.
                int bytesTotal = Integer.parseInt(String.valueOf(projeto.getTamanho()));

                if (bytesTotal <= 0) {
                    progressDialogSetIndetermined();
                }

                is = conexao.getInputStream();
                os = new BufferedOutputStream(new FileOutputStream(arqZip));

                int progresso = 0;
                int nBytes = 0;
                byte[] buffer = new byte[1024];
                int lidos = is.read(buffer);

                // Copies in 1 KiB blocks. The percentage is bytes*100/1024/size, so the size is
                // treated as KiB. Example: size 2048 with 1048576 bytes read gives 50, and 1024
                // KiB is published. The 100L keeps the multiplication in long arithmetic.
                while (lidos != -1) {
                    os.write(buffer, 0, lidos);
                    progresso += lidos;
                    nBytes = 0;
                    if (bytesTotal > 0) {
                        nBytes = (int) (progresso * 100L / 1024 / bytesTotal);
                    }
                    publishProgress(nBytes, progresso / 1024);
                    lidos = is.read(buffer);

                    // Processo pausado
                    if (mPausarDownload) {
                        synchronized (this) {
                            try {
                                this.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Processo interrompido
                    if (mCancelarDownload) {
                        is.close();
                        os.close();

                        long fim = new Date().getTime();

                        Log.d("Download cancelado!", "" + (fim - inicioDownload) + " ms");
                        cancel(true);

                        return null;
                    }
                }

                is.close();
                os.close();

                long fim = new Date().getTime();

                Log.d("Tempo Download do Ícone", "" + (fim - inicioDownload) + " ms");
                inicioDownload = new Date().getTime();

                File f1;
                // The project's own folders, CAMINHO_ARQ_PROJ/<code> and CAMINHO_TELAS/<code>, are
                // checked to stay inside their bases and created before any files are written.
                String arqProjPath = caminhoDentroDe(ConstantsClass.CAMINHO_ARQ_PROJ,
                    this.projeto.getCodigoProjeto());
                f = new File(arqProjPath);
                String playerPath = ConstantsClass.CAMINHO_CLASS;
                String projectPath = ConstantsClass.CAMINHO_PROJETOS;
                String telasPath = caminhoDentroDe(ConstantsClass.CAMINHO_TELAS,
                    this.projeto.getCodigoProjeto());
                f.mkdirs();
                new File(playerPath).mkdirs();
                new File(projectPath).mkdirs();
                new File(telasPath).mkdirs();

                this.operacao = "Preparando para instalar...";
                progressDialogSetIndetermined();
                publishProgress(0);

                // The zip is unpacked next to CAMINHO_CLASS/<code>. Everything below reads from
                // that unpacked copy, and onPostExecute deletes it afterwards.
                f1 = new File(caminhoDentroDe(playerPath, projeto.getCodigoProjeto()));

                Utils.unzip(arqZip, (f1.getParentFile()), f1.getAbsolutePath());

                // The dialog's maximum is the number of screen files, and each
                // publishProgress(i+1) moves the bar one step per rewritten screen.
                File pastaTelas = new File(f1.getAbsolutePath() + "/" + sCaminhoTelas);
                operacao = "Preparando telas...";
                progressDialogSetDetermined();
                mProgressDialog.setMax(pastaTelas.list().length);
                mProgressDialog.setProgress(0);
                publishProgress(0);

                File xmlFile = null;

                for (int i = 0; i < pastaTelas.list().length; i++) {
                    File telas = new File(pastaTelas.getAbsolutePath() + "/" + pastaTelas.list()[i]);

                    // Each screen file is rewritten with the folder's file list and the two target
                    // folders of this project.
                    Utils.replaceStringTelas(telas, pastaTelas.list(), pastaTelas.list(), arqProjPath, telasPath);

                    this.operacao = "Importando tela " + telas.getName();
                    publishProgress((i + 1));
                }

                this.operacao = "Preparando arquivos...";
                mProgressDialog.setMax(f1.list().length);
                mProgressDialog.setProgress(0);
                publishProgress(0);
                // Walks the unpacked root. Files whose lowercase name ends with "xml" are kept as
                // the project file and not copied; with several, the last one listed wins. Other
                // files are copied into arqProjPath. Subfolders, including the screens folder, are
                // skipped.
                for (int i = 0; i < f1.list().length; i++) {
                    File arquivos = new File(f1.getAbsolutePath() + "/" + f1.list()[i]);

                    if (arquivos.isFile()) {

                        if (arquivos.getName().toLowerCase().endsWith("xml")) {
                            this.operacao = "Ignorando arquivo de projeto";
                            publishProgress((i + 1));
                            xmlFile = arquivos;
                        } else {
                            this.operacao = "Copiando arquivos " + arquivos.getName();
                            publishProgress((i + 1));

                            InputStream ip = new FileInputStream(arquivos);
                            Utils.copiaArquivo(ip, arqProjPath + "/" + arquivos.getName());
                        }
                    } else {
                        this.operacao = "Ignorando pasta " + arquivos.getName();
                        publishProgress((i + 1));
                    }
                }

                this.operacao = "Importando o projeto...";
                progressDialogSetIndetermined();
                publishProgress(0);
                // The project XML found above is rewritten last, after the screens and files are
                // in their final folders.
                Utils.replaceStringProjeto(xmlFile, pastaTelas.list(), pastaTelas.list(),
                    projectPath, arqProjPath);

                // Arquivo da coleção, pelo qual a tela inicial do player mostra o projeto
                colecao = projeto.getColecao();
                // The collection's folder and icon and the project's code and icon are copied into
                // store model objects. StoreUtils then writes them, with no parent collection.
                Collection colecaoLoja = new Collection();
                colecaoLoja.setDir(colecao.getPath());
                colecaoLoja.setIcon(colecao.getPathIcone());
                colecaoLoja.setIcon_tittle(colecao.getTituloIcone());
                Project projetoLoja = new Project();
                projetoLoja.setCode(projeto.getCodigoProjeto());
                projetoLoja.setIcon(projeto.getProjPathIcone());
                projetoLoja.setIcon_tittle(projeto.getProjTituloIcone());
                StoreUtils.criarArquivoColecao(colecaoLoja, null, projetoLoja);
            } catch (IOException e) {
                cancel(false);
                Log.w("Download Projeto", "Falha no download. Mensagem exceção: "
                    + e.getMessage());
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    Log.i("Download Projeto", "Falha no fechamento dos fluxos. Mensagem exceção: "
                        + e.getMessage());
                }
            }
            return null;
        }

        /**
         * The first value is the bar position. An optional second value is the KiB downloaded,
         * appended to the stage text. For example, 1536 is shown as "1.50 MiB" and 512 as "512
         * KiB". The bar moves only while the dialog is determinate.
         */
        @Override
        protected void onProgressUpdate(Integer... integers) {
            if (mProgressDialog != null) {

                mProgressDialog.show();
                if (integers.length > 1) {
                    float tamanho = ((float) integers[1]) / 1024;
                    if (tamanho >= 1) {
                        mProgressDialog.setMessage(this.operacao + String.format("%.2f", tamanho)
                            + " MiB");
                    }else{
                        mProgressDialog.setMessage(this.operacao + integers[1] + " KiB");
                    }
                } else {
                    mProgressDialog.setMessage(this.operacao);
                }

                if (!mProgressDialog.isIndeterminate())
                    mProgressDialog.setProgress(integers[0]);
            }
        }

        /**
         * Runs after cancel(true) from the user or cancel(false) after an error. It closes the
         * dialog, deletes the zip if one was created, and unlocks row clicks.
         */
        @Override
        protected void onCancelled() {
            progressDialogDismiss();

            if (arqZip != null)
                arqZip.delete();

            Toast.makeText(ProjetosActivity.this, "Instalação cancelada", Toast.LENGTH_LONG).show();
            mMenuBloqueado = false;
        }

        /**
         * Deletes the zip and the unpacked copy under CAMINHO_CLASS, whose contents were already
         * copied out. It then rebuilds the rows so the new project folder shows as installed.
         */
        @Override
        protected void onPostExecute(Void param) {
            mProgressDialog.dismiss();
            mMenuBloqueado = false;
            if (arqZip != null)
                arqZip.delete();
            Utils.limparDiretorio(new File(
                ConstantsClass.CAMINHO_CLASS + "/" + projeto.getCodigoProjeto()));
            Toast.makeText(ProjetosActivity.this, "Instalação finalizada",
                Toast.LENGTH_LONG).show();
            povoarLista();
            carregarLista();
        }

        private void criarDialogoProgresso() {
            progressDialogCreate("Progresso", "preparando...", false);
            progressDialogShow();
        }

    }

    @Override
    public void menuActionSearch(View view) {

    }

    /**
     * Dismissing here keeps a dialog that is still showing from outliving its activity window.
     */
    @Override
    protected void onDestroy() {
        progressDialogDismiss();
        super.onDestroy();
    }

    /**
     * Replaces the shared reference without dismissing any earlier dialog, so callers dismiss
     * first when one is still showing.
     */
    protected void progressDialogCreate(String titulo, String mensagem, boolean inderminado){
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle(titulo);
        mProgressDialog.setMessage(mensagem);
        mProgressDialog.setIndeterminate(inderminado);
    }

    protected void progressDialogShow(){
        if(mProgressDialog != null && !mProgressDialog.isShowing()){
            mProgressDialog.show();
        }
    }

    protected void progressDialogDismiss(){
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    /**
     * Called from doInBackground, so the change is posted to the UI thread. It is skipped when the
     * dialog is not showing.
     */
    protected void progressDialogSetDetermined(){
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.setIndeterminate(false);
                }
            });
        }
    }

    protected void progressDialogSetIndetermined(){
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.setIndeterminate(true);
                }
            });
        }
    }

    /**
     * Reads mConteudoLista and mTabelaListaProdutos from the activity on every call, so it always
     * reflects the last povoarLista. Each row's status button holds all the click behaviour.
     */
    private class AdaptadorLista extends BaseAdapter {
        private LayoutInflater inflater =
                (LayoutInflater) ProjetosActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public AdaptadorLista() { }

        @Override
        public int getCount() {
            return ProjetosActivity.this.mConteudoLista.size();
        }

        @Override
        public Object getItem(int position) {
            // Resolves a row through the row table to the product at that index in mProdutos.
            return mProdutos.get(ProjetosActivity.this.mTabelaListaProdutos.get(position));
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when given one, then fills the name, date, size, status icon and
         * thumbnail from the row map. It attaches a click handler that depends on the current list
         * context.
         */
        @Override
        public View getView(final int posicao, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null)
                view = inflater.inflate(R.layout.row, null);

            TextView nome = (TextView)view.findViewById(R.id.textViewName);
            TextView data = (TextView)view.findViewById(R.id.TextViewOther1);
            TextView tamanho = (TextView)view.findViewById(R.id.textViewOther2);
            ImageButton statusInstalacao = (ImageButton) view.findViewById(R.id.imageViewStatus);

            HashMap<String, String> item = new HashMap<>();
            item = mConteudoLista.get(posicao);

            ImageView imagem = (ImageView) view.findViewById(R.id.imageViewThumbnail);

            // A row shows the update icon when the catalog date of its product is later than the
            // timestamp stored on the last install click. When no timestamp is stored (-1), or the
            // date does not parse, the installed or install icon is used instead.
            boolean atualizado = false;
            if(posicao < ProjetosActivity.this.mProdutos.size()){
                Produto produto = ProjetosActivity.this.mProdutos.get(ProjetosActivity.this.mTabelaListaProdutos.get(posicao));
                String date = produto.getData() + " " + produto.getHora();
                DateFormat format = new SimpleDateFormat("yyyy-M-d H:m:s");
                try {
                    Date parsedDate = format.parse(date);
                    long timestamp = getItemTimestamp(produto.getCodigo());

                    if(timestamp != -1 && parsedDate.after(new Date(timestamp))){
                        atualizado = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (atualizado) {
                statusInstalacao.setImageResource(R.drawable.ic_update);
            } else {
                if (item.get("datainstalacao").equals("0")) {
                    statusInstalacao.setImageResource(R.drawable.ic_installed);
                } else {
                    statusInstalacao.setImageResource(R.drawable.ic_install);
                }
            }

            nome.setText(item.get("nome"));

            if ((item.get("dataatualizacao")) != null) {
                data.setText("Atualizado em: " + item.get("dataatualizacao"));
            } else {
                data.setVisibility(View.INVISIBLE);
            }

            // Sizes under 1024 are shown as KB; larger ones are divided by 1024 and shown as MB.
            // For example, 2048 becomes "(2.00 MB)" and 512 becomes "(512.00 KB)". A missing or
            // blank value hides the field.
            if ((item.get("produtotamanho")) != null
                    && !item.get("produtotamanho").replaceAll("\\s", "").isEmpty()) {
                float myFloat = Float.parseFloat((item.get("produtotamanho")));
                String prefixo;
                if (myFloat < 1024) {
                    prefixo = "KB";
                } else{
                    prefixo = "MB";
                    myFloat = myFloat / 1024;
                }
                tamanho.setText("(" + String.format("%.2f", myFloat) + " " + prefixo + ")");
            } else {
                tamanho.setVisibility(View.INVISIBLE);
            }

            ImageLoader imageLoader = new ImageLoader(ProjetosActivity.this);
            imageLoader.DisplayImage(item.get("thumb_url"), imagem);

            // In the project contexts the click does nothing while a task holds mMenuBloqueado.
            // Otherwise it stores the current time for the item, inserting a row or updating the
            // existing one, before the install starts. In MENU, row 0 opens the project list and
            // row 1 the collections. In COLECOES, any row switches to the full project list.
            statusInstalacao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (mContextoLista) {
                        case VISUAL_CLASS_ANDROID:
                        case VISUAL_CLASS_PLAYER:
                            if (!mMenuBloqueado) {
                                // The row position is turned into the product's index in
                                // mProdutos, which is what instalarProjeto expects.
                                int posicaoProjeto =
                                    ProjetosActivity.this.mTabelaListaProdutos.get(posicao);
                                Produto produto = mProdutos.get(posicaoProjeto);

                                long timestamp = getItemTimestamp(produto.getCodigo());
                                if(timestamp == -1){
                                    Date currentTime = Calendar.getInstance().getTime();
                                    long time = currentTime.getTime();

                                    writeItemTimestamp(produto.getCodigo(), String.valueOf(time));
                                }else{
                                    updateItemTimestamp(produto.getCodigo(),
                                        String.valueOf(new Date().getTime()));
                                }

                                instalarProjeto(posicaoProjeto);
                            }
                            break;
                        case MENU:
                            if (posicao == 0){
                                mContextoLista = ContextoLista.VISUAL_CLASS_ANDROID;
                                povoarLista();
                                carregarLista();
                            } else if (posicao == 1){
                                mContextoLista = ContextoLista.COLECOES;
                                povoarLista();
                                carregarLista();
                            } else {
                                Log.i("Carregamento Menu",
                                    "Menu em posição não mapeada: " + posicao);
                            }
                            break;
                        case COLECOES:
                            mContextoLista = ContextoLista.VISUAL_CLASS_PLAYER;
                            Colecao colecao =
                                mColecoes.get(ProjetosActivity.this.mTabelaListaProdutos.get(posicao));
                            colecao.getCodigo();

                            povoarLista();
                            carregarLista();
                            break;
                    }
                }
            });

            return view;
        }

        /**
         * Returns the stored timestamp for the item, or -1 when there is no row. The finally block
         * closes the cursor on both return paths.
         */
        protected  long getItemTimestamp(String codigoProjeto){
            SQLiteDatabase db = ProjetosActivity.this.mDbHelper.getReadableDatabase();

            String projection[] = {"timestamp"};

            String select = "itemid = ?";
            String args[] = {codigoProjeto};

            Cursor cursor = db.query("item", projection, select, args, null, null, null);

            try {
                if(cursor.moveToFirst())
                    return cursor.getLong(0);
                else
                    return -1;
            } finally {
                cursor.close();
            }
        }

        /**
         * Inserts a new row and returns its row id, or -1 if the insert fails. Callers use this
         * only when getItemTimestamp returned -1.
         */
        protected  long writeItemTimestamp(String codigoProjeto, String timestamp){
            SQLiteDatabase db = ProjetosActivity.this.mDbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("itemid", codigoProjeto);
            values.put("timestamp", timestamp);

            return db.insert("item", "", values);
        }

        /**
         * Overwrites the timestamp of every row with this item id and returns the number of rows
         * changed.
         */
        protected  long updateItemTimestamp(String codigoProjeto, String timestamp){
            SQLiteDatabase db = ProjetosActivity.this.mDbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("timestamp", timestamp);

            String condition = "itemid = ?";
            String[] args = {codigoProjeto};

            return db.update("item", values, condition, args);
        }
    }

    /**
     * List modes. Two show projects and differ in how installation folders are named, one shows
     * the two-entry menu, and one shows the collections.
     */
    private enum ContextoLista {
        VISUAL_CLASS_ANDROID,
        VISUAL_CLASS_PLAYER,
        MENU,
        COLECOES,
    }
}
