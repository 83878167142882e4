/*
 * Opens the full-screen landing page for an ad. launch() stores the reward listener in the shared
 * DataCenterService under the ad's key, then starts an activity named by a string, passing the ad
 * content, that key and the orientation as extras. The constructor resolves the service, so
 * launch() works only from the state it holds.
 */
package com.ak.torch.apicomm.videopage;

import android.content.Intent;
import android.view.WindowManager;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.listener.AkRewardListener;
import com.ak.torch.core.services.datacenter.DataCenterService;

public final class LandingPageLauncher {
    private AdBean adData;
    private AkRewardListener rewardListener;
    private int orientation = 0;
    private DataCenterService dataCenter;

    public LandingPageLauncher(AdBean adData, int orientation, AkRewardListener rewardListener) {
        this.adData = adData;
        this.orientation = orientation;
        this.rewardListener = rewardListener;
        dataCenter = ServiceLocator.getService(DataCenterService.class);
    }

    public final void launch() {
        Intent intent = new Intent();
        final String key = adData.getTKBean().getKey();
        // The listener is stored under the same key value that is sent as the "key" extra, which
        // pairs the stored listener with this launch.
        dataCenter.put(key, rewardListener);
        intent.putExtra("type", 2);
        intent.putExtra("content", adData.getAdFun().getAdContent().toString());
        intent.putExtra("key", key);
        intent.putExtra("o", orientation);
        intent.setClassName(AppContext.getContext(), "com.ak.torch.shell.landingpage.TorchActivity");
        intent.putExtra("WindowFlags", WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity; NO_ANIMATION skips the transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        AppContext.getContext().startActivity(intent);
    }
}
