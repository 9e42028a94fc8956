// Stand-in for the Kuaishou ad SDK class NewsInfo: a key type of cf's registry, with the nested key types; no members are used.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.kwai.a_2;

public class NewsInfo implements a_2 {
    public static class ImageInfo implements a_2 {}
}
