/*
 * Callbacks for a view's ad becoming shown or no longer counted as shown.
 */
package com.ak.torch.base.listener;

import android.view.View;

public interface OnAdVisibleChangedListener {

    /**
     * 广告曝光显示
     */
    void onAdShow(View view);

    /**
     * 广告不曝光无效曝光
     */
    void onAdGone(View view);
}
