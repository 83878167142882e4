/*
 * Stand-in for the ad network's Android SDK (com.bytedance.sdk.openadsdk): one image of a native
 * ad.
 */
package com.bytedance.sdk.openadsdk;

public final class TTImage {

    private final int width;
    private final int height;
    private final String imageUrl;

    public TTImage(int width, int height, String imageUrl) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
