// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): video options of native ads.
package com.qq.e.ads.cfg;

public final class VideoOption {
    private final int autoPlayPolicy;

    private VideoOption(Builder builder) {
        this.autoPlayPolicy = builder.autoPlayPolicy;
    }

    /** 1: the video starts as soon as it is ready; 2: it starts when the user taps it. */
    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public static final class Builder {
        private int autoPlayPolicy = 1;

        public Builder setAutoPlayPolicy(int policy) {
            this.autoPlayPolicy = policy;
            return this;
        }

        /** The stand-in's videos play no sound either way. */
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
