// Stand-in for the Kuaishou ad SDK class PhotoShareInfo: holds key types of cf's registry; no members are used.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.kwai.a_2;

public class PhotoShareInfo {
    public static class ShareUrlInfo implements a_2 {}
}
