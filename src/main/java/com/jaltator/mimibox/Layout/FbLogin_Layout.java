/*
 * Builds a login screen over a background drawable. It has a 10-high strip at the top, a 90-high
 * bottom strip holding a white text line, and a center area between them with a logo and a
 * 300-high column of three 500 by 80 buttons. Two buttons get literal labels and the third reads
 * its label from a string resource. lawText gets no text here. The class keeps its own mContext,
 * which is set before any child is built; clearResource nulls it and passes most of the stored
 * views to ReleaseViewHelper.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class FbLogin_Layout extends FreeLayout
{
	
	/**
	 * This field hides the mContext inherited from FreeLayout and stays null until the constructor
	 * sets it.
	 */
	Context mContext;
	
	FreeLayout topLayout;
	
	//law
	FreeLayout lawLayout;
	public FreeTextView lawText;
	
	//center
	FreeLayout centerLayout;
	
	//icon
	FreeLayout iconLayout;
	ImageView iconImg;

	//btn
	FreeLayout btnLayout;
	public FreeTextButton fbLoginBtn;
	public FreeTextButton weiboLoginBtn;
	public FreeTextButton skipBtn;
	
	
	public FbLogin_Layout(Context ctx)
	{
		super(ctx);
		this.setFreeLayoutFF();
		
		setPicSize(640, 960, 1024*4);
		
		this.setBackgroundResource(R.drawable.login_bg);
		
		// It must be assigned before the first child view is created from it.
		this.mContext = ctx;
		
		//--------------------------------------------------------------------------------------------------
        topLayout = (FreeLayout) this.addFreeView
        (new FreeLayout(mContext), 
            LayoutParams.MATCH_PARENT, 10, 
            new int[]{ALIGN_PARENT_TOP}
        );
        
		// The bottom strip is added before the center area because the center area is anchored
		// ABOVE it.
		lawLayout = (FreeLayout) this.addFreeView
		(new FreeLayout(mContext), 
			LayoutParams.MATCH_PARENT, 90, 
			new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM}
		);
		
		lawText = (FreeTextView) this.lawLayout.addFreeView
		(new FreeTextView(mContext), 
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
			new int[]{RelativeLayout.CENTER_IN_PARENT}
		);
		lawText.setTextColor(Color.WHITE);
		// A 30 bottom margin lifts the text within the 90-high strip.
		this.setMargin(lawText, 0, 0, 0, 30);
		
		//--------------------------------------------------------------------------------------------------
		centerLayout = (FreeLayout) this.addFreeView
		(new FreeLayout(mContext), 
			LayoutParams.MATCH_PARENT, 860, 
			topLayout,
            new int[]{RelativeLayout.BELOW},
			lawLayout,
			new int[]{RelativeLayout.ABOVE}
		);
		
		iconLayout = (FreeLayout) this.centerLayout.addFreeView
		(new FreeLayout(mContext), 
			LayoutParams.MATCH_PARENT, 650, 
			new int[]{RelativeLayout.ALIGN_PARENT_TOP}
		);
		this.setMargin(iconLayout, 0, 80, 0, 0);
		
		// iconImg is added to this root layout rather than to iconLayout or centerLayout, and it
		// has no placement rules. Only its margin moves it from the root's top-left corner.
		// Nothing is added to iconLayout in this constructor.
		iconImg = (ImageView) this.addFreeView(new ImageView(mContext), 640, 640);
		iconImg.setImageResource(R.drawable.login_logo);
		this.setMargin(iconImg, 0, 10, 0, 0);
		
		btnLayout = (FreeLayout) this.centerLayout.addFreeView
		(new FreeLayout(mContext), 
			LayoutParams.MATCH_PARENT, 300, 
			new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM}
		);
		
		// fbLoginBtn is pinned to the top of the 300-high column and skipBtn to its bottom.
		// weiboLoginBtn sits below fbLoginBtn with a 30 margin, so it spans 110 to 190 from the
		// top, and skipBtn starts at 300 - 80 = 220.
		fbLoginBtn = (FreeTextButton) this.btnLayout.addFreeView
		(new FreeTextButton(mContext), 
			500, 80, 
			new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL}
		);
		fbLoginBtn.setBackgroundResource(R.drawable.login_fb);
		fbLoginBtn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		fbLoginBtn.setTextColor(Color.WHITE);
		fbLoginBtn.setText("大陆帐号登录");
		
		weiboLoginBtn = (FreeTextButton) this.btnLayout.addFreeView
        (new FreeTextButton(mContext), 
            500, 80, 
            fbLoginBtn,
            new int[]{BELOW, CENTER_HORIZONTAL}
        );
		weiboLoginBtn.setBackgroundResource(R.drawable.login_weibo);
		weiboLoginBtn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		weiboLoginBtn.setTextColor(Color.WHITE);
		weiboLoginBtn.setText("微博 帳號登入");
		this.setMargin(weiboLoginBtn, 0, 30, 0, 0);
		
		skipBtn = (FreeTextButton) this.btnLayout.addFreeView
		(new FreeTextButton(mContext), 
			500, 80, 
			new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL}
		);
		skipBtn.setBackgroundResource(R.drawable.login_fast);
		skipBtn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		skipBtn.setTextColor(Color.WHITE);
	
		
		// Unlike the two literal labels above, this label comes from resources through mContext,
		// which is why mContext must be set first.
		skipBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_126));
		
		
	}
	
	public void clearResource()
	{
		
		// topLayout and centerLayout are not passed to ReleaseViewHelper here.
		mContext = null;

		ReleaseViewHelper.ReleaseViewResource(fbLoginBtn);
		ReleaseViewHelper.ReleaseViewResource(weiboLoginBtn);
		ReleaseViewHelper.ReleaseViewResource(skipBtn );
		ReleaseViewHelper.ReleaseViewResource(lawText);
		ReleaseViewHelper.ReleaseViewResource(iconLayout);
		ReleaseViewHelper.ReleaseViewResource(iconImg);
		ReleaseViewHelper.ReleaseViewResource(lawLayout);
		ReleaseViewHelper.ReleaseViewResource(btnLayout);
		
	}

}
