package com.qihoo.gamecenter.sdk.common;

/** Stand-in for the game-center SDK's request callback (outside code, not served). */
public interface IDispatcherCallback {
    void onFinished(String data);
}
