// Stand-in for the GroMore mediation SDK's interstitial show listener: the same six events as ITTAdapterInterstitialListener; see README.
package com.bytedance.msdk.api.v2.ad.interstitial;

import com.bytedance.msdk.adapter.listener.ITTAdapterInterstitialListener;

public interface GMInterstitialAdListener extends ITTAdapterInterstitialListener {
}
