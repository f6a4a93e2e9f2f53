/*
 * Caches home-page data as Gson JSON strings under four keys in the private
 * "HomeOtherDataSharePref" preferences file. These hold a map of HomePageOtherData keyed by
 * integer type id, one SiftListData for premium data, and two HotListData objects for the hot and
 * new lists. Each save serializes and commits at once through one editor made in the constructor.
 * Each get parses fresh from the stored string. Clearing writes an empty string rather than
 * removing the key.
 */
package com.jaltator.mimibox.SharePrefence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltator.mimibox.Data.HomePageOtherData;
import com.jaltator.mimibox.Data.HotListData;
import com.jaltator.mimibox.Data.SiftListData;

import java.lang.reflect.Type;
import java.util.HashMap;

public class HomeOtherDataSharePref {
    private final String HomePageOtherDataMap = "HomePageOtherDataMap";
    private final String PremiumData = "PremiumData";
    private final String HotListData = "HotListData";
    private final String NewListData= "NewListData";
    private final String preferencesName = "HomeOtherDataSharePref";
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    private Gson gson = new Gson();

    public HomeOtherDataSharePref(Context aContext){
        mContext = aContext;
        mSharedPreferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    /**
     * Read-modify-write: the whole map is loaded, one entry is added or replaced, and the whole
     * map is written back, so saving type 3 keeps the entries for other type ids. An exception
     * before the write is printed and leaves the stored map unchanged.
     */
    public void saveHomeDataMap(int typeId,HomePageOtherData aPageOtherData){
        try {
            HashMap<Integer, HomePageOtherData> otherDataMap = getMap();
            otherDataMap.put(typeId,aPageOtherData);
            String mapString = gson.toJson(otherDataMap);
            editor.putString(HomePageOtherDataMap, mapString);
            editor.commit();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * A type id that is absent, including when nothing is stored, returns null.
     */
    public HomePageOtherData getOtherHomeData(int typeId){
        HashMap<Integer, HomePageOtherData> otherDataMap = getMap();
        if( otherDataMap != null && otherDataMap.containsKey(typeId)){
            return otherDataMap.get(typeId);
        }else{
            return null;
        }
    }

    public void clearOtherHomeData(){
        editor.putString(HomePageOtherDataMap, "");
        editor.commit();
    }

    /**
     * Starting from an empty map means an empty stored string or a parse failure (which is
     * printed) yields an empty map. JSON object keys are strings, and the TypeToken is what lets
     * Gson turn them back into Integer keys and the values into HomePageOtherData.
     */
    private HashMap<Integer, HomePageOtherData> getMap(){

        String temp = mSharedPreferences.getString(HomePageOtherDataMap, "");
        HashMap<Integer, HomePageOtherData> otherDataMap = new HashMap<Integer, HomePageOtherData>();
        try {
            if (temp != null) {
                if (temp.length() != 0) {
                    Type type = new TypeToken<HashMap<Integer, HomePageOtherData>>() {}.getType();
                    otherDataMap = gson.fromJson(temp, type);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return otherDataMap;
    }

    public void savePremiumData(SiftListData aSiftListData){
        String jsonString = gson.toJson(aSiftListData);
        editor.putString(PremiumData, jsonString);
        editor.commit();
    }

    public SiftListData getPremiumData(){
        String temp = mSharedPreferences.getString(PremiumData, "");
        // An empty string, from no save or from clearPremiumData, returns null without parsing;
        // the same rule holds for the hot and new list getters.
        if(temp.length() == 0 || temp.isEmpty())return null;
        return gson.fromJson(temp, SiftListData.class);
    }

    public void clearPremiumData(){
        editor.putString(PremiumData, "");
        editor.commit();
    }

    public void saveHotListData(HotListData aHotListData){
        String jsonString = gson.toJson(aHotListData);
        editor.putString(HotListData, jsonString);
        editor.commit();
    }

    public HotListData getHotListData(){
        String temp = mSharedPreferences.getString(HotListData, "");
        if(temp.length() == 0 || temp.isEmpty())return null;
        return gson.fromJson(temp, HotListData.class);
    }

    public void clearHotListData(){
        editor.putString(HotListData, "");
        editor.commit();
    }

    /**
     * New-list data uses the HotListData type but is stored under its own key, so it never
     * overwrites the hot list.
     */
    public void saveNewListData(HotListData aNewListData){
        String jsonString = gson.toJson(aNewListData);
        editor.putString(NewListData, jsonString);
        editor.commit();
    }

    public HotListData getNewListData(){
        String temp = mSharedPreferences.getString(NewListData, "");
        if(temp.length() == 0 || temp.isEmpty())return null;
        return gson.fromJson(temp, HotListData.class);
    }

    public void clearNewListData(){
        editor.putString(NewListData, "");
        editor.commit();
    }
}
