/*
 * Turns XML property name/value pairs into fields of the project, of the current screen and of one
 * object at a time. A caller first has novoObjTela create a fresh holder for an object type code,
 * then passes each tag to the matching lerPropObj method, which compares the name with string
 * literals, parses the text and writes the result into that holder. Many numeric values are
 * appended to a companion string before parsing, so digits that arrive over several calls are read
 * as one number; positions and sizes are then divided by the twips-per-pixel factors on tela.
 * Along the way the class records screen sequences, link targets, object files and answer files in
 * vectors, and the getters hand out those same vectors. Most readers catch their own exceptions
 * and return true, so bad input leaves a field at its previous value instead of stopping the load.
 */
package br.fenrivex.vcandroid.classplayer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import android.graphics.Point;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

// Reads screen (tela) properties from XML tags.
/**
 * Holds the label and screen being filled. rot must be set before lerPropObjRot is called, and
 * tela must also be set for the position and size properties.
 *
 * Reads one attribute at a time from the XML and stores its parsed value into
 * the film properties.
 *
 * Fills an AnimacaoProp from element text; tela supplies only the twips-per-pixel factors used for
 * position and size.
 *
 * Copies XML property values into the shared ani, li1, li2 and tela objects; these fields must be
 * assigned before any read method is called, and tela supplies the twips-per-pixel ratios.
 *
 * Fills the properties of the rotating-figure, fill and flash objects one field at a time. The
 * target object and tela must be assigned before the matching method is called.
 *
 * Reads XML property name/value pairs into the drag-image and drop-image property objects,
 * converting numeric values and accumulating text values as they arrive.
 *
 * Routes one (feed, valor) pair at a time into the matching field of tex, arr or sol. Those
 * targets and tela must be set before any call. Several fields build up their text across calls,
 * and nothing here clears that text. Each element therefore needs a fresh target object, or new
 * digits join the previous ones.
 *
 * XML property readers that fill the drag, drop and line objects from attribute name and value pairs.
 */
@SuppressWarnings("unused")
public class LerXmlProp {

    /**
     * Screen being read. Both constructors create it, so lerPropTela and every twips-to-pixel
     * division can use it without an earlier novoObjTela call. Its twipsperpixelx and
     * twipsperpixely factors divide each position and size; a zero factor makes the division
     * throw, which the readers with a try block swallow.
     */
    public TelaProp tela;
    /**
     * This field and the holders below it stay null until novoObjTela creates one for their type
     * code. Each lerPropObj method writes only into its own holder, so calling a reader before
     * novoObjTela for that kind throws a NullPointerException, which is silently ignored wherever
     * the reader has a try block.
     */
    public LinhaProp lin;
    public RotuloProp rot;
    public FlashProp fla;
    public ImagemProp img;
    public AnimacaoProp ani;
    public FilmeProp fil;
    public GiraFiguraProp gir;
    /**
     * tvest gathers the values shared by the whole test. tvestopt is the per-alternative holder
     * that novoTVest builds from tvest and that lerPropObjVestAlt then fills.
     */
    public TesteVestProp tvest;
    public TesteVestProp tvestopt;
    public ArrastarProp arr;
    public ArrastarImagemProp ari;
    public ArrastarNProp arrN;
    public SoltarProp sol;
    public SoltarImagemProp soi;
    public SoltarNProp solN;
    public DissertativaProp dis;
    public Liga1Prop li1;
    public Liga2Prop li2;
    public TextoProp tex;
    public PreenchimentoProp pre;
    /**
     * Receives each trimmed screen image text read by lerPropTela. iniciaTela does not clear it,
     * so it keeps growing across screens unless a caller resets it.
     */
    public String strImg = "";

    Vector<String> vetTelaProj = new Vector<>();  // vetor com as telas do projeto
    Vector<String> vetLinkTela = new Vector<>();  // vetor com os links das telas
    Vector<String> vetObjTela = new Vector<>();   // vetor com os objetos das telas
    /**
     * Answer files of the screen. zeraVetObj clears it together with vetObjTela, and addArqVest
     * appends without the duplicate check that the link and object vectors use.
     */
    Vector<String> vetArqVest = new Vector<>();

    /**
     * temSom becomes true once lerPropTela gathers any non-empty screen sound. inicializaNumObj
     * resets all three flags to false.
     */
    public boolean temSom, temDrag, temExercicio;
    /**
     * Only the second constructor sets this. lerMensagensPb and lerPropProj write through
     * projeto.projAtu.projProp and depend on it.
     */
    Projeto projeto = null;             // projeto principal
    /**
     * The version texts are stored and returned exactly as the setters receive them, and both
     * constructors reset them.
     */
    String versaoTela = "";
    String versaoProjeto = "";

    /**
     * Per-kind object counters that inicializaNumObj sets to zero at construction and whenever it
     * is called again.
     */
    public int n_anima3, n_testes, n_animas, n_rottrans, n_giras, n_filmes;
    public int n_arrastar, n_rotmovel, n_preenche, n_ligas;
    /**
     * Copied into the origem field of every holder that novoObjTela creates. Set it before
     * creating the objects of a screen, because holders made earlier keep the old value.
     */
    public byte origem = 0;

    /**
     * Set to true by the constructors and changed afterwards only through setValidoLer.
     */
    boolean lStatusLer;
    /**
     * Last alternative position that lerPropObjVestAlt read for tipoObj 6. The arquivo branch
     * there uses it to choose slot 0 or 1 of tvest.imgOpt, so the posicao tag of an alternative
     * has to come before its arquivo tag.
     */
    int posicao = 0;

    /**
     * Builds a reader without a project. tela is created and initialised, the version texts are
     * cleared and the counters and flags are reset. projeto stays null, so lerPropProj and
     * lerMensagensPb store nothing through this instance.
     */
    public LerXmlProp() {
        tela = new TelaProp();
        tela.inicializaTela();
        versaoTela="";
        versaoProjeto="";
        lStatusLer=true;
        temExercicio=false;
        inicializaNumObj();
    }

    /**
     * Same setup as the no-argument constructor, but it also keeps projeto, which the
     * project-level readers need to reach projAtu.projProp.
     */
    public LerXmlProp(Projeto projeto) {
        this.projeto = projeto;
        tela = new TelaProp();
        tela.inicializaTela();
        versaoTela="";
        versaoProjeto="";
        lStatusLer=true;
        temExercicio=false;
        inicializaNumObj();
    }

    /**
     * Plain setter. Neither version text is checked or parsed anywhere in this class.
     */
    public void setVersaoTela(String strPar) {
        versaoTela = strPar;
    }

    public void setVersaoProjeto(String strPar) {
        versaoProjeto = strPar;
    }

    public String getVersaoTela() {
        return versaoTela;
    }

    public String getVersaoProjeto() {
        return versaoProjeto;
    }

    /**
     * Builds one MensagemPB from the arguments and appends it to the project's message vector, so
     * the vector keeps call order. The result is true only when the append succeeded. Any
     * exception, such as a null projeto, leaves ok false and adds nothing.
     */
    public boolean lerMensagensPb(int seq, String sinal, int valor1, int valor2, int cor, String msg) {
        boolean ok = false;
        try {
            MensagemPB mensagem = new MensagemPB();
            mensagem.sequencia = seq;
            mensagem.sinal = sinal;
            mensagem.valor1 = valor1;
            mensagem.valor2 = valor2;
            mensagem.cor = cor;
            mensagem.mensagem = msg;
            projeto.projAtu.projProp.vetMensagens.add(mensagem);
            ok = true;
        } catch (Exception e) {
        }
        return ok;
    }

    /**
     * Routes one project tag to its projProp field. Text fields such as codigo, nome, autor and
     * the label_ tags are appended, so repeated calls for one tag join their pieces. data and
     * porcentagem_acertos are parsed from their accumulated strings, while the other numeric
     * fields use this call's text alone. A parse error ends the call but leaves the result true.
     * The result is false only when the name matches none of the branches while projProp.codigo is
     * still empty.
     */
    public boolean lerPropProj(String nomepropriedade, String valor) {
        boolean ok = true;
        try {
            if (nomepropriedade.compareTo("codigo") == 0) {
                // Trimmed and appended: pieces "AB" and then " C" add "ABC" after whatever codigo
                // held before.
                projeto.projAtu.projProp.codigo += valor.trim();
            } else if (nomepropriedade.compareTo("titulo") == 0) {
                projeto.projAtu.projProp.nome += valor.trim();
            } else if (nomepropriedade.compareTo("autor") == 0) {
                projeto.projAtu.projProp.autor += valor.trim();
            } else if (nomepropriedade.compareTo("orientacao") == 0) {
                // Blank text is skipped, so the previous orientation stays. Text that is not a
                // number, or one outside the byte range of -128 to 127, throws, and the catch ends
                // the call.
                if (valor.trim().compareTo("") != 0) {
                    projeto.projAtu.projProp.orientacao = Byte.parseByte(valor);
                }
            } else if (nomepropriedade.compareTo("gestos") == 0) {
                if (valor.trim().compareTo("") != 0) {
                    projeto.projAtu.projProp.gestos = Integer.parseInt(valor);
                }
            } else if (nomepropriedade.compareTo("data") == 0) {
                // The date text is appended untrimmed and re-parsed on every call with the
                // day/month/four-digit-year pattern. When the parse fails, data gets the current
                // time from new Date() instead of keeping its earlier value.
                projeto.projAtu.projProp.strData += valor;
                if (projeto.projAtu.projProp.strData.trim().compareTo("") != 0) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    Date data = new Date();
                    try {
                        data = dateFormat.parse(projeto.projAtu.projProp.strData);
                    } catch (ParseException e) {
                    }
                    projeto.projAtu.projProp.data = data;
                }
            } else if (nomepropriedade.compareTo("grava_saida") == 0) {
                // Any positive number becomes 1, and zero or a negative number becomes 0: "5"
                // stores 1, while "0" and "-2" store 0. Blank text makes parseInt throw, and
                // grava_saida keeps its value.
                Integer resp = Integer.parseInt(valor);
                projeto.projAtu.projProp.grava_saida = (byte) ((resp > 0) ? 1 : 0);
            } else if (nomepropriedade.compareTo("n_telas") == 0) {
                // There is no blank test here, so empty text throws and the earlier count stays.
                projeto.projAtu.projProp.n_telas = Integer.parseInt(valor);
            } else if (nomepropriedade.compareTo("omite_avaliacao") == 0) {
                if (valor.trim().compareTo("") != 0) {
                    projeto.projAtu.projProp.omite_avaliacao = Byte.parseByte(valor);
                }
            } else if (nomepropriedade.compareTo("oculta_avaliacao") == 0) {
                if (valor.trim().compareTo("") != 0) {
                    projeto.projAtu.projProp.oculta_avaliacao = Byte.parseByte(valor);
                }
            } else if (nomepropriedade.compareTo("grava_teste_detalhe") == 0) {
                // No blank test on this branch or on the other direct byte fields below: empty or
                // padded text throws in parseByte and the field is left as it was.
                projeto.projAtu.projProp.grava_teste_detalhe = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("teste_vest") == 0) {
                projeto.projAtu.projProp.teste_vest = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("url_vcnet") == 0) {
                // Whitespace-only pieces are dropped, and any other piece is appended untrimmed.
                if (!valor.trim().equals("")){
                    projeto.projAtu.projProp.url_vcnet += valor;
                }
            } else if (nomepropriedade.compareTo("instituicao_codigo") == 0 && !valor.trim().isEmpty()) {
                projeto.projAtu.projProp.instituicao_codigo += valor;
            } else if (nomepropriedade.compareTo("instituicao_titulo") == 0 && !valor.trim().isEmpty()) {
                projeto.projAtu.projProp.instituicao_titulo += valor;
            } else if (nomepropriedade.compareTo("projeto_codigo") == 0 && !valor.trim().isEmpty()) {
                projeto.projAtu.projProp.projeto_codigo += valor;
            } else if (nomepropriedade.compareTo("projeto_titulo") == 0 && !valor.trim().isEmpty()) {
                projeto.projAtu.projProp.projeto_titulo += valor;
            } else if (nomepropriedade.compareTo("porcentagem_acertos") == 0) {
                // Digits are gathered across calls and the whole string is parsed each time: "8"
                // and then "5" give 85.
                projeto.projAtu.projProp.strAcertos += valor;
                if (projeto.projAtu.projProp.strAcertos.trim().compareTo("") != 0) {
                    projeto.projAtu.projProp.porcentagem_acertos = Integer.parseInt(projeto.projAtu.projProp.strAcertos);
                }
            } else if (nomepropriedade.compareTo("omite_lista_alunos") == 0) {
                projeto.projAtu.projProp.omite_lista_alunos = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("voto_entrada") == 0) {
                projeto.projAtu.projProp.voto_entrada = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("voto_tempoconfirmacao") == 0) {
                // Parsed as a float, so decimal text such as "2.5" is accepted here but not by the
                // byte and int branches.
                projeto.projAtu.projProp.voto_tempoconfirmacao = Float.parseFloat(valor);
            } else if (nomepropriedade.compareTo("voto_cor_borda") == 0) {
                projeto.projAtu.projProp.voto_cor_borda = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("voto_avancar") == 0) {
                projeto.projAtu.projProp.voto_avancar = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("voto_senhainicio") == 0) {
                projeto.projAtu.projProp.voto_senhainicio = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("voto_alterar") == 0) {
                projeto.projAtu.projProp.voto_alterar = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("assunto") == 0) {
                // Blank pieces are skipped and the others are appended untrimmed, the same rule
                // used for materia and alvo.
                if (valor.trim().compareTo("") != 0) {
                    projeto.projAtu.projProp.assunto += valor;
                }
            } else if (nomepropriedade.compareTo("materia") == 0) {
                if (valor.trim().compareTo("") != 0) {
                    projeto.projAtu.projProp.materia += valor;
                }
            } else if (nomepropriedade.compareTo("alvo") == 0) {
                if (valor.trim().compareTo("") != 0) {
                    projeto.projAtu.projProp.alvo += valor;
                }
            } else if (nomepropriedade.compareTo("email") == 0) {
                // This tag and the ones down to nomezona replace the field with the current text.
                // When a value arrives in several calls, only the last piece remains.
                projeto.projAtu.projProp.email = valor;
            } else if (nomepropriedade.compareTo("grava_nota") == 0) {
                projeto.projAtu.projProp.grava_nota = valor;
            } else if (nomepropriedade.compareTo("grava_notaurl") == 0) {
                projeto.projAtu.projProp.grava_notaurl = valor;
            } else if (nomepropriedade.compareTo("exportar_alunos") == 0) {
                projeto.projAtu.projProp.exportar_alunos = valor;
            } else if (nomepropriedade.compareTo("versao") == 0) {
                projeto.projAtu.projProp.versao = valor;
            } else if (nomepropriedade.compareTo("voto_tituloentrada") == 0) {
                projeto.projAtu.projProp.voto_tituloentrada = valor;
            } else if (nomepropriedade.compareTo("voto_tela_origem") == 0) {
                projeto.projAtu.projProp.voto_tela_origem = valor;
            } else if (nomepropriedade.compareTo("zona") == 0) {
                projeto.projAtu.projProp.zona = valor;
            } else if (nomepropriedade.compareTo("nomezona") == 0) {
                projeto.projAtu.projProp.nomezona = valor;
            } else if ((nomepropriedade.compareTo("origem") == 0) || (nomepropriedade.compareTo("plataforma") == 0)) {
                // origem e plataforma sao ignoradas
            } else if (nomepropriedade.compareTo("solicitaident") == 0) {
                // Parsed from the raw text; padded or blank values throw and leave the field
                // unchanged.
                projeto.projAtu.projProp.solicitaident = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("redim_telas") == 0) {
                projeto.projAtu.projProp.redim_telas = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("permite_baixar_proj") == 0) {
                projeto.projAtu.projProp.permite_baixar_proj = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("relatorio_pb") == 0) {
                projeto.projAtu.projProp.relatorio_pb = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("arqproj") == 0) {
                // Only a value of 1 sets lArqProj. Every other number leaves it as it was, so this
                // branch never clears the flag.
                if (Byte.parseByte(valor) == 1){
                    projeto.projAtu.projProp.lArqProj = true;
                }
            } else if (nomepropriedade.compareTo("label_naocumpriumeta") == 0) {
                // Label texts are appended without trimming, so spaces that fall at the edges of
                // pieces are kept.
                projeto.projAtu.projProp.lbNaoCumpriu += valor;
            } else if (nomepropriedade.compareTo("label_meta") == 0) {
                projeto.projAtu.projProp.lbMeta += valor;
            } else if (nomepropriedade.compareTo("label_notafinal") == 0) {
                projeto.projAtu.projProp.lbNotaFinal += valor;
            } else if (nomepropriedade.compareTo("label_acertos") == 0) {
                projeto.projAtu.projProp.lbAcertos += valor;
            } else if (nomepropriedade.compareTo("label_erros") == 0) {
                projeto.projAtu.projProp.lbErros += valor;
            } else if (nomepropriedade.compareTo("label_fimprojeto") == 0) {
                projeto.projAtu.projProp.lbFimProjeto += valor;
            } else if (nomepropriedade.compareTo("icone") == 0) {
                // Blank pieces are skipped. Unlike icone_titulo, which also takes blank text, the
                // kept pieces are not trimmed.
                if (!valor.trim().equals("")){
                    projeto.projAtu.projProp.icon += valor;
                }
            } else if (nomepropriedade.compareTo("icone_titulo") == 0) {
               projeto.projAtu.projProp.icon_tit += valor;
           } else if (nomepropriedade.compareTo("url_vcnet_geo") == 0) {
                // Trimmed before appending, so spaces between pieces of this URL are lost.
                if (valor.trim().compareTo("") != 0){
                    projeto.projAtu.projProp.url_vcnet_geo += valor.trim();
                }
            } else {
                // Reached for names that matched no branch, including blank values of the four
                // conditional tags. ok turns false only while codigo is still empty.
                if (projeto.projAtu.projProp.codigo.compareTo("") == 0) {
                    ok = false;
                }
            }
        } catch (Exception e) {
        }
        return ok;
    }

    /**
     * Sets every object counter to zero and clears temSom, temDrag and temExercicio. Both
     * constructors call it, and being public it can be called again to reset the same state.
     */
    public void inicializaNumObj() {
        n_anima3 = 0;
        n_testes = 0;
        n_animas = 0;
        n_rottrans = 0;
        n_giras = 0;
        n_filmes = 0;
        n_arrastar = 0;
        n_rotmovel = 0;
        n_preenche = 0;
        n_ligas = 0;
        temSom = false;
        temDrag = false;
        temExercicio = false;
    }

    /**
     * Writes lStatusLer.
     */
    public void setValidoLer(boolean lbValor) {
        lStatusLer = lbValor;
    }

    public void zeraVetTela() {
        // Empties the screen sequence vector, which callers that got it from getTelaSeq also see.
        vetTelaProj.removeAllElements();

    }

    /**
     * Appends the sequence text as a new entry without a duplicate check. The two-argument form
     * below can extend an existing entry instead.
     */
    public void addTelaSeq(String strSequencia) {
        vetTelaProj.add(strSequencia);
    }

    /**
     * sq counts from 1. If fewer than sq entries exist, the text becomes a new last entry;
     * otherwise it is joined onto entry sq-1. With [A, B], sq 3 adds the text as a third entry and
     * sq 2 turns B into B plus the text. A new entry always goes to the end, so sq must grow by
     * one per new entry for the index to match: from size 1, sq 5 still lands at position 2.
     */
    public void addTelaSeq(String strSequencia, int sq) {
        if (vetTelaProj.size() < sq) {
            vetTelaProj.add(strSequencia);
        } else {
            // set keeps the vector size; only the text at index sq-1 gets longer.
            vetTelaProj.set((sq - 1), vetTelaProj.elementAt(sq - 1) + strSequencia);
        }
    }

    public void zeraVetLink() {
        vetLinkTela.removeAllElements();
    }

    /**
     * Uses String equality through contains, so each link text is kept once, in the order it was
     * first seen.
     */
    public void addLinkTela(String strLink) {
        if (!vetLinkTela.contains(strLink)) {
            vetLinkTela.add(strLink);
        }

    }

    public void zeraVetObj() {
        // Both the object list and the answer file list are cleared together, so they always start
        // empty at the same time.
        vetObjTela.removeAllElements();
        vetArqVest.removeAllElements();
    }

    public void addObjTela(String strObjeto) {
        // A leading "file:" is removed before the duplicate check, so "file:a.png" and "a.png"
        // count as one entry, stored as "a.png".
        if (strObjeto.startsWith("file:")) {
            strObjeto = strObjeto.substring(5);
        }
        if (vetObjTela.indexOf(strObjeto) < 0) {
            vetObjTela.add(strObjeto);
        }
    }

    public void addArqVest(String strArqvest) {
        // No duplicate check, unlike addObjTela: the same file added twice appears twice.
        vetArqVest.add(strArqvest);
    }

    public String getRotRot() {
        // Returns the label text gathered so far. rot must exist, and the piece still held in
        // rot.strRot is not part of it yet.
        return rot.rotulo_str;
    }

    public Vector getTelaSeq() {
        // Returns the live vector rather than a copy, so a later zeraVetTela also empties what the
        // caller holds; the link, object and answer-file getters behave the same way.
        return vetTelaProj;
    }

    public Vector getTelaLink() {
        return vetLinkTela;
    }

    public Vector getTelaObj() {
        return vetObjTela;
    }

    public Vector getTelaArqVest() {
        return vetArqVest;
    }

  /**
   * Routes one screen tag into tela. Identity, message and file tags are appended. cor,
   * porcentagem_acertos, tentativas_avancar, largura, altura and alfa keep a companion string and
   * are re-parsed from it on each call; the rest are parsed from this call alone, mostly without a
   * blank test. Byte and int parsing take the untrimmed text, so padded digits throw. Every
   * failure ends the call early, and every path still returns true.
   */
  public boolean lerPropTela(String pTag, String pTexto) {
    try {
      if (pTag.compareTo("codigo") == 0) {
        // Trimmed and appended, so a code that arrives in pieces is joined without the spaces
        // around them.
        tela.codigo += pTexto.trim();
      }
      else
      if (pTag.compareTo("titulo") == 0) {
        tela.titulo += pTexto.trim();
      }
      else
      if (pTag.compareTo("autor") == 0) {
        tela.autor += pTexto.trim();
      }
      else
      if (pTag.compareTo("data") == 0) {
        // Unlike the project date, this uses the default date format of the current locale. The
        // empty test is not trimmed, so whitespace-only text still starts a parse, which fails and
        // leaves the current time in tela.data.
        tela.strData += pTexto;
        if (tela.strData.compareTo("") != 0) {
          Date inicio = new Date();
          DateFormat d = DateFormat.getDateInstance();
          try {
            inicio = d.parse(tela.strData);
          }
          catch (ParseException e) {
          }
          tela.data = inicio;
        }
      }
      else
      if (pTag.compareTo("cor") == 0) {
        // The piece is trimmed before it is added, so "12" followed by "34" parses as 1234.
        tela.strCor += pTexto.trim();
        if (tela.strCor.trim().compareTo("") != 0) {
          tela.cor = Integer.parseInt(tela.strCor);
        }
      }
      else
      if (pTag.compareTo("porcentagem_acertos") == 0) {
        tela.strAcertos += pTexto.trim();
        if (tela.strAcertos.trim().compareTo("") != 0) {
          // Parsed as a float from the joined text, so "7" followed by "5.5" reads as 75.5.
          tela.porcentagem_acertos = Float.parseFloat(tela.strAcertos);
        }
      }
      else
      if (pTag.compareTo("tentativas_avancar") == 0) {
        tela.strTenta += pTexto.trim();
        if (tela.strTenta.trim().compareTo("") != 0) {
          tela.tentativas_avancar = Integer.parseInt(tela.strTenta);
        }
      }
      else
      if (pTag.compareTo("bloqueia_recuo") == 0) {
        // Blank text is skipped and the previous value stays. Non-blank text is parsed untrimmed,
        // so " 1" throws and is ignored.
        if (pTexto.trim().compareTo("") != 0) {
          tela.bloqueia_recuo = Byte.parseByte(pTexto);
        }
      }
      else
      if (pTag.compareTo("som_autoexec") == 0) {
        // No blank test for this field or the other direct byte and int fields below: blank text
        // throws, the catch ends the call, and the field keeps its previous value.
        tela.som_autoexec = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("menu_invisivel") == 0) {
        tela.menu_invisivel = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("titulo_visivel") == 0) {
        tela.titulo_visivel = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("som_antes") == 0) {
        tela.som_antes = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("paletas") == 0) {
        tela.paletas = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("tempo_tela") == 0) {
        // The display time is parsed straight from this call's text, with no accumulation and no
        // unit conversion.
        tela.tempo_tela = Integer.parseInt(pTexto);
      }
      else
      if (pTag.compareTo("cortar_som") == 0) {
        tela.cortar_som = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("apagar_antes") == 0) {
        tela.apagar_antes = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("avalia_hiperlink") == 0) {
        tela.avalia_hiperlink = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("borda_selecao") == 0) {
        tela.borda_selecao = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("cor_rotulo_hiperlink") == 0) {
        tela.cor_rotulo_hiperlink = Integer.parseInt(pTexto);
      }
      else
      if (pTag.compareTo("cor_borda_selecao") == 0) {
        tela.cor_borda_selecao = Integer.parseInt(pTexto);
      }
      else
      if (pTag.compareTo("cor_rotulo_movel") == 0) {
        tela.cor_rotulo_movel = Integer.parseInt(pTexto);
      }
      else
      if (pTag.compareTo("cor_fundo_rotulo_movel") == 0) {
        tela.cor_fundo_rotulo_movel = Integer.parseInt(pTexto);
      }
      else
      if (pTag.compareTo("largura") == 0) {
        // Unlike cor, the joined width is parsed without an empty test. A blank first piece throws
        // and is ignored, and later digits still join strLar.
        tela.strLar += pTexto.trim();
        tela.largura = Integer.parseInt(tela.strLar);
      }
      else
      if (pTag.compareTo("desabilita_gravar_posicao") == 0) {
        tela.desabilita_gravar_posicao = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("esconde_mouse") == 0) {
        tela.esconde_mouse = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("altura") == 0) {
        tela.strAlt += pTexto.trim();
        tela.altura = Integer.parseInt(tela.strAlt);
      }
      else
      if (pTag.compareTo("materia") == 0) {
        // Appended raw, spaces included; assunto and alvo follow the same rule.
        tela.materia += pTexto;
      }
      else
      if (pTag.compareTo("assunto") == 0) {
        tela.assunto += pTexto;
      }
      else
      if (pTag.compareTo("alvo") == 0) {
        tela.alvo += pTexto;
      }
      else
      if (pTag.compareTo("filme_autoexec") == 0) {
        tela.filme_autoexec = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("programa_autoexec") == 0) {
        tela.programa_autoexec = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("som_parabens") == 0) {
        tela.som_parabens = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("mensagem_muitobem") == 0) {
        tela.mensagem_muitobem = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("mensagem_pense") == 0) {
        tela.mensagem_pense = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("mensagem_parabens") == 0) {
        // Message texts keep every piece untrimmed, so spaces at the edges of separate pieces
        // survive in the joined message.
        tela.msgStrParabens += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_revejateste") == 0) {
        tela.msgStrRevejaTeste += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_revejagira") == 0) {
        tela.msgStrRevejaGira += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_revejapreenche") == 0) {
        tela.msgStrRevejaPreenche += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_faltaselecionar") == 0) {
        tela.msgStrFaltaSelecionar += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_faltaliga") == 0) {
        tela.msgStrFaltaLiga += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_faltapreenche") == 0) {
        tela.msgStrFaltaPreenche += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_faltagira") == 0) {
        tela.msgStrFaltaGira += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_faltaarrastar") == 0) {
        tela.msgStrFaltaArrastar += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_alternativasincorretas") == 0) {
        tela.msgStrAlternativasIncorretas += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_fimexercicios") == 0) {
        tela.msgStrFimExerc += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_titulo") == 0) {
        // The window title text is gathered the same way as the other messages, by raw appending.
        tela.msgTitWin += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_tentativasrestantes") == 0) {
        tela.msgStrTentativasRestantes += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_tentativasesg") == 0) {
        tela.msgStrTentativasEsg += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_acertos") == 0) {
        tela.msgStrAcertos += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_meta") == 0) {
        tela.msgStrMeta += pTexto;
      }
      else
      if (pTag.compareTo("mensagem_inferiormeta") == 0) {
        tela.msgStrInferiorMeta += pTexto;
      }
      else if (pTag.compareTo("som_fim") == 0) {
        if (pTexto.trim().compareTo("") != 0) {
          // Blank text is skipped. Otherwise the raw text must be a plain byte number, or the
          // value stays.
          tela.som_fim = Byte.parseByte(pTexto);
        }
      }
      else if (pTag.compareTo("som_looping") == 0) {
        if (pTexto.trim().compareTo("") != 0) {
          tela.som_looping = Byte.parseByte(pTexto);
        }
      }
      else
      if (pTag.compareTo("consistencia_contagem") == 0) {
        tela.consistencia_contagem = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("grava_voto") == 0) {
        tela.grava_voto = Byte.parseByte(pTexto);
      }
      else
      if (pTag.compareTo("arquivo_contagem") == 0) {
        // The counting file name is appended raw. iniciaTela clears it, and that is the only reset
        // here.
        tela.arquivo_contagem += pTexto;
      }
      else
      if (pTag.compareTo("imagem") == 0) {
          // The trimmed name goes both into strImg and into tela.imagem_str. Only the second is
          // cleared by iniciaTela.
          strImg += pTexto.trim();
        tela.imagem_str += pTexto.trim();

      } else if (pTag.compareTo("som") == 0) {
        // temSom becomes true as soon as any non-empty sound name has been gathered, and nothing
        // in this method sets it back to false.
        tela.som_str += pTexto.trim();
          if (tela.som_str.compareTo("") != 0) {
          temSom = true;
        }
      }
      else if (pTag.compareTo("transparente") == 0) {
        if (pTexto.trim().compareTo("") != 0) {
          tela.transparente = Byte.parseByte(pTexto);
        }
      }
      else
      if (pTag.compareTo("alfa") == 0) {
        // The piece is appended untrimmed while the empty test trims. A piece with edge spaces
        // therefore makes parseInt throw, and alfa keeps its earlier value.
        tela.strAlfa += pTexto;
        if (tela.strAlfa.trim().compareTo("") != 0) {
          tela.alfa = Integer.parseInt(tela.strAlfa);
        }
      }
      else
      if (pTag.compareTo("padrao") == 0) {
        if (pTexto.trim().compareTo("") != 0) {
          tela.padrao = Byte.parseByte(pTexto);
        }
      }
      else if (pTag.compareTo("tela_filha") == 0) {
        // A blank value keeps the previous tela_filha.
        if (pTexto.trim().compareTo("") != 0) {
          tela.tela_filha = Byte.parseByte(pTexto);
        }
        // This test runs even when this call's text was blank, so execTelaFilha runs again
        // whenever a tela_filha tag arrives while the stored value is 1.
        if (tela.tela_filha == 1) {
          execTelaFilha();
        }
      }
      else if (pTag.compareTo("incorreta_nao_respondida") == 0) {
        if (pTexto.trim().compareTo("") != 0) {
          tela.incorreta_nao_respondida = Byte.parseByte(pTexto);
        }
      }
      else if (pTag.compareTo("tela_aleatoria") == 0) {
        if (pTexto.trim().compareTo("") != 0) {
          // Blank text keeps the earlier flag, as with the other guarded byte fields.
          tela.tela_aleatoria = Byte.parseByte(pTexto);
        }
      }
    }
    catch (Exception ex) {
    }


    // The result is true whether or not the tag was known or parsed.
    return true;
  }

  // Returns the text without line feed characters.
  public String tiraEnter(String pTexto) {
    // Builds the result one character at a time and drops only '\n'. A "\r\n" line end leaves the
    // '\r', and "a\nb" becomes "ab".
    String resultado = "";
    for (int i = 0; i < pTexto.length(); i++) {
      if (pTexto.charAt(i) != '\n') {
        resultado += pTexto.substring(i, i + 1);
      }
    }
    return resultado;
  }

  public void iniciaTela() {
    // Clears only the screen image, sound and counting file. These are appended fields that would
    // otherwise carry text over from the previous screen; every other tela field keeps its value.
    tela.imagem_str = "";
    tela.som_str = "";
    tela.arquivo_contagem = "";
  }
	
  /**
   * Routes one image tag into img. Position and size pieces are joined in their companion strings
   * and divided by tela's factors: with a factor of 15, an esquerdo of 1500 stores x 100, and the
   * pieces "15" and "00" give the same result. Several border and color fields parse the joined
   * string without an empty test, so a blank first piece throws and ends the call. The result is
   * always true.
   */
  public boolean lerPropObjImg(String atribute,String imagem_click){
	try{
	   	if (atribute.compareTo("indice") == 0){
  		    // Index digits are joined across calls and parsed each time: "1" and then "2" give 12.
  		    img.strIndice += imagem_click.trim();
            if (img.strIndice.trim().compareTo("") != 0)
                img.indice = Integer.parseInt(img.strIndice);
		}else if (atribute.compareTo("posicao") == 0){
            // ignored
		}else if (atribute.compareTo("borda") == 0){
            // Parsed untrimmed once the trimmed text is known not to be blank; " 3" therefore
            // throws and borda is left unchanged.
            if (imagem_click.trim().compareTo("") != 0)
                img.borda = Integer.parseInt(imagem_click);
		}else if (atribute.compareTo("esquerdo") == 0){
            // position and size come in twips and are converted to pixels
            if (imagem_click.trim().compareTo("") != 0){
                img.strX += imagem_click.trim();
                // Integer division drops the remainder: with a factor of 15, both 1500 and 1510
                // give x 100.
                img.x = Integer.parseInt(img.strX) / tela.twipsperpixelx;
            }
		}else if (atribute.compareTo("topo") == 0){
            if (imagem_click.trim().compareTo("") != 0){
                img.strY += imagem_click.trim();
                // Same as esquerdo but divided by the vertical factor; the two factors can differ.
                img.y = Integer.parseInt(img.strY) / tela.twipsperpixely;
            }
		}else if (atribute.compareTo("largura") == 0){
            if (imagem_click.trim().compareTo("") != 0){
                img.strLargura += imagem_click.trim();
                img.largura = Integer.parseInt(img.strLargura) / tela.twipsperpixelx;
            }
	    }else if (atribute.compareTo("altura") == 0){
            if (imagem_click.trim().compareTo("") != 0){
                img.strAltura += imagem_click.trim();
                img.altura = Integer.parseInt(img.strAltura) / tela.twipsperpixely;
            }
	    }else if (atribute.compareTo("registra_imagem") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.registra_imagem = Integer.parseInt(imagem_click);
	    }else if (atribute.compareTo("imagem_avancar") == 0){
            // The joined text feeds imagem_avancar; strFuncao keeps every piece received.
            img.strFuncao += imagem_click.trim();
            if (img.strFuncao.trim().compareTo("") != 0){
                img.imagem_avancar = Integer.parseInt(img.strFuncao);
            }
		}else if (atribute.compareTo("efeito") == 0){
            img.strEfeito += imagem_click.trim();
            if (img.strEfeito.trim().compareTo("") != 0){
                img.efeito = Integer.parseInt(img.strEfeito);
            }
            // The clamp runs even when this call added nothing, so any efeito above 10 ends as 0:
            // "12" stores 0 and "7" stores 7.
            if (img.efeito > 10){
                img.efeito = 0;
            }
        }else if (atribute.compareTo("delay") == 0){
            // Parsed without a blank test; empty text throws and the delay stays.
            img.delay = Integer.parseInt(imagem_click);
	    }else if (atribute.compareTo("cor_borda_interna1") == 0){
            img.strCor_borda_interna1 += imagem_click.trim();
            // No empty test: a blank first piece throws, but since strCor_borda_interna1 keeps the
            // piece, later digits still produce a value.
            img.cor_borda_interna1 = Integer.parseInt(img.strCor_borda_interna1);
		}else if (atribute.compareTo("cor_borda_interna2") == 0){
            img.strCor_borda_interna2 += imagem_click.trim();
            img.cor_borda_interna2 = Integer.parseInt(img.strCor_borda_interna2);
		}else if (atribute.compareTo("estilo_borda_interna") == 0){
            img.estilo_borda_interna = Integer.parseInt(imagem_click);
		}else if (atribute.compareTo("espessura_borda_interna") == 0){
            img.strEspessura_borda_interna += imagem_click.trim();
            img.espessura_borda_interna = Integer.parseInt(img.strEspessura_borda_interna);
		}else if (atribute.compareTo("espessura_borda_externa") == 0){
            img.strEspessura_borda_externa += imagem_click.trim();
            img.espessura_borda_externa = Integer.parseInt(img.strEspessura_borda_externa);
		}else if (atribute.compareTo("cor_borda_central") == 0){
            img.strCor_borda_central += imagem_click.trim();
            img.cor_borda_central = Integer.parseInt(img.strCor_borda_central);
		}else if (atribute.compareTo("cor_borda_externa1") == 0){
            img.strCor_borda_externa1 += imagem_click.trim();
            img.cor_borda_externa1 = Integer.parseInt(img.strCor_borda_externa1);
		}else if (atribute.compareTo("cor_borda_externa2") == 0){
            img.strCor_borda_externa2 += imagem_click.trim();
            img.cor_borda_externa2 = Integer.parseInt(img.strCor_borda_externa2);
		}else if (atribute.compareTo("estilo_borda_externa") == 0){
            img.estilo_borda_externa = Integer.parseInt(imagem_click);
		}else if (atribute.compareTo("cor_fundo") == 0){
            img.strCor_fundo += imagem_click.trim();
            img.cor_fundo = Integer.parseInt(img.strCor_fundo);
		}else if (atribute.compareTo("granulacao") == 0){
            img.granulacao = Integer.parseInt(imagem_click);
		}else if (atribute.compareTo("transparente") == 0){
            // Read by getArquivoExp, where 1 means the file name is dropped.
            img.transparente = Byte.parseByte(imagem_click);
		}else if (atribute.compareTo("cor_transparente") == 0){
            img.strCor_transparente += imagem_click.trim();
            img.cor_transparente = Integer.parseInt(img.strCor_transparente);
		}else if (atribute.compareTo("cortar_som_programas") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.cortar_som_programas = Byte.parseByte(imagem_click);
		}else if (atribute.compareTo("mouse") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.mouse = Byte.parseByte(imagem_click);
		}else if (atribute.compareTo("autosize") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.autosize = Byte.parseByte(imagem_click);
		}else if (atribute.compareTo("exportar_programa") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.exportar_programa = Byte.parseByte(imagem_click);
		}else if (atribute.compareTo("imagem_mousemove") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.imagem_mousemove = Byte.parseByte(imagem_click);
		}else if (atribute.compareTo("voto_funcao") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.voto_funcao = Integer.parseInt(imagem_click);
		}else if (atribute.compareTo("identificador") == 0){
            // Blank pieces are skipped and the others are appended raw, the same rule used for
            // projeto_vcnet, senha_geo and marcador.
            if (imagem_click.trim().compareTo("") != 0)
                img.identificador += imagem_click;
		}else if (atribute.compareTo("projeto_vcnet") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.projeto_vcnet += imagem_click;
		}else if (atribute.compareTo("senha_geo") == 0){
            if (!imagem_click.trim().equals(""))
                img.senha_geo += imagem_click;
		}else if (atribute.compareTo("localiza_anonimo") == 0){
            if (imagem_click.trim().compareTo("") != 0)
                img.localiza_anonimo = Byte.parseByte(imagem_click);
		}else if (atribute.compareTo("marcador") == 0){
            if (!imagem_click.trim().equals(""))
                img.marcador += imagem_click;
        }else if (atribute.compareTo("link") == 0){
            // Blank pieces are skipped entirely. A non-blank piece always leaves link_str
            // non-empty, so link becomes 1 and addLinkTela is given the text accumulated so far.
            if (imagem_click.trim().compareTo("") != 0){
                img.link_str += imagem_click.trim();
                if (img.link_str.trim().compareTo("") == 0){
                    img.link = 0;
                }else{
                    img.link = 1;
                    addLinkTela(img.link_str);
                }
            }
		}else if (atribute.compareTo("rotulo_movel") == 0){
            // The flag follows this call's raw text rather than rotulo_movel_str, so an empty last
            // piece sets rotulo_movel to 0 even when earlier text was kept.
            img.rotulo_movel_str += imagem_click.trim();
            if (imagem_click.compareTo("") == 0){
                img.rotulo_movel = 0;
            }else{
                img.rotulo_movel = 1;
            }
		}else if (atribute.compareTo("imagem_click") == 0){
            // Replaced rather than appended: only the last piece survives.
            img.imagem_click = imagem_click;
        }else if (atribute.compareTo("enunciado") == 0){
            img.enunciado_str += imagem_click.trim();
        }else if (atribute.compareTo("mensagem_avalia") == 0){
            img.mensagem_avalia_str += imagem_click.trim();
        }else if (atribute.compareTo("imagem") == 0){
            // imagem and arquivo both append to path, so if a holder receives both tags, the names
            // are joined into one path.
            img.path += imagem_click;
            if (img.path.compareTo("") != 0)
                img.imagem = 1;
        }else if (atribute.compareTo("arquivo") == 0){
            img.path += imagem_click;
            if (img.path.compareTo("") != 0)
                img.imagem = 1;
        }else if (atribute.compareTo("som") == 0){
            // Blank pieces are not added, but the flag is recomputed from the whole string: once
            // any name is kept, som stays 1.
            if (imagem_click.trim().compareTo("") != 0)
                img.som_str += imagem_click;
            if (img.som_str.compareTo("") == 0){
                img.som = 0;
            }else{
                img.som = 1;
            }
        }else if (atribute.compareTo("programa") == 0){
            // ignored
		}else if (atribute.compareTo("angulo") == 0){
            // Angle digits are joined and parsed, with no range check.
            img.strAngulo += imagem_click.trim();
            if (img.strAngulo.trim().compareTo("") != 0){
                img.angulo = Integer.parseInt(img.strAngulo);
            }
        }else if (atribute.compareTo("url") == 0){
          if (!imagem_click.trim().equals(""))
             img.url += imagem_click;
        }
	}catch(Exception ex){}
	// The result is always true, even when the catch swallowed a failure.
	return true;
  }

	
   // Reads one XML property of a label (RotuloProp) and converts its text value to the matching field type
   public boolean lerPropObjRot(String ler, String strRot)
    {
    	
    	// Most branches follow the image reader's rules: twips divided by tela's factors, efeito
    	// reset to 0 above 10, and a blank value skipped wherever a trim test guards the parse.
    	// Any failure prints a stack trace, and the call still returns true.
    	try {
			if(ler.compareTo("indice") == 0)
			{
				// Joined and parsed on each call, so the index reflects every digit received so
				// far.
				rot.strIndice += strRot.trim();
				if(rot.strIndice.trim().compareTo("") != 0)
					rot.indice = Integer.parseInt(rot.strIndice);
			}
	
			else if(ler.compareTo("posicao") == 0)
			{
				// ignored
			}
			
			else if(ler.compareTo("borda") == 0)
			{
				if(strRot.trim().compareTo("") != 0)
					rot.borda = Integer.parseInt(strRot);
			}
					else if(ler.compareTo("cor") == 0)
			{
				// Text color digits are gathered in strCorLetra and parsed as one number.
				rot.strCorLetra += strRot.trim();
				if(rot.strCorLetra.trim().compareTo("") != 0 )
					rot.cor = Integer.parseInt(rot.strCorLetra);
			}
			else if(ler.compareTo("cor_fundo") == 0)
			{
				rot.strCor_fundo += strRot.trim();
				if(rot.strCor_fundo.trim().compareTo("") != 0 )
					rot.cor_fundo = Integer.parseInt(rot.strCor_fundo);
			}
			
			else if(ler.compareTo("esquerdo") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
				{
					
					rot.strX += strRot.trim();
					// With a factor of 15, pieces "30" and "00" give strX "3000" and x 200.
					rot.x = Integer.parseInt(rot.strX) / tela.twipsperpixelx;
				}
			}
			else if(ler.compareTo("topo") == 0)
			{
				if(strRot.trim().compareTo("") != 0)
				{
					rot.strY += strRot.trim();
					rot.y = Integer.parseInt(rot.strY) / tela.twipsperpixely;
				}
			}
			else if(ler.compareTo("largura") == 0)
			{
				if(strRot.trim().compareTo("") != 0)
				{
					rot.strLargura += strRot.trim();
					rot.largura = Integer.parseInt(rot.strLargura) / tela.twipsperpixelx;
				}
			}
			else if(ler.compareTo("altura") == 0)
			{
				
				if(strRot.trim().compareTo("") != 0)
				{
					
					rot.strAltura += strRot.trim();
					rot.altura = Integer.parseInt(rot.strAltura) / tela.twipsperpixely;
				}
			}
			else if(ler.compareTo("tamanho") == 0)
			{
				if(strRot.trim().compareTo("") != 0)
				{
					rot.strTamanho += strRot.trim();
					// The joined size goes through UtilClass.valInt before parseInt, unlike the
					// other numeric tags of this method.
					rot.tamanho = Integer.parseInt(UtilClass.valInt(rot.strTamanho));
					
				}
			}
			else if(ler.compareTo("registra_imagem") == 0)
			{
				if(strRot.trim().compareTo("") != 0)
				{
					rot.registra_imagem = Integer.parseInt(strRot);
				}
			}
			else if(ler.compareTo("imagem_avancar") == 0)
			{
				rot.strFuncao += strRot.trim();
				if(rot.strFuncao.trim().compareTo("") != 0)
					rot.imagem_avancar = Integer.parseInt(rot.strFuncao);
			}
			else if(ler.compareTo("efeito") == 0)//1 a 10-criacao de elementos graficos 0-todos os objetos
			{
				rot.strEfeito += strRot.trim();
				if(rot.strEfeito.trim().compareTo("") != 0)
					rot.efeito = Integer.parseInt(rot.strEfeito);
				// Runs after every efeito call: 11 or more becomes 0, and values up to 10 are
				// kept.
				if(rot.efeito > 10) rot.efeito = 0;
			}
			else if(ler.compareTo("delay") == 0)
			{
				// This reader trims before parsing, so " 250" is accepted here but would throw in
				// the image reader.
				if(!strRot.trim().isEmpty())
					rot.delay = Integer.parseInt(strRot.trim());
			}
			
			else if(ler.compareTo("cor_borda_interna1") == 0)
			{
				rot.strCor_borda_interna1 += strRot.trim();
				// Parsed without an empty test; a blank first piece throws and is ignored.
				rot.cor_borda_interna1 = Integer.parseInt(rot.strCor_borda_interna1);
			}
			else if(ler.compareTo("cor_borda_interna2") == 0)
			{
				rot.strCor_borda_interna2 += strRot.trim();
				rot.cor_borda_interna2 = Integer.parseInt(rot.strCor_borda_interna2);
			}
			
			else if(ler.compareTo("estilo_borda_interna") == 0)
			{
				if(!strRot.trim().isEmpty())
					rot.estilo_borda_interna = Integer.parseInt(strRot.trim());
			}
			
			else if(ler.compareTo("espessura_borda_interna") == 0)
			{
				rot.strEspessura_borda_interna += strRot.trim();
				rot.espessura_borda_interna = Integer.parseInt(rot.strEspessura_borda_interna);
			}
			
			else if(ler.compareTo("espessura_borda_externa") == 0)
			{
				rot.strEspessura_borda_externa += strRot.trim();
				rot.espessura_borda_externa = Integer.parseInt(rot.strEspessura_borda_externa);
			}
			else if(ler.compareTo("cor_borda_central") == 0)
			{
				rot.strCor_borda_central += strRot.trim();
				rot.cor_borda_central = Integer.parseInt(rot.strCor_borda_central);
			}
			else if(ler.compareTo("cor_borda_externa1") == 0)
			{
				rot.strCor_borda_externa1 += strRot.trim();
				rot.cor_borda_externa1 = Integer.parseInt(rot.strCor_borda_externa1);
			}
			else if(ler.compareTo("cor_borda_externa2") == 0)
			{
				rot.strCor_borda_externa2 += strRot.trim();
				rot.cor_borda_externa2 = Integer.parseInt(rot.strCor_borda_externa2);
			}
			else if(ler.compareTo("estilo_borda_externa") == 0)
			{
				if(!strRot.trim().isEmpty())
					rot.estilo_borda_externa = Integer.parseInt(strRot.trim());
			}
			
			else if(ler.compareTo("fonte3d") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )//fonte3d <BR>: 1-relevo; 2-relevo inverso; 3-baixo relevo; 4-contorno1; 5-contorno2
					rot.fonte3d = Byte.parseByte(strRot);
			}
			else if(ler.compareTo("granulacao") == 0)//tipo de granulação 1 a 15
			{
				if(strRot.trim().compareTo("") != 0 )
				rot.granulacao = Integer.parseInt(strRot);
			}
			else if(ler.compareTo("mouse") == 0)//ponteiro do mouse passando sobre o objeto 1-normal, 2-mãozinha, 3-i, 4-horizontal, 5-vertical
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.mouse = Byte.parseByte(strRot);
			}
			else if(ler.compareTo("estilo") == 0)//1-solido; 2-vazio; 3-linha horizontal; 4-linha vertical; 5-linha diagonal esquerda;
				//6-linha diagonal direita; 7-linha diagonal cruzada; 8-linha vertical pontilhada; 9-linha horizontal pontilhada
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.estilo = Integer.parseInt(strRot);
			}
			else if(ler.compareTo("imagem_visivel") == 0)//imagem visivel(0/1)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.imagem_visivel =  Byte.parseByte(strRot);
				
			}
			else if(ler.compareTo("estilo_letra") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.estilo_letra = Integer.parseInt(strRot);
			}
			else if(ler.compareTo("voto_funcao") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.voto_funcao = Integer.parseInt(strRot);
			}
			else if(ler.compareTo("link") == 0)//link da tela
			{
				if(strRot.trim().compareTo("") != 0 )
				{
					// Pieces are trimmed before joining. Once any piece is kept, link is 1 and
					// addLinkTela gets the accumulated text.
					rot.link_str += strRot.trim();
					if(rot.link_str.compareTo("") == 0)
						rot.link = 0;
					else
					{
						rot.link = 1;
						addLinkTela(rot.link_str);
					}
				}
				
			}
			
			else if(ler.compareTo("identificador") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
				rot.identificador += strRot;
			}
			else if(ler.compareTo("projeto_vcnet") == 0)//projeto_vcnet
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.projeto_vcnet += strRot;
			}
			else if(ler.compareTo("senha_geo") == 0)
			{
				if(!strRot.trim().equals("") )
					rot.senha_geo += strRot;
			}
			else if(ler.compareTo("localiza_anonimo") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.localiza_anonimo = Byte.parseByte(strRot);
			}
			else if(ler.compareTo("marcador") == 0)//marcador
			{
				if(!strRot.trim().equals("") )
					rot.marcador += strRot;
			}
			else if(ler.compareTo("imagem_letra") == 0)
			{
				// Appended untrimmed. The flag follows only this call's text, so an empty last
				// piece sets imagem_letra to 0 even when imagem_letra_str holds a name.
				rot.imagem_letra_str += strRot;
				if(strRot.compareTo("") == 0)
					rot.imagem_letra = 0;
				else
					rot.imagem_letra = 1;
			}
			
			
			else if(ler.compareTo("estilo_fundo") == 0)//1-solido; 2-vazio; 3-linha horizontal; 4-linha vertical; 5-linha diagonal esquerda;
				//6-linha diagonal direita; 7-linha diagonal cruzada; 8-linha vertical pontilhada; 9-linha horizontal pontilhada
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.estilo_fundo = Integer.parseInt(strRot);
			}
			
			else if(ler.compareTo("espessura_fonte3d") == 0)//espessura_fonte3d <BR>
			{
				// Thickness of the 3D font, gathered across calls like the colors.
				rot.strEspessura3d += strRot.trim();
				if(rot.strEspessura3d.trim().compareTo("") != 0 )
					rot.espessura_fonte3d = Integer.parseInt(rot.strEspessura3d);
			}
			else if(ler.compareTo("cor_contorno") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.cor_contorno = Integer.parseInt(strRot);
			}
			else if(ler.compareTo("cor_sombra") == 0)
			{
				rot.strCorSombra += strRot.trim();
				if(rot.strCorSombra.trim().compareTo("") != 0 )
					rot.cor_sombra = Integer.parseInt(rot.strCorSombra);
			}
			else if(ler.compareTo("centralizado") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
				{
					rot.centralizado = Byte.parseByte(strRot);
				}
				// The clamp applies on every call: 2 or more becomes 1, while negative values pass
				// through.
				if(rot.centralizado > 1)
					rot.centralizado = 1;
			}
			else if(ler.compareTo("italico") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.italico = Byte.parseByte(strRot);
			}
			else if(ler.compareTo("negrito") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.negrito = Byte.parseByte(strRot);
			}
			else if(ler.compareTo("sublinhado") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.sublinhado = Byte.parseByte(strRot);
			}
			else if(ler.compareTo("sensivel") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.sensivel = Byte.parseByte(strRot);
			}
			else if(ler.compareTo("fonte") == 0)
			{
				// Trimmed pieces are joined, so spaces inside a font name that fall at piece edges
				// are lost.
				if(strRot.trim().compareTo("") != 0 )
					rot.fonte_str += strRot.trim();
			}
			else if(ler.compareTo("rotulo") == 0)
			{
				// Text reaches rotulo_str one call late: the piece saved on the previous call is
				// appended, and then this call's text is held in strRot. After "Ola" and then "
				// mundo", rotulo_str holds "Ola" while " mundo" waits, so getRotRot sees the last
				// piece only after one more rotulo call.
				rot.rotulo_str += rot.strRot;
				rot.strRot = strRot;
				
				if(rot.rotulo_str.compareTo("") != 0 )
				{
					// Encoded line breaks "&#10;" become real newlines. This runs over the whole
					// accumulation on each call.
					rot.rotulo_str = rot.rotulo_str.replaceAll("&#10;", "\n");
					
					// The flag turns on once any text has moved into rotulo_str, and this branch
					// never turns it off.
					rot.rotulo = 1;
				}
				
			}
			else if(ler.compareTo("rotulo_rotulo") == 0)
			{
				// Appended raw, and the flag is set to 1 even when the text is blank.
				rot.rotulo_movel_str += strRot;
				rot.rotulo_movel = 1;
			}
			else if(ler.compareTo("enunciado") == 0)
			{
				// Trimmed before joining, so "Ola " and then "mundo" give "Olamundo".
				rot.enunciado_str += strRot.trim();
				
				
			}
			else if(ler.compareTo("mensagem_avalia") == 0)
			{
				// Appended untrimmed, so the spacing of the evaluation message is kept as
				// received.
				rot.mensagem_avalia_str += strRot;
			}
			else if(ler.compareTo("imagem") == 0)
			{
				// The imagem tag writes the same string as imagem_letra, here trimmed, and only
				// ever sets the flag to 1.
				rot.imagem_letra_str += strRot.trim();
				if(rot.imagem_letra_str.compareTo("") != 0 )
					rot.imagem_letra = 1;
			}
			
			else if(ler.compareTo("som") == 0)
			{
				if(strRot.trim().compareTo("") != 0 )
					rot.som_str += strRot;
				
				// Same rule as the image reader: som becomes 1 once any sound name has been kept.
				if(rot.som_str.compareTo("") == 0)
					rot.som = 0;
				else
					rot.som = 1;
			}
			else if(ler.compareTo("programa") == 0)
			{
				// ignored
			}
			else if(ler.compareTo("angulo") == 0)
			{
				rot.strAngulo += strRot.trim();
				if(rot.strAngulo.trim().compareTo("") != 0 )
					rot.angulo = Integer.parseInt(rot.strAngulo);
			}
			else if(ler.compareTo("url") == 0)
			{
				if(!strRot.trim().equals("") )
					rot.url += strRot;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return true;
   }

    /**
     * Reads one film tag into fil. The whole chain sits inside a blank test, so blank text changes
     * nothing, and most numeric tags are parsed from this call's text instead of being joined.
     * Unlike the image and label readers, efeito has no upper limit here, and a link is not passed
     * to addLinkTela.
     */
    public boolean lerPropObjFil(String chave, String valor) {
        try {

            // Everything below runs only for non-blank text.
            if (valor.trim().compareTo("") != 0) {
                if (chave.compareTo("indice") == 0) {
                    // The only numeric tag here, besides position and size, whose digits are
                    // joined across calls.
                    fil.strIndice += valor.trim();
                    if (fil.strIndice.trim().compareTo("") != 0) {
                        fil.indice = Integer.parseInt(fil.strIndice);
                    }
                } else if (chave.compareTo("posicao") == 0) {
                } else if (chave.compareTo("borda") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.borda = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("repetir") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.repetir = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("esquerdo") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.strX += valor.trim();
                        // Integer division drops the remainder: with a factor of 15, 1510 gives x
                        // 100.
                        fil.x = Integer.parseInt(fil.strX) / tela.twipsperpixelx;
                    }
                } else if (chave.compareTo("topo") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.strY += valor.trim();
                        fil.y = Integer.parseInt(fil.strY) / tela.twipsperpixely;
                    }
                } else if (chave.compareTo("largura") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.strLargura += valor.trim();
                        fil.largura = Integer.parseInt(fil.strLargura) / tela.twipsperpixelx;
                    }
                } else if (chave.compareTo("altura") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.strAltura += valor.trim();
                        fil.altura = Integer.parseInt(fil.strAltura) / tela.twipsperpixely;
                    }
                } else if (chave.compareTo("registra_filme") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.registra_filme = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("filme_avancar") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.filme_avancar = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("barra_progresso") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.barra_progresso = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("efeito") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        // No clamp: any parsed value, even above 10, is stored.
                        fil.efeito = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("delay") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.delay = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("cor_borda_interna1") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.cor_borda_interna1 = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("cor_borda_interna2") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.cor_borda_interna2 = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("estilo_borda_interna") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.estilo_borda_interna = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("espessura_borda_interna") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.espessura_borda_interna = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("espessura_borda_externa") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.espessura_borda_externa = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("cor_borda_central") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.cor_borda_central = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("cor_borda_externa1") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.cor_borda_externa1 = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("cor_borda_externa2") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.cor_borda_externa2 = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("estilo_borda_externa") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.estilo_borda_externa = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("cor_fundo") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.cor_fundo = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("granulacao") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.granulacao = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("paleta") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.paleta = Integer.parseInt(valor);
                    }
                } else if (chave.compareTo("mouse") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.mouse = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("silencio") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.silencio = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("tipo") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.tipo = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("sensivel_mouse") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.sensivel_mouse = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("apagar_ao_encerrar") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.apagar_ao_encerrar = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("invisivel") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.invisivel = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("voto_funcao") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.voto_funcao = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("filme_anterior") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.filme_anterior = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("autoexecutar") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.autoexecutar = Byte.parseByte(valor);
                    }
                } else if (chave.compareTo("link") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        // Appended untrimmed; link becomes 1 as soon as anything is kept.
                        fil.link_str += valor;
                        if (fil.link_str.compareTo("") == 0) {
                            fil.link = 0;
                        } else {
                            fil.link = 1;
                        }
                    }
                } else if (chave.compareTo("rotulo_filme") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.rotulo_movel_str += valor;
                    }
                } else if (chave.compareTo("enunciado") == 0) {
                    // Trimmed and joined, so spaces at piece edges are lost.
                    fil.enunciado_str += valor.trim();
                } else if (chave.compareTo("mensagem_avalia") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.mensagem_avalia_str += valor.trim();

                    }
                } else if (chave.compareTo("programa") == 0)
                {
                } else if (chave.compareTo("filme_tela") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        // The film file path comes from the filme_tela tag and is appended raw.
                        fil.path += valor;
                    }
                } else if (chave.compareTo("link_url") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.link_url += valor;
                    }
                } else if (chave.compareTo("som") == 0) {
                    if (valor.trim().compareTo("") != 0) {
                        fil.som_str += valor;
                    }
                    // som follows the joined string: 1 once any name is stored.
                    if (fil.som_str.compareTo("") == 0) {
                        fil.som = 0;
                    } else {
                        fil.som = 1;
                    }
                }
            }
        } catch (Exception e) {
        }

        // The result is always true; failures only leave fields unchanged.
        return true;
    }

	/**
	 * Reads one animation tag into ani. Layout, border and effect tags follow the image reader's
	 * rules. tempoframe, duracao and temporefresh are joined and parsed as floats, and free-text
	 * tags are appended. Frames and path points arrive through lerPropObjAniImg and
	 * lerPropObjAniCam instead.
	 */
	public boolean lerPropObjAni(String tag,String texto){
	try {

	if (tag.compareTo("indice")==0 ) {	
		ani.strIndice=ani.strIndice + texto.trim();
   		// "1" and then "4" give index 14.
   		if (ani.strIndice.trim().compareTo("")!=0) ani.indice= Integer.parseInt(ani.strIndice);				
	} else if (tag.compareTo("posicao")==0 ) {	
		// tag accepted but not read
		} else if (tag.compareTo("borda")==0 ) {	
    		if (texto.trim().compareTo("")!=0 ) ani.borda=  Integer.parseInt(texto);
		} else if (tag.compareTo("esquerdo")==0 ) { 
			if (texto.trim().compareTo("")!=0 ) {		
	    		ani.strX=ani.strX + texto.trim();
	    		// With a horizontal factor of 15, pieces "45" and "0" give strX "450" and x 30.
	    		ani.x= Integer.parseInt(ani.strX)/ tela.twipsperpixelx;
			}
		} else if (tag.compareTo("topo")==0 ) { 
			if (texto.trim().compareTo("")!=0 ) {	
				ani.strY=ani.strY + texto.trim();
	    		ani.y= Integer.parseInt(ani.strY)/ tela.twipsperpixely;
			}
		} else if (tag.compareTo("largura")==0 ) { 
    		if (texto.trim().compareTo("")!=0 ) {	
				ani.strLargura=ani.strLargura + texto.trim();
    			ani.largura= Integer.parseInt(ani.strLargura)/ tela.twipsperpixelx;
			}
		} else if (tag.compareTo("altura")==0 ) { 
    		if (texto.trim().compareTo("")!=0 ) {	
				ani.strAltura=ani.strAltura + texto.trim();
    			ani.altura= Integer.parseInt(ani.strAltura)/ tela.twipsperpixely;
			}
		} else if (tag.compareTo("registra_imagem")==0 ) { 
    		if (texto.trim().compareTo("")!=0 ) ani.registra_imagem=Integer.parseInt(texto);
		} else if (tag.compareTo("imagem_avancar")==0 ) { 
    		ani.strFuncao=ani.strFuncao + texto.trim();
    		if (ani.strFuncao.trim().compareTo("")!=0 ) ani.imagem_avancar=Integer.parseInt(ani.strFuncao);
		} else if (tag.compareTo("efeito")==0 ) { 
    		ani.strEfeito=ani.strEfeito + texto.trim();
    		if (ani.strEfeito.trim().compareTo("")!=0 ) ani.efeito=Integer.parseInt(ani.strEfeito);
    		// A value above 10 is replaced by 0 on every efeito call, even one that added only
    		// blank text.
    		if (ani.efeito > 10) {
    			
    			ani.efeito=0;
    		}
    	
		} else if (tag.compareTo("delay")==0 ) { 
    		if (texto.trim().compareTo("")!=0 ) ani.delay= Integer.parseInt(texto);
		} else if (tag.compareTo("cor_borda_interna1")==0 ) { 
    		ani.strCor_borda_interna1=ani.strCor_borda_interna1 + texto.trim();
    		// The inner border colors and the other joined colors below are parsed only once their
    		// string is non-blank, so blank first pieces are harmless here.
    		if (ani.strCor_borda_interna1.trim().compareTo("")!=0 ) ani.cor_borda_interna1=Integer.parseInt(ani.strCor_borda_interna1);
		} else if (tag.compareTo("cor_borda_interna2")==0 ) { 
    		ani.strCor_borda_interna2=ani.strCor_borda_interna2 + texto.trim();
    		if (ani.strCor_borda_interna2.trim().compareTo("")!=0 ) ani.cor_borda_interna2=Integer.parseInt(ani.strCor_borda_interna2);
		} else if (tag.compareTo("estilo_borda_interna")==0 ) {  
    		if (texto.trim().compareTo("")!=0 ) ani.estilo_borda_interna=Integer.parseInt(texto);    		
		} else if (tag.compareTo("espessura_borda_interna")==0 ) { 
    		ani.strEspessura_borda_interna=ani.strEspessura_borda_interna +texto.trim();
    		if (ani.strEspessura_borda_interna.trim().compareTo("")!=0 ) ani.espessura_borda_interna=Integer.parseInt(ani.strEspessura_borda_interna);
		} else if (tag.compareTo("espessura_borda_externa")==0 ) {  
    		ani.strEspessura_borda_externa=ani.strEspessura_borda_externa +texto.trim();
    		if (ani.strEspessura_borda_externa.trim().compareTo("")!=0 ) ani.espessura_borda_externa=Integer.parseInt(ani.strEspessura_borda_externa);
		} else if (tag.compareTo("cor_borda_central")==0 ) { 
    		ani.strCor_borda_central=ani.strCor_borda_central + texto.trim();
    		if (ani.strCor_borda_central.trim().compareTo("")!=0 ) ani.cor_borda_central=Integer.parseInt(ani.strCor_borda_central);
		} else if (tag.compareTo("cor_borda_externa1")==0 ) { 
    		ani.strCor_borda_externa1=ani.strCor_borda_externa1 + texto.trim();
    		if (ani.strCor_borda_externa1.trim().compareTo("")!=0) ani.cor_borda_externa1=Integer.parseInt(ani.strCor_borda_externa1);
		} else if (tag.compareTo("cor_borda_externa2")==0 ) { 
    		ani.strCor_borda_externa2=ani.strCor_borda_externa2 + texto.trim();
    		if (ani.strCor_borda_externa2.trim().compareTo("")!=0) ani.cor_borda_externa2=Integer.parseInt(ani.strCor_borda_externa2);
		} else if (tag.compareTo("estilo_borda_externa")==0 ) {  
    		if (texto.trim().compareTo("")!=0 ) ani.estilo_borda_externa=Integer.parseInt(texto);    		
		} else if (tag.compareTo("cor_fundo")==0 ) { 
    		ani.strCor_fundo=ani.strCor_fundo + texto.trim();
    		if (ani.strCor_fundo.trim().compareTo("")!=0 ) ani.cor_fundo= Integer.parseInt(ani.strCor_fundo);
		} else if (tag.compareTo("granulacao")==0 ) { 
    		if (texto.trim().compareTo("")!=0) ani.granulacao=Integer.parseInt(texto); 		
		} else if (tag.compareTo("cortar_som_programas")==0 ) { 
    		if (texto.trim().compareTo("")!=0) ani.cortar_som_programas=Byte.parseByte(texto); 		
		} else if (tag.compareTo("sensivel_mouse")==0 ) { 
    		if (texto.trim().compareTo("")!=0) ani.sensivel_mouse=Byte.parseByte(texto); 		
		} else if (tag.compareTo("transparente")==0 ) { 
    		if (texto.trim().compareTo("")!=0) ani.transparente=Byte.parseByte(texto); 		
		} else if (tag.compareTo("cor_transparente")==0 ) { 
    		ani.strCor_transparente=ani.strCor_transparente + texto.trim();
    		if (ani.strCor_transparente.trim().compareTo("")!=0) ani.cor_transparente=Integer.parseInt(ani.strCor_transparente);
		} else if (tag.compareTo("autosize")==0 ) { 
			if (texto.trim().compareTo("")!=0 ) ani.autosize=Byte.parseByte(texto);	  			
		} else if (tag.compareTo("autoexecutar")==0 ) { 
			if (texto.trim().compareTo("")!=0 ) ani.autoexecutar=Byte.parseByte(texto);
		} else if (tag.compareTo("exportar_programa")==0 ) { 
			if (texto.trim().compareTo("")!=0 )ani.exportar_programa=Byte.parseByte(texto);     			
		} else if (tag.compareTo("imagem")==0) { 
			if (texto.trim().compareTo("")!=0) ani.imagem=Byte.parseByte(texto);	 		
		} else if (tag.compareTo("voto_funcao")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.voto_funcao=Integer.parseInt(texto);
		} else if (tag.compareTo("link")==0 ) { 
			if (texto.trim().compareTo("")!=0 ) {		
				// Trimmed pieces are joined, and the accumulated link is registered through
				// addLinkTela on each call.
				ani.link_str=ani.link_str + texto.trim();
				if (ani.link_str.compareTo("")==0) {
					ani.link=0;
				} else {
					ani.link=1;
					addLinkTela(ani.link_str);
				}
			}
		} else if (tag.compareTo("rotulo_imagem")==0 ) { 
    		// Replaced rather than appended, and the flag follows this call's text, so the last
    		// rotulo_imagem piece decides both.
    		ani.rotulo_movel_str=texto;	
    		if (texto.compareTo("")==0) {
    			ani.rotulo_movel=0;
    		} else {
    			ani.rotulo_movel=1;
    		}
		} else if (tag.compareTo("tempos_3")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.tempos_3=Byte.parseByte(texto);      			
		} else if (tag.compareTo("rotaciona")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.rotaciona=Byte.parseByte(texto);
		} else if (tag.compareTo("tempoframe")==0 ) {
    		ani.strTempoFrame=ani.strTempoFrame + texto.trim();
    		// Joined and parsed as a float: "0." and then "5" give 0.5.
    		if (ani.strTempoFrame.trim().compareTo("")!=0) ani.tempoframe=Float.parseFloat(ani.strTempoFrame); 			
		} else if (tag.compareTo("looping")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.looping=Byte.parseByte(texto); 		
		} else if (tag.compareTo("duracao")==0 ) {
    		ani.strDuracao=ani.strDuracao + texto.trim();
    		if (ani.strDuracao.trim().compareTo("")!=0) ani.duracao=Float.parseFloat(ani.strDuracao);  			
		} else if (tag.compareTo("temporefresh")==0 ) { 
    		ani.strTempoRefresh=ani.strTempoRefresh + texto.trim();
    		if (ani.strTempoRefresh.trim().compareTo("")!=0) ani.temporefresh=Float.parseFloat(ani.strTempoRefresh);
		} else if (tag.compareTo("ciclos")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.ciclos=Integer.parseInt(texto);		 	
		} else if (tag.compareTo("interrompe")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.interrompe=Byte.parseByte(texto);
		} else if (tag.compareTo("desativado")==0 ) {
			if (texto.trim().compareTo("")!=0) ani.desativado=Byte.parseByte(texto);
		} else if (tag.compareTo("mensagem_desativado")==0 ) {
			if (texto.trim().compareTo("")!=0) ani.mensagem_desativado=Byte.parseByte(texto);
		} else if (tag.compareTo("voto_funcao")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.voto_funcao=Byte.parseByte(texto);
		} else if (tag.compareTo("enunciado")==0 ) {
				// Appended raw with no blank test, so whitespace pieces are kept.
				ani.enunciado_str=ani.enunciado_str +texto;
		} else if (tag.compareTo("mensagem_avalia")==0 ) {
				ani.mensagem_avalia_str=ani.mensagem_avalia_str +texto;
		} else if (tag.compareTo("arquivo_externo")==0 ) { 
				// The external file name is appended raw, blank pieces included.
				ani.arquivo_externo=ani.arquivo_externo +texto;
		} else if (tag.compareTo("imagem")==0 ) {
			
		} else if (tag.compareTo("som")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.som_str=ani.som_str +texto;
			if (ani.som_str.compareTo("")==0) {				
				ani.som=0;
			} else {
				ani.som=1;
			}
		} else if (tag.compareTo("rotulo_movel")==0 ) { 
			// Appends raw and always sets the flag to 1, even for blank text.
			ani.rotulo_movel_str=ani.rotulo_movel_str +texto;
			ani.rotulo_movel=1;
		} else if (tag.compareTo("programa")==0 ) { 
			// tag accepted but not read
		} else if (tag.compareTo("invisivel")==0 ) {  
			if (texto.trim().compareTo("")!=0) ani.invisivel=Byte.parseByte(texto);  		
		} else if (tag.compareTo("avancaraoencerrar")==0 ) {  
			if (texto.trim().compareTo("")!=0) ani.avancaraoencerrar=Byte.parseByte(texto);  		
		} else if (tag.compareTo("anima_anterior")==0 ) {  
			if (texto.trim().compareTo("")!=0) ani.anima_anterior=Byte.parseByte(texto);
		} else if (tag.compareTo("visivelaoexecutar" )==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.visivelaoexecutar=Byte.parseByte(texto);
		} else if (tag.compareTo("som_inicio_ani")==0 ) {  
			if (texto.trim().compareTo("")!=0) ani.som_inicio_ani=Byte.parseByte(texto);
		} else if (tag.compareTo("som_fim_anima")==0 ) {
			if (texto.trim().compareTo("")!=0) ani.som_fim_anima=Byte.parseByte(texto); 
		} else if (tag.compareTo("invisivel_apos")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.invisivel_apos=Byte.parseByte(texto);  
		} else if (tag.compareTo("executar_apos")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.executar_apos=Byte.parseByte(texto);
		} else if (tag.compareTo("duracao_som")==0 ) { 
			if (texto.trim().compareTo("")!=0) {	
				// Digits of the sound duration are joined and parsed as an int.
				ani.strDuracaoSom=ani.strDuracaoSom +texto.trim();
				ani.duracao_som= Integer.parseInt(ani.strDuracaoSom);				            
			}
		} else if (tag.compareTo("ativa_contador")==0 ) {  
			if (texto.trim().compareTo("")!=0) ani.ativa_contador=Byte.parseByte(texto); 
		} else if (tag.compareTo("nome_contador")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.nome_contador_str=ani.nome_contador_str +texto;	  			
		} else if (tag.compareTo("mensagem_contador")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.mensagem_contador_str=ani.mensagem_contador_str +texto;
		} else if (tag.compareTo("identificador")==0 ) { 
			if (texto.trim().compareTo("")!=0) ani.identificador=ani.identificador +texto;
		} else if (tag.compareTo("projeto_vcnet")==0 ) { 
    		if (texto.trim().compareTo("")!=0) ani.projeto_vcnet=ani.projeto_vcnet +texto;      			
		} else if (tag.compareTo("senha_geo")==0 ) {
    		if (!texto.trim().equals("")) {	
	    		ani.senha_geo=ani.senha_geo +texto;
    		}
		} else if (tag.compareTo("localiza_anonimo")==0 ) {
			if (texto.trim().compareTo("")!=0) ani.localiza_anonimo=Byte.parseByte(texto);
				
		} else if (tag.compareTo("marcador")==0 ) { 
    		if (!texto.trim().equals("")) {	
    			ani.marcador=ani.marcador +texto;
    		}
		} else if (tag.compareTo("compartilha")==0 ) {    				     	  			
    		if (texto.trim().compareTo("")!=0) ani.compartilha=Byte.parseByte(texto);
    		
		} else if (tag.compareTo("url")==0 ) {
    		if (!texto.trim().equals("")) {		
    			ani.url=ani.url +texto;
    		}
		} 
	} catch (Exception ee) {
		// malformed values are ignored
	}
	return true;
	}
	
	
	
	//|>++++++++++++++++++++++++++++++++++++++++++++++<|
	//| METODO RESPONSAVEL POR LER OS PROPS DA IMAGEM  |
	//| DA ANIMACAO                                    |
	//|>++++++++++++++++++++++++++++++++++++++++++++++<|
	public boolean lerPropObjAniImg (String valor){
		// Trims the frame path and turns each backslash into a slash, so "img\a.png" reaches
		// addImagem as "img/a.png". There is no try block, so a null ani throws to the caller.
		String hh = valor.trim();
		hh = hh.replace('\\', '/');
		ani.addImagem(hh);
		return true;
	}
	
	
	
	//|>++++++++++++++++++++++++++++++++++++++++++++++<|
	//| METODO RESPONSAVEL POR LER OS PROPS DA CAMINHOS|
	//| DA ANIMACAO                                    |
	//|>++++++++++++++++++++++++++++++++++++++++++++++<|
	public boolean lerPropObjAniCam (Point t){
		try {
			// The caller's Point itself is converted before addVertice is called, so it must not
			// be converted a second time. With factors of 15, (3000, 1500) becomes (200, 100), and
			// remainders are dropped.
			t.x = t.x / tela.twipsperpixelx;
			t.y = t.y / tela.twipsperpixely;
			ani.addVertice(t);
		} catch (Exception e) {
		}
		return true;
	}
	
	
	
	
	
	//|>++++++++++++++++++++++++++++++++++++++++++++++<|
	//| METODO RESPONSAVEL POR LER OS PROPS DA OBJETO  |
	//| LIGA 1 DO ARQUIVO XML                          |
	//|>++++++++++++++++++++++++++++++++++++++++++++++<|
	public boolean lerPropObjLig1 (String caso, String valor){
		try {
			// Blank text returns at once, so every branch below sees non-blank text and their own
			// blank tests always pass.
			if(valor.trim().compareTo("") == 0)
				return true;
			
			if(caso.compareTo("indice") == 0){
				// Index digits are joined and parsed each time.
				li1.strIndice += valor.trim();
				if(li1.strIndice.trim().compareTo("") != 0)
					li1.indice = Integer.parseInt(li1.strIndice);
			}else if(caso.compareTo("posicao") == 0){
				// posicao nao e usada
				;	
			}else if(caso.compareTo("borda") == 0){
				if(valor.trim().compareTo("") != 0)
					li1.borda = Integer.parseInt(valor);
			}else if(caso.compareTo("esquerdo") == 0){
				if(valor.trim().compareTo("") != 0){
					li1.strX += valor.trim();
					// With a factor of 15, 1500 gives x 100; integer division drops any remainder.
					li1.x = Integer.parseInt(li1.strX) / tela.twipsperpixelx;
				}
			}else if(caso.compareTo("topo") == 0){
				if(valor.trim().compareTo("") != 0){
					li1.strY += valor.trim();
					li1.y = Integer.parseInt(li1.strY) / tela.twipsperpixely;
				}
			}else if(caso.compareTo("largura") == 0){
				if(valor.trim().compareTo("") != 0){
					li1.strLargura += valor.trim();
					li1.largura = Integer.parseInt(li1.strLargura) / tela.twipsperpixelx;
				}
			}else if(caso.compareTo("altura") == 0){
				if(valor.trim().compareTo("") != 0){
					li1.strAltura += valor.trim();
					li1.altura = Integer.parseInt(li1.strAltura) / tela.twipsperpixely;
				}
			}else if(caso.compareTo("efeito") == 0){
				li1.strEfeito += valor.trim();
				if(li1.strEfeito.trim().compareTo("") != 0)
					li1.efeito = Integer.parseInt(li1.strEfeito);
				// Effects above 10 become 0.
				if(li1.efeito > 10)
					li1.efeito = 0;
			}else if(caso.compareTo("delay") == 0){
				// Parsed untrimmed: " 5" throws and delay keeps its value.
				li1.delay = Integer.parseInt(valor);
			}else if(caso.compareTo("cor_borda_interna1") == 0){
				li1.strCor_borda_interna1 += valor.trim();
				li1.cor_borda_interna1 = Integer.parseInt(li1.strCor_borda_interna1);
			}else if(caso.compareTo("cor_borda_interna2") == 0){
				li1.strCor_borda_interna2 += valor.trim();
				li1.cor_borda_interna2 = Integer.parseInt(li1.strCor_borda_interna2);
			}else if(caso.compareTo("estilo_borda_interna") == 0){
				li1.estilo_borda_interna = Integer.parseInt(valor);
			}else if(caso.compareTo("espessura_borda_interna") == 0){
				li1.strEspessura_borda_interna += valor.trim();
				li1.espessura_borda_interna = Integer.parseInt(li1.strEspessura_borda_interna);
			}else if(caso.compareTo("espessura_borda_externa") == 0){
				li1.strEspessura_borda_externa += valor.trim();
				li1.espessura_borda_externa = Integer.parseInt(li1.strEspessura_borda_externa);
			}else if(caso.compareTo("cor_borda_central") == 0){
				li1.strCor_borda_central += valor.trim();
				li1.cor_borda_central = Integer.parseInt(li1.strCor_borda_central);
			}else if(caso.compareTo("cor_borda_externa1") == 0){
				li1.strCor_borda_externa1 += valor.trim();
				li1.cor_borda_externa1 = Integer.parseInt(li1.strCor_borda_externa1);
			}else if(caso.compareTo("cor_borda_externa2") == 0){
				li1.strCor_borda_externa2 += valor.trim();
				li1.cor_borda_externa2 = Integer.parseInt(li1.strCor_borda_externa2);
			}else if(caso.compareTo("estilo_borda_externa") == 0){
				li1.estilo_borda_externa = Integer.parseInt(valor);
			}else if(caso.compareTo("cor_fundo") == 0){
				li1.strCor_fundo += valor.trim();
				li1.cor_fundo = Integer.parseInt(li1.strCor_fundo);
			}else if(caso.compareTo("granulacao") == 0){
				li1.granulacao = Integer.parseInt(valor);
			}else if(caso.compareTo("transparente") == 0){
				li1.transparente = Byte.parseByte(valor);
			}else if(caso.compareTo("cor_transparente") == 0){
				li1.strCor_transparente += valor.trim();
				li1.cor_transparente = Integer.parseInt(li1.strCor_transparente);
			}else if(caso.compareTo("imagem") == 0){
				// The image path is appended raw; the flag only ever turns on.
				li1.path += valor;
				if(li1.path.compareTo("") != 0)
					li1.imagem = 1;
			}else if(caso.compareTo("ponto_inicial") == 0){
				// Start point of the connection; lerPropObjLig2 has no such tag.
				li1.ponto_inicial = Integer.parseInt(valor);
			}else if(caso.compareTo("enunciado") == 0){
				li1.enunciado_str += valor;
			}else if(caso.compareTo("liga_anterior") == 0){
				li1.liga_anterior = Byte.parseByte(valor);
			}else if(caso.compareTo("liga_primeiro") == 0){
				li1.liga_primeiro = Byte.parseByte(valor);
			}else if(caso.compareTo("cor_linha") == 0){
				li1.strCorLinha += valor.trim();
				if(li1.strCorLinha.trim().compareTo("") != 0)
					li1.cor_linha = Integer.parseInt(li1.strCorLinha);
			}else if(caso.compareTo("espessura_linha") == 0){
				li1.strEspessura += valor.trim();
				if(li1.strEspessura.trim().compareTo("") != 0)
					li1.espessura_linha = Integer.parseInt(li1.strEspessura);
			}else if(caso.compareTo("estilo_linha") == 0){
				// Any non-blank value sets estilo_linha to 1 without being parsed, so "0" also
				// gives 1.
				li1.estilo_linha = 1;
			}else if(caso.compareTo("som") == 0){
				if(valor.trim().compareTo("") != 0 )
					li1.som_str += valor;
				
				// som follows the joined string, which only grows.
				if(li1.som_str.compareTo("") == 0)
					li1.som = 0;
				else
					li1.som = 1;
			}else if(caso.compareTo("angulo") == 0){
				li1.strAngulo += valor.trim();
				if(li1.strAngulo.trim().compareTo("") != 0)
					li1.angulo = Integer.parseInt(li1.strAngulo);
			}else if(caso.compareTo("liga_errado") == 0){
				// The liga_errado tag is stored in colar_errado.
				if(valor.trim().compareTo("") != 0)
					li1.colar_errado = Byte.parseByte(valor);
			}
		} catch (Exception e) {
		}
		return true;
	}
	

	
	//|>++++++++++++++++++++++++++++++++++++++++++++++<|
	//| METODO RESPONSAVEL POR LER OS PROPS DA OBJETO  |
	//| LIGA 2 DO ARQUIVO XML                          |
	//|>++++++++++++++++++++++++++++++++++++++++++++++<|
	public boolean lerPropObjLig2 (String caso, String valor){
		try {
			// Same rules as lerPropObjLig1, without ponto_inicial, enunciado or liga_errado.
			if(valor.trim().compareTo("") == 0)
				return true;
			
			if(caso.compareTo("indice") == 0){
				li2.strIndice += valor.trim();
				if(li2.strIndice.trim().compareTo("") != 0)
					li2.indice = Integer.parseInt(li2.strIndice);
			}else if(caso.compareTo("posicao") == 0){
				// posicao nao e usada
				;	
			}else if(caso.compareTo("borda") == 0){
				if(valor.trim().compareTo("") != 0)
					li2.borda = Integer.parseInt(valor);
			}else if(caso.compareTo("esquerdo") == 0){
				if(valor.trim().compareTo("") != 0){
					li2.strX += valor.trim();
					// Same twips-to-pixel division as the first end of the connection.
					li2.x = Integer.parseInt(li2.strX) / tela.twipsperpixelx;
				}
			}else if(caso.compareTo("topo") == 0){
				if(valor.trim().compareTo("") != 0){
					li2.strY += valor.trim();
					li2.y = Integer.parseInt(li2.strY) / tela.twipsperpixely;
				}
			}else if(caso.compareTo("largura") == 0){
				if(valor.trim().compareTo("") != 0){
					li2.strLargura += valor.trim();
					li2.largura = Integer.parseInt(li2.strLargura) / tela.twipsperpixelx;
				}
			}else if(caso.compareTo("altura") == 0){
				if(valor.trim().compareTo("") != 0){
					li2.strAltura += valor.trim();
					li2.altura = Integer.parseInt(li2.strAltura) / tela.twipsperpixely;
				}
			}else if(caso.compareTo("efeito") == 0){
				li2.strEfeito += valor.trim();
				if(li2.strEfeito.trim().compareTo("") != 0)
					li2.efeito = Integer.parseInt(li2.strEfeito);
				// Effects above 10 become 0.
				if(li2.efeito > 10)
					li2.efeito = 0;
			}else if(caso.compareTo("delay") == 0){
				li2.delay = Integer.parseInt(valor);
			}else if(caso.compareTo("cor_borda_interna1") == 0){
				li2.strCor_borda_interna1 += valor.trim();
				li2.cor_borda_interna1 = Integer.parseInt(li2.strCor_borda_interna1);
			}else if(caso.compareTo("cor_borda_interna2") == 0){
				li2.strCor_borda_interna2 += valor.trim();
				li2.cor_borda_interna2 = Integer.parseInt(li2.strCor_borda_interna2);
			}else if(caso.compareTo("estilo_borda_interna") == 0){
				li2.estilo_borda_interna = Integer.parseInt(valor);
			}else if(caso.compareTo("espessura_borda_interna") == 0){
				li2.strEspessura_borda_interna += valor.trim();
				li2.espessura_borda_interna = Integer.parseInt(li2.strEspessura_borda_interna);
			}else if(caso.compareTo("espessura_borda_externa") == 0){
				li2.strEspessura_borda_externa += valor.trim();
				li2.espessura_borda_externa = Integer.parseInt(li2.strEspessura_borda_externa);
			}else if(caso.compareTo("cor_borda_central") == 0){
				li2.strCor_borda_central += valor.trim();
				li2.cor_borda_central = Integer.parseInt(li2.strCor_borda_central);
			}else if(caso.compareTo("cor_borda_externa1") == 0){
				li2.strCor_borda_externa1 += valor.trim();
				li2.cor_borda_externa1 = Integer.parseInt(li2.strCor_borda_externa1);
			}else if(caso.compareTo("cor_borda_externa2") == 0){
				li2.strCor_borda_externa2 += valor.trim();
				li2.cor_borda_externa2 = Integer.parseInt(li2.strCor_borda_externa2);
			}else if(caso.compareTo("estilo_borda_externa") == 0){
				li2.estilo_borda_externa = Integer.parseInt(valor);
			}else if(caso.compareTo("cor_fundo") == 0){
				li2.strCor_fundo += valor.trim();
				li2.cor_fundo = Integer.parseInt(li2.strCor_fundo);
			}else if(caso.compareTo("granulacao") == 0){
				li2.granulacao = Integer.parseInt(valor);
			}else if(caso.compareTo("transparente") == 0){
				li2.transparente = Byte.parseByte(valor);
			}else if(caso.compareTo("cor_transparente") == 0){
				li2.strCor_transparente += valor.trim();
				li2.cor_transparente = Integer.parseInt(li2.strCor_transparente);
			}else if(caso.compareTo("imagem") == 0){
				li2.path += valor;
				if(li2.path.compareTo("") != 0)
					li2.imagem = 1;
			}else if(caso.compareTo("liga_anterior") == 0){
				li2.liga_anterior = Byte.parseByte(valor);
			}else if(caso.compareTo("liga_primeiro") == 0){
				li2.liga_primeiro = Byte.parseByte(valor);
			}else if(caso.compareTo("cor_linha") == 0){
				li2.strCorLinha += valor.trim();
				if(li2.strCorLinha.trim().compareTo("") != 0)
					li2.cor_linha = Integer.parseInt(li2.strCorLinha);
			}else if(caso.compareTo("espessura_linha") == 0){
				li2.strEspessura += valor.trim();
				if(li2.strEspessura.trim().compareTo("") != 0)
					li2.espessura_linha = Integer.parseInt(li2.strEspessura);
			}else if(caso.compareTo("estilo_linha") == 0){
				// Any non-blank value sets the flag to 1 without parsing it.
				li2.estilo_linha = 1;
			}else if(caso.compareTo("som") == 0){
				if(valor.trim().compareTo("") != 0 )
					li2.som_str += valor;
				
				if(li2.som_str.compareTo("") == 0)
					li2.som = 0;
				else
					li2.som = 1;
			}else if(caso.compareTo("angulo") == 0){
				li2.strAngulo += valor.trim();
				if(li2.strAngulo.trim().compareTo("") != 0)
					li2.angulo = Integer.parseInt(li2.strAngulo);
			}
		} catch (Exception e) {
		}
		return true;
	}
	
	/**
	 * Reads one rotating-figure tag into gir. borda_central and borda both write gir.borda, one
	 * through parseInt and one through parseByte, so whichever tag comes later wins; the border
	 * color comes from cor_borda_central. imagem, resposta and fig1 are byte flags, and the
	 * picture files arrive separately through lerPropObjGirImg.
	 */
	public boolean lerPropObjGir(String campo,String conteudo)
	{
		try
		{	
			if (campo.compareTo("indice") == 0)
			{
				gir.strIndice=gir.strIndice+conteudo.trim();
				// Index digits are joined and parsed on each call.
				if (gir.strIndice.trim().compareTo("") != 0)
					gir.indice=Integer.parseInt(gir.strIndice);
			}
			else if (campo.compareTo("posicao") == 0)
			{
			}
			else if (campo.compareTo("borda_central") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
					gir.borda=Integer.parseInt(conteudo);
			}
			else if (campo.compareTo("esquerdo") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
				{
					gir.strX=gir.strX+conteudo.trim();
					// With a factor of 15, 750 twips gives x 50.
					gir.x=Integer.parseInt(gir.strX)/tela.twipsperpixelx;
				}
			}
			else if (campo.compareTo("topo") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
				{
					gir.strY=gir.strY+conteudo.trim();
					gir.y=Integer.parseInt(gir.strY)/tela.twipsperpixely;
				}
			}
			else if (campo.compareTo("largura") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
				{
					gir.strLargura=gir.strLargura+conteudo.trim();
					gir.largura=Integer.parseInt(gir.strLargura)/tela.twipsperpixelx;
				}
			}
			else if (campo.compareTo("altura") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
				{
					gir.strAltura=gir.strAltura+conteudo.trim();
					gir.altura=Integer.parseInt(gir.strAltura)/tela.twipsperpixely;
				}
			}
			else if (campo.compareTo("efeito") == 0)
			{
				gir.strEfeito=gir.strEfeito+conteudo.trim();
				if (gir.strEfeito.trim().compareTo("") != 0)
					gir.efeito=Integer.parseInt(gir.strEfeito);
				// Effects above 10 become 0, even after a blank piece.
				if (gir.efeito>10)
					gir.efeito=0;
			}
			else if (campo.compareTo("delay") == 0)
			{
				// No blank test, so empty text throws and delay stays.
				gir.delay=Integer.parseInt(conteudo);
			}
			else if (campo.compareTo("cor_borda_interna1") == 0)
			{
				gir.strCor_borda_interna1=gir.strCor_borda_interna1+conteudo.trim();
				// Parsed without an empty test; a blank first piece throws but stays in the
				// string.
				gir.cor_borda_interna1=Integer.parseInt(gir.strCor_borda_interna1);
			}
			else if (campo.compareTo("cor_borda_interna2") == 0)
			{
				gir.strCor_borda_interna2=gir.strCor_borda_interna2+conteudo.trim();
				gir.cor_borda_interna2=Integer.parseInt(gir.strCor_borda_interna2);
			}
			else if (campo.compareTo("estilo_borda_interna") == 0)
			{
				gir.estilo_borda_interna=Integer.parseInt(conteudo);
			}
			else if (campo.compareTo("espessura_borda_interna") == 0)
			{
				gir.strEspessura_borda_interna=gir.strEspessura_borda_interna+conteudo.trim();
				gir.espessura_borda_interna=Integer.parseInt(gir.strEspessura_borda_interna);
			}
			else if (campo.compareTo("espessura_borda_externa") == 0)
			{
				gir.strEspessura_borda_externa=gir.strEspessura_borda_externa+conteudo.trim();
				gir.espessura_borda_externa=Integer.parseInt(gir.strEspessura_borda_externa);
			}
			else if (campo.compareTo("cor_borda_central") == 0)
			{
				gir.strCor_borda_central=gir.strCor_borda_central+conteudo.trim();
				gir.cor_borda_central=Integer.parseInt(gir.strCor_borda_central);
			}
			else if (campo.compareTo("cor_borda_externa1") == 0)
			{
				gir.strCor_borda_externa1=gir.strCor_borda_externa1+conteudo.trim();
				gir.cor_borda_externa1=Integer.parseInt(gir.strCor_borda_externa1);
			}
			else if (campo.compareTo("cor_borda_externa2") == 0)
			{
				gir.strCor_borda_externa2=gir.strCor_borda_externa2+conteudo.trim();		
				gir.cor_borda_externa2=Integer.parseInt(gir.strCor_borda_externa2);
			}
			else if (campo.compareTo("estilo_borda_externa") == 0)
			{
				gir.estilo_borda_externa=Integer.parseInt(conteudo);
			}
			else if (campo.compareTo("cor_fundo") == 0)
			{
				gir.strCor_fundo=gir.strCor_fundo+conteudo.trim();
				gir.cor_fundo=Integer.parseInt(gir.strCor_fundo);
			}
			else if (campo.compareTo("granulacao") == 0)
			{
				gir.granulacao=Integer.parseInt(conteudo);
			}
			else if (campo.compareTo("transparente") == 0)
			{
				gir.transparente=Byte.parseByte(conteudo);
			}
			else if (campo.compareTo("cor_transparente") == 0)
			{
				gir.strCor_transparente=gir.strCor_transparente+conteudo.trim();
				gir.cor_transparente=Integer.parseInt(gir.strCor_transparente);
			}
			else if (campo.compareTo("borda") == 0)
			{
				// Parsed as a byte here, so values outside -128 to 127 throw, unlike the int parse
				// used for borda_central.
				gir.borda=Byte.parseByte(conteudo);
			}
			else if (campo.compareTo("imagem") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
					gir.imagem=Byte.parseByte(conteudo);										
			}
			else if (campo.compareTo("resposta") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
					gir.resposta=Byte.parseByte(conteudo);																			
			}
			else if (campo.compareTo("fig1") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
					gir.fig1=Byte.parseByte(conteudo);																									
			}
			else if (campo.compareTo("enunciado") == 0)
			{
				// Appended raw, blank pieces included.
				gir.enunciado_str=gir.enunciado_str+conteudo;
			}			
		}
		catch (Exception excp){} 
		return true;
	}	
	/**
	 * Reads one fill-in field tag into pre. cor is parsed straight from this call's text. tamanho,
	 * cor_fundo and maximo are joined across calls before parsing, and fonte_str is replaced by
	 * the whole joined strFonte each time. Alternatives arrive separately through
	 * lerPropObjPreAlt.
	 */
	public boolean lerPropObjPre(String campo,String conteudo)
	{
		try
		{	
			if (campo.compareTo("indice") == 0)
			{
				pre.strIndice=pre.strIndice+conteudo.trim();
				if (pre.strIndice.trim().compareTo("") != 0)
					pre.indice=Integer.parseInt(pre.strIndice);
			}
			else if (campo.compareTo("posicao") == 0)
			{
			}
			else if (campo.compareTo("cor") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
					pre.cor=Integer.parseInt(conteudo);
			}
			else if (campo.compareTo("esquerdo") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
				{
					pre.strX=pre.strX+conteudo.trim();
					// With a factor of 15, 1200 twips gives x 80.
					pre.x=Integer.parseInt(pre.strX)/tela.twipsperpixelx;
				}
			}
			else if (campo.compareTo("topo") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
				{
					pre.strY=pre.strY+conteudo.trim();
					pre.y=Integer.parseInt(pre.strY)/tela.twipsperpixely;
				}
			}
			else if (campo.compareTo("largura") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
				{
					pre.strLargura=pre.strLargura+conteudo.trim();
					pre.largura=Integer.parseInt(pre.strLargura)/tela.twipsperpixelx;
				}
			}
			else if (campo.compareTo("altura") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
				{
					pre.strAltura=pre.strAltura+conteudo.trim();
					pre.altura=Integer.parseInt(pre.strAltura)/tela.twipsperpixely;
				}
			}
			else if (campo.compareTo("cor") == 0)
			{
				pre.strCor=pre.strCor+conteudo.trim();
				if (pre.strCor.trim().compareTo("") != 0)
					pre.cor=Integer.parseInt(pre.strCor);
			}
			else if (campo.compareTo("tamanho") == 0)
			{
				pre.strTamanho=pre.strTamanho+conteudo.trim();
				// Size digits are joined and parsed: "1" and "2" give 12.
				if (pre.strTamanho.trim().compareTo("") != 0)
					pre.tamanho=Integer.parseInt(pre.strTamanho);
			}
			else if (campo.compareTo("fonte") == 0)
			{
				// fonte_str is overwritten with the full strFonte each time, so "Mono" and then
				// "space" leave "Monospace" without doubling the first piece.
				pre.strFonte=pre.strFonte+conteudo;
				if (pre.strFonte.trim().compareTo("") != 0)
					pre.fonte_str=pre.strFonte;
			}
			else if (campo.compareTo("cor_fundo") == 0)
			{
				pre.strCorFundo=pre.strCorFundo+conteudo.trim();								
				if (pre.strCorFundo.trim().compareTo("") != 0)
					pre.cor_fundo=Integer.parseInt(pre.strCorFundo);
			}
			else if (campo.compareTo("estilo_borda") == 0)
			{				
				if (conteudo.trim().compareTo("") != 0)
					pre.estilo_borda=Integer.parseInt(conteudo);
			}
			else if (campo.compareTo("transparente") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
					pre.transparente=Byte.parseByte(conteudo);
			}
			else if (campo.compareTo("ignora_branco") == 0)
			{
				if (conteudo.trim().compareTo("") != 0)
					pre.ignora_branco=Byte.parseByte(conteudo);
			}
			else if (campo.compareTo("maximo") == 0)
			{
				pre.strMaximo=pre.strMaximo+conteudo.trim();
				// Maximum length digits are joined and parsed as one int.
				if (pre.strMaximo.trim().compareTo("") != 0)
					pre.maximo=Integer.parseInt(pre.strMaximo);
			}
			else if (campo.compareTo("caixa") == 0)
			{				
				if (conteudo.trim().compareTo("") != 0)
					pre.caixa=Byte.parseByte(conteudo);
			}
			else if (campo.compareTo("preenchimento") == 0)
			{
			}
			else if (campo.compareTo("enunciado") == 0)
			{
				// Appended raw.
				pre.enunciado_str=pre.enunciado_str+conteudo;
			}			
		}
		catch (Exception excp){} 
		return true;
	}	
	/**
	 * Reads one flash-object tag into fla and ignores blank text as a whole. Only the index,
	 * position, size, file path and youtube flag are stored.
	 */
	public boolean lerPropObjFla(String campo,String conteudo)
	{
		try
		{	
			if (conteudo.trim().compareTo("") != 0)	
			{
				if (campo.compareTo("indice") == 0)
				{
					fla.strIndice=fla.strIndice+conteudo.trim();
					if (fla.strIndice.trim().compareTo("") != 0)
						fla.indice=Integer.parseInt(fla.strIndice);
				}
				else if (campo.compareTo("posicao") == 0)
				{
				}
				else if (campo.compareTo("esquerdo") == 0)
				{
					if (conteudo.trim().compareTo("") != 0)
					{
						fla.strX=fla.strX+conteudo.trim();
						// Integer division by the horizontal factor.
						fla.x=Integer.parseInt(fla.strX)/tela.twipsperpixelx;
					}
				}
				else if (campo.compareTo("topo") == 0)
				{
					if (conteudo.trim().compareTo("") != 0)
					{
						fla.strY=fla.strY+conteudo.trim();
						fla.y=Integer.parseInt(fla.strY)/tela.twipsperpixely;
					}
				}
				else if (campo.compareTo("largura") == 0)
				{
					if (conteudo.trim().compareTo("") != 0)
					{
						fla.strLargura=fla.strLargura+conteudo.trim();
						fla.largura=Integer.parseInt(fla.strLargura)/tela.twipsperpixelx;
					}
				}
				else if (campo.compareTo("altura") == 0)
				{
					if (conteudo.trim().compareTo("") != 0)
					{
						fla.strAltura=fla.strAltura+conteudo.trim();
						fla.altura=Integer.parseInt(fla.strAltura)/tela.twipsperpixely;
					}
				}
				else if (campo.compareTo("arquivo") == 0)
				{
					// Appended raw; spaces inside a split path are kept.
					if (conteudo.trim().compareTo("") != 0)
						fla.path=fla.path+conteudo;				
				}
				else if (campo.compareTo("youtube") == 0)
				{
					// Parsed untrimmed as a byte flag.
					if (conteudo.trim().compareTo("") != 0)
						fla.youtube=Byte.parseByte(conteudo);
				}
			}
		}
		catch (Exception excp){} 
		return true;
	}	

	/**
	 * Reads one drag-image tag into ari and returns at once on blank text. Layout, border and
	 * effect tags follow the image reader's rules, imagem appends to path and sets the imagem
	 * flag, and angulo is joined and parsed.
	 */
	public boolean lerPropObjAri(String entityName, String value) {

		try {

			if (value.trim().compareTo("") == 0) {
				return true;
			}

			if (entityName.compareTo("indice") == 0) {
				ari.strIndice += value.trim();
				if (ari.strIndice.trim().compareTo("") != 0) {
					// Index digits are joined and parsed on each call.
					ari.indice = Integer.parseInt(ari.strIndice);
				}
			} else if (entityName.compareTo("posicao") == 0) {
				// position is not read here
			} else if (entityName.compareTo("borda") == 0) {
				if (value.trim().compareTo("") != 0) {
					ari.borda = Integer.parseInt(value);
				}
			} else if (entityName.compareTo("esquerdo") == 0) {
				if (value.trim().compareTo("") != 0) {
					ari.strX += value.trim();
					// With a factor of 15, 300 twips gives x 20.
					ari.x = Integer.parseInt(ari.strX) / tela.twipsperpixelx;
				}
			} else if (entityName.compareTo("topo") == 0) {
				if (value.trim().compareTo("") != 0) {
					ari.strY += value.trim();
					ari.y = Integer.parseInt(ari.strY) / tela.twipsperpixely;
				}
			} else if (entityName.compareTo("largura") == 0) {
				if (value.trim().compareTo("") != 0) {
					ari.strLargura += value.trim();
					ari.largura = Integer.parseInt(ari.strLargura) / tela.twipsperpixelx;
				}
			} else if (entityName.compareTo("altura") == 0) {
				if (value.trim().compareTo("") != 0) {
					ari.strAltura += value.trim();
					ari.altura = Integer.parseInt(ari.strAltura) / tela.twipsperpixely;
				}
			} else if (entityName.compareTo("efeito") == 0) {
				ari.strEfeito += value.trim();
				if (ari.strEfeito.trim().compareTo("") != 0) {
					ari.efeito = Integer.parseInt(ari.strEfeito);
				}
				// Effects above 10 become 0.
				if (ari.efeito > 10) {
					ari.efeito = 0;
				}
			} else if (entityName.compareTo("delay") == 0) {
				// Parsed untrimmed, so padded text throws.
				ari.delay = Integer.parseInt(value);
			} else if (entityName.compareTo("cor_borda_interna1") == 0) {
				ari.strCor_borda_interna1 += value.trim();
				ari.cor_borda_interna1 = Integer.parseInt(ari.strCor_borda_interna1);
			} else if (entityName.compareTo("cor_borda_interna2") == 0) {
				ari.strCor_borda_interna2 += value.trim();
				ari.cor_borda_interna2 = Integer.parseInt(ari.strCor_borda_interna2);
			} else if (entityName.compareTo("estilo_borda_interna") == 0) {
				ari.estilo_borda_interna = Integer.parseInt(value);
			} else if (entityName.compareTo("espessura_borda_interna") == 0) {
				ari.strEspessura_borda_interna += value.trim();
				ari.espessura_borda_interna = Integer.parseInt(ari.strEspessura_borda_interna);
			} else if (entityName.compareTo("espessura_borda_externa") == 0) {
				ari.strEspessura_borda_externa += value.trim();
				ari.espessura_borda_externa = Integer.parseInt(ari.strEspessura_borda_externa);
			} else if (entityName.compareTo("cor_borda_central") == 0) {
				ari.strCor_borda_central += value.trim();
				ari.cor_borda_central = Integer.parseInt(ari.strCor_borda_central);
			} else if (entityName.compareTo("cor_borda_externa1") == 0) {
				ari.strCor_borda_externa1 += value.trim();
				ari.cor_borda_externa1 = Integer.parseInt(ari.strCor_borda_externa1);
			} else if (entityName.compareTo("cor_borda_externa2") == 0) {
				ari.strCor_borda_externa2 += value.trim();
				ari.cor_borda_externa2 = Integer.parseInt(ari.strCor_borda_externa2);
			} else if (entityName.compareTo("estilo_borda_externa") == 0) {
				ari.estilo_borda_externa = Integer.parseInt(value);
			} else if (entityName.compareTo("cor_fundo") == 0) {
				ari.strCor_fundo += value.trim();
				ari.cor_fundo = Integer.parseInt(ari.strCor_fundo);
			} else if (entityName.compareTo("granulacao") == 0) {
				ari.granulacao = Integer.parseInt(value);
			} else if (entityName.compareTo("transparente") == 0) {
				ari.transparente = Byte.parseByte(value);
			} else if (entityName.compareTo("cor_transparente") == 0) {
				ari.strCor_transparente += value.trim();
				ari.cor_transparente = Integer.parseInt(ari.strCor_transparente);
			} else if (entityName.compareTo("imagem") == 0) {
				// Raw pieces are joined into path, and imagem becomes 1 once it is non-empty.
				ari.path += value;
				if (ari.path.compareTo("") != 0) {
					ari.imagem = 1;
				}
			} else if (entityName.compareTo("enunciado") == 0) {
				ari.enunciado_str += value;
			} else if (entityName.compareTo("angulo") == 0) {
				ari.strAngulo += value.trim();
				if (ari.strAngulo.trim().compareTo("") != 0) {
					// Angle digits are joined and parsed with no range check.
					ari.angulo = Integer.parseInt(ari.strAngulo);
				}
			}

		} catch (Exception e) {
		}

		// Always true, including after a swallowed exception.
		return true;
	}

	/**
	 * Same rules as lerPropObjAri, with extra sound, hint and wrong-drop fields.
	 */
	public boolean lerPropObjSoi(String entityName, String value) {

		try {

			if (value.trim().compareTo("") == 0) {
				return true;
			}

			if (entityName.compareTo("indice") == 0) {
				soi.strIndice += value.trim();
				if (soi.strIndice.trim().compareTo("") != 0) {
					soi.indice = Integer.parseInt(soi.strIndice);
				}
			} else if (entityName.compareTo("posicao") == 0) {
				// position is not read here
			} else if (entityName.compareTo("borda") == 0) {
				if (value.trim().compareTo("") != 0) {
					soi.borda = Integer.parseInt(value);
				}
			} else if (entityName.compareTo("esquerdo") == 0) {
				if (value.trim().compareTo("") != 0) {
					soi.strX += value.trim();
					// With a factor of 15, 300 twips gives x 20.
					soi.x = Integer.parseInt(soi.strX) / tela.twipsperpixelx;
				}
			} else if (entityName.compareTo("topo") == 0) {
				if (value.trim().compareTo("") != 0) {
					soi.strY += value.trim();
					soi.y = Integer.parseInt(soi.strY) / tela.twipsperpixely;
				}
			} else if (entityName.compareTo("largura") == 0) {
				if (value.trim().compareTo("") != 0) {
					soi.strLargura += value.trim();
					soi.largura = Integer.parseInt(soi.strLargura) / tela.twipsperpixelx;
				}
			} else if (entityName.compareTo("altura") == 0) {
				if (value.trim().compareTo("") != 0) {
					soi.strAltura += value.trim();
					soi.altura = Integer.parseInt(soi.strAltura) / tela.twipsperpixely;
				}
			} else if (entityName.compareTo("efeito") == 0) {
				soi.strEfeito += value.trim();
				if (soi.strEfeito.trim().compareTo("") != 0) {
					soi.efeito = Integer.parseInt(soi.strEfeito);
				}
				// Effects above 10 become 0.
				if (soi.efeito > 10) {
					soi.efeito = 0;
				}
			} else if (entityName.compareTo("delay") == 0) {
				soi.delay = Integer.parseInt(value);
			} else if (entityName.compareTo("cor_borda_interna1") == 0) {
				soi.strCor_borda_interna1 += value.trim();
				soi.cor_borda_interna1 = Integer.parseInt(soi.strCor_borda_interna1);
			} else if (entityName.compareTo("cor_borda_interna2") == 0) {
				soi.strCor_borda_interna2 += value.trim();
				soi.cor_borda_interna2 = Integer.parseInt(soi.strCor_borda_interna2);
			} else if (entityName.compareTo("estilo_borda_interna") == 0) {
				soi.estilo_borda_interna = Integer.parseInt(value);
			} else if (entityName.compareTo("espessura_borda_interna") == 0) {
				soi.strEspessura_borda_interna += value.trim();
				soi.espessura_borda_interna = Integer.parseInt(soi.strEspessura_borda_interna);
			} else if (entityName.compareTo("espessura_borda_externa") == 0) {
				soi.strEspessura_borda_externa += value.trim();
				soi.espessura_borda_externa = Integer.parseInt(soi.strEspessura_borda_externa);
			} else if (entityName.compareTo("cor_borda_central") == 0) {
				soi.strCor_borda_central += value.trim();
				soi.cor_borda_central = Integer.parseInt(soi.strCor_borda_central);
			} else if (entityName.compareTo("cor_borda_externa1") == 0) {
				soi.strCor_borda_externa1 += value.trim();
				soi.cor_borda_externa1 = Integer.parseInt(soi.strCor_borda_externa1);
			} else if (entityName.compareTo("cor_borda_externa2") == 0) {
				soi.strCor_borda_externa2 += value.trim();
				soi.cor_borda_externa2 = Integer.parseInt(soi.strCor_borda_externa2);
			} else if (entityName.compareTo("estilo_borda_externa") == 0) {
				soi.estilo_borda_externa = Integer.parseInt(value);
			} else if (entityName.compareTo("cor_fundo") == 0) {
				soi.strCor_fundo += value.trim();
				soi.cor_fundo = Integer.parseInt(soi.strCor_fundo);
			} else if (entityName.compareTo("granulacao") == 0) {
				soi.granulacao = Integer.parseInt(value);
			} else if (entityName.compareTo("transparente") == 0) {
				soi.transparente = Byte.parseByte(value);
			} else if (entityName.compareTo("cor_transparente") == 0) {
				soi.strCor_transparente += value.trim();
				soi.cor_transparente = Integer.parseInt(soi.strCor_transparente);
			} else if (entityName.compareTo("imagem") == 0) {
				soi.path += value;
				if (soi.path.compareTo("") != 0) {
					soi.imagem = 1;
				}
			} else if (entityName.compareTo("enunciado") == 0) {
				soi.enunciado_str += value;
			} else if (entityName.compareTo("dica") == 0) {
				// Hint text is appended raw.
				soi.dica_str += value;
			} else if (entityName.compareTo("som") == 0) {
				if (value.trim().compareTo("") != 0) {
					// Non-blank pieces join som_str, and som is 1 from then on.
					soi.som_str += value;
				}
				if (soi.som_str.compareTo("") == 0) {
					soi.som = 0;
				} else {
					soi.som = 1;
				}
			} else if (entityName.compareTo("angulo") == 0) {
				soi.strAngulo += value.trim();
				if (soi.strAngulo.trim().compareTo("") != 0) {
					soi.angulo = Integer.parseInt(soi.strAngulo);
				}
			} else if (entityName.compareTo("colar_errado") == 0) {
				if (value.trim().compareTo("") != 0) {
					// Parsed untrimmed as a byte.
					soi.colar_errado = Byte.parseByte(value);
				}
			}

		} catch (Exception e) {
		}

		return true;
	}

    /**
     * Reads one text-box tag into tex and skips blank text. indice and cor_fundo are joined across
     * calls, position and size are divided by tela's factors, and tipotexto, estilofundo,
     * barrarolamento, borda and externo are parsed from this call's text. Both the normal path and
     * the catch return true.
     */
    public boolean lerPropObjTex(String feed, String valor) {
      try {
          if(valor.trim().compareTo("")==0) return true;
          if(feed.compareTo("indice")==0) {
            tex.strIndice += valor.trim();
            // "3" and then "0" give index 30.
            if(tex.strIndice.trim().compareTo("")!=0) tex.indice = Integer.parseInt(tex.strIndice);
          } else if (feed.compareTo("posicao")==0) {
          } else if (feed.compareTo("cor_fundo")==0) {
            tex.strCor_fundo += valor.trim();
            // Background color digits are joined and parsed as one int.
            if(tex.strCor_fundo.trim().compareTo("")!=0) tex.cor_fundo = Integer.parseInt(tex.strCor_fundo);
          } else {
            if(feed.compareTo("esquerdo")==0) {
              if(valor.trim().compareTo("")!=0) {
                tex.strX += valor.trim();
                // With a factor of 15, 1500 twips gives x 100.
                tex.x = Integer.parseInt(tex.strX) / tela.twipsperpixelx;
              }
            } else if(feed.compareTo("topo")==0) {
              if(valor.trim().compareTo("")!=0) {
                tex.strY += valor.trim();
                tex.y = Integer.parseInt(tex.strY) / tela.twipsperpixely;
              }
            } else if(feed.compareTo("largura")==0) {
              if(valor.trim().compareTo("")!=0) {
                tex.strLargura += valor.trim();
                tex.largura = Integer.parseInt(tex.strLargura) / tela.twipsperpixelx;
              }
            } else if(feed.compareTo("altura")==0) {
              if(valor.trim().compareTo("")!=0) {
                tex.strAltura += valor.trim();
                tex.altura = Integer.parseInt(tex.strAltura) / tela.twipsperpixely;
              }
            } else if((feed.compareTo("arquivo")==0)){
              // The text file path is appended raw.
              if(valor.trim().compareTo("")!=0) tex.path += valor;
            } else if(feed.compareTo("tipotexto")==0){
              if(valor.trim().compareTo("")!=0) tex.tipotexto = Integer.parseInt(valor);
            } else if(feed.compareTo("estilofundo")==0){
              if(valor.trim().compareTo("")!=0) tex.estilo_fundo = Integer.parseInt(valor);
            } else if(feed.compareTo("barrarolamento")==0){
              if(valor.trim().compareTo("")!=0) tex.barrarolamento = Byte.parseByte(valor);
            } else if(feed.compareTo("borda")==0){
                if(valor.trim().compareTo("")!=0) tex.borda = Byte.parseByte(valor);
            } else if(feed.compareTo("externo")==0){
                if(valor.trim().compareTo("")!=0) tex.externo = Byte.parseByte(valor);
            }
          }
          return true;
      } catch (Exception e) {
            return true;
      }
    }

    /**
     * No blank guard here: texto and enunciado accept blank pieces, and the numeric tags rely on
     * their joined string or their own trim test. fonte is accepted without storing anything. Both
     * the catch and the normal path return true.
     */
    public boolean lerPropObjArr(String feed, String valor) {
        try{
            if(feed.compareTo("indice")==0) {
                arr.strIndice += valor.trim();
                // Index digits are joined, and an empty joined string is skipped instead of
                // parsed.
                if(arr.strIndice.trim().compareTo("")!=0) arr.indice = Integer.parseInt(arr.strIndice);
            } else if(feed.compareTo("posicao")==0) {
            } else if(feed.compareTo("texto")==0) {
                // Trimmed before joining, so spaces between pieces of the text are lost.
                arr.texto += valor.trim();
            } else {
                if(feed.compareTo("esquerdo")==0) {
                    if(valor.trim().compareTo("")!=0) {
                        arr.strX += valor.trim();
                        // With a factor of 15, 900 twips gives x 60.
                        arr.x = Integer.parseInt(arr.strX) / tela.twipsperpixelx;
                    }
                } else if(feed.compareTo("topo")==0) {
                    if(valor.trim().compareTo("")!=0) {
                        arr.strY += valor.trim();
                        arr.y = Integer.parseInt(arr.strY) / tela.twipsperpixely;
                    }
                } else if(feed.compareTo("largura")==0) {
                    if(valor.trim().compareTo("")!=0) {
                        arr.strLargura += valor.trim();
                        arr.largura = Integer.parseInt(arr.strLargura) / tela.twipsperpixelx;
                    }
                } else if(feed.compareTo("altura")==0) {
                    if(valor.trim().compareTo("")!=0) {
                        arr.strAltura += valor.trim();
                        arr.altura = Integer.parseInt(arr.strAltura) / tela.twipsperpixely;
                    }
                } else if(feed.compareTo("cor")==0) {
                    arr.strCor += valor.trim();
                    // Color digits are joined and parsed on each call.
                    if(arr.strCor.trim().compareTo("")!=0) arr.cor = Integer.parseInt(arr.strCor);
                } else if(feed.compareTo("tamanho")==0) {
                    arr.strTamanho += valor.trim();
                    if(arr.strTamanho.trim().compareTo("")!=0) arr.tamanho = Integer.parseInt(arr.strTamanho);
                } else if(feed.compareTo("fonte")==0) {
                } else if(feed.compareTo("enunciado")==0) {
                    arr.enunciado_str += valor;
                } else if(feed.compareTo("cor_borda_interna1")==0) {
                    arr.strCor_borda_interna1 += valor.trim();
                    if(arr.strCor_borda_interna1.trim().compareTo("")!=0) arr.cor_borda_interna1 = Integer.parseInt(arr.strCor_borda_interna1);
                } else if(feed.compareTo("cor_borda_interna2")==0) {
                    arr.strCor_borda_interna2 += valor.trim();
                    if(arr.strCor_borda_interna2.trim().compareTo("")!=0) arr.cor_borda_interna2 = Integer.parseInt(arr.strCor_borda_interna2);
                } else if(feed.compareTo("estilo_borda_interna")==0) {
                    if(valor.trim().compareTo("")!=0) arr.estilo_borda_interna = Integer.parseInt(valor);
                } else if(feed.compareTo("espessura_borda_interna")==0) {
                    arr.strEspessura_borda_interna += valor.trim();
                    if(arr.strEspessura_borda_interna.trim().compareTo("")!=0) arr.espessura_borda_interna = Integer.parseInt(arr.strEspessura_borda_interna);
                } else if(feed.compareTo("espessura_borda_externa")==0) {
                    arr.strEspessura_borda_externa += valor.trim();
                    if(arr.strEspessura_borda_externa.trim().compareTo("")!=0) arr.espessura_borda_externa = Integer.parseInt(arr.strEspessura_borda_externa);
                } else if(feed.compareTo("cor_borda_central")==0) {
                    arr.strCor_borda_central += valor.trim();
                    if(arr.strCor_borda_central.trim().compareTo("")!=0) arr.cor_borda_central = Integer.parseInt(arr.strCor_borda_central);
                } else if(feed.compareTo("cor_borda_externa1")==0) {
                    arr.strCor_borda_externa1 += valor.trim();
                    if(arr.strCor_borda_externa1.trim().compareTo("")!=0) arr.cor_borda_externa1 = Integer.parseInt(arr.strCor_borda_externa1);
                } else if(feed.compareTo("cor_borda_externa2")==0) {
                    arr.strCor_borda_externa2 += valor.trim();
                    if(arr.strCor_borda_externa2.trim().compareTo("")!=0) arr.cor_borda_externa2 = Integer.parseInt(arr.strCor_borda_externa2);
                } else if(feed.compareTo("estilo_borda_externa")==0) {
                    if(valor.trim().compareTo("")!=0) arr.estilo_borda_externa = Integer.parseInt(valor);
                } else if(feed.compareTo("cor_fundo")==0) {
                    arr.strCor_fundo += valor.trim();
                    if(arr.strCor_fundo.trim().compareTo("")!=0) arr.cor_fundo = Integer.parseInt(arr.strCor_fundo);
                } else if(feed.compareTo("borda")==0){
                    if(valor.trim().compareTo("")!=0) arr.borda = Integer.parseInt(valor);
                } else if(feed.compareTo("imagem")==0){
                    // Appended raw when the piece is not blank.
                    if(valor.trim().compareTo("")!=0) arr.path += valor;
                }
            }
        } catch (Exception e){
            return true;
        }
        return true;
    }

    /**
     * Same layout as lerPropObjArr, plus dica, som and colar_errado.
     */
    public boolean lerPropObjSol(String feed, String valor){
        try{
          if(feed.compareTo("indice")==0) {
                sol.strIndice += valor.trim();
                if(sol.strIndice.trim().compareTo("")!=0) sol.indice = Integer.parseInt(sol.strIndice);
            } else if(feed.compareTo("posicao")==0) {
            } else if(feed.compareTo("texto")==0) {
                // Trimmed before joining, as in lerPropObjArr.
                sol.texto += valor.trim();
            } else {
                if(feed.compareTo("esquerdo")==0) {

                    if(valor.trim().compareTo("")!=0) {
                        sol.strX += valor.trim();
                        // With a factor of 15, 900 twips gives x 60.
                        sol.x = Integer.parseInt(sol.strX) / tela.twipsperpixelx;
                    }
                } else if(feed.compareTo("topo")==0) {
                    if(valor.trim().compareTo("")!=0) {
                        sol.strY += valor.trim();
                        sol.y = Integer.parseInt(sol.strY) / tela.twipsperpixely;
                    }
                } else if(feed.compareTo("largura")==0) {
                    if(valor.trim().compareTo("")!=0) {
                        sol.strLargura += valor.trim();
                        sol.largura = Integer.parseInt(sol.strLargura) / tela.twipsperpixelx;
                    }
                } else if(feed.compareTo("altura")==0) {
                    if(valor.trim().compareTo("")!=0) {
                        sol.strAltura += valor.trim();
                        sol.altura = Integer.parseInt(sol.strAltura) / tela.twipsperpixely;
                    }
                } else if(feed.compareTo("cor")==0) {
                    sol.strCor += valor.trim();
                    if(sol.strCor.trim().compareTo("")!=0) sol.cor = Integer.parseInt(sol.strCor);
                } else if(feed.compareTo("tamanho")==0) {
                    sol.strTamanho += valor.trim();
                    if(sol.strTamanho.trim().compareTo("")!=0) sol.tamanho = Integer.parseInt(sol.strTamanho);
                } else if(feed.compareTo("fonte")==0) {
                } else if(feed.compareTo("enunciado")==0) {
                    sol.enunciado_str += valor;
                } else if(feed.compareTo("dica")==0) {
                    // Hint text is appended raw, blank pieces included.
                    sol.dica_str += valor;
                } else if(feed.compareTo("som")==0) {
                    if(valor.trim().compareTo("")!=0) {
                        // The first non-blank sound piece sets som to 1, and this method never
                        // sets it back.
                        sol.som = 1;
                        sol.som_str += valor;
                    }
                } else if(feed.compareTo("cor_borda_interna1")==0) {
                    sol.strCor_borda_interna1 += valor.trim();
                    if(sol.strCor_borda_interna1.trim().compareTo("")!=0) sol.cor_borda_interna1 = Integer.parseInt(sol.strCor_borda_interna1);
                } else if(feed.compareTo("cor_borda_interna2")==0) {
                    sol.strCor_borda_interna2 += valor.trim();
                    if(sol.strCor_borda_interna2.trim().compareTo("")!=0) sol.cor_borda_interna2 = Integer.parseInt(sol.strCor_borda_interna2);
                } else if(feed.compareTo("estilo_borda_interna")==0) {
                    if(valor.trim().compareTo("")!=0) sol.estilo_borda_interna = Integer.parseInt(valor);
                } else if(feed.compareTo("espessura_borda_interna")==0) {
                    sol.strEspessura_borda_interna += valor.trim();
                    if(sol.strEspessura_borda_interna.trim().compareTo("")!=0) sol.espessura_borda_interna = Integer.parseInt(sol.strEspessura_borda_interna);
                } else if(feed.compareTo("espessura_borda_externa")==0) {
                    sol.strEspessura_borda_externa += valor.trim();
                    if(sol.strEspessura_borda_externa.trim().compareTo("")!=0) sol.espessura_borda_externa = Integer.parseInt(sol.strEspessura_borda_externa);
                } else if(feed.compareTo("cor_borda_central")==0) {
                    sol.strCor_borda_central += valor.trim();
                    if(sol.strCor_borda_central.trim().compareTo("")!=0) sol.cor_borda_central = Integer.parseInt(sol.strCor_borda_central);
                } else if(feed.compareTo("cor_borda_externa1")==0) {
                    sol.strCor_borda_externa1 += valor.trim();
                    if(sol.strCor_borda_externa1.trim().compareTo("")!=0) sol.cor_borda_externa1 = Integer.parseInt(sol.strCor_borda_externa1);
                } else if(feed.compareTo("cor_borda_externa2")==0) {
                    sol.strCor_borda_externa2 += valor.trim();
                    if(sol.strCor_borda_externa2.trim().compareTo("")!=0) sol.cor_borda_externa2 = Integer.parseInt(sol.strCor_borda_externa2);
                } else if(feed.compareTo("estilo_borda_externa")==0) {
                    if(valor.trim().compareTo("")!=0) sol.estilo_borda_externa = Integer.parseInt(valor);
                } else if(feed.compareTo("cor_fundo")==0) {
                    sol.strCor_fundo += valor.trim();
                    if(sol.strCor_fundo.trim().compareTo("")!=0) sol.cor_fundo = Integer.parseInt(sol.strCor_fundo);
                } else if(feed.compareTo("borda")==0){
                    if(valor.trim().compareTo("")!=0) sol.borda = Integer.parseInt(valor);
                } else if(feed.compareTo("colar_errado")==0){
                    // Parsed untrimmed as a byte flag.
                    if(valor.trim().compareTo("")!=0) sol.colar_errado = Byte.parseByte(valor);
                } else if(feed.compareTo("imagem")==0){
                    if(valor.trim().compareTo("")!=0) sol.path += valor;
                }
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    // Aplica um atributo de ArrastarN no tipo de variável correto e efetua os ajustes necessarios
    public boolean lerPropObjArrN(String sAtributo, String sValor) {
        // Everything is skipped for blank text. indice_obj is joined separately from indice,
        // imagem_soltar keeps a second image name, and orfa is a byte flag.
        try {
            if (sValor.trim().compareTo("") != 0) {
                if (sAtributo.compareTo("indice") == 0) {
                    arrN.strIndice += sValor.trim();
                    if (arrN.strIndice.trim().compareTo("") != 0) {
                        // "2" and "0" give index 20.
                        arrN.indice = Integer.parseInt(arrN.strIndice);
                    }
                }

                else if (sAtributo.compareTo("indice_obj") == 0) {
                    arrN.strIndiceObj += sValor.trim();
                    if (arrN.strIndiceObj.trim().compareTo("") != 0) {
                        // Joined in its own string, so indice_obj digits never mix with indice
                        // digits.
                        arrN.indice_obj = Integer.parseInt(arrN.strIndiceObj);
                    }
                }

                else if (sAtributo.compareTo("posicao") == 0) {}

                else if (sAtributo.compareTo("borda") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        arrN.borda = Integer.parseInt(sValor);
                    }
                }

                else if (sAtributo.compareTo("esquerdo") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        arrN.strX += sValor.trim();
                        // With a factor of 15, 450 twips gives x 30.
                        arrN.x = (Integer.parseInt(arrN.strX))/tela.twipsperpixelx;
                    }
                }

                else if (sAtributo.compareTo("topo") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        arrN.strY += sValor.trim();
                        arrN.y = (Integer.parseInt(arrN.strY))/tela.twipsperpixely;
                    }
                }

                else if (sAtributo.compareTo("largura") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        arrN.strLargura += sValor.trim();
                        arrN.largura = (Integer.parseInt(arrN.strLargura))/tela.twipsperpixelx;
                    }
                }

                else if (sAtributo.compareTo("altura") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        arrN.strAltura += sValor.trim();
                        arrN.altura = (Integer.parseInt(arrN.strAltura))/tela.twipsperpixely;
                    }
                }

                else if (sAtributo.compareTo("efeito") == 0) {
                    arrN.strEfeito += sValor.trim();
                    if (arrN.strEfeito.trim().compareTo("") != 0) {
                        arrN.efeito = Integer.parseInt(arrN.strEfeito);
                    }
                    // Effects above 10 become 0.
                    if (arrN.efeito > 10) {arrN.efeito = 0;}
                }

                else if (sAtributo.compareTo("delay") == 0) {
                    // Parsed untrimmed, so padded text throws.
                    arrN.delay = Integer.parseInt(sValor);
                }

                else if (sAtributo.compareTo("cor_borda_interna1") == 0) {
                    arrN.strCor_borda_interna1 += sValor.trim();
                    // Parsed from the joined string with no further test.
                    arrN.cor_borda_interna1 = Integer.parseInt(arrN.strCor_borda_interna1);
                }

                else if (sAtributo.compareTo("cor_borda_interna2") == 0) {
                    arrN.strCor_borda_interna2 += sValor.trim();
                    arrN.cor_borda_interna2 = Integer.parseInt(arrN.strCor_borda_interna2);
                }

                else if (sAtributo.compareTo("estilo_borda_interna") == 0) {
                    arrN.estilo_borda_interna = Integer.parseInt(sValor);
                }

                else if (sAtributo.compareTo("espessura_borda_interna") == 0) {
                    arrN.strEspessura_borda_interna += sValor.trim();
                    arrN.espessura_borda_interna = Integer.parseInt(arrN.strEspessura_borda_interna);
                }

                else if (sAtributo.compareTo("espessura_borda_externa") == 0) {
                    arrN.strEspessura_borda_externa += sValor.trim();
                    arrN.espessura_borda_externa = Integer.parseInt(arrN.strEspessura_borda_externa);
                }

                else if (sAtributo.compareTo("cor_borda_central") == 0) {
                    arrN.strCor_borda_central += sValor.trim();
                    arrN.cor_borda_central = Integer.parseInt(arrN.strCor_borda_central);
                }

                else if (sAtributo.compareTo("cor_borda_externa1") == 0) {
                    arrN.strCor_borda_externa1 += sValor.trim();
                    arrN.cor_borda_externa1 = Integer.parseInt(arrN.strCor_borda_externa1);
                }

                else if (sAtributo.compareTo("cor_borda_externa2") == 0) {
                    arrN.strCor_borda_externa2 += sValor.trim();
                    arrN.cor_borda_externa2 = Integer.parseInt(arrN.strCor_borda_externa2);
                }

                else if (sAtributo.compareTo("estilo_borda_externa") == 0) {
                    arrN.estilo_borda_externa = Integer.parseInt(sValor);
                }

                else if (sAtributo.compareTo("cor_fundo") == 0) {
                    arrN.strCor_fundo += sValor.trim();
                    arrN.cor_fundo = Integer.parseInt(arrN.strCor_fundo);
                }

                else if (sAtributo.compareTo("granulacao") == 0) {
                    arrN.granulacao = Integer.parseInt(sValor);
                }

                else if (sAtributo.compareTo("transparente") == 0) {
                    arrN.transparente = Byte.parseByte(sValor);
                }

                else if (sAtributo.compareTo("cor_transparente") == 0) {
                    arrN.strCor_transparente += sValor.trim();
                    arrN.cor_transparente = Integer.parseInt(arrN.strCor_transparente);
                }

                else if (sAtributo.compareTo("imagem") == 0) {
                    // The image path is appended raw, and the flag turns on once it is non-empty.
                    arrN.path += sValor;
                    if (arrN.path.compareTo("") != 0) {
                        arrN.imagem = 1;
                    }
                }

                else if (sAtributo.compareTo("imagem_soltar") == 0) {
                    // The drop image name is appended raw with no flag.
                    arrN.imagem_soltar += sValor;
                }

                else if (sAtributo.compareTo("enunciado") == 0) {
                    arrN.enunciado_str += sValor;
                }

                else if (sAtributo.compareTo("angulo") == 0) {
                    arrN.strAngulo += sValor.trim();
                    if (arrN.strAngulo.trim().compareTo("") != 0) {
                        arrN.angulo = Integer.parseInt(arrN.strAngulo);
                    }
                }

                else if (sAtributo.compareTo("orfa") == 0) {
                    // Parsed untrimmed; " 1" throws and orfa stays as before.
                    arrN.orfa = Byte.parseByte(sValor);
                }

            } // Fim se valor <> vazio

        } // Fim try

        catch(Exception e) {}

        return true;
    }

    // Aplica um atributo de SoltarN no tipo de variável correto e efetua os ajustes necessarios
    public boolean lerPropObjSolN(String sAtributo, String sValor) {
        try {
            // Same rules as lerPropObjArrN without indice_obj, imagem_soltar or orfa, but with
            // dica, som and colar_errado.
            if (sValor.trim().compareTo("") != 0) {

                if (sAtributo.compareTo("indice") == 0) {
                    solN.strIndice += sValor.trim();
                    if (solN.strIndice.trim().compareTo("") != 0) {
                        solN.indice = Integer.parseInt(solN.strIndice);
                    }
                }

                else if (sAtributo.compareTo("posicao") == 0) {}

                else if (sAtributo.compareTo("borda") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        solN.borda = Integer.parseInt(sValor);
                    }
                }

                else if (sAtributo.compareTo("esquerdo") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        solN.strX += sValor.trim();
                        // With a factor of 15, 450 twips gives x 30.
                        solN.x = (Integer.parseInt(solN.strX))/tela.twipsperpixelx;
                    }
                }

                else if (sAtributo.compareTo("topo") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        solN.strY += sValor.trim();
                        solN.y = (Integer.parseInt(solN.strY))/tela.twipsperpixely;
                    }
                }

                else if (sAtributo.compareTo("largura") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        solN.strLargura += sValor.trim();
                        solN.largura = (Integer.parseInt(solN.strLargura))/tela.twipsperpixelx;
                    }
                }

                else if (sAtributo.compareTo("altura") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        solN.strAltura += sValor.trim();
                        solN.altura = (Integer.parseInt(solN.strAltura))/tela.twipsperpixely;
                    }
                }

                else if (sAtributo.compareTo("efeito") == 0) {
                    solN.strEfeito += sValor.trim();
                    if (solN.strEfeito.trim().compareTo("") != 0) {
                        solN.efeito = Integer.parseInt(solN.strEfeito);
                    }
                    // Effects above 10 become 0.
                    if (solN.efeito > 10) {solN.efeito = 0;}
                }

                else if (sAtributo.compareTo("delay") == 0) {
                    solN.delay = Integer.parseInt(sValor);
                }

                else if (sAtributo.compareTo("cor_borda_interna1") == 0) {
                    solN.strCor_borda_interna1 += sValor.trim();
                    solN.cor_borda_interna1 = Integer.parseInt(solN.strCor_borda_interna1);
                }

                else if (sAtributo.compareTo("cor_borda_interna2") == 0) {
                    solN.strCor_borda_interna2 += sValor.trim();
                    solN.cor_borda_interna2 = Integer.parseInt(solN.strCor_borda_interna2);
                }

                else if (sAtributo.compareTo("estilo_borda_interna") == 0) {
                    solN.estilo_borda_interna = Integer.parseInt(sValor);
                }

                else if (sAtributo.compareTo("espessura_borda_interna") == 0) {
                    solN.strEspessura_borda_interna += sValor.trim();
                    solN.espessura_borda_interna = Integer.parseInt(solN.strEspessura_borda_interna);
                }

                else if (sAtributo.compareTo("espessura_borda_externa") == 0) {
                    solN.strEspessura_borda_externa += sValor.trim();
                    solN.espessura_borda_externa = Integer.parseInt(solN.strEspessura_borda_externa);
                }

                else if (sAtributo.compareTo("cor_borda_central") == 0) {
                    solN.strCor_borda_central += sValor.trim();
                    solN.cor_borda_central = Integer.parseInt(solN.strCor_borda_central);
                }

                else if (sAtributo.compareTo("cor_borda_externa1") == 0) {
                    solN.strCor_borda_externa1 += sValor.trim();
                    solN.cor_borda_externa1 = Integer.parseInt(solN.strCor_borda_externa1);
                }

                else if (sAtributo.compareTo("cor_borda_externa2") == 0) {
                    solN.strCor_borda_externa2 += sValor.trim();
                    solN.cor_borda_externa2 = Integer.parseInt(solN.strCor_borda_externa2);
                }

                else if (sAtributo.compareTo("estilo_borda_externa") == 0) {
                    solN.estilo_borda_externa = Integer.parseInt(sValor);
                }

                else if (sAtributo.compareTo("cor_fundo") == 0) {
                    solN.strCor_fundo += sValor.trim();
                    solN.cor_fundo = Integer.parseInt(solN.strCor_fundo);
                }

                else if (sAtributo.compareTo("granulacao") == 0) {
                    solN.granulacao = Integer.parseInt(sValor);
                }

                else if (sAtributo.compareTo("transparente") == 0) {
                    solN.transparente = Byte.parseByte(sValor);
                }

                else if (sAtributo.compareTo("cor_transparente") == 0) {
                    solN.strCor_transparente += sValor.trim();
                    solN.cor_transparente = Integer.parseInt(solN.strCor_transparente);
                }

                else if (sAtributo.compareTo("imagem") == 0) {
                    solN.path += sValor;
                    if (solN.path.compareTo("") != 0) {
                        solN.imagem = 1;
                    }
                }

                else if (sAtributo.compareTo("enunciado") == 0) {
                    solN.enunciado_str += sValor;
                }

                else if (sAtributo.compareTo("dica") == 0) {
                    // Hint text is appended raw.
                    solN.dica_str += sValor;
                }

                else if (sAtributo.compareTo("som") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        // The guard above already rules out blank text, so every som call adds its
                        // piece and som becomes 1.
                        solN.som_str += sValor;
                    }
                    if (solN.som_str.compareTo("") == 0) {
                        solN.som = 0;
                    }
                    else {
                        solN.som = 1;
                    }
                }

                else if (sAtributo.compareTo("angulo") == 0) {
                    solN.strAngulo += sValor.trim();
                    if (solN.strAngulo.trim().compareTo("") != 0) {
                        solN.angulo = Integer.parseInt(solN.strAngulo);
                    }
                }

                else if (sAtributo.compareTo("colar_errado") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        // Parsed untrimmed as a byte.
                        solN.colar_errado = Byte.parseByte(sValor);
                    }
                }

            } // Fim se valor <> vazio

        } // Fim try

        catch(Exception e) {}

        return true;
    }

    // Aplica um atributo de Linha no tipo de variável correto e efetua os ajustes necessarios
    public boolean lerPropObjLin(String sAtributo, String sValor) {
        try {
            // Endpoint x1 and x2 use the horizontal factor, and y1 and y2 the vertical one. With
            // factors of 15, (150, 300) to (450, 600) in twips becomes (10, 20) to (30, 40).
            if (sValor.trim().compareTo("") != 0) {

                if (sAtributo.compareTo("indice") == 0) {
                    lin.strIndice += sValor.trim();
                    if (lin.strIndice.trim().compareTo("") != 0) {
                        // Index digits are joined and parsed.
                        lin.indice = Integer.parseInt(lin.strIndice);
                    }
                }

                else if (sAtributo.compareTo("posicao") == 0) {}

                else if (sAtributo.compareTo("x1") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        lin.strX1 += sValor.trim();
                        lin.x1 = (Integer.parseInt(lin.strX1))/tela.twipsperpixelx;
                    }
                }

                else if (sAtributo.compareTo("y1") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        lin.strY1 += sValor.trim();
                        lin.y1 = (Integer.parseInt(lin.strY1))/tela.twipsperpixely;
                    }
                }

                else if (sAtributo.compareTo("x2") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        lin.strX2 += sValor.trim();
                        lin.x2 = (Integer.parseInt(lin.strX2))/tela.twipsperpixelx;
                    }
                }

                else if (sAtributo.compareTo("y2") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        lin.strY2 += sValor.trim();
                        lin.y2 = (Integer.parseInt(lin.strY2))/tela.twipsperpixely;
                    }
                }

                else if (sAtributo.compareTo("cor") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        lin.strCor += sValor.trim();
                        // The joined color digits go into corLinha.
                        lin.corLinha = (Integer.parseInt(lin.strCor));
                    }
                }

                else if (sAtributo.compareTo("estilo") == 0) {
                    if (sValor.trim().compareTo("") != 0) {
                        // Parsed untrimmed as a byte.
                        lin.estilo = Byte.parseByte(sValor);
                    }
                }

                else if (sAtributo.compareTo("espessura") == 0) {
                    lin.strEsp += sValor.trim();
                    // The thickness is not divided by a twips-per-pixel factor, unlike the
                    // endpoints.
                    lin.width = Integer.parseInt(lin.strEsp);
                }

            } // Fim se valor <> vazio

        } // Fim try

        catch(Exception e) {}

        return true;
    }

	/**
	 * Object type codes that novoObjTela and getArquivoExp use to pick a holder. lerPropObjVestAlt
	 * compares with a literal 6 instead, which equals tipoObjFilme.
	 */
	private static final int tipoObjLinha = 25;
	private static final int tipoObjTesteVest = 28;
	private static final int tipoObjFlash = 21;
	private static final int tipoObjImagem = 2;
	private static final int tipoObjArrastarImagem = 10;
	private static final int tipoObjSoltarImagem = 11;
	private static final int tipoObjArrastar = 8; // Este nao carrega imagens
	private static final int tipoObjSoltar = 9; // Este nao carrega imagens
	private static final int tipoObjFilme = 6;
	private static final int tipoObjTexto = 18;
	private static final int tipoObjRotulo = 3;
	private static final int tipoObjAnimacao = 14;
	private static final int tipoObjLiga1 = 15;
	private static final int tipoObjLiga2 = 16;
	private static final int tipoObjPreenchimento = 4;
	private static final int tipoObjDissertativa = 20;
	private static final int tipoObjGirFigura = 13;
	private static final int tipoObjArrastarN = 23;
	private static final int tipoObjSoltarN = 24;

	/**
	 * Reads one essay-field tag into dis. cor_texto and cor both feed strCor_texto, so if both
	 * tags appear their digits join into one number. tamanho passes through UtilClass.valInt, as
	 * the label size does. A failure prints a stack trace, and the call still returns true.
	 */
	public boolean lerPropObjDis(String atributo, String valor) {
		try {											
			if (atributo.equals("indice")) {
				dis.strIndice += valor.trim();
				if (!dis.strIndice.trim().equals("")){
					// Index digits are joined and parsed each time.
					dis.indice = Integer.parseInt(dis.strIndice);
				}	
			} else if (atributo.compareTo("esquerdo") == 0) {				
				if (valor.trim().compareTo("") != 0) {
					dis.strX += valor.trim();
					// With a factor of 15, 600 twips gives x 40.
					dis.x = Integer.parseInt(dis.strX) / tela.twipsperpixelx;
				}
			} else if (atributo.compareTo("topo") == 0) {				
				if (valor.trim().compareTo("") != 0) {
					dis.strY += valor.trim();
					dis.y = Integer.parseInt(dis.strY) / tela.twipsperpixely;
				}
			} else if (atributo.compareTo("largura") == 0) {				
				if (valor.trim().compareTo("") != 0) {
					dis.strLargura += valor.trim();
					dis.largura = Integer.parseInt(dis.strLargura) / tela.twipsperpixelx;
				}
			} else if (atributo.compareTo("altura") == 0) {				
				if (valor.trim().compareTo("") != 0) {
					dis.strAltura += valor.trim();
					dis.altura = Integer.parseInt(dis.strAltura) / tela.twipsperpixely;
				}
			} else if (atributo.compareTo("tamanho") == 0) {				
				if (valor.trim().compareTo("") != 0) {
					dis.strTamanho += valor.trim();
					// The joined size text passes through UtilClass.valInt before parseInt.
					dis.tamanho = Integer.parseInt(UtilClass.valInt(dis.strTamanho));
				}
			} else if (atributo.compareTo("enunciado") == 0) {
				// Trimmed before joining, so spaces at piece edges vanish.
				dis.enunciado_str += valor.trim();
			} else if (atributo.compareTo("cor_fundo") == 0) {
				dis.strCor_fundo += valor.trim();
				if (dis.strCor_fundo.trim().compareTo("") != 0) {
					dis.cor_fundo = Integer.parseInt(dis.strCor_fundo);
				}
			} else if (atributo.compareTo("cor_texto") == 0
					|| atributo.compareTo("cor") == 0) {
				// "2" from cor and then "55" from cor_texto give 255.
				dis.strCor_texto += valor.trim();
				if (dis.strCor_texto.trim().compareTo("") != 0) {
					dis.cor_texto = Integer.parseInt(dis.strCor_texto);
				}
			} else if (atributo.compareTo("transparente") == 0) {
				if (!valor.trim().equals("")) {
					// Trimmed before parsing, unlike borda just below.
					dis.transparente = Byte.parseByte(valor.trim());
				}
			} else if (atributo.compareTo("borda") == 0) {
				if (!valor.trim().equals("")) {
					dis.borda = Byte.parseByte(valor);
				}
			} else if (atributo.equals("fonte")) {
				if (!valor.trim().equals("")) {
					// Trimmed font pieces are joined.
					dis.fonte_str += valor.trim();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public boolean lerPropObjPreAlt(String valor) {
		// Adds the untrimmed text as one alternative when it is not blank. There is no try, so a
		// null pre throws to the caller, and each call makes a separate entry.
		if (valor.trim().compareTo("") != 0) {
			pre.alternativas.add(valor);
		}
		return true;
	}

	/**
	 * Reads test-wide tags into tvest and ignores blank text. Each alternative gets these values
	 * only through novoTVest, which copies them when called, so values read later do not reach
	 * alternatives already built.
	 */
	public boolean lerPropObjTesteVest(String tag, String valor) {
		try {
			if (valor.trim().compareTo("") != 0) {
				if (tag.compareTo("indice") == 0) {
					tvest.strIndice += valor.trim();
					// The trimmed piece is joined and parsed each time.
					if (tvest.strIndice.compareTo("") != 0) {
						tvest.indice = Integer.parseInt(tvest.strIndice);
					}
				} else if (tag.compareTo("posicao") == 0) {
					// Nao precisa, nao tem propriedade de ordem
				} else if (tag.compareTo("distancia_h") == 0) {
					// Parsed untrimmed, like the other direct fields here.
					tvest.distancia_h = Integer.parseInt(valor);
				} else if (tag.compareTo("centraliza_sel") == 0) {
					tvest.centraliza_sel = Byte.parseByte(valor);
				} else if (tag.compareTo("resposta") == 0) {
					tvest.resposta = Integer.parseInt(valor);
				} else if (tag.compareTo("enunciado") == 0) {
					tvest.enunciado_str += valor;
				} else if (tag.compareTo("alin_par") == 0) {
					tvest.alin_par = Integer.parseInt(valor.trim());
				} else if (tag.compareTo("aumenta_par") == 0) {
					tvest.aumenta_par = Integer.parseInt(valor.trim());
					// Values below -50 become 1: "-60" stores 1, while "-50" and "-10" stay as
					// read.
					if(tvest.aumenta_par < -50){
						tvest.aumenta_par = 1;
					}
				} else if (tag.compareTo("selecao_x") == 0) {
					if(!valor.trim().equals("")){
						tvest.selecao_x = Byte.parseByte(valor.trim());
					}
				}
			}
		} catch (Exception e) {

		}

		return true;
	}

	/**
	 * Reads one tag of the current alternative into tvestopt. For tipoObj 6, posicao updates the
	 * posicao field and, at 1, gives tvest a new imgOpt vector, and arquivo collects image paths
	 * into slot 0 or 1 of imgOpt instead of tvestopt.path. Blank text is not rejected up front;
	 * each branch applies its own test.
	 */
	public boolean lerPropObjVestAlt(String tag, String valor, int tipoObj) {
		try {
			if (tag.compareTo("posicao") == 0) {
				if (tipoObj != 6) {
					if (valor.trim().compareTo("") != 0) {
						// Outside tipoObj 6 the position becomes the alternative's indice_obj.
						tvestopt.indice_obj = Integer.parseInt(valor);
					}
				} else {
					if (valor.trim().compareTo("") != 0) {
						// Position 1 replaces tvest.imgOpt only; a tvestopt built earlier by
						// novoTVest still refers to the previous vector.
						if (Integer.parseInt(valor) == 1)
							tvest.imgOpt = new Vector<String>();
						posicao = Integer.parseInt(valor);
					}
				}
			} else if (tag.compareTo("cor_fundo") == 0) {
				tvestopt.strCor_fundo += valor.trim();
				if (tvestopt.strCor_fundo.trim().compareTo("") != 0) {
					// Background color digits are joined and parsed.
					tvestopt.cor_fundo = Integer.parseInt(tvestopt.strCor_fundo);
				}
			} else if (tag.compareTo("cor") == 0) {
				tvestopt.strCor += valor.trim();
				if (tvestopt.strCor.trim().compareTo("") != 0) {
					tvestopt.cor = Integer.parseInt(tvestopt.strCor);
				}
			} else if (tag.compareTo("esquerdo") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.strX += valor.trim();
					// With a factor of 15, 300 twips gives x 20.
					tvestopt.x = Integer.parseInt(tvestopt.strX) / tela.twipsperpixelx;
				}
			} else if (tag.compareTo("topo") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.strY += valor.trim();
					tvestopt.y = Integer.parseInt(tvestopt.strY) / tela.twipsperpixely;
				}
			} else if (tag.compareTo("largura") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.strLargura += valor.trim();
					tvestopt.largura = Integer.parseInt(tvestopt.strLargura) / tela.twipsperpixelx;
				}
			} else if (tag.compareTo("altura") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.strAltura += valor.trim();
					tvestopt.altura = Integer.parseInt(tvestopt.strAltura) / tela.twipsperpixely;
				}
			} else if (tag.compareTo("texto") == 0) {
				// texto_str receives the text held from the previous texto call, and the current
				// valor waits in strTexto until the next one. Each "&#10;" in the accumulated text
				// becomes a newline.
				tvestopt.texto_str += tvestopt.strTexto;
				tvestopt.strTexto = valor;
				if (tvestopt.texto_str.compareTo("") != 0) {
					tvestopt.texto_str = tvestopt.texto_str.replaceAll("&#10;", "\n");
				}
			} else if (tag.compareTo("arquivo") == 0) {
				if (tipoObj != 6) {
					if (valor.trim().compareTo("") != 0) {
						// Appended raw as the alternative's own file path.
						tvestopt.path += valor;
					}
				} else {
					if (valor.trim().compareTo("") != 0) {
						// Position 1 fills slot 0 and any other position fills slot 1. Slot 1 is
						// added only when exactly one entry exists; with an empty vector
						// elementAt(1) throws and the path is dropped, so the file for position 1
						// has to come first. Repeated calls for the same slot append to its text.
						if (posicao == 1) {
							if (tvest.imgOpt.size() == 0) {
								tvest.imgOpt.add(valor);
							} else {
								tvest.imgOpt.setElementAt(tvest.imgOpt.elementAt(0) + valor, 0);
							}
						} else {

							if (tvest.imgOpt.size() == 1) {
								tvest.imgOpt.add(valor);
							} else {
								tvest.imgOpt.setElementAt(tvest.imgOpt.elementAt(1) + valor, 1);
							}
						}
					}
				}
			} else if (tag.compareTo("estilofundo") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.estilo_fundo = Integer.parseInt(valor);
				}
			} else if (tag.compareTo("barrarolamento") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.barrarolamento = Integer.parseInt(valor);
				}
			} else if (tag.compareTo("borda") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.borda = Byte.parseByte(valor);
				}
			} else if (tag.compareTo("fonte") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.fonte_str += valor.trim();
				}
			} else if (tag.compareTo("tamanho") == 0) {
				if (valor.trim().compareTo("") != 0) {
					// UtilClass.valInt is applied to this call's text alone; the size is not
					// joined across calls.
					tvestopt.tamanho = Integer.parseInt(UtilClass.valInt(valor));
				}
			} else if (tag.compareTo("italico") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.italico = Byte.parseByte(valor);
				}
			} else if (tag.compareTo("negrito") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.negrito = Byte.parseByte(valor);
				}
			} else if (tag.compareTo("imagem") == 0) {
				// Appended raw with no blank test.
				tvestopt.pathImg += valor;
			} else if (tag.compareTo("largura_img") == 0) {				
				if (valor.trim().compareTo("") != 0) {
					tvestopt.strLarImg += valor.trim();
					// The image width is divided by the horizontal factor like the other sizes.
					tvestopt.largura_img = Integer.parseInt(tvestopt.strLarImg) / tela.twipsperpixelx;
				}
			} else if (tag.compareTo("altura_img") == 0) {				
				if (valor.trim().compareTo("") != 0) {
					tvestopt.strAltImg += valor.trim();
					tvestopt.altura_img = Integer.parseInt(tvestopt.strAltImg) / tela.twipsperpixely;
				}
			} else if (tag.compareTo("fundo_img") == 0) {
				if (valor.trim().compareTo("") != 0) {
					tvestopt.fundo_img = Byte.parseByte(valor);
				}
			}
		} catch (Exception e) {
		}

		return true;
	}

	/**
	 * Points the holder for the given type code at a new object stamped with the current origem,
	 * so the previous holder is no longer reachable through this reader. For a code with no branch
	 * every holder stays as it was.
	 */
	public void novoObjTela(int tipoObj) {
		if (tipoObj == tipoObjImagem) {
			img = new ImagemProp();
			img.origem = this.origem;
		} else if (tipoObj == tipoObjRotulo) {
			rot = new RotuloProp();
			rot.fonte_str = "";
			rot.origem = this.origem;
		} else if (tipoObj == tipoObjFilme) {
			fil = new FilmeProp();
			fil.origem = this.origem;
		} else if (tipoObj == tipoObjAnimacao) {
			ani = new AnimacaoProp();
			ani.origem = this.origem;
		} else if (tipoObj == tipoObjLiga1) {
			li1 = new Liga1Prop();
			li1.origem = this.origem;
		} else if (tipoObj == tipoObjLiga2) {
			li2 = new Liga2Prop();
			li2.origem = this.origem;
		} else if (tipoObj == tipoObjGirFigura) {
			gir = new GiraFiguraProp();
			gir.origem = this.origem;
		} else if (tipoObj == tipoObjPreenchimento) {
			pre = new PreenchimentoProp();
			pre.origem = this.origem;
		} else if (tipoObj == tipoObjFlash) {
			fla = new FlashProp();
			fla.origem = this.origem;
		} else if (tipoObj == tipoObjArrastarImagem) {
			ari = new ArrastarImagemProp();
			ari.origem = this.origem;
		} else if (tipoObj == tipoObjSoltarImagem) {
			soi = new SoltarImagemProp();
			soi.origem = this.origem;
		} else if (tipoObj == tipoObjTexto) {
			tex = new TextoProp();
			tex.origem = this.origem;
		} else if (tipoObj == tipoObjTesteVest) {
			// tvestopt is not touched here; novoTVest later builds it from this new tvest.
			tvest = new TesteVestProp();
			tvest.origem = this.origem;
		} else if (tipoObj == tipoObjArrastar) {
			arr = new ArrastarProp();
			arr.origem = this.origem;
		} else if (tipoObj == tipoObjSoltar) {
			sol = new SoltarProp();
			sol.origem = this.origem;
		} else if (tipoObj == tipoObjArrastarN) {
			arrN = new ArrastarNProp();
			arrN.origem = this.origem;
		} else if (tipoObj == tipoObjSoltarN) {
			solN = new SoltarNProp();
			solN.origem = this.origem;
		} else if (tipoObj == tipoObjLinha) {
			lin = new LinhaProp();
			lin.origem = this.origem;
		} else if (tipoObj == tipoObjDissertativa) {
			dis = new DissertativaProp();
			dis.origem = this.origem;
		}
	}

	public boolean lerPropObjGirImg(String valor) {
		// Adds the untrimmed name when it is not blank. There is no try block, so a null gir
		// throws to the caller.
		if (valor.trim().compareTo("") != 0) {
			gir.addImagem(valor);
		}
		return true;
	}

	/**
	 * Starts a fresh alternative by copying the test-wide fields of tvest. imgOpt is the same
	 * vector object, so paths added later through tvest.imgOpt show up here too. tvest must exist,
	 * because there is no try block.
	 */
	public void novoTVest() {
		tvestopt = null;
		tvestopt = new TesteVestProp();
		tvestopt.indice = tvest.indice;
		tvestopt.distancia_h = tvest.distancia_h;
		tvestopt.resposta = tvest.resposta;
		tvestopt.centraliza_sel = tvest.centraliza_sel;
		tvestopt.enunciado_str = tvest.enunciado_str;
		tvestopt.peso = tvest.peso;
		tvestopt.alin_par = tvest.alin_par;
		tvestopt.aumenta_par = tvest.aumenta_par;
		tvestopt.imgOpt = tvest.imgOpt;
		tvestopt.selecao_x = tvest.selecao_x;
	}

	/* Remove o arquivo da pagina se for transparente */
	public String getArquivoExp(int tipoObj, String arquivo) {
		// Returns an empty string when the holder of that type has transparente equal to 1, and
		// the file name unchanged otherwise, including for type codes with no branch below. The
		// matching holder must exist; with no try block, a null one throws to the caller.
		boolean transparente = false;
		@SuppressWarnings("unused")
		int corTransp = 0;

		if (tipoObj == tipoObjImagem) {
			// transparente 1 gives an empty result, while 0 or 2 keep the name.
			transparente = (img.transparente == 1);
			corTransp = img.cor_transparente;
		} else if (tipoObj == tipoObjAnimacao) {
			transparente = (ani.transparente == 1);
			corTransp = ani.cor_transparente;
		} else if (tipoObj == tipoObjLiga1) {
			transparente = (li1.transparente == 1);
			corTransp = li1.cor_transparente;
		} else if (tipoObj == tipoObjLiga2) {
			transparente = (li2.transparente == 1);
			corTransp = li2.cor_transparente;
		} else if (tipoObj == tipoObjGirFigura) {
			transparente = (gir.transparente == 1);
			corTransp = gir.cor_transparente;
		} else if (tipoObj == tipoObjArrastarImagem) {
			transparente = (ari.transparente == 1);
			corTransp = ari.cor_transparente;
		} else if (tipoObj == tipoObjSoltarImagem) {
			transparente = (soi.transparente == 1);
			corTransp = soi.cor_transparente;
		} else if (tipoObj == tipoObjArrastarN) {
			transparente = (arrN.transparente == 1);
			corTransp = arrN.cor_transparente;
		} else if (tipoObj == tipoObjSoltarN) {
			transparente = (solN.transparente == 1);
			corTransp = solN.cor_transparente;
		}

		if (transparente) {
			arquivo = "";
		}
		return arquivo;
	}

	/**
	 * Collects trimmed codigo_tela values into tela.vetTelasAleatorias in call order, with no
	 * duplicate check, and ignores any other attribute. Only an exception makes the result false,
	 * and it prints a stack trace.
	 */
	public boolean lerTelasAleatorias(String atributo, String valor) {
		boolean ler = true;
		try {
			if (atributo.equals("codigo_tela")){
				if (!valor.trim().equals("")){
					tela.vetTelasAleatorias.add(valor.trim());
				}
			}	
		} catch (Exception e) {
			ler = false;
			e.printStackTrace();
		}
		return ler;
	}

	/**
	 * Called from lerPropTela each time a tela_filha tag arrives while the stored value is 1.
	 */
	public void execTelaFilha() {

	}

	public void mostraTela() {

	}

	public void fimLerPropTela() {

	}

	public void incluiObj(int tipoObj) {

	}

	public void fimLerTelaXml() {

	}

	public void atualizaSeqTela() {

	}

	public void fimObjTesteVest() {

	}

	public void fimLerProjetoXml() {

	}


}
