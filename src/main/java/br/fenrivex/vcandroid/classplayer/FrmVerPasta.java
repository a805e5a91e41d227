/*
 * A folder browser that lists only the subdirectories of a path (plus shortcuts to the root and
 * the parent), lets the user move through the tree and returns the chosen folder or entry to the
 * caller in a result Intent. onCreate reads the launch extras into fields, and those fields later
 * decide what selPasta returns. getDir rebuilds the shared list and path collections through
 * getModel, and row clicks index path by position, so both collections must be filled in the same
 * order. When both copia and renomeia are set, choosing a folder first copies the file at nomeOri
 * into it and then returns.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FrmVerPasta extends ListActivity {
	/**
	 * These three values come from the extras only for a plain copy (copia set, renomeia empty)
	 * and are sent back unchanged by selPasta.
	 */
	int indice,indice_obj;
	private TextView myPath;
	TextView lbTit;
	/**
	 * Parallel to list: entry i holds the filesystem path of row i. Every getModel call replaces
	 * it.
	 */
	private List<String> path = null;
	private String root = "/";
	List<ArqSelModel> list;
	Projeto projeto;
	Activity act;
	private Button btnSel;
	/**
	 * copia is the copy's path and may be renamed by the user; nomeOri keeps the path first
	 * received, which is the file actually read when copying.
	 */
	String pastaOri="",copia="",renomeia="",nomeOri="";
	File arqExp;
	int nStatusExp;
	/**
	 * menu_exp equal to 1 adds the export and create-folder menu items.
	 */
	int tipoobj,menu_exp=0;
	ArrayAdapter<ArqSelModel> adapter=null;
	String pastaPub="";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    projeto=(Projeto)getApplication();
	    act=this;
	    indice_obj=0;
	    indice=0;
	    tipoobj=0;
	    nStatusExp=0;
	    setContentView(R.layout.pastalst);
	    Button btn=(Button)findViewById(R.id.btnAlteraNome);
	    Bundle extra=getIntent().getExtras();
	    try {
			// extra is null when the activity starts without extras; the catch turns that case
			// into an empty renomeia.
			renomeia=extra.getString("renomeia");
			if (renomeia==null) {
				renomeia="";
			}
		} catch (Exception e) {
			renomeia="";
		}
	    // A missing "origem" makes toString throw, so the catch also clears copia and menu_exp
	    // and the browser opens at external storage.
	    try {
			pastaOri=extra.getString("origem").toString();
			if ((pastaOri.compareTo("")!=0) && (!new File(pastaOri).exists())) {
				pastaOri="";
			}
			copia=extra.getString("copia");
			nomeOri=copia;
			// For a rename-copy the indices stay 0, because selPasta then takes its copying branch
			// instead.
			if ((copia.compareTo("")!=0) && (renomeia.compareTo("")==0)) {
				tipoobj=extra.getInt("tipoobj");
				indice=extra.getInt("indice");
				indice_obj=extra.getInt("indice_obj");
			}
			menu_exp=extra.getInt("menu_exp");
		} catch (Exception e) {
			menu_exp=0;
			copia="";
		}
	    // The rename button is shown only when both renomeia and copia are non-empty.
	    if ((renomeia.compareTo("")==0) || (copia.compareTo("")==0)) {
	    	btn.setVisibility(View.INVISIBLE);
	    }
	    btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alteraNomeArq();
			}
		});
	    lbTit=(TextView)findViewById(R.id.lbTitulo);
	    if (copia.compareTo("")==0) {
	    	lbTit.setText(getResources().getString(R.string.pasta_selecionada));
	    } else {
	    	lbTit.setText(getResources().getString(R.string.copia)+" "+copia);
	    }
	    myPath = (TextView) findViewById(R.id.path);
	    btnSel=(Button)findViewById(R.id.btnSel);
	    btnSel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selPasta();
			}
		});
	    if (pastaOri.compareTo("")==0) {
            getDir(Environment.getExternalStorageDirectory().getPath());
	    } else {
            getDir(pastaOri);
	    }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		if (menu_exp==1) {
			menu.add(0, 1, 0, getResources().getString(R.string.exportar_servidor));
			menu.add(0, 2, 0, getResources().getString(R.string.exportar_servidor_pub));
			menu.add(0, 3, 0, getResources().getString(R.string.criar_pasta));
		}
	    return true;	    
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int id=item.getItemId();
		switch (id) {
		case 3:// Criar pasta
			// Passes this activity and the folder currently shown, so the dialog can act on that
			// folder.
			new FrmCriarPasta(act,(FrmVerPasta)act,myPath.getText().toString()).show();
			break;
		}

		return true;
	}
	void alteraNomeArq() {
		String nome=UtilClass.nomeArquivo(copia);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(nome);

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		alert.setView(input);

		alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String nome=input.getText().toString();
				mudaNomeArq(nome);
			}
		});
		alert.show();
	}
	void mudaNomeArq(String nome) {
		// Blank names are ignored. Otherwise the new name is appended directly to the prefix that
		// getLastPath returns, so the destination changes but nomeOri does not.
		if (nome.trim().compareTo("")!=0) {
			String pasta=UtilClass.getLastPath(copia);
			copia=pasta+nome;
			lbTit.setText(getResources().getString(R.string.copia)+" "+copia);
		}
	}
	void selPasta() {
		Intent it=new Intent();
		Bundle bd=new Bundle();
		bd.putString("arquivo", myPath.getText().toString());
		// Three outcomes: copy here and return; return origin and destination for the caller to
		// act on; or return only the folder.
		if ((copia.compareTo("")!=0) && (renomeia.compareTo("")!=0)) {
			final File arqOr2 = new File(nomeOri);
			String pastaDes=myPath.getText().toString();
			// Root "/" already ends with a slash, so this check avoids producing "//". For
			// example, "/sdcard/Music" plus "x.mp3" gives "/sdcard/Music/x.mp3".
			if (!pastaDes.endsWith("/")) {
				pastaDes +="/";
			}
			pastaDes +=UtilClass.nomeArquivo(copia);
			final File arqDes2 = new File(pastaDes);
			try {			
				// Failures are swallowed, so the toast appears only after a successful copy; the
				// activity returns RESULT_OK either way.
				UtilClass.copyFile(arqOr2, arqDes2);
				Toast.makeText(this, getResources().getString(R.string.arquivo_copiado), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
		} else if ((copia.compareTo("")!=0) && ((indice>0) || (tipoobj==99))) {
			bd.putInt("tipoobj",tipoobj);
			bd.putInt("indice",indice);
			bd.putInt("indice_obj",indice_obj);
			bd.putString("origem",copia);
			File fdest=new File(copia);
			String pastaDes=myPath.getText().toString();
			if (!pastaDes.endsWith("/")) {
				pastaDes +="/";
			}
			pastaDes +=fdest.getName();
			bd.putString("destino",pastaDes);
		} else {
			// In this case destino is stored as an int 0 rather than a string, and only "arquivo"
			// carries the chosen folder.
			bd.putInt("destino",0);
		}
		it.putExtras(bd);
		this.setResult(RESULT_OK,it);
		finish();
	}
	public void getDir(String dirPath)
	  {
	    myPath.setText(dirPath);
	    adapter=new PastaSelArrayAdapter(this, getModel(dirPath));
	    setListAdapter(adapter);
	  }	
	private List<ArqSelModel> getModel(String dirPath) {
		list = new ArrayList<ArqSelModel>();
	    path = new ArrayList<String>();
	    File f = new File(dirPath);
	    File[] files = f.listFiles();
	    // Below the root, rows 0 and 1 are always the root and the parent ("../"). At the root
	    // these two rows are left out.
	    if(!dirPath.equals(root))
	    {
	      list.add(get(root, root,true));
	      path.add(root);
	      list.add(get("../", f.getParent(),true));
	      path.add(f.getParent());       
	    }
	    // listFiles returns null for an unreadable path or one that is not a directory, which
	    // leaves only the navigation rows. Arrays.sort orders the File objects by pathname.
	    if (files!=null) {
		    Arrays.sort(files);
		    for(int i=0; i < files.length; i++)
		    {
		        File file = files[i];
		        // Plain files are skipped, so only folders appear as rows.
		        if((file.isDirectory())) {		      
			        path.add(file.getPath());
			        list.add(get(file.getName()+"/", file.getPath(),true));
		        }
		    }		    	
	    }
	    return list;
	}
	public void refaz(int tipoordem) {
		// Reuses the list from the last getModel call instead of reading the disk again; tipoordem
		// is handed to the adapter.
		adapter=new PastaSelArrayAdapter(this, list,tipoordem);
	    setListAdapter(adapter);		
	}
	private ArqSelModel get(String name, String path,boolean sel) {
	    return new ArqSelModel(name, path, sel);
	  } 
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    final File file = new File(path.get(position));
	    if (file.isDirectory())
	    {
	      // An unreadable folder is not opened; an OK-only dialog names it and the current listing
	      // stays.
	      if(file.canRead()) {
		        if (path != null) {
		        	getDir(path.get(position));
		        }
	      } else {
		      new AlertDialog.Builder(this)
	          .setTitle("["+file.getName()+"] "+getResources().getString(R.string.acesso_nao_permitido))
	          .setPositiveButton("OK",
	            new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	          }).show();
	      }
	    } else {	    
	    	// A row whose path is not a directory is returned as the result, with multisel set to
	    	// "0".
	    	Intent it=new Intent();
	    	Bundle bd=new Bundle();
	    	bd.putString("arquivo", file.getAbsolutePath());
	    	bd.putString("multisel","0");
	    	it.putExtras(bd);
	    	this.setResult(RESULT_OK,it);
	    	finish();
	    }
	}
	/**
	 * Like a row click on a file, but the result carries no multisel flag and the entry is not
	 * checked for being a directory.
	 */
	void selecionaArq(int position) {
		final File file = new File(path.get(position));
    	Intent it=new Intent();
    	Bundle bd=new Bundle();
    	bd.putString("arquivo", file.getAbsolutePath());
    	it.putExtras(bd);
    	this.setResult(RESULT_OK,it);
    	finish();
	}
	public String getArqSel(int position) {
		String sel="";
		// If path is null or the position is out of range, the exception is swallowed and an empty
		// string is returned.
		try {
			sel=path.get(position);
		} catch (Exception e) {
		}
		return sel;
	}
}
