/*
 * Shows a registration form for a student record in the aluno table, either blank for a new record
 * or filled from intent extras for editing. onCreate reads the "novo" and "edita" flags, binds the
 * fields and wires the save and cancel buttons. Saving runs grava, which checks the code and
 * passwords, looks up whether the code already exists, then refuses it, updates it through
 * VClassDB.setAluno, or inserts a new row. Only the insert path returns RESULT_OK with code, name
 * and password to the caller; the other exits just finish the activity.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class FrmCadUsuario extends Activity {

	
	EditText edCod;
	EditText edNome;
	EditText edPwd1;
	EditText edPwd2;
	EditText edEmail;
	EditText edTel;
	EditText edEnde;
	EditText edCid;
	EditText edBairro;
	EditText edCep;
	EditText edSerie;
	EditText edEscola;
	EditText edClInf;
	EditText edClasse;
	
	Activity app;
	Projeto projeto;
	String codigo;
	
	/**
	 * True when the caller opened the form for a new record; in grava it decides whether an
	 * existing code is refused or updated.
	 */
	boolean lNovo;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        setContentView(R.layout.cad_usuario);
	    projeto = (Projeto)getApplication();
	    
	    // The launching intent must carry extras: with none, getExtras returns null and reading
	    // "novo" throws. A missing "novo" key just reads as false and selects edit mode.
	    Bundle extras = getIntent().getExtras();
		lNovo = extras.getBoolean("novo");
		edCod = (EditText)findViewById(R.id.edCod); 
		edNome = (EditText)findViewById(R.id.edNome); 
		edPwd1 = (EditText)findViewById(R.id.edPwd1);
		edPwd2 = (EditText)findViewById(R.id.edPwd2);
		edEmail = (EditText)findViewById(R.id.edEmail);
	 	edTel = (EditText)findViewById(R.id.edTel);
		edEnde = (EditText)findViewById(R.id.edEnde);
		edCid = (EditText)findViewById(R.id.edCid);
		edBairro = (EditText)findViewById(R.id.edBairro);
		edCep = (EditText)findViewById(R.id.edCep);
		edSerie = (EditText)findViewById(R.id.edSerie);
		edClInf = (EditText)findViewById(R.id.edClInf);
		edClasse = (EditText)findViewById(R.id.edClasse);
		edEscola = (EditText)findViewById(R.id.edEscola);
		
        // A missing "edita" flag reads as false, so the code field stays editable; when set, the
        // code shown cannot be changed before saving.
        try {
        	if (extras.getBoolean("edita"))
        		edCod.setEnabled(false);
        }catch (Exception e){}
        
		// Each extra is copied in its own try, so a missing key (getString returns null and trim
		// throws) leaves only that field empty. Code, passwords and email are set trimmed; the
		// other fields are set only when non-blank and keep their original spacing. Both password
		// fields get the same value, so the equality check in grava passes unless the user edits
		// one.
		if (!lNovo){
			try {edCod.setText(extras.getString("codigo").trim());}catch (Exception e){}
			try {if (!extras.getString("nome").trim().equals("")) edNome.setText(extras.getString("nome"));}catch (Exception e){}
			try {edPwd1.setText(extras.getString("senha").trim());}catch (Exception e){}
			try {edPwd2.setText(extras.getString("senha").trim());}catch (Exception e){}
			try {edEmail.setText(extras.getString("email").trim());}catch (Exception e){}
			try {if (!extras.getString("telefone").trim().equals("")) edTel.setText(extras.getString("telefone"));}catch (Exception e){}
			try {if (!extras.getString("endereco").trim().equals("")) edEnde.setText(extras.getString("endereco"));}catch (Exception e){}
			try {if (!extras.getString("cidade").trim().equals("")) edCid.setText(extras.getString("cidade"));}catch (Exception e){}
			try {if (!extras.getString("bairro").trim().equals("")) edBairro.setText(extras.getString("bairro"));}catch (Exception e){}
			try {if (!extras.getString("cep").trim().equals("")) edCep.setText(extras.getString("cep"));}catch (Exception e){}
			try {if (!extras.getString("serie").trim().equals("")) edSerie.setText(extras.getString("serie"));}catch (Exception e){}
			try {if (!extras.getString("codigo_classe_informatica").trim().equals("")) edClInf.setText(extras.getString("codigo_classe_informatica"));}catch (Exception e){}
			try {if (!extras.getString("classe_colegio").trim().equals("")) edClasse.setText(extras.getString("classe_colegio"));}catch (Exception e){}
			try {if (!extras.getString("escola").trim().equals("")) edEscola.setText(extras.getString("escola"));}catch (Exception e){}
		}
		
		Button btnGrava = (Button)findViewById(R.id.btnGravaAut); 
		Button btnCancela = (Button)findViewById(R.id.btnCancelaAut);
		
		btnGrava.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				grava();
			}
		});

		btnCancela.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
    }
    
    /**
     * Checks run in order and stop at the first failure with a toast: empty code, empty first
     * password, then passwords that differ after trimming. Only after all three pass is the
     * database opened.
     */
    void grava(){
    	//Cadastra usuário
			// Verifica se o código foi digitado
			if (edCod.getText().toString().trim().compareTo("")==0){
				Toast.makeText(app, R.string.verifique_codigo, Toast.LENGTH_SHORT).show();
			} else {
				// Verifica se a senha foi digitada
				if (edPwd1.getText().toString().trim().compareTo("")==0) {
					Toast.makeText(app, app.getResources().getString(R.string.verifique_senha), Toast.LENGTH_SHORT).show();
				} else {
					// Verifica se as senhas são iguais
					if (edPwd1.getText().toString().trim().compareTo(edPwd2.getText().toString().trim())!=0){
						Toast.makeText(app, app.getResources().getString(R.string.senhas_diferem), Toast.LENGTH_SHORT).show();
					} else {
						// Verifica se usuário está cadastrado
						VClassDB db = new VClassDB(app,projeto);
						SQLiteDatabase dataBase = db.getWritableDatabase();
						String sql = "select codigo from aluno where codigo=?";
						// The lookup uses the trimmed code, so " 12 " typed in the field matches a
						// stored "12".
						Cursor c = dataBase.rawQuery(sql, new String[]{edCod.getText().toString().trim()});
						// moveToFirst is true when at least one row matches; only existence
						// matters, so the cursor is closed at once.
						boolean existe = c.moveToFirst();
						c.close();
						if (existe){
							// Usuário encontrado
							if (lNovo){
								Toast.makeText(app, app.getResources().getString(R.string.usuario_cadastrado), 0).show();
								db.close();
							} else {
								// In edit mode the row is rewritten with every form value and an
								// empty birth date; no result is set, so the caller receives
								// RESULT_CANCELED.
								db.setAluno(edCod.getText().toString(), 
											edSerie.getText().toString(), 
											edEscola.getText().toString(), 
											edPwd1.getText().toString(), 
											edNome.getText().toString(), 
											"",
											edClasse.getText().toString(), 
											edClInf.getText().toString(), 
											edTel.getText().toString(), 
											edEnde.getText().toString(), 
											edCid.getText().toString(), 
											edBairro.getText().toString(), 
											edCep.getText().toString(), 
											edEmail.getText().toString());
								finish();
							}
						} else {
							// Novo usuário
							ContentValues registro = new ContentValues();
							registro.put("codigo", edCod.getText().toString().trim());
							registro.put("serie", edSerie.getText().toString());
							registro.put("escola", edEscola.getText().toString());
							registro.put("senha", edPwd1.getText().toString());
							registro.put("nome", edNome.getText().toString());
							registro.put("data_de_nascimento", "");
							registro.put("classe_colegio", edClasse.getText().toString());
							registro.put("codigo_classe_informatica", edClInf.getText().toString());
							registro.put("telefone", edTel.getText().toString());
							registro.put("endereco", edEnde.getText().toString());
							registro.put("cidade", edCid.getText().toString());
							registro.put("bairro", edBairro.getText().toString());
							registro.put("cep", edCep.getText().toString());
							registro.put("email", edEmail.getText().toString());
							dataBase.insert("aluno", null, registro);
							db.close();
							// Only this path sets RESULT_OK; the extras carry the same code, name
							// and password that were just stored.
							Intent data = new Intent();
							Bundle extras = new Bundle();
							extras.putString("codigo",edCod.getText().toString().trim());
							extras.putString("nome",edNome.getText().toString());
							extras.putString("senha", edPwd1.getText().toString());
							data.putExtras(extras);
							setResult(RESULT_OK, data);
		    				finish();
						}
					}
				}					
			}
    }
    
    @Override
    public void onBackPressed() {
    	// Leaves without setting a result, the same as the cancel button.
    	finish();
    }
}
