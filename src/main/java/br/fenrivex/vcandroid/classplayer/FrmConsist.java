/*
 * An Activity that reads a vote code for the entry indice and records it. The extras supply
 * indice, nome and mensagem. When the current tela's arquivo_contagem is blank, VClassDB first
 * checks for a duplicate and then stores the vote; otherwise an AtualizaVotoTask handles it.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class FrmConsist extends Activity {
	
	int indice;	
	EditText edVoto;
	String msgContador, nomeContador;
	Projeto projeto;
	Activity act;
	
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState); 
	    
	    act = this;
	    projeto = (Projeto)getApplication();
	    
	    setContentView(R.layout.defconsist);
	    
	    Bundle extras = getIntent().getExtras();
	    // The extras are required; without them getExtras returns null and this line throws.
	    indice = extras.getInt("indice");
	    nomeContador = extras.getString("nome");
	    msgContador = extras.getString("mensagem");
	    
	    edVoto = (EditText) findViewById(R.id.edVoto);
	    
	    Button btnCancela = (Button) findViewById(R.id.btnCancelaVoto);
	    btnCancela.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		act.finish();
	    	}
	    });
	    
	    Button btnOk = (Button) findViewById(R.id.btnOkVoto);
	    btnOk.setOnClickListener(new View.OnClickListener()
	    {
	    	public void onClick(View v)
	    	{
	    		votoId();
	    	}
	    });
	}
	
	public void votoId()
	{
		// A blank code only shows a toast and keeps the form open.
		if (edVoto.getText().toString().trim().compareTo("")==0)
		{
			Toast.makeText(act,this.act.getResources().getString(R.string.codigo_branco),Toast.LENGTH_SHORT).show();
		}
		else
		{
			boolean sucesso = true;
			if (projeto.projAtu.tela.arquivo_contagem.trim().compareTo("")==0)
			{
				 VClassDB db = new VClassDB(act,projeto);
				 try
				 {
					 // A code already recorded for this codigo pair sets sucesso to false, so the
					 // form stays open for another code.
					 if (db.getVotoIndividuo(projeto.projAtu.projProp.codigo, projeto.projAtu.tela.codigo, edVoto.getText().toString().trim()))
					 {
						 Toast.makeText(act,act.getResources().getString(R.string.voto_ja_cadastrado),Toast.LENGTH_SHORT).show();
						 sucesso = false;
					 }
					 else
					 {
						// The && means the message is checked and shown only after
						// setVotoIndividuo returns true, and only when it is not blank.
						if (db.setVotoIndividuo(projeto.projAtu.projProp.codigo, projeto.projAtu.tela.codigo, indice, edVoto.getText().toString().trim())
								&& (msgContador.trim().compareTo("")!=0))
						{
							Toast.makeText(act,msgContador,Toast.LENGTH_SHORT).show();
						}
					 }
				 }
				 catch (Throwable e)
				 {
					 // On any failure the database is closed and the activity finished before the
					 // error is rethrown.
					 db.close();
					 act.finish();
					 throw e;
				 }
				 db.close();
				 // The activity finishes whenever the code was not a duplicate, even if
				 // setVotoIndividuo returned false.
				 if (sucesso) act.finish();
			}
			else
			{
				// This branch does not finish the activity itself; act is passed to the task
				// together with the trimmed code.
				new AtualizaVotoTask((Apresentacao) projeto.getApp(),act,projeto.projAtu.tela.arquivo_contagem,
						indice,nomeContador,edVoto.getText().toString().trim(),msgContador).execute();
			}
		}
	}
}
