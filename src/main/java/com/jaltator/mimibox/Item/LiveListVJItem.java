/*
 * Fills in the LiveListItem fields to build a 640 by 400 live-stream card. The card has a cropped
 * cover picture and a translucent 54-high info bar at the bottom with the host name, title, viewer
 * icon, and attendance or off text. Badges for live, lock and star sit at the top. Overlays then
 * stack in draw order: a debug information box when MimiApplication.debugMode is set, a corner
 * cover image, and on API 21 and up a full-size ripple layer on top. The inherited clearResource
 * releases these views, and its null checks cover the fields created only conditionally.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Util.CustomFontUtil;

import tv.fenlera.giraffe.R;

public class LiveListVJItem extends LiveListItem {
    /**
     * Height of the base card; the cover picture is 392 high and the corner cover 387 high inside
     * it.
     */
    private final int itemHeight = 400;
    private ImageView cornerMaskImg;
    private View linview; // 測試用線段

    public LiveListVJItem(Context context) {
        super(context);

        // item base layout
        itemLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), 640, itemHeight, new int[]{CENTER_IN_PARENT});
        itemLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));

        // pic
        picImage = (ImageView)itemLayout.addFreeView(
                new ImageView(mContext), 625, 392, linview, new int[]{BELOW});
        picImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // text info
        itemLayout.setPadding(20, 20, 20, 20);
        FreeLayout infLayout = (FreeLayout)itemLayout.addFreeView(new FreeLayout(mContext),
                LayoutParams.MATCH_PARENT, 54, new int[]{ALIGN_PARENT_BOTTOM});
        infLayout.setBackgroundResource(R.drawable.translucent);

        // name
        hostNameText = (FreeTextView)infLayout.addFreeView(new FreeTextView(mContext),
                LayoutParams.WRAP_CONTENT, 54, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        hostNameText.setTextColor(Color.WHITE);
        hostNameText.setTextSizeFitSp(22);
        hostNameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        hostNameText.setSingleLine(true);
        // Single line, at most 5 ems and an end ellipsis, so long host names end in an ellipsis
        // instead of wrapping.
        hostNameText.setMaxEms(5);
        hostNameText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(hostNameText, 15, 0, 0, 0);
        hostNameText.setText("一二三四五六七八九十");
        CustomFontUtil.setTypeFace(context, hostNameText);


        // live title
        liveTitleText = (FreeTextView)infLayout.addFreeView(new FreeTextView(mContext),
                LayoutParams.WRAP_CONTENT, 54, hostNameText, new int[]{RIGHT_OF});
        liveTitleText.setTextColor(Color.WHITE);
        liveTitleText.setTextSizeFitSp(22);
        liveTitleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        liveTitleText.setSingleLine(true);
        liveTitleText.setEllipsize(TextUtils.TruncateAt.END);
        liveTitleText.setMaxEms(8);
        setMargin(liveTitleText, 5, 0, 0, 0);
        CustomFontUtil.setTypeFace(context, liveTitleText);

        // attendance
        attendanceText = (FreeTextView)infLayout.addFreeView(new FreeTextView(mContext),
                LayoutParams.WRAP_CONTENT, 54, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        attendanceText.setTextColor(Color.WHITE);
        attendanceText.setTextSizeFitSp(22);
        attendanceText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        attendanceText.setSingleLine(true);
        attendanceText.setEllipsize(TextUtils.TruncateAt.END);
        attendanceText.setMaxEms(4);
        setMargin(attendanceText, 0, 0, 15, 0);
        CustomFontUtil.setTypeFace(context, attendanceText);

        // Uses the same right-aligned slot and margin as attendanceText, so the two texts overlap
        // if both are visible.
        offText = (FreeTextView)infLayout.addFreeView(new FreeTextView(mContext),
                LayoutParams.WRAP_CONTENT, 54, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        offText.setTextColor(Color.WHITE);
        offText.setTextSizeFitSp(22);
        setMargin(offText, 0, 0, 15, 0);

        // view img
        viewImg = (ImageView) infLayout.addFreeView(new ImageView(mContext), 24, 24, attendanceText, new int[]{LEFT_OF});
        viewImg.setImageResource(R.drawable.viewer);
        setMargin(viewImg, 0,13, 5, 0);

        // live pic
        ivLivePic = (ImageView)itemLayout.addFreeView(
                new ImageView(context), 80, 27, new int[]{ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT});
        setMargin(ivLivePic, 0, 10, 10, 0);

        // lock type
        lockTypePic = (ImageView)itemLayout.addFreeView(
                new ImageView(mContext), 40, 40, ivLivePic, new int[]{LEFT_OF});

        // star pic
        starPic = (ImageView)itemLayout.addFreeView(new ImageView(mContext),
                80, 27, new int[]{ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT});
        setMargin(starPic, 10, 10, 0, 0);

        // The debug box exists only in debug mode; otherwise showInforLayout and showInforText
        // stay null, which the base clearResource checks for.
        if (MimiApplication.debugMode) {
            showInforLayout = (FreeLayout)itemLayout.addFreeView(new FreeLayout(mContext), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    new int[]{CENTER_IN_PARENT});
            showInforLayout.setBackgroundColor(Color.BLACK);
            showInforText = (FreeTextView)showInforLayout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    new int[]{CENTER_IN_PARENT});
            showInforText.setTextColor(Color.DKGRAY);
            CustomFontUtil.setTypeFace(context, showInforText);
        }

        // corner cover pic
        cornerMaskImg = (ImageView)itemLayout.addFreeView(
                new ImageView(mContext), 622, 387, new int[]{CENTER_IN_PARENT});
        // FIT_XY stretches the cover drawable to exactly 622 by 387, centered over the 625 by 392
        // picture.
        cornerMaskImg.setImageDrawable(getResources().getDrawable(R.drawable.cover));
        cornerMaskImg.setScaleType(ImageView.ScaleType.FIT_XY);


        // RippleDrawable exists only from API 21, so below that maskImg stays null and no
        // press-feedback layer is added.
        if (Build.VERSION.SDK_INT >= 21) {
            maskImg = (ImageView)itemLayout.addFreeView(
                    new ImageView(mContext), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{CENTER_IN_PARENT});

            // The ripple color is gray at alpha 150 of 255, so the press effect stays partly
            // see-through.
            ColorStateList colorStateList = ColorStateList.valueOf(Color.argb(150, 140, 140, 140));
            RectShape rectShape = new RectShape();
            rectShape.resize(maskImg.getMeasuredWidth(), maskImg.getMeasuredHeight());
            ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
            // Null content with the shape as mask limits the ripple to the rectangle, and the view
            // is added last so it draws above everything else in the card.
            RippleDrawable rippleDrawable = new RippleDrawable(
                    colorStateList,
                    null,
                    shapeDrawable
            );
            maskImg.setBackground(rippleDrawable);
        }
    }

}
