/*
 * Wraps one named Android SharedPreferences file: typed getters read straight from it, and every
 * put or remove is written at once through a single editor created in the constructor. The editor
 * is shared by all methods, so changes left uncommitted by a caller of getEditor are committed by
 * the next put or remove.
 */
package com.evlavan.easydatabase;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences实用类
 * 
 */
public class EasySharedPreference {
	private SharedPreferences sharedPreferences;
	/**
	 * Reused for every write; edits build up in it until the next commit.
	 */
	private SharedPreferences.Editor sharedPreferencesEditor;
	
	/**
	 * Uses MODE_PRIVATE; the second constructor lets the caller pick the mode.
	 */
	public EasySharedPreference(Context context, String filename) {
		sharedPreferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		sharedPreferencesEditor = sharedPreferences.edit();
	}
	
	public EasySharedPreference(Context context, String filename, int mode) {
		sharedPreferences = context.getSharedPreferences(filename, mode);
		sharedPreferencesEditor = sharedPreferences.edit();
	}
	
	public SharedPreferences getSaver(){
		return sharedPreferences;
	}
	
	public SharedPreferences.Editor getEditor(){
		return sharedPreferencesEditor;
	}

	public boolean contains(String label) {
		return sharedPreferences.contains(label);
	}
	
	/**
	 * Returns defValue when the label is absent.
	 */
	public boolean getBoolean(String label, boolean defValue) {
		return sharedPreferences.getBoolean(label, defValue);
	}

	public String getString(String label, String defValue) {
		return sharedPreferences.getString(label, defValue);
	}
	
	public int getInt(String label, int defValue) {
		return sharedPreferences.getInt(label, defValue);
	}
	
	public long getLong(String label, long defValue) {
		return sharedPreferences.getLong(label, defValue);
	}
	
	public float getFloat(String label, float defValue) {
		return sharedPreferences.getFloat(label, defValue);
	}

	/**
	 * commit() writes synchronously and returns true if the new values were saved to storage.
	 */
	public boolean putBoolean(String label, boolean value) {
		return sharedPreferencesEditor.putBoolean(label, value).commit();
	}
	
	public boolean putString(String label, String value) {
		return sharedPreferencesEditor.putString(label, value).commit();
	}

	public boolean putInt(String label, int value) {
		return sharedPreferencesEditor.putInt(label, value).commit();
	}

	public boolean putLong(String label, long value) {
		return sharedPreferencesEditor.putLong(label, value).commit();
	}
	
	public boolean putFloat(String label, float value) {
		return sharedPreferencesEditor.putFloat(label, value).commit();
	}

	/**
	 * Commits synchronously like the puts, but the commit result is not returned.
	 */
	public void remove(String label) {
		sharedPreferencesEditor.remove(label).commit();
	}
}
