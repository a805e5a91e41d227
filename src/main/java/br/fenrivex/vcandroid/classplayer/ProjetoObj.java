/*
 * Keeps the runtime state of one presentation as it plays: project properties, the current
 * screen's properties, that screen's objects grouped by kind, the position in the screen sequence
 * and link history, and the learner's score. criaColTelasExe reads each screen's XML from external
 * storage to build colTelasExe. It holds one ExeTela for each screen in the sequence or reached by
 * links, with a default-wrong record per object. incluiResultTeste and incluiResultTesteFeito
 * record answers in exeTelaAtu, and calcNotaTestes sums weights over all screens into the score
 * fields. addResposta collects question rows from the current screen's objects into vetEnunciados,
 * which novo or iniciaProjeto must create first.
 */
package br.fenrivex.vcandroid.classplayer;

import android.os.Environment;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.util.Calendar;
import java.util.Vector;

public class ProjetoObj {

    public int altura_ori;
    public int largura_ori;
    public byte redim_telas_apres;
    public String somObjAtu;
    public int n_telas;
    public boolean lAlterou;

    /**
     * calcNotaTestes fills these from summed weights, not item counts: acertos_aula and erros_aula
     * are the weight sums truncated to int, and total_aula is their combined sum truncated once,
     * so it can exceed acertos_aula + erros_aula.
     */
    public int acertos_aula;
    public int erros_aula;
    public int total_aula;
    public double nota_final;
    /**
     * Whole minutes since iniciaProjeto, written by computaTempo; zeraNota sets it back to 0.
     */
    public double nTempo;
    /**
     * Start time in epoch milliseconds, set by iniciaProjeto. It stays 0 until then, so
     * computaTempo called first measures from the epoch.
     */
    long tIni;

    /**
     * Supplies the resources for the label text in addResposta. While it is null, the first
     * matching Rotulo, Imagem or Animacao throws inside addResposta's try, and the method ends
     * with no further rows.
     */
    Projeto projeto = null;

    //propriedades principais
    public ProjetoProp projProp = new ProjetoProp();

    //tela atual
    TelaProp tela = new TelaProp();

    //cópia da tela
    TelaProp copiaTela = null;

    /**
     * nPosiTela is changed by setPosiTela, incPosiTela, decrementaPosiTela and restauraInfoProj,
     * and none of them checks bounds, so callers keep it in range. nPosiTelaCopia holds the value
     * saved by copiaInfoProj.
     */
    private int nPosiTela, nPosiTelaCopia; //posição atual da tela nova

    //seqüência de execução da apresentação
    private Vector<String> sequenciaTelas = new Vector<String>();

    /**
     * nPosiLink is changed by setPosiLink, incPosiLink, decrementaPosiLink and restauraInfoProj,
     * none of which checks it against the size of linkTelas. nPosiLinkCopia holds the value saved
     * by copiaInfoProj.
     */
    private int nPosiLink, nPosiLinkCopia; //posição atual do link
    /**
     * History of screens reached through links. novo and zeraLinkTela clear it, copiaInfoProj
     * copies it element by element, and restauraInfoProj refills it from that copy.
     */
    private Vector<String> linkTelas = new Vector<>(); //aqui ficam as seqüências das telas visitadas

    //coleção de imagens
    private Vector<Imagem> vImagens = new Vector<Imagem>();

    //coleção de rótulos
    private Vector<Rotulo> vRotulos = new Vector<Rotulo>();

    //coleção de animações
    private Vector<Animacao> vAnimacao = new Vector<Animacao>();

    //coleção de filmes
    private Vector<Filme> vFilmes = new Vector<Filme>();

    //coleção propriedades filmes
    private Vector<FilmeProp> vFilmesProp = new Vector<FilmeProp>();

    //coleção de perguntas Liga1 (links um-um-rótulos)
    private Vector<Liga1> vLiga1 = new Vector<Liga1>();

    //coleção de perguntas Liga2 (links um-muitos-rótulos)
    private Vector<Liga2> vLiga2 = new Vector<Liga2>();

    //coleção de perguntas "Gira figura"
    private Vector<GiraFigura> vGira = new Vector<GiraFigura>();

    //coleção de perguntas Preenchimento (cloze)
    private Vector<Preenchimento> vPreenchimento = new Vector<Preenchimento>();

    //coleção de objetos do tipo flash
    private Vector<Flash> vFlash = new Vector<Flash>();

    //coleção de objetos do tipo arrastar imagem
    private Vector<ArrastarImagem> vArrastarImagens = new Vector<ArrastarImagem>();

    //coleção de objetos do tipo soltar imagem
    private Vector<SoltarImagem> vSoltarImagens = new Vector<SoltarImagem>();

    //coleção de objetos do tipo texto
    private Vector<Texto> vTextos = new Vector<Texto>();

    //coleção de perguntas (teste de múltipla escolha)
    private Vector<TesteVest> vTesteVest = new Vector<TesteVest>();

    //coleção de objetos do tipo arrastar texto
    private Vector<Arrastar> vArrastar = new Vector<Arrastar>();

    //coleção de objetos do tipo soltar texto
    private Vector<Soltar> vSoltar = new Vector<Soltar>();

    //coleção de objetos do tipo arrastar n
    private Vector<ArrastarN> vArrastarN = new Vector<ArrastarN>();

    //coleção de objetos do tipo soltar n
    private Vector<SoltarN> vSoltarN = new Vector<SoltarN>();

    //coleção de objetos do tipo linha
    private Vector<Linha> vLinha = new Vector<Linha>();

    //coleção de objetos dissertativos
    private Vector<Dissertativa> vDissertativa = new Vector<Dissertativa>();

    public int estudar = 0;

    public int getPosiLink() {
        return nPosiLink;
    }

    public int getPosiTela() {
        return nPosiTela;
    }

    //recupera os objetos especificos
    public Vector<Imagem> getImagens() {
        return vImagens;
    }

    /**
     * Each collection getter returns the field itself, not a copy. A caller that adds or removes
     * elements changes the same vectors that addResposta and temSpeech read.
     */
    public Vector<Rotulo> getRotulos() {
        return vRotulos;
    }

    public Vector<Filme> getFilmes() {
        return vFilmes;
    }

    public Vector<FilmeProp> getFilmesProp() {
        return vFilmesProp;
    }

    public Vector<Animacao> getAnimacao() {
        return vAnimacao;
    }

    public Vector<Liga1> getLiga1() {
        return vLiga1;
    }

    public Vector<Liga2> getLiga2() {
        return vLiga2;
    }

    public Vector<GiraFigura> getGiras() {
        return vGira;
    }

    public Vector<Preenchimento> getPreenchimentos() {
        return vPreenchimento;
    }

    public Vector<Flash> getFlash() {
        return vFlash;
    }

    public Vector<ArrastarImagem> getArrastarImg() {
        return vArrastarImagens;
    }

    public Vector<SoltarImagem> getSoltarImg() {
        return vSoltarImagens;
    }

    public Vector<Texto> getTextos() {
        return vTextos;
    }

    public Vector<TesteVest> getTesteVest() {
        return vTesteVest;
    }

    public Vector<Arrastar> getArrastar() {
        return vArrastar;
    }

    public Vector<Soltar> getSoltar() {
        return vSoltar;
    }

    public Vector<ArrastarN> getArrastarN() {
        return vArrastarN;
    }

    public Vector<SoltarN> getSoltarN() {
        return vSoltarN;
    }

    public Vector<Linha> getLinha() {
        return vLinha;
    }

    public Vector<Dissertativa> getDissertativa() {
        return vDissertativa;
    }

    public Vector<String> getSequenciaTelas() {
        return sequenciaTelas;
    }

    public Vector<String> getLinkTelas() {
        return linkTelas;
    }

    //acessos aos acertos e erros
    public int getAcertos() {
        return acertos_aula;
    }

    public int getErros() {
        return erros_aula;
    }

    public double getNota() {
        return nota_final;
    }

    /**
     * These overwrite the counts directly; the next successful calcNotaTestes replaces them with
     * values recomputed from colTelasExe.
     */
    public void setAcertos(int acertos) {
        acertos_aula = acertos;
    }

    public void setErros(int erros) {
        erros_aula = erros;
    }

    //gerenciamento da posição nas telas e links
    public void setPosiTela(int posiTela) {
        nPosiTela = posiTela;
    }

    public void incPosiTela() {
        nPosiTela++;
    }

    public void decrementaPosiTela() {
        nPosiTela--;
    }

    public void setPosiLink(int posiLink) {
        nPosiLink = posiLink;
    }

    public void incPosiLink() {
        nPosiLink++;
    }

    public void decrementaPosiLink() {
        nPosiLink--;
    }

    /**
     * Clears only the link history; nPosiLink keeps its value, so it needs its own setPosiLink
     * call if the position must restart.
     */
    public void zeraLinkTela() {
        linkTelas.removeAllElements();
    }

    /*
    *novo projeto
 */
    public void novo() {
        //reinicia as propriedades da apresentação
        projProp.codigo = "";
        // Resets the properties to blank or zero, plus the score, link history, positions, current
        // screen, original size and screen sequence, and creates a fresh vetEnunciados. The object
        // collections such as vImagens and vRotulos, and colTelasExe and exeTelaAtu, are not
        // touched. They keep whatever the previous project left in them.
        projProp.nome = "";
        projProp.autor = "";
        n_telas = 0;
        projProp.omite_avaliacao = 0;
        projProp.grava_teste_detalhe = 0;
        projProp.exportar_alunos = "N";
        projProp.oculta_avaliacao = 0;
        projProp.grava_saida = 0;
        projProp.voto_entrada = 0;
        projProp.voto_tempoconfirmacao = 0F;
        projProp.voto_avancar = 0;
        projProp.voto_senhainicio = 0;
        projProp.alvo = "";

        projProp.materia = "";
        projProp.assunto = "";
        projProp.email = "";
        projProp.grava_nota = "";
        projProp.grava_notaurl = "";
        projProp.versao = "2002.0.000";
        projProp.voto_tituloentrada = ""; //título da entrada do voto na apresentção
        projProp.voto_cor_borda = 0; //cor da borda da janela de entrada
        projProp.voto_tela_origem = "";
        projProp.nomezona = ""; //nome da zona
        projProp.zona = ""; //não está em zona
        projProp.porcentagem_acertos = 0;
        projProp.orientacao = 0;
        projProp.gestos = 0;
        projProp.teste_vest = 0;

        projProp.icon_tit = "";
        projProp.icon = "";
        projProp.redim_telas = 0;
        projProp.url_vcnet = "";

        // zeraNota also sets nTempo to 0, while tIni keeps its value until iniciaProjeto runs.
        zeraNota();
        linkTelas.removeAllElements();
        setPosiTela(0);
        setPosiLink(0);
        lAlterou = false;

        //inicializa a tela
        tela.inicializaTela();
        redim_telas_apres = 0;

        //inicializa altura e largura do projeto
        altura_ori = 0;
        largura_ori = 0;

        //descarrega coletores de seqüência de telas
        sequenciaTelas.removeAllElements();

        //enunciados registrados
        vetEnunciados = new Vector<String[]>();
    }

    /*
 * inicia controle de tempo
 */
    public void iniciaProjeto() {
        //inicia controle de tempo
        Calendar cal = Calendar.getInstance();
        // Records the start time read by computaTempo. It then gives vetEnunciados a new empty
        // vector instead of clearing the old one, so code still holding the old vector keeps its
        // rows.
        tIni = cal.getTimeInMillis();
        //enunciados registrados
        vetEnunciados = new Vector<String[]>();
    }

    /*
 *computa tempo decorrido para o exercício
 */
    public void computaTempo() {
        // The division is done on longs, so minutes are truncated before becoming a double: 150000
        // ms gives 150 / 60 = 2, so nTempo is 2.0. The clock is read on each call and nothing
        // stops the timer, so a later call gives a larger value.
        Calendar cal = Calendar.getInstance();
        long tFim = cal.getTimeInMillis();
        nTempo = ((tFim - tIni) / 1000 / 60);
    }

    /*
 * zera nota usuário
 */
    public void zeraNota() {
        // Clears the score and elapsed time but not the per-object records in colTelasExe, so the
        // next calcNotaTestes rebuilds the same score from them.
        acertos_aula = 0;
        erros_aula = 0;
        nota_final = 0;
        total_aula = 0;
        nTempo = 0;
    }


    /*
 * função para calcular nota da apresentação
 */
    public void calcNotaTestes() {
        // Sums the peso of every record on every screen of colTelasExe. certoerrado 0 adds to
        // erros, any other value adds to acertos, and type 20 records are skipped. New records
        // from criaColTelasExe start with certoerrado 0, so unanswered items count against the
        // score. If colTelasExe is null, the exception is printed and all score fields keep their
        // earlier values, since they are assigned only after the loops.
        double acertos = 0;
        double erros = 0;
        try {
            for (int aux = 0; aux < colTelasExe.vTelas.size(); aux++) {
                for (int aux1 = 0; aux1 < colTelasExe.vTelas.elementAt(aux).ColExeObjetos.size(); aux1++) {
                    //objetos do tipo 20 não entram na nota
                    if (colTelasExe.vTelas.elementAt(aux).ColExeObjetos.elementAt(aux1).tipoobj != 20) {
                        if (colTelasExe.vTelas.elementAt(aux).ColExeObjetos.elementAt(aux1).certoerrado == 0) {
                            erros += colTelasExe.vTelas.elementAt(aux).ColExeObjetos.elementAt(aux1).peso;
                        } else {
                            acertos += colTelasExe.vTelas.elementAt(aux).ColExeObjetos.elementAt(aux1).peso;
                        }
                    }
                }
            }
            // This branch avoids a division by zero, which occurs when there are no screens, no
            // records, only type 20 records, or every weight is 0.
            if ((erros + acertos) > 0) {
                //calcula a nota da apresentação
                acertos_aula = (int) acertos;
                erros_aula = (int) erros;
                total_aula = (int) (erros + acertos);
                // The percentage is truncated to a whole number before it becomes a double. With 2
                // right and 1 wrong at weight 1 this gives 200 / 3 = 66, so nota_final is 66.0,
                // never 66.67.
                nota_final = (double) ((int) (acertos * 100 / (erros + acertos)));
            } else {
                acertos_aula = 0;
                erros_aula = 0;
                total_aula = 0;
                nota_final = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
 * altera o registro de propriedade da tela
 */
    public void setPropTela(TelaProp telaProp) {
        // Copies the given properties field by field into the existing tela object instead of
        // replacing it, trimming imagem_str and som_str; a null in either throws
        // NullPointerException. A field added to TelaProp must be added here and in getPropTela,
        // or it is lost between them.
        tela.codigo = telaProp.codigo;
        tela.data = telaProp.data;
        tela.cor = telaProp.cor;
        tela.autor = telaProp.autor;
        tela.porcentagem_acertos = telaProp.porcentagem_acertos;
        tela.tentativas_avancar = telaProp.tentativas_avancar;
        tela.bloqueia_recuo = telaProp.bloqueia_recuo;
        tela.som_autoexec = telaProp.som_autoexec;
        tela.menu_invisivel = telaProp.menu_invisivel;
        tela.titulo_visivel = telaProp.titulo_visivel;
        tela.som_antes = telaProp.som_antes;
        tela.paletas = telaProp.paletas;
        tela.tempo_tela = telaProp.tempo_tela;
        tela.cortar_som = telaProp.cortar_som;
        tela.apagar_antes = telaProp.apagar_antes;
        tela.avalia_hiperlink = telaProp.avalia_hiperlink;
        tela.borda_selecao = telaProp.borda_selecao;
        tela.cor_rotulo_hiperlink = telaProp.cor_rotulo_hiperlink;
        tela.cor_borda_selecao = telaProp.cor_borda_selecao;
        tela.cor_rotulo_movel = telaProp.cor_rotulo_movel;
        tela.cor_fundo_rotulo_movel = telaProp.cor_fundo_rotulo_movel;
        tela.largura = telaProp.largura;
        tela.desabilita_gravar_posicao = telaProp.desabilita_gravar_posicao;
        tela.esconde_mouse = telaProp.esconde_mouse;
        tela.altura = telaProp.altura;
        tela.materia = telaProp.materia;
        tela.assunto = telaProp.assunto;
        tela.alvo = telaProp.alvo;
        tela.titulo = telaProp.titulo;
        tela.filme_autoexec = telaProp.filme_autoexec;
        tela.programa_autoexec = telaProp.programa_autoexec;
        tela.msgStrParabens = telaProp.msgStrParabens;
        tela.som_parabens = telaProp.som_parabens;
        tela.mensagem_muitobem = telaProp.mensagem_muitobem;
        tela.mensagem_pense = telaProp.mensagem_pense;
        tela.msgStrRevejaTeste = telaProp.msgStrRevejaTeste;
        tela.msgStrRevejaGira = telaProp.msgStrRevejaGira;
        tela.msgStrRevejaPreenche = telaProp.msgStrRevejaPreenche;
        tela.msgStrFaltaSelecionar = telaProp.msgStrFaltaSelecionar;
        tela.msgStrFaltaLiga = telaProp.msgStrFaltaLiga;
        tela.msgStrFaltaPreenche = telaProp.msgStrFaltaPreenche;
        tela.msgStrFaltaGira = telaProp.msgStrFaltaGira;
        tela.msgStrFaltaArrastar = telaProp.msgStrFaltaArrastar;
        tela.msgStrRevejaPreenche = telaProp.msgStrRevejaPreenche;
        tela.msgStrAlternativasIncorretas = telaProp.msgStrAlternativasIncorretas;
        tela.msgStrFimExerc = telaProp.msgStrFimExerc;
        tela.msgTitWin = telaProp.msgTitWin;
        tela.msgStrTentativasRestantes = telaProp.msgStrTentativasRestantes;
        tela.msgStrTentativasEsg = telaProp.msgStrTentativasEsg;
        tela.msgStrAcertos = telaProp.msgStrAcertos;
        tela.msgStrMeta = telaProp.msgStrMeta;
        tela.msgStrInferiorMeta = telaProp.msgStrInferiorMeta;
        tela.som_fim = telaProp.som_fim;
        tela.som_looping = telaProp.som_looping;
        tela.consistencia_contagem = telaProp.consistencia_contagem;
        tela.grava_voto = telaProp.grava_voto;
        tela.arquivo_contagem = telaProp.arquivo_contagem;
        tela.imagem = telaProp.imagem;
        tela.imagem_str = telaProp.imagem_str.trim();
        tela.som_str = telaProp.som_str.trim();
        tela.transparente = telaProp.transparente;
        tela.alfa = telaProp.alfa;
        tela.padrao = telaProp.padrao;
        tela.tela_filha = telaProp.tela_filha;
        tela.incorreta_nao_respondida = telaProp.incorreta_nao_respondida;
        tela.tela_aleatoria = telaProp.tela_aleatoria;
        tela.vetTelasAleatorias = telaProp.vetTelasAleatorias;
    }


    /**
     * Appends one 7-string row per question on the current screen to vetEnunciados: screen code,
     * subject, object type number, indice, indice_obj, statement text, and a last column that
     * depends on the type. The type numbers match those in criaColTelasExe and
     * excluiResultTesteErrado. Every exception is swallowed, including a null vetEnunciados or
     * projeto, so a failure keeps the rows added before it and skips the rest. Only the TesteVest
     * loop checks for an existing row, so a second call for the same screen repeats the other
     * rows.
     */
    public void addResposta() {
        try {
            for (int aux = 0; aux < getRotulos().size(); aux++) {
                // Labels, images and animations are listed only when registra_imagem is 1 or 2.
                // Their last column is a string resource with the object's indice appended; for
                // indice 3 that is the resource text followed by 3.
                if ((getRotulos().elementAt(aux).registra_imagem == 2) || (getRotulos().elementAt(aux).registra_imagem == 1)) {
                    String[] aux2 = new String[]{tela.codigo, tela.assunto, String.valueOf(3), String.valueOf(getRotulos().elementAt(aux).indice), String.valueOf(getRotulos().elementAt(aux).indice_obj), getRotulos().elementAt(aux).enunciado_str, projeto.getResources().getString(R.string.rotulo) + getRotulos().elementAt(aux).indice};
                    vetEnunciados.add(aux2);
                }
            }
            for (int aux = 0; aux < getImagens().size(); aux++) {
                if ((getImagens().elementAt(aux).registra_imagem == 2) || (getImagens().elementAt(aux).registra_imagem == 1)) {
                    String[] aux2 = new String[]{tela.codigo, tela.assunto, String.valueOf(2), String.valueOf(getImagens().elementAt(aux).indice), String.valueOf(getImagens().elementAt(aux).indice_obj), getImagens().elementAt(aux).enunciado_str, projeto.getResources().getString(R.string.imagem) + getImagens().elementAt(aux).indice};
                    vetEnunciados.add(aux2);
                }
            }
            for (int aux = 0; aux < getAnimacao().size(); aux++) {
                if ((getAnimacao().elementAt(aux).registra_imagem == 2) || (getAnimacao().elementAt(aux).registra_imagem == 1)) {
                    String[] aux2 = new String[]{tela.codigo, tela.assunto, String.valueOf(14), String.valueOf(getAnimacao().elementAt(aux).indice), String.valueOf(getAnimacao().elementAt(aux).indice_obj), getAnimacao().elementAt(aux).enunciado_str, projeto.getResources().getString(R.string.animacao) + getAnimacao().elementAt(aux).indice};
                    vetEnunciados.add(aux2);
                }
            }
            // Arrastar and Soltar are paired by position: the aux-th Arrastar takes its answer
            // from the aux-th Soltar. The two vectors must be in matching order, and a shorter
            // Soltar throws and ends the method. The answer is the Soltar's indice_errado when
            // positive, otherwise its indice.
            for (int aux = 0; aux < getArrastar().size(); aux++) {
                String[] aux2 = new String[7];
                aux2[0] = tela.codigo;
                aux2[1] = tela.assunto;
                aux2[2] = String.valueOf(8);
                aux2[3] = String.valueOf(getArrastar().elementAt(aux).indice);
                aux2[4] = String.valueOf(getArrastar().elementAt(aux).indice_obj);
                aux2[5] = getArrastar().elementAt(aux).enunciado_str;
                if (getSoltar().elementAt(aux).indice_errado > 0) { //tem um erro associado
                    aux2[6] = String.valueOf(getSoltar().elementAt(aux).indice_errado);
                } else {
                    aux2[6] = String.valueOf(getSoltar().elementAt(aux).indice);
                }

                vetEnunciados.add(aux2);
            }
            // Uses the same positional pairing as the Arrastar loop, between the ArrastarImg and
            // SoltarImg vectors, with the same failure when SoltarImg is shorter.
            for (int aux = 0; aux < getArrastarImg().size(); aux++) {
                String[] aux2 = new String[7];
                aux2[0] = tela.codigo;
                aux2[1] = tela.assunto;
                aux2[2] = String.valueOf(10);
                aux2[3] = String.valueOf(getArrastarImg().elementAt(aux).indice);
                aux2[4] = String.valueOf(getArrastarImg().elementAt(aux).indice_obj);
                aux2[5] = getArrastarImg().elementAt(aux).enunciado_str;
                if (getSoltarImg().elementAt(aux).indice_errado > 0) { //tem um erro associado
                    aux2[6] = String.valueOf(getSoltarImg().elementAt(aux).indice_errado);
                } else {
                    aux2[6] = String.valueOf(getSoltarImg().elementAt(aux).indice);
                }
                vetEnunciados.add(aux2);
            }
            // ArrastarN is matched by indice, not by position. The statement comes from the
            // SoltarN with the same indice, the last match wins, and it stays null when none
            // matches. Unlike the loops above, the answer column comes from the ArrastarN itself.
            for (int aux = 0; aux < getArrastarN().size(); aux++) {

                String[] aux2 = new String[7];
                aux2[0] = tela.codigo;
                aux2[1] = tela.assunto;
                aux2[2] = String.valueOf(23);
                aux2[3] = String.valueOf(getArrastarN().elementAt(aux).indice);
                aux2[4] = String.valueOf(getArrastarN().elementAt(aux).indice_obj);
                for (int aux2a = 0; aux2a < getSoltarN().size(); aux2a++) {
                    if (getSoltarN().elementAt(aux2a).indice == getArrastarN().elementAt(aux).indice) {
                        aux2[5] = getSoltarN().elementAt(aux2a).enunciado_str;
                    }
                }
                if (getArrastarN().elementAt(aux).indice_errado > 0) { //tem um erro associado
                    aux2[6] = String.valueOf(getArrastarN().elementAt(aux).indice_errado);
                } else {
                    aux2[6] = String.valueOf(getArrastarN().elementAt(aux).indice);
                }
                vetEnunciados.add(aux2);
            }
            // Liga1 rows take both the statement and the answer from the Liga1 object; a positive
            // indice_errado is written in place of indice.
            for (int aux = 0; aux < getLiga1().size(); aux++) {

                String[] aux2 = new String[7];
                aux2[0] = tela.codigo;
                aux2[1] = tela.assunto;
                aux2[2] = String.valueOf(15);
                aux2[3] = String.valueOf(getLiga1().elementAt(aux).indice);
                aux2[4] = String.valueOf(getLiga1().elementAt(aux).indice_obj);
                aux2[5] = getLiga1().elementAt(aux).enunciado_str;
                if (getLiga1().elementAt(aux).indice_errado > 0) { //tem um errado
                    aux2[6] = String.valueOf(getLiga1().elementAt(aux).indice_errado);
                } else {
                    aux2[6] = String.valueOf(getLiga1().elementAt(aux).indice);
                }
                vetEnunciados.add(aux2);
            }
            for (int aux = 0; aux < getGiras().size(); aux++) {
                // The last column is a single character: '1' plus imgPosi plus 0x10. imgPosi 0
                // gives character code 0x41, which is 'A', and imgPosi 1 gives 'B'.
                String[] aux2 = new String[]{tela.codigo, tela.assunto, String.valueOf(13), String.valueOf(getGiras().elementAt(aux).indice), String.valueOf(getGiras().elementAt(aux).indice_obj), getGiras().elementAt(aux).enunciado_str, String.valueOf((char) ('1' + (getGiras().elementAt(aux).imgPosi + 0x10)))};
                vetEnunciados.add(aux2);
            }
            for (int aux = 0; aux < getPreenchimentos().size(); aux++) {
                // The last column is whatever text txRot holds at the moment addResposta runs;
                // later edits to the field are not reflected in the row.
                String[] aux2 = new String[]{tela.codigo, tela.assunto, String.valueOf(4), String.valueOf(getPreenchimentos().elementAt(aux).indice), String.valueOf(getPreenchimentos().elementAt(aux).indice_obj), getPreenchimentos().elementAt(aux).enunciado_str, getPreenchimentos().elementAt(aux).txRot.getText().toString()};
                vetEnunciados.add(aux2);
            }
            // A TesteVest row is skipped when vetEnunciados already has a row with this screen
            // code whose columns 3 and 4 both equal this item's indice. The type column is not
            // compared, so a matching earlier row of any type blocks it. Added rows have type 28
            // and an empty last column.
            for (int aux = 0; aux < getTesteVest().size(); aux++) {
                boolean jaTem = false;
                for (int aux2 = 0; aux2 < vetEnunciados.size(); aux2++) {
                    if (tela.codigo.equals(vetEnunciados.elementAt(aux2)[0])) { //códigos iguais
                        if (String.valueOf(getTesteVest().elementAt(aux).indice).equals(vetEnunciados.elementAt(aux2)[3])) { //índices iguais
                            if (String.valueOf(getTesteVest().elementAt(aux).indice).equals(vetEnunciados.elementAt(aux2)[4])) { //tb iguais
                                jaTem = true; //não pega
                            }
                        }
                    }
                }
                if (jaTem == false) {
                    String[] aux2 = new String[]{tela.codigo, tela.assunto, String.valueOf(28), String.valueOf(getTesteVest().elementAt(aux).indice), String.valueOf(getTesteVest().elementAt(aux).indice_obj), getTesteVest().elementAt(aux).enunciado_str, ""};
                    vetEnunciados.add(aux2);
                }
            }
        } catch (Exception e) {
        }
    }

    /*
 *lê do registro de propriedades da tela
 */
    public TelaProp getPropTela() {
        // Builds a new TelaProp from tela with the same field list as setPropTela, also trimming
        // imagem_str and som_str. Reassigning fields of the returned object does not change tela.
        TelaProp telaProp = new TelaProp();

        telaProp.codigo = tela.codigo;
        telaProp.data = tela.data;
        telaProp.cor = tela.cor;
        telaProp.autor = tela.autor;
        telaProp.porcentagem_acertos = tela.porcentagem_acertos;
        telaProp.tentativas_avancar = tela.tentativas_avancar;
        telaProp.bloqueia_recuo = tela.bloqueia_recuo;
        telaProp.som_autoexec = tela.som_autoexec;
        telaProp.menu_invisivel = tela.menu_invisivel;
        telaProp.titulo_visivel = tela.titulo_visivel;
        telaProp.som_antes = tela.som_antes;
        telaProp.paletas = tela.paletas;
        telaProp.tempo_tela = tela.tempo_tela;
        telaProp.cortar_som = tela.cortar_som;
        telaProp.apagar_antes = tela.apagar_antes;
        telaProp.avalia_hiperlink = tela.avalia_hiperlink;
        telaProp.borda_selecao = tela.borda_selecao;
        telaProp.cor_rotulo_hiperlink = tela.cor_rotulo_hiperlink;
        telaProp.cor_borda_selecao = tela.cor_borda_selecao;
        telaProp.cor_rotulo_movel = tela.cor_rotulo_movel;
        telaProp.cor_fundo_rotulo_movel = tela.cor_fundo_rotulo_movel;
        telaProp.largura = tela.largura;
        telaProp.desabilita_gravar_posicao = tela.desabilita_gravar_posicao;
        telaProp.esconde_mouse = tela.esconde_mouse;
        telaProp.altura = tela.altura;
        telaProp.materia = tela.materia;
        telaProp.assunto = tela.assunto;
        telaProp.alvo = tela.alvo;
        telaProp.titulo = tela.titulo;
        telaProp.filme_autoexec = tela.filme_autoexec;
        telaProp.programa_autoexec = tela.programa_autoexec;
        telaProp.msgStrParabens = tela.msgStrParabens;
        telaProp.som_parabens = tela.som_parabens;
        telaProp.mensagem_muitobem = tela.mensagem_muitobem;
        telaProp.mensagem_pense = tela.mensagem_pense;
        telaProp.msgStrRevejaTeste = tela.msgStrRevejaTeste;
        telaProp.msgStrRevejaGira = tela.msgStrRevejaGira;
        telaProp.msgStrRevejaPreenche = tela.msgStrRevejaPreenche;
        telaProp.msgStrFaltaSelecionar = tela.msgStrFaltaSelecionar;
        telaProp.msgStrFaltaLiga = tela.msgStrFaltaLiga;
        telaProp.msgStrFaltaPreenche = tela.msgStrFaltaPreenche;
        telaProp.msgStrFaltaGira = tela.msgStrFaltaGira;
        telaProp.msgStrFaltaArrastar = tela.msgStrFaltaArrastar;
        telaProp.msgStrAlternativasIncorretas = tela.msgStrAlternativasIncorretas;
        telaProp.msgStrFimExerc = tela.msgStrFimExerc;
        telaProp.msgTitWin = tela.msgTitWin;
        telaProp.msgStrTentativasRestantes = tela.msgStrTentativasRestantes;
        telaProp.msgStrTentativasEsg = tela.msgStrTentativasEsg;
        telaProp.msgStrAcertos = tela.msgStrAcertos;
        telaProp.msgStrMeta = tela.msgStrMeta;
        telaProp.msgStrInferiorMeta = tela.msgStrInferiorMeta;
        telaProp.som_fim = tela.som_fim;
        telaProp.som_looping = tela.som_looping;
        telaProp.consistencia_contagem = tela.consistencia_contagem;
        telaProp.grava_voto = tela.grava_voto;
        telaProp.arquivo_contagem = tela.arquivo_contagem;
        telaProp.imagem = tela.imagem;
        telaProp.imagem_str = tela.imagem_str.trim();
        telaProp.som_str = tela.som_str.trim();
        telaProp.transparente = tela.transparente;
        telaProp.alfa = tela.alfa;
        telaProp.padrao = tela.padrao;
        telaProp.tela_filha = tela.tela_filha;
        telaProp.incorreta_nao_respondida = tela.incorreta_nao_respondida;
        telaProp.tela_aleatoria = tela.tela_aleatoria;
        telaProp.vetTelasAleatorias = tela.vetTelasAleatorias;
        return telaProp;
    }

    /**
     * Records one answer in exeTelaAtu, keyed by tipoObj, indice and indice_obj. exeTelaAtu must
     * be set first, or the lookup throws. A key with no record gets a new one marked done, and
     * type 20 is also marked pendente. An existing record changes only when projProp.teste_vest is
     * 1; otherwise the first answer stored stays.
     */
    public void incluiResultTeste(String codigo_barras, int tipoObj, int indice, byte certoErrado, int soltar,
                                  String texto, String texto2, byte pendente_arrl, int indice_obj,
                                  byte alternativa_selecionada, double peso) {
        // localizaPosiResultTeste gives -1 when no record matches; any other value is used as the
        // record's position in getColExe() for every update below.
        int aux = exeTelaAtu.localizaPosiResultTeste(tipoObj, indice, indice_obj);
        if (aux == -1) {
            //este item não tem uma resposta anterior, vai adicioná-lo à lista de exercícios
            ExeObjeto exeObjeto = new ExeObjeto();
            exeObjeto.tipoobj = tipoObj;
            exeObjeto.indice = indice; //índice do objeto da tela
            exeObjeto.indice_obj = indice_obj; //índice do objeto aplicado (Arrastar_N->Soltar_N)
            exeObjeto.indice_par = 0; //índice de um objeto combinável
            exeObjeto.indice_soltar = soltar; //índice do objeto de soltar, correspondente a este objeto se for do tipo arrastar, senão é zero
            exeObjeto.certoerrado = certoErrado; //acertou 1, errou 0
            exeObjeto.alternativa_selecionada = alternativa_selecionada; //Dissertativas, Teste Vest, etc
            exeObjeto.feito = 1;
            exeObjeto.pendente = 0; //não é proposta ou justificativa pendente
            exeObjeto.pendente_arrl = pendente_arrl; //final num arrastar ligado
            exeObjeto.peso = peso;
            exeObjeto.textopreenchido = texto2; //texto preenchido no cloze
            exeObjeto.resposta = texto; //resposta dissertativa
            if (tipoObj == 20) {
                exeObjeto.pendente = 1; //é proposta ou justificativa pendente
            }
            exeTelaAtu.addExe(exeObjeto);
        } else {
            // With teste_vest set, a type 15 record takes a new certoerrado only while its stored
            // indice_soltar is 0. The check sees the value before this call stores soltar below.
            // So the call that first stores a nonzero soltar still sets the result, and later
            // calls do not.
            if (projProp.teste_vest == 1) { //altera resposta anterior, se for o caso
                if (tipoObj == 15) {
                    if (exeTelaAtu.getColExe().elementAt(aux).indice_soltar == 0) { //não tem anterior
                        exeTelaAtu.getColExe().elementAt(aux).certoerrado = certoErrado;
                    }
                } else {
                    exeTelaAtu.getColExe().elementAt(aux).certoerrado = certoErrado;
                }
                exeTelaAtu.getColExe().elementAt(aux).feito = 1;
                exeTelaAtu.getColExe().elementAt(aux).pendente_arrl = pendente_arrl; //final num arrastar ligado
                exeTelaAtu.getColExe().elementAt(aux).alternativa_selecionada = alternativa_selecionada; //Dissertativas, Teste Vest, etc
                // Drag types 8, 10 and 23, and type 15, store soltar in both indice_soltar and
                // indice_par. A record created in the first branch keeps indice_par 0 until a
                // second answer arrives.
                if ((tipoObj == 8) || (tipoObj == 10) || (tipoObj == 23) || (tipoObj == 15)) {
                    exeTelaAtu.getColExe().elementAt(aux).indice_soltar = soltar;
                    exeTelaAtu.getColExe().elementAt(aux).indice_par = soltar;             //guarda o índice do respectivo soltar
                } else if (tipoObj == 28) {
                    exeTelaAtu.getColExe().elementAt(aux).resposta = texto; //texto da resposta selecionada
                    exeTelaAtu.getColExe().elementAt(aux).alternativa_selecionada = alternativa_selecionada; //posição da alternativa selecionada 1,2,3...
                    // Type 28 with alternativa_selecionada 0 clears feito, so
                    // telaExerciciosIncompletos reports this screen again.
                    if (alternativa_selecionada == 0) {
                        exeTelaAtu.getColExe().elementAt(aux).feito = 0;
                    }
                } else if (tipoObj == 4) {
                    exeTelaAtu.getColExe().elementAt(aux).textopreenchido = texto2;
                } else if (tipoObj == 20) {
                    exeTelaAtu.getColExe().elementAt(aux).pendente = 1; //é proposta ou justificativa pendente
                    exeTelaAtu.getColExe().elementAt(aux).textopreenchido = texto2;
                }
            }
        }
    }

    //identificador de apresentação feita
    public void incluiResultTesteFeito(String codigo_barras, int tipoObj, int indice, byte certoErrado, int soltar,
                                       String texto, String texto2, byte pendente_arrl, int indice_obj,
                                       byte alternativa_selecionada, double peso, byte feito) {
        // Uses the same lookup and update rules as incluiResultTeste, but feito comes from the
        // caller in both branches instead of being fixed at 1. A type 28 update with
        // alternativa_selecionada 0 still ends with feito 0 whatever was passed, because that
        // check runs after feito is set.
        int aux = exeTelaAtu.localizaPosiResultTeste(tipoObj, indice, indice_obj);
        if (aux == -1) {
            //este item não tem uma resposta anterior, vai adicioná-lo à lista de exercícios
            ExeObjeto exeObjeto = new ExeObjeto();
            exeObjeto.tipoobj = tipoObj;
            exeObjeto.indice = indice; //índice do objeto da tela
            exeObjeto.indice_obj = indice_obj; //índice do objeto aplicado (Arrastar_N->Soltar_N)
            exeObjeto.indice_par = 0; //índice de um objeto combinável
            exeObjeto.indice_soltar = soltar; //índice do objeto de soltar, correspondente a este objeto se for do tipo arrastar, senão é zero
            exeObjeto.certoerrado = certoErrado; //acertou 1, errou 0
            exeObjeto.alternativa_selecionada = alternativa_selecionada; //Dissertativas, Teste Vest, etc
            exeObjeto.feito = feito;
            exeObjeto.pendente = 0; //não é proposta ou justificativa pendente
            exeObjeto.pendente_arrl = pendente_arrl; //final num arrastar ligado
            exeObjeto.peso = peso;
            exeObjeto.textopreenchido = texto2; //texto preenchido no cloze
            exeObjeto.resposta = texto; //resposta dissertativa
            if (tipoObj == 20) {
                exeObjeto.pendente = 1; //é proposta ou justificativa pendente
            }
            exeTelaAtu.addExe(exeObjeto);
        } else {
            if (projProp.teste_vest == 1) { //altera resposta anterior, se for o caso
                if (tipoObj == 15) {
                    if (exeTelaAtu.getColExe().elementAt(aux).indice_soltar == 0) { //não tem anterior
                        exeTelaAtu.getColExe().elementAt(aux).certoerrado = certoErrado;
                    }
                } else {
                    exeTelaAtu.getColExe().elementAt(aux).certoerrado = certoErrado;
                }
                exeTelaAtu.getColExe().elementAt(aux).feito = feito;
                exeTelaAtu.getColExe().elementAt(aux).pendente_arrl = pendente_arrl; //final num arrastar ligado
                exeTelaAtu.getColExe().elementAt(aux).alternativa_selecionada = alternativa_selecionada; //Dissertativas, Teste Vest, etc
                if ((tipoObj == 8) || (tipoObj == 10) || (tipoObj == 23) || (tipoObj == 15)) {
                    exeTelaAtu.getColExe().elementAt(aux).indice_soltar = soltar;
                    exeTelaAtu.getColExe().elementAt(aux).indice_par = soltar;             //guarda o índice do respectivo soltar
                } else if (tipoObj == 28) {
                    exeTelaAtu.getColExe().elementAt(aux).resposta = texto; //texto da resposta selecionada
                    exeTelaAtu.getColExe().elementAt(aux).alternativa_selecionada = alternativa_selecionada; //posição da alternativa selecionada 1,2,3...
                    if (alternativa_selecionada == 0) {
                        exeTelaAtu.getColExe().elementAt(aux).feito = 0;
                    }
                } else if (tipoObj == 4) {
                    exeTelaAtu.getColExe().elementAt(aux).textopreenchido = texto2;
                } else if (tipoObj == 20) {
                    exeTelaAtu.getColExe().elementAt(aux).pendente = 1; //é proposta ou justificativa pendente
                    exeTelaAtu.getColExe().elementAt(aux).textopreenchido = texto2;
                }
            }
        }
    }

    /**
     * Deletes wrong answers (certoerrado 0) of the flagged types from exeTelaAtu; right answers
     * are kept, and types 2, 3, 14, 18 and 20 have no flag. A deleted item has no record
     * afterwards, so its next answer goes through the create branch of incluiResultTeste and is
     * stored even when teste_vest is 0.
     */
    void excluiResultTesteErrado(String codigo_barras, boolean preenchimento, boolean gira, boolean arrastar, boolean arrastarimagem, boolean arrastar_n, boolean testevest, boolean liga1) {
        //remove as respostas erradas dos tipos indicados
        for (int aux = exeTelaAtu.ColExeObjetos.size(); aux > 0; aux--) {
            // The loop runs from the end so a removal shifts only elements already checked; aux
            // goes from size down to 1, and aux - 1 is the zero-based index.
            if ((preenchimento && (exeTelaAtu.ColExeObjetos.elementAt(aux - 1).tipoobj == 4)) ||
                    (gira && (exeTelaAtu.ColExeObjetos.elementAt(aux - 1).tipoobj == 13)) ||
                    (arrastar && (exeTelaAtu.ColExeObjetos.elementAt(aux - 1).tipoobj == 8)) ||
                    (arrastarimagem && (exeTelaAtu.ColExeObjetos.elementAt(aux - 1).tipoobj == 10)) ||
                    (arrastar_n && (exeTelaAtu.ColExeObjetos.elementAt(aux - 1).tipoobj == 23)) ||
                    (testevest && (exeTelaAtu.ColExeObjetos.elementAt(aux - 1).tipoobj == 28)) ||
                    (liga1 && (exeTelaAtu.ColExeObjetos.elementAt(aux - 1).tipoobj == 15))) {
                if (exeTelaAtu.ColExeObjetos.elementAt(aux - 1).certoerrado == 0) {
                    exeTelaAtu.ColExeObjetos.remove(aux - 1);
                }
            }
        }
    }

    /**
     * colTelasExe holds one ExeTela per screen; criaColTelasExe builds it, and calcNotaTestes and
     * telaExerciciosIncompletos read it. exeTelaAtu is the record set of the screen being
     * answered, changed by incluiResultTeste and excluiResultTesteErrado. Both stay null until
     * assigned.
     */
    public ColExeTela colTelasExe = null;
    public ExeTela exeTelaAtu = null;

    /****************************
     *método para criar coleção de telas de execução
     */
    void criaColTelasExe(Projeto prj) {
        // An existing collection is kept. Each screen, and each object that has a lookup, is added
        // only when localizaTela or localizaPosiResultTeste does not find it, so answers recorded
        // earlier survive a second call. Each screen is read from external storage under
        // CAMINHO_RAIZ/telas/, then this object's projProp.codigo, then the screen code with .xml.
        if (colTelasExe == null) {
            colTelasExe = new ColExeTela();
        }
        // Three vectors stay index-aligned. They hold the screen code, whether its objects are
        // still to be added ("0") or already added ("1"), and whether it came from a link ("1") or
        // from the sequence ("0"). Every addElement on one is matched on the other two, so an
        // index from one is valid in all three.
        Vector<String> codigoTelasPercorridas = new Vector<>();
        Vector<String> telasJaAdicionadasVect = new Vector<>();
        Vector<String> telasJaLidasVect = new Vector<>();

        //alimenta coleção com a sequência de telas
        for (int aux = 0; aux < prj.getSequenciaTelas().size(); aux++) {
            String codigoTela = prj.getSequenciaTelas().elementAt(aux);
            // Blank codes are skipped, and a code already listed goes to the else branch below
            // instead of being read again.
            if (codigoTela.trim().compareTo("") != 0) {
                if (!codigoTelasPercorridas.contains(codigoTela)) {
                    //adiciona uma nova o objeto à coleção
                    int aux1 = colTelasExe.localizaTela(codigoTela);
                    ExeTela exeTela = null;
                    if (aux1 == -1) {
                        exeTela = new ExeTela(codigoTela);
                        colTelasExe.addObj(exeTela);
                    } else {
                        exeTela = colTelasExe.vTelas.elementAt(aux1);
                    }
                    codigoTelasPercorridas.addElement(codigoTela);
                    telasJaAdicionadasVect.addElement("1"); //objetos já adicionados
                    telasJaLidasVect.addElement("0"); //não veio de link
                    //lista os objetos desta tela
                    LerXmlExerc exerc = new LerXmlExerc((Apresentacao) prj.getApp());
                    ParseTelaXmlProp parseTelaXmlProp = new ParseTelaXmlProp(exerc);

                    // When the XML cannot be read, the ExeTela stays in colTelasExe with no new
                    // records and its links are not followed.
                    boolean propLida = parseTelaXmlProp.verificaPropTela(true, Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/telas/" + projProp.codigo + "/" + codigoTela + ".xml", false, true);
                    if (propLida) {
                        //armazena links
                        for (int aux2 = 0; aux2 < exerc.getTelaLink().size(); aux2++) {
                            String codTelaLinkStr = exerc.getTelaLink().elementAt(aux2).toString();
                            if (codTelaLinkStr.trim().compareTo("") != 0) {
                                if (codigoTelasPercorridas.contains(codTelaLinkStr) == false) {
                                    aux1 = colTelasExe.localizaTela(codTelaLinkStr);
                                    if (aux1 == -1) {
                                        colTelasExe.addObj(new ExeTela(codTelaLinkStr));
                                    }
                                    codigoTelasPercorridas.addElement(codTelaLinkStr);
                                    telasJaAdicionadasVect.addElement("0"); //objetos ainda não adicionados
                                    telasJaLidasVect.addElement("1"); //veio de link
                                }
                            }
                        }

                        //adiciona os objetos todos.
                        for (int aux2 = 0; aux2 < exerc.vObjetos.size(); aux2++) {
                            // The type selects both the lookup key and the class cast for the
                            // weight. Types with no branch keep aux1b -1 and peso 1, so they are
                            // added with no lookup. An orphan type 23 gets aux1b 0, so it is never
                            // added.
                            int tipoObjStr = ((ObjetoProp) exerc.vObjetos.elementAt(aux2)).tipoobj;
                            double peso = 1;
                            int indice_obj = 0;
                            int aux1b = -1;
                            if (tipoObjStr == 2) {
                                aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2)).indice, 0);
                                peso = ((ImagemProp) exerc.vObjetos.elementAt(aux2)).peso;
                            } else if (tipoObjStr == 3) {
                                aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2)).indice, 0);
                                peso = ((RotuloProp) exerc.vObjetos.elementAt(aux2)).peso;
                            } else if (tipoObjStr == 14) {
                                aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2)).indice, 0);
                                peso = ((AnimacaoProp) exerc.vObjetos.elementAt(aux2)).peso;
                            } else if (tipoObjStr == 15) {
                                aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2)).indice, 0);
                                peso = ((Liga1Prop) exerc.vObjetos.elementAt(aux2)).peso;
                            } else if (tipoObjStr == 13) {
                                aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2)).indice, 0);
                                peso = ((GiraFiguraProp) exerc.vObjetos.elementAt(aux2)).peso;
                            } else if (tipoObjStr == 4) {
                                aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2)).indice, 0);
                                peso = ((PreenchimentoProp) exerc.vObjetos.elementAt(aux2)).peso;
                            } else if (tipoObjStr == 10) {
                                aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2)).indice, 0);
                                peso = ((ArrastarImagemProp) exerc.vObjetos.elementAt(aux2)).peso;
                            } else if (tipoObjStr == 18) {
                                //tipo 18: sempre adicionado com peso 1
                            } else if (tipoObjStr == 28) {
                                aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2)).indice, 0);
                                peso = ((TesteVestProp) exerc.vObjetos.elementAt(aux2)).peso;
                            } else if (tipoObjStr == 8) {
                                aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2)).indice, 0);
                                peso = ((ArrastarProp) exerc.vObjetos.elementAt(aux2)).peso;
                            } else if (tipoObjStr == 23) {
                                if (((ArrastarNProp) exerc.vObjetos.elementAt(aux2)).orfa == 1) { //órfão: não é contado
                                    aux1b = 0;
                                } else {
                                    // Type 23 puts its own indice_obj in the key while the others
                                    // use 0, so ArrastarN items that share an indice get separate
                                    // records.
                                    aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ArrastarNProp) exerc.vObjetos.elementAt(aux2)).indice, ((ArrastarNProp) exerc.vObjetos.elementAt(aux2)).indice_obj);
                                    indice_obj = ((ArrastarNProp) exerc.vObjetos.elementAt(aux2)).indice_obj;
                                }
                            }
                            // New records start wrong (certoerrado 0) and not done (feito 0).
                            // Until answered, they lower calcNotaTestes and make
                            // telaExerciciosIncompletos return this screen.
                            if (aux1b == -1) {
                                ExeObjeto exeObjeto = new ExeObjeto();
                                exeObjeto.tipoobj = tipoObjStr;
                                exeObjeto.indice = ((ObjetoProp) exerc.vObjetos.elementAt(aux2)).indice;
                                exeObjeto.indice_obj = indice_obj;
                                exeObjeto.indice_par = 0;
                                exeObjeto.indice_soltar = 0;
                                exeObjeto.certoerrado = 0; //errado como default
                                exeObjeto.alternativa_selecionada = 0;
                                exeObjeto.feito = 0;
                                exeObjeto.pendente = 0;
                                exeObjeto.pendente_arrl = 0;
                                exeObjeto.peso = peso;
                                exeObjeto.textopreenchido = "";
                                exeObjeto.resposta = "";
                                exeTela.addExe(exeObjeto);
                            }
                        }
                    }
                } else {
                    //tela vinda de link que também está na sequência: marca como já adicionada
                    int posi = codigoTelasPercorridas.indexOf(codigoTela);
                    // This is reached when a sequence code is already listed. If it came through a
                    // link, only its link flag is cleared; its objects flag stays "0", so the
                    // second loop still reads it. A code repeated within the sequence has link
                    // flag "0" and is left alone.
                    if (telasJaLidasVect.elementAt(posi).compareTo("1") == 0) {
                        telasJaAdicionadasVect.set(posi, "0");
                        telasJaLidasVect.set(posi, "0");
                    }
                }
            }
        }
        //percorre as telas alcançadas por links cujos objetos ainda não foram adicionados
        int aux2 = codigoTelasPercorridas.size();
        // aux2 is the loop bound and grows with each new link found below, so screens linked from
        // linked screens are appended and visited in this same pass. With sequence [A], A linking
        // to B and B to C, the bound starts at 2. Reading B adds C and raises the bound to 3, and
        // then C is read.
        for (int aux = 0; aux < aux2; aux++) {
            if (telasJaAdicionadasVect.elementAt(aux).compareTo("0") == 0) {
                //lista os objetos desta tela
                LerXmlExerc exerc = new LerXmlExerc((Apresentacao) prj.getApp());
                ParseTelaXmlProp parseTelaXmlProp = new ParseTelaXmlProp(exerc);

                boolean propLida = parseTelaXmlProp.verificaPropTela(true, Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/telas/" + projProp.codigo + "/" + codigoTelasPercorridas.elementAt(aux) + ".xml", false, true);
                if (propLida) {
                    for (int aux2b = 0; aux2b < exerc.getTelaLink().size(); aux2b++) {
                        String telaAux = exerc.getTelaLink().elementAt(aux2b).toString();
                        if (telaAux.trim().compareTo("") != 0) {
                            if (codigoTelasPercorridas.contains(telaAux) == false) {
                                if (colTelasExe.localizaTela(telaAux) == -1) {
                                    colTelasExe.addObj(new ExeTela(telaAux));
                                }
                                aux2++;
                                codigoTelasPercorridas.addElement(telaAux);
                                telasJaAdicionadasVect.addElement("0"); //objetos ainda não adicionados
                                telasJaLidasVect.addElement("1"); //veio de link
                            }
                        }
                    }
                    // The ExeTela was added to colTelasExe when this link was queued, so the
                    // lookup finds it there.
                    int aux1 = colTelasExe.localizaTela(codigoTelasPercorridas.elementAt(aux));
                    ExeTela exeTela = null;
                    if (aux1 == -1) {
                        exeTela = new ExeTela(codigoTelasPercorridas.elementAt(aux));
                        colTelasExe.addObj(exeTela);
                    } else {
                        exeTela = colTelasExe.vTelas.elementAt(aux1);
                    }
                    //adiciona os objetos todos.
                    for (int aux2b = 0; aux2b < exerc.vObjetos.size(); aux2b++) {
                        // Uses the same per-type keys and weights as the first loop, so a change
                        // to the handled types must be made in both loops.
                        int tipoObjStr = ((ObjetoProp) exerc.vObjetos.elementAt(aux2b)).tipoobj;
                        double peso = 1;
                        int aux1b = -1;
                        int indice_obj = 0;
                        if (tipoObjStr == 2) {
                            aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2b)).indice, 0);
                            peso = ((ImagemProp) exerc.vObjetos.elementAt(aux2b)).peso;
                        } else if (tipoObjStr == 3) {
                            aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2b)).indice, 0);
                            peso = ((RotuloProp) exerc.vObjetos.elementAt(aux2b)).peso;
                        } else if (tipoObjStr == 14) {
                            aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2b)).indice, 0);
                            peso = ((AnimacaoProp) exerc.vObjetos.elementAt(aux2b)).peso;
                        } else if (tipoObjStr == 15) {
                            aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2b)).indice, 0);
                            peso = ((Liga1Prop) exerc.vObjetos.elementAt(aux2b)).peso;
                        } else if (tipoObjStr == 13) {
                            aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2b)).indice, 0);
                            peso = ((GiraFiguraProp) exerc.vObjetos.elementAt(aux2b)).peso;
                        } else if (tipoObjStr == 4) {
                            aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2b)).indice, 0);
                            peso = ((PreenchimentoProp) exerc.vObjetos.elementAt(aux2b)).peso;
                        } else if (tipoObjStr == 10) {
                            aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2b)).indice, 0);
                            peso = ((ArrastarImagemProp) exerc.vObjetos.elementAt(aux2b)).peso;
                        } else if (tipoObjStr == 18) {
                            //tipo 18: sempre adicionado com peso 1
                        } else if (tipoObjStr == 28) {
                            aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2b)).indice, 0);
                            peso = ((TesteVestProp) exerc.vObjetos.elementAt(aux2b)).peso;
                        } else if (tipoObjStr == 8) {
                            aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ObjetoProp) exerc.vObjetos.elementAt(aux2b)).indice, 0);
                            peso = ((ArrastarProp) exerc.vObjetos.elementAt(aux2b)).peso;
                        } else if (tipoObjStr == 23) {
                            if (((ArrastarNProp) exerc.vObjetos.elementAt(aux2b)).orfa == 1) { //órfão: não é contado
                                aux1b = 0;
                            } else {
                                aux1b = exeTela.localizaPosiResultTeste(tipoObjStr, ((ArrastarNProp) exerc.vObjetos.elementAt(aux2b)).indice, ((ArrastarNProp) exerc.vObjetos.elementAt(aux2b)).indice_obj);
                                indice_obj = ((ArrastarNProp) exerc.vObjetos.elementAt(aux2b)).indice_obj;
                            }
                        }
                        if (aux1b == -1) {
                            ExeObjeto exeObjeto = new ExeObjeto();
                            exeObjeto.tipoobj = tipoObjStr;
                            exeObjeto.indice = ((ObjetoProp) exerc.vObjetos.elementAt(aux2b)).indice;
                            exeObjeto.indice_obj = indice_obj;
                            exeObjeto.indice_par = 0;
                            exeObjeto.indice_soltar = 0;
                            exeObjeto.certoerrado = 0; //errado como default
                            exeObjeto.alternativa_selecionada = 0;
                            exeObjeto.feito = 0;
                            exeObjeto.pendente = 0;
                            exeObjeto.pendente_arrl = 0;
                            exeObjeto.peso = peso;
                            exeObjeto.textopreenchido = "";
                            exeObjeto.resposta = "";
                            exeTela.addExe(exeObjeto);
                        }
                    }
                }
            }
        }
    }

    /*
 * Retorna o código da primeira tela com exercício incompleto, ou "" se não houver
 */
    public String telaExerciciosIncompletos() {
        // Scans screens in colTelasExe order. It returns the code of the first screen holding a
        // record not done, or a type 15 record with indice_soltar 0 and pendente_arrl 0 even when
        // done. It returns "" when colTelasExe is null or nothing is pending. The inner break
        // leaves only the object loop, so the check after it stops the screen loop.
        String telaAtual = "";
        if (colTelasExe != null) {
            for (int aux = 0; aux < colTelasExe.vTelas.size(); aux++) {
                //determina os testes incompletos
                for (int aux2 = 0; aux2 < colTelasExe.vTelas.elementAt(aux).ColExeObjetos.size(); aux2++) {
                    if (colTelasExe.vTelas.elementAt(aux).ColExeObjetos.elementAt(aux2).feito == 0) {
                        //não completou ainda
                        telaAtual = colTelasExe.vTelas.elementAt(aux).codigo;
                        break;
                    } else if (colTelasExe.vTelas.elementAt(aux).ColExeObjetos.elementAt(aux2).tipoobj == 15 &&
                            colTelasExe.vTelas.elementAt(aux).ColExeObjetos.elementAt(aux2).indice_soltar == 0 &&
                            colTelasExe.vTelas.elementAt(aux).ColExeObjetos.elementAt(aux2).pendente_arrl == 0) {
                        //liga pendente
                        telaAtual = colTelasExe.vTelas.elementAt(aux).codigo;
                        break;
                    }
                }
                if (telaAtual.compareTo("") != 0) { //tem um pendente, sai
                    break;
                }
            }
        }
        return telaAtual;
    }

    /**
     * Rows of 7 strings built by addResposta. It is null until novo or iniciaProjeto runs, and
     * each of them replaces it with a new empty vector.
     */
    public Vector<String[]> vetEnunciados;

    /*
 * guarda as informações de navegação do projeto
 */
    public void copiaInfoProj() {
        // Takes a snapshot of both positions, the link history and only the current screen's code.
        // The history is copied element by element, so later changes to linkTelas leave the
        // snapshot intact. A second call overwrites the previous snapshot.
        nPosiLinkCopia = nPosiLink;
        nPosiTelaCopia = nPosiTela;
        linkTelasCopia.removeAllElements();
        for (int aux = 0; aux < linkTelas.size(); aux++) {
            linkTelasCopia.add(linkTelas.elementAt(aux));
        }
        telaAtuCopia = tela.codigo;
    }

    /**
     * Puts back what copiaInfoProj saved, but only tela.codigo is restored; the rest of tela keeps
     * its current values. Called before any copy, it sets both positions to 0, empties linkTelas
     * and sets tela.codigo to null, because telaAtuCopia starts null.
     */
    public void restauraInfoProj() {
        nPosiLink = nPosiLinkCopia;
        nPosiTela = nPosiTelaCopia;
        linkTelas.removeAllElements();
        for (int aux = 0; aux < linkTelasCopia.size(); aux++) {
            linkTelas.add(linkTelasCopia.elementAt(aux));
        }
        tela.codigo = telaAtuCopia;
    }

    private String telaAtuCopia;
    private Vector<String> linkTelasCopia = new Vector<>();

    //indica se algum rótulo, imagem ou animação tem imagem_avancar entre 700 e 800 (exclusivo)
    public boolean temSpeech() {
        // Checks labels, then images, then animations, and stops at the first imagem_avancar from
        // 701 to 799. Later collections are scanned only while nothing has matched, and empty
        // collections give false.
        boolean temSpeech = false;
        int aux = 0;
        while (aux < vRotulos.size()) {
            if (vRotulos.elementAt(aux).imagem_avancar > 700 && vRotulos.elementAt(aux).imagem_avancar < 800) {
                temSpeech = true;
                break;
            }
            aux++;
        }
        if (temSpeech == false) {
            aux = 0;
            while (aux < vImagens.size()) {
                if (vImagens.elementAt(aux).imagem_avancar > 700 && vImagens.elementAt(aux).imagem_avancar < 800) {
                    temSpeech = true;
                    break;
                }
                aux++;
            }
        }
        if (temSpeech == false) {
            aux = 0;
            while (aux < vAnimacao.size()) {
                if (vAnimacao.elementAt(aux).imagem_avancar > 700 && vAnimacao.elementAt(aux).imagem_avancar < 800) {
                    temSpeech = true;
                    break;
                }
                aux++;
            }
        }
        return temSpeech;
    }
}
