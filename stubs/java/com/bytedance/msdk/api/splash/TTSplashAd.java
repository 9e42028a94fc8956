// Stand-in for the GroMore mediation SDK's v1 splash ad type, which the code only declares; see README.
package com.bytedance.msdk.api.splash;

public class TTSplashAd {
}
