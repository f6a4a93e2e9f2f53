// Stands in for Umeng social's com.umeng.socialize.weixin.view.WXCallbackActivity: the screen WeChat returns to; with no WeChat there is no reply to handle, so it closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
