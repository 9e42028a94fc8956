// Stand-in for the Kuaishou ad SDK class f: a key type of cf's registry; no members are used.
package com.kwad.sdk.core.webview.a.kwai;

import com.kwad.sdk.core.response.kwai.a_2;

public class f implements a_2 {}
