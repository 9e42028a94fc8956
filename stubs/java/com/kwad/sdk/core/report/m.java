// Stand-in for the Kuaishou ad SDK class m: a key type of cf's registry; no members are used.
package com.kwad.sdk.core.report;

import com.kwad.sdk.core.response.kwai.a_2;

public class m implements a_2 {}
