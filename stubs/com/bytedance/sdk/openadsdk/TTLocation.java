/*
 * Stand-in for the ad network's Android SDK (com.bytedance.sdk.openadsdk): a location an app hands
 * to the SDK through TTCustomController.
 */
package com.bytedance.sdk.openadsdk;

public final class TTLocation {

    final double latitude;
    final double longitude;

    public TTLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
