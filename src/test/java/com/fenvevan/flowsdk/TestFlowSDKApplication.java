package com.fenvevan.flowsdk;

import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.network.ApiConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;

import stubserver.BackendServer;

/**
 * Robolectric creates this in place of FlowSDKApplication for every test: it starts the back-end
 * stand-in once per sandbox and points ApiConfig's bases, and crash reporting's uploads, at it
 * before ApiPaths is first read, so no test reaches the hosts the code names.
 */
public class TestFlowSDKApplication extends FlowSDKApplication {

    public static BackendServer backend;

    @Override
    public void onCreate() {
        super.onCreate();
        // The field is static, so the server started by the first Application in the sandbox
        // serves every later test.
        if (backend == null) {
            try {
                backend = BackendServer.start(MyCommon.getAppKey(this));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // The bases are assigned on every creation, not only when the server is started.
        ApiConfig.statsBaseUrl = backend.baseUrl();
        ApiConfig.sdkApiBase = backend.baseUrl();
        CrashReport.setServerUrl(backend.baseUrl() + "/bugly");
    }
}
