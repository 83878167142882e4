/*
 * Wraps an AdBean for splash rendering, adding nothing to BaseSplashAdapter.
 */
package com.ak.torch.plgdtapi.splash;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.splash.BaseSplashAdapter;

final class SplashAdapter extends BaseSplashAdapter {

    SplashAdapter(AdBean adBean) {
        super(adBean);
    }
}
