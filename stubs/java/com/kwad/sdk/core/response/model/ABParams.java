// Stand-in for the Kuaishou ad SDK class ABParams: a key type of cf's registry; no members are used.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.kwai.a_2;

public class ABParams implements a_2 {}
