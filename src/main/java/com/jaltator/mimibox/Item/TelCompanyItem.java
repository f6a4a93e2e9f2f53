/*
 * Builds a single list row that shows a company name. A light gray 640x125 block holds a centered
 * inner layout 590 wide, which leaves 25 units on each side. Inside it, a text view fills the
 * layout and centers black text.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class TelCompanyItem extends FreeLayout {

    public FreeTextView companyName;

    public TelCompanyItem(Context context) {
        super(context);

        setFreeLayoutFF();
        setPicSize(640,960,4096);

        FreeLayout baseLayout = (FreeLayout)addFreeView(
                new FreeLayout(mContext),640, 125, new int[]{RelativeLayout.CENTER_IN_PARENT}
        );
        baseLayout.setBackgroundColor(Color.LTGRAY);

        FreeLayout layout2 = (FreeLayout)baseLayout.addFreeView(new FreeLayout(mContext),
                590, 125,
                new int[]{RelativeLayout.CENTER_IN_PARENT});

        companyName = (FreeTextView)layout2.addFreeView(
                new FreeTextView(mContext),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                new int[]{RelativeLayout.CENTER_IN_PARENT});
        // The text view fills the inner layout and centers its text both ways, so short and long
        // names stay in the middle of the row.
        companyName.setTextSizeFitSp(30f);
        companyName.setGravity(Gravity.CENTER);
        companyName.setTextColor(Color.BLACK);

    }
}
