package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.LocalizacaoSimplificada;
import br.fenrivex.vcandroid.classplayer.util.BancoBackup;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FrmEnviaMapaCompleto extends Activity {
	private ImageView ivParametros;
	private Maps maps;
	private ImageView ivFoto;
	private ImageView ivIdentificadorUsuario;
	private TextView txtData;
	private TextView txtLatitude;
	private TextView txtLongitude;
	private Button btnEnviarPendentes;
	private Calendar cal;
	private Activity act;
	private ContextThemeWrapper wrapper;
	private EditText et;
	private LocalizacaoSimplificada exibir;
	private ImageView ivCaptura;
	// Caminho da foto
	private String foto;
	private Button btnIdentificadorUsuario;
	private String codigo_aula;
	// Código VCNet
	private String codigo_aula_vcnet;
	private String identificador_usuario;
	private String identificador;
	// Marcador
	private String marcador;
	private String uuid;
	private boolean retAlteraRel;
	public boolean enviou;
	public boolean clicou;

	/**
	 * Listeners
	 */

	// Listener do botão Parâmetros
	View.OnClickListener clickBtnParametros = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// When getHabilita_apos_digitar is 1, the user identifier must be filled in before
			// parameters can be opened. The message ends with the identifier button's label.
			if(exibir.getHabilita_apos_digitar() == 1 && identificador_usuario.trim().isEmpty()){
				UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.identificador_usuario_primeiro)+" "+btnIdentificadorUsuario.getText().toString(), R.string.ok, act);
			} else if (clicou == false) {
				Intent intent = new Intent(act, FrmEnviaMapaParametros.class);
				Bundle bundle = new Bundle();
				bundle.putLong("data", cal.getTimeInMillis());
				bundle.putString("codigo_aula", codigo_aula);
				bundle.putString("identificador_usuario", identificador_usuario);
				bundle.putString("identificador", identificador);
				// This array is positional: VCNet code, latitude, longitude, photo path, origin,
				// id, uuid. The receiver must read it in the same order.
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
				// An empty path means no photo has been taken yet.
				if (foto.equals("")) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The path is stored in foto before the camera starts, so it is already set
					// when request code 101 returns. The millisecond timestamp gives each capture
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
						act.startActivityForResult(intent, 101);
					} catch (ActivityNotFoundException e) {
						// Nenhum aplicativo de câmera disponível
					}
				} else {
					// The dialog item indices 0, 1 and 2 follow this array's order: change, view
					// and delete.
					final String[] items = { act.getResources().getString(R.string.altera_foto), act.getResources().getString(R.string.ver_foto), act.getResources().getString(R.string.exclui_foto) };
					AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
					builder.setTitle(R.string.selecione);
					builder.setItems(items, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
					    	if(item==0) {
					    		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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
									act.startActivityForResult(intent, 101);
								} catch (ActivityNotFoundException e) {
									// Nenhum aplicativo de câmera disponível
								}
					    	} else if(item==1) {
					    		// This local ImageView shadows the field only inside this branch.
					    		// The delete branch below still resets the field's image.
					    		ImageView ivFoto = new ImageView(wrapper);
					    		ivFoto.setImageBitmap(BitmapFactory.decodeFile(foto));
					    		AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
								builder.setTitle(R.string.foto_);
								builder.setView(ivFoto);
								builder.setPositiveButton(R.string.ok,null);
								AlertDialog alerta = builder.create();
								alerta.show();
					    	} else {
					    		// Clearing both maps and foto returns foto to "", so the next tap
					    		// opens the camera directly instead of this menu.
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
			File arquivo = new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/tmp/geolocalizacao/"+ codigo_aula_vcnet +".db");
			// An existing local database for this VCNet code is only replaced after the user
			// confirms. Otherwise the download starts right away.
			if (arquivo.exists()) {
				UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.aviso_atualizar_banco), R.string.baixar, R.string.cancela, act,
					
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int id) {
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
			// The form is reset silently only when none of the three checks reports anything.
			// Otherwise the user must confirm before a new coordinate starts.
			if(!verificaParametros() && !verificaDados() && !verificaPendente()){
				retAlteraRel = false;
				enviou = false;
				foto = "";
				Date agora = new Date();
				cal.setTimeInMillis(agora.getTime());
				maps.setData(cal.getTimeInMillis());
				maps.setFoto("");
				maps.setPendente(-1);
				maps.setId(-1L);
				clicou = false;
				foto = "";
				identificador_usuario = "";
				ivFoto.setImageResource(R.drawable.nao_feito);
				ivIdentificadorUsuario.setImageResource(R.drawable.nao_feito);
				if (exibir.getIdentificador_usuario() == 2) {
					// In identifier mode 2 the identifier is generated as uuid followed by the
					// millisecond timestamp, e.g. "u1" and 1700000000000 give "u11700000000000".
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
							VClassDB db = new VClassDB(act);
							// The record is keyed by the timestamp in cal. Deleting it first means
							// the save below replaces any earlier copy instead of duplicating it.
							db.apagaGeolocalizacao(cal.getTimeInMillis());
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
									// Automatic backup runs only if it is enabled and a backup
									// target name has been chosen.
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
								// The button label shows the pending count in brackets, e.g.
								// "Enviar (3)".
								btnEnviarPendentes.setText(exibir.getBotao_enviar_pendentes() + " (" + qtdePendentes + ")");
							}
							enviou = false;
							foto = "";
							identificador_usuario = "";
							// Novo mapa
							Date agora = new Date();
							cal.setTimeInMillis(agora.getTime());
							// A new Maps object drops all state from the previous coordinate, so
							// uuid, date and identifier must be set on it again.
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
		// act must be assigned before instanciaObjs, because the listeners use it.
		act = this;
		// Layout conforme a orientação (1 = retrato)
		if (getResources().getConfiguration().orientation == 1) {
			setContentView(R.layout.envia_mapa_completo_retrato);
		} else {
			setContentView(R.layout.envia_mapa_completo);
		}
		// Mantém a tela ligada
		getWindow().addFlags(128);
		instanciaObjs(bundle);
	}

}
