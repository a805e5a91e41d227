/*
 * Implements the start point of a line-matching exercise: each instance shows an image and, when
 * touched, lets the user drag a line from its centre to a paired target held by the presentation
 * activity. Properties move in and out through a Liga1Prop snapshot, and carregaArquivo turns the
 * stored path into a bitmap from a local file, a bundled default or the project server. Touch
 * handling works on the main project's lists (getLiga1, getLiga2 and fundo) or, when the activity
 * shows a child screen, on filha's vLiga1, vLiga2 and fundo; the constructor picks the listener
 * once. Both listeners share the target rectangle x2, y2, lar2, alt2 plus indice_dest and
 * tipoLigaDest, which ACTION_DOWN sets before ACTION_MOVE reads them. Progress is recorded by
 * writing feito, pendente, indice_errado and ligou_anterior on the objects in those shared lists.
 */
package br.fenrivex.vcandroid.classplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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

/**
 * A single link source; indice is 1-based, so this object's own entry in the Liga1 list is
 * indice-1 and the previous pair's entries are at indice-2.
 */
@SuppressLint("ViewConstructor")
public class Liga1 extends Objeto{
	/**
	 * Rectangle of the current link target, copied in by getPosiL2 or getPosiL2Filha; ACTION_MOVE
	 * tests the finger against it with both edges inclusive.
	 */
	int x2,y2,lar2,alt2,nTopObj = -1;
	/**
	 * Set to 1 once this object's link is completed, correctly or as an accepted wrong link;
	 * ACTION_DOWN ignores touches while it is 1.
	 */
	int feito = 0;
	String som_str = "";
	/**
	 * True when the current target was read from the Liga1 list; only getPosiL2 sets it, and only
	 * the main listener reads it to choose whose sound plays.
	 */
	boolean isLiga1=true;
	OnClickListener clickApres = new OnClickListener() {
		public void onClick(View v) {}	    			
	};
	/**
	 * Line width handed to habilitaLiga; getLigProp and setPropObj turn a stored 0 into 1.
	 */
	int espessura_linha;
	int cor_linha;
	Liga1 objImg;
	/**
	 * 1 marks this object as an allowed starting point when the screen's own ponto_inicial is 1.
	 */
	int ponto_inicial;
	/**
	 * 1 lets a link involving this object be accepted on a partner that is not its matching one.
	 */
	byte colar_errado;
	/**
	 * Set to 1 when the chained line from the previous pair has reached this object, so a later
	 * ACTION_DOWN does not draw that connecting line a second time.
	 */
	byte ligou_anterior;
	/**
	 * liga_primeiro is read on the last Liga2 to close the chain back to the first Liga1;
	 * liga_anterior 1 chains an object to the previous pair, so the line from the previous Liga2
	 * continues on to it.
	 */
	byte liga_primeiro;
	byte liga_anterior;
	/**
	 * indice_dest is the 1-based index of the current target; tipoLigaDest 2 means the target is
	 * in the Liga2 list, any other value means the Liga1 list.
	 */
	int indice_dest,tipoLigaDest;
	String enunciado_str;
	float peso;
	/**
	 * pendente 1 marks an object taken by an accepted wrong link; indice_errado keeps the 0-based
	 * list index of the wrong partner and stays -1 while there is none.
	 */
	int pendente,imagem_avancar,indice_errado,registra_imagem;
	/**
	 * Offset of the drawing surface on screen, subtracted from raw touch coordinates so the line
	 * end is in the surface's own coordinates.
	 */
	int nYLay,nXLay;
	/**
	 * Sets the defaults and picks the touch listener: the child-screen one when the activity's
	 * lApresFilha is true, otherwise the main one, so act must be an Apresentacao or the cast
	 * throws here.
	 */
	public Liga1(Context context,Activity act,int nIndice,
			int nX,int nY,int nLarg,int nAlt,boolean lApres){
		super(context);
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		this.lApres= lApres;
		indice=nIndice;
		x = nX;
		y = nY;
		largura = nLarg;
		altura= nAlt;
		arquivo="";
		espessura_linha = 2;
		cor_linha = Color.BLACK;
		objImg = this;
		ponto_inicial = 0;
		moveu = 0;
		nPosiDrag=0;
		this.act = act;
		view =this;
		nTopObj=-1;
		colar_errado = 0;
		transparente=0;
		ligou_anterior = 0;
		liga_primeiro=0;
		liga_anterior=0;
		indice_dest = 0;
		tipoLigaDest = 0;
		cor_transparente = Color.WHITE;
		enunciado_str="";
		peso = 1;
		pendente=0;
		indice_errado = -1;
		tipoobj = 15;
		origem = 0;
		nYLay=0;
		nXLay=0;
		
		if (((Apresentacao) act).lApresFilha)
			setOnTouchListener(desenhaLigaFilha);
		else
			setOnTouchListener(desenhaLiga);
	}
	
	/**
	 * Copies the rectangle of the target at indice_dest-1 from the main project's Liga2 list when
	 * tipoLigaDest is 2, else from its Liga1 list, and records which list was used in isLiga1; if
	 * the lookup throws, all four fields keep their previous values.
	 */
	private  void getPosiL2() {
		try {
			if (tipoLigaDest == 2) {
				x2 = ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest - 1).x;
				y2 = ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest - 1).y;
				lar2 = ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest - 1).largura;
				alt2 = ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest - 1).altura;
				isLiga1=false;
			} else {
				x2 = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest - 1).x;
				y2 = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest - 1).y;
				lar2 = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest - 1).largura;
				alt2 = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest - 1).altura;
				isLiga1=true;
			}
		}
		catch (Exception ignored){}
	}

	/**
	 * Same lookup as getPosiL2 but on filha's vLiga1 and vLiga2 lists; it leaves isLiga1 alone,
	 * and the child listener picks sounds by tipoLigaDest instead.
	 */
	private  void getPosiL2Filha() {
		try {
			if (tipoLigaDest == 2) {
				x2 = ((Apresentacao) act).filha.vLiga2.elementAt(indice_dest - 1).x;
				y2 = ((Apresentacao) act).filha.vLiga2.elementAt(indice_dest - 1).y;
				lar2 = ((Apresentacao) act).filha.vLiga2.elementAt(indice_dest - 1).largura;
				alt2 = ((Apresentacao) act).filha.vLiga2.elementAt(indice_dest - 1).altura;
			} else {
				x2 = ((Apresentacao) act).filha.vLiga1.elementAt(indice_dest - 1).x;
				y2 = ((Apresentacao) act).filha.vLiga1.elementAt(indice_dest - 1).y;
				lar2 = ((Apresentacao) act).filha.vLiga1.elementAt(indice_dest - 1).largura;
				alt2 = ((Apresentacao) act).filha.vLiga1.elementAt(indice_dest - 1).altura;
			}
		}
		catch (Exception ignored){}
	}
	/**
	 * Moves the view by writing x and y into its layout margins; the view must already carry
	 * RelativeLayout.LayoutParams or the cast fails.
	 */
	@Override
	public  void posicionaImg() {
		RelativeLayout.LayoutParams params;
            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.topMargin = y;
            params.leftMargin = x;
            view.setLayoutParams(params);
	}	
	/**
	 * Builds a Liga1Prop snapshot of position, size, path, borders, rotation, sound, statement,
	 * weight and link flags for saving or copying.
	 */
	public Liga1Prop getLigProp(){
		Liga1Prop lig = new Liga1Prop();
		lig.altura = this.altura;
		lig.largura = this.largura;
		lig.x = this.x;
		lig.y = this.y;
		lig.path = this.arquivo;
		lig.indice = this.indice;
		lig.efeito = this.efeito;
		lig.ponto_inicial=this.ponto_inicial;
		lig.liga_anterior=this.liga_anterior;
		lig.liga_primeiro=this.liga_primeiro;
		lig.transparente= this.transparente;
        lig.cor_transparente= this.cor_transparente;
        lig.borda = this.borda;            
        lig.cor_borda_interna1 = this.cor_borda_interna1;
        lig.cor_borda_interna2 = this.cor_borda_interna2;
        lig.estilo_borda_interna = this.estilo_borda_interna;
        lig.espessura_borda_interna = this.espessura_borda_interna;
        lig.espessura_borda_externa = this.espessura_borda_externa;
        lig.cor_borda_central = this.cor_borda_central;
        lig.cor_borda_externa1 = this.cor_borda_externa1;
        lig.cor_borda_externa2 = this.cor_borda_externa2;
        lig.estilo_borda_externa= this.estilo_borda_externa;
        lig.angulo = this.angulo;
        lig.som_str = this.som_str;
        lig.enunciado_str = this.enunciado_str;
        lig.peso= this.peso;
		lig.colar_errado = this.colar_errado;
		lig.origem = this.origem;
		// A zero line width is saved as 1, so a line is never drawn with width 0.
		if (espessura_linha ==0)
			lig.espessura_linha = 1;
		else
			lig.espessura_linha = this.espessura_linha;
        lig.cor_linha = this.cor_linha;
        return lig;
	}
	/**
	 * Restores every property from a snapshot and then reloads the image; on a line width of 0 the
	 * same rule as getLigProp applies, giving 1.
	 */
	public void setPropObj(Liga1Prop lig){		
		indice = lig.indice;
		x = lig.x;
		y = lig.y;
		largura = lig.largura;
		altura = lig.altura;
		arquivo = lig.path.trim();
		efeito = lig.efeito;
		ponto_inicial = lig.ponto_inicial;
		liga_anterior = lig.liga_anterior;
		liga_primeiro = lig.liga_primeiro;
		transparente= lig.transparente;
        cor_transparente= lig.cor_transparente;
        borda = lig.borda;            
        cor_borda_interna1 = lig.cor_borda_interna1;
        cor_borda_interna2 = lig.cor_borda_interna2;
        estilo_borda_interna = lig.estilo_borda_interna;
        espessura_borda_interna = lig.espessura_borda_interna;
        espessura_borda_externa = lig.espessura_borda_externa;
        cor_borda_central = lig.cor_borda_central;
        cor_borda_externa1 = lig.cor_borda_externa1;
        cor_borda_externa2 = lig.cor_borda_externa2;
        estilo_borda_externa= lig.estilo_borda_externa;
        origem = lig.origem;
        angulo = lig.angulo;
        som_str = lig.som_str;
        enunciado_str = lig.enunciado_str;
        peso= lig.peso;
		colar_errado = lig.colar_errado;		
		if (lig.espessura_linha == 0)
			espessura_linha = 1;
		else
			espessura_linha = lig.espessura_linha;
        cor_linha = lig.cor_linha;    
        // The image is loaded only for a non-empty path, and any exception there is appended to
        // erro instead of escaping.
        try{
    	if (lig.path.compareTo("")!=0){
    		carregaArquivo();
    		// Rotation is applied only for angles in 1..360, so 0 and out-of-range values leave
    		// the image unrotated.
    		if (angulo>0 && angulo<=360)
    			rotaciona(angulo);    		
		    }
    	}catch(Exception e){erro+=e.toString();}
	}
	// Loads the image: local file (bitmap or SVG), the default eye image, or a file from the server
	public void carregaArquivo(){
		// origem 0 reads from the device file system; any other value downloads the file from the
		// project's server.
		if (origem == 0){
			if (new File(arquivo.trim()).exists()){
				boolean lSvg;
				try{
					// The SVG check ignores case, so "A.SVG" is treated as vector; all other files
					// are decoded as bitmaps.
					lSvg = arquivo.trim().toLowerCase().endsWith(".svg");
					// SVGs are rasterised below, so no bitmap is decoded for them here; in
					// presentation mode the bitmap is scaled to the object's size, while in edit
					// mode objects up to 150 in both sides are decoded at 150x150 (a 100x80 object
					// still gets 150x150, but 200x80 gets 200x80).
					if (lSvg)
						bmp = null;
					else if (lApres)
						bmp = UtilClass.bmpRecalculado(act, arquivo.trim(), largura, altura);
					else if (largura <= 150 && altura <= 150)
						bmp = UtilClass.bmpRecalculado(act, arquivo.trim(), 150, 150);
					else
						bmp = UtilClass.bmpRecalculado(act, arquivo.trim(), largura, altura);
				}catch(Exception e){
					// A decode failure stops loading here, so the SVG step below never runs for
					// it.
					bmp = null;
					erro = e.toString();
					return;
				}
				if (lSvg){
					try{
						InputStream is = new FileInputStream(new File(arquivo.trim()));
						// The stream is closed in finally, so a parse error does not leave the
						// file open.
						try{svg = SVG.getFromInputStream(is);}finally{is.close();}
						// The SVG is drawn into a new ARGB bitmap of exactly largura x altura with
						// STRETCH, so it fills the object without keeping its aspect ratio.
						bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bmp);
						svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
						canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
					}catch(Exception e){erro = e.toString();}
				}
			}
			else if (arquivo.trim().compareTo("")==0){
				bmp = null;
				try{
					svg = SVG.getFromAsset(act.getAssets(), "olhosvg.svg");
					bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bmp);
					svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
					canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
				}catch(Exception e){
					// If the SVG asset cannot be loaded or drawn, the drawable version is decoded
					// and copied into a mutable ARGB bitmap, and the decoded original is recycled.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.olho);
					bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
					bitmap.recycle();
				}
			}
			else
				erro = "nao encontrado " + arquivo;
		}
		else{
			// The server base gets a trailing slash when it lacks one, so "base" and "base/" both
			// lead to base/arquivos/ followed by the file name.
			String urlDb = ((Apresentacao) act).projeto.getUrlDb();
			String s = !urlDb.endsWith("/") ? urlDb + "/" : urlDb;
			HttpURLConnection connection = null;
			InputStream input = null;
			try{
				// The file name is appended as it stands after trimming, without URL encoding.
				connection = (HttpURLConnection) new URL(s + "arquivos/" + arquivo.trim()).openConnection();
				connection.setDoInput(true);
				connection.connect();
				input = connection.getInputStream();
				if (arquivo.trim().toLowerCase().endsWith(".svg")){
					bmp = null;
					svg = SVG.getFromInputStream(input);
					bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bmp);
					svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
					canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
				}
				else
					bmp = UtilClass.bmpRecalculadoUrl(input, largura, altura);
			}catch(Exception e){erro = e.toString();}
			finally{
				// The stream and connection are released whether the download succeeded or not; a
				// close error is ignored.
				try{if (input != null) input.close();}catch(Exception ignored){}
				if (connection != null) connection.disconnect();
			}
		}
	}
	@Override
	void propObj() {
		
	}
	@Override
	void alterouObj() {

	}		

	/**
	 * Touch handler for the main project: ACTION_DOWN starts a line from this object, ACTION_MOVE
	 * drags its end and completes it on a target, ACTION_UP drops an unfinished line.
	 */
	OnTouchListener desenhaLiga = new OnTouchListener() {
		
		@SuppressLint("NewApi")
		public boolean onTouch(View v, MotionEvent event) {
			int eventaction = event.getAction(); 
			switch (eventaction ) { 
	            case MotionEvent.ACTION_DOWN:
	               
					RelativeLayout.LayoutParams lparams;
					// The offset is read from the L1 container's layout margins at each press, so
					// moving that container between gestures is taken into account.
					lparams = (RelativeLayout.LayoutParams) ((Apresentacao) act).projeto.getL1().getLayoutParams();
					nYLay= lparams.topMargin;
					nXLay = lparams.leftMargin;
					// feito of the previous Liga1 entry, left at 0 for the first object because it
					// has none.
					int feito_anterior =0;
						if (indice>1)
							feito_anterior = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice-2).feito;
	               		// A press starts a line only when no line is being drawn, this object is
	               		// not done, and either the screen allows any order (ponto_inicial 0) or,
	               		// with ordered play (1), this object is a start point or the previous
	               		// object is done; for example indice 3 under ordered play with entry 1
	               		// done may start.
	               		if ((!(((Apresentacao) act).projeto.fundo.desenhaLiga)) && feito==0 && ((((Apresentacao) act).projeto.projAtu.tela.ponto_inicial ==0) || (((Apresentacao) act).projeto.projAtu.tela.ponto_inicial==1 && (ponto_inicial==1 || feito_anterior==1)))){	
	                		// When this object is chained to the previous pair and the chain has
	                		// not yet reached it, the connecting line from the previous Liga2's
	                		// centre to this object's centre is drawn first.
	                		if (indice>1){	                			
			               if (((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice-1).liga_anterior==1)
			            	   if (((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice-1).ligou_anterior==0){
			            		   ((Apresentacao) act).projeto.habilitaLiga(espessura_linha, cor_linha);
			        	               ((Apresentacao) act).projeto.fundo.xLigIni = ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice-2).x+((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice-2).largura/2;
			        	               ((Apresentacao) act).projeto.fundo.yLigIni = ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice-2).y+((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice-2).altura/2;
			        	               ((Apresentacao) act).projeto.fundo.finalizaLiga(x+largura/2, y+altura/2);
			        	   		}
	                		}
	                	((Apresentacao) act).projeto.fundo.xLigIni = x+largura/2;
	             		((Apresentacao) act).projeto.fundo.yLigIni = y+altura/2;	                		
	             		// The new line always heads first for the Liga2 with the same index as
	             		// this object.
	             		tipoLigaDest = 2;
	             		indice_dest = indice;
	             		if ((((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice-1).som_str).compareTo("")!=0){	     			
	     		 			((Apresentacao) act).projeto.tocaSomObj(((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice-1).som_str,0);  		 		
	     		 		}
	             		// The target rectangle must be loaded before drawing is enabled, because
	             		// ACTION_MOVE compares against it as soon as it runs.
	             		getPosiL2();	     		                		
	             		((Apresentacao) act).projeto.habilitaLiga(espessura_linha, cor_linha);	             		
	               
	               } 	                      
	               break;
	            case MotionEvent.ACTION_CANCEL: 
	            	break;
	            case MotionEvent.ACTION_UP:
	            	// Lifting the finger before a target was reached removes the line being drawn
	            	// and repaints the surface.
	            	if (((Apresentacao) act).projeto.fundo.desenhaLiga){
	    				((Apresentacao) act).projeto.desabilitaLiga();	    	
	    				((Apresentacao) act).projeto.fundo.invalidate();
	    				((Apresentacao) act).projeto.fundo.postInvalidate();
	    			}
	                break; 
	            case MotionEvent.ACTION_MOVE: 
	            	// Move events count only while a line is being drawn; after a completed or
	            	// cancelled line they are ignored.
	            	if (((Apresentacao) act).projeto.fundo.desenhaLiga){
	                	((Apresentacao) act).projeto.fundo.xLigFim = (int) event.getRawX()-nXLay;
	                	((Apresentacao) act).projeto.fundo.yLigFim = (int) event.getRawY()-nYLay;
	                	
	                	int nX = ((Apresentacao) act).projeto.fundo.xLigFim;
	                	int nY = ((Apresentacao) act).projeto.fundo.yLigFim;              	
	                	// outside the expected target: a wrong link is accepted only where colar_errado allows it
	                	if ((nX < x2 || nX > (x2+ lar2))
		                	|| (nY < y2 || nY > (y2+ alt2))){		                		                   		                    
		    			   // Looks for an unfinished Liga2 slot whose candidate rectangle holds
		    			   // the finger; feito is checked on Liga2 entry j even when the rectangle
		    			   // is taken from Liga1 entry j.
		    			   for(int j=0;j<((Apresentacao) act).projeto.projAtu.getLiga2().size();j++)
				        	  	if (((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(j).feito == 0){
				        		  int x,y,largura,altura;
	                			  if (tipoLigaDest == 2){
				                	   x =((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(j).x;
				                	   y =((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(j).y;
				                	   largura =((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(j).largura;
				                	   altura =((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(j).altura;
	                			  }
				                   else{ 
				                       x =((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(j).x;
				                       y =((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(j).y;
				                       largura =((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(j).largura;
				                       altura =((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(j).altura;
				                   }

				                   // Hit test with inclusive edges, the same rule used for the
				                   // expected target.
				                   if ((nX >= x && nX <= (x+largura))
		                		  		&&(nY >= y && nY <= (y+altura))){
				                	   boolean lok=false;

				                	   // Toward a Liga2 target, the source's colar_errado decides;
				                	   // when allowed, both the source and the wrong Liga2 become
				                	   // done and pending, and the source records j as its wrong
				                	   // partner.
				                	   if (tipoLigaDest == 2){
				                		   if (((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest -1).colar_errado==1){
				                               lok = true;
	                	                       ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest -1).feito = 1;
	                	                       ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest -1).pendente = 1;
	                	                       ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest -1).indice_errado = j;
	                	                       
	                	                       ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(j).feito = 1;
	                	                       ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(j).pendente = 1; 
				                		   }
				                	   }
				                	   else{
				                		   // Toward a Liga1 target, the touched Liga1's
				                		   // colar_errado decides; it and the expected Liga2
				                		   // become done and pending, and it records indice_dest-1
				                		   // as its wrong partner.
				                		   if (((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(j).colar_errado==1){
				                       	      lok = true;
	                			              ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest -1).feito = 1;
	                			              ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest -1).pendente = 1;
	                			              ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(j).feito = 1;
	                			              ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(j).pendente = 1;
	                			              ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(j).indice_errado = indice_dest-1;
				                		   }
				                	   }
				                	   // An accepted wrong link ends the line at the centre of the
				                	   // partner actually touched.
				                	   if(lok){               		        		                		 
	                		        		((Apresentacao) act).projeto.fundo.finalizaLiga(x+largura/2, y+altura/2);
				    		        }
				    		        	// The search stops at the first candidate containing the
				    		        	// finger, whether or not the wrong link was accepted.
				    		        	break;
				                   }
				        	  	}

				    		   ((Apresentacao) act).projeto.fundo.invalidate();
				    		   ((Apresentacao) act).projeto.fundo.postInvalidate();
				        	  }
		                	  else{		        		                		
		        		        // The finger is on the expected target; if that target is pending
		        		        // because a wrong link already took it, nothing happens.
		        		        boolean lOkAtu = false;
		        		        
		        		        if (tipoLigaDest == 2)
		        		        	lOkAtu = (((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest -1).pendente == 1);
		        		           else
		        		        	lOkAtu = (((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest -1).pendente == 1);
		        		        if (!lOkAtu){
		        		        	((Apresentacao) act).projeto.fundo.finalizaLiga(x2+lar2/2, y2+alt2/2);
			                		   // The sound played is the target's, looked up in the list
			                		   // isLiga1 names.
			                		   if (isLiga1){
				        		    	    if ((((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest -1).som_str).compareTo("")!=0){	     			
				    		 		 			((Apresentacao) act).projeto.tocaSomObj(((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest -1).som_str,0);  		 		
				    		 		 		}
				        		    	}
				                	   else{
				                		   if ((((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest -1).som_str).compareTo("")!=0){	     			
				                			   ((Apresentacao) act).projeto.tocaSomObj(((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest -1).som_str,0);  		 		
				    		 		 		}
				                	   }
				                	   // Both members of a pair become done only when the line
				                	   // reached a Liga2; reaching a Liga1 marks nothing here.
				                	   if (tipoLigaDest == 2){
	            		        		   	    ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest -1).feito = 1;
	                		        		    ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest -1).feito = 1;
	                		           }
	            		        	   
	            		        // aqui eh necessario desmarcar	   
	            		        ((Apresentacao) act).projeto.desabilitaLiga();
	            		        
	            		        
	            		        // After a correct Liga2 hit, the line continues when the next
	            		        // Liga1 is chained: for indice_dest 3 in a list of 5, Liga1 entry
	            		        // 3 with liga_anterior 1 starts a line from Liga2 entry 2 toward
	            		        // Liga1 entry 3, and indice_dest becomes 4 with tipoLigaDest 1.
	            		        if (tipoLigaDest == 2){	            		        	 
	            		            if (indice_dest < ((Apresentacao) act).projeto.projAtu.getLiga1().size()){
	            		        	   
	            		        	   if (((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest).liga_anterior==1){	             		               
        	             		        ((Apresentacao) act).projeto.fundo.xLigIni = ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest-1).x+((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest-1).largura/2;
        	             		        ((Apresentacao) act).projeto.fundo.yLigIni = ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest-1).y+((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest-1).altura/2;
	            				                    tipoLigaDest = 1;        
	            				                    indice_dest++;	     
	            				                    getPosiL2();
	            				                    ((Apresentacao) act).projeto.habilitaLiga(espessura_linha, cor_linha);
	            				                    
		            		        	   }	            		            	
	            		            }
	            		            else{		            		            	
	            		            	// At the last pair, liga_primeiro 1 on its Liga2 closes
	            		            	// the chain with a line from that Liga2's centre to the
	            		            	// first Liga1's centre.
	            		            	if (((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest-1).liga_primeiro==1){
	            		            		        ((Apresentacao) act).projeto.fundo.xLigIni = ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest-1).x+((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest-1).largura/2;
	            		  		                    ((Apresentacao) act).projeto.fundo.yLigIni = ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest-1).y+((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice_dest-1).altura/2;
	            		  		                  
	            		  		                    
	            		  		                  ((Apresentacao) act).projeto.fundo.finalizaLiga(((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(0).x+((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(0).largura/2, ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(0).y+((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(0).altura/2);
	            		  		                	

	            		  		                    }
	            		            }
	            		        } else{
	            			         ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest-1).ligou_anterior =1;  
	            			         // A Liga1 was reached through the chain: it is flagged so its
	            			         // own press will not redraw the connection, and, unless
	            			         // already done, a new line starts from its centre toward its
	            			         // own Liga2 at the same index.
	            			         if (((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest-1).feito != 1){                  		
	            		                     
	            				    	    ((Apresentacao) act).projeto.fundo.xLigIni = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest-1).x+((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest-1).largura/2;
		        	             		        ((Apresentacao) act).projeto.fundo.yLigIni = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest-1).y+((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice_dest-1).altura/2;
		        	             		        tipoLigaDest = 2; 
	            				    	        getPosiL2();        

		        	             		        ((Apresentacao) act).projeto.habilitaLiga(espessura_linha, cor_linha);	             		       
	            				    	    }
	            		            }
		        		          }	            		
	                		  	}
	                	}
                	
	            	break;
	                
	       }
	    // Every event is consumed, so this view keeps receiving the rest of the gesture after
	    // ACTION_DOWN.
	    return true;
		}
	};
	/**
	 * Child-screen version of desenhaLiga, working on filha's lists and surface; the offset is
	 * computed from the dialog window and ACTION_UP clears desenhaLiga directly.
	 */
	OnTouchListener desenhaLigaFilha = new OnTouchListener() {
		@SuppressLint("NewApi")
		public boolean onTouch(View v, MotionEvent event) {
			int eventaction = event.getAction(); 
			switch (eventaction ) { 
	            case MotionEvent.ACTION_DOWN:
					Display display = ((Apresentacao)act).getWindowManager().getDefaultDisplay();
					Window win =((Apresentacao)act).filha.getWindow();
					WindowManager.LayoutParams params = win.getAttributes();
					
					// the child dialog is centred on the screen
					nYLay =  (display.getHeight() - params.height) /2;
					// For example, a 1080-wide display with an 800-wide window gives nXLay 140, so
					// a raw X of 500 becomes 360 on the surface.
					nXLay =  (display.getWidth() - params.width) /2;

					int feito_anterior =0;
						if (indice>1)
					    	feito_anterior = ((Apresentacao) act).filha.vLiga1.elementAt(indice-2).feito;
						// Same start rule as the main listener, with the screen's ordering flag
						// read from filha.ponto_inicial.
						if (!(((Apresentacao) act).filha.fundo.desenhaLiga) && feito==0 && ((((Apresentacao) act).filha.ponto_inicial==0) || (((Apresentacao) act).filha.ponto_inicial==1 && (ponto_inicial==1 || feito_anterior==1)))){
	                	if (indice>1){	                			
			               if (((Apresentacao) act).filha.vLiga1.elementAt(indice-1).liga_anterior==1)
			            	   if (((Apresentacao) act).filha.vLiga1.elementAt(indice-1).ligou_anterior==0){
			            		   ((Apresentacao) act).filha.habilitaLiga(espessura_linha, cor_linha);
	        	                ((Apresentacao) act).filha.fundo.xLigIni = ((Apresentacao) act).filha.vLiga2.elementAt(indice-2).x+((Apresentacao) act).filha.vLiga2.elementAt(indice-2).largura/2;
	        	                ((Apresentacao) act).filha.fundo.yLigIni = ((Apresentacao) act).filha.vLiga2.elementAt(indice-2).y+((Apresentacao) act).filha.vLiga2.elementAt(indice-2).altura/2;
	        	                ((Apresentacao) act).filha.fundo.finalizaLiga(x+largura/2, y+altura/2);		                       		
	        	   		}
	                		}
	                	((Apresentacao) act).filha.fundo.xLigIni = x+largura/2;
	                	((Apresentacao) act).filha.fundo.yLigIni = y+altura/2;	                		
	             		tipoLigaDest = 2;
	             		indice_dest = indice;
	             		
	             		// The sound is looked up in the child's list but played through the main
	             		// project.
	             		if ((((Apresentacao) act).filha.vLiga1.elementAt(indice-1).som_str).compareTo("")!=0){	     			
	     		 			((Apresentacao) act).projeto.tocaSomObj(((Apresentacao) act).filha.vLiga1.elementAt(indice-1).som_str,0);  		 		
	     		 		}
                        getPosiL2Filha();
                        ((Apresentacao) act).filha.habilitaLiga(espessura_linha, cor_linha);	             		
	               
	               } 	                      
	               break;
	               
	            case MotionEvent.ACTION_CANCEL: 
	            	break;
	                
	            case MotionEvent.ACTION_UP:
	            	// Only the flag is cleared here, then the surface is repainted so the
	            	// unfinished line disappears.
	            	if (((Apresentacao) act).filha.fundo.desenhaLiga){
	    				((Apresentacao) act).filha.fundo.desenhaLiga = false;	    	
	    				((Apresentacao) act).filha.fundo.invalidate();
	    				((Apresentacao) act).filha.fundo.postInvalidate();
	    			}
	            	
	                break; 
	            case MotionEvent.ACTION_MOVE: 
	            	if (((Apresentacao) act).filha.fundo.desenhaLiga){
	                	((Apresentacao) act).filha.fundo.xLigFim = (int) event.getRawX()-nXLay;
	                	((Apresentacao) act).filha.fundo.yLigFim = (int) event.getRawY()-nYLay;	                	
	                	int nX = ((Apresentacao) act).filha.fundo.xLigFim;
	                	int nY = ((Apresentacao) act).filha.fundo.yLigFim;              	
	                	// outside the expected target: a wrong link is accepted only where colar_errado allows it
	                	if ((nX < x2 || nX > (x2+ lar2))
		                	|| (nY < y2 || nY > (y2+ alt2))){
		    				   // Same wrong-partner search as the main listener, over filha's
		    				   // lists.
		    				   for(int j=0;j<((Apresentacao) act).filha.vLiga2.size();j++)
		                				if (((Apresentacao) act).filha.vLiga2.elementAt(j).feito == 0){
			                			     int x,y,largura,altura;
				                			   if (tipoLigaDest == 2){
				                				   x =((Apresentacao) act).filha.vLiga2.elementAt(j).x;
				                				   y =((Apresentacao) act).filha.vLiga2.elementAt(j).y;
				                				   largura =((Apresentacao) act).filha.vLiga2.elementAt(j).largura;
				                				   altura =((Apresentacao) act).filha.vLiga2.elementAt(j).altura;
				                               } else{ 
				                            	   x =((Apresentacao) act).filha.vLiga1.elementAt(j).x;
				                            	   y =((Apresentacao) act).filha.vLiga1.elementAt(j).y;
				                            	   largura =((Apresentacao) act).filha.vLiga1.elementAt(j).largura;
				                            	   altura =((Apresentacao) act).filha.vLiga1.elementAt(j).altura;
				                               }

				                               if ((nX >= x && nX <= (x+largura))
		                                  		&&(nY >= y && nY <= (y+altura))){
				                            	   boolean lok=false;

				                            	   // Permission and bookkeeping follow the same rules
				                            	   // as in the main listener: the source's colar_errado
				                            	   // toward a Liga2, the touched Liga1's toward a
				                            	   // Liga1.
				                            	   if (tipoLigaDest == 2){
				                            		   if (((Apresentacao) act).filha.vLiga1.elementAt(indice_dest -1).colar_errado==1){
				                            		   	   lok = true;
		                	                               ((Apresentacao) act).filha.vLiga1.elementAt(indice_dest -1).feito = 1;
		                	                               ((Apresentacao) act).filha.vLiga1.elementAt(indice_dest -1).pendente = 1;
		                	                               ((Apresentacao) act).filha.vLiga1.elementAt(indice_dest -1).indice_errado = j;
		                	                               
		                	                               ((Apresentacao) act).filha.vLiga2.elementAt(j).feito = 1;
		                	                               ((Apresentacao) act).filha.vLiga2.elementAt(j).pendente = 1; 
				                            		   }
				                            	   }
				                            	   else{
				                            		   if (((Apresentacao) act).filha.vLiga1.elementAt(j).colar_errado==1){
				                            			   lok = true;
		                			                       ((Apresentacao) act).filha.vLiga2.elementAt(indice_dest -1).feito = 1;
		                			                       ((Apresentacao) act).filha.vLiga2.elementAt(indice_dest -1).pendente = 1;
		                			                       ((Apresentacao) act).filha.vLiga1.elementAt(j).feito = 1;
		                			                       ((Apresentacao) act).filha.vLiga1.elementAt(j).pendente = 1;
		                			                       ((Apresentacao) act).filha.vLiga1.elementAt(j).indice_errado = indice_dest-1;
				                            		   }
				                            	   }
				                            	   if(lok){               		        		                		 

		                		        		((Apresentacao) act).filha.fundo.finalizaLiga(x+largura/2, y+altura/2);
					    		        	   	
					    		        }
					    		        	// Stops at the first candidate holding the finger,
					    		        	// accepted or not.
					    		        	break;
				                               }      
		                		   }
		    		        	   ((Apresentacao) act).filha.fundo.invalidate();
		    		        	   ((Apresentacao) act).filha.fundo.postInvalidate();
		        		}else{  
		        		        // The expected target is ignored while a wrong link has left it
		        		        // pending.
		        		        boolean lOkAtu = false;
		        		        if (tipoLigaDest == 2)
		        		        	lOkAtu = (((Apresentacao) act).filha.vLiga2.elementAt(indice_dest -1).pendente == 1);
		        		           else
		        		        	lOkAtu = (((Apresentacao) act).filha.vLiga1.elementAt(indice_dest -1).pendente == 1);
		        		        if (!lOkAtu){
		        		        	((Apresentacao) act).filha.fundo.finalizaLiga(x2+lar2/2, y2+alt2/2);
				                	   // The sound comes from the Liga1 entry when the target is a
				                	   // Liga1 and from the Liga2 entry when it is a Liga2.
				                	   if (tipoLigaDest != 2 && ((Apresentacao) act).filha.vLiga1.elementAt(indice_dest -1).som_str.compareTo("")!=0)
				                		   ((Apresentacao) act).projeto.tocaSomObj(((Apresentacao) act).filha.vLiga1.elementAt(indice_dest -1).som_str,0);
				                	   if (tipoLigaDest == 2 && ((Apresentacao) act).filha.vLiga2.elementAt(indice_dest -1).som_str.compareTo("")!=0){
				    		 		 			((Apresentacao) act).projeto.tocaSomObj(((Apresentacao) act).filha.vLiga2.elementAt(indice_dest -1).som_str,0);  		 		
				    		 		 		}				                	           
	            		        		   	    if (tipoLigaDest == 2){
	            		        		   	    ((Apresentacao) act).filha.vLiga1.elementAt(indice_dest -1).feito = 1;
	                		        		    ((Apresentacao) act).filha.vLiga2.elementAt(indice_dest -1).feito = 1;
	                		           }
	            		        	   
	            		        // aqui eh necessario desmarcar	   
	            		        		   ((Apresentacao) act).filha.fundo.desenhaLiga = false;
	            		        
	            		        
	            		        // Same chain continuation as the main listener: on to the next
	            		        // chained Liga1, or at the last pair back to the first Liga1 when
	            		        // liga_primeiro is 1.
	            		        if (tipoLigaDest == 2){        		        	 
	            		            if (indice_dest < ((Apresentacao) act).filha.vLiga1.size()){
	            		        	   
	            		        	   if (((Apresentacao) act).filha.vLiga1.elementAt(indice_dest).liga_anterior==1){	             		               
        	             		        ((Apresentacao) act).filha.fundo.xLigIni = ((Apresentacao) act).filha.vLiga2.elementAt(indice_dest-1).x+((Apresentacao) act).filha.vLiga2.elementAt(indice_dest-1).largura/2;
        	             		        ((Apresentacao) act).filha.fundo.yLigIni = ((Apresentacao) act).filha.vLiga2.elementAt(indice_dest-1).y+((Apresentacao) act).filha.vLiga2.elementAt(indice_dest-1).altura/2;
	            				                    tipoLigaDest = 1;        
	            				                    indice_dest++;	     
	            				                    getPosiL2Filha();
	            				                    ((Apresentacao) act).filha.habilitaLiga(espessura_linha, cor_linha);	            				                    
		            		        	   }	            		            	
	            		            }
	            		            else{                		            	
	            		            	if (((Apresentacao) act).filha.vLiga2.elementAt(indice_dest-1).liga_primeiro==1){
	            		            		        ((Apresentacao) act).filha.fundo.xLigIni = ((Apresentacao) act).filha.vLiga2.elementAt(indice_dest-1).x+((Apresentacao) act).filha.vLiga2.elementAt(indice_dest-1).largura/2;
	            		  		                    ((Apresentacao) act).filha.fundo.yLigIni = ((Apresentacao) act).filha.vLiga2.elementAt(indice_dest-1).y+((Apresentacao) act).filha.vLiga2.elementAt(indice_dest-1).altura/2;
	            		  		                    
	            		  		                    
	            		  		                  ((Apresentacao) act).filha.fundo.finalizaLiga(((Apresentacao) act).filha.vLiga1.elementAt(0).x+((Apresentacao) act).filha.vLiga1.elementAt(0).largura/2, ((Apresentacao) act).filha.vLiga1.elementAt(0).y+((Apresentacao) act).filha.vLiga1.elementAt(0).altura/2);
	            		  		                	

	            		  		                    }
	            		            }

	            		        } else{
	            			         ((Apresentacao) act).filha.vLiga1.elementAt(indice_dest-1).ligou_anterior =1;  
	            			         // A Liga1 reached by the chain is flagged and, unless already
	            			         // done, starts a line toward its own Liga2.
	            			         if (((Apresentacao) act).filha.vLiga1.elementAt(indice_dest-1).feito != 1){                  		
	            		                     
	            				    	    ((Apresentacao) act).filha.fundo.xLigIni = ((Apresentacao) act).filha.vLiga1.elementAt(indice_dest-1).x+((Apresentacao) act).filha.vLiga1.elementAt(indice_dest-1).largura/2;
		        	             		        ((Apresentacao) act).filha.fundo.yLigIni = ((Apresentacao) act).filha.vLiga1.elementAt(indice_dest-1).y+((Apresentacao) act).filha.vLiga1.elementAt(indice_dest-1).altura/2;
		        	             		        tipoLigaDest = 2; 
	            				    	        getPosiL2Filha();        

		        	             		        ((Apresentacao) act).filha.habilitaLiga(espessura_linha, cor_linha);		        	             		       
	            				    	    }
	            		            }
		        		          }	            		
	                		  	}
	                	}
	            break;
	       }
	    // All events are consumed so the drag stays with this view.
	    return true;
		}
	};	
	
}
