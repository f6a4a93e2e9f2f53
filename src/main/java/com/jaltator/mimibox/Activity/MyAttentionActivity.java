/*
 * Shows the signed-in user's attention list in a list view. From that list the user can open a
 * host's live room or remove the host from the list. onCreate builds the layout, looks up the list
 * view and the empty-state text, starts the liked-user request, then creates the item-click
 * callbacks. Every request shows a progress dialog, gets its reply on an OkHttp callback thread,
 * and posts view work back through mainHandler. mMyAttentionData is filled by the load reply, and
 * the delete reply removes a row from it by position.
 */
package com.jaltator.mimibox.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Adapter.MyAttentionAdapter;
import com.jaltator.mimibox.ApiPaser.ParseLiveListData;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.MyAttentionData;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Layout.MyAttention_Layout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.EnterRoomUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * Attention List Page
 */
public class MyAttentionActivity extends BaseActivity {
	// 總用的 Tag
	private String TAG = "MyAttentionActivity";

	// 版面的物件
	private MyAttention_Layout myAttention_Layout;
	// mainHandler
	private Handler mainHandler;
	// app save data
	private AppData appData;
	// 進房的工具物件
	private EnterRoomUtil mEnterRoomUtil;

	// 版面的物件
	private ListView attentionListView;
	/**
	 * Empty-state text: made visible when the loaded list is null or empty, and hidden once it has
	 * at least one row.
	 */
	private FreeTextView commentText;

	/**
	 * adapter 的片段
	 */
	// adapter 的本體
	private MyAttentionAdapter mMyAttentionAdapter;
	// item 點擊的監聽器
	private MyAttentionAdapter.AttentionItemClick mAttentionItemClick;
	// like data
	private ArrayList<MyAttentionData> mMyAttentionData;

	/**
	 * onCreate runs on the main thread, and the load reply is posted to that same looper. So the
	 * reply can only run after onCreate returns, and by then setListItemClickListener has already
	 * filled mAttentionItemClick for the adapter to receive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UMGameAgent.setDebugMode(true);
		UMGameAgent.init(this);
		// 無 title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mContext = this;
		// A handler on the main looper lets the OkHttp callbacks, which run off the UI thread,
		// hand view updates back to the UI thread.
		mainHandler = new Handler(mContext.getMainLooper());

		initAppData();
		// new 出版面物件
		setLayout();
		// 重新定義物件
		findView();
		// 呼叫取得 Attention List API
		getLikedUserData();
		// set item click listener
		setListItemClickListener();
	}

	/**
	 * 重新定義一些資料
	 */
	private void initAppData() {
		// Both preference objects are created lazily and kept. appData is read again on every
		// call, so the re-call from onResume picks up data saved while this page was in the
		// background.
		if (mServerData_Pref == null) {
			// new 出儲存重要資料物件
			mServerData_Pref = new ServerData_Pref(this);
		}
		appData = mServerData_Pref.getAppData();

		if (mUserInfor_Pref == null) {
			// new 出儲存註冊會員物件
			mUserInfor_Pref = new UserInfor_Pref(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Google Analytics
		MimiApplication.sendScreenView(getString(R.string.ga_screen_focus_anchor), this);
	}

	/**
	 * Besides the analytics hooks, this refreshes appData and the preference objects before any
	 * later request reads the user id from them.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("tv.fenlera.giraffe");
        MobclickAgent.onResume(this);
        UMGameAgent.onResume(this);
		// 重新定義一些資料
		initAppData();
    }
     
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tv.fenlera.giraffe");
        MobclickAgent.onPause(this);
        UMGameAgent.onPause(this);
    }


	/**
	 * 創建出版面
	 */
	private void setLayout() {
		myAttention_Layout = new MyAttention_Layout(mContext);
		setContentView(myAttention_Layout);
	}

	/**
	 * 拿到一些物件
	 */
	private void findView() {
		attentionListView = myAttention_Layout.attentionListView;
		commentText = myAttention_Layout.commentText;
	}

	/**
	 * set item click listener
	 */
	private void setListItemClickListener() {
		mAttentionItemClick = new MyAttentionAdapter.AttentionItemClick() {

			@Override
			public void toChatActivity(MyAttentionData data) {
				// 呼叫取得進房相關資訊的 API
				getUserRoomData(data.userId, null);
			}

			@Override
			public void deleteAttentionData(MyAttentionData data, int position) {
				deleteAttentionList(data, position);
			}

		};
	}

	/**
	 * set adapter 用的
	 */
	private void setListAdapter(ArrayList<MyAttentionData> list) {
		// A null list keeps whatever adapter was set before and only shows the empty text. An
		// empty list still gets a new adapter, with the text made visible.
		if (list != null) {
			mMyAttentionAdapter = new MyAttentionAdapter(mContext, list, mAttentionItemClick);
		}

		if (list != null && list.size() > 0) {
			commentText.setVisibility(View.GONE);
		} else {
			commentText.setVisibility(View.VISIBLE);
		}

		attentionListView.setAdapter(mMyAttentionAdapter);
	}

	/**
	 * refresh list after remove
	 * 
	 * @param position
	 */
	private void refreshList(int position) {
		// position comes straight from the adapter's delete callback, so it must still index the
		// same row of mMyAttentionData. For example, deleting row 2 of 5 leaves 4 rows, and the
		// empty text stays hidden.
		if (mMyAttentionData != null) {
			mMyAttentionData.remove(position);
		}

		if (mMyAttentionData.size() > 0) {
			commentText.setVisibility(View.GONE);
		} else {
			commentText.setVisibility(View.VISIBLE);
		}
		// The list was changed in place above, so the adapter is told to redraw from it.
		mMyAttentionAdapter.notifyDataSetChanged();
	}

	/**
	 * to ChatMainActivity
	 */
	private void toChatMainActivity() {
		// Finishing this page after starting the chat screen means Back will not return to the
		// attention list.
		Intent intent = new Intent();
		intent.setClass(mContext, Chat_Activity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * to VjProfile Activity
	 */
	private void toVjProfileActivity(String hostName, String hostId, String vjProfileImgString, String fbId,
			String fbFansId) {
		// The VjProfileActivity extras are passed as string keys, and the receiving screen must
		// read them under the same names. backToAttentionActivity is set true to mark that the
		// profile was opened from this page.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(mContext, VjProfileActivity.class);
		bundle.putString("hostName", hostName);
		bundle.putString("hostId", hostId);
		bundle.putString("vjProfileImg", vjProfileImgString);
		bundle.putString("fbId", fbId);
		bundle.putString("fbFansId", fbFansId);
		bundle.putBoolean("backToAttentionActivity", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 呼叫取得 Attention List 的 API
	 */
	private void getLikedUserData() {
		String dialogText = mContext.getResources().getString(R.string.server_loading);
		final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

		// The user id comes from appData, so initAppData must have run first. In onCreate it does.
		OkHttpApi.getLikedUser(this, appData.userInfo.getUserId(), new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The response body is read here, on the callback thread, so the main thread only
				// handles the finished string.
				final String result = response.body().string().toString();
				Log.i("getLikedUserData", "getLikedUser : " + result);
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// onDestroy sets these views to null, so a reply that arrives after the
						// page is closed is dropped here.
						if (commentText == null || attentionListView == null) {
							return;
						}

						try {
							JSONObject mJsonObject = new JSONObject(result.toString());
							// optBoolean returns false when the flag is missing or not a boolean.
							// In that case the list and adapter are left as they were.
							if (mJsonObject.optBoolean("isSuccessFlag")) {
								mMyAttentionData = parseGetLikedUserData(result);
								setListAdapter(mMyAttentionData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	/**
	 * parse the getLikedUser json string
	 */
	private ArrayList<MyAttentionData> parseGetLikedUserData(String result) {
		ArrayList<MyAttentionData> liveDataList = new ArrayList<MyAttentionData>();
		Gson gson = new Gson();
		// The whole reply is first read as a map from top-level keys to JSON objects. Only the
		// attentionList entry is then converted into MyAttentionData items. If that key is absent,
		// temp.get returns null and Gson returns null for a null element, so setListAdapter then
		// just shows the empty text.
		Map<String, JsonObject> temp = gson.fromJson(result.toString(),
				new TypeToken<HashMap<String, JsonObject>>() {
				}.getType());

		// attentionList
		liveDataList = gson.fromJson((JsonElement) temp.get("attentionList"), new TypeToken<ArrayList<MyAttentionData>>() {
		}.getType());

		return liveDataList;
	}

	/**
	 * 呼叫取得進房相關資料的 API
	 */
	private void getUserRoomData(String hostId, String anchorTypeId) {
		String dialogText = mContext.getResources().getString(R.string.server_loading);
		final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

		// anchorTypeId is not forwarded. Only the viewer id and hostId go into the room-info
		// request.
		OkHttpApi.getLiveRoomInf(this, appData.userInfo.getUserId(), hostId, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				ParseLiveListData mParseLiveListData = new ParseLiveListData(mContext);
				// The room info is parsed and saved to preferences before entering the room, so
				// that step can read the selected live data. The EnterRoomUtil is built here, on
				// the callback thread, and only used inside the posted runnable.
				final SelectLiveData selectLiveData = mParseLiveListData.parseGetRoomInf(response.body().string()
						.toString());
				mServerData_Pref.saveSelectLiveData(selectLiveData);

				mEnterRoomUtil = new EnterRoomUtil(MyAttentionActivity.this, false, false);
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mEnterRoomUtil.enterRoomFlow(selectLiveData.getRoomInfo());
					}
				});
			}
		});
	}

	/**
	 * 呼叫從 Attention List 移除 API
	 */
	private void deleteAttentionList(MyAttentionData data, final int pos) {
		// hostId and userId are copied into finals here because the anonymous callbacks below read
		// them after this method has returned.
		final String hostId = data.userId;
		final String userId = appData.userInfo.getUserId();

		String dialogText = mContext.getResources().getString(R.string.server_loading);
		final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

		// The request toggles the like state on the server. Removing an entry therefore relies on
		// the host being liked at that moment.
		OkHttpApi.toggleLikeUser(this, userId, hostId, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}

					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				final String result = response.body().string().toString();
				Log.i("deleteAttentionList", "deleteAttentionList : " + result);
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}

						try {
							JSONObject mJsonObject = new JSONObject(result);
							if (mJsonObject.optBoolean("isSuccessFlag")) {
								// The local like map is the second check. If the server succeeds
								// but hostId is not in the map, nothing is saved and the row stays
								// in the list. If hostId is present, it is removed, the map is
								// saved, and only then is row pos removed.
								HashMap<String, Boolean> tempMap = mUserInfor_Pref.getUserLikeMap();
								if (tempMap.containsKey(hostId)) {
									tempMap.remove(hostId);
									mUserInfor_Pref.saveUserLikeMap(tempMap);
									refreshList(pos);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	/**
	 * 結束這頁面時候做的
	 */
	@Override
	public void onDestroy() {
		// Layout and adapter resources are released and the view fields set to null. That null
		// check is what lets a late load reply return early instead of touching a destroyed page.
		super.onDestroy();
		if (myAttention_Layout != null) {
			myAttention_Layout.clearResource();
			myAttention_Layout = null;
		}
		TAG = null;
		mContext = null;

		attentionListView = null;
		commentText = null;

		if (mMyAttentionAdapter != null) {
			mMyAttentionAdapter.clearResource();
			mMyAttentionAdapter = null;
		}
		mAttentionItemClick = null;
		mMyAttentionData = null;
		
		if(mEnterRoomUtil != null){
			mEnterRoomUtil = null;
		}
	}

}
