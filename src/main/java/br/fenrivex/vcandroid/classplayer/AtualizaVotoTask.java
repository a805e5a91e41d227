/*
 * Sends one vote record to the AtualizaVoto servlet in the background and reports the outcome with
 * toasts. onPreExecute shows a progress dialog and fills a blank name. doInBackground posts a
 * serialized Vector of strings and reads back a single String into strRetorno. onPostExecute
 * treats exactly "ok" as success. The two constructors differ in grava_voto, which decides whether
 * individuo travels in the vector, and only the first supplies an Activity that is finished after
 * success.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

public class AtualizaVotoTask extends AsyncTask<Object, Integer, Void>  {

    private ProgressDialog dialog;
    Apresentacao app;
    String strRetorno;
    String sUrl;
    int indice;
    String individuo;
    String sMsgVoto;
    String nome;
    int grava_voto;
    Activity act=null;
    
    
    /**
     * Used when the vote carries an individual: grava_voto becomes 1 and act is finished after an
     * ok reply. The base URL gets a trailing slash when it lacks one, so appending servlet/...
     * yields exactly one separator.
     */
    public AtualizaVotoTask(Apresentacao app,Activity act, String url,int indice,String nome,String individuo,String sMsgVoto){
        this.app=app;
        this.act=act;
        sUrl=url.trim();
        if(!sUrl.endsWith("/")){
            sUrl=sUrl+"/";
        }
        this.indice=indice;
        this.individuo=individuo;
        this.sMsgVoto=sMsgVoto;
        this.nome=nome;
        grava_voto=1;

    }


    /**
     * Variant without an individual or an Activity: grava_voto is 0, individuo is empty and act
     * stays null, so success only shows sMsgVoto.
     */
    public AtualizaVotoTask(Apresentacao app, String url,int indice,String nome,String sMsgVoto){
        this.app=app;
        sUrl=url.trim();
        if(!sUrl.endsWith("/")){
            sUrl=sUrl+"/";
        }
        this.indice=indice;
        this.sMsgVoto=sMsgVoto;
        this.nome=nome;
        grava_voto=0;
        individuo="";

    }


    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(app);
        dialog.setMessage(app.getResources().getString(R.string.gravando));
        dialog.show();
        strRetorno="";
        // A blank name is replaced before sending; for example, indice 3 with the name " " becomes
        // "Animação 3".
        if(nome.trim().compareTo("")==0){
            nome="Animação " +indice;
        }
    }

    @Override
    protected Void doInBackground(Object... params) {

        HttpURLConnection urlConnection = null;
        try {
            // The cache parameter carries the current time in milliseconds, so every request URL
            // differs.
            String servlet="servlet/AtualizaVoto?usu=app&pwd=PASSWORD_PLACEHOLDER&grava_voto="+grava_voto+"&individuo="+URLEncoder.encode(String.valueOf(individuo), "UTF-8")+"&cache="+String.valueOf(System.currentTimeMillis());
            URL url = new URL(sUrl+servlet);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches (false);
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(urlConnection.getOutputStream()));
            // The server receives four strings in this order: project code, screen code, index and
            // name. individuo follows as a fifth string only when grava_voto is 1.
            Vector<String> vet=new Vector<>();
            vet.add(app.projeto.projAtu.projProp.codigo);
            vet.add(app.projeto.projAtu.tela.codigo);
            vet.add(String.valueOf(indice));
            vet.add(nome);
            if(grava_voto==1) {
                vet.add(individuo);
            }
            oos.writeObject(vet);
            oos.flush();
            oos.close();
            // The reply stream accepts only java.lang.String. Any other class, or a proxy, throws
            // InvalidClassException, which the outer catch turns into the connection-error
            // message.
            ObjectInputStream ois = new ObjectInputStream( new BufferedInputStream(urlConnection.getInputStream())) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!String.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in response");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("proxy", "unexpected class in response");
                }
            };
            try {
                strRetorno = (String) ois.readObject();
            } finally {
                ois.close();
            }

        } catch (Exception e) {
            // Any failure in building, sending or reading lands here, and because this text is not
            // "ok", onPostExecute shows it as a toast.
            strRetorno=app.getResources().getString(R.string.err_conexao);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {}

    @Override
    protected void onPostExecute(Void result) {
        try {
        	
            dialog.dismiss();
            if(strRetorno.compareTo("ok")!=0){
                Toast.makeText(app, strRetorno, Toast.LENGTH_SHORT).show();
            }else{
            	if(sMsgVoto.compareTo("")!=0){
                    Toast.makeText(app, sMsgVoto, Toast.LENGTH_SHORT).show();
                }
            	if (act!=null){
                    act.finish();
            	}
            } 
        }catch(Exception e){}

    }

}
