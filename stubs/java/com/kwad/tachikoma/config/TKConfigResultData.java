// Stand-in for the Kuaishou ad SDK class TKConfigResultData: holds key types of cf's registry; no members are used.
package com.kwad.tachikoma.config;

public class TKConfigResultData {
    public static class a_2 implements com.kwad.sdk.core.response.kwai.a_2 {}
}
