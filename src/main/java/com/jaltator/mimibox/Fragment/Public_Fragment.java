/*
 * Shows a public chat room's messages in a list, fed by a Smack MultiUserChat that the host
 * Chat_Activity owns. When the activity is created, the fragment binds an adapter to a ChatData
 * list and registers a message listener. It then asks the host to send a welcome message, loads up
 * to 20 queued room messages in an AsyncTask, and creates the runnable that handles live packets.
 * History and live bodies share one delimited text format, which getEnterRoomFromXMPPMessage and
 * getMessageFromXMPP turn into ChatData. clearResource, called from onDestroyView, detaches the
 * listener and drops the view, list and adapter.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaltator.mimibox.Activity.Chat_Activity;
import com.jaltator.mimibox.Adapter.Public_Chat_Adapter;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.ChatData;
import com.jaltator.mimibox.Layout.Public_Fragment_Layout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MUCNotJoinedException;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class Public_Fragment extends Fragment {
	private MultiUserChat mMuc;
	private ArrayList<ChatData> chatList;
	private Activity mActivity;
	public ListView chatListView;
	private Context mContext;
	/**
	 * processMsg and mPack hand each packet from the listener's posted runnable to
	 * ProcessMsgRunnable, which runs only while processMsg is true and clears it before returning.
	 */
	private boolean processMsg=false;
	/**
	 * While isFirstShowData is true, the first live message is parked in firstShowDataTemp;
	 * onPostExecute appends it after the history so it sits below the older messages.
	 */
	private boolean isFirstShowData=true;
	private ChatData firstShowDataTemp=null;
	private Public_Chat_Adapter mAdapter;
	private Public_Fragment_Layout mPublicChat_Layout;
	private MultiUserChatListener mMultiUserChatListener;
	private ProcessMsgRunnable mProcessMsgRunnable;
	private HandlerThread processThread;
	private Packet mPack;
	private SimpleDateFormat sdFormat;
	private Date date;
	/**
	 * The no-argument constructor binds this Handler to the Looper of the thread that creates the
	 * fragment, so ProcessMsgRunnable runs there and not on processThread.
	 */
	private Handler handlerMsg = new Handler();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		mContext = activity.getApplicationContext();
		mPublicChat_Layout = new Public_Fragment_Layout(mContext);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mPublicChat_Layout == null) {
			mPublicChat_Layout = new Public_Fragment_Layout(mContext);
		}
		return mPublicChat_Layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// findView must set chatListView before setChatListView binds the adapter.
		// mProcessMsgRunnable is created last, so live packets that arrive before
		// startProcessThread are dropped by the null check in the listener.
		findView();
	    setChatListView();
		setMultiUserChatListener();
		sendWelecomeMsg();
		getHistoryMessage();
		startProcessThread();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		 clearResource();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	private void findView() {
		chatListView = mPublicChat_Layout.chatListView;
	}

	private void setMultiUserChatListener() {
		if (mMultiUserChatListener == null) {
			mMultiUserChatListener = new MultiUserChatListener();

		}
		if (getChat_Main_Activity().getMuc()!= null) {
			getChat_Main_Activity().getMuc().addMessageListener(
					mMultiUserChatListener);
		}

	}

	class MultiUserChatListener implements MessageListener {

		@Override
		public void processMessage(final Message pack) {
			// Each packet is set into mPack on the handler's thread just before the runnable
			// runs, so packets are processed one by one in arrival order.
			handlerMsg.post(new Runnable() {
				@Override
				public void run() {
					// clearResource nulls mProcessMsgRunnable, so packets still queued after
					// teardown are ignored here.
					if (mProcessMsgRunnable != null) {
						mPack = pack;
						processMsg = true;
						mProcessMsgRunnable.run();
					}
				}
			});

		}

	}

	private void sendWelecomeMsg() {
		if (getChat_Main_Activity() != null) {

			getChat_Main_Activity().welecomeRoomMsg();

		}

	}

	private void getHistoryMessage() {
		// Each read waits up to 50 ms, so with no backlog the task ends after 20 empty polls,
		// about one second.
		new HistoryMessageTask().execute(20);
	}

	class HistoryMessageTask extends AsyncTask<Integer, Void, Void> {

		ArrayList<ChatData> tempList = new ArrayList<ChatData>();

		public HistoryMessageTask() {
		}

		@Override
		protected Void doInBackground(Integer... params) {

			Log.d("history", "HistoryMessage: doInBackground ");
			int i = 0;
			int count = params[0];
			if (getChat_Main_Activity() != null) {
				mMuc = getChat_Main_Activity().getMuc();

				if (mMuc != null) {
					for (i = 0; i < count; i++) {

						Message message;
						try {
							// A timeout returns null and still uses up one of the reads; a room
							// that is not joined ends the loop.
							message = mMuc.nextMessage(50);
						} catch (MUCNotJoinedException e) {
							break;
						}
						if (message != null) {

							String messageString = message.getBody();

							if (messageString != null) {

								if (messageString.startsWith("1%!%100%")
										|| messageString.startsWith("1%!%101%")
										|| messageString
												.startsWith("1%!%101%")
										|| messageString.startsWith("1%!%103%")
										|| messageString.startsWith("1%!%104%")) {
									String msg_all[] = messageString
											.split("%!%%!%");
									ChatData mChatData = null;
									if (msg_all.length > 1
											&& msg_all[0] != null
											&& msg_all[1] != null) {

										String msg_0[] = msg_all[0]
												.split("%!%");
										String msg_1[] = msg_all[1]
												.split("\\^");

										if (msg_all[0]
												.startsWith("1%!%101%")) {

											mChatData = getEnterRoomFromXMPPMessage(
													msg_0, msg_1);

										}

										mChatData = getMessageFromXMPP(
												mChatData, msg_0, msg_1);
										if (mChatData != null
												&& mChatData.getMsgType() != ChatData.MsgType.Enter_Room) {
											// Inserting at index 0 reverses arrival order, and
											// onPostExecute reverses it again. For arrivals A, B,
											// C, tempList is [C, B, A], and prepending each in
											// turn gives chatList [A, B, C, ...items already
											// there].
											tempList.add(0, mChatData);

										}
										try {
											Thread.sleep(50);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

									}
								}

							}
						}
					}
				}
			}
			Log.d("history", "HistoryMessage: doInBackground exit ");
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {

			Log.d("history", "HistoryMessage: onPostExecute ");
			if (mAdapter != null && mActivity != null) {

				Log.d("history", "history: mAdapter != null ");
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// onPostExecute already runs on the main thread, so runOnUiThread runs
						// this block at once. Clearing the flag stops later live messages from
						// being parked.
						isFirstShowData = false;
						if (tempList != null) {
							for (int i = 0; i < tempList.size(); i++) {
								getChatList().add(0, tempList.get(i));
							}
							Log.d("history", "history: tempList != null ");

							if (firstShowDataTemp != null) {

								Log.d("history",
										"history: firstShowDataTemp !=null ");
								getChatList().add(firstShowDataTemp);
								firstShowDataTemp = null;

							}

							else {
								Log.d("history",
										"history: firstShowDataTemp: null ");

							}

						} else {
							Log.d("history", "history: tempList: null ");

						}
						mAdapter.notifyDataSetChanged();

						chatListView
								.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

						// The selection is posted so it runs after the list lays out the new rows;
						// selecting index getCount() scrolls to the bottom.
						chatListView.post(new Runnable() {

							@Override
							public void run() {
								if (chatListView != null
										&& chatListView.getAdapter() != null) {

									chatListView.setSelection(chatListView
											.getAdapter().getCount());

								}
							}
						});
					}

				});

			} else {

				Log.d("history", "history: mAdapter  null ");

			}

		}
	}

	private void startProcessThread() {
		mProcessMsgRunnable = new ProcessMsgRunnable();
		processThread = new HandlerThread("processMsg_thread");
		processThread.start();
	}

	/**
	 * The while loop runs at most once, because every path clears processMsg, breaks or returns.
	 */
	private class ProcessMsgRunnable implements Runnable {

		@Override
		public void run() {
			while (processMsg) {

				String[] msg_0;
				String[] msg_1;

				Message message = (Message) mPack;

				// delayed (history) messages are not shown here
				if (message.getExtension("x", "jabber:x:delay") != null) {

					processMsg = false;
					break;
				}

				String messageString = message.getBody();
				Log.i("message", "message body: " + messageString);
				String msg_all[];
				ChatData mChatData = null;

				if (messageString != null) {

					if (messageString.startsWith("1%!%100%")
							|| messageString.startsWith("1%!%101%")
							|| messageString.startsWith("1%!%101%")
							|| messageString.startsWith("1%!%103%")
							|| messageString.startsWith("1%!%104%")) {
						// Example: "1%!%100%!%nick%!%%!%u1^0^^hi" splits into the header
						// "1%!%100%!%nick" and the body "u1^0^^hi". That gives msg_0 [1, 100,
						// nick] and msg_1 [u1, 0, "", hi], and getMessageFromXMPP builds a
						// Public_To_All message from nick with the text hi.
						msg_all = messageString.split("%!%%!%");
					} else {
						processMsg = false;
						return;
					}

				} else {

					processMsg = false;
					return;
				}

				if (msg_all.length > 1 && msg_all[0] != null && msg_all[1] != null) {

					msg_0 = msg_all[0].split("%!%");
					msg_1 = msg_all[1].split("\\^");

				} else {

					processMsg = false;
					return;
				}

				if (msg_all[0].startsWith("1%!%101%")) {

					mChatData = getEnterRoomFromXMPPMessage(msg_0, msg_1);

				}

				mChatData = getMessageFromXMPP(mChatData, msg_0, msg_1);

				if (mChatData != null) {

					if (getChatList() != null && mAdapter != null
							&& mActivity != null) {

						if (isFirstShowData == true) {

							isFirstShowData = false;
							firstShowDataTemp = mChatData;
						}

						else if (mChatData != null) {

							if (mChatData.getMsgType() != ChatData.MsgType.Enter_Room) {

								getChatList().add(mChatData);
								// notifyDataSetChanged runs on handlerMsg's thread, while the
								// scroll below goes to the UI thread.
								mAdapter.notifyDataSetChanged();

								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										chatListView
												.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

										chatListView.post(new Runnable() {

											@Override
											public void run() {
												if (chatListView != null
														&& chatListView
																.getAdapter() != null) {

													chatListView.setSelection(chatListView
															.getAdapter()
															.getCount());

												}
											}
										});

									}
								});
							}

						}

					}
				}

				processMsg = false;

			}

		}

	}

	
	/**
	 * With 12 or fewer body fields this returns an empty ChatData, which getMessageFromXMPP still
	 * fills as an Enter_Room item with a null sender.
	 */
	public ChatData getEnterRoomFromXMPPMessage(String[] msg_0, String[] msg_1) {

		ChatData mChatData = new ChatData();

		if (msg_0 != null && msg_1 != null && msg_1.length > 12) {

			mChatData.setFromUserTrId(msg_1[0]);
			mChatData.setCarId(msg_1[1]);
			mChatData.setCarLogo(msg_1[2]);
			mChatData.setCarPicUrl(msg_1[3]);
			mChatData.setCarName(msg_1[4]);
			mChatData.setFromUserAlias(msg_1[5]);
			mChatData.setFromUserId(msg_1[7]);
			mChatData.setRichLevel(msg_1[8]);
			mChatData.setFromUserPic(msg_1[11]);
			mChatData.setFromUserXmppId(msg_1[12]);

		}

		return mChatData;

	}

	/**
	 * Returns null for a header shorter than two fields, a non-numeric type or action, or failed
	 * field checks. For an unknown type or action it returns the ChatData without setting a
	 * message type.
	 */
	public ChatData getMessageFromXMPP(ChatData mChatData, String[] msg_0,
			String[] msg_1) {
		if (msg_0 == null || msg_1 == null || msg_0.length < 2) {
			return null;
		}
		int type;
		int action;
		try {
			type = Integer.valueOf(msg_0[0]);
			action = Integer.valueOf(msg_0[1]);
		} catch (NumberFormatException e) {
			return null;
		}

		if (mChatData == null) {

			mChatData = new ChatData();

		}

		switch (type) {
		case 1:
			switch (action) {
			case 100:
				// A recipient id of "0" at index 1 gives Public_To_All and needs only two body
				// fields. Any other id also needs the recipient name at index 2, and the text at
				// index 3 is optional in both cases.
				if (msg_0.length < 3 || msg_1.length < 2
						|| (!msg_1[1].equalsIgnoreCase("0") && msg_1.length < 3)) {
					return null;
				}
				if (msg_1[1].equalsIgnoreCase("0")) {
					mChatData.setMsgType(ChatData.MsgType.Public_To_All);
					mChatData.setMsgFrom(msg_0[2]);
					mChatData.setMsgFromId(msg_1[0]);
					if (msg_1.length > 3) {
						if (msg_1[3] != null) {
							mChatData.setMsg(msg_1[3]);
						}
					}
					mChatData.setMsgTime(getTime());

				} else {
					mChatData.setMsgType(ChatData.MsgType.Public_To_Someone);
					mChatData.setMsgFrom(msg_0[2]);
					mChatData.setMsgFromId(msg_1[0]);
					mChatData.setMsgTo(msg_1[2]);
					mChatData.setMsgToId(msg_1[1]);
					if (msg_1.length > 3) {
						if (msg_1[3] != null) {
							mChatData.setMsg(msg_1[3]);
						}
					}
					mChatData.setMsgTime(getTime());

				}

				break;
			case 101:

				String fromUserName = mChatData.getFromUserAlias();
				String fromUserId = mChatData.getFromUserId();
				mChatData.setMsgFrom(fromUserName);
				mChatData.setMsgFromId(mChatData.getFromUserId());
				mChatData.setMsgTime(getTime());
				// The car picture is always replaced by a constant, overriding any URL from the
				// body.
				mChatData.setCarPicUrl(ChinaVerConstant.ImageLoader_VipCar);

				// Only a non-empty car id and car name give Enter_RoomVip. For example, car id "5"
				// with an empty name gives Enter_Room, which both the history and the live path
				// leave out of the list.
				if (mChatData.getCarId() != null
						&& mChatData.getCarName() != null
						&& !mChatData.getCarId().equals("")
						&& !mChatData.getCarName().equals("")) {

					mChatData.setMsgType(ChatData.MsgType.Enter_RoomVip);

				
				} else {
					mChatData.setMsgType(ChatData.MsgType.Enter_Room);
				

				}

				break;

			case 103:
				if (msg_0.length < 3 || msg_1.length < 4) {
					return null;
				}
				mChatData.setMsgType(ChatData.MsgType.Send_Gift);
				mChatData.setMsgTime(getTime());
				mChatData.setMsgGiftCount(msg_1[2]);
				mChatData.setMsgGiftImg(msg_1[3]);
				mChatData.setMsgFrom(msg_0[2]);
				mChatData.setMsgFromId(msg_1[0]);
				break;

			case 104:
				if (msg_0.length < 3) {
					return null;
				}
				mChatData.setMsgType(ChatData.MsgType.Send_Like);
				mChatData.setMsgTime(getTime());
				mChatData.setMsgFrom(msg_0[2]);
				mChatData.setMsgFromId(msg_1[0]);
				break;

			default:
				break;

			}
			break;
		default:
			break;

		}
		return mChatData;
	}

	public String getTime() {
		if (sdFormat == null) {
			// "hh" is the 12-hour clock with no AM/PM marker, so 14:05 and 02:05 both format as
			// "02:05".
			sdFormat = new SimpleDateFormat("hh:mm");
		}

		if (date != null) {
			date = null;
		}
		date = new Date();
		String strDate = sdFormat.format(date);
		return strDate;

	}

	private Chat_Activity getChat_Main_Activity() {

		Chat_Activity mChat_Main_Activity = null;
		if (getActivity() == null) {

		}
		if (getActivity() instanceof Chat_Activity) {
			mChat_Main_Activity = (Chat_Activity) getActivity();
		}

		return mChat_Main_Activity;

	}

	private ArrayList<ChatData> getChatList() {
		if (chatList == null) {
			chatList = new ArrayList<ChatData>();

		}

		return chatList;
	}

	/**
	 * Without an emoticon array from the host, mAdapter stays null, and both the live and history
	 * paths skip adding items.
	 */
	private void setChatListView() {
		if (mContext != null && getChat_Main_Activity().getEmoticonsArray() != null) {
			chatList = getChatList();
			mAdapter = new Public_Chat_Adapter(getActivity(), chatList, getChat_Main_Activity().getEmoticonsArray());
			chatListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Log.d("lifeCycle", "Fragment: onConfigurationChanged");

		chatListView.invalidate();

	}

	public void clearResource() {

		if (mPublicChat_Layout != null) {

			mPublicChat_Layout.clearResource();
	        ReleaseViewHelper.ReleaseViewResource(mPublicChat_Layout);
	        mPublicChat_Layout=null;
		}
		mProcessMsgRunnable = null;
		if (processThread != null) {
			processThread.quit();
		}
		processThread = null;
		if (mMultiUserChatListener != null && getChat_Main_Activity() != null
				&& getChat_Main_Activity().getMuc() != null) {
			getChat_Main_Activity().getMuc().removeMessageListener(
					mMultiUserChatListener);
		}
		mMultiUserChatListener = null;
		mPack = null;
		chatList = null;
		date = null;
		sdFormat = null;
		if (mAdapter != null) {
			mAdapter.clearResource();
			mAdapter = null;
		}

	}

}
