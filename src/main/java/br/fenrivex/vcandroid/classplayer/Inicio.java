package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Home screen of the player: a grid of the collections, one per colecoes/*.properties file under
 * the app's root folder (written by FrmDefColecao and by the store's StoreUtils, keys pasta,
 * icone, titulo and abreProj), with the options panel BarraOpCol (settings, import/export, delete
 * the geolocation user, info, new collection). A long press edits a collection in FrmDefColecao.
 * A tap on a collection opens FrmVerProjetos with its pasta, titulo
 * and icone. A file with abreProj=1 stands for a single project whose code is pasta: the tap
 * opens projetos/pasta.xml in Apresentacao, through FrmDefIdent first when the project asks for
 * the student's identification. Same layouts as FrmVerProjetos (inicio, window_title, row_grid).
 */
public class Inicio extends Activity {
    static final int PROJETO_DEF_USU = 47;
    /**
     * Key of this screen's row in the config table (bar and background colours, cell sizes), as
     * the collection folder is for FrmVerProjetos.
     */
    static final String CODIGO_CONFIG = "colecoes";

    GridView gridView;
    CustomGridViewColAdapter customGridAdapter;
    ArrayList<ItemColecao> gridArray = new ArrayList<ItemColecao>();
    ImageView iconOpColecao;

    int cor_barra;
    int cor_fundo;
    int largura;
    int altura;
    int esp_largura;
    int esp_altura;
    int qtde_letras;
    BarraOpCol barraopcol;
    RelativeLayout layFundo;
    LinearLayout layBarra;
    Projeto projeto;
    Activity act;

    /**
     * Folder of the single-project collection being opened; Apresentacao receives it as pasta.
     */
    String pastaCol = "";
    FrmDefIdent frmident = null;
    boolean recarrega = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.inicio);

        layFundo = null;
        layBarra = null;
        act = this;
        projeto = (Projeto) getApplication();

        // The player sizes everything as points times xdpi, the screen density (1.5, 2.0, ...).
        // This is the player's first screen, so it sets it for all the others.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        projeto.xdpi = metrics.density;

        // Same defaults as FrmConfiguracoes restores for the collections screen.
        cor_barra = Color.rgb(0, 157, 88);
        cor_fundo = Color.rgb(94, 105, 93);
        largura = Math.round(100 * projeto.xdpi);
        altura = Math.round(110 * projeto.xdpi);
        esp_largura = largura / 2;
        esp_altura = altura / 2;
        qtde_letras = 30;

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
        ImageView iconCol = (ImageView) findViewById(R.id.iconCol);
        iconCol.setImageResource(R.drawable.icon);
        TextView titleText = (TextView) findViewById(R.id.titleCol);
        titleText.setText(R.string.app_name);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        gridView = (GridView) findViewById(R.id.gridView1);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                abreColecao(gridArray.get(position));
            }
        });
        // Toque longo: edita a colecao (icone e titulo) no seu arquivo colecoes/<pasta>.properties
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                recarrega = true;
                startActivity(new Intent(act, FrmDefColecao.class).putExtra("novo", "false").putExtra("codigo", gridArray.get(position).getCodigo() + ".properties"));
                return true;
            }
        });

        layFundo = (RelativeLayout) (findViewById(R.id.inicio));
        layFundo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                escondeOp();
            }
        });

        iconOpColecao = (ImageView) findViewById(R.id.iconOpColecao);
        iconOpColecao.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    iconOpColecao.setBackgroundColor(Color.rgb(114, 194, 223));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    iconOpColecao.setBackgroundColor(0x00000000);

                    if (barraopcol == null) mostraOp();
                    else escondeOp();
                }
                return true;
            }
        });

        carregaEstiloAnt(CODIGO_CONFIG);
        new PreencheColecoesTask().execute();
    }

    /**
     * Loads the saved colours and cell sizes of this screen, if settings were ever saved.
     */
    void carregaEstiloAnt(String codigo) {
        VClassDB db = new VClassDB(this, projeto);
        SQLiteDatabase dbC = db.getWritableDatabase();

        Cursor cursor = dbC.rawQuery("select * from config where codigo = ?", new String[]{codigo});
        if (cursor.moveToFirst()) {
            cor_barra = cursor.getInt(1);
            cor_fundo = cursor.getInt(2);
            largura = cursor.getInt(3);
            altura = cursor.getInt(4);
            esp_largura = cursor.getInt(5);
            esp_altura = cursor.getInt(6);
            qtde_letras = cursor.getInt(7);
        }
        cursor.close();
        dbC.close();
    }

    void carregaEstiloDep() {
        ((LinearLayout) findViewById(R.id.layTitProj)).setBackgroundColor(cor_barra);
        ((LinearLayout) findViewById(R.id.layOp)).setBackgroundColor(cor_barra);
        ((RelativeLayout) findViewById(R.id.fundoCol)).setBackgroundColor(cor_fundo);
    }

    void mostraOp() {
        layBarra = new LinearLayout(this);
        layBarra.setOrientation(LinearLayout.VERTICAL);
        layBarra.setBackgroundResource(R.drawable.borda_barra);
        layBarra.setGravity(5);
        layFundo.addView(layBarra);

        barraopcol = new BarraOpCol(this);
        barraopcol.iniciaProp(layBarra, this);
        barraopcol.bringToFront();

        iconOpColecao.setImageResource(R.drawable.opcoes2);
        iconOpColecao.invalidate();
    }

    void escondeOp() {
        if (layBarra != null) {
            layBarra.removeAllViews();
            layFundo.removeView(layBarra);
            barraopcol = null;
        }
        iconOpColecao.setImageResource(R.drawable.opcoes);
        iconOpColecao.invalidate();
    }

    /**
     * Settings of this screen; onResume rebuilds the screen with them.
     */
    void configuracoesEvento() {
        recarrega = true;
        Intent callConfiguracoes = new Intent(act, FrmConfiguracoes.class);
        Bundle extras = new Bundle();
        extras.putBoolean("colecao", true);
        extras.putString("codigo", CODIGO_CONFIG);
        extras.putInt("cor_barra", cor_barra);
        extras.putInt("cor_fundo", cor_fundo);
        extras.putInt("largura", largura);
        extras.putInt("altura", altura);
        extras.putInt("esp_largura", esp_largura);
        extras.putInt("esp_altura", esp_altura);
        extras.putInt("qtde_letras", qtde_letras);
        callConfiguracoes.putExtras(extras);
        startActivity(callConfiguracoes);
    }

    /**
     * Nova colecao (FrmDefColecao sem extras); onResume refaz a tela com ela.
     */
    void criarEvento() {
        recarrega = true;
        startActivity(new Intent(act, FrmDefColecao.class));
    }

    /**
     * Backup of the database: export it or import a saved one.
     */
    void importaExportaEvento() {
        startActivity(new Intent(act, FrmImportaExportaBanco.class));
    }

    /**
     * Forgets the user and password saved for the geolocation server (usuario_geo, senha_geo),
     * after asking; the next report or upload asks for them again.
     */
    void apagarUsuarioGeo() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
        String usuario_geo = prefs.getString("usuario_geo", "");

        AlertDialog.Builder b = new AlertDialog.Builder(act);
        b.setTitle(getResources().getString(R.string.apagar_usuario) + " " + usuario_geo);
        b.setMessage(R.string.deseja_excluir);
        b.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("usuario_geo");
                editor.remove("senha_geo");
                editor.commit();
                Toast.makeText(act, R.string.usuario_apagado, Toast.LENGTH_LONG).show();
            }
        });
        b.setNegativeButton(R.string.nao, null);
        b.show();
    }

    void infoEvento() {
        mostraInfo(act);
    }

    /**
     * Name and version of the app; the projects grid's panel shows it too.
     */
    static void mostraInfo(Activity act) {
        String versao = "";
        try {
            PackageInfo info = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
            versao = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
        }

        AlertDialog.Builder b = new AlertDialog.Builder(act);
        b.setTitle(R.string.informacoes_min);
        b.setMessage(act.getResources().getString(R.string.app_name) + " " + versao);
        b.setPositiveButton(R.string.ok, null);
        b.show();
    }

    /**
     * A collection opens its projects screen; a single-project entry opens the project itself.
     */
    void abreColecao(ItemColecao item) {
        if (item.getAbreProj()) {
            pastaCol = item.getCodigo();
            String projSel = item.getCodigo() + ".xml";
            if (item.getSolicitaIdent() == 1) {
                // FrmDefIdent calls carregaApresPosIdent once the student is known
                frmident = new FrmDefIdent(act, this, projeto, projSel);
                frmident.show();
            } else {
                carregaProj(projSel);
            }
        } else {
            Intent callVerProjetos = new Intent(act, FrmVerProjetos.class);
            Bundle extras = new Bundle();
            extras.putString("pasta", item.getCodigo());
            extras.putString("titulo", item.getTitle());
            extras.putString("icone", item.getImgStrin());
            callVerProjetos.putExtras(extras);
            startActivity(callVerProjetos);
        }
    }

    void carregaProj(String codigo) {
        projeto.ident_usu = false;
        startActivity(intentApresentacao(codigo));
    }

    /**
     * Opens the project after FrmDefIdent accepted the student code.
     */
    public void carregaApresPosIdent(String codigo) {
        projeto.ident_usu = true;
        startActivity(intentApresentacao(codigo));
    }

    /**
     * Same extras FrmVerProjetos gives Apresentacao: a local project (origem 0) of pastaCol.
     */
    Intent intentApresentacao(String codigo) {
        Intent callApresentacao = new Intent(this, Apresentacao.class);
        Bundle extras = new Bundle();
        extras.putString("pasta", pastaCol);
        extras.putString("codigo", codigo);
        extras.putString("retornaproj", "n");
        extras.putString("origem", "0");
        extras.putInt("tipograva", 0);
        callApresentacao.putExtras(extras);
        return callApresentacao;
    }

    /**
     * Builds the screen again, with the collections and settings as they are now.
     */
    public void reiniciar() {
        finish();
        startActivity(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case PROJETO_DEF_USU:
                // student picked in FrmListaAluno, opened from FrmDefIdent
                if (frmident == null) break;
                Bundle strProps = data.getExtras();
                frmident.edUsu.setText(strProps.getString("codigo"));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (recarrega) {
            recarrega = false;
            reiniciar();
        }
    }

    /**
     * Reads the collection files, in file-name order, into gridArray.
     */
    void preencheColecoes() {
        String raiz = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ;
        File[] arquivos = new File(raiz + "/colecoes").listFiles();
        if (arquivos == null) return;
        Arrays.sort(arquivos);

        for (int i = 0; i < arquivos.length; i++) {
            if (!arquivos[i].isFile() || !arquivos[i].getName().endsWith(".properties")) continue;

            Properties prop = new Properties();
            try {
                FileReader leitor = new FileReader(arquivos[i]);
                try {
                    prop.load(leitor);
                } finally {
                    leitor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            // Both writers name the file after pasta.
            String nomeArq = arquivos[i].getName();
            String pasta = prop.getProperty("pasta", nomeArq.substring(0, nomeArq.length() - ".properties".length())).trim();
            String icone = prop.getProperty("icone", "").trim();
            String titulo = prop.getProperty("titulo", "").trim();
            boolean abreProj = prop.getProperty("abreProj", "0").trim().equals("1");
            if (titulo.equals("")) titulo = pasta;

            byte solicitaident = 0;
            String url_vcnet = "";
            String iconeProj = "";
            if (abreProj) {
                ParseProjetoXmlProp handler = lerProjeto(raiz + "/projetos/" + pasta + ".xml");
                if (handler != null) {
                    solicitaident = handler.projprop.solicitaident;
                    url_vcnet = handler.projprop.url_vcnet;
                    iconeProj = handler.projprop.icon;
                }
            }

            // The store keeps the icon in the collection's vcplayer folder, FrmDefColecao in the
            // root folder; a single project may also have its own icon.
            Bitmap bitmap = null;
            if (!icone.equals("")) {
                File fIcone = new File(raiz + "/vcplayer/" + pasta + "/" + icone);
                if (!fIcone.exists()) fIcone = new File(raiz + "/" + icone);
                if (fIcone.exists()) bitmap = BitmapFactory.decodeFile(fIcone.getAbsolutePath());
            }
            if (bitmap == null && !iconeProj.trim().equals("") && new File(iconeProj.trim()).exists())
                bitmap = BitmapFactory.decodeFile(iconeProj.trim());
            if (bitmap == null)
                bitmap = BitmapFactory.decodeResource(getResources(), abreProj ? R.drawable.projclass : R.drawable.pasta);

            gridArray.add(new ItemColecao(bitmap, icone, titulo, pasta, abreProj, solicitaident, url_vcnet));
        }
    }

    /**
     * Reads only the project properties of a project file, as FrmVerProjetos does; null when the
     * file is missing or is not a project.
     */
    ParseProjetoXmlProp lerProjeto(String arquivo) {
        ParseProjetoXmlProp handler = null;
        try {
            InputStream in_s = new FileInputStream(arquivo);
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                handler = new ParseProjetoXmlProp(new LerXmlProp());
                projeto.projAtu.projProp.zeraStrProp();
                xr.setContentHandler(handler);
                handler.verificaProjeto = true;
                handler.lerSoProp = true;
                xr.parse(new InputSource(in_s));
            } finally {
                in_s.close();
            }
            if (handler.projprop.codigo.compareTo("") == 0) handler = null;
        } catch (Exception e) {
            e.printStackTrace();
            handler = null;
        }
        return handler;
    }

    void preencheGrid() {
        customGridAdapter = new CustomGridViewColAdapter(this, R.layout.row_grid, gridArray, altura, largura, qtde_letras);
        gridView.setColumnWidth(largura);
        gridView.setAdapter(customGridAdapter);
    }

    private class PreencheColecoesTask extends AsyncTask<Object, Integer, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(act);
            dialog.setMessage(act.getResources().getString(R.string.aguarde));
            dialog.show();
        }

        protected Void doInBackground(Object... pm) {
            preencheColecoes();
            return null;
        }

        protected void onPostExecute(Void result) {
            preencheGrid();
            carregaEstiloDep();

            dialog.dismiss();
        }
    }
}
