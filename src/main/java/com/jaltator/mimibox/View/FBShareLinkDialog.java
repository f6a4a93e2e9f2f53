/*
 * Shows a title-less dialog with a text field and two buttons, built from FBShareLinkDialogLayout,
 * and reports the entered text or a cancellation through FBShareDialogCallBack. onCreate builds
 * the layout, copies its child views into fields, then routes all three clicks to onClick. The
 * text getters and setters and the button toggle therefore only act after the dialog has been
 * created. A flag records whether the soft keyboard was shown, so repeated taps on the field
 * alternate between showing and hiding it.
 */
package com.jaltator.mimibox.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Layout.FBShareLinkDialogLayout;
import com.jaltator.mimibox.Util.KeyboardUtil;

public class FBShareLinkDialog extends Dialog implements View.OnClickListener
{
	private FreeEditText	edInput;
	private FreeTextButton	btnShareFb;
	private FreeTextButton	btnCancel;

	private Context	mContext;

	private FBShareLinkDialogLayout		mFBShareLinkDialogLayout;

	public FBShareLinkDialog(Context context, FBShareDialogCallBack v)
	{
		super(context);
		mContext = context;
		mFBShareDialogCallBack = v;
	}

	public FBShareLinkDialog(Context context, int theme, FBShareDialogCallBack v)
	{
		super(context, theme);
		mContext = context;
		mFBShareDialogCallBack = v;
	}

	protected FBShareLinkDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,FBShareDialogCallBack v)
	{
		super(context, cancelable, cancelListener);
		mContext = context;
		mFBShareDialogCallBack = v;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setLayout calls setContentView, since Android rejects window features
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setLayout();
		findView();
		setClickListener();
	}

	private void setLayout()
	{
		// Reuses a layout kept from an earlier create; clearResource sets it to null so the next
		// create builds a fresh one.
		if (null == mFBShareLinkDialogLayout)
		{
			mFBShareLinkDialogLayout = new FBShareLinkDialogLayout(mContext);
		}
		this.setContentView(mFBShareLinkDialogLayout);
	}

	private void findView()
	{
		edInput			= mFBShareLinkDialogLayout.edInput;
		btnShareFb	= mFBShareLinkDialogLayout.btnShareFb;
		btnCancel		= mFBShareLinkDialogLayout.btnCancel;
	}

	private void setClickListener()
	{
		edInput.setOnClickListener(this);
		btnShareFb.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Assumes the keyboard starts hidden; each tap on the field flips it, so the first tap shows
	 * it and the second hides it.
	 */
	private boolean	isKeyboardShowed = false;
	@Override
	public void onClick(View v)
	{
		if (v.equals(edInput))
		{
			// The cast requires that the dialog was constructed with an Activity context.
			if (isKeyboardShowed == false)
				KeyboardUtil.ShowInputSoft((Activity) mContext, edInput);
			else
				KeyboardUtil.HideInputSoft((Activity) mContext, edInput);
			isKeyboardShowed = !isKeyboardShowed;
		}
		else if (v.equals(btnShareFb))
		{
			// The text is read before dismiss so the callback gets the current input, and the
			// keyboard is hidden only when the flag says it is showing.
			if(null != edInput)
				mFBShareDialogCallBack.shareFB(edInput.getText().toString());
			if (isKeyboardShowed == true)
				KeyboardUtil.HideInputSoft((Activity) mContext, edInput);
			isKeyboardShowed = false;
			dismiss();
		}
		else if (v.equals(btnCancel))
		{
			mFBShareDialogCallBack.cancel();
			// Reset so a reopened dialog starts with the keyboard treated as hidden.
			isKeyboardShowed = false;
			dismiss();
		}
	}

	/**
	 * Releases the layout's resources and drops both the cached layout and the context.
	 */
	public void clearResource()
	{
		if (null != mFBShareLinkDialogLayout)
		{
			mFBShareLinkDialogLayout.clearResource();
			mFBShareLinkDialogLayout = null;
		}

		mContext = null;
	}

	/** 接口，分享/取消 回调 */
	public interface FBShareDialogCallBack
	{
		public void shareFB(String msg);
		public void cancel();
	}
	
	/** edit text 接口 */
	public String 	getEditTextMesage() {
		// Returns an empty string until onCreate has filled edInput.
		if(null != edInput)
			return edInput.getText().toString();
		else
			return "";
	}

	public void 	setEditTextMesage(String msg) {
		if(null != edInput)
			edInput.setText(msg);
	}

	public void 	setEditTextColor(int color) {
		if(null != edInput)
			edInput.setTextColor(color);
	}

	private FBShareDialogCallBack		mFBShareDialogCallBack;

	/**
	 * Only usable after onCreate, which is where btnShareFb is assigned.
	 */
	public void 		setBtnFbShareButtonEnable(boolean isEnable) {
		btnShareFb.setEnabled(isEnable);
	}
}
