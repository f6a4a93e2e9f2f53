/*
 * Looks up keys in a String-keyed Hashtable and converts the stored value to the requested type,
 * with a caller default for a null table or an absent key. Unlike ArrayTool, a missing key returns
 * the default directly instead of converting its text. ObjectTool's converters supply the default
 * again when a present value cannot be parsed.
 */
package com.jaltator.mimibox.ObjectTransferTool;

import java.util.Hashtable;

public class HashtableTool {

	// 声明参数：(hashtable, key, default_value)
	public static Object getValue(Hashtable<String, Object> aHashtable,
			String aKey, Object aDefaultValue) {
		// Hashtable rejects null keys, so a null aKey makes containsKey throw NullPointerException
		// instead of returning the default.
		if (aHashtable != null && aHashtable.containsKey(aKey))
			return aHashtable.get(aKey);
		else
			return aDefaultValue;
	}

	public static int getValue(Hashtable<String, Object> aHashtable,
			String aKey, int aDefaultValue) {
		if (aHashtable != null && aHashtable.containsKey(aKey))
			return ObjectTool.toInt(aHashtable.get(aKey), aDefaultValue);
		else
			return aDefaultValue;
	}
	
	public static Integer getValue(Hashtable<String, Object> aHashtable,
			String aKey, Integer aDefaultValue) {
		if (aHashtable != null && aHashtable.containsKey(aKey))
			return ObjectTool.toInteger(aHashtable.get(aKey), aDefaultValue);
		else
			return aDefaultValue;
	}

	public static long getValue(Hashtable<String, Object> aHashtable,
			String aKey, long aDefaultValue) {
		if (aHashtable != null && aHashtable.containsKey(aKey))
			return ObjectTool.toPrimitiveLong(aHashtable.get(aKey),
					aDefaultValue);
		else
			return aDefaultValue;
	}

	public static float getValue(Hashtable<String, Object> aHashtable,
			String aKey, float aDefaultValue) {
		if (aHashtable != null && aHashtable.containsKey(aKey))
			return ObjectTool.toPrimitiveFloat(aHashtable.get(aKey),
					aDefaultValue);
		else
			return aDefaultValue;
	}
	
	public static double getValue(Hashtable<String, Object> aHashtable,
			String aKey, double aDefaultValue) {
		if (aHashtable != null && aHashtable.containsKey(aKey))
			return ObjectTool.toPrimitiveDouble(aHashtable.get(aKey),
					aDefaultValue);
		else
			return aDefaultValue;
	}

	public static boolean getValue(Hashtable<String, Object> aHashtable,
			String aKey, boolean aDefaultValue) {
		if (aHashtable != null && aHashtable.containsKey(aKey))
			return ObjectTool.toPrimitiveBoolean(aHashtable.get(aKey),
					aDefaultValue);
		else
			return aDefaultValue;
	}

	public static Boolean getValue(Hashtable<String, Object> aHashtable,
			String aKey, Boolean aDefaultValue) {
		if (aHashtable != null && aHashtable.containsKey(aKey))
			return ObjectTool.toBoolean(aHashtable.get(aKey),
					aDefaultValue);
		else
			return aDefaultValue;
	}

}
