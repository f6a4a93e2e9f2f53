/*
 * Shows a centered, title-less dialog with a message and two buttons on a transparent background,
 * built from GooglePlayDialog_Layout. getGooglePlayDialog constructs the dialog and calls
 * initDialog at once. initDialog sets the content view and binds the text and button fields, so
 * the setters work as soon as the factory returns. The two listener setters return the dialog so
 * their calls can be chained.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Layout.GooglePlayDialog_Layout;

import tv.fenlera.giraffe.R;

public class GooglePlayDialog extends Dialog
{
	private GooglePlayDialog_Layout	mGooglePlayDialog_Layout;

	private FreeTextView	showInformaionText;
	private FreeTextButton	okBtn;
	private FreeTextButton	cancelBtn;

	private Context			mContext;

	public GooglePlayDialog(Context context, int theme)
	{
		super(context);
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public void initDialog()
	{
		Window dialogWindow = getWindow();
		// Requested here before setContentView, because window features must be set before content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mGooglePlayDialog_Layout = new GooglePlayDialog_Layout(mContext);
		this.setContentView(mGooglePlayDialog_Layout);

		showInformaionText	= mGooglePlayDialog_Layout.showInformaionText;
		okBtn				= mGooglePlayDialog_Layout.okBtn;
		cancelBtn			= mGooglePlayDialog_Layout.cancelBtn;

		this.setCancelable(true);
		WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		m.getDefaultDisplay();
		dialogWindow.setGravity(Gravity.CENTER);
	}

	public static GooglePlayDialog getGooglePlayDialog(Context mContext){
		GooglePlayDialog	mGooglePlayDialog;
		mGooglePlayDialog = new GooglePlayDialog(mContext, R.style.CheckDialogTheme);
		mGooglePlayDialog.initDialog();
		return mGooglePlayDialog;
	}

	public void changeDialogText(Spanned spanned) {
		showInformaionText.setText(spanned);
	}

	public void changeOkBtnText(String str) {
		okBtn.setText(str);
	}


	/**
	 * The left listener goes to cancelBtn, and a null listener hides that button instead; for
	 * example, passing null here and a listener to the right setter leaves a single ok button.
	 */
	public GooglePlayDialog setDialogLeftButtonOnclickListener(View.OnClickListener oklistener) {
		if(oklistener == null)
			cancelBtn.setVisibility(View.GONE);
		else
			cancelBtn.setOnClickListener(oklistener);
		
		return this;
	}

	/**
	 * Mirrors the left setter: the listener goes to okBtn, and null hides that button.
	 */
	public GooglePlayDialog setDialogRightButtonOnclickListener(View.OnClickListener canclelistener) {
		if(canclelistener == null)
			okBtn.setVisibility(View.GONE);
		else
			okBtn.setOnClickListener(canclelistener);
		
		return this;
	}
}
