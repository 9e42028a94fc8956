// Stand-in for the Kuaishou ad SDK class a_2: holds key types of cf's registry; no members are used.
package com.kwad.sdk.core.report;

public class a_2 {
    public static class a_3 implements com.kwad.sdk.core.response.kwai.a_2 {}
}
