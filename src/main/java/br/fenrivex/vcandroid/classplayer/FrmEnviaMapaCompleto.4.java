package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Address;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.LocalizacaoSimplificada;
import br.fenrivex.vcandroid.classplayer.util.BancoBackup;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;
import java.util.Calendar;
import java.util.List;

/**
 * Activity that offers the choice of address, sends the captured point or saves it locally as
 * pending. Every saved record is keyed by cal's time in milliseconds.
 */
public class FrmEnviaMapaCompleto extends Activity {
	
	private Maps maps;
	private String identificador;
	private String identificador_usuario;
	private String codigo_aula;
	private String codigo_aula_vcnet;
	private Calendar cal;
	private String foto;
	private Activity act;
	private String uuid;

	private TextView txtLatitude;
	private TextView txtLongitude;
	
	private LinearLayout layCaptura;
	private Button btnEnviarPendentes;
	
	private ImageView ivCaptura;
	private int tipoEnvia;
	private boolean retAlteraRel;

	private LocalizacaoSimplificada exibir;
	public boolean clicou;
	public boolean enviou;
	
	/**
	 * Lists the geocoded addresses plus a final "type another address" entry. An empty or null
	 * list shows a toast and resets clicou.
	 */
	public void mostrarEnderecos(final List<Address> end, EditText edtNomeRua, final int tipo) {
		
		try {
			InputMethodManager imm = (InputMethodManager) act.getSystemService( 
					Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(edtNomeRua.getWindowToken(), 0);
		} catch(Exception e) {}
		
		// The array has one slot more than the list; that last slot holds the "type another
		// address" text.
		if((end != null) && (end.size() > 0)) {
		
		    String[] myStringArray = new String[end.size() + 1];
		    for(int indice = 0; indice < end.size(); indice++) {
			    myStringArray[indice] = end.get(indice).getAddressLine(0);
			    if(end.get(indice).getAddressLine(1) != null) {
			    	myStringArray[indice] += ", " + end.get(indice).getAddressLine(1);
			    }
			    if(end.get(indice).getAddressLine(2) != null) {
			    	myStringArray[indice] += ", " + end.get(indice).getAddressLine(2);
			    }
			    if(end.get(indice).getAddressLine(3) != null) {
			    	myStringArray[indice] += ", " + end.get(indice).getAddressLine(3);
			    }
		    }

		    myStringArray[end.size()] = act.getResources().getString(R.string.digitar_outro_end);
		    
		    AlertDialog.Builder builder = new AlertDialog.Builder(act);
		    
		    builder.setTitle(R.string.selecione);
		    
		    builder.setItems(myStringArray, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the extra last entry has which equal to end.size(), so it goes back to
					// the capture prompt instead of picking an address.
					if(which - end.size() == 0) {
						perguntaCaptura(tipo);
					} else {
						// Width 0 hides ivCaptura. The capture row height is 70 times xdpi, e.g.
						// xdpi 1.5 gives 105 pixels.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
						LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(70 * (((Projeto)act.getApplication()).xdpi)));
						params2.gravity = Gravity.CENTER_VERTICAL;
						ivCaptura.setLayoutParams(params);
						layCaptura.setLayoutParams(params2);
						clicou = true;
			    		UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
						maps.setData(cal.getTimeInMillis());
						maps.setIdentificador_usuario(identificador_usuario);
						maps.setFoto(foto);
						maps.setObservacoes("");
						maps.setGrava(false);
						txtLatitude.setText("Lat " + trunca(String.valueOf(end.get(which).getLatitude())));
						txtLongitude.setText("Lng " + trunca(String.valueOf(end.get(which).getLongitude())));
						maps.setOrigem(2); //endereço
						// Feeds the chosen address's coordinates to maps before plotting, so the
						// map shows that point.
						maps.addLatitudeLongitude(end.get(which).getLatitude(), end.get(which).getLongitude());
						tipoEnvia = tipo;
						maps.plotarMapaGPS(false, "");
					}
				}
		    });
		    
		    AlertDialog alert = builder.create();
		    
		    alert.show();
		    
		} else {
			Toast.makeText(act, R.string.endereco_invalido, Toast.LENGTH_LONG).show();
			clicou = false;
		}
	}
	
	/**
	 * With no position captured (both coordinates 0) and coordenada_nula 0, it only offers saving
	 * as pending or cancelling. Otherwise it offers sending, or saving as pending when there is no
	 * connection.
	 */
	public void finalizaGravar() {
		maps.setIdentificador_usuario(identificador_usuario);
		maps.setFoto(foto);
		
		if(exibir.getCoordenada_nula() == 0 && maps.getVlongitude() == 0 && maps.getVlatitude() == 0) {
			String[] items = {act.getResources().getString(R.string.grava), act.getResources().getString(R.string.cancela)};

			AlertDialog.Builder builder = new AlertDialog.Builder(act);
					
			builder.setTitle(R.string.posicao_nao_capturada);
			
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Option 1 (cancel) does nothing; the dialog just closes.
					if(which == 0) {
						// Origin -1 marks a record saved without a captured position.
						maps.setOrigem(-1);
						maps.setPendente(1);
						VClassDB banco = new VClassDB(act);
						// The old record with the same timestamp is deleted first, so saving again
						// replaces it instead of adding a duplicate.
						banco.apagaGeolocalizacao(cal.getTimeInMillis());
						banco.gravaGeolocalizacao(new Geolocalizacao(cal.getTimeInMillis(),
								codigo_aula,
								codigo_aula_vcnet,
								identificador_usuario,
								identificador,
								String.valueOf(maps.getVlatitude()),
								String.valueOf(maps.getVlongitude()),
								"",
								foto,
								maps.getPendente(),
								maps.getOrigem(),
								maps.getId(),
								uuid));
						banco.close();
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(act);
						// The copy goes to the backup only when automatic backup is on and a
						// non-empty backup target is set.
						if(preferences.getBoolean("backup_automatico", false)) {
							String empresa = preferences.getString("backup_selecionado", "");
							if(!empresa.equals("")) {
								Geolocalizacao geolocalizacao = new Geolocalizacao();
								geolocalizacao.setData(cal.getTimeInMillis());
								geolocalizacao.setCodigo_aula(codigo_aula);
								geolocalizacao.setCodigo_aula_vcnet(codigo_aula_vcnet);
								geolocalizacao.setIdentificador_usuario(identificador_usuario);
								geolocalizacao.setIdentificador(identificador);
								geolocalizacao.setLatitude(String.valueOf(maps.getVlatitude()));
								geolocalizacao.setLongitude(String.valueOf(maps.getVlongitude()));
								geolocalizacao.setObservacoes("");
								geolocalizacao.setFoto(foto);
								geolocalizacao.setPendente(maps.getPendente());
								geolocalizacao.setOrigem(maps.getOrigem());
								geolocalizacao.setId(maps.getId());
								geolocalizacao.setUuid(uuid);
								BancoBackup backup = new BancoBackup(act);
								backup.backupAutomatico(geolocalizacao, null, empresa, 0L, act, null);
								backup.close();
							}
						}
						act.finish();
					}
				}
			});
		    
		    AlertDialog alert = builder.create();
		    
		    alert.show();
		} else {
			if(maps.getPossuiNET()) {
				String[] items = {act.getResources().getString(R.string.enviar_continuar), act.getResources().getString(R.string.enviar_sair), act.getResources().getString(R.string.sair_sem_enviar)};

				AlertDialog.Builder builder = new AlertDialog.Builder(act);
						
				builder.setTitle(R.string.enviar_vcnet);
				
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == 0) {
							if(maps.getVlongitude() == 0 && maps.getVlatitude() == 0) {
								// which is 0 or 1 here, so the capture prompt learns which send
								// option was chosen.
								perguntaCaptura(which);
							} else {
								// coordenada_nula 1 allows sending a point whose coordinates are
								// both 0.
								enviarVCNet(false, exibir.getCoordenada_nula() == 1);
								clicou = false;
								enviou = true;
								retAlteraRel = true;
							}
						} else if(which == 1) {
							if(maps.getVlongitude() == 0 && maps.getVlatitude() == 0) {
								perguntaCaptura(which);
							} else {
								// Same as option 0, but sair true asks enviaPonto to leave
								// afterwards.
								enviarVCNet(true, exibir.getCoordenada_nula() == 1);
							}
						} else {
							// Option 2 saves as pending without sending and closes the screen.
							maps.setPendente(1);
							VClassDB banco = new VClassDB(act);
							banco.apagaGeolocalizacao(cal.getTimeInMillis());
							banco.gravaGeolocalizacao(new Geolocalizacao(cal.getTimeInMillis(),
									codigo_aula,
									codigo_aula_vcnet,
									identificador_usuario,
									identificador,
									String.valueOf(maps.getVlatitude()),
									String.valueOf(maps.getVlongitude()),
									"",
									foto,
									maps.getPendente(),
									maps.getOrigem(),
									maps.getId(),
									uuid));
							banco.close();
							SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(act);
							if(preferences.getBoolean("backup_automatico", false)) {
								String empresa = preferences.getString("backup_selecionado", "");
								if(!empresa.equals("")) {
									Geolocalizacao geolocalizacao = new Geolocalizacao();
									geolocalizacao.setData(cal.getTimeInMillis());
									geolocalizacao.setCodigo_aula(codigo_aula);
									geolocalizacao.setCodigo_aula_vcnet(codigo_aula_vcnet);
									geolocalizacao.setIdentificador_usuario(identificador_usuario);
									geolocalizacao.setIdentificador(identificador);
									geolocalizacao.setLatitude(String.valueOf(maps.getVlatitude()));
									geolocalizacao.setLongitude(String.valueOf(maps.getVlongitude()));
									geolocalizacao.setObservacoes("");
									geolocalizacao.setFoto(foto);
									geolocalizacao.setPendente(maps.getPendente());
									geolocalizacao.setOrigem(maps.getOrigem());
									geolocalizacao.setId(maps.getId());
									geolocalizacao.setUuid(uuid);
									BancoBackup backup = new BancoBackup(act);
									backup.backupAutomatico(geolocalizacao, null, empresa, 0L, act, null);
									backup.close();
								}
							}
							act.finish();
						}
					}
				});
			    
			    AlertDialog alert = builder.create();
			    
			    alert.show();
			} else {
				// Without a connection the point is saved as pending and the screen stays open.
				AlertDialog.Builder adb = new AlertDialog.Builder(act);

				adb.setTitle(R.string.coordenada_nao_enviada_sem_internet);
				
				adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						maps.setPendente(1);
						VClassDB banco = new VClassDB(act);
						banco.apagaGeolocalizacao(cal.getTimeInMillis());
						banco.gravaGeolocalizacao(new Geolocalizacao(cal.getTimeInMillis(),
								codigo_aula,
								codigo_aula_vcnet,
								identificador_usuario,
								identificador,
								String.valueOf(maps.getVlatitude()),
								String.valueOf(maps.getVlongitude()),
								"",
								foto,
								maps.getPendente(),
								maps.getOrigem(),
								maps.getId(),
								uuid));
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(act);
						if(preferences.getBoolean("backup_automatico", false)) {
							String empresa = preferences.getString("backup_selecionado", "");
							if(!empresa.equals("")) {
								Geolocalizacao geolocalizacao = new Geolocalizacao();
								geolocalizacao.setData(cal.getTimeInMillis());
								geolocalizacao.setCodigo_aula(codigo_aula);
								geolocalizacao.setCodigo_aula_vcnet(codigo_aula_vcnet);
								geolocalizacao.setIdentificador_usuario(identificador_usuario);
								geolocalizacao.setIdentificador(identificador);
								geolocalizacao.setLatitude(String.valueOf(maps.getVlatitude()));
								geolocalizacao.setLongitude(String.valueOf(maps.getVlongitude()));
								geolocalizacao.setObservacoes("");
								geolocalizacao.setFoto(foto);
								geolocalizacao.setPendente(maps.getPendente());
								geolocalizacao.setOrigem(maps.getOrigem());
								geolocalizacao.setId(maps.getId());
								geolocalizacao.setUuid(uuid);
								BancoBackup backup = new BancoBackup(act);
								backup.backupAutomatico(geolocalizacao, null, empresa, 0L, act, null);
								backup.close();
							}
						}
						// Counted after the insert, so the button count includes the record just
						// saved.
						int contAux = banco.getQtdePendentes(codigo_aula, identificador);
						banco.close();
						
						// Button label shows the pending count in parentheses, e.g. "Send pending
						// (3)".
						btnEnviarPendentes.setText(exibir.getBotao_enviar_pendentes() + " (" + contAux + ")");
					}
				});
						
				adb.create().show();
			}
		}
	}
	
	public void contarPendentes() {
		VClassDB banco = new VClassDB(act);
		int contAux = banco.getQtdePendentes(codigo_aula, identificador);
		banco.close();
		
		btnEnviarPendentes.setText(exibir.getBotao_enviar_pendentes() + " (" + contAux + ")");
	}
	
	/**
	 * Sends only when there is a position or gravar_nulo allows zero coordinates. Otherwise it
	 * shows a toast and sends nothing.
	 */
	private void enviarVCNet(boolean sair, boolean gravar_nulo) {
		
		double latitude = maps.getVlatitude();
		double longitude = maps.getVlongitude();
		
		if((latitude == 0 && longitude == 0) && !gravar_nulo) {
			Toast.makeText(act, R.string.primeiro_capture, Toast.LENGTH_LONG).show();
			return;
		}
		
		maps.enviaPonto(sair);
	}
	
	/**
	 * Returns false only when the user id is empty (or exibir's user id is 2), there is no photo,
	 * and at least one coordinate is 0. Here a single zero coordinate counts as no data.
	 */
	public boolean verificaDados() {
		if(maps.getIdentificador_usuario().equals("") || exibir.getIdentificador_usuario() == 2) {
			if(maps.getFoto().equals("")) {
				if(!(maps.getVlatitude() == 0 || maps.getVlongitude() == 0)) {
					return true;
				} else {
					//não possui dados
					return false;
				}
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
	
	/**
	 * Before cal holds a time above 0 it returns true without querying the database.
	 */
	public boolean verificaPendente() {
		VClassDB banco = new VClassDB(act);
		boolean resultado = true;
		if(cal.getTimeInMillis() > 0) {
			resultado = banco.verificaGeolocalizacaoPendente(cal.getTimeInMillis());
		}
		banco.close();
		return resultado;
	}
	
	/**
	 * With no parameters set for this class and identifier it returns true. With parameters but no
	 * time set it returns false.
	 */
	public boolean verificaParametros() {
		VClassDB banco = new VClassDB(act);
		boolean resultado = true;
		if(banco.possuiParametros(codigo_aula, identificador)) {
			if(cal.getTimeInMillis() > 0) {
				resultado = banco.digitouParametrosGeolocalizacao(cal.getTimeInMillis());
			} else {
				resultado = false;
			}
		}
		banco.close();
		return resultado;
	}
	
	private boolean verificaGravadoPendente() {
		VClassDB banco = new VClassDB(act);
		boolean resultado = banco.verificaGravadoPendente(maps.getData());
		banco.close();
		return resultado;
	}
	
	@Override
	public void onBackPressed() {
		fecharCancelando();
	}
	
	private boolean verificaPerguntaGravaPendente() {
		VClassDB banco = new VClassDB(act);
		Geolocalizacao geo = banco.getGeolocalizacao(maps.getData());
		banco.close();
		
		// A record already saved as pending never needs the question again.
		boolean gravado_pendente = verificaGravadoPendente();
		
		if(gravado_pendente) {
			return false;
		} else {
			if(geo.getData() <= 0 && geo.getData() == maps.getData() && geo.getIdentificador_usuario().equals(identificador_usuario) &&
				geo.getLatitude().equals(maps.getLatitude()) && 
				geo.getLongitude().equals(maps.getLongitude()) &&
				geo.getFoto().equals(maps.getFoto()) &&
				geo.getOrigem() == maps.getOrigem() &&
				geo.getUuid().equals(uuid)) {
				return false;
			}
		}
		
		return true;
	}
}
