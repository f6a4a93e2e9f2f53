/*
 * Appends image-scaling parameters to a picture path that ends in png, jpg, jpeg or gif, and
 * returns any other path unchanged; a null path becomes an empty string.
 */
package com.jaltator.mimibox.Util.ImageUtil;

/**
 * Function: 金山缩放工具
 *
 */
public class JinShanImageScaleUtil
{
    /**
     * 图片地址尾部追加金山缩放参数
     *
     * @param aPicPath 图片地址
     * @param aWidth 缩放目标宽
     * @param aHeight 缩放目标高
     * @return 缩放后的地址
     */
    public static String replaceJinShanUrl(String aPicPath, int aWidth, int aHeight) {
        String strWidth = "";
        String strHeight = "";
        if (aPicPath == null) {
            aPicPath = "";
        } else {
            try {
                strWidth = String.valueOf(aWidth);
                strHeight = String.valueOf(aHeight);
            } catch (NumberFormatException e) { }
            // The suffix test is case-sensitive, so "a.JPG" is left alone, while "a.jpg" with 100
            // and 50 becomes "a.jpg@base@tag=imgScale&w=100&h=50&m=0".
            if (!strWidth.equals("") && !strHeight.equals("")
                    && (aPicPath.endsWith("png") || aPicPath.endsWith("jpg")
                    || aPicPath.endsWith("jpeg") || aPicPath.endsWith("gif"))) {
                aPicPath = String.format("%s%s%s%s%s%s",
                        aPicPath,
                        "@base@tag=imgScale&w=",
                        strWidth,
                        "&h=",
                        strHeight,
                        "&m=0");
            }
        }
        return aPicPath;
    }
}
