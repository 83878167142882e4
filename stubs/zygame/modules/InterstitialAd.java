package zygame.modules;

import zygame.listeners.AdListener;

/** Stand-in for the game framework's interstitial ad module base (the framework is not in the tree). */
public abstract class InterstitialAd {
    public abstract void onInit(AdListener listener);

    public abstract Boolean isLoaded();

    public abstract void onLoad();

    public abstract void onShow();
}
