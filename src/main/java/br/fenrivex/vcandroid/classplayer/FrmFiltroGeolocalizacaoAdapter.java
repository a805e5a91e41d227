/*
 * Builds and edits the rows of a filter list, backing a list widget with a Vector of Filtro
 * objects. The constructor either adopts the caller's non-empty vector as it is or assembles one:
 * a date row, an optional user identifier row, then one row for each index parameter and each list
 * parameter whose type is not 6 to 9. getView picks a freshly inflated layout for each row from
 * tipo_filtro and tipo: a numeric value, a numeric range, a three-way choice, a date range or free
 * text. Shared listeners find their row through the integer position stored in each view's tag and
 * write user input straight back into vetFiltro. posTxt and anterior track the text field being
 * edited, and the hosting Activity must be a FrmFiltroGeolocalizacao, which receives keyboard and
 * focus calls and a database pick through recebeBancoDados.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndice;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosIndiceLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosLista;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosListaLista;
import br.fenrivex.vcandroid.classplayer.util.ClassesTabelas;
import br.fenrivex.vcandroid.classplayer.util.Filtro;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

/**
 * Each row is rebuilt on every getView call because convertView is ignored, so all row state lives
 * in vetFiltro rather than in views. A listener is one shared instance per kind and recovers its
 * row only from the tag placed on the view that fired it.
 */
public class FrmFiltroGeolocalizacaoAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;
	/**
	 * Cast to FrmFiltroGeolocalizacao in several listeners, so the context passed in must be that
	 * Activity or those casts throw.
	 */
	private Activity act;
	/**
	 * Formats stored millisecond strings as day/month/year, both when date rows are drawn and
	 * inside range error messages.
	 */
	private SimpleDateFormat sdf;
	
	/**
	 * Database icon clicked last in clickIvBanco; recebeBancoDados walks from it to that row's
	 * EditText, so it has to be set before that callback runs.
	 */
	private ImageView ivBancoSelecionado;
	/**
	 * Button clicked last in clickBLista, read later by the list dialog callback to find the
	 * EditText it fills.
	 */
	private Button bListaSelecionado;
	/**
	 * One Filtro per row; getCount, getItem and every listener index into it by position, and it
	 * can be the very vector the caller passed in.
	 */
	private Vector<Filtro> vetFiltro;
	/**
	 * True gives a vertical radio group on tipo 5 rows, false a horizontal one.
	 */
	private boolean retrato;
	/**
	 * Self reference the TextWatchers use to reach the setFiltro methods.
	 */
	private FrmFiltroGeolocalizacaoAdapter adapter;
	
	/**
	 * Builds vetFiltro. When filtro already has entries it is kept by reference and the parameter
	 * vectors are ignored; otherwise rows are generated in a fixed order, and the positions in
	 * that order are what getView stores in view tags.
	 */
	public FrmFiltroGeolocalizacaoAdapter(Context context, String codigo_aula, String identificador, boolean exibir_identificador, boolean retrato, Vector<Filtro> filtro, Vector<ParametrosIndice> filtro_parametros, Vector<ParametrosIndiceLista> filtro_parametros_lista)
	{
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		act = (Activity) context;
		sdf = new SimpleDateFormat("dd/MM/yyyy");
		adapter = this;
		// -1 means no text field is tracked, so the TextWatchers write nothing until a field gains
		// focus.
		posTxt = -1;
		// Starting empty keeps the equals test in the watchers from running on null before the
		// first edit.
		anterior = "";
		this.retrato = retrato;
		
		// A non-empty vector counts as state built earlier, so rows keep their values, negation
		// flags and dates.
		if (filtro.size()>0)
		{
			vetFiltro = filtro;
		}
		else
		{
			// Rows are appended as date, optional user identifier, index parameters, then list
			// parameters. The trailing constructor argument is 2 for the first and 3 for the
			// second; getView draws tipo_filtro 2 as the date range row and 3 as the identifier
			// text row.
			vetFiltro = new Vector<Filtro>();
			
			// adiciona data
			vetFiltro.add(new Filtro(codigo_aula, identificador, "", "", 0, "", "", "", 2));
			
			// adiciona usuario
			if (exibir_identificador)
				vetFiltro.add(new Filtro(codigo_aula, identificador, "", "", 0, "", "", "", 3));
			
			// ignora os tipos 6 a 9
			for (int i=0; i<filtro_parametros.size(); i++)
			{
				// Kept entries become tipo_filtro 0 rows, which clickBLista resolves with
				// getParametrosLista rather than the list-of-list query.
				if (filtro_parametros.elementAt(i).getTipo()!=9 && filtro_parametros.elementAt(i).getTipo()!=8 && filtro_parametros.elementAt(i).getTipo()!=7 && filtro_parametros.elementAt(i).getTipo()!=6)
				{
					Filtro f = new Filtro();
					f.setCodigo_aula(codigo_aula);
					f.setIdentificador(identificador);
					f.setNome(filtro_parametros.elementAt(i).getNome());
					// An empty title falls back to the parameter name for the row label.
					if (filtro_parametros.elementAt(i).getTitulo().isEmpty())
						f.setTitulo(filtro_parametros.elementAt(i).getNome());
					else
						f.setTitulo(filtro_parametros.elementAt(i).getTitulo());
					f.setTipo(filtro_parametros.elementAt(i).getTipo());
					f.setTipo_filtro(0);
					// tipo_inteiro later picks the keyboard for numeric rows: 1 unsigned integer,
					// 2 signed decimal, 3 unsigned decimal, anything else signed integer.
					f.setTipo_inteiro(filtro_parametros.elementAt(i).getTipo_inteiro());
					vetFiltro.add(f);
				}
			}
			
			// List parameters pass the same type filter and title fallback, and also carry
			// nome_indice; they become tipo_filtro 1 rows, and clickBLista passes nome_indice to
			// the list-of-list queries for them.
			for (int i=0; i<filtro_parametros_lista.size(); i++)
			{
				if (filtro_parametros_lista.elementAt(i).getTipo()!=9 && filtro_parametros_lista.elementAt(i).getTipo()!=8 && filtro_parametros_lista.elementAt(i).getTipo()!=7 && filtro_parametros_lista.elementAt(i).getTipo()!=6)
				{
					Filtro f = new Filtro();
					f.setCodigo_aula(codigo_aula);
					f.setIdentificador(identificador);
					f.setNome(filtro_parametros_lista.elementAt(i).getNome());
					f.setNome_indice(filtro_parametros_lista.elementAt(i).getNome_indice());
					if (filtro_parametros_lista.elementAt(i).getTitulo().isEmpty())
						f.setTitulo(filtro_parametros_lista.elementAt(i).getNome());
					else
						f.setTitulo(filtro_parametros_lista.elementAt(i).getTitulo());
					f.setTipo(filtro_parametros_lista.elementAt(i).getTipo());
					f.setTipo_filtro(1);
					f.setTipo_inteiro(filtro_parametros_lista.elementAt(i).getTipo_inteiro());
					vetFiltro.add(f);
				}
			}
		}
	}
	
	/**
	 * Returns the live vector, not a copy, so the caller sees every value, date and negation flag
	 * the listeners have written.
	 */
	public Vector<Filtro> getVetFiltro()
	{
		return this.vetFiltro;
	}

	@Override
	public int getCount() {
		return vetFiltro.size();
	}

	@Override
	public Object getItem(int position) {
		return vetFiltro.elementAt(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Ignores convertView and inflates a new layout each time, choosing first by tipo_filtro (0
	 * and 1 for the two constructor loops, 2 date, 3 user identifier) and then, for 0 and 1, by
	 * tipo. Each control gets the row position as its tag, which the shared listeners use to find
	 * the Filtro to update.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Filtro filtro = vetFiltro.elementAt(position);
		
		if (filtro.getTipo_filtro()==0)
		{
			// tipo 1 rows are numeric: with a database relationship the row is one value filled
			// through the database picker, without one it becomes a De/Ate range.
			if (filtro.getTipo()==1)
			{
				// define layout
				VClassDB db = new VClassDB(act);
				// The connection is opened only for this check and closed before any inflating.
				boolean relacionamento = db.existeRelacionamento(filtro.getCodigo_aula(), filtro.getIdentificador(), filtro.getNome());
				db.close();
				if (relacionamento)
				{
					view = layoutInflater.inflate(R.layout.filtro_geolocalizacao_texto, null);
					
					TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
					tvNome.setText(filtro.getTitulo());
					tvNome.setTag(position);
					// Tapping the title toggles negar_filtro and shows or hides ivNegar to match.
					// ivNegar is taken as child 0 of the title's parent RelativeLayout, so a
					// different layout makes the cast fail; the exception is only printed and the
					// flag stays toggled.
					tvNome.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							vetFiltro.elementAt((Integer)view.getTag()).setNegar_filtro(!(vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro()));
							try {
								ImageView ivNegar = (ImageView) ((RelativeLayout) view.getParent()).getChildAt(0);
								if (vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro())
									ivNegar.setVisibility(View.VISIBLE);
								else
									ivNegar.setVisibility(View.INVISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					
					// ivNegar's starting visibility mirrors the stored flag, since the inflated
					// view carries no earlier state.
					ImageView ivNegar = (ImageView) view.findViewById(R.id.ivNegar);
					ivNegar.setTag(position);
					if (filtro.isNegar_filtro())
						ivNegar.setVisibility(View.VISIBLE);
					else
						ivNegar.setVisibility(View.INVISIBLE);
					
					EditText etTexto = (EditText) view.findViewById(R.id.etTexto);
					etTexto.setTag(position);
					etTexto.setBackgroundResource(R.drawable.arredondado_suave);
					// The stored value is restored before the TextWatcher is attached, so filling
					// the field does not fire alterarValor.
					etTexto.setText(filtro.getValor());
					// Focus sets posTxt to this row, which is how the shared watcher knows which
					// Filtro to update.
					etTexto.setOnFocusChangeListener(focoEventoValor);
					etTexto.addTextChangedListener(alterarValor);
					// define se é inteiro ou decimal no texto
					if (filtro.getTipo_inteiro()==1)
						etTexto.setInputType(InputType.TYPE_CLASS_NUMBER);
					else if (filtro.getTipo_inteiro()==2)
						etTexto.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
					else if (filtro.getTipo_inteiro()==3)
						etTexto.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					else
						etTexto.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
					
					// Zero-size layout params hide the list button in this row; only the database
					// icon is wired.
					Button bLista = (Button) view.findViewById(R.id.bLista);
					bLista.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
					
					ImageView ivBanco = (ImageView) view.findViewById(R.id.ivBanco);
					// clickIvBanco reads this tag to fetch the relationship of the Filtro at this
					// position.
					ivBanco.setTag(position);
					ivBanco.setOnClickListener(clickIvBanco);
				}
				else
				{
					// Range row: De and Ate stay separate strings in Filtro, each edited through
					// its own focus listener and watcher.
					view = layoutInflater.inflate(R.layout.filtro_geolocalizacao_entre, null);
					
					TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
					tvNome.setText(filtro.getTitulo());
					tvNome.setTag(position);
					tvNome.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							vetFiltro.elementAt((Integer)view.getTag()).setNegar_filtro(!(vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro()));
							try {
								ImageView ivNegar = (ImageView) ((RelativeLayout) view.getParent()).getChildAt(0);
								if (vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro())
									ivNegar.setVisibility(View.VISIBLE);
								else
									ivNegar.setVisibility(View.INVISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					
					ImageView ivNegar = (ImageView) view.findViewById(R.id.ivNegar);
					ivNegar.setTag(position);
					if (filtro.isNegar_filtro())
						ivNegar.setVisibility(View.VISIBLE);
					else
						ivNegar.setVisibility(View.INVISIBLE);
					
					EditText etDe = (EditText) view.findViewById(R.id.etDe);
					etDe.setTag(position);
					etDe.setBackgroundResource(R.drawable.arredondado_suave);
					// As in the single-value row, both texts are restored before their watchers
					// are attached.
					etDe.setText(filtro.getDe());
					etDe.setOnFocusChangeListener(focoEventoDe);
					etDe.addTextChangedListener(alterarDe);
					EditText etAte = (EditText) view.findViewById(R.id.etAte);
					etAte.setTag(position);
					etAte.setBackgroundResource(R.drawable.arredondado_suave);
					etAte.setText(filtro.getAte());
					etAte.setOnFocusChangeListener(focoEventoAte);
					etAte.addTextChangedListener(alterarAte);
					
					// define se é inteiro ou decimal no texto
					if (filtro.getTipo_inteiro()==1)
					{
						// Both range fields share the keyboard type chosen from tipo_inteiro.
						etDe.setInputType(InputType.TYPE_CLASS_NUMBER);
						etAte.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					else if (filtro.getTipo_inteiro()==2)
					{
						etDe.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
						etAte.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
					}
					else if (filtro.getTipo_inteiro()==3)
					{
						etDe.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						etAte.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					else
					{
						etDe.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
						etAte.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
					}
				}
			}
			else if (filtro.getTipo()==5)
			{	
				// define layout
				view = layoutInflater.inflate(R.layout.filtro_geolocalizacao_selecao, null);
				
				// An empty value becomes "2", the tag of rbIgnorar, so a new choice row starts on
				// the ignore option and is stored that way even if never touched.
				if (filtro.getValor().isEmpty())
					filtro.setValor("2");
				
				TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
				tvNome.setText(filtro.getTitulo());
				tvNome.setTag(position);
				tvNome.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						vetFiltro.elementAt((Integer)view.getTag()).setNegar_filtro(!(vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro()));
						try {
							ImageView ivNegar = (ImageView) ((RelativeLayout) view.getParent()).getChildAt(0);
							if (vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro())
								ivNegar.setVisibility(View.VISIBLE);
							else
								ivNegar.setVisibility(View.INVISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				ImageView ivNegar = (ImageView) view.findViewById(R.id.ivNegar);
				ivNegar.setTag(position);
				if (filtro.isNegar_filtro())
					ivNegar.setVisibility(View.VISIBLE);
				else
					ivNegar.setVisibility(View.INVISIBLE);
				
				RadioGroup rgPai = (RadioGroup) view.findViewById(R.id.rgPai);
				// Portrait stacks the three options vertically, landscape lays them in a line.
				if (retrato)
					rgPai.setOrientation(RadioGroup.VERTICAL);
				else
					rgPai.setOrientation(RadioGroup.HORIZONTAL);
				// Tagged before any setChecked below, because clickRadioButton reads the position
				// from the checked button's parent tag, expected to be this group.
				rgPai.setTag(position);
				RadioButton rbIgnorar = (RadioButton) view.findViewById(R.id.rbIgnorar);
				rbIgnorar.setTag(2); // valor gravado no filtro ao marcar
				rbIgnorar.setOnCheckedChangeListener(clickRadioButton);
				RadioButton rbSelecionado = (RadioButton) view.findViewById(R.id.rbSelecionado);
				rbSelecionado.setTag(1); // valor gravado no filtro ao marcar
				rbSelecionado.setOnCheckedChangeListener(clickRadioButton);
				RadioButton rbNaoSelecionado = (RadioButton) view.findViewById(R.id.rbNaoSelecionado);
				rbNaoSelecionado.setTag(0); // valor gravado no filtro ao marcar
				// Listeners are attached before the stored value is checked, so setChecked fires
				// clickRadioButton, which writes the same value back; a value other than 0, 1 or 2
				// leaves no option checked.
				rbNaoSelecionado.setOnCheckedChangeListener(clickRadioButton);
				
				// define radio button com opção marcada
				if (filtro.getValor().equals("2"))
					rbIgnorar.setChecked(true);
				else if (filtro.getValor().equals("1"))
					rbSelecionado.setChecked(true);
				else if (filtro.getValor().equals("0"))
					rbNaoSelecionado.setChecked(true);
			}
			else if (filtro.getTipo()==4)
			{
				// define layout
				view = layoutInflater.inflate(R.layout.filtro_geolocalizacao_data, null);
				
				TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
				tvNome.setText(filtro.getTitulo());
				tvNome.setTag(position);
				tvNome.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						vetFiltro.elementAt((Integer)view.getTag()).setNegar_filtro(!(vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro()));
						try {
							ImageView ivNegar = (ImageView) ((RelativeLayout) view.getParent()).getChildAt(0);
							if (vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro())
								ivNegar.setVisibility(View.VISIBLE);
							else
								ivNegar.setVisibility(View.INVISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				ImageView ivNegar = (ImageView) view.findViewById(R.id.ivNegar);
				ivNegar.setTag(position);
				if (filtro.isNegar_filtro())
					ivNegar.setVisibility(View.VISIBLE);
				else
					ivNegar.setVisibility(View.INVISIBLE);
				
				// tvDe and tvAte only display dates; the values change through ivDe and ivAte,
				// whose listeners find these TextViews by id among the icon's siblings and read
				// the row from their tags.
				TextView tvDe = (TextView) view.findViewById(R.id.tvDe);
				tvDe.setTag(position);
				tvDe.setBackgroundResource(R.drawable.arredondado_suave_cinza);
				TextView tvAte = (TextView) view.findViewById(R.id.tvAte);
				tvAte.setTag(position);
				tvAte.setBackgroundResource(R.drawable.arredondado_suave_cinza);
				
				ImageView ivDe = (ImageView) view.findViewById(R.id.ivDe);
				ivDe.setTag(position);
				ivDe.setOnClickListener(clickDataDe);
				ImageView ivAte = (ImageView) view.findViewById(R.id.ivAte);
				ivAte.setTag(position);
				ivAte.setOnClickListener(clickDataAte);
				
				// recupera datas antigas
				// data DE
				if (!filtro.getDe().isEmpty())
				{
					try
					{
						Calendar c = Calendar.getInstance();
						// Stored dates are epoch milliseconds as text; a non-numeric string throws
						// NumberFormatException, which is printed and leaves the label blank.
						c.setTimeInMillis(Long.parseLong(filtro.getDe()));
						tvDe.setText(sdf.format(new Date(c.getTimeInMillis())));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}					
				}
				// data ATE
				if (!filtro.getAte().isEmpty())
				{
					try
					{
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(Long.parseLong(filtro.getAte()));
						// The end date is restored the same way and fails the same way,
						// independently of the start date.
						tvAte.setText(sdf.format(new Date(c.getTimeInMillis())));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}					
				}
			}
			else
			{
				// define layout
				view = layoutInflater.inflate(R.layout.filtro_geolocalizacao_texto, null);
				
				// Any other tipo becomes a free text row; unlike tipo 1 its input type is not set
				// here, so the layout's own type applies.
				TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
				tvNome.setText(filtro.getTitulo());
				tvNome.setTag(position);
				tvNome.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						vetFiltro.elementAt((Integer)view.getTag()).setNegar_filtro(!(vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro()));
						try {
							ImageView ivNegar = (ImageView) ((RelativeLayout) view.getParent()).getChildAt(0);
							if (vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro())
								ivNegar.setVisibility(View.VISIBLE);
							else
								ivNegar.setVisibility(View.INVISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				ImageView ivNegar = (ImageView) view.findViewById(R.id.ivNegar);
				ivNegar.setTag(position);
				if (filtro.isNegar_filtro())
					ivNegar.setVisibility(View.VISIBLE);
				else
					ivNegar.setVisibility(View.INVISIBLE);
				
				EditText etTexto = (EditText) view.findViewById(R.id.etTexto);
				etTexto.setTag(position);
				etTexto.setBackgroundResource(R.drawable.arredondado_suave);
				etTexto.setText(filtro.getValor());
				etTexto.setOnFocusChangeListener(focoEventoValor);
				etTexto.addTextChangedListener(alterarValor);
				
				// One connection answers both questions: possuiLista decides whether the list
				// button is wired, existeRelacionamento whether the database icon is; a false
				// answer collapses that control to zero size.
				VClassDB db = new VClassDB(act);
				Button bLista = (Button) view.findViewById(R.id.bLista);
				if (db.possuiLista(filtro.getCodigo_aula(), filtro.getIdentificador(), filtro.getNome(), filtro.getNome_indice()))
				{
					bLista.setTag(position);
					bLista.setOnClickListener(clickBLista);
				}
				else
					bLista.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				
				ImageView ivBanco = (ImageView) view.findViewById(R.id.ivBanco);
				if (db.existeRelacionamento(filtro.getCodigo_aula(), filtro.getIdentificador(), filtro.getNome()))
				{
					ivBanco.setTag(position);
					ivBanco.setOnClickListener(clickIvBanco);
				}
				else
					ivBanco.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				db.close();
			}
		}
		else if (filtro.getTipo_filtro()==1)
		{
			// tipo_filtro 1 rows repeat the tipo_filtro 0 layouts; what differs is nome_indice,
			// set from ParametrosIndiceLista, which the list lookups use.
			if (filtro.getTipo()==1)
			{
				// define layout
				VClassDB db = new VClassDB(act);
				boolean relacionamento = db.existeRelacionamento(filtro.getCodigo_aula(), filtro.getIdentificador(), filtro.getNome());
				db.close();
				if (relacionamento)
				{
					// Relationship row identical to the tipo_filtro 0 one: single numeric value,
					// hidden list button, active database icon.
					view = layoutInflater.inflate(R.layout.filtro_geolocalizacao_texto, null);
					
					TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
					tvNome.setText(filtro.getTitulo());
					tvNome.setTag(position);
					tvNome.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							vetFiltro.elementAt((Integer)view.getTag()).setNegar_filtro(!(vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro()));
							try {
								ImageView ivNegar = (ImageView) ((RelativeLayout) view.getParent()).getChildAt(0);
								if (vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro())
									ivNegar.setVisibility(View.VISIBLE);
								else
									ivNegar.setVisibility(View.INVISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					
					ImageView ivNegar = (ImageView) view.findViewById(R.id.ivNegar);
					ivNegar.setTag(position);
					if (filtro.isNegar_filtro())
						ivNegar.setVisibility(View.VISIBLE);
					else
						ivNegar.setVisibility(View.INVISIBLE);
					
					EditText etTexto = (EditText) view.findViewById(R.id.etTexto);
					etTexto.setTag(position);
					etTexto.setBackgroundResource(R.drawable.arredondado_suave);
					etTexto.setText(filtro.getValor());
					etTexto.setOnFocusChangeListener(focoEventoValor);
					etTexto.addTextChangedListener(alterarValor);
					// define se é inteiro ou decimal no texto
					if (filtro.getTipo_inteiro()==1)
						etTexto.setInputType(InputType.TYPE_CLASS_NUMBER);
					else if (filtro.getTipo_inteiro()==2)
						etTexto.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
					else if (filtro.getTipo_inteiro()==3)
						etTexto.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					else
						etTexto.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
					
					Button bLista = (Button) view.findViewById(R.id.bLista);
					bLista.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
					
					ImageView ivBanco = (ImageView) view.findViewById(R.id.ivBanco);
					ivBanco.setTag(position);
					ivBanco.setOnClickListener(clickIvBanco);
				}
				else
				{
					// Range row for list parameters, same fields and keyboard rules as above.
					view = layoutInflater.inflate(R.layout.filtro_geolocalizacao_entre, null);
					
					TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
					tvNome.setText(filtro.getTitulo());
					tvNome.setTag(position);
					tvNome.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							vetFiltro.elementAt((Integer)view.getTag()).setNegar_filtro(!(vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro()));
							try {
								ImageView ivNegar = (ImageView) ((RelativeLayout) view.getParent()).getChildAt(0);
								if (vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro())
									ivNegar.setVisibility(View.VISIBLE);
								else
									ivNegar.setVisibility(View.INVISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					
					ImageView ivNegar = (ImageView) view.findViewById(R.id.ivNegar);
					ivNegar.setTag(position);
					if (filtro.isNegar_filtro())
						ivNegar.setVisibility(View.VISIBLE);
					else
						ivNegar.setVisibility(View.INVISIBLE);
					
					EditText etDe = (EditText) view.findViewById(R.id.etDe);
					etDe.setTag(position);
					etDe.setBackgroundResource(R.drawable.arredondado_suave);
					etDe.setText(filtro.getDe());
					etDe.setOnFocusChangeListener(focoEventoDe);
					etDe.addTextChangedListener(alterarDe);
					EditText etAte = (EditText) view.findViewById(R.id.etAte);
					etAte.setTag(position);
					etAte.setBackgroundResource(R.drawable.arredondado_suave);
					etAte.setText(filtro.getAte());
					etAte.setOnFocusChangeListener(focoEventoAte);
					etAte.addTextChangedListener(alterarAte);
					
					// define se é inteiro ou decimal no texto
					if (filtro.getTipo_inteiro()==1)
					{
						etDe.setInputType(InputType.TYPE_CLASS_NUMBER);
						etAte.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					else if (filtro.getTipo_inteiro()==2)
					{
						etDe.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
						etAte.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
					}
					else if (filtro.getTipo_inteiro()==3)
					{
						etDe.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						etAte.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					else
					{
						etDe.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
						etAte.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
					}
				}
			}
			else if (filtro.getTipo()==5)
			{	
				// define layout
				view = layoutInflater.inflate(R.layout.filtro_geolocalizacao_selecao, null);
				
				// Same default to the ignore option as the tipo_filtro 0 choice row.
				if (filtro.getValor().isEmpty())
					filtro.setValor("2");
				
				TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
				tvNome.setText(filtro.getTitulo());
				tvNome.setTag(position);
				tvNome.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						vetFiltro.elementAt((Integer)view.getTag()).setNegar_filtro(!(vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro()));
						try {
							ImageView ivNegar = (ImageView) ((RelativeLayout) view.getParent()).getChildAt(0);
							if (vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro())
								ivNegar.setVisibility(View.VISIBLE);
							else
								ivNegar.setVisibility(View.INVISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				ImageView ivNegar = (ImageView) view.findViewById(R.id.ivNegar);
				ivNegar.setTag(position);
				if (filtro.isNegar_filtro())
					ivNegar.setVisibility(View.VISIBLE);
				else
					ivNegar.setVisibility(View.INVISIBLE);
				
				RadioGroup rgPai = (RadioGroup) view.findViewById(R.id.rgPai);
				if (retrato)
					rgPai.setOrientation(RadioGroup.VERTICAL);
				else
					rgPai.setOrientation(RadioGroup.HORIZONTAL);
				rgPai.setTag(position);
				RadioButton rbIgnorar = (RadioButton) view.findViewById(R.id.rbIgnorar);
				rbIgnorar.setTag(2); // valor gravado no filtro ao marcar
				rbIgnorar.setOnCheckedChangeListener(clickRadioButton);
				RadioButton rbSelecionado = (RadioButton) view.findViewById(R.id.rbSelecionado);
				rbSelecionado.setTag(1); // valor gravado no filtro ao marcar
				rbSelecionado.setOnCheckedChangeListener(clickRadioButton);
				RadioButton rbNaoSelecionado = (RadioButton) view.findViewById(R.id.rbNaoSelecionado);
				rbNaoSelecionado.setTag(0); // valor gravado no filtro ao marcar
				rbNaoSelecionado.setOnCheckedChangeListener(clickRadioButton);
				
				// define radio button com opção marcada
				if (filtro.getValor().equals("2"))
					rbIgnorar.setChecked(true);
				else if (filtro.getValor().equals("1"))
					rbSelecionado.setChecked(true);
				else if (filtro.getValor().equals("0"))
					rbNaoSelecionado.setChecked(true);
			}
			else if (filtro.getTipo()==4)
			{
				// define layout
				view = layoutInflater.inflate(R.layout.filtro_geolocalizacao_data, null);
				
				// Date range row for list parameters, restored from the same millisecond strings.
				TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
				tvNome.setText(filtro.getTitulo());
				tvNome.setTag(position);
				tvNome.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						vetFiltro.elementAt((Integer)view.getTag()).setNegar_filtro(!(vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro()));
						try {
							ImageView ivNegar = (ImageView) ((RelativeLayout) view.getParent()).getChildAt(0);
							if (vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro())
								ivNegar.setVisibility(View.VISIBLE);
							else
								ivNegar.setVisibility(View.INVISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				ImageView ivNegar = (ImageView) view.findViewById(R.id.ivNegar);
				ivNegar.setTag(position);
				if (filtro.isNegar_filtro())
					ivNegar.setVisibility(View.VISIBLE);
				else
					ivNegar.setVisibility(View.INVISIBLE);
				
				TextView tvDe = (TextView) view.findViewById(R.id.tvDe);
				tvDe.setTag(position);
				tvDe.setBackgroundResource(R.drawable.arredondado_suave_cinza);
				TextView tvAte = (TextView) view.findViewById(R.id.tvAte);
				tvAte.setTag(position);
				tvAte.setBackgroundResource(R.drawable.arredondado_suave_cinza);
				
				ImageView ivDe = (ImageView) view.findViewById(R.id.ivDe);
				ivDe.setTag(position);
				ivDe.setOnClickListener(clickDataDe);
				ImageView ivAte = (ImageView) view.findViewById(R.id.ivAte);
				ivAte.setTag(position);
				ivAte.setOnClickListener(clickDataAte);
				
				// recupera datas antigas
				// data DE
				if (!filtro.getDe().isEmpty())
				{
					try
					{
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(Long.parseLong(filtro.getDe()));
						tvDe.setText(sdf.format(new Date(c.getTimeInMillis())));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}					
				}
				// data ATE
				if (!filtro.getAte().isEmpty())
				{
					try
					{
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(Long.parseLong(filtro.getAte()));
						tvAte.setText(sdf.format(new Date(c.getTimeInMillis())));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}					
				}
			}
			else
			{
				// define layout
				view = layoutInflater.inflate(R.layout.filtro_geolocalizacao_texto, null);
				
				TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
				tvNome.setText(filtro.getTitulo());
				tvNome.setTag(position);
				tvNome.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						vetFiltro.elementAt((Integer)view.getTag()).setNegar_filtro(!(vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro()));
						try {
							ImageView ivNegar = (ImageView) ((RelativeLayout) view.getParent()).getChildAt(0);
							if (vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro())
								ivNegar.setVisibility(View.VISIBLE);
							else
								ivNegar.setVisibility(View.INVISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				ImageView ivNegar = (ImageView) view.findViewById(R.id.ivNegar);
				ivNegar.setTag(position);
				if (filtro.isNegar_filtro())
					ivNegar.setVisibility(View.VISIBLE);
				else
					ivNegar.setVisibility(View.INVISIBLE);
				
				EditText etTexto = (EditText) view.findViewById(R.id.etTexto);
				etTexto.setTag(position);
				etTexto.setBackgroundResource(R.drawable.arredondado_suave);
				etTexto.setText(filtro.getValor());
				etTexto.setOnFocusChangeListener(focoEventoValor);
				etTexto.addTextChangedListener(alterarValor);
				
				VClassDB db = new VClassDB(act);
				Button bLista = (Button) view.findViewById(R.id.bLista);
				// For these rows nome_indice comes from the list parameter, so possuiLista is
				// asked with that index name.
				if (db.possuiLista(filtro.getCodigo_aula(), filtro.getIdentificador(), filtro.getNome(), filtro.getNome_indice()))
				{
					bLista.setTag(position);
					bLista.setOnClickListener(clickBLista);
				}
				else
					bLista.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				
				ImageView ivBanco = (ImageView) view.findViewById(R.id.ivBanco);
				if (db.existeRelacionamento(filtro.getCodigo_aula(), filtro.getIdentificador(), filtro.getNome()))
				{
					ivBanco.setTag(position);
					ivBanco.setOnClickListener(clickIvBanco);
				}
				else
					ivBanco.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				db.close();
			}
		}
		else if (filtro.getTipo_filtro()==2)
		{
			// define layout
			view = layoutInflater.inflate(R.layout.filtro_geolocalizacao_data, null);
			
			// Date row from the constructor: a fixed string label replaces the Filtro title, and
			// the range logic matches tipo 4 rows.
			TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
			tvNome.setText(R.string.data_);
			tvNome.setTag(position);
			tvNome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					vetFiltro.elementAt((Integer)view.getTag()).setNegar_filtro(!(vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro()));
					try {
						ImageView ivNegar = (ImageView) ((RelativeLayout) view.getParent()).getChildAt(0);
						if (vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro())
							ivNegar.setVisibility(View.VISIBLE);
						else
							ivNegar.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			ImageView ivNegar = (ImageView) view.findViewById(R.id.ivNegar);
			ivNegar.setTag(position);
			if (filtro.isNegar_filtro())
				ivNegar.setVisibility(View.VISIBLE);
			else
				ivNegar.setVisibility(View.INVISIBLE);
			
			TextView tvDe = (TextView) view.findViewById(R.id.tvDe);
			tvDe.setTag(position);
			tvDe.setBackgroundResource(R.drawable.arredondado_suave_cinza);
			TextView tvAte = (TextView) view.findViewById(R.id.tvAte);
			tvAte.setTag(position);
			tvAte.setBackgroundResource(R.drawable.arredondado_suave_cinza);
			
			ImageView ivDe = (ImageView) view.findViewById(R.id.ivDe);
			ivDe.setTag(position);
			ivDe.setOnClickListener(clickDataDe);
			ImageView ivAte = (ImageView) view.findViewById(R.id.ivAte);
			ivAte.setTag(position);
			ivAte.setOnClickListener(clickDataAte);
			
			// recupera datas antigas
			// data DE
			if (!filtro.getDe().isEmpty())
			{
				try
				{
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(Long.parseLong(filtro.getDe()));
					tvDe.setText(sdf.format(new Date(c.getTimeInMillis())));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}					
			}
			// data ATE
			if (!filtro.getAte().isEmpty())
			{
				try
				{
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(Long.parseLong(filtro.getAte()));
					tvAte.setText(sdf.format(new Date(c.getTimeInMillis())));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}					
			}
		}
		else if (filtro.getTipo_filtro()==3)
		{
			// define layout
			view = layoutInflater.inflate(R.layout.filtro_geolocalizacao_texto, null);
			
			TextView tvNome = (TextView) view.findViewById(R.id.tvNome);
			// User identifier row: free text with a fixed label; bLista and ivBanco get no tags or
			// listeners here.
			tvNome.setText(R.string.identificador_usuario_);
			tvNome.setTag(position);
			tvNome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					vetFiltro.elementAt((Integer)view.getTag()).setNegar_filtro(!(vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro()));
					try {
						ImageView ivNegar = (ImageView) ((RelativeLayout) view.getParent()).getChildAt(0);
						if (vetFiltro.elementAt((Integer)view.getTag()).isNegar_filtro())
							ivNegar.setVisibility(View.VISIBLE);
						else
							ivNegar.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			ImageView ivNegar = (ImageView) view.findViewById(R.id.ivNegar);
			ivNegar.setTag(position);
			if (filtro.isNegar_filtro())
				ivNegar.setVisibility(View.VISIBLE);
			else
				ivNegar.setVisibility(View.INVISIBLE);
			
			EditText etTexto = (EditText) view.findViewById(R.id.etTexto);
			etTexto.setTag(position);
			etTexto.setBackgroundResource(R.drawable.arredondado_suave);
			etTexto.setText(filtro.getValor());
			etTexto.setOnFocusChangeListener(focoEventoValor);
			etTexto.addTextChangedListener(alterarValor);
		}
		
		// Fallback for any tipo_filtro outside 0 to 3 is an unwired text row, so getView does not
		// return null.
		if (view==null)
			view = layoutInflater.inflate(R.layout.filtro_geolocalizacao_texto, null);
		
		return view;
	}
	
	/**
	 * Opens the database picker for a relationship row. The target EditText is child 1 of the
	 * icon's grandparent RelativeLayout, so the row layouts must keep that nesting. When that
	 * EditText is disabled, the listener instead looks up the validation rule and warns which
	 * field must be chosen first.
	 */
	View.OnClickListener clickIvBanco = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stored so recebeBancoDados can later reach the same row's EditText.
			ivBancoSelecionado = (ImageView) v;
			((FrmFiltroGeolocalizacao) act).esconderTeclado();
			
			// Closed after the try block, so it is also closed when the catch has shown the
			// erro_banco dialog.
			VClassDB db = new VClassDB(act);
			try {
				EditText etTexto = (EditText) ((RelativeLayout) ivBancoSelecionado.getParent().getParent()).getChildAt(1);
				
				// abre lista do banco
				if (etTexto.isEnabled())
				{
					ClassesTabelas relacionamento = db.getRelacionamentos(vetFiltro.elementAt((Integer)v.getTag()).getCodigo_aula(), vetFiltro.elementAt((Integer)v.getTag()).getIdentificador(), vetFiltro.elementAt((Integer)v.getTag()).getNome());
					if (relacionamento!=null)
					{
						// Both the relationship and its database must exist; if either lookup
						// returns null the click does nothing.
						ClassesTabelas banco_dados = db.getBancoDados(relacionamento.relacionamentoBan_nome(), vetFiltro.elementAt((Integer)v.getTag()).getCodigo_aula());
						if (banco_dados!=null)
						{
							ClassesTabelas relacionamento_validacao = db.getValidacao(vetFiltro.elementAt((Integer)v.getTag()).getCodigo_aula(), vetFiltro.elementAt((Integer)v.getTag()).getIdentificador(), vetFiltro.elementAt((Integer)v.getTag()).getNome());
							// recupera valor do campo para validacao
							String valor_validacao = "";
							// The validation value is the current valor of the first row whose
							// nome equals the validation field name; setting i to the size ends
							// the loop at that match, and no match leaves it empty.
							if (relacionamento_validacao!=null)
							{
								for (int i=0; i<vetFiltro.size(); i++)
								{
									if (vetFiltro.elementAt(i).getNome().equals(relacionamento_validacao.validacaoNome_validar()))
									{
										valor_validacao = vetFiltro.elementAt(i).getValor();
										i = vetFiltro.size();
									}
								}
							}
							
							// Focus is requested first so focoEventoValor can point posTxt at this
							// row before the dialog opens.
							etTexto.requestFocus();
							// The dialog gets the row position from the EditText's tag and the
							// hosting Activity; its title uses the raw nome, not the display
							// titulo.
							BancoDadosLista bdl = new BancoDadosLista(act, (Integer)etTexto.getTag(), banco_dados, relacionamento, relacionamento_validacao, valor_validacao, (FrmFiltroGeolocalizacao) act);
							bdl.setTitle(vetFiltro.elementAt((Integer)etTexto.getTag()).getNome());
							bdl.show();
						}
					}
				}
				else
				{
					// verifica se primeiro deve-se selecionar campos
					ClassesTabelas relacionamento_validacao = db.getValidacao(vetFiltro.elementAt((Integer)v.getTag()).getCodigo_aula(), vetFiltro.elementAt((Integer)v.getTag()).getIdentificador(), vetFiltro.elementAt((Integer)v.getTag()).getNome());
					if (relacionamento_validacao!=null)
					{
						String mensagem = "";
						// Each row whose relationship sends the validation column replaces the
						// message, so with several matches only the last row's name is shown, and
						// with none no dialog appears.
						for (int i=0; i<vetFiltro.size(); i++)
						{
							ClassesTabelas c = db.getRelacionamentos(vetFiltro.elementAt(i).getCodigo_aula(), vetFiltro.elementAt(i).getIdentificador(), vetFiltro.elementAt(i).getNome());
							if (c!=null)
							{
								if (relacionamento_validacao.validacaoCol_validar().equals(c.relacionamentoCol_enviar()))
									mensagem = act.getResources().getString(R.string.primeiro_selecione_campo) + " " + vetFiltro.elementAt(i).getNome();
							}
						}
						if (!mensagem.equals(""))
							UtilClass.exibeDialogOk(R.string.aviso, mensagem, R.string.ok, act);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, whether a broken view hierarchy, a bad cast or a failed query, is
				// reported to the user as a database error.
				UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_banco, R.string.ok, act);
			}
			db.close();
		}
	};
	
	/**
	 * Handles the start date icon. An empty tvDe opens a DatePicker at once; a filled one first
	 * offers change, delete or cancel at indexes 0, 1 and 2.
	 */
	View.OnClickListener clickDataDe = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try
			{
				// tvDe is found by id among the icon's siblings, and its tag carries the row
				// position used for every vetFiltro access below.
				final TextView tvDe = (TextView) ((View) v.getParent()).findViewById(R.id.tvDe);
				if (tvDe.getText().toString().equals(""))
				{
					final DatePicker dp = new DatePicker(new ContextThemeWrapper(act, android.R.style.Theme_Light));
					UtilClass.exibeDialogOk(act.getString(R.string.selecione), dp, R.string.ok, act, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Calendar c = Calendar.getInstance();
							// Starting from epoch 0 leaves the millisecond field at zero, and the
							// fields set below then pin the start of the chosen day in local time.
							c.setTimeInMillis(0);
							c.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
							c.set(Calendar.MONTH, dp.getMonth());
							c.set(Calendar.YEAR, dp.getYear());
							// Midnight for De while clickDataAte uses 23:59:59, so choosing one
							// day for both ends is valid: on a day with no clock change Ate ends
							// up 86,399,000 ms after De.
							c.set(Calendar.HOUR_OF_DAY, 0);
							c.set(Calendar.MINUTE, 0);
							c.set(Calendar.SECOND, 0);
							
							boolean data_correta = true;
							try
							{
								// Rejects a De later than the stored Ate. If Ate does not parse,
								// the exception is printed and data_correta stays true, so the
								// date is accepted.
								if (!vetFiltro.elementAt((Integer)tvDe.getTag()).getAte().isEmpty() && Long.parseLong(vetFiltro.elementAt((Integer)tvDe.getTag()).getAte())<c.getTimeInMillis())
									data_correta = false;
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							if (data_correta)
							{
								tvDe.setText(sdf.format(new Date(c.getTimeInMillis())));
								// Label and Filtro change together; the stored form is the
								// millisecond count written as a decimal string.
								vetFiltro.elementAt((Integer)tvDe.getTag()).setDe(c.getTimeInMillis() + "");
							}
							else
								UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.erro_intervalo_numero_menor) + " " + sdf.format(new Date(Long.parseLong(vetFiltro.elementAt((Integer)tvDe.getTag()).getAte()))), R.string.ok, act);
						}
					});
				}
				else
				{
					// abre dialog com alterar e apagar
					String[] itens = new String[]{act.getResources().getString(R.string.altera), act.getResources().getString(R.string.apaga), act.getResources().getString(R.string.cancela)};
					// Index 2, cancel, matches neither branch and changes nothing.
					UtilClass.exibeDialogItems(act, R.string.selecione, itens, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which==0)
							{
								// altera
								final DatePicker dp = new DatePicker(new ContextThemeWrapper(act, android.R.style.Theme_Light));
								try
								{
									Calendar c = Calendar.getInstance();
									// Opens the picker on the stored De; if it does not parse, the
									// picker keeps its own default date.
									c.setTimeInMillis(Long.parseLong(vetFiltro.elementAt((Integer)tvDe.getTag()).getDe()));
									dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								
								UtilClass.exibeDialogOk(act.getString(R.string.selecione), dp, R.string.ok, act, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										Calendar c = Calendar.getInstance();
										c.setTimeInMillis(0);
										c.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
										c.set(Calendar.MONTH, dp.getMonth());
										c.set(Calendar.YEAR, dp.getYear());
										c.set(Calendar.HOUR_OF_DAY, 0);
										c.set(Calendar.MINUTE, 0);
										c.set(Calendar.SECOND, 0);
										
										boolean data_correta = true;
										try
										{
											// A changed date goes through the same check against
											// the stored Ate as a first pick.
											if (!vetFiltro.elementAt((Integer)tvDe.getTag()).getAte().isEmpty() && Long.parseLong(vetFiltro.elementAt((Integer)tvDe.getTag()).getAte())<c.getTimeInMillis())
												data_correta = false;
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
										
										if (data_correta)
										{
											tvDe.setText(sdf.format(new Date(c.getTimeInMillis())));
											vetFiltro.elementAt((Integer)tvDe.getTag()).setDe(c.getTimeInMillis() + "");
										}
										else
											UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.erro_intervalo_numero_menor) + " " + sdf.format(new Date(Long.parseLong(vetFiltro.elementAt((Integer)tvDe.getTag()).getAte()))), R.string.ok, act);
									}
								});
							}
							else if (which==1)
							{
								// apaga
								tvDe.setText("");
								// Clearing both label and stored value makes the next click go
								// straight to the picker and removes the lower bound clickDataAte
								// checks.
								vetFiltro.elementAt((Integer)tvDe.getTag()).setDe("");
							}
						}
					});
				}
			}
			catch (Exception e)
			{
				// Failures finding tvDe or reading its tag are only printed.
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Mirror of clickDataDe for the end date: the day is closed at 23:59:59 and a choice earlier
	 * than a stored De is rejected.
	 */
	View.OnClickListener clickDataAte = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try
			{
				final TextView tvAte = (TextView) ((View) v.getParent()).findViewById(R.id.tvAte);
				if (tvAte.getText().toString().equals(""))
				{
					final DatePicker dp = new DatePicker(new ContextThemeWrapper(act, android.R.style.Theme_Light));
					UtilClass.exibeDialogOk(act.getString(R.string.selecione), dp, R.string.ok, act, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(0);
							c.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
							c.set(Calendar.MONTH, dp.getMonth());
							c.set(Calendar.YEAR, dp.getYear());
							c.set(Calendar.HOUR_OF_DAY, 23);
							c.set(Calendar.MINUTE, 59);
							c.set(Calendar.SECOND, 59);
							
							boolean data_correta = true;
							try
							{
								// Example: stored De is some day at 00:00:00; picking that same
								// day gives 23:59:59, which is larger, so it passes; picking the
								// previous day gives a value below De and shows
								// erro_intervalo_numero_maior followed by De's date.
								if (!vetFiltro.elementAt((Integer)tvAte.getTag()).getDe().isEmpty() && Long.parseLong(vetFiltro.elementAt((Integer)tvAte.getTag()).getDe())>c.getTimeInMillis())
									data_correta = false;
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							if (data_correta)
							{
								tvAte.setText(sdf.format(new Date(c.getTimeInMillis())));
								vetFiltro.elementAt((Integer)tvAte.getTag()).setAte(c.getTimeInMillis() + "");
							}
							else
								UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.erro_intervalo_numero_maior) + " " + sdf.format(new Date(Long.parseLong(vetFiltro.elementAt((Integer)tvAte.getTag()).getDe()))), R.string.ok, act);
						}
					});
				}
				else
				{
					// abre dialog com alterar e apagar
					String[] itens = new String[]{act.getResources().getString(R.string.altera), act.getResources().getString(R.string.apaga), act.getResources().getString(R.string.cancela)};
					UtilClass.exibeDialogItems(act, R.string.selecione, itens, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which==0)
							{
								// altera
								final DatePicker dp = new DatePicker(new ContextThemeWrapper(act, android.R.style.Theme_Light));
								try
								{
									Calendar c = Calendar.getInstance();
									// Opens the picker on the stored Ate; a parse failure leaves
									// the picker's default.
									c.setTimeInMillis(Long.parseLong(vetFiltro.elementAt((Integer)tvAte.getTag()).getAte()));
									dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								
								UtilClass.exibeDialogOk(act.getString(R.string.selecione), dp, R.string.ok, act, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										Calendar c = Calendar.getInstance();
										c.setTimeInMillis(0);
										c.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
										c.set(Calendar.MONTH, dp.getMonth());
										c.set(Calendar.YEAR, dp.getYear());
										c.set(Calendar.HOUR_OF_DAY, 23);
										c.set(Calendar.MINUTE, 59);
										c.set(Calendar.SECOND, 59);
										
										boolean data_correta = true;
										try
										{
											if (!vetFiltro.elementAt((Integer)tvAte.getTag()).getDe().isEmpty() && Long.parseLong(vetFiltro.elementAt((Integer)tvAte.getTag()).getDe())>c.getTimeInMillis())
												data_correta = false;
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
										
										if (data_correta)
										{
											tvAte.setText(sdf.format(new Date(c.getTimeInMillis())));
											vetFiltro.elementAt((Integer)tvAte.getTag()).setAte(c.getTimeInMillis() + "");
										}
										else
											UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.erro_intervalo_numero_maior) + " " + sdf.format(new Date(Long.parseLong(vetFiltro.elementAt((Integer)tvAte.getTag()).getDe()))), R.string.ok, act);
									}
								});
							}
							else if (which==1)
							{
								// apaga
								tvAte.setText("");
								// Clearing Ate removes the upper bound checked by clickDataDe.
								vetFiltro.elementAt((Integer)tvAte.getTag()).setAte("");
							}
						}
					});
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Shows the fixed value list for a row and stores the picked entry. tipo_filtro 0 rows query
	 * getParametrosLista, every other row getParametrosListaLista with nome_indice, so only one
	 * vector can fill; when the chosen one is empty, no dialog appears.
	 */
	View.OnClickListener clickBLista = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((FrmFiltroGeolocalizacao) act).esconderTeclado();
			// Row position from the tag set in getView; used only to pick the Filtro whose list is
			// loaded.
			final int posicao = (Integer) v.getTag();
			final Filtro filtro = vetFiltro.elementAt(posicao);
			
			Vector<ParametrosLista> lista = new Vector<ParametrosLista>();
			Vector<ParametrosListaLista> lista_lista = new Vector<ParametrosListaLista>();
			VClassDB db = new VClassDB(act);
			if (filtro.getTipo_filtro()==0)
				lista = db.getParametrosLista(filtro.getCodigo_aula(), filtro.getIdentificador(), filtro.getNome());
			else
				lista_lista = db.getParametrosListaLista(filtro.getCodigo_aula(), filtro.getIdentificador(), filtro.getNome(), filtro.getNome_indice());
			db.close();
			if (lista.size()>0)
			{
				final Vector<ParametrosLista> parametros = lista;
				
				// Each item shows the alias, or the raw value when the alias is empty; item order
				// matches parametros, so the dialog index maps straight back to an entry.
				String itens[] = new String[lista.size()];
				for (int i=0; i<lista.size(); i++)
				{
					if (lista.elementAt(i).getAlias().equals(""))
						itens[i] = lista.elementAt(i).getValor();
					else
						itens[i] = lista.elementAt(i).getAlias();
				}
				
				// Kept in a field so the dialog callback can reach the row's EditText as child 1
				// of the button's grandparent RelativeLayout.
				bListaSelecionado = (Button) v;
				UtilClass.exibeDialogItems(act, act.getResources().getString(R.string.lista_parametros) + ": " + filtro.getTitulo(), itens, new DialogInterface.OnClickListener() {
					// Here posicao is the chosen item index and hides the outer row position; the
					// row is read again from the EditText's tag.
					public void onClick(DialogInterface dialog, int posicao) {
						try
						{
							EditText etValor = (EditText) ((RelativeLayout) bListaSelecionado.getParent().getParent()).getChildAt(1);
							VClassDB db = new VClassDB(act);
							int pos = (Integer) etValor.getTag();
							// The stored value comes from getValorLista and the shown text from
							// getValorExibir, so the Filtro and the EditText can hold different
							// strings.
							vetFiltro.elementAt(pos).setValor(db.getValorLista(vetFiltro.elementAt(pos).getCodigo_aula(), vetFiltro.elementAt(pos).getIdentificador(), vetFiltro.elementAt(pos).getNome(), parametros.elementAt(posicao).getValor()));
							int posTxtAnterior = posTxt;
							// posTxt is -1 during setText so alterarValor skips its write and the
							// display text does not overwrite the stored value; the previous
							// position is put back afterwards.
							posTxt = -1;
							etValor.setText(db.getValorExibir(vetFiltro.elementAt(pos).getCodigo_aula(), vetFiltro.elementAt(pos).getIdentificador(), vetFiltro.elementAt(pos).getNome(), parametros.elementAt(posicao).getValor()));
							posTxt = posTxtAnterior;
							db.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
			else
			{
				if (lista_lista.size()>0)
				{
					final Vector<ParametrosListaLista> parametros = lista_lista;
					
					String itens[] = new String[lista_lista.size()];
					for (int i=0; i<lista_lista.size(); i++)
					{
						if (lista_lista.elementAt(i).getAlias().equals(""))
							itens[i] = lista_lista.elementAt(i).getValor();
						else
							itens[i] = lista_lista.elementAt(i).getAlias();
					}
					
					bListaSelecionado = (Button) v;
					UtilClass.exibeDialogItems(act, act.getResources().getString(R.string.lista_parametros) + ": " + filtro.getTitulo(), itens, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int posicao) {
							try
							{
								EditText etValor = (EditText) ((RelativeLayout) bListaSelecionado.getParent().getParent()).getChildAt(1);
								VClassDB db = new VClassDB(act);
								int pos = (Integer) etValor.getTag();
								// List-of-list variant: both the stored value and the shown text
								// are also keyed by nome_indice.
								vetFiltro.elementAt(pos).setValor(db.getValorListaLista(vetFiltro.elementAt(pos).getCodigo_aula(), vetFiltro.elementAt(pos).getIdentificador(), vetFiltro.elementAt(pos).getNome(), vetFiltro.elementAt(pos).getNome_indice(), parametros.elementAt(posicao).getValor()));
								int posTxtAnterior = posTxt;
								// Same suspension of the watcher as in the plain list case.
								posTxt = -1;
								etValor.setText(db.getValorExibir(vetFiltro.elementAt(pos).getCodigo_aula(), vetFiltro.elementAt(pos).getIdentificador(), vetFiltro.elementAt(pos).getNome(), vetFiltro.elementAt(pos).getNome_indice(), parametros.elementAt(posicao).getValor()));
								posTxt = posTxtAnterior;
								db.close();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
	};
	
	/**
	 * Writes the checked option's tag, 0, 1 or 2, into the row's valor as a string; the unchecking
	 * event of the previous option is ignored. The row comes from the button's parent tag, and a
	 * missing or non-integer tag is only printed.
	 */
	CompoundButton.OnCheckedChangeListener clickRadioButton = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (isChecked)
			{
				try {
					int posicao = (Integer) ((View) button.getParent()).getTag();
					
					if ((Integer) button.getTag() == 0)
						vetFiltro.elementAt(posicao).setValor("0");
					else if ((Integer) button.getTag() == 1)
						vetFiltro.elementAt(posicao).setValor("1");
					else if ((Integer) button.getTag() == 2)
						vetFiltro.elementAt(posicao).setValor("2");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * On focus in a different row, points posTxt at that row, seeds anterior with its stored valor
	 * and hands the view to the Activity's setTexto.
	 */
	View.OnFocusChangeListener focoEventoValor = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// The test compares rows, not fields, so moving focus between fields of one row
				// keeps the earlier tracking and skips setTexto.
				if (posTxt!=(Integer)v.getTag())
				{
					posTxt = (Integer)v.getTag();
					anterior = vetFiltro.elementAt(posTxt).getValor();
					
					((FrmFiltroGeolocalizacao) act).setTexto(v);
				}
			}
		}
	};
	
	/**
	 * Row index all three TextWatchers write to. It is shared by every text field, so a watcher
	 * writes to the last focused row rather than to its own field's tag; -1 stops all writes.
	 */
	private int posTxt;
	/**
	 * Text before the current edit, shared by all watchers; a change that leaves the text equal is
	 * not written.
	 */
	private String anterior;
	
	/**
	 * Copies each real change in a value field into the valor of row posTxt.
	 */
	TextWatcher alterarValor = new TextWatcher() {	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Captured before every change so afterTextChanged can skip edits that end with the
			// same text.
			anterior = s.toString();
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Nothing is written while posTxt is -1, as before any focus or during clickBLista's
			// setText.
			if (posTxt>-1)
			{
				if (!anterior.equals(s.toString()))
					adapter.setFiltroValor(posTxt, s.toString());
			}
		}
	};
	
	/**
	 * Stores valor for one row as typed, without parsing; an out-of-range pos throws from
	 * Vector.elementAt.
	 */
	public void setFiltroValor(int pos, String valor)
	{
		vetFiltro.elementAt(pos).setValor(valor);
	}
	
	/**
	 * Like focoEventoValor, but seeds anterior from the row's De.
	 */
	View.OnFocusChangeListener focoEventoDe = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				if (posTxt!=(Integer)v.getTag())
				{
					posTxt = (Integer)v.getTag();
					anterior = vetFiltro.elementAt(posTxt).getDe();
					
					((FrmFiltroGeolocalizacao) act).setTexto(v);
				}
			}
		}
	};
	
	/**
	 * Copies each real change in a De field into the De of row posTxt.
	 */
	TextWatcher alterarDe = new TextWatcher() {	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			anterior = s.toString();
		}
		@Override
		public void afterTextChanged(Editable s) {
			if (posTxt>-1)
			{
				if (!anterior.equals(s.toString()))
					adapter.setFiltroDe(posTxt, s.toString());
			}
		}
	};
	
	/**
	 * Stores the lower bound text of a numeric range as typed, without comparing it to Ate.
	 */
	public void setFiltroDe(int pos, String valor)
	{
		vetFiltro.elementAt(pos).setDe(valor);
	}
	
	/**
	 * Like focoEventoValor, but seeds anterior from the row's Ate.
	 */
	View.OnFocusChangeListener focoEventoAte = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				if (posTxt!=(Integer)v.getTag())
				{
					posTxt = (Integer)v.getTag();
					anterior = vetFiltro.elementAt(posTxt).getAte();
					
					((FrmFiltroGeolocalizacao) act).setTexto(v);
				}
			}
		}
	};
	
	/**
	 * Copies each real change in an Ate field into the Ate of row posTxt.
	 */
	TextWatcher alterarAte = new TextWatcher() {	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			anterior = s.toString();
		}
		@Override
		public void afterTextChanged(Editable s) {
			if (posTxt>-1)
			{
				if (!anterior.equals(s.toString()))
					adapter.setFiltroAte(posTxt, s.toString());
			}
		}
	};
	
	/**
	 * Stores the upper bound text of a numeric range as typed, without comparing it to De.
	 */
	public void setFiltroAte(int pos, String valor)
	{
		vetFiltro.elementAt(pos).setAte(valor);
	}
	
	/**
	 * Writes a database pick into a row: the text goes to the EditText reached from
	 * ivBancoSelecionado and the same string to the Filtro at posicao. If clickIvBanco never set
	 * ivBancoSelecionado, the null access is caught and shown as erro_banco.
	 */
	public void recebeBancoDados(int posicao, String valor, String valor_exibir)
	{
		try
		{
			EditText etTexto = (EditText) ((RelativeLayout) ivBancoSelecionado.getParent().getParent()).getChildAt(1);
			// setText also fires alterarValor, which writes to row posTxt; the setValor below
			// stores the value at posicao either way.
			etTexto.setText(valor);
			vetFiltro.elementAt(posicao).setValor(valor);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_banco, R.string.ok, act);
		}
	}
}
