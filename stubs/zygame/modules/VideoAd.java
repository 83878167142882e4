package zygame.modules;

import zygame.listeners.VideoAdListener;

/** Stand-in for the game framework's rewarded video ad module base (the framework is not in the tree). */
public abstract class VideoAd {
    public abstract void onInit(VideoAdListener listener);

    public abstract Boolean isLoaded();

    public abstract void onLoad();

    public abstract void onShow();
}
