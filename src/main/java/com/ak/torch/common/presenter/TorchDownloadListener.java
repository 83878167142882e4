package com.ak.torch.common.presenter;

/**
 * 该类不做代码混淆
 * Developer callbacks for the download an ad starts.
 */
public interface TorchDownloadListener<T> {
    void onDownloadStart(T ad);

    void onDownloadProgress(T ad, int progress);

    void onDownloadCompleted(T ad);

    void onDownloadFailed(T ad);

    void onDownloadCanceled(T ad);

    void onDownloadPaused(T ad);

    void onDownloadContinued(T ad);

    void onInstallCompleted(T ad, String packageName);
}
