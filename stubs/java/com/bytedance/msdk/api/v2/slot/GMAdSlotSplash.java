// Stand-in for the GroMore mediation SDK's splash request: keeps what its builder is given; see README.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash {
    private int width, height, timeOut, splashButtonType, downloadType;
    private boolean splashPreLoad, muted;
    private float volume;

    public static class Builder {
        private final GMAdSlotSplash s = new GMAdSlotSplash();

        public Builder setImageAdSize(int width, int height) { s.width = width; s.height = height; return this; }
        public Builder setSplashPreLoad(boolean v) { s.splashPreLoad = v; return this; }
        public Builder setMuted(boolean v) { s.muted = v; return this; }
        public Builder setVolume(float v) { s.volume = v; return this; }
        public Builder setTimeOut(int v) { s.timeOut = v; return this; }
        public Builder setSplashButtonType(int v) { s.splashButtonType = v; return this; }
        public Builder setDownloadType(int v) { s.downloadType = v; return this; }
        public GMAdSlotSplash build() { return s; }
    }
}
