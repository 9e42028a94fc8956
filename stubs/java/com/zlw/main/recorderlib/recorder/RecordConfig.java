// Stand-in for the audio recorder library's settings (format names only).
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {
    /**
     * Only MP3 here; the library's enum also has WAV and PCM.
     */
    public enum RecordFormat { MP3 }
}
