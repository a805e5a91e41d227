/*
 * Shows a screen where the user edits the geolocation filters of a map report, using the filter,
 * index and index-list vectors of the FrmRelatorioMapa activity held by the application object.
 * Setup runs 50 ms after creation: it sizes the list area to the screen, restores saved values
 * from the backup table, binds the adapter and then checks for a missing database file. Before the
 * state is saved, the adapter's current names and values are written to that backup table, so the
 * next delayed setup can restore them. The buttons send the filters back through act.recebeFiltro
 * and finish, rebuild an empty list, or just close.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import br.fenrivex.vcandroid.classplayer.entidades.BackupValores;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.util.BancoGeo;
import br.fenrivex.vcandroid.classplayer.util.ClassesTabelas;
import br.fenrivex.vcandroid.classplayer.util.Filtro;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.util.Vector;

public class FrmFiltroGeolocalizacao extends Activity {

    /**
     * Holds this activity so that anonymous listeners and the delayed Runnable can reach it, since
     * "this" inside them means the inner object.
     */
    private Activity dialog;
    /**
     * Last view passed to setTexto; esconderTeclado uses its window token, and it stays null until
     * setTexto is called.
     */
    private View viewOri;
    private ListView lvParametros;
    private FrmFiltroGeolocalizacaoAdapter adapter;
    /**
     * Supplies the three vectors at creation and receives the result through recebeFiltro; the
     * cast assumes the application's current activity is a FrmRelatorioMapa.
     */
    private FrmRelatorioMapa act;
    /**
     * Passed to every adapter built here; it becomes true only in the delayed setup, so the Limpar
     * button sees false if pressed earlier.
     */
    private boolean retrato;

    private String codigo_aula, identificador;
    private Vector<Filtro> vetFiltro;
    private Vector<ParametrosIndice> vetIndice;
    private Vector<ParametrosIndiceLista> vetIndiceLista;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.filtro_geolocalizacao);

        dialog = this;

        viewOri = null;

        // The application object carries the calling activity, so no data about the filters
        // travels in the Intent apart from the two strings read next.
        act = ((FrmRelatorioMapa) ((Projeto) getApplication()).activity);

        codigo_aula = getIntent().getStringExtra("codigo_aula");
        identificador = getIntent().getStringExtra("identificador");

        // These references may later be replaced by the adapter's list or by a new empty Vector,
        // so act is only updated through recebeFiltro.
        vetFiltro = act.getVetFiltro();
        vetIndice = act.getVetIndice();
        vetIndiceLista = act.getVetIndiceLista();

        retrato = false;

        instanciaObjs();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // gravar valores na tabela de backupValores
        if (adapter != null) {
            // Taken from the adapter so that values edited in the list rows are the ones saved.
            vetFiltro = adapter.getVetFiltro();

            VClassDB db = new VClassDB(act);

            Vector<BackupValores> vetBkpValores = new Vector<BackupValores>();

            for (int i = 0; i < vetFiltro.size(); i++) {
                Filtro filtro = vetFiltro.elementAt(i);

                // Each filter becomes one key/value pair keyed by its name, which is the key the
                // delayed setup later matches on.
                BackupValores bkpValor = new BackupValores();
                bkpValor.setChave(filtro.getNome());
                bkpValor.setValor(filtro.getValor());

                vetBkpValores.add(bkpValor);
            }

            db.gravarBackupValores(vetBkpValores);

            db.close();
        }
    }

    /**
     * Does nothing until setTexto has registered a view.
     */
    public void esconderTeclado() {
        if (viewOri != null) {
            InputMethodManager imm = (InputMethodManager) act
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewOri.getWindowToken(), 0);
        }
    }

    private OnClickListener btnLimparOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the delayed setup, no filters are built from the indexes here and no backup
            // values are applied, so the adapter receives an empty filter list.
            vetFiltro = new Vector<Filtro>();

            VClassDB db = new VClassDB(act);
            boolean possui_ident = db.possuiIdentificador(codigo_aula, identificador);
            db.close();

            adapter = new FrmFiltroGeolocalizacaoAdapter(dialog, codigo_aula, identificador,
                    possui_ident, retrato, vetFiltro, vetIndice, vetIndiceLista);
            lvParametros.setAdapter(adapter);
        }
    };

    private OnClickListener btnMarcaTodosOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends an empty filter vector with the first flag set to true, then closes without
            // reading the adapter.
            act.recebeFiltro(new Vector<Filtro>(), true, false);

            dialog.finish();
        }
    };

    private OnClickListener btnCancelarOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.finish();
        }
    };

    private OnClickListener btnOkOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads back the adapter's list so that edits made in the rows are what act receives.
            vetFiltro = adapter.getVetFiltro();

            act.recebeFiltro(vetFiltro, false, false);

            dialog.finish();
        }
    };

    private void instanciaObjs() {
        ((Button) findViewById(R.id.btnLimpar)).setOnClickListener(btnLimparOnClickListener);
        ((Button) findViewById(R.id.btnMarcaTodos)).setOnClickListener(btnMarcaTodosOnClickListener);
        ((Button) findViewById(R.id.btnCancelar)).setOnClickListener(btnCancelarOnClickListener);
        ((Button) findViewById(R.id.btnOk)).setOnClickListener(btnOkOnClickListener);

        this.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        lvParametros = (ListView) findViewById(R.id.lvParametros);

        // The 50 ms delay lets the first layout pass finish, so getHeight on the title and the
        // button bar returns measured sizes instead of 0.
        lvParametros.postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                dialog.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // calcular tamanho da tela para preencher completamente
                LinearLayout llTitulo = (LinearLayout) findViewById(R.id.llTitulo);
                LinearLayout llListView = (LinearLayout) findViewById(R.id.llListView);
                HorizontalScrollView hsvBotoes = (HorizontalScrollView) findViewById(R.id.hsvBotoes);

                int altura;
                // The (int) cast applies to xdpi alone, before the multiplication by 25; for
                // example heightPixels 1920, button bar 150, title 100 and xdpi 2 give 1920 − (150
                // + 100 + 50) = 1620 pixels for the list.
                altura = metrics.heightPixels - (hsvBotoes.getHeight() + llTitulo.getHeight()
                        + (int) ((Projeto) getApplication()).xdpi * 25);

                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, altura);
                llListView.setLayoutParams(params);

                VClassDB db = new VClassDB(dialog);
                boolean possui_ident = db.possuiIdentificador(codigo_aula, identificador);
                Vector<BackupValores> vetBkpValores = db.getBackupValores();
                db.close();

                try {
                    // With no backup rows the filters taken from act are used exactly as received.
                    if (vetBkpValores.size() > 0) { // carregar valores do
                        // backupValores na lista
                        if (vetFiltro.size() == 0) { // lista de filtros vazia: montar a partir dos indices
                            vetFiltro = new Vector<Filtro>();

                            Filtro filtro = new Filtro(codigo_aula, identificador, "", "", 0, "", "",
                                    "", 2);
                            vetFiltro.add(filtro);

                            if (possui_ident) {
                                filtro = new Filtro(codigo_aula, identificador, "", "", 0, "", "",
                                        "", 3); // identificador
                                vetFiltro.add(filtro);
                            }

                            for (int i = 0; i < vetIndice.size(); i++) {
                                if (vetIndice.elementAt(i).getTipo() != 9
                                        && vetIndice.elementAt(i).getTipo() != 8
                                        && vetIndice.elementAt(i).getTipo() != 7
                                        && vetIndice.elementAt(i).getTipo() != 6) // ignorar tipos 6 a 9
                                {
                                    filtro = new Filtro();
                                    filtro.setCodigo_aula(codigo_aula);
                                    filtro.setIdentificador(identificador);
                                    filtro.setNome(vetIndice.elementAt(i).getNome());
                                    if (vetIndice.elementAt(i).getTitulo().isEmpty()) {
                                        filtro.setTitulo(vetIndice.elementAt(i).getNome());
                                    } else {
                                        filtro.setTitulo(vetIndice.elementAt(i).getTitulo());
                                    }
                                    filtro.setTipo(vetIndice.elementAt(i).getTipo());
                                    filtro.setTipo_filtro(0);
                                    filtro.setTipo_inteiro(vetIndice.elementAt(i).getTipo_inteiro());

                                    vetFiltro.add(filtro);
                                }
                            }

                            for (int i = 0; i < vetIndiceLista.size(); i++) {
                                if (vetIndiceLista.elementAt(i).getTipo() != 9
                                        && vetIndiceLista.elementAt(i).getTipo() != 8
                                        && vetIndiceLista.elementAt(i).getTipo() != 7
                                        && vetIndiceLista.elementAt(i).getTipo() != 6) // ignorar tipos 6 a 9
                                {
                                    filtro = new Filtro();
                                    filtro.setCodigo_aula(codigo_aula);
                                    filtro.setIdentificador(identificador);
                                    filtro.setNome(vetIndiceLista.elementAt(i).getNome());
                                    filtro.setNome_indice(vetIndiceLista.elementAt(i)
                                            .getNome_indice());
                                    if (vetIndiceLista.elementAt(i).getTitulo().isEmpty()) {
                                        filtro.setTitulo(vetIndiceLista.elementAt(i).getNome());
                                    } else {
                                        filtro.setTitulo(vetIndiceLista.elementAt(i).getTitulo());
                                    }
                                    filtro.setTipo(vetIndiceLista.elementAt(i).getTipo());
                                    filtro.setTipo_filtro(1);
                                    filtro.setTipo_inteiro(vetIndiceLista.elementAt(i)
                                            .getTipo_inteiro());

                                    vetFiltro.add(filtro);
                                }
                            }
                        }

                        // Each backup row is removed once it has been used, so it fills at most
                        // one filter; with two filters of the same name, the second only gets a
                        // value from a second row with that key.
                        for (int i = 0; i < vetFiltro.size(); i++) {
                            for (int j = 0; j < vetBkpValores.size(); j++) {
                                if (vetFiltro.elementAt(i).getNome()
                                        .equals(vetBkpValores.elementAt(j).getChave())) {
                                    vetFiltro.elementAt(i).setValor(vetBkpValores
                                            .elementAt(j).getValor());
                                    vetBkpValores.remove(j); // remover o valor salvo
                                    // Setting j to the size stops the inner loop after the first
                                    // match, which also avoids skipping an element after the
                                    // removal.
                                    j = vetBkpValores.size(); // sair do loop
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // retrato is only ever raised here; onCreate is the only place it is set to false.
                if (dialog.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    retrato = true;
                }

                adapter = new FrmFiltroGeolocalizacaoAdapter(dialog, codigo_aula, identificador,
                        possui_ident, retrato, vetFiltro, vetIndice, vetIndiceLista);
                lvParametros.setAdapter(adapter);

                // Runs only after the adapter is bound, so a download result can reach
                // recebeBancoDados with a list in place.
                verificaBaixarBancoDados();
            }
        }, 50);
    }

    /**
     * Forwards a downloaded database only to a row currently on screen; with rows 3 to 8 visible,
     * a result for position 10 is dropped.
     */
    public void recebeBancoDados(int posicao, String path, String codigo_banco) {
        if (adapter != null) {
            if (posicao >= lvParametros.getFirstVisiblePosition()
                    && posicao <= lvParametros.getLastVisiblePosition()) {
                adapter.recebeBancoDados(posicao, path, codigo_banco);
            }
        }
    }

    public void setTexto(View v) {
        viewOri = v;
    }

    /**
     * Looks up the lesson's relationship, then the database named by it; db is closed on both
     * branches before any dialog is shown.
     */
    private void verificaBaixarBancoDados() {
        // verificar se tem banco de dados para baixar
        VClassDB db = new VClassDB(dialog);

        ClassesTabelas oRel = db.getRelacionamentos(codigo_aula, identificador);
        if (oRel != null) {
            final ClassesTabelas bd = db.getBancoDados(oRel.relacionamentoBan_nome(), codigo_aula);
            db.close();

            // A download is offered only when both the URL and the name are non-empty.
            if (bd != null && !bd.bancoDadosBan_url().equals("")
                    && !bd.bancoDadosBan_nome().equals("")) {
                // The local path is external storage / CAMINHO_RAIZ / arquivos / name plus ".db";
                // a name that already ends in ".db" in any letter case is used unchanged, so
                // "cidades" maps to cidades.db and "Mapa.DB" stays Mapa.DB.
                File fBancoDados = new File(Environment.getExternalStorageDirectory() + "/"
                        + UtilClass.CAMINHO_RAIZ + "/arquivos/" + bd.bancoDadosBan_nome() + ".db");
                File fBancoDadosDB = new File(Environment.getExternalStorageDirectory() + "/"
                        + UtilClass.CAMINHO_RAIZ + "/arquivos/" + bd.bancoDadosBan_nome());
                if (bd.bancoDadosBan_nome().toLowerCase().endsWith(".db")) {
                    fBancoDadosDB = new File(Environment.getExternalStorageDirectory() + "/"
                            + UtilClass.CAMINHO_RAIZ + "/arquivos/" + bd.bancoDadosBan_nome());
                    fBancoDados = fBancoDadosDB;
                }
                // If the file is already present, no prompt is shown and the screen stays as it
                // is.
                if (!fBancoDados.exists()) {
                    UtilClass.exibeDialogOk(R.string.aviso,
                            act.getString(R.string.deseja_baixar_banco_dados), R.string.ok,
                            R.string.cancela, dialog, new DialogInterface.OnClickListener() { // ok
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The outer field is qualified because the listener's
                                    // parameter named dialog hides it; OK starts the download from
                                    // bd's URL with the flag true.
                                    BancoGeo banco = new BancoGeo(FrmFiltroGeolocalizacao.this.dialog,
                                            bd.bancoDadosBan_nome(), bd.bancoDadosBan_caminho());
                                    banco.baixaBancoDados(FrmFiltroGeolocalizacao.this.dialog,
                                            bd.bancoDadosBan_url(), true);
                                }
                            }, new DialogInterface.OnClickListener() { // cancelar
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the download closes the whole filter screen, not just the
                            // prompt.
                            FrmFiltroGeolocalizacao.this.dialog.finish();
                        }
                    });

                }
            }
        } else {
            db.close();
        }
    }
}
