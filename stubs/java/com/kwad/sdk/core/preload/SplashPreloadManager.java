// Stand-in for the Kuaishou ad SDK class SplashPreloadManager: holds key types of cf's registry; no members are used.
package com.kwad.sdk.core.preload;

import com.kwad.sdk.core.response.kwai.a_2;

public class SplashPreloadManager {
    public static class PreLoadItem implements a_2 {}
    public static class PreLoadPara implements a_2 {}
}
