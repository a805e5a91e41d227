package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrmRelatorioMapa extends Activity {

    private String projeto_vcnet, codigo, identificador;
    public int tipo_rel;
    
    private Vector<Geolocalizacao> pontos;
    private Vector<ParametrosIndice> vetIndice;
    private Vector<ParametrosIndiceLista> vetIndiceLista;
    private Projeto projeto;
    private Activity act;

    private void CarregaParametroGeolocalizacaoCodigoAulaTask(final int nTentativa) {
        if (act != null && !act.isFinishing()) {
            UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
            try {
                String url = projeto.projAtu.projProp.url_vcnet_geo;
                if (url.endsWith("/"))
                    url = url + "servlet/FuncoesMapa?tipo=27";
                else
                    url = url + "/servlet/FuncoesMapa?tipo=27";
                JSONObject params = new JSONObject();
                params.put("codigo_aula_vcnet", projeto_vcnet);
                params.put("identificador", identificador);
                UtilClass.conectaHttp(url, params, null, act, new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        UtilClass.finalizarProgress(act);
                        try {
                            Vector<ParametrosGeolocalizacao> parametros = new Vector<>();
                            String msgErro = "";
                            if (response.toString().contains("{\"erro")) {
                                msgErro = act.getResources().getString(R.string.erro_geo);
                            } else {
                                if (!response.toString().contains("{\"vazio")) {
                                    JSONArray regParametros = response.getJSONArray("parametros");
                                    for (int c = 0; c < regParametros.length(); c++) {
                                        JSONObject registro = new JSONObject(regParametros.getJSONObject(c).toString());
                                        ParametrosGeolocalizacao p = new ParametrosGeolocalizacao();
                                        if (!registro.getString("data").equals("<vazio>")) {
                                            p.setData(registro.getLong("data"));
                                            p.setCodigo_aula(projeto_vcnet);
                                            p.setIdentificador_usuario(registro.getString("identificador_usuario"));
                                            p.setIdentificador(registro.getString("identificador"));
                                            p.setNome(registro.getString("nome"));
                                            if (registro.getString("valor").equals("<vazio>"))
                                                p.setValor("");
                                            else
                                                p.setValor(registro.getString("valor"));
                                            p.setTipo(registro.getInt("tipo"));
                                            parametros.add(p);
                                        }
                                    }
                                }
                                perguntaNomeRelatorio(parametros);
                            }
                            if (!msgErro.equals(""))
                                UtilClass.exibeDialogOk(R.string.aviso, msgErro,
                                        R.string.ok, act);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            if (nTentativa < 3) {
                                CarregaParametroGeolocalizacaoCodigoAulaTask(nTentativa + 1);
                            } else
                                UtilClass.exibeDialogOk(R.string.aviso,
                                        R.string.erro_geo,
                                        R.string.ok, act, null);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        UtilClass.finalizarProgress(act);
                        if (nTentativa < 3) {
                            CarregaParametroGeolocalizacaoCodigoAulaTask(nTentativa + 1);
                        } else
                            UtilClass.exibeDialogOk(R.string.aviso,
                                    R.string.erro_geo,
                                    R.string.ok, act, null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                UtilClass.finalizarProgress(act);
                if (nTentativa < 3) {
                    CarregaParametroGeolocalizacaoCodigoAulaTask(nTentativa + 1);
                } else
                    UtilClass.exibeDialogOk(R.string.aviso,
                            R.string.erro_geo,
                            R.string.ok, act, null);
            }
        }
    }

    private void CarregaParametroGeolocalizacaoCodigoVCNetIdTask(final int nTentativa) {
            UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
            try {
                JSONObject login = new JSONObject();
                login.put("usu", "visitante");
                login.put("pwd", "");
                JSONArray consulta = new JSONArray();
                // single quotes are doubled so the values stay inside the SQL literals
                consulta.put("select codigo_aula, identificador, sequencia, nome, titulo, tipo, marcador, manter_anterior, invisivel, consistencia_lista, consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, intervalo_data_inicio, intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao, tipo_lista from parametros_indice where codigo_aula = '" +
                        String.valueOf(projeto_vcnet).replace("'", "''") + "' and identificador = '" +
                        String.valueOf(identificador).replace("'", "''") +
                        "' order by sequencia");
                consulta.put("select codigo_aula, identificador, nome_indice, sequencia, nome, titulo, tipo, manter_anterior, invisivel, consistencia_lista, consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, intervalo_data_inicio, intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, dica, valor_padrao, formula, cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao, tipo_lista from parametros_indice_lista where codigo_aula = '" +
                        String.valueOf(projeto_vcnet).replace("'", "''") + "' and identificador = '" +
                        String.valueOf(identificador).replace("'", "''") +
                        "' order by sequencia");
                login.put("pesquisa", consulta);
                String url = projeto.projAtu.projProp.url_vcnet_geo + "servlet/SqlConsultaMultipla";
                if (!projeto.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                    url = projeto.projAtu.projProp.url_vcnet_geo + "/servlet/SqlConsultaMultipla";
                UtilClass.conectaHttp(url, login, null, this.act, new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response2) {
                        UtilClass.finalizarProgress(act);
                        try {
                            JSONObject okStatus = response2.getJSONObject("status");
                            String ok = okStatus.getString("codigo");
                            if (ok.equals("ok")) {
                                JSONArray pesquisa = response2.getJSONArray("consultas");
                                JSONArray linhas = pesquisa.getJSONObject(0).getJSONArray("linhas");
                                vetIndice = new Vector<ParametrosIndice>();
                                for (int i = 0; i < linhas.length(); i++) {
                                    ParametrosIndice param = new ParametrosIndice();
                                    param.setCodigo_aula(linhas.getJSONArray(i).getString(0));
                                    param.setIdentificador(linhas.getJSONArray(i).getString(1));
                                    param.setSequencia(linhas.getJSONArray(i).getInt(2));
                                    param.setNome(linhas.getJSONArray(i).getString(3));
                                    param.setTitulo(linhas.getJSONArray(i).getString(4));
                                    param.setTipo(linhas.getJSONArray(i).getInt(5));
                                    param.setMarcador(linhas.getJSONArray(i).getString(6));
                                    param.setManter_anterior(linhas.getJSONArray(i).getInt(7));
                                    param.setInvisivel(linhas.getJSONArray(i).getInt(8));
                                    param.setConsistencia_lista(linhas.getJSONArray(i).getInt(9));
                                    param.setConsistencia_dados(linhas.getJSONArray(i).getInt(10));
                                    param.setTipo_inteiro(linhas.getJSONArray(i).getInt(11));
                                    param.setIntervalo_numero_inicio(linhas.getJSONArray(i).getString(12));
                                    param.setIntervalo_numero_final(linhas.getJSONArray(i).getString(13));
                                    param.setIntervalo_data_inicio(linhas.getJSONArray(i).getString(14));
                                    param.setIntervalo_data_final(linhas.getJSONArray(i).getString(15));
                                    param.setCaixa_texto(linhas.getJSONArray(i).getInt(16));
                                    param.setQtde_caracteres(linhas.getJSONArray(i).getInt(17));
                                    param.setPreenchimento_obrigatorio(linhas.getJSONArray(i).getInt(18));
                                    param.setDica(linhas.getJSONArray(i).getString(19));
                                    param.setValor_padrao(linhas.getJSONArray(i).getString(20));
                                    param.setFormula(linhas.getJSONArray(i).getString(21));
                                    param.setCor_letra(linhas.getJSONArray(i).getInt(22));
                                    param.setCor_fundo(linhas.getJSONArray(i).getInt(23));
                                    param.setTamanho_letra(linhas.getJSONArray(i).getInt(24));
                                    param.setNegrito(linhas.getJSONArray(i).getInt(25));
                                    param.setItalico(linhas.getJSONArray(i).getInt(26));
                                    param.setSublinhado(linhas.getJSONArray(i).getInt(27));
                                    param.setPorcentagem_compressao(linhas.getJSONArray(i).getInt(28));
                                    param.setTipo_lista(linhas.getJSONArray(i).getInt(29));
                                    vetIndice.add(param);
                                }
                                linhas = pesquisa.getJSONObject(1).getJSONArray("linhas");
                                vetIndiceLista = new Vector<>();
                                for (int i = 0; i < linhas.length(); i++) {
                                    ParametrosIndiceLista param = new ParametrosIndiceLista();
                                    param.setCodigo_aula(linhas.getJSONArray(i).getString(0));
                                    param.setIdentificador(linhas.getJSONArray(i).getString(1));
                                    param.setNome_indice(linhas.getJSONArray(i).getString(2));
                                    param.setSequencia(linhas.getJSONArray(i).getInt(3));
                                    param.setNome(linhas.getJSONArray(i).getString(4));
                                    param.setTitulo(linhas.getJSONArray(i).getString(5));
                                    param.setTipo(linhas.getJSONArray(i).getInt(6));
                                    param.setManter_anterior(linhas.getJSONArray(i).getInt(7));
                                    param.setInvisivel(linhas.getJSONArray(i).getInt(8));
                                    param.setConsistencia_lista(linhas.getJSONArray(i).getInt(9));
                                    param.setConsistencia_dados(linhas.getJSONArray(i).getInt(10));
                                    param.setTipo_inteiro(linhas.getJSONArray(i).getInt(11));
                                    param.setIntervalo_numero_inicio(linhas.getJSONArray(i).getString(12));
                                    param.setIntervalo_numero_final(linhas.getJSONArray(i).getString(13));
                                    param.setIntervalo_data_inicio(linhas.getJSONArray(i).getString(14));
                                    param.setIntervalo_data_final(linhas.getJSONArray(i).getString(15));
                                    param.setCaixa_texto(linhas.getJSONArray(i).getInt(16));
                                    param.setQtde_caracteres(linhas.getJSONArray(i).getInt(17));
                                    param.setPreenchimento_obrigatorio(linhas.getJSONArray(i).getInt(18));
                                    param.setDica(linhas.getJSONArray(i).getString(19));
                                    param.setValor_padrao(linhas.getJSONArray(i).getString(20));
                                    param.setFormula(linhas.getJSONArray(i).getString(21));
                                    param.setCor_letra(linhas.getJSONArray(i).getInt(22));
                                    param.setCor_fundo(linhas.getJSONArray(i).getInt(23));
                                    param.setTamanho_letra(linhas.getJSONArray(i).getInt(24));
                                    param.setNegrito(linhas.getJSONArray(i).getInt(25));
                                    param.setItalico(linhas.getJSONArray(i).getInt(26));
                                    param.setSublinhado(linhas.getJSONArray(i).getInt(27));
                                    param.setPorcentagem_compressao(linhas.getJSONArray(i).getInt(28));
                                    param.setTipo_lista(linhas.getJSONArray(i).getInt(29));
                                    vetIndiceLista.add(param);
                                }

                                projeto.activity = act;
                                Intent intentIrRelatorioUsuario = new Intent(act, FrmFiltroGeolocalizacao.class);
                                intentIrRelatorioUsuario.putExtra("codigo_aula",
                                        codigo);
                                intentIrRelatorioUsuario.putExtra("identificador",
                                        identificador);
                                startActivity(intentIrRelatorioUsuario);
                            } else {
                                Log.i("COMUNICACAO", okStatus.getString("mensagem"));
                                if (nTentativa < 3) {
                                    CarregaParametroGeolocalizacaoCodigoVCNetIdTask(nTentativa + 1);
                                } else
                                    UtilClass.exibeDialogOk(R.string.aviso,
                                            R.string.erro_geo,
                                            R.string.ok, act, null);
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            if (nTentativa < 3) {
                                CarregaParametroGeolocalizacaoCodigoVCNetIdTask(nTentativa + 1);
                            } else
                                UtilClass.exibeDialogOk(R.string.aviso,
                                        R.string.erro_geo,
                                        R.string.ok, act, null);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        error.printStackTrace();
                        UtilClass.finalizarProgress(act);
                        if (nTentativa < 3) {
                            CarregaParametroGeolocalizacaoCodigoVCNetIdTask(nTentativa + 1);
                        } else
                            UtilClass.exibeDialogOk(R.string.aviso,
                                    R.string.erro_geo,
                                    R.string.ok, act, null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                UtilClass.finalizarProgress(act);
                if (nTentativa < 3) {
                    CarregaParametroGeolocalizacaoCodigoVCNetIdTask(nTentativa + 1);
                } else
                    UtilClass.exibeDialogOk(R.string.aviso,
                            R.string.erro_geo,
                            R.string.ok, act, null);
            }
    }

    private void PreencheTabelaHistoricoTask(final String nomeUsuario, final int nTentativa) {
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try {
            String url = projeto.projAtu.projProp.url_vcnet_geo;
            if (!url.endsWith("/"))
                url = url + "/";
            url = url + "servlet/SqlConsulta";
            JSONObject params = new JSONObject();
            params.put("usu", "visitante");
            params.put("pwd", "");
            // single quotes are doubled so the values stay inside the SQL literals
            params.put("pesquisa", "select " +
                    "g.id, " + // 0
                    "g.data, " + // 1
                    "g.codigo_aula, " + // 2
                    "g.codigo_aula_vcnet, " + // 3
                    "g.identificador_usuario, " + // 4
                    "g.identificador, " + // 5
                    "g.latitude, " + // 6
                    "g.longitude, " + // 7
                    "g.observacoes, " + // 8
                    "g.foto, " + // 9
                    "g.pendente, " + // 10
                    "g.origem, " + // 11
                    "g.uuid " + // 12
                    "from geolocalizacao as g, parametros_geolocalizacao as pg where " +
                    "g.codigo_aula = '" + String.valueOf(projeto_vcnet).replace("'", "''") + "' and " +
                    "g.identificador = '" + String.valueOf(identificador).replace("'", "''") + "' and " +
                    "pg.id = g.id and pg.tipo = 3 and pg.valor = '" +
                    String.valueOf(nomeUsuario).replace("'", "''") + "' order by data desc");
            UtilClass.conectaHttp(url, params, null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    UtilClass.finalizarProgress(act);
                    try {
                        JSONObject status = response.getJSONObject("status");
                        String codigo = status.getString("codigo");
                        if (codigo.equals("ok")) {
                            JSONArray linhas = response.getJSONArray("linhas");
                            pontos = new Vector<>();
                            for (int i = 0; i < linhas.length(); i++) {
                                JSONArray linha = linhas.getJSONArray(i);
                                Geolocalizacao ponto = new Geolocalizacao();
                                ponto.setData(linha.getLong(1));
                                ponto.setCodigo_aula(FrmRelatorioMapa.this.codigo);
                                if (linha.getString(3).equals("<vazio>"))
                                    ponto.setCodigo_aula_vcnet("");
                                else
                                    ponto.setCodigo_aula_vcnet(linha.getString(3));
                                ponto.setIdentificador_usuario(linha.getString(4));
                                ponto.setIdentificador(linha.getString(5));
                                ponto.setLatitude(linha.getString(6).replace(",", "."));
                                ponto.setLongitude(linha.getString(7).replace(",", "."));
                                ponto.setObservacoes("");
                                if (linha.getString(9).equals("<vazio>"))
                                    ponto.setFoto("");
                                else
                                    ponto.setFoto(linha.getString(9));
                                ponto.setPendente(linha.getInt(10));
                                ponto.setOrigem(linha.getInt(11));
                                ponto.setId(linha.getLong(0));
                                try {
                                    ponto.setUuid(linha.getString(12));
                                } catch (Exception ex) {
                                    ponto.setUuid("");
                                }
                                pontos.add(ponto);
                            }
                            tipo_rel = 3;
                            act.setTitle(R.string.relatorio_usuario);
                            preencheTabela();
                        } else {
                            JSONObject erro = response.getJSONObject("status");
                            Log.e("ERRO", erro.getString("mensagem"));
                            if (nTentativa < 3) {
                                PreencheTabelaHistoricoTask(nomeUsuario, nTentativa + 1);
                            } else
                                UtilClass.exibeDialogOk(R.string.aviso,
                                        R.string.erro_geo,
                                        R.string.ok, act);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        if (nTentativa < 3) {
                            PreencheTabelaHistoricoTask(nomeUsuario, nTentativa + 1);
                        } else
                            UtilClass.exibeDialogOk(R.string.aviso,
                                    R.string.erro_geo,
                                    R.string.ok, act);
                    }
                }

                @Override
                public void onError(ANError error) {
                    error.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3) {
                        PreencheTabelaHistoricoTask(nomeUsuario, nTentativa + 1);
                    } else
                        UtilClass.exibeDialogOk(R.string.aviso,
                                R.string.erro_geo,
                                R.string.ok, act);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3) {
                PreencheTabelaHistoricoTask(nomeUsuario, nTentativa + 1);
            } else
                UtilClass.exibeDialogOk(R.string.aviso,
                        R.string.erro_geo,
                        R.string.ok, act);
        }
    }
}
