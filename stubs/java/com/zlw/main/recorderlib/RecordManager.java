// Stand-in for the audio recorder library: records silence, written on stop as a WAV file as long as the recording lasted.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordManager {
    private static final int SAMPLE_RATE = 16000;
    private static final RecordManager instance = new RecordManager();
    private String recordDir;
    private long startTime = -1;
    private RecordStateListener stateListener;
    private RecordSoundSizeListener soundSizeListener;
    private RecordResultListener resultListener;

    public static RecordManager getInstance() {
        return instance;
    }

    public void init(Application application, boolean showLog) {
        // The showLog flag is ignored here, unlike the library, which uses it to turn its own
        // logging on or off.
        recordDir = application.getCacheDir().getAbsolutePath();
    }

    /** The stand-in has no encoder: it always writes 16 kHz mono 16-bit WAV. */
    public void changeFormat(RecordConfig.RecordFormat format) {
        Log.d("RecordManager", "format " + format + " recorded as WAV");
    }

    public void changeRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        soundSizeListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        stateListener.onStateChange(RecordHelper.RecordState.RECORDING);
        soundSizeListener.onSoundSize(0);
    }

    /** Writes the silence recorded since start; does nothing when not recording. */
    public void stop() {
        if (startTime < 0) {
            return;
        }
        // Nothing is captured from a microphone, unlike the library: the size comes from elapsed
        // time alone, so 1.5 s gives 1500 × 16000 / 1000 = 24000 samples, times 2 bytes = 48000.
        int dataSize = (int) ((System.currentTimeMillis() - startTime) * SAMPLE_RATE / 1000) * 2;
        startTime = -1;
        File file = new File(recordDir, "record_" + System.currentTimeMillis() + ".wav");
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
            byte[] silence = new byte[8 * 1024];
            for (int left = dataSize; left > 0; left -= silence.length) {
                out.write(silence, 0, Math.min(left, silence.length));
            }
        } catch (IOException e) {
            stateListener.onError(e.getMessage());
            return;
        }
        stateListener.onStateChange(RecordHelper.RecordState.IDLE);
        if (resultListener != null) {
            resultListener.onResult(file);
        }
    }
}
