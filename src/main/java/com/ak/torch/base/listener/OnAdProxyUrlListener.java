package com.ak.torch.base.listener;

/**
 * 广告代理链接回调: the host opens landing pages itself.
 */
public interface OnAdProxyUrlListener {

    void onOpenUrl(String adKey, String url);
}
