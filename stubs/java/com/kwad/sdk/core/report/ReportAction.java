// Stand-in for the Kuaishou ad SDK class ReportAction: a key type of cf's registry, with the nested key types; no members are used.
package com.kwad.sdk.core.report;

public class ReportAction implements com.kwad.sdk.core.response.kwai.a_2 {
    public static class LiveLogInfo implements com.kwad.sdk.core.response.kwai.a_2 {}
    public static class a_2 implements com.kwad.sdk.core.response.kwai.a_2 {}
}
