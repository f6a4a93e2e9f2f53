/*
 * Shows a loading-icon dialog at once and returns it, so the caller can dismiss it when its work
 * ends.
 */
package com.jaltator.mimibox.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fenlera.giraffe.R;

public class CustomLoginUtil {
	private Context mContext;

	public CustomLoginUtil(Context mContext) {
		this.mContext = mContext;
	}

	public Dialog showLogin() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.layout_laoding_icon, null);
		Dialog dialog = new Dialog(mContext, R.style.Dialog);
		ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(layout, layoutparams);
		// The back key can cancel the dialog, but a touch outside it does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setContentView(layout);
		return dialog;
	}
}
