/*
 * Draws a straight segment from (x1,y1) to (x2,y2) in a view sized to the project's screen, using
 * the device display size for any dimension the project gives as 0 or less. The constructor needs
 * an Activity that is an Apresentacao, because it reads the project screen size from it. Colour
 * and stroke width live in one Paint that setCor and setEsp rebuild, and setPropObj and
 * getLinhaProp copy geometry and style to and from a LinhaProp.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Display;
import android.widget.RelativeLayout;

public class Linha extends Objeto  {

   RelativeLayout.LayoutParams parLin;
   RelativeLayout.LayoutParams parP1;
   RelativeLayout.LayoutParams parP2;
   Paint p;
   int x1,y1,x2,y2,cor,espessura,corLinha;
   byte estilo;
   Linha lin;
   int width = 2;

   /**
    * A new line starts with a black stroke of width 2, taken from the width field when the Paint
    * is built.
    */
   public Linha(Context ctx, Activity act,int indice, int x1, int y1, int x2, int y2,boolean lApres) {
      super(ctx);
      this.indice=indice;
      lin=this;
      this.lApres=lApres;
      this.x1=x1;
      this.y1=y1;
      this.x2=x2;
      this.y2=y2;
      tipoobj = 25;
      cor=0;
      espessura=2; 
      estilo = 1;
      int altura=Math.abs(this.x2-this.x1);
      int largura=Math.abs(this.y2-this.y1);

        Display display = act.getWindowManager().getDefaultDisplay();
        int telaLar = display.getWidth();
        int telaAlt = display.getHeight();
        // The cast throws ClassCastException if act is not an Apresentacao.
        Apresentacao apres = (Apresentacao) act;
        // A project width of 0 or less keeps the display width; with tela.largura 800 the view is
        // 800 wide whatever the device reports.
        if (apres.projeto.projAtu.tela.largura > 0) {
            telaLar = apres.projeto.projAtu.tela.largura  ;
        }
        if (apres.projeto.projAtu.tela.altura > 0) {
            telaAlt = apres.projeto.projAtu.tela.altura ;
        }

      // a view ocupa a tela inteira; a linha e desenhada em onDraw
      setLayoutParams(parLin = new RelativeLayout.LayoutParams(telaLar,telaAlt));
      corLinha= Color.BLACK;
      p = new Paint();
      p.setStyle(Paint.Style.STROKE);
      p.setStrokeWidth(width);
      p.setColor(corLinha);

      int largTxt=Math.abs(y2-y1);
      int alturaTxt=Math.abs(x2-x1);
   }
   public int getX1(){
	   return x1;
   }
   public int getX2(){
	   return x2;
   }
   public int getY1(){
	   return y1;
   }
   public int getY2(){
	   return y2;
   }
   public void setX1(int x1){
	   this.x1=x1;
   }
   public void setY1(int y1){
	   this.y1 = y1;
   }
   public void setX2(int x2){
	   this.x2 = x2;
   }
   public void setY2(int y2){
	   this.y2 = y2;
   }
    /**
     * Builds a new Paint that keeps the current width, so the new colour shows on the next onDraw;
     * nothing here requests a redraw.
     */
    void setCor(int cor2){
        corLinha = cor2;
        p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(width);
        p.setColor(corLinha);
    }

   /**
    * Stores the width first so a later setCor keeps it, then rebuilds the Paint with the current
    * colour.
    */
   void setEsp(int esp){
      this.width = esp;
      p = new Paint();
      p.setStyle(Paint.Style.STROKE);
      p.setStrokeWidth(esp);
      p.setColor(corLinha);
  }

   @Override
   protected void onDraw(Canvas canvas) {
      canvas.drawLine(x1,y1,x2,y2,p);  	

   }


   /**
    * Copies the stored values and then calls setCor and setEsp, because onDraw draws with the
    * Paint alone and the copied fields would not change the stroke by themselves.
    */
   public void setPropObj(LinhaProp linProp){
      indice=linProp.indice;
      x1 = linProp.x1;
      y1 =linProp.y1;
      x2 = linProp.x2;
      y2 = linProp.y2;
      estilo =linProp.estilo;
      corLinha = linProp.corLinha;
      width = linProp.width;
      setCor(this.corLinha);
      setEsp(this.width);
   }
   /**
    * Returns a fresh LinhaProp, so editing it does not affect this line until it is passed back
    * through setPropObj.
    */
   public LinhaProp getLinhaProp(){
      LinhaProp obj = new LinhaProp();
      obj.indice = this.indice;
      obj.x1 = this.x1;
      obj.y1 =this.y1;
      obj.x2 = this.x2;
      obj.y2 =this.y2;
      obj.estilo = this.estilo;
      obj.corLinha = this.corLinha;
      obj.width = this.width;

      return obj;
   }

}
