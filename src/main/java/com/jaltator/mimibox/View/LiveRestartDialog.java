/*
 * Wraps a LiveRestartDialogLayout whose close and reopen buttons take listeners from the caller;
 * closeLiveRestartDialog dismisses, then releases and nulls the layout, which ends the instance's
 * use.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jaltator.mimibox.Layout.LiveRestartDialogLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

/**
 * Asks an anchor whose broadcast was cut off whether to close or reopen it; a new instance is
 * made for each showing.
 */
public class LiveRestartDialog extends Dialog {

    private LiveRestartDialogLayout mLiveRestartDialogLayout;

    public LiveRestartDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mLiveRestartDialogLayout = new LiveRestartDialogLayout(context);
        setContentView(mLiveRestartDialogLayout);
    }

    /**
     * Both setters must run before closeLiveRestartDialog, which nulls the layout they use.
     */
    public void setCloseBtnClick(View.OnClickListener listener) {
        mLiveRestartDialogLayout.closeBtn.setOnClickListener(listener);
    }

    public void setReopenBtnClick(View.OnClickListener listener) {
        mLiveRestartDialogLayout.reopenBtn.setOnClickListener(listener);
    }

    public void closeLiveRestartDialog() {
        dismiss();
        // The null check makes a second close call only dismiss, without releasing the layout
        // twice.
        if (mLiveRestartDialogLayout != null) {
            mLiveRestartDialogLayout.clearResource();
            ReleaseViewHelper.releaseViewResource(mLiveRestartDialogLayout);
            mLiveRestartDialogLayout = null;
        }
    }
}
