/*
 * Stores one date string under the key "DailyGift" in a private preferences file, using an editor
 * created once in the constructor and reused for each save.
 */
package com.jaltator.mimibox.SharePrefence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class DailyGift_Pref {
    private String TAG = "DailyGift_Preference";
    private final String preferencesName = "DailyGiftPreference";
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    private Gson gson;
    public DailyGift_Pref(Context context){
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    public String getPrefName(){
        return preferencesName;
    }
    public void saveDate(String date){
        editor.putString("DailyGift",date);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
    public String GetDailyGiftPref(){
         // Returns the empty string when no date has been saved.
         return  mSharedPreferences.getString("DailyGift","");
    }
}
