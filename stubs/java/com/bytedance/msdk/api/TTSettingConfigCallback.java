// Stand-in for the GroMore mediation SDK's config-loaded callback; see README.
package com.bytedance.msdk.api;

public interface TTSettingConfigCallback {
    void configLoad();
}
