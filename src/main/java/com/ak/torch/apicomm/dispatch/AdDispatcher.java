package com.ak.torch.apicomm.dispatch;

import com.ak.torch.apicomm.action.AdDownloadHandler;
import com.ak.torch.apicomm.deeplink.AdClickHandler;
import com.ak.torch.apicomm.model.AdBean;

/**
 * Carries out the action of a download ad: opens its app, or downloads it.
 */
public final class AdDispatcher {
    private static final AdDispatcher INSTANCE = new AdDispatcher();

    private final AdDownloadHandler downloadHandler = new AdDownloadHandler();

    private AdDispatcher() {
    }

    public static AdDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the ad's app when it can be launched; otherwise downloads it.
     */
    public void dispatch(AdBean adBean) {
        if (!AdClickHandler.tryOpenApp(adBean, true)) {
            startDownload(adBean);
        }
    }

    public void startDownload(AdBean adBean) {
        downloadHandler.download(adBean);
    }

    public void openApp(AdBean adBean) {
        AdClickHandler.tryOpenApp(adBean, true);
    }
}
