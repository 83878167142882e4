/*
 * Runs the real unified loader against a StandInAdServer whose StrategyTable lists three platforms
 * for one space. The first load fetches the strategy over /rec/v2 and must pick platform 5. The
 * second load must reuse the stored copy without a new fetch. Back-dating the stored save_time
 * then forces the third load to fetch again, which the test checks by counting server requests.
 */
package com.ak.torch.strategy;

import static com.ak.torch.LoadRecordingTest.await;
import static com.ak.torch.strategy.FakeRequesters.CALLS;
import static org.junit.Assert.assertEquals;


import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.file.FileStore;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.ad.TorchUnifiedAd;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.stub.server.StandInAdServer;
import com.ak.torch.stub.server.StrategyTable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The strategy served by the (stand-in) strategy server drives the unified loader, and its stored
 * copy serves later loads until its validity period has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class ServedStrategyTest {
    /**
     * Serves both as the table key and as the text strategyRequests() looks for in request bodies.
     */
    private static final String SPACE = "served-space";
    /**
     * Through FakeRequesters, platform 4 fails ("fail-x"), while 5 and 7 answer with ecpm 40 and
     * 90.
     */
    private final StandInAdServer server = new StandInAdServer(new StrategyTable()
            .add(SPACE, 4, "app4", "fail-x", 0, 100, StrategyTable.IMAGE)
            .add(SPACE, 5, "app5", "ok-40", 1, 40, StrategyTable.IMAGE)
            .add(SPACE, 7, "app7", "ok-90", 2, 90, StrategyTable.IMAGE));

    @After
    public void stopServer() {
        // Stopped after each test, so no server outlives its test.
        server.stop();
    }

    @Test
    public void aServedStrategyPicksThePlatformsAndIsReusedUntilItExpires() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        SDKConfig.isTestAd = false;
        // Run before the first load, so CALLS holds only this test's requests.
        FakeRequesters.register();
        server.start();

        // Platform 4 fails and 5 succeeds; CALLS shows that 7 is never requested once 5 has
        // answered.
        assertEquals(5, load().get(0).getAdSourceId());
        assertEquals(Arrays.asList("4:fail-x", "5:ok-40"), CALLS);
        assertEquals(1, strategyRequests());

        // The second load must be served from the stored strategy, so the fetch count stays at 1.
        load();
        assertEquals(1, strategyRequests());

        File stored = new File(SDKPath.getTorchConfigDFile(SPACE));
        JSONObject data = new JSONObject(FileStore.readString(stored));
        // Moves save_time 600001 ms into the past, so the stored copy is older than its validity
        // period and the next load fetches again.
        FileStore.writeString(stored, data.put("save_time", System.currentTimeMillis() - 600001).toString());
        load();
        assertEquals(2, strategyRequests());
    }

    private List<TorchUnifiedAd> load() throws InterruptedException {
        // A one-slot array that the anonymous listener can write to. It ends up holding either the
        // ad list or an "errCode errMsg" string.
        final Object[] result = new Object[1];
        TorchAd.getUnifiedAdLoader(new TorchAdLoaderListener<List<TorchUnifiedAd>>() {
            @Override
            public void onAdLoadSuccess(List<TorchUnifiedAd> loaded) {
                result[0] = loaded;
            }

            @Override
            public void onAdLoadFailed(int errCode, String errMsg) {
                result[0] = errCode + " " + errMsg;
            }
        }, new TorchAdSpace(SPACE)).loadAds();
        await(() -> result[0] != null);
        // A string in the slot means onAdLoadFailed ran, so the test fails with that code and
        // message.
        if (!(result[0] instanceof List)) {
            throw new AssertionError("no ads: " + result[0]);
        }
        @SuppressWarnings("unchecked")
        List<TorchUnifiedAd> ads = (List<TorchUnifiedAd>) result[0];
        return ads;
    }

    private int strategyRequests() {
        int count = 0;
        for (StandInAdServer.Received received : server.requests()) {
            // Counts only /rec/v2 requests that mention SPACE, so requests to other paths or for
            // other spaces are ignored.
            if (received.path.equals("/rec/v2") && received.body.contains(SPACE)) {
                count++;
            }
        }
        return count;
    }
}
