package com.ak.torch.shell.base;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类不做代码混淆
 * 广告位: the Torch ad-space id and what the request asks for in it. The sizes, ad-info types,
 * keywords and channel are sent only when set.
 */
public class TorchAdSpace {
    private final String torchAdSpaceId;
    private int adNum;
    private JSONArray sizes;
    private JSONArray adInfoTypes;
    private JSONArray keyWords;
    private String pageChannel;

    public TorchAdSpace(String torchAdSpaceId) {
        this.torchAdSpaceId = torchAdSpaceId;
    }

    public String getTorchAdSpaceId() {
        return torchAdSpaceId;
    }

    /**
     * 0 unless set; the request then takes the count from the ad source.
     */
    public int getAdNum() {
        return adNum;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    /**
     * 添加广告尺寸, sent as {"w": width, "h": height}
     */
    public void addAdSize(int width, int height) {
        if (sizes == null) {
            sizes = new JSONArray();
        }
        JSONObject size = new JSONObject();
        try {
            size.put("w", width);
            size.put("h", height);
        } catch (org.json.JSONException ignored) {
            // put only throws for non-finite numbers or a null key.
        }
        sizes.put(size);
    }

    public JSONArray getSizes() {
        return sizes;
    }

    public JSONArray getAdInfoTypes() {
        return adInfoTypes;
    }

    public JSONArray getKeyWorkds() {
        return keyWords;
    }

    public String getPageChannel() {
        return pageChannel;
    }
}
