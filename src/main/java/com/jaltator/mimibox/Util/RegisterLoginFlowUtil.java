/*
 * Completes a sign-in after the server has answered a login, register or visitor request, then
 * moves the app to TabMenuActivity. The login paths parse the reply into AppData, save it along
 * with any given user id and hashed password, and mark MimiApplication as logged in. They then
 * request the user's own page, whose follow list becomes the stored like map before the home-page
 * data is fetched. The visitor path saves visitor data, marks the app as not logged in and goes
 * straight to the home-page fetch. Static fields carry state from the starting call to the
 * response handlers.
 */
package com.jaltator.mimibox.Util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Activity.ForgotPassTwoActivity;
import com.jaltator.mimibox.Activity.LoginActivity;
import com.jaltator.mimibox.Activity.RegisterFinishActivity;
import com.jaltator.mimibox.Activity.SelectLoginActivity;
import com.jaltator.mimibox.Activity.SettingAlias;
import com.jaltator.mimibox.Activity.TabMenuActivity;
import com.jaltator.mimibox.Activity.WelecomeActivity;
import com.jaltator.mimibox.ApiPaser.ParseUserData;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.HomePageFirstData;
import com.jaltator.mimibox.Data.UserLoginData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.View.HintToast;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterLoginFlowUtil {

	/**
	 * Shared by all calls. It is created on first use and replaced with a new instance each time a
	 * self-page reply arrives.
	 */
	private static UserInfor_Pref mUserInfor_Pref;
	/**
	 * Read by getMySelfPage when the request finishes. It is set by loginWithUploadImg and
	 * cleared by loginFlow.
	 */
	private static boolean isNeedToUploadPic = false;
	/**
	 * Called instead of the home-page fetch when isNeedToUploadPic is true. It is set only by
	 * loginWithUploadImg and, like the flag, is overwritten by a later call while a request is
	 * still pending.
	 */
	private static GetLikeUserFinish mGetLikeUserFinish;

	/**
	 * Tells the caller that the liked-user map is saved, so it can go on with its own steps
	 * instead of the automatic move to TabMenuActivity.
	 */
	public static interface GetLikeUserFinish {
		public void finishGetLikeUser();
	}

	public static void loginFlow(final Context context, String result, String md5Pw) {

		if (mUserInfor_Pref == null) {
			mUserInfor_Pref = new UserInfor_Pref(context);
		}
		// Parsing also saves the AppData and picture URL; the user id read from it keys both the
		// saved credentials and the self-page request.
		AppData temp = parseRegisterData(context, result);
		// A null md5Pw leaves the stored login data untouched, so credentials from an earlier
		// login stay in place.
		if (md5Pw != null) {
			UserLoginData userLoginData = new UserLoginData(
					temp.userInfo.getUserId(), md5Pw);
			mUserInfor_Pref.saveUserLoginData(userLoginData);
		}
		MimiApplication.getInstance().isLoginServer = true;
		// Clearing the flag makes the self-page handler go on to the home-page fetch and
		// TabMenuActivity rather than to a listener.
		isNeedToUploadPic = false;
		getMySelfPage(context, temp.userInfo.getUserId());

	}

	public static void loginWithUploadImg(final Context context, String result,
			String md5Pw, boolean needToUpPic,
			GetLikeUserFinish getLikeUserFinish) {

		if (mUserInfor_Pref == null) {
			mUserInfor_Pref = new UserInfor_Pref(context);
		}
		AppData temp = parseRegisterData(context, result);
		if (md5Pw != null) {
			UserLoginData userLoginData = new UserLoginData(
					temp.userInfo.getUserId(), md5Pw);
			mUserInfor_Pref.saveUserLoginData(userLoginData);
		}
		MimiApplication.getInstance().isLoginServer = true;
		// With needToUpPic false this behaves like loginFlow and the listener is not called.
		isNeedToUploadPic = needToUpPic;
		mGetLikeUserFinish = getLikeUserFinish;
		getMySelfPage(context, temp.userInfo.getUserId());

	}

	/**
	 * Does the same parse and credential save as the login paths, but leaves isLoginServer alone
	 * and starts no request; the caller gets the saved AppData.
	 */
	public static AppData saveForUpdateUserInfo(final Context context,
			String result, String md5Pw) {

		if (mUserInfor_Pref == null) {
			mUserInfor_Pref = new UserInfor_Pref(context);
		}
		AppData temp = parseRegisterData(context, result);
		if (md5Pw != null) {
			UserLoginData userLoginData = new UserLoginData(
					temp.userInfo.getUserId(), md5Pw);
			mUserInfor_Pref.saveUserLoginData(userLoginData);
		}
		return temp;

	}

	public static void visitorFlow(final Context context, String result) {

		parseVisitorData(context, result);
		// The visitor path skips the self-page request, so the liked-user map is left as it was.
		MimiApplication.getInstance().isLoginServer = false;

		GetHomePageDataUtil
				.getHomePageFirstData(
						context, new GetHomePageDataUtil.OnTaskFirstDataCompleted() {

							@Override
							public void onGetHomePageFirsDataCompleted(
									HomePageFirstData aHomePageFirstData) {
								// A null result means the home-page data could not be fetched; the
								// dialog then offers a single button that closes the screen.
								if (aHomePageFirstData != null) {
									ServerData_Pref mServerData_Pref = new ServerData_Pref(
											context);
									mServerData_Pref
											.saveHomePageFirstData(aHomePageFirstData);
									toTabMenuActivity(context);
								} else {
									HintToast.Builder builder = new HintToast.Builder(
											context);
									builder.setNegativeButton("确定",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													if (context instanceof Activity) {
														((Activity) context)
																.finish();
													}
												}
											});
									builder.setMessage("网络数据获取失败");
									HintToast dialog = builder.create();
									dialog.setCancelable(false);
									dialog.show();
								}
							}
						});
	}

	private static AppData parseRegisterData(Context context, String data) {
		AppData appData = new ParseUserData().parseUserLoginAppData(data);
		ServerData_Pref mServerData_Pref = new ServerData_Pref(context);
		mServerData_Pref.setUrlPicPath(appData.userInfo.userPic);
		mServerData_Pref.saveAppData(appData);
		return appData;
	}

	private static AppData parseVisitorData(Context context, String data) {
		AppData appData = new ParseUserData().parseVisitorData(data);
		ServerData_Pref mServerData_Pref = new ServerData_Pref(context);
		// Visitors get an empty picture URL in place of any stored one.
		mServerData_Pref.setUrlPicPath("");
		mServerData_Pref.saveAppData(appData);
		return appData;
	}

	private static String getMD5(String userId) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		String nowTime = sdf.format(calendar.getTime());
		String rawVdoId = userId + nowTime;
		try {
			final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			final byte[] rawVdoIdByteArray = rawVdoId.getBytes("UTF-8");
			final byte[] encryptByteArray = messageDigest.digest(rawVdoIdByteArray);
			final StringBuilder stringBuilder = new StringBuilder("");
			for (int i = 0; i < encryptByteArray.length; i++) {
				String tmp = Integer.toHexString(0xFF & encryptByteArray[i]);
				if (tmp != null) {
					if (tmp.length() == 1) {
						stringBuilder.append("0");
					}
				}
				stringBuilder.append(tmp);
			}
			final String md5String = stringBuilder.toString();
			if (md5String != null && !md5String.equals("")) {
				return md5String.substring(0, 8);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static void getMySelfPage(final Context context, String userId) {
		// If the reply has no "error" object, the follow list replaces the stored like map. Then
		// either the listener or the home-page fetch runs, depending on isNeedToUploadPic at that
		// moment.
		ChinaHttpApi.getMySelfPage(context, "3", "0", userId,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						LogUtil.i("MySelfPage", String.format("MySelfPage API result  : %s", result));

						try {
							JSONObject mJsonObject = new JSONObject(result);
							// An "error" object stops the flow behind a non-cancelable dialog. A
							// body that is not JSON only logs the exception here, and the flow
							// continues.
							if (mJsonObject.optJSONObject("error") != null) {
								HintToast.Builder builder = new HintToast.Builder(
										context);
								builder.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												if (context instanceof Activity) {
													((Activity) context)
															.finish();
												}
											}
										});
								builder.setMessage("网络数据获取失败");
								HintToast dialog = builder.create();
								dialog.setCancelable(false);
								dialog.show();
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ArrayList<String> likeList = parseGetLikedUserData(result);
						mUserInfor_Pref = new UserInfor_Pref(context);
						// The old map is cleared first and the new one is built with each followed
						// id mapped to true. An id listed twice gives one entry, and an empty list
						// leaves no liked users.
						mUserInfor_Pref.clearUserLikeMap();
						HashMap<String, Boolean> likeMap = new HashMap<String, Boolean>();
						for (int i = 0; i < likeList.size(); i++) {
							likeMap.put(likeList.get(i), true);
						}
						mUserInfor_Pref.saveUserLikeMap(likeMap);
						// Read now rather than when the request was sent, so the most recent login
						// call decides the branch.
						if (isNeedToUploadPic) {
							mGetLikeUserFinish.finishGetLikeUser();
						} else {
							GetHomePageDataUtil
									.getHomePageFirstData(
											context,
											new GetHomePageDataUtil.OnTaskFirstDataCompleted() {

												@Override
												public void onGetHomePageFirsDataCompleted(
														HomePageFirstData aHomePageFirstData) {
													if (aHomePageFirstData != null) {
														ServerData_Pref mServerData_Pref = new ServerData_Pref(
																context);
														mServerData_Pref
																.saveHomePageFirstData(aHomePageFirstData);
														toTabMenuActivity(context);
													} else {
														// The error dialog is shown only for an Activity
														// that is not finishing; for any other Context, or
														// null, the failure is dropped without notice.
														if (context != null) {
															if (context instanceof Activity) {
																if (((Activity) context)
																		.isFinishing()) {
																	return;
																}
															} else {
																return;
															}
														} else {
															return;
														}
														HintToast.Builder builder = new HintToast.Builder(
																context);
														builder.setNegativeButton(
																"确定",
																new DialogInterface.OnClickListener() {

																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		dialog.dismiss();
																		if (context instanceof Activity) {
																			((Activity) context)
																					.finish();
																		}
																	}
																});
														builder.setMessage("网络数据获取失败");
														HintToast dialog = builder
																.create();
														dialog.setCancelable(false);
														dialog.show();
													}
												}
											});
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						error.printStackTrace();
						LogManagers.d(String.format(
								"MySelfPage API Failure  : %s",
								msg.toString()));
						// Same guard as the home-page failure: the dialog needs a live Activity,
						// which also lets the cast in the button handler hold.
						if (!(context instanceof Activity)
								|| ((Activity) context).isFinishing()) {
							return;
						}
						HintToast.Builder builder = new HintToast.Builder(
								context);
						builder.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										((Activity) context).finish();
									}
								});
						builder.setMessage("网络数据获取失败");
						HintToast dialog = builder.create();
						dialog.setCancelable(false);
						dialog.show();
					}
				});
	}

	/**
	 * Reads data.guanzhuList from the body and collects each entry's userInfo.userId in order. For
	 * example, {"data":{"guanzhuList":[{"userInfo":{"userId":"7"}}]}} gives ["7"]. A parse error
	 * returns whatever ids were gathered before it, possibly none.
	 */
	private static ArrayList<String> parseGetLikedUserData(String result) {
		ArrayList<String> guanzhuList = new ArrayList<String>();
		Gson gson = new Gson();

		try {
			Map<String, JsonObject> allData = gson.fromJson(result.toString(),
					new TypeToken<HashMap<String, JsonObject>>() {
					}.getType());
			// A missing "data" object or "guanzhuList" leaves the list empty.
			JSONObject dataObject = new JSONObject(result).optJSONObject("data");
			JSONArray jsonArray = dataObject == null ? null : dataObject
					.optJSONArray("guanzhuList");
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				guanzhuList.add(jsonArray.optJSONObject(i)
						.optJSONObject("userInfo").optString("userId"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return guanzhuList;
	}

	/**
	 * Works the same as the recommend path's navigation, but RegisterFinishActivity is also
	 * finished, making six activities in the closing list.
	 */
	private static void toTabMenuActivity(final Context context) {
		Intent intent = new Intent();
		intent.setClass(context, TabMenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		if (context instanceof SelectLoginActivity) {
			((SelectLoginActivity) context).finish();
		} else if (context instanceof WelecomeActivity) {
			((WelecomeActivity) context).finish();
		} else if (context instanceof ForgotPassTwoActivity) {
			((ForgotPassTwoActivity) context).finish();
		} else if (context instanceof LoginActivity) {
			((LoginActivity) context).finish();
		} else if (context instanceof SettingAlias) {
			((SettingAlias) context).finish();
		}else if(context instanceof RegisterFinishActivity){
			((RegisterFinishActivity) context).finish();
		}
	}

}
