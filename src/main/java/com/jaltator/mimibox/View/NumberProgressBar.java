/*
 * setMax and setProgress keep progress within 0..max and trigger a redraw. onMeasure makes the
 * height fit the taller of the text and the reached line. onDraw places, from left to right, the
 * reached line, the percentage and the unreached line, sharing out the width that remains after
 * the text and two gaps.
 */
package com.jaltator.mimibox.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress line with the percentage written where the done part ends: the done part
 * left of the text, the rest right of it.
 */
public class NumberProgressBar extends View {

    private static final int REACHED_COLOR = Color.rgb(66, 145, 241);
    private static final int UNREACHED_COLOR = Color.rgb(204, 204, 204);

    private int mMax = 100;
    private int mProgress = 0;

    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextOffset;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Line widths and the gap are in dp and the text size is in sp, so they scale with screen
        // density and with the user's font scale.
        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mReachedPaint.setColor(REACHED_COLOR);
        mReachedPaint.setStrokeWidth(1.5f * density);
        mUnreachedPaint.setColor(UNREACHED_COLOR);
        mUnreachedPaint.setStrokeWidth(1f * density);
        mTextPaint.setColor(REACHED_COLOR);
        mTextPaint.setTextSize(10 * scaledDensity);
        mTextOffset = 3 * density;
    }

    /**
     * A max of 0 or less is ignored, as there would be no percentage to show.
     */
    public void setMax(int max) {
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Clamps to 0..mMax; with max 100, 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the larger of the text's ascent-to-descent span and the reached stroke,
        // rounded up, plus vertical padding; the width is whatever size the parent offers.
        int height = (int) Math.ceil(Math.max(mTextPaint.descent() - mTextPaint.ascent(), mReachedPaint.getStrokeWidth()))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An integer percent rounded down: a progress of 1 out of 3 gives 33%.
        String text = (mProgress * 100 / mMax) + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The bar length leaves out the text and a gap on each side of it, so the three pieces
        // together fill the padded width.
        float barWidth = right - left - textWidth - 2 * mTextOffset;
        // Example: a 200 px bar at progress 50 of 100 puts the reached end 100 px past the left
        // padding.
        float reachedEnd = left + barWidth * mProgress / mMax;
        // At progress 0 no reached line is drawn and the text starts flush at the left, without
        // the gap.
        if (reachedEnd > left) {
            canvas.drawLine(left, centerY, reachedEnd, centerY, mReachedPaint);
        }
        float textStart = reachedEnd + (reachedEnd > left ? mTextOffset : 0);
        // Shifting by half of descent plus ascent centres the glyphs vertically on the line.
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        // At full progress the unreached start lands exactly on right, so no grey line is drawn.
        if (unreachedStart < right) {
            canvas.drawLine(unreachedStart, centerY, right, centerY, mUnreachedPaint);
        }
    }
}
