/*
 * Gives the JavaScript in the about page the installed app's versionName; MainActivity registers
 * it there under the name Android.
 */
package com.quavalin.pingit;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class AppVersionBridge {
    final MainActivity activity;
 
    public AppVersionBridge(MainActivity activity)
    {
        this.activity = activity;
    }
 
    /**
     * Returns an empty string, after showing an error dialog, when the package lookup fails.
     */
    @JavascriptInterface public String getAppVersion()
    {
        String appVersion = "";
        try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			appVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			activity.logger.logErrorWithDialog(Log.getStackTraceString(e));
		}
        return appVersion;
    }
}
