/*
 * Joins a watch room, sets the anti-recording room setting, and checks that the watermark shows
 * only while a document is open and the setting is 1. It then turns the setting off and on, and
 * finally closes the document.
 */
package com.gensee.glivesdk.holder.watermark;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gensee.doc.DocEventImpl;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.glivesdk.view.WaterMarkBg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The anti-recording watermark over the presenter's document, switched on by the room setting. */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkTest {

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void watermarkCoversTheDocumentWhileTheRoomAsksForIt() {
        LiveAcitivity a = Room.watch();
        // The mark is looked up from the document view's root view, so it is found anywhere in the
        // window, not only under docView.
        View mark = a.findViewById(R.id.docView).getRootView().findViewById(R.id.waterMarkTv);
        RTLive.getIns().onSettingSet("anti.record.screen", 1);
        Room.idle();
        assertFalse("no document shown yet", mark.isShown());

        Room.shareDoc(1);
        // Takes the document module through the same call shareDoc uses, so document 7 can be
        // closed on it at the end.
        DocEventImpl room = RTLive.getIns().getRtSdk().getDocModule();
        assertTrue(mark.isShown());
        assertTrue(mark.getBackground() instanceof WaterMarkBg);

        // With the document still open, turning the setting off and back on shows that the mark
        // follows the setting both ways.
        RTLive.getIns().onSettingSet("anti.record.screen", 0);
        Room.idle();
        assertFalse(mark.isShown());
        RTLive.getIns().onSettingSet("anti.record.screen", 1);
        Room.idle();
        assertTrue(mark.isShown());

        // 7 is the document id that shareDoc gives its document.
        room.docClose(7, false, null);
        Room.idle();
        assertFalse("the document closed", mark.isShown());
    }
}
