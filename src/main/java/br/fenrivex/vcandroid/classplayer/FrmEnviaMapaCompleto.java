/*
 * Drives a form that builds one geolocation record at a time for a map. The record is either sent
 * to the geolocation server through Maps or kept in the local VClassDB as pending. The record's
 * key is the millisecond time in cal, mirrored by maps.getData(). Click listeners, dialog
 * callbacks and onActivityResult all read and rewrite the shared fields foto,
 * identificador_usuario, maps and cal, with the flags clicou, enviou, retAlteraRel and tipoEnvia
 * coordinating them. Typed identifiers can pull a matching point from a local fixed-data database
 * or from the server, which answers an SQL lookup and then a zip holding pontos.db and photos.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.LocalizacaoSimplificada;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixos;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeo;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.util.BancoBackup;
import br.fenrivex.vcandroid.classplayer.util.BancoFixo;
import br.fenrivex.vcandroid.classplayer.util.BancoGeo;
import br.fenrivex.vcandroid.classplayer.util.ClassesTabelas;
import br.fenrivex.vcandroid.classplayer.util.DeviceUuidFactory;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import androidx.core.content.FileProvider;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tela que provê o envio de informações de mapa, já contendo suporte para obter
 * e enviar latitude/longitude, foto, endereço, etc.
 *
 * Activity that offers the choice of address, sends the captured point or saves it locally as
 * pending. Every saved record is keyed by cal's time in milliseconds.
 *
 * Activity where the user types an identifier, which is either matched against a downloaded or
 * local point record or accepted as typed, then stored for the current map.
 *
 * Activity whose shown logic downloads a list of geolocation photos one at a time, keeping the
 * progress dialog and the database in step with each result.
 */
public class FrmEnviaMapaCompleto extends Activity {
	/**
	 * Per-map display settings loaded from VClassDB by getLocalizacaoSimplificada. Its numeric
	 * flags decide which sections show and how saving behaves. identificador_usuario 0 or 2 hides
	 * the identifier row, and 2 also generates the identifier. habilita_apos_digitar 1 locks other
	 * actions until an identifier exists. coordenada_nula 1 allows sending without coordinates.
	 * porcentagem_compressao above 0 re-encodes camera photos. Every button caption is read from
	 * it as well.
	 */
	private LocalizacaoSimplificada exibir;
	/**
	 * Point being edited: coordinates, photo path, user identifier, pending flag, origin, id and
	 * record time. Most code replaces it with a new instance when a new or loaded record starts,
	 * instead of clearing fields, so nothing should keep a reference to an older instance across
	 * those resets.
	 */
	private Maps maps;
	/**
	 * Millisecond time of the current record. Most VClassDB reads, writes and deletes here use it
	 * (or maps.getData(), which is set from it) as the record key, so it must be moved only after
	 * the previous record has been saved or discarded.
	 */
	private Calendar cal;
	/**
	 * This activity itself, assigned in onCreate and again in restaurar when null. It serves as
	 * context for dialogs, databases, preferences and child activities, including from callbacks
	 * that run after asynchronous downloads.
	 */
	private Activity act;
	/**
	 * Device identifier from UtilClass.getUuid, stored in each saved row. In identifier mode 2 it
	 * also prefixes the generated user identifier, so uuid "abc" with cal at 1000 yields
	 * "abc1000".
	 */
	private String uuid;
	
	/**
	 * Layout sections that exibirBotoes collapses to zero height or turns INVISIBLE according to
	 * the exibir flags and the identifier and parameter state.
	 */
	private LinearLayout layBotoes1;
	private LinearLayout layBotoes2;
	private LinearLayout layFoto;
	private LinearLayout layIdentificadorUsuario;
	private LinearLayout layParametros;
	private LinearLayout layLocaliza;
	private LinearLayout layCaptura;
	private LinearLayout layBotaoEnviar;
	
	/**
	 * Status icons that switch between the nao_feito and feito drawables as identifier, photo,
	 * parameters and capture are completed. ivCaptura is instead collapsed to zero width once a
	 * coordinate exists.
	 */
	private ImageView ivFoto;
	private ImageView ivIdentificadorUsuario;
	private ImageView ivParametros;
	private ImageView ivCaptura;
	
	private Button btnRelatorio;

	private Button btnIdentificadorUsuario;
	private Button btnEnviarPendentes;
	private Button btnLocaliza;
	
	private Button btnLocalizacoes;
	
	/**
	 * Labels for the record time and the captured coordinates. Coordinates are shown as "Lat " or
	 * "Lng " plus the value cut by trunca, and reset to "0" when a new record starts.
	 */
	private TextView txtData;
	private TextView txtLatitude;
	private TextView txtLongitude;
	private TextView txtIdentificadorUsuario;
	
	//variaveis para os dados a serem passados para o banco de dados
	// Marcador
	private String marcador;	
	/**
	 * Local map code from the launching intent's "codigo" extra. Together with identificador it
	 * scopes the local queries for parameters, pending counts and stored records.
	 */
	private String codigo_aula;
	// Código VCNet
	private String codigo_aula_vcnet;
	/**
	 * User identifier typed, scanned, loaded or generated for the current record. An empty value
	 * means none yet, which habilita_apos_digitar uses to keep the other actions locked.
	 */
	private String identificador_usuario;
	/**
	 * Map identifier from the "identificador" extra, passed to nearly every VClassDB query and
	 * child screen together with codigo_aula.
	 */
	private String identificador;	
	// Caminho da foto
	private String foto;
	
	/**
	 * clicou is true while a GPS or address capture is under way and makes the other buttons
	 * ignore taps until a result clears it. enviou is true after a send-and-continue, so New and
	 * the pending button save that record as pending before resetting.
	 */
	public boolean clicou, enviou;
	
	/**
	 * Text field of the identification dialog, registered through setEt. onActivityResult writes a
	 * non-link barcode scan into it.
	 */
	private EditText et;
	/**
	 * Dialog built by perguntaCaptura, held in a field so the button handlers installed in its
	 * onShow listener, and the map image, can dismiss it.
	 */
	private AlertDialog alertaPergunta;
	
	/**
	 * Request code whose RESULT_OK carries "latitude" and "longitude" extras. onActivityResult
	 * applies them to maps and then runs the pending send mode in tipoEnvia.
	 */
	public static final int RETORNA_PONTO = 777;
	/**
	 * Request code the report screen is started with. A RESULT_OK return either re-downloads a
	 * server record's parameters or loads a local record for editing.
	 */
	public static final int ABRE_RELATORIO = 888;
	
	/**
	 * Theme_Black context used to build most dialogs here, so lists and prompts share the dark
	 * theme regardless of the activity's own theme.
	 */
	private ContextThemeWrapper wrapper;
	
	/**
	 * True when the record on screen came from the report, the pending list or a
	 * send-and-continue. While true, the save paths in New and the pending button keep the stored
	 * pendente value instead of forcing it to 1.
	 */
	private boolean retAlteraRel;
	
	/**
	 * What to do when a location comes back from the map. 0 sends and stays, 1 sends and leaves,
	 * and any other value, -1 from instanciaObjs, only stores the coordinates in the row. It is
	 * set by perguntaCaptura's map image and by the three-argument mostrarEnderecos, and is not
	 * reset afterwards.
	 */
	private int tipoEnvia;
	
	/**
	 * O botão Ok verifica a versão da geolocalização, exigindo antes o identificador do usuário quando configurado
	 */
	View.OnClickListener clickBtnOk = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			// The same guard opens several listeners: while habilita_apos_digitar is 1 and no
			// identifier exists, only a warning appears. The warning appends the identification
			// button's own caption so the user knows which button to press first.
			if (exibir.getHabilita_apos_digitar() == 1 && identificador_usuario.trim().isEmpty()) {
				UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.identificador_usuario_primeiro) + 
						" " + btnIdentificadorUsuario.getText().toString(), R.string.ok, act);
			} else {
				// Taps during a running capture (clicou) are ignored. The version check receives
				// the project properties, the server map code and the fixed -1 and 1 arguments
				// unchanged.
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
			// History opens only once both numeric coordinates are non-zero. Otherwise the tap
			// does nothing and gives no message. The report is told to use tipo_rel 2 and receives
			// the point's string coordinates.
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
			// Shares fecharCancelando with the back key, so leaving through the cancel button also
			// offers to keep entered data as pending.
			fecharCancelando();
		}
	};
	
	View.OnClickListener clickBtnEnviarPendentes = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// verificaParametros is also true when the map defines no parameters, so for such maps
			// this branch always runs. When it runs, the current record is re-saved or dropped and
			// the form moves to a fresh time before the pending list is considered.
			if (verificaParametros() || verificaDados() || verificaPendente()) {
				//apaga a coordenada do banco de dados
				VClassDB db = new VClassDB(act);
				// The row at the current time is deleted first, so the rewrite below leaves a
				// single row for that time. When neither enviou nor verificaParametros holds, the
				// row stays deleted and the record is dropped by the reset that follows.
				db.apagaGeolocalizacao(cal.getTimeInMillis());
				
				// Only sent records, or records whose parameters check passes, are written back. A
				// record that came from the report or pending list (retAlteraRel) keeps its stored
				// pendente. Any other record is forced to pendente 1 so it counts as pending.
				if (enviou || verificaParametros()) {
					if (!retAlteraRel) {
						//se existirem dados ou parâmetros, define que o tipo de envio será de pendente
						maps.setPendente(1);
					}
					
					// In identifier mode 2 an empty identifier is replaced by uuid plus the
					// current time before saving, so this save never stores an empty identifier in
					// that mode.
					if (exibir.getIdentificador_usuario() == 2) {
						if (identificador_usuario.equals("")) {
							identificador_usuario = uuid + cal.getTimeInMillis();
							maps.setIdentificador_usuario(identificador_usuario);
						}
					}
					
					// Cleared before saving so the next record starts with the default pending
					// behaviour.
					retAlteraRel = false;
					
					// Writes the row keyed by cal's time with maps' latitude and longitude
					// strings, an empty observation, maps' photo, pending flag, origin, id and the
					// device uuid.
					db.gravaGeolocalizacao(new Geolocalizacao(cal.getTimeInMillis(), codigo_aula, codigo_aula_vcnet, identificador_usuario, 
									identificador, maps.getLatitude(), 
									maps.getLongitude(), "", maps.getFoto(), maps.getPendente(), 
									maps.getOrigem(), maps.getId(), uuid));
					
					//backup automatico
					SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(act);
					// Automatic backup runs only when the backup_automatico preference is true and
					// a backup file name is stored. An empty name skips it without a message.
					if (mPreferences.getBoolean("backup_automatico", false)) {
						String databaseFilename = mPreferences.getString("backup_selecionado", "");
						if (!databaseFilename.equals("")) {
							// The backup copy is built field by field from the form state, with
							// coordinates taken as String.valueOf the numeric values.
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
							// A single record is backed up with a null parameter list and 0L.
							// perguntaApaga passes a null record and the deleted time instead to
							// mirror a deletion.
							bBackup.backupAutomatico(geoloc, null, databaseFilename, 0L, act, null);
							bBackup.close();
						}
					}
					
					// The caption is rebuilt as the configured label plus the count, e.g. label
					// "Pending" and three rows give "Pending (3)".
					int qtdePendentes = db.getQtdePendentes(codigo_aula, identificador);
					
					btnEnviarPendentes.setText(exibir.getBotao_enviar_pendentes() + " (" + qtdePendentes + ")");
				}
				
				// Reset for a fresh record: flags and photo path are cleared, and cal moves to
				// now, which becomes the key for everything captured next.
				enviou = false;
				
				foto = "";
				identificador_usuario = "";
				
				db.close();
				Date data = new Date();
				cal.setTimeInMillis(data.getTime());
				
				// A new Maps discards the old coordinates, id, origin and pendente at once instead
				// of clearing each field.
				maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, marcador);
				
				maps.setUuid(uuid);
				//define data atual
				maps.setData(cal.getTimeInMillis());
				
				// Mode 2 gets its generated identifier immediately, so the new record already has
				// one before the user does anything.
				if (exibir.getIdentificador_usuario() == 2) {
					identificador_usuario = uuid + cal.getTimeInMillis();
					maps.setIdentificador_usuario(identificador_usuario);
				}
				
				clicou = false;
				
				// All four status icons go back to not done, and the coordinate labels back to
				// "0".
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
			
			// After the reset above, cal holds the new time, so this lookup finds a row only when
			// the first branch did not run and a row exists at the old time.
			VClassDB db = new VClassDB(act);
			Geolocalizacao g = db.getGeolocalizacao(cal.getTimeInMillis());
			
			// The stored pendente and id are kept, while identifier, coordinates and photo are
			// refreshed from the form. Delete-then-write replaces the row instead of duplicating
			// it.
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
			// Report opened for the whole map (tipo_rel 1) with the map codes and identifier. The
			// other extras are passed through unchanged.
			Intent it = new Intent(act, FrmRelatorioMapa.class);
			Bundle b = new Bundle();
			
			b.putString("codigo", codigo_aula);
			b.putString("projeto_vcnet", codigo_aula_vcnet);
			b.putString("identificador", identificador);
			b.putInt("imagem_avancar", 904);
			b.putByte("localiza_anonimo", (byte)0);
			b.putInt("tipo_rel", 1);
			
			it.putExtras(b);
			// Started for result, so a record picked in the report returns under ABRE_RELATORIO.
			act.startActivityForResult(it, FrmEnviaMapaCompleto.ABRE_RELATORIO);
		}
	};
	
	View.OnClickListener clickBtnLocalizacoes = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			VClassDB db = new VClassDB(act);
			// All stored records of this map are loaded; the false argument is passed as is.
			final Vector<Geolocalizacao> pFinal = db.getGeolocalizacao(codigo_aula, identificador, false);
			db.close();
			
			// Retirando as marcações anônimas.
			for (int i = 0; i < pFinal.size(); i++) {
				if (pFinal.elementAt(i).getIdentificador_usuario().equals("anônimo")) {
					pFinal.remove(i);
					i--;
				}
			}
				
			// With no remaining rows nothing is shown.
			if (pFinal.size() > 0) {
				String[] lista = new String[pFinal.size()];
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy, HH:mm:ss");
				
				for (int i = 0; i < pFinal.size(); i++) {
					// Each entry reads identifier, date and time as dd/MM/yyyy, HH:mm:ss, then
					// latitude and longitude. The list index equals the Vector index given to
					// carregarOpcoesPontos.
					lista[i] = pFinal.elementAt(i).getIdentificador_usuario() + " - " + 
							sdf.format(new Date(pFinal.elementAt(i).getData())) + " - " + 
							pFinal.elementAt(i).getLatitude() + ", " + 
							pFinal.elementAt(i).getLongitude();
				}	
				
				AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
				builder.setTitle(R.string.lista_id_usuario);
				builder.setItems(lista, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)	{
						carregarOpcoesPontos(pFinal, which);
					}
				});
				
				AlertDialog alert = builder.create();
				alert.show();	
			}
		}
	};
	
	View.OnClickListener clickBtnLocaliza = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			if (exibir.getHabilita_apos_digitar() == 1 && identificador_usuario.trim().isEmpty()) {
				UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.identificador_usuario_primeiro) + 
						" " + btnIdentificadorUsuario.getText().toString(), R.string.ok, act);
			} else {
				if (!clicou){
					// With both GPS and address enabled the user picks. Index 0 is address and any
					// other index GPS. With only one enabled, that one runs directly. With
					// neither, the button is collapsed by exibirBotoes and this branch is not
					// reached.
					if (exibir.getGps() == 1 && exibir.getEndereco() == 1) {
						String [] lista = new String[2];

						lista[0] = act.getString(R.string.endereco);
						lista[1] = act.getString(R.string.gps);

						AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
						builder.setTitle(R.string.selecione);
						
						builder.setItems(lista, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									// Address search is offered only while maps.getPossuiNET() is
									// true. Otherwise a toast asks the user to check the
									// connection and nothing else changes.
									if (maps.getPossuiNET()) {
										janelaEndereco();
									} else {
										Toast.makeText(act, R.string.verifique_conexao, Toast.LENGTH_LONG).show();
									}
								} else {
									// clicou is set before handing over to maps.capturaPlota, so
									// other buttons stay inert until onActivityResult or another
									// reset clears it. The record's time, identifier, photo and an
									// empty observation are copied into maps first so the capture
									// carries them.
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

	/**
	 * Listeners
	 */

	// Listener do botão Parâmetros
	View.OnClickListener clickBtnParametros = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if(exibir.getHabilita_apos_digitar() == 1 && identificador_usuario.trim().isEmpty()){
				UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.identificador_usuario_primeiro)+" "+btnIdentificadorUsuario.getText().toString(), R.string.ok, act);
			} else if (clicou == false) {
				// Opens the parameters screen for the current record only when no capture is
				// running. Its RESULT_OK (request 999) marks parameters done and saves the record
				// as pending.
				Intent intent = new Intent(act, FrmEnviaMapaParametros.class);
				Bundle bundle = new Bundle();
				bundle.putLong("data", cal.getTimeInMillis());
				bundle.putString("codigo_aula", codigo_aula);
				bundle.putString("identificador_usuario", identificador_usuario);
				bundle.putString("identificador", identificador);
				// The geo array carries the record's server fields in a fixed order: server code,
				// latitude, longitude, photo path, origin, id and uuid. The parameters screen
				// reads them by position, so this order must not change.
				bundle.putStringArray("geo", new String[]{codigo_aula_vcnet, maps.getLatitude(), maps.getLongitude(), foto, String.valueOf(maps.getOrigem()), String.valueOf(maps.getId()), uuid});
				bundle.putSerializable("abreMapaSair", null);
				bundle.putBoolean("retUltimoEndereco", false);
				intent.putExtras(bundle);
				act.startActivityForResult(intent, 999);
			}
		}
	};

	/*
	 * Listener de captura de imagem
	 */
	View.OnClickListener clickBtnFoto = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			if(exibir.getHabilita_apos_digitar() == 1 && identificador_usuario.trim().isEmpty()){
				UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.identificador_usuario_primeiro)+" "+btnIdentificadorUsuario.getText().toString(), R.string.ok, act);
			} else if (clicou == false) {
				// Without a photo the camera opens directly. With one, a menu offers replace, view
				// or delete.
				if (foto.equals("")) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The path is stored in foto before the camera starts, so it is already set
					// when PICK_FROM_CAMERA returns. The millisecond timestamp gives each capture
					// its own file name.
					foto = Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/tmp/geolocalizacao/img_tmp_"+String.valueOf(System.currentTimeMillis())+".jpg";
					int currentapiVersion = Build.VERSION.SDK_INT;
					Uri uri;
					if (currentapiVersion < Build.VERSION_CODES.N){
						uri = Uri.fromFile(new File(foto));
					} else {
						uri = FileProvider.getUriForFile(act,"com.androidnetworking.provider", new File(foto));
					}
			        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); 
					try {
						intent.putExtra("return-data", true);
						// On return, the PICK_FROM_CAMERA handling in onActivityResult keeps the
						// path only if the camera actually wrote the file. Otherwise foto is
						// cleared there.
						act.startActivityForResult(intent, Apresentacao.PICK_FROM_CAMERA);
					} catch (ActivityNotFoundException e) {
						// Nenhum aplicativo de câmera disponível
					}
				} else {
					final String[] items = { act.getResources().getString(R.string.altera_foto), act.getResources().getString(R.string.ver_foto), act.getResources().getString(R.string.exclui_foto) };
					AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
					builder.setTitle(R.string.selecione);
					builder.setItems(items, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
					    	if(item==0) {
					    		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// Replacing assigns a new path with a new timestamp. The previous
								// file stays on disk, and the row is updated when the camera
								// returns.
								foto = Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/tmp/geolocalizacao/img_tmp_"+String.valueOf(System.currentTimeMillis())+".jpg";
								int currentapiVersion = Build.VERSION.SDK_INT;
								Uri uri;
								if (currentapiVersion < Build.VERSION_CODES.N){
									uri = Uri.fromFile(new File(foto));
								} else {
									uri = FileProvider.getUriForFile(act,"com.androidnetworking.provider", new File(foto));
								}
						        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); 
								try {
									intent.putExtra("return-data", true);
									act.startActivityForResult(intent, Apresentacao.PICK_FROM_CAMERA);
								} catch (ActivityNotFoundException e) {
									// Nenhum aplicativo de câmera disponível
								}
					    	} else if(item==1) {
					    		// A local ImageView shadows the ivFoto field here. The stored file
					    		// is decoded at full size for the preview.
					    		ImageView ivFoto = new ImageView(wrapper);
					    		ivFoto.setImageBitmap(BitmapFactory.decodeFile(foto));
					    		AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
								builder.setTitle(R.string.foto_);
								builder.setView(ivFoto);
								builder.setPositiveButton(R.string.ok,null);
								AlertDialog alerta = builder.create();
								alerta.show();
					    	} else {
					    		// Deleting removes the file, clears the path in maps and in the
					    		// field, and resets the icon. The stored row keeps its photo until
					    		// the next save rewrites it.
					    		File arquivo = new File(foto);
					    		if(arquivo.exists()){
					    			arquivo.delete();
					    		}
					    		maps.setFoto("");
					    		foto = "";
					    		ivFoto.setImageResource(R.drawable.nao_feito);
					    	}
					    }
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
	};
	
	/*
	 *  Evento de clique para Identificador do usuario
	 */
	View.OnClickListener clickBtnIdentificadorUsuario = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (clicou == false) {
				Projeto projeto = (Projeto) act.getApplication();
				FrmIdentificacao frmIdentificacao;
				// FrmIdentificacao receives this activity both as context and typed as
				// FrmEnviaMapaCompleto, the type whose public recebeIdentificadorUsuario and setEt
				// take a typed identifier and the text field. Mode 3, chave_primaria and
				// atualizar_identificador are forwarded to it.
				frmIdentificacao = new FrmIdentificacao(act, act, codigo_aula,codigo_aula_vcnet,projeto.xdpi,identificador,et, (FrmEnviaMapaCompleto) act, (exibir.getIdentificador_usuario() == 3), exibir.getChave_primaria(), exibir.getAtualizar_identificador());
				frmIdentificacao.show();
			}
			
		}
	};

	/*
	 * Eventos de clique do botão baixar parâmetros fixos
	 */
	View.OnClickListener clickBtnBaixarFixo = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The fixed-data database is named after the server map code inside
			// tmp/geolocalizacao. If it already exists, the user must confirm before
			// BaixarParametrosFixos replaces it.
			File arquivo = new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/tmp/geolocalizacao/"+ codigo_aula_vcnet +".db");
			if (arquivo.exists()) {
				UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.aviso_atualizar_banco), R.string.baixar, R.string.cancela, act,
					
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Download starts at attempt 1. BaixarParametrosFixos retries itself
							// up to attempt 3.
							BaixarParametrosFixos(1);							
						}
					},
					
					null
							
				);
			} else {
				BaixarParametrosFixos(1);	
			}
		}
	};
	/*
	 * Evento de clique do botão novo
	 */
	View.OnClickListener clickBtnNovo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With nothing to keep, the form resets in place and reuses the same Maps instance.
			// That means no parameters when the map has some, no data per verificaDados and no
			// pending row. verificaParametros is true for maps without parameters, so those always
			// take the confirmation branch.
			if(!verificaParametros() && !verificaDados() && !verificaPendente()){
				retAlteraRel = false;
				enviou = false;
				foto = "";
				Date agora = new Date();
				cal.setTimeInMillis(agora.getTime());
				maps.setData(cal.getTimeInMillis());
				maps.setFoto("");
				// pendente and id return to -1 on the reused Maps, so the next save does not carry
				// the previous record's stored state.
				maps.setPendente(-1);
				maps.setId(-1L);
				clicou = false;
				foto = "";
				identificador_usuario = "";
				ivFoto.setImageResource(R.drawable.nao_feito);
				ivIdentificadorUsuario.setImageResource(R.drawable.nao_feito);
				// Mode 2 gets a fresh identifier from uuid and the new time, the same rule used
				// everywhere a record starts.
				if (exibir.getIdentificador_usuario() == 2) {
					identificador_usuario = uuid + cal.getTimeInMillis();
					maps.setIdentificador_usuario(identificador_usuario);
				}
				// Data
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
				txtData.setText(format.format(agora));
			} else {
				UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.deseja_nova_coordenada), R.string.sim, R.string.nao, act,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On confirmation the same save-then-reset sequence as the pending
							// button runs, without opening the pending list afterwards.
							VClassDB db = new VClassDB(act);
							db.apagaGeolocalizacao(cal.getTimeInMillis());
							// Only sent records or records passing the parameters check are
							// written back as pending. Others stay deleted by the line above.
							if (enviou || verificaParametros()) {
								// Pendente
								if (!retAlteraRel) {
									maps.setPendente(1);
								}
								// Identificador de usuário
								if (exibir.getIdentificador_usuario() == 2 && identificador_usuario.equals("")) {
									identificador_usuario = uuid + cal.getTimeInMillis();
									maps.setIdentificador_usuario(identificador_usuario);
								}
								retAlteraRel = false;
								// Grava coordenada
								db.gravaGeolocalizacao(new Geolocalizacao(cal.getTimeInMillis(), codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, maps.getLatitude(), maps.getLongitude(), "", maps.getFoto(), maps.getPendente(), maps.getOrigem(), maps.getId(), uuid));
								// Verifica se possui backup automático
								SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(act);
								boolean backupAutomatico = settings.getBoolean("backup_automatico", false);
								if (backupAutomatico) {
									String selecionado = settings.getString("backup_selecionado", "");
									if (!selecionado.equals("")) {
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
										BancoBackup bBackup = new BancoBackup(act);
										bBackup.backupAutomatico(geolocalizacao, null, selecionado, 0L, act, null);
										bBackup.close();
									}
								}
								// Exibe quantidade de pendentes na tela
								int qtdePendentes = db.getQtdePendentes(codigo_aula, identificador);
								btnEnviarPendentes.setText(exibir.getBotao_enviar_pendentes() + " (" + qtdePendentes + ")");
							}
							enviou = false;
							foto = "";
							identificador_usuario = "";
							db.close();
							// Novo mapa
							Date agora = new Date();
							cal.setTimeInMillis(agora.getTime());
							// A new Maps instance replaces the old one, so coordinates, id, origin
							// and pending state all start over for the new time.
							maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, marcador);
							maps.setUuid(uuid);
							maps.setData(cal.getTimeInMillis());
							// Identificador do usuário
							if (exibir.getIdentificador_usuario() == 2) {
								identificador_usuario = uuid + cal.getTimeInMillis();
								maps.setIdentificador_usuario(identificador_usuario);
							}
							// Limpa variáveis
							clicou = false;
							// Reinicia imagens
							ivFoto.setImageResource(R.drawable.nao_feito);
							ivIdentificadorUsuario.setImageResource(R.drawable.nao_feito);
							ivParametros.setImageResource(R.drawable.nao_feito);
							ivCaptura.setImageResource(R.drawable.nao_feito);
							// Data
							SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
							txtData.setText(format.format(agora));
							// Latitude e longitude
							txtLatitude.setText("0");
							txtLongitude.setText("0");
						}
					}, null);
			}
		}
	};

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		act = this;
		// Layout conforme a orientação (1 = retrato)
		if (getResources().getConfiguration().orientation == 1) {
			setContentView(R.layout.envia_mapa_completo_retrato);
		} else {
			setContentView(R.layout.envia_mapa_completo);
		}
		// Mantém a tela ligada
		getWindow().addFlags(128);
		// All setup, including restoring saved state, happens after setContentView because
		// instanciaObjs looks up the views by id.
		instanciaObjs(bundle);
	}
    
    private void instanciaObjs(Bundle savedInstanceState) {
    	// Initial flags: no send mode pending, not from report, not sent.
    	tipoEnvia = -1;
    	retAlteraRel = false;
    	enviou = false;
    	uuid = UtilClass.getUuid(act);
    	
    	cal = Calendar.getInstance();
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
  		
  		// Dark-themed context for the dialogs built later, created before any dialog can appear.
  		wrapper = new ContextThemeWrapper(act, android.R.style.Theme_Black);  		
  		
  		// The launching intent must carry extras. A missing bundle throws here before any view is
  		// set up. codigo, projeto_vcnet, identificador and marcador are read from it.
  		Bundle extras = act.getIntent().getExtras();    		
		codigo_aula = extras.getString("codigo");    		
		codigo_aula_vcnet = extras.getString("projeto_vcnet");
		identificador = extras.getString("identificador");
		marcador = extras.getString("marcador");	
		
		identificador_usuario = "";   
		    		
		foto = "";
		
		// exibir is read before the buttons are set up, since every caption and visibility rule
		// comes from it.
		VClassDB db = new VClassDB(act);
		exibir = db.getLocalizacaoSimplificada(codigo_aula, identificador);
		
		// The first Maps gets the device uuid and cal's creation time as the record key.
		maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, marcador);
		maps.setUuid(uuid);
		maps.setData(cal.getTimeInMillis());
		
		((TextView)findViewById(R.id.txtUrl)).setText(((Projeto)act.getApplication()).projAtu.projProp.url_vcnet_geo);
		((TextView)findViewById(R.id.txtCodProjetoVCNet)).setText(codigo_aula_vcnet);
		
		txtData = (TextView)findViewById(R.id.txtData);
		txtData.setText(formato.format(new Date(cal.getTimeInMillis())));		

		((TextView)findViewById(R.id.txtIdentificador)).setText(identificador);
		
		txtIdentificadorUsuario = (TextView)findViewById(R.id.txtIdentificadorUsuario);
		
		txtLatitude = (TextView)findViewById(R.id.txtLatitude);
		txtLongitude = (TextView)findViewById(R.id.txtLongitude);		
		
		Button btnNovo = (Button)findViewById(R.id.btnNovo);
		btnNovo.setText(exibir.getBotao_novo());
		btnNovo.setOnClickListener(clickBtnNovo);
		
		btnIdentificadorUsuario = (Button)findViewById(R.id.btnIdentificadorUsuario);
		btnIdentificadorUsuario.setText(exibir.getBotao_identificacao());
		btnIdentificadorUsuario.setOnClickListener(clickBtnIdentificadorUsuario);

		Button btnBaixarFixo = (Button)findViewById(R.id.btnBaixarFixo);
		btnBaixarFixo.setText(exibir.getBotao_baixar_dados());
		btnBaixarFixo.setOnClickListener(clickBtnBaixarFixo);
		
		Button btnFoto = (Button)findViewById(R.id.btnFoto);
		btnFoto.setText(exibir.getBotao_foto());
		btnFoto.setOnClickListener(clickBtnFoto);
		
		Button btnParametros = (Button)findViewById(R.id.btnParametros);
		btnParametros.setText(exibir.getBotao_parametros());
		btnParametros.setOnClickListener(clickBtnParametros);

		btnLocaliza = (Button)findViewById(R.id.btnLocaliza);
		btnLocaliza.setText(exibir.getBotao_localizar());
		btnLocaliza.setOnClickListener(clickBtnLocaliza);

		btnLocalizacoes = (Button)findViewById(R.id.btnLocalizacoes);
		btnLocalizacoes.setText(exibir.getBotao_localizacoes());
		btnLocalizacoes.setOnClickListener(clickBtnLocalizacoes);

		btnRelatorio = (Button)findViewById(R.id.btnRelatorio);
		btnRelatorio.setText(exibir.getBotao_relatorio());
		btnRelatorio.setOnClickListener(clickBtnRelatorio);

		btnEnviarPendentes = (Button)findViewById(R.id.btnEnviarPendentes);
		btnEnviarPendentes.setText(exibir.getBotao_enviar_pendentes());
		btnEnviarPendentes.setOnClickListener(clickBtnEnviarPendentes);
		
		Button btnCancela = (Button)findViewById(R.id.btnCancela);
		btnCancela.setText(exibir.getBotao_sair());
		btnCancela.setOnClickListener(clickBtnCancela);
		
		Button btnOk = (Button)findViewById(R.id.btnOk);
		btnOk.setText(exibir.getBotao_enviar());
		btnOk.setOnClickListener(clickBtnOk);
		
		ImageButton btnHistorico = (ImageButton)findViewById(R.id.btnHistorico);
		btnHistorico.setOnClickListener(clickBtnHistorico);
		
		layIdentificadorUsuario = (LinearLayout)findViewById(R.id.layIdentificadorUsuario);
		layFoto = (LinearLayout)findViewById(R.id.layFoto);
		layParametros = (LinearLayout)findViewById(R.id.layParametros);
		layCaptura = (LinearLayout)findViewById(R.id.layCaptura);
		layLocaliza = (LinearLayout)findViewById(R.id.layLocaliza);
		layBotaoEnviar = (LinearLayout)findViewById(R.id.layBotaoEnviar);
		layBotoes1 = (LinearLayout)findViewById(R.id.layBotoes1);
		layBotoes2 = (LinearLayout)findViewById(R.id.layBotoes2);
		
		ivIdentificadorUsuario = (ImageView)findViewById(R.id.ivIdentificadorUsuario);
		ivFoto = (ImageView)findViewById(R.id.ivFoto);
		ivParametros = (ImageView)findViewById(R.id.ivParametros);
		ivCaptura = (ImageView)findViewById(R.id.ivCaptura);
		
		// exibirBotoes runs before db is closed because it queries db for the presence of
		// parameters.
		exibirBotoes(db);
		
		
		db.close();
		
		clicou = false;
		
    	// On a fresh start, pending records are announced when enabled and the external database
    	// check follows in both cases. On recreation, saved state is restored instead, and neither
    	// dialog appears again.
    	if(savedInstanceState == null) {
    		if(exibir.getPendentes() == 1) {
    			exibePendentes();
    		} else {
    			verificaBaixarBancoDados();
    		}
    	} else {
    		restaurar(savedInstanceState);
    	}
    }
    
    @Override	
	protected void onSaveInstanceState(Bundle outState) {		
			super.onSaveInstanceState(outState);
			// Display flags are packed in a fixed order: identifier mode, photo, GPS, address,
			// locations, report, pending, null coordinate and compression. restaurar reads the
			// same indexes, so both lists must change together. The initial values are all
			// overwritten before saving.
			int[] exibirI = {0, 1, 1, 1, 1, 1, 1, 0, 30};
			exibirI[0] = exibir.getIdentificador_usuario();
			exibirI[1] = exibir.getFoto();
			exibirI[2] = exibir.getGps();
			exibirI[3] = exibir.getEndereco();
			exibirI[4] = exibir.getLocalizacoes();
			exibirI[5] = exibir.getRelatorio();
			exibirI[6] = exibir.getPendentes();
			exibirI[7] = exibir.getCoordenada_nula();
			exibirI[8] = exibir.getPorcentagem_compressao();
			
			// Labels are saved as shown, so recreation restores the formatted text without
			// recomputing it.
			outState.putString("txtData", txtData.getText().toString());
			outState.putString("txtLatitude", txtLatitude.getText().toString());
			outState.putString("txtLongitude", txtLongitude.getText().toString());
			outState.putIntArray("exibir", exibirI);
			
			outState.putString("codigo_aula", codigo_aula);
			outState.putString("codigo_aula_vcnet", codigo_aula_vcnet);
			outState.putString("identificador", identificador);
			outState.putString("marcador", marcador);
			
			// Maps is not kept across recreation. Its fields are saved one by one here, and
			// restaurar rebuilds the instance from them.
			outState.putString("uuid", maps.getUuid());
			outState.putLong("id", maps.getId());
			outState.putLong("data", maps.getData());
			outState.putBoolean("anonimo", maps.getAnonimo());
			outState.putString("foto", foto);
			outState.putBoolean("grava", maps.getGrava());
			outState.putString("identificador_usuario", maps.getIdentificador_usuario());
			outState.putDouble("latitude", maps.getVlatitude());
			outState.putDouble("longitude", maps.getVlongitude());			
			outState.putString("observacoes", maps.getObservacoes());
			outState.putInt("origem", maps.getOrigem());
			outState.putInt("pendente", maps.getPendente());
			
			// enviou is saved so a send-and-continue done before rotation still forces the pending
			// save on the next New.
			outState.putBoolean("enviou", enviou);
	}
    
    private void restaurar(Bundle savedInstanceState) {
		// Guards for calls where act or wrapper were not set. From instanciaObjs both already are.
		if(act == null) {
			act = this;
		}
		
		if(wrapper == null) {
			wrapper = new ContextThemeWrapper(act, android.R.style.Theme_Black);
		}
		
		// Each restore block catches its own exceptions, so a missing key stops only that block.
		// cal is rebuilt from the saved Maps time, which is the record key.
		try {
			codigo_aula = savedInstanceState.getString("codigo_aula");
			codigo_aula_vcnet = savedInstanceState.getString("codigo_aula_vcnet");
			identificador = savedInstanceState.getString("identificador");
			marcador = savedInstanceState.getString("marcador");
			
			identificador_usuario = savedInstanceState.getString("identificador_usuario");
			foto = savedInstanceState.getString("foto");
			uuid = savedInstanceState.getString("uuid");
			
			cal = Calendar.getInstance();
			cal.setTimeInMillis(savedInstanceState.getLong("data"));
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			txtData.setText(savedInstanceState.getString("txtData"));
			txtLatitude.setText(savedInstanceState.getString("txtLatitude"));
			txtLongitude.setText(savedInstanceState.getString("txtLongitude"));
			
			// exibir is reloaded from the database and then overwritten with the saved flags, so
			// the values in effect when the state was saved win over the stored ones.
			int[] exibirI = savedInstanceState.getIntArray("exibir");
			
			VClassDB db = new VClassDB(act);
			exibir = db.getLocalizacaoSimplificada(codigo_aula, identificador);
			db.close();
			exibir.setIdentificador_usuario(exibirI[0]);
			exibir.setFoto(exibirI[1]);
			exibir.setGps(exibirI[2]);
			exibir.setEndereco(exibirI[3]);
			exibir.setLocalizacoes(exibirI[4]);
			exibir.setRelatorio(exibirI[5]);
			exibir.setPendentes(exibirI[6]);
			exibir.setCoordenada_nula(exibirI[7]);
			exibir.setPorcentagem_compressao(exibirI[8]);
			
			enviou = savedInstanceState.getBoolean("enviou");
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// instanciaObjs has normally created maps already. In that case the saved values are
		// written into that instance.
		if(maps == null) {
			maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, marcador);
		}
		
		try {
			maps.setUuid(uuid);
			maps.setId(savedInstanceState.getLong("id"));
			maps.setData(cal.getTimeInMillis());
			maps.setAnonimo(savedInstanceState.getBoolean("anonimo"));
			maps.setFoto(foto);
			maps.setGrava(savedInstanceState.getBoolean("grava"));
			maps.setIdentificador_usuario(identificador_usuario);
			// Saved numeric coordinates go back into maps, and the "data" time becomes its key
			// again.
			maps.setLatLng(savedInstanceState.getDouble("latitude"), savedInstanceState.getDouble("longitude"));
			maps.setObservacoes(savedInstanceState.getString("observacoes"));
			maps.setOrigem(savedInstanceState.getInt("origem"));
			maps.setPendente(savedInstanceState.getInt("pendente"));
		} catch(Exception e) {
			e.printStackTrace();
		}
		

		// Icons are recomputed from the restored state rather than saved, because they follow from
		// parameters, identifier and photo.
		if(verificaParametros()) {
			ivParametros.setImageResource(R.drawable.feito);			
		}
		
		if(!identificador_usuario.trim().equals("")) {
			ivIdentificadorUsuario.setImageResource(R.drawable.feito);
		}

		// A saved photo path whose file no longer exists is cleared in both the field and maps.
		if(!foto.trim().equals("")) {
			File fImg = new File(foto);
			if(fImg.exists()) {
				ivFoto.setImageResource(R.drawable.feito);
			} else {
				foto = "";
				maps.setFoto("");
			}
		}
		
		// With a restored latitude, the capture icon is collapsed to zero width and its row takes
		// the full width at 70 × xdpi high. This is the same layout used after each successful
		// capture.
		if(maps.getVlatitude() != 0) {
			LinearLayout.LayoutParams paramsImgCap = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams paramsLayCap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(((Projeto)act.getApplication()).xdpi * 70));
			paramsLayCap.gravity = Gravity.CENTER_VERTICAL;
			ivCaptura.setLayoutParams(paramsImgCap);
			layCaptura.setLayoutParams(paramsLayCap);
		}
		
		
		// The pending count on the button is recomputed from the database, since captions are not
		// saved.
		contarPendentes();
	}
    

    
    public void exibePendentes() {
    	VClassDB db = new VClassDB(act);
		// The button caption shows the count even when it is zero. The alert only appears for a
		// positive count.
		int qtdePendentes = db.getQtdePendentes(codigo_aula, identificador);
		db.close();
		btnEnviarPendentes.setText(exibir.getBotao_enviar_pendentes()+" ("+qtdePendentes+")");
		if(qtdePendentes > 0) {
			AlertDialog alerta;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
			builder.setTitle(R.string.aviso);
			builder.setMessage(act.getResources().getString(R.string.existem_pendentes)+" "+qtdePendentes);

			builder.setPositiveButton(R.string.ok, null);
			alerta = builder.create();
			alerta.show();
		}
		// The database check runs whether or not the alert appeared, so both dialogs can be open
		// at once.
		verificaBaixarBancoDados();
    }
    
    private void verificaBaixarBancoDados() {
    	VClassDB db = new VClassDB(act);
		// Follows the map's relationship to its external database. Nothing happens if there is no
		// relationship, no database row, or an empty URL or name.
		ClassesTabelas rel = db.getRelacionamentos(codigo_aula, identificador);
		if(rel != null) {
			final ClassesTabelas banDados = db.getBancoDados(rel.relacionamentoBan_nome(), codigo_aula);
			db.close();
			if(banDados != null) {
				if(!banDados.bancoDadosBan_url().equals("") && !banDados.bancoDadosBan_nome().equals("")) {
					File nomeBanco = new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/"+"arquivos/"+banDados.bancoDadosBan_nome()+".db");
				
					// Name already carries the extension: use it as is
					if(banDados.bancoDadosBan_nome().toLowerCase().endsWith(".db"))
						nomeBanco = new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/"+"arquivos/"+banDados.bancoDadosBan_nome());
					
					// Only a missing file triggers the prompt. The positive slot carries the
					// cancel label and closes the screen, while the negative slot carries OK and
					// starts the download through BancoGeo.
					if(!nomeBanco.exists()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
						builder.setTitle(R.string.aviso);
						builder.setMessage(R.string.deseja_baixar_banco_dados);
						builder.setPositiveButton(R.string.cancela, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								act.finish();				
							}
						});
						builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								BancoGeo banGeo = new BancoGeo(act, banDados.bancoDadosBan_nome(), banDados.bancoDadosBan_caminho());
								banGeo.baixaBancoDados(act, banDados.bancoDadosBan_url(), true);							
							}
						});

						AlertDialog alerta;
						alerta = builder.create();
						alerta.show();
					}
				}
			}
		} else {
			db.close();
		}
    }
    
    /**
     * Address text stored for the current record's time, used to prefill the address field of
     * perguntaCaptura.
     */
    private String getEnderecoSalvo() {
    	VClassDB db = new VClassDB(act);
    	String enderecoAux = db.getEndereco(maps.getData());
    	db.close();
    	return enderecoAux;
    }
    
    /**
     * True whenever the map allows null coordinates. Otherwise it is false if either coordinate
     * string is exactly "0.0", so latitude "0.0" with longitude "-46.6" still blocks sending.
     */
    public boolean permiteEnviar() {
    	boolean resp = true;
    	VClassDB db = new VClassDB(act);
    	if(db.permiteCoordenadaNula(codigo_aula, identificador))
    		resp = true;
    	else if(maps.getLatitude().equals("0.0") || maps.getLongitude().equals("0.0"))
			resp = false;
    	db.close();
    	return resp;
    }
    
    /**
     * Asks how to proceed with a record that has no location: send without it, search the typed
     * address, or tap the map image to pick a point. tipo is the finalizaGravar choice (0 send and
     * continue, 1 send and leave) and is carried through every path.
     */
    private void perguntaCaptura(final int tipo) {
    	alertaPergunta = null;
		
		Projeto projAtu = (Projeto)getApplication();
		
		LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(projAtu.xdpi * 80));
		paramsTxt.weight = 1;	
		// Prefilled with the address saved for this record's time, so a retry keeps the earlier
		// text.
		final EditText txtEnderecoP = new EditText(act);		
		txtEnderecoP.setBackgroundColor(Color.rgb(230, 230, 230));
		txtEnderecoP.setText(getEnderecoSalvo());
		txtEnderecoP.setLayoutParams(paramsTxt);
		
		LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsImg.weight = 3;	
		paramsImg.topMargin = (int)(projAtu.xdpi * 15);
		ImageView imgLocal = new ImageView(act);		
		imgLocal.setImageResource(R.drawable.mapa);
		imgLocal.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				// The send mode is remembered so onActivityResult sends once the map returns a
				// point.
				tipoEnvia = tipo;
				maps.plotarMapaGPS(true, "");
				alertaPergunta.dismiss();
			}
		});
		imgLocal.setLayoutParams(paramsImg);
		
		LinearLayout lay = new LinearLayout(new ContextThemeWrapper(act, android.R.style.Theme_Black));
		lay.setOrientation(LinearLayout.HORIZONTAL);
		lay.setBackgroundColor(Color.rgb(210, 210, 210));
		lay.addView(txtEnderecoP);
		lay.addView(imgLocal);
    	
    	// Both buttons get null listeners here and real ones in onShow, so a click can leave the
    	// dialog open instead of the default auto-dismiss. This happens when sending is not
    	// allowed or the address is empty.
    	alertaPergunta = new AlertDialog.Builder(new ContextThemeWrapper(act, android.R.style.Theme_Black))
        .setTitle(R.string.registro_sem_localizacao)
        .setPositiveButton(R.string.enviar_sem_localizacao, null)
        .setNegativeButton(R.string.localiza, null)
        .setView(lay)
        .create();
    	alertaPergunta.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				final AlertDialog alerta = (AlertDialog)dialog;
				final Button btnOK = alerta.getButton(AlertDialog.BUTTON_POSITIVE);
				btnOK.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// permiteEnviar decides whether sending without a location is allowed.
						// Otherwise a toast explains that no coordinate was captured and the
						// dialog stays open.
						if(permiteEnviar()) {	
							// tipo 0 sends and keeps the screen. Its flags mark the record as sent
							// and from an existing source, so New saves it as pending without
							// forcing pendente.
							if(tipo == 0) {
								enviarVCNet(false, (exibir.getCoordenada_nula() == 1));
								clicou = false;
								enviou = true;
								retAlteraRel = true;
							} else if(tipo == 1) {
								enviarVCNet(true, (exibir.getCoordenada_nula() == 1));
							}
							alertaPergunta.dismiss();	
						} else
							Toast.makeText(act, R.string.coordenada_nao_capturada, Toast.LENGTH_LONG).show();
						
					}
				});
				
				final Button btnLocalizar = alerta.getButton(AlertDialog.BUTTON_NEGATIVE);
				btnLocalizar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Geocoding runs synchronously between the progress calls. The results go
						// to the three-argument mostrarEnderecos with the same tipo before the
						// dialog is dismissed.
						String texto = txtEnderecoP.getText().toString().trim();
						if(!texto.equals("")) {
							UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
							List<Address> endereco = maps.listaEnderecos(texto);
							UtilClass.finalizarProgress(act);
							
		            		mostrarEnderecos(endereco, txtEnderecoP, tipo);
							alertaPergunta.dismiss();
						} else
							Toast.makeText(act, R.string.endereco_invalido, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
    	alertaPergunta.show();
    }
	
	/**
	 * Lists geocoded addresses plus a final item for typing another one. The extra item reopens
	 * perguntaCaptura with the same tipo. Choosing an address stores it as an origin-2 point,
	 * remembers tipo, and hands over to maps.plotarMapaGPS.
	 */
	public void mostrarEnderecos(final List<Address> end, EditText edtNomeRua, final int tipo) {
		
		try {
			InputMethodManager imm = (InputMethodManager) act.getSystemService( 
					Context.INPUT_METHOD_SERVICE); 
			// Hiding the keyboard can fail when the field has no window. The exception is ignored
			// because the list still shows.
			imm.hideSoftInputFromWindow(edtNomeRua.getWindowToken(), 0);
		} catch(Exception e) {}
		
		if((end != null) && (end.size() > 0)) {
		
		    // Each entry joins the first four address lines with ", ", skipping null ones. The
		    // array has one extra slot, at index end.size(), for the type-another item.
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
					// which - end.size() == 0 means the extra last item, e.g. with two addresses
					// index 2.
					if(which - end.size() == 0) {
						perguntaCaptura(tipo);
					} else {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
						LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(70 * (((Projeto)act.getApplication()).xdpi)));
						params2.gravity = Gravity.CENTER_VERTICAL;
						// The capture icon collapses and its row takes the full width at 70 × xdpi
						// high, as after any capture.
						ivCaptura.setLayoutParams(params);
						layCaptura.setLayoutParams(params2);
						clicou = true;
			    		// onActivityResult calls finalizarProgress in its coordinate branches once
			    		// a location comes back.
			    		UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
						maps.setData(cal.getTimeInMillis());
						maps.setIdentificador_usuario(identificador_usuario);
						maps.setFoto(foto);
						maps.setObservacoes("");
						maps.setGrava(false);
						// Labels show the chosen address's coordinates at five decimals before the
						// map returns its result.
						txtLatitude.setText("Lat " + trunca(String.valueOf(end.get(which).getLatitude())));
						txtLongitude.setText("Lng " + trunca(String.valueOf(end.get(which).getLongitude())));
						maps.setOrigem(2); //endereço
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
			// clicou is cleared so the buttons work again after an empty or failed search.
			clicou = false;
		}
	}
	
	/**
	 * Final step before leaving. Without coordinates, when null coordinates are not allowed, it
	 * offers to save as pending with origin -1 and close. With a network it offers
	 * send-and-continue, send-and-leave or leave-saving-pending. Without a network it saves as
	 * pending and stays on screen.
	 */
	public void finalizaGravar() {
		// maps gets the latest identifier and photo first, because the send paths below read them
		// from maps.
		maps.setIdentificador_usuario(identificador_usuario);
		maps.setFoto(foto);
		
		// Both numeric coordinates must be zero for this branch. One non-zero coordinate counts as
		// captured.
		if(exibir.getCoordenada_nula() == 0 && maps.getVlongitude() == 0 && maps.getVlatitude() == 0) {
			String[] items = {act.getResources().getString(R.string.grava), act.getResources().getString(R.string.cancela)};

			AlertDialog.Builder builder = new AlertDialog.Builder(act);
					
			builder.setTitle(R.string.posicao_nao_capturada);
			
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == 0) {
						maps.setOrigem(-1);
						maps.setPendente(1);
						VClassDB banco = new VClassDB(act);
						// Delete then write leaves one row for this time with pendente 1. The
						// backup below copies the same fields.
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
			if(maps.getPossuiNET()) {
				String[] items = {act.getResources().getString(R.string.enviar_continuar), act.getResources().getString(R.string.enviar_sair), act.getResources().getString(R.string.sair_sem_enviar)};

				AlertDialog.Builder builder = new AlertDialog.Builder(act);
						
				builder.setTitle(R.string.enviar_vcnet);
				
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == 0) {
							// A send choice on a record with both coordinates zero goes through
							// perguntaCaptura with which as tipo (0 or 1).
							if(maps.getVlongitude() == 0 && maps.getVlatitude() == 0) {
								perguntaCaptura(which);
							} else {
								enviarVCNet(false, exibir.getCoordenada_nula() == 1);
								clicou = false;
								enviou = true;
								retAlteraRel = true;
							}
						} else if(which == 1) {
							if(maps.getVlongitude() == 0 && maps.getVlatitude() == 0) {
								perguntaCaptura(which);
							} else {
								enviarVCNet(true, exibir.getCoordenada_nula() == 1);
							}
						} else {
							// The third choice stores the record as pending, copies it to the
							// automatic backup and closes the screen without sending.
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
				AlertDialog.Builder adb = new AlertDialog.Builder(act);

				adb.setTitle(R.string.coordenada_nao_enviada_sem_internet);
				
				// Offline: OK saves the record as pending and refreshes the count on the button,
				// and the screen stays open. Dismissing the dialog another way saves nothing.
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
						int contAux = banco.getQtdePendentes(codigo_aula, identificador);
						banco.close();
						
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
		
		// The caption is the configured label with the count in parentheses, matching the other
		// places that update this button.
		btnEnviarPendentes.setText(exibir.getBotao_enviar_pendentes() + " (" + contAux + ")");
	}
	
	/**
	 * Refuses only when both coordinates are zero and null coordinates are not allowed, so
	 * latitude 0 with longitude -46.6 is still sent. sair is true for the send-and-leave choices,
	 * and maps.enviaPonto receives it.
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
	 * True when the record holds data: an identifier outside mode 2, a photo, or both coordinates
	 * non-zero. In mode 2 the generated identifier is ignored. So with an identifier, no photo and
	 * latitude 0, mode 2 gives false while other modes give true.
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
	 * Asks the database whether the row at cal's time is pending. A time of 0 or less returns true
	 * without a lookup.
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
	 * True when the map defines no parameters, or when parameters were typed for cal's time. False
	 * when parameters exist but none were typed, or when cal is not positive.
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
	
	/**
	 * Database check on whether the row at maps' time was saved as pending.
	 */
	private boolean verificaGravadoPendente() {
		VClassDB banco = new VClassDB(act);
		boolean resultado = banco.verificaGravadoPendente(maps.getData());
		banco.close();
		return resultado;
	}
	
	/**
	 * Back goes through fecharCancelando instead of finishing, so entered data can be kept as
	 * pending.
	 */
	@Override
	public void onBackPressed() {
		fecharCancelando();
	}
	
	/**
	 * False when the record was already saved as pending, or when the stored row equals the form
	 * field by field while its time is at most 0 and equal to maps' time. True in every other
	 * case.
	 */
	private boolean verificaPerguntaGravaPendente() {
		VClassDB banco = new VClassDB(act);
		Geolocalizacao geo = banco.getGeolocalizacao(maps.getData());
		banco.close();
		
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
	

	/**
	 * Anything entered makes it ask whether to keep the record as pending: a parameter row, a
	 * coordinate string other than "0.0", an identifier or a photo. Yes rewrites the row with
	 * pendente 1 and finishes. No deletes the row, its parameters and list parameters and
	 * finishes. With nothing entered the same deletion runs silently. Mode 2 always carries a
	 * generated identifier, so it asks.
	 */
	private void fecharCancelando() {
		VClassDB db = new VClassDB(act);
		if ( db.getParametrosGeolocalizacao(maps.getData()).size() > 0 || !maps.getLatitude().equals("0.0") || !maps.getLongitude().equals("0.0") || !maps.getIdentificador_usuario().isEmpty() || !maps.getFoto().isEmpty() ) {
			db.close();
			UtilClass.exibeDialogOk(
					R.string.aviso, 
					act.getString(R.string.deseja_salvar_pendente), 
					R.string.sim, 
					R.string.nao, 
					act,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							maps.setPendente(1);
							VClassDB db = new VClassDB(act);
							db.apagaGeolocalizacao(maps.getData());
							// The row is keyed by maps' time, while the backup copy below uses
							// cal's time and the foto field.
							db.gravaGeolocalizacao(new Geolocalizacao(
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
								uuid
							));			
							db.close();
							
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FrmEnviaMapaCompleto.this.act);
							boolean backupAutomatico = prefs.getBoolean("backup_automatico", false);
							if ( backupAutomatico ) {
								String arquivoBackupSelecionado = prefs.getString("backup_selecionado", "");
								if ( !arquivoBackupSelecionado.equals("") ) {
									Geolocalizacao mapasEnviar = new Geolocalizacao();
									mapasEnviar.setData(cal.getTimeInMillis());
									mapasEnviar.setCodigo_aula(codigo_aula);
									mapasEnviar.setCodigo_aula_vcnet(codigo_aula_vcnet);
									mapasEnviar.setIdentificador_usuario(identificador_usuario);
									mapasEnviar.setIdentificador(identificador);
									mapasEnviar.setLatitude(String.valueOf(maps.getVlatitude()));
									mapasEnviar.setLongitude(String.valueOf(maps.getVlongitude()));
									mapasEnviar.setObservacoes("");
									mapasEnviar.setFoto(foto);
									mapasEnviar.setPendente(maps.getPendente());
									mapasEnviar.setOrigem(maps.getOrigem());
									mapasEnviar.setId(maps.getId());
									mapasEnviar.setUuid(uuid);
									BancoBackup backup = new BancoBackup(FrmEnviaMapaCompleto.this.act);
									backup.backupAutomatico(mapasEnviar, null, arquivoBackupSelecionado, 0L, FrmEnviaMapaCompleto.this.act, null);
									backup.close();
								}
							}
							act.finish();
						}
					}, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							VClassDB db = new VClassDB(act);
							db.apagaGeolocalizacao(maps.getData());
							db.apagaParametrosGeolocalizacao(maps.getData());
							db.apagaParametrosGeolocalizacaoLista(maps.getData());
							db.close();
							act.finish();											
						}
					}
			);
		}
		else {
			db.apagaGeolocalizacao(maps.getData());
			db.apagaParametrosGeolocalizacao(maps.getData());
			db.apagaParametrosGeolocalizacaoLista(maps.getData());
			db.close();
			act.finish();
		}
	}
	
	/**
	 * Acts on an item picked in the locations list. Option 0 starts a new record at the current
	 * time with the item's identifier, photo and coordinates. Option 1 edits the item itself,
	 * keeping its time, pendente, origin and id. Option 2 asks to delete it.
	 */
	private void carregarOpcoesPontos ( final Vector<Geolocalizacao> pendentes, final int choice ) {
		String[] opcoes = new String[3];
		opcoes[0] = act.getResources().getString(R.string.novo_mesmo_id);
		opcoes[1] = act.getResources().getString(R.string.altera);
		opcoes[2] = act.getResources().getString(R.string.apagar);
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(R.string.selecione);
		builder.setItems(opcoes, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
				if ( which == 0 || which == 1 ) {
					
					// The uuid is re-read from UtilClass, so edited rows are saved with this
					// device's identifier.
					uuid = UtilClass.getUuid(act);
					
					identificador_usuario = pendentes.elementAt(choice).getIdentificador_usuario();
					if ( identificador_usuario.equals("") ) ivIdentificadorUsuario.setImageResource(R.drawable.nao_feito);
					else ivIdentificadorUsuario.setImageResource(R.drawable.feito);
					
					foto = pendentes.elementAt(choice).getFoto();
					if ( foto.equals("") ) ivFoto.setImageResource(R.drawable.nao_feito);
					else ivFoto.setImageResource(R.drawable.feito);
					
					double latitude = 0;
					double longitude = 0;
					// If either value does not parse, latitude is set to 0 while longitude keeps
					// what was parsed. The zero latitude then selects the not-captured layout.
					try {
						latitude = Double.parseDouble(pendentes.elementAt(choice).getLatitude());
						longitude = Double.parseDouble(pendentes.elementAt(choice).getLongitude());
					} catch ( Exception e ) {
						latitude = 0;
					}
					txtLatitude.setText("Lat " + trunca(String.valueOf(latitude)));
					txtLongitude.setText("Lng " + trunca(String.valueOf(longitude)));
					
					LinearLayout.LayoutParams lpImg;
					LinearLayout.LayoutParams lpLay;
					// A zero in either coordinate shows the capture image at full width and
					// collapses its row's width to 0. Otherwise the image collapses and the row
					// takes the full width at 70 × xdpi.
					if ( latitude == 0 || longitude == 0 ) {
						lpImg = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT
								);
						lpLay = new LinearLayout.LayoutParams(
								0,
								(int) (((Projeto) act.getApplication()).xdpi * 70)
								);
					}
					else {
						lpImg = new LinearLayout.LayoutParams(
								0,
								LinearLayout.LayoutParams.WRAP_CONTENT
								);
						lpLay = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								(int) (((Projeto) act.getApplication()).xdpi * 70)
								);
					}
					
					lpLay.gravity = Gravity.CENTER_VERTICAL;
					ivCaptura.setLayoutParams(lpImg);
					layCaptura.setLayoutParams(lpLay);
					
					// A fresh Maps is filled from the item. origin and pendente start at 0, and
					// for an edit they are overwritten with the stored values below.
					maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, marcador);
					maps.setUuid(uuid);
					maps.setLatLng(latitude, longitude);
					maps.setOrigem(0);
					maps.setPendente(0);
					maps.setIdentificador_usuario(identificador_usuario);
					maps.setFoto(foto);
					maps.addLatitudeLongitude(latitude, longitude);
					maps.setIdentificador_usuario(pendentes.elementAt(choice).getIdentificador_usuario());
					
					try {
						Date horario;
						if ( which == 0 ) {
							// Only the copy option re-enables the pending button, and it stamps
							// the record with the current time.
							btnEnviarPendentes.setEnabled(true);
							horario = new Date();
						}
						else {
							horario = new Date(pendentes.elementAt(choice).getData());
							
							maps.setPendente(pendentes.elementAt(choice).getPendente());
							maps.setOrigem(pendentes.elementAt(choice).getOrigem());
							maps.setId(pendentes.elementAt(choice).getId());
						}
						
						// cal follows the chosen time, so later saves and the parameters check
						// target this record.
						maps.setData(horario.getTime());
						cal.setTimeInMillis(horario.getTime());
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
						txtData.setText(sdf.format(horario));
						VClassDB db = new VClassDB(act);						
						if ( verificaParametros() ) {
							ivParametros.setImageResource(R.drawable.feito);
						}
						else {
							ivParametros.setImageResource(R.drawable.nao_feito);
						}
						db.close();
					}
					catch ( Exception e ) {
						
					}
					
					maps.setFoto(foto);
    				
				}
				else if ( which == 2 ) {
					// Deletion is keyed by the item's stored time.
					perguntaApaga(pendentes.elementAt(choice).getData());
				}
		    }
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * On confirmation, deletes the photo, parameters and row stored for data. It mirrors the
	 * deletion into the automatic backup by passing the time with a null record, then refreshes
	 * the count and the database check through exibePendentes.
	 */
	private void perguntaApaga ( final long data ) {
		String[] opcoes = new String[2];
		opcoes[0] = act.getResources().getString(R.string.apaga);
		opcoes[1] = act.getResources().getString(R.string.cancela);
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(R.string.apaga_geolocalizacao);
		builder.setItems(opcoes, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
				if ( which == 0 ) {
					VClassDB db = new VClassDB(act);
					db.apagaFotoGeolocalizacao(data);
					db.apagaParametrosGeolocalizacao(data);
					db.apagaGeolocalizacao(data);
					db.close();


					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FrmEnviaMapaCompleto.this.act);
					boolean backupAutomatico = prefs.getBoolean("backup_automatico", false);
					if ( backupAutomatico ) {
						String arquivoBackupSelecionado = prefs.getString("backup_selecionado", "");
						if ( !arquivoBackupSelecionado.equals("") ) {
							BancoBackup backup = new BancoBackup(FrmEnviaMapaCompleto.this.act);
							backup.backupAutomatico(null, null, arquivoBackupSelecionado, data, FrmEnviaMapaCompleto.this.act, null);
							backup.close();
						}
					}

					exibePendentes();
				}
				
		    }
		});
		AlertDialog dlg = builder.create();
		dlg.show();		
	}

	/**
	 * Free-text address prompt for the locate button. clicou is cleared because no capture runs
	 * while the user types, and the field is prefilled with the address saved for cal's time.
	 */
	private void janelaEndereco () {
		
		clicou = false;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
		builder.setTitle(R.string.digite_endereco);
		final EditText etEnd = new EditText(act);
		etEnd.setBackgroundColor(Color.rgb(230,230,230));
		VClassDB db = new VClassDB(act);
		String endereco = db.getEndereco(cal.getTimeInMillis());
		db.close();
		etEnd.setText(endereco);
		builder.setView(etEnd);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String endereco = etEnd.getText().toString().trim();
				// Blank text only shows a toast. The dialog closes anyway, since this is a
				// standard positive button.
				if ( endereco.equals("") ) {
					Toast.makeText(act, R.string.endereco_invalido, Toast.LENGTH_LONG).show();
				}
				else {
					UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
					List<Address> end = maps.listaEnderecos(endereco);
					UtilClass.finalizarProgress(act);
					// Calls the two-argument mostrarEnderecos, which plots without touching
					// tipoEnvia. The result therefore follows whatever send mode was last set.
					mostrarEnderecos(end, etEnd);
				}
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * Same address list as the three-argument version. Here the extra item reopens janelaEndereco,
	 * and a chosen address is plotted with origin 2 while tipoEnvia is left as it is.
	 */
	public void mostrarEnderecos ( final List<Address> end, final EditText etEnd ) {

		try {
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etEnd.getWindowToken(), 0);
		} catch ( Exception e ) {
			
		}
		
		if ( end != null && end.size() > 0 ) {
			String[] opcoes = new String[end.size()+1];
			for ( int i = 0 ; i < end.size() ; i++ ) {
				opcoes[i] = end.get(i).getAddressLine(0);
				if ( end.get(i).getAddressLine(1) != null ) opcoes[i] += ", " + end.get(i).getAddressLine(1);
				if ( end.get(i).getAddressLine(2) != null ) opcoes[i] += ", " + end.get(i).getAddressLine(2);
				if ( end.get(i).getAddressLine(3) != null ) opcoes[i] += ", " + end.get(i).getAddressLine(3);
			}
			opcoes[end.size()] = act.getResources().getString(R.string.digitar_outro_end);
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setTitle(R.string.selecione);
			builder.setItems(opcoes, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
					// The extra last item sits at index end.size(), e.g. 3 when three addresses
					// were found.
					if ( which == end.size() ) {
						janelaEndereco();
					}
					else {
						LinearLayout.LayoutParams lpImg;
						LinearLayout.LayoutParams lpLay;					
						lpImg = new LinearLayout.LayoutParams(
								0,
								LinearLayout.LayoutParams.WRAP_CONTENT
								);
						lpLay = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								(int) (((Projeto) act.getApplication()).xdpi * 70)
								);
						lpLay.gravity = Gravity.CENTER_VERTICAL;
						ivCaptura.setLayoutParams(lpImg);
						layCaptura.setLayoutParams(lpLay);
						
						// clicou blocks the other buttons until onActivityResult handles the
						// plotted location.
						clicou = true;
						
						UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
						
						maps.setData(cal.getTimeInMillis());
						maps.setIdentificador_usuario(identificador_usuario);
						maps.setFoto(foto);
						maps.setObservacoes("");
						maps.setGrava(false);
						
						txtLatitude.setText("Lat " + trunca(String.valueOf(end.get(which).getLatitude())));
						txtLongitude.setText("Lng " + trunca(String.valueOf(end.get(which).getLongitude())));
						
						maps.setOrigem(2);
						maps.addLatitudeLongitude(end.get(which).getLatitude(), end.get(which).getLongitude());
						maps.plotarMapaGPS(false, "");
						
					}
			    }
			});
			AlertDialog dlg = builder.create();
			dlg.show();
		}
		else {
			Toast.makeText(act, R.string.endereco_invalido, Toast.LENGTH_LONG).show();
			clicou = false;
		}

	}


  /**
   * Entry point for a typed identifier. With chave_primaria or atualizar_identificador set, the
   * server is queried. Otherwise the local fixed-data file is searched: a match loads its
   * parameters through carregaFixo, no match asks whether to accept the text anyway, and with no
   * file the text is accepted at once.
   */
  public void recebeIdentificadorUsuario(final String id_digitado, final Dialog dialog){
    if (exibir.getChave_primaria()==1 || exibir.getAtualizar_identificador()==1) {
      recebeIdentificadorUsuarioCoordenadaTask(id_digitado, dialog, 1);
    }else{
      File file = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + codigo_aula_vcnet + ".db");
      if (file.exists()) {
        // The fixed-data file is read per server map code and identifier. getFixo returns null
        // when the typed identifier has no row.
        BancoFixo banco = new BancoFixo(file.getAbsolutePath(), codigo_aula_vcnet, identificador);
        ParametrosFixos fixo = banco.getFixo(id_digitado);
        if (fixo != null) {
          Vector<ParametrosFixosGeo> parametrosFixosGeo = banco.getVetFixosGeo(fixo.getId_fixo());
          Vector<ParametrosFixosGeoLista> parametrosFixosGeoLista = banco.getVetFixosGeoLista(fixo.getId_fixo());
          carregaFixo(fixo, parametrosFixosGeo, parametrosFixosGeoLista);
          VClassDB db = new VClassDB(act);
          // exibirBotoes reruns after loading, so habilita_apos_digitar can unlock the sections
          // once the identifier exists.
          exibirBotoes(db);
          db.close();
          dialog.dismiss();
        } else {
          UtilClass.exibeDialogOk(R.string.aviso, btnIdentificadorUsuario.getText().toString() + " " + act.getString(R.string.nao_existe_fixo), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
              // Accepting sets the text column to wrap_content and collapses the status icon to
              // zero width. The identifier goes into the field, maps and the row at maps' time,
              // and exibirBotoes reruns to unlock dependent sections.
              LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT);
              LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(
                      0,
                      ViewGroup.LayoutParams.WRAP_CONTENT);
              txtIdentificadorUsuario.setLayoutParams(paramsTxt);
              ivIdentificadorUsuario.setLayoutParams(paramsIv);
              identificador_usuario = id_digitado;
              maps.setIdentificador_usuario(identificador_usuario);
              txtIdentificadorUsuario.setText(identificador_usuario);
              VClassDB db = new VClassDB(act);
              db.atualizarIdentificadorUsuario(maps.getData(), identificador_usuario);
              exibirBotoes(db);
              db.close();
              txtIdentificadorUsuario.invalidate();
              dialog.dismiss();
            }
          }, null);
        }
      } else {
        // sem banco local: aceita o identificador digitado
        LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        txtIdentificadorUsuario.setLayoutParams(paramsTxt);
        ivIdentificadorUsuario.setLayoutParams(paramsIv);
        identificador_usuario = id_digitado;
        maps.setIdentificador_usuario(id_digitado);
        txtIdentificadorUsuario.setText(identificador_usuario);
        VClassDB db = new VClassDB(act);
        db.atualizarIdentificadorUsuario(maps.getData(), identificador_usuario);
        exibirBotoes(db);
        db.close();
        txtIdentificadorUsuario.invalidate();
        dialog.dismiss();
      }
    }
  }

  /**
   * Downloads the server's zip for point coord0 into tmp/pontos.zip and passes it to
   * recebeIdentificadorUsuarioBaixarFileTask. Failures retry until attempt 3, then offer to accept
   * the typed identifier without server data.
   */
  private void recebeIdentificadorUsuarioBaixarCoordenadaTask(final long coord0, final String id_digitado, final Dialog dialog, final int nTentativa){
    UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
    try {
      String url1aux;
      url1aux = "";
      // The parameter starts with "&" because it is appended after the tipo=50 query already in
      // the URL.
      url1aux = url1aux + "&" + "idCoord0=" + coord0;
      final Projeto app = (Projeto) act.getApplication();

      // A slash is inserted only when the configured base URL lacks a trailing one.
      String urlDownload = app.projAtu.projProp.url_vcnet_geo.endsWith("/")? app.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=50": app.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=50";
      urlDownload = urlDownload + url1aux;
      final File file = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/pontos.zip");
      // Any previous zip is removed and an empty file created for the download to fill.
      file.delete(); file.createNewFile();
      UtilClass.download(urlDownload, file, 60000L, act, new DownloadProgressListener() {
        @Override
        public void onProgress(long bytesDownload, long bytesTotal) {
        }
      }, new DownloadListener() {
        @Override
        public void onDownloadComplete() {
          UtilClass.finalizarProgress(act);
          // The file's existence decides between importing it and offering to accept the
          // identifier without data.
          if (file.exists()) {
            recebeIdentificadorUsuarioBaixarFileTask(file, id_digitado, dialog);
          } else {
            UtilClass.exibeDialogOk(R.string.aviso, btnIdentificadorUsuario.getText().toString() + " " + act.getString(R.string.nao_existe_fixo_online), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialogInterface, int which) {
                LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                txtIdentificadorUsuario.setLayoutParams(paramsTxt);
                ivIdentificadorUsuario.setLayoutParams(paramsIv);
                identificador_usuario = id_digitado;
                maps.setIdentificador_usuario(identificador_usuario);
                txtIdentificadorUsuario.setText(identificador_usuario);
                VClassDB db = new VClassDB(act);
                db.atualizarIdentificadorUsuario(maps.getData(), identificador_usuario);
                exibirBotoes(db);
                db.close();
                txtIdentificadorUsuario.invalidate();
                dialog.dismiss();
              }
            }, null);
          }
        }

        @Override
        public void onError(ANError anError) {
          anError.printStackTrace();
          UtilClass.finalizarProgress(act);
          // até 3 tentativas antes de avisar o usuário
          if (nTentativa < 3){
            recebeIdentificadorUsuarioBaixarCoordenadaTask(coord0, id_digitado, dialog, nTentativa + 1);
          }else {
            UtilClass.exibeDialogOk(R.string.aviso, btnIdentificadorUsuario.getText().toString() + " " + act.getString(R.string.nao_existe_fixo_online), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialogInterface, int which) {
                LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                txtIdentificadorUsuario.setLayoutParams(paramsTxt);
                ivIdentificadorUsuario.setLayoutParams(paramsIv);
                identificador_usuario = id_digitado;
                maps.setIdentificador_usuario(identificador_usuario);
                txtIdentificadorUsuario.setText(identificador_usuario);
                VClassDB db = new VClassDB(act);
                db.atualizarIdentificadorUsuario(maps.getData(), identificador_usuario);
                exibirBotoes(db);
                db.close();
                txtIdentificadorUsuario.invalidate();
                dialog.dismiss();
              }
            }, null);
          }
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
      UtilClass.finalizarProgress(act);
      if (nTentativa < 3){
        recebeIdentificadorUsuarioBaixarCoordenadaTask(coord0, id_digitado, dialog, nTentativa + 1);
      }else {
        UtilClass.exibeDialogOk(R.string.aviso, btnIdentificadorUsuario.getText().toString() + " " + act.getString(R.string.nao_existe_fixo_online), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialogInterface, int which) {
            LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            txtIdentificadorUsuario.setLayoutParams(paramsTxt);
            ivIdentificadorUsuario.setLayoutParams(paramsIv);
            identificador_usuario = id_digitado;
            maps.setIdentificador_usuario(identificador_usuario);
            txtIdentificadorUsuario.setText(identificador_usuario);
            VClassDB db = new VClassDB(act);
            db.atualizarIdentificadorUsuario(maps.getData(), identificador_usuario);
            exibirBotoes(db);
            db.close();
            txtIdentificadorUsuario.invalidate();
            dialog.dismiss();
          }
        }, null);
      }
    }
  }

	/**
	 * True only when nome, resolved against pasta with "..", "." and symbolic links removed by
	 * getCanonicalFile, lies strictly inside pasta. With pasta /x/geo, nome sub/a.jpg passes,
	 * while ../a.jpg resolves to /x/a.jpg and fails the /x/geo/ prefix test.
	 */
	private static boolean dentroDaPasta(String pasta, String nome) throws IOException {
		File base = new File(pasta).getCanonicalFile();
		File destino = new File(base, nome).getCanonicalFile();
		// The separator appended to the base path stops a sibling such as /x/geo2 from passing the
		// prefix test for /x/geo.
		return destino.getPath().startsWith(base.getPath() + File.separator);
	}

	/**
	 * Imports the downloaded zip. Photo entries are extracted into the geolocation folder,
	 * pontos.db is extracted and read to rebuild each point with its parameters and list
	 * parameters, and the result replaces the local rows before the first point is shown. Any
	 * exception closes what is open and offers to accept the identifier without data.
	 */
	private void recebeIdentificadorUsuarioBaixarFileTask(File file, final String id_digitado, final Dialog dialog) {
		int i;

		VClassDB db = new VClassDB(act);
		ZipEntry zen ;
		FileInputStream fileInputStream = null;
		ZipInputStream zipInputStream = null;
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		Cursor cursorParametros = null;
		Cursor cursorSequencias = null;
		Cursor cursorLista = null;
		String pastaGeo = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/";
		File arquivoPontosTmpdb = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/pontos.db");

		try {
			// The local parameter index decides which parameters each imported point gets. Names
			// absent from the file are filled with empty values typed from the index.
			Vector<ParametrosIndice> parametros_indice = db.getParametrosIndice(codigo_aula, identificador);

			Vector<ParametrosGeolocalizacao> parametros_geolocalizacao = new Vector<ParametrosGeolocalizacao>();
			Vector<ParametrosGeolocalizacaoLista> parametros_geolocalizacao_lista = new Vector<ParametrosGeolocalizacaoLista>();
			Vector<Geolocalizacao> geolocalizacoes = new Vector<Geolocalizacao>();

			fileInputStream = new FileInputStream(file);
			zipInputStream = new ZipInputStream(fileInputStream);
			zen = zipInputStream.getNextEntry();
			while (zen != null) {

				// Entries other than pontos.db are extracted only when dentroDaPasta confirms the
				// name stays inside the geolocation folder. Other names are skipped silently.
				if (!zen.getName().equals("pontos.db")) {
					if (dentroDaPasta(pastaGeo, zen.getName())) {
						UtilClass.copiarArquivo(zipInputStream, zen, Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/");
					}
				} else {
					UtilClass.copiarArquivo(zipInputStream, zen, Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/");

					// pontos.db goes to tmp and is opened read-only. It is read while the zip
					// stream is still open, before the next entry.
					sqLiteDatabase = SQLiteDatabase.openDatabase(arquivoPontosTmpdb.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);

					cursor = sqLiteDatabase.rawQuery("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, " +
									"identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid " +
									"from geolocalizacao",
							null);

					while (cursor.moveToNext()) {
						// The server-side id links a point to its parameter rows in the temporary
						// database. The imported point itself is stored with id 0.
						long idPontoTmp = cursor.getLong(cursor.getColumnIndex("id"));

						//PREENCHE PONTOS DA GEOLOCALIZACAO
						Geolocalizacao geolocalizacao = new Geolocalizacao();
						geolocalizacao.setId(0);
						geolocalizacao.setData(cursor.getLong(cursor.getColumnIndex("data")));
						geolocalizacao.setCodigo_aula(codigo_aula);
						geolocalizacao.setCodigo_aula_vcnet(cursor.getString(cursor.getColumnIndex("codigo_aula_vcnet")));
						// Imported rows take the typed identifier, this map's local code and
						// identifier, pendente 1, origin 0 and this device's uuid. Only time,
						// server code, coordinates, observation and photo come from the file.
						geolocalizacao.setIdentificador_usuario(id_digitado);
						geolocalizacao.setIdentificador(identificador);
						geolocalizacao.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
						geolocalizacao.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
						geolocalizacao.setObservacoes(cursor.getString(cursor.getColumnIndex("observacoes")));
						// Photo names become absolute paths in the geolocation folder, while a
						// blank name stays empty. Files missing after extraction are blanked
						// further down.
						if (!cursor.getString(cursor.getColumnIndex("foto")).trim().isEmpty()) {
							geolocalizacao.setFoto(pastaGeo + cursor.getString(cursor.getColumnIndex("foto")));
						} else {
							geolocalizacao.setFoto("");
						}
						geolocalizacao.setPendente(1);
						geolocalizacao.setOrigem(0);
						geolocalizacao.setUuid(uuid);
						geolocalizacoes.add(geolocalizacao);

						//PREENCHE PARAMETROS DA GEOLOCALIZACAO
						for (i = 0; i < parametros_indice.size(); i++) {
							cursorParametros = sqLiteDatabase.rawQuery(
									"select data, codigo_aula, identificador_usuario, identificador, nome, valor, tipo, invalido, id " +
											"from parametros_geolocalizacao where id = ? and nome = ?",
									new String[]{String.valueOf(idPontoTmp), parametros_indice.elementAt(i).getNome()});
							boolean inseriu = false;
							while (cursorParametros.moveToNext()) {
								ParametrosGeolocalizacao parametrosGeolocalizacao = new ParametrosGeolocalizacao();
								parametrosGeolocalizacao.setData(cursorParametros.getLong(cursorParametros.getColumnIndex("data")));
								parametrosGeolocalizacao.setCodigo_aula(codigo_aula);
								parametrosGeolocalizacao.setIdentificador_usuario(id_digitado);
								parametrosGeolocalizacao.setIdentificador(identificador);
								parametrosGeolocalizacao.setNome(cursorParametros.getString(cursorParametros.getColumnIndex("nome")));
								// Values of type 8 are file names and get the geolocation folder
								// prefix, like the point's photo. Blank values stay empty.
								if (cursorParametros.getInt(cursorParametros.getColumnIndex("tipo")) == 8) {

									if (!cursorParametros.getString(cursorParametros.getColumnIndex("valor")).trim().isEmpty()) {
										parametrosGeolocalizacao.setValor(pastaGeo + cursorParametros.getString(cursorParametros.getColumnIndex("valor")));
									} else {
										parametrosGeolocalizacao.setValor("");
									}
								} else {
									parametrosGeolocalizacao.setValor(cursorParametros.getString(cursorParametros.getColumnIndex("valor")));
								}
								parametrosGeolocalizacao.setTipo(cursorParametros.getInt(cursorParametros.getColumnIndex("tipo")));
								parametros_geolocalizacao.add(parametrosGeolocalizacao);
								inseriu = true;

								//PREENCHE PARAMETROS DA GEOLOCALIZACAO LISTA
								Vector<Integer> sequencias = new Vector<Integer>();
								cursorSequencias = sqLiteDatabase.rawQuery(
										"select sequencia from parametros_geolocalizacao_lista " +
												"where id = ? and nome_indice = ? group by sequencia order by sequencia",
										new String[]{String.valueOf(idPontoTmp), parametros_indice.elementAt(i).getNome()});
								while (cursorSequencias.moveToNext()) {
									sequencias.add(cursorSequencias.getInt(cursorSequencias.getColumnIndex("sequencia")));
								}
								cursorSequencias.close();

								Vector<ParametrosIndiceLista> parametros_indice_lista = db.getParametrosIndiceLista(codigo_aula, identificador, parametros_indice.elementAt(i).getNome());
								// Each sequence is checked against every list field of the local
								// index. A field without a row is added with an empty value, so
								// each sequence ends up with the full set of fields.
								for (int t = 0; t < sequencias.size(); t++) {
									for (int y = 0; y < parametros_indice_lista.size(); y++) {
										cursorLista = sqLiteDatabase.rawQuery(
												"select id, data, codigo_aula, identificador, nome_indice, nome, sequencia, valor, tipo " +
														"from parametros_geolocalizacao_lista where id = ? and nome_indice = ? and nome = ? and sequencia = ?",
												new String[]{String.valueOf(idPontoTmp), parametros_indice_lista.elementAt(y).getNome_indice(),
														parametros_indice_lista.elementAt(y).getNome(), String.valueOf(sequencias.elementAt(t))});

										boolean inseriu_lista = false;
										while (cursorLista.moveToNext()) {
											ParametrosGeolocalizacaoLista parametrosGeolocalizacaoLista = new ParametrosGeolocalizacaoLista();
											parametrosGeolocalizacaoLista.setData(cursorLista.getLong(cursorLista.getColumnIndex("data")));
											parametrosGeolocalizacaoLista.setCodigo_aula(codigo_aula);
											parametrosGeolocalizacaoLista.setIdentificador(identificador);
											parametrosGeolocalizacaoLista.setNome_indice(cursorLista.getString(cursorLista.getColumnIndex("nome_indice")));
											parametrosGeolocalizacaoLista.setNome(cursorLista.getString(cursorLista.getColumnIndex("nome")));
											parametrosGeolocalizacaoLista.setSequencia(cursorLista.getInt(cursorLista.getColumnIndex("sequencia")));
											if (cursorLista.getInt(cursorLista.getColumnIndex("tipo")) == 8) {
												if (!cursorLista.getString(cursorLista.getColumnIndex("valor")).trim().isEmpty()) {
													parametrosGeolocalizacaoLista.setValor(pastaGeo + cursorLista.getString(cursorLista.getColumnIndex("valor")));
												} else {
													parametrosGeolocalizacaoLista.setValor("");
												}
											} else {
												parametrosGeolocalizacaoLista.setValor(cursorLista.getString(cursorLista.getColumnIndex("valor")));
											}
											parametrosGeolocalizacaoLista.setTipo(cursorLista.getInt(cursorLista.getColumnIndex("tipo")));
											parametros_geolocalizacao_lista.add(parametrosGeolocalizacaoLista);
											inseriu_lista = true;
										}
										cursorLista.close();

										if (!inseriu_lista) {
											ParametrosGeolocalizacaoLista parametrosGeolocalizacaoLista = new ParametrosGeolocalizacaoLista();
											parametrosGeolocalizacaoLista.setData(geolocalizacao.getData());
											parametrosGeolocalizacaoLista.setCodigo_aula(codigo_aula);
											parametrosGeolocalizacaoLista.setIdentificador(identificador);
											parametrosGeolocalizacaoLista.setNome_indice(parametros_indice_lista.elementAt(y).getNome_indice());
											parametrosGeolocalizacaoLista.setNome(parametros_indice_lista.elementAt(y).getNome());
											parametrosGeolocalizacaoLista.setSequencia(sequencias.elementAt(t));
											parametrosGeolocalizacaoLista.setValor("");
											parametrosGeolocalizacaoLista.setTipo(parametros_indice_lista.elementAt(y).getTipo());
											parametros_geolocalizacao_lista.add(parametrosGeolocalizacaoLista);
										}
									}
								}
							}
							cursorParametros.close();
							// A parameter with no row in the file still gets an empty entry,
							// keeping one entry per index item for every point.
							if (!inseriu) {
								ParametrosGeolocalizacao parametrosGeolocalizacao = new ParametrosGeolocalizacao();
								parametrosGeolocalizacao.setData(geolocalizacao.getData());
								parametrosGeolocalizacao.setCodigo_aula(codigo_aula);
								parametrosGeolocalizacao.setIdentificador_usuario(id_digitado);
								parametrosGeolocalizacao.setIdentificador(identificador);
								parametrosGeolocalizacao.setNome(parametros_indice.elementAt(i).getNome());
								parametrosGeolocalizacao.setValor("");
								parametrosGeolocalizacao.setTipo(parametros_indice.elementAt(i).getTipo());
								parametros_geolocalizacao.add(parametrosGeolocalizacao);
							}
						}
					}
					cursor.close();
					sqLiteDatabase.close();
				}
				zen = zipInputStream.getNextEntry();
			}

			// Streams are closed and both temporary files deleted before any local write. The
			// extracted photos stay in the geolocation folder.
			zipInputStream.close();
			fileInputStream.close();
			arquivoPontosTmpdb.delete();
			file.delete();

			//APAGA OS DADOS EXISTENTES DE CADA PONTO E GRAVA O PONTO RECEBIDO
			for (i = 0; i < geolocalizacoes.size(); i++) {
				if (!geolocalizacoes.elementAt(i).getFoto().isEmpty()) {
					if (!new File(geolocalizacoes.elementAt(i).getFoto()).exists()) {
						geolocalizacoes.elementAt(i).setFoto("");
					}
				}
				long data = geolocalizacoes.elementAt(i).getData();
				// This local identificador shadows the field inside the loop body.
				String identificador = geolocalizacoes.elementAt(i).getIdentificador();

				//ParametrosGeolocalizacaoLista
				db.apagaParametrosGeolocalizacaoLista(data, identificador);
				//ParametrosGeolocalizacao
				db.apagaParametrosGeolocalizacao(geolocalizacoes.elementAt(i).getData(), geolocalizacoes.elementAt(i).getIdentificador());
				//Geolocalizacoes
				db.apagaGeolocalizacao(geolocalizacoes.elementAt(i).getData());
				db.gravaGeolocalizacao(geolocalizacoes.elementAt(i));
			}

			// Photo values whose file was not in the zip are blanked, so no stored parameter
			// points to a missing file.
			for (i = 0; i < parametros_geolocalizacao_lista.size(); i++) {
				if (parametros_geolocalizacao_lista.elementAt(i).getTipo() == 8) {
					if (!parametros_geolocalizacao_lista.elementAt(i).getValor().isEmpty()) {
						if (!new File(parametros_geolocalizacao_lista.elementAt(i).getValor()).exists()) {
							parametros_geolocalizacao_lista.elementAt(i).setValor("");
						}
					}
				}
			}
			db.gravaParametrosGeolocalizacaoLista(parametros_geolocalizacao_lista);

			for (i = 0; i < parametros_geolocalizacao.size(); i++) {
				if (parametros_geolocalizacao.elementAt(i).getTipo() == 8) {
					if (!parametros_geolocalizacao.elementAt(i).getValor().isEmpty()) {
						if (!new File(parametros_geolocalizacao.elementAt(i).getValor()).exists()) {
							parametros_geolocalizacao.elementAt(i).setValor("");
						}
					}
				}
			}
			db.gravaParametrosGeolocalizacao(parametros_geolocalizacao);

			identificador_usuario = id_digitado;
			maps.setIdentificador_usuario(identificador_usuario);
			txtIdentificadorUsuario.setText(identificador_usuario);

			//EXIBE O PRIMEIRO PONTO DO ZIP
			db.apagaTudoCaptura(maps.getData());
			Geolocalizacao pontos = geolocalizacoes.elementAt(0);
			maps = new Maps(act, pontos.getCodigo_aula(), pontos.getCodigo_aula_vcnet(), pontos.getIdentificador(), marcador);
			maps.setId(pontos.getId());
			maps.setData(pontos.getData());
			// cal moves to the imported point's time, so later saves and the parameters check
			// target its rows.
			cal.setTimeInMillis(pontos.getData());
			maps.setIdentificador_usuario(pontos.getIdentificador_usuario());
			identificador_usuario = pontos.getIdentificador_usuario();
			// An unparseable coordinate is logged and leaves maps with no coordinates from the
			// import.
			try {
				// Seta as coordenadas
				maps.addLatitudeLongitude(Double.parseDouble(pontos.getLatitude()), Double.parseDouble(pontos.getLongitude()));
			} catch (Exception x) {
				x.printStackTrace();
			}

			maps.setFoto(pontos.getFoto());
			foto = pontos.getFoto();
			maps.setPendente(pontos.getPendente());
			maps.setOrigem(pontos.getOrigem());
			maps.setUuid(pontos.getUuid());

			txtIdentificadorUsuario.setText(identificador_usuario);

			if (verificaParametros()) {
				ivParametros.setImageResource(R.drawable.feito);
			} else {
				ivParametros.setImageResource(R.drawable.nao_feito);
			}

			if (!identificador_usuario.trim().equals("")) {
				ivIdentificadorUsuario.setImageResource(R.drawable.feito);
			} else {
				ivIdentificadorUsuario.setImageResource(R.drawable.nao_feito);
			}

			// A photo path whose file is missing is cleared in the field and in maps, and the icon
			// is reset.
			if (!foto.trim().equals("")) {
				File file1 = new File(foto);
				if (file1.exists()) {
					ivFoto.setImageResource(R.drawable.feito);
				} else {
					foto = "";
					maps.setFoto(foto);
					ivFoto.setImageResource(R.drawable.nao_feito);
				}
			}

			// With a latitude, the capture layout, progress and labels are updated as after a live
			// capture. The labels are read back from maps after maps.reset().
			if (maps.getVlatitude() != 0.0) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (70 * ((Projeto) act.getApplication()).xdpi));
				layoutParams1.gravity = Gravity.CENTER_VERTICAL;
				ivCaptura.setLayoutParams(layoutParams);
				layCaptura.setLayoutParams(layoutParams1);
				clicou = false;
				UtilClass.finalizarProgress(act);
				maps.reset();
				txtLatitude.setText("Lat " + trunca(maps.getLatitude()));
				txtLongitude.setText("Lng " + trunca(maps.getLongitude()));
				enviou = false;
			}
			contarPendentes();
			// exibirBotoes still uses the open db, which is closed after the try/catch on both
			// paths.
			exibirBotoes(db);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			// Each resource is closed only if it was opened before the failure, so partial imports
			// leave no open cursor, database or stream.
			if (cursorLista != null) cursorLista.close();
			if (cursorSequencias != null) cursorSequencias.close();
			if (cursorParametros != null) cursorParametros.close();
			if (cursor != null) cursor.close();
			if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) sqLiteDatabase.close();
			try {
				if (zipInputStream != null) zipInputStream.close();
				if (fileInputStream != null) fileInputStream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			UtilClass.exibeDialogOk(R.string.aviso, btnIdentificadorUsuario.getText().toString() + " " + act.getString(R.string.nao_existe_fixo_online), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface di, int which) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
					txtIdentificadorUsuario.setLayoutParams(layoutParams);
					ivIdentificadorUsuario.setLayoutParams(layoutParams1);

					identificador_usuario = id_digitado;
					maps.setIdentificador_usuario(identificador_usuario);
					txtIdentificadorUsuario.setText(identificador_usuario);
					VClassDB db = new VClassDB(act);
					db.atualizarIdentificadorUsuario(maps.getData(), identificador_usuario);
					exibirBotoes(db);
					db.close();
					txtIdentificadorUsuario.invalidate();
					dialog.dismiss();
				}
			}, null);
		}
		db.close();
	}

	/**
	 * Asks the server's multiple-query servlet for the id of a point of this map whose identifier
	 * equals the typed text. A hit downloads that point. A miss either reports an error
	 * (atualizar_identificador 1) or offers to accept the text. Failures retry until attempt 3,
	 * then offer to start again from attempt 1.
	 */
	private void recebeIdentificadorUsuarioCoordenadaTask(final String id_digitado, final Dialog dialog, final int nTentativa){

		// exibe o progress
		UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));

		// envia dados
		try{

			// cria sql (aspas do valor digitado são escapadas)
			JSONArray sql = new JSONArray();
			// Single quotes in the typed text are doubled, so d'agua becomes d''agua and stays one
			// SQL string literal. limit 1 returns at most one id.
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
								// The download starts at attempt 1, and the identification dialog
								// is dismissed right away, before the zip arrives.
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

												LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(LinearLayout.LayoutParams.WRAP_CONTENT));
												LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(0,(LinearLayout.LayoutParams.WRAP_CONTENT));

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

							// A non-ok status logs the server's message and counts as a failed
							// attempt.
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
					// A false result from backupAutomatico ends the loop, because i is set to the
					// size, so later records are not attempted.
					if (!dbb.backupAutomatico(vetGeolocalizacao.elementAt(i), vetParametros, selecionado, 0, act, intent)){
						i = vetGeolocalizacao.size();
					}

				}
				db.close();
				dbb.close();

			}

		}else if (requestCode == ABRE_RELATORIO && resultCode == RESULT_OK){

			try{

				Bundle retorno = intent.getExtras();
				// From the report, a "vcnet" extra marks a server record. Its local parameters are
				// replaced, the row is rewritten with pendente 0, and its parameters and photos
				// are downloaded. Otherwise the local record is loaded for editing and its
				// parameters screen opened.
				if (retorno.getBoolean("vcnet")){

					retAlteraRel = false;
					VClassDB db = new VClassDB(act);
					db.apagaGeolocalizacaoParametros(retorno.getLong("data"), codigo_aula, identificador);
					foto = retorno.getString("foto");
					Vector<ParametrosGeolocalizacaoLista> vetFotos = new Vector<ParametrosGeolocalizacaoLista>();
					if (!foto.trim().equals("")){
						// The photo name from the report becomes a path in the geolocation folder
						// and is queued as the first photo to download. Its database index is the
						// point id.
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
					// BaixarParametrosTask starts at attempt 1 and finally shows the record
					// through carregarCoordenadaTela.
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

				// Any other result is first offered to the barcode scanner integration.
				// parseActivityResult returns null for results that are not a scan, and those are
				// passed to super.
				IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
				if (scanResult == null){
					super.onActivityResult(requestCode, resultCode, intent);
					// Returning from the location settings screen asks how to leave the GPS
					// capture.
					if (requestCode == Maps.CONFIGURA_LOCALIZACAO){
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
									// For one host the device UUID string's bytes are read as a
									// positive BigInteger and printed as at least 64 zero-padded
									// hex digits. A trailing slash is removed before "?uuid=" is
									// appended.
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

			// The camera result is handled whatever the resultCode. The path is kept only when the
			// capture file exists, so a cancelled capture clears foto.
			if (requestCode == Apresentacao.PICK_FROM_CAMERA){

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
							Bitmap original;
							try {
								original = BitmapFactory.decodeStream(is);
							} finally {
								is.close();
							}

							// crio o auxiliar
							OutputStream os = new FileOutputStream(aux);
							try {
								original.compress(Bitmap.CompressFormat.JPEG, exibir.getPorcentagem_compressao(), os);
							} finally {
								os.close();
							}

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
				// The photo path, or empty after a cancelled capture, is written to the row at
				// maps' time.
				db.atualizarFoto(maps.getData(), foto);
				db.close();

			}else if (requestCode == 999 && resultCode == RESULT_OK){

				// Parameters done (request 999, RESULT_OK): the icon is set, and the record is
				// saved as pending with pendente 1 and backed up. The count and the button layout
				// are then refreshed, since typed parameters can unlock sections.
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

				// The pending screen (request 107) may return a "data" extra. A valid time loads
				// that record and opens its parameters. Without one, the current record is
				// reloaded without the parameters screen. The count is refreshed first.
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

			}else if (requestCode == RETORNA_PONTO && resultCode == RESULT_OK){

				Bundle retorno = intent.getExtras();

				// The point chosen on the map becomes the record's coordinates. The layout and
				// labels are then updated as after a live capture.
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
				if (requestCode == Maps.CONFIGURA_LOCALIZACAO){
					Toast.makeText(act, R.string.refaca_operacao, Toast.LENGTH_LONG).show();
					if (maps.getPossuiNET()){
						maps.getCidadeEstado();
					}
				}

				enviou = false;
				// The send mode remembered by perguntaCaptura or mostrarEnderecos runs now that a
				// location exists.
				if (tipoEnvia == 0){
					enviarVCNet(false, exibir.getCoordenada_nula() == 1);
					clicou = false;
					enviou = true;
					retAlteraRel = true;
				}else if (tipoEnvia == 1){
					enviarVCNet(true, exibir.getCoordenada_nula() == 1);
				}

			}else{

				// Any other return, such as from plotting, counts only when maps now has a
				// non-zero coordinate. tipoEnvia then sends and stays, sends and leaves, or just
				// stores the coordinates in the row.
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
					if (requestCode == Maps.CONFIGURA_LOCALIZACAO){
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
	
	/*****************************************
	 * Carrega a coordenada gravada na tela  *
	 *****************************************/
	private void carregarCoordenadaTela(long data, boolean completo, boolean abreParametros){
		
		final VClassDB vClassDB = new VClassDB(act);
		Geolocalizacao geolocalizacao;
		
		geolocalizacao = vClassDB.getGeolocalizacao(data, codigo_aula, identificador);
		vClassDB.close();
		
		if(geolocalizacao!=null){
			if (completo) {
				cal.setTimeInMillis(data);
				
				uuid = UtilClass.getUuid(act);
				
				identificador_usuario = geolocalizacao.getIdentificador_usuario();
				
				// Status icons follow the loaded values: an empty identifier or photo shows not
				// done.
				if(identificador_usuario.equals("")){
					ivIdentificadorUsuario.setImageResource(R.drawable.nao_feito);
				}else{
					ivIdentificadorUsuario.setImageResource(R.drawable.feito);
				}
				
				foto = geolocalizacao.getFoto();
				
				if(foto.equals("")){
					ivFoto.setImageResource(R.drawable.nao_feito);
				}else{
					ivFoto.setImageResource(R.drawable.feito);
				}
				
				double latitude = 0;
				double longitude = 0;
				
				// If either coordinate does not parse, both fall back to 0, which selects the
				// not-captured layout.
				try {
					latitude  = Double.parseDouble(geolocalizacao.getLatitude());
					longitude = Double.parseDouble(geolocalizacao.getLongitude());
				}catch (Exception e) {
					latitude = 0;
					longitude = 0;
				}
				
				txtLatitude.setText("Lat "+ trunca(String.valueOf(latitude)));
				txtLongitude.setText("Lng "+ trunca(String.valueOf(longitude)));
				
				LinearLayout.LayoutParams lpImv;
				LinearLayout.LayoutParams lpLay;

				// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. A zero coordinate shows the capture
				// image and collapses the row width; otherwise the reverse, with the row 70 × xdpi
				// high.
				if(latitude == 0 || longitude == 0){
				
					lpImv = new LinearLayout.LayoutParams(-1, -2);
					lpLay = new LinearLayout.LayoutParams(0,   (int) (70 * ((Projeto)act.getApplication()).xdpi));
				
				}else{
				
					lpImv = new LinearLayout.LayoutParams(0, -2);
					lpLay = new LinearLayout.LayoutParams(-1,   (int) (70 * ((Projeto)act.getApplication()).xdpi));

				}
				
				lpLay.gravity = Gravity.CENTER_VERTICAL;
				
				ivCaptura.setLayoutParams(lpImv);
				layCaptura.setLayoutParams(lpLay);
				
				// origin and pendente start at 0 and are replaced by the stored values in the try
				// block below.
				maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, marcador);
				maps.setData(data);
				maps.setUuid(uuid);
				maps.setLatLng(latitude, longitude);
				maps.setOrigem(0);
				maps.setPendente(0);
				maps.setIdentificador_usuario(identificador_usuario);
				maps.setFoto(foto);
				maps.addLatitudeLongitude(latitude, longitude);
				
				maps.setIdentificador_usuario(geolocalizacao.getIdentificador_usuario());
				
				Date dt;
				
				// The stored time, pendente, origin and id override the defaults set above. An
				// exception here leaves those defaults and the previous time label.
				try{
					dt = new Date(geolocalizacao.getData());
					maps.setPendente(geolocalizacao.getPendente());
					maps.setOrigem(geolocalizacao.getOrigem());
					maps.setId(geolocalizacao.getId());
					maps.setData(dt.getTime());
					cal.setTimeInMillis(dt.getTime());
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
					txtData.setText(sdf.format(dt));
					final VClassDB vClassDB2 = new VClassDB(act);
					
					if (verificaParametros())
						ivParametros.setImageResource(R.drawable.feito);
					else
						ivParametros.setImageResource(R.drawable.nao_feito);
					
					vClassDB2.close();
					
				}catch (Exception e) {}
				
				maps.setFoto(foto);
			}else{
				
				uuid = UtilClass.getUuid(act);
				
				identificador_usuario = geolocalizacao.getIdentificador_usuario();
				
				if(identificador_usuario.equals("")){
					ivIdentificadorUsuario.setImageResource(R.drawable.nao_feito);
				}else{
					ivIdentificadorUsuario.setImageResource(R.drawable.feito);
				}
				
				foto = geolocalizacao.getFoto();
				
				if(foto.equals("")){
					ivFoto.setImageResource(R.drawable.nao_feito);
				}else{
					ivFoto.setImageResource(R.drawable.feito);
				}
				
				double latitude = 0;
				double longitude = 0;
				
				try {
					latitude  = Double.parseDouble(geolocalizacao.getLatitude());
					longitude = Double.parseDouble(geolocalizacao.getLongitude());
				}catch (Exception e) {
					latitude = 0;
					longitude = 0;
				}
				
				txtLatitude.setText("Lat "+ trunca(String.valueOf(latitude)));
				txtLongitude.setText("Lng "+ trunca(String.valueOf(longitude)));
				
				LinearLayout.LayoutParams lpImv;
				LinearLayout.LayoutParams lpLay;

				if(latitude == 0 || longitude == 0){
				
					lpImv = new LinearLayout.LayoutParams(-1, -2);
					lpLay = new LinearLayout.LayoutParams(0,   (int) (70 * ((Projeto)act.getApplication()).xdpi));
				
				}else{
				
					lpImv = new LinearLayout.LayoutParams(0, -2);
					lpLay = new LinearLayout.LayoutParams(-1,   (int) (70 * ((Projeto)act.getApplication()).xdpi));

				}
				
				lpLay.gravity = Gravity.CENTER_VERTICAL;
				
				ivCaptura.setLayoutParams(lpImv);
				layCaptura.setLayoutParams(lpLay);
				
				maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, marcador);
				maps.setUuid(uuid);
				maps.setLatLng(latitude, longitude);
				maps.setOrigem(0);
				maps.setPendente(0);
				maps.setIdentificador_usuario(identificador_usuario);
				maps.setFoto(foto);
				maps.addLatitudeLongitude(latitude, longitude);
				
				maps.setIdentificador_usuario(geolocalizacao.getIdentificador_usuario());
				
				Date dt;
				
				try{
					dt = new Date(geolocalizacao.getData());
					maps.setPendente(geolocalizacao.getPendente());
					maps.setOrigem(geolocalizacao.getOrigem());
					maps.setId(geolocalizacao.getId());
					maps.setData(dt.getTime());
					cal.setTimeInMillis(dt.getTime());
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
					txtData.setText(sdf.format(dt));
										
					if (verificaParametros())
						ivParametros.setImageResource(R.drawable.feito);
					else
						ivParametros.setImageResource(R.drawable.nao_feito);
					
				}catch (Exception e) {}
				
				maps.setFoto(foto);			
				
			}
			
			// Request 999 again, so finishing the parameters saves the loaded record as pending.
			if(abreParametros){
				Intent itPar = new Intent(act, FrmEnviaMapaParametros.class);
				
				Bundle bundle = new Bundle();
				bundle.putLong("data", cal.getTimeInMillis());
				bundle.putString("codigo_aula", codigo_aula);
				bundle.putString("identificador_usuario", identificador_usuario);
				bundle.putString("identificador", identificador);
				bundle.putStringArray("geo", new String[]{codigo_aula_vcnet,maps.getLatitude(),maps.getLongitude(),foto,String.valueOf(maps.getOrigem()),String.valueOf(maps.getId()),uuid});
				bundle.putSerializable("abreMapaSair", null);
				bundle.putBoolean("retUltimoEndereco", false);
				itPar.putExtras(bundle);
				act.startActivityForResult(itPar, 999);
			}
		}else{
			Toast.makeText(act, R.string.falha_carregar_registro, Toast.LENGTH_LONG).show();
		}
	}
	
	// Corta o numero ate cinco digitos depois do ponto decimal
	private String trunca(String numero){
		String novo = "";
		int cont = 0;
		// The loop stops once five digits follow the point. "-23.5505199" becomes "-23.55051", and
		// "12" stays "12" because no point is found.
		for (int i = 0; i < numero.length() && cont < 6; i++) {
			if (numero.charAt(i) == '.' || cont > 0){
				cont ++;
				
			}
			
			novo = novo + numero.charAt(i);
		}
			return novo;
	}


    // Downloads the photos one after another; the names of failed downloads are collected and reported after the last one.
    private void BaixarFotoTask(final Vector<Long> vetIndices, final Vector<ParametrosGeolocalizacaoLista> vetFotos, final int pos, final Vector<String> falhas) {
        // Progress shows position over total, so the third of five photos reads 3/5.
        UtilClass.iniciarProgress(act, act.getString(R.string.baixando_imagem)+": "+(pos+1)+"/"+vetFotos.size());
        try{
            // The local target path is the item's valor, and any old copy is deleted before
            // downloading.
            final File file = new File(vetFotos.elementAt(pos).getValor());
            file.delete();

            final Projeto application = (Projeto) act.getApplication();
            // The servlet (tipo=5) is asked for the file by its bare name and this map's server
            // code. The slash is added only when the base URL lacks one.
            final String url = (application.projAtu.projProp.url_vcnet_geo.endsWith("/") ? application.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=5&foto=" + UtilClass.nomeArquivo(vetFotos.elementAt(pos).getValor()) + "&codigo_aula_vcnet=" + codigo_aula_vcnet : application.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=5&foto=" + UtilClass.nomeArquivo(vetFotos.elementAt(pos).getValor()) + "&codigo_aula_vcnet=" + codigo_aula_vcnet);
            // There are two download paths. A listener-based one is used when the proxy lacks
            // HTTPS. Otherwise an OkHttp Callback is used, and this code writes the response body
            // to the file itself.
            if(!UtilClass.proxyPossuiHttps(this.act)){
                UtilClass.download(url, file, 60000L, act, new DownloadProgressListener() {
                    @Override
                    public void onProgress(long downloadedBytes, long totalBytes) {
                        // The percentage uses long integer division before conversion, so 512 of
                        // 2048 bytes gives 25, shown as 25.00.
                        double percentual = (downloadedBytes * 100) / totalBytes;
                        UtilClass.setMessageProgress(act, act.getString(R.string.baixando_imagem)+": "+(pos+1)+ "/" + vetFotos.size() + "\n" + String.format("%.2f", percentual) + "%");
                    }
                }, new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        UtilClass.finalizarProgress(act);
                        try{
                            // Success moves to the next index. After the last one, any collected
                            // failures are reported.
                            if (pos + 1 < vetFotos.size()) {
                                BaixarFotoTask(vetIndices, vetFotos, pos + 1, falhas);
                            } else if(falhas.size() > 0) {
                                String mensagem = act.getString(R.string.problema_baixar_imagem)+":\n";
                                VClassDB db = new VClassDB(act);
                                // For each failed name, the first photo with that name is located
                                // and its database reference cleared. An index above -1 clears the
                                // point's photo. Otherwise a parameter or list-parameter value is
                                // cleared, depending on whether nome_indice is empty.
                                for(int cont_falhas = 0; cont_falhas < falhas.size(); cont_falhas++){
                                    if(cont_falhas + 1 == falhas.size()) mensagem += falhas.elementAt(cont_falhas);
                                    else mensagem += falhas.elementAt(cont_falhas)+"\n";
                                    int pos_falha = -1;
                                    for(int cont_fotos = 0; cont_fotos < vetFotos.size(); cont_fotos++){
                                        if(UtilClass.nomeArquivo(vetFotos.elementAt(cont_fotos).getValor()).equals(falhas.elementAt(cont_falhas))){
                                            pos_falha = cont_fotos;
                                            // Setting the counter to the size stops at the first
                                            // matching photo.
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
                        }catch(Exception e){
                            e.printStackTrace();
                            // An exception while advancing records the current photo as failed and
                            // continues with the next one.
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
                        error.printStackTrace();
                        UtilClass.finalizarProgress(act);
                        // The failing photo is added to falhas only when another photo follows. At
                        // the last index the report lists the names gathered so far.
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
                        UtilClass.finalizarProgress(act);
                        try{
                            if(response.isSuccessful()){
                                FileOutputStream fileOutput = new FileOutputStream(file);
                                // The whole body is read into memory and written to the target
                                // file.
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
                                // A non-success status closes the response and counts as a failed
                                // download.
                                response.close();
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
            // A setup failure, such as building the URL, is handled like a download failure.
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
	
	/**
	 * Replaces the current capture with a fixed record. It deletes captured data at maps' time,
	 * sets identifier and coordinates, and writes the row as pending. It then writes parameters
	 * and list parameters ordered like the local index, filling absent ones with empty values.
	 */
	public void carregaFixo(final ParametrosFixos fixos, Vector<ParametrosFixosGeo> fixosGeo, Vector<ParametrosFixosGeoLista> fixosGeoLista) {

		int tipo, indice_lista;
		
		VClassDB db = new VClassDB(act);
		
		db.apagaTudoCaptura(maps.getData());
		
		maps.setIdentificador_usuario(fixos.getIdentificador_usuario());
		identificador_usuario = fixos.getIdentificador_usuario();
		txtIdentificadorUsuario.setText(identificador_usuario);
		
		maps.setPendente(1);
		identificador_usuario = fixos.getIdentificador_usuario();
		
		try {
			// Unparseable coordinates are logged and leave maps' previous ones.
			maps.setLatLng(Double.parseDouble(fixos.getLatitude()), Double.parseDouble(fixos.getLongitude()));
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// The row is keyed by cal's time with pendente 1, the current photo and maps' origin and
		// id.
		db.gravaGeolocalizacao(new Geolocalizacao(cal.getTimeInMillis(), codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, String.valueOf(maps.getVlatitude()), String.valueOf(maps.getVlongitude()), "", foto, maps.getPendente(), maps.getOrigem(), maps.getId(), uuid));
		
		Vector<ParametrosGeolocalizacao> geolocalizacoes = new Vector<ParametrosGeolocalizacao>();
		Vector<ParametrosIndice> parametrosIndice = db.getParametrosIndice(codigo_aula, identificador);
		// Parameters missing from the local index are dropped, because tipo stays -1. A non-empty
		// valor_enviar adds a sibling parameter named nome + "_a_enviar" with the same type.
		for(int i=0;i<fixosGeo.size();i++) {
			
			tipo = -1;
			for(int j=0;j<parametrosIndice.size();j++) {
				if (parametrosIndice.elementAt(j).getNome().equals(fixosGeo.elementAt(i).getNome())) {
					tipo = parametrosIndice.elementAt(j).getTipo();
					j = parametrosIndice.size();
				}
			}
			
			if (tipo > -1) {
				
				ParametrosGeolocalizacao geolocalizacao = new ParametrosGeolocalizacao();
				geolocalizacao.setData(cal.getTimeInMillis());
				geolocalizacao.setCodigo_aula(codigo_aula);
				geolocalizacao.setIdentificador_usuario(identificador_usuario);
				geolocalizacao.setIdentificador(identificador);
				geolocalizacao.setNome(fixosGeo.elementAt(i).getNome());
				geolocalizacao.setValor(fixosGeo.elementAt(i).getValor());
				geolocalizacao.setTipo(tipo);
				geolocalizacoes.add(geolocalizacao);
				
				if (!fixosGeo.elementAt(i).getValor_enviar().isEmpty()) {
					
					ParametrosGeolocalizacao geolocalizacao_enviar = new ParametrosGeolocalizacao();
					geolocalizacao_enviar.setData(cal.getTimeInMillis());
					geolocalizacao_enviar.setCodigo_aula(codigo_aula);
					geolocalizacao_enviar.setIdentificador_usuario(identificador_usuario);
					geolocalizacao_enviar.setIdentificador(identificador);
					geolocalizacao_enviar.setNome(fixosGeo.elementAt(i).getNome()+"_a_enviar");
					geolocalizacao_enviar.setValor(fixosGeo.elementAt(i).getValor_enviar());
					geolocalizacao_enviar.setTipo(tipo);
					geolocalizacoes.add(geolocalizacao_enviar);
					
				}
				
			}
			
		}
		
		// Only when there are fewer entries than index items are the missing ones added and the
		// list reordered. With index A, B, C and fixed data only for C, the list becomes C, A, B,
		// and the swaps then give A, B, C.
		if (geolocalizacoes.size() < parametrosIndice.size()) { //-> Faltou alguma do layers em branco
		
			for(int i=0;i<parametrosIndice.size();i++) {
			
				tipo = 0;
				for(int j=0;j<geolocalizacoes.size();j++) {
					if (parametrosIndice.elementAt(i).getNome().equals(geolocalizacoes.elementAt(j).getNome())) {
						j = geolocalizacoes.size();
						tipo = 1;
					}
				}
				
				if (tipo == 0) {
					
					ParametrosGeolocalizacao geolocalizacao = new ParametrosGeolocalizacao();
					geolocalizacao.setData(cal.getTimeInMillis());
					geolocalizacao.setCodigo_aula(codigo_aula);
					geolocalizacao.setIdentificador_usuario(identificador_usuario);
					geolocalizacao.setIdentificador(identificador);
					geolocalizacao.setNome(parametrosIndice.elementAt(i).getNome());
					geolocalizacao.setValor("");
					geolocalizacao.setTipo(parametrosIndice.elementAt(i).getTipo());
					geolocalizacoes.add(geolocalizacao);
					
				}
				
			}
			
			for(int i=0;i<parametrosIndice.size();i++) {
				for(int j=0;j<geolocalizacoes.size();j++) {
					if (parametrosIndice.elementAt(i).getNome().equals(geolocalizacoes.elementAt(j).getNome())) {
						
						if (i != j) {
							// The element at j is cloned before both slots are overwritten, so the
							// swap keeps both entries.
							ParametrosGeolocalizacao geolocalizacao = geolocalizacoes.elementAt(j).clone();
							geolocalizacoes.setElementAt(geolocalizacoes.elementAt(i), j);
							geolocalizacoes.setElementAt(geolocalizacao, i);
						}
						
						j = geolocalizacoes.size();
					}
				}
			}
			
			
			
		}
		
		db.gravaParametrosGeolocalizacao(cal.getTimeInMillis(), codigo_aula, identificador, geolocalizacoes);
		
		Vector<Vector<ParametrosGeolocalizacaoLista>> geolocalizacoesListaMulti = new Vector<Vector<ParametrosGeolocalizacaoLista>>();
		Vector<ParametrosIndiceLista> parametrosIndiceLista = null;
		indice_lista = -1;
		for(int i=0;i<fixosGeoLista.size();i++) {
			
			// The index list is reloaded only when nome_indice differs from the last one loaded,
			// so consecutive items of one layer reuse it.
			if (parametrosIndiceLista == null || parametrosIndiceLista.size() == 0 || !parametrosIndiceLista.elementAt(0).getNome_indice().equals(fixosGeoLista.elementAt(i).getNome_indice())) {
				parametrosIndiceLista = db.getParametrosIndiceLista(codigo_aula, identificador, fixosGeoLista.elementAt(i).getNome_indice());
			}
			
			tipo = -1;
			for(int j=0;j<parametrosIndiceLista.size();j++) {
				if (parametrosIndiceLista.elementAt(j).getNome_indice().equals(fixosGeoLista.elementAt(i).getNome_indice()) && parametrosIndiceLista.elementAt(j).getNome().equals(fixosGeoLista.elementAt(i).getNome())) {
					tipo = parametrosIndiceLista.elementAt(j).getTipo();
					j = parametrosIndiceLista.size();
				}
			}
			
			if (tipo > -1) {
				
				ParametrosGeolocalizacaoLista geolocalizacaoLista = new ParametrosGeolocalizacaoLista();
				geolocalizacaoLista.setData(cal.getTimeInMillis());
				geolocalizacaoLista.setCodigo_aula(codigo_aula);
				geolocalizacaoLista.setIdentificador(identificador);
				geolocalizacaoLista.setNome_indice(fixosGeoLista.elementAt(i).getNome_indice());
				geolocalizacaoLista.setNome(fixosGeoLista.elementAt(i).getNome());
				geolocalizacaoLista.setSequencia(1);
				geolocalizacaoLista.setValor(fixosGeoLista.elementAt(i).getValor());
				geolocalizacaoLista.setTipo(tipo);
				
				indice_lista = -1;
				// Items are grouped by nome_indice. Each group's sequence is its position plus 1,
				// so the first layer seen gets sequence 1 and the second gets 2.
				for(int j=0;j<geolocalizacoesListaMulti.size();j++) {
					if (geolocalizacoesListaMulti.elementAt(j).size() > 0 && geolocalizacoesListaMulti.elementAt(j).elementAt(0).getNome_indice().equals(geolocalizacaoLista.getNome_indice())) {
						indice_lista = j;
						j = geolocalizacoesListaMulti.size();
					}
				}
				
				if (indice_lista == -1) { //-> Não achou nenhuma lista com o mesmo layer
					indice_lista = geolocalizacoesListaMulti.size();
					Vector<ParametrosGeolocalizacaoLista> geolocalizacaoListas = new Vector<ParametrosGeolocalizacaoLista>();
					geolocalizacaoLista.setSequencia(indice_lista+1);
					geolocalizacaoListas.add(geolocalizacaoLista);
					geolocalizacoesListaMulti.add(geolocalizacaoListas);
				}else { //-> Achou uma lista com este mesmo layer
					Vector<ParametrosGeolocalizacaoLista> geolocalizacaoListas = geolocalizacoesListaMulti.elementAt(indice_lista);
					geolocalizacaoLista.setSequencia(indice_lista+1);
					geolocalizacaoListas.add(geolocalizacaoLista);
					geolocalizacoesListaMulti.setElementAt(geolocalizacaoListas, indice_lista);
				}
				
				// A non-empty valor_enviar adds a "_a_enviar" sibling to the same group and
				// sequence.
				if (!fixosGeoLista.elementAt(i).getValor_enviar().isEmpty()) {
					
					ParametrosGeolocalizacaoLista geolocalizacaoLista_enviar = new ParametrosGeolocalizacaoLista();
					geolocalizacaoLista_enviar.setData(cal.getTimeInMillis());
					geolocalizacaoLista_enviar.setCodigo_aula(codigo_aula);
					geolocalizacaoLista_enviar.setIdentificador(identificador);
					geolocalizacaoLista_enviar.setNome_indice(fixosGeoLista.elementAt(i).getNome_indice());
					geolocalizacaoLista_enviar.setNome(fixosGeoLista.elementAt(i).getNome()+"_a_enviar");
					geolocalizacaoLista_enviar.setSequencia(indice_lista+1);
					geolocalizacaoLista_enviar.setValor(fixosGeoLista.elementAt(i).getValor_enviar());
					geolocalizacaoLista_enviar.setTipo(tipo);
					
					Vector<ParametrosGeolocalizacaoLista> geolocalizacaoListas = geolocalizacoesListaMulti.elementAt(indice_lista);
					geolocalizacaoListas.add(geolocalizacaoLista_enviar);
					geolocalizacoesListaMulti.setElementAt(geolocalizacaoListas, indice_lista);
					
				}
				
			}
			
		}
		
		// Each group is completed with empty entries for missing index fields, then reordered like
		// the index, the same way as the plain parameters above.
		for(int i=0;i<geolocalizacoesListaMulti.size();i++) {
			
			if (geolocalizacoesListaMulti.elementAt(i).size() > 0) {
				
				parametrosIndiceLista = db.getParametrosIndiceLista(codigo_aula, identificador, geolocalizacoesListaMulti.elementAt(i).elementAt(0).getNome_indice());
				
				for(int j=0;j<parametrosIndiceLista.size();j++) {
					
					tipo = 0;
					for(int k=0;k<geolocalizacoesListaMulti.elementAt(i).size();k++) {
						if (parametrosIndiceLista.elementAt(j).getNome().equals(geolocalizacoesListaMulti.elementAt(i).elementAt(k).getNome())) {
							k = geolocalizacoesListaMulti.elementAt(i).size();
							tipo = 1;
						}
					}
					
					if (tipo == 0) {
						
						ParametrosGeolocalizacaoLista geolocalizacaoLista = new ParametrosGeolocalizacaoLista();
						geolocalizacaoLista.setData(cal.getTimeInMillis());
						geolocalizacaoLista.setCodigo_aula(codigo_aula);
						geolocalizacaoLista.setIdentificador(identificador);
						geolocalizacaoLista.setNome_indice(parametrosIndiceLista.elementAt(j).getNome_indice());
						geolocalizacaoLista.setNome(parametrosIndiceLista.elementAt(j).getNome());
						geolocalizacaoLista.setSequencia(i+1);
						geolocalizacaoLista.setValor("");
						geolocalizacaoLista.setTipo(parametrosIndiceLista.elementAt(j).getTipo());
						geolocalizacoesListaMulti.elementAt(i).add(geolocalizacaoLista);
						
					}
					
				}
				
				for(int j=0;j<parametrosIndiceLista.size();j++) {
					for(int k=0;k<geolocalizacoesListaMulti.elementAt(i).size();k++) {
						if (parametrosIndiceLista.elementAt(j).getNome().equals(geolocalizacoesListaMulti.elementAt(i).elementAt(k).getNome())) {
							
							if (j != k) {
								ParametrosGeolocalizacaoLista geolocalizacaoListas = geolocalizacoesListaMulti.elementAt(i).elementAt(k).clone();
								geolocalizacoesListaMulti.elementAt(i).setElementAt(geolocalizacoesListaMulti.elementAt(i).elementAt(j), k);
								geolocalizacoesListaMulti.elementAt(i).setElementAt(geolocalizacaoListas, j);
							}
							
							k = geolocalizacoesListaMulti.elementAt(i).size();
							
						}
					}
				}
				
			}
			
		}
		
		// All groups are written at once. exibirBotoes uses the still-open db before it closes.
		db.gravaParametrosGeolocalizacaoListaMultiplos(geolocalizacoesListaMulti);
		exibirBotoes(db);
		db.close();
		
		if (verificaParametros()) {
			ivParametros.setImageResource(R.drawable.feito);
		}else {
			ivParametros.setImageResource(R.drawable.nao_feito);
		}
		
		if (!identificador_usuario.trim().equals("")) {
			ivIdentificadorUsuario.setImageResource(R.drawable.feito);
		}else {
			ivIdentificadorUsuario.setImageResource(R.drawable.nao_feito);
		}
		
		if (!foto.trim().equals("")) {
			if (new File(foto).exists()) {
				ivFoto.setImageResource(R.drawable.feito);
			}else {
				foto = "";
				maps.setFoto("");
				ivFoto.setImageResource(R.drawable.nao_feito);
			}
		}
		
		// With a latitude, the capture layout and labels are updated as after a live capture, and
		// enviou is cleared.
		if (maps.getVlatitude() != 0) {
			LinearLayout.LayoutParams param;
			param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(70 * ((Projeto)act.getApplication()).xdpi));
			param1.gravity = Gravity.CENTER_VERTICAL;
			ivCaptura.setLayoutParams(param);
			layCaptura.setLayoutParams(param1);	
			clicou = false;
			UtilClass.finalizarProgress(act);
			maps.reset();
			txtLatitude.setText("Lat "+trunca(maps.getLatitude()));
			txtLongitude.setText("Lng "+trunca(maps.getLongitude()));
			enviou = false;
		}
		
		contarPendentes();
	}
	
	/**
	 * Downloads this map's fixed-data database to tmp/geolocalizacao/<code>.db. Failures retry
	 * until attempt 3, then delete the file and warn.
	 */
	private void BaixarParametrosFixos(final int nTentativa) {
		
		UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));

		final File file = new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/tmp/geolocalizacao/"+codigo_aula_vcnet+".db");
		
		try {
			
			
			String url_vcnet_geo = ((Projeto) act.getApplication()).projAtu.projProp.url_vcnet_geo;
			
			if (!url_vcnet_geo.endsWith("/")) {
				url_vcnet_geo+="/";
			}
			
			// The database is served from the project's geolocalizacao folder, named after the
			// server code, e.g. code 12 gives arquivos/arqproj/geolocalizacao/12/12.db.
			String url = url_vcnet_geo+"arquivos/arqproj/geolocalizacao/"+codigo_aula_vcnet+"/"+codigo_aula_vcnet+".db";
			
			// An existing file is deleted first, so an existence check after the download reflects
			// the new download.
			if(file.exists()) {
				file.delete();
			}
			
			if (!UtilClass.proxyPossuiHttps(act)) {
			
				UtilClass.download(url, file, 60000L, act, new DownloadProgressListener() {
				
					@Override
					public void onProgress(long bytesProcessed, long totalBytes) {
					}
				}, new DownloadListener() {
				
					@Override
					public void onError(ANError erro) {
					
						
						erro.printStackTrace();
						UtilClass.finalizarProgress(act);
			        	
						if (nTentativa < 3) {
			        		BaixarParametrosFixos(nTentativa+1);
			        	}else {
			        		file.delete();
			        		UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act);
			        	}
			        	
					}
				
					@Override
					public void onDownloadComplete() {
						
						UtilClass.finalizarProgress(act);
						
						try {
							
							// Success is judged only by the file existing after the download.
							if (file != null && file.exists()) {
								UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_baixado_sucesso, R.string.ok, act);
							}else {
								file.delete();
								UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act);
							}
							
						}catch (Exception e) {
							
							e.printStackTrace();
							
							if (nTentativa < 3) {
								BaixarParametrosFixos(nTentativa+1);
							}else {
								file.delete();
								UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act);
							}
							
						}
						
					}
				});
			}else {
				UtilClass.download(url, file, 60000L, act, new Callback() {
					
					@Override
					public void onResponse(Call call, final Response response) throws IOException {
						response.close();
						
						UtilClass.finalizarProgress(act);
						
						try {
							
							if (file != null && file.exists()) {
								
								UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_baixado_sucesso, R.string.ok, act);
							}else {
								file.delete();
								UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act);
							}
							
						}catch (Exception e) {
							
							e.printStackTrace();
							
							if (nTentativa < 3) {
								BaixarParametrosFixos(nTentativa+1);
							}else {
								file.delete();
								UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act);
							}
						}
						
					}
					
					@Override
					public void onFailure(Call call, IOException erro) {

						erro.printStackTrace();
						UtilClass.finalizarProgress(act);
						
						if (nTentativa < 3) {
			        		BaixarParametrosFixos(nTentativa+1);
			        	}else {
			        		file.delete();
			        		UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act);
			        	}
						
					}
				});
			}

		}catch (Exception e) {
			
			e.printStackTrace();
			UtilClass.finalizarProgress(act);
			
			if (nTentativa < 3) {
        		BaixarParametrosFixos(nTentativa+1);
        	}else {
        		file.delete();
        		UtilClass.exibeDialogOk(R.string.aviso, R.string.fixos_nao_baixado, R.string.ok, act);
        	}
		}
		
	}

    /**
     * Lets the identification dialog register its text field, so a non-link barcode scan can be
     * written into it.
     */
    public void setEt(EditText et) {
        this.et = et;
    }

    /**
     * Turns a server-supplied photo name into a path in the geolocation folder. It throws
     * IOException when the canonical path leaves that folder, as for "../x.jpg". The returned path
     * is the plain folder string plus the name, not the canonical one.
     */
    private static String caminhoFotoGeolocalizacao(String nome) throws IOException {
        String pasta = Environment.getExternalStorageDirectory() + "/"
                + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/";
        File base = new File(pasta);
        String dirBase = base.getCanonicalPath() + File.separator;
        if (!new File(base, nome).getCanonicalPath().startsWith(dirBase)) {
            throw new IOException("Nome de arquivo inválido: " + nome);
        }
        return pasta + nome;
    }

    /**
     * Fetches the parameters of server point id (tipo=41) and turns them into local rows for time
     * data. Type-8 photos are queued for BaixarFotoTask, everything is stored, and the record is
     * loaded with its parameters screen. vetFotos may already hold the point's own photo.
     */
    private void BaixarParametrosTask(final long id, final long data, final Vector<ParametrosGeolocalizacaoLista> vetFotos,
            final int nTentativa) {
        UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
        try {
            Projeto pro = (Projeto) act.getApplication();
            String url;
            if (pro.projAtu.projProp.url_vcnet_geo.endsWith("/"))
                url = pro.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=41&id=" + String.valueOf(id);
            else
                url = pro.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=41&id=" + String.valueOf(id);
            UtilClass.conectaHttp(url, new JSONObject(), null, act, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject resposta) {
                    // qtdeFotos records how many photos were passed in, so a retry after a parsing
                    // exception passes only those and not the ones appended during parsing.
                    int qtdeFotos = vetFotos.size();
                    UtilClass.finalizarProgress(act);
                    try {
                        Vector<ParametrosGeolocalizacao> vetParametros = new Vector<>();
                        Vector<ParametrosGeolocalizacaoLista> vetLista = new Vector<>();
                        String mensagem;
                        // A body containing {"erro" is an error, and one containing {"vazio" means
                        // no parameters. Both show a message and, after OK, still load the record.
                        if (resposta.toString().contains("{\"erro")) {
                            mensagem = act.getResources().getString(R.string.erro_geo);
                        } else {
                            Vector<Long> vetIndices = new Vector<>();
                            // vetIndices runs parallel to vetFotos. The point's own photo gets the
                            // id, and parameter photos get -1. BaixarFotoTask uses this to choose
                            // which table to clear on a failed download.
                            if (vetFotos.size() > 0) {
                                vetIndices.add(Long.valueOf(id));
                            }
                            if (!resposta.toString().contains("{\"vazio")) {
                                JSONArray arrParametros = resposta.getJSONArray("parametros");
                                for (int i = 0; i < arrParametros.length(); i++) {
                                    JSONObject obj = new JSONObject(arrParametros.getJSONObject(i).toString());
                                    ParametrosGeolocalizacao param = new ParametrosGeolocalizacao();
                                    param.setData(obj.getLong("data"));
                                    param.setCodigo_aula(codigo_aula);
                                    param.setIdentificador_usuario(obj.getString("identificador_usuario"));
                                    param.setIdentificador(obj.getString("identificador"));
                                    param.setNome(obj.getString("nome"));
                                    param.setTipo(obj.getInt("tipo"));
                                    // The literal "<vazio>" stands for an empty value.
                                    if (obj.getString("valor").equals("<vazio>")) {
                                        param.setValor("");
                                    } else if (obj.getInt("tipo") == 8) {
                                        // foto: guarda o caminho local e agenda o download
                                        String caminho = caminhoFotoGeolocalizacao(obj.getString("valor"));
                                        param.setValor(caminho);
                                        vetFotos.add(new ParametrosGeolocalizacaoLista(param.getData(),
                                                param.getCodigo_aula(), param.getIdentificador(), "",
                                                param.getNome(), 0, caminho, 0));
                                        vetIndices.add(Long.valueOf(-1L));
                                    } else {
                                        param.setValor(obj.getString("valor"));
                                    }
                                    vetParametros.add(param);
                                }
                                VClassDB db = new VClassDB(act);
                                // reordena os parâmetros conforme a ordem dos índices
                                Vector<ParametrosIndice> vetI = db.getParametrosIndice(codigo_aula, identificador);
                                for (int i = 0; i < vetI.size(); i++) {
                                    for (int j = 0; j < vetParametros.size(); j++) {
                                        if (vetParametros.elementAt(j).getNome().equals(vetI.elementAt(i).getNome())) {
                                            if (i != j) {
                                                ParametrosGeolocalizacao aux = vetParametros.elementAt(i).clone();
                                                vetParametros.setElementAt(vetParametros.elementAt(j), i);
                                                vetParametros.setElementAt(aux, j);
                                            }
                                            j = vetParametros.size();
                                        }
                                    }
                                }
                                JSONArray arrLista = resposta.getJSONArray("parametros_lista");
                                Vector<ParametrosIndiceLista> vetIL = null;
                                // vetLista is pre-sized with nulls, one slot per received item, so
                                // items can be placed by position.
                                for (int i = 0; i < arrLista.length(); i++) {
                                    vetLista.add(null);
                                }
                                for (int i = 0; i < arrLista.length(); i++) {
                                    JSONObject obj = new JSONObject(arrLista.getJSONObject(i).toString());
                                    ParametrosGeolocalizacaoLista lista = new ParametrosGeolocalizacaoLista();
                                    lista.setData(obj.getLong("data"));
                                    lista.setCodigo_aula(codigo_aula);
                                    lista.setIdentificador(obj.getString("identificador"));
                                    lista.setNome_indice(obj.getString("nome_indice"));
                                    lista.setNome(obj.getString("nome"));
                                    lista.setSequencia(obj.getInt("sequencia"));
                                    lista.setTipo(obj.getInt("tipo"));
                                    if (obj.getString("valor").equals("<vazio>")) {
                                        lista.setValor("");
                                    } else if (obj.getInt("tipo") == 8) {
                                        lista.setValor(caminhoFotoGeolocalizacao(obj.getString("valor")));
                                        vetFotos.add(lista);
                                        vetIndices.add(Long.valueOf(-1L));
                                    } else {
                                        lista.setValor(obj.getString("valor"));
                                    }
                                    if (vetIL == null || vetIL.size() == 0
                                            || !vetIL.elementAt(0).getNome_indice().equals(lista.getNome_indice())) {
                                        vetIL = db.getParametrosIndiceLista(codigo_aula, identificador, lista.getNome_indice());
                                    }
                                    // posição do item conforme a sequência e a ordem dos campos da lista
                                    int posicao = -1;
                                    for (int k = 0; k < vetIL.size(); k++) {
                                        if (vetIL.elementAt(k).getNome().equals(lista.getNome())) {
                                            posicao = k + 1;
                                            k = vetIL.size();
                                        }
                                    }
                                    if (posicao > -1) {
                                        vetLista.setElementAt(lista,
                                                (lista.getSequencia() - 1) * vetIL.size() + posicao - 1);
                                    } else {
                                        for (int k = 0; k < vetLista.size(); k++) {
                                            if (vetLista.elementAt(k) == null) {
                                                vetLista.setElementAt(lista, k);
                                                k = vetLista.size();
                                            }
                                        }
                                    }
                                }
                                db.close();
                                // Photo downloads run asynchronously and continue while the
                                // parameters are saved and the record is shown below.
                                if (vetFotos.size() > 0) {
                                    BaixarFotoTask(vetIndices, vetFotos, 0, new Vector<String>());
                                }
                                mensagem = "";
                            } else {
                                mensagem = act.getResources().getString(R.string.vazio_parametros_geo);
                            }
                        }
                        if (!mensagem.equals("")) {
                            UtilClass.exibeDialogOk(R.string.aviso, mensagem, R.string.ok, act,
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    carregarCoordenadaTela(data, false, true);
                                }
                            });
                        } else {
                            VClassDB db = new VClassDB(act);
                            // Parameters are written for data, and the list parameters for that
                            // time are deleted and rewritten before the record is loaded with
                            // completo false.
                            db.gravaParametrosGeolocalizacao(data, codigo_aula, identificador, vetParametros);
                            db.apagaParametrosGeolocalizacaoLista(data);
                            db.gravaParametrosGeolocalizacaoLista(vetLista);
                            db.close();
                            carregarCoordenadaTela(data, false, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (nTentativa < 3) {
                            // The retry gets a new Vector with only the photos passed in, so
                            // parsed photos are not queued twice.
                            BaixarParametrosTask(id, data, new Vector<ParametrosGeolocalizacaoLista>(vetFotos.subList(0, qtdeFotos)), nTentativa + 1);
                        } else {
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act,
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    carregarCoordenadaTela(data, false, true);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(ANError erro) {
                    erro.printStackTrace();
                    UtilClass.finalizarProgress(act);
                    if (nTentativa < 3) {
                        BaixarParametrosTask(id, data, vetFotos, nTentativa + 1);
                    } else {
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act,
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                carregarCoordenadaTela(data, false, true);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            UtilClass.finalizarProgress(act);
            if (nTentativa < 3) {
                BaixarParametrosTask(id, data, vetFotos, nTentativa + 1);
            } else {
                UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        carregarCoordenadaTela(data, false, true);
                    }
                });
            }
        }
    }

    /**
     * Shown after returning from the location settings. The first item leaves saving the record as
     * pending, the second leaves discarding everything captured at maps' time, and the third only
     * closes the dialog.
     */
    private void finalizarGps() {
        String[] opcoes = {act.getString(R.string.sair_salvar_pendente), act.getString(R.string.sair_descartar),
                act.getString(R.string.cancelar_gps)};
        UtilClass.exibeDialogItems(act, R.string.pergunta_fechar_gps, opcoes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                if (which == 0) {
                    // sair e salvar como pendente
                    maps.setPendente(1);
                    VClassDB db = new VClassDB(act);
                    db.apagaGeolocalizacao(maps.getData());
                    // The row is keyed by maps' time with pendente 1, and the backup copy below
                    // uses cal's time.
                    db.gravaGeolocalizacao(new Geolocalizacao(maps.getData(), codigo_aula, codigo_aula_vcnet,
                            identificador_usuario, identificador, maps.getLatitude(), maps.getLongitude(), "",
                            maps.getFoto(), 1, maps.getOrigem(), maps.getId(), uuid));
                    db.close();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(act);
                    if (preferences.getBoolean("backup_automatico", false)) {
                        String nomeBackup = preferences.getString("backup_selecionado", "");
                        if (!nomeBackup.equals("")) {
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
                            BancoBackup banco = new BancoBackup(act);
                            banco.backupAutomatico(g, null, nomeBackup, 0L, act, null);
                            banco.close();
                        }
                    }
                    act.finish();
                } else if (which == 1) {
                    // sair e descartar a captura
                    VClassDB db = new VClassDB(act);
                    db.apagaTudoCaptura(maps.getData());
                    db.close();
                    act.finish();
                }
            }
        });
    }

    /**
     * Recomputes which sections show. Margins depend on orientation, sections are collapsed by
     * exibir flags and by whether parameters exist, and visibility stays locked while
     * habilita_apos_digitar is 1: first until an identifier exists, then until parameters are
     * typed.
     */
    private void exibirBotoes(VClassDB db) {
        Projeto pr = (Projeto) act.getApplication();
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Portrait adds a top margin of 10 × xdpi to each section. Landscape gives the send button
        // row weight 1 instead.
        if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.topMargin = (int) (10 * pr.xdpi);
        }
        layFoto.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.topMargin = (int) (10 * pr.xdpi);
        }
        layParametros.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.topMargin = (int) (10 * pr.xdpi);
        }
        layLocaliza.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.weight = 1;
        }
        layBotaoEnviar.setLayoutParams(params);
        // chave primária
        if (exibir.getChave_primaria() == 1 || exibir.getAtualizar_identificador() == 1) {
            LinearLayout llBaixarFixo = (LinearLayout) findViewById(R.id.llBaixarFixo);
            llBaixarFixo.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            LinearLayout llIdentificadorUsuario = (LinearLayout) findViewById(R.id.llIdentificadorUsuario);
            LinearLayout.LayoutParams paramsLin = (LinearLayout.LayoutParams) llIdentificadorUsuario.getLayoutParams();
            paramsLin.weight = 2f;
            llIdentificadorUsuario.setLayoutParams(paramsLin);
            LinearLayout.LayoutParams paramsBtn = (LinearLayout.LayoutParams) btnIdentificadorUsuario.getLayoutParams();
            paramsBtn.rightMargin = (int) (5 * ((Projeto) act.getApplication()).xdpi);
            btnIdentificadorUsuario.setLayoutParams(paramsBtn);
        }
        // se nao tem campo usuario
        LinearLayout.LayoutParams paramsOculto = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        if ((exibir.getIdentificador_usuario() == 0)
                || (exibir.getIdentificador_usuario() == 2)) {
            layIdentificadorUsuario.setLayoutParams(paramsOculto);
            // Mode 2 regenerates the identifier from uuid and cal's current time each time this
            // runs.
            if (exibir.getIdentificador_usuario() == 2) {
                identificador_usuario = uuid + String.valueOf(cal.getTimeInMillis());
                maps.setIdentificador_usuario(identificador_usuario);
            }
        }
        if (exibir.getFoto() == 0) {
            layFoto.setLayoutParams(paramsOculto);
        }
        if (!db.possuiParametros(codigo_aula, identificador)) {
            layParametros.setLayoutParams(paramsOculto);
        }
        // The locations button is collapsed here in every case.
        btnLocalizacoes.setLayoutParams(paramsOculto);
        if (exibir.getGps() == 0 && exibir.getEndereco() == 0) {
            btnLocaliza.setLayoutParams(paramsOculto);
        }
        if (exibir.getRelatorio() == 0) {
            btnRelatorio.setLayoutParams(paramsOculto);
        }
        if (exibir.getPendentes() == 0) {
            btnEnviarPendentes.setLayoutParams(paramsOculto);
        }
        layFoto.setVisibility(View.VISIBLE);
        layParametros.setVisibility(View.VISIBLE);
        layLocaliza.setVisibility(View.VISIBLE);
        layBotoes1.setVisibility(View.VISIBLE);
        layBotoes2.setVisibility(View.VISIBLE);
        // Without an identifier, the photo, parameter, locate and button rows turn INVISIBLE,
        // which keeps their space. Once an identifier exists but parameters are still missing, the
        // parameters row is the only one left visible.
        if (exibir.getHabilita_apos_digitar() == 1
                && identificador_usuario.trim().isEmpty()) {
            layFoto.setVisibility(View.INVISIBLE);
            layParametros.setVisibility(View.INVISIBLE);
            layLocaliza.setVisibility(View.INVISIBLE);
            layBotoes1.setVisibility(View.INVISIBLE);
            layBotoes2.setVisibility(View.INVISIBLE);
            // chave primaria
            if (exibir.getChave_primaria() == 1 || exibir.getAtualizar_identificador() == 1) {
                LinearLayout llBaixarFixo = (LinearLayout) findViewById(R.id.llBaixarFixo);
                llBaixarFixo.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                LinearLayout llIdentificadorUsuario = (LinearLayout) findViewById(R.id.llIdentificadorUsuario);
                LinearLayout.LayoutParams paramsLin = (LinearLayout.LayoutParams) llIdentificadorUsuario.getLayoutParams();
                paramsLin.weight = 2f;
                llIdentificadorUsuario.setLayoutParams(paramsLin);
                LinearLayout.LayoutParams paramsBtn = (LinearLayout.LayoutParams) btnIdentificadorUsuario.getLayoutParams();
                paramsBtn.rightMargin = (int) (5 * ((Projeto) act.getApplication()).xdpi);
                btnIdentificadorUsuario.setLayoutParams(paramsBtn);
            }
        } else if (exibir.getHabilita_apos_digitar() == 1
                && !verificaParametros()) {
            layFoto.setVisibility(View.INVISIBLE);
            layLocaliza.setVisibility(View.INVISIBLE);
            layBotoes1.setVisibility(View.INVISIBLE);
            layBotoes2.setVisibility(View.INVISIBLE);
            // chave primaria
            if (exibir.getChave_primaria() == 1 || exibir.getAtualizar_identificador() == 1) {
                LinearLayout llBaixarFixo = (LinearLayout) findViewById(R.id.llBaixarFixo);
                llBaixarFixo.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                LinearLayout llIdentificadorUsuario = (LinearLayout) findViewById(R.id.llIdentificadorUsuario);
                LinearLayout.LayoutParams paramsLin = (LinearLayout.LayoutParams) llIdentificadorUsuario.getLayoutParams();
                paramsLin.weight = 2f;
                llIdentificadorUsuario.setLayoutParams(paramsLin);
                LinearLayout.LayoutParams paramsBtn = (LinearLayout.LayoutParams) btnIdentificadorUsuario.getLayoutParams();
                paramsBtn.rightMargin = (int) (5 * ((Projeto) act.getApplication()).xdpi);
                btnIdentificadorUsuario.setLayoutParams(paramsBtn);
            }
        }
    }

    /**
     * Receives the user's continue choice. It proceeds to finalizaGravar only when parameters are
     * complete or the map has none, and otherwise warns that parameters are missing. A false
     * choice does nothing.
     */
    public void retornaContinuar(boolean continuar) {
        if (continuar) {
            if (verificaParametros()) {
                finalizaGravar();
            } else {
                AlertDialog.Builder dlg = new AlertDialog.Builder(act);
                dlg.setTitle(R.string.falta_parametros);
                dlg.setPositiveButton(R.string.ok, null);
                dlg.create().show();
            }
        }
    }

}
