// Stand-in for the Kuaishou ad SDK class m: holds key types of cf's registry; no members are used.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.response.kwai.a_2;

public class m {
    public static class b implements a_2 {}
}
