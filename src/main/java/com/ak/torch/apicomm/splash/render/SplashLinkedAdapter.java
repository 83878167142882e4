/*
 * Shows the ad's linked image in an ImageView. When the string names an existing file it is
 * decoded at once; otherwise, including for null, it is handed to ImageLoader. Once an event
 * listener is set, attaching to a window reports the show, and each press and release is reported
 * as a click with both points.
 */
package com.ak.torch.apicomm.splash.render;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ak.torch.apicomm.splash.BaseSplashAdapter;
import com.ak.torch.base.image.ImageLoader;
import com.ak.torch.core.services.adplaforms.ad.IRenderSplashAdapter;
import com.ak.torch.core.services.adplaforms.ad.ISplashLinkedAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreEventListener;

import java.io.File;

/**
 * The linked view shown after a self-rendered splash: the ad's linked image. It reports its show
 * when it reaches a window, and taps as clicks.
 */
public final class SplashLinkedAdapter extends ImageView implements ISplashLinkedAdapter {
    private final BaseSplashAdapter renderAdapter;
    private TorchCoreEventListener<ISplashLinkedAdapter> eventListener;
    /**
     * Where the last ACTION_DOWN happened. It becomes the click's start point and is overwritten
     * by each new press.
     */
    private final Point downPoint = new Point();

    /**
     * @param image the linked image's local file, or its url
     */
    public SplashLinkedAdapter(Context context, String image, BaseSplashAdapter renderAdapter) {
        super(context);
        this.renderAdapter = renderAdapter;
        setScaleType(ScaleType.CENTER_CROP);
        if (image != null && new File(image).isFile()) {
            setImageBitmap(BitmapFactory.decodeFile(image));
        } else {
            ImageLoader.load(image, this);
        }
    }

    @Override
    public void setEventListener(@NonNull TorchCoreEventListener<ISplashLinkedAdapter> listener) {
        eventListener = listener;
    }

    @Override
    public IRenderSplashAdapter getRenderAdapter() {
        return renderAdapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The show is reported only if the listener was set before the view was attached; setting
        // it later reports no show.
        if (eventListener != null) {
            eventListener.onRootViewAdShow(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.set((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP && eventListener != null) {
            // Every ACTION_UP with a listener counts as a click. The end point is a new Point
            // built from the release position.
            eventListener.onAdClick(this, this, downPoint, new Point((int) event.getX(), (int) event.getY()));
        }
        // Consumes every event so that the ACTION_UP of the gesture is delivered here after the
        // ACTION_DOWN.
        return true;
    }
}
