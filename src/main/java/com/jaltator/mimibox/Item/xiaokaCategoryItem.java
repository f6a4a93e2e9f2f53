/*
 * Builds a square 302 by 302 room tile in code. The tile has a cover picture and a translucent
 * bottom bar with a left-hand title and a right-hand viewer count. Badges sit at the top corners,
 * and a full-size frame image is drawn over everything. On Lollipop and later a ripple overlay is
 * added last, so it lies on top of the frame. Public views are filled by the code that binds the
 * tile. clearResource passes each view that is not null to ReleaseViewHelper and drops the
 * context.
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
import com.jaltator.mimibox.Util.CustomFontUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class xiaokaCategoryItem extends FreeLayout {
    private Context mContext;
    private FreeLayout baseLayout;
    private FreeLayout bottomBarLayout;
    private FreeLayout lineLayout1;
    private ImageView iconImg;
    public ImageView picImg;
    public FreeTextView titleText;
    public FreeTextView nameText;
    public FreeTextView countText;
    public ImageView viewerImg;
    public ImageView liveImg;
    public ImageView roomTypeImg;
    public ImageView starLevelImg;
    public View lineView1;
    private ImageView cornerMaskImg;
    private ImageView maskImg;

    public xiaokaCategoryItem(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        mContext = context;
        // The tile has a fixed size in design units. The frame image below uses the same 302 so
        // that it covers the tile exactly.
        baseLayout = (FreeLayout) addFreeView(new FreeLayout(mContext),302,302);
        baseLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
	    picImg = (ImageView) baseLayout.addFreeView(new ImageView(mContext),LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,new int[]{CENTER_IN_PARENT});
	    // CENTER_CROP fills the square without distortion by cutting off the overflow of pictures
	    // that are not square.
	    picImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    picImg.setBackgroundColor(Color.parseColor("#ffffff"));
        // The 34-unit bar is drawn over the bottom of the picture rather than below it, because it
        // is added after the picture in the same parent.
        bottomBarLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext),LayoutParams.MATCH_PARENT,34,new int[]{ALIGN_PARENT_BOTTOM});
        bottomBarLayout.setBackgroundResource(R.drawable.translucent);
        titleText = (FreeTextView) bottomBarLayout.addFreeView(new FreeTextView(mContext),LayoutParams.WRAP_CONTENT,30,new int[]{CENTER_VERTICAL,ALIGN_PARENT_LEFT});
        titleText.setTextColor(0xFFFFFFFF);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setSingleLine();
        titleText.setTextSizeFitSp(15);
        // Together with single line and end ellipsis, maxEms 8 keeps a long title short so it
        // cannot run into the count on the right side of the bar.
        titleText.setMaxEms(8);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        FreeLayout.setMargin(titleText,12,0,0,0);
        CustomFontUtil.setTypeFace(mContext,titleText);
        countText = (FreeTextView) bottomBarLayout.addFreeView(new FreeTextView(mContext),LayoutParams.WRAP_CONTENT,30,new int[]{CENTER_VERTICAL,ALIGN_PARENT_RIGHT});
        countText.setTextColor(0xFFFFFFFF);
        countText.setSingleLine();
        countText.setEllipsize(TextUtils.TruncateAt.END);
        countText.setTextSizeFitSp(15);
        countText.setMaxEms(8);
        countText.setGravity(Gravity.CENTER_VERTICAL);
        FreeLayout.setMargin(countText, 0, 0, 12, 0);
        CustomFontUtil.setTypeFace(mContext,countText);
        // The viewer icon is placed left of the count, which wraps its content, so the icon moves
        // left as the count gets longer.
        viewerImg = (ImageView) bottomBarLayout.addFreeView(new ImageView(mContext),20,20,countText,new int[]{LEFT_OF});
        viewerImg.setImageResource(R.drawable.viewer);
        FreeLayout.setMargin(viewerImg,0,5,5,0);
        liveImg = (ImageView) baseLayout.addFreeView(new ImageView(mContext),60,26,new int[]{ALIGN_PARENT_RIGHT});
        FreeLayout.setMargin(liveImg,0,8,8,0);
        // Placed LEFT_OF the live badge, which is aligned to the parent's right edge, so this
        // icon stays inside the tile.
        roomTypeImg = (ImageView) baseLayout.addFreeView(new ImageView(mContext),34,34,liveImg,new int[]{LEFT_OF});
        FreeLayout.setMargin(roomTypeImg,0,8,4,0);
        // The star badge is created hidden. The binding code must make it visible before it shows.
        starLevelImg = (ImageView) baseLayout.addFreeView(new ImageView(mContext),60,26,new int[]{ALIGN_PARENT_LEFT});
        FreeLayout.setMargin(starLevelImg,8,8,0,0);
        starLevelImg.setVisibility(View.GONE);
        // Added after the picture, bar and badges, so this frame image draws over all of them.
        // FIT_XY stretches the drawable to the full square.
        cornerMaskImg = (ImageView) baseLayout.addFreeView(new ImageView(mContext),302,302,new int[]{CENTER_IN_PARENT});
        cornerMaskImg.setImageDrawable(getResources().getDrawable(R.drawable.picture));
        cornerMaskImg.setScaleType(ImageView.ScaleType.FIT_XY);
        // Touch ripple overlay, only available from Lollipop on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            maskImg = (ImageView) baseLayout.addFreeView(new ImageView(mContext), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT,new int[]{CENTER_IN_PARENT});
            // The ripple colour is grey with alpha 150 of 255, so the picture stays partly visible
            // through it.
            ColorStateList color = ColorStateList.valueOf(Color.argb(150, 140, 140, 140));
            RectShape r = new RectShape();
            r.resize(maskImg.getMeasuredWidth(),maskImg.getMeasuredHeight());
            ShapeDrawable shapeDrawable = new ShapeDrawable(r);
            // With no content drawable, the shape serves only as the ripple's mask.
            RippleDrawable rippleDrawable = new RippleDrawable(color,null,shapeDrawable);
            maskImg.setBackground(rippleDrawable);
        }
    }

	/**
	 * Each view is checked for null before release. maskImg is only created on Lollipop and later,
	 * so on older devices its check skips it.
	 */
	public void clearResource()
	{
		// The context reference is dropped first, and nothing later in this method uses it.
		if (mContext!=null)
		{
			mContext=null;
		}
		if (baseLayout!=null)
		{
			ReleaseViewHelper.releaseViewResource(baseLayout);
		}
		if (bottomBarLayout!=null)
		{
			ReleaseViewHelper.releaseViewResource(bottomBarLayout);
		}
		if (viewerImg!=null)
		{
			ReleaseViewHelper.releaseViewResource(viewerImg);
		}
		if (iconImg!=null)
		{
			ReleaseViewHelper.releaseViewResource(iconImg);
		}
		if (picImg!=null)
		{
			ReleaseViewHelper.releaseViewResource(picImg);
		}
		if (titleText!=null)
		{
			ReleaseViewHelper.releaseViewResource(titleText);
		}
		if (nameText!=null)
		{
			ReleaseViewHelper.releaseViewResource(nameText);
		}
		if (countText!=null)
		{
			ReleaseViewHelper.releaseViewResource(countText);
		}
		if (liveImg!=null)
		{
			ReleaseViewHelper.releaseViewResource(liveImg);
		}
		if (roomTypeImg!=null)
		{
			ReleaseViewHelper.releaseViewResource(roomTypeImg);
		}
		if (starLevelImg!=null)
		{
			ReleaseViewHelper.releaseViewResource(starLevelImg);
		}
		if (maskImg!=null)
		{
			ReleaseViewHelper.releaseViewResource(maskImg);
		}
	}
}
