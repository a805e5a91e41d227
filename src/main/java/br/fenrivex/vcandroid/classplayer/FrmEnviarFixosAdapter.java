/*
 * Lists locally stored fixed points in a dialog and uploads them one at a time to the geo server,
 * then asks the server to rebuild its map database and downloads the resulting .db file.
 * VerificarIdentificadorUsuariosTask first asks the server whether each point's user identifier is
 * already taken and writes an error text on those points. EnviarPontoTask then sends the first
 * point without an error, and EnviarPontoParametrosTask sends that point's geo parameters. On
 * success the point is deleted locally, and either the owning FrmEnviarFixos is told to continue
 * or, when no error-free point remains, AtualizarBancoDadosTask and BaixarParametrosFixos run. The
 * fixos vector defines every position used here, and getView stores each row's error text and two
 * progress bars by position so the network callbacks can show or hide them.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixos;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeo;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeoLista;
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
 * Rows are identified only by their position in fixos, since getItemId gives 0 for every row; each
 * row shows the user identifier, an edit button, a delete icon, an error line and two progress
 * bars.
 */
public class FrmEnviarFixosAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Local class code; it is only forwarded to FrmCadFixo and never sent to the server, which
     * receives codigo_aula_vcnet instead.
     */
    private String codigo_aula;
    private String codigo_aula_vcnet;
    private String identificador;
    /**
     * Assigned directly from the constructor argument, so removals made here change the caller's
     * vector as well, and getFixos hands back this same object.
     */
    private Vector<ParametrosFixos> fixos;
    /**
     * Owning dialog: it is dismissed when the flow ends or is abandoned, and its
     * retornarVerificarIdentificadores is called whenever an error-free point is still waiting to
     * be sent.
     */
    private FrmEnviarFixos enviarFixos;
    private Activity act;
    /**
     * Row widgets kept by list position and filled by getView; setSize pads with nulls, so a slot
     * stays null until the row at that position has been drawn at least once.
     */
    private Vector<ProgressBar> vetProgress;
    private Vector<ProgressBar> vetPronto;
    private Vector<TextView> vetErros;
    /**
     * Views are shown or hidden by swapping layout params rather than by changing visibility: this
     * zero-size set collapses a view and visivel gives it full width with side margins.
     */
    private LinearLayout.LayoutParams transparente;
    private LinearLayout.LayoutParams visivel;
    private Projeto projeto;

    public FrmEnviarFixosAdapter(Activity atividade, FrmEnviarFixos enviar, String codaula, String coduaulavcnet, String ident, Vector<ParametrosFixos> vetFixos) {
        // The inflater is created once here and reused for every row that getView builds.
        layoutInflater = (LayoutInflater) atividade.getSystemService(atividade.LAYOUT_INFLATER_SERVICE);
        codigo_aula = codaula;
        codigo_aula_vcnet = coduaulavcnet;
        identificador = ident;
        fixos = vetFixos;
        enviarFixos = enviar;
        act = atividade;
        // The Application object is cast to Projeto; it supplies the screen density used for
        // margins and the server base URL used by every request.
        projeto= (Projeto) act.getApplication();
        vetProgress= new Vector<>();
        vetPronto= new Vector<>();
        vetErros= new Vector<>();
        // Width 0 and height 0, so a view with these params takes no space and is effectively
        // hidden inside its LinearLayout.
        transparente= new LinearLayout.LayoutParams(0, 0);
        visivel= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins scale with projeto.xdpi and are truncated to int; for example, xdpi 1.5 gives
        // 5*1.5 = 7.5, stored as 7 pixels on each side.
        visivel.leftMargin= (int)(5*projeto.xdpi);
        visivel.rightMargin= (int)(5*projeto.xdpi);
    }

    @Override
    public int getCount() {
        // The row count follows fixos, so any removal shrinks the list the next time the list view
        // asks for its data.
        return fixos.size();
    }

    @Override
    public Object getItem(int i) {
        return fixos.elementAt(i);
    }

    @Override
    public long getItemId(int i) {
        // No stable ids are provided; nothing in this adapter looks items up by id.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each call creates
        // fresh widgets that then replace the entries stored for that position below.
        View view = layoutInflater.inflate(R.layout.frm_enviar_fixos_adapter, null);
        TextView nome= (TextView) view.findViewById(R.id.tvNome);
        nome.setText(fixos.elementAt(i).getIdentificador_usuario());
        Button carregar= (Button) view.findViewById(R.id.bCarregar);
        // The position is kept in the button's tag so the click handler reads which item to edit
        // when it is clicked, not from a loop variable.
        carregar.setTag(i);
        carregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(act, FrmCadFixo.class);
                intent.putExtra("codigo_aula", codigo_aula);
                intent.putExtra("codigo_aula_vcnet", codigo_aula_vcnet);
                intent.putExtra("identificador", identificador);
                // The tag is read at click time and cast back to int to pick the item whose local
                // id is handed to the editor.
                intent.putExtra("id_fixo_android", fixos.elementAt((int)view.getTag()).getId_fixo_android());
                act.startActivity(intent);
                // The dialog is closed after the editor activity starts, so the user continues in
                // FrmCadFixo.
                enviarFixos.dismiss();
            }
        });
        ImageView apagar= (ImageView) view.findViewById(R.id.ivApagar);
        apagar.setTag(i);
        apagar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion needs confirmation: only the positive button has a listener, and
                // passing null for the negative button makes it simply close the dialog.
                UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.deseja_excluir), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position comes from the icon's tag, set when this row was built, and
                        // is used both for the database delete and for the vector removal.
                        int posicao= (int)view.getTag();
                        // The local record is deleted by its Android-side id before the item is
                        // removed from fixos, so the row and its stored data disappear together.
                        VClassDB db = new VClassDB(act);
                        db.apagarParametrosFixosId(fixos.elementAt(posicao).getId_fixo_android());
                        db.close();
                        fixos.remove(posicao);
                        // verifica se ainda resta algum fixo sem erro para enviar
                        boolean baixar= false;
                        // Scans for any point whose error text is empty; setting x to fixos.size()
                        // ends the loop at the first hit. For example, errors ["in use", "", ""]
                        // stop the scan at x = 1 with baixar true.
                        for (int x= 0; x < fixos.size(); x++){
                            if (fixos.elementAt(x).getErro().isEmpty()){
                                baixar= true;
                                x= fixos.size();
                            }
                        }
                        // If a sendable point remains, control goes back to the dialog's
                        // verification step; otherwise the dialog closes. An empty list leaves
                        // baixar false, so deleting the last point closes the dialog.
                        if (baixar)
                            enviarFixos.retornarVerificarIdentificadores();
                        else
                            enviarFixos.dismiss();
                    }
                }, null);
            }
        });
        TextView erro= (TextView) view.findViewById(R.id.tvErro);
        erro.setTag(i);
        // The error text comes from the item itself, so marks written by
        // VerificarIdentificadorUsuariosTask survive a redraw of the list.
        erro.setText(fixos.elementAt(i).getErro());
        // An empty error collapses the error line with the zero-size params; any text makes it
        // visible at full width.
        if (fixos.elementAt(i).getErro().isEmpty())
            erro.setLayoutParams(transparente);
        else
            erro.setLayoutParams(visivel);
        // The vector grows only when needed. For example, drawing position 3 first on an empty
        // vector sets size 4, and slots 0 to 2 stay null until those rows are drawn.
        if (vetErros.size() <= i) vetErros.setSize(i + 1);
        vetErros.set(i, erro);
        ProgressBar progresso= (ProgressBar) view.findViewById(R.id.pbEnviando);
        // A new row shows the pbPronto bar and hides pbEnviando; EnviarPontoTask swaps the two
        // while a point is being sent, and every failure path swaps them back.
        progresso.setLayoutParams(transparente);
        if (vetProgress.size() <= i) vetProgress.setSize(i + 1);
        vetProgress.set(i, progresso);
        ProgressBar pronto= (ProgressBar) view.findViewById(R.id.pbPronto);
        pronto.setLayoutParams(visivel);
        if (vetPronto.size() <= i) vetPronto.setSize(i + 1);
        vetPronto.set(i, pronto);
        return view;
    }

    /**
     * Returns the same vector the adapter reads from, so callers see removals made after
     * successful uploads or deletions.
     */
    public Vector<ParametrosFixos> getFixos(){
        return fixos;
    }

    /**
     * Asks the server's FuncoesMapa servlet, type 48, to process the class identified by
     * codigo_aula_vcnet; an "ok" reply starts the download at attempt 1. Every failure path ends
     * the progress spinner and offers "yes" to rerun this step or "no" to close the dialog.
     */
    private void AtualizarBancoDadosTask(){
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try {
            // The base URL is read from the current project properties on every call, so a change
            // there affects the next request.
            String url= ((Projeto)act.getApplication()).projAtu.projProp.url_vcnet_geo;
            // Ensures exactly one separator before the servlet path; a base ending in "/geo"
            // becomes "/geo/", and one already ending in "/" is left unchanged.
            if (!url.endsWith("/"))
                url = url + "/";
            UtilClass.conectaHttp( url + "servlet/FuncoesMapa?tipo=48&codigo="+ codigo_aula_vcnet, new JSONObject(), null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // The spinner started above is closed before the reply is examined, so every
                    // branch below starts with no spinner showing.
                    UtilClass.finalizarProgress(act);
                    try {
                        // isNull is checked first so that a reply without an "ok" key goes to the
                        // failure dialog instead of throwing from getString.
                        if ((!response.isNull("ok")) && (response.getString("ok").equals("ok")))
                            BaixarParametrosFixos(1);
                        else {
                            // The full reply is logged because it is the only record of why the
                            // server refused.
                            Log.e("ERRO", response.toString());
                            UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AtualizarBancoDadosTask();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    enviarFixos.dismiss();
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // A malformed reply that throws while being read gets the same retry or
                        // close choice as a refused one.
                        ex.printStackTrace();
                        UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AtualizarBancoDadosTask();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                enviarFixos.dismiss();
                            }
                        });
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // Transport errors from the HTTP library also close the spinner before
                    // offering to retry.
                    anError.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AtualizarBancoDadosTask();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            enviarFixos.dismiss();
                        }
                    });
                }
            });
        }catch (Exception e) {
            // Covers exceptions raised while building or sending the request, before any callback
            // has run.
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AtualizarBancoDadosTask();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    enviarFixos.dismiss();
                }
            });
        }
    }

    /**
     * nTentativa counts attempts and starts at 1. A failure while it is below 3 retries at once
     * with the next number, so at most three attempts run automatically (1, 2, 3); after the third
     * failure a dialog lets "yes" start again at 1 or "no" close.
     */
    private void BaixarParametrosFixos(final int nTentativa){
        // A new spinner is started on every attempt; each failure path closes it before retrying,
        // which keeps every start paired with one finish.
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try{
            // Local target: a .db file named after codigo_aula_vcnet under tmp/geolocalizacao
            // inside UtilClass.CAMINHO_RAIZ on external storage.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + codigo_aula_vcnet + ".db");
            String url= ((Projeto)act.getApplication()).projAtu.projProp.url_vcnet_geo;
            if (!url.endsWith("/"))
                url = url + "/";
            // Remote source: the file sits in a folder named after the class code, so the code
            // appears both as folder and as file name.
            url+= "arquivos/arqproj/geolocalizacao/"+codigo_aula_vcnet+"/"+codigo_aula_vcnet+".db";
            // An existing copy is removed first, so finding the file after the download can only
            // mean this download produced it.
            if (file.exists())
                file.delete();
            // Picks between two UtilClass.download overloads: the one with progress and download
            // listeners when proxyPossuiHttps is false, and the one with an OkHttp Callback when
            // it is true.
            if (!UtilClass.proxyPossuiHttps(act))
                UtilClass.download(url, file, 60000, act, new DownloadProgressListener() {
                    // Progress updates are ignored; the user sees only the indeterminate spinner.
                    @Override
                    public void onProgress(long bytesDownloaded, long bytesTotal){

                    }
                }, new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        UtilClass.finalizarProgress(act);
                        try{
                            // Success is judged only by whether the file now exists: an existing
                            // file gives the success message and a missing one gives the
                            // not-downloaded message, and both then close the dialog.
                            if ((file != null) && (file.exists())){
                                UtilClass.exibeDialogOk(R.string.aviso, R.string.base_dados_sucesso, R.string.ok, act, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        enviarFixos.dismiss();
                                    }
                                });
                            }else
                                UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        enviarFixos.dismiss();
                                    }
                                });
                        }catch (Exception e) {
                            e.printStackTrace();
                            // An exception while showing the result counts as a failed attempt and
                            // uses the same three-attempt rule as a download error.
                            if (nTentativa < 3)
                                BaixarParametrosFixos(nTentativa + 1);
                            else
                                UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        BaixarParametrosFixos(1);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        enviarFixos.dismiss();
                                    }
                                });
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        UtilClass.finalizarProgress(act);
                        // A failed download uses the same rule: attempts below 3 retry
                        // automatically and the third failure asks the user.
                        if (nTentativa < 3)
                            BaixarParametrosFixos(nTentativa+1);
                        else
                            UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BaixarParametrosFixos(1);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    enviarFixos.dismiss();
                                }
                            });
                    }
                });
            else {
                // Same handling through OkHttp callbacks: onFailure matches the download error
                // branch and onResponse matches the completion branch.
                UtilClass.download(url, file, 60000, act, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        UtilClass.finalizarProgress(act);
                        if (nTentativa < 3)
                            BaixarParametrosFixos(nTentativa+1);
                        else
                            UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BaixarParametrosFixos(1);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    enviarFixos.dismiss();
                                }
                            });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The HTTP status of the response is not read here; as in the other
                        // branch, the outcome depends only on whether the file exists.
                        UtilClass.finalizarProgress(act);
                        try{
                            if ((file != null) && (file.exists())){
                                UtilClass.exibeDialogOk(R.string.aviso, R.string.base_dados_sucesso, R.string.ok, act, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        enviarFixos.dismiss();
                                    }
                                });
                            }else
                                UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        enviarFixos.dismiss();
                                    }
                                });
                        }catch (Exception e) {
                            e.printStackTrace();
                            if (nTentativa < 3)
                                BaixarParametrosFixos(nTentativa + 1);
                            else
                                UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        BaixarParametrosFixos(1);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        enviarFixos.dismiss();
                                    }
                                });
                        }
                    }
                });
            }
        }catch (Exception e){
            // Exceptions raised before the download starts, such as while building the path or
            // URL, also count as an attempt.
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3)
                BaixarParametrosFixos(nTentativa+1);
            else
                UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaixarParametrosFixos(1);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enviarFixos.dismiss();
                    }
                });
        }
    }

    /**
     * Sends the first point whose error text is empty; points marked by the identifier check are
     * skipped. If every point has an error, or the list is empty, posicao stays -1 and nothing is
     * sent and no dialog appears.
     */
    public void EnviarPontoTask(){
        // envia o primeiro fixo que não tenha erro
        int posicao= -1;
        for (int x= 0; x < fixos.size(); x++){
            if (fixos.elementAt(x).getErro().isEmpty()){
                posicao= x;
                // Setting x to the size ends the loop, so the earliest error-free position wins;
                // for example, errors ["in use", "", ""] select position 1.
                x= fixos.size();
            }
        }
        if (posicao > -1){
            // A final copy of the position is needed because the anonymous listeners below capture
            // it.
            final int posFinal= posicao;
            try {
                // The busy bar is shown and the ready bar hidden for the duration of the upload;
                // every failure path below swaps them back.
                vetProgress.elementAt(posFinal).setLayoutParams(visivel);
                vetPronto.elementAt(posFinal).setLayoutParams(transparente);
                JSONArray comandos = new JSONArray();
                // A positive id_fixo means this point already reached the server on an earlier
                // attempt, since it is set from the server reply below. Its old rows are then
                // deleted first, child tables before parametros_fixos, and inserted again.
                if (fixos.elementAt(posFinal).getId_fixo() > 0) {
                    JSONArray cmd = new JSONArray();
                    // Delete command layout: operation, table, three empty arrays for columns,
                    // types and values, and the where clause as the last element; every string is
                    // passed through UtilClass.toHex.
                    cmd.put(UtilClass.toHex("delete"));
                    cmd.put(UtilClass.toHex("parametros_fixos_geo_lista"));
                    cmd.put(new JSONArray());
                    cmd.put(new JSONArray());
                    cmd.put(new JSONArray());
                    cmd.put(UtilClass.toHex("id_fixo = " + fixos.elementAt(posFinal).getId_fixo()));
                    comandos.put(cmd);
                    cmd= new JSONArray();
                    cmd.put(UtilClass.toHex("delete"));
                    cmd.put(UtilClass.toHex("parametros_fixos_geo"));
                    cmd.put(new JSONArray());
                    cmd.put(new JSONArray());
                    cmd.put(new JSONArray());
                    cmd.put(UtilClass.toHex("id_fixo = " + fixos.elementAt(posFinal).getId_fixo()));
                    comandos.put(cmd);
                    cmd= new JSONArray();
                    cmd.put(UtilClass.toHex("delete"));
                    cmd.put(UtilClass.toHex("parametros_fixos"));
                    cmd.put(new JSONArray());
                    cmd.put(new JSONArray());
                    cmd.put(new JSONArray());
                    cmd.put(UtilClass.toHex("id_fixo = " + fixos.elementAt(posFinal).getId_fixo()));
                    comandos.put(cmd);
                }
                // Insert command layout: operation, table, column names, column types, values, and
                // an empty string in the where slot; the three middle arrays must keep the same
                // length and order.
                JSONArray cmd = new JSONArray();
                cmd.put(UtilClass.toHex("insert"));
                cmd.put(UtilClass.toHex("parametros_fixos"));
                JSONArray vet = new JSONArray();
                vet.put(UtilClass.toHex("codigo_aula"));
                vet.put(UtilClass.toHex("identificador"));
                vet.put(UtilClass.toHex("identificador_usuario"));
                vet.put(UtilClass.toHex("latitude"));
                vet.put(UtilClass.toHex("longitude"));
                cmd.put(vet);
                vet = new JSONArray();
                vet.put(UtilClass.toHex("string"));
                vet.put(UtilClass.toHex("string"));
                vet.put(UtilClass.toHex("string"));
                vet.put(UtilClass.toHex("string"));
                vet.put(UtilClass.toHex("string"));
                cmd.put(vet);
                vet = new JSONArray();
                // The server row uses codigo_aula_vcnet, the same code used by the final rebuild
                // and download, together with the dialog-wide identificador.
                vet.put(UtilClass.toHex(codigo_aula_vcnet));
                vet.put(UtilClass.toHex(identificador));
                vet.put(UtilClass.toHex(fixos.elementAt(posFinal).getIdentificador_usuario()));
                vet.put(UtilClass.toHex(fixos.elementAt(posFinal).getLatitude()));
                vet.put(UtilClass.toHex(fixos.elementAt(posFinal).getLongitude()));
                cmd.put(vet);
                cmd.put("");
                comandos.put(cmd);

                // All commands travel in cmdparam while comandos stays empty; retorna_id asks the
                // server to reply with the ids generated by the inserts.
                JSONObject send = new JSONObject();
                send.put("usu", "visitante");
                send.put("pwd", "visitante");
                send.put("tipousu", 1);
                send.put("comandos", new JSONArray());
                send.put("cmdparam", comandos);
                send.put("formato", 1);
                send.put("retorna_id", 1);
                String url= ((Projeto)act.getApplication()).projAtu.projProp.url_vcnet_geo;
                if (!url.endsWith("/"))
                    url = url + "/";
                UtilClass.conectaHttp( url + "servlet/SqlExecuta", send, null, act, new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only status.codigo equal to "ok" counts as success; anything else is
                            // logged with the server's message and offered again.
                            if (response.getJSONObject("status").getString("codigo").equals("ok")) {
                                JSONArray idsRetono = response.getJSONArray("cmdretparamid");
                                // The first value of the first returned row is taken as the new
                                // server id. It is stored on the in-memory item so the parameter
                                // rows can point to it and so a later resend of this point deletes
                                // these rows first.
                                JSONArray linha = idsRetono.getJSONArray(0);
                                fixos.elementAt(posFinal).setId_fixo(linha.getLong(0));
                                // The point row must exist on the server before its parameters are
                                // sent, which is why this call happens only after a successful
                                // insert.
                                EnviarPontoParametrosTask(posFinal);
                            }else {
                                Log.e("ERRO", response.getJSONObject("status").getString("mensagem"));
                                vetProgress.elementAt(posFinal).setLayoutParams(transparente);
                                vetPronto.elementAt(posFinal).setLayoutParams(visivel);
                                // "Yes" reruns EnviarPontoTask, which picks the first error-free
                                // point again; "no" leaves the list as it is.
                                UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        EnviarPontoTask();
                                    }
                                }, null);
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                            vetProgress.elementAt(posFinal).setLayoutParams(transparente);
                            vetPronto.elementAt(posFinal).setLayoutParams(visivel);
                            UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EnviarPontoTask();
                                }
                            }, null);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        vetProgress.elementAt(posFinal).setLayoutParams(transparente);
                        vetPronto.elementAt(posFinal).setLayoutParams(visivel);
                        UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EnviarPontoTask();
                            }
                        }, null);
                    }
                });
            }catch (Exception e){
                // Exceptions while building the request restore the bars and offer the same retry.
                e.printStackTrace();
                vetProgress.elementAt(posFinal).setLayoutParams(transparente);
                vetPronto.elementAt(posFinal).setLayoutParams(visivel);
                UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EnviarPontoTask();
                    }
                }, null);
            }
        }
    }

    /**
     * Reads the point's geo and list parameter rows from the local database, using both its
     * Android-side id and its server id, and sends one insert per row in a single request. Success
     * removes the point locally and moves the flow on; failure offers a retry of this step only,
     * because the point row is already on the server.
     */
    private void EnviarPontoParametrosTask(final int pos){
        try {
            VClassDB db = new VClassDB(act);
            Vector<ParametrosFixosGeo> parametros_fixos_geo = db.getParametrosFixosGeo(fixos.elementAt(pos).getId_fixo_android(), fixos.elementAt(pos).getId_fixo());
            Vector<ParametrosFixosGeoLista> parametros_fixos_geo_lista = db.getParametrosFixosGeoLista(fixos.elementAt(pos).getId_fixo_android(), fixos.elementAt(pos).getId_fixo());
            // The database is closed before any network work, so the connection is not held across
            // the asynchronous request.
            db.close();

            JSONArray comandos = new JSONArray();
            for (int x = 0; x < parametros_fixos_geo.size(); x++) {
                JSONArray cmd = new JSONArray();
                cmd.put(UtilClass.toHex("insert"));
                cmd.put(UtilClass.toHex("parametros_fixos_geo"));
                JSONArray vet = new JSONArray();
                vet.put(UtilClass.toHex("id_fixo"));
                vet.put(UtilClass.toHex("nome"));
                vet.put(UtilClass.toHex("valor"));
                // The optional valor_enviar column is added to names, types and values under the
                // same condition, which keeps the three arrays the same length. For example, a
                // null or empty valor_enviar gives 3 columns and a value such as "x" gives 4.
                if ((parametros_fixos_geo.elementAt(x).getValor_enviar()!=null) && (!parametros_fixos_geo.elementAt(x).getValor_enviar().isEmpty()))
                    vet.put(UtilClass.toHex("valor_enviar"));
                cmd.put(vet);
                vet = new JSONArray();
                vet.put(UtilClass.toHex("int"));
                vet.put(UtilClass.toHex("string"));
                vet.put(UtilClass.toHex("string"));
                if ((parametros_fixos_geo.elementAt(x).getValor_enviar()!=null) && (!parametros_fixos_geo.elementAt(x).getValor_enviar().isEmpty()))
                    vet.put(UtilClass.toHex("string"));
                cmd.put(vet);
                vet = new JSONArray();
                // id_fixo is sent as a plain number, not through toHex, matching its declared
                // "int" type.
                vet.put(parametros_fixos_geo.elementAt(x).getId_fixo());
                vet.put(UtilClass.toHex(parametros_fixos_geo.elementAt(x).getNome()));
                vet.put(UtilClass.toHex(parametros_fixos_geo.elementAt(x).getValor()));
                if ((parametros_fixos_geo.elementAt(x).getValor_enviar()!=null) && (!parametros_fixos_geo.elementAt(x).getValor_enviar().isEmpty()))
                    vet.put(UtilClass.toHex(parametros_fixos_geo.elementAt(x).getValor_enviar()));
                cmd.put(vet);
                cmd.put("");
                comandos.put(cmd);
            }
            // List parameters follow the same pattern with the extra nome_indice column, which
            // gives 4 or 5 columns depending on valor_enviar.
            for (int x = 0; x < parametros_fixos_geo_lista.size(); x++){
                JSONArray cmd = new JSONArray();
                cmd.put(UtilClass.toHex("insert"));
                cmd.put(UtilClass.toHex("parametros_fixos_geo_lista"));
                JSONArray vet = new JSONArray();
                vet.put(UtilClass.toHex("id_fixo"));
                vet.put(UtilClass.toHex("nome"));
                vet.put(UtilClass.toHex("nome_indice"));
                vet.put(UtilClass.toHex("valor"));
                if ((parametros_fixos_geo_lista.elementAt(x).getValor_enviar()!=null) && (!parametros_fixos_geo_lista.elementAt(x).getValor_enviar().isEmpty()))
                    vet.put(UtilClass.toHex("valor_enviar"));
                cmd.put(vet);
                vet = new JSONArray();
                vet.put(UtilClass.toHex("int"));
                vet.put(UtilClass.toHex("string"));
                vet.put(UtilClass.toHex("string"));
                vet.put(UtilClass.toHex("string"));
                if ((parametros_fixos_geo_lista.elementAt(x).getValor_enviar()!=null) && (!parametros_fixos_geo_lista.elementAt(x).getValor_enviar().isEmpty()))
                    vet.put(UtilClass.toHex("string"));
                cmd.put(vet);
                vet = new JSONArray();
                vet.put(parametros_fixos_geo_lista.elementAt(x).getId_fixo());
                vet.put(UtilClass.toHex(parametros_fixos_geo_lista.elementAt(x).getNome()));
                vet.put(UtilClass.toHex(parametros_fixos_geo_lista.elementAt(x).getNome_indice()));
                vet.put(UtilClass.toHex(parametros_fixos_geo_lista.elementAt(x).getValor()));
                if ((parametros_fixos_geo_lista.elementAt(x).getValor_enviar()!=null) && (!parametros_fixos_geo_lista.elementAt(x).getValor_enviar().isEmpty()))
                    vet.put(UtilClass.toHex(parametros_fixos_geo_lista.elementAt(x).getValor_enviar()));
                cmd.put(vet);
                cmd.put("");
                comandos.put(cmd);
            }
            // Same request envelope as the point insert in EnviarPontoTask; with no parameter
            // rows, cmdparam is an empty array.
            JSONObject send = new JSONObject();
            send.put("usu", "visitante");
            send.put("pwd", "visitante");
            send.put("tipousu", 1);
            send.put("comandos", new JSONArray());
            send.put("cmdparam", comandos);
            send.put("formato", 1);
            send.put("retorna_id", 1);
            String url= ((Projeto)act.getApplication()).projAtu.projProp.url_vcnet_geo;
            if (!url.endsWith("/"))
                url = url + "/";
            UtilClass.conectaHttp( url + "servlet/SqlExecuta", send, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // The bars are reset as soon as any reply arrives, whether it reports success
                    // or failure.
                    vetProgress.elementAt(pos).setLayoutParams(transparente);
                    vetPronto.elementAt(pos).setLayoutParams(visivel);
                    try {
                        if (response.getJSONObject("status").getString("codigo").equals("ok")) {
                            VClassDB db = new VClassDB(act);
                            // On success the local record is deleted and the item removed, so
                            // every later item moves down one position in fixos.
                            db.apagarParametrosFixosId(fixos.elementAt(pos).getId_fixo_android());
                            db.close();
                            fixos.remove(pos);
                            boolean baixar= false;
                            for (int x= 0; x < fixos.size(); x++){
                                if (fixos.elementAt(x).getErro().isEmpty()){
                                    baixar= true;
                                    x= fixos.size();
                                }
                            }
                            // While error-free points remain, the dialog is asked to continue;
                            // after the last one the server rebuild and database download start.
                            if (baixar)
                                enviarFixos.retornarVerificarIdentificadores();
                            else
                                AtualizarBancoDadosTask();
                        } else {
                            Log.e("ERRO", response.getJSONObject("status").getString("mensagem"));
                            // "Yes" resends only the parameters; "no" stores the server id against
                            // the local record through atualizarParametrosFixosId instead of
                            // retrying.
                            UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EnviarPontoParametrosTask(pos);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    VClassDB db = new VClassDB(act);
                                    db.atualizarParametrosFixosId(fixos.elementAt(pos).getId_fixo_android(), fixos.elementAt(pos).getId_fixo());
                                    db.close();
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // Exceptions while reading the reply get the same yes or no choice as a
                        // refused request.
                        ex.printStackTrace();
                        UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EnviarPontoParametrosTask(pos);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VClassDB db = new VClassDB(act);
                                db.atualizarParametrosFixosId(fixos.elementAt(pos).getId_fixo_android(), fixos.elementAt(pos).getId_fixo());
                                db.close();
                            }
                        });
                    }
                }

                @Override
                public void onError(ANError error) {
                    // Transport errors reset the bars, since the reply handler that would reset
                    // them never runs.
                    error.printStackTrace();
                    vetProgress.elementAt(pos).setLayoutParams(transparente);
                    vetPronto.elementAt(pos).setLayoutParams(visivel);
                    UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EnviarPontoParametrosTask(pos);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            VClassDB db = new VClassDB(act);
                            db.atualizarParametrosFixosId(fixos.elementAt(pos).getId_fixo_android(), fixos.elementAt(pos).getId_fixo());
                            db.close();
                        }
                    });
                }
            });
        }catch (Exception e){
            // Covers local database or JSON errors before the request is sent; the bars are
            // restored and the same two choices are offered.
            e.printStackTrace();
            vetProgress.elementAt(pos).setLayoutParams(transparente);
            vetPronto.elementAt(pos).setLayoutParams(visivel);
            UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EnviarPontoParametrosTask(pos);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VClassDB db = new VClassDB(act);
                    db.atualizarParametrosFixosId(fixos.elementAt(pos).getId_fixo_android(), fixos.elementAt(pos).getId_fixo());
                    db.close();
                }
            });
        }
    }

    /**
     * Sends one count query per point, in fixos order, in a single request to SqlConsultaMultipla.
     * Points whose identifier already exists on the server get an error text, and the dialog is
     * then told to continue.
     */
    public void VerificarIdentificadorUsuariosTask(){
        // The spinner is closed in every callback and in the catch block before any dialog is
        // shown.
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try{
            JSONObject send = new JSONObject();
            send.put("usu", "visitante");
            send.put("pwd", "");
            JSONArray array= new JSONArray();

            // aspas simples duplicadas para não quebrar o literal SQL
            for (int x= 0 ; x < fixos.size(); x++)
                array.put("select count(identificador_usuario) from parametros_fixos where codigo_aula = '"+String.valueOf(codigo_aula_vcnet).replace("'", "''")+"' and identificador = '"+String.valueOf(identificador).replace("'", "''")+"' and identificador_usuario = '" + String.valueOf(fixos.elementAt(x).getIdentificador_usuario()).replace("'", "''")+"'");
            // The query array is stored under "pesquisa"; its order matches fixos, which the reply
            // loop depends on.
            send.put("pesquisa", array);

            // Adds a separator only when the base lacks one; a base ending in "/geo" gives
            // "/geo/servlet/SqlConsultaMultipla", and one ending in "/" keeps its single slash.
            String url= projeto.projAtu.projProp.url_vcnet_geo+"servlet/SqlConsultaMultipla";
            if (!projeto.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                url= projeto.projAtu.projProp.url_vcnet_geo+"/servlet/SqlConsultaMultipla";
            UtilClass.conectaHttp( url, send, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(act);
                    try{
                        if (response.getJSONObject("status").getString("codigo").equals("ok")) {
                            JSONArray arrayConsultas= response.getJSONArray("consultas");
                            // The reply is read by index, so consultation x is taken to belong to
                            // fixos x; the count is the first column of the first returned row.
                            for (int x= 0; x < arrayConsultas.length(); x++){
                                JSONObject objRetorno = arrayConsultas.getJSONObject(x);
                                JSONArray linhas= objRetorno.getJSONArray("linhas");
                                int qtd= linhas.getJSONArray(0).getInt(0);
                                // Only positive counts write an error, shown on the row's error
                                // line and saved on the item; a count of 0 leaves any earlier
                                // error on that item unchanged.
                                if (qtd > 0) {
                                    vetErros.elementAt(x).setLayoutParams(visivel);
                                    vetErros.elementAt(x).setText(act.getString(R.string.identificador_usuario_existe));
                                    fixos.elementAt(x).setErro(act.getString(R.string.identificador_usuario_existe));
                                }
                            }
                            // Called after all replies have been applied, whatever the number of
                            // points marked; the dialog decides what happens next.
                            enviarFixos.retornarVerificarIdentificadores();
                        } else {
                            // A refused query is logged with the server's message; "yes" reruns
                            // every query and "no" leaves the list with no new marks.
                            Log.i("COMUNICACAO", response.getJSONObject("status").getString("mensagem"));
                            UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    VerificarIdentificadorUsuariosTask();
                                }
                            },null);
                        }
                    } catch (Exception e) {
                        // A reply missing status, consultas or linhas throws here and gets the
                        // same retry offer.
                        e.printStackTrace();
                        UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VerificarIdentificadorUsuariosTask();
                            }
                        }, null);
                    }
                }

                @Override
                public void onError(ANError error) {
                    error.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            VerificarIdentificadorUsuariosTask();
                        }
                    }, null);
                }
            });
        }catch (Exception e){
            // Exceptions while building the queries or the request also close the spinner before
            // offering a retry.
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_envio), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VerificarIdentificadorUsuariosTask();
                }
            }, null);
        }
    }
}
