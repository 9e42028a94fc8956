// Stand-in for the Kuaishou ad SDK class q: holds key types of cf's registry; no members are used.
package com.kwad.sdk.core.webview.jshandler;

public class q {
    public static class a_2 implements com.kwad.sdk.core.response.kwai.a_2 {}
    public static class b implements com.kwad.sdk.core.response.kwai.a_2 {}
}
