/*
 * Uploads the grades stored on the device for one project to the project's server, then drops the
 * local copies the server accepted. lerXmlProjeto should load the project properties first.
 * iniciar then gets a password, typed or stored locally for the project's user.
 * RetornaIdInstituicaoProjetoTask looks up the server ids of the institution and the project,
 * CarregaIdsAlunosTask appends each student's server id and password hash to the local rows, and
 * EnviaNotaLoteTask posts the batch and shows a summary. EnviaNotaTask and EnviaNotaTaskVCA send
 * the same rows as SQL commands or as serialized vectors. Each network step allows three attempts
 * before comunicaErro offers retry, discard or restart.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Instance state is shared by every step of one upload: projprop comes from lerXmlProjeto, and the
 * two error fields collect the students left out while rows are checked and sent.
 */
public class EnviarPendentesGravados {
    private Activity context;
    private Projeto projeto;
    private ProjetoProp projprop;
    /**
     * Newline-separated codes of the students whose grade was not sent, shown in the summary
     * dialogs; EnviaNotaLoteTask's result step appends entries of the form "code - message" as
     * well.
     */
    private String alunosErrado ="";
    /**
     * Count of students left out before or during sending; EnviaNotaLoteTask adds it to the
     * server-side failures to give the not-sent total.
     */
    private int totErrado = 0;

    // The owner is Inicio, or FrmVerProjetos when the identification was opened from its grid:
    // either screen starts over.
    private void reiniciar() {
        if (context instanceof Inicio) ((Inicio) context).reiniciar();
        else context.recreate();
    }

    /**
     * projprop starts null and every network step reads it. If it is still null, the first lookup
     * throws inside its own try block and ends in the retry and error path.
     */
    public EnviarPendentesGravados(Activity context, Projeto projeto) {
        this.context = context;
        this.projeto = projeto;
        this.projprop = null;
    }

    /**
     * Parses only the property section of the project XML at path into projprop. Returns true only
     * when the project code is non-empty and url_vcnet is not blank. projprop is already set when
     * the code is non-empty, even if the URL is blank and the result is false.
     */
    public boolean lerXmlProjeto(String path) {
        boolean ret = false;
        FileInputStream fisProj = null;

        try {
            //pegar o xml
            LerXmlProp lxp = new LerXmlProp();
            // Opened before parsing and closed in the finally block, whether parsing succeeds or
            // throws.
            fisProj = new FileInputStream(path);

            //fazer o parse do xml
            SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xr = sp.getXMLReader();
            //nao resolver entidades externas
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                //parser sem suporte a essas features
            }
            ParseProjetoXmlProp bhproj = new ParseProjetoXmlProp(lxp);
            xr.setContentHandler(bhproj);
            bhproj.verificaProjeto = true;
            bhproj.lerSoProp = true;
            xr.parse(new InputSource(fisProj));

            // An empty code means no project properties were read, so projprop keeps its previous
            // value.
            if(!bhproj.projprop.codigo.equals("")){
                projprop = bhproj.projprop;
                if (!projprop.url_vcnet.trim().isEmpty()) {
                    // A URL ending in app becomes one ending in app/.
                    // RetornaIdInstituicaoProjetoTask appends servlet/SqlConsultaMultipla without
                    // checking for the slash, so it depends on this step.
                    if(!projprop.url_vcnet.endsWith("/"))
                        projprop.url_vcnet = projprop.url_vcnet+"/";

                    ret = true;
                }
            }
        } catch (Exception e) {
            // Every failure, from the parser or the file, only leaves ret false, so a caller
            // cannot tell a parse error from a missing code or URL.
            e.printStackTrace();
        } finally {
            if (fisProj != null) {
                try {
                    fisProj.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Starts the upload with empty user and password. If the dialog is shown, its user field takes
     * the project's user when the project has one.
     */
    public void iniciar() {
        perguntaUsuarioSenha("","");
    }

    /**
     * The dialog is skipped when the project names a user and the local database returns a
     * non-empty password for that user; that stored value is then passed on as pwd. Otherwise the
     * dialog is built with the given usuario and senha, so a retry from comunicaErro reopens it
     * with what was typed before.
     */
    private void perguntaUsuarioSenha(String usuario,String senha) {
        boolean pidesenha = true;
        String pwdHash = "";
        VClassDB meudb = null;

        if (projeto.getUsuario() != null && !projeto.getUsuario().isEmpty()) {
            // The database is opened only for this lookup and closed right after it.
            meudb = new VClassDB(context);
            pwdHash = meudb.getSenha(projeto.getUsuario());
            meudb.close();
            meudb = null;
            if (!pwdHash.isEmpty()) {
                pidesenha = false;
            }
        }

        if (pidesenha) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.digite_usuario_senha));

            LinearLayout linear = new LinearLayout(context);
            linear.setOrientation(LinearLayout.VERTICAL);
            final EditText etAluno = new EditText(context);
            etAluno.setText(usuario);
            if (projeto.getUsuario() != null && !projeto.getUsuario().isEmpty())
                etAluno.setText(projeto.getUsuario());
            // The user field is read-only, so only the password can be changed in this dialog.
            etAluno.setEnabled(false);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            etAluno.setLayoutParams(param);
            final EditText etSenha = new EditText(context);
            // 129 is TYPE_CLASS_TEXT plus TYPE_TEXT_VARIATION_PASSWORD (1 + 128), so the typed
            // text is masked.
            etSenha.setInputType(129);
            etSenha.setLayoutParams(param);
            etSenha.setText(senha);
            if (projeto.getUsuario() != null && !projeto.getUsuario().isEmpty())
                etSenha.requestFocus();

            linear.addView(etAluno);
            linear.addView(etSenha);
            builder.setView(linear);

            // The OK action is wired to the negative button and Cancel to the positive one. The
            // labels, not the button slots, tell the user which is which.
            builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String usuarioDigitado = etAluno.getText().toString();
                    String senhaDigitada = etSenha.getText().toString();

                    //fazer primeiro uma consulta para saber o id_instituicao e o id_projeto no vcnet
                    RetornaIdInstituicaoProjetoTask(usuarioDigitado,senhaDigitada,1);
                }
            });
            builder.setPositiveButton(R.string.cancela, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String usuarioDigitado = etAluno.getText().toString();
                    String senhaDigitada = etSenha.getText().toString();
                    // Cancel still passes the typed values, so choosing retry in comunicaErro
                    // shows the dialog again with them filled in.
                    comunicaErro(context.getString(R.string.cancelar_envio_nota),usuarioDigitado,senhaDigitada);
                }
            });

            builder.create().show();
        } else {
            //fazer primeiro uma consulta para saber o id_instituicao e o id_projeto no vcnet
            RetornaIdInstituicaoProjetoTask(projeto.getUsuario(),pwdHash,1);
        }
    }

    /**
     * Shows strErro with a list of choices; cancel-and-delete is offered only when usu is
     * non-empty. The chosen index picks the action, so the meaning of index 1 depends on which
     * list was shown.
     */
    private void comunicaErro(String strErro, final String usu, final String pwd) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(strErro);

        String[] opcsErro;
        // Example: with usu empty the list is retry, cancel, and picking the second entry (index
        // 1) only restarts the screen; with usu set, index 1 also deletes the grade.
        if(!usu.isEmpty()){
            String[] opcs = {context.getString(R.string.tenta_novamente),
                    context.getString(R.string.cancelar_apagar_nota),
                    context.getString(R.string.cancela)};
            opcsErro = opcs;
        } else {
            String[] opcs = {context.getString(R.string.tenta_novamente), context.getString(R.string.cancela)};
            opcsErro = opcs;
        }

        builder.setItems(opcsErro, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 goes back to the password prompt, keeping usu and pwd, which restarts
                // the whole chain with attempt 1.
                if(which == 0){
                    perguntaUsuarioSenha(usu, pwd);
                } else {
                    if(which == 1){
                        if(!usu.isEmpty()){
                            //apagar a nota
                            VClassDB meudb = new VClassDB(context);
                            // Passes usu and projprop.codigo to apagaNota, so this choice needs
                            // projprop loaded by lerXmlProjeto.
                            meudb.apagaNota(usu,projprop.codigo);
                            meudb.close();
                        }
                        reiniciar();
                    } else {
                        //cancelar
                        reiniciar();
                    }
                }
            }
        });

        builder.create().show();
    }

    /**
     * Builds one SqlExecuta request. Each row whose element 18 equals the SHA-1 of pwd becomes
     * hex-encoded SQL that clears the student's server rows for the project, sets aula_atribuida
     * status to 2, inserts each test answer and then the aula_feita row. Rows not of size 19, and
     * rows of other students whose hash differs, count in totErrado. A mismatching row of usu
     * itself is skipped without counting. Failures go to EnviaNotaTaskVCA with the next attempt
     * number, or to comunicaErro after attempt 3.
     */
    private void EnviaNotaTask(int id_instituicao, int id_projeto, String usu, String pwd, Vector<Vector<Object>> todas_aula_feita, int vTentativa) {
        // Position in jsonComandos of each student's aula_feita insert; the reply has one result
        // per command, and only these positions decide who counts as sent.
        Vector<Integer> vetComparar = new Vector<Integer>();
        // Local student code for each entry of vetComparar, at the same index.
        final Vector<String> vetListaUsuLocal = new Vector<String>();
        // Both counters restart at each call, so a retry through this method does not count the
        // same student twice.
        alunosErrado = "";
        totErrado = 0;

        UtilClass.iniciarProgress(context, context.getString(R.string.salvando_notas));

        //montar os dados para requisição
        try {
            JSONObject jsonDados = new JSONObject();
            jsonDados.put("id_instituicao", id_instituicao);
            jsonDados.put("usu", usu);
            // The server receives the SHA-1 of pwd, not pwd itself.
            jsonDados.put("pwd", UtilClass.toSHA1(pwd));
            jsonDados.put("tipousu", 2);
            jsonDados.put("formato", 1);

            JSONArray jsonComandos = new JSONArray();
            VClassDB meudb = new VClassDB(context);
            for (int p=0; p<todas_aula_feita.size(); p++){
                // Element 1 is the student's local code. Elements 17 and 18 are the server id and
                // password hash that CarregaIdsAlunosTask appends, which is why only rows of size
                // 19 can be matched.
                String strUsuLocal = (String) todas_aula_feita.elementAt(p).elementAt(1);
	            if(todas_aula_feita.elementAt(p).size()==19){
	                // A match queues four commands first: three deletes of that student's rows for
	                // id_projeto and the status update. The inserts that follow therefore replace
	                // whatever the server held.
	                if (((String)todas_aula_feita.elementAt(p).elementAt(18)).equals(UtilClass.toSHA1(pwd))) {

	                    //apagar a aulafeita, aulatestefeito e aulaincompleta de id_aluno e id_projeto do servidor
	                    jsonComandos.put(UtilClass.toHex("delete from aula_feita where id_projeto = "+id_projeto+" and id_aluno = "+todas_aula_feita.elementAt(p).elementAt(17)));
	                    jsonComandos.put(UtilClass.toHex("delete from aula_testefeito where id_projeto = "+id_projeto+" and id_aluno = "+todas_aula_feita.elementAt(p).elementAt(17)));
	                    jsonComandos.put(UtilClass.toHex("delete from aula_incompleta where id_projeto = "+id_projeto+" and id_aluno = "+todas_aula_feita.elementAt(p).elementAt(17)));
	                    //atualizar o status da aulaatribuida
	                    jsonComandos.put(UtilClass.toHex("update aula_atribuida set status = 2 where id_projeto = "+id_projeto+" and id_aluno = "+todas_aula_feita.elementAt(p).elementAt(17)));

	                    //montar os inserts do aulatestefeito e adicionar
	                    Vector<Vector<Object>> vetTesteFeito = meudb.getAulaTesteFeitoVCNet(projprop.codigo, (String)todas_aula_feita.elementAt(p).elementAt(1), id_projeto);
	                    // Each stored test answer becomes one insert. Text values go between
	                    // single quotes as read, and line feeds in element 13 are widened to CR LF
	                    // first.
	                    for(int pp=0; pp<vetTesteFeito.size(); pp++){
	                        String sinsert = "insert into aula_testefeito " +
	                                "(id_projeto," +
	                                "id_aluno," +
	                                "codigo_aluno," +
	                                "codigo_aula," +
	                                "tela," +
	                                "tipoobj," +
	                                "indice," +
	                                "indice_par," +
	                                "indice_obj," +
	                                "peso," +
	                                "certoerrado," +
	                                "indice_soltar," +
	                                "pendente," +
	                                "resposta," +
	                                "textopreenchido," +
	                                "alternativa_selecionada," +
	                                "preenchimento" +
	                                ") values (" +
	                                (Integer) vetTesteFeito.elementAt(pp).elementAt(0) + "," +
	                                (Integer) todas_aula_feita.elementAt(p).elementAt(17) + "," +
	                                "'" + (String) vetTesteFeito.elementAt(pp).elementAt(2) + "'," +
	                                "'" + projprop.projeto_codigo + "'," +
	                                "'" + (String) vetTesteFeito.elementAt(pp).elementAt(3) + "'," +
	                                (Integer) vetTesteFeito.elementAt(pp).elementAt(4) + "," +
	                                (Integer) vetTesteFeito.elementAt(pp).elementAt(5) + "," +
	                                (Integer) vetTesteFeito.elementAt(pp).elementAt(6) + "," +
	                                (Integer) vetTesteFeito.elementAt(pp).elementAt(7) + "," +
	                                (Double) vetTesteFeito.elementAt(pp).elementAt(8) + "," +
	                                (Double) vetTesteFeito.elementAt(pp).elementAt(9) + "," +
	                                (Integer) vetTesteFeito.elementAt(pp).elementAt(10) + "," +
	                                (Integer) vetTesteFeito.elementAt(pp).elementAt(11) + "," +
	                                "'" + (String) vetTesteFeito.elementAt(pp).elementAt(12) + "'," +
	                                "'" + ((String) vetTesteFeito.elementAt(pp).elementAt(13)).replace("\n", "\r\n") + "'," +
	                                (Integer) vetTesteFeito.elementAt(pp).elementAt(14) + "," +
	                                "'" + (String) vetTesteFeito.elementAt(pp).elementAt(15) + "'" + ")";

	                        // Every command is hex-encoded before it is put into the JSON array,
	                        // like the deletes above.
	                        jsonComandos.put(UtilClass.toHex(sinsert));
	                    }

	                    //montar o insert do aulafeita e adicionar
	                    String sinsertFeito = "insert into aula_feita (id_projeto,id_aluno,codigo_aluno,codigo_aula," +
	                            "data,nota,tentativas,erros_anterior,acertos_anterior," +
	                            "total_minutos,ultima_tela_feita,nome,autor,assunto," +
	                            "materia,alvo,pendente,status,data_inicio,origem) values (" +
	                            id_projeto + "," +
	                            (Integer)todas_aula_feita.elementAt(p).elementAt(17) + "," +
	                            "'" + (String)todas_aula_feita.elementAt(p).elementAt(1) + "'," +
	                            "'" + projprop.projeto_codigo + "'," +
	                            "'" + (String)todas_aula_feita.elementAt(p).elementAt(2) + "'," +
	                            (Double)todas_aula_feita.elementAt(p).elementAt(3) + "," +
	                            (Integer)todas_aula_feita.elementAt(p).elementAt(4) + "," +
	                            (Integer)todas_aula_feita.elementAt(p).elementAt(5) + "," +
	                            (Integer)todas_aula_feita.elementAt(p).elementAt(6) + "," +
	                            ((Double)todas_aula_feita.elementAt(p).elementAt(7)).intValue() + "," +
	                            "'" + (String)todas_aula_feita.elementAt(p).elementAt(8) + "'," +
	                            "'" + (String)todas_aula_feita.elementAt(p).elementAt(9) + "'," +
	                            "'" + (String)todas_aula_feita.elementAt(p).elementAt(10) + "'," +
	                            "'" + (String)todas_aula_feita.elementAt(p).elementAt(11) + "'," +
	                            "'" + (String)todas_aula_feita.elementAt(p).elementAt(12) + "'," +
	                            "'" + (String)todas_aula_feita.elementAt(p).elementAt(13) + "'," +
	                            (Integer)todas_aula_feita.elementAt(p).elementAt(14) + "," +
	                            (Integer)todas_aula_feita.elementAt(p).elementAt(15) + "," +
	                            "'" + (String)todas_aula_feita.elementAt(p).elementAt(16) + "'," +
	                            "'Class Player'" + ")";

	                    // Recorded before the put, so it equals the index this insert will take.
	                    // Example: a student with two tests gives commands 0 to 3 (deletes and
	                    // update), 4 and 5 (test inserts) and 6 (aula_feita), so 6 is stored; a
	                    // second student with no tests gets 7 to 10 and then 11.
	                    vetComparar.add(jsonComandos.length());
	                    vetListaUsuLocal.add((String)todas_aula_feita.elementAt(p).elementAt(1));
	                    jsonComandos.put(UtilClass.toHex(sinsertFeito));
	                } else {
	                    // A mismatching row belonging to usu is dropped silently; other students'
	                    // mismatching rows count as not sent.
	                    if(!strUsuLocal.equals(usu)){
	                        totErrado++;
	                        if(alunosErrado.isEmpty())
	                            alunosErrado = strUsuLocal;
	                        else
	                            alunosErrado += "\n"+strUsuLocal;
	                    }
	                }
	            } else {
	                // No server id and hash were appended to this row, so it cannot be matched and
	                // counts as not sent.
	                totErrado++;
	                if (alunosErrado.isEmpty())
	                    alunosErrado = strUsuLocal;
	                else
	                    alunosErrado += "\n" + strUsuLocal;
	            }
            }
            meudb.close();

            // With no command queued, nothing is sent and the attempt counts as failed, moving on
            // to the next attempt or to the error dialog.
            if(jsonComandos.length()>0) {
                jsonDados.put("comandos", jsonComandos);

                // The slash test covers a url_vcnet that did not pass through lerXmlProjeto's
                // normalization.
                String url = projprop.url_vcnet + "servlet/SqlExecuta";

                if (!projprop.url_vcnet.endsWith("/"))
                    url = projprop.url_vcnet + "/servlet/SqlExecuta";

                // conectaHttp delivers the reply to this listener, and each branch closes the
                // progress dialog before showing anything.
                UtilClass.conectaHttp(url, jsonDados, null, context, new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject result) {
                        UtilClass.finalizarProgress(context);
                        if (result != null){
                            try {
                                // The first element of cmdret is read as the list of per-command
                                // results, indexed the same way as jsonComandos.
                                JSONArray ldadosRet = result.getJSONArray("cmdret").getJSONArray(0);
                                int qtdenviado = 0;

                                Vector vetUsuCorreto = new Vector();
                                for (int p = 0; p < vetComparar.size(); p++){
                                    // Only the result of each student's aula_feita insert is
                                    // checked; results of the deletes, the update and the test
                                    // inserts are not read.
                                    String strRet = ldadosRet.getString(vetComparar.elementAt(p));
                                    if (strRet.equals("ok")){
                                        vetUsuCorreto.add(vetListaUsuLocal.elementAt(p));
                                        qtdenviado++;
                                    } else {
                                        if(alunosErrado.isEmpty())
                                            alunosErrado =  vetListaUsuLocal.elementAt(p);
                                        else
                                            alunosErrado+="\n"+vetListaUsuLocal.elementAt(p);
                                        totErrado++;
                                    }
                                }

                                String strmsg = "";
                                if(totErrado==0)
                                    strmsg = context.getString(R.string.envio_sem_falha)+"\n"+context.getString(R.string.total_enviado)+" "+qtdenviado;
                                else
                                    strmsg = context.getString(R.string.envio_com_falha)+"\n\n"
                                            +context.getString(R.string.lista_falha)+"\n"
                                            +alunosErrado+"\n\n"
                                            +context.getString(R.string.total_enviado)+" "+qtdenviado+"\n"
                                            +context.getString(R.string.total_nao_enviado)+" "+ totErrado;

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.resumo_enivio);
                                builder.setMessage(strmsg);
                                final Vector finalVetUsuCorreto = vetUsuCorreto;
                                builder.setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                VClassDB meudb = new VClassDB(context);

                                                // On confirm, usu and pwd go to alterarSenha, and
                                                // only the students whose insert returned ok are
                                                // passed to apagaNota; the others are not touched
                                                // here.
                                                meudb.alterarSenha(usu, pwd);
                                                for (int p=0; p<finalVetUsuCorreto.size(); p++){
                                                    meudb.apagaNota((String)finalVetUsuCorreto.elementAt(p),projprop.codigo);
                                                }

                                                meudb.close();
                                                reiniciar();
                                            }
                                        });
                                builder.create().show();
                            } catch (Exception e) {
                                e.printStackTrace();

                                // A reply that cannot be read as expected is retried through
                                // EnviaNotaTaskVCA, not through this method.
                                if (vTentativa<3){
                                    EnviaNotaTaskVCA(id_instituicao, id_projeto, usu, pwd, todas_aula_feita,vTentativa+1);
                                } else {
                                    comunicaErro(context.getString(R.string.servidor_inacessivel),
                                            usu,pwd);
                                }
                            }
                        } else {
                            // A null result with nobody left out so far is retried. If some
                            // students were already left out, their list is shown, and OK only
                            // restarts the screen without touching local data.
                            if (totErrado == 0) {
                                UtilClass.finalizarProgress(context);
                                if (vTentativa<3){
                                    EnviaNotaTaskVCA(id_instituicao, id_projeto, usu, pwd, todas_aula_feita,vTentativa+1);
                                } else {
                                    comunicaErro(context.getString(R.string.servidor_inacessivel),
                                            usu,pwd);
                                }
                            } else {
                                String strmsg = context.getString(R.string.envio_com_falha)+
                                        "\n\n"+
                                        context.getString(R.string.lista_falha)+
                                        "\n"+
                                        alunosErrado+
                                        "\n\n"+
                                        context.getString(R.string.total_nao_enviado)+" "+ totErrado;

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.resumo_enivio);
                                builder.setMessage(strmsg);
                                builder.setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                reiniciar();
                                            }
                                        });
                                builder.create().show();

                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        anError.printStackTrace();
                        UtilClass.finalizarProgress(context);
                        if (vTentativa<3){
                            EnviaNotaTaskVCA(id_instituicao, id_projeto, usu, pwd, todas_aula_feita,vTentativa+1);
                        } else {
                            comunicaErro(context.getString(R.string.servidor_inacessivel),
                                    usu,pwd);
                        }
                    }
                });
            } else {
                UtilClass.finalizarProgress(context);
                if (vTentativa<3){
                    EnviaNotaTaskVCA(id_instituicao, id_projeto, usu, pwd, todas_aula_feita,vTentativa+1);
                } else {
                    comunicaErro(context.getString(R.string.servidor_inacessivel),
                            usu,pwd);
                }
            }
        } catch (Exception e) {
            // Failures while building the commands also move to the next attempt, including a
            // ClassCastException from an element of an unexpected type.
            e.printStackTrace();
            UtilClass.finalizarProgress(context);
            if (vTentativa<3){
                EnviaNotaTaskVCA(id_instituicao, id_projeto, usu, pwd, todas_aula_feita,vTentativa+1);
            } else {
                comunicaErro(context.getString(R.string.servidor_inacessivel),
                        usu,pwd);
            }
        }
    }

    /**
     * Sends the batch as Java-serialized vectors instead of SQL. One header per matched row goes
     * to GravaNotaVCA, and only if that reply is a non-empty list do the test-answer vectors go to
     * GravarDetalhadoVCA. The header holds the institution and project codes, row elements 0, 1,
     * 6, 5 and 3, the test vectors, element 14, the SHA-1 of element 18 and element 8. Non-ok
     * counts from both replies are only printed to standard output.
     */
    private void EnviaNotaTaskVCA(int id_instituicao, int id_projeto, String usu, String pwd, Vector<Vector<Object>> todas_aula_feita, int vTentativa) {
        alunosErrado = "";
        totErrado = 0;
        ArrayList<String> dadosRet = null;
        HttpURLConnection modelo;
        ObjectInputStream entrada;
        boolean finalizar;

        ArrayList<String> cabecas = new ArrayList<String>();
        ArrayList<ArrayList<ArrayList<String>>> detalhes = new ArrayList<ArrayList<ArrayList<String>>>();

        UtilClass.iniciarProgress(context, context.getString(R.string.salvando_notas));

        VClassDB meudb = null;
        try {
            Vector<Vector<Vector<Object>>> detLote = new Vector<Vector<Vector<Object>>>();
            Vector<Vector<Object>> dadosLote = new Vector<Vector<Object>>();
            Vector<Object> cababalho = null;
            meudb = new VClassDB(context);
            for(int indice = 0; indice< todas_aula_feita.size();indice++) {
                String usuVet = (String) todas_aula_feita.elementAt(indice).elementAt(1);
                String senhaVet;

                if (todas_aula_feita.elementAt(indice).size() == 19) {
                    senhaVet = (String) todas_aula_feita.elementAt(indice).elementAt(18);
                    if (senhaVet.equals(UtilClass.toSHA1(pwd))) {
                        // Test answers of this student, read with the numeric project id; the same
                        // vector goes into detLote and into the header.
                        Vector<Vector<Object>> vvo =meudb.getAulaTesteFeitoVCNetVCA(projprop.codigo, id_projeto, (String) todas_aula_feita.elementAt(indice).elementAt(1));
                        detLote.add(vvo);
                        cababalho = new Vector<Object>();
                        cababalho.add(projeto.projAtu.projProp.instituicao_codigo);
                        cababalho.add(projeto.projAtu.projProp.projeto_codigo);
                        cababalho.add(todas_aula_feita.elementAt(indice).elementAt(0));
                        cababalho.add(todas_aula_feita.elementAt(indice).elementAt(1));
                        cababalho.add(todas_aula_feita.elementAt(indice).elementAt(6));
                        cababalho.add(todas_aula_feita.elementAt(indice).elementAt(5));
                        cababalho.add(todas_aula_feita.elementAt(indice).elementAt(3));
                        cababalho.add(vvo);
                        cababalho.add(todas_aula_feita.elementAt(indice).elementAt(14));
                        // Element 18 is already the hash compared with the SHA-1 of pwd above; it
                        // is hashed once more before going into the header.
                        cababalho.add(UtilClass.toSHA1(senhaVet));
                        cababalho.add(todas_aula_feita.elementAt(indice).elementAt(8));
                    } else {
                        if (!usuVet.equals(usu)) {
                            totErrado++;
                            if (alunosErrado.isEmpty())
                                alunosErrado = usuVet;
                            else
                                alunosErrado += "\n" + usuVet;
                            // Both branches skip the row; only a row of another student is
                            // counted.
                            continue;
                        } else {
                            continue;
                        }
                    }
                } else {
                    totErrado++;
                    if (alunosErrado.isEmpty())
                        alunosErrado = usuVet;
                    else
                        alunosErrado += "\n" + usuVet;
                    continue;
                }

                // Reached only by matched rows, right after the detLote add, so both lists hold
                // one entry per matched row in the same order.
                dadosLote.add(cababalho);
            } //FOR PRINCIPAL

            finalizar = false;
            try {
                // The two lists grow together in the loop above, so their sizes match here.
                if (dadosLote.size() == detLote.size()){
                    if (projeto.projAtu.projProp.url_vcnet.endsWith("/"))
                        modelo = (HttpURLConnection) (new URL(projprop.url_vcnet+"servlet/GravaNotaVCA?origem=cp&cache="+String.valueOf(System.currentTimeMillis()))).openConnection();
                    else
                        modelo = (HttpURLConnection) (new URL(projprop.url_vcnet+"/servlet/GravaNotaVCA?origem=cp&cache="+String.valueOf(System.currentTimeMillis()))).openConnection();

                    // Only the connect phase is limited, to 3000 ms. The cache parameter in the
                    // URL carries the current time in milliseconds, so each request URL differs.
                    modelo.setConnectTimeout(3000);
                    modelo.setDoOutput(true);
                    modelo.setDoInput(true);
                    modelo.setUseCaches(false);
                    modelo.setRequestProperty("Content-Type", "application/octet-stream");
                    // The body must be fully written and closed before getInputStream sends the
                    // request and waits for the reply.
                    ObjectOutputStream saida = new ObjectOutputStream(new BufferedOutputStream(modelo.getOutputStream()));
                    saida.writeObject(dadosLote);
                    saida.flush();
                    saida.close();
                    // The reply is read through abreEntradaLista, so any class other than
                    // ArrayList or String in it makes readObject throw, which is caught below.
                    entrada = abreEntradaLista(new BufferedInputStream(modelo.getInputStream()));
                    dadosRet = (ArrayList) entrada.readObject();
                    if (dadosRet != null && !dadosRet.isEmpty()) {
                        String retorno = dadosRet.get(0);
                        entrada.close();
                        finalizar = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (finalizar) { //so envia o detalhado se o envio das notas retornou dados
	            try {
	                ArrayList<String> dadosRet2;
	                // usu, the SHA-1 of pwd and the institution code travel URL-encoded in the
	                // query string, while the body carries detLote.
	                if (projeto.projAtu.projProp.url_vcnet.endsWith("/"))
	                    modelo = (HttpURLConnection) (new URL(projeto.projAtu.projProp.url_vcnet+"servlet/GravarDetalhadoVCA?usu="+ URLEncoder.encode(usu, "UTF-8")+
	                            "&pwd="+ URLEncoder.encode( UtilClass.toSHA1(pwd), "UTF-8")+"&codigo_instituicao="+URLEncoder.encode(projeto.projAtu.projProp.instituicao_codigo, "UTF-8")+"&cache="+String.valueOf(System.currentTimeMillis()))).openConnection();
	                else
	                    modelo = (HttpURLConnection) (new URL(projeto.projAtu.projProp.url_vcnet+"/servlet/GravarDetalhadoVCA?usu="+ URLEncoder.encode(usu, "UTF-8")+
	                            "&pwd="+ URLEncoder.encode( UtilClass.toSHA1(pwd), "UTF-8")+"&codigo_instituicao="+URLEncoder.encode(projeto.projAtu.projProp.instituicao_codigo, "UTF-8")+"&cache="+String.valueOf(System.currentTimeMillis()))).openConnection();
	
	                modelo.setConnectTimeout(3000);
	                modelo.setDoOutput(true);
	                modelo.setDoInput(true);
	                modelo.setUseCaches(false);
	                modelo.setRequestProperty("Content-Type", "application/octet-stream");
	                ObjectOutputStream saida = new ObjectOutputStream(new BufferedOutputStream(modelo.getOutputStream()));
	                saida.writeObject(detLote);
	                saida.flush();
	                saida.close();
	                entrada = abreEntradaLista(new BufferedInputStream(modelo.getInputStream()));
	                dadosRet2 = (ArrayList) entrada.readObject();
	                if (dadosRet2 != null && !dadosRet2.isEmpty()) {
	                    int aulaErros = 0;
	                    int testeErros = 0;
	                    // Example: replies [ok, erro_sem_nota] for the headers and [ok] for the
	                    // details print 1 and 0.
	                    for(int i=0 ; i<dadosRet.size() ; i++){
	                        if(!"ok".equals(dadosRet.get(i)))
	                            aulaErros++;
	                    }
	
	                    for(int j=0 ; j<dadosRet2.size() ; j++){
	                        if(!"ok".equals(dadosRet2.get(j)))
	                            testeErros++;
	                    }
	
	                    System.out.println("Erros aula_feita: "+aulaErros+" \n" +
	                            "Erros aula_testefeito: "+testeErros);
	                }
	                entrada.close();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
            } //finalizar
        } catch (Exception e){
            e.printStackTrace();
            return;
        }

        try {
            meudb.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    } //EnviaNotaTaskVCA

    /**
     * Asks the server, as the visitor user, for id_aluno and senha of each stored row's student
     * code within id_instituicao, with one query per row in row order. A non-empty answer appends
     * the id and then the hash to the matching row; students not found are left as they were.
     * Success starts EnviaNotaLoteTask with attempt 1. Any failure repeats this whole step,
     * database read included, up to attempt 3 and then calls comunicaErro.
     */
    private void CarregaIdsAlunosTask(final int id_instituicao, final int id_projeto, final String usu, final String pwd, final int vTentativa) {
        UtilClass.iniciarProgress(context, context.getString(R.string.carregando_codigos_alunos));

        try {
            //pega do banco
            VClassDB meudb = new VClassDB(context);
            // Read again from the local database on every attempt of this step.
            final Vector<Vector<Object>> todas_aula_feita = meudb.getTodasAulaFeita(projprop.codigo);
            meudb.close();

            //montar o json
            JSONObject jp = new JSONObject();
            jp.put("usu", "visitante");
            jp.put("pwd", "");
            JSONArray jsonpesq = new JSONArray();
            for(int p=0; p<todas_aula_feita.size(); p++){
                // The student code is placed between quotes exactly as stored.
                String spesquisa = "select id_aluno, senha from aluno where codigo = '"+ todas_aula_feita.elementAt(p).elementAt(1)+"' and id_instituicao = "+id_instituicao;
                jsonpesq.put(spesquisa);
            }
            jp.put("pesquisa", jsonpesq);

            String url = projprop.url_vcnet + "servlet/SqlConsultaMultipla";

            if(!projprop.url_vcnet.endsWith("/"))
                url = projprop.url_vcnet + "/servlet/SqlConsultaMultipla";

            UtilClass.conectaHttp(url, jp, null, context, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(context);
                    if (response != null){
                        try {
                            String mensagem = response.getJSONObject("status").getString("codigo");
                            if (mensagem.equals("ok")) {
                                JSONArray jconsultas = response.getJSONArray("consultas");
                                /* consultas (lista)
                                        [{fields (lista)
                                            0 {title: id_aluno}]
                                                type:N
                                          linhas (lista)
                                            0 (lista)
                                                0: 2
                                      [{fields (lista)
                                            0 {title: id_aluno}]
                                                type:N
                                          linhas (lista)
                                            0 (lista)
                                                0: 3
                                         */

                                //para cada consulta pegar a primeira linha:
                                // indice 0 -> id_aluno, indice 1 -> senha
                                for (int p=0; p<jconsultas.length(); p++) {
                                    //tem linha de consulta
                                    if (jconsultas.getJSONObject(p) != null) {
                                        //tem linha "linhas"
                                        if (jconsultas.getJSONObject(p).getJSONArray("linhas") != null) {
                                            //tem linha com dados de usuário
                                            if (jconsultas.getJSONObject(p).getJSONArray("linhas").length() > 0) {
                                                //tem campos (id_aluno, senha)
                                                if (jconsultas.getJSONObject(p).getJSONArray("linhas").getJSONArray(0).length() > 0) {
                                                    // The answer at index p is taken to belong to row p,
                                                    // so the server must return the answers in the order
                                                    // the queries were sent.
                                                    todas_aula_feita.elementAt(p).add(jconsultas.getJSONObject(p).getJSONArray("linhas").getJSONArray(0).getInt(0));
                                                    todas_aula_feita.elementAt(p).add(jconsultas.getJSONObject(p).getJSONArray("linhas").getJSONArray(0).getString(1));
                                                }
                                            }
                                        }
                                    }
                                }//for

                                // The upload itself runs in the AsyncTask, off the main thread;
                                // this callback only starts it.
                                new EnviaNotaLoteTask(id_instituicao, id_projeto, usu, pwd, todas_aula_feita, 1).execute();
                            } else {
                                if (vTentativa<3){
                                    CarregaIdsAlunosTask(id_instituicao, id_projeto,
                                            usu, pwd, vTentativa+1);
                                } else {
                                    comunicaErro(context.getString(R.string.servidor_inacessivel),
                                            usu,pwd);
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();

                            if (vTentativa<3){
                                CarregaIdsAlunosTask(id_instituicao, id_projeto,
                                        usu, pwd, vTentativa+1);
                            } else {
                                comunicaErro(context.getString(R.string.servidor_inacessivel),
                                        usu,pwd);
                            }
                        }
                    } else {
                        if (vTentativa<3){
                            CarregaIdsAlunosTask(id_instituicao, id_projeto,
                                    usu, pwd, vTentativa+1);
                        } else {
                            comunicaErro(context.getString(R.string.servidor_inacessivel),
                                    usu,pwd);
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    UtilClass.finalizarProgress(context);
                    if (vTentativa<3){
                        CarregaIdsAlunosTask(id_instituicao, id_projeto,
                                usu, pwd, vTentativa+1);
                    } else {
                        comunicaErro(context.getString(R.string.servidor_inacessivel),
                                usu,pwd);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.finalizarProgress(context);
            if (vTentativa<3){
                CarregaIdsAlunosTask(id_instituicao, id_projeto,
                        usu, pwd, vTentativa+1);
            } else {
                comunicaErro(context.getString(R.string.servidor_inacessivel),
                        usu,pwd);
            }
        }
    }

    /**
     * Asks SqlConsultaMultipla, as the visitor user with tipousu 1, for the server id of the
     * institution code and for the id of the project code within that institution. When either
     * lookup returns no rows, comunicaErro lists the missing codes instead of retrying. When both
     * are present, the first column of each first row goes to CarregaIdsAlunosTask. Callers start
     * vTentativa at 1.
     */
    private void RetornaIdInstituicaoProjetoTask(final String usu, final String pwd, final int vTentativa) {

        UtilClass.iniciarProgress(context, context.getString(R.string.verificando_dados_instituicao_projeto));
        try {
            //montar o json
            JSONArray jsonpesq = new JSONArray();
            String sinstituicao = "select id_instituicao from instituicao where codigo = '"+ projprop.instituicao_codigo+"'";
            String sprojeto = "select id_projeto from descricao where codigo = '"+ projprop.projeto_codigo +"' and id_instituicao in (select id_instituicao from instituicao where codigo = '"+ projprop.instituicao_codigo +"')";
            jsonpesq.put(sinstituicao);
            jsonpesq.put(sprojeto);

            JSONObject jp = new JSONObject();
            jp.put("usu","visitante");
            jp.put("pwd","");
            jp.put("tipousu", 1);
            jp.put("pesquisa", jsonpesq);
            // The URL has no slash check and relies on lerXmlProjeto having ended url_vcnet with
            // one.
            UtilClass.conectaHttp(projprop.url_vcnet+"servlet/SqlConsultaMultipla", jp, null, context, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(context);
                    if (response != null){
                        try {
                            String mensagem = response.getJSONObject("status").getString("codigo");
                            if (mensagem.equals("ok")){
                                JSONArray jconsultas = response.getJSONArray("consultas");
                                String msgerro = "";

                                // Each missing lookup adds its own line, so a missing institution
                                // and a missing project are reported together.
                                if(jconsultas.getJSONObject(0).getJSONArray("linhas").length() == 0)
                                    msgerro = context.getString(R.string.sem_instituicao_vcnet)+" "+projprop.instituicao_codigo+"\n";
                                if(jconsultas.getJSONObject(1).getJSONArray("linhas").length() == 0)
                                    msgerro += context.getString(R.string.sem_projeto_vcnet)+" "+projprop.projeto_codigo+"\n";

                                if(msgerro.isEmpty()){
                                    int id_inst = jconsultas.getJSONObject(0).getJSONArray("linhas").getJSONArray(0).getInt(0);
                                    int id_proj = jconsultas.getJSONObject(1).getJSONArray("linhas").getJSONArray(0).getInt(0);

                                    CarregaIdsAlunosTask(id_inst, id_proj,
                                            usu, pwd, 1);
                                } else {
                                    comunicaErro(msgerro,
                                            usu,pwd);
                                }
                            } else {
                                // A status other than ok is logged with the server's message and
                                // then retried like a network failure.
                                Log.i("COMUNICACAO",response.getJSONObject("status").getString("mensagem"));
                                // Example: a failure on attempt 1 or 2 calls this method again
                                // with 2 or 3; a failure on attempt 3 shows the unreachable-server
                                // message.
                                if (vTentativa<3){
                                    RetornaIdInstituicaoProjetoTask(usu,pwd,vTentativa+1);
                                } else {
                                    comunicaErro(context.getString(R.string.servidor_inacessivel),
                                            usu,pwd);
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();

                            if (vTentativa<3){
                                RetornaIdInstituicaoProjetoTask(usu,pwd,vTentativa+1);
                            } else {
                                comunicaErro(context.getString(R.string.servidor_inacessivel),
                                        usu,pwd);
                            }
                        }
                    } else {
                        if (vTentativa<3){
                            RetornaIdInstituicaoProjetoTask(usu,pwd,vTentativa+1);
                        } else {
                            comunicaErro(context.getString(R.string.servidor_inacessivel),
                                    usu,pwd);
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    UtilClass.finalizarProgress(context);
                    if (vTentativa<3){
                        RetornaIdInstituicaoProjetoTask(usu,pwd,vTentativa+1);
                    } else {
                        comunicaErro(context.getString(R.string.servidor_inacessivel),
                                usu,pwd);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.finalizarProgress(context);
            if (vTentativa<3){
                RetornaIdInstituicaoProjetoTask(usu,pwd,vTentativa+1);
            } else {
                comunicaErro(context.getString(R.string.servidor_inacessivel),
                        usu,pwd);
            }
        }
    }

    //o retorno do servidor e uma lista de strings
    private static ObjectInputStream abreEntradaLista(InputStream in) throws IOException {
        // Resolves only ArrayList and String, with names compared exactly, so subclasses are
        // refused too. Any other class name throws InvalidClassException before the class is
        // loaded, so the caller's readObject fails and its catch block takes over.
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String nome = desc.getName();
                if (!nome.equals(ArrayList.class.getName()) && !nome.equals(String.class.getName()))
                    throw new InvalidClassException(nome, "classe nao esperada no retorno");
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Background form of the serialized upload. doInBackground builds the headers like
     * EnviaNotaTaskVCA but with the numeric ids and the hash as stored, posts them to GravaNotaVCA
     * and keeps the reply. onPostExecute, on the main thread, pairs the reply with the headers and
     * shows the summary.
     */
    private class EnviaNotaLoteTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Local error code; empty means none. doInBackground sets erro_senha or erro_nota_detalhe,
         * and any non-empty value makes onPostExecute show only that message.
         */
        String strRet = "";
        /**
         * Server reply: one status string per header, read in dadosLote order.
         */
        ArrayList<String> dadosResLote = new ArrayList<>();

        private int id_instituicao = 0;
        private int id_projeto = 0;
        private String usu = "";
        private String pwd = "";
        private Vector<Vector<Object>> todas_aula_feita = new Vector<Vector<Object>>();
        private ProgressDialog dialog;
        private int tentativas;
        /**
         * tentativas is the number of the first try; the send loop runs while the try number is
         * below 3.
         */
        public EnviaNotaLoteTask(int id_instituicao, int id_projeto, String usu, String pwd, Vector<Vector<Object>> todas_aula_feita, int tentativas) {
            this.id_instituicao = id_instituicao;
            this.id_projeto = id_projeto;
            this.usu = usu;
            this.pwd = pwd;
            this.todas_aula_feita = todas_aula_feita;
            this.tentativas = tentativas;
        }

        HttpURLConnection modelo;
        Vector<Vector<Vector<Object>>> detLote = new Vector<Vector<Vector<Object>>>();
        Vector<Vector<Object>> dadosLote = new Vector<Vector<Object>>();
        /**
         * Opened when the task object is built, on the caller's thread, and closed in the finally
         * block of the first send try.
         */
        VClassDB meudb = new VClassDB(context);
        String senhaVet;
        String usuVet;

        /**
         * Shows the wait dialog on the main thread before the background work starts;
         * onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getResources().getString(R.string.aguarde));
            dialog.show();
        }

        /**
         * Reads each matched row's test answers and builds the header and detail lists, then sends
         * the headers. A hash mismatch on usu's own row sets erro_senha, but the loop and the send
         * still go on, so onPostExecute ends up showing only the password message.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {

                for (int indice = 0; indice < todas_aula_feita.size(); indice++) {
                    usuVet = (String) todas_aula_feita.elementAt(indice).elementAt(1);
                    if (todas_aula_feita.elementAt(indice).size() == 19) {
                        senhaVet = (String) todas_aula_feita.elementAt(indice).elementAt(18);
                        if (senhaVet.equals(UtilClass.toSHA1(pwd))) {
                            Vector<Vector<Object>> vvo = meudb.getAulaTesteFeitoVCNetVCA(projprop.codigo, id_projeto, (String) todas_aula_feita.elementAt(indice).elementAt(1));
                            detLote.add(vvo);
                            Vector<Object> cababalho = new Vector<Object>();
                            cababalho.add(id_instituicao);
                            cababalho.add(id_projeto);
                            cababalho.add(todas_aula_feita.elementAt(indice).elementAt(0));
                            cababalho.add(todas_aula_feita.elementAt(indice).elementAt(1));
                            cababalho.add(todas_aula_feita.elementAt(indice).elementAt(6));
                            cababalho.add(todas_aula_feita.elementAt(indice).elementAt(5));
                            cababalho.add(todas_aula_feita.elementAt(indice).elementAt(3));
                            cababalho.add(vvo);
                            cababalho.add(todas_aula_feita.elementAt(indice).elementAt(14));
                            // The hash goes in exactly as stored, unlike EnviaNotaTaskVCA, which
                            // hashes it again.
                            cababalho.add(senhaVet);
                            cababalho.add(todas_aula_feita.elementAt(indice).elementAt(8));
                            dadosLote.add(cababalho);
                        } else {
                            if (!usuVet.equals(usu)) {
                                totErrado++;

                                if (alunosErrado.isEmpty())
                                    alunosErrado = usuVet;
                                else
                                    alunosErrado += "\n" + usuVet;
                            } else {
                                strRet = "erro_senha";
                            }
                        }
                    } else {
                        totErrado++;

                        if (alunosErrado.isEmpty())
                            alunosErrado = usuVet;
                        else
                            alunosErrado += "\n" + usuVet;
                    }
                } //FOR PRINCIPAL

                boolean dowhile = true;
                // Example: tentativas 1 allows at most the tries t = 1 and t = 2. A new try
                // happens only when the reply is null or empty without an exception; an exception
                // or a size mismatch ends the loop.
                for(int t=tentativas;(t<3 && dowhile);t++) {
                    try {
                        if (dadosLote.size() == detLote.size()) {
                            if (projprop.url_vcnet.endsWith("/"))
                                modelo = (HttpURLConnection) (new URL(projprop.url_vcnet + "servlet/GravaNotaVCA?origem=cp&cache=" + String.valueOf(System.currentTimeMillis()))).openConnection();
                            else
                                modelo = (HttpURLConnection) (new URL(projprop.url_vcnet + "/servlet/GravaNotaVCA?origem=cp&cache=" + String.valueOf(System.currentTimeMillis()))).openConnection();

                            modelo.setConnectTimeout(3000);
                            modelo.setDoOutput(true);
                            modelo.setDoInput(true);
                            modelo.setUseCaches(false);
                            modelo.setRequestProperty("Content-Type", "application/octet-stream");
                            ObjectOutputStream saida = new ObjectOutputStream(new BufferedOutputStream(modelo.getOutputStream()));
                            saida.writeObject(dadosLote);
                            saida.flush();
                            saida.close();

                            ObjectInputStream entrada = abreEntradaLista(new BufferedInputStream(modelo.getInputStream()));
                            dadosResLote = (ArrayList<String>) entrada.readObject();
                            entrada.close();

                            if (dadosResLote != null && !dadosResLote.isEmpty()) {
                                dowhile = false;
                            }
                        } else {
                            strRet = "erro_nota_detalhe";
                            dowhile = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dowhile = false;
                    } finally {
                        if (modelo != null)
                            modelo.disconnect();
                        if (meudb != null) {
                            try {
                                meudb.close();
                                meudb = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Entry p of the reply is paired with header p, whose element 3 is the student code.
         * Example: three headers with reply [ok, erro_nao_atribuido, ok] and one student left out
         * earlier give 2 sent and 2 not sent, and on confirm only the two ok students are passed
         * to apagaNota.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.dismiss();

            try {
                int totalAcertos = 0;
                int totalErros = 0;
                ArrayList<String> alunoscorretos = new ArrayList<String>();

                if(strRet != null && strRet.equals("")){
                    if(dadosResLote != null && !dadosResLote.isEmpty()) {
                        for(int p=0; p<dadosResLote.size(); p++){
                            if (dadosResLote.get(p).equals("ok")) {
                                totalAcertos++;
                                alunoscorretos.add((String)dadosLote.get(p).get(3));
                            } else {
                                // A failed entry is listed with the reason getMsgErroVCA gives for
                                // the server's code.
                                if (alunosErrado.isEmpty())
                                    alunosErrado += ((String) dadosLote.get(p).get(3)+" - "+ getMsgErroVCA(dadosResLote.get(p)));
                                else
                                    alunosErrado += "\n" + ((String) dadosLote.get(p).get(3)+" - "+ getMsgErroVCA(dadosResLote.get(p)));
                                totalErros++;
                            }
                        }

                        String strmsg = "";
                        if(totalErros==0 && totErrado==0)
                            strmsg = context.getString(R.string.envio_sem_falha) + "\n" + context.getString(R.string.total_enviado) + " " + totalAcertos;
                        else
                            strmsg = context.getString(R.string.envio_com_falha) + "\n\n"
                                    + context.getString(R.string.lista_falha) + "\n"
                                    + alunosErrado + "\n\n"
                                    + context.getString(R.string.total_enviado) + " " + totalAcertos + "\n"
                                    + context.getString(R.string.total_nao_enviado) + " " + (totalErros + totErrado);

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.resumo_enivio);
                        builder.setMessage(strmsg);
                        builder.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        VClassDB meudb = new VClassDB(context);
                                        meudb.alterarSenha(usu, pwd);
                                        for (int p = 0; p < alunoscorretos.size(); p++) {
                                            meudb.apagaNota(alunoscorretos.get(p), projprop.codigo);
                                        }
                                        meudb.close();

                                        reiniciar();
                                    }
                                });
                        builder.create().show();
                    } else {
                        // An empty reply with no local error shows the unexpected-error text. This
                        // dialog and the one below have no button handler and do not restart the
                        // screen.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.nao_possivel_enviar_nota);
                        builder.setMessage(getMsgErroVCA(strRet));
                        builder.create().show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.nao_possivel_enviar_nota);
                    builder.setMessage(getMsgErroVCA(strRet));
                    builder.create().show();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Maps a server or local error code to its message resource. Null, empty or unrecognised
         * codes, including erro_nota_detalhe, give the unexpected-error text.
         */
        public String getMsgErroVCA(String strRet) {
            String strmsg = "";

            if(strRet !=null && !strRet.equals("")) {
                if(strRet.equals("erro_tentativas")){
                    strmsg = context.getString(R.string.erro_tentativas);
                } else if(strRet.equals("erro_usuario")){
                    strmsg = context.getString(R.string.erro_usuario);
                } else if(strRet.equals("erro_senha")){
                    strmsg = context.getString(R.string.erro_senha);
                } else if(strRet.equals("erro_instituicao")){
                    strmsg = context.getString(R.string.erro_instituicao);
                } else if(strRet.equals("erro_projeto")){
                    strmsg = context.getString(R.string.erro_projeto);
                } else if(strRet.equals("erro_grava_nota")){
                    strmsg = context.getString(R.string.erro_grava_nota_simp);
                } else if(strRet.equals("erro_sem_nota")){
                    strmsg = context.getString(R.string.erro_sem_nota_simp);
                } else if(strRet.equals("erro_projeto_diferente")){
                    strmsg = context.getString(R.string.erro_projeto_diferente_simp);
                } else if(strRet.equals("erro_nao_atribuido")){
                    strmsg = context.getString(R.string.erro_nao_atribuido_simp);
                } else {
                    strmsg = context.getString(R.string.erro_inesperado);
                }
            } else {
                strmsg = context.getString(R.string.erro_inesperado);
            }

            return strmsg;
        }
    }
}
