/*
 * Splash adapter for rendered splash ads that adds nothing of its own and passes the ad data to
 * BaseSplashAdapter.
 */
package com.ak.torch.plakapi.splash;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.splash.BaseSplashAdapter;

public final class RenderSplashAdapter extends BaseSplashAdapter {
    public RenderSplashAdapter(AdBean adData) {
        super(adData);
    }
}
