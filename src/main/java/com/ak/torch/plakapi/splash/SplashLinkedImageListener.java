/*
 * Receives the result of the linked-image download. The first local path is posted to the main
 * thread through SplashLinkedCallable, and a failed load reports an offline image error.
 */
package com.ak.torch.plakapi.splash;

import com.ak.torch.base.image.ImageLoadCallback;
import com.ak.torch.base.async.task.MainThreadRunner;
import com.ak.torch.base.config.ErrorCode;

import java.util.ArrayList;

final class SplashLinkedImageListener implements ImageLoadCallback {
    private SplashLinkedRequester requester;

    SplashLinkedImageListener(SplashLinkedRequester requester) {

        this.requester = requester;
    }

    @Override
    public void onSuccess(ArrayList<String> imgPathList) {
        // A null or empty path list reports neither success nor failure.
        if (imgPathList != null && imgPathList.size() > 0) {
            MainThreadRunner.post(new SplashLinkedCallable(requester, imgPathList.get(0)));
        }
    }

    @Override
    public void onError() {
        requester.listener.onRequestFailed(ErrorCode.FUN_OFFLINE_AD_RES_IMAGE, "联动资源下载失败");
    }
}
