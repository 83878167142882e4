package com.ak.torch.stub.server;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The settings reach the stand-in: the code's hosts resolve to it through the hosts file and its
 * certificate is trusted. (To be switched to the SDK's StrategyRequester and GdtApiRequest once
 * their packages build.)
 */
@RunWith(RobolectricTestRunner.class)
public class StandInAdServerTest {
    private final StandInAdServer server = new StandInAdServer(new StrategyTable()
            .add("torch-space-1", 2, "net-app", "1001", 0, 300, StrategyTable.VIDEO)
            .add("torch-space-1", 6, "sdk-app", "sdk-slot", 1, 200, StrategyTable.IMAGE));

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void strategyAndAdsAreBuiltForTheIdsSentOverHttps() throws Exception {
        server.start();

        JSONObject strategy = get("https://api.example/rec/v2?agspaceid=torch-space-1");
        assertEquals(0, strategy.getInt("code"));
        JSONArray spaces = strategy.getJSONObject("data").getJSONArray("spaces");
        assertEquals(2, spaces.length());
        assertEquals("1001", spaces.getJSONObject(0).getString("pl_spaceid"));
        assertEquals(6, spaces.getJSONObject(1).getInt("pl_id"));
        assertEquals(1, spaces.getJSONObject(1).getInt("position"));

        String pos = URLEncoder.encode("{\"id\":1001,\"ad_count\":2}", "UTF-8");
        JSONObject ads = get("https://mi.gdt.qq.com/api/v3?api_version=3.5&pos=" + pos);
        assertEquals(0, ads.getInt("ret"));
        JSONArray list = ads.getJSONObject("data").getJSONObject("1001").getJSONArray("list");
        assertEquals(2, list.length());
        assertEquals(300, list.getJSONObject(1).getInt("ecpm"));
        assertEquals(Creatives.VIDEO_MD5, list.getJSONObject(0).getString("video_md5"));
        assertEquals("/api/v3", server.requests().get(1).path);
    }

    private static JSONObject get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setReadTimeout(10000);
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
