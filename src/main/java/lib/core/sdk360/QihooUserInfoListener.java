package lib.core.sdk360;

/** Receives the result of a {@link QihooUserInfoTask}. */
public interface QihooUserInfoListener {
    /** Called on the main thread; userInfo is null when the lookup failed. */
    void onGotUserInfo(QihooUserInfo userInfo);
}
