/*
 * Runs a document-picker panel for a live session: a grid of open and pending documents, a
 * multi-select delete mode, and a sheet to add a photo from the album or camera, other files, or a
 * new whiteboard. Local pending uploads and SDK documents live together in docList, and the
 * status, progress, timer, page-ready and file maps all track each pending item by the same doc
 * id. Uploads go one at a time: beginRemoteUploadDoc picks the first queued item, docRemote or
 * beginOpenDoc sets status 1 and starts a progress timer, and SDK callbacks such as onDocOpened,
 * onPageReady and onDocUploadStatus move it on and stop the timer. Room reconnect and join
 * callbacks gate uploads through nStatus, onStop and onResume pause and resume the queue, and the
 * file and status maps survive instance-state saves as JSON.
 */
package com.gensee.glivesdk.holder.doc;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.view.RoundProgressBar;
import com.gensee.pdu.PduDoc;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文档选择
 */

public class DocSelectHolder extends BaseHolder implements DocSelectOtherHolder.OnDocSelectOtherListener {
    private ImageView ivBack;
    private TextView tvPublishDoc, tvTitle,  tvDocDeleteCancel, tvDocDeleteSure;

    private GridView gdDoc;
    private DocSelectAdapter docSelectAdapter;
    /**
     * lyDocPhoto is the add-document sheet. The publish button shows it, and every choice in it
     * (other files, album, camera, cancel, whiteboard) hides it again.
     */
    private ViewGroup lyDocPhoto, lyDocItemPicture, lyDocItemOther, lyDocItemPhoto, lyDocCancel, lyDocTip, lyDocList;

    /**
     * Called when a row is tapped outside delete mode, before the panel hides itself.
     */
    private OnSwitchDocListener onSwitchDocListener;

    /**
     * 切换文档
     */
    public interface OnSwitchDocListener {
        void onSwitchDoc(PduDoc doc);
    }

    public void setOnSwitchDocListener(OnSwitchDocListener onSwitchDocListener) {
        this.onSwitchDocListener = onSwitchDocListener;
    }

    /**
     * 文档上传
     */
    private Map<Integer, File> docUpLoadFiles = new LinkedHashMap<>();
    /**
     * Upload status per doc id. 4 is set when an item is queued locally, 1 when its upload starts,
     * and 3 when onDocOpened matches the opened document to the pending item. A missing entry
     * makes the row render as a plain document, and tapping a row removes its entry.
     */
    private Map<Integer, Integer> docUploadStatus = new HashMap<>();
    /**
     * Fake progress percentage per doc id. The timer in onDocUploadStatus raises it in steps of 10
     * up to 90, and the row jumps to 100 once status 3 and page-ready both hold.
     */
    private Map<Integer, Integer> docUploadProgress = new HashMap<>();
    /**
     * At most one Timer per doc id. uploadEndDeleteData cancels it and removes the entry.
     */
    private Map<Integer, Timer> docUploadTimer = new HashMap<>();

    /**
     * Doc ids ticked in delete mode. It holds boxed Integers, so removal must pass an Integer
     * object, not an int index.
     */
    private ArrayList<Integer> selectedItems = new ArrayList<Integer>();
    /**
     * Set to false when an upload starts and to true when onDocOpened matches it. onPageReady only
     * updates ids already present here, and status 3 rows read it to choose between the finished
     * and failed look.
     */
    private Map<Integer, Boolean> docPageReady = new HashMap<>();

    /**
     * Only STATUS_RECONNECT blocks anything: delete, publish, photo results and upload starts all
     * check for it. The initial 0 and STATUS＿JOIND both allow them.
     */
    private AtomicInteger nStatus = new AtomicInteger(0);
    private final static int STATUS_RECONNECT = -1;
    private final static int STATUS＿JOIND = 1;
    private final static int STATUS_NO_JOIND = 0;

    public DocSelectHolder(View rootView, Object value) {
        super(rootView, value);
    }

    /**
     * Single click handler for the header buttons, the add sheet and the delete-confirm button,
     * dispatched on view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.doc_select_delete_cancel_tv) {
            cancelDocDelete();

        } else if (id == R.id.doc_select_delete_sure_tv) {
            ((LiveAcitivity) getContext()).showErrMsg("", getString(R.string.gl_doc_delete_sure), getString(R.string.gl_delete), getContext().getResources().getColor(R.color.gl_dialog_btn_text2),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // On confirm, a reconnecting room refuses the delete with a notice and
                            // leaves delete mode untouched, because the early return skips
                            // cancelDocDelete.
                            dialogInterface.dismiss();
                            if (nStatus.get() == STATUS_RECONNECT) {
                                ((LiveAcitivity) getContext()).showCancelErrMsg(getString(R.string.gl_doc_delete_failure), getString(R.string.gl_i_known));
                                return;
                            }
                            if (selectedItems.size() > 0) {
                                for (final Integer docId : selectedItems) {
                                    // An entry counts as a local pending upload if it has a status
                                    // and either a file or no matching SDK document, as with a photo
                                    // still uploading. Those entries are removed locally.
                                    // Anything else is a server document and is closed through the
                                    // SDK, which later removes it via onDocClose.
                                    if (null != docUploadStatus.get(docId) && (docUpLoadFiles.get(docId) != null || !isServerDoc(docId))) {
                                        // Removes the first entry with this id and breaks at once,
                                        // so the for-each does not go on over a list it has just
                                        // changed.
                                        for (PduDoc pduDoc : docList) {
                                            if (pduDoc.getDocId() == docId) {
                                                docList.remove(pduDoc);
                                                break;
                                            }
                                        }
                                        docUploadStatus.remove(docId);
                                        docUpLoadFiles.remove(docId);
                                        // Stops any progress timer for the removed item. Its
                                        // progress and page-ready entries are left as they are.
                                        uploadEndDeleteData(docId);
                                    } else {
                                        // The second argument is passed as false. The result is
                                        // only logged; docList changes when onDocClose arrives.
                                        RTLive.getIns().getRtSdk().getDocModule().docClose(docId, false, new OnTaskRet() {
                                            @Override
                                            public void onTaskRet(boolean b, int i, String s) {
                                                GenseeLog.i("DocSelectHolder docClose ret = " + b + " docId = " + docId);
                                            }
                                        });
                                    }
                                }
                                notifyData();
                                // Deleting a pending item may free the queue, because
                                // beginRemoteUploadDoc stops at an item with status 1. The queue
                                // is restarted here.
                                beginRemoteUploadDoc();
                            }
                            // Leaves delete mode and clears the selection whether or not anything
                            // was selected.
                            cancelDocDelete();
                        }
                    }, getString(R.string.gl_cancel), getContext().getResources().getColor(R.color.gl_dialog_btn_text2), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }, null);
        } else if (id == R.id.back) {
            show(false);

        } else if (id == R.id.doc_publish_tv) {
            // No add sheet while reconnecting; the network error dialog is shown instead.
            if (nStatus.get() == STATUS_RECONNECT) {
                docUploadNetError();
                return;
            }
            lyDocPhoto.setVisibility(View.VISIBLE);

        } else if (id == R.id.doc_other_item_ly) {
            // If read access is denied and was already requested once, only a notice is shown.
            // Otherwise the permission is requested. Either way the other-file picker still opens
            // and the sheet closes, so the picker also runs without permission.
            if (PermissionUtils.isReadExternalStoragePermissionDenied(getContext())) {
                if (PermissionUtils.isReadPermissionRequested()) {
                    ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_read_perssmion), getString(R.string.gl_i_known));
                    docOther();
                    lyDocPhoto.setVisibility(View.GONE);
                } else {
                    PermissionsHelper.requestReadStoragePermissionAndNext((BaseActivity) getActivity(),
                            new BaseActivity.PermissionResultCallback() {
                                @Override
                                public void onSuccess() {
                                    docOther();
                                    lyDocPhoto.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFail() {
                                    docOther();
                                    lyDocPhoto.setVisibility(View.GONE);
                                }
                            });
                }
            } else {
                docOther();
                lyDocPhoto.setVisibility(View.GONE);
            }
        } else if (id == R.id.doc_picture_item_ly) {
            // Opening the album may throw, for example when no app can handle it. That failure
            // becomes a short toast and the sheet still closes.
            try {
                ((LiveAcitivity) getContext()).fromAlbums(getFileName());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), R.string.gl_albums_unable, Toast.LENGTH_SHORT).show();
            }
            lyDocPhoto.setVisibility(View.GONE);

        } else if (id == R.id.doc_photo_item_ly) {
            ((LiveAcitivity) getContext()).releaseCamera();

            ((LiveAcitivity) getContext()).takePhoto(getFileName());
            lyDocPhoto.setVisibility(View.GONE);
        } else if (id == R.id.cancel_ly) {
            lyDocPhoto.setVisibility(View.GONE);
        }  else if (id == R.id.btnDocItemCancel) {
            lyDocPhoto.setVisibility(View.GONE);
        }else if (id == R.id.rlItemCreateWB) {
            lyDocPhoto.setVisibility(View.GONE);
            // This local list shadows the field and counts every whiteboard-type (32) document the
            // SDK reports, from all owners. At 99 or more a toast is shown and no whiteboard is
            // created.
            List<PduDoc> docList = RTLive.getIns().getRtSdk().getDocModule().getDocs();
            if (null != docList) {
                int whiteboardCount = 0;
                for (int i = 0; i < docList.size(); i++) {
                    if (docList.get(i).getDocType() == 32) {
                        whiteboardCount++;
                    }
                }
                if (whiteboardCount >= 99) {
                    GenseeToast.showToast(getContext(), R.string.gl_whiteboard_no_more_than_99);
                    return;
                }
            }
            // With self name "A" and no own whiteboards yet, the name is "白板.A"; with two already
            // owned it is "白板.A(2)".
            String docName = "白板."+RTLive.getIns().getSelfName() + getNextWhiteboardIndex();
            // Creation result is not handled here. The new board shows up through the SDK's open
            // callback, onDocOpened.
            RTLive.getIns().getRtSdk().getDocModule().docNewWhiteboard(docName, false, null);
        }
    }

    /**
     * Counts type-32 entries in the holder's docList whose owner is the local user, and returns
     * "(n)" or an empty string when there are none.
     */
    private String getNextWhiteboardIndex() {
        String indexStr = "";
        if (null != docList) {
            int index = 0;
            for (int i = 0; i < docList.size(); i++) {
                PduDoc pduDoc = docList.get(i);
                if (pduDoc.getDocType() == 32
                        && pduDoc.getOwnerId() == RTLive.getIns().getSelfId()) {
                    index++;
                }
            }
            if(index > 0 ) {
                indexStr = "(" + index + ")";
            }
        }
        return indexStr;
    }

    /**
     * Leaves delete mode: clears the selection, restores the back and publish buttons and the
     * title, then redraws the rows without touching list or tip visibility.
     */
    private void cancelDocDelete() {
        selectedItems.clear();
        bDocSelectDelete = false;
        ivBack.setVisibility(View.VISIBLE);
        tvPublishDoc.setVisibility(View.VISIBLE);

        tvDocDeleteSure.setVisibility(View.GONE);
        tvDocDeleteCancel.setVisibility(View.GONE);

        tvTitle.setText(R.string.gl_select_doc);
        adapterOnly();
    }

    /**
     * Enters delete mode with an empty selection. The title shows a count of 0, and rows show
     * their tick boxes after the redraw.
     */
    private void enterDocDelte() {
        selectedItems.clear();
        bDocSelectDelete = true;
        ivBack.setVisibility(View.GONE);
        tvPublishDoc.setVisibility(View.GONE);

        tvDocDeleteSure.setVisibility(View.VISIBLE);
        tvDocDeleteCancel.setVisibility(View.VISIBLE);

        tvTitle.setText(String.format(getString(R.string.gl_doc_select_delte_count), selectedItems.size()));
        adapterOnly();
    }

    /**
     * Posts the dialog so it runs on the UI thread, whichever thread reports the error.
     */
    private void docUploadNetError() {
        post(new Runnable() {
            @Override
            public void run() {
                ((LiveAcitivity) getContext()).showCancelErrMsg(getString(R.string.gl_doc_upload_net_error), getString(R.string.gl_i_known));
            }
        });
    }

    @Override
    protected void initData(Object value) {

    }

    /**
     * Binds header, grid and add-sheet views to this click handler. The root consumes every touch
     * so touches do not reach views under the panel.
     */
    @Override
    protected void initComp(Object value) {
        lyDocTip = findViewById(R.id.ly_doc_tip);
        lyDocList = findViewById(R.id.ly_doc_list);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ivBack = findViewById(R.id.back);
        ivBack.setOnClickListener(this);

        tvPublishDoc = findViewById(R.id.doc_publish_tv);
        tvPublishDoc.setOnClickListener(this);

        tvTitle = findViewById(R.id.doc_select_tv);
        tvDocDeleteCancel = findViewById(R.id.doc_select_delete_cancel_tv);
        tvDocDeleteCancel.setOnClickListener(this);

        tvDocDeleteSure = findViewById(R.id.doc_select_delete_sure_tv);
        tvDocDeleteSure.setOnClickListener(this);


        // 文档
        docList = new ArrayList<>();
        docSelectAdapter = new DocSelectAdapter();
        gdDoc = findViewById(R.id.doc_gd);
        gdDoc.setAdapter(docSelectAdapter);
        // The list is still empty at this point, so the tip is shown instead of the grid.
        notifyData();

        // 图片 拍照
        lyDocPhoto = findViewById(R.id.doc_photo_ly);
        lyDocItemOther = findViewById(R.id.doc_other_item_ly);
        lyDocItemPicture = findViewById(R.id.doc_picture_item_ly);
        lyDocItemPhoto = findViewById(R.id.doc_photo_item_ly);
        lyDocCancel = findViewById(R.id.cancel_ly);

        lyDocItemOther.setOnClickListener(this);
        lyDocItemPicture.setOnClickListener(this);
        lyDocItemPhoto.setOnClickListener(this);
        lyDocCancel.setOnClickListener(this);
        findViewById(R.id.btnDocItemCancel).setOnClickListener(this);
        findViewById(R.id.rlItemCreateWB).setOnClickListener(this);

        // Sub-panel for choosing other files. Its choices come back through onDocSelectOther.
        mOtherHolder = new DocSelectOtherHolder(findViewById(R.id.doc_other_ly), null);
        mOtherHolder.setOnDocSelectOtherListener(this);
    }

    private DocSelectOtherHolder mOtherHolder;
    /**
     * Cleared by onStop and set by onResume. While false, beginRemoteUploadDoc starts nothing.
     */
    private boolean bNeedUploadDoc = true;

    //刷新数据
    public void notifyData() {
        // Shows the grid only when there is at least one document, otherwise the empty tip, then
        // hands the current list to the adapter.
        if (null != docList && docList.size() > 0) {
            lyDocList.setVisibility(View.VISIBLE);
            lyDocTip.setVisibility(View.GONE);

        } else {
            lyDocList.setVisibility(View.GONE);
            lyDocTip.setVisibility(View.VISIBLE);

        }
        docSelectAdapter.notifyData(docList);
    }

    /**
     * Redraws rows from the list the adapter already holds, used when only selection or mode flags
     * changed.
     */
    private void adapterOnly() {
        docSelectAdapter.notifyDataSetChanged();
    }

    private List<PduDoc> docList = Collections.synchronizedList(new ArrayList<PduDoc>());

    /**
     * Zero-pads the SDK photo count to at least two digits. A count of 3 gives
     * "<gl_photo>_03.jpg", while 123 stays "123".
     */
    private String getFileName() {
        return getString(R.string.gl_photo) + "_" + String.format("%02d", RTLive.getIns().getRtSdk().getDocModule().getPhotoCount()) + ".jpg";
    }

    /**
     * Receives the path of an album pick or camera shot. It returns early while reconnecting, for
     * an empty path or for a missing file, and otherwise reads the file off the UI thread.
     */
    public void onResult(final String fileName) {
        if (nStatus.get() == STATUS_RECONNECT) {
            docUploadNetError();
            return;
        }
        if (StringUtil.isEmpty(fileName)) {
            return;
        }

        final File file = new File(fileName);
        if (null == file || !file.exists()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                long nTimeLong = 0;
                FileInputStream in = null;
                BitmapFactory.Options options = null;
                try {
                    in = new FileInputStream(file);
                    byte[] buff = new byte[4096];
                    int nReadLen = 0;
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Reads in 4 KB chunks until read returns a non-positive count, collecting the
                    // whole file in memory.
                    while ((nReadLen = in.read(buff)) > 0) {
                        out.write(buff, 0, nReadLen);
                    }

                    out.flush();
                    data = out.toByteArray();

                    options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight
                    // and allocates no bitmap. beginOpenDoc passes those sizes to the SDK.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);

                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (null != in) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // data stays null when opening or reading failed; that case ends in the
                // add-failure toast instead of a new row.
                if (null != data) {
                    final PduDoc pduDoc = new PduDoc();
                    nTimeLong = Calendar.getInstance().getTimeInMillis();
                    GenseeLog.i("nTimeLong = " + (int) nTimeLong);
                    // The id is the current millisecond time cast to int, which keeps only the low
                    // 32 bits, so it can be negative.
                    pduDoc.setDocId((int) nTimeLong);
                    // Every "&" is stripped from the name, the same way the other upload paths
                    // strip it.
                    pduDoc.setDocName(file.getName().replace("&", ""));
                    // Type 5 passes isValidUploadDoc, but beginRemoteUploadDoc never sends it
                    // remotely; it goes through beginOpenDoc below instead.
                    pduDoc.setDocType(5);
                    // Status 4 marks the row as queued, so it shows the new-item tip and a
                    // progress ring from the first bind.
                    docUploadStatus.put(pduDoc.getDocId(), 4);
                    final byte[] finalData = data;
                    final BitmapFactory.Options finalO = options;

                    docList.add(pduDoc);
                    // List refresh and the SDK open are posted back to the UI thread. beginOpenDoc
                    // then sets status 1 and starts the progress timer.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            notifyData();
                            beginOpenDoc(file.getName(), finalData, finalO, pduDoc);
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), R.string.gl_doc_add_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // The source file is deleted after the read, whether or not the read worked.
                file.delete();
            }
        }).start();
    }

    /**
     * Delete-mode flag that every row reads when it is bound and when it is tapped.
     */
    private boolean bDocSelectDelete = false;

    private class DocSelectAdapter extends AbstractAdapter {
        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.gl_doc_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new DocSelectViewHolder(view);
        }

        protected class DocSelectViewHolder extends AbstractViewHolder {
            private ImageView ivDocUploadFailure;
            private ImageView ivDoc;
            private TextView tvDoc;
            private RelativeLayout rlDocUpload;
            private RoundProgressBar rpDocUpload;
            private ImageView ivDocNewTip;
            private ImageView ivDocSelectDelete;

            public DocSelectViewHolder(View view) {
                super(view);
            }

            @Override
            public void initView(View view) {
                ivDocUploadFailure = view.findViewById(R.id.doc_upload_failure_iv);
                ivDoc = view.findViewById(R.id.doc_iv);
                tvDoc = view.findViewById(R.id.doc_tv);
                rlDocUpload = view.findViewById(R.id.doc_upload_rl);
                rpDocUpload = view.findViewById(R.id.doc_upload_rp);
                ivDocNewTip = view.findViewById(R.id.doc_new_tip_iv);
                // Disabled until initValue binds a document, which enables it or disables it again
                // for pending uploads.
                ivDoc.setEnabled(false);
                ivDocSelectDelete = view.findViewById(R.id.doc_select_delete_iv);
            }

            /**
             * Binds one row: name, highlight for the current SDK document, type icon, then one of
             * several upload looks chosen from this doc's status, page-ready flag and upload type.
             */
            @Override
            public void initValue(int positon) {
                final PduDoc doc = (PduDoc) getItem(positon);
                if (null != doc) {
                    String docName = doc.getDocName();
                    // Drops the last extension only when the dot is past the first character:
                    // "report.v2.pdf" shows "report.v2", while ".cfg" stays whole.
                    int index = docName.lastIndexOf(".");
                    if (index > 0) {
                        docName = docName.substring(0, index);
                    }
                    tvDoc.setText(docName);
                    PduDoc mCurDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
                    // Both branches enable the icon; only the selected state differs, marking the
                    // SDK's current document.
                    if ((null != mCurDoc && mCurDoc.getDocId() == doc.getDocId())) {
                        ivDoc.setEnabled(true);
                        ivDoc.setSelected(true);
                        tvDoc.setSelected(true);
                    } else {
                        ivDoc.setEnabled(true);
                        ivDoc.setSelected(false);
                        tvDoc.setSelected(false);
                    }
                    // Picks the icon from the doc type. Types not listed here set no icon.
                    switch (doc.getDocType()) {
                        case 2:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_word_iv);
                            break;
                        case 1:
                        case 10:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_ppt_iv);
                            break;
                        case 3:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_txt_iv);
                            break;
                        case 4:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_xls_iv);
                            break;
                        case 5:
                        case 6:
                        case 8:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_jpg_iv);
                            break;
                        case 7:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_pdf_iv);
                            break;
                        case 9:
                        case 16:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_other_iv);
                            break;
                        case 32:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_whiteboard_iv);
                            break;
                    }

                    boolean isDeleteSelect = selectedItems.contains(doc.getDocId());
                    Integer nStatus = docUploadStatus.get(doc.getDocId());
                    // No status means a plain document: no progress overlay, no new-item tip, and
                    // a tick box only in delete mode.
                    if (null == nStatus) {
                        rlDocUpload.setVisibility(View.GONE);
                        ivDocNewTip.setVisibility(View.INVISIBLE);
                        ivDocSelectDelete.setVisibility(bDocSelectDelete ? View.VISIBLE : View.GONE);
                        ivDocSelectDelete.setSelected(isDeleteSelect);
                    } else {
                        ivDocNewTip.setVisibility(View.VISIBLE);
                        if (nStatus == 3) {
                            // Status 3 with page ready shows the finished row at 100%. Without
                            // page ready it shows the failure icon, and tapping the overlay
                            // explains that the file must be uploaded again.
                            if (docPageReady.get(doc.getDocId())) {
                                rpDocUpload.setProgress(100);
                                rlDocUpload.setVisibility(View.GONE);
                                ivDoc.setEnabled(true);
                                ivDoc.setSelected(false);
                                rlDocUpload.setOnClickListener(null);
                                rlDocUpload.setOnLongClickListener(null);
                                ivDocSelectDelete.setVisibility(bDocSelectDelete ? View.VISIBLE : View.GONE);
                                ivDocSelectDelete.setSelected(isDeleteSelect);
                            } else {
                                rpDocUpload.setVisibility(View.GONE);
                                ivDocUploadFailure.setVisibility(View.VISIBLE);
                                ivDoc.setEnabled(false);
                                rlDocUpload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ((LiveAcitivity) getContext()).showCancelErrMsg(getString(R.string.gl_doc_reupload_tip), getString(R.string.gl_i_known));
                                    }
                                });
                                rlDocUpload.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        enterDeleteSelect();
                                        return true;
                                    }
                                });
                                ivDocSelectDelete.setVisibility(bDocSelectDelete ? View.VISIBLE : View.GONE);
                                ivDocSelectDelete.setSelected(isDeleteSelect);
                            }
                        } else {
                            // Any other status (1 or 4) shows stored progress, or 0. Upload types
                            // can still be ticked for deletion through the overlay. Other types
                            // get an overlay with no actions and no tick box.
                            if (isValidUploadDoc(doc)) {
                                rpDocUpload.setProgress(null != docUploadProgress.get(doc.getDocId()) ? docUploadProgress.get(doc.getDocId()) : 0);
                                rlDocUpload.setVisibility(View.VISIBLE);
                                rlDocUpload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (bDocSelectDelete) {
                                            docSelectDelete(doc);
                                        }
                                    }
                                });
                                rlDocUpload.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        enterDeleteSelect();
                                        return true;
                                    }
                                });
                                ivDoc.setEnabled(false);
                                ivDocSelectDelete.setVisibility(bDocSelectDelete ? View.VISIBLE : View.GONE);
                                ivDocSelectDelete.setSelected(isDeleteSelect);
                            } else {
                                rpDocUpload.setProgress(null != docUploadProgress.get(doc.getDocId()) ? docUploadProgress.get(doc.getDocId()) : 0);
                                rlDocUpload.setVisibility(View.VISIBLE);
                                rlDocUpload.setOnClickListener(null);
                                rlDocUpload.setOnLongClickListener(null);
                                ivDoc.setEnabled(false);
                                ivDocSelectDelete.setVisibility(View.GONE);
                                ivDocSelectDelete.setSelected(false);
                            }
                        }
                    }
                }
                // Listeners are reattached on every bind so they capture this row's doc and this
                // holder's views.
                ivDocSelectDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        docSelectDelete(doc);
                    }
                });
                // In delete mode a tap toggles the tick. Otherwise it asks the listener to switch,
                // hides the panel and drops the upload status, so the row binds as a plain
                // document next time.
                ivDoc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bDocSelectDelete) {
                            docSelectDelete(doc);
                        } else {
                            if (null != onSwitchDocListener) {
                                onSwitchDocListener.onSwitchDoc(doc);
                            }
                            ivDocNewTip.setVisibility(View.INVISIBLE);
                            show(false);
                            docUploadStatus.remove(doc.getDocId());
                        }
                    }
                });

                // Long press on any row enters delete mode.
                ivDoc.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        enterDeleteSelect();
                        return true;
                    }
                });
            }

            /**
             * Toggles this row's tick and keeps selectedItems in step. The confirm button is
             * enabled only while at least one item is ticked, and the title shows the count.
             */
            private void docSelectDelete(PduDoc doc) {
                ivDocSelectDelete.setSelected(!ivDocSelectDelete.isSelected());
                if (ivDocSelectDelete.isSelected()) {
                    selectedItems.add(doc.getDocId());
                } else {
                    selectedItems.remove((Integer)doc.getDocId());
                }
                tvDocDeleteSure.setEnabled(selectedItems.size() > 0);
                tvTitle.setText(String.format(getString(R.string.gl_doc_select_delte_count), selectedItems.size()));
            }

            /**
             * Confirm starts disabled because enterDocDelte clears the selection.
             */
            private void enterDeleteSelect() {
                tvDocDeleteSure.setEnabled(false);
                enterDocDelte();
                notifyDataSetChanged();
            }
        }
    }

    //文档打开
    public void onDocOpened(PduDoc doc) {
        // An entry already found by indexOf is replaced in place. Otherwise an upload-type
        // document is matched by exact name to a pending item with status 1, and only when there
        // is no match is it appended.
        int index = docList.indexOf(doc);
        if (index < 0) {
            boolean bTrue = false;
            if (isValidUploadDoc(doc)) {
                PduDoc sameDoc = isSameDocName(doc.getDocName());
                if (null != sameDoc) {
                    int sameDocIndex = docList.indexOf(sameDoc);
                    docUpLoadFiles.remove(sameDoc.getDocId());
                    // Marks the pending item ready and sets status 3 on its id. Because page-ready
                    // is already true, onDocUploadStatus stops its timer straight away.
                    docPageReady.put(sameDoc.getDocId(), true);
                    onDocUploadStatus(sameDoc.getDocId(), 3);
                    // The opened SDK document takes the pending item's slot, so the grid keeps its
                    // order. Its own id has no status, so it binds as a plain document.
                    docList.set(sameDocIndex, doc);
                    bTrue = true;
                    // The slot is freed from status 1, so the next queued upload can start.
                    beginRemoteUploadDoc();
                }
            }

            if(!bTrue) {
                docList.add(doc);
            }
        } else {
            docList.set(index, doc);
        }
        notifyData();
    }

    //文档关闭
    public void onDocClose(int docId) {
        // Removes only the first entry with this id and refreshes. Unknown ids change nothing.
        for (PduDoc pduDoc : docList) {
            if (pduDoc.getDocId() == docId) {
                docList.remove(pduDoc);
                notifyData();
                break;
            }
        }
    }

    //页面就绪
    public void onPageReady(final int docId, final boolean bDocPageReady) {
        // Runs on the UI thread and ignores ids that never started an upload here. When an item
        // with status 3 becomes ready, its timer is stopped.
        post(new Runnable() {
            @Override
            public void run() {
                if (docPageReady.get(docId) != null) {
                    docPageReady.put(docId, bDocPageReady);
                    notifyData();
                    if (null != docUploadStatus.get(docId)) {
                        if (docUploadStatus.get(docId) == 3 && bDocPageReady) {
                            uploadEndDeleteData(docId);
                        }
                    }
                }
            }
        });
    }

    //文档状态改变
    public void onDocUploadStatus(final int docId, int nStatus) {
        // Stores the status and refreshes first, so even unknown statuses show up on the row.
        docUploadStatus.put(docId, nStatus);
        notifyData();

        // Status 1 marks the page not ready and starts one timer per id. The first tick runs at
        // once and raises progress 0 to 10. Later ticks every 50 ms reach 90 at about 400 ms, and
        // the tick after that cancels the timer, leaving the ring at 90.
        if (nStatus == 1) {
            docPageReady.put(docId, false);
            if (null == docUploadTimer.get(docId)) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer thread. Only the notifyData call is posted back to the
                        // UI thread.
                        if (null == docUploadProgress.get(docId)) {
                            docUploadProgress.put(docId, 0);
                        }
                        int nProgress = docUploadProgress.get(docId);
                        if (nProgress < 90) {
                            nProgress += 10;
                            docUploadProgress.put(docId, nProgress);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyData();
                                }
                            });
                        } else {
                            uploadEndDeleteData(docId);
                        }
                    }
                }, 0, 50);
                docUploadTimer.put(docId, timer);
            }
        } else if (nStatus == 3) {
            // At status 3 the timer stops only when the page is already ready; otherwise
            // onPageReady stops it later.
            if (docPageReady.get(docId)) {
                uploadEndDeleteData(docId);
            }
        }
    }

    /**
     * Cancels and forgets the progress timer for one id. Status, progress and page-ready entries
     * are kept, so the row's look does not change here.
     */
    private void uploadEndDeleteData(int docId) {
        Timer timer = docUploadTimer.get(docId);
        if (null != timer) {
            timer.cancel();
            timer = null;
            docUploadTimer.remove(docId);
        }
    }

    //在线人员异常即重连
    public void onRoomReconnect() {
        // Blocks deletes, publishing and new uploads until onRoomJoin.
        nStatus.set(STATUS_RECONNECT);
    }

    //收到在线人员
    public void onRoomJoin() {
        nStatus.set(STATUS＿JOIND);
        // Rejoining restarts the queue, since uploads skipped during reconnect are still queued.
        beginRemoteUploadDoc();
    }

    //更多文档显示
    private void docOther() {
        // Loads the sub-panel's file list before making it visible.
        mOtherHolder.showDocOther();
        mOtherHolder.show(true);
    }

    //更多文档还原
    public void onDocSelectOtherRestore(File file, int docId) {
        // Rebuilds a row for a restored pending file with its saved id. The type comes from the
        // extension the same way as in onDocSelectOther, plus ".jpg" as type 5; other extensions
        // set no type. Status comes from the restored map, not from here.
        PduDoc pduDoc = new PduDoc();
        pduDoc.setDocId(docId);
        pduDoc.setDocName(file.getName().replace("&", ""));
        String fileName = file.getName().toLowerCase();
        if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
            pduDoc.setDocType(2);

        } else if (fileName.endsWith(".ppt")) {
            pduDoc.setDocType(1);
        }else if (fileName.endsWith(".pptx")) {
            pduDoc.setDocType(10);
        } else if (fileName.endsWith(".pdf")) {
            pduDoc.setDocType(7);
        } else if (fileName.endsWith(".jpg")) {
            pduDoc.setDocType(5);
        }
        docList.add(pduDoc);
    }

    //更多文档选中
    @Override
    public void onDocSelectOther(List<File> files) {
        // Each chosen file gets a time-based id; the 10 ms sleep keeps ids from files added in the
        // same millisecond apart.
        for (File file : files) {
            PduDoc pduDoc = new PduDoc();
            try {
                Thread.sleep(10);
            } catch (Exception e) {
            }
            long nTimeLong = Calendar.getInstance().getTimeInMillis();
            GenseeLog.i("nTimeLong = " + (int) nTimeLong);
            pduDoc.setDocId((int) nTimeLong);

            pduDoc.setDocName(file.getName().replace("&", ""));

            String fileName = file.getName().toLowerCase();
            if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                pduDoc.setDocType(2);
            } else if (fileName.endsWith(".ppt")) {
                pduDoc.setDocType(1);
            }else if (fileName.endsWith(".pptx")) {
                pduDoc.setDocType(10);
            } else if (fileName.endsWith(".pdf")) {
                pduDoc.setDocType(7);
            }

            // Queued with status 4, and the file is kept for docRemote. After all files are added,
            // the queue is started once.
            docUploadStatus.put(pduDoc.getDocId(), 4);
            docUpLoadFiles.put(pduDoc.getDocId(), file);
            docList.add(pduDoc);
        }
        notifyData();
        beginRemoteUploadDoc();
    }

    private void beginOpenDoc(String name, byte[] data, BitmapFactory.Options options, PduDoc pduDoc) {
        // Photo path: on reconnect only the error shows and the row keeps status 4. Otherwise
        // status 1 starts the timer, and the photo bytes and size are handed to the SDK.
        if (nStatus.get() == STATUS_RECONNECT) {
            docUploadNetError();
            return;
        }
        onDocUploadStatus(pduDoc.getDocId(), 1);
        RTLive.getIns().getRtSdk().getDocModule().openDoc(name, data, options.outWidth, options.outHeight);
    }

    private void beginRemoteUploadDoc() {
        // Scans docList in order and stops at the first upload-type item that has a status. If
        // that item is at 1, an upload is running and nothing starts. If it is not type 5, its
        // remote upload starts. So each call starts at most one upload.
        if (!bNeedUploadDoc) {
            GenseeLog.d(DocSelectHolder.class.getSimpleName(), " beginRemoteUploadDoc bNeedUploadDoc = " + bNeedUploadDoc);
            return;
        }
        for (PduDoc pduDoc : docList) {
            if (!isValidUploadDoc(pduDoc) || null == docUploadStatus.get(pduDoc.getDocId())) {
                continue;
            }
            if (docUploadStatus.get(pduDoc.getDocId()) == 1) {
                return;
            }
            // Type 5 items are opened by beginOpenDoc rather than uploaded here, so the scan
            // simply stops at them.
            if (pduDoc.getDocType() != 5) {
                docRemote(pduDoc, docUpLoadFiles.get(pduDoc.getDocId()));
            }

            break;
        }
    }

    /**
     * True when the SDK's current document list holds this id. It decides, during deletion,
     * whether a pending entry is closed through the SDK instead of removed locally.
     */
    private boolean isServerDoc(int docId) {
        List<PduDoc> docs = RTLive.getIns().getRtSdk().getDocModule().getDocs();
        if (null != docs) {
            for (PduDoc d : docs) {
                if (d.getDocId() == docId) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isValidUploadDoc(PduDoc pduDoc) {
        // Upload-capable types are exactly the ones onDocSelectOther and onResult assign (2, 1,
        // 10, 7, 5). Rows of other types never show delete ticks while they carry a status.
        return pduDoc.getDocType() == 2
                || pduDoc.getDocType() == 1
                || pduDoc.getDocType() == 10
                || pduDoc.getDocType() == 7
                || pduDoc.getDocType() == 5;
    }

    //文档远程上传
    private void docRemote(final PduDoc pduDoc, File file) {
        // During reconnect the item stays at its current status, so a later join or resume picks
        // it up again.
        if (nStatus.get() == STATUS_RECONNECT) {
            docUploadNetError();
            return;
        }

        // Status 1 is set before the SDK call, so any later scan sees an upload running. The task
        // result is ignored; the finish is detected by onDocOpened matching the name.
        onDocUploadStatus(pduDoc.getDocId(), 1);
        RTLive.getIns().getRtSdk().getDocModule().docRemoteOpen(file.getPath(), file.getName().replace("&", ""), new OnTaskRet() {
            @Override
            public void onTaskRet(boolean b, int i, String s) {

            }
        });
    }

    //判断是否有同名且正在上传的文档
    private PduDoc isSameDocName(String docName) {
        // Returns the first entry whose name equals the given one exactly and whose status is 1,
        // or null.
        for (PduDoc pduDoc : docList) {
            if (docName.equals(pduDoc.getDocName())) {
                if (null != docUploadStatus.get(pduDoc.getDocId()) && docUploadStatus.get(pduDoc.getDocId()) == 1) {
                    return pduDoc;
                }
            }
        }
        return null;
    }

    @Override
    public void onSaveInstence(Bundle outState) {
        // Only the pending file paths and statuses are saved. Progress, timers, page-ready flags
        // and SDK documents are not.
        super.onSaveInstence(outState);
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        outState.putString("DOC_UPLOAD_FILES", gson.toJson(docUpLoadFiles));//存文档上传的路径
        outState.putString("DOC_UPLOAD_STATICS", gson.toJson(docUploadStatus));//存文档上传的状态
    }

    //UI从后台恢复时执行
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores both maps from JSON, falling back to empty maps. Each saved file is rebuilt
        // into docList under its old id, and when any were restored, the list refreshes and the
        // queue restarts.
        super.onRestoreInstanceState(savedInstanceState);
        GenseeLog.i("DocSelectHolder", " enter");
        if (null != savedInstanceState) {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            String uploadFiles = savedInstanceState.getString("DOC_UPLOAD_FILES");
            GenseeLog.i("DocSelectHolder", " uploadFiles = " + uploadFiles);
            String uploadStatics = savedInstanceState.getString("DOC_UPLOAD_STATICS");
            GenseeLog.i("DocSelectHolder", " uploadStatics = " + uploadStatics);
            if (null != uploadFiles && !"".equals(uploadFiles)) {
                docUpLoadFiles = gson.fromJson(uploadFiles, new TypeToken<Map<Integer, File>>() {
                }.getType());
            }
            if (null != uploadStatics && !"".equals(uploadStatics)) {
                docUploadStatus = gson.fromJson(uploadStatics, new TypeToken<Map<Integer, Integer>>() {
                }.getType());
            }

            if (docUpLoadFiles == null) {
                GenseeLog.i("DocSelectHolder", " null1");
                docUpLoadFiles = new LinkedHashMap<>();
            }

            if (docUploadStatus == null) {
                GenseeLog.i("DocSelectHolder", " null2");
                docUploadStatus = new HashMap<>();
            }
            Iterator iterator = docUpLoadFiles.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = (Integer) iterator.next();
                File file = docUpLoadFiles.get(key);
                GenseeLog.i("DocSelectHolder", "key = " + key + " vale = " + file.getName());
                onDocSelectOtherRestore(file, key);
            }
            if (docUpLoadFiles.size() > 0) {
                notifyData();
                //重新触发上传
                beginRemoteUploadDoc();
            }
        }
    }

    /**
     * True while the other-file sub-panel is showing.
     */
    public boolean idDocSelectOtherShow() {
        return mOtherHolder.isShow();
    }

    public void docSelectOtherVisible(boolean bVisible) {
        mOtherHolder.show(bVisible);
    }

    /**
     * Stops the queue from starting new uploads. Uploads already handed to the SDK and their
     * timers are left running.
     */
    public void onStop() {
        bNeedUploadDoc = false;
    }

    public void onResume() {
        bNeedUploadDoc = true;
        // Restarts the queue 200 ms after resume instead of at once.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                beginRemoteUploadDoc();
            }
        }, 200);
    }
}
