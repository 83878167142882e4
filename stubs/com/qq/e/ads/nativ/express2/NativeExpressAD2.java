// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): express (template) ad loader.
package com.qq.e.ads.nativ.express2;

import android.content.Context;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads count express ads of the slot, each to be rendered at the size set here.
 */
public class NativeExpressAD2 {
    private final Context context;
    private final String posId;
    private final AdLoadListener listener;
    private int widthDp;
    private int heightDp;

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** width and height in dp; a height of ViewGroup.LayoutParams.WRAP_CONTENT wraps. */
    public void setAdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public void setVideoOption2(VideoOption2 option) {
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void loadAd(final int count) {
        AdSlot.MAIN.post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdSlot.check(posId, count);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                List<NativeExpressADData2> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeExpressADData2(context, new AdSlot(posId, i), widthDp, heightDp));
                }
                listener.onLoadSuccess(ads);
            }
        });
    }

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> ads);

        void onNoAD(AdError error);
    }
}
