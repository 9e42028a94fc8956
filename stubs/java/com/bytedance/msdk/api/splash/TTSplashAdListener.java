// Stand-in for the GroMore mediation SDK's v1 splash listener (the code only passes null); see README.
package com.bytedance.msdk.api.splash;

public interface TTSplashAdListener {
}
