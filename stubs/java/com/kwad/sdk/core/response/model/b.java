// Stand-in for the Kuaishou ad SDK class b: a key type of cf's registry; no members are used.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.kwai.a_2;

public class b implements a_2 {}
