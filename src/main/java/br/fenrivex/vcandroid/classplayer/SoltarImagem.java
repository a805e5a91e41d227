/*
 * SoltarImagem is an Objeto view whose picture is loaded into bmp by carregaArquivo; it defines no
 * drawing of its own. origem picks the source: 0 reads a local file, and any other value fetches
 * the file over HTTP from the project's database URL. SVG files are rendered with AndroidSVG and
 * stretched to largura×altura, while other files are decoded through UtilClass. setPropObj copies
 * a SoltarImagemProp in, then loads the file and applies the rotation; getSolProp takes the
 * reverse snapshot. Load failures go into erro instead of being thrown.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SoltarImagem extends Objeto {
	SoltarImagem objImg;
	int som;
	int x2, y2;
    int lar2, alt2;    
	byte colar_errado;
    int indice_errado;
    int nTopObj=-1;
    int feito=0;
    String dica_str="";
	String som_str=""; 	
	String enunciado_str; 
	float peso;
	int pendente;
	Context context;
	View.OnClickListener clickApres = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	public SoltarImagem(Context c, Activity act, int indice,int x, int y, int largura, int altura, boolean lApres) {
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
		this.colar_errado=0;
		this.transparente=0;
		cor_transparente = -1;
		objImg = this;
		som = 0;
		moveu = 0;
		nPosiDrag = 0;
		this.act = act;
		this.view = this;
		nTopObj=-1;
		// Defaults to reading the image from a local file path.
		origem=0;
		enunciado_str="";
		peso=1;
		pendente=0;
		indice_errado=-1;
		// Type code 11, the same value SoltarImagemProp sets for itself.
		tipoobj = 11;
	}

	@Override
	public void posicionaImg() {
		RelativeLayout.LayoutParams margem = (RelativeLayout.LayoutParams) getLayoutParams(); 
	    margem.topMargin = y; 
	    margem.leftMargin = x;
	    setLayoutParams(margem);			
	}   
	
	/**
	 * The snapshot carries rotation, transparency, origem and effect settings. Unlike Soltar's
	 * version, it does not copy cor_fundo.
	 */
	public SoltarImagemProp getSolProp() {
		SoltarImagemProp s = new SoltarImagemProp();
		s.altura=altura;
		s.largura=largura;
		s.x=x;
		s.y=y;
		s.path=this.arquivo;
		s.indice=this.indice;
		s.efeito=this.efeito;
		s.dica_str=this.dica_str;
		s.som_str=this.som_str;
		s.transparente=transparente;			
		s.cor_transparente=this.cor_transparente;
		s.borda=this.borda;
		s.cor_borda_interna1=this.cor_borda_interna1;
		s.cor_borda_interna2=this.cor_borda_interna2;		
		s.estilo_borda_interna=this.estilo_borda_interna;
	   	s.espessura_borda_interna=this.espessura_borda_interna;
	   	s.espessura_borda_externa=this.espessura_borda_externa;
	   	s.cor_borda_central=this.cor_borda_central;
	   	s.cor_borda_externa1=this.cor_borda_externa1;
	   	s.cor_borda_externa2=this.cor_borda_externa2;
	   	s.estilo_borda_externa=this.estilo_borda_externa;
	   	s.angulo=this.angulo;
	   	s.enunciado_str=enunciado_str;
	   	s.peso=peso;
	   	s.colar_errado=colar_errado;
	   	s.origem=origem;
		return s;
	}
	public void setPropObj(SoltarImagemProp s) {
		indice=s.indice;
		x=s.x;
		y=s.y;
		largura=s.largura;
		altura=s.altura;
		// The path is trimmed outside the try block, so a null path throws before any loading
		// starts.
		arquivo=s.path.trim();
		efeito=s.efeito;
		dica_str=s.dica_str;
		som_str=s.som_str.trim();
		transparente=s.transparente;			
		cor_transparente=s.cor_transparente;
		borda=s.borda;
		cor_borda_interna1=s.cor_borda_interna1;
		cor_borda_interna2=s.cor_borda_interna2;		
		estilo_borda_interna=s.estilo_borda_interna;
	   	espessura_borda_interna=s.espessura_borda_interna;
	   	espessura_borda_externa=s.espessura_borda_externa;
	   	cor_borda_central=s.cor_borda_central;
	   	cor_borda_externa1=s.cor_borda_externa1;
	   	cor_borda_externa2=s.cor_borda_externa2;
	   	estilo_borda_externa=s.estilo_borda_externa;
	   	origem=s.origem;
	   	angulo=s.angulo;
	   	enunciado_str=s.enunciado_str;			
	   	peso=s.peso;
	   	colar_errado=s.colar_errado;		
	   	// A file is loaded only for a non-empty trimmed path. Errors are appended to erro here,
	   	// while carregaArquivo overwrites it.
	   	try {
			if (s.path.trim().compareTo("")!=0) {	
				carregaArquivo();
				// Rotation runs only for angles in (0, 360]; an angle of 0, below 0 or above 360
				// leaves the image unrotated.
				if ((angulo>0)&&(angulo<=360)) {
					rotaciona(angulo);
				}			
			}				  		
	   	}
		catch (Exception e) {
			erro += e.toString();
		}					
	}
	@Override
	void alterouObj() {
	}
	@Override
	void propObj() {
	}
	public void carregaArquivo() {
		if (origem==0) {
        	File arq = new File(arquivo.trim());
        	// Only an existing file is decoded; a missing file goes to the placeholder or error
        	// branch below.
        	if (arq.exists()) {                                        		
        		try {
        			if (lApres) {
        				if (arquivo.trim().toLowerCase().endsWith(".svg")) {
    						// bmp is cleared before parsing, so a failed SVG leaves no image
    						// rather than the previous one.
    						bmp=null;
    						try {
	        					FileInputStream fis = new FileInputStream(new File(arquivo.trim()));
	        					try {
	        						svg = SVG.getFromInputStream(fis);
	        					}
	        					finally {
	        						// The stream is closed in finally, so it is released even when
	        						// parsing throws.
	        						fis.close();
	        					}
								bmp = Bitmap.createBitmap(largura,altura,Bitmap.Config.ARGB_8888);
								Canvas cv = new Canvas(bmp);
								// STRETCH makes the SVG fill the whole largura×altura area,
								// distorting it if the ratios differ.
								svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
								cv.drawPicture(svg.renderToPicture(),
												new Rect(0,0,largura,altura));        								        							
    						}
    						catch (Exception e) {
    							erro = e.toString();
    						}
        				}				        		
        				else {
        					bmp = UtilClass.bmpRecalculado(this.act,arquivo.trim(),this.largura,this.altura);        					
        				}
	        		}        		
	        		else {
	            		if (arquivo.trim().toLowerCase().endsWith(".svg")) {
	            			bmp=null;
	            			try {
		            			FileInputStream fis = new FileInputStream(new File(arquivo.trim()));
		            			try {
		            				svg = SVG.getFromInputStream(fis);
		            			}
		            			finally {
		            				fis.close();
		            			}
								bmp = Bitmap.createBitmap(largura,altura,Bitmap.Config.ARGB_8888);
								Canvas cv = new Canvas(bmp);
								svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
								cv.drawPicture(svg.renderToPicture(),
												new Rect(0,0,largura,altura));    
	            			}
	            			catch (Exception e) {
	            				erro = e.toString();
	            			}
	            		}
	            		else {       
	            			// In edit mode small images are decoded at no less than 150×150. For
	            			// example, 100×80 is decoded at 150×150, while 200×80 keeps 200×80.
	            			if ((largura<=150)&&(altura<=150)) {
		            			bmp = UtilClass.bmpRecalculado(this.act,arquivo.trim(),150,150);        					
	            			}
	            			else {
			        			bmp = UtilClass.bmpRecalculado(this.act,arquivo.trim(),this.largura,this.altura);
	            			}
	            		}
	        		}
				} 					
				catch (Exception e) {
					bmp = null;
					erro = e.toString();
				}      	
			}
        	else {
        		// With an empty path a bundled placeholder is shown: the SVG asset first, or the
        		// drawable resource if that fails. A missing non-empty path only records erro and
        		// leaves bmp unchanged.
        		if (arquivo.trim().compareTo("")==0) {
            		bmp = null;
    				try {
    					svg = SVG.getFromAsset(act.getAssets(), "olhosvg.svg");
    					bmp = Bitmap.createBitmap(largura,altura,Bitmap.Config.ARGB_8888);
    					Canvas cv = new Canvas(bmp);
    					svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
    					cv.drawPicture(svg.renderToPicture(), new Rect(0,0,largura,altura));
    				}
    				catch (Exception e) {
    					Bitmap temp = BitmapFactory.decodeResource(getResources(),R.drawable.olho);
    					// The resource is copied into a mutable ARGB_8888 bitmap, and the decoded
    					// original is then recycled.
    					bmp = temp.copy(Bitmap.Config.ARGB_8888,true);
    					temp.recycle();		
    				}			        			
        		}
        		else {
        			erro = "nao encontrado "+arquivo;
        		}
        	}
		}
		else {
			// The activity must be an Apresentacao, or the cast throws. A slash is added to the
			// base URL when needed, so "base" plus "foto.png" becomes "base/arquivos/foto.png".
			String url_str = ((Apresentacao) act).projeto.getUrlDb();
			if (!url_str.endsWith("/")) {
				url_str += "/";
			}
			URL url;
			try {
				url = new URL(url_str+"arquivos/"+arquivo.trim());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				try {
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				try {
        		// Any network or decode failure is only recorded in erro. For SVG, bmp has already
        		// been set to null by then.
        		if (arquivo.trim().toLowerCase().endsWith(".svg")) {
        			bmp=null;
        			svg = SVG.getFromInputStream(is);
					bmp = Bitmap.createBitmap(largura,altura,Bitmap.Config.ARGB_8888);
					Canvas cv = new Canvas(bmp);
					svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
					cv.drawPicture(svg.renderToPicture(), new Rect(0,0,largura,altura));        		        			
        		}
        		else {
        			// Raster data from the network is decoded straight from the stream at
        			// largura×altura.
        			bmp = UtilClass.bmpRecalculadoUrl(is,largura,altura);
        		}
				}
				finally {
					// The stream and then the connection are released in finally blocks, whether
					// or not decoding succeeds.
					is.close();
				}
				}
				finally {
					conn.disconnect();
				}
	    	} 
			catch (Exception e) {
				erro = e.toString();
			}			        
		}					                			
	}	  	
}
