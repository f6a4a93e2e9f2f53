/*
 * Keeps a live-play IP string and the time it was fetched in the private "WonsuUrlPreference"
 * file. The preferences and one shared editor are created lazily on first use, so the constructor
 * only stores the context, and each setter commits at once.
 */
package com.jaltator.mimibox.SharePrefence;

import android.content.Context;
import android.content.SharedPreferences;

public class WonsuUrlPreference
{
	private String TAG = "RecordPreference";
	private Context mContext;
	private SharedPreferences mSharedPreferences;
	private static final String preferencesName = "WonsuUrlPreference";
	private SharedPreferences.Editor editor;
	private static final String KEY_PLAY_LIVE_IP = "KEY_PLAY_LIVE_IP";
	private static final String KEY_GET_WONSU_IP_TIME = "KEY_GET_WONSU_IP_TIME";
	
	public WonsuUrlPreference(Context aContext)
	{
		mContext = aContext;
	}
	
	public SharedPreferences getSharedPreference()
	{
		if(mSharedPreferences == null)
		{
			mSharedPreferences = mContext.getSharedPreferences(preferencesName, mContext.MODE_PRIVATE);
		}
		return mSharedPreferences;
		
	}
	
	public SharedPreferences.Editor getEditor()
	{
		if(editor == null){
			 editor = getSharedPreference().edit();
		}
		return editor;
	}
	
	public void setPlayLiveWonsuIP(String aNewLiveIP)
	{
		editor = getEditor();
		editor.putString(KEY_PLAY_LIVE_IP, aNewLiveIP);
		editor.commit();
	}
	
	public String getPlayLiveWonsuIP()
	{
		mSharedPreferences = getSharedPreference();
		return mSharedPreferences.getString(KEY_PLAY_LIVE_IP, "");
	}
	
	public void setGetWonsuIPTIme(long aGetIpTime)
	{
		editor = getEditor();
		editor.putLong(KEY_GET_WONSU_IP_TIME, aGetIpTime);
		editor.commit();
	}
	
	public long getKeyGetWonsuIpTime()
	{
		mSharedPreferences = getSharedPreference();
		return mSharedPreferences.getLong(KEY_GET_WONSU_IP_TIME, 0);
	}
	
	/**
	 * Writes the same values the getters use as defaults, 0 and the empty string, so after a reset
	 * reads look as if nothing was ever saved.
	 */
	public void resetData(){
		editor = getEditor();
		editor.putLong(KEY_GET_WONSU_IP_TIME, 0);
		editor.putString(KEY_PLAY_LIVE_IP, "");
		editor.commit();
	}
}
