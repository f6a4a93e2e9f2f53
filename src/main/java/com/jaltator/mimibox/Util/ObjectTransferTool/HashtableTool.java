package com.jaltator.mimibox.Util.ObjectTransferTool;

import java.util.Hashtable;

/**
 * Function: Hashtable工具
 *
 */
public class HashtableTool {
	/**
     * 取列表值
     * 
     * @param aHashtable 列表
     * @param aKey 键
     * @param aDefaultValue 默认值 
     * @return Object 取值结果
     */
    public static Object getValue(Hashtable<String, Object> aHashtable, String aKey,
        Object aDefaultValue) {
        Object result = aDefaultValue;
        // The key must be present; a present key mapped to a value that fails to convert then uses
        // aDefaultValue inside the converter. A null aKey makes Hashtable throw a
        // NullPointerException.
        if ((aHashtable != null) && (aHashtable.containsKey(aKey))) {
            result = aHashtable.get(aKey);
        }

        return result;
    }

    /**
     * 取列表值,并转换为Int
     * 
     * @param aHashtable 列表
     * @param aKey 键
     * @param aDefaultValue 默认值
     * @return int 取值结果 
     */
    public static int getValue(Hashtable<String, Object> aHashtable, String aKey, int aDefaultValue) {
        int result = aDefaultValue;
        if ((aHashtable != null) && (aHashtable.containsKey(aKey))) {
            result = ObjectTool.toInt(aHashtable.get(aKey), aDefaultValue);
        }

        return result;
    }

    /**
     * 取列表值,并转换为Integer
     * 
     * @param aHashtable 列表
     * @param aKey 键
     * @param aDefaultValue 默认值
     * @return Integer 取值结果 
     */
    public static Integer getValue(Hashtable<String, Object> aHashtable, String aKey,
        Integer aDefaultValue) {
        Integer result = aDefaultValue;
        if ((aHashtable != null) && (aHashtable.containsKey(aKey))) {
            result = ObjectTool.toInteger(aHashtable.get(aKey), aDefaultValue);
        }

        return result;
    }

    /**
     * 取列表值,并转换为long
     * 
     * @param aHashtable 列表
     * @param aKey 键
     * @param aDefaultValue 默认值
     * @return long 取值结果 
     */
    public static long getValue(Hashtable<String, Object> aHashtable, String aKey,
        long aDefaultValue) {
        long result = aDefaultValue;
        if ((aHashtable != null) && (aHashtable.containsKey(aKey))) {
            result = ObjectTool.toPrimitiveLong(aHashtable.get(aKey), aDefaultValue);
        }

        return result;
    }

    /**
     * 取列表值,并转换为float
     * 
     * @param aHashtable 列表
     * @param aKey 键
     * @param aDefaultValue 默认值
     * @return float 取值结果 
     */
    public static float getValue(Hashtable<String, Object> aHashtable, String aKey,
        float aDefaultValue) {
        float result = aDefaultValue;
        if ((aHashtable != null) && (aHashtable.containsKey(aKey))) {
            result = ObjectTool.toPrimitiveFloat(aHashtable.get(aKey), aDefaultValue);
        }

        return result;
    }

    /**
     * 取列表值,并转换为double
     * 
     * @param aHashtable 列表
     * @param aKey 键
     * @param aDefaultValue 默认值
     * @return double 取值结果 
     */
    public static double getValue(Hashtable<String, Object> aHashtable, String aKey,
        double aDefaultValue) {
        double result = aDefaultValue;
        if ((aHashtable != null) && (aHashtable.containsKey(aKey))) {
            result = ObjectTool.toPrimitiveDouble(aHashtable.get(aKey), aDefaultValue);
        }

        return result;
    }

    /**
     * 取列表值,并转换为boolean
     * 
     * @param aHashtable 列表
     * @param aKey 键
     * @param aDefaultValue 默认值
     * @return boolean 取值结果 
     */
    public static boolean getValue(Hashtable<String, Object> aHashtable, String aKey,
        boolean aDefaultValue) {
        boolean result = aDefaultValue;
        if ((aHashtable != null) && (aHashtable.containsKey(aKey))) {
            // Any present value other than a case-insensitive "true" gives false; aDefaultValue is
            // used only when the key is absent.
            result = ObjectTool.toPrimitiveBoolean(aHashtable.get(aKey), aDefaultValue);
        }

        return result;
    }

    /**
     * 取列表值,并转换为Boolean
     * 
     * @param aHashtable 列表
     * @param aKey 键
     * @param aDefaultValue 默认值
     * @return Boolean 取值结果 
     */
    public static Boolean getValue(Hashtable<String, Object> aHashtable, String aKey, Boolean aDefaultValue) {
        Boolean result = aDefaultValue;
        if ((aHashtable != null) && (aHashtable.containsKey(aKey))) {
            result = ObjectTool.toBoolean(aHashtable.get(aKey), aDefaultValue);
        }

        return result;
    }
}
