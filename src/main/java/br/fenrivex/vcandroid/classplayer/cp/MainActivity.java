/*
 * Checks a registration code against a remote script before the app moves on to its list of
 * projects or applications. On start it deletes a leftover APK. It then either replays the
 * registration saved in playerstore.xml (with proxy settings from proxy.xml) or shows the access
 * form, whose Validate button collects the same values. Both paths copy values into the activity's
 * shared fields and start RegistraTask, whose background checkURL posts them and branches on the
 * pipe-separated reply. Success writes the registration XML and opens ProjetosActivity or
 * AplicativosActivity. Failure shows a message and, through checkCarregando, replaces the loading
 * layout with the form once.
 */
package br.fenrivex.vcandroid.classplayer.cp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.R;
import br.fenrivex.vcandroid.classplayer.model.Registros;
import br.fenrivex.vcandroid.classplayer.util.ConstantsClass;
import br.fenrivex.vcandroid.classplayer.util.Criptografia;
import br.fenrivex.vcandroid.classplayer.util.DeviceUuidFactory;
import br.fenrivex.vcandroid.classplayer.util.Utils;
import br.fenrivex.vcandroid.classplayer.util.XMLParser;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import java.io.File;

public class MainActivity extends ActivityMenu {
    /**
     * True while the loading layout is showing. checkCarregando and checkXML clear it once the
     * access form replaces that layout, so checkCarregando inflates and wires the form at most
     * once.
     */
    boolean carregando = true;

    Activity act;
    Activity context;
    ProgressDialog dlg;
    /**
     * Picks the destination in nextAction: true opens ProjetosActivity, false opens
     * AplicativosActivity. It is the inverse of the "carregar_aplicativos" extra and defaults to
     * true when the intent has no extras.
     */
    private boolean mCarregarProjetos;
    /**
     * Optional id from the launching intent. When set, RegistraTask sends it in place of the code
     * with tipo "-255", which skips the length check in checkURL, and nextAction marks the next
     * screen "restrito".
     */
    private String mId;

    EditText txtCodigo;
    EditText txtDoc;
    EditText txtEmail;
    RadioButton rbFisica;
    RadioButton rbJuridica;
    EditText txtIp;
    TextView lbHttp;
    EditText txtHttp;
    TextView lbPorta;
    EditText txtPorta;
    CheckBox cbProxy;
    TextView lbLogin;
    EditText txtLogin;
    TextView lbSenha;
    EditText txtSenha;

    /**
     * Registration values shared by the form, the saved XML and the background task. checkXML
     * fills them from playerstore.xml, or the Validate button fills them from the form, before
     * RegistraTask runs.
     */
    String codigo;
    String documento;
    String email;
    String uid;
    String tipo;
    String info;
    String ip = "";

    /**
     * Set from the sixth field of a reply that contains ".xml" in checkURL.
     */
    String nome;

    /**
     * Proxy settings. porta stays 0 until a saved or typed port is parsed, and carregarCampos
     * refills the proxy fields only when it is above 0.
     */
    String http = "";
    String login = "";
    String senha = "";
    int porta = 0;
    boolean ativarProxy = false;

    ConnectivityManager conManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        act = this;

        conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        setContentView(R.layout.activity_main_loading);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra is negated: carregar_aplicativos=true sends the user to
            // AplicativosActivity, so mCarregarProjetos becomes false.
            mCarregarProjetos = !extras.getBoolean("carregar_aplicativos");
            mId = extras.getString("id");
        } else {
            mCarregarProjetos = true;
        }

        // permitAll lifts StrictMode thread checks for the thread running onCreate, which is the
        // main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // A leftover APK at PATH_APK is removed on every start, before any registration check.
        File apk = new File(ConstantsClass.PATH_APK);
        if (apk.exists()) {
            apk.delete();
        }

        // When offline, only the message is shown: the loading layout stays and neither checkXML
        // nor the form is set up.
        if (Utils.isOnline(conManager)) {
            checkXML();
        } else {
            String m = "Sem conexão com a internet";
            Utils.showMessageDialog(context, m, true);
        }

    }

    /**
     * Upper-cases the typed code, so "abc1234" becomes "ABC1234". txtCodigo is only assigned in
     * eventoBotoes, so the form must be wired first.
     */
    private String getCodigo() {
        return txtCodigo.getText().toString().toUpperCase();
    }

    //region Networking

    private void nextAction(String url, String xmlColecao, String xmlProdutosColecao, String codigoUsuario) {
        // The projects path passes all three XML addresses and the decrypted user code. The
        // applications path passes only the first XML address as "url", plus the user code and
        // uid. Both add "restrito" only when mId is set, and both use FLAG_ACTIVITY_CLEAR_TOP.
        if (mCarregarProjetos) {
            if (dlg != null)
                dlg.dismiss();

            Bundle bundle = new Bundle();
            bundle.putString("xml_produtos", url);
            bundle.putString("xml_colecao", xmlColecao);
            bundle.putString("xml_produtos_colecao", xmlProdutosColecao);
            bundle.putString("codigo_usuario", codigoUsuario);
            if (mId !=  null) {
                bundle.putBoolean("restrito", true);
            }

            Intent i = new Intent(MainActivity.this, ProjetosActivity.class);
            i.putExtras(bundle);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("pesCodigo", codigoUsuario);
            bundle.putString("uid", uid);
            if (mId != null) {
                bundle.putBoolean("restrito", true);
            }

            Intent i = new Intent(MainActivity.this, AplicativosActivity.class);
            i.putExtras(bundle);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }


    /**
     * Runs checkURL off the main thread with the activity's current field values. Its pre,
     * progress and post hooks are empty, so all feedback comes from checkURL and from the catch
     * block below.
     */
    private class RegistraTask extends AsyncTask<Object, Integer, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Object... arg0) {
            try {
                // Without mId, the typed or stored code, document, email and type are passed. With
                // mId, only that id, uid and ip go in, with tipo "-255".
                if (mId == null) {
                    checkURL(codigo, documento, email, uid, tipo, ip);
                } else {
                    checkURL(mId, null, null, uid, "-255", ip);
                }
            } catch (Exception ex) {
                // Any exception from checkURL, such as a network or reply-parsing error, ends
                // here. It shows a generic connection error on the UI thread and then brings up
                // the form if the loading layout is still shown.
                ex.printStackTrace();
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String m = "Não foi possível estabelecer uma conexão com o servidor.";
                        Utils.showMessageDialog(context, m, false);
                    }
                });
                checkCarregando();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
        }

    }


    /**
     * Saves the registration that checkXML reads on the next start, creating CAMINHO_CLASS first
     * when it is absent. A write failure is only printed, so callers still go on to nextAction.
     */
    private void criarXML(String id, String doc, String email, String uid, String tipoPessoa, String info, String ip) {
        File dir = new File(ConstantsClass.CAMINHO_CLASS);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Registros reg = new Registros();
        reg.setInfo(info);
        reg.setDoc(doc);
        reg.setEmail(email);
        reg.setUid(uid);
        reg.setId(id);
        reg.setTipoPessoa(tipoPessoa);
        reg.setIp(ip);

        try {
            XMLParser.writeRegistroXML(reg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the proxy settings, with the flag as "1" or "0" and the port as text; for example,
     * porta 8080 is stored as "8080". checkXML parses it back with Integer.parseInt. Callers run
     * this only when ativarProxy is true.
     */
    private void criarXMLProxy(){
        File dir = new File(ConstantsClass.CAMINHO_CLASS);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Registros reg = new Registros();
        if (ativarProxy){
            reg.setProxy("1");
        }else{
            reg.setProxy("0");
        }
        reg.setHttp(http);
        reg.setPorta(String.valueOf(porta));
        reg.setLogin(login);
        reg.setSenha(senha);

        try {
            XMLParser.writeRegistroXMLProxy(reg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region Utils

    private void carregarCampos(){
        // Refills the form after a failed check with the values that were just sent. A tipo of "1"
        // selects rbFisica; any other value selects rbJuridica.
        if (this.codigo != null && this.codigo != null){
            txtCodigo.setText(this.codigo);
            txtDoc.setText(this.documento);
            txtEmail.setText(this.email);
            txtIp.setText(this.ip);
            if (this.tipo.equals("1")){
                rbFisica.setChecked(true);
                rbJuridica.setChecked(false);
            }else{
                rbFisica.setChecked(false);
                rbJuridica.setChecked(true);
            }
        }
        // Proxy fields are restored only when a port above 0 was saved or typed.
        if (this.http != null && porta > 0){
            txtHttp.setText(this.http);
            txtPorta.setText(String.valueOf(this.porta));
            txtLogin.setText(this.login);
            txtSenha.setText(this.senha);
            cbProxy.setChecked(this.ativarProxy);
        }
    }

    /**
     * Can be called from the background thread: the layout swap and eventoBotoes are posted to the
     * UI thread, while the flag is cleared at once. Repeated failures therefore do not inflate the
     * form again, which would discard what the user typed.
     */
    private void checkCarregando(){
        if (carregando){
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setContentView(R.layout.activity_main_access);
                    eventoBotoes();
                }
            });

            carregando = false;
        }
    }

    /**
     * Runs on RegistraTask's background thread. The request is sent synchronously through
     * executeForString and only to the network, bypassing any cached response. The reply decides
     * whether the registration is saved, kept or deleted, and whether the user moves on or sees
     * the form.
     */
    private void checkURL(String codigo, String documento, String email, String uid, String tipo, String ip) {
        // CODIGO
        if (!tipo.equals("-255")) {
            // Unless tipo is "-255", a code shorter than 7 characters (for example "ABC123") is
            // rejected locally. In that case the saved registration is deleted and the form is
            // shown without contacting the server.
            if (codigo.length() < 7) {
                String m = "Dados Incorretos";
                Utils.showMessageDialog(context, m, false);
                File file = new File(ConstantsClass.CAMINHO_CLASS + "/playerstore.xml");
                file.delete();
                checkCarregando();
                return;
            }
        }

        // The code is decrypted by Criptografia before it is sent. Document, email and type are
        // not posted, and the cpf parameter is always empty.
        ANRequest.PostRequestBuilder postRequestBuilder = AndroidNetworking.post(ConstantsClass.URL_SCRIPT_PHP);
        ANRequest request = postRequestBuilder
                .addBodyParameter("cstore_pes_codigo", Criptografia.descriptografar(codigo))
                .addBodyParameter("cstore_pes_cpf", "")
                .addBodyParameter("cstore_dev_uid", uid)
                .addBodyParameter("cstore_alpha", "<CSTORE_ALPHA_KEY>")
                .addBodyParameter("cstore_theta", "<CSTORE_THETA_KEY>")
                .getResponseOnlyFromNetwork()
                .build();

        // PHP
        String m = "";
        // A null result means no body came back. The message then suggests checking the proxy data
        // if a proxy was enabled, or configuring one if it was not.
        String php = request.executeForString().getResult();
        if (php == null) {
            if (ativarProxy) {
                m = "Não foi possível estabelecer uma conexão com o servidor.\nCertifique-se que os dados do proxy estão corretos";
                Utils.showMessageDialog(context, m, false);
                checkCarregando();
            } else {
                m = "Não foi possível estabelecer uma conexão com o servidor.\nSe seu servidor tiver proxy ele deve ser configurado.";
                Utils.showMessageDialog(context, m, false);
                checkCarregando();
            }
        } else {
            Log.i("PHP", php);

            if (php != null && !php.isEmpty()) {
                // Quotes and newlines are stripped, so a reply of "101|p.xml|c.xml|pc.xml|1|Loja"
                // wrapped in quotes with a trailing newline becomes that plain pipe-separated
                // text.
                final String sphp = php.replace("\"", "").replace("\n", "");

                // Only replies containing ".xml" are treated as a registration result. Anything
                // else is either "-100" or a proxy or communication error.
                if (sphp.contains(".xml")) {
                    // The fields are status, three XML addresses, an embedding flag and a name.
                    // Tracing "101|p.xml|c.xml|pc.xml|1|Loja" gives st "101", xml_play "p.xml",
                    // info "emb" (from "1"; any other flag gives "store") and nome "Loja".
                    String[] dados = sphp.split("\\|");
                    String st = "";
                    String xml_play = "";
                    String xml_pasta = "";
                    String xml_produtos = "";
                    String info = "";

                    if (dados.length > 0) {
                        st = dados[0];
                        xml_play = dados[1];
                        xml_pasta = dados[2];
                        xml_produtos = dados[3];
                        info = dados[4].equals("1") ? "emb" : "store";
                        nome = dados[5];
                    }

                    // Status "-101" with a saved registration continues only if that registration
                    // does not move from "emb" to something else. A saved "emb" with a reply info
                    // of "store" is rejected. With no saved file, it registers as in the "101"
                    // branch.
                    if (!st.isEmpty() && st.equals("-101")) {
                        File xml = new File(ConstantsClass.CAMINHO_CLASS + "/playerstore.xml");
                        if (xml.exists()) {
                            Registros reg = new XMLParser().readRegistroXML(ConstantsClass.CAMINHO_CLASS + "/playerstore.xml");
                            if (reg != null) {
                                if (reg.getInfo().equals("emb") && !reg.getInfo().equals(info)) {
                                    m = "Dados Incorretos.";
                                    Utils.showMessageDialog(context, m, false);
                                    checkCarregando();
                                    return;
                                }
                                // nextAction is called directly from this background thread with
                                // these copies.
                                String finalXml_play = xml_play;
                                String finalXml_pasta = xml_pasta;
                                String finalXml_produtos = xml_produtos;
                                String finalCodigo = Criptografia.descriptografar(codigo);
                                nextAction(finalXml_play, finalXml_pasta, finalXml_produtos, finalCodigo);
                            } else {
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String m = "Dados inválidos";
                                        Utils.showMessageDialog(context, m, false);
                                    }
                                });
                            }

                        } else {
                            // The code is saved as it was received, undecrypted. checkXML later
                            // reads it back and checkURL decrypts it again, while nextAction gets
                            // the decrypted form.
                            criarXML(codigo, documento, email, uid, tipo, info, ip);
                            if (ativarProxy){
                                criarXMLProxy();
                            }
                            nextAction(xml_play, xml_pasta, xml_produtos, Criptografia.descriptografar(codigo));
                        }
                    } else if (!st.isEmpty() && st.equals("101")) {
                        criarXML(codigo, documento, email, uid, tipo, info, ip);
                        if (ativarProxy){
                            criarXMLProxy();
                        }
                        nextAction(xml_play, xml_pasta, xml_produtos, Criptografia.descriptografar(codigo));
                    } else {
                        // Any other status on an ".xml" reply deletes the saved registration, so
                        // the next start finds no file and checkXML shows the form.
                        if (dlg != null)
                            dlg.dismiss();

                        File xml = new File(ConstantsClass.CAMINHO_CLASS + "/playerstore.xml");
                        xml.delete();
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                String m = "(-1) - Ocorreu um erro grave, contate o desenvolvedor do aplicativo";
                                Utils.showMessageDialog(context, m, true);
                            }
                        });

                        Log.e("PHP", sphp);
                    }
                } else if (sphp.equals("-100")) {
                    if (dlg != null)
                        dlg.dismiss();

                    File xml = new File(ConstantsClass.CAMINHO_CLASS + "/playerstore.xml");
                    xml.delete();
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String m = "Dados Incorretos";
                            Utils.showMessageDialog(context, m, false);
                        }
                    });

                    Log.e("PHP", sphp);
                } else {
                    // The remaining replies are matched by substring in the order "-1", "-2",
                    // "-3". A reply containing both "-1" and "-3" therefore gets the proxy-refused
                    // message.
                    if (dlg != null)
                        dlg.dismiss();
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String m = "";
                            if (sphp.contains("-1")){
                                m = "Conexão recusada pelo servidor de proxy.\nVerifique se as configurarações de proxy estão corretas.";
                                Utils.showMessageDialog(context, m, false);
                            }else if (sphp.contains("-2")){
                                m = "Problema de comunição com o servidor.\nVerifique se as configurarações de proxy estão corretas.";
                                Utils.showMessageDialog(context, m, false);
                            }else if (sphp.contains("-3")) {
                                m = "O Servidor Proxy precisa ser autenticado.\nPor favor preencha os campos login e senha corretamente";
                                Utils.showMessageDialog(context, m, false);
                            }else {
                                m = "Problema de comunição com o servidor.\nVerifique se é necessário configurar o proxy.";
                                Utils.showMessageDialog(context, m, false);
                            }
                            // On the UI thread, runOnUiThread runs its runnable at once, so
                            // eventoBotoes has assigned the fields before carregarCampos writes to
                            // them.
                            checkCarregando();
                            carregarCampos();
                        }
                    });
                    Log.e("PHP", sphp);
                }
            }
        }

    }

    /**
     * Startup path. With a saved registration, it loads the values into the fields, reads
     * proxy.xml, hands the saved IP to Utils and starts RegistraTask, leaving the loading layout
     * up until checkCarregando or nextAction. Without a saved registration, it shows the form
     * straight away.
     */
    private void checkXML() {
        File xml = new File(ConstantsClass.CAMINHO_CLASS + "/playerstore.xml");
        boolean x = xml.exists();
        if (x) {
            XMLParser xmlParser = new XMLParser();
            Registros reg = xmlParser.readRegistroXML(ConstantsClass.CAMINHO_CLASS + "/playerstore.xml");
            String uidInterno = new DeviceUuidFactory(this.getApplicationContext()).getDeviceUuid().toString();
            reg.setUid(uidInterno);
            // UID

            if (!reg.getInfo().equals("emb")) {
                if (!uidInterno.equals(reg.getUid())) {
                    if (dlg != null) {
                        dlg.dismiss();
                    }
                    Log.e("Demo Shop", "Dados incorretos");

                    xml.delete();
                    setContentView(R.layout.activity_main_access);
                    eventoBotoes();
                    carregando = false;
                    String m = "Dados Incorretos";
                    Utils.showMessageDialog(context, m, false);
                    return;
                }
            }

            Log.i("Demo Shop", "UID OK");

            //LEITURA DE DADOS GERAIS
            codigo = reg.getId().toUpperCase();
            documento = reg.getDoc();
            email = reg.getEmail();
            uid = reg.getUid();
            tipo = reg.getTipoPessoa();
            info = reg.getInfo();
            ip = reg.getIp();


            //LEITURA DO XML DE PROXY
            Registros reg2 = xmlParser.readRegistroXMLProxy(ConstantsClass.CAMINHO_CLASS + "/proxy.xml");

            // The proxy is enabled only when proxy.xml yields a record whose flag is "1". The
            // saved port text is turned back into an int, and Integer.parseInt throws on
            // non-numeric text.
            if (reg2 != null && reg2.getProxy().equals("1")) {
                ativarProxy = true;
                http = reg2.getHttp();
                porta = Integer.parseInt(reg2.getPorta());
                login = reg2.getLogin();
                senha = reg2.getSenha();
            }else{
                ativarProxy = false;
            }

            Utils.setServerAddress(ip);
            RegistraTask task = new RegistraTask();
            task.execute();
        } else {
            setContentView(R.layout.activity_main_access);
            eventoBotoes();
            carregando = false;
        }
    }

    /**
     * Wires the access form and must run after activity_main_access is set, because every
     * findViewById here targets that layout. The fields are looked up after the listeners are
     * attached, which works because the listeners read them only when clicked.
     */
    private void eventoBotoes() {
        Button buttonAlias = findViewById(R.id.buttonAlias);
        buttonAlias.setVisibility(View.INVISIBLE);

        ImageButton imageButtonBack = findViewById(R.id.imageButtonBack);
        imageButtonBack.setVisibility(View.INVISIBLE);


        TextView tv = findViewById(R.id.labelUID);
        String uid = new DeviceUuidFactory(this.getApplicationContext()).getDeviceUuid().toString();
        // Shows this device's UID upper-cased, taken from DeviceUuidFactory as in checkXML.
        tv.setText("UID: " + uid.toUpperCase());
        Color cor = new Color();
        // Color.rgb is static; the instance only reaches it. It yields a light red for the UID
        // label.
        tv.setTextColor(cor.rgb(255,121,121));

        // The proxy panel starts hidden. btnProxy and btnDados each show one panel and hide the
        // other, so only one of them is visible at a time.
        LinearLayout linearLayoutProxy = findViewById(R.id.layoutProxy);
        linearLayoutProxy.setVisibility(View.GONE);

        Button btnProxy = findViewById(R.id.btnProxy);
        btnProxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout linearLayoutDados = findViewById(R.id.layoutDados);
                linearLayoutDados.setVisibility(View.GONE);

                LinearLayout linearLayoutProxy = findViewById(R.id.layoutProxy);
                linearLayoutProxy.setVisibility(View.VISIBLE);
            }
        });
        Button btnDados = findViewById(R.id.btnDados);
        btnDados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout linearLayoutDados = findViewById(R.id.layoutDados);
                linearLayoutDados.setVisibility(View.VISIBLE);

                LinearLayout linearLayoutProxy = findViewById(R.id.layoutProxy);
                linearLayoutProxy.setVisibility(View.GONE);
            }
        });


        Button btn = (Button) findViewById(R.id.btnValidar);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The proxy flag is cleared before validating. If any check fails it stays off,
                // and it is set again below only when the checkbox is ticked.
                ativarProxy = false;

                // Checks run in order and only the first empty field is reported. Proxy host and
                // port are required only when the checkbox is ticked; login and password are never
                // required.
                if (txtCodigo != null && txtCodigo.getText().toString().isEmpty()) {
                    String m = "Informe o Código de Validação";
                    Utils.showMessageDialog(context, m, false);
                } else if (txtDoc != null && txtDoc.getText().toString().isEmpty()) {
                    String m = "Informe o Documento";
                    Utils.showMessageDialog(context, m, false);
                } else if (txtEmail != null && txtEmail.getText().toString().isEmpty()) {
                    String m = "Informe o Email";
                    Utils.showMessageDialog(context, m, false);
                } else if (cbProxy.isChecked() && txtHttp.getText().toString().isEmpty()) {
                    String m = "Informe o HTTP Proxy";
                    Utils.showMessageDialog(context, m, false);
                } else if (cbProxy.isChecked() && txtPorta.getText().toString().isEmpty()) {
                    String m = "Informe a Porta";
                    Utils.showMessageDialog(context, m, false);
                }else if (txtIp != null && txtIp.getText().toString().isEmpty()) {
                    String m = "Informe o Endereço IP";
                    Utils.showMessageDialog(context, m, false);
                } else {
                    if (Utils.isOnline(conManager)) {
                        // This local context shadows the activity field only inside this block.
                        Context context = getApplicationContext();
                        String uidInterno = new DeviceUuidFactory(context).getDeviceUuid().toString();
                        String tipoPessoa = rbFisica.isChecked() ? "1" : "2";

                        codigo = getCodigo().toUpperCase();
                        documento = txtDoc.getText().toString();
                        email = txtEmail.getText().toString();
                        MainActivity.this.uid = uidInterno;
                        tipo = tipoPessoa;
                        ip = txtIp.getText().toString();
                        if (cbProxy.isChecked()){
                            ativarProxy = true;
                            http = txtHttp.getText().toString();
                            // The typed port is parsed with Integer.parseInt, so a non-numeric
                            // value throws here on the UI thread.
                            porta = Integer.parseInt(txtPorta.getText().toString());
                            login = txtLogin.getText().toString();
                            senha = txtSenha.getText().toString();
                        }else{
                            ativarProxy = false;
                        }

                        Utils.setServerAddress(ip);
                        RegistraTask task = new RegistraTask();
                        task.execute();
                    } else {
                        String m = "Sem conexão com a internet";
                        Utils.showMessageDialog(context, m, true);
                    }
                }
            }
        });

        // Accessing user data:

        txtCodigo = (EditText) findViewById(R.id.txtCodigo);
        txtDoc = (EditText) findViewById(R.id.txtDocumento);

        txtEmail = (EditText) findViewById(R.id.txtEmail);

        rbFisica = (RadioButton) findViewById(R.id.rbFisica);
        rbJuridica = (RadioButton) findViewById(R.id.rbJuridica);

        txtIp = (EditText) findViewById(R.id.txtIp);

        txtHttp = (EditText) findViewById(R.id.txtHttpProxy);
        lbHttp = findViewById(R.id.lbHttpProxy);

        txtPorta = (EditText) findViewById(R.id.txtPorta);
        lbPorta = findViewById(R.id.lbPorta);

        cbProxy = (CheckBox) findViewById(R.id.cbProxy);

        txtLogin = (EditText) findViewById(R.id.txtLogin);
        lbLogin = findViewById(R.id.lbLogin);

        txtSenha = (EditText) findViewById(R.id.txtSenha);
        lbSenha = findViewById(R.id.lbSenha);

        // The checkbox starts unchecked with all eight proxy labels and fields hidden. The
        // listener shows or hides them together.
        cbProxy.setChecked(false);
        lbHttp.setVisibility(View.GONE);
        lbPorta.setVisibility(View.GONE);
        txtHttp.setVisibility(View.GONE);
        txtPorta.setVisibility(View.GONE);
        lbLogin.setVisibility(View.GONE);
        lbSenha.setVisibility(View.GONE);
        txtLogin.setVisibility(View.GONE);
        txtSenha.setVisibility(View.GONE);

        cbProxy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    lbHttp.setVisibility(View.VISIBLE);
                    lbPorta.setVisibility(View.VISIBLE);
                    txtHttp.setVisibility(View.VISIBLE);
                    txtPorta.setVisibility(View.VISIBLE);
                    lbLogin.setVisibility(View.VISIBLE);
                    lbSenha.setVisibility(View.VISIBLE);
                    txtLogin.setVisibility(View.VISIBLE);
                    txtSenha.setVisibility(View.VISIBLE);
                }else{
                    lbHttp.setVisibility(View.GONE);
                    lbPorta.setVisibility(View.GONE);
                    txtHttp.setVisibility(View.GONE);
                    txtPorta.setVisibility(View.GONE);
                    lbLogin.setVisibility(View.GONE);
                    lbSenha.setVisibility(View.GONE);
                    txtLogin.setVisibility(View.GONE);
                    txtSenha.setVisibility(View.GONE);
                }
            }
        });

        // Prevent the keyboard from displaying on activity start
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        );


    }

    //endregion

    //region Activity methods

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the request or result code, any result delivered to this activity ends the
        // whole app process right after the super call.
        super.onActivityResult(requestCode, resultCode, data);
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * Left empty, so the menu's search action does nothing on this screen.
     */
    @Override
    public void menuActionSearch(View view) {

    }

    //endregion
}
