package com.ak.torch.apicomm;

import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.model.AdExtInfo;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.plgdtapi.bean.GdtAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network API ads (platform 2) built the way its request builds them from an api/v3 answer, and
 * kept in the data center as the request handler keeps them.
 */
final class NetworkAds {
    static final String IMAGE = "https://cdn.example/creative/big.png";

    private NetworkAds() {
    }

    /** A fields object of the answer's list: a big image ad that opens its click link. */
    static JSONObject info(String title) throws JSONException {
        return new JSONObject().put("ad_id", "ad-" + title).put("title", title).put("description", "desc of " + title)
                .put("img_url", IMAGE).put("img_width", 640).put("img_height", 320).put("interact_type", 0)
                .put("click_link", "https://cdn.example/landing?ad=" + title)
                .put("impression_link", "https://mi.gdt.qq.com/track?ev=10");
    }

    static JSONObject images(JSONObject info, String... urls) throws JSONException {
        info.remove("img_url");
        return info.put("img_list", new JSONArray(urls));
    }

    static AdBean ad(JSONObject info) throws JSONException {
        AdBean ad = new GdtAd(info, new AdExtInfo("net-app", "torch-space-1", "1001", "req-1",
                0L, System.currentTimeMillis(), 0, 15, null));
        ServiceLocator.getDataCenterService().put(ad.getAdFun().getAdKey(), ad);
        return ad;
    }
}
