/*
 * Rotulo is a text label placed on a presentation canvas. It draws its text into an offscreen
 * bitmap with StaticLayout, may rotate that bitmap, and uses either bundled asset fonts or system
 * typefaces. onDraw picks one of three drawing paths, chosen by lInicioEfeito and mode. A click
 * first opens the configured URL if there is one; otherwise imagem_avancar codes 900 to 905 start
 * map, route or geolocation-report flows, and then the click is passed to the project's exercise
 * handler. All settings are copied to and from a RotuloProp snapshot through getRotProp and
 * setPropObj.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.util.List;
import java.util.Vector;

/**
 * Label view whose position, size, angle, mode and click state come from Objeto fields; this class
 * only adds text styling and click behaviour.
 */
public class Rotulo extends Objeto{
	
	/**
	 * Text size in pixels, set on both the fill paint and the text paint.
	 */
	int tamanho;
	/**
	 * When above 0, this value is both the x and y shadow offset, with a blur radius of 1; for
	 * example, 2 places the shadow 2 px right and 2 px down.
	 */
	int espessura_fonte3d;
	/**
	 * Values 900 to 905 select the map actions in clickApres; any value is also forwarded to
	 * funcaoClick and to the map screens.
	 */
	int imagem_avancar;
	/**
	 * A value of 1 or 2 makes a click set clicApres and redraw the label with a highlight frame.
	 */
	int registra_imagem;
	String texto;
	Context mContext;
	TextView txRot;
	int cor;
	int cor_fundo;
	int cor_sombra;
	/**
	 * Style flags: only the value 1 turns italic or bold on, and any other value leaves it off.
	 */
	byte italico;
	byte negrito;
	/**
	 * When 1, abreEnviaMapa takes the anonymous flow (perguntaAnonimo) instead of opening the full
	 * send-map screen.
	 */
	public byte localiza_anonimo;
	public String projeto_vcnet;
	public String identificador;
	/**
	 * Set to 1 on a click when som_str is not empty; nothing in this class sets it back to 0.
	 */
	int som;
	String som_str;
	String fonte_str;
	String enunciado_str;
	/**
	 * Weight passed to funcaoClick on every click that does not open a URL; it defaults to 1.
	 */
	float peso;
	public String marcador;
	public String url;
	/**
	 * If this is blank after trimming, the geo report opens at once; otherwise perguntaSenhaGeo
	 * asks for a password first.
	 */
	public String senha_geo;
	
	/**
	 * Assigned only by the 902 and 903 click branches; the address picker in mostrarEnderecos
	 * reads it, and the 902 branch assigns it before it calls mostrarEnderecos.
	 */
	Maps maps;
	/**
	 * Points to this instance, so the anonymous listeners can reach the label's fields directly.
	 */
	Rotulo objRot;
	
	/**
	 * Last raw screen position seen by dragtela, so each move event pans by the distance since the
	 * previous event.
	 */
	protected int prevX = 0, prevY = 0;
	
	/**
	 * Defaults are black text on an opaque white background, Verdana font, no rotation, no shadow
	 * and no actions. Only the click listener is installed here; a touch listener is added only by
	 * setDragTela or dragDrop.
	 */
	public Rotulo(Context mContext,Activity act,int identificador,String txRot,
			      int x,int y,int larg,int alt,int tam, boolean lApresentacao)
	{
		super(mContext);
		setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		this.lApres = lApresentacao;
		objRot = this;
		this.indice = identificador;
		this.x = x;
		this.y = y;
		this.largura = larg;
		this.altura = alt;
		tamanho = tam;
		this.espessura_fonte3d = 0;
		this.efeito = 0;
		this.imagem_avancar = 0;
		this.registra_imagem = 0;
		moveu = 0;
		nPosiDrag = 0;
		this.act = act;
		view = this;
		this.mContext = mContext;
		texto = txRot;
		cor = Color.BLACK;
		cor_fundo = Color.WHITE;
		cor_sombra = Color.BLACK;
		italico = 0;
		negrito = 0;
		transparente = 0;
		localiza_anonimo = 0;
		projeto_vcnet = "";
		this.identificador = "";
		som = 0;
		clicadas = 0;
		link = 0;
		som_str = "";
		link_str = "";
		fonte_str = "Verdana";
		angulo = 0;
		enunciado_str = "";
		peso = 1;
		marcador = "";
		url = "";
		senha_geo = "";
		tipoobj = 3;
		
		this.txRot = new TextView(mContext);
		this.txRot.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		this.txRot.setSingleLine(false);
		this.txRot.setHorizontallyScrolling(false);
		
		this.setOnClickListener(clickApres);
	}
	
	/**
	 * Replaces any touch listener so that dragging this label pans the whole canvas rather than
	 * the label.
	 */
	void setDragTela()
	{
		this.setOnTouchListener(dragtela);
	}
	
	/**
	 * Installs dragApres as the touch listener; whichever of this method and setDragTela runs last
	 * decides the drag behaviour.
	 */
	void dragDrop()
	{
		this.setOnTouchListener(dragApres);
	}
	
	/**
	 * Name matching is exact and case-sensitive. MonoSpace, Sans and Serif map to system
	 * typefaces. Courier and Verdana load a separate asset file for each bold/italic combination;
	 * for example, negrito 1 with italico 0 loads the bold file. Asset fonts are loaded again on
	 * every call, and each onDraw makes a call.
	 */
	Typeface getFonteRot()
	{
		if(fonte_str.compareTo("") != 0)
		{
			if(fonte_str.compareTo("MonoSpace") == 0)
			{
				return Typeface.MONOSPACE;
			}
			else if(fonte_str.compareTo("Sans") == 0)
			{
				return Typeface.SANS_SERIF;
			}
			else if(fonte_str.compareTo("Serif") == 0)
			{
				return Typeface.SERIF;
			}
			else if(fonte_str.compareTo("Courier") == 0)
			{
				if (this.negrito == 1)
				{
					if (this.italico == 1)
						return Typeface.createFromAsset(this.act.getAssets(),"fonts/courbi.ttf");
					else
						return Typeface.createFromAsset(this.act.getAssets(),"fonts/courbd.ttf");
				}
				else
				{
					if (this.italico == 1)
						return Typeface.createFromAsset(this.act.getAssets(),"fonts/couri.ttf");
					else
						return Typeface.createFromAsset(this.act.getAssets(),"fonts/cour.ttf");
				}
			}
			else if(fonte_str.compareTo("Verdana") == 0)
			{
				if (this.negrito == 1)
				{
					if (this.italico == 1)
						return Typeface.createFromAsset(this.act.getAssets(),"fonts/verdanaz.ttf");
					else
						return Typeface.createFromAsset(this.act.getAssets(),"fonts/verdanab.ttf");
				}
				else
				{
					if (this.italico == 1)
						return Typeface.createFromAsset(this.act.getAssets(),"fonts/verdanai.ttf");
					else
						return Typeface.createFromAsset(this.act.getAssets(),"fonts/verdana.ttf");
				}
			}
		}
		
		// An empty or unknown name gives null; Typeface.create(null, style) then falls back to the
		// default family with the requested style.
		return null;
	}
	
	/**
	 * Each frame rebuilds the paints, the typeface and the text bitmap from the current fields, so
	 * setter changes appear on the next invalidate.
	 */
	@Override
    protected void onDraw(Canvas c) 
    {
		// Effect path: the bitmap is drawn into a destination rectangle shifted by xFim and yFim.
		// For example, with xFim 10 and largura 100, the text covers x from 10 to 110.
		if(lInicioEfeito)
		{
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(cor_fundo);
			paint.setTextSize(this.tamanho);
			// drawPaint fills the whole clip area, so an opaque label covers everything behind its
			// bounds.
			if (transparente == 0)
				c.drawPaint(paint);
			
			TextPaint textpaint = new TextPaint (TextPaint.ANTI_ALIAS_FLAG);
			textpaint.setColor(cor);
			textpaint.setTextSize(this.tamanho);
			
			Typeface tf = getFonteRot();
			// When fontePadrao rejects the name, tf is used as it is, since the asset files
			// already carry their weight and slant; otherwise the negrito and italico flags are
			// applied to tf through Typeface.create.
			if (!UtilClass.fontePadrao(objRot.fonte_str))
			{
				textpaint.setTypeface(tf);
			}
			else
			{
				if (this.negrito == 1)
				{
					if (this.italico == 1)
						textpaint.setTypeface(Typeface.create(tf,Typeface.BOLD_ITALIC));
					else
						textpaint.setTypeface(Typeface.create(tf,Typeface.BOLD));
				}
				else
				{
					if (this.italico == 1)
						textpaint.setTypeface(Typeface.create(tf,Typeface.ITALIC));
					else
						textpaint.setTypeface(Typeface.create(tf,Typeface.NORMAL));
				}
			}
			
			if (espessura_fonte3d > 0)
				textpaint.setShadowLayer(1, espessura_fonte3d, espessura_fonte3d,cor_sombra);
			 
			// The bitmap takes the stored largura and altura, not the view's measured size. Both
			// must be positive, because Bitmap.createBitmap rejects zero or negative dimensions.
			Bitmap bitmap = Bitmap.createBitmap(largura, altura,Bitmap.Config.ARGB_8888);
			Canvas temp = new Canvas(bitmap);		
			
			  // Text wraps at largura with normal line spacing (multiplier 1, extra 0). Lines
			  // below altura fall outside the bitmap and are not shown.
			  StaticLayout textLayout = new StaticLayout(texto, textpaint, largura, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
			  textLayout.draw(temp);
			try
			{
				// Only angles from 1 to 360 rotate; 0, negative values and values above 360 draw
				// unrotated. The source rectangle takes only the top-left largura by altura region
				// of the rotated copy.
				if(angulo > 0 && angulo <= 360)
				{
			        Matrix matrix = new Matrix();
			        matrix.postRotate(angulo);
	
			        // The rotated copy of the text bitmap.
			        Bitmap bitmapGirado = Bitmap.createBitmap(bitmap, 0, 0, largura, altura, matrix, true);
			        
			    	c.drawBitmap(bitmapGirado,new Rect(0, 0, largura, altura),new Rect(xFim,yFim,largura+xFim,altura+yFim), null);
			        
			    	// A new bitmap is made on every draw, so each one is recycled right after use
			    	// to free its pixel memory.
			    	bitmapGirado.recycle();
				}
				else
				{
					c.drawBitmap(bitmap,new Rect(0, 0, largura, altura),new Rect(xFim,yFim,largura+xFim,altura+yFim), null);
				}
			}
			catch(Exception ex)
			{
				
			}
			
			bitmap.recycle();
		}
		else
			if (mode == 1)//em edicao
			{
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(cor_fundo);
				paint.setTextSize(this.tamanho);
				
				drawTextOnCanvas(c,paint);
				
				Paint paintLinha = new Paint();
				paintLinha.setStyle(Paint.Style.STROKE);
				paintLinha.setStrokeWidth(3);
				paintLinha.setColor(0x88DD0011);
				c.drawRect(1, 1, this.largura - 2, this.altura - 2,paintLinha);
				
				// For 1 or 3, a chevron is drawn at the top centre and the bottom centre; for 2 or
				// 4, at the left middle and the right middle. Each chevron is two 6 px lines.
				if (nPosiDrag == 1 || nPosiDrag == 3)
				{
					paintLinha.setStrokeWidth(1);
					c.drawLine((this.getWidth()/2)-6,1, this.getWidth()/2,6, paintLinha);
					c.drawLine(this.getWidth()/2,6, (this.getWidth()/2)+6,1, paintLinha);
					
					c.drawLine((this.getWidth()/2)-6,this.getHeight()-1, this.getWidth()/2,this.getHeight()-6, paintLinha);
					c.drawLine(this.getWidth()/2,this.getHeight()-6, (this.getWidth()/2)+6,this.getHeight()-1, paintLinha);
				}
				else
					if (nPosiDrag == 2 || nPosiDrag == 4)
					{
						paintLinha.setStrokeWidth(1);
						c.drawLine(1,(this.getHeight()/2)-6, 6,this.getHeight()/2, paintLinha);
						c.drawLine(6,(this.getHeight()/2), 1,(this.getHeight()/2)+6, paintLinha);
						
						c.drawLine(this.getWidth()-1,(this.getHeight()/2)-6, this.getWidth()-6,this.getHeight()/2, paintLinha);
						c.drawLine(this.getWidth()-6,this.getHeight()/2, this.getWidth()-1,(this.getHeight()/2)+6, paintLinha);
					}
				
			}
			else//exibindo
			{
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(cor_fundo);
				paint.setTextSize(this.tamanho);
				
				drawTextOnCanvas(c,paint);
				
				// clicApres is set by clickApres when registra_imagem is 1 or 2, so a registered
				// label keeps its frame after being clicked.
				if (clicApres == 1)
				{
					Paint paintLinha = new Paint();
					paintLinha.setStyle(Paint.Style.STROKE);
					paintLinha.setStrokeWidth(3);
					paintLinha.setColor(0x88DD0011);
					c.drawRect(1, 1, this.largura - 2, this.altura - 2,paintLinha);
					c.drawRect(1, 1, this.largura - 2, this.altura - 2,paintLinha);
				}
			}
    	
    }
	
	/**
	 * Same rendering as the effect path but drawn at 0,0. The paint carries cor_fundo, and
	 * drawBitmap applies that paint's alpha, so a background such as 0x80FFFFFF also draws the
	 * text at about half opacity.
	 */
	private void drawTextOnCanvas(Canvas c,Paint paint)
	{
		if (transparente == 0)
			c.drawPaint(paint);
		
		TextPaint textpaint = new TextPaint (TextPaint.ANTI_ALIAS_FLAG);
		textpaint.setColor(cor);
		textpaint.setTextSize(this.tamanho);
		
		Typeface tf = getFonteRot();
		if (!UtilClass.fontePadrao(objRot.fonte_str))
		{
			textpaint.setTypeface(tf);
		}
		else
		{
			if (this.negrito == 1)
			{
				if (this.italico == 1)
					textpaint.setTypeface(Typeface.create(tf,Typeface.BOLD_ITALIC));
				else
					textpaint.setTypeface(Typeface.create(tf,Typeface.BOLD));
			}
			else
			{
				if (this.italico == 1)
					textpaint.setTypeface(Typeface.create(tf,Typeface.ITALIC));
				else
					textpaint.setTypeface(Typeface.create(tf,Typeface.NORMAL));
			}
		}
		
		if (espessura_fonte3d > 0)
			textpaint.setShadowLayer(1, espessura_fonte3d, espessura_fonte3d,cor_sombra);
		
		Bitmap bitmap = Bitmap.createBitmap(largura, altura,Bitmap.Config.ARGB_8888);
		Canvas temp = new Canvas(bitmap);		
		
		  StaticLayout textLayout = new StaticLayout(texto, textpaint, largura, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		  textLayout.draw(temp);
		try
		{
			if(angulo > 0 && angulo <= 360)
			{
		        Matrix matrix = new Matrix();
		        matrix.postRotate(angulo);

		        // The rotated copy of the text bitmap.
		        Bitmap bitmapGirado = Bitmap.createBitmap(bitmap, 0, 0, largura, altura, matrix, true);
		        
		    	// The rotated copy can be larger than the view, and any part beyond the view's
		    	// bounds is clipped.
		    	c.drawBitmap(bitmapGirado,0,0, paint);
		    	bitmapGirado.recycle();
			}
			else
			{
				c.drawBitmap(bitmap,0,0, paint);
			}
		}
		catch(Exception ex)
		{
			
		}
		
		bitmap.recycle();
	}
	
	/**
	 * Requires act to be an Apresentacao, because the class code is read through that cast. The
	 * screen receives the class code, project, identifier, action code and marker.
	 */
	public void abreEnviaMapa()
	{		
		if (objRot.localiza_anonimo != 1)
		{
			Intent i = new Intent(act, FrmEnviaMapaCompleto.class);
			Bundle params = new Bundle();
			params.putString("codigo", ((Apresentacao)act).projeto.projAtu.projProp.codigo);
			params.putString("projeto_vcnet", objRot.projeto_vcnet);
			params.putString("identificador", objRot.identificador);
			params.putInt("imagem_avancar", objRot.imagem_avancar);
			params.putString("marcador", objRot.marcador);
			i.putExtras(params);
			act.startActivity(i);
		}
		else
			perguntaAnonimo();
	}
	
	/**
	 * Saved geolocation parameters are looked up first by the Maps object's date, then by class
	 * code plus identificador. If both lookups are empty, capturaPlota runs at once. Otherwise the
	 * parameter screen opens with the Maps object itself passed as a Serializable extra.
	 */
	private void perguntaAnonimo()
	{
		Maps mapa = new Maps(act, ((Apresentacao)act).projeto.projAtu.projProp.codigo, objRot.projeto_vcnet, objRot.identificador,marcador);
		mapa.setAnonimo(true);
		VClassDB db = new VClassDB(act);
		Vector<ParametrosGeolocalizacao> vet = db.getParametrosGeolocalizacao(mapa.getData());
		if (vet.size() == 0)
			vet = db.getParametrosGeolocalizacao(((Apresentacao)act).projeto.projAtu.projProp.codigo, identificador);
		if (vet.size() == 0)
		{
			mapa.capturaPlota();
			return;
		}
		
		Intent i = new Intent(act, FrmEnviaMapaParametros.class);
		Bundle params = new Bundle();
		params.putLong("data", mapa.getData());
		params.putString("codigo_aula",((Apresentacao)act).projeto.projAtu.projProp.codigo);
		params.putString("identificador_usuario", mapa.getIdentificador_usuario());
		params.putString("identificador", mapa.getIdentificador());
		params.putSerializable("abreMapaSair", mapa);
		params.putBoolean("retUltimoEndereco", false);
		i.putExtras(params);
		act.startActivity(i);
	}
	
	/**
	 * Shows the connection toast and does nothing else when UtilClass.possuiNET reports no
	 * network. tipo_rel is 0 for code 904 and 1 for code 905.
	 */
	public void abreRelatorioGeo(int tipo_rel)
	{
		if (UtilClass.possuiNET(act))
		{
			if (objRot.senha_geo.trim().isEmpty())
			{
				Intent i = new Intent(act, FrmRelatorioMapa.class);
				Bundle params = new Bundle();
				params.putString("codigo", ((Apresentacao)act).projeto.projAtu.projProp.codigo);
				params.putString("projeto_vcnet", objRot.projeto_vcnet);
				params.putString("identificador", objRot.identificador);
				params.putInt("imagem_avancar", objRot.imagem_avancar);
				params.putByte("localiza_anonimo", localiza_anonimo);
				params.putInt("tipo_rel", tipo_rel);
				i.putExtras(params);
				act.startActivity(i);
			}
			else
				perguntaSenhaGeo(tipo_rel);
		}
		else
		{
			Toast.makeText(act, R.string.verifique_conexao, Toast.LENGTH_LONG).show();
		}
			
	}
	
	/**
	 * The confirming handler is on the negative button, which is labelled ok; the positive button
	 * is labelled cancela and only closes the dialog. The typed text must equal senha_geo exactly:
	 * case-sensitive and untrimmed.
	 */
	private void perguntaSenhaGeo(final int tipo_rel)
	{
		ContextThemeWrapper ctwt = new ContextThemeWrapper(act,android.R.style.Theme_Black);
		 AlertDialog.Builder alert = new AlertDialog.Builder(ctwt);
		 alert.setTitle(R.string.senha);
		 final EditText etSenha = new EditText(ctwt);
		 etSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		 alert.setView(etSenha);
		 alert.setPositiveButton(R.string.cancela,null);
		 alert.setNegativeButton(R.string.ok,new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog,int whichButton){
		        	if(etSenha.getText().toString().equals(objRot.senha_geo))
		        	{
		        		   Intent i = new Intent(act, FrmRelatorioMapa.class);
		        		   Bundle params = new Bundle();
		        		   params.putString("codigo", ((Apresentacao)act).projeto.projAtu.projProp.codigo);
			       		   params.putString("projeto_vcnet", objRot.projeto_vcnet);
			       		   params.putString("identificador", objRot.identificador);
			       		   params.putInt("imagem_avancar", objRot.imagem_avancar);
			       		   params.putByte("localiza_anonimo", localiza_anonimo);
			       		   params.putInt("tipo_rel", tipo_rel);
			       		   i.putExtras(params);
			       		   act.startActivity(i);
		        	}
		        	else
		        		Toast.makeText(act, R.string.senha_invalida, Toast.LENGTH_LONG).show();  
		        }
		  });
		  AlertDialog ad = alert.create();
		  ad.show();
	}
	
	public void mostrarEnderecos(final List<Address> end)
	{
		if(null != end && end.size() > 0)
		{
			String[] itens = new String[end.size()];
			//Obtem os endereoos
			for (int i = 0; i < end.size(); i++)
			{
				itens[i] = end.get(i).getAddressLine(0);
				if(null != end.get(i).getAddressLine(1))
					itens[i] += ", " + end.get(i).getAddressLine(1);
				if(null != end.get(i).getAddressLine(2))
					itens[i] += ", " + end.get(i).getAddressLine(2);
				if(null != end.get(i).getAddressLine(3))
					itens[i] += ", " + end.get(i).getAddressLine(3);
			}

			//Seleciona um dos enderecos encontrados
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setTitle(R.string.selecione);
			builder.setItems(itens, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					maps.capturaCaminho(end.get(id).getLatitude(), end.get(id).getLongitude());
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			Toast.makeText(this.act,R.string.endereco_invalido, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Order matters: a non-blank url opens and returns early. Otherwise any map action runs, and
	 * funcaoClick is still called after it, because the map branches do not return.
	 */
	OnClickListener clickApres  = new OnClickListener()
	{		
		@Override
		public void onClick(View e) 
		{
			//abrir caso o link nao esteja vazio
			if (!url.trim().isEmpty())
			{
				if (!url.startsWith("http://") && !url.startsWith("https://"))
					url = "http://" + url;
				
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					act.startActivity(intent);
				}
				catch (Exception ex)
				{
					// Reached when starting the activity throws, for example when no installed app
					// handles the view intent.
					UtilClass.exibeDialogOk(R.string.aviso, act.getString(R.string.falha_url) + " " + url, R.string.ok, act);
				}

				return;
			}
			
			// Codes 900 and 901 do the same thing; codes 906 to 999 take no map action.
			if (imagem_avancar >= 900 && imagem_avancar < 1000)
			{
				if (imagem_avancar == 900)
				{
					abreEnviaMapa();
				}
				else
					if (imagem_avancar == 901)
					{
						abreEnviaMapa();
					}
					else
						if (imagem_avancar == 902)
						{
							// Code 902 builds a destination dialog in code. It offers a choice
							// between address and coordinates, and the address field and both
							// coordinate fields are always shown.
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.leftMargin = 5;
							
							//tipo de busca
							final RadioButton rbEndereco = new RadioButton(act);
							rbEndereco.setText(act.getResources().getString(R.string.buscar_endereco));
							rbEndereco.setTextColor(Color.BLACK);
							
							RadioButton rbCoordenada = new RadioButton(act);
							rbCoordenada.setText(act.getResources().getString(R.string.buscar_coordenada));
							rbCoordenada.setTextColor(Color.BLACK);
							
							RadioGroup radioGroup = new RadioGroup(act);
							radioGroup.setLayoutParams(layoutParams);
							radioGroup.addView(rbEndereco);
							radioGroup.addView(rbCoordenada);
							rbEndereco.setChecked(true);
							
							TextView tvLat = new TextView(act);
							tvLat.setText(act.getResources().getString(R.string.latitute) + ":");
							tvLat.setLayoutParams(layoutParams);
							tvLat.setTextColor(Color.BLACK);
							
							TextView tvLong = new TextView(act);
							tvLong.setText(act.getResources().getString(R.string.longitude) + ":");
							tvLong.setLayoutParams(layoutParams);
							tvLong.setTextColor(Color.BLACK);
							
							LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							layout.leftMargin = 5;
							
							TextView tvEndereco = new TextView(act);
							tvEndereco.setText(act.getResources().getString(R.string.endereco));
							tvEndereco.setTextColor(Color.BLACK);
							tvEndereco.setLayoutParams(layout);
							
							final EditText etEndereco = new EditText(act);
							etEndereco.setLayoutParams(layout);
							
							final EditText etLat = new EditText(act);
							etLat.setLayoutParams(layout);
							
							final EditText etLong = new EditText(act);
							etLong.setLayoutParams(layout);
							
							LinearLayout.LayoutParams layoutAlvo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutAlvo.topMargin = 5;
							layoutAlvo.bottomMargin = 5;
							
							LinearLayout llLat = new LinearLayout(act);
							llLat.setBackgroundColor(Color.rgb(192, 192, 192));
							llLat.setOrientation(LinearLayout.HORIZONTAL);
							llLat.setLayoutParams(layoutAlvo);
							
							llLat.addView(tvLat);
							llLat.addView(etLat);
							
							LinearLayout llLong = new LinearLayout(act);
							llLong.setBackgroundColor(Color.rgb(192, 192, 192));
							llLong.setOrientation(LinearLayout.HORIZONTAL);
							llLong.setLayoutParams(layoutAlvo);
							
							llLong.addView(tvLong);
							llLong.addView(etLong);
							
							LinearLayout.LayoutParams layoutPrincipal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
							
							
							LinearLayout llPrincipal = new LinearLayout(act);
							llPrincipal.setBackgroundColor(Color.rgb(192, 192, 192));
							llPrincipal.setOrientation(LinearLayout.VERTICAL);
							
							llPrincipal.addView(radioGroup);
							llPrincipal.addView(tvEndereco);
							llPrincipal.addView(etEndereco);
							llPrincipal.addView(llLat);
							llPrincipal.addView(llLong);
							
							AlertDialog.Builder builder = new AlertDialog.Builder(act);
							builder.setTitle(R.string.digite_destino);
							builder.setView(llPrincipal);
							builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									try
									{
										// The radio choice, not which fields are filled, decides
										// the search. An address searches through
										// maps.listaEnderecos; coordinates are parsed directly.
										if (rbEndereco.isChecked())
										{
											maps = new Maps(act, ((Apresentacao)act).projeto.projAtu.projProp.codigo, objRot.projeto_vcnet, objRot.identificador,objRot.marcador);
											List<Address> listaEnderecos = maps.listaEnderecos(etEndereco.getText().toString().trim());
											mostrarEnderecos(listaEnderecos);
										}
										else
										{
											// A comma works as the decimal separator: "-23,5"
											// becomes -23.5. Any parse or lookup exception shows
											// the invalid-destination toast.
											double lat = Double.parseDouble(etLat.getText().toString().replace(",", "."));
											double lng = Double.parseDouble(etLong.getText().toString().replace(",", "."));
											
											maps = new Maps(act, ((Apresentacao)act).projeto.projAtu.projProp.codigo, objRot.projeto_vcnet, objRot.identificador,objRot.marcador);
											maps.capturaCaminho(lat, lng);
										}
									}
									catch (Exception ex)
									{
										Toast.makeText(act, R.string.destino_invalido, Toast.LENGTH_SHORT).show();
									}
									
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}
						else
							if (imagem_avancar == 903)//plota no mapa
							{
								maps = new Maps(act, ((Apresentacao)act).projeto.projAtu.projProp.codigo, objRot.projeto_vcnet, objRot.identificador,objRot.marcador);
								maps.plotarVariosMapa();
							}
							else
								if (imagem_avancar == 904)//relatorio de mapas do professor e das pessoas
								{
									abreRelatorioGeo(0);
								}
								else
									if (imagem_avancar == 905)//relatorio de mapas apenas das pessoas
									{
										abreRelatorioGeo(1);
									}
			}

			if(som_str.compareTo("") != 0)
				som = 1;
			
			((Apresentacao) act).projeto.trataexercicios.funcaoClick(link,link_str,som,som_str,imagem_avancar,indice,registra_imagem,clicadas,objRot,peso);
			// Only these two values turn on the clicked frame; onDraw draws it in display mode.
			if(registra_imagem == 1 || registra_imagem == 2)
			{
				clicApres = 1;
				invalidate();
			}
		}
	};
	
	/**
	 * All coordinates are raw screen positions, so panning the canvas does not distort the next
	 * delta.
	 */
	OnTouchListener dragtela = new OnTouchListener() 
    {
		@Override
		public boolean onTouch(View arg0, MotionEvent me) 
		{
			final int x = (int) me.getRawX();
			final int y = (int) me.getRawY();
			
			@SuppressWarnings("deprecation")
			Display display = act.getWindowManager().getDefaultDisplay();
	
			int action = me.getAction();
		
			switch (action) 
			{
				case MotionEvent.ACTION_MOVE:
					// MOVE falls through into DOWN to store the new position. For example, prev
					// (100,200) and a move to (110,195) pans by (10,-5).
					int moveXDelta = x - prevX;
					int moveYDelta = y - prevY;
					((Apresentacao)act).moveCanvasBy(moveXDelta,moveYDelta);
					// segue para guardar a posicao atual
				case MotionEvent.ACTION_DOWN:
					prevX = x;
					prevY = y;
					break;
			       
				default:
					
					break;
		    }
	       
		    // Returning true consumes every touch, so clickApres does not fire while this listener
		    // is installed.
		    return true;
		}
    };
    
    @Override
    void alterouObj() 
    {
    	
    }
    
    @Override
    void propObj() 
    {
    	
    }
	
	/**
	 * The cast needs the label to sit in a RelativeLayout. The stored largura and altura are
	 * updated as well, because the bitmap size is taken from them on the next draw.
	 */
	public void alteraDim(int largura,int altura)		
	{
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.getLayoutParams();
		layoutParams.width = largura;
		layoutParams.height = altura;
		this.largura = largura;
		this.altura = altura;
		this.setLayoutParams(layoutParams);
		this.invalidate();
	}
	
	/**
	 * estilo is the inverse of transparente: a transparent label is saved as estilo 0, and any
	 * other label as 1.
	 */
	public RotuloProp getRotProp()
	{
		RotuloProp rp = new RotuloProp();
		rp.altura = altura;
		rp.largura = largura;
		rp.x = x;
		rp.y = y;
		rp.rotulo_str = texto;
		rp.indice = indice;
		rp.tamanho = tamanho;
		if (transparente == 1)
			rp.estilo = 0;
		else
			rp.estilo = 1;
		
		rp.cor = cor;
		rp.cor_fundo = cor_fundo;
		rp.cor_sombra = cor_sombra;
		rp.espessura_fonte3d = this.espessura_fonte3d;
		rp.efeito = this.efeito;
		rp.imagem_avancar = this.imagem_avancar;
		rp.registra_imagem = this.registra_imagem;
		rp.link = (byte) link;
		rp.link_str = link_str;
		rp.som_str = som_str;
		rp.negrito = negrito;
		rp.italico = italico;
		rp.angulo = angulo;
		rp.fonte_str = fonte_str;
		rp.enunciado_str = enunciado_str;
		rp.peso = peso;
		rp.mensagem_avalia_str = mensagem_avalia_str;
		rp.identificador = identificador;
		rp.projeto_vcnet = projeto_vcnet;
		rp.localiza_anonimo = localiza_anonimo;
		rp.marcador = marcador;
		rp.senha_geo = senha_geo;
		rp.url = url;
		return rp;
	}
	
	public void desenhaFundo() 
	{
		
	}
	
	/**
	 * This setter and those below only store the value; the caller must invalidate for it to show
	 * on screen.
	 */
	public void setTexto(String txRot) 
	{
        this.texto = txRot;
    }
	
	public void setCorLetra(int cor) 
	{
        this.cor = cor;
    }
	
	public void setCorFundo(int cor) 
	{
        this.cor_fundo = cor;
    }
	
	public void setCorSombra(int cor) 
	{
        this.cor_sombra = cor;
    }
	
	public void setTransparente(byte transp) 
	{
        this.transparente = transp;
    }
	
	public void setTamanho(int tamanho) 
	{
        this.tamanho = tamanho;
    }
	
	/**
	 * Mirror of getRotProp: estilo 0 becomes transparente 1. When rp.cor_fundo is 0, the current
	 * background stays, so fully transparent black cannot be set this way. rp.som_str must be
	 * non-null because it is trimmed. Nothing is redrawn and the layout params are not resized.
	 */
	public void setPropObj(RotuloProp rp)
	{
		indice = rp.indice;
		cor = rp.cor;
		x = rp.x;
		y = rp.y;
		largura = rp.largura;
		altura = rp.altura;
		tamanho = rp.tamanho;
		if (rp.estilo == 0)
			this.transparente = 1;
		else
			this.transparente = 0;
		
		texto = rp.rotulo_str;
		if (rp.cor_fundo != 0)
			cor_fundo = rp.cor_fundo;
		efeito = rp.efeito;
		registra_imagem = rp.registra_imagem;
		imagem_avancar = rp.imagem_avancar;
		link = rp.link;
		link_str = rp.link_str;
		som_str = rp.som_str.trim();
		cor_sombra = rp.cor_sombra;
		espessura_fonte3d = rp.espessura_fonte3d;
		negrito = rp.negrito;
		italico = rp.italico;
		angulo = rp.angulo;
		fonte_str = rp.fonte_str;
		enunciado_str = rp.enunciado_str;
		peso = rp.peso;
		mensagem_avalia_str = rp.mensagem_avalia_str;
		identificador = rp.identificador;
		projeto_vcnet = rp.projeto_vcnet;
		localiza_anonimo = rp.localiza_anonimo;
		marcador = rp.marcador;
		senha_geo = rp.senha_geo;
		url = rp.url;
	}
}
