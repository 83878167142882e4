package zygame.modules;

import zygame.listeners.CommonCallListener;

/** Stand-in for the game framework's application-phase init module base (the framework is not in the tree). */
public abstract class ApplicationInit {
    public abstract void onInit(CommonCallListener listener);
}
