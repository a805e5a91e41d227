/*
 * Shows a fill-in-the-blank field as a view in the project player. The constructor places the
 * object at x,y with size largura×altura. It builds an EditText3 with matching RelativeLayout
 * margins and attaches a TextWatcher that trims input to maximo, and that moves the cursor back to
 * the start when the field holds one character. onDraw paints the background and the first entry
 * of alternativas through an off-screen bitmap, and adds a frame and drag marks while mode is 1.
 * setPropObj and getPreProp copy the stored settings to and from a PreenchimentoProp, so state can
 * move between the view and the plain property object.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.util.EditText3;

import java.util.Vector;

public class Preenchimento extends Objeto 
{	
	Preenchimento objPre;
	/**
	 * tamanho is the text size and is forced to 20 when the constructor receives 0; estilo_borda 0
	 * makes the text watcher turn the edit box border on, and any other value turns it off.
	 */
	public int tamanho, cor, cor_fundo, estilo_borda, caixa;//caixa=0-opcional 1-caixa 
	public byte ignora_branco;//1sim zero-não
	Context	 mContext;
	EditText3 edPre;
	byte transparente;
	byte italico;
	byte negrito;
	public byte errado;
	public byte preenchimento;
	/**
	 * Maximum number of characters kept in the edit box; 0 means no limit, because the watcher
	 * only trims when this is above 0.
	 */
	public int maximo;
	Paint pBorda;
	/**
	 * Accepted words for the blank; drawTextOnCanvas draws only the first one, and an empty list
	 * draws no text.
	 */
	public Vector<String> alternativas;
	TextView txRot;
	String enunciado_str;
	public String fonte_str;
	float peso;
	
	public Preenchimento(Context context,Activity act,int indice,int x,int y,int largura,int altura,int tamanho,boolean lApres) 
	{
		super(context);
		
		this.lApres= lApres;
		
		objPre= this;//referencia ao proprio objeto
		this.indice = indice;
		this.x= x;
		this.y= y;
		this.largura= largura;
		this.altura= altura;
		
		// A size of 0 means none was imported, so the default 20 is used; any other value, even a
		// negative one, is kept as is.
		if(tamanho == 0)
			this.tamanho= 20;//tamanho padrao
		else
			this.tamanho= tamanho;//importado do projeto
		
		moveu = 0;
		nPosiDrag = 0;
		caixa = 0;
		ignora_branco = 0;
		this.act = act;
		view = this;
		mContext = context;
		cor = Color.BLACK;
		cor_fundo = Color.WHITE;
		
		txRot = new TextView(mContext);//texto de preenchimento
		alternativas= new Vector<String>();	
		// The list starts with one placeholder entry so drawTextOnCanvas has text to show before
		// setPropObj replaces the list.
		this.alternativas.add("Preenchimento");
		
		txRot.setTag("Preenchimento");
		
		enunciado_str="";
		peso = 1;
		tipoobj = 4;//1-pergunta 2-alternativa 3-rotulo 4-preenchimento
		transparente= 0;
		italico= 0;
		negrito= 0;
		
		maximo= 0;
		
		pBorda = new Paint();
		pBorda.setStyle(Style.STROKE);
		pBorda.setStrokeWidth(3);
		pBorda.setColor(Color.BLACK);
		
		// The Application object must be a Projeto or this cast throws ClassCastException; only
		// its xdpi is passed on to the edit box.
		final Projeto globalVariable = (Projeto) act.getApplication();//pega xdpi e ydpi
		edPre= new EditText3(mContext,largura,altura);
		edPre.setXdpi(globalVariable.xdpi);
		
		edPre.setTextSize(this.tamanho);//tamanho da letra
		
		RelativeLayout.LayoutParams pb = new RelativeLayout.LayoutParams(largura, altura);
		pb.topMargin= y;
		pb.leftMargin= x;
		pb.width= largura;
		pb.height= altura;
			
		edPre.setLayoutParams(pb);
		// Top, right and bottom padding are set to 0 while the default left padding is kept, so
		// text sits against the top of a short box.
		edPre.setPadding(edPre.getPaddingLeft(), 0, 0, 0);			
		edPre.addTextChangedListener(alteraTx);
		
		transparente= 0;
		italico= 0;
		negrito= 0;
		
		pBorda = new Paint();
		pBorda.setStyle(Style.STROKE);
		pBorda.setStrokeWidth(3);
		pBorda.setColor(Color.BLACK);
	}
   //Listener da proprieade
    TextWatcher alteraTx= new TextWatcher() 
    {
		@Override
		public void afterTextChanged(Editable arg0) 
		{
			// Any edit clears the error mark, restores the border chosen by estilo_borda, then
			// redraws the box.
			edPre.setErrado((byte)0);
			if(estilo_borda == 0)
				edPre.setBorda((byte)1);
			else
				edPre.setBorda((byte)0);
			
			edPre.invalidate();
			
			// Replacing the content with clear and append fires this method again; the second pass
			// sees a length equal to maximo and does not trim. Example: maximo 3 and text abcd
			// leaves abc.
			if(maximo > 0)
			{
				String strOrig = arg0.toString();
				if (strOrig.length() > maximo) 
				{
		            String strNova= strOrig.substring(0,0 + maximo);
		            arg0.clear();
		            arg0.append(strNova);
		           
		         // seleciona o 1º digito no modo terminal
		            if(maximo == 1) 
		            {
		            	// With maximo 1 the cursor is moved to index 0 after 100 ms, in both
		            	// branches. The next key then lands before the kept character and the trim
		            	// keeps the new one: with a at index 0, typing b gives ba, which is cut to
		            	// b.
		            	edPre.postDelayed(new Runnable() 
		            								{   
		            									public void run() 
		            									{   
		            										selecionaTx();
		            									}   
		            								},   
		            								100);//Do espera de 100
		            }
				}
				else
			         if(maximo == 1)  
				    	edPre.postDelayed(new Runnable() 
										    {   
										    	public void run() 
										    	{   
										    		selecionaTx();   
										    	}   
										    },   
										    100);//Do espera de 100
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) 
		{
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) 
		{
		}
		
	};
	
	View.OnClickListener clickApres = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
		}
	};
	
	//seleciona o texto
	void selecionaTx()
	{
		// An empty selection at index 0 only places the cursor before the first character; nothing
		// is highlighted.
		edPre.setSelection(0, 0);
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		// Nothing is drawn when lApres is true; otherwise both modes paint background and text,
		// and mode 1 also adds the frame and drag marks.
		if(!lApres)
		{
			if(mode == 1)//1-em edicao 2-em execucao
			{
				//desenha fundo proprio
				Paint pFundo= new Paint();//fundo do Background Interno
				pFundo.setStyle(Style.FILL);
				pFundo.setColor(cor_fundo);
				pFundo.setTextSize(tamanho);
				
				drawTextOnCanvas( canvas, pFundo);
				
				
				// The frame is inset by 1 px and drawn in a translucent colour around the object
				// while it is being edited.
				Paint pLinha= new Paint();//Borda do Background
				pLinha.setStyle(Style.STROKE);
				pLinha.setStrokeWidth(3);//tamanho da linha em pxs
				pLinha.setColor(0x88DD0011);
				canvas.drawRect(1, 1, largura - 2, altura - 2, pLinha);
					
				// nPosiDrag 1 or 3 draws inward-pointing V marks at the middle of the top and
				// bottom edges, 2 or 4 draws them at the left and right edges, and any other value
				// draws none. Each V is 12 px wide and 5 px deep: on a 100 px wide view the top
				// one runs from x 44 to 56.
				if (nPosiDrag == 1 || nPosiDrag == 3)//em cima ou embaixo
				{
					pLinha.setStrokeWidth(1);//tamanho da linha em pxs
					canvas.drawLine(getWidth()/2 - 6, 0 + 1, getWidth()/2, 0 + 6, pLinha);
					canvas.drawLine(getWidth()/2, 0 + 6, getWidth()/2 + 6, 0 + 1, pLinha);
					
					canvas.drawLine(getWidth()/2 - 6, getHeight() - 1, getWidth()/2, getHeight() - 6, pLinha);
					canvas.drawLine(getWidth()/2, getHeight() - 6, getWidth()/2 + 6, getHeight() - 1, pLinha);
				}else// esquerda ou direita
				if (nPosiDrag == 2 || nPosiDrag == 4)//esquerda ou direita
				{
					pLinha.setStrokeWidth(1);//tamanho da linha em pxs
					
					canvas.drawLine(0 + 1, getHeight()/2 - 6, 0 + 6, getHeight()/2,pLinha);
					canvas.drawLine(0 + 6, getHeight()/2, 0 + 1, getHeight()/2 + 6,pLinha);
					
					canvas.drawLine(getWidth() - 1 , getHeight()/2 - 6,getWidth() - 6, getHeight()/2,pLinha);
					canvas.drawLine(getWidth() - 6, getHeight()/2, getWidth() - 1, getHeight()/2 + 6,pLinha);
				}
			}else
			{	
				//desenha fundo proprio
				Paint pFundo= new Paint();//fundo do Background Interno
				pFundo.setStyle(Style.FILL);
				pFundo.setColor(cor_fundo);
				pFundo.setTextSize(tamanho);
				
				drawTextOnCanvas( canvas, pFundo);
			}
		}	
	}
	
//desenha o fundo e o texto da primeira alternativa
	private void drawTextOnCanvas(Canvas canvas, Paint pFundo) 
	{
		// Fills the whole canvas with cor_fundo before the text is laid on top.
		canvas.drawPaint(pFundo);
		
		// A new TextView is made on every draw and replaces txRot; it is never attached to a
		// window, so measure and layout must be called by hand before draw renders anything.
		txRot= new TextView(mContext);
		
		if(alternativas.size() == 0)
			txRot.setText("");//nao tem enunciado
		else
			txRot.setText(alternativas.elementAt(0));//enunciado
		
		txRot.setTextSize(tamanho);
		
		txRot.setTextColor(cor);
		// The bitmap matches largura×altura; createBitmap throws IllegalArgumentException if
		// either is 0 or less, so both must stay positive.
		Bitmap b = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		txRot.measure(largura, altura); //won't draw else
		txRot.layout(0, 0, largura, altura); //won't draw else
		txRot.draw(c);
		try
		{
			// Any exception while drawing is ignored, and the bitmap is recycled afterwards either
			// way.
			canvas.drawBitmap(b, 0, 0, pFundo);
		}catch(Exception e)
		{}
		b.recycle();
	}

	/**
	 * Maps fonte_str to a Typeface by exact, case-sensitive name. MonoSpace, Sans and Serif give
	 * the built-in families. Courier and Verdana load a TTF from assets, picked by whether negrito
	 * and italico equal 1; for example, Verdana with negrito 1 and italico 0 loads
	 * fonts/verdanab.ttf. Any other name, including empty, returns null. fonte_str must be set
	 * first, because compareTo is called on it.
	 */
	Typeface getFontePre()
	{
		//busca a fonte
		if(fonte_str.compareTo("") != 0)
		{
			if(fonte_str.compareTo("MonoSpace") == 0)
			{    
				return Typeface.MONOSPACE; 
			}
			else
			if(fonte_str.compareTo("Sans") == 0)
			{
				return Typeface.SANS_SERIF; 
			}
			else		
			if(fonte_str.compareTo("Serif") == 0)
			{
				return Typeface.SERIF; 
			}else
			if(fonte_str.compareTo("Courier") == 0)//Courier new
			{
				if(negrito == 1)//negrito
				{
					if(italico == 1)
						return Typeface.createFromAsset(act.getAssets(), "fonts/courbi.ttf");
					else//so negrito
						return Typeface.createFromAsset(act.getAssets(), "fonts/courbd.ttf");	
				}else//normal
				{	
					if(italico == 1)
						return Typeface.createFromAsset(act.getAssets(), "fonts/couri.ttf");
					else
						return Typeface.createFromAsset(act.getAssets(), "fonts/cour.ttf");
				}
			}else	
			if(fonte_str.compareTo("Verdana") == 0)
			{
				if(negrito == 1)//negrito
				{
					if(italico == 1)
						return Typeface.createFromAsset(act.getAssets(), "fonts/verdanaz.ttf");//negrito itlico
					else//so negrito
						return Typeface.createFromAsset(act.getAssets(), "fonts/verdanab.ttf");	
				}else//normal
				{	
					if(italico == 1)
						return Typeface.createFromAsset(act.getAssets(), "fonts/verdanai.ttf");//so italico
					else
						return Typeface.createFromAsset(act.getAssets(), "fonts/verdana.ttf");	
				}
		    }
		}
		
		return null;
	}
	
	/**
	 * Takes a width x and a height y, not a position, and sets them on both the layout params and
	 * largura/altura. The params must be RelativeLayout.LayoutParams or the cast fails, and
	 * invalidate makes the next draw use the new bitmap size.
	 */
	public void alteraDim(int x, int y)
	{
		RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams)getLayoutParams();
		
		lp.width= x;
		lp.height= y;
		largura= x;
		altura= y;
		
		setLayoutParams(lp);
		
		invalidate();
	}
	
//define objeto
		public void setPropObj(PreenchimentoProp objProp) 
		{
			
			// Geometry values are stored in the fields only; the layout params and the edit box
			// keep their current size here.
			indice = objProp.indice;
			x= objProp.x;
			y= objProp.y;
			largura= objProp.largura;
			altura= objProp.altura;
			
			cor= objProp.cor;
			tamanho = objProp.tamanho;
			fonte_str = objProp.fonte_str;
			cor_fundo = objProp.cor_fundo;
			
			estilo_borda= objProp.estilo_borda;
			transparente= objProp.transparente;
			ignora_branco= objProp.ignora_branco;
			maximo= objProp.maximo;
			caixa = objProp.caixa;
			enunciado_str = objProp.enunciado_str;//enunciado
			peso = objProp.peso;
			
			// The list is emptied and refilled one element at a time, so this object keeps its own
			// Vector; the String entries are shared, which needs no copy because String is
			// immutable.
			alternativas.removeAllElements();
			
			for(int nCt= 0;nCt < objProp.alternativas.size();nCt++)//possiveis palavras do Preenchimento
				alternativas.add(objProp.alternativas.elementAt(nCt));
		}
	
  //PEGA Objeto
		public PreenchimentoProp getPreProp() 
		{
			// The new prop starts with an empty alternativas vector and then receives its own copy
			// of this list.
			PreenchimentoProp pr = new PreenchimentoProp();
			pr.indice = indice;
			pr.x= x;
			pr.y= y;
			pr.largura= largura;
			pr.altura= altura;
			
			pr.cor= cor;
			pr.tamanho = tamanho;
			pr.fonte_str = fonte_str;
			pr.cor_fundo = cor_fundo;
			
			pr.estilo_borda= estilo_borda;
			pr.transparente= transparente;
			pr.ignora_branco= ignora_branco;
			pr.maximo= maximo;
			pr.caixa = caixa;
			pr.enunciado_str = enunciado_str;//enunciado
			pr.peso = peso;
			
			pr.alternativas.removeAllElements();
			for(int nCt= 0;nCt < alternativas.size();nCt++ )//possiveis palavras do Preenchimento
				pr.alternativas.add(alternativas.elementAt(nCt));
			    	
			return pr;
		}


		/**
		 * Overrides required by Objeto; both do nothing for this object.
		 */
		@Override
		void propObj() 
		{
		}

		@Override
		void alterouObj() 
		{
		}	
}
