// Stand-in for the MetaSec risk SDK's settings.
package com.bytedance.mobsec.metasec.ml;

public class MSConfig {
    String appId, license, deviceId, installId, sessionId, channel;
    int clientType;

    public static class Builder {
        private final MSConfig config = new MSConfig();

        public Builder(String appId, String license) {
            config.appId = appId;
            config.license = license;
        }

        public Builder setBDDeviceID(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setClientType(int clientType) {
            config.clientType = clientType;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setInstallID(String installId) {
            config.installId = installId;
            return this;
        }

        public Builder setSecssionID(String sessionId) {
            config.sessionId = sessionId;
            return this;
        }

        public MSConfig build() {
            return config;
        }
    }
}
