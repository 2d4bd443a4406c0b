// Stand-in for the Pangle ad SDK (not served by any registry): AdSlot, the request description built by AdSdkSetup.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    int imageWidth;
    int imageHeight;
    float expressWidth;
    float expressHeight;
    int adCount = 1;

    private AdSlot() {
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        /**
         * Drops the code id, which the SDK uses to choose the ad placement; here every slot loads
         * alike.
         */
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        /** In dp; an express view is this tall (100 dp when height <= 0). */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
