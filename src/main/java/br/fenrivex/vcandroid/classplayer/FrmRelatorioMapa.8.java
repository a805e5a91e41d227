package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrmRelatorioMapa extends Activity {
    private Projeto projeto;
    private Vector<Geolocalizacao> pontos;
    private Activity act;
    public int tipo_rel;
    private String usuSessao, senhaSessao;
    private String codigo;
    private String identificador;
    private String projeto_vcnet;
    private String latitude;
    private String longitude;

    private void PreencheTabelaHistoricoTask_velho(final String usuario, final int nTentativa) {
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try {
            String url = "";
            JSONObject json = new JSONObject();

            if (projeto.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                url = projeto.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=46";
            else
                url = projeto.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=46";

            json.put("codigo_aula", projeto_vcnet);
            json.put("identificador", identificador);
            json.put("usuario", usuario);

            UtilClass.conectaHttp(url, json, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(act);
                    try {
                        pontos = new Vector<Geolocalizacao>();
                        String msg = "";
                        if (response.toString().contains("{\"erro"))
                            msg = act.getResources().getString(R.string.erro_geo);
                        else if (response.toString().contains("{\"vazio"))
                            msg = act.getResources().getString(R.string.vazio_geo);
                        else {
                            JSONArray json = response.getJSONArray("pontos");
                            JSONObject jpont;
                            Geolocalizacao geo = new Geolocalizacao();
                            for (int i = 0;i<json.length();i++) {
                                jpont = new JSONObject(json.getJSONObject(i).toString());
                                geo = new Geolocalizacao();
                                geo.setData(jpont.getLong("data"));
                                geo.setCodigo_aula(codigo);
                                if (jpont.getString("codigo_aula_vcnet").equals("<vazio>"))
                                    geo.setCodigo_aula_vcnet("");
                                else
                                    geo.setCodigo_aula_vcnet(jpont.getString("codigo_aula_vcnet"));
                                geo.setIdentificador_usuario(jpont.getString("identificador_usuario"));
                                geo.setIdentificador(jpont.getString("identificador"));
                                geo.setLatitude(jpont.getString("latitude").replace(",", "."));
                                geo.setLongitude(jpont.getString("longitude").replace(",", "."));
                                geo.setObservacoes("");
                                if (jpont.getString("foto").equals("<vazio>"))
                                    geo.setFoto("");
                                else
                                    geo.setFoto(jpont.getString("foto"));
                                geo.setPendente(jpont.getInt("pendente"));
                                geo.setOrigem(jpont.getInt("origem"));
                                geo.setId(jpont.getLong("id"));
                                try {geo.setUuid(jpont.getString("uuid"));}catch (Exception ex){geo.setUuid("");}
                                pontos.add(geo);
                            }
                            tipo_rel = 3;
                            act.setTitle(R.string.relatorio_usuario);
                            preencheTabela();
                        }
                        if (!msg.equals(""))
                            UtilClass.exibeDialogOk(R.string.aviso, msg, R.string.ok, act, (dialog, which) -> act.finish());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (nTentativa < 3)
                            PreencheTabelaHistoricoTask(usuario, nTentativa + 1);
                        else
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act);
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3)
                        PreencheTabelaHistoricoTask(usuario, nTentativa + 1);
                    else
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3)
                PreencheTabelaHistoricoTask(usuario, nTentativa + 1);
            else
                UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act);
        }
    }

    private void PreencheTabelaTask(final int nTentativa) {
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try {
            String url = "";
            JSONObject json = new JSONObject();

            if (tipo_rel == 2) {
                if (projeto.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                    url = projeto.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=44";
                else
                    url = projeto.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=44";

                json.put("codigo_aula", projeto_vcnet);
                json.put("identificador", identificador);
                json.put("latitude",latitude);
                json.put("longitude",longitude);
            } else {
                if (projeto.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                    url = projeto.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=1";
                else
                    url = projeto.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=1";

                json.put("identificador", identificador);
                json.put("codigo_aula_vcnet", projeto_vcnet);
            }

            UtilClass.conectaHttp(url, json, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(act);
                    try {
                        pontos = new Vector<Geolocalizacao>();
                        String msg = "";
                        if (response.toString().contains("{\"erro"))
                            msg = act.getResources().getString(R.string.erro_geo);
                        else if (response.toString().contains("{\"vazio"))
                            msg = act.getResources().getString(R.string.vazio_geo);
                        else {
                            JSONArray json = response.getJSONArray("pontos");
                            JSONObject jpont;
                            Geolocalizacao geo;
                            for (int i = 0;i<json.length();i++) {
                                jpont = new JSONObject(json.getJSONObject(i).toString());
                                geo = new Geolocalizacao();
                                geo.setData(jpont.getLong("data"));
                                geo.setCodigo_aula(codigo);
                                if (jpont.getString("codigo_aula_vcnet").equals("<vazio>"))
                                    geo.setCodigo_aula_vcnet("");
                                else
                                    geo.setCodigo_aula_vcnet(jpont.getString("codigo_aula_vcnet"));
                                geo.setIdentificador_usuario(jpont.getString("identificador_usuario"));
                                geo.setIdentificador(jpont.getString("identificador"));
                                geo.setLatitude(jpont.getString("latitude").replace(",", "."));
                                geo.setLongitude(jpont.getString("longitude").replace(",", "."));
                                geo.setObservacoes("");
                                if (jpont.getString("foto").equals("<vazio>"))
                                    geo.setFoto("");
                                else
                                    geo.setFoto(jpont.getString("foto"));
                                geo.setPendente(jpont.getInt("pendente"));
                                geo.setOrigem(jpont.getInt("origem"));
                                geo.setId(jpont.getLong("id"));
                                try {geo.setUuid(jpont.getString("uuid"));}catch (Exception ex){geo.setUuid("");}
                                pontos.add(geo);
                            }
                            preencheTabela();
                        }
                        if (!msg.equals(""))
                            UtilClass.exibeDialogOk(R.string.aviso, msg, R.string.ok, act, (dialog, which) -> act.finish());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (nTentativa < 3)
                            PreencheTabelaTask(nTentativa + 1);
                        else
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act, (dialog, which) -> act.finish());
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3)
                        PreencheTabelaTask(nTentativa + 1);
                    else
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act, (dialog, which) -> act.finish());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3)
                PreencheTabelaTask(nTentativa + 1);
            else
                UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act, (dialog, which) -> act.finish());
        }
    }


    private void VerificaFormularioVCNet(final int nTentativa) {
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try {
            String url_vcnet_geo = projeto.projAtu.projProp.url_vcnet_geo;
            if (!url_vcnet_geo.endsWith("/"))
                url_vcnet_geo += "/";
            String url_aux = url_vcnet_geo + "servlet/SqlConsultaMultipla";
            JSONObject json = new JSONObject();
            json.put("usu", "visitante");
            json.put("pwd", "");
            JSONArray querys = new JSONArray();
            querys.put("select versao from versao where origem = 'geolocaliza'");
            querys.put("select nome, tipo from parametros_indice where codigo_aula = '" + projeto_vcnet + "' and identificador = '" + identificador + "'");
            querys.put("select nome_indice, nome, tipo from parametros_indice_lista where codigo_aula = '" + projeto_vcnet + "' and identificador = '" + identificador + "'");
            querys.put("select nivel_seguranca from descricao where codigo = '" + projeto_vcnet + "'");
            querys.put("select bloqueado, titulo from instituicao where id_instituicao in (select id_instituicao from descricao where codigo = '" + projeto_vcnet + "')");
            json.put("pesquisa", querys);
            UtilClass.conectaHttp(url_aux, json, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(act);
                    try {
                        if (response.getJSONObject("status").getString("codigo").equals("ok")) {
                            String mensagem = "";
                            JSONArray linhas_versao = response.getJSONArray("consultas").getJSONObject(0).getJSONArray("linhas");
                            JSONArray linhas_nivel = response.getJSONArray("consultas").getJSONObject(3).getJSONArray("linhas");
                            JSONArray linhas_instituicao = response.getJSONArray("consultas").getJSONObject(4).getJSONArray("linhas");
                            if (linhas_versao == null || linhas_versao.length() == 0)
                                mensagem = act.getString(R.string.err_conexao);
                            else if (linhas_nivel == null || linhas_nivel.length() == 0 || linhas_instituicao == null || linhas_instituicao.length() == 0)
                                mensagem = act.getString(R.string.projeto_geo_nao_existe);
                            else if (linhas_versao.getJSONArray(0).getInt(0) < 11)
                                mensagem = act.getString(R.string.local_antigo);
                            else if (linhas_versao.getJSONArray(0).getInt(0) > 11)
                                mensagem = act.getString(R.string.server_antigo);
                            else if (linhas_instituicao.getJSONArray(0).getInt(0) == 1)
                                mensagem = act.getString(R.string.instituicao_bloqueada) + " " + linhas_instituicao.getJSONArray(0).getString(1);

                            if (mensagem.isEmpty()) {
                                PreencheTabelaTask(1);
                            } else
                                UtilClass.exibeDialogOk(R.string.aviso, mensagem, R.string.ok, act, (dialog, which) -> act.finish());
                        } else {
                            Log.e("ERRO", response.getJSONObject("status").getString("msg"));
                            if (nTentativa < 3)
                                VerificaFormularioVCNet(nTentativa + 1);
                            else
                                Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (nTentativa < 3)
                            VerificaFormularioVCNet(nTentativa + 1);
                        else
                            Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3)
                        VerificaFormularioVCNet(nTentativa + 1);
                    else
                        Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3)
                VerificaFormularioVCNet(nTentativa + 1);
            else
                Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
        }
    }

    private void VerificaUsuarioSenhaVCNetTask(final String usuario,final String senha, final int nTentativa) {
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try {
            String url = "";
            JSONObject json = new JSONObject();

            if (projeto.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                url = projeto.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=45";
            else
                url = projeto.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=45";

            json.put("codigo_aula", projeto_vcnet);
            json.put("usuario", usuario);
            json.put("senha", UtilClass.toSHA1(senha));

            UtilClass.conectaHttp(url, json, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(act);
                    try {
                        if (response.toString().contains("erro")) {
                            Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                        } else {
                            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(act).edit();
                            if (response.getInt("retorno") == 0){
                                usuSessao = usuario;
                                senhaSessao = senha;
                                ed.putString("usuario_geo", usuario);
                                ed.putString("senha_geo", senha);
                                ed.commit();
                                PreencheTabelaHistoricoTask(usuario, 1);
                            }else {
                                UtilClass.exibeDialogOk(R.string.aviso, response.getInt("retorno") == 1 ? R.string.usuario_sem_permissao : (response.getInt("retorno") == 2 ? R.string.senha_invalida : R.string.err_conexao), R.string.ok, act);
                                ed.putString("usuario_geo", "");
                                ed.putString("senha_geo", "");
                                ed.commit();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (nTentativa < 3)
                            VerificaUsuarioSenhaVCNetTask(usuario,senha,nTentativa + 1);
                        else
                            Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3)
                        VerificaUsuarioSenhaVCNetTask(usuario,senha,nTentativa + 1);
                    else
                        Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3)
                VerificaUsuarioSenhaVCNetTask(usuario,senha,nTentativa + 1);
            else
                Toast.makeText(act, R.string.err_conexao, Toast.LENGTH_LONG).show();
        }
    }

}
