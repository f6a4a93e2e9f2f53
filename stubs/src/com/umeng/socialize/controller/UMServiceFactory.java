// Stands in for Umeng social's com.umeng.socialize.controller.UMServiceFactory: hands out the sign-in/share service.
package com.umeng.socialize.controller;

public class UMServiceFactory {

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
