// Stand-in for the Kuaishou ad SDK class AdInfo: a key type of cf's registry, with the nested key types; no members are used.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.kwai.a_2;

public class AdInfo implements a_2 {
    public static class AdAggregateInfo implements a_2 {}
    public static class AdBaseInfo implements a_2 {}
    public static class AdConversionInfo implements a_2 {}
    public static class AdInsertScreenInfo implements a_2 {}
    public static class AdMaterialInfo implements a_2 {
        public static class MaterialFeature implements a_2 {}
    }
    public static class AdPreloadInfo implements a_2 {}
    public static class AdRewardInfo implements a_2 {}
    public static class AdSplashInfo implements a_2 {}
    public static class AdTrackInfo implements a_2 {}
    public static class AdvertiserInfo implements a_2 {}
    public static class ComplianceInfo implements a_2 {}
    public static class DownloadSafeInfo implements a_2 {}
    public static class H5Config implements a_2 {}
    public static class MaterialSize implements a_2 {}
    public static class PlayableStyleInfo implements a_2 {}
}
