package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Layout.CheckDialog_Layout;

/**
 * Message dialog with one or two buttons (CheckDialog_Layout); it is built only through
 * getCheckDialog. The right listener goes on okBtn, the left one on cancelBtn, which only the
 * TwoButton style has.
 */
public class CheckDialog extends Dialog {

	/**
	 * The style is passed on to CheckDialog_Layout, which decides which buttons exist.
	 */
	public enum ButtonStyle {
		OneButton, TwoButton
	}

	public CheckDialog_Layout mCheckDialog_Layout;

	private Context mContext;
	private ButtonStyle mButtonStyle;
	private FreeTextView showInformaionText;
	private FreeTextButton okBtn;
	private FreeTextButton cancelBtn;

	private CheckDialog(Context context, ButtonStyle buttonStyle) {
		super(context);
		mContext = context;
		mButtonStyle = buttonStyle;
	}

	private void initDialog() {
		// Must run before setContentView, or the window throws when it adds the title feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the layout's own card show, without the
		// default dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mCheckDialog_Layout = new CheckDialog_Layout(mContext, mButtonStyle);
		setContentView(mCheckDialog_Layout);

		// These references are taken from the layout after setContentView. clearResource sets them
		// to null, which is why every setter below checks for null.
		showInformaionText = mCheckDialog_Layout.showinformaion;
		okBtn = mCheckDialog_Layout.okBtn;
		cancelBtn = mCheckDialog_Layout.cancelBtn;

		// The back key can close this dialog, unlike EndLiveDialog and EndwatchDialog.
		setCancelable(true);
		getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * Two-button dialog.
	 */
	public static CheckDialog getCheckDialog(Context context) {
		// TwoButton is the default style.
		return getCheckDialog(context, ButtonStyle.TwoButton);
	}

	public static CheckDialog getCheckDialog(Context context, ButtonStyle buttonStyle) {
		CheckDialog checkDialog = new CheckDialog(context, buttonStyle);
		checkDialog.initDialog();
		return checkDialog;
	}

	public void changeDialogText(CharSequence text) {
		if (showInformaionText != null) {
			showInformaionText.setText(text);
		}
	}

	public void changeOkBtnText(String str) {
		if (okBtn != null) {
			okBtn.setText(str);
		}
	}

	/**
	 * The left listener goes on cancelBtn; passing null hides that button.
	 */
	public CheckDialog setDialogLeftButtonOnclickListener(View.OnClickListener listener) {
		// When cancelBtn is null, as after clearResource, the call does nothing.
		if (cancelBtn != null) {
			if (listener == null) {
				cancelBtn.setVisibility(View.GONE);
			} else {
				cancelBtn.setOnClickListener(listener);
			}
		}
		// Returns this so the left and right setters can be chained.
		return this;
	}

	/**
	 * The right listener goes on okBtn; passing null hides that button.
	 */
	public CheckDialog setDialogRightButtonOnclickListener(View.OnClickListener listener) {
		if (okBtn != null) {
			if (listener == null) {
				okBtn.setVisibility(View.GONE);
			} else {
				okBtn.setOnClickListener(listener);
			}
		}
		return this;
	}

	/**
	 * Call after dismiss; the dialog must not be shown again.
	 */
	public void clearResource() {
		// The layout frees its own views first. Dropping the fields afterwards turns later setter
		// calls into no-ops.
		if (mCheckDialog_Layout != null) {
			mCheckDialog_Layout.clearResource();
		}
		showInformaionText = null;
		okBtn = null;
		cancelBtn = null;
	}
}
