package com.jaltator.mimibox.Util.ObjectTransferTool;

import java.util.ArrayList;

/**
 * Function:  数组工具
 *
 */
public class ArrayTool {

    /**
     * 取数组值
     * 
     * @param aList 数组
     * @param aIndex 下标
     * @param aDefaultValue 默认值 
     * @return Object 取值结果对象
     */
    public static Object getValue(Object[] aList, int aIndex, Object aDefaultValue) {
        Object result = aDefaultValue;
        // A null array or an out-of-range index, including a negative one, gives the default; a
        // null element that is in range is returned as null.
        if ((aList != null) && (aIndex >= 0) && (aIndex < aList.length)) {
            result = aList[aIndex];
        }

        return result;
    }

    /**
     * 取数组值
     * 
     * @param aList 数组
     * @param aIndex 下标
     * @param aDefaultValue 默认值 
     * @return Object 取值结果对象
     */
    public static Object getValue(ArrayList aList, int aIndex, Object aDefaultValue) {
        Object result = aDefaultValue;
        if ((aList != null) && (aIndex >= 0) && (aIndex < aList.size())) {
            result = aList.get(aIndex);
        }

        return result;
    }

    /**
     * 取数组值，并转换为String
     * 
     * @param aList 数组
     * @param aIndex 下标
     * @param aDefaultValue 默认值 
     * @return String 取值结果字符串
     */
    public static String getString(Object[] aList, int aIndex, String aDefaultValue) {
        // A null element falls back to aDefaultValue, because toString catches the
        // NullPointerException.
        return ObjectTool.toString(getValue(aList, aIndex, aDefaultValue), aDefaultValue);
    }

    /**
     * 取数组值，并转换为String
     * 
     * @param aList 数组
     * @param aIndex 下标
     * @param aDefaultValue 默认值 
     * @return String 取值结果字符串
     */
    public static String getString(ArrayList aList, int aIndex, String aDefaultValue) {
        return ObjectTool.toString(getValue(aList, aIndex, aDefaultValue), aDefaultValue);
    }

    /**
     * 取数组值，并转换为Int
     * 
     * @param aList 数组
     * @param aIndex 下标
     * @param aDefaultValue 默认值 
     * @return int 取值结果
     */
    public static int getValue(ArrayList aList, int aIndex, int aDefaultValue) {
        // A missing index is fed in as aDefaultValue, which is also used when the element itself
        // fails to parse.
        return ObjectTool.toInt(getValue(aList, aIndex, (Object) aDefaultValue), aDefaultValue);
    }

    /**
     * 取数组值，并转换为Integer
     * 
     * @param aList 数组
     * @param aIndex 下标
     * @param aDefaultValue 默认值 
     * @return Integer 取值结果
     */
    public static Integer getValue(ArrayList aList, int aIndex, Integer aDefaultValue) {
        // As with int, an out-of-range index yields aDefaultValue.
        return ObjectTool.toInteger(getValue(aList, aIndex, (Object) aDefaultValue), aDefaultValue);
    }

    /**
     * 取数组值，并转换为Long
     * 
     * @param aList 数组
     * @param aIndex 下标
     * @param aDefaultValue 默认值 
     * @return long 取值结果
     */    
    public static long getValue(ArrayList aList, int aIndex, long aDefaultValue) {
        // An out-of-range index yields aDefaultValue, as does an element that fails to parse.
        return ObjectTool.toPrimitiveLong(getValue(aList, aIndex, (Object) aDefaultValue), aDefaultValue);
    }

    /**
     * 取数组值，并转换为Float
     * 
     * @param aList 数组
     * @param aIndex 下标
     * @param aDefaultValue 默认值 
     * @return float 取值结果
     */    
    public static float getValue(ArrayList aList, int aIndex, float aDefaultValue) {
        // An out-of-range index yields aDefaultValue, as does an element that fails to
        // parse.
        return ObjectTool.toPrimitiveFloat(getValue(aList, aIndex, (Object) aDefaultValue), aDefaultValue);
    }

    /**
     * 取数组值，并转换为Double
     * 
     * @param aList 数组
     * @param aIndex 下标
     * @param aDefaultValue 默认值 
     * @return double 取值结果
     */    
    public static double getValue(ArrayList aList, int aIndex, double aDefaultValue) {
        return ObjectTool.toPrimitiveDouble(getValue(aList, aIndex, (Object) aDefaultValue), aDefaultValue);
    }

    /**
     * 取数组值，并转换为boolean
     * 
     * @param aList 数组
     * @param aIndex 下标
     * @param aDefaultValue 默认值 
     * @return boolean 取值结果
     */    
    public static boolean getValue(ArrayList aList, int aIndex, boolean aDefaultValue) {
        // An out-of-range index gives aDefaultValue.
        return ObjectTool.toPrimitiveBoolean(getValue(aList, aIndex, (Object) aDefaultValue), aDefaultValue);
    }

    /**
     * 取数组值，并转换为Boolean
     * 
     * @param aList 数组
     * @param aIndex 下标
     * @param aDefaultValue 默认值 
     * @return Boolean 取值结果
     */  
    public static Boolean getValue(ArrayList aList, int aIndex, Boolean aDefaultValue) {
        // An out-of-range index gives aDefaultValue.
        return ObjectTool.toBoolean(getValue(aList, aIndex, (Object) aDefaultValue), aDefaultValue);
    }
}
