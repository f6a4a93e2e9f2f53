/*
 * Shows Android dialogs built through AlertDialog.Builder, plus an indeterminate ProgressDialog.
 * The button dialogs pass each click on to the caller's callback. The single-button dialog hands
 * the dialog itself to the callback, while the two-button dialog closes itself before calling
 * back. showProgressDialog returns its dialog, and the caller keeps it for dismissProgressDialog.
 */
package com.jaltator.mimibox.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * System AlertDialog/ProgressDialog shortcuts. The button dialogs cannot be cancelled, so the
 * user has to pick a button.
 */
public class DialogHelper {

    /**
     * Receives the clicked dialog so the callback can act on it, for example dismiss it.
     */
    public interface SingleCallback {
        void PositiveButton(DialogInterface dialog);
    }

    public interface TwoDialog {
        void PositiveButton();

        void NegativeButton();
    }

    /**
     * The callback decides whether the dialog is dismissed. An empty title shows no title bar.
     */
    public static void ShowSingleButtonDialogCallBack(Context context, String title, String message, String buttonText, final SingleCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // Non-cancelable: the back key and touches outside do nothing, so the dialog closes only
        // through its button.
        builder.setCancelable(false);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // callback must not be null; it runs on the click, on the UI thread.
                callback.PositiveButton(dialog);
            }
        });
        builder.show();
    }

    /**
     * Either button closes the dialog, then the matching callback runs.
     */
    public static void ShowTwoButtonDialogCallBack(Activity activity, String title, String message, String positiveText, String negativeText, final TwoDialog callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the callback runs, so the callback already sees it
                // gone; the negative button follows the same order.
                dialog.dismiss();
                callback.PositiveButton();
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.NegativeButton();
            }
        });
        builder.show();
    }

    /**
     * Shows an indeterminate, non-cancelable progress dialog and returns it for
     * dismissProgressDialog.
     */
    public static ProgressDialog showProgressDialog(Activity activity, String title, String message) {
        // The two booleans are indeterminate = true and cancelable = false, so no progress value
        // is shown and the back key does not close it; only dismissProgressDialog does.
        return ProgressDialog.show(activity, title, message, true, false);
    }

    public static void dismissProgressDialog(ProgressDialog progressDialog) {
        // A null dialog or one already hidden is ignored, so calling this twice does nothing the
        // second time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
