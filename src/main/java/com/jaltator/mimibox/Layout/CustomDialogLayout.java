/*
 * Builds a confirm dialog's view tree in code: a transparent full-screen layer with a 500 by 300
 * background panel centred in it, a 200-tall message area at the panel's top and a 100-tall button
 * row at its bottom. The DialogButtonStyle passed to the constructor decides whether one button or
 * two are created, so rightBtn is built only for TwoBtn. The text view and buttons are public
 * fields that outer code reads and changes directly, and clearResource hands each stored view to
 * ReleaseViewHelper.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.view.Gravity;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.CustomFontUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.CustomDialog;

import tv.fenlera.giraffe.R;

public class CustomDialogLayout extends FreeLayout{
	
	private FreeLayout baseLayout,msgLayout,bottomLayout;
	public FreeTextView msgText;
	public FreeTextButton leftBtn,rightBtn;
	
	public CustomDialogLayout(Context context,CustomDialog.DialogButtonStyle buttonStyle){
		super(context);
		super.setFreeLayoutFF();
		super.setPicSize(640, 960, 4096);
		
		// With alpha 0 the area around the panel shows whatever lies beneath the layer.
		this.setBackgroundColor(0x00000000);
		
		baseLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 500, 300,new int[]{CENTER_IN_PARENT});
		baseLayout.setBackgroundResource(R.drawable.custom_dialog_bg);
		
		msgLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext), -1, 200, new int[]{ALIGN_PARENT_TOP});
		msgText = (FreeTextView) msgLayout.addFreeView(new FreeTextView(mContext), 450, -2, new int[]{CENTER_IN_PARENT});
		msgText.setTextColor(0xff000000);
		msgText.setTextSizeFitSp(25);
		msgText.setGravity(Gravity.CENTER);
		msgText.setText("直播已经结束,是否重新开启直播");
		CustomFontUtil.setTypeFace(mContext, msgText);
		
		bottomLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext), -1, 100, new int[]{ALIGN_PARENT_BOTTOM}); 
		
		// OneBtn gives one 180-wide button centred in the row; TwoBtn gives two 140-wide buttons;
		// any other style adds no button and leaves leftBtn and rightBtn null.
		switch (buttonStyle) {
		case OneBtn:
			leftBtn = (FreeTextButton) bottomLayout.addFreeView(new FreeTextButton(mContext), 180, 70, new int[]{CENTER_IN_PARENT});
			leftBtn.setBackgroundResource(R.drawable.custom_dialog_left_bg);
			leftBtn.setTextColor(0xffffffff);
			leftBtn.setGravity(Gravity.CENTER);
			leftBtn.setText("XXXXX");
			CustomFontUtil.setTypeFace(mContext, leftBtn);
			break;
		case TwoBtn:
			leftBtn = (FreeTextButton) bottomLayout.addFreeView(new FreeTextButton(mContext), 140, 70, new int[]{CENTER_VERTICAL});
			leftBtn.setBackgroundResource(R.drawable.custom_dialog_left_bg);
			leftBtn.setTextColor(0xffffffff);
			leftBtn.setGravity(Gravity.CENTER);
			CustomFontUtil.setTypeFace(mContext, leftBtn);
			leftBtn.setText("XXXXX");
			// Both buttons carry only CENTER_VERTICAL, so each starts at the row's left edge and
			// its left margin alone places it: 40 to 180 and 310 to 450 across the 500-wide panel.
			setMargin(leftBtn, 40, 0, 0, 0);
			
			rightBtn = (FreeTextButton) bottomLayout.addFreeView(new FreeTextButton(mContext), 140, 70, new int[]{CENTER_VERTICAL});
			rightBtn.setBackgroundResource(R.drawable.custom_dialog_right_bg);
			rightBtn.setTextColor(0xffffffff);
			rightBtn.setGravity(Gravity.CENTER);
			CustomFontUtil.setTypeFace(mContext, rightBtn);
			rightBtn.setText("XXXXX");
			setMargin(rightBtn, 310, 0, 0, 0);
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * For OneBtn rightBtn is still null here, and for other styles both buttons are, yet they are
	 * passed to releaseViewResource all the same.
	 */
	public void clearResource(){
		ReleaseViewHelper.releaseViewResource(baseLayout);
		ReleaseViewHelper.releaseViewResource(msgLayout);
		ReleaseViewHelper.releaseViewResource(msgText);
		ReleaseViewHelper.releaseViewResource(bottomLayout);
		ReleaseViewHelper.releaseViewResource(leftBtn);
		ReleaseViewHelper.releaseViewResource(rightBtn);
	}

}
