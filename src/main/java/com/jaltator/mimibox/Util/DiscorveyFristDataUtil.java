/*
 * Fetches the discovery list for a session and user, turns the JSON reply into DisListData items,
 * and hands them to an OnTaskCompleted listener. Each reply body is first written to a log file on
 * external storage and then parsed. On success the listener gets a list, which is empty when the
 * reply has no usable data. When the request fails it gets null, so callers can tell a failure
 * from an empty result.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.DisListData;
import com.jaltator.mimibox.Data.DiscoverData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscorveyFristDataUtil {
	private ServerData_Pref mServerData_Pref;

	public DiscorveyFristDataUtil() {
	}

	public void getDisvoverData(final Context context, String sessionId, String userId, final OnTaskCompleted mOnTaskCompleted) {
		if (mServerData_Pref == null) {
			mServerData_Pref = new ServerData_Pref(context);
		}
		ChinaHttpApi.Disvover(context, sessionId, userId, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data = responseInfo.result;
				ArrayList<DisListData> disListData = parseData(data);
				if (mOnTaskCompleted != null) {
					mOnTaskCompleted.onTaskCompleted(disListData);
				}

			}

			@Override
			public void onFailure(HttpException e, final String s) {
				e.printStackTrace();
				LogUtil.i("Discovermore", "onFailure : " + s.toString());

				if (mOnTaskCompleted != null) {
					// Null rather than an empty list tells the listener that the request itself
					// failed.
					mOnTaskCompleted.onTaskCompleted(null);
				}
			}
		});

	}

	private ArrayList<DisListData> parseData(String result) {
		// 歷史JSON Log存檔
		saveLog(result);

		Gson gson = new Gson();
		DiscoverData tempData = new DiscoverData();
		ArrayList<DisListData> disListDatas = new ArrayList<DisListData>();
		try {
			// The whole body is parsed with Gson into a map of top-level JsonObjects. A body Gson
			// cannot parse throws JsonParseException, which is caught below, so the method returns
			// the empty list created above.
			Map<String, JsonObject> allData = gson.fromJson(result.toString(), new TypeToken<HashMap<String, JsonObject>>() {
			}.getType());
			// The data key is checked with org.json before the Gson map is used. When data is
			// absent or not an object, parsing stops and the empty list is returned.
			if (new JSONObject(result).optJSONObject("data") != null) {
				// A missing disList key hands Gson a null element, which deserializes to null and
				// leaves the empty list in place.
				tempData.disList = gson.fromJson(allData.get("data").get("disList"), new TypeToken<ArrayList<DisListData>>() {
				}.getType());
				if (tempData.disList != null) {
					disListDatas = tempData.disList;
					LogUtil.i("parseData", "disList size :" + tempData.disList.size());
				} else {
					LogUtil.i("parseData", "disList size null");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}

		return disListDatas;
	}

	/**
	 * Opens a single fixed file on external storage without append, so each call overwrites it and
	 * only the latest reply body is kept; any exception is caught and dropped.
	 */
	private void saveLog(String log) {
		try {
			File myFile = new File("/sdcard/Log1.txt");
			myFile.createNewFile();
			FileOutputStream fOut = new FileOutputStream(myFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(log.toString());
			myOutWriter.close();
			fOut.close();
		} catch (Exception e) {
		}
	}

	public interface OnTaskCompleted {

		public void onTaskCompleted(ArrayList<DisListData> disListData);

	}
}
