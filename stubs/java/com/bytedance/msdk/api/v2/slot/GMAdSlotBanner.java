// Stand-in for the GroMore mediation SDK's banner request: keeps what its builder is given; see README.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBanner {
    private int bannerSize, width, height, refreshTime;
    private boolean allowShowCloseBtn;

    public static class Builder {
        private final GMAdSlotBanner s = new GMAdSlotBanner();

        public Builder setBannerSize(int v) { s.bannerSize = v; return this; }
        public Builder setImageAdSize(int width, int height) { s.width = width; s.height = height; return this; }
        public Builder setRefreshTime(int v) { s.refreshTime = v; return this; }
        public Builder setAllowShowCloseBtn(boolean v) { s.allowShowCloseBtn = v; return this; }
        public GMAdSlotBanner build() { return s; }
    }
}
