/*
 * Stores ticket data in the private "TicketPreference" SharedPreferences file: a clear-time string
 * under one key, and under another a map from host id to an available-date string, kept as one
 * Gson JSON string. Each save reads, changes and commits at once through the single editor made in
 * the constructor, so callers need no separate save step.
 */
package com.jaltator.mimibox.SharePrefence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class TicketPrefence {
    
    private String TAG = "Ticket";
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private final String preferencesName = "TicketPreference";
    private SharedPreferences.Editor editor;
    private final String PrefenceClearTime = "prefenceClearTime";
    private final String PrefenceListData = "prefenceListData";
    private Gson gson;
    
    public TicketPrefence(Context context){
        gson = new Gson();
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(preferencesName,
                mContext.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }
    
    /**
     * Clears every key in this file, both the clear time and the whole ticket map, and commits
     * synchronously.
     */
    public void clearTicketPrefence(){
      editor.clear().commit();
    }
    
    public void saveClearTime(String clearData){
        editor.putString(PrefenceClearTime, clearData);
        editor.commit();
    }
    
    public String getClearTime(){
       return mSharedPreferences.getString(PrefenceClearTime,"");
    }
    
   public void saveTicketList(String hostXmppId,String availableDate){
       
       // 读取到Map.
       String tempMap = mSharedPreferences.getString(PrefenceListData, "");
       // Gson yields null for the empty default, so the first save starts from a new map; saving
       // an id that is already there overwrites its date.
       HashMap<String,String> dataMap = gson.fromJson(tempMap, new TypeToken<HashMap<String,String>>(){}.getType());
       if(dataMap == null){
           dataMap = new HashMap<String, String>();
       }
       
       //保存到Map.
       dataMap.put(hostXmppId, availableDate);
       String mapString = gson.toJson(dataMap);
       editor.putString(PrefenceListData, mapString);
       editor.commit();
   }
   
   /**
    * Returns null when no map is stored or the key was never saved; e.g. after
    * saveTicketList("a","x"), key "a" gives "x" and "b" gives null.
    */
   public String getTicketAvailableTime(String key){
       
       // 读取到Map.
       String availableTime = null;
       String tempMap = mSharedPreferences.getString(PrefenceListData, "");
       HashMap<String,String> dataMap = gson.fromJson(tempMap, new TypeToken<HashMap<String,String>>(){}.getType());
       if(dataMap != null){
           availableTime = dataMap.get(key);
       }
       
       return availableTime;
       
   }
}
