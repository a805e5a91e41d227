package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.widget.RelativeLayout;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

/**
 * Activity holding the project whose current screen, projAtu, is rescaled by ajustaTamanhoObjetos.
 */
public class Apresentacao extends Activity {
	/**
	 * This must be assigned before ajustaTamanhoObjetos runs. That method dereferences
	 * projeto.projAtu without a null check and would throw NullPointerException.
	 */
	Projeto projeto = null;
	
		// Reescala posição e tamanho de todos os objetos da tela atual (horizontal e vertical)
		void ajustaTamanhoObjetos(float novaEscalaH, float novaEscalaV) {
			
			// The factors multiply the values already stored, so they are ratios of new size to
			// current size, not absolute scales. Calling this twice with 1.5 gives 2.25 overall.
			// Each step rounds to int: x 33 at 1.5 becomes 49.5, which rounds to 50, and this
			// rounding drifts over repeated calls. A factor of 0 collapses every size and position
			// to 0, and no later factor can restore them.
			for (int emp = 0; emp < projeto.projAtu.getImagens().size(); emp++) {
				// The fields are updated before the LayoutParams below are built, because the
				// params read these fields. Swapping the order would lay the view out at the old
				// size.
				projeto.projAtu.getImagens().elementAt(emp).largura = 
						Math.round((projeto.projAtu.getImagens().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getImagens().elementAt(emp).altura = 
						Math.round((projeto.projAtu.getImagens().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getImagens().elementAt(emp).x = 
						Math.round((projeto.projAtu.getImagens().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getImagens().elementAt(emp).y = 
						Math.round((projeto.projAtu.getImagens().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = 
						new RelativeLayout.LayoutParams(projeto.projAtu.getImagens().elementAt(emp).largura,
								projeto.projAtu.getImagens().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getImagens().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getImagens().elementAt(emp).y;
				projeto.projAtu.getImagens().elementAt(emp).setLayoutParams(layoutParams);
				
				// This runs after largura and altura already hold the scaled values, so
				// carregaArquivo sees the new size.
				projeto.projAtu.getImagens().elementAt(emp).carregaArquivo();
				// Only the value 1 enables transparency, and it is reapplied after carregaArquivo
				// on every rescale. Animated GIFs use a separate setter.
				if(projeto.projAtu.getImagens().elementAt(emp).transparente == 1) {
					if(projeto.projAtu.getImagens().elementAt(emp).gifAnimado)
						projeto.projAtu.getImagens().elementAt(emp).setCorTransparenteGif(
							projeto.projAtu.getImagens().elementAt(emp).cor_transparente);
		
					else
						projeto.projAtu.getImagens().elementAt(emp).setCorTransparente(
							projeto.projAtu.getImagens().elementAt(emp).cor_transparente);
				}				
				projeto.projAtu.getImagens().elementAt(emp).invalidate();
			}
			
			for (int emp = 0; emp < projeto.projAtu.getRotulos().size(); emp++) {
				projeto.projAtu.getRotulos().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getRotulos().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getRotulos().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getRotulos().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getRotulos().elementAt(emp).x = Math.round(
						(projeto.projAtu.getRotulos().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getRotulos().elementAt(emp).y = Math.round(
						(projeto.projAtu.getRotulos().elementAt(emp).y * novaEscalaV));
				// tamanho follows the horizontal factor only, so a vertical-only stretch leaves it
				// unchanged. For example, 12 at H 1.5 and V 2.0 becomes 18.
				projeto.projAtu.getRotulos().elementAt(emp).tamanho = Math.round((projeto.projAtu.getRotulos().elementAt(emp).tamanho * 
							novaEscalaH));

				RelativeLayout.LayoutParams layoutParams = 
						new RelativeLayout.LayoutParams(projeto.projAtu.getRotulos().elementAt(emp).largura, 
								projeto.projAtu.getRotulos().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getRotulos().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getRotulos().elementAt(emp).y;
				projeto.projAtu.getRotulos().elementAt(emp).setLayoutParams(layoutParams);
				projeto.projAtu.getRotulos().elementAt(emp).invalidate();
			}
			
			for (int emp = 0; emp < projeto.projAtu.getAnimacao().size(); emp++) {
				
				// Timers are stopped and dropped before the geometry and path change under them.
				// Any exception is discarded so one animation cannot stop the loop. An exception
				// from timerfig.stop also skips the objMove stop in the same try.
				try {
					if(projeto.projAtu.getAnimacao().elementAt(emp).timerfig != null) {
						projeto.projAtu.getAnimacao().elementAt(emp).timerfig.stop();
						projeto.projAtu.getAnimacao().elementAt(emp).timerfig = null;
					}
					if(projeto.projAtu.getAnimacao().elementAt(emp).objMove != null) {
						projeto.projAtu.getAnimacao().elementAt(emp).objMove.stop();
						projeto.projAtu.getAnimacao().elementAt(emp).objMove = null;
					}
				} catch (Exception e) {}

				projeto.projAtu.getAnimacao().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getAnimacao().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getAnimacao().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getAnimacao().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getAnimacao().elementAt(emp).x = Math.round(
						(projeto.projAtu.getAnimacao().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getAnimacao().elementAt(emp).y = Math.round(
						(projeto.projAtu.getAnimacao().elementAt(emp).y * novaEscalaV));
				
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						projeto.projAtu.getAnimacao().elementAt(emp).largura, 
						projeto.projAtu.getAnimacao().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getAnimacao().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getAnimacao().elementAt(emp).y;
				projeto.projAtu.getAnimacao().elementAt(emp).setLayoutParams(layoutParams);

				// Path points are changed in place and cast to Point, so every entry of
				// getVetorCaminho must be a Point or this throws ClassCastException. They use the
				// same factors as x and y, which keeps the path aligned with the scaled position.
				for (int cd = 0; cd < projeto.projAtu.getAnimacao().elementAt(emp).
																	getVetorCaminho().size(); cd++) {
					((Point) projeto.projAtu.getAnimacao().elementAt(emp).getVetorCaminho().elementAt(cd)).x = 
							Math.round((((Point) projeto.projAtu.getAnimacao().elementAt(emp).getVetorCaminho().
											elementAt(cd)).x * novaEscalaH));
					((Point) projeto.projAtu.getAnimacao().elementAt(emp).getVetorCaminho().elementAt(cd)).y = 
							Math.round((((Point) projeto.projAtu.getAnimacao().elementAt(emp).getVetorCaminho().
											elementAt(cd)).y * novaEscalaV));
				}
				
				// criaLstBmp runs after largura and altura are scaled, so the frame list is
				// rebuilt against the new size.
				projeto.projAtu.getAnimacao().elementAt(emp).criaLstBmp();
				projeto.projAtu.getAnimacao().elementAt(emp).invalidate();
			}
			
			// With no film views, only the stored film properties are scaled and nothing is laid
			// out.
			if(projeto.projAtu.getFilmes().size() == 0) {
				for (int emp = 0; emp < projeto.projAtu.getFilmesProp().size(); emp++) {
					projeto.projAtu.getFilmesProp().elementAt(emp).largura = Math.round(
							(projeto.projAtu.getFilmesProp().elementAt(emp).largura * novaEscalaH));
					projeto.projAtu.getFilmesProp().elementAt(emp).altura = Math.round(
							(projeto.projAtu.getFilmesProp().elementAt(emp).altura * novaEscalaV));
					projeto.projAtu.getFilmesProp().elementAt(emp).x = Math.round(
							(projeto.projAtu.getFilmesProp().elementAt(emp).x * novaEscalaH));
					projeto.projAtu.getFilmesProp().elementAt(emp).y = Math.round(
							(projeto.projAtu.getFilmesProp().elementAt(emp).y * novaEscalaV));
				}
			}
			else {
				// getFilmes and getFilmesProp are paired by index. getFilmesProp needs at least as
				// many entries as getFilmes, or elementAt throws ArrayIndexOutOfBoundsException.
				for (int emp = 0; emp < projeto.projAtu.getFilmes().size(); emp++) {
					// Playback is stopped before resizing. Failures here are ignored so the resize
					// still happens.
					try {
						if(projeto.projAtu.getFilmes().elementAt(emp).video.isPlaying())
							projeto.projAtu.getFilmes().elementAt(emp).video.stopPlayback();
					} catch (Exception e) {}
					
					projeto.projAtu.getFilmes().elementAt(emp).largura = Math.round(
							(projeto.projAtu.getFilmes().elementAt(emp).largura * novaEscalaH));
					projeto.projAtu.getFilmes().elementAt(emp).altura = Math.round(
							(projeto.projAtu.getFilmes().elementAt(emp).altura * novaEscalaV));
					projeto.projAtu.getFilmes().elementAt(emp).x = Math.round(
							(projeto.projAtu.getFilmes().elementAt(emp).x * novaEscalaH));
					projeto.projAtu.getFilmes().elementAt(emp).y = Math.round(
							(projeto.projAtu.getFilmes().elementAt(emp).y * novaEscalaV));
					
					projeto.projAtu.getFilmesProp().elementAt(emp).largura = Math.round(
							(projeto.projAtu.getFilmesProp().elementAt(emp).largura * novaEscalaH));
					projeto.projAtu.getFilmesProp().elementAt(emp).altura = Math.round(
							(projeto.projAtu.getFilmesProp().elementAt(emp).altura * novaEscalaV));
					projeto.projAtu.getFilmesProp().elementAt(emp).x = Math.round(
							(projeto.projAtu.getFilmesProp().elementAt(emp).x * novaEscalaH));
					projeto.projAtu.getFilmesProp().elementAt(emp).y = Math.round(
							(projeto.projAtu.getFilmesProp().elementAt(emp).y * novaEscalaV));

					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.getFilmes().elementAt(emp).largura, 
								projeto.projAtu.getFilmes().elementAt(emp).altura);
					layoutParams.leftMargin = projeto.projAtu.getFilmes().elementAt(emp).x;
					layoutParams.topMargin = projeto.projAtu.getFilmes().elementAt(emp).y;
					projeto.projAtu.getFilmes().elementAt(emp).setLayoutParams(layoutParams);
					// forceLayout marks the video for a new layout pass with the changed params,
					// and invalidate then requests a redraw.
					projeto.projAtu.getFilmes().elementAt(emp).video.forceLayout();
					projeto.projAtu.getFilmes().elementAt(emp).video.invalidate();
				}
			}
			
			for (int emp = 0; emp < projeto.projAtu.getLiga1().size(); emp++) {
				projeto.projAtu.getLiga1().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getLiga1().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getLiga1().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getLiga1().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getLiga1().elementAt(emp).x = Math.round(
						(projeto.projAtu.getLiga1().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getLiga1().elementAt(emp).y = Math.round(
						(projeto.projAtu.getLiga1().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = 
						new RelativeLayout.LayoutParams(projeto.projAtu.getLiga1().elementAt(emp).largura, 
								projeto.projAtu.getLiga1().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getLiga1().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getLiga1().elementAt(emp).y;
				projeto.projAtu.getLiga1().elementAt(emp).setLayoutParams(layoutParams);

				projeto.projAtu.getLiga1().elementAt(emp).carregaArquivo();
				
				// Unlike images, there is no GIF branch here; transparency always goes through
				// setCorTransparente.
				if(projeto.projAtu.getLiga1().elementAt(emp).transparente == 1) {
					projeto.projAtu.getLiga1().elementAt(emp).setCorTransparente(
							projeto.projAtu.getLiga1().elementAt(emp).cor_transparente);
				}
				projeto.projAtu.getLiga1().elementAt(emp).invalidate();
			}
			
			for (int emp = 0; emp < projeto.projAtu.getLiga2().size(); emp++) {
				projeto.projAtu.getLiga2().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getLiga2().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getLiga2().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getLiga2().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getLiga2().elementAt(emp).x = Math.round(
						(projeto.projAtu.getLiga2().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getLiga2().elementAt(emp).y = Math.round(
						(projeto.projAtu.getLiga2().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = 
						new RelativeLayout.LayoutParams(projeto.projAtu.getLiga2().elementAt(emp).largura, 
								projeto.projAtu.getLiga2().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getLiga2().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getLiga2().elementAt(emp).y;
				projeto.projAtu.getLiga2().elementAt(emp).setLayoutParams(layoutParams);

				projeto.projAtu.getLiga2().elementAt(emp).carregaArquivo();
				
				if(projeto.projAtu.getLiga2().elementAt(emp).transparente == 1) {
					projeto.projAtu.getLiga2().elementAt(emp).setCorTransparente(
							projeto.projAtu.getLiga2().elementAt(emp).cor_transparente);
				}
				projeto.projAtu.getLiga2().elementAt(emp).invalidate();
			}
			
			for (int emp = 0; emp < projeto.projAtu.getGiras().size(); emp++) {
				projeto.projAtu.getGiras().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getGiras().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getGiras().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getGiras().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getGiras().elementAt(emp).x = Math.round(
						(projeto.projAtu.getGiras().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getGiras().elementAt(emp).y = Math.round(
						(projeto.projAtu.getGiras().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.getGiras().elementAt(emp).largura, 
								projeto.projAtu.getGiras().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getGiras().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getGiras().elementAt(emp).y;
				projeto.projAtu.getGiras().elementAt(emp).setLayoutParams(layoutParams);
				
				// Each image path is decoded again at the new size. getLstBmp must already have an
				// entry at every index of getLstImg, because set replaces entries and never
				// appends.
				for (int cd = 0; cd < projeto.projAtu.getGiras().elementAt(emp).getLstImg().size(); cd++) {
					String caminhoBmp = (String) projeto.projAtu.getGiras().elementAt(emp).getLstImg().elementAt(cd);
					
					// Blank or whitespace-only paths are skipped, which leaves the previous bitmap
					// at that index unchanged.
					if(caminhoBmp.trim().compareTo("") != 0) {
						Bitmap bmReserve = null;
						if(caminhoBmp.compareTo("") == 0)
							bmReserve = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
						else {
							try {
								bmReserve = UtilClass.bmpRecalculado(this, 
										caminhoBmp.trim(), 
										projeto.projAtu.getGiras().elementAt(emp).largura, 
										projeto.projAtu.getGiras().elementAt(emp).altura);
							} catch (Exception e) {
								// A failed decode is logged and stored as null at index cd,
								// replacing the earlier bitmap. The transparency pass below is
								// then skipped for that entry.
								e.printStackTrace();
								bmReserve = null;
							}
						}
						
						// Pixels exactly equal to cor_transparente, alpha included, become
						// Color.TRANSPARENT. Every pixel is visited, so a 200 by 150 bitmap means
						// 30,000 getPixel calls per image. setPixel needs the bitmap returned by
						// bmpRecalculado to be mutable.
						if(projeto.projAtu.getGiras().elementAt(emp).transparente == 1 && bmReserve != null) {
							for (int cH = 0; cH < bmReserve.getWidth(); cH++) {
								for (int cV = 0; cV < bmReserve.getHeight(); cV++) {
									if(bmReserve.getPixel(cH, cV) == projeto.projAtu.getGiras().
												elementAt(emp).cor_transparente)
										bmReserve.setPixel(cH, cV, Color.TRANSPARENT);
								}
							}
						}
						
						projeto.projAtu.getGiras().elementAt(emp).getLstBmp().set(cd, bmReserve);
					}
				}
				projeto.projAtu.getGiras().elementAt(emp).invalidate();
			}
			
			for (int emp = 0; emp < projeto.projAtu.getPreenchimentos().size(); emp++) {
				projeto.projAtu.getPreenchimentos().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getPreenchimentos().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getPreenchimentos().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getPreenchimentos().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getPreenchimentos().elementAt(emp).x = Math.round(
						(projeto.projAtu.getPreenchimentos().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getPreenchimentos().elementAt(emp).y = Math.round(
						(projeto.projAtu.getPreenchimentos().elementAt(emp).y * novaEscalaV));
				// As with labels, tamanho follows the horizontal factor only.
				projeto.projAtu.getPreenchimentos().elementAt(emp).tamanho = Math.round(
						(projeto.projAtu.getPreenchimentos().elementAt(emp).tamanho * novaEscalaH));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.getPreenchimentos().elementAt(emp).largura, 
								projeto.projAtu.getPreenchimentos().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getPreenchimentos().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getPreenchimentos().elementAt(emp).y;
				
				// The new size and params go to edPre, not to the element itself. The element gets
				// no setLayoutParams or invalidate call here.
				projeto.projAtu.getPreenchimentos().elementAt(emp).edPre.setLargura(
						projeto.projAtu.getPreenchimentos().elementAt(emp).largura);
				projeto.projAtu.getPreenchimentos().elementAt(emp).edPre.setAltura(
						projeto.projAtu.getPreenchimentos().elementAt(emp).altura);
				projeto.projAtu.getPreenchimentos().elementAt(emp).edPre.setLayoutParams(layoutParams);
			}
			
			for (int emp = 0; emp < projeto.projAtu.getArrastarImg().size(); emp++) {
				projeto.projAtu.getArrastarImg().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getArrastarImg().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getArrastarImg().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getArrastarImg().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getArrastarImg().elementAt(emp).x = Math.round(
						(projeto.projAtu.getArrastarImg().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getArrastarImg().elementAt(emp).y = Math.round(
						(projeto.projAtu.getArrastarImg().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = 
						new RelativeLayout.LayoutParams(
								projeto.projAtu.getArrastarImg().elementAt(emp).largura, 
								projeto.projAtu.getArrastarImg().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getArrastarImg().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getArrastarImg().elementAt(emp).y;
				projeto.projAtu.getArrastarImg().elementAt(emp).setLayoutParams(layoutParams);

				projeto.projAtu.getArrastarImg().elementAt(emp).carregaArquivo();
				
				if(projeto.projAtu.getArrastarImg().elementAt(emp).transparente == 1) {
					projeto.projAtu.getArrastarImg().elementAt(emp).setCorTransparente(
							projeto.projAtu.getArrastarImg().elementAt(emp).cor_transparente);
				}
				projeto.projAtu.getArrastarImg().elementAt(emp).invalidate();
			}
			
			for (int emp = 0; emp < projeto.projAtu.getSoltarImg().size(); emp++) {
				projeto.projAtu.getSoltarImg().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getSoltarImg().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getSoltarImg().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getSoltarImg().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getSoltarImg().elementAt(emp).x = Math.round(
						(projeto.projAtu.getSoltarImg().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getSoltarImg().elementAt(emp).y = Math.round(
						(projeto.projAtu.getSoltarImg().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.getSoltarImg().elementAt(emp).largura, 
								projeto.projAtu.getSoltarImg().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getSoltarImg().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getSoltarImg().elementAt(emp).y;
				projeto.projAtu.getSoltarImg().elementAt(emp).setLayoutParams(layoutParams);

				projeto.projAtu.getSoltarImg().elementAt(emp).carregaArquivo();
				
				if(projeto.projAtu.getSoltarImg().elementAt(emp).transparente == 1) {
					projeto.projAtu.getSoltarImg().elementAt(emp).setCorTransparente(
							projeto.projAtu.getSoltarImg().elementAt(emp).cor_transparente);
				}
				projeto.projAtu.getSoltarImg().elementAt(emp).invalidate();
			}
			
			for (int emp = 0; emp < projeto.projAtu.getTextos().size(); emp++) {
				projeto.projAtu.getTextos().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getTextos().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getTextos().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getTextos().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getTextos().elementAt(emp).x = Math.round(
						(projeto.projAtu.getTextos().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getTextos().elementAt(emp).y = Math.round(
						(projeto.projAtu.getTextos().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.getTextos().elementAt(emp).largura, 
								projeto.projAtu.getTextos().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getTextos().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getTextos().elementAt(emp).y;
				
				// When externo is 1 the params go to webView; any other value sends them to txTex.
				if(projeto.projAtu.getTextos().elementAt(emp).externo == 1)
					projeto.projAtu.getTextos().elementAt(emp).webView.setLayoutParams(layoutParams);
				else
					projeto.projAtu.getTextos().elementAt(emp).txTex.setLayoutParams(layoutParams);
			}
			
			for (int emp = 0; emp < projeto.projAtu.getTesteVest().size(); emp++) {
				projeto.projAtu.getTesteVest().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getTesteVest().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getTesteVest().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getTesteVest().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getTesteVest().elementAt(emp).x = Math.round(
						(projeto.projAtu.getTesteVest().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getTesteVest().elementAt(emp).y = Math.round(
						(projeto.projAtu.getTesteVest().elementAt(emp).y * novaEscalaV));
				projeto.projAtu.getTesteVest().elementAt(emp).tamanho = Math.round(
						(projeto.projAtu.getTesteVest().elementAt(emp).tamanho * novaEscalaH));
				
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.getTesteVest().elementAt(emp).largura, 
								projeto.projAtu.getTesteVest().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getTesteVest().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getTesteVest().elementAt(emp).y;
				projeto.projAtu.getTesteVest().elementAt(emp).setLayoutParams(layoutParams);
				// posicionaOpt runs after the new params are set, so it works from the scaled
				// fields.
				projeto.projAtu.getTesteVest().elementAt(emp).posicionaOpt();
			}
			for (int emp = 0; emp < projeto.projAtu.getArrastar().size(); emp++) {
				projeto.projAtu.getArrastar().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getArrastar().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getArrastar().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getArrastar().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getArrastar().elementAt(emp).x = Math.round(
						(projeto.projAtu.getArrastar().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getArrastar().elementAt(emp).y = Math.round(
						(projeto.projAtu.getArrastar().elementAt(emp).y * novaEscalaV));
				projeto.projAtu.getArrastar().elementAt(emp).tamanho = Math.round(
						(projeto.projAtu.getArrastar().elementAt(emp).tamanho * novaEscalaH));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.getArrastar().elementAt(emp).largura, 
								projeto.projAtu.getArrastar().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getArrastar().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getArrastar().elementAt(emp).y;
				projeto.projAtu.getArrastar().elementAt(emp).setLayoutParams(layoutParams);

				projeto.projAtu.getArrastar().elementAt(emp).invalidate();
			}
			for (int emp = 0; emp < projeto.projAtu.getSoltar().size(); emp++) {
				projeto.projAtu.getSoltar().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getSoltar().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getSoltar().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getSoltar().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getSoltar().elementAt(emp).x = Math.round(
						(projeto.projAtu.getSoltar().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getSoltar().elementAt(emp).y = Math.round(
						(projeto.projAtu.getSoltar().elementAt(emp).y * novaEscalaV));
				projeto.projAtu.getSoltar().elementAt(emp).tamanho = Math.round(
						(projeto.projAtu.getSoltar().elementAt(emp).tamanho * novaEscalaH));

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.getSoltar().elementAt(emp).largura, 
								projeto.projAtu.getSoltar().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getSoltar().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getSoltar().elementAt(emp).y;
				projeto.projAtu.getSoltar().elementAt(emp).setLayoutParams(layoutParams);

				projeto.projAtu.getSoltar().elementAt(emp).invalidate();
			}
			
			for (int emp = 0; emp < projeto.projAtu.getArrastarN().size(); emp++) {
				projeto.projAtu.getArrastarN().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getArrastarN().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getArrastarN().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getArrastarN().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getArrastarN().elementAt(emp).x = Math.round(
						(projeto.projAtu.getArrastarN().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getArrastarN().elementAt(emp).y = Math.round(
						(projeto.projAtu.getArrastarN().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = 
						new RelativeLayout.LayoutParams(projeto.projAtu.getArrastarN().elementAt(emp).largura, 
								projeto.projAtu.getArrastarN().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getArrastarN().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getArrastarN().elementAt(emp).y;
				projeto.projAtu.getArrastarN().elementAt(emp).setLayoutParams(layoutParams);

				projeto.projAtu.getArrastarN().elementAt(emp).carregaArquivo();
				
				if(projeto.projAtu.getArrastarN().elementAt(emp).transparente == 1) {
					projeto.projAtu.getArrastarN().elementAt(emp).setCorTransparente(
							projeto.projAtu.getArrastarN().elementAt(emp).cor_transparente);
				}
				projeto.projAtu.getArrastarN().elementAt(emp).invalidate();
			}
			
			for (int emp = 0; emp < projeto.projAtu.getSoltarN().size(); emp++) {
				projeto.projAtu.getSoltarN().elementAt(emp).largura = Math.round(
						(projeto.projAtu.getSoltarN().elementAt(emp).largura * novaEscalaH));
				projeto.projAtu.getSoltarN().elementAt(emp).altura = Math.round(
						(projeto.projAtu.getSoltarN().elementAt(emp).altura * novaEscalaV));
				projeto.projAtu.getSoltarN().elementAt(emp).x = Math.round(
						(projeto.projAtu.getSoltarN().elementAt(emp).x * novaEscalaH));
				projeto.projAtu.getSoltarN().elementAt(emp).y = Math.round(
						(projeto.projAtu.getSoltarN().elementAt(emp).y * novaEscalaV));

				RelativeLayout.LayoutParams layoutParams = 
						new RelativeLayout.
								LayoutParams(projeto.projAtu.getSoltarN().elementAt(emp).largura, 
										projeto.projAtu.getSoltarN().elementAt(emp).altura);
				layoutParams.leftMargin = projeto.projAtu.getSoltarN().elementAt(emp).x;
				layoutParams.topMargin = projeto.projAtu.getSoltarN().elementAt(emp).y;
				projeto.projAtu.getSoltarN().elementAt(emp).setLayoutParams(layoutParams);

				projeto.projAtu.getSoltarN().elementAt(emp).carregaArquivo();
				
				if(projeto.projAtu.getSoltarN().elementAt(emp).transparente == 1) {
					projeto.projAtu.getSoltarN().elementAt(emp).setCorTransparente(
							projeto.projAtu.getSoltarN().elementAt(emp).cor_transparente);
				}
				projeto.projAtu.getSoltarN().elementAt(emp).invalidate();
			}
			
			for (int emp = 0; emp < projeto.projAtu.getLinha().size(); emp++) {
				// Each endpoint is scaled separately: horizontal coordinates by novaEscalaH and
				// vertical ones by novaEscalaV.
				projeto.projAtu.getLinha().elementAt(emp).x1 = Math.round(
						(projeto.projAtu.getLinha().elementAt(emp).x1 * novaEscalaH));
				projeto.projAtu.getLinha().elementAt(emp).y1 = Math.round(
						(projeto.projAtu.getLinha().elementAt(emp).y1 * novaEscalaV));
				projeto.projAtu.getLinha().elementAt(emp).x2 = Math.round(
						(projeto.projAtu.getLinha().elementAt(emp).x2 * novaEscalaH));
				projeto.projAtu.getLinha().elementAt(emp).y2 = Math.round(
						(projeto.projAtu.getLinha().elementAt(emp).y2 * novaEscalaV));

				// Line views are not sized to their endpoints. Each one takes the full size of
				// projAtu.tela, which this method leaves unchanged, so the view uses whatever size
				// tela holds when this runs.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
						LayoutParams(projeto.projAtu.tela.largura, projeto.projAtu.tela.altura);
				projeto.projAtu.getLinha().elementAt(emp).setLayoutParams(layoutParams);
				projeto.projAtu.getLinha().elementAt(emp).invalidate();
			}
			
		}
}
