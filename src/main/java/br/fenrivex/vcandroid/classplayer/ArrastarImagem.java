/*
 * Implements a draggable image for a drag-and-drop exercise. It loads its picture from a local
 * file or from a remote database URL, follows the finger while dragged, and on release checks
 * whether the finger lies inside a drop target. The constructor picks one of two touch listeners
 * from the owning Apresentacao's mode; both share the outer fields mode, feito, nXLay and nYLay.
 * Both read drop targets and drag images from two vectors, indexed by indice-1. A hit on the
 * target with the same index hands it the bitmap and hides the image; a hit on another target
 * either accepts a wrong paste or counts an error, and the image snaps back.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ArrastarImagem extends Objeto {

    /**
     * Drag states kept in mode: ACTION_DOWN sets DRAG and ACTION_UP resets it to NONE.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    /**
     * feito becomes 1 once this image is placed on a target, whether correctly or as an accepted
     * wrong paste, and nothing here resets it. Each listener declares its own nTopObj, which hides
     * this outer field inside the listener.
     */
    int   mode = NONE, nTopObj = -1, alt2,lar2, x2, y2, feito=0;
    Context context;
    ArrastarImagem objImg;
    /**
     * Offset of the drawing area inside the content view, filled on the first ACTION_DOWN of a
     * drag and subtracted from raw screen coordinates.
     */
    int nYLay,nXLay;
	/**
	 * Statement text, empty by default and carried through ArrastarImagemProp along with peso,
	 * whose default is 1.0.
	 */
	String enunciado_str;
    float peso;
    
	public ArrastarImagem(Context contexto,Activity cori, int indicei,int xi, int yi,int largurai,int alturai,boolean lApresFilha) {
        super(contexto);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        context = contexto;
        lApres = lApresFilha;
        indice = indicei;
        x = xi;
        y = yi;
        largura = largurai;
        altura = alturai;
        arquivo = "";
        transparente = 0;
        cor_transparente = -1;
        // Kept so the anonymous listeners, where this means the listener, can still reach this
        // image.
        objImg = this;
        moveu = 0;
        nPosiDrag=0;
        act = cori;
        view = this;
        nTopObj = -1;
        origem = 0;
        nYLay = 0;
        nXLay = 0;
		enunciado_str = "";
        peso = 1.0f;
        // The same code 10 is passed as the object type when a detailed error result is recorded.
        tipoobj = 10;

        // Chooses the listener from the activity's lApresFilha, not from the lApresFilha argument,
        // which only sets lApres.
        if (((Apresentacao) act).lApresFilha)
            super.setOnTouchListener(dragApresFilha);
        else
            super.setOnTouchListener(dragApres);

    }

    @Override
    public void posicionaImg() {
        // The cast requires the view to already have RelativeLayout params, so it must have been
        // added to a RelativeLayout first; x and y become the top and left margins.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) getLayoutParams();
        layout.topMargin = y;
        layout.leftMargin = x;
        setLayoutParams(layout);
    }


    /**
     * Touch handler for the main presentation, where targets come from
     * projeto.projAtu.getSoltarImg() and drag images from getArrastarImg().
     */
    View.OnTouchListener dragApres = new View.OnTouchListener() {

        int nXIni, nYIni;
        // -1 means the offsets must be recomputed on the next ACTION_DOWN.
        int nTopObj = -1;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Handle touch events here...
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mode = DRAG;
                    int [] a = new int[2];
                    v.getLocationOnScreen(a);
                    // Finger offset inside the view, so the image keeps its grab point while
                    // moving instead of jumping its corner to the finger.
                    this.nXIni = (int) event.getRawX()-a[0];
                    this.nYIni = (int) event.getRawY()-a[1];
                    // Raised above its siblings so it is not hidden behind targets while dragged.
                    v.bringToFront();
                    if (nTopObj==-1) {
                        // Top of the content view in screen coordinates; together with the canvas
                        // margins it turns raw screen positions into positions inside the canvas.
                        nTopObj = act.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
                        RelativeLayout.LayoutParams Clayout = (RelativeLayout.LayoutParams) ((Apresentacao) act).canvas.getLayoutParams();
                        nYLay = Clayout.topMargin;
                        nXLay = Clayout.leftMargin;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: rawY 500, content top 80, grab offset 20 and canvas top margin 100
                    // give topMargin 300.
                    layoutParams.topMargin = (int) event.getRawY()-nTopObj - this.nYIni-nYLay;
                    layoutParams.leftMargin =  (int) event.getRawX()-nXIni-nXLay;
                    v.setLayoutParams(layoutParams);
                    break;
            	case MotionEvent.ACTION_UP:
                    // The drop test uses the finger point, not the image corner, and subtracts no
                    // grab offset. topoMargin holds the horizontal canvas coordinate and is
                    // compared with x; leftMargin holds the vertical one and is compared with y.
                    // Both bounds are inclusive.
                    int topoMargin = (int) event.getRawX() - nXLay;
                    int leftMargin = (int) event.getRawY()-nTopObj - nYLay;

                    //coloca imagem na area de soltar
                    if (topoMargin>=((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(indice-1).x &&topoMargin <=((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(indice-1).x+((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(indice-1).largura &&
                       leftMargin>=((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(indice-1).y &&leftMargin <=((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(indice-1).y+((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(indice-1).altura &&
                       ((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(indice-1).feito==0) {
                        // Hit on the matching target while it is still free. The target is marked
                        // done, plays its sound when som_str is non-empty and takes the bitmap of
                        // the drag image at indice-1. The target is brought to front and that drag
                        // image is hidden.
                        feito=1;
                        if (((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(indice-1).som_str.compareTo("")!=0)
                            ((Apresentacao) act).projeto.tocaSomObj(((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(indice-1).som_str,0);
                        ((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(indice-1).feito = 1;
                        ((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(indice-1).bringToFront();
                        ((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(indice-1).bmp =
                                ((Apresentacao) act).projeto.projAtu.getArrastarImg().elementAt(indice-1).bmp;

                        ((Apresentacao) act).projeto.projAtu.getArrastarImg().elementAt(indice-1).setVisibility(View.INVISIBLE);
                        ((Apresentacao) act).projeto.projAtu.getSoltarImg().elementAt(indice - 1).invalidate();
                        ((Apresentacao) act).projeto.projAtu.getSoltarImg().elementAt(indice - 1).postInvalidate();
                    } else {
						// verificar correspondencia soh se for indices diferentes
						for (int i=0;i<((Apresentacao)act).projeto.projAtu.getSoltarImg().size();i++) {
							// Every other target containing the drop point is checked, so
							// overlapping targets each take effect, and targets already marked
							// done are skipped.
							if (i !=indice-1) {
								if (topoMargin>=((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(i).x &&topoMargin <=((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(i).x+((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(i).largura &&
										leftMargin>=((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(i).y &&leftMargin <=((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(i).y+((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(i).altura) {
									if (((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(i).feito==0) { // nao pode ter sido atribuido o seu feito, favor ignorar
										// colar_errado 1 lets the target accept the wrong image.
										// It is marked pending, keeps this image's indice in
										// indice_errado, shows its bitmap and is closed to further
										// drops.
										if (((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(i).colar_errado ==1) {
											feito=1;
											((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(i).pendente=1;
											((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(i).indice_errado=objImg.indice;
											((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(i).bmp = objImg.bmp;
											// Hides this view itself, while the matching branch
											// hides the vector entry at indice-1.
											objImg.setVisibility(View.INVISIBLE);
											((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(i).feito = 1;
											((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(i).invalidate();
											((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(i).postInvalidate();
										} else {
											//somar ponto de erro de resposta
											((Apresentacao)act).projeto.trataexercicios.setErrosTela(((Apresentacao)act).projeto.trataexercicios.getErrosTela()+1);
											// Otherwise an error is added to errosTela. When
											// grava_teste_detalhe is 1, a result is also stored
											// carrying the target's peso.
											if (((Apresentacao)act).projeto.projAtu.projProp.grava_teste_detalhe==1) {
												double fPeso = ((Apresentacao)act).projeto.projAtu.getSoltarImg().elementAt(i).peso;
												((Apresentacao)act).projeto.projAtu.incluiResultTeste(((Apresentacao)act).projeto.projAtu.tela.codigo,10,indice,(byte) 0,indice,"","",(byte)1,indice_obj,(byte) 0,fPeso);
											}
										}
									}
								}
							}
						}
						// Runs for every drop that missed the matching target, even an accepted
						// wrong paste whose image is already hidden. A drop outside every target
						// only snaps back and counts no error.
						layoutParams.topMargin = ((Apresentacao) act).projeto.projAtu.getArrastarImg().elementAt(indice-1).y; //voltar para a posicao original
						layoutParams.leftMargin = ((Apresentacao) act).projeto.projAtu.getArrastarImg().elementAt(indice-1).x;
						v.setLayoutParams(layoutParams);
						v.postInvalidate();
                    }
                	// Resetting nTopObj to -1 makes the next drag recompute the offsets, so layout
                	// changes between drags are picked up.
                	mode = NONE;
                    nTopObj = -1;
                    break;
            }
            // Returning true consumes ACTION_DOWN, so the MOVE and UP events keep arriving at this
            // view.
            return true;
        }
    };

    /**
     * Same flow for lApresFilha mode, using filha.vSoltarImagens and filha.vArrastarImagens; an
     * error here records no detailed result.
     */
    View.OnTouchListener dragApresFilha = new View.OnTouchListener() {

        int nXIni, nYIni;
        int nTopObj = -1;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Handle touch events here...
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mode = DRAG;
                    int [] a = new int[2];
                    v.getLocationOnScreen(a);
                    this.nXIni = (int) event.getRawX()-a[0];
                    this.nYIni = (int) event.getRawY()-a[1];
                    v.bringToFront();

                    if (nTopObj==-1) {
                        nTopObj = act.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
                        WindowManager wm = ((Apresentacao) act).getWindowManager();
                        Display display = wm.getDefaultDisplay();
                        WindowManager.LayoutParams params = ((Apresentacao) act).filha.getWindow().getAttributes();
                        // The filha window is taken as centred on the display, so the offset is
                        // half the leftover space; e.g. display height 1280 and window height 800
                        // give nYLay 240.
                        nYLay = (display.getHeight() - params.height)/2;
                        nXLay = (display.getWidth() - params.width)/2;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Same margin formula as the main listener, with the centred-window offsets.
                    layoutParams.topMargin = (int) event.getRawY()-nTopObj - this.nYIni-nYLay;
                    layoutParams.leftMargin =  (int) event.getRawX()-nXIni-nXLay;
                    v.setLayoutParams(layoutParams);
                    break;
            	case MotionEvent.ACTION_UP:
                    int topoMargin = (int) event.getRawX() - nXLay;
                    int leftMargin = (int) event.getRawY()-nTopObj - nYLay;

                    //coloca imagem na area de soltar
                    if (topoMargin>=((Apresentacao) act).filha.vSoltarImagens.elementAt(indice-1).x &&topoMargin <=((Apresentacao) act).filha.vSoltarImagens.elementAt(indice-1).x+((Apresentacao) act).filha.vSoltarImagens.elementAt(indice-1).largura &&
                       leftMargin>=((Apresentacao) act).filha.vSoltarImagens.elementAt(indice-1).y &&leftMargin <=((Apresentacao) act).filha.vSoltarImagens.elementAt(indice-1).y+((Apresentacao) act).filha.vSoltarImagens.elementAt(indice-1).altura &&
                       ((Apresentacao) act).filha.vSoltarImagens.elementAt(indice-1).feito==0) {
                        feito=1;
                        if (((Apresentacao) act).filha.vSoltarImagens.elementAt(indice-1).som_str.compareTo("")!=0)
                            ((Apresentacao) act).projeto.tocaSomObj(((Apresentacao) act).filha.vSoltarImagens.elementAt(indice-1).som_str,0);
                        ((Apresentacao) act).filha.vSoltarImagens.elementAt(indice-1).feito = 1;
                        ((Apresentacao) act).filha.vSoltarImagens.elementAt(indice-1).bringToFront();
                        ((Apresentacao) act).filha.vSoltarImagens.elementAt(indice-1).bmp = ((Apresentacao)act).filha.vArrastarImagens.elementAt(indice-1).bmp;
                        ((Apresentacao) act).filha.vArrastarImagens.elementAt(indice-1).setVisibility(View.INVISIBLE);
                        ((Apresentacao) act).filha.vSoltarImagens.elementAt(indice-1).invalidate();
                        ((Apresentacao) act).filha.vSoltarImagens.elementAt(indice-1).postInvalidate();
                    } else {
						// verificar correspondencia soh se for indices diferentes
						for (int i=0;i<((Apresentacao) act).filha.vSoltarImagens.size();i++) {
							if (i !=indice-1) {
								if (topoMargin>=((Apresentacao) act).filha.vSoltarImagens.elementAt(i).x &&topoMargin <=((Apresentacao) act).filha.vSoltarImagens.elementAt(i).x+((Apresentacao) act).filha.vSoltarImagens.elementAt(i).largura &&
										leftMargin>=((Apresentacao) act).filha.vSoltarImagens.elementAt(i).y &&leftMargin <=((Apresentacao) act).filha.vSoltarImagens.elementAt(i).y+((Apresentacao) act).filha.vSoltarImagens.elementAt(i).altura) {
									if (((Apresentacao) act).filha.vSoltarImagens.elementAt(i).feito==0) { // nao pode ter sido atribuido o seu feito, favor ignorar
										if (((Apresentacao) act).filha.vSoltarImagens.elementAt(i).colar_errado ==1) {
											feito=1;
											((Apresentacao) act).filha.vSoltarImagens.elementAt(i).pendente=1;
											((Apresentacao) act).filha.vSoltarImagens.elementAt(i).indice_errado=objImg.indice;
											((Apresentacao) act).filha.vSoltarImagens.elementAt(i).bmp = objImg.bmp;
											objImg.setVisibility(View.INVISIBLE);
											((Apresentacao) act).filha.vSoltarImagens.elementAt(i).feito = 1;
											((Apresentacao) act).filha.vSoltarImagens.elementAt(i).invalidate();
											((Apresentacao) act).filha.vSoltarImagens.elementAt(i).postInvalidate();
										} else ((Apresentacao)act).projeto.trataexercicios.setErrosTela(((Apresentacao)act).projeto.trataexercicios.getErrosTela()+1);
									}
								}
							}
						}
						layoutParams.topMargin = ((Apresentacao) act).filha.vArrastarImagens.elementAt(indice - 1).y; //voltar para a posicao original
						layoutParams.leftMargin = ((Apresentacao) act).filha.vArrastarImagens.elementAt(indice - 1).x;
						v.setLayoutParams(layoutParams);
						v.postInvalidate();

                    }
                	mode = NONE;
                    nTopObj = -1;
                    break;
            }
            return true;
        }
    };
    /**
     * Copies the current geometry, file, border, angle, statement and weight fields into a new
     * ArrastarImagemProp.
     */
    public ArrastarImagemProp getArrProp(){
    	ArrastarImagemProp propi = new ArrastarImagemProp();
    	propi.altura = altura;
    	propi.largura = largura;
    	propi.x = x;
    	propi.y = y;
    	propi.path = arquivo;
    	propi.indice = indice;
    	propi.efeito = efeito;
    	propi.transparente = transparente;
    	propi.cor_transparente = cor_transparente;
    	propi.borda = borda;
    	
		propi.cor_borda_interna1 = cor_borda_interna1; 
		propi.cor_borda_interna2 = cor_borda_interna2;
		propi.estilo_borda_interna = estilo_borda_interna;
		propi.espessura_borda_interna = espessura_borda_interna; 
		propi.espessura_borda_externa = espessura_borda_externa;
		propi.cor_borda_central = cor_borda_central;
		propi.cor_borda_externa1 = cor_borda_externa1; 
		propi.cor_borda_externa2 = cor_borda_externa2;
		propi.estilo_borda_externa = estilo_borda_externa;
		propi.angulo = angulo;

    	propi.enunciado_str = enunciado_str;
    	propi.peso = peso;
    	return propi;
    }
    
    /**
     * Applies saved properties, then loads the image. origem, largura, altura and angulo must be
     * set before carregaArquivo and rotaciona read them, which is why loading comes last.
     */
    public void setPropObj(ArrastarImagemProp propi){
    	indice = propi.indice;
    	x = propi.x;
    	y = propi.y;
    	largura = propi.largura;
    	altura = propi.altura;
    	arquivo = propi.path.trim();
    	efeito = propi.efeito;    	
    	transparente = propi.transparente;
    	cor_transparente = propi.cor_transparente;
    	borda = propi.borda;
    	
		cor_borda_interna1 = propi.cor_borda_interna1; 
		cor_borda_interna2 = propi.cor_borda_interna2;
		estilo_borda_interna = propi.estilo_borda_interna;
		espessura_borda_interna = propi.espessura_borda_interna; 
		espessura_borda_externa = propi.espessura_borda_externa;
		cor_borda_central = propi.cor_borda_central;
		cor_borda_externa1 = propi.cor_borda_externa1; 
		cor_borda_externa2 = propi.cor_borda_externa2;
		estilo_borda_externa = propi.estilo_borda_externa;
		origem = propi.origem;
		angulo = propi.angulo;
		
		enunciado_str = propi.enunciado_str;
    	peso = propi.peso;
    	try {
	    	if (propi.path.compareTo("") != 0) {
	    		carregaArquivo();
				// Rotates only for angles greater than 0 and at most 360; any other value leaves
				// the bitmap as loaded.
				if (angulo > 0 && angulo <= 360)
					rotaciona(angulo);
	    	}
    	}catch (Exception e) {
    		// Load or rotation failures are appended to erro instead of thrown, so construction
    		// still finishes.
    		erro += e.toString();
    	}
    }
    
	/**
	 * Fills bmp according to origem: 0 means a local file path, and any other value a file under
	 * the project's database URL.
	 */
	public void carregaArquivo() {
		File imageFile;
		if (origem==0) {
			imageFile = new File(arquivo.trim()); 
			if (imageFile.exists()) { // o arquivo esta correto
				try {
					if (lApres) {
						// SVGs are rendered stretched to fill exactly largura by altura, ignoring
						// their own aspect ratio; a render failure leaves bmp null and does not
						// touch erro.
						if (arquivo.trim().toLowerCase().endsWith(".svg")) {
							bmp = null;
							try {
							    FileInputStream fis = new FileInputStream(new File(arquivo.trim()));
							    try {
							    	svg = SVG.getFromInputStream(fis);
							    }
							    finally {
							    	fis.close();
							    }
							    bmp = Bitmap.createBitmap(largura,altura,Bitmap.Config.ARGB_8888);
					            Canvas bmpCanvas = new Canvas(bmp);
								svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
							    bmpCanvas.drawPicture(svg.renderToPicture(),new Rect(0,0,largura,altura));
							} catch (Exception e1) {
								// falha ao desenhar o svg nao registra erro
							}
						}  else {
							// Non-SVG files are decoded by UtilClass.bmpRecalculado at the
							// object's own size.
							bmp = UtilClass.bmpRecalculado(act, arquivo.trim(),largura, altura);
						} 
	    			} else { // usar 150*150
	    				if (arquivo.trim().toLowerCase().endsWith(".svg")) {
	    					bmp = null;
	    					try {
							    FileInputStream fis = new FileInputStream(new File(arquivo.trim()));
							    try {
							    	svg = SVG.getFromInputStream(fis);
							    }
							    finally {
							    	fis.close();
							    }
							    bmp = Bitmap.createBitmap(largura,altura,Bitmap.Config.ARGB_8888);
					            Canvas bmpCanvas = new Canvas(bmp);
								svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
							    bmpCanvas.drawPicture(svg.renderToPicture(),new Rect(0,0,largura,altura));
	    					} catch (Exception e1) {
	    						// falha ao desenhar o svg nao registra erro
	    					}
						} else if (largura<=150 && altura<=150) {
							// Outside lApres, an image no larger than 150 in either dimension is
							// decoded at 150 by 150; larger ones use their own size.
							bmp = UtilClass.bmpRecalculado(act, arquivo.trim(),150,150);						
						} else {
							bmp = UtilClass.bmpRecalculado(act, arquivo.trim(),largura, altura);
						}
	    			}
				} catch (Exception e) {	
					// Any other failure clears bmp and replaces erro.
					bmp = null;
					erro = e.toString(); 
				}
			} else { // o arquivo nao esta disponivel no diretorio
				// An empty name draws a placeholder from the olhosvg.svg asset. If that fails,
				// R.drawable.olho is decoded, copied into a mutable ARGB_8888 bitmap, and the
				// original is recycled. A missing non-empty name only sets erro and leaves bmp as
				// it was.
				if (arquivo.trim().compareTo("")==0) {
					bmp = null;
					try {
						svg = SVG.getFromAsset(act.getAssets(),"olhosvg.svg");
					    bmp = Bitmap.createBitmap(largura,altura,Bitmap.Config.ARGB_8888);
			            Canvas bmpCanvas = new Canvas(bmp);        	            	        	            
						svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
					    bmpCanvas.drawPicture(svg.renderToPicture(),new Rect(0,0,largura,altura));		      				            	      	      		        	            		 
					} catch (Exception e) {
				       	Resources res = getResources();
			    		Bitmap myBitmap = BitmapFactory.decodeResource(res, R.drawable.olho);
			    		bmp = myBitmap.copy(Bitmap.Config.ARGB_8888 ,true);
			    		myBitmap.recycle();					
					}
				} else
					erro= "nao encontrado "+arquivo;
			}
		} else {  // estah no banco de dados
			// Remote files sit under the base URL plus arquivos/; a slash is added when the base
			// lacks one, so base x gives x/arquivos/name.
			String strarquivo = ((Apresentacao)act).projeto.getUrlDb();
	        if (!strarquivo.endsWith("/")) strarquivo +="/";	        
	        try {
	            URL url = new URL(strarquivo + "arquivos/" + arquivo.trim());
	            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
	            urlConn.setDoInput(true);
	            urlConn.connect();
	            InputStream is = urlConn.getInputStream();
	            try {
	            // The stream is closed and the connection dropped in finally on both branches.
	            // Download or decode errors are swallowed, leaving bmp unchanged, or null when an
	            // SVG fails after it was cleared.
	            if (arquivo.trim().toLowerCase().endsWith(".svg")) {
					bmp = null;
				    svg = SVG.getFromInputStream(is);
				    bmp = Bitmap.createBitmap(largura,altura,Bitmap.Config.ARGB_8888);
		            Canvas bmpCanvas = new Canvas(bmp);        	            	        	            
					svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
				    bmpCanvas.drawPicture(svg.renderToPicture(),new Rect(0,0,largura,altura));		      				            	      	      		        	            		 
			    } else {
		            bmp = UtilClass.bmpRecalculadoUrl(is,largura, altura);
			    }
	            } finally {
	            	is.close();
	            	urlConn.disconnect();
	            }
	        } catch(Exception e){ 
	            // falha ao baixar a imagem e ignorada
	        }
		}	
	}

    /**
     * Both hooks from Objeto do nothing for this image.
     */
    @Override
    void alterouObj() {}

    @Override
    void propObj() {}
}
