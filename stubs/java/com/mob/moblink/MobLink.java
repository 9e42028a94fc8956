// Stand-in for the MobLink SDK: a link in an intent's data becomes a scene for the restore listener.
package com.mob.moblink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public class MobLink {
    private static RestoreSceneListener listener;

    public static void setRestoreSceneListener(RestoreSceneListener restoreSceneListener) {
        listener = restoreSceneListener;
    }

    /** The link's path and query parameters form the scene; the activity the listener names is started. */
    public static void updateNewIntent(Intent intent, Activity activity) {
        Uri link = intent.getData();
        if (link == null) {
            return;
        }
        Scene scene = new Scene();
        scene.path = link.getPath();
        scene.params = new HashMap<>();
        for (String name : link.getQueryParameterNames()) {
            scene.params.put(name, link.getQueryParameter(name));
        }
        Class<? extends Activity> target = listener.willRestoreScene(scene);
        if (target != null) {
            activity.startActivity(new Intent(activity, target));
        }
        listener.completeRestore(scene);
    }
}
