/*
 * Draws an image-backed element inside a bevelled frame, and lets the user drag it around a
 * presentation screen by touch. The image comes from a raster file through UtilClass, from an SVG
 * file through androidsvg, or from a built-in eye picture when no path is set. onDraw calls
 * desenhaImg, which loads and caches bmp on first use, draws it inset by the border widths and
 * then calls desenhaMoldura. setPath clears the cache so the next draw reloads. iniciaEfeito
 * starts a slide-in that a Handler advances through runNextTask until the image reaches its place.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

/**
 * A View with a transparent background whose size is held in largura and altura rather than
 * measured. Drawing, effects and dragging all read that shared size.
 */
public class Objeto extends View {
	/**
	 * Values for mode. DRAG is set while a finger is down and switches onDraw to the drag outline.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	//variaveis usadas para tratar o touch no objeto
	int moveu, x, y, largura, altura, xUlt, yUlt, borda, link, indice_obj, indice;
	/**
	 * nXLay and nYLay hold the screen origin of the container the view sits in, recomputed on each
	 * touch-down and subtracted from raw coordinates.
	 */
	int  granX, granY, nTopView, nYLay, nXLay;
	/**
	 * An empty arquivo selects the built-in eye image. desenhaImg compares it without a null
	 * check, so it must be set before the first draw. erro keeps the text of the last load
	 * exception.
	 */
	String link_str, arquivo, erro = "";
	String mensagem_avalia_str = "";
	/**
	 * lMostraErro asks for a single red outline, and desenhaImg clears it right after drawing.
	 */
	boolean lMostraErro, clicouLink;
	boolean selecionado;
	/**
	 * lApres picks the loading branch in desenhaImg. When true, rasters are decoded at the exact
	 * view size.
	 */
	protected boolean lApres;
	Paint pTrans = null;
	/**
	 * Cached rendered image. It is rebuilt only while null, so anything that changes the source
	 * must null it.
	 */
	Bitmap bmp = null;
	SVG svg = null;
	int clicadas;
	// Borda, tipo de objeto, estilo da moldura interna externa
	int estilo_borda_interna, cor_borda_interna1, cor_fundo, cor_borda_interna2, cor_borda_central;
	int estilo_borda_externa, cor_borda_externa1, cor_borda_externa2, espessura_borda_externa, espessura_borda_interna;
	public int tipoobj;
	/**
	 * When 1, onDraw outlines the view with pDrag instead of the selection frame.
	 */
	byte clicApres = 0;
	/**
	 * Turns the thin inner selection line red instead of dark blue.
	 */
	boolean base_ref;
	View view;
	Activity act;
	Context context;
	/**
	 * When transparente is 1, pixels equal to cor_transparente are cleared after an SVG is
	 * rasterized.
	 */
	byte transparente, origem = 0;
	int cor_transparente;
	int mode = NONE;
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	// Ângulo de rotação
	int angulo;
	//efeito usado para mostrar a imagem
	int efeito = 0, xFim, yFim;
	//variáveis para o Handler, tarefas em background
	boolean lFim = true, lInicioEfeito = false;
	protected Handler taskHandler = new Handler();
	/**
	 * Delay between animation steps, passed to Handler.postDelayed.
	 */
	long delay = 5; // 5 milisegundos entre uma atualização e outra
	Paint pDrag, pSel1, pSel2, pMold, pErro;

	public Objeto(Context context) {
		super(context);
		this.context = context;
		setBackgroundColor(Color.TRANSPARENT);
		clicadas = 0;

		borda = 0;
		indice_obj = 0;
		lMostraErro = false;
		clicouLink = false;
		estilo_borda_interna = 0;
		estilo_borda_externa = 0;
		cor_borda_interna1 = Color.rgb(255, 255, 255);
		cor_borda_interna2 = Color.rgb(128, 128, 128);
		cor_borda_central = Color.rgb(192, 192, 192);
		cor_fundo = Color.rgb(192, 192, 192);
		cor_borda_externa1 = Color.rgb(128, 128, 128);
		cor_borda_externa2 = Color.rgb(224, 224, 224);
		pTrans = new Paint();
		pTrans.setAlpha(0xFF);
		angulo = 0;
		clicApres = 0;
		base_ref = false;
		selecionado = false;
		pDrag = new Paint();
		pDrag.setStyle(Paint.Style.STROKE);
		pDrag.setStrokeWidth(3);
		pDrag.setColor(0x88DD0011);
		pSel1 = new Paint();
		pSel1.setStyle(Paint.Style.STROKE);
		pSel1.setStrokeWidth(3);
		pSel1.setColor(Color.BLUE);
		pSel2 = new Paint();
		pSel2.setStyle(Paint.Style.STROKE);
		pSel2.setStrokeWidth(1);
		pSel2.setColor(Color.rgb(0, 0, 160));
		pMold = new Paint();
		pMold.setStyle(Paint.Style.FILL);
		pErro = new Paint();
		pErro.setStyle(Paint.Style.STROKE);
		pErro.setStrokeWidth(3);
		pErro.setColor(Color.RED);
	}

	@Override
	// Aqui desenhamos o objeto
	protected void onDraw(Canvas canvas) {
		// While an effect runs, the cached bitmap is drawn shifted by xFim and yFim. It lands in
		// place when both reach 0. With no bitmap but a parsed SVG, this frame only rasterizes the
		// SVG into bmp, and it shows from the next step.
		if (lInicioEfeito) {
			if (bmp != null) {
				canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(xFim, yFim, xFim + largura, yFim + altura), null);
			} else {
				if (svg != null) {
					bmp = Bitmap.createBitmap(largura, altura, Config.ARGB_8888);
					Canvas cnvVect = new Canvas(bmp);
					svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
					Picture pic = svg.renderToPicture();
					cnvVect.drawPicture(pic, new Rect(0, 0, largura, altura));
				}
			}
		} else {
			// Type 6 never draws its image. The drag outline uses the real view size (getWidth)
			// because layout params may differ during a drag.
			if (mode == DRAG) {
				if (tipoobj != 6) {
					desenhaImg(canvas);
				}
				canvas.drawRect(1, 1, getWidth() - 2, getHeight() - 2, pDrag);
			} else {
				if (tipoobj != 6) {
					desenhaImg(canvas);
				}
				// The click outline has priority over the selection frame and is skipped for type
				// 14.
				if (clicApres == 1) {
					if (tipoobj != 14) {
						canvas.drawRect(1, 1, largura - 2, altura - 2, pDrag);
						canvas.drawRect(1, 1, largura - 2, altura - 2, pDrag);
					}
				} else if (selecionado) {
					// The selection frame is a thick blue rectangle with a thin line on top. The
					// thin line is red when the object is the reference base.
					if (tipoobj != 6) {
						canvas.drawRect(2, 2, largura - 2, altura - 2, pSel1);
						if (base_ref) {
							pSel2.setColor(Color.rgb(255, 0, 0));
						} else {
							pSel2.setColor(Color.rgb(0, 0, 160));
						}
						canvas.drawRect(2, 2, largura - 2, altura - 2, pSel2);
					}
				}
			}
		}
	}

	/**
	 * Loads bmp lazily on each draw while it is null, so a failed load is retried on the next
	 * invalidate. It then draws the image inside the frame and draws the frame over it.
	 */
	void desenhaImg(Canvas canvas) {
		if (arquivo.compareTo("") == 0) {
			if (bmp == null) {
				try {
					// The eye picture is tried first as a vector asset. If that throws, a drawable
					// resource is copied to a mutable ARGB_8888 bitmap.
					svg = SVG.getFromAsset(act.getAssets(), "olhosvg.svg");
					bmp = Bitmap.createBitmap(largura, altura, Config.ARGB_8888);
					Canvas cnvVect = new Canvas(bmp);
					svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
					Picture pic = svg.renderToPicture();
					cnvVect.drawPicture(pic, new Rect(0, 0, largura, altura));
				} catch (Exception svge) {
					Bitmap bmpNPacote = BitmapFactory.decodeResource(getResources(), R.drawable.olho);
					bmp = bmpNPacote.copy(Config.ARGB_8888, true);
					bmpNPacote.recycle();
				}
			}
		} else {
			try {
				// Desenhamos a imagem no bitmap
				if (bmp == null) {
					String str1 = arquivo.trim().toLowerCase();
					if (lApres) {
						// SVGs are rasterized at exactly largura by altura with STRETCH, so the
						// aspect ratio is not kept. Transparency and rotation are then applied to
						// that bitmap.
						if (str1.endsWith(".svg")) {
							bmp = null;
							try {
								FileInputStream fisSvg = new FileInputStream(new File(arquivo));
								try {
									svg = SVG.getFromInputStream(fisSvg);
								} finally {
									fisSvg.close();
								}
								bmp = Bitmap.createBitmap(largura, altura, Config.ARGB_8888);
								Canvas cnvVect = new Canvas(bmp);
								svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
								Picture pic = svg.renderToPicture();
								cnvVect.drawPicture(pic, new Rect(0, 0, largura, altura));
								if (transparente == 1) {
									setCorTransparente(cor_transparente);
								}
								// Only 1 to 360 degrees rotate. rotaciona replaces bmp with a copy
								// whose bounds grow to hold the turned image, and that copy is
								// then stretched into the same destination rectangle.
								if (angulo > 0 && angulo <= 360) {
									rotaciona(angulo);
								}
							} catch (Exception exSvg) {
								// Falha ao ler o SVG é ignorada
							}
						} else {
							bmp = UtilClass.bmpRecalculado(act, arquivo, largura, altura);
						}
					} else {
						if (!str1.endsWith(".svg")) {
							// Outside presentation mode, small objects are decoded at 150 by 150
							// at least. For example, an 80x60 object loads a 150x150 bitmap, and
							// drawBitmap scales it down into the destination rectangle.
							if ((largura > 150) || (altura > 150)) {
								bmp = UtilClass.bmpRecalculado(act, arquivo, largura, altura);
							} else {
								bmp = UtilClass.bmpRecalculado(act, arquivo.trim(), 150, 150);
							}
						} else {
							bmp = null;
							try {
								FileInputStream fisSvg = new FileInputStream(new File(arquivo));
								try {
									svg = SVG.getFromInputStream(fisSvg);
								} finally {
									fisSvg.close();
								}
								bmp = Bitmap.createBitmap(largura, altura, Config.ARGB_8888);
								Canvas cnvVect = new Canvas(bmp);
								svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
								Picture pic = svg.renderToPicture();
								cnvVect.drawPicture(pic, new Rect(0, 0, largura, altura));
								if (transparente == 1) {
									setCorTransparente(cor_transparente);
								}
								if (angulo > 0 && angulo <= 360) {
									rotaciona(angulo);
								}
							} catch (Exception exSvg) {
								// Falha ao ler o SVG é ignorada
							}
						}
					}
				}
			} catch (Exception erroBmp) {
				// Any other failure leaves bmp null and keeps the message in erro. The next draw
				// tries again.
				bmp = null;
				erro = erroBmp.toString();
			}
		}

		// Área da imagem descontando as bordas
		int aux01 = borda, aux02, aux03;
		if(estilo_borda_externa > 0) {
			aux01 = aux01 + espessura_borda_externa;
		}
		if(estilo_borda_interna > 0) {
			aux01 = aux01 + espessura_borda_interna;
		}
		aux02 = largura - aux01;
		if(aux02 < 1) {
			aux02 = 1;
		}
		aux03 = altura - aux01;
		if(aux03 < 1) {
			aux03 = 1;
		}
		if(bmp != null) {
			canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), 
			new Rect(aux01, aux01, aux02, aux03), pTrans);
		} else {
			if(svg != null) {
				svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
				Picture pic = svg.renderToPicture();
				canvas.drawPicture(pic, new Rect(aux01, aux01, aux02, aux03));
			}
		}
		// The frame is drawn after the image so it covers the image edges.
		desenhaMoldura(canvas);
		if (lMostraErro) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), pErro);
			lMostraErro = false;
		}
	}

	void alterouObj() {
	}

	void propObj() {
	}

	/**
	 * Requires a non-null bmp. The filtered rotated bitmap is copied to a mutable ARGB_8888 bitmap
	 * so setCorTransparente can still call setPixel on it, and the intermediate is recycled.
	 */
	public void rotaciona(float valor_graus) {
		angulo = (int) valor_graus;
		Matrix matrix = new Matrix();
		matrix.postRotate(valor_graus);
		Bitmap bmpRotacionado = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		bmp = null;
		bmp = bmpRotacionado.copy(Config.ARGB_8888, true);
		bmpRotacionado.recycle();
	}

	/**
	 * Paints three nested layers from the outside in: the outer bevel, the central band of width
	 * borda, and the inner bevel. Each bevel paints the top-left and bottom-right in two different
	 * colors. Outer style 1 uses cor_borda_externa1 on the top-left, and other styles swap the
	 * pair.
	 */
	void desenhaMoldura(Canvas c1) {
		int nAux;
		if (estilo_borda_externa > 0) {
			// Sombreamento da moldura externa, à esquerda e em cima
			if (estilo_borda_externa == 1) {
				pMold.setColor(cor_borda_externa1);
			} else {
				pMold.setColor(cor_borda_externa2);
			}
			c1.drawRect(0, 0, espessura_borda_externa, getHeight() - espessura_borda_externa, pMold);
			c1.drawRect(0, 0, getWidth() - espessura_borda_externa, espessura_borda_externa, pMold);
			pMold.setStrokeWidth(1);
			// Each row nAux is one pixel shorter, so the two bevel colors meet on a diagonal at
			// the top-right and bottom-left corners instead of a square joint.
			for (nAux = 0; nAux < espessura_borda_externa - 1; nAux++) {
				c1.drawLine(0, getHeight() - espessura_borda_externa + nAux, espessura_borda_externa - nAux, getHeight() - espessura_borda_externa + nAux, pMold);
				c1.drawLine(getWidth() - espessura_borda_externa, nAux, getWidth() - nAux, nAux, pMold);
			}
		}
		// desenha as bordas externas, em baixo e a direita INVERTE a cor
		if (estilo_borda_externa > 0) {
			if (estilo_borda_externa == 1) {
				pMold.setColor(cor_borda_externa2);
			} else {
				pMold.setColor(cor_borda_externa1);
			}
			pMold.setStrokeWidth(1);
			c1.drawRect(espessura_borda_externa, getHeight() - espessura_borda_externa, getWidth(), getHeight(), pMold);
			c1.drawRect(getWidth() - espessura_borda_externa, espessura_borda_externa, getWidth(), getHeight(), pMold);
			for (nAux = 0; nAux < espessura_borda_externa; nAux++) {
				c1.drawLine(nAux, getHeight() - nAux, espessura_borda_externa, getHeight() - nAux, pMold);
				c1.drawLine(getWidth() - nAux, nAux, getWidth(), nAux, pMold);
			}
		}
		// Agora a borda central
		if (borda > 0) {
			// The band is offset by espessura_borda_externa and painted as four rectangles along
			// the edges.
			pMold.setColor(cor_borda_central);
			pMold.setStrokeWidth(1);
			//desenha a esquerda
			c1.drawRect(espessura_borda_externa, espessura_borda_externa, espessura_borda_externa + borda, getHeight() - espessura_borda_externa, pMold);
			//desenha em cima
			c1.drawRect(espessura_borda_externa, espessura_borda_externa, getWidth() - (espessura_borda_externa + borda), espessura_borda_externa + borda, pMold);
			//desenha em baixo
			c1.drawRect(espessura_borda_externa, getHeight() - espessura_borda_externa - borda, getWidth() - espessura_borda_externa - borda, getHeight() - espessura_borda_externa, pMold);
			// desenha a direita
			c1.drawRect(getWidth() - espessura_borda_externa - borda, espessura_borda_externa, getWidth() - espessura_borda_externa, getHeight() - espessura_borda_externa, pMold);
		}
		// Borda interna, à esquerda e em cima
		if (estilo_borda_interna > 0) {
			// For types 8 and 9, inner style 1 gets the opposite color pairing from other types:
			// cor_borda_interna1 on the top-left and cor_borda_interna2 on the bottom-right.
			if (tipoobj == 8 || tipoobj == 9) {
				if (estilo_borda_interna == 2) {
					pMold.setColor(cor_borda_interna2);
				} else {
					pMold.setColor(cor_borda_interna1);
				}
			} else {
				if (estilo_borda_interna == 1) {
					pMold.setColor(cor_borda_interna2);
				} else {
					pMold.setColor(cor_borda_interna1);
				}
			}
			c1.drawRect(espessura_borda_externa + borda, espessura_borda_externa + borda, espessura_borda_externa + borda + espessura_borda_interna, getHeight() - (espessura_borda_externa + borda) - espessura_borda_interna, pMold);
			c1.drawRect(espessura_borda_externa + borda, espessura_borda_externa + borda, getWidth() - (espessura_borda_externa + borda + espessura_borda_interna), espessura_borda_externa + borda + espessura_borda_interna, pMold);
			pMold.setStrokeWidth(1);
			for (nAux = 0; nAux < espessura_borda_interna - 1; nAux++) {
				c1.drawLine(espessura_borda_externa + borda, getHeight() - espessura_borda_externa - borda - espessura_borda_interna + nAux, espessura_borda_externa + borda + espessura_borda_interna - nAux, getHeight() - espessura_borda_externa - borda - espessura_borda_interna + nAux, pMold);
				c1.drawLine(getWidth() - espessura_borda_externa - borda - espessura_borda_interna, espessura_borda_externa + borda + nAux, getWidth() - espessura_borda_externa - borda - espessura_borda_interna + (espessura_borda_interna - nAux), espessura_borda_externa + borda + nAux, pMold);
			}
		}
		// desenhar agora a borda interna em baixo e a direita E INVERTE a cor
		if (estilo_borda_interna > 0) {
			if (tipoobj == 8 || tipoobj == 9) {
				if (estilo_borda_interna == 1) {
					pMold.setColor(cor_borda_interna2);
				} else {
					pMold.setColor(cor_borda_interna1);
				}
			} else {
				if (estilo_borda_interna == 1) {
					pMold.setColor(cor_borda_interna1);
				} else {
					pMold.setColor(cor_borda_interna2);
				}
			}
			c1.drawRect(espessura_borda_externa + borda + espessura_borda_interna, getHeight() - espessura_borda_externa - borda - espessura_borda_interna, getWidth() - espessura_borda_externa - borda, getHeight() - espessura_borda_externa - borda, pMold);
			c1.drawRect(getWidth() - espessura_borda_externa - borda - espessura_borda_interna, espessura_borda_externa + borda + espessura_borda_interna, getWidth() - espessura_borda_externa - borda, getHeight() - espessura_borda_externa - borda, pMold);
			for (nAux = 0; nAux < espessura_borda_interna; nAux++) {
				c1.drawLine(espessura_borda_externa + borda + nAux, getHeight() - espessura_borda_externa - borda - nAux - 1, espessura_borda_externa + borda + espessura_borda_interna, getHeight() - espessura_borda_externa - borda - nAux - 1, pMold);
				c1.drawLine(getWidth() - espessura_borda_externa - borda - nAux, espessura_borda_externa + borda + nAux, getWidth() - espessura_borda_externa - borda, espessura_borda_externa + borda + nAux, pMold);
			}
		}
	}

	/**
	 * Reads only the image header (inJustDecodeBounds) and resizes the view to the file's pixel
	 * size. The layout params must be RelativeLayout params. An unreadable file gives non-positive
	 * bounds and returns with the size unchanged. Exceptions are swallowed.
	 */
	void tamanho_real() {
		if (arquivo.trim().compareTo("") != 0) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(arquivo, options);
				if (options.outWidth <= 0 || options.outHeight <= 0) {
					return;
				}
				altura = options.outHeight;
				largura = options.outWidth;
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
				lp.height = altura;
				lp.width = largura;
				this.setLayoutParams(lp);
				invalidate();
			} catch (Exception erroBmp) {
			}
		}
	}

	/**
	 * Same as the other tamanho_real, but for an explicit path and without the empty-path check.
	 */
	void tamanho_real(String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return;
			}
			altura = options.outHeight;
			largura = options.outWidth;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
			lp.height = altura;
			lp.width = largura;
			this.setLayoutParams(lp);
			invalidate();
		} catch (Exception erroBmp) {
		}
	}

	/**
	 * Sets every pixel whose full ARGB value equals argb2, alpha included, to 0, which is fully
	 * transparent. setPixel fails on an immutable bitmap, and that failure is caught per pixel.
	 * The cost is one getPixel per pixel.
	 */
	void setCorTransparente(int argb2) {
		if (bmp != null) {
			int hAux = bmp.getHeight();
			int wAux = bmp.getWidth();
			for (int wAuxAux = 0; wAuxAux < wAux; wAuxAux++) {
				for (int hAuxAux = 0; hAuxAux < hAux; hAuxAux++) {
					if (bmp.getPixel(wAuxAux, hAuxAux) == argb2) {
						try {
							bmp.setPixel(wAuxAux, hAuxAux, 0);
						} catch (Exception erroBmp) {
						}
					}
				}
			}
			invalidate();
		}
	}

	/**
	 * Same as the single-color version, but a pixel is cleared when its boxed value appears in the
	 * vector. Each pixel scans the vector linearly, so the cost grows with width times height
	 * times the number of colors.
	 */
	void setCorTransparente(Vector<Integer> vetCorTransparente2) {
		if (bmp != null) {
			int hAux = bmp.getHeight();
			int wAux = bmp.getWidth();
			for (int wAuxAux = 0; wAuxAux < wAux; wAuxAux++) {
				for (int hAuxAux = 0; hAuxAux < hAux; hAuxAux++) {
					if (vetCorTransparente2.indexOf(bmp.getPixel(wAuxAux, hAuxAux)) > -1) {
						try {
							bmp.setPixel(wAuxAux, hAuxAux, 0);
						} catch (Exception erroBmp) {
						}
					}
				}
			}
			invalidate();
		}
	}

	/**
	 * Nulling bmp makes the next onDraw reload from the new path.
	 */
	public void setPath(String path) {
		arquivo = path;
		bmp = null;
	}

	/**
	 * Applies the saved x and y as RelativeLayout margins. The layout params must already be
	 * RelativeLayout params.
	 */
	public void posicionaImg() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
		lp.topMargin = y;
		lp.leftMargin = x;
		this.setLayoutParams(lp);
	}

	/**
	 * Pixels moved per animation step. For example, a 200-pixel-wide slide takes 40 steps, so at
	 * least 200 ms at a 5 ms delay.
	 */
	public int granulacao = 5;

	/**
	 * Places the image one full width or height away from its spot: left for 1, right for 2, above
	 * for 3, below for 4. For any other efeito no offset is set, and runNextTask never clears
	 * lInicioEfeito.
	 */
	public void iniciaEfeito() {
		lInicioEfeito = true;
		if (efeito == 1) {
			xFim = largura * -1;
		} else if (efeito == 2) {
			xFim = largura;
		} else if (efeito == 3) {
			yFim = altura * -1;
		} else if (efeito == 4) {
			yFim = altura;
		}
		setTimer();
	}

	// Método que seta o Timer com a Handler para atualizar a View e poder mostrar a animação
	protected void setTimer() {
		Runnable myTask = new Runnable() {
			public void run() {
				runNextTask();
				// Reenviar a tarefa para ser executada novamente caso não tenha alcançado o fim da animação
				if (lFim == false) {
					taskHandler.postDelayed(this, delay);
				} else {
					taskHandler.removeCallbacks(this);
				}
			}
		};
		// Enviar a tarefa para ser executada
		taskHandler.postDelayed(myTask, delay);
	}

	// Avança um passo da animação do efeito
	protected void runNextTask() {
		// Each step moves the offset granulacao pixels toward 0. Reaching or passing 0 ends the
		// effect, and onDraw returns to the normal path, which ignores xFim and yFim, so overshoot
		// does not show. For example, efeito 2 with largura 12 and granulacao 5 goes 12, 7, 2, -3
		// and ends on the third step.
		if (efeito == 1) {
			yFim = 0;
			invalidate();
			xFim = xFim + granulacao;
			if (xFim >= 0) {
				lFim = true;
				lInicioEfeito = false;
				invalidate();
			}
		} else if (efeito == 2) {
			invalidate();
			yFim = 0;
			xFim = xFim - granulacao;
			if (xFim <= 0) {
				lFim = true;
				lInicioEfeito = false;
				invalidate();
			}
		} else if (efeito == 3) {
			invalidate();
			xFim = 0;
			yFim = yFim + granulacao;
			if (yFim >= 0) {
				lFim = true;
				lInicioEfeito = false;
				invalidate();
			}			
		} else if (efeito == 4) {
			invalidate();
			xFim = 0;
			yFim = yFim - granulacao;
			if (yFim <= 0) {
				lFim = true;
				lInicioEfeito = false;
				invalidate();
			}			
		}
	}

	/**
	 * Touch handler that moves the view by changing its RelativeLayout margins. It needs act to be
	 * an Apresentacao.
	 */
	OnTouchListener dragApres = new OnTouchListener() {
		int nXIni, nYIni;
		// Top of the activity content area, read once on the first touch and reused after that.
		int nTopObj = -1; // usados no drag and drop
		boolean lInicio = false;
		public boolean onTouch(View view, MotionEvent event) {
			// pega o layout passado pras classes
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
			// Handle touch events here...
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mode = DRAG;
					moveu = 0;
					lInicio = false;
					int[] posTela = new int[2];
					view.getLocationOnScreen(posTela);
					// The touch offset inside the view is kept so the view does not jump to put
					// its corner under the finger.
					nXIni = (int) event.getRawX() - posTela[0];
					nYIni = (int) event.getRawY() - posTela[1];
					xUlt = (int) event.getRawX();
					yUlt = (int) event.getRawY();
					if (nTopObj == -1) {
						nTopObj = act.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
					}
					// In a child window, the container origin is taken as a centered window. For
					// example, a 1280-wide display with an 800-wide child gives nXLay of 240.
					// Otherwise the origin comes from the margins of the project's main layout.
					if (((Apresentacao) act).lApresFilha) {
						Display display = ((Apresentacao)act).getWindowManager().getDefaultDisplay(); 
						int w = display.getWidth();
						int h = display.getHeight();
						WindowManager.LayoutParams lpAux = ((Apresentacao)act).filha.getWindow().getAttributes();
						// janela filha centralizada na tela
						nYLay = (h - lpAux.height) / 2;
						nXLay = (w - lpAux.width) / 2;
					} else {
						RelativeLayout.LayoutParams lpAux = ((RelativeLayout.LayoutParams) ((Apresentacao)act).projeto.getL1().getLayoutParams());
						nYLay = lpAux.topMargin;
						nXLay = lpAux.leftMargin;
					}
					lp.height = altura;
					lp.width = largura;
					view.setLayoutParams(lp);
					view.invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					// Nothing moves until the raw position first differs from the touch-down
					// point.
					if (!lInicio)
						if ((xUlt != (int) event.getRawX()) || (yUlt != (int) event.getRawY())) {
							lInicio = true;
						}
					if (lInicio) {
						// xUlt and yUlt are updated on every drag move, so moveu flags any single
						// event that jumps more than 4 pixels.
						if ((Math.abs(xUlt - (int) event.getRawX()) > 4) || (Math.abs(yUlt - (int) event.getRawY()) > 4)) {
							moveu = 1;
						}
						if (mode == DRAG) {
							// The margin is the raw position minus the content top, the touch
							// offset and the container origin. For example, rawY 500, nTopObj 50,
							// nYIni 20 and nYLay 100 give a topMargin of 330. Only the vertical
							// axis subtracts nTopObj.
							lp.topMargin = (int) event.getRawY() - nTopObj - nYIni - nYLay;
							lp.leftMargin = (int) event.getRawX() - nXIni - nXLay;
							view.setLayoutParams(lp);
							xUlt = (int) event.getRawX();
							yUlt = (int) event.getRawY();
						}
					} 
					break;
				// The final margins are stored in x and y so posicionaImg can restore them. moveu
				// is reset here, so it only means something while moving.
				case MotionEvent.ACTION_UP:
					lp.height = altura;
					lp.width = largura;
					lp.topMargin = (int) event.getRawY() - nTopObj - nYIni - nYLay;
					lp.leftMargin = (int) event.getRawX() - nXIni - nXLay;
					x = lp.leftMargin;
					y = lp.topMargin;
					view.setLayoutParams(lp);
					mode = NONE;
					nPosiDrag = 0;
					moveu = 0;
					view.invalidate();
					break;
			}
			// Returning false lets the view's own onTouchEvent see the event too. MOVE and UP
			// arrive only if something in that chain accepts DOWN.
			return false;
		}
	};
	int nPosiDrag;

}
