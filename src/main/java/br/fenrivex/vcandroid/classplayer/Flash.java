/*
 * Shows either a local file or a YouTube iframe in a WebView, set inside its own RelativeLayout at
 * x and y; the youtube flag picks the mode. mostraSwf loads the content and paraFlash stops it.
 * desenhaImg draws a preview bitmap with the file name on a yellow strip, and getImgProp and
 * setPropObj copy the settings to and from a FlashProp.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

public class Flash extends Objeto {
	byte youtube;
	WebView webFla;
	Flash objFla;
	RelativeLayout layWeb;
	Context mContext;

	public Flash(Context c, Activity a, int indice, int x, int y, int largura,
			int altura, boolean lApres) {
		super(c);
		this.lApres = lApres;
		this.indice = indice;
		this.x = x;
		this.y = y;
		this.largura = largura;
		this.altura = altura;
		arquivo = "";
		objFla = this;
		moveu = 0;
		youtube = 0;
		nPosiDrag = 0;
		this.act = a;
		view= this;
		mContext=c;
		tipoobj = 21;

		// Built with the application context; layWeb holds it at largura by altura.
		webFla = new WebView(a.getApplicationContext());
		webFla.getSettings().setJavaScriptEnabled(true);
		webFla.getSettings().setPluginState(WebSettings.PluginState.ON);
		webFla.getSettings().setAllowFileAccess(true);
		webFla.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webFla.resumeTimers();

		layWeb = new RelativeLayout(a);
		android.widget.RelativeLayout.LayoutParams rel_btn = new android.widget.RelativeLayout.LayoutParams(
				largura, altura);
		rel_btn.topMargin = y;
		rel_btn.leftMargin = x;
		rel_btn.width = largura;
		rel_btn.height = altura;

		layWeb.setLayoutParams(rel_btn);
		RelativeLayout.LayoutParams lay=new RelativeLayout.LayoutParams(largura, altura);
		layWeb.addView(webFla,lay );

	}

	
	/**
	 * In YouTube mode it only loads about:blank, so the WebView stays usable. Otherwise it pauses
	 * the page and destroys the WebView, after which it cannot be loaded again. pauseTimers
	 * affects every WebView in the process. Any exception is dropped.
	 */
	void paraFlash() {
		try {
			if (objFla.youtube == 1)
				webFla.loadUrl("about:blank");
			else {
				webFla.stopLoading();
				webFla.getSettings().setJavaScriptEnabled(false);

				Class.forName("android.webkit.WebView")
						.getMethod("onPause", (Class[]) null)
						.invoke(webFla, (Object[]) null);
				webFla.pauseTimers();
				// WebView calls belong on the UI thread, so the teardown runs there.
				act.runOnUiThread(new Runnable() {

					public void run() {

						webFla.removeAllViews();
						webFla.clearSslPreferences();
						webFla.clearFormData();
						webFla.clearHistory();
						webFla.clearCache(true);
						webFla.clearMatches();
						webFla.freeMemory();
						layWeb.removeView(webFla);
						try {
							Thread.sleep(200);
						} catch (Exception e) {
						}
						webFla.destroy();
						try {
							Thread.sleep(100);
						} catch (Exception e) {
						}

					}

				});

			}
		} catch (Exception er) {
		}

	}

	public void mostraSwf() {
		
		try {
			webFla.setDrawingCacheEnabled(true);
			if (objFla.youtube == 1) {
				String url_tocar = objFla.arquivo.substring(
						objFla.arquivo.indexOf("src="),
						objFla.arquivo.length());
				String html = "<html><head><meta name=\"viewport\" content=\"user-scalable=no, width=device-width, target-densitydpi=device-dpi\"/></head>"
						+ "<body style='margin:0' width=\""
						+ largura
						+ "\" height=\""
						+ altura
						+ "\">"
						+ "<iframe style='margin:0' width=\""
						+ largura
						+ "\" height=\""
						+ altura
						+ "\" "
						+ url_tocar
						+ "</body></html>";

				webFla.loadData(html, "text/html", "utf-8");
			} else {
				webFla.setBackgroundColor(0);
				webFla.resumeTimers();
				webFla.clearView();
				Log.i("Flash", "mostraswf " + objFla.arquivo);
				webFla.loadUrl("file://" + objFla.arquivo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	void alterouObj() {

	}

	@Override
	void desenhaImg(Canvas canvas) {

		// A blank arquivo shows the app icon. The bitmap is built once and cached in bmp. After a
		// failure bmp stays null and erro holds the message, so the next draw tries again.
		if (arquivo.compareTo("") == 0){
			if (bmp==null)
				bmp=BitmapFactory.decodeResource(getResources(),R.drawable.icon);
		}
		else{
			try{
				if (bmp==null)
					bmp = UtilClass.bmpRecalculado(act, arquivo, largura, altura);
			}catch(Exception e){
				bmp=null;
				erro = e.toString();
			}
		}

		// Scales the whole bitmap to largura by altura, then draws a 30 px yellow strip with the
		// file name in 16 px text at baseline 20.
		if (bmp!=null)	 canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(),
				bmp.getHeight()), new Rect(0, 0, largura, altura), null);

		Paint p=new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor( Color.YELLOW);
		canvas.drawRect(0,0,(float)largura,30,p);
		p.setColor(Color.BLACK);
		p.setTextSize(16);
		canvas.drawText(arquivo, 0,20, p);
	}

	public FlashProp getImgProp() {

			FlashProp im = new FlashProp();
			im.altura = altura;
			im.largura = largura;
			im.x = x;
			im.y = y;
			im.link_str = link_str;
			im.path = arquivo;
			im.indice=indice;

		im.youtube=youtube;
		return im;
	}

	/**
	 * path is trimmed, so it must not be null.
	 */
	public void setPropObj(FlashProp p) {

			indice = p.indice;
			x = p.x;
			y = p.y;
			largura = p.largura;
			altura = p.altura;
			arquivo = p.path.trim();

		youtube = p.youtube;

		if (lApres) {
			if (p.path.compareTo("") != 0) {

			}

		}
	}
	
	private class TocaFlashTask extends AsyncTask<Object, Integer, Void> {

		@Override
		protected void onPreExecute() {
			webFla.setBackgroundColor(0);
			webFla.resumeTimers();
			webFla.clearView();
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			
			webFla.loadUrl("file://" + objFla.arquivo);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}
	/**
	 * Pauses timers, waits 200 ms off the UI thread, then destroys the WebView in onPostExecute.
	 */
	private class ParaFlashTask extends AsyncTask<Object, Integer, Void> {

		@Override
		protected void onPreExecute() {
			try{
				webFla.pauseTimers();

			}catch(Exception e){}
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			try {
				Thread.sleep(200);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
				webFla.removeAllViews();
				webFla.freeMemory();
				webFla.destroy();

			}catch(Exception e){}


		}
	}
}
