// Stand-in for the Kuaishou ad SDK class AppStatusRules: holds key types of cf's registry; no members are used.
package com.kwad.sdk.collector;

import com.kwad.sdk.core.response.kwai.a_2;

public class AppStatusRules {
    public static class UploadConfig implements a_2 {}
}
