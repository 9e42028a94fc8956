// Stand-in for the Kuaishou ad SDK class LiveInfo: a key type of cf's registry, with the nested key types; no members are used.
package com.kwad.sdk.live.mode;

import com.kwad.sdk.core.response.kwai.a_2;

public class LiveInfo implements a_2 {
    public static class CoverThumbnailUrl implements a_2 {}
    public static class CoverUrlCdn implements a_2 {}
    public static class LiveStreamPlayCDNNode implements a_2 {}
    public static class User implements a_2 {
        public static class HeadUrl implements a_2 {}
    }
}
