/*
 * Provides a box for an essay-type answer (tipoobj 20) in two modes chosen at construction. In
 * presentation mode (lApres true) it builds an EditText3 placed by margins at x,y with the given
 * size, and draws nothing itself. In edit mode it paints the background and a rendered label. It
 * also paints a selection frame, a plain border, or, in mode 1, a drag frame with chevrons.
 * Settings live in a DissertativaProp, and carregaInfo copies them into the inherited geometry and
 * style fields. In edit mode each normal draw writes the current geometry back into that prop.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.fenrivex.vcandroid.classplayer.util.EditText3;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

public class Dissertativa extends Objeto {

    /**
     * Holds the persisted settings; setPropObj swaps it and reloads the inherited fields from it.
     */
    private DissertativaProp dissertativaProp;
    private EditText3 etDissertativa;
    private TextView tvDissertativa;

    private boolean lApres;
    private Dissertativa dissertativa;
    private Paint pBorda;

    /**
     * Does nothing when clicked and is never attached in this class.
     */
    View.OnClickListener clickApres = new View.OnClickListener() {
        public void onClick(View v) {

        }
    };
    /**
     * Only set in edit mode; returning true consumes the long press so no click follows it.
     */
    View.OnLongClickListener lstProp= new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    };

    public Dissertativa(Context context, Activity act, int indice, int x,
                        int y, int largura, int altura, int tamanho, boolean lApres) {
        super(context);
        // Forces software rendering for this view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.act = act;
        this.lApres = lApres;
        moveu = 0;
        tipoobj=20;
        this.view=this;

        dissertativaProp=new DissertativaProp();
        dissertativaProp.indice = indice;
        dissertativaProp.tipoobj = 20;
        dissertativaProp.borda=1;

        dissertativaProp.x = x;
        dissertativaProp.y = y;
        dissertativaProp.largura = largura;
        dissertativaProp.altura = altura;
        // A size of 0 falls back to 20.
        if (tamanho==0)
            dissertativaProp.tamanho = 20;
        else
            dissertativaProp.tamanho = tamanho;
        dissertativaProp.cor_texto = Color.BLACK;
        dissertativaProp.cor_fundo = Color.WHITE;
        dissertativaProp.peso=(float) 1.0;

        // Runs before etDissertativa exists, so its border step is skipped here; the edit box gets
        // border style 2 only via a later setPropObj or setBorda.
        carregaInfo();

        if (lApres) {
            Projeto projeto = ((Projeto) act.getApplication());
            etDissertativa = new EditText3(context,largura,altura);
            etDissertativa.setXdpi(projeto.xdpi);
            etDissertativa.setTextSize(dissertativaProp.tamanho);
            // Position is set by top and left margins, which assumes a RelativeLayout parent.
            RelativeLayout.LayoutParams toParamsObjLV = new RelativeLayout.LayoutParams(
                    largura, altura);
            toParamsObjLV.topMargin = y;
            toParamsObjLV.leftMargin = x;
            toParamsObjLV.width = largura;
            toParamsObjLV.height = altura;
            etDissertativa.setLayoutParams(toParamsObjLV);
            // Keeps only the left padding so text starts at the top edge, matching Gravity.TOP.
            etDissertativa.setPadding(etDissertativa.getPaddingLeft(),0,0,0);
            etDissertativa.setGravity(Gravity.TOP);
        } else {
            tvDissertativa = new TextView(context);
            tvDissertativa.setTag(act.getResources().getString(R.string.dissertativa));
            this.setOnLongClickListener(lstProp);
        }


        this.dissertativa=this;
    }

    /**
     * Copies prop values into the fields inherited from Objeto and rebuilds the 1-pixel black
     * border paint. It resets the move and drag state and applies border style 2 to the edit box
     * when one exists with borda 1.
     */
    private void carregaInfo() {
        cor_fundo = dissertativaProp.cor_fundo;
        tipoobj = 20;
        dissertativaProp.tipoobj=20;
        transparente = dissertativaProp.transparente;
        pBorda = new Paint();
        pBorda.setStyle(Paint.Style.STROKE);
        pBorda.setStrokeWidth(1.0f);
        pBorda.setColor(Color.BLACK);
        borda = dissertativaProp.borda;
        x = dissertativaProp.x;
        y = dissertativaProp.y;
        largura = dissertativaProp.largura;
        altura = dissertativaProp.altura;
        cor_fundo = dissertativaProp.cor_fundo;

        moveu = 0;
        nPosiDrag = 0;
        indice = dissertativaProp.indice;

        if ((etDissertativa!=null) && lApres) {
            if (borda==1)
                etDissertativa.setBorda((byte)2);
        }
    }

    @Override
    void alterouObj() {
        // Only edit mode marks the current screen as changed; presentation mode ignores this.
        if (!lApres) {
            ((Apresentacao) act).projeto.projAtu.tela.lAlterou=true;
        }
    }

    public EditText3 getEtDissertativa() {
        return etDissertativa;
    }

    /**
     * The new prop replaces the old one, not merging with it, and all inherited fields are
     * reloaded from it.
     */
    public void setPropObj(DissertativaProp dissertativaProp){
        this.dissertativaProp=dissertativaProp;
        carregaInfo();
    }

    public void setEnunciado(String enunciado) {
        dissertativaProp.enunciado_str =enunciado;
    }

    public void setPeso(float peso) {
        dissertativaProp.peso = peso;
    }

    public void setCor_fundo(int cor_fundo) {
        dissertativaProp.cor_fundo = cor_fundo;
    }

    public String getFonte_str() {
        return dissertativaProp.fonte_str;
    }
    public int getCor_fundo () {
        return dissertativaProp.cor_fundo;
    }

    public int getCor_texto () {
        return dissertativaProp.cor_texto;
    }
    /**
     * Border 0 keeps a stroke paint of width 0, which Android draws as a hairline. In presentation
     * mode setting borda 0 leaves the edit box's border as it was.
     */
    public void setBorda(int borda) {
        dissertativaProp.borda = borda;
        if (borda == 0) {
            pBorda = new Paint();
            pBorda.setStyle(Paint.Style.STROKE);
            pBorda.setStrokeWidth(0.0f);
            pBorda.setColor(Color.BLACK);
        } else {
            pBorda = new Paint();
            pBorda.setStyle(Paint.Style.STROKE);
            pBorda.setStrokeWidth(1.0f);
            pBorda.setColor(Color.BLACK);
            if (lApres)
                etDissertativa.setBorda((byte)2);
        }
    }
    public int getIndice() {
        return dissertativaProp.indice;
    }


    /**
     * Presentation mode draws nothing here, since the EditText3 does the showing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!lApres) {
            // Mode 1 paints the content, then a 3-pixel frame and drag chevrons without saving
            // geometry to the prop.
            if (mode == 1) {
                Paint thisPaint = new Paint();
                thisPaint.setStyle(Paint.Style.FILL);
                thisPaint.setColor(dissertativaProp.cor_fundo);
                thisPaint.setTextSize(dissertativaProp.tamanho);
                drawTextOnCanvas(canvas, thisPaint);
                //desenha borda...
                Paint thisBordaPaint = new Paint();
                thisBordaPaint.setStyle(Paint.Style.STROKE);
                thisBordaPaint.setStrokeWidth(3.0f);
                thisBordaPaint.setColor(0x88DD0011);
                canvas.drawRect(1,1, largura-2,altura-2, thisBordaPaint);
                // Positions 1 and 3 draw chevrons at the top and bottom centre; with width 100 the
                // top one runs from (44,1) to (50,6) to (56,1).
                if ((nPosiDrag == 1) || (nPosiDrag == 3)) {
                    thisBordaPaint.setStrokeWidth(1f);
                    canvas.drawLine((getWidth() / 2) - 6, 1, getWidth() / 2, 6,
                            thisBordaPaint);
                    canvas.drawLine((getWidth() / 2), 6, (getWidth() / 2) + 6, 1,
                            thisBordaPaint);
                    canvas.drawLine((getWidth() / 2) - 6, (getHeight() - 1),
                            getWidth() / 2, (getHeight() - 1) - 5,
                            thisBordaPaint);
                    canvas.drawLine((getWidth() / 2), (getHeight() - 1) - 5,
                            (getWidth() / 2) + 6, (getHeight() - 1), thisBordaPaint);
                } else if (nPosiDrag == 2 || nPosiDrag == 4) {
                    thisBordaPaint.setStrokeWidth(1f);
                    canvas.drawLine(1, getHeight() / 2 - 6, 6, getHeight() / 2,
                            thisBordaPaint);
                    canvas.drawLine(6, getHeight() / 2, 1, getHeight() / 2 + 6,
                            thisBordaPaint);
                    canvas.drawLine(getWidth() - 1, getHeight() / 2 - 6, getWidth()
                            - 6, getHeight() / 2, thisBordaPaint);
                    canvas.drawLine(getWidth() - 6, getHeight() / 2, getWidth() - 1,
                            getHeight() / 2 + 6, thisBordaPaint);
                }
            }
            else {
                Paint thisPaint = new Paint();
                thisPaint.setStyle(Paint.Style.FILL);
                thisPaint.setColor(dissertativaProp.cor_fundo);
                thisPaint.setTextSize(dissertativaProp.tamanho);

                // The prop takes on the current geometry on each normal draw, so moves and resizes
                // reach the saved settings.
                dissertativaProp.largura=largura;
                dissertativaProp.altura=altura;
                dissertativaProp.x=x;
                dissertativaProp.y=y;

                drawTextOnCanvas(canvas,thisPaint);

                // A selected box shows two frames, drawn with pSel1 and then with pSel2 in dark
                // blue, in place of the border.
                if (selecionado) {
                    canvas.drawRect(2, 2, largura-2, altura-2, pSel1);
                    pSel2.setColor(Color.rgb(0,0,160));
                    canvas.drawRect(2, 2, largura-2, altura-2, pSel2);
                }
                else {
                    if (dissertativaProp.borda == 1) {
                        canvas.drawRect(1, 1, largura - 2, altura - 2, pBorda);
                    }
                    else
                        canvas.drawRect(-1, -1, largura, altura, pBorda);
                }
            }
        }
    }

    /**
     * The background is filled only when transparente is 0. In edit mode the label is rendered
     * into a new TextView and an ARGB bitmap of largura by altura, drawn at the origin and then
     * recycled. A zero width or height makes Bitmap.createBitmap throw.
     */
    private void drawTextOnCanvas(Canvas ca, Paint pe) {
        if (dissertativaProp.transparente==0)
            ca.drawPaint(pe);
        if (lApres==false) {
            tvDissertativa=new TextView(context);
            tvDissertativa.setText(R.string.dissertativa);
            tvDissertativa.setTextSize(dissertativaProp.tamanho);
            tvDissertativa.setTextColor(dissertativaProp.cor_texto);

            Typeface fonte;
            fonte = getFonteRot();

            // When UtilClass.fontePadrao returns true, the typeface goes through Typeface.create
            // with NORMAL style; otherwise it is set as returned, and null gives the default face.
            if (!UtilClass.fontePadrao(dissertativaProp.fonte_str))
                tvDissertativa.setTypeface(fonte);
            else
                tvDissertativa.setTypeface(Typeface.create(fonte, Typeface.NORMAL));

            Bitmap b = Bitmap.createBitmap(largura, altura,Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            tvDissertativa.measure(largura,altura);
            tvDissertativa.layout(0, 0, largura,altura);
            // Padding is set after layout and right before draw, so the label is indented 5
            // pixels.
            tvDissertativa.setPadding(5, 0, 0, 0);
            tvDissertativa.draw(canvas);
            try {
                // A failure while drawing the bitmap is swallowed so the rest of onDraw still
                // runs.
                ca.drawBitmap(b, 0 , 0 , pe);
            } catch (Exception e) {

            }
            b.recycle();
        }
    }

    /**
     * Maps font names by exact, case-sensitive match; Courier and Verdana load from the app's
     * assets, and an empty or unknown name returns null.
     */
    Typeface getFonteRot() {
        if (dissertativaProp.fonte_str.compareTo("")!=0) {
            if (dissertativaProp.fonte_str.compareTo("MonoSpace")==0)
                return Typeface.MONOSPACE;
            if (dissertativaProp.fonte_str.compareTo("Sans")==0)
                return Typeface.SANS_SERIF;
            if (dissertativaProp.fonte_str.compareTo("Serif")==0)
                return Typeface.SERIF;
            if (dissertativaProp.fonte_str.compareTo("Courier")==0)
                return Typeface.createFromAsset(act.getAssets(),"fonts/cour.ttf");
            if (dissertativaProp.fonte_str.compareTo("Verdana")==0)
                return Typeface.createFromAsset(act.getAssets(),"fonts/verdana.ttf");
            //todas as fontes os desenvolvedores devem colocar na pasta assets
        }
        return null;
    }

    public DissertativaProp getDissertativaProp() {
        return dissertativaProp;
    }
}
