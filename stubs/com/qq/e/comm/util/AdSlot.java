// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): the ad data every ad type builds
// from the slot (pos) id it is asked for, and the main-thread delivery of its callbacks.
package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;

/**
 * One ad of a slot. Its text, images, price and video length follow from the pos id and the ad's
 * index in the answer, so two slots never get the same ad.
 */
public class AdSlot {
    public static final int ERROR_NOT_INIT = 2001;
    public static final int ERROR_NO_AD = 5004;
    public static final int ERROR_NO_VIDEO = 5010;

    /** Every listener of the SDK is called on the main thread. */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final String posId;
    public final int index;
    private final int seed;

    public AdSlot(String posId, int index) {
        this.posId = posId;
        this.index = index;
        this.seed = (posId.hashCode() & 0x7fffffff) + index;
    }

    /** Null when an ad can be served for posId, else the error the load ends with. */
    public static AdError check(String posId, int count) {
        if (!GDTADManager.getInstance().isInitialized()) {
            return new AdError(ERROR_NOT_INIT, "sdk not initialized");
        }
        if (TextUtils.isEmpty(posId)) {
            return new AdError(ERROR_NO_AD, "no ad for empty pos id");
        }
        if (count <= 0) {
            return new AdError(ERROR_NO_AD, "no ad for count " + count);
        }
        return null;
    }

    public String title() {
        return "Ad " + posId + "-" + (index + 1);
    }

    public String desc() {
        return "Offer " + (index + 1) + " of slot " + posId;
    }

    public String imageUrl(int n) {
        return "https://creative.sdk.example/" + posId + "/" + index + "/img" + n + ".png";
    }

    public String iconUrl() {
        return "https://creative.sdk.example/" + posId + "/" + index + "/icon.png";
    }

    public int ecpm() {
        return 100 + seed % 900;
    }

    /** 1 single image, 2 video, 3 three images. */
    public int patternType() {
        return 1 + seed % 3;
    }

    public boolean isAppAd() {
        return seed % 2 == 1;
    }

    public int videoDurationMs() {
        return 5000 + seed % 10 * 1000;
    }

    /** The visible body of an ad: its title and description. */
    public TextView newView(Context context) {
        TextView view = new TextView(context);
        view.setText(title() + "\n" + desc());
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** A close control with a word on it. */
    public static TextView newCloseView(Context context, View.OnClickListener listener) {
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(listener);
        return close;
    }
}
