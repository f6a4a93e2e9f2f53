/*
 * Builds the body in code from the caller's view and button texts, which are fixed at
 * construction. messageText and the buttons are public, so the caller can set the message and
 * click handlers. Views are chained: the message, then the content box below it, then the button
 * row below that, so the panel's WRAP_CONTENT height grows with the message and content.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import tv.fenlera.giraffe.R;

/**
 * Body of HintToast on a 640x960 canvas: a 444-wide panel holding the message, an optional caller
 * view below it and a button row. The positive button is made only when it has a text, left of
 * the negative one; alone, the negative button is centred.
 */
public class HintToast_Layout extends FreeLayout {
	private FreeLayout dialogLayout;
	private FreeLayout contentLayout;
	private FreeLayout btnLayout;
	public FreeTextView messageText;
	public FreeTextButton positiveBtn;
	public FreeTextButton negativeBtn;

	public HintToast_Layout(Context context, View contentView, String positiveText, String negativeText) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		setBackgroundColor(0x00000000);

		dialogLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 444, LayoutParams.WRAP_CONTENT, new int[]{CENTER_IN_PARENT});
		dialogLayout.setBackgroundResource(R.drawable.public_dialog);

		messageText = (FreeTextView) dialogLayout.addFreeView(new FreeTextView(mContext), 384, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP, CENTER_HORIZONTAL});
		messageText.setTextColor(Color.BLACK);
		messageText.setGravity(Gravity.CENTER);
		messageText.setTextSizeFitSp(22);
		setMargin(messageText, 0, 40, 0, 0);

		contentLayout = (FreeLayout) dialogLayout.addFreeView(new FreeLayout(mContext), 384, LayoutParams.WRAP_CONTENT, messageText, new int[]{BELOW, CENTER_HORIZONTAL});
		setMargin(contentLayout, 0, 15, 0, 0);
		// With no content view the box stays empty, and only its 15 top margin separates the
		// message from the buttons.
		if (contentView != null) {
			contentLayout.addFreeView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		btnLayout = (FreeLayout) dialogLayout.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, 105, contentLayout, new int[]{BELOW});

		// A null positive text means one button. positiveBtn then stays null, so callers must
		// check it before use.
		boolean twoButtons = positiveText != null;
		if (twoButtons) {
			positiveBtn = (FreeTextButton) btnLayout.addFreeView(new FreeTextButton(mContext), 130, 60,
					new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
			positiveBtn.setTextColor(Color.RED);
			positiveBtn.setGravity(Gravity.CENTER);
			positiveBtn.setBackgroundResource(R.drawable.public_dialog2);
			positiveBtn.setTextSizeFitSp(25);
			positiveBtn.setText(positiveText);
			setMargin(positiveBtn, 50, 0, 0, 0);
		}
		// With two buttons, 50 + 130 on each side of the 444-wide panel leaves 444 - 360 = 84
		// between them. Alone, this button is centred and takes the red look of the positive
		// button.
		negativeBtn = (FreeTextButton) btnLayout.addFreeView(new FreeTextButton(mContext), 130, 60,
				twoButtons ? new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL} : new int[]{CENTER_IN_PARENT});
		negativeBtn.setTextColor(twoButtons ? Color.GRAY : Color.RED);
		negativeBtn.setGravity(Gravity.CENTER);
		negativeBtn.setBackgroundResource(twoButtons ? R.drawable.public_dialog1 : R.drawable.public_dialog2);
		negativeBtn.setTextSizeFitSp(25);
		negativeBtn.setText(negativeText);
		if (twoButtons) {
			setMargin(negativeBtn, 0, 0, 50, 0);
		}
	}
}
