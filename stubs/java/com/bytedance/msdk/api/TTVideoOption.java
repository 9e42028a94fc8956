// Stand-in for the GroMore mediation SDK's video option: keeps what its builder is given; see README.
package com.bytedance.msdk.api;

public class TTVideoOption {
    private boolean muted;
    private float admobAppVolume;
    private GDTExtraOption gdtExtraOption;
    private BaiduExtraOptions baiduExtraOption;

    public static class Builder {
        private final TTVideoOption o = new TTVideoOption();

        public Builder setMuted(boolean v) { o.muted = v; return this; }
        public Builder setAdmobAppVolume(float v) { o.admobAppVolume = v; return this; }
        public Builder setGDTExtraOption(GDTExtraOption v) { o.gdtExtraOption = v; return this; }
        public Builder setBaiduExtraOption(BaiduExtraOptions v) { o.baiduExtraOption = v; return this; }
        public TTVideoOption build() { return o; }
    }
}
