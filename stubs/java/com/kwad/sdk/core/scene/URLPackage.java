// Stand-in for the Kuaishou ad SDK class URLPackage: a key type of cf's registry; no members are used.
package com.kwad.sdk.core.scene;

import com.kwad.sdk.core.response.kwai.a_2;

public class URLPackage implements a_2 {}
