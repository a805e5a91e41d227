/*
 * Implements a draggable picture for a drag-and-drop exercise. The view loads its image from a
 * local file, a bundled default or a server, and follows the finger by rewriting its
 * RelativeLayout margins. When the finger lifts, the touch listener chosen in the constructor
 * tests the drop point against the rectangles of the drop targets. Those targets come either from
 * the current project's getSoltarN() list or from the child window's vSoltarN list. An accepted
 * drop marks piece and target as done, may play the target's sound, paints imagem_soltar into the
 * target's bitmap and hides the piece. A rejected drop raises the screen's error count, may record
 * a test result and snaps the piece back to its home x,y.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The piece dragged by the player. Everything the touch listeners need lives in fields here and in
 * the Objeto base: the home position x,y, the target number indice, the drop image and the orphan
 * flag.
 */
public class ArrastarN extends Objeto {

    Context context;
    int x2, y2;
    int lar2, alt2;
    /**
     * Drag states written into mode: DRAG when a press arrives and NONE after a release.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    int mode = NONE;
    /**
     * Always this same view, assigned in the constructor. The anonymous listeners use it to hide
     * the piece, read its home x and y, and set pendente and indice_errado.
     */
    ArrastarN objImg;
    /**
     * Starts at -1. Each listener declares its own nTopObj with the same meaning, and those
     * copies, not this field, hold the measured content top during a drag.
     */
    int nTopObj = -1;
    /**
     * Set to 1 when a release is accepted, either on the piece's own target or as a paste on a
     * wrong target that allows it. A rejected release leaves it unchanged.
     */
    int feito = 0;
    /**
     * Vertical offset of the drawing area from the screen origin. It is measured on the first
     * press of a drag and subtracted from raw touch coordinates on every move and release; nXLay
     * below is the horizontal counterpart.
     */
    int nYLay;
    int nXLay;
    /**
     * Path of the image painted into a target when a drop is accepted. It is opened directly as a
     * local file, and an empty string means no target bitmap is changed.
     */
    String imagem_soltar;
    /**
     * 0 means the piece has a matching target at position indice - 1 in the target list. Any other
     * value means it has none, so every target hit is handled either as a miss or as a wrong
     * paste.
     */
    byte orfa;
    /**
     * Becomes 1 only when the piece has been accepted on a wrong target whose colar_errado is 1;
     * no branch shown here resets it.
     */
    int pendente;
    /**
     * Stays -1 until a wrong paste. It then holds the indice of the target the piece landed on,
     * while that target stores this piece's indice, so each side points at the other.
     */
    int indice_errado;

    /**
     * Builds the piece with its home rectangle, no file, transparency off and white as the default
     * transparent color. act must be an Apresentacao, because it is cast here and in both
     * listeners to reach lApresFilha, the project and the child window.
     */
    public ArrastarN(Context context, Activity act, int indice, int indice_obj,
            int x, int y, int largura, int altura, boolean lApres) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.context = context;
        this.lApres = lApres;
        this.indice = indice;
        this.indice_obj = indice_obj;
        this.x = x;
        this.y = y;
        this.largura = largura;
        this.altura = altura;
        // An empty file name makes carregaArquivo show the bundled default picture rather than
        // report an error.
        this.arquivo = "";
        this.transparente = 0;
        this.cor_transparente = Color.WHITE;
        // Stored so the anonymous listeners below can reach this view through a plain field.
        objImg = this;
        moveu = 0;
        nPosiDrag = 0;
        this.act = act;
        this.view = this;
        nTopObj = -1;
        origem = 0;
        orfa = 0;
        nYLay = 0;
        nXLay = 0;
        imagem_soltar = "";
        pendente = 0;
        indice_errado = -1;
        // Type code 23; the listeners pass the same 23 to incluiResultTeste when they record a
        // result.
        this.tipoobj = 23;
        // The listener is chosen once, here. A piece built while lApresFilha is set tests drops
        // against the child window's targets; otherwise it tests against the current project's
        // targets. Changing the flag later does not switch listeners.
        if (((Apresentacao) act).lApresFilha) {
            setOnTouchListener(dragApresFilha);
        } else {
            setOnTouchListener(dragApres);
        }
    }

    /**
     * Puts the view back at its home position by writing y and x into its margins. The cast
     * requires getLayoutParams to return RelativeLayout.LayoutParams, so the view must already sit
     * in a RelativeLayout.
     */
    @Override
    public void posicionaImg() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.topMargin = y;
        lp.leftMargin = x;
        setLayoutParams(lp);
    }

    /**
     * Overrides Objeto with an empty body, so calling it on this type has no effect.
     */
    @Override
    void alterouObj() {
    }

    /**
     * Also left empty for this type.
     */
    @Override
    void propObj() {
    }

	/**
	 * Builds a fresh ArrastarNProp from the current fields so the piece's settings can be stored.
	 * Only the image path goes in, not the loaded bitmap or SVG, so a later setPropObj with this
	 * object reads the file again.
	 */
	public ArrastarNProp getArrProp() {
		ArrastarNProp prop = new ArrastarNProp();
		prop.altura = altura;
		prop.largura = largura;
		prop.x = x;
		prop.y = y;
		prop.path = arquivo;
		prop.indice = indice;
		prop.indice_obj = indice_obj;
		prop.efeito = efeito;
		prop.transparente = transparente;
		prop.cor_transparente = cor_transparente;
		prop.borda = borda;
		prop.cor_borda_interna1 = cor_borda_interna1;
		prop.cor_borda_interna2 = cor_borda_interna2;
		prop.estilo_borda_interna = estilo_borda_interna;
		prop.espessura_borda_interna = espessura_borda_interna;
		prop.espessura_borda_externa = espessura_borda_externa;
		prop.cor_borda_central = cor_borda_central;
		prop.cor_borda_externa1 = cor_borda_externa1;
		prop.cor_borda_externa2 = cor_borda_externa2;
		prop.estilo_borda_externa = estilo_borda_externa;
		prop.angulo = angulo;
		prop.imagem_soltar = imagem_soltar;
		prop.orfa = orfa;
		return prop;
	}

	/**
	 * Copies every property from prop and then rebuilds the picture. Loading and rotation run only
	 * when the path is not empty. Any exception they raise is appended to erro rather than thrown,
	 * so the caller always gets the piece back, holding whatever bitmap existed when the failure
	 * happened.
	 */
	public void setPropObj(ArrastarNProp prop) {
		indice = prop.indice;
		indice_obj = prop.indice_obj;
		x = prop.x;
		y = prop.y;
		largura = prop.largura;
		altura = prop.altura;
		// The path is trimmed here, and carregaArquivo trims it again before every file test.
		arquivo = prop.path.trim();
		efeito = prop.efeito;
		transparente = prop.transparente;
		cor_transparente = prop.cor_transparente;
		borda = prop.borda;
		cor_borda_interna1 = prop.cor_borda_interna1;
		cor_borda_interna2 = prop.cor_borda_interna2;
		estilo_borda_interna = prop.estilo_borda_interna;
		espessura_borda_interna = prop.espessura_borda_interna;
		espessura_borda_externa = prop.espessura_borda_externa;
		cor_borda_central = prop.cor_borda_central;
		cor_borda_externa1 = prop.cor_borda_externa1;
		cor_borda_externa2 = prop.cor_borda_externa2;
		estilo_borda_externa = prop.estilo_borda_externa;
		origem = prop.origem;
		angulo = prop.angulo;
		imagem_soltar = prop.imagem_soltar;
		orfa = prop.orfa;
		try {
			if (prop.path.compareTo("") != 0) {
				carregaArquivo();
				// Rotation applies only to angles greater than 0 and at most 360. For example, 90
				// rotates the freshly loaded bitmap, while 0, a negative value or 400 leave it
				// unrotated.
				if (angulo > 0 && angulo <= 360) {
					rotaciona(angulo);
				}
			}
		} catch (Exception e) {
			erro = erro + e.toString();
		}
	}
    
    /**
     * Fills bmp, and svg for vector files, at the piece's size. When origem is 0 it reads from the
     * device: an existing file is decoded, an empty name falls back to a bundled default picture,
     * and a missing named file only writes a message to erro. Any other origem downloads the file
     * from the project's server. SVG and download errors are swallowed, so callers must expect bmp
     * to be null afterwards.
     */
    public void carregaArquivo() {
        if (origem == 0) {
            if (new File(arquivo.trim()).exists()) {
                try {
                    // The two branches below differ only for raster files. In presentation mode
                    // they are decoded at exactly largura x altura; otherwise small pieces get a
                    // minimum decode size.
                    if (lApres) {
                        if (arquivo.trim().toLowerCase().endsWith(".svg")) {
                            FileInputStream fis;
                            // bmp is cleared first, so an SVG that fails to open or parse leaves
                            // bmp null rather than still holding the previous picture.
                            bmp = null;
                            try {
                                fis = new FileInputStream(new File(arquivo));
                                svg = SVG.getFromInputStream(fis);
                                bmp = Bitmap.createBitmap(largura, altura, Config.ARGB_8888);
                                Canvas canvas = new Canvas(bmp);
                                // STRETCH ignores the SVG's own aspect ratio and fills the whole
                                // box. An SVG 100 wide and 50 tall drawn into a 200 x 200 piece is
                                // scaled 2 times horizontally and 4 times vertically.
                                svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
                                canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
                            } catch (Exception e1) {
                            }

                        } else {
                            // Raster files are handed to UtilClass.bmpRecalculado with the exact
                            // piece size.
                            bmp = UtilClass.bmpRecalculado(act, arquivo.trim(), largura, altura);
                        }
                    } else {
                        if (arquivo.trim().toLowerCase().endsWith(".svg")) {
                            FileInputStream fis;
                            bmp = null;
                            try {
                                fis = new FileInputStream(new File(arquivo));
                                svg = SVG.getFromInputStream(fis);
                                bmp = Bitmap.createBitmap(largura, altura, Config.ARGB_8888);
                                Canvas canvas = new Canvas(bmp);
                                svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
                                canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
                            } catch (Exception e1) {
                            }

                        } else {
                            // Raster pieces no larger than 150 on both sides are decoded at 150 x
                            // 150. For example, 100 x 80 asks for 150 x 150, while 200 x 80
                            // exceeds one limit and asks for 200 x 80.
                            if (largura <= 150 && altura <= 150) {
                                bmp = UtilClass.bmpRecalculado(act, arquivo.trim(), 150, 150);
                            } else {
                                bmp = UtilClass.bmpRecalculado(act, arquivo.trim(), largura, altura);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while decoding a file that exists leaves no picture and keeps
                    // the message in erro.
                    bmp = null;
                    erro = e.toString();
                }
            } else {
                // An empty name is not treated as an error: the piece shows a default picture
                // instead.
                if (arquivo.trim().compareTo("") == 0) {
                    bmp = null;
                    try {
                        // The first choice is the SVG asset olhosvg.svg, rendered stretched to the
                        // piece size.
                        svg = SVG.getFromAsset(act.getAssets(), "olhosvg.svg");
						bmp = Bitmap.createBitmap(largura, altura, Config.ARGB_8888);
						Canvas canvas = new Canvas(bmp);
						svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
						canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
					} catch (Exception e) {
						// If the asset cannot be opened, parsed or drawn, a drawable resource is
						// decoded instead.
						Bitmap bm;
						bm = BitmapFactory.decodeResource(getResources(),
								R.drawable.olho);
						// BitmapFactory returns an immutable bitmap by default, so it is copied
						// into a mutable ARGB_8888 bitmap that setPixel can change. The decoded
						// original is then recycled to free its memory at once.
						bmp = bm.copy(Config.ARGB_8888, true);
						bm.recycle();
					}
				} else {
					// A named file that is not on disk leaves bmp as it was and only records the
					// message.
					erro = "nao encontrado " + arquivo;
				}
			}
		} else {
			// Remote files live under arquivos/ beneath the project's database address. A missing
			// trailing slash is added first, so a base B becomes B/arquivos/name either way.
			String url = ((Apresentacao) act).projeto.getUrlDb();
			if (!url.endsWith("/")) {
				url += "/";
			}
			try {
				URL aURL = new URL(url + "arquivos/" + arquivo.trim());
				HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
				// doInput must be on for the response body to be read through getInputStream.
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				// The finally block closes the stream and the connection whether decoding succeeds
				// or throws. The outer catch then drops the exception, so a failed download leaves
				// bmp unchanged, or null when an SVG parse failed after bmp was cleared.
				try {
				if (arquivo.trim().toLowerCase().endsWith(".svg")) {
					bmp = null;
					svg = SVG.getFromInputStream(is);
					bmp = Bitmap.createBitmap(largura, altura, Config.ARGB_8888);
					Canvas canvas = new Canvas(bmp);
					svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
					canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
				} else {
					// Raster downloads are decoded from the stream at the piece's size.
					bmp = UtilClass.bmpRecalculadoUrl(is, largura, altura);
				}
				} finally {
					is.close();
					conn.disconnect();
				}
			} catch (Exception erro) {
			}
		}
    }

    /**
     * Drag handler for the main presentation screen. A press records where inside the view the
     * finger grabbed it, a move turns the raw screen position into margins inside the drawing
     * area, and a release tests the finger position against the targets from getSoltarN().
     */
    View.OnTouchListener dragApres = new View.OnTouchListener() {
        // -1 means the screen offsets have not been measured yet. It is reset on each release, so
        // every drag measures them again on its first press.
        int nTopObj = -1;
        // Distance from the view's top-left corner to the finger at press time, kept so the piece
        // does not jump under the finger while moving.
        int nXIni, nYIni;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            RelativeLayout.LayoutParams layoutParams;
            int x, y;
            x = (int) event.getRawX();
            y = (int) event.getRawY();

            layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mode = ArrastarN.DRAG;
                    int XYCoord[] = new int[2];
                    // getLocationOnScreen gives the view's corner in screen pixels, the same space
                    // as getRawX and getRawY. With the view at (300, 400) and the touch at (320,
                    // 430), nXIni is 20 and nYIni is 30.
                    view.getLocationOnScreen(XYCoord);
                    nXIni = ((int) event.getRawX()) - XYCoord[0];
                    nYIni = ((int) event.getRawY()) - XYCoord[1];
                    // Raised above its siblings so the piece is drawn over other objects while it
                    // moves.
                    view.bringToFront();
                    if (nTopObj == -1) {
                        // The content view's top is taken as the height above the app content, and
                        // the canvas margins as the drawing area's offset inside it. All three are
                        // subtracted from raw coordinates on move and release.
                        View v = act.getWindow().findViewById(
                                android.R.id.content);
                        nTopObj = v.getTop();
                        RelativeLayout.LayoutParams parent = (RelativeLayout.LayoutParams) ((Apresentacao) act).canvas.getLayoutParams();
                        nYLay = parent.topMargin;
                        nXLay = parent.leftMargin;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Converts screen position to layout margins. With raw y 500, content top 80,
                    // grip 30 and canvas top margin 40, topMargin becomes 350. x has no
                    // content-top term, so raw x 320 with grip 20 and left margin 10 gives
                    // leftMargin 290.
                    layoutParams.topMargin = y - nTopObj - nYIni - nYLay;
                    layoutParams.leftMargin = x - nXIni - nXLay;
                    view.setLayoutParams(layoutParams);
                    break;


                case MotionEvent.ACTION_UP:
                    // The drop point is the finger, not the view's corner, converted to
                    // drawing-area coordinates without the grip offset. With the numbers above,
                    // raw (320, 500) becomes (310, 380).
                    x = ((int) event.getRawX()) - nXLay;
                    y = ((int) event.getRawY()) - nTopObj - nYLay;
                    // Verifica o alvo da ação
                    if (orfa == 0) {
                        // Own target: indice is 1-based, so target number 1 is element 0. The test
                        // is inclusive on all four edges; a target at x 300 with largura 100
                        // accepts drop x values from 300 to 400 inclusive.
                        if (x >= ((Apresentacao) act).projeto.projAtu
                                .getSoltarN().elementAt(indice - 1).x
                                && x <= ((Apresentacao) act).projeto.projAtu
                                .getSoltarN().elementAt(indice - 1).x
                                + ((Apresentacao) act).projeto.projAtu
                                .getSoltarN().elementAt(indice - 1).largura
                                && y >= ((Apresentacao) act).projeto.projAtu
                                .getSoltarN().elementAt(indice - 1).y
                                && y <= ((Apresentacao) act).projeto.projAtu
                                .getSoltarN().elementAt(indice - 1).y
                                + ((Apresentacao) act).projeto.projAtu
                                .getSoltarN().elementAt(indice - 1).altura) {
                            // Success: piece and target both get feito = 1. The target's sound
                            // plays only when its som_str is not empty, and the target is raised
                            // so its painted image is on top.
                            feito = 1;
                            if (((Apresentacao) act).projeto.projAtu
                                    .getSoltarN().elementAt(indice - 1).som_str.compareTo("") != 0) {
                                ((Apresentacao) act).projeto
                                        .tocaSomObj(((Apresentacao) act).projeto.projAtu
                                                .getSoltarN().elementAt(indice - 1).som_str, 0);
                            }
                            ((Apresentacao) act).projeto.projAtu
                                    .getSoltarN().elementAt(indice - 1).feito = 1;
                            ((Apresentacao) act).projeto.projAtu
                                    .getSoltarN().elementAt(indice - 1).bringToFront();
                            // An empty imagem_soltar skips painting, but the piece is still hidden
                            // below.
                            if (imagem_soltar.compareTo("") != 0) {
                                // An SVG drop image replaces the target's bitmap with a render
                                // stretched to the target's size. A file or parse error is
                                // swallowed, and the target keeps its old bitmap.
                                if (imagem_soltar.trim().toLowerCase()
                                        .endsWith(".svg")) {
                                    FileInputStream fis;
                                    try {
                                        fis = new FileInputStream(new File(
                                                imagem_soltar));
                                        svg = SVG.getFromInputStream(fis);
                                        Bitmap bitmap = Bitmap
                                                .createBitmap(
                                                        ((Apresentacao) act).projeto.projAtu
                                                                .getSoltarN().elementAt(
                                                                        indice - 1).largura,
                                                        ((Apresentacao) act).projeto.projAtu
                                                                .getSoltarN().elementAt(
                                                                        indice - 1).altura,
                                                        Config.ARGB_8888);
                                        Canvas canvas = new Canvas(bitmap);
                                        svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
                                        canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0,
                                                ((Apresentacao) act).projeto.projAtu
                                                        .getSoltarN().elementAt(indice - 1).largura,
                                                ((Apresentacao) act).projeto.projAtu
                                                        .getSoltarN().elementAt(indice - 1).altura));
                                        ((Apresentacao) act).projeto.projAtu
                                                .getSoltarN().elementAt(indice - 1).bmp = bitmap;
                                    } catch (Exception e) {
                                    }
                                } else {
                                    // A raster drop image is decoded at the target's size.
                                    Bitmap bitmap = UtilClass.bmpRecalculado(
                                            act,
                                            imagem_soltar,
                                            ((Apresentacao) act).projeto.projAtu
                                                    .getSoltarN().elementAt(indice - 1).largura,
                                            ((Apresentacao) act).projeto.projAtu
                                                    .getSoltarN().elementAt(indice - 1).altura);
                                    // If the target has no bitmap, the new one is used as is.
                                    // Otherwise overlay combines the existing bitmap with the new
                                    // one at the target's size. Only in that overlay case is the
                                    // target's transparent color keyed out of the combined result,
                                    // and only when transparente is 1 and the color is nonzero.
                                    if (((Apresentacao) act).projeto.projAtu
                                            .getSoltarN().elementAt(indice - 1).bmp == null) {
                                        ((Apresentacao) act).projeto.projAtu
                                                .getSoltarN().elementAt(indice - 1).bmp = bitmap;
                                    } else {
                                        ((Apresentacao) act).projeto.projAtu
                                                .getSoltarN().elementAt(indice - 1).bmp = UtilClass
                                                .overlay(
                                                        ((Apresentacao) act).projeto.projAtu
                                                                .getSoltarN().elementAt(
                                                                        indice - 1).largura,
                                                        ((Apresentacao) act).projeto.projAtu
                                                                .getSoltarN().elementAt(
                                                                        indice - 1).altura,
                                                        ((Apresentacao) act).projeto.projAtu
                                                                .getSoltarN().elementAt(
                                                                        indice - 1).bmp, bitmap);
                                        if (((Apresentacao) act).projeto.projAtu
                                                .getSoltarN().elementAt(indice - 1).transparente == 1
                                                && ((Apresentacao) act).projeto.projAtu
                                                .getSoltarN().elementAt(indice - 1).cor_transparente != 0) {

                                            ((Apresentacao) act).projeto.projAtu
                                                    .getSoltarN().elementAt(indice - 1).bmp = setCorTransparente(
                                                    ((Apresentacao) act).projeto.projAtu
                                                            .getSoltarN().elementAt(indice - 1).cor_transparente,
                                                    ((Apresentacao) act).projeto.projAtu
                                                            .getSoltarN().elementAt(indice - 1).bmp);
                                        }
                                    }


                                }
                            }
                            // The piece disappears. The target is invalidated both directly and
                            // through postInvalidate so it redraws with its new bitmap.
                            objImg.setVisibility(View.INVISIBLE);
                            ((Apresentacao) act).projeto.projAtu
                                    .getSoltarN().elementAt(indice - 1).invalidate();
                            ((Apresentacao) act).projeto.projAtu
                                    .getSoltarN().elementAt(indice - 1).postInvalidate();
                        } else {
                            // Missed own target: every other target containing the point is
                            // checked. There is no break, so overlapping targets are each handled.
                            // A drop outside every target counts no error and only snaps the piece
                            // back.
                            for (int i = 0; i < ((Apresentacao) act).projeto.projAtu.getSoltarN().size(); i++) {
                                if (i != indice - 1
                                        && x >= ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(i).x
                                        && x <= ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(i).x
                                        + ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(i).largura
                                        && y >= ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(i).y
                                        && y <= ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(i).y
                                        + ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(i).altura) {
                                    // A target with colar_errado == 1 takes the piece as a wrong
                                    // paste: it is accepted visually, and pendente plus the
                                    // crossed indice_errado values record the pairing. Any other
                                    // target raises the screen's error count by one.
                                    if (((Apresentacao) act).projeto.projAtu
                                            .getSoltarN().elementAt(i).colar_errado == 1) {
                                        feito = 1;
                                        objImg.pendente = 1;
                                        objImg.indice_errado = ((Apresentacao) act).projeto.projAtu
                                                .getSoltarN().elementAt(i).indice;
                                        ((Apresentacao) act).projeto.projAtu
                                                .getSoltarN().elementAt(i).indice_errado = objImg.indice;
                                        if (imagem_soltar.compareTo("") != 0) {
                                            if (imagem_soltar.trim()
                                                    .toLowerCase()
                                                    .endsWith(".svg")) {
                                                FileInputStream fis;
                                                try {
                                                    fis = new FileInputStream(
                                                            new File(
                                                                    imagem_soltar));
                                                    svg = SVG
                                                            .getFromInputStream(fis);
                                                    Bitmap bitmap = Bitmap
                                                            .createBitmap(
                                                                    ((Apresentacao) act).projeto.projAtu
                                                                            .getSoltarN()
                                                                            .elementAt(i).largura,
                                                                    ((Apresentacao) act).projeto.projAtu
                                                                            .getSoltarN()
                                                                            .elementAt(i).altura,
                                                                    Config.ARGB_8888);
                                                    Canvas canvas = new Canvas(
                                                            bitmap);
                                                    svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
                                                    canvas.drawPicture(svg
                                                            .renderToPicture(), new Rect(
                                                            0,
                                                            0,
                                                            ((Apresentacao) act).projeto.projAtu
                                                                    .getSoltarN()
                                                                    .elementAt(i).largura,
                                                            ((Apresentacao) act).projeto.projAtu
                                                                    .getSoltarN()
                                                                    .elementAt(i).altura));
                                                    ((Apresentacao) act).projeto.projAtu
                                                            .getSoltarN()
                                                            .elementAt(i).bmp = bitmap;
                                                } catch (Exception e) {
                                                }
                                            } else {
                                                // Here the raster image replaces the target's bitmap
                                                // rather than being overlaid. When keying is enabled
                                                // on the target, it is applied to the new bitmap
                                                // before that bitmap is stored.
                                                Bitmap bitmap = UtilClass
                                                        .bmpRecalculado(
                                                                act,
                                                                imagem_soltar,
                                                                ((Apresentacao) act).projeto.projAtu
                                                                        .getSoltarN()
                                                                        .elementAt(i).largura,
                                                                ((Apresentacao) act).projeto.projAtu
                                                                        .getSoltarN()
                                                                        .elementAt(i).altura);
                                                if (((Apresentacao) act).projeto.projAtu
                                                        .getSoltarN().elementAt(i).transparente == 1
                                                        && ((Apresentacao) act).projeto.projAtu
                                                        .getSoltarN().elementAt(i).cor_transparente != 0) {
                                                    ((Apresentacao) act).projeto.projAtu
                                                            .getSoltarN()
                                                            .elementAt(i).bmp = setCorTransparente(
                                                            ((Apresentacao) act).projeto.projAtu
                                                                    .getSoltarN()
                                                                    .elementAt(i).cor_transparente,
                                                            bitmap);
                                                } else {
                                                    ((Apresentacao) act).projeto.projAtu
                                                            .getSoltarN()
                                                            .elementAt(i).bmp = bitmap;
                                                }
                                            }
                                        }
                                        // Hidden just like a correct drop, while the target
                                        // redraws with the pasted image.
                                        objImg.setVisibility(View.INVISIBLE);
                                        ((Apresentacao) act).projeto.projAtu
                                                .getSoltarN().elementAt(i).invalidate();
                                        ((Apresentacao) act).projeto.projAtu
                                                .getSoltarN().elementAt(i).postInvalidate();
                                    } else {
                                        ((Apresentacao) act).projeto.trataexercicios
                                                .setErrosTela(((Apresentacao) act).projeto.trataexercicios
                                                        .getErrosTela() + 1);
                                        // When detailed test recording is on, a result is stored
                                        // for the current screen with type 23, this piece's indice
                                        // and indice_obj, and the hit target's peso.
                                        if (((Apresentacao) act).projeto.projAtu.projProp.grava_teste_detalhe == 1) {
                                            double peso = ((Apresentacao) act).projeto.projAtu
                                                    .getSoltarN().elementAt(i).peso;
                                            ((Apresentacao) act).projeto.projAtu
                                                    .incluiResultTeste(
                                                            ((Apresentacao) act).projeto.projAtu.tela.codigo,
                                                            23,
                                                            indice,
                                                            (byte) 0,
                                                            indice,
                                                            "",
                                                            "",
                                                            (byte) 1,
                                                            indice_obj,
                                                            (byte) 0, peso);
                                        }
                                    }
                                }
                            }
                            // Runs after the loop whatever it found, so the piece returns to its
                            // home x,y. If it was just hidden, it sits there invisible.
                            layoutParams.topMargin = objImg.y;
                            layoutParams.leftMargin = objImg.x;
                            view.setLayoutParams(layoutParams);
                            view.postInvalidate();
                        }
                    } else {
                        // Orphan piece: whether targets accept it is decided, for the whole list,
                        // by the first target's colar_errado alone.
                        if (((Apresentacao) act).projeto.projAtu
                                .getSoltarN().elementAt(0).colar_errado == 1) {
                            // Every target containing the point adds one error and still takes the
                            // pasted image. A drop over two overlapping targets therefore adds two
                            // errors and leaves the piece paired with the later one, since
                            // indice_errado is overwritten.
                            for (int j = 0; j < ((Apresentacao) act).projeto.projAtu.getSoltarN().size(); j++) {
                                if (x >= ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(j).x
                                        && x <= ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(j).x
                                        + ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(j).largura
                                        && y >= ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(j).y
                                        && y <= ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(j).y
                                        + ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(j).altura) {
                                    ((Apresentacao) act).projeto.trataexercicios
                                            .setErrosTela(((Apresentacao) act).projeto.trataexercicios
                                                    .getErrosTela() + 1);
                                    feito = 1;
                                    objImg.pendente = 1;
                                    objImg.indice_errado = ((Apresentacao) act).projeto.projAtu
                                            .getSoltarN().elementAt(j).indice;
                                    ((Apresentacao) act).projeto.projAtu
                                            .getSoltarN().elementAt(j).indice_errado = objImg.indice;
                                    if (imagem_soltar.compareTo("") != 0) {
                                        if (imagem_soltar.trim().toLowerCase()
                                                .endsWith(".svg")) {
                                            FileInputStream fis;
                                            try {
                                                fis = new FileInputStream(
                                                        new File(imagem_soltar));
                                                svg = SVG
                                                        .getFromInputStream(fis);
                                                Bitmap bitmap = Bitmap
                                                        .createBitmap(
                                                                ((Apresentacao) act).projeto.projAtu
                                                                        .getSoltarN()
                                                                        .elementAt(j).largura,
                                                                ((Apresentacao) act).projeto.projAtu
                                                                        .getSoltarN()
                                                                        .elementAt(j).altura,
                                                                Config.ARGB_8888);
                                                Canvas canvas = new Canvas(bitmap);
                                                svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
                                                canvas.drawPicture(svg
                                                        .renderToPicture(), new Rect(
                                                        0,
                                                        0,
                                                        ((Apresentacao) act).projeto.projAtu
                                                                .getSoltarN()
                                                                .elementAt(j).largura,
                                                        ((Apresentacao) act).projeto.projAtu
                                                                .getSoltarN()
                                                                .elementAt(j).altura));
                                                ((Apresentacao) act).projeto.projAtu
                                                        .getSoltarN().elementAt(j).bmp = bitmap;
                                            } catch (Exception e) {
                                            }
                                        } else {

                                            Bitmap bitmap = UtilClass
                                                    .bmpRecalculado(act,
                                                            imagem_soltar,
                                                            ((Apresentacao) act).projeto.projAtu
                                                                    .getSoltarN()
                                                                    .elementAt(j).largura,
                                                            ((Apresentacao) act).projeto.projAtu
                                                                    .getSoltarN()
                                                                    .elementAt(j).altura);
                                            // Keying runs on the new bitmap before it is overlaid
                                            // or stored, unlike the own-target branch, which keys
                                            // the combined bitmap.
                                            if (((Apresentacao) act).projeto.projAtu
                                                    .getSoltarN().elementAt(j).transparente == 1
                                                    && ((Apresentacao) act).projeto.projAtu
                                                    .getSoltarN().elementAt(j).cor_transparente != 0) {
                                                bitmap = setCorTransparente(
                                                        ((Apresentacao) act).projeto.projAtu
                                                                .getSoltarN()
                                                                .elementAt(j).cor_transparente,
                                                        bitmap);
                                            }
                                            // A target without a bitmap takes the new one
                                            // directly; otherwise the new image is laid over the
                                            // existing one.
                                            if (((Apresentacao) act).projeto.projAtu
                                                    .getSoltarN().elementAt(j).bmp == null) {
                                                ((Apresentacao) act).projeto.projAtu
                                                        .getSoltarN()
                                                        .elementAt(j).bmp = bitmap;
                                            } else {
                                                ((Apresentacao) act).projeto.projAtu
                                                        .getSoltarN()
                                                        .elementAt(j).bmp = UtilClass
                                                        .overlay(
                                                                ((Apresentacao) act).projeto.projAtu
                                                                        .getSoltarN()
                                                                        .elementAt(j).largura,
                                                                ((Apresentacao) act).projeto.projAtu
                                                                        .getSoltarN()
                                                                        .elementAt(j).altura,
                                                                ((Apresentacao) act).projeto.projAtu
                                                                        .getSoltarN()
                                                                        .elementAt(j).bmp,
                                                                bitmap);
                                            }
                                        }
                                    }
                                    objImg.setVisibility(View.INVISIBLE);
                                    ((Apresentacao) act).projeto.projAtu
                                            .getSoltarN().elementAt(j).invalidate();
                                    ((Apresentacao) act).projeto.projAtu
                                            .getSoltarN().elementAt(j).postInvalidate();
                                }
                            }
                            // Same return to home as the other branches, even when the piece was
                            // hidden.
                            layoutParams.topMargin = objImg.y;
                            layoutParams.leftMargin = objImg.x;
                            view.setLayoutParams(layoutParams);
                            view.postInvalidate();
                        } else {
                            // No target accepts orphans. The first target hit counts one error and
                            // may record a result, then break stops the search, so overlapping
                            // targets add only one error.
                            for (int j = 0; j < ((Apresentacao) act).projeto.projAtu
                                    .getSoltarN().size(); j++) {
                                if (x >= ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(j).x
                                        && x <= ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(j).x
                                        + ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(j).largura
                                        && y >= ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(j).y
                                        && y <= ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(j).y
                                        + ((Apresentacao) act).projeto.projAtu
                                        .getSoltarN().elementAt(j).altura) {
                                    ((Apresentacao) act).projeto.trataexercicios
                                            .setErrosTela(((Apresentacao) act).projeto.trataexercicios
                                                    .getErrosTela() + 1);
                                    if (((Apresentacao) act).projeto.projAtu.projProp.grava_teste_detalhe == 1) {
                                        double peso = ((Apresentacao) act).projeto.projAtu
                                                .getSoltarN().elementAt(j).peso;
                                        ((Apresentacao) act).projeto.projAtu
                                                .incluiResultTeste(
                                                        ((Apresentacao) act).projeto.projAtu.tela.codigo,
                                                        23,
                                                        indice,
                                                        (byte) 0,
                                                        indice,
                                                        "",
                                                        "",
                                                        (byte) 1,
                                                        indice_obj,
                                                        (byte) 0, peso);
                                    }
                                    break;
                                }
                            }
                            layoutParams.topMargin = objImg.y;
                            layoutParams.leftMargin = objImg.x;
                            view.setLayoutParams(layoutParams);
                            view.postInvalidate();
                        }
                    }
                    // Reset after any release, so the next press measures the offsets again. The
                    // case then falls through to the empty pointer cases.
                    mode = NONE;
                    nTopObj = -1;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
            }

            // Returning true consumes the event, so the rest of the gesture keeps coming to this
            // listener.
            return true;
        }
    };
    /**
     * Same drag flow for a piece shown inside the child window, with targets from filha.vSoltarN.
     * It differs in where the offsets come from and in painting: raster drop images always replace
     * the target bitmap, with no overlay or keying. In the own-target branch, a wrong target
     * without colar_errado only counts an error and records nothing.
     */
    View.OnTouchListener dragApresFilha = new View.OnTouchListener() {
        int nTopObj = -1;
        int nXIni, nYIni;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            RelativeLayout.LayoutParams layoutParams;
            int x, y;
            x = (int) event.getRawX();
            y = (int) event.getRawY();

            layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mode = ArrastarN.DRAG;
                    int XYCoord[] = new int[2];
                    view.getLocationOnScreen(XYCoord);
                    nXIni = ((int) event.getRawX()) - XYCoord[0];
                    nYIni = ((int) event.getRawY()) - XYCoord[1];
                    view.bringToFront();
                    // Measured once per drag, like the main listener, but the horizontal and
                    // vertical offsets come from the child window's size rather than the canvas
                    // margins.
                    if (nTopObj == -1) {
                        View v = act.getWindow().findViewById(
                                android.R.id.content);
                        nTopObj = v.getTop();
                        Display display = ((Apresentacao) act)
                                .getWindowManager().getDefaultDisplay();
						int height = 0;
						int width = 0;
						// A janela filha fica centralizada na tela
						WindowManager.LayoutParams param = ((Apresentacao) act).filha
								.getWindow().getAttributes();
						// Half the space left beside the window on each axis. A 1280 x 800 display
						// around a 1000 x 600 window gives nYLay 100 and nXLay 140.
						height = (display.getHeight() - param.height) / 2;
						width = (display.getWidth() - param.width) / 2;
						nYLay = height;
						nXLay = width;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Same conversion as in the main listener, using the centring offsets.
					layoutParams.topMargin = y - nTopObj - nYIni - nYLay;
					layoutParams.leftMargin = x - nXIni - nXLay;
					view.setLayoutParams(layoutParams);
					break;

				case MotionEvent.ACTION_UP:
					// Drop point in the child window's coordinates, again taken from the finger
					// rather than the view's corner.
					x = ((int) event.getRawX()) - nXLay;
					y = ((int) event.getRawY()) - nTopObj - nYLay;
					// Verifica o alvo da ação
					if (orfa == 0) {
						// Own target is vSoltarN element indice - 1, tested inclusively on every
						// edge.
						if (x >= ((Apresentacao) act).filha.vSoltarN.elementAt(
								indice - 1).x
								&& x <= ((Apresentacao) act).filha.vSoltarN
								.elementAt(indice - 1).x
								+ ((Apresentacao) act).filha.vSoltarN
								.elementAt(indice - 1).largura
								&& y >= ((Apresentacao) act).filha.vSoltarN
								.elementAt(indice - 1).y
								&& y <= ((Apresentacao) act).filha.vSoltarN
								.elementAt(indice - 1).y
								+ ((Apresentacao) act).filha.vSoltarN
								.elementAt(indice - 1).altura) {
							// Success marks both sides done, plays the target's sound through the
							// main project when som_str is set, and raises the target.
							feito = 1;
							if (((Apresentacao) act).filha.vSoltarN.elementAt(
									indice - 1).som_str.compareTo("") != 0) {
								((Apresentacao) act).projeto
										.tocaSomObj(
												((Apresentacao) act).filha.vSoltarN
														.elementAt(indice - 1).som_str,
												0);
							}

							((Apresentacao) act).filha.vSoltarN.elementAt(
									indice - 1).feito = 1;
							((Apresentacao) act).filha.vSoltarN.elementAt(
									indice - 1).bringToFront();
							// Painting replaces the target bitmap in both the SVG and the raster
							// case.
							if (imagem_soltar.compareTo("") != 0) {
								if (imagem_soltar.trim().toLowerCase()
										.endsWith(".svg")) {
									FileInputStream fis;
									try {
										fis = new FileInputStream(new File(
												imagem_soltar));
										svg = SVG.getFromInputStream(fis);
										Bitmap bitmap = Bitmap
												.createBitmap(
														((Apresentacao) act).filha.vSoltarN
																.elementAt(
																		indice - 1).largura,
														((Apresentacao) act).filha.vSoltarN
																.elementAt(
																		indice - 1).altura,
														Config.ARGB_8888);
										Canvas canvas = new Canvas(bitmap);
										svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
										canvas.drawPicture(svg
												.renderToPicture(), new Rect(0,
												0,
												((Apresentacao) act).filha.vSoltarN
														.elementAt(indice - 1).largura,
												((Apresentacao) act).filha.vSoltarN
														.elementAt(indice - 1).altura));
										((Apresentacao) act).filha.vSoltarN
												.elementAt(indice - 1).bmp = bitmap;
									} catch (Exception e) {
									}
								} else {
									Bitmap bitmap = UtilClass.bmpRecalculado(
											act,
											imagem_soltar,
											((Apresentacao) act).filha.vSoltarN
													.elementAt(indice - 1).largura,
											((Apresentacao) act).filha.vSoltarN
													.elementAt(indice - 1).altura);
									((Apresentacao) act).filha.vSoltarN
											.elementAt(indice - 1).bmp = bitmap;
								}
							}
							objImg.setVisibility(View.INVISIBLE);
							((Apresentacao) act).filha.vSoltarN.elementAt(
									indice - 1).invalidate();
							((Apresentacao) act).filha.vSoltarN.elementAt(
									indice - 1).postInvalidate();
						} else {
							// Other targets are scanned without a break. One with colar_errado ==
							// 1 takes a wrong paste; any other only adds one error, with no test
							// record.
							for (int i = 0; i < ((Apresentacao) act).filha.vSoltarN
									.size(); i++) {
								if (i != indice - 1
										&& x >= ((Apresentacao) act).filha.vSoltarN
												.elementAt(i).x
										&& x <= ((Apresentacao) act).filha.vSoltarN
												.elementAt(i).x
												+ ((Apresentacao) act).filha.vSoltarN
														.elementAt(i).largura
										&& y >= ((Apresentacao) act).filha.vSoltarN
												.elementAt(i).y
										&& y <= ((Apresentacao) act).filha.vSoltarN
												.elementAt(i).y
												+ ((Apresentacao) act).filha.vSoltarN
														.elementAt(i).altura) {

									if (((Apresentacao) act).filha.vSoltarN
											.elementAt(i).colar_errado == 1) {
										feito = 1;
										objImg.pendente = 1;
										objImg.indice_errado = ((Apresentacao) act).filha.vSoltarN
												.elementAt(i).indice;
										((Apresentacao) act).filha.vSoltarN
												.elementAt(i).indice_errado = objImg.indice;
										if (imagem_soltar.compareTo("") != 0) {
											if (imagem_soltar.trim()
													.toLowerCase()
													.endsWith(".svg")) {
												FileInputStream fis;
												try {
													fis = new FileInputStream(
															new File(
																	imagem_soltar));
													svg = SVG
															.getFromInputStream(fis);
													Bitmap bitmap = Bitmap
															.createBitmap(
																	((Apresentacao) act).filha.vSoltarN
																			.elementAt(
																					i).largura,
																	((Apresentacao) act).filha.vSoltarN
																			.elementAt(
																					i).altura,
																	Config.ARGB_8888);
													Canvas canvas = new Canvas(
															bitmap);
													svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
													canvas.drawPicture(
															svg.renderToPicture(),
															new Rect(
																	0,
																	0,
																	((Apresentacao) act).filha.vSoltarN
																			.elementAt(
																					i).largura,
																	((Apresentacao) act).filha.vSoltarN
																			.elementAt(
																					i).altura));
													((Apresentacao) act).filha.vSoltarN
															.elementAt(i).bmp = bitmap;
												} catch (Exception e) {
												}
											} else {
												Bitmap bitmap = UtilClass
														.bmpRecalculado(
																act,
																imagem_soltar,
																((Apresentacao) act).filha.vSoltarN
																		.elementAt(
																				i).largura,
																((Apresentacao) act).filha.vSoltarN
																		.elementAt(
																				i).altura);
												((Apresentacao) act).filha.vSoltarN
														.elementAt(i).bmp = bitmap;
											}
										}
										objImg.setVisibility(View.INVISIBLE);
										((Apresentacao) act).filha.vSoltarN.elementAt(
												i).invalidate();
										((Apresentacao) act).filha.vSoltarN.elementAt(
												i).postInvalidate();
									} else {
										((Apresentacao) act).projeto.trataexercicios
												.setErrosTela(((Apresentacao) act).projeto.trataexercicios
														.getErrosTela() + 1);
									}
								}
							}
							// Return to home after the scan, whether or not the piece was
							// accepted.
							layoutParams.topMargin = objImg.y;
							layoutParams.leftMargin = objImg.x;
							view.setLayoutParams(layoutParams);
							view.postInvalidate();
						}
					} else {
						// Orphan handling again depends on the first target's colar_errado. Each
						// hit target adds an error and, when pasting is allowed, receives the drop
						// image.
						if (((Apresentacao) act).filha.vSoltarN.elementAt(0).colar_errado == 1) {
							for (int j = 0; j < ((Apresentacao) act).filha.vSoltarN.size(); j++) {
								if (x >= ((Apresentacao) act).filha.vSoltarN
										.elementAt(j).x
										&& x <= ((Apresentacao) act).filha.vSoltarN
												.elementAt(j).x
												+ ((Apresentacao) act).filha.vSoltarN
														.elementAt(j).largura
										&& y >= ((Apresentacao) act).filha.vSoltarN
												.elementAt(j).y
										&& y <= ((Apresentacao) act).filha.vSoltarN
												.elementAt(j).y
												+ ((Apresentacao) act).filha.vSoltarN
														.elementAt(j).altura) {

									((Apresentacao) act).projeto.trataexercicios
											.setErrosTela(((Apresentacao) act).projeto.trataexercicios
													.getErrosTela() + 1);
									feito = 1;
									objImg.pendente = 1;
									objImg.indice_errado = ((Apresentacao) act).filha.vSoltarN
											.elementAt(j).indice;
									((Apresentacao) act).filha.vSoltarN.elementAt(
											j).indice_errado = objImg.indice;
									if (imagem_soltar.compareTo("") != 0) {
										if (imagem_soltar.trim().toLowerCase()
												.endsWith(".svg")) {
											FileInputStream fis;
											try {
												fis = new FileInputStream(
														new File(imagem_soltar));
												svg = SVG.getFromInputStream(fis);
												Bitmap bitmap = Bitmap
														.createBitmap(
																((Apresentacao) act).filha.vSoltarN
																		.elementAt(
																				j).largura,
																((Apresentacao) act).filha.vSoltarN
																		.elementAt(
																				j).altura,
																Config.ARGB_8888);
												Canvas canvas = new Canvas(
														bitmap);
												svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
												canvas.drawPicture(svg
														.renderToPicture(),
														new Rect(
																0,
																0,
																((Apresentacao) act).filha.vSoltarN
																		.elementAt(
																				j).largura,
																((Apresentacao) act).filha.vSoltarN
																		.elementAt(
																				j).altura));
												((Apresentacao) act).filha.vSoltarN
														.elementAt(j).bmp = bitmap;
											} catch (Exception e) {
											}
										} else {

											Bitmap bitmap = UtilClass
													.bmpRecalculado(
															act,
															imagem_soltar,
															((Apresentacao) act).filha.vSoltarN
																	.elementAt(
																			j).largura,
															((Apresentacao) act).filha.vSoltarN
																	.elementAt(
																			j).altura);
											((Apresentacao) act).filha.vSoltarN
													.elementAt(j).bmp = bitmap;
										}
									}
									objImg.setVisibility(View.INVISIBLE);
									((Apresentacao) act).filha.vSoltarN.elementAt(j)
											.invalidate();
									((Apresentacao) act).filha.vSoltarN.elementAt(j)
											.postInvalidate();
								}
							}
							layoutParams.topMargin = objImg.y;
							layoutParams.leftMargin = objImg.x;
							view.setLayoutParams(layoutParams);
							view.postInvalidate();
						} else {
							// The first target hit counts one error and, with detailed recording
							// on, stores a result. Its screen code comes from the main project,
							// and its peso comes from the child window's target.
							for (int j = 0; j < ((Apresentacao) act).filha.vSoltarN
									.size(); j++) {
								if (x >= ((Apresentacao) act).filha.vSoltarN
										.elementAt(j).x
										&& x <= ((Apresentacao) act).filha.vSoltarN
												.elementAt(j).x
												+ ((Apresentacao) act).filha.vSoltarN
														.elementAt(j).largura
										&& y >= ((Apresentacao) act).filha.vSoltarN
												.elementAt(j).y
										&& y <= ((Apresentacao) act).filha.vSoltarN
												.elementAt(j).y
												+ ((Apresentacao) act).filha.vSoltarN
														.elementAt(j).altura) {

									((Apresentacao) act).projeto.trataexercicios
											.setErrosTela(((Apresentacao) act).projeto.trataexercicios
													.getErrosTela() + 1);
									if (((Apresentacao) act).projeto.projAtu.projProp.grava_teste_detalhe == 1) {
										double peso = ((Apresentacao) act).filha.vSoltarN
												.elementAt(j).peso;
										((Apresentacao) act).projeto.projAtu
												.incluiResultTeste(
														((Apresentacao) act).projeto.projAtu.tela.codigo,
														23,
														indice,
														(byte) 0,
														indice,
														"",
														"",
														(byte) 1,
														indice_obj,
														(byte) 0, peso);
									}
									break;
								}
							}
							layoutParams.topMargin = objImg.y;
							layoutParams.leftMargin = objImg.x;
							view.setLayoutParams(layoutParams);
							view.postInvalidate();
						}
					}
					// Same reset and fall-through as in the main listener.
					mode = NONE;
					nTopObj = -1;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
			}

			return true;
		}
	};

	/**
	 * Keys one exact color out of bitm by visiting every pixel, so a 200 x 200 bitmap costs 40,000
	 * getPixel calls. Matching is exact ARGB equality, so blended edge pixels near that color
	 * stay. Returns the same bitmap it was given, or null when given null.
	 */
	Bitmap setCorTransparente(int corFundo, Bitmap bitm) {

		if (bitm != null) {
			for (int x = 0; x < bitm.getWidth(); x++) {
				for (int y = 0; y < bitm.getHeight(); y++) {
					if (bitm.getPixel(x, y) == corFundo) {
						try {
							// setPixel throws on an immutable bitmap. Each such failure is
							// ignored, so an immutable bitmap comes back unchanged.
							bitm.setPixel(x, y, Color.TRANSPARENT);
						} catch (Exception e) {
						}
					}
				}
			}
			// Invalidates this piece, not the target whose bitmap was changed; the callers
			// invalidate the target themselves.
			invalidate();
		}
		return bitm;
	}
}
