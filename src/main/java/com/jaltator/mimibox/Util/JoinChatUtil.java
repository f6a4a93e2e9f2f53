/*
 * Starts the room-entry flow on the thread of a given Handler. The four-argument constructor
 * stores the Handler and the finish and back-to-tab flags. enterRoomFlow then posts a task that
 * builds an EnterRoomUtil with the room details and runs its enterRoomFlow with the room type and
 * password. The one-argument constructor leaves the Handler null, so enterRoomFlow needs an
 * instance made with the four-argument one.
 */
package com.jaltator.mimibox.Util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.View.CheckDialog;

public class JoinChatUtil {
    private ServerData_Pref mServerData_Pref;

    private NetworkUtil mNetworkUtil;
    private Handler mainHandler;

    private AppData appData;

    private CheckDialog mCheckNetworkDialog;

    private Context mContext;

    private boolean isBackTabActivity = false;

    private boolean isFinishActivity = false;

    private AnchorApiCallBack anchorApiCallBack;

    public JoinChatUtil(Context mContext) {
        this.mContext = mContext;
        mNetworkUtil = new NetworkUtil();
        mServerData_Pref = new ServerData_Pref(mContext);
    }

    public JoinChatUtil(Context context, Handler handler, boolean finishActivity, boolean backTabActivity) {
        this.mContext = context;
        mNetworkUtil = new NetworkUtil();
        mServerData_Pref = new ServerData_Pref(mContext);
        appData = mServerData_Pref.getAppData();
        this.mainHandler = handler;
        this.isBackTabActivity = backTabActivity;
        this.isFinishActivity = finishActivity;
    }

    public void enterRoomFlow(final String vjUserId, final String roomTitle, final String vjPic, final String liveUrl, final int roomType, final String roomPw, AnchorApiCallBack callBack) {
        // The posted task reads this field only when it runs. If a second call comes before the
        // first task runs, both tasks use the newer callback.
        this.anchorApiCallBack = callBack;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // mContext must be an Activity, or this cast throws ClassCastException on the
                // Handler's thread.
                EnterRoomUtil mEnterRoomUtil = new EnterRoomUtil(vjUserId, roomTitle, vjPic, liveUrl, (Activity) mContext, isFinishActivity, isBackTabActivity, anchorApiCallBack);
                mEnterRoomUtil.enterRoomFlow(roomType, roomPw);
            }
        });
    }


    public interface XmppConnectCallBack {
        void xmppConnectCallBack(boolean isSucess);
    }

    public interface AnchorApiCallBack {
        void callServerCallBack();
    }
}
