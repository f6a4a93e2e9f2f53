/*
 * Reads elements from arrays and ArrayLists by index and falls back to a caller default when the
 * container is null or the index lies outside 0..size-1. The typed ArrayList overloads first fetch
 * the raw element, using the default's text as the value for a missing element. They then pass it
 * to an ObjectTool converter, which returns the default again when the text does not parse. An
 * out-of-range index and an unparseable element therefore both end in the default, apart from the
 * boolean cases.
 */
package com.jaltator.mimibox.ObjectTransferTool;

import java.util.ArrayList;

public class ArrayTool {
	// for array
		public static Object getValue(Object[] aList, int aIndex,
				Object aDefaultValue) {
			// Both bounds are checked, so a negative index such as -1 takes the default instead of
			// throwing ArrayIndexOutOfBoundsException.
			if (aList != null && aIndex >= 0 && aIndex < aList.length)
				return aList[aIndex];
			else
				return aDefaultValue;
		}

		public static Object getValue(ArrayList aList, int aIndex,
				Object aDefaultValue) {
			if (aList != null && aIndex >= 0 && aIndex < aList.size())
				return aList.get(aIndex);
			else
				return aDefaultValue;
		}

		public static String getString(Object[] aList, int aIndex,
				String aDefaultValue) {
			// An element that is present but null makes ObjectTool.toString hit a
			// NullPointerException, which it swallows, so the default text is returned.
			return ObjectTool.toString(getValue(aList, aIndex, aDefaultValue),
					aDefaultValue);
		}

		public static String getString(ArrayList aList, int aIndex,
				String aDefaultValue) {
			return ObjectTool.toString(getValue(aList, aIndex, aDefaultValue),
					aDefaultValue);
		}
		
		public static int getValue(ArrayList aList, int aIndex,
				int aDefaultValue) {
			// A missing element becomes the default's text before conversion, so an out-of-range index
			// returns aDefaultValue; the default is also used when the stored value fails to parse.
			return ObjectTool.toInt(getValue(aList, aIndex, String.valueOf(aDefaultValue)), aDefaultValue);
		}
		
		public static Integer getValue(ArrayList aList, int aIndex,
				Integer aDefaultValue) {
			return ObjectTool.toInteger(getValue(aList, aIndex, String.valueOf(aDefaultValue)), aDefaultValue);
		}
		
		public static long getValue(ArrayList aList, int aIndex,
				long aDefaultValue) {
			return ObjectTool.toPrimitiveLong(getValue(aList, aIndex, String.valueOf(aDefaultValue)), aDefaultValue);
		}

		public static float getValue(ArrayList aList, int aIndex, float aDefaultValue)
		{
		    // The default survives the round trip through text, e.g. 1.5f becomes "1.5" and parses
		    // back to 1.5f.
		    return ObjectTool.toPrimitiveFloat(getValue(aList, aIndex, String.valueOf(aDefaultValue)), aDefaultValue);
		}
		
		public static double getValue(ArrayList aList, int aIndex, double aDefaultValue)
		{
		    return ObjectTool.toPrimitiveDouble(getValue(aList, aIndex, String.valueOf(aDefaultValue)), aDefaultValue);
		}
		
		/**
		 * Because a missing element is read as the default's text, an out-of-range index
		 * returns the default that is passed.
		 */
		public static boolean getValue(ArrayList aList, int aIndex,
				boolean aDefaultValue) {
			// Boolean.parseBoolean never throws, so stored text other than "true" (any case), such
			// as "yes" or "1", gives false rather than the default.
			return ObjectTool.toPrimitiveBoolean(getValue(aList, aIndex, String.valueOf(aDefaultValue)),
					aDefaultValue);
		}

		public static Boolean getValue(ArrayList aList, int aIndex,
				Boolean aDefaultValue) {
			return ObjectTool.toBoolean(getValue(aList, aIndex, String.valueOf(aDefaultValue)),
					aDefaultValue);
		}
	}
