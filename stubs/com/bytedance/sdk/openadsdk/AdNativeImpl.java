/*
 * Stand-in for the ad network's Android SDK (com.bytedance.sdk.openadsdk): the loader that
 * TTAdManager.createAdNative returns (not an SDK type). Every load answers on the main thread with
 * the slot's count of ads built from the slot, or with an error when the SDK was not initialized
 * or the slot has no code id. The answer comes at once, so a splash never times out.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds every ad locally from the slot and posts the answer to the main looper, with no network
 * request; loadSplashAd ignores timeoutMs, so this stub never calls onTimeout, unlike the SDK.
 */
final class AdNativeImpl implements TTAdNative {

    static final int ERROR_NOT_INITIALIZED = 40001;
    static final int ERROR_NO_CODE_ID = 40002;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    AdNativeImpl(Context context) {
        this.context = context;
    }

    private static int check(AdSlot slot) {
        if (!TTAdSdk.isInitialized()) {
            return ERROR_NOT_INITIALIZED;
        }
        return slot == null || TextUtils.isEmpty(slot.codeId) ? ERROR_NO_CODE_ID : 0;
    }

    private static String message(int error) {
        return error == ERROR_NOT_INITIALIZED ? "sdk not initialized" : "code id is empty";
    }

    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, adSlot == null ? 1 : adSlot.adCount, listener);
    }

    @Override
    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, 1, listener);
    }

    private void loadExpress(final AdSlot slot, final int count, final NativeExpressAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int error = check(slot);
                if (error != 0) {
                    listener.onError(error, message(error));
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, count); i++) {
                    ads.add(new ExpressAdImpl(context, slot, i));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    @Override
    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeoutMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int error = check(adSlot);
                if (error != 0) {
                    listener.onError(error, message(error));
                } else {
                    listener.onSplashAdLoad(new SplashAdImpl(context, adSlot));
                }
            }
        });
    }

    @Override
    public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int error = check(adSlot);
                if (error != 0) {
                    listener.onError(error, message(error));
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, adSlot.adCount); i++) {
                    ads.add(new FeedAdImpl(context, adSlot, i));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    @Override
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int error = check(adSlot);
                if (error != 0) {
                    listener.onError(error, message(error));
                    return;
                }
                listener.onRewardVideoAdLoad(new RewardVideoAdImpl(context, adSlot));
                // The video is fetched after the ad's data.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardVideoCached();
                    }
                });
            }
        });
    }
}
