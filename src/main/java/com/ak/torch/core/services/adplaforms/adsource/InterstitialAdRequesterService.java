/*
 * Interstitial requester that adds an activity setter to init and request, whose results are
 * IInterstitialAdapter instances.
 */
package com.ak.torch.core.services.adplaforms.adsource;

import android.app.Activity;

import com.ak.torch.core.services.adplaforms.ad.IInterstitialAdapter;
import com.ak.torch.core.services.adplaforms.base.IAdRequesterAndParams;

/**
 * 该类不做代码混淆
 */
public interface InterstitialAdRequesterService extends IAdRequesterAndParams<IInterstitialAdapter> {
    void setContext(Activity activity);
}
