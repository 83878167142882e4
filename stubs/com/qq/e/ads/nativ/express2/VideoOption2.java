// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): video options of express ads.
package com.qq.e.ads.nativ.express2;

/** The stand-in's express ads carry no video, so the options are accepted and not read. */
public final class VideoOption2 {
    public enum AutoPlayPolicy {
        ALWAYS
    }

    private VideoOption2() {
    }

    public static final class Builder {
        public Builder setAutoPlayPolicy(AutoPlayPolicy policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption2 build() {
            return new VideoOption2();
        }
    }
}
