// Stand-in for the GDT (Tencent 优量汇) ad SDK (not served by any registry): VideoOption (accepted and ignored; the stand-in plays no video).
package com.qq.e.ads.cfg;

public class VideoOption {
    private VideoOption() {
    }

    public static class Builder {
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
