/*
 * Sets MimiApplication's shared corsiva typeface on every instance at construction; the
 * one-argument constructor delegates with null attributes, so both paths get the font.
 */
package com.jaltator.mimibox.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaltator.mimibox.Application.MimiApplication;

/**
 * TextView in the script font assets/fonts/corsiva.ttf.
 */
public class FontCorsivaTextView extends TextView {

    public FontCorsivaTextView(Context context) {
        this(context, null);
    }

    public FontCorsivaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MimiApplication.getInstance().getCorsivaFont());
    }
}
