/*
 * Draws one answer alternative of a multiple-choice question as a custom view: a background fill,
 * an optional image at the left and wrapped text, with a companion TesteVestOpt selector view kept
 * just to its left. The constructor sets defaults and marks the alternative correct when
 * indice_obj is 1. Unless z is set, it builds the selector, adds it to the child presentation
 * canvas or the project layout, and positions it. Every onDraw repaints the content and
 * repositions the selector. loadTexto turns an HTML file into plain text plus the size, style and
 * colour of its first character, and setPropObj and getTesteVestProp copy state to and from a
 * TesteVestProp.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import br.fenrivex.vcandroid.classplayer.util.Html;
import br.fenrivex.vcandroid.classplayer.util.Html_;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

public class TesteVest extends Objeto implements Comparable 
{
	   String path = "";
	   int resposta;
	   byte certo;
	   byte arquivo;
	    
	   int selecionado;
	   int resposta_usu;
	   public byte selecao_x;
	   
	   String texto = "";
	   
	   String enunciado_str;
	   float peso;
	   
	   int cor;
	   int tamanho;
	   byte negrito;
	   byte italico;
	   String fonte_str = "";
	   
	   public int cor_fundo;
	   public int tipotexto;
	   public int estilo_fundo;
	   
	   public int barrarolamento;
	   public byte borda;
	   public int distancia_h;
	   
	   /**
	    * Always set to this in the constructor; drawTextOnCanvas reads fonte_str through it.
	    */
	   TesteVest objImg;
	   
	   public byte centraliza_sel;
	   
	   TesteVestOpt opt;
	   Bitmap imgTx;
	   
	   String pathImg = "";
	   int altura_img;
	   int largura_img;
	   byte fundo_img;
	   
	   int alin_par;
	   int aumenta_par;
	   
	   protected int prevX = 0;    // Posição anterior do toque, usada para arrastar a tela
	   protected int prevY = 0;

	   float xdpi = 1; 
	   
	   Vector<String> imgOpt;

	   public TesteVest(Context context,Activity act,int indice,int indice_obj,int x,int y,int largura,int altura,byte centraliza_sel,boolean z,boolean lApres,
			   int alin_par,int aumenta_par,Vector<String> imgOpt)
	   {
        super(context);        
        
    	setLayerType(View.LAYER_TYPE_SOFTWARE,null);  
        
	    this.act=act;
	    objImg=this;
	    
	    this.lApres=lApres;
	    
	    this.indice=indice;
	    this.indice_obj= indice_obj;
	    
	    // certo is 1 only for indice_obj 1. The byte is handed to TesteVestOpt, and setImgOpt can
	    // change it later.
	    if (indice_obj==1)
	    	certo = (byte) 1;
	    else
		    certo = (byte) 0;		    			    	

	    this.centraliza_sel=centraliza_sel;

	    this.x = x;
 	    this.y = y;
	    this.altura = altura;
	    this.largura = largura;
	    
	    this.alin_par=alin_par;
	    this.aumenta_par=aumenta_par;

	    distancia_h = 10; 

	    path = "";
	    estilo_fundo = 1;
	    tipotexto = 5; 
	    arquivo = 0; 
	    borda = 1;
	    barrarolamento = 0;
	    cor_fundo = Color.WHITE;
	    
	    this.imgOpt=imgOpt;
     
 	    resposta_usu = 0;
	    enunciado_str = ""; 
	    peso = 1;
	    cor = Color.BLACK; 
	    tamanho = 20;
	    fonte_str = "Verdana"; 
	    
	    imgTx=null;
	    
	    altura_img=0;
	    largura_img=0;
	    fundo_img=0;
	   
	    tipoobj=28;
	    
	    this.setOnTouchListener(dragtela);
	    
	    xdpi =((Apresentacao) act).projeto.xdpi;

	    // When z is true no selector is created and opt stays null. onDraw checks for this, but
	    // setImgOpt needs the selector to exist.
	    if (!z)
	    {
	    	if (((Apresentacao) act).lApresFilha)
	    	{
	    	 	// The selector is built only when the scale ratio lies strictly between -10 and
	    	 	// 10. Its left is round(x*relX) - round(49*relX) - round(relX*aumenta_par), so
	    	 	// x=100, relX=1, aumenta_par=0 gives 51. Its size terms are 28 scaled by relY and
	    	 	// 39 scaled by relX, each plus aumenta_par.
	    	 	if (((Apresentacao) act).filha.relX > -10 && ((Apresentacao) act).filha.relX < 10)
	    	 		opt = new TesteVestOpt(context,act,this,indice,indice_obj,Math.round(x * ((Apresentacao) act).filha.relX) - Math.round(((Apresentacao) act).filha.relX*49) - Math.round(((Apresentacao) act).filha.relX*aumenta_par),y,Math.round(((Apresentacao) act).filha.relY*28) + Math.round(((Apresentacao) act).filha.relY*aumenta_par),Math.round(((Apresentacao) act).filha.relX*39) + Math.round(((Apresentacao) act).filha.relX*aumenta_par),certo,imgOpt);
	    	}
	    	else
	    	{
	    	 	if (((Apresentacao) act).projeto.relX > -10 && ((Apresentacao) act).projeto.relX < 10)
	    	 		opt = new TesteVestOpt(context,act,this,indice,indice_obj,Math.round(x * ((Apresentacao) act).projeto.relX) - Math.round(((Apresentacao) act).projeto.relX*49) - Math.round(((Apresentacao) act).projeto.relX*aumenta_par),y,Math.round(((Apresentacao) act).projeto.relY*28) + Math.round(((Apresentacao) act).projeto.relY*aumenta_par),Math.round(((Apresentacao) act).projeto.relX*39) + Math.round(((Apresentacao) act).projeto.relX*aumenta_par),certo,imgOpt);
	    	}
	    	if (((Apresentacao) act).lApresFilha)
 			   ((Apresentacao) act).filha.canvas.addView(opt);
 			else
 			  ((Apresentacao) act).projeto.getL1().addView(opt);
	    	// posicionaOpt replaces the placement with layout params derived from this view's
	    	// current margins.
	    	opt.invalidate();
	    	posicionaOpt();
	    }	    
	}
	
	/**
	 * Stores the flag and forwards it so the selector redraws its image; opt must be non-null.
	 */
	public void setImgOpt(byte certo)
	{
		this.certo = certo;
		opt.setImgOpt(certo);
	}
	
	@Override
	void propObj() 
	{
				 
	}

	@Override
	public void alterouObj() 
	{

		
	}

	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		// Mode 1 adds a translucent red border. For nPosiDrag 1 or 3 it draws small arrow marks at
		// the top and bottom centre, and for 2 or 4 at the left and right middle.
		if (mode==1)
		{	
			Paint pinturatxt = new Paint();
			pinturatxt.setStyle(Style.FILL);
			pinturatxt.setColor(cor_fundo);
			pinturatxt.setTextSize(tamanho);
			
			drawTextOnCanvas(canvas, pinturatxt); 
			
			Paint rectPaint = new Paint();
			rectPaint.setStyle(Style.STROKE);
			rectPaint.setStrokeWidth(3);
			rectPaint.setColor(0x88DD0011);
			canvas.drawRect(1, 1, largura-2, altura-2,rectPaint);
			
			if (nPosiDrag==1 || nPosiDrag==3)
			{
				rectPaint.setStrokeWidth(1);
				canvas.drawLine((getWidth()/2)-6, 1, (getWidth()/2), 6,rectPaint);
				canvas.drawLine((getWidth()/2), 6, (getWidth()/2)+6, 1,rectPaint);
				canvas.drawLine((getWidth()/2)-6, getHeight()-1, (getWidth()/2), getHeight()-6,rectPaint);
				canvas.drawLine((getWidth()/2), getHeight()-6, (getWidth()/2)+6,getHeight()-1,rectPaint);
						
			}else if (nPosiDrag==2 || nPosiDrag==4)
			{
				rectPaint.setStrokeWidth(1);
				canvas.drawLine(1, (getHeight()/2)-6, 6, (getHeight()/2),rectPaint);
				canvas.drawLine(6, (getHeight()/2), 1, (getHeight()/2)+6,rectPaint);
				canvas.drawLine((getWidth()-1), (getHeight()/2)-6,(getWidth()-6),(getHeight()/2),rectPaint);
				canvas.drawLine((getWidth()-6), (getHeight()/2), (getWidth()-1), (getHeight()/2)+6,rectPaint);
				
			} 
		}
		else
		{
			Paint pinturatxt = new Paint();
			pinturatxt.setStyle(Style.FILL);
			pinturatxt.setColor(cor_fundo);
			pinturatxt.setTextSize(tamanho);
	
			drawTextOnCanvas(canvas, pinturatxt); 
			
		}
		 
		 // Repositioning on every draw keeps the selector attached after this view is moved or
		 // resized.
		 if (opt!=null)
			 posicionaOpt();
	}

	/**
	 * Fills the background, draws the image scaled to largura_img by altura_img at the top-left,
	 * lays out the text in an offscreen bitmap of the view's size, then copies that bitmap shifted
	 * right past the image.
	 */
	private void drawTextOnCanvas(Canvas canvas,Paint pinturatxt) 
	{
		// estilo_fundo 0 leaves the background unpainted; any other value fills the whole canvas
		// with cor_fundo through the given paint.
		if (estilo_fundo!=0)  
			canvas.drawPaint(pinturatxt);

		TextPaint textpaint=null;
		Canvas c=null;
		Bitmap b = null;
		StaticLayout staticlayout=null;
		
		if (imgTx!=null)
			canvas.drawBitmap(imgTx, new Rect(0, 0, imgTx.getWidth(), imgTx.getHeight()), new Rect(0, 0, largura_img, altura_img), pTrans);
		
		textpaint = new TextPaint(1);
	    textpaint.setColor(cor);
	    
	    textpaint.setTextSize(tamanho);
	    
	    Typeface fonteS = getFonteAlter();
	    // For a name UtilClass.fontePadrao rejects, the face from getFonteAlter is used as is,
	    // since its Courier and Verdana faces already match negrito and italico. Otherwise the
	    // style is applied with Typeface.create, which falls back to the default family when
	    // getFonteAlter returns null.
	    if (!UtilClass.fontePadrao(objImg.fonte_str))
	    	textpaint.setTypeface(fonteS);
		else
		{
	        if (negrito == 1)
	        {
	            if (italico == 1)
		        	textpaint.setTypeface(Typeface.create(fonteS,Typeface.BOLD_ITALIC));
	            else
		        	textpaint.setTypeface(Typeface.create(fonteS,Typeface.BOLD));
	        }
	        else
	        {
	            if (italico == 1)
		        	textpaint.setTypeface(Typeface.create(fonteS,Typeface.ITALIC));
	            else
		        	textpaint.setTypeface(Typeface.create(fonteS,Typeface.NORMAL));
	        }
		}
		
		// Allocated on every draw and recycled at the end.
		b=Bitmap.createBitmap(largura, altura,Bitmap.Config.ARGB_8888);
		c=new Canvas(b);
		
		// Text width excludes the image unless fundo_img is 1. With largura 200 and largura_img 50
		// the width is 150; if the image is as wide as the view, the width stays 1.
		int larg=1;
		if (imgTx!=null && fundo_img != 1)
		{
			if ((largura-largura_img)>=1)
				larg=largura-largura_img;
		}
		else
			larg=largura;

		
		if (lApres)
	          staticlayout = new StaticLayout(texto, 
	             			textpaint,larg, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		else
		{
			// Outside presentation mode, empty text shows the placeholder "Alternativa" so the box
			// stays visible while editing.
			if (texto.compareTo("")==0)   
				staticlayout = new StaticLayout("Alternativa",textpaint,larg,Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
			else
				staticlayout = new StaticLayout(texto, 
	             			textpaint,larg,Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		}
			
		staticlayout.draw(c);	    
	
			
		try
		{
			// With fundo_img 0 the text sits 5 px right of the image edge. For example, 200 - 150
			// + 5 puts it at x=55; otherwise it starts at largura - larg.
			if (imgTx!=null && largura_img>=0 && fundo_img==0)
				canvas.drawBitmap(b,largura-larg+5,0,pinturatxt);
			else
				canvas.drawBitmap(b,largura-larg,0,pinturatxt);
	    		
		}catch(Exception e){}
		
		b.recycle();
		
	}	

	/**
	 * Sizes of 0 default to 50 by 50. Raster files are loaded through UtilClass.bmpRecalculado,
	 * while SVG files are parsed and rendered stretched to fill the target size. Any exception or
	 * OutOfMemoryError leaves imgTx null, so no image is drawn.
	 */
	void loadImg(String img)
	{
		try
		{
    		if (largura_img==0)
    			largura_img=50;
    		if (altura_img==0)
    			altura_img=50;

			if (!img.trim().toLowerCase().endsWith(".svg"))
				imgTx = UtilClass.bmpRecalculado(act,img.trim(), largura_img, altura_img);
			else
			{
				imgTx=null;
			    try
			    {
			       InputStream svgIn = new FileInputStream(new File(img));
			       try
			       {
			    	   svg = SVG.getFromInputStream(svgIn);
			       }
			       finally
			       {
			    	   svgIn.close();
			       }
			       
			       imgTx = Bitmap.createBitmap(largura_img, altura_img, Bitmap.Config.ARGB_8888);
		           Canvas canvas = new Canvas(imgTx);
				   svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
				   canvas.drawPicture(svg.renderToPicture(),new Rect(0,0,largura_img,altura_img));
			       
			    }catch(Exception e2)
			    {
			    }                    	           
			}
			
		}catch(OutOfMemoryError e){imgTx=null;
		}catch(Exception e){imgTx=null;}    	
	}
	
	/**
	 * Maps fonte_str to a typeface. Courier and Verdana load one of four asset files chosen by
	 * negrito and italico, and empty or unknown names return null.
	 */
	Typeface getFonteAlter()
	{
	    if (fonte_str.compareTo("") != 0)
	    {
	        if (fonte_str.compareTo("MonoSpace") == 0)
	            return Typeface.MONOSPACE;
	        else if (fonte_str.compareTo("Sans") == 0)
	            return Typeface.SANS_SERIF;
	        else if (fonte_str.compareTo("Serif") == 0)
	            return Typeface.SERIF;
	        else if (fonte_str.compareTo("Courier") == 0)
	        {
	            if (negrito == 1)
	            {
	                if (italico == 1)
	                    return Typeface.createFromAsset(act.getAssets(),"fonts/courbi.ttf");
	                else
	                    return Typeface.createFromAsset(act.getAssets(), "fonts/courbd.ttf");
	            }
	            else
	            {
	                if (italico == 1)
	                    return Typeface.createFromAsset(act.getAssets(), "fonts/couri.ttf");
	                else
	                    return Typeface.createFromAsset(act.getAssets(), "fonts/cour.ttf");
	            }
	        }
	        else if (fonte_str.compareTo("Verdana") == 0)
	        {
	            if (negrito == 1)
	            {
	                if (italico == 1)
	                    return Typeface.createFromAsset(act.getAssets(),"fonts/verdanaz.ttf");
	                else
	                    return Typeface.createFromAsset(act.getAssets(), "fonts/verdanab.ttf");
	            }
	            else
	            {
	                if (italico == 1)
	                    return Typeface.createFromAsset(act.getAssets(), "fonts/verdanai.ttf");
	                else
	                    return Typeface.createFromAsset(act.getAssets(), "fonts/verdana.ttf");
	            }
	        }
	    }
		return null;
	}
	
	/**
	 * Sizes the selector at a base of 39 by 28 plus aumenta_par and places it to the left of this
	 * view. Vertically it is either offset by alin_par or centred on this view.
	 */
	public void posicionaOpt()
	{
		RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) getLayoutParams();

		int larg=39;
		int alt=28;
		
		// Scaling applies only in presentation mode with screen resizing enabled, and only for
		// ratios strictly between -10 and 10. Otherwise the base 39 by 28 box is kept.
		if (lApres && (((Apresentacao) act).projeto.projAtu.projProp.redim_telas > 0 || ((Apresentacao) act).projeto.projAtu.redim_telas_apres==1))
			if (((Apresentacao) act).lApresFilha)
			{
	    	 	if (((Apresentacao) act).filha.relX > -10 && ((Apresentacao) act).filha.relX < 10)
	    	 	{
	    	 		larg=(int)(39 * ((Apresentacao) act).filha.relX);
	    	 		alt=(int)(28 * ((Apresentacao) act).filha.relY);
	    	 	}
			}
			else
	    	 	if (((Apresentacao) act).projeto.relX > -10 && ((Apresentacao) act).projeto.relX < 10)
	    	 	{
	    	 		larg=(int)(39 * ((Apresentacao) act).projeto.relX);
	    		 	alt=(int)(28 * ((Apresentacao) act).projeto.relY);
	    	 	}
		
		
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(larg+aumenta_par,alt+aumenta_par);
				
		float relX=1;
		float relY=1;
		if (lApres && (((Apresentacao) act).projeto.projAtu.projProp.redim_telas > 0 || ((Apresentacao) act).projeto.projAtu.redim_telas_apres==1))
			if (((Apresentacao) act).lApresFilha)
			{
				relX=((Apresentacao) act).filha.relX;
				relY=((Apresentacao) act).filha.relY;
			}
			else
			{
				relX=((Apresentacao) act).projeto.relX;
				relY=((Apresentacao) act).projeto.relY;
			}

		
		// Before this view has layout params, x and y are used; afterwards its current margins
		// are, so the selector follows moves made through the layout.
		if (param1==null)
		{
			// With centraliza_sel 0 the top is shifted by alin_par*relY. Otherwise it is centred:
			// altura 60 and a 28-high selector give a top offset of 16, and a selector taller than
			// this view is top-aligned.
			if (centraliza_sel==0)
				param2.topMargin=y+Math.round(alin_par*relY);
			else
				if (altura<opt.altura)
					param2.topMargin = y;
				else
					param2.topMargin = y+((altura-opt.altura)/2); 
			// The left edge sits 49*relX to the left of this view. For example, x=100 and relX=1
			// give 51.
			param2.leftMargin=x-Math.round((50-1)*relX);
		}
		else
		{
			if (centraliza_sel==0)
				param2.topMargin=param1.topMargin+Math.round(alin_par*relY);
			else
				if (altura<opt.altura)
					param2.topMargin = param1.topMargin;
				else
					param2.topMargin = param1.topMargin+((altura-opt.altura)/2);
			param2.leftMargin=param1.leftMargin-Math.round((50-1)*relX);
		}

		
		// The extra aumenta_par width grows the box leftward, so its right edge stays fixed
		// relative to this view.
		param2.leftMargin-=aumenta_par;
		
		opt.setLayoutParams(param2);
		opt.invalidate();
		
	}
	
	/**
	 * Orders by indice, then by indice_obj within the same indice: (2,1) against (2,3) returns -2.
	 * The argument must be a TesteVest.
	 */
	@Override
	public int compareTo(Object arg0) 
	{
		int val1,val2=0;
		
		if (this.indice==((TesteVest)arg0).indice)
		{
			val1=this.indice_obj;
			val2=((TesteVest)arg0).indice_obj;
		}
		else
		{
			val1=this.indice;
			val2=((TesteVest)arg0).indice;
		}
			
		return (val1-val2);
		
	}
	
	/**
	 * Dragging on this view pans the whole presentation canvas by the raw-screen distance moved
	 * since the previous event.
	 */
	View.OnTouchListener dragtela = new View.OnTouchListener() 
	{		
		
		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
		    final int X = (int) event.getRawX();
		    final int Y = (int) event.getRawY();
		    
			act.getWindowManager().getDefaultDisplay();
						
		    switch (event.getAction()) 
		    {
		        // ACTION_DOWN only records the start point, so the first move is measured from
		        // where the finger landed.
		        case MotionEvent.ACTION_DOWN:
		            break;
		                            
		        case MotionEvent.ACTION_MOVE:
		            int difX= X-prevX;
		            int difY= Y-prevY;
					((Apresentacao) act).moveCanvasBy(difX,difY);
		            break;

		        // Other actions return early without updating the stored position.
		        default:
		            return true;
		    }

		    prevX = X;
		    prevY = Y;
		    return true;
    		
		}
	};	
	

	/**
	 * Reads the file byte by byte, with each byte becoming one char. Files ending in .htm are
	 * parsed with Html_, others with Html using the project xdpi. The plain text is kept, and
	 * size, style and colour come from spans on the first character. Any exception is swallowed,
	 * leaving earlier values.
	 */
	public void loadTexto(String path) 
	{
		try
		{
	        this.path=path.trim();	        
	        File file = new File(path.trim());
		    
			if (file.exists()) 
			{
		        InputStream bufferedinputstream = new FileInputStream(new File(path.trim()));

	            StringBuffer buffer = new StringBuffer();
	            int ch;

	            while ((ch = bufferedinputstream.read()) != -1)
	                buffer.append((char) ch);

	            bufferedinputstream.close();

	            EditText	edit=new EditText(act);
    
	            if (this.path.endsWith(".htm"))
	            {
	            	edit.setText(Html_.fromHtml(buffer.toString()));
	            }
	            else 	            	
	            {
	            	Html mhtml=new Html(((Apresentacao) act).projeto.xdpi);
	            	edit.setText(mhtml.fromHtml(buffer.toString()));
	            }
	            
	            texto=edit.getText().toString();
	            
	            // Spans over range 0 to 1 cover only the first character; without a size span the
	            // size becomes 18.
	            AbsoluteSizeSpan as[] = edit.getText().getSpans(0, 1, AbsoluteSizeSpan.class);
	            
	            if (as.length==0)
	            	tamanho=18;
	            else
	            	tamanho=as[0].getSize();
	            
	            
	            CharacterStyle cs[] = edit.getText().getSpans(0, 1, CharacterStyle.class);
	            
	            // negrito and italico are cleared, then set from the first character's style span.
	            negrito=0;
	            italico=0;
	            if (cs.length>0)
	            {
	            	if (cs[0] instanceof StyleSpan)
	            	{
			            if (((StyleSpan)cs[0]).getStyle()==Typeface.BOLD)
				            negrito=1;
				        // BOLD_ITALIC is its own style value, so the third test is the one that
				        // sets both flags.
				        if (((StyleSpan)cs[0]).getStyle()==Typeface.ITALIC)
				            italico=1;
				        if (((StyleSpan)cs[0]).getStyle()==Typeface.BOLD_ITALIC)
				        {
				        	negrito=1;
				        	italico=1;
				        }
	            	}
	            }
	            
	            ForegroundColorSpan fc[] = edit.getText().getSpans(0, 1, ForegroundColorSpan.class);
	            
	            if (fc.length>0)
		            cor=fc[0].getForegroundColor();
	            else
		            cor=Color.BLACK;
			}else
			{
	            tamanho=18;
	            cor=Color.BLACK;
	            
			    negrito=0;
			    italico=0;
			}
			
	        // Both branches end with the font reset to Default and path cleared, so a later
	        // getTesteVestProp reports an empty path.
	        fonte_str="Default";
	        
	        this.path="";
			invalidate();
		}catch(Exception e){}		
	}

	/**
	 * Copies every field from the property object. path is replaced only when non-null, and the
	 * image is not reloaded here.
	 */
	public void setPropObj(TesteVestProp prop)
	{
        indice = prop.indice;
        borda = prop.borda;
        x = prop.x;
        y = prop.y;

        largura = prop.largura;
        altura = prop.altura;
        resposta = prop.resposta;
        
        cor_fundo = prop.cor_fundo;
        estilo_fundo = prop.estilo_fundo;
        
        barrarolamento = prop.barrarolamento; 
        
        if (prop.path!=null)
            path = prop.path.trim();

        indice_obj = prop.indice_obj;
        
        cor=prop.cor;
        
        centraliza_sel = prop.centraliza_sel;
        enunciado_str=prop.enunciado_str;
        peso=prop.peso;
        		
		texto=prop.texto_str;
		negrito=prop.negrito;
		italico=prop.italico;
		tamanho=prop.tamanho;
		fonte_str=prop.fonte_str;
		
		largura_img=prop.largura_img;
		altura_img=prop.altura_img;
		fundo_img=prop.fundo_img;
		
		pathImg=prop.pathImg;
		
		imgOpt=prop.imgOpt;
		
		selecao_x=prop.selecao_x;
		
	}

	/**
	 * Mirrors setPropObj field by field; imgOpt is the same Vector instance, not a copy.
	 */
	public TesteVestProp getTesteVestProp()
	{
		TesteVestProp prop=new TesteVestProp();		
				
        prop.indice=indice;
        prop.borda=borda;
        prop.x=x;
        prop.y=y;

        prop.largura=largura;
        prop.altura=altura;
        prop.resposta=resposta;
        
        prop.cor_fundo=cor_fundo;
        prop.estilo_fundo=estilo_fundo;
        
        prop.barrarolamento=barrarolamento; 
        
        if (path!=null)
        	prop.path=path.trim();

        prop.indice_obj=indice_obj;
        prop.cor=cor;
        prop.centraliza_sel=centraliza_sel;
        prop.enunciado_str=enunciado_str;
        prop.peso=peso;
        
		prop.texto_str=texto;
		prop.negrito=negrito;
		prop.italico=italico;
		prop.tamanho=tamanho;
		prop.fonte_str=fonte_str;
		
		prop.largura_img=largura_img;
		prop.altura_img=altura_img;
		prop.fundo_img=fundo_img;
		
		prop.pathImg=pathImg;
		
        prop.imgOpt=imgOpt;
        
        prop.selecao_x=selecao_x;

        return prop;        
	}
}
