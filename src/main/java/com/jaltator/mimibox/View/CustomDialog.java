/*
 * Wraps a CustomDialogLayout in a title-less, transparent, centred dialog window. getCustomDialog
 * constructs the dialog and then runs initDialog, which copies the layout's message text and two
 * buttons into fields. The text and listener setters write through those fields and skip any that
 * are null, so calls made after clearResource do nothing.
 */
package com.jaltator.mimibox.View;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Layout.CustomDialogLayout;

/**
 * Message card with one or two buttons (CustomDialogLayout); built only through getCustomDialog.
 * OneBtn has only the left button.
 */
public class CustomDialog extends Dialog {

	public enum DialogButtonStyle {
		OneBtn, TwoBtn
	}

	private Activity mActivity;
	private DialogButtonStyle mButtonStyle;
	private CustomDialogLayout mCustomDialogLayout;
	private FreeTextView msgText;
	private FreeTextButton leftBtn;
	private FreeTextButton rightBtn;

	private CustomDialog(Activity activity, DialogButtonStyle buttonStyle) {
		super(activity);
		mActivity = activity;
		mButtonStyle = buttonStyle;
	}

	private void initDialog() {
		// Requested before setContentView, as Android rejects window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background lets only the layout's own card show around the text.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mCustomDialogLayout = new CustomDialogLayout(mActivity, mButtonStyle);
		setContentView(mCustomDialogLayout);

		msgText = mCustomDialogLayout.msgText;
		leftBtn = mCustomDialogLayout.leftBtn;
		rightBtn = mCustomDialogLayout.rightBtn;

		getWindow().setGravity(Gravity.CENTER);
	}

	public static CustomDialog getCustomDialog(Activity activity, DialogButtonStyle buttonStyle) {
		CustomDialog customDialog = new CustomDialog(activity, buttonStyle);
		customDialog.initDialog();
		return customDialog;
	}

	public void changeDialogText(String text) {
		if (msgText != null) {
			msgText.setText(text);
		}
	}

	public void setLeftBtnText(String text) {
		if (leftBtn != null) {
			leftBtn.setText(text);
		}
	}

	public void setRightBtnText(String text) {
		if (rightBtn != null) {
			rightBtn.setText(text);
		}
	}

	public void setDialogLeftButtonOnclickListener(View.OnClickListener listener) {
		if (leftBtn != null) {
			leftBtn.setOnClickListener(listener);
		}
	}

	public void setDialogRightButtonOnclickListener(View.OnClickListener listener) {
		if (rightBtn != null) {
			rightBtn.setOnClickListener(listener);
		}
	}

	/**
	 * Call after dismiss; the dialog must not be shown again.
	 */
	public void clearResource() {
		// Layout cleanup runs first, then the cached views are dropped so every setter becomes a
		// no-op; the layout field itself stays set.
		if (mCustomDialogLayout != null) {
			mCustomDialogLayout.clearResource();
		}
		msgText = null;
		leftBtn = null;
		rightBtn = null;
	}
}
