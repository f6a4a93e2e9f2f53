/*
 * Builds a two-button dialog from a fixed layout. Builder collects a message or a custom view, the
 * two button labels and their click listeners. create() then inflates the layout, wires these into
 * it and returns a new IsFans_Dialog styled with R.style.Dialog. The setters return the Builder
 * for chaining and have no effect on a dialog already created. A button with no label is hidden
 * together with the tv_lian view, and a message takes priority over a custom view.
 */
package com.jaltator.mimibox.Util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fenlera.giraffe.R;

/**
 * 是否关注Dialog
 */
public class IsFans_Dialog extends Dialog {

    public IsFans_Dialog(Context context) {
        super(context);
    }

    public IsFans_Dialog(Context context, int theme) {
        super(context, theme);
    }

    protected IsFans_Dialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Holds the settings until create(). Any field may stay null, and a null decides what create()
     * hides or leaves at its layout default.
     */
    public static class Builder {
        private Context mContext;
        private String mMessage;
        private View mView;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.mContext = context;
        }


        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        /**
         * Used only when no message is set. The view then replaces everything inside
         * layout_content and fills it in both directions.
         */
        public Builder setContentView(View v) {
            this.mView = v;
            return this;
        }

        /**
         * A label with a null listener shows the button, but clicking it does nothing.
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }


        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call inflates a new layout and creates a new dialog, so one Builder can produce
         * several dialogs. Clicks only call the listeners; they do not dismiss the dialog, so a
         * listener must call dismiss() itself if needed.
         */
        public IsFans_Dialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 是否关注的layout
            View layout = inflater.inflate(R.layout.isfans_dialog, null);
            // instantiate the dialog with the custom Theme
            final IsFans_Dialog dialog = new IsFans_Dialog(mContext,
                    R.style.Dialog);
            //连 的textview
            TextView lian = (TextView) layout.findViewById(R.id.tv_lian);


            ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(layout, layoutparams);

            // 确定键  赋值
            TextView ok = ((TextView) layout.findViewById(R.id.tv_yes));
            if (positiveButtonText != null) {
                ok.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Passes the dialog built in this call together with BUTTON_POSITIVE,
                            // so one listener can serve both buttons and tell them apart.
                            positiveButtonClickListener.onClick(
                                    dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // 如果没有按钮就不显示，连也不显示
                ok.setVisibility(View.GONE);
                lian.setVisibility(View.GONE);

            }

            // 取消  赋值
            TextView no = ((TextView) layout.findViewById(R.id.tv_no));
            if (negativeButtonText != null) {
                no.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    no.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(
                                    dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                no.setVisibility(View.GONE);
                // Hiding tv_lian whenever either button is missing means it only shows when both
                // buttons are shown.
                lian.setVisibility(View.GONE);
            }
            // 设置dialog文本
            // 当设置的是内容文本的时候显示此文本
            if (mMessage != null) {
                // If neither a message nor a view is set, the layout's own content stays as
                // inflated.
                TextView message = (TextView) layout.findViewById(R.id.tv_massage);
                message.setText(mMessage);
            } else if (mView != null) {

                // 设置了view时，先移除布局中的内容，再addview
                RelativeLayout linear = (RelativeLayout) layout.findViewById(R.id.layout_content);
                linear.removeAllViews();

                linear.addView(mView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

            }
            dialog.setContentView(layout);

            // The dialog is returned unshown; the caller must call show().
            return dialog;
        }
    }

}
