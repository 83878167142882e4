package com.ak.torch.core.services.adplaforms.view;

import android.app.Activity;
import android.graphics.Point;
import android.widget.FrameLayout;

import com.ak.torch.base.listener.OnAdVisibleChangedListener;

/**
 * 该类不做代码混淆
 * The container of a native ad: it reports when the ad shows or hides and records where it was
 * touched.
 */
public interface ITorchRootView {
    FrameLayout getView();

    void bindAd(Activity activity);

    void closeAd();

    Point getPointDown();

    Point getPointUp();

    void setShowListener(OnAdVisibleChangedListener listener);
}
