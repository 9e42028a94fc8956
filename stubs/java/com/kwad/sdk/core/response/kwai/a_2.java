// Stand-in for the Kuaishou ad SDK's model base type: the bound on the key classes of cf's registry.
package com.kwad.sdk.core.response.kwai;

public interface a_2 {}
