package com.jaltator.mimibox.ObjectTransferTool;

import java.util.ArrayList;

/**
 * Bounds-checked readers for arrays and ArrayLists; any null list or out-of-range index yields the
 * caller's default instead of throwing.
 */
public class ArrayTool {
	// for array
		public static Object getValue(Object[] aList, int aIndex,
				Object aDefaultValue) {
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

		/**
		 * A present null element falls through to toString, whose failure returns the default, so
		 * null elements also read as the default.
		 */
		public static String getString(Object[] aList, int aIndex,
				String aDefaultValue) {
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
			// A missing element becomes "0" before conversion, so an out-of-range index returns 0,
			// not aDefaultValue; the default is used only when the stored value fails to parse.
			return ObjectTool.toInt(getValue(aList, aIndex, "0"), aDefaultValue);
		}
		
		public static Integer getValue(ArrayList aList, int aIndex,
				Integer aDefaultValue) {
			return ObjectTool.toInteger(getValue(aList, aIndex, "0"), aDefaultValue);
		}
		
		public static long getValue(ArrayList aList, int aIndex,
				long aDefaultValue) {
			return ObjectTool.toPrimitiveLong(getValue(aList, aIndex, "0"), aDefaultValue);
		}

		public static float getValue(ArrayList aList, int aIndex, float aDefaultValue)
		{
		    return ObjectTool.toPrimitiveFloat(getValue(aList, aIndex, "0"), aDefaultValue);
		}
		
		public static double getValue(ArrayList aList, int aIndex, double aDefaultValue)
		{
		    return ObjectTool.toPrimitiveDouble(getValue(aList, aIndex, "0"), aDefaultValue);
		}
		
		/**
		 * Because a missing element is read as "0", which parses as false, an out-of-range index
		 * returns false whatever default is passed.
		 */
		public static boolean getValue(ArrayList aList, int aIndex,
				boolean aDefaultValue) {
			return ObjectTool.toPrimitiveBoolean(getValue(aList, aIndex, "0"),
					aDefaultValue);
		}

		public static Boolean getValue(ArrayList aList, int aIndex,
				Boolean aDefaultValue) {
			return ObjectTool.toBoolean(getValue(aList, aIndex, "0"),
					aDefaultValue);
		}
	}
