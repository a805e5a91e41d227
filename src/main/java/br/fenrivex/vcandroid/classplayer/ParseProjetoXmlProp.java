/*
 * Reads a project XML file through SAX callbacks and sends each property value either into its own
 * ProjetoProp or to a LerXmlProp reader. startElement checks the layout: a first element named
 * visual_class with arquivo=projeto, then sections prop_projeto, telas and mensagens_pb in that
 * order, moving nEstagio from 0 to 3, while property elements set campo. characters and endElement
 * collect element text into sCampoAtual and hand it to processaChar, which dispatches by stage.
 * verificaPropProj runs the parse in checking mode, filling projprop through lerProjProp;
 * otherwise values go to leitor and endDocument finishes the read. Every abort is a
 * SAXParseException thrown from fatalError.
 */
package br.fenrivex.vcandroid.classplayer;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ParseProjetoXmlProp extends DefaultHandler implements
		ContentHandler {

	protected static final boolean DEFAULT_NAMESPACES = true;
	protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
	protected static final boolean DEFAULT_SCHEMA_FULL_CHECKING = false;
	protected static final boolean DEFAULT_SCHEMA_VALIDATION = false;
	protected static final boolean DEFAULT_VALIDATION = false;
	protected static final String LEXICAL_HANDLER_PROPERTY_ID = "http://xml.org/sax/properties/lexical-handler";
	protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";
	protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";
	protected static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";
	protected static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";

	/**
	 * Filled only in checking mode, through lerProjProp, and returned by getProjetoProp.
	 */
	public ProjetoProp projprop = new ProjetoProp();
	/**
	 * Receives values in full-read mode; verificaPropProj replaces it with a fresh LerXmlProp.
	 */
	LerXmlProp leitor = null;
	/**
	 * Name attribute of the current property element; while it is empty, processaChar ignores the
	 * text.
	 */
	String campo = "";
	/**
	 * Text received but not yet processed, held when a characters chunk ends exactly at the end of
	 * the parser's buffer.
	 */
	String sCampoAtual = "";
	XMLReader parser = null;
	/**
	 * Current section stage: 0 before prop_projeto, 1 inside it, 2 in telas, 3 in mensagens_pb;
	 * startElement only ever moves it forward.
	 */
	int nEstagio;
	/**
	 * Count of tela elements seen so far, passed with each codigo_tela value to addTelaSeq.
	 */
	int nTelas;
	/**
	 * True in checking mode: stage-1 values go to lerProjProp, endDocument skips the reader's
	 * finishing calls and fatalError leaves the reader's validity flag alone.
	 */
	boolean verificaProjeto;
	/**
	 * True until the first element arrives, so the root check in startElement runs once.
	 */
	boolean lInicioLeitura;
	/**
	 * When false in checking mode, endElement stops the parse as soon as the prop_projeto section
	 * closes.
	 */
	boolean lerSoProp;

	/**
	 * Attributes of the current mensagens_pb property, saved by startElement and parsed as
	 * integers in processaChar.
	 */
	String cor;
	String valor1;
	String valor2;
	String sinal;
	String sequencia;

	public ProjetoProp getProjetoProp() {
		return projprop;
	}

	/**
	 * Starts in full-read mode with the given reader; codigo and autor are emptied because
	 * lerProjProp appends to them.
	 */
	public ParseProjetoXmlProp(LerXmlProp prmLeitor) {
		projprop.codigo = "";
		projprop.autor = "";
		leitor = prmLeitor;
		nEstagio = 0;
		nTelas = 0;
		verificaProjeto = false;
		lInicioLeitura = true;

		cor = "";
		valor1 = "";
		valor2 = "";
		sinal = "";
		sequencia = "";

	}

	/**
	 * Stores one property value in projprop and returns false only if an exception escapes, which
	 * makes the caller abort the parse with NAO. Text fields are appended because processaChar may
	 * deliver one element's text in several pieces. Numeric fields are parsed from the untrimmed
	 * value, so a value such as " 1", or "300" for a byte, throws and fails the check. Unmatched
	 * names and the listed ignored names change nothing and still return true.
	 */
	boolean lerProjProp(String sCampo, String sValor) {
		boolean lValida = false;
		try {

			if (sCampo.compareTo("codigo") == 0) {

				// Blank pieces are skipped, so whitespace-only text adds nothing to the field.
				if (sValor.trim().compareTo("") != 0)
					projprop.codigo += sValor.trim();
			} else if (sCampo.compareTo("titulo") == 0) {

				if (sValor.trim().compareTo("") != 0)
					projprop.nome += sValor.trim();

			} else if (sCampo.compareTo("autor") == 0) {

				if (sValor.trim().compareTo("") != 0)
					projprop.autor += sValor.trim();

			} else if ((sCampo.compareTo("orientacao") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.orientacao = Byte.parseByte(sValor);
			} else if ((sCampo.compareTo("gestos") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.gestos = Integer.parseInt(sValor);
			} else if ((sCampo.compareTo("data") == 0)) {
				// The date text is accumulated and reparsed on each piece, so the stored date
				// comes from the full string once the last piece arrives.
				projprop.strData += sValor;

				if (projprop.strData.trim().compareTo("") != 0) {
					SimpleDateFormat sdfTela = new SimpleDateFormat(
							"dd/MM/yyyy");
					SimpleDateFormat sdfTela1 = new SimpleDateFormat(
							"dd-MM-yyyy");
					java.util.Date dt2 = new java.util.Date();
					try {
						// A dash selects the dd-MM-yyyy pattern, otherwise dd/MM/yyyy is used; on
						// ParseException dt2 keeps the moment it was created, and that is what
						// gets stored.
						if (projprop.strData.contains("-")){
							dt2 = sdfTela1.parse(projprop.strData); 	
						}
						else {
							dt2 = sdfTela.parse(projprop.strData);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					projprop.data = dt2;

				}

			}

			else if ((sCampo.compareTo("grava_saida") == 0)) {
				if (sValor.trim().compareTo("") != 0) {
					Integer nvalor;
					nvalor = Integer.parseInt(sValor);
					// Any positive number becomes 1, and zero or negative becomes 0: "5" gives 1,
					// "-2" gives 0.
					projprop.grava_saida = (byte) (nvalor > 0 ? 1 : 0);
				}
			} else if ((sCampo.compareTo("n_telas") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.n_telas = Integer.parseInt(sValor);
			} else if ((sCampo.compareTo("omite_avaliacao") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.omite_avaliacao = Byte.parseByte(sValor);
			} else if ((sCampo.compareTo("oculta_avaliacao") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.oculta_avaliacao = Byte.parseByte(sValor);
			} else if ((sCampo.compareTo("grava_teste_detalhe") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.grava_teste_detalhe = Byte.parseByte(sValor);
			} else if ((sCampo.compareTo("teste_vest") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.teste_vest = Byte.parseByte(sValor);
			} else if ((sCampo.compareTo("url_vcnet") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					if (!sValor.trim().equals("")) {
						projprop.url_vcnet += sValor;
					}
			} else if ((sCampo.compareTo("instituicao_codigo") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					if (!sValor.trim().isEmpty()) {
						projprop.instituicao_codigo += sValor;
					}
			} else if ((sCampo.compareTo("instituicao_titulo") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					if (!sValor.trim().isEmpty()) {
						projprop.instituicao_titulo += sValor;
					}

			} else if ((sCampo.compareTo("projeto_codigo") == 0)) {

				if (!sValor.trim().isEmpty()) {
					projprop.projeto_codigo += sValor;
				}

			} else if ((sCampo.compareTo("projeto_titulo") == 0)) {

				if (!sValor.trim().isEmpty()) {
					projprop.projeto_titulo += sValor;
				}

			} else if ((sCampo.compareTo("url_vcnet_geo") == 0)) {
				if (sValor.trim().compareTo("") != 0) {
					if (!sValor.trim().equals("")) {
						projprop.url_vcnet_geo += sValor.trim();
					}
				}

			}

			else if ((sCampo.compareTo("porcentagem_acertos") == 0)) {
				if (!sValor.trim().isEmpty()) {
					// Accumulated in strAcertos and reparsed each time; if parsing fails, the
					// previous percentage stays and reading goes on.
					projprop.strAcertos += sValor;
					if (projprop.strAcertos.trim().compareTo("") != 0) {
						try {
							projprop.porcentagem_acertos = Integer
									.parseInt(projprop.strAcertos);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			else if ((sCampo.compareTo("omite_lista_alunos") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.omite_lista_alunos = Byte.parseByte(sValor);
			} else if ((sCampo.compareTo("voto_entrada") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.voto_entrada = Byte.parseByte(sValor);
			} else if ((sCampo.compareTo("voto_tempoconfirmacao") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.voto_tempoconfirmacao = Float.parseFloat(sValor);
			} else if ((sCampo.compareTo("voto_cor_borda") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.voto_cor_borda = Byte.parseByte(sValor);
			} else if ((sCampo.compareTo("voto_avancar") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.voto_avancar = Byte.parseByte(sValor);
			} else if ((sCampo.compareTo("voto_senhainicio") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.voto_senhainicio = Byte.parseByte(sValor);
			} else if ((sCampo.compareTo("voto_alterar") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.voto_alterar = Byte.parseByte(sValor);
			} else if ((sCampo.compareTo("assunto") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.assunto += sValor;
			} else if ((sCampo.compareTo("materia") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.materia += sValor;
			} else if ((sCampo.compareTo("alvo") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.alvo += sValor;
			} else if ((sCampo.compareTo("email") == 0)) {
				// Unlike most fields, email, versao, zona and nomezona are replaced rather than
				// appended, and they are stored even when blank.
				projprop.email = sValor;
			} else if ((sCampo.compareTo("grava_nota") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.grava_nota = sValor;
			} else if ((sCampo.compareTo("grava_notaurl") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.grava_notaurl = sValor;
			} else if ((sCampo.compareTo("exportar_alunos") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.exportar_alunos = sValor;
			} else if ((sCampo.compareTo("versao") == 0)) {
				projprop.versao = sValor;
			} else if ((sCampo.compareTo("voto_tituloentrada") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.voto_tituloentrada = sValor;
			} else if ((sCampo.compareTo("voto_tela_origem") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.voto_tela_origem = sValor;
			} else if ((sCampo.compareTo("zona") == 0)) {
				projprop.zona = sValor;
			} else if ((sCampo.compareTo("nomezona") == 0)) {
				projprop.nomezona = sValor;
			} else if (sCampo.compareTo("origem") == 0
					|| sCampo.compareTo("plataforma") == 0) {
			}

			else if ((sCampo.compareTo("solicitaident") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.solicitaident = Byte.parseByte(sValor);
			} else if ((sCampo.compareTo("redim_telas") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.redim_telas = Byte.parseByte(sValor);
			} else if ((sCampo.compareTo("permite_baixar_proj") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.permite_baixar_proj = Byte.parseByte(sValor);
			} else if ((sCampo.compareTo("relatorio_pb") == 0)) {
				if (sValor.trim().compareTo("") != 0)
					projprop.relatorio_pb = Byte.parseByte(sValor);
			} else if ((sCampo.compareTo("clipcontrols") == 0)
					|| (sCampo.compareTo("somduplo") == 0)
					|| (sCampo.compareTo("versao_class") == 0)
					|| (sCampo.compareTo("telas_sorteio") == 0)
					|| (sCampo.compareTo("senha_gerencia") == 0)
					|| (sCampo.compareTo("navega_speech") == 0)) {
			}

			else if ((sCampo.compareTo("arqproj") == 0)) {

				// A separate try keeps a bad value from failing the whole read; only the value 1
				// sets lArqProj, and anything else leaves it as it was.
				try {
					int per = Byte.parseByte(sValor);

					if (per == 1) {
						projprop.lArqProj = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			else if (sCampo.compareTo("label_naocumpriumeta") == 0) {
				projprop.lbNaoCumpriu += sValor;
			}

			else if (sCampo.compareTo("label_meta") == 0) {

				projprop.lbMeta += sValor;
			}

			else if (sCampo.compareTo("label_notafinal") == 0) {
				projprop.lbNotaFinal += sValor;
			}

			else if (sCampo.compareTo("label_acertos") == 0) {
				projprop.lbAcertos += sValor;
			}

			else if (sCampo.compareTo("label_erros") == 0) {
				projprop.lbErros += sValor;
			}

			else if (sCampo.compareTo("label_fimprojeto") == 0) {
				projprop.lbFimProjeto += sValor;
			}

			else if (sCampo.compareTo("icone") == 0) {
				if (!sValor.trim().equals("")) {
					projprop.icon += sValor;
				}
			}

			else if (sCampo.compareTo("icone_titulo") == 0) {
				projprop.icon_tit += sValor;
			}

			// Reached for recognized, ignored and unknown names alike.
			lValida = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return lValida;
	}

	@Override
	public void characters(char[] buf, int offset, int len) throws SAXException {
		boolean blinha = false;
		String str = new String(buf, offset, len);
		String sEspaco = "";
		// sEspaco holds len-1 spaces, the length of the chunk after a leading newline.
		for (int i = 0; i < len - 1; i++) {
			sEspaco += " ";
		}

		// skip line breaks followed only by indentation
		if ((str.charAt(0) == '\n')) {
			// A lone newline, or a newline followed only by spaces, is skipped: for a newline plus
			// four spaces, len is 5, sEspaco has 4 spaces and the chunk ends with them, so blinha
			// stays true.
			blinha = true;
			if (((str.charAt(0) == '\n') && (len > 1) && !str
					.endsWith(sEspaco))) {
				blinha = false;
			}
		}
		if ((str.charAt(0) == '\n') && (blinha)) {
			return;
		}

		if ((offset + len) == buf.length)
			sCampoAtual += str;
		else {
			// A false result, meaning lerProjProp rejected a value, aborts the parse with message
			// NAO.
			if (!processaChar(sCampoAtual + str))
				fatalError(new SAXParseException("NAO", "projeto", "projeto",
						0, 0));
		}
	}

	/**
	 * Dispatches the collected text by stage and always clears sCampoAtual afterwards. It returns
	 * false only when lerProjProp rejects a stage-1 value in checking mode. Stage 2 forwards only
	 * non-blank codigo_tela values, tagged with the current tela count, and stage 3 forwards
	 * non-blank message text together with the attributes saved for it.
	 */
	boolean processaChar(String sValor) {

		boolean lValido = true;
		if ((nEstagio == 1) && (campo.compareTo("") != 0)) {
			if (verificaProjeto) {
				if (!lerProjProp(campo, sValor)) {
					lValido = false;
				}
			} else {
				leitor.lerPropProj(campo, sValor);
			}
		} else if ((nEstagio == 2) && (campo.compareTo("") != 0)) {

			if ((campo.compareTo("codigo_tela") == 0)
					&& sValor.trim().compareTo("") != 0) {
				leitor.addTelaSeq(sValor, nTelas);

			}

		} else if ((nEstagio == 3) && (campo.compareTo("") != 0)
				&& (!sValor.trim().equals(""))) {
			// Parses the attributes saved by startElement; a non-numeric one throws
			// NumberFormatException out of the SAX parse.
			int p = Integer.parseInt(sequencia);
			int teste = Integer.parseInt(valor1);
			int operacao = Integer.parseInt(valor2);
			int Cor = Integer.parseInt(cor);
			leitor.lerMensagensPb(p, sinal, teste, operacao, Cor, sValor);
		}
		sCampoAtual = "";
		return lValido;
	}

	@Override
	public void endDocument() throws SAXException {
		// In checking mode the reader's finishing calls are skipped.
		if (!verificaProjeto) {
			leitor.atualizaSeqTela();
			leitor.fimLerProjetoXml();
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {

		// when only checking the project, stop once the properties section ends
		if (verificaProjeto && !lerSoProp
				&& localName.compareTo("section") == 0 && nEstagio == 1) {
			// verificaPropProj treats the message OK as success, so this exception ends the parse
			// early without counting as a failure.
			fatalError(new SAXParseException("OK", "projeto", "projeto", 0, 0));
		}

		// Flushes text held back from a chunk that ended at the buffer boundary, so the final
		// piece of a value is processed.
		if (sCampoAtual.compareTo("") != 0)
			if (!processaChar(sCampoAtual))
				fatalError(new SAXParseException("NAO", "projeto", "projeto",
						0, 0));

	}

	/**
	 * Recoverable parser errors are ignored and parsing continues.
	 */
	@Override
	public void error(SAXParseException e) throws SAXException {

	}

	/**
	 * Marks the reader invalid in full-read mode, then rethrows, which stops the SAX parse;
	 * verificaPropProj reads the message to tell OK from failure.
	 */
	@Override
	public void fatalError(SAXParseException e) throws SAXException {

		if (!verificaProjeto)
			leitor.setValidoLer(false);
		throw e;
	}

	@Override
	public void ignorableWhitespace(char[] arg0, int arg1, int arg2)
			throws SAXException {

	}

	/**
	 * Parses sArqProjeto in checking mode into projprop. It returns true when the parse completes
	 * or stops with OK, and false on any other exception, including I/O errors and NAO aborts.
	 * verificaProjeto is never reset afterwards, so the handler stays in checking mode.
	 */
	public boolean verificaPropProj(boolean lValidar, String sArqProjeto,
			boolean prmlerSoProp) {

		FileInputStream instr = null;
		try {
			verificaProjeto = true;

			lerSoProp = prmlerSoProp;
			// A fresh reader receives setVersaoProjeto and the screen-list reset, leaving the
			// constructor's reader untouched.
			leitor = new LerXmlProp();

			if (!lerSoProp)
				leitor.zeraVetTela();

			lInicioLeitura = true;

			instr = new FileInputStream(sArqProjeto);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Turns off external entities and external DTD loading wherever the parser supports
			// those features.
			desativaRecurso(spf, "http://xml.org/sax/features/external-general-entities");
			desativaRecurso(spf, "http://xml.org/sax/features/external-parameter-entities");
			desativaRecurso(spf, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
			SAXParser sp = spf.newSAXParser();

			InputSource is = null;

			// Builds an ISO-8859-1 reader only when UtilClass.getPgCodigo names that encoding,
			// ignoring case; any other result is read as UTF-8.
			if (UtilClass.getPgCodigo(sArqProjeto).toUpperCase()
					.compareTo("ISO-8859-1") == 0) {
				is = new InputSource(XmlReader.createReader(instr,
						"ISO-8859-1"));
			} else {
				is = new InputSource(XmlReader.createReader(instr, "UTF-8"));
			}

			sp.parse(is, this);
			return true;

		} catch (Exception e) {
			String e1 = e.getMessage();
			if ("OK".equals(e1))
				return true;
			else
				return false;

		} finally {
			// Closes the file on every exit path, including the early OK stop.
			if (instr != null) {
				try {
					instr.close();
				} catch (Exception e) {
					// nothing more to do if closing fails
				}
			}
		}

	}

	/**
	 * Features the factory rejects are skipped, so parser creation still goes ahead.
	 */
	private static void desativaRecurso(SAXParserFactory spf, String id) {
		try {
			spf.setFeature(id, false);
		} catch (Exception e) {
			// feature not supported by this parser implementation
		}
	}

	@Override
	public void processingInstruction(String arg0, String arg1)
			throws SAXException {

	}

	@Override
	public void setDocumentLocator(Locator arg0) {

	}

	@Override
	public void startDocument() throws SAXException {

	}

	/**
	 * Checks the structure as elements open; an element out of place aborts through fatalError.
	 */
	@Override
	public void startElement(String str1, String str2, String str3,
			Attributes attr) throws SAXException {

		// Text held from before this element is dropped, so it cannot attach to the new element.
		sCampoAtual = "";

		// Only the first element is checked here: it must be visual_class with arquivo=projeto,
		// and its versao attribute goes to leitor.
		if (lInicioLeitura) {
			if (str2.compareTo("visual_class") != 0) {
				if (verificaProjeto) {
					fatalError(new SAXParseException("NAO", "projeto",
							"projeto", 0, 0));
				} else {
					leitor.setValidoLer(false);
					fatalError(new SAXParseException(
							"Arquivo XML não corresponde a projeto Visual Class", "projeto",
							"projeto", 0, 0));
				}
			} else {
				leitor.setVersaoProjeto(attr.getValue("versao"));

				if (attr.getValue("arquivo").compareTo("projeto") != 0) {
					if (verificaProjeto) {
						fatalError(new SAXParseException("NAO", "projeto",
								"projeto", 0, 0));
					} else {
						leitor.setValidoLer(false);
						fatalError(new SAXParseException(
								"Arquivo XML não corresponde a projeto Visual Class", "projeto",
								"projeto", 0, 0));
					}
				}

			}
			campo = "";
			lInicioLeitura = false;

		} else if (str2.compareTo("section") == 0) {
			// prop_projeto is allowed only as the first section, telas must follow it, and
			// mensagens_pb must follow telas; telas before prop_projeto, or any other section
			// name, aborts.
			if (attr.getValue("name").compareTo("prop_projeto") == 0) {
				if (nEstagio == 0)
					nEstagio = 1;
				else {
					if (verificaProjeto) {
						fatalError(new SAXParseException("NAO",
								"projeto", "projeto", 0, 0));
					} else {
						leitor.setValidoLer(false);
						fatalError(new SAXParseException(
								"Arquivo XML inconsistente", "projeto", "projeto",
								0, 0));
					}
				}
			} else if (attr.getValue("name").compareTo("telas") == 0) {
				if (nEstagio != 1) {
					// In these branches the abort carries the readable message and flags leitor
					// invalid, even in checking mode.
					leitor.setValidoLer(false);
					fatalError(new SAXParseException("Arquivo XML inconsistente",
							"projeto", "projeto", 0, 0));
				} else
					nEstagio = 2;
			} else if (attr.getValue("name").compareTo("mensagens_pb") == 0) {
				if (nEstagio != 2) {
					leitor.setValidoLer(false);
					fatalError(new SAXParseException("Arquivo XML inconsistente",
							"projeto", "projeto", 0, 0));
				} else
					nEstagio = 3;
			} else {
				leitor.setValidoLer(false);
				fatalError(new SAXParseException("Arquivo XML inconsistente",
						"projeto", "projeto", 0, 0));
			}
			// Section and tela elements clear campo, so their text is never taken as a property
			// value.
			campo = "";
		} else if (str2.compareTo("tela") == 0) {
			// tela is valid only inside telas, and each one increments nTelas.
			if (nEstagio != 2) {
				leitor.setValidoLer(false);
				fatalError(new SAXParseException("Arquivo XML inconsistente",
						"projeto", "projeto", 0, 0));
			} else
				nTelas++;
			campo = "";
		} else if (str2.compareTo("property") == 0) {
			// A property before any section aborts; in stages 1 and 2 only its name is kept.
			if (nEstagio == 0) {
				leitor.setValidoLer(false);
				fatalError(new SAXParseException("Arquivo XML inconsistente",
						"projeto", "projeto", 0, 0));
			} else if (nEstagio == 1)
				campo = attr.getValue("name");
			else if (nEstagio == 2)
				campo = attr.getValue("name");
			else if (nEstagio == 3) {

				// A missing attribute makes getValue return null and trim throw; the catch then
				// clears all attributes and campo, so that property's text is ignored.
				try {
					campo = attr.getValue("name").trim();
					sequencia = attr.getValue("sequencia").trim();
					sinal = attr.getValue("sinal").trim();
					valor1 = attr.getValue("valor1").trim();
					valor2 = attr.getValue("valor2").trim();
					cor = attr.getValue("cor").trim();

				} catch (Exception e) {
					cor = "";
					valor1 = "";
					valor2 = "";
					sinal = "";
					sequencia = "";
					campo = "";
				}
			}

		}
	}
}
