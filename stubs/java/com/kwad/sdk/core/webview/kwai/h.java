// Stand-in for the Kuaishou ad SDK class h: holds key types of cf's registry; no members are used.
package com.kwad.sdk.core.webview.kwai;

public class h {
    public static class a_2 implements com.kwad.sdk.core.response.kwai.a_2 {}
    public static class b implements com.kwad.sdk.core.response.kwai.a_2 {}
}
