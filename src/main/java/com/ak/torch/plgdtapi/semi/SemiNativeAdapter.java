/*
 * Semi-native ad adapter that drops throttled clicks and reports video pause and completion with
 * two play positions and a play state. The first notifyVideoStart reports the start, and later
 * starts set playState to 3 instead. notifyVideoContinue records the last continued position, and
 * the pause and completion reports send it along with the current position.
 */
package com.ak.torch.plgdtapi.semi;

import android.view.View;

import com.ak.torch.apicomm.click.ClickReportBuilder;
import com.ak.torch.apicomm.click.ClickUtil;
import com.ak.torch.apicomm.click.NativeAdapter;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.config.Event;
import com.ak.torch.plgdtapi.ClickThrottle;

public final class SemiNativeAdapter extends NativeAdapter {

    /**
     * playState is 1 before any continue, 2 after a continue and 3 after any start but the first;
     * progressSeconds is the last continued position in whole seconds, reset to 0 on each start.
     */
    private int progressSeconds, playState;
    private boolean firstStart;
    private ClickThrottle clickGuard = new ClickThrottle();

    public SemiNativeAdapter(ReqInfo reqInfo, AdBean ad) {
        super(reqInfo, ad);
        firstStart = true;
        progressSeconds = 0;
        playState = 1;
    }

    //防连点
    @Override
    public void onClick(View v) {
        // A click rejected by the throttle is dropped before any report or listener call.
        if (!clickGuard.isClickAllowed()) return;
        ClickUtil.reportClickUp(adData, rootView.getView(), rootView.getPointDown(), rootView.getPointUp());
        if (eventListener != null)
            eventListener.onAdClick(this, v, rootView.getPointDown(), rootView.getPointUp());
    }

    @Override
    public void notifyVideoStart(int maxProgress, int duration) {
        super.notifyVideoStart(maxProgress, duration);
        progressSeconds = 0;
        if (firstStart) {
            firstStart = false;
            adFun.reportVideoStart();
        } else
            playState = 3;
    }

    @Override
    public void notifyVideoContinue(int progress) {
        super.notifyVideoContinue(progress);
        // Integer division drops the remainder, so a progress of 4500 gives 4.
        progressSeconds = progress / 1000;
        playState = 2;
    }

    @Override
    public void notifyVideoPaused(int progress) {
        super.notifyVideoPaused(progress);
        // Sends progressSeconds as the earlier position and the paused position, both in whole
        // seconds, with the current playState.
        new ClickReportBuilder(Event.VideoPause, adFun).buildVideoParams(adData, progressSeconds, progress / 1000, playState, Event.VideoPause).sendTrackingUrls();
    }

    @Override
    public void notifyVideoCompleted(int baseProgress) {
        super.notifyVideoCompleted(baseProgress);
        new ClickReportBuilder(Event.VideoComplete, adFun).buildVideoParams(adData, progressSeconds, baseProgress / 1000, playState, Event.VideoComplete).sendTrackingUrls();
    }
}
