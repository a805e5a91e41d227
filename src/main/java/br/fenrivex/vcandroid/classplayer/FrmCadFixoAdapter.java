/*
 * Backs a scrolling form that edits one fixed record: a user identifier, a latitude, a longitude,
 * and a set of configured parameters, some of them child entries grouped under label rows. Both
 * constructors fill the shared parametros vector, the second through montarLista. When
 * id_fixo_android is 0 or more, they also copy saved values from VClassDB into it by name. getView
 * inflates one row per entry, prefills defaults or last saved values on the first build, and wires
 * listeners that write edits back into that same vector. vetLayout keeps each built row, so
 * pickers, dialogs and the dependent-field cascade in alterarTxt can reach another row's field by
 * position. The host reads results through chamaVerificaErro, getParametrosFixos,
 * getParametrosFixosGeo and getParametrosFixosGeoLista, and feeds map and database picks back
 * through recebeLocalizacao and recebeBancoDados.
 */
package br.fenrivex.vcandroid.classplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Address;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.entidades.Parametros;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixos;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeo;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeoLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosListaLista;
import br.fenrivex.vcandroid.classplayer.util.BancoGeo;
import br.fenrivex.vcandroid.classplayer.util.ClassesTabelas;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Positions 0, 1 and 2 of parametros are read and written as identifier, latitude and longitude
 * without checking their tipoParametros, so both constructors need those three entries at the
 * front, in that order.
 */
public class FrmCadFixoAdapter extends BaseAdapter {

	private long id_fixo;
	private long id_fixo_android;
	/**
	 * Host activity: besides resources and dialogs, it keeps the field that last gained focus
	 * (setViewOri/getViewOri), and alterarTxt writes through that field.
	 */
	private FrmCadFixo act;
	/**
	 * Selects the portrait or landscape variant of each row layout, and with it the parent chain
	 * clickBLista walks to find a row's EditText.
	 */
	private boolean retrato;
	/**
	 * When true, each row runs its value through verificaErro while being built and shows its
	 * error icon only if a message comes back; when false, every error icon is collapsed.
	 */
	private boolean verificaErrado;
	/**
	 * Scale for pixel sizes built in code: 2 and 5 times it for radio button margins, 20 times it
	 * for the indent strip of child rows. With xdpi 1.5 those become 3, 7 and 30 pixels after the
	 * int cast.
	 */
	private float xdpi;
	/**
	 * Copied onto the three fixed entries and onto each top-level entry built in montarLista.
	 */
	private String codigo_aula_vcnet;
	/**
	 * Used for location capture, address geocoding and plotting; setMaps can swap it after
	 * construction.
	 */
	private Maps maps;
	private LayoutInflater layoutInflater;
	/**
	 * One entry per list position, shared by getView, every listener and the getters; listeners
	 * find their entry through the Integer position stored as the view's tag.
	 */
	private Vector<Parametros> parametros;
	/**
	 * Root row layout built for each position, kept so code outside getView can reach child 1 of a
	 * row and that child's first child. For indented child rows it holds the inner row, not the
	 * wrapper returned to the list.
	 */
	private Vector<LinearLayout> vetLayout;
	/**
	 * Formats stored millisecond values as dd/MM/yyyy in date rows and in date range messages.
	 */
	private SimpleDateFormat sdf;
	/**
	 * Text of a field just before clickIvBanco opens the database picker. recebeBancoDados
	 * compares against it so dependents are cleared only when the pick really changes the text,
	 * and it is reset to empty after every pick.
	 */
	private String originalBanco;
	/**
	 * Re-entry guard for alterarTxt: it is false while the cascade calls setText on other fields,
	 * so those nested text-change callbacks return without doing anything.
	 */
	private boolean validaTxt;
	/**
	 * Set from outside through setId_usu_existe. When true, the identifier row keeps its error
	 * icon even with a value, and the icon's message reports an existing identifier instead of a
	 * required field.
	 */
	private boolean id_usu_existe;
	/**
	 * Zero-by-zero params used to collapse an icon or button in place; parWrap gives it back its
	 * natural size.
	 */
	private LayoutParams parVazio;
	private LayoutParams parWrap;
	/**
	 * One flag per position, set once a text or date row has done its first prefill from last or
	 * default values. A row rebuilt later, for example after scrolling, then shows the stored
	 * value instead of refilling a field the user has cleared.
	 */
	private Vector<Boolean> vetApareceu;

	/**
	 * Takes a ready parameter vector whose first three entries must be identifier, latitude and
	 * longitude, because saved fixed values are written straight into positions 0, 1 and 2.
	 */
	public FrmCadFixoAdapter(FrmCadFixo act, boolean retrato, boolean verificaErrado, float xdpi,
			String codigo_aula_vcnet, Maps maps, long id_fixo_android, long id_fixo, Vector<Parametros> parametros) {
		super();
		this.act = act;
		this.retrato = retrato;
		this.verificaErrado = verificaErrado;
		this.xdpi = xdpi;
		this.codigo_aula_vcnet = codigo_aula_vcnet;
		this.maps = maps;
		this.id_fixo = id_fixo;
		this.id_fixo_android = id_fixo_android;
		sdf = new SimpleDateFormat("dd/MM/yyyy");
		this.parametros = new Vector<Parametros>();
		vetLayout = new Vector<LinearLayout>();
		originalBanco = "";
		validaTxt = true;
		id_usu_existe = false;
		parVazio = new LayoutParams(0, 0);
		parWrap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The caller's vector itself is kept, not a copy, so edits made through this adapter are
		// visible to whoever passed it in.
		this.parametros = parametros;

		vetApareceu = new Vector<Boolean>();
		// An id_fixo_android of -1 or less means a new record: nothing is loaded and every
		// vetApareceu flag starts false.
		if (id_fixo_android > -1) {
			VClassDB db = new VClassDB(act);
			ParametrosFixos parametrosFixos = db.getParametrosFixos(id_fixo_android);

			Vector<ParametrosFixosGeo> parametrosFixosGeo = db.getParametrosFixosGeo(id_fixo_android, -1);

			Vector<ParametrosFixosGeoLista> parametrosFixosGeoLista = db.getParametrosFixosGeoLista(id_fixo_android, -1);

			// Closed before the values are applied, since everything needed is already held in the
			// returned objects.
			db.close();
			// Saved per-parameter values are applied only when the fixed row itself exists;
			// otherwise only the flags are filled.
			if (parametrosFixos != null) {
				this.parametros.elementAt(0).setValor(parametrosFixos.getIdentificador_usuario());
				this.parametros.elementAt(1).setValor(parametrosFixos.getLatitude());
				this.parametros.elementAt(2).setValor(parametrosFixos.getLongitude());

				// vetApareceu gets one false per entry on every path, so it always ends up the
				// same length as parametros.
				for (int j = 0; j < this.parametros.size(); j++) {
					vetApareceu.add(false);
					if (this.parametros.elementAt(j).getTipoParametros() == 0) {
						// Matches by name. On a hit the saved row is removed and k is pushed to
						// the end to leave the loop, so each saved value fills at most one entry.
						// With two entries named A and saved rows A=1 then A=2, the first entry
						// takes 1 and the second takes 2.
						for (int k = 0; k < parametrosFixosGeo.size(); k++) {
							if (this.parametros.elementAt(j).getNome().equals(parametrosFixosGeo.elementAt(k).getNome())) {
								this.parametros.elementAt(j).setValor(parametrosFixosGeo.elementAt(k).getValor());
								parametrosFixosGeo.remove(k);
								k = parametrosFixosGeo.size();
							}
						}
					} else if (this.parametros.elementAt(j).getTipoParametros() == 1) {
						// Child entries must match on both nome and nome_indice, because
						// montarLista groups children under a label by nome_indice and the same
						// child name may appear under different labels.
						for (int k = 0; k < parametrosFixosGeoLista.size(); k++) {
							if (this.parametros.elementAt(j).getNome().equals(parametrosFixosGeoLista.elementAt(k).getNome() )&& this.parametros.elementAt(j).getNome_indice().equals(parametrosFixosGeoLista.elementAt(k).getNome_indice() )) {
								this.parametros.elementAt(j).setValor(parametrosFixosGeoLista.elementAt(k).getValor());
								parametrosFixosGeoLista.remove(k);
								k = parametrosFixosGeoLista.size();
							}
						}
					}
				}
			} else {
				for (int i = 0; i < this.parametros.size(); i++) {
					vetApareceu.add(false);
				}
			}

		} else {
			for (int i = 0; i < this.parametros.size(); i++) {
				vetApareceu.add(false);
			}
		}

		layoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Builds parametros itself with montarLista from index definitions, which guarantees the three
	 * fixed entries sit at positions 0 to 2 before the same saved-value loading as the first
	 * constructor runs.
	 */
	public FrmCadFixoAdapter(FrmCadFixo act, boolean retrato, boolean verificaErrado, float xdpi,
							 String codigo_aula_vcnet, Maps maps, long id_fixo_android, long id_fixo, Vector<ParametrosIndice> parametrosIndice,
							 Vector<Vector<ParametrosIndiceLista>> listaParametrosIndice) {
		super();
		this.act = act;
		this.retrato = retrato;
		this.verificaErrado = verificaErrado;
		this.xdpi = xdpi;
		this.codigo_aula_vcnet = codigo_aula_vcnet;
		this.maps = maps;
		this.id_fixo = id_fixo;
		this.id_fixo_android = id_fixo_android;
		sdf = new SimpleDateFormat("dd/MM/yyyy");
		this.parametros = new Vector<Parametros>();
		vetLayout = new Vector<LinearLayout>();
		originalBanco = "";
		validaTxt = true;
		id_usu_existe = false;
		parVazio = new LayoutParams(0, 0);
		parWrap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Must run before the loading below, which indexes positions 0 to 2 and sizes vetApareceu
		// from parametros.
		montarLista(parametrosIndice, listaParametrosIndice);

		vetApareceu = new Vector<Boolean>();
		if (id_fixo_android > -1) {
			VClassDB db = new VClassDB(act);
			ParametrosFixos parametrosFixos = db.getParametrosFixos(id_fixo_android);

			Vector<ParametrosFixosGeo> parametrosFixosGeo = db.getParametrosFixosGeo(id_fixo_android, -1);

			Vector<ParametrosFixosGeoLista> parametrosFixosGeoLista = db.getParametrosFixosGeoLista(id_fixo_android, -1);

			db.close();
			if (parametrosFixos != null) {
				this.parametros.elementAt(0).setValor(parametrosFixos.getIdentificador_usuario());
				this.parametros.elementAt(1).setValor(parametrosFixos.getLatitude());
				this.parametros.elementAt(2).setValor(parametrosFixos.getLongitude());

				for (int j = 0; j < this.parametros.size(); j++) {
					vetApareceu.add(false);
					if (this.parametros.elementAt(j).getTipoParametros() == 0) {
						for (int k = 0; k < parametrosFixosGeo.size(); k++) {
							if (this.parametros.elementAt(j).getNome().equals(parametrosFixosGeo.elementAt(k).getNome())) {
								this.parametros.elementAt(j).setValor(parametrosFixosGeo.elementAt(k).getValor());
								parametrosFixosGeo.remove(k);
								k = parametrosFixosGeo.size();
							}
						}
					} else if (this.parametros.elementAt(j).getTipoParametros() == 1) {
						for (int k = 0; k < parametrosFixosGeoLista.size(); k++) {
							if (this.parametros.elementAt(j).getNome().equals(parametrosFixosGeoLista.elementAt(k).getNome() )&& this.parametros.elementAt(j).getNome_indice().equals(parametrosFixosGeoLista.elementAt(k).getNome_indice() )) {
								this.parametros.elementAt(j).setValor(parametrosFixosGeoLista.elementAt(k).getValor());
								parametrosFixosGeoLista.remove(k);
								k = parametrosFixosGeoLista.size();
							}
						}
					}
				}
			} else {
				for (int i = 0; i < this.parametros.size(); i++) {
					vetApareceu.add(false);
				}
			}

		} else {
			for (int i = 0; i < this.parametros.size(); i++) {
				vetApareceu.add(false);
			}
		}

		layoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Shared by every checkbox row: the tag is the list position, and the entry gets "1" when
	 * checked and "0" when not.
	 */
	OnCheckedChangeListener alterarCheckBox = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				parametros.elementAt((Integer) buttonView.getTag()).setValor("1");
			} else {
				parametros.elementAt((Integer) buttonView.getTag()).setValor("0");
			}

		}
	};

	/**
	 * Shared by all radio buttons. It acts only when a button becomes checked, since the group
	 * also calls it with false for the button losing its check. The position comes from the
	 * RadioGroup's tag. The entry stores the value VClassDB maps from the button's visible text
	 * (alias or value), through getValorLista for top-level entries or getValorListaLista, which
	 * adds nome_indice, for child entries.
	 */
	OnCheckedChangeListener rbLista = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {

				int posicao = (Integer) ((RadioGroup) buttonView.getParent()).getTag();

				VClassDB db = new VClassDB(act);
				if (parametros.elementAt(posicao).getTipoParametros() == 0) {
					parametros.elementAt(posicao).setValor(
							db.getValorLista(parametros.elementAt(posicao).getCodigo_aula(),
									parametros.elementAt(posicao).getIdentificador(),
									parametros.elementAt(posicao).getNome(), buttonView.getText().toString()));
				} else {
					parametros.elementAt(posicao).setValor(
							db.getValorListaLista(parametros.elementAt(posicao).getCodigo_aula(),
									parametros.elementAt(posicao).getIdentificador(),
									parametros.elementAt(posicao).getNome(),
									parametros.elementAt(posicao).getNome_indice(),
									buttonView.getText().toString()));
				}

				db.close();
			}
		}
	};

	@Override
	public int getCount() {
		return parametros.size();
	}

	@Override
	public Object getItem(int position) {
		return parametros.elementAt(position);
	}

	/**
	 * Every row reports id 0; the adapter addresses rows by position only.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Builds a new row for position on every call, without reusing convertView. It picks the
	 * layout from tipoParametros for the three fixed entries and from tipo for the rest. It may
	 * change the entry's value while prefilling, records the row in vetLayout, and for child
	 * entries returns it wrapped in an indent.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View linha = null;
		// One connection serves every lookup in this call and is closed near the end, before the
		// row is wrapped or returned.
		VClassDB db = new VClassDB(act);
		Parametros parametro = parametros.elementAt(position);
		if (parametro.getTipoParametros() == 2) { // Identificador_usuario
			if (retrato) {
				linha = layoutInflater.inflate(R.layout.cad_fixo_linha_retrato, parent, false);
			} else {
				linha = layoutInflater.inflate(R.layout.cad_fixo_linha, parent, false);
			}

			((TextView) linha.findViewById(R.id.tvNome)).setText(R.string.identificador_usuario_);
			EditText etValor = (EditText) linha.findViewById(R.id.etValor);
			etValor.setTag(position);
			etValor.setHint("*" + act.getString(R.string.campo_obrigatorio));
			// Gaining focus records this field as the activity's current view, which alterarTxt
			// and the pickers rely on; a failure there is only printed.
			etValor.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						try {
							act.setViewOri(v);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			etValor.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// The stored value is set before the storing watcher is attached, so loading it does
			// not write it back; from then on every edit is copied into position 0.
			etValor.setText(parametro.getValor());
			etValor.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					parametros.elementAt(0).setValor(s.toString());
				}
			});

			((ImageView) linha.findViewById(R.id.ivMapa)).setLayoutParams(parVazio);
			((ImageView) linha.findViewById(R.id.ivDigitar)).setLayoutParams(parVazio);

			ImageView ivErro = ((ImageView) linha.findViewById(R.id.ivErro));

			// The icon stays collapsed only for a non-blank value with no duplicate flag. A blank
			// value, or id_usu_existe set, leaves it at its layout size and clickable, with a
			// message matching the cause.
			if (verificaErrado) {
				if (!parametro.getValor().trim().isEmpty() && !id_usu_existe) {
					ivErro.setLayoutParams(parVazio);
				} else {
					ivErro.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (id_usu_existe) {
								UtilClass.exibeDialogOk(R.string.aviso, R.string.identificador_usuario_existe,
										R.string.ok, act);
							} else {
								UtilClass.exibeDialogOk(R.string.aviso, R.string.campo_obrigatorio, R.string.ok, act);
							}
						}
					});
				}
			} else {
				ivErro.setLayoutParams(parVazio);
			}

		} else if (parametro.getTipoParametros() == 3) { // Latitude
			if (retrato) {
				linha = layoutInflater.inflate(R.layout.cad_fixo_linha_retrato, parent, false);
			} else {
				linha = layoutInflater.inflate(R.layout.cad_fixo_linha, parent, false);
			}

			((TextView) linha.findViewById(R.id.tvNome)).setText(R.string.latitute);
			EditText etValor = (EditText) linha.findViewById(R.id.etValor);
			etValor.setTag(position);

			etValor.setHint("");
			etValor.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						try {
							act.setViewOri(v);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			etValor.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// As with the identifier, the watcher attached after setText copies edits into
			// position 1; recebeLocalizacao relies on this when it writes the latitude text.
			etValor.setText(parametro.getValor());
			etValor.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					parametros.elementAt(1).setValor(s.toString());
				}
			});

			// Digits, a decimal point and a leading sign are allowed, so negative coordinates can
			// be typed.
			etValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED);

			((ImageView) linha.findViewById(R.id.ivMapa)).setLayoutParams(parVazio);

			((ImageView) linha.findViewById(R.id.ivDigitar)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String[] vetItems = { act.getString(R.string.endereco), act.getString(R.string.gps) };
					// Item 0 opens the address search when maps.getPossuiNET() is true, and
					// otherwise shows a toast asking to check the connection; item 1 hands over to
					// maps.capturaPlota().
					UtilClass.exibeDialogItems(act, R.string.selecione, vetItems, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								if (maps.getPossuiNET()) {
									janelaEndereco();
								} else {
									Toast.makeText(act, R.string.verifique_conexao, Toast.LENGTH_LONG).show();
								}

							} else {
								maps.capturaPlota();
							}
						}
					});
				}
			});

			((ImageView) linha.findViewById(R.id.ivErro)).setLayoutParams(parVazio); // idem identificador_usuario
		} else if (parametro.getTipoParametros() == 4) { // Longitude
			if (retrato) {
				linha = layoutInflater.inflate(R.layout.cad_fixo_linha_retrato, parent, false);
			} else {
				linha = layoutInflater.inflate(R.layout.cad_fixo_linha, parent, false);
			}

			((TextView) linha.findViewById(R.id.tvNome)).setText(R.string.longitude);
			EditText etValor = (EditText) linha.findViewById(R.id.etValor);
			etValor.setTag(position);

			etValor.setHint("");
			etValor.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						try {
							act.setViewOri(v);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			etValor.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			etValor.setText(parametro.getValor());

			// Edits are copied into position 2 only after the initial text is set.
			etValor.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					parametros.elementAt(2).setValor(s.toString());
				}
			});

			etValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED);

			((ImageView) linha.findViewById(R.id.ivMapa)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The map icon exists only on the longitude row; it calls maps.plotarMapaGPS
					// with true and an empty string.
					maps.plotarMapaGPS(true, "");
				}
			});

			((ImageView) linha.findViewById(R.id.ivDigitar)).setLayoutParams(parVazio); // idem identificador_usuario
			((ImageView) linha.findViewById(R.id.ivErro)).setLayoutParams(parVazio); // idem identificador_usuario
		} else {

			// Non-fixed entries dispatch on tipo. Tipos 0 to 3 share one pattern (radio group or
			// text field), 4 is a date, 5 a checkbox and 6 a label. Any other tipo leaves linha
			// null for the fallback further down.
			if (parametros.elementAt(position).getTipo() == 0) { // Alfa-Numérica
				boolean possuiLista = false;
				// Top-level entries look up their list with an empty nome_indice; child entries
				// use their own.
				if (parametro.getTipoParametros() == 0) {
					possuiLista = db.possuiLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
							parametro.getNome(), "");
				} else {
					possuiLista = db.possuiLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
							parametro.getNome(), parametro.getNome_indice());
				}
				// A list with tipo_lista 1 is shown as radio buttons. A list with any other
				// tipo_lista keeps the text field and shows the list button, as does an entry with
				// no list.
				if (possuiLista && parametro.getTipo_lista() == 1) { // Radiobutton
					linha = layoutInflater.inflate(R.layout.parametros_radiobutton, parent, false);
					linha.setTag(position);

					TextView tv = ((TextView) linha.findViewById(R.id.tvNome));
					if (parametro.getTitulo().isEmpty()) {
						tv.setText(parametro.getNome());
					} else {
						tv.setText(parametro.getTitulo());
					}

					RadioGroup RGLista = ((RadioGroup) linha.findViewById(R.id.rgLista));
					RGLista.setTag(position);
					RGLista.removeAllViews();

					// Only one of the two vectors is filled, chosen by tipoParametros, so only one
					// of the two loops below adds buttons.
					Vector<ParametrosLista> listaParametros = new Vector<ParametrosLista>();
					Vector<ParametrosListaLista> listaParametrosLista = new Vector<ParametrosListaLista>();

					if (parametro.getTipoParametros() == 0) {
						listaParametros = db.getParametrosLista(parametro.getCodigo_aula(),
								parametro.getIdentificador(), parametro.getNome());
					} else {
						listaParametrosLista = db.getParametrosListaLista(parametro.getCodigo_aula(),
								parametro.getIdentificador(), parametro.getNome(), parametro.getNome_indice());
					}

					String ultimoValor = "";
					// The last saved value is fetched only when there is no default and
					// manter_anterior is 1; otherwise ultimoValor stays empty.
					if (parametro.getValor_padrao().isEmpty() && parametro.getManter_anterior() == 1) {

						if (parametro.getTipoParametros() == 0) {
							ultimoValor = db.getUltimoValor(parametro.getCodigo_aula(), parametro.getIdentificador(),
									parametro.getNome(), parametro.getTipo());
						} else {
							ultimoValor = db.getUltimoValor(parametro.getCodigo_aula(), parametro.getIdentificador(),
									parametro.getNome(), parametro.getNome_indice(), parametro.getTipo());
						}
					}

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);

					// Margins scale with xdpi; with xdpi 2 each button gets 4 pixels above and 10
					// on the left.
					params.topMargin = (int) (2 * xdpi);
					params.leftMargin = (int) (5 * xdpi);

					for (int i = 0; i < listaParametros.size(); i++) {
						RadioButton rb = new RadioButton(act);

						// RadioGroup tracks its checked button by id, so every button needs a
						// distinct id. generateViewId exists from API 17; on older versions the
						// loop index i serves as the id.
						if (Build.VERSION.SDK_INT >= 17) {
							rb.setId(View.generateViewId());
						} else {
							rb.setId(i);
						}

						rb.setTag(i);
						rb.setTextColor(Color.BLACK);
						rb.setLayoutParams(params);
						if (listaParametros.elementAt(i).getAlias().isEmpty()) {
							rb.setText(listaParametros.elementAt(i).getValor());
						} else {
							rb.setText(listaParametros.elementAt(i).getAlias());
						}

						// The stored form of this option, mapped by VClassDB from the button's
						// visible text.
						String valor = db.getValorLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
								parametro.getNome(), rb.getText().toString());

						// Selection order: a non-empty default checks the button whose mapped
						// value equals it; with no default and manter_anterior 1, the button whose
						// text equals the last value; with neither, the first button. Example:
						// buttons A, B, C with no default and manter_anterior 0 check A and store
						// its mapped value. With manter_anterior 1 and last value B, only B is
						// checked. With manter_anterior 1 and no last value, or a default matching
						// no button, nothing is checked and the value is left as it was.
						if (!parametro.getValor_padrao().isEmpty() && parametro.getValor_padrao().equals(valor)) {
							rb.setChecked(true);
							parametro.setValor(valor);
						} else {
							if (parametro.getValor_padrao().isEmpty() && parametro.getManter_anterior() == 1) {
								if (!ultimoValor.isEmpty() && ultimoValor.equals(rb.getText().toString())) {
									rb.setChecked(true);
									parametro.setValor(valor);
								} else {
									rb.setChecked(false);
								}
							} else if (ultimoValor.isEmpty() && parametro.getValor_padrao().isEmpty() && i == 0) {
								rb.setChecked(true);
								parametro.setValor(valor);
							} else {
								rb.setChecked(false);
							}
						}

						// Attached after the initial check, so building the row does not run
						// rbLista's database lookup; the value was already set directly above.
						rb.setOnCheckedChangeListener(rbLista);
						RGLista.addView(rb);
					}

					// Same rules for child entries, with the stored form mapped through
					// getValorListaLista.
					for (int i = 0; i < listaParametrosLista.size(); i++) {
						RadioButton rb = new RadioButton(act);
						if (Build.VERSION.SDK_INT >= 17) {
							rb.setId(View.generateViewId());
						} else {
							rb.setId(i);
						}
						rb.setTag(i);
						rb.setTextColor(Color.BLACK);
						rb.setLayoutParams(params);
						if (listaParametrosLista.elementAt(i).getAlias().isEmpty()) {
							rb.setText(listaParametrosLista.elementAt(i).getValor());
						} else {
							rb.setText(listaParametrosLista.elementAt(i).getAlias());
						}

						String valor = db.getValorListaLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
								parametro.getNome(), parametro.getNome_indice(), rb.getText().toString());

						if (!parametro.getValor_padrao().isEmpty() && parametro.getValor_padrao().equals(valor)) {
							rb.setChecked(true);
							parametro.setValor(valor);
						} else {
							if (parametro.getValor_padrao().isEmpty() && parametro.getManter_anterior() == 1) {
								if (!ultimoValor.isEmpty() && ultimoValor.equals(rb.getText().toString())) {
									rb.setChecked(true);
									parametro.setValor(valor);
								} else {
									rb.setChecked(false);
								}
							} else if (ultimoValor.isEmpty() && parametro.getValor_padrao().isEmpty() && i == 0) {
								rb.setChecked(true);
								parametro.setValor(valor);
							} else {
								rb.setChecked(false);
							}
						}

						rb.setOnCheckedChangeListener(rbLista);
						RGLista.addView(rb);
					}

				} else {
					if (retrato) {
						linha = layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu_retrato, parent, false);
					} else {
						linha = layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu, parent, false);
					}

					// Text rows carry tipo as the row tag, while radio rows carry the position.
					linha.setTag(parametros.elementAt(position).getTipo());

					TextView tv = ((TextView) linha.findViewById(R.id.tvNome));
					if (parametro.getTitulo().isEmpty()) {
						tv.setText(parametro.getNome());
					} else {
						tv.setText(parametro.getTitulo());
					}
					EditText etValor = (EditText) linha.findViewById(R.id.etValor);
					etValor.setTag(position);

					etValor.setHint("");

					// Enabled by default; a validation rule further down may disable it.
					etValor.setEnabled(true);

					etValor.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});

					etValor.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
						}
					});

					// Shows the stored value first. The prefill below runs only when that value is
					// empty and this position has not been prefilled yet.
					etValor.setText(parametro.getValor());

					if (etValor.getText().toString().isEmpty() && !vetApareceu.elementAt(position)) {
						String valor = "";
						String valorExibir = "";
						String valorLista = "";

						if (parametro.getTipoParametros() == 0) {
							valor = db.getUltimoValor(parametro.getCodigo_aula(), parametro.getIdentificador(),
									parametro.getNome(), parametro.getTipo());
							valorExibir = db.getValorExibir(parametro.getCodigo_aula(), parametro.getIdentificador(),
									parametro.getNome(), valor);
							valorLista = db.getValorLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
									parametro.getNome(), parametro.getValor_padrao());
						} else {
							valor = db.getUltimoValor(parametro.getCodigo_aula(), parametro.getIdentificador(),
									parametro.getNome(), parametro.getNome_indice(), parametro.getTipo());
							valorExibir = db.getValorExibir(parametro.getCodigo_aula(), parametro.getIdentificador(),
									parametro.getNome(), parametro.getNome_indice(), valor);
							valorLista = db.getValorListaLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
									parametro.getNome(), parametro.getNome_indice(), parametro.getValor_padrao());
						}

						// With manter_anterior 1, the entry takes the last saved value and the
						// field shows its display form from getValorExibir.
						if (parametro.getManter_anterior() == 1) {
							parametro.setValor(valor);

							etValor.setText(valorExibir);
						}

						// The default applies only if the field is still empty afterwards, so a
						// last value beats the default. Example: manter_anterior 0 and default X
						// skip the first step, leave the field empty, and this step stores X's
						// mapped value and shows its display form.
						if (etValor.getText().toString().isEmpty() && !parametro.getValor_padrao().isEmpty()) {
							parametro.setValor(valorLista);
							if (parametro.getTipoParametros() == 0) {
								etValor.setText(db.getValorExibir(parametro.getCodigo_aula(), parametro.getIdentificador(),
										parametro.getNome(), valorLista));
							} else {
								etValor.setText(db.getValorExibir(parametro.getCodigo_aula(), parametro.getIdentificador(),
										parametro.getNome(), parametro.getNome_indice(), valorLista));
							}
						}

						// Marks the prefill as done, so a later rebuild of this position goes to
						// the else branch.
						vetApareceu.setElementAt(true, position);
					} else {
						etValor.setText(parametro.getValor());
					}

					// alterarTxt is attached only after every prefill setText, so those calls
					// never reach it. This focus listener replaces the empty one above, so from
					// now on focusing the field registers it with act.setViewOri.
					etValor.addTextChangedListener(alterarTxt);
					etValor.setOnFocusChangeListener(new OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								try {
									act.setViewOri(v);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});

					Button bLista = (Button) linha.findViewById(R.id.bLista);
					bLista.setTag(position);
					// The list button appears whenever a list exists; clickBLista uses its tag to
					// find the entry.
					if (possuiLista) {
						bLista.setLayoutParams(parWrap);
						bLista.setOnClickListener(clickBLista);
					} else {
						bLista.setLayoutParams(parVazio);
					}

					ImageView ivBanco = (ImageView) linha.findViewById(R.id.ivBanco);
					ivBanco.setTag(position);
					// Fields tied to an external database get the picker icon. If their validation
					// names another entry, the field stays enabled only while that entry has a
					// value. Example: a city field validated by a state field is disabled while
					// the state is empty.
					if (db.existeRelacionamento(parametro.getCodigo_aula(), parametro.getIdentificador(),
							parametro.getNome())) {
						ivBanco.setLayoutParams(parWrap);
						ivBanco.setOnClickListener(clickIvBanco);

						ClassesTabelas objValidacao = db.getValidacao(parametro.getCodigo_aula(),
								parametro.getIdentificador(), parametro.getNome());
						if (objValidacao != null) {
							if (!objValidacao.validacaoNome_validar().equals("")) {
								boolean possuiValor = false;
								// Only the first entry with the named field is checked; setting k
								// to the size ends the loop.
								for (int k = 0; k < parametros.size(); k++) {
									if (parametros.elementAt(k).getNome().equals(objValidacao.validacaoNome_validar())) {
										if (!parametros.elementAt(k).getValor().isEmpty()) {
											possuiValor = true;
										}

										k = parametros.size();
									}
								}

								etValor.setEnabled(possuiValor);
							}
						}
					} else {
						ivBanco.setLayoutParams(parVazio);
					}

					ImageView ivErro = (ImageView) linha.findViewById(R.id.ivErro);
					ivErro.setTag(position);
					if (verificaErrado) {
						// Validates the stored value, which the prefill above may just have set.
						if (verificaErro(parametro.getValor(), parametro).isEmpty()) {
							ivErro.setLayoutParams(parVazio);
						} else {
							ivErro.setLayoutParams(parWrap);
							ivErro.setOnClickListener(clickIvErro);
						}
					} else {
						ivErro.setLayoutParams(parVazio);
					}
				}
			} else if (parametros.elementAt(position).getTipo() == 1) { // Numérica
				{
					// Numeric entries build exactly like tipo 0 (same list check, radio group or
					// text field, and prefill); only the keyboard type differs.
					boolean possuiLista = false;
					if (parametro.getTipoParametros() == 0) {
						possuiLista = db.possuiLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
								parametro.getNome(), "");
					} else {
						possuiLista = db.possuiLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
								parametro.getNome(), parametro.getNome_indice());
					}
					if (possuiLista && parametro.getTipo_lista() == 1) { // Radiobutton
							linha = layoutInflater.inflate(R.layout.parametros_radiobutton, parent, false);
							linha.setTag(position);

							TextView tv = ((TextView) linha.findViewById(R.id.tvNome));
							if (parametro.getTitulo().isEmpty()) {
								tv.setText(parametro.getNome());
							} else {
								tv.setText(parametro.getTitulo());
							}

							RadioGroup RGLista = ((RadioGroup) linha.findViewById(R.id.rgLista));
							RGLista.setTag(position);
							RGLista.removeAllViews();

							Vector<ParametrosLista> listaParametros = new Vector<ParametrosLista>();
							Vector<ParametrosListaLista> listaParametrosLista = new Vector<ParametrosListaLista>();

							if (parametro.getTipoParametros() == 0) {
								listaParametros = db.getParametrosLista(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome());
							} else {
								listaParametrosLista = db.getParametrosListaLista(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome(), parametro.getNome_indice());
							}

							String ultimoValor = "";
							if (parametro.getValor_padrao().isEmpty() && parametro.getManter_anterior() == 1) {

								if (parametro.getTipoParametros() == 0) {
									ultimoValor = db.getUltimoValor(parametro.getCodigo_aula(),
											parametro.getIdentificador(), parametro.getNome(), parametro.getTipo());
								} else {
									ultimoValor = db.getUltimoValor(parametro.getCodigo_aula(),
											parametro.getIdentificador(), parametro.getNome(), parametro.getNome_indice(),
											parametro.getTipo());
								}
							}

							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

							params.topMargin = (int) (2 * xdpi);
							params.leftMargin = (int) (5 * xdpi);

							for (int i = 0; i < listaParametros.size(); i++) {
								RadioButton rb = new RadioButton(act);

								if (Build.VERSION.SDK_INT >= 17) {
									rb.setId(View.generateViewId());
								} else {
									rb.setId(i);
								}
								rb.setTag(i);
								rb.setTextColor(Color.BLACK);
								rb.setLayoutParams(params);
								if (listaParametros.elementAt(i).getAlias().isEmpty()) {
									rb.setText(listaParametros.elementAt(i).getValor());
								} else {
									rb.setText(listaParametros.elementAt(i).getAlias());
								}

								String valor = db.getValorLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
										parametro.getNome(), rb.getText().toString());

								if (!parametro.getValor_padrao().isEmpty()
										&& parametro.getValor_padrao().equals(valor)) {
									rb.setChecked(true);
									parametro.setValor(valor);
								} else {
									if (parametro.getValor_padrao().isEmpty() && parametro.getManter_anterior() == 1) {
										if (!ultimoValor.isEmpty()
												&& ultimoValor.equals(rb.getText().toString())) {
											rb.setChecked(true);
											parametro.setValor(valor);
										} else {
											rb.setChecked(false);
										}
									} else if (ultimoValor.isEmpty() && parametro.getValor_padrao().isEmpty()
											&& i == 0) {
										rb.setChecked(true);
										parametro.setValor(valor);
									} else {
										rb.setChecked(false);
									}
								}

								rb.setOnCheckedChangeListener(rbLista);
								RGLista.addView(rb);
							}

							for (int i = 0; i < listaParametrosLista.size(); i++) {
								RadioButton rb = new RadioButton(act);

								if (Build.VERSION.SDK_INT >= 17) {
									rb.setId(View.generateViewId());
								} else {
									rb.setId(i);
								}
								rb.setTag(i);
								rb.setTextColor(Color.BLACK);
								rb.setLayoutParams(params);
								if (listaParametrosLista.elementAt(i).getAlias().isEmpty()) {
									rb.setText(listaParametrosLista.elementAt(i).getValor());
								} else {
									rb.setText(listaParametrosLista.elementAt(i).getAlias());
								}

								String valor = db.getValorListaLista(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome(), parametro.getNome_indice(),
										rb.getText().toString());

								if (!parametro.getValor_padrao().isEmpty()
										&& parametro.getValor_padrao().equals(valor)) {
									rb.setChecked(true);
									parametro.setValor(valor);
								} else {
									if (parametro.getValor_padrao().isEmpty() && parametro.getManter_anterior() == 1) {
										if (!ultimoValor.isEmpty()
												&& ultimoValor.equals(rb.getText().toString())) {
											rb.setChecked(true);
											parametro.setValor(valor);
										} else {
											rb.setChecked(false);
										}
									} else if (ultimoValor.isEmpty() && parametro.getValor_padrao().isEmpty()
											&& i == 0) {
										rb.setChecked(true);
										parametro.setValor(valor);
									} else {
										rb.setChecked(false);
									}
								}

								rb.setOnCheckedChangeListener(rbLista);
								RGLista.addView(rb);
							}

					} else {
						// Same text-field layout, tags and prefill as the tipo 0 branch.
						if (retrato) {
							linha = layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu_retrato, parent, false);
						} else {
							linha = layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu, parent, false);
						}

						linha.setTag(parametros.elementAt(position).getTipo());

						TextView tv = ((TextView) linha.findViewById(R.id.tvNome));
						if (parametro.getTitulo().isEmpty()) {
							tv.setText(parametro.getNome());
						} else {
							tv.setText(parametro.getTitulo());
						}
						EditText etValor = (EditText) linha.findViewById(R.id.etValor);
						etValor.setTag(position);

						etValor.setHint("");

						etValor.setEnabled(true);

						etValor.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {

							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {
							}
						});

						etValor.setOnFocusChangeListener(new OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
							}
						});

						etValor.setText(parametro.getValor());

						if (etValor.getText().toString().isEmpty() && !vetApareceu.elementAt(position)) {
							String valor = "";
							String valorExibir = "";
							String valorLista = "";

							if (parametro.getTipoParametros() == 0) {
								valor = db.getUltimoValor(parametro.getCodigo_aula(), parametro.getIdentificador(),
										parametro.getNome(), parametro.getTipo());
								valorExibir = db.getValorExibir(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome(), valor);
								valorLista = db.getValorLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
										parametro.getNome(), parametro.getValor_padrao());
							} else {
								valor = db.getUltimoValor(parametro.getCodigo_aula(), parametro.getIdentificador(),
										parametro.getNome(), parametro.getNome_indice(), parametro.getTipo());
								valorExibir = db.getValorExibir(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome(), parametro.getNome_indice(),
										valor);
								valorLista = db.getValorListaLista(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome(), parametro.getNome_indice(),
										parametro.getValor_padrao());
							}

							if (parametro.getManter_anterior() == 1) {
								parametro.setValor(valor);

								etValor.setText(valorExibir);
							}

							if (etValor.getText().toString().isEmpty() && !parametro.getValor_padrao().isEmpty()) {
								parametro.setValor(valorLista);
								if (parametro.getTipoParametros() == 0) {
									etValor.setText(db.getValorExibir(parametro.getCodigo_aula(), parametro.getIdentificador(),
											parametro.getNome(), valorLista));
								} else {
									etValor.setText(db.getValorExibir(parametro.getCodigo_aula(), parametro.getIdentificador(),
											parametro.getNome(), parametro.getNome_indice(), valorLista));
								}
							}

							vetApareceu.setElementAt(true, position);
						} else {
							etValor.setText(parametro.getValor());
						}

						etValor.addTextChangedListener(alterarTxt);
						etValor.setOnFocusChangeListener(new OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									try {
										act.setViewOri(v);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});

						// With consistencia_dados 1, the keyboard follows tipo_inteiro: 3 allows
						// decimals without sign, 2 decimals with sign, 1 unsigned integers, and
						// any other value signed integers. Without consistencia_dados, signed
						// decimals are allowed. These match the parse rules verificaErro applies
						// to the same tipo_inteiro values.
						if (parametro.getConsistencia_dados() == 1) {
							if (parametro.getTipo_inteiro() == 3) {
								etValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							} else if (parametro.getTipo_inteiro() == 2) {
								etValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
										| InputType.TYPE_NUMBER_FLAG_SIGNED);
							} else if (parametro.getTipo_inteiro() == 1) {
								etValor.setInputType(InputType.TYPE_CLASS_NUMBER);
							} else {
								etValor.setInputType(
										InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
							}
						} else {
							etValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
									| InputType.TYPE_NUMBER_FLAG_SIGNED);
						}

						Button bLista = (Button) linha.findViewById(R.id.bLista);
						bLista.setTag(position);
						if (possuiLista) {
							bLista.setLayoutParams(parWrap);
							bLista.setOnClickListener(clickBLista);
						} else {
							bLista.setLayoutParams(parVazio);
						}

						ImageView ivBanco = (ImageView) linha.findViewById(R.id.ivBanco);
						ivBanco.setTag(position);
						if (db.existeRelacionamento(parametro.getCodigo_aula(), parametro.getIdentificador(),
								parametro.getNome())) {
							ivBanco.setLayoutParams(parWrap);
							ivBanco.setOnClickListener(clickIvBanco);

							// The same dependency check as in tipo 0: the field is enabled only
							// while the entry named by the validation has a value.
							ClassesTabelas objValidacao = db.getValidacao(parametros.elementAt(position).getCodigo_aula(),
									parametros.elementAt(position).getIdentificador(), parametros.elementAt(position).getNome());
							if (objValidacao != null) {
								if (!objValidacao.validacaoNome_validar().equals("")) {
									boolean possuiValor = false;
									for (int k = 0; k < parametros.size(); k++) {
										if (parametros.elementAt(k).getNome().equals(objValidacao.validacaoNome_validar())) {
											if (!parametros.elementAt(k).getValor().isEmpty()) {
												possuiValor = true;
											}

											k = parametros.size();
										}
									}

									etValor.setEnabled(possuiValor);
								}
							}
						} else {
							ivBanco.setLayoutParams(parVazio);
						}

						ImageView ivErro = (ImageView) linha.findViewById(R.id.ivErro);
						ivErro.setTag(position);
						if (verificaErrado) {
							if (verificaErro(parametro.getValor(), parametro).isEmpty()) {
								ivErro.setLayoutParams(parVazio);
							} else {
								ivErro.setLayoutParams(parWrap);
								ivErro.setOnClickListener(clickIvErro);
							}
						} else {
							ivErro.setLayoutParams(parVazio);
						}
					}
				}
			} else if (parametros.elementAt(position).getTipo() == 2) {

				{
					// Tipo 2 builds like tipo 0 with the layout's default keyboard; janelaEndereco
					// joins the values of tipo 2 entries into its initial address text.
					boolean possuiLista = false;
					if (parametro.getTipoParametros() == 0) {
						possuiLista = db.possuiLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
								parametro.getNome(), "");
					} else {
						possuiLista = db.possuiLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
								parametro.getNome(), parametro.getNome_indice());
					}
					if (possuiLista && parametro.getTipo_lista() == 1) { // Radiobutton
							linha = layoutInflater.inflate(R.layout.parametros_radiobutton, parent, false);
							linha.setTag(position);

							TextView tv = ((TextView) linha.findViewById(R.id.tvNome));
							if (parametro.getTitulo().isEmpty()) {
								tv.setText(parametro.getNome());
							} else {
								tv.setText(parametro.getTitulo());
							}

							RadioGroup RGLista = ((RadioGroup) linha.findViewById(R.id.rgLista));
							RGLista.setTag(position);
							RGLista.removeAllViews();

							Vector<ParametrosLista> listaParametros = new Vector<ParametrosLista>();
							Vector<ParametrosListaLista> listaParametrosLista = new Vector<ParametrosListaLista>();

							if (parametro.getTipoParametros() == 0) {
								listaParametros = db.getParametrosLista(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome());
							} else {
								listaParametrosLista = db.getParametrosListaLista(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome(), parametro.getNome_indice());
							}

							String ultimoValor = "";
							if (parametro.getValor_padrao().isEmpty() && parametro.getManter_anterior() == 1) {

								if (parametro.getTipoParametros() == 0) {
									ultimoValor = db.getUltimoValor(parametro.getCodigo_aula(),
											parametro.getIdentificador(), parametro.getNome(), parametro.getTipo());
								} else {
									ultimoValor = db.getUltimoValor(parametro.getCodigo_aula(),
											parametro.getIdentificador(), parametro.getNome(), parametro.getNome_indice(),
											parametro.getTipo());
								}
							}

							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

							params.topMargin = (int) (2 * xdpi);
							params.leftMargin = (int) (5 * xdpi);

							for (int i = 0; i < listaParametros.size(); i++) {
								RadioButton rb = new RadioButton(act);

								if (Build.VERSION.SDK_INT >= 17) {
									rb.setId(View.generateViewId());
								} else {
									rb.setId(i);
								}
								rb.setTag(i);
								rb.setTextColor(Color.BLACK);
								rb.setLayoutParams(params);
								if (listaParametros.elementAt(i).getAlias().isEmpty()) {
									rb.setText(listaParametros.elementAt(i).getValor());
								} else {
									rb.setText(listaParametros.elementAt(i).getAlias());
								}

								String valor = db.getValorLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
										parametro.getNome(), rb.getText().toString());

								if (!parametro.getValor_padrao().isEmpty()
										&& parametro.getValor_padrao().equals(valor)) {
									rb.setChecked(true);
									parametro.setValor(valor);
								} else {
									if (parametro.getValor_padrao().isEmpty() && parametro.getManter_anterior() == 1) {
										if (!ultimoValor.isEmpty()
												&& ultimoValor.equals(rb.getText().toString())) {
											rb.setChecked(true);
											parametro.setValor(valor);
										} else {
											rb.setChecked(false);
										}
									} else if (ultimoValor.isEmpty() && parametro.getValor_padrao().isEmpty()
											&& i == 0) {
										rb.setChecked(true);
										parametro.setValor(valor);
									} else {
										rb.setChecked(false);
									}
								}

								rb.setOnCheckedChangeListener(rbLista);
								RGLista.addView(rb);
							}

							for (int i = 0; i < listaParametrosLista.size(); i++) {
								RadioButton rb = new RadioButton(act);

								if (Build.VERSION.SDK_INT >= 17) {
									rb.setId(View.generateViewId());
								} else {
									rb.setId(i);
								}
								rb.setTag(i);
								rb.setTextColor(Color.BLACK);
								rb.setLayoutParams(params);
								if (listaParametrosLista.elementAt(i).getAlias().isEmpty()) {
									rb.setText(listaParametrosLista.elementAt(i).getValor());
								} else {
									rb.setText(listaParametrosLista.elementAt(i).getAlias());
								}

								String valor = db.getValorListaLista(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome(), parametro.getNome_indice(),
										rb.getText().toString());

								if (!parametro.getValor_padrao().isEmpty()
										&& parametro.getValor_padrao().equals(valor)) {
									rb.setChecked(true);
									parametro.setValor(valor);
								} else {
									if (parametro.getValor_padrao().isEmpty() && parametro.getManter_anterior() == 1) {
										if (!ultimoValor.isEmpty()
												&& ultimoValor.equals(rb.getText().toString())) {
											rb.setChecked(true);
											parametro.setValor(valor);
										} else {
											rb.setChecked(false);
										}
									} else if (ultimoValor.isEmpty() && parametro.getValor_padrao().isEmpty()
											&& i == 0) {
										rb.setChecked(true);
										parametro.setValor(valor);
									} else {
										rb.setChecked(false);
									}
								}

								rb.setOnCheckedChangeListener(rbLista);
								RGLista.addView(rb);
							}

						
					} else {
						if (retrato) {
							linha = layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu_retrato, parent, false);
						} else {
							linha = layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu, parent, false);
						}

						linha.setTag(parametros.elementAt(position).getTipo());

						TextView tv = ((TextView) linha.findViewById(R.id.tvNome));
						if (parametro.getTitulo().isEmpty()) {
							tv.setText(parametro.getNome());
						} else {
							tv.setText(parametro.getTitulo());
						}
						EditText etValor = (EditText) linha.findViewById(R.id.etValor);
						etValor.setTag(position);

						etValor.setHint("");

						etValor.setEnabled(true);

						etValor.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {

							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {
							}
						});

						etValor.setOnFocusChangeListener(new OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
							}
						});

						etValor.setText(parametro.getValor());

						// First-build prefill, identical to tipo 0: last value when
						// manter_anterior is 1, then the default if still empty.
						if (etValor.getText().toString().isEmpty() && !vetApareceu.elementAt(position)) {
							String valor = "";
							String valorExibir = "";
							String valorLista = "";

							if (parametro.getTipoParametros() == 0) {
								valor = db.getUltimoValor(parametro.getCodigo_aula(), parametro.getIdentificador(),
										parametro.getNome(), parametro.getTipo());
								valorExibir = db.getValorExibir(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome(), valor);
								valorLista = db.getValorLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
										parametro.getNome(), parametro.getValor_padrao());
							} else {
								valor = db.getUltimoValor(parametro.getCodigo_aula(), parametro.getIdentificador(),
										parametro.getNome(), parametro.getNome_indice(), parametro.getTipo());
								valorExibir = db.getValorExibir(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome(), parametro.getNome_indice(),
										valor);
								valorLista = db.getValorListaLista(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome(), parametro.getNome_indice(),
										parametro.getValor_padrao());
							}

							if (parametro.getManter_anterior() == 1) {
								parametro.setValor(valor);

								etValor.setText(valorExibir);
							}

							if (etValor.getText().toString().isEmpty() && !parametro.getValor_padrao().isEmpty()) {
								parametro.setValor(valorLista);
								if (parametro.getTipoParametros() == 0) {
									etValor.setText(db.getValorExibir(parametro.getCodigo_aula(), parametro.getIdentificador(),
											parametro.getNome(), valorLista));
								} else {
									etValor.setText(db.getValorExibir(parametro.getCodigo_aula(), parametro.getIdentificador(),
											parametro.getNome(), parametro.getNome_indice(), valorLista));
								}
							}

							vetApareceu.setElementAt(true, position);
						} else {
							etValor.setText(parametro.getValor());
						}

						etValor.addTextChangedListener(alterarTxt);
						etValor.setOnFocusChangeListener(new OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									try {
										act.setViewOri(v);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});

						Button bLista = (Button) linha.findViewById(R.id.bLista);
						bLista.setTag(position);
						if (possuiLista) {
							bLista.setLayoutParams(parWrap);
							bLista.setOnClickListener(clickBLista);
						} else {
							bLista.setLayoutParams(parVazio);
						}

						ImageView ivBanco = (ImageView) linha.findViewById(R.id.ivBanco);
						ivBanco.setTag(position);
						if (db.existeRelacionamento(parametro.getCodigo_aula(), parametro.getIdentificador(),
								parametro.getNome())) {
							ivBanco.setLayoutParams(parWrap);
							ivBanco.setOnClickListener(clickIvBanco);

							ClassesTabelas objValidacao = db.getValidacao(parametros.elementAt(position).getCodigo_aula(),
									parametros.elementAt(position).getIdentificador(), parametros.elementAt(position).getNome());
							if (objValidacao != null) {
								if (!objValidacao.validacaoNome_validar().equals("")) {
									boolean possuiValor = false;
									for (int k = 0; k < parametros.size(); k++) {
										if (parametros.elementAt(k).getNome().equals(objValidacao.validacaoNome_validar())) {
											if (!parametros.elementAt(k).getValor().isEmpty()) {
												possuiValor = true;
											}

											k = parametros.size();
										}
									}

									etValor.setEnabled(possuiValor);
								}
							}
						} else {
							ivBanco.setLayoutParams(parVazio);
						}

						ImageView ivErro = (ImageView) linha.findViewById(R.id.ivErro);
						ivErro.setTag(position);
						if (verificaErrado) {
							if (verificaErro(parametro.getValor(), parametro).isEmpty()) {
								ivErro.setLayoutParams(parVazio);
							} else {
								ivErro.setLayoutParams(parWrap);
								ivErro.setOnClickListener(clickIvErro);
							}
						} else {
							ivErro.setLayoutParams(parVazio);
						}
					}
				}
			} else if (parametros.elementAt(position).getTipo() == 3) {

				{
					// Tipo 3 builds like tipo 0 except in its first prefill.
					boolean possuiLista = false;
					if (parametro.getTipoParametros() == 0) {
						possuiLista = db.possuiLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
								parametro.getNome(), "");
					} else {
						possuiLista = db.possuiLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
								parametro.getNome(), parametro.getNome_indice());
					}
					if (possuiLista && parametro.getTipo_lista() == 1) { // Radiobutton
							linha = layoutInflater.inflate(R.layout.parametros_radiobutton, parent, false);
							linha.setTag(position);

							TextView tv = ((TextView) linha.findViewById(R.id.tvNome));
							if (parametro.getTitulo().isEmpty()) {
								tv.setText(parametro.getNome());
							} else {
								tv.setText(parametro.getTitulo());
							}

							RadioGroup RGLista = ((RadioGroup) linha.findViewById(R.id.rgLista));
							RGLista.setTag(position);
							RGLista.removeAllViews();

							Vector<ParametrosLista> listaParametros = new Vector<ParametrosLista>();
							Vector<ParametrosListaLista> listaParametrosLista = new Vector<ParametrosListaLista>();

							if (parametro.getTipoParametros() == 0) {
								listaParametros = db.getParametrosLista(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome());
							} else {
								listaParametrosLista = db.getParametrosListaLista(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome(), parametro.getNome_indice());
							}

							String ultimoValor = "";
							if (parametro.getValor_padrao().isEmpty() && parametro.getManter_anterior() == 1) {

								if (parametro.getTipoParametros() == 0) {
									ultimoValor = db.getUltimoValor(parametro.getCodigo_aula(),
											parametro.getIdentificador(), parametro.getNome(), parametro.getTipo());
								} else {
									ultimoValor = db.getUltimoValor(parametro.getCodigo_aula(),
											parametro.getIdentificador(), parametro.getNome(), parametro.getNome_indice(),
											parametro.getTipo());
								}
							}

							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

							params.topMargin = (int) (2 * xdpi);
							params.leftMargin = (int) (5 * xdpi);

							for (int i = 0; i < listaParametros.size(); i++) {
								RadioButton rb = new RadioButton(act);

								if (Build.VERSION.SDK_INT >= 17) {
									rb.setId(View.generateViewId());
								} else {
									rb.setId(i);
								}

								rb.setTag(i);
								rb.setTextColor(Color.BLACK);
								rb.setLayoutParams(params);
								if (listaParametros.elementAt(i).getAlias().isEmpty()) {
									rb.setText(listaParametros.elementAt(i).getValor());
								} else {
									rb.setText(listaParametros.elementAt(i).getAlias());
								}

								String valor = db.getValorLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
										parametro.getNome(), rb.getText().toString());

								if (!parametro.getValor_padrao().isEmpty()
										&& parametro.getValor_padrao().equals(valor)) {
									rb.setChecked(true);
									parametro.setValor(valor);
								} else {
									if (parametro.getValor_padrao().isEmpty() && parametro.getManter_anterior() == 1) {
										if (!ultimoValor.isEmpty()
												&& ultimoValor.equals(rb.getText().toString())) {
											rb.setChecked(true);
											parametro.setValor(valor);
										} else {
											rb.setChecked(false);
										}
									} else if (ultimoValor.isEmpty() && parametro.getValor_padrao().isEmpty()
											&& i == 0) {
										rb.setChecked(true);
										parametro.setValor(valor);
									} else {
										rb.setChecked(false);
									}
								}

								rb.setOnCheckedChangeListener(rbLista);
								RGLista.addView(rb);
							}

							for (int i = 0; i < listaParametrosLista.size(); i++) {
								RadioButton rb = new RadioButton(act);

								if (Build.VERSION.SDK_INT >= 17) {
									rb.setId(View.generateViewId());
								} else {
									rb.setId(i);
								}
								rb.setTag(i);
								rb.setTextColor(Color.BLACK);
								rb.setLayoutParams(params);
								if (listaParametrosLista.elementAt(i).getAlias().isEmpty()) {
									rb.setText(listaParametrosLista.elementAt(i).getValor());
								} else {
									rb.setText(listaParametrosLista.elementAt(i).getAlias());
								}

								String valor = db.getValorListaLista(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome(), parametro.getNome_indice(),
										rb.getText().toString());

								if (!parametro.getValor_padrao().isEmpty()
										&& parametro.getValor_padrao().equals(valor)) {
									rb.setChecked(true);
									parametro.setValor(valor);
								} else {
									if (parametro.getValor_padrao().isEmpty() && parametro.getManter_anterior() == 1) {
										if (!ultimoValor.isEmpty()
												&& ultimoValor.equals(rb.getText().toString())) {
											rb.setChecked(true);
											parametro.setValor(valor);
										} else {
											rb.setChecked(false);
										}
									} else if (ultimoValor.isEmpty() && parametro.getValor_padrao().isEmpty()
											&& i == 0) {
										rb.setChecked(true);
										parametro.setValor(valor);
									} else {
										rb.setChecked(false);
									}
								}

								rb.setOnCheckedChangeListener(rbLista);
								RGLista.addView(rb);
							}

					} else {
						if (retrato) {
							linha = layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu_retrato, parent, false);
						} else {
							linha = layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu, parent, false);
						}

						linha.setTag(parametros.elementAt(position).getTipo());

						TextView tv = ((TextView) linha.findViewById(R.id.tvNome));
						if (parametro.getTitulo().isEmpty()) {
							tv.setText(parametro.getNome());
						} else {
							tv.setText(parametro.getTitulo());
						}
						EditText etValor = (EditText) linha.findViewById(R.id.etValor);
						etValor.setTag(position);

						etValor.setHint("");

						etValor.setEnabled(true);

						etValor.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {

							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {
							}
						});

						etValor.setOnFocusChangeListener(new OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
							}
						});

						etValor.setText(parametro.getValor());

						if (etValor.getText().toString().isEmpty() && !vetApareceu.elementAt(position)) {
							String valor = "";
							String valorExibir = "";
							String valorLista = "";

							if (parametro.getTipoParametros() == 0) {
								valor = db.getUltimoValor(parametro.getCodigo_aula(), parametro.getIdentificador(),
										parametro.getNome(), parametro.getTipo());
								valorExibir = db.getValorExibir(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome(), valor);
								valorLista = db.getValorLista(parametro.getCodigo_aula(), parametro.getIdentificador(),
										parametro.getNome(), parametro.getValor_padrao());
							} else {
								valor = db.getUltimoValor(parametro.getCodigo_aula(), parametro.getIdentificador(),
										parametro.getNome(), parametro.getNome_indice(), parametro.getTipo());
								valorExibir = db.getValorExibir(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome(), parametro.getNome_indice(),
										valor);
								valorLista = db.getValorListaLista(parametro.getCodigo_aula(),
										parametro.getIdentificador(), parametro.getNome(), parametro.getNome_indice(),
										parametro.getValor_padrao());
							}

							// Unlike tipos 0 to 2, the last saved value is applied here whatever
							// manter_anterior holds; the default is used only if the field is
							// still empty afterwards.
							parametro.setValor(valor);

							etValor.setText(valorExibir);

							if (etValor.getText().toString().isEmpty() && !parametro.getValor_padrao().isEmpty()) {
								parametro.setValor(valorLista);
								if (parametro.getTipoParametros() == 0) {
									etValor.setText(db.getValorExibir(parametro.getCodigo_aula(), parametro.getIdentificador(),
											parametro.getNome(), valorLista));
								} else {
									etValor.setText(db.getValorExibir(parametro.getCodigo_aula(), parametro.getIdentificador(),
											parametro.getNome(), parametro.getNome_indice(), valorLista));
								}
							}

							vetApareceu.setElementAt(true, position);
						} else {
							etValor.setText(parametro.getValor());
						}

						etValor.addTextChangedListener(alterarTxt);
						etValor.setOnFocusChangeListener(new OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									try {
										act.setViewOri(v);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});

						Button bLista = (Button) linha.findViewById(R.id.bLista);
						bLista.setTag(position);
						if (possuiLista) {
							bLista.setLayoutParams(parWrap);
							bLista.setOnClickListener(clickBLista);
						} else {
							bLista.setLayoutParams(parVazio);
						}

						ImageView ivBanco = (ImageView) linha.findViewById(R.id.ivBanco);
						ivBanco.setTag(position);
						if (db.existeRelacionamento(parametro.getCodigo_aula(), parametro.getIdentificador(),
								parametro.getNome())) {
							ivBanco.setLayoutParams(parWrap);
							ivBanco.setOnClickListener(clickIvBanco);

							ClassesTabelas objValidacao = db.getValidacao(parametros.elementAt(position).getCodigo_aula(),
									parametros.elementAt(position).getIdentificador(), parametros.elementAt(position).getNome());
							if (objValidacao != null) {
								if (!objValidacao.validacaoNome_validar().equals("")) {
									boolean possuiValor = false;
									for (int k = 0; k < parametros.size(); k++) {
										if (parametros.elementAt(k).getNome().equals(objValidacao.validacaoNome_validar())) {
											if (!parametros.elementAt(k).getValor().isEmpty()) {
												possuiValor = true;
											}

											k = parametros.size();
										}
									}

									etValor.setEnabled(possuiValor);
								}
							}
						} else {
							ivBanco.setLayoutParams(parVazio);
						}

						ImageView ivErro = (ImageView) linha.findViewById(R.id.ivErro);
						ivErro.setTag(position);
						if (verificaErrado) {
							if (verificaErro(parametro.getValor(), parametro).isEmpty()) {
								ivErro.setLayoutParams(parVazio);
							} else {
								ivErro.setLayoutParams(parWrap);
								ivErro.setOnClickListener(clickIvErro);
							}
						} else {
							ivErro.setLayoutParams(parVazio);
						}
					}
				}
			
			} else if (parametros.elementAt(position).getTipo() == 4) { // Data

				// Date entries store a millisecond timestamp as text and show it through sdf;
				// tapping the text or the icon opens clickIvData.
				linha = layoutInflater.inflate(R.layout.parametros_data, parent, false);

				TextView tv = ((TextView) linha.findViewById(R.id.tvNome));
				if (parametro.getTitulo().isEmpty()) {
					tv.setText(parametro.getNome());
				} else {
					tv.setText(parametro.getTitulo());
				}
				TextView tvValor = (TextView) linha.findViewById(R.id.tvValor);
				tvValor.setTag(position);
				tvValor.setOnClickListener(clickIvData);
				tvValor.setText("");
				// Display source order: the stored value; else the default, which is also copied
				// into the value; else, with manter_anterior 1 and on the first build only, the
				// last saved value. A value that does not parse as a long leaves the text empty
				// and only prints the stack trace.
				if (!parametro.getValor().isEmpty()) {
					try {
						tvValor.setText(sdf.format(new Date(Long.parseLong(parametro.getValor()))));
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} else if (!parametro.getValor_padrao().isEmpty()) {
					try {
						tvValor.setText(sdf.format(new Date(Long.parseLong(parametro.getValor_padrao()))));
						parametro.setValor(parametro.getValor_padrao());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				// Reached only while nothing could be displayed above.
				if (tvValor.getText().toString().isEmpty() && parametro.getManter_anterior() == 1) {
					if (!vetApareceu.elementAt(position)) {
						String valor = "";
						if (parametro.getTipoParametros() == 0) {
							valor = db.getUltimoValor(parametro.getCodigo_aula(), parametro.getIdentificador(),
									parametro.getNome(), parametro.getTipo());
						} else {
							valor = db.getUltimoValor(parametro.getCodigo_aula(), parametro.getIdentificador(),
									parametro.getNome(), parametro.getNome_indice(), parametro.getTipo());
						}

						if (!valor.isEmpty()) {
							try {
								tvValor.setText(sdf.format(new Date(Long.valueOf(valor))));

								parametro.setValor(valor);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						vetApareceu.setElementAt(true, position);
					} else {
						// On later builds the stored value is shown again; an empty or unparsable
						// value is ignored silently.
						try {
							tvValor.setText(sdf.format(new Date(Long.valueOf(parametro.getValor()))));
						} catch (Exception e) {

						}
					}

				}

				ImageView ivData = (ImageView) linha.findViewById(R.id.ivData);
				ivData.setTag(position);
				ivData.setOnClickListener(clickIvData);

				ImageView ivErro = (ImageView) linha.findViewById(R.id.ivErro);
				ivErro.setId(position);
				if (verificaErrado) {
					// Validation here gets the displayed dd/MM/yyyy text, not the stored
					// milliseconds; verificaErro splits it on "/" to rebuild the instant.
					if (verificaErro(tvValor.getText().toString(), parametro).isEmpty()) {
						ivErro.setLayoutParams(parVazio);
					} else {
						// The tag is set only when the icon is shown, since clickIvErro reads the
						// position from it.
						ivErro.setTag(position);
						ivErro.setLayoutParams(parWrap);
						ivErro.setOnClickListener(clickIvErro);
					}
				} else {
					ivErro.setLayoutParams(parVazio);
				}

			} else if (parametros.elementAt(position).getTipo() == 5) { // Caixa

				linha = layoutInflater.inflate(R.layout.parametros_caixa, parent, false);

				TextView tv = ((TextView) linha.findViewById(R.id.tvNome));
				if (parametro.getTitulo().isEmpty()) {
					tv.setText(parametro.getNome());
				} else {
					tv.setText(parametro.getTitulo());
				}
				CheckBox cbValor = (CheckBox) linha.findViewById(R.id.cbValor);
				cbValor.setTag(position);
				// Attached before the initial state is set, so a check here also passes through
				// alterarCheckBox. The explicit setValor calls still matter, because
				// setChecked(false) on an already unchecked box fires nothing.
				cbValor.setOnCheckedChangeListener(alterarCheckBox);
				// Checked source order: a stored "1"; else a default of "1"; else, with
				// manter_anterior 1, a last saved "1". Every other case stores "0".
				if (parametro.getValor().equals("1")) {
					cbValor.setChecked(true);
				} else {
					if (parametro.getValor_padrao().equals("1")) {
						cbValor.setChecked(true);
						parametro.setValor("1");
					} else if (parametro.getManter_anterior() == 1) {
						String valor = "";
						if (parametro.getTipoParametros() == 0) {
							valor = db.getUltimoValor(parametro.getCodigo_aula(), parametro.getIdentificador(),
									parametro.getNome(), parametro.getTipo());
						} else {
							valor = db.getUltimoValor(parametro.getCodigo_aula(), parametro.getIdentificador(),
									parametro.getNome(), parametro.getNome_indice(), parametro.getTipo());
						}

						if (valor.equals("1")) {
							cbValor.setChecked(true);
							parametro.setValor("1");
						} else {
							cbValor.setChecked(false);
							parametro.setValor("0");
						}
					} else {
						cbValor.setChecked(false);
						parametro.setValor("0");
					}
				}

			} else if (parametros.elementAt(position).getTipo() == 6) { // Rótulo
				// Label rows take their background and text colours straight from the entry as
				// colour ints, and show the title only when it is not blank.
				linha = layoutInflater.inflate(R.layout.parametros_rotulo, parent, false);
				((LinearLayout) linha.findViewById(R.id.layPrin)).setBackgroundColor(parametro.getCor_fundo());
				TextView tvNome = (TextView) linha.findViewById(R.id.tvNome);
				tvNome.setTextColor(parametro.getCor_letra());
				String titulo = "";
				if (!parametro.getTitulo().trim().isEmpty()) {
					titulo = parametro.getTitulo();
				}
				tvNome.setText(titulo);

				// setTextAppearance with only a style argument exists from API 23; older versions
				// get a fixed size of 20 scaled units.
				if (Build.VERSION.SDK_INT >= 23) {
					tvNome.setTextAppearance(android.R.style.TextAppearance_Large);
				} else {
					tvNome.setTextSize(20);
				}
			}

		}

		// Any tipo not handled above, for example 7, gets an empty text-field layout so a view is
		// always returned.
		if (linha == null) {
			if (retrato) {
				linha = layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu_retrato, parent, false);
			} else {
				linha = layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu, parent, false);
			}
		}

		// Tipo 7 rows skip the tip button. Other rows show it only when dica is not empty, using
		// INVISIBLE so its space stays reserved. Layouts without a bDica view are skipped by the
		// null check.
		if (parametros.elementAt(position).getTipo() != 7) {
			Button bDica = (Button) linha.findViewById(R.id.bDica); // Button de dicas
			if (bDica != null) {
				bDica.setTag(position);

				if (parametro.getDica().isEmpty()) {
					bDica.setVisibility(View.INVISIBLE);
				} else {
					bDica.setVisibility(View.VISIBLE);
					bDica.setOnClickListener(clickBDica);
				}
			}
		}
		// Closed before returning; every lookup for this row is done by now.
		db.close();

		// Child entries are returned inside layout_vazio, preceded by a strip 20 times xdpi wide
		// with the opcoes2 background, which indents them under their label.
		if(parametro.getTipoParametros() == 1){
			View linhaVazia = layoutInflater.inflate(R.layout.layout_vazio, null);
			LinearLayout llLista = (LinearLayout) linhaVazia.findViewById(R.id.llLista);

			LinearLayout llVazio = new LinearLayout(act);
			llVazio.setLayoutParams(new LinearLayout.LayoutParams((int) (20 * xdpi), LayoutParams.WRAP_CONTENT));
			llVazio.setBackgroundResource(R.drawable.opcoes2);
			llLista.addView(llVazio);

			llLista.addView(linha);

			// A position equal to the current size appends, and any lower position replaces its
			// slot. So the first build of each position must come after all lower positions are
			// stored. For child rows, the inner row is stored, so lookups through child 1 work the
			// same as for other rows.
			if (position == vetLayout.size()) {
				vetLayout.add((LinearLayout) linha);
			} else {
				vetLayout.setElementAt((LinearLayout) linha, position);
			}

			return linhaVazia;
		}else {
			// The LinearLayout cast requires the root of every row layout used above to be a
			// LinearLayout.
			if (position == vetLayout.size()) {
				vetLayout.add((LinearLayout) linha);
			} else {
				vetLayout.setElementAt((LinearLayout) linha, position);
			}

			return linha;
		}
	}

	/**
	 * Shows the entry's dica in an OK dialog, hiding the keyboard first.
	 */
	OnClickListener clickBDica = new OnClickListener() {
		@Override
		public void onClick(View v) {
			act.esconderTeclado();

			UtilClass.exibeDialogOk(R.string.dica, parametros.elementAt((Integer) v.getTag()).getDica(), R.string.ok,
					act);
		}
	};

	/**
	 * Opens a pick list for the text field in the row that holds this button, then writes both the
	 * display text and the mapped stored value.
	 */
	OnClickListener clickBLista = new OnClickListener() {
		@Override
		public void onClick(final View v) {

			EditText etValor;
			// The EditText is found by walking up from the button: in portrait, three parents up
			// and then child 1; in landscape, two parents up, child 1, then its first child.
			// Moving the button or the field in either layout breaks these casts.
			if (retrato) {
				etValor = (EditText) ((LinearLayout) ((LinearLayout) ((LinearLayout) v.getParent()).getParent())
						.getParent()).getChildAt(1);
			} else {
				etValor = (EditText) ((LinearLayout) ((LinearLayout) v.getParent().getParent()).getChildAt(1))
						.getChildAt(0);
			}

			// Focusing the field makes its focus listener call act.setViewOri, so alterarTxt
			// writes to this entry when the picked text is set.
			etValor.requestFocus();
			act.esconderTeclado();

			int posicao = (Integer) v.getTag();

			VClassDB db = new VClassDB(act);

			Vector<ParametrosLista> listaParametros = new Vector<ParametrosLista>();
			Vector<ParametrosListaLista> listaParametrosLista = new Vector<ParametrosListaLista>();

			if (parametros.elementAt(posicao).getTipoParametros() == 0) {
				listaParametros = db.getParametrosLista(parametros.elementAt(posicao).getCodigo_aula(),
						parametros.elementAt(posicao).getIdentificador(), parametros.elementAt(posicao).getNome());
			} else {
				listaParametrosLista = db.getParametrosListaLista(parametros.elementAt(posicao).getCodigo_aula(),
						parametros.elementAt(posicao).getIdentificador(), parametros.elementAt(posicao).getNome(),
						parametros.elementAt(posicao).getNome_indice());
			}

			db.close();

			// Only one vector is filled, chosen by tipoParametros; an empty list opens no dialog.
			if (listaParametros.size() > 0) {
				String[] vetText = new String[listaParametros.size()];
				for (int h = 0; h < listaParametros.size(); h++) {
					// Items show the alias when set, else the raw value, the same text the radio
					// buttons use.
					if (listaParametros.elementAt(h).getAlias().equals("")) {
						vetText[h] = listaParametros.elementAt(h).getValor();
					} else {
						vetText[h] = listaParametros.elementAt(h).getAlias();
					}
				}

				String titulo = parametros.elementAt(posicao).getNome();
				if (!parametros.elementAt(posicao).getTitulo().isEmpty()) {
					titulo = parametros.elementAt(posicao).getTitulo();
				}
				// Copied into a final local so the dialog listener can read it.
				final Vector<ParametrosLista> lParametros = listaParametros;
				UtilClass.exibeDialogItems(act, act.getResources().getString(R.string.lista_parametros) + ": "
						+ titulo, vetText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {

							EditText et;
							if (retrato) {
								et = (EditText) ((LinearLayout) ((LinearLayout) ((LinearLayout) v.getParent())
										.getParent()).getParent()).getChildAt(1);
							} else {
								et = (EditText) ((LinearLayout) ((LinearLayout) v.getParent().getParent())
										.getChildAt(1)).getChildAt(0);
							}

							VClassDB db = new VClassDB(act);
							int pos = (Integer) et.getTag();

							// setText fires alterarTxt, which stores the display text; the
							// setValor after it replaces that with the mapped value, so these two
							// steps must stay in this order.
							et.setText(db.getValorExibir(parametros.elementAt(pos).getCodigo_aula(),
									parametros.elementAt(pos).getIdentificador(), parametros.elementAt(pos).getNome(),
									lParametros.elementAt(which).getValor()));

							parametros.elementAt(pos)
									.setValor(
											db.getValorLista(parametros.elementAt(pos).getCodigo_aula(),
													parametros.elementAt(pos).getIdentificador(),
													parametros.elementAt(pos).getNome(),
													lParametros.elementAt(which).getValor()));

							db.close();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			} else if (listaParametrosLista.size() > 0) {
				String[] vetText = new String[listaParametrosLista.size()];
				for (int h = 0; h < listaParametrosLista.size(); h++) {
					if (listaParametrosLista.elementAt(h).getAlias().equals("")) {
						vetText[h] = listaParametrosLista.elementAt(h).getValor();
					} else {
						vetText[h] = listaParametrosLista.elementAt(h).getAlias();
					}
				}

				String titulo = parametros.elementAt(posicao).getNome();
				if (!parametros.elementAt(posicao).getTitulo().isEmpty()) {
					titulo = parametros.elementAt(posicao).getTitulo();
				}
				final Vector<ParametrosListaLista> lParametrosLista = listaParametrosLista;
				UtilClass.exibeDialogItems(act, act.getResources().getString(R.string.lista_parametros) + ": "
						+ titulo, vetText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {

							// Child rows find their field through vetLayout (row child 1, its
							// first child) instead of walking up from the button.
							EditText et = (EditText) ((LinearLayout) vetLayout.elementAt(posicao)
									.getChildAt(1)).getChildAt(0);

							VClassDB db = new VClassDB(act);
							int pos = (Integer) et.getTag();

							et.setText(db.getValorExibir(parametros.elementAt(pos).getCodigo_aula(),
									parametros.elementAt(pos).getIdentificador(),
									parametros.elementAt(pos).getNome(),
									parametros.elementAt(pos).getNome_indice(),
									lParametrosLista.elementAt(which).getValor()));

							// As above, setValor comes after setText so the mapped value replaces
							// what alterarTxt stored.
							parametros.elementAt(pos).setValor(
									db.getValorListaLista(parametros.elementAt(pos).getCodigo_aula(),
											parametros.elementAt(pos).getIdentificador(),
											parametros.elementAt(pos).getNome(),
											parametros.elementAt(pos).getNome_indice(),
											lParametrosLista.elementAt(which).getValor()));

							db.close();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}
		}
	};

	/**
	 * Opens the database picker for the tapped row. When the row's field is disabled, it instead
	 * names the field that must be filled first.
	 */
	OnClickListener clickIvBanco = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			act.esconderTeclado();

			VClassDB db = new VClassDB(act);

			try {
				int posicao = (Integer) v.getTag();

				LinearLayout linearEdit;
				// The row's field is child 0 of child 1 in the layout kept in vetLayout.
				linearEdit = (LinearLayout) vetLayout.elementAt(posicao).getChildAt(1);
				final EditText etValor = (EditText) linearEdit.getChildAt(0);
				if (etValor.isEnabled()) {

					ClassesTabelas objRel = db.getRelacionamentos(parametros.elementAt((Integer) v.getTag()).getCodigo_aula(),
							parametros.elementAt((Integer) v.getTag()).getIdentificador(),
							parametros.elementAt((Integer) v.getTag()).getNome());

					if (objRel != null) {
						ClassesTabelas objBanco = db.getBancoDados(objRel.relacionamentoBan_nome(),
								parametros.elementAt((Integer) v.getTag()).getCodigo_aula());

						if (objBanco != null) {
							ClassesTabelas objValidacao = db.getValidacao(parametros.elementAt((Integer) v.getTag()).getCodigo_aula(),
									parametros.elementAt((Integer) v.getTag()).getIdentificador(),
									parametros.elementAt((Integer) v.getTag()).getNome());

							// nomeValidacao carries the current text of the field named by the
							// validation rule, read from its row; it stays empty when there is no
							// rule or no such field.
							String nomeValidacao = "";
							if (objValidacao != null) {
								// Loops over vetLayout's size while indexing parametros, so only
								// rows already built are searched.
								for (int k = 0; k < vetLayout.size(); k++) {
									if (parametros.elementAt(k).getNome().equals(objValidacao.validacaoNome_validar())) {
										EditText etPag = (EditText) ((LinearLayout) vetLayout.elementAt(k).getChildAt(1))
												.getChildAt(0);
										nomeValidacao = etPag.getText().toString();

										k = vetLayout.size();
									}
								}
							}
							// Text before the pick, compared in recebeBancoDados.
							originalBanco = etValor.getText().toString();
							// Focus makes this field the one alterarTxt writes when the picked
							// text is set.
							etValor.requestFocus();

							// The picker is given the field's position from its tag, along with
							// the database, relationship and validation objects and the other
							// field's text; recebeBancoDados takes a position in the same form.
							BancoDadosLista objBDListar = new BancoDadosLista(act, (Integer) etValor.getTag(),
									objBanco, objRel, objValidacao, nomeValidacao, act);
							objBDListar.setTitle(parametros.elementAt((Integer) etValor.getTag()).getNome());
							objBDListar.show();

						}
					}
				} else {
					// Looks through every entry for a relationship whose sent column equals the
					// column this validation checks, and names that entry in the message. If
					// several match, the last one wins; if none match, nothing is shown.
					ClassesTabelas objValidacao = db.getValidacao(parametros.elementAt((Integer) v.getTag()).getCodigo_aula(),
							parametros.elementAt((Integer) v.getTag()).getIdentificador(),
							parametros.elementAt((Integer) v.getTag()).getNome());

					if (objValidacao != null) {
						String erro = "";
						for (int i = 0; i < parametros.size(); i++) {
							ClassesTabelas objRel = db.getRelacionamentos(parametros.elementAt(i).getCodigo_aula(),
									parametros.elementAt(i).getIdentificador(), parametros.elementAt(i).getNome());
							if (objRel != null) {
								if (objValidacao.validacaoCol_validar().equals(objRel.relacionamentoCol_enviar())) {
									erro = act.getResources().getString(R.string.primeiro_selecione_campo) + " "
											+ parametros.elementAt(i).getNome();
								}
							}
						}

						if (!erro.equals("")) {
							UtilClass.exibeDialogOk(R.string.aviso, erro, R.string.ok, act);
						}
					}
				}
			} catch (Exception e) {
				// Any failure, such as a cast when a row layout differs, shows the generic
				// database error; db is closed afterwards in every case.
				e.printStackTrace();
				UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_banco, R.string.ok, act);
			}

			db.close();
		}
	};

	/**
	 * Re-runs verificaErro on the entry's stored value and shows the collected messages in one
	 * dialog.
	 */
	OnClickListener clickIvErro = new OnClickListener() {
		@Override
		public void onClick(View v) {
			act.esconderTeclado();

			String erro = verificaErro(parametros.elementAt((Integer) v.getTag()).getValor(),
					parametros.elementAt((Integer) v.getTag()));

			if (!erro.isEmpty()) {
				UtilClass.exibeDialogOk(R.string.erro, erro, R.string.ok, act);
			}
		}
	};

	/**
	 * Shared watcher for text-field rows. It acts on act.getViewOri(), the field that last gained
	 * focus, rather than on the Editable it receives.
	 */
	TextWatcher alterarTxt = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Nothing happens until some field has gained focus.
			if (act.getViewOri() == null)
				return;

			// The guard is cleared for the whole cascade, so setText calls on dependent fields,
			// which call back into this method, skip straight through.
			if (validaTxt) {
				int pos = (Integer) act.getViewOri().getTag();

				// Copies the focused field's text into its entry before any dependents are worked
				// out, since they read that value.
				alterarVetParametros(act.getViewOri());
				validaTxt = false;

				// Only entries tied to an external database start a cascade.
				if (parametros.elementAt((Integer) act.getViewOri().getTag()).getPossuiBanco()) { // Atribui o valor correto do banco
					VClassDB db = new VClassDB(act);
					// posicaoEditAnterior starts at the edited field and moves to each dependent
					// once it is updated, so a chain resolves in one pass when every dependent
					// comes after its source in list order. Example: state at 3, city at 5
					// validated by state, district at 7 validated by city. Editing state refreshes
					// 5, and then 7 is compared against 5.
					int posicaoEditAnterior = pos;
					for (int i = 0; i < parametros.size(); i++) {
						Parametros parametro = parametros.elementAt(i);
						ClassesTabelas objRel = db.getRelacionamentos(parametro.getCodigo_aula(), parametro.getIdentificador(),
								parametro.getNome());
						if (objRel != null) {
							ClassesTabelas objBanco = db.getBancoDados(objRel.relacionamentoBan_nome(), parametro.getCodigo_aula());
							if (objBanco != null) {
								ClassesTabelas objValidacao = db.getValidacao(parametro.getCodigo_aula(), parametro.getIdentificador(),
										parametro.getNome());
								if (objValidacao != null) {
									if (parametros.elementAt(posicaoEditAnterior).getNome()
											.equals(objValidacao.validacaoNome_validar())) {

										// An empty source clears the dependent's value, and its
										// field when act.existeIntervalo(i) is true.
										if (parametros.elementAt(posicaoEditAnterior).getValor().isEmpty()) {
											parametros.elementAt(i).setValor("");
											if (act.existeIntervalo(i)) {
												((EditText) ((LinearLayout) vetLayout.elementAt(i).getChildAt(1))
														.getChildAt(0)).setText("");
											}
										} else {
											// Otherwise the dependent's value is looked up in the
											// external database, filtered by the source's value.
											BancoGeo bancoGeo = new BancoGeo(act, objBanco.bancoDadosBan_nome(),
													objBanco.bancoDadosBan_caminho());

											Vector<String> vetCol = new Vector<String>();
											if (objRel != null) {
												// When the sent and typed columns differ, the source
												// value goes through bancoGeo.getEnviar first and
												// its result filters getDados; when the columns are
												// equal, the source value filters directly.
												if (!objRel.relacionamentoCol_enviar().equals(
														objRel.relacionamentoCol_digitar())) {
													String campoWhere = bancoGeo.getEnviar(null, null, null, null, null,
															objRel.relacionamentoTab_nome(),
															objRel.relacionamentoCol_enviar(),
															objRel.relacionamentoCol_digitar(),
															parametros.elementAt(posicaoEditAnterior).getValor());

													vetCol = bancoGeo.getDados(objRel.relacionamentoCol_digitar(),
															objRel.relacionamentoTab_nome(),
															objValidacao.validacaoCol_validar(), campoWhere);
												} else {
													vetCol = bancoGeo.getDados(objRel.relacionamentoCol_digitar(),
															objRel.relacionamentoTab_nome(),
															objValidacao.validacaoCol_validar(),
															parametros.elementAt(posicaoEditAnterior).getValor());
												}
											}

											EditText etPos = null;
											if (act.existeIntervalo(i)) {
												etPos = (EditText) ((LinearLayout) vetLayout.elementAt(i)
														.getChildAt(1)).getChildAt(0);
											}

											if (vetCol != null) {
												// Exactly one result fills the dependent; no
												// results, several results, or a null result clear
												// it.
												if (vetCol.size() == 1) {
													parametro.setValor(vetCol.elementAt(0));
													if (etPos != null) {
														etPos.setText(parametro.getValor());
													}
												} else {
													parametro.setValor("");
													if (etPos != null) {
														etPos.setText("");
													}
												}
											} else {
												parametro.setValor("");
												if (etPos != null) {
													etPos.setText("");
												}
											}
										}

										// The dependent field is enabled only while its source has
										// a value.
										if (act.existeIntervalo(i)) {
											EditText etIntervalo = (EditText) ((LinearLayout) vetLayout.elementAt(i)
													.getChildAt(1)).getChildAt(0);

											if (!parametros.elementAt(posicaoEditAnterior).getValor().isEmpty()) {
												etIntervalo.setEnabled(true);
											} else {
												etIntervalo.setEnabled(false);
											}
										}

										posicaoEditAnterior = i;
									}
								}
							}
						}
					}
					db.close();
				}

				// Restored only after the whole cascade, so the next user edit is handled again.
				validaTxt = true;
			}
		}
	};

	/**
	 * Tap on a date row's text or icon. Both carry the position as their tag, and the TextView is
	 * child 0 of child 1 in that row.
	 */
	OnClickListener clickIvData = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LinearLayout linear = (LinearLayout) vetLayout.elementAt((Integer) v.getTag()).getChildAt(1);
			final TextView tv = (TextView) linear.getChildAt(0);

			// With no date shown, the picker opens directly; otherwise a change/clear/cancel menu
			// comes first.
			if (tv.getText().toString().equals("")) {
				final DatePicker dp = new DatePicker(act);

				UtilClass.exibeDialogOk(act.getString(R.string.selecione), dp, R.string.ok, act,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Text is written as d/M/yyyy without zero padding (day 5 of month
								// 3 shows as 5/3/ plus the year), while rows built by getView show
								// dd/MM/yyyy. DatePicker months start at 0, hence the +1.
								tv.setText(String.valueOf(dp.getDayOfMonth()) + "/" + String.valueOf(dp.getMonth() + 1)
										+ "/" + String.valueOf(dp.getYear()));

								// The stored instant is the current time with day, month and year
								// replaced, so it keeps the time of day at which the pick was
								// made.
								Calendar c = Calendar.getInstance();
								c.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
								c.set(Calendar.MONTH, dp.getMonth());
								c.set(Calendar.YEAR, dp.getYear());

								parametros.elementAt((Integer) tv.getTag()).setValor(String.valueOf(c.getTimeInMillis()));
							}
						});
			} else {

				// Item 0 changes the date, item 1 clears it, and item 2 falls through both
				// branches and does nothing.
				String[] vetItems = { act.getResources().getString(R.string.altera),
						act.getResources().getString(R.string.apaga), act.getResources().getString(R.string.cancela) };

				UtilClass.exibeDialogItems(act, R.string.selecione, vetItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							final DatePicker dp = new DatePicker(act);
							// The picker is preset to the stored date; if the value does not
							// parse, the picker keeps its own starting date.
							try {
								Calendar c = Calendar.getInstance();
								c.setTimeInMillis(
										Long.parseLong(parametros.elementAt((Integer) tv.getTag()).getValor()));

								dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
										null);
							} catch (Exception e) {
								e.printStackTrace();
							}

							UtilClass.exibeDialogOk(act.getString(R.string.selecione), dp, R.string.ok, act,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											tv.setText(String.valueOf(dp.getDayOfMonth()) + "/"
													+ String.valueOf(dp.getMonth() + 1) + "/"
													+ String.valueOf(dp.getYear()));

											Calendar c = Calendar.getInstance();
											c.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
											c.set(Calendar.MONTH, dp.getMonth());
											c.set(Calendar.YEAR, dp.getYear());

											parametros.elementAt((Integer) tv.getTag())
													.setValor(String.valueOf(c.getTimeInMillis()));
										}
									});
						} else if (which == 1) {
							// Clears both the display and the stored value.
							tv.setText("");
							parametros.elementAt((Integer) tv.getTag()).setValor("");
						}
					}
				});
			}
		}
	};

	/**
	 * Builds parametros in display order: the three fixed entries first, then each index
	 * definition, with a label's child entries right after it. Example: definitions A (tipo 0) and
	 * R (tipo 6), plus a child group whose nome_indice is R holding x and y, give identifier,
	 * latitude, longitude, A, R, x, y.
	 */
	private void montarLista(Vector<ParametrosIndice> parametrosIndice,
			Vector<Vector<ParametrosIndiceLista>> listaParametrosIndice) {
		VClassDB db = new VClassDB(act);
		Parametros objParametroIdentificadorUsuario = new Parametros();
		// maps supplies codigo_aula and identificador for the three fixed entries, so an empty
		// parametrosIndice still gives them.
		objParametroIdentificadorUsuario.setCodigo_aula(maps.getCodigo_aula());
		objParametroIdentificadorUsuario.setCodigo_aula_vcnet(codigo_aula_vcnet);
		objParametroIdentificadorUsuario.setIdentificador(maps.getIdentificador());
		objParametroIdentificadorUsuario.setTipoParametros(2);
		parametros.add(objParametroIdentificadorUsuario);

		Parametros objParametroLatitude = new Parametros();
		objParametroLatitude.setCodigo_aula(maps.getCodigo_aula());
		objParametroLatitude.setCodigo_aula_vcnet(codigo_aula_vcnet);
		objParametroLatitude.setIdentificador(maps.getIdentificador());
		objParametroLatitude.setTipoParametros(3);
		parametros.add(objParametroLatitude);

		Parametros objParametroLongitude = new Parametros();
		objParametroLongitude.setCodigo_aula(maps.getCodigo_aula());
		objParametroLongitude.setCodigo_aula_vcnet(codigo_aula_vcnet);
		objParametroLongitude.setIdentificador(maps.getIdentificador());
		objParametroLongitude.setTipoParametros(4);
		parametros.add(objParametroLongitude);

		// Each top-level entry starts with an empty value and tipoParametros 0, and possuiBanco
		// records whether a database relationship exists, which alterarTxt checks before
		// cascading.
		for (int i = 0; i < parametrosIndice.size(); i++) {
			Parametros objParametros = new Parametros();
			objParametros.setCodigo_aula(parametrosIndice.elementAt(i).getCodigo_aula());
			objParametros.setCodigo_aula_vcnet(codigo_aula_vcnet);
			objParametros.setIdentificador(parametrosIndice.elementAt(i).getIdentificador());
			objParametros.setNome_indice("");
			objParametros.setSequencia(parametrosIndice.elementAt(i).getSequencia());
			objParametros.setNome(parametrosIndice.elementAt(i).getNome());
			objParametros.setTitulo(parametrosIndice.elementAt(i).getTitulo());
			objParametros.setTipo(parametrosIndice.elementAt(i).getTipo());
			objParametros.setManter_anterior(parametrosIndice.elementAt(i).getManter_anterior());
			objParametros.setInvisivel(parametrosIndice.elementAt(i).getInvisivel());
			objParametros.setConsistencia_lista(parametrosIndice.elementAt(i).getConsistencia_lista());
			objParametros.setConsistencia_dados(parametrosIndice.elementAt(i).getConsistencia_dados());
			objParametros.setTipo_inteiro(parametrosIndice.elementAt(i).getTipo_inteiro());
			objParametros.setIntervalo_numero_inicio(parametrosIndice.elementAt(i).getIntervalo_numero_inicio());
			objParametros.setIntervalo_numero_final(parametrosIndice.elementAt(i).getIntervalo_numero_final());
			objParametros.setIntervalo_data_inicio(parametrosIndice.elementAt(i).getIntervalo_data_inicio());
			objParametros.setIntervalo_data_final(parametrosIndice.elementAt(i).getIntervalo_data_final());
			objParametros.setCaixa_texto(parametrosIndice.elementAt(i).getCaixa_texto());
			objParametros.setQtde_caracteres(parametrosIndice.elementAt(i).getQtde_caracteres());
			objParametros.setPreenchimento_obrigatorio(parametrosIndice.elementAt(i).getPreenchimento_obrigatorio());
			objParametros.setDica(parametrosIndice.elementAt(i).getDica());
			objParametros.setValor_padrao(parametrosIndice.elementAt(i).getValor_padrao());
			objParametros.setFormula(parametrosIndice.elementAt(i).getFormula());
			objParametros.setCor_letra(parametrosIndice.elementAt(i).getCor_letra());
			objParametros.setCor_fundo(parametrosIndice.elementAt(i).getCor_fundo());
			objParametros.setTamanho_letra(parametrosIndice.elementAt(i).getTamanho_letra());
			objParametros.setNegrito(parametrosIndice.elementAt(i).getNegrito());
			objParametros.setItalico(parametrosIndice.elementAt(i).getItalico());
			objParametros.setSublinhado(parametrosIndice.elementAt(i).getSublinhado());
			objParametros.setPorcentagem_compressao(parametrosIndice.elementAt(i).getPorcentagem_compressao());
			objParametros.setTipo_lista(parametrosIndice.elementAt(i).getTipo_lista());

			objParametros.setTipoParametros(0);
			objParametros.setValor("");
			objParametros.setPossuiBanco(db.existeRelacionamento(parametrosIndice.elementAt(i).getCodigo_aula(),
					parametrosIndice.elementAt(i).getIdentificador(), parametrosIndice.elementAt(i).getNome()));

			parametros.add(objParametros);

			// After a label (tipo 6), every child group whose first element's nome_indice equals
			// the label's name is appended as tipoParametros 1 entries. Empty groups are skipped,
			// and a group is matched only through its first element.
			if (parametrosIndice.elementAt(i).getTipo() == 6) { // Rótulo
				for (int j = 0; j < listaParametrosIndice.size(); j++) {
					if (listaParametrosIndice.elementAt(j).size() > 0) {
						if (listaParametrosIndice.elementAt(j).elementAt(0).getNome_indice()
								.equals(parametrosIndice.elementAt(i).getNome())) {

							for (int k = 0; k < listaParametrosIndice.elementAt(j).size(); k++) {
								objParametros = new Parametros();
								objParametros.setCodigo_aula(listaParametrosIndice.elementAt(j).elementAt(k).getCodigo_aula());
								objParametros.setIdentificador(listaParametrosIndice.elementAt(j).elementAt(k).getIdentificador());
								objParametros.setNome_indice(listaParametrosIndice.elementAt(j).elementAt(k).getNome_indice());
								objParametros.setSequencia(listaParametrosIndice.elementAt(j).elementAt(k).getSequencia());
								objParametros.setNome(listaParametrosIndice.elementAt(j).elementAt(k).getNome());
								objParametros.setTitulo(listaParametrosIndice.elementAt(j).elementAt(k).getTitulo());
								objParametros.setTipo(listaParametrosIndice.elementAt(j).elementAt(k).getTipo());
								objParametros.setManter_anterior(
										listaParametrosIndice.elementAt(j).elementAt(k).getManter_anterior());
								objParametros.setInvisivel(listaParametrosIndice.elementAt(j).elementAt(k).getInvisivel());
								objParametros.setConsistencia_lista(
										listaParametrosIndice.elementAt(j).elementAt(k).getConsistencia_lista());
								objParametros.setConsistencia_dados(
										listaParametrosIndice.elementAt(j).elementAt(k).getConsistencia_dados());
								objParametros.setTipo_inteiro(listaParametrosIndice.elementAt(j).elementAt(k).getTipo_inteiro());
								objParametros.setIntervalo_numero_inicio(
										listaParametrosIndice.elementAt(j).elementAt(k).getIntervalo_numero_inicio());
								objParametros.setIntervalo_numero_final(
										listaParametrosIndice.elementAt(j).elementAt(k).getIntervalo_numero_final());
								objParametros.setIntervalo_data_inicio(
										listaParametrosIndice.elementAt(j).elementAt(k).getIntervalo_data_inicio());
								objParametros.setIntervalo_data_final(
										listaParametrosIndice.elementAt(j).elementAt(k).getIntervalo_data_final());
								objParametros.setCaixa_texto(listaParametrosIndice.elementAt(j).elementAt(k).getCaixa_texto());
								objParametros.setQtde_caracteres(
										listaParametrosIndice.elementAt(j).elementAt(k).getQtde_caracteres());
								objParametros.setPreenchimento_obrigatorio(
										listaParametrosIndice.elementAt(j).elementAt(k).getPreenchimento_obrigatorio());
								objParametros.setDica(listaParametrosIndice.elementAt(j).elementAt(k).getDica());
								objParametros.setValor_padrao(listaParametrosIndice.elementAt(j).elementAt(k).getValor_padrao());
								objParametros.setFormula(listaParametrosIndice.elementAt(j).elementAt(k).getFormula());
								objParametros.setCor_letra(listaParametrosIndice.elementAt(j).elementAt(k).getCor_letra());
								objParametros.setCor_fundo(listaParametrosIndice.elementAt(j).elementAt(k).getCor_fundo());
								objParametros
										.setTamanho_letra(listaParametrosIndice.elementAt(j).elementAt(k).getTamanho_letra());
								objParametros.setNegrito(listaParametrosIndice.elementAt(j).elementAt(k).getNegrito());
								objParametros.setItalico(listaParametrosIndice.elementAt(j).elementAt(k).getItalico());
								objParametros.setSublinhado(listaParametrosIndice.elementAt(j).elementAt(k).getSublinhado());
								objParametros.setPorcentagem_compressao(
										listaParametrosIndice.elementAt(j).elementAt(k).getPorcentagem_compressao());
								objParametros
										.setTipo_lista(listaParametrosIndice.elementAt(j).elementAt(k).getTipo_lista());

								objParametros.setTipoParametros(1);
								objParametros.setValor("");
								// Children get the same possuiBanco check as top-level entries,
								// keyed by their own codigo_aula, identificador and nome.
								objParametros.setPossuiBanco(db.existeRelacionamento(listaParametrosIndice.elementAt(j).elementAt(k).getCodigo_aula(),
										listaParametrosIndice.elementAt(j).elementAt(k).getIdentificador(),
										listaParametrosIndice.elementAt(j).elementAt(k).getNome()));

								parametros.add(objParametros);

							}
						}
					}
				}
			}
		}

		db.close();
	}

	/**
	 * True only when every entry passes verificaErro; at the first entry with a message, i is
	 * pushed past the end and the result is false.
	 */
	public boolean chamaVerificaErro() {
		boolean c = true;
		for (int i = 0; i < parametros.size(); i++) {
			String erro = verificaErro(parametros.elementAt(i).getValor(), parametros.elementAt(i));
			if (!erro.isEmpty()) {
				i = parametros.size();
				c = false;
			}
		}

		return c;
	}

	public long getId_fixo() {
		return id_fixo;
	}

	public long getId_fixo_android() {
		return id_fixo_android;
	}

	public boolean getId_usu_existe() {
		return id_usu_existe;
	}

	public void setId_usu_existe(boolean id_usu_existe) {
		this.id_usu_existe = id_usu_existe;
	}

	/**
	 * Returns a new vector holding each entry's clone() result, so adding to or replacing items in
	 * it does not change the adapter's own vector.
	 */
	public Vector<Parametros> getClone() {
		Vector<Parametros> vetClone = new Vector<Parametros>();

		for (int i = 0; i < parametros.size(); i++) {
			vetClone.add(parametros.elementAt(i).clone());
		}

		return vetClone;

	}

	/**
	 * Collects every applicable message, each ending in a newline; an empty string means the value
	 * passes. Checks run in order: required, list membership, then rules by tipo. Rules for tipos
	 * other than 0, 1 and 4 do not exist here.
	 */
	private String verificaErro(String valor, Parametros parm) {
		VClassDB db = new VClassDB(act);

		String erro = "";

		// A required field fails only when the value is exactly empty; spaces count as content.
		if (parm.getPreenchimento_obrigatorio() == 1 && valor.isEmpty()) {
			erro += act.getString(R.string.erro_preenchimento_obrigatorio) + "\n";
		}

		// With consistencia_lista 1, the value must exist in the entry's list, looked up by
		// codigo_aula, identificador and nome.
		if (parm.getConsistencia_lista() == 1) {
			if (!db.existeLista(parm.getCodigo_aula(), parm.getIdentificador(), parm.getNome(), valor)) {
				erro += act.getString(R.string.erro_consistencia_lista) + "\n";
			}
		}

		if (parm.getTipo() == 0) { // Caixa de texto
			if (parm.getConsistencia_dados() == 1) {
				// A limit of 0 or less means no length rule. With a limit of 3, "abcd" adds the
				// message.
				if (parm.getQtde_caracteres() > 0 && parm.getQtde_caracteres() < valor.length()) {
					erro += act.getString(R.string.erro_qtde_caracteres) + ": " + parm.getQtde_caracteres() + "\n";
				}
			}

		} else if (parm.getTipo() == 1) { // Caixa númerica
			if (parm.getConsistencia_dados() == 1) {

				if (parm.getQtde_caracteres() > 0 && parm.getQtde_caracteres() < valor.length()) {
					erro += act.getString(R.string.erro_qtde_caracteres) + ": " + parm.getQtde_caracteres() + "\n";
				}

				// tipo_inteiro 0 and 1 are parsed as long, anything else as double; 1 and 3 add
				// the non-negative rule.
				if (!(parm.getTipo_inteiro() == 0 || parm.getTipo_inteiro() == 1)){
					try {
						double v = Double.parseDouble(valor);

						if (parm.getTipo_inteiro() == 3) { // Decimal Positivo
							if (v < 0) {
								erro += act.getString(R.string.erro_decimal_positivo) + "\n";
							}
						}

						// Three range cases: only an upper bound, only a lower bound, or both.
						// With neither bound, no range check runs. Bounds are parsed the same way
						// as the value.
						if (parm.getIntervalo_numero_inicio().isEmpty() && !parm.getIntervalo_numero_final().isEmpty()) {
							if (v > Double.parseDouble(parm.getIntervalo_numero_final())) {
								erro += act.getString(R.string.erro_intervalo_numero_menor) + " "
										+ parm.getIntervalo_numero_final() + "\n";
							}
						} else if (!parm.getIntervalo_numero_inicio().isEmpty()
								&& parm.getIntervalo_numero_final().isEmpty()) {
							if (v < Double.parseDouble(parm.getIntervalo_numero_inicio())) {
								erro += act.getString(R.string.erro_intervalo_numero_maior) + " "
										+ parm.getIntervalo_numero_inicio() + "\n";
							}
						} else if (!parm.getIntervalo_numero_inicio().isEmpty()
								&& !parm.getIntervalo_numero_final().isEmpty()) {
							if (v < Double.parseDouble(parm.getIntervalo_numero_inicio())
									|| v > Double.parseDouble(parm.getIntervalo_numero_final())) {
								erro += act.getString(R.string.erro_intervalo_numero_maior) + " "
										+ parm.getIntervalo_numero_inicio() + " "
										+ act.getString(R.string.erro_intervalo_numero_menor_cont) + " "
										+ parm.getIntervalo_numero_final() + "\n";
							}
						}
					} catch (Exception e) {
						erro += act.getString(R.string.erro_inteiro) + "\n";
					}
				} else {
					try {
						// Integer kinds parse as long, so "1.5" throws and adds erro_inteiro.
						long v = Long.parseLong(valor);

						if (parm.getTipo_inteiro() == 1) { // Inteiro Positivo
							if (v < 0) {
								erro += act.getString(R.string.erro_inteiro_positivo) + "\n";
							}
						}

						if (parm.getIntervalo_numero_inicio().isEmpty() && !parm.getIntervalo_numero_final().isEmpty()) {
							// Example: with bounds "1" to "10", the value "0" fails the combined
							// check and adds one message naming both bounds.
							if (!(v <= Long.parseLong(parm.getIntervalo_numero_final()))) {
								erro += act.getString(R.string.erro_intervalo_numero_menor) + " "
										+ parm.getIntervalo_numero_final() + "\n";
							}
						} else if (!parm.getIntervalo_numero_inicio().isEmpty()
								&& parm.getIntervalo_numero_final().isEmpty()) {
							if (!(v >= Long.parseLong(parm.getIntervalo_numero_inicio()))) {
								erro += act.getString(R.string.erro_intervalo_numero_maior) + " "
										+ parm.getIntervalo_numero_inicio() + "\n";
							}
						} else if (!parm.getIntervalo_numero_inicio().isEmpty()
								&& !parm.getIntervalo_numero_final().isEmpty()) {
							if (!(v >= Long.parseLong(parm.getIntervalo_numero_inicio())
									&& v <= Long.parseLong(parm.getIntervalo_numero_final()))) {
								erro += act.getString(R.string.erro_intervalo_numero_maior) + " "
										+ parm.getIntervalo_numero_inicio() + " "
										+ act.getString(R.string.erro_intervalo_numero_menor_cont) + " "
										+ parm.getIntervalo_numero_final() + "\n";
							}
						}
					} catch (Exception e) {
						erro += act.getString(R.string.erro_inteiro) + "\n";
					}
				}

			}
		} else if (parm.getTipo() == 4) { // Caixa data
			// Date rules run only with consistencia_dados 1. Any parse failure, of the value or of
			// a bound, adds erro_data.
			if (parm.getConsistencia_dados() == 1) {
				try {
					long v = 0;

					Calendar ca = Calendar.getInstance();
					// Starts from epoch 0, so fields not set below come from that instant rather
					// than from the current time.
					ca.setTimeInMillis(0);

					// DD/MM/AA
					String[] vet = valor.split("/");

					// Three parts separated by "/" are read as day, month and year; anything else
					// is parsed as milliseconds. An empty value splits into a single empty part,
					// fails Long.parseLong and adds erro_data.
					if (vet != null && vet.length == 3) {// Tem o / entre o dia, mes e ano
						ca.set(Calendar.DAY_OF_MONTH, Integer.parseInt(vet[0]));
						ca.set(Calendar.MONTH, Integer.parseInt(vet[1]) - 1);
						ca.set(Calendar.YEAR, Integer.parseInt(vet[2]));

						v = ca.getTimeInMillis();
					} else {
						v = Long.parseLong(valor);
					}

					// Date bounds are stored as millisecond text and shown through sdf in the
					// messages.
					if (!parm.getIntervalo_data_inicio().isEmpty() && parm.getIntervalo_data_final().isEmpty()) {
						if (!(v >= Long.parseLong(parm.getIntervalo_data_inicio()))) {

							erro += act.getString(R.string.erro_intervalo_numero_maior) + " "
									+ sdf.format(new Date(Long.parseLong(parm.getIntervalo_data_inicio()))) + "\n";
						}
					} else if (parm.getIntervalo_data_inicio().isEmpty()
							&& !parm.getIntervalo_data_final().isEmpty()) {
						if (!(v <= Long.parseLong(parm.getIntervalo_data_final()))) {

							erro += act.getString(R.string.erro_intervalo_numero_menor) + " "
									+ sdf.format(new Date(Long.parseLong(parm.getIntervalo_data_final()))) + "\n";
						}
					} else if (!parm.getIntervalo_data_inicio().isEmpty()
							&& !parm.getIntervalo_data_final().isEmpty()) {
						if (!(v >= Long.parseLong(parm.getIntervalo_data_inicio())
								&& v <= Long.parseLong(parm.getIntervalo_data_final()))) {

							erro += act.getString(R.string.erro_intervalo_numero_maior) + " "
									+ sdf.format(new Date(Long.parseLong(parm.getIntervalo_data_inicio()))) + " "
									+ act.getString(R.string.erro_intervalo_numero_menor_cont) + " "
									+ sdf.format(new Date(Long.parseLong(parm.getIntervalo_data_final()))) + "\n";
						}
					}

				} catch (Exception e) {
					erro += act.getString(R.string.erro_data) + "\n";
				}
			}
		}

		db.close();

		return erro;
	}

	/**
	 * Collects the non-empty values of top-level entries for saving under id_fixo; the
	 * constructors match them back by nome when reloading.
	 */
	public Vector<ParametrosFixosGeo> getParametrosFixosGeo(long id_fixo) {
		Vector<ParametrosFixosGeo> parametrosFixosGeo = new Vector<ParametrosFixosGeo>();

		for (int i = 0; i < parametros.size(); i++) {
			if (parametros.elementAt(i).getTipoParametros() == 0) {
				if (!parametros.elementAt(i).getValor().isEmpty()) {
					ParametrosFixosGeo objParametrosFixosGeo = new ParametrosFixosGeo();
					objParametrosFixosGeo.setId_fixo(id_fixo);
					objParametrosFixosGeo.setNome(parametros.elementAt(i).getNome());
					objParametrosFixosGeo.setValor(parametros.elementAt(i).getValor());
					objParametrosFixosGeo.setValor_enviar(parametros.elementAt(i).getValor_enviar());

					parametrosFixosGeo.add(objParametrosFixosGeo);
				}
			}
		}

		return parametrosFixosGeo;

	}
	
	/**
	 * Same as above for child entries, adding nome_indice so reloading can match on both names.
	 */
	public Vector<ParametrosFixosGeoLista> getParametrosFixosGeoLista(long id_fixo) {
		Vector<ParametrosFixosGeoLista> parametrosFixosGeoLista = new Vector<ParametrosFixosGeoLista>();

		for (int i = 0; i < parametros.size(); i++) {
			if (parametros.elementAt(i).getTipoParametros() == 1) {
				if (!parametros.elementAt(i).getValor().isEmpty()) {
					ParametrosFixosGeoLista objParametrosFixosGeoLista = new ParametrosFixosGeoLista();
					objParametrosFixosGeoLista.setId_fixo(id_fixo);
					objParametrosFixosGeoLista.setNome(parametros.elementAt(i).getNome());
					objParametrosFixosGeoLista.setNome_indice(parametros.elementAt(i).getNome_indice());
					objParametrosFixosGeoLista.setValor(parametros.elementAt(i).getValor());
					objParametrosFixosGeoLista.setValor_enviar(parametros.elementAt(i).getValor_enviar());

					parametrosFixosGeoLista.add(objParametrosFixosGeoLista);
				}
			}
		}

		return parametrosFixosGeoLista;

	}
	

	/**
	 * Takes the first entry of each fixed tipoParametros (2, 3, 4); a type that is missing falls
	 * back to index 0. Any exception returns null instead of a partial object.
	 */
	public ParametrosFixos getParametrosFixos() {
		ParametrosFixos objParametrosFixos = null;
		try {
			int posParametroIdentificadorUsuario = 0;
			for (int i = 0; i < parametros.size(); i++) {
				if (parametros.elementAt(i).getTipoParametros() == 2) {
					posParametroIdentificadorUsuario = i;
					i = parametros.size();
				}
			}

			objParametrosFixos = new ParametrosFixos();
			objParametrosFixos.setId_fixo(id_fixo);
			objParametrosFixos.setCodigo_aula(parametros.elementAt(posParametroIdentificadorUsuario).getCodigo_aula());
			objParametrosFixos
					.setIdentificador(parametros.elementAt(posParametroIdentificadorUsuario).getIdentificador());
			objParametrosFixos
					.setIdentificador_usuario(parametros.elementAt(posParametroIdentificadorUsuario).getValor());

			int posParametroLatitude = 0;
			for (int i = 0; i < parametros.size(); i++) {
				if (parametros.elementAt(i).getTipoParametros() == 3) {
					posParametroLatitude = i;
					i = parametros.size();
				}
			}
			objParametrosFixos.setLatitude(parametros.elementAt(posParametroLatitude).getValor());

			int posParametroLongitude = 0;
			for (int i = 0; i < parametros.size(); i++) {
				if (parametros.elementAt(i).getTipoParametros() == 4) {
					posParametroLongitude = i;
					i = parametros.size();
				}
			}
			objParametrosFixos.setLongitude(parametros.elementAt(posParametroLongitude).getValor());

		} catch (Exception e) {
			e.printStackTrace();
			objParametrosFixos = null;
		}

		return objParametrosFixos;

	}

	/**
	 * Offers the geocoded addresses for selection. Picking one moves the map and writes its
	 * coordinates into the latitude and longitude rows.
	 */
	public void mostrarEnderecos(List<Address> end, EditText EtEndereco) {
		try {
			// Hides the keyboard of the address field; a failure is ignored.
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(EtEndereco.getWindowToken(), 0);
		} catch (Exception e) {
		}

		final List<Address> lEnd = end;
		if (end != null && end.size() > 0) {
			// One extra slot holds the "type another address" item at the end. With two addresses
			// there are three items, and choosing index 2 reopens janelaEndereco.
			String[] endAddress = new String[end.size() + 1];
			for (int i = 0; i < end.size(); i++) {
				endAddress[i] = end.get(i).getAddressLine(0);

				if (end.get(i).getAddressLine(1) != null) {
					endAddress[i] += ", " + end.get(i).getAddressLine(1);
				}

				if (end.get(i).getAddressLine(2) != null) {
					endAddress[i] += ", " + end.get(i).getAddressLine(2);
				}

				if (end.get(i).getAddressLine(3) != null) {
					endAddress[i] += ", " + end.get(i).getAddressLine(3);
				}
			}

			endAddress[end.size()] = act.getResources().getString(R.string.digitar_outro_end);

			UtilClass.exibeDialogItems(act, R.string.selecione, endAddress, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == lEnd.size()) {// Outro Endereço
						janelaEndereco();
					} else {
						// The progress indicator started here is closed by recebeLocalizacao.
						UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
						// The coordinates are stored in maps and then read back as strings from
						// maps, which are the values written to the rows.
						maps.addLatitudeLongitude(lEnd.get(which).getLatitude(), lEnd.get(which).getLongitude());
						recebeLocalizacao(maps.getLatitude(), maps.getLongitude());
						maps.plotarMapaGPS(false, "");
					}
				}
			});
		} else {
			Toast.makeText(act, R.string.endereco_invalido, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Closes the progress indicator and delivers coordinates to the latitude (position 1) and
	 * longitude (position 2) entries.
	 */
	public void recebeLocalizacao(String latitude, String longitude) {
		UtilClass.finalizarProgress(act);

		// act.existeIntervalo(1) decides the route: either write the latitude and longitude
		// fields, whose watchers copy the text into positions 1 and 2, or set those positions
		// directly.
		if (act.existeIntervalo(1)) {
			EditText etLat = (EditText) ((LinearLayout) vetLayout.elementAt(1).getChildAt(1)).getChildAt(0);
			etLat.setText(latitude);

			EditText etLong = (EditText) ((LinearLayout) vetLayout.elementAt(2).getChildAt(1)).getChildAt(0);
			etLong.setText(longitude);
		} else {
			parametros.elementAt(1).setValor(latitude);
			parametros.elementAt(2).setValor(longitude);
		}
	}

	/**
	 * Asks for an address to geocode, prefilled from the values of tipo 2 entries.
	 */
	private void janelaEndereco() {

		String endereco = "";
		// Non-blank values are joined with single spaces in list order; values "A", " " and "B"
		// give "A B".
		for (int i = 0; i < parametros.size(); i++) {
			if (parametros.elementAt(i).getTipo() == 2) {
				if (!parametros.elementAt(i).getValor().trim().isEmpty()) {
					if (endereco.isEmpty()) {
						endereco += parametros.elementAt(i).getValor();
					} else {
						endereco += " " + parametros.elementAt(i).getValor();
					}
				}
			}
		}

		final EditText EtEndereco = new EditText(act);
		EtEndereco.setBackgroundColor(Color.rgb(230, 230, 230));
		EtEndereco.setText(endereco);

		UtilClass.exibeDialogOk(act.getString(R.string.aviso), EtEndereco, R.string.ok, act,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A blank address only shows a toast; anything else is geocoded through
						// maps.listaEnderecos and passed to mostrarEnderecos.
						String endereco = EtEndereco.getText().toString().trim();

						if (endereco.equals("")) {
							Toast.makeText(act, R.string.endereco_invalido, Toast.LENGTH_LONG).show();
						} else {
							UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));

							List<Address> lEnd = maps.listaEnderecos(endereco);
							UtilClass.finalizarProgress(act);

							mostrarEnderecos(lEnd, EtEndereco);
						}
					}
				});
	}

	public void setMaps(Maps maps) {
		this.maps = maps;
	}

	public void iniciaProgress() {
		UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
	}

	public void finalizaProgress() {
		UtilClass.finalizarProgress(act);
	}

	/**
	 * Receives a database pick for the field at posicao and updates dependents when the text
	 * changed. Any failure shows the generic database error.
	 */
	public void recebeBancoDados(int posicao, String valor, String valorEnviar) {
		try {
			LinearLayout linearEditPrin = vetLayout.elementAt(posicao);
			LinearLayout linearEdit = (LinearLayout) linearEditPrin.getChildAt(1);
			EditText etValor = (EditText) linearEdit.getChildAt(0);
			// setText fires alterarTxt for the focused field; the setValor calls below then set
			// the picked value and valor_enviar, so they must come after it.
			etValor.setText(valor);

			// Dependents are cleared only when the pick changes the text. They are enabled when
			// the new text is non-empty and disabled when it is empty.
			if (!etValor.getText().toString().equals(originalBanco)) {
				alterarEnableFilho(posicao, !etValor.getText().toString().equals(""), false);// altera o enable
			}

			originalBanco = "";

			parametros.elementAt(posicao).setValor(valor);
			parametros.elementAt(posicao).setValor_enviar(valorEnviar);

		} catch (Exception e) {
			e.printStackTrace();
			UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_banco, R.string.ok, act);
		}

	}

	/**
	 * For every built row whose validation names the entry at posicao, sets enabled to b. With
	 * auto false, it also clears the dependent's value and text. Only direct dependents are
	 * touched, one level deep.
	 */
	private void alterarEnableFilho(int posicao, boolean b, boolean auto) {
		VClassDB db = new VClassDB(act);
		try {
			for (int v = 0; v < vetLayout.size(); v++) {
				ClassesTabelas obj = db.getValidacao(parametros.elementAt(v).getCodigo_aula(),
						parametros.elementAt(v).getIdentificador(), parametros.elementAt(v).getNome());

				if (obj != null) {
					if (obj.validacaoNome_validar().equals(parametros.elementAt(posicao).getNome())) {
						LinearLayout linearPrin = vetLayout.elementAt(v);
						LinearLayout linear = (LinearLayout) linearPrin.getChildAt(1);
						EditText et = (EditText) linear.getChildAt(0);

						if (!auto) {
							parametros.elementAt(v).setValor("");

							// setText runs only when there is text to clear, which avoids a
							// text-change callback for fields that are already empty.
							if ( !et.getText().toString().isEmpty()) {
								et.setText("");
							}
						}

						et.setEnabled(b);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_banco, R.string.ok, act);
		}

		db.close();
	}

	/**
	 * The view's Integer tag is its position; its current text becomes that entry's value as is.
	 */
	private void alterarVetParametros(View v) {
		int posicao = (Integer) v.getTag();
		parametros.elementAt(posicao).setValor(((EditText) v).getText().toString());
	}

}
