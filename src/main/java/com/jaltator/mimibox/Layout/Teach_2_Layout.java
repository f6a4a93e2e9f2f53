/*
 * Shows the second guide page as the full background image login_b2, with no other views.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;

import com.evlavan.views.FreeLayout;

import tv.fenlera.giraffe.R;

public class Teach_2_Layout extends FreeLayout {
    public Teach_2_Layout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        setBackgroundResource(R.drawable.login_b2);
    }
}
