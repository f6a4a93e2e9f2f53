/*
 * Applies MimiApplication's shared custom typeface at construction; the only constructor takes an
 * AttributeSet, the form that layout inflation uses.
 */
package com.jaltator.mimibox.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaltator.mimibox.Application.MimiApplication;

/**
 * TextView in the app font, assets/fonts/mimicam.ttf.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MimiApplication.getInstance().getCustomFont());
    }
}
