// Stand-in for the Kuaishou ad SDK class CommercialAction: holds key types of cf's registry; no members are used.
package com.kwad.sdk.core.report;

import com.kwad.sdk.core.response.kwai.a_2;

public class CommercialAction {
    public static class TKDownloadMsg implements a_2 {}
    public static class TKPerformMsg implements a_2 {}
}
