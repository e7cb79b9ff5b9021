// Stand-in for the vendor SDK's document module (documents are shared through the streaming server
// there). It keeps the room's documents and the one shown: what this client opens (a photo, a file
// from storage, a whiteboard) becomes a document of one page, owned by self, shown when no other is,
// and every change is reported to the IDocCallBack the screen set (opened, page ready, page shown,
// animation, closed) on the main Looper, and shown on the document view. Documents from others (the
// presenter's) arrive only when a test or a run hands them in as the server would (docReceived,
// pageReceived): they are kept, reported and shown the same way. No network, no file conversion.
package com.gensee.doc;

import android.os.Handler;
import android.os.Looper;

import com.gensee.callback.IDocCallBack;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;

import java.util.ArrayList;
import java.util.List;

public class DocEventImpl {
    private static final int TYPE_PHOTO = 5;
    private static final int TYPE_WHITEBOARD = 32;

    private final List<PduDoc> docs = new ArrayList<>();
    private IDocCallBack docCallBack;
    private GSDocViewGx docView;
    private PduDoc currentDoc;
    private int nextDocId = 1;
    private long ownerId;

    public void setDocCallback(IDocCallBack docCallBack) {
        this.docCallBack = docCallBack;
    }

    public void setDocView(GSDocViewGx docView) {
        this.docView = docView;
    }

    /** The session joined the room's document module as this user. */
    public void join(long selfId) {
        ownerId = selfId;
        final IDocCallBack cb = docCallBack;
        if (null != cb) {
            post(() -> cb.onDocJoinConfirm(true));
        }
    }

    public List<PduDoc> getDocs() {
        return docs;
    }

    public PduDoc getCurrentDoc() {
        return currentDoc;
    }

    public int getPhotoCount() {
        int count = 0;
        for (PduDoc doc : docs) {
            if (doc.getDocType() == TYPE_PHOTO) {
                count++;
            }
        }
        return count;
    }

    /** Opens a photo (its bytes and size) as a document. */
    public void openDoc(String name, byte[] data, int width, int height) {
        open(name, TYPE_PHOTO);
    }

    public void docNewWhiteboard(String name, boolean bAnno, OnTaskRet ret) {
        open(name, TYPE_WHITEBOARD);
        ok(ret);
    }

    /** Opens a file from storage; its type follows the file name as the screens map it. */
    public void docRemoteOpen(String path, String name, OnTaskRet ret) {
        open(name, typeOf(name));
        ok(ret);
    }

    public void docClose(Integer docId, boolean bAll, OnTaskRet ret) {
        PduDoc found = find(docId);
        if (null != found) {
            docs.remove(found);
            if (found == currentDoc) {
                currentDoc = null;
                if (null != docView) {
                    docView.closeDoc();
                }
            }
            final IDocCallBack cb = docCallBack;
            if (null != cb) {
                post(() -> cb.onDocClosed(docId));
            }
        }
        ok(ret);
    }

    public void gotoPage(PduPage page, boolean bSync, OnTaskRet ret) {
        final PduDoc doc = find(page.getDocId());
        if (null != doc) {
            doc.setCurPage(page);
            currentDoc = doc;
            final IDocCallBack cb = docCallBack;
            if (null != cb) {
                post(() -> cb.onDocGotoPage(doc.getDocId(), page.getPageId(), page.getAniStep()));
            }
            final GSDocViewGx view = docView;
            if (null != view) {
                post(() -> view.showPage(doc, page));
            }
        }
        ok(ret);
    }

    public void gotoAnimation(PduPage page, int step, boolean bSync, OnTaskRet ret) {
        page.setAniStep(step);
        final IDocCallBack cb = docCallBack;
        if (null != cb) {
            post(() -> cb.onDocGotoAnimation(page.getDocId(), step, page.getFrameCount()));
        }
        ok(ret);
    }

    /** A document another user shares, as the server announces it: kept, reported opened, its pages ready. */
    public void docReceived(final PduDoc doc) {
        if (null == find(doc.getDocId())) {
            docs.add(doc);
        }
        final IDocCallBack cb = docCallBack;
        if (null != cb) {
            post(() -> {
                cb.onDocOpened(doc);
                for (PduPage page : doc.getPages()) {
                    cb.onDocPageReady(doc.getDocId(), page, null);
                }
            });
        }
    }

    /** Another user turned to this page: the room shows it here as well. */
    public void pageReceived(PduPage page) {
        gotoPage(page, false, null);
    }

    /** Forgets the room's documents (the session lost the room). */
    public void cleanData() {
        docs.clear();
        currentDoc = null;
        if (null != docView) {
            docView.closeDoc();
        }
    }

    private void open(String name, int type) {
        final PduDoc doc = new PduDoc();
        doc.setDocId(nextDocId++);
        doc.setDocName(name);
        doc.setDocType(type);
        doc.setOwnerId(ownerId);
        final PduPage page = new PduPage(doc.getDocId(), 1, 1);
        doc.getPages().add(page);
        docs.add(doc);
        final IDocCallBack cb = docCallBack;
        if (null != cb) {
            post(() -> {
                cb.onDocOpened(doc);
                cb.onDocPageReady(doc.getDocId(), page, null);
            });
        }
        // shown only when no document is: the host turns to another one from the document list
        post(() -> {
            if (null == currentDoc) {
                gotoPage(page, true, null);
            }
        });
    }

    private PduDoc find(int docId) {
        for (PduDoc doc : docs) {
            if (doc.getDocId() == docId) {
                return doc;
            }
        }
        return null;
    }

    private static int typeOf(String name) {
        String n = null == name ? "" : name.toLowerCase();
        if (n.endsWith(".doc") || n.endsWith(".docx")) {
            return 2;
        } else if (n.endsWith(".ppt")) {
            return 1;
        } else if (n.endsWith(".pptx")) {
            return 10;
        } else if (n.endsWith(".pdf")) {
            return 7;
        }
        return TYPE_PHOTO;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private void ok(final OnTaskRet ret) {
        if (null != ret) {
            post(() -> ret.onTaskRet(true, 0, ""));
        }
    }
}
