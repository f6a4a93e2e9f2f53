/*
 * Fetches one page of the user's own fans through ChinaHttpApi.getMySelfPage with kind "2" and
 * passes the Gson-parsed list to a FansServerCall. Failure delivers an empty list, so neither
 * branch passes null.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.MyFansData;
import com.jaltator.mimibox.Server.ChinaHttpApi;

import java.util.ArrayList;

/**
 * 我的粉丝列表
 */
public class GetFansListDataUtil {
	public static void getFansList(Context mContext, int page,String userId,
			final FansServerCall mFansServerCall) {
		ChinaHttpApi.getMySelfPage(mContext, "2", String.valueOf(page),userId,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						ArrayList<MyFansData.FansData> temp = parseGetFansData(result);
						LogManagers.d(String.format("数据大小是：%d", temp.size()));
						if (mFansServerCall != null) {
							mFansServerCall.onFansCall(temp);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						e.printStackTrace();
						if (mFansServerCall != null) {
							mFansServerCall.onFansCall(new ArrayList<MyFansData.FansData>());
						}

					}
				});
	}
	/**
	 * Returns an empty list when the body, data or fansList is missing; otherwise it returns the
	 * parsed fansList itself.
	 */
	private static ArrayList<MyFansData.FansData> parseGetFansData(String result) {
		Gson gson = new Gson();
		ArrayList<MyFansData.FansData> fansList = new ArrayList<MyFansData.FansData>();
		MyFansData fansData = gson.fromJson(result, MyFansData.class);
		if (fansData != null && fansData.data != null && fansData.data.fansList != null) {
			fansList = fansData.data.fansList;
		}
		return fansList;
	}

	public static interface FansServerCall {
		public void onFansCall(ArrayList<MyFansData.FansData> fansList);
	}
}
