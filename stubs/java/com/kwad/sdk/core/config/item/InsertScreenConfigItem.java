// Stand-in for the Kuaishou ad SDK class InsertScreenConfigItem: holds key types of cf's registry; no members are used.
package com.kwad.sdk.core.config.item;

import com.kwad.sdk.core.response.kwai.a_2;

public class InsertScreenConfigItem {
    public static class InsertScreenConfig implements a_2 {}
}
