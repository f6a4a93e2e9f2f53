package com.jaltator.mimibox.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * ProgressBar with a line of text drawn in its centre (the experience bar of the broadcast
 * screen). setTextSize takes pixels.
 */
public class CenterTextProgressBar extends ProgressBar {

    /**
     * The text starts empty because onDraw measures it on every frame.
     */
    private String mText = "";
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();

    public CenterTextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        mTextPaint.setTextSize(size);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
        // x comes from the advance width, which centres the text horizontally.
        float x = (getWidth() - mTextPaint.measureText(mText)) / 2;
        // Bounds are measured from the baseline, so centerY is negative. With height 40 and bounds
        // from -14 to 0, y = 20 - (-7) = 27, which puts the glyphs' middle on the bar's middle.
        float y = getHeight() / 2f - mTextBounds.centerY();
        canvas.drawText(mText, x, y, mTextPaint);
    }
}
