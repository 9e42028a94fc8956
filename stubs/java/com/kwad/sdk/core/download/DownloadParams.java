// Stand-in for the Kuaishou ad SDK class DownloadParams: a key type of cf's registry; no members are used.
package com.kwad.sdk.core.download;

import com.kwad.sdk.core.response.kwai.a_2;

public class DownloadParams implements a_2 {}
