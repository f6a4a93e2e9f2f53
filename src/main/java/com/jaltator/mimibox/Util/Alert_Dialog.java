/*
 * Builds a themed alert dialog from an inflated layout with a title, either a message or a custom
 * content view, an action text button and a close icon. Callers set the parts on Builder in any
 * order, then call create(), which reads everything stored so far, wires clicks to the given
 * DialogInterface listeners and returns the dialog without showing it. Neither click closes the
 * dialog by itself; each listener gets the dialog and a button constant and must dismiss it.
 */
package com.jaltator.mimibox.Util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fenlera.giraffe.R;

public class Alert_Dialog extends Dialog {

    public Alert_Dialog(Context context) {
        super(context);

    }

    public Alert_Dialog(Context context, int theme) {
        super(context, theme);
    }

    protected Alert_Dialog(Context context, boolean cancelable,
                           OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Holds the values from the chained setters until create() reads them; every setter returns
     * the same Builder, and setting a value twice keeps the last one.
     */
    public static class Builder {
        private Context mContext;
        private String mTitle, mMessage;
        private String positiveButtonText;
        private View mView;
        private int drawableRes;
        private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Set the Dialog title
         *
         * @param aTitle
         * @return
         */

        public Builder setTitle(String aTitle) {
            this.mTitle = aTitle;

            return this;
        }

        public Builder setMessage(String message) {
            this.mMessage = message;

            return this;
        }

        /**
         * The resource is applied to the action button only when positive text is set; left unset
         * it stays 0, and setBackgroundResource(0) removes the button's background.
         */
        public Builder setbackground(int drawable) {
            this.drawableRes = drawable;
            return this;
        }

        public Builder setContentView(View view) {
            this.mView = view;

            return this;
        }

        /**
         * Set the positive button text and it's listener
         *
         * @param string
         * @return
         */
        public Builder setPositiveButton(String string,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = string;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Only the close icon uses this listener, which receives BUTTON_NEGATIVE; without it the
         * icon gets no click handler from this code.
         */
        public Builder setNegativeButton(
                DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Alert_Dialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.alert_dialog_layout1, null);
            final Alert_Dialog dialog = new Alert_Dialog(mContext,
                    R.style.Dialog);
            ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(layout, layoutparams);
            TextView ok = (TextView) layout.findViewById(R.id.tv_action);
            // With no positive text the action view keeps the layout's own text and background and
            // gets no listener, even if one was passed.
            if (positiveButtonText != null) {
                ok.setText(positiveButtonText);
                ok.setBackgroundResource(drawableRes);
                if (positiveButtonClickListener != null) {
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }

            ImageView no = (ImageView) layout.findViewById(R.id.img_close_dialog);
            if (negativeButtonClickListener != null) {
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
            // A null or empty title hides the title view with GONE, so it takes no space in the
            // layout.
            if (mTitle != null && !mTitle.equals("")) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(mTitle);
            } else {
                tvTitle.setVisibility(View.GONE);
                tvTitle.setText("");
            }

            // A message wins over a custom view: when both are set the view is ignored, and when
            // neither is set the content area stays as inflated.
            if (mMessage != null) {
                TextView message = (TextView) layout.findViewById(R.id.tv_name);
                message.setText(mMessage);
            } else if (mView != null) {
                // Remove all views
                RelativeLayout linear = (RelativeLayout) layout.findViewById(R.id.layout_content);
                linear.removeAllViews();
                // A View can have only one parent, so the custom view is detached from any earlier
                // parent first; addView would otherwise throw IllegalStateException.
                if (mView.getParent() != null) {
                    ((ViewGroup) mView.getParent()).removeView(mView);
                }
                linear.addView(mView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

            }
            dialog.setContentView(layout);

            return dialog;
        }
    }
}
