/*
 * Builds a centered 574 by 414 dialog card with three elements stacked in order: a title row, a
 * 473 by 204 text input, and a 504-wide row with a cancel button and a share button side by side.
 * Each element is anchored BELOW the one before it, so they must be created in that order.
 * clearResource passes each stored view to ReleaseViewHelper and then requests garbage collection.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class FBShareLinkDialogLayout extends FreeLayout
{
	
	FreeLayout	backgroundLayuout;
	FreeTextView	tvTitle;
	
	public FreeEditText	edInput;
	FreeLayout	btnLayout;
	
	public FreeTextButton	btnCancel;
	public FreeTextButton	btnShareFb;
	
	public FBShareLinkDialogLayout(Context context)
	{
		super(context);
		this.setFreeLayoutFF();
		
		setPicSize(640, 960, 1024 * 4);
		
		// This line uses the constructor argument directly, while the later children use the
		// inherited mContext.
		backgroundLayuout = (FreeLayout) this.addFreeView(
																new FreeLayout(context), 
				574, 414, new int[] { RelativeLayout.CENTER_IN_PARENT });
		backgroundLayuout.setBackgroundResource(R.drawable.public_dialogfb);
		
		tvTitle = (FreeTextView) backgroundLayuout.addFreeView
		(
				new FreeTextView(mContext), 
				LayoutParams.MATCH_PARENT, 80, 
				new int[] { RelativeLayout.ALIGN_PARENT_TOP }
		);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(Color.rgb(237, 73, 27));
		tvTitle.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_147));
		this.setMargin(tvTitle, 0, 15, 0, 0);
		
		// The input is anchored BELOW tvTitle, so the title must exist first.
		edInput = (FreeEditText) this.backgroundLayuout.addFreeView
		(
				new FreeEditText(mContext), 
				473, 204, 
				tvTitle,
				new int[] { RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL }
		);
		edInput.setBackgroundResource(R.drawable.public_input);
		// Text starts at the top-left of the 204-high box instead of being centered vertically.
		edInput.setGravity(Gravity.LEFT | Gravity.TOP);
		this.setMargin(edInput, 0, 15, 0, 0);
		
		// The button row is anchored BELOW edInput, which makes it the last row of the card.
		btnLayout = (FreeLayout) this.backgroundLayuout.addFreeView
		(
				new FreeLayout(mContext), 
				504, 85, 
				edInput,
		new int[] { RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL });
		
		this.setMargin(btnLayout, 0, 15, 0, 0);
		
		// Two 252-wide buttons fill the 504-wide row exactly: 252 + 252 = 504.
		btnCancel = (FreeTextButton) this.btnLayout.addFreeView
		(
				new FreeTextButton(mContext), 
				252, LayoutParams.MATCH_PARENT, 
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT }
		);
		btnCancel.setBackgroundResource(R.drawable.public_cancel);
		
		btnShareFb = (FreeTextButton) this.btnLayout.addFreeView
		(
				new FreeTextButton(mContext), 
				252, LayoutParams.MATCH_PARENT, 
				btnCancel,
				new int[] { RelativeLayout.RIGHT_OF }
		);
		btnShareFb.setBackgroundResource(R.drawable.public_tofb);
		
	}
	
	public void clearResource()
	{
		ReleaseViewHelper.ReleaseViewResource(backgroundLayuout);
		// 標題
		ReleaseViewHelper.ReleaseViewResource(tvTitle);
		// 輸入文字
		ReleaseViewHelper.ReleaseViewResource(edInput);
		ReleaseViewHelper.ReleaseViewResource(btnLayout);
		// 取消
		ReleaseViewHelper.ReleaseViewResource(btnCancel);
		ReleaseViewHelper.ReleaseViewResource(btnShareFb);
		
		
		// System.gc only requests a collection; the runtime decides whether to run one.
		System.gc();
	}
}
