package com.ak.torch.apicomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ak.torch.LoadRecordingTest;
import com.ak.torch.apicomm.click.NativeAdapter;
import com.ak.torch.apicomm.express.ExpressRenderView;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.bean.ReqInfo;
import com.ak.torch.base.image.TorchImageLoader;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.adplaforms.ad.IExpressAdapter;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.stub.server.StandInAdServer;
import com.ak.torch.stub.server.StrategyTable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/**
 * An express ad renders into the layout of its creative type, with its text and images.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressRenderViewTest {
    private final StandInAdServer server = new StandInAdServer(new StrategyTable());

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eachCreativeTypeInflatesItsLayoutWithTitleAndImage() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        // NetworkAds.ad puts each ad into ServiceLocator's data center, so the locator has to be
        // initialised before any ad is built.
        ServiceLocator.init();
        TorchImageLoader.init(RuntimeEnvironment.getApplication());
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ExpressRenderView big = render(activity, NetworkAds.info("big"));
        // The 640 by 320 default and this 300 by 200 override are both checked against the same
        // single image view id.
        ExpressRenderView small = render(activity, NetworkAds.info("small").put("img_width", 300).put("img_height", 200));
        ExpressRenderView three = render(activity, NetworkAds.images(NetworkAds.info("three"),
                "https://cdn.example/creative/1.png", "https://cdn.example/creative/2.png", "https://cdn.example/creative/3.png"));
        ExpressRenderView video = render(activity, NetworkAds.info("video").put("video_url", "https://cdn.example/creative/v.mp4"));

        assertEquals("desc of big", text(big));
        assertEquals("desc of small", text(small));
        assertEquals("desc of three", text(three));
        assertEquals("desc of video", text(video));
        // The video ad is checked by finding a TorchNativeMediaView anywhere in its tree, not by
        // an image view.
        assertNotNull(LoadRecordingTest.find(video, TorchNativeMediaView.class));
        assertLoaded(image(big, "torch_item_ad_single_image"));
        assertLoaded(image(small, "torch_item_ad_single_image"));
        assertLoaded(image(three, "torch_item_ad_image_three"));
    }

    private static ExpressRenderView render(Activity activity, JSONObject info) throws Exception {
        final NativeAdapter adapter = new NativeAdapter(new ReqInfo(), NetworkAds.ad(info));
        // Every method other than getISemiNativeAdapter returns null, so the render path exercised
        // here reads the ad only through that adapter.
        IExpressAdapter express = (IExpressAdapter) Proxy.newProxyInstance(IExpressAdapter.class.getClassLoader(),
                new Class<?>[]{IExpressAdapter.class},
                (proxy, method, args) -> method.getName().equals("getISemiNativeAdapter") ? adapter : null);
        ExpressRenderView view = ExpressRenderView.create(activity);
        view.render(activity, express);
        return view;
    }

    /** The text line of the layout, which shows the ad's description. */
    private static String text(ExpressRenderView view) {
        return ((TextView) view.findViewById(id("torch_item_ad_title"))).getText().toString();
    }

    private static ImageView image(ExpressRenderView view, String name) {
        return (ImageView) view.findViewById(id(name));
    }

    /**
     * Looks the id up by resource name in the application package; getIdentifier returns 0 for a
     * name it doesn't know.
     */
    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void assertLoaded(final ImageView view) throws InterruptedException {
        // Drawables arrive after rendering, so this runs the main looper for up to about ten
        // seconds until one is set.
        LoadRecordingTest.await(() -> view.getDrawable() != null);
        assertNotNull(view.getDrawable());
    }
}
