package br.fenrivex.vcandroid.classplayer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Count-down timer with the contract of android.os.CountDownTimer: onTick every countDownInterval
 * milliseconds until millisInFuture have passed, then onFinish, all on the UI thread. Unlike the
 * platform class, the end time saturates instead of overflowing, so Apresentacao can pass
 * Long.MAX_VALUE to get a timer that ticks until cancel().
 */
public abstract class CountDownTimerB {

    private static final int MSG = 1;

    private final long millisInFuture;
    private final long countdownInterval;
    private long stopTimeInFuture;
    private boolean cancelado = false;

    public CountDownTimerB(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized void cancel() {
        cancelado = true;
        handler.removeMessages(MSG);
    }

    public final synchronized CountDownTimerB start() {
        cancelado = false;
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        long agora = SystemClock.elapsedRealtime();
        // agora + millisInFuture passa de Long.MAX_VALUE: fica no maximo
        if (millisInFuture > Long.MAX_VALUE - agora)
            stopTimeInFuture = Long.MAX_VALUE;
        else
            stopTimeInFuture = agora + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimerB.this) {
                if (cancelado)
                    return;

                final long restante = stopTimeInFuture - SystemClock.elapsedRealtime();

                if (restante <= 0) {
                    onFinish();
                } else {
                    long inicioTick = SystemClock.elapsedRealtime();
                    onTick(restante);

                    // The time onTick took is taken off the wait, so ticks keep their pace.
                    long atraso;
                    if (restante < countdownInterval) {
                        atraso = restante - (SystemClock.elapsedRealtime() - inicioTick);
                        if (atraso < 0) atraso = 0;
                    } else {
                        atraso = countdownInterval - (SystemClock.elapsedRealtime() - inicioTick);
                        // onTick took longer than one interval: skip to the next interval
                        if (atraso < 0) atraso += countdownInterval;
                    }
                    sendMessageDelayed(obtainMessage(MSG), atraso);
                }
            }
        }
    };
}
