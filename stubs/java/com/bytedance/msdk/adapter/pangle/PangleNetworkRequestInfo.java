// Stand-in for the GroMore mediation SDK's Pangle fallback request info: keeps the app id and ad unit; see README.
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {
    private final String appId;
    private final String adnRitId;

    public PangleNetworkRequestInfo(String appId, String adnRitId) {
        this.appId = appId;
        this.adnRitId = adnRitId;
    }
}
