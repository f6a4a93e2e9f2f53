package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;

import tv.fenlera.giraffe.R;

/**
 * Full-screen dialog of the older broadcast screen (base_dialog_style), closed with closeDialog.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.base_dialog_style);
    }

    /**
     * Dismisses the dialog if it is showing; a second call does nothing.
     */
    public void closeDialog() {
        // The check leaves a dialog that is already dismissed alone.
        if (isShowing()) {
            dismiss();
        }
    }
}
