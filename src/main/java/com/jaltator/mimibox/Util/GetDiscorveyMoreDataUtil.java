/*
 * Loads another page of discovery results through ChinaHttpApi.getDiscovermore and reports the
 * users of the first disList entry to an OnTaskCompleted listener. The body is parsed twice:
 * org.json checks for a data object, and Gson reads it as a map to pull data.disList. A network
 * failure reports null, while a success whose response lacks data or disList reports an empty
 * list, so listeners must handle both.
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
import com.jaltator.mimibox.Data.UserListData;
import com.jaltator.mimibox.Server.ChinaHttpApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDiscorveyMoreDataUtil {
		
	public void disCoverDataMore(Context mContext,int page,String sessionId,String userId,int vjTypeId,final OnTaskCompleted mOnTaskCompleted){
		ChinaHttpApi.getDiscovermore(mContext, page, sessionId, userId, vjTypeId, new RequestCallBack<String>(){
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String data = responseInfo.result;
				ArrayList<UserListData> disListData = parseData(data);
				if(mOnTaskCompleted!=null){
					mOnTaskCompleted.onTaskCompleted(disListData);
				}
				
			}

			@Override
			public void onFailure(HttpException e, String s) {
				e.printStackTrace();
				LogUtil.i("Discovermore222", "onFailure : "+ s);
				// Null here separates a network failure from a successful empty page.
				if(mOnTaskCompleted!=null){
					mOnTaskCompleted.onTaskCompleted(null);
				}
			}
		});
	}
	
	private ArrayList<UserListData> parseData(String result){

		Gson gson = new Gson();
		ArrayList<DisListData> dataD;
		DiscoverData tempData = new DiscoverData();
		ArrayList<UserListData> disListDatas = new ArrayList<UserListData>();
		try {
			Map<String, JsonObject> allData = gson.fromJson(
					result.toString(),
					new TypeToken<HashMap<String, JsonObject>>() {
					}.getType());
			// optJSONObject gives null when data is missing or is not an object, so such a
			// response skips parsing and yields the empty list; a body that is not a JSON object
			// throws JSONException, caught below.
			if (new JSONObject(result).optJSONObject("data") != null) {
				tempData.disList = gson.fromJson(allData.get("data").get(
						"disList"), new TypeToken<ArrayList<DisListData>>() {
				}.getType());
				if (tempData.disList != null && !tempData.disList.isEmpty()) {
					dataD = tempData.disList;
					// Only the first disList entry's users are returned, and later entries are
					// ignored; this is null when that entry has no userList.
					disListDatas = dataD.get(0).userList;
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
	
	
		private void saveLog(String log) {
		try {

			File myFile = new File("/sdcard/Logmore.txt");
			myFile.createNewFile();
			FileOutputStream fOut = new FileOutputStream(myFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(log.toString());
			myOutWriter.close();
			fOut.close();
		} catch (Exception e) {
		}
		
	}
	
	public static interface OnTaskCompleted{  
		public void onTaskCompleted(ArrayList<UserListData> userListData);
		
		
	}
	
	
}
