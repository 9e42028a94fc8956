// Stand-in for the GroMore mediation SDK's GDT slot option (the code sets nothing on it); see README.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotGDTOption {
    public static class Builder {
        public GMAdSlotGDTOption build() { return new GMAdSlotGDTOption(); }
    }
}
