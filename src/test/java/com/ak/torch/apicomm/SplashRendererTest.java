/*
 * Renders a network splash ad into a container with SplashRenderer, using one Listener for both
 * its event and render callbacks. It then clicks the skip view and checks the last event and the
 * emptied container. Listener is an inner class, so every callback writes to this test's events
 * list.
 */
package com.ak.torch.apicomm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.splash.BaseSplashAdapter;
import com.ak.torch.apicomm.splash.render.SplashRenderer;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.listener.ITorchRenderSplashRenderListener;
import com.ak.torch.base.listener.RenderSplashAdEventListener;
import com.ak.torch.core.locator.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The self-rendered splash ends by its skip button with a close report (its countdown and its
 * click run in the platform tests).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRendererTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void theSkipButtonEndsTheSplashWithACloseReport() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        ServiceLocator.init();
        AdBean ad = NetworkAds.ad(NetworkAds.info("splash"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container is set as the content view, so it sits in the activity's window when the
        // renderer adds to it.
        activity.setContentView(container);

        render(activity, ad, container);
        // The renderer's root is the container's first child, and its second child is taken as the
        // skip view; the TextView cast below depends on that child order.
        View skip = ((ViewGroup) container.getChildAt(0)).getChildAt(1);
        // The label is read before the main looper runs, so it still shows the value it was
        // rendered with.
        assertEquals("跳过 5", ((TextView) skip).getText().toString());
        skip.performClick();
        assertEquals("close", events.get(events.size() - 1));
        // Skipping removes the rendered root, which leaves the container with no children.
        assertEquals(0, container.getChildCount());
    }

    private void render(Activity activity, AdBean ad, FrameLayout container) {
        Listener listener = new Listener();
        new SplashRenderer(activity, ad.getAdFun(), "title", "desc", container, new BaseSplashAdapter(ad),
                listener, listener).render();
    }

    private final class Listener implements RenderSplashAdEventListener, ITorchRenderSplashRenderListener {
        @Override
        public void onRenderStart(View view) {
            events.add("render start");
        }

        @Override
        public void onRenderError() {
            events.add("render error");
        }

        @Override
        public void onRenderFinished(View view) {
            events.add("render finished");
        }

        @Override
        public void onAdShowed(View view) {
            events.add("showed");
        }

        @Override
        public void onAdClick(Activity activity, View view) {
            events.add("click");
        }

        /**
         * Both onAdClick overloads record the same click entry, so either call path shows up the
         * same way.
         */
        @Override
        public void onAdClick(Activity activity, View view, Point downPoint, Point point) {
            events.add("click");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onAdCloseWithOutTrace() {
            events.add("close without trace");
        }

        @Override
        public void onVideoChanged(View view, int state, int position) {
            events.add("video " + state);
        }
    }
}
