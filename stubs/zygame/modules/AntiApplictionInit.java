package zygame.modules;

import android.app.Activity;

/**
 * Stand-in for the game framework's module base that runs once the anti-addiction step has
 * passed (the framework is not in the tree).
 */
public abstract class AntiApplictionInit {
    public abstract void onAddictionApplictionInit(Activity activity);
}
