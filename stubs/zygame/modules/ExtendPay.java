package zygame.modules;

import zygame.listeners.PayListener;

/** Stand-in for the game framework's login/pay module base (the framework is not in the tree). */
public abstract class ExtendPay {
    public abstract void onInit(PayListener listener);

    public abstract void pay(int payId);

    public abstract Boolean onLogin();

    public abstract Boolean onExit();

    public abstract Boolean onOpenMoreGame();
}
