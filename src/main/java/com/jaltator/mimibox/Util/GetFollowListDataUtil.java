/*
 * Fetches one page of followed users through getMySelfPage with kind "3" and hands the parsed
 * guanzhuList to a FollowServerCall. Unlike the fans helpers, failure passes null, and success can
 * also pass null when data exists but guanzhuList is absent.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.MyFollowData;
import com.jaltator.mimibox.Server.ChinaHttpApi;

import java.util.ArrayList;

public class GetFollowListDataUtil {
	public static void getFollowList(Context mContext, int page,String userId,
			final FollowServerCall mFollowCall) {
		ChinaHttpApi.getMySelfPage(mContext, "3", String.valueOf(page),userId, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String result = responseInfo.result;
				LogUtil.i("GetFollowListDataUtil", "response : "+ result);
				ArrayList<MyFollowData.GuanZhuData> guanZhuDatas = parseData(result);

				if (mFollowCall != null) {
					mFollowCall.FollowCall(guanZhuDatas);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				e.printStackTrace();
				if (mFollowCall != null) {
					mFollowCall.FollowCall(null);
				}

			}
		});
	}

	/**
	 * An empty list is returned only when the body or its data object is missing; otherwise
	 * guanzhuList is returned as parsed, null included.
	 */
	private static ArrayList<MyFollowData.GuanZhuData> parseData(String result) {
		Gson gson = new Gson();
		ArrayList<MyFollowData.GuanZhuData> guanZhuList = new ArrayList<MyFollowData.GuanZhuData>();
		MyFollowData followData = gson.fromJson(result, MyFollowData.class);
		if (followData != null && followData.data != null) {
			guanZhuList = followData.data.guanzhuList;
		}
		
		return guanZhuList;
	}

	public static interface FollowServerCall {
		public void FollowCall(ArrayList<MyFollowData.GuanZhuData> guanZhuData);
	}

}
