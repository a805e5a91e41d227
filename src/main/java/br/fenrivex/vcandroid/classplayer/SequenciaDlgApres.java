/*
 * Runs a queue of feedback messages and actions for an exercise page, one step at a time. Callers
 * append entries with adicionaMsg and start the run with execProxMsg, which moves nPosiMsg forward
 * and dispatches on the entry's type. Most dialogs call execProxMsg again from their OK button, so
 * each dialog opens only after the previous one is dismissed. Going past the last entry resets the
 * queue through iniciaSeq. Dialogs share one layout pattern, are kept in the dialog field and can
 * be dragged through dragt, while the reload action redraws the page and then reapplies saved
 * image positions, the attempt count and the typed answers from vTxPre.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

public class SequenciaDlgApres
{

    /**
     * One queued entry: tipo selects the handler in execProxMsg, msg is the body text and titulo
     * the header text. The acerto and erro dialogs ignore titulo and use fixed headers instead.
     */
    class Tipo_msgApres{

        private int  tipo;
        private String msg;
        private String titulo;
        public int getTipo() {
            return tipo;
        }
        public String getMsg() {
            return msg;
        }
        public String getTitulo() {
            return titulo;
        }

        public Tipo_msgApres(int tipo, String msg, String titulo) {
            super();
            this.tipo = tipo;
            this.msg = msg;
            this.titulo = titulo;
        }

    }

    Projeto projeto;
    Activity act;
    /**
     * Entries in arrival order. They are not removed as they are consumed, only cleared all
     * together by iniciaSeq.
     */
    private Vector<Tipo_msgApres> vMsg = new Vector<Tipo_msgApres>();
    /**
     * Index of the entry being handled; -1 means nothing has started, so the first execProxMsg
     * lands on index 0.
     */
    private int nPosiMsg;

    /**
     * Types that open a dialog. A tipo that matches none of these or the ACAO constants is ignored
     * by execProxMsg, so the queue stops there until execProxMsg is called again.
     */
    final static int DLG_ACERTO  = 5;
    final static int DLG_ERRO    = 6;
    final static int DLG_REVEJA  = 7;
    final static int DLG_STATUS_NOTA  = 8;
    final static int DLG_PADRAO  = 9;
    final static int DLG_CONFIRMA_SAIDA  = 10;
    final static int DLG_REFACA  = 11;
    final static int DLG_NOTA_FIM  = 24;

    /**
     * Types that run an action instead of a dialog; their handlers here do not call execProxMsg
     * themselves, and ACAO_RETORNA_ORIGEM runs nothing at all.
     */
    final static int ACAO_CARREGA_TASK  = 25;
    final static int ACAO_RETORNA_ORIGEM  = 26;
    final static int ACAO_RECARREGAR  = 27;

    /**
     * act is used for the exit dialog and its fim call, while the other dialogs are built on
     * projeto.getApp(). nPosiMsg starts at -1 for the same reason iniciaSeq resets it.
     */
    public SequenciaDlgApres(Activity act, Projeto p){
        projeto = p;
        this.act = act;
        this.nPosiMsg = -1;
    }

    /**
     * Counts every queued entry, including ones already shown, since entries stay in vMsg until
     * iniciaSeq runs.
     */
    public int getProcessos(){
        return vMsg.size();
    }

    /**
     * Clears the queue and the saved typed answers and resets the counters. tentativas becomes -1,
     * so trataAcaoRecarregar leaves the screen's attempt count alone unless a new value is stored
     * before the reload.
     */
    public void iniciaSeq(){
        vMsg.removeAllElements();
        vTxPre.removeAllElements();
        nPosiMsg = -1;
        tentativas = -1;
        refaz = 0;

    }

	/**
	 * Appends only; nothing is shown until execProxMsg advances to this entry.
	 */
	void adicionaMsg(int tipo, String msg, String titulo){
        Tipo_msgApres m = new Tipo_msgApres(tipo,msg,titulo);
        vMsg.add(m);
    }

    /**
     * Advances one entry and dispatches it by type. Example: with entries [DLG_ERRO, DLG_REFACA],
     * the first call shows the error dialog, whose OK calls this again to show the redo dialog.
     * That dialog's OK does not call back, so the queue stays at index 1 and is not reset.
     */
    void execProxMsg(){

        // avança para a próxima mensagem
        nPosiMsg++;

        // Past the last entry the whole sequence is reset, so a later run starts from an empty
        // queue.
        if (nPosiMsg < vMsg.size()) {
            if (vMsg.elementAt(nPosiMsg).tipo == DLG_ACERTO) {
                trataDlgAcerto();
            }else if (vMsg.elementAt(nPosiMsg).tipo == DLG_ERRO) {
                trataDlgErro();
            }else if (vMsg.elementAt(nPosiMsg).tipo == DLG_REVEJA) {
                trataDlgReveja();
            }else if (vMsg.elementAt(nPosiMsg).tipo == DLG_STATUS_NOTA) {
                trataDlgNota();
            }else if (vMsg.elementAt(nPosiMsg).tipo == DLG_PADRAO) {
                trataDlgPadrao();
            }else if (vMsg.elementAt(nPosiMsg).tipo == DLG_CONFIRMA_SAIDA) {
                trataDlgSaida();
            }else if (vMsg.elementAt(nPosiMsg).tipo == DLG_NOTA_FIM) {
                trataDlgNotaFim();
            }else if (vMsg.elementAt(nPosiMsg).tipo == DLG_REFACA) {
                trataDlgRefaca();
            }else if (vMsg.elementAt(nPosiMsg).tipo == ACAO_CARREGA_TASK) {
                trataDlgCarregaTask();
            }else if (vMsg.elementAt(nPosiMsg).tipo == ACAO_RETORNA_ORIGEM) {
                // sem ação
            }else if (vMsg.elementAt(nPosiMsg).tipo == ACAO_RECARREGAR) {
                trataAcaoRecarregar();
            }

        }else
            iniciaSeq();
    }

    /**
     * Most recently created feedback dialog; moveDialogBy and dragt always act on this one. The
     * exit dialog is not stored here.
     */
    AlertDialog dialog=null;
    /**
     * Attempt count to restore on reload; -1, as set by iniciaSeq, means no restore. Before the
     * first iniciaSeq it is 0, and that value would be restored.
     */
    int tentativas = 0;
    /**
     * Only the value 1 makes the redo dialog's OK button reload the page.
     */
    int refaz = 0;
    /**
     * Entry i is applied to the i-th Preenchimento by trataAcaoRecarregar, which clears the list
     * when it finishes.
     */
    public Vector<String> vTxPre = new Vector<String>();    // se for um comando recarregar, guarda aqui as respostas dos preenchimentos antes do recarregar

    /**
     * Shows the correct-answer dialog, or skips straight to the next entry when the screen needs
     * only one attempt to advance and the evaluation is hidden (oculta_avaliacao 1 or 2). The body
     * falls back to the msg_muito_bem resource when the entry's text has no characters.
     */
    void trataDlgAcerto() {

        // com avaliação oculta, pula a mensagem
        if(projeto.projAtu.tela.tentativas_avancar == 1 && (projeto.projAtu.projProp.oculta_avaliacao == 1 || projeto.projAtu.projProp.oculta_avaliacao == 2)) {
            // Skipping recurses into execProxMsg, so a run of skipped entries is consumed in one
            // call chain.
            execProxMsg();
        }else{

            LinearLayout lay = new LinearLayout(projeto.getApp());
            lay.setOrientation(LinearLayout.VERTICAL);

            final TextView tv2 = new TextView((Context) projeto.getApp());
            tv2.setTextSize(22);
            tv2.setText(projeto.getApp().getResources().getString(R.string.acerto));
            tv2.setGravity(Gravity.CENTER_HORIZONTAL);
            tv2.setTextColor(Color.WHITE);
            tv2.setBackgroundColor(Color.rgb(0, 157, 88));
            lay.addView(tv2);

            final TextView tv3 = new TextView((Context) projeto.getApp());
            // The body fills the dialog width, with 10-pixel top and bottom margins.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            parms.setMargins(0, 10, 0, 10);
            tv3.setLayoutParams(parms);
            tv3.setTextSize(20);
            tv3.setTextColor(Color.WHITE);
            if (vMsg.elementAt(nPosiMsg).getMsg().compareTo("") == 0)
                tv3.setText(projeto.getApp().getResources().getString(R.string.msg_muito_bem));
            else
                tv3.setText(vMsg.elementAt(nPosiMsg).getMsg());
            lay.addView(tv3);

            AlertDialog.Builder b = new AlertDialog.Builder(projeto.getApp());
            b.setView(lay);
            // Only OK continues the chain. Cancelling with the back key or by touching outside
            // does not call execProxMsg, so the queue pauses there.
            b.setPositiveButton(projeto.getApp().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    execProxMsg();
                }
            });

            dialog = b.create();

            // remove o título e as margens da janela
            dialog.setView(lay, 0, 0, 0, 0);
            // Must run before show, because the window content is installed when the dialog is
            // first shown and Android rejects feature requests after that.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Dragging the content moves the whole dialog window through dragt.
            lay.setOnTouchListener(dragt);

            dialog.show();
        }
    }

    /**
     * Same layout and skip rule as trataDlgAcerto, with the erro header and the pense resource as
     * the fallback body.
     */
    void trataDlgErro() {

        // com avaliação oculta, pula a mensagem
        if(projeto.projAtu.tela.tentativas_avancar == 1 && (projeto.projAtu.projProp.oculta_avaliacao == 1 || projeto.projAtu.projProp.oculta_avaliacao == 2))
            execProxMsg();
        else {

            LinearLayout lay = new LinearLayout(projeto.getApp());
            lay.setOrientation(LinearLayout.VERTICAL);

            final TextView tv2 = new TextView((Context) projeto.getApp());
            tv2.setTextSize(22);
            tv2.setText(projeto.getApp().getResources().getString(R.string.erro));
            tv2.setGravity(Gravity.CENTER_HORIZONTAL);
            tv2.setTextColor(Color.WHITE);
            tv2.setBackgroundColor(Color.rgb(0, 157, 88));
            lay.addView(tv2);

            final TextView tv3 = new TextView((Context) projeto.getApp());
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            parms.setMargins(0, 10, 0, 10);
            tv3.setLayoutParams(parms);
            tv3.setTextSize(20);
            tv3.setTextColor(Color.WHITE);
            if (vMsg.elementAt(nPosiMsg).getMsg().compareTo("") == 0)
                tv3.setText(projeto.getApp().getResources().getString(R.string.pense));
            else
                tv3.setText(vMsg.elementAt(nPosiMsg).getMsg());
            lay.addView(tv3);

            AlertDialog.Builder b = new AlertDialog.Builder(projeto.getApp());
            b.setView(lay);
            b.setPositiveButton(projeto.getApp().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    execProxMsg();
                }
            });

            dialog = b.create();

            // remove o título e as margens da janela
            dialog.setView(lay, 0, 0, 0, 0);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            lay.setOnTouchListener(dragt);

            dialog.show();
        }
    }

    /**
     * Same skip rule as the acerto and erro dialogs, but both header and body come from the
     * entry's titulo and msg, with no fallback text.
     */
    void trataDlgReveja() {

        // com avaliação oculta, pula a mensagem
        if(projeto.projAtu.tela.tentativas_avancar == 1 && (projeto.projAtu.projProp.oculta_avaliacao == 1 || projeto.projAtu.projProp.oculta_avaliacao == 2))
            execProxMsg();
        else {

            LinearLayout lay = new LinearLayout(projeto.getApp());
            lay.setOrientation(LinearLayout.VERTICAL);

            final TextView tv2 = new TextView((Context) projeto.getApp());
            tv2.setTextSize(22);
            tv2.setText(vMsg.elementAt(nPosiMsg).getTitulo());
            tv2.setGravity(Gravity.CENTER_HORIZONTAL);
            tv2.setTextColor(Color.WHITE);
            tv2.setBackgroundColor(Color.rgb(0, 157, 88));
            lay.addView(tv2);

            final TextView tv3 = new TextView((Context) projeto.getApp());
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            parms.setMargins(0, 10, 0, 10);
            tv3.setLayoutParams(parms);
            tv3.setTextSize(20);
            tv3.setTextColor(Color.WHITE);
            tv3.setText(vMsg.elementAt(nPosiMsg).getMsg());
            lay.addView(tv3);

            AlertDialog.Builder b = new AlertDialog.Builder(projeto.getApp());
            b.setView(lay);
            b.setPositiveButton(projeto.getApp().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    execProxMsg();
                }
            });

            dialog = b.create();
            // remove o título e as margens da janela
            dialog.setView(lay, 0, 0, 0, 0);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            lay.setOnTouchListener(dragt);

            dialog.show();
        }
    }

    /**
     * Always shown, with no hidden-evaluation check, so the grade status appears even when other
     * feedback is skipped.
     */
    void trataDlgNota() {

                LinearLayout lay = new LinearLayout(projeto.getApp());
                lay.setOrientation(LinearLayout.VERTICAL);

                final TextView tv2 = new TextView((Context) projeto.getApp());
                tv2.setTextSize(22);
                tv2.setText(vMsg.elementAt(nPosiMsg).getTitulo());
                tv2.setGravity(Gravity.CENTER_HORIZONTAL);
                tv2.setTextColor(Color.WHITE);
                tv2.setBackgroundColor(Color.rgb(0, 157, 88));
                lay.addView(tv2);

                final TextView tv3 = new TextView((Context) projeto.getApp());
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                parms.setMargins(0, 10, 0, 10);
                tv3.setLayoutParams(parms);
                tv3.setTextSize(20);
                tv3.setTextColor(Color.WHITE);
                tv3.setText(vMsg.elementAt(nPosiMsg).getMsg());
                lay.addView(tv3);

                AlertDialog.Builder b = new AlertDialog.Builder(projeto.getApp());
                b.setView(lay);
                b.setPositiveButton(projeto.getApp().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        execProxMsg();
                    }
                });

                dialog = b.create();
                // remove o título e as margens da janela
                dialog.setView(lay, 0, 0, 0, 0);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                lay.setOnTouchListener(dragt);

                dialog.show();
        }

    /**
     * Skipped only when lBranco is false and the single-attempt and hidden-evaluation conditions
     * also hold, so with lBranco set this dialog always appears.
     */
    void trataDlgPadrao() {

        // fora do gabarito branco e com avaliação oculta, pula a mensagem
        if(! projeto.trataexercicios.lBranco && projeto.projAtu.tela.tentativas_avancar == 1 && (projeto.projAtu.projProp.oculta_avaliacao == 1 || projeto.projAtu.projProp.oculta_avaliacao == 2))
            execProxMsg();
        else {

            LinearLayout lay = new LinearLayout(projeto.getApp());
            lay.setOrientation(LinearLayout.VERTICAL);

            final TextView tv2 = new TextView((Context) projeto.getApp());
            tv2.setTextSize(22);
            tv2.setText(vMsg.elementAt(nPosiMsg).getTitulo());
            tv2.setGravity(Gravity.CENTER_HORIZONTAL);
            tv2.setTextColor(Color.WHITE);
            tv2.setBackgroundColor(Color.rgb(0, 157, 88));
            lay.addView(tv2);

            final TextView tv3 = new TextView((Context) projeto.getApp());
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            parms.setMargins(0, 10, 0, 10);
            tv3.setLayoutParams(parms);
            tv3.setTextSize(20);
            tv3.setTextColor(Color.WHITE);
            tv3.setText(vMsg.elementAt(nPosiMsg).getMsg());
            lay.addView(tv3);

            AlertDialog.Builder b = new AlertDialog.Builder(projeto.getApp());
            b.setView(lay);
            b.setPositiveButton(projeto.getApp().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    execProxMsg();
                }
            });

            dialog = b.create();

            // remove o título e as margens da janela
            dialog.setView(lay, 0, 0, 0, 0);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            lay.setOnTouchListener(dragt);
            dialog.show();
        }
    }

    /**
     * Always shown. Its OK button does not call execProxMsg, so entries queued after it are not
     * reached from here. With refaz equal to 1, OK reloads the page through projeto.recarregar;
     * otherwise it only closes the dialog.
     */
    void trataDlgRefaca() {

        LinearLayout lay = new LinearLayout(projeto.getApp());
        lay.setOrientation(LinearLayout.VERTICAL);

        final TextView tv2 = new TextView((Context) projeto.getApp());
        tv2.setTextSize(22);
        tv2.setText(vMsg.elementAt(nPosiMsg).getTitulo());
        tv2.setGravity(Gravity.CENTER_HORIZONTAL);
        tv2.setTextColor(Color.WHITE);
        tv2.setBackgroundColor(Color.rgb(0, 157, 88));
        lay.addView(tv2);

        final TextView tv3 = new TextView((Context) projeto.getApp());
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parms.setMargins(0, 10, 0, 10);
        tv3.setLayoutParams(parms);
        tv3.setTextSize(20);
        tv3.setTextColor(Color.WHITE);
        tv3.setText(vMsg.elementAt(nPosiMsg).getMsg());
        lay.addView(tv3);

        AlertDialog.Builder b = new AlertDialog.Builder(projeto.getApp());
        b.setView(lay);
        b.setPositiveButton(projeto.getApp().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (refaz == 1)
                    projeto.recarregar();
            }
        });

        dialog = b.create();
        // remove o título e as margens da janela
        dialog.setView(lay, 0, 0, 0, 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        lay.setOnTouchListener(dragt);

        dialog.show();
    }

    /**
     * Asks the user to confirm leaving, with two list items: fim at index 0 and retorna at index
     * 1. It is built on act instead of projeto.getApp() and is not stored in dialog, so it cannot
     * be dragged. Picking either item closes it, since setItems dialogs dismiss on selection.
     */
    void trataDlgSaida() {
		final CharSequence[] items = { act.getResources().getString(R.string.fim),
				act.getResources().getString(R.string.retorna)};

		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(act.getResources().getString(R.string.confirme_saida));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Only the first item acts. The grade is saved with gravaNota(1) only when
				// identification is requested and saving on exit is enabled, and fim() runs in
				// either case. act must be an Apresentacao here or the cast fails.
				if (item == 0) {

					if (projeto.projAtu.projProp.solicitaident == 1
							&& projeto.projAtu.projProp.grava_saida == 1)
                        projeto.trataexercicios.gravaNota(1);

					((Apresentacao)act).fim();

				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

    }

    /**
     * Hands the final grade to trataexercicios.nota and does not advance the queue from here.
     */
    void trataDlgNotaFim() {

        projeto.trataexercicios.nota();
    }

    /**
     * Hands off to trataexercicios.carregaTask without advancing the queue from here.
     */
    void trataDlgCarregaTask() {

        projeto.trataexercicios.carregaTask();
    }

    /**
     * Reloads the page, then restores what the reload would lose: correct positions of the
     * rotating images, the attempt count, and typed answers with their wrong marks. The order
     * matters because projeto.recarregar draws the positions anew, so they must be read before it
     * and written back after it.
     */
    void trataAcaoRecarregar() {

        Vector vPosiGiras = null;

        // a posição dos giras qdo clica em recarregar, não volta para a posição original, ex: posi está na 1ª, e volta
        //  para a 5ª, entao eh preciso recolocar na 1ª, como se estivese gabarito
        // Sem gabarito, os giras voltam para a posiçao sorteada, ex: posi 5ª, e depois 2ª, mas deve voltar para a 1ª

        // vPosiGiras guarda as posições originais do giras
        if (projeto.projAtu.getGiras() != null && projeto.projAtu.getGiras().size() > 0) {

            // Positions are stored boxed as Integer, in list order, one per GiraFigura.
            vPosiGiras = new Vector();
            for (int x=0; x<projeto.projAtu.getGiras().size(); x++){
                int n = projeto.projAtu.getGiras().elementAt(x).getImgPosi();
                vPosiGiras.add(n);
            }
        }

        // recarrega a página gerando um novo sorteio
        projeto.recarregar();

        // se the vPosiGiras, guarda nos Giras a posição original (a posição 0 é a 1a imagem)
        if (vPosiGiras != null) {
            // Index x in the saved list is paired with index x in the reloaded list, so the reload
            // must keep the same number and order of GiraFigura objects.
            for (int x = 0; x < vPosiGiras.size(); x++) {

                GiraFigura obj = projeto.projAtu.getGiras().elementAt(x);

                int inteiroR = ((Integer) vPosiGiras.elementAt(x)).intValue();
                // resposta is 1-based and the image position 0-based, hence the minus one.
                // Example: resposta 3 gives p = 2; an image saved at 2 is put back at 2, while one
                // saved at 4 keeps its newly drawn position. Only images that were already correct
                // are restored.
                int p = obj.resposta - 1;

                if (inteiroR == p) {
                    obj.imgPosi = p;
                    obj.setImgPosi(p);

                    // Asks Android to redraw the view with the restored image.
                    obj.invalidate();
                }
            }
        }

        // -1 means iniciaSeq ran with no value stored since, so the reloaded screen keeps its own
        // count.
        if (tentativas > -1)
            projeto.projAtu.tela.tentativas = tentativas;

        // se the vTxPre, guarda nos Preechimentos, sem gabarito, a resposta dada pelo usuário
        // qdo clicou no botao OK da mensagem

        Vector vRespostas = new Vector();

        // Each Preenchimento i takes entry i of vTxPre; fields beyond the saved answers stay as
        // reloaded. The size bound is read from the seqDlg of the Apresentacao app object.
        for (int i = 0; i < projeto.projAtu.getPreenchimentos().size(); i++) {

            Preenchimento obj = projeto.projAtu.getPreenchimentos().elementAt(i);

            // carregou no vTxPre a resposta dada antes de clicar em recarregar
            if (((Apresentacao) projeto.getApp()).seqDlg.vTxPre.size() > i) {
                obj.edPre.setText(vTxPre.elementAt(i));

                // The first alternative, trimmed, decides whether a blank answer is wrong; with no
                // alternatives it counts as blank.
                String mstr = "";
                if (obj.alternativas.size() > 0)
                    mstr = obj.alternativas.elementAt(0);

                String sTextoResp = mstr;
                sTextoResp = sTextoResp.trim();

                // Alternatives are trimmed here but the typed text is not, so leading or trailing
                // spaces in the answer still affect the comparison unless ignora_branco strips
                // them.
                vRespostas.removeAllElements();
                for (int a = 0; a < obj.alternativas.size(); a++) {
                    mstr = obj.alternativas.elementAt(a);
                    mstr = mstr.trim();
                    vRespostas.addElement(mstr);
                }

                // se o texto da resposta é em branco, e a resposta correta não é em branco,
                // entao está errado
                if (obj.edPre.getText().toString().compareTo("") == 0 && sTextoResp.compareTo("") != 0)
                    obj.edPre.setErrado((byte) 1);
                else {
                // se a alternativa é em branco (nao tem resposta correta)
                    if (!todosPreenchimentosNulos(i)) { // tem algum preenchimento não-nulo

                        // Reached only when some alternative has text; when every alternative is
                        // empty, any answer, blank or not, is left unmarked.
                        String sTexto = null;
                        // texto do preenchimento
                        if (obj.ignora_branco == 1) {

                            // ignora_branco 1 removes every space on both sides. Example: typed
                            // "Rio de Janeiro" and alternative "RiodeJaneiro" compare equal.
                            sTexto = tiraBranco(obj.edPre.getText().toString());

                            // tira os brancos da lista de alternativas
                            for (int a = 0; a < vRespostas.size(); a++) {

                                mstr = (String) vRespostas.elementAt(a);
                                mstr = tiraBranco(mstr);

                                vRespostas.setElementAt(mstr, a);
                            }
                        } else
                            sTexto = obj.edPre.getText().toString();

                        // com caixa == 0, compara sem diferenciar maiúsculas de minúsculas
                        if (obj.caixa == 0) {

                            // caixa 0 upper-cases both sides, so "rio" matches "RIO".
                            sTexto = sTexto.toUpperCase();

                            // joga as alternativas para maiúsculo
                            for (int a = 0; a < vRespostas.size(); a++) {
                                mstr = (String) vRespostas.elementAt(a);

                                mstr = mstr.toUpperCase();

                                vRespostas.setElementAt(mstr, a);
                            }
                        }

                        // verifica se alguma das respostas contidas possui a mesma resposta digitada
                        boolean lAchou = false;

                        for (int a = 0; a < vRespostas.size(); a++)
                            if (((String) vRespostas.elementAt(a)).compareTo(sTexto) == 0) {
                                lAchou = true;
                                // Setting a to the size ends the loop at the first match.
                                a = vRespostas.size();
                            }

                        String mStrTtres = obj.edPre.getText().toString();

                        // Only mismatches are marked; a match leaves the field's flag as the
                        // reload set it.
                        if (!lAchou)
                            obj.edPre.setErrado((byte) 1);
                    }
                }
            }
        }

        // Cleared so that a later reload without fresh answers does not reuse these.
        vTxPre.removeAllElements();
    }

    /**
     * Removes only the space character, not tabs or other whitespace, by rebuilding the string one
     * character at a time. Example: " a b " becomes "ab". A null argument throws inside the try,
     * and the method returns the empty result built so far.
     */
    public String tiraBranco(String sTexto) {

        String sResult = "";

        try {
            for (int i = 0; i < sTexto.length(); i++)
                if (sTexto.charAt(i) != ' ')
                    sResult += sTexto.substring(i, i + 1);
        }
        catch(Exception e){}

        return sResult;
    }


    /**
     * True when the Preenchimento at nIndice has no alternatives or every alternative has no
     * characters. Alternatives are not trimmed here, so one made only of spaces counts as text.
     * Example: ["", ""] gives true, ["", " "] gives false.
     */
    public boolean todosPreenchimentosNulos(int nIndice){

        // não tem preenchimento
        if (projeto.projAtu.getPreenchimentos().elementAt(nIndice).alternativas.size() == 0)
            return true; // todos os preenchimentos sao nulos


        boolean lAchou;

        // tem preenchimento
        lAchou = false;
        for (int i=0; i<projeto.projAtu.getPreenchimentos().elementAt(nIndice).alternativas.size(); i++)
            if (projeto.projAtu.getPreenchimentos().elementAt(nIndice).alternativas.elementAt(i).compareTo("") != 0) {
                lAchou = true;
                i = projeto.projAtu.getPreenchimentos().elementAt(nIndice).alternativas.size();
            }

        if (!lAchou)
            return true; // todos os preenchimentos sao nulos

        return false; // todos os preenchimentos nao sao nulos
    }

    /**
     * Move the dialog by the given X and Y movements.
     *
     * @param dx How much to move on the X axis.
     * @param dy How much to move on the Y axis.
     */
    protected void moveDialogBy(int dx, int dy) {
        // Acts on the dialog field, so a drag always moves the last created dialog; a dialog must
        // have been created before this runs.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();

        // x and y are offsets from the position set by the window's gravity, so adding the deltas
        // shifts the window from wherever it is now.
        wlp.x += dx;
        wlp.y += dy;

        // setAttributes applies the change; editing wlp alone does not move the window.
        dialogWindow.setAttributes(wlp);
    }

    /**
     * Raw screen coordinates of the last DOWN or MOVE event, kept across drags.
     */
    protected int prevX = 0;
    protected int prevY = 0;
    /**
     * Turns finger movement into window movement: DOWN only records the start point, and each MOVE
     * shifts the dialog by the distance since the previous event and records the new point.
     * Example: DOWN at (100, 200) then MOVE to (130, 190) moves the dialog 30 right and 10 up. Raw
     * coordinates are used because the touched view moves with the window, which would distort
     * view-relative ones.
     */
    View.OnTouchListener dragt = new View.OnTouchListener(){ //touch listener to capture drag movements
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Work out how much it moved by
            final int X = (int) motionEvent.getRawX();
            final int Y = (int) motionEvent.getRawY();

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = X - prevX;
                    int dy = Y - prevY;
                    moveDialogBy(dx, dy);

                    break;
                default:
                    // outros eventos não atualizam a última posição
                    return true;
            }

            prevX = X;
            prevY = Y;

            // Returning true consumes the event, so the layout keeps receiving the MOVE events
            // that follow the DOWN.
            return true;
        }
    };
}
