/*
 * Shows one movie on a presentation screen, either as a local video in an inner StretchVideoView
 * or as a YouTube embed in a WebView. The constructor picks one of the two, once, by whether
 * link_url is blank. For local video, iniciaFilme sets the URI and starts playback; the prepared
 * callback then runs RedimFilmeTask, which calls adicionaVideo to apply the size, the position and
 * the end-of-movie rule on the UI thread. Touches on either child go to clickApres, and getFilProp
 * and setPropObj copy the settings to and from a FilmeProp.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

public class Filme extends SurfaceView implements SurfaceHolder.Callback {
	int indice;
	int x;
	int y;
	int largura;
	int altura;
	int moveu;

	int nPosiDrag;
	private boolean lApres;

	Activity act;

	Uri path = null;

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;
	int nTopView;
	float oldDist = 1f;
	PointF start = new PointF();
	PointF mid = new PointF();

	/**
	 * Built only when link_url is blank; with a link it stays null and videoW is built instead.
	 */
	StretchVideoView video = null;
	WebView videoW = null;

	Filme objFilme;
	int xUlt, yUlt, nXLay, nYLay;

	String link_url;

	boolean iniciou;

	byte autoexecutar;
	byte apagar_ao_encerrar;
	byte filme_anterior;
	byte repetir;
	int barra_progresso;
	int link;
	int clicadas;
	int filme_avancar;
	int registra_filme;

	String link_str = "";
	String arquivo = "";
	boolean lSurfaceCreated;
	boolean lFim;
	int tipoobj;
	/**
	 * Set to 1 when a touch pauses playback, so that the next touch resumes with start() instead
	 * of reloading the file; posicao keeps the position read at that pause.
	 */
	int parado;
	int posicao;

	public Filme(Context context, Activity a, int indice, int x, int y, int largura, int altura,
							 boolean lApres, String link_url) {
		super(context);
		this.lApres = lApres;
		this.indice = indice;
		this.x = x;
		this.y = y;
		this.largura = largura;
		this.altura = altura;
		moveu = 0;
		nPosiDrag = 0;
		this.act = a;
		objFilme = this;
		this.link_url = link_url;
		requestLayout();

		setFocusable(true);
		setFocusableInTouchMode(true);
		setKeepScreenOn(true);
		this.requestFocus();

		moveu = 0;
		iniciou = true;
		autoexecutar = 1;
		apagar_ao_encerrar = 0;
		filme_anterior = 0;
		repetir = 0;
		barra_progresso = 0;
		link = 0;
		clicadas = 0;
		filme_avancar = 0;
		registra_filme = 0;
		link_str = "";
		arquivo = "";
		lSurfaceCreated = false;
		lFim = false;

		tipoobj = 6;

		parado = 0;
		posicao = 0;

		// Any non-blank link_url takes this branch, even one that getHTML cannot parse.
		if (link_url.trim().equals("") == false) {
			videoW = new WebView(a);
			
			videoW.setBackgroundColor(Color.BLACK);
			Toast.makeText(a, R.string.youtube_demora, Toast.LENGTH_SHORT).show();
			videoW.getSettings().setJavaScriptEnabled(true);
			videoW.getSettings().setPluginState(WebSettings.PluginState.ON);
			videoW.setWebChromeClient(new WebChromeClient() {
			});
			String html = getHTML();
			videoW.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			videoW.setOnTouchListener(clickApres);

		} else {
			video = new StretchVideoView(a, largura, altura);
			video.requestLayout();
			video.setFocusable(true);
			video.setFocusableInTouchMode(true);
			video.setKeepScreenOn(true);
			video.requestFocus();
			video.setClickable(true);

			// Size and position are applied only once the player is prepared, through mostraVid.
			video.setOnPreparedListener(mostraVid);
			video.setOnTouchListener(clickApres);
		}
	}

	public String getHTML() {
		String html = "";
		String http= "";
		if (link_url.contains("http:"))
			http= "http";
		else
			http= "https";
		String codigo = "";
		int ind = link_url.indexOf("watch?v=");
		if (ind > -1) {
			codigo = link_url.substring(ind + 8);
			ind = codigo.indexOf("/");
			if (ind > -1)
				codigo = codigo.substring(0, ind);
			else {
				ind = codigo.indexOf("&");
				if (ind > -1)
					codigo = codigo.substring(0, ind);
			}
			DisplayMetrics metrics = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float fw = metrics.density;
			int W = Math.round(largura / fw);
			int H = Math.round(altura / fw);
			html = "<body style=\"margin:0 0 0 0; padding:0 0 0 0;\"> <iframe width=\"" + W + "\" height=\"" + H
					+ "\" src=\"" + http + "://www.youtube.com/embed/" + TextUtils.htmlEncode(codigo)
					+ "\" frameborder=\"0\" allowfullscreen></iframe></body>";
		} else {
			html = "";
		}
		return html;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(largura, altura);
	}

	/**
	 * Lets VideoView measure first and then replaces the result with the given box. The two
	 * AttributeSet constructors leave largura and altura at 0.
	 */
	public class StretchVideoView extends VideoView {
		int largura;
		int altura;

		public StretchVideoView(Context context, int w, int h) {
			super(context);
			largura = w;
			altura = h;
		}

		public StretchVideoView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public StretchVideoView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(largura, altura);
		}

	}

	/**
	 * Does nothing for YouTube links. The layout work is posted to the UI thread. It places the
	 * video at margins x and y and installs the completion rule: filme_avancar 1 hands the end of
	 * the movie to funcaoClick, and otherwise repetir 1 replays the same file.
	 */
	void adicionaVideo() {
		if (link_url.trim().equals("")) {
			act.runOnUiThread(new Runnable() {
				public void run() {
					RelativeLayout.LayoutParams lay= new RelativeLayout.LayoutParams(
							largura, altura);
					lay.leftMargin=x;
					lay.topMargin=y;
					video.setLayoutParams(lay);
					video.getHolder().setFixedSize(largura, altura);
					video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							if (filme_avancar == 1){
								((Apresentacao) act).projeto
										.trataexercicios
										.funcaoClick(0, "", 0, "",
												filme_avancar, indice, 0, 0, null, 1d);
							}else if (repetir == 1)
								iniciaFilme(arquivo);

						}
					});

				}
			});
		}
	}

	void setPosicao() {
		try {
			posicao = video.getCurrentPosition();
		} catch (Exception e) {
		}
	}

	/**
	 * Waits 80 ms off the UI thread, then calls adicionaVideo from onPostExecute, which runs on
	 * the UI thread.
	 */
	private class RedimFilmeTask extends AsyncTask<Object, Integer, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Object... params) {
			try {
				Thread.sleep(80);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		protected void onPostExecute(Void result) {
			adicionaVideo();
		}

	}

	MediaPlayer.OnPreparedListener mostraVid = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			RedimFilmeTask task = new RedimFilmeTask();
			task.execute();

		}
	};

	public void surfaceCreated(SurfaceHolder holder) {
		lSurfaceCreated = true;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Resets iniciou and lFim even when arquivo is blank, in which case nothing plays.
	 */
	public void iniciaFilme(String arquivo) {
		iniciou=true;
		lFim=false;

		if (arquivo.trim().compareTo("") != 0) {
			Uri uri = Uri.parse(arquivo);
			try {
				video.setVideoURI(uri);
				this.arquivo = arquivo;
				video.start();
				video.invalidate();

				// Only with barra_progresso 1; a new controller is made on every call.
				if (barra_progresso == 1) {
					MediaController mediaController = new MediaController(act);
					mediaController.setAnchorView(video);
					video.setMediaController(mediaController);
				}
			} catch (Exception er) {
				er.printStackTrace();
			}
		}
	}

	/**
	 * The final value of f.path is arquivo, which replaces the one read from the Uri.
	 */
	public FilmeProp getFilProp() {
		FilmeProp f = new FilmeProp();
		f.altura=altura;
		f.largura=largura;
		f.x=x;
		f.y=y;

		if (path != null)
			f.path = path.getPath();
		f.link_str = link_str;
		f.indice=indice;
		f.path=arquivo;

		f.registra_filme=registra_filme;
		f.filme_avancar=filme_avancar;
		f.autoexecutar=autoexecutar;
		f.repetir=repetir;
		f.filme_anterior=filme_anterior;
		f.apagar_ao_encerrar=apagar_ao_encerrar;
		f.link_url=link_url;
		f.barra_progresso=barra_progresso;

		return f;
	}

	/**
	 * path and link_url are trimmed, so both must be non-null. autoexecutar 0 clears iniciou, and
	 * a non-empty link_str sets link to 1, which nothing here sets back to 0.
	 */
	public void setPropObj(FilmeProp f) {
		indice=f.indice;
		repetir=f.repetir;
		x=f.x;
		y=f.y;
		largura=f.largura;
		altura=f.altura;
		link_str=f.link_str;
		registra_filme = f.registra_filme;
		filme_avancar = f.filme_avancar;
		apagar_ao_encerrar = f.apagar_ao_encerrar;
		filme_anterior = f.filme_anterior;
		autoexecutar=f.autoexecutar;
		arquivo = f.path.trim();
		repetir=f.repetir;
		link_url=f.link_url.trim();
		barra_progresso=f.barra_progresso;

		if (autoexecutar == 0 )
			iniciou=false;
		if (link_str.compareTo("") != 0)
			link = 1;
	}


	/**
	 * Every touch event first stops the project's background and object sounds. Only ACTION_DOWN
	 * on a local video changes playback. Returning false passes the event on to the view's own
	 * touch handling.
	 */
	View.OnTouchListener clickApres = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			((Apresentacao)act).projeto.fimSomFundo();
			((Apresentacao)act).projeto.fimSomObj();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (link_url.trim().equals("")) {
					if (video != null) {
						if (video.isPlaying()) {
							// With filme_avancar 0, a touch pauses playback only when there is no
							// progress bar.
							if (filme_avancar == 0) {
								if (barra_progresso == 0 ) {
									video.pause();
									parado=1;
									posicao=video.getCurrentPosition();
								}
							} else {
								video.pause();
								parado=1;
								posicao=video.getCurrentPosition();
								((Apresentacao) act).projeto
										.trataexercicios
										.funcaoClick(0, "", 0, "", filme_avancar,
												indice, 0,0, null, 1d);
							}
						}else {
							// A paused movie resumes where it stopped; otherwise it is reloaded
							// from arquivo.
							if (barra_progresso == 0) {
								if (parado != 0)
									video.start();
								else 
									iniciaFilme(arquivo);

								parado=0;
							}							
						}
					} else 
						iniciaFilme(arquivo);
				}
			}
			return false;
		}
	};

	/**
	 * Codes other than 311 to 316 do nothing; 311 and 314 both start playback only if it is
	 * stopped.
	 */
	public void funcaoVideo(int param) {

		switch (param) {
		case 311:

			if (video.isPlaying() == false)
				video.start();
			break;
		case 312:

			if (video.isPlaying())
				video.pause();
			break;
		case 313:

			if (video.isPlaying())
				video.pause();

			// Starting and then pausing at once leaves the player paused at 1 ms.
			video.seekTo(1);
			video.start();
			video.pause();

			break;
		case 314:

			if (video.isPlaying() == false)
				video.start();
			break;

		case 315:

			int pos = video.getCurrentPosition();
			if (video.isPlaying())
				video.pause();
			try {
				// Steps back one hundredth of the duration, with 1 ms as the floor: for a duration
				// of 200000 ms the step is 2000, so position 10000 goes to 8000 and position 1500
				// goes to 1.
				if ((pos - (video.getDuration() / 100)) > 1)
					video.seekTo(pos - (video.getDuration() / 100));
				else
					video.seekTo(1);
				video.start();
				video.pause();
			} catch (Exception e) {
			}
			break;
		case 316:

			pos = video.getCurrentPosition();
			if (video.isPlaying())
				video.pause();
			// Moves only when the target stays before the end; otherwise the position is kept and
			// playback stays paused.
			if ((pos + (video.getDuration() / 100)) < video.getDuration()) {
				try {
					video.seekTo(pos + (video.getDuration() / 100));
					video.start();
					video.pause();
				} catch (Exception e) {
				}
			}

			break;
		}

	}
}
