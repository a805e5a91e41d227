/*
 * Shows a child presentation screen inside a Dialog. Each kind of screen object is built from its
 * property object, attached to the RelativeLayout `canvas` and kept in its own public Vector.
 * `posiciona` must run first: it sets the background (`fundo`), the canvas size and a window size
 * clamped to the display. A canvas larger than the display can then be panned by dragging. Films
 * are only queued by `addFil` until `mostraVideos` creates them. `fim` (also reached through the
 * back button) destroys the films, pops the link stack, hands control back to `projeto` and
 * dismisses the dialog.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.InputType;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.caverock.androidsvg.SVG;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

public class ApresentacaoFilha extends Dialog{

	/**
	 * Last raw touch position in screen pixels, read by `dragCanvas` to turn each ACTION_MOVE into
	 * a pan delta.
	 */
	protected int prevX = 0;
    protected int prevY = 0;
	/**
	 * One Vector per object kind. Each add method appends here and, for most kinds, then sets the
	 * new element's `indice` to the Vector size, so the first object of a kind gets 1.
	 */
	public Vector<Imagem> vImagens = new Vector<Imagem>();
	public Vector<Rotulo> vRotulos = new Vector<Rotulo>();
	public Vector<Animacao> vAnimacao = new Vector<Animacao>();
	public Vector<Filme> vFilmes = new Vector<Filme>();
	public Vector<FilmeProp> vFilmesProp = new Vector<FilmeProp>();
	public Vector<Liga1> vLiga1 = new Vector<Liga1>();
	public Vector<Liga2> vLiga2 = new Vector<Liga2>();
	public Vector<GiraFigura> vGira = new Vector<GiraFigura>();
	public Vector<Preenchimento> vPreenchimento = new Vector<Preenchimento>();
	public Vector<Flash> vFlash = new Vector<Flash>();
	public Vector<ArrastarImagem> vArrastarImagens = new Vector<ArrastarImagem>();
	public Vector<SoltarImagem> vSoltarImagens = new Vector<SoltarImagem>();
	public Vector<Texto> vTextos = new Vector<Texto>();
	public Vector<TesteVest> vTesteVest = new Vector<TesteVest>();
	public Vector<Arrastar> vArrastar = new Vector<Arrastar>();
	public Vector<Soltar> vSoltar = new Vector<Soltar>();
	public Vector<ArrastarN> vArrastarN = new Vector<ArrastarN>();
	public Vector<SoltarN> vSoltarN = new Vector<SoltarN>();
	public Vector<Linha> vLinha = new Vector<Linha>();
	public Vector<Dissertativa> vDissertativa = new Vector<Dissertativa>();
	
	/**
	 * Full-size background view. Once created it is inserted at child index 0 of `canvas`, so
	 * every object added later draws on top of it. It also draws the connecting lines enabled by
	 * `habilitaLiga`.
	 */
	FundoTela fundo = null;

	Projeto projeto;
	Apresentacao apres;
	ApresentacaoFilha dialog;
	public byte ponto_inicial;
	RelativeLayout canvas;
	boolean lMostraVid;
	int largura, altura, cor;
	float relX = 1.0f, relY = 1.0f;
	String imagem_str;
	String codigo;
	/**
	 * Builds the dialog without a title bar from the `apres_filha` layout and looks up `canvas`.
	 * It raises `apres.lApresFilha`, which `fim` clears again.
	 */
	public ApresentacaoFilha(Context context, Projeto projeto) {
		super(context);
		this.projeto = projeto;
		this.apres = (Apresentacao)projeto.getApp();
		this.dialog = this;
		ponto_inicial = 0;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apres_filha);
		canvas = (RelativeLayout) this.findViewById(R.id.canvas);
		apres.lApresFilha = true;
		lMostraVid = false;
	}
	
	/**
	 * Stores the background settings, then sizes three things. The background covers at least the
	 * display. The canvas gets exactly `largura` x `altura`. The window is clamped to the display.
	 * Example: 1600x900 on a 1280x800 display gives a 1600x900 canvas and background inside a
	 * 1280x800 window, which `dragCanvas` can pan. When this returns, `fundo` is never null, which
	 * `redimensiona` depends on.
	 */
	public void posiciona(String imagem, int cor, int largura, int altura){
		this.imagem_str = imagem;
		this.largura = largura;
		this.altura = altura;
		this.cor = cor;
		Display display = apres.getWindowManager().getDefaultDisplay();
		boolean lCria = false;
		int x = display.getWidth();
		int y = display.getHeight();
		RelativeLayout.LayoutParams params;
		
		// With an empty path only colours are set. `fundo` is recoloured only if it already
		// exists; otherwise the block at the end of the method creates it.
		if (imagem.compareTo("")==0 ){
			canvas.setBackgroundColor(cor);
			
			if (fundo != null)
			fundo.setBackgroundColor(cor);
		} else{
			canvas.setBackgroundColor(cor);
			// The background never shrinks below the display size, but it grows to the screen size
			// when the screen is larger.
			if ( largura > display.getWidth())
				x = largura;
			
			if ( altura > display.getHeight())
			y = altura;

			// `lCria` records whether `fundo` is new, so it is added to `canvas` only once; later
			// calls just replace its layout params.
			if(fundo == null){
				lCria = true;
				fundo = new FundoTela(apres, this);
				
			}			
			
			
			if (imagem.compareTo("")!=0){
				File file = new File(imagem);
				fundo.origem = projeto.origem;
				fundo.setPath(imagem);
			} else{
				fundo.bmp = null;
				fundo.setBackgroundColor(cor);
			}
			
			if (fundo!=null){
				if (lCria) {
					params = new RelativeLayout.LayoutParams(x, y);
					fundo.setLayoutParams(params);
					// Index 0 keeps the background behind every object view already on the canvas.
					canvas.addView(fundo, 0);
				} else{
					params = new RelativeLayout.LayoutParams(x, y);
					fundo.setLayoutParams(params);
				}

				fundo.invalidate();
			}
		}
		RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(largura, altura);
		canvas.setLayoutParams(canvasParams);
		canvas.setOnTouchListener(dragCanvas);
		
		int larguraJanela = largura;
		int alturaJanela = altura;
		
		if ( largura > display.getWidth())
			larguraJanela = display.getWidth();

		if ( altura > display.getHeight())
			alturaJanela = display.getHeight();
		
		new RelativeLayout.LayoutParams(larguraJanela, alturaJanela);
		Window window = getWindow();

		// The window, not the canvas, is clamped, so the whole screen stays reachable by panning.
		window.setLayout(larguraJanela, alturaJanela);
		
		// Reached only when the path was empty and no background existed yet. `setFundo("")`
		// builds a colour-only `FundoTela`, which is attached here because `setFundo` does not add
		// it to `canvas`.
		if (fundo==null){
			setFundo("");
			RelativeLayout.LayoutParams fundoParams = new RelativeLayout.LayoutParams(x, y);
			fundo.setLayoutParams(fundoParams);
			canvas.addView(fundo, 0);
		}
		
		

	}
	
	/**
	 * Changes the screen size after `posiciona`. The canvas takes the full size, while the window
	 * and `fundo.redimTela` get the size clamped to the display. It needs `fundo` to be non-null,
	 * which `posiciona` guarantees.
	 */
	public void redimensiona(int largura,int altura){
		this.largura = largura;
		this.altura = altura;
		
		Display display = apres.getWindowManager().getDefaultDisplay();
		
		RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(largura, altura);
		canvas.setLayoutParams(canvasParams);
		canvas.setOnTouchListener(dragCanvas);
		
		int x = largura;
		int y = altura;
		
		if ( largura > display.getWidth())
			x = display.getWidth();

		if ( altura > display.getHeight())
			y = display.getHeight();
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(x, y);
		Window window = getWindow();

		window.setLayout(x, y);
		fundo.redimTela(x, y);
		fundo.invalidate();
	}
	
    
    /**
     * Pans the canvas by shifting its negative margins, and only along an axis where the canvas is
     * larger than the display. A leftward move is cancelled if it would expose space past the
     * right edge. Example: width 1600, display 1000, leftMargin -550, xDis -100 gives 1600 - 650 =
     * 950 < 1000, so the move is dropped. xDis -50 gives exactly 1000 and moves the margin to
     * -600. Positive margins are reset to 0, so the left and top edges can't be pulled inward.
     */
    public void moveCanvasBy(int xDis, int yDis) {
    	
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) canvas.getLayoutParams();
    	Display display = apres.getWindowManager().getDefaultDisplay();

    	if ((xDis<0) && ((params.width -  Math.abs((params.leftMargin  + xDis))) < display.getWidth())){
    		xDis = 0;
    	}
    	
        if (params.width > display.getWidth()) {
	        params.leftMargin += xDis;
	        if (params.leftMargin >0)
	        	params.leftMargin = 0;
        }
        
    	// Same rule vertically: the visible height may not fall below the display height.
    	if ((yDis<0) && ((params.height - Math.abs(params.topMargin + yDis)) < display.getHeight())){
    		yDis = 0;
    	}

        if (params.height > display.getHeight()) {
	        params.topMargin += yDis;
	        if (params.topMargin>0)
	        	params.topMargin = 0;
        }

        canvas.setLayoutParams(params);
        canvas.invalidate();
		
    }    
    
    /**
     * Raw (screen) coordinates are used because the canvas moves under the finger, so
     * view-relative coordinates would shift with each pan.
     */
    View.OnTouchListener dragCanvas = new View.OnTouchListener() {

    	public boolean onTouch(View view, MotionEvent event) {
	    		final int X = (int) (event.getRawX());
	    		final int Y = (int) (event.getRawY());
	    		Display display = apres.getWindowManager().getDefaultDisplay();
	    		
	    			
	    		switch (event.getAction()) {
	    	        // ACTION_DOWN does not move anything; it only falls through to record the
	    	        // start position. Without that, the first move would jump by the distance from
	    	        // the previous gesture.
	    	        case MotionEvent.ACTION_DOWN: {
	    	            break;
	    	        }
	
	    	        case MotionEvent.ACTION_MOVE: {
	    	            moveCanvasBy(X - prevX, Y - prevY);
	    	            break;
	    	        }
	
	    	        default:
	    	            // other actions keep the last touch position
	    	            return true;
	    	    }
	
	    	    prevX = X;
	    	    prevY = Y;
    	    return true;
    	}
    };    
    
	/**
	 * Routes the back button through `fim` so films and the link stack are cleaned up, not just
	 * the dialog dismissed.
	 */
	@Override
	public void onBackPressed(){
		fim();
	}
	
	/**
	 * Teardown, in a fixed order. Films are released and emptied from `vFilmes`, the link stack is
	 * unwound, `projeto.retornaFilha` runs, the dialog is dismissed, and finally `apres` is told
	 * the child is gone and re-checks the current screen by its `codigo`. Any exception from an
	 * individual film is swallowed, so one broken film can't stop the rest of the teardown.
	 */
	public void fim(){
		
		try{
			if (vFilmes!=null && vFilmes.size()>0){
				for (int i= 0; i<vFilmes.size(); i++){
					try{
						// A non-empty `link_url` marks a film shown in the web view `videoW`. Only
						// those are released in this first pass.
						if (!vFilmes.elementAt(i).link_url.trim().equals("")) {

							vFilmes.elementAt(i).videoW.removeAllViews();
							vFilmes.elementAt(i).videoW.clearHistory();
							vFilmes.elementAt(i).videoW.clearCache(true);
							vFilmes.elementAt(i).videoW.clearView();
							vFilmes.elementAt(i)
									.videoW.destroy();
						}
					} catch(Exception e){
						
					}
				}
			}
		} catch(Exception e){
			
		}
		

	
		
			// Second pass over every film. Web films are released. Local films are suspended and
			// their `video` reference dropped. Each film is then removed from `vFilmes`.
			if (vFilmes!=null && vFilmes.size()>0){
				for (int i= 0; i<vFilmes.size(); i++){
					try{
					if (!vFilmes.elementAt(i).link_url.trim().equals("")) {

						vFilmes.elementAt(i).videoW.removeAllViews();
						vFilmes.elementAt(i).videoW.clearHistory();
						vFilmes.elementAt(i).videoW.clearCache(true);
						vFilmes.elementAt(i).videoW.clearView();
						vFilmes.elementAt(i)
								.videoW
								.destroy();
					} else{
						try{
							vFilmes.elementAt(i).video.suspend();
						} catch(Exception e){
							
						}
						vFilmes.elementAt(i).video = null;
					}
					} catch(Exception e){
						
					}
					// Removing index i and stepping i back keeps the loop on index 0 until the
					// Vector is empty, so `vFilmes` is always empty after this loop.
					vFilmes.remove(i);
					i--;
				}
			}
			
		// When the link position is above 0, it is stepped back and the entry at the new position
		// is removed from `getLinkTelas`. If the position then reads 1, one more step back and
		// removal follow.
		if (projeto.projAtu.getPosiLink()>0){
			projeto.projAtu.decrementaPosiLink();
			projeto.projAtu.getLinkTelas().removeElementAt(projeto.projAtu.getPosiLink());
			if (projeto.projAtu.getPosiLink()==1){
				projeto.projAtu.decrementaPosiLink();
				projeto.projAtu.getLinkTelas().removeElementAt(projeto.projAtu.getPosiLink());
			}
		}
		
		projeto.retornaFilha();
		this.dialog.dismiss();
		
		this.apres.lApresFilha = false;
		this.apres.filha = null;
		this.apres.checaExeTela(projeto.projAtu.tela.codigo);
	}
	
	/**
	 * Creates an image with ordinal `vImagens.size()+1`. The layout params carry only the size;
	 * `posicionaImg` runs after `addView` to place it. A transparent colour is applied through the
	 * GIF or the still-image path depending on `gifAnimado`.
	 */
	public void addImg(ImagemProp img){
		img.origem = projeto.origem;
		Imagem imagem = new Imagem(apres, apres, vImagens.size()+1, img.x, img.y, img.largura, img.altura, true);
		imagem.setPropObj(img);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( img.largura, img.altura);
		imagem.setLayoutParams(params);
		
		if (imagem.transparente == 1 ){
			if ( imagem.gifAnimado)
				imagem.setCorTransparenteGif(imagem.cor_transparente);
			else
				imagem.setCorTransparente(imagem.cor_transparente);
		}
		
		canvas.addView(imagem);
		imagem.posicionaImg();
		
		// Effects start only for `efeito > 0`, and `lFim` is cleared before `iniciaEfeito`.
		if (imagem.efeito > 0 ){
			imagem.lFim = false;
			imagem.iniciaEfeito();
		}
		imagem.invalidate();
		vImagens.add(imagem);
		vImagens.lastElement().indice = vImagens.size();
		
		// When detailed test recording is on, the saved result for this image is looked up by this
		// kind's code and its `indice`; a negative result means nothing was saved. A saved `feito
		// == 1` marks the image clicked. It then counts as an error when `registra_imagem == 1`,
		// otherwise as a correct image, on the current screen's totals.
		if (projeto.projAtu.projProp.grava_teste_detalhe==1){
			
			int indice_imagem = 0;
		
			indice_imagem = projeto.projAtu.exeTelaAtu.localizaPosiResultTeste(2, imagem.indice, 0);
			if (indice_imagem>-1){
				if (projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(indice_imagem).feito == 1){

					imagem.clicadas = 1;
					if (imagem.registra_imagem == 1)
						projeto.projAtu.tela.erros_tela = projeto.projAtu.tela.erros_tela + 1;

					else
						projeto.projAtu.tela.acertos_imagem = projeto.projAtu.tela.acertos_imagem + 1;
				}
			
			
			}
		} 
		
		// `imagem_avancar == 308` turns on `dragDrop`. Otherwise only an image with no action, no
		// registration, and an empty message, sound, link and URL gets `setDragTela`.
		if(imagem.imagem_avancar == 308)
			imagem.dragDrop();
		else if(imagem.imagem_avancar == 0 && imagem.registra_imagem == 0 && imagem.mensagem_avalia_str.trim().compareTo("")==0 && imagem.som_str.trim().compareTo("")==0 && imagem.link_str.trim().compareTo("")==0 && imagem.url.trim().compareTo("")==0 ){
			imagem.setDragTela();
		} 
	}
	
	/**
	 * Same flow as `addImg`, but the label is placed directly through the margins in its params
	 * rather than by `posicionaImg`, and no transparency step is applied.
	 */
	public void addRot (RotuloProp rot){

		Rotulo rotulo = new Rotulo(apres, apres, vRotulos.size() + 1, rot.rotulo_str, rot.x, rot.y, rot.largura, rot.altura, rot.tamanho, true);
		rotulo.setPropObj(rot);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rot.largura, rot.altura);

		params.topMargin = rot.y;
		params.leftMargin = rot.x;
		params.width = rot.largura;
		params.height = rot.altura;
		
		
		rotulo.setLayoutParams(params);
		canvas.addView(rotulo);
		if( rotulo.efeito > 0){
			rotulo.lFim = false;
			rotulo.iniciaEfeito();
		}
		rotulo.invalidate();
		vRotulos.add(rotulo);
		vRotulos.lastElement().indice = vRotulos.size();
		
		if (projeto.projAtu.projProp.grava_teste_detalhe==1){
			int indice_rotulo = 0;
		
			indice_rotulo = projeto.projAtu.exeTelaAtu.localizaPosiResultTeste(3, rotulo.indice, 0);
			if (indice_rotulo>-1){
				
				if (projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(indice_rotulo).feito == 1){

					rotulo.clicadas = 1;
					
					if (rotulo.registra_imagem == 1)
						projeto.projAtu.tela.erros_tela = projeto.projAtu.tela.erros_tela + 1;
					else { 
						projeto.projAtu.tela.acertos_imagem = projeto.projAtu.tela.acertos_imagem + 1;
					}
				}
			
			
			}
		} 

		if(rotulo.imagem_avancar == 308)
			rotulo.dragDrop();
		else if(rotulo.imagem_avancar == 0 && rotulo.registra_imagem == 0 && rotulo.mensagem_avalia_str.trim().compareTo("")==0 && rotulo.som_str.trim().compareTo("")==0 && rotulo.link_str.trim().compareTo("")==0 && rotulo.url.trim().compareTo("")==0 ){
			rotulo.setDragTela();
		}
	}
	
	/**
	 * Films are only queued here and built later in `mostraVideos`. The window behind the dialog
	 * stops being dimmed as soon as one is queued.
	 */
	public void addFil(FilmeProp fil){
		vFilmesProp.add(fil);
		this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	/**
	 * The last constructor flag is true only for an animation with `tempos_3 == 0` and
	 * `autoexecutar == 1`.
	 */
	public void addAni( AnimacaoProp anima){
		Animacao anim;
		if( anima.tempos_3 == 0 && anima.autoexecutar == 1 )
			anim = new Animacao(apres, apres, vAnimacao.size() + 1, anima.x, anima.y, anima.largura, anima.altura, true, true);
		else
			anim = new Animacao(apres, apres, vAnimacao.size() + 1, anima.x, anima.y, anima.largura, anima.altura, true, false);
		anim.setPropObj(anima);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( anima.largura, anima.altura);
		anim.setLayoutParams(params);
		
		
		if (anim.transparente == 1){
			anim.setCorTransparente(anim.cor_transparente);
		}
		
		// With `tempos_3 == 0` and `visivelaoexecutar == 1` the animation starts hidden. It is
		// shown again below only if it also auto-executes; otherwise it stays invisible.
		if (anim.tempos_3 == 0 && anim.visivelaoexecutar == 1  )
			anim.setVisibility(View.INVISIBLE);
		canvas.addView(anim);
		anim.posicionaImg();
		
		if (anim.efeito > 0){
			anim.lFim = false;
			anim.iniciaEfeito();
		}
		
		anim.invalidate();
		vAnimacao.add(anim);
		vAnimacao.lastElement().indice = vAnimacao.size();

		if (anim.tempos_3 == 0 && anim.autoexecutar == 1 ){
			
			if (anim.visivelaoexecutar == 1 )
				anim.setVisibility(View.VISIBLE);
			
			
			// When a start sound is set, only `tocaSomObj` is called here, with an extra `true`
			// argument unless `som_fim_anima == 1`. Without a start sound, the image loop restarts
			// from frame 0, and the path animation starts only if the path has points.
			if (anim.som_inicio_ani==1 && anim.som_str.compareTo("")!=0){
				if (anim.som_fim_anima == 1 )
					projeto.tocaSomObj(anim.som_str, anim.indice);
				else
					projeto.tocaSomObj(anim.som_str, anim.indice , true);
			} else{
		    	anim.imgPosi = 0; 
				anim.criaLstBmp();
				anim.iniciaLoopImg();
				if (anim.getVetorCaminho().size() > 0){
					anim.iniciaAnima();
				}
			}
		}		

		// Test state is restored after autoplay here, unlike `addImg`, and uses the same clicked
		// and error/correct counting.
		if (projeto.projAtu.projProp.grava_teste_detalhe==1){
			
			int indice_animacao = 0;
		
			indice_animacao = projeto.projAtu.exeTelaAtu.localizaPosiResultTeste(14, anim.indice, 0);
			if (indice_animacao>-1){

				if (projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(indice_animacao).feito == 1){
				
					anim.clicadas = 1;
	
					
					if (anim.registra_imagem == 1)
						projeto.projAtu.tela.erros_tela = projeto.projAtu.tela.erros_tela + 1;
					else { 
						projeto.projAtu.tela.acertos_imagem = projeto.projAtu.tela.acertos_imagem + 1;
					}
				}

				
			
			}
		} 
	}
	
	/**
	 * Builds the two ends of a link pair, each with its own `indice` from its own Vector. Both
	 * ends copy `projeto.origem` before construction.
	 */
	public void addLiga (Liga1Prop prop1, Liga2Prop prop2){
		prop1.origem = projeto.origem;
		prop2.origem = projeto.origem;
		Liga1 liga1 = new Liga1(apres, apres, vLiga1.size() + 1, prop1.x, prop1.y, prop1.largura, prop1.altura, true);
		liga1.setPropObj(prop1);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(prop1.largura, prop1.altura);
		liga1.setLayoutParams(params);
		if (liga1.transparente == 1 )
			liga1.setCorTransparente(liga1.cor_transparente);
		canvas.addView(liga1);
		liga1.posicionaImg();
		if (liga1.efeito > 0){
			liga1.lFim = false;
			liga1.iniciaEfeito();
		}
		liga1.invalidate();
		vLiga1.add(liga1);
		vLiga1.lastElement().indice = vLiga1.size();
		
		Liga2 liga2 = new Liga2(apres, apres, vLiga2.size() + 1, prop2.x, prop2.y, prop2.largura, prop2.altura, true);
		liga2.setPropObj(prop2);
		params = new RelativeLayout.LayoutParams(prop2.largura, prop2.altura);
		liga2.setLayoutParams(params);
		if (liga2.transparente == 1 )
			liga2.setCorTransparente(liga2.cor_transparente);
		canvas.addView(liga2);
		liga2.posicionaImg();
		if (liga2.efeito > 0){
			liga2.lFim = false;
			liga2.iniciaEfeito();
		}
		liga2.invalidate();
		vLiga2.add(liga2);
		vLiga2.lastElement().indice = vLiga2.size();
		// The saved record is found through `liga1.indice` alone. Its `feito` goes to both ends,
		// while `pendente` and, when pending, `indice_errado` (taken from `indice_soltar`) go only
		// to `liga1`.
		if (projeto.projAtu.projProp.grava_teste_detalhe==1){
			
			int posi_teste = projeto.projAtu.exeTelaAtu.localizaPosiResultTeste( 15, liga1.indice, 0);

			if (posi_teste>-1){
				liga1.pendente = projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(posi_teste).pendente_arrl;
				liga1.feito = projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(posi_teste).feito;
				liga2.feito = projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(posi_teste).feito;
				
				if (liga1.pendente == 1){
					liga1.indice_errado = projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(posi_teste).indice_soltar;
				}
			}
		
		}
	}
	
	public void addGir (GiraFiguraProp prop){
		
		GiraFigura img = new GiraFigura(apres, apres, vGira.size() + 1, prop.x, prop.y, prop.largura, prop.altura, true);
		img.setPropObj(prop);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(prop.largura, prop.altura);
		img.setLayoutParams(params);
		
		if (img.transparente == 1 ){
			img.setCorTransparente(img.cor_transparente);
		}

		canvas.addView(img);
		img.posicionaImg();
		
		if (img.efeito > 0 ){
			img.lFim = false;
			img.iniciaEfeito();
		}
		img.invalidate();
		vGira.add(img);
		vGira.lastElement().indice = vGira.size();
		
		// The saved `alternativa_selecionada` is 1-based, and 0 means nothing was chosen. Example:
		// a saved 3 shows image position 2.
		if (projeto.projAtu.projProp.grava_teste_detalhe==1){
				
			int posi_teste= projeto.projAtu.exeTelaAtu.localizaPosiResultTeste( 13, img.indice, 0);
			
			if (posi_teste>-1){
				if (projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(posi_teste).feito==1){
					if (projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(posi_teste).alternativa_selecionada>0){
						img.setImgPosi(projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(posi_teste).alternativa_selecionada-1);
					}
				}
			}
		}
	}
	
	
	/**
	 * The `Preenchimento` object gets layout params but is not added to `canvas`. Its `edPre`
	 * field is placed with explicit margins and added instead. Any exception in this block is
	 * printed and leaves `edPre` off the canvas, while the lines after it still run.
	 */
	public void addPre( PreenchimentoProp prop ){
	
		Preenchimento pre = new Preenchimento(apres, apres, vPreenchimento.size() + 1, prop.x, prop.y, prop.largura, prop.altura, prop.tamanho, true);
		pre.setPropObj(prop);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(prop.largura, prop.altura);
		pre.setLayoutParams(params);
		
		try {
			RelativeLayout.LayoutParams paramsView = (RelativeLayout.LayoutParams) pre.edPre
					.getLayoutParams();
			paramsView.topMargin = prop.y;
			paramsView.leftMargin = prop.x;
			paramsView.width = prop.largura;
			paramsView.height = prop.altura;
			canvas.addView(pre.edPre);
			pre.edPre.setLayoutParams(paramsView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		pre.edPre.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// A saved text answer is written back into the field.
		if (projeto.projAtu.projProp.grava_teste_detalhe==1){

			int posi_teste = projeto.projAtu.exeTelaAtu
					.localizaPosiResultTeste(4, pre.indice, 0);

			if (posi_teste > -1) {
				pre.edPre.setText(projeto.projAtu.exeTelaAtu.ColExeObjetos
						.elementAt(posi_teste).textopreenchido);
			}
		}

		// numeric keyboard when the first answer is not alphanumeric
		if (pre.alternativas.size() > 0) {
			if (!projeto
					.verificaAlfanumerico(pre.alternativas.elementAt(0)))
				pre.edPre.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
		vPreenchimento.add(pre);
		vPreenchimento.lastElement().indice = vPreenchimento.size();
		
		
	}
	
	/**
	 * The Flash object is stored in `vFlash` before its web layer is attached, so a failure in the
	 * `try` block still leaves it in the list. Only `layWeb` is added to `canvas`.
	 */
	public void addFla( FlashProp prop ){
		
		prop.origem = projeto.origem;
		Flash fla = new Flash(apres, apres, vFlash.size() + 1, prop.x, prop.y, prop.largura, prop.altura, true);
		fla.setPropObj(prop);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(prop.largura, prop.altura);
		fla.setLayoutParams(params);
		
		vFlash.add(fla);
		vFlash.lastElement().indice = vFlash.size();
		
		try {
		
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(prop.largura, prop.altura);
			fla.webFla.setLayoutParams(par);
			
			canvas.addView(fla.layWeb);
			fla.mostraSwf();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The drop target is added to `canvas` before the draggable image, so the draggable draws
	 * above its target. Neither gets test-state restoration here.
	 */
	public void addArrImg(ArrastarImagemProp arrast, SoltarImagemProp solt){

		arrast.origem = projeto.origem;
		solt.origem = projeto.origem;
		SoltarImagem imgSolt = new SoltarImagem(apres, apres, vSoltarImagens.size() + 1, solt.x, solt.y, solt.largura, solt.altura, true);
		imgSolt.setPropObj(solt);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(solt.largura, solt.altura);
		imgSolt.setLayoutParams(params);
		if (imgSolt.transparente == 1 )
			imgSolt.setCorTransparente(imgSolt.cor_transparente);
		
		canvas.addView(imgSolt);
		imgSolt.posicionaImg();
		if (imgSolt.efeito > 0){
			imgSolt.lFim = false;
			imgSolt.iniciaEfeito();
		}
		imgSolt.invalidate();
		vSoltarImagens.add(imgSolt);
		vSoltarImagens.lastElement().indice = vSoltarImagens.size();
		
		
		ArrastarImagem imgArr = new ArrastarImagem(apres, apres, vArrastarImagens.size() + 1, arrast.x, arrast.y, arrast.largura, arrast.altura, true);
		imgArr.setPropObj(arrast);
		params = new RelativeLayout.LayoutParams(arrast.largura, arrast.altura);
		imgArr.setLayoutParams(params);
		if (imgArr.transparente == 1 )
			imgArr.setCorTransparente(imgArr.cor_transparente);
		canvas.addView(imgArr);
		imgArr.posicionaImg();
		if (imgArr.efeito > 0){
			imgArr.lFim = false;
			imgArr.iniciaEfeito();
		}
		imgArr.invalidate();
		vArrastarImagens.add(imgArr);
		vArrastarImagens.lastElement().indice = vArrastarImagens.size();
	}
	
	
	/**
	 * Text is shown either in `webView` (`externo == 1`) or in `txTex`. That view and the `Texto`
	 * object share one params object carrying the margins. A failure before `vTextos.add` is
	 * printed and leaves the text out of `vTextos`.
	 */
	public void addTex( TextoProp tex){
		tex.origem = projeto.origem;
		Texto txt = new Texto(apres, apres, vTextos.size() + 1, tex.x, tex.y, tex.largura, tex.altura, tex.externo, true);
		txt.setPropObj(tex);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tex.largura, tex.altura);
		
		try {
			params.leftMargin = txt.x;
			params.topMargin = txt.y;
			if(txt.externo == 1){
				txt.webView.setLayoutParams(params);
				canvas.addView(txt.webView);
			} else{
				txt.txTex.setLayoutParams(params);
				canvas.addView(txt.txTex);
			}
			txt.setLayoutParams(params);
			vTextos.add(txt);
			vTextos.lastElement().indice = vTextos.size();
			txt.loadTexto(txt.arquivo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses `indice` from the property object instead of the Vector size, and does not reassign it
	 * after adding. Layout params are set twice: first size only, for
	 * `posicionaImg`/`posicionaOpt`, then again with margins.
	 */
	public void addTVest(TesteVestProp prop){

		prop.origem = projeto.origem;
		TesteVest testeVest = new TesteVest(apres, apres, prop.indice, prop.indice_obj, prop.x, prop.y,
				prop.largura, prop.altura, prop.centraliza_sel, false, true, prop.alin_par, prop.aumenta_par, prop.imgOpt);

		testeVest.setPropObj(prop);
	
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(prop.largura, prop.altura);
	
		
		testeVest.setLayoutParams(params);
		testeVest.posicionaImg();
		testeVest.posicionaOpt();
		
		if (testeVest.path.trim().compareTo("") != 0)
			testeVest.loadTexto(testeVest.path);
		
		// The option image and `resposta_usu` are reset, so the object starts unanswered unless a
		// saved record selects it below.
		testeVest.opt.setImgOpt((byte) 0);
		testeVest.resposta_usu = 0;
		
		RelativeLayout.LayoutParams paramsView = new RelativeLayout.LayoutParams(prop.largura, prop.altura);
		paramsView.leftMargin = prop.x;
		paramsView.topMargin = prop.y;
		
		testeVest.setLayoutParams(paramsView);
		
		if (testeVest.pathImg.trim().compareTo("") != 0) {
			testeVest.loadImg(testeVest.pathImg.trim());
		}
	
		testeVest.invalidate(); 
		
		canvas.addView(testeVest);
		vTesteVest.add(testeVest);
	
		if (projeto.projAtu.projProp.grava_teste_detalhe==1){

			int indice_objeto = 0;
		
			// The saved record is matched on `indice`. The option is marked only when this
			// object's `indice_obj` equals the saved `alternativa_selecionada`; otherwise it is
			// explicitly cleared.
			indice_objeto = projeto.projAtu.exeTelaAtu.localizaPosiResultTeste(28, testeVest.indice, 0);
			if (indice_objeto>-1){

				if (testeVest.indice_obj == projeto.projAtu.exeTelaAtu.ColExeObjetos.elementAt(indice_objeto).alternativa_selecionada){
					
					testeVest.setImgOpt((byte) 1);
					testeVest.opt.atualizaOpt();
				}
				else
					testeVest.setImgOpt((byte) 0);
			} 
		}
			
	}
	
	/**
	 * Drop target first, then draggable, so the draggable draws on top. Both are positioned by
	 * `posicionaImg` with no transparency or effect step.
	 */
	public void addArrSol ( ArrastarProp arr, SoltarProp solt){
		arr.origem = projeto.origem;
		solt.origem = projeto.origem;
		
		Soltar soltar = new Soltar(apres, apres, vSoltar.size() + 1, solt.x, solt.y, solt.largura, solt.altura, true);
		soltar.setPropObj(solt);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( solt.largura, solt.altura);
		soltar.setLayoutParams(params);

		canvas.addView(soltar);
		soltar.posicionaImg();
		soltar.invalidate();
		vSoltar.add(soltar);
		vSoltar.lastElement().indice = vSoltar.size();
		
		Arrastar arrastar = new Arrastar(apres, apres, vArrastar.size() + 1, arr.x, arr.y, arr.largura, arr.altura, true);
		arrastar.setPropObj(arr);
		
		params = new RelativeLayout.LayoutParams( arr.largura, arr.altura);
		arrastar.setLayoutParams(params);
		
		canvas.addView(arrastar);
		arrastar.posicionaImg();
		arrastar.invalidate();
		vArrastar.add(arrastar);
		vArrastar.lastElement().indice = vArrastar.size();
	}

	
	
	

	public void addArrN(ArrastarNProp prop){
		
		prop.origem = projeto.origem;

		ArrastarN arr = new ArrastarN(apres, apres, prop.indice, prop.indice_obj, prop.x, prop.y,
				prop.largura, prop.altura, true);
		
		arr.setPropObj(prop);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(prop.largura, prop.altura);
		
		arr.setLayoutParams(params);
		
		if (arr.transparente == 1 ){
			arr.setCorTransparente(arr.cor_transparente);
		} 
		
		canvas.addView(arr);
		
		arr.posicionaImg();
		
		if (arr.efeito > 0){
			arr.lFim = false;
			arr.iniciaEfeito();
		}
		
		arr.invalidate();
		boolean lInseriu = false;
		
		// keep vArrastarN ordered by indice_obj
		for ( int i = 0; i < vArrastarN.size(); i++){
			if (arr.indice_obj < vArrastarN.elementAt(i).indice_obj){
				vArrastarN.insertElementAt(arr, i);
				lInseriu = true;
				break;
			}
		}
		
		if (!lInseriu) {
			vArrastarN.add(arr);
		}

		// The saved record is matched on both `indice` and `indice_obj`. `pendente` is always
		// copied. A saved `feito == 1` marks the piece placed and hides it, since it no longer
		// needs dragging.
		if (projeto.projAtu.projProp.grava_teste_detalhe == 1) {

			int posi_teste = projeto.projAtu.exeTelaAtu
					.localizaPosiResultTeste(23, arr.indice,
							arr.indice_obj);

			if (posi_teste > -1) {
				arr.pendente = projeto.projAtu.exeTelaAtu.ColExeObjetos
						.elementAt(posi_teste).pendente_arrl;

				if (projeto.projAtu.exeTelaAtu.ColExeObjetos
						.elementAt(posi_teste).feito == 1) {

					arr.feito = 1;

					arr.setVisibility(View.INVISIBLE);
				}
			}
		}
		
	}
	
	/**
	 * Uses the property's `indice` and does not reassign it. That `indice` links the target to the
	 * draggable entries of the project's ArrastarN list during restore.
	 */
	public void addSolN(SoltarNProp prop){

		prop.origem = projeto.origem;
		
		SoltarN soltar = new SoltarN(apres, apres, prop.indice, prop.x, prop.y, prop.largura, prop.altura, true);
		soltar.setPropObj(prop);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(prop.largura, prop.altura);
		soltar.setLayoutParams(params);
		
		if (soltar.transparente == 1 )
			soltar.setCorTransparente(soltar.cor_transparente);
		
		canvas.addView(soltar);
		soltar.posicionaImg();
		
		if (soltar.efeito > 0 ){ 
			soltar.lFim = false;
			soltar.iniciaEfeito();
		}
		
		soltar.invalidate();
		vSoltarN.add(soltar);
		
		// restore the image already dropped on this target
		if (projeto.projAtu.projProp.grava_teste_detalhe==1 && !apres.lRecarrega){

			for (int i = 0; i < projeto.projAtu.getArrastarN().size(); i++) {

				if (projeto.projAtu.getArrastarN().elementAt(i).indice == soltar.indice) {

					if (!projeto.projAtu.getArrastarN().elementAt(i).imagem_soltar.trim().equals("")) 
					{
						if (projeto.projAtu.getArrastarN().elementAt(i).feito == 1) {

							// SVG files are rendered onto an ARGB_8888 bitmap of exactly the
							// target's size. Any failure is ignored and leaves `bmp` unchanged,
							// and the stream is closed in `finally` either way.
							if (projeto.projAtu.getArrastarN().elementAt(i).imagem_soltar.trim().toLowerCase()
									.endsWith(".svg")) {
								FileInputStream fisSvg = null;
								try {
									fisSvg = new FileInputStream(new File(projeto.projAtu.getArrastarN().elementAt(i).imagem_soltar));
									SVG svg = SVG.getFromInputStream(fisSvg);
									Bitmap b = Bitmap.createBitmap(soltar.largura, soltar.altura, Bitmap.Config.ARGB_8888);  
									Canvas c = new Canvas(b);  

									c.drawPicture(svg.renderToPicture(), new Rect(0, 0, soltar.largura, soltar.altura));  
									soltar.bmp = b;
								} catch (Exception e) {
								} finally {
									if (fisSvg != null) {
										try {
											fisSvg.close();
										} catch (Exception e) {
										}
									}
								}
							}
							else{
								// Other formats go through `UtilClass.bmpRecalculado` with the
								// target's width and height.
								soltar.bmp = UtilClass.bmpRecalculado(apres, projeto.projAtu.getArrastarN().elementAt(i).imagem_soltar, soltar.largura, soltar.altura);
							}
	
							
							i = projeto.projAtu.getArrastarN().size();
							
						}
					}
				}
			}
		}
	}
	
	/**
	 * Lines take their two endpoints from the properties and get no layout params or `indice`
	 * reassignment here.
	 */
	public void addLin ( LinhaProp prop) {
		prop.origem = projeto.origem;
		Linha lin = new Linha(apres, apres, vLinha.size() + 1, prop.x1, prop.y1, prop.x2, prop.y2, true);
		lin.setPropObj(prop);
		canvas.addView(lin);
		vLinha.add(lin);
		
	}
	
	/**
	 * Same placement as `addPre`. The object itself is not added to `canvas`, only its `EditText`,
	 * with margins. A failure is printed and leaves the field off the canvas, and a saved text
	 * answer is restored.
	 */
	public void addDis( DissertativaProp prop ){
	
		Dissertativa disTxt = new Dissertativa(apres, apres, vDissertativa.size() + 1, prop.x, prop.y, prop.largura, prop.altura, prop.tamanho, true);
		disTxt.setPropObj(prop);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(prop.largura, prop.altura);
		disTxt.setLayoutParams(params);
		
		try {
			RelativeLayout.LayoutParams paramsView = (RelativeLayout.LayoutParams) disTxt.getEtDissertativa()
					.getLayoutParams();
			paramsView.topMargin = prop.y;
			paramsView.leftMargin = prop.x;
			paramsView.width = prop.largura;
			paramsView.height = prop.altura;
			canvas.addView(disTxt.getEtDissertativa());
			disTxt.getEtDissertativa().setLayoutParams(paramsView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		disTxt.getEtDissertativa().setImeOptions(EditorInfo.IME_ACTION_DONE);

		if (projeto.projAtu.projProp.grava_teste_detalhe==1){

			int posi_teste = projeto.projAtu.exeTelaAtu
					.localizaPosiResultTeste(20, disTxt.indice, 0);

			if (posi_teste > -1) {
				disTxt.getEtDissertativa()
						.setText(projeto.projAtu.exeTelaAtu.ColExeObjetos
								.elementAt(posi_teste).textopreenchido);
			}
		}

		
		vDissertativa.add(disTxt);
		vDissertativa.lastElement().indice = vDissertativa.size();
		
	}

	/**
	 * Turns on line drawing in the background with the given thickness and colour. If no
	 * background exists yet, one is built through `setFundo("")`.
	 */
	public void habilitaLiga(int espessura_linha, int cor_linha){
		if (fundo == null ){
			setFundo("");
		}
		fundo.desenhaLiga = true; 
		fundo.espessura_linha = espessura_linha;
		fundo.cor_linha = cor_linha;
	}

	/**
	 * Creates `fundo` if needed and sets either an image path or the stored `cor`, then sizes it
	 * to at least the display. It relies on the `largura`, `altura` and `cor` fields set by
	 * `posiciona`; before that they are 0, so the size is the display's. It never adds `fundo` to
	 * `canvas`.
	 */
	public void setFundo(String caminho){
		Display display = apres.getWindowManager().getDefaultDisplay();

		int x = display.getWidth();
		int y = display.getHeight();

		if ( largura > display.getWidth())
			x = largura;
		
		if ( altura > display.getHeight())
		y = altura;
		
		RelativeLayout.LayoutParams params;

		if(fundo == null){
			fundo = new FundoTela(apres, this);
		}			
		
		
		if (caminho.compareTo("")!=0){
			File file = new File(caminho);
			fundo.setPath(caminho);
			// `imagem_str` is taken back from `fundo.arquivo`, the path as `FundoTela` recorded it
			// after `setPath`.
			imagem_str = fundo.arquivo;
		} else{
			fundo.bmp = null;
			fundo.setBackgroundColor(cor);
		}
		
		if (fundo!=null){
				params = new RelativeLayout.LayoutParams(x, y);

			fundo.setLayoutParams(params);
		}
	}
	
	/**
	 * Builds a `Filme` for every property queued by `addFil`, each placed by margins. A web film
	 * (non-empty `link_url`) adds `videoW`; a local film adds `video`. Only local films with
	 * `autoexecutar == 1` start at once.
	 */
	void mostraVideos(){
		lMostraVid = true;
		for (int i=0; i<vFilmesProp.size(); i++){
			FilmeProp prop = vFilmesProp.elementAt(i);
			Filme filme = new Filme(apres, apres, vFilmes.size() + 1, prop.x, prop.y,
							prop.largura, prop.altura, true, prop.link_url);

			// `setWillNotDraw(false)` lets the view draw itself.
			filme.setWillNotDraw(false);
			
			filme.setPropObj(prop);
			// The surface holder is fixed to the film's size, matching the layout params set
			// below.
			filme.getHolder().setFixedSize(prop.largura, prop.altura);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(prop.largura, prop.altura);
			params.topMargin = prop.y;
			params.leftMargin = prop.x;
			params.width = prop.largura;
			params.height = prop.altura;
			filme.setLayoutParams(params);
			// An exception while attaching is swallowed, so the film is still stored in both lists
			// below even if its view was not added.
			try{
			if (!filme.link_url.trim().equals("")) {
				filme.videoW.setLayoutParams(params);
				canvas.addView(filme.videoW, params);
			}
			else{
				filme.video.setLayoutParams(params);
				canvas.addView(filme.video,
						params);
				
			}
			} catch(Exception e){
				
			}
			
			if (!filme.link_url.trim().equals("")) {
				filme.videoW.forceLayout();
				filme.videoW
						.invalidate();
			} else { 
				
				if(filme.autoexecutar == 1)
					filme.iniciaFilme(prop.path);
				
				filme.video
						.forceLayout();
				filme.video
						.invalidate();
			}
			// Each film is stored twice: in `vFilmes`, which `fim` empties, and in the current
			// project's film list. Each list sets its own `indice` from its own size.
			vFilmes.add(filme);
			vFilmes.lastElement().indice = vFilmes.size();
			
			projeto.projAtu.getFilmes().add(filme);
			projeto.projAtu.getFilmes().lastElement()
					.indice = projeto.projAtu.getFilmes()
					.size();
		
		
		}
	}	
	
}
