/*
 * Builds a dialog on a transparent background: a 550 by 290 card with a drawable, holding a
 * centered 520 by 270 area. The area has a message text 180 high at the top center and two 150 by
 * 80 framed buttons below it, at the left and right. The cancel and OK buttons are transparent so
 * their frames show, and they use bold white text from string resources. The message text gets no
 * content here and is public for other code to fill.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import tv.fenlera.giraffe.R;

public class GooglePlayDialog_Layout extends FreeLayout
{
	
	
	public FreeTextView showInformaionText;
	
	public FreeTextButton cancelBtn;
	
	public FreeTextButton okBtn;
	
	public GooglePlayDialog_Layout(Context ctx)
	{
		super(ctx);
		this.setFreeLayoutFF();
		
		setPicSize(640, 960, 1024*4);
		
		setBackgroundColor(Color.TRANSPARENT);
		
		// The card has no placement rules, so it sits at the top-left of this layout.
		FreeLayout dialogLayout = (FreeLayout) this.addFreeView
		(
				new FreeLayout(mContext), 
				550, 290 
		);
		dialogLayout.setBackgroundResource(R.drawable.store_bg);
		
		
		FreeLayout showInf = (FreeLayout) dialogLayout.addFreeView
		(
				new FreeLayout(mContext), 
				520, 270, 
				new int[]{RelativeLayout.CENTER_IN_PARENT}
		);
		
		showInformaionText = (FreeTextView) showInf.addFreeView
		(
				new FreeTextView(mContext), 
				LayoutParams.WRAP_CONTENT, 180, 
				new int[]{RelativeLayout.CENTER_HORIZONTAL}
		);
		showInformaionText.setTextColor(Color.BLACK);
		showInformaionText.setGravity(Gravity.CENTER);
		showInformaionText.setTextSizeFitSp(27);
		
		FreeLayout leftLayout = (FreeLayout) showInf.addFreeView
		(
				new FreeLayout(mContext), 
				150, 80, 
				new int[]{RelativeLayout.ALIGN_PARENT_LEFT}
		);
		leftLayout.setBackgroundResource(R.drawable.public_dialog2);
		// The 180 top margin puts the frame just under the 180-high message area. The 50 side
		// margin on each frame leaves 520 - 2 * (50 + 150) = 120 between the two buttons.
		this.setMargin(leftLayout, 50, 180, 0, 0);
		
		cancelBtn = (FreeTextButton) leftLayout.addFreeView
		(
				new FreeTextButton(mContext), 
				150, 70, 
				new int[]{RelativeLayout.CENTER_IN_PARENT}
		);
		// A transparent button background lets the frame's drawable show; the 70-high button is
		// centered in its 80-high frame.
		cancelBtn.setBackgroundColor(Color.TRANSPARENT);
		cancelBtn.setTextColor(Color.WHITE);
		cancelBtn.setGravity(Gravity.CENTER);
		cancelBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_42));
		cancelBtn.setTextSizeFitSp(28);
		// Fake bold has the paint draw a synthetic bold, so no bold typeface is needed.
		cancelBtn.getPaint().setFakeBoldText(true);
		
		FreeLayout rightLayout = (FreeLayout) showInf.addFreeView
		(
				new FreeLayout(mContext), 
				150, 80, 
				new int[]{RelativeLayout.ALIGN_PARENT_RIGHT}
		);
		rightLayout.setBackgroundResource(R.drawable.public_dialog2);
		this.setMargin(rightLayout, 0, 180, 50, 0);
		
		// okBtn mirrors cancelBtn in size, colors and text styling; only its frame side and its
		// string differ.
		okBtn = (FreeTextButton) rightLayout.addFreeView
		(
				new FreeTextButton(mContext), 
				150, 70, 
				new int[]{RelativeLayout.CENTER_IN_PARENT}
		);
		okBtn.setBackgroundColor(Color.TRANSPARENT);
		okBtn.setTextColor(Color.WHITE);
		okBtn.setGravity(Gravity.CENTER);
		okBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_52));
		okBtn.setTextSizeFitSp(28);
		okBtn.getPaint().setFakeBoldText(true);
		
		
	}

}
