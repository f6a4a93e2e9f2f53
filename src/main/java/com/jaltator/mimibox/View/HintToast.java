/*
 * Builder collects the message, an optional extra view and up to two button labels with their
 * listeners. create builds a transparent, untitled, centred dialog and passes the extra view and
 * both labels to HintToast_Layout, which lays out the buttons. Each button tap forwards to its
 * listener with the dialog and the matching DialogInterface button constant. The constructor is
 * private, so create is the only way to get an instance.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.jaltator.mimibox.Layout.HintToast_Layout;

/**
 * Message dialog built with HintToast.Builder, in the manner of AlertDialog.Builder. A button
 * listener must dismiss the dialog itself.
 */
public class HintToast extends Dialog {

	private HintToast(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * A view shown below the message, e.g. an EditText the caller reads in its listener.
		 */
		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public HintToast create() {
			final HintToast dialog = new HintToast(context);
			// The window feature has to be requested before setContentView below, or the framework
			// throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A transparent window background hides the default dialog frame, leaving only what
			// the layout draws.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().setGravity(Gravity.CENTER);

			HintToast_Layout layout = new HintToast_Layout(context, contentView, positiveButtonText, negativeButtonText);
			layout.messageText.setText(message);
			// HintToast_Layout can leave positiveBtn null, so its listener is attached only when
			// the button exists.
			if (layout.positiveBtn != null) {
				layout.positiveBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			layout.negativeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
