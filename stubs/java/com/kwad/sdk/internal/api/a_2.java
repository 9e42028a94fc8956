// Stand-in for the Kuaishou ad SDK class a_2: a key type of cf's registry; no members are used.
package com.kwad.sdk.internal.api;

public class a_2 implements com.kwad.sdk.core.response.kwai.a_2 {}
