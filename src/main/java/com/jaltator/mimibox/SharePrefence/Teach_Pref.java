/*
 * Keeps two independent tutorial flags, "TeachInfor" and the chat-screen teach-view key, in the
 * private "TeachPreference" file. The constructor opens the file and one editor at once, so it
 * needs a non-null Context. Each save commits synchronously, and each getter reads false until its
 * flag is set.
 */
package com.jaltator.mimibox.SharePrefence;

import android.content.Context;
import android.content.SharedPreferences;

public class Teach_Pref {
	private String TAG = "Teach_Preference";
	
	private Context mContext;
	private final String preferencesName = "TeachPreference";
	private final String KEY_TEACH_VIEW_SHOWED = "TeachChatShowTeachView";
	
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor editor;
	
    /**
     * Exposes the file name so other code can open the same preferences file directly.
     */
    public String getPrefName(){
    	return preferencesName;
    }
    
	public Teach_Pref(Context mContext) {
		this.mContext = mContext;
		mSharedPreferences = mContext.getSharedPreferences(preferencesName,
				Context.MODE_PRIVATE);
		editor =mSharedPreferences.edit();
	}
	
	//保存显示教程信息
	public void saveTeachInfor(boolean TEACHINFOR){
		editor.putBoolean("TeachInfor", TEACHINFOR);
		editor.commit();
	}
	
	//获取显示教程信息
	public boolean getTeachInforPref() {
		return mSharedPreferences.getBoolean("TeachInfor", false);
	}
	
	/**
	 * 保存聊天界面，是否显示教程view
	 * @param isTeachDone
	 */
	public void saveChatActivityTeachView(boolean isTeachDone) {
		editor.putBoolean(KEY_TEACH_VIEW_SHOWED, isTeachDone);
		editor.commit();
	}
	
	public boolean getChatActivityTeachView() {
		return mSharedPreferences.getBoolean(KEY_TEACH_VIEW_SHOWED, false);
	}
}
