// Stand-in for the audio recorder library's recording states.
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {
    /**
     * Only two states here; the library's enum has more, such as PAUSE.
     */
    public enum RecordState { IDLE, RECORDING }
}
