/*
 * Activity that confirms and runs the import of one project file. onCreate reads the folder, file
 * and delete flag from the intent extras, derives the project code from the file name, prepares
 * the destination folder and wires the buttons. OK calls importa, which starts ImportaProjTask to
 * run ImportaProj off the UI thread behind a progress dialog. Cancel and Back both finish with
 * RESULT_OK and an empty intent.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.util.Vector;

public class FrmImportaProj extends Activity {

	Activity act;
	Projeto projeto;
	int sobreGravaTodos = 0;
	Vector<String> nomeAlt;
	Vector<String> nomeAnt;
	Vector<String> totTelas;
	String arquivo;
	String codProjImp = "";
	String arquivoOri;
	int apagaAtual;
	String pastaCol;
	String pathDest;
	
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act=this;
		
		projeto = (Projeto) this.getApplication();
		
		final Button btnOk;
		final Button btnCancela;
		Bundle extras;
		
		extras = getIntent().getExtras();
	    // The intent must carry extras; if getExtras returns null, this line throws.
	    pastaCol = extras.getString("pasta");
		arquivoOri= extras.getString("arquivo");
		apagaAtual=extras.getInt("apagaproj");
		arquivo = UtilClass.nomeArquivo(arquivoOri);
		// The lowercased code is shown on screen and names the destination folder under arqproj.
		codProjImp = UtilClass.tiraExt(arquivo).toLowerCase();
		
		setContentView(R.layout.defimportaproj);		
		btnOk=(Button) findViewById(R.id.btnOk);
		btnCancela=(Button) findViewById(R.id.btnCancela);		
		TextView t1=(TextView) findViewById(R.id.lbProj);
		t1.setText(codProjImp); // Codigo do projeto que vai ser importado
		TextView lbDest;
		lbDest=(TextView) findViewById(R.id.lbDest);
		pathDest=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/arqproj/"+codProjImp;
		
		File path = new File(pathDest);
		lbDest.setText(pathDest);
		// A missing folder is created; failure, whether a false return or an exception, shows a
		// message and disables OK. An existing folder only raises a warning, and OK stays enabled.
		if (!path.exists()) {
		  try{
			  if (!path.mkdirs()) {
				  lbDest.setText(getResources().getString(R.string.nao_pasta_dest));
				  btnOk.setEnabled(false);
			  }
		  }catch (Exception e){
			  lbDest.setText(getResources().getString(R.string.nao_pasta_dest));
			  btnOk.setEnabled(false);
		  }		
		}else{
			AlertDialog alerta = new AlertDialog.Builder(act).create();
			alerta.setTitle(getResources().getString(R.string.aviso));
			alerta.setMessage(getResources().getString(R.string.projeto_ja_exite));
			alerta.show();			
		}

		btnCancela.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				 Intent intent = new Intent();				
				 setResult(RESULT_OK, intent);
				 finish();
			}			
		  } 
		);
		

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				importa();
			}			
		  } 
		);		

	}
	
	boolean importa(){		
    	// Set just before the task starts, so ImportaProj, built in onPreExecute, receives 1 here.
    	sobreGravaTodos=1;
    	new ImportaProjTask().execute();
	    return true;
	}

	
		private class ImportaProjTask extends AsyncTask<Object,Integer, Void>  {
		    private ProgressDialog dialog;		   
		    boolean lImporta;
		    ImportaProj impp;
		    
			@Override
		    protected void onPreExecute() {		        
		        dialog = new ProgressDialog(act);
		        dialog.setMessage(act.getResources().getString(R.string.importando));
		        dialog.show();
		        // Built on the UI thread with the original path, the flags, 0 and the folder; only
		        // importa runs in the background.
		        impp = new ImportaProj(act,arquivoOri,sobreGravaTodos,apagaAtual,0,pastaCol);
		    }

		    @Override
		    protected Void doInBackground(Object... parametros) {
		    	// The result is stored for onPostExecute, which runs on the UI thread.
		    	lImporta=impp.importa();		        
			return null;
		    }
		    
		    protected void onProgressUpdate(Integer... aviso) {
		    	
		    }

		    @Override
		    protected void onPostExecute(Void result) {
		        // Dismisses the progress dialog and then shows a toast chosen by lImporta; any
		        // exception in this step is ignored.
		        try{
		            dialog.dismiss();		            
		            
		            if (lImporta){
		            	Toast toast = Toast.makeText(act, act.getResources().getString(R.string.projeto_importado), Toast.LENGTH_SHORT);
	                	toast.show();
	            	}else{
	            		Toast toast = Toast.makeText(act, act.getResources().getString(R.string.projeto_nao_importado), Toast.LENGTH_SHORT);
	            		toast.show();
	            	}	
		            
		        }catch(Exception e){                
		        }
		    }
		}	

		
	/**
	 * Returns true for every key, so keys other than Back are consumed as well. Back finishes the
	 * same way Cancel does.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			intent = new Intent();				
			setResult(RESULT_OK, intent);
		    finish();
		}
	    return true;
	    
	 }
}
