package zygame.listeners;

/** Stand-in for the game framework's rewarded-video listener (the framework is not in the tree). */
public interface VideoAdListener {
    void onError(int code, String msg);

    void onDataResuest();

    void onShow();

    void onReward();
}
