/*
 * Scales its drawable to cover the whole view and then shifts it, recomputing the image matrix in
 * setFrame each time the view's frame is set.
 */
package com.jaltator.mimibox.View;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        } else {
            Matrix matrix = getImageMatrix();

            float scaleFactor = 0;
            // getWidth and getHeight still hold the old frame here, so the new size is taken from
            // l, t, r, b.
            float scaleFactorWidth = (float) (r - l) / (float) getDrawable().getIntrinsicWidth();
            float scaleFactorHeight = (float) (b - t) / (float) getDrawable().getIntrinsicHeight();
            // The larger ratio wins, so the image covers the frame and spills over on one axis: a
            // 200x100 drawable in a 400x400 frame gives ratios 2 and 4, so it is scaled by 4 to
            // 800x400.
            if (scaleFactorWidth > scaleFactorHeight)
                scaleFactor = scaleFactorWidth;
            else
                scaleFactor = scaleFactorHeight;

            matrix.setScale(scaleFactor, scaleFactor, 0, 0);

            // When height decided the scale, the extra width is split evenly: in the example diff
            // = 800 - 400 = 400, so the image moves 200 px left and is centred; when width
            // decides, no horizontal shift is applied.
            if (scaleFactor == scaleFactorHeight) {
                float width = scaleFactor * getDrawable().getIntrinsicWidth();
                float diff = width - (r - l);
                matrix.postTranslate(-diff / 2, 0);
            }
            //Add top/bottom cut
            matrix.postTranslate(0, -100);

            // At this point the matrix also moves the scaled image up by 100 px, so its top 100 px
            // fall outside the view.
            setImageMatrix(matrix);
            return super.setFrame(l, t, r, b);
        }
    }

}
