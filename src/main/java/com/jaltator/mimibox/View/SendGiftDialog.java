/*
 * Lets the viewer pick a number of stars with a seek bar or a number field, checks the cost
 * against the stored balance and hands the request to a SendStarService. The seek bar holds the
 * count: the text field mirrors it, and typed numbers are clamped back into its range.
 * showSendGiftDialog supplies the service, loads user and room data, registers a receiver for the
 * send result and shows the dialog, and dismiss unregisters that receiver. A successful result
 * broadcast refreshes the balance through the caller's handler, and clearResource drops every
 * reference.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Activity.LiveRoomActivity;
import com.jaltator.mimibox.AliPay.PayActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Layout.SendGiftDialogLayout;
import com.jaltator.mimibox.Service.SendStarService;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.AlertRunableUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

/**
 * <p> 赠送礼物dialog (职责单一)
 * <p> user 可在此赠送礼物
 */
public class SendGiftDialog extends Dialog {

    private Context mContext;
    /**
     * Supplied by the caller. The result receiver posts balance refreshes through it, and no
     * refresh is posted once clearResource has nulled it.
     */
    private Handler mHandler;
    private ServerData_Pref mServerData_Pref;
    private AppData mAppData;
    private AnchorRoomData mAnchorRoomData;
    private SendStarService mSendStarService; // 赠送星星的 API call service

    private SendGiftDialogLayout mSendGiftDialogLayout;
    private FreeTextView moneyText;//余额
    private SeekBar mSeekBar; //seekBar 赠送星星个数
    private FreeEditText editCountText; //输入 赠送数量 字眼
    private FreeTextButton addBtn, sendStarBtn; //增加钱、赠送星星按钮
    private ImageView cancelImg; //取消赠送图片

    /**
     * Created once with the dialog and reused for every register/unregister pair. After
     * clearResource nulls it, showing again registers no receiver.
     */
    private SendStarResultReceiver mSendStarResultReceiver = new SendStarResultReceiver();

    private boolean isVipFlag = false; //这个现在没用到

    /**
     * Only builds the views and wires the listeners. User data, room data and the send service
     * stay null until showSendGiftDialog, so a send before that fails the null checks in
     * sendGiftProcess and does nothing.
     */
    public SendGiftDialog(Context context, Handler mHandler) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mContext = context;
        this.mHandler = mHandler;

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mServerData_Pref = new ServerData_Pref(mContext);
        mSendGiftDialogLayout = new SendGiftDialogLayout(mContext);

        // findView must run before the listener setup methods, because each of them skips a widget
        // that is still null.
        findView();
        setGiftSeekBarListener();
        setGiftEditTextListener();
        setCancelClick();
        sendStarBtnClick();
        addMoneyBtnClick();

        setContentView(mSendGiftDialogLayout);

    }

    private void findView() {
        moneyText = mSendGiftDialogLayout.moneyText;
        mSeekBar = mSendGiftDialogLayout.mSeekBar;
        editCountText = mSendGiftDialogLayout.editCountText;
        addBtn = mSendGiftDialogLayout.addBtn;
        sendStarBtn = mSendGiftDialogLayout.sendStarBtn;
        cancelImg = mSendGiftDialogLayout.cancelImg;

        // The count field ignores clicks and long clicks. Its touch listener returns false, which
        // leaves the default touch handling in place.
        editCountText.setLongClickable(false);
        editCountText.setClickable(false);
        editCountText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * 开启赠送星星dilaog 和 相关设置
     * @param mContext
     * @param mSendStarService
     */
    public void showSendGiftDialog(Context mContext, SendStarService mSendStarService) {
        // Fields are filled only when empty, so a second call keeps the first context and service.
        // User and room data, however, are reloaded on every call, so the cost check uses current
        // values.
        if (this.mContext == null) {
            this.mContext = mContext;
        }

        if (this.mSendStarService == null)
            this.mSendStarService = mSendStarService;

        if (mServerData_Pref == null)
            mServerData_Pref = new ServerData_Pref(this.mContext);

        mAppData = mServerData_Pref.getAppData();
        mAnchorRoomData = mServerData_Pref.getAnchorRoomData();

        //接听星星送出广播
        registStarResultBoardcast(mContext);

        // Every show starts at one star. If the progress changes, the seek-bar listener writes 1
        // into the count field.
        mSeekBar.setProgress(1);
        updateMoney();
        show();
    }

    /**
     * 取消赠送Dialog
     */
    public void closeSendGiftDialog() {

        if (mContext != null && editCountText != null) {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editCountText.getWindowToken(), 0); // 强制隐藏键盘
            }
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Every dismissal unregisters the receiver, including the one from the cancel image. If
        // the receiver was not registered, unregisterReceiver throws IllegalArgumentException, and
        // the catch below only logs it.
        super.dismiss();

        //解除广播接听
        unRegistStarResultBoardcast();
    }

    private void registStarResultBoardcast(Context mContext) {
        if (this.mSendStarResultReceiver != null) {
            try {
                // Listens only for the action sendStarBoardCast. The result arrives in the boolean
                // extra sendStarResult, which SendStarResultReceiver reads.
                IntentFilter intentFilter = new IntentFilter("sendStarBoardCast");
                mContext.registerReceiver(mSendStarResultReceiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void unRegistStarResultBoardcast() {
        if (mContext != null && mSendStarResultReceiver != null) {
            try {
                mContext.unregisterReceiver(mSendStarResultReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 释放资源
     */
    public void clearResource() {
        // Nothing in this class calls this method. It does not unregister the receiver, and once
        // it nulls mContext and the receiver, dismiss can no longer unregister it, so closing
        // comes before this call.
        if (mContext != null)
            mContext = null;

        if (mSendGiftDialogLayout != null) {
            mSendGiftDialogLayout.clearResource();
            ReleaseViewHelper.releaseViewResource(mSendGiftDialogLayout);
        }

        if (mSeekBar != null || editCountText != null || addBtn != null || sendStarBtn != null || cancelImg != null) {

            if (mSeekBar != null)
                ReleaseViewHelper.releaseViewResource(mSeekBar);

            if (editCountText != null)
                ReleaseViewHelper.releaseViewResource(editCountText);

            if (addBtn != null)
                ReleaseViewHelper.releaseViewResource(addBtn);

            if (sendStarBtn != null)
                ReleaseViewHelper.releaseViewResource(sendStarBtn);

            if (cancelImg != null)
                ReleaseViewHelper.releaseViewResource(cancelImg);
        }

        if (mServerData_Pref != null)
            mServerData_Pref = null;

        if (mAppData != null)
            mAppData = null;

        if (mAnchorRoomData != null)
            mAnchorRoomData = null;

        if (mHandler != null)
            mHandler = null;

        if (mSendStarService != null)
            mSendStarService = null;

        if (mSendStarResultReceiver != null)
            mSendStarResultReceiver = null;

    }

    //按下取消赠送按钮
    private void setCancelClick() {
        if (cancelImg != null)
            cancelImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSendGiftDialog();
                }
            });
    }

    //送出星星动作
    private void sendStarBtnClick() {
        if (sendStarBtn != null)
            sendStarBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendGiftProcess();
                }
            });
    }

    //增加钟屎官的钱
    private void addMoneyBtnClick() {
        if (addBtn != null)
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mContext != null) {

                        if (MimiApplication.getInstance().isLoginServer) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, PayActivity.class);
                            mContext.startActivity(intent);
                        }
                        else
                        {
                            AlertRunableUtil.showDialog(mContext, AlertRunableUtil.AlertType.NonLogin);
                        }

                    }

                }
            });
    }

    /**
     * seekBar 赠送monkey 个数进度改变
     */
    private void setGiftSeekBarListener() {
        if (mSeekBar != null)
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    //底阀避免
                    if (progress == 0) {
                        progress = 1;
                    }

                    if (editCountText != null) {
                        editCountText.setText(String.valueOf(progress));
                        // Keeps the cursor at the end of the number after each update made in
                        // code.
                        editCountText.setSelection(editCountText.getText().length());
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
    }

    /**
     * 赠送个数 edit监听
     */
    private void setGiftEditTextListener() {
        if (editCountText != null) {
            editCountText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (mContext != null && editCountText != null && mSeekBar != null) {
                        // On the keyboard action key, the field is reset to the seek bar's value
                        // before sending, which drops any partial text. Returning true consumes
                        // the action.
                        editCountText.setText(String.valueOf(mSeekBar.getProgress()));
                        sendGiftProcess();
                        //强制隐藏键盘
                        InputMethodManager imm = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editCountText.getWindowToken(), 0);
                    }
                    return true;
                }
            });

            editCountText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (editCountText != null && mSeekBar != null) {
                        String inputString = s.toString();
                        int progress = 1;

                        // Typing 0 replaces the text with 1, and that setText re-enters this
                        // watcher with 1. The outer call then still parses the old 0 and maps it
                        // to 1.
                        if (inputString.equalsIgnoreCase("0")) {
                            editCountText.setText(String.valueOf(progress));
                            editCountText.setSelection(editCountText.getText().length());
                        }

                        try {
                            progress = Integer.parseInt(inputString);
                            // Typed counts are clamped to the seek bar's maximum. For example,
                            // with a maximum of 100, a typed 250 sets progress 100, and the
                            // seek-bar listener rewrites the field to 100.
                            if (progress > mSeekBar.getMax()) {
                                progress = mSeekBar.getMax();
                            } else if (progress == 0) {
                                progress = 1;
                            }
                            mSeekBar.setProgress(progress);
                        } catch (NumberFormatException ef) {
                            mSeekBar.setProgress(1);
                        }
                    }
                }
            });
        }
    }

    /**
     * 送礼金流sequence
     */
    private void sendGiftProcess() {
        if (mContext != null && mSeekBar != null && mSendStarService != null
                && mAnchorRoomData != null) {
            // Each star costs 50 after the gift stock is deducted. For example, 5 stars with a
            // stock of 2 cost (5 - 2) * 50 = 150, which passes with a balance of 200. A stock
            // larger than the count gives a negative cost, which always passes the balance check.
            int perCost = 50;
            int giftkCount = mSeekBar.getProgress();
            int sikCount = checkSendGiftCount(giftkCount);
            final int useMonkey = sikCount*perCost;
            if(checkUserPoint(useMonkey))
            {
                // The full seek-bar count is sent as a string, not the count left after the stock.
                sendStar(String.valueOf(mSeekBar.getProgress()));
            }
            else
            {
                AlertRunableUtil.showDialog(mContext, AlertRunableUtil.AlertType.Charge);
            }

        }
    }

    /**
     * 送猴猴
     */
    private void sendStar(String giftCount) {
        if (mContext != null) {

            try {
                // The context is cast to LiveRoomActivity to check the network. With any other
                // context the cast throws, the catch logs it and nothing is sent.
                if (!((LiveRoomActivity) mContext).checkNetWorkStatus()) {
                    AlertRunableUtil.showDialog(mContext, AlertRunableUtil.AlertType.LOSS_NETWORK);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // The recipient is the anchor of the room data loaded in showSendGiftDialog.
            String hostId = mAnchorRoomData.anchorInfo.userInfo.userId;
            String hostName = mAnchorRoomData.anchorInfo.userInfo.userAlias;
            mSendStarService.sendStarApi(mContext, hostId, hostName, giftCount);
        }
    }

    /**
     * 更改余额
     * 由接听API返回广播做处理
     */
    private void updateMoney() {
        if (mContext != null && moneyText != null) {

            if (mServerData_Pref == null)
                mServerData_Pref = new ServerData_Pref(mContext);

            if (moneyText != null) {
                // The balance text comes from a fresh read of the preferences, not from mAppData,
                // so it reflects values stored after showSendGiftDialog loaded mAppData.
                moneyText.setText(mServerData_Pref.getAppData().getUserInfo().eMoney);
            }

        }
    }

    /**
     * 如果有索票（猴猴）的话先扣掉，剩下的再做花费
     *
     * @param wantCount：想送的星星
     * @return :需要花费多少钱
     */
    private int checkSendGiftCount(int wantCount) {
        int useMonkey = 0;
        int costCount = 0;
        // The stock counts as 0 when userInfo is null or the stock text is empty. It also counts
        // as 0 when the text is not a number, because the parse error is swallowed and useMonkey
        // keeps its 0.
        if (mAppData.userInfo != null) {
            if (mAppData.getGiftStock().length() == 0) {
                useMonkey = 0;
            } else {
                try {
                    useMonkey = Integer.valueOf(mAppData.getGiftStock());
                } catch (NumberFormatException e) {
                }
            }
        }

        // The result is not floored at zero. For example, wanting 2 with a stock of 5 returns -3.
        costCount = (wantCount - useMonkey);

        return costCount;
    }

    /**
     * 检查钟屎官剩余钱量 扣掉要花费的
     */
    private boolean checkUserPoint(int costPoint) {

        // The balance is stored as text and parsed here. A send is allowed when the balance covers
        // the cost exactly; for example, 150 against a cost of 150 leaves 0 and passes.
        int nowPoint = Integer.valueOf(mAppData.userInfo.geteMoney());
        int nextPoint = nowPoint-costPoint;
        return nextPoint>=0;
    }

    /**
     * 接听掏星星结果
     */
    private class SendStarResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                // A missing extra reads as false, so it counts as a failed send.
                boolean isSuccess = intent.getBooleanExtra("sendStarResult", false);
                // Only successful results while the dialog is visible refresh the balance. The
                // refresh is posted to the caller's handler instead of running inside onReceive.
                if (isSuccess && mHandler != null && isShowing()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateMoney();
                        }
                    });
                }
            }
        }
    }

}
