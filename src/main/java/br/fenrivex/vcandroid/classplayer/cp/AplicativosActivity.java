/*
 * Shows a catalog of installable apps read from a server as XML, marks each row as installed,
 * outdated or not installed, and runs install and uninstall flows for them. onCreate checks the
 * local registry file against the device id, reads optional proxy settings, then calls
 * listarProdutos, which turns numbered produto elements into row maps through lerNodes while
 * filling listProduto and listLink. Tapping a row's status icon stores a click timestamp in SQLite
 * and asks for confirmation; a long press offers removal through the system delete screen. After
 * either choice a background thread polls the package's data directory until its state flips, then
 * updates the registry XML and the row icon. The adapter rows, listProduto and listLink share one
 * position index, and instalando with threadInstalacao lets only one polling thread run at a time.
 */
package br.fenrivex.vcandroid.classplayer.cp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.R;
import br.fenrivex.vcandroid.classplayer.db.StoreContract;
import br.fenrivex.vcandroid.classplayer.model.Produto;
import br.fenrivex.vcandroid.classplayer.model.Registros;
import br.fenrivex.vcandroid.classplayer.util.ConstantsClass;
import br.fenrivex.vcandroid.classplayer.util.DeviceUuidFactory;
import br.fenrivex.vcandroid.classplayer.util.ImageLoader;
import br.fenrivex.vcandroid.classplayer.util.Utils;
import br.fenrivex.vcandroid.classplayer.util.XMLParser;

import com.androidnetworking.AndroidNetworking;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Activity behind the app catalog screen; it builds on ActivityMenu and turns that class's search
 * action into a no-op.
 */
public class AplicativosActivity extends ActivityMenu {

    ListView list;
    /**
     * Static list address; onCreate sets it from the launch extras, and a successful post after
     * install replaces it with the server's reply.
     */
    static String url = "";
    /**
     * Download source for install() and RegistraTask; both do nothing while it is empty, and
     * install() clears it after a finished download.
     */
    private String link = "";
    String login = "";
    String senha = "";
    /**
     * Polling thread started by verificarInstalado or verificarDesinstalado; a new one interrupts
     * the old one first.
     */
    private Thread threadInstalacao;
    /**
     * Loop flag for the polling thread; clearing it from onResume, onDestroy or the one-hour cap
     * ends the loop at its next check.
     */
    private boolean instalando;
    AdaptadorLista adapter;
    ConnectivityManager conManager;
    Activity context;
    private String uid;
    private String pesCodigo;
    /**
     * Set only when proxy.xml has proxy equal to "1"; http, porta, login and senha are meaningful
     * only while it is true.
     */
    boolean ativarProxy;
    String http;
    int porta;

    /**
     * Download links in the same order as listProduto, so listLink.get(p) belongs to the product
     * at row p.
     */
    List<String> listLink = new ArrayList<String>();
    /**
     * Products behind the rows, added by lerNodes in the same branch that fills the row map, which
     * keeps this list aligned with the adapter.
     */
    List<Produto> listProduto = new ArrayList<Produto>();
    /**
     * Position of the last install confirmed in the dialog, or -1 before any; install() and
     * onDestroy read the product at this index.
     */
    private int posList = -1;

    /**
     * SQLite helper for the "item" table of click timestamps that the adapter reads and writes.
     */
    protected StoreContract.DbHelper mDbHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aplicativos);

        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;

        conManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);

        // Allows all operations on the main thread, which lets listarProdutos fetch and parse the
        // list synchronously from onCreate.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Removes any package file left at PATH_APK by an earlier download.
        apagarAPK();

        DeviceUuidFactory factory = new DeviceUuidFactory(getApplicationContext());
        String uidAtual = factory.getDeviceUuid().toString();


        // The registry check runs only when playerstore.xml exists; without it, pesCodigo and uid
        // come only from the launch extras below.
        File fxml = new File(ConstantsClass.CAMINHO_CLASS + "/playerstore.xml");
        if (fxml.exists()) {
            XMLParser xml = new XMLParser();
            Registros registros = xml.readRegistroXML(ConstantsClass.CAMINHO_CLASS + "/playerstore.xml");

            // A registry whose info is not "emb" must carry this device's uuid; on a mismatch the
            // process is killed at once instead of showing the list.
            if (!registros.getInfo().equals("emb") && !uidAtual.equals(registros.getUid())) {
                Log.e("Caltech Store", "Dados incorretos");
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                // The registry id is upper-cased before it is sent as the person code in later
                // posts.
                pesCodigo = registros.getId().toUpperCase();
                uid = uidAtual;
            }
        }

        XMLParser xml = new XMLParser();
        // The proxy file may be absent, giving null, which leaves the proxy off.
        Registros registros = xml.readRegistroXMLProxy(ConstantsClass.CAMINHO_CLASS + "/proxy.xml");
        if (registros != null && registros.getProxy().equals("1")) {
            ativarProxy = true;
            http = registros.getHttp();
            // The port must be numeric; any other text throws NumberFormatException here and
            // onCreate fails.
            porta = Integer.parseInt(registros.getPorta());
            login = registros.getLogin();
            senha = registros.getSenha();
        } else {
            ativarProxy = false;
        }

        // The list loads only when the activity gets extras, and then the extras' pesCodigo
        // replaces any value read from the registry.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uid = uidAtual;
            pesCodigo = bundle.getString("pesCodigo");
            url = bundle.getString("url");

            // The extra holds a path relative to the server, so an extra "lista.php" gives
            // URL_SERVIDOR + "/lista.php".
            url = ConstantsClass.URL_SERVIDOR + "/" + url;

            listarProdutos();
        }

        // Cria objeto de SQLite
        mDbHelper = new StoreContract.DbHelper(AplicativosActivity.this);

    }


    /**
     * Fetches the catalog XML through the proxy when enabled, builds row maps with lerNodes and
     * binds the list; a null document shows an error dialog and leaves the list unbound.
     */
    private void listarProdutos() {

        ArrayList<HashMap<String, String>> xmllista = new ArrayList<HashMap<String, String>>();
        XMLParser parser = new XMLParser();
        if (ativarProxy) {
            parser.setAtivarProxy(ativarProxy);
            parser.setHost(http);
            parser.setLogin(login);
            parser.setPorta(porta);
            parser.setSenha(senha);
        }
        String xml = parser.getXmlFromUrl(url);
        Document doc = parser.getDomElement(xml);

        if (doc != null) {
            int i = 0;
            // Products are read as elements named produto0, produto1 and so on; the loop stops at
            // the first index with no element, so after produto0 and produto2 only produto0 is
            // read.
            NodeList nl = doc.getElementsByTagName("produto" + i);

            while (nl != null && nl.getLength() > 0) {

                HashMap<String, String> map = lerNodes(parser, nl);
                // lerNodes returns an empty map for filtered-out products; skipping it keeps the
                // row list aligned with listProduto.
                if (map != null && map.size() > 0) {
                    xmllista.add(map);
                }
                i++;
                nl = doc.getElementsByTagName("produto" + i);
            }

            list = (ListView) findViewById(R.id.listAplicativos);

            adapter = new AdaptadorLista(xmllista);
            list.setAdapter(adapter);
            // A long press checks connectivity before offering removal and always returns true, so
            // the press is consumed.
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int posicao, long id) {
                    if (Utils.isOnline(conManager)) {
                        funcaoApagar(parent, posicao);
                    } else {
                        Utils.showMessageDialog(context,
                                "Sem conexão com a internet", true);
                    }
                    return true;
                }
            });
        } else {
            Utils.showMessageDialog(context,
                    "Problemas de comunicação com o servidor", true);
        }
    }

    @Override
    public void menuActionSearch(View view) {
        // Deliberately empty, so the inherited search action does nothing on this screen.
        return;
    }

    /**
     * Starts a thread that waits for the product at posicao to appear installed, then records it
     * and switches the row icon; it also posts the person code, product code and device uid to the
     * PHP script.
     */
    private void verificarInstalado(final View view, final int posicao) {
        // The old thread's loop would see the flag set back to true right away, so the interrupt
        // below is what ends it.
        instalando = false;
        final Long timeStart = System.currentTimeMillis();
        if (threadInstalacao != null && threadInstalacao.isAlive()) {
            threadInstalacao.interrupt();
        }
        instalando = true;
        threadInstalacao = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls produtoInstalado with no pause between checks until the package directory
                // appears, the thread is interrupted, or the flag is cleared.
                while (instalando && !Thread.currentThread().isInterrupted()) {
                    if (produtoInstalado(listProduto.get(posicao))) {
                        instalando = false;
                        // Registry writes and view changes are sent to the UI thread, while the
                        // blocking network post below stays on this worker thread.
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                gravarProdutoNoXML(listProduto.get(posicao));
                                ImageView img_status = (ImageView) view
                                        .findViewById(R.id.imageViewStatus);
                                img_status.setImageResource(R.drawable.ic_installed);
                            }
                        });


                        // BOOT CSTORE
                        String resposta = AndroidNetworking.post(ConstantsClass.URL_SCRIPT_PHP)
                                .getResponseOnlyFromNetwork()
                                .addBodyParameter(
                                        "cstore_pes_codigo",
                                        pesCodigo)
                                .addBodyParameter(
                                        "cstore_pro_codigo",
                                        listProduto.get(posicao)
                                                .getCodigo())
                                .addBodyParameter(
                                        "cstore_dev_uid",
                                        uid)
                                .addBodyParameter(
                                        "cstore_alpha",
                                        "CSTORE_ALPHA_PLACEHOLDER")
                                .addBodyParameter(
                                        "cstore_theta",
                                        "@BoOT@").build()
                                .executeForString().getResult();
                        // A reply such as "\"path\"\n" is stripped of quotes and newlines to path
                        // and then replaces the static url.
                        if (resposta != null) {
                            url = resposta.replace("\"", "").replace("\n", "");
                            Log.i("PHP - boot", url);
                        }
                    }


                    // toHours truncates, so hours equals 1 from minute 60 through minute 119, and
                    // the loop, checking all the time, stops soon after the first hour.
                    Long elapsedTime = System.currentTimeMillis() - timeStart;
                    long hours = TimeUnit.MILLISECONDS.toHours(elapsedTime);
                    if (hours == 1) {
                        instalando = false;
                    }
                }
            }
        });
        threadInstalacao.start();
    }

    /**
     * Mirror of verificarInstalado: waits for the package directory to vanish, then drops the
     * product from the registry, calls the uninstall request and resets the icon.
     */
    private void verificarDesinstalado(final AdapterView<?> listView,
                                       final int posicao) {
        instalando = false;
        final Long timeStart = System.currentTimeMillis();
        if (threadInstalacao != null && threadInstalacao.isAlive()) {
            threadInstalacao.interrupt();
        }
        instalando = true;
        threadInstalacao = new Thread(new Runnable() {

            @Override
            public void run() {
                while (instalando && !Thread.currentThread().isInterrupted()) {
                    if (!produtoInstalado(listProduto.get(posicao))) {
                        instalando = false;
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                removeProdutoXML(listProduto.get(posicao)
                                        .getCodigo());

                                // Desinstalar CSTORE
                                requestPHPDesinstalar(listProduto.get(posicao)
                                        .getCodigo());

                                // The adapter view holds only visible rows, so the child index is
                                // the list position minus the first visible one; position 12 with
                                // 10 first visible gives child 2.
                                ImageView img_status = (ImageView) listView
                                        .getChildAt(
                                                posicao
                                                        - listView
                                                        .getFirstVisiblePosition())
                                        .findViewById(R.id.imageViewStatus);
                                img_status
                                        .setImageResource(R.drawable.ic_install);
                            }
                        });
                    }

                    Long elapsedTime = System.currentTimeMillis() - timeStart;
                    long hours = TimeUnit.MILLISECONDS.toHours(elapsedTime);
                    if (hours == 1) {
                        instalando = false;
                    }
                }
            }
        });
        threadInstalacao.start();
    }

    /**
     * Stores prod's date in the registry file, updating the entry with the same code or appending
     * a new one with code and date; write failures are only printed.
     */
    private void gravarProdutoNoXML(Produto prod) {

        XMLParser xml = new XMLParser();
        Registros registro = xml
                .readRegistroXML(ConstantsClass.CAMINHO_CLASS
                        + "/playerstore.xml");
        List<Produto> listProd = registro.getListProd();
        int index = produtoExiste(listProd, prod.getCodigo());
        if (index > -1) {
            Produto pro = listProd.get(index);
            pro.setData(prod.getData());
            // Inserting at index moves the old entry to index + 1, and removing that slot puts the
            // list back to its old order and size with the updated entry in place.
            listProd.add(index, pro);
            listProd.remove(index + 1);
        } else {
            Produto pro = new Produto();
            pro.setCodigo(prod.getCodigo());
            pro.setData(prod.getData());
            listProd.add(pro);
        }
        registro.setListProd(listProd);

        try {
            xml.writeRegistroXML(registro);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the registry entry with this code and rewrites the file; a registry with no product
     * list is left untouched.
     */
    private void removeProdutoXML(String codigo) {

        XMLParser xml = new XMLParser();
        Registros registro = xml
                .readRegistroXML(ConstantsClass.CAMINHO_CLASS
                        + "/playerstore.xml");
        List<Produto> listProd = registro.getListProd();
        if (listProd != null) {
            int index = produtoExiste(listProd, codigo);
            if (index > -1) {
                listProd.remove(index);
            }
            registro.setListProd(listProd);

            try {
                xml.writeRegistroXML(registro);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for confirmation, worded by whether the product is already installed; on "Sim" it
     * records posList, calls the download request with the row's code and link, and starts the
     * install watcher.
     */
    private void funcaoInstalar(final View view, final int posicao) {

        final TextView txt_name = (TextView) view.findViewById(R.id.textViewName);
        android.content.DialogInterface.OnClickListener dialogClickListener = new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        posList = posicao;

                        requestPHPDownload(listProduto.get(posicao).getCodigo(), listLink.get(posicao));

                        verificarInstalado(view, posicao);

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        // No button clicked
                        break;
                }
            }
        };
        // Both branches use the same listener, so overwrite and fresh install follow the same path
        // once confirmed.
        if (produtoInstalado(listProduto.get(posicao))) {
            new AlertDialog.Builder(context)
                    .setMessage(
                            "O aplicativo: '"
                                    + txt_name.getText().toString()
                                    + "' já esta instalado."
                                    + "\n\nDeseja sobrescreve-lo?")
                    .setPositiveButton("Sim", dialogClickListener)
                    .setNegativeButton("Não", dialogClickListener).show();
        } else {
            new AlertDialog.Builder(context)
                    .setMessage(
                            "Será instalado o '"
                                    + txt_name.getText().toString()
                                    + "'.\n\nDeseja continuar?")
                    .setPositiveButton("Sim", dialogClickListener)
                    .setNegativeButton("Não", dialogClickListener).show();
        }
    }

    /**
     * Confirms and starts removal of the product at pos; the row view is found by the same offset
     * from the first visible position used in verificarDesinstalado.
     */
    private void funcaoApagar(final AdapterView<?> adapterView, final int pos) {
        TextView txt_name;
        View view = adapterView.getChildAt(pos - adapterView.getFirstVisiblePosition());
        txt_name = (TextView) view.findViewById(R.id.textViewName);

        android.content.DialogInterface.OnClickListener dialogClickListener = new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Opens the system uninstall screen for the package named by the product
                        // path, then watches for the removal, since the screen's result is not
                        // returned here.
                        Intent i = new Intent(Intent.ACTION_DELETE);
                        i.setData(Uri.parse("package:"
                                + listProduto.get(pos)
                                .getPath()));
                        startActivity(i);
                        verificarDesinstalado(adapterView, pos);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        // No button clicked
                        break;
                }
            }
        };


        // Products with code "118" are refused here, before any install check, and get only a
        // message.
        if (listProduto.get(pos).getCodigo().equals("118")) {
            Utils.showMessageDialog(
                    context,
                    "Este aplicativo não pode ser desinstalado pelo Caltech Store.",
                    false);
        } else {
            // Removal is offered only when the data directory exists; otherwise the user is told
            // the app is not installed.
            if (produtoInstalado(listProduto.get(pos))) {
                new AlertDialog.Builder(context)
                        .setMessage(
                                "Tem certeza que você deseja remover o aplicativo: "
                                        + txt_name.getText().toString() + "?")
                        .setPositiveButton("Sim", dialogClickListener)
                        .setNegativeButton("Não", dialogClickListener).show();
            } else {
                Utils.showMessageDialog(context,
                        "Este aplicativo não esta instalado.", false);
            }
        }
    }

    /**
     * Treats a product as installed when /data/data/<path> exists, so path doubles as the package
     * name used by the delete intent.
     */
    private boolean produtoInstalado(Produto prod) {
        File fo = new File("/data/data/" + prod.getPath());
        return fo.exists();
    }

    /**
     * Converts the first element of one produto node into a row map and, for accepted products,
     * adds a matching Produto to listProduto and its link to listLink; rejected products give an
     * empty map.
     */
    private HashMap<String, String> lerNodes(XMLParser parser, NodeList nl) {

        HashMap<String, String> map = new HashMap<String, String>();

        Element e = (Element) nl.item(0);

        // Only codes 161 and 162 pass; everything else returns the empty map at once.
        if (parser.getValue(e, "codigo").equals("161")
                || parser.getValue(e, "codigo").equals("162")) {
            String bkonlyos4 = "6";
            // The second accepted category is 6 from API 11 on and 7 below it; for example, on API
            // 19 category 6 passes and category 7 passes only on a non-tablet.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                bkonlyos4 = "7";
            }
            if ((parser.getValue(e, "categoria").equals("3") || parser
                    .getValue(e, "categoria").equals(bkonlyos4))
                    || (parser.getValue(e, "categoria").equals("7") && !getResources()
                    .getBoolean(R.bool.isTablet))) {
                map.put("nome", parser.getValue(e, "nome"));
                Produto prod = new Produto();
                prod.setCodigo(parser.getValue(e, "codigo"));

                if (parser.getValue(e, "produtotamanho") != null) {
                    // A blank size is kept in the map but not parsed, so only non-blank sizes
                    // reach Produto; getView hides the blank one.
                    if (!parser.getValue(e, "produtotamanho").replaceAll("\\s", "").isEmpty()) {
                        prod.setTamanho(Long.parseLong(parser.getValue(e, "produtotamanho")));
                    }
                    map.put("produtotamanho",
                            parser.getValue(e, "produtotamanho"));
                }

                prod.setPath(parser.getValue(e, "path"));
                Date data;

                // The device install date and time are whitespace-stripped; "0000-00-00" or an
                // empty date means no install time was recorded.
                String datainstalacaoaparelhos = parser
                        .getValue(e, "datainstalacaoaparelhos").replaceAll("\\s", "");
                String horainstalacaoaparelhos = parser
                        .getValue(e, "horainstalacaoaparelhos").replaceAll("\\s", "");
                // The stored install time is turned from yyyy-MM-dd HH:mm:ss into dd/MM/yyyy
                // HH:mm:ss for both the row and the Produto.
                if (!datainstalacaoaparelhos.equals("0000-00-00") && !datainstalacaoaparelhos.isEmpty()) {
                    data = Utils.stringToDate(datainstalacaoaparelhos + " "
                            + horainstalacaoaparelhos, "yyyy-MM-dd HH:mm:ss");

                    map.put("datainstalacaoaparelhos", new SimpleDateFormat(
                            "dd/MM/yyyy HH:mm:ss").format(data));
                    prod.setDataInstalacao(new SimpleDateFormat(
                            "dd/MM/yyyy HH:mm:ss").format(data));
                }

                String datainstalacao = parser.getValue(e, "dataatualizacao");
                String horainstalacao = parser.getValue(e, "horaatualizacao");
                // With a published update time the product gets its date, and datainstalacao is
                // set to "1", "0" or "-1"; getView draws the installed icon only for "0".
                if (!datainstalacao.equals("0000-00-00") && !datainstalacao.isEmpty()) {
                    data = Utils.stringToDate(datainstalacao + " "
                                    + horainstalacao,
                            "yyyy-MM-dd HH:mm:ss");

                    map.put("dataatualizacao", new SimpleDateFormat(
                            "dd/MM/yyyy HH:mm:ss").format(data));
                    prod.setData(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                            .format(data));

                    XMLParser xml = new XMLParser();
                    Registros registro = xml
                            .readRegistroXML(ConstantsClass.CAMINHO_CLASS
                                    + "/playerstore.xml");
                    // The registry lookup decides the status: an entry plus an installed package
                    // compares server times, no entry with the package present gives "1", and no
                    // package gives "-1".
                    List<Produto> listProd = registro.getListProd();
                    int index = produtoExiste(listProd, prod.getCodigo());
                    if (index > -1) {
                        if (produtoInstalado(prod)) {
                            Produto pro = listProd.get(index);

                            // Dropping the dashes turns a yyyy-MM-dd value into an eight-digit
                            // number whose numeric order matches calendar order, so published and
                            // device dates compare as longs.
                            long dtPublicada = Long.parseLong(parser
                                    .getValue(e, "dataatualizacao")
                                    .replace("-", ""));
                            long dtAparelho = Long.parseLong(parser.getValue(e,
                                    "datainstalacaoaparelhos").replace("-", ""));
                            if (dtPublicada == dtAparelho) {
                                // On the same day the times compare the same way, e.g. 14:05:09
                                // becomes 140509, which beats 09:30:00 as 93000, giving "1".
                                long horaPublicada = Long.parseLong(parser
                                        .getValue(e, "horaatualizacao").replace(
                                                ":", ""));
                                long horaAparelho = Long.parseLong(parser
                                        .getValue(e, "horainstalacaoaparelhos")
                                        .replace(":", ""));
                                if (horaPublicada > horaAparelho) {
                                    map.put("datainstalacao", "1");
                                } else {
                                    map.put("datainstalacao", "0");
                                }
                            } else if (dtPublicada > dtAparelho) {
                                map.put("datainstalacao", "1");
                            } else {
                                map.put("datainstalacao", "0");
                            }
                        } else {
                            map.put("datainstalacao", "-1");
                        }
                    } else {
                        if (produtoInstalado(prod)) {
                            map.put("datainstalacao", "1");
                        } else {
                            map.put("datainstalacao", "-1");
                        }

                    }
                } else {
                    // Without a publish date the row gets an empty date text and the Produto an
                    // empty date, which later makes getView's date parse fail.
                    map.put("dataatualizacao", "");
                    prod.setData("");
                }

                // The link is collected only for accepted products, so its index matches the row
                // and the Produto added below.
                String scriptdbautenticacao = parser.getValue(e, "link");
                listLink.add(scriptdbautenticacao);

                listProduto.add(prod);

            }
        }

        return map;
    }

    /**
     * Linear search by code that returns the index of the first match, or -1 when none matches or
     * the list is empty.
     */
    private int produtoExiste(List<Produto> lista, String codigo) {

        boolean exist = false;
        int i;
        for (i = 0; i < lista.size(); i++) {
            if (lista.get(i).getCodigo().equals(codigo)) {
                exist = true;
                break;
            }
        }
        if (exist) {
            return i;
        } else {
            return -1;
        }
    }

    private void requestPHPDownload(String codigo, String link) {
    }

    private void requestPHPDesinstalar(String codigo) {
    }

    /**
     * Downloads link to PATH_APK in 1 KB reads, shows progress in dlDialog, then opens the package
     * installer on the file; any failure is logged and rethrown as a bare Exception.
     */
    public void install(ProgressDialog dlDialog) throws Exception {
        if (link != null && !link.isEmpty()) {
            String destinationFile = ConstantsClass.PATH_APK;

            InputStream is = null;
            OutputStream os = null;

            try {

                Proxy proxy = null;

                // With the proxy on, traffic goes through an HTTP proxy, and when a login exists a
                // process-wide default Authenticator supplies login and senha.
                if (ativarProxy) {
                    // setando os dados do servidor proxy
                    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                            http, porta));
                    if (login != null && !login.isEmpty()) {
                        Authenticator.setDefault(new Authenticator() {
                            public PasswordAuthentication getPasswordAuthentication() {
                                return new PasswordAuthentication(login, senha
                                        .toCharArray());
                            }
                        });
                    }
                }

                URL url = new URL(link);
                URLConnection conn = null;
                if (ativarProxy) {
                    conn = url.openConnection(proxy);
                } else {
                    conn = url.openConnection();
                }

                int total = 0;
                int count = 0;
                String per = "";

                is = conn.getInputStream();

                File dest = new File(destinationFile);
                dest.mkdirs();

                // Apaga o arquivo existente.
                apagarAPK();

                // Cria o fluxo para gravar o arquivo apk
                os = new BufferedOutputStream(new FileOutputStream(
                        destinationFile));

                // Each read of up to 1024 bytes is written out and adds to total before the
                // progress text is rebuilt.
                byte data[] = new byte[1024];

                while ((count = is.read(data)) != -1) {
                    os.write(data, 0, count);
                    total += count;

                    // Progresso em porcentagem quando o tamanho é conhecido, senão em KB
                    if (listProduto.get(posList).getTamanho() != null) {
                        // Long math from left to right treats the size as KB: 2048 bytes of a 4 KB
                        // file gives 2048 / 4 = 512, times 100 = 51200, divided by 1024 = 50 %;
                        // each division truncates.
                        long per2 = total
                                / listProduto.get(posList).getTamanho() * 100
                                / 1024;
                        per = String.valueOf(per2) + " %";

                    } else {
                        // Without a known size, progress shows whole kilobytes received, e.g. 5000
                        // bytes shows 4 KB.
                        long per2 = total / 1024;
                        per = String.valueOf(per2) + " KB";
                    }

                    // The text is copied into a final local so the UI-thread runnable can capture
                    // it while the loop goes on.
                    final String per3 = per;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dlDialog.setMessage(per3);
                        }
                    });

                }

                is.close();
                os.flush();
                os.close();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dlDialog.setTitle("Iniciando");
                    }
                });

                // Clearing link makes later install() and RegistraTask calls do nothing until a
                // new link is set.
                link = "";

                Thread.sleep(200);

                dlDialog.dismiss();

                // The installer gets a file URI with the package MIME type;
                // FLAG_ACTIVITY_CLEAR_TOP is added to the launch.
                Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(new File(destinationFile)),
                                "application/vnd.android.package-archive");
                promptInstall.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(promptInstall);

                // For code "118" the product is recorded in the registry and this activity
                // finishes right after the installer starts.
                if (listProduto.get(posList).getCodigo().equals("118")) {
                    gravarProdutoNoXML(listProduto.get(posList));
                    finish();
                }

            } catch (Exception e) {
                Log.w("Download aplicativo",
                        "Falha no download. Mensagem exceção: " + e.getMessage());
                throw new Exception();
            } finally {
                // Streams are closed again in finally so an exception partway through still
                // releases them; close failures are only logged.
                try {
                    if (is != null) {
                        is.close();
                    }

                    if (os != null) {
                        os.close();
                    }
                } catch (IOException ioe) {
                    Log.i("Download Projeto",
                            "Falha no fechamento dos fluxos. Mensagem exceção: "
                                    + ioe.getMessage());
                }
            }
        }
    }

    /**
     * Runs install() off the UI thread behind a spinner dialog; with an empty link it shows
     * nothing and does nothing.
     */
    private class RegistraTask extends AsyncTask<Object, Integer, Void> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            if (link != null && !link.isEmpty()) {
                dialog = new ProgressDialog(AplicativosActivity.this);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setTitle("Baixando");


                dialog.setMessage("Conectando");
                dialog.show();
            }
        }

        @Override
        protected Void doInBackground(Object... params) {
            if (link != null && !link.isEmpty()) {
                try {
                    install(dialog);

                } catch (Exception e) {
                    // A failed install cancels the task, so onCancelled shows the "cancelled"
                    // toast instead of onPostExecute running.
                    cancel(false);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onCancelled() {
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
            Toast.makeText(AplicativosActivity.this, "Instalação cancelada",
                    Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(Void resultBg) {
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }

    }

    /**
     * Deletes the downloaded package file if present; called on start, before each download, on
     * back, and on destroy.
     */
    private void apagarAPK() {
        File fApk = new File(ConstantsClass.PATH_APK);
        if (fApk.exists()) {
            fApk.delete();
        }
    }

    /**
     * Time in milliseconds of the latest user interaction, set in onUserInteraction.
     */
    long userInteractionTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back deletes the package file and kills the process, so the super call below only runs
        // for other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("Caltech Store", "BACK PRESSED");

            apagarAPK();

            android.os.Process.killProcess(android.os.Process.myPid());

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        Log.i("Caltech Store", "ON STOP");


        super.onStop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onUserInteraction() {
        // Every touch or key press refreshes the interaction time before the default handling.
        userInteractionTime = System.currentTimeMillis();

        super.onUserInteraction();
        Log.i("Caltech Store", "Interação");
    }

    @Override
    public void onResume() {

        // Returning to this screen, for example from the installer or the delete screen, clears
        // the flag so any polling thread ends at its next check.
        if (instalando) {
            instalando = false;
        }

        Log.i("Caltech Store", "ON RESUME");
        super.onResume();
    }

    @Override
    public void onDestroy() {

        // Only acts once an install was confirmed and posList is a valid index into listProduto.
        if (posList > -1 && listProduto.size() > posList) {
            // The file is kept for code "118", whose path finishes the activity right after
            // handing that file to the installer.
            if (!listProduto.get(posList).getCodigo().equals("118")) {
                apagarAPK();
            }

            if (instalando) {
                instalando = false;
            }
        }
        Log.i("Caltech Store", "ON DESTROY");

        super.onDestroy();
    }

    @Override
    public void onPause() {

        Log.i("Caltech Store", "ON PAUSE");
        super.onPause();
    }

    /**
     * Binds each row map to a row layout; the row position also indexes listProduto for date
     * checks and clicks.
     */
    private class AdaptadorLista extends BaseAdapter {

        private ArrayList<HashMap<String, String>> mConteudoLista;
        private LayoutInflater inflater;

        public AdaptadorLista(
                ArrayList<HashMap<String, String>> itens) {
            mConteudoLista = itens;
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() { // define a quantidade de linhas
            return mConteudoLista.size();
        }

        /**
         * No item object is exposed; callers of getItem get null.
         */
        @Override
        public Object getItem(int posicao) { // retorna o item em determinada
            // posição
            return null;
        }

        /**
         * Every row reports id 0.
         */
        @Override
        public long getItemId(int posicao) { // retorna o id do item em
            // determinada posição
            return 0;
        }

        /**
         * Fills a row, reusing a recycled view when given, picks the status icon, shows name, date
         * and size, and sets the icon click that starts installation.
         */
        @Override
        public View getView(final int posicao, View view, ViewGroup parent) {

            if (view == null) {
                view = inflater.inflate(R.layout.row, null);
            }

            TextView txt_name = (TextView) view
                    .findViewById(R.id.textViewName);
            TextView txt_outhers = (TextView) view
                    .findViewById(R.id.TextViewOther1);
            TextView txt_outhers2 = (TextView) view
                    .findViewById(R.id.textViewOther2);

            ImageView img_status = (ImageView) view
                    .findViewById(R.id.imageViewStatus);
            ImageView img_thumb = (ImageView) view
                    .findViewById(R.id.imageViewThumbnail);

            HashMap<String, String> item = mConteudoLista.get(posicao);

            boolean atualizado = false;

            Produto prod = listProduto.get(posicao);

            // Joins the product date and hour and parses them with a lenient-width pattern;
            // parsing stops after the pattern, so extra text is ignored, while an empty date
            // throws and leaves the row not flagged.
            String datainstalacao = prod.getData() + " " + prod.getHora();
            DateFormat simpledata = new SimpleDateFormat(
                    "d/M/yyyy H:m:s");
            try {
                Date newData = simpledata.parse(datainstalacao);
                // A stored click time of -1 means the item was never clicked, so the update icon
                // cannot appear.
                long timestamp = getItemTimestamp(prod.getCodigo());
                if (timestamp != -1) {
                    Date dataInstalada = new Date(timestamp);
                    // A product date later than the last click shows the update icon, which takes
                    // priority over the installed state.
                    if (newData.after(dataInstalada)) {
                        atualizado = true;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (atualizado) {
                img_status.setImageResource(R.drawable.ic_update);
            } else if ("0".equals(item.get("datainstalacao"))) {
                img_status.setImageResource(R.drawable.ic_installed);
            } else {
                img_status.setImageResource(R.drawable.ic_install);
            }

            txt_name.setText(item.get("nome"));
            // A missing update date hides the line, while an empty one still shows the label with
            // nothing after it.
            if (item.get("dataatualizacao") != null) {
                txt_outhers.setText("Atualizado em: "
                        + item.get("dataatualizacao"));
            } else {
                txt_outhers.setVisibility(View.INVISIBLE);
            }

            // Size is read as KB: 800 shows "(800.00 KB)", 2560 becomes 2.5 and shows "(2.50 MB)";
            // the decimal separator follows the default locale.
            if (item.get("produtotamanho") == null || item.get("produtotamanho").replaceAll("\\s", "").isEmpty()) {
                txt_outhers2.setVisibility(View.INVISIBLE);
            } else {
                float valorEdit = Float.parseFloat(item
                        .get("produtotamanho"));
                String sufixo = "KB";
                if (valorEdit < 1024) {
                } else {
                    valorEdit = (valorEdit / 1024);
                    sufixo = "MB";
                }
                txt_outhers2.setText("(" + String.format("%.2f", valorEdit)
                        + " " + sufixo + ")");
            }

            // A new loader is created for each row to fill the thumbnail from the map's thumb_url.
            new ImageLoader(AplicativosActivity.this).DisplayImage(item.get("thumb_url"),
                    img_thumb);

            img_status.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (Utils.isOnline(conManager)) {
                        Produto prod = listProduto.get(posicao);

                        // The click time is stored before the dialog appears, inserted the first
                        // time and updated after that, so it is saved even if the user answers
                        // "Não".
                        if (getItemTimestamp(prod.getCodigo()) == -1) {
                            Calendar cal = Calendar.getInstance();
                            Date data = cal.getTime();
                            long mills = data.getTime();
                            writeItemTimestamp(prod.getCodigo(), String.valueOf(mills));
                        } else {
                            long mills = new Date().getTime();
                            updateItemTimestamp(prod.getCodigo(), String.valueOf(mills));
                        }

                        // The icon's parent is the row, which funcaoInstalar needs for the name
                        // and verificarInstalado for the icon.
                        ViewGroup vwParentRow = (ViewGroup) view.getParent();

                        funcaoInstalar(vwParentRow, posicao);
                    } else {
                        Utils.showMessageDialog(context,
                                "Sem conexão com a internet", true);
                    }
                }
            });

            return view;
        }


        /**
         * Returns the stored milliseconds for itemid from the first matching row, or -1 when none
         * exists.
         */
        protected long getItemTimestamp(String itemid) {
            long timestamp = -1;
            SQLiteDatabase db = mDbHelper.getReadableDatabase();

            // Define uma projeção que especifica quais colunas do banco de
            // dados deverão ser usadas após esta consulta.
            String[] projection = {
                    "timestamp"
            };

            // Sem ordenação
            String sortOrder =
                    null;

            Cursor c = db.query(
                    "item",                // A tabela para consulta
                    projection,            // As colunas para retornar
                    "itemid = ?",          // As colunas para a cláusula WHERE
                    new String[]{itemid},  // Os valores para a cláusula WHERE
                    null,                  // não agrupar as linhas
                    null,                  // não filtrar por grupos de linhas
                    sortOrder              // A ordem de classificação
            );

            if (c.moveToFirst()) {
                timestamp = c.getLong(0);
            }
            // The cursor is closed before returning to release its resources.
            c.close();
            return timestamp;
        }

        /**
         * Inserts a new itemid and timestamp row and returns SQLite's new row id, or -1 when the
         * insert fails.
         */
        protected long writeItemTimestamp(String itemid, String timestamp) {

            SQLiteDatabase db = mDbHelper.getWritableDatabase();

            // Cria um novo mapa de valores, onde nomes de colunas são as chaves
            ContentValues values = new ContentValues();
            values.put("itemid", itemid);
            values.put("timestamp", timestamp);

            // Insere a nova linha, retornando o valor da chave primária da nova linha
            return db.insert(
                    "item",
                    "",
                    values);

        }

        /**
         * Sets the timestamp on rows matching itemid and returns how many rows changed; 0 means
         * none existed.
         */
        protected long updateItemTimestamp(String itemid, String timestamp) {
            SQLiteDatabase db = mDbHelper.getReadableDatabase();

            // Novo valor para uma coluna
            ContentValues values = new ContentValues();
            values.put("timestamp", timestamp);

            // Qual linha atualizar, com base no ID
            String selection = "itemid = ?";
            String[] selectionArgs = {itemid};

            int count = db.update(
                    "item",
                    values,
                    selection,
                    selectionArgs);
            return count;
        }

    }

}
