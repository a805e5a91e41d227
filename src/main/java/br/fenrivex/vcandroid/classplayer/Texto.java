/*
 * Shows a text object on a presentation screen in one of two ways: through a WebView (externo ==
 * 1) that loads a web address, a local file or a placeholder paragraph, or through a read-only
 * EditText2 filled from an HTML file whose font sizes are scaled by the project's xdpi. The
 * constructor builds only the view that externo selects, and loadTexto later fills that view from
 * a path. reload re-applies the page and its zoom, and onDraw draws an edit frame when mode is 1.
 * The loading code shares and rewrites the arquivo field. Properties move in through setPropObj
 * and out through getTextoProp as a TextoProp.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import br.fenrivex.vcandroid.classplayer.util.EditText2;
import br.fenrivex.vcandroid.classplayer.util.Html;
import br.fenrivex.vcandroid.classplayer.util.Html_;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

public class Texto extends Objeto {

    /**
     * 0 makes the view's background transparent (colour 0); any other value paints cor_fundo.
     */
    int estilo_fundo;
    /**
     * 1 selects WebView rendering; any other value selects the EditText2 path.
     */
    byte externo;

    Context mContext;
    WebView webView = null;
    EditText2 txTex = null;

    String texto;

    private Html.ImageGetter imageGetter;

    /**
     * Set to this in the constructor; the posted Runnables use it to reach this object's x, y and
     * invalidate.
     */
    Texto tex = null;

    public Texto(Context context, final Activity act, int indice, int x, int y, int largura, int altura, byte externo, boolean lApres) {
        super(context);

        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.lApres = lApres;

        tex = this;

        this.indice = indice;
        this.x = x;
        this.y = y;
        this.largura = largura;
        this.altura = altura;
        moveu = 0;
        nPosiDrag = 0;
        transparente = 0;
        this.externo = externo;
        this.act = act;
        this.view = this;

        this.mContext = context;

        texto = "";
        arquivo = "";
        // 18 is the same kind tag that TextoProp sets, so an object and its saved properties
        // agree.
        tipoobj = 18;

        cor_fundo = Color.WHITE;
        estilo_fundo = 1;

        Paint myPaint = new Paint();
        myPaint.setAlpha(0xff);

        // Only one of webView and txTex is created and the other stays null, so later code must
        // follow the same externo test before using either.
        if (externo == 1) {
            webView = new WebView(mContext);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, myPaint);

            webView.getSettings().setJavaScriptEnabled(true);
            // Must run after webView exists, because it installs the client on that instance.
            interceptaChamada();

        } else {
            txTex = new EditText2(context);
            txTex.setGravity(Gravity.TOP);
            txTex.setPadding(0, 0, 0, 0);
            txTex.setIncludeFontPadding(false);
            txTex.setSingleLine(false);
            // With no key listener and no focus, the EditText2 shows text but cannot be edited.
            txTex.setKeyListener(null);
            txTex.setFocusable(false);

        }

    }

    void redesenha() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In mode 1 the text is drawn and then a semi-transparent 3-px frame inset by 1 px, plus
        // small chevrons that depend on nPosiDrag.
        if (mode == 1) {

            Paint textPtr = new Paint();
            textPtr.setStyle(Paint.Style.FILL);
            textPtr.setTextSize(18);

            this.drawTextOnCanvas(canvas, textPtr);

            Paint pinta = new Paint();
            pinta.setStyle(Paint.Style.STROKE);

            pinta.setStrokeWidth(3);
            pinta.setColor(0x88DD0011);

            canvas.drawRect(1, 1, largura - 2, altura - 2, pinta);

            // For 1 or 3 the chevrons sit at the top and bottom centres; with a width of 100 the
            // top one runs (44,1) to (50,6) to (56,1). For 2 or 4 they sit at the left and right
            // centres.
            if (nPosiDrag == 1 || nPosiDrag == 3) {
                pinta.setStrokeWidth(1);
                canvas.drawLine((getWidth() / 2) - 6, 1, getWidth() / 2, 6, pinta);
                canvas.drawLine((getWidth() / 2), 6, (getWidth() / 2) + 6, 1, pinta);
                canvas.drawLine((getWidth() / 2) - 6, (getHeight() - 1), getWidth() / 2, (getHeight() - 6), pinta);
                canvas.drawLine((getWidth() / 2), (getHeight() - 6), (getWidth() / 2) + 6, (getHeight() - 1), pinta);
            } else {
                if (nPosiDrag == 2 || nPosiDrag == 4) {
                    pinta.setStrokeWidth(1);
                    canvas.drawLine(1, (getHeight() / 2) - 6, 6, getHeight() / 2, pinta);
                    canvas.drawLine(6, getHeight() / 2, 1, (getHeight() / 2) + 6, pinta);
                    canvas.drawLine((getWidth() - 1), (getHeight() / 2) - 6, (getWidth() - 6), getHeight() / 2, pinta);
                    canvas.drawLine((getWidth() - 6), getHeight() / 2, (getWidth() - 1), (getHeight() / 2) + 6, pinta);
                }
            }

        } else {
            Paint textPtr = new Paint();
            textPtr.setStyle(Paint.Style.FILL);
            textPtr.setTextSize(18);

            this.drawTextOnCanvas(canvas, textPtr);
        }
    }

    /**
     * An empty arquivo draws the word "Texto" at baseline y=20. Otherwise only a WebView is laid
     * out to largura x altura and given its background; the EditText2 case draws nothing here.
     */
    private void drawTextOnCanvas(Canvas canvas, Paint textPtr) {
        if (arquivo.compareTo("") == 0) {
            canvas.drawText("Texto", 0, 20, textPtr);
        } else {
            if (webView != null) {
                webView.setDrawingCacheEnabled(true);
                webView.measure(largura, altura);
                webView.layout(0, 0, largura, altura);
                if (estilo_fundo == 0) {
                    webView.setBackgroundColor(0);
                    webView.invalidate();
                } else {
                    webView.setBackgroundColor(cor_fundo);
                }
            }
        }
    }

    public void reload(float scale, boolean lProjFilha) {
        // pFinal is scale plus the activity's sIni, rounded; for example 5.4 with sIni 100 gives
        // 105.
        final int pFinal = Math.round(scale + (lProjFilha ? ((Apresentacao) act).sIni : ((Apresentacao) act).sIni));
        try {

            // If webView is null (the EditText2 case), the NullPointerException from post lands in
            // the empty catch and nothing happens.
            webView.post(new Runnable() {
                public void run() {
                    if (arquivo.toLowerCase().startsWith("www.")) {
                        arquivo = "http://" + arquivo;
                    }
                    if (arquivo.toLowerCase().startsWith("http:") || arquivo.toLowerCase().startsWith("https:")) {
                        webView.loadUrl(arquivo);
                    } else {
                        if (new File(arquivo).exists()) {
                            webView.loadUrl("file://" + arquivo);
                        } else {        //Acerta conteúdo da página
                            webView.loadDataWithBaseURL("", "<p>Texto</p>", "text/html", "UTF-8", "");
                        }
                    }
                    // The initial scale is a percentage, so pFinal 100 shows the page unzoomed.
                    webView.setInitialScale(pFinal);
                    webView.invalidate();
                    tex.invalidate();
                    Texto.this.invalidate();
                    Texto.this.postInvalidate();
                }
            });

        } catch (Exception e) {

        }

    }

    public void loadTexto(String path) {

        if (externo == 1) {
            if (webView != null) {

                // The old WebView is removed from the container it was added to, either the child
                // presentation's canvas or the project's L1, so it does not stay on screen under
                // the new one.
                if (((Apresentacao) act).lApresFilha) {
                    ((Apresentacao) act).filha.canvas.removeView(webView);
                } else {
                    ((Apresentacao) act).projeto.getL1().removeView(webView);
                }
                webView = null;
                // The new instance gets the same JavaScript and software-layer settings as in the
                // constructor and is placed at this object's x, y with size largura x altura.
                webView = new WebView(mContext);
                webView.getSettings().setJavaScriptEnabled(true);
                Paint myPaint = new Paint();
                myPaint.setAlpha(0xff);
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, myPaint);

                webView.measure(largura, altura);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(largura, altura);
                lp.leftMargin = tex.x;
                lp.topMargin = tex.y;
                webView.setLayoutParams(lp);

                if (((Apresentacao) act).lApresFilha) {
                    ((Apresentacao) act).filha.canvas.addView(webView);
                } else {
                    ((Apresentacao) act).projeto.getL1().addView(webView);
                }
                // The client must be attached again because it was bound to the discarded
                // instance.
                interceptaChamada();
            }
            try {
                // Assigned before posting so that the Runnable, which runs later on the view's
                // queue, reads the new path.
                arquivo = path;
                webView.post(new Runnable() {
                    public void run() {
                        try {
                            if (estilo_fundo == 0) {
                                webView.setBackgroundColor(0);
                            } else {
                                webView.setBackgroundColor(cor_fundo);
                            }
                            if (arquivo.toLowerCase().startsWith("www.")) {
                                arquivo = "http://" + arquivo;
                            }
                            if (arquivo.toLowerCase().startsWith("http:") || arquivo.toLowerCase().startsWith("https:")) {
                                webView.loadUrl(arquivo);
                            } else {
                                if (new File(arquivo).exists()) {
                                    webView.loadUrl("file://" + arquivo);
                                } else {		//Acerta conteúdo da página
                                    webView.loadDataWithBaseURL("", "<p>Texto</p>", "text/html", "UTF-8", "");
                                }
                                // Only local files and the placeholder reach this scaling; http
                                // and https addresses keep the WebView's default scale.
                                if (lApres) {
                                    if (((Apresentacao) act).larguraOriginal > 0 && ((Apresentacao) act).alturaOriginal > 0) {
                                        float scaleLargO = 0;
                                        float scaleLargN = 0;
                                        float scaleAltO = 0;
                                        float scaleAltN = 0;


                                        // Growth and shrink are percentages of the original size.
                                        // Going from 800 to 1000 wide gives scaleLargN 25, and
                                        // going from 800 to 600 gives scaleLargO 25.
                                        if (((Apresentacao) act).projeto.projAtu.tela.largura > ((Apresentacao) act).larguraOriginal) {
                                            scaleLargN = (((Apresentacao) act).projeto.projAtu.tela.largura - ((Apresentacao) act).larguraOriginal) * 100 / ((Apresentacao) act).larguraOriginal;
                                        } else {
                                            if (((Apresentacao) act).projeto.projAtu.tela.largura < ((Apresentacao) act).larguraOriginal) {
                                                scaleLargO = (((Apresentacao) act).larguraOriginal - ((Apresentacao) act).projeto.projAtu.tela.largura) * 100 / ((Apresentacao) act).larguraOriginal;
                                            }
                                        }
                                        if (((Apresentacao) act).projeto.projAtu.tela.altura > ((Apresentacao) act).alturaOriginal) {
                                            scaleAltN = (((Apresentacao) act).projeto.projAtu.tela.altura - ((Apresentacao) act).alturaOriginal) * 100 / ((Apresentacao) act).alturaOriginal;
                                        } else {
                                            if (((Apresentacao) act).projeto.projAtu.tela.altura < ((Apresentacao) act).alturaOriginal) {
                                                scaleAltO = (((Apresentacao) act).alturaOriginal - ((Apresentacao) act).projeto.projAtu.tela.altura) * 100 / ((Apresentacao) act).alturaOriginal;
                                            }
                                        }
                                        // The larger growth of the two axes and the larger shrink
                                        // are kept separately. With 25% growth and no shrink the
                                        // scale is 100+25-0 = 125, and with 25% shrink only it is
                                        // 75.
                                        scaleLargN = scaleLargN < scaleAltN ? scaleAltN : scaleLargN;
                                        scaleLargO = scaleLargO < scaleAltO ? scaleAltO : scaleLargO;

                                        float scale = Math.round(100 + scaleLargN - scaleLargO);
                                        ((Apresentacao) act).sIni = Math.round(scale);
                                        webView.setInitialScale(Math.round(scale));
                                    }
                                } else {
                                    // Outside presentation mode the page is shown at 100%.
                                    webView.setInitialScale(100);
                                }

                            }
                            webView.invalidate();
                            tex.invalidate();
                        } catch (NullPointerException e) {
                        }

                    }
                });

            } catch (Exception e) {

            }
        } else {
            try {
                // Each byte read becomes one char, so the file is taken as single-byte text.
                File arqEt = new File(path);
                if (arqEt.exists()) {
                    FileInputStream fin = new FileInputStream(arqEt);
                    StringBuffer sb = new StringBuffer();
                    int c;
                    while ((c = fin.read()) != -1) {
                        sb.append((char) c);
                    }
                    fin.close();

                    if (estilo_fundo == 0) {
                        txTex.setBackgroundColor(0);
                    } else {
                        txTex.setBackgroundColor(cor_fundo);
                    }
                    txTex.setFocusable(false);
                    // Only paths ending in ".htm" use Html_.fromHtml; any other ending, ".html"
                    // included, goes to Html.fromHtml.
                    if (path.endsWith(".htm")) {
                        txTex.setText(Html_.fromHtml(sb.toString()));
                    } else {
                        Html html = new Html(((Apresentacao) act).projeto.xdpi);
                        txTex.setText(Html.fromHtml(sb.toString()));
                    }
                    // Must run after setText, because it rewrites the spans of the text now in
                    // txTex.
                    atualizaFonte();
                    this.invalidate();
                    this.postInvalidate();
                } else {
                    // When the file is missing, only the background and focus are set and the
                    // current text is kept.
                    if (estilo_fundo == 0) {
                        txTex.setBackgroundColor(0);
                    } else {
                        txTex.setBackgroundColor(cor_fundo);
                    }
                    txTex.setFocusable(false);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds a size for each character, 18 by default and replaced by any AbsoluteSizeSpan
     * covering it, removes those spans, then sets one span per character at size times xdpi. For
     * example, "ab" with size 10 on "a" and xdpi 1.5 gives 15 and 27. Because the sizes read back
     * are the stored ones, each call multiplies them by xdpi again.
     */
    public void atualizaFonte() {

        Vector<Integer> vtTamLetra = new Vector();
        // Spans are read from the copy ss while they are removed from txTex's own text, so the
        // removals do not change the array being looped over.
        SpannableString ss = new SpannableString(txTex.getText());
        AbsoluteSizeSpan[] ssSpan = ss.getSpans(0, ss.length(), AbsoluteSizeSpan.class);

        for (int c = 0; c < ss.length(); c++) {
            vtTamLetra.add(new Integer(18));
        }

        for (AbsoluteSizeSpan span : ssSpan) {

            int inicio = ss.getSpanStart(span);
            int fim = ss.getSpanEnd(span);

            for (int c = inicio; c < fim; c++) {
                try {
                    vtTamLetra.set(c, new Integer(span.getSize()));
                } catch (Exception e) {
                }
            }

            txTex.getText().removeSpan(span);
        }

        try {
            for (int c = 0; c < txTex.getText().toString().length(); c++) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a character from
                // taking on that character's size.
                txTex.getText().setSpan(new AbsoluteSizeSpan(Math.round(vtTamLetra.elementAt(c) * ((Apresentacao) act).projeto.xdpi)), c, c + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Only fields change here; no view is reloaded or redrawn, and the view built in the
     * constructor stays as it is even if externo now differs.
     */
    public void setPropObj(TextoProp txPrObj) {
        indice = txPrObj.indice;
        x = txPrObj.x;
        y = txPrObj.y;
        largura = txPrObj.largura;
        altura = txPrObj.altura;
        cor_fundo = txPrObj.cor_fundo;
        arquivo = txPrObj.path;
        estilo_fundo = txPrObj.estilo_fundo;
        externo = txPrObj.externo;
    }

    public TextoProp getTextoProp() {
        TextoProp top = new TextoProp();
        top.indice = indice;
        top.x = x;
        top.y = y;
        top.largura = largura;
        top.altura = altura;
        // The saved path has surrounding whitespace trimmed.
        top.path = arquivo.trim();
        top.estilo_fundo = estilo_fundo;
        top.cor_fundo = cor_fundo;
        top.externo = externo;

        return top;
    }

    private void interceptaChamada() {
        // For any link the page tries to follow, arquivo is reloaded under the same address rules
        // and an ACTION_VIEW intent is started for the clicked url. Returning false lets the
        // WebView go on to the clicked url itself as well.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (arquivo.toLowerCase().startsWith("www.")) {
                    arquivo = "http://" + arquivo;
                }
                if (arquivo.toLowerCase().startsWith("http:") || arquivo.toLowerCase().startsWith("https:")) {
                    webView.loadUrl(arquivo);
                } else {
                    if (new File(arquivo).exists()) {
                        webView.loadUrl("file://" + arquivo);
                    } else {	//Acerta conteúdo da página
                        webView.loadDataWithBaseURL("", "<p>Texto</p>", "text/html", "UTF-8", "");
                    }
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                act.startActivity(intent);
                return false;
            }
        });
    }
}
