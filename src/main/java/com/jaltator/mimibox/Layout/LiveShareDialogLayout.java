/*
 * Builds the full-screen share panel on a semi-transparent backdrop. A back button sits at the top
 * left. A 316-high sheet at the bottom stacks a title, a row of share icons and a full-width
 * continue button. Inside the sheet and the icon row, views are placed by top and left margins
 * only, so their coordinates count from each container's top-left corner.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import tv.fenlera.giraffe.R;

public class LiveShareDialogLayout extends FreeLayout {
	public FreeTextButton backBtn=null;
	private FreeLayout bottomLayout=null;
	private FreeTextView shareText=null;
	private FreeLayout shareIconLayout=null;
	public FreeTextButton copyLinkBtn=null;
	public FreeTextButton weiboBtn=null;
	public FreeTextButton qqBtn=null;
	public FreeTextButton wechatBtn=null;
	public FreeTextButton wefriendBtn;
	public FreeTextButton continueBtn=null;
	
	public LiveShareDialogLayout(Context context) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		setBackgroundColor(context.getResources().getColor(R.color.semi_transparent_color));
		// It has no placement rules, so it sits 20 units from the left and 30 from the top of the
		// panel.
		backBtn=(FreeTextButton) addFreeView(new FreeTextButton(mContext), 50, 50);
		backBtn.setBackgroundResource(R.drawable.lobby_back);
		setMargin(backBtn, 20, 30, 0, 0);
		
		bottomLayout=(FreeLayout) addFreeView(new FreeLayout(mContext),ViewGroup.LayoutParams.MATCH_PARENT,316,new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
		bottomLayout.setBackgroundResource(R.drawable.lobby_live_sharebg);
		
		shareText=(FreeTextView) bottomLayout.addFreeView(new FreeTextView(mContext),ViewGroup.LayoutParams.WRAP_CONTENT,80,new int[]{RelativeLayout.CENTER_HORIZONTAL});
		shareText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_125));
		shareText.setTextColor(Color.rgb(1, 87, 149));
		setMargin(shareText, 0, 40, 0, 0);
		
		// The icon row is 120 high and starts 100 units down the sheet, so it ends at 220, where
		// the continue button begins.
		shareIconLayout=(FreeLayout) bottomLayout.addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.MATCH_PARENT, 120);
		setMargin(shareIconLayout, 0, 100, 0, 0);
		
		// Each 106 by 106 icon is placed only by its left margin: 10, 180, 350 and 520. From the
		// second one on they step by 170, and the last one ends at 626 inside the 640 width.
		copyLinkBtn=(FreeTextButton) shareIconLayout.addFreeView(new FreeTextButton(mContext), 106, 106);
		copyLinkBtn.setBackgroundResource(R.drawable.shared_link);
		setMargin(copyLinkBtn, 10, 0, 0, 0);
		
		weiboBtn=(FreeTextButton) shareIconLayout.addFreeView(new FreeTextButton(mContext), 106, 106);
		weiboBtn.setBackgroundResource(R.drawable.shared_weibo);
		setMargin(weiboBtn, 180, 0, 0, 0);
		
		qqBtn=(FreeTextButton) shareIconLayout.addFreeView(new FreeTextButton(mContext), 106, 106);
		qqBtn.setBackgroundResource(R.drawable.shared_qq);
		setMargin(qqBtn, 350, 0, 0, 0);


		wechatBtn=(FreeTextButton) shareIconLayout.addFreeView(new FreeTextButton(mContext), 106, 106);
		wechatBtn.setBackgroundResource(R.drawable.shared_weixin);
		setMargin(wechatBtn, 520, 0, 0, 0);

		// Takes the same 520 slot as the WeChat button but starts GONE. Showing it covers that
		// slot.
		wefriendBtn=(FreeTextButton) shareIconLayout.addFreeView(new FreeTextButton(mContext), 106, 106);
		wefriendBtn.setBackgroundResource(R.drawable.firend_02);
		setMargin(wefriendBtn, 520, 0, 0, 0);
		wefriendBtn.setVisibility(GONE);
		
		// An 80-high button from 220 to 300 in the 316-high sheet. Its text color comes from a
		// color state list resource, so it can change with the button state.
		continueBtn=(FreeTextButton) bottomLayout.addFreeView(new FreeTextButton(mContext), ViewGroup.LayoutParams.MATCH_PARENT, 80);
		continueBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_56));
		continueBtn.setBackgroundColor(mContext.getResources().getColor(R.color.live_share_dialog_bottom_color));
		continueBtn.setTextColor(mContext.getResources().getColorStateList(R.color.btn_live_continue_text));
		setMargin(continueBtn, 0, 220, 0, 0);

	}
}
