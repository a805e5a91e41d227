/*
 * Evaluates the learner's answers on the current screen, runs the actions that object clicks
 * trigger, and works out and stores the final grade. funcaoClick is the entry point for a click.
 * It scores the clicked object, calls testeTela when the action needs the screen checked, and
 * queues feedback on the presentation's seqDlg message sequence. It also leaves the action code
 * and next link in fields that CarregaTask reads later to change screens. testeTela, or
 * testeTelaIncorretaNaoRespondido when the screen uses that mode, calls the verifica* helpers,
 * which count right and wrong answers into the shared screen state projeto.projAtu.tela and, with
 * detail recording on, log each item through incluiResultTeste. nota turns the lesson totals into
 * nota_final, saves it locally through VClassDB and then shows the end dialog or asks for
 * credentials so that EnviaNotaTask can post the result to the configured server.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Keeps no answers of its own, only scratch state for the check in progress. Everything it scores
 * lives in projeto.projAtu and its current tela, so one instance follows whichever screen is
 * loaded.
 */
public class TrataExercicios {
	Projeto projeto;
	/**
	 * Action code of the last click. funcaoClick copies it in and may replace it with 999, and
	 * CarregaTask reads it after its short delay to pick the navigation step, so it must be set
	 * before carregaTask runs.
	 */
	int funcaoClic;
	/**
	 * Set to true whenever a check stops because something was left unanswered. funcaoClick clears
	 * it at the start of every click.
	 */
	boolean lBranco;
	/**
	 * Screen code given by the last click. CarregaTask loads it for code 999 and searches the link
	 * history for it for code 317.
	 */
	String proxLink;
	/**
	 * Holds 0 or 1. Each check resets it, and any helper that finds a wrong answer raises it,
	 * which then picks the first-try or the retry branch of the grading.
	 */
	byte erro_agora;
	/**
	 * Object whose click is being handled. CarregaTask marks it as activated and redraws it before
	 * navigating.
	 */
	Objeto objClick = null;
	/**
	 * Raised by verificaLigas when a made connection is pending, meaning wrong. Reset at the start
	 * of each check.
	 */
	boolean lLigouErrado;	
	/**
	 * Number of connections that are made and not pending. Filled by contaCertos or verificaLigas
	 * and read afterwards by the grading, so one of those must run first.
	 */
	int nCertosLiga;
	/**
	 * Raised by verificaArrastar when a dropped item sits on the wrong target. Reset at the start
	 * of each check.
	 */
	boolean lArrastouErrado;		
	/**
	 * Correct plain drags, then correct image drags, then correct multi-target drags. Filled by
	 * contaCertos or verificaArrastar before testeTela compares them with the category sizes.
	 */
	int nCertosArr;
	int nCertosArrI;
	int nCertosArrN;

	/**
	 * Starts with no pending action code and no blank-answer flag. The other counters stay at
	 * their Java defaults until a check fills them.
	 */
	public TrataExercicios(Projeto projeto){
		this.projeto = projeto;
		funcaoClic = 0;
		lBranco = false;
		
	}

	/**
	 * Ends the lesson. It totals hits and errors, fixes nota_final, stops sound, saves the grade
	 * locally when identification rules allow, and then either shows the result or goes to the
	 * credential prompt or the exit. Expects projAtu to hold the finished lesson's counters.
	 */
	public void nota(){
		
		// With detail recording on, calcNotaTestes runs first. For a lesson with answers,
		// nota_final is not recomputed below, so its value comes from that call or from earlier
		// code.
		if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
			projeto.projAtu.calcNotaTestes();
		}
		// Example: 7 hits and 3 errors give total_aula 10.
		projeto.projAtu.total_aula = projeto.projAtu.acertos_aula + projeto.projAtu.erros_aula;
		projeto.projAtu.computaTempo();		
		
		// A lesson with nothing evaluated scores 100 instead of dividing by zero. Otherwise,
		// without detail recording, the grade is the hit ratio, so 7 hits out of 10 gives 700 / 10
		// = 70.
		if (projeto.projAtu.total_aula == 0){
			projeto.projAtu.nota_final = 100;
		}else if (projeto.projAtu.projProp.grava_teste_detalhe != 1){
			projeto.projAtu.nota_final = (projeto.projAtu.acertos_aula * 100) / (projeto.projAtu.total_aula);
		}
		// Both sound channels stop before any closing dialog or activity opens.
		projeto.fimSomObj();
		projeto.fimSomFundo();
		
		// Runs only when detail recording is on, no server address is set and relatorio_pb is 0.
		if (projeto.projAtu.projProp.grava_teste_detalhe == 1 && projeto.projAtu.projProp.url_vcnet.trim().equals("") && projeto.projAtu.projProp.relatorio_pb == 0){
			((Apresentacao)projeto.getApp()).zeraExeTelas();
		}
		
		// Saves with tipo 2 only when the grade reaches the pass mark and identification is
		// requested, together with either local saving for an identified user or a non-blank
		// server address. Example: mark 60 and grade 70 saves, while grade 50 does not.
		if (projeto.projAtu.projProp.porcentagem_acertos <= projeto.projAtu.nota_final && ((projeto.projAtu.projProp.solicitaident == 1&& projeto.projAtu.projProp.grava_saida == 1 && projeto.ident_usu) ||
				(projeto.projAtu.projProp.solicitaident == 1 && !projeto.projAtu.projProp.url_vcnet.trim().equals("")))){
			
			gravaNota(2);
		}
		
		// The result is shown when omite_avaliacao is 0 and oculta_avaliacao is 0 or 2. Any other
		// combination skips straight to the send-or-exit branch.
		if (projeto.projAtu.projProp.omite_avaliacao == 0 && (projeto.projAtu.projProp.oculta_avaliacao == 0 ||  projeto.projAtu.projProp.oculta_avaliacao == 2)){
			// Picks end type 1 when a positive pass mark is above the grade and type 2 otherwise.
			// Example: mark 60 with grade 50 gives 1, and grade 70 or mark 0 gives 2. relatorio_pb
			// chooses between the DialogFim dialog and the report activity.
			if (projeto.projAtu.projProp.porcentagem_acertos > 0 && (projeto.projAtu.projProp.porcentagem_acertos > projeto.projAtu.nota_final)){
				if (projeto.projAtu.projProp.relatorio_pb == 0){
					DialogFim d = new DialogFim(projeto.getApp(), 1, projeto);									
					d.show();
				}else{
					abrePerguntaUsuario();
				}
			}else{
				if (projeto.projAtu.projProp.relatorio_pb == 0){
					DialogFim d = new DialogFim(projeto.getApp(), 2, projeto);									
					d.show();					
				}else{
					abrePerguntaUsuario();
				}				
			}			
		}else{
			// With the result hidden, the credential prompt opens only when the server address,
			// the project code and the institution code are all non-blank. Without them the
			// presentation ends at once.
			if (!projeto.projAtu.projProp.url_vcnet.trim().isEmpty() && !projeto.projAtu.projProp.projeto_codigo.trim().isEmpty() && !projeto.projAtu.projProp.instituicao_codigo.trim().isEmpty()){
				abrePerguntaGravar();	
			}else{
				((Apresentacao)projeto.getApp()).fim();
			}			
		}		
	}
	
	/**
	 * Starts DialogFimProva for a result that Apresentacao handles under ABRE_RELATORIO_PB. User
	 * and password go out empty, and tipoFim follows the same pass-mark rule that nota uses.
	 */
	void abrePerguntaUsuario(){
		Intent it = new Intent(projeto.getApp(), DialogFimProva.class);
		Bundle b = new Bundle();
		b.putString("usuario", "");
		b.putString("senha", "");
		// Example: pass mark 60 with grade 50 sends tipoFim 1, and grade 60 or more sends 2.
		if (projeto.projAtu.projProp.porcentagem_acertos > 0 && (projeto.projAtu.projProp.porcentagem_acertos > projeto.projAtu.nota_final)){
			b.putInt("tipoFim", 1);
		}else{
			b.putInt("tipoFim", 2);
		}
		it.putExtras(b);
		projeto.getApp().startActivityForResult(it, Apresentacao.ABRE_RELATORIO_PB);
	}	
	
	/**
	 * Writes the lesson's hits, errors, rounded time and grade for the current user, tagged with
	 * the screen where the learner stopped. nota passes tipo 2 and the finish action in
	 * CarregaTask passes 1.
	 */
	void gravaNota(int tipo){			
		String cTelaAtu = "";
		// With a recorded screen sequence, the screen code comes from the sequence at the current
		// position; otherwise it is the loaded screen's own code.
		if (projeto.getLinkTelas().size() > 0){
			// getPosiTela is used as a 1-based position here, so position 3 reads element 2. A
			// position of 0 would index -1 and throw.
			cTelaAtu = projeto.getSequenciaTelas().elementAt(projeto.projAtu.getPosiTela()-1);
		}else{
			cTelaAtu = projeto.projAtu.tela.codigo;
		}
		VClassDB db = new VClassDB(projeto.getApp(), projeto);
		db.gravaNota(projeto.projAtu.projProp.codigo, projeto.getUsuario(), cTelaAtu, projeto.projAtu.acertos_aula, projeto.projAtu.erros_aula, (int)Math.round(projeto.projAtu.nTempo), projeto.projAtu.nota_final, tipo);
				
		// Per-object test details exist only when colTelasExe was built, so they are written only
		// in that case.
		if (projeto.projAtu.colTelasExe != null){
			db.gravaTesteDetalhe(projeto.projAtu.projProp.codigo, projeto.getUsuario());
		}
		// The position is saved after the grade and before close, because all three writes share
		// the same open VClassDB.
		db.gravaPosicao(projeto.projAtu.projProp.codigo, projeto.getUsuario());
		db.close();
	}	
	
	/**
	 * Handles one object click. acaofinal and funcaoClic are action codes, proxlink is the target
	 * screen, avalia_objeto says how the click is scored (0 no score, 1 wrong, 3 skip evaluation,
	 * other positive values right), and peso weighs the logged result. Feedback goes onto seqDlg,
	 * and navigation is left to CarregaTask through the funcaoClic and proxLink fields.
	 */
	public void funcaoClick(int acaofinal, String proxlink, int acaofinal_pare, String destino, int funcaoClic, int indiceGira, int avalia_objeto, int avalia_reforco, Objeto objClick, double peso){
		String cMsgAvalia;
		lBranco = false;
		((Apresentacao)projeto.getApp()).seqDlg.iniciaSeq();
		String cWin = "";
		// Dialog title for queued messages: the screen's own title when it is non-blank, otherwise
		// a fixed default.
		if (projeto.projAtu.tela.msgTitWin.trim().compareTo("") == 0){
			cWin = "Visual Class";
		}else{
			cWin = projeto.projAtu.tela.msgTitWin.trim();
		}
		// Stored for CarregaTask. The parameter of the same name shadows the field, so later code
		// in this method uses the parameter unless it writes this.funcaoClic.
		this.funcaoClic = funcaoClic;
		this.objClick = objClick;
		this.proxLink = proxlink;
		// With acaofinal_pare set to 1, the destination sound plays at once.
		if (acaofinal_pare == 1){
			projeto.tocaSomObj(destino, 0);
		}
		if (objClick != null){
			cMsgAvalia = objClick.mensagem_avalia_str.trim();
			// A click is scored only when avalia_objeto is positive and not 3 and the screen is
			// not in escape mode. clicadas counts every click, but hits and errors are added only
			// on the first, so repeated clicks cannot inflate the score.
			if (avalia_objeto > 0 && avalia_objeto != 3 && projeto.projAtu.tela.escapar_avaliacao == 0){
				objClick.clicadas++;
				// Example: clicking a wrong object twice adds one error to erros_tela but queues
				// the wrong-answer message twice, when evaluation messages are visible.
				if (avalia_objeto == 1){					
					if (objClick.clicadas == 1){
						projeto.projAtu.tela.erros_tela++;
						if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
							projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, objClick.tipoobj, objClick.indice, (byte)0, objClick.indice, "", "", (byte)0, 0, (byte)0, peso);
						}
					}
					if (projeto.projAtu.projProp.oculta_avaliacao == 0 && projeto.projAtu.projProp.omite_avaliacao == 0){
						((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(6, cMsgAvalia, "");
					}
				}else{
					if (objClick.clicadas == 1){
						projeto.projAtu.tela.acertos_imagem++;
						if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
							projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, objClick.tipoobj, objClick.indice, (byte)1, objClick.indice, "", "", (byte)0, 0, (byte)0, peso);
						}
					}
					if (projeto.projAtu.projProp.oculta_avaliacao == 0 && projeto.projAtu.projProp.omite_avaliacao == 0){
						((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(5, cMsgAvalia, "");
					}
				}
			}else if (avalia_objeto == 0 && cMsgAvalia.compareTo("") != 0){
				((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, cMsgAvalia, cWin);
			}
		}
		// A positive final action navigates unless the code is 317, which the switch below
		// handles. If evaluation applies, the screen must first pass testeTela. On success the
		// field becomes 999 so CarregaTask loads proxLink.
		if (acaofinal > 0 && this.funcaoClic != 317){
			// Evaluation applies outside a child presentation when estudar is 0, the screen is not
			// escaping, avalia_objeto is not 3, and either there is no link history or
			// avalia_hiperlink is 1. Otherwise the test is skipped as true.
			if (!((Apresentacao)projeto.getApp()).lApresFilha && ((projeto.projAtu.estudar == 0 && ((projeto.projAtu.tela.avalia_hiperlink == 1 && projeto.projAtu.getLinkTelas().size() > 0) || projeto.projAtu.getLinkTelas().size() == 0) && projeto.projAtu.tela.escapar_avaliacao == 0  && avalia_objeto != 3)? testeTela() : true)){			
				this.funcaoClic = 999;//carregar uma nova tela
				((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(25, "", "");
			}
		}else{
			// Inside a child presentation the finish code 100 is treated as avalia_objeto 3, so it
			// sets escape mode on the screen.
			if ((funcaoClic == 100 && ((Apresentacao)projeto.getApp()).lApresFilha)){
				avalia_objeto = 3;
			}

			// escapar_avaliacao stays set on the screen, so later clicks and checks on it skip
			// scoring too.
			if (avalia_objeto == 3){
				projeto.projAtu.tela.escapar_avaliacao = 1;
			}
			// Cases use the click's own code. CarregaTask later reads the field, so only cases
			// that queue message 25 or 24 lead into its navigation branches.
			switch(funcaoClic){
			// Going back forces a screen check only in vestibular-test mode outside study, escape,
			// reload and child states. In every other case it proceeds straight away.
			case -1:
				if (projeto.projAtu.estudar == 0 && projeto.projAtu.tela.escapar_avaliacao == 0 && projeto.projAtu.projProp.teste_vest == 1 && !((Apresentacao)projeto.getApp()).lRecarrega && !((Apresentacao)projeto.getApp()).lApresFilha){
					if (testeTela()){
						if (((Apresentacao)projeto.getApp()).lApresFilha){
							((Apresentacao)projeto.getApp()).filha.fim();
						}else{
							((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(25, "", "");
						}
					}
				}else{
					if (((Apresentacao)projeto.getApp()).lApresFilha){
						((Apresentacao)projeto.getApp()).filha.fim();
					}else{
						((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(25, "", "");
					}
				}
				break;
			// Moving to the next screen needs a passing check when evaluating, and is blocked
			// inside a child presentation.
			case 1:
				if (((projeto.projAtu.estudar == 0 && projeto.projAtu.tela.escapar_avaliacao == 0)? testeTela() : true) && !((Apresentacao)projeto.getApp()).lApresFilha){
					((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(25, "", "");
				}
				break;
			// Finishing proceeds outside a child presentation, or inside one when neither
			// vestibular-test mode nor detail recording is on.
			case 100:
				if (!((Apresentacao)projeto.getApp()).lApresFilha || (projeto.projAtu.projProp.teste_vest == 0 && projeto.projAtu.projProp.grava_teste_detalhe == 0)){
					((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(25, "", "");
				}
				break;
			case 200:
				if (!((Apresentacao)projeto.getApp()).lApresFilha){
					((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(25, "", "");
				}
				break;
			// Only stops the background and object sounds. No message is queued.
			case 301:
				projeto.fimSomFundo();
				projeto.fimSomObj();			
				break;
			case 303:
				Intent it = new Intent(projeto.getApp(), FrmSituacao.class);
				projeto.getApp().startActivity(it);
				break;
			case 307:
				if (!((Apresentacao)projeto.getApp()).lApresFilha){
					((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(25, "", "");
				}
				break;
			// On a passing check the answer is stored and message 24 is queued. A failing check
			// leaves its own messages queued instead.
			case 309:				
				if (testeTela()){
					projeto.projAtu.addResposta();
					((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(24, "", "");
				}
				
				break;
			// Runs the check only for its feedback. The result is not used, so nothing navigates.
			case 310:				
				testeTela();
				break;
			// Six codes are passed unchanged to the first video on the screen and ignored when
			// there is none.
			case 311:
			case 312:			
			case 313:
			case 314:
			case 315:
			case 316:
				if (projeto.getFilmes().size() > 0){
					projeto.getFilmes().elementAt(0).funcaoVideo(funcaoClic);				
				}
				break;
			// Like the final-action path, but it also needs a non-blank target link. CarregaTask
			// then rewinds the link history to that target.
			case 317:
				if (proxlink.trim().compareTo("") != 0 && !((Apresentacao)projeto.getApp()).lApresFilha && ((projeto.projAtu.estudar == 0 && ((projeto.projAtu.tela.avalia_hiperlink == 1 && projeto.projAtu.getLinkTelas().size() > 0) || projeto.projAtu.getLinkTelas().size() == 0) && projeto.projAtu.tela.escapar_avaliacao == 0)? testeTela() : true)){
					((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(25, "", "");
				}
				break;
			// Sound status and sound test are offered only in the main presentation.
			case 350:
				if (!((Apresentacao)projeto.getApp()).lApresFilha){
					((Apresentacao)projeto.getApp()).mostraStatusSom();
				}
				break;	
			case 351:
				if (!((Apresentacao)projeto.getApp()).lApresFilha){
					((Apresentacao)projeto.getApp()).execTestaSom();
				}
				break;
			}
		}
		// Codes 501 to 599 start the animation at index code minus 501, so 503 starts index 2.
		// Out-of-range indexes are ignored. The child presentation's list is used when one is
		// active.
		if (funcaoClic > 500 && funcaoClic < 600){
			funcaoClic = funcaoClic - 501;
			if (((Apresentacao)projeto.getApp()).lApresFilha){
				if (funcaoClic >= 0 && ((Apresentacao)projeto.getApp()).filha.vAnimacao.size() > funcaoClic){
					// When the animation has a start sound with a non-empty path, that sound is
					// played through tocaSomObj, with som_fim_anima choosing the two- or
					// three-argument form. Otherwise the animation's own iniciaAnimaSom runs.
					if (((Apresentacao)projeto.getApp()).filha.vAnimacao.elementAt(funcaoClic).som_inicio_ani == 1 && ((Apresentacao)projeto.getApp()).filha.vAnimacao.elementAt(funcaoClic).som_str.compareTo("") != 0){
						if (((Apresentacao)projeto.getApp()).filha.vAnimacao.elementAt(funcaoClic).som_fim_anima == 1){
							projeto.tocaSomObj(((Apresentacao)projeto.getApp()).filha.vAnimacao.elementAt(funcaoClic).som_str, ((Apresentacao)projeto.getApp()).filha.vAnimacao.elementAt(funcaoClic).indice);
						}else{
							projeto.tocaSomObj(((Apresentacao)projeto.getApp()).filha.vAnimacao.elementAt(funcaoClic).som_str, ((Apresentacao)projeto.getApp()).filha.vAnimacao.elementAt(funcaoClic).indice, true);
						}
					}else{
						((Apresentacao)projeto.getApp()).filha.vAnimacao.elementAt(funcaoClic).iniciaAnimaSom();
					}
					// Animations flagged visivelaoexecutar become visible only when triggered.
					if (((Apresentacao)projeto.getApp()).filha.vAnimacao.elementAt(funcaoClic).visivelaoexecutar == 1){
						((Apresentacao)projeto.getApp()).filha.vAnimacao.elementAt(funcaoClic).setVisibility(View.VISIBLE);
					}
				}
			}else{
				if (funcaoClic >= 0 && projeto.getAnimacao().size() > funcaoClic){
					if (projeto.getAnimacao().elementAt(funcaoClic).som_inicio_ani == 1 && projeto.getAnimacao().elementAt(funcaoClic).som_str.compareTo("") != 0){
						if (projeto.getAnimacao().elementAt(funcaoClic).som_fim_anima == 1){
							projeto.tocaSomObj(projeto.getAnimacao().elementAt(funcaoClic).som_str, projeto.getAnimacao().elementAt(funcaoClic).indice);
						}else{
							projeto.tocaSomObj(projeto.getAnimacao().elementAt(funcaoClic).som_str, projeto.getAnimacao().elementAt(funcaoClic).indice, true);
						}
					}else{
						projeto.getAnimacao().elementAt(funcaoClic).iniciaAnimaSom();
					}
					if (projeto.getAnimacao().elementAt(funcaoClic).visivelaoexecutar == 1){
						projeto.getAnimacao().elementAt(funcaoClic).setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// Codes 601 to 699 stop the animation at index code minus 601, so 602 stops index 1: its
		// image loop and animation end, then its after-animation steps run.
		if (funcaoClic > 600 && funcaoClic < 700){
			funcaoClic = funcaoClic - 601;
			if (((Apresentacao)projeto.getApp()).lApresFilha){
				if (funcaoClic >= 0 && ((Apresentacao)projeto.getApp()).filha.vAnimacao.size() > funcaoClic){
					((Apresentacao)projeto.getApp()).filha.vAnimacao.elementAt(funcaoClic).fimLoopImg();
					((Apresentacao)projeto.getApp()).filha.vAnimacao.elementAt(funcaoClic).fimAnima();
					((Apresentacao)projeto.getApp()).filha.vAnimacao.elementAt(funcaoClic).execPosAnimacao();
				}
			}else{
				if (funcaoClic >= 0 && projeto.getAnimacao().size() > funcaoClic){
					projeto.getAnimacao().elementAt(funcaoClic).fimLoopImg();
					projeto.getAnimacao().elementAt(funcaoClic).fimAnima();
					projeto.getAnimacao().elementAt(funcaoClic).execPosAnimacao();
					
				}
			}
		}
		// Codes 701 to 799 read aloud the label at index code minus 701, so 701 speaks the first
		// label. This happens only in the main presentation once speech is ready. QUEUE_FLUSH
		// drops any speech still queued, and speak errors are swallowed.
		if (funcaoClic > 700 && funcaoClic < 800){
			funcaoClic = funcaoClic - 701;
			if (!((Apresentacao)projeto.getApp()).lApresFilha && ((Apresentacao)projeto.getApp()).lIniSpeech){
				if (funcaoClic >= 0 && projeto.getRotulos().size() > funcaoClic){
					try {
						((Apresentacao)projeto.getApp()).ttobj.speak(projeto.getRotulos().elementAt(funcaoClic).texto, TextToSpeech.QUEUE_FLUSH, null);
					} catch (Exception e) {
						
					}					
				}
			}
		}		
		// Starts the queued message sequence only if this click queued something.
		if (((Apresentacao)projeto.getApp()).seqDlg.getProcessos() > 0){
			((Apresentacao)projeto.getApp()).seqDlg.execProxMsg();
		}
	}		

	/**
	 * Checks the loaded screen and returns true when the learner may move on. On false, the
	 * reasons are already queued on seqDlg. Side effects update tela.erros_tela, acertos_tela,
	 * tentativas, the project totals and the detail log, so one call equals one attempt.
	 */
	public boolean testeTela(){
		// Screens with incorreta_nao_respondida set go to the variant that never blocks.
		if (projeto.projAtu.tela.incorreta_nao_respondida == 0){
			lLigouErrado = false;
			lArrastouErrado = false;		
			int lflag = 0, locupado = 0;
			int idx = 0;
			double dret = 0;
			boolean valido;
			String cWin = "";
			if (projeto.projAtu.tela.msgTitWin.trim().compareTo("") == 0){
				cWin = "Visual Class";
			}else{
				cWin = projeto.projAtu.tela.msgTitWin.trim();
			}

			// Multiple-choice alternatives regrouped by question, built fresh on each call.
			Vector<TesteVestProp> vTesteVest1 = new Vector<TesteVestProp>();
			erro_agora = 0;
			// Only non-orphan multi-target drags must be placed, so they set the required count
			// used later.
			for (idx = 0; idx < projeto.projAtu.getArrastarN().size(); idx++){
				if (projeto.projAtu.getArrastarN().elementAt(idx).orfa == 0){
					locupado++;
				}
			}

			// Required selectable objects not yet all chosen stop the check at once, outside
			// vestibular-test mode. Nothing is counted.
			if (projeto.projAtu.tela.total_acertos_imagem > projeto.projAtu.tela.acertos_imagem && projeto.projAtu.projProp.teste_vest == 0){
				String falta = "";
				if (projeto.projAtu.tela.msgStrFaltaSelecionar.trim().compareTo("") == 0){
					falta = projeto.getApp().getResources().getString(R.string.msg_falta);
				}else{
					falta = projeto.projAtu.tela.msgStrFaltaSelecionar;
				}
				lBranco = true;
				((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, falta, cWin);
				return false;
			}
			
			// Walks the alternatives from last to first, so each question's resposta_usu ends up
			// as the selection of its earliest listed alternative.
			for (idx = (projeto.getTesteVest().size()-1); idx >= 0; idx--){
				incluiVetTesteVest(projeto.getTesteVest().elementAt(idx), vTesteVest1);
			}
			
			
			// Timed screens and vestibular-test mode never block. They only log or count every
			// item and then accept the screen.
			if (projeto.projAtu.tela.avanca_tempo == 1 || projeto.projAtu.projProp.teste_vest == 1){
				// Every required selectable object left unchosen starts as one error. Example: 3
				// required with 1 chosen gives 2.
				projeto.projAtu.tela.erros_tela = projeto.projAtu.tela.total_acertos_imagem - projeto.projAtu.tela.acertos_imagem;
				idx = 0;
				// Essays are logged only in vestibular-test mode. Blank ones go through
				// incluiResultTesteFeito, and answered ones go through incluiResultTeste together
				// with the typed text.
				while (idx < projeto.projAtu.getDissertativa().size()){
					 Dissertativa disABU = projeto.projAtu.getDissertativa().elementAt(idx);
					if (projeto.projAtu.projProp.teste_vest == 1){
						if (disABU.getEtDissertativa().getText().toString().trim().isEmpty()){
							projeto.projAtu.incluiResultTesteFeito(projeto.projAtu.tela.codigo, 20, disABU.getDissertativaProp().indice, (byte) 0, 0, "", "", (byte)1, 0, (byte) 0, disABU.getDissertativaProp().peso, (byte)0);
						}else{
							projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 20, disABU.getDissertativaProp().indice, (byte) 0, 0, "", disABU.getEtDissertativa().getText().toString(), (byte)0, 0, (byte) 0, disABU.getDissertativaProp().peso);
						}
					}
					idx++;
				}
					
				idx = 0;
				while (idx < projeto.projAtu.getLiga1().size()){
					Liga1 lig = projeto.projAtu.getLiga1().elementAt(idx);
					// A connection not made, or made wrongly (pendente 1), counts as an error
					// outside vestibular-test mode. In that mode it is logged instead, with feito
					// choosing between the made-wrong and the not-made form.
					if (lig.feito == 0 || lig.pendente == 1){
						if (projeto.projAtu.projProp.teste_vest == 0){
							projeto.projAtu.tela.erros_tela++;
						}else{
							if (lig.feito == 1){
								projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 15, lig.indice, (byte) 0, lig.indice_errado, "", "", (byte)1, 0, (byte) 0, lig.peso);
							}else{
								projeto.projAtu.incluiResultTesteFeito(projeto.projAtu.tela.codigo, 15, lig.indice, (byte) 0, lig.indice_errado, "", "", (byte)1, 0, (byte) 0, lig.peso, (byte)0);
							}								
						}
					}else{
						if (lig.feito == 1 && projeto.projAtu.projProp.grava_teste_detalhe == 1){
							projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 15, lig.indice, (byte) 1, lig.indice, "", "", (byte)0, 0, (byte) 0, lig.peso);
						}
					}
					idx++;
				}
					
				// Drag sources and drop targets are paired by the same index, so both lists must
				// have the same length and order.
				for (idx = 0; idx < projeto.projAtu.getArrastar().size(); idx++){
					Arrastar arrABU = projeto.projAtu.getArrastar().elementAt(idx);
					Soltar solABU = projeto.projAtu.getSoltar().elementAt(idx);
					if (solABU.feito == 0 || solABU.pendente == 1){
						if (projeto.projAtu.projProp.teste_vest == 0){
							projeto.projAtu.tela.erros_tela++;
						}else{
							if (solABU.feito == 1){
								projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 8, arrABU.indice, (byte) 0, solABU.indice_errado, "", "", (byte)1, 0, (byte) 0, solABU.peso);
							}else{
								projeto.projAtu.incluiResultTesteFeito(projeto.projAtu.tela.codigo, 8, arrABU.indice, (byte) 0, solABU.indice_errado, "", "", (byte)1, 0, (byte) 0, solABU.peso, (byte)0);
							}								
						}
					}else{
						if (solABU.feito == 1 && projeto.projAtu.projProp.teste_vest == 1 && projeto.projAtu.projProp.grava_teste_detalhe == 1){
							projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 8, arrABU.indice, (byte) 1, arrABU.indice, "", "", (byte)0, 0, (byte) 0, solABU.peso);
						}
					}
				}
					
				for (idx = 0; idx < projeto.projAtu.getArrastarImg().size(); idx++){
					ArrastarImagem arrTTP = projeto.projAtu.getArrastarImg().elementAt(idx);
					SoltarImagem solTTP = projeto.projAtu.getSoltarImg().elementAt(idx);
					if (arrTTP.feito == 0 || solTTP.pendente == 1){
						if (projeto.projAtu.projProp.teste_vest == 0){
							projeto.projAtu.tela.erros_tela++;
						}else{
							if (arrTTP.feito == 1){
								projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 10, arrTTP.indice, (byte) 0, solTTP.indice_errado, "", "", (byte)1, 0, (byte) 0, solTTP.peso);
							}else{
								projeto.projAtu.incluiResultTesteFeito(projeto.projAtu.tela.codigo, 10, arrTTP.indice, (byte) 0, solTTP.indice_errado, "", "", (byte)0, 0, (byte)0, solTTP.peso, (byte)0);
							}								
						}
					}else{
						if ((arrTTP.feito == 1) && (projeto.projAtu.projProp.teste_vest == 1) && (projeto.projAtu.projProp.grava_teste_detalhe == 1)){
							projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 10, arrTTP.indice, (byte) 1, arrTTP.indice, "", "", (byte)0, 0, (byte) 0, solTTP.peso);
						}
					}
				}
					
				// Multi-target drags locate their target by indice minus 1, so indice counts from
				// 1.
				for (idx = 0; idx < projeto.projAtu.getArrastarN().size(); idx++){
					ArrastarN arrN = projeto.projAtu.getArrastarN().elementAt(idx);
					SoltarN solN = projeto.projAtu.getSoltarN().elementAt(projeto.projAtu.getArrastarN().elementAt(idx).indice - 1);
					// Since && binds before ||, this reads (not done and not orphan) or pending.
					// Orphan items left undone are therefore not errors.
					if (arrN.feito == 0 && arrN.orfa == 0 || arrN.pendente == 1){
						if (projeto.projAtu.projProp.teste_vest == 0){
							projeto.projAtu.tela.erros_tela++;
						}else{
							if (arrN.feito == 1){
								projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 23, arrN.indice, (byte) 0, arrN.indice_errado, "", "", (byte)1, arrN.indice_obj, (byte) 0, solN.peso);
							}else{
								projeto.projAtu.incluiResultTesteFeito(projeto.projAtu.tela.codigo, 23, arrN.indice, (byte) 0, arrN.indice_errado, "", "", (byte)1, arrN.indice_obj, (byte)0, solN.peso, (byte)0);
							}
						}
					}else if (arrN.feito == 1 && projeto.projAtu.projProp.teste_vest == 1 && projeto.projAtu.projProp.grava_teste_detalhe == 1){
						projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 23, arrN.indice, (byte) 1, arrN.indice, "", "", (byte)0, arrN.indice_obj, (byte) 0, solN.peso);
					}
				}
				// Fills the correct-count fields that the grading below compares with the category
				// sizes.
				contaCertos();
				valido = true;
			}else{
				
				if (projeto.projAtu.tela.total_acertos_imagem > projeto.projAtu.tela.acertos_imagem && projeto.projAtu.projProp.teste_vest == 0){
					// With errado_nrespondido on, unchosen required objects are charged as errors
					// by atribuiErro and the screen is accepted.
					if (projeto.projAtu.tela.errado_nrespondido == 1){//sera mais um erro
						atribuiErro();
						valido = true;
					}else{
						String falta = "";
						if (projeto.projAtu.tela.msgStrFaltaSelecionar.trim().compareTo("") == 0){
							falta = projeto.getApp().getResources().getString(R.string.msg_falta);
						}else{
							falta = projeto.projAtu.tela.msgStrFaltaSelecionar;
						}
						((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, falta, cWin);
						valido = false;
					}
				}else if (!verificaTesteVestFeito(vTesteVest1)){
					// With errado_nrespondido on, an unanswered multiple-choice question lets the
					// screen through so that it is scored as wrong.
					if (projeto.projAtu.tela.errado_nrespondido == 0){
						String falta = "";
						if (projeto.projAtu.tela.msgStrFaltaSelecionar.trim().compareTo("") == 0){
							falta = projeto.getApp().getResources().getString(R.string.msg_sem_vest);
						}else{
							falta = projeto.projAtu.tela.msgStrFaltaSelecionar;
						}
						lBranco = true;
						((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, falta, cWin);
						valido = false;
					}else{
						//vai registrar um erro
						valido = true;
					}
				}else if (!verificaLigas()){
					String falta = "";
					if (projeto.projAtu.tela.msgStrFaltaLiga.trim().compareTo("") == 0){
						falta = projeto.getApp().getResources().getString(R.string.msg_sem_liga);
					}else{
						falta = projeto.projAtu.tela.msgStrFaltaLiga;
					}
					lBranco = true;
					((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, falta, cWin);
					valido = false;
				}else if (!verificaPreenchimentos()){
					valido = false;
				}else if (!verificaDissertativas()){
					valido = false;
				}else if (!verificaGiras()){
					String falta = "";
					if (projeto.projAtu.tela.msgStrFaltaGira.trim().compareTo("") == 0){
						falta = projeto.getApp().getResources().getString(R.string.msg_sem_gira);
					}else{
						falta = projeto.projAtu.tela.msgStrFaltaGira;
					}
					lBranco = true;
					((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, falta, cWin);							
					valido = false;
				}else if (verificaArrastar() < (locupado+projeto.projAtu.getArrastarImg().size()+projeto.projAtu.getArrastar().size())){
					String falta = "";
					if (projeto.projAtu.tela.msgStrFaltaArrastar.trim().compareTo("") == 0){
						falta = projeto.getApp().getResources().getString(R.string.msg_sem_arrsol);
					}else{
						falta = projeto.projAtu.tela.msgStrFaltaArrastar;
					}
					lBranco = true;
					((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, falta, cWin);
					valido = false;
				}else{
					valido = true;
				}
			}
			// Reached when the screen is complete or deliberately accepted. Now each category is
			// graded and the attempt logic decides whether to move on.
			if (valido){
				// Number of fill-in fields answered correctly.
				lflag = verificaPreenchimentosCertos();
				boolean lpreender = false;
				boolean lgiras = false;
				boolean lligamento = false;
				boolean larrastar = false;
				boolean larrastarimg = false;
				boolean larrastarn = false;
				boolean lTesteValido = true;
				boolean l_temTesteVest = false;
				// The l* flags mark categories that have a wrong item, so excluiResultTesteErrado
				// can drop their logged results on a retry. In normal evaluated mode each wrong
				// category also raises erro_agora and queues a review message.
				if (lflag < projeto.projAtu.getPreenchimentos().size()){
					if (projeto.projAtu.tela.avanca_tempo == 0  && projeto.projAtu.tela.errado_nrespondido == 0 && projeto.projAtu.projProp.teste_vest == 0){
						erro_agora = 1;
						String reveja = "";
						if (projeto.projAtu.tela.msgStrRevejaPreenche.trim().compareTo("") == 0){
							reveja = projeto.getApp().getResources().getString(R.string.msg_reveja_pre);
						}else{
							reveja = projeto.projAtu.tela.msgStrRevejaPreenche;
						}
						((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, reveja, cWin);
						lTesteValido = false;
					}
					lpreender = true;
				}
				// Gira hits. Wrong figures are also charged to erros_tela and redrawn as wrong.
				int nGirasCertos = verificaGirasCertos();
				if (nGirasCertos < projeto.projAtu.getGiras().size()){
					if (projeto.projAtu.tela.avanca_tempo == 0  && projeto.projAtu.tela.errado_nrespondido == 0 && projeto.projAtu.projProp.teste_vest == 0){
						erro_agora = 1;
						String reveja = "";
						if (projeto.projAtu.tela.msgStrRevejaGira.trim().compareTo("") == 0){
							reveja = projeto.getApp().getResources().getString(R.string.msg_reveja_gira);
						}else{
							reveja = projeto.projAtu.tela.msgStrRevejaGira;
						}
						((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, reveja, cWin);
						lTesteValido = false;
					}
					lgiras = true;
				}
				// Called for its logging and error-counting side effects.
				verificaLigasCertos();
				int nTesteVestCertos = verificaTesteVestCertos(vTesteVest1);
				if (nTesteVestCertos < vTesteVest1.size()){
					if (projeto.projAtu.tela.avanca_tempo == 0  && projeto.projAtu.tela.errado_nrespondido == 0 && projeto.projAtu.projProp.teste_vest == 0){
						erro_agora = 1;
						String reveja = "";
						if (projeto.projAtu.tela.msgStrRevejaTeste.trim().compareTo("") == 0){
							reveja = projeto.getApp().getResources().getString(R.string.msg_reveja_testes);
						}else{
							reveja = projeto.projAtu.tela.msgStrRevejaTeste;
						}
						((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, reveja, cWin);	
						lTesteValido = false;
					}
					l_temTesteVest = true;
				}

				// Vestibular-test mode skips the whole grading, so the screen is accepted without
				// touching attempts.
				if (projeto.projAtu.projProp.teste_vest != 1){
					if (nCertosArr < projeto.projAtu.getArrastar().size()){
						larrastar = true;
					}
					if (nCertosArrI < projeto.projAtu.getArrastarImg().size()){
						larrastarimg = true;
					}
					if (nCertosArrN < projeto.projAtu.getArrastarN().size()){
						larrastarn = true;
					}
					if (nCertosLiga < projeto.projAtu.getLiga1().size()){
						lligamento = true;
					}
					// With detail recording, the screen score comes from the weights in the log.
					// Without it, each correct item counts as one.
					if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
						calcNotaTela();
						projeto.projAtu.tela.total_tela = projeto.projAtu.tela.erros_tela + projeto.projAtu.tela.acertos_tela;
					}else{
						// Example: 2 fills, 1 drag, 0 choices, 1 gira, 2 selected objects and 1
						// connection give acertos_tela 7. With erros_tela 3, total_tela is 10, and
						// both are added to the project totals.
						int totalCertosArrastar = nCertosArr+nCertosArrI+nCertosArrN;
						projeto.projAtu.tela.acertos_tela = lflag + totalCertosArrastar + nTesteVestCertos + nGirasCertos + projeto.projAtu.tela.acertos_imagem + nCertosLiga;
						projeto.projAtu.tela.total_tela = projeto.projAtu.tela.erros_tela + projeto.projAtu.tela.acertos_tela;
						projeto.projAtu.setAcertos(projeto.projAtu.getAcertos() + projeto.projAtu.tela.acertos_tela);
						projeto.projAtu.setErros(projeto.projAtu.getErros() + projeto.projAtu.tela.erros_tela);
						
					}
					// Without detail recording the errors were already added to the project, so
					// they are zeroed here to avoid counting them twice.
					if (projeto.projAtu.projProp.grava_teste_detalhe == 0){
						projeto.projAtu.tela.erros_tela = 0;
					}	
					// A screen with nothing to grade skips attempts and messages and is accepted.
					if (projeto.projAtu.tela.total_tela != 0){
						projeto.projAtu.tela.tentativas++;
						// First branch: no mistake found in this attempt.
						if (erro_agora == 0){//Nao errou nunca
							if (projeto.projAtu.projProp.oculta_avaliacao == 0 && projeto.projAtu.projProp.omite_avaliacao == 0 && projeto.projAtu.tela.avanca_tempo == 0){
								String parabens = "";
								if (projeto.projAtu.tela.msgStrParabens.trim().compareTo("") == 0){
									parabens = projeto.getApp().getResources().getString(R.string.msg_parabens);
								}else{
									parabens = projeto.projAtu.tela.msgStrParabens;
								}
								((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, parabens, cWin);
							}
							
							// The percentage is shown only when below 100, above 0 and evaluation
							// messages are visible. Example: 7 of 10 gives 70.0.
							if (projeto.projAtu.tela.total_tela > 0){
								dret = (projeto.projAtu.tela.acertos_tela * 100.0) / projeto.projAtu.tela.total_tela;
								if (dret < 100.0 && projeto.projAtu.projProp.omite_avaliacao == 0 && projeto.projAtu.projProp.oculta_avaliacao == 0 && projeto.projAtu.tela.acertos_tela > 0){
									if (projeto.projAtu.tela.msgStrAcertos.trim().compareTo("") == 0){
										String acertos = projeto.getApp().getResources().getString(R.string.msg_acertos);
										((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, acertos+" = "+String.valueOf(dret), projeto.getApp().getResources().getString(R.string.msg_acertos));
									}else{
										((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, projeto.projAtu.tela.msgStrAcertos.trim()+" = "+String.valueOf(dret), projeto.projAtu.tela.msgStrAcertos.trim());
									}
								}
							}
							// Example: goal 80, score 70, attempt 1 of 3 (or unlimited when
							// tentativas_avancar is 0) means the learner must retry.
							if (dret < projeto.projAtu.tela.porcentagem_acertos && (projeto.projAtu.tela.tentativas < projeto.projAtu.tela.tentativas_avancar || projeto.projAtu.tela.tentativas_avancar == 0))	{//Nao atingiu a meta					
								String porcentagem = "";
								if (projeto.projAtu.tela.msgStrInferiorMeta.trim().compareTo("") == 0){
									porcentagem = projeto.getApp().getResources().getString(R.string.msg_abaixodameta);
								}else{
									porcentagem = projeto.projAtu.tela.msgStrInferiorMeta.trim();
								}
								((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, porcentagem, cWin);
								projeto.projAtu.tela.erros_tela = 0;
								// Wrong logged results are dropped only until the screen has been
								// finally evaluated once, so a retry does not leave duplicates.
								if (projeto.projAtu.projProp.grava_teste_detalhe == 1 && !projeto.projAtu.exeTelaAtu.avaliouTela){
									projeto.projAtu.excluiResultTesteErrado(projeto.projAtu.tela.codigo, lpreender, lgiras, larrastar, larrastarimg, larrastarn, l_temTesteVest, lligamento);
								}
								((Apresentacao)projeto.getApp()).seqDlg.tentativas = projeto.projAtu.tela.tentativas;
								((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(27, "", "");
								// Message 27 was queued with the attempt count, and false keeps
								// the learner on the screen.
								return false;
							}else{
								// A passing attempt seals the log for this screen, so later
								// retries keep these results.
								if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
									projeto.projAtu.exeTelaAtu.avaliouTela = true;
								}
							}
						}else{
							//Errou alguma vez
							
							if (!(projeto.projAtu.tela.tentativas_avancar > 0 && projeto.projAtu.tela.tentativas >= projeto.projAtu.tela.tentativas_avancar)){
								//Ainda tem direito a tentativas
								if (projeto.projAtu.tela.total_tela > 0){
									// Second branch: a mistake was found and attempts remain.
									// Example: 6 of 8 gives 75.
									dret = (projeto.projAtu.tela.acertos_tela * 100) / projeto.projAtu.tela.total_tela;
								}
								// Below the goal, the score and the goal are shown, the wrong
								// results are dropped, the retry is queued and the typed fills are
								// saved.
								if (dret < projeto.projAtu.tela.porcentagem_acertos){//Nao atingiu a meta
									if (projeto.projAtu.projProp.omite_avaliacao == 0 && projeto.projAtu.projProp.oculta_avaliacao == 0){
										String resultado, acertos = "";
										if (projeto.projAtu.tela.msgStrAcertos.trim().compareTo("") == 0){
											acertos = projeto.getApp().getResources().getString(R.string.msg_acertos);
											resultado = acertos + " = " + String.valueOf(dret)+"\n";
										}else{
											acertos = projeto.projAtu.tela.msgStrAcertos.trim();
											resultado = acertos + " = " + String.valueOf(dret)+"\n";
										}

										if (projeto.projAtu.tela.msgStrMeta.trim().compareTo("") == 0){
											acertos = projeto.getApp().getResources().getString(R.string.meta);
											resultado = resultado + acertos + " "+ String.valueOf(projeto.projAtu.tela.porcentagem_acertos);
										}else{
											acertos = projeto.projAtu.tela.msgStrMeta.trim();
											resultado = resultado + acertos + ": "+ String.valueOf(projeto.projAtu.tela.porcentagem_acertos);
										}
										((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, resultado, cWin);
									}
									projeto.projAtu.tela.erros_tela = 0;
									int tent = projeto.projAtu.tela.tentativas;
									if (projeto.projAtu.projProp.grava_teste_detalhe == 1 && !projeto.projAtu.exeTelaAtu.avaliouTela){
										projeto.projAtu.excluiResultTesteErrado(projeto.projAtu.tela.codigo, lpreender, lgiras, larrastar, larrastarimg, larrastarn, l_temTesteVest, lligamento);
									}
									((Apresentacao)projeto.getApp()).seqDlg.tentativas = projeto.projAtu.tela.tentativas;
									((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(27, "", "");
									// Saves what was typed in each fill so the retry can show it
									// again.
									adicionaPreDig();
									// Restores tentativas to the value read before the retry was
									// queued.
									projeto.projAtu.tela.tentativas = tent;
									
									return false;									
									
								}else{//Ainda tem direito de tentar melhorar e atingiu a meta
									// Goal reached with a limit left: example limit 3 after
									// attempt 1 shows 2 remaining, and the learner still retries.
									if (projeto.projAtu.tela.tentativas_avancar > 0){
										String retestes = "", restantes = "";
										if (projeto.projAtu.tela.msgStrTentativasRestantes.trim().compareTo("") == 0){
											restantes = projeto.getApp().getResources().getString(R.string.tentativas_restantes);
											retestes = restantes + " "+String.valueOf(projeto.projAtu.tela.tentativas_avancar - projeto.projAtu.tela.tentativas);
										}else{
											restantes = projeto.projAtu.tela.msgStrTentativasRestantes.trim();
											retestes = restantes + " "+String.valueOf(projeto.projAtu.tela.tentativas_avancar - projeto.projAtu.tela.tentativas);
										}
										((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, retestes, cWin);
										int tent = projeto.projAtu.tela.tentativas;
										if (projeto.projAtu.projProp.grava_teste_detalhe == 1 && !projeto.projAtu.exeTelaAtu.avaliouTela){
											projeto.projAtu.excluiResultTesteErrado(projeto.projAtu.tela.codigo, lpreender, lgiras, larrastar, larrastarimg, larrastarn, l_temTesteVest, lligamento);
										}
										((Apresentacao)projeto.getApp()).seqDlg.tentativas = projeto.projAtu.tela.tentativas;
										((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(27, "", "");
										adicionaPreDig();
										projeto.projAtu.tela.tentativas = tent;
										valido = false;
									}else if (projeto.projAtu.tela.porcentagem_acertos > 0){
										//Nao avancar enquanto nao atingir meta
										if (dret >= projeto.projAtu.tela.porcentagem_acertos){//Atingiu o minimo
											if (projeto.projAtu.projProp.omite_avaliacao == 0 && projeto.projAtu.projProp.oculta_avaliacao == 0){
												String resultado, acertos = "";
												if (projeto.projAtu.tela.msgStrAcertos.trim().compareTo("") == 0){
													acertos = projeto.getApp().getResources().getString(R.string.msg_acertos);
													resultado = acertos + " = " + String.valueOf(dret)+"\n";
												}else{
													acertos = projeto.projAtu.tela.msgStrAcertos.trim();
													resultado = acertos + " = " + String.valueOf(dret)+"\n";
												}
												if (projeto.projAtu.tela.msgStrMeta.trim().compareTo("") == 0){
													acertos = projeto.getApp().getResources().getString(R.string.meta);
													resultado = resultado + acertos + " "+ String.valueOf(projeto.projAtu.tela.porcentagem_acertos);
												}else{
													acertos = projeto.projAtu.tela.msgStrMeta.trim();
													resultado = resultado + acertos + ": "+ String.valueOf(projeto.projAtu.tela.porcentagem_acertos);
												}
												((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, resultado, cWin);
											}
											if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
												projeto.projAtu.exeTelaAtu.avaliouTela = true;
											}
											// Goal reached with no attempt limit, so the screen
											// passes and its log is sealed.
											valido = true;												
										}else{//Nao atingiu ainda o minimo para passar de fase								
											if (projeto.projAtu.projProp.grava_teste_detalhe == 1 && !projeto.projAtu.exeTelaAtu.avaliouTela){
												projeto.projAtu.excluiResultTesteErrado(projeto.projAtu.tela.codigo, lpreender, lgiras, larrastar, larrastarimg, larrastarn, l_temTesteVest, lligamento);
											}
											String reesgote = "";
											if (projeto.projAtu.tela.msgStrTentativasEsg.trim().compareTo("") == 0){
												reesgote = projeto.getApp().getResources().getString(R.string.msg_tentativas_esg)+"\n";
											}else{
												reesgote = projeto.projAtu.tela.msgStrTentativasEsg.trim()+"\n";
											}
											
											String acertos = "";
											if (projeto.projAtu.tela.msgStrAcertos.trim().compareTo("") == 0){
												acertos = projeto.getApp().getResources().getString(R.string.msg_acertos);
												reesgote = reesgote + acertos + " = " + String.valueOf(dret);
											}else{
												acertos = projeto.projAtu.tela.msgStrAcertos.trim();
												reesgote = reesgote + acertos + " = " + String.valueOf(dret);
											}
											((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, reesgote, cWin);
										}
									}else{
										// With no goal and no limit, refaz is set when the first
										// target of any drag or connection list has colar_errado
										// on. The lists are tried in order and all set the same
										// value.
										if (projeto.projAtu.getSoltar().size() > 0 && projeto.projAtu.getSoltar().elementAt(0).colar_errado == 1){
											((Apresentacao)projeto.getApp()).seqDlg.refaz = 1;
										}else if (projeto.projAtu.getSoltarImg().size() > 0 && projeto.projAtu.getSoltarImg().elementAt(0).colar_errado == 1){
											((Apresentacao)projeto.getApp()).seqDlg.refaz = 1;
										}else if (projeto.projAtu.getSoltarN().size() > 0 && projeto.projAtu.getSoltarN().elementAt(0).colar_errado == 1){
											((Apresentacao)projeto.getApp()).seqDlg.refaz = 1;
										}else if (projeto.projAtu.getLiga1().size() > 0 && projeto.projAtu.getLiga1().elementAt(0).colar_errado == 1){
											((Apresentacao)projeto.getApp()).seqDlg.refaz = 1;
										}
										if (projeto.projAtu.projProp.grava_teste_detalhe == 1 && !projeto.projAtu.exeTelaAtu.avaliouTela){
											projeto.projAtu.excluiResultTesteErrado(projeto.projAtu.tela.codigo, lpreender, lgiras, larrastar, larrastarimg, larrastarn, l_temTesteVest, lligamento);
										}
										// The incorrect-alternatives message is queued only when
										// no review message was queued in this attempt.
										if (lTesteValido){
											String altInc = "";
											if (projeto.projAtu.tela.msgStrAlternativasIncorretas.trim().compareTo("") == 0){
												altInc = projeto.getApp().getResources().getString(R.string.msg_alternativas_incorretas);
											}else{
												altInc = projeto.projAtu.tela.msgStrAlternativasIncorretas;
											}
											
											((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(11, altInc, cWin);
										}
										valido = false;
									}
									// Errors were already added or logged, so they are cleared
									// before returning.
									projeto.projAtu.tela.erros_tela = 0;
									return valido;
								}
							}else{//Nao tem mais direito a tentativas
								// Out of attempts: the result is sealed, the exhausted message is
								// shown when more than one attempt was allowed, then the score is
								// shown and the screen passes.
								if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
									projeto.projAtu.exeTelaAtu.avaliouTela = true;
								}
								if (projeto.projAtu.tela.tentativas_avancar > 1){
									if (projeto.projAtu.tela.msgStrTentativasEsg.trim().compareTo("") == 0){
										((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, projeto.getApp().getResources().getString(R.string.msg_tentativas_esg), cWin);
									}else{
										((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, projeto.projAtu.tela.msgStrTentativasEsg.trim(), cWin);
									}
								}
								if (projeto.projAtu.tela.total_tela > 0){
									dret = (projeto.projAtu.tela.acertos_tela * 100) / projeto.projAtu.tela.total_tela;
									if (projeto.projAtu.projProp.omite_avaliacao == 0 && projeto.projAtu.projProp.oculta_avaliacao == 0){
										if (projeto.projAtu.tela.msgStrAcertos.trim().compareTo("") == 0){
											String acertos = projeto.getApp().getResources().getString(R.string.msg_acertos);
											((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, acertos+" = "+String.valueOf(dret), cWin);
										}else{
											((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, projeto.projAtu.tela.msgStrAcertos.trim()+" = "+String.valueOf(dret), cWin);
										}
									}
								}
							}
						}
					}
				}
				// Every path that reaches here passes: no mistakes, no gradable items,
				// vestibular-test mode or attempts used up.
				valido = true;
			}
			return valido;
		}else{
			return testeTelaIncorretaNaoRespondido();
		}
	}
	
	/**
	 * Same grading as testeTela, but it never blocks and always returns true. Unanswered items
	 * count as wrong, and lUnicaMsg lets at most one of the gated messages through.
	 */
	public boolean testeTelaIncorretaNaoRespondido(){
		lLigouErrado = false;
		lArrastouErrado = false;		
		int lflag = 0, locupado = 0;
		int idx = 0;
		double dret = 0;
		String cWin = "";
		if (projeto.projAtu.tela.msgTitWin.trim().compareTo("") == 0){
			cWin = "Visual Class";
		}else{
			cWin = projeto.projAtu.tela.msgTitWin.trim();
		}
		// When evaluation is hidden (oculta_avaliacao 1 or 2) the gate starts closed, so none of
		// the gated messages are queued.
		boolean lUnicaMsg = projeto.projAtu.projProp.oculta_avaliacao == 2 || projeto.projAtu.projProp.oculta_avaliacao == 1;

		Vector<TesteVestProp> vTesteVest1 = new Vector<TesteVestProp>();
		erro_agora = 0;
		for (idx = 0; idx < projeto.projAtu.getArrastarN().size(); idx++){
			if (projeto.projAtu.getArrastarN().elementAt(idx).orfa == 0){
				// In this mode each non-orphan multi-target drag left undone adds one error
				// straight to the lesson total instead of to the required count.
				if (projeto.projAtu.tela.incorreta_nao_respondida == 0){
					locupado++;
				}else{
					if (projeto.projAtu.getArrastarN().elementAt(idx).feito == 0){
						projeto.projAtu.erros_aula++;//tela incorreta e nao respondida
					}					
				}
			}
		}

		if (projeto.projAtu.tela.total_acertos_imagem > projeto.projAtu.tela.acertos_imagem && projeto.projAtu.projProp.teste_vest == 0){
			if (!lUnicaMsg){
				String falta = "";
				if (projeto.projAtu.tela.msgStrFaltaSelecionar.trim().compareTo("") == 0){
					falta = projeto.getApp().getResources().getString(R.string.msg_falta);
				}else{
					falta = projeto.projAtu.tela.msgStrFaltaSelecionar;
				}
				lBranco = true;
				((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, falta, cWin);
				lUnicaMsg = true;
			}
			// Each required object left unchosen adds one lesson error. Example: 4 required with 1
			// chosen adds 3.
			projeto.projAtu.erros_aula += projeto.projAtu.tela.total_acertos_imagem - projeto.projAtu.tela.acertos_imagem;
		}
		
		for (idx = (projeto.getTesteVest().size()-1); idx >= 0; idx--){
			incluiVetTesteVest(projeto.getTesteVest().elementAt(idx), vTesteVest1);
		}
		
		
		if (projeto.projAtu.tela.avanca_tempo == 1 || projeto.projAtu.projProp.teste_vest == 1){
			projeto.projAtu.tela.erros_tela = projeto.projAtu.tela.total_acertos_imagem - projeto.projAtu.tela.acertos_imagem;

			// verificacao das solucoes
				
			idx = 0;
			// Unlike testeTela, in vestibular-test mode only made-but-wrong items are logged here,
			// and weights come from the drag source rather than the target.
			while (idx < projeto.projAtu.getLiga1().size()){
				Liga1 lig = projeto.projAtu.getLiga1().elementAt(idx);
				if (lig.feito == 0 || lig.pendente == 1){
					if (projeto.projAtu.projProp.teste_vest == 0){
						projeto.projAtu.tela.erros_tela++;
					}else{
						if (lig.feito == 1){
							projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 15, lig.indice, (byte) 0, lig.indice_errado, "", "", (byte)1, 0, (byte) 0, lig.peso);							
						}							
					}
				}else{
					if (lig.feito == 1 && projeto.projAtu.projProp.grava_teste_detalhe == 1){
						projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 15, lig.indice, (byte) 1, lig.indice, "", "", (byte)0, 0, (byte) 0, lig.peso);
					}
				}
				idx++;
			}
				
			for (idx = 0; idx < projeto.projAtu.getArrastar().size(); idx++){
				Arrastar arrABU = projeto.projAtu.getArrastar().elementAt(idx);
				Soltar solABU = projeto.projAtu.getSoltar().elementAt(idx);
				if (solABU.feito == 0 || solABU.pendente == 1){
					if (projeto.projAtu.projProp.teste_vest == 0){
						projeto.projAtu.tela.erros_tela++;
												
					}else{
						if (solABU.feito == 1){
							projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 8, arrABU.indice, (byte) 0, solABU.indice_errado, "", "", (byte)1, 0, (byte) 0, arrABU.peso);
						}							
					}
				}else{
					if (solABU.feito == 1 && projeto.projAtu.projProp.teste_vest == 1 && projeto.projAtu.projProp.grava_teste_detalhe == 1){
						projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 8, arrABU.indice, (byte) 1, arrABU.indice, "", "", (byte)0, 0, (byte) 0, arrABU.peso);
					}
				}
			}
				
			for (idx = 0; idx < projeto.projAtu.getArrastarImg().size(); idx++){
				ArrastarImagem arrTTP = projeto.projAtu.getArrastarImg().elementAt(idx);
				SoltarImagem solTTP = projeto.projAtu.getSoltarImg().elementAt(idx);
				if (solTTP.feito == 0 || solTTP.pendente == 1){
					if (projeto.projAtu.projProp.teste_vest == 0){
						projeto.projAtu.tela.erros_tela++;
					}else{
						if (solTTP.feito == 1){
							projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 10, arrTTP.indice, (byte) 0, solTTP.indice_errado, "", "", (byte)1, 0, (byte) 0, arrTTP.peso);
						}								
					}
				}else{
					if ((solTTP.feito == 1) && (projeto.projAtu.projProp.teste_vest == 1) && (projeto.projAtu.projProp.grava_teste_detalhe == 1)){
						projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 10, arrTTP.indice, (byte) 1, arrTTP.indice, "", "", (byte)0, 0, (byte) 0, arrTTP.peso);
					}
				}
			}
				
			for (idx = 0; idx < projeto.projAtu.getArrastarN().size(); idx++){
				ArrastarN arrN = projeto.projAtu.getArrastarN().elementAt(idx);
				SoltarN solN = projeto.projAtu.getSoltarN().elementAt(projeto.projAtu.getArrastarN().elementAt(idx).indice - 1);
				if (arrN.feito == 0 && arrN.orfa == 0 || arrN.pendente == 1){
					if (projeto.projAtu.projProp.teste_vest == 0){
						projeto.projAtu.tela.erros_tela++;
					}else{
						if (arrN.feito == 1){
							projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 23, arrN.indice, (byte) 0, arrN.indice_errado, "", "", (byte)1, arrN.indice_obj, (byte) 0, solN.peso);
						}
					}
				}else if (arrN.feito == 1 && projeto.projAtu.projProp.teste_vest == 1 && projeto.projAtu.projProp.grava_teste_detalhe == 1){
					projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 23, arrN.indice, (byte) 1, arrN.indice, "", "", (byte)0, arrN.indice_obj, (byte) 0, solN.peso);
				}
			}
			
		}

		// With errado_nrespondido on, unclicked objects marked for registration count as errors
		// through atribuiErro.
		if (projeto.projAtu.tela.total_acertos_imagem > projeto.projAtu.tela.acertos_imagem && projeto.projAtu.projProp.teste_vest == 0){
			if (projeto.projAtu.tela.errado_nrespondido == 1){//sera mais um erro
				atribuiErro();
			}else{
				if (!lUnicaMsg){
					String falta = "";
					if (projeto.projAtu.tela.msgStrFaltaSelecionar.trim().compareTo("") == 0){
						falta = projeto.getApp().getResources().getString(R.string.msg_falta);
					}else{
						falta = projeto.projAtu.tela.msgStrFaltaSelecionar;
					}
					lBranco = true;
					((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, falta, cWin);
					lUnicaMsg = true;
				}
			}
		}

		// An unanswered multiple-choice question only produces a message here. The screen still
		// passes.
		if (!verificaTesteVestFeito(vTesteVest1)){
			if (projeto.projAtu.tela.errado_nrespondido == 0 && !lUnicaMsg){
				String falta = "";
				if (projeto.projAtu.tela.msgStrFaltaSelecionar.trim().compareTo("") == 0){
					falta = projeto.getApp().getResources().getString(R.string.msg_sem_vest);
				}else{
					falta = projeto.projAtu.tela.msgStrFaltaSelecionar;
				}
				lBranco = true;
				((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, falta, cWin);
				lUnicaMsg = true;
			}	
		}
		
		// Results are not used. verificaLigas is called for its counting of correct and wrong
		// connections, and verificaPreenchimentos may queue its own blank-fill message, which is
		// not limited by lUnicaMsg.
		verificaLigas();
		verificaPreenchimentos();
		verificaGiras();
		// Also fills the drag correct-count fields through verificaArrastar. When too few items
		// are placed, at most a message is queued.
		if (verificaArrastar() < (locupado+projeto.projAtu.getArrastarImg().size()+projeto.projAtu.getArrastar().size())){
			if (!lUnicaMsg){
				String falta = "";
				if (projeto.projAtu.tela.msgStrFaltaArrastar.trim().compareTo("") == 0){
					falta = projeto.getApp().getResources().getString(R.string.msg_sem_arrsol);
				}else{
					falta = projeto.projAtu.tela.msgStrFaltaArrastar;
				}
				lBranco = true;
				((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, falta, cWin);
			}
		}
		
		// From here the grading matches testeTela, except that every message is limited by
		// lUnicaMsg and no path returns false.
		lflag = verificaPreenchimentosCertos();
		boolean lpreender = false;
		boolean lgiras = false;
		boolean lligamento = false;
		boolean larrastar = false;
		boolean larrastarimg = false;
		boolean larrastarn = false;
		boolean lTesteValido = true;
		boolean l_temTesteVest = false;
		if (lflag < projeto.projAtu.getPreenchimentos().size()){
			if (projeto.projAtu.tela.avanca_tempo == 0   && projeto.projAtu.tela.errado_nrespondido == 0 && projeto.projAtu.projProp.teste_vest == 0){
				erro_agora = 1;
				if (!lUnicaMsg){
					String reveja = "";
					if (projeto.projAtu.tela.msgStrRevejaPreenche.trim().compareTo("") == 0){
						reveja = projeto.getApp().getResources().getString(R.string.msg_reveja_pre);
					}else{
						reveja = projeto.projAtu.tela.msgStrRevejaPreenche;
					}
					((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, reveja, cWin);
					lUnicaMsg = true;
				}
				lTesteValido = false;
			}
			lpreender = true;
		}
		int nGirasCertos = verificaGirasCertos();
		if (nGirasCertos < projeto.projAtu.getGiras().size()){
			if (projeto.projAtu.tela.avanca_tempo == 0   && projeto.projAtu.tela.errado_nrespondido == 0 && projeto.projAtu.projProp.teste_vest == 0){
				erro_agora = 1;
				if (!lUnicaMsg){
					String reveja = "";
					if (projeto.projAtu.tela.msgStrRevejaGira.trim().compareTo("") == 0){
						reveja = projeto.getApp().getResources().getString(R.string.msg_reveja_gira);
					}else{
						reveja = projeto.projAtu.tela.msgStrRevejaGira;
					}
					((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, reveja, cWin);
					lUnicaMsg = true;
				}
				lTesteValido = false;
			}
			lgiras = true;
		}
		verificaLigasCertos();
		int nTesteVestCertos = verificaTesteVestCertos(vTesteVest1);
		if (nTesteVestCertos < vTesteVest1.size()){
			if (projeto.projAtu.tela.avanca_tempo == 0   && projeto.projAtu.tela.errado_nrespondido == 0 && projeto.projAtu.projProp.teste_vest == 0){
				erro_agora = 1;
				if (!lUnicaMsg){
					String reveja = "";
					if (projeto.projAtu.tela.msgStrRevejaTeste.trim().compareTo("") == 0){
						reveja = projeto.getApp().getResources().getString(R.string.msg_reveja_testes);
					}else{
						reveja = projeto.projAtu.tela.msgStrRevejaTeste;
					}
					((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, reveja, cWin);
					lUnicaMsg = true;
				}
				lTesteValido = false;
			}
			l_temTesteVest = true;
		}

		if (projeto.projAtu.projProp.teste_vest != 1){
			if (nCertosArr < projeto.projAtu.getArrastar().size()){
				larrastar = true;
			}
			if (nCertosArrI < projeto.projAtu.getArrastarImg().size()){
				larrastarimg = true;
			}
			if (nCertosArrN < projeto.projAtu.getArrastarN().size()){
				larrastarn = true;
			}
			if (nCertosLiga < projeto.projAtu.getLiga1().size()){
				lligamento = true;
			}
			if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
				calcNotaTela();
				projeto.projAtu.tela.total_tela = projeto.projAtu.tela.erros_tela + projeto.projAtu.tela.acertos_tela;
			}else{
				int totalCertosArrastar = nCertosArr+nCertosArrI+nCertosArrN;
				//Sem detalhamento dos testes, cada objeto conta igual, sem considerar o peso
				projeto.projAtu.tela.acertos_tela = lflag + totalCertosArrastar + nTesteVestCertos + nGirasCertos + projeto.projAtu.tela.acertos_imagem + nCertosLiga;
				projeto.projAtu.tela.total_tela = projeto.projAtu.tela.erros_tela + projeto.projAtu.tela.acertos_tela;
				projeto.projAtu.setAcertos(projeto.projAtu.getAcertos() + projeto.projAtu.tela.acertos_tela);
				projeto.projAtu.setErros(projeto.projAtu.getErros() + projeto.projAtu.tela.erros_tela);					
			}
			if (projeto.projAtu.projProp.grava_teste_detalhe == 0){
				projeto.projAtu.tela.erros_tela = 0;
			}	
			// With something to grade, the attempt is counted and the same goal, limit and retry
			// rules as in testeTela apply, but control always reaches the final true.
			if (projeto.projAtu.tela.total_tela != 0){
				projeto.projAtu.tela.tentativas++;
				if (erro_agora == 0){//Nao errou nunca
					if (projeto.projAtu.projProp.oculta_avaliacao == 0 && projeto.projAtu.projProp.omite_avaliacao == 0 && projeto.projAtu.tela.avanca_tempo == 0 && !lUnicaMsg){
						String parabens = "";
						if (projeto.projAtu.tela.msgStrParabens.trim().compareTo("") == 0){
							parabens = projeto.getApp().getResources().getString(R.string.msg_parabens);
						}else{
							parabens = projeto.projAtu.tela.msgStrParabens;
						}
						((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, parabens, cWin);
						lUnicaMsg = true;
					}						
					if (projeto.projAtu.tela.total_tela > 0){
						dret = (projeto.projAtu.tela.acertos_tela * 100.0) / projeto.projAtu.tela.total_tela;
						if (dret < 100.0 && projeto.projAtu.projProp.omite_avaliacao == 0 && projeto.projAtu.projProp.oculta_avaliacao == 0 && projeto.projAtu.tela.acertos_tela > 0){
							if (projeto.projAtu.tela.msgStrAcertos.trim().compareTo("") == 0){
								String acertos = projeto.getApp().getResources().getString(R.string.msg_acertos);
								((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, acertos+" = "+String.valueOf(dret), projeto.getApp().getResources().getString(R.string.msg_acertos));
							}else{
								((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, projeto.projAtu.tela.msgStrAcertos.trim()+" = "+String.valueOf(dret), projeto.projAtu.tela.msgStrAcertos.trim());
							}
						}
					}else{
						// A screen graded as zero items scores 0 for the goal comparison.
						dret = 0.0;
					}
					// Below goal with attempts left, the retry is queued with message 27, but the
					// method still returns true.
					if (dret < projeto.projAtu.tela.porcentagem_acertos && (projeto.projAtu.tela.tentativas < projeto.projAtu.tela.tentativas_avancar || projeto.projAtu.tela.tentativas_avancar == 0)){//Nao atingiu a meta					
						if (!lUnicaMsg){
							String porcentagem = "";
							if (projeto.projAtu.tela.msgStrInferiorMeta.trim().compareTo("") == 0){
								porcentagem = projeto.getApp().getResources().getString(R.string.msg_abaixodameta);
							}else{
								porcentagem = projeto.projAtu.tela.msgStrInferiorMeta.trim();
							}
							((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, porcentagem, cWin);
							lUnicaMsg = true;
						}
						projeto.projAtu.tela.erros_tela = 0;
						if (projeto.projAtu.projProp.grava_teste_detalhe == 1 && !projeto.projAtu.exeTelaAtu.avaliouTela){
							projeto.projAtu.excluiResultTesteErrado(projeto.projAtu.tela.codigo, lpreender, lgiras, larrastar, larrastarimg, larrastarn, l_temTesteVest, lligamento);
						}
						
						((Apresentacao)projeto.getApp()).seqDlg.tentativas = projeto.projAtu.tela.tentativas;
						((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(27, "", "");
					}else{
						if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
							projeto.projAtu.exeTelaAtu.avaliouTela = true;
						}
					}
				}else{
					//Errou alguma vez
					
					if (projeto.projAtu.tela.tentativas_avancar > 0 &&  projeto.projAtu.tela.tentativas >= projeto.projAtu.tela.tentativas_avancar) { //Ja esgotou as tentativas
						// Attempts used up: the log is sealed, and the exhausted message is shown
						// when the limit was above 1.
						if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
							projeto.projAtu.exeTelaAtu.avaliouTela = true;
						}
						String retestes = "";
						// Only one message gets through, so with the exhausted message shown, the
						// score message below is skipped.
						if (projeto.projAtu.tela.tentativas_avancar > 1){
							if (!lUnicaMsg){
								if (projeto.projAtu.tela.msgStrTentativasEsg.trim().compareTo("") == 0){
									retestes = projeto.getApp().getResources().getString(R.string.msg_tentativas_esg);
									((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, retestes, cWin);
								}else{
									retestes = projeto.projAtu.tela.msgStrTentativasEsg.trim();
									((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, retestes, cWin);
								}
								lUnicaMsg = true;
							}
						}
						if (projeto.projAtu.tela.total_tela > 0){
							dret = (projeto.projAtu.tela.acertos_tela * 100) / projeto.projAtu.tela.total_tela;
							
							if (projeto.projAtu.projProp.omite_avaliacao == 0 && projeto.projAtu.projProp.oculta_avaliacao == 0){
								if (!lUnicaMsg){
									if (projeto.projAtu.tela.msgStrAcertos.trim().compareTo("") == 0){
										String acertos = projeto.getApp().getResources().getString(R.string.msg_acertos);
										((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, acertos+" = "+String.valueOf(dret), cWin);
									}else{
										((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, projeto.projAtu.tela.msgStrAcertos.trim()+" = "+String.valueOf(dret), cWin);
									}
									lUnicaMsg = true;
								}	
							}
						}
					}else{
						//Ainda tem direito a tentativas
						if (projeto.projAtu.tela.total_tela > 0){
							// Example: 3 of 4 gives 75.
							dret = (projeto.projAtu.tela.acertos_tela * 100) / projeto.projAtu.tela.total_tela;
						}else{
							dret = 0.0;
						}

						// Below goal: score and goal are shown (not gated by lUnicaMsg), wrong
						// results are dropped, and the retry and saved fills are queued.
						if (dret < projeto.projAtu.tela.porcentagem_acertos){
							if (projeto.projAtu.projProp.omite_avaliacao == 0 && projeto.projAtu.projProp.oculta_avaliacao == 0 ){
								String resultado, acertos = "";
								if (projeto.projAtu.tela.msgStrAcertos.trim().compareTo("") == 0){
									acertos = projeto.getApp().getResources().getString(R.string.msg_acertos);
									resultado = acertos + " = " + String.valueOf(dret)+"\n";
								}else{
									acertos = projeto.projAtu.tela.msgStrAcertos.trim();
									resultado = acertos + " = " + String.valueOf(dret)+"\n";
								}

								if (projeto.projAtu.tela.msgStrMeta.trim().compareTo("") == 0){
									acertos = projeto.getApp().getResources().getString(R.string.meta);
									resultado = resultado + acertos + " "+ String.valueOf(projeto.projAtu.tela.porcentagem_acertos);
								}else{
									acertos = projeto.projAtu.tela.msgStrMeta.trim();
									resultado = resultado + acertos + ": "+ String.valueOf(projeto.projAtu.tela.porcentagem_acertos);
								}
								((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, resultado, cWin);
							}
							projeto.projAtu.tela.erros_tela = 0;
							if (projeto.projAtu.projProp.grava_teste_detalhe == 1 && !projeto.projAtu.exeTelaAtu.avaliouTela){
								projeto.projAtu.excluiResultTesteErrado(projeto.projAtu.tela.codigo, lpreender, lgiras, larrastar, larrastarimg, larrastarn, l_temTesteVest, lligamento);
							}
							((Apresentacao)projeto.getApp()).seqDlg.tentativas = projeto.projAtu.tela.tentativas;
							((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(27, "", "");
							adicionaPreDig();
						}else{
							// Goal reached with a limit: remaining attempts are shown, for example
							// limit 2 after attempt 1 shows 1, and the retry is queued.
							if (projeto.projAtu.tela.tentativas_avancar > 0){
								String restantes = "";
								if (projeto.projAtu.tela.msgStrTentativasRestantes.trim().compareTo("") == 0){
									restantes = projeto.getApp().getResources().getString(R.string.tentativas_restantes);
									((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, restantes + " "+String.valueOf(projeto.projAtu.tela.tentativas_avancar - projeto.projAtu.tela.tentativas), cWin);
								}else{
									restantes = projeto.projAtu.tela.msgStrTentativasRestantes.trim();
									((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, restantes + " "+String.valueOf(projeto.projAtu.tela.tentativas_avancar - projeto.projAtu.tela.tentativas), cWin);
								}
								int tent = projeto.projAtu.tela.tentativas;
								if (projeto.projAtu.projProp.grava_teste_detalhe == 1 && !projeto.projAtu.exeTelaAtu.avaliouTela){
									projeto.projAtu.excluiResultTesteErrado(projeto.projAtu.tela.codigo, lpreender, lgiras, larrastar, larrastarimg, larrastarn, l_temTesteVest, lligamento);
								}
								((Apresentacao)projeto.getApp()).seqDlg.tentativas = projeto.projAtu.tela.tentativas;
								((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(27, "", "");
								adicionaPreDig();
								projeto.projAtu.tela.tentativas = tent;
							}else if (projeto.projAtu.tela.porcentagem_acertos > 0){
								//Nao avancar enquanto nao atingir meta
								if (dret >= projeto.projAtu.tela.porcentagem_acertos){//Atingiu o minimo
									if (projeto.projAtu.projProp.omite_avaliacao == 0 && projeto.projAtu.projProp.oculta_avaliacao == 0){
										String resultado, acertos = "";
										if (projeto.projAtu.tela.msgStrAcertos.trim().compareTo("") == 0){
											acertos = projeto.getApp().getResources().getString(R.string.msg_acertos);
											resultado = acertos + " = " + String.valueOf(dret)+"\n";
										}else{
											acertos = projeto.projAtu.tela.msgStrAcertos.trim();
											resultado = acertos + " = " + String.valueOf(dret)+"\n";
										}
										if (projeto.projAtu.tela.msgStrMeta.trim().compareTo("") == 0){
											acertos = projeto.getApp().getResources().getString(R.string.meta);
											resultado = resultado + acertos + " "+ String.valueOf(projeto.projAtu.tela.porcentagem_acertos);
										}else{
											acertos = projeto.projAtu.tela.msgStrMeta.trim();
											resultado = resultado + acertos + ": "+ String.valueOf(projeto.projAtu.tela.porcentagem_acertos);
										}
										((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, resultado, cWin);
									}
									if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
										projeto.projAtu.exeTelaAtu.avaliouTela = true;
									}
								}else{//Nao atingiu ainda o minimo para passar de fase								
									if (projeto.projAtu.projProp.grava_teste_detalhe == 1 && !projeto.projAtu.exeTelaAtu.avaliouTela){
										projeto.projAtu.excluiResultTesteErrado(projeto.projAtu.tela.codigo, lpreender, lgiras, larrastar, larrastarimg, larrastarn, l_temTesteVest, lligamento);
									}
									String reesgote = "";
									if (projeto.projAtu.tela.msgStrTentativasEsg.trim().compareTo("") == 0){
										reesgote = projeto.getApp().getResources().getString(R.string.msg_tentativas_esg)+"\n";
									}else{
										reesgote = projeto.projAtu.tela.msgStrTentativasEsg.trim()+"\n";
									}

									String acertos = "";
									if (projeto.projAtu.tela.msgStrAcertos.trim().compareTo("") == 0){
										acertos = projeto.getApp().getResources().getString(R.string.msg_acertos);
										reesgote = reesgote + acertos + " = " + String.valueOf(dret);
									}else{
										acertos = projeto.projAtu.tela.msgStrAcertos.trim();
										reesgote = reesgote + acertos + " = " + String.valueOf(dret);
									}
									((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, reesgote, cWin);
								}
							}else{
								// Same refaz rule as in testeTela: the first drop or connection
								// target with colar_errado on sets it.
								if (projeto.projAtu.getSoltar().size() > 0 && projeto.projAtu.getSoltar().elementAt(0).colar_errado == 1){
									((Apresentacao)projeto.getApp()).seqDlg.refaz = 1;
								}else if (projeto.projAtu.getSoltarImg().size() > 0 && projeto.projAtu.getSoltarImg().elementAt(0).colar_errado == 1){
									((Apresentacao)projeto.getApp()).seqDlg.refaz = 1;
								}else if (projeto.projAtu.getSoltarN().size() > 0 && projeto.projAtu.getSoltarN().elementAt(0).colar_errado == 1){
									((Apresentacao)projeto.getApp()).seqDlg.refaz = 1;
								}else if (projeto.projAtu.getLiga1().size() > 0 && projeto.projAtu.getLiga1().elementAt(0).colar_errado == 1){
									((Apresentacao)projeto.getApp()).seqDlg.refaz = 1;
								}
								if (projeto.projAtu.projProp.grava_teste_detalhe == 1 && !projeto.projAtu.exeTelaAtu.avaliouTela){
									projeto.projAtu.excluiResultTesteErrado(projeto.projAtu.tela.codigo, lpreender, lgiras, larrastar, larrastarimg, larrastarn, l_temTesteVest, lligamento);
								}
								if (lTesteValido){
									String altInc = "";
									if (projeto.projAtu.tela.msgStrAlternativasIncorretas.trim().compareTo("") == 0){
										altInc = projeto.getApp().getResources().getString(R.string.msg_alternativas_incorretas);
									}else{
										altInc = projeto.projAtu.tela.msgStrAlternativasIncorretas;
									}
									
									((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(11, altInc, cWin);
								}
							}
							projeto.projAtu.tela.erros_tela = 0;
						}
					}

				}
			}
		}
		// Always accepts. Retries, if any, were queued as messages.
		return true;
	}
	
	/**
	 * Charges one error for each label, image and animation marked registra_imagem 2 that was
	 * never clicked, logging it with type 3, 2 or 14. Example: two such images left unclicked add
	 * 2 to erros_tela.
	 */
	void atribuiErro(){
		int idx = 0;
		
		for (idx = 0; idx < projeto.projAtu.getRotulos().size(); idx++){
			if (projeto.projAtu.getRotulos().elementAt(idx).registra_imagem == 2 && projeto.projAtu.getRotulos().elementAt(idx).clicadas == 0 ){
				projeto.projAtu.tela.erros_tela++;
				if (projeto.projAtu.projProp.grava_teste_detalhe == 1){																
					projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 3, projeto.projAtu.getRotulos().elementAt(idx).indice, (byte) 0, projeto.projAtu.getRotulos().elementAt(idx).indice, "", "", (byte)0, 0, (byte) 0, projeto.projAtu.getRotulos().elementAt(idx).peso); 
				}
			}						
		}
				
		for (idx = 0; idx < projeto.projAtu.getImagens().size(); idx++){
			if (projeto.projAtu.getImagens().elementAt(idx).registra_imagem == 2 && projeto.projAtu.getImagens().elementAt(idx).clicadas == 0 ){
				projeto.projAtu.tela.erros_tela++;
				if (projeto.projAtu.projProp.grava_teste_detalhe == 1){																
					projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 2, projeto.projAtu.getImagens().elementAt(idx).indice, (byte) 0, projeto.projAtu.getImagens().elementAt(idx).indice, "", "", (byte)0, 0, (byte) 0, projeto.projAtu.getImagens().elementAt(idx).peso); 
				}
			}						
		}
         
		for (idx = 0; idx < projeto.projAtu.getAnimacao().size(); idx++){//animacoes tambem registram erro
			if (projeto.projAtu.getAnimacao().elementAt(idx).registra_imagem == 2 && projeto.projAtu.getAnimacao().elementAt(idx).clicadas == 0 ){
				projeto.projAtu.tela.erros_tela++;
				if (projeto.projAtu.projProp.grava_teste_detalhe == 1){																
					projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 14, projeto.projAtu.getAnimacao().elementAt(idx).indice, (byte) 0, projeto.projAtu.getAnimacao().elementAt(idx).indice, "", "", (byte)0, 0, (byte) 0, projeto.projAtu.getAnimacao().elementAt(idx).peso); 
				}
			}						
		}
		
	}
	
	/**
	 * Counts correct items per category without logging or charging errors. A drag is correct when
	 * its source is done and its paired target (same index) is not pending. Multi-target drags
	 * must also not be orphans.
	 */
	private void contaCertos(){
		nCertosArr = 0;
		nCertosArrI = 0;
		nCertosArrN = 0;
		nCertosLiga = 0;
		for (int idx = 0; idx < projeto.projAtu.getArrastar().size(); idx++){
			if (projeto.projAtu.getArrastar().elementAt(idx).feito == 1 && projeto.projAtu.getSoltar().elementAt(idx).pendente == 0){
				nCertosArr++;
			}
		}
		for (int idx = 0; idx < projeto.projAtu.getArrastarImg().size(); idx++){
			if (projeto.projAtu.getArrastarImg().elementAt(idx).feito == 1 && projeto.projAtu.getSoltarImg().elementAt(idx).pendente == 0){
				nCertosArrI++;
			}
		}
		for (int idx = 0; idx < projeto.projAtu.getArrastarN().size(); idx++){
			ArrastarN arrN = projeto.projAtu.getArrastarN().elementAt(idx);
			if (arrN.feito == 1 && arrN.orfa == 0 && arrN.pendente == 0){
				nCertosArrN++;
			}
		}
		for (int idx = 0; idx < projeto.projAtu.getLiga1().size(); idx++){
			if (projeto.projAtu.getLiga1().elementAt(idx).feito == 1 && projeto.projAtu.getLiga1().elementAt(idx).pendente == 0){
				nCertosLiga++;
			}
		}
	}
	
	/**
	 * Returns false at the first connection not made, leaving nCertosLiga partly counted.
	 * Made-but-wrong connections before it have already added errors. Example: [right, wrong, not
	 * made] gives nCertosLiga 1, one error and false.
	 */
	public boolean verificaLigas(){
		nCertosLiga = 0;
		Liga1 lig;
		for (int idx = 0; idx < projeto.projAtu.getLiga1().size(); idx++){		
			lig = projeto.projAtu.getLiga1().elementAt(idx);
			if (lig.feito == 0){
				return false;
			}
			if (lig.pendente == 0){
				nCertosLiga++;
			}else{
				lLigouErrado = true;
				erro_agora = 1;
				projeto.projAtu.tela.erros_tela++;
			}				
		}
		return true;
	}
	
	/**
	 * True when every rotating figure has a chosen position. getImgPosi below 0 means none was
	 * chosen. No figures gives true.
	 */
	public boolean verificaGiras(){
		GiraFigura gira;
		for (int idx = 0; idx < projeto.projAtu.getGiras().size(); idx++){		
			gira = projeto.projAtu.getGiras().elementAt(idx);
			if (gira.getImgPosi() < 0){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns how many drag items were placed, whether right or wrong, and recomputes the three
	 * drag correct-count fields. Outside vestibular-test mode it charges each missing or wrong
	 * placement to erros_tela and logs it when detail recording is on.
	 */
	public int verificaArrastar(){
		Arrastar arr;
		Soltar sol;
		ArrastarImagem arrImg;
		SoltarImagem solImg;
		ArrastarN arrN;
		SoltarN solN;
		nCertosArrN = 0;
		nCertosArrI = 0;
		nCertosArr = 0;
		int achou = 0;
		for (int idx = 0; idx < projeto.projAtu.getArrastar().size(); idx++){		
			arr = projeto.projAtu.getArrastar().elementAt(idx);
			sol = projeto.projAtu.getSoltar().elementAt(idx);
			// Not placed, or placed on the wrong target. Only wrong placements still count as
			// placed.
			if (arr.feito == 0 || sol.pendente == 1){
				if (projeto.projAtu.projProp.teste_vest == 0){
					projeto.projAtu.tela.erros_tela++;
					erro_agora = 1;
					if (arr.feito == 1){
						achou++;
						if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
							projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 8, arr.indice, (byte) 0, sol.indice_errado, "", "", (byte)1, 0, (byte) 0, arr.peso);
							if (projeto.projAtu.projProp.teste_vest == 0){															
								int posiExe;
								// After logging a wrong drop, the matching log entry is found and
								// rewritten as wrong, pending, with the target that was actually
								// used. A result of -1 means no entry was found and nothing is
								// changed.
								posiExe = projeto.projAtu.exeTelaAtu.localizaPosiResultTeste(8, arr.indice, 0);
								if (posiExe > -1){
									projeto.projAtu.exeTelaAtu.getColExe().elementAt(posiExe).certoerrado = 0.0;
									projeto.projAtu.exeTelaAtu.getColExe().elementAt(posiExe).pendente_arrl = 1; 
									projeto.projAtu.exeTelaAtu.getColExe().elementAt(posiExe).indice_soltar = sol.indice_errado;
								}
							}
						}
					}
				}
			}else{
				// Placed on the right target: counted as placed and as correct, and logged as a
				// hit with its own index.
				if (arr.feito == 1){
					achou++;
					if (sol.pendente == 0){
						nCertosArr++;
					}else{
						lArrastouErrado = true;
						erro_agora = 1;
						projeto.projAtu.tela.erros_tela++;
					}
					if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
						if (sol.pendente == 0){
							projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 8, arr.indice, (byte) 1, arr.indice, "", "", (byte)0, 0, (byte) 0, arr.peso);
						}else{
							projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 8, arr.indice, (byte) 0, sol.indice_errado, "", "", (byte)1, 0, (byte) 0, arr.peso);
							if (projeto.projAtu.projProp.teste_vest == 0){															
								int posiExe;
								posiExe = projeto.projAtu.exeTelaAtu.localizaPosiResultTeste(8, arr.indice, 0);
								if (posiExe > -1){
									projeto.projAtu.exeTelaAtu.getColExe().elementAt(posiExe).certoerrado = 0.0;
									projeto.projAtu.exeTelaAtu.getColExe().elementAt(posiExe).pendente_arrl = 1; 
									projeto.projAtu.exeTelaAtu.getColExe().elementAt(posiExe).indice_soltar = sol.indice_errado;
								}
							}
						}
					}
				}
			}
		}
		// Image drags follow the same rules as plain drags, logged with type 10.
		for (int idx = 0; idx < projeto.projAtu.getArrastarImg().size(); idx++){		
			arrImg = projeto.projAtu.getArrastarImg().elementAt(idx);
			solImg = projeto.projAtu.getSoltarImg().elementAt(idx);
			if (arrImg.feito == 0 || solImg.pendente == 1){
				if (projeto.projAtu.projProp.teste_vest == 0){
					projeto.projAtu.tela.erros_tela++;
					erro_agora = 1;
					if (arrImg.feito == 1){
						achou++;
						if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
							projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 10, arrImg.indice, (byte) 0, solImg.indice_errado, "", "", (byte)1, 0, (byte) 0, arrImg.peso);
							int posiExe;
							posiExe = projeto.projAtu.exeTelaAtu.localizaPosiResultTeste(10, arrImg.indice, 0);
							if (posiExe > -1){
								projeto.projAtu.exeTelaAtu.getColExe().elementAt(posiExe).certoerrado = 0.0;
								projeto.projAtu.exeTelaAtu.getColExe().elementAt(posiExe).pendente_arrl = 1;
								projeto.projAtu.exeTelaAtu.getColExe().elementAt(posiExe).indice_soltar = solImg.indice_errado;
							}
						}
					}
				}
			}else{
				if (arrImg.feito == 1){
					achou++;
					if (solImg.pendente == 0){
						nCertosArrI++;
					}else{
						lArrastouErrado = true;
						erro_agora = 1;
						projeto.projAtu.tela.erros_tela++;
					}
					if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
						if (solImg.pendente == 0){
							projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 10, arrImg.indice, (byte) 1, arrImg.indice, "", "", (byte)0, 0, (byte) 0, arrImg.peso);
						}else{
							projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 10, arrImg.indice, (byte)0, solImg.indice_errado, "", "", (byte)1, 0, (byte) 0, arrImg.peso);
							
							int posiExe;
							posiExe = projeto.projAtu.exeTelaAtu.localizaPosiResultTeste(10, arrImg.indice, 0);
							if (posiExe > -1){
								projeto.projAtu.exeTelaAtu.getColExe().elementAt(posiExe).certoerrado = 0.0;
								projeto.projAtu.exeTelaAtu.getColExe().elementAt(posiExe).pendente_arrl = 1;
								projeto.projAtu.exeTelaAtu.getColExe().elementAt(posiExe).indice_soltar = solImg.indice_errado;
							}
						}
					}
				}
			}
		}
		
		// Multi-target drags count only when done and not orphan. Pending ones are wrong and
		// logged with their own index rather than a wrong target.
		for (int idx = 0; idx < projeto.projAtu.getArrastarN().size(); idx++){		
			arrN = projeto.projAtu.getArrastarN().elementAt(idx);
			solN = projeto.projAtu.getSoltarN().elementAt(projeto.projAtu.getArrastarN().elementAt(idx).indice - 1);
			if (arrN.feito == 1 && arrN.orfa == 0){
				achou++;
				if (arrN.pendente == 0){
					nCertosArrN++;
					if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
						projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 23, arrN.indice, (byte) 1, arrN.indice, "", "", (byte)0, arrN.indice_obj, (byte) 0, solN.peso);
					}
				}else{
					lArrastouErrado = true;
					erro_agora = 1;
					projeto.projAtu.tela.erros_tela++;					
					if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
						projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 23, arrN.indice, (byte) 0, arrN.indice, "", "", (byte)1, arrN.indice_obj, (byte) 0, solN.peso);
					}
				}
			}
		}
		// Example: 2 plain drags placed, 1 image drag not placed and 2 multi-target drags placed
		// return 4.
		return achou;
	}	
	
	/**
	 * Returns how many connections were made, right or wrong, and logs them when detail recording
	 * is on: wrong ones with the wrong partner, right ones only outside vestibular-test mode. With
	 * errado_nrespondido on, each connection not made is charged and logged as an error.
	 */
	public int verificaLigasCertos(){
		int total = 0;
		Liga1 lig;
		for (int idx = 0; idx < projeto.projAtu.getLiga1().size(); idx++){		
			lig = projeto.projAtu.getLiga1().elementAt(idx);
			if (lig.feito == 1){
				total++;
				if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
					if (lig.pendente == 1){
						projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 15, lig.indice, (byte) 0, lig.indice_errado, "", "", (byte)1, 0, (byte) 0, lig.peso);
					}else if (projeto.projAtu.projProp.teste_vest == 0){
						projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 15, lig.indice, (byte) 1, lig.indice, "", "", (byte)0, 0, (byte) 0, lig.peso);
					}
				}
			}else if (projeto.projAtu.tela.errado_nrespondido == 1){
				projeto.projAtu.tela.erros_tela++;
				if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
					projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 15, lig.indice, (byte) 0, lig.indice, "", "", (byte)0, 0, (byte) 0, lig.peso); 
				}
				
			}
		}
		return total;
	}
	
	/**
	 * Returns the number of rotating figures set to their answer. Every other figure adds an error
	 * and is flagged to be redrawn as wrong.
	 */
	public int verificaGirasCertos(){
		int total = 0;
		GiraFigura gira;
		for (int idx = 0; idx < projeto.projAtu.getGiras().size(); idx++){		
			gira = projeto.projAtu.getGiras().elementAt(idx);
			// resposta counts from 1 and getImgPosi from 0. Example: resposta 3 matches position
			// 2.
			if (gira.resposta == gira.getImgPosi()+1){
				total++;
				if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
					projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 13, gira.indice, (byte) 1, gira.resposta, "", "", (byte)0, 0, (byte) (gira.getImgPosi()+1), gira.peso);
				}
			}else{
				projeto.projAtu.tela.erros_tela++;
				// A figure left untouched (position -1) is charged but not logged.
				if (projeto.projAtu.projProp.grava_teste_detalhe == 1 && gira.getImgPosi() > -1){
					projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 13, gira.indice, (byte) 0, gira.resposta, "", "", (byte)0, 0, (byte) (gira.getImgPosi()+1), gira.peso); 
				}
				gira.lMostraErro = true;
				gira.invalidate();
			}
		}
		return total;
	}	

	/**
	 * False when any essay is blank. Only one missing-essay message is queued per call, and only
	 * outside vestibular-test mode.
	 */
	public boolean verificaDissertativas(){
		boolean valido = true;
		Dissertativa dissertativa;
		String cTitulo = projeto.projAtu.tela.msgTitWin.trim();
		String cMsg = "";
		if (cTitulo.compareTo("") == 0){
			cTitulo = "Visual Class";
		}else{
			cTitulo = projeto.projAtu.tela.msgTitWin.trim();
		}
		
		for (int idx = 0; idx < projeto.projAtu.getDissertativa().size(); idx++){		
			dissertativa = projeto.projAtu.getDissertativa().elementAt(idx);
			if (dissertativa.getEtDissertativa().getText().toString().trim().isEmpty()){
				if (cMsg.isEmpty() && projeto.projAtu.projProp.teste_vest == 0){
					cMsg = projeto.getApp().getResources().getString(R.string.mensagem_faltadissertativa);
					((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, cMsg, cTitulo);
				}
				valido = false;
			}
			
			// With detail recording outside vestibular-test mode, every essay is logged with its
			// text and no grade, blank ones included.
			if (projeto.projAtu.projProp.grava_teste_detalhe == 1 && projeto.projAtu.projProp.teste_vest == 0){
				projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 20, dissertativa.getDissertativaProp().indice, (byte) 0, 0, "", dissertativa.getEtDissertativa().getText().toString(), (byte)0, 0, (byte) 0, dissertativa.getDissertativaProp().peso); 
			}
			
		}
		return valido;
	}
	
	/**
	 * False at the first blank fill that cannot be left blank, after queueing the blank message
	 * and setting lBranco. The text is compared untrimmed, so a field holding only spaces is not
	 * blank here.
	 */
	public boolean verificaPreenchimentos(){
		String cWin = "";
		if (projeto.projAtu.tela.msgTitWin.trim().compareTo("") == 0){
			cWin = "Visual Class";
		}else{
			cWin = projeto.projAtu.tela.msgTitWin.trim();
		}
		for (int idx = 0; idx < projeto.projAtu.getPreenchimentos().size(); idx++){		
			Preenchimento pre = projeto.projAtu.getPreenchimentos().elementAt(idx);
			if (pre.edPre.getText().toString().compareTo("") == 0){
				boolean l_aceitabranco = false;
				// A blank is allowed when the field has no alternatives, or when one alternative
				// is empty and ignora_branco is 1.
				if (pre.alternativas.size() == 0){
					l_aceitabranco = true;
				}else{
					for (int j = 0; j < pre.alternativas.size(); j++){
						if (pre.alternativas.elementAt(j).compareTo("") == 0){
							if (pre.ignora_branco == 1){
								j = pre.alternativas.size(); 
								l_aceitabranco = true;
							}
						}
					}
				}
				if (!l_aceitabranco){
					String pendente = "";
					if (projeto.projAtu.tela.msgStrFaltaPreenche.trim().compareTo("") == 0){
						pendente = projeto.getApp().getResources().getString(R.string.msg_preenchimento_branco);
					}else{
						pendente = projeto.projAtu.tela.msgStrFaltaPreenche.trim();
					}
					lBranco = true;
					((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(9, pendente, cWin);
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns the number of fills whose typed text matches one of their alternatives. Each fill
	 * adds a hit or an error and is logged when detail recording is on. Wrong fills are redrawn as
	 * wrong.
	 */
	public int verificaPreenchimentosCertos(){
		int total = 0;
		Vector<String> vMSQL = new Vector<String>();
		String cResp = "", cValor = "";
		int idxResp = 0;
		for (int idx = 0; idx < projeto.projAtu.getPreenchimentos().size(); idx++){		
			Preenchimento preAtu = projeto.projAtu.getPreenchimentos().elementAt(idx);
			// Only the first alternative, trimmed, decides whether a blank answer is simply wrong.
			cResp = preAtu.alternativas.size() > 0 ? preAtu.alternativas.elementAt(0) : "";
			cResp = cResp.trim();
			vMSQL.removeAllElements();
			for (idxResp = 0; idxResp < preAtu.alternativas.size(); idxResp++){
				vMSQL.addElement(preAtu.alternativas.elementAt(idxResp).trim());
			}
			// Example: alternatives ["", "x"] with a blank answer skip this error, then match the
			// empty alternative below and count as correct.
			if (preAtu.edPre.getText().toString().compareTo("") == 0 && cResp.compareTo("") != 0){
				projeto.projAtu.tela.erros_tela++;
				if (projeto.projAtu.projProp.grava_teste_detalhe == 1 && projeto.projAtu.projProp.teste_vest == 0){
					projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 4, preAtu.indice, (byte) 0, 0, "", "", (byte)0, 0, (byte) 0, preAtu.peso); 
				}else if (projeto.projAtu.projProp.teste_vest == 1){
					projeto.projAtu.incluiResultTesteFeito(projeto.projAtu.tela.codigo, 4, preAtu.indice, (byte) 0, 0, "", "", (byte)0, 0, (byte) 0, preAtu.peso, (byte)0); 
				}
			}else if (todosPreenchimentosNulos(idx)){
				total++;
				if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
					projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 4, preAtu.indice, (byte) 1, 0, "", preAtu.edPre.getText().toString(), (byte)0, 0, (byte) 0, preAtu.peso); 
				}						
			}else{					
				// With ignora_branco, spaces are removed from both sides. Otherwise the typed text
				// is compared as typed against the trimmed alternatives.
				if (preAtu.ignora_branco == 1){
					cValor = tiraBranco(preAtu.edPre.getText().toString());
					for (int j = 0; j < vMSQL.size(); j++){
						vMSQL.setElementAt(tiraBranco(vMSQL.elementAt(j)), j);
					}
				}else{
					cValor = preAtu.edPre.getText().toString();
				}
				// caixa 0 makes the match case-insensitive by upper-casing both sides. Example:
				// "rio  branco" against "Rio Branco" with both options on becomes "RIOBRANCO" on
				// each side and matches.
				if (preAtu.caixa == 0){
					cValor = cValor.toUpperCase();
					for (int j = 0; j < vMSQL.size(); j++){
						vMSQL.setElementAt(vMSQL.elementAt(j).toUpperCase(), j);
					}
				}
				boolean lAchou = false;
				// Setting k to the size ends the loop at the first match.
				for (int k = 0; k < vMSQL.size(); k++){
					if (vMSQL.elementAt(k).compareTo(cValor) == 0){
						k = vMSQL.size();
						lAchou = true;
					}
				}
				// The log gets the raw typed text, not the normalized copy.
				cValor = preAtu.edPre.getText().toString();
				if (lAchou){
					total++;
					if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
						projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 4, preAtu.indice, (byte) 1, 0, "", cValor, (byte)0, 0, (byte) 0, preAtu.peso); 
					}
				}else{
					projeto.projAtu.tela.erros_tela++;
					if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
						projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 4, preAtu.indice, (byte) 0, 0, "", cValor, (byte)0, 0, (byte) 0, preAtu.peso); 
					}
					// Errors while marking the field are swallowed, so the count is still
					// returned.
					try{
						preAtu.edPre.setErrado((byte)1);
						preAtu.edPre.invalidate();
					}catch(Exception a){
					}
				}
			}
		}
		return total;
	}
	
	/**
	 * Appends each fill's trimmed text to seqDlg.vTxPre in field order. Two fills give two
	 * entries.
	 */
	void adicionaPreDig(){
        Preenchimento pre;
		for (int idx = 0; idx < projeto.projAtu.getPreenchimentos().size(); idx++){		
			pre = projeto.projAtu.getPreenchimentos().elementAt(idx);
			((Apresentacao)projeto.getApp()).seqDlg.vTxPre.add(pre.edPre.getText().toString().trim());
		}
	}	
	
	/**
	 * Groups a multiple-choice alternative under its question indice. The first alternative of a
	 * question copies its properties, and later ones only add their geometry and overwrite
	 * resposta_usu with their own selection.
	 */
	public void incluiVetTesteVest(TesteVest vest, Vector<TesteVestProp> vTesteVest){
		boolean lPodeInserir = true;
		for (int idx = 0; idx < vTesteVest.size(); idx++){
			if (vest.indice == vTesteVest.elementAt(idx).indice){
				lPodeInserir = false;
				TesteVestAlterProp tv = new TesteVestAlterProp(vest.indice_obj, vest.x, vest.y, vest.largura, vest.altura, vest.path);
				vTesteVest.elementAt(idx).vAlternativa.add(tv);
				vTesteVest.elementAt(idx).resposta_usu = vest.selecionado;
				break;
			}
		}
		if (lPodeInserir){
			TesteVestProp tvp = new TesteVestProp();
			tvp.indice = vest.indice;
			tvp.barrarolamento = vest.barrarolamento;
			tvp.borda = vest.borda;
			tvp.certo = vest.certo;
			tvp.cor_fundo = vest.cor_fundo;
			tvp.distancia_h = vest.distancia_h;
			tvp.estilo_fundo = vest.estilo_fundo;
			tvp.resposta = vest.resposta;
			tvp.resposta_usu = vest.selecionado;
			TesteVestAlterProp tv = new TesteVestAlterProp(vest.indice_obj, vest.x, vest.y, vest.largura, vest.altura, vest.path);
			tvp.vAlternativa.add(tv);
			vTesteVest.add(tvp);
		}
	}
	
	/**
	 * False as soon as any question has resposta_usu 0, meaning unanswered. An empty list gives
	 * true.
	 */
	public boolean verificaTesteVestFeito(Vector<TesteVestProp> vTesteVest){
		for (int idx = 0; idx < vTesteVest.size(); idx++){		
			if (vTesteVest.elementAt(idx).resposta_usu == 0){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Counts questions whose selection equals the answer. Each other question adds an error. In
	 * vestibular-test mode unanswered ones are logged through incluiResultTesteFeito, and
	 * otherwise through incluiResultTeste.
	 */
	public int verificaTesteVestCertos(Vector<TesteVestProp> vTesteVest){
		int total = 0;
		for (int idx = 0; idx < vTesteVest.size(); idx++){
			if (vTesteVest.elementAt(idx).resposta == vTesteVest.elementAt(idx).resposta_usu){
				total++;
				if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
					projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 28, vTesteVest.elementAt(idx).indice, (byte) 1, 0, "", "", (byte)0, 0, (byte) vTesteVest.elementAt(idx).resposta_usu, vTesteVest.elementAt(idx).peso);
				}
			}else{
				projeto.projAtu.tela.erros_tela++;
				if (projeto.projAtu.projProp.grava_teste_detalhe == 1){
					if (projeto.projAtu.projProp.teste_vest == 1 && vTesteVest.elementAt(idx).resposta_usu == 0){
						projeto.projAtu.incluiResultTesteFeito(projeto.projAtu.tela.codigo, 28, vTesteVest.elementAt(idx).indice, (byte) 0, 0, "", "", (byte)0, 0, (byte) vTesteVest.elementAt(idx).resposta_usu, vTesteVest.elementAt(idx).peso, (byte)0); 						
					}else{
						projeto.projAtu.incluiResultTeste(projeto.projAtu.tela.codigo, 28, vTesteVest.elementAt(idx).indice, (byte) 0, 0, "", "", (byte)0, 0, (byte) vTesteVest.elementAt(idx).resposta_usu, vTesteVest.elementAt(idx).peso); 
					}
				}
			}
		}
		return total;
	}
	
	
	public void setErrosTela(int erros){
		projeto.projAtu.tela.erros_tela = erros;
	}
	
	public int getErrosTela(){
		return projeto.projAtu.tela.erros_tela;
	}
	
	/**
	 * Returns 1 once funcaoClick has handled a click with avalia_objeto 3 on this screen.
	 */
	public int getEscaparAvaliacao(){
		return projeto.projAtu.tela.escapar_avaliacao;		
	}
	
	/**
	 * Removes only the space character, leaving tabs and other whitespace. A null argument throws
	 * inside the try and returns an empty string.
	 */
	public String tiraBranco(String val){
		String cRet = "";
		char blank = ' ';
		int i = 0;
		try{
			for (i = 0; i < val.length(); i++){
				if (val.charAt(i) != blank){
					cRet = cRet +val.substring(i, i+1);
				}
			}
		}catch(Exception r){
		}
		return cRet;
	}
	
	/**
	 * True when the fill at pos has no alternatives or only empty ones. Example: ["", ""] gives
	 * true and ["", "a"] gives false.
	 */
	public boolean todosPreenchimentosNulos(int pos){
		Preenchimento pre = projeto.projAtu.getPreenchimentos().elementAt(pos);
		int j = 0;
		boolean achou = false;
		if (pre.alternativas.size() == 0){
			return true;
		}
		for (j = 0; j < pre.alternativas.size(); j++){
			if (pre.alternativas.elementAt(j).compareTo("") != 0){
				j = pre.alternativas.size();
				achou = true;
			}
		}
		return !achou;
	}	
	
	/**
	 * Rebuilds erros_tela from the screen's detail log, weighted by peso, skipping essays (type
	 * 20). It adds to acertos_tela without clearing it first. Wrong entries add their weight to
	 * errors, and others add weight times certoerrado, so peso 2 with certoerrado 0.5 adds 1.
	 */
	void calcNotaTela(){
		int idx = 0;
		projeto.projAtu.tela.erros_tela = 0;
		
		for (idx = 0; idx < projeto.projAtu.exeTelaAtu.ColExeObjetos.size(); idx++){
			if (projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(idx).tipoobj != 20){
				if (projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(idx).certoerrado == 0){
					projeto.projAtu.tela.erros_tela += projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(idx).peso; 
				}else{
					projeto.projAtu.tela.acertos_tela += projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(idx).peso * projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(idx).certoerrado; 
				}
			}
		}
	}
	
	
	/**
	 * Starts a new CarregaTask on each call, acting on the funcaoClic and proxLink values current
	 * at that moment.
	 */
	public void carregaTask(){
		CarregaTask task = new CarregaTask();
		task.execute();
		
	}
	
	/**
	 * Performs the navigation chosen by the last click. onPreExecute stores the answer and marks
	 * the clicked object, the background step only waits, and onPostExecute on the UI thread
	 * switches on funcaoClic.
	 */
	private class CarregaTask extends AsyncTask<Object, Integer, Void>{
		@Override
		protected void onPreExecute(){
			// The answer is stored before any screen change, so the current screen's state is
			// still available.
			projeto.projAtu.addResposta();
			if (objClick != null){
				objClick.clicApres = 1;
				objClick.invalidate();
				// When the screen asks for it, sound is cut as soon as the click is handled.
				if (projeto.projAtu.tela.cortar_som == 1){
					projeto.fimSomFundo();
					projeto.fimSomObj();
				}
			}
		}
		@Override
		protected Void doInBackground(Object... params){
			try{
				// A 200 ms pause, presumably so the click feedback is visible before navigating.
				// Interruption is ignored.
				Thread.sleep(200);
			}catch (Exception e){
				
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values){			
		}
		@Override
		protected void onPostExecute(Void result){
			try{
				// 999 comes from funcaoClick's final-action path and loads the stored link.
				if (funcaoClic == 999){
					projeto.carregaLink(proxLink);
				}
				else if (funcaoClic == -1){//carregar tela anterior
					// Going back or to the origin screen is ignored when the screen blocks going
					// back.
					if (projeto.projAtu.tela.bloqueia_recuo != 1){
						projeto.retornaTela();
					}
				}else if (funcaoClic == 1){//carregar proxima tela
					projeto.proximaTela();
				}else if (funcaoClic == 100){//Finalizar
					// The same identification rule as in nota, but without the pass mark, decides
					// whether the grade is saved with tipo 1 before the presentation ends.
					if ((projeto.projAtu.projProp.solicitaident == 1&& projeto.projAtu.projProp.grava_saida == 1 && projeto.ident_usu) || 
					(projeto.projAtu.projProp.solicitaident == 1 && !projeto.projAtu.projProp.url_vcnet .trim().equals(""))){
						gravaNota(1);
					}
					((Apresentacao)projeto.getApp()).fim();
				}else if (funcaoClic == 200){//carregar tela de origem
					if (projeto.projAtu.tela.bloqueia_recuo != 1){
						projeto.retornaOrigem();
					}				
				}else if (funcaoClic == 307){//Reiniciar o exe 
					projeto.recarregar();
				}else if (funcaoClic == 309){//"Finalizar prova"
					// Only vestibular-test mode looks for unfinished screens. Otherwise the finish
					// is queued directly.
					String cTelaSem = "";
					if (projeto.projAtu.projProp.teste_vest == 1){
						cTelaSem = projeto.projAtu.telaExerciciosIncompletos();
					}
					if (cTelaSem.compareTo("") != 0){//Tela pendente
						String[] cMsg = {((Apresentacao)projeto.getApp()).getResources().getString(R.string.rever), ((Apresentacao)projeto.getApp()).getResources().getString(R.string.finalizar)};
						AlertDialog.Builder b = new AlertDialog.Builder(((Apresentacao)projeto.getApp()));
						b.setTitle(((Apresentacao)projeto.getApp()).getResources().getString(R.string.exercicios_pendentes));
						// init hands the unfinished screen code to the anonymous listener, because
						// the local variable is reassigned and cannot be captured directly. Item 0
						// reviews that screen, and item 1 queues and runs the finish.
						b.setItems(cMsg, new DialogInterface.OnClickListener() {
							String cTelaSem1;
							@Override
							public void onClick(DialogInterface arg0, int which) {
								if (which == 0){
									((Apresentacao)projeto.getApp()).reverTela(cTelaSem1);
								}else if (which == 1){
									((Apresentacao)projeto.getApp()).seqDlg.iniciaSeq();
									((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(24, "", "");
									((Apresentacao)projeto.getApp()).seqDlg.execProxMsg();
								}
							}
							DialogInterface.OnClickListener init(String cTelaAux){
								cTelaSem1 = cTelaAux;								
								return this;
							}
						}.init(cTelaSem));
						b.show();
					}else{
						((Apresentacao)projeto.getApp()).seqDlg.iniciaSeq();
						((Apresentacao)projeto.getApp()).seqDlg.adicionaMsg(24, "", "");
						((Apresentacao)projeto.getApp()).seqDlg.execProxMsg();
					}				
				}else if (funcaoClic == 317){
					// Searches the link history from the end for the target, then removes it and
					// everything after it. Example: [A, B, C, D] with target B leaves [A] and
					// position 1.
					int idx = projeto.projAtu.getLinkTelas().size() -1;
					while (idx >= 0){
						if (projeto.projAtu.getLinkTelas().elementAt(idx).compareTo(proxLink) == 0){
							projeto.setPosiLink(idx);
							for (int k = projeto.projAtu.getLinkTelas().size() -1; k >= idx; k--){
								projeto.projAtu.getLinkTelas().remove(k);
							}
							projeto.apagarTela();
							// The target screen is read from its XML file under the external
							// storage folder for this project, and parsed only when the file
							// exists.
							String cDir = Environment.getExternalStorageDirectory() + "/"+UtilClass.CAMINHO_RAIZ+"/telas/" + projeto.projAtu.projProp.codigo +"/"+ proxLink + ".xml";
							File f = new File(cDir.trim());
							if (f.exists()) {
								((Apresentacao)projeto.getApp()).parseTela(cDir, false, false);
							}
							break;							
						}
						idx--;
					}
					
				}
			}catch (Exception e){
				// Any navigation error is printed and swallowed, so the task ends quietly.
				e.printStackTrace();
			}
			
		}
	}
	
	
	/**
	 * Asks for student and password before sending the grade to the server. A known user is filled
	 * in and locked, so only the password is asked for. The positive button carries the cancel
	 * label and just closes. The negative button carries the OK label and validates, then starts
	 * EnviaNotaTask.
	 */
	void abrePerguntaGravar(){
		ContextThemeWrapper wrapper = new ContextThemeWrapper(projeto.getApp(), android.R.style.Theme_Black);
		AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
		builder.setTitle(R.string.digite_usuario_senha);
		final EditText etUsu = new EditText(wrapper);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		etUsu.setLayoutParams(l);
		final EditText etSenha = new EditText(wrapper);
		etSenha.setInputType(129);
		etSenha.setLayoutParams(l);
		if (projeto.getUsuario() != null && !projeto.getUsuario().trim().equals("")){
			builder.setTitle(R.string.digite_senha);
			etUsu.setText(projeto.getUsuario());
			etUsu.setEnabled(false);
			etSenha.requestFocus();
		}
		LinearLayout llPrincipal = new LinearLayout(wrapper);
		llPrincipal.setOrientation(LinearLayout.VERTICAL);
		llPrincipal.addView(etUsu);
		llPrincipal.addView(etSenha);
		
		builder.setView(llPrincipal);
		builder.setPositiveButton(R.string.cancela, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});		
		builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A blank user or password shows a toast and then opens the DialogFimProva
				// activity through abrePerguntaUsuario instead of this dialog.
				if (etUsu.getText().toString().trim().equals("")){
					Toast.makeText(projeto.getApp(), R.string.digite_aluno, Toast.LENGTH_LONG).show();
					abrePerguntaUsuario();
				}else if (etSenha.getText().toString().trim().equals("")){
					Toast.makeText(projeto.getApp(), R.string.digite_senha, Toast.LENGTH_LONG).show();
					abrePerguntaUsuario();
				}else{
					// The project code is passed as the task's codigo, and the typed values are
					// sent untrimmed.
					new EnviaNotaTask(projeto.projAtu.projProp.projeto_codigo, etUsu.getText().toString(), etSenha.getText().toString()).execute();
				}
			}
		});		
		builder.create().show();		
	}
	
	/**
	 * Posts the lesson result to the server as a serialized Java object and shows the reply. It
	 * makes up to three attempts and offers a retry with new credentials or an exit.
	 */
	private class EnviaNotaTask extends AsyncTask<Object, Integer, Void>{
		private ProgressDialog dialog;
		/**
		 * Server reply. "ok" and the erro_* codes choose the result dialog, and
		 * "erro_desconhecido" marks a failure or an empty reply.
		 */
		private String strRet;
		private String codigo;
		private String codAluno;
		private String senAluno;
		
		
		public EnviaNotaTask(String codigo, String codAluno, String senAluno) {
			this.codigo = codigo;
			this.codAluno = codAluno;
			this.senAluno = senAluno;
		}

		@Override
		protected void onPreExecute(){
			// The wait dialog stays up until onPostExecute dismisses it.
			dialog = new ProgressDialog(projeto.getApp());
			dialog.setMessage(projeto.getApp().getResources().getString(R.string.aguarde));
			dialog.show();
			strRet = "";
		}
		@Override
		protected Void doInBackground(Object... params){
			// With no server address nothing is sent, strRet stays empty and the generic not-saved
			// dialog follows.
			if (!projeto.projAtu.projProp.url_vcnet.trim().equals("")){
				Vector v = new Vector();
				Vector geral = new Vector();
				// The detail rows are built once and reused by every attempt.
				Vector< Vector<Object> > testeDetalhe = getTesteDetalhe(codAluno);
				geral.add(testeDetalhe);
				boolean tentar = true;
				int i=0;
				// Only an exception sets tentar again, so any reply, even an error code, ends the
				// loop. Three failures in a row leave strRet as "erro_desconhecido".
				while(i < 3 && tentar){
					tentar = false;
					i++;
					HttpURLConnection urlConnection = null;
					try {
						URL url = null;
						// A slash is added only when the address lacks one. The current time in
						// the query gives each request a distinct URL.
						if (projeto.projAtu.projProp.url_vcnet.endsWith("/")){
							url = new URL(projeto.projAtu.projProp.url_vcnet + "servlet" + "/GravaNotaVCA?origem=cp&cache=" + String.valueOf(System.currentTimeMillis()));
						}else{
							url = new URL(projeto.projAtu.projProp.url_vcnet + "/servlet" + "/GravaNotaVCA?origem=cp&cache=" + String.valueOf(System.currentTimeMillis()));
						}
						urlConnection = (HttpURLConnection) url.openConnection();
						// Connecting must succeed within 3000 ms, or the attempt fails and is
						// retried.
						urlConnection.setConnectTimeout(3000);
				        urlConnection.setDoOutput(true);
				        urlConnection.setDoInput(true);
				        urlConnection.setUseCaches(false);
				        urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
				        ObjectOutputStream os = new ObjectOutputStream(new BufferedOutputStream(urlConnection.getOutputStream()));
				        // The payload fields go in this fixed order: institution, project, codigo,
				        // student, hits, errors, grade, detail rows, essay flag 1 or 0, password
				        // hash, first screen code. Inserting a field shifts every later position.
				        Vector dados = new Vector();
				        dados.add(projeto.projAtu.projProp.instituicao_codigo);
				        dados.add(projeto.projAtu.projProp.projeto_codigo);
				        dados.add(codigo);
				        dados.add(codAluno);
				        dados.add(projeto.projAtu.acertos_aula);
				        dados.add(projeto.projAtu.erros_aula);
				        dados.add(projeto.projAtu.nota_final);
				        dados.add(testeDetalhe);
				        if (verificaDissertativa()){
				        	dados.add(1);
				        }else{
				        	dados.add(0);
				        }
				        // Only the output of UtilClass.toSHA1 for the password is sent.
				        dados.add(UtilClass.toSHA1(senAluno));
				        // The first screen of the executed screen list is used when it exists,
				        // otherwise the current screen.
				        dados.add(projeto.projAtu.colTelasExe != null ? projeto.projAtu.colTelasExe.vTelas.elementAt(0).codigo : projeto.projAtu.tela.codigo);
				        v.clear();
				        v.add(dados);
				        os.writeObject(v);
				        os.flush();
				        os.close();
				        ObjectInputStream oIn = new ObjectInputStream(new BufferedInputStream(urlConnection.getInputStream()));
				        // The reply is read as an ArrayList whose first element is the status
				        // string.
				        ArrayList lista = (ArrayList) oIn.readObject();
				        if (lista != null && !lista.isEmpty()){
				        	strRet = (String)lista.get(0);
				        }else{
				        	strRet = "erro_desconhecido";
				        }
				        oIn.close();
				    } catch (Exception e) {
				        e.printStackTrace();
				        // Any error, including an unexpected reply type, counts as a failed
				        // attempt.
				        strRet = "erro_desconhecido";
				        tentar = true;
				    } finally {
				        // The connection is released after every attempt, whether it succeeded or
				        // not.
				        if (urlConnection != null){
				        	urlConnection.disconnect();
				        }
				    }
				}
			}
			return null;
		}
		
		/**
		 * Builds one row per logged object across all executed screens, with 15 fields in fixed
		 * order starting with project, student and screen code. Without colTelasExe it returns an
		 * empty list.
		 */
		public Vector<Vector<Object>> getTesteDetalhe(String codAluno){
			Vector<Vector<Object>> vVector = new Vector<Vector<Object>>();
			for (int idxTela = 0; projeto.projAtu.colTelasExe != null && idxTela < projeto.projAtu.colTelasExe.vTelas.size(); idxTela++){
				for (int idxObj = 0; idxObj < projeto.projAtu.colTelasExe.vTelas.elementAt(idxTela).ColExeObjetos.size(); idxObj++){
					ExeObjeto objAtu = projeto.projAtu.colTelasExe.vTelas.elementAt(idxTela).ColExeObjetos.elementAt(idxObj);
					Vector<Object> vDetalhe = new Vector<Object>();
					vDetalhe.add(projeto.projAtu.projProp.projeto_codigo);
					vDetalhe.add(codAluno);
					vDetalhe.add(projeto.projAtu.colTelasExe.vTelas.elementAt(idxTela).codigo);
					vDetalhe.add(objAtu.tipoobj);
					vDetalhe.add(objAtu.indice);
					vDetalhe.add(objAtu.indice_par);
					vDetalhe.add(objAtu.indice_obj);
					vDetalhe.add(objAtu.peso);
					vDetalhe.add(objAtu.certoerrado);
					vDetalhe.add(objAtu.indice_soltar);
					vDetalhe.add(objAtu.pendente);
					vDetalhe.add(objAtu.resposta);
					vDetalhe.add(objAtu.textopreenchido);
					vDetalhe.add(objAtu.alternativa_selecionada);
					vDetalhe.add(objAtu.preenchimento);
					vVector.add(vDetalhe);
				}
			}			
			return vVector;
		}
		
		/**
		 * True when any executed screen logged an object of type 20, the type this class logs for
		 * essays.
		 */
		private boolean verificaDissertativa(){
			boolean temDissertativa = false;
			for (int idxTela = 0; projeto.projAtu.colTelasExe != null && idxTela < projeto.projAtu.colTelasExe.vTelas.size(); idxTela++){
				for (int idxObj = 0; idxObj < projeto.projAtu.colTelasExe.vTelas.elementAt(idxTela).ColExeObjetos.size(); idxObj++){
					ExeObjeto objAtu = projeto.projAtu.colTelasExe.vTelas.elementAt(idxTela).ColExeObjetos.elementAt(idxObj);
					if (objAtu.tipoobj == 20){
						temDissertativa = true;
					}
				}
			}
			return temDissertativa;
		}		
		
		@Override
		protected void onPostExecute(Void result){
			try{
				dialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(projeto.getApp());
				// On "ok" the locally stored grade for this student and project is deleted, since
				// the server now holds it. The title names the server address.
				if (strRet.equals("ok")){
					VClassDB db = new VClassDB(projeto.getApp());
					db.apagaNota(codAluno, projeto.projAtu.projProp.codigo);
					db.close();
					builder.setTitle(projeto.getApp().getResources().getString(R.string.nota_salva) +" "+projeto.getApp().getResources().getString(R.string.url)+": "+projeto.projAtu.projProp.url_vcnet);
				}else if (strRet.trim().equals("erro_tentativas")){
					builder.setTitle(R.string.msg_tentativas_esg);
				}else if (strRet.equals("erro_usuario")){
					builder.setTitle(projeto.getApp().getResources().getString(R.string.usuario_nao_cadastrado));
				}else if (strRet.equals("erro_senha")){
					builder.setTitle(R.string.senha_invalida);
				}else if (strRet.equals("erro_instituicao")){
					builder.setTitle(R.string.instituicao_nao_cadastrada);
				}else if (strRet.equals("erro_projeto")){
					builder.setTitle(R.string.projeto_nao_cadastrado);
				}else if (strRet.equals("erro_grava_nota")){
					builder.setTitle(R.string.erro_grava_nota);
				}else if (strRet.equals("erro_sem_nota")){
					builder.setTitle(R.string.erro_sem_nota);
				}else if (strRet.equals("erro_projeto_diferente")){
					builder.setTitle(R.string.erro_projeto_diferente);
				}else if (strRet.equals("erro_nao_atribuido")){
					builder.setTitle(R.string.erro_nao_atribuido);
				}else{
					builder.setTitle(projeto.getApp().getResources().getString(R.string.nota_nao_salva));
				}
				// Success and exhausted attempts only allow ending the presentation. Every other
				// reply offers a retry or sending later, which also ends it.
				if (strRet.equals("ok") || strRet.trim().equals("erro_tentativas")){
					builder.setPositiveButton(projeto.getApp().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Apresentacao)projeto.getApp()).fim();
						}
					});
				}else{
					builder.setItems(new String[]{projeto.getApp().getResources().getString(R.string.tenta_novamente), projeto.getApp().getResources().getString(R.string.enviar_depois)}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0){
								AlertDialog.Builder builder = new AlertDialog.Builder(projeto.getApp());
								builder.setTitle(projeto.getApp().getResources().getString(R.string.digite_usuario_senha));
								LinearLayout ll = new LinearLayout(projeto.getApp());
								ll.setOrientation(LinearLayout.VERTICAL);
								final EditText eteAluno = new EditText(projeto.getApp());
								LinearLayout.LayoutParams e = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
								eteAluno.setLayoutParams(e);
								ll.addView(eteAluno);
								final EditText eteSenha = new EditText(projeto.getApp());
								eteSenha.setLayoutParams(e);
								eteSenha.setInputType(129);
								ll.addView(eteSenha);
								builder.setView(ll);
								builder.setPositiveButton(projeto.getApp().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The retry starts a new task with the newly typed
										// credentials. The fields are updated only for this task's
										// own record.
										codAluno = eteAluno.getText().toString();
										senAluno = eteSenha.getText().toString();
										new EnviaNotaTask(projeto.projAtu.projProp.projeto_codigo, codAluno, senAluno).execute();
									}
								});
								builder.create().show();
							}else{
								((Apresentacao)projeto.getApp()).fim();								
							}
						}
					});
				}
				builder.create().show();
			}catch(Exception e){
				
			}
		}
		@Override
		protected void onProgressUpdate(Integer... values) {			
		}		
	}	
}
