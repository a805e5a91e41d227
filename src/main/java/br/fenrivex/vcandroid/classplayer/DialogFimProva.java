/*
 * Shows the end-of-lesson summary and then stores or uploads the result. Creation fills the date,
 * start and end times, elapsed minutes, grade, a grade message and a table of right and wrong
 * answers, all taken from the shared Projeto application object. Closing goes through fim, which
 * either offers a pending save or deletion, or saves locally with status 1. Sending chains
 * asynchronous server calls: a credential dialog, an institution and project id lookup, a password
 * check, an id lookup for each locally stored student of the lesson, and then the batch upload in
 * EnviaNotaLoteTask. Failures land in comunicaErro, and finished paths reset the presentation
 * through Apresentacao and close the activity.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogFimProva extends Activity {

	private TextView txtUsuario, txtData, txtInicio, txtFim, txtTempo, txtNota, txtAcertou, txtMensagem;
	private Button btnFim, btnEnviaNota;
	/**
	 * Read from the intent extras; the value 1 hides the send button and makes clickEnvia do
	 * nothing.
	 */
	private int tipoFim;
	private Projeto projeto;
	/**
	 * codAluno and senAluno start from the intent extras and are overwritten by whatever is typed
	 * in the credential dialogs. alunosErrado is a newline-separated list of student codes whose
	 * result could not be sent.
	 */
	private String codAluno, senAluno, alunosErrado = "";
	/**
	 * Counts those failures. EnviaNotaTask resets both fields before building its commands, while
	 * EnviaNotaLoteTask only adds to them, so their values carry over from earlier calls within
	 * the same activity.
	 */
	private int totErrado = 0;
	private LinearLayout layAcertos, layErros;
	/**
	 * Themed context on which every dialog, toast and VClassDB in this class is built, instead of
	 * on the activity itself.
	 */
	private ContextThemeWrapper wrapper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.dialogfim3);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Reads the intent extras and looks up views from the layout, so it has to run after
		// setContentView.
		instanciaObjs();
	}

	private void instanciaObjs() {
		wrapper = new ContextThemeWrapper(this, android.R.style.Theme_Black);
		// The Application object is cast to Projeto. It carries the current lesson in projAtu, the
		// start time and the logged user, which the rest of the app shares.
		projeto = (Projeto)getApplication();
		Bundle b = getIntent().getExtras();
		codAluno = b.getString("usuario");
		senAluno = b.getString("senha");
		tipoFim = b.getInt("tipoFim");
		txtUsuario = (TextView)findViewById(R.id.txtUsuario);
		txtData = (TextView)findViewById(R.id.txtData);
		txtInicio = (TextView)findViewById(R.id.txtInicio);
		txtFim = (TextView)findViewById(R.id.txtFim);
		txtTempo = (TextView)findViewById(R.id.txtTempo);
		txtNota = (TextView)findViewById(R.id.txtNota);
		txtAcertou = (TextView)findViewById(R.id.txtAcertou);
		txtMensagem = (TextView)findViewById(R.id.txtMensagem);
		
		layAcertos = (LinearLayout)findViewById(R.id.layAcertos);
		layErros = (LinearLayout)findViewById(R.id.layErros);
		
		btnFim = (Button)findViewById(R.id.btnFim);
		// Closing from this button always passes "anonimo". That code is used only in fim's
		// local-save branch, where the note is stored under it.
		btnFim.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				fim("anonimo");
			}
		});

		btnEnviaNota = (Button)findViewById(R.id.btnEnviaNota);
		btnEnviaNota.setOnClickListener(clickEnvia);

		// The send button is hidden when the server URL, project code or institution code is
		// blank, or when tipoFim is 1. clickEnvia checks the URL and tipoFim again before acting.
		if (projeto.projAtu.projProp.url_vcnet.trim().equals("") || projeto.projAtu.projProp.projeto_codigo.trim().equals("") || projeto.projAtu.projProp.instituicao_codigo.trim().equals("") || tipoFim == 1) {
			btnEnviaNota.setVisibility(View.INVISIBLE);
		}

		txtUsuario.setText(codAluno);
		// The date is built by hand as dd/MM/yyyy with zero padding. Calendar.MONTH is zero-based,
		// so the test is against 9 and 1 is added; for example, MONTH 8 becomes "09".
		Calendar c = Calendar.getInstance();
		String d = "";
		if (c.get(Calendar.DAY_OF_MONTH) < 10) d = "0" + c.get(Calendar.DAY_OF_MONTH) + "/";
		else d = String.valueOf(c.get(Calendar.DAY_OF_MONTH)) + "/";
		if (c.get(Calendar.MONTH) < 9) d = d + "0" + (c.get(Calendar.MONTH) + 1) + "/";
		else d = d + String.valueOf(c.get(Calendar.MONTH) + 1) + "/";
		d = d + String.valueOf(c.get(Calendar.YEAR));
		txtData.setText(d);

		// The end time is the current time as HH:mm:ss, with each field zero-padded below 10.
		String f = "";
		if (c.get(Calendar.HOUR_OF_DAY) < 10) f = "0" + c.get(Calendar.HOUR_OF_DAY) + ":";
		else f = String.valueOf(c.get(Calendar.HOUR_OF_DAY)) + ":";
		if (c.get(Calendar.MINUTE) < 10) f = f + "0" + c.get(Calendar.MINUTE) + ":";
		else f = f + String.valueOf(c.get(Calendar.MINUTE)) + ":";
		if (c.get(Calendar.SECOND) < 10) f = f + "0" + c.get(Calendar.SECOND);
		else f = f + String.valueOf(c.get(Calendar.SECOND));
		txtFim.setText(f);

		// Elapsed minutes: 30 seconds are added before subtracting projeto.tempoInicial and
		// dividing by 60000, which rounds to the nearest minute instead of truncating. For
		// example, 89 s elapsed gives 119000/60000 = 1, and 90 s gives 120000/60000 = 2.
		c.add(Calendar.SECOND, 30);
		c.setTimeInMillis(c.getTimeInMillis() - projeto.tempoInicial);
		txtTempo.setText(String.valueOf(c.getTimeInMillis() / 60000));
		// The calendar is reset to tempoInicial so that the same HH:mm:ss formatting below yields
		// the start time.
		c.setTimeInMillis(projeto.tempoInicial);

		String g = "";
		if (c.get(Calendar.HOUR_OF_DAY) < 10) g = "0" + c.get(Calendar.HOUR_OF_DAY) + ":";
		else g = String.valueOf(c.get(Calendar.HOUR_OF_DAY)) + ":";
		if (c.get(Calendar.MINUTE) < 10) g = g + "0" + c.get(Calendar.MINUTE) + ":";
		else g = g + String.valueOf(c.get(Calendar.MINUTE)) + ":";
		if (c.get(Calendar.SECOND) < 10) g = g + "0" + c.get(Calendar.SECOND);
		else g = g + String.valueOf(c.get(Calendar.SECOND));
		txtInicio.setText(g);

		txtNota.setText(String.valueOf(projeto.projAtu.nota_final));
		// Shown as the acertou text, the number right, the de text and the total of hits plus
		// misses; for example, 7 right and 3 wrong read as 7 de 10.
		txtAcertou.setText(getResources().getString(R.string.acertou) + " " + projeto.projAtu.acertos_aula + " " + getResources().getString(R.string.de) + " " + (projeto.projAtu.acertos_aula + projeto.projAtu.erros_aula));

		// Grade messages are evaluated in the order of their sequencia field: 1, 2, 3 and so on.
		// Each pass scans the vector for the element carrying the wanted number, and the loop ends
		// on the first pass that finds none. When several ranges contain the grade, the last one
		// matched wins, because later matches overwrite the text and color. All bounds are
		// inclusive: "lt" tests <= valor1 and "gt" tests >= valor1.
		if (projeto.projAtu.projProp.vetMensagens != null && projeto.projAtu.projProp.vetMensagens.size() > 0) {
			MensagemPB msg;
			int ind = 1;
			for (int i = 0; i < projeto.projAtu.projProp.vetMensagens.size(); i++) {
				msg = projeto.projAtu.projProp.vetMensagens.elementAt(i);
				// Only the first element found with the wanted number is used. A gap in the
				// numbering, such as 1, 2, 4, ends the search before 4 is reached.
				if (msg.sequencia == ind) {
					if (msg.sinal.equals("lt")) {
						if (projeto.projAtu.nota_final <= msg.valor1) {
							txtMensagem.setVisibility(View.VISIBLE);
							// A color of 0 leaves the TextView's current color unchanged.
							if (msg.cor != 0) txtMensagem.setTextColor(msg.cor);
							txtMensagem.setText(msg.mensagem);
						}
					} else if (msg.sinal.equals("entre")) {
						if (projeto.projAtu.nota_final >= msg.valor1 && projeto.projAtu.nota_final <= msg.valor2) {
							txtMensagem.setVisibility(View.VISIBLE);
							if (msg.cor != 0) txtMensagem.setTextColor(msg.cor);
							txtMensagem.setText(msg.mensagem);
						}
					} else if (msg.sinal.equals("gt")) {
						if (projeto.projAtu.nota_final >= msg.valor1) {
							txtMensagem.setVisibility(View.VISIBLE);
							if (msg.cor != 0) txtMensagem.setTextColor(msg.cor);
							txtMensagem.setText(msg.mensagem);
						}
					}
					// restarts the search with the next sequence number
					ind++;
					i = -1;
				}
			}
		}
		// Adds one table row per executed object of each executed screen; a null colTelasExe adds
		// none. Any exception during the build is only logged and shown as a toast, and rows added
		// before it stay on screen.
		try {
			for (int i = 0; projeto.projAtu.colTelasExe != null && i < projeto.projAtu.colTelasExe.vTelas.size(); i++) {		
				for (int j = 0; j < projeto.projAtu.colTelasExe.vTelas.elementAt(i).ColExeObjetos.size(); j++) {
					montaTabela(projeto.projAtu.colTelasExe.vTelas.elementAt(i).ColExeObjetos.elementAt(j), projeto.projAtu.colTelasExe.vTelas.elementAt(i).codigo);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.erro_inesperado, Toast.LENGTH_LONG).show();
		}				
	}

	/**
	 * Finds the statements for one executed object. A vetEnunciados entry matches when its element
	 * 0 equals the screen code ignoring case and its element 3 equals the object's indice as text.
	 * Element 5 is the title and element 1 the prompt. Each matching entry adds its own row, so
	 * duplicate entries show the same answer twice.
	 */
	private void montaTabela(ExeObjeto objeto, String tela) {
		for (int i = 0; i < projeto.projAtu.vetEnunciados.size(); i++) {
			if (tela.toLowerCase().equals(projeto.projAtu.vetEnunciados.elementAt(i)[0].toLowerCase()) && String.valueOf(objeto.indice).equals(projeto.projAtu.vetEnunciados.elementAt(i)[3])) {
				String titulo = projeto.projAtu.vetEnunciados.elementAt(i)[5].trim();
				String resposta = "";
				// A blank title falls back to "Ex. " plus the tela_ string plus the screen code.
				// Otherwise the untrimmed original is kept.
				if (titulo.equals("")) titulo = "Ex. " + getResources().getString(R.string.tela_) + " " + tela;
				else titulo = projeto.projAtu.vetEnunciados.elementAt(i)[5];
				String prompt = projeto.projAtu.vetEnunciados.elementAt(i)[1];
				// Objects with tipoobj 4 show their typed text. The others show the chosen
				// alternative as a letter, and 0 (nothing selected) leaves the answer blank.
				if (objeto.tipoobj == 4) resposta = objeto.textopreenchido;
				else {
					if (objeto.alternativa_selecionada != 0) {
						// 48 + n + 16 equals 64 + n, so alternative 1 becomes 'A' (65) and 2
						// becomes 'B' (66).
						resposta = String.valueOf((char)(48 + objeto.alternativa_selecionada + 16));
					}
				}
				insereLinhaLayout(titulo, resposta, prompt, objeto.certoerrado);
			}
		}
	}

	/**
	 * Builds one horizontal row of three equally weighted cells (weight sum 3, weight 1 each)
	 * holding the title, the answer and the prompt.
	 */
	private void insereLinhaLayout(String titulo, String resposta, String prompt, double certoerrado) {
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		lay.setWeightSum(3);
		lay.setLayoutParams(layParams);
		
		// layParams1 and layParams2 hold the same values. The answer cell uses the first, while
		// the title and prompt cells share the second.
		LinearLayout.LayoutParams layParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layParams1.weight = 1;
		LinearLayout.LayoutParams layParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layParams2.weight = 1;
		
		TextView txt = new TextView(this);
		txt.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		txt.setText(titulo);
		LinearLayout lay1 = new LinearLayout(this);
		lay1.setLayoutParams(layParams2);
		lay1.addView(txt);
		lay.addView(lay1);
		
		txt = new TextView(this);
		txt.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		txt.setText(resposta);
		lay1 = new LinearLayout(this);
		lay1.setLayoutParams(layParams1);
		lay1.addView(txt);
		lay.addView(lay1);
		
		txt = new TextView(this);
		txt.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		txt.setText(prompt);
		lay1 = new LinearLayout(this);
		lay1.setLayoutParams(layParams2);
		lay1.addView(txt);
		lay.addView(lay1);
		
		// Only certoerrado exactly 1 counts as right. Every other value, including partial ones
		// such as 0.5, goes into the errors list.
		if (certoerrado == 1) layAcertos.addView(lay);
		else layErros.addView(lay);
	}

	/**
	 * Closes the summary. When a server URL is set and grava_teste_detalhe is 1, the user chooses
	 * between saving as pending and deleting. Otherwise the result may be saved locally with
	 * status 1, and the presentation is reset and closed at once. The parameter is used only in
	 * that second branch; the dialog handler works with projeto.getUsuario() through its own local
	 * variable of the same name.
	 */
	void fim(String usuAtual) {
		if (!projeto.projAtu.projProp.url_vcnet.trim().isEmpty() && projeto.projAtu.projProp.grava_teste_detalhe == 1) {
			final CharSequence[ ] opcoesRG = {wrapper.getString(R.string.salvar_pendente), wrapper.getString(R.string.apaga)};
			AlertDialog.Builder ad = new AlertDialog.Builder(wrapper);
			ad.setTitle(R.string.selecione_fazer_nota);
			ad.setItems(opcoesRG, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int opcao) {
					String usuAtual = "";
					String senAtual = "";
					
					if (projeto.getUsuario() != null) {
						usuAtual = projeto.getUsuario().trim();						
					}
					
					// Saving as pending first fetches the stored password of the logged user, if
					// there is one. salvarPendente then requires the typed password to match it.
					if (opcao == 0) {						
						if(!usuAtual.isEmpty()) {	
							VClassDB db = new VClassDB(wrapper);
							senAtual = db.getSenha(usuAtual);
							db.close();
						}
						salvarPendente(usuAtual, senAtual);
					}
					else {
						// Deleting removes the stored note under the logged user, or under
						// "anonimo" when nobody is logged. It then resets the executed screens and
						// ends the presentation.
						VClassDB db = new VClassDB(wrapper);
						if (usuAtual.isEmpty()) {
							db.apagaNota("anonimo", projeto.projAtu.projProp.codigo);
						} else {
							db.apagaNota(usuAtual, projeto.projAtu.projProp.codigo);
						}
						db.close();
						((Apresentacao)projeto.getApp()).zeraExeTelas();
						((Apresentacao)projeto.getApp()).fim();
						finish();
					}
				}
			});
			ad.create().show();
		}
		else {
			// When solicitaident is not 1, both clauses hold and the note is saved. When
			// solicitaident is 1, it is saved only if the URL is blank and either grava_saida is
			// not 1 or ident_usu is false.
			if ((projeto.projAtu.projProp.solicitaident != 1 || projeto.projAtu.projProp.grava_saida != 1 || !projeto.ident_usu) && (projeto.projAtu.projProp.solicitaident != 1 || projeto.projAtu.projProp.url_vcnet.trim().equals(""))) {
				gravaNota(1, usuAtual, "");
			}
			((Apresentacao)projeto.getApp()).zeraExeTelas();
			((Apresentacao)projeto.getApp()).fim();
			finish();
		}
	}
	
	/**
	 * Writes the result locally through VClassDB. It stores the note row (last screen name, hits,
	 * misses, rounded minutes, grade and the given status), the per-object detail only when
	 * executed screens exist, the current position, and the user's password when senAtual is not
	 * empty. fim passes status 1, while salvarPendente and VerificaUsuarioSenhaTask pass 2.
	 */
	void gravaNota(int status, String usuAtual, String senAtual) {
		VClassDB db;
		String nomTela = "";
		// With linked screens, the screen name comes from the sequence at posiTela - 1, so
		// posiTela is treated as 1-based. Otherwise it is the current screen's code.
		if (projeto.getLinkTelas().size() > 0) {
			nomTela = projeto.getSequenciaTelas().elementAt(projeto.projAtu.getPosiTela() - 1);
		} else nomTela = projeto.projAtu.tela.codigo;
		if (projeto.projAtu.colTelasExe != null) {
			db = new VClassDB(projeto.getApp(), projeto);
			// nTempo is rounded to whole minutes; for example, 12.5 becomes 13.
			db.gravaNota(projeto.projAtu.projProp.codigo, usuAtual, nomTela, projeto.projAtu.acertos_aula, projeto.projAtu.erros_aula, (int)Math.round(projeto.projAtu.nTempo), projeto.projAtu.nota_final, status);
			db.gravaTesteDetalhe(projeto.projAtu.projProp.codigo, usuAtual);
		} else {
			db = new VClassDB(projeto.getApp(), projeto);
			db.gravaNota(projeto.projAtu.projProp.codigo, usuAtual, nomTela, projeto.projAtu.acertos_aula, projeto.projAtu.erros_aula, (int)Math.round(projeto.projAtu.nTempo), projeto.projAtu.nota_final, status);
		}		
		db.gravaPosicao(projeto.projAtu.projProp.codigo, usuAtual);
		// An empty password leaves the stored one unchanged.
		if (!senAtual.isEmpty()) {
			db.alterarSenha(usuAtual, senAtual);
		}
		db.close();
	}

	/**
	 * Entry point of the online send. It acts only when a URL exists and tipoFim is not 1, and it
	 * opens the credential dialog with empty fields.
	 */
	OnClickListener clickEnvia = new OnClickListener() {
		public void onClick(View v) {
			if (!projeto.projAtu.projProp.url_vcnet.trim().equals("") && tipoFim != 1) {
				perguntaUsuarioSenha("", "");
			}
		}
	};

	/**
	 * Credential dialog, prefilled with usu and pwd so that a retry from comunicaErro keeps what
	 * was typed. When a user is logged in, the code field shows that user and is locked. The
	 * button labeled OK is the negative button and starts the id lookup at attempt 1. The button
	 * labeled cancel keeps the typed values and goes to comunicaErro with the cancel message.
	 */
	private void perguntaUsuarioSenha(String usu, String pwd) {
		AlertDialog.Builder dial = new AlertDialog.Builder(wrapper);
		dial.setTitle(wrapper.getString(R.string.digite_usuario_senha));
		LinearLayout layDial = new LinearLayout(wrapper);
		layDial.setOrientation(LinearLayout.VERTICAL);
		final EditText txtCodigo = new EditText(wrapper);
		txtCodigo.setText(usu);
		if (projeto.getUsuario() != null && !projeto.getUsuario().isEmpty()) {
			txtCodigo.setText(projeto.getUsuario());
			txtCodigo.setEnabled(false);
		}
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		txtCodigo.setLayoutParams(layParams);
		final EditText txtSenha = new EditText(wrapper);
		txtSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		txtSenha.setLayoutParams(layParams);
		txtSenha.setText(pwd);
		txtSenha.requestFocus();
		layDial.addView(txtCodigo);
		layDial.addView(txtSenha);
		dial.setView(layDial);
		dial.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				codAluno = txtCodigo.getText().toString();
				senAluno = txtSenha.getText().toString();				
				RetornaIdInstituicaoProjetoTask(projeto.projAtu.projProp.instituicao_codigo, projeto.projAtu.projProp.projeto_codigo, codAluno, senAluno, 1);
			}
		});
		dial.setPositiveButton(R.string.cancela, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				codAluno = txtCodigo.getText().toString();
				senAluno = txtSenha.getText().toString();
				comunicaErro(wrapper.getString(R.string.cancelar_envio_nota), codAluno, senAluno);
			}
		});
		dial.create().show();
	}
	
	/**
	 * Returns true when any executed object has tipoobj 20. The break leaves only the inner loop,
	 * but the result cannot turn back to false. CarregaIdsAlunosTask stores it as 1 or 0.
	 */
	private boolean verificaDissertativa() {		
		boolean resp = false;
		for (int i = 0; projeto.projAtu.colTelasExe != null && i < projeto.projAtu.colTelasExe.vTelas.size(); i++) {
			for (int j = 0; j < projeto.projAtu.colTelasExe.vTelas.elementAt(i).ColExeObjetos.size(); j++) {
				if (projeto.projAtu.colTelasExe.vTelas.elementAt(i).ColExeObjetos.elementAt(j).tipoobj == 20) {
					resp = true;
					break;
				}
			}
		}
		return resp;
	}
	
	/**
	 * Common landing point for errors and for cancel. Option 0 reopens the credential dialog with
	 * the same values, and option 1 goes to salvarPendente. Any other option deletes the local
	 * note stored under usu for this lesson and ends the presentation.
	 */
	private void comunicaErro(String msg, final String usu, final String pwd) {
		AlertDialog.Builder ad = new AlertDialog.Builder(wrapper);
		ad.setTitle(msg);
		final CharSequence[] opcoesRG = { wrapper.getString(R.string.tenta_novamente), wrapper.getString(R.string.salvar_pendente), wrapper.getString(R.string.cancelar_apagar_nota) };
		ad.setItems(opcoesRG, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int opcao) {
				if (opcao == 0) {
					perguntaUsuarioSenha(usu, pwd);
				} else if (opcao == 1) {					
					salvarPendente(usu, pwd);
					
				} else {
					VClassDB db = new VClassDB(wrapper);
					db.apagaNota(usu, projeto.projAtu.projProp.codigo);
					db.close();
					((Apresentacao)projeto.getApp()).zeraExeTelas();
					((Apresentacao)projeto.getApp()).fim();
					finish();
				}
			}
		});
		ad.create().show();
	}
	
	/**
	 * Asks again for code and password before saving with status 2. The dialog reopens itself with
	 * a toast while either field is blank, or while senAtual is not empty and differs from the
	 * typed password. The password field always starts empty here. Cancel asks for confirmation
	 * that the current grade will be lost: yes ends without saving, and no reopens this dialog.
	 */
	private void salvarPendente(final String usuAtual, final String senAtual){
		AlertDialog.Builder dial = new AlertDialog.Builder(wrapper);
		dial.setTitle(wrapper.getString(R.string.digite_usuario_senha));
		LinearLayout layDial = new LinearLayout(wrapper);
		layDial.setOrientation(LinearLayout.VERTICAL);
		final EditText txtCodigo = new EditText(wrapper);
		txtCodigo.setText(usuAtual);
		if (projeto.getUsuario() != null && !projeto.getUsuario().isEmpty()) {
			txtCodigo.setText(projeto.getUsuario());
			txtCodigo.setEnabled(false);
		}
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		txtCodigo.setLayoutParams(layParams);
		final EditText txtSenha = new EditText(wrapper);
		txtSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		txtSenha.setLayoutParams(layParams);		
		txtSenha.requestFocus();
		layDial.addView(txtCodigo);
		layDial.addView(txtSenha);
		dial.setView(layDial);
		dial.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {				
				codAluno = txtCodigo.getText().toString();
				senAluno = txtSenha.getText().toString();
				if(codAluno.trim().isEmpty() || senAluno.trim().isEmpty()){
					Toast.makeText(wrapper, R.string.digite_usuario_senha, Toast.LENGTH_LONG).show();
					salvarPendente(usuAtual, senAtual);
				} else if (!senAtual.isEmpty() && !senAtual.equals(senAluno)) {
					Toast.makeText(wrapper, R.string.senha_invalida, Toast.LENGTH_LONG).show();
					salvarPendente(usuAtual, senAtual);
				} else {
					// gravaNota also stores the typed password locally, so the next pending save
					// for this user is checked against it.
					gravaNota(2, codAluno, senAluno);
					((Apresentacao)projeto.getApp()).zeraExeTelas();
					((Apresentacao)projeto.getApp()).fim();
					finish();
				}
			}
		});
		dial.setPositiveButton(R.string.cancela, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AlertDialog.Builder dial2 = new AlertDialog.Builder(wrapper);
				dial2.setTitle(R.string.aviso);
				dial2.setMessage(R.string.nota_atual_sera_perdida);
				dial2.setNegativeButton(R.string.sim, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((Apresentacao)projeto.getApp()).zeraExeTelas();
						((Apresentacao)projeto.getApp()).fim();
						finish();
					}
				});
				dial2.setPositiveButton(R.string.nao, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						salvarPendente(usuAtual, senAtual);
					}
				});
				dial2.create().show();
			}
		});
		dial.create().show();
	}
	
	// retona identificador da instituição e do projeto
	private void RetornaIdInstituicaoProjetoTask(final String instituicao_codigo, final String projeto_codigo, final String usu, final String pwd, final int tentativa) {		
		// Resolves the server ids of the institution and the project from their codes, sending
		// both queries in one SqlConsultaMultipla request as visitante with an empty password and
		// tipousu 1. Single quotes in the codes are doubled. Attempts count from 1, and any
		// failure retries while tentativa is below 3, so there are at most three requests before
		// comunicaErro shows servidor_inacessivel.
		final ProgressDialog dialog = new ProgressDialog(wrapper);		
		dialog.setMessage(wrapper.getString(R.string.verificando_dados_instituicao_projeto));		
		dialog.show();
		try {
			final JSONArray vetCmds = new JSONArray();			
			vetCmds.put("select id_instituicao from instituicao where codigo = '"+ instituicao_codigo.replace("'", "''") + "'");
		    vetCmds.put("select id_projeto from descricao where codigo = '"+ projeto_codigo.replace("'", "''") +"' and id_instituicao in (select id_instituicao from instituicao where codigo = '"+ instituicao_codigo.replace("'", "''") + "')");
			final JSONObject objConsulta = new JSONObject();
			objConsulta.put("usu", "visitante");			
			objConsulta.put("pwd", "");
			objConsulta.put("tipousu", 1);
			objConsulta.put("pesquisa", vetCmds);
			// The servlet path is appended with or without a leading slash, depending on whether
			// the base URL already ends in one, so exactly one slash separates them.
			String url = (projeto.projAtu.projProp.url_vcnet.endsWith("/")) ? projeto.projAtu.projProp.url_vcnet+"servlet/SqlConsultaMultipla" : projeto.projAtu.projProp.url_vcnet+"/servlet/SqlConsultaMultipla";
			UtilClass.conectaHttp(url, objConsulta, null, projeto.getApp(), new JSONObjectRequestListener() {
				public void onResponse(JSONObject jsonObject) {
					dialog.dismiss();
					if (jsonObject != null) {
						try {
							// In the response, status.codigo "ok" means success, and consultas
							// holds one result per command in send order, each with a linhas array
							// of rows.
							if (jsonObject.getJSONObject("status").getString("codigo").equals("ok")) {
								JSONArray consultas = jsonObject.getJSONArray("consultas");
								String strret = "";
								if (consultas.getJSONObject(0).getJSONArray("linhas").length() == 0) { strret = wrapper.getString(R.string.sem_instituicao_vcnet) + " " + instituicao_codigo + "\n"; }
								if (consultas.getJSONObject(1).getJSONArray("linhas").length() == 0) { strret += wrapper.getString(R.string.sem_projeto_vcnet) + " " + projeto_codigo + "\n"; }
									
								// A missing institution or project is not retried. Both messages
								// accumulate in strret, each on its own line, so both are listed
								// when both are missing.
								if (strret.isEmpty()) {
									// The first column of the first row of each result is taken as
									// the id; extra rows are ignored.
									int id_instituicao = consultas.getJSONObject(0).getJSONArray("linhas").getJSONArray(0).getInt(0);
									int id_projeto = consultas.getJSONObject(1).getJSONArray("linhas").getJSONArray(0).getInt(0);									
									VerificaUsuarioSenhaTask(id_instituicao, id_projeto, usu, pwd, 1);
								}
								else comunicaErro(strret, usu, pwd);
							}
							else {
								// A non-ok status is logged and retried in the same way as a
								// transport failure.
								Log.i("COMUNICACAO", jsonObject.getJSONObject("status").getString("mensagem"));
								
								if (tentativa < 3) {
									RetornaIdInstituicaoProjetoTask(instituicao_codigo, projeto_codigo, usu, pwd, tentativa + 1);
								} else {
									comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
								}
							}							
						} catch (Exception e) {
							e.printStackTrace();
							
							if (tentativa < 3) {
								RetornaIdInstituicaoProjetoTask(instituicao_codigo, projeto_codigo, usu, pwd, tentativa + 1);
							} else {
								comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
							}
						}
					}
					else {
						if (tentativa < 3) {
							RetornaIdInstituicaoProjetoTask(instituicao_codigo, projeto_codigo, usu, pwd, tentativa + 1);
						} else {
							comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
						}
					}
				}
				@Override
				public void onError(ANError anError) {
					dialog.dismiss();
					anError.printStackTrace();
					if (tentativa < 3) {
						RetornaIdInstituicaoProjetoTask(instituicao_codigo, projeto_codigo, usu, pwd, tentativa + 1);
					} else {
						comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
					}								
				}
			});
		} catch (Exception e) { 
			dialog.dismiss();
			e.printStackTrace();

			if (tentativa < 3) {
				RetornaIdInstituicaoProjetoTask(instituicao_codigo, projeto_codigo, usu, pwd, tentativa + 1);
			} else {
				comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
			}
		}
		
	}
	// fim retorna identificador da instituição e do projeto

	// aqui vai verificar se o usuário e senha informados conferem
	private void VerificaUsuarioSenhaTask(final int id_instituicao, final int id_projeto, final String usu, final String pwd, final int tentativa) {
		// Checks the typed password against the server. It fetches id_aluno and the stored hash
		// for the code within the institution, then compares that hash with UtilClass.toSHA1 of
		// the typed password. Only transport errors and exceptions while building the request are
		// retried, up to three attempts. An unknown student, a wrong password, a non-ok status or
		// an unreadable reply go straight to comunicaErro.
		final ProgressDialog dialog = new ProgressDialog(wrapper);		
		dialog.setMessage(wrapper.getString(R.string.verificando_usuario_senha));		
		dialog.show();
		try {
			JSONObject objConsulta = new JSONObject();
			objConsulta.put("usu", "visitante");			
			objConsulta.put("pwd", "");
			objConsulta.put("pesquisa", "select id_aluno, senha from aluno where codigo = '" + usu.replace("'", "''") + "' and id_instituicao = " + id_instituicao);
			String url = (projeto.projAtu.projProp.url_vcnet.endsWith("/")) ? projeto.projAtu.projProp.url_vcnet+"servlet/SqlConsulta" : projeto.projAtu.projProp.url_vcnet+"/servlet/SqlConsulta";
			UtilClass.conectaHttp(url, objConsulta, null, projeto.getApp(), new JSONObjectRequestListener() {
				public void onResponse(JSONObject jsonObject) {
					dialog.dismiss();
					if (jsonObject != null) {
						try {
							if (jsonObject.getJSONObject("status").getString("codigo").equals("ok")) {
								if (jsonObject.getJSONArray("linhas").length() > 0) {
									if (UtilClass.toSHA1(pwd).equals(jsonObject.getJSONArray("linhas").getJSONArray(0).getString(1))) {
										int id_aluno = jsonObject.getJSONArray("linhas").getJSONArray(0).getInt(0);									
										// When solicitaident is 0, the note is also stored locally
										// with status 2, under the verified code and password,
										// before the upload starts.
										if (projeto.projAtu.projProp.solicitaident == 0) gravaNota(2, usu, pwd);
										CarregaIdsAlunosTask(id_instituicao, id_projeto, id_aluno, usu, pwd, 1);
									}
									else comunicaErro(wrapper.getString(R.string.senha_invalida), usu, pwd);
								}
								else comunicaErro(wrapper.getString(R.string.sem_aluno_vcnet) + " " + usu, usu, pwd);
							}
							else {
								Log.i("COMUNICACAO", jsonObject.getJSONObject("status").getString("mensagem"));
								comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
							}							
						} catch (Exception e) {
							e.printStackTrace();
							comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
						}
					}
					else {
						comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
					}
				}
				@Override
				public void onError(ANError anError) {
					anError.printStackTrace();
					dialog.dismiss();
					if (tentativa < 3) {
						VerificaUsuarioSenhaTask(id_instituicao, id_projeto, usu, pwd, tentativa + 1);
					} else {
						comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
					}								
				}
			});
		} catch (Exception e) { 
			e.printStackTrace();
			dialog.dismiss();
			if (tentativa < 3) {
				VerificaUsuarioSenhaTask(id_instituicao, id_projeto, usu, pwd, tentativa + 1);
			} else {
				comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
			}
		}
	}
	// fim da verificação de usuário e senha

	// carrega todos aluno_id dos alunos pendentes
	private void CarregaIdsAlunosTask(final int id_instituicao, final int id_projeto, final int id_aluno, final String usu, final String pwd, final int vTentativa) {
		// Gathers each locally stored result of this lesson for the user into todas_aula_feita. In
		// one multi-query request it asks the server for the id and password hash of each row's
		// student, then appends those two values to the matching row before the batch upload.
		// Retries follow the same three-attempt rule as the lookups above.
		final ProgressDialog progressDialog = new ProgressDialog(wrapper);		
		progressDialog.setMessage(wrapper.getString(R.string.carregando_codigos_alunos));		
		progressDialog.show();		
		try {
			// envio centralizado
			VClassDB db = new VClassDB(wrapper);
			final Vector<Vector<Object>> todas_aula_feita = db.getTodasAulaFeita(projeto.projAtu.projProp.codigo, usu);
			// The attempt number is the stored count plus one; for example, 2 earlier attempts
			// give 3.
			int proximaTentativa = db.getTentativas(projeto.projAtu.projProp.codigo, usu) + 1;
			db.close();
			// Both the date and the start date fields use today's date in yyyy-MM-dd.
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");			
			// aulaFeita receives 19 values by position. EnviaNotaTask reads them back by the same
			// indexes (14 as the pendente column, 15 as status, 16 as start date, 17 as id_aluno),
			// so the order of the adds below cannot change without changing that reader.
			Vector<Object> aulaFeita = new Vector<Object>();
			String tela = "";
			if (projeto.getLinkTelas().size() > 0) {
		    	tela = projeto.getSequenciaTelas().elementAt(projeto.projAtu.getPosiTela() - 1);
		    } else tela = projeto.projAtu.tela.codigo;
			int possuiDissertativa = (verificaDissertativa() ? 1 : 0);
			
			Date dataFim = new Date();
			aulaFeita.add(projeto.projAtu.projProp.codigo); // 0 codigo da aula
			aulaFeita.add(usu); // 1 aluno
			aulaFeita.add(f.format(dataFim)); // 2 data
			aulaFeita.add(projeto.projAtu.nota_final); // 3 nota
			aulaFeita.add(proximaTentativa); // 4 tentativas
			aulaFeita.add(projeto.projAtu.erros_aula); // 5 erros anterior
			aulaFeita.add(projeto.projAtu.acertos_aula); // 6 acertos anterior
			aulaFeita.add((int)Math.round(projeto.projAtu.nTempo)); // 7 total minutos
			aulaFeita.add(tela); // 8 ultima tela feita (nome) na pila de tentativas(objetos que o aluno
									// passou)
			aulaFeita.add(projeto.projAtu.projProp.nome); // 9 nome
			aulaFeita.add(projeto.projAtu.projProp.autor); // 10 autor
			aulaFeita.add(projeto.projAtu.projProp.assunto); // 11 assunto
			aulaFeita.add(projeto.projAtu.projProp.materia); // 12 materia
			aulaFeita.add(projeto.projAtu.projProp.alvo); // 13 alvo
			aulaFeita.add(possuiDissertativa);
			aulaFeita.add(2); // status = termino online
			aulaFeita.add(f.format(dataFim)); // data início=data fim
			aulaFeita.add(id_aluno); // id_aluno
			aulaFeita.add(pwd); // senha do usuario
			// fim envio centralizado
			JSONObject objConsulta = new JSONObject();
			objConsulta.put("usu", "visitante");			
			objConsulta.put("pwd", "");
			JSONArray vet_cmds = new JSONArray();
			// Builds one lookup per local row from the row's element 1, the student code. The
			// server answers in the same order, which lets result a be attached to row a.
			for (int i = 0; i < todas_aula_feita.size(); i++) {
				String cmd = "select id_aluno, senha from aluno where codigo = '" + String.valueOf(todas_aula_feita.elementAt(i).elementAt(1)).replace("'", "''") + "' and id_instituicao = " + id_instituicao;
				vet_cmds.put(cmd);
			}
			objConsulta.put("pesquisa", vet_cmds);				
			String url = (projeto.projAtu.projProp.url_vcnet.endsWith("/")) ? projeto.projAtu.projProp.url_vcnet+"servlet/SqlConsultaMultipla" : projeto.projAtu.projProp.url_vcnet+"/servlet/SqlConsultaMultipla";
			UtilClass.conectaHttp(url, objConsulta, null, projeto.getApp(), new JSONObjectRequestListener() {
				public void onResponse(JSONObject jsonObject) {
					progressDialog.dismiss();
					if (jsonObject != null) {
						try {
							if (jsonObject.getJSONObject("status").getString("codigo").equals("ok")) {
								JSONArray consultas = jsonObject.getJSONArray("consultas");
								for (int a = 0; a < consultas.length(); a++) {
									// Rows whose student is unknown on the server get nothing
									// appended. EnviaNotaLoteTask later counts them as failures,
									// since it accepts only rows of 19 elements with element 18 as
									// the hash.
									if (consultas.getJSONObject(a).getJSONArray("linhas").length() > 0) {
										todas_aula_feita.elementAt(a).add(consultas.getJSONObject(a).getJSONArray("linhas").getJSONArray(0).getInt(0));
										todas_aula_feita.elementAt(a).add(consultas.getJSONObject(a).getJSONArray("linhas").getJSONArray(0).getString(1));
									}
								}
								// envio em lote
								EnviaNotaLoteTask taskLote = new EnviaNotaLoteTask(id_instituicao, id_projeto, usu, pwd, todas_aula_feita, 1);
								// A new task object is created for each run, because an AsyncTask
								// can be executed only once.
								taskLote.execute();
							}
							else {
								if (vTentativa < 3) {
									CarregaIdsAlunosTask(id_instituicao, id_projeto, id_aluno, usu, pwd, vTentativa + 1);
								} else {
									comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
								}
							}							
						} catch (Exception e) {
							e.printStackTrace();
							if (vTentativa < 3) {
								CarregaIdsAlunosTask(id_instituicao, id_projeto, id_aluno, usu, pwd, vTentativa + 1);
							} else {
								comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
							}
						}
					}
					else {
						if (vTentativa < 3) {
							CarregaIdsAlunosTask(id_instituicao, id_projeto, id_aluno, usu, pwd, vTentativa + 1);
						} else {
							comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
						}
					}
				}
				@Override
				public void onError(ANError anError) {
					anError.printStackTrace();
					progressDialog.dismiss();					
					if (vTentativa < 3) {
						CarregaIdsAlunosTask(id_instituicao, id_projeto, id_aluno, usu, pwd, vTentativa + 1);
					} else {
						comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
					}								
				}
			});
		} catch (Exception e) { 
			e.printStackTrace();
			progressDialog.dismiss();			
			if (vTentativa < 3) {
				CarregaIdsAlunosTask(id_instituicao, id_projeto, id_aluno, usu, pwd, vTentativa + 1);
			} else {
				comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
			}
		}
	}

	/**
	 * Alternative upload that sends plain SQL commands, each hex-encoded by UtilClass.toHex, to
	 * SqlExecuta as the verified student (tipousu 2, password sent as SHA-1). For each other local
	 * row whose appended server hash equals the hash of that student's locally stored password, it
	 * replaces the server rows: delete, reset the aula_atribuida status, then insert details and
	 * aula_feita. It then does the same for the current student, using aulaFeita and the in-memory
	 * executed objects.
	 */
	private void EnviaNotaTask(final int id_instituicao, final int id_projeto, final int id_aluno, final String usu, final String pwd, final Vector<Vector<Object>> todas_aula_feita, final Vector<Object> aulaFeita, final int tentativa) {
		// indicesComandos holds the position of each aula_feita insert in comandos, and
		// usuariosComandos the student it belongs to. The reply's cmdret[0] is indexed by those
		// positions to decide per student whether the send worked. For example, with one other
		// student and no detail rows at all, the inserts sit at indexes 4 and 9.
		final Vector<Integer> indicesComandos = new Vector<Integer>();
		final Vector<String> usuariosComandos = new Vector<String>();		
		// Resetting here makes each call, retries included, start counting failures from zero.
		alunosErrado = ""; 
		totErrado = 0;
		final ProgressDialog dialog = new ProgressDialog(wrapper);
		dialog.setMessage(wrapper.getString(R.string.salvando_notas));
		dialog.show();
		try {
			JSONObject objExecuta = new JSONObject();
			objExecuta.put("id_instituicao", id_instituicao);
			objExecuta.put("usu", usu);
			objExecuta.put("pwd", UtilClass.toSHA1(pwd));
			objExecuta.put("tipousu", 2);
			objExecuta.put("formato", 1);
			JSONArray comandos = new JSONArray();
			VClassDB db = new VClassDB(wrapper);
			String cmd = "";
			for (int i = 0; i < todas_aula_feita.size(); i++) {
				String usuv = (String)todas_aula_feita.elementAt(i).elementAt(1);
				// A row qualifies only with 19 elements (server id at 17 and hash at 18) and a
				// hash equal to the SHA-1 of the password stored locally for its student. The
				// current user's own row is skipped here, because it is sent from aulaFeita below.
				if(todas_aula_feita.elementAt(i).size() == 19){
					String pwdAluno = (String) todas_aula_feita.elementAt(i).elementAt(18);						
					if(!usuv.equals(usu) && pwdAluno.equals(UtilClass.toSHA1(db.getSenha(usuv)))){
						cmd = "delete from aula_feita where id_projeto = " + id_projeto + " and id_aluno = " + todas_aula_feita.elementAt(i).elementAt(17);
						comandos.put(UtilClass.toHex(cmd));
						cmd = "delete from aula_testefeito where id_projeto = " + id_projeto + " and id_aluno = " + todas_aula_feita.elementAt(i).elementAt(17);
						comandos.put(UtilClass.toHex(cmd));
						cmd = "delete from aula_incompleta where id_projeto = " + id_projeto + " and id_aluno = " + todas_aula_feita.elementAt(i).elementAt(17);
						comandos.put(UtilClass.toHex(cmd));
						cmd = "update aula_atribuida set status = 2 where id_projeto = " + id_projeto + " and id_aluno = " + todas_aula_feita.elementAt(i).elementAt(17);
						comandos.put(UtilClass.toHex(cmd));

						Vector<Vector<Object>> aulaTesteFeito = db.getAulaTesteFeitoVCNet(projeto.projAtu.projProp.codigo, (String) todas_aula_feita.elementAt(i).elementAt(1), id_projeto);
						for (int j = 0; j < aulaTesteFeito.size(); j++) {
							Vector<Object> item = aulaTesteFeito.elementAt(j);
							// Line breaks in the typed text are converted to CRLF before being
							// placed in the insert.
							cmd = "insert into aula_testefeito (id_projeto,id_aluno,codigo_aluno,codigo_aula,tela,tipoobj,indice,indice_par,indice_obj,peso,certoerrado,indice_soltar,pendente,resposta,textopreenchido,alternativa_selecionada,preenchimento) values ("
							+ (Integer) item.elementAt(0) + "," + (Integer) todas_aula_feita.elementAt(i).elementAt(17) + ",'" + (String) item.elementAt(2) + "','" + projeto.projAtu.projProp.projeto_codigo + "','"
							+ (String) item.elementAt(3) + "'," + (Integer) item.elementAt(4) + "," + (Integer) item.elementAt(5) + "," + (Integer) item.elementAt(6) + ","
							+ (Integer) item.elementAt(7) + "," + (Double) item.elementAt(8) + "," + (Double) item.elementAt(9) + ","
							+ (Integer) item.elementAt(10) + "," + (Integer) item.elementAt(11) + ",'" + (String) item.elementAt(12) + "','"
							+ ((String) item.elementAt(13)).replace("\n", "\r\n") + "'," + (Integer) item.elementAt(14) + ",'" + (String) item.elementAt(15) + "')";
							comandos.put(UtilClass.toHex(cmd));
						}

						// Row values are read with the same indexes as aulaFeita. Element 7
						// (minutes) is cast to Double and truncated by intValue, whereas
						// aulaFeita's element 7 is an Integer.
						cmd = "insert into aula_feita (id_projeto,id_aluno,codigo_aluno,codigo_aula,data,nota,tentativas,erros_anterior,acertos_anterior,total_minutos,ultima_tela_feita,nome,autor,assunto,materia,alvo,pendente,status,data_inicio,origem) values ("
						+ id_projeto + "," + (Integer) todas_aula_feita.elementAt(i).elementAt(17) + ",'" + (String) todas_aula_feita.elementAt(i).elementAt(1) + "','" + projeto.projAtu.projProp.projeto_codigo + "','"
						+ (String) todas_aula_feita.elementAt(i).elementAt(2) + "'," + (Double) todas_aula_feita.elementAt(i).elementAt(3) + ","
						+ (Integer) todas_aula_feita.elementAt(i).elementAt(4) + "," + (Integer) todas_aula_feita.elementAt(i).elementAt(5) + ","
						+ (Integer) todas_aula_feita.elementAt(i).elementAt(6) + "," + ((Double) todas_aula_feita.elementAt(i).elementAt(7)).intValue() + ",'"
						+ (String) todas_aula_feita.elementAt(i).elementAt(8) + "','" + (String) todas_aula_feita.elementAt(i).elementAt(9) + "','"
						+ (String) todas_aula_feita.elementAt(i).elementAt(10) + "','" + (String) todas_aula_feita.elementAt(i).elementAt(11) + "','"
						+ (String) todas_aula_feita.elementAt(i).elementAt(12) + "','" + (String) todas_aula_feita.elementAt(i).elementAt(13) + "',"
						+ (Integer) todas_aula_feita.elementAt(i).elementAt(14) + "," + (Integer) todas_aula_feita.elementAt(i).elementAt(15) + ",'"
						+ (String) todas_aula_feita.elementAt(i).elementAt(16) + "','Class Player')";
						indicesComandos.add(comandos.length());
						usuariosComandos.add((String) todas_aula_feita.elementAt(i).elementAt(1));
						comandos.put(UtilClass.toHex(cmd));
					} else if(!usuv.equals(usu)){
						totErrado++;
						if(alunosErrado.isEmpty()) alunosErrado = usuv;
						else alunosErrado += "\n" + usuv; 
					}
				} else {
					totErrado++;
					if(alunosErrado.isEmpty()) alunosErrado = usuv;
					else alunosErrado += "\n" + usuv;
				}
			}
			db.close();
			// The current student's server rows are cleared and the aula_atribuida status is set
			// to 2 before the new rows are inserted, so sending again replaces the earlier rows.
			cmd = "delete from aula_feita where id_projeto = " + id_projeto + " and id_aluno = " + id_aluno;
			comandos.put(UtilClass.toHex(cmd));
			cmd = "delete from aula_testefeito where id_projeto = " + id_projeto + " and id_aluno = " + id_aluno;
			comandos.put(UtilClass.toHex(cmd));
			cmd = "delete from aula_incompleta where id_projeto = " + id_projeto + " and id_aluno = " + id_aluno;
			comandos.put(UtilClass.toHex(cmd));
			cmd = "update aula_atribuida set status = 2 where id_projeto = " + id_projeto + " and id_aluno = " + id_aluno;
			comandos.put(UtilClass.toHex(cmd));

			// Detail rows for the current student come from the in-memory executed objects, not
			// from the local database. All of them use aulaFeita element 14, the essay flag, as
			// the pendente value.
			if (projeto.projAtu.projProp.grava_teste_detalhe == 1) {
				for (int k = 0; k < projeto.projAtu.colTelasExe.vTelas.size(); k++) {
					for (int j = 0; j < projeto.projAtu.colTelasExe.vTelas.elementAt(k).ColExeObjetos.size(); j++) {
						ExeObjeto item = projeto.projAtu.colTelasExe.vTelas.elementAt(k).ColExeObjetos.elementAt(j);
						cmd = "insert into aula_testefeito (id_projeto,id_aluno,codigo_aluno,codigo_aula,tela,tipoobj,indice,indice_par,indice_obj,peso,certoerrado,indice_soltar,pendente,resposta,textopreenchido,alternativa_selecionada,preenchimento) values ("
						+ id_projeto + "," + id_aluno + ",'" + usu + "','"+ projeto.projAtu.projProp.projeto_codigo + "','"	+ projeto.projAtu.colTelasExe.vTelas.elementAt(k).codigo + "',"
						+ item.tipoobj + "," + item.indice + "," + item.indice_par + "," + item.indice_obj + "," + item.peso + ","
						+ item.certoerrado	+ "," + item.indice_soltar + "," + (Integer) aulaFeita.elementAt(14) + ",'"
						+ item.resposta + "','" + item.textopreenchido.replace("\n", "\r\n") + "',"	+ item.alternativa_selecionada + ",'" + item.preenchimento + "')";
						comandos.put(UtilClass.toHex(cmd));
					}
				}
			}
			cmd = "insert into aula_feita (id_projeto,id_aluno,codigo_aluno,codigo_aula,data,nota,tentativas,erros_anterior,acertos_anterior,total_minutos,ultima_tela_feita,nome,autor,assunto,materia,alvo,pendente,status,data_inicio,origem) values ("
			+ id_projeto + "," + (Integer) aulaFeita.elementAt(17) + ",'" + (String) aulaFeita.elementAt(1) + "','" + projeto.projAtu.projProp.projeto_codigo + "','"
			+ (String) aulaFeita.elementAt(2) + "'," + (Double) aulaFeita.elementAt(3) + ","
			+ (Integer) aulaFeita.elementAt(4) + "," + (Integer) aulaFeita.elementAt(5) + "," + (Integer) aulaFeita.elementAt(6) + ","
			+ (Integer) aulaFeita.elementAt(7) + ",'" + (String) aulaFeita.elementAt(8) + "','" + (String) aulaFeita.elementAt(9) + "','"
			+ (String) aulaFeita.elementAt(10) + "','" + (String) aulaFeita.elementAt(11) + "','" + (String) aulaFeita.elementAt(12) + "','"
			+ (String) aulaFeita.elementAt(13) + "'," + (Integer) aulaFeita.elementAt(14) + "," + (Integer) aulaFeita.elementAt(15) + ",'"
			+ (String) aulaFeita.elementAt(16) + "','Class Player')";
			indicesComandos.add(comandos.length());
			usuariosComandos.add((String) aulaFeita.elementAt(1));
			comandos.put(UtilClass.toHex(cmd));
			if (comandos.length() > 0) {
			    objExecuta.put("comandos", comandos);
			    String url = (projeto.projAtu.projProp.url_vcnet.endsWith("/")) ? projeto.projAtu.projProp.url_vcnet+"servlet/SqlExecuta" : projeto.projAtu.projProp.url_vcnet+"/servlet/SqlExecuta";
			    UtilClass.conectaHttp(url, objExecuta, null, projeto.getApp(), new JSONObjectRequestListener() {
					public void onResponse(JSONObject jsonObject) {
						dialog.dismiss();
						if (jsonObject != null) {
							try {
								// Only the first element of cmdret is read. An exception here,
								// such as a missing key or a short array, retries the whole send.
								JSONArray cmdret = jsonObject.getJSONArray("cmdret").getJSONArray(0);
								Vector<String> alunosCerto = new Vector<String>();
								int totCerto = 0;
								for(int j = 0; j < indicesComandos.size(); j++) {
									if(cmdret.getString(indicesComandos.elementAt(j)).equals("ok")) {
										alunosCerto.add(usuariosComandos.elementAt(j));
										totCerto++;
									} else {
										if (alunosErrado.isEmpty()) alunosErrado = usuariosComandos.elementAt(j);
										else alunosErrado += "\n" + usuariosComandos.elementAt(j);
										totErrado++;
									}
								}
								String msg = "";
								// With no failures, the summary shows the count sent. Otherwise it
								// shows the failing codes, the count sent and the count not sent.
								if(totErrado == 0) msg = wrapper.getString(R.string.envio_sem_falha) + "\n" + wrapper.getString(R.string.total_enviado) + " " + totCerto;
								else msg = wrapper.getString(R.string.envio_com_falha) + "\n\n" + wrapper.getString(R.string.lista_falha) + "\n" + alunosErrado + "\n\n" + wrapper.getString(R.string.total_enviado) + " " + totCerto + "\n" + wrapper.getString(R.string.total_nao_enviado) + " " + totErrado;
								AlertDialog.Builder dial = new AlertDialog.Builder(wrapper);
								dial.setTitle(R.string.resumo_enivio);
								dial.setMessage(msg);
								dial.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// On confirmation, the verified password is stored locally
										// and the local notes of each student sent successfully
										// are deleted before the presentation ends.
										VClassDB db = new VClassDB(wrapper);
										db.alterarSenha(usu, pwd);
										
										for(int k = 0; k < alunosCerto.size(); k++){											
											db.apagaNota(alunosCerto.elementAt(k), projeto.projAtu.projProp.codigo);												
										}
										db.close();
										((Apresentacao)projeto.getApp()).zeraExeTelas();
										((Apresentacao)projeto.getApp()).fim();
										finish();											
									}
								});								
								dial.create().show();
							}
							catch (Exception e) {
								e.printStackTrace();
								dialog.dismiss();
								if (tentativa < 3) {
									EnviaNotaTask(id_instituicao, id_projeto, id_aluno, usu, pwd, todas_aula_feita, aulaFeita, tentativa + 1);
								} else {
									comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
								}
							}
						}
						else {
							// A null reply is retried only when nothing had failed locally. When
							// some rows were already rejected, it shows the failure summary and
							// ends without retrying or deleting anything.
							if(totErrado == 0)  {
								dialog.dismiss();
								if (tentativa < 3) {
									EnviaNotaTask(id_instituicao, id_projeto, id_aluno, usu, pwd, todas_aula_feita, aulaFeita, tentativa + 1);
								} else {
									comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
								}
							} else {
								String msg = wrapper.getString(R.string.envio_com_falha) + "\n\n" + wrapper.getString(R.string.lista_falha) + "\n" + alunosErrado + "\n\n" + wrapper.getString(R.string.total_nao_enviado) + " " + totErrado;
								AlertDialog.Builder dial = new AlertDialog.Builder(wrapper);
								dial.setTitle(R.string.resumo_enivio);
								dial.setMessage(msg);
								dial.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {				
										((Apresentacao)projeto.getApp()).zeraExeTelas();
										((Apresentacao)projeto.getApp()).fim();
										finish();											
									}
								});								
								dial.create().show();
							}
						}						
					}
					@Override
					public void onError(ANError anError) {
						anError.printStackTrace();
						dialog.dismiss();
						if (tentativa < 3) {
							EnviaNotaTask(id_instituicao, id_projeto, id_aluno, usu, pwd, todas_aula_feita, aulaFeita, tentativa + 1);
						} else {
							comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
						}								
					}
				});
		    }
			else {
				dialog.dismiss();
				
				if (tentativa < 3) {
					EnviaNotaTask(id_instituicao, id_projeto, id_aluno, usu, pwd, todas_aula_feita, aulaFeita, tentativa + 1);
				} else {
					comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
				}
			}
		} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();
				if (tentativa < 3) {
					EnviaNotaTask(id_instituicao, id_projeto, id_aluno, usu, pwd, todas_aula_feita, aulaFeita, tentativa + 1);
				} else {
					comunicaErro(wrapper.getString(R.string.servidor_inacessivel), usu, pwd);
				}
		}
		
	}

	/**
	 * Batch upload run off the UI thread. doInBackground keeps the rows whose appended hash equals
	 * the SHA-1 of the sender's typed password and packs each one with its test details. It then
	 * writes the whole list as one Java-serialized object to GravaNotaVCA, and the reply is an
	 * ArrayList of status strings matched to the sent entries by position. onPostExecute maps them
	 * back to student codes, reports the outcome, and on confirmation deletes the local notes that
	 * were accepted.
	 */
	private class EnviaNotaLoteTask  extends AsyncTask<Void, Integer, Void> {
		private ProgressDialog dialog;
		private int id_instituicao = 0, id_projeto = 0, tentativas;
		private String usu = "", pwd = "";
		private Vector<Vector<Object>> todas_aula_feita = new Vector<Vector<Object>>();
		ArrayList<String> dadosResLote = new ArrayList<String>();
		Vector<Vector<Vector<Object>>> detLote = new Vector<Vector<Vector<Object>>>();
		Vector<Vector<Object>> dadosLote = new Vector<Vector<Object>>();
		/**
		 * strRet stays empty on success. A non-empty value marks a failed batch and makes
		 * onPostExecute show nota_nao_salva.
		 */
		String usuVet, senhaVet, strRet = "";
		/**
		 * Opened when the task object is created on the UI thread, and closed in the finally block
		 * of the send attempts.
		 */
		VClassDB meudb = new VClassDB(wrapper);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The progress dialog is created in onPreExecute, which runs on the UI thread before
			// doInBackground.
			dialog = new ProgressDialog(wrapper);
			dialog.setMessage(wrapper.getResources().getString(R.string.aguarde));
			dialog.show();
		}
		public EnviaNotaLoteTask(int id_instituicao, int id_projeto, String usu, String pwd, Vector<Vector<Object>> todas_aula_feita, int tentativas) {
			this.id_instituicao = id_instituicao;
			this.id_projeto = id_projeto;
			this.usu = usu;
			this.pwd = pwd;
			this.todas_aula_feita = todas_aula_feita;
			this.tentativas = tentativas;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				for(int i = 0; i < todas_aula_feita.size(); i++) {
					usuVet = (String)this.todas_aula_feita.elementAt(i).elementAt(1);	
					// Rows with a matching hash feed dadosLote and detLote together. A mismatching
					// row of another student, or any row without the two appended values, is added
					// to alunosErrado and totErrado, while a mismatching row of the sender is
					// dropped without being counted.
					if (this.todas_aula_feita.elementAt(i).size() == 19) {
						senhaVet = (String) this.todas_aula_feita.elementAt(i).elementAt(18);
						if (senhaVet.equals(UtilClass.toSHA1(this.pwd))) {
							Vector<Vector<Object>> aulaTesteFeito = meudb.getAulaTesteFeitoVCNetVCA(projeto.projAtu.projProp.codigo, this.id_projeto, (String)this.todas_aula_feita.elementAt(i).elementAt(1));
							detLote.add(aulaTesteFeito);
							Vector<Object> vetUsuSenha = new Vector<Object> ();
							// Entry layout by position: 0 institution id, 1 project id, 2 lesson
							// code, 3 student code, 4 hits, 5 misses, 6 grade, 7 details, 8 essay
							// flag, 9 hash, 10 last screen. onPostExecute takes element 3 as the
							// student code.
							vetUsuSenha.add(this.id_instituicao);
							vetUsuSenha.add(this.id_projeto);
							vetUsuSenha.add(this.todas_aula_feita.elementAt(i).elementAt(0));
							vetUsuSenha.add(this.todas_aula_feita.elementAt(i).elementAt(1));
							vetUsuSenha.add(this.todas_aula_feita.elementAt(i).elementAt(6));
							vetUsuSenha.add(this.todas_aula_feita.elementAt(i).elementAt(5));
							vetUsuSenha.add(this.todas_aula_feita.elementAt(i).elementAt(3));
							vetUsuSenha.add(aulaTesteFeito);
							vetUsuSenha.add(this.todas_aula_feita.elementAt(i).elementAt(14));
							vetUsuSenha.add(senhaVet);
							vetUsuSenha.add(this.todas_aula_feita.elementAt(i).elementAt(8));
							dadosLote.add(vetUsuSenha);
						} else {
							if(!usuVet.equals(this.usu)){
								totErrado++;
								if(alunosErrado.isEmpty()) alunosErrado = usuVet;
								else alunosErrado += "\n" + usuVet;
							}
						}
					} else {
						totErrado++;
						if(alunosErrado.isEmpty()) alunosErrado = usuVet;
						else alunosErrado += "\n" + usuVet;
					}
				}
				// Makes up to three connection attempts. tentNovamente becomes true only when an
				// exception is thrown, so an empty reply or a size mismatch ends the loop after
				// one attempt with strRet set.
				boolean tentNovamente = true;
				HttpURLConnection urlc = null;
				ObjectOutputStream spout;
				ObjectInputStream spin = null;
				for (int i = 0; i < 3; i++) {
					if (!tentNovamente) {
						break;
					}
					tentNovamente = false;
					try {						
						if (dadosLote.size() == detLote.size()) {							
							// The cache parameter carries the current time in milliseconds, which
							// makes each request URL distinct; origem=cp is sent as given.
							if (projeto.projAtu.projProp.url_vcnet.endsWith("/"))
								urlc = (HttpURLConnection) new URL(projeto.projAtu.projProp.url_vcnet+"servlet/GravaNotaVCA?origem=cp&cache="+String.valueOf(System.currentTimeMillis())).openConnection();
							else urlc = (HttpURLConnection) new URL(projeto.projAtu.projProp.url_vcnet+"/servlet/GravaNotaVCA?origem=cp&cache="+String.valueOf(System.currentTimeMillis())).openConnection();
							// Only the connect timeout is set here, to 3 seconds.
							urlc.setConnectTimeout(3000);
							urlc.setDoOutput(true);
							urlc.setDoInput(true);
							urlc.setUseCaches(false);						
							urlc.setRequestProperty("Content-Type", "application/octet-stream");
							// The request body is the Java serialization of dadosLote, sent as
							// application/octet-stream. The stream is flushed and closed before
							// the response is read.
							spout = new ObjectOutputStream(new BufferedOutputStream(urlc.getOutputStream()));
							spout.writeObject(dadosLote);
							spout.flush();
							spout.close();
							
							// Deserializing the reply resolves only the ArrayList and String
							// classes. Any other class in the stream throws InvalidClassException,
							// which counts as a failed attempt and triggers another try.
							spin = new ObjectInputStream(new BufferedInputStream(urlc.getInputStream())) {
								@Override
								protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
									String name = desc.getName();
									if (!name.equals(ArrayList.class.getName()) && !name.equals(String.class.getName())) {
										throw new InvalidClassException(name, "unexpected class in response");
									}
									return super.resolveClass(desc);
								}
							};
							dadosResLote = (ArrayList<String>) spin.readObject();

							// A null or empty list is treated as an unknown error, without
							// retrying.
							if (dadosResLote != null && !dadosResLote.isEmpty()) {
								spin.close();
							} else {
								strRet = "erro_desconhecido";
							}
						} else {
							strRet = "erro_nota_detalhe";
						}
					} catch (Exception e) {
						e.printStackTrace();
						tentNovamente = true;
					} finally {
						if (meudb != null) {
							meudb.close();
						}
						if (spin != null) {
							try {
								spin.close();
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}
						if (urlc != null) {
							urlc.disconnect();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.dismiss();
			try {
				final ArrayList<String> alunoscorretos = new ArrayList<String>();
				int totNotasErradas = 0;
				// Result j belongs to dadosLote entry j. "ok" marks a stored note, and any other
				// code is appended to alunosErrado as the student code, a dash and the translated
				// message from getMsgErroVCA.
				if (strRet != null && strRet.equals("") && dadosResLote != null && !dadosResLote.isEmpty()) {
					for(int j = 0; j < dadosResLote.size(); j++) {
						if(dadosResLote.get(j).equals("ok")) {
							alunoscorretos.add((String)dadosLote.get(j).get(3));
						} else {
							if (alunosErrado.isEmpty()) {
								alunosErrado += (String)dadosLote.get(j).get(3) + " - " + getMsgErroVCA(dadosResLote.get(j));
							} else {
								alunosErrado += "\n" + (String)dadosLote.get(j).get(3) + " - " + getMsgErroVCA(dadosResLote.get(j));
							}
							totNotasErradas++;
						}
					}
				}  else {
					// Without a usable reply, the note is reported as not saved. OK then returns
					// to fim with the sender's code, which either offers saving or deleting again
					// or saves locally.
					AlertDialog.Builder dial = new AlertDialog.Builder(wrapper);
					dial.setTitle(R.string.resumo_enivio);
					dial.setMessage(R.string.nota_nao_salva);
					dial.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							fim(usu);
						}
					});
					dial.create().show();
					return;
				}	
				String msg = "";
				// Success is reported when the server rejected no entries, even if rows were
				// skipped before sending. Skipped names appear only through alunosErrado in the
				// failure message.
				if (totNotasErradas == 0) {
					msg = wrapper.getResources().getString(R.string.nota_salva) + " " + wrapper.getResources().getString(R.string.url) + ": " + projeto.projAtu.projProp.url_vcnet;
				}
				else {
					msg = wrapper.getString(R.string.nao_possivel_enviar_nota) + "\n\n" + wrapper.getString(R.string.motivo) + "\n" + alunosErrado + "\n\n"; 
				}
				AlertDialog.Builder dial = new AlertDialog.Builder(wrapper);
				dial.setTitle(R.string.resumo_enivio);
				dial.setMessage(msg);
				dial.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirmation stores the sender's password locally. With at least one
						// accepted student, it deletes their local notes and ends the
						// presentation; with none, it returns to fim.
						VClassDB db = new VClassDB(wrapper);
						db.alterarSenha(usu, pwd);
						
						// dados enviados com sucesso
						if(alunoscorretos != null && !alunoscorretos.isEmpty()){							
							for (int k = 0; k < alunoscorretos.size(); k++) {
								db.apagaNota(alunoscorretos.get(k), projeto.projAtu.projProp.codigo);
							}
							((Apresentacao)projeto.getApp()).zeraExeTelas();
							((Apresentacao)projeto.getApp()).fim();
							finish();
							db.close();							
						} else {
							db.close();
							fim(usu);
						}
					}
				});
				dial.create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Translates a server error code into a localized message. Null, empty or unrecognized
		 * codes give erro_inesperado.
		 */
		public String getMsgErroVCA(String codErro) {
			if(codErro != null && !codErro.equals("")){
				if(codErro.equals("erro_tentativas")) return wrapper.getString(R.string.erro_tentativas);
				else if(codErro.equals("erro_usuario")) return wrapper.getString(R.string.erro_usuario);
				else if(codErro.equals("erro_senha")) return wrapper.getString(R.string.erro_senha);
				else if(codErro.equals("erro_instituicao")) return wrapper.getString(R.string.erro_instituicao);
				else if(codErro.equals("erro_projeto")) return wrapper.getString(R.string.erro_projeto);					
				else if(codErro.equals("erro_grava_nota")) return wrapper.getString(R.string.erro_grava_nota_simp);
				else if(codErro.equals("erro_sem_nota")) return wrapper.getString(R.string.erro_sem_nota_simp);
				else if(codErro.equals("erro_projeto_diferente")) return wrapper.getString(R.string.erro_projeto_diferente_simp);	
				else if(codErro.equals("erro_nao_atribuido")) return wrapper.getString(R.string.erro_nao_atribuido_simp);
				else return wrapper.getString(R.string.erro_inesperado);
			} else {
				return wrapper.getString(R.string.erro_inesperado);
			}	
		}
	}
}
