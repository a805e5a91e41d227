/*
 * Soltar is a view built on Objeto that paints an optional image, a frame and a centred text
 * label. onDraw hands each pass to desenhaImg, which loads bmp once from arquivo and caches it. It
 * then draws the image stretched to largura×altura, the frame from desenhaMoldura, the text, and a
 * selection outline in edit mode. getSolProp and setPropObj copy the editable fields to and from a
 * SoltarProp. posicionaImg places the view by turning x and y into RelativeLayout margins.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

public class Soltar extends Objeto {
	static final int DRAG = 1;
	static final int NONE = 0;
	Soltar objImg;
	int som;
	int x2, y2;
    int lar2, alt2;    
    int indice_errado;
    int nTopObj=-1;
    int feito=0;   
	String enunciado_str; 
	float peso;
	byte colar_errado;
	int pendente;
    String dica_str="";
	String som_str="";
	Context context;
	String texto;
	int cor;
	int tamanho;
	
	public Soltar(Context c, Activity act, int indice,int x, int y, int largura, int altura, boolean lApres) {
		super(c);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    context = c;
	    this.lApres = lApres;
		this.indice = indice;
		this.x = x;
		this.y = y;
		this.largura = largura;
		this.altura = altura;
		arquivo = "";
		texto = "Soltar";
		this.colar_errado=0;
		this.transparente=0;
		cor = Color.RED;
		tamanho=12;
		cor_transparente = -1;
		estilo_borda_interna = 1;
		espessura_borda_interna = 2;
		estilo_borda_externa = 2;
		espessura_borda_externa = 2;
		borda = 2;
		// Both references point back at this same object, so code that uses objImg or view reaches
		// this instance.
		objImg = this;
		som = 0;
		moveu = 0;
		nPosiDrag = 0;
		this.act = act;
		this.view = this;
		nTopObj=-1;
		enunciado_str="";  
		peso=1;
		pendente=0;
		indice_errado=-1;
		// Type code 9, which differs from the 11 used by SoltarImagem and SoltarImagemProp.
		tipoobj = 9;
	}
	@Override
    protected void onDraw(Canvas canvas) {
    	// In DRAG mode the normal content is drawn first, so the extra 3 px stroke inset by 1 px
    	// lies on top of it.
    	if (this.mode==DRAG) {
    		desenhaImg(canvas);
    		Paint pBorda = new Paint();
        	pBorda.setStyle(Paint.Style.STROKE);
        	pBorda.setStrokeWidth(3);
        	pBorda.setColor(0x88DD0011); 
        	canvas.drawRect(1, 1, getWidth()-2, getHeight()-2, pBorda);
    	}
    	else {
    		desenhaImg(canvas);
    	}
    }	
	// TEXTO DO OBJETO SAI CENTRALIZADO
	@Override
	void desenhaImg(Canvas canvas) {
		// An empty path fills the whole canvas with cor_fundo; a bmp cached earlier is not cleared
		// here, so it would still be drawn over the fill.
		if (arquivo.compareTo("")==0) {
			Paint pFundo = new Paint();
			pFundo.setStyle(Paint.Style.FILL);
			pFundo.setColor(this.cor_fundo);
			canvas.drawPaint(pFundo);
		}
		else {
			try {
				// The file is decoded only while bmp is null. Later draws reuse the cached bitmap,
				// and setPropObj does not reset it.
				if (bmp==null) {	
					bmp = UtilClass.bmpRecalculado(this.act,arquivo,this.largura,this.altura);
				}			
			}	
			catch (Exception e) {
				// On a load failure the image is skipped and the message is kept in erro; the
				// frame and text are still drawn.
				bmp = null;
				erro = e.toString();
			}
		}
		if (bmp!=null) {
			Rect rOri = new Rect(0,0,bmp.getWidth(),bmp.getHeight());
			// The whole bitmap is scaled into largura×altura with no regard for its aspect ratio.
			Rect rDest = new Rect(0,0,largura,altura);
			canvas.drawBitmap(bmp, rOri, rDest, pTrans);
		}
		desenhaMoldura(canvas);
		// MONTA IMAGEM
		if ((!lApres) || (lApres && (feito==1))) {
			// A throwaway TextView does the text layout. It is measured with AT_MOST limits of
			// largura and altura and drawn into a full-size bitmap, which is then offset to centre
			// the text. For example, with 200×100 and a measured 80×20, x2=60 and y2=40. These
			// locals hide the fields of the same name.
			TextView tvTemp = new TextView(context);
			tvTemp.setText(this.texto);
			tvTemp.setTextSize(tamanho);
			tvTemp.setTextColor(cor);
			Bitmap bmpTexto = Bitmap.createBitmap(largura,altura,Bitmap.Config.ARGB_8888);
			Canvas cvTextNovo = new Canvas(bmpTexto);
			tvTemp.measure(View.MeasureSpec.makeMeasureSpec(largura, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(altura, View.MeasureSpec.AT_MOST));
			tvTemp.layout(0, 0, tvTemp.getMeasuredWidth(), tvTemp.getMeasuredHeight());
		    try {
		        Paint p = new Paint();	        	
		    	p.setStyle(Paint.Style.FILL);
			    int heightD = tvTemp.getMeasuredHeight();
			    int widthD = tvTemp.getMeasuredWidth();	        
				int y2 = (altura-heightD)/2;
				int x2 = (largura-widthD)/2;
				tvTemp.draw(cvTextNovo);	        
		        canvas.drawBitmap(bmpTexto,x2,y2,p);
		    }
		    catch(Exception e) { }            
			tvTemp.setDrawingCacheEnabled(false);
			// The text bitmap is made and recycled on every draw, so nothing holds on to it.
			bmpTexto.recycle();        	
		}
		// FIM DA PARTE DO TEXTO
		if ((!lApres) && (selecionado)) {
	        Rect r = new Rect(2,2,largura-2,altura-2);
			canvas.drawRect(r,pSel1);	        
			if (base_ref) { pSel2.setColor(Color.rgb(255, 0, 0)); }
			else { pSel2.setColor(Color.rgb(0, 0, 160)); }
			canvas.drawRect(r,pSel2);	        
		}
	}
	@Override
	void alterouObj() {
	}
	@Override
	public void posicionaImg() {
		// This assumes the parent is a RelativeLayout and that layout params already exist, so the
		// view must be added to its parent before this is called.
		RelativeLayout.LayoutParams margem = (RelativeLayout.LayoutParams) getLayoutParams(); 
	    margem.topMargin = y; 
	    margem.leftMargin = x;
	    setLayoutParams(margem);			
	}   	
	
	
	/**
	 * Copies geometry, text style, border settings, answer fields and the image path into a new
	 * SoltarProp; runtime state such as feito, mode and bmp is left out.
	 */
	public SoltarProp getSolProp() {
		SoltarProp s = new SoltarProp();
		s.indice=indice;
		s.altura=altura;
		s.largura=largura;
		s.x=x;
		s.y=y;
		s.borda=borda;
		s.texto=texto;
		s.cor=cor;
		s.tamanho=tamanho;
		s.dica_str=dica_str;
		s.som_str=som_str;
		s.cor_borda_interna1=cor_borda_interna1;
		s.cor_borda_interna2=cor_borda_interna2;		
		s.estilo_borda_interna=estilo_borda_interna;
	   	s.espessura_borda_interna=espessura_borda_interna;
	   	s.espessura_borda_externa=espessura_borda_externa;
	   	s.cor_borda_central=cor_borda_central;
	   	s.cor_borda_externa1=cor_borda_externa1;
	   	s.cor_borda_externa2=cor_borda_externa2;
	   	s.estilo_borda_externa=estilo_borda_externa;
	   	s.enunciado_str=enunciado_str;
	   	s.peso=peso;
	   	s.colar_errado=colar_errado;			
		s.cor_fundo=this.cor_fundo;			
		s.path=this.arquivo;			
		return s;
	}
	
	public void setPropObj(SoltarProp prop) {
		indice=prop.indice;
		x=prop.x;
		y=prop.y;
		largura=prop.largura;
		altura=prop.altura;
		texto=prop.texto;
		cor=prop.cor;
		tamanho=prop.tamanho;
		// Only som_str is trimmed, so a null som_str in the source throws here.
		som_str=prop.som_str.trim();
		dica_str=prop.dica_str;
		borda=prop.borda;
		cor_borda_interna1=prop.cor_borda_interna1;
		cor_borda_interna2=prop.cor_borda_interna2;		
		estilo_borda_interna=prop.estilo_borda_interna;
	   	espessura_borda_interna=prop.espessura_borda_interna;
	   	espessura_borda_externa=prop.espessura_borda_externa;
	   	cor_borda_central=prop.cor_borda_central;
	   	cor_borda_externa1=prop.cor_borda_externa1;
	   	cor_borda_externa2=prop.cor_borda_externa2;
	   	estilo_borda_externa=prop.estilo_borda_externa;
	   	enunciado_str=prop.enunciado_str;			
	   	peso=prop.peso;
	   	colar_errado=prop.colar_errado;			
		cor_fundo=prop.cor_fundo;			
		this.arquivo=prop.path;
	}
	@Override
	void propObj() {
	}
	/**
	 * A click listener whose handler does nothing.
	 */
	View.OnClickListener clickApres = new View.OnClickListener() {
		@Override
		public void onClick(View v) {		
		}
	};	
}
