package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Activity whose shown logic downloads a list of geolocation photos one at a time, keeping the
 * progress dialog and the database in step with each result.
 */
public class FrmEnviaMapaCompleto extends Activity {
    private Activity act;
    private String identificador;
    private String codigo_aula;
    private String codigo_aula_vcnet;


    // Downloads the photos one after another; the names of failed downloads are collected and reported after the last one.
    private void BaixarFotoTask(final Vector<Long> vetIndices, final Vector<ParametrosGeolocalizacaoLista> vetFotos, final int pos, final Vector<String> falhas) {
        // The counter is 1-based for display, so pos 0 of a 3-photo list shows "1/3". A new
        // progress is opened on every step because each callback closes the previous one before
        // the next call. With an empty vetFotos, elementAt below throws, the outer catch closes
        // the progress, and nothing is reported because falhas is still empty.
        UtilClass.iniciarProgress(act, act.getString(R.string.baixando_imagem)+": "+(pos+1)+"/"+vetFotos.size());
        try{
            final File file = new File(vetFotos.elementAt(pos).getValor());
            // getValor() is the local path, used both as the download target and, through
            // nomeArquivo, as the photo name sent to the server. The old file is removed first so
            // the download starts from an empty target.
            file.delete();

            final Projeto application = (Projeto) act.getApplication();
            // The ternary only decides whether a "/" goes in before "servlet", so a base with or
            // without a trailing slash gives the same path. Both the photo name and
            // codigo_aula_vcnet are appended to the query string as they are.
            final String url = (application.projAtu.projProp.url_vcnet_geo.endsWith("/") ? application.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=5&foto=" + UtilClass.nomeArquivo(vetFotos.elementAt(pos).getValor()) + "&codigo_aula_vcnet=" + codigo_aula_vcnet : application.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=5&foto=" + UtilClass.nomeArquivo(vetFotos.elementAt(pos).getValor()) + "&codigo_aula_vcnet=" + codigo_aula_vcnet);
            // Two transport paths carry the same failure and report rules. Without the proxy HTTPS
            // flag the listener-based download is used and it writes the file. Otherwise an okhttp
            // Callback gets the raw response, and onResponse writes the file itself.
            if(!UtilClass.proxyPossuiHttps(this.act)){
                UtilClass.download(url, file, 60000L, act, new DownloadProgressListener() {
                    @Override
                    public void onProgress(long downloadedBytes, long totalBytes) {
                        // The product and the division are both long, so the fraction is lost
                        // before the value becomes a double. 1 of 3 bytes gives 33, shown as
                        // "33.00".
                        double percentual = (downloadedBytes * 100) / totalBytes;
                        UtilClass.setMessageProgress(act, act.getString(R.string.baixando_imagem)+": "+(pos+1)+ "/" + vetFotos.size() + "\n" + String.format("%.2f", percentual) + "%");
                    }
                }, new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Close this step's progress before chaining, because the next step opens
                        // its own.
                        UtilClass.finalizarProgress(act);
                        try{
                            // Each download starts from the previous one's callback, so only one
                            // download is in flight at a time. The chain ends at the last index. A
                            // report comes only when falhas is not empty; a run with no recorded
                            // failures ends silently.
                            if (pos + 1 < vetFotos.size()) {
                                BaixarFotoTask(vetIndices, vetFotos, pos + 1, falhas);
                            } else if(falhas.size() > 0) {
                                // The message is the header followed by one file name per line,
                                // with no newline after the last name.
                                String mensagem = act.getString(R.string.problema_baixar_imagem)+":\n";
                                // One database connection serves every failed name and is closed
                                // after the loop.
                                VClassDB db = new VClassDB(act);
                                for(int cont_falhas = 0; cont_falhas < falhas.size(); cont_falhas++){
                                    if(cont_falhas + 1 == falhas.size()) mensagem += falhas.elementAt(cont_falhas);
                                    else mensagem += falhas.elementAt(cont_falhas)+"\n";
                                    int pos_falha = -1;
                                    // falhas stores file names only, so the photo is found again
                                    // by comparing names. Setting cont_fotos to the size stops at
                                    // the first match, so when two photos share a file name, only
                                    // the earlier one is updated.
                                    for(int cont_fotos = 0; cont_fotos < vetFotos.size(); cont_fotos++){
                                        if(UtilClass.nomeArquivo(vetFotos.elementAt(cont_fotos).getValor()).equals(falhas.elementAt(cont_falhas))){
                                            pos_falha = cont_fotos;
                                            cont_fotos = vetFotos.size();
                                        }
                                    }

                                    // pos_falha stays -1 when no photo has that name, and the
                                    // database is then left alone.
                                    if(pos_falha > -1){
                                        // vetIndices must be parallel to vetFotos, with the same
                                        // size and order. A value above -1 is passed as a row key.
                                        // With -1 the record is found by data, codigo_aula,
                                        // identificador and nome, plus nome_indice when it is not
                                        // empty. Either way the stored value is set to "".
                                        if(vetIndices.elementAt(pos_falha) > -1) db.atualizarCoordenadasFoto(vetIndices.elementAt(pos_falha), "");
                                        else{
                                            if(vetFotos.elementAt(pos_falha).getNome_indice().isEmpty()) db.atualizarParametrosGeolocalizacaoFoto(vetFotos.elementAt(pos_falha).getData(), vetFotos.elementAt(pos_falha).getCodigo_aula(), vetFotos.elementAt(pos_falha).getIdentificador(), vetFotos.elementAt(pos_falha).getNome(), "");
                                            else db.atualizarParametrosGeolocalizacaoListaFoto(vetFotos.elementAt(pos_falha).getData(), vetFotos.elementAt(pos_falha).getCodigo_aula(), vetFotos.elementAt(pos_falha).getIdentificador(), vetFotos.elementAt(pos_falha).getNome_indice(), vetFotos.elementAt(pos_falha).getNome(), "");
                                        }
                                    }
                                }
                                db.close();
                                // The dialog is shown once, only after the last photo has been
                                // handled.
                                UtilClass.exibeDialogOk(R.string.aviso, mensagem, R.string.ok, act);
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                            if(pos+1 < vetFotos.size()){
                                falhas.add(UtilClass.nomeArquivo(vetFotos.elementAt(pos).getValor()));
                                BaixarFotoTask(vetIndices, vetFotos, pos+1, falhas);
                            }else if(falhas.size() > 0) {
                                String mensagem = act.getString(R.string.problema_baixar_imagem)+":\n";
                                VClassDB db = new VClassDB(act);
                                for(int cont_falhas = 0; cont_falhas < falhas.size(); cont_falhas++){
                                    if(cont_falhas + 1 == falhas.size()) mensagem += falhas.elementAt(cont_falhas);
                                    else mensagem += falhas.elementAt(cont_falhas)+"\n";
                                    int pos_falha = -1;
                                    for(int cont_fotos = 0; cont_fotos < vetFotos.size(); cont_fotos++){
                                        if(UtilClass.nomeArquivo(vetFotos.elementAt(cont_fotos).getValor()).equals(falhas.elementAt(cont_falhas))){
                                            pos_falha = cont_fotos;
                                            cont_fotos = vetFotos.size();
                                        }
                                    }

                                    if(pos_falha > -1){
                                        if(vetIndices.elementAt(pos_falha) > -1) db.atualizarCoordenadasFoto(vetIndices.elementAt(pos_falha), "");
                                        else{
                                            if(vetFotos.elementAt(pos_falha).getNome_indice().isEmpty()) db.atualizarParametrosGeolocalizacaoFoto(vetFotos.elementAt(pos_falha).getData(), vetFotos.elementAt(pos_falha).getCodigo_aula(), vetFotos.elementAt(pos_falha).getIdentificador(), vetFotos.elementAt(pos_falha).getNome(), "");
                                            else db.atualizarParametrosGeolocalizacaoListaFoto(vetFotos.elementAt(pos_falha).getData(), vetFotos.elementAt(pos_falha).getCodigo_aula(), vetFotos.elementAt(pos_falha).getIdentificador(), vetFotos.elementAt(pos_falha).getNome_indice(), vetFotos.elementAt(pos_falha).getNome(), "");
                                        }
                                    }
                                }
                                db.close();
                                UtilClass.exibeDialogOk(R.string.aviso, mensagem, R.string.ok, act);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A failed download does not stop the sequence: the name goes into falhas
                        // and the next photo is tried.
                        error.printStackTrace();
                        UtilClass.finalizarProgress(act);
                        if(pos+1 < vetFotos.size()){
                            falhas.add(UtilClass.nomeArquivo(vetFotos.elementAt(pos).getValor()));
                            BaixarFotoTask(vetIndices, vetFotos, pos+1, falhas);
                        }else if(falhas.size() > 0) {
                            String mensagem = act.getString(R.string.problema_baixar_imagem)+":\n";
                            VClassDB db = new VClassDB(act);
                            for(int cont_falhas = 0; cont_falhas < falhas.size(); cont_falhas++){
                                if(cont_falhas + 1 == falhas.size()) mensagem += falhas.elementAt(cont_falhas);
                                else mensagem += falhas.elementAt(cont_falhas)+"\n";
                                int pos_falha = -1;
                                for(int cont_fotos = 0; cont_fotos < vetFotos.size(); cont_fotos++){
                                    if(UtilClass.nomeArquivo(vetFotos.elementAt(cont_fotos).getValor()).equals(falhas.elementAt(cont_falhas))){
                                        pos_falha = cont_fotos;
                                        cont_fotos = vetFotos.size();
                                    }
                                }

                                if(pos_falha > -1){
                                    if(vetIndices.elementAt(pos_falha) > -1) db.atualizarCoordenadasFoto(vetIndices.elementAt(pos_falha), "");
                                    else{
                                        if(vetFotos.elementAt(pos_falha).getNome_indice().isEmpty()) db.atualizarParametrosGeolocalizacaoFoto(vetFotos.elementAt(pos_falha).getData(), vetFotos.elementAt(pos_falha).getCodigo_aula(), vetFotos.elementAt(pos_falha).getIdentificador(), vetFotos.elementAt(pos_falha).getNome(), "");
                                        else db.atualizarParametrosGeolocalizacaoListaFoto(vetFotos.elementAt(pos_falha).getData(), vetFotos.elementAt(pos_falha).getCodigo_aula(), vetFotos.elementAt(pos_falha).getIdentificador(), vetFotos.elementAt(pos_falha).getNome_indice(), vetFotos.elementAt(pos_falha).getNome(), "");
                                    }
                                }
                            }
                            db.close();
                            UtilClass.exibeDialogOk(R.string.aviso, mensagem, R.string.ok, act);
                        }
                    }
                });
            }else {
                // Same 60000L value and same target file as the other branch; here this code
                // handles the response body.
                UtilClass.download(url, file, 60000L, this.act, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        UtilClass.finalizarProgress(act);
                        if(pos+1 < vetFotos.size()){
                            falhas.add(UtilClass.nomeArquivo(vetFotos.elementAt(pos).getValor()));
                            BaixarFotoTask(vetIndices, vetFotos, pos+1, falhas);
                        }else if(falhas.size() > 0) {
                            String mensagem = act.getString(R.string.problema_baixar_imagem)+":\n";
                            VClassDB db = new VClassDB(act);
                            for(int cont_falhas = 0; cont_falhas < falhas.size(); cont_falhas++){
                                if(cont_falhas + 1 == falhas.size()) mensagem += falhas.elementAt(cont_falhas);
                                else mensagem += falhas.elementAt(cont_falhas)+"\n";
                                int pos_falha = -1;
                                for(int cont_fotos = 0; cont_fotos < vetFotos.size(); cont_fotos++){
                                    if(UtilClass.nomeArquivo(vetFotos.elementAt(cont_fotos).getValor()).equals(falhas.elementAt(cont_falhas))){
                                        pos_falha = cont_fotos;
                                        cont_fotos = vetFotos.size();
                                    }
                                }

                                if(pos_falha > -1){
                                    if(vetIndices.elementAt(pos_falha) > -1) db.atualizarCoordenadasFoto(vetIndices.elementAt(pos_falha), "");
                                    else{
                                        if(vetFotos.elementAt(pos_falha).getNome_indice().isEmpty()) db.atualizarParametrosGeolocalizacaoFoto(vetFotos.elementAt(pos_falha).getData(), vetFotos.elementAt(pos_falha).getCodigo_aula(), vetFotos.elementAt(pos_falha).getIdentificador(), vetFotos.elementAt(pos_falha).getNome(), "");
                                        else db.atualizarParametrosGeolocalizacaoListaFoto(vetFotos.elementAt(pos_falha).getData(), vetFotos.elementAt(pos_falha).getCodigo_aula(), vetFotos.elementAt(pos_falha).getIdentificador(), vetFotos.elementAt(pos_falha).getNome_indice(), vetFotos.elementAt(pos_falha).getNome(), "");
                                    }
                                }
                            }
                            db.close();
                            UtilClass.exibeDialogOk(R.string.aviso, mensagem, R.string.ok, act);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Closed before the status check, so every outcome below starts with no
                        // progress showing.
                        UtilClass.finalizarProgress(act);
                        try{
                            // Only a 2xx response is written to disk. Any other status is handled
                            // like a network failure, and the file removed earlier stays absent.
                            if(response.isSuccessful()){
                                // The whole body is read into memory and written in one call. The
                                // file is only closed on the normal path, since a throw from write
                                // skips close and goes to the catch below.
                                FileOutputStream fileOutput = new FileOutputStream(file);
                                fileOutput.write(response.body().bytes());
                                fileOutput.close();

                                if (pos + 1 < vetFotos.size()) {
                                    BaixarFotoTask(vetIndices, vetFotos, pos + 1, falhas);
                                } else if(falhas.size() > 0) {
                                    String mensagem = act.getString(R.string.problema_baixar_imagem)+":\n";
                                    VClassDB db = new VClassDB(act);
                                    for(int cont_falhas = 0; cont_falhas < falhas.size(); cont_falhas++){
                                        if(cont_falhas + 1 == falhas.size()) mensagem += falhas.elementAt(cont_falhas);
                                        else mensagem += falhas.elementAt(cont_falhas)+"\n";
                                        int pos_falha = -1;
                                        for(int cont_fotos = 0; cont_fotos < vetFotos.size(); cont_fotos++){
                                            if(UtilClass.nomeArquivo(vetFotos.elementAt(cont_fotos).getValor()).equals(falhas.elementAt(cont_falhas))){
                                                pos_falha = cont_fotos;
                                                cont_fotos = vetFotos.size();
                                            }
                                        }

                                        if(pos_falha > -1){
                                            if(vetIndices.elementAt(pos_falha) > -1) db.atualizarCoordenadasFoto(vetIndices.elementAt(pos_falha), "");
                                            else{
                                                if(vetFotos.elementAt(pos_falha).getNome_indice().isEmpty()) db.atualizarParametrosGeolocalizacaoFoto(vetFotos.elementAt(pos_falha).getData(), vetFotos.elementAt(pos_falha).getCodigo_aula(), vetFotos.elementAt(pos_falha).getIdentificador(), vetFotos.elementAt(pos_falha).getNome(), "");
                                                else db.atualizarParametrosGeolocalizacaoListaFoto(vetFotos.elementAt(pos_falha).getData(), vetFotos.elementAt(pos_falha).getCodigo_aula(), vetFotos.elementAt(pos_falha).getIdentificador(), vetFotos.elementAt(pos_falha).getNome_indice(), vetFotos.elementAt(pos_falha).getNome(), "");
                                            }
                                        }
                                    }
                                    db.close();
                                    UtilClass.exibeDialogOk(R.string.aviso, mensagem, R.string.ok, act);
                                }
                            }else{
                                // Non-success status: same handling as a failure, but the response
                                // body is never read.
                                if(pos+1 < vetFotos.size()){
                                    falhas.add(UtilClass.nomeArquivo(vetFotos.elementAt(pos).getValor()));
                                    BaixarFotoTask(vetIndices, vetFotos, pos+1, falhas);
                                }else if(falhas.size() > 0) {
                                    String mensagem = act.getString(R.string.problema_baixar_imagem)+":\n";
                                    VClassDB db = new VClassDB(act);
                                    for(int cont_falhas = 0; cont_falhas < falhas.size(); cont_falhas++){
                                        if(cont_falhas + 1 == falhas.size()) mensagem += falhas.elementAt(cont_falhas);
                                        else mensagem += falhas.elementAt(cont_falhas)+"\n";
                                        int pos_falha = -1;
                                        for(int cont_fotos = 0; cont_fotos < vetFotos.size(); cont_fotos++){
                                            if(UtilClass.nomeArquivo(vetFotos.elementAt(cont_fotos).getValor()).equals(falhas.elementAt(cont_falhas))){
                                                pos_falha = cont_fotos;
                                                cont_fotos = vetFotos.size();
                                            }
                                        }

                                        if(pos_falha > -1){
                                            if(vetIndices.elementAt(pos_falha) > -1) db.atualizarCoordenadasFoto(vetIndices.elementAt(pos_falha), "");
                                            else{
                                                if(vetFotos.elementAt(pos_falha).getNome_indice().isEmpty()) db.atualizarParametrosGeolocalizacaoFoto(vetFotos.elementAt(pos_falha).getData(), vetFotos.elementAt(pos_falha).getCodigo_aula(), vetFotos.elementAt(pos_falha).getIdentificador(), vetFotos.elementAt(pos_falha).getNome(), "");
                                                else db.atualizarParametrosGeolocalizacaoListaFoto(vetFotos.elementAt(pos_falha).getData(), vetFotos.elementAt(pos_falha).getCodigo_aula(), vetFotos.elementAt(pos_falha).getIdentificador(), vetFotos.elementAt(pos_falha).getNome_indice(), vetFotos.elementAt(pos_falha).getNome(), "");
                                            }
                                        }
                                    }
                                    db.close();
                                    UtilClass.exibeDialogOk(R.string.aviso, mensagem, R.string.ok, act);
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                            if(pos+1 < vetFotos.size()){
                                falhas.add(UtilClass.nomeArquivo(vetFotos.elementAt(pos).getValor()));
                                BaixarFotoTask(vetIndices, vetFotos, pos+1, falhas);
                            }else if(falhas.size() > 0) {
                                String mensagem = act.getString(R.string.problema_baixar_imagem)+":\n";
                                VClassDB db = new VClassDB(act);
                                for(int cont_falhas = 0; cont_falhas < falhas.size(); cont_falhas++){
                                    if(cont_falhas + 1 == falhas.size()) mensagem += falhas.elementAt(cont_falhas);
                                    else mensagem += falhas.elementAt(cont_falhas)+"\n";
                                    int pos_falha = -1;
                                    for(int cont_fotos = 0; cont_fotos < vetFotos.size(); cont_fotos++){
                                        if(UtilClass.nomeArquivo(vetFotos.elementAt(cont_fotos).getValor()).equals(falhas.elementAt(cont_falhas))){
                                            pos_falha = cont_fotos;
                                            cont_fotos = vetFotos.size();
                                        }
                                    }

                                    if(pos_falha > -1){
                                        if(vetIndices.elementAt(pos_falha) > -1) db.atualizarCoordenadasFoto(vetIndices.elementAt(pos_falha), "");
                                        else{
                                            if(vetFotos.elementAt(pos_falha).getNome_indice().isEmpty()) db.atualizarParametrosGeolocalizacaoFoto(vetFotos.elementAt(pos_falha).getData(), vetFotos.elementAt(pos_falha).getCodigo_aula(), vetFotos.elementAt(pos_falha).getIdentificador(), vetFotos.elementAt(pos_falha).getNome(), "");
                                            else db.atualizarParametrosGeolocalizacaoListaFoto(vetFotos.elementAt(pos_falha).getData(), vetFotos.elementAt(pos_falha).getCodigo_aula(), vetFotos.elementAt(pos_falha).getIdentificador(), vetFotos.elementAt(pos_falha).getNome_indice(), vetFotos.elementAt(pos_falha).getNome(), "");
                                        }
                                    }
                                }
                                db.close();
                                UtilClass.exibeDialogOk(R.string.aviso, mensagem, R.string.ok, act);
                            }
                        }
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if(pos+1 < vetFotos.size()){
                falhas.add(UtilClass.nomeArquivo(vetFotos.elementAt(pos).getValor()));
                BaixarFotoTask(vetIndices, vetFotos, pos+1, falhas);
            }else if(falhas.size() > 0) {
                String mensagem = act.getString(R.string.problema_baixar_imagem)+":\n";
                // Same report as in the callbacks: the message lists every failed name, and each
                // matching photo's stored value is set to "" before the dialog is shown.
                VClassDB db = new VClassDB(act);
                for(int cont_falhas = 0; cont_falhas < falhas.size(); cont_falhas++){
                    if(cont_falhas + 1 == falhas.size()) mensagem += falhas.elementAt(cont_falhas);
                    else mensagem += falhas.elementAt(cont_falhas)+"\n";
                    int pos_falha = -1;
                    for(int cont_fotos = 0; cont_fotos < vetFotos.size(); cont_fotos++){
                        if(UtilClass.nomeArquivo(vetFotos.elementAt(cont_fotos).getValor()).equals(falhas.elementAt(cont_falhas))){
                            pos_falha = cont_fotos;
                            cont_fotos = vetFotos.size();
                        }
                    }

                    if(pos_falha > -1){
                        if(vetIndices.elementAt(pos_falha) > -1) db.atualizarCoordenadasFoto(vetIndices.elementAt(pos_falha), "");
                        else{
                            if(vetFotos.elementAt(pos_falha).getNome_indice().isEmpty()) db.atualizarParametrosGeolocalizacaoFoto(vetFotos.elementAt(pos_falha).getData(), vetFotos.elementAt(pos_falha).getCodigo_aula(), vetFotos.elementAt(pos_falha).getIdentificador(), vetFotos.elementAt(pos_falha).getNome(), "");
                            else db.atualizarParametrosGeolocalizacaoListaFoto(vetFotos.elementAt(pos_falha).getData(), vetFotos.elementAt(pos_falha).getCodigo_aula(), vetFotos.elementAt(pos_falha).getIdentificador(), vetFotos.elementAt(pos_falha).getNome_indice(), vetFotos.elementAt(pos_falha).getNome(), "");
                        }
                    }
                }
                db.close();
                UtilClass.exibeDialogOk(R.string.aviso, mensagem, R.string.ok, act);
            }
        }
    }
}
