/*
 * Stand-in for the ad servers (outside services, not rebuilt): the strategy table that the
 * stand-in strategy server answers from. The example or a test fills it; each row is one
 * platform space of a Torch ad space.
 */
package com.ak.torch.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which platforms serve a Torch ad space, in which group and at which price, and what kind of ad
 * the stand-in ad APIs build for each platform space.
 */
public final class StrategyTable {
    /** An image ad that opens a landing page. */
    public static final String IMAGE = "image";
    /** A video ad (with a cover image) that opens a landing page. */
    public static final String VIDEO = "video";
    /** An image ad that downloads an app. */
    public static final String DOWNLOAD = "download";
    /** An image ad that opens its deep link, or its landing page when no app handles the link. */
    public static final String DEEPLINK = "deeplink";

    static final class Row {
        final String agSpaceId;
        final int plId;
        final String appKey;
        final String plSpaceId;
        final int position;
        final int price;
        final String creative;

        Row(String agSpaceId, int plId, String appKey, String plSpaceId, int position, int price, String creative) {
            this.agSpaceId = agSpaceId;
            this.plId = plId;
            this.appKey = appKey;
            this.plSpaceId = plSpaceId;
            this.position = position;
            this.price = price;
            this.creative = creative;
        }
    }

    private final List<Row> rows = new ArrayList<>();
    private final Map<String, Integer> finishSigns = new HashMap<>();

    /**
     * Adds a platform space to a Torch ad space. Rows keep their order; {@code position} groups
     * them, {@code price} is the estimated price (and the ads' ecpm), {@code creative} one of
     * {@link #IMAGE}, {@link #VIDEO}, {@link #DOWNLOAD}, {@link #DEEPLINK}.
     */
    public synchronized StrategyTable add(String agSpaceId, int plId, String appKey, String plSpaceId,
            int position, int price, String creative) {
        rows.add(new Row(agSpaceId, plId, appKey, plSpaceId, position, price, creative));
        return this;
    }

    /** 1 (the default): the first success wins; 3: the spaces race on price. */
    public synchronized StrategyTable finishSign(String agSpaceId, int finishSign) {
        finishSigns.put(agSpaceId, finishSign);
        return this;
    }

    /** The row of a platform space, or null when no Torch ad space names it. */
    synchronized Row find(int plId, String plSpaceId) {
        for (Row row : rows) {
            if (row.plId == plId && row.plSpaceId.equals(plSpaceId)) {
                return row;
            }
        }
        return null;
    }

    /** The strategy's "data" object for a Torch ad space, or null when the table has no row for it. */
    synchronized JSONObject data(String agSpaceId) throws JSONException {
        int finishSign = finishSigns.containsKey(agSpaceId) ? finishSigns.get(agSpaceId) : 1;
        JSONArray spaces = new JSONArray();
        for (Row row : rows) {
            if (row.agSpaceId.equals(agSpaceId)) {
                spaces.put(new JSONObject()
                        .put("pl_id", row.plId)
                        .put("appkey", row.appKey)
                        .put("pl_spaceid", row.plSpaceId)
                        .put("time_out", 3000)
                        .put("adcount", 1)
                        .put("zjs_num", 0)
                        .put("zjs", row.price)
                        .put("position", row.position)
                        .put("finish_sign", finishSign)
                        .put("ext", new JSONObject()));
            }
        }
        if (spaces.length() == 0) {
            return null;
        }
        return new JSONObject()
                .put("time_out", 5000)
                .put("finish_sign", finishSign)
                .put("validity_period", 600000)
                .put("spaces", spaces);
    }
}
