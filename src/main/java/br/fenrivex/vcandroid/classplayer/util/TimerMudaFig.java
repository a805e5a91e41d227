/*
 * Steps an Animacao by calling mudaImg every delay milliseconds on a Handler, until this timer's
 * flag or the animation's lFimLoop is set.
 */
package br.fenrivex.vcandroid.classplayer.util;

import android.os.Handler;

import br.fenrivex.vcandroid.classplayer.Animacao;

public class TimerMudaFig {

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs this object and
	 * runs callbacks there.
	 */
	protected Handler timer = new Handler();
	Animacao animacao;
	boolean lFim = false;
	int delay = 50;

	public TimerMudaFig(Animacao aAnimacao, int aDelay){
		animacao = aAnimacao;
		delay = aDelay;
	}

	public void setTimer(){

		Runnable update = new Runnable(){
			public void run() {										

				// Checked before each step, so stop() takes effect on the next tick instead of
				// cancelling the pending post.
				if(lFim || animacao.lFimLoop)
					timer.removeCallbacks(this);
				else 
				{ 
					animacao.mudaImg();
					timer.postDelayed(this, delay);
				}				
			}
		};

		// Each call starts a separate chain, so calling it twice makes mudaImg run twice per
		// interval.
		timer.postDelayed(update, delay);
	}

	public void stop(){
		try{
			// Setting animacao.lFimLoop also halts any other timer driving the same animation.
			lFim = true;
			animacao.lFimLoop = true;
		}catch(Exception e){
		}
	}
}
