package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class FrmVerArquivo extends ListActivity
{
	private TextView myPath;
	private Button btnSel;
	Activity act;
	private List<String> path = null;
	private String root="/";
	String extensao; 
	String codigoImp; 
	String pastaOri="";//Variavel de pasta, a coisa sera obtida dos parametros recebidos pela classe comandando esta.
	int redim=0;
	int imp_serv=0;//importar do servidor
	int sobreGravaTodos;
	int apagaAtual; //Variavel para guardar se deseja apagar próximos imagens com duplicidade
	Vector<String> vExt;
	ArrayAdapter<ArqSelModel> adapter=null;
	CheckBox ckRedim=null;
	String pastaPub="";
	String selUrl=""; //Informação para indicar se o arquivo selecionado deverá ser enviado como selurl.
	String m_TextUrl="";
	boolean lArqSemUso=false; //Variavel que indicará se devemos verificar nas animações qual arquivo está em uso e não apresenta-los
	//Lista de modelos do arquivo
	List<ArqSelModel> list;
	
	//Evento do edit text de código tela
	TextWatcher alteraEdCod=new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
			//Localiza o conteudo digitado (ignorando o case).
			int i=0;
			while(i<list.size()){
				// Jumps to the first entry whose name starts with the typed text, ignoring case.
				// Empty text matches the first entry, and no match leaves the list where it is.
				if(list.get(i).getName().toLowerCase().startsWith(s.toString().toLowerCase()))
					break;
				
				i++;
			}
			
			//Não encontrado
			if(i>=list.size())
				i=-1;
			
			if(i>-1)
				posicionaTela(i);
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}};
	
	//Evento do click do botão PastaUp
	OnClickListener lstPastaUp=new OnClickListener(){
		@Override
		public void onClick(View v) {
			pastaUp();
		}
		
	};
	//Evento do click do botão pastaDown
		OnClickListener lstPastaDown=new OnClickListener(){
			@Override
			public void onClick(View v) {
				pastaDown();
			}	
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arqlst);
		//Obtem os parametros recebidos
		Intent it=this.getIntent();
		Bundle extras=it.getExtras();
		apagaAtual=0;
		act=this;
		
		try
		{
		//Obtem a extensão do arquivo de filtro a ser mostrado.
		extensao=extras.getString("extensao").toLowerCase();
		
		vExt=UtilClass.getVetExt(extensao);
		
		//Verifica se temos pasta de origem 
		try
		{
			// A missing "origem" or a path that does not exist leaves pastaOri empty, so browsing
			// starts at external storage.
			pastaOri=extras.getString("origem").toString();
			if(pastaOri.compareTo("")!=0){
				File file=new File(pastaOri);
				if(file.exists()==false)
					pastaOri="";
			}
		  }
		  catch(Exception e){}
		
		}
		catch(Exception e){
			// A missing extras bundle or "extensao" lands here. An empty extension with a single
			// empty suffix then shows every file.
			extensao="";
			vExt=new Vector<String>();
			vExt.add("");
		}
		 
		 try
		 {
		//Obtem a informação de redimensionamento
		redim=extras.getInt("redim");
		}
		catch(Exception e){
			redim=0;
		}
		 
		 
		//Verifica se iremos realizar operações para o servidor
		try
		{
		imp_serv=extras.getInt("imp_serv");
		}
		catch(Exception e){ imp_serv=0;}
		
		//Obtem os componentes da tela
		myPath = (TextView)findViewById(R.id.path);
		btnSel=(Button)findViewById(R.id.btnSel);
		
		LinearLayout laySel=(LinearLayout)findViewById(R.id.laySel);
		//Cria o LayoutParams
		LayoutParams lpSel = new LayoutParams(400,0);
        laySel.setLayoutParams(lpSel);
        
        //A seleção é única, então o botão Sel fica escondido
        btnSel.setVisibility(View.INVISIBLE);
        // redim is reset to 0 after being read, so the copia branch in selecionaArq is skipped
        // unless redim is set again.
        redim=0;
        btnSel.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
			}
        });
        
        
        //Permite mudar as pastas
        ImageView btnUp=(ImageView)findViewById(R.id.btnPastaUp);
        btnUp.setOnClickListener(lstPastaUp); 
        ImageView btnDown=(ImageView)findViewById(R.id.btnPastaDown);
        btnDown.setOnClickListener(lstPastaDown);
		
        //Define o evento para alteração do codigo da tela
        EditText edCodTela=(EditText)findViewById(R.id.edCodTela);
        edCodTela.addTextChangedListener(alteraEdCod);
        edCodTela.clearFocus();
        
        if(pastaOri.compareTo("")==0)
    		getDir(Environment.getExternalStorageDirectory().getPath());
    	else
    		getDir(pastaOri);
	}

	//Função que posiciona a tela na posição i
	void posicionaTela(int i){
		ListView lv=getListView();
		lv.setSelection(i);
	}
	//Função que ordena a pasta pelo nome mais para cima ou menor pro maior.
	void pastaUp(){
		//Ordena a lista em ordem crescente (ArqSelModel implementa Comparable)
		Collections.sort(list);
		
		// path is rebuilt in the new list order so that path index i keeps pointing at list entry
		// i, which selecionaArq and getArqSel rely on.
		path.clear();

		int i=0;
		while(i<list.size()){
			path.add(list.get(i).getPath());
			 i++;
		 }
		
		//Cria o adapter e o insere na View

		adapter=new ArqSelArrayAdapter(this,list);
		setListAdapter(adapter);
		
	}
	//Função que ordena a pasta pelo nome maior para menor
	void pastaDown(){
		// The sort covers every entry, including the root and "../" entries added by getModel, so
		// they can move away from the top.
		Collections.sort(list, new ArqSelModel("","",false));
		
		path.clear();

		int i=0;
		while(i<list.size()){
			path.add(list.get(i).getPath());
			 i++;
		 }
		
		//Cria o adapter e o insere na View

		adapter=new ArqSelArrayAdapter(this,list);
		setListAdapter(adapter);
	}
	
	//Função que obtem o diretorio.
	public void getDir(String dirPath){
		myPath.setText("Atual: " + dirPath);
		
		//Cria o adapter e o insere na View

		adapter=new ArqSelArrayAdapter(this,getModel(dirPath));
		setListAdapter(adapter);

	}
	
	boolean existeExt(String nomeArq){
		boolean lRes=false;
		for(int i=0;i<vExt.size();i++){
			if(nomeArq.endsWith(vExt.elementAt(i))==true){
				lRes=true;
				break;
			}
		}
		return lRes;
	}

	private List<ArqSelModel> getModel(String dirPath) {
				
		//Cria-se o vetor/list de ArqSelModel a ser inserido nos itens da lista.
		list=new ArrayList<ArqSelModel>();
		
		path = new ArrayList<String>();
		File f = new File(dirPath);
		File[] files = f.listFiles();
		
		
		// Outside the root, the list starts with an entry for the root and one for the parent
		// folder, and path gets the matching targets.
		if (!dirPath.equals(root)) {
			list.add(get(root,root,true));
			path.add(root);
			
			list.add(get("../",f.getParent(),true));
			path.add(f.getParent());
		}
		
		
		

		// listFiles returns null for an unreadable path or a plain file, leaving only the
		// navigation entries.
		if(files!=null)
		{
		  // ordena o vetor de arquivos.
		  Arrays.sort(files);
		  int i=0;
		  //Isto colocara ordenado primeiramente as pastas para depois ordenar os arquivos.
		  while(i<files.length){
			  File file = files[i];

			  // All folders are listed before any file, and folders are never filtered by
			  // extension.
			  if (file.isDirectory()){
				  path.add(file.getPath());
				  list.add(get(file.getName() + "/",file.getPath(),true));
			  }
			  i++;
		  }
		  
		  i=0;
		  while(i<files.length){
			  File file = files[i];
			  		if(file.isDirectory()==false){
			  			if(extensao.compareTo("")==0){
			  				path.add(file.getPath());
			  				list.add(get(file.getName(),file.getPath(),false));
			  			}
					  else
					  {
			  		  // The name is lower-cased before matching the suffixes in vExt. An empty
			  		  // suffix in vExt matches every file.
			  		  if(existeExt(file.getName().toLowerCase())==true)
					  {
						  path.add(file.getPath());
						  list.add(get(file.getName(),file.getPath(),false));
					  }
				  }
			  }
			 
			  i++;
		  }
		}
		return list;
	}
	 
	//Função que refaz a tela com item selecionado
	public void refaz(int index)
	{
		adapter=new ArqSelArrayAdapter(this,list,index);
		setListAdapter(adapter);
	}
	//Função que cria o modelo (necessário em cada item da linha)
	private ArqSelModel get(String nome,String path,boolean folder) {
		ArqSelModel arqModel=new ArqSelModel(nome, path, folder);
		return arqModel;
		
	}
	//Função que avalia a seleção do arquivo.
	void selecionaArq(int nIndex){
		File file=new File(path.get(nIndex));
		Intent it=new Intent();
		Bundle b=new Bundle();
		//Define os dados a serem configurados (o arquivo a ser importado)
		b.putString("arquivo", file.getAbsolutePath());
		b.putString("multisel","0");
		
		//Caso seja selUrl envia o arquivo selecionado
		if(selUrl.compareTo("s")==0)
			b.putString("selurl", file.getAbsolutePath());
		
		//Agora vê se é para redimensionar a imagens
		if(redim==1)
		{
			//Verifica se deve copiar a imagem inteira ou não
			if(ckRedim.isChecked()==true)
				b.putInt("copia", 1);
			else
				b.putInt("copia", 0);
		}
		it.putExtras(b);
		//Define o result ok
		setResult(RESULT_OK,it);
		finish();
	}
	//Função que obtem o arquivo de forma já pronta sem a pasta raiz, são dados para o remoto
	public String getArqSel(int nIndex){
		String arq="";
		try
		{
			// An index outside the list returns an empty string instead of throwing.
			arq=path.get(nIndex);
 
		}
		catch(Exception e){}
		return arq;
	}
}
