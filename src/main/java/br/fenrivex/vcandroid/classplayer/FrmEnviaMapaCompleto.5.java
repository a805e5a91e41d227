package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.util.BancoBackup;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class FrmEnviaMapaCompleto extends Activity {
	
	private String codigo_aula;
	private String codigo_aula_vcnet;
	private String identificador;
	private String marcador;
	private String identificador_usuario;
	private String foto;
	public boolean clicou;
	private String uuid;

	private Activity act;
	private ContextThemeWrapper wrapper;

	private Button btnEnviarPendentes;
	private ImageView ivParametros;
	private ImageView ivIdentificadorUsuario;
	private ImageView ivFoto;
	private LinearLayout layCaptura;
	private ImageView ivCaptura;
	private TextView txtData;
	private TextView txtLatitude;
	private TextView txtLongitude;
	private Calendar cal;
	private Maps maps;
	

	private void fecharCancelando() {
		VClassDB db = new VClassDB(act);
		// Something is worth saving if parameters exist for this timestamp, either coordinate is
		// not the string "0.0", or a user identifier or photo is set. Otherwise the record is
		// dropped without asking.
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
							// The backup copy below reads pendente from maps, so it must be set
							// before building that copy.
							maps.setPendente(1);
							VClassDB db = new VClassDB(act);
							// Rows are keyed by the timestamp, so the old row is deleted before
							// writing. Saving the same point twice replaces it instead of
							// duplicating it.
							db.apagaGeolocalizacao(maps.getData());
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
									// The backup copy takes its time from cal, which is kept equal
									// to maps.getData() wherever either is set.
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
									// The save path passes the record and 0L, while the delete
									// path passes no record and the deleted timestamp.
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
							// "No" discards everything stored under this timestamp before closing.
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
			// Nothing was entered, so all rows for this timestamp are discarded and the screen
			// closes.
			db.apagaGeolocalizacao(maps.getData());
			db.apagaParametrosGeolocalizacao(maps.getData());
			db.apagaParametrosGeolocalizacaoLista(maps.getData());
			db.close();
			act.finish();
		}
	}
	
	/**
	 * Offers three actions on pendentes[choice]: new with the same identifier, edit, or delete.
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
					
					// Both a new point and an edit get a new uuid.
					uuid = UtilClass.getUuid(act);
					
					identificador_usuario = pendentes.elementAt(choice).getIdentificador_usuario();
					if ( identificador_usuario.equals("") ) ivIdentificadorUsuario.setImageResource(R.drawable.nao_feito);
					else ivIdentificadorUsuario.setImageResource(R.drawable.feito);
					
					foto = pendentes.elementAt(choice).getFoto();
					if ( foto.equals("") ) ivFoto.setImageResource(R.drawable.nao_feito);
					else ivFoto.setImageResource(R.drawable.feito);
					
					double latitude = 0;
					double longitude = 0;
					// If either parse fails, latitude ends up 0, and the layout below treats the
					// point as having no location.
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
					// A zero in either coordinate means no location. The capture image then takes
					// the full width and the map container gets width 0. Otherwise the image
					// collapses and the container fills the width, 70 × xdpi pixels tall.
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
					
					// A fresh Maps replaces the previous one, so nothing from an earlier point
					// carries over.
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
						// A new point (option 0) gets the current time and keeps pendente 0,
						// origem 0 and no id. Editing (option 1) keeps the original timestamp,
						// pendente, origem and id, so saving overwrites the same row.
						if ( which == 0 ) {
							btnEnviarPendentes.setEnabled(true);
							horario = new Date();
						}
						else {
							horario = new Date(pendentes.elementAt(choice).getData());
							
							maps.setPendente(pendentes.elementAt(choice).getPendente());
							maps.setOrigem(pendentes.elementAt(choice).getOrigem());
							maps.setId(pendentes.elementAt(choice).getId());
						}
						
						maps.setData(horario.getTime());
						cal.setTimeInMillis(horario.getTime());
						// Day/month/year and 24-hour time, both used only for display.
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
					perguntaApaga(pendentes.elementAt(choice).getData());
				}
		    }
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * Asks before removing the photo, parameters and point stored under this timestamp, then
	 * refreshes the pending list.
	 */
	private void perguntaApaga ( final long data ) {
		String[] opcoes = new String[2];
		opcoes[0] = act.getResources().getString(R.string.apaga);
		opcoes[1] = act.getResources().getString(R.string.cancela);
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(R.string.apaga_geolocalizacao);
		builder.setItems(opcoes, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
				// Only option 0 acts. Cancel just closes the dialog.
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

					// Refreshes the list only after the database and backup updates finish.
					exibePendentes();
				}
				
		    }
		});
		AlertDialog dlg = builder.create();
		dlg.show();		
	}

	/**
	 * The field is prefilled with the address stored for the current timestamp. clicou stays false
	 * until an address is picked.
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
				// Blank input only shows a message. The dialog closes anyway, so the user must
				// reopen it.
				if ( endereco.equals("") ) {
					Toast.makeText(act, R.string.endereco_invalido, Toast.LENGTH_LONG).show();
				}
				else {
					// Geocoding runs synchronously inside the click handler, between the progress
					// start and finish.
					UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
					List<Address> end = maps.listaEnderecos(endereco);
					UtilClass.finalizarProgress(act);
					mostrarEnderecos(end, etEnd);
				}
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	public void mostrarEnderecos ( final List<Address> end, final EditText etEnd ) {

		try {
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etEnd.getWindowToken(), 0);
		} catch ( Exception e ) {
			
		}
		
		if ( end != null && end.size() > 0 ) {
			// One extra slot at the end holds "type another address". Picking index end.size()
			// reopens the input dialog.
			String[] opcoes = new String[end.size()+1];
			for ( int i = 0 ; i < end.size() ; i++ ) {
				// Joins up to four address lines with ", " and skips null ones. For example, "Rua
				// A, 10" and "Centro" become "Rua A, 10, Centro".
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
						
						// Marks that an address was chosen.
						clicou = true;
						
						UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
						
						maps.setData(cal.getTimeInMillis());
						maps.setIdentificador_usuario(identificador_usuario);
						maps.setFoto(foto);
						maps.setObservacoes("");
						maps.setGrava(false);
						
						txtLatitude.setText("Lat " + trunca(String.valueOf(end.get(which).getLatitude())));
						txtLongitude.setText("Lng " + trunca(String.valueOf(end.get(which).getLongitude())));
						
						// Origem 2 marks a point taken from an address. Points loaded from the
						// list start at 0.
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
			// A null or empty result counts as no match.
			Toast.makeText(act, R.string.endereco_invalido, Toast.LENGTH_LONG).show();
			clicou = false;
		}

	}
	
}
