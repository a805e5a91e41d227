package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Tela que provê o envio de informações de mapa, já contendo suporte para obter
 * e enviar latitude/longitude, foto, endereço, etc.
 */
public class FrmEnviaMapaCompleto extends Activity {
	private LocalizacaoSimplificada exibir;
	private Maps maps;
	private Calendar cal;
	private Activity act;
	private String uuid;
	
	private LinearLayout layBotoes1;
	private LinearLayout layBotoes2;
	private LinearLayout layFoto;
	private LinearLayout layIdentificadorUsuario;
	private LinearLayout layParametros;
	private LinearLayout layLocaliza;
	private LinearLayout layCaptura;
	private LinearLayout layBotaoEnviar;
	
	private ImageView ivFoto;
	private ImageView ivIdentificadorUsuario;
	private ImageView ivParametros;
	private ImageView ivCaptura;
	
	private Button btnRelatorio;

	private Button btnIdentificadorUsuario;
	private Button btnEnviarPendentes;
	private Button btnLocaliza;
	
	private Button btnLocalizacoes;
	
	private TextView txtData;
	private TextView txtLatitude;
	private TextView txtLongitude;
	private TextView txtIdentificadorUsuario;
	
	//variaveis para os dados a serem passados para o banco de dados
	private String marcador;	
	private String codigo_aula;
	private String codigo_aula_vcnet;
	private String identificador_usuario;
	private String identificador;	
	private String foto;
	
	public boolean clicou, enviou;
	
	private EditText et;
	private AlertDialog alertaPergunta;
	
	public static final int RETORNA_PONTO = 777;
	public static final int ABRE_RELATORIO = 888;
	
	private ContextThemeWrapper wrapper;
	
	private boolean retAlteraRel;
	
	private int tipoEnvia;
	
	/**
	 * O botão Ok verifica a versão da geolocalização, exigindo antes o identificador do usuário quando configurado
	 */
	View.OnClickListener clickBtnOk = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			if (exibir.getHabilita_apos_digitar() == 1 && identificador_usuario.trim().isEmpty()) {
				UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.identificador_usuario_primeiro) + 
						" " + btnIdentificadorUsuario.getText().toString(), R.string.ok, act);
			} else {
				// clicou blocks a second check or capture while one is in progress. It is set when
				// GPS capture starts and cleared when the form resets.
				if (!clicou){
					Projeto projeto = (Projeto)FrmEnviaMapaCompleto.this.act.getApplication();
					UtilClass.VerificarVersaoGeolocalizacaoTask(FrmEnviaMapaCompleto.this.act, 
						projeto.projAtu.projProp, codigo_aula_vcnet, -1, 1);
				}
			}
		}
	};
	
	/**
	 * Abre o histórico da posição capturada (somente quando já há latitude e longitude)
	 */
	View.OnClickListener clickBtnHistorico = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A point with latitude or longitude exactly 0.0 counts as not captured, so the
			// history does not open.
			if (!clicou && maps.getVlatitude() != 0.0 && maps.getVlongitude() != 0.0) {
				Intent it = new Intent(act, FrmRelatorioMapa.class);
				it.putExtra("tipo_rel", 2);
				it.putExtra("codigo", codigo_aula);
				it.putExtra("projeto_vcnet", codigo_aula_vcnet);
				it.putExtra("identificador", identificador);
				it.putExtra("latitude", maps.getLatitude());
				it.putExtra("longitude", maps.getLongitude());
				startActivity(it);
			}
		}
	};
	
	View.OnClickListener clickBtnCancela = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			fecharCancelando();
		}
	};
	
	/**
	 * Saves the current record, resets the screen for a new capture, then opens the pending-upload
	 * screen when any coordinates are still pending.
	 */
	View.OnClickListener clickBtnEnviarPendentes = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Short-circuit: the later checks run only when the earlier ones return false.
			if (verificaParametros() || verificaDados() || verificaPendente()) {
				//apaga a coordenada do banco de dados
				VClassDB db = new VClassDB(act);
				// The record is keyed by the capture time in cal, so it is deleted first and
				// written again below rather than updated in place.
				db.apagaGeolocalizacao(cal.getTimeInMillis());
				
				if (enviou || verificaParametros()) {
					// The pending flag is skipped only once after retAlteraRel was set, because
					// the flag is cleared right after.
					if (!retAlteraRel) {
						//se existirem dados ou parâmetros, define que o tipo de envio será de pendente
						maps.setPendente(1);
					}
					
					if (exibir.getIdentificador_usuario() == 2) {
						// In identifier mode 2 an empty user id is built from uuid plus the
						// capture millis; for example, uuid "u1" at millis 5000 gives "u15000".
						if (identificador_usuario.equals("")) {
							identificador_usuario = uuid + cal.getTimeInMillis();
							maps.setIdentificador_usuario(identificador_usuario);
						}
					}
					
					retAlteraRel = false;
					
					db.gravaGeolocalizacao(new Geolocalizacao(cal.getTimeInMillis(), codigo_aula, codigo_aula_vcnet, identificador_usuario, 
									identificador, maps.getLatitude(), 
									maps.getLongitude(), "", maps.getFoto(), maps.getPendente(), 
									maps.getOrigem(), maps.getId(), uuid));
					
					//backup automatico
					SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(act);
					// The backup runs only when automatic backup is on and a backup file name is
					// set. An empty name skips it.
					if (mPreferences.getBoolean("backup_automatico", false)) {
						String databaseFilename = mPreferences.getString("backup_selecionado", "");
						if (!databaseFilename.equals("")) {
							Geolocalizacao geoloc = new Geolocalizacao();
							geoloc.setData(cal.getTimeInMillis());
							geoloc.setCodigo_aula(codigo_aula);
							geoloc.setCodigo_aula_vcnet(codigo_aula_vcnet);
							geoloc.setIdentificador_usuario(identificador_usuario);
							geoloc.setIdentificador(identificador);
							geoloc.setLatitude(String.valueOf(maps.getVlatitude()));
							geoloc.setLongitude(String.valueOf(maps.getVlongitude()));
							geoloc.setObservacoes("");
							geoloc.setFoto(foto);
							geoloc.setPendente(maps.getPendente());
							geoloc.setOrigem(maps.getOrigem());
							geoloc.setId(maps.getId());
							geoloc.setUuid(uuid);
							
							BancoBackup bBackup = new BancoBackup(act);
							bBackup.backupAutomatico(geoloc, null, databaseFilename, 0L, act, null);
							bBackup.close();
						}
					}
					
					// The count is read after the write, so the button label includes the record
					// just saved.
					int qtdePendentes = db.getQtdePendentes(codigo_aula, identificador);
					
					btnEnviarPendentes.setText(exibir.getBotao_enviar_pendentes() + " (" + qtdePendentes + ")");
				}
				
				enviou = false;
				
				foto = "";
				identificador_usuario = "";
				
				// The same Date sets both the new record key in cal and the shown time, so the
				// label matches the key.
				Date data = new Date();
				cal.setTimeInMillis(data.getTime());
				
				// A fresh Maps drops the coordinates, photo and pending state of the record just
				// saved.
				maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, marcador);
				
				maps.setUuid(uuid);
				//define data atual
				maps.setData(cal.getTimeInMillis());
				
				if (exibir.getIdentificador_usuario() == 2) {
					identificador_usuario = uuid + cal.getTimeInMillis();
					maps.setIdentificador_usuario(identificador_usuario);
				}
				
				// This re-enables the capture and send buttons, which stay blocked while clicou is
				// true.
				clicou = false;
				
				ivFoto.setImageResource(R.drawable.nao_feito);
				ivIdentificadorUsuario.setImageResource(R.drawable.nao_feito);
				ivParametros.setImageResource(R.drawable.nao_feito);
				ivCaptura.setImageResource(R.drawable.nao_feito);
				
				// Formato de data/hora
				SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
				
				txtData.setText(formatador.format(data));
				txtLatitude.setText("0");
				txtLongitude.setText("0");
			}
			
			// This looks up a record at the current cal time. After the reset above it is found
			// only if one already exists for the new time. In that case its pendente and id are
			// kept and it is rewritten, again by delete then insert.
			VClassDB db = new VClassDB(act);
			Geolocalizacao g = db.getGeolocalizacao(cal.getTimeInMillis());
			
			if (g != null) {
				maps.setPendente(g.getPendente());
				maps.setId(g.getId());
				maps.setUuid(uuid);
				db.apagaGeolocalizacao(cal.getTimeInMillis());
				db.gravaGeolocalizacao(new Geolocalizacao(cal.getTimeInMillis(), codigo_aula, codigo_aula_vcnet, identificador_usuario, 
						identificador, String.valueOf(maps.getVlatitude()), String.valueOf(maps.getVlongitude()), "", 
						foto, maps.getPendente(), maps.getOrigem(), maps.getId(), uuid));
				
				//backup automatico
				SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(act);
				if (mPreferences.getBoolean("backup_automatico", false)) {
					String databaseFilename = mPreferences.getString("backup_selecionado", "");
					if (!databaseFilename.equals("")) {
						Geolocalizacao geoloc = new Geolocalizacao();
						geoloc.setData(cal.getTimeInMillis());
						geoloc.setCodigo_aula(codigo_aula);
						geoloc.setCodigo_aula_vcnet(codigo_aula_vcnet);
						geoloc.setIdentificador_usuario(identificador_usuario);
						geoloc.setIdentificador(identificador);
						geoloc.setLatitude(String.valueOf(maps.getVlatitude()));
						geoloc.setLongitude(String.valueOf(maps.getVlongitude()));
						geoloc.setObservacoes("");
						geoloc.setFoto(foto);
						geoloc.setPendente(maps.getPendente());
						geoloc.setOrigem(maps.getOrigem());
						geoloc.setId(maps.getId());
						geoloc.setUuid(uuid);
						
						BancoBackup bBackup = new BancoBackup(act);
						bBackup.backupAutomatico(geoloc, null, databaseFilename, 0L, act, null);
						bBackup.close();
					}
				}
			}
			
			// Verifica se possui coordenadas pendentes para serem enviadas.
			Vector<Geolocalizacao> pFinal = db.getCoordenadasPendentes(codigo_aula, identificador);
			// The database is closed before the next screen opens. pFinal is already loaded, so it
			// is still usable.
			db.close();
			
			if (pFinal.size() > 0) {
				Intent it = new Intent(act, FrmCarregaCoordenadas.class);
				Bundle b = new Bundle();

				b.putString("codigo_aula", codigo_aula);
				b.putString("codigo_aula_vcnet", codigo_aula_vcnet);
				b.putString("identificador", identificador);
				it.putExtras(b);
				act.startActivityForResult(it, 107);
			}
		}
	};
	
	View.OnClickListener clickBtnRelatorio = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(act, FrmRelatorioMapa.class);
			Bundle b = new Bundle();
			
			b.putString("codigo", codigo_aula);
			b.putString("projeto_vcnet", codigo_aula_vcnet);
			b.putString("identificador", identificador);
			b.putInt("imagem_avancar", 904);
			b.putByte("localiza_anonimo", (byte)0);
			b.putInt("tipo_rel", 1);
			
			it.putExtras(b);
			act.startActivityForResult(it, FrmEnviaMapaCompleto.ABRE_RELATORIO);
		}
	};
	
	/**
	 * Lists the saved points of this lesson and identifier, without anonymous ones. Nothing is
	 * shown when the list is empty.
	 */
	View.OnClickListener clickBtnLocalizacoes = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			VClassDB db = new VClassDB(act);
			final Vector<Geolocalizacao> pFinal = db.getGeolocalizacao(codigo_aula, identificador, false);
			db.close();
			
			// Retirando as marcações anônimas.
			for (int i = 0; i < pFinal.size(); i++) {
				// After remove(i) the next entry shifts down into index i, so stepping i back
				// keeps it from being skipped. Only entries whose user identifier is exactly
				// "anônimo" are dropped.
				if (pFinal.elementAt(i).getIdentificador_usuario().equals("anônimo")) {
					pFinal.remove(i);
					i--;
				}
			}
				
			// With no non-anonymous points, no dialog is shown.
			if (pFinal.size() > 0) {
				String[] lista = new String[pFinal.size()];
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy, HH:mm:ss");
				
				for (int i = 0; i < pFinal.size(); i++) {
					lista[i] = pFinal.elementAt(i).getIdentificador_usuario() + " - " + 
							sdf.format(new Date(pFinal.elementAt(i).getData())) + " - " + 
							pFinal.elementAt(i).getLatitude() + ", " + 
							pFinal.elementAt(i).getLongitude();
				}	
				
				AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
				builder.setTitle(R.string.lista_id_usuario);
				builder.setItems(lista, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)	{
						// The index from the dialog matches pFinal because lista was built from
						// the filtered vector in the same order.
						carregarOpcoesPontos(pFinal, which);
					}
				});
				
				AlertDialog alert = builder.create();
				alert.show();	
			}
		}
	};
	
	/**
	 * Starts a location capture by address, GPS or a choice of the two. Like the Ok button, it
	 * requires the user identifier first when habilita_apos_digitar is 1.
	 */
	View.OnClickListener clickBtnLocaliza = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			// trim() makes an identifier of only spaces count as empty.
			if (exibir.getHabilita_apos_digitar() == 1 && identificador_usuario.trim().isEmpty()) {
				UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.identificador_usuario_primeiro) + 
						" " + btnIdentificadorUsuario.getText().toString(), R.string.ok, act);
			} else {
				if (!clicou){
					if (exibir.getGps() == 1 && exibir.getEndereco() == 1) {
						// The order of this array must match the check on which below: 0 is
						// address and 1 is GPS.
						String [] lista = new String[2];

						lista[0] = act.getString(R.string.endereco);
						lista[1] = act.getString(R.string.gps);

						AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
						builder.setTitle(R.string.selecione);
						
						builder.setItems(lista, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									// Address lookup needs network; without it only a toast is
									// shown and clicou stays false.
									if (maps.getPossuiNET()) {
										janelaEndereco();
									} else {
										Toast.makeText(act, R.string.verifique_conexao, Toast.LENGTH_LONG).show();
									}
								} else {
									// clicou is set before capturaPlota so repeated taps cannot
									// start a second capture.
									clicou = true;
									
									maps.setData(cal.getTimeInMillis());
									maps.setIdentificador_usuario(identificador_usuario);
									maps.setFoto(foto);
									maps.setObservacoes("");
									maps.setGrava(false);
									maps.capturaPlota();
								}
							}
						});
						
						AlertDialog alert = builder.create();
						alert.show();
					} else if (exibir.getGps() == 1) {
						clicou = true;
	
						maps.setData(cal.getTimeInMillis());
						maps.setIdentificador_usuario(identificador_usuario);
						maps.setFoto(foto);
						maps.setObservacoes("");
						maps.setGrava(false);
						maps.capturaPlota();
					} else if (exibir.getEndereco() == 1) {
						if (maps.getPossuiNET()) {
							janelaEndereco();
						} else {
							Toast.makeText(act, R.string.verifique_conexao, Toast.LENGTH_LONG).show();
						}
					}
				}
			}	
		}
	};

}
