package zygame.modules;

import zygame.listeners.CommonCallListener;

/** Stand-in for the game framework's plug-in module base (the framework is not in the tree). */
public abstract class Plugin {
    public abstract void onInit(CommonCallListener listener);
}
