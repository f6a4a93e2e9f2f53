/*
 * Builds a fixed 550 by 290 nickname dialog: a row pairing a label with a transparent text field,
 * and under it a row with cancel on the left and OK on the right. Only the editor and the two
 * buttons are kept as fields, and the layout sets no listeners, so reading the name and reacting
 * to the buttons is left to whatever shows it.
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

import tv.fenlera.giraffe.R;

public class ChangeNickNameDialog_Layout extends FreeLayout {
	public FreeEditText editeName;
	public FreeTextButton okBtn ;
	public FreeTextButton cancelBtn ;

	
	public ChangeNickNameDialog_Layout(Context context) {
		super(context);
		setFreeLayoutFF();
        setPicSize(640,960,4096);
        
/////////bg begin/////////////////////////////////////////////////////////////////////////
        FreeLayout bgLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), 550,290);
        bgLayout.setBackgroundResource(R.drawable.dialog_bg);
        
        /////////name begin/////////////////////////////////////////////////////////////////////////
        FreeLayout nameLayout = (FreeLayout)bgLayout.addFreeView(new FreeLayout(mContext), 450,200,new int[]{RelativeLayout.CENTER_HORIZONTAL});
        
        FreeTextView nameText = (FreeTextView) nameLayout.addFreeView(new FreeTextView(mContext), 100, 120);
        nameText.setTextSizeFitSp(30);
        nameText.setGravity(Gravity.CENTER);
        nameText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        setMargin(nameText, 30, 20, 0, 0);
        nameText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_32));
        
        editeName= (FreeEditText) nameLayout.addFreeView(new FreeEditText(mContext), 350, 120,nameText,new int[]{RelativeLayout.RIGHT_OF});
        editeName.setTextSizeFitSp(25);
        editeName .setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        editeName.setTextColor(Color.rgb(0x97, 0x97, 0x97));
        editeName.setHint(mContext.getResources().getString(R.string.MIMICAM_STRING_113));
        // A transparent background and 5-pixel left padding let the field sit on the dialog image;
        // the hint shows while the field is empty.
        editeName.setBackgroundColor(Color.TRANSPARENT);
        editeName.setPadding(5, 0, 0, 0);
        setMargin(editeName, 25, 20, 0, 0);
        /////////name end/////////////////////////////////////////////////////////////////////////
        
        /////////btn begin/////////////////////////////////////////////////////////////////////////
        FreeLayout buttonLayout = (FreeLayout)bgLayout.addFreeView(new FreeLayout(mContext), 550,90,nameLayout,new int[]{RelativeLayout.BELOW});
        
        // The button row splits into two 275-wide halves, 275 * 2 = 550, and each button is
        // centered in its half, so cancel and OK mirror each other.
        FreeLayout cencelLayout = (FreeLayout)buttonLayout.addFreeView(new FreeLayout(mContext), 275,80,new int[]{RelativeLayout.ALIGN_PARENT_LEFT});
        cancelBtn= (FreeTextButton) cencelLayout.addFreeView(new FreeTextButton(mContext), 150, 70,new int[]{FreeLayout.CENTER_IN_PARENT});
        cancelBtn.setBackgroundResource(R.drawable.user_bb);
        cancelBtn.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        cancelBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_42));
        
        FreeLayout okLayout = (FreeLayout)buttonLayout.addFreeView(new FreeLayout(mContext), 275,80,new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
        okBtn= (FreeTextButton) okLayout.addFreeView(new FreeTextButton(mContext), 150, 70,new int[]{FreeLayout.CENTER_IN_PARENT});
        okBtn.setBackgroundResource(R.drawable.user_cb);
        okBtn.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
        okBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_52));
	}

}
