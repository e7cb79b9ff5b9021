package com.gensee.glivesdk.holder.doc;

import static com.gensee.glivesdk.testsupport.Views.click;
import static com.gensee.glivesdk.testsupport.Views.stroke;
import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gensee.doc.CtrlMode;
import com.gensee.doc.DocEventImpl;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.pdu.PduDoc;
import com.gensee.view.GSDocViewGx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J42: the host's documents: a whiteboard opened, drawn on and closed; pages turned from the page picker. */
@RunWith(RobolectricTestRunner.class)
public class HostDocumentsTest {

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void hostOpensDrawsOnAndClosesAWhiteboard() {
        LiveAcitivity a = Room.publish(LiveMode.PUBLISH_VIDEO_DOC);
        GSDocViewGx docView = a.findViewById(R.id.docView);
        View relDef = ((View) docView.getParent()).getRootView().findViewById(R.id.relDef);

        a.findViewById(R.id.doc_publish_doc_select_bottom_iv).performClick();
        assertTrue(a.findViewById(R.id.doc_select_rl).isShown());
        a.findViewById(R.id.doc_publish_tv).performClick();
        assertTrue(a.findViewById(R.id.doc_photo_ly).isShown());
        a.findViewById(R.id.rlItemCreateWB).performClick();
        Room.idle();

        PduDoc shown = docView.getShownDoc();
        assertEquals("白板.主播甲", shown.getDocName());
        assertEquals(1, RTLive.getIns().getRtSdk().getDocModule().getDocs().size());
        assertFalse(relDef.isShown());

        // the pen: label mode, then a stroke on the page
        a.findViewById(R.id.doc_publish_label_bottom_iv).performClick();
        assertEquals(CtrlMode.EDIT, docView.getCtrlMode());
        stroke(docView);
        assertEquals(1, docView.getUndoStackSize());

        // close it: the picker's delete mode, pick the whiteboard, confirm
        a.findViewById(R.id.doc_publish_doc_select_bottom_iv).performClick();
        Room.idle();
        GridView grid = a.findViewById(R.id.doc_gd);
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("白板", text(item, R.id.doc_tv));
        item.findViewById(R.id.doc_iv).performLongClick();
        item = grid.getAdapter().getView(0, null, grid);
        item.findViewById(R.id.doc_iv).performClick();
        a.findViewById(R.id.doc_select_delete_sure_tv).performClick();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.gl_delete)));
        Room.idle();
        assertTrue(RTLive.getIns().getRtSdk().getDocModule().getDocs().isEmpty());
        assertNull(docView.getShownDoc());
        assertEquals(View.VISIBLE, relDef.getVisibility());
    }

    @Test
    public void hostTurnsToAnotherPageFromThePagePicker() {
        LiveAcitivity a = Room.publish(LiveMode.PUBLISH_VIDEO_DOC);
        GSDocViewGx docView = a.findViewById(R.id.docView);
        PduDoc doc = Room.shareDoc(3);
        DocEventImpl room = RTLive.getIns().getRtSdk().getDocModule();
        assertSame(doc.getPages().get(0), docView.getShownPage());

        a.findViewById(R.id.doc_publish_page_select_bottom_iv).performClick();
        assertTrue(a.findViewById(R.id.page_select_rl).isShown());
        GridView pages = a.findViewById(R.id.page_gd);
        assertEquals(3, pages.getAdapter().getCount());
        TextView second = pages.getAdapter().getView(1, null, pages).findViewById(R.id.page_index_tv);
        assertEquals("2", second.getText().toString());
        second.performClick();
        Room.idle();
        assertFalse(a.findViewById(R.id.page_select_rl).isShown());
        assertSame(doc.getPages().get(1), docView.getShownPage());
        assertSame(doc.getPages().get(1), room.getCurrentDoc().getCurPage());
    }

}
