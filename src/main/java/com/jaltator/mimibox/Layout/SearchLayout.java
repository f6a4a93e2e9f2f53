/*
 * Search screen: an 80-unit colored bar at the top holds a 500x60 search box (icon plus text
 * field) and a cancel button. Below it, a result area holds a RecyclerView that fills the space
 * and a message text 50 units down that starts hidden. Like PreLiveLayout, it uses the mContext
 * inherited from FreeLayout, assigned here from the constructor argument. The edit field, cancel
 * button, list and message are public so callers can reach them.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import tv.fenlera.giraffe.R;

public class SearchLayout extends FreeLayout {
    private FreeLayout topLayout;
    private FreeLayout searchLayout;
    private ImageView searchImg;
    public FreeEditText searchEdit;
    public FreeTextButton cancelBtn;


    private FreeLayout resultLayout;
    public RecyclerView resultRecyclerView;
    public FreeTextView resultText;


    public SearchLayout(Context context) {
        super(context);
        this.setFreeLayoutFF();
        this.setPicSize(640,960,4096);
        mContext = context;
        this.setBackgroundColor(Color.WHITE);


        topLayout = (FreeLayout) this.addFreeView(new FreeLayout(mContext),-1,80,new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        // The bar uses rgb(0,187,233), and the box inside uses the darker rgb(0,161,198) so it
        // stands out against the bar.
        topLayout.setBackgroundColor(Color.rgb(0,187,233));

        searchLayout = (FreeLayout) topLayout.addFreeView(new FreeLayout(mContext),500,60, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        searchLayout.setBackgroundColor(Color.rgb(0,161,198));
        setMargin(searchLayout, 40, 0, 0, 0);

        searchImg = (ImageView) searchLayout.addFreeView(new ImageView(mContext),48,48, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        searchImg.setBackgroundResource(R.drawable.lobby_searchicon);

        // The icon's 48 units, this field's 10-unit margin and its 380-unit width use 438 of the
        // box's 500 units.
        searchEdit = (FreeEditText) searchLayout.addFreeView(new FreeEditText(mContext),380,60, searchImg, new int[]{RelativeLayout.RIGHT_OF});
        searchEdit.setBackgroundColor(Color.TRANSPARENT);
        searchEdit.setHintTextColor(Color.WHITE);
        searchEdit.setTextColor(Color.WHITE);
        searchEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setMargin(searchEdit, 10, 0, 0, 0);
        // Android's View.setPadding takes raw pixels; this call does not go through the layout's
        // own setMargin or setPadding helpers.
        searchEdit.setPadding(15, 0, 0, 0);
        searchEdit.setHint(mContext.getResources().getString(R.string.search_hint));

        // Set to the right of the 500-wide box plus 40 margin, leaving 70 of the 640 width after
        // its 30 margin.
        cancelBtn = (FreeTextButton) topLayout.addFreeView(new FreeTextButton(mContext),70,70, searchLayout, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
        cancelBtn.setBackgroundColor(Color.TRANSPARENT);
        cancelBtn.setTextColor(Color.WHITE);
        setMargin(cancelBtn, 30, 0, 0, 0);
        cancelBtn.setText(mContext.getResources().getString(R.string.cancelbtn_text));


        // Fills everything below topLayout; the list and the message text both live here and
        // overlap.
        resultLayout = (FreeLayout) this.addFreeView(new FreeLayout(mContext),-1,-1, topLayout, new int[]{RelativeLayout.BELOW});
        resultRecyclerView = (RecyclerView) resultLayout.addFreeView(new RecyclerView(mContext),-1,-1, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        // The message has no BELOW anchor: it is centered horizontally over the list, 50 units
        // from the top, and stays GONE until something makes it visible.
        resultText = (FreeTextView) resultLayout.addFreeView(new FreeTextView(mContext),-2,70, new int[]{RelativeLayout.CENTER_HORIZONTAL});
        resultText.setTextColor(Color.rgb(1,87,149));
        setMargin(resultText, 0, 50, 0,  0);
        resultText.setText(mContext.getResources().getString(R.string.resulttext_text));
        resultText.setVisibility(View.GONE);

    }
}
