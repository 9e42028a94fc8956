// Stand-in for the GroMore mediation SDK's full-screen interstitial request: keeps the size its builder is given; see README.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitialFull {
    private int width, height;

    public static class Builder {
        private final GMAdSlotInterstitialFull s = new GMAdSlotInterstitialFull();

        public Builder setImageAdSize(int width, int height) { s.width = width; s.height = height; return this; }
        public GMAdSlotInterstitialFull build() { return s; }
    }
}
