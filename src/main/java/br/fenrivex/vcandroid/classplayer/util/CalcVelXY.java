/*
 * Drives an animation by calling Animacao.timerMove every delay milliseconds through a Handler
 * until stop is called. The Handler is bound to the thread that constructs the object, and the
 * moves run there.
 */
package br.fenrivex.vcandroid.classplayer.util;

import android.os.Handler;

import br.fenrivex.vcandroid.classplayer.Animacao;

public class CalcVelXY {
    protected Handler timer = new Handler();
    boolean lFim = false;
    Animacao animacao;
    int delay = 50;

    public CalcVelXY(Animacao pAnimacao, int pDelay){
        animacao = pAnimacao;
        delay = pDelay;
    }

    public void setTimer(){
        // move a animação a cada 'delay' ms até que stop() seja chamado
        Runnable task = new Runnable(){
            public void run() {
                if(!lFim){
                    animacao.timerMove();
                    timer.postDelayed(this, delay);
                }else{
                    timer.removeCallbacks(this);
                }
            }
        };
        timer.postDelayed(task, 0);
    }

    /**
     * Only sets a flag; the next pending run sees it and stops. The flag is never reset, so a
     * later setTimer call performs no moves.
     */
    public void stop(){
        try{
            lFim = true;
        }catch (Exception e) {

        }
    }
}
