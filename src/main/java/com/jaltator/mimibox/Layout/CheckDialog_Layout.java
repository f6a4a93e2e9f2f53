/*
 * Builds the content of a small confirmation dialog: a rounded 444 by 265 panel with a red message
 * area and a strip of buttons. The ButtonStyle passed to the constructor decides which buttons
 * exist: one centred OK button, an OK and Cancel pair, or none. Both buttons are public so the
 * dialog code can attach click handlers and set the message text. clearResource passes each view
 * field to ReleaseViewHelper, including those that were never created.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.CustomFontUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.CheckDialog;

import tv.fenlera.giraffe.R;

public class CheckDialog_Layout extends FreeLayout {
    FreeLayout leftLayout;
    FreeLayout rightLayout;
    FreeLayout dialogLayout;
    FreeLayout showInf;
    FreeLayout btnLayout;
    public FreeTextButton cancelBtn;
    public FreeTextView showinformaion;
    public FreeTextButton okBtn;
    private CheckDialog.ButtonStyle mButtonStyle;
    private ImageView ivLogo;


    /**
     * buttonStyle must not be null, because switching on a null enum throws NullPointerException.
     */
    public CheckDialog_Layout(Context context, CheckDialog.ButtonStyle buttonStyle) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
	    setBackgroundColor(0x00000000);
        mButtonStyle = buttonStyle;

	    // The panel has no position rule, so it sits at this layout's top-left corner inside a
	    // transparent background.
	    dialogLayout = (FreeLayout) addFreeView(new FreeLayout(mContext),444,265);
	    dialogLayout.setBackgroundResource(R.drawable.public_dialog);

	    // The message box sits 15 units below the panel top, so it ends at 140 of the panel's 265.
	    showInf = (FreeLayout) dialogLayout.addFreeView(new FreeLayout(mContext),344,125,new int[]{ALIGN_PARENT_TOP,CENTER_HORIZONTAL});
	    FreeLayout.setMargin(showInf,0,15,0,0);
        // The logo is created hidden and shares the message box, centred vertically at its left
        // edge.
        ivLogo=(ImageView)showInf.addFreeView(new ImageView(context),66,66,new int[]{CENTER_VERTICAL});
		ivLogo.setVisibility(View.GONE);
	    showinformaion = (FreeTextView) showInf.addFreeView(new FreeTextView(mContext),LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,new int[]{CENTER_IN_PARENT});
	    showinformaion.setTextColor(Color.RED);
	    showinformaion.setGravity(Gravity.CENTER);
	    showinformaion.setTextSizeFitSp(20);
	    FreeLayout.setMargin(showinformaion,5,0,0,0);

	    // The button strip uses both BELOW the message box and ALIGN_PARENT_BOTTOM, which ties it
	    // to the lower part of the panel.
	    btnLayout = (FreeLayout) dialogLayout.addFreeView(new FreeLayout(mContext),LayoutParams.MATCH_PARENT,105,showInf,new int[]{BELOW,ALIGN_PARENT_BOTTOM});

        switch (mButtonStyle) {
            // OK is centred in the strip, and its 50-unit left margin is applied on top of that
            // centring.
            case OneButton:
	            okBtn = (FreeTextButton) btnLayout.addFreeView(new FreeTextButton(mContext),130, 60,new int[]{CENTER_IN_PARENT});
	            okBtn.setTextColor(Color.RED);
	            okBtn.setGravity(Gravity.CENTER);
	            okBtn.setBackgroundResource(R.drawable.public_dialog2);
	            okBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_52));
	            okBtn.setTextSizeFitSp(25);
	            FreeLayout.setMargin(okBtn,50,0,0,0);
	            CustomFontUtil.setTypeFace(context,okBtn);
                break;
            // OK is pinned 50 units from the left and Cancel 50 units from the right. Each is 130
            // wide, so at design scale there is a 34-unit gap between them in the 444-wide strip.
            case TwoButton:
	            okBtn = (FreeTextButton) btnLayout.addFreeView(new FreeTextButton(mContext),130, 60,new int[]{ALIGN_PARENT_LEFT,CENTER_VERTICAL});
	            okBtn.setTextColor(Color.RED);
	            okBtn.setGravity(Gravity.CENTER);
	            okBtn.setBackgroundResource(R.drawable.public_dialog2);
	            okBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_52));
	            okBtn.setTextSizeFitSp(25);
	            FreeLayout.setMargin(okBtn,50,0,0,0);
	            CustomFontUtil.setTypeFace(context,okBtn);
	            cancelBtn = (FreeTextButton) btnLayout.addFreeView(new FreeTextButton(mContext),130, 60,new int[]{ALIGN_PARENT_RIGHT,CENTER_VERTICAL});
	            cancelBtn.setTextColor(Color.GRAY);
	            cancelBtn.setGravity(Gravity.CENTER);
	            cancelBtn.setBackgroundResource(R.drawable.public_dialog1);
	            cancelBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_42));
	            cancelBtn.setTextSizeFitSp(25);
	            FreeLayout.setMargin(cancelBtn,0,0,50,0);
	            CustomFontUtil.setTypeFace(context,cancelBtn);
                break;
            // Any other style leaves both okBtn and cancelBtn null, so callers must check before
            // using them.
            default:
                break;
        }
    }
	/**
	 * cancelBtn is null for OneButton, and both buttons are null for other styles. leftLayout and
	 * rightLayout are never assigned here, so ReleaseViewHelper receives null in those cases.
	 */
	public void clearResource()
	{
		ReleaseViewHelper.releaseViewResource(cancelBtn);
		ReleaseViewHelper.releaseViewResource(okBtn);
		ReleaseViewHelper.releaseViewResource(showinformaion);
		ReleaseViewHelper.releaseViewResource(dialogLayout);
		ReleaseViewHelper.releaseViewResource(showInf);
		ReleaseViewHelper.releaseViewResource(btnLayout);
		ReleaseViewHelper.releaseViewResource(leftLayout);
		ReleaseViewHelper.releaseViewResource(rightLayout);
	}

}
