/*
 * Reads a screen ("tela") XML file with SAX, using a stage machine in nEstagio to send each
 * property's text either to the LerXmlProp reader passed to the constructor or, in check mode,
 * into its own TelaProp. startElement checks the visual_class root and the section order, and
 * records the current property name and object kind. characters joins text that was split and
 * hands it to processaChar, which chooses lerTelaProp, atualizaPropObj or a leitor callback by
 * stage. endElement flushes held text, closes sub-stages and tells leitor when an object, the
 * screen properties or the screen is complete. verificaPropTela switches to check mode before
 * parsing, and fatalError stops a parse by throwing, with the message "OK" marking an intended
 * early stop.
 */
package br.fenrivex.vcandroid.classplayer;

import android.graphics.Point;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseTelaXmlProp extends DefaultHandler {
    /**
     * Receives parsed data in normal mode, and is marked unreadable through setValidoLer(false)
     * when the structure is wrong.
     */
    LerXmlProp leitor=null;
    /**
     * Name attribute of the open property element. Every start tag clears it and only a property
     * sets it again, so stages 1, 2 and 10 ignore text outside properties.
     */
    String campo="";
    /**
     * In normal mode this gates showing the screen and including objects; nothing in this class
     * sets it to false.
     */
    boolean mostraTela=true;
    boolean preencheObjExerc=false;
    boolean exportaHtml=false;
    /**
     * Text held back from a chunk that reached the end of the parser's buffer. It is prepended to
     * the next chunk or flushed in endElement, and processaChar clears it.
     */
    String sCampoAtual="";
    /**
     * Weight attribute of the current object's enunciado property, or empty; atualizaPropObj
     * copies it onto the object.
     */
    String sPeso="";
    /**
     * Screen properties filled by lerTelaProp, which runs only in check mode; normal mode sends
     * the same text to leitor.lerPropTela.
     */
    TelaProp telaprop=new TelaProp();

    /**
     * Stage: 0 before prop_tela; 1 in the screen properties or the objetos section; 10 in
     * telas_aleatorias; 2 inside an object; 3 in arquivo; 4 in caminho; 5 in alternativa; 6 in
     * imagem or condicao_link.
     */
    int nEstagio;
    /**
     * True in check mode, set by verificaPropTela. Text then fills telaprop, leitor gets object
     * calls only if preencheObjExerc is set, and structure errors carry the message "NAO".
     */
    boolean verificaTela;
    /**
     * Set when an object element opens. endElement includes the object only while it is set and
     * then clears it, so the object is added once.
     */
    boolean inicioObj;
    /**
     * True until the first element has been checked as the visual_class root.
     */
    public boolean lInicioLeitura;


    /**
     * Starts in normal mode at stage 0, expecting the root element next.
     */
    public ParseTelaXmlProp(LerXmlProp leitor){
        this.leitor = leitor;
        nEstagio=0;
        verificaTela=false;
        inicioObj=false;
        lInicioLeitura=true;
    }
    public void setExportaHtml(boolean exportar){
    	exportaHtml=exportar;
    }
    /**
     * Only check mode writes to this, so it holds data only after verificaPropTela.
     */
    public TelaProp getTelaProp(){
    	return telaprop;
    }
    /**
     * Appends one text chunk of screen property campo to telaprop. Fields with a str* buffer
     * (data, cor, porcentagem_acertos, tentativas_avancar, largura, altura, alfa) are re-parsed
     * from the whole buffer after each chunk, so a split value still comes out whole. For example,
     * largura "12" then "80" gives strLar "1280" and largura 1280. The other numeric fields parse
     * each chunk alone. A parse error is swallowed by the outer catch and leaves that field
     * unchanged, and the method returns true in every case.
     */
    boolean lerTelaProp(String campo,String sLeitura){
    	 try{
    		// codigo, titulo and autor keep only trimmed text and ignore blank chunks.
    		if(campo.compareTo("codigo")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.codigo += sLeitura.trim();
        	 	}
        	}
        	else if(campo.compareTo("titulo")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.titulo += sLeitura.trim();
        	 	}
        	}
        	else if(campo.compareTo("autor")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.autor += sLeitura.trim();
        	 	}
        	}
        	else if(campo.compareTo("data")==0){
        	 	// Chunks are appended even when blank. DateFormat.getDateInstance() parses in the
        	 	// default locale's medium date style.
        	 	telaprop.strData+=sLeitura;
        	 	if(telaprop.strData.compareTo("")!=0){
        	 		Date dt = new Date();
        	 		DateFormat df = DateFormat.getDateInstance();
        	 		try{
        	 			// If parsing fails, data is still set, to the current time taken from new
        	 			// Date(), so it does not keep its old value.
        	 			dt = df.parse(telaprop.strData);
        	 		}
        	 		catch(ParseException erro){}
        	 		telaprop.data=dt;
        	 	}
        	}
        	else if(campo.compareTo("cor")==0){
        	 	telaprop.strCor+=sLeitura;
        	 	if(telaprop.strCor.trim().compareTo("")!=0){
        	 		telaprop.cor=Integer.parseInt(telaprop.strCor);
        	 	}
        	}
            else if(campo.compareTo("porcentagem_acertos")==0){
        	 	telaprop.strAcertos+=sLeitura;
        	 	if(telaprop.strAcertos.trim().compareTo("")!=0){
        	 		telaprop.porcentagem_acertos=Float.parseFloat(telaprop.strAcertos);
        	 	}        	 	
        	}
            else if(campo.compareTo("tentativas_avancar")==0){
        	 	telaprop.strTenta+=sLeitura;
        	 	if(telaprop.strTenta.trim().compareTo("")!=0){
        	 		telaprop.tentativas_avancar=Integer.parseInt(telaprop.strTenta);
        	 	}
        	}
        	else if(campo.compareTo("bloqueia_recuo")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		// Byte flags parse the chunk untrimmed, so a chunk with surrounding spaces or
        	 		// a value outside -128..127 throws, and the flag keeps its previous value.
        	 		telaprop.bloqueia_recuo=Byte.parseByte(sLeitura);
        	 	}
        	}
        	else if(campo.compareTo("som_autoexec")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.som_autoexec=Byte.parseByte(sLeitura);
        	 	}
        	}
        	else if(campo.compareTo("menu_invisivel")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.menu_invisivel=Byte.parseByte(sLeitura);
        	 	}
        	}
        	else if(campo.compareTo("titulo_visivel")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.titulo_visivel=Byte.parseByte(sLeitura);
        	 	}
        	}
        	else if(campo.compareTo("som_antes")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.som_antes=Byte.parseByte(sLeitura);
        	 	}
        	}
        	else if(campo.compareTo("paletas")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.paletas=Byte.parseByte(sLeitura);
        	 	}
        	}
        	else if(campo.compareTo("tempo_tela")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.tempo_tela=Integer.parseInt(sLeitura);
        	 	}
        	}
        	else if(campo.compareTo("cortar_som")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.cortar_som=Byte.parseByte(sLeitura);
        	 	}
        	}
        	else if(campo.compareTo("apagar_antes")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.apagar_antes=Byte.parseByte(sLeitura);
        	 	}
        	}
            else if(campo.compareTo("avalia_hiperlink")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.avalia_hiperlink=Byte.parseByte(sLeitura);
        	 	}
        	}
            else if(campo.compareTo("borda_selecao")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.borda_selecao=Byte.parseByte(sLeitura);
        	 	}
        	}
            else if(campo.compareTo("cor_rotulo_hiperlink")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.cor_rotulo_hiperlink=Integer.parseInt(sLeitura);
        	 	}
        	}
            else if(campo.compareTo("cor_borda_selecao")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.cor_borda_selecao=Integer.parseInt(sLeitura);
        	 	}
        	}
            else if(campo.compareTo("cor_rotulo_movel")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.cor_rotulo_movel=Integer.parseInt(sLeitura);
        	 	}
        	}
            else if(campo.compareTo("cor_fundo_rotulo_movel")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.cor_fundo_rotulo_movel=Integer.parseInt(sLeitura);
        	 	}
        	}
        	else if(campo.compareTo("largura")==0){
        	 	telaprop.strLar+=sLeitura;
        	 	if(telaprop.strLar.trim().compareTo("")!=0){
        	 		telaprop.largura=Integer.parseInt(telaprop.strLar.trim());
        	 	}
        	}
       	else if(campo.compareTo("desabilita_gravar_posicao")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.desabilita_gravar_posicao=Byte.parseByte(sLeitura);
        	 	}
        	}
       	else if(campo.compareTo("esconde_mouse")==0){
        	 	if(sLeitura.trim().compareTo("")!=0){
        	 		telaprop.esconde_mouse=Byte.parseByte(sLeitura);
        	 	}
        	}
        	else if(campo.compareTo("altura")==0){
        	 	telaprop.strAlt+=sLeitura;
        	 	if(telaprop.strAlt.trim().compareTo("")!=0){
        	 		telaprop.altura=Integer.parseInt(telaprop.strAlt.trim());
        	 	}
        	}
        	else if ((campo.compareTo("materia") == 0)) {
                if (sLeitura.trim().compareTo("") != 0) {
                	// materia, assunto and alvo skip blank chunks but keep the spaces inside
                	// non-blank ones.
                	telaprop.materia += sLeitura;
                }
            }
        	else if ((campo.compareTo("assunto") == 0)) {
                if (sLeitura.trim().compareTo("") != 0) {
                	telaprop.assunto += sLeitura;
                }
            }
        	else if ((campo.compareTo("alvo") == 0)) {
                if (sLeitura.trim().compareTo("") != 0) {
                	telaprop.alvo += sLeitura;
                }
            }
            else if(campo.compareTo("filme_autoexec")==0){
         	 	if(sLeitura.trim().compareTo("")!=0){
         	 		telaprop.filme_autoexec=Byte.parseByte(sLeitura);
         	 	}
            }
            else if(campo.compareTo("programa_autoexec")==0){
         	 	if(sLeitura.trim().compareTo("")!=0){
         	 		telaprop.programa_autoexec=Byte.parseByte(sLeitura);
         	 	}
            }
            else if(campo.compareTo("mensagem_parabens")==0){
            	// Message texts append every chunk, including whitespace-only ones, so spacing
            	// between split pieces survives.
            	telaprop.msgStrParabens+=sLeitura;
            }
            else if(campo.compareTo("som_parabens")==0){
         	 	if(sLeitura.trim().compareTo("")!=0){
         	 		telaprop.som_parabens=Byte.parseByte(sLeitura);
         	 	}
            }
            else if(campo.compareTo("mensagem_muitobem")==0){
            	if(sLeitura.trim().compareTo("")!=0){
            		telaprop.mensagem_muitobem=Byte.parseByte(sLeitura);
            	}
            }
            else if(campo.compareTo("mensagem_pense")==0){
            	if(sLeitura.trim().compareTo("")!=0){
            		telaprop.mensagem_pense=Byte.parseByte(sLeitura);
            	}
            }
            else if(campo.compareTo("mensagem_revejateste")==0){
            	telaprop.msgStrRevejaTeste+=sLeitura;
            }
            else if(campo.compareTo("mensagem_revejagira")==0){
            	telaprop.msgStrRevejaGira+=sLeitura;
            }
            else if(campo.compareTo("mensagem_revejapreenche")==0){
            	telaprop.msgStrRevejaPreenche+=sLeitura;
            }
            else if(campo.compareTo("mensagem_faltaselecionar")==0){
            	telaprop.msgStrFaltaSelecionar+=sLeitura;
            }
            else if(campo.compareTo("mensagem_faltaliga")==0){
            	telaprop.msgStrFaltaLiga+=sLeitura;
            }
            else if(campo.compareTo("mensagem_faltapreenche")==0){
            	telaprop.msgStrFaltaPreenche+=sLeitura;
            }
            else if(campo.compareTo("mensagem_faltagira")==0){
            	telaprop.msgStrFaltaGira+=sLeitura;
            }
            else if(campo.compareTo("mensagem_faltaarrastar")==0){
            	telaprop.msgStrFaltaArrastar+=sLeitura;
            }
            else if(campo.compareTo("mensagem_alternativasincorretas")==0){
            	telaprop.msgStrAlternativasIncorretas+=sLeitura;
            }
            else if(campo.compareTo("mensagem_fimexercicios")==0){
            	telaprop.msgStrFimExerc+=sLeitura;
            }
            else if(campo.compareTo("mensagem_titulo")==0){
            	telaprop.msgTitWin+=sLeitura;
            }

            else if ((campo.compareTo("som_fim") == 0)) {
                if (sLeitura.trim().compareTo("") != 0) {
                    telaprop.som_fim = Byte.parseByte(sLeitura);
                }
            }
            else if ((campo.compareTo("som_looping") == 0)) {
                if (sLeitura.trim().compareTo("") != 0) {
                    telaprop.som_looping = Byte.parseByte(sLeitura);
                }
            }
            else if ((campo.compareTo("consistencia_contagem") == 0)) {
                if (sLeitura.trim().compareTo("") == 0) {
                    // Unlike the other byte flags, a blank value resets consistencia_contagem, and
                    // likewise grava_voto, to 0.
                    telaprop.consistencia_contagem = 0;
                } else {
                    telaprop.consistencia_contagem = Byte.parseByte(sLeitura);
                }
            }
            else if ((campo.compareTo("grava_voto") == 0)) {
                if (sLeitura.trim().compareTo("") == 0) {
                    telaprop.grava_voto = 0;
                } else {
                    telaprop.grava_voto = Byte.parseByte(sLeitura);
                }
            }
            else if ((campo.compareTo("arquivo_contagem") == 0)) {
                if (sLeitura.trim().compareTo("") != 0) {
                	telaprop.arquivo_contagem += sLeitura;
                }
            }
         else if(campo.compareTo("imagem")==0){
         	 	if(sLeitura.trim().compareTo("")!=0){
         	 		telaprop.imagem_str+=sLeitura.trim();
         	 	}
         	}
         else if(campo.compareTo("som")==0){
        	 	// som appends each chunk trimmed, so blank chunks add nothing and spaces at chunk
        	 	// edges are lost.
        	 	telaprop.som_str+=sLeitura.trim();
         }
         else if(campo.compareTo("transparente")==0){
         	 	if(sLeitura.trim().compareTo("")!=0){
         	 		telaprop.transparente=Byte.parseByte(sLeitura);
         	 	}
         }
         else if ((campo.compareTo("alfa") == 0)) {
	 	telaprop.strAlfa += sLeitura;
         	 	if(telaprop.strAlfa.trim().compareTo("")!=0){
         	 		telaprop.alfa = Integer.parseInt(telaprop.strAlfa.trim());
         	 	}
         }
         else if(campo.compareTo("padrao")==0){
         	 	if(sLeitura.trim().compareTo("")!=0){
         	 		telaprop.padrao=Byte.parseByte(sLeitura);
         	 	}
         }
         else if(campo.compareTo("tela_filha")==0){
         	 	if(sLeitura.trim().compareTo("")!=0){
         	 		telaprop.tela_filha=Byte.parseByte(sLeitura);
         	 	}
         }
         else if(campo.compareTo("incorreta_nao_respondida")==0){
         	 	if(sLeitura.trim().compareTo("")!=0){
         	 		telaprop.incorreta_nao_respondida=Byte.parseByte(sLeitura);
         	 	}
         }
         else if(campo.compareTo("tela_aleatoria")==0){
         	 	if(sLeitura.trim().compareTo("")!=0){
         	 		telaprop.tela_aleatoria=Byte.parseByte(sLeitura);
         	 	}
         }
        }catch (Exception e){
        }
    	return true;
    }

    /**
     * Only in normal mode does leitor learn that the whole screen file has been read; check mode
     * signals nothing here.
     */
    public void endDocument() throws SAXException {
        if(!verificaTela){
	    	if (mostraTela) {
	            leitor.fimLerTelaXml();
	        }
        }
    }


	/**
	 * Clears campo and the held text, then handles the element by kind. The root is validated
	 * once, section names move the stage machine, property sets campo, and arquivo, caminho,
	 * alternativa and imagem open sub-stages. Any other name is looked up as an object kind. On a
	 * structure error in normal mode leitor is marked invalid and fatalError ends the parse; in
	 * check mode the message is "NAO".
	 */
	public void startElement(String uri, String nomeElemento, String name, Attributes atts) throws SAXException {
        sCampoAtual="";
        campo="";
        if(lInicioLeitura){
            // The first element must be visual_class with arquivo="tela". Its versao attribute is
            // passed to leitor before the arquivo check runs.
            if(nomeElemento.compareTo("visual_class")!=0){
                if(verificaTela){
                    fatalError(new SAXParseException("NAO","tela","tela",0,0));
                }
                else{
                    leitor.setValidoLer(false);
                    fatalError(new SAXParseException("Arquivo XML não corresponde a tela do Visual Class","tela","projeto",0,0));
                }
            }
            else{
                leitor.setVersaoTela(atts.getValue("versao"));

                if(atts.getValue("arquivo").compareTo("tela")!=0){
                    if(verificaTela){
                        fatalError(new SAXParseException("NAO","tela","tela",0,0));
                    }
                    else{
                        leitor.setValidoLer(false);
                        fatalError(new SAXParseException("Arquivo XML não corresponde a tela do Visual Class","tela","projeto",0,0));
                   }
                }
            }

            campo="";
            tipoobj=0;
            // Later elements skip the root check.
            lInicioLeitura=false;
        }
        else if(nomeElemento.compareTo("section")==0){
            // prop_tela is accepted only once, at stage 0. In normal mode leitor.iniciaTela() runs
            // before any screen property text is forwarded.
            if(atts.getValue("name").compareTo("prop_tela")==0){
                if(nEstagio==0){
                	if(!verificaTela){
	                    leitor.iniciaTela();
	                }
                    nEstagio=1;
                }
                else{
                    if(verificaTela){
                        fatalError(new SAXParseException("NAO","tela","tela",0,0));
                    }
                    else{
                        leitor.setValidoLer(false);
                        fatalError(new SAXParseException("Arquivo XML inconsistente","tela","tela",0,0));
                    }
                }
            }
            else if (atts.getValue("name").compareTo("telas_aleatorias") == 0) {
                // telas_aleatorias is allowed only right after the screen properties, at stage 1.
                if (nEstagio != 1) {
                    leitor.setValidoLer(false);
                    fatalError(new SAXParseException("Arquivo XML inconsistente", "tela", "tela", 0, 0));
                }
                else{
                    nEstagio = 10;
                }
            }
            else if(atts.getValue("name").compareTo("objetos")==0){
                // The objetos section may follow prop_tela or telas_aleatorias; both cases return
                // to stage 1.
                if(nEstagio==10 || nEstagio==1){
                    nEstagio=1;
                }
                else{
                    if(verificaTela){
                        fatalError(new SAXParseException("NAO","tela","tela",0,0));
                    }
                    else{
                        leitor.setValidoLer(false);
                        fatalError(new SAXParseException("Arquivo XML inconsistente","tela","tela",0,0));
                    }
                }
            }
            else if(atts.getValue("name").compareTo("condicao_link")==0){
                // condicao_link sets stage 6 with no object kind, so the stage branches of
                // processaChar ignore its text.
                nEstagio=6;
	            tipoobj=0;
            }
            else{
                if(verificaTela){
                    fatalError(new SAXParseException("NAO","tela","tela",0,0));
                }
                else{
                    leitor.setValidoLer(false);
                    fatalError(new SAXParseException("Arquivo XML inconsistente","tela","tela",0,0));
               }
            }
            campo="";
            tipoobj=0;
        }
        else if(nomeElemento.compareTo("objetos")==0){
            // An objetos element is accepted only inside an object, at stage 2.
            if(nEstagio!=2){
                if(verificaTela){
                    fatalError(new SAXParseException("NAO","tela","tela",0,0));
                }
                else{
                    leitor.setValidoLer(false);
                    fatalError(new SAXParseException("Arquivo XML inconsistente","tela","tela",0,0));
               }
            }
            campo="";
            tipoobj=0;
        }
        else if(nomeElemento.compareTo("property")==0){
            // A property before prop_tela has opened is a structure error.
            if(nEstagio==0){
                if(verificaTela){
                    fatalError(new SAXParseException("NAO","tela","tela",0,0));
                }
                else{
                    leitor.setValidoLer(false);
                    fatalError(new SAXParseException("Arquivo XML inconsistente","tela","tela",0,0));
                }
            }
            else if(nEstagio==1 || nEstagio==2){
                campo=atts.getValue("name");
                // The weight is kept only for an object's enunciado. Any other property at stages
                // 1 and 2 clears it, so a weight does not carry over to the next field.
                if(nEstagio==2 && campo.trim().toLowerCase().compareTo("enunciado")==0){
	                sPeso=atts.getValue("peso");
                }
                else{
	                sPeso="";
                }
            }
            else if(nEstagio>2){
                // Inside the arquivo, caminho, alternativa, imagem and telas_aleatorias stages
                // only the name is recorded; sPeso is left as it was.
                campo=atts.getValue("name");
            }
        }
        else if(nomeElemento.compareTo("arquivo")==0){
            // Stage 3 collects a path in strArquivo, which is delivered when the arquivo element
            // closes.
            strArquivo="";
            nEstagio=3;
        }
        else if(nomeElemento.compareTo("caminho")==0){
            // Stage 4 starts a point at (0,0); the x and y properties fill in its coordinates.
            nEstagio=4;
            pCam=new Point(0,0);
            strCamY="";
            strCamX="";

        }
        else if(nomeElemento.compareTo("alternativa")==0){
            // For kind 28 in normal mode, each alternativa starts with leitor.novoTVest(), and
            // endElement includes the object again when that alternativa closes.
            nEstagio=5;
            strAlternativa="";
            if(tipoobj==28 && !verificaTela){
                leitor.novoTVest();
            }
        }
        else if(nomeElemento.compareTo("imagem")==0){
            // An imagem element sets stage 6 and forces kind 28, so its text goes to
            // lerPropObjVestAlt with stage 6.
            nEstagio=6;
            tipoobj=28;
        }
        else{
            // Any other element name is matched against the object element names. An unknown name
            // leaves tipoobj at 0 and opens no object.
            tipoobj=0;
            if(nomeElemento.compareTo("objrotulo")==0){
                tipoobj=3;
            }
            else if(nomeElemento.compareTo("objimagem")==0 ||
                    nomeElemento.compareTo("objimagem_old")==0 ||
                    nomeElemento.compareTo("objgifanimado")==0){
                tipoobj=2;
            }
            else if(nomeElemento.compareTo("objfilme")==0 ||
            		nomeElemento.compareTo("objfilme_wmp")==0){
                tipoobj=6;
            }
            else if(nomeElemento.compareTo("objanimacao")==0){
                tipoobj=14;
            }
            else if(nomeElemento.compareTo("objliga1")==0){
                tipoobj=15;
            }
            else if(nomeElemento.compareTo("objliga2")==0){
                tipoobj=16;
            }
            else if(nomeElemento.compareTo("objgira")==0){
                tipoobj=13;
            }
            else if(nomeElemento.compareTo("objpreenchimento")==0){
                tipoobj=4;
            }
            else if(nomeElemento.compareTo("objflash")==0){
                tipoobj=21;
            }
            else if(nomeElemento.compareTo("objarrastar_imagem")==0){
                tipoobj=10;
            }
            else if(nomeElemento.compareTo("objsoltar_imagem")==0){
                tipoobj=11;
            }
            else if(nomeElemento.compareTo("objtexto")==0){
                tipoobj=18;
            }
            else if(nomeElemento.compareTo("objteste_vest")==0){
                tipoobj=28;
            }
            else if(nomeElemento.compareTo("objarrastar")==0){
                tipoobj=8;
            }
            else if(nomeElemento.compareTo("objsoltar")==0){
                tipoobj=9;
            }
            else if(nomeElemento.compareTo("objarrastar_n")==0){
                tipoobj=23;
            }
            else if(nomeElemento.compareTo("objsoltar_n")==0){
                tipoobj=24;
            }
            else if(nomeElemento.compareTo("objlinha")==0){
                tipoobj=25;
            }
            else if(nomeElemento.compareTo("objdissertativa")==0){
                tipoobj=20;
            }
            // Opening an object sets stage 2 and asks leitor for a new object of that kind before
            // any of its properties are forwarded. In check mode this happens only if
            // preencheObjExerc is set.
            if(tipoobj>0){
                inicioObj=true;
                nEstagio=2;
                if(!verificaTela){
                    leitor.novoObjTela(tipoobj);
                }
                else{
                    if(preencheObjExerc){
                        leitor.novoObjTela(tipoobj);
                    }
                }
            }
        }
        // A file-valued property starts an empty arquivoObj; processaChar fills it and endElement
        // hands it to leitor.addObjTela.
        if(campo.compareTo("imagem")==0 || campo.compareTo("programa")==0 || campo.compareTo("som")==0 ||
                campo.compareTo("imagem_letra")==0 || campo.compareTo("caminho")==0 ||
                campo.compareTo("filme_tela")==0 || campo.compareTo("arquivo")==0 || campo.compareTo("imagem_soltar")==0 ||
                campo.compareTo("arquivo_externo")==0){
            arquivoObj="";
        }
        // A link property starts an empty strLinkObj; only check mode appends text to it.
        if(campo.compareTo("link")==0){
            strLinkObj="";
        }
    }
	/**
	 * Forwards one text chunk of an object property to the leitor method for the current tipoobj.
	 * For kinds that carry a weight, an enunciado chunk also copies sPeso onto that kind's current
	 * object on leitor. For example, peso="2.5" on kind 3's enunciado sets leitor.rot.peso to 2.5.
	 * Kinds 6, 21, 18, 23 and 25 get no weight, and any exception, including a malformed weight,
	 * is swallowed.
	 */
	void atualizaPropObj(String sCampo,String sLeitura){
		try{
			if(tipoobj==3){
				leitor.lerPropObjRot(sCampo,sLeitura);
				if(sCampo.compareTo("enunciado")==0){
					if(sPeso.compareTo("")!=0){
						leitor.rot.peso = Float.parseFloat(sPeso);
					}
				}
			}
			else if(tipoobj==2){
				leitor.lerPropObjImg(sCampo,sLeitura);
				if(sCampo.compareTo("enunciado")==0){
					if(sPeso.compareTo("")!=0){
						leitor.img.peso = Float.parseFloat(sPeso);
					}
				}
			}
			else if(tipoobj==6){
				leitor.lerPropObjFil(sCampo,sLeitura);
			}
			else if(tipoobj==14){
				leitor.lerPropObjAni(sCampo,sLeitura);
				if(sCampo.compareTo("enunciado")==0){
					if(sPeso.compareTo("")!=0){
						leitor.ani.peso = Float.parseFloat(sPeso);
					}
				}
			}
			else if(tipoobj==15){
				leitor.lerPropObjLig1(sCampo,sLeitura);
				if(sCampo.compareTo("enunciado")==0){
					if(sPeso.compareTo("")!=0){
						leitor.li1.peso = Float.parseFloat(sPeso);
					}
				}
			}
			else if(tipoobj==16){
				leitor.lerPropObjLig2(sCampo,sLeitura);
				if(sCampo.compareTo("enunciado")==0){
					if(sPeso.compareTo("")!=0){
						leitor.li2.peso = Float.parseFloat(sPeso);
					}
				}
			}
			else if(tipoobj==13){
				leitor.lerPropObjGir(sCampo,sLeitura);
				if(sCampo.compareTo("enunciado")==0){
					if(sPeso.compareTo("")!=0){
						leitor.gir.peso = Float.parseFloat(sPeso);
					}
				}
			}
			else if(tipoobj==4){
				leitor.lerPropObjPre(sCampo,sLeitura);
				if(sCampo.compareTo("enunciado")==0){
					if(sPeso.compareTo("")!=0){
						leitor.pre.peso = Float.parseFloat(sPeso);
					}
				}
			}
			else if(tipoobj==21){
				leitor.lerPropObjFla(sCampo,sLeitura);
			}
			else if(tipoobj==10){
				leitor.lerPropObjAri(sCampo,sLeitura);
				if(sCampo.compareTo("enunciado")==0){
					if(sPeso.compareTo("")!=0){
						leitor.ari.peso = Float.parseFloat(sPeso);
					}
				}
			}
			else if(tipoobj==11){
				leitor.lerPropObjSoi(sCampo,sLeitura);
				if(sCampo.compareTo("enunciado")==0){
					if(sPeso.compareTo("")!=0){
						leitor.soi.peso = Float.parseFloat(sPeso);
					}
				}
			}
			else if(tipoobj==18){
				leitor.lerPropObjTex(sCampo,sLeitura);
			}
			else if(tipoobj==28){
				leitor.lerPropObjTesteVest(sCampo,sLeitura);
				if(sCampo.compareTo("enunciado")==0){
					if(sPeso.compareTo("")!=0){
						leitor.tvest.peso = Float.parseFloat(sPeso);
					}
				}
			}
			else if(tipoobj==8){
				leitor.lerPropObjArr(sCampo,sLeitura);
				if(sCampo.compareTo("enunciado")==0){
					if(sPeso.compareTo("")!=0){
						leitor.arr.peso = Float.parseFloat(sPeso);
					}
				}
			}
			else if(tipoobj==9){
				leitor.lerPropObjSol(sCampo,sLeitura);
				if(sCampo.compareTo("enunciado")==0){
					if(sPeso.compareTo("")!=0){
						leitor.sol.peso = Float.parseFloat(sPeso);
					}
				}
			}
			else if(tipoobj==23){
				leitor.lerPropObjArrN(sCampo,sLeitura);
			}
			else if(tipoobj==24){
				leitor.lerPropObjSolN(sCampo,sLeitura);
				if(sCampo.compareTo("enunciado")==0){
					if(sPeso.compareTo("")!=0){
						leitor.solN.peso = Float.parseFloat(sPeso);
					}
				}
			}
			else if(tipoobj==25){
				leitor.lerPropObjLin(sCampo,sLeitura);
			}
			else if(tipoobj==20){
				leitor.lerPropObjDis(sCampo,sLeitura);
				if(sCampo.compareTo("enunciado")==0){
					if(sPeso.compareTo("")!=0){
						leitor.dis.peso = Float.parseFloat(sPeso);
					}
				}
			}
		}catch (Exception e){
       }	
	}

    /**
     * Routes one piece of text by stage: screen properties at 1, telas_aleatorias entries at 10,
     * object properties at 2, paths at 3, point coordinates at 4, and alternatives at 5 and 6.
     * Separately from the stage, text of a file-valued property is also appended, trimmed, to
     * arquivoObj. sCampoAtual is cleared at the end because both callers have already merged it
     * into ch.
     */
    boolean processaChar(String ch){
    	boolean lRet=true;
        if(nEstagio==1 && campo.compareTo("")!=0){
            if(!verificaTela){
                // In normal mode leitor parses the screen property itself; check mode fills
                // telaprop instead.
                leitor.lerPropTela(campo,ch);
            }
            else{
            	if(!lerTelaProp(campo,ch)){
            		lRet=false;
            	}
            }
        }
        else if (nEstagio == 10 && campo.compareTo("") != 0) {
            leitor.lerTelasAleatorias(campo, ch);
        }
        else if(nEstagio==2 && campo.compareTo("")!=0){
            if(!verificaTela){
                atualizaPropObj(campo,ch);
            }
            else{
            	// Check mode still collects link text so that endElement can pass it to
            	// leitor.addLinkTela.
            	if(campo.compareTo("link")==0){
                    strLinkObj+=ch;
                }
	            if(preencheObjExerc){
		            atualizaPropObj(campo,ch);
	            }
            }
        }
        else if(nEstagio==3){
            // Only kinds 14 and 13 use stage 3, and only kind 14 also takes an arquivo_externo
            // path. In check mode strArquivo is never filled.
            if(tipoobj==14){
                if(campo.compareTo("posicao")==0){
                	try{
                		posicaoObj=Integer.parseInt(ch);
                	}catch(Exception e){}
                }
                if(campo.compareTo("caminho")==0){
                    if(ch.trim().compareTo("")!=0){
                        if(!verificaTela){
                            strArquivo+=ch;
                        }
                    }
                }
                if(campo.compareTo("arquivo_externo")==0){
                    if(ch.trim().compareTo("")!=0 && !verificaTela){
                    	strArquivo+=ch;
                    }
                }
            }
            else if(tipoobj==13){
                if(campo.compareTo("posicao")==0){
                	try{
                		posicaoObj=Integer.parseInt(ch);
                	}catch(Exception e){}
                }
                if(campo.compareTo("caminho")==0){
                    if(ch.trim().compareTo("")!=0 && !verificaTela){
                        strArquivo+=ch;
                    }
                }
            }
        }
        else if(nEstagio==4){
            if(tipoobj==14){
                if(ch.trim().compareTo("")!=0){
                    // Coordinates are accumulated and re-parsed, so an x split as "1" and "25"
                    // ends as 125. Only kind 14 records points.
                    if(campo.compareTo("x")==0){
                        strCamX+=ch;
                        pCam.x=Integer.parseInt(strCamX);
                    }
                    else if(campo.compareTo("y")==0){
                        strCamY+=ch;
                        pCam.y=Integer.parseInt(strCamY);
                    }
                }
            }
        }
        else if(nEstagio==5){
            // Kind 4 collects the alternativa's texto for lerPropObjPreAlt. Kind 28 forwards each
            // chunk together with the current stage number.
            if(tipoobj==4){
                if(campo.compareTo("posicao")==0){
                	try{
                		posicaoObj=Integer.parseInt(ch);
                	}catch(Exception e){}
                }
                if(campo.compareTo("texto")==0){
                    if(!verificaTela){
                    	strAlternativa+=ch;
                    }
                }
            }
            else if(tipoobj==28){
                if(!verificaTela){
                    leitor.lerPropObjVestAlt(campo,ch,nEstagio);
                }
            }
        }
        else if(nEstagio==6){
            if(tipoobj==28){
                if(!verificaTela){
                    leitor.lerPropObjVestAlt(campo,ch,nEstagio);
                }
            }
        }
        if(campo.compareTo("imagem")==0 || campo.compareTo("programa")==0 || campo.compareTo("som")==0 ||
                campo.compareTo("imagem_letra")==0 ||
                campo.compareTo("caminho")==0 || campo.compareTo("filme_tela")==0 ||
                campo.compareTo("arquivo")==0 || campo.compareTo("imagem_soltar")==0 || campo.compareTo("arquivo_externo")==0){
            arquivoObj+=ch.trim();
        }
        
        sCampoAtual="";
    	return lRet;
    }
    /**
     * Turns a SAX text chunk into a string, drops pure indentation, and then either holds the text
     * back or processes it together with any text held earlier.
     */
    public void characters(char[] ch, int start, int length){
    	String sLeitura = String.valueOf(ch,start,length);
        String sAux="";
        String sEspacos="";


        // sEspacos has length-1 spaces, which matches a chunk made of a newline followed only by
        // indentation.
        for(int i=0;i<length-1;i++){
            sEspacos+=" ";
        }
        // In a label's rotulo text, newlines are written as the entity "&#10;" so that the line
        // breaks survive. A chunk that is a single newline is left as is and is then dropped by
        // the whitespace test below.
        if(tipoobj==3 && campo.compareTo("rotulo")==0){
            for(int i=0;i<sLeitura.length();i++){
                if(sLeitura.charAt(i)=='\n'){
                    sAux+="&#10;";
                }
                else{
                    sAux+=sLeitura.substring(i,i+1);
                }
            }
            if(sLeitura.length()!=1 || sAux.compareTo("&#10;")!=0){
                sLeitura=sAux;
            }
        }
        // A chunk starting with a newline is skipped when it is a lone newline or a newline
        // followed only by spaces. "\n    " (length 5) ends with four spaces and is dropped, while
        // "\ntexto" is kept. Chunks that do not start with a newline always pass.
        if(!(sLeitura.charAt(0)=='\n') || (sLeitura.charAt(0)=='\n' && length>1 && !sLeitura.endsWith(sEspacos))){
		if(start+length==ch.length){
            // the buffer ended; the text may continue in the next call
            sCampoAtual+=sLeitura;
        }
        else{
            if(!processaChar(sCampoAtual+sLeitura)){
            	try{
            		fatalError(new SAXParseException("NAO","tela","tela",0,0));
            	}
            	catch(SAXException e){
            	}
            }
        }
        }
    }

    /**
     * Point built from the x and y properties of a caminho element, sent to leitor when caminho
     * closes.
     */
    Point pCam;
    /**
     * Digit text of x and y collected so far; it is re-parsed after each chunk.
     */
    String strCamX,strCamY;
    /**
     * Path of the current file-valued property, trimmed chunk by chunk.
     */
    String arquivoObj;
    String strLinkObj;
    /**
     * strArquivo collects an arquivo element's path; strAlternativa collects a kind 4
     * alternativa's texto.
     */
    String strArquivo,strAlternativa;
    /**
     * tipoobj is the kind code of the open object, 0 when none; startElement sets it from the
     * element name.
     */
    int posicaoObj,tipoobj;

    /**
     * Flushes held text, closes sub-stages, and reports finished objects, file paths and links to
     * leitor.
     */
    public void endElement(String namespaceURI, String nomeElemento, String name) throws SAXException
    {
        // In check mode with lerSoProp, the first section to close at stage 1, the screen
        // properties, ends the parse with "OK". verificaPropTela treats that as success, so
        // objects are never read.
        if(verificaTela && lerSoProp && nomeElemento.compareTo("section")==0 && nEstagio==1){
            fatalError(new SAXParseException("OK","tela","tela",0,0));
        }
        else{
            if(nomeElemento.compareTo("section")==0 && nEstagio==1){
                leitor.fimLerPropTela();
            }
            // Text still held from a buffer-ending chunk is processed now, before the stage
            // changes below.
            if(sCampoAtual.compareTo("")!=0){
                processaChar(sCampoAtual);
            }
            // Stage 4 ends at the closing caminho (any non-property element): the point goes to
            // leitor and parsing returns to the object at stage 2.
            if(nEstagio==4 && nomeElemento.compareTo("property")!=0){
                if(!verificaTela){
                    leitor.lerPropObjAniCam(pCam);
                }
                nEstagio=2;
            }
            else if(nEstagio==3 && nomeElemento.compareTo("property")!=0){
                if(!verificaTela){
                    if(tipoobj==14){
                        leitor.lerPropObjAniImg(strArquivo);
                    }
                    else if(tipoobj==13){
                        leitor.lerPropObjGirImg(strArquivo);
                    }
                }
                nEstagio=2;
            }
            if(!verificaTela && nomeElemento.compareTo("section")==0 && nEstagio==1){
                if(mostraTela){
                    leitor.mostraTela();
                }
            }
            else{
                // An object ends when an element other than its sub-elements closes while
                // inicioObj is set. Kind 28 is left out because it is included once per
                // alternativa.
                if(tipoobj>0 && tipoobj!=28 && inicioObj &&
                        nomeElemento.compareTo("property")!=0 &&
                        nomeElemento.compareTo("arquivo")!=0 && nomeElemento.compareTo("imagem")!=0 &&
                        nomeElemento.compareTo("caminho")!=0 && nomeElemento.compareTo("alternativa")!=0 &&
                        nomeElemento.compareTo("arquivo_externo")!=0 ){
                    if(!verificaTela){
                        if(nomeElemento.compareTo("objfilme")==0){
                            if(leitor.fil.path.compareTo("")==0){
                                leitor.fil.path="";
                            }
                        }
                        try{
                        if(mostraTela){
                        	// Exceptions from incluiObj are swallowed here, so parsing carries on
                        	// with the next element.
                        	leitor.incluiObj(tipoobj);
                        }
                        }catch(Exception ce){}
                    }
                    else{
                        if(preencheObjExerc){
                            leitor.incluiObj(tipoobj);
                        }
                    }
                    inicioObj=false;
                    tipoobj=0;
                }
                else if(tipoobj==28 && nEstagio==5 && nomeElemento.compareTo("alternativa")==0){
                    if(!verificaTela){
                        if(mostraTela){
                            leitor.incluiObj(tipoobj);
                        }
                    }
                    else{
                        if(preencheObjExerc){
	                        leitor.incluiObj(tipoobj);
                        }
                    }
                    nEstagio=2;
                }
                else if(tipoobj==4 && nEstagio==5 && nomeElemento.compareTo("alternativa")==0){
                    if(!verificaTela){
                        leitor.lerPropObjPreAlt(strAlternativa);
                    }
                    nEstagio=2;
                }
                else if(nomeElemento.compareTo("objteste_vest")==0){
	                if(!verificaTela){
		                leitor.fimObjTesteVest();
	                }
	           	}
            }
            // campo is not cleared when an element ends, so this test sees the last property
            // opened. A non-empty path goes to leitor.addObjTela, and kind 28's arquivo also goes
            // to addArqVest.
            if(campo.compareTo("imagem")==0 || campo.compareTo("programa")==0 || campo.compareTo("som")==0 ||
                    campo.compareTo("imagem_letra")==0 || campo.compareTo("caminho")==0 ||
                    campo.compareTo("filme_tela")==0 || campo.compareTo("arquivo")==0 ||
                    campo.compareTo("imagem_soltar")==0 || campo.compareTo("arquivo_externo")==0){
                if(arquivoObj.compareTo("")!=0){
                    leitor.addObjTela(arquivoObj);
		            if(tipoobj==28 && campo.compareTo("arquivo")==0){
			            leitor.addArqVest(arquivoObj);
		            }
                }
            }
            if(campo.compareTo("link")==0 ){
                leitor.addLinkTela(strLinkObj);
            }
           // Any other non-property end at stage 5 also returns to stage 2.
           if(nEstagio==5 && nomeElemento.compareTo("property")!=0){
                nEstagio=2;
            }
            // In normal mode, a kind 3 object that received no rotulo text gets an explicit empty
            // one.
            if(nomeElemento.compareTo("objrotulo")==0){
	            if(!verificaTela){
                   if(leitor.getRotRot().compareTo("")==0){
		                leitor.lerPropObjRot("rotulo","");
	                }
	            }
	        }
        }
    }

    /**
     * Overrides DefaultHandler to mark leitor invalid in normal mode and then rethrow, so each
     * structure error raised in this class ends the parse. verificaPropTela reads the exception's
     * message.
     */
    public void fatalError(SAXParseException spe) throws SAXException
    {
        if(!verificaTela){
            leitor.setValidoLer(false);
        }
        throw spe;
    }
	/**
	 * When true in check mode, the parse stops once the screen properties section closes.
	 */
	boolean lerSoProp;
	/**
	 * Parses the file at sCaminho in check mode. leitor's link and object lists are cleared first,
	 * and the root check is armed again. Returns true when parsing completes, when it stops with
	 * the "OK" message, or when an exception has no message; any other message, such as "NAO",
	 * gives false. verificaTela stays true afterwards, since nothing in this class resets it.
	 */
	public boolean verificaPropTela(boolean oQue,String sCaminho,boolean lSoProp,boolean preObjExerc){
        FileInputStream fis = null;
        try{
            verificaTela=true;
            lerSoProp=lSoProp;
            preencheObjExerc=preObjExerc;
            leitor.zeraVetLink();
            leitor.zeraVetObj();
            lInicioLeitura=true;
	        tipoobj=0;
        	fis = new FileInputStream(sCaminho);
        	SAXParserFactory spf = SAXParserFactory.newInstance();
        	SAXParser sp = spf.newSAXParser();
        	ParseTelaXmlProp parseTelaXml = this;
        	// The code page is upper-cased, so "iso-8859-1" also selects the ISO-8859-1 reader;
        	// any other value falls back to UTF-8.
        	String pgCodigo=UtilClass.getPgCodigo(sCaminho).toUpperCase();
        	InputSource inp; 
        	if(pgCodigo.compareTo("ISO-8859-1")==0){
        		inp = new InputSource(XmlReader.createReader(fis,"ISO-8859-1"));
        	}else{    
        		inp = new InputSource(XmlReader.createReader(fis,"UTF-8"));
        	}
        	sp.parse(inp,parseTelaXml);
            return true;
        }
        catch (Exception se) {
            if(se.getMessage()==null){
                return true;
            }
            else{
                if(se.getMessage().compareTo("OK")==0){
                    return true;
                }
            }
        }
        finally{
            // The stream is closed whether the parse finished, stopped early or failed.
            if(fis!=null){
                try{
                    fis.close();
                }catch(Exception e){}
            }
        }
        return false;
    }
}
