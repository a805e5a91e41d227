package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.LocalizacaoSimplificada;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.util.BancoBackup;
import br.fenrivex.vcandroid.classplayer.util.DeviceUuidFactory;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrmEnviaMapaCompleto extends Activity{
			
	private EditText et;
	public boolean clicou;
	private boolean retAlteraRel;
	private Maps maps;
	private Calendar cal;
	private String foto;
	private int tipoEnvia;
	private LocalizacaoSimplificada exibir;
	private String uuid;
	public boolean enviou;
	private String identificador;
	private String codigo_aula;
	private String codigo_aula_vcnet;
	private Activity act;
	private TextView txtIdentificadorUsuario;
	private ImageView ivIdentificadorUsuario;
	private String identificador_usuario;
	private TextView txtLatitude;
	private TextView txtLongitude;
	private ImageView ivCaptura;
	private LinearLayout layCaptura;
	private Button btnEnviarPendentes;
	private ImageView ivParametros;
	private ImageView ivFoto;
	private Button btnIdentificadorUsuario;

	private void recebeIdentificadorUsuarioCoordenadaTask(final String id_digitado, final Dialog dialog, final int nTentativa){

		// exibe o progress
		UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));

		// envia dados
		try{

			// cria sql (aspas do valor digitado são escapadas)
			JSONArray sql = new JSONArray();
			sql.put("select id from geolocalizacao where codigo_aula = '" + codigo_aula_vcnet + "' and identificador = '" + identificador + "' and identificador_usuario = '" + String.valueOf(id_digitado).replace("'", "''") + "' limit 1");

			// cria parâmetros
			JSONObject par = new JSONObject();
			par.put("usu", "visitante");
			par.put("pwd", "");
			par.put("pesquisa", sql);

			// monta url
			String url = ((Projeto)act.getApplication()).projAtu.projProp.url_vcnet_geo;
			if (!url.endsWith("/")){
				url += "/";
			}
			url += "servlet/SqlConsultaMultipla";

			// executa rest
			UtilClass.conectaHttp(url, par, null, act, new JSONObjectRequestListener(){

				@Override
				public void onResponse(JSONObject resp){

					UtilClass.finalizarProgress(act);

					try{

						// houve sucesso na consulta
						if(resp.getJSONObject("status").getString("codigo").equals("ok")){

							// obtêm respostas
							JSONObject obj = resp.getJSONArray("consultas").getJSONObject(0);
							JSONArray linhas = obj.getJSONArray("linhas");
							if (linhas.length() > 0){

								long id = linhas.getJSONArray(0).getLong(0);
								recebeIdentificadorUsuarioBaixarCoordenadaTask(id, id_digitado, dialog, 1);
								dialog.dismiss();

							}else if (exibir.getAtualizar_identificador() == 1){

								UtilClass.exibeDialogOk(
										R.string.aviso,
										btnIdentificadorUsuario.getText().toString() + " " + act.getString(R.string.erro_nao_existe_fixo_online),
										R.string.ok,
										act);

							}else{

								UtilClass.exibeDialogOk(
										R.string.aviso,
										btnIdentificadorUsuario.getText().toString() + " " + act.getString(R.string.nao_existe_fixo_online),
										R.string.sim, R.string.nao,
										act,
										new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialogInterface, int i){

												LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(LinearLayout.LayoutParams.WRAP_CONTENT));
												LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(0,(int)(LinearLayout.LayoutParams.WRAP_CONTENT));

												txtIdentificadorUsuario.setLayoutParams(ll);
												ivIdentificadorUsuario.setLayoutParams(ll1);
												identificador_usuario = id_digitado;
												maps.setIdentificador_usuario(identificador_usuario);
												txtIdentificadorUsuario.setText(identificador_usuario);
												VClassDB db = new VClassDB(act);
												db.atualizarIdentificadorUsuario(maps.getData(), identificador_usuario);
												exibirBotoes(db);
												db.close();

												// invalida para garantir a exibição
												txtIdentificadorUsuario.invalidate();

												dialog.dismiss();

											}
										},
										null);

							}

						}else{

							Log.i("ERRO", resp.getJSONObject("status").getString("mensagem"));
							if (nTentativa < 3){

								recebeIdentificadorUsuarioCoordenadaTask(id_digitado, dialog, nTentativa + 1);

							}else{

								UtilClass.exibeDialogOk(
										R.string.aviso,
										act.getString(R.string.servidor_inacessivel) + ". " + act.getString(R.string.tenta_novamente) + "?",
										R.string.sim, R.string.nao,
										act,
										new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialogInterface, int i){

												recebeIdentificadorUsuarioCoordenadaTask(id_digitado, dialog, 1);

											}
										},
										null);

							}

						}

					}catch (Exception e){

						e.printStackTrace();
						if (nTentativa < 3){

							recebeIdentificadorUsuarioCoordenadaTask(id_digitado, dialog, nTentativa + 1);

						}else{

							UtilClass.exibeDialogOk(
									R.string.aviso,
									act.getString(R.string.servidor_inacessivel) + ". " + act.getString(R.string.tenta_novamente) + "?",
									R.string.sim, R.string.nao,
									act,
									new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialogInterface, int i){

											recebeIdentificadorUsuarioCoordenadaTask(id_digitado, dialog, 1);

										}
									},
									null);

						}

					}

				}

				@Override
				public void onError(ANError anError){

					anError.printStackTrace();
					UtilClass.finalizarProgress(act);

					if (nTentativa < 3){

						recebeIdentificadorUsuarioCoordenadaTask(id_digitado, dialog, nTentativa + 1);

					}else{

						UtilClass.exibeDialogOk(
								R.string.aviso,
								act.getString(R.string.servidor_inacessivel) + ". " + act.getString(R.string.tenta_novamente) + "?",
								R.string.sim, R.string.nao,
								act,
								new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialogInterface, int i){

										recebeIdentificadorUsuarioCoordenadaTask(id_digitado, dialog, 1);

									}
								},
								null);

					}

				}

			});

		}catch (Exception ex){

			ex.printStackTrace();
			UtilClass.finalizarProgress(act);
			if (nTentativa < 3){

				recebeIdentificadorUsuarioCoordenadaTask(id_digitado, dialog, nTentativa + 1);

			}else{

				UtilClass.exibeDialogOk(
						R.string.aviso,
						act.getString(R.string.servidor_inacessivel) + ". " + act.getString(R.string.tenta_novamente) + "?",
						R.string.sim, R.string.nao,
						act,
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialogInterface, int i){

								recebeIdentificadorUsuarioCoordenadaTask(id_digitado, dialog, 1);

							}
						},
						null);

			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){

		// retorno da escolha do local do backup
		if (requestCode == 998){

			if (intent == null){
				return;
			}
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
			String selecionado = prefs.getString("backup_selecionado", "");
			if (selecionado != null && !selecionado.equals("")){

				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("uri_sdcard", intent.getData().toString());
				editor.commit();

				// executa backup
				BancoBackup dbb = new BancoBackup(act);
				VClassDB db = new VClassDB(act);
				Vector<Geolocalizacao> vetGeolocalizacao = db.getGeolocalizacao();
				for (int i = 0; i < vetGeolocalizacao.size(); i++){

					Vector<ParametrosGeolocalizacao> vetParametros = db.getParametrosGeolocalizacaoDados(vetGeolocalizacao.elementAt(i).getData());
					if (!dbb.backupAutomatico(vetGeolocalizacao.elementAt(i), vetParametros, selecionado, 0, act, intent)){
						i = vetGeolocalizacao.size();
					}

				}
				db.close();
				dbb.close();

			}

		}else if (requestCode == 888 && resultCode == RESULT_OK){

			try{

				Bundle retorno = intent.getExtras();
				if (retorno.getBoolean("vcnet")){

					retAlteraRel = false;
					VClassDB db = new VClassDB(act);
					db.apagaGeolocalizacaoParametros(retorno.getLong("data"), codigo_aula, identificador);
					foto = retorno.getString("foto");
					Vector<ParametrosGeolocalizacaoLista> vetFotos = new Vector<ParametrosGeolocalizacaoLista>();
					if (!foto.trim().equals("")){
						foto = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + foto;
						vetFotos.add(new ParametrosGeolocalizacaoLista(0, "", "", "", "", 0, foto, 0));
					}

					db.gravaGeolocalizacao(
							new Geolocalizacao(
									retorno.getLong("data"),
									codigo_aula,
									codigo_aula_vcnet,
									retorno.getString("identificador_usuario"),
									retorno.getString("identificador"),
									retorno.getString("latitude"),
									retorno.getString("longitude"),
									retorno.getString("observacoes"),
									foto,
									0,
									retorno.getInt("origem"),
									retorno.getLong("id"),
									retorno.getString("uuid")));
					db.close();
					BaixarParametrosTask(retorno.getLong("id"), retorno.getLong("data"), vetFotos, 1);

				}else{

					retAlteraRel = true;
					carregarCoordenadaTela(retorno.getLong("data"), true, true);

				}

			}catch (Exception ex){

				ex.printStackTrace();

			}

		}else{

			try{

				IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
				if (scanResult == null){
					super.onActivityResult(requestCode, resultCode, intent);
					if (requestCode == 106){
						finalizarGps();
					}

				}else{

					// executa procedimento
					if (scanResult.getContents() != null){

						// abre a URL se for um link. Senão só efetua o scanner mesmo
						if (scanResult.getContents().contains("http://") || scanResult.getContents().contains("https://") || scanResult.getContents().contains("www.")){

							try{

								String url = scanResult.getContents();

								// verifica se se trata de um link Zican
								if (url.contains("zican.class.com.br")){

									// acrescenta o uuid do dispositivo em hexadecimal
									String uuidBD = new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString();
									BigInteger no = new BigInteger(1, uuidBD.getBytes());
									String uuidHex = String.format("%064x", no);
									if (url.endsWith("/")){
										url = url.substring(0, url.length() - 1);
									}
									url += "?uuid=" + uuidHex;

								}

								// tenta abrir a página
								Intent nav = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(nav);

							}catch (Exception ex){

								ex.printStackTrace();

							}

						}else{

							if (et != null){
								maps.setIdentificador_usuario(scanResult.getContents());
								et.setText(scanResult.getContents());
							}

						}

					}

				}

			}catch (Exception ex){

				ex.printStackTrace();

			}

			if (requestCode == 101){

				File arq = new File(foto);
				if (arq.exists()){

					// comprime a foto
					if (exibir.getPorcentagem_compressao() > 0){
						try{

							// removo o arquivo auxiliar
							String nomeArquivoAuxiliar = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/img_parametro_aux.jpg";
							File aux = new File(nomeArquivoAuxiliar);
							if (aux.exists()){
								aux.delete();
							}

							// obtenho o arquivo
							InputStream is = new FileInputStream(foto);
							Bitmap original = BitmapFactory.decodeStream(is);

							// crio o auxiliar
							OutputStream os = new FileOutputStream(aux);
							original.compress(Bitmap.CompressFormat.JPEG, exibir.getPorcentagem_compressao(), os);
							os.close();
							is.close();

							// apaga o arquivo original e renomeia o auxiliar
							arq.delete();
							aux.renameTo(arq);

						}catch (Exception e){
							e.printStackTrace();
						}
					}

					maps.setFoto(foto);
					ivFoto.setImageResource(R.drawable.feito);
					enviou = false;

				}else{

					foto = "";

				}

				VClassDB db = new VClassDB(act);
				db.atualizarFoto(maps.getData(), foto);
				db.close();

			}else if (requestCode == 999 && resultCode == RESULT_OK){

				ivParametros.setImageResource(R.drawable.feito);
				ivParametros.invalidate();
				enviou = false;
				maps.setPendente(1);
				VClassDB db = new VClassDB(act);
				db.apagaGeolocalizacao(maps.getData());
				db.gravaGeolocalizacao(
						new Geolocalizacao(
								maps.getData(),
								codigo_aula,
								codigo_aula_vcnet,
								identificador_usuario,
								identificador,
								maps.getLatitude(),
								maps.getLongitude(),
								"",
								maps.getFoto(),
								1,
								maps.getOrigem(),
								maps.getId(),
								uuid));

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
				if (prefs.getBoolean("backup_automatico", false)){
					String selecionado = prefs.getString("backup_selecionado", "");
					if (!selecionado.equals("")){
						// realiza o backup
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
						BancoBackup dbb = new BancoBackup(act);
						dbb.backupAutomatico(g, null, selecionado, 0, act, null);
						dbb.close();
					}

				}

				contarPendentes();
				exibirBotoes(db);
				db.close();

			}else if (requestCode == 107){

				long data = -1;
				try{
					data = intent.getLongExtra("data", -1);
				}catch (Exception ex){
				}

				try{

					// conta pendentes
					VClassDB db = new VClassDB(act);
					Vector<?> vetPendentes = db.getCoordenadasPendentes(codigo_aula, identificador);
					db.close();
					btnEnviarPendentes.setText(exibir.getBotao_enviar_pendentes() + " (" + vetPendentes.size() + ")");

					if (data > -1){
						retAlteraRel = true;
						carregarCoordenadaTela(data, true, true);
					}else{
						if (maps != null){
							retAlteraRel = true;
							carregarCoordenadaTela(maps.getData(), true, false);
						}
					}

				}catch (Exception ex){
				}

			}else if (requestCode == 777 && resultCode == RESULT_OK){

				Bundle retorno = intent.getExtras();

				maps.setLatLng(retorno.getDouble("latitude"), retorno.getDouble("longitude"));

				// atualiza visual
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(70f * ((Projeto)act.getApplication()).xdpi));
				ll2.gravity = Gravity.CENTER_VERTICAL;
				ivCaptura.setLayoutParams(ll);
				layCaptura.setLayoutParams(ll2);
				clicou = false;

				UtilClass.finalizarProgress(act);
				maps.reset();
				txtLatitude.setText("Lat " + trunca(maps.getLatitude()));
				txtLongitude.setText("Lng " + trunca(maps.getLongitude()));
				if (requestCode == 106){
					Toast.makeText(act, R.string.refaca_operacao, Toast.LENGTH_LONG).show();
					if (maps.getPossuiNET()){
						maps.getCidadeEstado();
					}
				}

				enviou = false;
				if (tipoEnvia == 0){
					enviarVCNet(false, exibir.getCoordenada_nula() == 1);
					clicou = false;
					enviou = true;
					retAlteraRel = true;
				}else if (tipoEnvia == 1){
					enviarVCNet(true, exibir.getCoordenada_nula() == 1);
				}

			}else{

				if (maps.getVlatitude() != 0 || maps.getVlongitude() != 0){

					// atualiza visual
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(70f * ((Projeto)act.getApplication()).xdpi));
					ll2.gravity = Gravity.CENTER_VERTICAL;
					ivCaptura.setLayoutParams(ll);
					layCaptura.setLayoutParams(ll2);
					clicou = false;

					UtilClass.finalizarProgress(act);
					maps.reset();
					txtLatitude.setText("Lat " + trunca(maps.getLatitude()));
					txtLongitude.setText("Lng " + trunca(maps.getLongitude()));
					if (requestCode == 106){
						Toast.makeText(act, R.string.refaca_operacao, Toast.LENGTH_LONG).show();
						if (maps.getPossuiNET()){
							maps.getCidadeEstado();
						}
					}

					enviou = false;
					if (tipoEnvia == 0){
						enviarVCNet(false, exibir.getCoordenada_nula() == 1);
						clicou = false;
						enviou = true;
						retAlteraRel = true;
					}else if (tipoEnvia == 1){
						enviarVCNet(true, exibir.getCoordenada_nula() == 1);
					}else{

						// atualiza latitude/longitude
						VClassDB db = new VClassDB(act);
						db.atualizarLatLon(maps.getData(), maps.getLatitude(), maps.getLongitude());
						db.close();

					}

				}

			}

		}

		// atualiza a contagem de pendentes no botão
		VClassDB db = new VClassDB(act);
		int pendentes = db.getQtdePendentes(codigo_aula, identificador);
		db.close();
		btnEnviarPendentes.setText(exibir.getBotao_enviar_pendentes() + " (" + pendentes + ")");

	}

}
