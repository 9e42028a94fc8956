// Stand-in for the AppLog SDK's init settings.
package com.bytedance.applog;

public class InitConfig {
    final String appId, channel;
    boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * This setter and the two after it ignore their arguments in this stub, unlike the real
     * InitConfig, which keeps each setting for init.
     */
    public void setUriConfig(int uriConfig) {}

    public void setEnablePlay(boolean enablePlay) {}

    public void setAbEnable(boolean abEnable) {}

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
