/*
 * Keeps an off-screen ARGB bitmap (bmp) with a canvas (canvasbmp) that onDraw paints, optionally
 * at reduced alpha. setPath fills it from a download, an asset or a file. desenha lets callers
 * paint bitmaps into it, and redimTela rescales it. A line dragged from (xLigIni, yLigIni) is
 * drawn live while desenhaLiga is true, and finalizaLiga writes it into the bitmap. Sizes come
 * from the Apresentacao activity or from filha, whichever constructor was used; a zero width or
 * height falls back to the default display.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Display;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FundoTela extends ImageView {
	Activity act = null;
	ApresentacaoFilha filha = null;
	/**
	 * canvasbmp always wraps the current bmp, so every place that replaces bmp also builds a new
	 * canvas, and drawing through canvasbmp lands in what is shown.
	 */
	Bitmap bmp = null;
	Canvas canvasbmp = null;
	boolean desenhaLiga;
	String arquivo;
	/**
	 * Reset to 0 by setPath and set to 1 after a desenha call that does not throw.
	 */
	int alterou;
	int yLigFim;
	int xLigFim;
	int yLigIni;
	int xLigIni;
	/**
	 * 0 draws bmp opaque; any other value draws through pTrans, which setTransparente creates
	 * before setting this flag.
	 */
	byte transparente;
	/**
	 * 1 makes setPath download the image over HTTP; any other value reads a local file or an
	 * asset.
	 */
	byte origem = 0;
	int espessura_linha;
	int cor_linha;
	Paint pTrans = null;

	/**
	 * filha stays null here, so the size logic reads the screen size from the activity's current
	 * project.
	 */
	public FundoTela(Context context, Activity act) {
		super(context);
		this.act = act;
		this.desenhaLiga = false;
		this.arquivo = "";
		this.alterou = 0;
		this.yLigFim = 0;
		this.xLigFim = 0;
		this.yLigIni = 0;
		this.xLigIni = 0;
		transparente = 0;
		espessura_linha = 3;
		cor_linha = Color.RED;
	}

	/**
	 * act stays null here, so sizes come from filha and the display from its project's app.
	 */
	public FundoTela(Context context, ApresentacaoFilha filha) {
		super(context);
		this.filha = filha;
		this.desenhaLiga = false;
		this.arquivo = "";
		this.alterou = 0;
		this.yLigFim = 0;
		this.xLigFim = 0;
		this.yLigIni = 0;
		this.xLigIni = 0;
		transparente = 0;
		espessura_linha = 3;
		cor_linha = Color.RED;

	}

	public void setPath(String path) {
		this.arquivo = path;
		this.alterou = 0;
		if (origem == 1) {
			try {
				Bitmap bmpNovo = null;
				URL url;

				url = new URL("http://www.player.example/web/arquivos/"
						+ path.trim());

				HttpURLConnection conexao = (HttpURLConnection) url
						.openConnection();
				try {
					conexao.setDoInput(true);
					conexao.connect();
					InputStream is = conexao.getInputStream();
					try {
						bmpNovo = BitmapFactory.decodeStream(is);
					} finally {
						is.close();
					}
				} finally {
					conexao.disconnect();
				}
				// bmp is replaced only after the download finishes, so a connection failure keeps
				// the old image. The downloaded image is copied at its own size, not scaled, and
				// any exception is dropped.
				criaNovoBmp();
				canvasbmp.drawBitmap(bmpNovo, new Rect(0, 0,
						bmpNovo.getWidth(), bmpNovo.getHeight()), new Rect(0,
						0, bmpNovo.getWidth(), bmpNovo.getHeight()), null);
			} catch (Exception e) {
			}

		} else {
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			bmpFactoryOptions.inJustDecodeBounds = false;
			Bitmap bmpTemp = null;
			File f = new File(path);
			// cenarios que nao existem em disco vem dos assets
			if ((path.startsWith("cenarios/")) && (!f.exists())) {
				try {
					InputStream istr;

					istr = getContext().getAssets().open(this.arquivo);
					bmpTemp = BitmapFactory.decodeStream(istr);
					istr.close();
				} catch (Exception e) {
					bmp = null;
				}
			} else {
				bmpTemp = BitmapFactory.decodeFile(this.arquivo,
						bmpFactoryOptions);

			}
			int objLargura = 0;
			int objAltura = 0;
			Display display;
			// A zero screen size falls back to the display size, the same fallback criaNovoBmp
			// applies.
			if (filha == null) {
				display = act.getWindowManager().getDefaultDisplay();
				objLargura = ((Apresentacao) act).projeto.projAtu.tela.largura;
				objAltura = ((Apresentacao) act).projeto.projAtu.tela.altura;
				if (objLargura == 0) {
					objLargura = display.getWidth();
				}
				if (objAltura == 0) {
					objAltura = display.getHeight();
				}

			} else {
				display = filha.projeto.getApp().getWindowManager()
						.getDefaultDisplay();
				objLargura = this.filha.largura;
				objAltura = this.filha.altura;
				if (objLargura == 0) {
					objLargura = display.getWidth();
				}
				if (objAltura == 0) {
					objAltura = display.getHeight();
				}

			}

			// Recreated even when decoding failed, so a missing file leaves a blank bitmap instead
			// of the previous image.
			criaNovoBmp();
			if (bmpTemp != null) {
				// The source and destination rectangles are the same, so the top-left region is
				// copied 1:1 without scaling; a 1024×768 file on an 800×600 screen loses its right
				// 224 and bottom 168 pixels.
				canvasbmp.drawBitmap(bmpTemp, new Rect(0, 0, objLargura,
						objAltura), new Rect(0, 0, objLargura, objAltura), null);
			}
		}
	}

	/**
	 * Scales the current image into a temporary bitmap, then onto a fresh bmp with its own canvas,
	 * so later desenha calls draw at the new size; 800×600 to 400×300 halves both axes. Does
	 * nothing while no bitmap exists.
	 */
	public void redimTela(int largura, int altura) {
		if (this.bmp != null) {
			Bitmap bmpFixo = Bitmap.createBitmap(largura, altura,
					Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(bmpFixo);
			cv.drawBitmap(
					this.bmp,
					new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
					new Rect(0, 0, largura, altura),
					null);

			this.bmp = Bitmap.createBitmap(largura, altura,
					Bitmap.Config.ARGB_8888);
			canvasbmp = new Canvas(bmp);
			canvasbmp.drawBitmap(
					bmpFixo,
					new Rect(0, 0, bmpFixo.getWidth(), bmpFixo.getHeight()),
					new Rect(0, 0, largura, altura), 
					null);
		}
	}

	/**
	 * Throws away any previous content and leaves a blank transparent image of the chosen screen
	 * size.
	 */
	public void criaNovoBmp() {
		Display display;
		int objLargura, objAltura;

		if (filha == null) {

			display = act.getWindowManager().getDefaultDisplay();

			objLargura = ((Apresentacao) act).projeto.projAtu.tela.largura;
			objAltura = ((Apresentacao) act).projeto.projAtu.tela.altura;

		} else {
			display = filha.projeto.getApp().getWindowManager()
					.getDefaultDisplay();
			objLargura = this.filha.largura;
			objAltura = this.filha.altura;

		}

		if (objLargura == 0) {
			objLargura = display.getWidth();
		}
		if (objAltura == 0) {
			objAltura = display.getHeight();
		}

		bmp = Bitmap.createBitmap(objLargura, objAltura,
				Bitmap.Config.ARGB_8888);
		canvasbmp = new Canvas(bmp);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The live line goes onto the view's canvas after the image, not into bmp, so it vanishes
		// once desenhaLiga is false unless finalizaLiga stored it.
		if (this.desenhaLiga) {
			if (bmp == null) {
				Display display = act.getWindowManager().getDefaultDisplay();
				bmp = Bitmap
						.createBitmap(display.getWidth(), display.getHeight(),
								Bitmap.Config.ARGB_8888);
				canvasbmp = new Canvas(bmp);
			}

			if (transparente == 0) {
				canvas.drawBitmap(bmp,
						new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
						new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), null);
			} else {
				canvas.drawBitmap(bmp,
						new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
						new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), pTrans);
			}

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(espessura_linha);
			paint.setColor(cor_linha);
			canvas.drawLine(xLigIni, yLigIni, xLigFim, yLigFim, paint);
		} else {
			if (bmp != null) {
				if (transparente == 0) {
					canvas.drawBitmap(bmp,
							new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
							new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
							null);
				} else {
					canvas.drawBitmap(bmp,
							new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
							new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
							pTrans);
				}
			}

		}

	}

	/**
	 * Scales bmpParm into the box at (x, y): x=10, y=20, 200×100 maps to Rect(10, 20, 210, 120).
	 * If drawing throws, the error is dropped and alterou keeps its value.
	 */
	public void desenha(Bitmap bmpParm, int x, int y, int largura, int altura) {
		try {
			canvasbmp.drawBitmap(bmpParm, new Rect(0, 0, bmpParm.getWidth(),
					bmpParm.getHeight()), new Rect(x, y, largura + x, altura
					+ y), null);
			this.alterou = 1;
		} catch (Exception e) {
		}
	}

	/**
	 * Ignored while no bitmap exists. A value below 1 becomes a 0–255 alpha by truncation, so 0.5
	 * gives 127; 1 or more returns to opaque drawing.
	 */
	public void setTransparente(float alfa_transparente) {
		if (bmp != null) {
			if (alfa_transparente < 1) {
				pTrans = new Paint();
				pTrans.setAlpha((int) (alfa_transparente * 255));
				transparente = 1;
			} else {
				transparente = 0;
			}
		}
	}

	/**
	 * Stores (x, y) as the end point and draws the line into bmp so it stays after desenhaLiga is
	 * cleared.
	 */
	public void finalizaLiga(int x, int y) {
		if (bmp == null) {
			Display display = act.getWindowManager().getDefaultDisplay();
			bmp = Bitmap
					.createBitmap(display.getWidth(), display.getHeight(),
							Bitmap.Config.ARGB_8888);
			canvasbmp = new Canvas(bmp);
		}
		this.xLigFim = x;
		this.yLigFim = y;
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(espessura_linha);
		paint.setColor(cor_linha);
		canvasbmp.drawLine(xLigIni, yLigIni, xLigFim, yLigFim, paint);
		desenhaLiga = false;
		invalidate();
		postInvalidate();
	}

}
