// Stands in for the FreeLayout view kit's com.evlavan.views.FreeImageView: a plain ImageView.
package com.evlavan.views;

import android.content.Context;
import android.widget.ImageView;

public class FreeImageView extends ImageView {

    public FreeImageView(Context context) {
        super(context);
    }
}
