// Stand-in for the Kuaishou ad SDK class SceneImpl: a key type of cf's registry; no members are used.
package com.kwad.sdk.internal.api;

import com.kwad.sdk.core.response.kwai.a_2;

public class SceneImpl implements a_2 {}
