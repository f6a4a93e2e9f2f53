/*
 * Keeps a list of IabRetryData as one Gson JSON array string under a single key in the private
 * "IAB_Pref" preferences file. saveIabRetryList serializes the whole list and replaces the stored
 * string, and getIabRetryList parses it back. The raw JSON can also be read and written directly
 * through the getter and setter.
 */
package com.jaltator.mimibox.SharePrefence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltator.mimibox.Data.IabRetryData;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 *  跟IAB有關的存在這一支檔案
 */
public class IAB_Pref {
    private String TAG="IAP";
    private String KEY_IAB_ARRAY="KEY_IAB_ARRAY";
    private final String preferencesName = "IAB_Pref";

    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    private Gson gson;

    public IAB_Pref(Context context){
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
        gson = new Gson();
    }

    public String getIAB_RETRY_ARRAY(){
        return  mSharedPreferences.getString(KEY_IAB_ARRAY,"");
    }

    public void setIAB_RETRY_ARRAY(String json){
        // getEditor is called twice but returns the same cached editor, so the put and the commit
        // act on one editor.
        getEditor().putString(KEY_IAB_ARRAY,json);
        getEditor().commit();
    }

    public void saveIabRetryList(ArrayList<IabRetryData> iabDataList){
        if(gson == null){
            gson = new Gson();
        }
        // The TypeToken keeps the element type, so the list comes back holding IabRetryData
        // objects.
        Type type = new TypeToken<ArrayList<IabRetryData>>() {
        }.getType();
        String json = gson.toJson(iabDataList, type);
        setIAB_RETRY_ARRAY(json);
    }

    /**
     * With nothing stored the string is empty, and Gson's fromJson returns null for empty input,
     * so callers get null rather than an empty list.
     */
    public ArrayList<IabRetryData> getIabRetryList(){
        String previousData = getIAB_RETRY_ARRAY();
        Type type = new TypeToken<ArrayList<IabRetryData>>() {
        }.getType();
        ArrayList<IabRetryData> list = gson.fromJson(previousData, type);
        return list;
    }

    private SharedPreferences.Editor getEditor(){

        if(mSharedPreferences == null){
            mSharedPreferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        }

        if(editor == null){
            editor = mSharedPreferences.edit();
        }
        return editor;
    }
}
