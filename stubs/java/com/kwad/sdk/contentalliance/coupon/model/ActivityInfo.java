// Stand-in for the Kuaishou ad SDK class ActivityInfo: a key type of cf's registry; no members are used.
package com.kwad.sdk.contentalliance.coupon.model;

import com.kwad.sdk.core.response.kwai.a_2;

public class ActivityInfo implements a_2 {}
