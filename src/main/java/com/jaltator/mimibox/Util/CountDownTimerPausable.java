/*
 * Wraps android.os.CountDownTimer, which cannot resume, by creating a new inner timer on each
 * start. The inner timer writes the time left on every tick into millisRemaining. pause() cancels
 * and drops the inner timer, so the next start() counts only what is left. Subclasses receive
 * onTick and onFinish passed through from the inner timer.
 */
package com.jaltator.mimibox.Util;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that can be paused: pause() keeps the time left, and start() runs the rest of
 * it (the whole time on the first start).
 */
public abstract class CountDownTimerPausable {

    private final long countDownInterval;
    private long millisRemaining;
    private CountDownTimer countDownTimer;
    private boolean isPaused = true;

    public CountDownTimerPausable(long millisInFuture, long countDownInterval) {
        this.millisRemaining = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public void start() {
        // Cancels any running timer first, so two timers never tick at the same time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts from millisRemaining: a 60000 ms timer paused after the tick that reported 42000
        // restarts from 42000.
        countDownTimer = new CountDownTimer(millisRemaining, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisRemaining = millisUntilFinished;
                CountDownTimerPausable.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Zeroed so a later start() does not resume the old time.
                millisRemaining = 0;
                CountDownTimerPausable.this.onFinish();
            }
        };
        countDownTimer.start();
        isPaused = false;
    }

    public void pause() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        isPaused = true;
    }

    public boolean isPaused() {
        return isPaused;
    }
}
