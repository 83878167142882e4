// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): native (self-rendered) ad loader.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads count native ads of the slot. Videos longer than the maximum duration set here are cut to
 * it.
 */
public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;
    private int maxVideoDurationSec;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** The stand-in opens no landing pages, so the browser type is not read. */
    public void setBrowserType(BrowserType type) {
    }

    public void setMaxVideoDuration(int seconds) {
        this.maxVideoDurationSec = seconds;
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void loadData(final int count) {
        AdSlot.MAIN.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdSlot.check(posId, count);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeUnifiedADData(new AdSlot(posId, i), maxVideoDurationSec));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
