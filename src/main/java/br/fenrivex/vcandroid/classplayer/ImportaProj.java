/*
 * Imports a zipped project into the app's folder tree on external storage, where <code> is
 * codProjImp, the lower-cased zip name passed through UtilClass.tiraExt. importa walks the zip
 * once: entries under telas/ go to telas/<code>, the <code>.xml entry goes to projetos/, and other
 * files go to arqproj/<code>. While extracting, it edits HTML pages, checks the project XML with a
 * SAX handler, and saves clashing screens under new names. After the zip closes, the recorded
 * clashes drive link and codigo_tela updates through alteraSeqTela and alteraSeqTelaMin. Those
 * text rewrites, like incluiArqProj, read a file in the encoding from UtilClass.getPgCodigo, split
 * it into lines and write it back in place.
 */
package br.fenrivex.vcandroid.classplayer;

import android.content.Context;
import android.os.Environment;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ImportaProj {
	
	/**
	 * Per-import lists that importa recreates on each call. nomeAnt holds names of screens already
	 * on disk, and nomeAlt holds the new name chosen for each at the same index. totTelas holds
	 * the lower-cased base name of every screen entry except one named only ".xml".
	 */
	Vector<String> nomeAlt,nomeAnt,totTelas;
	/**
	 * When 1, a screen that already exists is deleted and overwritten instead of being saved under
	 * a new name.
	 */
	int sobreGravaTodos=0;
	/**
	 * Names the project XML in projetos/ and the subfolders under telas/ and arqproj/ that this
	 * import writes to.
	 */
	String codProjImp="";
	Context context;
	String arquivoOri;
	/**
	 * When 1, apagaAtual deletes the existing projetos/<code>.xml before extraction. apagaOri
	 * deletes the source zip after the loop, whenever no exception ended the import.
	 */
	int apagaAtual, apagaOri;
	String pastaCol, arquivo;
	/**
	 * The arqproj/<code> folder. It receives entries that are neither screens nor the project XML,
	 * and it is the base given to the UtilClass path rewrites.
	 */
	String pathDest;
	/**
	 * Only derives names and paths and creates pathDest with mkdirs, so missing parent folders are
	 * made too; nothing is read from the zip until importa runs.
	 */
	public ImportaProj(Context _context,String _arquivo, int _sobregravaTodos, int _apagaAtual, int _apagaOri,String _pastaCol){
		context=_context;
	    arquivoOri=_arquivo;
	    sobreGravaTodos=_sobregravaTodos;
	    apagaAtual=_apagaAtual;
	    apagaOri=_apagaOri;
	    pastaCol=_pastaCol;
        arquivo=UtilClass.nomeArquivo(arquivoOri);
        codProjImp=UtilClass.tiraExt(arquivo).toLowerCase();
        pathDest=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/arqproj/"+codProjImp;
		File pasta=new File(pathDest);
		if(!pasta.exists()){
			try{
			pasta.mkdirs();
			}
			catch(Exception e){}
		}
	}
	
	/**
	 * Uses mkdir, which creates only the last level, so the telas folder itself must already exist
	 * for this to succeed.
	 */
	private void validaPastaTela(){
        //Cria a pasta de telas dos objetos caso nao exista...
		String pathDest=Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+codProjImp;
		File pasta=new File(pathDest);
		if(!pasta.exists()){
			pasta.mkdir();
		}
	}
	
	/**
	 * Returns true only when the zip held a root-level XML named after the zip and that XML passed
	 * the property check. Any exception, including an entry that resolves outside its target
	 * folder, closes the zip stream and returns false.
	 */
	boolean importa(){
		File arquivoProj=new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/projetos/"+codProjImp+".xml");
	     // The delete happens before anything is read, so an import that later fails or lacks a
	     // project entry leaves no project XML at this path.
	     if(apagaAtual==1){
	       	 arquivoProj.delete();   
	        }		
		nomeAnt=new Vector<String>();
		nomeAlt=new Vector<String>();
		totTelas=new Vector<String>();
		// temProj records that the project XML entry was met. temTelaMaiuscula records that any
		// screen entry name had an upper-case letter, which later triggers the lower-casing pass
		// over the project XML.
		int temProj=0, temTelaMaiuscula=0;
		ZipInputStream zis=null;
		try{
			File arquivoZip= new File(arquivoOri);
			FileInputStream fis = new FileInputStream(arquivoZip);
            zis = new ZipInputStream(fis);
            // Starts true, and only the project XML check sets it false. It also decides whether
            // the renaming pass after the loop runs.
            boolean passouProp=true;
	        	        
	     ZipEntry entrada;
	       while ((entrada = zis.getNextEntry()) != null) {
		        if (entrada.isDirectory()) {
		        }
		        else{
		            // 24 KB copy buffer, allocated again for each file entry.
		            byte[] buffer = new byte[24 * 1024];
		            File novoArquivo=null;
		        		        	
		    		 boolean gravarArquivo=true;	
		        	 boolean eProj=false;
		        	 boolean eTela=false;
		        	 boolean temMaiuscula=false;
		        	 if ((entrada.getName().startsWith("telas/"))||(entrada.getName().startsWith("telas\\")))  {
		        		  eTela=true;
		                  // Screen files are stored under lower-cased names. The flag keeps that
		                  // the original had upper case, so the code inside the file can be
		                  // lowered after writing.
		                  temMaiuscula=entrada.getName().compareTo(entrada.getName().toLowerCase())!=0;	
		                  if(temMaiuscula){
		                	  temTelaMaiuscula=1;
		                  }
		                  // Example: entry "telas/Tela1.xml" with code "curso" maps to
		                  // "telas/curso/tela1.xml".
		                  String path=novoPath(entrada.getName().toLowerCase(),codProjImp);
		                  novoArquivo=new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/"+path);
		                  // A name such as telas/../x becomes telas/curso/../x, resolves outside
		                  // telas/curso and throws. The IOException ends the whole import through
		                  // the outer catch.
		                  verificaDestino(novoArquivo,Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+codProjImp,entrada.getName());
		                  // An entry whose file name is only ".xml", for example "telas/.xml", is
		                  // neither written nor listed in totTelas.
		                  if(novoArquivo.getName().trim().toLowerCase().compareTo(".xml")==0){
		                	 gravarArquivo=false; 
		                  }
		                    else{
		                       totTelas.add(UtilClass.tiraExt(novoArquivo.getName()).toLowerCase());	
		                      // A screen already on disk is either deleted so the zip copy
		                      // replaces it, or kept. When kept, the incoming copy goes to a new
		                      // path from UtilClass.getNomeArq, built from the old name plus "_",
		                      // and the old/new pair is appended to nomeAnt/nomeAlt at matching
		                      // indices.
		                      if (novoArquivo.exists()){ 
		                    	  if(sobreGravaTodos==1){
		                    		  novoArquivo.delete();	
		                    	  }
		                    	  else{
		                              //Verificar se a tela existe e altera o nome
		                    		  nomeAnt.add(UtilClass.tiraExt(novoArquivo.getName()));
		                    		  // Creates telas/<code> so the folder handed to getNomeArq
		                    		  // exists.
		                    		  validaPastaTela();
		                    		  String nomeTela=UtilClass.tiraExt(UtilClass.nomeArquivo(novoArquivo.getName()));
		                    		  String nomeTela2=UtilClass.getNomeArq(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+codProjImp+"/",nomeTela+"_",".xml");
		                    		  novoArquivo=new File(nomeTela2);
		                    		  nomeTela=UtilClass.tiraExt(UtilClass.nomeArquivo(nomeTela2));
		                    		  nomeAlt.add(nomeTela);
		                        	}
		                        }
		                    }
		                }
		        		
		        		 else {
		        			boolean arquivoXml=false;
		        	        
	        	        	// The project XML is the .xml entry whose name minus the
	        	        	// four-character extension equals codProjImp, ignoring case. Example:
	        	        	// in curso.zip, "Curso.xml" matches, while "dados/curso.xml" does not,
	        	        	// because the folder prefix is part of the compared name.
	        	        	if(entrada.getName().endsWith(".xml")) {
	        	        		String xx="";
		        	        	xx=entrada.getName().substring(0,entrada.getName().length()-4);
		        	        	arquivoXml=xx.toLowerCase().compareTo(codProjImp.toLowerCase())==0;		        	        	
		        	        }
		            	    if (arquivoXml){
			       	         eProj=true;
			       	         // Both branches below build the same lower-cased path. temMaiuscula
			       	         // is only kept for the code rewrite after the file is written.
			       	         temMaiuscula=entrada.getName().compareTo(entrada.getName().toLowerCase())!=0;
			       	         if(temMaiuscula){
                        		  novoArquivo=new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/projetos/"+entrada.getName().toLowerCase());
		                     }
		                     else novoArquivo=new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/projetos/"+entrada.getName().toLowerCase());
			       	         verificaDestino(novoArquivo,Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/projetos",entrada.getName());
		        		     temProj=1;
		        		    }
		        		    else{
		        		    	// Every other file entry, nested paths included, is written under
		        		    	// pathDest in lower case. verificaDestino keeps it inside that
		        		    	// folder.
		        		    	novoArquivo=new File(this.pathDest+"/"+entrada.getName().toLowerCase());
		        		    	verificaDestino(novoArquivo,this.pathDest,entrada.getName());
		        		    }
                }		        		
		        		    
		           // True for every entry except a telas entry named only ".xml". A renamed screen
		           // is written to its new file.
		           if((!eTela)||(eTela&&gravarArquivo)){
		                FileOutputStream fos = new FileOutputStream(novoArquivo);			                 		    
		                int tamanho;
		                    // Copies the rest of the current entry, and read returns -1 at the
		                    // entry's end. A write error closes the output and rethrows to the
		                    // outer catch.
		                    while ((tamanho = zis.read(buffer)) > -1) {
		                        try {
		                        	fos.write(buffer, 0, tamanho);
		                        } catch (Exception e) {  
		                        	fos.close();
		                        	throw e;
		                        }
		                        
		                    }
		                    
		                   fos.close();
		                   
		                   //Exclui o background do htm para pegar o da tela inteira
		                   if((novoArquivo.getAbsolutePath().endsWith(".htm"))|| (novoArquivo.getAbsolutePath().endsWith(".html"))){
		                	   File htmNovo=new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/arqproj/"+entrada.getName().toLowerCase()+"/"+UtilClass.nomeArquivo(novoArquivo.getAbsolutePath()));
		                	     UtilClass.copyFile(novoArquivo, htmNovo);		                	     
		                	     novoArquivo.delete();
		                	     BufferedReader leitor=new BufferedReader(new FileReader(htmNovo));
		                	     BufferedWriter escritor=new BufferedWriter(new FileWriter(novoArquivo));
		                	     try{
		                	     String linha=leitor.readLine();
		                	     while(linha!=null){
		                	    	 escritor.write(linha);
		                    	     escritor.newLine();
		                        	 linha=leitor.readLine();
		                	         if(linha!=null){
		                	         	if(linha.contains("body bgcolor=\"")){
		                	         		 // ini lands on the space before bgcolor, and the
		                	         		 // closing-quote search starts 10 characters on, past
		                	         		 // bgcolor=". Example: <body bgcolor="#FFFFFF"
		                	         		 // text="#000000"> becomes <body text="#000000">.
		                	         		 int ini=linha.indexOf("body bgcolor=\"")+4;
		                	         		 int fim=linha.indexOf("\"",ini+10);
		                	         		 if(fim>-1){
		                        			 linha=linha.substring(0,ini)+linha.substring(fim+1);
		                	         		 }
		                		         }
		                	         	else if(linha.contains("&nbsp;")){
		                        			 int finish=linha.length();
		                        			 for(int p=linha.indexOf("&nbsp;");p<linha.length();p++){
		                        				 if(linha.substring(0,p).endsWith("</p>")){
		                        					 finish=p;
		                        					 p=linha.length();
		                        				 }
		                        			 }
		                        			 if(finish==linha.length()){
		                        				 linha="<br/>";
		                        			 }
		                        			 else linha="<br/>"+linha.substring(finish);
		                		         }
		                	         }		                	        
		                	        if(linha!=null){
		                	        	// Lines with <p or <ul tags and no margin:0; get a zero
		                	        	// margin. This runs on the line as already edited by the
		                	        	// bgcolor or &nbsp; step above.
		                	        	if(linha.contains("<ul ")||(linha.contains("<p ")||linha.contains("<p>"))){
		                	        		if(!linha.contains("margin:0;")){
		                	        			//Indica que um "<p " foi aberto e ainda nao recebeu a margem
		                	        			boolean abriuP=false;
		                	        			String novaLinha="";
		                	        			// Rebuilds the line one character at a time, and no
		                	        			// check runs on the last character, so a tag ending
		                	        			// the line is left alone. Examples: <p> becomes <p
		                	        			// style="margin:0;">. <p align="left"> becomes <p
		                	        			// align="left" style="margin:0;">. <p
		                	        			// style="color:red"> becomes <p
		                	        			// style="margin:0;color:red">. <ul gains
		                	        			// style="margin:0;margin-left: 8pt;".
		                	        			for(int tsa=0;tsa<linha.length();tsa++){
		                	        				novaLinha=novaLinha+linha.charAt(tsa);
		                	        			    if(tsa+1<linha.length()){
		                	        			    	if(novaLinha.endsWith("<p ")){
		                	        				 	 abriuP=true;
		                	        				    }
		                	        			       else if(novaLinha.endsWith("<p>")){
		                	        			    	 novaLinha=novaLinha.substring(0,novaLinha.length()-1)+" style=\"margin:0;\">";
		                	        			       }
		                	        			      else if(abriuP&&(linha.charAt(tsa+1)=='>')){
		                	        		    		 novaLinha=novaLinha+" style=\"margin:0;\"";                	        		    	         
		                	        		    	     abriuP=false;
		                	        		    	    }
		                	        				 else if(abriuP&&(novaLinha.endsWith("style=\""))){
		                	        		    		 novaLinha=novaLinha+"margin:0;";     
		                	        		    		 abriuP=false;
		                	        		    	}
		                	        				 else if(novaLinha.endsWith("<ul ")){
		                        						 novaLinha=novaLinha+"style=\"margin:0;margin-left: 8pt;\" ";
		                        			        }  
		                	        			}                	        		    }
		                	        			  
		                	        			linha=novaLinha;
		                	        		}
		                	        	}
		                	         }	                	        
		                    
		                	     }
		                	     }
		                	     finally{
		                	     // Closing in finally releases both files even when an edit
		                	     // throws. The exception still reaches the outer catch, ending the
		                	     // import.
		                	     escritor.close();
		                	     leitor.close();
		                	     }
		                	     htmNovo.delete();
		                	 
		                   }
		                // The written project XML is parsed for its properties. A parse exception
		                // or an empty projprop.codigo marks the import as invalid.
		                if(eProj){
		                    
		                	LerXmlProp lp=new LerXmlProp();
		                	FileInputStream xmlEntrada;
		                	try {
		                		// Reads back from projetos/ by the written file's name, which is
		                		// the lower-cased entry name.
		                		xmlEntrada = new FileInputStream(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/projetos/"+novoArquivo.getName());
		                		SAXParserFactory spf = SAXParserFactory.newInstance();
		                		SAXParser sp = spf.newSAXParser();
		                		XMLReader xr = sp.getXMLReader();
		                		//Nao resolve entidades externas do xml importado
		                		xr.setEntityResolver(new EntityResolver() {
		                			// Every external entity resolves to an empty stream, so a
		                			// DOCTYPE or entity reference never makes the parser open
		                			// another file or URL.
		                			public InputSource resolveEntity(String publicId, String systemId) {
		                				return new InputSource(new StringReader(""));
		                			}
		                		});
		                 		ParseProjetoXmlProp xmlHandler = new ParseProjetoXmlProp(lp);
		                 		xr.setContentHandler(xmlHandler);
		                 		// Both handler flags are set before parse, because the handler
		                 		// reads them while the document is parsed.
		                 		xmlHandler.verificaProjeto=true;
		                		xmlHandler.lerSoProp=true;
		                		xr.parse(new InputSource(xmlEntrada));
		                		
		                		if(xmlHandler.projprop.codigo.compareTo("")!=0){
		                  		 // A non-empty project code sends the project XML and pathDest to
		                  		 // UtilClass.alteraPathObjTela.
		                  		 UtilClass.alteraPathObjTela(novoArquivo,this.pathDest+"/",0);  
		                  		}
		                  		else{
		                  			passouProp=false;
		                  		}
		                  		
		                		} catch (Exception e1) {
		                		passouProp=false; 		
		                		} 		        		    		        	                  		
		                	//Projeto invalido: interrompe a importacao
		                	if(!passouProp){
		                		// break leaves the entry loop at once. Later entries are not
		                		// extracted, closeEntry is skipped, and the code after the loop
		                		// closes the stream and skips all renaming.
		                		break;
		                	}
		                }
		              }
		                
		               zis.closeEntry();
		                // Only written screens are post-processed here, after the entry is closed
		                // and the file is complete on disk.
		                if(eTela){
		                	if(gravarArquivo){
		                		if(temMaiuscula){
		                			// Sets the code inside the file to its lower-cased base name,
		                			// matching the lower-cased file name.
		                			UtilClass.alteraCodObjTela(novoArquivo,UtilClass.tiraExt(novoArquivo.getName()).toLowerCase());
		                		}
		                    // When alteraPathObjTela reports a count above 0, the screen also goes
		                    // through alteraTipoObjTela with the type names objgifanimado and
		                    // objimagem.
		                    if(UtilClass.alteraPathObjTela(novoArquivo,this.pathDest+"/",19)>0){
		                    // Index-matched pairs for alteraTipoObjTela: arquivo/imagem,
		                    // gif_avancar/imagem_avancar, registra_gif/registra_imagem and
		                    // rotulo_gif/rotulo_movel.
		                    Vector<String> nomesAtb=new Vector<String>();
		                    nomesAtb.add("<property name=\"arquivo\">");
		                    Vector<String> nomesAtbAlt=new Vector<String>();
		                    nomesAtbAlt.add("<property name=\"imagem\">");
		                    nomesAtb.add("<property name=\"gif_avancar\">");
		                    nomesAtbAlt.add("<property name=\"imagem_avancar\">");
		                    nomesAtb.add("<property name=\"registra_gif\">");
		                    nomesAtbAlt.add("<property name=\"registra_imagem\">");
		                    nomesAtb.add("<property name=\"rotulo_gif\">");
		                    nomesAtbAlt.add("<property name=\"rotulo_movel\">");
		                    			                   
		                       UtilClass.alteraTipoObjTela(novoArquivo,this.pathDest+"/", "objgifanimado", "objimagem",nomesAtb,nomesAtbAlt);
		                    }
		                	}
		                }
		                else{
		                	// The project XML also gets its code lowered when its entry name had
		                	// upper case.
		                	if(eProj){
		           		 if(temMaiuscula){
    			                 //Atualiza o código do projeto não momento que encontra o xml	
    			                 UtilClass.alteraCodObjTela(novoArquivo,UtilClass.tiraExt(novoArquivo.getName()).toLowerCase());
    			         }
		                	}
		                	
		                } 
	                
	        }      
		        
	        }
	        
	        // Reached both at the normal end of the entries and after the break, so the zip stream
	        // is closed in both cases.
	        zis.close(); 
	        fis.close();
	        
	        // Also true when no project XML was met. The renaming then still runs, and temProj
	        // turns the result false below.
	        if(passouProp){
	        	// One upper-case screen is enough to lower-case every codigo_tela value in the
	        	// project XML, so it names the lower-cased screen files.
	        	if(temTelaMaiuscula==1){
	        		alteraSeqTelaMin(new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/projetos/"+codProjImp+".xml"));
	        	}
        	 validaPastaTela();
	        // For each renamed screen, its new file gets its own code and its links moved from the
	        // old to the new name. Then every extracted screen is passed to alteraLinkObjTela with
	        // the same pair, a renamed one through its new file found via nomeAlt at the index of
	        // its old name. Last, the matching codigo_tela in the project XML changes.
	        for (int t=0;t<nomeAnt.size();t++){
	        	// nomeAlt holds base names only, so the full path is rebuilt in telas/<code>.
	        	File telaModificar=new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+codProjImp+"/"+nomeAlt.elementAt(t).toString()+".xml");
	        	UtilClass.alteraCodObjTela(telaModificar,nomeAlt.elementAt(t).toString());
	        	UtilClass.alteraLinkObjTela(telaModificar,nomeAnt.elementAt(t).toString(),nomeAlt.elementAt(t).toString());
	        	
	        	validaPastaTela();
	        	for(int tela=0;tela<totTelas.size();tela++){
	        		if(!nomeAnt.contains(totTelas.elementAt(tela))){
	        		  UtilClass.alteraLinkObjTela(new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+codProjImp+"/"+totTelas.elementAt(tela).toString()+".xml"),nomeAnt.elementAt(t).toString(),nomeAlt.elementAt(t).toString());
	        		}
	        		else{
	        			UtilClass.alteraLinkObjTela(new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+codProjImp+"/"+nomeAlt.elementAt(nomeAnt.indexOf(totTelas.elementAt(tela)))+".xml"),nomeAnt.elementAt(t).toString(),nomeAlt.elementAt(t).toString());
	        		}
	        	}
	        	
	        	alteraSeqTela(new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/projetos/"+codProjImp+".xml"),nomeAnt.elementAt(t).toString(),nomeAlt.elementAt(t).toString());
	        			
	        	}
	        	 		
	        }
	        
	     // A zip without the project XML fails even though its other entries were extracted.
	     if(temProj==0){
        	 passouProp=false;
         }
         // Runs on success and after a failed project check, but not when an exception ended the
         // import.
         if(apagaOri==1){
        	 arquivoZip.delete();   
         }
        
	       return passouProp;
		}
		
		catch (Exception e) {
			// Files already extracted before the error stay on disk.
			e.printStackTrace();
			if(zis!=null){
				try{
					zis.close();
				}
				catch(IOException e2){}
			}
			return false;
		}
		
}

/**
 * Both paths go through getCanonicalPath, so .. segments are resolved before the prefix test.
 * Appending the separator rejects a sibling such as arqproj/curso2 against base arqproj/curso, and
 * it also rejects the base folder itself.
 */
private static void verificaDestino(File arquivoDestino,String pastaBase,String nomeEntrada) throws IOException{
	String base=new File(pastaBase).getCanonicalPath();
	String caminho=arquivoDestino.getCanonicalPath();
	if(!caminho.startsWith(base+File.separator)){
		throw new IOException("Entrada fora da pasta de destino: "+nomeEntrada);
	}
}

/**
 * Inserts the project code as a folder after the first six characters, which for the caller is the
 * telas/ or telas\ prefix. Paths without either marker come back unchanged. Example: "telas\a.xml"
 * with code "curso" gives "telas\curso/a.xml".
 */
private String novoPath(String path,String codProjImp){
	boolean acerta=path.contains("telas/")||path.contains("telas\\");
	
	if(!acerta){
		return path;
	}
	else{
		File pasta= new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/telas/"+codProjImp);
		if(!pasta.exists()){
			pasta.mkdir();
		}
		       String novo=path.substring(0,6);
		       novo=novo+codProjImp+"/";
		       novo=novo+path.substring(6);
		       return novo;
	}
	
	}

/**
 * Replaces codigo_tela values equal to nomeAntigo, after trim, with nomeNovo in the given file,
 * and a blank nomeAntigo does nothing. Every exception is swallowed and true is returned in all
 * cases, so callers see no failure.
 */
public boolean alteraSeqTela(File telaArquivo,String nomeAntigo, String nomeNovo){
	if(nomeAntigo.trim().compareTo("")!=0){
		String pgCodigo=UtilClass.getPgCodigo(telaArquivo);
		if(pgCodigo.compareTo("")==0){
			// ISO-8859-1 is used when getPgCodigo finds no encoding. The same charset encodes the
			// rewritten file.
			pgCodigo="ISO-8859-1";
		}	
	Vector<String> linhas=new Vector<String>();
	
		int tamanho=1000;
	  	   try {
	  		 String linhaDoArquivo = "";
	  	     String leitura="";
	  		
	            Reader arquivoLeitura=XmlReader.createReader(new FileInputStream(telaArquivo),pgCodigo);
	            BufferedReader conteudoAnt = new BufferedReader(arquivoLeitura);
	             boolean acabou=false;	           
	             String sobra="";
	             // Reads 1000 chars at a time and splits on \n, keeping each newline with its
	             // line. Text after the last newline of a chunk is carried in sobra into the next
	             // chunk, and what remains at end of file becomes the final line.
	             while(!acabou){
	           	  char[] buffer = new char[tamanho];
	           	  int lidos=0;
	           	    lidos=conteudoAnt.read(buffer,0,tamanho);	   
	           	  if(lidos==-1){
	           		  acabou=true;
	           	  }
	           	else{
              	     linhaDoArquivo=sobra+String.valueOf(buffer).substring(0,lidos);
           	       int pos=linhaDoArquivo.indexOf("\n");
           	       if(pos==-1){
           	    	sobra=linhaDoArquivo;
           	    	
           	         }
           	       else{
           	       while(pos>-1){
           	        pos=pos+1;
           	        leitura=linhaDoArquivo.substring(0,pos);
           	        linhaDoArquivo=linhaDoArquivo.substring(pos);
           	        
           	        int posProp=leitura.indexOf("<property name=\"codigo_tela\">");
           	        if (posProp>-1){
           	    	     //Preciso saber a posicao da tag
           	    	    posProp=leitura.indexOf("<property name=");
           	    	    //recorta...
           	    	    String notag=leitura.substring(posProp);
           	    	 //A partir das propriedades...
           	    	    notag=notag.substring(notag.indexOf("codigo_tela"));
              	    	   notag=notag.substring(notag.indexOf(">"));
              	    	   // The value is the text between the > after codigo_tela and the next <.
              	    	   // Example: <property name="codigo_tela">tela1</property> with
              	    	   // nomeAntigo "tela1" and nomeNovo "telaB" becomes the same tag holding
              	    	   // telaB, plus a newline. Indentation before the first <property name=
              	    	   // is kept, and anything after the tag on that line is dropped.
              	    	   if(notag.substring(1,notag.indexOf("<")).trim().compareTo(nomeAntigo)==0){
              	    			   leitura=leitura.substring(0,posProp)+"<property name=\"codigo_tela\">"+nomeNovo+"</property>\n";
              	    	   }
            	         }
           	        CharBuffer.allocate(leitura.length());
           	
           	        linhas.add(leitura);

           	        pos=linhaDoArquivo.indexOf("\n");
           	        sobra=linhaDoArquivo;
           	      }
           	        }
              }
         	 }
	             if(sobra.compareTo("")!=0){
	            	 linhas.add(sobra);
	             }
	                arquivoLeitura.close();
	                
	  	     // The file is deleted and recreated only when at least one line was read, so an empty
	  	     // file is left as it is.
	  	     if(linhas.size()>0){
 	      try{
 	    	 telaArquivo.delete();
 	      }
 	      catch(Exception e){}
 	      
 	      FileOutputStream fos = new FileOutputStream(telaArquivo);
            FileChannel canal=fos.getChannel();
            Charset chrst=Charset.forName(pgCodigo);
              // Each line is encoded on its own. A line that fails to encode in the chosen charset
              // is silently left out of the output.
              for(int xt=0;xt<linhas.size();xt++){
            	  
               	          	  CharBuffer buffer=CharBuffer.allocate(linhas.elementAt(xt).length());
               	          	  buffer.put(linhas.elementAt(xt));
               	          	  buffer.flip();
               	            
               	          	  try{
               	          	  canal.write(chrst.newEncoder().encode(buffer));
               	          	  }
               	          	  catch (Exception e) {
            	          	  }
              }
              canal.close();
             
              fos.close();
	  	     }
	        }
	         
	        catch (Exception e) {	            	
	        	 }
	}
	return true;
}

/**
 * Adds <property name="arqproj">1</property> after the first line containing both "section" and
 * "prop_projeto", then rewrites the file with the same line splitting and per-line encoding as
 * alteraSeqTela. Without such a line the lines are written back as read. Errors are swallowed and
 * it always returns true.
 */
public boolean incluiArqProj(File arquivoProj){
		String pgCodigo=UtilClass.getPgCodigo(arquivoProj);
		if(pgCodigo.compareTo("")==0){
			pgCodigo="ISO-8859-1";
		}	
	Vector<String> linhas=new Vector<String>();
		
		boolean incluido=false;
		int tamanho=1000;
	  	   try {
	  		 String linhaDoArquivo = "";
	  	     String leitura="";
	  		
	            Reader arquivoLeitura=XmlReader.createReader(new FileInputStream(arquivoProj),pgCodigo);
	            BufferedReader conteudoAnt = new BufferedReader(arquivoLeitura);
	             boolean acabou=false;			             
	             String sobra="";
	             while(!acabou){
	           	  char[] buffer = new char[tamanho];
	           	  int lidos=0;
	           	    lidos=conteudoAnt.read(buffer,0,tamanho);	   
	           	  if(lidos==-1){
	           		  acabou=true;
	           	  }
	           	else{
              	     linhaDoArquivo=sobra+String.valueOf(buffer).substring(0,lidos);
           	       int pos=linhaDoArquivo.indexOf("\n");
           	       if(pos==-1){
           	    	sobra=linhaDoArquivo;
           	    	
           	         }
           	       else{
           	       while(pos>-1){
           	        pos=pos+1;
           	        leitura=linhaDoArquivo.substring(0,pos);
           	        linhaDoArquivo=linhaDoArquivo.substring(pos);
           	        
           	        int posProp=-1;
           	        if(leitura.indexOf("section")>-1){
           	        	posProp=leitura.indexOf("prop_projeto");
           	        }
           	        
           	        if (posProp>-1){
           	        	//Inclui a tag arqproj apenas uma vez, na secao de propriedades do projeto
              	    			   if(!incluido){
              	    			   // The new property gets its own line by following the matched
              	    			   // line's newline, and it ends with its own \n.
              	    			   leitura=leitura+"  <property name=\"arqproj\">1</property>\n";
              	    			   }
              	    			   incluido=true;
           	        }
           	
           	        linhas.add(leitura);

           	        pos=linhaDoArquivo.indexOf("\n");
           	        sobra=linhaDoArquivo;
           	      }
           	        
              }
         	 }
	             }
	             if(sobra.compareTo("")!=0){
	            	 linhas.add(sobra);
	             }
	                arquivoLeitura.close();
	                
	  	     if(linhas.size()>0){
	  	    	 
 	      try{
 	    	 arquivoProj.delete();
 	      }
 	      catch(Exception e){}
 	      
 	      FileOutputStream fos = new FileOutputStream(arquivoProj);
            FileChannel canal=fos.getChannel();
            Charset chrst=Charset.forName(pgCodigo);
              for(int xt=0;xt<linhas.size();xt++){            	  
               	          	  CharBuffer buffer=CharBuffer.allocate(linhas.elementAt(xt).length());
               	          	  buffer.put(linhas.elementAt(xt));
               	          	  buffer.flip();
               	          	  try{
               	          	  canal.write(chrst.newEncoder().encode(buffer));
               	          	  }
               	          	  catch (Exception e) {
            	          	  }
              }
              canal.close();           
              fos.close();
	  	     }
	  	     
	        }
	         
	        catch (Exception e) {	            	
	        	 }	
	return true;
}

/**
 * Lower-cases every codigo_tela value in the given file, using the same read, split and rewrite
 * scheme as alteraSeqTela. Errors are swallowed and it always returns true.
 */
public boolean alteraSeqTelaMin(File telaArquivo){
	String pgCodigo=UtilClass.getPgCodigo(telaArquivo);
	if(pgCodigo.compareTo("")==0){
		pgCodigo="ISO-8859-1";
	}	
Vector<String> linhas=new Vector<String>();
	
		int tamanho=1000;
	  	   try {
	  		 String linhaDoArquivo = "";
	  	     String leitura="";
	  		
	            Reader arquivoLeitura=XmlReader.createReader(new FileInputStream(telaArquivo),pgCodigo);
	            BufferedReader conteudoAnt = new BufferedReader(arquivoLeitura);
	
	             boolean acabou=false;	           
	             String sobra="";
	             while(!acabou){
	           	  char[] buffer = new char[tamanho];
	           	  int lidos=0;
	           	    lidos=conteudoAnt.read(buffer,0,tamanho);	   
	           	  if(lidos==-1){
	           		  acabou=true;
	           	  }
	           	else{
	           		linhaDoArquivo=sobra+String.valueOf(buffer).substring(0,lidos);
           	       int pos=linhaDoArquivo.indexOf("\n");           	       
           	       if(pos==-1){
           	    	sobra=linhaDoArquivo;	           
           	         }
           	       else{
           	       while(pos>-1){
           	        pos=pos+1;
           	        leitura=linhaDoArquivo.substring(0,pos);
           	        linhaDoArquivo=linhaDoArquivo.substring(pos);
           	        
           	        int posProp=leitura.indexOf("<property name=\"codigo_tela\">");
           	        if (posProp>-1){
           	    	    posProp=leitura.indexOf("<property name=");
           	    	    //29 = tamanho de <property name="codigo_tela">
           	    	    String nome=leitura.substring(posProp+29,leitura.indexOf("</property>"));
           	    	    // The value runs from the end of the tag to the first </property> on the
           	    	    // line. Example: <property name="codigo_tela">Tela1</property> becomes the
           	    	    // same tag holding tela1, plus a newline, with indentation before the tag
           	    	    // kept.
           	    	    leitura=leitura.substring(0,posProp)+"<property name=\"codigo_tela\">"+nome.toLowerCase()+"</property>\n";
              	    }
           	         CharBuffer.allocate(leitura.length());
           	         if((leitura.trim().compareTo("")!=0)||(leitura.trim().compareTo("\n")!=0)){
           	         	linhas.add(leitura);
           	         }
           	         pos=linhaDoArquivo.indexOf("\n");
           	         sobra=linhaDoArquivo;
           	      }
           	    }
               }            
         	 }
	             if(sobra.compareTo("")!=0){
	            	 linhas.add(sobra);
	             }
	                arquivoLeitura.close();
	                
	  	     // As in alteraSeqTela, nothing is rewritten when the file yielded no lines.
	  	     if(linhas.size()>0){
	  	    	 	  	    
 	      try{
 	    	 telaArquivo.delete();
 	      }
 	      catch(Exception e){}
 	      
 	      FileOutputStream fos = new FileOutputStream(telaArquivo);
         FileChannel canal=fos.getChannel();
         Charset chrst=Charset.forName(pgCodigo);
           for(int xt=0;xt<linhas.size();xt++){
         	  
            	          	  CharBuffer buffer=CharBuffer.allocate(linhas.elementAt(xt).length());
            	          	  buffer.put(linhas.elementAt(xt));
            	          	  buffer.flip();
            	            
            	          	  try{
            	          	  canal.write(chrst.newEncoder().encode(buffer));
            	          	  }
            	          	  catch (Exception e) {
         	          	  }
         	  }
           canal.close();
          
           fos.close();
	  	  }
                
	        }
	         
	        catch (Exception e) {	            	
	        	 }
	
	return true;
}

}
