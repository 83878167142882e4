/*
 * Opens an ad's link outside the app. Both fields default to empty strings, and an empty path does
 * nothing. The configured browser package is tried first and any browser second, and leaveApp runs
 * only after a launch succeeds.
 */
package com.ak.torch.apicomm.deeplink;

import android.text.TextUtils;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.base.listener.LeaveAppManager;

final class LinkOpenTask implements Runnable {
    private AdClickHandler handler;
    private AdBean adData;

    LinkOpenTask(AdClickHandler clickHandler, AdBean data) {
        this.handler = clickHandler;
        this.adData = data;
    }

    @Override
    public final void run() {
        String linkUrl = this.adData.getAdFun().getAction().actionInfo.optString("path", "");
        String browserPackage = this.adData.getAdFun().getAction().actionInfo.optString("browser_pkg", "");
        if (!TextUtils.isEmpty(linkUrl)) {
            // An empty browser_pkg makes openInTargetApp return false, so the link goes straight
            // to openInBrowser.
            if (IntentLauncher.openInTargetApp(browserPackage, linkUrl)) {
                LeaveAppManager.getInstance().leaveApp();
            } else {
                if (IntentLauncher.openInBrowser(linkUrl)) {
                    LeaveAppManager.getInstance().leaveApp();
                }
            }
        }
    }

}
