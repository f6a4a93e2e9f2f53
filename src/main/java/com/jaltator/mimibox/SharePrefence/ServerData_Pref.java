/*
 * Caches server responses and a few scalar values in the private "ServerDataPreference" file,
 * turning each object into Gson JSON stored under its own key. Every getter and setter reaches the
 * file through getSharedPreferences and getEditor, which open it lazily and return null while the
 * instance has a null Context. Callers check for that null before writing or reading. Writes
 * commit synchronously through one shared editor, and object getters treat a missing or empty
 * string as absent and return null. Clear methods either remove the key or store "", so the same
 * absent rule applies afterwards.
 */
package com.jaltator.mimibox.SharePrefence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltator.mimibox.Constants.StreetStarLiveData;
import com.jaltator.mimibox.Constants.StreetStarUserData;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.DisListData;
import com.jaltator.mimibox.Data.HomePageFirstData;
import com.jaltator.mimibox.Data.LiveMenuData;
import com.jaltator.mimibox.Data.MyFansData;
import com.jaltator.mimibox.Data.MyFollowData;
import com.jaltator.mimibox.Data.MyVideoData;
import com.jaltator.mimibox.Data.RecommendPageData;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Data.UserSimpleData;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class ServerData_Pref {

	private String TAG = "ServerData_Preference";

	private Context mContext;
	private final String preferencesName = "ServerDataPreference";

	private final String localPicPath = "localPicPath";
	private final String urlPicPath = "urlPicPath";
	private final String LiveMenuData = "liveMenuData";
	private final String MimiCamAppData = "appData";
	private final String AnchorRoomData = "anchorRoomData";
	private final String SelectLiveData = "selectLiveData";
	private final String RecommendData = "recommendData";
	private final String DisFirstListData = "disFirstListData";
	private final String HomePageFirstData = "homePageFirstData";
	private final String SignBoardData = "SignBoardData";

	private static final String KEY_SIMPLE_DATA_REFRESH_TIME = "KEY_SIMPLE_DATA_REFRESH_TIME";
	private long simpleDataRefreshTime = 0;

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor editor;
	private Gson gson;

	public ServerData_Pref(Context mContext) {
		gson = new Gson();
		this.mContext = mContext;
		// A null Context is allowed here; both fields then stay null, and the lazy getters below
		// keep returning null for the life of the instance.
		if (mContext != null) {
			mSharedPreferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			editor = mSharedPreferences.edit();
		}
	}

	/**
	 * Opens the file on first need and returns null only while mContext is null, so each caller
	 * must null-check the result.
	 */
	private SharedPreferences getSharedPreferences() {

		if (mSharedPreferences == null) {
			if (mContext != null) {
				mSharedPreferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
			}
		}
		return mSharedPreferences;
	}

	/**
	 * Reuses one editor for the whole instance; when no preferences can be opened it returns null
	 * and the caller's check drops the write.
	 */
	private SharedPreferences.Editor getEditor() {

		if (editor == null) {

			mSharedPreferences = getSharedPreferences();

			if (mSharedPreferences != null) {
				editor = mSharedPreferences.edit();
			}
		}
		return editor;
	}

	private Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	// 保存直播在线用户数据参数
	public void saveUserData(StreetStarUserData UserData) {
		StreetStarUserData tempData = UserData;

		gson = getGson();
		String jsonString = gson.toJson(tempData);

		editor = getEditor();
		if (editor != null) {
			// The user object uses a literal key rather than one of the constant fields;
			// getUserData and clearUserData use the same literal.
			editor.putString("Street_Star_UserData", jsonString);
			editor.commit();
		}

	}

	// 获取用户数据对象
	public StreetStarUserData getUserData() {
		StreetStarUserData tempData = null;

		mSharedPreferences = getSharedPreferences();
		if (mSharedPreferences != null) {

			String temp = mSharedPreferences.getString("Street_Star_UserData", "");
			if (temp.length() != 0 && !temp.isEmpty()) {
				gson = getGson();
				tempData = gson.fromJson(temp, StreetStarUserData.class);
			}
		}
		return tempData;
	}

	// 清空偏好设置
	public void clearUserData() {
		editor = getEditor();
		if (editor != null) {
			// Android treats a null value in putString as a removal, so the key disappears and
			// getUserData falls back to "" and returns null.
			editor.putString("Street_Star_UserData", null);
			editor.commit();
		}
	}

	// 保存APP数据参数
	public void saveAppData(AppData data) {

		if (data != null) {

			AppData tempData = data;
			gson = getGson();
			String jsonString = gson.toJson(tempData);
			if (jsonString != null) {
				editor = getEditor();
				if (editor != null) {
					editor.putString(MimiCamAppData, jsonString);
					editor.commit();
				}
			}
		}
	}

	// 获取APP数据对象
	public AppData getAppData() {
		AppData data = null;

		mSharedPreferences = getSharedPreferences();
		if (mSharedPreferences != null) {
			String temp = mSharedPreferences.getString(MimiCamAppData, "");
			if (temp.length() != 0 && !temp.isEmpty()) {
				data = gson.fromJson(temp, AppData.class);
			}
		}
		return data;
	}

	// 清空APP数据
	public void clearAppData() {
		editor = getEditor();
		if (editor != null) {
			// Stores "" rather than removing the key; getAppData reads that as absent and returns
			// null, just as it does for a missing key.
			editor.putString(MimiCamAppData, "");
			editor.commit();
		}
	}

	// 保存直播房间数据参数
	public void saveAnchorRoomData(AnchorRoomData data) {
		if (data != null) {
			AnchorRoomData tempData = data;
			gson = getGson();
			String jsonString = gson.toJson(tempData);
			editor = getEditor();
			if (editor != null) {
				editor.putString(AnchorRoomData, jsonString);
				editor.commit();
			}
		}
	}

	// 获取直播房间数据对象
	public AnchorRoomData getAnchorRoomData() {
		AnchorRoomData tempData = null;

		mSharedPreferences = getSharedPreferences();
		String temp = "";

		if (mSharedPreferences != null) {

			temp = mSharedPreferences.getString(AnchorRoomData, "");
			// An empty or missing value returns null here before any parsing.
			if (temp == null || temp.length() == 0 || temp.isEmpty()) {
				return null;
			}
		}
		tempData = gson.fromJson(temp, AnchorRoomData.class);
		return tempData;
	}

	// 清空直播房间数据
	public void clearAnchorRoomData() {
		editor = getEditor();
		if (editor != null) {
			editor.putString(AnchorRoomData, null);
			editor.commit();
		}
	}

	// 保存直播菜单数据
	public void saveLiveMenuData(LiveMenuData mLiveMenuData) {

		// A null menu is ignored, leaving whatever was saved earlier in place.
		if (mLiveMenuData == null) {

		} else {
			LiveMenuData tempData = mLiveMenuData;
			gson = getGson();
			String jsonString = gson.toJson(tempData);
			if (jsonString == null) {

			} else {
				editor = getEditor();
				if (editor != null) {
					editor.putString(LiveMenuData, jsonString);
					editor.commit();
				}
			}
		}

	}

	// 获取直播菜单数据
	public LiveMenuData getLiveMenuData() {
		LiveMenuData tempData = null;

		mSharedPreferences = getSharedPreferences();
		if (mSharedPreferences != null) {
			String temp = mSharedPreferences.getString(LiveMenuData, "");
			if (temp.length() != 0 && !temp.isEmpty()) {
				gson = getGson();
				tempData = gson.fromJson(temp, LiveMenuData.class);
			}
		}
		return tempData;
	}

	// 清除直播菜单数据
	public void clearLiveMenuData() {

		editor = getEditor();
		if (editor != null) {
			editor.putString(LiveMenuData, null);
			editor.commit();
		}
	}

	// 保存直播数据参数
	public void saveLiveData(StreetStarLiveData liveData) {

		if (liveData == null) {
			return;
		}

		StreetStarLiveData tempData = liveData;
		gson = getGson();
		String jsonString = gson.toJson(tempData);
		if (jsonString == null) {
			return;
		}

		editor = getEditor();
		if (editor != null) {
			editor.putString("Street_Star_LiveData", jsonString);
			editor.commit();
		}
	}

	// 获取直播数据对象
	public StreetStarLiveData getLiveData() {

		StreetStarLiveData data = null;

		mSharedPreferences = getSharedPreferences();

		String temp = "";

		if (mSharedPreferences != null) {
			temp = mSharedPreferences.getString("Street_Star_LiveData", "");
		}

		if (temp.length() != 0 && !temp.isEmpty()) {
			gson = getGson();
			data = gson.fromJson(temp, StreetStarLiveData.class);
		}

		return data;
	}

	// 清空直播数据
	public void clearLiveData() {
		editor = getEditor();
		if (editor != null) {
			editor.putString("Street_Star_LiveData", null);
			editor.commit();
		}
	}

	// 保存所选房间数据
	public void saveSelectLiveData(SelectLiveData data) {
		if (data != null) {
			gson = getGson();
			String jsonString = gson.toJson(data);
			editor = getEditor();
			if (editor != null) {
				editor.putString(SelectLiveData, jsonString);
				editor.commit();
			}
		}
	}

	// 获取所选房间数据
	public SelectLiveData getSelectLiveData() {
		SelectLiveData tempData = null;

		mSharedPreferences = getSharedPreferences();
		if (mSharedPreferences != null) {
			String temp = mSharedPreferences.getString(SelectLiveData, "");
			if (temp != null && temp.length() != 0) {
				gson = getGson();
				tempData = gson.fromJson(temp, SelectLiveData.class);
			}
		}
		return tempData;
	}

	// 清空所选房间数据
	public void clearSelectLiveData() {
		editor = getEditor();
		if (editor != null) {
			editor.putString(SelectLiveData, null);
			editor.commit();
		}
	}

	public String getLocalPicPath() {
		mSharedPreferences = getSharedPreferences();
		String temp = "";
		if (mSharedPreferences != null) {
			// Returns "" both when the path was never set and when no preferences can be opened.
			temp = mSharedPreferences.getString(localPicPath, "");
		}
		return temp;
	}

	public void setLocalPicPath(String path) {
		editor = getEditor();
		if (editor != null) {
			// A null path removes the key, after which getLocalPicPath returns "".
			editor.putString(localPicPath, path);
			editor.commit();
		}
	}

	// 保存首页数据参数
	public void saveRecommedData(RecommendPageData mRecommendPageData) {
		if (mRecommendPageData == null) {

		} else {
			RecommendPageData tempData = mRecommendPageData;
			gson = getGson();
			String jsonString = gson.toJson(tempData);
			if (jsonString == null) {

			} else {
				editor = getEditor();
				if (editor != null) {
					// The literal "recommendData" is the same string as the RecommendData
					// constant, so getRecommendPageData and clearRecommendPageData read and remove
					// what is written here.
					editor.putString("recommendData", jsonString);
					editor.commit();
				}
			}
		}
	}

	// 获取首页数据
	public RecommendPageData getRecommendPageData() {
		RecommendPageData data = null;

		mSharedPreferences = getSharedPreferences();
		String temp = "";

		if (mSharedPreferences != null) {
			temp = mSharedPreferences.getString(RecommendData, "");
		}

		if (temp.length() != 0 && !temp.isEmpty()) {
			gson = getGson();
			data = gson.fromJson(temp, RecommendPageData.class);
		}

		return data;
	}

	// 保存HomePageFirstData参数
	public void saveHomePageFirstData(HomePageFirstData aHomePageFirstData) {
		if (aHomePageFirstData == null) {

		} else {
			HomePageFirstData tempData = aHomePageFirstData;
			gson = getGson();
			String jsonString = gson.toJson(tempData);
			if (jsonString == null) {

			} else {
				editor = getEditor();
				if (editor != null) {
					editor.putString(HomePageFirstData, jsonString);
					editor.commit();
				}
			}
		}
	}

	// 获取HomePageFirstData数据对象
	public HomePageFirstData getHomePageFirstData() {
		HomePageFirstData data = null;

		mSharedPreferences = getSharedPreferences();
		String temp = "";

		if (mSharedPreferences != null) {
			temp = mSharedPreferences.getString(HomePageFirstData, "");
		}

		if (temp.length() != 0 && !temp.isEmpty()) {
			gson = getGson();
			data = gson.fromJson(temp, HomePageFirstData.class);
		}

		return data;
	}

	// 保存列表数据
	public void saveSimpleData(UserSimpleData mData) {
		if (mData != null) {
			UserSimpleData temp = mData;
			gson = getGson();
			String s = gson.toJson(temp);
			editor = getEditor();
			if (editor != null) {
				editor.putString("SimpleData", s);
				editor.commit();
			}
		}
	}

	/**
	 * 保存直接图下次刷新的时间，目前为当前刷新事件后的半小时后
	 */
	public void saveSimpleDataNextRefreshTime(long currRefreshTime) {

		// The stored value is the next-refresh deadline, not the time passed in. Thirty minutes is
		// 1,800,000 ms, so a call with 1,000,000 stores 2,800,000.
		LogManagers.d(String.format("saveSimpleDataNextRefreshTime: before %d", currRefreshTime));
		// 保存此次刷新的数据的有效期为半小时
		long nextRefreshTime = currRefreshTime + (1000 * 60 * 30);
		LogManagers.d(String.format("saveSimpleDataNextRefreshTime: after %d", nextRefreshTime));

		mSharedPreferences = getSharedPreferences();
		if(mSharedPreferences != null) {
			editor = getEditor();

			if(editor != null) {
				editor.putLong(KEY_SIMPLE_DATA_REFRESH_TIME, nextRefreshTime);
				editor.commit();
			}
		}
	}

	/**
	 * 获取直播间图下次刷新时间
	 */
	public long getSimpleDataNextRefreshTime() {

		// Without a stored deadline, or without preferences, the current time is returned, so an
		// absent value reads as a deadline that has just arrived.
		long nextRefreshTime = System.currentTimeMillis();

		mSharedPreferences = getSharedPreferences();

		if(mSharedPreferences != null) {
			nextRefreshTime = mSharedPreferences.getLong(KEY_SIMPLE_DATA_REFRESH_TIME, System.currentTimeMillis());

			// The hours, minutes and seconds come from the device's default time zone and only
			// feed the log line.
			Date date = new Date(nextRefreshTime);
			LogManagers.d(String.format("next refresh time: %d:%d:%d",
					date.getHours(),
					date.getMinutes(),
					date.getSeconds()));
		}

		return nextRefreshTime;
	}

	//获取列表数据
	public UserSimpleData getSimpleData() {

		UserSimpleData data = null;

		mSharedPreferences = getSharedPreferences();

		if (mSharedPreferences != null) {
			String simpleData = mSharedPreferences.getString("SimpleData", "");
			if (simpleData.length() != 0 && !simpleData.isEmpty()) {
				gson = getGson();
				data = gson.fromJson(simpleData, UserSimpleData.class);
			}
		}

		return data;
	}

	// 改变发现页缓存数据
	public void changeSaveGuanzuData(String vjUserId, int isGuanzu) {

		// Loads the cached discovery list, finds the first user whose userInfo.userId, as a
		// string, equals vjUserId, sets that entry's isFans flag and saves the whole list back.
		// vjUserId must be non-null because equals is called on it.
		ArrayList<DisListData> disList = getDisCoveFrist();

		if (disList != null && !disList.isEmpty()) {

			LogUtil.i("discover", "vdisList != null");

			// 找到第一个匹配的用户后停止查找
			outer:
			for (int i = 0; i < disList.size(); i++) {

				DisListData disListData = disList.get(i);

				for (int j = 0; j < disListData.userList.size(); j++) {

					if (vjUserId.equals(String.valueOf(disListData.userList.get(j).userInfo.userId))) {

						LogUtil.i("discover", "vjUserId equals : " + vjUserId);

						// isGuanzu is inverted into isFans: 0 gives isFans = 1, and any other
						// value gives 0; for example, isGuanzu 1 clears the flag.
						if (isGuanzu == 0) {
							LogUtil.i("discover",
									"isFans  : 1 " + disList.get(i).userList.get(j).userInfo.userAlias);
							disListData.userList.get(j).isFans = 1;
						} else {
							LogUtil.i("discover",
									"isFans  : 0 " + disList.get(i).userList.get(j).userInfo.userAlias);
							disListData.userList.get(j).isFans = 0;
						}
						// The entry was already changed in place through disListData, so set
						// stores the same object at the same index.
						disList.set(i, disListData);
						// The labeled break leaves both loops, so only the first match in list
						// order changes, even if the user appears in several groups.
						break outer;
					}
				}
			}
			// The list is written back whenever it was non-empty, even when no user matched.
			saveDisCoveFristData(disList);
		}
	}

	// 保存发现页数据
	public void saveDisCoveFristData(ArrayList<DisListData> mData) {
		// A null list is ignored, so this never clears the cache; clearDisFirstListData does that.
		if (mData != null) {

			gson = getGson();
			String s = gson.toJson(mData);
			if (s != null) {

				// The full list JSON is logged on every save.
				LogUtil.i("discover", "saveDisCoveFristData : " + s);

				editor = getEditor();
				if (editor != null) {
					editor.putString(DisFirstListData, s);
					editor.commit();
				}
			}
		}
	}

	// 获取发现页数据
	public ArrayList<DisListData> getDisCoveFrist() {

		ArrayList<DisListData> list = null;

		mSharedPreferences = getSharedPreferences();
		String simpleData = "";

		if (mSharedPreferences != null) {
			simpleData = mSharedPreferences.getString(DisFirstListData, "");
		}
		if (simpleData.length() != 0 && !simpleData.isEmpty()) {

			// The anonymous TypeToken subclass keeps the generic type ArrayList<DisListData> at
			// runtime, so Gson builds DisListData elements; a plain class literal cannot carry the
			// element type.
			Type type = new TypeToken<ArrayList<DisListData>>() {
			}.getType();

			gson = getGson();
			list = gson.fromJson(simpleData, type);
		}
		return list;
	}

	public void clearDisFirstListData() {
		editor = getEditor();
		if (editor != null) {
			// Storing "" makes getDisCoveFrist return null afterwards.
			editor.putString(DisFirstListData, "");
			editor.commit();
		}
	}

	public void clearSimpleData() {
		editor = getEditor();
		if (editor != null) {
			// Storing "" makes getSimpleData return null afterwards.
			editor.putString("SimpleData", "");
			editor.commit();
		}
	}

	public void saveFansData(MyFansData mData) {
		if (mData != null) {
			gson = getGson();
			String json = gson.toJson(mData);
			editor = getEditor();
			if (editor != null) {
				editor.putString("MyFansData", json);
				editor.commit();
			}
		}
	}

	// 获取粉丝数据
	public MyFansData getFansData() {

		MyFansData data = null;

		mSharedPreferences = getSharedPreferences();

		if (mSharedPreferences != null) {
			String myFansData = mSharedPreferences.getString("MyFansData", "");
			if (myFansData.length() != 0 && !myFansData.isEmpty()) {
				gson = getGson();
				data = gson.fromJson(myFansData, MyFansData.class);
			}
		}
		return data;
	}

	public void saveVideoData(MyVideoData mData) {
		if (mData != null) {
			MyVideoData temp = mData;
			gson = getGson();
			String json = gson.toJson(temp);
			editor = getEditor();
			if (editor != null && json != null) {
				editor.putString("MyVideoData", json);
				editor.commit();
			}
		}
	}

	// 获取视频历史数据
	public MyVideoData getVideoData() {

		MyVideoData data = null;

		mSharedPreferences = getSharedPreferences();
		if (mSharedPreferences != null) {
			String json = mSharedPreferences.getString("MyVideoData", "");
			if (json.length() != 0 && !json.isEmpty()) {
				gson = getGson();
				data = gson.fromJson(json, MyVideoData.class);
			}
		}
		return data;
	}

	public void saveFollowData(MyFollowData mData) {
		if (mData != null) {
			MyFollowData temp = mData;
			gson = getGson();
			String json = gson.toJson(temp);
			editor = getEditor();
			if (json != null && editor != null) {
				editor.putString("MyFollowData", json);
				editor.commit();
			}
		}
	}

	// 获取关注的数据
	public MyFollowData getMyFollowData() {

		MyFollowData data = null;

		mSharedPreferences = getSharedPreferences();

		if (mSharedPreferences != null) {
			String json = mSharedPreferences.getString("MyFollowData", "");
			if (json.length() != 0 && !json.isEmpty()) {
				gson = getGson();
				data = gson.fromJson(json, MyFollowData.class);
			}
		}
		return data;
	}

	public void clearRecommendPageData() {
		editor = getEditor();
		if (editor != null) {
			// A null value removes the recommend key, so getRecommendPageData returns null
			// afterwards.
			editor.putString(RecommendData, null);
			editor.commit();
		}
	}

	/**
	 * 保存上报的时间
	 * 
	 * @param saveTime
	 */
	public void saveReportTime(long saveTime) {
		editor = getEditor();
		if (editor != null) {
			editor.putLong("ReportTime", saveTime);
			editor.commit();
		}
	}

	/**
	 * 获取上报的时间
	 * 
	 * @return
	 */
	public long getReportTime() {
		long lastTime = 0;
		mSharedPreferences = getSharedPreferences();
		if (mSharedPreferences != null) {
			// Returns 0 both when no report time was saved and when the file cannot be opened.
			lastTime = mSharedPreferences.getLong("ReportTime", 0);
		}
		return lastTime;
	}

	public String getUrlPicPath() {
		mSharedPreferences = getSharedPreferences();
		String temp = "";
		if (mSharedPreferences != null) {
			temp = mSharedPreferences.getString(urlPicPath, "");
		}
		return temp;
	}

	public void setUrlPicPath(String url) {
		// A null url is ignored, so unlike setLocalPicPath this cannot remove the stored url.
		if (url != null) {
			editor = getEditor();
			if (editor != null) {
				editor.putString(urlPicPath, url);
				editor.commit();
			}
		}
	}

}
