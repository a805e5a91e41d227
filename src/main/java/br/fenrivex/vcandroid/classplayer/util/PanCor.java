/*
 * Draws a fixed 45 by 45 pixel color swatch for a LinearLayout and keeps its color and an index
 * that callers read back. onDraw fills the swatch, and setSeleciona switches an outline on or off.
 */
package br.fenrivex.vcandroid.classplayer.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

public class PanCor extends View{

	byte selecionado = 0;
	int cor;
	int indice;
	
	public PanCor(Context context, int cor, int indice) {
		super(context);		
		this.cor = cor;
		this.indice = indice;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(45,45);
		layoutParams.setMargins(2,2,2,2);
		setLayoutParams(layoutParams);
		invalidate();
	}
	
	/**
	 * Same as the first constructor, except that the caller chooses the top margin instead of 2.
	 */
	public PanCor(Context context, int cor, int indice, int topo) {
		super(context);		
		this.cor = cor;
		this.indice = indice;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(45,45);
		layoutParams.setMargins(2,topo,2,2);
		setLayoutParams(layoutParams);
		invalidate();
	}
	
	public int getCor() {
		return cor;
	}
	
	public int getIndice() {
		return indice;
	}
	
    /**
     * Fills the whole view with cor; only when selecionado is exactly 1 does it add a 3-pixel
     * outline inset by one pixel, so any other byte value draws no outline.
     */
    protected void onDraw(Canvas canvas) {		
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(cor);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		if (selecionado == 1){
			Paint paint2 = new Paint();
			paint2.setStyle(Paint.Style.STROKE);
			paint2.setStrokeWidth(3);
			paint2.setColor(0x88DD0011);  
			canvas.drawRect(1, 1, (this.getWidth()-2), (this.getHeight()-2), paint2);			
		}
			
	}
	
	/**
	 * Stores the flag and invalidates, so onDraw runs again with the new outline state.
	 */
	void setSeleciona(byte sel){
		selecionado = sel;
		invalidate();
	}

}
