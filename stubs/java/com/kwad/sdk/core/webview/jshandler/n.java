// Stand-in for the Kuaishou ad SDK class n: holds key types of cf's registry; no members are used.
package com.kwad.sdk.core.webview.jshandler;

public class n {
    public static class a_2 implements com.kwad.sdk.core.response.kwai.a_2 {}
    public static class b implements com.kwad.sdk.core.response.kwai.a_2 {}
}
