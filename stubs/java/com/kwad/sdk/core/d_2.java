// Stand-in for the Kuaishou ad SDK's handler type: the value type of cf's registry.
package com.kwad.sdk.core;

public interface d_2 {}
