// Stands in for Sina Weibo's com.sina.weibo.sdk.utils.Utility: the id generator for share objects.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
