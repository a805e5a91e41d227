/*
 * Shows the Geolocalizacao points VClassDB returns for the Intent's codigo_aula and identificador,
 * fills missing latitude and longitude from typed text, a map or the Address lookup in Maps, and
 * uploads one point or all of them. Each upload first queries the server at url_vcnet_geo for a
 * version equal to 11, the security level and matching parameter definitions, and level 2 adds a
 * user and password step. The send tasks then write the data as JSON, zip it with its image files
 * and post it. coordenadasPendentes is edited in place, indice picks the current point and maps
 * carries its values across dialogs, map results and sends.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.entidades.BackupValores;
import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.LinhaMensagem;
import br.fenrivex.vcandroid.classplayer.entidades.LocalizacaoSimplificada;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.util.BancoBackup;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every callback uses act, which holds this same activity, as its context, and VClassDB handles
 * are opened and closed around each use rather than kept in a field. Retries in the network
 * methods are recursive calls with nTentativa counting from 1, so each chain makes at most three
 * attempts (1, 2, 3) before it gives up.
 */
public class FrmCarregaCoordenadas extends Activity {

    private Activity act;
    /**
     * Copied from the Intent extras in onCreate. codigo_aula and identificador key the local
     * VClassDB lookups, while codigo_aula_vcnet is what goes to the server in the queries, the
     * payloads and the projeto URL parameter. uuid is filled in the delayed list setup.
     */
    private String uuid, codigo_aula, codigo_aula_vcnet, identificador;
    /**
     * Recreated by most flows before use and then filled with the current point's data, foto,
     * observacoes, origem and coordinates. The send tasks build their own only when it is still
     * null, and the final-failure branches call its gravaPendente(1).
     */
    private Maps maps;
    /**
     * In-memory copy of the points shown in lvPontos. montarLista loads it only while it is null
     * or empty, so changes to its elements (coordinates, origem, pendente, id) survive list
     * rebuilds until btnOk writes the list back or EnviaCoordenadaTodosTask reloads it.
     */
    private Vector<Geolocalizacao> coordenadasPendentes;
    /**
     * Position in coordenadasPendentes of the point being handled. Set by excluirCoordenada,
     * localizarEndereco and retornaContinuar, and reset to -1 when a send or check gives up, which
     * makes captura and the onActivityResult branches do nothing.
     */
    private int indice;
    private ListView lvPontos;
    /**
     * Set to true when a check or upload starts and back to false when a reply or error arrives or
     * a check stops early; readable through isBloqueia.
     */
    private boolean bloqueia;
    /**
     * Set only when the user picks the first option in perguntaAbrirMapa, just before the map
     * opens; onActivityResult acts on a result only while it is true and clears it every time.
     */
    private boolean envia;
    /**
     * Dialog built by janelaEndereco, kept in a field so the map icon and the dialog button
     * listeners, which are created before the assignment completes, can dismiss it later.
     */
    private AlertDialog alertaPergunta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carrega_coordenadas);

        // Both window flags are set before the extras are checked, so they apply even on the path
        // that finishes at once.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Start-up state: no request in flight, no map return awaited, the first position selected
        // and no Maps built yet.
        bloqueia = false;
        envia = false;
        indice = 0;
        maps = null;

        codigo_aula = getIntent().getStringExtra("codigo_aula");
        codigo_aula_vcnet = getIntent().getStringExtra("codigo_aula_vcnet");
        identificador = getIntent().getStringExtra("identificador");
        // All three extras are required. If any is missing the activity finishes at once and
        // neither the buttons nor the list are set up, so the other methods can assume these
        // strings are non-null.
        if (codigo_aula == null || codigo_aula_vcnet == null || identificador == null) {
            finish();
        } else {
            act = this;

            Button btnCancela = (Button) findViewById(R.id.btnCancela);
            btnCancela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first of the two options (index 0) calls fecharAct; the second just
                    // closes the item dialog and keeps the activity open.
                    String[] opcoes = {act.getResources().getString(R.string.continua),
                            act.getResources().getString(R.string.cancela)};
                    UtilClass.exibeDialogItems(act, R.string.deseja_sair, opcoes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 0)
                                fecharAct();
                        }
                    });
                }
            });

            Button bLocalizarTodos = (Button) findViewById(R.id.bLocalizarTodos);
            // Fills coordinates, in one pass, for every point still lacking one, using the text
            // getEndereco returns for it, then offers to plot the points that got a position.
            bLocalizarTodos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String endereco;
                    // Opened before the try block and closed after it, so it is released on both
                    // the normal path and the exception path.
                    VClassDB db = new VClassDB(act);
                    try {
                        // Nothing happens when the list is null or empty: no progress is shown and
                        // no Maps is built.
                        if (coordenadasPendentes != null && coordenadasPendentes.size() > 0) {
                            final Vector<Geolocalizacao> pontos = new Vector<>();
                            UtilClass.iniciarProgress(act, getString(R.string.aguarde));
                            // A fresh Maps with an empty last argument is used only for
                            // listaEnderecos and plotarAcao here; it replaces whatever point maps
                            // held before.
                            maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, "");
                            for (int i = 0; i < coordenadasPendentes.size(); i++) {
                                // A point qualifies when either coordinate parses to 0, e.g.
                                // latitude "0.0" with longitude "-46.5" is looked up again. A
                                // value that does not parse as a double throws and ends the whole
                                // loop in the catch below.
                                if (Double.parseDouble(coordenadasPendentes.elementAt(i).getLatitude()) == 0 ||
                                        Double.parseDouble(coordenadasPendentes.elementAt(i).getLongitude()) == 0) {
                                    endereco = db.getEndereco(coordenadasPendentes.elementAt(i).getData());
                                    // Points whose stored text is blank are skipped. Only the
                                    // first Address of a non-empty result is used, and origem is
                                    // set to 2, as in the other paths that take a position from a
                                    // chosen address.
                                    if (!endereco.trim().isEmpty()) {
                                        List<Address> lista = maps.listaEnderecos(endereco);
                                        if (lista != null && lista.size() > 0) {
                                            coordenadasPendentes.elementAt(i).setLatitude(String.valueOf(lista.get(0).getLatitude()));
                                            coordenadasPendentes.elementAt(i).setLongitude(String.valueOf(lista.get(0).getLongitude()));
                                            coordenadasPendentes.elementAt(i).setOrigem(2);
                                            // Written to VClassDB at once, unlike the single-point
                                            // paths, which change only the in-memory element until
                                            // btnOk.
                                            db.atualizarLatLon(coordenadasPendentes.elementAt(i).getData(),
                                                    coordenadasPendentes.elementAt(i).getLatitude(),
                                                    coordenadasPendentes.elementAt(i).getLongitude());
                                            // A clone of each updated point is collected for the
                                            // map, and the size of this collection is the count
                                            // shown in the dialog below.
                                            pontos.add(coordenadasPendentes.elementAt(i).clone());
                                        }
                                    }
                                }
                            }
                            // Because the list is non-empty, montarLista keeps the edited
                            // coordenadasPendentes and the new coordinates show in lvPontos.
                            montarLista();
                            UtilClass.finalizarProgress(act);

                            // The dialog reports how many points were resolved, e.g. 3 of 5
                            // missing ones gives the pontos_capturados text followed by ": 3". The
                            // positive choice plots them and the negative one does nothing.
                            if (pontos.size() > 0) {
                                UtilClass.exibeDialogOk(getString(R.string.pontos_capturados) + ": " + pontos.size(),
                                        act.getString(R.string.abrir_mapa_pontos), R.string.sim, R.string.nao,
                                        act, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                maps.plotarAcao(pontos);
                                            }
                                        }, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    db.close();
                }
            });

            Button bEnviarTodos = (Button) findViewById(R.id.bEnviarTodos);
            // Starts the send-all flow through UtilClass with position -1, the same value that
            // retornaContinuar routes to RetornaVersaoTask instead of to a single point.
            bEnviarTodos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Projeto app = (Projeto) act.getApplication();
                    UtilClass.VerificarVersaoGeolocalizacaoTask(act, app.projAtu.projProp, codigo_aula_vcnet, -1, 1);
                }
            });

            Button btnOk = (Button) findViewById(R.id.btnOk);
            // Persists the in-memory list through atualizarCoordenadasLatLon. When the
            // backup_automatico preference is on and backup_selecionado names a target, it then
            // hands each point to BancoBackup.backupAutomatico before closing with fecharAct.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences prefs;
                    VClassDB db = new VClassDB(act);
                    // atualizarCoordenadasLatLon receives the whole in-memory list, including
                    // coordinates set by mostrarEnderecos and onActivityResult, which until now
                    // existed only on the elements.
                    db.atualizarCoordenadasLatLon(coordenadasPendentes);
                    db.close();
                    prefs = PreferenceManager.getDefaultSharedPreferences(act);
                    if (prefs.getBoolean("backup_automatico", false)) {
                        String nome = prefs.getString("backup_selecionado", "");
                        // An empty name, the default, skips backup even when automatic backup is
                        // switched on.
                        if (!nome.equals("")) {
                            BancoBackup bb = new BancoBackup(act);
                            for (int i = 0; i < coordenadasPendentes.size(); i++) {
                                bb.backupAutomatico(coordenadasPendentes.elementAt(i), null, nome, 0, act, null);
                            }
                            bb.close();
                        }
                    }
                    fecharAct();
                }
            });


            TextView tvCodigoAula = (TextView) findViewById(R.id.txtCodigoAula);
            tvCodigoAula.setText(codigo_aula);
            TextView tvIdentificador = (TextView) findViewById(R.id.txtIdentificador);
            tvIdentificador.setText(identificador);

            lvPontos = (ListView) findViewById(R.id.lvPontos);
            // The first list build is deferred 50 ms through lvPontos. It also reads the
            // BackupValores that onSaveInstanceState wrote: when there are any, montarLista(vetor)
            // reapplies the saved pendente values to the freshly loaded points, and otherwise the
            // plain build runs.
            lvPontos.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         uuid = UtilClass.getUuid(act);
                                         VClassDB db = new VClassDB(act);
                                         Vector<BackupValores> vetor = db.getBackupValores();
                                         db.close();
                                         if (vetor.size() > 0)
                                             montarLista(vetor);
                                         else
                                             montarLista();
                                     }
                                 }, 50
            );

        }
    }

    /**
     * Saves each point's pendente value to VClassDB rather than into outState, keyed by the text
     * of its data value: a point with data 123456789 and pendente 0 becomes chave "123456789" and
     * valor "0". The delayed setup in onCreate reads these back through getBackupValores and
     * montarLista(vetor).
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        VClassDB db = new VClassDB(act);
        Vector<BackupValores> vetor = new Vector<>();
        for (int i = 0; i < coordenadasPendentes.size(); i++) {
            BackupValores backup = new BackupValores();
            backup.setChave(String.valueOf(coordenadasPendentes.elementAt(i).getData()));
            backup.setValor(String.valueOf(coordenadasPendentes.elementAt(i).getPendente()));
            vetor.add(backup);
        }
        db.gravarBackupValores(vetor);
        db.close();

        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the image at the given path in a dialog. A path whose file does not exist, or whose
     * File creation throws, leaves arquivo null and shows the sem_foto warning instead. The bitmap
     * is requested at half the screen size: on a 1080 x 1920 display bmpRecalculado gets 540 and
     * 960.
     */
    public void abrirFoto(String foto) {
        File arquivo = null;

        try {
            arquivo = new File(foto);
            if (!arquivo.exists())
                arquivo = null;
        } catch (Exception e) {
            arquivo = null;
        }

        if (arquivo == null) {
            UtilClass.exibeDialogOk(R.string.aviso, R.string.sem_foto, R.string.ok, act);
        } else {
            ImageView fotoGrande = new ImageView(act);
            fotoGrande.setBackgroundColor(Color.rgb(192, 192, 192));
            DisplayMetrics dm = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);

            fotoGrande.setImageBitmap(UtilClass.bmpRecalculado(act, arquivo.getAbsolutePath(),
                    dm.widthPixels / 2, dm.heightPixels / 2));

            UtilClass.exibeDialogOk(act.getString(R.string.foto_), fotoGrande, R.string.ok, act, null);
        }
    }

    /**
     * Checks the point at indice. It returns true when VClassDB allows a null coordinate for this
     * codigo_aula and identificador; otherwise both coordinate strings must differ from the exact
     * text "0.0". So latitude "0.0" with any longitude fails, and the test is on text, not on the
     * parsed number.
     */
    public boolean permiteEnviar() {
        boolean coordenadaNula;
        VClassDB db = new VClassDB(act);
        coordenadaNula = db.permiteCoordenadaNula(codigo_aula, identificador);
        db.close();

        return coordenadaNula || (
                !coordenadasPendentes.elementAt(indice).getLatitude().equals("0.0") &&
                        !coordenadasPendentes.elementAt(indice).getLongitude().equals("0.0")
        );
    }

    /**
     * Same rule for an explicit point, used by EnviaCoordenadaTodosTask to filter the reloaded
     * list. It opens and closes a VClassDB on every call, so once per point in that loop.
     */
    public boolean permiteEnviar(Geolocalizacao coord) {
        boolean coordenadaNula;
        VClassDB db = new VClassDB(act);
        coordenadaNula = db.permiteCoordenadaNula(codigo_aula, identificador);
        db.close();

        return coordenadaNula || (
                !coord.getLatitude().equals("0.0") &&
                        !coord.getLongitude().equals("0.0")
        );
    }

    /**
     * Opens FrmRelatorioMapaParametros for one point with tipo 2 and the point's own keys (data,
     * codigo_aula, codigo_aula_vcnet, identificador, identificador_usuario), taken from the
     * Geolocalizacao rather than from this activity's fields.
     */
    public void abrirParametros(Geolocalizacao coord) {
        Intent i = new Intent(act, FrmRelatorioMapaParametros.class);
        i.putExtra("tipo", 2);
        i.putExtra("data", coord.getData());
        i.putExtra("codigo_aula", coord.getCodigo_aula());
        i.putExtra("codigo_aula_vcnet", coord.getCodigo_aula_vcnet());
        i.putExtra("identificador", coord.getIdentificador());
        i.putExtra("identificador_usuario", coord.getIdentificador_usuario());
        startActivity(i);
    }

    /**
     * Returns the chosen point to the caller: the result is RESULT_OK with the point's data value
     * as the "data" extra, and the activity finishes. posicao must be a valid index into
     * coordenadasPendentes.
     */
    public void carregaCoordenada(int posicao) {
        Intent i = new Intent();
        i.putExtra("data", coordenadasPendentes.elementAt(posicao).getData());
        setResult(Activity.RESULT_OK, i);
        act.finish();
    }

    /**
     * Starts the single-point send through UtilClass with the row position; retornaContinuar
     * treats a non-negative position as the point to send.
     */
    public void enviarCoordenada(int posicao) {
        Projeto app = (Projeto) act.getApplication();
        UtilClass.VerificarVersaoGeolocalizacaoTask(act, app.projAtu.projProp, codigo_aula_vcnet, posicao, 1);
    }

    /**
     * indice is set before the dialog so the confirm handler knows which point to change.
     * Confirming only sets that element's pendente to 0 in memory and rebuilds the list; nothing
     * is deleted from VClassDB here.
     */
    public void excluirCoordenada(int posicao) {
        indice = posicao;
        UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.deseja_excluir_pendente),
                R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        coordenadasPendentes.elementAt(indice).setPendente(0);
                        montarLista();
                    }
                }, null);
    }

    /**
     * Prepares maps for a point that still needs a position, copying its observacoes, foto, data
     * and identificador_usuario with pendente 0 and grava false, then opens janelaEndereco. Does
     * nothing once indice is -1.
     */
    public void captura() {
        if (indice > -1) {
            maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, "");
            maps.setObservacoes(coordenadasPendentes.elementAt(indice).getObservacoes());
            maps.setFoto(coordenadasPendentes.elementAt(indice).getFoto());
            maps.setData(coordenadasPendentes.elementAt(indice).getData());
            maps.setIdentificador_usuario(coordenadasPendentes.elementAt(indice).getIdentificador_usuario());
            maps.setPendente(0);
            maps.setGrava(false);
            janelaEndereco();
        }
    }

    /**
     * Gate before the server check: a blank url_vcnet_geo only shows a toast. The name differs
     * only in its first letter from VerificaFormularioVCNet, which it calls with attempt 1.
     */
    private void verificaFormularioVCNet() {
        Projeto app = (Projeto) act.getApplication();
        if (app.projAtu.projProp.url_vcnet_geo.trim().equals("")) {
            Toast.makeText(act, R.string.defina_vcnet_geo, Toast.LENGTH_SHORT).show();
        } else {
            VerificaFormularioVCNet(1);
        }
    }

    public boolean isBloqueia() {
        return bloqueia;
    }

    /**
     * setResult(-1) is RESULT_OK, so both the first option of btnCancela and btnOk close with an
     * OK result but no data extra, unlike carregaCoordenada.
     */
    private void fecharAct() {
        act.setResult(-1);
        act.finish();
    }

    /**
     * Builds the dialog for a point without a usable position: an editable field prefilled with
     * the stored text for the point at indice, and a map icon beside it. It relies on maps having
     * been prepared by captura or localizarEndereco, since every action in it uses maps.
     */
    private void janelaEndereco() {
        LinearLayout.LayoutParams lp;
        Projeto app = (Projeto) act.getApplication();


        // Sizes are multiplied by app.xdpi: with 2.0 the field gets a height of 160 and the icon a
        // top margin of 30. The field gets weight 1 and the icon weight 3.
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (80 * app.xdpi));
        lp.weight = 1;
        final EditText et = new EditText(act);
        et.setBackgroundColor(Color.rgb(230, 230, 230));
        VClassDB db = new VClassDB(act);
        et.setText(db.getEndereco(coordenadasPendentes.elementAt(indice).getData()));
        db.close();
        et.setLayoutParams(lp);

        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 3;
        lp.topMargin = (int) (15 * app.xdpi);
        ImageView iv = new ImageView(act);
        iv.setImageResource(R.drawable.mapa);
        // Tapping the icon hands off to maps.plotarMapaGPS(true, "") and closes this dialog; envia
        // stays false on this path, so onActivityResult ignores what follows.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maps.plotarMapaGPS(true, "");
                alertaPergunta.dismiss();
            }
        });
        iv.setLayoutParams(lp);

        // The row uses a Theme_Black wrapper context and a grey background; the field is added
        // first, so it sits to the left of the icon.
        LinearLayout layout = new LinearLayout(new ContextThemeWrapper(act, android.R.style.Theme_Black));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.rgb(210, 210, 210));

        layout.addView(et);
        layout.addView(iv);

        // The button listeners are replaced in onShow, after the dialog exists, so a click no
        // longer dismisses it by default: the dialog stays open in the invalid cases below and
        // closes only through the explicit dismiss calls.
        alertaPergunta = UtilClass.exibeDialogOk(act, R.string.registro_sem_localizacao,
                R.string.localiza, R.string.enviar_sem_localizacao, layout, new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        AlertDialog alert = (AlertDialog) dialog;
                        Button buttonOk = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        buttonOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The positive button sends only when permiteEnviar accepts the
                                // point at indice; otherwise a toast appears and the dialog stays
                                // open so the user can still type an address or use the map.
                                if (permiteEnviar()) {
                                    verificaFormularioVCNet();
                                    alertaPergunta.dismiss();
                                } else {
                                    Toast.makeText(act, R.string.coordenada_nao_capturada, Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        Button buttonCancel = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The negative button looks up the typed text. Blank input keeps
                                // the dialog open; otherwise the lookup runs between
                                // iniciarProgress and finalizarProgress, the results go to
                                // mostrarEnderecos with the extra typing option, and this dialog
                                // closes.
                                String endereco = et.getText().toString().trim();

                                if (endereco.equals("")) {
                                    Toast.makeText(act, R.string.endereco_invalido, Toast.LENGTH_LONG).show();
                                } else {
                                    UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
                                    List<Address> lista = maps.listaEnderecos(endereco);
                                    UtilClass.finalizarProgress(act);
                                    mostrarEnderecos(lista, et, true);
                                    alertaPergunta.dismiss();
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * Prepares maps from the point at posicao, including its current coordinates, pendente and
     * origem, then opens janelaEndereco. Unlike captura, observacoes is cleared to "". The stored
     * latitude and longitude must parse as doubles, or parseDouble throws out of this method.
     */
    public void localizarEndereco(int posicao) {
        indice = posicao;
        maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, "");
        maps.setData(coordenadasPendentes.elementAt(indice).getData());
        maps.setIdentificador_usuario(coordenadasPendentes.elementAt(indice).getIdentificador_usuario());
        maps.addLatitudeLongitude(Double.parseDouble(coordenadasPendentes.elementAt(indice).getLatitude()),
                Double.parseDouble(coordenadasPendentes.elementAt(indice).getLongitude()));
        maps.setObservacoes("");
        maps.setFoto(coordenadasPendentes.elementAt(indice).getFoto());
        maps.setPendente(coordenadasPendentes.elementAt(indice).getPendente());
        maps.setOrigem(coordenadasPendentes.elementAt(indice).getOrigem());
        janelaEndereco();
    }

    /**
     * Rebuilds lvPontos from coordenadasPendentes. The database is read only while the list is
     * null or empty, so after any in-memory change a rebuild shows that change rather than the
     * stored row, while an empty result is reloaded on every call. The large-layout flag is true
     * only in portrait, and the per-point texts from getEnderecos go to the adapter alongside the
     * points.
     */
    private void montarLista() {
        VClassDB db = new VClassDB(act);
        if (coordenadasPendentes == null || coordenadasPendentes.size() == 0)
            coordenadasPendentes = db.getCoordenadasPendentes(codigo_aula, identificador);
        boolean mostraGrande = (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        Vector<String[]> enderecos = db.getEnderecos(coordenadasPendentes);
        db.close();

        FrmCarregaCoordenadasAdapter adapter =
                new FrmCarregaCoordenadasAdapter(act, coordenadasPendentes, enderecos, mostraGrande);

        lvPontos.setAdapter(adapter);
    }

    /**
     * Same rebuild, but first reapplies the pendente values saved by onSaveInstanceState. Each
     * saved entry is matched by the text of a point's data value, used once and removed from
     * vetor, which is the caller's own Vector.
     */
    private void montarLista(Vector<BackupValores> vetor) {
        VClassDB db = new VClassDB(act);
        if (coordenadasPendentes == null || coordenadasPendentes.size() == 0)
            coordenadasPendentes = db.getCoordenadasPendentes(codigo_aula, identificador);
        boolean mostraGrande = (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        for (int i = 0; i < coordenadasPendentes.size(); i++) {
            for (int j = 0; j < vetor.size(); j++) {
                if (String.valueOf(coordenadasPendentes.elementAt(i).getData()).equals(vetor.elementAt(j).getChave())) {
                    // A valor that is not an integer leaves that point's pendente unchanged; the
                    // entry is still removed.
                    try {
                        coordenadasPendentes.elementAt(i).setPendente(Integer.parseInt(vetor.elementAt(j).getValor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Removing the matched entry and setting j to the new size ends the inner
                    // loop, so later points never rescan a used entry: with keys "10" and "20" and
                    // points 20 then 10, vetor shrinks to "10" after the first point and is empty
                    // after the second.
                    vetor.remove(j);
                    j = vetor.size();
                }
            }
        }

        Vector<String[]> enderecos = db.getEnderecos(coordenadasPendentes);
        db.close();

        FrmCarregaCoordenadasAdapter adapter =
                new FrmCarregaCoordenadasAdapter(act, coordenadasPendentes, enderecos, mostraGrande);

        lvPontos.setAdapter(adapter);
    }

    /**
     * Lets the user pick one of the Address results for the point at indice; a null or empty list
     * shows endereco_invalido. When exibeOutro is true an extra last option reopens
     * janelaEndereco, so its index equals lista.size(); with exibeOutro false no index can reach
     * that value.
     */
    public void mostrarEnderecos(final List<Address> lista, EditText et, boolean exibeOutro) {
        // Hiding the keyboard is best effort: any exception from it is ignored and the choices are
        // still shown.
        try {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        } catch (Exception e) {
        }

        if (lista == null || lista.size() <= 0) {
            Toast.makeText(act, R.string.endereco_invalido, Toast.LENGTH_LONG).show();
        } else {
            String[] opcoes;
            if (exibeOutro)
                opcoes = new String[lista.size() + 1];
            else
                opcoes = new String[lista.size()];

            for (int i = 0; i < lista.size(); i++) {
                opcoes[i] = lista.get(i).getAddressLine(0);
                if (lista.get(i).getAddressLine(1) != null)
                    opcoes[i] += ", " + lista.get(i).getAddressLine(1);
                if (lista.get(i).getAddressLine(2) != null)
                    opcoes[i] += ", " + lista.get(i).getAddressLine(2);
                if (lista.get(i).getAddressLine(3) != null)
                    opcoes[i] += ", " + lista.get(i).getAddressLine(3);
            }

            if (exibeOutro)
                opcoes[lista.size()] = act.getResources().getString(R.string.digitar_outro_end);

            UtilClass.exibeDialogItems(act, R.string.selecione, opcoes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (item == lista.size()) {
                        janelaEndereco();
                    } else {
                        // Picking an address sets the chosen coordinates both on maps, with grava
                        // true and origem 2, and on the in-memory point, redraws the list and
                        // moves to perguntaAbrirMapa. The progress started here is closed by the
                        // second or third option of perguntaAbrirMapa or by onActivityResult.
                        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
                        maps.setGrava(true);
                        maps.setOrigem(2);
                        maps.addLatitudeLongitude(lista.get(item).getLatitude(), lista.get(item).getLongitude());

                        coordenadasPendentes.elementAt(indice).setLatitude(String.valueOf(lista.get(item).getLatitude()));
                        coordenadasPendentes.elementAt(indice).setLongitude(String.valueOf(lista.get(item).getLongitude()));
                        coordenadasPendentes.elementAt(indice).setOrigem(2);

                        montarLista();
                        perguntaAbrirMapa();
                    }
                }
            });
        }
    }

    private void marcarErro(final Geolocalizacao coord, String msg) {
    }

    private void marcarCerto(final Geolocalizacao coord, String msg) {
    }

    /**
     * Handles the return from the map opened by perguntaAbrirMapa, closing the progress first in
     * every case. A RETORNA_PONTO result with RESULT_OK replaces the point's coordinates with the
     * extras' latitude and longitude, with origem 2, before asking whether to send; any other
     * result asks the same with the coordinates already chosen. Both branches need indice > -1 and
     * envia true.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        UtilClass.finalizarProgress(act);
        if (requestCode == FrmEnviaMapaCompleto.RETORNA_PONTO && resultCode == Activity.RESULT_OK) {
            if (indice > -1 && envia) {
                // Bundle.getDouble returns 0.0 for a missing key, so a reply without coordinates
                // sets the point to 0.0.
                Bundle extras = intent.getExtras();
                maps.setGrava(true);
                maps.setOrigem(2);
                maps.addLatitudeLongitude(extras.getDouble("latitude"), extras.getDouble("longitude"));

                coordenadasPendentes.elementAt(indice).setLatitude(String.valueOf(extras.getDouble("latitude")));
                coordenadasPendentes.elementAt(indice).setLongitude(String.valueOf(extras.getDouble("longitude")));
                coordenadasPendentes.elementAt(indice).setOrigem(2);

                montarLista();
                UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.deseja_enviar_coordenada),
                        R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming runs the server check for indice with attempt 1, the
                                // same method janelaEndereco reaches through its
                                // verificaFormularioVCNet gate.
                                VerificaFormularioVCNet(1);
                            }
                        }, null);
            }
        } else {
            if (indice > -1 && envia) {
                UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.deseja_enviar_coordenada),
                        R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VerificaFormularioVCNet(1);
                            }
                        }, null);
            }
        }
        // Cleared after every result, matching or not, so a single map launch from
        // perguntaAbrirMapa is acted on at most once.
        envia = false;
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Three-way choice after an address is picked: index 0 sets envia and opens the map with
     * plotarMapaGPS(false, ""), index 1 closes the progress and starts the server check, index 2
     * only closes the progress. On the map path the progress stays up until onActivityResult
     * closes it.
     */
    private void perguntaAbrirMapa() {
        String[] opcoes = {act.getString(R.string.abrir_mapa), act.getString(R.string.enviar_coordenada),
                act.getString(R.string.voltar)};

        UtilClass.exibeDialogItems(act, R.string.selecione_opcao, opcoes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    envia = true;
                    maps.plotarMapaGPS(false, "");
                } else {
                    if (item == 1) {
                        UtilClass.finalizarProgress(act);
                        VerificaFormularioVCNet(1);
                    } else {
                        UtilClass.finalizarProgress(act);
                    }
                }
            }
        });
    }

    /**
     * Uploads the point at indice: builds one JSON document from VClassDB, writes it as
     * coordenada.json, zips it with every existing image file it names, and posts the zip; the
     * reply's vetor entries update ids and pendente flags. An exception while building, an upload
     * error or an unreadable reply calls this method again with nTentativa + 1; after attempt 3
     * maps.gravaPendente(1) runs, indice becomes -1 and the list is rebuilt.
     */
    private void EnviaCoordenadaTask(final int nTentativa) {
        UtilClass.iniciarProgress(act, act.getString(R.string.enviando_coordenada));
        final Projeto app = (Projeto) act.getApplication();
        // bloqueia stays true until one of the upload callbacks clears it.
        bloqueia = true;

        // maps is reused when a dialog flow already filled it; it is built here from the point
        // only when null, which keeps any coordinates set earlier through addLatitudeLongitude.
        if (maps == null) {
            maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, "");
            maps.setObservacoes(coordenadasPendentes.elementAt(indice).getObservacoes());
            maps.setFoto(coordenadasPendentes.elementAt(indice).getFoto());
            maps.setData(coordenadasPendentes.elementAt(indice).getData());
            maps.setIdentificador_usuario(coordenadasPendentes.elementAt(indice).getIdentificador_usuario());
        }

        try {
            int i, j, k, l;
            long data;
            final Vector<String> fotos = new Vector<>();
            VClassDB db;
            Geolocalizacao coord = coordenadasPendentes.elementAt(indice);
            JSONObject jsonInicial;
            JSONArray parametros_geolocalizacao, geolocalizacao, parametros_fixos, parametros_fixos_geo,
                    parametros_fixos_geo_lista, parametros_geolocalizacao_lista;

            db = new VClassDB(act);
            // The tipo_campo of this LocalizacaoSimplificada decides which sections are filled:
            // FIXO fills only the fixed sections, VARIAVEL only geolocalizacao and its value
            // arrays, DUPLO both. Any other value leaves all six arrays empty, and
            // localizacao_simplificada is still sent.
            final LocalizacaoSimplificada ls = db.getLocalizacaoSimplificada(codigo_aula, identificador);

            jsonInicial = new JSONObject();

            geolocalizacao = new JSONArray();
            parametros_geolocalizacao = new JSONArray();
            parametros_fixos = new JSONArray();
            parametros_fixos_geo = new JSONArray();
            parametros_fixos_geo_lista = new JSONArray();
            parametros_geolocalizacao_lista = new JSONArray();

            // Parameter definitions for this codigo_aula and identificador, used to decide which
            // stored values belong to the fixed section.
            Vector<ParametrosIndice> pi = db.getParametrosIndice(codigo_aula, identificador);
            JSONObject jo;
            if (ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_DUPLO ||
                    ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                // One parametros_fixos entry for the point, with id_fixo 0 and codigo_aula taken
                // from codigo_aula_vcnet. Empty coordinate strings are sent as the literal
                // "<vazio>", the marker used for every empty value in this payload.
                jo = new JSONObject();
                jo.put("id_fixo", 0);
                jo.put("codigo_aula", codigo_aula_vcnet);
                jo.put("identificador", identificador);
                jo.put("identificador_usuario", coord.getIdentificador_usuario());
                if (coord.getLatitude().isEmpty()) {
                    jo.put("latitude", "<vazio>");
                } else {
                    jo.put("latitude", coord.getLatitude());
                }
                if (coord.getLongitude().isEmpty()) {
                    jo.put("longitude", "<vazio>");
                } else {
                    jo.put("longitude", coord.getLongitude());
                }
                parametros_fixos.put(jo);

                Vector<ParametrosGeolocalizacao> vpg = db.getParametrosGeolocalizacaoDados(coord.getData());
                Vector<ParametrosIndiceLista> pil;
                JSONArray jAparametros_fixos_geo = new JSONArray();
                JSONArray jAparametros_fixos_geo_lista = new JSONArray();
                for (i = 0; i < vpg.size(); i++) {
                    for (j = 0; j < pi.size(); j++) {
                        // A stored value joins jAparametros_fixos_geo only when a definition with
                        // the same nome has tipo_campo FIXO; the first name match ends the search
                        // whether or not it is FIXO.
                        if (vpg.elementAt(i).getNome().equals(pi.elementAt(j).getNome())) {
                            if (pi.elementAt(j).getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                                jo = new JSONObject();
                                jo.put("id_fixo", 0);
                                jo.put("nome", vpg.elementAt(i).getNome());
                                if (vpg.elementAt(i).getValor().isEmpty()) {
                                    jo.put("valor", "<vazio>");
                                } else {
                                    jo.put("valor", vpg.elementAt(i).getValor());
                                }
                                // valor_enviar comes from a sibling row named nome + "_a_enviar":
                                // for a value named "peso" the row "peso_a_enviar" supplies it,
                                // and with no such row "<vazio>" is sent.
                                String valor_a_enviar = "";
                                for (k = 0; k < vpg.size(); k++) {
                                    if ((vpg.elementAt(i).getNome() + "_a_enviar").equals(vpg.elementAt(k).getNome())) {
                                        valor_a_enviar = vpg.elementAt(k).getValor();
                                        k = vpg.size();
                                    }
                                }
                                if (valor_a_enviar.isEmpty()) {
                                    jo.put("valor_enviar", "<vazio>");
                                } else {
                                    jo.put("valor_enviar", valor_a_enviar);
                                }
                                jAparametros_fixos_geo.put(jo);
                            }
                            j = pi.size();
                        }
                    }
                    // Every stored value, fixed or not, is also checked for list rows: those whose
                    // nome matches a list definition of tipo_campo FIXO go into
                    // jAparametros_fixos_geo_lista, with the same _a_enviar lookup among the list
                    // rows.
                    pil = db.getParametrosIndiceLista(codigo_aula, identificador, vpg.elementAt(i).getNome());
                    Vector<ParametrosGeolocalizacaoLista> vAuxParametros =
                            db.getParametrosGeolocalizacaoLista(vpg.elementAt(i).getData(), vpg.elementAt(i).getCodigo_aula(),
                                    vpg.elementAt(i).getIdentificador(), vpg.elementAt(i).getNome());
                    for (j = 0; j < vAuxParametros.size(); j++) {
                        for (k = 0; k < pil.size(); k++) {
                            if (vAuxParametros.elementAt(j).getNome().equals(pil.elementAt(k).getNome()) &&
                                    pil.elementAt(k).getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                                jo = new JSONObject();
                                jo.put("id_fixo", 0);
                                jo.put("nome", vAuxParametros.elementAt(j).getNome());
                                jo.put("nome_indice", vAuxParametros.elementAt(j).getNome_indice());
                                if (vAuxParametros.elementAt(j).getValor().isEmpty()) {
                                    jo.put("valor", "<vazio>");
                                } else {
                                    jo.put("valor", vAuxParametros.elementAt(j).getValor());
                                }
                                String valor_a_enviar = "";
                                for (l = 0; l < vAuxParametros.size(); l++) {
                                    if ((vAuxParametros.elementAt(j).getNome() + "_a_enviar").equals(vAuxParametros.elementAt(l).getNome())) {
                                        valor_a_enviar = vAuxParametros.elementAt(l).getValor();
                                        l = vAuxParametros.size();
                                    }
                                }
                                if (valor_a_enviar.isEmpty()) {
                                    jo.put("valor_enviar", "<vazio>");
                                } else {
                                    jo.put("valor_enviar", valor_a_enviar);
                                }
                                jAparametros_fixos_geo_lista.put(jo);
                                k = pil.size();
                            }
                        }
                    }
                }
                // The point adds one nested array to parametros_fixos_geo and one to
                // parametros_fixos_geo_lista, even when they are empty, so their positions line up
                // with the point's entry in parametros_fixos.
                parametros_fixos_geo.put(jAparametros_fixos_geo);
                parametros_fixos_geo_lista.put(jAparametros_fixos_geo_lista);
            }

            if (ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_DUPLO ||
                    ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_VARIAVEL) {
                // The geolocalizacao entry carries the point itself. A non-empty foto path is
                // queued in fotos and only its file name from UtilClass.nomeArquivo goes into the
                // JSON. pendente is sent as 1 in this payload, while maps gets 0.
                jo = new JSONObject();
                jo.put("data", coord.getData());
                jo.put("codigo_aula", codigo_aula_vcnet);
                jo.put("codigo_aula_vcnet", codigo_aula_vcnet);
                jo.put("identificador_usuario", coord.getIdentificador_usuario());
                jo.put("identificador", coord.getIdentificador());
                jo.put("latitude", coord.getLatitude());
                jo.put("longitude", coord.getLongitude());
                jo.put("observacoes", coord.getObservacoes());
                if (coord.getFoto().equals("")) {
                    jo.put("foto", coord.getFoto());
                } else {
                    fotos.add(coord.getFoto());
                    jo.put("foto", UtilClass.nomeArquivo(coord.getFoto()));
                }
                maps.setPendente(0);
                jo.put("pendente", 1);
                jo.put("origem", coord.getOrigem());
                jo.put("id", coord.getId());
                jo.put("uuid", coord.getUuid());
                geolocalizacao.put(jo);
                data = coord.getData();

                // Every stored value for the point goes into parametros_geolocalizacao. Values of
                // tipo 8 are treated as file paths: the path is queued in fotos and only the file
                // name is sent. Other non-empty values are sent as they are, and empty ones as
                // "<vazio>" whatever their tipo.
                Vector<ParametrosGeolocalizacao> vpg = db.getParametrosGeolocalizacaoDados(data);
                for (i = 0; i < vpg.size(); i++) {
                    jo = new JSONObject();
                    jo.put("data", vpg.elementAt(i).getData());
                    jo.put("codigo_aula", codigo_aula_vcnet);
                    if (vpg.elementAt(i).getIdentificador_usuario().isEmpty()) {
                        jo.put("identificador_usuario", "<vazio>");
                    } else {
                        jo.put("identificador_usuario", vpg.elementAt(i).getIdentificador_usuario());
                    }
                    jo.put("identificador", vpg.elementAt(i).getIdentificador());
                    jo.put("nome", vpg.elementAt(i).getNome());
                    if (vpg.elementAt(i).getValor().isEmpty()) {
                        jo.put("valor", "<vazio>");
                    } else if (vpg.elementAt(i).getTipo() == 8) {
                        fotos.add(vpg.get(i).getValor());
                        jo.put("valor", UtilClass.nomeArquivo(vpg.elementAt(i).getValor()));
                    } else {
                        jo.put("valor", vpg.elementAt(i).getValor());
                    }
                    jo.put("tipo", vpg.elementAt(i).getTipo());
                    parametros_geolocalizacao.put(jo);
                }
                // List values follow the same rules, with nome_indice and sequencia added to each
                // row.
                Vector<ParametrosGeolocalizacaoLista> vpgl = db.getParametrosGeolocalizacaoLista(coord.getData());
                for (i = 0; i < vpgl.size(); i++) {
                    jo = new JSONObject();
                    jo.put("data", vpgl.elementAt(i).getData());
                    jo.put("codigo_aula", codigo_aula_vcnet);
                    jo.put("identificador", vpgl.elementAt(i).getIdentificador());
                    jo.put("nome_indice", vpgl.elementAt(i).getNome_indice());
                    jo.put("nome", vpgl.elementAt(i).getNome());
                    jo.put("sequencia", vpgl.elementAt(i).getSequencia());
                    if (vpgl.elementAt(i).getValor().isEmpty()) {
                        jo.put("valor", "<vazio>");
                    } else if (vpgl.elementAt(i).getTipo() == 8) {
                        fotos.add(vpgl.get(i).getValor());
                        jo.put("valor", UtilClass.nomeArquivo(vpgl.elementAt(i).getValor()));
                    } else {
                        jo.put("valor", vpgl.elementAt(i).getValor());
                    }
                    jo.put("tipo", vpgl.elementAt(i).getTipo());
                    parametros_geolocalizacao_lista.put(jo);
                }
            }
            // The database is closed before any file or network work; the reply handlers open
            // their own VClassDB.
            db.close();

            // The top-level keys are the six arrays plus the LocalizacaoSimplificada's toJson(); a
            // section that was not filled is still sent as an empty array.
            jsonInicial.put("parametros_fixos", parametros_fixos);
            jsonInicial.put("parametros_fixos_geo", parametros_fixos_geo);
            jsonInicial.put("parametros_fixos_geo_lista", parametros_fixos_geo_lista);
            jsonInicial.put("geolocalizacao", geolocalizacao);
            jsonInicial.put("parametros_geolocalizacao", parametros_geolocalizacao);
            jsonInicial.put("parametros_geolocalizacao_lista", parametros_geolocalizacao_lista);
            jsonInicial.put("localizacao_simplificada", ls.toJson());

            // Files live in the tmp folder under CAMINHO_RAIZ on external storage. The JSON is
            // written as UTF-8, and both fixed names are deleted first, so each attempt overwrites
            // the previous coordenada.json and coordenada.zip.
            File dir = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File arquivoJson = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/coordenada.json");
            if (arquivoJson.exists()) {
                arquivoJson.delete();
            }
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(arquivoJson.getAbsolutePath()), "UTF-8"));
            bw.write(jsonInicial.toString());
            bw.close();

            File arquivo = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/" + "/coordenada.zip");
            if (arquivo.exists()) {
                arquivo.delete();
            }
            arquivo.createNewFile();
            FileOutputStream fos = new FileOutputStream(arquivo);
            ZipOutputStream zos = new ZipOutputStream(fos);
            zos.setMethod(ZipOutputStream.DEFLATED);
            UtilClass.zipArquivo(zos, arquivoJson.getAbsolutePath(), "");
            // Missing files are dropped from fotos, and i-- keeps the loop from skipping the
            // element that shifts into the removed slot. With four paths where the second is
            // missing, three files are zipped and fotos ends with size 3.
            for (i = 0; i < fotos.size(); i++) {
                File fotoSelecionada = new File(fotos.elementAt(i));
                if (fotoSelecionada.exists()) {
                    UtilClass.zipArquivo(zos, fotoSelecionada.getAbsolutePath(), "");
                } else {
                    fotos.remove(i);
                    i--;
                }
            }
            // The size hint passed to upload counts only the kept image files: with 3 of them it
            // is 90000, and with none it is 0 whatever the JSON size.
            long tamanhoArquivo = fotos.size() * 30000; // 30 kb por foto
            zos.close();
            fos.close();

            // A missing trailing slash is added before servlet/RecebeCoordenadaZip;
            // cache=System.currentTimeMillis() makes each attempt's URL different, projeto carries
            // codigo_aula_vcnet and arquivo the zip's name.
            String vcnet_geo = app.projAtu.projProp.url_vcnet_geo;
            if (!app.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                vcnet_geo += "/";

            String url = vcnet_geo + "servlet/RecebeCoordenadaZip?arquivo=" + arquivo.getName() +
                    "&projeto=" + codigo_aula_vcnet +
                    "&tipo=0&cache=" + System.currentTimeMillis();

            // proxyPossuiHttps picks the transport: without it the upload reports through a
            // JSONObjectRequestListener, with it through an OkHttp Callback whose body is read as
            // UTF-8 text and parsed. Both replies are then handled by the same rules.
            if (!UtilClass.proxyPossuiHttps(act)) {
                UtilClass.upload(url, arquivo, tamanhoArquivo, new UploadProgressListener() {
                            @Override
                            public void onProgress(long progress, long totalBytes) {

                            }
                        },
                        new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Progress and bloqueia are reset before the reply is read, so
                                // they are cleared even when parsing fails and a retry starts its
                                // own progress.
                                UtilClass.finalizarProgress(act);
                                bloqueia = false;
                                Vector<LinhaMensagem> lm;
                                VClassDB db = null;
                                try {
                                    JSONObject jo;
                                    JSONArray ja = response.getJSONArray("vetor");
                                    lm = new Vector<LinhaMensagem>();
                                    long data;
                                    db = new VClassDB(act);
                                    SimpleDateFormat sdfHora = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
                                    int k;

                                    // An empty vetor counts as success only for a FIXO
                                    // configuration: every in-memory point gets pendente 0 and
                                    // fixos_salvos_sucesso is shown. For other configurations an
                                    // empty vetor leads to the nenhuma_coordenada_enviado notice
                                    // below.
                                    if (ja.length() == 0 && ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                                        for (k = 0; k < coordenadasPendentes.size(); k++) {
                                            coordenadasPendentes.elementAt(k).setPendente(0);
                                        }
                                        UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_salvos_sucesso, R.string.ok, act);
                                    } else {
                                        for (int i = 0; i < ja.length(); i++) {
                                            jo = ja.getJSONObject(i);
                                            // A "sucesso" entry stores the returned id with
                                            // pendente 0 through atualizarCoordenadasIdPendente
                                            // and updates the first in-memory point with the same
                                            // data value. Its message line shows that data value
                                            // formatted as dd/MM/yyyy - HH:mm:ss next to the text
                                            // getEndereco returns.
                                            if (jo.getString("status").equals("sucesso")) {
                                                data = jo.getLong("data");
                                                lm.add(new LinhaMensagem(1,
                                                        sdfHora.format(new Date(data)),
                                                        db.getEndereco(data).trim()));
                                                long id = jo.getLong("id");
                                                db.atualizarCoordenadasIdPendente(data, id, 0);
                                                for (k = 0; k < coordenadasPendentes.size(); k++) {
                                                    if (coordenadasPendentes.elementAt(k).getData() == data) {
                                                        coordenadasPendentes.elementAt(k).setPendente(0);
                                                        coordenadasPendentes.elementAt(k).setId(id);
                                                        k = coordenadasPendentes.size();
                                                    }
                                                }
                                            } else {
                                                // Failure entries are mapped by msg: "bloqueado" and
                                                // "erro_atualizar" show the entry's formatted data
                                                // value, while "-2" and any other text show the
                                                // generic erro label. A missing msg or data key
                                                // throws into the inner catch, which records an
                                                // erro_interno_desconhecido line and moves on to the
                                                // next entry.
                                                try {
                                                    if (jo.getString("msg").equals("bloqueado")) {
                                                        lm.add(new LinhaMensagem(2,
                                                                sdfHora.format(jo.getLong("data")),
                                                                act.getString(R.string.msg_parametros_bloqueados)));
                                                    } else if (jo.getString("msg").equals("-2")) {
                                                        lm.add(new LinhaMensagem(2,
                                                                act.getString(R.string.erro),
                                                                act.getString(R.string.erro_envio_coordenada)));
                                                    } else if (jo.getString("msg").equals("erro_atualizar")) {
                                                        lm.add(new LinhaMensagem(2,
                                                                sdfHora.format(jo.getLong("data")),
                                                                act.getString(R.string.erro_atualizar)));
                                                    } else {
                                                        lm.add(new LinhaMensagem(2,
                                                                act.getString(R.string.erro),
                                                                act.getString(R.string.erro_servidor_desconhecido)));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    lm.add(new LinhaMensagem(2,
                                                            act.getString(R.string.erro),
                                                            act.getString(R.string.erro_interno_desconhecido)));
                                                }
                                            }
                                        }
                                    }
                                    // The list is rebuilt from the updated in-memory points, then
                                    // all lines go to one DialogMensagem; success lines use kind 1
                                    // and failure lines kind 2.
                                    montarLista();
                                    db.close();

                                    if (lm.size() > 0) {
                                        DialogMensagem dm = new DialogMensagem(act, lm);
                                        dm.show();
                                    } else if (ls.getTipo_campo() != LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                                        UtilClass.exibeDialogOk(R.string.aviso, R.string.nenhuma_coordenada_enviado, R.string.ok, act);
                                    }
                                } catch (Exception e) {
                                    // Anything thrown while reading the reply, such as a missing
                                    // vetor key, is treated like a transport failure and restarts
                                    // the whole build and upload with the next attempt number.
                                    e.printStackTrace();
                                    if (db != null)
                                        db.close();
                                    if (nTentativa < 3) {
                                        EnviaCoordenadaTask(nTentativa + 1);
                                    } else {
                                        Toast.makeText(act, R.string.problema_enviar_coordenada, Toast.LENGTH_LONG).show();
                                        // gravaPendente(1) acts on whatever maps holds at this
                                        // moment; indice -1 then stops the single-point handlers
                                        // from acting until a new point is chosen.
                                        maps.gravaPendente(1);
                                        indice = -1;
                                        montarLista();
                                    }
                                }
                            }

                            // An upload error repeats the full build and upload, with no delay
                            // between attempts.
                            @Override
                            public void onError(ANError anError) {
                                anError.printStackTrace();
                                bloqueia = false;
                                UtilClass.finalizarProgress(act);
                                if (nTentativa < 3) {
                                    EnviaCoordenadaTask(nTentativa + 1);
                                } else {
                                    Toast.makeText(act, R.string.problema_enviar_coordenada, Toast.LENGTH_LONG).show();
                                    maps.gravaPendente(1);
                                    indice = -1;
                                    montarLista();
                                }
                            }
                        });
            } else {
                // Same reply rules as the other branch; only the transport and the way the body is
                // read differ.
                UtilClass.upload(url, arquivo, tamanhoArquivo, act, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        bloqueia = false;
                        UtilClass.finalizarProgress(act);
                        if (nTentativa < 3) {
                            EnviaCoordenadaTask(nTentativa + 1);
                        } else {
                            Toast.makeText(act, R.string.problema_enviar_coordenada, Toast.LENGTH_LONG).show();
                            maps.gravaPendente(1);
                            indice = -1;
                            montarLista();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        UtilClass.finalizarProgress(act);
                        bloqueia = false;
                        Vector<LinhaMensagem> lm;
                        VClassDB db = null;
                        try {
                            JSONObject jo;
                            // The body stream is turned into a String with UtilClass.convert
                            // before parsing; a body that is not a JSON object throws into the
                            // retry path below.
                            JSONObject resposta = new JSONObject(UtilClass.convert(
                                    response.body().byteStream(), Charset.forName("UTF-8")));
                            JSONArray ja = resposta.getJSONArray("vetor");
                            lm = new Vector<LinhaMensagem>();
                            long data;
                            db = new VClassDB(act);
                            SimpleDateFormat sdfHora = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
                            int k;

                            if (ja.length() == 0 && ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                                for (k = 0; k < coordenadasPendentes.size(); k++) {
                                    coordenadasPendentes.elementAt(k).setPendente(0);
                                }
                                UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_salvos_sucesso, R.string.ok, act);
                            } else {
                                for (int i = 0; i < ja.length(); i++) {
                                    jo = ja.getJSONObject(i);
                                    if (jo.getString("status").equals("sucesso")) {
                                        data = jo.getLong("data");
                                        lm.add(new LinhaMensagem(1,
                                                sdfHora.format(new Date(data)),
                                                db.getEndereco(data).trim()));
                                        long id = jo.getLong("id");
                                        db.atualizarCoordenadasIdPendente(data, id, 0);
                                        for (k = 0; k < coordenadasPendentes.size(); k++) {
                                            if (coordenadasPendentes.elementAt(k).getData() == data) {
                                                coordenadasPendentes.elementAt(k).setPendente(0);
                                                coordenadasPendentes.elementAt(k).setId(id);
                                                k = coordenadasPendentes.size();
                                            }
                                        }
                                    } else {
                                        try {
                                            if (jo.getString("msg").equals("bloqueado")) {
                                                lm.add(new LinhaMensagem(2,
                                                        sdfHora.format(jo.getLong("data")),
                                                        act.getString(R.string.msg_parametros_bloqueados)));
                                            } else if (jo.getString("msg").equals("-2")) {
                                                lm.add(new LinhaMensagem(2,
                                                        act.getString(R.string.erro),
                                                        act.getString(R.string.erro_envio_coordenada)));
                                            } else if (jo.getString("msg").equals("erro_atualizar")) {
                                                lm.add(new LinhaMensagem(2,
                                                        sdfHora.format(jo.getLong("data")),
                                                        act.getString(R.string.erro_atualizar)));
                                            } else {
                                                lm.add(new LinhaMensagem(2,
                                                        act.getString(R.string.erro),
                                                        act.getString(R.string.erro_servidor_desconhecido)));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            lm.add(new LinhaMensagem(2,
                                                    act.getString(R.string.erro),
                                                    act.getString(R.string.erro_interno_desconhecido)));
                                        }
                                    }
                                }
                            }
                            montarLista();
                            db.close();

                            if (lm.size() > 0) {
                                DialogMensagem dm = new DialogMensagem(act, lm);
                                dm.show();
                            } else if (ls.getTipo_campo() != LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                                UtilClass.exibeDialogOk(R.string.aviso, R.string.nenhuma_coordenada_enviado, R.string.ok, act);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (db != null)
                                db.close();
                            if (nTentativa < 3) {
                                EnviaCoordenadaTask(nTentativa + 1);
                            } else {
                                Toast.makeText(act, R.string.problema_enviar_coordenada, Toast.LENGTH_LONG).show();
                                maps.gravaPendente(1);
                                indice = -1;
                                montarLista();
                            }
                        }
                    }

                });
            }
        } catch (Exception e) {
            // Failures while building the JSON or the files land here, and the retry starts over
            // from reading VClassDB.
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3) {
                EnviaCoordenadaTask(nTentativa + 1);
            } else {
                Toast.makeText(act, R.string.problema_enviar_coordenada, Toast.LENGTH_LONG).show();
                maps.gravaPendente(1);
                indice = -1;
                montarLista();
            }
        }
    }

    /**
     * Uploads many points in one zip. With pontosVector null it reloads coordenadasPendentes from
     * VClassDB, dropping in-memory edits, and keeps clones of the points permiteEnviar accepts;
     * retries pass the same pontos, so the chosen set does not change between attempts. JSON
     * building, zipping, URL and reply handling follow EnviaCoordenadaTask, with the sections
     * repeated once per point.
     */
    private void EnviaCoordenadaTodosTask(final int nTentativa, Vector<Geolocalizacao> pontosVector) {
        maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, "");
        // maps is replaced first; when getPossuiNET is false only verifique_conexao is shown and
        // nothing is built or sent.
        if (maps.getPossuiNET()) {
            VClassDB db;
            db = new VClassDB(act);
            final Vector<Geolocalizacao> pontos;
            if (pontosVector == null) {
                coordenadasPendentes = db.getCoordenadasPendentes(codigo_aula, identificador);
                pontos = new Vector<>();
                for (int i = 0; i < coordenadasPendentes.size(); i++) {
                    if (permiteEnviar(coordenadasPendentes.elementAt(i))) {
                        pontos.add(coordenadasPendentes.elementAt(i).clone());
                    } else {
                        marcarErro(coordenadasPendentes.elementAt(i), act.getString(R.string.coordenada_nao_capturada));
                    }
                }
            } else {
                pontos = pontosVector;
            }

            // An empty selection, e.g. every reloaded point still at "0.0" with null coordinates
            // not allowed, shows falha_envio without contacting the server.
            if (pontos.size() > 0) {
                // From here the flow matches EnviaCoordenadaTask: progress on, bloqueia true, and
                // one JSON document and one zip built for all of pontos.
                UtilClass.iniciarProgress(act, act.getString(R.string.enviando_coordenada));
                final Projeto app = (Projeto) act.getApplication();
                bloqueia = true;

                try {
                    int i, j, k, l;
                    long data;
                    final Vector<String> fotos = new Vector<>();
                    Geolocalizacao coord;
                    JSONObject jsonInicial;
                    JSONArray parametros_geolocalizacao, geolocalizacao, parametros_fixos, parametros_fixos_geo,
                            parametros_fixos_geo_lista, parametros_geolocalizacao_lista;

                    Vector<ParametrosIndice> pi;
                    Vector<ParametrosIndiceLista> pil;
                    JSONObject jo;
                    Vector<ParametrosGeolocalizacao> vpg;
                    Vector<ParametrosGeolocalizacaoLista> vpgl;
                    Vector<ParametrosGeolocalizacaoLista> vAuxParametros;
                    final LocalizacaoSimplificada ls = db.getLocalizacaoSimplificada(codigo_aula, identificador);

                    jsonInicial = new JSONObject();

                    geolocalizacao = new JSONArray();
                    parametros_geolocalizacao = new JSONArray();
                    parametros_fixos = new JSONArray();
                    parametros_fixos_geo = new JSONArray();
                    parametros_fixos_geo_lista = new JSONArray();
                    parametros_geolocalizacao_lista = new JSONArray();

                    for (i = 0; i < pontos.size(); i++) {
                        coord = pontos.elementAt(i);

                        // The definitions are read again for each point, with the same arguments
                        // every time.
                        pi = db.getParametrosIndice(codigo_aula, identificador);
                        // Per point, the same FIXO, VARIAVEL and DUPLO split applies as in
                        // EnviaCoordenadaTask, so with DUPLO and three points, parametros_fixos,
                        // parametros_fixos_geo and geolocalizacao each end with three entries in
                        // pontos order.
                        if (ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_DUPLO ||
                                ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                            jo = new JSONObject();
                            jo.put("id_fixo", 0);
                            jo.put("codigo_aula", codigo_aula_vcnet);
                            jo.put("identificador", identificador);
                            jo.put("identificador_usuario", coord.getIdentificador_usuario());
                            if (coord.getLatitude().isEmpty()) {
                                jo.put("latitude", "<vazio>");
                            } else {
                                jo.put("latitude", coord.getLatitude());
                            }
                            if (coord.getLongitude().isEmpty()) {
                                jo.put("longitude", "<vazio>");
                            } else {
                                jo.put("longitude", coord.getLongitude());
                            }
                            parametros_fixos.put(jo);

                            // Stored values are read by the point's data value, so each point
                            // contributes only its own rows.
                            vpg = db.getParametrosGeolocalizacaoDados(coord.getData());
                            JSONArray jAparametros_fixos_geo = new JSONArray();
                            JSONArray jAparametros_fixos_geo_lista = new JSONArray();
                            for (j = 0; j < vpg.size(); j++) {
                                for (k = 0; k < pi.size(); k++) {
                                    if (vpg.elementAt(j).getNome().equals(pi.elementAt(k).getNome())) {
                                        if (pi.elementAt(k).getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                                            jo = new JSONObject();
                                            jo.put("id_fixo", 0);
                                            jo.put("nome", vpg.elementAt(j).getNome());
                                            if (vpg.elementAt(j).getValor().isEmpty()) {
                                                jo.put("valor", "<vazio>");
                                            } else {
                                                jo.put("valor", vpg.elementAt(j).getValor());
                                            }
                                            String valor_a_enviar = "";
                                            for (l = 0; l < vpg.size(); l++) {
                                                if ((vpg.elementAt(j).getNome() + "_a_enviar").equals(vpg.elementAt(l).getNome())) {
                                                    valor_a_enviar = vpg.elementAt(l).getValor();
                                                    l = vpg.size();
                                                }
                                            }
                                            if (valor_a_enviar.isEmpty()) {
                                                jo.put("valor_enviar", "<vazio>");
                                            } else {
                                                jo.put("valor_enviar", valor_a_enviar);
                                            }
                                            jAparametros_fixos_geo.put(jo);
                                        }
                                        k = pi.size();
                                    }
                                }

                                // List rows are collected for every stored value, with m as the
                                // innermost index because i, j, k and l are all in use here.
                                pil = db.getParametrosIndiceLista(codigo_aula, identificador, vpg.elementAt(j).getNome());

                                vAuxParametros =
                                        db.getParametrosGeolocalizacaoLista(vpg.elementAt(j).getData(),
                                                vpg.elementAt(j).getCodigo_aula(), vpg.elementAt(j).getIdentificador(),
                                                vpg.elementAt(j).getNome());
                                for (k = 0; k < vAuxParametros.size(); k++) {
                                    for (l = 0; l < pil.size(); l++) {
                                        if (vAuxParametros.elementAt(k).getNome().equals(pil.elementAt(l).getNome()) &&
                                                pil.elementAt(l).getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                                            jo = new JSONObject();
                                            jo.put("id_fixo", 0);
                                            jo.put("nome", vAuxParametros.elementAt(k).getNome());
                                            jo.put("nome_indice", vAuxParametros.elementAt(k).getNome_indice());
                                            if (vAuxParametros.elementAt(k).getValor().isEmpty()) {
                                                jo.put("valor", "<vazio>");
                                            } else {
                                                jo.put("valor", vAuxParametros.elementAt(k).getValor());
                                            }
                                            String valor_a_enviar = "";
                                            for (int m = 0; m < vAuxParametros.size(); m++) {
                                                if ((vAuxParametros.elementAt(k).getNome() + "_a_enviar").equals(vAuxParametros.elementAt(m).getNome())) {
                                                    valor_a_enviar = vAuxParametros.elementAt(m).getValor();
                                                    m = vAuxParametros.size();
                                                }
                                            }
                                            if (valor_a_enviar.isEmpty()) {
                                                jo.put("valor_enviar", "<vazio>");
                                            } else {
                                                jo.put("valor_enviar", valor_a_enviar);
                                            }
                                            jAparametros_fixos_geo_lista.put(jo);
                                            l = pil.size();
                                        }
                                    }
                                }
                            }

                            parametros_fixos_geo.put(jAparametros_fixos_geo);
                            parametros_fixos_geo_lista.put(jAparametros_fixos_geo_lista);
                        }

                        // Point entry and value arrays, built with the same "<vazio>" and tipo 8
                        // file rules; fotos gathers files from all points into the single zip.
                        if (ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_DUPLO ||
                                ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_VARIAVEL) {
                            jo = new JSONObject();
                            jo.put("data", coord.getData());
                            jo.put("codigo_aula", codigo_aula_vcnet);
                            jo.put("codigo_aula_vcnet", codigo_aula_vcnet);
                            jo.put("identificador_usuario", coord.getIdentificador_usuario());
                            jo.put("identificador", coord.getIdentificador());
                            jo.put("latitude", coord.getLatitude());
                            jo.put("longitude", coord.getLongitude());
                            jo.put("observacoes", coord.getObservacoes());
                            if (coord.getFoto().equals("")) {
                                jo.put("foto", coord.getFoto());
                            } else {
                                fotos.add(coord.getFoto());
                                jo.put("foto", UtilClass.nomeArquivo(coord.getFoto()));
                            }
                            maps.setPendente(0);
                            jo.put("pendente", 1);
                            jo.put("origem", coord.getOrigem());
                            jo.put("id", coord.getId());
                            jo.put("uuid", coord.getUuid());
                            geolocalizacao.put(jo);
                            data = coord.getData();

                            vpg = db.getParametrosGeolocalizacaoDados(data);
                            for (j = 0; j < vpg.size(); j++) {
                                jo = new JSONObject();
                                jo.put("data", vpg.elementAt(j).getData());
                                jo.put("codigo_aula", codigo_aula_vcnet);
                                if (vpg.elementAt(j).getIdentificador_usuario().isEmpty()) {
                                    jo.put("identificador_usuario", "<vazio>");
                                } else {
                                    jo.put("identificador_usuario", vpg.elementAt(j).getIdentificador_usuario());
                                }
                                jo.put("identificador", vpg.elementAt(j).getIdentificador());
                                jo.put("nome", vpg.elementAt(j).getNome());
                                if (vpg.elementAt(j).getValor().isEmpty()) {
                                    jo.put("valor", "<vazio>");
                                } else if (vpg.elementAt(j).getTipo() == 8) {
                                    fotos.add(vpg.get(j).getValor());
                                    jo.put("valor", UtilClass.nomeArquivo(vpg.elementAt(j).getValor()));
                                } else {
                                    jo.put("valor", vpg.elementAt(j).getValor());
                                }
                                jo.put("tipo", vpg.elementAt(j).getTipo());
                                parametros_geolocalizacao.put(jo);
                            }
                            vpgl = db.getParametrosGeolocalizacaoLista(coord.getData());
                            for (j = 0; j < vpgl.size(); j++) {
                                jo = new JSONObject();
                                jo.put("data", vpgl.elementAt(j).getData());
                                jo.put("codigo_aula", codigo_aula_vcnet);
                                jo.put("identificador", vpgl.elementAt(j).getIdentificador());
                                jo.put("nome_indice", vpgl.elementAt(j).getNome_indice());
                                jo.put("nome", vpgl.elementAt(j).getNome());
                                jo.put("sequencia", vpgl.elementAt(j).getSequencia());
                                if (vpgl.elementAt(j).getValor().isEmpty()) {
                                    jo.put("valor", "<vazio>");
                                } else if (vpgl.elementAt(j).getTipo() == 8) {
                                    fotos.add(vpgl.get(j).getValor());
                                    jo.put("valor", UtilClass.nomeArquivo(vpgl.elementAt(j).getValor()));
                                } else {
                                    jo.put("valor", vpgl.elementAt(j).getValor());
                                }
                                jo.put("tipo", vpgl.elementAt(j).getTipo());
                                parametros_geolocalizacao_lista.put(jo);
                            }
                        }
                    }
                    db.close();

                    jsonInicial.put("parametros_fixos", parametros_fixos);
                    jsonInicial.put("parametros_fixos_geo", parametros_fixos_geo);
                    jsonInicial.put("parametros_fixos_geo_lista", parametros_fixos_geo_lista);
                    jsonInicial.put("geolocalizacao", geolocalizacao);
                    jsonInicial.put("parametros_geolocalizacao", parametros_geolocalizacao);
                    jsonInicial.put("parametros_geolocalizacao_lista", parametros_geolocalizacao_lista);
                    jsonInicial.put("localizacao_simplificada", ls.toJson());

                    File dir = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File arquivoJson = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/coordenada.json");
                    if (arquivoJson.exists()) {
                        arquivoJson.delete();
                    }
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(arquivoJson.getAbsolutePath()), "UTF-8"));
                    bw.write(jsonInicial.toString());
                    bw.close();

                    File arquivo = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/" + "/coordenada.zip");
                    if (arquivo.exists()) {
                        arquivo.delete();
                    }
                    arquivo.createNewFile();
                    FileOutputStream fos = new FileOutputStream(arquivo);
                    ZipOutputStream zos = new ZipOutputStream(fos);
                    zos.setMethod(ZipOutputStream.DEFLATED);
                    UtilClass.zipArquivo(zos, arquivoJson.getAbsolutePath(), "");
                    // Same missing-file pruning and size hint as the single-point task: ten points
                    // with two existing image files give a hint of 60000.
                    for (i = 0; i < fotos.size(); i++) {
                        File fotoSelecionada = new File(fotos.elementAt(i));
                        if (fotoSelecionada.exists()) {
                            UtilClass.zipArquivo(zos, fotoSelecionada.getAbsolutePath(), "");
                        } else {
                            fotos.remove(i);
                            i--;
                        }
                    }
                    long tamanhoArquivo = fotos.size() * 30000; // 30 kb por foto
                    zos.close();
                    fos.close();

                    String vcnet_geo = app.projAtu.projProp.url_vcnet_geo;
                    if (!app.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                        vcnet_geo += "/";

                    String url = vcnet_geo + "servlet/RecebeCoordenadaZip?arquivo=" + arquivo.getName() +
                            "&projeto=" + codigo_aula_vcnet +
                            "&tipo=0&cache=" + System.currentTimeMillis();

                    if (!UtilClass.proxyPossuiHttps(act)) {
                        UtilClass.upload(url, arquivo, tamanhoArquivo, new UploadProgressListener() {
                                    @Override
                                    public void onProgress(long progress, long totalBytes) {

                                    }
                                },
                                new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        UtilClass.finalizarProgress(act);
                                        bloqueia = false;
                                        Vector<LinhaMensagem> lm;
                                        VClassDB db = null;
                                        try {
                                            JSONObject jo;
                                            JSONArray ja = response.getJSONArray("vetor");
                                            lm = new Vector<LinhaMensagem>();
                                            long data;
                                            db = new VClassDB(act);
                                            SimpleDateFormat sdfHora = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
                                            int k;

                                            // Here an empty vetor under FIXO clears pendente on
                                            // every element of coordenadasPendentes, the full
                                            // list, not only the points in pontos.
                                            if (ja.length() == 0 && ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                                                for (k = 0; k < coordenadasPendentes.size(); k++) {
                                                    coordenadasPendentes.elementAt(k).setPendente(0);
                                                }
                                                UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_salvos_sucesso, R.string.ok, act);
                                            } else {
                                                for (int i = 0; i < ja.length(); i++) {
                                                    jo = ja.getJSONObject(i);
                                                    if (jo.getString("status").equals("sucesso")) {
                                                        data = jo.getLong("data");
                                                        lm.add(new LinhaMensagem(1,
                                                                sdfHora.format(new Date(data)),
                                                                db.getEndereco(data).trim()));
                                                        long id = jo.getLong("id");
                                                        db.atualizarCoordenadasIdPendente(data, id, 0);
                                                        for (k = 0; k < coordenadasPendentes.size(); k++) {
                                                            if (coordenadasPendentes.elementAt(k).getData() == data) {
                                                                coordenadasPendentes.elementAt(k).setPendente(0);
                                                                coordenadasPendentes.elementAt(k).setId(id);
                                                                k = coordenadasPendentes.size();
                                                            }
                                                        }
                                                    } else {
                                                        try {
                                                            if (jo.getString("msg").equals("bloqueado")) {
                                                                lm.add(new LinhaMensagem(2,
                                                                        sdfHora.format(jo.getLong("data")),
                                                                        act.getString(R.string.msg_parametros_bloqueados)));
                                                            } else if (jo.getString("msg").equals("-2")) {
                                                                lm.add(new LinhaMensagem(2,
                                                                        act.getString(R.string.erro),
                                                                        act.getString(R.string.erro_envio_coordenada)));
                                                            } else if (jo.getString("msg").equals("erro_atualizar")) {
                                                                lm.add(new LinhaMensagem(2,
                                                                        sdfHora.format(jo.getLong("data")),
                                                                        act.getString(R.string.erro_atualizar)));
                                                            } else {
                                                                lm.add(new LinhaMensagem(2,
                                                                        act.getString(R.string.erro),
                                                                        act.getString(R.string.erro_servidor_desconhecido)));
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            lm.add(new LinhaMensagem(2,
                                                                    act.getString(R.string.erro),
                                                                    act.getString(R.string.erro_interno_desconhecido)));
                                                        }
                                                    }
                                                }
                                            }
                                            // montarLista shows the reloaded list with the flags
                                            // set by this reply.
                                            montarLista();
                                            db.close();

                                            if (lm.size() > 0) {
                                                DialogMensagem dm = new DialogMensagem(act, lm);
                                                dm.show();
                                            } else if (ls.getTipo_campo() != LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                                                UtilClass.exibeDialogOk(R.string.aviso, R.string.nenhuma_coordenada_enviado, R.string.ok, act);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (db != null)
                                                db.close();
                                            // Retries pass pontos, so the reload and filtering
                                            // happen only on the first attempt.
                                            if (nTentativa < 3) {
                                                EnviaCoordenadaTodosTask(nTentativa + 1, pontos);
                                            } else {
                                                Toast.makeText(act, R.string.problema_enviar_coordenada, Toast.LENGTH_LONG).show();
                                                maps.gravaPendente(1);
                                                indice = -1;
                                                montarLista();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        anError.printStackTrace();
                                        bloqueia = false;
                                        UtilClass.finalizarProgress(act);
                                        if (nTentativa < 3) {
                                            EnviaCoordenadaTodosTask(nTentativa + 1, pontos);
                                        } else {
                                            Toast.makeText(act, R.string.problema_enviar_coordenada, Toast.LENGTH_LONG).show();
                                            maps.gravaPendente(1);
                                            indice = -1;
                                            montarLista();
                                        }
                                    }
                                });
                    } else {
                        UtilClass.upload(url, arquivo, tamanhoArquivo, act, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                e.printStackTrace();
                                bloqueia = false;
                                UtilClass.finalizarProgress(act);
                                if (nTentativa < 3) {
                                    EnviaCoordenadaTodosTask(nTentativa + 1, pontos);
                                } else {
                                    Toast.makeText(act, R.string.problema_enviar_coordenada, Toast.LENGTH_LONG).show();
                                    maps.gravaPendente(1);
                                    indice = -1;
                                    montarLista();
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                UtilClass.finalizarProgress(act);
                                bloqueia = false;
                                Vector<LinhaMensagem> lm;
                                VClassDB db = null;
                                try {
                                    JSONObject jo;
                                    JSONObject resposta = new JSONObject(UtilClass.convert(
                                            response.body().byteStream(), Charset.forName("UTF-8")));
                                    JSONArray ja = resposta.getJSONArray("vetor");
                                    lm = new Vector<LinhaMensagem>();
                                    long data;
                                    db = new VClassDB(act);
                                    SimpleDateFormat sdfHora = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
                                    int k;

                                    if (ja.length() == 0 && ls.getTipo_campo() == LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                                        for (k = 0; k < coordenadasPendentes.size(); k++) {
                                            coordenadasPendentes.elementAt(k).setPendente(0);
                                        }
                                        UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_salvos_sucesso, R.string.ok, act);
                                    } else {
                                        for (int i = 0; i < ja.length(); i++) {
                                            jo = ja.getJSONObject(i);
                                            if (jo.getString("status").equals("sucesso")) {
                                                data = jo.getLong("data");
                                                lm.add(new LinhaMensagem(1,
                                                        sdfHora.format(new Date(data)),
                                                        db.getEndereco(data).trim()));
                                                long id = jo.getLong("id");
                                                db.atualizarCoordenadasIdPendente(data, id, 0);
                                                for (k = 0; k < coordenadasPendentes.size(); k++) {
                                                    if (coordenadasPendentes.elementAt(k).getData() == data) {
                                                        coordenadasPendentes.elementAt(k).setPendente(0);
                                                        coordenadasPendentes.elementAt(k).setId(id);
                                                        k = coordenadasPendentes.size();
                                                    }
                                                }
                                            } else {
                                                try {
                                                    if (jo.getString("msg").equals("bloqueado")) {
                                                        lm.add(new LinhaMensagem(2,
                                                                sdfHora.format(jo.getLong("data")),
                                                                act.getString(R.string.msg_parametros_bloqueados)));
                                                    } else if (jo.getString("msg").equals("-2")) {
                                                        lm.add(new LinhaMensagem(2,
                                                                act.getString(R.string.erro),
                                                                act.getString(R.string.erro_envio_coordenada)));
                                                    } else if (jo.getString("msg").equals("erro_atualizar")) {
                                                        lm.add(new LinhaMensagem(2,
                                                                sdfHora.format(jo.getLong("data")),
                                                                act.getString(R.string.erro_atualizar)));
                                                    } else {
                                                        lm.add(new LinhaMensagem(2,
                                                                act.getString(R.string.erro),
                                                                act.getString(R.string.erro_servidor_desconhecido)));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    lm.add(new LinhaMensagem(2,
                                                            act.getString(R.string.erro),
                                                            act.getString(R.string.erro_interno_desconhecido)));
                                                }
                                            }
                                        }
                                    }
                                    montarLista();
                                    db.close();

                                    if (lm.size() > 0) {
                                        DialogMensagem dm = new DialogMensagem(act, lm);
                                        dm.show();
                                    } else if (ls.getTipo_campo() != LocalizacaoSimplificada.TIPO_CAMPO_FIXO) {
                                        UtilClass.exibeDialogOk(R.string.aviso, R.string.nenhuma_coordenada_enviado, R.string.ok, act);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (db != null)
                                        db.close();
                                    if (nTentativa < 3) {
                                        EnviaCoordenadaTodosTask(nTentativa + 1, pontos);
                                    } else {
                                        Toast.makeText(act, R.string.problema_enviar_coordenada, Toast.LENGTH_LONG).show();
                                        maps.gravaPendente(1);
                                        indice = -1;
                                        montarLista();
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3) {
                        EnviaCoordenadaTodosTask(nTentativa + 1, pontos);
                    } else {
                        Toast.makeText(act, R.string.problema_enviar_coordenada, Toast.LENGTH_LONG).show();
                        maps.gravaPendente(1);
                        indice = -1;
                        montarLista();
                    }
                }
            } else {
                UtilClass.exibeDialogOk(R.string.aviso, R.string.falha_envio, R.string.ok, act);
            }
            db.close();
        } else {
            UtilClass.exibeDialogOk(R.string.aviso, R.string.verifique_conexao, R.string.ok, act);
        }
    }

    /**
     * Server check before sending the point at indice; with no stored parameters for that point it
     * stops with parametros_zero. Otherwise it posts five SQL texts as user "visitante" to
     * servlet/SqlConsultaMultipla and reads the answers by position. A failed status, error or
     * exception retries with nTentativa + 1 up to attempt 3; after that err_conexao is shown and
     * maps.gravaPendente(1) runs.
     */
    private void VerificaFormularioVCNet(final int nTentativa) {
        Projeto app;

        VClassDB db = new VClassDB(act);
        // The count is read for the point at indice, so indice must be a valid position when this
        // runs.
        int parametros = db.getQtdeParametrosGeolocalizacao(coordenadasPendentes.elementAt(indice).getData(), codigo_aula, identificador);
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        bloqueia = true;

        try {
            if (parametros == 0) {
                UtilClass.finalizarProgress(act);
                bloqueia = false;
                UtilClass.exibeDialogOk(R.string.aviso, R.string.parametros_zero, R.string.ok, act);
            } else {
                app = (Projeto) act.getApplication();
                String vcnet_geo = app.projAtu.projProp.url_vcnet_geo;
                if (!vcnet_geo.endsWith("/"))
                    vcnet_geo += "/";
                String url = vcnet_geo + "servlet/SqlConsultaMultipla";

                JSONObject jo;
                JSONArray ja;

                jo = new JSONObject();
                jo.put("usu", "visitante");
                jo.put("pwd", "");

                ja = new JSONArray();
                ja.put("select versao from versao where origem = 'geolocaliza'");
                // Values go through textoSql before being placed inside the quoted SQL literals.
                // The queries use codigo_aula_vcnet, while the local comparison later reads by
                // codigo_aula.
                ja.put("select nome, tipo from parametros_indice where codigo_aula = '" + textoSql(codigo_aula_vcnet) + "' and identificador = '" + textoSql(identificador) + "'");
                ja.put("select nome_indice, nome, tipo from parametros_indice_lista where codigo_aula = '" + textoSql(codigo_aula_vcnet) + "' and identificador = '" + textoSql(identificador) + "'");
                ja.put("select nivel_seguranca from descricao where codigo = '" + textoSql(codigo_aula_vcnet) + "'");
                ja.put("select bloqueado, titulo from instituicao where id_instituicao in (select id_instituicao from descricao where codigo = '" + textoSql(codigo_aula_vcnet) + "')");
                jo.put("pesquisa", ja);

                UtilClass.conectaHttp(url, jo, null, act, new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        UtilClass.finalizarProgress(act);
                        try {
                            JSONObject status = response.getJSONObject("status");
                            String msg;
                            if (status.getString("codigo").equals("ok")) {
                                // Indexes 0 to 4 of consultas follow the order in which the
                                // queries were added to pesquisa: version, parameter definitions,
                                // list definitions, security level, blocked flag with title.
                                // Reordering the ja.put calls requires changing these reads.
                                JSONArray versao = response.getJSONArray("consultas").getJSONObject(0).getJSONArray("linhas");
                                JSONArray parametros_indice = response.getJSONArray("consultas").getJSONObject(1).getJSONArray("linhas");
                                JSONArray parametros_indice_lista = response.getJSONArray("consultas").getJSONObject(2).getJSONArray("linhas");
                                JSONArray nivel_seguranca = response.getJSONArray("consultas").getJSONObject(3).getJSONArray("linhas");
                                JSONArray bloqueada = response.getJSONArray("consultas").getJSONObject(4).getJSONArray("linhas");

                                // Checks run in order and the first hit sets msg: no version row,
                                // then no security or institution row, then a version below 11,
                                // then one above 11, then blocked flag 1. A version of 12 shows
                                // server_antigo; only version 11 with flag 0 leaves msg empty.
                                if (versao == null || versao.length() == 0) {
                                    msg = act.getString(R.string.err_conexao);
                                } else {
                                    if (nivel_seguranca == null || nivel_seguranca.length() == 0 ||
                                            bloqueada == null || bloqueada.length() == 0) {
                                        msg = act.getString(R.string.projeto_geo_nao_existe);
                                    } else {
                                        if (versao.getJSONArray(0).getInt(0) < 11) {
                                            msg = act.getString(R.string.local_antigo);
                                        } else {
                                            if (versao.getJSONArray(0).getInt(0) > 11) {
                                                msg = act.getString(R.string.server_antigo);
                                            } else {
                                                if (bloqueada.getJSONArray(0).getInt(0) == 1) {
                                                    // The institution title from the second column is
                                                    // appended to the instituicao_bloqueada text.
                                                    msg = act.getString(R.string.instituicao_bloqueada) + " " + bloqueada.getJSONArray(0).getString(1);
                                                } else {
                                                    msg = "";
                                                }
                                            }
                                        }
                                    }
                                }

                                if (msg.isEmpty()) {
                                    boolean parametros_ok = true;
                                    // Any security level above 0 requires the server's definitions
                                    // to match the local ones: counts must be equal, every server
                                    // row needs a local row with the same nome and tipo, and every
                                    // list row the same nome_indice, nome and tipo. Example:
                                    // server rows (a,1),(b,2) against local (a,1),(b,3) fail on b
                                    // and show msg_parametros_bloqueados.
                                    if (nivel_seguranca.getJSONArray(0).getInt(0) > 0) {
                                        //consultar se os parametros do VcNet estão diferentes do local
                                        VClassDB db = new VClassDB(act);
                                        Vector<ParametrosIndiceLista> pil = db.getParametrosIndiceLista(codigo_aula, identificador);
                                        Vector<ParametrosIndice> pi = db.getParametrosIndice(codigo_aula, identificador);
                                        db.close();

                                        if (pi.size() == parametros_indice.length() && pil.size() == parametros_indice_lista.length()) {
                                            int i, j;
                                            for (i = 0; i < parametros_indice.length(); i++) {
                                                boolean achou = false;
                                                for (j = 0; j < pi.size(); j++) {
                                                    if (parametros_indice.getJSONArray(i).getString(0).equals(pi.elementAt(j).getNome()) &&
                                                            parametros_indice.getJSONArray(i).getInt(1) == pi.elementAt(j).getTipo()) {
                                                        achou = true;
                                                        j = pi.size();
                                                    }
                                                }
                                                // The first unmatched row stops the scan by setting
                                                // i past the end.
                                                if (!achou) {
                                                    parametros_ok = false;
                                                    i = parametros_indice.length();
                                                }
                                            }
                                            if (parametros_ok) {
                                                for (i = 0; i < parametros_indice_lista.length(); i++) {
                                                    boolean achou = false;
                                                    for (j = 0; j < pil.size(); j++) {
                                                        if (parametros_indice_lista.getJSONArray(i).getString(0).equals(pil.elementAt(j).getNome_indice()) &&
                                                                parametros_indice_lista.getJSONArray(i).getString(1).equals(pil.elementAt(j).getNome()) &&
                                                                parametros_indice_lista.getJSONArray(i).getInt(2) == pil.elementAt(j).getTipo()) {
                                                            achou = true;
                                                            j = pil.size();
                                                        }
                                                    }
                                                    if (!achou) {
                                                        parametros_ok = false;
                                                        i = parametros_indice_lista.length();
                                                    }
                                                }
                                            }
                                        } else {
                                            parametros_ok = false;
                                        }
                                    }

                                    if (parametros_ok) {
                                        // Level 2 also needs a user and password. When VClassDB
                                        // has a last user for this codigo_aula and identificador,
                                        // that user is used; if it differs from the saved
                                        // usuario_geo, the saved pair becomes that user with an
                                        // empty password. Example: saved "u1", recorded "u2"
                                        // leaves usuario_geo "u2" and senha_geo "", so the form
                                        // asks for the password. With no recorded user the saved
                                        // pair is used as it is.
                                        if (nivel_seguranca.getJSONArray(0).getInt(0) == 2) {
                                            //tentar usuario e senha
                                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
                                            String usuario_geo = prefs.getString("usuario_geo", "");
                                            String senha_geo = "";

                                            VClassDB db = new VClassDB(act);
                                            String usuarioPainelUltimo =
                                                    db.getUltimoUsuario(codigo_aula, identificador);
                                            db.close();
                                            if (!usuarioPainelUltimo.isEmpty()) {
                                                if (usuario_geo.equals(usuarioPainelUltimo)) {
                                                    senha_geo = prefs.getString("senha_geo", "");
                                                } else {
                                                    usuario_geo = usuarioPainelUltimo;
                                                    Editor editor = prefs.edit();
                                                    editor.putString("usuario_geo", usuario_geo);
                                                    editor.putString("senha_geo", "");
                                                    // commit writes synchronously, so the reset pair is
                                                    // stored before the form opens.
                                                    editor.commit();
                                                }
                                            } else {
                                                if (!usuario_geo.isEmpty())
                                                    senha_geo = prefs.getString("senha_geo", "");
                                            }
                                            perguntaUsuSenhaGeo(usuario_geo, senha_geo);
                                        } else {
                                            // Levels 0 and 1 go straight to the upload once the
                                            // checks pass.
                                            EnviaCoordenadaTask(1);
                                        }
                                    } else {
                                        // Stopping here clears indice and bloqueia, so the point
                                        // stays as it was and no send is in flight.
                                        indice = -1;
                                        bloqueia = false;
                                        UtilClass.exibeDialogOk(R.string.aviso, R.string.msg_parametros_bloqueados, R.string.ok, act);
                                    }
                                } else {
                                    indice = -1;
                                    bloqueia = false;
                                    UtilClass.exibeDialogOk(R.string.aviso, msg, R.string.ok, act);
                                }
                            } else {
                                // A status other than ok logs the server's msg and counts as a
                                // failed attempt.
                                Log.e("ERRO", response.getJSONObject("status").getString("msg"));
                                if (nTentativa < 3)
                                    VerificaFormularioVCNet(nTentativa + 1);
                                else {
                                    Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                                    maps.gravaPendente(1);
                                    indice = -1;
                                    bloqueia = false;
                                    montarLista();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (nTentativa < 3)
                                VerificaFormularioVCNet(nTentativa + 1);
                            else {
                                Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                                maps.gravaPendente(1);
                                indice = -1;
                                bloqueia = false;
                                montarLista();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        UtilClass.finalizarProgress(act);
                        if (nTentativa < 3)
                            VerificaFormularioVCNet(nTentativa + 1);
                        else {
                            Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                            maps.gravaPendente(1);
                            indice = -1;
                            bloqueia = false;
                            montarLista();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3)
                VerificaFormularioVCNet(nTentativa + 1);
            else {
                Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                maps.gravaPendente(1);
                indice = -1;
                bloqueia = false;
                montarLista();
            }
        }
        // This close runs as soon as the request is queued; the reply handler opens its own
        // VClassDB when it needs one.
        db.close();
    }

    /**
     * Checks the user and password against servlet/FuncoesMapa with tipo=45 for codigo_aula_vcnet;
     * the request carries the toSHA1 result of the password, while the preferences keep the value
     * as typed. retorno 0 saves the pair and starts EnviaCoordenadaTask(1). Values 1 and 2 show
     * usuario_sem_permissao and senha_invalida, any other err_conexao, and these clear the saved
     * pair so the next attempt asks again.
     */
    private void VerificaUsuarioSenhaVCnet(final String usuario, final String senha, final int nTentativa) {
        final Projeto app;

        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        bloqueia = true;

        try {
            app = (Projeto) act.getApplication();
            // The path is joined with or without an added slash, so both "host/app" and
            // "host/app/" as url_vcnet_geo give exactly one slash before servlet.
            String vcnet_geo = app.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=45";
            if (!app.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                vcnet_geo = app.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=45";

            JSONObject jo = new JSONObject();
            jo.put("codigo_aula", codigo_aula_vcnet);
            jo.put("usuario", usuario);
            jo.put("senha", UtilClass.toSHA1(senha));

            UtilClass.conectaHttp(vcnet_geo, jo, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(act);
                    int retorno;
                    try {
                        // A reply whose text contains "erro" anywhere, in a key or a value, is
                        // treated as a connection problem, with no retry and the saved pair left
                        // untouched.
                        if (response.toString().contains("erro")) {
                            Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                        } else {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
                            Editor editor = prefs.edit();
                            retorno = response.getInt("retorno");
                            if (retorno == 0) {
                                editor.putString("usuario_geo", usuario);
                                editor.putString("senha_geo", senha);
                                editor.commit();
                                EnviaCoordenadaTask(1);
                            } else {
                                int msg;
                                if (retorno == 1)
                                    msg = R.string.usuario_sem_permissao;
                                else if (retorno == 2)
                                    msg = R.string.senha_invalida;
                                else
                                    msg = R.string.err_conexao;
                                UtilClass.exibeDialogOk(R.string.aviso, msg, R.string.ok, act);
                                editor.putString("usuario_geo", "");
                                editor.putString("senha_geo", "");
                                editor.commit();
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions such as a missing retorno key retry up to attempt 3; after
                        // that only a toast is shown.
                        e.printStackTrace();
                        if (nTentativa < 3)
                            VerificaUsuarioSenhaVCnet(usuario, senha, nTentativa + 1);
                        else {
                            Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3)
                        VerificaUsuarioSenhaVCnet(usuario, senha, nTentativa + 1);
                    else {
                        Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3)
                VerificaUsuarioSenhaVCnet(usuario, senha, nTentativa + 1);
            else {
                Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * With both user and password known, the check runs without a form. Otherwise the form shows a
     * known user as fixed text and an unknown one as an editable field, plus a password field
     * prefilled with senha. Exactly one of etUsuario and tvUsuarioS is created, and the OK
     * listener chosen below reads that one.
     */
    private void perguntaUsuSenhaGeo(final String usuario, String senha) {
        if (!usuario.equals("") && !senha.equals("")) {
            VerificaUsuarioSenhaVCnet(usuario, senha, 1);
        } else {
            final EditText etUsuario;
            final TextView tvUsuarioS;
            final EditText etSenha;
            LinearLayout.LayoutParams lp;
            Projeto app = (Projeto) act.getApplication();
            // Padding of 10 scaled by app.xdpi, e.g. 15 with xdpi 1.5 after the int cast.
            int margem = (int) (10 * app.xdpi);

            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lpEtUsuario = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            ContextThemeWrapper ctw = new ContextThemeWrapper(act, android.R.style.Theme_Black);
            LinearLayout principal = new LinearLayout(ctw);
            principal.setOrientation(LinearLayout.VERTICAL);
            principal.setLayoutParams(lpEtUsuario);
            principal.setBackgroundColor(Color.rgb(240, 240, 240));
            principal.setPadding(margem, margem, margem, margem);

            TextView tv = new TextView(ctw);
            tv.setText(R.string.usuario_);
            tv.setLayoutParams(lp);
            tv.setTextAppearance(act, android.R.style.Theme_Black);
            tv.setTextColor(Color.BLACK);
            principal.addView(tv);

            if (usuario.equals("")) {
                etUsuario = new EditText(ctw);
                etUsuario.setLayoutParams(lp);
                tvUsuarioS = null;
                principal.addView(etUsuario);
            } else {
                tvUsuarioS = new TextView(ctw);
                tvUsuarioS.setLayoutParams(lp);
                tvUsuarioS.setText(usuario);
                tvUsuarioS.setTextAppearance(act, android.R.style.Theme_Black);
                tvUsuarioS.setTextColor(Color.BLACK);
                principal.addView(tvUsuarioS);
                etUsuario = null;
            }

            tv = new TextView(ctw);
            tv.setText("\n" + act.getResources().getString(R.string.valida_senha));
            tv.setTextAppearance(act, android.R.style.Theme_Black);
            tv.setTextColor(Color.BLACK);
            principal.addView(tv);

            etSenha = new EditText(ctw);
            // Combining TYPE_CLASS_TEXT with the password variation masks the typed characters.
            etSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etSenha.setText(senha);
            principal.addView(etSenha);

            // Each branch captures the view it created; the cancel choice passes null and does
            // nothing.
            if (!usuario.equals("")) {
                UtilClass.exibeDialogOk(act.getString(R.string.validacao_usuario),
                        principal, R.string.ok, R.string.cancela, act,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VerificaUsuarioSenhaVCnet(tvUsuarioS.getText().toString(),
                                        etSenha.getText().toString(), 1);
                            }
                        }, null);
            } else {
                UtilClass.exibeDialogOk(act.getString(R.string.validacao_usuario),
                        principal, R.string.ok, R.string.cancela, act,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VerificaUsuarioSenhaVCnet(etUsuario.getText().toString(),
                                        etSenha.getText().toString(), 1);
                            }
                        }, null);
            }
        }
    }

    /**
     * Same form as perguntaUsuSenhaGeo, but every path leads to VerificaUsuarioSenhaVCnetTodos and
     * from there to the send-all upload.
     */
    private void perguntaUsuSenhaGeoTodos(final String usuario, String senha) {
        if (!usuario.equals("") && !senha.equals("")) {
            VerificaUsuarioSenhaVCnetTodos(usuario, senha, 1);
        } else {
            final EditText etUsuario;
            final TextView tvUsuarioS;
            final EditText etSenha;
            LinearLayout.LayoutParams lp;
            Projeto app = (Projeto) act.getApplication();
            int margem = (int) (10 * app.xdpi);

            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lpEtUsuario = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            ContextThemeWrapper ctw = new ContextThemeWrapper(act, android.R.style.Theme_Black);
            LinearLayout principal = new LinearLayout(ctw);
            principal.setOrientation(LinearLayout.VERTICAL);
            principal.setLayoutParams(lpEtUsuario);
            principal.setBackgroundColor(Color.rgb(240, 240, 240));
            principal.setPadding(margem, margem, margem, margem);

            TextView tv = new TextView(ctw);
            tv.setText(R.string.usuario_);
            tv.setLayoutParams(lp);
            tv.setTextAppearance(act, android.R.style.Theme_Black);
            tv.setTextColor(Color.BLACK);
            principal.addView(tv);

            if (usuario.equals("")) {
                etUsuario = new EditText(ctw);
                etUsuario.setLayoutParams(lp);
                tvUsuarioS = null;
                principal.addView(etUsuario);
            } else {
                tvUsuarioS = new TextView(ctw);
                tvUsuarioS.setLayoutParams(lp);
                tvUsuarioS.setText(usuario);
                tvUsuarioS.setTextAppearance(act, android.R.style.Theme_Black);
                tvUsuarioS.setTextColor(Color.BLACK);
                principal.addView(tvUsuarioS);
                etUsuario = null;
            }

            tv = new TextView(ctw);
            tv.setText("\n" + act.getResources().getString(R.string.valida_senha));
            tv.setTextAppearance(act, android.R.style.Theme_Black);
            tv.setTextColor(Color.BLACK);
            principal.addView(tv);

            etSenha = new EditText(ctw);
            etSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etSenha.setText(senha);
            principal.addView(etSenha);

            if (!usuario.equals("")) {
                UtilClass.exibeDialogOk(act.getString(R.string.validacao_usuario),
                        principal, R.string.ok, R.string.cancela, act,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VerificaUsuarioSenhaVCnetTodos(tvUsuarioS.getText().toString(),
                                        etSenha.getText().toString(), 1);
                            }
                        }, null);
            } else {
                UtilClass.exibeDialogOk(act.getString(R.string.validacao_usuario),
                        principal, R.string.ok, R.string.cancela, act,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VerificaUsuarioSenhaVCnetTodos(etUsuario.getText().toString(),
                                        etSenha.getText().toString(), 1);
                            }
                        }, null);
            }
        }
    }

    /**
     * Same request and retorno rules as VerificaUsuarioSenhaVCnet; only retorno 0 differs,
     * starting EnviaCoordenadaTodosTask(1, null) so the points are reloaded and filtered from
     * VClassDB.
     */
    private void VerificaUsuarioSenhaVCnetTodos(final String usuario, final String senha, final int nTentativa) {
        final Projeto app;

        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        bloqueia = true;

        try {
            app = (Projeto) act.getApplication();
            String vcnet_geo = app.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=45";
            if (!app.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                vcnet_geo = app.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=45";

            JSONObject jo = new JSONObject();
            jo.put("codigo_aula", codigo_aula_vcnet);
            jo.put("usuario", usuario);
            jo.put("senha", UtilClass.toSHA1(senha));

            UtilClass.conectaHttp(vcnet_geo, jo, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(act);
                    int retorno;
                    try {
                        // Same rule as the single-point check: any "erro" in the reply text shows
                        // err_conexao without retrying.
                        if (response.toString().contains("erro")) {
                            Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                        } else {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
                            Editor editor = prefs.edit();

                            retorno = response.getInt("retorno");
                            if (retorno == 0) {
                                editor.putString("usuario_geo", usuario);
                                editor.putString("senha_geo", senha);
                                editor.commit();
                                EnviaCoordenadaTodosTask(1, null);
                            } else {
                                int msg;
                                if (retorno == 1)
                                    msg = R.string.usuario_sem_permissao;
                                else if (retorno == 2)
                                    msg = R.string.senha_invalida;
                                else
                                    msg = R.string.err_conexao;
                                UtilClass.exibeDialogOk(R.string.aviso, msg, R.string.ok, act);
                                editor.putString("usuario_geo", "");
                                editor.putString("senha_geo", "");
                                editor.commit();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (nTentativa < 3)
                            VerificaUsuarioSenhaVCnetTodos(usuario, senha, nTentativa + 1);
                        else {
                            Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3)
                        VerificaUsuarioSenhaVCnetTodos(usuario, senha, nTentativa + 1);
                    else {
                        Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3)
                VerificaUsuarioSenhaVCnetTodos(usuario, senha, nTentativa + 1);
            else {
                Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Server check for the send-all path, reached from retornaContinuar with position -1. It sends
     * the same five queries and applies the same version, block, definition-match and level-2
     * rules as VerificaFormularioVCNet, but has no zero-parameter precheck, leaves indice and
     * bloqueia alone, and after three failed attempts shows servidor_inacessivel instead of
     * marking a point.
     */
    private void RetornaVersaoTask(final int nTentativa) {
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));

        try {
            Projeto app = (Projeto) act.getApplication();
            String vcnet_geo = app.projAtu.projProp.url_vcnet_geo;
            if (!vcnet_geo.endsWith("/"))
                vcnet_geo += "/";
            String url = vcnet_geo + "servlet/SqlConsultaMultipla";

            JSONObject jo;
            JSONArray ja;

            jo = new JSONObject();
            jo.put("usu", "visitante");
            jo.put("pwd", "");

            ja = new JSONArray();
            ja.put("select versao from versao where origem = 'geolocaliza'");
            ja.put("select nome, tipo from parametros_indice where codigo_aula = '" + textoSql(codigo_aula_vcnet) + "' and identificador = '" + textoSql(identificador) + "'");
            ja.put("select nome_indice, nome, tipo from parametros_indice_lista where codigo_aula = '" + textoSql(codigo_aula_vcnet) + "' and identificador = '" + textoSql(identificador) + "'");
            ja.put("select nivel_seguranca from descricao where codigo = '" + textoSql(codigo_aula_vcnet) + "'");
            ja.put("select bloqueado, titulo from instituicao where id_instituicao in (select id_instituicao from descricao where codigo = '" + textoSql(codigo_aula_vcnet) + "')");
            jo.put("pesquisa", ja);

            UtilClass.conectaHttp(url, jo, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(act);
                    try {
                        JSONObject status = response.getJSONObject("status");
                        String msg;
                        // A status other than ok is logged and retried in the same way as a
                        // transport error.
                        if (status.getString("codigo").equals("ok")) {
                            JSONArray versao = response.getJSONArray("consultas").getJSONObject(0).getJSONArray("linhas");
                            JSONArray parametros_indice = response.getJSONArray("consultas").getJSONObject(1).getJSONArray("linhas");
                            JSONArray parametros_indice_lista = response.getJSONArray("consultas").getJSONObject(2).getJSONArray("linhas");
                            JSONArray nivel_seguranca = response.getJSONArray("consultas").getJSONObject(3).getJSONArray("linhas");
                            JSONArray bloqueada = response.getJSONArray("consultas").getJSONObject(4).getJSONArray("linhas");

                            if (versao == null || versao.length() == 0) {
                                msg = act.getString(R.string.err_conexao);
                            } else {
                                if (nivel_seguranca == null || nivel_seguranca.length() == 0 ||
                                        bloqueada == null || bloqueada.length() == 0) {
                                    msg = act.getString(R.string.projeto_geo_nao_existe);
                                } else {
                                    if (versao.getJSONArray(0).getInt(0) < 11) {
                                        msg = act.getString(R.string.local_antigo);
                                    } else {
                                        if (versao.getJSONArray(0).getInt(0) > 11) {
                                            msg = act.getString(R.string.server_antigo);
                                        } else {
                                            if (bloqueada.getJSONArray(0).getInt(0) == 1) {
                                                msg = act.getString(R.string.instituicao_bloqueada) + " " + bloqueada.getJSONArray(0).getString(1);
                                            } else {
                                                msg = "";
                                            }
                                        }
                                    }
                                }
                            }

                            if (msg.isEmpty()) {
                                boolean parametros_ok = true;
                                // Definitions are compared for codigo_aula and identificador as a
                                // whole, since no single point is involved here.
                                if (nivel_seguranca.getJSONArray(0).getInt(0) > 0) {
                                    //consultar se os parametros do VcNet estão diferentes do local
                                    VClassDB db = new VClassDB(act);
                                    Vector<ParametrosIndiceLista> pil = db.getParametrosIndiceLista(codigo_aula, identificador);
                                    Vector<ParametrosIndice> pi = db.getParametrosIndice(codigo_aula, identificador);
                                    db.close();

                                    if (pi.size() == parametros_indice.length() && pil.size() == parametros_indice_lista.length()) {
                                        int i, j;
                                        for (i = 0; i < parametros_indice.length(); i++) {
                                            boolean achou = false;
                                            for (j = 0; j < pi.size(); j++) {
                                                if (parametros_indice.getJSONArray(i).getString(0).equals(pi.elementAt(j).getNome()) &&
                                                        parametros_indice.getJSONArray(i).getInt(1) == pi.elementAt(j).getTipo()) {
                                                    achou = true;
                                                    j = pi.size();
                                                }
                                            }
                                            if (!achou) {
                                                parametros_ok = false;
                                                i = parametros_indice.length();
                                            }
                                        }
                                        if (parametros_ok) {
                                            for (i = 0; i < parametros_indice_lista.length(); i++) {
                                                boolean achou = false;
                                                for (j = 0; j < pil.size(); j++) {
                                                    if (parametros_indice_lista.getJSONArray(i).getString(0).equals(pil.elementAt(j).getNome_indice()) &&
                                                            parametros_indice_lista.getJSONArray(i).getString(1).equals(pil.elementAt(j).getNome()) &&
                                                            parametros_indice_lista.getJSONArray(i).getInt(2) == pil.elementAt(j).getTipo()) {
                                                        achou = true;
                                                        j = pil.size();
                                                    }
                                                }
                                                if (!achou) {
                                                    parametros_ok = false;
                                                    i = parametros_indice_lista.length();
                                                }
                                            }
                                        }
                                    } else {
                                        parametros_ok = false;
                                    }
                                }

                                if (parametros_ok) {
                                    // Credential resolution at level 2 is the same as in
                                    // VerificaFormularioVCNet and ends in
                                    // perguntaUsuSenhaGeoTodos; other levels start
                                    // EnviaCoordenadaTodosTask with a null vector.
                                    if (nivel_seguranca.getJSONArray(0).getInt(0) == 2) {
                                        //tentar usuario e senha
                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
                                        String usuario_geo = prefs.getString("usuario_geo", "");
                                        String senha_geo = "";

                                        VClassDB db = new VClassDB(act);
                                        String usuarioPainelUltimo =
                                                db.getUltimoUsuario(codigo_aula, identificador);
                                        db.close();
                                        if (!usuarioPainelUltimo.isEmpty()) {
                                            if (usuario_geo.equals(usuarioPainelUltimo)) {
                                                senha_geo = prefs.getString("senha_geo", "");
                                            } else {
                                                usuario_geo = usuarioPainelUltimo;
                                                Editor editor = prefs.edit();
                                                editor.putString("usuario_geo", usuario_geo);
                                                editor.putString("senha_geo", "");
                                                editor.commit();
                                            }
                                        } else {
                                            if (!usuario_geo.isEmpty())
                                                senha_geo = prefs.getString("senha_geo", "");
                                        }
                                        perguntaUsuSenhaGeoTodos(usuario_geo, senha_geo);
                                    } else {
                                        EnviaCoordenadaTodosTask(1, null);
                                    }
                                } else {
                                    // A definition mismatch only shows msg_parametros_bloqueados;
                                    // nothing is sent and no state changes.
                                    UtilClass.exibeDialogOk(R.string.aviso, R.string.msg_parametros_bloqueados, R.string.ok, act);
                                }
                            } else {
                                UtilClass.exibeDialogOk(R.string.aviso, msg, R.string.ok, act);
                            }
                        } else {
                            Log.e("ERRO", response.getJSONObject("status").getString("msg"));
                            if (nTentativa < 3)
                                RetornaVersaoTask(nTentativa + 1);
                            else {
                                UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (nTentativa < 3)
                            RetornaVersaoTask(nTentativa + 1);
                        else {
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3)
                        RetornaVersaoTask(nTentativa + 1);
                    else {
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3)
                RetornaVersaoTask(nTentativa + 1);
            else {
                UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
            }
        }
    }

    /**
     * A false simClicado does nothing, position -1 starts RetornaVersaoTask, and any other
     * position selects that point, with a toast only when there is no connection. A point that
     * permiteEnviar rejects goes to captura, and so does an accepted one whose coordinates both
     * parse to 0, which can happen when null coordinates are allowed. Any other point is copied
     * into maps, with id and uuid, and passed to verificaFormularioVCNet.
     */
    public void retornaContinuar(boolean simClicado, final int posicao) {
        if (simClicado) {
            if (posicao > -1) {
                indice = posicao;
                maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, "");
                if (maps.getPossuiNET()) {
                    if (permiteEnviar()) {
                        // Both coordinates must be 0 to take this branch: latitude 0 with
                        // longitude -46.5 goes on to the send path. Both values must parse as
                        // doubles here.
                        if (Double.parseDouble(coordenadasPendentes.elementAt(indice).getLatitude()) == 0 &&
                                Double.parseDouble(coordenadasPendentes.elementAt(indice).getLongitude()) == 0) {
                            captura();
                        } else {
                            maps.setData(coordenadasPendentes.elementAt(indice).getData());
                            maps.setIdentificador_usuario(String.valueOf(coordenadasPendentes.elementAt(indice).getIdentificador_usuario()));
                            maps.addLatitudeLongitude(Double.parseDouble(coordenadasPendentes.elementAt(indice).getLatitude()),
                                    Double.parseDouble(coordenadasPendentes.elementAt(indice).getLongitude()));
                            maps.setObservacoes(String.valueOf(coordenadasPendentes.elementAt(indice).getObservacoes()));
                            maps.setFoto(String.valueOf(coordenadasPendentes.elementAt(indice).getFoto()));
                            maps.setPendente(coordenadasPendentes.elementAt(indice).getPendente());
                            maps.setOrigem(coordenadasPendentes.elementAt(indice).getOrigem());
                            maps.setId(coordenadasPendentes.elementAt(indice).getId());
                            maps.setUuid(coordenadasPendentes.elementAt(indice).getUuid());

                            verificaFormularioVCNet();
                        }
                    } else {
                        captura();
                    }
                } else {
                    Toast.makeText(act, R.string.verifique_conexao, Toast.LENGTH_LONG).show();
                }
            } else {
                RetornaVersaoTask(1);
            }
        }
    }

    // Escapa aspas simples para uso dentro de literal SQL
    private static String textoSql(String valor) {
        // Doubling each quote keeps it inside the literal: d'agua becomes d''agua.
        return valor.replace("'", "''");
    }

}
