/*
 * Persists live-session values in the private "VariablePrefence" preferences file. It holds one
 * user object stored as Gson JSON, two string arrays split into a size key plus one key per index,
 * and a boolean teach-view flag. The constructor opens the file and a single editor that every
 * setter reuses. Each setter commits synchronously before returning, so a later getter on any
 * instance sees the new value.
 */
package com.jaltator.mimibox.SharePrefence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jaltator.mimibox.Data.LiveUserData;

public class LiveVariablePreference {

    private String TAG = "Variable_Preference";
    private Context mContext;
    private final String preferencesName = "VariablePrefence";
    private final String UserDataKey = "UserData";
    private final String EmocitonSymbol = "emocitonSymbolList";
    private final String EmocitonFile = "EmocitonFile";
    private static final String KEY_TEACH_VIEW_SHOW = "TEACH_VIEW_SHOW";
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    private Gson gson;

    public LiveVariablePreference(Context mContext) {
        this.mContext = mContext;
        mSharedPreferences = mContext.getSharedPreferences(preferencesName,
                Context.MODE_PRIVATE);
        editor =mSharedPreferences.edit();
        gson = new Gson();
    }

    // 清空偏好设置
    public void clearUserData() {
        // clear() empties the whole file, not only the user key, so the emoticon arrays and the
        // teach-view flag are dropped too.
        editor.clear();
        editor.commit();
    }

    // 保存用户数据对象
    public void saveUserData(LiveUserData tempData) {
        String jsonString = gson.toJson(tempData);
        editor.putString(UserDataKey, jsonString);
        editor.commit();
    }

    // 获取用户数据对象
    public LiveUserData getUserData() {
        LiveUserData tempData = null;
        // A missing key yields the "" default, so an absent user comes back as null without any
        // parsing.
        String temp = mSharedPreferences.getString(UserDataKey, "");
        if (temp.length() != 0) {
            tempData = gson.fromJson(temp, LiveUserData.class);
        }
        return tempData;
    }

    // 保存表情图标数组
    public void saveEmocitonSymbol(String[] symbolAarray) {
        // Layout example: {"a","b","c"} writes emocitonSymbolList_size=3 and emocitonSymbolList_0
        // to _2. The array must be non-null because its length is read first. Index keys left from
        // a longer earlier save stay in the file but are never read, because the getter stops at
        // the stored size.
        editor.putInt("emocitonSymbolList" + "_size", symbolAarray.length);
        int i = 0;
        for (i = 0; i < symbolAarray.length; i++) {
            editor.putString("emocitonSymbolList" + "_" + i, symbolAarray[i]);
        }
        editor.commit();
    }

    // 获取表情图标数组
    public String[] getEmocitonSymbol() {
        // With no saved size the result is an empty array, never null; a missing index key leaves
        // that slot null.
        int size = mSharedPreferences.getInt("emocitonSymbolList" + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = mSharedPreferences.getString("emocitonSymbolList" + "_" + i, null);
        }
        return array;
    }

    // 保存表情文件名数组
    public void saveEmocitonFile(String[] fileNameAarray) {
        // Uses the same size-plus-index layout as the symbol array, under the "EmocitonFile"
        // prefix.
        editor.putInt("EmocitonFile" + "_size", fileNameAarray.length);
        int i = 0;
        for (i = 0; i < fileNameAarray.length; i++) {
            editor.putString("EmocitonFile" + "_" + i, fileNameAarray[i]);
        }
        editor.commit();
    }

    // 获取表情文件名数组
    public String[] getEmocitonFile() {
        int size = mSharedPreferences.getInt("EmocitonFile" + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = mSharedPreferences.getString("EmocitonFile" + "_" + i, null);
        }
        return array;
    }

    /**
     * 设置否显示机器人teach View
     * @param isTeachViewShowed
     */
    public void setShowTeachViewSetting(boolean isTeachViewShowed) {

        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        }

        if (editor ==  null) {
            editor = mSharedPreferences.edit();
        }
        editor.putBoolean(KEY_TEACH_VIEW_SHOW, isTeachViewShowed);
        editor.commit();
    }

    /**
     * 获取是否显示机器人teach View
     * @return
     */
    public boolean getShowTeachViewSetting() {

        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        }

        // Reads false until the flag has been saved.
        return mSharedPreferences.getBoolean(KEY_TEACH_VIEW_SHOW, false);
    }

}
