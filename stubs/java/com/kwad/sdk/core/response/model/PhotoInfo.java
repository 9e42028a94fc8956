// Stand-in for the Kuaishou ad SDK class PhotoInfo: a key type of cf's registry, with the nested key types; no members are used.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.kwai.a_2;

public class PhotoInfo implements a_2 {
    public static class AuthorInfo implements a_2 {}
    public static class BaseInfo implements a_2 {}
    public static class CoverInfo implements a_2 {}
    public static class ProductInfo implements a_2 {
        public static class ProductDetail implements a_2 {}
    }
    public static class TubeEpisode implements a_2 {}
    public static class VideoInfo implements a_2 {}
    public static class WallpaperInfo implements a_2 {}
}
