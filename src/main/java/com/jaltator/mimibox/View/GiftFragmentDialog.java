/*
 * Builds the gift grid once in the constructor from the gift data cached in GiftDataPreference.
 * Each showGiftFragmentDialog call then reloads the user and anchor data from ServerData_Pref,
 * registers the send-result receiver and shows the current balance. Tapping a cell records the
 * chosen gift and highlights that cell; the send button checks the choice, the anchor and the
 * balance before asking SendStarService to send one unit. dismiss unregisters the receiver, so the
 * dialog can be shown again; clearResource nulls the layout and the receiver and must be the last
 * call made on the instance.
 */
package com.jaltator.mimibox.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.jaltator.mimibox.Adapter.GIftGridViewAdapter;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.RoomGiftData;
import com.jaltator.mimibox.Data.SignBoardData;
import com.jaltator.mimibox.Layout.GiftFragmentDialogLayout;
import com.jaltator.mimibox.Service.SendStarService;
import com.jaltator.mimibox.SharePrefence.GiftDataPreference;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.AlertRunableUtil;
import com.jaltator.mimibox.Util.ObjectTransferTool.ObjectTool;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.ToastUtil;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

/**
 * The live room's gift panel. The gifts are the cached sign-board gift items; one of the chosen
 * gift is sent to the room's anchor through SendStarService, and the coins shown are refreshed
 * when the service broadcasts a successful send.
 */
public class GiftFragmentDialog extends Dialog {

    private Activity mActivity;
    /**
     * Supplied by the caller; the broadcast receiver posts its balance refresh through it instead
     * of running the refresh inline.
     */
    private Handler mHandler;
    private SendStarService mSendStarService;
    private ServerData_Pref mServerData_Pref;
    /**
     * Both snapshots are reloaded on each showing; sendGift reads the balance and the recipient
     * from them.
     */
    private AppData mAppData;
    private AnchorRoomData mAnchorRoomData;

    private GiftFragmentDialogLayout mGiftFragmentDialogLayout;
    private ArrayList<RoomGiftData> giftList = new ArrayList<RoomGiftData>();
    /**
     * Null until a cell is tapped; sendGift refuses to send while it is null.
     */
    private RoomGiftData selectGift;
    private SendStarResultReceiver mSendStarResultReceiver = new SendStarResultReceiver();
    /**
     * Stops a second registration when the dialog is shown again while still registered, and an
     * unregister of a receiver that was never registered, which Android rejects with
     * IllegalArgumentException.
     */
    private boolean isReceiverRegistered = false;

    public GiftFragmentDialog(Activity activity, Handler handler) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        mActivity = activity;
        mHandler = handler;
        mServerData_Pref = new ServerData_Pref(activity);

        mGiftFragmentDialogLayout = new GiftFragmentDialogLayout(activity);
        setContentView(mGiftFragmentDialogLayout);

        SignBoardData signBoardData = new GiftDataPreference(activity).getGiftData();
        // A missing level anywhere in the cached sign-board data leaves the grid empty instead of
        // failing.
        if (signBoardData != null && signBoardData.data != null && signBoardData.data.giftItems != null) {
            giftList.addAll(signBoardData.data.giftItems);
        }
        mGiftFragmentDialogLayout.giftGridView.setAdapter(new GIftGridViewAdapter(activity, giftList));
        mGiftFragmentDialogLayout.giftGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectGift = giftList.get(position);
                // Only the visible cells exist as children, so the loop repaints those: the tapped
                // one gets the selected background and every other one becomes transparent.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (child == view) {
                        child.setBackgroundResource(R.drawable.vjroom_giftbox_giftbg2);
                    } else {
                        child.setBackgroundColor(0x00000000);
                    }
                }
            }
        });

        mGiftFragmentDialogLayout.cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mGiftFragmentDialogLayout.sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
            }
        });
    }

    public void showGiftFragmentDialog(Activity activity, SendStarService sendStarService) {
        mSendStarService = sendStarService;
        // Reloaded here rather than in the constructor so each showing sees the balance and anchor
        // stored at that moment.
        mAppData = mServerData_Pref.getAppData();
        mAnchorRoomData = mServerData_Pref.getAnchorRoomData();

        // Registered before show so a send result can refresh the balance while the panel is open.
        registStarResultBoardcast();
        updateMoney();
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismissal path, the cancel image included, unregisters here; the flag makes
        // repeated dismissals harmless.
        unRegistStarResultBoardcast();
    }

    private void sendGift() {
        if (selectGift == null) {
            ToastUtil.showToast("请选择礼物");
            return;
        }
        // Without the anchor's user info there is no recipient, so the tap is ignored without a
        // message.
        if (mAnchorRoomData == null || mAnchorRoomData.anchorInfo == null || mAnchorRoomData.anchorInfo.userInfo == null) {
            return;
        }
        // The balance is stored as text and converted with 0 as the fallback value; a balance
        // below the price, e.g. 5 against a gift price of 10, opens the charge prompt instead of
        // sending.
        int balance = ObjectTool.toInt(mAppData.userInfo.geteMoney(), 0);
        if (balance < selectGift.giftPrice) {
            AlertRunableUtil.showDialog(mActivity, AlertRunableUtil.AlertType.Charge);
            return;
        }
        // The gift is passed both whole and by id, with a count of 1; the receiver below listens
        // for the service's result broadcast.
        mSendStarService.sendGiftApi(mActivity,
                mAnchorRoomData.anchorInfo.userInfo.userId,
                mAnchorRoomData.anchorInfo.userInfo.userAlias,
                selectGift,
                selectGift.giftId,
                1);
    }

    private void updateMoney() {
        // Re-reads the stored app data so the text shows whatever balance is saved when the
        // refresh runs.
        mAppData = mServerData_Pref.getAppData();
        mGiftFragmentDialogLayout.moneyText.setText(mAppData.userInfo.geteMoney());
    }

    private void registStarResultBoardcast() {
        if (!isReceiverRegistered) {
            mActivity.registerReceiver(mSendStarResultReceiver, new IntentFilter(SendStarService.SendStarBOARDCAST));
            isReceiverRegistered = true;
        }
    }

    private void unRegistStarResultBoardcast() {
        if (isReceiverRegistered) {
            mActivity.unregisterReceiver(mSendStarResultReceiver);
            isReceiverRegistered = false;
        }
    }

    public void clearResource() {
        // Unregisters first, while mActivity is still set, because unregistering goes through it.
        unRegistStarResultBoardcast();
        mGiftFragmentDialogLayout.clearResource();
        ReleaseViewHelper.releaseViewResource(mGiftFragmentDialogLayout);
        mGiftFragmentDialogLayout = null;
        giftList.clear();
        selectGift = null;
        mActivity = null;
        mHandler = null;
        mSendStarService = null;
        mServerData_Pref = null;
        mAppData = null;
        mAnchorRoomData = null;
        mSendStarResultReceiver = null;
    }

    private class SendStarResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on a successful result and only while the panel is visible; any other
            // result is ignored.
            if (intent.getBooleanExtra(SendStarService.SendStarRESULT, false) && isShowing()) {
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
