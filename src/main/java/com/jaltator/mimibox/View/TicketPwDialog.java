/*
 * Shows a full-window, untitled, transparent dialog whose views come from a TicketPwDialogLayout
 * built for one of two types. getTicketPwDialog creates the dialog and runs initDialog, which must
 * happen before any setter, since the title, comment and button fields are copied from the layout
 * there. setOkBtnClick and setCancelBtnClick return the dialog for chaining. The Ticket type picks
 * a layout for the current orientation and cannot be cancelled, while the Pw type also exposes a
 * password field and can be cancelled. clearResource releases the layout and each view.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Layout.TicketPwDialogLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

public class TicketPwDialog extends Dialog {

    private Context mContext;

    private FreeTextView titleText; // title
    private FreeTextView commentText; // 注释信息
    private FreeTextButton okBtn; // ok button
    private FreeTextButton cancalBtn; // cancal button

    private FreeEditText editePw; // 密码输入框

    private TicketPwDialogLayout mTicketPwDialogLayout;

    // 两种Dialog类型
    public static enum DialogType {
        Ticket, Pw
    }

    public TicketPwDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to fill the screen in both directions once the dialog is created.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    public void resetView() {
        // Chooses the landscape or portrait arrangement from the current configuration; initDialog
        // calls this for the Ticket type.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            mTicketPwDialogLayout.setLandScapeView(mContext);
        } else {//竖屏
            mTicketPwDialogLayout.setPortraitView(mContext);
        }
    }

    /**
     * 初始化ticket/pw 类型弹出框
     *
     * @param dialogType
     */
    public void initDialog(DialogType dialogType) {
        getWindow();
        // Must run before setContentView below, because Android requires window features to be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 透明背景

        mTicketPwDialogLayout = new TicketPwDialogLayout(mContext, dialogType);

        titleText = mTicketPwDialogLayout.titleText;
        commentText = mTicketPwDialogLayout.commentText;
        okBtn = mTicketPwDialogLayout.okBtn;

        setContentView(mTicketPwDialogLayout);
        getWindow().setGravity(Gravity.CENTER);

        switch (dialogType) {
            case Ticket:
                resetView();
                cancalBtn = mTicketPwDialogLayout.cancalBtn;
                // The back key and outside touches do not dismiss a Ticket dialog.
                setCancelable(false);
                break;

            case Pw:
                cancalBtn = mTicketPwDialogLayout.cancalBtn;
                // editePw is only assigned for Pw, so getInputPw returns null for Ticket, and
                // clearEdittext and closeKeyBoard need a Pw dialog.
                editePw = mTicketPwDialogLayout.editePw;
                setCancelable(true);
                break;

            default:
                break;
        }
    }

    /**
     * 获取密码输入Dialog 作用相当于构造函数
     *
     * @param context
     * @param dialogType
     * @return
     */
    public static TicketPwDialog getTicketPwDialog(Context context, DialogType dialogType) {
        TicketPwDialog dialog = new TicketPwDialog(context);
        dialog.initDialog(dialogType);
        return dialog;
    }

    /**
     * 设置标题
     *
     */
    public void setTitle(String tileText) {
        titleText.setText(tileText);
    }

    public void setComment(String content) {
        commentText.setText(content);
    }

    /**
     * 返回用户输入的密码
     *
     * @return
     */
    public String getInputPw() {
        return (editePw != null) ? editePw.getText().toString() : null;
    }

    /**
     * 设置OK 监听器
     *
     * @return
     */
    public TicketPwDialog setOkBtnClick(String okBtnText, View.OnClickListener okListener) {
        // A null listener hides the button instead of leaving it without an action; the text is
        // only applied when a listener is given.
        if (okListener == null) {
            okBtn.setVisibility(View.GONE);
        } else {
            okBtn.setOnClickListener(okListener);
            okBtn.setText(okBtnText);
        }

        return this;
    }

    /**
     * 设置Cancal 监听器
     *
     * @return
     */
    public TicketPwDialog setCancelBtnClick(String cancelBtnText, View.OnClickListener cancelListener) {
        // Same rule as for OK; cancalBtn is assigned for both dialog types.
        if (cancelListener == null) {
            cancalBtn.setVisibility(View.GONE);
        } else {
            cancalBtn.setOnClickListener(cancelListener);
            cancalBtn.setText(cancelBtnText);
        }

        return this;
    }

    /**
     * 清空EditText
     */
    public void clearEdittext() {
        editePw.setText("");
    }

    /**
     * 关闭键盘
     */
    public void closeKeyBoard() {
        InputMethodManager in = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the password field's window token.
        in.hideSoftInputFromWindow(editePw.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * dialog类资源回收
     */
    public void clearResource() {


        // After this the dialog holds no context, so resetView and closeKeyBoard can no longer be
        // used.
        mContext = null;
        if (mTicketPwDialogLayout != null) {
            mTicketPwDialogLayout.clearResource();
            mTicketPwDialogLayout = null;
        }
        if (titleText != null) {
            ReleaseViewHelper.releaseViewResource(titleText);
        }
        if (commentText != null) {
            ReleaseViewHelper.releaseViewResource(commentText);
        }

        if (okBtn != null) {
            ReleaseViewHelper.releaseViewResource(okBtn);
        }

        if (editePw != null) {
            ReleaseViewHelper.releaseViewResource(editePw);
        }

        if (cancalBtn != null) {
            ReleaseViewHelper.releaseViewResource(cancalBtn);
        }
        // Requests a garbage collection once the references are dropped; the VM may ignore the
        // request.
        System.gc();
    }
}
