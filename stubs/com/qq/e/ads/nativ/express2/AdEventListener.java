// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): express ad events.
package com.qq.e.ads.nativ.express2;

public interface AdEventListener {
    void onClick();

    void onExposed();

    void onRenderSuccess();

    void onRenderFail();

    void onAdClosed();
}
