/*
 * Builds a 302 by 190 recommendation tile and provides a teardown that releases its views. The
 * constructor stacks a cropped picture, then a translucent 34-high bottom bar with a title on the
 * left and a count with a viewer icon on the right. On top come three image slots along the top
 * edge, a frame image and, on API 21 and above, a ripple layer. Public fields let outside code
 * fill the picture, texts and image slots, and starLevelImg starts hidden. clearResource nulls the
 * stored context and passes each non-null view field to ReleaseViewHelper.releaseViewResource.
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

public class RecommendCategoryItem extends FreeLayout {
    private Context mContext = null;

    private FreeLayout baseLayout;
    private FreeLayout bottomBarLayout;
    private FreeLayout lineLayout1;
    public View lineView1;

    public FreeTextView titleText;
    public FreeTextView nameText;
    public FreeTextView countText;
    public ImageView viewerImg;
    private ImageView iconImg;
    public ImageView picImg;
    public ImageView liveImg;
    public ImageView roomTypeImg;
    public ImageView starLevelImg;
    private ImageView cornerMaskImg;
    public RecommendCategoryItem(Context context) {
        super(context);
        this.setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        mContext = context;
        // The white 302 by 190 body; all other views in the tile are its children or the bottom
        // bar's children.
        baseLayout = this.addFreeView(new FreeLayout(mContext),302, 190);
        baseLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // -1 by -1 is MATCH_PARENT in both directions, so the picture fills the whole tile and
        // CENTER_CROP trims the overflow.
        picImg = ((ImageView) baseLayout.addFreeView(new ImageView(
                mContext), -1, -1, new int[] { FreeLayout.CENTER_IN_PARENT }));
        picImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picImg.setBackgroundColor(Color.parseColor("#ffffff"));
        // A 34-high bar at the bottom. Its 30-high texts are centred vertically, which leaves 2
        // above and 2 below.
        bottomBarLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(
                mContext), -1, 34, new int[]{ALIGN_PARENT_BOTTOM});
        bottomBarLayout.setBackgroundResource(R.drawable.translucent);

        // -2 is WRAP_CONTENT. The title is capped at 8 ems and ellipsized, and its 12 left inset
        // is mirrored by countText's 12 right inset.
        titleText = bottomBarLayout.addFreeView(
                new FreeTextView(mContext), -2, 30,new int[] { CENTER_VERTICAL,ALIGN_PARENT_LEFT});
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setSingleLine();
        titleText.setTextSizeFitSp(15);
        titleText.setMaxEms(8);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        setMargin(titleText, 12, 0, 0,0);
        CustomFontUtil.setTypeFace(context,titleText);
        countText = bottomBarLayout.addFreeView(
                new FreeTextView(mContext), -2, 30,
                new int[] { CENTER_VERTICAL, ALIGN_PARENT_RIGHT });
        countText.setTextColor(Color.WHITE);
        countText.setSingleLine();
        countText.setEllipsize(TextUtils.TruncateAt.END);
        countText.setTextSizeFitSp(15);
        countText.setMaxEms(8);
        countText.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(countText, 0, 0, 12, 0);
        CustomFontUtil.setTypeFace(context, countText);
        // LEFT_OF countText keeps the icon beside the number whatever its width, with a 5 gap.
        viewerImg = (ImageView) bottomBarLayout.addFreeView(new ImageView(mContext), 20,
                20, countText, new int[] { LEFT_OF});
        viewerImg.setImageResource(R.drawable.viewer);
        setMargin(viewerImg,0, 5, 5, 0);

        liveImg = (ImageView) baseLayout.addFreeView(new ImageView(mContext), 60,
                26, new int[] { ALIGN_PARENT_RIGHT });
        setMargin(liveImg,0, 8, 8, 0);
        // roomTypeImg sits LEFT_OF liveImg, which is itself aligned to the parent's right edge.
        roomTypeImg = (ImageView) baseLayout.addFreeView(new ImageView(mContext), 34, 34,
                liveImg, new int[] { LEFT_OF });
        // The 34 by 34 room-type image sits left of the 60 by 26 live image, separated from it by
        // a 4 right margin.
        setMargin(roomTypeImg,0, 8, 4, 0);

        starLevelImg = (ImageView) baseLayout.addFreeView(new ImageView(mContext), 60, 26,  new int[] { ALIGN_PARENT_LEFT });
        setMargin(starLevelImg,8, 8, 0, 0);
        // GONE means it takes no space and is not drawn until outside code makes it visible; no
        // other view is positioned relative to it.
        starLevelImg.setVisibility(GONE);


        // Matches the tile's own 302 by 190 size, so the frame covers the full tile; FIT_XY
        // stretches it to fit.
        cornerMaskImg = ((ImageView) baseLayout.addFreeView(new ImageView(
                mContext), 302, 190, new int[] { CENTER_IN_PARENT }));
        cornerMaskImg.setImageDrawable((getResources().getDrawable(R.drawable.picture)));
        cornerMaskImg.setScaleType(ImageView.ScaleType.FIT_XY);

        // Ripple overlay for touch feedback, only available from Lollipop on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            maskImg = (ImageView) baseLayout.addFreeView(new ImageView(mContext),
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[] { CENTER_IN_PARENT });
            ColorStateList colorStateList = ColorStateList.valueOf(Color.argb(150,140,140,140));
            RectShape shape = new RectShape();
            shape.resize(maskImg.getMeasuredWidth(),maskImg.getMeasuredHeight());
            ShapeDrawable myShapeDrawable = new ShapeDrawable(shape);
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, myShapeDrawable);
            maskImg.setBackground(rippleDrawable);
        }

    }

    /**
     * Assigned only on API 21 and above; on older devices it stays null, which is why
     * clearResource checks it.
     */
    private ImageView maskImg;
    /**
     * Releases this tile's views: it clears mContext, then passes each non-null view field to
     * ReleaseViewHelper.releaseViewResource, starting with the two containers and then the
     * individual children. Each null check skips views that were never created, such as maskImg
     * below API 21.
     */
    public void clearResource(){
        if(mContext != null){
            // Dropping the reference means this item no longer holds the Context through its own
            // field.
            mContext = null;
        }
        if(baseLayout != null){
            ReleaseViewHelper.releaseViewResource(baseLayout);
        }
        if(bottomBarLayout != null){
            ReleaseViewHelper.releaseViewResource(bottomBarLayout);
        }
        if(viewerImg != null){
            ReleaseViewHelper.releaseViewResource(viewerImg);
        }
        if(iconImg != null){
            ReleaseViewHelper.releaseViewResource(iconImg);
        }
        if(picImg != null){
            ReleaseViewHelper.releaseViewResource(picImg);
        }
        if(titleText != null){
            ReleaseViewHelper.releaseViewResource(titleText);
        }
        if(nameText != null){
            ReleaseViewHelper.releaseViewResource(nameText);
        }
        if(countText != null){
            ReleaseViewHelper.releaseViewResource(countText);
        }
        if(liveImg != null){
            ReleaseViewHelper.releaseViewResource(liveImg);
        }
        if(roomTypeImg != null){
            ReleaseViewHelper.releaseViewResource(roomTypeImg);
        }

        if(starLevelImg != null){
            ReleaseViewHelper.releaseViewResource(starLevelImg);
        }
        if(maskImg != null){
            ReleaseViewHelper.releaseViewResource(maskImg);
        }
    }
}
