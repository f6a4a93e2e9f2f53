/*
 * Converts arbitrary objects to strings, numbers and booleans through toString and the standard
 * parse methods, keeping the supplied default whenever a step throws. Each typed converter first
 * renders the object with toString(obj, ""), so a null object becomes "" and then fails numeric
 * parsing.
 */
package com.jaltator.mimibox.ObjectTransferTool;

public class ObjectTool {
	public static String toString(Object aObject, String aDefaultValue) {
		try {
			// A null aObject throws NullPointerException here; it is caught, so the default is
			// returned.
			aDefaultValue = aObject.toString();
		} catch (Exception e) {
		}
		return aDefaultValue;
	}

	public static int toInt(Object aObject, int aDefaultValue) {
		try {
			// Parsing is strict: " 42" with spaces or "4.0" throws NumberFormatException and
			// leaves the default in place.
			aDefaultValue = Integer.parseInt(toString(aObject, ""));
		} catch (Exception e) {
		}
		return aDefaultValue;
	}
	
	public static Integer toInteger(Object aObject, Integer aDefaultValue) {
		try {
			aDefaultValue = Integer.valueOf(toString(aObject, ""));
		} catch (Exception e) {
		}
		return aDefaultValue;
	}

	public static boolean toPrimitiveBoolean(Object aObject,
			boolean aDefaultValue) {
		try {
			// parseBoolean never throws, so the default is never returned; null becomes "" and
			// gives false.
			aDefaultValue = Boolean.parseBoolean(toString(aObject, ""));
		} catch (Exception e) {
		}
		return aDefaultValue;
	}

	public static Boolean toBoolean(Object aObject, Boolean aDefaultValue) {
		Boolean result = aDefaultValue;
		try {
			// As with parseBoolean, valueOf does not throw, so result is always replaced and a
			// null default does not survive.
			result = Boolean.valueOf(toString(aObject, ""));
		} catch (Exception e) {
		}
		return result;
	}

	public static long toPrimitiveLong(Object aObject, long aDefaultValue) {
		try {
			aDefaultValue = Long.parseLong(toString(aObject, ""));
		} catch (Exception e) {
		}
		return aDefaultValue;
	}

	public static double toPrimitiveDouble(Object aObject, double aDefaultValue) {
		try {
			// Accepts decimal and exponent forms, e.g. "1e3" gives 1000.0; text that does not
			// parse keeps the default.
			aDefaultValue = Double.parseDouble(toString(aObject, ""));
		} catch (Exception e) {
		}
		return aDefaultValue;
	}

	public static float toPrimitiveFloat(Object aObject, float aDefaultValue) {
		try {
			aDefaultValue = Float.parseFloat(toString(aObject, ""));
		} catch (Exception e) {
		}
		return aDefaultValue;
	}
}
