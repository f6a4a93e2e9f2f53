// Stands in for Baidu's autoupdate SDK com.baidu.autoupdatesdk.CPCheckUpdateCallback: the result of an update check.
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {

    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
