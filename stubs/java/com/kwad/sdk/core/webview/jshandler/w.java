// Stand-in for the Kuaishou ad SDK class w: holds key types of cf's registry; no members are used.
package com.kwad.sdk.core.webview.jshandler;

public class w {
    public static class a_2 implements com.kwad.sdk.core.response.kwai.a_2 {}
}
