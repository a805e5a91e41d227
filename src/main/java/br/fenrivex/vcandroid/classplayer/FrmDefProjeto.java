package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FrmDefProjeto extends Activity {
	
	String codigo; // variável que guarda o código do projeto
	String titulo; // variável que guarda o título do projeto
	String imagem; // variável que guarda o caminho hierarquico da imagem escolhida como ícone do projeto
	String cam; // variável que guarda o caminho do cartão SD (raiz)
	String mensagem; // variável usada para mostrar mensagem ao usuário
	
	Activity act; // variável usada para armazenar o Activity desta janela
	
	String pastaCol;
	
	EditText txTitutoIconeProj; // variável que exibe o título do projeto
	TextView txIconProj; // variável que exibe o nome da imagem escolhida como ícone do projeto
	ImageView iconBuscaArqProj; // variável que permite escolher uma imagem como ícone do projeto (exibe uma nova Activity)
	Button btnCancelaCriarProj; // variável que permite cancelar a edição do projeto
    Button btnOkCriarProj; // variável que permite salvar as alterações no projeto
    
    
	// variaveis relacionadas a nova janela que permite escolher imagem
	static final int OBJ_IMG2_SEL_FILE = 8;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.defprojeto); // importa o layout associado a esta Activity
	    act = this; // variável que indica o Activity desta classe
	    
	    try
		{
	    	// captura os dados repassados pela Activity que abriu esta janela
			Bundle extras = getIntent().getExtras();
			// If the Intent has no extras, extras is null and this line throws. The catch swallows
			// it, and all four fields stay null.
			codigo = extras.getString("codigo");
			titulo = extras.getString("titulo");
			imagem = extras.getString("img");
			pastaCol = extras.getString("pastaCol");
		}
		catch(Exception e){}
		
	    // The project path is built from this external-storage root, UtilClass.CAMINHO_RAIZ,
	    // "/projetos/" and codigo.
	    cam = Environment.getExternalStorageDirectory().getAbsolutePath(); // captura o caminho do cartão SD
		
		instanciaObj(); // instancia os objetos da Interface Gráfica da Activity
		eventosObj(); // instancia os eventos dos objetos
	}
	
	/**
	 * Instancia os objetos da interface gráfica da Activity
	 */
	private void instanciaObj()
	{
		// associa os atributos aos objetos da interface gráfica
		txTitutoIconeProj = (EditText) findViewById(R.id.txTitutoIconeProj);
		txIconProj = (TextView) findViewById(R.id.txIconProj);
		iconBuscaArqProj = (ImageView) findViewById(R.id.iconBuscaArqProj);
		btnCancelaCriarProj = (Button) findViewById(R.id.btnCancelaCriarProj);
	    btnOkCriarProj = (Button) findViewById(R.id.btnOkCriarProj);
	    
	    txTitutoIconeProj.setText(titulo); // mostra na tela o título do projeto
	    txIconProj.setText(imagem); // mostra na tela a imagem do projeto
	    	    
	    mensagem = ""; // inicializa a mensagem
	}
	
	/**
	 * Instancia os eventos dos objetos da Activity
	 */
	private void eventosObj()
	{
		txIconProj.setOnClickListener(new View.OnClickListener() { // quando ocorrer clique na imagem exibida no campo de ícone
		    public void onClick(View view) { // caso a imagem exibida seja a que significa que "nenhuma imagem foi escolhida"
		    	// The "no image" state is detected only by comparing the visible text with the
		    	// localized R.string.nenhum.
		    	if(txIconProj.getText().toString().equals(act.getResources().getString(R.string.nenhum)))
		    	{
		    		trocarIcone(); // inicia a alteração do ícone do projeto - opção 1
		    	}
		    	else // caso a imagem exibida não seja a que significa que "nenhuma imagem foi escolhida" dá a opção para o usuário persistir com a alteração do ícone do projeto ou cancelar
		    	{ // monta uma lista com três opções para caso o usuário tenha clicado na imagem do ícone do projeto
		            // The array order fixes the indices handled below: 0 picks a new file and 1
		            // clears the icon. Index 2 (retorna) matches no branch, so it only closes the
		            // list.
		            final String[] option = new String[]{act.getResources().getString(R.string.trocar_icone), act.getResources().getString(R.string.excluir_icone), act.getResources().getString(R.string.retorna)};
		            // cria um builder referente ao AlertDialog
		            AlertDialog.Builder builder = new AlertDialog.Builder(act); 
		            builder.setItems(option, new DialogInterface.OnClickListener() { // cria o evento para caso o usuário tenha escolhido uma das três opções acima
		                public void onClick(DialogInterface dialog, int which) { // caso o usuário tenha escolhido a primeira opção
		                	if(which == 0) // trocar a imagem do ícone do projeto 
		            		{
		                		trocarIcone(); // inicia a alteração do ícone do projeto - opção 1
		            		}
		                	else // caso o usuário tenha escolhido a segunda opção
		                	{
		                		if(which == 1) // remover a imagem atual e trocar por "nenhuma imagem"
		                		{
		                			// Only the label changes here. The file is rewritten when OK
		                			// is pressed, and Cancel discards this.
		                			txIconProj.setText(act.getResources().getString(R.string.nenhum)); // exibe uma imagem de nenhuma imagem escolhida em vez da imagem original do projeto (mas ainda não salva as alterações)
		                		}
		                	}
		                }
		            });
		            // exibe o Alert Dialog
		            builder.show();
		    	}
		    }
		});
		
		// Same behaviour as the label's listener, so the arrow and the label open the same
		// choices.
		iconBuscaArqProj.setOnClickListener(new View.OnClickListener() { // quando ocorrer clique na seta que permite o usuário escolher uma imagem para o ícone (exibe uma nova Activity)
		    public void onClick(View view) { // caso a imagem exibida seja a que significa que "nenhuma imagem foi escolhida"
		    	if(txIconProj.getText().toString().equals(act.getResources().getString(R.string.nenhum)))
		    	{		    		
		    		trocarIcone(); // inicia a alteração do ícone do projeto - opção 1
		    	}
		    	else // caso a imagem exibida não seja a que significa que "nenhuma imagem foi escolhida" dá a opção para o usuário persistir com a alteração do ícone do projeto ou cancelar
		    	{ // monta uma lista com três opções para caso o usuário tenha clicado na imagem do ícone do projeto
		            final String[] option = new String[]{act.getResources().getString(R.string.trocar_icone), act.getResources().getString(R.string.excluir_icone), act.getResources().getString(R.string.retorna)};
		            // cria um builder referente ao AlertDialog
		            AlertDialog.Builder builder = new AlertDialog.Builder(act); 
		            builder.setItems(option, new DialogInterface.OnClickListener() { // cria o evento para caso o usuário tenha escolhido uma das três opções acima
		                public void onClick(DialogInterface dialog, int which) { // caso o usuário tenha escolhido a primeira opção
		                	if(which == 0) // trocar a imagem do ícone do projeto 
		            		{
		                		trocarIcone(); // inicia a alteração do ícone do projeto - opção 2
		            		}
		                	else // caso o usuário tenha escolhido a segunda opção
		                	{
		                		if(which == 1) // remover a imagem atual e trocar por "nenhuma imagem"
		                		{
		                			txIconProj.setText(act.getResources().getString(R.string.nenhum)); // exibe uma imagem de nenhuma imagem escolhida em vez da imagem original do projeto (mas ainda não salva as alterações)
		                		}
		                	}
		                }
		            });
		            // exibe o Alert Dialog
		            builder.show();
		    	}
		    }
		});
		
		btnCancelaCriarProj.setOnClickListener(new View.OnClickListener() { // relacionado ao botão de cancelar edição
		    // quando o usuário clicar neste botão, permite cancelar a edição do projeto
		    public void onClick(View view)
		    {
		    	act.finish(); // fecha a janela de ações
		    }
		});
		
		btnOkCriarProj.setOnClickListener(new View.OnClickListener() { // relacionado ao botão de salvar o projeto
		    // quando o usuário clicar neste botão, permite salvar as alterações do projeto
		    public void onClick(View view)
		    {
		    	confirmaOp();
		    }
		});
	}
	
	/**
	 * Método criado para alterar o ícone central do projeto (grande)
	 */
	private void trocarIcone()
	{
		Intent i = new Intent(act, FrmVerArquivo.class); // inicialização do Intent
		  
	    // carrega informações que serão repassadas para o Activity que o Intent chamará
	    Bundle b = new Bundle();
	    // The extensions are separated by semicolons. "multisel" set to "0" asks FrmVerArquivo for
	    // a single file, which arrives in onActivityResult under "arquivo".
	    b.putString("extensao", ".jpg;.png;.bmp;.gif"); // extensões que serão filtradas
	    b.putString("multisel", "0"); // seleção simples
	    i.putExtras(b); // carrega os dados para o Intent
	    
	    act.startActivityForResult(i, OBJ_IMG2_SEL_FILE); // roda o Intent
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Shows whatever atualizarProj stored. After Cancel, mensagem still holds the value set in
		// instanciaObj.
		Toast.makeText(act, mensagem, Toast.LENGTH_SHORT).show(); // mostra a mensagem ao usuário
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) // o que acontece após a Activity de seleção de arquivos ser fechada
	{
		switch(requestCode)
	    {
	    	// resultCode is not checked. A picker closed without a result gives null data, and the
	    	// NullPointerException is swallowed by the catch, so the label keeps its value.
	    	case OBJ_IMG2_SEL_FILE: // se a janela de seleção de arquivos for fechada, e portanto sabendo que isto ocorreu em decorrência da  função de selecionar a imagem do objeto central
	    		try
	        	{
	        		// extrai as informações passadas pela janela de seleção de arquivos
	        		Bundle extras = data.getExtras();
	        		String arquivo = extras.getString("arquivo"); // identifica o arquivo selecionado
	        	    
	        	    // An empty file name keeps the current icon. The name is trimmed before it
	        	    // becomes the value saved by atualizarProj.
	        	    if(arquivo.toString().compareTo("") != 0) // caso tenha sido selecionado algum arquivo, sendo diferente do caminho de "nenhum arquivo foi selecionado"
	        	    {
	        	    	txIconProj.setText(arquivo.trim());
	        	    }
	            }
	        	catch(Exception e){} // serve para tratar da situação na qual o usuário fecha a janela e não escolhe arquivo algum	        	
	        	break;	        	
	    }
	}
	
	/**
	 * Método criado para salvar as alterações do projeto
	 */
	private void confirmaOp()
	{
		// chama a AsyncTask que edita o projeto
		new EditarProjetosTask().execute();
	}
	
	/**
	 * AsyncTask criada para editar o arquivo do projeto no cartão SD
	 */
	public class EditarProjetosTask extends AsyncTask<Object, Integer, Void>
	{ 
		private ProgressDialog dialog;
		
		@Override
		protected void onPreExecute()
		{
			dialog = new ProgressDialog(act); // mostra um ProgressDialog enquanto o projeto está sendo atualizado
			dialog.setMessage(act.getResources().getString(R.string.aguarde)); // exibe a mensagem de espera
			dialog.show(); // exibe o diálogo
		}
		
		@Override
		protected Void doInBackground(Object... args) // método que ocorre em background
		{
			// Runs off the UI thread. It reads the title and icon labels as they are when the task
			// runs.
			atualizarProj(); // atualiza os dados do projeto
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... args) // método que permite acompanhar o progresso da AsyncTask
	    { 
			
        }
		
		@Override
		protected void onPostExecute(Void result) // método que é executado ao término da AsyncTask
		{			
			// Dismissing before finish closes the dialog while the Activity still exists. finish
			// then leads to onDestroy, which shows the result message.
			dialog.dismiss();
			
			act.finish();
		}
	}
	
	/**
	 * Método criado para atualizar o arquivo XML do projeto no cartão SD
	 */
	void atualizarProj()
	{
		// Verifica se o arquivo existe, para em seguida criar um arquivo temporário para guardar a estrutura atual do arquivo
		File filePadrao = new File(cam + "/" + UtilClass.CAMINHO_RAIZ + "/projetos/" + codigo); // cria o arquivo com o caminho padrão
		File fileNovo = new File(UtilClass.tiraExt(cam + "/" + UtilClass.CAMINHO_RAIZ + "/projetos/" + codigo) + "_temp.xml"); // cria o arquivo novo (por enquanto vazio)
		
		String linha; // variável que guarda conteúdo da linhas
		
		// An existing temp file makes the edit fail with the error message, and the project file
		// is left untouched. On the failure path below the temp file is not deleted, so later
		// edits hit this branch until it is removed.
		if(filePadrao.exists() && !fileNovo.exists()) // caso o arquivo padrão exista e o arquivo novo ainda não tenha sido criado, pode dar continuidade ao processo
		{			
			BufferedReader leitor = null; // guarda o leitor do arquivo novo para poder fechá-lo em caso de erro
			BufferedWriter escritor = null; // guarda o escritor do arquivo original para poder fechá-lo em caso de erro
			boolean apagado = false; // indica se o arquivo original já foi apagado
			try
			{
				UtilClass.copyFile(filePadrao, fileNovo); // copia o arquivo padrão para o novo arquivo
				
				BufferedReader b = new BufferedReader(new FileReader(fileNovo)); // cria um Buffered Reader para ler o arquivo novo
				leitor = b;
				// The original is deleted only after the copy succeeded and a reader is open on
				// the copy. From here on, the copy is the only intact version while the original
				// is rewritten line by line.
				apagado = true;
				filePadrao.delete(); // deleta o arquivo original
				filePadrao.createNewFile(); // cria o arquivo original novamente
				FileWriter fw = new FileWriter(filePadrao); // cria um FileWriter para escrever no arquivo original
				BufferedWriter w = new BufferedWriter(fw); // cria um Buffered Writer para concatenar as informações de forma mais facilitada no arquivo original				
				linha = b.readLine(); // lê a primeira linha do buffer reader do arquivo novo				
				escritor = w;
				while(linha != null) // enquanto houver linhas no arquivo novo
				{									
					// Matching is by whole line. Any line that contains the quoted property name
					// is replaced entirely by a fresh element with four-space indentation, so
					// anything else on that line is dropped. A line with "icone_titulo" does not
					// match here, because the quote follows "icone_" rather than "icone".
					if(linha.contains("\"icone\"")) // caso a linha a ser escrita seja a linha que representa o caminho da imagem do ícone
					{
						// The label text is the only store of the chosen icon. If it equals the
						// localized R.string.nenhum, an empty property is saved.
						if(txIconProj.getText().toString().equals(act.getResources().getString(R.string.nenhum))) // caso o ícone seja "nenhuma imagem"
						{
							w.write("    <property name=\"icone\"></property>"); // mantém o ícone do projeto em branco
						}
						else // caso o ícone tenha sido definido
						{
							w.write("    <property name=\"icone\">" + TextUtils.htmlEncode(txIconProj.getText().toString()) + "</property>"); // concatena a mudança de ícone com a atualização do XML do projeto
						}
					}
					else // caso a linha a ser escrita NÃO seja a linha que representa o caminho da imagem do  ícone
					{
						if(linha.contains("\"icone_titulo\"")) // caso a linha a ser escrita seja a linha que representa o título do ícone
						{
							w.write("    <property name=\"icone_titulo\">" + TextUtils.htmlEncode(txTitutoIconeProj.getText().toString()) + "</property>"); // concatena a mudança de título com a atualização do XML do projeto
						}
						else // caso a linha a ser escrita NÃO seja nenhuma das linhas alteradas
						{
							w.write(linha); // escreve a linha normalmente
						}
					}
					
					// Every line ends with the platform line separator, whatever separator the
					// file used before.
					w.newLine(); // após escrever a linha necessária, pula para a seguinte
					
					linha = b.readLine(); // lê a linha seguinte do buffer reader do arquivo novo
				}
				w.close(); // fecha o buffer writer do arquivo original	
				b.close(); // fecha o buffer reader do arquivo novo
				
				fileNovo.delete(); // deleta o arquivo novo (pois não será mais necessário)
				
				// This is set on the worker thread and read in onDestroy. onPostExecute calls
				// finish only after atualizarProj has returned, so the message is already set when
				// it is shown.
				mensagem = getResources().getString(R.string.projeto_editado);
			}
			catch(Exception erro) // caso tenha ocorrido algum erro durante a cópia ou manipulação dos dados
			{				
				// fecha o leitor e o escritor, caso ainda estejam abertos
				try { if(escritor != null) escritor.close(); } catch (IOException e) { }
				try { if(leitor != null) leitor.close(); } catch (IOException e) { }
				
				// deleta o arquivo original, que está incompleto ou com defeitos
				if(apagado) filePadrao.delete();
				
				// recopia o arquivo novo para o arquivo padrão, defazendo todas as alterações
				try 
				{
					// Restores the project from the temp copy, only if the original was deleted.
					// If this copy also fails, the temp copy is renamed onto the project file.
					if(apagado) UtilClass.copyFile(fileNovo, filePadrao);
				} 
				catch (IOException e) { fileNovo.renameTo(filePadrao); }
				
				mensagem = getResources().getString(R.string.prob_editar_proj); // exibe uma mensagem de erro				
			}						
		}
		else // se o arquivo padrão não existir ou o arquivo temporário já existir
		{
			mensagem = getResources().getString(R.string.prob_editar_proj); // exibe uma mensagem de erro				
		}
	}
}
