/*
 * Builds one row of a cash list from a 100-high bar holding two diamond images, a point label, an
 * arrow image and a cash label. All are centered vertically and spaced only by left margins of
 * 100, 160, 320 and 420 rather than by relative rules. No images or text are set here; the public
 * fields are filled by the caller. clearResource passes every created view to ReleaseViewHelper
 * before requesting a collection.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class CashItem extends FreeLayout {
    public FreeLayout itemLayout;
    public ImageView diamondImg, diamondPressImg, arrowImg;
    public FreeTextView pointText, cashText;

    public CashItem(Context context) {
        super(context);

        setFreeLayoutFF();
        setPicSize(640, 960, 4096);

        itemLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, 100, new int[]{CENTER_IN_PARENT});
        diamondImg = (ImageView) itemLayout.addFreeView(new ImageView(mContext), 44, 35, new int[]{CENTER_VERTICAL});
        setMargin(diamondImg, 100, 0, 0, 0);
        // This image has the same size and margin as diamondImg, so the two sit exactly on top of
        // each other in one slot.
        diamondPressImg = (ImageView) itemLayout.addFreeView(new ImageView(mContext), 44, 35, new int[]{CENTER_VERTICAL});
        setMargin(diamondPressImg, 100, 0, 0, 0);
        pointText = (FreeTextView)itemLayout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, 60, new int[]{CENTER_VERTICAL});
        // The text size is 60*6/10 = 36, derived from the 60-high box rather than fixed.
        pointText.setTextSizeFitPx(pointText.getLayoutParams().height*6/10);
        // A color state list is used, so the text color follows the view's state instead of
        // staying one color.
        pointText.setTextColor(mContext.getResources().getColorStateList(R.color.cashitem_point));
        pointText.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
        setMargin(pointText, 160, 0, 0, 0);
        arrowImg = (ImageView) itemLayout.addFreeView(new ImageView(mContext), 15, 30, new int[]{CENTER_VERTICAL});
        setMargin(arrowImg, 320, 0, 0, 0);
        cashText = (FreeTextView)itemLayout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, 60, new int[]{CENTER_VERTICAL});
        cashText.setTextSizeFitPx(cashText.getLayoutParams().height*6/10);
        cashText.setTextColor(mContext.getResources().getColorStateList(R.color.cashitem_point));
        cashText.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
        setMargin(cashText, 420, 0, 0, 0);

    }

    /**
     * The views are not removed from the layout here; the container and then each child field are
     * passed to ReleaseViewHelper.
     */
    public void clearResource() {
        ReleaseViewHelper.releaseViewResource(itemLayout);
        ReleaseViewHelper.releaseViewResource(diamondImg);
        ReleaseViewHelper.releaseViewResource(diamondPressImg);
        ReleaseViewHelper.releaseViewResource(arrowImg);
        ReleaseViewHelper.releaseViewResource(pointText);
        ReleaseViewHelper.releaseViewResource(cashText);

        // System.gc only requests a collection, and the runtime may ignore it.
        System.gc();
    }
}
