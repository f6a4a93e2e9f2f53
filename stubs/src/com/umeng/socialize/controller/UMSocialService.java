// Stands in for Umeng social's com.umeng.socialize.controller.UMSocialService: sign-in and profile answers are the ones a test gave per platform, shares answer cancelled.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

    private static final int STATUS_SUCCESS = 200;
    private static final int STATUS_NO_OAUTH = -101;
    private static final int STATUS_CANCEL = 40000;

    private static final Map<SHARE_MEDIA, Bundle> oauthValues = new HashMap<SHARE_MEDIA, Bundle>();
    private static final Map<SHARE_MEDIA, Map<String, Object>> platformInfos = new HashMap<SHARE_MEDIA, Map<String, Object>>();

    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity = new SocializeEntity();

    UMSocialService() {
    }

    /**
     * What authorizing on the platform hands back, e.g. uid and access_token for WEIXIN, openid and
     * access_token for QQ, uid and access_secret for SINA. With none (null), authorizing fails.
     */
    public static void setOauthValues(SHARE_MEDIA platform, Bundle values) {
        oauthValues.put(platform, values);
    }

    /**
     * The platform's profile of the signed-in user, e.g. nickname and headimgurl for WEIXIN,
     * screen_name, profile_image_url and gender for QQ and SINA. With none (null), the profile
     * request fails.
     */
    public static void setPlatformInfo(SHARE_MEDIA platform, Map<String, Object> info) {
        platformInfos.put(platform, info);
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String shareContent) {
    }

    public void setShareMedia(UMediaObject shareMedia) {
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        // Read from the static map shared by all instances and filled by setOauthValues; the real
        // call opens the platform's sign-in.
        final Bundle values = oauthValues.get(platform);
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (values != null) {
                    listener.onComplete(values, platform);
                } else {
                    listener.onError(new SocializeException("no authorization from " + platform), platform);
                }
            }
        });
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        final Map<String, Object> info = platformInfos.get(platform);
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    listener.onComplete(STATUS_SUCCESS, info);
                } else {
                    listener.onComplete(STATUS_NO_OAUTH, null);
                }
            }
        });
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform,
                            final SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(STATUS_SUCCESS, entity);
            }
        });
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        postToMain(new Runnable() {
            @Override
            public void run() {
                // Every share ends as cancelled (40000); the real service posts to the platform.
                listener.onComplete(platform, STATUS_CANCEL, entity);
            }
        });
    }
}
