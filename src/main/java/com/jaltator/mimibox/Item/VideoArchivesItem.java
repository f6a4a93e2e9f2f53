/*
 * Builds one row of a video archive list: a 160-unit thumbnail with a title and a timestamp to its
 * right, covered by a full-row ImageView that carries the stream URL as its tag and a ripple
 * background. The constructor reads the display size and orientation to pick the design size and a
 * scale factor. It then uses that factor to size the thumbnail in raw pixels. setHlsUrl writes to
 * imgView, so it only works after construction.
 */
package com.jaltator.mimibox.Item;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeImageView;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class VideoArchivesItem extends FreeLayout {
    /**
     * Assigned from the constructor's argument after the orientation branch. The constructor also
     * casts that same context to Activity, so the context must be an Activity.
     */
    private Context mContext;

    public FreeLayout baseLayout;         //底层布局
    public FreeImageView imageView;        //图片
    public FreeTextView titleTextView;          //视频标题名字
    public FreeTextView timeStampTextView;      //时间戳
    public FreeLayout baseLayout2;
    public ImageView imgView;

    /**
     * Screen pixels per design unit: width/640 in portrait and height/640 in landscape, whichever
     * screen side the 640 design units span. For a 1080-pixel-wide portrait screen this is 1080 /
     * 640 = 1.6875.
     */
    public float ratio;
    public String hlsUrl;

    public void setHlsUrl(String hlsUrl){
        this.hlsUrl = hlsUrl;
        // The URL is also stored as imgView's tag, so code holding only the clicked view can read
        // it back with getTag().
        imgView.setTag(hlsUrl);
        Log.d("TEST", "setting hls Url : " + hlsUrl);
    }

    public VideoArchivesItem(Context context) {
        super(context);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFreeLayoutFW();
            setPicSize(640, 960, 4096);
            ratio = width/640.0f;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFreeLayoutFW();
            setPicSize(960, 640, 4097);
            ratio = height/640.0f;
        }
        mContext = context;

        baseLayout = (FreeLayout)addFreeView(
                new FreeLayout(mContext),
                640, 160, new int[]{RelativeLayout.ALIGN_PARENT_TOP}
        );

        //set photo image
        imageView = (FreeImageView) baseLayout.addFreeView(
                new FreeImageView(mContext),
                160,
                160,
                new int[]{RelativeLayout.ALIGN_PARENT_LEFT}
        );
        // Replaces the size given to addFreeView with raw pixels. On a 1080-wide portrait screen
        // this is 160 * 1.6875 = 270 px, truncated by the int cast.
        imageView.getLayoutParams().height = (int)(160.0f*ratio);
        imageView.getLayoutParams().width = (int)(160.0f*ratio);

        //set title text
        titleTextView = (FreeTextView) baseLayout.addFreeView(
                new FreeTextView(mContext),
                460,
                60
        );
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        titleTextView.setTextColor(Color.BLACK);
        // The left margin of 180 is the 160-unit thumbnail plus a 20-unit gap, and 180 + 460 =
        // 640. Top margins of 40 and 100 stack the two 60-high labels at 40–100 and 100–160 within
        // the 160-unit row.
        setMargin(titleTextView, 180, 40, 0, 0);

        //set timestamp text
        timeStampTextView = (FreeTextView) baseLayout.addFreeView(
                new FreeTextView(mContext),
                460,
                60
        );
        timeStampTextView.setGravity(Gravity.CENTER_VERTICAL);
        timeStampTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        timeStampTextView.setTextColor(Color.BLACK);
        setMargin(timeStampTextView, 180, 100, 0, 0);

        // Added to the outer layout after baseLayout, with the same 640x160 size and top
        // alignment, so it is drawn over the whole row and carries the ripple background.
        imgView = (ImageView) addFreeView(new ImageView(mContext),
                640,
                160,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP});

        //make image like there is a ripple effect on selection
        ColorStateList colorStateList = ColorStateList.valueOf(Color.BLUE);
        RectShape rectShape = new RectShape();
        rectShape.resize(imgView.getMeasuredWidth(),imgView.getMeasuredHeight());
        ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);

        // RippleDrawable exists only from Lollipop on. On older versions imgView gets no
        // background here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, shapeDrawable);
            imgView.setBackground(rippleDrawable);
        }


    }

}
