package com.ak.torch.core.loader;

/**
 * 该类不做代码混淆
 * Video settings of native ads: whether the video starts on its own and whether it plays with
 * sound. By default it starts on its own, muted.
 */
public final class TorchVideoOption {
    private final boolean autoPlay;
    private final boolean sound;

    private TorchVideoOption(Builder builder) {
        autoPlay = builder.autoPlay;
        sound = builder.sound;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean getSound() {
        return sound;
    }

    public static final class Builder {
        private boolean autoPlay = true;
        private boolean sound = false;

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setSound(boolean sound) {
            this.sound = sound;
            return this;
        }

        public TorchVideoOption build() {
            return new TorchVideoOption(this);
        }
    }
}
