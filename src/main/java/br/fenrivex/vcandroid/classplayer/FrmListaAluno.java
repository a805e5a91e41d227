/*
 * Lists the rows of the aluno table and lets the user pick one, add one, view its properties,
 * change its password or delete it. lerLista starts LerListaTask, which fills the shared lists
 * list and vCod in the background, and getAlunos then binds them to a new adapter. Every handler
 * relies on index i of list, vCod and the adapter describing the same row when it turns a position
 * into a codigo. A tap returns that row's codigo and senha to the caller. The menu item's result
 * is appended in onActivityResult, and opening properties sets nPosiEdita so that onResume reloads
 * the list.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FrmListaAluno extends ListActivity
{
	/**
	 * Holds this activity so the anonymous listeners and the background task can use it as their
	 * Context.
	 */
	Activity act;
    TextView lbUsu;
	/**
	 * Codigo of the row last long-pressed; the property query and both password dialogs read it
	 * after the options dialog has closed.
	 */
	String codSel;
	/**
	 * Parallel to vCod: both are appended in the same order, so one position indexes both.
	 */
	List<AlunoLstModel> list;
	private List<String> vCod = null;
	AlunoLstArrayAdapter adapter = null;
	Projeto projeto = null;
	/**
	 * -1 means no edit is pending; any other value is the position whose property screen was
	 * opened, and onResume reloads when it sees one.
	 */
	int nPosiEdita = -1;
	MenuItem mnuNovo = null;
	VClassDB database = null;
	/**
	 * Position queued for deletion, or -1 when none; apagaLst resets it to -1 on every call.
	 */
	int nPosiApaga;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		act = this;
		this.nPosiApaga = -1;
		projeto = ((Projeto) this.getApplication());
		database = new VClassDB(act, projeto);
		this.setContentView(R.layout.alunolst); // Este arquivo se encontra em res/layout/alunolst.xml
		TextView lbCodigo = (TextView) this.findViewById(R.id.lbCodigo);
		TextView lbTitulo = (TextView) this.findViewById(R.id.lbTitulo);		
		lbUsu = (TextView) this.findViewById(R.id.lbUsuTitLst);
		lbUsu.setText(this.getResources().getString(R.string.alunos));
		this.lerLista();		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{	
		super.onCreateOptionsMenu(menu);
		// Item id 1 is the value that onOptionsItemSelected switches on.
		mnuNovo = menu.add(0, 1, 0, this.getResources().getString(R.string.novo));
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{

		case 1:	
			Intent intent = new Intent(act, FrmCadUsuario.class);
			Bundle bundle = new Bundle();                        
            // Request code 1 routes the returned extras to the branch in onActivityResult that
            // appends a row.
            bundle.putBoolean("novo", true);
            intent.putExtras(bundle);
            act.startActivityForResult(intent, 1);
            break;
		}
		return true;
	}
	  
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		// A cancelled or failed return leaves the list unchanged.
		if (resultCode != RESULT_OK) return;
		Projeto projeto = ((Projeto) this.getApplication());
    	if (requestCode == 1)
    	{
            Bundle bundle = data.getExtras();
            String codigo = bundle.getString("codigo");
            String nome = bundle.getString("nome");
            String senha = bundle.getString("senha");
            // Adds an empty slot to the adapter's holder list alongside the new row.
            adapter.getHolder().add(null);
            // The row is added to list and its code to vCod in the same step, so their indices
            // stay aligned.
            list.add(new AlunoLstModel(codigo, nome, senha));
            vCod.add(codigo);
            adapter.notifyDataSetChanged();
    	}
    }

	void lerLista()
	{
		// A new task object is created on each call because an AsyncTask instance can be executed
		// only once.
		new LerListaTask().execute();
	}
  
  private class LerListaTask extends AsyncTask<Object, Integer, Void>
  { 
  	private ProgressDialog dialog;
  	
  	/**
  	 * Runs on the UI thread before the query. It shows the wait dialog and replaces list and vCod
  	 * with empty lists, so a reload discards the previous rows.
  	 */
  	protected void onPreExecute ()
  	{
		dialog = new ProgressDialog(act);
	    dialog.setMessage(act.getResources().getString(R.string.aguarde));
        dialog.show();          	
        list = new ArrayList<AlunoLstModel>();
         vCod = new ArrayList<String>();
  	}

  	protected Void doInBackground(Object... params)
  	{
      	// Uses its own VClassDB instance, closed in the finally block, rather than the database
      	// field.
      	VClassDB database = new VClassDB(act, projeto);  	
       	SQLiteDatabase db = database.getWritableDatabase(); 	
         
        Cursor cursor = null;
        try
        {
        cursor = db.rawQuery("select codigo, " +
        		                     " nome, " +
        		                     " senha " +
        		                      "from aluno",
        		                      null);
        // On an empty table moveToFirst returns false, the loop never runs and both lists stay
        // empty.
        boolean bRet = cursor.moveToFirst();
        String cod, nome, senha;
        while (bRet)
        {
            // Column indices follow the select order: 0 codigo, 1 nome, 2 senha.
            cod = cursor.getString(0);
            nome = cursor.getString(1);
            senha = cursor.getString(2);
            list.add(new AlunoLstModel(cod, nome, senha));
            vCod.add(cod);
            bRet = cursor.moveToNext();
        }
        }
        finally
        {
            // Closes the cursor and the helper even when the query throws.
            if (cursor != null) cursor.close();
            database.close();
        }
  		return null;
  	}
                
	/**
	 * Runs on the UI thread after the query; it dismisses the dialog and then binds the rows, and
	 * any exception is swallowed.
	 */
	protected void onPostExecute (Void valor)
  	{
  		try
  		{
	        dialog.dismiss();          		
	        getAlunos();
  		}
  		catch (Exception e) { }
  	}
                 
  	@Override
  	protected void onProgressUpdate(Integer... values)
  	{

  	}
   }   

   /**
    * Builds a fresh adapter over list and scrolls to the last row (count - 1, which is -1 when
    * there are no rows). It then enables long press and installs the options menu.
    */
   public void getAlunos()
   {
       adapter = new AlunoLstArrayAdapter(this, list);
       setListAdapter(adapter);
       this.getListView().setSelection(adapter.getCount()-1);
       this.getListView().setLongClickable(true);
       this.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
       {
   		   @Override
   		   public boolean onItemLongClick(AdapterView<?> parent, View view, final int posiDel, long id)
   		   {
   			   // Stored in a field because the dialog callbacks run after this method returns.
   			   codSel = vCod.get(posiDel);
   			   CharSequence[] cs = {getResources().getString(R.string.propriedades),
               getResources().getString(R.string.alterar_senha),
               getResources().getString(R.string.apagar)};

   			   AlertDialog.Builder builder = new AlertDialog.Builder(act);
   			   builder.setTitle(getResources().getString(R.string.opcoes));		   
   			   builder.setItems(cs, new DialogInterface.OnClickListener()
			   {
   				   @Override
   				   public void onClick(DialogInterface dialog, int which) 
   				   {
   					   // which is the index into cs: 0 properties, 1 change password, 2 delete.
   					   if (which == 0)
   					   {
   						   SQLiteDatabase db = database.getWritableDatabase();
   						   // select * is read by position 0 to 13 below, so the bundle keys depend
   						   // on the column order of the aluno table.
   						   Cursor cursor = db.rawQuery("select * from aluno where codigo=?", new String[] {codSel});		              
   						   if (cursor.moveToFirst())
   						   {
   							  // Remembering the position lets onResume reload the list when the
   							  // property screen closes.
   							  nPosiEdita = posiDel;
			                  Intent intent = new Intent(act, FrmCadUsuario.class);
			                  Bundle bundle = new Bundle();                        
			                  bundle.putBoolean("novo", false);
			                  bundle.putBoolean("edita", true);
			                  bundle.putString("codigo", cursor.getString(0));
			                  bundle.putString("serie", cursor.getString(1));
			                  bundle.putString("escola", cursor.getString(2));
			                  bundle.putString("senha", cursor.getString(3));
			                  bundle.putString("nome", cursor.getString(4));
			                  bundle.putString("data_de_nascimento", cursor.getString(5));
			                  bundle.putString("classe_colegio", cursor.getString(6));
			                  bundle.putString("codigo_classe_informatica", cursor.getString(7));
			                  bundle.putString("telefone", cursor.getString(8));
			                  bundle.putString("endereco", cursor.getString(9));
			                  bundle.putString("cidade", cursor.getString(10));
			                  bundle.putString("bairro", cursor.getString(11));
			                  bundle.putString("cep", cursor.getString(12));
			                  bundle.putString("email", cursor.getString(13));
			                  intent.putExtras(bundle);
			                  // Started without a result, so edits only show up through the reload
			                  // in onResume.
			                  act.startActivity(intent);
   						   }
   						   cursor.close();
   						   database.close();
                	   }
   					   else if (which == 1) perguntaSenhaAtual("");
   					   else if (which == 2) apagarAluno(posiDel);
   				   }
   			   });   			   
   		       builder.show();
   		       return true;
   	       }   			   
       });
   }
   
   /**
    * Asks for the current password of codSel, prefilled with senha. The button labelled ok,
    * registered as the negative button, compares the entry with db.getSenha. A match opens
    * perguntaSenhaNova; a mismatch shows a toast and reopens this dialog keeping what was typed.
    */
   private void perguntaSenhaAtual(String senha)
   {
	   ContextThemeWrapper ctw;
       ctw = new ContextThemeWrapper(act, android.R.style.Theme_Black);
  	   AlertDialog.Builder denteEdita = new AlertDialog.Builder(ctw);
       denteEdita.setTitle(getString(R.string.digite_senha_atual)+" "+codSel);
  	   final EditText etSenha = new EditText(ctw);
  	   etSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
  	   etSenha.setText(senha);
	   denteEdita.setView(etSenha);
	   denteEdita.setPositiveButton(R.string.cancela, null);
	   denteEdita.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() 
       {
           public void onClick(DialogInterface dialog, int which) 
           {
        	   VClassDB db = new VClassDB(act);
        	   String str = db.getSenha(codSel);
        	   db.close();
        	   if (str.equals(etSenha.getText().toString())) perguntaSenhaNova("", "");
        	   else
        	   {
        		   Toast.makeText(act, R.string.senha_invalida, Toast.LENGTH_LONG).show();
        		   perguntaSenhaAtual(etSenha.getText().toString()); 
        	   }
           }
	   });               
	   denteEdita.create().show();
   }

   /**
    * Asks for the new password twice. An empty first field or two different entries show a toast
    * and reopen the dialog with both entries kept. Otherwise alterarSenha stores the first entry
    * for codSel.
    */
   private void perguntaSenhaNova(String senha, String redigiteSenha)
   {
	   ContextThemeWrapper ctw;
       ctw = new ContextThemeWrapper(act, android.R.style.Theme_Black);
  	   AlertDialog.Builder denteEdita = new AlertDialog.Builder(ctw);
       denteEdita.setTitle(getString(R.string.nova_senha)+" "+codSel);
       
       LinearLayout.LayoutParams layTopo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
       // The margin scales with xdpi and is truncated by the cast; for example, xdpi 1.5 gives 15
       // px.
       layTopo.topMargin = (int)(projeto.xdpi * 10);
       
       LinearLayout.LayoutParams layMenos = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
       
       LinearLayout layCampo = new LinearLayout(ctw);
       layCampo.setOrientation(LinearLayout.VERTICAL);
       
       TextView lbSenha = new TextView(ctw); 
       lbSenha.setText(R.string.digite_senha);
       lbSenha.setLayoutParams(layTopo);
	   final EditText etSenha = new EditText(ctw);
	   etSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	   etSenha.setText(senha);
	   etSenha.setLayoutParams(layMenos);
       
       TextView lbRedigite = new TextView(ctw);
       lbRedigite.setText(R.string.redigite);
       lbRedigite.setLayoutParams(layTopo);
	   final EditText etRedigiteSenha = new EditText(ctw);
	   etRedigiteSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	   etRedigiteSenha.setText(redigiteSenha);
	   etRedigiteSenha.setLayoutParams(layMenos);
	   
	   layCampo.addView(lbSenha);
	   layCampo.addView(etSenha);
	   layCampo.addView(lbRedigite);
	   layCampo.addView(etRedigiteSenha);
	   
	   denteEdita.setView(layCampo);
	   denteEdita.setPositiveButton(R.string.cancela, null);
	   denteEdita.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() 
       {
           public void onClick(DialogInterface dialog, int which) 
           {
        	   // Only the first field is tested for empty; once the two entries are equal, the
        	   // second cannot be empty either.
        	   if (etSenha.getText().toString().isEmpty())
        	   {
        		   Toast.makeText(act, R.string.senha_invalida, Toast.LENGTH_LONG).show();
        		   perguntaSenhaNova(etSenha.getText().toString(), etRedigiteSenha.getText().toString()); 
        	   }        	   
        	   else if (!etSenha.getText().toString().equals(etRedigiteSenha.getText().toString()))
        	   {
        		   Toast.makeText(act, R.string.senhas_diferem, Toast.LENGTH_LONG).show();
        		   perguntaSenhaNova(etSenha.getText().toString(), etRedigiteSenha.getText().toString());         		   
        	   }
        	   else
        	   {
        		   VClassDB db = new VClassDB(act);
        		   db.alterarSenha(codSel, etSenha.getText().toString());
        		   db.close();
        		   Toast.makeText(act, R.string.senha_alterada, Toast.LENGTH_LONG).show();
        	   }
           }
	   });               
	   denteEdita.create().show();
   }
  
   @Override
   public void onResume()
   {
	   super.onResume();
	   // A value above -1 means the user is returning from the property screen.
	   if (nPosiEdita > -1)
	   {
		   // lerLista then replaces both lists with a fresh read. Resetting to -1 stops later
		   // resumes from reloading again.
		   vCod.remove(nPosiEdita);
		   lerLista();
		   nPosiEdita = -1;
	   }
   }
   
   /**
    * Queues the position and processes it immediately through apagaLst.
    */
   void apagarAluno(int nPosiApaga)
   {
	   this.nPosiApaga = nPosiApaga;
	   apagaLst();
   }
   
   void apagaLst()
   {
	   if (this.nPosiApaga > -1)
	   {
		   VClassDB database = new VClassDB(act, projeto);    	  
		   // Deletes by the codigo at that position, then removes the row's model through the
		   // adapter and the code from vCod at the same index.
		   database.apagaUsu(vCod.get(this.nPosiApaga));
		   database.close();
		   adapter.remove(list.get(this.nPosiApaga));
		   vCod.remove(this.nPosiApaga);
	   }
	   this.nPosiApaga = -1;
	   // When projeto.activity is set, this list closes, that activity is finished and it is
	   // started again with its own intent.
	   if (projeto.activity != null)
	   {
		   Toast.makeText(act, R.string.usuario_apagado, Toast.LENGTH_LONG).show();
		   this.finish();
		   projeto.activity.finish();
		   startActivity(projeto.activity.getIntent());
	   }
   }
   
   @Override
   protected void onListItemClick(ListView l, View v, int position, long id)
   {
	   retornaProp(position);
  }  
  
   /**
    * Returns the codigo from vCod and the senha from the model at the same position with
    * RESULT_OK, then closes the list.
    */
   void retornaProp(int nPosiSel)
   {
       Intent intent = new Intent();
       Bundle bundle = new Bundle();
       bundle.putString("codigo", vCod.get(nPosiSel));
       AlunoLstModel alm = list.get(nPosiSel);
       bundle.putString("senha", alm.getSenha());
       intent.putExtras(bundle);                        
       setResult(RESULT_OK, intent);
       this.finish();
   }
}
