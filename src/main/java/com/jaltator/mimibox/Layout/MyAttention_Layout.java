/*
 * Builds a full-screen list page with three parts: a top bar showing only its title, a 626-wide
 * block under it holding a ListView, and a centered text that starts hidden. The 1-tall
 * bottomLayout serves only as the lower anchor for the block. Public fields let outside code give
 * attentionListView an adapter and show commentText. clearResource hands each child view to
 * ReleaseViewHelper.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.DpPxHelper;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class MyAttention_Layout extends FreeLayout {
	
	public TopBar_Layout mTopBar_Layout;
    public ListView attentionListView;
    public FreeTextView commentText;
    
    FreeLayout bottomLayout;
    public FreeLayout centerLayout;

	public MyAttention_Layout(Context context) {
		super(context);
		setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        this.setBackgroundResource(R.drawable.public_background);
       
        mTopBar_Layout = (TopBar_Layout) addFreeView(new TopBar_Layout(mContext), -1, -2, new int[] {RelativeLayout.ALIGN_PARENT_TOP});
        mTopBar_Layout.setBackgroundColor(this.getResources().getColor(R.color.main_color_style));
        mTopBar_Layout.titleText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_118));
        mTopBar_Layout.leftImg.setVisibility(View.GONE);
        mTopBar_Layout.rightBtn.setVisibility(View.GONE);
        
        bottomLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), -1, 1, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        
        // BELOW the top bar and ABOVE bottomLayout bound the block vertically, while
        // CENTER_IN_PARENT centers the 626 width. bottomLayout is added first because it is an
        // anchor here.
        centerLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 626, -2, mTopBar_Layout, new int[]{RelativeLayout.BELOW}, bottomLayout, new int[]{RelativeLayout.ABOVE, RelativeLayout.CENTER_IN_PARENT});
        setMargin(centerLayout, 0, 7, 0, 0);
        
        attentionListView = (ListView) centerLayout.addFreeView(new ListView(mContext), -1, -2, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        // A cache color hint of 0 is transparent, so scrolling does not paint a solid color over
        // the page background. setDividerHeight takes pixels, so the 10-wide gap between rows goes
        // through DpPxHelper first.
        attentionListView.setCacheColorHint(0);
        attentionListView.setDivider(context.getResources().getDrawable(R.drawable.transperent_color));
        attentionListView.setDividerHeight(DpPxHelper.TO_WIDTH_FreeLayoutPosition(10, context));
        attentionListView.setId(R.id.myattention_listview);
       
        // Added last and centered on the whole page, so when shown it sits over the list area
        // rather than being laid out within it.
        commentText = (FreeTextView)addFreeView(new FreeTextView(mContext), -2, -2, new int[]{RelativeLayout.CENTER_IN_PARENT});
        commentText.setText("你尚未关注任何主播，快去\n寻找自己喜爱的主播吧。");
        commentText.setTextColor(Color.rgb(150, 150, 150));
        commentText.setGravity(Gravity.CENTER);
        commentText.setTextSizeFitSp(30);
        commentText.setVisibility(View.GONE);
	}
	
    /**
     * The top bar goes to ReleaseViewHelper, not to its own clearResource. No field is nulled, so
     * the references remain set afterwards.
     */
    public void clearResource(){
    	ReleaseViewHelper.ReleaseViewResource(mTopBar_Layout);
    	ReleaseViewHelper.ReleaseViewResource(attentionListView);
    	ReleaseViewHelper.ReleaseViewResource(commentText);
    	ReleaseViewHelper.ReleaseViewResource(centerLayout);
    	ReleaseViewHelper.ReleaseViewResource(bottomLayout);
    }

}
