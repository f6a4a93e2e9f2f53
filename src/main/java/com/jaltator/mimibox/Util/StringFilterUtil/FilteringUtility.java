/*
 * Masks or detects text that matches any regular expression in the shared Dictionary list. The
 * static block compiles each entry once when the class loads, so an invalid pattern fails class
 * initialization, and entries added to the list later are never compiled. getFilteredString
 * collects every match span from every pattern against the original text and overwrites each span
 * with x characters. isBannedString stops at the first pattern that matches anywhere in the input.
 */
package com.jaltator.mimibox.Util.StringFilterUtil;

import com.jaltator.mimibox.Data.Dictionary;
import com.jaltator.mimibox.Data.StringDotPair;
import com.jaltator.mimibox.Util.LogManagers;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 过滤屏蔽词算法
 */
public class FilteringUtility {

    static ArrayList<String> mDictionary = Dictionary.dictionary;
    static ArrayList<Pattern> patterns = new ArrayList<>();
    static {
        for (String regexStr : mDictionary) {
            Pattern pattern = Pattern.compile(regexStr);
            patterns.add(pattern);
        }
    }

    /**
     * 生成指定长度的 "x" 串，用于替换屏蔽词
     */
    public static String getString(int aI) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < aI; i++) {
            builder.append("x");
        }
        return builder.toString();
    }

    /**
     * 过滤屏蔽词
     */
    public static String getFilteredString(String origin) {
        StringBuilder stringBuilder = new StringBuilder(origin);
        ArrayList<Matcher> matchers = new ArrayList<>();
        ArrayList<StringDotPair> pairList = new ArrayList<>();

        /**匹配*/
        for (Pattern pattern : patterns) {
            Matcher matcher = pattern.matcher(origin);
            matchers.add(matcher);
        }

        /**找出匹配字符串*/
        for (Matcher matcher : matchers) {
            while (matcher.find()) {
                pairList.add(new StringDotPair(matcher.start(), matcher.end()));
            }
        }

        /**替换*/
        for (StringDotPair pair : pairList) {
            // Each replacement is as long as its span, so offsets taken from origin stay valid in
            // the builder: "abcd" with pattern "bc" becomes "axxd".
            stringBuilder.replace(pair.start, pair.end, getString(pair.end - pair.start));
        }

        return stringBuilder.toString();
    }


    /**
     * 判断是否是屏蔽词
     * @param origin
     * @return
     */
    public static boolean isBannedString(String origin) {
        LogManagers.d(String.format("isBannedString:%s", origin));
        boolean ret = false;

        /**匹配*/
        ArrayList<Matcher> matchers = new ArrayList<>();
        ArrayList<StringDotPair> pairList = new ArrayList<>();
        for (Pattern pattern : patterns) {
            Matcher matcher = pattern.matcher(origin);
            matchers.add(matcher);
        }

        /**找出匹配字符串*/
        for (Matcher matcher : matchers) {
            // find matches a substring, so a pattern counts as a hit even when it covers only part
            // of origin.
            if(matcher.find()) {
                /** 跳出循环,ret 为 true */
                ret = true;
                break;
            }
        }
        return ret;
    }

}
