/*
 * Shows the third guide page: the background image login_b3 with a public 270 by 64 start button.
 * The button is centred at the bottom and raised by a 30 bottom margin, and the owner attaches its
 * click.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.widget.Button;

import com.evlavan.views.FreeLayout;

import tv.fenlera.giraffe.R;

public class Teach_3_Layout extends FreeLayout {
    public Button goBtn;
    public Teach_3_Layout(Context context){
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        setBackgroundResource(R.drawable.login_b3);
        goBtn = (Button) addFreeView(new Button(mContext), 270, 64, new int[]{
                FreeLayout.ALIGN_PARENT_BOTTOM,
                FreeLayout.CENTER_HORIZONTAL,
        });
        goBtn.setBackgroundResource(R.drawable.sart_button);
        setMargin(goBtn, 0, 0, 0, 30);
    }
}
