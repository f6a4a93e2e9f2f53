/*
 * Keeps one process-wide list of blocked words, loaded once when the class is first initialized.
 * The words come from the "black" entry of the private "Black" preferences file. getSharedPrefer
 * reads the stored JSON text, parseBlackList turns its "black" member into strings, and
 * loadDictionary appends them to the shared dictionary list. rawStringToRegexString is a separate
 * helper that rebuilds a string from its characters.
 */
package com.jaltator.mimibox.Data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Dictionary {

	public static final String emptyString1 = "";
	public static final String emptyString2 = "";
	public static final String emptyString3 = "";
	public static final String emptyString4 = "";
	public static final String emptyString5 = "";
	/**
	 * Public and mutable, and filled only by the static initializer. It stays empty when nothing
	 * usable is stored, and later changes to the preferences are not picked up once the class has
	 * loaded.
	 */
	public static ArrayList<String> dictionary = new ArrayList<String>();
	static {
		loadDictionary();
	}
	/**
	 * Writes the emptyString1 prefix, then each character of s followed by emptyString2; s must
	 * not be null.
	 */
	public static String rawStringToRegexString(String s) {
		StringBuilder stringBuilder = new StringBuilder();
		char[] charArray = s.toCharArray();
		stringBuilder.append(emptyString1);
		for (char c : charArray) {
			stringBuilder.append(c).append(emptyString2);
		}
		return stringBuilder.toString();
	}

	public static String getSharedPrefer() {
		SharedPreferences sharedPreferences = MimiApplication.getInstance()
				.getSharedPreferences("Black", Context.MODE_PRIVATE);
		// The Chinese default is a sentinel that parseBlackList checks for, to mean that nothing
		// was stored.
		String sharedPrefer = sharedPreferences.getString("black",
				"没有获取到敏感词");
		return sharedPrefer;
	}

	// 解析黑名单
	private static ArrayList<String> parseBlackList(String json) {
		ArrayList<String> blackArray = null;
		if ((json == null) || (json.equals("没有获取到敏感词"))) {
			blackArray = new ArrayList<String>();
		} else {
			LogUtil.i("Dictionary", "Dictionary : "+ json.toString());
			Gson gson = new Gson();
			Map<String, JsonObject> blackmap = gson.fromJson(json.toString(),
					new TypeToken<HashMap<String, JsonObject>>() {
					}.getType());

			// If the object has no "black" member, elem is null and Gson returns null for it,
			// which loadDictionary tolerates.
			JsonElement elem = blackmap.get("black");

			blackArray = gson.fromJson(elem, new TypeToken<ArrayList<String>>() {
			}.getType());
		}
		return blackArray;
	}

	private static void loadDictionary() {
		ArrayList<String> ret = new ArrayList<String>();
		String sharedPrefer = getSharedPrefer();
		ArrayList<String> content = parseBlackList(sharedPrefer);

		// The null check covers a missing "black" member, and an empty list adds nothing.
		if (content != null && !content.isEmpty()) {
			dictionary.addAll(content);
		}
	}


}
