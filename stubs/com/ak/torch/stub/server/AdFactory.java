/*
 * Stand-in for the ad servers (outside services, not rebuilt): builds the ads that the stand-in
 * answers the network HTTP API (api/v3) and the SDK's own ad API (adsdk) with, for the space id
 * and count asked. Creatives, landing pages, tracking and click links all point back at the
 * stand-in.
 */
package com.ak.torch.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

final class AdFactory {
    static final String CDN = "https://cdn.example";
    static final String NETWORK_HOST = "https://mi.gdt.qq.com";
    static final String OWN_HOST = "https://show-m.ads.example";

    /** The own ad API's tracking lists and the event each reports. */
    private static final String[][] OWN_TRACKING = {
            {"tk_imp", "10"}, {"tk_imp_slide", "11"}, {"tk_clk", "21"}, {"tk_ad_close", "31"},
            {"tk_dl_btn", "41"}, {"tk_dl_begin", "42"}, {"tk_dl_done", "43"}, {"tk_ins", "51"},
            {"tk_act", "61"}, {"tk_open", "65"}, {"tk_dp_suc", "71"}, {"tk_dp_fail", "72"},
            {"tk_v_start", "81"}, {"tk_v_pause", "82"}, {"tk_v_conti", "83"}, {"tk_v_exit", "84"},
            {"tk_v_comp", "85"}, {"tk_h5_act", "91"}, {"tk_h5_start", "92"}, {"tk_h5_suc", "93"},
            {"tk_h5_fail", "94"}};

    private static final AtomicInteger REQUESTS = new AtomicInteger();

    private AdFactory() {
    }

    /** The network API's answer: {@code count} ads under the asked pos id. */
    static JSONObject networkAnswer(String posId, int count, StrategyTable.Row row) throws JSONException {
        int request = REQUESTS.incrementAndGet();
        String creative = row == null ? StrategyTable.IMAGE : row.creative;
        JSONArray list = new JSONArray();
        for (int i = 0; i < count; i++) {
            String adId = posId + "-" + request + "-" + i;
            boolean download = StrategyTable.DOWNLOAD.equals(creative);
            String track = NETWORK_HOST + "/track?ad=" + adId + "&ev=";
            JSONObject ad = new JSONObject()
                    .put("ad_id", adId)
                    .put("title", "Stand-in ad " + i + " of pos " + posId)
                    .put("description", "The " + creative + " ad served for pos " + posId)
                    .put("img_url", creativeUrl(posId, "image" + i + ".png"))
                    .put("img_width", Creatives.IMAGE_WIDTH)
                    .put("img_height", Creatives.IMAGE_HEIGHT)
                    .put("img2_url", creativeUrl(posId, "logo.png"))
                    .put("interact_type", download ? 1 : 0)
                    .put("impression_link", track + "impression")
                    .put("click_link", NETWORK_HOST + "/click?ad=" + adId + "&pos=" + posId
                            + "&dl=" + (download ? 1 : 0)
                            + "&down_x=__DOWN_X__&down_y=__DOWN_Y__&up_x=__UP_X__&up_y=__UP_Y__")
                    .put("video_view_link", track + "video&t=__VIDEO_TIME__&begin=__BEGIN_TIME__&end=__END_TIME__")
                    .put("conversion_link", track + "conversion&action=__ACTION_ID__&click=__CLICK_ID__");
            if (download) {
                ad.put("package_name", packageName(posId));
            }
            if (StrategyTable.DEEPLINK.equals(creative)) {
                ad.put("customized_invoke_url", "standin://open?ad=" + adId);
            }
            if (StrategyTable.VIDEO.equals(creative)) {
                ad.put("video_url", creativeUrl(posId, "video.mp4"))
                        .put("video_duration", Creatives.VIDEO_SECONDS)
                        .put("video_md5", Creatives.VIDEO_MD5);
            }
            if (row != null) {
                ad.put("ecpm", row.price);
            }
            list.put(ad);
        }
        return new JSONObject().put("ret", 0).put("msg", "")
                .put("data", new JSONObject().put(posId, new JSONObject().put("list", list)));
    }

    /**
     * The own ad API's answer: {@code count} ads for the asked space, under the key the SDK reads
     * them from.
     */
    static JSONObject ownAnswer(String spaceId, int count, StrategyTable.Row row) throws JSONException {
        int request = REQUESTS.incrementAndGet();
        String creative = row == null ? StrategyTable.IMAGE : row.creative;
        JSONArray ads = new JSONArray();
        for (int i = 0; i < count; i++) {
            String adId = spaceId + "-" + request + "-" + i;
            boolean download = StrategyTable.DOWNLOAD.equals(creative);
            JSONObject info = new JSONObject()
                    .put("title", "Stand-in ad " + i + " of space " + spaceId)
                    .put("desc", "The " + creative + " ad served for space " + spaceId)
                    .put("logo", creativeUrl(spaceId, "logo.png"))
                    .put("icon", creativeUrl(spaceId, "icon.png"))
                    .put("btntext", download ? "Download" : "Open")
                    .put("contentimg", creativeUrl(spaceId, "image" + i + ".png"))
                    .put("w", Creatives.IMAGE_WIDTH)
                    .put("h", Creatives.IMAGE_HEIGHT)
                    .put("linkedimg", creativeUrl(spaceId, "linked.png"));
            if (StrategyTable.VIDEO.equals(creative)) {
                info.put("video", creativeUrl(spaceId, "video.mp4"))
                        .put("video_md5", Creatives.VIDEO_MD5)
                        .put("duration", Creatives.VIDEO_SECONDS);
            }
            JSONObject action = new JSONObject();
            if (download) {
                action.put("path", creativeUrl(spaceId, "app.apk"))
                        .put("app_pkg", packageName(spaceId))
                        .put("app_name", "Stand-in app " + spaceId)
                        .put("app_size", Creatives.APK.length);
            } else {
                action.put("path", CDN + "/landing?ad=" + adId);
            }
            JSONObject ad = new JSONObject()
                    .put("adid", adId)
                    .put("ad_info", info)
                    .put("action", action)
                    .put("action_type", download ? 1 : 0);
            if (row != null) {
                ad.put("ecpm", row.price);
            }
            String track = OWN_HOST + "/track?ad=" + adId + "&ev=";
            for (String[] list : OWN_TRACKING) {
                ad.put(list[0], new JSONArray().put(track + list[1]));
            }
            ad.put("tk_v_imp", new JSONArray().put(new JSONObject()
                    .put("t", Creatives.VIDEO_SECONDS / 2).put("url", new JSONArray().put(track + "80"))));
            ads.put(ad);
        }
        return new JSONObject().put("errno", "0").put("", ads);
    }

    /** The answer to a click on a network API ad: the landing URL, or a click id and the APK. */
    static String clickAnswer(String adId, String posId, boolean download) throws JSONException {
        if (!download) {
            return CDN + "/landing?ad=" + adId;
        }
        return new JSONObject().put("ret", "0").put("data", new JSONObject()
                .put("clickid", "click-" + adId + "-" + REQUESTS.incrementAndGet())
                .put("dstlink", creativeUrl(posId, "app.apk"))).toString();
    }

    private static String creativeUrl(String spaceId, String file) {
        return CDN + "/creative/" + spaceId + "/" + file;
    }

    private static String packageName(String spaceId) {
        return "com.example.standin.app" + spaceId.replaceAll("[^A-Za-z0-9]", "");
    }
}
