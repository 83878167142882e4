package com.ak.torch.base.util;

/**
 * Ids for tracking payloads that are taken from other ids when they are not set.
 */
public final class SpaceKeyUtil {
    private SpaceKeyUtil() {
    }

    /** The aggregate space id that stands for the given ad space id. */
    public static String toTorchSpaceId(String adSpaceId) {
        return adSpaceId == null ? "" : adSpaceId;
    }

    /** The ad app key that stands for the given SDK app key. */
    public static String toAdAppKey(String appKey) {
        return appKey == null ? "" : appKey;
    }
}
