/*
 * Builds a full-screen start layout with two stacked layers. The main layer has a background
 * drawable and two hidden images. The other layer is transparent and hidden and holds a ViewPager.
 * Both layers and the pager are public and start GONE where noted, so showing them means changing
 * their visibility from outside. clearResource drops the stored context and passes each view to
 * ReleaseViewHelper.
 */
package com.jaltator.mimibox.Layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

@SuppressLint("ViewConstructor")
public class Welecom_Layout extends FreeLayout {

    /**
     * Set in the constructor; clearResource sets it to null, so it must not be used after that
     * call.
     */
    public Context mContext;

    public FreeLayout teachLayout;
    public FreeLayout mainLayout;

    public ViewPager teachViewPager;
    public ImageView comeImg;

    public ImageView logoImg;

    public Welecom_Layout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 1136, 4096);
        mContext = context;
        mainLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), -1, -1, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        mainLayout.setBackgroundResource(R.drawable.login_bg);

      // Added but set GONE, so it takes no space until made visible.
      logoImg = (ImageView)  mainLayout.addFreeView(new ImageView(mContext),
              640,869,new int[]{RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.CENTER_HORIZONTAL});
      logoImg.setVisibility(View.GONE);


        comeImg = (ImageView) mainLayout.addFreeView(new ImageView(mContext),
                -1, -1,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL});
        comeImg.setVisibility(View.GONE);
        // FIT_XY stretches the drawable to the full view size without keeping its aspect ratio.
        comeImg.setScaleType(ImageView.ScaleType.FIT_XY);



        // Added to this layout after mainLayout, so when shown it draws on top of it; 0x00 is a
        // fully transparent color, leaving the main layer visible behind the pager.
        teachLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), -1, -1, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        teachLayout.setBackgroundColor(0x00);
        teachLayout.setVisibility(View.GONE);

        teachViewPager = (ViewPager) teachLayout.addFreeView(new ViewPager(mContext), -1, -1, new int[]{RelativeLayout.CENTER_IN_PARENT});
        teachViewPager.setBackgroundColor(0x00);
        // Gives the pager a resource id; fragment-based pager adapters build their fragment tags
        // from the container id.
        teachViewPager.setId(R.id.teach_viewpager);

    }

    public void clearResource(){
        mContext = null;
        ReleaseViewHelper.releaseViewResource(teachLayout);
        ReleaseViewHelper.releaseViewResource(teachViewPager);
        ReleaseViewHelper.releaseViewResource(logoImg);
        ReleaseViewHelper.releaseViewResource(comeImg);
        ReleaseViewHelper.releaseViewResource(mainLayout);

    }
}
