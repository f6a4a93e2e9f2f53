/*
 * Builds a top bar with a centered title, a left icon under a larger transparent tap button, and a
 * right button that starts hidden. The bar's height shrinks by MimiApplication.notificationBar.
 * The public fields let callers set the title, attach click handlers and show the right button.
 * clearResource releases the views through ReleaseViewHelper.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class TopBar_Layout extends FreeLayout
{
	public FreeLayout topBar;
	public FreeLayout leftLayout;
	public ImageView leftImg;
	public FreeTextButton leftBtn;
	public FreeLayout rightLayout;
	public FreeTextButton rightBtn;
	public FreeTextView titleText;
	
	public TopBar_Layout(Context context)
	{
		super(context);
		
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		
		MimiApplication.getInstance();
		int height = MimiApplication.notificationBar;
		// The bar is 80 units minus the notification bar value. For example, a notificationBar of
		// 30 gives a 50-unit bar.
		topBar = (FreeLayout)addFreeView(new FreeLayout(context), -1, 80-height, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
		
		// The title wraps its content (-2) and stays centered in the bar. It starts empty until a
		// caller sets it.
		titleText = (FreeTextView)topBar.addFreeView(new FreeTextView(context), -2, -2, new int[]{RelativeLayout.CENTER_IN_PARENT});
		titleText.setText("");
		titleText.setTextColor(Color.WHITE);
		titleText.setTypeface(Typeface.MONOSPACE);
		titleText.setTextSizeFitSp(27);
		titleText.setGravity(Gravity.CENTER);
		
		leftLayout = (FreeLayout)topBar.addFreeView(new FreeLayout(context), 100, 100, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.CENTER_VERTICAL});
		leftImg = (ImageView)leftLayout.addFreeView(new ImageView(context), 35, 35, new int[]{RelativeLayout.CENTER_IN_PARENT});
		leftImg.setBackgroundResource(R.drawable.lobby_mainbtn);
		// The button is added after the icon, so it sits on top within the same parent. This gives
		// an 80-unit tap area over the 35-unit icon.
		leftBtn = (FreeTextButton)leftLayout.addFreeView(new FreeTextButton(context), 80, 80, new int[]{RelativeLayout.CENTER_IN_PARENT});
		leftBtn.setBackgroundColor(Color.TRANSPARENT);
		
		rightLayout = (FreeLayout)topBar.addFreeView(new FreeLayout(context), 100, 100, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.CENTER_VERTICAL});
		rightBtn = (FreeTextButton)rightLayout.addFreeView(new FreeTextButton(context), 76, 76, new int[]{RelativeLayout.CENTER_IN_PARENT});
		// GONE takes no space in the layout, so callers must set the button visible before it
		// appears or receives taps.
		rightBtn.setVisibility(GONE);
	}

	/**
	 * There are no null checks here, because the constructor always creates every view released
	 * below.
	 */
	public void clearResource()
	{
		ReleaseViewHelper.releaseViewResource(leftBtn);
		ReleaseViewHelper.releaseViewResource(rightBtn);
		ReleaseViewHelper.releaseViewResource(titleText);
		ReleaseViewHelper.releaseViewResource(topBar);
		ReleaseViewHelper.releaseViewResource(leftLayout);
		ReleaseViewHelper.releaseViewResource(rightLayout);
	}

}
