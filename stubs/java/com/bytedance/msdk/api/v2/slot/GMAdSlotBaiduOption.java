// Stand-in for the GroMore mediation SDK's Baidu slot option (the code sets nothing on it); see README.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBaiduOption {
    public static class Builder {
        public GMAdSlotBaiduOption build() { return new GMAdSlotBaiduOption(); }
    }
}
