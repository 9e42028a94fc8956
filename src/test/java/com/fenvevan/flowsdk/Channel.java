package com.fenvevan.flowsdk;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's channel settings with some values changed. MyCommon.getChannelXml reads channel.xml
 * through the given Context's getAssets() on every call, so an Activity whose getAssets() returns
 * Channel.assets(super.getAssets(), KEY, value, ...) is read with those values wherever it is the
 * Context, e.g. as the Activity WZSdkManager.init was given.
 */
public final class Channel {

    /**
     * Keyed by the whole argument list. The same changes reuse one AssetManager for the rest of
     * the run.
     */
    private static final Map<List<String>, AssetManager> made = new HashMap<>();

    private Channel() {
    }

    /** own's assets, but channel.xml with each KEY's value replaced by the value after it. */
    public static synchronized AssetManager assets(AssetManager own, String... keysAndValues) {
        return made.computeIfAbsent(Arrays.asList(keysAndValues), k -> {
            try {
                String xml = new String(own.open("channel.xml").readAllBytes(), StandardCharsets.UTF_8);
                // keysAndValues must have an even length. An odd one throws on the missing value.
                for (int i = 0; i < keysAndValues.length; i += 2) {
                    String key = keysAndValues[i];
                    // Values go through replaceAll unescaped, so they must not hold $ or \. An
                    // element that contains child tags is not matched by [^<]* and stays
                    // unchanged.
                    xml = xml.replaceAll("<" + key + ">[^<]*</" + key + ">", "<" + key + ">" + keysAndValues[i + 1] + "</" + key + ">");
                }
                File apk = File.createTempFile("channel", ".apk");
                // The temporary APK holds only channel.xml and is deleted when the JVM exits.
                apk.deleteOnExit();
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                    zip.putNextEntry(new ZipEntry("assets/channel.xml"));
                    zip.write(xml.getBytes(StandardCharsets.UTF_8));
                }
                // the app's other assets as they are; the path added last wins for channel.xml
                AssetManager assets = new AssetManager();
                for (String path : own.getApkPaths()) {
                    assets.addAssetPath(path);
                }
                assets.addAssetPath(apk.getPath());
                return assets;
            } catch (IOException e) {
                // If own has no channel.xml, this throws and computeIfAbsent stores nothing.
                throw new IllegalStateException(e);
            }
        });
    }
}
