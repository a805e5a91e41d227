/*
 * Shows the end-of-lesson summary and then settles what happens to the result: it is stored in the
 * local VClassDB database, kept as pending, deleted, or sent to the remote server. Sending is a
 * chain of asynchronous steps. A credential prompt leads to RetornaIdInstituicaoProjetoTask, which
 * resolves the institution and project ids. VerificaUsuarioSenhaTask then checks the password
 * hash, CarregaIdsAlunosTask looks up each locally stored student, and EnviaNotaLoteTask posts one
 * serialized batch and reports per-student results. Each network step counts its attempts and
 * falls back to comunicaErro, which offers retry, saving as pending, or deleting. The steps share
 * codAluno, senAluno, etAluno, alunosErrado and totErrado, and the paths that close the flow call
 * Apresentacao's zeraExeTelas and fim.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.Log;
import android.view.View;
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
import java.io.InputStream;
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

/**
 * Modal summary built from projeto.projAtu. tipoFim 1 shows grade against target and never offers
 * sending; any other value shows hits, errors, grade and minutes, and can start the upload chain.
 */
public class DialogFim extends Dialog {
	/**
	 * Layout selector: 1 picks dialogfim1 and keeps the send button hidden, any other value picks
	 * dialogfim2.
	 */
	int tipoFim;
	Projeto projeto;
	EditText etAluno;
	/**
	 * Code and password last read from a credential prompt; perguntaUsuarioSenha and
	 * salvarPendente overwrite them whenever one of their buttons is pressed.
	 */
	String codAluno,senAluno;
	/**
	 * Listener for btnEnviaNota, created before the layout is inflated so it can be attached once
	 * the button is found.
	 */
	View.OnClickListener clickEnvia;
	/**
	 * Newline-separated student codes (in the batch step followed by " - " and an error text) that
	 * could not be sent, shown in the summary. Only EnviaNotaTask resets it, so EnviaNotaLoteTask
	 * appends to whatever it already holds.
	 */
	private String alunosErrado = "";
	/**
	 * Count of students that could not be sent; it pairs with alunosErrado and follows the same
	 * reset rule.
	 */
	private int totErrado = 0;
	Context context;
	/**
	 * This dialog itself, kept so the anonymous listeners and callbacks below can dismiss it.
	 */
	Dialog d;

	/**
	 * Every label read here is trimmed, so projeto.projAtu.projProp must hold non-null label
	 * strings, and layout ids must exist in the inflated layout or findViewById returns null.
	 */
	public DialogFim(Context contexto, int tipoFim, Projeto projeto) {
		super(contexto);
		this.projeto = projeto;
		this.tipoFim = tipoFim;
		this.context = contexto;
		d = this;
		clickEnvia = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Does nothing when no server address is set or for layout 1, even if the button
				// were reached. Otherwise the summary closes first, so the credential prompt and
				// all later dialogs stand on their own.
				if (!projeto.projAtu.projProp.url_vcnet.trim().equals("") && (tipoFim != 1)) {
					d.dismiss();
					perguntaUsuarioSenha("","");
				}
			}
		};
		// Layout 1 path: a label keeps its layout text unless the project supplies a non-blank
		// replacement, and the grade and target percentage come straight from projAtu.
		if (tipoFim == 1) {
			setContentView(R.layout.dialogfim1);
			TextView lbEnunc = (TextView) this.findViewById(R.id.lbEnunc);
			if (projeto.projAtu.projProp.lbFimProjeto.trim().compareTo("") != 0) {
				lbEnunc.setText(projeto.projAtu.projProp.lbFimProjeto.trim());
			}
			TextView lbNaoCumpriu = (TextView) this.findViewById(R.id.lbNaoCumpriu);
			if (projeto.projAtu.projProp.lbNaoCumpriu.trim().compareTo("") != 0) {
				lbNaoCumpriu.setText(projeto.projAtu.projProp.lbNaoCumpriu.trim());
			}
			TextView lbNotaFinal = (TextView) findViewById(R.id.lbNotaFinal);
			if (projeto.projAtu.projProp.lbNotaFinal.trim().compareTo("") != 0) {
				lbNotaFinal.setText(projeto.projAtu.projProp.lbNotaFinal.trim());
			}
			TextView lbMeta = (TextView) this.findViewById(R.id.lbMeta);
			if (projeto.projAtu.projProp.lbMeta.trim().compareTo("") != 0) {
				lbMeta.setText(projeto.projAtu.projProp.lbMeta.trim());
			}
			TextView txNota = (TextView) findViewById(R.id.txNota);
			txNota.setText(String.valueOf(projeto.projAtu.nota_final));
			TextView txMeta = (TextView) findViewById(R.id.txMeta);
			txMeta.setText(String.valueOf(projeto.projAtu.projProp.porcentagem_acertos));
		} else {
			// Layout 2 path: same label override rule, plus hit and error counts, grade and
			// elapsed minutes.
			setContentView(R.layout.dialogfim2);
			TextView lbEnunc = (TextView) this.findViewById(R.id.lbEnunc);
			if (projeto.projAtu.projProp.lbFimProjeto.trim().compareTo("") != 0) {
				lbEnunc.setText(projeto.projAtu.projProp.lbFimProjeto.trim());
			}
			TextView lbAcertos = (TextView) this.findViewById(R.id.lbAcertos);
			if (projeto.projAtu.projProp.lbAcertos.trim().compareTo("") != 0) {
				lbAcertos.setText(projeto.projAtu.projProp.lbAcertos.trim());
			}
			TextView lbErros = (TextView) findViewById(R.id.lbErros);
			if (projeto.projAtu.projProp.lbErros.trim().compareTo("") != 0) {
				lbErros.setText(projeto.projAtu.projProp.lbErros.trim());
			}
			TextView lbNotaFinal = (TextView) findViewById(R.id.lbNotaFinal);
			if (projeto.projAtu.projProp.lbNotaFinal.trim().compareTo("") != 0) {
				lbNotaFinal.setText(projeto.projAtu.projProp.lbNotaFinal.trim());
			}
			TextView txAcertos = (TextView) findViewById(R.id.txAcertos);
			txAcertos.setText(String.valueOf(projeto.projAtu.acertos_aula));
			TextView txErros = (TextView) findViewById(R.id.txErros);
			txErros.setText(String.valueOf(projeto.projAtu.erros_aula));
			TextView txNota = (TextView) findViewById(R.id.txNota);
			txNota.setText(String.valueOf(projeto.projAtu.nota_final));
			TextView txTempo = (TextView) findViewById(R.id.txTempo);
			Calendar tt = Calendar.getInstance();
			// Milliseconds since projeto.tempoInicial. With integer division, 89,999 ms gives
			// (89,999 + 30,000) / 60,000 = 1 minute and 90,000 ms gives 2.
			long decorrido = tt.getTimeInMillis() - projeto.tempoInicial;
			// rounds the elapsed time to the nearest minute
			txTempo.setText(String.valueOf((decorrido + 30000) / 60000));
		}

		// The window's title view gets zero height and a width of 400 × xdpi, so the dialog shows
		// no title strip.
		Window dialog_window = getWindow();
		View layout = dialog_window.findViewById(android.R.id.title);
		layout.setLayoutParams(new LinearLayout.LayoutParams(Math.round(400*projeto.xdpi),0));

		// Closing and the back key both route through fim with the user code "anonimo", which
		// gravaNota stores the grade under.
		Button btnfim = (Button) this.findViewById(R.id.btnFim);
		btnfim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fim("anonimo");
			}
		});

		Button btnEnviaNota = (Button) this.findViewById(R.id.btnEnviaNota);
		btnEnviaNota.setOnClickListener(clickEnvia);
		// The send button is hidden unless a server address, a project code and an institution
		// code are all non-blank and the layout is not 1.
		if(projeto.projAtu.projProp.url_vcnet.trim().equals("") || projeto.projAtu.projProp.projeto_codigo.trim().equals("") || projeto.projAtu.projProp.instituicao_codigo.trim().equals("") || tipoFim == 1){
		    btnEnviaNota.setVisibility(View.INVISIBLE);
        }

		// Fixes the dialog width at 350 × xdpi pixels and lets height follow the content.
		dialog_window = this.getWindow();
		WindowManager.LayoutParams lp = dialog_window.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = Math.round(350 * projeto.xdpi);
		dialog_window.setAttributes(lp);
	}
	
	/**
	 * Writes the current result locally. First comes the grade row with grava_saida as given (1
	 * from fim, 2 from salvarPendente and VerificaUsuarioSenhaTask), keyed by the user code in
	 * caminhovcnet. Then test details when screens were executed, then the resume position, then
	 * the password if one was given. The database handle is closed at the end.
	 */
	void gravaNota(int grava_saida,String caminhovcnet,String senha){
		String telaAtual;
		// With linked screens posiTela is a 1-based position in the sequence (posiTela 3 reads
		// element 2); without links the current screen's own code is stored.
		if (projeto.getLinkTelas().size()>0){
			telaAtual = projeto.getSequenciaTelas().elementAt(projeto.projAtu.getPosiTela() - 1);
		}else{
			telaAtual = projeto.projAtu.tela.codigo;
		}
		VClassDB db = new VClassDB(projeto.getApp(), projeto);
		db.gravaNota(projeto.projAtu.projProp.codigo, caminhovcnet,telaAtual, projeto.projAtu.acertos_aula,  projeto.projAtu.erros_aula, (int)Math.round(projeto.projAtu.nTempo), projeto.projAtu.nota_final, grava_saida);
		if (projeto.projAtu.colTelasExe!=null){
			db.gravaTesteDetalhe(projeto.projAtu.projProp.codigo, caminhovcnet);
		}
		db.gravaPosicao(projeto.projAtu.projProp.codigo, caminhovcnet);
		// fim passes an empty password, which leaves any stored password untouched.
		if(!senha.isEmpty()){
			db.alterarSenha(caminhovcnet, senha);
		}
		db.close();
	}
	
	/**
	 * Ends the lesson. When a server address is set and detailed results are recorded, the student
	 * must choose between keeping the grade as pending and deleting it. Otherwise the grade may be
	 * saved locally and the presentation ends at once.
	 */
	void fim(String caminhoVCNet) {
		if(!projeto.projAtu.projProp.url_vcnet.trim().isEmpty() && (projeto.projAtu.projProp.grava_teste_detalhe == 1)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.selecione_fazer_nota);
			String[] items = new String[] {
					context.getString(R.string.salvar_pendente),
					context.getString(R.string.apaga)
			};
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String strAux = "";
					String codAluno = "";
					if (projeto.getUsuario() != null) {
						codAluno = projeto.getUsuario().trim();
					}
					// Option 0 keeps the grade as pending. A known user's stored password is
					// loaded so salvarPendente can require the same one; with no known user the
					// password stays empty and any non-blank password is accepted.
					if(which == 0){
						if(!codAluno.isEmpty()){
							VClassDB db = new VClassDB(context);
							strAux = db.getSenha(codAluno);
							db.close();
						}
						salvarPendente(codAluno,strAux);
					}else{
						// Option 1 deletes the stored grade for this project under the known user
						// code, or under "anonimo" when none is set, then ends the presentation.
						VClassDB db = new VClassDB(context);
						if(codAluno.isEmpty()){
							db.apagaNota("anonimo", projeto.projAtu.projProp.codigo);
						}else{
							db.apagaNota(codAluno, projeto.projAtu.projProp.codigo);
						}
						db.close();
						((Apresentacao) projeto.getApp()).zeraExeTelas();
						((Apresentacao) projeto.getApp()).fim();
						d.dismiss();
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}else {
			// Local save is skipped when identification is requested together with grava_saida 1
			// and an identified user, or when identification is requested and a server address
			// exists. For example, solicitaident 0 always saves. solicitaident 1 with a blank
			// address and grava_saida 0 saves. solicitaident 1 with any address does not.
			if (!((projeto.projAtu.projProp.solicitaident == 1) && (projeto.projAtu.projProp.grava_saida == 1) && projeto.ident_usu) &&
					!((projeto.projAtu.projProp.solicitaident == 1) && !projeto.projAtu.projProp.url_vcnet.trim().equals(""))){
				gravaNota(1, caminhoVCNet, "");
			}
			((Apresentacao) projeto.getApp()).zeraExeTelas();
			((Apresentacao) projeto.getApp()).fim();
			d.dismiss();
		}
	}
	/**
	 * Back behaves exactly like btnFim, so the dialog can only be left through fim.
	 */
	@Override
	public void onBackPressed(){
		fim("anonimo");
	}

	/**
	 * Wraps the server reply stream so that deserialization resolves only ArrayList and String.
	 * Any other class in the stream raises InvalidClassException before it is loaded, and that
	 * surfaces as a failed attempt in EnviaNotaLoteTask.
	 */
	private ObjectInputStream abreRetornoLote(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String nome = desc.getName();
				if (!nome.equals(ArrayList.class.getName()) && !nome.equals(String.class.getName())) {
					throw new InvalidClassException(nome, "classe nao esperada no retorno");
				}
				return super.resolveClass(desc);
			}
		};
	}


	/**
	 * Credential prompt for sending. Fields are prefilled from usOld and senOld so a retry from
	 * comunicaErro keeps what was typed. When the project already knows the user, the user field
	 * is fixed to that code and disabled and only the password is asked. Both buttons save the
	 * typed values into codAluno and senAluno before continuing.
	 */
	private void perguntaUsuarioSenha(String usOld, String senOld) {
		AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);
		dialog_builder.setTitle(context.getResources().getString(R.string.digite_usuario_senha));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		etAluno = new EditText(context);
		etAluno.setText(usOld);
		// Focus goes to the user field only when no user is known; otherwise it goes to the
		// password field below.
		if(projeto.getUsuario() == null || projeto.getUsuario().isEmpty()) {
			etAluno.requestFocus();
		}else{
			dialog_builder.setTitle(context.getResources().getString(R.string.digite_senha));
			etAluno.setText(projeto.getUsuario());
			etAluno.setEnabled(false);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		etAluno.setLayoutParams(lp);
		final EditText etSenha = new EditText(context);
		etSenha. setInputType(InputType. TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) ;
		etSenha.setLayoutParams(lp);
		etSenha.setText(senOld);
		if(projeto.getUsuario() != null && !projeto.getUsuario().isEmpty()) {
			etSenha.requestFocus();
		}
		layout.addView(etAluno);
		layout.addView(etSenha);
		
		dialog_builder.setView(layout);
		// Confirming starts the chain at attempt 1 with the project's institution and project
		// codes.
		dialog_builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
				codAluno = etAluno.getText().toString();
				senAluno = etSenha.getText().toString();
				RetornaIdInstituicaoProjetoTask(projeto.projAtu.projProp.instituicao_codigo,projeto.projAtu.projProp.projeto_codigo,codAluno,senAluno,1);
	        }
	    });
		// Cancelling does not end the flow; it opens the same three-way choice used for server
		// errors.
		dialog_builder.setPositiveButton(R.string.cancela, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
				codAluno = etAluno.getText().toString();
				senAluno = etSenha.getText().toString();
				comunicaErro(context.getString(R.string.cancelar_envio_nota), codAluno,senAluno);
	        }
	    });
		dialog_builder.create().show();
	}
	/**
	 * Returns true when any object on any executed screen has tipoobj 20. It returns false when no
	 * screens were executed (colTelasExe null) or none matches. The result becomes the 0/1 value
	 * at index 14 of atual.
	 */
	private boolean verificaDissertativa() {
		boolean retorno = false;
		// The null check sits in the loop condition, so a null colTelasExe just skips the scan.
		for(int i = 0; projeto.projAtu.colTelasExe != null && i < projeto.projAtu.colTelasExe.vTelas.size(); i++){
			for(int j = 0; j < projeto.projAtu.colTelasExe.vTelas.elementAt(i).ColExeObjetos.size(); j++){
				if(projeto.projAtu.colTelasExe.vTelas.elementAt(i).ColExeObjetos.elementAt(j).tipoobj == 20){
					retorno = true;
				}
			}
		}
		return retorno;
	}
	
	/**
	 * Recovery menu shown after a failure or a cancel, titled with the reason. The user and
	 * password are carried into whichever option is chosen.
	 */
	private void comunicaErro(String motivo, final String usu, final String senha){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(motivo);
		String[] items = new String[] {context.getString(R.string.tenta_novamente),context.getString(R.string.salvar_pendente),context.getString(R.string.cancelar_apagar_nota)};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 0 retries from the credential prompt with the old values filled in, and 1 asks
				// for a pending-save password.
				if(which == 0){
					perguntaUsuarioSenha(usu,senha);
				}else if(which == 1){
					salvarPendente(usu,senha);
				}else{
					// Any other choice deletes the locally stored grade under usu and ends the
					// presentation.
					VClassDB db = new VClassDB(context);
					db.apagaNota(usu, projeto.projAtu.projProp.codigo);
					db.close();
					((Apresentacao) projeto.getApp()).zeraExeTelas();
					((Apresentacao) projeto.getApp()).fim();
					d.dismiss();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Saves the grade locally as pending under a user code and password. se is the password
	 * already stored for that user, or empty when there is none. Every rejected entry reopens this
	 * same dialog with the original us and se, so the loop ends only on a valid save or a
	 * confirmed discard.
	 */
	private void salvarPendente(final String us, final String se){
		AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);
		dialog_builder.setTitle(context.getResources().getString(R.string.digite_usuario_senha));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		etAluno = new EditText(context);
		etAluno.setText(us);
		if(projeto.getUsuario() != null && !projeto.getUsuario().isEmpty()) {
			dialog_builder.setTitle(context.getResources().getString(R.string.digite_senha));
			etAluno.setText(projeto.getUsuario());
			etAluno.setEnabled(false);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		etAluno.setLayoutParams(lp);
		final EditText etSenha = new EditText(context);
		etSenha. setInputType(InputType. TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) ;
		etSenha.setLayoutParams(lp);
		etSenha.requestFocus();
		layout.addView(etAluno);
		layout.addView(etSenha);
		
		dialog_builder.setView(layout);
		dialog_builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
				codAluno = etAluno.getText().toString();
				senAluno = etSenha.getText().toString();
				// Both fields must be non-blank after trimming; otherwise a toast is shown and the
				// prompt is reopened.
				if(!codAluno.trim().isEmpty() && !senAluno.trim().isEmpty()){
					boolean novaSenha = true;
					// A stored password must be matched exactly. For example, stored "abc" and
					// typed "abd" is rejected, while an empty se accepts any non-blank password.
					if(!se.isEmpty() && !se.equals(senAluno)){
						novaSenha = false;
						Toast.makeText(context, R.string.senha_invalida ,Toast.LENGTH_LONG).show();
						salvarPendente(us,se);
					}
					if(novaSenha){
						// grava_saida 2 marks the pending save, and passing the password lets
						// gravaNota store it for the user.
						gravaNota(2, codAluno,senAluno);
						((Apresentacao) projeto.getApp()).zeraExeTelas();
						((Apresentacao) projeto.getApp()).fim();
						d.dismiss();
					}
				}else{
					Toast.makeText(context, R.string.digite_usuario_senha ,Toast.LENGTH_LONG).show();
					salvarPendente(us,se);
				}
	        }
	    });
		// Cancel asks for confirmation because leaving here loses the current grade.
		dialog_builder.setPositiveButton(R.string.cancela, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	AlertDialog.Builder dialog_builder2 = new AlertDialog.Builder(context);
	        	dialog_builder2.setTitle(R.string.aviso);
	        	dialog_builder2.setMessage(R.string.nota_atual_sera_perdida);
	        	// Confirming discards the grade without any database write and ends the
	        	// presentation.
	        	dialog_builder2.setNegativeButton(R.string.sim, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
						((Apresentacao) projeto.getApp()).zeraExeTelas();
						((Apresentacao) projeto.getApp()).fim();
						d.dismiss();
			        }
			    });
	        	// Declining returns to the pending-save prompt with the original arguments.
	        	dialog_builder2.setPositiveButton(R.string.nao, new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int whichButton) {
						salvarPendente(us,se);	
			        }
			    });
	        	dialog_builder2.create().show();
	        }
	    });
		dialog_builder.create().show();
	}
	
	/**
	 * Builds a single request for the SqlExecuta servlet. Each SQL statement is hex-encoded and
	 * then posted with the user and hashed password. For every eligible student row and then for
	 * the current result (atual), it deletes the server's existing rows, sets the assignment
	 * status to 2, inserts detail rows and finally the aula_feita row. Only the position of each
	 * aula_feita insert is remembered, and its entry in the reply decides whether that student
	 * counts as sent.
	 */
	private void EnviaNotaTask(final int id_instituicao, final int id_projeto, int id_aluno, final String usu, final String pwd, final Vector<Vector<Object>> todas_aula_feita, final Vector<Object> atual, final int tentativas) {
		final Vector<Integer> indUltDet = new Vector<Integer>();
		final Vector<String> usuarios = new Vector<String>();
		// Clears the failure list and count, since every retry rebuilds the whole request from
		// scratch.
		alunosErrado = "";
		totErrado = 0;
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.salvando_notas));
        progressDialog.show();
		try {
			JSONObject post_dict = new JSONObject();
			post_dict.put("id_instituicao", id_instituicao);
			post_dict.put("usu", usu);
            // Only the SHA-1 of the password is sent, the same form the server's senha column is
            // compared against elsewhere.
            post_dict.put("pwd", UtilClass.toSHA1(pwd));
            post_dict.put("tipousu", 2);
	        post_dict.put("formato", 1);

			JSONArray comandos = new JSONArray();
			VClassDB db = new VClassDB(context);
			String sql = "";
			// Rows come from CarregaIdsAlunosTask and have 19 entries only when the server lookup
			// found the student, which appends id_aluno at 17 and the password hash at 18.
			for(int i=0; i< todas_aula_feita.size(); i++){
				try {
					String ra = (String) todas_aula_feita.elementAt(i).elementAt(1);
                    if(todas_aula_feita.elementAt(i).size() == 19) {
                        String senha = (String)todas_aula_feita.elementAt(i).elementAt(18);
                        // Another student's row is sent only when the server hash matches the
                        // SHA-1 of the password stored locally for that student; the current
                        // user's own row is left to the atual block below.
                        if(!ra.equals(usu) && senha.equals(UtilClass.toSHA1(db.getSenha(ra)))){
							// All four statements for one student use the server id at index 17,
							// so the old server data is replaced rather than added to.
							sql = "delete from aula_feita where id_projeto = "+ id_projeto +" and id_aluno = "+ todas_aula_feita.elementAt(i).elementAt(17);
							comandos.put(UtilClass.toHex(sql));
							sql = "delete from aula_testefeito where id_projeto = "+ id_projeto +" and id_aluno = "+ todas_aula_feita.elementAt(i).elementAt(17);
							comandos.put(UtilClass.toHex(sql));
							sql = "delete from aula_incompleta where id_projeto = "+ id_projeto +" and id_aluno = "+ todas_aula_feita.elementAt(i).elementAt(17);
							comandos.put(UtilClass.toHex(sql));
							sql = "update aula_atribuida set status = 2 where id_projeto = "+ id_projeto +" and id_aluno = "+ todas_aula_feita.elementAt(i).elementAt(17);
							comandos.put(UtilClass.toHex(sql));
                            // Detail rows for this student are read back from the local database
                            // and written with the server id, and newlines in the filled text
                            // become CR LF.
                            Vector<Vector<Object>> detalhe = db.getAulaTesteFeitoVCNet(projeto.projAtu.projProp.codigo, (String) todas_aula_feita.elementAt(i).elementAt(1), id_projeto);
                            for (int j = 0; j < detalhe.size(); j++) {
                                // Each cast must match the boxed type the row holds (int, double
                                // or String). A mismatch throws ClassCastException, which the
                                // catch below turns into a retry.
                                sql = "insert into aula_testefeito (id_projeto,id_aluno,codigo_aluno,codigo_aula,tela,tipoobj,indice,indice_par,indice_obj,peso,certoerrado,indice_soltar,pendente,resposta,textopreenchido,alternativa_selecionada,preenchimento) values (" +
                                        (int)detalhe.elementAt(j).elementAt(0) + "," + (int)todas_aula_feita.elementAt(i).elementAt(17) + ",'" + (String)detalhe.elementAt(j).elementAt(2) + "','" + projeto.projAtu.projProp.projeto_codigo + "','" + (String)detalhe.elementAt(j).elementAt(3) + "'," + (int)detalhe.elementAt(j).elementAt(4) + "," + (int)detalhe.elementAt(j).elementAt(5) + "," +
                                        (int)detalhe.elementAt(j).elementAt(6) + "," + (int)detalhe.elementAt(j).elementAt(7) + "," + (double)detalhe.elementAt(j).elementAt(8) + "," + (double)detalhe.elementAt(j).elementAt(9) + "," + (int)detalhe.elementAt(j).elementAt(10) + "," + (int)detalhe.elementAt(j).elementAt(11) + "," +
                                        "'" + (String)detalhe.elementAt(j).elementAt(12) + "','" + ((String)detalhe.elementAt(j).elementAt(13)).replace("\n", "\r\n") + "'," + (int)detalhe.elementAt(j).elementAt(14) + ",'" + (String)detalhe.elementAt(j).elementAt(15) + "')";
                                comandos.put(UtilClass.toHex(sql));
                            }
                            // Index 7 is cast through double to int here, because these stored
                            // rows hold minutes as a double while atual holds an int.
                            sql = "insert into aula_feita (id_projeto,id_aluno,codigo_aluno,codigo_aula,data,nota,tentativas,erros_anterior,acertos_anterior,total_minutos,ultima_tela_feita,nome,autor,assunto,materia,alvo,pendente,status,data_inicio,origem) values (" +
                                    id_projeto + "," + (int)todas_aula_feita.elementAt(i).elementAt(17) + ",'" + (String)todas_aula_feita.elementAt(i).elementAt(1) + "','"+projeto.projAtu.projProp.projeto_codigo+"','" + (String)todas_aula_feita.elementAt(i).elementAt(2) + "'," + (double)todas_aula_feita.elementAt(i).elementAt(3) + "," +
                                    (int)todas_aula_feita.elementAt(i).elementAt(4) + "," +(int)todas_aula_feita.elementAt(i).elementAt(5) + "," + (int)todas_aula_feita.elementAt(i).elementAt(6) + "," +
                                    (int)(double)todas_aula_feita.elementAt(i).elementAt(7) + ",'" + (String)todas_aula_feita.elementAt(i).elementAt(8) + "','" + (String)todas_aula_feita.elementAt(i).elementAt(9) + "','" + (String)todas_aula_feita.elementAt(i).elementAt(10) + "','" +
                                    (String)todas_aula_feita.elementAt(i).elementAt(11) + "','" + (String)todas_aula_feita.elementAt(i).elementAt(12) + "','" + (String)todas_aula_feita.elementAt(i).elementAt(13)+ "'," + (int)todas_aula_feita.elementAt(i).elementAt(14) + "," +
                                    (int)todas_aula_feita.elementAt(i).elementAt(15) + ",'" + (String)todas_aula_feita.elementAt(i).elementAt(16) + "','Class Player')";
                            // comandos.length() before the put equals the index this insert will
                            // have. For example, with 9 commands already queued it is 9, and the
                            // reply's entry 9 reports this student.
                            indUltDet.add(comandos.length());
                            usuarios.add((String) todas_aula_feita.elementAt(i).elementAt(1));

                            comandos.put(UtilClass.toHex(sql));
                        }else if(!ra.equals(usu)){
                            totErrado++;
                            if(alunosErrado.isEmpty()) {
                                alunosErrado = ra;
                            }else {
                                alunosErrado+="\n"+ra;
                            }
                        }
                    }else {
                        // A row that never got id and hash appended (student not found on the
                        // server) counts as a failure.
                        totErrado++;
                        if(alunosErrado.isEmpty()) {
                            alunosErrado = ra;
                        }else {
                            alunosErrado+="\n"+ra;
                        }
                    }
				}catch(Exception ex) {
					// Any failure while building rows abandons this attempt. Attempts 1 and 2
					// retry the whole task; the third goes to the recovery menu.
					progressDialog.dismiss();
					ex.printStackTrace();
					if(tentativas < 3){
						EnviaNotaTask(id_instituicao, id_projeto, id_aluno, usu, pwd, todas_aula_feita, atual, tentativas + 1);
					}else{
						comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
					}
					return;
				}
			}
			db.close();
			// Same replace sequence for the current user, using the id_aluno argument.
			sql = "delete from aula_feita where id_projeto = "+ id_projeto +" and id_aluno = "+ id_aluno;
			comandos.put(UtilClass.toHex(sql));
			sql = "delete from aula_testefeito where id_projeto = "+ id_projeto +" and id_aluno = "+ id_aluno;
			comandos.put(UtilClass.toHex(sql));
			sql = "delete from aula_incompleta where id_projeto = "+ id_projeto +" and id_aluno = "+ id_aluno;
			comandos.put(UtilClass.toHex(sql));
			sql = "update aula_atribuida set status = 2 where id_projeto = "+ id_projeto +" and id_aluno = "+ id_aluno;
			comandos.put(UtilClass.toHex(sql));
			

			// Current details come from the in-memory executed screens rather than the database,
			// so colTelasExe must be non-null whenever grava_teste_detalhe is 1.
			if (projeto.projAtu.projProp.grava_teste_detalhe==1){				
				for (int i1=0;i1<projeto.projAtu.colTelasExe.vTelas.size();i1++){
					for (int i2=0;i2<projeto.projAtu.colTelasExe.vTelas.elementAt(i1).ColExeObjetos.size();i2++){
						ExeObjeto exeObj = projeto.projAtu.colTelasExe.vTelas.elementAt(i1).ColExeObjetos.elementAt(i2); 									
						// pendente for every detail row is taken from atual index 14, the 0/1 flag
						// from verificaDissertativa.
						sql = "insert into aula_testefeito (id_projeto,id_aluno,codigo_aluno,codigo_aula,tela,tipoobj,indice,indice_par,indice_obj,peso,certoerrado,indice_soltar,pendente,resposta,textopreenchido,alternativa_selecionada,preenchimento) values (" + 
								id_projeto + "," + id_aluno + 
								"," + "'" + usu + "'" +
								"," + "'" + projeto.projAtu.projProp.projeto_codigo + "'" +
							    "," + "'" + projeto.projAtu.colTelasExe.vTelas.elementAt(i1).codigo + "'" +
							    "," + exeObj.tipoobj + 
							    "," + exeObj.indice + 
								"," + exeObj.indice_par + 
								"," + exeObj.indice_obj +
								"," + exeObj.peso +
								"," + exeObj.certoerrado +
								"," + exeObj.indice_soltar +							
								"," + (int)atual.elementAt(14) +
								"," + "'" + exeObj.resposta + "'" +
								"," + "'" + exeObj.textopreenchido.replace("\n", "\r\n") + "'" +
								"," + exeObj.alternativa_selecionada +
								"," + "'" + exeObj.preenchimento + "'" +
							    ")";
						comandos.put(UtilClass.toHex(sql));					
					}					
				}
			}
			// The current result's aula_feita row, with atual laid out as built in
			// CarregaIdsAlunosTask (17 is the server id, 1 the user code).
			sql = "insert into aula_feita (id_projeto,id_aluno,codigo_aluno,codigo_aula,data,nota,tentativas,erros_anterior,acertos_anterior,total_minutos,ultima_tela_feita,nome,autor,assunto,materia,alvo,pendente,status,data_inicio,origem) values (" +
					id_projeto + "," + (int)atual.elementAt(17) + ",'" + (String)atual.elementAt(1) + "','"+projeto.projAtu.projProp.projeto_codigo+"','" + (String)atual.elementAt(2) + "'," + (double)atual.elementAt(3) + "," +
					(int)atual.elementAt(4) + "," +(int)atual.elementAt(5) + "," + (int)atual.elementAt(6) + "," +
					(int)atual.elementAt(7) + ",'" + (String)atual.elementAt(8) + "','" + (String)atual.elementAt(9) + "','" + (String)atual.elementAt(10) + "','" +
					(String)atual.elementAt(11) + "','" + (String)atual.elementAt(12) + "','" + (String)atual.elementAt(13)+ "'," + (int)atual.elementAt(14) + "," +
					(int)atual.elementAt(15) + ",'" + (String)atual.elementAt(16) + "','Class Player')";
			indUltDet.add(comandos.length());
			usuarios.add((String) atual.elementAt(1));
			comandos.put(UtilClass.toHex(sql));
						
			// Adds a slash only when the configured address lacks one, e.g. "host/app" becomes
			// "host/app/servlet/SqlExecuta".
			String caminhoVCNet = projeto.projAtu.projProp.url_vcnet + "servlet/SqlExecuta"; 
			if(!projeto.projAtu.projProp.url_vcnet.endsWith("/")){
				caminhoVCNet = projeto.projAtu.projProp.url_vcnet + "/servlet/SqlExecuta"; 
			}

			post_dict.put("comandos", comandos);

			UtilClass.conectaHttp(caminhoVCNet, post_dict, null, context, new com.androidnetworking.interfaces.JSONObjectRequestListener() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					progressDialog.dismiss();
					if (jsonObject != null) {
						try {
							JSONArray jsonArray = jsonObject.getJSONArray("cmdret");
							// cmdret[0] holds one result per queued command, in the order the
							// commands were added.
							jsonArray = jsonArray.getJSONArray(0);
							int total = 0;
							Vector<String> alunosCerto = new Vector<String>();
							// Only the remembered insert positions are checked; a student counts
							// as sent when that entry is exactly "ok".
							for(int i = 0; i < indUltDet.size(); i++) {
								if(jsonArray.getString(indUltDet.elementAt(i)).equals("ok")) {
									total++;
									alunosCerto.add(usuarios.elementAt(i));
								}else {
									if(alunosErrado.isEmpty()) {
										alunosErrado = usuarios.elementAt(i);
									}else {
										alunosErrado+="\n"+usuarios.elementAt(i);
									}
									totErrado++;
								}
							}
							String mensagem = "";
							// The success message shows just the sent count, while the failure
							// message also lists each failed code on its own line.
							if(totErrado == 0) {
								mensagem = context.getString(R.string.envio_sem_falha)+"\n"+context.getString(R.string.total_enviado)+ " "+ total;
							}else {
								mensagem = context.getString(R.string.envio_com_falha)+"\n\n"+context.getString(R.string.lista_falha)+"\n"+alunosErrado+"\n\n"+context.getString(R.string.total_enviado)+ " "+ total+"\n"+context.getString(R.string.total_nao_enviado)+ " "+ totErrado;
							}
							AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);
							dialog_builder.setTitle(R.string.resumo_enivio);
							dialog_builder.setMessage(mensagem);
							// After the summary the password is stored locally for usu and local
							// grades are deleted only for the students the server accepted, then
							// the presentation ends.
							dialog_builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
                                    VClassDB db = new VClassDB(context);
                                    db.alterarSenha(usu, pwd);
                                    for(int i = 0; i < alunosCerto.size(); i++){
										db.apagaNota(alunosCerto.elementAt(i), projeto.projAtu.projProp.codigo);
									}
									db.close();
                                    ((Apresentacao) projeto.getApp()).zeraExeTelas();
                                    ((Apresentacao) projeto.getApp()).fim();
								}
							});
							dialog_builder.create().show();
						} catch (Exception e) {
							e.printStackTrace();
							progressDialog.dismiss();
							if(tentativas < 3){
								EnviaNotaTask(id_instituicao, id_projeto, id_aluno, usu, pwd, todas_aula_feita, atual, tentativas + 1);
							}else{
								comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
							}
						}
					}else{
						// An empty reply retries only when nothing has failed yet; otherwise the
						// failures already found are reported without a retry.
						if(totErrado == 0){
							progressDialog.dismiss();
							if(tentativas < 3){
								EnviaNotaTask(id_instituicao, id_projeto, id_aluno, usu, pwd, todas_aula_feita, atual, tentativas + 1);
							}else{
								comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
							}
						}else {
							String mensagem = context.getString(R.string.envio_com_falha)+"\n\n"+context.getString(R.string.lista_falha)+"\n"+alunosErrado+"\n\n"+context.getString(R.string.total_nao_enviado)+ " "+ totErrado;
							AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);
							dialog_builder.setTitle(R.string.resumo_enivio);
							dialog_builder.setMessage(mensagem);
							dialog_builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									((Apresentacao) projeto.getApp()).zeraExeTelas();
									((Apresentacao) projeto.getApp()).fim();
								}
							});
							dialog_builder.create().show();
						}
					}
				}
				// Transport errors follow the same rule: retry while fewer than three attempts,
				// then the recovery menu.
				@Override
				public void onError(ANError anError) {
					anError.printStackTrace();
					progressDialog.dismiss();
					if(tentativas < 3){
						EnviaNotaTask(id_instituicao, id_projeto, id_aluno, usu, pwd, todas_aula_feita, atual, tentativas + 1);
					}else{
						comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
					}
				}
			});
		}catch(Exception ex) {
			ex.printStackTrace();
			progressDialog.dismiss();
			if(tentativas < 3){
				EnviaNotaTask(id_instituicao, id_projeto, id_aluno, usu, pwd, todas_aula_feita, atual, tentativas + 1);
			}else{
				comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
			}
		}
	}
	/**
	 * Gathers everything the batch upload needs. It reads all local grade rows for this project,
	 * builds atual, then asks SqlConsultaMultipla for each row's server id and password hash.
	 * Those two values are appended to the row in place before EnviaNotaLoteTask starts. Rows
	 * whose student is not found keep their original length and are later reported as failures.
	 */
	private void CarregaIdsAlunosTask(final int id_instituicao, final int id_projeto, final int id_aluno, final String usu, final String pwd, final int tentativas){
		final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.carregando_codigos_alunos));
        progressDialog.show();
		try{
			VClassDB db = new VClassDB(context);
			// These rows are the same Vector objects later filled in by the response callback and
			// handed to the batch task.
			final Vector<Vector<Object>> todas_aula_feita = db.getTodasAulaFeita(projeto.projAtu.projProp.codigo, usu);

            // The attempt number for this send is one more than the locally recorded count.
            int tent = db.getTentativas(projeto.projAtu.projProp.codigo, usu) + 1;

            db.close();
			
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// atual layout: 0 project code, 1 user, 2 date, 3 grade, 4 attempt, 5 errors, 6 hits,
			// 7 rounded time, 8 current screen, then 9–13 name, author, subject, course and
			// target, 14 the 0/1 flag, 15 status 2, 16 start date, 17 server id, 18 password.
			final Vector<Object> atual = new Vector<Object>();

			String telaAtual;
			// Same current-screen rule as gravaNota: a 1-based position in the linked sequence, or
			// the current screen's code.
			if (projeto.getLinkTelas().size()>0){
				telaAtual = projeto.getSequenciaTelas().elementAt(projeto.projAtu.getPosiTela() - 1);
			}else{
				telaAtual = projeto.projAtu.tela.codigo;
			}
            int temdissertativa = 0;
            if(verificaDissertativa()){
                temdissertativa = 1;
            }
			Date hoje = new Date();
			atual.add(projeto.projAtu.projProp.codigo);
			atual.add(usu);
			atual.add(dateFormat.format(hoje));
			atual.add(projeto.projAtu.nota_final);
			atual.add(tent);
			atual.add(projeto.projAtu.erros_aula);
			atual.add(projeto.projAtu.acertos_aula);
            atual.add((int)Math.round(projeto.projAtu.nTempo));
			atual.add(telaAtual);
			atual.add(projeto.projAtu.projProp.nome);
			atual.add(projeto.projAtu.projProp.autor);
			atual.add(projeto.projAtu.projProp.assunto);
			atual.add(projeto.projAtu.projProp.materia);
			atual.add(projeto.projAtu.projProp.alvo);
			atual.add(temdissertativa);
            atual.add(2);
            atual.add(dateFormat.format(hoje));
            atual.add(id_aluno);
            atual.add(pwd);


			JSONObject post_dict = new JSONObject();
			// Lookups are made with the "visitante" account and an empty password, not the
			// student's credentials.
			post_dict.put("usu", "visitante");
            post_dict.put("pwd", "");

            JSONArray pesquisa = new JSONArray();
            String query = "";
            // One query per local row, so reply entry i belongs to row i.
            for(int i = 0; i < todas_aula_feita.size(); i++){
                // quotes are doubled so the student code stays inside the SQL literal
                query = "select id_aluno, senha from aluno where codigo = '" + String.valueOf(todas_aula_feita.elementAt(i).elementAt(1)).replace("'", "''") + "' and id_instituicao = " + id_instituicao;
                pesquisa.put(query);
            }

            post_dict.put("pesquisa", pesquisa);

            String caminhoVCNet = projeto.projAtu.projProp.url_vcnet + "servlet/SqlConsultaMultipla";
            if (!projeto.projAtu.projProp.url_vcnet.endsWith("/")) {
                caminhoVCNet = projeto.projAtu.projProp.url_vcnet + "/servlet/SqlConsultaMultipla";
            }

            UtilClass.conectaHttp(caminhoVCNet, post_dict, null, context, new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
					progressDialog.dismiss();
					if (jsonObject != null) {
                        try {
                            JSONObject status = jsonObject.getJSONObject("status");
                            String codigo = status.getString("codigo");
                            if (codigo.equals("ok")) {
                                JSONArray consultas = jsonObject.getJSONArray("consultas");
                                // Relies on the server returning the query results in request
                                // order. A query with no rows leaves its row unchanged at its
                                // original length.
                                for(int i = 0; i < consultas.length(); i++) {
                                    if(consultas.getJSONObject(i).getJSONArray("linhas").length() > 0){
                                        JSONArray auxiliar = consultas.getJSONObject(i).getJSONArray("linhas").getJSONArray(0);
                                        todas_aula_feita.elementAt(i).add(auxiliar.getInt(0));
                                        todas_aula_feita.elementAt(i).add(auxiliar.getString(1));

                                    }
                                }
                                // A status of "ok" moves on to the batch upload at attempt 1; any
                                // other status retries this lookup.
                                new EnviaNotaLoteTask(id_instituicao, id_projeto, usu, pwd, todas_aula_feita, 1).execute();
                            }else{
								if(tentativas < 3){
									CarregaIdsAlunosTask(id_instituicao, id_projeto, id_aluno, usu, pwd, tentativas+1);
								}else{
									comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
								}
							}
                        }catch (Exception e){
                            e.printStackTrace();
							if(tentativas < 3){
								CarregaIdsAlunosTask(id_instituicao, id_projeto, id_aluno, usu, pwd, tentativas+1);
							}else{
								comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
							}
                        }
					}else{
						if(tentativas < 3){
							CarregaIdsAlunosTask(id_instituicao, id_projeto, id_aluno, usu, pwd, tentativas+1);
						}else{
							comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
						}
					}
                }
                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
					progressDialog.dismiss();
					if(tentativas < 3){
						CarregaIdsAlunosTask(id_instituicao, id_projeto, id_aluno, usu, pwd, tentativas+1);
					}else{
						comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
					}
                }
            });
		}catch(Exception ex){
			ex.printStackTrace();
			progressDialog.dismiss();
			if(tentativas < 3){
				CarregaIdsAlunosTask(id_instituicao, id_projeto, id_aluno, usu, pwd, tentativas+1);
			}else{
				comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
			}
		}
	}

	/**
	 * Looks up the typed user code under the resolved institution and compares the stored hash
	 * with the SHA-1 of the typed password. A match may save the grade locally, then continues
	 * with that student's server id. A readable reply that is not a success goes straight to the
	 * recovery menu; only transport errors and exceptions before sending are retried.
	 */
	private void VerificaUsuarioSenhaTask(final int id_instituicao, final int id_projeto, final String usu, final String pwd, final int tentativas){
		final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.verificando_usuario_senha));
        progressDialog.show();
		try {
			JSONObject post_dict = new JSONObject();
			post_dict.put("usu", "visitante");
            post_dict.put("pwd", "");

            // quotes are doubled so the typed user name stays inside the SQL literal
            String query = "select id_aluno, senha from aluno where codigo = '" + usu.replace("'", "''") + "' and id_instituicao = " + id_instituicao;

            // A single query string goes to SqlConsulta, so the reply has one "linhas" array
            // rather than a list of query results.
            post_dict.put("pesquisa", query);

            String caminhoVCNet = projeto.projAtu.projProp.url_vcnet + "servlet/SqlConsulta";
            if (!projeto.projAtu.projProp.url_vcnet.endsWith("/")) {
                caminhoVCNet = projeto.projAtu.projProp.url_vcnet + "/servlet/SqlConsulta";
            }

            UtilClass.conectaHttp(caminhoVCNet, post_dict, null, context, new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
					progressDialog.dismiss();
					if (jsonObject != null) {
                        try {
                            JSONObject status = jsonObject.getJSONObject("status");
                            String codigo = status.getString("codigo");
                            if (codigo.equals("ok")) {
                                JSONArray linhas = jsonObject.getJSONArray("linhas");
                                // No row means the user code does not exist at this institution,
                                // and the message names the code.
                                if(linhas.length() > 0){
                                    String senha = UtilClass.toSHA1(pwd);
                                    if(senha.equals(linhas.getJSONArray(0).getString(1))){
                                        // When identification is not requested, the grade is
                                        // stored locally as pending under the verified user and
                                        // password before CarregaIdsAlunosTask reads the local
                                        // rows.
                                        if (projeto.projAtu.projProp.solicitaident == 0) gravaNota(2, usu, pwd);
                                        // Column 0 of the matched row is the student's server id
                                        // and starts the id lookup at attempt 1.
                                        CarregaIdsAlunosTask(id_instituicao, id_projeto, linhas.getJSONArray(0).getInt(0), usu, pwd, 1);
                                    }else{
										comunicaErro(context.getString(R.string.senha_invalida), usu, pwd);
									}
                                }else{
									comunicaErro(context.getString(R.string.sem_aluno_vcnet)+" "+usu, usu, pwd);
								}
                            }else{
                                // The server's own message is only logged; the user sees the
                                // generic unreachable-server text.
                                Log.i("COMUNICACAO",status.getString("mensagem"));
								comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
							}
                        }catch (Exception e){
                            e.printStackTrace();
							comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
                        }
					}else{
						comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
					}
                }
                @Override
                public void onError(ANError anError) {
                    anError.printStackTrace();
					progressDialog.dismiss();
					if(tentativas < 3){
						VerificaUsuarioSenhaTask(id_instituicao, id_projeto, usu, pwd, tentativas+1);
					}else{
						comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
					}
                }
            });
		}catch (Exception ex){
			ex.printStackTrace();
			progressDialog.dismiss();
			if(tentativas < 3){
				VerificaUsuarioSenhaTask(id_instituicao, id_projeto, usu, pwd, tentativas+1);
			}else{
				comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
			}
		}
	}

	/**
	 * First network step: turns the institution and project codes into server ids with two queries
	 * in one SqlConsultaMultipla request. It continues to VerificaUsuarioSenhaTask only when both
	 * are found. Missing codes are reported without retry, while bad status, empty replies, parse
	 * errors and transport errors retry until the third attempt.
	 */
	private void RetornaIdInstituicaoProjetoTask(final String codigo_instituicao, final String codigo_projeto, final String usu, final String pwd, final int tentativas){
		final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.verificando_dados_instituicao_projeto));
        progressDialog.show();
		try {

            JSONArray pesquisa = new JSONArray();
            String query = "select id_instituicao from instituicao where codigo = '" + codigo_instituicao + "'";
            pesquisa.put(query);

            // The project is searched only inside the institution with the given code, so a
            // project code under a different institution is not found.
            query = "select id_projeto from descricao where codigo = '" + codigo_projeto + "' and id_instituicao in (select id_instituicao from instituicao where codigo = '" + codigo_instituicao + "')";
            pesquisa.put(query);

			JSONObject post_dict = new JSONObject();
			post_dict.put("usu", "visitante");
            post_dict.put("pwd", "");
            post_dict.put("tipousu", 1);
            post_dict.put("pesquisa", pesquisa);

            String caminhoVCNet = projeto.projAtu.projProp.url_vcnet + "servlet/SqlConsultaMultipla";
            if (!projeto.projAtu.projProp.url_vcnet.endsWith("/")) {
                caminhoVCNet = projeto.projAtu.projProp.url_vcnet + "/servlet/SqlConsultaMultipla";
            }

            UtilClass.conectaHttp(caminhoVCNet, post_dict, null, context, new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
					progressDialog.dismiss();
					if (jsonObject != null) {
                        try {
                            JSONObject status = jsonObject.getJSONObject("status");
                            String codigo = status.getString("codigo");
                            if (codigo.equals("ok")) {
                                JSONArray consultas = jsonObject.getJSONArray("consultas");
                                String mensagem = "";
                                // Missing items are collected into one message. For example, when
                                // both queries return no rows the message has two lines, one
                                // naming each code.
                                if(consultas.getJSONObject(0).getJSONArray("linhas").length() == 0){
                                    mensagem = context.getString(R.string.sem_instituicao_vcnet)+" "+codigo_instituicao+"\n";
                                }
                                if(consultas.getJSONObject(1).getJSONArray("linhas").length() == 0){
                                    mensagem += context.getString(R.string.sem_projeto_vcnet)+" "+codigo_projeto+"\n";
                                }
                                if(mensagem.isEmpty()){
                                    // Both ids come from the first row, first column of their
                                    // query result.
                                    int id_instituicao = consultas.getJSONObject(0).getJSONArray("linhas").getJSONArray(0).getInt(0);
                                    int id_projeto = consultas.getJSONObject(1).getJSONArray("linhas").getJSONArray(0).getInt(0);
                                    VerificaUsuarioSenhaTask(id_instituicao,id_projeto,usu,pwd,1);
                                }else{
									comunicaErro(mensagem,usu,pwd);
								}
                            }else{
                                Log.i("COMUNICACAO",status.getString("mensagem"));
								if(tentativas < 3){
									RetornaIdInstituicaoProjetoTask(codigo_instituicao, codigo_projeto, usu, pwd, tentativas+1);
								}else{
									comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
								}
							}
                        }catch (Exception e){
                            e.printStackTrace();
							if(tentativas < 3){
								RetornaIdInstituicaoProjetoTask(codigo_instituicao, codigo_projeto, usu, pwd, tentativas+1);
							}else{
								comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
							}
                        }
					}else{
						if(tentativas < 3){
							RetornaIdInstituicaoProjetoTask(codigo_instituicao, codigo_projeto, usu, pwd, tentativas+1);
						}else{
							comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
						}
					}
                }
                @Override
                public void onError(ANError anError) {
					progressDialog.dismiss();
					anError.printStackTrace();
					if(tentativas < 3){
						RetornaIdInstituicaoProjetoTask(codigo_instituicao, codigo_projeto, usu, pwd, tentativas+1);
					}else{
						comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
					}
                }
            });
				
		}catch(Exception ex){
			progressDialog.dismiss();
			ex.printStackTrace();
			if(tentativas < 3){
				RetornaIdInstituicaoProjetoTask(codigo_instituicao, codigo_projeto, usu, pwd, tentativas+1);
			}else{
				comunicaErro(context.getString(R.string.servidor_inacessivel), usu, pwd);
			}
		}
	}
	/**
	 * Background upload of the whole batch to GravaNotaVCA as one serialized Vector, with the
	 * reply read as an ArrayList of per-student result strings. doInBackground only builds data
	 * and talks to the network. onPostExecute matches results to students by position and shows
	 * the summary on the UI thread.
	 */
	private class EnviaNotaLoteTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Empty when the exchange completed; otherwise a local failure code that makes
         * onPostExecute report the grade as not saved.
         */
        String strRet = "";
        /**
         * Starts empty, so if every attempt fails the empty list also leads to the not-saved
         * message.
         */
        ArrayList<String> dadosResLote = new ArrayList<String>();
        private int id_instituicao, id_projeto, tentativas;
        private String usu, pwd, usuVet, senhaVet;
        
        private Vector<Vector<Object>> todas_aula_feita;
        
        /**
         * detLote and dadosLote grow together, one entry per accepted student; the size check
         * before sending compares them.
         */
        Vector<Vector<Vector<Object>>> detLote;
        Vector<Vector<Object>> dadosLote;
        private ProgressDialog dialog;
        /**
         * Opened in the constructor on the calling thread and used only for the detail reads
         * before the send loop.
         */
        VClassDB meudb;

        public EnviaNotaLoteTask(int id_instituicao, int id_projeto, String usu, String pwd, Vector<Vector<Object>> todas_aula_feita, int tentativas) {
            detLote = new Vector<Vector<Vector<Object>>>();
            dadosLote = new Vector<Vector<Object>>();
            meudb = new VClassDB(context);
            this.id_instituicao = id_instituicao;
            this.id_projeto = id_projeto;
            this.usu = usu;
            this.pwd = pwd;
            this.todas_aula_feita = todas_aula_feita;
            this.tentativas = tentativas;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getResources().getString(R.string.aguarde));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
            	/**
            	 * Varre arraylist de alunos e pega os dados que serão enviados em lote
            	 */
                for(int i=0; i< todas_aula_feita.size(); i++){
    				// usuVet and senhaVet are task fields reassigned for each row rather than kept
    				// per student.
    				usuVet = (String) todas_aula_feita.elementAt(i).elementAt(1);
                    if(todas_aula_feita.elementAt(i).size() == 19) {
                    	senhaVet = (String)todas_aula_feita.elementAt(i).elementAt(18);
                        // A row is accepted when the server hash for that student equals the SHA-1
                        // of the password typed by the current user.
                        if(senhaVet.equals(UtilClass.toSHA1(pwd))){
                        	/**
                        	 * Recupera os dados detalhados dos aluno
                        	 */
                        	 Vector<Vector<Object>> detalhe = meudb.getAulaTesteFeitoVCNetVCA(projeto.projAtu.projProp.codigo, id_projeto, (String) todas_aula_feita.elementAt(i).elementAt(1));
                             detLote.add(detalhe);
                             // Block layout sent to the server: 0 institution id, 1 project id, 2
                             // and 3 row entries 0 and 1 (3 is the student code read back in
                             // onPostExecute), 4 row 6, 5 row 5, 6 row 3, 7 detail rows, 8 row 14,
                             // 9 password hash, 10 row 8.
                             Vector<Object> bloco = new Vector<Object>();
                             bloco.add(id_instituicao);
                             bloco.add(id_projeto);
                             bloco.add(todas_aula_feita.elementAt(i).elementAt(0));
                             bloco.add(todas_aula_feita.elementAt(i).elementAt(1));
                             bloco.add(todas_aula_feita.elementAt(i).elementAt(6));
                             bloco.add(todas_aula_feita.elementAt(i).elementAt(5));
                             bloco.add(todas_aula_feita.elementAt(i).elementAt(3));
                             bloco.add(detalhe);
                             bloco.add(todas_aula_feita.elementAt(i).elementAt(14));
                             bloco.add(senhaVet);
                             bloco.add(todas_aula_feita.elementAt(i).elementAt(8));
                             
                             dadosLote.add(bloco);
                        }else if(!usuVet.equals(usu)){
                            totErrado++;
                            if(alunosErrado.isEmpty()) {
                                alunosErrado = usuVet;
                            }else {
                                alunosErrado+="\n"+usuVet;
                            }
                        }
                    }else {
                        totErrado++;
                        if(alunosErrado.isEmpty()) {
                            alunosErrado = usuVet;
                        }else {
                            alunosErrado+="\n"+usuVet;
                        }
                    }
                }
                /**
                 * Inicia conexão
                 */
                boolean proximaPosicao = true;
                // At most three attempts. proximaPosicao is cleared at the start of each attempt
                // and set again only by an exception. For example, an IOException on attempt 1
                // leads to attempt 2; if that succeeds, attempt 3 is skipped.
                for (int i = 0; i < 3; i++){
                	if(!proximaPosicao){
                		break;
                	}else{
                		proximaPosicao = false;
                	}
                	HttpURLConnection con = null;
                	try{
                		if(dadosLote.size() == detLote.size()){
                		    // The timestamp parameter makes each request URL distinct, and the
                		    // slash rule is the same as for the other servlets.
                		    String caminhoVCNet = projeto.projAtu.projProp.url_vcnet + "servlet/GravaNotaVCA?origem=cp&cache="+String.valueOf(System.currentTimeMillis());
                            if (!projeto.projAtu.projProp.url_vcnet.endsWith("/")) {
                                caminhoVCNet = projeto.projAtu.projProp.url_vcnet + "/servlet/GravaNotaVCA?origem=cp&cache="+String.valueOf(System.currentTimeMillis());
                            }
                    		URL url = new URL(caminhoVCNet);
                			con = (HttpURLConnection) url.openConnection();
                			// Connection setup is limited to 3 seconds; a timeout throws and
                			// counts as a failed attempt.
                			con.setConnectTimeout(3000);
                			con.setDoOutput(true);
                			con.setDoInput(true);
                			con.setUseCaches (false);
                			con.setRequestProperty ("Content-Type","application/octet-stream");
                			/**
                			 * Método p/ enviar objeto
                			 */
                			ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(con.getOutputStream()));
                			// The request body is the Java-serialized dadosLote sent as raw bytes,
                			// so the receiving side must deserialize the same Vector structure.
                			oos.writeObject(dadosLote);
                			oos.flush();
                			oos.close();
                			/**
                			 * Método p/ receber objeto
                			 */
                			ObjectInputStream inFromServlet = abreRetornoLote(new BufferedInputStream(con.getInputStream()));
                			// Reads the reply through abreRetornoLote, so a reply holding anything
                			// other than ArrayList and String fails the attempt.
                			dadosResLote = (ArrayList<String>)inFromServlet.readObject();
                			inFromServlet.close();
                			
                			// An empty or null reply ends the loop without retry and is reported
                			// as not saved.
                			if(dadosResLote == null || dadosResLote.isEmpty()){
                				strRet = "erro_desconhecido";
                			}
                		} else{
                			strRet = "erro_nota_detalhe";
                		}
                	}catch (Exception e) {
                		e.printStackTrace();
                		proximaPosicao = true;
                	}finally {
                		// The connection is released after every attempt. Closing the database
                		// here has no effect on later attempts, which do not read it.
                		if(con != null){
                			con.disconnect();
                		}
                		if(meudb != null){
                        	meudb.close();
                        }
                	}
                }
            }catch(Exception ex){
            	ex.printStackTrace();
            }
	        return null;
	    }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the UI thread after the upload. Any local failure code or empty result shows the
         * not-saved message, and its OK returns to fim with the user code, which again offers
         * pending save or delete where that applies.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try{
            	/**
                 * compara aluno com o resultado do método
                 */
            	ArrayList<String> alunoscorretos = new ArrayList<String>();
            	if(strRet == null || !strRet.equals("") || dadosResLote == null || dadosResLote.isEmpty()){
            		AlertDialog.Builder dialog_builder2 = new AlertDialog.Builder(context);
     				dialog_builder2.setTitle(R.string.resumo_enivio);
     				dialog_builder2.setMessage(R.string.nota_nao_salva);
     				dialog_builder2.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
     					public void onClick(DialogInterface dialog, int which) {
     						fim(usu);
     					}
     				});
     				dialog_builder2.create().show();
            	}else{
            		int aluEnv = 0;
            		// Result i is paired with dadosLote entry i. Each non-"ok" result adds a line
            		// such as "A12 - " plus the mapped error text and counts toward aluEnv.
            		for (int i = 0; i < dadosResLote.size(); i++){            	
                   	 	if (dadosResLote.get(i).equals("ok")){
                        	alunoscorretos.add((String) dadosLote.get(i).get(3));
                        }
                        else{
                        	if (alunosErrado.isEmpty()) {
                        		alunosErrado = alunosErrado + (String) dadosLote.get(i).get(3)+ " - "+ getMsgErroVCA(dadosResLote.get(i));
                                 } 
                            else {
                            	alunosErrado = alunosErrado + "\n"+ (String) dadosLote.get(i).get(3) + " - "+ getMsgErroVCA(dadosResLote.get(i));
                            }
                              aluEnv +=1;
                        }        	
                  	}
            		String mensagem;
            		// Success is reported only when the server rejected no one and no student was
            		// left out earlier; the success text includes the server address.
            		if (aluEnv == 0 && totErrado == 0){
            			mensagem = context.getResources().getString(R.string.nota_salva)+" " + context.getResources().getString(R.string.url)+ ": " +  projeto.projAtu.projProp.url_vcnet;
            		}else{
            			mensagem = context.getString(R.string.nao_possivel_enviar_nota)+"\n\n"+context.getString(R.string.motivo)+"\n"+alunosErrado+"\n\n";
            		}
            		AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);
                    dialog_builder.setTitle(R.string.resumo_enivio);
                    dialog_builder.setMessage(mensagem);
                    dialog_builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                               // Stores the typed password locally for usu. If any student was
                               // accepted, their local grades are deleted and the presentation
                               // ends.
                               VClassDB db = new VClassDB(context);
                               db.alterarSenha(usu, pwd);
                               if(alunoscorretos != null && !alunoscorretos.isEmpty()){
                            		for(int i = 0; i < alunoscorretos.size(); i++){
        								db.apagaNota(alunoscorretos.get(i), projeto.projAtu.projProp.codigo);
        							}
        							db.close();
        							((Apresentacao) projeto.getApp()).zeraExeTelas();
        							((Apresentacao) projeto.getApp()).fim();
        							if (d!=null){d.dismiss();}
                               }else {
                            	   	// When nobody was accepted, the grade is not deleted and
                            	   	// control returns to fim so the student can still keep or
                            	   	// delete it.
                            	   	db.close();
                            	   	fim(usu);
                               }
                            }
                        });
                        dialog_builder.create().show();
                        return;
            	}
            }catch(Exception ex){
            	ex.printStackTrace();
            }
        }
        
        /**
         * Maps a server result code to its message resource; null, empty and any unlisted code all
         * give the unexpected-error text.
         */
        public String getMsgErroVCA(String erro){
        	if(erro == null || erro.equals("")){
        		return context.getString(R.string.erro_inesperado);
        	}else if(erro.equals("erro_tentativas")){
        		return context.getString(R.string.erro_tentativas);
        	}else if(erro.equals("erro_usuario")){
        		return context.getString(R.string.erro_usuario);
        	}else if(erro.equals("erro_senha")){
        		return context.getString(R.string.erro_senha);
        	}else if(erro.equals("erro_instituicao")){
        		return context.getString(R.string.erro_instituicao);
        	}else if(erro.equals("erro_projeto")){
        		return context.getString(R.string.erro_projeto);
        	}else if(erro.equals("erro_grava_nota")){
        		return context.getString(R.string.erro_grava_nota_simp);
        	}else if(erro.equals("erro_sem_nota")){
        		return context.getString(R.string.erro_sem_nota_simp);
        	}else if(erro.equals("erro_projeto_diferente")){
        		return context.getString(R.string.erro_projeto_diferente_simp);
        	}else if(erro.equals("erro_nao_atribuido")){
        		return context.getString(R.string.erro_nao_atribuido_simp);
        	}else{
        		return context.getString(R.string.erro_inesperado);
        	}
        }
    }
}
