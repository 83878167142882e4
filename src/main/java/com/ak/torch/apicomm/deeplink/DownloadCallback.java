package com.ak.torch.apicomm.deeplink;

/**
 * Completion hook that runs once a download may go ahead, either directly or after confirmation.
 */
public interface DownloadCallback {
   void onComplete();
}
