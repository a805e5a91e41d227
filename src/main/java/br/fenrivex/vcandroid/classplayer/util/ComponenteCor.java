package br.fenrivex.vcandroid.classplayer.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Colour button of FrmConfiguracoes (btnCorBarra, btnCorFundo), placed in its layout. It shows
 * its colour as a filled box with a black frame; a click opens FrmDefCorGer, and the picked
 * colour comes back through setCor.
 */
public class ComponenteCor extends View {

    int cor = Color.BLACK;

    public ComponenteCor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCor() {
        return cor;
    }

    /**
     * Redraws at once so the new colour shows.
     */
    public void setCor(int cor) {
        this.cor = cor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(cor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        Paint pBorda = new Paint();
        pBorda.setStyle(Paint.Style.STROKE);
        pBorda.setStrokeWidth(2);
        pBorda.setColor(Color.BLACK);
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, pBorda);
    }
}
