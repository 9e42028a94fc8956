// Stand-in for the Kuaishou ad SDK class c: a key type of cf's registry; no members are used.
package com.kwad.sdk.core.request.model;

import com.kwad.sdk.core.response.kwai.a_2;

public class c implements a_2 {}
