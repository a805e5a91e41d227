/*
 * Implements a view from whose center the user drags a line toward an item of the getLiga1 list
 * (vLiga1 in the child window). The constructor picks one of two touch listeners, for the main
 * screen or the child window filha, and both follow the same flow. ACTION_DOWN computes a
 * coordinate offset, sets the line start and loads the target rectangle into x2, y2, lar2 and
 * alt2. ACTION_MOVE tracks the finger and snaps the line either to that target or to an item
 * flagged colar_errado, and ACTION_UP drops an unfinished line. getLigProp and setPropObj copy
 * persistent settings to and from a Liga2Prop, and setPropObj then calls carregaArquivo to build
 * bmp from a local file, a bundled placeholder or a download.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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

public class Liga2 extends Objeto{
    /**
     * x2, y2, lar2 and alt2 hold the rectangle the current drag must reach; the getPosiL1 methods
     * fill them on ACTION_DOWN and every ACTION_MOVE reads them.
     */
    int espessura_linha, cor_linha, x2, y2, lar2, alt2;
    Liga2 objImg;
    /**
     * On the last getLiga2 entry, liga_primeiro makes ACTION_DOWN first draw a line from getLiga1
     * item 0. On a getLiga1 item, liga_anterior lets a finished object start a line to that item,
     * and colar_errado lets a dropped line stick to it.
     */
    byte liga_primeiro, liga_anterior, colar_errado;
    int nTopObj = -1;
    /**
     * feito becomes 1 once this object's line reaches its target; while it is 1 the main
     * ACTION_DOWN branch is skipped and only the liga_anterior branch can start a line.
     */
    int feito = 0;
    String som_str = "", som_str_proximo = "";
    int registra_imagem, imagem_avancar;
    /**
     * Offset subtracted from raw screen coordinates so the line end is in the drawing surface's
     * coordinates; recomputed on every ACTION_DOWN.
     */
    int nYLay, nXLay;
    String enunciado_str;
    float peso;
    /**
     * pendente and indice_errado are set on list entries when a line is dropped on a colar_errado
     * item; a pendente getLiga1 item at indice - 1 keeps ACTION_MOVE from completing the line.
     */
    int pendente, indice_errado;

    /**
     * Sets defaults before choosing a listener: line width 2, black line, weight 1, white
     * transparent color and indice_errado -1. The handlers treat indice as one-based, reading
     * entries at indice - 1 and comparing indice with a list size to detect the last entry.
     */
    public Liga2(Context ctx, Activity a, int lindice, int lx, int ly, int llargura, int laltura, boolean lapres) {
        super(ctx);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        lApres = lapres;
        indice = lindice;
        x = lx;
        y = ly;
        largura = llargura;
        altura = laltura;
        arquivo = "";
        objImg = this;
        moveu = 0;
        nPosiDrag = 0;
        espessura_linha = 2;
        cor_linha = Color.BLACK;
        act = a;
        view = this;
        nTopObj = -1;
        origem = 0;
        transparente = 0;
        liga_primeiro = 0;
        liga_anterior = 0;
        cor_transparente = Color.WHITE;
        nYLay = 0;
        nXLay = 0; 
        enunciado_str = "";
        peso = 1;
        pendente = 0;
        indice_errado = -1;
        tipoobj = 16;
        // The listener is chosen once here, so lApresFilha must already be set on the activity
        // when the object is built; a later change does not switch handlers.
        if(((Apresentacao)act).lApresFilha){
            this.setOnTouchListener(desenhaLigaFilha);           
        }else{
            this.setOnTouchListener(desenhaLiga);
        }             
    }
    android.view.View.OnClickListener clickApres = new android.view.View.OnClickListener() {

        public void onClick(View v) {
           
        }
    };
    /**
     * Works on the main screen's shared surface projeto.fundo, which holds the line ends in
     * xLigIni/yLigIni and xLigFim/yLigFim and whose desenhaLiga flag tells every handler whether a
     * drag is active. Returning true for every event keeps the move and up events of the gesture
     * coming to this view.
     */
    OnTouchListener desenhaLiga = new OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            RelativeLayout.LayoutParams lp;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The margins of getL1 are captured at touch start; for example a leftMargin
                    // of 40 turns a raw x of 300 into a line end x of 260 on ACTION_MOVE.
                    lp = (RelativeLayout.LayoutParams) ((Apresentacao) act).projeto.getL1().getLayoutParams();
                    nYLay = lp.topMargin;
                    nXLay = lp.leftMargin;
                    // A new line starts only when no other line is active, this object is not done
                    // and ponto_inicial is 0; otherwise the else branch may still let a finished
                    // object start a line to the next item.
                    if ((((Apresentacao) act).projeto.fundo.desenhaLiga == false) && (feito == 0)
                            && (((Apresentacao) act).projeto.projAtu.tela.ponto_inicial == 0)) {
                        // For the last entry with liga_primeiro set, a finished line is first
                        // drawn from the center of getLiga1 item 0 to this object's center before
                        // the ordinary drag starts. Example: item 0 at x 10 with width 100 gives a
                        // start x of 60.
                        if (indice == ((Apresentacao) act).projeto.projAtu.getLiga2().size() && ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice - 1).liga_primeiro == 1) {
                            ((Apresentacao) act).projeto.habilitaLiga(espessura_linha, cor_linha);
                            ((Apresentacao) act).projeto.fundo.xLigIni = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(0).x + ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(0).largura / 2;
                            ((Apresentacao) act).projeto.fundo.yLigIni = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(0).y + ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(0).altura / 2;
                            ((Apresentacao) act).projeto.fundo.finalizaLiga(x + largura / 2, y + altura / 2);
                        }
                        ((Apresentacao) act).projeto.fundo.xLigIni = x + largura / 2;
                        ((Apresentacao) act).projeto.fundo.yLigIni = y + altura / 2;
                        // compareTo("") != 0 holds for any non-empty string, so the sound of
                        // getLiga1 item indice - 1 plays as the drag starts.
                        if (((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice - 1).som_str.compareTo("")!=0){                                    
                            ((Apresentacao) act).projeto.tocaSomObj(((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice - 1).som_str, 0);
                        }
                        // The target rectangle is loaded before the line is enabled, so the first
                        // ACTION_MOVE already tests against this drag's target.
                        getPosiL1();
                        ((Apresentacao) act).projeto.habilitaLiga(espessura_linha, cor_linha);
                    } else {
                        // size() > indice guarantees elementAt(indice) exists; when that next item
                        // has liga_anterior set, the next item becomes the target and
                        // getPosiL1Proximo keeps its sound in som_str_proximo.
                        if ((((Apresentacao) act).projeto.projAtu.getLiga1().size() > indice) && (((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice).liga_anterior == 1)) {
                            ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice - 1).tipoLigaDest = 2;
                            ((Apresentacao) act).projeto.habilitaLiga(espessura_linha, cor_linha);
                            getPosiL1Proximo();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are tracked only while a line is active, so moves after completion or
                    // after ACTION_UP change nothing.
                    if (((Apresentacao) act).projeto.fundo.desenhaLiga == true) {
                        ((Apresentacao) act).projeto.fundo.xLigFim = (int) event.getRawX() - nXLay;
                        ((Apresentacao) act).projeto.fundo.yLigFim = (int) event.getRawY() - nYLay;
                        // These locals shadow the object's own x and y; to the end of this case
                        // they mean the line end or, inside the loop, the tested item's corner,
                        // which is why finalizaLiga below snaps to the hit item's center.
                        int x, y;
                        x = ((Apresentacao) act).projeto.fundo.xLigFim;
                        y = ((Apresentacao) act).projeto.fundo.yLigFim;
                        // The target test is inclusive on every edge: with x2 100 and lar2 50,
                        // line ends at x 100 and at x 150 both count as inside.
                        boolean naocoletar = (x < x2) || (x > (x2 + lar2)) || (y < y2) || (y > (y2 + alt2));
                        if (naocoletar) {
                            // While the end is outside the target, the unfinished getLiga1 items
                            // are scanned in list order for one whose rectangle contains the line
                            // end.
                            for (int i = 0; i < ((Apresentacao) act).projeto.projAtu.getLiga1().size(); i++) {
                                if (((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(i).feito == 0) {
                                    x = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(i).x;
                                    y = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(i).y;
                                    int w = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(i).largura;
                                    int h = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(i).altura;
                                    if ((((Apresentacao) act).projeto.fundo.xLigFim >= x)
                                            && (((Apresentacao) act).projeto.fundo.xLigFim <= (x + w))
                                            && (((Apresentacao) act).projeto.fundo.yLigFim >= y)
                                            && (((Apresentacao) act).projeto.fundo.yLigFim <= (y + h))) {                                                                                                                          
                                            // Only an item with colar_errado captures a misplaced
                                            // line. Both sides are marked feito and pendente,
                                            // indice - 1 is stored in the item's indice_errado,
                                            // and the line is finished at the item's center.
                                            if (((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(i).colar_errado == 1) {
                                                ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice-1).feito = 1;                                                  
                                                ((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice-1).pendente = 1;      
                                                ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(i).feito = 1;
                                                ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(i).pendente = 1;
                                                ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(i).indice_errado = indice - 1;
                                                ((Apresentacao) act).projeto.fundo.finalizaLiga(x + w / 2, y + h / 2);                                                
                                            }                                                                                                                        
                                            // The scan ends at the first containing item even when
                                            // it lacks colar_errado, so a later overlapping item
                                            // is never tested.
                                            break;
                                    }
                                }
                            }
                            ((Apresentacao) act).projeto.fundo.invalidate();
                            ((Apresentacao) act).projeto.fundo.postInvalidate();
                            // Returning here skips the completion code below, which must run only
                            // when the end is inside the target.
                            return true;
                        }
                        // Completion is refused while getLiga1 item indice - 1 is pendente from a
                        // wrong drop, so the line stays active.
                        boolean enviar = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice - 1).pendente != 1;
                        if (enviar) {
                            ((Apresentacao) act).projeto.fundo.finalizaLiga(x2 + lar2 / 2, y2 + alt2 / 2);
                            // Marking this object and the getLiga1 item as feito keeps both from
                            // being picked again: the main ACTION_DOWN branch needs feito 0 and
                            // the scan above skips finished items.
                            feito = 1;
                            ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice - 1).feito = 1;
                            ((Apresentacao) act).projeto.desabilitaLiga();
                            // som_str_proximo takes priority over som_str; getPosiL1 clears it and
                            // getPosiL1Proximo fills it from the next getLiga1 item.
                            if (!((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice - 1).som_str_proximo.equals("")) {
                                ((Apresentacao) act).projeto.tocaSomObj(((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice - 1).som_str_proximo, 0);
                            } else if (((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice - 1).som_str.compareTo("")!=0){                                   
                                ((Apresentacao) act).projeto.tocaSomObj(((Apresentacao) act).projeto.projAtu.getLiga2().elementAt(indice - 1).som_str, 0);
                            }                                                        
                        }
                    }
                    break;
                // A line still active on lift never reached a target, so drawing is turned off and
                // the surface redrawn to remove it.
                case MotionEvent.ACTION_UP:
                    if (((Apresentacao) act).projeto.fundo.desenhaLiga == true){                                                
                        ((Apresentacao) act).projeto.desabilitaLiga();
                        ((Apresentacao) act).projeto.fundo.invalidate();
                        ((Apresentacao) act).projeto.fundo.postInvalidate();
                    }
                    break;
            }
            return true;
        }
    };
    /**
     * Same gesture flow for the child window filha, using its vLiga1 and vLiga2 lists and its own
     * fundo. It has no liga_anterior branch, stops drawing by clearing fundo.desenhaLiga directly
     * and plays sounds through projeto.
     */
    OnTouchListener desenhaLigaFilha = new OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The child window is taken as centered on the display, so the offset is half
                    // the leftover space: a 1280-pixel-high display with an 800-pixel-high window
                    // gives nYLay 240.
                    Display display = ((Apresentacao) act).getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams params = ((Apresentacao) act).filha.getWindow().getAttributes();
                    nYLay = (display.getHeight() - params.height) / 2;
                    nXLay = (display.getWidth() - params.width) / 2;
                    if ((((Apresentacao) act).filha.fundo.desenhaLiga == false) && (feito == 0)) {
                        if (((Apresentacao) act).filha.ponto_inicial == 0) {
                            // Same first-entry line as on the main screen, starting from the
                            // center of vLiga1 item 0.
                            if (indice == ((Apresentacao) act).filha.vLiga2.size() && ((Apresentacao) act).filha.vLiga2.elementAt(indice - 1).liga_primeiro == 1) {
                                ((Apresentacao) act).filha.habilitaLiga(espessura_linha, cor_linha);
                                ((Apresentacao) act).filha.fundo.xLigIni = ((Apresentacao) act).filha.vLiga1.elementAt(0).x + ((Apresentacao) act).filha.vLiga1.elementAt(0).largura / 2;
                                ((Apresentacao) act).filha.fundo.yLigIni = ((Apresentacao) act).filha.vLiga1.elementAt(0).y + ((Apresentacao) act).filha.vLiga1.elementAt(0).altura / 2;
                                ((Apresentacao) act).filha.fundo.finalizaLiga(x + largura / 2, y + altura / 2);
                            }
                            ((Apresentacao) act).filha.fundo.xLigIni = x + largura / 2;
                            ((Apresentacao) act).filha.fundo.yLigIni = y + altura / 2;
                            if (((Apresentacao) act).filha.vLiga1.elementAt(indice - 1).som_str.compareTo("")!=0){                                    
                                ((Apresentacao) act).projeto.tocaSomObj(((Apresentacao) act).filha.vLiga1.elementAt(indice - 1).som_str, 0);
                            }
                            getPosiL1Filha();
                            ((Apresentacao) act).filha.habilitaLiga(espessura_linha, cor_linha);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (((Apresentacao) act).filha.fundo.desenhaLiga == true) {
                        ((Apresentacao) act).filha.fundo.xLigFim = (int) event.getRawX() - nXLay;
                        ((Apresentacao) act).filha.fundo.yLigFim = (int) event.getRawY() - nYLay;
                        int x, y;
                        x = ((Apresentacao) act).filha.fundo.xLigFim;
                        y = ((Apresentacao) act).filha.fundo.yLigFim;
                        // Same inclusive rectangle test as on the main screen, against the target
                        // from getPosiL1Filha.
                        boolean naocoletar = (x < x2) || (x > (x2 + lar2)) || (y < y2) || (y > (y2 + alt2));
                        if (naocoletar) {
                            for (int i = 0; i < ((Apresentacao) act).filha.vLiga1.size(); i++) {
                                if (((Apresentacao) act).filha.vLiga1.elementAt(i).feito == 0) {
                                    x = ((Apresentacao) act).filha.vLiga1.elementAt(i).x;
                                    y = ((Apresentacao) act).filha.vLiga1.elementAt(i).y;
                                    int w = ((Apresentacao) act).filha.vLiga1.elementAt(i).largura;
                                    int h = ((Apresentacao) act).filha.vLiga1.elementAt(i).altura;
                                    if ((((Apresentacao) act).filha.fundo.xLigFim >= x)
                                            && (((Apresentacao) act).filha.fundo.xLigFim <= (x + w))
                                            && (((Apresentacao) act).filha.fundo.yLigFim >= y)
                                            && (((Apresentacao) act).filha.fundo.yLigFim <= (y + h))) {                                                                                                                          
                                            // A wrong drop marks both sides feito and pendente and
                                            // records indice - 1 on the vLiga1 item, exactly as on
                                            // the main screen.
                                            if (((Apresentacao) act).filha.vLiga1.elementAt(i).colar_errado == 1) {
                                                ((Apresentacao) act).filha.vLiga2.elementAt(indice-1).feito = 1;                                                  
                                                ((Apresentacao) act).filha.vLiga2.elementAt(indice-1).pendente = 1;      
                                                ((Apresentacao) act).filha.vLiga1.elementAt(i).feito = 1;
                                                ((Apresentacao) act).filha.vLiga1.elementAt(i).pendente = 1;
                                                ((Apresentacao) act).filha.vLiga1.elementAt(i).indice_errado = indice - 1;
                                                ((Apresentacao) act).filha.fundo.finalizaLiga(x + w / 2, y + h / 2);
                                                
                                            }
                                            // Stops at the first containing unfinished item,
                                            // whether or not it captured the line.
                                            break;
                                    }
                                }
                            }
                            ((Apresentacao) act).filha.fundo.invalidate();
                            ((Apresentacao) act).filha.fundo.postInvalidate();
                            return true;
                        }
                        // A pendente vLiga1 item at indice - 1 blocks completion and leaves the
                        // line active.
                        boolean enviar = ((Apresentacao) act).filha.vLiga1.elementAt(indice - 1).pendente != 1;
                        if (enviar) {
                            ((Apresentacao) act).filha.fundo.finalizaLiga(x2 + lar2 / 2, y2 + alt2 / 2);
                            feito = 1;
                            ((Apresentacao) act).filha.vLiga1.elementAt(indice - 1).feito = 1;
                            ((Apresentacao) act).filha.fundo.desenhaLiga = false;
                            // Only som_str is played here; som_str_proximo is not read in the
                            // child window.
                            if (((Apresentacao) act).filha.vLiga2.elementAt(indice - 1).som_str.compareTo("")!=0){                                    
                                ((Apresentacao) act).projeto.tocaSomObj(((Apresentacao) act).filha.vLiga2.elementAt(indice - 1).som_str, 0);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting with the line still active drops it and redraws the child surface.
                    if (((Apresentacao) act).filha.fundo.desenhaLiga == true) {
                        ((Apresentacao) act).filha.fundo.desenhaLiga = false;                        
                        ((Apresentacao) act).filha.fundo.invalidate();
                        ((Apresentacao) act).filha.fundo.postInvalidate();
                    }
                    break;
            }
            return true;
        }
    };
    /**
     * Copies the bounds of getLiga1 item indice - 1 into the target rectangle and clears
     * som_str_proximo. Any exception, such as an index out of range, is swallowed, which leaves
     * the previous rectangle (zeros at first) in place.
     */
    private void getPosiL1() {
        try {
            x2 = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice - 1).x;
            y2 = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice - 1).y;
            lar2 = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice - 1).largura;
            alt2 = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice - 1).altura;
            som_str_proximo = "";
        } catch (Exception ex) {
        }
    }

    /**
     * Targets the next getLiga1 item, at indice, and keeps its sound so completion can play it; on
     * an exception the earlier values stay.
     */
    private void getPosiL1Proximo() {
        try {
            x2 = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice).x;
            y2 = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice).y;
            lar2 = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice).largura;
            alt2 = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice).altura;
            som_str_proximo = ((Apresentacao) act).projeto.projAtu.getLiga1().elementAt(indice).som_str;
        } catch (Exception ex) {
        }
    }

    /**
     * Child-window version of getPosiL1 reading vLiga1; it leaves som_str_proximo untouched.
     */
    private void getPosiL1Filha() {
        try {
            x2 = ((Apresentacao) act).filha.vLiga1.elementAt(indice - 1).x;
            y2 = ((Apresentacao) act).filha.vLiga1.elementAt(indice - 1).y;
            lar2 = ((Apresentacao) act).filha.vLiga1.elementAt(indice - 1).largura;
            alt2 = ((Apresentacao) act).filha.vLiga1.elementAt(indice - 1).altura;
        } catch (Exception ex) {
        }
    }
    
    /**
     * Builds a new Liga2Prop holding the persistent setup, with arquivo stored as path. Runtime
     * state such as feito, pendente, indice_errado, som_str_proximo and the target rectangle is
     * not included; setPropObj reads the same fields back.
     */
    public Liga2Prop getLigProp(){
       Liga2Prop li = new Liga2Prop();
       li.altura = altura;
       li.largura = largura;
       li.x = x;
       li.y = y;
       li.path = arquivo;
       li.indice = indice;
       li.efeito = efeito;
       li.liga_anterior = liga_anterior;
       li.liga_primeiro = liga_primeiro;
       li.transparente = transparente;
       li.cor_transparente = cor_transparente;
       li.borda = borda;
       li.cor_borda_interna1 = cor_borda_interna1;
       li.cor_borda_interna2 = cor_borda_interna2;
       li.estilo_borda_interna = estilo_borda_interna;
       li.espessura_borda_interna = espessura_borda_interna;
       li.espessura_borda_externa = espessura_borda_externa;
       li.cor_borda_central = cor_borda_central;
       li.cor_borda_externa1 = cor_borda_externa1;
       li.cor_borda_externa2 = cor_borda_externa2;
       li.estilo_borda_externa = estilo_borda_externa;
       li.angulo = angulo;
       li.som_str = som_str;
       li.espessura_linha = espessura_linha;
       li.cor_linha = cor_linha;
       li.enunciado_str = enunciado_str;
       li.peso = peso;
       li.colar_errado = colar_errado;
       li.origem = origem;
       return li;
    }

    /**
     * Positions the view by writing x and y into its layout margins, so its layout params must be
     * RelativeLayout.LayoutParams.
     */
    @Override
    public void posicionaImg() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        act.getWindow().findViewById(android.R.id.content).getTop();
        lp.topMargin = y;
        lp.leftMargin = x;
        this.setLayoutParams(lp);
    }
    /**
     * Inverse of getLigProp followed by image loading. The image is loaded only when li.path is
     * not empty, and it is rotated only when angulo is above 0 and at most 360, so 0 or a negative
     * angle leaves it unrotated.
     */
    public void setPropObj(Liga2Prop li){
        indice=li.indice;
        x=li.x;
        y=li.y;
        largura=li.largura;
        altura=li.altura;
        // The path is trimmed here, but the emptiness check below uses the untrimmed li.path, so a
        // path of only spaces still reaches carregaArquivo with an empty arquivo and loads the
        // placeholder.
        arquivo=li.path.trim();
        efeito=li.efeito;
        liga_anterior=li.liga_anterior;
        liga_primeiro=li.liga_primeiro;
        transparente=li.transparente;
        cor_transparente=li.cor_transparente;
        borda=li.borda;
        cor_borda_interna1=li.cor_borda_interna1;
        cor_borda_interna2=li.cor_borda_interna2;
        estilo_borda_interna=li.estilo_borda_interna;
        espessura_borda_interna=li.espessura_borda_interna;
        espessura_borda_externa=li.espessura_borda_externa;
        cor_borda_central=li.cor_borda_central;
        cor_borda_externa1=li.cor_borda_externa1;
        cor_borda_externa2=li.cor_borda_externa2;
        estilo_borda_externa=li.estilo_borda_externa;
        origem = li.origem;
        angulo = li.angulo;
        som_str = li.som_str;
        espessura_linha = li.espessura_linha;
        cor_linha = li.cor_linha;
        enunciado_str = li.enunciado_str;
        peso = li.peso;
        colar_errado = li.colar_errado;
        try {
            if (li.path.compareTo("") != 0) {
                carregaArquivo();
                if ((angulo > 0) && (angulo <= 360)) {
                    rotaciona(angulo);
                }
            }                  
       } catch (Exception ex) {
           // Messages are appended to erro here, while carregaArquivo overwrites it, so setPropObj
           // failures from successive calls accumulate.
           erro = erro + ex.toString();
       }
    }

    /**
     * Fills bmp at the object's size. origem 0 reads arquivo as a local path and any other origem
     * downloads it from the project's server; names ending in .svg, compared without case, are
     * rendered through AndroidSVG and other files are decoded by UtilClass.
     */
    public void carregaArquivo() {
        if (origem == 0) {
            File fileExist = new File(arquivo.trim());
            if (fileExist.exists()) {
                try {
                    // The two branches differ only for raster files: lApres decodes at the
                    // object's size, while otherwise small objects are decoded at 150 by 150.
                    if (lApres == true) {
                        if (arquivo.trim().toLowerCase().endsWith(".svg")) {
                            bmp = null;
                            try {
                                InputStream is = new FileInputStream(new File(arquivo.trim()));
                                try {
                                    svg = SVG.getFromInputStream(is);
                                } finally {
                                    // The stream is closed in finally, so it is released even when
                                    // SVG parsing throws.
                                    is.close();
                                }
                                // The bitmap is exactly largura by altura, and STRETCH scales the
                                // drawing to fill it without keeping its aspect ratio; a width or
                                // height of zero makes createBitmap throw, and the catch leaves
                                // bmp null.
                                bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bmp);
                                svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
                                canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
                            } catch (Exception ex) {
                                erro = ex.toString();
                            }

                        } else {
                            bmp = UtilClass.bmpRecalculado(act, arquivo.trim(), largura, altura);
                        }
                    } else {
                        if (arquivo.trim().toLowerCase().endsWith(".svg")) {
                            bmp = null;
                            try {
                                InputStream is = new FileInputStream(new File(arquivo.trim()));
                                try {
                                    svg = SVG.getFromInputStream(is);
                                } finally {
                                    is.close();
                                }
                                bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bmp);
                                svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
                                canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
                            } catch (Exception ex) {
                                erro = ex.toString();
                            }
                        } else {
                            // Both sides must be at most 150 for the minimum to apply: 100 by 80
                            // is decoded at 150 by 150, but 200 by 80 is decoded at 200 by 80.
                            if ((largura <= 150) && (altura <= 150)) {
                                bmp = UtilClass.bmpRecalculado(act, arquivo.trim(), 150, 150);
                            } else {
                                bmp = UtilClass.bmpRecalculado(act, arquivo.trim(), largura, altura);
                            }
                        }
                    }
                } catch (Exception ex) {
                    bmp = null;
                    erro = ex.toString();
                }
            } else {
                // A missing file with an empty name gets the placeholder asset olhosvg.svg. If
                // that fails to load or render, the drawable olho is copied into a mutable
                // ARGB_8888 bitmap and the decoded original is recycled.
                if (arquivo.trim().compareTo("") == 0) {
                    bmp = null;
                    try {
                        svg = SVG.getFromAsset(act.getAssets(), "olhosvg.svg");
                        bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmp);
                        svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
                        canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));
                    } catch (Exception ex) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.olho);
                        bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        bitmap.recycle();
                    }
                } else {
                    // A named file that does not exist only records the message; bmp is not
                    // reassigned.
                    erro = "nao encontrado " + arquivo;
                }
            }
        } else {
            // The base URL gets a trailing slash when it lacks one, so a base ending in app yields
            // app/arquivos/ followed by the trimmed file name.
            String urldb = ((Apresentacao) act).projeto.getUrlDb();
            String cliente = "";
            if (!urldb.endsWith("/")) {
                cliente = urldb + "/";
            } else {
                cliente = urldb;
            }
            HttpURLConnection c = null;
            InputStream is = null;
            try {
                URL u = new URL(cliente + "arquivos/" + arquivo.trim());
                c = (HttpURLConnection) u.openConnection();
                c.setDoInput(true);
                c.connect();
                is = c.getInputStream();
                if (arquivo.trim().toLowerCase().endsWith(".svg")) {
                    bmp = null;
                    svg = SVG.getFromInputStream(is);
                    bmp = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
                    canvas.drawPicture(svg.renderToPicture(), new Rect(0, 0, largura, altura));

                } else {
                    // Raster data is decoded straight from the response stream at the object's
                    // size.
                    bmp = UtilClass.bmpRecalculadoUrl(is, largura, altura);
                }
            } catch (Exception ex) {
                // Any failure is recorded in erro; after an SVG failure bmp stays null, and after
                // a raster failure it keeps its previous value.
                erro = ex.toString();
            } finally {
                // The stream is closed and the connection dropped only if each was opened; close
                // errors are ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
                if (c != null) {
                    c.disconnect();
                }
            }
        }
    }
    /**
     * Empty override, so this call has no effect for this object type.
     */
    @Override
    void alterouObj() {
    
    }

    @Override
    void propObj() {
        
    }    
}
