/*
 * Builds one list row per field definition in vetIndice and keeps each row's value as a string in
 * the matching slot of vetParametros. getView picks a widget by type: text or numeric entry, radio
 * list, date, check box, sublist link, formatted label or photo. On the first build, when
 * primeiraVez is set, getView can fill an empty field from its default or from the last value the
 * database returns, and it records each row in vetLayout. The click, check and text listeners
 * later find rows in vetLayout by the index stored in view tags and write the user's choices back
 * into vetParametros, and some of them cascade values into dependent fields through database
 * lookups. bateuFoto and recebeBancoDados are public entry points that finish a photo capture or a
 * database choice started from a row, using the indSel, foto and originalBanco state those clicks
 * leave behind.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosLista;
import br.fenrivex.vcandroid.classplayer.util.BancoGeo;
import br.fenrivex.vcandroid.classplayer.util.ClassesTabelas;
import br.fenrivex.vcandroid.classplayer.util.Html;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * getView reads vetIndice, vetParametros and vetApareceu at the same position and stores that
 * position as the Integer tag of each interactive view, which is how every listener below finds
 * its row again.
 */
public class FrmEnviaMapaParametrosAdapter extends BaseAdapter
{
	/**
	 * Request code passed with the sublist screen opened from a type 6 row, so the host activity
	 * can recognise that result in its result callback.
	 */
	public static int RET_PARAMETROS_GEOLOCALIZACAO_LISTA = 1000;

	/**
	 * Host screen. Besides acting as the context, it supplies setViewOri/getViewOri for the
	 * focused entry field, esconderTeclado, existeIntervalo and the startActivityForResult calls.
	 */
	private FrmEnviaMapaParametros act;
	/**
	 * Field definitions, one per row; this class reads them and never changes them.
	 */
	private Vector<ParametrosIndice> vetIndice;
	/**
	 * Current value of each field as a string, at the same index as its definition; getView
	 * defaults and every listener write here.
	 */
	private Vector<ParametrosGeolocalizacao> vetParametros;
	/**
	 * Send values kept beside a field and matched by name. The constructor fills it from
	 * vetParametros entries whose name ends in _a_enviar, and recebeBancoDados updates it later.
	 */
	private Vector<ParametrosGeolocalizacao> vetParametrosAEnviar;
	/**
	 * Allows getView to fill empty fields from defaults and previous values; radio rows still fall
	 * back to their first option when nothing matches, even when it is false.
	 */
	private boolean primeiraVez;
	/**
	 * Latest row built for each position, indexed like vetIndice; listeners reach a row's widgets
	 * through it, either by id or by fixed child position.
	 */
	private Vector<LinearLayout> vetLayout;
	/**
	 * When true, text, numeric and date rows whose value fails verificaErro show a clickable error
	 * icon.
	 */
	private boolean verificaErrado;
	private LayoutInflater layoutInflater;
	/**
	 * Read from the application object and used only as a multiplier for the radio button margins.
	 */
	private float xdpi;
	/**
	 * Display format for dates, which are stored as millisecond strings.
	 */
	private SimpleDateFormat sdf;
	/**
	 * Path of the photo being captured or managed. clickIvFoto sets it, and bateuFoto consumes it
	 * and resets it to empty.
	 */
	private String foto;
	/**
	 * Row index of the last database or photo interaction, read later by dialogs, bateuFoto and
	 * the edit dialog of clickIvBanco.
	 */
	private int indSel;
	/**
	 * Passed on to the record count of type 6 rows and to the sublist screen.
	 */
	private long data;
	/**
	 * Text of a relationship field just before a database choice; recebeBancoDados compares the
	 * chosen text with it to decide whether dependents must be cleared.
	 */
	private String originalBanco;
	/**
	 * Re-entry guard for alterarTxt: it is false while that watcher is cascading values into other
	 * fields.
	 */
	private boolean validaTxt;
	/**
	 * Zero-size params used to hide optional icons and buttons without removing them from the
	 * layout; parWrap shows them again.
	 */
	private LayoutParams parVazio;
	private LayoutParams parWrap;
	/**
	 * Per-row flag set once a row has been built, so defaults and previous values are applied at
	 * most once even when the list rebuilds the row.
	 */
	private Vector<Boolean> vetApareceu;
	/**
	 * Selects the portrait or landscape row layout, which also decides the child path other
	 * methods use to reach the entry field.
	 */
	private boolean retrato;

	/**
	 * The vectors are kept by reference, so the caller sees every change made to them. vetApareceu
	 * is sized from vetIndice before carregarAEnviar runs, so only vetParametros shrinks.
	 */
	public FrmEnviaMapaParametrosAdapter(FrmEnviaMapaParametros act, Vector<ParametrosIndice> vetIndice, Vector<ParametrosGeolocalizacao> vetParametros, Vector<ParametrosGeolocalizacao> vetParametrosAEnviar, boolean verificaErrado, boolean retrato, long data, boolean primeiraVez)
	{
		super();
		this.act = act;
		this.vetIndice = vetIndice;
		this.vetParametros = vetParametros;
		this.vetParametrosAEnviar = vetParametrosAEnviar;
		this.primeiraVez = primeiraVez;
		vetLayout = new Vector<LinearLayout>();
		this.verificaErrado = verificaErrado;
		layoutInflater = ((LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		xdpi = ((Projeto)act.getApplication()).xdpi;
		sdf = new SimpleDateFormat("dd/MM/yyyy");
		foto = "";
		indSel = 0;
		this.data = data;
		originalBanco = "";
		validaTxt = true;
		parVazio = new LayoutParams(0, 0);
		parWrap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vetApareceu = new Vector<Boolean>();
		this.retrato = retrato;
		for (int i = 0; i < vetIndice.size(); i++)
			vetApareceu.add(false);
		
		// Must run before any getView call: it takes the _a_enviar entries out of vetParametros,
		// and getView reads vetParametros at the vetIndice position.
		carregarAEnviar();
	}

	@Override
	public int getCount()
	{
		// The row count comes from the definitions, not from vetParametros.
		return (vetIndice.size());	
	}

	@Override
	public Object getItem(int position)
	{
		return (vetIndice.get(position));	
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports the same id, 0.
		return (0);	
	}

	/**
	 * Builds a new row on every call and never reuses convertView. It opens one VClassDB for this
	 * row's lookups and closes it before storing the row in vetLayout. Branches follow the stored
	 * parameter's tipo; only the hint check at the end uses the definition's tipo.
	 */
	public View getView(final int posicao, View convertView, ViewGroup viewGroup)
	{
		int i = posicao;
		VClassDB vClassDB = new VClassDB(act);
		LinearLayout layoutRes = null;
		ParametrosIndice parametrosIndice = vetIndice.elementAt(i);
		// A hidden field gets an empty row that still carries the type tag, and an empty value is
		// replaced by the default, so the field holds its default even though it is never shown.
		if (parametrosIndice.getInvisivel() == 1)
		{
			layoutRes = new LinearLayout(act);
			layoutRes.setTag(parametrosIndice.getTipo());
			// A list needs AbsListView.LayoutParams on its direct children; 0 by 0 collapses the
			// row.
			layoutRes.setLayoutParams(new AbsListView.LayoutParams(0, 0));
			if (vetParametros.elementAt(i).getValor().isEmpty())
				vetParametros.elementAt(i).setValor(parametrosIndice.getValor_padrao());
		}
		else
		{
			// Types 0 to 3 become a radio list only when the field has list values and tipo_lista
			// is 1; otherwise they get the text entry layout below.
			if (vetParametros.elementAt(i).getTipo() == 0 || vetParametros.elementAt(i).getTipo() == 1 || vetParametros.elementAt(i).getTipo() == 2 || vetParametros.elementAt(i).getTipo() == 3)
			{
				if (vClassDB.possuiLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), "") && parametrosIndice.getTipo_lista() == 1)
				{
					layoutRes = (LinearLayout)layoutInflater.inflate(R.layout.parametros_radiobutton, viewGroup, false);
					layoutRes.setTag(parametrosIndice.getTipo());
					TextView tvNome = (TextView)layoutRes.findViewById(R.id.tvNome);
					if (parametrosIndice.getTitulo().isEmpty())
						tvNome.setText(parametrosIndice.getNome());
					else
						tvNome.setText(parametrosIndice.getTitulo());
					RadioGroup rgLista = (RadioGroup)layoutRes.findViewById(R.id.rgLista);
					// rbLista reads the row index from this tag through each button's parent.
					rgLista.setTag(i);
					rgLista.removeAllViews();
					Vector<ParametrosLista> vetParametrosLista = vClassDB.getParametrosLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome());
					boolean marcado = false;
					String valorManterAnterior = "";
					// A previous value is fetched only when there is no default and
					// manter_anterior is 1; below it is compared with the button text, not with
					// the list value.
					if (parametrosIndice.getValor_padrao().isEmpty() && parametrosIndice.getManter_anterior() == 1)
						valorManterAnterior = vClassDB.getUltimoValor(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), parametrosIndice.getTipo());
					LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// Example: with xdpi 1.5 the top margin is 3 and the left margin is (int)7.5 =
					// 7.
					layoutParams.topMargin = (int)(2 * xdpi);
					layoutParams.leftMargin = (int)(5 * xdpi);
					RadioButton rbAux = null;
					for (int j = 0; j < vetParametrosLista.size(); j++)
					{
						RadioButton rb = new RadioButton(act);
						// RadioGroup tracks its checked button by id, so each button needs a
						// distinct one. generateViewId exists from API 17; older versions use the
						// loop index.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
							rb.setId(View.generateViewId());
						else
							rb.setId(j);
						// The tag is the button's position in the list, not the row index.
						rb.setTag(j);
						rb.setTextColor(Color.BLACK);
						rb.setLayoutParams(layoutParams);
						// The first button is kept as the fallback choice when no branch below
						// checks anything.
						if (j == 0)
							rbAux = rb;
						// The label shows the alias when one exists; getValorLista maps the shown
						// text back to the stored value.
						if (vetParametrosLista.elementAt(j).getAlias().isEmpty())
							rb.setText(vetParametrosLista.elementAt(j).getValor());
						else
							rb.setText(vetParametrosLista.elementAt(j).getAlias());
						// Checks run in priority order: the stored value, then on the first build
						// the default, then the previous value, then the first option. The
						// first-build branches write vetParametros directly because rbLista is
						// attached only after setChecked, so it does not fire for these calls.
						if (!vetParametros.elementAt(i).getValor().isEmpty() && vetParametros.elementAt(i).getValor().equals(vClassDB.getValorLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), rb.getText().toString())))
						{
							rb.setChecked(true);
							marcado = true;
						}
						else if (primeiraVez && !vetApareceu.elementAt(i) && !parametrosIndice.getValor_padrao().isEmpty() && parametrosIndice.getValor_padrao().equals(vClassDB.getValorLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), rb.getText().toString())))
						{
							rb.setChecked(true);
							vetParametros.elementAt(i).setValor(vClassDB.getValorLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), rb.getText().toString()));
							marcado = true;
						}
						else if (primeiraVez && !vetApareceu.elementAt(i) && parametrosIndice.getValor_padrao().isEmpty() && parametrosIndice.getManter_anterior() == 1)
						{
							// Example: with previous value B and options A, B, C only B is
							// checked; with no previous value the first button is checked.
							if ((!valorManterAnterior.isEmpty() && valorManterAnterior.equals(rb.getText().toString())) || (valorManterAnterior.isEmpty() && j == 0))
							{
								rb.setChecked(true);
								vetParametros.elementAt(i).setValor(vClassDB.getValorLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), rb.getText().toString()));
								marcado = true;
							}
							else
								rb.setChecked(false);
						}
						else if (primeiraVez && valorManterAnterior.isEmpty() && vetParametros.elementAt(i).getValor().isEmpty() && parametrosIndice.getValor_padrao().isEmpty() && j == 0)
						{
							// Reached only when there is no previous value, no stored value and no
							// default; it selects the first option.
							rb.setChecked(true);
							vetParametros.elementAt(i).setValor(vClassDB.getValorLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), rb.getText().toString()));
							marcado = true;
						}
						else
							rb.setChecked(false);
						
						// Attached after the preset above so that preset does not run rbLista.
						rb.setOnCheckedChangeListener(rbLista);
						rgLista.addView(rb);
					}
					// If nothing matched, the first button is checked. rbLista is attached by now,
					// so this also stores the first option's list value in vetParametros.
					if (!marcado && rbAux != null)
					{
						rbAux.setChecked(true);
					}
					// Marks the row as built so a later rebuild does not apply defaults or the
					// previous value again.
					vetApareceu.setElementAt(true, i);
				}
				else 
				{
					// The two layouts nest the entry field differently: other methods reach it as
					// child 1 of the row in portrait, and as child 0 of child 1 otherwise.
					if (retrato)
						layoutRes = (LinearLayout)layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu_retrato, viewGroup, false);
					else
						layoutRes = (LinearLayout)layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu, viewGroup, false);
					layoutRes.setTag(parametrosIndice.getTipo());
					TextView tvNome = (TextView)layoutRes.findViewById(R.id.tvNome);
					if (parametrosIndice.getTitulo().isEmpty())
						tvNome.setText(parametrosIndice.getNome());
					else
						tvNome.setText(parametrosIndice.getTitulo());
					if (vetParametros.elementAt(i).getTipo() == 0)
					{
						EditText etValor = (EditText)layoutRes.findViewById(R.id.etValor);
						etValor.setTag(i);
						etValor.setMaxLines(1);
						etValor.setSingleLine(true);
						// Cleared so that only the value logic below decides the text.
						etValor.setText("");
						etValor.setEnabled(true);
						etValor.addTextChangedListener(new TextWatcher() 
						{
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count)
							{
							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) 
							{
							}

							@Override
							public void afterTextChanged(Editable s) 
							{
							}
						});
						etValor.setOnFocusChangeListener(new OnFocusChangeListener() 
						{
							@Override
							public void onFocusChange(View v, boolean hasFocus)
							{
							}
						});
						// A stored value is shown in display form through getValorExibir.
						// Otherwise, on the first build, the previous value is tried when
						// manter_anterior is 1, then the default converted with getValorLista, and
						// the row is marked as shown.
						if (!vetParametros.elementAt(i).getValor().isEmpty())
							etValor.setText(vClassDB.getValorExibir(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), vetParametros.elementAt(i).getValor()));
						else if (primeiraVez && !vetApareceu.elementAt(i))
						{
							if (parametrosIndice.getManter_anterior() == 1)
							{
								vetParametros.elementAt(i).setValor(vClassDB.getUltimoValor(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), parametrosIndice.getTipo()));
								etValor.setText(vClassDB.getValorExibir(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), vetParametros.elementAt(i).getValor()));
							}
							if (etValor.getText().toString().isEmpty() && !parametrosIndice.getValor_padrao().isEmpty())
							{
								vetParametros.elementAt(i).setValor(vClassDB.getValorLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), parametrosIndice.getValor_padrao()));
								etValor.setText(vClassDB.getValorExibir(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), vetParametros.elementAt(i).getValor()));
							}
							vetApareceu.setElementAt(true, i);
						}
						// alterarTxt is added only after the text is filled, so the filling above
						// does not trigger the cascade.
						etValor.addTextChangedListener(alterarTxt);
						// Records the focused field in the activity; alterarTxt writes into the
						// row of that recorded view, not of whichever field's text changed.
						etValor.setOnFocusChangeListener(new OnFocusChangeListener() 
						{
							@Override
							public void onFocusChange(View v, boolean hasFocus) 
							{
								if (hasFocus)
								{
									try
									{
										act.setViewOri(v);
									}
									catch (Exception e) 
									{
										e.printStackTrace();
									}
								}
							}
						});	
						Button bLista = (Button)layoutRes.findViewById(R.id.bLista);
						bLista.setTag(i);
						// A field with a value list is filled through the list button and cannot
						// be typed into.
						if (vClassDB.possuiLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), ""))
						{
							bLista.setLayoutParams(parWrap);
							etValor.setEnabled(false);
							bLista.setOnClickListener(clickBLista);
						}
						else
							bLista.setLayoutParams(parVazio);
						ImageView ivBanco = (ImageView)layoutRes.findViewById(R.id.ivBanco);
						ivBanco.setTag(i);
						// With a database relationship the field takes no focus, and taps on it or
						// on the icon both run clickIvBanco, which tells them apart by view class.
						if (vClassDB.existeRelacionamento(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome()))
						{
							etValor.setFocusable(false);
							ivBanco.setLayoutParams(parWrap);
							ivBanco.setOnClickListener(clickIvBanco);
							etValor.setOnClickListener(clickIvBanco);
						}
						else
							ivBanco.setLayoutParams(parVazio);
						ImageView ivErro = (ImageView)layoutRes.findViewById(R.id.ivErro);
						ivErro.setTag(i);
						// The icon appears only when error checking is on and verificaErro returns
						// text; clicking it shows that text.
						if (verificaErrado)
						{
							if (verificaErro(vetParametros.elementAt(i).getValor(), parametrosIndice).isEmpty())
								ivErro.setLayoutParams(parVazio);
							else
							{
								ivErro.setLayoutParams(parWrap);
								ivErro.setOnClickListener(clickIvErro);
							}
						}
						else
							ivErro.setLayoutParams(parVazio);
					}
					else if (vetParametros.elementAt(i).getTipo() == 1)
					{
						EditText etValor = (EditText)layoutRes.findViewById(R.id.etValor);
						etValor.setTag(i);
						etValor.setMaxLines(1);
						etValor.setSingleLine(true);
						etValor.setEnabled(true);
						etValor.setText("");
						// The keyboard follows tipo_inteiro, matching verificaErro: 0 signed
						// integer, 1 unsigned integer, 2 signed decimal, 3 unsigned decimal.
						// Without data consistency any signed decimal can be typed.
						if (parametrosIndice.getConsistencia_dados() == 1)
						{
							if (parametrosIndice.getTipo_inteiro() == 3)
								etValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							else if (parametrosIndice.getTipo_inteiro() == 2)
								etValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
							else if (parametrosIndice.getTipo_inteiro() == 1)
								etValor.setInputType(InputType.TYPE_CLASS_NUMBER);
							else
								etValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
						}
						else
							etValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
						etValor.addTextChangedListener(new TextWatcher() 
						{
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count)
							{
							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) 
							{
							}

							@Override
							public void afterTextChanged(Editable s) 
							{
							}
						});
						etValor.setOnFocusChangeListener(new OnFocusChangeListener() 
						{
							@Override
							public void onFocusChange(View v, boolean hasFocus)
							{
							}
						});
						// Same fill order as type 0: stored value, then on the first build the
						// previous value if kept, then the default.
						if (!vetParametros.elementAt(i).getValor().isEmpty())
							etValor.setText(vClassDB.getValorExibir(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), vetParametros.elementAt(i).getValor()));
						else if (primeiraVez && !vetApareceu.elementAt(i))
						{
							if (parametrosIndice.getManter_anterior() == 1)
							{
								vetParametros.elementAt(i).setValor(vClassDB.getUltimoValor(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), parametrosIndice.getTipo()));
								etValor.setText(vClassDB.getValorExibir(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), vetParametros.elementAt(i).getValor()));
							}
							if (etValor.getText().toString().isEmpty() && !parametrosIndice.getValor_padrao().isEmpty())
							{
								vetParametros.elementAt(i).setValor(vClassDB.getValorLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), parametrosIndice.getValor_padrao()));
								etValor.setText(vClassDB.getValorExibir(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), vetParametros.elementAt(i).getValor()));
							}
							vetApareceu.setElementAt(true, i);
						}
						etValor.addTextChangedListener(alterarTxt);
						etValor.setOnFocusChangeListener(new OnFocusChangeListener() 
						{
							@Override
							public void onFocusChange(View v, boolean hasFocus) 
							{
								if (hasFocus)
								{
									try
									{
										act.setViewOri(v);
									}
									catch (Exception e) 
									{
										e.printStackTrace();
									}
								}
							}
						});	
						Button bLista = (Button)layoutRes.findViewById(R.id.bLista);
						bLista.setTag(i);
						if (vClassDB.possuiLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), ""))
						{
							bLista.setLayoutParams(parWrap);
							etValor.setEnabled(false);
							bLista.setOnClickListener(clickBLista);
						}
						else
							bLista.setLayoutParams(parVazio);
						ImageView ivBanco = (ImageView)layoutRes.findViewById(R.id.ivBanco);
						ivBanco.setTag(i);
						if (vClassDB.existeRelacionamento(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome()))
						{
							etValor.setFocusable(false);
							ivBanco.setLayoutParams(parWrap);
							ivBanco.setOnClickListener(clickIvBanco);
							etValor.setOnClickListener(clickIvBanco);
						}
						else
							ivBanco.setLayoutParams(parVazio);
						ImageView ivErro = (ImageView)layoutRes.findViewById(R.id.ivErro);
						ivErro.setTag(i);
						if (verificaErrado)
						{
							if (verificaErro(vetParametros.elementAt(i).getValor(), parametrosIndice).isEmpty())
								ivErro.setLayoutParams(parVazio);
							else
							{
								ivErro.setLayoutParams(parWrap);
								ivErro.setOnClickListener(clickIvErro);
							}
						}
						else
							ivErro.setLayoutParams(parVazio);
					}
					else if (vetParametros.elementAt(i).getTipo() == 2)
					{
						// Type 2 is set up the same way as type 0.
						EditText etValor = (EditText)layoutRes.findViewById(R.id.etValor);
						etValor.setTag(i);
						etValor.setMaxLines(1);
						etValor.setSingleLine(true);
						etValor.setEnabled(true);
						etValor.setText("");
						etValor.addTextChangedListener(new TextWatcher() 
						{
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count)
							{
							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) 
							{
							}

							@Override
							public void afterTextChanged(Editable s) 
							{
							}
						});
						etValor.setOnFocusChangeListener(new OnFocusChangeListener() 
						{
							@Override
							public void onFocusChange(View v, boolean hasFocus)
							{
							}
						});
						if (!vetParametros.elementAt(i).getValor().isEmpty())
							etValor.setText(vClassDB.getValorExibir(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), vetParametros.elementAt(i).getValor()));
						else if (primeiraVez && !vetApareceu.elementAt(i))
						{
							if (parametrosIndice.getManter_anterior() == 1)
							{
								vetParametros.elementAt(i).setValor(vClassDB.getUltimoValor(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), parametrosIndice.getTipo()));
								etValor.setText(vClassDB.getValorExibir(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), vetParametros.elementAt(i).getValor()));
							}
							if (etValor.getText().toString().isEmpty() && !parametrosIndice.getValor_padrao().isEmpty())
							{
								vetParametros.elementAt(i).setValor(vClassDB.getValorLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), parametrosIndice.getValor_padrao()));
								etValor.setText(vClassDB.getValorExibir(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), vetParametros.elementAt(i).getValor()));
							}
							vetApareceu.setElementAt(true, i);
						}
						etValor.addTextChangedListener(alterarTxt);
						etValor.setOnFocusChangeListener(new OnFocusChangeListener() 
						{
							@Override
							public void onFocusChange(View v, boolean hasFocus) 
							{
								if (hasFocus)
								{
									try
									{
										act.setViewOri(v);
									}
									catch (Exception e) 
									{
										e.printStackTrace();
									}
								}
							}
						});	
						Button bLista = (Button)layoutRes.findViewById(R.id.bLista);
						bLista.setTag(i);
						if (vClassDB.possuiLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), ""))
						{
							bLista.setLayoutParams(parWrap);
							etValor.setEnabled(false);
							bLista.setOnClickListener(clickBLista);
						}
						else
							bLista.setLayoutParams(parVazio);
						ImageView ivBanco = (ImageView)layoutRes.findViewById(R.id.ivBanco);
						ivBanco.setTag(i);
						if (vClassDB.existeRelacionamento(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome()))
						{
							etValor.setFocusable(false);
							ivBanco.setLayoutParams(parWrap);
							ivBanco.setOnClickListener(clickIvBanco);
							etValor.setOnClickListener(clickIvBanco);
						}
						else
							ivBanco.setLayoutParams(parVazio);
						ImageView ivErro = (ImageView)layoutRes.findViewById(R.id.ivErro);
						ivErro.setTag(i);
						if (verificaErrado)
						{
							if (verificaErro(vetParametros.elementAt(i).getValor(), parametrosIndice).isEmpty())
								ivErro.setLayoutParams(parVazio);
							else
							{
								ivErro.setLayoutParams(parWrap);
								ivErro.setOnClickListener(clickIvErro);
							}
						}
						else
							ivErro.setLayoutParams(parVazio);
					}
					else if (vetParametros.elementAt(i).getTipo() == 3)
					{
						EditText etValor = (EditText)layoutRes.findViewById(R.id.etValor);
						etValor.setTag(i);
						etValor.setMaxLines(1);
						etValor.setSingleLine(true);
						etValor.setText("");
						etValor.setEnabled(true);
						etValor.addTextChangedListener(new TextWatcher() 
						{
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count)
							{
							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) 
							{
							}

							@Override
							public void afterTextChanged(Editable s) 
							{
							}
						});
						etValor.setOnFocusChangeListener(new OnFocusChangeListener() 
						{
							@Override
							public void onFocusChange(View v, boolean hasFocus)
							{
							}
						});
						if (!vetParametros.elementAt(i).getValor().isEmpty())
							etValor.setText(vClassDB.getValorExibir(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), vetParametros.elementAt(i).getValor()));
						else if (primeiraVez && !vetApareceu.elementAt(i))
						{
							// Unlike the other text types, type 3 loads the previous value on the
							// first build whatever manter_anterior says, then falls back to the
							// default when that leaves the field empty.
							vetParametros.elementAt(i).setValor(vClassDB.getUltimoValor(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), parametrosIndice.getTipo()));
							etValor.setText(vClassDB.getValorExibir(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), vetParametros.elementAt(i).getValor()));
							if (etValor.getText().toString().isEmpty() && !parametrosIndice.getValor_padrao().isEmpty())
							{
								vetParametros.elementAt(i).setValor(vClassDB.getValorLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), parametrosIndice.getValor_padrao()));
								etValor.setText(vClassDB.getValorExibir(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), vetParametros.elementAt(i).getValor()));
							}
							vetApareceu.setElementAt(true, i);
						}
						etValor.addTextChangedListener(alterarTxt);
						etValor.setOnFocusChangeListener(new OnFocusChangeListener() 
						{
							@Override
							public void onFocusChange(View v, boolean hasFocus) 
							{
								if (hasFocus)
								{
									try
									{
										act.setViewOri(v);
									}
									catch (Exception e) 
									{
										e.printStackTrace();
									}
								}
							}
						});	
						Button bLista = (Button)layoutRes.findViewById(R.id.bLista);
						bLista.setTag(i);
						if (vClassDB.possuiLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), ""))
						{
							bLista.setLayoutParams(parWrap);
							etValor.setEnabled(false);
							bLista.setOnClickListener(clickBLista);
						}
						else
							bLista.setLayoutParams(parVazio);
						ImageView ivBanco = (ImageView)layoutRes.findViewById(R.id.ivBanco);
						ivBanco.setTag(i);
						if (vClassDB.existeRelacionamento(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome()))
						{
							etValor.setFocusable(false);
							ivBanco.setLayoutParams(parWrap);
							ivBanco.setOnClickListener(clickIvBanco);
							etValor.setOnClickListener(clickIvBanco);
						}
						else
							ivBanco.setLayoutParams(parVazio);
						ImageView ivErro = (ImageView)layoutRes.findViewById(R.id.ivErro);
						ivErro.setTag(i);
						if (verificaErrado)
						{
							if (verificaErro(vetParametros.elementAt(i).getValor(), parametrosIndice).isEmpty())
								ivErro.setLayoutParams(parVazio);
							else
							{
								ivErro.setLayoutParams(parWrap);
								ivErro.setOnClickListener(clickIvErro);
							}
						}
						else
							ivErro.setLayoutParams(parVazio);
					}
				}
			}
			else if (vetParametros.elementAt(i).getTipo() == 4)
			{
				// Dates are stored as milliseconds in a string and shown as dd/MM/yyyy; a stored
				// value that is not a number leaves the field blank.
				layoutRes = (LinearLayout)layoutInflater.inflate(R.layout.parametros_data, viewGroup, false);
				TextView tvNome = (TextView)layoutRes.findViewById(R.id.tvNome);
				if (parametrosIndice.getTitulo().isEmpty())
					tvNome.setText(parametrosIndice.getNome());
				else
					tvNome.setText(parametrosIndice.getTitulo());
				TextView tvValor = (TextView)layoutRes.findViewById(R.id.tvValor);
				tvValor.setTag(i);
				tvValor.setOnClickListener(clickIvData);
				tvValor.setText("");
				if (!vetParametros.elementAt(i).getValor().isEmpty())
				{
					try
					{
						tvValor.setText(sdf.format(new Date(Long.parseLong(vetParametros.elementAt(i).getValor()))));
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				else if (primeiraVez && !vetApareceu.elementAt(i))
				{
					// The default is also read as milliseconds and is stored only if it parses.
					if (!parametrosIndice.getValor_padrao().isEmpty())
					{
						try
						{
							tvValor.setText(sdf.format(new Date(Long.parseLong(parametrosIndice.getValor_padrao()))));
							vetParametros.elementAt(i).setValor(parametrosIndice.getValor_padrao());
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				}
				// The previous value is used only if neither the current value nor the default
				// filled the field. The vetApareceu mark is set once the row has first been built.
				if (primeiraVez && tvValor.getText().toString().isEmpty() && parametrosIndice.getManter_anterior() == 1 && !vetApareceu.elementAt(i))
				{
					// An empty or unparseable previous value leaves the field blank.
					String ultimoValor = vClassDB.getUltimoValor(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), parametrosIndice.getTipo());
					if (!ultimoValor.isEmpty())
					{
						try
						{
							tvValor.setText(sdf.format(new Date(Long.parseLong(ultimoValor))));
							vetParametros.elementAt(i).setValor(ultimoValor);
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
					vetApareceu.setElementAt(true, i);
				}
				// Marks the row whether or not a value was found, so a later rebuild shows only
				// what is stored.
				vetApareceu.setElementAt(true, i);
				ImageView ivData = (ImageView)layoutRes.findViewById(R.id.ivData);
				ivData.setTag(i);
				ivData.setOnClickListener(clickIvData);
				ImageView ivErro = (ImageView)layoutRes.findViewById(R.id.ivErro);
				// The error icon's id is replaced by the row index; its tag, which clickIvErro
				// reads, is set only when an error is shown.
				ivErro.setId(i);
				if (verificaErrado)
				{
					// Checked on the displayed dd/MM/yyyy text, which verificaErro splits on
					// slashes.
					if (verificaErro(tvValor.getText().toString(), parametrosIndice).isEmpty())
						ivErro.setLayoutParams(parVazio);
					else
					{
						ivErro.setTag(i);
						ivErro.setLayoutParams(parWrap);
						ivErro.setOnClickListener(clickIvErro);
					}
				}
				else
					ivErro.setLayoutParams(parVazio);
			}
			else if (vetParametros.elementAt(i).getTipo() == 5)
			{
				layoutRes = (LinearLayout)layoutInflater.inflate(R.layout.parametros_caixa, viewGroup, false);
				TextView tvNome = (TextView)layoutRes.findViewById(R.id.tvNome);
				if (parametrosIndice.getTitulo().isEmpty())
					tvNome.setText(parametrosIndice.getNome());
				else
					tvNome.setText(parametrosIndice.getTitulo());
				// The listener is attached before setChecked, so each setChecked below also runs
				// alterarCheckBox and writes 1 or 0.
				CheckBox cbValor = (CheckBox)layoutRes.findViewById(R.id.cbValor);
				cbValor.setTag(i);
				cbValor.setOnCheckedChangeListener(alterarCheckBox);
				// Value 1 means checked. Outside a first build with a default of 1 or a kept
				// previous value, anything else is normalised to 0; for example an empty value on
				// a rebuild becomes 0.
				if (vetParametros.elementAt(i).getValor().equals("1"))
					cbValor.setChecked(true);
				else if (primeiraVez && !vetApareceu.elementAt(i) && parametrosIndice.getValor_padrao().equals("1"))
				{
					cbValor.setChecked(true);
					vetParametros.elementAt(i).setValor("1");
				}
				else if (primeiraVez && !vetApareceu.elementAt(i) && parametrosIndice.getManter_anterior() == 1)
				{
					if (vClassDB.getUltimoValor(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), parametrosIndice.getTipo()).equals("1"))
					{
						cbValor.setChecked(true);
						vetParametros.elementAt(i).setValor("1");
					}
					else
					{
						cbValor.setChecked(false);
						vetParametros.elementAt(i).setValor("0");
					}
				}
				else
				{
					cbValor.setChecked(false);
					vetParametros.elementAt(i).setValor("0");
				}
				vetApareceu.setElementAt(true, i);
			}
			else if (vetParametros.elementAt(i).getTipo() == 6)
			{
				layoutRes = (LinearLayout)layoutInflater.inflate(R.layout.parametros_lista, viewGroup, false);
				TextView tvNome = (TextView)layoutRes.findViewById(R.id.tvNome);
				if (parametrosIndice.getTitulo().isEmpty())
					tvNome.setText(parametrosIndice.getNome());
				else
					tvNome.setText(parametrosIndice.getTitulo());
				Button bLista = (Button)layoutRes.findViewById(R.id.bLista);
				bLista.setTag(i);
				bLista.setOnClickListener(clickBListaIndice);
				TextView tvQtdeRegistros = (TextView)layoutRes.findViewById(R.id.tvQtdeRegistros);
				tvQtdeRegistros.setTag(i);
				// Shows the number of stored records for this field and the adapter's data value.
				tvQtdeRegistros.setText(act.getString(R.string.registros) + " " + vClassDB.getQtdeParametrosGeolocalizacaoLista(data, parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome()));
			}
			else if (vetParametros.elementAt(i).getTipo() == 7)
			{
				layoutRes = (LinearLayout)layoutInflater.inflate(R.layout.parametros_rotulo, viewGroup, false);
				LinearLayout layPrin = (LinearLayout)layoutRes.findViewById(R.id.layPrin);
				// Background and text colours are taken as packed colour ints from the definition.
				layPrin.setBackgroundColor(parametrosIndice.getCor_fundo());
				TextView tvNome = (TextView)layoutRes.findViewById(R.id.tvNome);
				tvNome.setTextColor(parametrosIndice.getCor_letra());
				String titulo = "";
				// A title made only of spaces counts as missing, so the name is shown instead.
				if (!parametrosIndice.getTitulo().trim().isEmpty())
					titulo = parametrosIndice.getTitulo();
				else
					titulo = parametrosIndice.getNome();
				tvNome.setTextSize(parametrosIndice.getTamanho_letra());
				// Each of bold, italic and underline counts only when its flag equals 1. For
				// example bold 1, italic 0, underline 1 gives <b><u>title</u></b>. If any flag
				// holds a value other than 0 or 1, the title is shown plain.
				if (parametrosIndice.getNegrito() == 1 && parametrosIndice.getItalico() == 1 && parametrosIndice.getSublinhado() == 1)			
					tvNome.setText(Html.fromHtml("<b><i><u>" + titulo + "</u></i></b>"));
				else if (parametrosIndice.getNegrito() == 1 && parametrosIndice.getItalico() == 1 && parametrosIndice.getSublinhado() == 0)			
					tvNome.setText(Html.fromHtml("<b><i>" + titulo + "</i></b>"));
				else if (parametrosIndice.getNegrito() == 1 && parametrosIndice.getItalico() == 0 && parametrosIndice.getSublinhado() == 1)			
					tvNome.setText(Html.fromHtml("<b><u>" + titulo + "</u></b>"));
				else if (parametrosIndice.getNegrito() == 0 && parametrosIndice.getItalico() == 1 && parametrosIndice.getSublinhado() == 1)			
					tvNome.setText(Html.fromHtml("<i><u>" + titulo + "</u></i>"));
				else if (parametrosIndice.getNegrito() == 1 && parametrosIndice.getItalico() == 0 && parametrosIndice.getSublinhado() == 0)			
					tvNome.setText(Html.fromHtml("<b>" + titulo + "</b>"));
				else if (parametrosIndice.getNegrito() == 0 && parametrosIndice.getItalico() == 1 && parametrosIndice.getSublinhado() == 0)			
					tvNome.setText(Html.fromHtml("<i>" + titulo + "</i>"));
				else if (parametrosIndice.getNegrito() == 0 && parametrosIndice.getItalico() == 0 && parametrosIndice.getSublinhado() == 1)			
					tvNome.setText(Html.fromHtml("<u>" + titulo + "</u>"));
				else
					tvNome.setText(titulo);
			}
			else if (vetParametros.elementAt(i).getTipo() == 8)
			{
				layoutRes = (LinearLayout)layoutInflater.inflate(R.layout.parametros_foto, viewGroup, false);
				TextView tvNome = (TextView)layoutRes.findViewById(R.id.tvNome);
				if (parametrosIndice.getTitulo().isEmpty())
					tvNome.setText(parametrosIndice.getNome());
				else
					tvNome.setText(parametrosIndice.getTitulo());
				TextView tvFoto = (TextView)layoutRes.findViewById(R.id.tvFoto);
				tvFoto.setTag(i);
				// An empty value shows the no-photo text; otherwise the label shows the file name
				// taken from the stored path.
				if (vetParametros.elementAt(i).getValor().isEmpty())
					tvFoto.setText(R.string.sem_foto_);
				else
					tvFoto.setText(UtilClass.nomeArquivo(vetParametros.elementAt(i).getValor()));
				ImageView ivFoto = (ImageView)layoutRes.findViewById(R.id.ivFoto);
				ivFoto.setTag(i);
				ivFoto.setOnClickListener(clickIvFoto);
			}
			// Types with no branch above get the plain entry layout with nothing bound to it.
			if (layoutRes == null)
			{
				if (retrato)
					layoutRes = (LinearLayout)layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu_retrato, viewGroup, false);
				else
					layoutRes = (LinearLayout)layoutInflater.inflate(R.layout.parametros_alfa_num_end_usu, viewGroup, false);
			}
			// Label rows skip the hint button, and the null check covers layouts without one. With
			// no hint the button is made invisible but still takes its space.
			if (parametrosIndice.getTipo() != 7)
			{
				Button bDica = (Button)layoutRes.findViewById(R.id.bDica);
				if (bDica != null)
				{
					bDica.setTag(i);
					if (parametrosIndice.getDica().isEmpty())
						bDica.setVisibility(View.INVISIBLE);
					else
					{
						bDica.setVisibility(View.VISIBLE);
						bDica.setOnClickListener(clickBDica);
					}
				}
			}
		}
		vClassDB.close();
		// Rows are cached only when built in order or rebuilt. A position equal to the size is
		// appended, a smaller one replaced, and a larger one is not recorded. Example: with 3 rows
		// cached, position 3 is appended but position 5 is dropped.
		if (posicao == vetLayout.size())
			vetLayout.add(layoutRes);
		else if (posicao < vetLayout.size())
			vetLayout.setElementAt(layoutRes, posicao);
		return (layoutRes);
	}
	
	/**
	 * Stores 1 or 0 for the row given by the check box's tag.
	 */
	CompoundButton.OnCheckedChangeListener alterarCheckBox = new CompoundButton.OnCheckedChangeListener() 
	{		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			if (isChecked)
			{
				vetParametros.elementAt((Integer)buttonView.getTag()).setValor("1");
			}
			else
			{
				vetParametros.elementAt((Integer)buttonView.getTag()).setValor("0");
			}
		}
	};
	
	/**
	 * Runs only for the option that becomes checked, as rbLista in FrmCadFixoAdapter. The row
	 * index is the RadioGroup's tag (each button's own tag is its index in the list), and the value
	 * stored is the list value of the button's visible text, which is its alias when one is set.
	 */
	CompoundButton.OnCheckedChangeListener rbLista = new CompoundButton.OnCheckedChangeListener() 
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			if (isChecked)
			{
				int posicao = (Integer)((RadioGroup)buttonView.getParent()).getTag();
				ParametrosIndice parametrosIndice = vetIndice.elementAt(posicao);
				// A new VClassDB is opened because the one from getView was closed once the row
				// was built.
				VClassDB vClassDB = new VClassDB(act);
				vetParametros.elementAt(posicao).setValor(vClassDB.getValorLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), buttonView.getText().toString()));
				vClassDB.close();
			}
		}
	};
	
	// Limpa os valores dos campos que dependem do campo informado.
	private void alterarEnableFilho(int posicao, boolean habilitado, boolean limpar)
	{
		// A row depends on posicao when its validation names that field. For each such row, when
		// limpar is false, the stored value and the visible text are cleared; when limpar is true
		// nothing changes. A row whose entry field is not at the expected child position throws
		// inside the inner try and is skipped.
		VClassDB vClassDB = new VClassDB(act);
		try
		{
			// Only rows already cached in vetLayout are scanned.
			for (int i = 0; i < vetLayout.size(); i++)
			{
				ClassesTabelas validacao = vClassDB.getValidacao(vetIndice.elementAt(i).getCodigo_aula(), vetIndice.elementAt(i).getIdentificador(), vetIndice.elementAt(i).getNome());
				if (validacao != null)
				{
					if (validacao.validacaoNome_validar().equals(vetIndice.elementAt(posicao).getNome()))
					{
						try
						{
							EditText etValor = null;
							// Portrait rows hold the entry field as child 1; landscape rows nest
							// it one level deeper.
							if (retrato)
								etValor = (EditText)vetLayout.elementAt(i).getChildAt(1);
							else
								etValor = (EditText)((LinearLayout)vetLayout.elementAt(i).getChildAt(1)).getChildAt(0);
							if (!limpar)
							{
								vetParametros.elementAt(i).setValor("");
								if (!etValor.getText().toString().isEmpty())
									etValor.setText("");
							}
						}
				        catch (Exception e) {}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_banco, R.string.ok, act);
		}
		vClassDB.close();
	}
	
	/**
	 * Runs for both the database icon and a tap on a relationship field. It first checks that the
	 * field this one is validated against is filled. If that field is empty, the user is told
	 * which field to choose first; otherwise the icon opens the database list and a tap on the
	 * text opens an edit dialog.
	 */
	View.OnClickListener clickIvBanco = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			act.esconderTeclado();
			try
			{
				// indSel keeps the row for the dialogs and callbacks that run later.
				indSel = (Integer)v.getTag();
				VClassDB vClassDB = new VClassDB(act);
				ClassesTabelas relacionamento = vClassDB.getRelacionamentos(vetIndice.elementAt(indSel).getCodigo_aula(), vetIndice.elementAt(indSel).getIdentificador(), vetIndice.elementAt(indSel).getNome());
				// entra becomes false only when a validating field is found in vetLayout and its
				// text is blank after trimming.
				boolean entra = true;
				if (relacionamento != null)
				{
					ClassesTabelas bancoDados = vClassDB.getBancoDados(relacionamento.relacionamentoBan_nome(), relacionamento.relacionamentoCodigo_aula());
					if (bancoDados != null)
					{
						ClassesTabelas validacao = vClassDB.getValidacao(vetIndice.elementAt(indSel).getCodigo_aula(), vetIndice.elementAt(indSel).getIdentificador(), vetIndice.elementAt(indSel).getNome());
						if (validacao != null)
						{
							for (int i = 0; i < vetLayout.size(); i++)
							{
								if (vetIndice.elementAt(i).getNome().equals(validacao.validacaoNome_validar()))
								{
									LinearLayout layoutAux = vetLayout.elementAt(i);
									EditText etValor = (EditText)layoutAux.findViewById(R.id.etValor);
									// Setting i to the size ends the loop after the first field
									// with that name.
									i = vetLayout.size();
									if (etValor.getText().toString().trim().isEmpty())
										entra = false;
								}
							}
						}
					}
				}				
				vClassDB.close();
				if (!entra)
				{
					vClassDB = new VClassDB(act);
					ClassesTabelas validacao = vClassDB.getValidacao(vetIndice.elementAt(indSel).getCodigo_aula(), vetIndice.elementAt(indSel).getIdentificador(), vetIndice.elementAt(indSel).getNome());
					vClassDB.close();
					if (validacao != null)
					{
						// The message names the row whose relationship sends the column this field
						// is validated on; if several rows match, the last one wins.
						String mensagem = "";
						for (int i = 0; i < vetIndice.size(); i++)
						{
							ClassesTabelas relacionamentoAux = vClassDB.getRelacionamentos(vetIndice.elementAt(i).getCodigo_aula(), vetIndice.elementAt(i).getIdentificador(), vetIndice.elementAt(i).getNome());
							if (relacionamentoAux != null)
							{
								if (validacao.validacaoCol_validar().equals(relacionamentoAux.relacionamentoCol_enviar()))
								{
									mensagem = act.getResources().getString(R.string.primeiro_selecione_campo) + " " + vetIndice.elementAt(i).getNome();
								}
							}
						}
						if (!mensagem.equals(""))
							UtilClass.exibeDialogOk(R.string.aviso, mensagem, R.string.ok, act);
					}
				}
				else
				{
					// The icon goes straight to the database list; a tap on the text field opens
					// the edit dialog instead.
					if (v instanceof ImageView)
					{
						act.esconderTeclado();
						vClassDB = new VClassDB(act);
						try
						{
							EditText etValor = (EditText)vetLayout.elementAt(indSel).findViewById(R.id.etValor);
							ClassesTabelas relacionamentoAux = vClassDB.getRelacionamentos(vetIndice.elementAt(indSel).getCodigo_aula(), vetIndice.elementAt(indSel).getIdentificador(), vetIndice.elementAt(indSel).getNome());
							if (relacionamentoAux != null)
							{
								ClassesTabelas bancoDados = vClassDB.getBancoDados(relacionamentoAux.relacionamentoBan_nome(), vetIndice.elementAt(indSel).getCodigo_aula());
								if (bancoDados != null)
								{
									ClassesTabelas validacao = vClassDB.getValidacao(vetIndice.elementAt(indSel).getCodigo_aula(), vetIndice.elementAt(indSel).getIdentificador(), vetIndice.elementAt(indSel).getNome());
									// The validating field's current text becomes the filter
									// passed to BancoDadosLista; it stays empty when there is no
									// validation.
									String valorValidacao = "";
									if (validacao != null)
									{
										for (int i = 0; i < vetLayout.size(); i++)
										{
											if (vetIndice.elementAt(i).getNome().equals(validacao.validacaoNome_validar()))
											{
												LinearLayout layoutAux = vetLayout.elementAt(i);
												EditText etValorAux = (EditText)layoutAux.findViewById(R.id.etValor);
												valorValidacao = etValorAux.getText().toString();
												i = vetLayout.size();
											}
										}
									}
									// originalBanco keeps the text before the choice so
									// recebeBancoDados can tell whether it changed.
									originalBanco = etValor.getText().toString();
									etValor.requestFocus();
									BancoDadosLista bdl = new BancoDadosLista(act, indSel, bancoDados, relacionamentoAux, validacao, valorValidacao, act);
									bdl.setTitle(vetIndice.elementAt(indSel).getNome());
									bdl.show();									
								}
							}
						}
						catch (Exception e) 
						{
							e.printStackTrace();
							UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_banco, R.string.ok, act);
						}
						vClassDB.close();
					}
					else
					{
						// The dialog edits a copy of the text in a new EditText; the row changes
						// only when one of the listeners below writes back.
						LinearLayout layoutAux = new LinearLayout(act);
						layoutAux.setOrientation(LinearLayout.HORIZONTAL);
						final EditText et = new EditText(act);
						et.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						EditText etAux = (EditText)vetLayout.elementAt(indSel).findViewById(R.id.etValor);
						et.setText(etAux.getText().toString());
						layoutAux.addView(et);
						String titulo = vetIndice.elementAt(indSel).getTitulo();
						if (titulo.trim().isEmpty())
							titulo = vetIndice.elementAt(indSel).getNome();
						// The first listener opens the same database list as the icon, using the
						// row's current text as originalBanco; the second checks the typed text
						// against the database.
						UtilClass.exibeDialogOk(titulo, layoutAux, R.string.cancela, R.string.banco_dados, R.string.ok, act, null, new Dialog.OnClickListener() 					  
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								act.esconderTeclado();
								VClassDB vClassDB = new VClassDB(act);
								try
								{
									EditText etValor = (EditText)vetLayout.elementAt(indSel).findViewById(R.id.etValor);
									ClassesTabelas relacionamento = vClassDB.getRelacionamentos(vetIndice.elementAt(indSel).getCodigo_aula(), vetIndice.elementAt(indSel).getIdentificador(), vetIndice.elementAt(indSel).getNome());
									if (relacionamento != null)
									{
										ClassesTabelas bancoDados = vClassDB.getBancoDados(relacionamento.relacionamentoBan_nome(), vetIndice.elementAt(indSel).getCodigo_aula());
										if (bancoDados != null)
										{
											ClassesTabelas validacao = vClassDB.getValidacao(vetIndice.elementAt(indSel).getCodigo_aula(), vetIndice.elementAt(indSel).getIdentificador(), vetIndice.elementAt(indSel).getNome());
											String valorValidacao = "";
											if (validacao != null)
											{
												for (int i = 0; i < vetLayout.size(); i++)
												{
													if (vetIndice.elementAt(i).getNome().equals(validacao.validacaoNome_validar()))
													{
														LinearLayout layoutAux = vetLayout.elementAt(i);
														EditText etValorAux = (EditText)layoutAux.findViewById(R.id.etValor);
														valorValidacao = etValorAux.getText().toString();
														i = vetLayout.size();
													}
												}
											}
											originalBanco = etValor.getText().toString();
											etValor.requestFocus();
											BancoDadosLista bdl = new BancoDadosLista(act, indSel, bancoDados, relacionamento, validacao, valorValidacao, act);
											bdl.setTitle(vetIndice.elementAt(indSel).getNome());
											bdl.show();									
										}
									}
								}
								catch (Exception e) 
								{
									e.printStackTrace();
									UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_banco, R.string.ok, act);
								}
								vClassDB.close();
							}
						}, new Dialog.OnClickListener() 					  
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// encontrou tells whether the typed text was accepted by the
								// database lookups below.
								boolean encontrou = false;
								VClassDB vClassDB = new VClassDB(act);
								try
								{
									ClassesTabelas relacionamento = vClassDB.getRelacionamentos(vetIndice.elementAt(indSel).getCodigo_aula(), vetIndice.elementAt(indSel).getIdentificador(), vetIndice.elementAt(indSel).getNome());
									if (relacionamento != null)
									{
										ClassesTabelas bancoDados = vClassDB.getBancoDados(relacionamento.relacionamentoBan_nome(), relacionamento.relacionamentoCodigo_aula());
										if (bancoDados != null)
										{
											EditText etValor = (EditText)vetLayout.elementAt(indSel).findViewById(R.id.etValor);
											EditText etValorEnviar = (EditText)vetLayout.elementAt(indSel).findViewById(R.id.etValorEnviar);
											BancoGeo bancoGeo = new BancoGeo(act, bancoDados.bancoDadosBan_nome(), bancoDados.bancoDadosBan_caminho());
											ClassesTabelas validacao = vClassDB.getValidacao(vetIndice.elementAt(indSel).getCodigo_aula(), vetIndice.elementAt(indSel).getIdentificador(), vetIndice.elementAt(indSel).getNome());
											// With a validation, the typed text is looked up among
											// the values allowed by the validating field's current
											// value. Without one, it only has to exist in the
											// typed column of the related table.
											if (validacao != null)
											{
												for (int i = 0; i < vetParametros.size(); i++)
												{
													if (validacao.validacaoNome_validar().equals(vetParametros.elementAt(i).getNome()))
													{
														ClassesTabelas relacionamentoAux = vClassDB.getRelacionamentos(validacao.validacaoCodigo_aula(), validacao.validacaoIdentificador(), validacao.validacaoNome_validar());
														if (relacionamentoAux != null)
														{
															String tabelaVal = relacionamentoAux.relacionamentoTab_nome();
															String enviar = relacionamentoAux.relacionamentoCol_enviar();
															String digitar = relacionamentoAux.relacionamentoCol_digitar();
															String valor = vetParametros.elementAt(i).getValor();
															// When the validating field has its own
															// relationship, its stored value is first turned
															// into its send value by getEnviar, and the result
															// filters both lookups.
															String sql =  bancoGeo.getEnviar(null, null, null, null, null, tabelaVal, enviar, digitar, valor);
															Vector<String> vetVezes = bancoGeo.getDados(relacionamento.relacionamentoCol_digitar(), relacionamento.relacionamentoTab_nome(), validacao.validacaoCol_validar(), sql);
															// vetVezesEnviar pairs each typed value with its
															// send value by position; it is used only when both
															// vectors have the same size.
															Vector<String> vetVezesEnviar = bancoGeo.getDados(relacionamento.relacionamentoCol_enviar(), relacionamento.relacionamentoCol_digitar(), relacionamento.relacionamentoTab_nome(), validacao.validacaoCol_validar(), sql);
															originalBanco = etValor.getText().toString();
															etValor.requestFocus();
															if (!etValor.getText().toString().equals(originalBanco))
																etValorEnviar.setText("");
															if (!originalBanco.equals(et.getText().toString()))
															{
																etValor.setText(et.getText().toString());
																// Example: typed B with vetVezes [A, B] and
																// vetVezesEnviar [1, 2] puts 2 in the send field,
																// marks the text found and stops the loop.
																for (int k = 0; k < vetVezes.size(); k++)
																{
																	if (vetVezes.elementAt(k).equals(etValor.getText().toString()))
																	{
																		if (vetVezesEnviar != null && vetVezesEnviar.size() == vetVezes.size() && vetVezesEnviar.elementAt(k) != null)
																			etValorEnviar.setText(vetVezesEnviar.elementAt(k));
																		k = vetVezes.size();
																		encontrou = true;
																	}
																}
															}
															if (!etValor.getText().toString().equals(originalBanco))
															{
																// Dependent rows are cleared before the new value is
																// stored.
																alterarEnableFilho(indSel, !etValor.getText().toString().equals(""), false);
																vetParametros.elementAt(indSel).setValor(etValor.getText().toString());
															}
														}
														else
														{
															encontrou = bancoGeo.existeDado(relacionamento.relacionamentoTab_nome(), relacionamento.relacionamentoCol_digitar(), et.getText().toString());
														}
														i = vetParametros.size();
													}
												}
											}
											else
											{
												encontrou = bancoGeo.existeDado(relacionamento.relacionamentoTab_nome(), relacionamento.relacionamentoCol_digitar(), et.getText().toString());
											}
											// A found value is stored and shown; blank text clears
											// both fields; any other text leads to a confirmation.
											if (encontrou)
											{
												vetParametros.elementAt(indSel).setValor(et.getText().toString());
												etValor.setText(et.getText().toString());
											}
											else if (et.getText().toString().trim().isEmpty())
											{
												etValor.setText("");
												etValorEnviar.setText("");
											}
											else
											{
												// The two answers either keep the typed text with an
												// empty send value or clear both fields.
												UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.erro_dados_banco), R.string.sim, R.string.nao, act, new Dialog.OnClickListener() 					  
												{
													@Override
													public void onClick(DialogInterface dialog, int which)
													{
														etValor.setText(et.getText().toString());
														etValorEnviar.setText("");
													}
												}, new Dialog.OnClickListener() 					  
												{
													@Override
													public void onClick(DialogInterface dialog, int which)
													{
														etValor.setText("");
														etValorEnviar.setText("");
													}
												});
											}
										}
									}
								}
								catch (Exception e) 
								{
									e.printStackTrace();
								}
								vClassDB.close();
							}
						});
					}
				}				
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	};
	
	View.OnClickListener clickBDica = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			act.esconderTeclado();
			// Shows the hint of the row named by the button's tag.
			UtilClass.exibeDialogOk(R.string.dica, vetIndice.elementAt((Integer)v.getTag()).getDica(), R.string.ok, act);
		}
	};
	
	/**
	 * Offers the field's list values in a picker; an empty list shows nothing.
	 */
	View.OnClickListener clickBLista = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			act.esconderTeclado();
			final int indice = (Integer)v.getTag();
			VClassDB vClassDB = new VClassDB(act);
			final Vector<ParametrosLista> vetParametrosLista = vClassDB.getParametrosLista(vetIndice.elementAt(indice).getCodigo_aula(), vetIndice.elementAt(indice).getIdentificador(), vetIndice.elementAt(indice).getNome());
			vClassDB.close();
			if (vetParametrosLista.size() > 0)
			{
				// The labels follow the order of vetParametrosLista, so the picked index addresses
				// the same entry below.
				String[] itens = new String[vetParametrosLista.size()];
				for (int i = 0; i < vetParametrosLista.size(); i++)
				{
					if (vetParametrosLista.elementAt(i).getAlias().equals(""))
						itens[i] = vetParametrosLista.elementAt(i).getValor();
					else
						itens[i] = vetParametrosLista.elementAt(i).getAlias();
				}
				String titulo = vetIndice.elementAt(indice).getNome();
				if (!vetIndice.elementAt(indice).getTitulo().isEmpty())
					titulo = vetIndice.elementAt(indice).getTitulo();
				UtilClass.exibeDialogItems(act, act.getResources().getString(R.string.lista_parametros) + ": " + titulo, itens, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						try
						{
							// The entry field is found by child position, and its own tag gives
							// the row index used for the lookups.
							EditText etValor = null;
							if (retrato)
								etValor = (EditText)vetLayout.elementAt(indice).getChildAt(1);
							else
								etValor = (EditText)((LinearLayout)vetLayout.elementAt(indice).getChildAt(1)).getChildAt(0);
							VClassDB vClassDB = new VClassDB(act);
							int indiceAux = (Integer)etValor.getTag();
							// The field shows the display form of the chosen value while
							// vetParametros gets its list value. The text change also runs
							// alterarTxt, which acts on the field last recorded as focused.
							etValor.setText(vClassDB.getValorExibir(vetIndice.elementAt(indiceAux).getCodigo_aula(), vetIndice.elementAt(indiceAux).getIdentificador(), vetIndice.elementAt(indiceAux).getNome(), vetParametrosLista.elementAt(which).getValor()));
							vetParametros.elementAt(indiceAux).setValor(vClassDB.getValorLista(vetIndice.elementAt(indiceAux).getCodigo_aula(), vetIndice.elementAt(indiceAux).getIdentificador(), vetIndice.elementAt(indiceAux).getNome(), vetParametrosLista.elementAt(which).getValor()));
							vClassDB.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
		}
	};
	
	View.OnClickListener clickBListaIndice = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// Opens the sublist screen for this type 6 row, passing data, the field's keys and the
			// row index as extras.
			Intent intent = new Intent(act, FrmEnviaMapaParametrosLista.class);
			intent.putExtra("data", data);
			intent.putExtra("codigo_aula", vetIndice.elementAt((Integer)v.getTag()).getCodigo_aula());
			intent.putExtra("identificador", vetIndice.elementAt((Integer)v.getTag()).getIdentificador());
			intent.putExtra("nome_indice", vetIndice.elementAt((Integer)v.getTag()).getNome());
			intent.putExtra("indice", ((Integer)v.getTag()).intValue());
			act.startActivityForResult(intent, RET_PARAMETROS_GEOLOCALIZACAO_LISTA);
		}
	};
	
	/**
	 * Both the date text and the calendar icon run this. The tag gives the row, and the date text
	 * sits at child 0 of the row's child 1.
	 */
	View.OnClickListener clickIvData = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			final TextView tv = (TextView)((LinearLayout)vetLayout.elementAt((Integer)v.getTag()).getChildAt(1)).getChildAt(0);
			// An empty date opens the picker directly; a filled one first offers change, clear or
			// cancel.
			if (tv.getText().toString().equals(""))
			{
				final DatePicker dp = new DatePicker(act);
				UtilClass.exibeDialogOk(act.getString(R.string.selecione), dp, R.string.ok, act, new Dialog.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// DatePicker months are zero-based, hence the +1 in the text, which is not
						// zero-padded like the dd/MM/yyyy used by getView. The stored milliseconds
						// keep the current time of day, since only day, month and year are
						// replaced.
						tv.setText(String.valueOf(dp.getDayOfMonth()) + "/" + String.valueOf(dp.getMonth() + 1) + "/" + String.valueOf(dp.getYear()));
						Calendar c = Calendar.getInstance();
				        c.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
				        c.set(Calendar.MONTH, dp.getMonth());
				        c.set(Calendar.YEAR, dp.getYear());
				        vetParametros.elementAt((Integer)tv.getTag()).setValor(String.valueOf(c.getTimeInMillis()));
					}
				});
			}
			else
			{
				// The third choice, cancel, falls through both branches below and does nothing.
				String[] str = new String[3];
				str[0] = act.getResources().getString(R.string.altera);
				str[1] = act.getResources().getString(R.string.apaga);
				str[2] =	act.getResources().getString(R.string.cancela);
				UtilClass.exibeDialogItems(act, R.string.selecione, str, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						if (which == 0)
						{
							final DatePicker dp = new DatePicker(act);
							// The picker opens on the stored date; a value that does not parse as
							// milliseconds leaves it at today.
							try
							{
								Calendar c = Calendar.getInstance();
								c.setTimeInMillis(Long.parseLong(vetParametros.elementAt((Integer)tv.getTag()).getValor()));
								dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
							}
							catch (Exception e) 
							{
								e.printStackTrace();
							}
							UtilClass.exibeDialogOk(act.getString(R.string.selecione), dp, R.string.ok, act, new Dialog.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									tv.setText(String.valueOf(dp.getDayOfMonth()) + "/" + String.valueOf(dp.getMonth() + 1) + "/" + String.valueOf(dp.getYear()));
									Calendar c = Calendar.getInstance();
							        c.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
							        c.set(Calendar.MONTH, dp.getMonth());
							        c.set(Calendar.YEAR, dp.getYear());
							        vetParametros.elementAt((Integer)tv.getTag()).setValor(String.valueOf(c.getTimeInMillis()));
								}
							});
						}
						else if (which == 1)
						{
							tv.setText("");
							vetParametros.elementAt((Integer)tv.getTag()).setValor("");
						}
					}
				});
			}
		}
	};
	
	View.OnClickListener clickIvErro = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			act.esconderTeclado();
			// Rechecks the stored value, not the shown text; for dates that is the millisecond
			// string, which verificaErro accepts as a number.
			String erro = verificaErro(vetParametros.elementAt((Integer)v.getTag()).getValor(), vetIndice.elementAt((Integer)v.getTag()));
			if (!erro.isEmpty())
				UtilClass.exibeDialogOk(R.string.erro, erro, R.string.ok, act);
		}
	};
		
	View.OnClickListener clickIvFoto = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			act.esconderTeclado();
			try
			{
				indSel = (Integer)v.getTag();
				// The photo label is three levels down: child 1, then child 0, then child 0 of the
				// row.
				final TextView tvFoto = (TextView)((LinearLayout)((LinearLayout)vetLayout.elementAt(indSel).getChildAt(1)).getChildAt(0)).getChildAt(0);
				// Without a photo the camera writes straight to a new timestamped file under the
				// app folder on external storage.
				if (tvFoto.getText().toString().isEmpty() || tvFoto.getText().toString().equals(act.getString(R.string.sem_foto_)))
				{
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				    foto = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + "img_parametro_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
					// From API 24 a file Uri cannot be handed to another app, so a FileProvider
					// content Uri is used instead.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT < 24 ? Uri.fromFile(new File(foto)) : FileProvider.getUriForFile(act, "com.androidnetworking.provider", new File(foto)));
				    try
				    {
				        intent.putExtra("return-data", true);
				        // bateuFoto later relies on foto and indSel as set here. If no camera app
				        // exists, the exception is ignored and nothing happens.
				        act.startActivityForResult(intent, Apresentacao.PICK_FROM_CAMERA);
				    }
				    catch (ActivityNotFoundException e) {}
				}
				else
				{
					// For an existing photo, foto is rebuilt from the label text in the same
					// folder.
					foto = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + tvFoto.getText().toString();
					String[] str = new String[3];
					str[0] = act.getResources().getString(R.string.altera_foto);
					str[1] = act.getResources().getString(R.string.ver_foto);
					str[2] = act.getResources().getString(R.string.exclui_foto);
					UtilClass.exibeDialogItems(act, R.string.selecione, str, new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// Change deletes the old file before a new capture; view decodes the
							// file into a dialog; the third choice deletes the file and resets the
							// label.
							if (which == 0)
							{
								File f = new File(foto);
								if (f.exists())
									f.delete();
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							    foto = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + "img_parametro_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT < 24 ? Uri.fromFile(new File(foto)) : FileProvider.getUriForFile(act, "com.androidnetworking.provider", new File(foto)));
							    try
							    {
							        intent.putExtra("return-data", true);
							        act.startActivityForResult(intent, Apresentacao.PICK_FROM_CAMERA);
							    }
							    catch (ActivityNotFoundException e) {}
							}
							else if (which == 1)
							{
								ImageView iv = new ImageView(act);
								iv.setImageBitmap(BitmapFactory.decodeFile(foto));
								UtilClass.exibeDialogOk(act.getString(R.string.foto_), iv, R.string.ok, act, null);
							}
							else
							{
								File f = new File(foto);
								if (f.exists())
									f.delete();
								foto = "";
								tvFoto.setText(R.string.sem_foto_);
							}
						}
					});
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_foto, R.string.ok, act);
			}
		}
	};
	
	/**
	 * Completes a capture started by clickIvFoto, using its indSel and foto. If the file exists
	 * and the field's compression percentage is above 0, the image is re-encoded as JPEG at that
	 * quality into a scratch file, which then replaces the original. The label shows the file
	 * name, the row value takes the path, and foto is reset.
	 */
	public void bateuFoto()
	{
		try
		{
			LinearLayout layoutAux = (LinearLayout)((LinearLayout)vetLayout.elementAt(indSel).getChildAt(1)).getChildAt(0);
			TextView tvFoto = (TextView)layoutAux.getChildAt(0);
			File f = new File(foto);
			if (f.exists())
			{
				if (vetIndice.elementAt(indSel).getPorcentagem_compressao() > 0)
				{
					File fSaida = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + "img_parametro_aux.jpg");
					if (fSaida.exists())
						fSaida.delete();
					// Both streams are closed even when decoding or writing throws, the output
					// first and then the input.
					InputStream inputStream = new FileInputStream(foto);
					OutputStream os = null;
					try
					{
						Bitmap imagem = BitmapFactory.decodeStream(inputStream);
						os = new FileOutputStream(fSaida);
						imagem.compress(Bitmap.CompressFormat.JPEG, vetIndice.elementAt(indSel).getPorcentagem_compressao(), os);
					}
					finally
					{
						try
						{
							if (os != null)
								os.close();
						}
						finally
						{
							inputStream.close();
						}
					}
					f.delete();
					// The scratch file takes the original name, so the stored path stays the same.
					fSaida.renameTo(f);
				}
				tvFoto.setText(UtilClass.nomeArquivo(foto));
			}
			vetParametros.elementAt(indSel).setValor(foto);
			foto = "";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_foto, R.string.ok, act);
		}
	}
	
	/**
	 * Text watcher on every entry row. It copies the focused field's text into vetParametros and,
	 * for fields with a database, walks vetIndice to refill the fields validated against it, each
	 * refilled field becoming the source for the ones after it.
	 */
	TextWatcher alterarTxt = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) 
		{
		}

		@Override
		public void afterTextChanged(Editable s) 
		{
			// Nothing happens until some entry field has gained focus.
			if (act.getViewOri() != null)
			{
				// Filling dependent fields below calls setText, which runs this watcher again;
				// with validaTxt false those nested calls are ignored until the flag is restored
				// at the end.
				if (validaTxt)
				{
					// indice starts as the edited row and moves down the chain as dependents are
					// filled.
					int indice = (Integer)act.getViewOri().getTag();
					alterarVetParametros(act.getViewOri());
					validaTxt = false;
					// The cascade runs only when the edited field's parameter reports a database.
					if (vetParametros.elementAt((Integer)act.getViewOri().getTag()).getPossuiBanco())
					{
						VClassDB vClassDB = new VClassDB(act);
						// Validação dos dados
						for (int i = 0; i < vetIndice.size(); i++)
						{
							ParametrosIndice parametrosIndice = vetIndice.elementAt(i);
							ClassesTabelas relacionamento = vClassDB.getRelacionamentos(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome());
							if (relacionamento != null)
							{
								ClassesTabelas bancoDados = vClassDB.getBancoDados(relacionamento.relacionamentoBan_nome(), parametrosIndice.getCodigo_aula());
								if (bancoDados != null)
								{
									ClassesTabelas validacao = vClassDB.getValidacao(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome());
									if (validacao != null)
									{
										// Faz a verificação de validação de dados
										if (vetParametros.elementAt(indice).getNome().equals(validacao.validacaoNome_validar()))
										{
											// An empty source clears the dependent value, and also
											// its text when the activity reports existeIntervalo
											// for that row.
											if (vetParametros.elementAt(indice).getValor().isEmpty())
											{
												vetParametros.elementAt(i).setValor("");
												if (act.existeIntervalo(i))
												{
													LinearLayout layoutAux = vetLayout.elementAt(i);
													EditText etValor = null;
													if (retrato)
														etValor = (EditText)layoutAux.getChildAt(1);
													else
														etValor = (EditText)((LinearLayout)layoutAux.getChildAt(1)).getChildAt(0);
													etValor.setText("");
												}
											}
											else
											{
												BancoGeo bancoGeo = new BancoGeo(act, bancoDados.bancoDadosBan_nome(), bancoDados.bancoDadosBan_caminho());
												Vector<String> vetIntervalo = new Vector<String>();
												// When the source's send and typed columns differ,
												// its value is first turned into the send value by
												// getEnviar, and the lookup filters on that.
												if (relacionamento != null && !relacionamento.relacionamentoCol_enviar().equals(relacionamento.relacionamentoCol_digitar()))
												{
													String tabelaVal = relacionamento.relacionamentoTab_nome();
													String enviar = relacionamento.relacionamentoCol_enviar();
													String digitar = relacionamento.relacionamentoCol_digitar();
													String valor = vetParametros.elementAt(indice).getValor();
													String sql =  bancoGeo.getEnviar(null, null, null, null, null, tabelaVal, enviar, digitar, valor);
													vetIntervalo = bancoGeo.getDados(relacionamento.relacionamentoCol_digitar(), relacionamento.relacionamentoTab_nome(), validacao.validacaoCol_validar(), sql);
												}
												else
													vetIntervalo = bancoGeo.getDados(relacionamento.relacionamentoCol_digitar(), relacionamento.relacionamentoTab_nome(), validacao.validacaoCol_validar(), vetParametros.elementAt(indice).getValor());
												
												EditText etValor = null;
												if (act.existeIntervalo(i))
												{
													LinearLayout layoutAux = vetLayout.elementAt(i);
													if (retrato)
														etValor = (EditText)layoutAux.getChildAt(1);
													else
														etValor = (EditText)((LinearLayout)layoutAux.getChildAt(1)).getChildAt(0);
												}
												// Exactly one value returned fills the dependent
												// field; none or several clear it.
												if (vetIntervalo != null && vetIntervalo.size() == 1)
												{
													vetParametros.elementAt(i).setValor(vetIntervalo.elementAt(0));
													if (etValor != null)
														etValor.setText(vetParametros.elementAt(i).getValor());
												}
												else
												{
													vetParametros.elementAt(i).setValor("");
													if (etValor != null)
														etValor.setText("");
												}
											}
											if (act.existeIntervalo(i))
											{
												LinearLayout layoutAux = vetLayout.elementAt(i);
												EditText etValor = null;
												if (retrato)
													etValor = (EditText)layoutAux.getChildAt(1);
												else
													etValor = (EditText)((LinearLayout)layoutAux.getChildAt(1)).getChildAt(0);
											}
											// The dependent field becomes the new source, so with
											// B validated on A and C on B, one pass fills both
											// when C comes after B in vetIndice; a dependent
											// placed earlier is not revisited.
											indice = i;
										}
									}
								}
							}
						}
						vClassDB.close();
					}
					validaTxt = true;
				}
			}
		}
	};
	
	/**
	 * Moves each entry whose name ends in _a_enviar out of vetParametros into vetParametrosAEnviar
	 * as a clone with every occurrence of the suffix removed. Example: [a, b_a_enviar, c] leaves
	 * [a, c] and adds b; the i-- after the removal makes the loop check c, which shifted into the
	 * freed slot.
	 */
	private void carregarAEnviar()
	{
		for (int i = 0; i < vetParametros.size(); i++)
		{
			if (vetParametros.elementAt(i).getNome().endsWith("_a_enviar"))
			{
				ParametrosGeolocalizacao parametrosGeolocalizacao = vetParametros.elementAt(i).clone();
				parametrosGeolocalizacao.setNome(parametrosGeolocalizacao.getNome().replaceAll("_a_enviar", ""));
				vetParametrosAEnviar.add(parametrosGeolocalizacao);
				vetParametros.remove(i);
				i--;
			}
		}
	}
	
	/**
	 * Returns the live vector the adapter keeps updating, not a snapshot.
	 */
	public Vector<ParametrosGeolocalizacao> getVetParametrosAEnviar()
	{
		return(vetParametrosAEnviar);
	}
	
	/**
	 * Returns the live row cache, indexed like vetIndice.
	 */
	public Vector<LinearLayout> getVetLayout()
	{
		return(vetLayout);
	}
	
	/**
	 * Applies a value chosen from the database list to row indice by putting the text and its send
	 * value into the row's two fields. If the text differs from originalBanco, the send field is
	 * emptied, dependent rows are cleared and the value is stored, and originalBanco is then
	 * reset. A non-empty valorEnviar is also kept as a clone of the row's parameter in
	 * vetParametrosAEnviar.
	 */
	public void recebeBancoDados(int indice, String valor, String valorEnviar)
	{
		try 
		{
			LinearLayout layoutAux = vetLayout.elementAt(indice);
			EditText etValor = (EditText)layoutAux.findViewById(R.id.etValor);
			etValor.setText(valor);
			EditText etValorEnviar = (EditText)layoutAux.findViewById(R.id.etValorEnviar);
			etValorEnviar.setText(valorEnviar);
			if (!etValor.getText().toString().equals(originalBanco))
			{
				etValorEnviar.setText("");
				alterarEnableFilho(indice, !etValor.getText().toString().equals(""), false);
				vetParametros.elementAt(indice).setValor(etValor.getText().toString());
			}
			originalBanco = "";
			// Só gera o a enviar se houver valor a enviar
			if (!valorEnviar.isEmpty())
			{
				// indAEnv stays -1 when no entry has this name. Example: with entries [x, y] and
				// name y it becomes 1, and that entry is replaced instead of appending a new one.
				int indAEnv = -1;
				for (int i = 0; i < vetParametrosAEnviar.size(); i++)
				{
					if (vetParametrosAEnviar.elementAt(i).getNome().equals(vetParametros.elementAt(indice).getNome()))
					{
						indAEnv = i;
						i = vetParametrosAEnviar.size();
					}
				}
				ParametrosGeolocalizacao parametrosGeolocalizacao = vetParametros.elementAt(indice).clone();
				parametrosGeolocalizacao.setValor(valorEnviar);
				if (indAEnv == -1)
					vetParametrosAEnviar.add(parametrosGeolocalizacao);
				else
					vetParametrosAEnviar.setElementAt(parametrosGeolocalizacao, indAEnv);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_banco, R.string.ok, act);
		}
	}
	
	/**
	 * The view must be an EditText whose tag is an Integer row index.
	 */
	private void alterarVetParametros(View v)
	{
		int posicao = (Integer)v.getTag();
		vetParametros.elementAt(posicao).setValor(((EditText)v).getText().toString());
	}
	
	/**
	 * Collects a message line for each failed check, so an empty result means the value is valid.
	 * Each check runs only when its flag on the definition is 1, and the VClassDB opened here
	 * serves only the list check.
	 */
	private String verificaErro(String texto, ParametrosIndice parametrosIndice)
	{
		String retorno = "";
		
		VClassDB vClassDB = new VClassDB(act);
		// Verifica se e obrigatorio preenchimento
		if (parametrosIndice.getPreenchimento_obrigatorio() == 1)
		{
			if (texto.isEmpty())
				retorno += act.getString(R.string.erro_preenchimento_obrigatorio) + "\n";
		}
		// Verifica se existe alguma consistencia com alguma lista de valores
		if (parametrosIndice.getConsistencia_lista() == 1)
		{
			if (!vClassDB.existeLista(parametrosIndice.getCodigo_aula(), parametrosIndice.getIdentificador(), parametrosIndice.getNome(), texto))
				retorno += act.getString(R.string.erro_consistencia_lista) + "\n";
		}
		// faz as consistencias de acordo com o tipo
		if (parametrosIndice.getTipo() == 0)
		{
			// Example: with a limit of 5, the text abcdef (6 characters) adds the length message;
			// a limit of 0 turns the check off.
			if (parametrosIndice.getConsistencia_dados() == 1 && parametrosIndice.getQtde_caracteres() > 0 && parametrosIndice.getQtde_caracteres() < texto.length())
				retorno += act.getString(R.string.erro_qtde_caracteres) + ": " + parametrosIndice.getQtde_caracteres() + "\n";
		}
		else if (parametrosIndice.getTipo() == 1)
		{
			if (parametrosIndice.getConsistencia_dados() == 1)
			{
				// quantidade de caracteres
				if (parametrosIndice.getQtde_caracteres() > 0 && parametrosIndice.getQtde_caracteres() < texto.length())
					retorno += act.getString(R.string.erro_qtde_caracteres) + ": " + parametrosIndice.getQtde_caracteres() + "\n";
				// tipo_inteiro 0 and 1 parse as long; 2 and 3 parse as double in the branch below.
				if (parametrosIndice.getTipo_inteiro() == 0 || parametrosIndice.getTipo_inteiro() == 1)
				{
					try
					{
						// Empty or non-numeric text lands in the catch and reports erro_inteiro; a
						// decimal text such as 2.5 also fails here.
						long valAux = Long.parseLong(texto);
						if (parametrosIndice.getTipo_inteiro() == 1 && valAux < 0)
							retorno += act.getString(R.string.erro_inteiro_positivo) + "\n";
						// Bounds are strings. With only a start the value must be at least the
						// start, with only an end at most the end, and with both it must lie
						// between them. Example: start 1, end 10 and text 15 add the combined
						// range message.
						if (!parametrosIndice.getIntervalo_numero_inicio().isEmpty() && parametrosIndice.getIntervalo_numero_final().isEmpty())
						{
							if (valAux < Long.parseLong(parametrosIndice.getIntervalo_numero_inicio()))
								retorno += act.getString(R.string.erro_intervalo_numero_maior) + " " + parametrosIndice.getIntervalo_numero_inicio() + "\n";
						}
						else if (parametrosIndice.getIntervalo_numero_inicio().isEmpty() && !parametrosIndice.getIntervalo_numero_final().isEmpty())
						{
							if (valAux > Long.parseLong(parametrosIndice.getIntervalo_numero_final()))
								retorno += act.getString(R.string.erro_intervalo_numero_menor) + " " + parametrosIndice.getIntervalo_numero_final() + "\n";
						}
						else if (!parametrosIndice.getIntervalo_numero_inicio().isEmpty() && !parametrosIndice.getIntervalo_numero_final().isEmpty())
						{
							if (valAux < Long.parseLong(parametrosIndice.getIntervalo_numero_inicio()) || valAux > Long.parseLong(parametrosIndice.getIntervalo_numero_final()))
								retorno += act.getString(R.string.erro_intervalo_numero_maior) + " " + parametrosIndice.getIntervalo_numero_inicio() +  " " + act.getString(R.string.erro_intervalo_numero_menor_cont) + " " + parametrosIndice.getIntervalo_numero_final() + "\n";
						}
					}
					catch (Exception e)
					{
						retorno += act.getString(R.string.erro_inteiro) + "\n";
					}
				}
				else
				{
					try
					{
						// Parse failures in the decimal branch report the same erro_inteiro
						// message as the integer branch.
						double valAux = Double.parseDouble(texto);
						if (parametrosIndice.getTipo_inteiro() == 3 && valAux < 0)
							retorno += act.getString(R.string.erro_decimal_positivo) + "\n";
						if (!parametrosIndice.getIntervalo_numero_inicio().isEmpty() && parametrosIndice.getIntervalo_numero_final().isEmpty())
						{
							if (valAux < Double.parseDouble(parametrosIndice.getIntervalo_numero_inicio()))
								retorno += act.getString(R.string.erro_intervalo_numero_maior) + " " + parametrosIndice.getIntervalo_numero_inicio() + "\n";
						}
						else if (parametrosIndice.getIntervalo_numero_inicio().isEmpty() && !parametrosIndice.getIntervalo_numero_final().isEmpty())
						{
							if (valAux > Double.parseDouble(parametrosIndice.getIntervalo_numero_final()))
								retorno += act.getString(R.string.erro_intervalo_numero_menor) + " " + parametrosIndice.getIntervalo_numero_final() + "\n";
						}
						else if (!parametrosIndice.getIntervalo_numero_inicio().isEmpty() && !parametrosIndice.getIntervalo_numero_final().isEmpty())
						{
							if (valAux < Double.parseDouble(parametrosIndice.getIntervalo_numero_inicio()) || valAux > Double.parseDouble(parametrosIndice.getIntervalo_numero_final()))
								retorno += act.getString(R.string.erro_intervalo_numero_maior) + " " + parametrosIndice.getIntervalo_numero_inicio() +  " " + act.getString(R.string.erro_intervalo_numero_menor_cont) + " " + parametrosIndice.getIntervalo_numero_final() + "\n";
						}
					}
					catch (Exception e)
					{
						retorno += act.getString(R.string.erro_inteiro) + "\n";
					}
				}
			}
		}
		else if (parametrosIndice.getTipo() == 4)
		{
			if (parametrosIndice.getConsistencia_dados() == 1)
			{
				try
				{
					// Text with three slash-separated parts is read as day/month/year, with the
					// month made zero-based for Calendar; anything else is read as milliseconds.
					// Starting the calendar at 0 fixes the time of day instead of taking the
					// current time.
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(0);
					long valAux = 0;
					String[] str = texto.split("/");
					if (str != null && str.length == 3)
					{
						c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(str[0]));
						c.set(Calendar.MONTH, Integer.parseInt(str[1]) - 1);
						c.set(Calendar.YEAR, Integer.parseInt(str[2]));
						valAux = c.getTimeInMillis();
					}
					else
						valAux = Long.parseLong(texto);
					// Date bounds are millisecond strings and are shown in the messages through
					// sdf.
					if (!parametrosIndice.getIntervalo_data_inicio().isEmpty() && parametrosIndice.getIntervalo_data_final().isEmpty())
					{
						if (valAux < Long.parseLong(parametrosIndice.getIntervalo_data_inicio()))
							retorno += act.getString(R.string.erro_intervalo_numero_maior) + " " + sdf.format(new Date(Long.parseLong(parametrosIndice.getIntervalo_data_inicio()))) + "\n";
					}
					else if (parametrosIndice.getIntervalo_data_inicio().isEmpty() && !parametrosIndice.getIntervalo_data_final().isEmpty())
					{
						if (valAux > Long.parseLong(parametrosIndice.getIntervalo_data_final()))
							retorno += act.getString(R.string.erro_intervalo_numero_menor) + " " + sdf.format(new Date(Long.parseLong(parametrosIndice.getIntervalo_data_final()))) + "\n";
					}
					else if (!parametrosIndice.getIntervalo_data_inicio().isEmpty() && !parametrosIndice.getIntervalo_data_final().isEmpty())
					{
						if (valAux < Long.parseLong(parametrosIndice.getIntervalo_data_inicio()) || valAux > Long.parseLong(parametrosIndice.getIntervalo_data_final()))
							retorno += act.getString(R.string.erro_intervalo_numero_maior) + " " + sdf.format(new Date(Long.parseLong(parametrosIndice.getIntervalo_data_inicio()))) +  " " + act.getString(R.string.erro_intervalo_numero_menor_cont) + " " + sdf.format(new Date(Long.parseLong(parametrosIndice.getIntervalo_data_final()))) + "\n";
					}
				}
				catch (Exception e)
				{
					retorno += act.getString(R.string.erro_data) + "\n";
				}
			}
		}
		vClassDB.close();
		return(retorno);
	}
}
