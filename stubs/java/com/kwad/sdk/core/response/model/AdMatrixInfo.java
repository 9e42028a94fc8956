// Stand-in for the Kuaishou ad SDK class AdMatrixInfo: a key type of cf's registry, with the nested key types; no members are used.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.kwai.a_2;

public class AdMatrixInfo implements a_2 {
    public static class ActionBarInfoNew implements a_2 {}
    public static class AdDataV2 implements a_2 {}
    public static class BaseMatrixTemplate implements a_2 {}
    public static class BottomBannerInfo implements a_2 {}
    public static class FullPageActionBarInfo implements a_2 {}
    public static class MatrixTemplate implements a_2 {}
    public static class ShakeInfo implements a_2 {}
    public static class SplashInfo implements a_2 {}
    public static class SplashInteractionInfo implements a_2 {}
    public static class Styles implements a_2 {}
    public static class TemplateData implements a_2 {}
}
