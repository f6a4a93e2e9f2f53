/*
 * Draws dotNum circles in one horizontal row, starting after the left padding and centred
 * vertically. onMeasure sizes the view to fit that row, so setDotNum asks for a new layout while
 * setDotPosition only redraws.
 */
package com.jaltator.mimibox.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots under a banner: setDotNum sets how many, setDotPosition which one is lit.
 */
public class DotView extends View {

    private int dotNum;
    private int dotPosition;
    private final float radius;
    private final float gap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius is 3dp and gap 6dp converted to pixels; at density 2 that is 6 px and 12 px.
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
    }

    public void setDotNum(int num) {
        dotNum = num;
        requestLayout();
        invalidate();
    }

    public void setDotPosition(int position) {
        dotPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is dotNum diameters plus dotNum-1 gaps; 4 dots at density 2 give 4*12 + 3*12 = 84
        // px plus padding, and zero dots give 0.
        int width = (int) Math.ceil(dotNum * 2 * radius + Math.max(dotNum - 1, 0) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float x = getPaddingLeft() + radius;
        for (int i = 0; i < dotNum; i++) {
            // A position outside 0..dotNum-1 lights no dot; unlit dots are white at half alpha.
            paint.setColor(i == dotPosition ? Color.WHITE : Color.argb(128, 255, 255, 255));
            canvas.drawCircle(x, cy, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
