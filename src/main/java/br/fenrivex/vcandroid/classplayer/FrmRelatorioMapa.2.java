package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrmRelatorioMapa extends Activity {
	private Activity act;
	private Projeto projeto;
	private String codigo;
	private String identificador;

	private Vector<Geolocalizacao> pontos;

	// Reloads a map point from the online server, builds its geolocation and parameter values,
	// then continues with the user question, photo download or saving step. Retries on failure.
	public void clicouCarregarOnline(final int ind, final int nTentativa) {
		UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
		try {
			JSONObject jsonEnviar = new JSONObject();
			jsonEnviar.put("usu", "visitante");
			jsonEnviar.put("pwd", "");
			jsonEnviar.put("tipousu", 1);
			JSONArray arrSql = new JSONArray();
			arrSql.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where id = " + pontos.elementAt(ind).getId());
			arrSql.put("select data, codigo_aula, identificador_usuario, identificador, nome, valor, tipo, invalido, id from parametros_geolocalizacao where id = " + pontos.elementAt(ind).getId());
			arrSql.put("select data, codigo_aula, identificador, nome_indice, nome, sequencia, valor, tipo from parametros_geolocalizacao_lista where id = " + pontos.elementAt(ind).getId() + " order by sequencia");
			jsonEnviar.put("pesquisa", arrSql);

			String urlSite = projeto.projAtu.projProp.url_vcnet_geo + "servlet/SqlConsultaMultipla";
			if (!projeto.projAtu.projProp.url_vcnet_geo.endsWith("/")) {
				urlSite = projeto.projAtu.projProp.url_vcnet_geo + "/servlet/SqlConsultaMultipla";
			}
			UtilClass.conectaHttp(urlSite, jsonEnviar, null, act, new JSONObjectRequestListener() {
				@Override
				public void onResponse(JSONObject response) {
					UtilClass.finalizarProgress(act);
					try {
						if (response.getJSONObject("status").getString("codigo").equals("ok")) {
							Geolocalizacao geo = new Geolocalizacao();
							Vector<ParametrosGeolocalizacao> listaParametrosGeolocalizacao = new Vector<>();
							Vector<ParametrosGeolocalizacao> listaParametrosGeolocalizacaoEnviar = new Vector<>();
							Vector<ParametrosGeolocalizacaoLista> listaParametrosGeolocalizacaoLista = new Vector<>();
							Vector<ParametrosGeolocalizacaoLista> listaParametrosGeolocalizacaoListaEnviar = new Vector<>();
							Vector<String> fotosParaDownload = new Vector<>();
							boolean exibirPerguntaUsuario = false;
							JSONArray arrLinhasGeo = response.getJSONArray("consultas").getJSONObject(0).getJSONArray("linhas");
							if (arrLinhasGeo.length() > 0) {
								long dt_atual = Calendar.getInstance().getTimeInMillis();
								VClassDB db = new VClassDB(act);
								String usuario = db.getUltimoUsuario(pontos.elementAt(ind).getCodigo_aula(), pontos.elementAt(ind).getIdentificador());
								String uuid = UtilClass.getUuid(act);
								int identificadorUsuario = db.getLocalizacaoSimplificada(codigo, identificador).getIdentificador_usuario();
								Vector<ParametrosIndice> arrParametros = db.getParametrosIndice(codigo, identificador);
								Vector<ParametrosIndiceLista> arrParametrosIndiceLista = db.getParametrosIndiceLista(codigo, identificador);
								db.close();

								geo.setId(0);
								geo.setData(dt_atual);
								geo.setCodigo_aula(codigo);
								geo.setCodigo_aula_vcnet(arrLinhasGeo.getJSONArray(0).getString(3));
								if (identificadorUsuario == 2) {
									geo.setIdentificador_usuario(uuid + String.valueOf(Calendar.getInstance().getTimeInMillis()));
								} else {
									geo.setIdentificador_usuario(arrLinhasGeo.getJSONArray(0).getString(4));
								}
								geo.setIdentificador(identificador);
								geo.setLatitude(arrLinhasGeo.getJSONArray(0).getString(6));
								geo.setLongitude(arrLinhasGeo.getJSONArray(0).getString(7));
								geo.setObservacoes(arrLinhasGeo.getJSONArray(0).getString(8));
								if (arrLinhasGeo.getJSONArray(0).getString(9).trim().isEmpty()) {
									geo.setFoto("");
								} else {
									fotosParaDownload.add(arrLinhasGeo.getJSONArray(0).getString(9));
									geo.setFoto(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + arrLinhasGeo.getJSONArray(0).getString(9));
								}
								geo.setPendente(1);
								geo.setOrigem(0);
								geo.setUuid(uuid);

								JSONArray arrLinhasParametros = response.getJSONArray("consultas").getJSONObject(1).getJSONArray("linhas");
								if (arrLinhasParametros != null && arrLinhasParametros.length() > 0) {
									for (int i = 0; i < arrParametros.size(); i++) {
										boolean encontrou = false;
										boolean encontrou_a_enviar = false;
										int p_encontrou = -1;
										int p_encontrou_a_enviar = -1;
										if (arrParametros.elementAt(i).getTipo() == 3) {
											exibirPerguntaUsuario = true;
										}
										for (int p = 0; p < arrLinhasParametros.length(); p++) {
											if (arrLinhasParametros.getJSONArray(p).getString(4).equals(arrParametros.elementAt(i).getNome())) {
												p_encontrou = p;
												encontrou = true;
											} else if (arrLinhasParametros.getJSONArray(p).getString(4).equals(arrParametros.elementAt(i).getNome() + "_a_enviar")) {
												p_encontrou_a_enviar = p;
												encontrou_a_enviar = true;
											}
										}
										ParametrosGeolocalizacao param = new ParametrosGeolocalizacao();
										param.setData(geo.getData());
										param.setCodigo_aula(arrParametros.elementAt(i).getCodigo_aula());
										param.setIdentificador_usuario(geo.getIdentificador_usuario());
										param.setIdentificador(arrParametros.elementAt(i).getIdentificador());
										param.setNome(arrParametros.elementAt(i).getNome());
										param.setTipo(arrParametros.elementAt(i).getTipo());
										if (encontrou) {
											if (arrLinhasParametros.getJSONArray(p_encontrou).getInt(6) == 8) {
												if (arrLinhasParametros.getJSONArray(p_encontrou).getString(5).trim().isEmpty()) {
													param.setValor("");
												} else {
													fotosParaDownload.add(arrLinhasParametros.getJSONArray(p_encontrou).getString(5));
													param.setValor(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + arrLinhasParametros.getJSONArray(p_encontrou).getString(5));
												}
											} else {
												param.setValor(arrLinhasParametros.getJSONArray(p_encontrou).getString(5));
											}
											if (encontrou_a_enviar) {
												ParametrosGeolocalizacao param_a_enviar = new ParametrosGeolocalizacao();
												param_a_enviar.setData(geo.getData());
												param_a_enviar.setCodigo_aula(arrParametros.elementAt(i).getCodigo_aula());
												param_a_enviar.setIdentificador_usuario(geo.getIdentificador_usuario());
												param_a_enviar.setIdentificador(arrParametros.elementAt(i).getIdentificador());
												param_a_enviar.setNome(arrParametros.elementAt(i).getNome() + "_a_enviar");
												param_a_enviar.setValor(arrLinhasParametros.getJSONArray(p_encontrou_a_enviar).getString(5));
												param_a_enviar.setTipo(arrParametros.elementAt(i).getTipo());
												listaParametrosGeolocalizacaoEnviar.add(param_a_enviar);
											}

											// remove as linhas já usadas
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
												arrLinhasParametros.remove(p_encontrou);
												if (encontrou_a_enviar && p_encontrou_a_enviar > 0) {
													arrLinhasParametros.remove(p_encontrou_a_enviar-1);
												}
											}

										}
										listaParametrosGeolocalizacao.add(param);
									}
									for (int i = 0; i < listaParametrosGeolocalizacaoEnviar.size(); i++) {
										listaParametrosGeolocalizacao.add(listaParametrosGeolocalizacaoEnviar.elementAt(i));
									}
								}

								JSONArray arrLinhasParametrosLista = response.getJSONArray("consultas").getJSONObject(2).getJSONArray("linhas");
								if (arrLinhasParametrosLista != null && arrLinhasParametrosLista.length() > 0) {
									Vector<Integer> sequencias = new Vector<>();
									for (int s = 0; s < arrLinhasParametrosLista.length(); s++) {
										if (!sequencias.contains(arrLinhasParametrosLista.getJSONArray(s).getInt(5))) {
											sequencias.add(arrLinhasParametrosLista.getJSONArray(s).getInt(5));
										}
									}

									for (int i = 0; i < arrParametrosIndiceLista.size(); i++) {
										boolean encontrou = false;
										boolean encontrou_a_enviar = false;
										int p_encontrou = -1;
										int p_encontrou_a_enviar = -1;
										for (int p = 0; p < arrLinhasParametrosLista.length(); p++) {
											if (sequencias.elementAt(0) == arrLinhasParametrosLista.getJSONArray(p).getInt(5) &&
													arrLinhasParametrosLista.getJSONArray(p).getString(4).equals(arrParametrosIndiceLista.elementAt(i).getNome_indice()) &&
													arrLinhasParametrosLista.getJSONArray(p).getString(5).equals(arrParametrosIndiceLista.elementAt(i).getNome())) {
												p_encontrou = p;
												encontrou = true;
											} else if (sequencias.elementAt(0) == arrLinhasParametrosLista.getJSONArray(p).getInt(5) &&
													arrLinhasParametrosLista.getJSONArray(p).getString(4).equals(arrParametrosIndiceLista.elementAt(i).getNome_indice()) &&
													arrLinhasParametrosLista.getJSONArray(p).getString(5).equals(arrParametrosIndiceLista.elementAt(i).getNome() + "_a_enviar")) {
												p_encontrou_a_enviar = p;
												encontrou_a_enviar = true;
											}
											if (encontrou && encontrou_a_enviar) {
												p = arrLinhasParametrosLista.length();
											}
										}
										ParametrosGeolocalizacaoLista param = new ParametrosGeolocalizacaoLista();
										param.setData(geo.getData());
										param.setCodigo_aula(arrParametrosIndiceLista.elementAt(i).getCodigo_aula());
										param.setIdentificador(arrParametrosIndiceLista.elementAt(i).getIdentificador());
										param.setNome_indice(arrParametrosIndiceLista.elementAt(i).getNome_indice());
										param.setNome(arrParametrosIndiceLista.elementAt(i).getNome());
										param.setSequencia(sequencias.elementAt(0));
										param.setTipo(arrParametrosIndiceLista.elementAt(i).getTipo());
										if (encontrou) {
											if (arrLinhasParametrosLista.getJSONArray(p_encontrou).getInt(5) == 8) {
												if (arrLinhasParametrosLista.getJSONArray(p_encontrou).getString(5).trim().isEmpty()) {
													param.setValor("");
												} else {
													fotosParaDownload.add(arrLinhasParametrosLista.getJSONArray(p_encontrou).getString(5));
													param.setValor(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + arrLinhasParametrosLista.getJSONArray(p_encontrou).getString(5));
												}
											} else {
												param.setValor(arrLinhasParametrosLista.getJSONArray(p_encontrou).getString(5));
											}
											if (encontrou_a_enviar) {
												ParametrosGeolocalizacaoLista param_a_enviar = new ParametrosGeolocalizacaoLista();
												param_a_enviar.setData(geo.getData());
												param_a_enviar.setCodigo_aula(arrParametrosIndiceLista.elementAt(i).getCodigo_aula());
												param_a_enviar.setIdentificador(arrParametrosIndiceLista.elementAt(i).getIdentificador());
												param_a_enviar.setNome_indice(arrLinhasParametrosLista.getJSONArray(p_encontrou_a_enviar).getString(4));
												param_a_enviar.setNome(arrParametrosIndiceLista.elementAt(i).getNome() + "_a_enviar");
												param_a_enviar.setSequencia(sequencias.elementAt(0));
												param_a_enviar.setValor(arrLinhasParametrosLista.getJSONArray(p_encontrou_a_enviar).getString(7));
												param_a_enviar.setTipo(arrParametrosIndiceLista.elementAt(i).getTipo());
												listaParametrosGeolocalizacaoListaEnviar.add(param_a_enviar);
											}

											// remove as linhas já usadas
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
												arrLinhasParametrosLista.remove(p_encontrou);
												if (encontrou_a_enviar && p_encontrou_a_enviar > 0) {
													arrLinhasParametrosLista.remove(p_encontrou_a_enviar-1);
												}
											}

										}
										listaParametrosGeolocalizacaoLista.add(param);

										// verifica se tem todos dessa sequencia para pegar o proximo
										boolean todosTerminaramComEssaSequencia = true;
										for (int p = 0; p < arrLinhasParametrosLista.length() ; p++) {
											if (arrLinhasParametrosLista.getJSONArray(p).getInt(5) == sequencias.elementAt(0)) {
												p = arrLinhasParametrosLista.length();
												todosTerminaramComEssaSequencia = false;
											}
										}
										if (todosTerminaramComEssaSequencia) {
											sequencias.remove(0);
											if (sequencias.size() == 0) {
												i = arrParametrosIndiceLista.size();
											} else {
												i = -1;
											}
										}
									}
									for (int i = 0; i < listaParametrosGeolocalizacaoListaEnviar.size(); i++) {
										listaParametrosGeolocalizacaoLista.add(listaParametrosGeolocalizacaoListaEnviar.elementAt(i));
									}
								}
								if (exibirPerguntaUsuario) {
									clicouCarregarOnlinePerguntarUsuario(usuario, fotosParaDownload, geo, listaParametrosGeolocalizacao, listaParametrosGeolocalizacaoLista);
								} else {
									if (fotosParaDownload.size() > 0) {
										clicouCarregarOnlineBaixarFotos(fotosParaDownload, geo, listaParametrosGeolocalizacao, listaParametrosGeolocalizacaoLista, 0);
									} else {
										clicouCarregarOnlineGravarDados(geo, listaParametrosGeolocalizacao, listaParametrosGeolocalizacaoLista);
									}
								}
							} else {
								Log.e("ERRO", "geolocalizacao_zerado");
								if (nTentativa < 3) {
									clicouCarregarOnline(ind, nTentativa+1);
								} else {
									UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
								}
							}
						} else {
							Log.e("ERRO", response.getJSONObject("status").getString("mensagem"));
							if (nTentativa < 3) {
								clicouCarregarOnline(ind, nTentativa+1);
							} else {
								UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (nTentativa < 3) {
							clicouCarregarOnline(ind, nTentativa+1);
						} else {
							UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
						}
					}
				}

				@Override
				public void onError(ANError anError) {
					anError.printStackTrace();
					UtilClass.finalizarProgress(act);
					if (nTentativa < 3) {
						clicouCarregarOnline(ind, nTentativa + 1);
					} else {
						UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			UtilClass.finalizarProgress(act);
			if (nTentativa < 3) {
				clicouCarregarOnline(ind, nTentativa+1);
			} else {
				UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, act);
			}
		}
	}

}
