package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;
import java.util.Vector;

public class Apresentacao extends Activity {

	Projeto projeto = null;
	Activity app = null;
	RelativeLayout canvas, layFundo = null;
	boolean lRecarrega;

	boolean lIniSpeech = false, lIniciandoSpeech = false;
	boolean lMostraVid = false;

	boolean fimLerTela = false;

	/**
	 * Runs once the screen properties are read. It applies them, asks for the text-to-speech data
	 * check when the project uses speech, draws the screen, shows videos if allowed, and then
	 * starts the auto-run animations.
	 */
	public void setPropTela(TelaProp p) {
		projeto.setPropTela(p);
		fimLerTela = true;
		// The check starts only while speech is not yet initialised. Its result comes back to this
		// activity under request code 1002.
		if (projeto.projAtu.temSpeech() && !lIniSpeech) {
			lIniciandoSpeech = true;
			Intent intent = new Intent();
			intent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
			startActivityForResult(intent, 1002);
		}
		this.mostraTela();
		// com speech, os vídeos só são mostrados depois que o speech foi iniciado;
		// sem speech, são mostrados normalmente
		if (!lMostraVid) {
			// With speech present but not yet initialised, nothing is shown here and lMostraVid
			// stays false, so the videos can still be shown later.
			boolean temSpeech = projeto.projAtu.temSpeech();
			if (temSpeech && lIniSpeech) {
				mostraVideos();
			} else if (!temSpeech) {
				mostraVideos();
			}
		}
		// inicia as animações que possuem autoexecutar
		canvas.postDelayed(new Runnable() {
			public void run() {
				projeto.iniciaAnimacoesAutoExec();
			}
		}, 300);

	}

	/**
	 * The sequence index is 0-based but posiTela is stored 1-based. For example, a code found at
	 * index 2 sets posiTela to 3, and elementAt(3 - 1) reads index 2 again.
	 */
	void reverTela(String vcodigo) {
		// verifica se existe o código na sequencia de forma válida

		int posi = projeto.projAtu.getSequenciaTelas().indexOf(vcodigo);

		if (posi > -1) {
			// Link state is reset before a screen from the sequence is reloaded.
			projeto.projAtu.zeraLinkTela();
			projeto.projAtu.setPosiLink(0);
			projeto.projAtu.setPosiTela(posi + 1);
			projeto.apagarTela();
			parseTela(Environment.getExternalStorageDirectory() + "/"
					+ UtilClass.CAMINHO_RAIZ + "/telas/"
					+ projeto.projAtu.projProp.codigo + "/"
					+ projeto.projAtu.getSequenciaTelas().elementAt(
							projeto.projAtu.getPosiTela() - 1).toString()
					+ ".xml", false, false);
		} else { // não achou na sequência: carrega como link
			projeto.carregaLink(vcodigo);
		}
	}

	/**
	 * Only runs when detailed test recording is on (grava_teste_detalhe == 1). Any exception is
	 * swallowed, leaving the links as they were.
	 */
	public void acertaLiga() {// acerta o que está ligado caso o aluno refaça uma tela.
		if (projeto.projAtu.projProp.grava_teste_detalhe == 1) {

			Vector<Integer> vlocLiga = new Vector<Integer>();
			ExeTela exeTela = null;
			try {

				// Collects the positions of the type-15 objects recorded for the current screen.
				for (int t = 0; t < projeto.projAtu.colTelasExe.vTelas.size(); t++) {
					exeTela = (ExeTela) projeto.projAtu.colTelasExe.vTelas.elementAt(t);
					if (projeto.projAtu.tela.codigo.equals(exeTela.codigo)) {
						for (int o = 0; o < exeTela.ColExeObjetos.size(); o++) {
							if (((ExeObjeto) exeTela.ColExeObjetos.elementAt(o)).tipoobj == 15) {
								vlocLiga.add(o);
							}
						}
						// Setting t to the size ends the loop at the first matching screen, so
						// exeTela keeps pointing to it.
						t = projeto.projAtu.colTelasExe.vTelas.size();
					}
				}

				if (vlocLiga.size() > 0) {
					// Recorded objects are paired with Liga1 entries by order. If the counts
					// differ, no state is copied.
					if (vlocLiga.size() == projeto.getLiga1().size()) {

						if (exeTela != null) {// copia o estado gravado para as ligações
							for (int o = 0; o < vlocLiga.size(); o++) {
								ExeObjeto exeobj = (ExeObjeto) exeTela.ColExeObjetos
										.elementAt(vlocLiga.elementAt(o));
								((Liga1) projeto.getLiga1().elementAt(o)).feito = exeobj.feito;
							}
						}
					}
				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Restoring recorded answers is skipped when lRecarrega is set.
	 */
	public void mostraTela() {

		if (!lRecarrega) {
			acertaLiga();
		}

		// anima a transição se a tela anterior for maior que a atual
		if (projeto.larAnt > projeto.projAtu.tela.largura
				|| projeto.altAnt > projeto.projAtu.tela.altura) {
			// The transition runs when the previous screen was larger in either width or height.
			// Otherwise only the background and the canvas position are updated.
			new SequenciaTransicaoTela().execute();
		} else {// em caso contrário somente ajusta o fundo

			// An empty image name means a plain colour background, with imagem reset to 0.
			if (projeto.projAtu.tela.imagem_str.compareTo("") == 0) {
				projeto.projAtu.tela.imagem = 0;
				projeto.getL1().setBackgroundColor(projeto.projAtu.tela.cor);
				if (projeto.fundo != null) {
					projeto.fundo.setBackgroundColor(projeto.projAtu.tela.cor);
				}
			} else {
				canvas.setBackgroundColor(projeto.projAtu.tela.cor);
				projeto.setFundo(projeto.projAtu.tela.imagem_str);
			}

			posicionaCanvas();
		}
		// carrega som de fundo
		if (projeto.projAtu.tela.som_str.compareTo("") != 0
				&& projeto.projAtu.tela.som_autoexec == 1) {
			projeto.tocaSomFundo(projeto.projAtu.tela.som_str);
		}

		if (projeto.getLiga1().size() > 0) {
			// fundo is null-checked here because its fields are written in the loop below.
			if (projeto.fundo == null) {
				projeto.setFundo("");
			}
			for (int v = 0; v < projeto.getLiga1().size(); v++) {
				if (((Liga1) projeto.getLiga1().elementAt(v)).feito == 1) {

					// A finished link is drawn from the centre of the Liga2 at the same index, or
					// from the one at indice_errado when it is pending. The end is the centre of
					// the Liga1. Example: x=100 and largura=40 give 120, using integer division.
					if (((Liga1) projeto.getLiga1().elementAt(v)).pendente == 0) {
						projeto.fundo.xLigIni = ((Liga2) projeto.getLiga2().elementAt(v)).x
								+ ((Liga2) projeto.getLiga2().elementAt(v)).largura
								/ 2;
						projeto.fundo.yLigIni = ((Liga2) projeto.getLiga2().elementAt(v)).y
								+ ((Liga2) projeto.getLiga2().elementAt(v)).altura
								/ 2;
					} else {
						projeto.fundo.xLigIni = ((Liga2) projeto.getLiga2().elementAt(
								((Liga1) projeto.getLiga1().elementAt(v)).indice_errado)).x
								+ ((Liga2) projeto.getLiga2()
										.elementAt(
												((Liga1) projeto.getLiga1().elementAt(v)).indice_errado)).largura
								/ 2;
						projeto.fundo.yLigIni = ((Liga2) projeto.getLiga2().elementAt(
								((Liga1) projeto.getLiga1().elementAt(v)).indice_errado)).y
								+ ((Liga2) projeto.getLiga2()
										.elementAt(
												((Liga1) projeto.getLiga1().elementAt(v)).indice_errado)).altura
								/ 2;
					}

					projeto.fundo.finalizaLiga(((Liga1) projeto.getLiga1().elementAt(v)).x
							+ ((Liga1) projeto.getLiga1().elementAt(v)).largura / 2,
							((Liga1) projeto.getLiga1().elementAt(v)).y
									+ ((Liga1) projeto.getLiga1().elementAt(v)).altura
									/ 2);

				}
			}
		}

		if (projeto.projAtu.projProp.grava_teste_detalhe == 1 && !lRecarrega) {
			// Each Arrastar is paired with the Soltar at the same index v.
			if (projeto.getArrastar().size() > 0) {
				for (int v = 0; v < projeto.getArrastar().size(); v++) {
					int posi = projeto.projAtu.exeTelaAtu.localizaPosiResultTeste(
							8,
							((Arrastar) projeto.getArrastar().elementAt(v)).indice, 0);
					if (posi > -1) {
						((Soltar) projeto.getSoltar().elementAt(v)).pendente = projeto.projAtu.exeTelaAtu.ColExeObjetos
								.elementAt(posi).pendente_arrl;

						if (projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(posi).feito == 1) {
							try {
								// A positive pendente_arrl means the item dropped here was the one
								// at indice_soltar, which is 1-based, hence the -1. That item
								// takes the drop target's bounds, the target is hidden, and
								// indice_errado keeps the 1-based index.
								if (projeto.projAtu.exeTelaAtu.ColExeObjetos
										.elementAt(posi).pendente_arrl > 0) {
									((Arrastar) projeto.getArrastar()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1)).x = ((Soltar) projeto
											.getSoltar().elementAt(v)).x;
									((Arrastar) projeto.getArrastar()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1)).y = ((Soltar) projeto
											.getSoltar().elementAt(v)).y;
									((Arrastar) projeto.getArrastar()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1)).largura = ((Soltar) projeto
											.getSoltar().elementAt(v)).largura;
									((Arrastar) projeto.getArrastar()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1)).altura = ((Soltar) projeto
											.getSoltar().elementAt(v)).altura;

									((Arrastar) projeto.getArrastar()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1)).posicionaImg();

									((Arrastar) projeto.getArrastar()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1)).feito = 1;
									((Soltar) projeto.getSoltar().elementAt(v))
											.setVisibility(View.INVISIBLE);
									((Soltar) projeto.getSoltar().elementAt(v)).indice_errado = projeto.projAtu.exeTelaAtu.ColExeObjetos
											.elementAt(posi).indice_soltar;
								} else {
									((Arrastar) projeto.getArrastar().elementAt(v)).x = ((Soltar) projeto
											.getSoltar().elementAt(v)).x;
									((Arrastar) projeto.getArrastar().elementAt(v)).y = ((Soltar) projeto
											.getSoltar().elementAt(v)).y;
									((Arrastar) projeto.getArrastar().elementAt(v)).largura = ((Soltar) projeto
											.getSoltar().elementAt(v)).largura;
									((Arrastar) projeto.getArrastar().elementAt(v)).altura = ((Soltar) projeto
											.getSoltar().elementAt(v)).altura;
									((Arrastar) projeto.getArrastar().elementAt(v)).posicionaImg();
									((Arrastar) projeto.getArrastar().elementAt(v)).feito = 1;
									((Soltar) projeto.getSoltar().elementAt(v))
											.setVisibility(View.INVISIBLE);
								}
							} catch (Exception e) {
								// A failure on one item is printed, and the loop goes on with the
								// rest.
								e.printStackTrace();
							}
						}
					}
				}
			}

			// Same restore as above for image drag items, but errors are swallowed silently.
			if (projeto.getArrastarImg().size() > 0) {
				for (int v = 0; v < projeto.getArrastarImg().size(); v++) {
					int posi = projeto.projAtu.exeTelaAtu.localizaPosiResultTeste(
							10,
							((ArrastarImagem) projeto.getArrastarImg().elementAt(v)).indice, 0);
					if (posi > -1) {
						((SoltarImagem) projeto.getSoltarImg().elementAt(v)).pendente = projeto.projAtu.exeTelaAtu.ColExeObjetos
								.elementAt(posi).pendente_arrl;

						if (projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(posi).feito == 1) {
							try {
								if (projeto.projAtu.exeTelaAtu.ColExeObjetos
										.elementAt(posi).pendente_arrl > 0) {
									((ArrastarImagem) projeto.getArrastarImg()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1)).x = ((SoltarImagem) projeto
											.getSoltarImg().elementAt(v)).x;
									((ArrastarImagem) projeto.getArrastarImg()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1)).y = ((SoltarImagem) projeto
											.getSoltarImg().elementAt(v)).y;
									((ArrastarImagem) projeto.getArrastarImg()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1)).largura = ((SoltarImagem) projeto
											.getSoltarImg().elementAt(v)).largura;
									((ArrastarImagem) projeto.getArrastarImg()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1)).altura = ((SoltarImagem) projeto
											.getSoltarImg().elementAt(v)).altura;

									((ArrastarImagem) projeto.getArrastarImg()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1)).posicionaImg();

									((ArrastarImagem) projeto.getArrastarImg()
											.elementAt(
													projeto.projAtu.exeTelaAtu.ColExeObjetos
															.elementAt(posi).indice_soltar - 1)).feito = 1;
									((SoltarImagem) projeto.getSoltarImg().elementAt(v))
											.setVisibility(View.INVISIBLE);
									((SoltarImagem) projeto.getSoltarImg().elementAt(v)).indice_errado = projeto.projAtu.exeTelaAtu.ColExeObjetos
											.elementAt(posi).indice_soltar;
								} else {
									((ArrastarImagem) projeto.getArrastarImg().elementAt(v)).x = ((SoltarImagem) projeto
											.getSoltarImg().elementAt(v)).x;
									((ArrastarImagem) projeto.getArrastarImg().elementAt(v)).y = ((SoltarImagem) projeto
											.getSoltarImg().elementAt(v)).y;
									((ArrastarImagem) projeto.getArrastarImg().elementAt(v)).largura = ((SoltarImagem) projeto
											.getSoltarImg().elementAt(v)).largura;
									((ArrastarImagem) projeto.getArrastarImg().elementAt(v)).altura = ((SoltarImagem) projeto
											.getSoltarImg().elementAt(v)).altura;
									((ArrastarImagem) projeto.getArrastarImg().elementAt(v))
											.posicionaImg();
									((ArrastarImagem) projeto.getArrastarImg().elementAt(v)).feito = 1;
									((SoltarImagem) projeto.getSoltarImg().elementAt(v))
											.setVisibility(View.INVISIBLE);
								}
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Videos are added once per screen, and the flag stops a second pass.
	 */
	void mostraVideos() {

		lMostraVid = true;// para não mostrar 2 vezes

		// mostra os videos da tela
		for (int f = 0; f < projeto.projAtu.getFilmesProp().size(); f++) {
			FilmeProp filmeprop = (FilmeProp) projeto.projAtu.getFilmesProp().elementAt(f);
			// The index passed in is the list size + 1 before the add. It equals the indice set
			// after the add, so both are 1-based.
			Filme filme = new Filme(this.app, this.app, projeto.projAtu.getFilmes()
					.size() + 1, filmeprop.x, filmeprop.y, filmeprop.largura,
					filmeprop.altura, true, filmeprop.link_url);
			filme.setWillNotDraw(false);
			filme.setPropObj(filmeprop);
			filme.getHolder().setFixedSize(filmeprop.largura, filmeprop.altura);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(filmeprop.largura, filmeprop.altura);
			params.topMargin = filmeprop.y;
			params.leftMargin = filmeprop.x;
			params.width = filmeprop.largura;
			params.height = filmeprop.altura;
			filme.setLayoutParams(params);
			try {
				// A non-empty link_url uses the web view. Otherwise the local video is used, and
				// it only starts when autoexecutar == 1.
				if (!filme.link_url.trim().equals("")) {
					filme.videoW.setLayoutParams(params);
					canvas.addView(filme.videoW, params);
				} else {
					filme.video.setLayoutParams(params);
					canvas.addView(filme.video, params);
				}

			} catch (Exception e) {
			}
			;
			// The film is still added to the list even if adding its view failed.
			if (!filme.link_url.trim().equals("")) {
				filme.videoW.forceLayout();
				filme.videoW.invalidate();

			} else {
				if (filme.autoexecutar == 1) {
					filme.iniciaFilme(filmeprop.path);
				}
				filme.video.forceLayout();
				filme.video.invalidate();
			}
			projeto.projAtu.getFilmes().add(filme);
			((Filme) projeto.projAtu.getFilmes().lastElement()).indice = projeto.projAtu
					.getFilmes().size();
		}
	}

	/**
	 * Centres the canvas on the display. A screen with zero or negative size fills the whole
	 * display with no margins. Any exception is swallowed.
	 */
	void posicionaCanvas() {
		// posiciona o canvas centralizado de acordo com o tamanho da tela

		try {

			if (projeto.projAtu.tela.altura > 0 && projeto.projAtu.tela.largura > 0) {
				Display vwinMgr = this.app.getWindowManager().getDefaultDisplay();
				RelativeLayout.LayoutParams params;
				int telaDispLar = vwinMgr.getWidth();
				int telaDispLarTemp = telaDispLar;

				int telaDispAlt = vwinMgr.getHeight();
				int telaDispAltTemp = telaDispAlt;

				int telaLar = projeto.projAtu.tela.largura;
				int telaLarTemp = telaLar;

				int telaAlt = projeto.projAtu.tela.altura;
				int telaAltTemp = telaAlt;

				// nunca aumenta além do tamanho da tela do projeto; se a tela do
				// projeto for maior que o display, mantém o tamanho e zera as margens
				if (vwinMgr.getWidth() >= projeto.projAtu.tela.largura
						&& vwinMgr.getHeight() >= projeto.projAtu.tela.altura) {
					if (vwinMgr.getWidth() > projeto.projAtu.tela.largura) {
						telaLar = projeto.projAtu.tela.largura;
					} else {
						telaLar = vwinMgr.getWidth();
					}
					if (vwinMgr.getHeight() > projeto.projAtu.tela.altura) {
						telaAlt = projeto.projAtu.tela.altura;
					} else {
						telaAlt = vwinMgr.getHeight();
					}
					params = new RelativeLayout.LayoutParams(telaLar, telaAlt);
					params.topMargin = (vwinMgr.getHeight() - telaAlt) / 2;
					params.leftMargin = (vwinMgr.getWidth() - telaLar) / 2;

				} else if (telaDispLarTemp >= telaLarTemp
						&& telaDispAltTemp >= telaAltTemp) {

					params = new RelativeLayout.LayoutParams(telaLar, telaAlt);
					params.topMargin = (vwinMgr.getHeight() - telaAlt) / 2;
					params.leftMargin = (vwinMgr.getWidth() - telaLar) / 2;

				} else {
					// When the project screen is larger in some dimension, its size is kept. It is
					// centred only where the display is larger, otherwise the margin is 0.
					// Example: an 800x1280 display with a 1024x768 screen gives top 256 and left
					// 0.
					telaLarTemp = projeto.projAtu.tela.largura;
					telaAltTemp = projeto.projAtu.tela.altura;
					params = new RelativeLayout.LayoutParams(telaLarTemp, telaAltTemp);

					if (vwinMgr.getHeight() > telaAltTemp) {
						params.topMargin = (vwinMgr.getHeight() - telaAltTemp) / 2;
					} else {
						params.topMargin = 0;
					}
					if (vwinMgr.getWidth() > telaLarTemp) {
						params.leftMargin = (vwinMgr.getWidth() - telaLarTemp) / 2;
					} else {
						params.leftMargin = 0;
					}
				}
				canvas.setLayoutParams(params);
			} else {
				Display vwinMgr = this.app.getWindowManager().getDefaultDisplay();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(vwinMgr.getWidth(),
						vwinMgr.getHeight());
				params.topMargin = 0;
				params.leftMargin = 0;
				canvas.setLayoutParams(params);
			}
			layFundo.invalidate();

		} catch (Exception e) {
		}

	}

}
