/*
 * Live-room variant of the document holder that receives the document callbacks. Most callbacks do
 * nothing here and are left for subclasses to override. It tracks the current document id from
 * page-change events, shows the watermark when a page is shown, and hides the watermark and shows
 * the default panel when that document closes. It also offers a page-number toast for users on the
 * rostrum, and a reorder of sibling views so the small-class video sits above the document.
 */
package com.gensee.glivesdk.holder.doc;

import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.callback.IDocCallBack;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.watermark.WaterMarkVisibleEvent;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public abstract class AbstractLiveDocHolder extends AbstractDocHolder implements IDocCallBack {

    /**
     * Sentinel passed as userId to docPageToast to mean the page failed to open, which suppresses
     * the page toast.
     */
    protected static final int PAGE_OPEN_FAILURE = -1000000;//打开文档失败异常
    protected DocPageToast docPageToast;
    //页码
    protected int nCurPageIndex = -1;

    protected int nCurOpenFileId = -1;

    /**
     * Id of the document last reached through onDocGotoPage; onDocClosed compares against it.
     */
    protected int curDocId = 0;



    public AbstractLiveDocHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    public abstract void onBarrageEnabel(boolean enable);

    @Override
    public abstract void onDashangEnable(boolean enable);

    @Override
    public void showLinDocLoadNetDisconnected(){}

    @Override
    public abstract void onRoomJoinSuccess();

    @Override
    public void onRoomReconnect() {

    }

    @Override
    public void onDocJoinConfirm(boolean b) {

    }

    @Override
    public void onDocOpened(final PduDoc var1) {

    }


    @Override
    public void onDocClosed(final int docId) {
        // Closing some other document leaves the view and the watermark unchanged.
        if(curDocId == docId){
            // The visibility change is deferred through post, while the watermark event is sent at
            // once.
            post(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.relDef).setVisibility(View.VISIBLE);
                }
            });
            //关闭文档的时候设置水印不可见
            RxBus.getInstance().post(new WaterMarkVisibleEvent(false));
        }


    }

    @Override
    public void onDocGotoAnimation(int var1, int var2, int var3) {

    }

    @Override
    public void onDocGotoPage(int docId, final int pageId, final int var3) {
        // Each page change records which document is current and publishes a watermark-visible
        // event.
        curDocId = docId;
        RxBus.getInstance().post(new WaterMarkVisibleEvent(true));
    }


    @Override
    public void onDocSavedOnServer(int var1, boolean var2, boolean var3) {

    }

    @Override
    public void onDocPageReady(int i, PduPage pduPage, byte[] bytes) {

    }

    @Override
    public void setImageHandVisible(boolean var1) {

    }

    public void onResume(){

    }
    public void onStop(){

    }

    @Override
    public void updateHand(String var1, boolean var2) {

    }

    @Override
    public void onDocReceiveAnno(int var1, int var2, AbsAnno var3) {

    }

    @Override
    public void onDocRename(int var1, String var2) {

    }

    @Override
    public void onDocRemoveAnno(int var1, int var2, long var3) {

    }

    @Override
    public void onDocPageSize(int var1, int var2){

    }

    @Override
    public void onClick(View v) {

    }

    public void setOrientation(int orientation){

    }

    /**
     * 页码提示
     *
     * @param nCurPageIndex
     * @param userId
     */
    protected void docPageToast(int nCurPageIndex, int pageCount, int userId) {
        // Shows "index+1/count" only for documents with more than one page, a valid index, a
        // successful open, and a user on the rostrum. For example, index 2 of 5 shows "3/5", and a
        // one-page document hides the toast.
        if (pageCount > 1 && nCurPageIndex + 1 <= pageCount && userId != PAGE_OPEN_FAILURE && VideosManager.getInstance().isSelfOnRostrum()) {
            docPageToast.setDocPageToast((nCurPageIndex + 1) + "/" + pageCount);
        } else {
            docPageToast.show(false);
        }
    }


    /**
     * 小班课调整视频和文档互相序列的位置,使视频覆盖文档
     */
    protected void processSmallAndEffectPosition() {
        // Only runs when the root view is attached, and the parent must be a RelativeLayout or the
        // cast fails.
        if(null != rootView.getParent()){
            RelativeLayout layout = (RelativeLayout) rootView.getParent();
            View smallView = layout.findViewById(R.id.videoLayout);
            int smallIndex = layout.indexOfChild(smallView);
            int docIndex = layout.indexOfChild(rootView);

            View effectView = layout.findViewById(R.id.tip_effect_rl);
            int effectIndex = layout.indexOfChild(effectView);

            // Later children draw on top. When the video comes before or at the document, the
            // document is moved to the video's index, pushing the video above it, and the effect
            // view is placed right after the document. Example with effect=0, video=1, doc=3: the
            // result is doc, effect, video.
            if(smallIndex <= docIndex){
                layout.removeView(rootView);
                layout.addView(rootView,smallIndex);

                layout.removeView(effectView);
                int nowDocIndex = layout.indexOfChild(rootView);
                layout.addView(effectView,nowDocIndex + 1);

            }else {
                // If the document is already below the video and the effect view lies between
                // them, the order is left as it is. Otherwise the effect view is reinserted at the
                // video's old index, which is counted before the removal.
                if(effectIndex > docIndex && effectIndex < smallIndex){

                }else {
                    layout.removeView(effectView);
                    layout.addView(effectView,smallIndex);
                }
            }
        }
    }

}
