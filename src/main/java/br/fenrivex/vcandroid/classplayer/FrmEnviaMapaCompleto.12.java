package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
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
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrmEnviaMapaCompleto extends Activity {
    private Maps maps;
    private Activity act;
    private Calendar cal;
    private LocalizacaoSimplificada exibir;
    private Button btnLocalizacoes;
    private Button btnLocaliza;
    private Button btnIdentificadorUsuario;
    private Button btnRelatorio;
    private Button btnEnviarPendentes;
    private LinearLayout layIdentificadorUsuario;
    private LinearLayout layFoto;
    private LinearLayout layParametros;
    private LinearLayout layLocaliza;
    private LinearLayout layBotoes1;
    private LinearLayout layBotoes2;
    private LinearLayout layBotaoEnviar;
    public void setEt(EditText et) {
        this.et = et;
    }

    private EditText et;
    private String codigo_aula;
    private String codigo_aula_vcnet;
    private String identificador_usuario;
    private String identificador;
    private String uuid;
    private String foto;

    /**
     * Builds the local path of a downloaded photo. The returned path is the folder plus the raw
     * name, not the canonical form. The IOException reaches the caller's catch and counts as a
     * failed attempt.
     */
    private static String caminhoFotoGeolocalizacao(String nome) throws IOException {
        String pasta = Environment.getExternalStorageDirectory() + "/"
                + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/";
        File base = new File(pasta);
        String dirBase = base.getCanonicalPath() + File.separator;
        // The separator appended to dirBase keeps a sibling folder such as "geolocalizacao2" from
        // passing the prefix test. Names like "../a.jpg" resolve outside the folder and throw.
        if (!new File(base, nome).getCanonicalPath().startsWith(dirBase)) {
            throw new IOException("Nome de arquivo inválido: " + nome);
        }
        return pasta + nome;
    }

    /**
     * Downloads the parameters of record id and stores them under data. Any failure retries with
     * nTentativa + 1 until it reaches 3, so a first call with 0 makes at most four requests. Every
     * outcome ends in carregarCoordenadaTela(data, false, true).
     */
    private void BaixarParametrosTask(final long id, final long data, final Vector<ParametrosGeolocalizacaoLista> vetFotos,
            final int nTentativa) {
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try {
            Projeto pro = (Projeto) act.getApplication();
            String url;
            // Avoids a double slash whether or not the configured base URL ends with one.
            if (pro.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                url = pro.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=41&id=" + String.valueOf(id);
            else
                url = pro.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=41&id=" + String.valueOf(id);
            UtilClass.conectaHttp(url, new JSONObject(), null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject resposta) {
                    UtilClass.finalizarProgress(act);
                    try {
                        Vector<ParametrosGeolocalizacao> vetParametros = new Vector<>();
                        Vector<ParametrosGeolocalizacaoLista> vetLista = new Vector<>();
                        String mensagem;
                        // Errors and empty results are detected by substring on the serialized
                        // JSON, not by reading a field.
                        if (resposta.toString().contains("{\"erro")) {
                            mensagem = act.getResources().getString(R.string.erro_geo);
                        } else {
                            Vector<Long> vetIndices = new Vector<>();
                            // The id goes first only when photos were already queued on entry.
                            // Each photo found below appends -1, so vetIndices grows in step with
                            // the photos added here.
                            if (vetFotos.size() > 0) {
                                vetIndices.add(Long.valueOf(id));
                            }
                            if (!resposta.toString().contains("{\"vazio")) {
                                JSONArray arrParametros = resposta.getJSONArray("parametros");
                                for (int i = 0; i < arrParametros.length(); i++) {
                                    JSONObject obj = new JSONObject(arrParametros.getJSONObject(i).toString());
                                    ParametrosGeolocalizacao param = new ParametrosGeolocalizacao();
                                    param.setData(obj.getLong("data"));
                                    param.setCodigo_aula(codigo_aula);
                                    param.setIdentificador_usuario(obj.getString("identificador_usuario"));
                                    param.setIdentificador(obj.getString("identificador"));
                                    param.setNome(obj.getString("nome"));
                                    param.setTipo(obj.getInt("tipo"));
                                    // The "<vazio>" marker is checked before the type, so an empty
                                    // photo value never produces a path or a download.
                                    if (obj.getString("valor").equals("<vazio>")) {
                                        param.setValor("");
                                    } else if (obj.getInt("tipo") == 8) {
                                        // foto: guarda o caminho local e agenda o download
                                        String caminho = caminhoFotoGeolocalizacao(obj.getString("valor"));
                                        param.setValor(caminho);
                                        vetFotos.add(new ParametrosGeolocalizacaoLista(param.getData(),
                                                param.getCodigo_aula(), param.getIdentificador(), "",
                                                param.getNome(), 0, caminho, 0));
                                        vetIndices.add(Long.valueOf(-1L));
                                    } else {
                                        param.setValor(obj.getString("valor"));
                                    }
                                    vetParametros.add(param);
                                }
                                VClassDB db = new VClassDB(act);
                                // reordena os parâmetros conforme a ordem dos índices
                                Vector<ParametrosIndice> vetI = db.getParametrosIndice(codigo_aula, identificador);
                                // For each index position i, finds the parameter with that name
                                // and swaps it into position i. Setting j to the size ends the
                                // search at the first match. For example, index [B, A] and
                                // parameters [A, B] become [B, A].
                                for (int i = 0; i < vetI.size(); i++) {
                                    for (int j = 0; j < vetParametros.size(); j++) {
                                        if (vetParametros.elementAt(j).getNome().equals(vetI.elementAt(i).getNome())) {
                                            if (i != j) {
                                                ParametrosGeolocalizacao aux = vetParametros.elementAt(i).clone();
                                                vetParametros.setElementAt(vetParametros.elementAt(j), i);
                                                vetParametros.setElementAt(aux, j);
                                            }
                                            j = vetParametros.size();
                                        }
                                    }
                                }
                                JSONArray arrLista = resposta.getJSONArray("parametros_lista");
                                Vector<ParametrosIndiceLista> vetIL = null;
                                // The vector is filled with nulls up to the item count first,
                                // because setElementAt only accepts indices below the current size
                                // and items arrive in server order, not slot order.
                                for (int i = 0; i < arrLista.length(); i++) {
                                    vetLista.add(null);
                                }
                                for (int i = 0; i < arrLista.length(); i++) {
                                    JSONObject obj = new JSONObject(arrLista.getJSONObject(i).toString());
                                    ParametrosGeolocalizacaoLista lista = new ParametrosGeolocalizacaoLista();
                                    lista.setData(obj.getLong("data"));
                                    lista.setCodigo_aula(codigo_aula);
                                    lista.setIdentificador(obj.getString("identificador"));
                                    lista.setNome_indice(obj.getString("nome_indice"));
                                    lista.setNome(obj.getString("nome"));
                                    lista.setSequencia(obj.getInt("sequencia"));
                                    lista.setTipo(obj.getInt("tipo"));
                                    if (obj.getString("valor").equals("<vazio>")) {
                                        lista.setValor("");
                                    } else if (obj.getInt("tipo") == 8) {
                                        lista.setValor(caminhoFotoGeolocalizacao(obj.getString("valor")));
                                        vetFotos.add(lista);
                                        vetIndices.add(Long.valueOf(-1L));
                                    } else {
                                        lista.setValor(obj.getString("valor"));
                                    }
                                    // The index list is reloaded only when nome_indice differs
                                    // from the one cached, so items of the same index reuse one
                                    // query. An empty cached list always forces a reload.
                                    if (vetIL == null || vetIL.size() == 0
                                            || !vetIL.elementAt(0).getNome_indice().equals(lista.getNome_indice())) {
                                        vetIL = db.getParametrosIndiceLista(codigo_aula, identificador, lista.getNome_indice());
                                    }
                                    // posição do item conforme a sequência e a ordem dos campos da lista
                                    int posicao = -1;
                                    for (int k = 0; k < vetIL.size(); k++) {
                                        if (vetIL.elementAt(k).getNome().equals(lista.getNome())) {
                                            posicao = k + 1;
                                            k = vetIL.size();
                                        }
                                    }
                                    // Each list item goes to slot (sequencia - 1) * fields per row
                                    // + position - 1, so rows follow sequencia and fields follow
                                    // the index order. For example, with 3 fields, sequencia 2 and
                                    // the second field, the slot is 1 * 3 + 2 - 1 = 4. A slot
                                    // outside the pre-filled range throws, and the whole response
                                    // then goes through the retry path.
                                    if (posicao > -1) {
                                        vetLista.setElementAt(lista,
                                                (lista.getSequencia() - 1) * vetIL.size() + posicao - 1);
                                    } else {
                                        // An item whose name is not in the index list takes the
                                        // first slot still empty.
                                        for (int k = 0; k < vetLista.size(); k++) {
                                            if (vetLista.elementAt(k) == null) {
                                                vetLista.setElementAt(lista, k);
                                                k = vetLista.size();
                                            }
                                        }
                                    }
                                }
                                db.close();
                                // Photo downloads start before the parameters are saved below.
                                // They start from position 0 with an empty result vector.
                                if (vetFotos.size() > 0) {
                                    BaixarFotoTask(vetIndices, vetFotos, 0, new Vector<String>());
                                }
                                mensagem = "";
                            } else {
                                mensagem = act.getResources().getString(R.string.vazio_parametros_geo);
                            }
                        }
                        // An empty message means the parse succeeded. Any other message is shown
                        // and nothing is saved.
                        if (!mensagem.equals("")) {
                            UtilClass.exibeDialogOk(R.string.aviso, mensagem, R.string.ok, act,
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    carregarCoordenadaTela(data, false, true);
                                }
                            });
                        } else {
                            VClassDB db = new VClassDB(act);
                            db.gravaParametrosGeolocalizacao(maps.getData(), codigo_aula, identificador, vetParametros);
                            // Old list rows for data are deleted before the new ones are written,
                            // so a repeated download replaces them rather than adding to them.
                            db.apagaParametrosGeolocalizacaoLista(data);
                            db.gravaParametrosGeolocalizacaoLista(vetLista);
                            db.close();
                            carregarCoordenadaTela(data, false, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors, including an invalid photo name, are retried like network
                        // errors.
                        if (nTentativa < 3) {
                            BaixarParametrosTask(id, data, vetFotos, nTentativa + 1);
                        } else {
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act,
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    carregarCoordenadaTela(data, false, true);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(ANError erro) {
                    erro.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3) {
                        BaixarParametrosTask(id, data, vetFotos, nTentativa + 1);
                    } else {
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act,
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                carregarCoordenadaTela(data, false, true);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building the request, before any network call, follow the same retry
            // rule.
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3) {
                BaixarParametrosTask(id, data, vetFotos, nTentativa + 1);
            } else {
                UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        carregarCoordenadaTela(data, false, true);
                    }
                });
            }
        }
    }

    /**
     * Asks how to close the capture. Option 2 (cancel) falls through both branches and leaves the
     * activity open.
     */
    private void finalizarGps() {
        String[] opcoes = {act.getString(R.string.sair_salvar_pendente), act.getString(R.string.sair_descartar),
                act.getString(R.string.cancelar_gps)};
        UtilClass.exibeDialogItems(act, R.string.pergunta_fechar_gps, opcoes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                if (which == 0) {
                    // sair e salvar como pendente
                    maps.setPendente(1);
                    VClassDB db = new VClassDB(act);
                    // The existing row for this capture is deleted first so saving as pending
                    // replaces it instead of duplicating it.
                    db.apagaGeolocalizacao(maps.getData());
                    db.gravaGeolocalizacao(new Geolocalizacao(maps.getData(), codigo_aula, codigo_aula_vcnet,
                            identificador_usuario, identificador, maps.getLatitude(), maps.getLongitude(), "",
                            maps.getFoto(), 1, maps.getOrigem(), maps.getId(), uuid));
                    db.close();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(act);
                    // A backup runs only when automatic backup is on and a backup name is
                    // selected.
                    if (preferences.getBoolean("backup_automatico", false)) {
                        String nomeBackup = preferences.getString("backup_selecionado", "");
                        if (!nomeBackup.equals("")) {
                            // The backup copy takes its time from cal, its coordinates from
                            // getVlatitude/getVlongitude and the photo from the foto field. These
                            // are not the values written to VClassDB above.
                            Geolocalizacao g = new Geolocalizacao();
                            g.setData(cal.getTimeInMillis());
                            g.setCodigo_aula(codigo_aula);
                            g.setCodigo_aula_vcnet(codigo_aula_vcnet);
                            g.setIdentificador_usuario(identificador_usuario);
                            g.setIdentificador(identificador);
                            g.setLatitude(String.valueOf(maps.getVlatitude()));
                            g.setLongitude(String.valueOf(maps.getVlongitude()));
                            g.setObservacoes("");
                            g.setFoto(foto);
                            g.setPendente(maps.getPendente());
                            g.setOrigem(maps.getOrigem());
                            g.setId(maps.getId());
                            g.setUuid(uuid);
                            BancoBackup banco = new BancoBackup(act);
                            banco.backupAutomatico(g, null, nomeBackup, 0L, act, null);
                            banco.close();
                        }
                    }
                    act.finish();
                } else if (which == 1) {
                    // sair e descartar a captura
                    VClassDB db = new VClassDB(act);
                    // Discarding removes everything stored for this capture before closing.
                    db.apagaTudoCaptura(maps.getData());
                    db.close();
                    act.finish();
                }
            }
        });
    }

    /**
     * Lays out the panels from the display settings in exibir. Sections are hidden by giving them
     * zero-height layout params rather than GONE.
     */
    private void exibirBotoes(VClassDB db) {
        Projeto pr = (Projeto) act.getApplication();
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // In portrait each section gets a top margin of 10 * xdpi. In landscape only the send
        // button block gets weight 1.
        if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.topMargin = (int) (10 * pr.xdpi);
        }
        layFoto.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.topMargin = (int) (10 * pr.xdpi);
        }
        layParametros.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.topMargin = (int) (10 * pr.xdpi);
        }
        layLocaliza.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.weight = 1;
        }
        layBotaoEnviar.setLayoutParams(params);
        // chave primária
        if (exibir.getChave_primaria() == 1 || exibir.getAtualizar_identificador() == 1) {
            // With a primary key or identifier update, the fixed download block collapses to 0x0
            // and the identifier field takes weight 2.
            LinearLayout llBaixarFixo = (LinearLayout) findViewById(R.id.llBaixarFixo);
            llBaixarFixo.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            LinearLayout llIdentificadorUsuario = (LinearLayout) findViewById(R.id.llIdentificadorUsuario);
            LinearLayout.LayoutParams paramsLin = (LinearLayout.LayoutParams) llIdentificadorUsuario.getLayoutParams();
            paramsLin.weight = 2f;
            llIdentificadorUsuario.setLayoutParams(paramsLin);
            LinearLayout.LayoutParams paramsBtn = (LinearLayout.LayoutParams) btnIdentificadorUsuario.getLayoutParams();
            paramsBtn.rightMargin = (int) (5 * ((Projeto) act.getApplication()).xdpi);
            btnIdentificadorUsuario.setLayoutParams(paramsBtn);
        }
        // se nao tem campo usuario
        LinearLayout.LayoutParams paramsOculto = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // Identifier modes 0 and 2 hide the user identifier field.
        if ((exibir.getIdentificador_usuario() == 0)
                || (exibir.getIdentificador_usuario() == 2)) {
            layIdentificadorUsuario.setLayoutParams(paramsOculto);
            if (exibir.getIdentificador_usuario() == 2) {
                // Mode 2 generates the identifier as uuid followed by cal's time in milliseconds,
                // so it is never empty for the check below.
                identificador_usuario = uuid + String.valueOf(cal.getTimeInMillis());
                maps.setIdentificador_usuario(identificador_usuario);
            }
        }
        if (exibir.getFoto() == 0) {
            layFoto.setLayoutParams(paramsOculto);
        }
        if (!db.possuiParametros(codigo_aula, identificador)) {
            layParametros.setLayoutParams(paramsOculto);
        }
        // The locations button is always hidden.
        btnLocalizacoes.setLayoutParams(paramsOculto);
        // The locate button stays only if GPS or address lookup is enabled.
        if (exibir.getGps() == 0 && exibir.getEndereco() == 0) {
            btnLocaliza.setLayoutParams(paramsOculto);
        }
        if (exibir.getRelatorio() == 0) {
            btnRelatorio.setLayoutParams(paramsOculto);
        }
        if (exibir.getPendentes() == 0) {
            btnEnviarPendentes.setLayoutParams(paramsOculto);
        }
        // Visibility is reset to VISIBLE first so a later call can re-enable sections hidden
        // earlier.
        layFoto.setVisibility(View.VISIBLE);
        layParametros.setVisibility(View.VISIBLE);
        layLocaliza.setVisibility(View.VISIBLE);
        layBotoes1.setVisibility(View.VISIBLE);
        layBotoes2.setVisibility(View.VISIBLE);
        // Until an identifier is typed, every section is hidden.
        if (exibir.getHabilita_apos_digitar() == 1
                && identificador_usuario.trim().isEmpty()) {
            layFoto.setVisibility(View.INVISIBLE);
            layParametros.setVisibility(View.INVISIBLE);
            layLocaliza.setVisibility(View.INVISIBLE);
            layBotoes1.setVisibility(View.INVISIBLE);
            layBotoes2.setVisibility(View.INVISIBLE);
            // chave primaria
            if (exibir.getChave_primaria() == 1 || exibir.getAtualizar_identificador() == 1) {
                LinearLayout llBaixarFixo = (LinearLayout) findViewById(R.id.llBaixarFixo);
                llBaixarFixo.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                LinearLayout llIdentificadorUsuario = (LinearLayout) findViewById(R.id.llIdentificadorUsuario);
                LinearLayout.LayoutParams paramsLin = (LinearLayout.LayoutParams) llIdentificadorUsuario.getLayoutParams();
                paramsLin.weight = 2f;
                llIdentificadorUsuario.setLayoutParams(paramsLin);
                LinearLayout.LayoutParams paramsBtn = (LinearLayout.LayoutParams) btnIdentificadorUsuario.getLayoutParams();
                paramsBtn.rightMargin = (int) (5 * ((Projeto) act.getApplication()).xdpi);
                btnIdentificadorUsuario.setLayoutParams(paramsBtn);
            }
        } else if (exibir.getHabilita_apos_digitar() == 1
                && !verificaParametros()) {
            layFoto.setVisibility(View.INVISIBLE);
            layLocaliza.setVisibility(View.INVISIBLE);
            layBotoes1.setVisibility(View.INVISIBLE);
            layBotoes2.setVisibility(View.INVISIBLE);
            // chave primaria
            if (exibir.getChave_primaria() == 1 || exibir.getAtualizar_identificador() == 1) {
                LinearLayout llBaixarFixo = (LinearLayout) findViewById(R.id.llBaixarFixo);
                llBaixarFixo.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                LinearLayout llIdentificadorUsuario = (LinearLayout) findViewById(R.id.llIdentificadorUsuario);
                LinearLayout.LayoutParams paramsLin = (LinearLayout.LayoutParams) llIdentificadorUsuario.getLayoutParams();
                paramsLin.weight = 2f;
                llIdentificadorUsuario.setLayoutParams(paramsLin);
                LinearLayout.LayoutParams paramsBtn = (LinearLayout.LayoutParams) btnIdentificadorUsuario.getLayoutParams();
                paramsBtn.rightMargin = (int) (5 * ((Projeto) act.getApplication()).xdpi);
                btnIdentificadorUsuario.setLayoutParams(paramsBtn);
            }
        }
    }

    /**
     * Called with the user's answer. False does nothing. True saves only when the parameters are
     * complete, and otherwise warns without saving.
     */
    public void retornaContinuar(boolean continuar) {
        if (continuar) {
            if (verificaParametros()) {
                finalizaGravar();
            } else {
                AlertDialog.Builder dlg = new AlertDialog.Builder(act);
                dlg.setTitle(R.string.falta_parametros);
                dlg.setPositiveButton(R.string.ok, null);
                dlg.create().show();
            }
        }
    }

}
