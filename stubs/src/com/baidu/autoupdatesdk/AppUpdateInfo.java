// Stands in for Baidu's autoupdate SDK com.baidu.autoupdatesdk.AppUpdateInfo: a published update (never produced here).
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
}
