/*
 * A draggable text tile for a drag-and-drop exercise. It is a view that paints a background colour
 * or a scaled image file, then its frame, then its text centred, and the user drags it onto drop
 * targets. The constructor installs one of two touch listeners based on the activity's lApresFilha
 * flag. Both listeners move the tile by rewriting its RelativeLayout margins and, on release,
 * hit-test the drop point against a list of targets. A drop on the target with the same 1-based
 * indice, or on another free target whose trimmed text matches, marks that target done, gives it a
 * bitmap and hides the tile. Other drops on free targets either paste the tile there as a wrong
 * answer or add a screen error; getArrProp and setPropObj copy the editable properties to and from
 * an ArrastarProp.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

public class Arrastar extends Objeto{
    int lar2,alt2,x2,y2;
 
    Context context;
    String texto;
    int cor;
	int tamanho;
    /**
     * Alias of this, used inside the anonymous touch listeners to raise and hide this view and to
     * read its text, bitmap and indice.
     */
    Arrastar objImg;

    /**
     * Values for the inherited mode field: the listeners set DRAG on touch-down and NONE on
     * release, and onDraw adds an outline only while DRAG.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    
    /**
     * nYLay and nXLay hold the drawing area's offset from the screen origin; the installed
     * listener fills them on the first touch of a gesture and subtracts them from raw coordinates.
     * feito becomes 1 once this tile is placed on a target and is not reset anywhere in this
     * class.
     */
    int   nYLay,nXLay,feito;
    
    String enunciado_str;
    
    float peso;
    int nTopObj = -1;
    
    public Arrastar(Context context,Activity act,int indice, int x , int y,int largura, int altura, boolean lApres) {
        super(context);
        
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        this.act = act;
        this.context = context;
        this.lApres = lApres;
        
        this.indice = indice;
        this.x = x;
        this.y = y;
        this.largura = largura;
        this.altura = altura;
        arquivo  = "";
        texto = "Arrastar";
        transparente = 0;
        // The OR yields 0xffff0000, an opaque red in Android's ARGB colour ints, as the default
        // text colour.
        cor = 0xff000000|0x00ff0000;
        tamanho = 12;
        feito = 0;
        cor_transparente = 0xffffffff;
        
        //Borda normal
        estilo_borda_interna = 1;
        espessura_borda_interna = 1;

        estilo_borda_externa = 2;
        espessura_borda_externa = 1;

        //Bordas
        borda = 3;
        
        
        objImg = this;
        moveu = 0;
        nPosiDrag = 0;
        this.act = act;
        view = this;
        nTopObj = -1;
        nYLay   =   0;
        nXLay   =   0;
    	enunciado_str = "";
    	peso = 1;
    	tipoobj = 8;
    	
    	// The cast requires act to be an Apresentacao, otherwise it throws ClassCastException.
    	// Both listener fields are already set here, because instance field initializers run after
    	// super(context) and before the rest of this constructor. The "filha" listener reads its
    	// targets from filha.vSoltar and filha.vArrastar; the other reads them from
    	// projeto.projAtu.
    	if(((Apresentacao)act).lApresFilha) {
            setOnTouchListener(dragApresFilha); 
    	}else {
            setOnTouchListener(dragApres);	            		
    	}
    }
    
	  @Override
	  protected void onDraw(Canvas canvas) {
		  if(mode == DRAG) {
	          desenhaImg(canvas);
	          /*desenha rect para diferenciar o drag*/
	          Paint p = new Paint();
	          p.setStyle(Paint.Style.STROKE);
	          p.setStrokeWidth(3);
	          p.setColor(0x88DD0011);
	          // The outline is inset by 1 pixel from each edge with a 3-pixel stroke, so it stays
	          // inside the view bounds.
	          canvas.drawRect(1, 1, getWidth()-2, getHeight()-2, p);
		  }else {
			  desenhaImg(canvas);
		  }
	  }
	  
	  @Override
	  void desenhaImg(Canvas canvas) {
	        // With no file name, the whole canvas is flooded with cor_fundo. A bitmap already held
	        // in bmp is still drawn afterwards, because the check below does not depend on
	        // arquivo.
	        if(arquivo.compareTo("") == 0){
				Paint pFundo = new Paint();
				pFundo.setStyle(Paint.Style.FILL);
				pFundo.setColor(cor_fundo);
	            canvas.drawPaint(pFundo);
	        }else {
		        try {
			        // The image is decoded only while bmp is null and is then cached. On failure
			        // bmp stays null and erro keeps the message, so the next draw tries to load it
			        // again.
			        if(bmp == null) {
	        	 		bmp = UtilClass.bmpRecalculado(act, arquivo, largura, altura);
			        }
		        }catch(Exception e) {
		        	bmp = null;
		        	erro = e.toString();
		        }
	        }
	        if(bmp != null) {
				// The whole source bitmap is stretched into largura x altura, with no aspect-ratio
				// correction.
				canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(0, 0, largura, altura),pTrans);
	        }
                    
			/*moldura*/
			desenhaMoldura(canvas);

	        //Txt
	    	TextView txt = new TextView(context);
	    	txt.setText(texto);
	    	txt.setTextSize(tamanho);
	    	txt.setTextColor(cor);
	    	
	        // The TextView is never attached to a window. It is measured with AT_MOST largura and
	        // altura, laid out at its measured size and drawn into this full-size transparent
	        // bitmap, which is then drawn at an offset that centres the text. This local bmp
	        // shadows the cached image field.
	        Bitmap bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
	        Canvas canvasTmp = new Canvas(bmp);
	        txt.measure(View.MeasureSpec.makeMeasureSpec(largura, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(altura, View.MeasureSpec.AT_MOST));
	        txt.layout(0, 0, txt.getMeasuredWidth(), txt.getMeasuredHeight());
	        try {
	        	Paint p = new android.graphics.Paint();
				p.setStyle(Paint.Style.FILL);
	            // Centring example: altura 60 with a measured text height of 20 gives y_texto 20;
	            // largura 200 with a measured width 120 gives x_texto 40.
	            int y_texto = (altura - txt.getMeasuredHeight()) / 2;
	            int x_texto = (largura - txt.getMeasuredWidth()) / 2;
                txt.draw(canvasTmp);
	            // Any exception while drawing the text is swallowed, so the background, image and
	            // frame already drawn still show.
	            canvas.drawBitmap(bmp, x_texto, y_texto,p);
	        }catch(Exception e) {
	        }
	        
	        // This recycles only the temporary text bitmap; the cached image in the field bmp is
	        // kept for later draws.
	        bmp.recycle();
			// The selection outline is drawn only when lApres is false. The second paint is red
			// when base_ref is set and dark blue otherwise.
			if(!lApres) {
		        if(selecionado) {
		        	canvas.drawRect(2, 2, largura-2, altura-2, pSel1);
		        	if(base_ref) {
		        		pSel2.setColor(Color.rgb(255, 0, 0));
		        	}else {
		        		pSel2.setColor(Color.rgb(0, 0, 160));
		        	}
		        	canvas.drawRect(2, 2, largura-2, altura-2, pSel2);
		        }
		    }
	  }
    
    /**
     * The listener keeps its own nTopObj, which shadows the outer field. A value of -1 means the
     * content-view top has not been measured yet in this gesture.
     */
    View.OnTouchListener dragApres = new View.OnTouchListener() {
        int   nYIni,nXIni;
        int   nTopObj    =   -1;


		@Override
		public boolean onTouch(View v, MotionEvent evt) {
            // The cast assumes the tile sits in a RelativeLayout; the margins of these params are
            // the tile's position.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)v.getLayoutParams();
            switch(evt.getAction()){
            case MotionEvent.ACTION_DOWN:
                // show the border
                mode = DRAG;        
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // This is the offset of the finger inside the tile, so the grabbed point stays
                // under the finger during ACTION_MOVE.
                nXIni   =   (int)evt.getRawX()-location[0];
                nYIni   =   (int)evt.getRawY()-location[1];                
                
                // The offsets are measured once per gesture: the top of the window's content view,
                // plus the top and left margins of the activity's canvas inside it.
                if(nTopObj == -1){
                    nTopObj  = act.getWindow().findViewById(android.R.id.content).getTop(); 
                    
                    RelativeLayout.LayoutParams lpCanvas = (RelativeLayout.LayoutParams)((Apresentacao)act).canvas.getLayoutParams();
                    nYLay    =  lpCanvas.topMargin;
                    nXLay    =  lpCanvas.leftMargin;
                    
                }
                // Raising the tile keeps it drawn above its siblings while it is dragged.
                objImg.bringToFront();
                
            	break;
            case MotionEvent.ACTION_UP:
            	// This converts the raw release point into canvas coordinates to compare against
            	// target rectangles. For example, rawY 500, nTopObj 50 and nYLay 30 give abcy 420.
            	int abc = (int)evt.getRawX()-nXLay;
            	int abcy =  (int)evt.getRawY()-nTopObj-nYLay;
            	// The tile's own target is at the same 1-based position (indice-1). It counts only
            	// if the point lies inside its rectangle, edges included, and the target is still
            	// free (feito 0). An indice of 0 would make elementAt fail.
            	if(abc >= ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(indice-1).x && 
            		abc <= ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(indice-1).x + 
	            			((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(indice-1).largura &&
	            	abcy >= ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(indice-1).y  && 
	            	abcy <= ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(indice-1).y + 
	            			 ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(indice-1).altura && 
	            	  		 ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(indice-1).feito == 0) {
    			feito = 1;
	            		if(((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(indice-1).som_str.compareTo("") != 0) 
	           				((Apresentacao)act).projeto.tocaSomObj(((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(indice-1).som_str, 0);													           				
	           			((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(indice-1).feito = 1;
	           	    	((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(indice-1).bmp = ((Apresentacao)act).projeto.projAtu.getArrastar().elementAt(indice-1).bmp;
	           	    	((Apresentacao)act).projeto.projAtu.getArrastar().elementAt(indice-1).setVisibility(View.INVISIBLE);
    	           		((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(indice-1).invalidate();
       	           	    ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(indice-1).postInvalidate();
            	}else {
            	    	 // Only reached when the own target was missed. Each other free target
            	    	 // containing the point is handled, since the loop never stops early.
            	    	 // Releasing outside every target changes nothing and adds no error.
            	    	 for(int i=0;i<((Apresentacao)act).projeto.projAtu.getSoltar().size();i++) {
            	    		 if(i != indice-1) {
	            	    		 if(abc >= ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).x && 
				            		abc <= ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).x + 
					            			((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).largura &&
				            	abcy >= ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).y  && 
				            	abcy <= ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).y + 
				            			 ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).altura  &&
            	  		 			 ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).feito == 0) {
				            	     // Tiles with the same trimmed text are interchangeable: a
				            	     // match fills the target just like the tile's own target
				            	     // does.
				            	     if(((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).texto.trim().compareTo(objImg.texto.trim()) == 0) {
				            	     	feito = 1;
				     	           		if(((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).som_str.compareTo("") != 0)
				    	           			((Apresentacao)act).projeto.tocaSomObj(((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).som_str, 0);
				     	           		((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).feito = 1;
				     	           	    ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).bmp = objImg.bmp;
				    	    	    	objImg.setVisibility(View.INVISIBLE);
				    	    		    ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).invalidate();
				    	    		    ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).postInvalidate();				            	         
				            	     }else if (((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).colar_errado == 1){
		          	    	    		feito = 1;
		          	    	    	 	((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).pendente = 1;
					     	           	((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).indice_errado = objImg.indice; 
					     	           	((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).texto = objImg.texto;					    	    	    	
           	    	    	     	    ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).bmp = objImg.bmp;
				            	    	objImg.setVisibility(View.INVISIBLE);
				            	   	    ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).feito = 1;				            	   	    
				  	    	    		((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).invalidate();
     	           		    		    ((Apresentacao)act).projeto.projAtu.getSoltar().elementAt(i).postInvalidate();
				            	 	}else{
				     	           		((Apresentacao)act).projeto.trataexercicios.setErrosTela(((Apresentacao)act).projeto.trataexercicios.getErrosTela()+1);					     	           		
			            	 	}
            	    		 }
            	    	 }            		            	            		            	            		            	            		            	            	
            			   
            	    	 }
             		    	        // Still inside the miss branch, the tile snaps back to the x
             		    	        // and y stored for its list entry, whether or not the loop hid
             		    	        // it.
             		    	        lp.topMargin = ((Apresentacao)act).projeto.projAtu.getArrastar().elementAt(indice-1).y;
            		    	        lp.leftMargin = ((Apresentacao)act).projeto.projAtu.getArrastar().elementAt(indice-1).x;
                		    	    v.setLayoutParams(lp);
	                    	        v.postInvalidate();
            	}
                // Resetting nTopObj makes the next ACTION_DOWN measure the offsets again.
                mode = NONE;
            	nTopObj = -1;
                break;
            case MotionEvent.ACTION_MOVE:
	    	    int x_cord = (int)evt.getRawX();
	    	    int y_cord = (int)evt.getRawY();
	    	    
			    // Example: rawY 500, nTopObj 50, nYIni 20 and nYLay 30 give topMargin 400. The
			    // left margin has no content-top term.
			    lp.topMargin = y_cord-nTopObj-nYIni-nYLay;
			    lp.leftMargin = x_cord-nXIni-nXLay;
			    v.setLayoutParams(lp);
			    
            	break;            	
            }
            	
            // Returning true consumes every event, so ACTION_MOVE and ACTION_UP keep arriving
            // after ACTION_DOWN.
            return true;
        }
    };
    
    /**
     * Same drag and drop flow as dragApres, but it uses the targets and tiles held by filha and
     * the offsets of its window.
     */
    View.OnTouchListener dragApresFilha = new View.OnTouchListener() {
        int   nYIni,nXIni;
        int   nTopObj    =   -1;


		@Override
		public boolean onTouch(View v, MotionEvent evt) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)v.getLayoutParams();
            switch(evt.getAction()){
            case MotionEvent.ACTION_DOWN:
                // show the border
                mode = DRAG;        
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                nXIni   =   (int)evt.getRawX()-location[0];
                nYIni   =   (int)evt.getRawY()-location[1];                
                
                if(nTopObj == -1){
                    nTopObj  = act.getWindow().findViewById(android.R.id.content).getTop();                	
                    
                    Display d = ((Apresentacao)act).getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams lpFilha = ((Apresentacao)act).filha.getWindow().getAttributes();
                    
                    // These offsets assume filha's window is centred on the display. For example,
                    // a display height of 1280 and a window height of 800 give nYLay 240.
                    nYLay = (d.getHeight() - lpFilha.height)/2;
                    nXLay = (d.getWidth() - lpFilha.width)/2;
                }
                objImg.bringToFront();
                
            	break;
            case MotionEvent.ACTION_UP:
            	int abc = (int)evt.getRawX()-nXLay;
            	int abcy =  (int)evt.getRawY()-nTopObj-nYLay;
            	// Same test against the own target as in dragApres, taken from filha.vSoltar.
            	if(abc >= ((Apresentacao)act).filha.vSoltar.elementAt(indice-1).x && 
            		abc <= ((Apresentacao)act).filha.vSoltar.elementAt(indice-1).x + 
	            			((Apresentacao)act).filha.vSoltar.elementAt(indice-1).largura &&
	            	abcy >= ((Apresentacao)act).filha.vSoltar.elementAt(indice-1).y  && 
	            	abcy <= ((Apresentacao)act).filha.vSoltar.elementAt(indice-1).y + 
	            			 ((Apresentacao)act).filha.vSoltar.elementAt(indice-1).altura && 
	            	  		 ((Apresentacao)act).filha.vSoltar.elementAt(indice-1).feito == 0) {
    			feito = 1;
	            		if(((Apresentacao)act).filha.vSoltar.elementAt(indice-1).som_str.compareTo("") != 0) 
	           				((Apresentacao)act).projeto.tocaSomObj(((Apresentacao)act).filha.vSoltar.elementAt(indice-1).som_str, 0);													           				
	           			((Apresentacao)act).filha.vSoltar.elementAt(indice-1).feito = 1;
	           	    	((Apresentacao)act).filha.vSoltar.elementAt(indice-1).bmp = ((Apresentacao)act).filha.vArrastar.elementAt(indice-1).bmp;
	           	    	((Apresentacao)act).filha.vArrastar.elementAt(indice-1).setVisibility(View.INVISIBLE);
    	           		((Apresentacao)act).filha.vSoltar.elementAt(indice-1).invalidate();
       	           	    ((Apresentacao)act).filha.vSoltar.elementAt(indice-1).postInvalidate();
            	}else {
            	    	 // As in dragApres, each other free target containing the point is
            	    	 // handled, with no early exit.
            	    	 for(int i=0;i<((Apresentacao)act).filha.vSoltar.size();i++) {
            	    		 if(i != indice-1) {
	            	    		 if(abc >= ((Apresentacao)act).filha.vSoltar.elementAt(i).x && 
				            		abc <= ((Apresentacao)act).filha.vSoltar.elementAt(i).x + 
					            			((Apresentacao)act).filha.vSoltar.elementAt(i).largura &&
				            	abcy >= ((Apresentacao)act).filha.vSoltar.elementAt(i).y  && 
				            	abcy <= ((Apresentacao)act).filha.vSoltar.elementAt(i).y + 
				            			 ((Apresentacao)act).filha.vSoltar.elementAt(i).altura  &&
            	  		 			 ((Apresentacao)act).filha.vSoltar.elementAt(i).feito == 0) {
				            	     if(((Apresentacao)act).filha.vSoltar.elementAt(i).texto.trim().compareTo(objImg.texto.trim()) == 0) {
				            	     	feito = 1;
				     	           		if(((Apresentacao)act).filha.vSoltar.elementAt(i).som_str.compareTo("") != 0)
				    	           			((Apresentacao)act).projeto.tocaSomObj(((Apresentacao)act).filha.vSoltar.elementAt(i).som_str, 0);
				     	           		((Apresentacao)act).filha.vSoltar.elementAt(i).feito = 1;
				     	           	    ((Apresentacao)act).filha.vSoltar.elementAt(i).bmp = objImg.bmp;
				    	    	    	objImg.setVisibility(View.INVISIBLE);
				    	    		    ((Apresentacao)act).filha.vSoltar.elementAt(i).invalidate();
				    	    		    ((Apresentacao)act).filha.vSoltar.elementAt(i).postInvalidate();				            	         
				            	     }else if (((Apresentacao)act).filha.vSoltar.elementAt(i).colar_errado == 1){
		          	    	    		feito = 1;
		          	    	    	 	((Apresentacao)act).filha.vSoltar.elementAt(i).pendente = 1;
					     	           	((Apresentacao)act).filha.vSoltar.elementAt(i).indice_errado = objImg.indice; 
					     	           	((Apresentacao)act).filha.vSoltar.elementAt(i).texto = objImg.texto;					    	    	    	
           	    	    	     	    ((Apresentacao)act).filha.vSoltar.elementAt(i).bmp = objImg.bmp;
				            	    	objImg.setVisibility(View.INVISIBLE);
				            	   	    ((Apresentacao)act).filha.vSoltar.elementAt(i).feito = 1;				            	   	    
				  	    	    		((Apresentacao)act).filha.vSoltar.elementAt(i).invalidate();
     	           		    		    ((Apresentacao)act).filha.vSoltar.elementAt(i).postInvalidate();
				            	 	}else{
				     	           		((Apresentacao)act).projeto.trataexercicios.setErrosTela(((Apresentacao)act).projeto.trataexercicios.getErrosTela()+1);					     	           		
			            	 	}
            	    		 }
            	    	 }            		            	            		            	            		            	            		            	            	
            			   
            	    	 }
             		    	        // On a miss the tile returns to the x and y stored in
             		    	        // filha.vArrastar for its position.
             		    	        lp.topMargin = ((Apresentacao)act).filha.vArrastar.elementAt(indice-1).y;
            		    	        lp.leftMargin = ((Apresentacao)act).filha.vArrastar.elementAt(indice-1).x;
                		    	    v.setLayoutParams(lp);
	                    	        v.postInvalidate();
            	}
                mode = NONE;
            	// Reset so the next touch re-measures the content top and the window offsets.
            	nTopObj = -1;
                break;
            case MotionEvent.ACTION_MOVE:
	    	    int x_cord = (int)evt.getRawX();
	    	    int y_cord = (int)evt.getRawY();
	    	    
			    lp.topMargin = y_cord-nTopObj-nYIni-nYLay;
			    lp.leftMargin = x_cord-nXIni-nXLay;
			    v.setLayoutParams(lp);
			    
            	break;            	
            }
            	
            return true;
        }
    };
    
	/**
	 * This places the view at its stored x and y through RelativeLayout margins, so the view must
	 * already have RelativeLayout params.
	 */
	@Override
	public void posicionaImg() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
        lp.topMargin = this.y;
        lp.leftMargin = this.x;
        this.setLayoutParams(lp); 
	}

	/**
	 * This returns a snapshot of the editable properties, storing arquivo as path. The cached
	 * bitmap, the selection state and feito are not included.
	 */
	public ArrastarProp getArrProp() {
		ArrastarProp arrProp = new ArrastarProp();
		
		arrProp.indice = this.indice;
		arrProp.altura = this.altura;
		arrProp.largura = this.largura;
		arrProp.x = this.x;
		arrProp.y = this.y;
		arrProp.borda = this.borda;
		arrProp.texto = this.texto;
		arrProp.cor   = this.cor;
		arrProp.tamanho = this.tamanho;
		arrProp.cor_borda_interna1 = this.cor_borda_interna1;
		arrProp.cor_borda_interna2 = this.cor_borda_interna2;
		arrProp.estilo_borda_interna = this.estilo_borda_interna;
		arrProp.espessura_borda_interna = this.espessura_borda_interna;

		arrProp.espessura_borda_externa = this.espessura_borda_externa;
		arrProp.cor_borda_central = this.cor_borda_central;
		arrProp.cor_borda_externa1 = this.cor_borda_externa1;
		arrProp.cor_borda_externa2 = this.cor_borda_externa2;
		arrProp.estilo_borda_externa = this.estilo_borda_externa;
		arrProp.enunciado_str = this.enunciado_str;
		arrProp.peso = this.peso;
		
		arrProp.cor_fundo = this.cor_fundo;
        arrProp.path = this.arquivo;
		return arrProp;
	}
	
	/**
	 * This is the inverse of getArrProp. It neither repositions nor redraws the view, so callers
	 * use posicionaImg and invalidate to show the changes. A new path is loaded by desenhaImg only
	 * while the field bmp is null.
	 */
	public void setPropObj(ArrastarProp arrProp) {
		this.indice = arrProp.indice;
		this.borda = arrProp.borda;
		this.x = arrProp.x;
		this.y = arrProp.y;
		this.largura = arrProp.largura;
		this.altura = arrProp.altura;
		this.texto = arrProp.texto;
		this.cor = arrProp.cor;
		this.tamanho = arrProp.tamanho;
		this.cor_borda_interna1 = arrProp.cor_borda_interna1;
		this.cor_borda_interna2 = arrProp.cor_borda_interna2;
		this.estilo_borda_interna = arrProp.estilo_borda_interna;
		this.espessura_borda_interna = arrProp.espessura_borda_interna;

		this.espessura_borda_externa = arrProp.espessura_borda_externa;
		this.cor_borda_central = arrProp.cor_borda_central;
		this.cor_borda_externa1 = arrProp.cor_borda_externa1;
		this.cor_borda_externa2 = arrProp.cor_borda_externa2;
		this.estilo_borda_externa = arrProp.estilo_borda_externa;
		this.enunciado_str = arrProp.enunciado_str;
		this.peso = arrProp.peso;
		this.cor_fundo = arrProp.cor_fundo;
        this.arquivo = arrProp.path;
	}
	
	@Override
	void alterouObj() {
		
	}
	
	@Override
	void propObj() {
		
	}
}
