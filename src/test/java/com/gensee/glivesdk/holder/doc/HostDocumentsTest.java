/*
 * The host's document tools in the video-and-document publish mode, tested under Robolectric. The
 * first test scans external storage for a PDF, opens it, adds a whiteboard, switches between the
 * two, draws a stroke, and deletes the whiteboard through the picker's delete mode. After each
 * step it compares docView's shown document with the document module's list. The second test
 * shares a three-page document and turns to page two from the page picker. Room.leave closes the
 * room after each test.
 */
package com.gensee.glivesdk.holder.doc;

import static com.gensee.glivesdk.testsupport.Views.click;
import static com.gensee.glivesdk.testsupport.Views.stroke;
import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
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

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The host's documents: a PDF from storage and a whiteboard opened and picked in turn, the whiteboard drawn on and closed; pages turned from the page picker. */
@RunWith(RobolectricTestRunner.class)
public class HostDocumentsTest {

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void hostOpensAPdfAndDrawsOnAndClosesAWhiteboard() throws Exception {
        LiveAcitivity a = Room.publish(LiveMode.PUBLISH_VIDEO_DOC);
        // Storage read permission is granted before the PDF is written. A one-byte file named like
        // a PDF is enough for the scan, and its name identifies it later.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Files.write(new File(Environment.getExternalStorageDirectory(), "讲义.pdf").toPath(), new byte[]{'%'});
        GSDocViewGx docView = a.findViewById(R.id.docView);
        // relDef sits outside the document view, so it is looked up from the root view. It is
        // hidden while a document shows and visible again once none does.
        View relDef = ((View) docView.getParent()).getRootView().findViewById(R.id.relDef);

        // a PDF from storage, found by the scan and picked in its list: the first document is shown
        a.findViewById(R.id.doc_publish_doc_select_bottom_iv).performClick();
        assertTrue(a.findViewById(R.id.doc_select_rl).isShown());
        a.findViewById(R.id.doc_publish_tv).performClick();
        a.findViewById(R.id.doc_other_item_ly).performClick();
        View others = a.findViewById(R.id.doc_other_ly);
        ExpandableListView files = others.findViewById(R.id.doc_other_expand_ex);
        // The scan runs in the background. The test waits until the third group, PDF after PPT and
        // WORD, has one child.
        Room.await(() -> files.getExpandableListAdapter().getChildrenCount(2) == 1); // PPT, WORD, PDF
        // Flat position 3 comes after the three group headers, so it is taken as the PDF's only
        // child.
        files.performItemClick(null, 3, 0);
        others.findViewById(R.id.doc_publish_tv).performClick();
        Room.idle();
        PduDoc pdf = docView.getShownDoc();
        assertEquals("讲义.pdf", pdf.getDocName());
        assertFalse(relDef.isShown());

        // a whiteboard joins the list; the host picks the PDF, then the whiteboard, and each shows
        a.findViewById(R.id.doc_publish_doc_select_bottom_iv).performClick();
        a.findViewById(R.id.doc_publish_tv).performClick();
        assertTrue(a.findViewById(R.id.doc_photo_ly).isShown());
        a.findViewById(R.id.rlItemCreateWB).performClick();
        Room.idle();
        GridView grid = a.findViewById(R.id.doc_gd);
        // The grid lists the PDF first. Picking it keeps the very same PduDoc instance shown.
        pick(grid, 0);
        assertSame(pdf, docView.getShownDoc());
        a.findViewById(R.id.doc_publish_doc_select_bottom_iv).performClick();
        pick(grid, 1);
        PduDoc shown = docView.getShownDoc();
        // The new whiteboard is second in the grid. Its document name joins the board label and
        // the host's name, while its grid label shows only the board label.
        assertEquals("白板.主播甲", shown.getDocName());
        assertEquals(2, RTLive.getIns().getRtSdk().getDocModule().getDocs().size());

        // the pen: label mode, then a stroke on the page
        a.findViewById(R.id.doc_publish_label_bottom_iv).performClick();
        // Label mode puts the view in EDIT control mode. One stroke then leaves exactly one entry
        // on the undo stack.
        assertEquals(CtrlMode.EDIT, docView.getCtrlMode());
        stroke(docView);
        assertEquals(1, docView.getUndoStackSize());

        // close it: the picker's delete mode, pick the whiteboard, confirm
        a.findViewById(R.id.doc_publish_doc_select_bottom_iv).performClick();
        Room.idle();
        assertEquals(2, grid.getAdapter().getCount());
        // getView is called with a null convertView each time, so every call builds a fresh row.
        // That is why the row is rebuilt after the long click, to see the delete mode it switched
        // on.
        View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("白板", text(item, R.id.doc_tv));
        item.findViewById(R.id.doc_iv).performLongClick();
        item = grid.getAdapter().getView(1, null, grid);
        item.findViewById(R.id.doc_iv).performClick();
        a.findViewById(R.id.doc_select_delete_sure_tv).performClick();
        // The delete needs a second confirmation, in a dialog whose button carries the gl_delete
        // string.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.gl_delete)));
        Room.idle();
        // Only the PDF remains. Nothing is shown afterwards, not even the PDF, and the default
        // pane returns.
        assertEquals(List.of(pdf), RTLive.getIns().getRtSdk().getDocModule().getDocs());
        assertNull(docView.getShownDoc());
        assertEquals(View.VISIBLE, relDef.getVisibility());
    }

    /** Picks the document at this place in the open document list. */
    private static void pick(GridView grid, int position) {
        // A fresh row is built from the adapter and its image is clicked, the same route a tap
        // takes. The idle wait lets the pick show before the caller checks.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.doc_iv).performClick();
        Room.idle();
    }

    @Test
    public void hostTurnsToAnotherPageFromThePagePicker() {
        LiveAcitivity a = Room.publish(LiveMode.PUBLISH_VIDEO_DOC);
        GSDocViewGx docView = a.findViewById(R.id.docView);
        // Sharing shows the first of the three pages at once.
        PduDoc doc = Room.shareDoc(3);
        DocEventImpl room = RTLive.getIns().getRtSdk().getDocModule();
        assertSame(doc.getPages().get(0), docView.getShownPage());

        a.findViewById(R.id.doc_publish_page_select_bottom_iv).performClick();
        assertTrue(a.findViewById(R.id.page_select_rl).isShown());
        GridView pages = a.findViewById(R.id.page_gd);
        assertEquals(3, pages.getAdapter().getCount());
        // Page labels count from 1, so grid position 1 shows "2".
        TextView second = pages.getAdapter().getView(1, null, pages).findViewById(R.id.page_index_tv);
        assertEquals("2", second.getText().toString());
        second.performClick();
        Room.idle();
        assertFalse(a.findViewById(R.id.page_select_rl).isShown());
        assertSame(doc.getPages().get(1), docView.getShownPage());
        // The turn has to reach both the view and the module's current document, not the view
        // alone.
        assertSame(doc.getPages().get(1), room.getCurrentDoc().getCurPage());
    }

}
