package com.ak.torch.apicomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ak.torch.apicomm.deeplink.AdClickHandler;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.download.event.DownloadStatusUtil;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.shell.landingpage.TorchActivity;
import com.ak.torch.stub.server.StandInAdServer;
import com.ak.torch.stub.server.StrategyTable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The click of a network API ad: landing page, deep link, app download.
 */
@RunWith(RobolectricTestRunner.class)
public class AdClickTest {
    private Application app;
    private StandInAdServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        ServiceLocator.init();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void clickOpensTheLandingPageInTorchActivity() throws Exception {
        AdBean ad = NetworkAds.ad(NetworkAds.info("page"));
        new AdClickHandler().handleAdClick(ad);
        assertLandingPageLoads("https://cdn.example/landing?ad=page");
    }

    @Test
    public void deepLinkOpensTheAppElseTheLandingPage() throws Exception {
        JSONObject info = NetworkAds.info("deep").put("customized_invoke_url", "torchapp://open?id=1")
                .put("package_name", "com.example.target");
        Intent link = Intent.parseUri("torchapp://open?id=1", Intent.URI_INTENT_SCHEME).setPackage("com.example.target");
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.target";
        handler.activityInfo.name = "com.example.target.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(link, handler);

        new AdClickHandler().handleAdClick(NetworkAds.ad(info));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("torchapp://open?id=1", started.getDataString());
        assertEquals("com.example.target", started.getPackage());

        info = NetworkAds.info("nolink").put("customized_invoke_url", "torchapp://none");
        new AdClickHandler().handleAdClick(NetworkAds.ad(info));
        assertLandingPageLoads("https://cdn.example/landing?ad=nolink");
    }

    @Test
    public void downloadAdDownloadsTheAppAndShowsTheNotification() throws Exception {
        server = new StandInAdServer(new StrategyTable());
        server.start();
        String apk = "https://cdn.example/creative/app.apk";
        AdBean ad = NetworkAds.ad(NetworkAds.info("app").put("interact_type", 1).put("click_link", apk)
                .put("package_name", "com.example.app"));

        new AdClickHandler().handleAdClick(ad);
        for (int i = 0; i < 100 && DownloadStatusUtil.getStatus(apk, "com.example.app") != 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, DownloadStatusUtil.getStatus(apk, "com.example.app"));
        File[] files = new File(SDKPath.getApkCacheDir()).listFiles();
        assertTrue(files != null && files.length == 1 && files[0].length() > 0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    private void assertLandingPageLoads(String url) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TorchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
        TorchActivity activity = Robolectric.buildActivity(TorchActivity.class, started).setup().get();
        WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
        assertNotNull(webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
