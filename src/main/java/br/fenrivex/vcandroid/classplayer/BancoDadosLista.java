/*
 * Shows a full-screen dialog listing values read through BancoGeo from the database named by
 * bancoDados, and returns the tapped value to whichever of four calling forms built it. Each
 * constructor stores exactly one caller and leaves the other three null, then calls instanciaObjs.
 * instanciaObjs wires the list, search box and cancel button and loads the rows. The shown rows
 * (vetDados) and the values to send (vetDadosEnviar) are indexed alike, so a tap at position i
 * passes element i of both, together with ind, to the caller's recebeBancoDados. Typing in the
 * search box scrolls to a match rather than filtering.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import br.fenrivex.vcandroid.classplayer.util.BancoDadosAdapter;
import br.fenrivex.vcandroid.classplayer.util.BancoGeo;
import br.fenrivex.vcandroid.classplayer.util.ClassesTabelas;

import java.util.Vector;

public class BancoDadosLista extends Dialog {
	private ListView lvBanco;
	private EditText etPesquisa;
	/**
	 * Texts shown in the list; the adapter is built on this Vector and the search watcher scans
	 * it.
	 */
	private Vector<String> vetDados;
	/**
	 * Values sent back for each row, read at the same index as vetDados; ignored unless its size
	 * equals that of vetDados.
	 */
	private Vector<String> vetDadosEnviar;
	private Button btnCancelar;
	private BancoDadosAdapter adapter;
	private Context context;
	/**
	 * Passed back unchanged in every recebeBancoDados call, so the caller can tell which request
	 * the pick answers.
	 */
	private int ind;
	private String parametro;
	private ClassesTabelas bancoDados;
	private ClassesTabelas relacionamento;
	private ClassesTabelas validacao;
	private FrmCadFixo cadFixo;
	private FrmEnviaMapaParametros enviaMapaParametros;
	private FrmEnviaMapaParametrosLista enviaMapaParametrosLista;
	private FrmFiltroGeolocalizacao frmFiltroGeolocalizacao;
	/**
	 * Points to this dialog so the anonymous listeners can dismiss it.
	 */
	private Dialog dialog;
	
	public BancoDadosLista(Context context, int ind, ClassesTabelas bancoDados, ClassesTabelas relacionamento, ClassesTabelas validacao, String parametro, FrmCadFixo cadFixo) {
        super(context);
        // The layout must be set before instanciaObjs runs, because that method finds the list,
        // search box and button with findViewById.
        setContentView(R.layout.banco_dados_lista);  
        this.context = context;
        this.bancoDados = bancoDados;
        this.relacionamento = relacionamento;
        this.cadFixo = cadFixo;
        this.enviaMapaParametros = null;
        this.enviaMapaParametrosLista = null;
        this.frmFiltroGeolocalizacao = null;
        this.ind = ind;
        this.parametro = parametro;
        this.validacao = validacao;
        dialog = this;
        instanciaObjs();
	}
	
	public BancoDadosLista(Context context, int ind, ClassesTabelas bancoDados, ClassesTabelas relacionamento, ClassesTabelas validacao, String parametro, FrmEnviaMapaParametros enviaMapaParametros) {
        super(context);
        setContentView(R.layout.banco_dados_lista);  
        this.context = context;
        this.bancoDados = bancoDados;
        this.relacionamento = relacionamento;
        this.cadFixo = null;
        this.enviaMapaParametros = enviaMapaParametros;
        this.enviaMapaParametrosLista = null;
        this.frmFiltroGeolocalizacao = null;
        this.ind = ind;
        this.parametro = parametro;
        this.validacao = validacao;
        dialog = this;
        instanciaObjs();
	}
	
	public BancoDadosLista(Context context, int ind, ClassesTabelas bancoDados, ClassesTabelas relacionamento, ClassesTabelas validacao, String parametro, FrmEnviaMapaParametrosLista enviaMapaParametrosLista) {
        super(context);
        setContentView(R.layout.banco_dados_lista);  
        this.context = context;
        this.bancoDados = bancoDados;
        this.relacionamento = relacionamento;
        this.cadFixo = null;
        this.enviaMapaParametros = null;
        this.enviaMapaParametrosLista = enviaMapaParametrosLista;
        this.frmFiltroGeolocalizacao = null;
        this.ind = ind;
        this.parametro = parametro;
        this.validacao = validacao;
        dialog = this;
        instanciaObjs();
	}
	
	public BancoDadosLista(Context context, int ind, ClassesTabelas bancoDados, ClassesTabelas relacionamento, ClassesTabelas validacao, String parametro, FrmFiltroGeolocalizacao frmFiltroGeolocalizacao) {
        super(context);
        setContentView(R.layout.banco_dados_lista);  
        this.context = context;
        this.bancoDados = bancoDados;
        this.relacionamento = relacionamento;
        this.cadFixo = null;
        this.enviaMapaParametros = null;
        this.enviaMapaParametrosLista = null;
        this.frmFiltroGeolocalizacao = frmFiltroGeolocalizacao;
        this.ind = ind;
        this.parametro = parametro;
        this.validacao = validacao;
        dialog = this;
        instanciaObjs();
	}
	
	/**
	 * Wires the listeners, then loads both vectors, and attaches the adapter last, after vetDados
	 * is filled.
	 */
	private void instanciaObjs() {
		lvBanco = (ListView) findViewById(R.id.lvBanco);
		lvBanco.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int posicao,
					long arg3) {
				String valor;
				// Falls back to an empty send value when no send list was loaded, when its length
				// differs from the shown list, or when the entry at this position is null; e.g. 3
				// shown rows against 2 send values gives "" for every tap.
				if ((vetDadosEnviar != null) && (vetDadosEnviar.size() == vetDados.size()) && (vetDadosEnviar.elementAt(posicao) != null))
					valor = vetDadosEnviar.elementAt(posicao);
				else
					valor = "";
				// Callers are checked in the order geolocation filter, cadFixo,
				// enviaMapaParametros; when none of these is set the pick goes to
				// enviaMapaParametrosLista.
				if (frmFiltroGeolocalizacao != null)
					frmFiltroGeolocalizacao.recebeBancoDados(ind, vetDados.elementAt(posicao), valor);
				else {
					if (cadFixo != null)
						cadFixo.recebeBancoDados(ind, vetDados.elementAt(posicao), valor);
					else {
						if (enviaMapaParametros != null)
							enviaMapaParametros.recebeBancoDados(ind, vetDados.elementAt(posicao), valor);
						else
							enviaMapaParametrosLista.recebeBancoDados(ind, vetDados.elementAt(posicao), valor);
					}
				}
				// Closes the dialog right after the value has been delivered.
				dialog.dismiss();
			}
		});
		etPesquisa = (EditText) findViewById(R.id.etPesquisa);
		etPesquisa.addTextChangedListener(alteraEd);
		btnCancelar = (Button) findViewById(R.id.btnCancelar);
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		BancoGeo banco = new BancoGeo(context, bancoDados.bancoDadosBan_nome(), bancoDados.bancoDadosBan_caminho());
		// Without validacao, the relationship table is read in full: the typed column for display,
		// and the send column paired with it.
		if (validacao == null) {
			vetDados = banco.getDados(relacionamento.relacionamentoTab_nome(), relacionamento.relacionamentoCol_digitar());
			vetDadosEnviar = banco.getDados(relacionamento.relacionamentoTab_nome(), relacionamento.relacionamentoCol_enviar(), relacionamento.relacionamentoCol_digitar());
		} else {
			VClassDB vclassDb = new VClassDB(context);
			// With validacao, the relationship of the validating field is fetched from VClassDB,
			// which is closed as soon as that single lookup returns.
			ClassesTabelas relValida = vclassDb.getRelacionamentos(validacao.validacaoCodigo_aula(), validacao.validacaoIdentificador(), validacao.validacaoNome_validar());
			vclassDb.close();
			// When that relationship's send and typed columns differ, parametro is first passed
			// through getEnviar on its table and columns, and the result, wheBusca, becomes the
			// filter value for validacaoCol_validar. Otherwise parametro itself is the filter
			// value, and this is also the case when relValida is null.
			if ((relValida != null) && (!relValida.relacionamentoCol_enviar().equals(relValida.relacionamentoCol_digitar()))) {
				String wheBusca = banco.getEnviar(null, null, null, null, null, relValida.relacionamentoTab_nome(), relValida.relacionamentoCol_enviar(), relValida.relacionamentoCol_digitar(), parametro);
				vetDados = banco.getDados(relacionamento.relacionamentoCol_digitar(), relacionamento.relacionamentoTab_nome(), validacao.validacaoCol_validar(), wheBusca);
				vetDadosEnviar = banco.getDados(relacionamento.relacionamentoCol_enviar(), relacionamento.relacionamentoCol_digitar(), relacionamento.relacionamentoTab_nome(), validacao.validacaoCol_validar(), wheBusca);
			} else {
				vetDados = banco.getDados(relacionamento.relacionamentoCol_digitar(), relacionamento.relacionamentoTab_nome(), validacao.validacaoCol_validar(), parametro);
				vetDadosEnviar = banco.getDados(relacionamento.relacionamentoCol_enviar(), relacionamento.relacionamentoCol_digitar(), relacionamento.relacionamentoTab_nome(), validacao.validacaoCol_validar(), parametro);
			}
		}
		// Keeps the soft keyboard hidden when the dialog opens, even though the dialog holds a
		// search field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		DisplayMetrics metrics = new DisplayMetrics();
		if (frmFiltroGeolocalizacao != null)
			frmFiltroGeolocalizacao.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		else {
			if (cadFixo != null)
				cadFixo.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			else {
				if (enviaMapaParametros != null)
					enviaMapaParametros.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				else
					enviaMapaParametrosLista.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			}
		}
		// Makes the dialog fill the screen in both directions.
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		adapter = new BancoDadosAdapter(context, vetDados);
		lvBanco.setAdapter(adapter);
	}
	
	/**
	 * Scrolls the list so that row pos is selected; the search watcher calls this.
	 */
	void posicionaTela(int pos) {
		lvBanco.setSelection(pos);
	}
		
	TextWatcher alteraEd = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable arg0) {
			// Finds the first row whose text starts with the typed text, ignoring case, and
			// scrolls to it; e.g. rows ["Ana", "Bruno", "Bia"] with input "b" select row 1. Empty
			// input matches row 0, and when nothing matches the list stays where it is.
			int pos = -1;
			for (int i = 0; i < vetDados.size(); i++) {
				if (vetDados.elementAt(i).toLowerCase().startsWith(arg0.toString().toLowerCase())) {
					pos = i;
					break;
				}
			}
			if (pos > -1)
				posicionaTela(pos);
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
	};
}
