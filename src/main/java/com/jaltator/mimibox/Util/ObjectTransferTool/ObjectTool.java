package com.jaltator.mimibox.Util.ObjectTransferTool;

/**
 * Function: 对象相关工具
 *
 */
public class ObjectTool {
	/**
     * 对象转String
     * 
     * @param aObject 
     * @param aDefaultValue
     * @return String 字符串 默认值
     */
    public static String toString(Object aObject, String aDefaultValue) {
        String result = aDefaultValue;
        try {
            // A null aObject throws a NullPointerException here, which is caught, so the default
            // is returned.
            result = (aObject).toString();
        } catch (Exception e) { }

        return result;
    }

    /**
     * 对象转Int
     * 
     * @param aObject 
     * @param aDefaultValue
     * @return Int 值 默认值
     */
    public static int toInt(Object aObject, int aDefaultValue) {
        int result = aDefaultValue;
        try {
            // Null or non-numeric input falls back to aDefaultValue and prints a stack trace; it
            // is the only converter here that logs.
            result = Integer.parseInt(toString(aObject, ""));
        } catch (Exception  e) { e.printStackTrace();}

        return result;
    }

    /**
     * 对象转Integer
     * 
     * @param aObject 
     * @param aDefaultValue
     * @return Integer 值 默认值
     */
    public static Integer toInteger(Object aObject, Integer aDefaultValue) {
        Integer result = aDefaultValue;
        try {
            result = Integer.valueOf((toString(aObject, "")));
        } catch (Exception ce) {}
        return result;
    }

    /**
     * 对象转boolean
     * 
     * @param aObject
     * @param aDefaultValue
     * @return boolean 值 默认值
     */
    public static boolean toPrimitiveBoolean(Object aObject, boolean aDefaultValue) {
        boolean result = aDefaultValue;
        try {
            // parseBoolean never throws, so aDefaultValue is never used: null or any text other
            // than "true" (ignoring case) gives false.
            result = Boolean.parseBoolean(toString(aObject, ""));
        } catch (Exception ce) {}
        return result;
    }

    /**
     * 对象转Boolean
     * 
     * @param aObject
     * @param aDefaultValue
     * @return Boolean 值 默认值
     */
    public static Boolean toBoolean(Object aObject, Boolean aDefaultValue) {
        Boolean result;
        try {
            // This cannot fail, so aDefaultValue is never used and unrecognised input gives
            // Boolean.FALSE.
            result = Boolean.valueOf(toString(aObject, ""));
        } catch (Exception ce) {
            result = aDefaultValue;
        }
        return result;
    }

    /**
     * 对象转long
     * 
     * @param aObject
     * @param aDefaultValue
     * @return long 值 默认值
     */
    public static long toPrimitiveLong(Object aObject, long aDefaultValue) {
        long result = aDefaultValue;
        try {
            result = Long.parseLong(toString(aObject, ""));
        } catch (Exception ce) {}
        return result;
    }

    /**
     * 对象转double
     * 
     * @param aObject
     * @param aDefaultValue
     * @return double 值 默认值
     */
    public static double toPrimitiveDouble(Object aObject, double aDefaultValue) {
        double result = aDefaultValue;
        try {
            // Accepts forms such as "1e3", "NaN" and surrounding whitespace; only null or
            // malformed text uses the default.
            result = Double.parseDouble(toString(aObject, ""));
        } catch (Exception ce) {}
        return result;
    }

    /**
     * 对象转float
     * 
     * @param aObject
     * @param aDefaultValue
     * @return float 值 默认值
     */
    public static float toPrimitiveFloat(Object aObject, float aDefaultValue) {
        float result = aDefaultValue;
        try {
            result = Float.parseFloat(toString(aObject, ""));
        } catch (Exception ce) {}
        return result;
    }
}
