/*
 * Builds a non-cancelable loading dialog whose content is a custom layout showing a message, and
 * dismisses such a dialog by posting to a handler so the dismissal runs on that handler's thread.
 */
package com.jaltator.mimibox.Util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fenlera.giraffe.R;

public class CustomProgressDialogUtil {

	private Context mContext;

	public CustomProgressDialogUtil(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Does nothing when the handler is null; otherwise the null and isShowing checks run later
	 * inside the posted task, so a dialog already closed by then is left alone.
	 */
	public void closeCustomProgressDialog(Handler mainHandler, final ProgressDialog mProgressDialog) {
		if (mainHandler != null) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}
			});

		}
	}

	public ProgressDialog getCustomProgressDialog(String text) {
		ProgressDialog progressDialog = null;

		if (mContext != null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.layout_loading_dialog, null);
			TextView loadingText = (TextView) view.findViewById(R.id.id_tv_loading_dialog_text);
			loadingText.setText(text);
			progressDialog = new ProgressDialog(mContext, R.style.loading_dialog_style);
			progressDialog.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.loading_dialog_progressbar));
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setCancelable(false);
			// The context is cast to Activity here, so it must be one; when that activity is
			// finishing the dialog is never shown and null is returned, just as it is for a null
			// context.
			if (mContext != null && !((Activity) mContext).isFinishing()) {
				progressDialog.show();
				progressDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			} else {
				progressDialog = null;
			}
		}

		return progressDialog;
	}

}
