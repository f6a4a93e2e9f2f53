/*
 * Stores one LiveUserData object as Gson JSON under "UserInfor" in the private "UserPreference"
 * preferences file, along with a boolean flag for the fans page upload. The account and password
 * getters parse the stored JSON and read the first entry of usersList.
 */
package com.jaltator.mimibox.SharePrefence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jaltator.mimibox.Data.LiveUserData;

public class LiveUserPrefrence {
    private String TAG = "UserInfor_Preference";
    private static final String preferencesName = "UserPreference";
    private final String fansPageIdSet="fansPageIdSet";
    private static final String UserDataKey = "UserInfor";
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    private Gson gson;
    public LiveUserPrefrence(Context context){
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
        gson = new Gson();
    }

    public void saveUserData(LiveUserData aLiveUserData){
        String jsonString = gson.toJson(aLiveUserData);
        editor.putString(UserDataKey, jsonString);
        editor.commit();
    }

    /**
     * The context argument is used only when mSharedPreferences is null. With "" as the default
     * the string is not null here, and with nothing saved Gson parses the empty string and returns
     * null.
     */
    public LiveUserData getUserData(Context context){
        LiveUserData user=null;
        String temp;
        if(mSharedPreferences == null){
            mSharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        }
        temp =  mSharedPreferences.getString(UserDataKey, "");
        if( null != temp ){
            user = gson.fromJson(temp, LiveUserData.class);
        }
        return  user;
    }

    public void clearUserData(){
        // editor.clear() removes every key in this file, so the fansPageIdSet flag is cleared
        // along with the user data.
        editor.clear();
        editor.commit();
    }

    public String getAccount(){

        String temp = mSharedPreferences.getString(UserDataKey, "");
        // Nothing saved gives ""; otherwise the id comes from the first user in usersList, so that
        // list must be non-empty.
        if(temp.length() == 0)return "";
        LiveUserData tempData = gson.fromJson(temp, LiveUserData.class);
        return tempData.usersList.get(0).userId;
    }


    public String getPassWord() {
        String temp = mSharedPreferences.getString(UserDataKey, "");
        if(temp.length() == 0)return "";
        LiveUserData tempData = gson.fromJson(temp, LiveUserData.class);
        return tempData.usersList.get(0).userPass;
    }

    public void setUploadFansPageSet(boolean isSet){
        editor.putBoolean(fansPageIdSet,isSet);
        editor.commit();
    }

    public boolean getUploadFansPageSet(){
        // Stays false until setUploadFansPageSet stores a value, and returns to false after
        // clearUserData.
        return mSharedPreferences.getBoolean(fansPageIdSet,false);
    }
}
