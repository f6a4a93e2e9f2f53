/*
 * Builder holds one listener. create builds a translucent, title-less EndwatchDialog around a new
 * EndwatchDialogLayout and routes the leave button to that listener as BUTTON_POSITIVE, with the
 * dialog as argument.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.jaltator.mimibox.Layout.EndwatchDialogLayout;

/**
 * Tells a viewer the anchor's broadcast has ended. It cannot be cancelled; the positive listener
 * decides what happens next.
 */
public class EndwatchDialog extends Dialog {

    private EndwatchDialogLayout mEndwatchDialogLayout;

    public EndwatchDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        // Layout cleanup runs after the window is dismissed and the field is nulled, so repeated
        // dismiss calls clean up only once.
        super.dismiss();
        if (mEndwatchDialogLayout != null) {
            mEndwatchDialogLayout.clearResource();
            mEndwatchDialogLayout = null;
        }
    }

    public static class Builder {
        private Context mContext;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            positiveButtonClickListener = listener;
            return this;
        }

        public EndwatchDialog create() {
            final EndwatchDialog dialog = new EndwatchDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
            EndwatchDialogLayout layout = new EndwatchDialogLayout(mContext);
            dialog.mEndwatchDialogLayout = layout;

            // setPositiveButton must have been called before the leave button is tapped, as this
            // handler calls the listener directly.
            layout.leaveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            dialog.setContentView(layout);
            // The back key cannot cancel it, so it closes only through dismiss.
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
