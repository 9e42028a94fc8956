// Stand-in for the Kuaishou ad SDK class j: holds key types of cf's registry; no members are used.
package com.kwad.sdk.reward;

public class j {
    public static class a_2 implements com.kwad.sdk.core.response.kwai.a_2 {}
}
