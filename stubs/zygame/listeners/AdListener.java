package zygame.listeners;

/** Stand-in for the game framework's ad listener (the framework is not in the tree). */
public interface AdListener {
    void onError(int code, String msg);

    void onDataResuest();

    void onShow();

    void onClose();

    void onClick();
}
