// Stand-in for the Kuaishou ad SDK class AvatarGuiderConfigItem: holds key types of cf's registry; no members are used.
package com.kwad.sdk.core.config.item;

import com.kwad.sdk.core.response.kwai.a_2;

public class AvatarGuiderConfigItem {
    public static class AvatarGuiderConfig implements a_2 {}
}
