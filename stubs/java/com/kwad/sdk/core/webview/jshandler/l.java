// Stand-in for the Kuaishou ad SDK class l: holds key types of cf's registry; no members are used.
package com.kwad.sdk.core.webview.jshandler;

public class l {
    public static class a_2 implements com.kwad.sdk.core.response.kwai.a_2 {}
}
