// Stand-in for the Kuaishou ad SDK class h: holds key types of cf's registry; no members are used.
package com.kwad.sdk.core.webview.jshandler;

public class h {
    public static class a_2 implements com.kwad.sdk.core.response.kwai.a_2 {}
}
