package com.jaltator.mimibox.View;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Data.LiveMenuData;
import com.jaltator.mimibox.Data.PromoteData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

/**
 * Information page of the event panel: the current event's title and picture
 * (Street_Star_Constants.Promote_Img_URL + icon) shown at the page width, from the stored lobby
 * data.
 */
public class EventInforView extends FreeLayout {

    private WebView inforWeb;

    public EventInforView(Context context) {
        super(context);
        setPicSize(640, 960, 4096);
        inforWeb = (WebView) addFreeView(new WebView(context), -1, -1);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to a
        // browser app.
        inforWeb.setWebViewClient(new WebViewClient());
        inforWeb.setVerticalScrollBarEnabled(false);
        inforWeb.setHorizontalScrollBarEnabled(false);
        setWebViewUrl();
    }

    /**
     * Loads the page of the first event in the stored lobby data; nothing without one.
     */
    public void setWebViewUrl() {
        // The lobby data is read on every call, so calling again picks up newer stored data.
        LiveMenuData liveMenuData = new ServerData_Pref(mContext).getLiveMenuData();
        // With no data or no events, the page stays as it was.
        if (liveMenuData == null || liveMenuData.getPromote() == null || liveMenuData.getPromote().isEmpty()) {
            return;
        }
        PromoteData data = liveMenuData.getPromote().get(0);
        // The title is HTML-encoded so markup in it shows as text. The viewport and width:100%
        // scale the picture to the page width.
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\" /></head>"
                + "<body style=\"margin:0;text-align:center;\"><h3>" + TextUtils.htmlEncode(data.getTitle()) + "</h3>"
                + "<img style=\"width:100%\" src=\"" + Street_Star_Constants.Promote_Img_URL + data.getIcon() + "\" />"
                + "</body></html>";
        // UTF-8 is needed here so titles that are not ASCII display correctly.
        inforWeb.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
    }
}
