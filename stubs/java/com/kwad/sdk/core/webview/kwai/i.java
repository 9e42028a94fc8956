// Stand-in for the Kuaishou ad SDK class i: a key type of cf's registry; no members are used.
package com.kwad.sdk.core.webview.kwai;

import com.kwad.sdk.core.response.kwai.a_2;

public class i implements a_2 {}
