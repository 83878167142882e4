/*
 * Feeds hand-built strategies through TorchAd.setMockStrategy and inspects FakeRequesters.CALLS
 * along with the listener's result. This checks position order, serial fall-through, the price
 * race, the strategy timeout and the combined error. setUp re-registers the requesters, which also
 * clears CALLS. tearDown removes the mock so it does not reach other tests.
 */
package com.ak.torch.strategy;

import static com.ak.torch.strategy.FakeRequesters.CALLS;
import static com.ak.torch.strategy.FakeRequesters.space;
import static com.ak.torch.strategy.FakeRequesters.strategy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.ad.TorchUnifiedAd;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * A mock strategy (TorchAd.setMockStrategy) drives the unified loader's loadAds through the
 * strategy layer to the platform requesters registered under their tags.
 */
@RunWith(RobolectricTestRunner.class)
public class StrategyManagerTest {
    private static final String SPACE = "mock-space";
    /**
     * Set only by the listener, so both stay null until a load answers; JUnit makes a new instance
     * for each test.
     */
    private List<TorchUnifiedAd> ads;
    private String error;

    @Before
    public void setUp() {
        AppContext.set(RuntimeEnvironment.getApplication());
        SDKConfig.isTestAd = false;
        FakeRequesters.register();
    }

    @After
    public void tearDown() {
        SDKConfig.sMockStrategyList.remove(SPACE);
    }

    private void load(JSONObject strategy) {
        TorchAd.setMockStrategy(SPACE, strategy);
        TorchAd.getUnifiedAdLoader(new TorchAdLoaderListener<List<TorchUnifiedAd>>() {
            @Override
            public void onAdLoadSuccess(List<TorchUnifiedAd> loaded) {
                ads = loaded;
            }

            @Override
            public void onAdLoadFailed(int errCode, String errMsg) {
                error = errCode + " " + errMsg;
            }
        }, new TorchAdSpace(SPACE)).loadAds();
        // Runs the tasks due now on the paused main looper; delayed ones, such as the strategy
        // timeout, stay pending until time is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void positionsRunInOrderAndTheFirstSuccessOfAGroupWins() throws Exception {
        // Position 0 (platform 3) runs first even though it is listed second. In position 1,
        // platform 4 fails and 5 succeeds, so position 2 (platform 7) is never requested.
        load(strategy(space(4, "fail-a", 1, 0, 1), space(3, "fail-b", 0, 0, 1),
                space(5, "ok-50", 1, 0, 1), space(7, "ok-70", 2, 0, 1)));

        assertEquals(Arrays.asList("3:fail-b", "4:fail-a", "5:ok-50"), CALLS);
        assertEquals(5, ads.get(0).getAdSourceId());
    }

    @Test
    public void aSerialGroupFallsThroughAFailingSpaceToTheNext() throws Exception {
        // All three spaces sit at position 0 with serial 1, so they run one after another in list
        // order, and 7 is skipped once 5 succeeds.
        load(strategy(space(4, "fail-a", 0, 0, 1).put("serial", 1), space(5, "ok-10", 0, 0, 1).put("serial", 1),
                space(7, "ok-20", 0, 0, 1).put("serial", 1)));

        assertEquals(Arrays.asList("4:fail-a", "5:ok-10"), CALLS);
        assertEquals(5, ads.get(0).getAdSourceId());
    }

    @Test
    public void thePriceRacePicksTheHighestEcpmNotTheHighestEstimate() throws Exception {
        // With finish_sign 3, both spaces are requested. Platform 5's ecpm of 300 beats platform
        // 4's 100, even though 4's zjs estimate of 500 is higher than 5's 200.
        load(strategy(space(4, "ok-100", 0, 500, 3), space(5, "ok-300", 0, 200, 3)));

        assertEquals(2, CALLS.size());
        assertEquals(5, ads.get(0).getAdSourceId());
    }

    @Test
    public void theStrategyTimeOutEndsTheRaceWithTheAdsThatArrived() throws Exception {
        // Platform 4 never answers, so the first idle delivers nothing yet.
        load(strategy(space(4, "hang-a", 0, 900, 3), space(5, "ok-30", 0, 100, 3)));
        assertNull(ads);

        // Advancing by the strategy's 5000 time_out ends the race with platform 5's ad, the only
        // one that arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(5, ads.get(0).getAdSourceId());
    }

    @Test
    public void whenEveryGroupFailsTheLoaderGetsAllErrors() throws Exception {
        // Two positions that both fail; the error must start with 11040000 and contain both
        // no-fill messages.
        load(strategy(space(3, "fail-a", 0, 0, 1), space(4, "fail-b", 1, 0, 1)));

        assertNull(ads);
        assertTrue(error, error.startsWith("11040000 ") && error.contains("no fill fail-a") && error.contains("no fill fail-b"));
    }
}
