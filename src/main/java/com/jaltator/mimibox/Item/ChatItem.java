/*
 * Builds one chat line from a kick button, a message label, and a car logo and a gift image with a
 * count that share the slot right of the message. Only the message starts visible. The constructor
 * reads screen metrics from the hosting Activity and the orientation to pick a 640-based picture
 * size. It also computes a ratio that is used to scale the car logo by hand. clearResource hands
 * the container, message, images and count to ReleaseViewHelper.
 */
package com.jaltator.mimibox.Item;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.CustomFontUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class ChatItem extends FreeLayout {
    /**
     * Screen pixels per unit of the 640 side: width/640 in portrait and height/640 in landscape.
     * It stays 0 for any other orientation.
     */
    public float ratio = 0;
    private float density = 0;
    public FreeLayout itemLayout;
    public FreeTextButton blackListBtn;
    public FreeTextView msgText, giftCountText;
    public ImageView ivCarLogo, ivGift;

    public ChatItem(Context context) {
        super(context);

        setFreeLayoutFW();
        setPicSize(640, 960, 4096);

        // The context is cast to Activity, so constructing this item with a non-Activity context
        // throws ClassCastException.
        DisplayMetrics dMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        density = context.getResources().getDisplayMetrics().densityDpi;

        int orient = context.getResources().getConfiguration().orientation;
        int width = dMetrics.widthPixels;
        int height = dMetrics.heightPixels;
        if(orient == Configuration.ORIENTATION_PORTRAIT) {
            setFreeLayoutFW();
            setPicSize(640, 960, 4096);
            // For example, a 1080-pixel-wide portrait screen gives 1080/640 = 1.6875.
            ratio = (float)width / (float)640;
        } else if (orient == Configuration.ORIENTATION_LANDSCAPE) {
            setFreeLayoutFW();
            setPicSize(960, 640, 4097);
            // In landscape the picture is 960 by 640 and the 640 side is the height, so ratio
            // divides the height by 640.
            ratio = (float)height / (float)640;
        }

        itemLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        itemLayout.setBackgroundColor(Color.TRANSPARENT);
        blackListBtn = (FreeTextButton)itemLayout.addFreeView(new FreeTextButton(mContext), 60, 60, new int[]{ALIGN_PARENT_TOP});
        blackListBtn.setBackgroundResource(R.drawable.lobby_kick);
        setMargin(blackListBtn, 5, 10, 0, 0);
        blackListBtn.setVisibility(GONE);
        msgText = (FreeTextView)itemLayout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, blackListBtn, new int[]{RIGHT_OF, CENTER_VERTICAL});
        msgText.setGravity(Gravity.CENTER_VERTICAL);
        // The text size is a fixed 15 dip instead of being derived from the box height, so it
        // follows display density rather than the 640 picture.
        msgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        msgText.setTextColor(Color.BLACK);
        msgText.setFreezesText(true);
        CustomFontUtil.setTypeFace(context, msgText);
        setMargin(msgText, 5, 0, 0, 0);

        ivCarLogo = (ImageView)itemLayout.addFreeView(new ImageView(mContext), 108, 70, msgText, new int[]{RIGHT_OF, CENTER_VERTICAL});
        // These explicit pixel sizes override the 108 by 70 given to addFreeView. With ratio
        // 1.6875 the int cast truncates 182.25 and 118.125 to 182 by 118, and with ratio 0 the
        // logo has zero size.
        ivCarLogo.getLayoutParams().height = (int) (ratio * 70);
        ivCarLogo.getLayoutParams().width = (int) (ratio * 108);
        ivCarLogo.setVisibility(GONE);

        // The gift image is placed RIGHT_OF msgText like ivCarLogo and keeps the unscaled 108 by
        // 70 size.
        ivGift = (ImageView)itemLayout.addFreeView(new ImageView(mContext), 108, 70, msgText, new int[]{RIGHT_OF, CENTER_VERTICAL});
        ivGift.setVisibility(GONE);
        // The count sits right of the gift image and is aligned to the bottom of the row.
        giftCountText = (FreeTextView)itemLayout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ivGift, new int[]{RIGHT_OF, ALIGN_PARENT_BOTTOM});
        giftCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        giftCountText.setGravity(Gravity.CENTER_VERTICAL);
        giftCountText.setTextColor(Color.rgb(237,195,21));
        giftCountText.setFreezesText(true);
        setMargin(giftCountText, 5, 0, 0, 0);
        giftCountText.setVisibility(GONE);
        CustomFontUtil.setTypeFace(context, giftCountText);
    }

    public void clearResource() {
        ReleaseViewHelper.releaseViewResource(itemLayout);
        ReleaseViewHelper.releaseViewResource(msgText);
        ReleaseViewHelper.releaseViewResource(ivCarLogo);
        ReleaseViewHelper.releaseViewResource(ivGift);
        ReleaseViewHelper.releaseViewResource(giftCountText);

    }
}
