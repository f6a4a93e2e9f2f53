/*
 * Plays queued bursts of star bitmaps that fall down the view, fade out and spin, one queued gift
 * at a time. addStarGiftData maps a gift count to a star count and a batch count and appends it to
 * a queue. startStarAnimation takes the queue head, and addSnows fills the star list with one
 * batch. A ValueAnimator that repeats forever, started through startAnimation or resume, is used
 * only as a frame tick: each tick moves, fades and rotates the stars, drops those past 80% of the
 * height, and refills the batch or advances the queue when the list empties. processFlag and
 * playNextAnimation gate the tick and the queue, and the AnimationClear listener hears of each
 * finished entry.
 */
package com.jaltator.mimibox.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.jaltator.mimibox.Data.StarGiftData;
import com.jaltator.mimibox.Util.StarEntity;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

/**
 * this class for show star
 */
public class StarView extends View {
    Bitmap snowBitmap;
    private int viewWidth;
    private int viewHeight;
    private int bitmapWidth;
    private int bitmapHeight;
    int numSnows = 0;
    ArrayList<StarEntity> snows = new ArrayList<StarEntity>();
    Matrix m = new Matrix();
    Paint paint = null;
    /**
     * Its animated value is not read; the update listener only uses it as a per-frame callback.
     */
    private ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    /**
     * Shared paint whose alpha is rewritten for each star just before that star's drawBitmap call.
     */
    private Paint transparentpainthack = new Paint();
    /**
     * Gates the per-tick work: while false, ticks still fire but stars neither move nor redraw.
     */
    private boolean processFlag = true;
    /**
     * True while no queued entry is playing; startStarAnimation only starts an entry when this is
     * set, and clears it; the tick sets it again once the entry's last batch has fallen.
     */
    private boolean playNextAnimation = true;
    /**
     * Wall-clock time of the last tick or the last addSnows call, so the first tick of a batch
     * measures from when the batch was created.
     */
    long prevTime;
    private Context context;
    private Sensor moveBallSensor;
    private MoveBallSensorListener moveBallSensorListener;
    private int starCount;
    /**
     * Batches still to play for the current entry, counting the one on screen; starCount is the
     * size of each batch.
     */
    private int repeatTime;
    /**
     * First-in, first-out queue of pending entries; the entry at index 0 stays in the list while
     * it plays and is removed when it finishes.
     */
    private ArrayList<StarGiftData> starAnimationList;
    private AnimationClear mAnimationClear;

    /**
     * Told when a batch of stars has fallen through all its repeats.
     */
    public interface AnimationClear {
        void animationClear();
    }

    public void setAnimationClearListener(AnimationClear animationClear) {
        mAnimationClear = animationClear;
    }

    public StarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        init();
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public StarView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Creates the queue on first use, including after clearResource has set it to null.
     */
    private ArrayList<StarGiftData> getStarAnimationList() {
        if (starAnimationList == null) {
            starAnimationList = new ArrayList<StarGiftData>();
        }
        return starAnimationList;
    }

    private void init() {
        // This one decoded bitmap is handed to every star created in addSnows.
        snowBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.star);
        bitmapWidth = snowBitmap.getWidth();
        bitmapHeight = snowBitmap.getHeight();


        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (processFlag) {
                    long nowTime = System.currentTimeMillis();
                    // Elapsed seconds since the previous tick, e.g. 16 ms gives 0.016, so speed is
                    // in pixels per second: a speed of 200 moves a star 3.2 px.
                    float sec = (nowTime - prevTime) / 1000.0f;
                    prevTime = nowTime;
                    for (int i = 0; i < snows.size(); ++i) {

                        StarEntity cacheSnow = snows.get(i);
                        cacheSnow.y += (cacheSnow.speed * sec);
                        // Fades linearly with depth: getHeight() / 255 is integer division, so for
                        // a height of 1020 the divisor is 4, and a star at y = 400 gets 255 - 100
                        // = 155.
                        int tempAlpha = 255 - (int) (cacheSnow.y / (getHeight() / 255));
                        if (tempAlpha < 0) {
                            tempAlpha = 0;
                        }
                        cacheSnow.alpha = tempAlpha;
                        // Stars are dropped at 80% of the height, not at the bottom; with a height
                        // of 1020 that is y > 816, where the alpha above is about 51.
                        if (cacheSnow.y > getHeight() * 0.8) {
                            cacheSnow.resetX();
                            cacheSnow.y = 0;
                            // The star is reset and then taken out of the list, so it is not drawn
                            // again; the batch ends when the last star is removed.
                            snows.remove(i);

                            if (snows.size() == 0) {
                                // reset the animation
                                repeatTime = repeatTime - 1;
                                // repeatTime counts batches: an entry of (10, 2) plays 10 stars,
                                // reaches 1 here and adds 10 more, then reaches 0 and finishes. A
                                // batch started with times of zero or less drops below zero here,
                                // and neither branch runs.
                                if (repeatTime > 0) {
                                    addSnows(starCount, repeatTime);
                                } else if (repeatTime == 0) {

                                    // Finishes the current entry: clears the batch state and stops
                                    // tick work before deciding what plays next.
                                    snows.clear();
                                    setNumSnows(0);
                                    repeatTime = 0;
                                    starCount = 0;
                                    processFlag = false;
                                    getStarAnimationList();

                                    if (!getStarAnimationList().isEmpty()) {
                                        // Drops the finished entry, which startStarAnimation left
                                        // at index 0.
                                        getStarAnimationList().remove(0);
                                    }
                                    // Must be set before startStarAnimation, which otherwise
                                    // refuses to start the next entry; that call also reopens
                                    // processFlag.
                                    playNextAnimation = true;
                                    if (getStarAnimationList().size() != 0) {
                                        startStarAnimation();
                                    } else if (starAnimationList.size() == 0) {
                                        closeProcessFlagFlag();
                                    }
                                    // Called once per finished queue entry, after the next entry,
                                    // if any, has already been started.
                                    if (mAnimationClear != null) {
                                        mAnimationClear.animationClear();
                                    }
                                }
                            }
                        }
                        // Rotation advances by a tenth of rotationSpeed per tick and is not scaled
                        // by elapsed time, so its rate follows the frame rate.
                        cacheSnow.rotation = (float) (cacheSnow.rotation + ((cacheSnow.rotationSpeed) * 0.1));

                    }
                    // Requests onDraw so the new positions, alpha and rotation are shown.
                    invalidate();
                }
            }
        });

        // Infinite repeat with a one-second duration keeps update callbacks coming until pause or
        // clearResource cancels the animator.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);

        for (int i = 0; i < snows.size(); ++i) {
            StarEntity cacheSnow = snows.get(i);
            // Builds the transform for each star: move its centre to the origin, rotate about it,
            // then place its top-left corner at (x, y).
            m.setTranslate(-cacheSnow.width / 2, -cacheSnow.height / 2);
            m.postRotate(cacheSnow.rotation);
            m.postTranslate(cacheSnow.width / 2 + cacheSnow.x, cacheSnow.height / 2 + cacheSnow.y);
            // draw the snows
            transparentpainthack.setAlpha(cacheSnow.alpha);
            // Skips stars whose bitmap has been recycled, as clearResource does to the shared
            // bitmap.
            if (!cacheSnow.bitmap.isRecycled()) {
                canvas.drawBitmap(cacheSnow.bitmap, m, transparentpainthack);
            }
        }
    }

    /**
     * Appends quantity new stars, spread over the display's full width rather than the view's, and
     * records quantity and times as the batch size and the remaining batches. It does not touch
     * processFlag or start the animator.
     */
    public void addSnows(int quantity, int times) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        setNumSnows(0);
        for (int i = 0; i < quantity; ++i) {
            snows.add(StarEntity.createShow(width, snowBitmap));
        }

        this.starCount = quantity;
        this.repeatTime = times;
        // Resets the tick clock so the first update does not count the time since the previous
        // batch.
        prevTime = System.currentTimeMillis();
        setNumSnows(quantity);
    }

    public void setNumSnows(int quantity) {
        numSnows = quantity;
    }

    public void pause() {
        animator.cancel();
    }

    public void resume() {
        animator.start();
    }

    /**
     * Starts the frame tick only if it is not already started, so repeated calls have no further
     * effect.
     */
    public void startAnimation() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * starts the next queued star animation if none is playing
     */
    public void startStarAnimation() {
        // Does nothing while an entry is playing or the queue is empty; callers queue with
        // addStarGiftData and then call this, and the animator must also be running for anything
        // to move.
        if (playNextAnimation && !getStarAnimationList().isEmpty()) // can play animation
        {
            playNextAnimation = false;
            openProcessFlag();
            StarGiftData tempData = starAnimationList.get(0);
            addSnows(tempData.getStarCount(), tempData.getRepeatTime());
        }
    }

    /**
     * Queues the animation for a gift count; counts above 9999, or giving no stars, queue nothing.
     */
    public void addStarGiftData(int starCount) {
        StarGiftData tempData = getStarAnimationData(starCount);
        // A gift count of 0 or below maps to that many stars, e.g. 0 gives (0, 1), and is filtered
        // out here.
        if (tempData != null && tempData.getStarCount() > 0) {
            getStarAnimationList().add(tempData);
        }
    }

    public void openProcessFlag() {
        this.processFlag = true;
    }

    public void closeProcessFlagFlag() {
        this.processFlag = false;
    }

    /**
     * Cancels and nulls the animator, recycles the shared bitmap, and clears and nulls the star
     * list and queue, so drawing or adding stars after this would dereference null.
     */
    public void clearResource() {
        if (context != null) {
            context = null;
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (snowBitmap != null) {
            snowBitmap.recycle();
            snowBitmap = null;
        }

        if (snows != null) {
            snows.clear();
            snows = null;
        }

        if (m != null) {
            m = null;
        }
        if (paint != null) {
            paint.reset();
            paint = null;
        }

        if (moveBallSensor != null) {
            moveBallSensor = null;
        }
        if (moveBallSensorListener != null) {
            moveBallSensorListener = null;
        }
        if (transparentpainthack != null) {
            transparentpainthack.reset();
            transparentpainthack = null;
        }

        if (starAnimationList != null) {
            starAnimationList.clear();
            starAnimationList = null;
        }
    }

    /**
     * this method is get star count and repeat times for a gift count
     *
     * @param giftCount
     * @return
     */
    private StarGiftData getStarAnimationData(int giftCount) {
        // Returns (star count, batch count); e.g. a gift of 7 gives 7 stars once, 60 gives 10
        // stars twice and 1500 gives 25 stars twice. Counts of 10 and of 11 to 49 both give (10,
        // 1), and anything above 9999 falls through every branch and returns null.
        StarGiftData starData = null;
        if (giftCount <= 10) {
            starData = new StarGiftData(giftCount, 1);
        } else if (11 <= giftCount && giftCount < 50) {
            starData = new StarGiftData(10, 1);
        } else if (50 <= giftCount && giftCount < 100) {
            starData = new StarGiftData(10, 2);
        } else if (100 <= giftCount && giftCount < 300) {
            starData = new StarGiftData(15, 1);
        } else if (300 <= giftCount && giftCount < 500) {
            starData = new StarGiftData(15, 2);
        } else if (500 <= giftCount && giftCount < 800) {
            starData = new StarGiftData(20, 1);
        } else if (800 <= giftCount && giftCount < 999) {
            starData = new StarGiftData(20, 2);
        } else if (999 <= giftCount && giftCount < 1314) {
            starData = new StarGiftData(25, 1);
        } else if (1314 <= giftCount && giftCount < 3344) {
            starData = new StarGiftData(25, 2);
        } else if (3344 <= giftCount && giftCount < 7758) {
            starData = new StarGiftData(30, 1);
        } else if (7758 <= giftCount && giftCount < 8888) {
            starData = new StarGiftData(30, 2);
        } else if (8888 <= giftCount && giftCount <= 9999) {
            starData = new StarGiftData(35, 2);
        }
        return starData;
    }

    /**
     * Shifts every star horizontally by the negated first sensor value and redraws, only when the
     * third value exceeds 5.
     */
    private class MoveBallSensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {

            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];

            if (z > 5 && (x >= -5 || x <= 5)
                    && (y >= -5 || y <= 5)) {
                // move the snows left or right
                for (int i = 0; i < snows.size(); ++i) {
                    StarEntity cacheSnow = snows.get(i);
                    cacheSnow.x += -x;
                }

                invalidate();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    }
}
