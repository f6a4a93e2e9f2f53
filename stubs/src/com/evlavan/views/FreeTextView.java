// Stands in for the FreeLayout view kit's com.evlavan.views.FreeTextView: a TextView whose text size is given in its FreeLayout's units or in pixels.
package com.evlavan.views;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class FreeTextView extends TextView {

    public FreeTextView(Context context) {
        super(context);
    }

    public void setTextSizeFitSp(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size * FreeLayout.scaleOf(this));
    }

    public void setTextSizeFitPx(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
