// Stand-in for the GroMore mediation SDK's audience-segment info: keeps the sub-channel and custom infos; see README.
package com.bytedance.msdk.api.v2;

import java.util.Map;

public class GMConfigUserInfoForSegment {
    private String subChannel;
    private Map<String, ?> customInfos;

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setCustomInfos(Map<String, ?> customInfos) {
        this.customInfos = customInfos;
    }
}
