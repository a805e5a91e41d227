/*
 * Lets the user fill in, browse, add and delete numbered records of parameter values for one
 * parameter list (nome_indice), which belongs to a date, a class code and an identifier, and
 * stores them through VClassDB. onCreate loads the list's definitions (indiceLista) and the values
 * of record sequencia (geolocalizacaoLista), either from the launching intent or from the bundle
 * plus the backup values written by onSaveInstanceState; instanciarObjetos then builds the header,
 * the button handlers and the list adapter. Previous, next, add and delete all go through
 * salvarAlterar, which can validate and store the current record before it loads another one. OK
 * runs the same validate-and-store steps but finishes instead of loading. The fields sequencia,
 * qtde, novo, trataErro and geolocalizacaoLista are the state these methods share, and each finish
 * call here returns RESULT_OK with indicePos under "indice".
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.entidades.BackupValores;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.util.BancoGeo;
import br.fenrivex.vcandroid.classplayer.util.ClassesTabelas;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Vector;

public class FrmEnviaMapaParametrosLista extends Activity {
	
	/**
	 * Holds this activity, so that anonymous listeners and dialog callbacks can reach it as a
	 * context and call finish on it.
	 */
	private Activity act;
	
	/**
	 * True only when the device was in portrait at creation; it is read once and passed to the
	 * adapter's constructor.
	 */
	private boolean retrato;
	
	// dados
	private Vector<ParametrosIndiceLista> indiceLista;
	/**
	 * Values of the record being shown, one entry per definition and in the same order as
	 * indiceLista, so index i of both lists refers to the same parameter. On a successful store,
	 * extra "_a_enviar" entries are appended after them.
	 */
	private Vector<ParametrosGeolocalizacaoLista> geolocalizacaoLista;
	private LinearLayout llDados;
	private LinearLayout llDados2;
	private ListView lvParametros;
	private FrmEnviaMapaParametrosListaAdapter adapter;
	/**
	 * Timestamp in milliseconds; it forms part of every database key used here and is shown
	 * formatted in the header.
	 */
	private long data;
	private String codigo_aula;
	private String identificador;
	private String nome_indice;
	/**
	 * One-based number of the record being shown, and the left side of the "sequencia / qtde"
	 * counter.
	 */
	private int sequencia;
	private TextView tvTotalRegistros;
	private ImageView ivExpandir;
	/**
	 * Number of stored records as reported by getQtdeParametrosGeolocalizacaoLista; onCreate
	 * leaves it at 0 when the first record has no stored values.
	 */
	private int qtde;
	/**
	 * True when no stored values were found for the current sequencia, so the form holds blank
	 * entries built from the definitions; the navigation buttons choose their target and whether
	 * to ask before saving from it.
	 */
	private boolean novo;
	/**
	 * Set when validation found an error and passed to the adapter so it can mark the fields;
	 * salvarAlterar clears it after loading another record.
	 */
	private boolean trataErro;
	/**
	 * Received as the "indice" extra, kept across recreation, and handed back unchanged in the
	 * result intent.
	 */
	private int indicePos;
	/**
	 * View whose window token esconderTeclado uses to close the soft keyboard; it stays null until
	 * setViewOri is called.
	 */
	private View viewOri = null;
	
	/**
	 * Settles all shared state before any view is bound: definitions, the values for the current
	 * sequencia, novo and qtde. It ends with instanciarObjetos, which needs that state to build
	 * the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features requested before setContentView, so this call has
		// to stay above it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		act = this;
		
		setContentView(R.layout.envia_mapa_parametros_lista);
		retrato = false;
		novo = true;
		
		if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			retrato = true;
		}
		
		// Runs full screen and keeps the display on while the form is open.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// One database handle serves every query in onCreate and is closed after the last one,
		// before any view is built.
		VClassDB db = new VClassDB(act);
		
		qtde = 0;
		//--------------------------------------------------------------
		if (savedInstanceState != null){
			// Recreation path: the identifying fields come from the bundle, and the field values
			// themselves come from the backup table.
			data = savedInstanceState.getLong("data", 0);
			codigo_aula = savedInstanceState.getString("codigo_aula");
			identificador = savedInstanceState.getString("identificador");
			nome_indice = savedInstanceState.getString("nome_indice");
			sequencia = savedInstanceState.getInt("sequencia", 1);
			trataErro = savedInstanceState.getBoolean("trataErro", false);
			
			// The key is "indice", the same one used in the result intent and when saving state.
			indicePos = savedInstanceState.getInt("indice", 0);
			
			// Whatever is read here is overwritten by the size check further down, which sets novo
			// from the rebuilt list.
			novo = savedInstanceState.getBoolean("novo", true);
			
			// Definitions are always read fresh from the database, and only the typed values are
			// taken from the backup.
			indiceLista = db.getParametrosIndiceLista(codigo_aula, identificador, nome_indice);
			
			// These entries were written by onSaveInstanceState under keys made of the entry name
			// followed by its position.
			Vector<BackupValores> backupValores = db.getBackupValores();
			geolocalizacaoLista = new Vector<ParametrosGeolocalizacaoLista>();
			
			// Each backed-up value becomes an entry. Its type and name are taken from the
			// definition whose name followed by its position equals the backup key, and the type
			// stays 0 when no definition matches.
			for (int i = 0; i < backupValores.size(); i++) {
				// A key that matches no definition keeps tipo 0, and the raw backup key is used as
				// the name.
				int tipo = 0;
				String nome = backupValores.elementAt(i).getChave();
				
				for (int j = 0; j < indiceLista.size(); j++) {
					// Example: with definitions "altura" at 0 and "peso" at 1, the key "peso1"
					// matches j = 1, while "peso0" matches nothing.
					if ((indiceLista.elementAt(j).getNome() + j).equals(backupValores.elementAt(i).getChave())) {
						tipo = indiceLista.elementAt(j).getTipo();
						nome = indiceLista.elementAt(j).getNome();
						
						// Setting j to the size ends the search, so the first definition with a
						// matching key wins.
						j = indiceLista.size();
					}
				}
				
				// Each rebuilt entry takes date, class code, identifier, list name and sequencia
				// from the restored fields, so every entry belongs to the same record.
				ParametrosGeolocalizacaoLista listaTmp = new ParametrosGeolocalizacaoLista();
				
				listaTmp.setData(data);
				listaTmp.setCodigo_aula(codigo_aula);
				listaTmp.setIdentificador(identificador);
				listaTmp.setNome_indice(nome_indice);
				listaTmp.setNome(nome);
				listaTmp.setSequencia(sequencia);
				listaTmp.setValor(backupValores.elementAt(i).getValor());
				listaTmp.setTipo(tipo);
				// The relationship check uses nome_indice rather than the parameter name, so every
				// entry gets the same possuiBanco answer.
				listaTmp.setPossuiBanco(db.existeRelacionamento(codigo_aula, identificador, nome_indice));
				
				geolocalizacaoLista.add(listaTmp);
			}
		}else{
			// First launch: the key fields come from the intent extras and the record shown starts
			// at 1.
			data = this.getIntent().getLongExtra("data", 0);
			codigo_aula = this.getIntent().getStringExtra("codigo_aula");
			identificador = this.getIntent().getStringExtra("identificador");
			nome_indice = this.getIntent().getStringExtra("nome_indice");
			indicePos = this.getIntent().getIntExtra("indice", 0);
			sequencia = 1;
			
			trataErro = false;
			
			novo = true;
			 
			indiceLista = db.getParametrosIndiceLista(codigo_aula, identificador, nome_indice);
			// Loads the values stored for record 1, using the method whose name marks them as not
			// yet sent.
			geolocalizacaoLista = db.getParametrosGeolocalizacaoListaSemEnviar(data, codigo_aula, identificador, nome_indice, sequencia);
		}
		
		// No stored values means a blank record. Each definition gets one entry with an empty
		// value; with three definitions that makes three blank entries, and with qtde 0 the
		// counter reads "1 / 0".
		if (geolocalizacaoLista.size() == 0) {
			novo = true;
			qtde = 0;
			
			for (int i = 0; i < indiceLista.size(); i++) {
				ParametrosGeolocalizacaoLista listaTmp = new ParametrosGeolocalizacaoLista();
				
				listaTmp.setData(data);
				listaTmp.setCodigo_aula(codigo_aula);
				listaTmp.setIdentificador(identificador);
				listaTmp.setNome_indice(nome_indice);
				listaTmp.setNome(indiceLista.elementAt(i).getNome());
				listaTmp.setSequencia(sequencia);
				listaTmp.setValor("");
				listaTmp.setTipo(indiceLista.elementAt(i).getTipo());
				listaTmp.setPossuiBanco(db.existeRelacionamento(codigo_aula, identificador, nome_indice));
				
				geolocalizacaoLista.add(listaTmp);
			}
		}else{
			// Existing values were found, so the record is being edited and the counter shows the
			// stored total.
			novo = false;
			qtde = db.getQtdeParametrosGeolocalizacaoLista(data, codigo_aula, identificador, nome_indice);
		}
		
		db.close();
		
		// Must run after the state above is final, because the adapter is created from
		// indiceLista, geolocalizacaoLista, retrato and trataErro.
		instanciarObjetos();
	}
	
	/**
	 * Only a successful result for PICK_FROM_CAMERA reaches the adapter. A cancelled or failed
	 * result leaves the adapter untouched.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the result code and the request code must match before the adapter's photo handler
		// runs; a null adapter is skipped.
		if (resultCode == RESULT_OK && requestCode == Apresentacao.PICK_FROM_CAMERA){
			if (adapter != null){
				adapter.bateuFoto();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The back key goes through the same confirmation as the cancel button, so unsaved edits are
	 * not lost without asking.
	 */
	@Override
	public void onBackPressed() {
		perguntarCancelar();
	}
	
	/**
	 * Saves the record's identity in the bundle and the current values in the backup table, so
	 * onCreate can rebuild the form after recreation without losing typed values. Example: entries
	 * "altura" and "peso" are stored as "altura0" and "peso1", which onCreate matches against
	 * definition name plus position.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// The database handle is opened here and closed at the end; it is used only to write the
		// backup list.
		VClassDB db = new VClassDB(act);
		
		Vector<BackupValores> backupLista = new Vector<BackupValores>();
		
		outState.putLong("data", data);
		outState.putString("codigo_aula", codigo_aula);
		outState.putString("identificador", identificador);
		outState.putString("nome_indice", nome_indice);
		outState.putInt("sequencia", sequencia);
		outState.putInt("indice", indicePos);
		
		// Always stored as true; onCreate replaces it anyway from the size of the rebuilt list.
		outState.putBoolean("novo", true);
		
		if (adapter != null){
			// Skipped while the adapter does not exist, and onCreate then reads the default false.
			outState.putBoolean("trataErro", adapter.isTrataErro());
		}
		
		// The values come from geolocalizacaoLista as it stands now, one backup entry per list
		// entry, including any appended "_a_enviar" entries.
		for (int i = 0; i < geolocalizacaoLista.size(); i++) {
			ParametrosGeolocalizacaoLista parametrosGeolocalizacaoLista = geolocalizacaoLista.elementAt(i);
			BackupValores valores = new BackupValores();
			valores.setChave(parametrosGeolocalizacaoLista.getNome() + i);
			valores.setValor(parametrosGeolocalizacaoLista.getValor());
			
			backupLista.add(valores);
		}

		db.gravarBackupValores(backupLista);
		
		db.close();
	}
	
	/**
	 * Does nothing until setViewOri has supplied a view, because the token comes from that view.
	 */
	public void esconderTeclado() {
		if (viewOri != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(viewOri.getWindowToken(), 0);
		}
	}
	
	/**
	 * Binds the header texts, attaches the handlers of the expand, previous, next, delete, add,
	 * cancel and OK controls, and creates the adapter last. The handlers read the fields when they
	 * are clicked, so they always act on the record that is loaded at that moment.
	 */
	private void instanciarObjetos() {
		llDados = (LinearLayout) this.findViewById(R.id.llDados);
		llDados2 = (LinearLayout) this.findViewById(R.id.llDados2);

		TextView tvProjeto = (TextView) this.findViewById(R.id.tvProjeto);
		tvProjeto.setText(act.getString(R.string.projeto) + " " + codigo_aula);
		
		TextView tvIdentificador = (TextView) this.findViewById(R.id.tvIdentificador);
		tvIdentificador.setText(act.getString(R.string.identificador) + " " + identificador);
		
		// The pattern gives day/month/year, a dash, then 24-hour time with seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
		
		TextView tvData = (TextView) this.findViewById(R.id.tvData);
		tvData.setText(act.getString(R.string.data) + " " + sdf.format(new Date(data)));
		
		TextView tvListaParametros = (TextView) this.findViewById(R.id.tvListaParametros);
		tvListaParametros.setText(act.getString(R.string.lista_parametro) + ": " + nome_indice);
		
		TextView tvListaParametros2 = (TextView) this.findViewById(R.id.tvListaParametros2);
		// The same list name is shown in the second header block, which is visible while the first
		// one is collapsed.
		tvListaParametros2.setText(act.getString(R.string.lista_parametro) + ": " + nome_indice);
		
		tvTotalRegistros = (TextView) this.findViewById(R.id.tvTotalRegistros);
		// Example: record 2 of 5 stored records reads "2 / 5".
		tvTotalRegistros.setText(sequencia + " / " + qtde);
		
		ivExpandir = (ImageView) this.findViewById(R.id.ivExpandir);
		// Switches between the detailed header (llDados) and the compact one (llDados2) by setting
		// one to wrap its content and the other to zero size, and swaps the arrow icon to match.
		ivExpandir.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A zero-by-zero llDados counts as collapsed; this relies on the size set by the
				// previous click, and a panel not yet laid out also measures 0 and so counts as
				// collapsed.
				if (llDados.getHeight() == 0 && llDados.getWidth() == 0) {
					llDados.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					ivExpandir.setImageResource(R.drawable.expand_less);
					
					llDados2.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
				} else {
					llDados.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
					ivExpandir.setImageResource(R.drawable.expand_more);
					
					llDados2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}
				
				// Refreshes the counter in case sequencia or qtde changed since it was last drawn.
				tvTotalRegistros.setText(sequencia + " / " + qtde);
				
				llDados.invalidate();
				llDados2.invalidate();
			}
		});
		
		// Moves to the previous record; nothing happens on record 1. On a new record it asks
		// first: yes validates and stores before moving, no moves without storing. On a stored
		// record it stores without asking.
		ImageView ivAnterior = (ImageView) this.findViewById(R.id.ivAnterior);
		ivAnterior.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (sequencia > 1) {
					if (novo){
						UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.deseja_gravar), R.string.sim, R.string.nao, act,  
								new DialogInterface.OnClickListener() {
						
									@Override
									public void onClick(DialogInterface dialog, int which) {
										salvarAlterar(true, sequencia - 1);
									}
								}, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The flag is set before the move, although salvarAlterar
										// sets novo again from the record it loads.
										novo = false;
										salvarAlterar(false, sequencia - 1);
									}
								});
					}else{
						salvarAlterar(true, sequencia - 1);
					}
				}
			}
		});
		
		ImageView ivDepois = (ImageView) this.findViewById(R.id.ivDepois);
		// Moves to the next record only from a stored record that is not the last (sequencia below
		// qtde). Unedited values are stored without asking; edited ones go through the
		// confirmation.
		ivDepois.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!novo && sequencia < qtde){
					if (adapter.isAlterou()) {
						if (novo){
							salvarAlterar(true, sequencia + 1);
						}else{
							UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.deseja_gravar), R.string.sim, R.string.nao, act,  
									new DialogInterface.OnClickListener() {
							
										@Override
										public void onClick(DialogInterface dialog, int which) {
											salvarAlterar(true, sequencia + 1);
										}
									}, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											salvarAlterar(false, sequencia + 1);
										}
									});
						}
					}else{
						// No edits reported by the adapter, so the current values are validated
						// and stored again before moving.
						salvarAlterar(true, sequencia + 1);
					}
				}
			}
		});
		
		ImageView ivExcluir = (ImageView) this.findViewById(R.id.ivExcluir);
		// After confirmation, removes the current record, then loads the previous one, or reloads
		// number 1 when the first record was deleted, without storing anything first. Example:
		// deleting record 3 loads record 2, and deleting record 1 reloads sequence 1.
		ivExcluir.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.deseja_excluir), R.string.sim, R.string.nao, act,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								VClassDB db = new VClassDB(act);
								db.apagaParametrosGeolocalizacaoLista(data, nome_indice, sequencia);
								db.close();
								
								int tmpSequencia = 0;
								
								if (sequencia > 1) {
									tmpSequencia = sequencia - 1;
								} else {
									tmpSequencia = sequencia;
								}
								
								// salvarAntes is false because the record on screen no longer
								// exists in the database.
								salvarAlterar(false, tmpSequencia);
							}
						}, null);
			}
		});
		
		Button btnAdicionar = (Button) this.findViewById(R.id.btnAdicionar);
		// Opens a blank record. From a new record the target is sequencia + 1; from a stored
		// record it is qtde + 1, one past the last stored record. Example: while viewing record 2
		// of 5 stored, the target is 6.
		btnAdicionar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Edits on a new record are stored without asking, and edits on a stored record
				// first ask whether to store them.
				if (adapter.isAlterou()){
					if (novo){
						salvarAlterar(true, sequencia + 1);
					}else{
						UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.deseja_gravar), R.string.sim, R.string.nao, act,  
								new DialogInterface.OnClickListener() {
						
									@Override
									public void onClick(DialogInterface dialog, int which) {
										salvarAlterar(true, qtde + 1);
									}
								}, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										salvarAlterar(false, qtde + 1);
									}
								});
					}
				}else{
					// With no edits the current values are still validated and stored before
					// moving.
					if (novo){
						salvarAlterar(true, sequencia + 1);
					}else{
						salvarAlterar(true, qtde + 1);
					}
				}
			}
		});
		
		Button bCancelar = (Button) this.findViewById(R.id.bCancelar);
		bCancelar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				perguntarCancelar();
			}
		});
		
		Button bOk = (Button) this.findViewById(R.id.bOk);
		// Runs the same validate, collect and store steps as salvarAlterar(true, ...), but on
		// success it finishes the activity instead of loading another record. On a validation
		// error it stays open with the fields marked.
		bOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The handle is shared by validation, the lookups while collecting values, and the
				// final write, and is closed once at the end of the handler.
				VClassDB db = new VClassDB(act);
				
				boolean erro = false;
				
				// Only rows whose view has been created are validated, because possuiErroParametro
				// reads the row's widgets. The first non-empty error message stops the loop by
				// moving i to the count.
				for (int i = 0; i < adapter.getCount(); i++) {
					if (adapter.getListaView().elementAt(i) != null){
						String tmpErro = adapter.possuiErroParametro(i, db);
						
						if (!tmpErro.isEmpty()){
							i = adapter.getCount();
								
							erro = true;
						}
					}
				}
				
				if (erro){
					// The values are collected from the widgets even on error, so that the adapter
					// redraws the rows with what the user entered instead of the old values.
					geolocalizacaoLista = adapter.getParametrosLista();
					
					for (int i = 0; i < geolocalizacaoLista.size(); i++){
						ParametrosIndiceLista parametrosIndiceLista = indiceLista.elementAt(i);
						
						// Types other than 0 and 1 take their value from the widget matching the
						// type: 4 from tvValorLong, 5 from the checkbox as "1" or "0", 8 from the
						// photo label. Other types keep the value already in the entry.
						if (parametrosIndiceLista.getTipo() != 0 && parametrosIndiceLista.getTipo() != 1){ 
							if (parametrosIndiceLista.getTipo() == 4){
								if (adapter.getListaView().elementAt(i) != null){
									TextView tvValorLong = (TextView) adapter.getListaView().elementAt(i).findViewById(R.id.tvValorLong);
									
									geolocalizacaoLista.elementAt(i).setValor(tvValorLong.getText().toString());
								}
							}else if (parametrosIndiceLista.getTipo() == 5){
								if (adapter.getListaView().elementAt(i) != null){
									CheckBox cbValor = (CheckBox) adapter.getListaView().elementAt(i).findViewById(R.id.cbValor);
									
									if (cbValor.isChecked()){
										geolocalizacaoLista.elementAt(i).setValor("1");
									}else{
										geolocalizacaoLista.elementAt(i).setValor("0");
									}
								}
							}else if (parametrosIndiceLista.getTipo() == 8){
								if (adapter.getListaView().elementAt(i) != null){
									TextView tvFoto = (TextView) adapter.getListaView().elementAt(i).findViewById(R.id.tvFoto);
									
									// The text "sem_foto_" means no photo, which stores an empty
									// value. Any other label is a file name and becomes a full
									// path under external storage, CAMINHO_RAIZ and
									// "/tmp/geolocalizacao/".
									if (tvFoto.getText().toString().equals(act.getString(R.string.sem_foto_))){
										geolocalizacaoLista.elementAt(i).setValor("");
									}else{
										geolocalizacaoLista.elementAt(i).setValor(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + tvFoto.getText().toString());
									}
								}
							}
						}else{
							// Hidden definitions have no widget. They take the last stored value
							// when manter_anterior is 1, otherwise the default when it is not
							// empty, otherwise they keep the current value.
							if (parametrosIndiceLista.getInvisivel() == 1) {
								String valorAnterior = "";
								
								if (parametrosIndiceLista.getManter_anterior() == 1) {
									valorAnterior = db.getUltimoValor(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome(), parametrosIndiceLista.getNome_indice(), parametrosIndiceLista.getTipo());
								}
								
								if (!valorAnterior.isEmpty()) {
									geolocalizacaoLista.elementAt(i).setValor(valorAnterior);
								} else {
									if (!parametrosIndiceLista.getValor_padrao().isEmpty()) {
										geolocalizacaoLista.elementAt(i).setValor(parametrosIndiceLista.getValor_padrao());
									}
								}
							} else {
								if (adapter.getListaView().elementAt(i) != null){
									// Visible fields backed by a list with tipo_lista 1 are radio
									// buttons, and the text of the first checked one becomes the
									// value. All other visible fields read etValor.
									if (db.possuiLista(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome(), parametrosIndiceLista.getNome_indice()) && parametrosIndiceLista.getTipo_lista() == 1){
										RadioGroup rgLista = (RadioGroup)adapter.getListaView().elementAt(i).findViewById(R.id.rgLista);
										
										for (int j = 0; j < rgLista.getChildCount(); j++) {
											if (rgLista.getChildAt(j) instanceof RadioButton) {
												RadioButton rButton = (RadioButton) rgLista.getChildAt(j);
												
												if (rButton.isChecked()) {
													geolocalizacaoLista.elementAt(i).setValor(rButton.getText().toString());
													
													j = rgLista.getChildCount();
												}
											}
										}
									}else{
										EditText etValor = (EditText) adapter.getListaView().elementAt(i).findViewById(R.id.etValor);
										
										geolocalizacaoLista.elementAt(i).setValor(etValor.getText().toString());
									}
								}
							}
						}
					}
					
					trataErro = true;
					
					adapter.setTrataErroGeo(true, geolocalizacaoLista);
					adapter.notifyDataSetChanged();
					
					// The error message is shown after the adapter has been refreshed, so the
					// marked fields are visible behind it.
					UtilClass.exibeDialogOk(R.string.aviso, R.string.erros_parametros, R.string.ok, act);
				}else{
					// Success path: only indices below indiceLista.size() are visited, so the
					// "_a_enviar" entries appended during the loop are never processed themselves.
					geolocalizacaoLista = adapter.getParametrosLista();

					for (int i = 0; i < indiceLista.size(); i++){
						ParametrosIndiceLista parametrosIndiceLista = indiceLista.elementAt(i);
						
						if (parametrosIndiceLista.getTipo() != 0 && parametrosIndiceLista.getTipo() != 1){ 
							if (parametrosIndiceLista.getTipo() == 4){
								if (adapter.getListaView().elementAt(i) != null){
									TextView tvValorLong = (TextView) adapter.getListaView().elementAt(i).findViewById(R.id.tvValorLong);
									
									geolocalizacaoLista.elementAt(i).setValor(tvValorLong.getText().toString());
								}
							}else if (parametrosIndiceLista.getTipo() == 5){
								if (adapter.getListaView().elementAt(i) != null){
									CheckBox cbValor = (CheckBox) adapter.getListaView().elementAt(i).findViewById(R.id.cbValor);
									
									if (cbValor.isChecked()){
										geolocalizacaoLista.elementAt(i).setValor("1");
									}else{
										geolocalizacaoLista.elementAt(i).setValor("0");
									}
								}
							}else if (parametrosIndiceLista.getTipo() == 8){
								if (adapter.getListaView().elementAt(i) != null){
									TextView tvFoto = (TextView) adapter.getListaView().elementAt(i).findViewById(R.id.tvFoto);
									
									if (tvFoto.getText().toString().equals(act.getString(R.string.sem_foto_))){
										geolocalizacaoLista.elementAt(i).setValor("");
									}else{
										geolocalizacaoLista.elementAt(i).setValor(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + tvFoto.getText().toString());
									}
								}
							}
						}else{
							if (parametrosIndiceLista.getInvisivel() == 1) {
								String valorAnterior = "";
								
								if (parametrosIndiceLista.getManter_anterior() == 1) {
									valorAnterior = db.getUltimoValor(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome(), parametrosIndiceLista.getNome_indice(), parametrosIndiceLista.getTipo());
								}
								
								if (!valorAnterior.isEmpty()) {
									geolocalizacaoLista.elementAt(i).setValor(valorAnterior);
								} else {
									if (!parametrosIndiceLista.getValor_padrao().isEmpty()) {
										geolocalizacaoLista.elementAt(i).setValor(parametrosIndiceLista.getValor_padrao());
									}
								}
							} else {
								// For a radio-button list, the chosen text is collected, and then
								// getParametrosListaListaAEnviar turns it into a send value. A
								// non-empty answer is appended as an extra entry named after the
								// parameter plus "_a_enviar". Example: "especie" with a send value
								// adds "especie_a_enviar".
								if (db.possuiLista(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome(), parametrosIndiceLista.getNome_indice()) && parametrosIndiceLista.getTipo_lista() == 1){
									if (adapter.getListaView().elementAt(i) != null){
										RadioGroup rgLista = (RadioGroup)adapter.getListaView().elementAt(i).findViewById(R.id.rgLista);
										
										for (int j = 0; j < rgLista.getChildCount(); j++) {
											if (rgLista.getChildAt(j) instanceof RadioButton) {
												RadioButton rButton = (RadioButton) rgLista.getChildAt(j);
												
												if (rButton.isChecked()) {
													geolocalizacaoLista.elementAt(i).setValor(rButton.getText().toString());
													
													j = rgLista.getChildCount();
												}
											}
										}
									}
									
									if (db.possuiLista(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome(), parametrosIndiceLista.getNome_indice())) {
										String listaAEnviar = db.getParametrosListaListaAEnviar(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome(), parametrosIndiceLista.getNome_indice(), geolocalizacaoLista.elementAt(i).getValor());
										
										if (!listaAEnviar.isEmpty()) {
											ParametrosGeolocalizacaoLista listaTmp = new ParametrosGeolocalizacaoLista();
											
											listaTmp.setData(geolocalizacaoLista.elementAt(i).getData());
											listaTmp.setCodigo_aula(geolocalizacaoLista.elementAt(i).getCodigo_aula());
											listaTmp.setIdentificador(geolocalizacaoLista.elementAt(i).getIdentificador());
											listaTmp.setNome_indice(geolocalizacaoLista.elementAt(i).getNome_indice());
											listaTmp.setNome(geolocalizacaoLista.elementAt(i).getNome() + "_a_enviar");
											listaTmp.setSequencia(sequencia);
											listaTmp.setValor(listaAEnviar);
											listaTmp.setTipo(geolocalizacaoLista.elementAt(i).getTipo());
											
											geolocalizacaoLista.add(listaTmp);
										}
									}
								}else{
									// Stays empty when the row has no view, so the fallbacks below
									// are used instead of the send field.
									String valor = "";
									
									if (adapter.getListaView().elementAt(i) != null){
										EditText etValor = (EditText) adapter.getListaView().elementAt(i).findViewById(R.id.etValor);
										
										geolocalizacaoLista.elementAt(i).setValor(etValor.getText().toString());
										
										EditText etValorEnviar = (EditText) adapter.getListaView().elementAt(i).findViewById(R.id.etValorEnviar);
										
										valor = etValorEnviar.getText().toString();
									}
									
									// Order of sources for the send value: a non-blank
									// etValorEnviar wins; otherwise a list-backed field asks
									// getParametrosListaListaAEnviar. A field with a relationship
									// instead asks the linked BancoGeo database for the send
									// column that matches the typed value.
									if (db.possuiLista(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome(), parametrosIndiceLista.getNome_indice())) {
										if (!valor.trim().isEmpty()) {
											ParametrosGeolocalizacaoLista listaTmp = new ParametrosGeolocalizacaoLista();
											
											listaTmp.setData(geolocalizacaoLista.elementAt(i).getData());
											listaTmp.setCodigo_aula(geolocalizacaoLista.elementAt(i).getCodigo_aula());
											listaTmp.setIdentificador(geolocalizacaoLista.elementAt(i).getIdentificador());
											listaTmp.setNome_indice(geolocalizacaoLista.elementAt(i).getNome_indice());
											listaTmp.setNome(geolocalizacaoLista.elementAt(i).getNome() + "_a_enviar");
											listaTmp.setSequencia(sequencia);
											listaTmp.setValor(valor);
											listaTmp.setTipo(geolocalizacaoLista.elementAt(i).getTipo());
											
											geolocalizacaoLista.add(listaTmp);
										} else {
											String listaAEnviar = db.getParametrosListaListaAEnviar(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome(), parametrosIndiceLista.getNome_indice(), geolocalizacaoLista.elementAt(i).getValor());
											
											if (!listaAEnviar.isEmpty()) {
												ParametrosGeolocalizacaoLista listaTmp = new ParametrosGeolocalizacaoLista();
												
												listaTmp.setData(geolocalizacaoLista.elementAt(i).getData());
												listaTmp.setCodigo_aula(geolocalizacaoLista.elementAt(i).getCodigo_aula());
												listaTmp.setIdentificador(geolocalizacaoLista.elementAt(i).getIdentificador());
												listaTmp.setNome_indice(geolocalizacaoLista.elementAt(i).getNome_indice());
												listaTmp.setNome(geolocalizacaoLista.elementAt(i).getNome() + "_a_enviar");
												listaTmp.setSequencia(sequencia);
												listaTmp.setValor(listaAEnviar);
												listaTmp.setTipo(geolocalizacaoLista.elementAt(i).getTipo());
												
												geolocalizacaoLista.add(listaTmp);
											}
										}
									} else if (db.existeRelacionamento(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome())) {
										if (!valor.trim().isEmpty()) {
											ParametrosGeolocalizacaoLista listaTmp = new ParametrosGeolocalizacaoLista();
											
											listaTmp.setData(geolocalizacaoLista.elementAt(i).getData());
											listaTmp.setCodigo_aula(geolocalizacaoLista.elementAt(i).getCodigo_aula());
											listaTmp.setIdentificador(geolocalizacaoLista.elementAt(i).getIdentificador());
											listaTmp.setNome_indice(geolocalizacaoLista.elementAt(i).getNome_indice());
											listaTmp.setNome(geolocalizacaoLista.elementAt(i).getNome() + "_a_enviar");
											listaTmp.setSequencia(sequencia);
											listaTmp.setValor(valor);
											listaTmp.setTipo(geolocalizacaoLista.elementAt(i).getTipo());
											
											geolocalizacaoLista.add(listaTmp);
										} else {
											// If either the relationship or its database entry is
											// null, no extra entry is added.
											ClassesTabelas rel = db.getRelacionamentos(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome());

											if (rel != null){
												ClassesTabelas ban = db.getBancoDados(parametrosIndiceLista.getNome(), rel.relacionamentoBan_nome());

												if (ban != null){
													BancoGeo bancoAberto = null;

													try {
														// Any exception while opening or querying the linked
														// database is printed and skipped, so the record is
														// still stored, just without that send value.
														bancoAberto = new BancoGeo(act, ban.bancoDadosBan_nome(), ban.bancoDadosBan_caminho());
														
														String retorno = bancoAberto.getEnviar(null, null, null, null, null, 
																rel.relacionamentoTab_nome(), 
																rel.relacionamentoCol_enviar(), 
																rel.relacionamentoCol_digitar(), 
																geolocalizacaoLista.elementAt(i).getValor());
														
														// A null or blank lookup result adds no entry.
														if (retorno != null && !retorno.trim().isEmpty()){
															ParametrosGeolocalizacaoLista listaTmp = new ParametrosGeolocalizacaoLista();
															
															listaTmp.setData(geolocalizacaoLista.elementAt(i).getData());
															listaTmp.setCodigo_aula(geolocalizacaoLista.elementAt(i).getCodigo_aula());
															listaTmp.setIdentificador(geolocalizacaoLista.elementAt(i).getIdentificador());
															listaTmp.setNome_indice(geolocalizacaoLista.elementAt(i).getNome_indice());
															listaTmp.setNome(geolocalizacaoLista.elementAt(i).getNome() + "_a_enviar");
															listaTmp.setSequencia(sequencia);
															listaTmp.setValor(retorno);
															listaTmp.setTipo(geolocalizacaoLista.elementAt(i).getTipo());
															
															geolocalizacaoLista.add(listaTmp);
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}
										}
									}
								}
							}
						}
					}
					
					// The removal call receives the list and runs before the write, so the write
					// for this date, list name and sequencia always follows the removal.
					db.apagaParametrosGeolocalizacaoLista(data, nome_indice, sequencia, geolocalizacaoLista);
					db.gravaParametrosGeolocalizacaoLista(geolocalizacaoLista);
					
					// The result carries indicePos under "indice", the same as on the cancel
					// paths.
					Intent intent = new Intent();
					intent.putExtra("indice", indicePos);
					setResult(RESULT_OK, intent);
					act.finish();
				}
				
				// Reached on both the error and the success branch, so the handle is closed either
				// way.
				db.close();
			}
		});
		
		lvParametros = (ListView) this.findViewById(R.id.lvParametros);
		// The adapter gets this activity, so it can call back methods such as isNovo and
		// setViewOri, and gets trataErro, so an error state restored from the bundle is marked
		// again.
		adapter = new FrmEnviaMapaParametrosListaAdapter((FrmEnviaMapaParametrosLista) act, indiceLista, geolocalizacaoLista, retrato, trataErro);
		lvParametros.setAdapter(adapter);
	}
	
	/**
	 * Reports whether the record on screen was built blank from the definitions rather than loaded
	 * from storage.
	 */
	public boolean isNovo() {
		return novo;
	}

	/**
	 * Leaves without storing anything. When the adapter reports edits, it first offers two
	 * options, and only the first (leave) finishes; any other choice just closes the dialog.
	 * Without edits, or before the adapter exists, it finishes at once. Each finish returns
	 * RESULT_OK with indicePos.
	 */
	private void perguntarCancelar() {
		if (adapter != null) {
			if (adapter.isAlterou()) {
				String[] opcoes = { act.getString(R.string.sair), act.getString(R.string.cancela) };

				UtilClass.exibeDialogItems(
					act,
					R.string.deseja_sair,
					opcoes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								Intent intent = new Intent();
								intent.putExtra("indice", indicePos);
								setResult(RESULT_OK, intent);
								act.finish();
							}
						}
					}
				);
			} else {
				Intent intent = new Intent();
				intent.putExtra("indice", indicePos);
				setResult(RESULT_OK, intent);
				act.finish();
			}
		} else {
			Intent intent = new Intent();
			intent.putExtra("indice", indicePos);
			setResult(RESULT_OK, intent);
			act.finish();
		}
	}

	/**
	 * Passes a database selection on to the adapter, and ignores it when the adapter has not been
	 * created yet.
	 */
	public void recebeBancoDados(int tipoLista, String texto, String codigo) {
		if (adapter != null){
			adapter.recebeBancoDados(tipoLista, texto, codigo);
		}
	}
	
	/**
	 * Moves the form to record tmpSequencia. With salvarAntes true it first validates the visible
	 * rows; on any error it stays on the current record, collects the widget values, marks the
	 * errors and shows the message without moving. Otherwise it stores the current record with its
	 * "_a_enviar" extras and then loads the target. With salvarAntes false it skips validation and
	 * storing and only loads. Example: from record 2 of 5, next stores 2 and loads 3, showing "3 /
	 * 5".
	 */
	private void salvarAlterar(boolean salvarAntes, int tmpSequencia){
		VClassDB db = new VClassDB(act);
		boolean erro = false;
		
		if (salvarAntes){
			// Validation is skipped entirely when salvarAntes is false, so erro stays false and
			// the move always happens.
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getListaView().elementAt(i) != null){
					String tmpErro = adapter.possuiErroParametro(i, db);
					
					if (!tmpErro.isEmpty()) {
						i = adapter.getCount();
							
						erro = true;
					}
				}
			}
		}
		
		// Error branch: sequencia, qtde and novo are left unchanged, so the user stays on the
		// record that failed.
		if (erro){
			geolocalizacaoLista = adapter.getParametrosLista();
			
			for (int i = 0; i < geolocalizacaoLista.size(); i++){
				ParametrosIndiceLista parametrosIndiceLista = indiceLista.elementAt(i);
				
				if (parametrosIndiceLista.getTipo() != 0 && parametrosIndiceLista.getTipo() != 1){ 
					if (parametrosIndiceLista.getTipo() == 4){
						if (adapter.getListaView().elementAt(i) != null){
							TextView tvValorLong = (TextView) adapter.getListaView().elementAt(i).findViewById(R.id.tvValorLong);
							
							geolocalizacaoLista.elementAt(i).setValor(tvValorLong.getText().toString());
						}
					}else if (parametrosIndiceLista.getTipo() == 5){
						if (adapter.getListaView().elementAt(i) != null){
							CheckBox cbValor = (CheckBox) adapter.getListaView().elementAt(i).findViewById(R.id.cbValor);
							
							if (cbValor.isChecked()){
								geolocalizacaoLista.elementAt(i).setValor("1");
							}else{
								geolocalizacaoLista.elementAt(i).setValor("0");
							}
						}
					}else if (parametrosIndiceLista.getTipo() == 8){
						if (adapter.getListaView().elementAt(i) != null){
							TextView tvFoto = (TextView) adapter.getListaView().elementAt(i).findViewById(R.id.tvFoto);
							
							if (tvFoto.getText().toString().equals(act.getString(R.string.sem_foto_))){
								geolocalizacaoLista.elementAt(i).setValor("");
							}else{
								geolocalizacaoLista.elementAt(i).setValor(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + tvFoto.getText().toString());
							}
						}
					}
				}else{
					if (parametrosIndiceLista.getInvisivel() == 1) {
						String valorAnterior = "";
						
						if (parametrosIndiceLista.getManter_anterior() == 1) {
							valorAnterior = db.getUltimoValor(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome(), parametrosIndiceLista.getNome_indice(), parametrosIndiceLista.getTipo());
						}
						
						if (!valorAnterior.isEmpty()) {
							geolocalizacaoLista.elementAt(i).setValor(valorAnterior);
						} else {
							if (!parametrosIndiceLista.getValor_padrao().isEmpty()) {
								geolocalizacaoLista.elementAt(i).setValor(parametrosIndiceLista.getValor_padrao());
							}
						}
					} else {
						if (adapter.getListaView().elementAt(i) != null){
							if (db.possuiLista(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome(), parametrosIndiceLista.getNome_indice()) && parametrosIndiceLista.getTipo_lista() == 1){
								RadioGroup rgLista = (RadioGroup)adapter.getListaView().elementAt(i).findViewById(R.id.rgLista);
								
								for (int j = 0; j < rgLista.getChildCount(); j++) {
									if (rgLista.getChildAt(j) instanceof RadioButton) {
										RadioButton rButton = (RadioButton) rgLista.getChildAt(j);
										
										if (rButton.isChecked()) {
											geolocalizacaoLista.elementAt(i).setValor(rButton.getText().toString());
											
											j = rgLista.getChildCount();
										}
									}
								}
							}else{
								EditText etValor = (EditText) adapter.getListaView().elementAt(i).findViewById(R.id.etValor);
								
								geolocalizacaoLista.elementAt(i).setValor(etValor.getText().toString());
							}
						}
					}
				}
			}
			
			// trataErro is set here and cleared again only after a successful move further down.
			trataErro = true;
			
			adapter.setTrataErroGeo(true, geolocalizacaoLista);
			adapter.notifyDataSetChanged();
			
			UtilClass.exibeDialogOk(R.string.aviso, R.string.erros_parametros, R.string.ok, act);
		}else{
			if (salvarAntes){
				// This collection is the same as in the OK handler's success path: widget values
				// by type, hidden-field defaults, and derived "_a_enviar" entries.
				geolocalizacaoLista = adapter.getParametrosLista();

				for (int i = 0; i < indiceLista.size(); i++){
					ParametrosIndiceLista parametrosIndiceLista = indiceLista.elementAt(i);
					
					if (parametrosIndiceLista.getTipo() != 0 && parametrosIndiceLista.getTipo() != 1){ 
						if (parametrosIndiceLista.getTipo() == 4){
							if (adapter.getListaView().elementAt(i) != null){
								TextView tvValorLong = (TextView) adapter.getListaView().elementAt(i).findViewById(R.id.tvValorLong);
								
								geolocalizacaoLista.elementAt(i).setValor(tvValorLong.getText().toString());
							}
						}else if (parametrosIndiceLista.getTipo() == 5){
							if (adapter.getListaView().elementAt(i) != null){
								CheckBox cbValor = (CheckBox) adapter.getListaView().elementAt(i).findViewById(R.id.cbValor);
								
								if (cbValor.isChecked()){
									geolocalizacaoLista.elementAt(i).setValor("1");
								}else{
									geolocalizacaoLista.elementAt(i).setValor("0");
								}
							}
						}else if (parametrosIndiceLista.getTipo() == 8){
							if (adapter.getListaView().elementAt(i) != null){
								TextView tvFoto = (TextView) adapter.getListaView().elementAt(i).findViewById(R.id.tvFoto);
								
								if (tvFoto.getText().toString().equals(act.getString(R.string.sem_foto_))){
									geolocalizacaoLista.elementAt(i).setValor("");
								}else{
									geolocalizacaoLista.elementAt(i).setValor(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + tvFoto.getText().toString());
								}
							}
						}
					}else{
						if (parametrosIndiceLista.getInvisivel() == 1) {
							String valorAnterior = "";
							
							if (parametrosIndiceLista.getManter_anterior() == 1) {
								valorAnterior = db.getUltimoValor(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome(), parametrosIndiceLista.getNome_indice(), parametrosIndiceLista.getTipo());
							}
							
							if (!valorAnterior.isEmpty()) {
								geolocalizacaoLista.elementAt(i).setValor(valorAnterior);
							} else {
								if (!parametrosIndiceLista.getValor_padrao().isEmpty()) {
									geolocalizacaoLista.elementAt(i).setValor(parametrosIndiceLista.getValor_padrao());
								}
							}
						} else {
							if (db.possuiLista(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome(), parametrosIndiceLista.getNome_indice()) && parametrosIndiceLista.getTipo_lista() == 1){
								if (adapter.getListaView().elementAt(i) != null){
									RadioGroup rgLista = (RadioGroup)adapter.getListaView().elementAt(i).findViewById(R.id.rgLista);
									
									for (int j = 0; j < rgLista.getChildCount(); j++) {
										if (rgLista.getChildAt(j) instanceof RadioButton) {
											RadioButton rButton = (RadioButton) rgLista.getChildAt(j);
											
											if (rButton.isChecked()) {
												geolocalizacaoLista.elementAt(i).setValor(rButton.getText().toString());
												
												j = rgLista.getChildCount();
											}
										}
									}
								}
								
								if (db.possuiLista(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome(), parametrosIndiceLista.getNome_indice())) {
									String listaAEnviar = db.getParametrosListaListaAEnviar(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome(), parametrosIndiceLista.getNome_indice(), geolocalizacaoLista.elementAt(i).getValor());
									
									if (!listaAEnviar.isEmpty()) {
										ParametrosGeolocalizacaoLista listaTmp = new ParametrosGeolocalizacaoLista();
										
										listaTmp.setData(geolocalizacaoLista.elementAt(i).getData());
										listaTmp.setCodigo_aula(geolocalizacaoLista.elementAt(i).getCodigo_aula());
										listaTmp.setIdentificador(geolocalizacaoLista.elementAt(i).getIdentificador());
										listaTmp.setNome_indice(geolocalizacaoLista.elementAt(i).getNome_indice());
										listaTmp.setNome(geolocalizacaoLista.elementAt(i).getNome() + "_a_enviar");
										listaTmp.setSequencia(sequencia);
										listaTmp.setValor(listaAEnviar);
										listaTmp.setTipo(geolocalizacaoLista.elementAt(i).getTipo());
										
										geolocalizacaoLista.add(listaTmp);
									}
								}
							}else{
								String valor = "";
								
								if (adapter.getListaView().elementAt(i) != null){
									EditText etValor = (EditText) adapter.getListaView().elementAt(i).findViewById(R.id.etValor);
									
									geolocalizacaoLista.elementAt(i).setValor(etValor.getText().toString());
									
									EditText etValorEnviar = (EditText) adapter.getListaView().elementAt(i).findViewById(R.id.etValorEnviar);
									
									valor = etValorEnviar.getText().toString();
								}
								
								if (db.possuiLista(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome(), parametrosIndiceLista.getNome_indice())) {
									if (!valor.trim().isEmpty()) {
										ParametrosGeolocalizacaoLista listaTmp = new ParametrosGeolocalizacaoLista();
										
										listaTmp.setData(geolocalizacaoLista.elementAt(i).getData());
										listaTmp.setCodigo_aula(geolocalizacaoLista.elementAt(i).getCodigo_aula());
										listaTmp.setIdentificador(geolocalizacaoLista.elementAt(i).getIdentificador());
										listaTmp.setNome_indice(geolocalizacaoLista.elementAt(i).getNome_indice());
										listaTmp.setNome(geolocalizacaoLista.elementAt(i).getNome() + "_a_enviar");
										listaTmp.setSequencia(sequencia);
										listaTmp.setValor(valor);
										listaTmp.setTipo(geolocalizacaoLista.elementAt(i).getTipo());
										
										geolocalizacaoLista.add(listaTmp);
									} else {
										String listaAEnviar = db.getParametrosListaListaAEnviar(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome(), parametrosIndiceLista.getNome_indice(), geolocalizacaoLista.elementAt(i).getValor());
										
										if (!listaAEnviar.isEmpty()) {
											ParametrosGeolocalizacaoLista listaTmp = new ParametrosGeolocalizacaoLista();
											
											listaTmp.setData(geolocalizacaoLista.elementAt(i).getData());
											listaTmp.setCodigo_aula(geolocalizacaoLista.elementAt(i).getCodigo_aula());
											listaTmp.setIdentificador(geolocalizacaoLista.elementAt(i).getIdentificador());
											listaTmp.setNome_indice(geolocalizacaoLista.elementAt(i).getNome_indice());
											listaTmp.setNome(geolocalizacaoLista.elementAt(i).getNome() + "_a_enviar");
											listaTmp.setSequencia(sequencia);
											listaTmp.setValor(listaAEnviar);
											listaTmp.setTipo(geolocalizacaoLista.elementAt(i).getTipo());
											
											geolocalizacaoLista.add(listaTmp);
										}
									}
								} else if (db.existeRelacionamento(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome())) {
									if (!valor.trim().isEmpty()) {
										ParametrosGeolocalizacaoLista listaTmp = new ParametrosGeolocalizacaoLista();
										
										listaTmp.setData(geolocalizacaoLista.elementAt(i).getData());
										listaTmp.setCodigo_aula(geolocalizacaoLista.elementAt(i).getCodigo_aula());
										listaTmp.setIdentificador(geolocalizacaoLista.elementAt(i).getIdentificador());
										listaTmp.setNome_indice(geolocalizacaoLista.elementAt(i).getNome_indice());
										listaTmp.setNome(geolocalizacaoLista.elementAt(i).getNome() + "_a_enviar");
										listaTmp.setSequencia(sequencia);
										listaTmp.setValor(valor);
										listaTmp.setTipo(geolocalizacaoLista.elementAt(i).getTipo());
										
										geolocalizacaoLista.add(listaTmp);
									} else {
										ClassesTabelas rel = db.getRelacionamentos(parametrosIndiceLista.getCodigo_aula(), parametrosIndiceLista.getIdentificador(), parametrosIndiceLista.getNome());

										if (rel != null){
											ClassesTabelas ban = db.getBancoDados(parametrosIndiceLista.getNome(), rel.relacionamentoBan_nome());

											if (ban != null){
												BancoGeo bancoAberto = null;

												try {
													bancoAberto = new BancoGeo(act, ban.bancoDadosBan_nome(), ban.bancoDadosBan_caminho());
													
													String retorno = bancoAberto.getEnviar(null, null, null, null, null, 
															rel.relacionamentoTab_nome(), 
															rel.relacionamentoCol_enviar(), 
															rel.relacionamentoCol_digitar(), 
															geolocalizacaoLista.elementAt(i).getValor());
													
													if (retorno != null && !retorno.trim().isEmpty()){
														ParametrosGeolocalizacaoLista listaTmp = new ParametrosGeolocalizacaoLista();
														
														listaTmp.setData(geolocalizacaoLista.elementAt(i).getData());
														listaTmp.setCodigo_aula(geolocalizacaoLista.elementAt(i).getCodigo_aula());
														listaTmp.setIdentificador(geolocalizacaoLista.elementAt(i).getIdentificador());
														listaTmp.setNome_indice(geolocalizacaoLista.elementAt(i).getNome_indice());
														listaTmp.setNome(geolocalizacaoLista.elementAt(i).getNome() + "_a_enviar");
														listaTmp.setSequencia(sequencia);
														listaTmp.setValor(retorno);
														listaTmp.setTipo(geolocalizacaoLista.elementAt(i).getTipo());
														
														geolocalizacaoLista.add(listaTmp);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}
								}
							}
						}
					}
				}
				
				// The write completes before sequencia changes, so the values are stored under the
				// old record number.
				db.apagaParametrosGeolocalizacaoLista(data, nome_indice, sequencia, geolocalizacaoLista);
				db.gravaParametrosGeolocalizacaoLista(geolocalizacaoLista);
			}
			
			// The count is reset and then read again below, so it reflects any row added by the
			// write above or removed by a deletion.
			qtde = 0;
			
			sequencia = tmpSequencia;
			// The target record's stored values replace the list; from here on,
			// geolocalizacaoLista refers to the new record.
			geolocalizacaoLista = db.getParametrosGeolocalizacaoListaSemEnviar(data, codigo_aula, identificador, nome_indice, sequencia);
			
			// Unlike onCreate, a blank record here still takes qtde from the database. Example:
			// adding past 5 stored records shows "6 / 5" until the new record is stored.
			if (geolocalizacaoLista.size() == 0) {
				novo = true;
				qtde = db.getQtdeParametrosGeolocalizacaoLista(data, codigo_aula, identificador, nome_indice);
				
				for (int i = 0; i < indiceLista.size(); i++) {
					ParametrosGeolocalizacaoLista listaTmp = new ParametrosGeolocalizacaoLista();
					
					listaTmp.setData(data);
					listaTmp.setCodigo_aula(codigo_aula);
					listaTmp.setIdentificador(identificador);
					listaTmp.setNome_indice(nome_indice);
					listaTmp.setNome(indiceLista.elementAt(i).getNome());
					listaTmp.setSequencia(sequencia);
					listaTmp.setValor("");
					listaTmp.setTipo(indiceLista.elementAt(i).getTipo());
					// As in onCreate, possuiBanco comes from the relationship check on
					// nome_indice, the same for each entry.
					listaTmp.setPossuiBanco(db.existeRelacionamento(codigo_aula, identificador, nome_indice));
					
					geolocalizacaoLista.add(listaTmp);
				}
			}else{
				novo = false;
				qtde = db.getQtdeParametrosGeolocalizacaoLista(data, codigo_aula, identificador, nome_indice);
			}
			
			// Looks up the same view that the tvTotalRegistros field already holds, and sets the
			// new counter text on it.
			TextView tvTotalRegistros = (TextView) this.findViewById(R.id.tvTotalRegistros);
			tvTotalRegistros.setText(sequencia + " / " + qtde);
			
			trataErro = false;
			
			// Edits and error marks are cleared for the freshly loaded record, and the adapter
			// receives the new list.
			adapter.setAlterou(false);
			adapter.setTrataErroGeo(false, geolocalizacaoLista);
			// Setting the adapter again makes the ListView rebuild every row from the new list
			// instead of keeping widgets from the previous record.
			lvParametros.setAdapter(adapter);
		}
		
		db.close();
	}

	/**
	 * Stores the view whose window token esconderTeclado later uses to close the keyboard.
	 */
	public void setViewOri(View viewOri) {
		this.viewOri = viewOri;
	}
	
}
