package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.Display;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Apresentacao extends Activity {
	
	Projeto projeto = null;
	
	boolean lRecarrega;
	
	boolean fimLerTela = false;
			
	boolean lApresFilha;

	// classe que trabalha a area de apresentacao
	ApresentacaoFilha filha = null;
	
	Activity app = null;
	
	byte origem;
	
	boolean lMostraVid = false;
	
    public boolean verificaExer() {
    	for (int i = 0 ; i < projeto.projAtu.getRotulos().size(); i++) {
	       	if ((( Rotulo ) projeto.projAtu.getRotulos().elementAt(i)).registra_imagem  == 1 ||  (( Rotulo ) projeto.projAtu.getRotulos().elementAt(i)).registra_imagem  == 2) {
	       			return true;
	       	}
    	}	
    	for (int i = 0 ; i < projeto.projAtu.getImagens().size(); i++) {
	       	if ((( Imagem ) projeto.projAtu.getImagens().elementAt(i)).registra_imagem  == 1 ||  (( Imagem ) projeto.projAtu.getImagens().elementAt(i)).registra_imagem  == 2) {
	       			return true;
	       	}
    	}	
    	for (int i = 0 ; i < projeto.projAtu.getAnimacao().size(); i++) {
	       	if ((( Animacao ) projeto.projAtu.getAnimacao().elementAt(i)).registra_imagem  == 1 ||  (( Animacao ) projeto.projAtu.getAnimacao().elementAt(i)).registra_imagem  == 2) {
	       			return true;
	       	}
    	}	
    	if  (projeto.projAtu.getArrastar().size() > 0) {
    		return true;
    	}
    	if  (projeto.projAtu.getArrastarImg().size() > 0) {
    		return true;
    	}
    	if  (projeto.projAtu.getArrastarN().size() > 0) {
    		return true;
    	}		
    	if  (projeto.projAtu.getLiga1().size() > 0) {
    		return true;
    	}		
    	if  (projeto.projAtu.getGiras().size() > 0) {
    		return true;
    	}		
    	if  (projeto.projAtu.getPreenchimentos().size() > 0) {
    		return true;
    	}	
    	if  (projeto.projAtu.getTesteVest().size() > 0) {
    		return true;
    	}	
    	return false;
    }	
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	if ( projeto.projAtu.redim_telas_apres != 1 && projeto.projAtu.projProp.redim_telas <= 0) {
    			reajustaNao();
    			return;
    	}
    	//--- verifica se tem exercicios na tela
    	if (verificaExer()) {
    	  final String itens[]={ app.getResources().getString(R.string.continua),app.getResources().getString(R.string.cancela)};
 		  AlertDialog.Builder caixa = new AlertDialog.Builder(app);
 	      caixa.setTitle(app.getResources().getString(R.string.pergunta_reajusta));
 	      caixa.setItems(itens, new DialogInterface.OnClickListener() {
 	         public void onClick(DialogInterface caixa, int item) { 
 	        	if ( item == 0 ) {
	 	        	reajustaSim();
 	        	} else {
	 	        	reajustaNao();
 	        	}
 	         }
 	      });
 	      caixa.setOnCancelListener(new  DialogInterface.OnCancelListener() {
 		         @Override
		         public void onCancel( DialogInterface dialog ) {
			        	reajustaNao();
 		      }
 		  });	     
 	      caixa.show();
    	} else {
    		reajustaSim();
    	}
    }
    
	//----------------------------------------------------------------------

    public void lerXmlProjeto(String arquivo) {
   	String codifica;
   	
   	 FileInputStream fis;
   	 LerXmlApres manipulador = new LerXmlApres(this, projeto );
   	 
   	 projeto.origem = 0;
	    manipulador.origem = 0;
	
   	try {
	 	// 1) Abre o stream de leitura
	    fis = new FileInputStream( arquivo );

   		// 2) Pega referência para um "parser factory"
   		SAXParserFactory fabrica = SAXParserFactory.newInstance();

           // 3) seleciona nosso modelo de parser  
   		SAXParser parser = fabrica.newSAXParser();

	 	// 4) Atribui nossa própria implementação de DefaultHandler
		ParseProjetoXmlProp apl = new ParseProjetoXmlProp (manipulador);
		projeto.projAtu.projProp.zeraStrProp();
		
        //Definir o código de página do arquivo na criação do objeto XmlReader. 
        //Para obter o código da página do arquivo, usar o método getPgCodigo() 
        //da classe UtilClass.
	    codifica = UtilClass.getPgCodigo(arquivo).toUpperCase();
	    if ( codifica.compareTo("ISO-8859-1") == 0 ) {
		    InputSource inputSource = new InputSource(XmlReader.createReader(fis,"ISO-8859-1"));
		    // 5) Analisa elementos XML
	    	parser.parse(inputSource,apl);  
	    } else {
		    // 5) Analisa elementos XML
	    	parser.parse(new InputSource(XmlReader.createReader(fis,"UTF-8")),apl);
        }
    } catch ( Exception ex) {}
   	}
    
    public void lerXmlProjetoServ(String arquivo) {
	   	 LerXmlApres manipulador = new LerXmlApres(this, projeto );
	   	 projeto.origem = 1;
	    manipulador.origem = 1;
	   	try {
	   		String urldb =  projeto.getUrlDb();
	   		if ( !urldb.endsWith("/") ) {
	   			urldb += "/";
	   		}
	   		URL url = new URL(urldb+"servlet/CarregaProjeto?codigo="+arquivo);
	         HttpURLConnection conn = (HttpURLConnection)url.openConnection();

	         //Trata a requisicao
	         conn.setDoOutput(true);
	         conn.setDoInput(true);
	         conn.setUseCaches(false);

	         //Utilizar o header content-type para definir o tipo de informação e o método de codificação que serão utilizados.
	         conn.setRequestProperty("Content-type", "text/plain");
	         
	         //cria a fábrica de parsers SAX
		     SAXParserFactory fabrica = SAXParserFactory.newInstance();
		     //cria o SAXParser
		     SAXParser saxParser = fabrica.newSAXParser();
		     //obtém o leitor XML
		     XMLReader xmlReader;
				xmlReader = saxParser.getXMLReader();
				
	         // atribui o manipulador criado ao leitor
			 ParseProjetoXmlProp apl = new ParseProjetoXmlProp (manipulador);
		     projeto.projAtu.projProp.zeraStrProp();
		     xmlReader.setContentHandler(apl);
		     //faz o parsing. O InputSource serve para encapsular o stream da conexao
		     
				xmlReader.parse(new InputSource(conn.getInputStream()));
			    conn.disconnect();
	        } catch ( Exception e) {}
   	}
	
    public void parseTela(String aTelaXml) {
    	lRecarrega = false;
   		fimLerTela = false;
   		lMostraVid = false;
 	  	projeto.lParouTela = false;
 	  	
   	 	checaExeTela(UtilClass.tiraExt(UtilClass.nomeArquivo(aTelaXml)));
   	 	
	   	projeto.lFimTela = false;

	   	 String codifica;
	   	 FileInputStream fis;

	   	 LerXmlApres manipulador = new LerXmlApres((Apresentacao) app );
	   	 
	   	 projeto.origem = 0;
		manipulador.origem = 0;
		
	   	try {
		 	// 1) Abre o stream de leitura
		    fis = new FileInputStream( aTelaXml );

	   		// 2) Pega referência para um "parser factory"
	   		SAXParserFactory fabrica = SAXParserFactory.newInstance();

                // 3) seleciona nosso modelo de parser  
	   		SAXParser parser = fabrica.newSAXParser();

		 	// 4) Atribui nossa própria implementação de DefaultHandler
			ParseTelaXmlProp apl = new ParseTelaXmlProp (manipulador);
			
	        //Definir o código de página do arquivo na criação do objeto XmlReader. 
	        //Para obter o código da página do arquivo, usar o método getPgCodigo() 
	        //da classe UtilClass.
		    codifica = UtilClass.getPgCodigo(aTelaXml).toUpperCase();
		    if ( codifica.compareTo("ISO-8859-1") == 0 ) {
			    InputSource inputSource = new InputSource(XmlReader.createReader(fis,"ISO-8859-1"));
			    // 5) Analisa elementos XML
		    	parser.parse(inputSource,apl);  
		    } else {
			    // 5) Analisa elementos XML
		    	parser.parse(new InputSource(XmlReader.createReader(fis,"UTF-8")),apl);
	        }  
		    
		    filha.mostraVideos();
	    } catch ( Exception e ) {
	    	if (!lApresFilha)
	    		setPropTela(manipulador.tela);
	    }
   }
     
   public void parseTela(String aTelaXml,boolean aLRecarrega,boolean aLSortear) {
	   	 
	    lRecarrega = aLRecarrega;  
	    fimLerTela = false;
	    lMostraVid = false;
	  	projeto.lParouTela = false;
	  	
	 	checaExeTela(UtilClass.tiraExt(UtilClass.nomeArquivo(aTelaXml)));
	 	
	   	projeto.lFimTela = false;

    	String codifica;
   	 	FileInputStream fis;

	   	  LerXmlApres manipulador = new LerXmlApres(this);
	   	  projeto.origem = 0;
	 	  manipulador.origem = 0;

	   	 try {
	     	 // 1) Abre o stream de leitura
	 	     fis = new FileInputStream( aTelaXml );

	   		 // 2) Pega referência para um "parser factory"
	   		 SAXParserFactory fabrica = SAXParserFactory.newInstance();
	
	              // 3) seleciona nosso modelo de parser  
	   		 SAXParser parser = fabrica.newSAXParser();
	
	   		 // 4) Atribui nossa própria implementação de DefaultHandler
	   		 ParseTelaXmlProp apl = new ParseTelaXmlProp (manipulador);
	      					
	         //Definir o código de página do arquivo na criação do objeto XmlReader. 
	         //Para obter o código da página do arquivo, usar o método getPgCodigo() 
	         //da classe UtilClass.
	 	     codifica = UtilClass.getPgCodigo(aTelaXml).toUpperCase();
	 	     if ( codifica.compareTo("ISO-8859-1") == 0 ) {
	 		  InputSource inputSource = new InputSource(XmlReader.createReader(fis,"ISO-8859-1"));
	 		  // 5) Analisa elementos XML
	 		 parser.parse(inputSource,apl);
	     	} else {
					 // 5) Analisa elementos XML
		 		parser.parse(new InputSource(XmlReader.createReader(fis,"UTF-8")),apl);           
	     	}
	    	if ( aLSortear && manipulador.tela.vetTelasAleatorias != null && 
	    	             manipulador.tela.tela_aleatoria == 1 && manipulador.tela.vetTelasAleatorias.size() > 0) { 
	    		  int indice = UtilClass.sorteiaZeroAte(manipulador.tela.vetTelasAleatorias.size());
	    		  if (indice == manipulador.tela.vetTelasAleatorias.size()) {
	    				  //  registra o nome do arquivo inicial
	    				if ( projeto.projAtu.projProp.grava_saida == 1 && projeto.projAtu.projProp.solicitaident == 1) {
							VClassDB banco = new VClassDB(app);
							banco.gravaTelasAleatorias(projeto.getUsuario(), projeto.projAtu.projProp.codigo,UtilClass.nomeArquivo(UtilClass.tiraExt(aTelaXml)));
							banco.close();
						}
				        if (lApresFilha) { // chama a mostra vids da filha
						    filha.mostraVideos();
						} else {
							setPropTela(manipulador.tela);
						}
	    		  } else {
	    			  //  registra o nome do arquivo sorteado
	    			  if ( projeto.projAtu.projProp.grava_saida == 1  && projeto.projAtu.projProp.solicitaident == 1) {
							VClassDB banco = new VClassDB(app);
							banco.gravaTelasAleatorias(projeto.getUsuario(),projeto.projAtu.projProp.codigo,manipulador.tela.vetTelasAleatorias.elementAt(indice));
							banco.close();
						}
				      //  atualiza a sequencia de telas qdo as telas sao aleatorias
	    				projeto.projAtu.getSequenciaTelas().set(projeto.projAtu.getPosiTela()-1,manipulador.tela.vetTelasAleatorias.elementAt(indice)); 
						parseTela( Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/telas/" + projeto.projAtu.projProp.codigo + "/"+((String)projeto.projAtu.getSequenciaTelas().elementAt(projeto.projAtu.getPosiTela()-1) ).toString()+".xml",aLRecarrega,false);
	    		  }
	    	} else {
	    		  //  registra o nome do arquivo inicial
	    		if ( aLSortear && projeto.projAtu.projProp.grava_saida == 1 && projeto.projAtu.projProp.solicitaident == 1) {
					VClassDB banco = new VClassDB(app);
					banco.gravaTelasAleatorias(projeto.getUsuario(), projeto.projAtu.projProp.codigo,UtilClass.nomeArquivo(UtilClass.tiraExt(aTelaXml)));
					banco.close();
				}
		        if (lApresFilha) { // chama a mostra vids da filha
				    filha.mostraVideos();
		        	// toca o som de fundo
		        	if ( manipulador.tela.som_autoexec == 1 && !manipulador.tela.som_str.trim().equals("") ) {
					  projeto.tocaSomFundo(manipulador.tela.som_str);
					}
				} else {
					setPropTela(manipulador.tela);
				}
	    	}
	    } catch ( Exception e ) {
	    	setPropTela(manipulador.tela);
	    }
   }
   
   public void parseTela(String aTelaXml,boolean aLRecarrega,byte ajusta) {
		   	 
	   lRecarrega = aLRecarrega;      
	   projeto.projAtu.projProp.redim_telas = ajusta;
	   fimLerTela = false;
	   lMostraVid = false;
  	   projeto.lParouTela = false;
  	   
 	   checaExeTela(UtilClass.tiraExt(UtilClass.nomeArquivo(aTelaXml)));
 	  
	   projeto.lFimTela = false;

	   String codifica;
	   FileInputStream fis;

	   LerXmlApres manipulador = new LerXmlApres(this);
	 
	   projeto.origem = 0;
	   manipulador.origem = 0;
		
	   try {
		 	// 1) Abre o stream de leitura
			fis = new FileInputStream( aTelaXml );

		   // 2) Pega referência para um "parser factory"
		   SAXParserFactory fabrica = SAXParserFactory.newInstance();

           // 3) seleciona nosso modelo de parser  
		   SAXParser parser = fabrica.newSAXParser();

		   // 4) Atribui nossa própria implementação de DefaultHandler
		   ParseTelaXmlProp apl = new ParseTelaXmlProp (manipulador);
			//Definir o código de página do arquivo na criação do objeto XmlReader. 
			//Para obter o código da página do arquivo, usar o método getPgCodigo() 
			//da classe UtilClass.
			codifica = UtilClass.getPgCodigo(aTelaXml).toUpperCase();
			if ( codifica.compareTo("ISO-8859-1") == 0 ) {
			    InputSource inputSource = new InputSource(XmlReader.createReader(fis,"ISO-8859-1"));
			    // 5) Analisa elementos XML
			    parser.parse(inputSource,apl);
			} else {
			    // 5) Analisa elementos XML
				parser.parse(new InputSource(XmlReader.createReader(fis,"UTF-8")),apl);
			}
		    
		    // manda a tela so se nao chamou o SAX a partir da filha
		    if (lApresFilha) {
		    	filha.mostraVideos();
		    } else 
		    	setPropTela(manipulador.tela);
		    
		    
	    } catch ( Exception e ) {
	    	setPropTela(manipulador.tela);
	    }
   }
   
	public void redimensionaTela(float percCol,float percLin) {
		
		float fator = 0;
		float valOrigW = 0;
		float valOrigH = 0;
		Display display = getWindowManager().getDefaultDisplay(); 
		
		// largura e altura maiores, sobra de largura maior que a de altura
		if ( display.getWidth() > percCol && display.getHeight() > percLin && 
		   ((display.getWidth() - percCol) > (display.getHeight() - percLin))) {
			valOrigW = display.getHeight();
		    fator = 100 * (valOrigW - percLin) / valOrigW ;	
   		    fator = 1 + fator/100;
		
		} else if ( display.getWidth() > percCol && display.getHeight() > percLin && 
		 ((display.getWidth() - percCol) < (display.getHeight() - percLin))) {
			// largura e altura maiores, sobra de largura menor que a de altura
			valOrigH = display.getWidth();
		    fator = 100 * (valOrigH - percCol) / valOrigH ;	
   		    fator = 1 + fator/100;
		} else if ( display.getWidth() < percCol && display.getHeight() < percLin && 
		 ((percCol - display.getWidth()) < (percLin - display.getHeight()))) {
			// largura e altura menores, falta de largura menor que a de altura
			valOrigW = display.getHeight();
		    fator = 100 * (percLin - valOrigW) / valOrigW ;	
   		    fator = 1 - fator/100;
		} else if ( display.getWidth() < percCol && display.getHeight() < percLin && 
		 ((percCol - display.getWidth()) > (percLin - display.getHeight()))) {
			// largura e altura menores, falta de largura maior que a de altura
			valOrigH = display.getWidth();
		    fator = 100 * (percCol - valOrigH) / valOrigH ;	
   		    fator = 1 - fator/100;
		} else if ( display.getWidth() > percCol && display.getHeight() < percLin ) {
			// largura maior e altura menor            
			valOrigW = display.getHeight();
		    fator = 100 * (percLin - valOrigW) / valOrigW ;	  
   		    fator = 1 - fator/100;
	    } else if ( display.getWidth() < percCol && display.getHeight() > percLin ) {       
			// largura menor e altura maior
			valOrigH = display.getWidth();
		    fator = 100 * (percCol - valOrigH) / valOrigH ;	   
		    fator = 1 - fator/100;
	    } else {
			fator = 1;
	    }
		ajustaTamanhoTela(fator);
		boolean lDiminuiu = false;
	    if ( fator < 1 ) {
	    	lDiminuiu = true;
	    	fator = 1 - fator + 1;
	    } 
	    fator = (float)((fator - 1) * 100);
		
	    // alterar posicoes de acordo com resize
		byte negat = lDiminuiu?(byte)1:0;
		int niveis = (int)((fator - fator%5)/5);
		// fator - representa quantas vezes trocar 
		// delta sera sempre 5
		altFontePreTx(negat,niveis,true);
		for (int i = 0 ; i < niveis; i ++) {
			 
		}
		
	}

}
