// Stand-in for the GroMore mediation SDK's native ad request: keeps what its builder is given; see README.
package com.bytedance.msdk.api;

import android.widget.FrameLayout;

public class AdSlot {
    private TTVideoOption videoOption;
    private int adStyleType;
    private int width;
    private int height;
    private int adCount = 1;
    private FrameLayout.LayoutParams gdtLogoParams;

    public int getAdCount() {
        return adCount;
    }

    public int getImgAcceptedWidth() {
        return width;
    }

    public int getImgAcceptedHeight() {
        return height;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setTTVideoOption(TTVideoOption option) { slot.videoOption = option; return this; }
        public Builder setAdStyleType(int type) { slot.adStyleType = type; return this; }
        public Builder setImageAdSize(int width, int height) { slot.width = width; slot.height = height; return this; }
        public Builder setAdCount(int count) { slot.adCount = count; return this; }
        public Builder setGdtNativeAdLogoParams(FrameLayout.LayoutParams params) { slot.gdtLogoParams = params; return this; }
        public AdSlot build() { return slot; }
    }
}
