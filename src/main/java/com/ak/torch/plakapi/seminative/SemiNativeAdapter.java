/*
 * Semi-native ad adapter. For each video callback it first lets NativeAdapter handle the event,
 * then also reports it through the inherited adFun. During playback it fires each progress
 * tracking URL once as playback passes that URL's mark.
 */
package com.ak.torch.plakapi.seminative;

import com.ak.torch.apicomm.click.NativeAdapter;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.model.TrackingUrlInfo;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.plakapi.bean.PlakEventTracker;

import java.util.List;

public final class SemiNativeAdapter extends NativeAdapter {

    /**
     * 最后一次记录的播放进度
     */
    private int lastProgress = -1;

    public SemiNativeAdapter(ReqInfo reqInfo, AdBean adData) {
        super(reqInfo, adData);
    }

    @Override
    public void notifyVideoStart(int duration, int totalDuration) {
        super.notifyVideoStart(duration, totalDuration);
        adFun.reportVideoStart();
    }

    @Override
    public void notifyVideoContinue(int currentDuration) {
        super.notifyVideoContinue(currentDuration);
        adFun.reportVideoContinue();
    }

    @Override
    public void notifyVideoError(String errorMsg, int currentDuration) {
        super.notifyVideoError(errorMsg, currentDuration);
        adFun.reportVideoError();
        // Resetting to -1 lets a replay after an error or completion fire every mark again,
        // including a mark of 0.
        lastProgress = -1;
    }

    @Override
    public void notifyVideoPaused(int currentDuration) {
        super.notifyVideoPaused(currentDuration);
        adFun.reportVideoPause();
    }

    @Override
    public void notifyVideoCompleted(int currentDuration) {
        super.notifyVideoCompleted(currentDuration);
        adFun.reportVideoComplete();
        lastProgress = -1;
    }

    @Override
    public void notifyVideoProgress(int currentDuration, int totalDuration) {
        // Each tracking entry's type times 1000 is a mark on the currentDuration scale. An entry
        // fires when its mark lies in (lastProgress, currentDuration]. For example, starting from
        // -1 with types 0, 3 and 5, a tick at 3200 fires 0 and 3, and a later tick at 5100 fires
        // only 5. A tick that does not move forward fires nothing.
        if (currentDuration > lastProgress) {
            // 发送进度上报
            List<TrackingUrlInfo> progressUrlList = adFun.getAdFieldLists().getUrlInfos();
            for (int i = 0; i < progressUrlList.size(); i++) {
                TrackingUrlInfo urlInfo = progressUrlList.get(i);
                if (lastProgress < urlInfo.type * 1000L && urlInfo.type * 1000L <= currentDuration) {
                    PlakEventTracker tracker = new PlakEventTracker(80, adFun);
                    tracker.addUrls(urlInfo.urls);
                    tracker.sendTrackingUrls();
                }
            }
            lastProgress = currentDuration;
        }
    }
}
