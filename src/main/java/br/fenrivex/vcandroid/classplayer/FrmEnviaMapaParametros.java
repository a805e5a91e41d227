/*
 * An Android screen where the user fills in and validates parameter values for one lesson code,
 * identifier and timestamp taken from the launching intent, then saves them to the local VClassDB.
 * Rules come from vetIndiceLista and values from vetParametros; both are read from the database,
 * paired by position and shown through FrmEnviaMapaParametrosAdapter. On OK, carregarValores
 * checks the values, derived "<name>_a_enviar" entries are filled from stored lists or related
 * database lookups, and everything is written before the activity finishes with RESULT_OK. Values
 * survive recreation as backup rows written in onSaveInstanceState and read back by
 * carregarListaSalvo. A separate button downloads the lesson's database files one after another
 * through BaixarBancoTask and then lists the URLs that failed.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.entidades.BackupValores;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosLista;
import br.fenrivex.vcandroid.classplayer.util.BancoGeo;
import br.fenrivex.vcandroid.classplayer.util.ClassesTabelas;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FrmEnviaMapaParametros extends Activity {
	/**
	 * Alias for this activity, used by listeners and helpers that need a Context or an Activity.
	 */
	private Activity act;
	/**
	 * Record timestamp in milliseconds from the intent extra "data"; it is shown in the header and
	 * used as a key for every parameter query and write.
	 */
	private long data;
	private String codigo_aula, identificador_usuario, identificador;
	/**
	 * List heights in pixels for the expanded and collapsed header; 0 means not computed yet, and
	 * redimensionarTela computes each one once and then reuses it.
	 */
	private int tam, tamEscondido;
	
	/**
	 * Values being edited, one per parameter plus any "<name>_a_enviar" entries; during
	 * validation, position i is read against position i of vetIndiceLista.
	 */
	private Vector<ParametrosGeolocalizacao> vetParametros;
	
	/**
	 * Per-parameter rules (type, required flag, length, ranges, list consistency) loaded for the
	 * lesson code and identifier.
	 */
	private Vector<ParametrosIndice> vetIndiceLista;

	private FrmEnviaMapaParametrosAdapter listaAdapter;
	private ListView lvTabParametros;
	
	/**
	 * retrato is fixed at creation from the orientation; mostraErros tells the adapter to mark
	 * failing values and is kept in the instance-state bundle.
	 */
	private boolean retrato, mostraErros;
	/**
	 * Optional Maps object from the intent; on a confirmed exit its capturaPlota is called before
	 * the activity closes.
	 */
	private Maps abreMapaSair;
	/**
	 * View whose window token is used to hide the soft keyboard; it is set through setViewOri and
	 * is null until then.
	 */
	private View viewOri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tam = 0;
		tamEscondido = 0;

		// The custom title feature must be requested before setContentView, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		act = this;
		setContentView(R.layout.envia_mapa_parametros);
		retrato = false;
		mostraErros = false;
		
		// Only mostraErros comes from the bundle; parameter values are restored from database
		// backup rows in the runnable posted by instanciaObjs.
		if (savedInstanceState != null)
			try{
				mostraErros = savedInstanceState.getBoolean("mostraErros", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		// Portrait is checked once here, and each adapter rebuild receives this flag.
		if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			retrato = true;
		
		act.getWindow().setFlags(
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The launching intent must carry extras, because every read below goes through this
		// bundle.
		Bundle extras = act.getIntent().getExtras();
		data = extras.getLong("data");
		codigo_aula = extras.getString("codigo_aula");
		identificador_usuario = extras.getString("identificador_usuario");
		identificador = extras.getString("identificador");
		try {
			// A missing extra gives null, and an extra of another type is caught and also gives
			// null; exit then skips capturaPlota.
			abreMapaSair = (Maps)extras.getSerializable("abreMapaSair");
		} catch (Exception e) {
			abreMapaSair = null;
		}
		viewOri = null;
		
		// Builds the header and buttons and schedules the list load; it runs after the fields
		// above are set because the header and the queries read them.
		instanciaObjs();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Each current value is copied into a name/value backup row in the database rather than
		// into the bundle; carregarListaSalvo later matches the rows back by name. vetParametros
		// is set by the list load posted from instanciaObjs, so that load must have run before
		// this point.
		VClassDB db = new VClassDB(act);
		Vector<BackupValores> vetBackup = new Vector<BackupValores>();
		BackupValores backup;
		ParametrosGeolocalizacao pg;
		
		savedInstanceState.putBoolean("mostraErros", mostraErros);

		for (int i = 0; i < vetParametros.size(); i++) {
			pg = vetParametros.elementAt(i);
			backup = new BackupValores();
			backup.setChave(pg.getNome());
			backup.setValor(pg.getValor());
			vetBackup.add(backup);
		}
		db.gravarBackupValores(vetBackup);
		db.close();
	}

	/**
	 * Loads rules and stored values fresh from the database and builds a new adapter with errors
	 * hidden.
	 */
	private void carregarLista() {
		VClassDB db = new VClassDB(act);
		ParametrosGeolocalizacao parGeo;
		int j= 0;

		vetIndiceLista = db.getParametrosIndice(this.codigo_aula, this.identificador);
		vetParametros = db.getParametrosGeolocalizacao(data, codigo_aula, identificador);	
		// Stored values are paired with rules by position, and j advances only on entries whose
		// names don't end in "_a_enviar". Stored [a, a_a_enviar, b] against rules [a, b] pairs a
		// with rule 0 and b with rule 1. possuiBanco records whether that rule's parameter has a
		// database relationship.
		for (int i = 0; i < vetParametros.size(); i++) {
			if (j < vetIndiceLista.size() && !vetParametros.elementAt(i).getNome().endsWith("_a_enviar")) {
				vetParametros.elementAt(i).setPossuiBanco(db.existeRelacionamento(vetIndiceLista.elementAt(j).getCodigo_aula(), vetIndiceLista.elementAt(j).getIdentificador(), vetIndiceLista.elementAt(j).getNome()));
				j++;
			}
		}
		
		
		// With no stored record for this timestamp, one entry is started per rule from its default
		// value.
		if (vetParametros.size() == 0) {
			for (int i = 0; i < vetIndiceLista.size(); i++) {
				parGeo = new ParametrosGeolocalizacao();
				parGeo.setData(data);
				parGeo.setCodigo_aula(codigo_aula);
				parGeo.setIdentificador_usuario(identificador_usuario);
				parGeo.setIdentificador(identificador);
				parGeo.setNome(vetIndiceLista.elementAt(i).getNome());
				parGeo.setValor(vetIndiceLista.elementAt(i).getValor_padrao());
				parGeo.setTipo(vetIndiceLista.elementAt(i).getTipo());
				// Type 3, manter_anterior 1 or tipo_inteiro 4 take the last stored value for that
				// name instead. For tipo_inteiro 4 that value is incremented, so "41" becomes
				// "42", and a last value that doesn't parse as an int is used as it is.
				if (parGeo.getTipo() == 3 || vetIndiceLista.elementAt(i).getManter_anterior() == 1 || vetIndiceLista.elementAt(i).getTipo_inteiro() == 4) {
					if (vetIndiceLista.elementAt(i).getTipo_inteiro() == 4)
						try {
							parGeo.setValor(String.valueOf(Integer.parseInt(db.getUltimoValor(codigo_aula, identificador, parGeo.getNome(), parGeo.getTipo())) + 1));
						} catch (Exception e) {
							parGeo.setValor(db.getUltimoValor(codigo_aula, identificador, parGeo.getNome(), parGeo.getTipo()));
						}
					else
						parGeo.setValor(db.getUltimoValor(codigo_aula, identificador, parGeo.getNome(), parGeo.getTipo()));
				}
				parGeo.setPossuiBanco(false);
				vetParametros.add(parGeo);
			}
		}
		
		db.close();
		
		// The old adapter's to-send list is carried into the new adapter so a rebuild keeps it.
		Vector<ParametrosGeolocalizacao> vetPesquisar = new Vector<ParametrosGeolocalizacao>();
		if (listaAdapter != null)
			vetPesquisar = listaAdapter.getVetParametrosAEnviar();
		
		mostraErros = false;

		listaAdapter = new FrmEnviaMapaParametrosAdapter((FrmEnviaMapaParametros)act, vetIndiceLista, vetParametros, vetPesquisar, false, retrato, data, true);
		lvTabParametros.setAdapter(listaAdapter);
	}
	
	/**
	 * Same load as carregarLista, followed by overwriting values with the backup rows written by
	 * onSaveInstanceState; the saved mostraErros is kept.
	 */
	private void carregarListaSalvo(Vector<BackupValores> vetBackup) {
		VClassDB db = new VClassDB(act);
		ParametrosGeolocalizacao parGeo;
		int j = 0;
		
		vetIndiceLista = db.getParametrosIndice(this.codigo_aula, this.identificador);
		vetParametros = db.getParametrosGeolocalizacao(data, codigo_aula, identificador);	
		for (int i = 0; i < vetParametros.size(); i++) {
			if (j < vetIndiceLista.size() && !vetParametros.elementAt(i).getNome().endsWith("_a_enviar")) {
				vetParametros.elementAt(i).setPossuiBanco(db.existeRelacionamento(vetIndiceLista.elementAt(j).getCodigo_aula(), vetIndiceLista.elementAt(j).getIdentificador(), vetIndiceLista.elementAt(j).getNome()));
				j++;
			}
		}
		
		if (vetParametros.size() == 0) {
			for (int i = 0; i < vetIndiceLista.size(); i++) {
				parGeo = new ParametrosGeolocalizacao();
				parGeo.setData(data);
				parGeo.setCodigo_aula(codigo_aula);
				parGeo.setIdentificador_usuario(identificador_usuario);
				parGeo.setIdentificador(identificador);
				parGeo.setNome(vetIndiceLista.elementAt(i).getNome());
				parGeo.setValor(vetIndiceLista.elementAt(i).getValor_padrao());
				parGeo.setTipo(vetIndiceLista.elementAt(i).getTipo());
				if (parGeo.getTipo() == 3 || vetIndiceLista.elementAt(i).getManter_anterior() == 1 || vetIndiceLista.elementAt(i).getTipo_inteiro() == 4) {
					if (vetIndiceLista.elementAt(i).getTipo_inteiro() == 4)
						try {
							parGeo.setValor(String.valueOf(Integer.parseInt(db.getUltimoValor(codigo_aula, identificador, parGeo.getNome(), parGeo.getTipo())) + 1));
						} catch (Exception e) {
							parGeo.setValor(db.getUltimoValor(codigo_aula, identificador, parGeo.getNome(), parGeo.getTipo()));
						}
					else
						parGeo.setValor(db.getUltimoValor(codigo_aula, identificador, parGeo.getNome(), parGeo.getTipo()));
				}
				parGeo.setPossuiBanco(false);
				vetParametros.add(parGeo);
			}
		}
		
		db.close();
		
		// Restaura os valores salvos antes da recriação da tela
		for (int i = 0; i < vetParametros.size(); i++)
			for (int k = 0; k < vetBackup.size(); k++)
				if (vetParametros.elementAt(i).getNome().equals(vetBackup.elementAt(k).getChave())) {
					vetParametros.elementAt(i).setValor(vetBackup.elementAt(k).getValor());
					// Each backup row is used once, so two parameters with the same name take two
					// different saved values in order; setting k to the size ends the inner loop.
					// Matched rows are removed from the caller's vector.
					vetBackup.remove(k);
					k = vetBackup.size();
				}
		
		Vector<ParametrosGeolocalizacao> vetPesquisar = new Vector<ParametrosGeolocalizacao>();
		if (listaAdapter != null)
			vetPesquisar = listaAdapter.getVetParametrosAEnviar();

		listaAdapter = new FrmEnviaMapaParametrosAdapter((FrmEnviaMapaParametros)act, vetIndiceLista, vetParametros, vetPesquisar, mostraErros, retrato, data, true);
		lvTabParametros.setAdapter(listaAdapter);
	}
	
	/**
	 * Rebuilds the adapter from the values already in memory without reading stored values, so
	 * edits are kept; the OK button calls it with true after a failed validation.
	 */
	public void carregarListaMemoria(boolean mostraErros) {
		ParametrosGeolocalizacao parGeo;
		VClassDB db;
		
		// Only when nothing is held yet is the list filled from the rules' defaults and last
		// values, as in carregarLista.
		if (vetParametros.size() == 0) {
			new Vector<ParametrosGeolocalizacao>();
			db = new VClassDB(act);
			for (int i = 0; i < vetIndiceLista.size(); i++) {
				parGeo = new ParametrosGeolocalizacao();
				parGeo.setData(data);
				parGeo.setCodigo_aula(codigo_aula);
				parGeo.setIdentificador_usuario(identificador_usuario);
				parGeo.setIdentificador(identificador);
				parGeo.setNome(vetIndiceLista.elementAt(i).getNome());
				parGeo.setValor(vetIndiceLista.elementAt(i).getValor_padrao());
				parGeo.setTipo(vetIndiceLista.elementAt(i).getTipo());
				if (parGeo.getTipo() == 3 || vetIndiceLista.elementAt(i).getManter_anterior() == 1 || vetIndiceLista.elementAt(i).getTipo_inteiro() == 4) {
					if (vetIndiceLista.elementAt(i).getTipo_inteiro() == 4)
						try {
							parGeo.setValor(String.valueOf(Integer.parseInt(db.getUltimoValor(codigo_aula, identificador, parGeo.getNome(), parGeo.getTipo())) + 1));
						} catch (Exception e) {
							parGeo.setValor(db.getUltimoValor(codigo_aula, identificador, parGeo.getNome(), parGeo.getTipo()));
						}
					else
						parGeo.setValor(db.getUltimoValor(codigo_aula, identificador, parGeo.getNome(), parGeo.getTipo()));
				}
				parGeo.setPossuiBanco(false);
				vetParametros.add(parGeo);
			}
			db.close();
		}
		

		Vector<ParametrosGeolocalizacao> vetPesquisar = new Vector<ParametrosGeolocalizacao>();
		if (listaAdapter != null)
			vetPesquisar = listaAdapter.getVetParametrosAEnviar();

		// Stored in the field so that onSaveInstanceState keeps the error display across
		// recreation.
		this.mostraErros = mostraErros;
		listaAdapter = new FrmEnviaMapaParametrosAdapter((FrmEnviaMapaParametros)act, vetIndiceLista, vetParametros, vetPesquisar, mostraErros, retrato, data, false);
		lvTabParametros.setAdapter(listaAdapter);
	}
	
	// Valida os valores digitados conforme as regras de cada parâmetro; após a primeira falha os demais não são verificados
	private boolean carregarValores(boolean individual) {
		// Returns true when no adapter exists yet or individual is false, since every check below
		// requires individual.
		boolean ok = true;
		Calendar c = Calendar.getInstance();
		VClassDB db;
		

		if (listaAdapter != null) {
			db = new VClassDB(act);
			c.setTimeInMillis(0);
			ok = true;
			// Rules are read at index i of vetIndiceLista; a value entry with no rule at that
			// index throws, and the catch below skips it.
			for (int i = 0; i < vetParametros.size(); i++) {
				try {
					// Invisible parameters and type 7 are never checked.
					if (individual && ok && vetIndiceLista.elementAt(i).getInvisivel() == 0 && vetIndiceLista.elementAt(i).getTipo() != 7) {
						// A required empty value fails; otherwise a list-consistent parameter
						// passes only if its value exists in the stored list for that name.
						if (vetIndiceLista.elementAt(i).getPreenchimento_obrigatorio() == 1 && vetParametros.elementAt(i).getValor().isEmpty())
							ok = false;
						else if (vetIndiceLista.elementAt(i).getConsistencia_lista() == 1)
							ok = db.existeLista(vetIndiceLista.elementAt(i).getCodigo_aula(), vetIndiceLista.elementAt(i).getIdentificador(), vetIndiceLista.elementAt(i).getNome(), vetParametros.elementAt(i).getValor());
						
						if (ok)
							if (vetIndiceLista.elementAt(i).getTipo() == 0) {
								if (vetIndiceLista.elementAt(i).getConsistencia_dados() == 1) {
									// Case setting 1 upper-cases and setting 2 lower-cases the
									// stored value itself, so the converted text is what gets
									// saved.
									if (vetIndiceLista.elementAt(i).getCaixa_texto() == 1)
										vetParametros.elementAt(i).setValor(vetParametros.elementAt(i).getValor().toUpperCase());
									else if (vetIndiceLista.elementAt(i).getCaixa_texto() == 2)
										vetParametros.elementAt(i).setValor(vetParametros.elementAt(i).getValor().toLowerCase());
									// A positive qtde_caracteres is a maximum length: a limit of 5
									// with "abcdef" (6 characters) fails.
									if (vetIndiceLista.elementAt(i).getQtde_caracteres() > 0) {
										if (vetIndiceLista.elementAt(i).getQtde_caracteres() < vetParametros.elementAt(i).getValor().length())
											ok = false;
									} 
								}
							} else if (vetIndiceLista.elementAt(i).getTipo() == 1) {
								if (vetIndiceLista.elementAt(i).getQtde_caracteres() > 0)
									if (vetIndiceLista.elementAt(i).getQtde_caracteres() < vetParametros.elementAt(i).getValor().length())
										ok = false;
								// tipo_inteiro 0 and 1 parse the value as long, and 2 and 3 parse
								// it as double; 1 and 3 also reject negatives. Empty bounds are
								// skipped, so start "10", end "20" and value "25" fails only on
								// the end bound. A value that doesn't parse leaves ok as it was.
								if (vetIndiceLista.elementAt(i).getTipo_inteiro() == 0) {
									try {
										long valor = Long.parseLong(vetParametros.elementAt(i).getValor());
										if (!vetIndiceLista.elementAt(i).getIntervalo_numero_inicio().isEmpty())
											if (valor < Long.parseLong(vetIndiceLista.elementAt(i).getIntervalo_numero_inicio()))
												ok = false;
										if (!vetIndiceLista.elementAt(i).getIntervalo_numero_final().isEmpty())
											if (valor > Long.parseLong(vetIndiceLista.elementAt(i).getIntervalo_numero_final()))
												ok = false;
									} catch (Exception e) {
									}
								} else if (vetIndiceLista.elementAt(i).getTipo_inteiro() == 1) {
									try {
										long valor = Long.parseLong(vetParametros.elementAt(i).getValor());
										if (valor < 0)
											ok = false;
										if (!vetIndiceLista.elementAt(i).getIntervalo_numero_inicio().isEmpty())
											if (valor < Long.parseLong(vetIndiceLista.elementAt(i).getIntervalo_numero_inicio()))
												ok = false;
										if (!vetIndiceLista.elementAt(i).getIntervalo_numero_final().isEmpty())
											if (valor > Long.parseLong(vetIndiceLista.elementAt(i).getIntervalo_numero_final()))
												ok = false;
									} catch (Exception e) {
									}
								} else if (vetIndiceLista.elementAt(i).getTipo_inteiro() == 2) {
									try {
										double valor = Double.parseDouble(vetParametros.elementAt(i).getValor());
										if (!vetIndiceLista.elementAt(i).getIntervalo_numero_inicio().isEmpty())
											if (valor < Double.parseDouble(vetIndiceLista.elementAt(i).getIntervalo_numero_inicio()))
												ok = false;
										if (!vetIndiceLista.elementAt(i).getIntervalo_numero_final().isEmpty())
											if (valor > Double.parseDouble(vetIndiceLista.elementAt(i).getIntervalo_numero_final()))
												ok = false;
									} catch (Exception e) {
									}
								} else if (vetIndiceLista.elementAt(i).getTipo_inteiro() == 3) {
									try {
										double valor = Double.parseDouble(vetParametros.elementAt(i).getValor()); 
										if (valor < 0)
											ok = false;
										if (!vetIndiceLista.elementAt(i).getIntervalo_numero_inicio().isEmpty())
											if (valor < Double.parseDouble(vetIndiceLista.elementAt(i).getIntervalo_numero_inicio()))
												ok = false;
										if (!vetIndiceLista.elementAt(i).getIntervalo_numero_final().isEmpty())
											if (valor > Double.parseDouble(vetIndiceLista.elementAt(i).getIntervalo_numero_final()))
												ok = false;
									} catch (Exception e) {
									}
								}
							}else if (vetIndiceLista.elementAt(i).getTipo() == 4 && vetIndiceLista.elementAt(i).getConsistencia_dados() == 1) {
								// Type 4 bounds are parsed as long and compared with the value
								// parsed as double; a value before the start or after the end
								// fails.
								if (!vetIndiceLista.elementAt(i).getIntervalo_data_inicio().isEmpty())
									if (Long.parseLong(vetIndiceLista.elementAt(i).getIntervalo_data_inicio()) > Double.parseDouble(vetParametros.elementAt(i).getValor()))
										ok = false;
								if (!vetIndiceLista.elementAt(i).getIntervalo_data_final().isEmpty())
									if (Long.parseLong(vetIndiceLista.elementAt(i).getIntervalo_data_final()) < Double.parseDouble(vetParametros.elementAt(i).getValor()))
										ok = false;
							}
					}
				} catch (Exception e) {
					// An exception for one parameter is logged and leaves ok unchanged.
					e.printStackTrace();
				}
			}
			db.close();
		}
		return ok;
	}

	/**
	 * Does nothing until viewOri has been set.
	 */
	public void esconderTeclado() {
		if (viewOri != null) {
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(viewOri.getWindowToken(), 0);
		}
	}
	
	/**
	 * Each failed URL goes on its own line after the heading, with no trailing newline, so two
	 * failures give three lines: heading, url1, url2. Nothing is shown when the list is empty.
	 */
	private void exibirFalhas(Vector<ClassesTabelas> vetBancos, Vector<String> vetFalhas) {
		if (vetFalhas.size() > 0) {
			String texto;
			texto = act.getString(R.string.falha_download) + "\n";
			for (int k = 0; k < vetFalhas.size(); k++) {
				if (k + 1 == vetFalhas.size())
					texto += vetFalhas.elementAt(k);
				else
					texto += vetFalhas.elementAt(k) + "\n";
			}
			UtilClass.exibeDialogOk(R.string.aviso, texto, R.string.ok, act);					
		}
	}
	

	/**
	 * True only when the adapter exists and the position is among the rows the ListView currently
	 * shows.
	 */
	public boolean existeIntervalo(int posicao) {
		if (listaAdapter != null)
			if (posicao >= lvTabParametros.getFirstVisiblePosition() && posicao <= lvTabParametros.getLastVisiblePosition())
				return true;
		return false;
	}
	
	/**
	 * Last visible row, or 0 while no adapter exists.
	 */
	public int getIntervaloFinal() {
		if (listaAdapter != null)
			return lvTabParametros.getLastVisiblePosition();
		else
			return 0;
	}

	public View getViewOri() {
		return viewOri;
	}

	private void instanciaObjs() {
		((TextView) findViewById(R.id.txtCodigoAula)).setText(codigo_aula);
		((TextView) findViewById(R.id.txtIdentificador)).setText(identificador);
		// Shows the record timestamp in the device's local time.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
		((TextView) findViewById(R.id.txtData)).setText(sdf.format(new Date(data)));
		((TextView) findViewById(R.id.txtIdentificadorUsuario)).setText(identificador_usuario);
		
		Button btnAtualizarBancoDados = (Button) findViewById(R.id.btnAtualizarBancoDados);
		VClassDB db = new VClassDB(act);
		Vector<ClassesTabelas> vetBancoDados = db.getVetBancoDados(codigo_aula);
		// The update button is made visible only when the lesson has databases to download;
		// otherwise it keeps the visibility set by the layout.
		if (vetBancoDados.size() > 0)
			btnAtualizarBancoDados.setVisibility(View.VISIBLE);
		db.close();
		
		btnAtualizarBancoDados.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				esconderTeclado();
				// The database list is read again on each click instead of reusing the one from
				// setup.
				VClassDB db = new VClassDB(act);
				Vector<ClassesTabelas> vetBancoDados = db.getVetBancoDados(codigo_aula);
				db.close();
				
				if (vetBancoDados != null) {
					if (vetBancoDados.size() > 0) {
						// BaixarBancoTask starts at position 0 with an empty failure list and
						// chains through the rest.
						if (UtilClass.possuiNET(act)) 
							BaixarBancoTask(vetBancoDados, 0, new Vector<String>());
						else
							UtilClass.exibeDialogOk(R.string.aviso, R.string.sem_conexao, R.string.ok, act);
					}
				}
			}
		});
		
		((Button) findViewById(R.id.btnCancelar)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel offers two choices, exit or cancel, instead of closing at once.
				String[] vetNomes = new String[2];
				vetNomes[0] = act.getString(R.string.sair);
				vetNomes[1] = act.getString(R.string.cancela);
				
				UtilClass.exibeDialogItems(act, R.string.deseja_sair, vetNomes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is exit; item 1 only closes the dialog.
						if (which == 0) {
							if (abreMapaSair != null)
								abreMapaSair.capturaPlota();
							setResult(RESULT_CANCELED);
							act.finish();
						}
					}
				});
			}
		});
		
		((Button) findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BancoGeo bgeo;
				// Validation runs in individual mode; any failure skips the save, shows a notice
				// and redraws the list with errors marked.
				if (carregarValores(true)) {
					VClassDB db = new VClassDB(act);
					ParametrosGeolocalizacao parGeo;
					Vector<ParametrosLista> vetLista = db.getParametrosLista(codigo_aula, identificador);
					// Para cada parâmetro, gera o valor "_a_enviar" a partir da lista ou do banco relacionado
					for (int i = 0; i < vetParametros.size(); i++) {
						// achou records that the "_a_enviar" value was set from the list; it stays
						// false when there is no list match or the match has a blank enviar.
						boolean achou = false;
						for (int j = 0; j < vetLista.size(); j++) {
							// The first list entry with the same name and value decides: value
							// "SP" with enviar "12" sets "<name>_a_enviar" to "12". Setting j to
							// the size stops the search after that first match, even when its
							// enviar is blank.
							if (vetParametros.elementAt(i).getNome().equals(vetLista.elementAt(j).getNome()) && vetParametros.elementAt(i).getValor().equals(vetLista.elementAt(j).getValor())) {
								if (!vetLista.elementAt(j).getEnviar().trim().isEmpty()) {
									// An existing "_a_enviar" entry is updated in place; otherwise
									// a new one is appended. The outer loop reads the size again
									// on each pass, so appended entries are visited too.
									for (int y = 0; y < vetParametros.size(); y++)
										if (vetParametros.elementAt(y).getNome().equals(vetParametros.elementAt(i).getNome() + "_a_enviar")) {
											vetParametros.elementAt(y).setValor(vetLista.elementAt(j).getEnviar());
											y = vetParametros.size();
											achou = true;
										}
									if (!achou) {
										parGeo = new ParametrosGeolocalizacao();
										parGeo.setData(vetParametros.elementAt(i).getData());
										parGeo.setCodigo_aula(vetParametros.elementAt(i).getCodigo_aula());
										parGeo.setIdentificador_usuario(vetParametros.elementAt(i).getIdentificador_usuario());
										parGeo.setIdentificador(vetParametros.elementAt(i).getIdentificador());
										parGeo.setNome(vetParametros.elementAt(i).getNome() + "_a_enviar");
										parGeo.setValor(vetLista.elementAt(j).getEnviar());
										parGeo.setTipo(vetParametros.elementAt(i).getTipo());
										vetParametros.add(parGeo);
									}
									achou = true;
								}
								j = vetLista.size();
							}
						}
						// Without a list value, the parameter's relationship names a database file
						// and table, and BancoGeo looks up the send column for the typed value in
						// the enter column.
						if (!achou) {
							ClassesTabelas bancoDados, relacionamento = db.getRelacionamentos(vetParametros.elementAt(i).getCodigo_aula(), vetParametros.elementAt(i).getIdentificador(), vetParametros.elementAt(i).getNome());
							if (relacionamento != null) {
								bancoDados = db.getBancoDados(relacionamento.relacionamentoBan_nome(), vetParametros.elementAt(i).getCodigo_aula());
								if (bancoDados != null) {
									bgeo = new BancoGeo(act, bancoDados.bancoDadosBan_nome(), bancoDados.bancoDadosBan_caminho()); 
									String valor = bgeo.getEnviar(null, null, null, null, null, relacionamento.relacionamentoTab_nome(), relacionamento.relacionamentoCol_enviar(), relacionamento.relacionamentoCol_digitar(), vetParametros.elementAt(i).getValor());
									// Updates an existing "<name>_a_enviar" entry instead of
									// adding a second one.
									for (int y = 0; y < vetParametros.size(); y++)
										if (vetParametros.elementAt(y).getNome().equals(vetParametros.elementAt(i).getNome() + "_a_enviar")) {
											vetParametros.elementAt(y).setValor(valor);
											y = vetParametros.size();
											achou = true;
										}
									if (!achou) {
										parGeo = new ParametrosGeolocalizacao();
										parGeo.setData(vetParametros.elementAt(i).getData());
										parGeo.setCodigo_aula(vetParametros.elementAt(i).getCodigo_aula());
										parGeo.setIdentificador_usuario(vetParametros.elementAt(i).getIdentificador_usuario());
										parGeo.setIdentificador(vetParametros.elementAt(i).getIdentificador());
										parGeo.setNome(vetParametros.elementAt(i).getNome() + "_a_enviar");
										parGeo.setValor(valor);
										parGeo.setTipo(vetParametros.elementAt(i).getTipo());
										vetParametros.add(parGeo);
									}
								}
							}
						}
					}
					
					// Writes every value, derived entries included, for this timestamp and then
					// closes with RESULT_OK.
					db.gravaParametrosGeolocalizacao(data, codigo_aula, identificador, vetParametros);	
					db.close();
					setResult(RESULT_OK);
					act.finish();
				} else {
					UtilClass.exibeDialogOk(R.string.aviso, R.string.erros_parametros, R.string.ok, act);
					carregarListaMemoria(true);
				}
			}
		});
		
		// Tag 0 means the header is expanded; each click flips the tag, the icon, the header
		// height and the info visibility, then resizes the list to match.
		final ImageView ivExpandir = (ImageView) findViewById(R.id.ivExpandir);
		ivExpandir.setTag(0);
		ivExpandir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (Integer)v.getTag();
				LinearLayout layTopo = (LinearLayout)findViewById(R.id.layTopo);
				LinearLayout layInfo = (LinearLayout)findViewById(R.id.layInfo);
				LinearLayout.LayoutParams layParams;
				LinearLayout.LayoutParams layParams2;
				Projeto p = (Projeto) act.getApplication();
				
				if (tag == 0) {
					((ImageView)v).setImageResource(R.drawable.expand_more);
					v.setTag(1);
					// The collapsed header height is 50 units scaled by the application's xdpi
					// factor.
					layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(50 * p.xdpi));
					layParams.gravity = Gravity.BOTTOM;
					layParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(50 * p.xdpi));
					layParams2.weight = 1;
					layInfo.setVisibility(View.INVISIBLE);
				} else {
					((ImageView)v).setImageResource(R.drawable.expand_less);
					v.setTag(0);
					layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layParams.gravity =  Gravity.BOTTOM;
					layParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layParams2.weight = 1;
					layInfo.setVisibility(View.VISIBLE);
				}
				
				layInfo.setLayoutParams(layParams2);
				layInfo.invalidate();
				
				layTopo.setLayoutParams(layParams);
				layTopo.invalidate();
									
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Collapsing uses the hidden-header list height, and expanding uses the normal
				// one.
				if (tag == 0) 
					redimensionarTela(false);
				else
					redimensionarTela(true);
			}
		});
		
		// The list must be assigned before the posted runnable runs, since every list load sets
		// the adapter on it.
		lvTabParametros = (ListView)findViewById(R.id.lvTabParametros);
		lvTabParametros.setDivider(null);
		// Sizing and loading run from a posted runnable so that the header and footer have been
		// laid out and can report their heights to redimensionarTela. When backup rows are
		// present, values are restored from them instead of loaded fresh.
		lvTabParametros.postDelayed(new Runnable() {
			@Override
			public void run() {
				redimensionarTela(true);
				VClassDB db = new VClassDB(act);
				Vector<BackupValores> vetBackup = db.getBackupValores();
				db.close();
				if (vetBackup.size() == 0)
					carregarLista();
				else
					carregarListaSalvo(vetBackup);
			}
		}, 50);
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request 101 is passed to the adapter's bateuFoto.
			if (reqCode == 101) {
				if (listaAdapter != null)
					listaAdapter.bateuFoto();
			} else if (reqCode == FrmEnviaMapaParametrosAdapter.RET_PARAMETROS_GEOLOCALIZACAO_LISTA)
				try {
					// For a type 6 parameter at the returned index (0 when the extra is absent),
					// the row's count label is refreshed from the database. The label is found as
					// child 1 of the row's child 1, so the row layout must keep that structure.
					// Errors are logged and ignored.
					Vector vetLayout = listaAdapter.getVetLayout();
					int indice = data.getIntExtra("indice", 0);
					if (vetIndiceLista.elementAt(indice).getTipo() == 6) {
						LinearLayout layItem2 = (LinearLayout)vetLayout.elementAt(indice);
						LinearLayout layAuxiliar = (LinearLayout)layItem2.getChildAt(1);
						TextView txtBackground = (TextView)layAuxiliar.getChildAt(1);
						VClassDB db = new VClassDB(act);
						
						String texto;
						texto = act.getString(R.string.registros) + " " + db.getQtdeParametrosGeolocalizacaoLista(this.data, vetIndiceLista.elementAt(indice).getCodigo_aula(), vetIndiceLista.elementAt(indice).getIdentificador(), vetIndiceLista.elementAt(indice).getNome());
						txtBackground.setText(texto);
						db.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		// super runs for every result, including those handled above.
		super.onActivityResult(reqCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back asks the same exit question as the cancel button instead of closing directly.
		String[] vetNomes = new String[2];
		vetNomes[0] = act.getString(R.string.sair);
		vetNomes[1] = act.getString(R.string.cancela);
		
		UtilClass.exibeDialogItems(act, R.string.deseja_sair, vetNomes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					if (abreMapaSair != null)
						abreMapaSair.capturaPlota();
					setResult(RESULT_CANCELED);
					act.finish();
				}
			}
		});
	}

	/**
	 * Values are forwarded only for rows currently visible; values for rows off screen are
	 * dropped.
	 */
	public void recebeBancoDados(int indice, String valor, String campo_digitar) {
		if (listaAdapter != null)
			if (indice >= lvTabParametros.getFirstVisiblePosition() && indice <= lvTabParametros.getLastVisiblePosition())
				listaAdapter.recebeBancoDados(indice, valor, campo_digitar);
	}
	
	/**
	 * The list height is the screen height minus the header, the footer and a 10-unit margin: a
	 * 1920 px screen with a 300 header, a 150 footer and xdpi 2 gives 1920-300-150-20 = 1450.
	 */
	private void redimensionarTela(boolean listaExibida) {
		LinearLayout.LayoutParams layParams;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (listaExibida) {
			if (tam == 0) {
				LinearLayout layTopo = (LinearLayout)findViewById(R.id.layTopo);
				LinearLayout layBase = (LinearLayout)findViewById(R.id.layBase);
				tam = (dm.heightPixels - layTopo.getHeight() - layBase.getHeight()) - (int)(10 * ((Projeto)act.getApplication()).xdpi);
			}
			layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, tam);
		} else {
			// With the header collapsed, its height is taken as 50 units: the same screen gives
			// 1920-100-150-20 = 1650.
			if (tamEscondido == 0) {
				Projeto p = (Projeto) act.getApplication();
				LinearLayout layBase = (LinearLayout)findViewById(R.id.layBase);
				tamEscondido = (dm.heightPixels - (int)(50 * p.xdpi) - layBase.getHeight()) - (int)(10 * ((Projeto)act.getApplication()).xdpi);
			}
			layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, tamEscondido);
		}
		
		lvTabParametros.setLayoutParams(layParams);
	}

	public void setViewOri(View viewOri) {
		this.viewOri = viewOri;
	}
	
	// Baixa os bancos de dados em sequência, acumulando as URLs que falharam
	private void BaixarBancoTask(final Vector<ClassesTabelas> vetBancos, final int pos, final Vector<String> vetFalhas) {
		// Each step opens its own progress dialog, and its callbacks close it before moving on.
		UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
		try {
			// Files go under CAMINHO_RAIZ/arquivos on external storage. ".db" is appended unless
			// the name already ends with it in any case, so "clientes" becomes clientes.db and
			// "Mapa.DB" stays as it is.
			String caminho = "/" + UtilClass.CAMINHO_RAIZ + "/arquivos/" + vetBancos.elementAt(pos).bancoDadosBan_nome() + ".db";
			if (vetBancos.elementAt(pos).bancoDadosBan_nome().toLowerCase().endsWith(".db"))
				caminho = "/" + UtilClass.CAMINHO_RAIZ + "/arquivos/" + vetBancos.elementAt(pos).bancoDadosBan_nome();
			
			final File f = new File(Environment.getExternalStorageDirectory() + caminho);
			// Any old copy is removed and an empty file is created before the download starts.
			if (f.exists())
				f.delete();
			try {
				f.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Without an HTTPS proxy, the listener form of UtilClass.download is used; otherwise
			// the OkHttp callback form is used, and its response body is written to the file here.
			if (!UtilClass.proxyPossuiHttps(act))
				UtilClass.download(vetBancos.elementAt(pos).bancoDadosBan_url(), f, 60000, act,
						new DownloadProgressListener() {
							@Override
							public void onProgress(long bytesDownloaded, long totalBytes) {
								double progress;
								// The long division happens before the conversion to double, so
								// 512 of 1024 bytes shows "50.00%".
								progress = bytesDownloaded * 100 / totalBytes;
								UtilClass.setMessageProgress(act, String.format("%.2f", progress) + "%");
							}
						},
						new DownloadListener() {
							@Override
							public void onDownloadComplete() {
								UtilClass.finalizarProgress(act);
								try {
									// Success moves on to the next database, or shows the
									// collected failures after the last one.
									if (pos + 1 < vetBancos.size())
										BaixarBancoTask(vetBancos, pos + 1, vetFalhas);
									else
										exibirFalhas(vetBancos, vetFalhas);
								} catch (Exception e) {
									e.printStackTrace();
									if (pos + 1 < vetBancos.size()) {
										vetFalhas.add(vetBancos.elementAt(pos).bancoDadosBan_url());
										BaixarBancoTask(vetBancos, pos + 1, vetFalhas);
									} else {
										vetFalhas.add(vetBancos.elementAt(pos).bancoDadosBan_url());
										exibirFalhas(vetBancos, vetFalhas);
									}
								}
							}
							
							@Override
							public void onError(ANError erro) {
								erro.printStackTrace();
								// The chain continues only when finalizarProgress returns true; in
								// both branches the URL is recorded as failed first.
								if (UtilClass.finalizarProgress(act)) {
									if (pos + 1 < vetBancos.size()) {
										vetFalhas.add(vetBancos.elementAt(pos).bancoDadosBan_url());
										BaixarBancoTask(vetBancos, pos + 1, vetFalhas);
									} else {
										vetFalhas.add(vetBancos.elementAt(pos).bancoDadosBan_url());
										exibirFalhas(vetBancos, vetFalhas);
									}
								}
							}
						});
			else
				UtilClass.download(vetBancos.elementAt(pos).bancoDadosBan_url(), f, 60000, act,
						new Callback() {			
							@Override
							public void onResponse(Call call, Response response) throws IOException {
								UtilClass.finalizarProgress(act);
								try {
									// A response outside the success range counts as a failure; on
									// success the whole body is read into memory and written over
									// the empty file.
									if (response.isSuccessful()) {
										FileOutputStream fos = new FileOutputStream(f);
										try {
											fos.write(response.body().bytes());
										} finally {
											fos.close();
										}
										if (pos + 1 < vetBancos.size())
											BaixarBancoTask(vetBancos, pos + 1, vetFalhas);
										else
											exibirFalhas(vetBancos, vetFalhas);
									} else {
										if (pos + 1 < vetBancos.size()) {
											vetFalhas.add(vetBancos.elementAt(pos).bancoDadosBan_url());
											BaixarBancoTask(vetBancos, pos + 1, vetFalhas);
										} else {
											vetFalhas.add(vetBancos.elementAt(pos).bancoDadosBan_url());
											exibirFalhas(vetBancos, vetFalhas);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									if (pos + 1 < vetBancos.size()) {
										vetFalhas.add(vetBancos.elementAt(pos).bancoDadosBan_url());
										BaixarBancoTask(vetBancos, pos + 1, vetFalhas);
									} else {
										vetFalhas.add(vetBancos.elementAt(pos).bancoDadosBan_url());
										exibirFalhas(vetBancos, vetFalhas);
									}
								}
							}
							
							@Override
							public void onFailure(Call call, IOException e) {
								e.printStackTrace();
								if (UtilClass.finalizarProgress(act)) {
									if (pos + 1 < vetBancos.size()) {
										vetFalhas.add(vetBancos.elementAt(pos).bancoDadosBan_url());
										BaixarBancoTask(vetBancos, pos + 1, vetFalhas);
									} else {
										vetFalhas.add(vetBancos.elementAt(pos).bancoDadosBan_url());
										exibirFalhas(vetBancos, vetFalhas);
									}
								}
							}
						});
		} catch (Exception e) {
			// Errors while preparing the file or starting the download are recorded the same way
			// as a failed download.
			e.printStackTrace();
			if (UtilClass.finalizarProgress(act)) {
				if (pos + 1 < vetBancos.size()) {
					vetFalhas.add(vetBancos.elementAt(pos).bancoDadosBan_url());
					BaixarBancoTask(vetBancos, pos + 1, vetFalhas);
				} else {
					vetFalhas.add(vetBancos.elementAt(pos).bancoDadosBan_url());
					exibirFalhas(vetBancos, vetFalhas);
				}
			}
		}
	}
}
