// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): the container a native ad is
// bound to.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
