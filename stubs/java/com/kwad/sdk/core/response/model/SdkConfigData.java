// Stand-in for the Kuaishou ad SDK class SdkConfigData: holds key types of cf's registry; no members are used.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.kwai.a_2;

public class SdkConfigData {
    public static class CouponActiveConfig implements a_2 {}
    public static class TemplateConfig implements a_2 {}
    public static class TemplateConfigMap implements a_2 {}
}
