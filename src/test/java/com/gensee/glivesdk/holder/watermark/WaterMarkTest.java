package com.gensee.glivesdk.holder.watermark;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gensee.doc.DocEventImpl;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.glivesdk.view.WaterMarkBg;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J40: the anti-recording watermark over the presenter's document, switched on by the room setting. */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkTest {

    @After
    public void leaveTheRoom() {
        RTLive.getIns().leave(false);
        Room.idle();
    }

    @Test
    public void watermarkCoversTheDocumentWhileTheRoomAsksForIt() {
        Room.init();
        LiveAcitivity a = Room.<LiveAcitivity>open(Room.join(Room.param("12345678", "学员甲"), LiveMode.WATCH)).get();
        View mark = a.findViewById(R.id.docView).getRootView().findViewById(R.id.waterMarkTv);
        RTLive.getIns().onSettingSet("anti.record.screen", 1);
        Room.idle();
        assertFalse("no document shown yet", mark.isShown());

        PduDoc doc = new PduDoc();
        doc.setDocId(7);
        doc.setDocName("课件.pptx");
        doc.setDocType(10);
        doc.getPages().add(new PduPage(7, 1, 1));
        DocEventImpl room = RTLive.getIns().getRtSdk().getDocModule();
        room.docReceived(doc);
        room.pageReceived(doc.getPages().get(0));
        Room.idle();
        assertTrue(mark.isShown());
        assertTrue(mark.getBackground() instanceof WaterMarkBg);

        RTLive.getIns().onSettingSet("anti.record.screen", 0);
        Room.idle();
        assertFalse(mark.isShown());
        RTLive.getIns().onSettingSet("anti.record.screen", 1);
        Room.idle();
        assertTrue(mark.isShown());

        room.docClose(7, false, null);
        Room.idle();
        assertFalse("the document closed", mark.isShown());
    }
}
