/*
 * Dialog subclass that adds nothing beyond a constructor taking a context.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;

public class ShareDialog extends Dialog {

    public ShareDialog(Context context, int style) {
        super(context);
    }
}
