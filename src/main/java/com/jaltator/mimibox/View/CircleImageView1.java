package com.jaltator.mimibox.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round head picture of the Me page layout (fragment_my_selfnew); drawn as CircleImageView.
 */
public class CircleImageView1 extends CircleImageView {

    /**
     * Only the XML constructor exists, so this view is made by inflation.
     */
    public CircleImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
