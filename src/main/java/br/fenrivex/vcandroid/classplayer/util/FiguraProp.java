/*
 * A custom View that paints a framed figure: an optional background fill, an image scaled into the
 * area left inside its borders, a bevelled frame of up to three nested bands, and optional centred
 * text. Callers set the look through alteraProp, alteraPropTexto, setImagem, setCor, setBmp and
 * setProjeto, and onDraw reads those fields on every redraw. onDraw decodes the image file into
 * bmp only while bmp is null and reuses it afterwards. desenhaMoldura runs after the image is
 * drawn, so the bands cover its edges, and the text is drawn last so it stays visible over both.
 */
package br.fenrivex.vcandroid.classplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.Projeto;
import br.fenrivex.vcandroid.classplayer.R;

import java.io.File;

public class FiguraProp extends View {
	
	/**
	 * Text colour used by onDraw; Color.BLUE unless a constructor argument, setCor or
	 * alteraPropTexto sets it.
	 */
	int cor;
	int borda;
	int estilo_borda_externa;
	int estilo_borda_interna;
	int cor_borda_interna1;
	int cor_borda_interna2;
	int cor_borda_central;
	int cor_fundo;
	int cor_borda_externa1;
	int cor_borda_externa2;
	int espessura_borda_interna;
	int espessura_borda_externa;
	int indice;
	int indice_obj;
	/**
	 * Set by setProjeto; desenhaMoldura checks it for 8 or 9 to swap the two inner-band colours.
	 */
	int tipoobj;
	
	
	int tamanho;
	
	String texto;
	/**
	 * Image path; when empty, onDraw fills the background with cor_fundo instead of decoding a
	 * file.
	 */
	String arquivo; 
	/**
	 * Cached image; onDraw decodes only while this is null, so a new path takes effect through
	 * setImagem, which reloads it.
	 */
	Bitmap bmp; 
	
	/**
	 * Size requested when onDraw decodes the file; iniciaProp sets both to 50.
	 */
	int largura, altura; 
	
	Projeto projeto = null;
	
	Context context;
	
	public FiguraProp(Context context) {
		super(context);
		this.context = context;
		cor = Color.BLUE;
		iniciaProp();
	}
	
	/**
	 * largura and altura are assigned after iniciaProp, because iniciaProp would reset them to 50;
	 * the same values also become the layout size.
	 */
	public FiguraProp(Context context,int cor, int largura, int altura) {
		super(context);
		this.context = context;
		this.cor = cor;
		iniciaProp();
		this.largura = largura;
		this.altura = altura;
		setLayoutParams(new ViewGroup.LayoutParams(largura, altura));
	}

	public FiguraProp(Context context, AttributeSet as) {
		super(context, as);
		this.context = context;   
		cor = Color.BLUE;
		iniciaProp();
	}
	
	  public FiguraProp(Context context, AttributeSet set, int defStyle) {
	      super(context, set, defStyle);
	      this.context = context;
	      cor = Color.BLUE;
	      iniciaProp();
	  }

	public int getcor(){
		return cor;
	}
	
	public int getborda(){
		return borda;
	}
	
	public int getestilo_borda_externa(){
		return estilo_borda_externa;
	}
	
	public int getestilo_borda_interna(){
		return estilo_borda_interna;
	}

	public int getcor_borda_interna1(){
		return cor_borda_interna1;
	}

	public int getcor_borda_interna2(){
		return cor_borda_interna2;
	}
	
	public int getcor_borda_central(){
		return cor_borda_central;
	}
	

	public int getcor_fundo(){
		return cor_fundo;
	}
	
	public int getcor_borda_externa1(){
		return cor_borda_externa1;
	}

	public int getcor_borda_externa2(){
		return cor_borda_externa2;
	}
	
	public int getespessura_borda_interna(){
		return espessura_borda_interna;
	}
	
	public int getespessura_borda_externa(){
		return espessura_borda_externa;
	}



	
	//Seta o projeto, o tipo do objeto e o indice
	public void setProjeto (Projeto projeto,int tipoobj, int indice){
		this.projeto = projeto;
		this.tipoobj = tipoobj;
		this.indice = indice;
	}
	
	/**
	 * Resets every drawing field except cor: no frame bands (zero thickness and style), empty text
	 * and path, grey frame colours. Each constructor sets cor before calling it.
	 */
	void iniciaProp(){
		bmp  = null;
		largura = 50;
		altura  = 50;
		
		tamanho = 12;
		arquivo = "";  
		texto = "";
		borda = 0;
		indice_obj = 0;
		espessura_borda_externa = 0;
		espessura_borda_interna = 0;
		estilo_borda_interna = 0;
		estilo_borda_externa = 0;
		
		cor_borda_interna1 = Color.WHITE;
		cor_borda_interna2 = Color.rgb(128, 128, 128);
		cor_borda_central = Color.rgb(192, 192, 192);
		cor_fundo = Color.rgb(192, 192, 192);
		cor_borda_externa1 = Color.rgb(128, 128, 128);
		cor_borda_externa2 = Color.rgb(224, 224, 224);
	}
	
	
	public void setIndiceObj(int indice_obj){
		this.indice_obj = indice_obj;
	}
	
	/**
	 * Does not call invalidate, so the new text shows on the next redraw.
	 */
	public void alteraPropTexto(String txt,int tam, int c){
		texto = txt;
		tamanho = tam;
		cor = c;
	}
	
	/**
	 * Stores all frame settings at once without calling invalidate; desenhaMoldura and the image
	 * margin in onDraw read them on the next redraw.
	 */
	public void alteraProp(int borda,int estilo_borda_externa,int estilo_borda_interna,int cor_borda_interna1,
		                   int cor_borda_interna2, int cor_borda_central, int cor_fundo, int cor_borda_externa1,
		                   int cor_borda_externa2, int espessura_borda_interna, int espessura_borda_externa){
	
		this.borda = borda;
		this.estilo_borda_externa = estilo_borda_externa;
		this.estilo_borda_interna = estilo_borda_interna;
		this.cor_borda_interna1 = cor_borda_interna1;
		this.cor_borda_interna2 = cor_borda_interna2;
		this.cor_borda_central = cor_borda_central;
		this.cor_fundo = cor_fundo;
		this.cor_borda_externa1 = cor_borda_externa1;
		this.cor_borda_externa2 = cor_borda_externa2;
		this.espessura_borda_externa = espessura_borda_externa;
		this.espessura_borda_interna = espessura_borda_interna;
	}
	
	public void setTexto(String texto){
		this.texto = texto;
	}
	
	public int getCor(){
		return cor;
	}

	/**
	 * Unlike the other setters, this one triggers a redraw.
	 */
	public void setCor(int cor){
		this.cor = cor;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// With no path, only the background is filled; with a path, the background is left as is
		// and the image is decoded.
		if (arquivo.compareTo("")==0){
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
		    paint.setColor(cor_fundo);
		    canvas.drawPaint(paint);
		    
		} else {
			try {
		   	  // A failed decode, such as decodeFile returning null so the copy in bmpRecalculado
		   	  // throws, leaves bmp null, and the next redraw tries again.
		   	  if (bmp == null){
		   		  bmp = bmpRecalculado(arquivo,largura,altura);
		   	  }
			} catch (Exception erro) {
				bmp = null;
			}
		}
		// An image set by carregaArquivo or setBmp is drawn even when arquivo is empty.
		if (bmp != null){
			 Paint paint = new Paint();
	  	     paint.setAlpha(255);
    	     
    	     // The image is inset by every band that will be painted: borda 2, outer 3 and inner 4
    	     // on a 100x80 view give margem 9 and a target of (9,9)-(91,71), with the whole bitmap
    	     // stretched into it.
    	     int margem = borda;
 		     if (estilo_borda_externa>0)
 		    	 margem += espessura_borda_externa;
 		     if (estilo_borda_interna>0)
	    	 	margem += espessura_borda_interna;
	    	 int x = getWidth()- margem;
	    	 // Clamping keeps the right and bottom edges at least 1 when the bands are wider than
	    	 // the view.
	    	 if (x <1)
	    		x = 1; 
	    	 int y = getHeight()- margem;
	    	 if (y <1)
		    	 y = 1; 
    	     
	    	 canvas.drawBitmap(bmp,
		    	       new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                       new Rect(margem, margem, x, y),paint);

		}
		
		    
		  desenhaMoldura(canvas);
		  
		  if (texto.compareTo("")!=0){
			  // A fresh TextView is built on each draw and copied through its drawing cache;
			  // setTextSize reads tamanho as scaled pixels.
			  TextView t = new TextView(this.context);
		      t.setText(texto);
		      t.setTextSize(tamanho);
		      t.setTextColor(cor);
		      
		      t.setDrawingCacheEnabled(true);
			  t.measure(this.getWidth(), this.getHeight());
			  t.layout(0, 0, this.getWidth(), this.getHeight());
			  try {
			  		Paint paint = new Paint();
			  		paint.setStyle(Paint.Style.FILL);
			  		// Centres the rendered text: a 40x20 text in a 100x60 view lands at x 30, y
			  		// 20.
			  		int y = (this.getHeight() - t.getMeasuredHeight())/2;
			  		int x = (this.getWidth() - t.getMeasuredWidth())/2;
		  			canvas.drawBitmap(t.getDrawingCache(), x, y, paint);
			  } catch(Exception e) {}
    		  t.setDrawingCacheEnabled(false);
		}
	    

	}

	public void setImagem (String caminho) {
		this.arquivo = caminho;
		carregaArquivo();
	}

	/**
	 * An empty path loads the app icon resource; otherwise UtilClass.bmpRecalculado decodes the
	 * file for a 110x110 request. Any exception is printed and leaves bmp null, so for a non-empty
	 * path onDraw retries with largura and altura.
	 */
	public void carregaArquivo() {
		try {
			String nomearquivo = arquivo;
			 
			if (nomearquivo.compareTo("") == 0) {
				bmp = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon);
			} else {
				new File(nomearquivo);
				bmp = UtilClass.bmpRecalculado(this.context,nomearquivo,110,110);
			}	
		} catch (Exception e) {
			e.printStackTrace();
			 bmp = null;
		}
	}
	
	/**
	 * Replaces bmp with a filtered copy rotated by grau degrees; for angles that are not multiples
	 * of 90 the copy grows to the rotated bounding box. Does nothing while bmp is null and does
	 * not call invalidate.
	 */
	public void rotaciona(float grau){
		if (bmp != null){
			Matrix matrix = new Matrix();
			matrix.postRotate(grau);
			Bitmap bitmapOld = bmp;
	        Bitmap newBitmap = Bitmap.createBitmap(bitmapOld, 0, 0, bmp .getWidth(),
	                        bmp.getHeight(), matrix, true);
	        bmp = null;
	        bmp = newBitmap;
		}
	}
		 
	/**
	 * Paints bands from the edge inward: an outer band espessura_borda_externa wide, a flat
	 * central band borda wide, then an inner band espessura_borda_interna wide. The outer and
	 * inner bands each use one colour on left and top and another on bottom and right, and the
	 * 1-pixel line loops fill the corners so the two colours meet along a diagonal.
	 */
	void desenhaMoldura(Canvas canvas){
		Paint pincel = new Paint();
		pincel.setStyle(Paint.Style.FILL);
		int i;
		//borda externa 1
		if (estilo_borda_externa>0){
			// Style 1 puts cor_borda_externa1 on left and top and cor_borda_externa2 on bottom and
			// right; any other positive style swaps them.
			if (estilo_borda_externa==1)
				pincel.setColor(cor_borda_externa1);
			else 
				pincel.setColor(cor_borda_externa2);
			canvas.drawRect(0, 0, espessura_borda_externa, getHeight()-espessura_borda_externa, pincel);
			canvas.drawRect(0, 0, getWidth()-espessura_borda_externa, espessura_borda_externa, pincel);
			pincel.setStrokeWidth(1); 
			for (i=0; i < (espessura_borda_externa-1); i++){
				canvas.drawLine(0, getHeight()-espessura_borda_externa+i, espessura_borda_externa-i, getHeight()-espessura_borda_externa+i, pincel);
				canvas.drawLine(getWidth()-espessura_borda_externa, i, getWidth()-i, i, pincel);			
			}
		}
		
		//borda externa 2
		if (estilo_borda_externa>0){
			if (estilo_borda_externa==1)
				pincel.setColor(cor_borda_externa2);
			else 
				pincel.setColor(cor_borda_externa1);
			pincel.setStrokeWidth(1); 
			canvas.drawRect(espessura_borda_externa, getHeight()-espessura_borda_externa,getWidth(), getHeight(), pincel);
			canvas.drawRect(getWidth()-espessura_borda_externa, espessura_borda_externa, getWidth(), getHeight(), pincel);
			for (i=0; i < espessura_borda_externa; i++){
				canvas.drawLine(i, getHeight()-i, espessura_borda_externa, getHeight()-i, pincel);
				canvas.drawLine(getWidth()-i, i, getWidth(), i, pincel);
			}
		    
		}
		
		//borda central
		if (borda>0){
			pincel.setColor(cor_borda_central);
			pincel.setStrokeWidth(1); 
			// The central band sits just inside the outer band, offset by espessura_borda_externa
			// on every side.
			canvas.drawRect(espessura_borda_externa, espessura_borda_externa, espessura_borda_externa+borda, getHeight()-espessura_borda_externa,pincel);    	// esquerda   
    		canvas.drawRect(espessura_borda_externa, espessura_borda_externa,getWidth()-(espessura_borda_externa+borda),espessura_borda_externa+borda,pincel);       	  // superior     
    		canvas.drawRect(espessura_borda_externa, getHeight()-espessura_borda_externa-borda,getWidth()-espessura_borda_externa-borda, getHeight()-espessura_borda_externa, pincel);   // inferior 
    		canvas.drawRect(getWidth()-espessura_borda_externa-borda, espessura_borda_externa, getWidth()-espessura_borda_externa, getHeight()-espessura_borda_externa, pincel);   // direita
		}
		
		//borda interna2
		if (estilo_borda_interna>0){
			// For tipoobj other than 8 or 9, style 1 gives left and top cor_borda_interna2 and
			// bottom and right cor_borda_interna1, and style 2 the reverse; tipoobj 8 or 9 inverts
			// both cases.
			if (tipoobj ==8 || tipoobj ==9){
				if (estilo_borda_interna ==2)
					pincel.setColor(cor_borda_interna2);
				else
					pincel.setColor(cor_borda_interna1);        			      		
			} else { 
				if (estilo_borda_interna ==1)
					pincel.setColor(cor_borda_interna2);
				else
					pincel.setColor(cor_borda_interna1);        			      					
			}
	        // The inner band starts at espessura_borda_externa+borda from each edge, inside the
	        // other two bands.
	        canvas.drawRect(espessura_borda_externa+borda, espessura_borda_externa+borda , espessura_borda_externa+borda+espessura_borda_interna, getHeight()-(espessura_borda_externa+borda)-espessura_borda_interna,pincel);
	    	canvas.drawRect(espessura_borda_externa+borda, espessura_borda_externa+borda , getWidth()-(espessura_borda_externa+borda+espessura_borda_interna), espessura_borda_externa+borda+espessura_borda_interna,pincel);
	    	pincel.setStrokeWidth(1);
    		for (i=0; i < (espessura_borda_interna-1); i++){
    			canvas.drawLine(espessura_borda_externa+borda,  getHeight()-espessura_borda_externa-borda-espessura_borda_interna+i,   espessura_borda_externa+borda+espessura_borda_interna-i, getHeight()-espessura_borda_externa-borda-espessura_borda_interna+i, pincel);   	// inferior
    			canvas.drawLine(getWidth()-espessura_borda_externa-borda-espessura_borda_interna , espessura_borda_externa+borda+i, getWidth()-espessura_borda_externa-borda-espessura_borda_interna+(espessura_borda_interna-i), espessura_borda_externa+borda+i, pincel);   	// superior
	    	}
		}
		
		//borda interna1
		if (estilo_borda_interna>0){
			if (tipoobj ==8 || tipoobj ==9){ 
				if (estilo_borda_interna ==1)
					pincel.setColor(cor_borda_interna2);
				else 
					pincel.setColor(cor_borda_interna1);
			  	} else {
				if (estilo_borda_interna==1)
					pincel.setColor(cor_borda_interna1);          		
				else
					pincel.setColor(cor_borda_interna2);		        				      					
			}
			
    		canvas.drawRect(espessura_borda_externa+borda+espessura_borda_interna,  getHeight()-espessura_borda_externa-borda-espessura_borda_interna,   getWidth()-espessura_borda_externa-borda,  getHeight()-espessura_borda_externa-borda,  pincel);  																						// inferior
    		canvas.drawRect(getWidth()-espessura_borda_externa-borda-espessura_borda_interna, espessura_borda_externa+borda+espessura_borda_interna, getWidth()-espessura_borda_externa-borda,getHeight()-espessura_borda_externa-borda , pincel);   	// direita
	    	for (i=0; i < espessura_borda_interna; i++){				
    			canvas.drawLine(espessura_borda_externa+borda+i,  getHeight()-espessura_borda_externa-borda-i-1,  			     espessura_borda_externa+borda+espessura_borda_interna, 		      getHeight()-espessura_borda_externa-borda-i-1, pincel);   							// inferior
    			canvas.drawLine(getWidth()-espessura_borda_externa-borda-i, 			 espessura_borda_externa+borda+i, 			 getWidth()-espessura_borda_externa-borda,   espessura_borda_externa+borda+i, pincel);   	// superior
	    	}
		}
		
		
	}
	
	//-----  android Bitmap 
		public Bitmap bmpRecalculado(String arquivo, int largura, int altura) {

			// Primeira decodifica com inJustDecodeBounds=true para verificar as dimensoes
		    final BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(arquivo,options);

		    // calcula o inSampleSize
		    options.inSampleSize = calculaTamanho(options, largura, altura);
		    // ajusta a opcao inSampleSize, limpa a opcao para pode carregar o bitmap.
		    options.inJustDecodeBounds = false;
		    // If decodeFile returns null, the copy call throws, and onDraw catches that.
		    Bitmap bmp1 = BitmapFactory.decodeFile(arquivo, options);
		    // The copy is a mutable ARGB_8888 bitmap; the decoded original is recycled right away,
		    // so only one pixel buffer stays held.
		    Bitmap bmp1M = bmp1.copy(Bitmap.Config.ARGB_8888, true);
		    bmp1.recycle();
		    bmp1 = null;
		    return bmp1M;
		}

		//Calcula o fator de reducao (inSampleSize) para o tamanho pedido
		public int calculaTamanho(BitmapFactory.Options options,
		        int reqWidth, int reqHeight) {
		    // Get largura e altura original do foto
		    final int height = options.outHeight;
		    final int width = options.outWidth;
		    int inSampleSize = 1;

		    // Subsamples only an image larger than the request in some dimension, using the ratio
		    // of its shorter side: a 400x300 image for 50x50 uses height, round(300/50)=6, and a
		    // 200x400 image uses width, round(200/50)=4.
		    if (height > reqHeight || width > reqWidth) {

		        // usa a altura quando a imagem e mais larga que alta, senao a largura
		        if (width > height)
		            inSampleSize = Math.round((float) height / (float) reqHeight);
		        else
		            inSampleSize = Math.round((float) width / (float) reqWidth);
		    }
		    return inSampleSize;
		}
		
		/**
		 * Replaces the cached image so onDraw draws it without decoding; does not call invalidate.
		 */
		public void setBmp (Bitmap bmp){
			this.bmp = bmp;
		}	
		
		public Bitmap getBmp (){
			return this.bmp;
		}	
				   
}
