package com.jaltator.mimibox.View;

import android.content.Context;
import android.widget.SeekBar;

/**
 * Seek bar for a replay. While a delegate is set and the bar is on screen it asks the delegate
 * once a second to bring the progress up to date; a position the user drags to is handed to the
 * delegate when the finger lifts.
 */
public class ExoSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private static final long UPDATE_INTERVAL_MS = 1000;

    public interface ExoSeekBarDelegate {
        void onExoSeekBarProgressChanged(ExoSeekBar aExoSeekBar, int aProgress);

        void onExoSeekBarEverySecond(ExoSeekBar aExoSeekBar);
    }

    private ExoSeekBarDelegate mDelegate;
    private boolean isTracking = false;

    /**
     * Re-posts itself every second while a delegate is set. The delegate is not called during a
     * drag, so an update cannot move the thumb under the finger.
     */
    private final Runnable everySecondRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDelegate != null && !isTracking) {
                mDelegate.onExoSeekBarEverySecond(ExoSeekBar.this);
            }
            if (mDelegate != null) {
                postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }
    };

    public ExoSeekBar(Context context) {
        super(context);
        setOnSeekBarChangeListener(this);
    }

    public void setExoSeekBarDelegate(ExoSeekBarDelegate aDelegate) {
        mDelegate = aDelegate;
        // Removing first keeps a single loop. Setting a delegate twice would otherwise post two
        // runnables and tick twice a second.
        removeCallbacks(everySecondRunnable);
        if (mDelegate != null) {
            postDelayed(everySecondRunnable, UPDATE_INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop stopped on detach. The removal keeps a runnable posted by the setter
        // from running beside this one.
        removeCallbacks(everySecondRunnable);
        if (mDelegate != null) {
            postDelayed(everySecondRunnable, UPDATE_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks while off screen.
        removeCallbacks(everySecondRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A dragged position reaches the delegate only here, once, when the finger lifts.
        isTracking = false;
        if (mDelegate != null) {
            mDelegate.onExoSeekBarProgressChanged(this, getProgress());
        }
    }
}
