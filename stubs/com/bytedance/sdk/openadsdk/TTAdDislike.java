/*
 * Stand-in for the ad network's Android SDK (com.bytedance.sdk.openadsdk): the callback of an
 * express ad's dislike (close) button.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
