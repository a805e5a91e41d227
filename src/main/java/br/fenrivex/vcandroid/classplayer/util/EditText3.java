package br.fenrivex.vcandroid.classplayer.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.EditText;

/**
 * Answer box of the fill-in (Preenchimento) and essay (Dissertativa) objects in the player. It
 * draws its own frame over the text: borda 0 no frame, 1 the fill-in frame (3 points), 2 the
 * essay frame (1 point), both black and scaled by xdpi. When the answer was judged wrong
 * (setErrado 1) a red 3 point frame is drawn instead, whatever borda is, until errado is set back
 * to 0.
 * largura and altura are the box size the frame is drawn to; callers update them when they
 * rescale the box.
 */
public class EditText3 extends EditText {

    int largura;
    int altura;
    byte borda = 0;
    byte errado = 0;
    float xdpi = 1;

    public EditText3(Context context, int largura, int altura) {
        super(context);
        this.largura = largura;
        this.altura = altura;
    }

    public void setLargura(int largura) {
        this.largura = largura;
        invalidate();
    }

    public void setAltura(int altura) {
        this.altura = altura;
        invalidate();
    }

    public void setBorda(byte borda) {
        this.borda = borda;
        invalidate();
    }

    public void setErrado(byte errado) {
        this.errado = errado;
        invalidate();
    }

    public void setXdpi(float xdpi) {
        this.xdpi = xdpi;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float espessura;
        if (errado == 1 || borda == 1)
            espessura = 3 * xdpi;
        else if (borda == 2)
            espessura = 1 * xdpi;
        else
            return;

        Paint pBorda = new Paint();
        pBorda.setStyle(Paint.Style.STROKE);
        pBorda.setStrokeWidth(espessura);
        pBorda.setColor(errado == 1 ? Color.RED : Color.BLACK);

        // The canvas scrolls with the text, so the frame follows the scroll offset to stay on the
        // box edges. Half the stroke goes inside the box.
        float meio = espessura / 2;
        canvas.drawRect(getScrollX() + meio, getScrollY() + meio,
                getScrollX() + largura - meio, getScrollY() + altura - meio, pBorda);
    }
}
