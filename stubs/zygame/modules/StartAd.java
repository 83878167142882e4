package zygame.modules;

import zygame.listeners.AdListener;

/** Stand-in for the game framework's splash ad module base (the framework is not in the tree). */
public abstract class StartAd {
    public abstract void onInit(AdListener listener);
}
