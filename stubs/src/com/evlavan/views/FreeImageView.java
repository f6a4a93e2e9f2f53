// Stands in for the FreeLayout view kit (com.evlavan.views), written from the app's calls.
package com.evlavan.views;

import android.content.Context;
import android.widget.ImageView;

public class FreeImageView extends ImageView {

    public FreeImageView(Context context) {
        super(context);
    }
}
