// Stand-in for the vendor SDK's audio device manager (native microphone capture). There is no
// microphone here: it only keeps the listener that a denied record permission would be reported to.
package com.gensee.voiceengine;

public class WebRtcAudioManager {
    public interface RecordPermissionListener {
        void onNoRecordPermission();
    }

    private static RecordPermissionListener recordPermissionListener;

    public static void setRecordPermissionListener(RecordPermissionListener listener) {
        recordPermissionListener = listener;
    }
}
