package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.widget.RelativeLayout;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

public class Apresentacao extends Activity {

	/**
	 * Stays null until assigned. ajustaTamanhoTela dereferences it without a check.
	 */
	Projeto projeto = null;

	/**
	 * Scales every stored size, position and path point of the current page by novodim, in place,
	 * and rebuilds the views from the new values. The factor compounds, so calling this twice with
	 * 1.5 leaves everything at 2.25 times the start. Each value is rounded to int at every call,
	 * so a round trip can drift. For example, 5 * 0.5 = 2.5 rounds to 3, and 3 * 2 gives 6, not 5.
	 * Values too large for an int clamp to Integer.MAX_VALUE through Math.round. Requires projeto,
	 * projAtu and tela to be non-null.
	 */
	void ajustaTamanhoTela(float novodim) {

		// TELA

		projeto.projAtu.tela.largura = Math.round(projeto.projAtu.tela.largura * novodim);
		projeto.projAtu.tela.altura = Math.round(projeto.projAtu.tela.altura * novodim);
		// Called after tela.largura and tela.altura have been scaled, so it works with the new
		// screen size.
		this.posicionaCanvas();

		// The background is resized only when imagem_str holds something other than whitespace,
		// and imagem_str must not be null. The same new screen size is passed here as to the
		// canvas.
		if (projeto.projAtu.tela.imagem_str.trim().compareTo("") != 0) {
			// Uses the scaled screen size, so the background matches the canvas.
			projeto.fundo.redimTela(projeto.projAtu.tela.largura, projeto.projAtu.tela.altura);
			projeto.fundo.invalidate();
		}

		// i is shared by all the loops below, and each loop resets it to 0.
		int i = 0;

		// IMAGEM

		for (i = 0; i < projeto.projAtu.getImagens().size(); i++) {

			((Imagem) projeto.projAtu.getImagens().elementAt(i)).largura = Math.round(((Imagem) projeto.projAtu.getImagens()
					.elementAt(i)).largura * novodim);
			((Imagem) projeto.projAtu.getImagens().elementAt(i)).altura = Math.round(((Imagem) projeto.projAtu.getImagens()
					.elementAt(i)).altura * novodim);

			((Imagem) projeto.projAtu.getImagens().elementAt(i)).x = Math.round(((Imagem) projeto.projAtu.getImagens()
					.elementAt(i)).x * novodim);
			((Imagem) projeto.projAtu.getImagens().elementAt(i)).y = Math.round(((Imagem) projeto.projAtu.getImagens()
					.elementAt(i)).y * novodim);

			// The layout params are built from the fields just scaled, so the view size and the
			// stored model stay equal. leftMargin and topMargin place the view at x and y in the
			// parent RelativeLayout.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(((Imagem) projeto.projAtu.getImagens().elementAt(i)).largura,
					((Imagem) projeto.projAtu.getImagens().elementAt(i)).altura);
			par.leftMargin = ((Imagem) projeto.projAtu.getImagens().elementAt(i)).x;
			par.topMargin = ((Imagem) projeto.projAtu.getImagens().elementAt(i)).y;
			((Imagem) projeto.projAtu.getImagens().elementAt(i)).setLayoutParams(par);

			((Imagem) projeto.projAtu.getImagens().elementAt(i)).carregaArquivo();
			((Imagem) projeto.projAtu.getImagens().elementAt(i)).invalidate();
			
		}

		// RÓTULO

		for (i = 0; i < projeto.projAtu.getRotulos().size(); i++) {

			((Rotulo) projeto.projAtu.getRotulos().elementAt(i)).largura = Math.round(((Rotulo) projeto.projAtu.getRotulos()
					.elementAt(i)).largura * novodim);
			((Rotulo) projeto.projAtu.getRotulos().elementAt(i)).altura = Math.round(((Rotulo) projeto.projAtu.getRotulos()
					.elementAt(i)).altura * novodim);

			((Rotulo) projeto.projAtu.getRotulos().elementAt(i)).x = Math.round(((Rotulo) projeto.projAtu.getRotulos()
					.elementAt(i)).x * novodim);
			((Rotulo) projeto.projAtu.getRotulos().elementAt(i)).y = Math.round(((Rotulo) projeto.projAtu.getRotulos()
					.elementAt(i)).y * novodim);

			// Labels are not reloaded; only their box changes before the redraw.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(((Rotulo) projeto.projAtu.getRotulos().elementAt(i)).largura,
					((Rotulo) projeto.projAtu.getRotulos().elementAt(i)).altura);
			par.leftMargin = ((Rotulo) projeto.projAtu.getRotulos().elementAt(i)).x;
			par.topMargin = ((Rotulo) projeto.projAtu.getRotulos().elementAt(i)).y;
			((Rotulo) projeto.projAtu.getRotulos().elementAt(i)).setLayoutParams(par);

			((Rotulo) projeto.projAtu.getRotulos().elementAt(i)).invalidate();
		}

		// ANIMACAO

		for (i = 0; i < projeto.projAtu.getAnimacao().size(); i++) {

			// Running timers are stopped and dropped before the geometry changes. Nothing in this
			// method restarts them. Any exception here is ignored, so one element that fails to
			// stop does not abort the resize of the rest.
			try {
				if (((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).timerfig != null) {
					((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).timerfig.stop();
					((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).timerfig = null;
				}
				if (((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).objMove != null) {
					((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).objMove.stop();
					((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).objMove = null;
				}
			} catch (Exception ex) {
			}

			((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).largura = Math
					.round(((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).largura * novodim);
			((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).altura = Math
					.round(((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).altura * novodim);

			((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).x = Math
					.round(((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).x * novodim);
			((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).y = Math
					.round(((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).y * novodim);

			// The size and position are set before criaLstBmp below, so the frame list is built
			// for the new box.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).largura,
					((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).altura);
			par.leftMargin = ((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).x;
			par.topMargin = ((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).y;

			((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).setLayoutParams(par);

			// m indexes the path points of the current animation only.
			int m = 0;

			// Path points are Point objects changed in place by the same factor, so the path stays
			// aligned with the scaled x and y of the animation.
			for (m = 0; m < ((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).getVetorCaminho().size(); m++) {
				((Point) ((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).getVetorCaminho().elementAt(m)).x = Math
						.round(((Point) ((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).getVetorCaminho()
								.elementAt(m)).x * novodim);
				((Point) ((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).getVetorCaminho().elementAt(m)).y = Math
						.round(((Point) ((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).getVetorCaminho()
								.elementAt(m)).y * novodim);
			}

			((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).criaLstBmp();
			((Animacao) projeto.projAtu.getAnimacao().elementAt(i)).invalidate();
		}

		// FILME

		for (i = 0; i < projeto.projAtu.getFilmes().size(); i++) {

			// Playback is stopped before the view is resized. Exceptions from the check or the
			// stop are ignored, and the resize goes on.
			try {
				if (((Filme) projeto.projAtu.getFilmes().elementAt(i)).video.isPlaying()) {
					((Filme) projeto.projAtu.getFilmes().elementAt(i)).video.stopPlayback();
				}
			} catch (Exception ex) {
			}

			((Filme) projeto.projAtu.getFilmes().elementAt(i)).largura = Math
					.round(((Filme) projeto.projAtu.getFilmes().elementAt(i)).largura * novodim);
			((Filme) projeto.projAtu.getFilmes().elementAt(i)).altura = Math
					.round(((Filme) projeto.projAtu.getFilmes().elementAt(i)).altura * novodim);

			((Filme) projeto.projAtu.getFilmes().elementAt(i)).x = Math
					.round(((Filme) projeto.projAtu.getFilmes().elementAt(i)).x * novodim);
			((Filme) projeto.projAtu.getFilmes().elementAt(i)).y = Math
					.round(((Filme) projeto.projAtu.getFilmes().elementAt(i)).y * novodim);

			// forceLayout and invalidate act on the inner video view, which has to lay out again
			// inside the resized box.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(((Filme) projeto.projAtu.getFilmes().elementAt(i)).largura,
					((Filme) projeto.projAtu.getFilmes().elementAt(i)).altura);
			par.leftMargin = ((Filme) projeto.projAtu.getFilmes().elementAt(i)).x;
			par.topMargin = ((Filme) projeto.projAtu.getFilmes().elementAt(i)).y;

			((Filme) projeto.projAtu.getFilmes().elementAt(i)).setLayoutParams(par);
			((Filme) projeto.projAtu.getFilmes().elementAt(i)).video.forceLayout();
			((Filme) projeto.projAtu.getFilmes().elementAt(i)).video.invalidate();
		}

		// LIGAÇÃO

		for (i = 0; i < projeto.projAtu.getLiga1().size(); i++) {

			((Liga1) projeto.projAtu.getLiga1().elementAt(i)).largura = Math.round(((Liga1) projeto.projAtu.getLiga1()
					.elementAt(i)).largura * novodim);
			((Liga1) projeto.projAtu.getLiga1().elementAt(i)).altura = Math.round(((Liga1) projeto.projAtu.getLiga1()
					.elementAt(i)).altura * novodim);

			((Liga1) projeto.projAtu.getLiga1().elementAt(i)).x = Math.round(((Liga1) projeto.projAtu.getLiga1()
					.elementAt(i)).x * novodim);
			((Liga1) projeto.projAtu.getLiga1().elementAt(i)).y = Math.round(((Liga1) projeto.projAtu.getLiga1()
					.elementAt(i)).y * novodim);

			// Uses the same pattern as images: the box is scaled, then carregaArquivo loads the
			// file again for the new size.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(((Liga1) projeto.projAtu.getLiga1().elementAt(i)).largura,
					((Liga1) projeto.projAtu.getLiga1().elementAt(i)).altura);
			par.leftMargin = ((Liga1) projeto.projAtu.getLiga1().elementAt(i)).x;
			par.topMargin = ((Liga1) projeto.projAtu.getLiga1().elementAt(i)).y;
			((Liga1) projeto.projAtu.getLiga1().elementAt(i)).setLayoutParams(par);

			((Liga1) projeto.projAtu.getLiga1().elementAt(i)).carregaArquivo();
			((Liga1) projeto.projAtu.getLiga1().elementAt(i)).invalidate();
		}

		// Same as the loop above, applied to the second link list.
		for (i = 0; i < projeto.projAtu.getLiga2().size(); i++) {

			((Liga2) projeto.projAtu.getLiga2().elementAt(i)).largura = Math.round(((Liga2) projeto.projAtu.getLiga2()
					.elementAt(i)).largura * novodim);
			((Liga2) projeto.projAtu.getLiga2().elementAt(i)).altura = Math.round(((Liga2) projeto.projAtu.getLiga2()
					.elementAt(i)).altura * novodim);

			((Liga2) projeto.projAtu.getLiga2().elementAt(i)).x = Math.round(((Liga2) projeto.projAtu.getLiga2()
					.elementAt(i)).x * novodim);
			((Liga2) projeto.projAtu.getLiga2().elementAt(i)).y = Math.round(((Liga2) projeto.projAtu.getLiga2()
					.elementAt(i)).y * novodim);

			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(((Liga2) projeto.projAtu.getLiga2().elementAt(i)).largura,
					((Liga2) projeto.projAtu.getLiga2().elementAt(i)).altura);
			par.leftMargin = ((Liga2) projeto.projAtu.getLiga2().elementAt(i)).x;
			par.topMargin = ((Liga2) projeto.projAtu.getLiga2().elementAt(i)).y;
			((Liga2) projeto.projAtu.getLiga2().elementAt(i)).setLayoutParams(par);

			((Liga2) projeto.projAtu.getLiga2().elementAt(i)).carregaArquivo();
			((Liga2) projeto.projAtu.getLiga2().elementAt(i)).invalidate();
		}

		// GIRA FIGURA

		for (i = 0; i < projeto.projAtu.getGiras().size(); i++) {

			((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).largura = Math
					.round(((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).largura * novodim);
			((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).altura = Math
					.round(((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).altura * novodim);

			((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).x = Math
					.round(((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).x * novodim);
			((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).y = Math
					.round(((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).y * novodim);

			// The box is set before the frames are decoded below, and the decoding reads the
			// scaled largura and altura.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).largura,
					((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).altura);
			par.leftMargin = ((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).x;
			par.topMargin = ((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).y;

			((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).setLayoutParams(par);

			// m indexes both getLstImg() and getLstBmp(), which are kept index-aligned.
			int m = 0;

			// Blank names after trim are skipped, and the bitmap already stored at the same index
			// is kept. getLstBmp() must have at least as many entries as getLstImg(), or set(m,
			// ...) throws.
			for (m = 0; m < ((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).getLstImg().size(); m++) {
				if (((String) ((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).getLstImg().elementAt(m)).trim()
						.compareTo("") != 0) {

					Bitmap bmpAux = null;
					if (((String) ((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).getLstImg().elementAt(m))
							.compareTo("") == 0) {
						bmpAux = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
					} else {
						try {
							// Each frame is decoded again at the already scaled largura and
							// altura, not stretched from the old bitmap. If decoding throws, the
							// trace is printed, bmpAux stays null and null is stored at index m.
							bmpAux = UtilClass.bmpRecalculado(this,
									((String) ((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).getLstImg()
											.elementAt(m)).trim(),
									((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).largura,
									((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).altura);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					// The colour key applies only when transparente == 1 and a bitmap was
					// obtained. The whole ARGB int must equal cor_transparente, alpha included,
					// for a pixel to be cleared to fully transparent. This is one getPixel call
					// per pixel: a 200x150 image costs 30000 calls for each entry of each figure.
					if (bmpAux != null && ((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).transparente == 1) {
						int xx = 0;
						int yy = 0;
						for (xx = 0; xx < bmpAux.getWidth(); xx++) {
							for (yy = 0; yy < bmpAux.getHeight(); yy++) {
								if (bmpAux.getPixel(xx, yy) == ((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).cor_transparente) {
									bmpAux.setPixel(xx, yy, 0x00000000);
								}
							}
						}
					}

					((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).getLstBmp().set(m, bmpAux);

				}
			}

			((GiraFigura) projeto.projAtu.getGiras().elementAt(i)).invalidate();
		}

		// PREENCHIMENTO

		for (i = 0; i < projeto.projAtu.getPreenchimentos().size(); i++) {

			((Preenchimento) projeto.projAtu.getPreenchimentos().elementAt(i)).largura = Math
					.round(((Preenchimento) projeto.projAtu.getPreenchimentos()
							.elementAt(i)).largura * novodim);
			((Preenchimento) projeto.projAtu.getPreenchimentos().elementAt(i)).altura = Math
					.round(((Preenchimento) projeto.projAtu.getPreenchimentos().elementAt(i)).altura * novodim);

			((Preenchimento) projeto.projAtu.getPreenchimentos().elementAt(i)).x = Math
					.round(((Preenchimento) projeto.projAtu.getPreenchimentos().elementAt(i)).x * novodim);
			((Preenchimento) projeto.projAtu.getPreenchimentos().elementAt(i)).y = Math
					.round(((Preenchimento) projeto.projAtu.getPreenchimentos().elementAt(i)).y * novodim);

			// These params go to edPre, not to the Preenchimento itself. edPre also receives the
			// scaled width and height through its own setters.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(((Preenchimento) projeto.projAtu.getPreenchimentos().elementAt(i)).largura,
					((Preenchimento) projeto.projAtu.getPreenchimentos().elementAt(i)).altura);
			par.leftMargin = ((Preenchimento) projeto.projAtu.getPreenchimentos().elementAt(i)).x;
			par.topMargin = ((Preenchimento) projeto.projAtu.getPreenchimentos().elementAt(i)).y;

			((Preenchimento) projeto.projAtu.getPreenchimentos().elementAt(i)).edPre
					.setLargura(((Preenchimento) projeto.projAtu.getPreenchimentos().elementAt(i)).largura);

			((Preenchimento) projeto.projAtu.getPreenchimentos().elementAt(i)).edPre
					.setAltura(((Preenchimento) projeto.projAtu.getPreenchimentos().elementAt(i)).altura);

			((Preenchimento) projeto.projAtu.getPreenchimentos().elementAt(i)).edPre.setLayoutParams(par);
		}

		// ARRASTAR IMAGEM

		for (i = 0; i < projeto.projAtu.getArrastarImg().size(); i++) {

			((ArrastarImagem) projeto.projAtu.getArrastarImg().elementAt(i)).largura = Math
					.round(((ArrastarImagem) projeto.projAtu.getArrastarImg().elementAt(i)).largura * novodim);
			((ArrastarImagem) projeto.projAtu.getArrastarImg().elementAt(i)).altura = Math
					.round(((ArrastarImagem) projeto.projAtu.getArrastarImg().elementAt(i)).altura * novodim);

			((ArrastarImagem) projeto.projAtu.getArrastarImg().elementAt(i)).x = Math
					.round(((ArrastarImagem) projeto.projAtu.getArrastarImg().elementAt(i)).x * novodim);
			((ArrastarImagem) projeto.projAtu.getArrastarImg().elementAt(i)).y = Math
					.round(((ArrastarImagem) projeto.projAtu.getArrastarImg().elementAt(i)).y * novodim);

			// Dragged images get the same box scaling and file reload as plain images.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(((ArrastarImagem) projeto.projAtu.getArrastarImg().elementAt(i)).largura,
					((ArrastarImagem) projeto.projAtu.getArrastarImg().elementAt(i)).altura);
			par.leftMargin = ((ArrastarImagem) projeto.projAtu.getArrastarImg().elementAt(i)).x;
			par.topMargin = ((ArrastarImagem) projeto.projAtu.getArrastarImg().elementAt(i)).y;
			((ArrastarImagem) projeto.projAtu.getArrastarImg().elementAt(i)).setLayoutParams(par);

			((ArrastarImagem) projeto.projAtu.getArrastarImg().elementAt(i)).carregaArquivo();
			((ArrastarImagem) projeto.projAtu.getArrastarImg().elementAt(i)).invalidate();
		}

		// SOLTAR IMAGEM

		for (i = 0; i < projeto.projAtu.getSoltarImg().size(); i++) {

			((SoltarImagem) projeto.projAtu.getSoltarImg().elementAt(i)).largura = Math
					.round(((SoltarImagem) projeto.projAtu.getSoltarImg().elementAt(i)).largura * novodim);
			((SoltarImagem) projeto.projAtu.getSoltarImg().elementAt(i)).altura = Math
					.round(((SoltarImagem) projeto.projAtu.getSoltarImg().elementAt(i)).altura * novodim);

			((SoltarImagem) projeto.projAtu.getSoltarImg().elementAt(i)).x = Math
					.round(((SoltarImagem) projeto.projAtu.getSoltarImg().elementAt(i)).x * novodim);
			((SoltarImagem) projeto.projAtu.getSoltarImg().elementAt(i)).y = Math
					.round(((SoltarImagem) projeto.projAtu.getSoltarImg().elementAt(i)).y * novodim);

			// Drop targets for images get the same box scaling and file reload as plain images.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(((SoltarImagem) projeto.projAtu.getSoltarImg().elementAt(i)).largura,
					((SoltarImagem) projeto.projAtu.getSoltarImg().elementAt(i)).altura);
			par.leftMargin = ((SoltarImagem) projeto.projAtu.getSoltarImg().elementAt(i)).x;
			par.topMargin = ((SoltarImagem) projeto.projAtu.getSoltarImg().elementAt(i)).y;
			((SoltarImagem) projeto.projAtu.getSoltarImg().elementAt(i)).setLayoutParams(par);

			((SoltarImagem) projeto.projAtu.getSoltarImg().elementAt(i)).carregaArquivo();
			((SoltarImagem) projeto.projAtu.getSoltarImg().elementAt(i)).invalidate();
		}

		// TEXTO

		for (i = 0; i < projeto.projAtu.getTextos().size(); i++) {

			((Texto) projeto.projAtu.getTextos().elementAt(i)).largura = Math.round(((Texto) projeto.projAtu.getTextos()
					.elementAt(i)).largura * novodim);
			((Texto) projeto.projAtu.getTextos().elementAt(i)).altura = Math.round(((Texto) projeto.projAtu.getTextos()
					.elementAt(i)).altura * novodim);

			((Texto) projeto.projAtu.getTextos().elementAt(i)).x = Math.round(((Texto) projeto.projAtu.getTextos()
					.elementAt(i)).x * novodim);
			((Texto) projeto.projAtu.getTextos().elementAt(i)).y = Math.round(((Texto) projeto.projAtu.getTextos()
					.elementAt(i)).y * novodim);

			// Only layout params change for text. No font or content scaling is done here.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(((Texto) projeto.projAtu.getTextos().elementAt(i)).largura,
					((Texto) projeto.projAtu.getTextos().elementAt(i)).altura);
			par.leftMargin = ((Texto) projeto.projAtu.getTextos().elementAt(i)).x;
			par.topMargin = ((Texto) projeto.projAtu.getTextos().elementAt(i)).y;

			// externo == 1 selects the web view, and any other value selects txTex. Only the view
			// in use gets the new params.
			if (((Texto) projeto.projAtu.getTextos().elementAt(i)).externo == 1) {

				((Texto) projeto.projAtu.getTextos().elementAt(i)).webView.setLayoutParams(par);
			} else {

				((Texto) projeto.projAtu.getTextos().elementAt(i)).txTex.setLayoutParams(par);
			}
		}

		// TESTE VEST

		for (i = 0; i < projeto.projAtu.getTesteVest().size(); i++) {

			((TesteVest) projeto.projAtu.getTesteVest().elementAt(i)).largura = Math.round(((TesteVest) projeto.projAtu
					.getTesteVest().elementAt(i)).largura * novodim);
			((TesteVest) projeto.projAtu.getTesteVest().elementAt(i)).altura = Math.round(((TesteVest) projeto.projAtu
					.getTesteVest().elementAt(i)).altura * novodim);

			((TesteVest) projeto.projAtu.getTesteVest().elementAt(i)).x = Math.round(((TesteVest) projeto.projAtu
					.getTesteVest().elementAt(i)).x * novodim);
			((TesteVest) projeto.projAtu.getTesteVest().elementAt(i)).y = Math.round(((TesteVest) projeto.projAtu
					.getTesteVest().elementAt(i)).y * novodim);

			// posicionaOpt runs after setLayoutParams so the options are placed within the resized
			// box.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(((TesteVest) projeto.projAtu.getTesteVest().elementAt(i)).largura,
					((TesteVest) projeto.projAtu.getTesteVest().elementAt(i)).altura);
			par.leftMargin = ((TesteVest) projeto.projAtu.getTesteVest().elementAt(i)).x;
			par.topMargin = ((TesteVest) projeto.projAtu.getTesteVest().elementAt(i)).y;

			((TesteVest) projeto.projAtu.getTesteVest().elementAt(i)).setLayoutParams(par);

			((TesteVest) projeto.projAtu.getTesteVest().elementAt(i)).posicionaOpt();
		}

		// ARRASTAR

		for (i = 0; i < projeto.projAtu.getArrastar().size(); i++) {

			((Arrastar) projeto.projAtu.getArrastar().elementAt(i)).largura = Math.round(((Arrastar) projeto.projAtu
					.getArrastar().elementAt(i)).largura * novodim);
			((Arrastar) projeto.projAtu.getArrastar().elementAt(i)).altura = Math.round(((Arrastar) projeto.projAtu
					.getArrastar().elementAt(i)).altura * novodim);

			((Arrastar) projeto.projAtu.getArrastar().elementAt(i)).x = Math.round(((Arrastar) projeto.projAtu
					.getArrastar().elementAt(i)).x * novodim);
			((Arrastar) projeto.projAtu.getArrastar().elementAt(i)).y = Math.round(((Arrastar) projeto.projAtu
					.getArrastar().elementAt(i)).y * novodim);

			// Only the box changes here, with no file reload, before the redraw.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(((Arrastar) projeto.projAtu.getArrastar().elementAt(i)).largura,
					((Arrastar) projeto.projAtu.getArrastar().elementAt(i)).altura);
			par.leftMargin = ((Arrastar) projeto.projAtu.getArrastar().elementAt(i)).x;
			par.topMargin = ((Arrastar) projeto.projAtu.getArrastar().elementAt(i)).y;
			((Arrastar) projeto.projAtu.getArrastar().elementAt(i)).setLayoutParams(par);

			((Arrastar) projeto.projAtu.getArrastar().elementAt(i)).invalidate();
		}

		// SOLTAR

		for (i = 0; i < projeto.projAtu.getSoltar().size(); i++) {

			((Soltar) projeto.projAtu.getSoltar().elementAt(i)).largura = Math.round(((Soltar) projeto.projAtu
					.getSoltar().elementAt(i)).largura * novodim);
			((Soltar) projeto.projAtu.getSoltar().elementAt(i)).altura = Math.round(((Soltar) projeto.projAtu
					.getSoltar().elementAt(i)).altura * novodim);

			((Soltar) projeto.projAtu.getSoltar().elementAt(i)).x = Math.round(((Soltar) projeto.projAtu
					.getSoltar().elementAt(i)).x * novodim);
			((Soltar) projeto.projAtu.getSoltar().elementAt(i)).y = Math.round(((Soltar) projeto.projAtu
					.getSoltar().elementAt(i)).y * novodim);

			// Only the box changes here, with no file reload, before the redraw.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(((Soltar) projeto.projAtu.getSoltar().elementAt(i)).largura,
					((Soltar) projeto.projAtu.getSoltar().elementAt(i)).altura);
			par.leftMargin = ((Soltar) projeto.projAtu.getSoltar().elementAt(i)).x;
			par.topMargin = ((Soltar) projeto.projAtu.getSoltar().elementAt(i)).y;
			((Soltar) projeto.projAtu.getSoltar().elementAt(i)).setLayoutParams(par);

			((Soltar) projeto.projAtu.getSoltar().elementAt(i)).invalidate();
		}

		// ARRASTAR N

		for (i = 0; i < projeto.projAtu.getArrastarN().size(); i++) {

			((ArrastarN) projeto.projAtu.getArrastarN().elementAt(i)).largura = Math.round(((ArrastarN) projeto.projAtu
					.getArrastarN().elementAt(i)).largura * novodim);
			((ArrastarN) projeto.projAtu.getArrastarN().elementAt(i)).altura = Math.round(((ArrastarN) projeto.projAtu
					.getArrastarN().elementAt(i)).altura * novodim);

			((ArrastarN) projeto.projAtu.getArrastarN().elementAt(i)).x = Math.round(((ArrastarN) projeto.projAtu
					.getArrastarN().elementAt(i)).x * novodim);
			((ArrastarN) projeto.projAtu.getArrastarN().elementAt(i)).y = Math.round(((ArrastarN) projeto.projAtu
					.getArrastarN().elementAt(i)).y * novodim);

			// The box is scaled, then carregaArquivo loads the file again for the new size.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(((ArrastarN) projeto.projAtu.getArrastarN().elementAt(i)).largura,
					((ArrastarN) projeto.projAtu.getArrastarN().elementAt(i)).altura);
			par.leftMargin = ((ArrastarN) projeto.projAtu.getArrastarN().elementAt(i)).x;
			par.topMargin = ((ArrastarN) projeto.projAtu.getArrastarN().elementAt(i)).y;
			((ArrastarN) projeto.projAtu.getArrastarN().elementAt(i)).setLayoutParams(par);

			((ArrastarN) projeto.projAtu.getArrastarN().elementAt(i)).carregaArquivo();
			((ArrastarN) projeto.projAtu.getArrastarN().elementAt(i)).invalidate();
		}

		// SOLTAR N

		for (i = 0; i < projeto.projAtu.getSoltarN().size(); i++) {

			((SoltarN) projeto.projAtu.getSoltarN().elementAt(i)).largura = Math.round(((SoltarN) projeto.projAtu
					.getSoltarN().elementAt(i)).largura * novodim);
			((SoltarN) projeto.projAtu.getSoltarN().elementAt(i)).altura = Math.round(((SoltarN) projeto.projAtu
					.getSoltarN().elementAt(i)).altura * novodim);

			((SoltarN) projeto.projAtu.getSoltarN().elementAt(i)).x = Math.round(((SoltarN) projeto.projAtu
					.getSoltarN().elementAt(i)).x * novodim);
			((SoltarN) projeto.projAtu.getSoltarN().elementAt(i)).y = Math.round(((SoltarN) projeto.projAtu
					.getSoltarN().elementAt(i)).y * novodim);

			// The box is scaled, then carregaArquivo loads the file again for the new size.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(((SoltarN) projeto.projAtu.getSoltarN().elementAt(i)).largura,
					((SoltarN) projeto.projAtu.getSoltarN().elementAt(i)).altura);
			par.leftMargin = ((SoltarN) projeto.projAtu.getSoltarN().elementAt(i)).x;
			par.topMargin = ((SoltarN) projeto.projAtu.getSoltarN().elementAt(i)).y;
			((SoltarN) projeto.projAtu.getSoltarN().elementAt(i)).setLayoutParams(par);

			((SoltarN) projeto.projAtu.getSoltarN().elementAt(i)).carregaArquivo();
			((SoltarN) projeto.projAtu.getSoltarN().elementAt(i)).invalidate();
		}

		// LINHA

		for (i = 0; i < projeto.projAtu.getLinha().size(); i++) {

			((Linha) projeto.projAtu.getLinha().elementAt(i)).x1 = Math.round(((Linha) projeto.projAtu.getLinha()
					.elementAt(i)).x1 * novodim);
			((Linha) projeto.projAtu.getLinha().elementAt(i)).y1 = Math.round(((Linha) projeto.projAtu.getLinha()
					.elementAt(i)).y1 * novodim);

			((Linha) projeto.projAtu.getLinha().elementAt(i)).x2 = Math.round(((Linha) projeto.projAtu.getLinha()
					.elementAt(i)).x2 * novodim);
			((Linha) projeto.projAtu.getLinha().elementAt(i)).y2 = Math.round(((Linha) projeto.projAtu.getLinha()
					.elementAt(i)).y2 * novodim);

			// A line gets a view as large as the whole screen with no margins. Its x1, y1, x2 and
			// y2 are therefore screen coordinates, scaled like the element positions rather than
			// relative to a box. It uses tela.largura and tela.altura, which were already scaled
			// at the top of this method.
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(projeto.projAtu.tela.largura, projeto.projAtu.tela.altura);
			((Linha) projeto.projAtu.getLinha().elementAt(i)).setLayoutParams(par);

			((Linha) projeto.projAtu.getLinha().elementAt(i)).invalidate();
		}

	}
}
