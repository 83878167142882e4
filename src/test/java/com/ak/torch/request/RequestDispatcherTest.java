/*
 * Checks RequestDispatcher's two entry points against a StandInAdServer seeded with one strategy
 * row for "chain-space". dispatch posts a JSON body and returns a Response, while request fetches
 * a strategy as JSON. The test reads back what the server received to check the fields the
 * dispatcher added and that the query was signed. A second test points dispatch at a host that
 * cannot resolve and expects a failed Response carrying an error, not a thrown exception.
 */
package com.ak.torch.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.core.services.datacenter.response.Response;
import com.ak.torch.stub.server.StandInAdServer;
import com.ak.torch.stub.server.StrategyTable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Both pipelines of the dispatcher against the stand-in server: the hooks fill the posted body,
 * the steps sign the query and parse the answer, and a failed call becomes an error result.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestDispatcherTest {
    /**
     * One row for "chain-space", the space the request call later asks for through its agspaceid
     * query parameter.
     */
    private final StandInAdServer server = new StandInAdServer(new StrategyTable()
            .add("chain-space", 2, "app2", "1001", 0, 100, StrategyTable.IMAGE));

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void dispatchPostsTheFilledParametersAndReturnsTheResponse() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        // APPKEY is static configuration; the posted parameters carry their own agappkey,
        // "own-key", which received() then searches for.
        SDKConfig.APPKEY = "key-1";
        server.start();

        Response response = RequestDispatcher.dispatch("https://sdk.markpoint.example/aggregate?type=0",
                new JSONObject().put("agappkey", "own-key"), new int[]{3000});

        assertTrue(response.isSuccessful());
        // Finds the posted request by the agappkey value in its body and parses that body as JSON
        // to read what the dispatcher added.
        JSONObject body = new JSONObject(received("own-key").body);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), body.getString("apppkg"));
        // The SDK version is checked as this exact string, so it changes with the version the
        // dispatcher sends.
        assertEquals("5.19", body.getString("sdkv"));

        JSONObject strategy = RequestDispatcher.request("https://api.example/rec/v2?agspaceid=chain-space", 3000, 1);
        assertEquals(0, strategy.getInt("code"));
        // Only the strategy request is checked for the sign parameter in its query.
        assertTrue(received("agspaceid=chain-space").query.contains("sign="));
    }

    /** The request that carries the text in its query or body; others may reach the server too. */
    private StandInAdServer.Received received(String text) {
        for (StandInAdServer.Received received : server.requests()) {
            // String.valueOf turns a missing query or body into "null", so contains never meets a
            // null. The first match in the server's order wins.
            if (String.valueOf(received.query).contains(text) || String.valueOf(received.body).contains(text)) {
                return received;
            }
        }
        throw new AssertionError("no request with " + text);
    }

    @Test
    public void aFailedCallBecomesAnErrorResponse() {
        AppContext.set(RuntimeEnvironment.getApplication());

        // The .invalid top-level domain is reserved and never resolves, so the call fails; null
        // parameters and timeouts are passed as well.
        Response response = RequestDispatcher.dispatch("https://unknown.invalid/x", null, null);

        // The failure comes back inside the Response instead of as an exception.
        assertFalse(response.isSuccessful());
        assertNotNull(response.getError());
    }
}
