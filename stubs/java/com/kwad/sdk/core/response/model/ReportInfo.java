// Stand-in for the Kuaishou ad SDK class ReportInfo: a key type of cf's registry; no members are used.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.kwai.a_2;

public class ReportInfo implements a_2 {}
