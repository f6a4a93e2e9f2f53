/*
 * Builds a contact panel: a full-size base layer holds a centered 460 by 330 block with a
 * background drawable, and the block holds an email button and a Facebook button, each centered in
 * its own 230-wide column. The Facebook column is set GONE at the end of construction, so only the
 * email button shows. clearResource drops the stored context and passes each stored view to
 * ReleaseViewHelper.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class ContactUs_Layout extends FreeLayout
{
	
	/**
	 * This field hides the mContext that the other layouts here inherit from FreeLayout, so it
	 * holds nothing until the constructor assigns it.
	 */
	Context mContext;
	
	//base
	public FreeLayout baseLayout;
	FreeLayout mainLayout;
	
	//email
	FreeLayout mailLayout;
	public FreeTextButton emailToUsBtn;
	
	//facebook
	FreeLayout FbLayout;
	public FreeTextButton fbToFans;

	
	
	public ContactUs_Layout(Context ctx)
	{
		super(ctx);
		this.setFreeLayoutFF();
		
		setPicSize(640, 960, 1024*4);
		
		// The field must be set here, before any child view is built, because every child below is
		// created from mContext.
		this.mContext = ctx;
		
		baseLayout = (FreeLayout) this.addFreeView
		(
			new FreeLayout(this.mContext), 
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 
			new int[]{RelativeLayout.ALIGN_PARENT_TOP}
		);
				
		mainLayout = (FreeLayout) this.baseLayout.addFreeView
		(
			new FreeLayout(this.mContext), 
			460, 330, 
			new int[]{RelativeLayout.CENTER_IN_PARENT}
		);
		this.mainLayout.setBackgroundResource(R.drawable.contact_block);
		
		//--------------------------------------------------------------------------------------------------
		mailLayout = (FreeLayout) this.mainLayout.addFreeView
		(new FreeLayout(mContext), 
			230, LayoutParams.MATCH_PARENT, 
			new int[]{RelativeLayout.CENTER_IN_PARENT}
		);
		
		emailToUsBtn = (FreeTextButton) this.mailLayout.addFreeView
		(new FreeTextButton(mContext), 
			208, 234, 
			new int[]{RelativeLayout.CENTER_IN_PARENT}
		);
		emailToUsBtn.setBackgroundResource(R.drawable.contact_email);
		
		//--------------------------------------------------------------------------------------------------
		FbLayout = (FreeLayout) this.mainLayout.addFreeView
		(new FreeLayout(mContext), 
			230, LayoutParams.MATCH_PARENT, 
			new int[]{RelativeLayout.ALIGN_PARENT_RIGHT}
		);
		
		fbToFans = (FreeTextButton) this.FbLayout.addFreeView
		(new FreeTextButton(mContext), 
			208, 234, 
			new int[]{RelativeLayout.CENTER_IN_PARENT}
		);
		fbToFans.setBackgroundResource(R.drawable.contact_facebook);
		
		// The Facebook button is still built, styled and public. Setting FbLayout visible again
		// would show it at the block's right edge.
		FbLayout.setVisibility(GONE);
		
	}
	
	public void clearResource()
	{
		
		// After this runs, the layout can no longer build views from its own mContext.
		mContext = null;
		
		ReleaseViewHelper.ReleaseViewResource(baseLayout);
		ReleaseViewHelper.ReleaseViewResource(mainLayout);
		ReleaseViewHelper.ReleaseViewResource(mailLayout);
		ReleaseViewHelper.ReleaseViewResource(FbLayout);
		ReleaseViewHelper.ReleaseViewResource(emailToUsBtn);
		ReleaseViewHelper.ReleaseViewResource(fbToFans);
		
	}

}
