/*
 * Caches one raw live-page response string in the private "LivePageSharedPrefence" preferences
 * file, with lazy getters that rebuild the preferences or the editor if either is null.
 */
package com.jaltator.mimibox.SharePrefence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class LivePageSharedPrefence {
    public static final String KEY_GET_LIVE_PAGE_RESPONSE = "KEY_GET_LIVE_PAGE_RESPONSE";
    private String TAG = "LivePageSharedPrefence";
    private static final String preferencesName = "LivePageSharedPrefence";
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    private Gson gson;

    public LivePageSharedPrefence(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
        gson = new Gson();
    }

    private SharedPreferences getSharedPreference() {
        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    /**
     * Public, so callers can write other keys to this same file; the editor is built once and
     * reused.
     */
    public SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getSharedPreference().edit();
        }
        return editor;
    }

    /**
     * Overwrites any earlier response; commit writes synchronously.
     */
    public void saveGetLivePageData(String getLivePageResult) {
        editor = getEditor();
        editor.putString(KEY_GET_LIVE_PAGE_RESPONSE, getLivePageResult);
        editor.commit();
    }

    public String getLivePageData() {
        // Returns "" when nothing has been saved.
        return getSharedPreference().getString(KEY_GET_LIVE_PAGE_RESPONSE, "");
    }
}
