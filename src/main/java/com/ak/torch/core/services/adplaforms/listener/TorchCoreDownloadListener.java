/*
 * Download callbacks an adapter sends for its ad of type T, from start through progress, pause,
 * resume, completion or failure to the app's install, each passing the ad back.
 */
package com.ak.torch.core.services.adplaforms.listener;

/**
 * 该类不做代码混淆
 * Download events an adapter reports for its ad.
 */
public interface TorchCoreDownloadListener<T> {
    void onDownloadStart(T ad);

    void onDownloadProgress(T ad, int progress);

    void onDownloadCompleted(T ad);

    void onDownloadFailed(T ad, int errorCode, String errorMsg);

    void onDownloadPaused(T ad, int progress);

    void onDownloadContinued(T ad, int progress);

    void onInstallCompleted(T ad, String packageName);
}
