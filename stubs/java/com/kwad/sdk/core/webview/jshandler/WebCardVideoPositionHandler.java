// Stand-in for the Kuaishou ad SDK class WebCardVideoPositionHandler: holds key types of cf's registry; no members are used.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.response.kwai.a_2;

public class WebCardVideoPositionHandler {
    public static class VideoPosition implements a_2 {}
}
