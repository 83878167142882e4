/*
 * Stand-in for the ad network's Android SDK (com.bytedance.sdk.openadsdk): one ad request (code id,
 * count, sizes, reward), built with the setters the wrappers call.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Holds only the request fields these stubs read, as package-private fields with no public
 * getters, unlike the SDK's AdSlot; build() checks no value.
 */
public final class AdSlot {

    final String codeId;
    final boolean supportDeepLink;
    final int adCount;
    final float expressWidthDp;
    final float expressHeightDp;
    final int imageWidth;
    final int imageHeight;
    final int rewardAmount;
    final String userId;
    final int orientation;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        supportDeepLink = b.supportDeepLink;
        adCount = b.adCount;
        expressWidthDp = b.expressWidthDp;
        expressHeightDp = b.expressHeightDp;
        imageWidth = b.imageWidth;
        imageHeight = b.imageHeight;
        rewardAmount = b.rewardAmount;
        userId = b.userId;
        orientation = b.orientation;
    }

    public static final class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private int adCount = 1;
        private float expressWidthDp;
        private float expressHeightDp;
        private int imageWidth = 640;
        private int imageHeight = 320;
        private int rewardAmount;
        private String userId;
        private int orientation;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            this.supportDeepLink = support;
            return this;
        }

        public Builder setAdCount(int count) {
            this.adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            this.expressWidthDp = widthDp;
            this.expressHeightDp = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            this.rewardAmount = amount;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
