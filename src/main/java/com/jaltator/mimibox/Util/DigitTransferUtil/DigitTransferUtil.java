/*
 * Converts between decimal and binary, octal and hexadecimal text, and between a float and the hex
 * text of its 32-bit bit pattern, all through the Integer, Long and Float classes. Each method
 * starts from a fallback result ("0", 0 or 0f), tries the conversion, and on NumberFormatException
 * prints the stack trace and returns that fallback.
 */
package com.jaltator.mimibox.Util.DigitTransferUtil;

/**
 * 进制转换工具类
 */
public class DigitTransferUtil {

    /**
     * 十进制整数转换二进制
     * @param decimalInt 十进制整数
     * @return 二进制字符串
     */
    public static String decimalIntToBinaryString(int decimalInt) {
        // A negative input gives the 32-bit two's-complement form, so -1 yields thirty-two 1s.
        String binaryString = "0";

        try {
            binaryString = Integer.toBinaryString(decimalInt);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return binaryString;
    }

    /**
     * 十进制整数转换八进制
     * @param decimalInt 十进制整数
     * @return 八进制字符串
     */
    public static String decimalIntToOctalString(int decimalInt) {
        String octalString = "0";

        try {
            octalString = Integer.toOctalString(decimalInt);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return octalString;
    }

    /**
     * 十进制整数转换十六进制
     * @param decimalInt 十进制整数
     * @return 十六进制字符串
     */
    public static String decimalIntToHexString(int decimalInt) {
        String hexString = "0";

        try {
                // Output is lower case and unsigned: 255 gives "ff", -1 gives "ffffffff".
                hexString = Integer.toHexString(decimalInt);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return hexString;
    }
    /**
     * 二/八/十六进制转换十进制
     */

    /**
     * 二进制转换十进制
     * @param binaryString 二进制字符串
     * @return 十进制字符串
     */
    public static String binaryStringToDecimalString(String binaryString) {
        String decimalString = "0";

        try {
            // Parsing is signed: "1010" gives "10" and "-101" gives "-5", while null, digits other
            // than 0 and 1, or values outside the int range leave "0".
            decimalString = Integer.valueOf(binaryString, 2).toString();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return decimalString;
    }


    /**
     * 八进制转换十进制
     * @param octalString 八进制字符串
     * @return 十进制字符串
     */
    public static String octalStringToDecimalString(String octalString) {
        String decimalString = "0";

        try {
            decimalString = Integer.valueOf(octalString, 8).toString();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return decimalString;
    }

    /**
     * 十六进制转换十进制
     * @param hexString 十六进制字符串
     * @return 十进制字符串
     */
    public static String hexStringToDecimalString(String hexString) {
        String decimalString = "0";

        try {
            // "ff" gives "255", but "ffffffff" is above Integer.MAX_VALUE, so it fails and returns
            // "0".
            decimalString = Integer.valueOf(hexString, 16).toString();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return decimalString;
    }

    /**
     * 浮点型转换16进制字符串
     * @param fValue 浮点型
     * @return 16进制字符串
     */
    public static String floatToHexString(float fValue) {
        String hexString = "0";
        try {
            // Leading zeros are dropped, so 1.0f gives "3f800000" and 0.0f gives "0".
            hexString = Integer.toHexString(Float.floatToIntBits(fValue));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * 十六进制字符串转换浮点型
     * @param hexString 十六进制字符串
     * @return 浮点型
     */
    public static float hexToFloat(String hexString) {
        float fResult = 0;
        // Example: "bf800000" parses to a positive long, and the int cast keeps its low 32 bits,
        // giving -1.0f.
        try {
            // 按无符号解析，使符号位为1的位串（负数）也能还原
            fResult = Float.intBitsToFloat((int) Long.parseLong(hexString, 16));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return fResult;
    }

    /**
     * 16进制字符串转换为整数
     * @param aHex 16进制字符串
     * @return int
     */
    public static int hexStringToInt (String aHex) {
        int value = 0;
        // This parse is signed, so "7fffffff" is the largest value accepted and "80000000" falls
        // back to 0.
        try {
            // 0 on any parse failure.
            value = Integer.valueOf(aHex,16);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }
}
