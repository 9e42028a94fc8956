/*
 * Demo launcher for the SDK. onCreate makes a bare TextView the whole screen, registers this
 * activity with WZSdkManager, then calls init with the app's versionName and prints the init
 * callback's result. Every other override calls super first and then passes the same arguments
 * unchanged to the WZSdkManager method of the same name.
 */
package com.renvovan.cydjl2.id1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvevan.flowsdk.manager.WZSdkManager;

/**
 * The app's launcher: it starts the SDK, shows the init result and hands WZSdkManager every
 * lifecycle call, new intent, activity result and permission result, as the host must.
 */
public class MainActivity extends Activity {

    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        setContentView(resultView);
        // Called before init, so the manager already has this activity when init starts.
        WZSdkManager.getInstance().onCreate(this);
        // Stays empty if the package lookup throws, so init still runs, with an empty version.
        String appv = "";
        try {
            appv = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The callback overwrites the text each time it fires; code 0 with json {} would show
        // "init 0 {}".
        WZSdkManager.getInstance().init(this, appv, (code, json) -> resultView.setText("init " + code + " " + json));
    }

    @Override
    protected void onStart() {
        // Each forwarder calls super first, so the manager sees every event after the framework
        // has handled it.
        super.onStart();
        WZSdkManager.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WZSdkManager.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WZSdkManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WZSdkManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WZSdkManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WZSdkManager.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WZSdkManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        WZSdkManager.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WZSdkManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results pass through with their arrays as given, so the manager receives the
        // same requestCode the request used.
        WZSdkManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
