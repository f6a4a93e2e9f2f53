/*
 * Builds a fixed profile screen in the constructor as a tree of FreeLayout containers. A full-size
 * background holds a top bar, a one-unit divider under it and a 190-high bottom bar split into
 * three button-and-label columns. An image area is stretched between the divider and the bottom
 * bar, with a Facebook LikeView laid over its bottom edge. Views that outside code must reach are
 * public fields, while the containers stay package-private. clearResource passes the views to
 * ReleaseViewHelper.releaseViewResource.
 */
package com.jaltator.mimibox.Layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.facebook.widget.LikeView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

@SuppressLint("ViewConstructor")
public class VjProfile_Layout extends FreeLayout{

    public ImageView vjProfileImg;
    public FreeTextView fbLikeText;
    public RelativeLayout xmlLayout;
    /**
     * Facebook SDK like button, created in code and added inside xmlLayout rather than declared in
     * the inflated XML.
     */
    public LikeView mLikeView;
    public FreeTextView vjLiveText;
    public FreeTextView shareText;

    public FreeTextButton fbLikeBtn;
    public FreeTextButton shareBtn;
    public FreeTextButton vjLiveBtn;

    FreeLayout backgroundLayout;
    FreeLayout vjImgLayout;
    FreeLayout fbLikeLayout;
    FreeLayout shareLayout;
    FreeLayout vjLiveLayout;

    FreeLayout lineLayout;
    FreeLayout bottomLayout;
    FreeLayout likeviewLayout;

    TopBar_Layout mTopBar_Layout;

    /**
     * Shared by all three bottom labels, so changing textSize or marginTop alters every column at
     * once.
     */
    private int textSize = 18;
    private int marginTop = 5;

    public VjProfile_Layout(Context context) {
        super(context);
        setFreeLayoutWW();
        setPicSize(640, 960, 4097);


        // As sizes, -1 and -2 equal Android's MATCH_PARENT and WRAP_CONTENT constants, so the
        // background fills this layout in both directions.
        backgroundLayout = (FreeLayout)addFreeView(new FreeLayout(context), -1, -1,new int[]{10});
        backgroundLayout.setBackgroundResource(R.drawable.vjroom_profile_bg2);

        mTopBar_Layout = (TopBar_Layout) backgroundLayout.addFreeView(new TopBar_Layout(context),-1, -2,new  int[]{10});
        mTopBar_Layout.titleText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_135));
        // Only the title is used; GONE removes the top bar's left image and right button from
        // layout instead of just hiding them.
        mTopBar_Layout.leftImg.setVisibility(View.GONE);
        mTopBar_Layout.rightBtn.setVisibility(View.GONE);

        // The divider is one unit high and anchored BELOW the top bar, so mTopBar_Layout must
        // already exist when it is added.
        lineLayout = (FreeLayout)backgroundLayout.addFreeView(new FreeLayout(context), -1, 1,mTopBar_Layout,new int[]{RelativeLayout.BELOW});
        lineLayout.setBackgroundResource(R.drawable.lobby_line);

        // The bottom bar is pinned to the parent's bottom; its three 213-wide columns (left,
        // centre, right) total 639, within the 640 width passed to setPicSize.
        bottomLayout = (FreeLayout)backgroundLayout.addFreeView(new FreeLayout(context), -1, 190,new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        bottomLayout.setBackgroundResource(R.drawable.vjroom_profile_bg);

        fbLikeLayout = (FreeLayout)bottomLayout.addFreeView(new FreeLayout(context), 213, -1,new int[]{RelativeLayout.ALIGN_PARENT_LEFT});
        // fbLikeBtn gets no background here, unlike shareBtn and vjLiveBtn, and fbLikeText gets no
        // text; both stay blank until set through the public fields.
        fbLikeBtn = (FreeTextButton)fbLikeLayout.addFreeView(new FreeTextButton(context), 72, 72,new int[]{RelativeLayout.CENTER_IN_PARENT});
        fbLikeText = (FreeTextView)fbLikeLayout.addFreeView(new FreeTextView(context), 213, -2,fbLikeBtn,new int[]{RelativeLayout.BELOW});
        fbLikeText.setGravity(Gravity.CENTER);
        fbLikeText.setTextColor((Color.WHITE));
        fbLikeText.setTextSizeFitSp(textSize);
        // Only this label is single-line with a middle ellipsis, so a long text keeps its start
        // and end within the 213 width.
        fbLikeText.setSingleLine(true);
        fbLikeText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setMargin(fbLikeText,0, marginTop, 0, 0);

        shareLayout = (FreeLayout)bottomLayout.addFreeView(new FreeLayout(context), 213, -1,new int[]{RelativeLayout.CENTER_IN_PARENT});
        shareBtn = (FreeTextButton)shareLayout.addFreeView(new FreeTextButton(context), 72, 72,new int[]{RelativeLayout.CENTER_IN_PARENT});
        shareBtn.setBackgroundResource(R.drawable.vjroom_profile_share);
        shareText = (FreeTextView)shareLayout.addFreeView(new FreeTextView(context), 213, -2,shareBtn,new int[]{RelativeLayout.BELOW});
        shareText.setGravity(Gravity.CENTER);
        shareText.setTextColor((Color.WHITE));
        shareText.setTextSizeFitSp(textSize);
        shareText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_148));
        setMargin(shareText,0, marginTop, 0, 0);

        vjLiveLayout = (FreeLayout)bottomLayout.addFreeView(new FreeLayout(context), 213, -1,new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
        vjLiveBtn = (FreeTextButton)vjLiveLayout.addFreeView(new FreeTextButton(context), 72, 72,new int[]{RelativeLayout.CENTER_IN_PARENT});
        vjLiveBtn.setBackgroundResource(R.drawable.vjroom_profile_room);
        vjLiveText = (FreeTextView)vjLiveLayout.addFreeView(new FreeTextView(context), 213, -2,vjLiveBtn,new int[]{RelativeLayout.BELOW});
        vjLiveText.setGravity(Gravity.CENTER);
        vjLiveText.setTextColor((Color.WHITE));
        vjLiveText.setTextSizeFitSp(textSize);
        vjLiveText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_136));
        setMargin(vjLiveText,0, marginTop, 0, 0);

        // Takes two anchor rules at once, BELOW the divider and ABOVE the bottom bar, which is why
        // lineLayout and bottomLayout are created first.
        vjImgLayout = (FreeLayout)backgroundLayout.addFreeView(new FreeLayout(context), -1, 670,lineLayout,new int[]{RelativeLayout.BELOW},bottomLayout,new int[]{RelativeLayout.ABOVE});
        vjProfileImg = (ImageView)vjImgLayout.addFreeView(new ImageView(context), 640, 665,new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        setMargin(vjProfileImg,0, 30, 0, 0);

        // Aligned to the bottom of vjImgLayout, so the like button sits over the lower part of the
        // image area rather than below it.
        likeviewLayout = (FreeLayout)vjImgLayout.addFreeView(new FreeLayout(context), -1, -2,new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the XML root's own layout params are not applied;
        // addFreeView then gives it a wrap-content width and a height of 100.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.likeviewlayout, null);
        xmlLayout = (RelativeLayout)likeviewLayout.addFreeView(view, -2, 100,new int[]{RelativeLayout.CENTER_IN_PARENT});
        mLikeView = new LikeView(context);
        xmlLayout.addView(mLikeView);
    }

    /**
     * Passes the image, the three buttons, the top bar and every container to
     * ReleaseViewHelper.releaseViewResource; the label views and mLikeView are not passed
     * directly, and what each call frees depends on that helper.
     */
    public void clearResource(){
        ReleaseViewHelper.releaseViewResource(vjProfileImg);
        ReleaseViewHelper.releaseViewResource(fbLikeBtn);
        ReleaseViewHelper.releaseViewResource(shareBtn);
        ReleaseViewHelper.releaseViewResource(vjLiveBtn);
        ReleaseViewHelper.releaseViewResource(mTopBar_Layout);
        ReleaseViewHelper.releaseViewResource(backgroundLayout);
        ReleaseViewHelper.releaseViewResource(lineLayout);
        ReleaseViewHelper.releaseViewResource(vjImgLayout);
        ReleaseViewHelper.releaseViewResource(bottomLayout);
        ReleaseViewHelper.releaseViewResource(fbLikeLayout);
        ReleaseViewHelper.releaseViewResource(shareLayout);
        ReleaseViewHelper.releaseViewResource(vjLiveLayout);
        ReleaseViewHelper.releaseViewResource(likeviewLayout);
        ReleaseViewHelper.releaseViewResource(xmlLayout);
    }
}
