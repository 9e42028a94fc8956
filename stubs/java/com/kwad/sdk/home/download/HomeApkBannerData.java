// Stand-in for the Kuaishou ad SDK class HomeApkBannerData: a key type of cf's registry; no members are used.
package com.kwad.sdk.home.download;

import com.kwad.sdk.core.response.kwai.a_2;

public class HomeApkBannerData implements a_2 {}
