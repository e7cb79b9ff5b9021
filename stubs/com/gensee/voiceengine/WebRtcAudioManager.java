// Stand-in for the vendor SDK's audio device manager (native microphone capture). There is no
// microphone here, so no denied record permission is ever reported to the listener it is given.
package com.gensee.voiceengine;

public class WebRtcAudioManager {
    public interface RecordPermissionListener {
        void onNoRecordPermission();
    }

    public static void setRecordPermissionListener(RecordPermissionListener listener) {
    }
}
