/*
 * Shows a non-cancelable, centred dialog with a gift image loaded from a URL, a count text and an
 * OK button. getDailyGiftDialog builds it by constructing the dialog and running initDialog.
 * initDialog must run before setOkButtonOnclickListener, because initDialog is what assigns okBtn.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Layout.VipDailyGiftDialog_Layout;
import com.jaltator.mimibox.Util.AqImageLoader;

public class VipDailyGiftDialog extends Dialog {

    private Context mContext;

    private AqImageLoader mImgLoader;

    private ImageView giftImg;
    private FreeTextView countText;
    private FreeTextButton okBtn;
    private VipDailyGiftDialog_Layout mVipDailyGiftDialog_Layout;

    public VipDailyGiftDialog(Context context) {
        super(context);
        this.mContext = context;
        mImgLoader = new AqImageLoader(mContext);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initDialog(String giftCount, String giftImgString) {
        getWindow();
        // The title feature must be requested before setContentView, so this comes first; the
        // transparent ColorDrawable(0) lets only the layout's own background show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(0));
        mVipDailyGiftDialog_Layout = new VipDailyGiftDialog_Layout(mContext);
        setContentView(mVipDailyGiftDialog_Layout);

        giftImg = mVipDailyGiftDialog_Layout.giftImg;
        countText = mVipDailyGiftDialog_Layout.countText;
        okBtn = mVipDailyGiftDialog_Layout.okBtn;
        mImgLoader.loadUrlImage(giftImgString, giftImg, mContext, false, false, false);
        Log.i("Vip", "Vip img url : " + giftImgString);
        countText.setText(giftCount);
        setCancelable(false);
        getWindow().setGravity(Gravity.CENTER);
    }

    public static VipDailyGiftDialog getDailyGiftDialog(Context context, String giftCount, String giftImgString) {
        VipDailyGiftDialog dailyGiftDialog = new VipDailyGiftDialog(context);
        dailyGiftDialog.initDialog(giftCount, giftImgString);
        return dailyGiftDialog;
    }

    /**
     * Returns this for chaining. The listener is attached as given and does not dismiss the dialog
     * on its own; with null the button is hidden, and since the dialog is not cancelable, only
     * code can then close it.
     */
    public VipDailyGiftDialog setOkButtonOnclickListener(View.OnClickListener oklistener) {
        if (oklistener == null)
            okBtn.setVisibility(View.GONE);
        else
            okBtn.setOnClickListener(oklistener);
        return this;
    }
}
