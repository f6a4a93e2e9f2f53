/*
 * Wraps the private "UserInforPreference" SharedPreferences file with typed getters and setters
 * for login credentials, login-status flags, rating-dialog state, a device token, head-picture
 * file names, a like map, a ticket map and generic long values. Objects and maps are stored as
 * Gson JSON strings and parsed back on each read. One editor, made in the constructor and handed
 * out again by getEditor, is shared by every setter. Each setter commits at once, so a value is
 * readable as soon as its setter returns. The public static key names let other code refer to
 * these entries.
 */
package com.jaltator.mimibox.SharePrefence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltator.mimibox.Data.UserLoginData;
import com.jaltator.mimibox.Util.LogUtil;

import java.util.HashMap;

public class UserInfor_Pref {
        
	private String TAG = "UserInfor_Preference";
	
	private Context mContext;
	private SharedPreferences mSharedPreferences;
	private final String KEY_GOOGLE_PLAY_EVULATED = "KEY_GOOGLE_PLAY_EVULATED";
	private final String KEY_GOOGLE_PLAY_EVULATED_DIALOG_SHOWTIME = "KEY_GOOGLE_PLAY_EVULATED_DIALOG_SHOWTIME";
	private final String KEY_GOOGLE_PLAY_PRICE_HAS_GET = "KEY_GOOGLE_PLAY_PRICE_HAS_GET";
	private final String KEY_LOGINDATA = "loginDataKey";
	private final String KEY_LIKELIST = "likeMap";
	private final String KEY_TICKETLIST = "ticketMap";
	
	public final static String KEY_WEI_XIN_CashOut_FLAG = "KEY_WEI_XIN_CashOut_FLAG";
	public final static String KEY_UPDATE_HEADPIC_FLAG = "KEY_UPDATE_HEADPIC_FLAG";
	public final static String KEY_HEADPIC_BLUR_SERILIABLE_FILENAME = "KEY_HEADPIC_BLUR_SERILIABLE_FILENAME";
	public final static String KEY_HEADPIC_SERILIABLE_FILENAME = "KEY_HEADPIC_SERILIABLE_FILENAME";
	public final static String KEY_DOWNLOADTASK_FINISH = "KEY_DOWNLOADTASK_FINISH";
	
	/**
	 * Exposes the file name so other code can open the same preferences directly, for instance
	 * with the public key constants above.
	 */
	public String getPrefName(){
		return preferencesName;
	}
	
	private SharedPreferences.Editor editor;
	private final String preferencesName = "UserInforPreference";
	private Gson gson;
	private final String KEY_DEVICETOKEN = "KEY_DEVICETOKEN";
	
	public UserInfor_Pref(Context context){
		mContext = context;
		
		mSharedPreferences = mContext.getSharedPreferences(preferencesName,
				mContext.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
		gson = new Gson();
	  
	}
	
	/**
	 * Serializes the whole object to JSON under one key; getUserLoginId and getUserLoginPw parse
	 * this string back on every call.
	 */
	public void saveUserLoginData(UserLoginData data){
		String jsonString = gson.toJson(data);
		editor.putString(KEY_LOGINDATA, jsonString);
		editor.commit();
	}
	
	/**
	 * Writes JSON of an empty-credential object rather than removing the key, so the getters below
	 * still parse it instead of returning null.
	 */
	public void clearUserLoginData(){
		UserLoginData tempData = new UserLoginData("", "");
		String jsonString = gson.toJson(tempData);
		editor.putString(KEY_LOGINDATA, jsonString);
		editor.commit();
	}
	
	/**
	 * Returns null only when nothing has ever been stored under the login key; otherwise the
	 * stored JSON is parsed each time.
	 */
	public String getUserLoginId(){
		 String temp = mSharedPreferences.getString(KEY_LOGINDATA, "");
		 if(temp.length() == 0){
			 return null;
		 }
		 
		 UserLoginData tempData = gson.fromJson(temp, UserLoginData.class);
		 return tempData.getUserId();
	}
	
	public String getUserLoginPw(){
		 String temp = mSharedPreferences.getString(KEY_LOGINDATA, "");
		 if(temp.length() == 0){
			 return null;
		 }
		 
		 UserLoginData tempData = gson.fromJson(temp, UserLoginData.class);
		 return tempData.getUserPw();
	}
	
	public void setServerLoginStatus(boolean isServerLogin){
		
		editor.putBoolean("isServerLogin", isServerLogin);
		editor.commit();
	}
	
	public boolean getServerLoginStatus(){
		return mSharedPreferences.getBoolean("isServerLogin", false);
	}
	
	public void setGooglePlayEvulated(boolean isEvulated){
		editor.putBoolean(KEY_GOOGLE_PLAY_EVULATED, isEvulated);
		editor.commit();
	}
	
	public void setGooglePlayDialogShowTime(long time)
	{
		editor.putLong(KEY_GOOGLE_PLAY_EVULATED_DIALOG_SHOWTIME, time);
		editor.commit();
	}
	/**
	 * Returns 0 until a show time has been saved.
	 */
	public long getGooglePlayDialogShowTime()
	{
		return mSharedPreferences.getLong(KEY_GOOGLE_PLAY_EVULATED_DIALOG_SHOWTIME, 0);
	}
	
	public boolean getGooglePlayEvulated(){
		return mSharedPreferences.getBoolean(KEY_GOOGLE_PLAY_EVULATED, false);
	}
	
	public void setGooglePlayPriceGetted(boolean isPriceGetted){
		editor.putBoolean(KEY_GOOGLE_PLAY_PRICE_HAS_GET, isPriceGetted);
		editor.commit();
	}
	
	public boolean getGooglePlayPriceGetted(){
		return mSharedPreferences.getBoolean(KEY_GOOGLE_PLAY_PRICE_HAS_GET, false);
	}
	
	/**
	 * Goes through getEditor, which reuses the shared editor and only builds one if the field is
	 * null.
	 */
	public void setUserDeviceToken(String deviceToken){
		editor = getEditor();
		editor.putString(KEY_DEVICETOKEN, deviceToken);
		editor.commit();
	}
	
	public String getUserDeviceToken(){
		return mSharedPreferences.getString(KEY_DEVICETOKEN, "");
	}
	
	public void setXmppLoginStatus(boolean isServerLogin){
		
		editor.putBoolean("isXmppLogin", isServerLogin);
		editor.commit();
	}
	
	public boolean getXmppLoginStatus(){
		return mSharedPreferences.getBoolean("isXmppLogin", false);
	}
	
	/**
	 * The whole map replaces the previous one; there is no merge with what is stored.
	 */
	public void saveUserLikeMap(HashMap<String,Boolean> likeMap){
		String jsonString = gson.toJson(likeMap);
		editor.putString(KEY_LIKELIST, jsonString);
		editor.commit();
		LogUtil.i("FansProcess", "UserLikeMap : " + jsonString);
	}
	
	/**
	 * Returns null when nothing is stored, including after clearUserLikeMap, because a missing key
	 * yields the empty-string default.
	 */
	public HashMap<String,Boolean> getUserLikeMap(){
		HashMap<String,Boolean> likeMap;
		String  temp = mSharedPreferences.getString(KEY_LIKELIST, "");
		LogUtil.i("FansProcess", "UserLikeMap : " + temp);
		if(temp.length() == 0){
			return null;
		}
		likeMap = gson.fromJson(temp,  new TypeToken<HashMap<String,Boolean>>(){}.getType());	
		return likeMap;
	}
	
	public void clearUserLikeMap(){

		// Putting null removes the key in SharedPreferences, so getUserLikeMap sees the empty
		// default.
		editor.putString(KEY_LIKELIST, null);
		editor.commit();
	}
	
	public void saveUserTicketMap(HashMap<String,String> ticketMap){
		String jsonString = gson.toJson(ticketMap);
		editor.putString(KEY_TICKETLIST, jsonString);
		editor.commit();
		LogUtil.i("payRoomFee", "TICKET Map : " + jsonString);
	}
	
	/**
	 * Returns null when no ticket map was ever saved; the map is rebuilt from JSON on every call,
	 * so changes to it are not stored until saveUserTicketMap is called.
	 */
	public HashMap<String,String> getUserTicketMap(){
		HashMap<String,String> ticketMap;
		String  temp = mSharedPreferences.getString(KEY_TICKETLIST, "");
		if(temp.length() == 0){
			return null;
		}
		ticketMap = gson.fromJson(temp,  new TypeToken<HashMap<String,String>>(){}.getType());	
		return ticketMap;
	}
	
	/**
	 * Generic long slot for caller-chosen keys; getLongPref returns 0 for a key never set.
	 */
	public void setLongPref(String key, long value){
		editor = getEditor();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public long getLongPref(String key){
		editor = getEditor();
		return mSharedPreferences.getLong(key, 0);
	}
	
	/**
	 * Recreates the preferences and editor only if those fields are null; the constructor sets
	 * both, so normally this returns the same editor every setter uses.
	 */
	private SharedPreferences.Editor getEditor()
	{
		if(mSharedPreferences == null)
		{
			mSharedPreferences = mContext.getSharedPreferences(preferencesName, mContext.MODE_PRIVATE);
		}
		
		if(editor == null)
		{
			editor = mSharedPreferences.edit();
		}
		
		return editor;
	}

	public void setHeadPicSeriliableFileName(String aFileName)
	{
		editor = getEditor();
		editor.putString(KEY_HEADPIC_SERILIABLE_FILENAME, aFileName);
		editor.commit();
	}
	
	public String getHeadpicSeriliableFilename()
	{
		return mSharedPreferences.getString(KEY_HEADPIC_SERILIABLE_FILENAME, "");
	}
	
	public void setHeadPicBlurSeriliableFileName(String aFileName)
	{
		editor = getEditor();
		editor.putString(KEY_HEADPIC_BLUR_SERILIABLE_FILENAME, aFileName);
		editor.commit();
	}
	
	public String getHeadpicBlurSeriliableFilename()
	{
		return mSharedPreferences.getString(KEY_HEADPIC_BLUR_SERILIABLE_FILENAME, "");
	}

	
	public void setDownloadTaskFinish(boolean aUpdateFlag)
	{
		editor = getEditor();
		editor.putBoolean(KEY_DOWNLOADTASK_FINISH, aUpdateFlag);
		editor.commit();
	}
	
	/**
	 * Defaults to true, so before any call to setDownloadTaskFinish the task reads as finished.
	 */
	public boolean getDownloadTaskFinish()
	{
		return mSharedPreferences.getBoolean(KEY_DOWNLOADTASK_FINISH, true);
	}
	
	
	public void setUpdateHeadpicFlag(boolean aUpdateFlag)
	{
		editor = getEditor();
		editor.putBoolean(KEY_UPDATE_HEADPIC_FLAG, aUpdateFlag);
		editor.commit();
	}
	
	public boolean getUpdateHeadpicFlag()
	{
		return mSharedPreferences.getBoolean(KEY_UPDATE_HEADPIC_FLAG, false);
	}
	
	public boolean getWeiXinCashOutFlag()
	{
		return mSharedPreferences.getBoolean(KEY_WEI_XIN_CashOut_FLAG, false);
	}
	
	public void setWeiXinCashOutFlag(boolean weiXinFlag)
	{
		editor = getEditor();
		editor.putBoolean(KEY_WEI_XIN_CashOut_FLAG, weiXinFlag);
		editor.commit();
	}
}
