/*
 * Builder collects two counts and two click listeners. create then makes a translucent, title-less
 * EndLiveDialog around a new EndLiveDialogLayout, fills its two text views and wires its two
 * buttons to those listeners. The dialog keeps the layout so that dismiss can clear its resources
 * once and drop it.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.jaltator.mimibox.Layout.EndLiveDialogLayout;

import tv.fenlera.giraffe.R;

/**
 * Shown to the anchor after a broadcast stops. Both choices are required, so the dialog cannot be
 * cancelled; each listener gets the dialog and dismisses it itself.
 */
public class EndLiveDialog extends Dialog {

    private EndLiveDialogLayout mEndLiveDialogLayout;

    public EndLiveDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Cleanup follows super.dismiss and nulls the field, so a second dismiss skips the layout
     * cleanup.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mEndLiveDialogLayout != null) {
            mEndLiveDialogLayout.clearResource();
            mEndLiveDialogLayout = null;
        }
    }

    public static class Builder {
        private Context mContext;
        /**
         * Both counts stay "0" when setMessage is never called.
         */
        private String userCount = "0";
        private String starCount = "0";
        private DialogInterface.OnClickListener endLiveClickListener, reLiveClickListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(String userCount, String starCount) {
            this.userCount = userCount;
            this.starCount = starCount;
            return this;
        }

        public Builder setEndLiveClick(DialogInterface.OnClickListener listener) {
            endLiveClickListener = listener;
            return this;
        }

        public Builder setReLiveClick(DialogInterface.OnClickListener listener) {
            reLiveClickListener = listener;
            return this;
        }

        public EndLiveDialog create() {
            // Theme_Translucent_NoTitleBar gives a see-through window with no title bar.
            final EndLiveDialog dialog = new EndLiveDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
            EndLiveDialogLayout layout = new EndLiveDialogLayout(mContext);
            dialog.mEndLiveDialogLayout = layout;

            // The user count is followed by a string resource suffix; the star line puts a fixed
            // prefix before the count.
            layout.userCountText.setText(userCount + mContext.getResources().getString(R.string.MIMICAM_STRING_202));
            layout.starCountText.setText("获得星星 " + starCount);

            // End maps to BUTTON_NEGATIVE and re-live to BUTTON_POSITIVE. Each listener must be
            // set before its button is tapped, because the click calls it directly with no null
            // check.
            layout.endLiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endLiveClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            layout.reLiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reLiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            dialog.setContentView(layout);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
