/*
 * Stores one boolean under KEY_OPENLIVE in the private "RecordPreference" file, opening the
 * preferences and the editor lazily on first use rather than in the constructor. setLive commits
 * through the cached editor, and getLive reads false until something has been saved.
 */
package com.jaltator.mimibox.SharePrefence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class RecordPreference {

	private static final String preferencesName = "RecordPreference";
	private static final String KEY_OPEN_LIVE = "KEY_OPENLIVE";
	private String TAG =preferencesName;

	private Context mContext;
	private SharedPreferences mSharedPreferences;

	private SharedPreferences.Editor editor;
	private Gson gson;

	public RecordPreference(Context mContext) {
		this.mContext = mContext;
		gson = new Gson();

	}

	public SharedPreferences getSharedPreference() {
		if (mSharedPreferences == null) {
			mSharedPreferences = mContext.getSharedPreferences(preferencesName,
					Context.MODE_PRIVATE);
		}
		return mSharedPreferences;
	}

	public SharedPreferences.Editor getEditor() {
		if (editor == null) {
			// The editor is created once and kept, so pending edits made through the public
			// getEditor are committed by the next setLive.
			editor = getSharedPreference().edit();
		}
		return editor;
	}
	
	public void setLive(boolean isOpenLive){
		editor = getEditor();
		editor.putBoolean(KEY_OPEN_LIVE,isOpenLive);
		editor.commit();
	}
	
	public boolean  getLive(){
		return getSharedPreference().getBoolean(KEY_OPEN_LIVE, false);
	}
	
}
