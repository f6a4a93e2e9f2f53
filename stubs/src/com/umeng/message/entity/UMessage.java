// Stands in for Umeng push's com.umeng.message.entity.UMessage: the fields of a push message the app reads.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public String title;
    public String text;
    public String ticker;
    public Map<String, String> extra = new HashMap<String, String>();
}
