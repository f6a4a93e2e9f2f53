/*
 * Each draw rebuilds one reused circular path from the current size, clips the canvas to it, lets
 * ImageView draw the cropped picture, then restores the canvas for later drawing.
 */
package com.jaltator.mimibox.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Head picture cut to the largest circle that fits the view; the image fills it (center crop).
 */
public class CircleImageView extends ImageView {

    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        // Radius is half the shorter side: a 200 by 120 view gets radius 60 centred at (100, 60).
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
