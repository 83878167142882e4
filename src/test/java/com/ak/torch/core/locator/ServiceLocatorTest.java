/*
 * Checks ServiceLocator after TorchAd.initSdk. It covers the tags each platform registers, the
 * data center's separate bean and listener slots, and requesters tied to a loader's activity until
 * the loader is destroyed. It also covers services registered later through
 * TorchAd.registerServices. setUp runs initSdk before every test, and the first test calls it once
 * more, so there the registry has been initialised twice.
 */
package com.ak.torch.core.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ak.torch.ad.loader.InterstitialAdLoaderImpl;
import com.ak.torch.apicomm.browser.InnerPageActionUtil;
import com.ak.torch.apicomm.browser.InnerPageService;
import com.ak.torch.base.util.InnerActionUtil;
import com.ak.torch.core.ad.TorchActionServiceImpl;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.services.adplaforms.action.TorchActionService;
import com.ak.torch.core.services.adplaforms.adsource.AdSourceInitService;
import com.ak.torch.core.services.adplaforms.base.IAdRequester;
import com.ak.torch.core.services.adplaforms.base.IDcBean;
import com.ak.torch.core.services.innerpage.InnerActionUtilService;
import com.ak.torch.markpoint.MarkPointServiceImpl;
import com.ak.torch.plcsjsdk.request.CsjInterstitialRequester;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The registry as TorchAd.initSdk sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {

    @Before
    public void setUp() {
        TorchAd.initSdk(RuntimeEnvironment.getApplication(), "appkey", false, false);
    }

    @Test
    public void initRegistersEachPlatformGroupAndTheCoreServicesByTag() {
        TorchAd.initSdk(RuntimeEnvironment.getApplication(), "appkey", false, false);
        // Platforms 1, 2, 6 and 9 each register an init service whose source id equals the suffix,
        // plus five request kinds whose tags end in that suffix.
        for (int plId : new int[]{1, 2, 6, 9}) {
            assertEquals(plId, ((AdSourceInitService) ServiceLocator.getService("plInitService" + plId)).getAdSourceId());
            for (String kind : Arrays.asList("express_request_", "reward_video_request_", "semi_request_",
                    "render_splash_request_", "unified_request_")) {
                assertTrue(kind + plId, ServiceLocator.getService(kind + plId) instanceof IAdRequester);
            }
        }
        // Interstitial tags have no underscore before the id, and platform 2 is left out of this
        // loop.
        for (int plId : new int[]{1, 6, 9}) {
            assertTrue(ServiceLocator.getService("interstitial_request" + plId) instanceof IAdRequester);
        }
        assertTrue(ServiceLocator.getService("splash_linked_request") instanceof IAdRequester);
        // JsonFormat names a group with two entries, read with getServices instead of a single
        // getService.
        assertEquals(2, ServiceLocator.getServices("JsonFormat").size());
        assertTrue(ServiceLocator.getMarkPointService() instanceof MarkPointServiceImpl);
        assertTrue(ServiceLocator.getService("do_action") instanceof TorchActionServiceImpl);
        // A repeated init registers nothing twice.
        assertEquals(1, ServiceLocator.getServices(TorchActionService.class).size());
        assertTrue(ServiceLocator.getService("inner_page") instanceof InnerPageService);
        // The OAID service stays optional: nothing registers it.
        assertNull(ServiceLocator.getService("oaid_init"));
    }

    @Test
    public void theDataCenterKeepsBeansAndListenersApartUnderOneKey() {
        IDcBean bean = new IDcBean() {
        };
        Object listener = new Object();
        // Both puts use the same key, yet the second doesn't replace the first: the two getters
        // below show that a bean and a plain object are kept apart.
        ServiceLocator.getDataCenterService().put("key", bean);
        ServiceLocator.getDataCenterService().put("key", listener);
        assertSame(bean, ServiceLocator.getDataCenterService().getJavaBean("key"));
        assertSame(listener, ServiceLocator.getDataCenterService().getListener("key"));
    }

    @Test
    public void aLoadersConverterReachesEachFreshRequesterUntilTheLoaderIsDestroyed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdLoaderImpl loader = (InterstitialAdLoaderImpl) TorchAd.getInterstitialAdLoader(activity, new TorchAdSpace("space"), null);
        // The loader's id is private, so it is read by reflection and then used to ask the locator
        // for requesters bound to this loader.
        Field loaderIdField = InterstitialAdLoaderImpl.class.getDeclaredField("loaderId");
        loaderIdField.setAccessible(true);
        String loaderId = (String) loaderIdField.get(loader);

        CsjInterstitialRequester requester = (CsjInterstitialRequester) ServiceLocator.getRequester(loaderId, "interstitial_request9");
        assertSame(activity, activityOf(requester));
        // A second call for the same loader and tag returns a different object.
        assertNotSame(requester, ServiceLocator.getRequester(loaderId, "interstitial_request9"));
        // An id with no loader behind it gets a requester whose activity is null.
        assertNull(activityOf((CsjInterstitialRequester) ServiceLocator.getRequester("other", "interstitial_request9")));
        loader.destroy();
        // After destroy, the loader's id behaves like an unknown one.
        assertNull(activityOf((CsjInterstitialRequester) ServiceLocator.getRequester(loaderId, "interstitial_request9")));
    }

    @Test
    public void registeredServicesComeFirstAndARequesterThatCannotBeCopiedIsNotHandedOut() {
        // Before anything is registered, the built-in InnerPageActionUtil answers.
        assertTrue(TorchAd.getInnerActionUtil("https://landing.example/") instanceof InnerPageActionUtil);
        HostInnerPage host = new HostInnerPage();
        // HiddenRequester has only a constructor taking an int, and the locator hands out nothing
        // under its tag.
        TorchAd.registerServices(Arrays.<BaseService>asList(host, new HiddenRequester(0)));
        // The host's service now answers before the built-in one and returns its own util object.
        assertSame(host.util, TorchAd.getInnerActionUtil("https://landing.example/"));
        assertNull(ServiceLocator.getService("hidden_request"));
    }

    private static Activity activityOf(CsjInterstitialRequester requester) throws Exception {
        // Reads the requester's private activity field, which is null when no loader's activity
        // reached it.
        Field field = CsjInterstitialRequester.class.getDeclaredField("activity");
        field.setAccessible(true);
        return (Activity) field.get(requester);
    }

    static class HostInnerPage implements InnerActionUtilService {
        final InnerActionUtil util = new InnerPageActionUtil("");

        @Override
        public InnerActionUtil getInnerActionUtil(String url) {
            return util;
        }

        @NonNull
        @Override
        public String getTag() {
            return "host_inner_page";
        }
    }

    static class HiddenRequester implements IAdRequester {
        HiddenRequester(int unused) {
        }

        @Override
        public void request() {
        }

        @NonNull
        @Override
        public String getTag() {
            return "hidden_request";
        }
    }
}
