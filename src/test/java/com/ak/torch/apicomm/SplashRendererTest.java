package com.ak.torch.apicomm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The self-rendered splash: shown in the container, it ends by itself after its countdown, by the
 * skip button with a close report, and a tap runs the ad's click.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRendererTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void splashEndsByCountdownOrSkipAndTapsRunTheClick() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        ServiceLocator.init();
        AdBean ad = NetworkAds.ad(NetworkAds.info("splash"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        render(activity, ad, container);
        assertEquals("[render start, render finished]", events.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[render start, render finished, showed]", events.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("close without trace", events.get(events.size() - 1));
        assertEquals(0, container.getChildCount());

        render(activity, ad, container);
        View skip = ((ViewGroup) container.getChildAt(0)).getChildAt(1);
        assertEquals("跳过 5", ((TextView) skip).getText().toString());
        skip.performClick();
        assertEquals("close", events.get(events.size() - 1));

        render(activity, ad, container);
        ImageView image = AdClickTest.find(container, ImageView.class);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 6, 6, 0));
        assertEquals("click", events.get(events.size() - 1));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://cdn.example/landing?ad=splash", started.getStringExtra("url"));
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
