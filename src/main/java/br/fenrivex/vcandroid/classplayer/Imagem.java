/*
 * An on-screen presentation object that shows an image file (raster, SVG or animated GIF) inside
 * configurable borders and turns taps into actions. setPropObj copies an ImagemProp into the
 * fields and calls carregaArquivo, which fills bmp or svg from a local file when origem is 0 or
 * from the project server otherwise; desenhaImg then paints that content inset by the border
 * widths, falling back to a bundled eye SVG when no file is set. In presentation mode an animated
 * GIF is decoded into vBmpGif and TimerFigGif swaps frames into bmp through mudaImgGif. A tap
 * opens url if it is set, otherwise it runs the map or report flow picked by imagem_avancar and
 * then hands the click to the exercise handler. getImgProp writes the same fields back into a new
 * ImagemProp.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.entidades.ParametrosGeolocalizacao;
import br.fenrivex.vcandroid.classplayer.util.GifDecoder;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Vector;

/**
 * Extends Objeto and works mainly through inherited state such as bmp, svg, arquivo, erro and the
 * border fields; the constructor marks the object with tipoobj 2.
 */
public class Imagem extends Objeto {

	/**
	 * When 1, abreEnviaMapa goes through perguntaAnonimo instead of opening FrmEnviaMapaCompleto
	 * directly; the value is also passed to the report screen.
	 */
	public byte localiza_anonimo;
	/**
	 * When non-blank, a tap opens it in an external viewer and skips every other click action.
	 */
	public String url;
	/**
	 * Blank means abreRelatorioGeo opens the report without a prompt; otherwise the typed text
	 * must equal this value.
	 */
	public String senha_geo;
	public String projeto_vcnet;
	public String identificador;
	public String marcador;

	/**
	 * Tap action code: values 900 to 999 run a map or report flow before the general click
	 * handling, and the code is also forwarded to funcaoClick and to the map and report screens.
	 */
	int imagem_avancar;
	/**
	 * Values 1 and 2 make a tap set clicApres and request a redraw.
	 */
	int registra_imagem;
	int som;
	String som_str;
	String enunciado_str;
	float peso;

	/**
	 * Filled only in presentation mode by isGifAnimado, with each frame already scaled to largura
	 * by altura and rotated by angulo.
	 */
	Vector<Bitmap> vBmpGif = new Vector<Bitmap>(); // serve pra guarda os
													// frames dentro do vetor
	int nPosiGif = 0;
	TimerFigGif timerfig;
	/**
	 * Per-frame delays in the same order as vBmpGif, read by TimerFigGif to schedule the next
	 * frame.
	 */
	int vDelayGif[];

	

	/**
	 * Holds the Maps built by the 902 dialog; the item listener in mostrarEnderecos uses this
	 * field, so it has to be assigned before mostrarEnderecos runs.
	 */
	Maps maps;

	// Construtor
	public Imagem(Context context, Activity act, int indice, int x, int y,
			int largura, int altura, boolean lApres) {
		super(context);
		// Forces software rendering for this view, so the Picture drawing used for SVGs in
		// desenhaImg runs on a software canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		this.lApres = lApres;
		this.indice = indice;
		this.x = x;
		this.y = y;
		this.largura = largura;
		this.altura = altura;
		arquivo = "";
		gifAnimado = false;
		link_str = "";
		// Self-reference used by the anonymous listeners below to reach this instance's fields.
		objImg = this;
		moveu = 0;
		nPosiDrag = 0;
		transparente = 0;
		som = 0;
		clicadas = 0;
		link = 0;
		som_str = "";
		link_str = "";
		cor_transparente = Color.WHITE;
		this.act = act;
		view = this;
		enunciado_str = "";
		peso = 1.0f;
		tipoobj = 2;
		origem = 0;
		angulo = 0;
		localiza_anonimo = 0;
		url = "";
		senha_geo = "";
		projeto_vcnet = "";
		identificador = "";
		marcador ="";
		
		// Every instance gets this click listener; setDragTela and dragDrop replace only the touch
		// listener.
		setOnClickListener(clickApres);
	}

	/**
	 * Last raw screen position seen by dragtela, used to turn each move into an incremental delta.
	 */
	protected int prevX = 0;
	protected int prevY = 0;
	
	
	View.OnClickListener clickApres = new View.OnClickListener() {
		public void onClick(View v) {
			
			//abrir url
			
			if (!url.trim().isEmpty()) {
				
				if (!url.startsWith("http://") && !url.startsWith("https://")){
					url = "http://" + url;
				}
				
				// Any exception from starting the activity, for example when nothing can handle
				// the intent, shows a dialog naming the url.
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					act.startActivity(i);
				} catch (Exception e) {
					UtilClass.exibeDialogOk(R.string.aviso, act
							.getString(R.string.falha_url) + " " + url, R.string.ok,
							act);
				}
				
			}else {
				
				// This block is not an else branch, so after any map or report flow the click
				// still falls through to funcaoClick below.
				if (imagem_avancar >= 900 && imagem_avancar < 1000) {
					// Codes 900 and 901 both lead to abreEnviaMapa.
					if (imagem_avancar == 900) {
						abreEnviaMapa();
					} else if (imagem_avancar == 901) { // maps
						
						abreEnviaMapa();
					
					} else if (imagem_avancar == 902) {// enviar destino para
														// abrir caminho mapa
						LinearLayout.LayoutParams paramsRadio = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						paramsRadio.leftMargin = 5;
						final RadioButton rb_endereco = new RadioButton(act);
						rb_endereco.setText(act.getResources().getString(
								R.string.buscar_endereco));
						rb_endereco.setTextColor(Color.BLACK);
						final RadioButton rb_coordenada = new RadioButton(act);
						rb_coordenada.setText(act.getResources().getString(
								R.string.buscar_coordenada));
						rb_coordenada.setTextColor(Color.BLACK);

						final RadioGroup rg_tipo = new RadioGroup(act);
						rg_tipo.setLayoutParams(paramsRadio);

						rg_tipo.addView(rb_endereco);
						rg_tipo.addView(rb_coordenada);
						rb_endereco.setChecked(true);

						final TextView tx_lat = new TextView(act);
						tx_lat.setText(act.getResources().getString(
								R.string.latitute)
								+ ":");
						tx_lat.setLayoutParams(paramsRadio);
						tx_lat.setTextColor(Color.BLACK);

						final TextView tx_long = new TextView(act);
						tx_long.setText(act.getResources().getString(
								R.string.longitude)
								+ ":");
						tx_long.setLayoutParams(paramsRadio);
						tx_long.setTextColor(Color.BLACK);

						LinearLayout.LayoutParams paramsTxtEdt = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						paramsTxtEdt.leftMargin = 5;

						TextView endereco = new TextView(act);
						endereco.setText(act.getResources().getString(R.string.endereco));
						endereco.setTextColor(Color.BLACK);
						endereco.setLayoutParams(paramsTxtEdt);

						final EditText ed_endereco = new EditText(act);
						ed_endereco.setLayoutParams(paramsTxtEdt);

						final EditText ed_latitude = new EditText(act);
						ed_latitude.setLayoutParams(paramsTxtEdt);

						final EditText ed_longitude = new EditText(act);
						ed_longitude.setLayoutParams(paramsTxtEdt);

						LinearLayout.LayoutParams paramsHor = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						paramsHor.topMargin = 5;
						paramsHor.bottomMargin = 5;

						LinearLayout layout_lat = new LinearLayout(act);
						layout_lat.setBackgroundColor(Color.rgb(192, 192, 192));
						layout_lat.setOrientation(LinearLayout.HORIZONTAL);
						layout_lat.setLayoutParams(paramsHor);
						layout_lat.addView(tx_lat);
						layout_lat.addView(ed_latitude);

						LinearLayout layout_long = new LinearLayout(act);
						layout_long.setBackgroundColor(Color
								.rgb(192, 192, 192));
						layout_long.setOrientation(LinearLayout.HORIZONTAL);
						layout_long.setLayoutParams(paramsHor);
						layout_long.addView(tx_long);
						layout_long.addView(ed_longitude);

						LinearLayout.LayoutParams paramsVer = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT);

						LinearLayout layout = new LinearLayout(act);
						layout.setBackgroundColor(Color.rgb(192, 192, 192));
						layout.setOrientation(LinearLayout.VERTICAL);
						layout.addView(rg_tipo);
						layout.addView(endereco);
						layout.addView(ed_endereco);
						layout.addView(layout_lat);
						layout.addView(layout_long);

						AlertDialog.Builder dialog = new AlertDialog.Builder(act);
						dialog.setTitle(R.string.digite_destino);
						dialog.setView(layout);

						dialog.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dlg,
											int whichButton) {
										// Any failure, such as an unparsable number or a geocoding
										// exception, ends in the destino_invalido toast.
										try {
											if (rb_endereco.isChecked() == true) {
												// The Maps is stored in the field rather than a
												// local so that the address picker opened by
												// mostrarEnderecos can reach it.
												maps = new Maps(
														act,
														((Apresentacao) act).projeto.projAtu.projProp.codigo,
														objImg.projeto_vcnet,
														objImg.identificador,
														objImg.marcador);
												List<Address> end = maps
														.listaEnderecos(ed_endereco
																.getText()
																.toString()
																.trim());
												mostrarEnderecos(end);
											} else {
												// Replacing commas lets decimal-comma input parse:
												// "-23,5" becomes -23.5.
												double latitude = Double
														.parseDouble(ed_latitude
																.getText()
																.toString()
																.replace(",", "."));
												double longitude = Double
														.parseDouble(ed_longitude
																.getText()
																.toString()
																.replace(",", "."));
												maps = new Maps(
														act,
														((Apresentacao) act).projeto.projAtu.projProp.codigo,
														objImg.projeto_vcnet,
														objImg.identificador,
														objImg.marcador);
												maps.capturaCaminho(latitude,
														longitude);
											}
										} catch (Exception ed) {
											Toast.makeText(
													act,
													R.string.destino_invalido,
													Toast.LENGTH_SHORT).show();
										}

									} // end onClick()
								} // end DialogInterface

								);

						AlertDialog alertDialog = dialog.create();
						alertDialog.show();

					} else if (imagem_avancar == 903) {// plotar em
														// vários
														// pontos
														// do mapa
						
						maps = new Maps(act, ((Apresentacao) act).projeto.projAtu.projProp.codigo, objImg.projeto_vcnet,objImg.identificador,objImg.marcador);
						// Code 903 plots several points on the map.
						maps.plotarVariosMapa();
					} else if (imagem_avancar == 904) {
						
						// Codes 904 and 905 open the report with tipo_rel 0 and 1 respectively.
						abreRelatorioGeo(0);

					} else if (imagem_avancar == 905) {
						
						abreRelatorioGeo(1);

					}

				} // com>900
				
				// A non-empty som_str sets som to 1 on every click; nothing here sets it back to
				// 0.
				if (som_str.compareTo("") != 0)
					som = 1;
				
				((Apresentacao)act).projeto.trataexercicios.funcaoClick(link, link_str, som, som_str, imagem_avancar, indice, registra_imagem,clicadas, objImg, peso);
				
				
				// Runs after the exercise handler, so clicApres is set and the view redrawn only
				// once funcaoClick has returned.
				if (registra_imagem == 1 || registra_imagem == 2) {
					clicApres = 1;
					invalidate();
				}
				
			}
			
		}
	};

	
	
	/**
	 * Makes touches on this image pan the whole presentation canvas.
	 */
	void setDragTela() {
		setOnTouchListener(dragtela);
	}
	
	OnTouchListener dragtela = new OnTouchListener() {
		@SuppressWarnings("deprecation")
		public boolean onTouch(View view, MotionEvent event) {
			// Raw screen coordinates are used so the deltas do not shift as the view itself moves
			// with the canvas.
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			act.getWindowManager().getDefaultDisplay();
			
			switch (event.getAction()) {
			case (MotionEvent.ACTION_DOWN):
				
				prevX = x;
				prevY = y;
				break;
			case (MotionEvent.ACTION_MOVE):

				((Apresentacao)act).moveCanvasBy(x - prevX, y - prevY);
				prevX = x;
				prevY = y;
				break;
			default:
				break;
			}
			// Returning true consumes every event, so the view's own touch handling, including the
			// click listener, does not run while this listener is installed.
			return true;
		}
	};
	
	/**
	 * Replaces the touch listener with dragApres; whichever of setDragTela and dragDrop is called
	 * last decides the behaviour.
	 */
	void dragDrop() {
		setOnTouchListener(dragApres);
	}
	
	
	public void abreEnviaMapa(){
		if (objImg.localiza_anonimo != 1) {

			Intent niv = new Intent(act, FrmEnviaMapaCompleto.class);
			Bundle parametros = new Bundle();
			parametros.putString("codigo",((Apresentacao) act).projeto.projAtu.projProp.codigo);
			parametros.putString("projeto_vcnet",objImg.projeto_vcnet);
			parametros.putString("identificador",objImg.identificador);
			parametros.putInt("imagem_avancar", objImg.imagem_avancar);
			parametros.putString("marcador", objImg.marcador);
			niv.putExtras(parametros);
			act.startActivity(niv);
		} else {
			perguntaAnonimo();
		}
	}
	
	/**
	 * Builds an anonymous Maps, then decides between capturing and plotting at once or opening the
	 * parameter form, depending on whether saved geolocation parameters exist.
	 */
	private void perguntaAnonimo(){
		// maps
		Maps maps = new Maps(act,
				((Apresentacao) act).projeto.projAtu.projProp.codigo,
				objImg.projeto_vcnet, objImg.identificador,
				objImg.marcador);

		maps.setAnonimo(true);

		VClassDB db = new VClassDB(act);
		Vector<ParametrosGeolocalizacao> listaGeo = null;
		// Looks up parameters by the Maps date first and falls back to the project code plus
		// identificador when that finds none.
		listaGeo = db.getParametrosGeolocalizacao(maps.getData());
		if (listaGeo.size() == 0) {
			listaGeo = db.getParametrosGeolocalizacao(
					((Apresentacao) act).projeto.projAtu.projProp.codigo,
					identificador);
		}
		db.close();
		// With no parameters at either lookup the location is captured and plotted directly.
		if (listaGeo.size() == 0) { // não existem parâmetros
			maps.capturaPlota();
		} else {
			Intent niv = new Intent(act, FrmEnviaMapaParametros.class);
			Bundle parametros = new Bundle();
			parametros.putLong("data", maps.getData());
			parametros.putString(
					"codigo_aula",
					((Apresentacao) act).projeto.projAtu.projProp.codigo);
			parametros.putString("identificador_usuario",
					maps.getIdentificador_usuario());
			parametros.putString("identificador", maps.getIdentificador());
			// The Maps travels as a Serializable extra, so the form receives a copy of its state.
			parametros.putSerializable("abreMapaSair", maps);
			parametros.putBoolean("retUltimoEndereco", false);
			niv.putExtras(parametros);
			act.startActivity(niv);
		}
	}

	/**
	 * Checks connectivity first; without a connection only a toast is shown and no password is
	 * asked.
	 */
	public void abreRelatorioGeo(int tipo_relatorio){
		if (UtilClass.possuiNET(act)) {
		if (objImg.senha_geo.trim().isEmpty()) {
			Intent niv = new Intent(act, FrmRelatorioMapa.class);
			Bundle parametros = new Bundle();
			parametros.putString("codigo",
					((Apresentacao) act).projeto.projAtu.projProp.codigo);
			parametros.putString("projeto_vcnet", objImg.projeto_vcnet);
			parametros.putString("identificador", objImg.identificador);
			parametros.putInt("imagem_avancar", objImg.imagem_avancar);
			parametros.putByte("localiza_anonimo", localiza_anonimo);
			parametros.putInt("tipo_rel", tipo_relatorio);
			
			niv.putExtras(parametros);
			act.startActivity(niv);
		} else {
			perguntaSenhaGeo(tipo_relatorio);
		}
		} else {
			Toast.makeText(act, R.string.verifique_conexao,
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Asks for the report password; the button labelled ok is registered as the negative button
	 * and runs the check, while the cancela button has no listener and only dismisses.
	 */
	private void perguntaSenhaGeo(final int tipo_relatorio){
		ContextThemeWrapper cw = new ContextThemeWrapper(act,android.R.style.Theme_Black);

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(cw);
		alt_bld.setTitle(R.string.senha);

		final EditText et_senha = new EditText(cw);
		et_senha
				.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		alt_bld.setView(et_senha);

		alt_bld.setPositiveButton(R.string.cancela, null);
		alt_bld.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Exact, case-sensitive comparison with no trimming of the typed text.
						if (et_senha.getText().toString()
								.equals(objImg.senha_geo)) {
							// Sends the same extras as the direct path in abreRelatorioGeo; the
							// two must be kept in step.
							Intent niv = new Intent(act,
									FrmRelatorioMapa.class);
							Bundle parametros = new Bundle();
							parametros.putString("codigo",
									((Apresentacao) act).projeto.projAtu.projProp.codigo);
							parametros.putString("projeto_vcnet",
									objImg.projeto_vcnet);
							parametros.putString("identificador",
									objImg.identificador);
							parametros.putInt("imagem_avancar",
									objImg.imagem_avancar);
							parametros.putByte("localiza_anonimo",
									localiza_anonimo);
							parametros
									.putInt("tipo_rel", tipo_relatorio);
							niv.putExtras(parametros);
							act.startActivity(niv);
						} else {
							Toast.makeText(act,
									R.string.senha_invalida,
									Toast.LENGTH_LONG).show();
						}
					}
				});
		AlertDialog alerta = alt_bld.create();
		alerta.show();
	}
	

	/**
	 * Shows geocoded addresses for the user to pick from; a null or empty list only shows the
	 * endereco_invalido toast.
	 */
	public void mostrarEnderecos(final List<Address> end) {
		
		if(end != null && end.size() > 0) {
			String[] itemsEnd = new String[end.size()];
			for (int i = 0; i < end.size(); i++) {
				itemsEnd[i] = end.get(i).getAddressLine(0);
				if(end.get(i).getAddressLine(1) != null)
					itemsEnd[i] += ", " + end.get(i).getAddressLine(1);
				if(end.get(i).getAddressLine(2) != null)
					itemsEnd[i] += ", " + end.get(i).getAddressLine(2);
				if (end.get(i).getAddressLine(3) != null)
					itemsEnd[i] += ", " + end.get(i).getAddressLine(3);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setTitle(R.string.selecione);
			builder.setItems(itemsEnd, new DialogInterface.OnClickListener() {

				// The tapped index matches the list order because the labels were built in the
				// same order.
				public void onClick(DialogInterface dialog, int which) {
					maps.capturaCaminho(
							end.get(which).getLatitude(),
							end.get(which).getLongitude());
				}
			});
			AlertDialog dialogo = builder.create();
			dialogo.show();
		} else {
			Toast.makeText(act, R.string.endereco_invalido,Toast.LENGTH_LONG).show();
		}
	}

	
	
	/**
	 * Set by carregaArquivo; when true in presentation mode, desenhaImg stops loading a static
	 * bitmap and leaves bmp to the frame timer.
	 */
	boolean gifAnimado = false;

	Imagem objImg;
	
	@Override
	void alterouObj() {
	}

	public void desenhaFundo()
	{		
		
	}
	
	@Override
	void desenhaImg(Canvas canvas) {
		// With no file, the eye SVG asset is rasterized once at largura by altura; if that fails,
		// the olho drawable is copied into a mutable bitmap instead.
		if (arquivo.compareTo("") == 0) {
			if (bmp == null) {
				try {
					svg = SVG.getFromAsset(act.getAssets(),"olhosvg.svg");
					bmp = Bitmap.createBitmap(largura, altura,Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(bmp);
					svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
					c.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura,altura));
					if (transparente == 1) {
						setCorTransparente(cor_transparente);
					}
					if (angulo > 0 && angulo <=360) {
						rotaciona(angulo);
					}
				} catch (Exception e) {
					Bitmap tmp = BitmapFactory.decodeResource(getResources(),R.drawable.olho);
					bmp = tmp.copy(Bitmap.Config.ARGB_8888, true);
					tmp.recycle();
				}
			}
		} else {
			// Reloads only while bmp is null, and never for an animated GIF in presentation mode,
			// whose frames reach bmp through mudaImgGif.
			if ((bmp == null) && ((!(lApres)) || (gifAnimado == false))) {

				try {
					if (!arquivo.trim().toLowerCase().endsWith(".svg")) {
                        bmp = UtilClass.bmpRecalculado(act,arquivo, largura,altura);
					} else {
						bmp = null;

						try {

							FileInputStream fis = new FileInputStream(new File(
									arquivo));
							try {
								svg = SVG.getFromInputStream(fis);
							} finally {
								fis.close();
							}
							bmp = Bitmap.createBitmap(largura, altura,
									Bitmap.Config.ARGB_8888);
							Canvas c = new Canvas(bmp);
							svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
							c.drawPicture(svg.renderToPicture(), new Rect(0, 0,
									largura, altura));
							if (transparente == 1) {
								setCorTransparente(cor_transparente);
							}
							if (angulo > 0 && angulo <=360) {
								rotaciona(angulo);
							}

						} catch (Exception e) {
							erro = e.toString();
						}
					}
				} catch (Exception e) {
					bmp = null;
					erro = e.toString();
				}

			}
		}

		// Inset = borda plus each enabled border thickness. Example: borda 2, outer style 1 width
		// 3, inner style 0 gives 5, so a 100 by 80 object draws into (5,5)-(95,75).
		int borda = this.borda;

		if (estilo_borda_externa > 0) {
			borda = borda + espessura_borda_externa;
		}
		if (estilo_borda_interna > 0) {
			borda = borda + espessura_borda_interna;
		}

		int largura = this.largura - borda;
		int altura = this.altura - borda;
		// Clamping keeps the destination edges at least 1 even when the borders exceed the object
		// size.
		if (largura < 1)
			largura = 1;
		if (altura < 1)
			altura = 1;

		// The bitmap takes priority; the parsed SVG is drawn directly only when no bitmap exists,
		// for example when rasterizing failed after parsing.
		if (bmp != null) {

			canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp
					.getHeight()), new Rect(borda, borda, largura, altura),
					pTrans);

		} else if (svg != null) {
			svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
			canvas.drawPicture(svg.renderToPicture(), new Rect(borda, borda,
					largura, altura));
		}

		// Drawn last so the frame sits on top of the image.
		desenhaMoldura(canvas);

	}

	/**
	 * Decodes the whole file when the name ends in .gif and reports more than one frame as
	 * animated. In presentation mode every frame is stored in vBmpGif with its delay; otherwise
	 * only frame 0 becomes bmp. Single-frame, non-GIF, I/O failure and out-of-memory all return
	 * false.
	 */
	boolean isGifAnimado() {
	
		if (arquivo.toLowerCase().trim().endsWith(".gif")) {

			GifDecoder gifdecoder = new GifDecoder();
			InputStream input = null;

			try {
				File file = new File(arquivo);
				input = new BufferedInputStream(new FileInputStream(file));
				gifdecoder.read(input);
				boolean animado = true;

				if (gifdecoder.getFrameCount() > 1) {
					gifAnimado = true;
					if (lApres) {
						vDelayGif = new int[gifdecoder.getFrameCount()];
						for (int i = 0; i < gifdecoder.getFrameCount(); i++) {
							vDelayGif[i] = gifdecoder.getDelay(i);
							
							Bitmap bmpGif = Bitmap.createBitmap(largura,
									altura, Bitmap.Config.ARGB_8888);
							Canvas cGif = new Canvas(bmpGif);
							cGif.drawBitmap(
									gifdecoder.getFrame(i),
									new Rect(0, 0, gifdecoder.getFrame(
											i).getWidth(),
											gifdecoder.getFrame(i)
													.getHeight()),
									new Rect(0, 0, largura, altura), null);

							// Rotating builds a new bitmap sized to the rotated frame, so it can
							// be larger than largura by altura.
							if (angulo > 0) {
								Matrix matrix = new Matrix();
								matrix.postRotate(angulo);
								Bitmap tmp = Bitmap.createBitmap(bmpGif, 0, 0,
										bmpGif.getWidth(), bmpGif.getHeight(),
										matrix, true);
								vBmpGif.add(tmp);
								bmpGif.recycle();
							} else {
								vBmpGif.add(bmpGif);
							}

							// The decoder's frame is recycled once it has been copied into the
							// scaled bitmap.
							gifdecoder.getFrame(i).recycle();
						}

					} else {
						Bitmap bmpGif = Bitmap.createBitmap(largura, altura,
								Bitmap.Config.ARGB_8888);
						Canvas cGif = new Canvas(bmpGif);
						cGif.drawBitmap(gifdecoder.getFrame(0), new Rect(0, 0,
								gifdecoder.getFrame(0).getWidth(),
								gifdecoder.getFrame(0).getHeight()), new Rect(
								0, 0, largura, altura), null);
						bmp = bmpGif;
						gifdecoder.getFrame(0).recycle();

					}
				} else {
					animado = false;
				}
				input.close();
				input = null;
				return animado;

			} catch (IOException e) {
				return false;
			} catch (java.lang.OutOfMemoryError e) {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e2) {
					}
				}
				Toast.makeText(
						act,
						act.getResources().getString(
								R.string.msg_memoria),
						Toast.LENGTH_SHORT).show();
			}

		} else {
			return false;
		}
		return false;
	}

	/**
	 * Handler loop on the creating thread's looper: each tick advances the frame, then reposts
	 * itself with the new frame's delay until lFim is set.
	 */
	class TimerFigGif {
		protected Handler timer = new Handler();
		boolean lFim = false;
		int delay = 50;
		Imagem img;

		public TimerFigGif(Imagem img, int delay) {
			this.img = img;
			this.delay = delay;
		}

		public void setTimer() {
			Runnable atualizacao = new Runnable() {
				public void run() {
					img.mudaImgGif();
					// Example with delays {100, 50}: the first tick waits 100 from the
					// constructor, shows frame 1 and waits 50, then shows frame 0 and waits 100.
					delay = img.vDelayGif[img.nPosiGif];
					if (lFim == false) {
						timer.postDelayed(this, delay);
					} else {
						timer.removeCallbacks(this);
					}
				}
			};

			timer.postDelayed(atualizacao, delay);
		}

		/**
		 * Only raises the flag; an already posted tick still runs once more, advancing a frame,
		 * before the loop removes itself.
		 */
		public void stop() {
			try {
				lFim = true;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Frames stay in vBmpGif after being recycled, and bmp may still point at one of them.
	 */
	void zeraGif() {
		for (int f = 0; f < vBmpGif.size(); f++) {
			try {
				vBmpGif.elementAt(f).recycle();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Turns every pixel exactly equal to cor transparent in each frame, requesting a redraw after
	 * each one; failing setPixel calls are ignored.
	 */
	void setCorTransparenteGif(int cor) {
		for (int f = 0; f < vBmpGif.size(); f++) {
			int width = vBmpGif.elementAt(f).getWidth();
			int height = vBmpGif.elementAt(f).getHeight();

			for (int y = 0; y < width; y++) {
				for (int x = 0; x < height; x++) {
					if (vBmpGif.elementAt(f).getPixel(y, x) == cor) {

						try {
							vBmpGif.elementAt(f).setPixel(y, x,
									Color.TRANSPARENT);
						} catch (Exception e) {
						}
					}
				}
			}
			invalidate();

		}

	}

	/**
	 * With an empty vBmpGif the index resets to 0 and the failing lookup is swallowed, leaving bmp
	 * unchanged.
	 */
	void mudaImgGif() {
		nPosiGif++;
		if (nPosiGif >= vBmpGif.size()) {
			nPosiGif = 0;
		}
		try {

			bmp = vBmpGif.elementAt(nPosiGif);
			invalidate();

		} catch (Exception e) {
		}
	}

	/**
	 * Snapshot of the editable properties; it mirrors setPropObj, so a field added to one belongs
	 * in the other.
	 */
	public ImagemProp getImgProp() {

		ImagemProp propImg = new ImagemProp();
		propImg.altura = altura;
		propImg.largura = largura;
		propImg.x = x;
		propImg.y = y;
		propImg.link_str = link_str;
		propImg.path = arquivo;
		propImg.indice = indice;
		propImg.efeito = efeito;
		propImg.registra_imagem = registra_imagem;
		propImg.imagem_avancar = imagem_avancar;
		propImg.som_str = som_str;
		propImg.transparente = transparente;
		propImg.cor_transparente = cor_transparente;
		propImg.borda = borda;
		propImg.cor_transparente = cor_transparente;
		propImg.cor_borda_interna1 = cor_borda_interna1;
		propImg.cor_borda_interna2 = cor_borda_interna2;
		propImg.estilo_borda_interna = estilo_borda_interna;
		propImg.espessura_borda_interna = espessura_borda_interna;
		propImg.espessura_borda_externa = espessura_borda_externa;
		propImg.cor_borda_central = cor_borda_central;
		propImg.cor_borda_externa1 = cor_borda_externa1;
		propImg.cor_borda_externa2 = cor_borda_externa2;
		propImg.estilo_borda_externa = estilo_borda_externa;
		propImg.angulo = angulo;
		propImg.enunciado_str = enunciado_str;
		propImg.peso = peso;
		propImg.cor_fundo = cor_fundo;
		propImg.mensagem_avalia_str = mensagem_avalia_str;
		propImg.identificador = identificador;
		propImg.projeto_vcnet = projeto_vcnet;
		propImg.localiza_anonimo = localiza_anonimo;
		propImg.marcador = marcador;
		propImg.senha_geo = senha_geo;
		propImg.url = url;
		propImg.origem = origem;
		return propImg;
	}

	/**
	 * path, link_str and som_str are trimmed outside the try block, so they must be non-null.
	 */
	public void setPropObj(ImagemProp propObj) {
		indice = propObj.indice;
		x = propObj.x;
		y = propObj.y;
		largura = propObj.largura;
		altura = propObj.altura;
		arquivo = propObj.path.trim();
		efeito = propObj.efeito;
		imagem_avancar = propObj.imagem_avancar;
		registra_imagem = propObj.registra_imagem;
		imagem_avancar = propObj.imagem_avancar;
		link_str = propObj.link_str.trim();
		som_str = propObj.som_str.trim();
		transparente = propObj.transparente;
		cor_transparente = propObj.cor_transparente;
		borda = propObj.borda;
		cor_borda_interna1 = propObj.cor_borda_interna1;
		cor_borda_interna2 = propObj.cor_borda_interna2;
		estilo_borda_interna = propObj.estilo_borda_interna;
		espessura_borda_interna = propObj.espessura_borda_interna;
		espessura_borda_externa = propObj.espessura_borda_externa;
		cor_borda_central = propObj.cor_borda_central;
		cor_borda_externa1 = propObj.cor_borda_externa1;
		cor_borda_externa2 = propObj.cor_borda_externa2;
		estilo_borda_externa = propObj.estilo_borda_externa;
		origem = propObj.origem;
		angulo = propObj.angulo;
		enunciado_str = propObj.enunciado_str;
		peso = propObj.peso;
		mensagem_avalia_str = propObj.mensagem_avalia_str;
		identificador = propObj.identificador;
		projeto_vcnet = propObj.projeto_vcnet;
		localiza_anonimo = propObj.localiza_anonimo;
		marcador = propObj.marcador;
		senha_geo = propObj.senha_geo;
		url = propObj.url;
		// link is only ever raised to 1 here; an empty link_str leaves the previous value.
		if (link_str.compareTo("") != 0) {
			link = 1;
		}

		// The file is loaded only for a non-empty path, then rotated for angles 1 to 360; errors
		// are appended to erro rather than thrown.
		try {
			if (propObj.path.compareTo("") != 0) {
				carregaArquivo();
				if (angulo > 0 && angulo <=360) {
					rotaciona(angulo);
				}
			}
		} catch (Exception e) {
			erro = erro + e.toString();
		}

	}

	/**
	 * Fills bmp or svg from a local path when origem is 0, otherwise from the server's arquivos
	 * folder.
	 */
	public void carregaArquivo() {
		if (origem == 0) {
			if (new File(arquivo.trim()).exists()) {
				// The GIF check runs first; the frame timer is started only in presentation mode,
				// using the delays isGifAnimado just filled.
				gifAnimado = isGifAnimado();
				if ((lApres) && (gifAnimado == true)) {
					if (vDelayGif.length > 0) {
						timerfig = new TimerFigGif(objImg, vDelayGif[0]);
						timerfig.setTimer();
					}
				}
				if (gifAnimado == false) {
					try {
						// Raster files are scaled by bmpRecalculado and return here; SVG files
						// fall through to the parsing block below.
						if (!arquivo.trim().toLowerCase().endsWith(".svg")) {
							bmp = UtilClass.bmpRecalculado(act,arquivo.trim(), largura,
									altura);
							return;
						} else {
							bmp = null;

						}
					} catch (OutOfMemoryError e1) {
						bmp = null;
						erro = e1.toString();
						return;
					} catch (Exception e) {
						bmp = null;
						erro = e.toString();
						return;
					}

					try {
						FileInputStream fis = new FileInputStream(new File(
								arquivo));
						try {
							svg = SVG.getFromInputStream(fis);
						} finally {
							fis.close();
						}
						bmp = Bitmap.createBitmap(largura, altura,
								Bitmap.Config.ARGB_8888);
						Canvas c = new Canvas(bmp);
						svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
						c.drawPicture(svg.renderToPicture(), new Rect(0, 0,
								largura, altura));

					} catch (Exception e) {
						bmp = null;
						erro = e.toString();
					} catch (OutOfMemoryError e1) {
						bmp = null;
						erro = e1.toString();
						return;
					}

				}
			} else if (arquivo.trim().compareTo("") == 0) {
				bmp = null;
				try {
					svg = SVG.getFromAsset(act.getAssets(), "olhosvg.svg");
					bmp = Bitmap.createBitmap(largura, altura,
							Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(bmp);
					svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
					c.drawPicture(svg.renderToPicture(), new Rect(0, 0,
							largura, altura));
				} catch (Exception e) {
					Bitmap tmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.olho);
					bmp = tmp.copy(Bitmap.Config.ARGB_8888, true);
					tmp.recycle();
				}
			} else {
				// A non-empty path that does not exist only records the message; bmp keeps
				// whatever it held.
				erro = "nao encontrado " + arquivo;
			}
		} else {
			// A trailing slash is ensured, so a base "srv" with file "a.png" requests
			// "srv/arquivos/a.png".
			String url_servidor = ((Apresentacao)act).projeto.getUrlDb();
			if(!url_servidor.endsWith("/")){
				url_servidor += "/";
			}
			HttpURLConnection conexao = null;
			InputStream is = null;
			try {
				URL url = new URL(url_servidor + "arquivos/" + arquivo.trim());
				conexao = (HttpURLConnection) url
						.openConnection();
				conexao.setDoInput(true);
				conexao.connect();
				is = conexao.getInputStream();
				// verefica se é svg
				if (arquivo.trim().toLowerCase().endsWith(".svg")) {
					bmp = null;
					svg = SVG.getFromInputStream(is);
					bmp = Bitmap.createBitmap(largura, altura,
							Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(bmp);
					svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
					c.drawPicture(svg.renderToPicture(), new Rect(0, 0,
							largura, altura));
				} else {
					bmp = UtilClass.bmpRecalculadoUrl(is, largura,
							altura);
				}

			} catch (Exception e) {
				bmp = null;
				erro = e.toString();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (conexao != null) {
					conexao.disconnect();
				}
			}
		}

	}

	@Override
	void propObj() {

	}

}
