/*
 * Persists a SignBoardData object as Gson JSON, and an emoticon download version string, in the
 * private "GiftDataPreference" preferences file. The gift-data methods use the preferences and
 * editor set in the constructor and return early if either is null. The emoticon methods go
 * through lazy getters that recreate them. Clearing stores an empty string, which getGiftData
 * treats as no data.
 */
package com.jaltator.mimibox.SharePrefence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jaltator.mimibox.Data.SignBoardData;

public class GiftDataPreference {
    private String TAG= "GiftDataPreference";
    private final String preferencesName = "GiftDataPreference";
    private final String SignBoardDataTag = "signBoardData";
    private String KEY_EMOTICON_DOWNLOADVERSION="KEY_EMOTICON_DOWNLOADVERSION";
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    private Gson gson = new Gson();

    public GiftDataPreference(Context aContext){
        mContext = aContext;
        mSharedPreferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    private SharedPreferences getSharePreference(){
        if(mSharedPreferences == null){
            mSharedPreferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    private SharedPreferences.Editor getEditor(){

        // Reassigns mSharedPreferences through getSharePreference so that the editor is built from
        // a non-null instance.
        mSharedPreferences = getSharePreference();

        if(editor == null){
            editor = mSharedPreferences.edit();
        }
        return editor;
    }

    public void saveGiftData(SignBoardData aSignBoardData){
        if(editor == null || gson == null)return;
        String jsonString = gson.toJson(aSignBoardData);
        editor.putString(SignBoardDataTag, jsonString);
        editor.commit();
    }

    public SignBoardData getGiftData(){
        if(mSharedPreferences == null || gson == null)return null;
        String temp = mSharedPreferences.getString(SignBoardDataTag, "");
        // An empty stored string, either never saved or written by cleaGiftData, returns null
        // instead of being parsed.
        if(temp.length() == 0 || temp.isEmpty())return null;
        return gson.fromJson(temp, SignBoardData.class);
    }


    public void saveEmoticonVersion(String emoticonVersion){
        editor = getEditor();
        editor.putString(KEY_EMOTICON_DOWNLOADVERSION, emoticonVersion);
        editor.commit();
    }

    public String getEmoticonVersion(){
        mSharedPreferences = getSharePreference();
        // "-1" comes back when no version has been saved.
        return mSharedPreferences.getString(KEY_EMOTICON_DOWNLOADVERSION, "-1");
    }

    public void cleaGiftData(){
        if(editor == null)return;
        editor.putString(SignBoardDataTag, "");
        editor.commit();
    }


}
