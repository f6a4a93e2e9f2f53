// Stands in for Baidu's autoupdate SDK com.baidu.autoupdatesdk.AppUpdateInfoForInstall: an already downloaded update (never produced here).
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
