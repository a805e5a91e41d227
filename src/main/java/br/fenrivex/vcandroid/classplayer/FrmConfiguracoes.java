/*
 * An Activity form that edits one config record (cor_barra, cor_fundo, largura, altura, the esp_
 * spacings and qtde_letras), the proxy credentials and the demonstration store server fields.
 * onCreate binds the views and fills them from the Intent extras, the default SharedPreferences
 * and the "store_cfg" preferences, then attaches the button listeners. Confirming validates the
 * proxy block, reads the fields back, saves the store prefs, and lets gravar insert or update the
 * config row for codigo and save the proxy strings before finishing. Restoring writes fixed
 * defaults the same way. The two colour buttons open a FrmDefCorGer dialog that calls back
 * colorChanged, with corCli recording which button opened it.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.store.util.StoreUtils;
import br.fenrivex.vcandroid.classplayer.util.ComponenteCor;
import br.fenrivex.vcandroid.classplayer.util.FrmDefCorGer;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.io.IOException;

public class FrmConfiguracoes extends Activity implements FrmDefCorGer.OnMudaCorListener{
	
	/**
	 * getCor and setCor on these views carry the colour between the picker dialog, the extras and
	 * the save.
	 */
	ComponenteCor btnCorFundo, btnCorBarra;
	
	Button btnOkConf,btnCancelarConf,btnRestaurarPadraoConf;
	
	/**
	 * The proxy panel is shown by giving it MATCH_PARENT/WRAP_CONTENT layout params and hidden by
	 * 0x0 params, not by changing its visibility.
	 */
	LinearLayout llProxy;
	
	CheckBox cbProxy;
	
	EditText txtCodigoConf;
	EditText txtLarguraConf;
	EditText txtAlturaConf;
	EditText txtQtdeLetrasConf;
	
	EditText edIPServer,edPortaServer,edPastaServer, edDescricaoServer; //informacoes do servidor de demonstracoes
	EditText etEnderecoProxy,etPortaProxy,etUsuarioProxy,etSenhaProxy,etSenhaProxyRep;
	

	Projeto projeto;
	Activity act;
	
	private static final String COLOR_PREFERENCE_KEY = "color";
	
	/**
	 * These values are filled from the extras, changed by confirm or restore, and written to the
	 * config table by gravar.
	 */
	String codigo;
	boolean colecao;
	int cor_fundo,cor_barra,largura,altura,esp_largura,esp_altura,qtde_letras;
	
	/**
	 * Set to 1 by the cor_barra button and 2 by the cor_fundo button; colorChanged treats any
	 * value other than 1 as cor_fundo.
	 */
	int corCli;
	
	public void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState); 	    
	    setContentView(R.layout.frm_configuracoes);
	    // act must be set before instanciaObj, because loadStoreConfig, the proxy fields and the
	    // preferences all go through it.
	    act = this;
	    instanciaObj(getIntent().getExtras());
	    criaEventos();
	  }
	private void instanciaObj(Bundle b)
	{
		txtCodigoConf = (EditText) findViewById(R.id.txtCodigoConf);
		txtLarguraConf = (EditText) findViewById(R.id.txtLarguraConf);
		txtAlturaConf = (EditText) findViewById(R.id.txtAlturaConf);
		txtQtdeLetrasConf = (EditText) findViewById(R.id.txtQtdeLetrasConf);
		btnCorFundo = (ComponenteCor) findViewById(R.id.btnCorFundo);
		btnCorBarra = (ComponenteCor) findViewById(R.id.btnCorBarra);
		
		btnCancelarConf = (Button) findViewById(R.id.btnCancelarConf);
		btnRestaurarPadraoConf = (Button) findViewById(R.id.btnRestaurarPadraoConf);
		btnOkConf = (Button) findViewById(R.id.btnOkConf);
		
		
		edIPServer = (EditText)findViewById(R.id.edIPServer);
		edPortaServer = (EditText)findViewById(R.id.edPortaServer);
		edPastaServer = (EditText)findViewById(R.id.edPastaServer);
		edDescricaoServer = (EditText)findViewById(R.id.edDescServer);
		// Runs after the four store EditTexts are bound, since it writes into them.
		loadStoreConfig();
		
		projeto = (Projeto) getApplication();		
		
		// Each read is wrapped because a missing extras Bundle makes b null and the getter throw,
		// which selects the default. A Bundle without the key returns false, null or 0 instead, so
		// the default is not used in that case.
		try{colecao = b.getBoolean("colecao");}
		catch(Exception e){colecao = true;}
	
		try{codigo = b.getString("codigo");}
		catch(Exception e){codigo = "";}
		
		try{cor_barra = b.getInt("cor_barra");}
		catch(Exception e){cor_barra = Color.rgb(0,157,88);}
		
		try{cor_fundo = b.getInt("cor_fundo");}
		catch(Exception e){cor_fundo = Color.rgb(94,105,93);}
	
		// The size defaults scale with projeto.xdpi; for example, an xdpi of 2.0 gives largura
		// 200, altura 220, esp_largura 10 and esp_altura 20.
		try{largura = b.getInt("largura");}
		catch(Exception e){largura = Math.round(projeto.xdpi * 100);}
		
		try{altura = b.getInt("altura");}
		catch(Exception e){altura = Math.round(projeto.xdpi * 110);}
	
		try{esp_largura = b.getInt("esp_largura");}
		catch(Exception e){esp_largura = Math.round(projeto.xdpi * 5);}
	
		try{esp_altura = b.getInt("esp_altura");}
		catch(Exception e){esp_altura = Math.round(projeto.xdpi * 10);}
		
		try{qtde_letras = b.getInt("qtde_letras");}
		catch(Exception e){qtde_letras = 20;}
	
		txtCodigoConf.setText(codigo);
		txtLarguraConf.setText(String.valueOf(largura));
		txtAlturaConf.setText(String.valueOf(altura));
		txtQtdeLetrasConf.setText(String.valueOf(qtde_letras));
		btnCorFundo.setCor(cor_fundo);
		btnCorBarra.setCor(cor_barra);
		
		llProxy = (LinearLayout) findViewById(R.id.llProxy);
		
		etEnderecoProxy = (EditText)act.findViewById(R.id.etEnderecoProxy);
		etPortaProxy = (EditText)act.findViewById(R.id.etPortaProxy);
		etUsuarioProxy = (EditText)act.findViewById(R.id.etUsuarioProxy);
		etSenhaProxy = (EditText)act.findViewById(R.id.etSenhaProxy);
		etSenhaProxyRep = (EditText)act.findViewById(R.id.etSenhaProxyRep);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
		
		etEnderecoProxy.setText(prefs.getString("endereco_proxy", ""));
		etPortaProxy.setText(prefs.getString("porta_proxy", ""));
		etUsuarioProxy.setText(prefs.getString("usuario_proxy", ""));
		etSenhaProxy.setText(prefs.getString("senha_proxy", ""));
		etSenhaProxyRep.setText(prefs.getString("senha_proxy", ""));
		
		cbProxy = (CheckBox) findViewById(R.id.cbProxy);
		
		// The proxy is treated as enabled only when a stored address exists; otherwise the panel
		// collapses and all five fields are emptied.
		if (!etEnderecoProxy.getText().toString().isEmpty()) {
			cbProxy.setChecked(true);
			llProxy.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			cbProxy.setChecked(false);
			llProxy.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			etEnderecoProxy.setText("");
			etPortaProxy.setText("");
			etUsuarioProxy.setText("");
			etSenhaProxy.setText("");
			etSenhaProxyRep.setText("");
		}
		
		cbProxy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking clears every proxy field, so a later confirm saves empty proxy
				// strings through gravar.
				if (isChecked) {
					llProxy.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				} else {
					llProxy.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
					etEnderecoProxy.setText("");
					etPortaProxy.setText("");
					etUsuarioProxy.setText("");
					etSenhaProxy.setText("");
					etSenhaProxyRep.setText("");
				}
				
			}
		});
		
		Button btnExportar = (Button) findViewById(R.id.btnExportar);
		btnExportar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The export copies the app's vclass.db from getDatabasePath to the root of
					// external storage, deleting any earlier copy first; an IOException only shows
					// the failure toast.
					File arqSaida = new File(Environment.getExternalStorageDirectory() + "/" + "vclass.db");
					
					if (arqSaida.exists()) {
						arqSaida.delete();
					}
					
					File arqOrigem = act.getDatabasePath("vclass.db");
					
					UtilClass.copyFile(arqOrigem, arqSaida);
					
					Toast.makeText(act, "Banco exportado", Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(act, "Banco não exportado", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	private void criaEventos()
	{
		// These fields are null until instanciaObj has bound them, so this must run after it.
		btnCorBarra.setOnClickListener(clickCorBarra);
		btnCorFundo.setOnClickListener(clickCorFundo);
		btnCancelarConf.setOnClickListener(clickCancelar);
		btnRestaurarPadraoConf.setOnClickListener(clickrestaurar);	
		btnOkConf.setOnClickListener(clickConfirmar);
	}
	
	View.OnClickListener clickCancelar = new View.OnClickListener()
	{
		public void onClick(View v) {
			
			finish();			
		}
	};
	
	View.OnClickListener clickrestaurar = new View.OnClickListener()
	{
		public void onClick(View v) {	
			
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(act);
	    	mBuilder.setTitle(R.string.deseja_restaurar);
	    	mBuilder.setItems(new CharSequence[]{act.getResources().getString(R.string.continua), act.getResources().getString(R.string.retorna)}, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int item) {
		    		// Item 0 is the "continua" entry and runs restaurar; item 1 just closes the
		    		// list.
		    		if (item == 0)
		    		{
		    			restaurar();
		    		}
				}
			});
	    	mBuilder.show();
		}
	};
	
	View.OnClickListener clickConfirmar = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			boolean salvar = true;
			
			// The checks run in order (address, then port, then password match), and the password
			// is compared only when a user is filled in. The first failure shows a dialog, blocks
			// the save and leaves the form open.
			if (cbProxy.isChecked()) {
				if (etEnderecoProxy.getText().toString().trim().isEmpty()) {
					UtilClass.exibeDialogOk(R.string.aviso, R.string.endereco_proxy_branco, R.string.ok, act);
					salvar = false;
				} else if (etPortaProxy.getText().toString().trim().isEmpty()) {
					UtilClass.exibeDialogOk(R.string.aviso, R.string.porta_proxy_branco, R.string.ok, act);
					salvar = false;
				} else if (!etUsuarioProxy.getText().toString().trim().isEmpty() && !etSenhaProxy.getText().toString().equals(etSenhaProxyRep.getText().toString())) {
					UtilClass.exibeDialogOk(R.string.aviso, R.string.senha_redigite_diferem, R.string.ok, act);
					salvar = false;
				}
			}
			
			if (salvar) {
				cor_barra = btnCorBarra.getCor();
				cor_fundo = btnCorFundo.getCor();
				// Text that does not parse, such as an empty field, throws NumberFormatException
				// and falls back to xdpi*100.
				try
				{
					largura = Integer.parseInt(txtLarguraConf.getText().toString());
				}
				catch(Exception e)
				{
					largura = Math.round(projeto.xdpi * 100);
				}
				try
				{
					altura= Integer.parseInt(txtAlturaConf.getText().toString());
				}
				catch(Exception e)
				{
					altura = Math.round(projeto.xdpi * 110);
				}
				
				//Espacamentos				
				esp_largura = largura / 2;
				// Both spacings are integer halves of the sizes entered, overwriting the values
				// from the extras; for example, largura 205 gives esp_largura 102.
				esp_altura = altura / 2;
				
				try
				{
					qtde_letras= Integer.parseInt(txtQtdeLetrasConf.getText().toString());
				}
				catch(Exception e)
				{
					// This fallback is 30, while the default used when the extras are missing is
					// 20.
					qtde_letras = 30;
				}
				
				// The store prefs are saved first, then gravar writes the row and the proxy prefs,
				// and only then does the activity close.
				saveStoreConfig();
				
				gravar();
				finish();
			}			
		}
	};
	
	private void restaurar()
	{
		// Unchecking fires the cbProxy listener, which empties the proxy fields, so gravar below
		// stores empty proxy prefs.
		cbProxy.setChecked(false);
		cor_barra = Color.rgb(0,157,88);
		// Only cor_fundo depends on colecao here; the defaults go straight into the fields and are
		// not shown in the form before saving.
		if (colecao) 
		{
			cor_fundo = Color.rgb(94,105,93);
		}
		else
		{
			cor_fundo = Color.rgb(150,167,151);
		}
		if (colecao)
		{
			largura = Math.round(projeto.xdpi * 100);
		}
		else
		{
			largura = Math.round(projeto.xdpi * 100);
		}
		altura = Math.round(projeto.xdpi * 110);
		
		//Espacamentos				
		esp_largura = largura / 2;
		esp_altura = altura / 2;
		
		if (colecao) qtde_letras = 30;
		else qtde_letras = 30;
		
		gravar();
		
		defaultStoreConfig();
		
		finish();
	}
	
	private void gravar()
	{
		// With no user, both password fields are emptied so that no password is stored without a
		// user.
		if (etUsuarioProxy.getText().toString().trim().isEmpty()) {
			etUsuarioProxy.setText("");
			etSenhaProxy.setText("");
			etSenhaProxyRep.setText("");
		}
		
		VClassDB db = new VClassDB(this,projeto);
		SQLiteDatabase dbw = db.getWritableDatabase();
		
		// This is an upsert keyed on codigo: moveToFirst is true when at least one row matches,
		// which leads to an update; otherwise a new row with all eight columns is inserted.
		Cursor c = dbw.rawQuery("select * from config where codigo = ?", new String[]{String.valueOf(codigo)});
		
		if (c.moveToFirst())
		{
			dbw.execSQL("update config set cor_barra = " + String.valueOf(cor_barra) + ", cor_fundo = " + 
			String.valueOf(cor_fundo) + ", largura = " + String.valueOf(largura) + ", altura = " + 
			String.valueOf(altura) + ", esp_largura = " + String.valueOf(esp_largura) + ", esp_altura = " + 
			String.valueOf(esp_altura) + ", qtde_letras = " + String.valueOf(qtde_letras) + 
			" where codigo = ?", new Object[]{String.valueOf(codigo)});
		}
		else
		{
			ContentValues cv = new ContentValues();
			cv.put("codigo",codigo);
			cv.put("cor_barra",cor_barra);
			cv.put("cor_fundo",cor_fundo);
			cv.put("largura",largura);
			cv.put("altura",altura);
			cv.put("esp_largura",esp_largura);
			cv.put("esp_altura",esp_altura);
			cv.put("qtde_letras",qtde_letras);
			dbw.insert("config", null, cv);
		}
		// The cursor is closed before the database it came from.
		c.close();
		dbw.close();
		
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(act);
		SharedPreferences.Editor editor = prefs.edit();
		
		// The proxy prefs are taken from the EditTexts at call time, so whatever earlier steps
		// cleared is saved as empty.
		editor.putString("endereco_proxy", etEnderecoProxy.getText().toString());
		editor.putString("porta_proxy", etPortaProxy.getText().toString());
		editor.putString("usuario_proxy", etUsuarioProxy.getText().toString());
		editor.putString("senha_proxy", etSenhaProxy.getText().toString());
		editor.commit();
		
	}
	
	private void saveStoreConfig(){
		// Writes the four server fields under the same store_ keys that loadStoreConfig reads
		// back.
		SharedPreferences getPrefs = act.getSharedPreferences("store_cfg",MODE_PRIVATE);
		
		SharedPreferences.Editor editor = getPrefs.edit();
	    String ip = edIPServer.getText().toString() != null ? edIPServer.getText().toString() : ""; 
	    String porta = edPortaServer.getText().toString() != null ? edPortaServer.getText().toString() : "";
	    String pasta = edPastaServer.getText().toString() != null ? edPastaServer.getText().toString() : "";
	    String descricao = edDescricaoServer.getText().toString() != null ? edDescricaoServer.getText().toString() : "";
	    editor.putString("store_ip", ip);
	    editor.putString("store_porta", porta);
	    editor.putString("store_pasta", pasta);
	    editor.putString("store_desc", descricao);
	    editor.commit();
	}
	
	/*
	 * Metodo para gravar o padrao do usuario demo
	 */
	private void defaultStoreConfig(){
		// Overwrites the four store keys with the same fixed values that loadStoreConfig writes on
		// first run; it is called only from restaurar.
		SharedPreferences getPrefs = act.getSharedPreferences("store_cfg",MODE_PRIVATE);
	    SharedPreferences.Editor editor = getPrefs.edit();
	    String ip = "http://store.example";
	    String porta = "8000";
	    String pasta = "api/store/";
	    String descricao = "Servidor Padrão Exemplo";
	    editor.putString("store_ip", ip);
	    editor.putString("store_porta", porta);
	    editor.putString("store_pasta", pasta);
	    editor.putString("store_desc", descricao);
	    editor.apply();
	    editor.commit();
	}
	
	/*
	 * Método para carregar as Configurações definidas pelo usuário, ex:
	 * na primeira vez que o app é rodado, se o usuário nunca calcou em aplicar alterações,
	 * ou seja, ele nunca sobreescreveu as informações de preferência, o método vai dar como
	 * usuário demo e carregar essas informações
	 */
	private void loadStoreConfig(){
		SharedPreferences getPrefs = act.getSharedPreferences("store_cfg",MODE_PRIVATE);
	    SharedPreferences.Editor editor = getPrefs.edit();
	    // When existsStorePrefs reports no saved prefs, the defaults are written first and then
	    // read back, so both branches fill the fields from store_cfg.
	    if(!StoreUtils.existsStorePrefs(act)){ //se nunca sobreescreveu as preferencias eu dou um coutar padrao
	    	String ip = "http://store.example";
		    String porta = "8000";
		    String pasta = "api/store/";
		    String descricao = "Servidor Padrão Exemplo";
		    editor.putString("store_ip", ip);
		    editor.putString("store_porta", porta);
		    editor.putString("store_pasta", pasta);
		    editor.putString("store_desc", descricao);
		    editor.apply();
		    editor.commit();
		    String Ip = getPrefs.getString("store_ip", "");
		    String port = getPrefs.getString("store_porta", "");
		    String dir = getPrefs.getString("store_pasta", "");
		    String desc = getPrefs.getString("store_desc", "");
		    edIPServer.setText(Ip);
		    edPortaServer.setText(port);
		    edPastaServer.setText(dir);
		    edDescricaoServer.setText(desc);
	    }else{
		    String Ip = getPrefs.getString("store_ip", "");
		    String porte = getPrefs.getString("store_porta", "");
		    String dir = getPrefs.getString("store_pasta", "");
		    String desc = getPrefs.getString("store_desc", "");
		    edIPServer.setText(Ip);
		    edPortaServer.setText(porte);
		    edPastaServer.setText(dir);
		    edDescricaoServer.setText(desc);
	    }
	}
	
	View.OnClickListener clickCorBarra = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// corCli is set before the dialog opens so that colorChanged knows which button to
			// update. The dialog starts from the button's current colour, and this activity is
			// passed as the listener.
			corCli=1;
			ContextThemeWrapper ctw = new ContextThemeWrapper(act, android.R.style.Theme_Black);
			int cor = btnCorBarra.getCor();
			FrmDefCorGer dlg = new FrmDefCorGer(ctw, FrmConfiguracoes.this, cor);
			dlg.show();
		}
	};
	
	View.OnClickListener clickCorFundo = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			corCli=2;
			ContextThemeWrapper ctw = new ContextThemeWrapper(act, android.R.style.Theme_Black);
			int cor = btnCorFundo.getCor();
			FrmDefCorGer dlg = new FrmDefCorGer(ctw, FrmConfiguracoes.this, cor);
			dlg.show();
		}
	};

	public void colorChanged(int color)
	{
		// The picked colour is also kept under "color" in the default prefs; it reaches the config
		// table only when the user confirms.
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(act);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(COLOR_PREFERENCE_KEY, color);
		editor.commit();
		
		if (corCli==1) btnCorBarra.setCor(color);
		else btnCorFundo.setCor(color);
	}
}
