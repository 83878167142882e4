/*
 * Stand-in for the ad network's Android SDK (com.bytedance.sdk.openadsdk): the SDK settings
 * given to TTAdSdk.init, with the builder methods the wrappers call.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {

    final String appId;
    final String appName;
    final boolean useTextureView;
    final boolean allowShowPageWhenScreenLock;
    final boolean debug;
    final boolean supportMultiProcess;
    final boolean allowShowNotify;
    final TTCustomController customController;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        useTextureView = b.useTextureView;
        allowShowPageWhenScreenLock = b.allowShowPageWhenScreenLock;
        debug = b.debug;
        supportMultiProcess = b.supportMultiProcess;
        allowShowNotify = b.allowShowNotify;
        customController = b.customController;
    }

    public static final class Builder {
        private String appId;
        private String appName;
        private boolean useTextureView;
        private boolean allowShowPageWhenScreenLock;
        private boolean debug;
        private boolean supportMultiProcess;
        private boolean allowShowNotify = true;
        private TTCustomController customController;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            this.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            this.supportMultiProcess = support;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            this.allowShowNotify = allow;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            this.customController = controller;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
