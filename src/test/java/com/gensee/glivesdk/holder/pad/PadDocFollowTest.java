/*
 * Runs the tablet receiver screen in a large landscape configuration and follows a shared
 * document. Room.shareDoc delivers a three-page document, and the engine's doc module is then
 * handed a page directly. Rostrum room data carrying the viewer's own id, or zero, turns the
 * annotation bar and the view's edit mode on and off. stroke draws on the view, and the undo stack
 * size shows the pen's mark was kept.
 */
package com.gensee.glivesdk.holder.pad;

import static com.gensee.glivesdk.testsupport.Views.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.gensee.doc.CtrlMode;
import com.gensee.doc.DocEventImpl;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.pdu.PduDoc;
import com.gensee.view.GSDocViewGx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a tablet: follow the presenter's document and pages; annotate once the host allows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class PadDocFollowTest {

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void followsPresenterDocAndAnnotatesOnRostrum() {
        PadReceiverActivity activity = Room.watch();
        GSDocViewGx docView = activity.findViewById(R.id.docView);
        View docDefault = activity.findViewById(R.id.relLeft).findViewById(R.id.relDef);
        View labelBar = activity.findViewById(R.id.doc_label_rl);
        // Before any document arrives, the left pane shows its default placeholder.
        assertEquals(View.VISIBLE, docDefault.getVisibility());

        // the presenter shares a three-page document and shows its first, then its second page
        PduDoc doc = Room.shareDoc(3);
        DocEventImpl room = RTLive.getIns().getRtSdk().getDocModule();
        assertEquals(View.GONE, docDefault.getVisibility());
        assertSame(doc, docView.getShownDoc());
        // Index 1 is the second page; it is fed to the doc module as the engine would deliver it.
        room.pageReceived(doc.getPages().get(1));
        Room.idle();
        assertSame(doc.getPages().get(1), docView.getShownPage());
        assertEquals(View.GONE, labelBar.getVisibility());

        // the host puts this viewer on the rostrum: the annotation bar appears and the pen draws
        RTLive.getIns().onRoomData("user.rostrum", RTLive.getIns().getSelf().getId());
        Room.idle();
        assertEquals(View.VISIBLE, labelBar.getVisibility());
        activity.findViewById(R.id.doc_videodoc_pen).performClick();
        assertEquals(CtrlMode.EDIT, docView.getCtrlMode());
        stroke(docView);
        // One stroke leaves exactly one undo entry, showing the pen drew rather than only
        // switching mode.
        assertEquals(1, docView.getUndoStackSize());

        // taken off the rostrum: the bar goes and the document is only viewed again
        RTLive.getIns().onRoomData("user.rostrum", 0);
        // A rostrum id of zero names no user, so the viewer is off the rostrum.
        Room.idle();
        assertEquals(View.GONE, labelBar.getVisibility());
        assertEquals(CtrlMode.SIGHT, docView.getCtrlMode());
    }
}
