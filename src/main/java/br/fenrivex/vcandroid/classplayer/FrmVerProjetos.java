/*
 * Shows the projects found under the projetos folder of the external storage root as a grid of
 * icons, and opens the one the user taps. onCreate reads the folder, title and icon extras, sets
 * up the custom title bar and the grid listeners, and loads the saved colors and sizes for this
 * folder. It then starts PreencheProjetosTask, which checks the folders, parses each project XML
 * off the UI thread, and builds the grid and applies the colors back on the UI thread. Deleting,
 * importing and returning from the settings or edit screens all rebuild the screen by finishing
 * and restarting it with the same intent.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FrmVerProjetos extends Activity {
    /**
     * Request codes compared in onActivityResult to route each returned result.
     */
    static final int PROJETO_IMPORTAR = 45;
    static final int TELA_RECARREGAR = 46;
    static final int PROJETO_DEF_USU = 47;
	
	 /**
	  * Folder code from the "pasta" extra. It is used to find the title icon, as the key of the
	  * config row, and is passed on to the settings, import and presentation screens.
	  */
	 String pastaCol;
	 /**
	  * Filled by preencheProj on the background thread and read by preencheGrid on the UI thread
	  * only after that work ends.
	  */
	 List<ProjetoIcon> list;
	 
	 GridView gridView;
	 CustomGridViewAdapter customGridAdapter;
	 /**
	  * Rows behind the adapter. Grid positions index it directly, and each row's code carries the
	  * ".xml" suffix added in preencheGrid.
	  */
	 ArrayList<ItemProj> gridArray = new ArrayList<ItemProj>();
	 ImageView iconOpColecao;
	 
	 /**
	  * Look settings. onCreate gives the defaults and carregaEstiloAnt replaces them with the
	  * saved config row when one exists.
	  */
	 int cor_barra;
	 int cor_fundo;
	 int largura;
	 int altura;
	 int esp_largura;
	 int esp_altura;
	 int qtde_letras;
	 String titulo, icone;
	 /**
	  * Non-null only while the options bar is shown. The options icon uses this to choose between
	  * showing and hiding the bar.
	  */
	 BarraOpProj barraopproj;
	 RelativeLayout layFundo;
	 LinearLayout layBarra;
	 Projeto projeto;
	 Activity act;
	
	 /**
	  * Set by getIdent so that a PROJETO_DEF_USU result can fill the user field of the open
	  * identification dialog.
	  */
	 FrmDefIdent frmident = null;
	 /**
	  * Set before starting a screen whose changes need a rebuild. onResume sees it on return and
	  * restarts this activity.
	  */
	 boolean recarrega = false;
	 /**
	  * The long-click listener returns false, so the same press can also reach onItemClick. This
	  * flag makes that click skip opening a project, and then resets it.
	  */
	 boolean longCli = false;
	 
	 /**
	  * Raw screen coordinates of the last single-finger press on the background, set to -1 on
	  * release.
	  */
	 int xIni;
	 int yIni;
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // The custom title has to be requested before setContentView. Its layout is attached later
	    // with setFeatureInt.
	    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.inicio);
	    
		layFundo = null;
		layBarra = null;
	    
	    
 	    // The starting intent must carry extras, since getString is called on them without a null
 	    // check.
 	    Bundle extras = getIntent().getExtras();
	    pastaCol = extras.getString("pasta");
	    titulo = extras.getString("titulo") ;
	    icone = extras.getString("icone");
	    setTitle(titulo);

	    act = this;
	    projeto = (Projeto) getApplication();
	    
	    cor_barra = Color.rgb(0, 157, 88);
	    cor_fundo = Color.rgb(150, 167, 151);
	    // Sizes scale with the screen density factor. For example, xdpi 1.5 gives largura 150 and
	    // altura 165, and the integer halves give 75 and 82.
	    largura = Math.round(100 * projeto.xdpi);
	    altura = Math.round(110 * projeto.xdpi);
	    esp_largura = largura / 2;
	    esp_altura = altura /2;
	    qtde_letras = 30;
	    
	    
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
	    ImageView iconCol = (ImageView)findViewById(R.id.iconCol);
	    // The icon is looked up first inside the collection's vcplayer folder and then directly
	    // under the root. The assignment inside the fallback updates arq_img so the bitmap comes
	    // from whichever path was chosen. If neither file exists, the layout's own image stays.
	    String arq_img = Environment.getExternalStorageDirectory() +
	    		"/" + UtilClass.CAMINHO_RAIZ + "/vcplayer/"  + this.pastaCol + "/" + this.icone;
		File f_icon = new File(arq_img);
		if (!f_icon.exists()) f_icon = new File(arq_img = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/" + this.icone);
    	if  (f_icon.exists()) {
    		// The icon is scaled to a 50 by 50 box for the title bar.
    		Bitmap bm = UtilClass.bmpRecalculado(act, arq_img, 50, 50);
    		iconCol.setImageBitmap(bm);
    	}
    	TextView titleText = (TextView)findViewById(R.id.titleCol);
    	titleText.setText(titulo);
	    
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
   		gridView = (GridView) findViewById(R.id.gridView1);
	    gridView.setOnItemClickListener(new OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
	        	if (!longCli) {
		        	// Projects marked with solicitaIdent 1 go through the identification dialog
		        	// first. Any other value opens the presentation directly.
		        	if (gridArray.get(position).getSolicitaIdent() == 1) getIdent(gridArray.get(position).getCodigo());
			        else carregaProj(gridArray.get(position).getCodigo());
	        	}
	        	longCli = false;
	        }
	    });
	    gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
	        @Override
	        public boolean onItemLongClick(AdapterView<?> parent, View v,int position, long id) {
	        	longCli = true;
	        	// Passes the row's code, including ".xml", plus its title and image string to the
	        	// per-project menu.
	        	opcoesProj(position, gridArray.get(position).codigo, gridArray.get(position).title, gridArray.get(position).imgStr);
			return false;
	        }
	    });
	    // Runs after the listeners are in place. The grid only gets its adapter when the task
	    // finishes.
	    new PreencheProjetosTask().execute();
	    
 	    // Background touches are watched for the two-finger import gesture in clickTitulo.
 	    findViewById(R.id.inicio).setOnTouchListener(clickTitulo);
	    layFundo = (RelativeLayout) (findViewById(R.id.inicio));
	    layFundo.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	escondeOp();
	        }	
	    });

	    iconOpColecao = (ImageView) findViewById(R.id.iconOpColecao);
	    iconOpColecao.setOnTouchListener(new OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	    	// The icon is highlighted while pressed. The bar is toggled only on release.
	    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    		iconOpColecao.setBackgroundColor(Color.rgb(114, 194, 223));
	    	}
	    	if (event.getAction() == MotionEvent.ACTION_UP) {
	    		iconOpColecao.setBackgroundColor(0x00000000);
	    		
	    		if (barraopproj == null) mostraOp();
	    		else escondeOp();
	    		
	    	}
	    	return true;
	    }
	   	});
	   	
	    // Runs synchronously in onCreate, so the saved sizes are in place before the task's
	    // onPostExecute builds the grid with them.
	    carregaEstiloAnt(pastaCol);
	}
	
	/**
	 * Reads config columns 1 to 7 by position, in the order of the fields assigned below. With no
	 * matching row, the onCreate defaults stay.
	 */
	void carregaEstiloAnt(String codigo) {
	    VClassDB db = new VClassDB(this, projeto);
	    SQLiteDatabase dbC = db.getWritableDatabase();
		
	    Cursor cursor = dbC.rawQuery("select * from config where codigo = ?", new String[] { String.valueOf(codigo) });
	    if (cursor.moveToFirst()) {
	    	cor_barra = cursor.getInt(1);
	    	cor_fundo = cursor.getInt(2);
	    	largura = cursor.getInt(3);
	    	altura = cursor.getInt(4);
	    	esp_largura = cursor.getInt(5);
	    	esp_altura = cursor.getInt(6);
	    	qtde_letras = cursor.getInt(7);
	    }
	    cursor.close();
	    dbC.close();
	}
	
	/**
	 * Applies the bar and background colors once the grid has been built.
	 */
	void carregaEstiloDep() {
		((LinearLayout)findViewById(R.id.layTitProj)).setBackgroundColor(cor_barra);
		((LinearLayout)findViewById(R.id.layOp)).setBackgroundColor(cor_barra);
		((RelativeLayout)findViewById(R.id.fundoCol)).setBackgroundColor(cor_fundo);
	}
	
	/**
	 * Builds a new bar container on the background layout and lets BarraOpProj fill it. It also
	 * switches the options icon to its open image.
	 */
	void mostraOp() {
		layBarra = new LinearLayout(this);
		layBarra.setOrientation(LinearLayout.VERTICAL);
		layBarra.setBackgroundResource(R.drawable.borda_barra);
		layBarra.setGravity(5);
		layFundo.addView(layBarra);

		barraopproj = new BarraOpProj(this);
		barraopproj.iniciaProp(layBarra, this);
		barraopproj.bringToFront();

	    iconOpColecao.setImageResource(R.drawable.opcoes2);
	    iconOpColecao.invalidate();
	}
	
	/**
	 * With no bar present, this only resets the options icon.
	 */
	void escondeOp() {
		if (layBarra != null) {
			layBarra.removeAllViews();
			layFundo.removeView(layBarra);
			barraopproj = null;
		}
	    iconOpColecao.setImageResource(R.drawable.opcoes);
	    iconOpColecao.invalidate();
	}
	 
	/**
	 * Two-item menu: the first item opens the zip file picker for import, and the second just
	 * closes the menu.
	 */
	void criarEvento() {
	    String stritem[] = {getResources().getString(R.string.importa_proj), getResources().getString(R.string.retorna)};
	    AlertDialog.Builder b = new AlertDialog.Builder(act);
	    b.setItems(stritem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	if (which == 0) carregaVerArquivo();
            }
        });
	    b.show();
	}
	
	void infoEvento() {
		Inicio.mostraInfo(act);
	}

	/**
	 * Sets recarrega so that returning from settings rebuilds the screen with the saved values.
	 * The "colecao" flag false marks these as project-level settings for this folder.
	 */
	void configuracoesEvento() {
		recarrega = true;
		Intent callConfiguracoesProj = new Intent(act, FrmConfiguracoes.class);
	    Bundle extras = new Bundle();  
	    extras.putBoolean("colecao", false);
	    extras.putString("codigo", pastaCol);
	    extras.putInt("cor_barra", cor_barra);
	    extras.putInt("cor_fundo", cor_fundo);
	    extras.putInt("largura", largura);
	    extras.putInt("cor_barra", cor_barra);
	    extras.putInt("altura", altura);
	    extras.putInt("esp_largura", esp_largura);
	    extras.putInt("esp_altura", esp_altura);
	    extras.putInt("qtde_letras", qtde_letras);
	    callConfiguracoesProj.putExtras(extras);
	    startActivity(callConfiguracoesProj);
	}
	 

	/**
	 * Per-project menu. Item 0 deletes and item 1 opens the edit screen. Item 2 only closes the
	 * menu.
	 */
	void opcoesProj(final int posiSel, final String codSel, final String titleSel, final String imgSel) {
	    String stritem[] = {getResources().getString(R.string.exclui_projeto), getResources().getString(R.string.altera), getResources().getString(R.string.retorna)};
	    AlertDialog.Builder b = new AlertDialog.Builder(this);
	    b.setTitle(getResources().getString(R.string.projeto) + " " + codSel);
	    b.setItems(stritem, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	if (which == 0) {
	        		excluiProjeto(posiSel, codSel);
	        	}
	        	// Icone e titulo do projeto; onResume refaz a grade na volta
	        	if (which == 1) {
	        		recarrega = true;
	        		startActivity(new Intent(act, FrmDefProjeto.class).putExtra("codigo", codSel).putExtra("titulo", titleSel).putExtra("img", imgSel).putExtra("pastaCol", pastaCol));
	        	}
	        }
	    });
	    b.show();
	}
	
	/**
	 * Removes the project XML by its full name from projetos. It then removes the folders named by
	 * UtilClass.tiraExt of that name under arqproj and telas. Missing items are skipped.
	 */
	void excluiProjeto(int posi, String codSel) {
		String arq = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/projetos/" + codSel;
	    File arquivo = new File(arq);
	    if (arquivo.exists()) {
	    	arquivo.delete();
	    }
	    arq = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/arqproj/" + UtilClass.tiraExt(codSel);
	    arquivo = new File(arq);
	    if (arquivo.exists()) {
	    	UtilClass.deleteDirectory(arquivo);
	    }
		arq = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/telas/" + UtilClass.tiraExt(codSel);
	    arquivo = new File(arq);
	    if (arquivo.exists()) {
	    	UtilClass.deleteDirectory(arquivo);
	    }
	    // Restarting with the same intent rebuilds the grid without the deleted project.
	    finish();
	    startActivity(getIntent());
	}
	 
	/**
	 * Clears ident_usu before opening a project that needs no identification. Request code 1 has
	 * no case in onActivityResult, so its result is ignored.
	 */
	void carregaProj(String codigo) {
		projeto.ident_usu = false;
		
		Intent callApresentacao = new Intent(this, Apresentacao.class);
	    Bundle extras = new Bundle();  
	    extras.putString("pasta", pastaCol);
	    extras.putString("codigo", codigo);
	    extras.putString("retornaproj", "n");
	    extras.putString("origem", "0");
	    extras.putInt("tipograva", 0);
	    callApresentacao.putExtras(extras);
	    startActivityForResult(callApresentacao, 1);
	}

	/**
	 * Same extras as carregaProj, but it marks the user as identified and starts the presentation
	 * without waiting for a result.
	 */
	public void carregaApresPosIdent(String codigo) {
		projeto.ident_usu = true;

		Intent callApresentacao = new Intent(this, Apresentacao.class);
		Bundle extras = new Bundle();
		extras.putString("pasta", pastaCol);
		extras.putString("codigo", codigo);
		extras.putString("retornaproj", "n");
		extras.putString("origem", "0");
		extras.putInt("tipograva", 0);
		callApresentacao.putExtras(extras);
		startActivity(callApresentacao);
	}

	/**
	 * Opens the file picker limited to ".zip" with single selection. The chosen file returns under
	 * PROJETO_IMPORTAR.
	 */
	void carregaVerArquivo() {
	    Intent callArquivos = new Intent(act, FrmVerArquivo.class);
	    Bundle extras = new Bundle();
	    extras.putString("extensao", ".zip");
	    extras.putString("multisel", "0");
	    extras.putString("origem", "");
        callArquivos.putExtras(extras);
        act.startActivityForResult(callArquivos, PROJETO_IMPORTAR);
	}
 
	void projetoImportar() {
		criarEvento();
	}
	
	@Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Cancelled or failed results are dropped for every request code.
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
			// Import chain: the picked zip path is handed to FrmImportaProj with apagaproj 0. Its
			// OK result comes back as TELA_RECARREGAR, which restarts this screen.
			case PROJETO_IMPORTAR :
				Bundle extras = data.getExtras();
				String arquivo = extras.getString("arquivo");
				Intent callImportaProj = new Intent(act, FrmImportaProj.class);
			    Bundle extras2 = new Bundle();
			    extras2.putString("pasta", pastaCol);
			    extras2.putString("arquivo", arquivo);
			    extras2.putInt("apagaproj", 0);
			    callImportaProj.putExtras(extras2);
			    act.startActivityForResult(callImportaProj, TELA_RECARREGAR);
	            break;
			case TELA_RECARREGAR:
		    	finish();
		    	startActivity(getIntent());
				break;
            // Only the returned user code is copied into the dialog. Both guards skip results that
            // arrive when no dialog exists.
            case PROJETO_DEF_USU:
                if (projeto == null) break;
                if (frmident == null) break;
                Bundle strProps = data.getExtras();
                String usu = strProps.getString("codigo");
                String senha = strProps.getString("senha");
                frmident.edUsu.setText(usu);
                break;
		}
	}
	
	/**
	 * A second finger that lands more than 200 px below and more than 200 px to the right of the
	 * first opens the import menu. For example, a first finger at (100,100) and a second at
	 * (350,400) differ by 250 and 300, so the menu opens.
	 */
	OnTouchListener clickTitulo = new OnTouchListener(){
	@Override
	public boolean onTouch(View v, MotionEvent me) {
		// Masking removes the pointer index bits, so ACTION_POINTER_DOWN matches whichever finger
		// goes down.
		int acao = me.getAction() & MotionEvent.ACTION_MASK;
		switch (acao) {
		case MotionEvent.ACTION_DOWN:
			xIni = (int)me.getRawX();
			yIni = (int)me.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			xIni = -1;
			yIni = -1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (me.getPointerCount() == 2) {
				if (me.getY(1)-me.getY(0) > 200 && me.getX(1)-me.getX(0) > 200)
					projetoImportar();
			}
			break;
		}
		return true;
	}};
	
	/**
	 * Makes sure the root and its telas, projetos, arquivos and tmp folders exist. It stops at the
	 * first one it can't create and shows an error dialog with that path. It runs on the UI thread
	 * from onPreExecute.
	 */
	void verificaPasta() {
		String arquivo = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ;
		File dir = new File(arquivo);
		boolean sucesso = true;
		if (!dir.exists()) {
			sucesso = UtilClass.criaDir(arquivo);
		}
	    else {
	         if (!dir.isDirectory()) {
	        	 sucesso = UtilClass.criaDir(arquivo);
	         }
	    }
		
		if (sucesso) {
			arquivo = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ;
			if (!UtilClass.criaDir(arquivo)) {
				AlertDialog erro = new AlertDialog.Builder(this.act).create();
				erro.setTitle(getResources().getString(R.string.erro));
				erro.setMessage(getResources().getString(R.string.msg_erro_criar) + " " + arquivo);
				erro.show();
				return;
			}
			arquivo = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/telas";
			if (!UtilClass.criaDir(arquivo)) {
				AlertDialog erro = new AlertDialog.Builder(this.act).create();
				erro.setTitle(getResources().getString(R.string.erro));
				erro.setMessage(getResources().getString(R.string.msg_erro_criar) + " " + arquivo);
				erro.show();
				return;
			}
			arquivo = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/projetos";
			if (!UtilClass.criaDir(arquivo)) {
				AlertDialog erro = new AlertDialog.Builder(this.act).create();
				erro.setTitle(getResources().getString(R.string.erro));
				erro.setMessage(getResources().getString(R.string.msg_erro_criar) + " " + arquivo);
				erro.show();
				return;
			}
			arquivo = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/arquivos";
			if (!UtilClass.criaDir(arquivo)) {
				AlertDialog erro = new AlertDialog.Builder(this.act).create();
				erro.setTitle(getResources().getString(R.string.erro));
				erro.setMessage(getResources().getString(R.string.msg_erro_criar) + " " + arquivo);
				erro.show();
				return;
			}
			arquivo = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp";
			if (!UtilClass.criaDir(arquivo)) {
				AlertDialog erro = new AlertDialog.Builder(this.act).create();
				erro.setTitle(getResources().getString(R.string.erro));
				erro.setMessage(getResources().getString(R.string.msg_erro_criar) + " " + arquivo);
				erro.show();
				return;
			}
		}
		else {
			AlertDialog erro = new AlertDialog.Builder(this.act).create();
			erro.setTitle(getResources().getString(R.string.erro));
			erro.setMessage(getResources().getString(R.string.msg_erro_criar) + " " + arquivo);
			erro.show();
		}
	}
	
	/**
	 * Scans projetos for regular ".xml" files, sorted by path, and parses each in property-only
	 * mode. A file is listed only if parsing succeeds and yields a non-empty code. It runs on the
	 * background thread.
	 */
	void preencheProj() {
		VClassDB db = new VClassDB(this, projeto);
    	list = new ArrayList<ProjetoIcon>();
    
    	int valido;
    	LerXmlProp lerProp;
    	
    	String arquivo = Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/projetos";
    	// This local copy shadows the field but refers to the same application object.
    	Projeto projeto = (Projeto) this.getApplication();
    	File[] arquivos = new File(arquivo).listFiles();
    	if (arquivos != null) {
	    	Arrays.sort(arquivos);
	    	for(int i=0; i < arquivos.length; i++) {
	    		if (arquivos[i].isFile() && !arquivos[i].isDirectory()) {
	    			if (arquivos[i].getName().endsWith(".xml")) {
	    				InputStream in_s = null;
	    				lerProp = new LerXmlProp();
	    				valido = 1;
	    				ParseProjetoXmlProp handler = null;
	    				try {
		    				in_s = new FileInputStream(arquivo + "/" + arquivos[i].getName());
	    					SAXParserFactory spf = SAXParserFactory.newInstance();
	    					SAXParser sp = spf.newSAXParser();
	    					XMLReader xr = sp.getXMLReader();
	    					handler = new ParseProjetoXmlProp(lerProp);
	    					// The shared property store of the current project is reset before
	    					// each file, so values from the previous file don't carry over.
	    					projeto.projAtu.projProp.zeraStrProp();
	    		            xr.setContentHandler(handler); 
	    		            handler.verificaProjeto = true;
	    		            handler.lerSoProp = true;
	    		            xr.parse(new InputSource(in_s));
	    		            
    		            	// A file that parses but has an empty code is left out of the grid.
    		            	if (handler.projprop.codigo.compareTo("") == 0) {
    		            		valido = 0;
    		            	}

    				        in_s.close();
	    				}
	 					catch (Exception e) {
	 						valido = 0;
	 						e.printStackTrace();
	 					}
	 					finally {
	 						// Closes the stream when parsing throws before the close inside the
	 						// try.
	 						if (in_s != null) {
	 							try { in_s.close(); } catch (Exception e) { }
	 						}
	 					}
	    				if (valido == 1) list.add(new ProjetoIcon(handler.projprop.icon, handler.projprop.icon_tit, handler.projprop.codigo, handler.projprop.solicitaident, 0, handler.projprop.url_vcnet));
	    			}
	    		}
	    	}
		}
	  	db.close();
	}
	
	void iniciaProj(String colecao) {
		carregaProj(colecao);
		finish();
	}
	
	/**
	 * Converts each parsed entry into a grid row. An empty icon uses the built-in drawable and the
	 * localized "nenhum" text. An icon path that doesn't exist also uses the drawable but keeps
	 * the path as its text. The title falls back to the code when empty.
	 */
	void preencheGrid() {
	    new Paint();
	    
	    Bitmap bitmap;
	    String imgStr;
	    for (int i = 0; i < list.size(); ++i) {
		    if (list.get(i).icon.trim().compareTo("") == 0) {
		    	bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.projclass);
		    	imgStr = act.getResources().getString(R.string.nenhum);
		    }
		    else {
		    	imgStr = list.get(i).icon.trim();
		    	File fdir = new File(list.get(i).icon.trim());
				if (fdir.exists()) bitmap = BitmapFactory.decodeFile(list.get(i).icon.trim());
		    	else bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.projclass);
		    }
		    String title;
		    if (list.get(i).icon_tit.trim().compareTo("") == 0) title = list.get(i).codigo;
		    else title = list.get(i).icon_tit.trim();
	    	// The list starts empty on each build because every rebuild restarts the activity
	    	// instead of calling this again.
	    	gridArray.add(new ItemProj(bitmap, imgStr, title, list.get(i).codigo.trim() + ".xml",  list.get(i).solicitaident, list.get(i).url_vcnet));
	    }
	    // The adapter and the column width both use the sizes loaded by carregaEstiloAnt.
	    customGridAdapter = new CustomGridViewAdapter(this, R.layout.row_grid, gridArray, altura, largura, qtde_letras);
	    gridView.setColumnWidth(largura);
	    gridView.setAdapter(customGridAdapter);
	}
	

	/**
	 * Shows the identification dialog for the tapped project and keeps a reference for
	 * onActivityResult.
	 */
	void getIdent(String codigo) {
		frmident = new FrmDefIdent(act, this, projeto, codigo);
		frmident.show();
	}

	@Override
    protected void onResume() {
        super.onResume();
        // On the first resume the flag is still false, so only a return from settings or edit
        // triggers the restart.
        if (recarrega == true) {
        	recarrega = false;
        	finish();
        	startActivity(getIntent());
        }
    }
	
	/**
	 * onPreExecute checks the folders and shows a wait dialog on the UI thread, doInBackground
	 * parses the XML files, and onPostExecute builds the grid, applies colors and dismisses the
	 * dialog.
	 */
	private class PreencheProjetosTask extends AsyncTask<Object, Integer, Void> {
		private ProgressDialog dialog;
		
	    @Override
	    protected void onPreExecute() {
	    	verificaPasta();
	    	dialog = new ProgressDialog(act);
			dialog.setMessage(act.getResources().getString(R.string.aguarde));
			dialog.show();
	    }
	    
	    protected Void doInBackground(Object... pm) {
	    	preencheProj();
	    	
	        return null;
	    }
	    protected void onPostExecute(Void result) {
	    	preencheGrid();
	    	carregaEstiloDep();
			
			dialog.dismiss();
	    }

	    protected void onProgressUpdate(Integer... values) {

	    }
	}
}
