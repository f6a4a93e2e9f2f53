// Stands in for the FreeLayout view kit's com.evlavan.views.FreeEditText: an EditText whose text size is given in its FreeLayout's units.
package com.evlavan.views;

import android.content.Context;
import android.util.TypedValue;
import android.widget.EditText;

public class FreeEditText extends EditText {

    public FreeEditText(Context context) {
        super(context);
    }

    public void setTextSizeFitSp(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size * FreeLayout.scaleOf(this));
    }
}
