/*
 * Shows the parameters recorded for one geolocation report, taken from the intent extras. A "tipo"
 * of 0 or a missing "codigo_aula" closes the screen at once. Tipo 1 fetches the rows from a remote
 * servlet by report id, making up to three attempts. Any other tipo reads them from the local
 * VClassDB by timestamp. Both paths end in carregarParametros, which drops entries that
 * escondeRelatorio hides and installs the list adapter. A collapsible info header and
 * redimensionarTela keep the list height matched to the header's state.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacaoLista;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrmRelatorioMapaParametros extends Activity {

	/**
	 * Selects the data source: 0 ends the activity, 1 loads remotely by id, and any other value
	 * loads locally by data.
	 */
	private int tipo;
	private long id;
	/**
	 * Timestamp in milliseconds. It is shown in the header and is the lookup key for local
	 * parameters.
	 */
	private long data;
	private String codigo_aula;
	/**
	 * Used as the folder name when getUrlImagem builds image paths.
	 */
	private String codigo_aula_vcnet;
	private String identificador;
	private boolean retrato;
	private Activity act;
	private Projeto projeto;
	private FrmRelatorioMapaParametrosAdapter adapter;
	private ListView lvParametros;
	/**
	 * List heights in pixels, tam with the info header shown and tamEscondido with it hidden. Zero
	 * means not yet measured; each is computed once and then reused.
	 */
	private int tam;
	private int tamEscondido;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.relatorio_mapa_parametros);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Defaults to 0 when the extra is absent, so a missing tipo also ends the activity.
		tipo = getIntent().getIntExtra("tipo", 0);

		if (tipo == 0) {
			finish();
			return;
		}

		act = this;
		projeto = (Projeto) getApplication();

		retrato = false;
		if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			retrato = true;

		// Only tipo 1 reads the id; otherwise it stays 0 and is never used.
		if (tipo == 1)
			id = getIntent().getLongExtra("id", 0);
		data = getIntent().getLongExtra("data", 0);
		codigo_aula = getIntent().getStringExtra("codigo_aula");
		if (codigo_aula == null) {
			finish();
			return;
		}
		codigo_aula_vcnet = getIntent().getStringExtra("codigo_aula_vcnet");
		identificador = getIntent().getStringExtra("identificador");
		if (identificador == null)
			identificador = "";
		String identificador_usuario = getIntent().getStringExtra("identificador_usuario");
		if (identificador_usuario == null)
			identificador_usuario = "";

		TextView tvData = (TextView) findViewById(R.id.tvData);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		tvData.setText(act.getString(R.string.data) + " " + sdf.format(new Date(data)));
		TextView tvCodigoAula = (TextView) findViewById(R.id.tvCodigoAula);
		tvCodigoAula.setText(act.getString(R.string.codigo) + " " + codigo_aula);
		TextView tvIdentificador = (TextView) findViewById(R.id.tvIdentificador);
		tvIdentificador.setText(act.getString(R.string.identificador) + " " + identificador);
		TextView tvIdentificadorUsuario = (TextView) findViewById(R.id.tvIdentificadorUsuario);
		tvIdentificadorUsuario.setText(act.getString(R.string.identificador_usuario) + " " + identificador_usuario);

		Button bOk = (Button) findViewById(R.id.bOk);
		bOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});

		ImageView ivExp = (ImageView) findViewById(R.id.ivExpandir);
		// Tag 0 means the info panel is expanded and 1 means collapsed; each click flips it.
		ivExp.setTag(0);
		ivExp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int exp = (Integer) v.getTag();
				LinearLayout linear = (LinearLayout) findViewById(R.id.layInfo);
				RelativeLayout.LayoutParams par;
				// Collapsing gives the panel a 0x0 layout; expanding restores full width with
				// wrapped height. The icon shows the action the next click will take.
				if (exp == 0) {
					v.setTag(1);
					par = new RelativeLayout.LayoutParams(0, 0);
					((ImageView) v).setImageResource(R.drawable.expand_more);
				}
				else {
					v.setTag(0);
					par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					((ImageView) v).setImageResource(R.drawable.expand_less);
				}
				linear.setLayoutParams(par);
				linear.invalidate();

				try {
					Thread.sleep(50);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}

				// A panel that was expanded (exp 0) is now collapsed, so the list takes the taller
				// tamEscondido height; otherwise it goes back to tam.
				if (exp == 0)
					redimensionarTela(false);
				else
					redimensionarTela(true);
			}
		});

		lvParametros = (ListView) findViewById(R.id.lvParametros);
		// Deferred by 50 ms so redimensionarTela can read the header and button bar heights after
		// the first layout pass, since getHeight returns 0 before a view is laid out.
		lvParametros.postDelayed(new Runnable() {
			@Override
			public void run() {
				redimensionarTela(true);
				carregarParametros(null, null);
			}
		}, 50);
	}

	/**
	 * In tipo 1 this runs twice. The first call, with nulls, only starts the request, and since
	 * parametros stays null no adapter is set. The success callback calls it again with the parsed
	 * vectors, which skips the fetch. Other tipos ignore both arguments and reload from the local
	 * database.
	 */
	private void carregarParametros(Vector<ParametrosGeolocalizacao> parametros, Vector<ParametrosGeolocalizacaoLista> listas) {
		if (tipo == 1) {
			if (parametros == null)
				CarregaParametroGeolocalizacaoDataTask(1);
		}
		else {
			VClassDB vClassDB = new VClassDB(act);
			parametros = vClassDB.getParametrosGeolocalizacao(data);
			listas = vClassDB.getParametrosGeolocalizacaoLista(data);
			vClassDB.close();
		}

		if (listas == null)
			listas = new Vector<>();
		// No adapter is created when there are no parameters, so getUrlImagem needs a prior
		// successful load.
		if (parametros != null && parametros.size() > 0) {
			VClassDB vClassDB = new VClassDB(act);
			for (int j = 0; j < parametros.size(); j++)
				if (vClassDB.escondeRelatorio(parametros.elementAt(j).getCodigo_aula(), parametros.elementAt(j).getIdentificador(), parametros.elementAt(j).getNome())) {
					// Stepping j back after a removal re-checks the element that shifted into slot
					// j. For example, removing index 2 of 5 moves the old index 3 to 2, and it is
					// checked next.
					parametros.remove(j);
					j--;
				}

			for (int i = 0; i < listas.size(); i++)
				if (vClassDB.escondeRelatorio(listas.elementAt(i).getCodigo_aula(), listas.elementAt(i).getIdentificador(), listas.elementAt(i).getNome_indice(), listas.elementAt(i).getNome())) {
					listas.remove(i);
					i--;
				}

			vClassDB.close();

			adapter = new FrmRelatorioMapaParametrosAdapter(act, parametros, listas, projeto.xdpi, tipo, retrato);
			lvParametros.setAdapter(adapter);
		}
	}

	/**
	 * nTentativa counts attempts starting at 1. A network error, a status other than "ok", a parse
	 * exception or a failure while building the request each retry with nTentativa + 1. After the
	 * third attempt, an error dialog is shown and the activity closes when it is dismissed. Each
	 * attempt opens the progress indicator and each failure path closes it before retrying.
	 */
	private void CarregaParametroGeolocalizacaoDataTask(final int nTentativa) {
		UtilClass.iniciarProgress(act, act.getString(R.string.aviso));

		try {
			String stUrl = projeto.projAtu.projProp.url_vcnet_geo;

			// Makes sure exactly one slash separates the configured base from the servlet path.
			if (!stUrl.endsWith("/"))
				stUrl += "/";
			stUrl += "servlet/SqlConsultaMultipla";

			JSONObject json = new JSONObject();
			json.put("usu", "visitante");
			json.put("pwd", "");

			JSONArray pesquisa = new JSONArray();
			// The parser in onResponse reads columns by position: 0 data, 2 user identifier, 3
			// identificador, 4 nome, 5 valor, 6 tipo. Column 1 is skipped and codigo_aula comes
			// from the intent. Reordering this select breaks the parsing.
			String select = "select p.data, p.codigo_aula, p.identificador_usuario, p.identificador, i.nome, p.valor, p.tipo, p.invalido, p.id " +
					"from parametros_geolocalizacao as p, parametros_indice as i where p.id = " + this.id + " and p.nome not like '%_a_enviar' " +
					"and p.codigo_aula = i.codigo_aula and p.identificador = i.identificador and p.nome = i.nome order by i.sequencia";
			pesquisa.put(select);
			// Read by position as 0 data, 2 identificador, 3 nome_indice, 4 nome, 5 sequencia, 6
			// valor, 7 tipo. Column 1 is skipped, as in the first query.
			select = "select p.data, p.codigo_aula, p.identificador, p.nome_indice, p.nome, p.sequencia, p.valor, p.tipo, p.id " +
					"from parametros_geolocalizacao_lista as p, parametros_indice_lista as il, parametros_indice as i where " +
					"p.id = " + this.id + " and p.nome not like '%_a_enviar' and p.codigo_aula = il.codigo_aula " +
					"and p.identificador = il.identificador and p.nome = il.nome and p.codigo_aula = i.codigo_aula and p.identificador = i.identificador " +
					"and p.nome_indice = i.nome order by i.sequencia, p.sequencia, il.sequencia";
			pesquisa.put(select);
			// The servlet runs the queries in "pesquisa" and returns one "consultas" entry for
			// each, in the same order; entry 0 fills parametros and entry 1 fills listas.
			json.put("pesquisa", pesquisa);

			UtilClass.conectaHttp(stUrl, json, null, act, new JSONObjectRequestListener() {
				@Override
				public void onResponse(JSONObject response) {
					UtilClass.finalizarProgress(act);

					try {
						JSONObject status = response.getJSONObject("status");
						if (status.getString("codigo").equals("ok")) {
							Vector<ParametrosGeolocalizacao> parametros = new Vector<>();
							Vector<ParametrosGeolocalizacaoLista> listas = new Vector<>();
							JSONArray linhas = response.getJSONArray("consultas").getJSONObject(0).getJSONArray("linhas");
							for (int i = 0; i < linhas.length(); i++) {
								ParametrosGeolocalizacao p = new ParametrosGeolocalizacao();
								p.setData(linhas.getJSONArray(i).getLong(0));
								p.setCodigo_aula(codigo_aula);
								p.setIdentificador_usuario(linhas.getJSONArray(i).getString(2));
								p.setIdentificador(linhas.getJSONArray(i).getString(3));
								p.setNome(linhas.getJSONArray(i).getString(4));
								p.setValor(linhas.getJSONArray(i).getString(5));
								p.setTipo(linhas.getJSONArray(i).getInt(6));

								parametros.add(p);
							}

							linhas = response.getJSONArray("consultas").getJSONObject(1).getJSONArray("linhas");
							for (int i = 0; i < linhas.length(); i++) {
								ParametrosGeolocalizacaoLista l = new ParametrosGeolocalizacaoLista();
								l.setData(linhas.getJSONArray(i).getLong(0));
								l.setCodigo_aula(codigo_aula);
								l.setIdentificador(linhas.getJSONArray(i).getString(2));
								l.setNome_indice(linhas.getJSONArray(i).getString(3));
								l.setNome(linhas.getJSONArray(i).getString(4));
								l.setSequencia(linhas.getJSONArray(i).getInt(5));
								l.setValor(linhas.getJSONArray(i).getString(6));
								l.setTipo(linhas.getJSONArray(i).getInt(7));

								listas.add(l);
							}

							String vazio = "";
							// With no parameter rows the screen shows a notice and closes, even if
							// list rows came back.
							if (parametros.size() == 0)
								vazio = act.getResources().getString(R.string.vazio_parametros_geo);
							if (!vazio.equals(""))
								UtilClass.exibeDialogOk(R.string.aviso, vazio, R.string.ok, act, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										act.finish();
									}
								});
							else
								carregarParametros(parametros, listas);
						}
						else {
							// A non-"ok" status is logged with the server's message and counts as
							// a failed attempt.
							Log.e("ERRO", status.getString("mensagem"));

							if (nTentativa < 3)
								CarregaParametroGeolocalizacaoDataTask(nTentativa + 1);
							else
								UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										act.finish();
									}
								});
						}
					}
					catch (Exception e) {
						e.printStackTrace();

						if (nTentativa < 3)
							CarregaParametroGeolocalizacaoDataTask(nTentativa + 1);
						else
							UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									act.finish();
								}
							});
					}
				}

				@Override
				public void onError(ANError anError) {
					anError.printStackTrace();

					UtilClass.finalizarProgress(act);

					if (nTentativa < 3)
						CarregaParametroGeolocalizacaoDataTask(nTentativa + 1);
					else
						UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								act.finish();
							}
						});
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();

			UtilClass.finalizarProgress(act);

			if (nTentativa < 3)
				CarregaParametroGeolocalizacaoDataTask(nTentativa + 1);
			else
				UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_geo, R.string.ok, act, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						act.finish();
					}
				});
		}
	}

	/**
	 * Builds base/arquivos/arqproj/geolocalizacao/<codigo_aula_vcnet>/<arq>, adding a slash after
	 * the base if missing, and hands the URL to the adapter to load.
	 */
	public void getUrlImagem(String arq) {
		String url = projeto.projAtu.projProp.url_vcnet_geo;
		if (!url.endsWith("/"))
			url = url + "/";
		url = url + "arquivos/arqproj/geolocalizacao/" + codigo_aula_vcnet + "/" + arq;

		adapter.carregarImagem(url);
	}

	/**
	 * For example, with a 1920 px display height, a 600 px header, a 150 px button bar and density
	 * 3, tam = 1920 − (600 + 150 + 120) = 1050. tamEscondido subtracts 50 × xdpi, the button bar
	 * and 50 dp instead of the header.
	 */
	private void redimensionarTela(boolean baixo) {
		DisplayMetrics metrics = new DisplayMetrics();
		LinearLayout.LayoutParams parLV;

		if (baixo) {
			if (tam == 0) {
				LinearLayout llCabecalho = (LinearLayout) findViewById(R.id.llCabecalho);
				LinearLayout linear = (LinearLayout) findViewById(R.id.llBotao);
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				tam = metrics.heightPixels - (llCabecalho.getHeight() + linear.getHeight() + (int) (40 * metrics.density));
			}
			parLV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tam);
		}
		else {
			if (tamEscondido == 0) {
				LinearLayout linear = (LinearLayout) findViewById(R.id.llBotao);
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				tamEscondido = metrics.heightPixels - ((int) (50 * projeto.xdpi) + linear.getHeight() + (int) (50 * metrics.density));
			}
			parLV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tamEscondido);
		}

		lvParametros.setLayoutParams(parLV);
	}
}
