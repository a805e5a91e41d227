package br.fenrivex.vcandroid.classplayer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class LerXmlProp {

    public TelaProp tela;
    public LinhaProp lin;
    public RotuloProp rot;
    public FlashProp fla;
    public ImagemProp img;
    public AnimacaoProp ani;
    public FilmeProp fil;
    public GiraFiguraProp gir;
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
    public String strImg = "";

    Vector<String> vetTelaProj = new Vector<>();  // vetor com as telas do projeto
    Vector<String> vetLinkTela = new Vector<>();  // vetor com os links das telas
    Vector<String> vetObjTela = new Vector<>();   // vetor com os objetos das telas
    Vector<String> vetArqVest = new Vector<>();

    public boolean temSom, temDrag, temExercicio;
    Projeto projeto = null;             // projeto principal
    String versaoTela = "";
    String versaoProjeto = "";

    public int n_anima3, n_testes, n_animas, n_rottrans, n_giras, n_filmes;
    public int n_arrastar, n_rotmovel, n_preenche, n_ligas;
    public byte origem = 0;

    boolean lStatusLer;
    int posicao = 0;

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
     * Only this constructor sets projeto. Without it, lerPropProj and lerMensagensPb hit a null
     * projeto inside their catch blocks.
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
     * Appends one message to the project's message list. Returns false if anything throws, for
     * example when built with the no-argument constructor and projeto is null.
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
     * Dispatches one project property by name onto projeto.projAtu.projProp. Most text fields are
     * appended with += rather than assigned, so repeated calls for the same name concatenate and
     * the fields must start empty for each project. Any exception is swallowed and ok stays true,
     * so a bad number leaves the field unchanged without failing the read.
     */
    public boolean lerPropProj(String nomepropriedade, String valor) {
        boolean ok = true;
        try {
            if (nomepropriedade.compareTo("codigo") == 0) {
                projeto.projAtu.projProp.codigo += valor.trim();
            } else if (nomepropriedade.compareTo("titulo") == 0) {
                projeto.projAtu.projProp.nome += valor.trim();
            } else if (nomepropriedade.compareTo("autor") == 0) {
                projeto.projAtu.projProp.autor += valor.trim();
            } else if (nomepropriedade.compareTo("orientacao") == 0) {
                if (valor.trim().compareTo("") != 0) {
                    projeto.projAtu.projProp.orientacao = Byte.parseByte(valor);
                }
            } else if (nomepropriedade.compareTo("gestos") == 0) {
                if (valor.trim().compareTo("") != 0) {
                    projeto.projAtu.projProp.gestos = Integer.parseInt(valor);
                }
            } else if (nomepropriedade.compareTo("data") == 0) {
                // The date text is accumulated first and the whole string is parsed as
                // day/month/four-digit year. If parsing fails, data gets the current time from new
                // Date().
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
                Integer resp = Integer.parseInt(valor);
                // Any positive number becomes 1, and zero or a negative number becomes 0.
                projeto.projAtu.projProp.grava_saida = (byte) ((resp > 0) ? 1 : 0);
            } else if (nomepropriedade.compareTo("n_telas") == 0) {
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
                projeto.projAtu.projProp.grava_teste_detalhe = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("teste_vest") == 0) {
                projeto.projAtu.projProp.teste_vest = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("url_vcnet") == 0) {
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
                // The whole accumulated text is reparsed on each call. A part that is not yet a
                // valid integer throws, and the exception is swallowed.
                projeto.projAtu.projProp.strAcertos += valor;
                if (projeto.projAtu.projProp.strAcertos.trim().compareTo("") != 0) {
                    projeto.projAtu.projProp.porcentagem_acertos = Integer.parseInt(projeto.projAtu.projProp.strAcertos);
                }
            } else if (nomepropriedade.compareTo("omite_lista_alunos") == 0) {
                projeto.projAtu.projProp.omite_lista_alunos = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("voto_entrada") == 0) {
                projeto.projAtu.projProp.voto_entrada = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("voto_tempoconfirmacao") == 0) {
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
                projeto.projAtu.projProp.solicitaident = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("redim_telas") == 0) {
                projeto.projAtu.projProp.redim_telas = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("permite_baixar_proj") == 0) {
                projeto.projAtu.projProp.permite_baixar_proj = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("relatorio_pb") == 0) {
                projeto.projAtu.projProp.relatorio_pb = Byte.parseByte(valor);
            } else if (nomepropriedade.compareTo("arqproj") == 0) {
                // Only a value of exactly 1 sets the flag. Other values never clear it.
                if (Byte.parseByte(valor) == 1){
                    projeto.projAtu.projProp.lArqProj = true;
                }
            } else if (nomepropriedade.compareTo("label_naocumpriumeta") == 0) {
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
                if (!valor.trim().equals("")){
                    projeto.projAtu.projProp.icon += valor;
                }
            } else if (nomepropriedade.compareTo("icone_titulo") == 0) {
               projeto.projAtu.projProp.icon_tit += valor;
           } else if (nomepropriedade.compareTo("url_vcnet_geo") == 0) {
                if (valor.trim().compareTo("") != 0){
                    projeto.projAtu.projProp.url_vcnet_geo += valor.trim();
                }
            } else {
                if (projeto.projAtu.projProp.codigo.compareTo("") == 0) {
                    ok = false;
                }
            }
        } catch (Exception e) {
        }
        return ok;
    }

    /**
     * Resets every object counter and the som/drag/exercicio flags to their start state.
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

    public void setValidoLer(boolean lbValor) {
        lStatusLer = lbValor;
    }

    public void zeraVetTela() {
        vetTelaProj.removeAllElements();

    }

    public void addTelaSeq(String strSequencia) {
        vetTelaProj.add(strSequencia);
    }

    /**
     * sq is 1-based and must be at least 1, because sq 0 makes set(-1) throw. When the vector
     * holds fewer than sq entries, the text is added at the end rather than at position sq.
     * Otherwise it is concatenated onto entry sq-1. Example: with 2 entries, sq 3 adds a third
     * entry, and sq 2 extends the second.
     */
    public void addTelaSeq(String strSequencia, int sq) {
        if (vetTelaProj.size() < sq) {
            vetTelaProj.add(strSequencia);
        } else {
            vetTelaProj.set((sq - 1), vetTelaProj.elementAt(sq - 1) + strSequencia);
        }
    }

    public void zeraVetLink() {
        vetLinkTela.removeAllElements();
    }

    /**
     * Duplicates are skipped and first-insertion order is kept.
     */
    public void addLinkTela(String strLink) {
        if (!vetLinkTela.contains(strLink)) {
            vetLinkTela.add(strLink);
        }

    }

    /**
     * Objects and arqvest files are cleared together.
     */
    public void zeraVetObj() {
        vetObjTela.removeAllElements();
        vetArqVest.removeAllElements();
    }

    /**
     * The "file:" prefix (5 characters) is removed before the duplicate check, so "file:a.png" and
     * "a.png" count as one entry.
     */
    public void addObjTela(String strObjeto) {
        if (strObjeto.startsWith("file:")) {
            strObjeto = strObjeto.substring(5);
        }
        if (vetObjTela.indexOf(strObjeto) < 0) {
            vetObjTela.add(strObjeto);
        }
    }

    /**
     * Unlike links and objects, these entries are not de-duplicated.
     */
    public void addArqVest(String strArqvest) {
        vetArqVest.add(strArqvest);
    }

    /**
     * rot must already be set, or this throws NullPointerException.
     */
    public String getRotRot() {
        return rot.rotulo_str;
    }

    /**
     * The getters return the internal vectors themselves, so changes made by the caller affect
     * this reader.
     */
    public Vector getTelaSeq() {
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


}
