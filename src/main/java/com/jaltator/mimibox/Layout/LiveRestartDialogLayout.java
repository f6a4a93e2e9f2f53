/*
 * Builds a two-button dialog in code: a 432 by 248 white panel centred on a transparent layer, two
 * string resources on two lines in its upper area, and in its lower row a light grey close button
 * and a reopen button coloured from the orangered resource. The buttons are public fields for
 * outer code; clearResource drops the context and releases the stored views.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.CustomFontUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class LiveRestartDialogLayout extends FreeLayout{
	
	FreeLayout dialogLayout,contentLayout,buttonLayout;
	FreeTextView contentText;
	public FreeTextButton closeBtn,reopenBtn;
	Context mContext;
	
	public LiveRestartDialogLayout(Context context) {
		super(context);
		super.setFreeLayoutFF();
		super.setPicSize(640,960, 4096);
		
		mContext = context;
		
		this.setBackgroundColor(0x00000000);
		
		dialogLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 432, 248,new int[]{CENTER_IN_PARENT});
		dialogLayout.setBackgroundColor(0xffffffff);
		
		// The 150-tall content area and the 98-tall button row added below it together fill the
		// 248-tall panel exactly.
		contentLayout = (FreeLayout) dialogLayout.addFreeView(new FreeLayout(mContext), -1, 150, new int[]{ALIGN_PARENT_TOP});
		contentText = (FreeTextView) contentLayout.addFreeView(new FreeTextView(mContext), -1, 130, new int[]{CENTER_IN_PARENT});
		contentText.setTextColor(Color.LTGRAY);
		// Joining with a newline puts the two strings on separate lines, centred inside the
		// 130-tall text view.
		contentText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_138)+"\n"+mContext.getResources().getString(R.string.MIMICAM_STRING_158));
		contentText.setTextSizeFitSp(25);
		contentText.setGravity(Gravity.CENTER);
		CustomFontUtil.setTypeFace(context, contentText);
		
		buttonLayout = (FreeLayout) dialogLayout.addFreeView(new FreeLayout(mContext), -1, 98, new int[]{ALIGN_PARENT_BOTTOM});
		closeBtn = (FreeTextButton) buttonLayout.addFreeView(new FreeTextButton(mContext), 140, 52, new int[]{ALIGN_PARENT_LEFT,CENTER_VERTICAL});
		closeBtn.setBackgroundColor(Color.LTGRAY);
		closeBtn.setTextColor(0xffffffff);
		closeBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_42));
		closeBtn.setGravity(Gravity.CENTER);
		// The left margin 40 here and the right margin 40 on the reopen button mirror each other,
		// leaving 432 - 2 * (40 + 140) = 72 units between the buttons.
		setMargin(closeBtn, 40, 0, 0, 0);
		CustomFontUtil.setTypeFace(context, closeBtn);
		
		reopenBtn = (FreeTextButton) buttonLayout.addFreeView(new FreeTextButton(mContext), 140, 52, new int[]{ALIGN_PARENT_RIGHT,CENTER_VERTICAL});
		reopenBtn.setBackgroundColor(mContext.getResources().getColor(R.color.orangered));
		reopenBtn.setTextColor(0xffffffff);
		reopenBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_116));
		reopenBtn.setGravity(Gravity.CENTER);
		setMargin(reopenBtn, 0, 0, 40, 0);
		CustomFontUtil.setTypeFace(context, reopenBtn);
	}
	
	public void clearResource(){
		mContext = null;
		ReleaseViewHelper.releaseViewResource(closeBtn);
		ReleaseViewHelper.releaseViewResource(reopenBtn);
		ReleaseViewHelper.releaseViewResource(dialogLayout);
		ReleaseViewHelper.releaseViewResource(contentLayout);
		ReleaseViewHelper.releaseViewResource(contentText);
		ReleaseViewHelper.releaseViewResource(buttonLayout);
	}

}
