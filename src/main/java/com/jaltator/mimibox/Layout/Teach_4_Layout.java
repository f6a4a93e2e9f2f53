/*
 * Fills the screen with one background image and centres a single 197×197 image button on it,
 * exposed as goBtn for the caller's click handler.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;

import tv.fenlera.giraffe.R;

public class Teach_4_Layout extends FreeLayout {
    public FreeTextButton goBtn;

    public Teach_4_Layout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        setBackgroundResource(R.drawable.login_b4);

        goBtn = (FreeTextButton) addFreeView(new FreeTextButton(mContext), 197, 197, new int[]{CENTER_IN_PARENT});
        goBtn.setBackgroundResource(R.drawable.login_b5);
    }
}
