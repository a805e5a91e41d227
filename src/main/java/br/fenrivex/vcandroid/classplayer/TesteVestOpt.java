/*
 * A clickable View that shows one answer option of a test as a bitmap marker, largura by altura
 * pixels. The constructor stores geometry and the image list, then calls setImgOpt to build the
 * bitmap. setImgOpt picks an SVG asset, a decoded image file or a drawable resource from certo,
 * testevest.selecao_x and imgOpt, then invalidates so onDraw redraws it scaled. A click runs
 * atualizaOpt, which finds the matching test entries in the Apresentacao activity's list and calls
 * setImgOpt on each with 1 or 0.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.caverock.androidsvg.SVG;

import java.util.Vector;

public class TesteVestOpt extends View{
	/**
	 * Passed to setImgOpt by the constructor; setImgOpt works from its own argument and never
	 * updates this field.
	 */
	public byte certo;
	/**
	 * Both the rendered SVG bitmap and the onDraw destination use largura by altura; a zero size
	 * makes Bitmap.createBitmap throw, which the catch blocks turn into the drawable fallback.
	 */
	public int altura;
	public int largura;
	public int x;
	public int y;
	
	/**
	 * Image drawn by onDraw, replaced on every setImgOpt call.
	 */
	Bitmap bmp;
	Activity act;
	Projeto projeto;
	SVG svg = null;
	
	TesteVest testevest;
	/**
	 * Element 0 is used for certo 0 and element 1 otherwise, and only when the vector holds at
	 * least two entries.
	 */
	Vector<String> imgOpt;
	
	public int cor_selecao;

	
	public TesteVestOpt(Context context, Activity act, TesteVest testevest, int indice, int indiceObj, int x, int y, int altura, int largura, byte certo, Vector<String> imgOpt) {
		super(context);
		// Makes this view draw through a software layer instead of a hardware one.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		this.act = act;
		this.testevest = testevest;
		this.testevest = testevest;
		// The activity must be an Apresentacao, or this cast throws ClassCastException.
		this.projeto = ((Apresentacao)act).projeto;
		this.x = x;
		this.y = y;
		this.altura = altura;
		this.largura = largura;
		this.certo = certo;
		this.imgOpt = imgOpt;
		
		// Runs after the assignments above because setImgOpt reads largura, altura, imgOpt and
		// testevest.
		setImgOpt(this.certo);
		
        this.setOnClickListener(new View.OnClickListener(){
        	 
        	// Ao clicar na opcao.
			@Override
			public void onClick(View v) {
				atualizaOpt();
			}
        	
        });
		
	}
	
	// Atualiza a imagem da opcao selecionada
	public void setImgOpt(byte certo){
		// Builds bmp in tiers: the chosen SVG is rendered into a fresh ARGB_8888 bitmap, and if
		// loading or rendering throws, the opt0 or opt1 drawable is decoded instead. Example:
		// certo 0, selecao_x 0, two imgOpt entries whose first maps to an empty path, so that
		// entry is loaded as a file, and if decoding gives null the default opt0svg asset is
		// rendered.
		if(certo == 0){
			// A selecao_x of 1 ignores imgOpt and uses the white variant asset.
			if(testevest.selecao_x == 1){
				try {
					svg = SVG.getFromAsset(getContext().getAssets(), "testevest/opt0svgbranco.svg");
					bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bmp);
					canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
				} catch (Exception e) {
					bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.opt0);
				}
			}else{
				// A null vector or one with fewer than two entries skips custom images, even for
				// certo 0, which only reads element 0.
				if (imgOpt != null && imgOpt.size() > 1) {
					String path = UtilClass.retTesteVestCor(imgOpt.elementAt(0));
					// An empty result from retTesteVestCor means the entry is read as an image
					// file path; otherwise the result is an asset path to an SVG.
					if(path.isEmpty()){
						this.bmp = BitmapFactory.decodeFile(imgOpt.elementAt(0));
					}else{
						try {
							svg = SVG.getFromAsset(getContext().getAssets(), path);
							bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bmp);
							canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
						} catch (Exception e) {
							bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.opt0);
						}
					}
					
					// decodeFile returns null for a missing or undecodable file; then the default
					// opt0 SVG asset is rendered.
					if (this.bmp == null) {
						try {
							svg = SVG.getFromAsset(getContext().getAssets(), "testevest/opt0svg.svg");
							bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bmp);
							canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
						} catch (Exception e) {
							bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.opt0);
						}
					}
				} else {
					try {
						svg = SVG.getFromAsset(getContext().getAssets(), "testevest/opt0svg.svg");
						bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bmp);
						canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
					} catch (Exception e) {
						bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.opt0);
					}
				}
			}

		} else{
			// Mirrors the certo 0 branch with the opt1 assets, imgOpt element 1 and the opt1
			// drawable.
			if(testevest.selecao_x == 1){
				try {
					svg = SVG.getFromAsset(getContext().getAssets(), "testevest/opt1svgbranco.svg");
					bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bmp);
					canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
				} catch (Exception e) {
					bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.opt1);
				}
			}else{
				if (imgOpt != null && imgOpt.size() > 1) {
					String path = UtilClass.retTesteVestCor(imgOpt.elementAt(1));
					if(path.isEmpty()){
						this.bmp = BitmapFactory.decodeFile(imgOpt.elementAt(1));
					}else{
						try {
							svg = SVG.getFromAsset(getContext().getAssets(), path);
							bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bmp);
							canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
						} catch (Exception e) {
							bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.opt1);
						}
					}

					if (this.bmp == null) {
						try {
							svg = SVG.getFromAsset(getContext().getAssets(), "testevest/opt1svg.svg");
							bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bmp);
							canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
						} catch (Exception e) {
							bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.opt1);
						}
					}
				} else {
					try {
						svg = SVG.getFromAsset(getContext().getAssets(), "testevest/opt1svg.svg");
						bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bmp);
						canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
					} catch (Exception e) {
						bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.opt1);
					}
				}
			}
		}
		// Requests a redraw so onDraw shows the new bmp on later calls too.
		invalidate();
    }
	
	// Ao selecionar uma opcao, atualiza se precisar mais a opcao.
	void atualizaOpt(){
		
		// Every entry whose indice matches this option's testevest is updated, since the loop
		// never breaks; the list is the child presentation's when lApresFilha is set, otherwise
		// the project's.
		if(((Apresentacao)act).lApresFilha){

			for(int i=0; i< ((Apresentacao)act).filha.vTesteVest.size(); i++){
				if(((Apresentacao)act).filha.vTesteVest.elementAt(i).indice == testevest.indice){
					
					// Seta o indice_obj do objeto que foi clicado por objeto.
					((Apresentacao)act).filha.vTesteVest.elementAt(i).selecionado = testevest.indice_obj;

					// Somente marca a resposta se estiver no professor, ou seja, somente se for uma visualização.
					if( testevest.lApres ){
						
						// Recebe a resposta quando se trata de somente apresentação.
						((Apresentacao)act).filha.vTesteVest.elementAt(i).resposta_usu = testevest.indice_obj;
						
						// Se o indice_obj for igual ao indice_obj da resposta correta
						if(((Apresentacao)act).filha.vTesteVest.elementAt(i).indice_obj == testevest.indice_obj){
							
							// Muda na hora para certo
							((Apresentacao)act).filha.vTesteVest.elementAt(i).setImgOpt((byte)1);
						}else{
							((Apresentacao)act).filha.vTesteVest.elementAt(i).setImgOpt((byte)0);
						}
						
					}else{

						// Se o indice_obj for igual ao indice_obj da resposta correta
						if(((Apresentacao)act).filha.vTesteVest.elementAt(i).indice_obj == testevest.indice_obj){
							
							// Muda na hora para certo
							((Apresentacao)act).filha.vTesteVest.elementAt(i).setImgOpt((byte)1);
						}else{
							((Apresentacao)act).filha.vTesteVest.elementAt(i).setImgOpt((byte)0);
						}
					}
				}
			}
		}else{
			// Here lApres only gates recording resposta_usu; the image update runs either way.
			// Example: an entry with indice_obj 2 clicked through a testevest whose indice_obj is
			// 2 gets setImgOpt(1), while indice_obj 3 gets setImgOpt(0).
			for(int i=0; i< this.projeto.getTesteVest().size(); i++){
				if(this.projeto.getTesteVest().elementAt(i).indice == testevest.indice){
					
					// Seta o indice_obj do objeto que foi clicado por objeto.
					this.projeto.getTesteVest().elementAt(i).selecionado = testevest.indice_obj;

					// Somente marca a resposta se estiver no professor, ou seja, somente se for uma visualização.
					if( testevest.lApres ){
						
						// Recebe a resposta quando se trata de somente apresentação.
						this.projeto.getTesteVest().elementAt(i).resposta_usu = testevest.indice_obj;
					}
						
					// Se o indice_obj for igual ao indice_obj da resposta correta
					if(this.projeto.getTesteVest().elementAt(i).indice_obj == testevest.indice_obj){
						
						// Muda na hora para certo
						this.projeto.getTesteVest().elementAt(i).setImgOpt((byte)1);
					}else{
						this.projeto.getTesteVest().elementAt(i).setImgOpt((byte)0);
					}
				}
			}
		}
		
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        // Scales the whole bitmap into largura by altura at the view's origin, e.g. a 200x100 file
        // image drawn into a 40x20 box; bmp must be non-null here.
        canvas.drawBitmap(bmp, new Rect(0, 0, this.bmp.getWidth(), this.bmp.getHeight()), new Rect(0, 0, this.largura, this.altura), null);
    }  
	
}
