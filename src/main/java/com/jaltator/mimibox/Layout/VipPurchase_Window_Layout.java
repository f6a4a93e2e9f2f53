/*
 * Centres a 460×430 panel with a background. A 300-high list sits near its top and a 100×100 buy
 * button near its bottom. The list and the button are exposed for the owner to fill and handle,
 * and clearReosurce releases the containers and both exposed views.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.widget.ListView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class VipPurchase_Window_Layout extends FreeLayout {
    FreeLayout mainLayout, listViewLayout, btnLayout, baseLayout;
    public FreeTextButton buyBtn;
    public ListView vipDataListView;

    public VipPurchase_Window_Layout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);

        baseLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 460, 430, new int[]{CENTER_IN_PARENT});
        baseLayout.setBackgroundResource(R.drawable.store_bg);

        mainLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext), 600, 350, new int[]{ALIGN_PARENT_TOP});

        listViewLayout = (FreeLayout) mainLayout.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, 300, new int[]{CENTER_IN_PARENT});
        vipDataListView = (ListView) listViewLayout.addFreeView(new ListView(mContext), LayoutParams.MATCH_PARENT, 300, new int[]{CENTER_HORIZONTAL});
        // The id lets Android save and restore the list's state, such as scroll position, across
        // recreation.
        vipDataListView.setId(R.id.market_vip_dialog);
        // A null divider, zero fading edge and OVER_SCROLL_NEVER remove separators, edge shading
        // and overscroll glow. Only the row views and the selector drawable remain visible.
        vipDataListView.setDivider(null);
        vipDataListView.setFadingEdgeLength(0);
        vipDataListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        vipDataListView.setSelector(R.drawable.leftmenu_listview_selector);

        // mainLayout (350 high, top) and btnLayout (150 high, bottom) add up to 500 units inside
        // the 430-high panel, so the button area covers the lowest 70 units of the list area.
        btnLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext), 600, 150, new int[]{ALIGN_PARENT_BOTTOM});
        buyBtn = (FreeTextButton) btnLayout.addFreeView(new FreeTextButton(mContext), 100, 100, new int[]{CENTER_IN_PARENT});
        buyBtn.setBackgroundResource(R.drawable.store_buy);
        // The top margin shifts the buy button 5 units down from the centre of btnLayout.
        setMargin(buyBtn, 0, 5, 0, 0);
    }


    /**
     * Releases the outer panel first, then the inner containers, then the list and the button.
     */
    public void clearReosurce() {
        ReleaseViewHelper.ReleaseViewResource(baseLayout);
        ReleaseViewHelper.ReleaseViewResource(mainLayout);
        ReleaseViewHelper.ReleaseViewResource(listViewLayout);
        ReleaseViewHelper.ReleaseViewResource(btnLayout);
        ReleaseViewHelper.ReleaseViewResource(vipDataListView);
        ReleaseViewHelper.ReleaseViewResource(buyBtn);
    }
}
