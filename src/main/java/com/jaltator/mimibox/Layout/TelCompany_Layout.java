/*
 * Shows one list over a light grey full-screen background. The owner fills the list through the
 * public field, and clearResource releases it.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class TelCompany_Layout extends FreeLayout {
    public ListView telCompanyListView;

    public TelCompany_Layout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        setBackgroundColor(Color.LTGRAY);

        telCompanyListView = (ListView) addFreeView(new ListView(mContext), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{CENTER_HORIZONTAL});
        // Giving the ListView a resource id lets Android save and restore its state, such as
        // scroll position, when the view hierarchy is recreated.
        telCompanyListView.setId(R.id.telCompany_listview);
    }

    public void clearResource() {
        ReleaseViewHelper.ReleaseViewResource(telCompanyListView);
    }
}
