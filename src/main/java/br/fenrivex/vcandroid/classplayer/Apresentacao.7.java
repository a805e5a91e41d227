package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Apresentacao extends Activity {

	
	byte origem; // 0=carrega arquivo local
	String selProj; // arquivo de projeto escolhido
	Projeto projeto = null;
	RelativeLayout layFundo = null;
	ImageView imgAtivaGest = null;
	boolean lMostraVid=false;
	boolean fimLerTela=false;

	/*******************************************************************************************************/
	/*******************************************************************************************************/
	/*                         Carregamento de TELAS                                                       */
	/*******************************************************************************************************/
	/*******************************************************************************************************/

	public void parseTelaServ(String codigo) {
	// carrega proprietes da tela(não carrega comandos)				
		fimLerTela=false;
		lMostraVid=false;
		projeto.lParouTela=false;
		LerXmlApres xml = new LerXmlApres(Apresentacao.this);
		projeto.origem = 1;
		xml.origem = 1;
		try {
			String endereco = projeto.getUrlDb();
			// The slash is added only when missing, so the servlet path joins with exactly one
			// separator.
			if (!endereco.endsWith("/"))
				endereco += "/";
			URL url = new URL(endereco + "servlet/CarregaTela?codigo="
					+ codigo);

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// cria uma conexão httpurlConnection para acessar a url do server
			con.setDoOutput(true); // escreve na url para receber resposta
			con.setDoInput(true); // lê a url
			con.setUseCaches(false);
			con.setRequestProperty("Content-type", "text/plain");

			SAXParserFactory fabrica = SAXParserFactory.newInstance();
			SAXParser parser = fabrica.newSAXParser();
			XMLReader leitor = parser.getXMLReader();
			// não resolve entidades externas do XML recebido
			try {
				leitor.setFeature("http://xml.org/sax/features/external-general-entities", false);
				leitor.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			ParseTelaXmlProp parse = new ParseTelaXmlProp(xml);
			leitor.setContentHandler(parse);
			InputSource inStream = new InputSource(con.getInputStream());
			leitor.parse(inStream);
			// Runs only after the whole response has been parsed. Any failure before this leaves
			// the current screen properties unchanged.
			setPropTela(xml.tela);
			con.disconnect();
		} catch (Exception ex) {
		}
	}

	// executado após carregar proprietes da tela
	// remove espaços das mensagens e descarta os valores "0" e "1"
	public void fimLerTelaXml() {
		projeto.projAtu.tela.assunto = projeto.projAtu.tela.assunto.trim();
		projeto.projAtu.tela.materia = projeto.projAtu.tela.materia.trim();
		projeto.projAtu.tela.alvo = projeto.projAtu.tela.alvo.trim();
	
		projeto.projAtu.tela.msgStrParabens=projeto.projAtu.tela.msgStrParabens.trim();
		projeto.projAtu.tela.msgStrRevejaTeste=projeto.projAtu.tela.msgStrRevejaTeste.trim();
		projeto.projAtu.tela.msgStrRevejaGira=projeto.projAtu.tela.msgStrRevejaGira.trim();
		projeto.projAtu.tela.msgStrRevejaPreenche=projeto.projAtu.tela.msgStrRevejaPreenche.trim();
		projeto.projAtu.tela.msgStrFaltaSelecionar=projeto.projAtu.tela.msgStrFaltaSelecionar.trim();
		projeto.projAtu.tela.msgStrFaltaLiga=projeto.projAtu.tela.msgStrFaltaLiga.trim();
		projeto.projAtu.tela.msgStrFaltaPreenche=projeto.projAtu.tela.msgStrFaltaPreenche.trim();
		projeto.projAtu.tela.msgStrFaltaGira=projeto.projAtu.tela.msgStrFaltaGira.trim();
		projeto.projAtu.tela.msgStrFaltaArrastar=projeto.projAtu.tela.msgStrFaltaArrastar.trim();
		projeto.projAtu.tela.msgStrAlternativasIncorretas=projeto.projAtu.tela.msgStrAlternativasIncorretas.trim();
		projeto.projAtu.tela.msgStrFimExerc=projeto.projAtu.tela.msgStrFimExerc.trim();
		projeto.projAtu.tela.msgTitWin=projeto.projAtu.tela.msgTitWin.trim();
			
		// Trimming above must come first, so " 1 " is also cleared. A bare "0" or "1" is treated
		// as no message.
		if ((projeto.projAtu.tela.msgStrParabens.compareTo("0") == 0)||
				(projeto.projAtu.tela.msgStrParabens.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrParabens="";
		if ((projeto.projAtu.tela.msgStrRevejaTeste.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrRevejaTeste.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrRevejaTeste="";
		if ((projeto.projAtu.tela.msgStrRevejaGira.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrRevejaGira.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrRevejaGira="";
		if ((projeto.projAtu.tela.msgStrRevejaPreenche.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrRevejaPreenche.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrRevejaPreenche="";
		if ((projeto.projAtu.tela.msgStrFaltaSelecionar.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrFaltaSelecionar.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrFaltaSelecionar="";
		if ((projeto.projAtu.tela.msgStrFaltaLiga.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrFaltaLiga.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrFaltaLiga="";
		if ((projeto.projAtu.tela.msgStrFaltaPreenche.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrFaltaPreenche.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrFaltaPreenche="";
		if ((projeto.projAtu.tela.msgStrFaltaGira.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrFaltaGira.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrFaltaGira="";
		if ((projeto.projAtu.tela.msgStrFaltaArrastar.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrFaltaArrastar.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrFaltaArrastar="";
		if ((projeto.projAtu.tela.msgStrAlternativasIncorretas.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrAlternativasIncorretas.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrAlternativasIncorretas="";
		if ((projeto.projAtu.tela.msgStrFimExerc.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgStrFimExerc.compareTo("1") == 0))
			projeto.projAtu.tela.msgStrFimExerc="";
		if ((projeto.projAtu.tela.msgTitWin.compareTo("0") == 0)||
			(projeto.projAtu.tela.msgTitWin.compareTo("1") == 0))
			projeto.projAtu.tela.msgTitWin="";

	}

	// executado após carregar a lista de telas existentes
	// monta a tela 
	public void fimLerProjetoXml() {
		// Restores the origin chosen for this activity, since parseTelaServ sets projeto.origem to
		// 1.
		projeto.origem = origem;
		projeto.projAtu.projProp.lbNaoCumpriu = projeto.projAtu.projProp.lbNaoCumpriu.trim();
		projeto.projAtu.projProp.lbMeta = projeto.projAtu.projProp.lbMeta.trim();
		projeto.projAtu.projProp.lbNotaFinal = projeto.projAtu.projProp.lbNotaFinal.trim();
		projeto.projAtu.projProp.lbAcertos = projeto.projAtu.projProp.lbAcertos.trim();
		projeto.projAtu.projProp.lbErros = projeto.projAtu.projProp.lbErros.trim();
		projeto.projAtu.projProp.lbFimProjeto = projeto.projAtu.projProp.lbFimProjeto.trim();
		// With no screens nothing is positioned or shown.
		if (projeto.getNTelas() > 0) {
			// Screen positions start at 1, link positions at 0.
			projeto.setPosiTela(1);
			projeto.setPosiLink(0);
			if (projeto.projAtu.projProp.teste_vest == 1)
				projeto.projAtu.criaColTelasExe(projeto);
			if (origem == 0) {
				// com identificação e gravação de saída, retoma o projeto de onde parou
				if ((projeto.projAtu.projProp.solicitaident == 1) && (projeto.projAtu.projProp.grava_saida == 1)) {
					checaStatusLocal();
				} else {
					parseTela(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/" + UtilClass.tiraExt(selProj)
							+ "/" + ((String) projeto.getSequenciaTelas().firstElement()).toString() + ".xml",false,true);
					configuraGestos();
					projeto.setInicioProj();
				}
				// Runs for every local load, resumed or not. The server branch does not call it.
				projeto.projAtu.iniciaProjeto();
			} else {
				parseTelaServ(((String) projeto.getSequenciaTelas().firstElement()).toString());
				configuraGestos();
				projeto.setInicioProj();
			}
		}
	}

	// verifica na base local se o projeto já foi feito ou ficou incompleto
	// e monta a tela de onde o aluno parou
	boolean checaStatusLocal() {
		boolean retorno = false;
		Vector sequenciaTelasAleatorias;
		String ultima_tela = "";// nome da última tela concluída
		String telaAtual = "";
		int status = 0;
		VClassDB vdb = new VClassDB(Apresentacao.this, projeto);
		SQLiteDatabase db = vdb.getWritableDatabase();
		String[] args = { String.valueOf(projeto.projAtu.projProp.codigo), String.valueOf(projeto.getUsuario()) };
		// verifica se projeto já foi feito ou se está incompleto
		String select = "select status,erros_anterior,acertos_anterior,ultima_tela_feita from aula_feita where codigo_aula=?"
				+ " and codigo_aluno=?";
		Cursor cursor = db.rawQuery(select, args);
		// recupera o status da aula pendente(1-pendente, 2-concluida)
		if (cursor.moveToFirst()) {
			status = cursor.getInt(0); // recupera o status da aula pendente
			if (status == 1) { // aula inacabada
				retorno = true;
				projeto.projAtu.erros_aula = cursor.getInt(1); // recupera erros anteriores da aula
				projeto.projAtu.acertos_aula = cursor.getInt(2); // recupera acertos anteriores da aula
				ultima_tela = cursor.getString(3).trim(); // recupera a última tela feita antes de abandonar a aula
				// em aula_incompleta estah gravada a hierarquia de links de telas
				select = "select tela,sequencia from aula_incompleta where codigo_aula=?"
						+ " and codigo_aluno=? order by sequencia";
				// The link rows are read in sequencia order, so the last one read becomes
				// telaAtual and posiLink ends equal to the number of rows, e.g. 3 rows give
				// posiLink 3.
				cursor = db.rawQuery(select, args);
				int i = 1;
				if (cursor.moveToFirst()) {
					projeto.projAtu.getLinkTelas().add(cursor.getString(0));
					projeto.projAtu.setPosiLink(i);
					telaAtual = projeto.projAtu.getLinkTelas().lastElement().toString();
					while (cursor.moveToNext()) {
						i++;
						projeto.projAtu.getLinkTelas().add(cursor.getString(0));
						projeto.projAtu.setPosiLink(i);
						telaAtual = projeto.projAtu.getLinkTelas().lastElement().toString();
					}
				}
				// monta collection com o status anterior das telas da aula
				// pendente
				select = "select " + " tela," + "  tipoobj," + "  indice,"
						+ "  indice_par," + "  indice_obj," + "  peso,"
						+ "  certoerrado," + "  indice_soltar,"
						+ "  pendente," + "  resposta," + "  textopreenchido,"
						+ "  alternativa_selecionada," + "  preenchimento "
						+ "from aula_testefeito where codigo_aula=?"
						+ " and codigo_aluno=?";
				cursor = db.rawQuery(select, args);
				// Each aula_testefeito row restores one answered object. Rows with tipoobj or
				// indice at 0 only ensure the screen exists in colTelasExe.
				for (boolean codparar = cursor.moveToFirst(); codparar; codparar = cursor.moveToNext()) {
					String nomeTela = cursor.getString(0).trim(); // nome da tela
					// colTelasExe must already exist here. fimLerProjetoXml creates it before
					// calling this method when teste_vest is 1.
					checaExeTela(nomeTela);				    
					int pos = -1;
					ExeTela telaExe;
					if ((pos = projeto.projAtu.colTelasExe.localizaTela(nomeTela)) == -1) {
						// cria a tela na coleção de telas testadas pelo aluno
						telaExe = new ExeTela(nomeTela);
						// A screen that appears in the saved answers counts as already evaluated.
						telaExe.avaliouTela = true;
						projeto.projAtu.colTelasExe.addObj(telaExe);
					} else {
						// localiza tela na coleção de telas que estão sendo feitas
						// pelo aluno
						telaExe = projeto.projAtu.colTelasExe.vTelas.elementAt(pos);
					}
					int pos1, tipoobj = 0,  indice = 0,  indice_obj = 0;
					// If a column cannot be read, the field keeps its previous value: 0 for these
					// locals and for a new ExeObjeto, the old value for one found by
					// localizaPosiResultTeste.
					try {
						tipoobj = cursor.getInt(1);
					} catch (Exception e) {
					}
					try {
						indice = cursor.getInt(2);
					} catch (Exception e) {
					}
					try {
						indice_obj = cursor.getInt(4);
					} catch (Exception e) {
					}
					if (tipoobj > 0 && indice > 0) { // testes
						// na coleção de objetos testados do aluno
						pos1 = telaExe.localizaPosiResultTeste(tipoobj, indice, indice_obj);
						ExeObjeto exe;
						if (pos1 == -1) {
							exe = new ExeObjeto();
						} else {
							exe = telaExe.ColExeObjetos.elementAt(pos1);
						}
						exe.tipoobj = tipoobj;
						exe.indice = indice;
						exe.indice_obj = indice_obj;
						try {
							exe.indice_par = cursor.getInt(3);
						} catch (Exception e) {
						}
						try {
							exe.indice_soltar = cursor.getInt(7);
						} catch (Exception e) {
						}

						try {
							exe.certoerrado = cursor.getDouble(6);
						} catch (Exception e) {
						}
						try {
							exe.alternativa_selecionada = (byte) cursor
									.getInt(11);
						} catch (Exception e) {
						}

						// Restored answers are never pending, whatever the pendente column holds.
						exe.pendente = 0;
						exe.pendente_arrl = 0;

						try {
							exe.peso = cursor.getDouble(5);
						} catch (Exception e) {
						}
						try {
							exe.textopreenchido = cursor.getString(10);
						} catch (Exception e) {
						}
						try {
							exe.resposta = cursor.getString(9);
						} catch (Exception e) {
						}
						// marca o objeto como feito conforme o tipo
						if ((3 == exe.tipoobj)||
							(2 == exe.tipoobj)||
							(14 == exe.tipoobj)) {
							if ((exe.certoerrado == 0) && (exe.indice_soltar == 0))
								exe.feito = 0;
							else
								exe.feito = 1;
						} else if ((8 == exe.tipoobj)||
							(10 == exe.tipoobj)||
							(23 == exe.tipoobj)||
							(15 == exe.tipoobj)) {
							if ((exe.certoerrado == 0) && (exe.indice_soltar == 0))
								exe.feito = 0;
							else
								exe.feito = 1;
						} else if (13==exe.tipoobj) {
							if ((exe.certoerrado == 0) && (exe.alternativa_selecionada == 0))
								exe.feito = 0;
							else
								exe.feito = 1;
						} else if (4 == exe.tipoobj) {
							if ((exe.certoerrado == 0) && (exe.textopreenchido.equals("")))
								exe.feito = 0;
							else
								exe.feito = 1;
						} else if (28 == exe.tipoobj) {
							if ((exe.certoerrado == 0) && (exe.alternativa_selecionada == 0))
								exe.feito = 0;
							else
								exe.feito = 1;
						} else
							exe.feito = 1;
						// A new object is added only after all its fields are filled. An existing
						// one was updated in place.
						if (pos1 == -1) {
							telaExe.addExe(exe);
						}
					}
				}
			}
		}
		vdb.close();
		if (status == 2) { // aula concluída
			// sugere refazer projeto ou fechá-lo
			if (projeto.projAtu.projProp.url_vcnet.trim().equals("")) {
				final String []itens={getResources().getString(R.string.refaz_projeto),getResources().getString(R.string.cancela)};
				AlertDialog.Builder ad=new AlertDialog.Builder(Apresentacao.this);
				ad
					.setTitle(getResources().getString(R.string.projeto_feito))
					.setItems(itens,new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id) {
							if (id==0) refazProjeto();
							else fim();
						};
			    
					})
					.show();
			} else { //pergunta se envia o projeto
				perguntaEnvia();
			}
		} else { //inicia em tela não acabada no local onde parou
			vdb = new VClassDB(Apresentacao.this, projeto);
			sequenciaTelasAleatorias = vdb.getSequenciaTelasAleatorias(projeto.getUsuario(), projeto.projAtu.projProp.codigo);
			   // mantém ordem sequencial se não houver nova aleatoriedade
			if (projeto.projAtu.getSequenciaTelas().size()>=sequenciaTelasAleatorias.size()) {
				   for(int k=0;k<sequenciaTelasAleatorias.size();k++)
					   ((Vector) projeto.projAtu.getSequenciaTelas()).setElementAt(sequenciaTelasAleatorias.elementAt(k), k);
			   }
			vdb.close();

			// posiTela is 1-based. If ultima_tela matches the element at index 2, posiTela becomes
			// 3.
			int posiTela=-1; //recupera a posição previa da tela feita quando o usuário saiu da aula
			if (ultima_tela.compareTo("") != 0) {
				for (int i = 0; i < projeto.projAtu.getSequenciaTelas().size(); i++) {
					if (((String) projeto.projAtu.getSequenciaTelas().elementAt(i)).trim().compareTo(ultima_tela) == 0) {
						posiTela = i + 1;
						// The last finished screen is reopened only when no link history was
						// restored. Otherwise the last link wins.
						if (projeto.getLinkTelas().size() == 0) {
							telaAtual = ultima_tela;
						}
						break;
					}
				}
				
			}
			if (telaAtual.compareTo("")==0) {
				// ainda não existem links -> vai para o elemento 1 da sequencia de telas(posição 0)
				telaAtual =  projeto.projAtu.getSequenciaTelas().elementAt(0).toString();
				parseTela(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/" + projeto.projAtu.projProp.codigo
						+ "/" + telaAtual + ".xml",false,true);
			}else{
				parseTela(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/" + projeto.projAtu.projProp.codigo
						+ "/" + telaAtual + ".xml",false,true);
			}
			// Position is moved only when ultima_tela was found in the sequence. Otherwise
			// parseTela's own positioning stands.
			if ((ultima_tela.compareTo("") != 0)&&(posiTela>0)){
				projeto.setPosiTela(posiTela);
			}
		}
		return retorno;
	}

	void refazProjeto() {
		VClassDB vdb = new VClassDB(Apresentacao.this, projeto);
		// The saved grade is deleted first so the next resume check does not find the lesson
		// concluded.
		vdb.apagaNota(projeto.getUsuario(),projeto.projAtu.projProp.codigo);
		vdb.close();
		if (projeto.projAtu.colTelasExe!=null)
			try{projeto.projAtu.colTelasExe.cls();}catch (Exception ignored){}

		parseTela(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/" + projeto.projAtu.projProp.codigo
				+ "/" + projeto.projAtu.getSequenciaTelas().elementAt(0).toString() + ".xml",false,false);
	}

	void configuraGestos() {
		if (projeto.projAtu.projProp.gestos==1) {
			Display display = getWindowManager().getDefaultDisplay(); 
			// Any previous icon is removed first, so repeated calls never stack several icons on
			// the layout.
			if (imgAtivaGest!=null) {
				layFundo.removeView(imgAtivaGest);
				imgAtivaGest=null;
			}
			imgAtivaGest = new ImageView(this);
			imgAtivaGest.setImageDrawable(getResources().getDrawable(R.drawable.dedo));
			// Kept faint (20% opacity) so the icon does not hide the screen content.
			imgAtivaGest.setAlpha(0.2f);
			// A 50x50 icon in the bottom-left corner. With a display height of 800 the top margin
			// is 750.
			RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(50,50);
			lparam.topMargin=display.getHeight()-50;
			lparam.leftMargin=0;
			imgAtivaGest.setLayoutParams(lparam);
			imgAtivaGest.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					mostraGesture();					
				}});
			layFundo.addView(imgAtivaGest);
		} else {
			if (imgAtivaGest!=null) {
				layFundo.removeView(imgAtivaGest);
				imgAtivaGest=null;
			}
		}
	}
}
