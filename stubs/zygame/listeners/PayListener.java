package zygame.listeners;

/** Stand-in for the game framework's pay result listener (the framework is not in the tree). */
public interface PayListener {
    void onPostPay(boolean success, int payId);

    void onPostError(int code, String msg);
}
