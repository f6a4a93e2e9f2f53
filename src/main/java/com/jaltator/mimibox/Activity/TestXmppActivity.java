/*
 * Binds to the XmppConnectionManager service, logs in to the XMPP server, joins a multi-user chat
 * room named after the anchor's user id, and sends a formatted message when Next is tapped.
 * onCreate loads saved data and binds. onServiceConnected starts the login, and the service's
 * result comes back as an "xmppBoardCast" broadcast. A successful result turns on automatic
 * reconnection and calls joinRoom, which joins on a background thread and sets joinRoomSuccess,
 * the flag the click handler checks. After a reconnection the room is joined again. onDestroy
 * removes the listeners, leaves the room, unbinds and drops references.
 */
package com.jaltator.mimibox.Activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Service.XmppConnectionManager;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.CheckDateUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ToastUtil;
import com.jaltator.mimibox.XmppUtil.ChatListener;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

import tv.fenlera.giraffe.R;

public class TestXmppActivity extends BaseActivity {
	private ChatListener mChatListener;

	private XmppConnectionManager mXmppConnectionManager;
	private ServerData_Pref mServerData_Pref;
	private MultiUserChat mMultiUserChat;
	private AppData mAppData;
	private AnchorRoomData mAnchorRoomData;
	private Handler mHandler;
	/**
	 * Registered in onResume and unregistered in onPause, so login results are only handled while
	 * the activity is in the foreground.
	 */
	private XmppResultReceiver mXmppResultReceiver = new XmppResultReceiver();
	private MyConnectionListener mMyConnectionListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mHandler = new Handler(mContext.getMainLooper());
		initData();
		// Binding is asynchronous; nothing uses mXmppConnectionManager until onServiceConnected
		// has set it.
		bindXmppConnectService();
		setContentView(R.layout.layout_forgot_pass_one);
		findViewById(R.id.id_Next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent until the background join has finished.
				if (MimiApplication.getInstance().isLoginServer) {
					if (!joinRoomSuccess) return;
					// The message carries the user's alias, user id and VIP state, as built by
					// getRedToHostString.
					String msg = getRedToHostString(mAppData.userInfo.getUserAlias(), mAppData.userInfo.getUserId(), new CheckDateUtil().checkIsVip(mAppData.userInfo.getVipExpiration()));
					try {
						mMultiUserChat.sendMessage(msg);
					} catch (SmackException.NotConnectedException e) {
						e.printStackTrace();
						ToastUtil.showToast("NotConnectedException : " + e);
					}
				} else {
					ToastUtil.showToast("Non Login");
				}
			}
		});
	}

	/**
	 * Fields are joined with "%!%", and the last field packs id, name and a VIP digit with "^".
	 * For name "Ann", id "42" and VIP, the result is "1%!%104%!%Ann%!%%!%42^Ann^1"; the two
	 * branches differ only in that final digit.
	 */
	public String getRedToHostString(String fromName, String fromId, boolean isVip) {
		String redString;
		if (isVip) {
			redString = "1" + "%!%" + "104" + "%!%" + fromName + "%!%" + "%!%" + fromId + "^" + fromName + "^" + "1";
		} else {
			redString = "1" + "%!%" + "104" + "%!%" + fromName + "%!%" + "%!%" + fromId + "^" + fromName + "^" + "0";
		}
		return redString;
	}

	/**
	 * Each field is loaded only while null, so the call in onResume keeps the objects from
	 * onCreate.
	 */
	private void initData() {
		if (mUserInfor_Pref == null) {
			mUserInfor_Pref = new UserInfor_Pref(this);
		}
		if (mServerData_Pref == null) {
			mServerData_Pref = new ServerData_Pref(this);
		}
		if (mAppData == null) {
			mAppData = mServerData_Pref.getAppData();
		}
		if (mAnchorRoomData == null) {
			mAnchorRoomData = mServerData_Pref.getAnchorRoomData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onReceive reads the boolean extra "result" from broadcasts with this action.
		IntentFilter intentFilter = new IntentFilter("xmppBoardCast");
		registerReceiver(mXmppResultReceiver, intentFilter);
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mXmppResultReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The message listener is removed before the room is left, and leaving runs on its own
		// thread.
		removeChatListener();
		clearMuc();
		removeReConnectionManager();
		unBindXmppConnectService();
		clearResource();
		Log.d("Xmpp", "Activity onDestroy");
	}

	private void clearResource() {
		if (mServerData_Pref != null) {
			mServerData_Pref = null;
		}
		if (mAnchorRoomData != null) {
			mAnchorRoomData = null;
		}
		if (mAppData != null) {
			mAppData = null;
		}
		if (mHandler != null) {
			mHandler = null;
		}
	}

	/**
	 * A logged-in user logs in with the stored login id and password; otherwise the service is
	 * passed nulls.
	 */
	private void xmppLogin() {
		if (MimiApplication.getInstance().isLoginServer) {
			mXmppConnectionManager.xmppLoginProcess(mUserInfor_Pref.getUserLoginId(), mUserInfor_Pref.getUserLoginPw());
		} else {
			mXmppConnectionManager.xmppLoginProcess(null, null);
		}
	}

	public ServiceConnection connection = new ServiceConnection() {
		private UserInfor_Pref mUserInfor_Pref;

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtil.i("Xmpp", "Activity -> @Disconnected the LocalService");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.i("Xmpp", "Activity -> @Connected the Service");
			// The binder is the service's ServiceBinder; the service it returns is used by
			// joinRoom and the reconnection setup.
			mXmppConnectionManager = ((XmppConnectionManager.ServiceBinder) service).getService();
			if (mUserInfor_Pref == null) {
				mUserInfor_Pref = new UserInfor_Pref(TestXmppActivity.this);
			}
			// No ping manager is treated as never connected. A failed ping, like
			// NotConnectedException, disconnects and logs in again.
			if (mXmppConnectionManager.getPingtManager() == null) {
				LogUtil.i("Xmpp", "尚未建立連線");
				xmppLogin();
			} else {
				// The ping waits on the network, so it runs off the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (mXmppConnectionManager.getPingtManager().pingMyServer()) {
								LogUtil.i("Xmpp", "ping server ok");
								xmppLogin();
							} else {
								LogUtil.i("Xmpp", "ping server fail");
								mXmppConnectionManager.disconnect();
								xmppLogin();
							}
						} catch (SmackException.NotConnectedException e) {
							LogUtil.i("Xmpp", "ping server NotConnectedException : " + e.toString());
							mXmppConnectionManager.disconnect();
							xmppLogin();
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	};

	private void bindXmppConnectService() {
		Intent intent = new Intent(this, XmppConnectionManager.class);
		bindService(intent, connection, BIND_AUTO_CREATE);
	}

	private void unBindXmppConnectService() {
		unbindService(connection);
		mXmppConnectionManager = null;
		// Nulling connection after unbinding means this runs once per activity, from onDestroy.
		connection = null;
	}

	/**
	 * Written on the join thread and read by the Next click handler; it stays false until a join
	 * returns without an exception.
	 */
	boolean joinRoomSuccess = false;

	// 加入聊天室
	private void joinRoom() {
		if (mXmppConnectionManager != null) {
			// The room is "<anchor user id>@conference.<service name>". Logged-in users join as
			// "userId:alias:1" or ":0" by VIP state; others join under the connection's user name.
			final String roomId = mAnchorRoomData.anchorInfo.userInfo.userId;
			final String userId = mAppData.userInfo.userId;
			final String userName = mAppData.userInfo.getUserAlias();
			String tempVip = new CheckDateUtil().checkIsVip(mAppData.userInfo.getVipExpiration()) ? "1" : "0";
			final String isVip = tempVip;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					MultiUserChatManager multiUserChatManager = mXmppConnectionManager.getMultiUserChatManager();
					mMultiUserChat = multiUserChatManager.getMultiUserChat(roomId + "@conference." + XmppConnectionManager.mConnection.getServiceName());
					LogUtil.i("Xmpp", "@joinRoom 1");
					try {
						if (MimiApplication.getInstance().isLoginServer) {
							mMultiUserChat.join(userId + ":" + userName + ":" + isVip, null);
						} else {
							mMultiUserChat.join(XmppConnectionManager.mConnection.getUser(), null);
						}
						joinRoomSuccess = true;
						LogUtil.i("Xmpp", "joinRoom  : " + joinRoomSuccess);
					} catch (XMPPException.XMPPErrorException e) {
						e.printStackTrace();
						joinRoomSuccess = false;
						LogUtil.i("Xmpp", "joinRoom XMPPException : " + e.toString());
					} catch (SmackException e) {
						e.printStackTrace();
						joinRoomSuccess = false;
						LogUtil.i("Xmpp", "joinRoom SmackException : " + e.toString());
					}
					// The message listener is attached only if the join succeeded and the activity
					// is not finishing.
					if (!isFinishing()) {
						if (joinRoomSuccess) {
							setChatListener();
						} else {
							LogUtil.i("Xmpp", "join room fail");
						}
					}
				}
			});
			thread.start();
		} else {
			joinRoomSuccess = false;
		}
	}

	/**
	 * mChatListener is added to the room only when a room exists; the handler is recreated if
	 * clearResource has nulled it.
	 */
	private void setChatListener() {
		if (mHandler == null) {
			mHandler = new Handler(this.getMainLooper());
		}
		if (mChatListener == null) {
		}
		if (mMultiUserChat != null) {
			mMultiUserChat.addMessageListener(mChatListener);
		}
	}

	/**
	 * Both the room and the listener must exist; the listener is cleared and dropped so it cannot
	 * be removed twice.
	 */
	private void removeChatListener() {
		if (mMultiUserChat != null && mChatListener != null) {
			mMultiUserChat.removeMessageListener(mChatListener);
			mChatListener.clearChatListener();
			mChatListener = null;
		}
	}

	/**
	 * leave() waits on the network, so it runs on a thread, and the room reference is dropped
	 * whether or not it succeeds.
	 */
	private void clearMuc() {
		if (mMultiUserChat != null) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mMultiUserChat.leave();
						mMultiUserChat = null;
					} catch (SmackException.NotConnectedException e) {
						e.printStackTrace();
						mMultiUserChat = null;
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Turns on automatic reconnection for the service's static connection and registers
	 * MyConnectionListener so it can rejoin afterwards.
	 */
	private void setReConnectionManager() {
		if (mXmppConnectionManager != null) {
			ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(XmppConnectionManager.mConnection);
			reconnectionManager.enableAutomaticReconnection();
			mMyConnectionListener = new MyConnectionListener();
			XmppConnectionManager.mConnection.addConnectionListener(mMyConnectionListener);
		}
	}

	/**
	 * onDestroy calls this before unbinding, while mXmppConnectionManager is still set.
	 */
	private void removeReConnectionManager() {
		if (mXmppConnectionManager != null) {
			if (mMyConnectionListener != null) {
				XmppConnectionManager.mConnection.removeConnectionListener(mMyConnectionListener);
			}
		}
	}

	/**
	 * Leaves the room when the connection closes on an error and calls joinRoom after a successful
	 * automatic reconnection; the other events only log or do nothing.
	 */
	class MyConnectionListener implements ConnectionListener {
		@Override
		public void connected(XMPPConnection xmppConnection) {

		}

		@Override
		public void authenticated(XMPPConnection xmppConnection, boolean b) {

		}

		@Override
		public void connectionClosed() {

		}

		@Override
		public void connectionClosedOnError(Exception e) {
			try {
				if (mMultiUserChat != null) {
					mMultiUserChat.leave();
				}
			} catch (SmackException.NotConnectedException e1) {
				e1.printStackTrace();
				LogUtil.i("Xmpp", "connectionClosedOnError");
				if (mChatListener != null) {
					if (mMultiUserChat != null) {
						LogUtil.i("Xmpp", "clearChatListener");
					}
				}
			}
		}

		@Override
		public void reconnectionSuccessful() {
			// joinRoom starts a fresh join thread and resets joinRoomSuccess from its outcome.
			joinRoom();
			LogUtil.i("Xmpp", "reconnectionSuccessful join room again");
		}

		@Override
		public void reconnectingIn(int i) {
			LogUtil.i("Xmpp", "reconnecting ...." + i);
		}

		@Override
		public void reconnectionFailed(Exception e) {
			LogUtil.i("Xmpp", "reconnectionFailed ...." + e.toString());
		}
	}

	private class XmppResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent data) {
			if (data != null) {
				// A missing extra defaults to false and counts as a failed login.
				boolean isSuccess = data.getBooleanExtra("result", false);
				if (isSuccess) {
					LogUtil.i("Xmpp", "Login success");
					setReConnectionManager();
					joinRoom();
				} else {
					LogUtil.i("Xmpp", "Login fail");
				}
			}
		}
	}

}
