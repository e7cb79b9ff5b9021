/*
 * Drives the Q&A panel, which holds a public question list plus a self-only list in QaSelfHolder,
 * switched from the input bottom bar. Fetches, cancels and read marks go to the QaMsgQueue
 * singleton, mostly on ThreadPool threads. The queue answers through the callbacks here. Public
 * results become Messages with a code and the QALATEST flag for BaseQaHolder.onMessage, and self
 * results are forwarded to the self holder. It also tracks answer expand state, the new-message
 * banner and the last touch point for the copy popup.
 */
package com.gensee.glivesdk.holder.qa;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.bottom.QcInputBottomHolder;
import com.gensee.glivesdk.holder.chat.NewMsgHolder;
import com.gensee.glivesdk.holder.qa.impl.QaAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.holder.qa.impl.QaSharePerference;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QaHolder extends BaseQaHolder implements QaMsgQueue.OnQaHolderListener, InputBottomHolder.OnQaBottomListener,
        QaImpl.OnQaVoiceReplyListener, QaAdapter.OnQaWatchAdapterListener, QaSelfHolder.OnQaSelfListener,
        QaImpl.OnQaHolderReconnectListener, View.OnTouchListener, NewMsgHolder.OnNewMsgListener {
    /**
     * Expand flags keyed by answer id; a missing entry counts as collapsed.
     */
    private Map<String, Boolean> answerExpandMap;
    private QaSelfHolder mSelfHolder;
    private QcInputBottomHolder mInputBottomHolder;
    private NewMsgHolder mNewMsgHolder;
    private View lyQaEmpty;
    private QaImpl qaImpl;

    public QaHolder(View rootView, Object value) {
        super(rootView, value);
        // The value must be a QaImpl, or this cast throws; null is allowed and only skips the
        // listener wiring below.
        qaImpl = (QaImpl) value;
        QaMsgQueue.getIns().setOnQaHolderListener(this);
        if (null != qaImpl) {
            qaImpl.setOnQaVoiceReplyListener(this);
            qaImpl.setOnQaHolderReconnectListener(this);
        }

        answerExpandMap = new HashMap<String, Boolean>();
        // Wipes the stored QaSharePerference state each time a holder is built.
        clear();
    }

    public void setQcInputBottomHolder(QcInputBottomHolder mInputBottomHolder) {
        this.mInputBottomHolder = mInputBottomHolder;
        if (null != mInputBottomHolder) {
            mInputBottomHolder.setOnQaBottomListener(this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        lyQaEmpty = findViewById(R.id.ly_qa_empty);
        lyQaEmpty.setVisibility(View.VISIBLE);
        // The empty layout shows whenever the adapter has no rows.
        lvChat.setEmptyView(lyQaEmpty);
        adapter = new QaAdapter();
        lvChat.setAdapter(adapter);
        adapter.setOnQaAdapterListener(this);

        lvChat.setOnTouchListener(this);

        mSelfHolder = new QaSelfHolder(findViewById(R.id.public_qa_my_ly), null);
        mSelfHolder.setOnQaSelfListener(this);

        mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly), null);
        mNewMsgHolder.setOnNewMsgListener(this);

        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        findViewById(ResManager.getId("qa_view_layout_root")).setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
        lyQaEmpty.setBackgroundResource(ResManager.getColorId("gl_chat_bg"));

        // Rows are redrawn only when there are any, so they pick up the new skin resources.
        if (adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    public void show(boolean bVisible) {
        rootView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    /**
     * Packs the list as obj, the code as what and QALATEST in the data bundle, which is the shape
     * onMessage expects.
     */
    private void refreshMsg(int what, List<RtQaMsg> msgList, boolean bLatest) {
        Message message = new Message();
        message.obj = msgList;
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putBoolean("QALATEST", bLatest);
        message.setData(bundle);
        sendMessage(message);
    }

    public void refreshMsg(List<RtQaMsg> msgList, boolean bLatest) {
        refreshMsg(20000, msgList, bLatest);
    }

    public void onPullMsg(List<RtQaMsg> msgList, boolean bLatest) {
        refreshMsg(20004, msgList, bLatest);
    }

    /**
     * Once a loaded page reaches the latest messages, everything up to now is marked read on a
     * worker thread.
     */
    public void onLoadMsg(List<RtQaMsg> msgList, boolean bLatest) {
        refreshMsg(20005, msgList, bLatest);
        if (bLatest) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    QaMsgQueue.getIns().updateRtQaMsgReadFlag(Calendar.getInstance().getTimeInMillis());
                }
            });
        }
    }

    /**
     * The question is sent first. Then, if the shown list is away from the bottom or not on the
     * latest page, it is flagged to the bottom and its latest page is fetched, so the new question
     * comes into view.
     */
    @Override
    public void sendQaMsg(String text) {
        if (null != qaImpl) {
            qaImpl.sendQaMsg(text);
        }
        if (null == mInputBottomHolder) {
            return;
        }
        if (mInputBottomHolder.isSelfSelected()) {
            if (null != mSelfHolder) {
                if (!isSelfLvBottom() || !QaMsgQueue.getIns().isSelfQaLatest()) {
                    // The self fetch needs the current user id; it is skipped while no self user
                    // is known.
                    final UserInfo self = RTLive.getIns().getSelf();
                    if (null != self) {
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                mSelfHolder.resetLvBottom(true);
                                QaMsgQueue.getIns().getSelfQaLatestMsg(self.getId());
                            }
                        });
                    }
                }
            }
        } else {
            if (!getLvBottom() || !QaMsgQueue.getIns().isQaLatest()) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        setLvBottom(true);
                        QaMsgQueue.getIns().getLatestQaMsgsList();
                    }
                });
            }
        }
    }

    @Override
    public void updateVoiceReplyValue() {
        // Runs on the UI thread because voice reply values may change off it; it redraws both the
        // public rows and the self list.
        post(new Runnable() {
            @Override
            public void run() {
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                    if (null != mSelfHolder) {
                        mSelfHolder.notifyVoiceReplay();
                    }
                }
            }
        });
    }

    @Override
    public void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                QaMsgQueue.getIns().onMessageFresh();
            }
        });
    }

    @Override
    public void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                QaMsgQueue.getIns().onMessageLoadMore();
            }
        });
    }

    /**
     * The empty-list hint is posted to run later, so the forward to the self holder below happens
     * first.
     */
    public void refreshSelfMsg(final List<RtQaMsg> msgList, boolean bLatest) {
        post(new Runnable() {
            @Override
            public void run() {
                if (msgList.size() <= 0) {
                    if (null != mInputBottomHolder) {
                        mInputBottomHolder.onlyMeMsg(getString(R.string.gl_qa_only_me));
                    }
                }
            }
        });
        if (null != mSelfHolder) {
            // Code 20002 is the self list's plain refresh in BaseQaHolder.onMessage.
            mSelfHolder.refreshMsg(20002, msgList, bLatest);
        }
    }

    public void onPullSelfMsg(List<RtQaMsg> msgList, boolean bLatest) {
        if (null != mSelfHolder) {
            mSelfHolder.refreshMsg(20006, msgList, bLatest);
        }
    }

    public void onLoadSelfMsg(List<RtQaMsg> msgList, boolean bLatest) {
        if (null != mSelfHolder) {
            mSelfHolder.refreshMsg(20007, msgList, bLatest);
        }
    }

    @Override
    public void querySelfMsg(boolean bSelected) {
        if (null != mSelfHolder) {
            mSelfHolder.show(bSelected);
        }
        // When self is selected, the banner is hidden and self messages are fetched in the
        // background. Otherwise the banner shows the queue's unread count and the public list is
        // requested on this thread.
        if (bSelected) {
            showQaNewMsgs(false, 0);

            final UserInfo self = RTLive.getIns().getSelf();
            if (null != self) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        QaMsgQueue.getIns().getSelfQaLatestMsg(self.getId());
                    }
                });
            }

        } else {
            showQaNewMsgs(true, QaMsgQueue.getIns().getMsgCount());
            QaMsgQueue.getIns().getMsgList();
            QaMsgQueue.getIns().resetSelfList();
        }
    }

    public void onCancelSelfMsg(List<RtQaMsg> msgList, boolean bLatest) {
        if (null != mSelfHolder) {
            mSelfHolder.refreshMsg(20008, msgList, bLatest);
        }
    }

    @Override
    public void cancelQuestion(final String questionId, final boolean bSelf) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                QaMsgQueue.getIns().cancelQaMsg(questionId, bSelf);
            }
        });
    }

    public void onCancelMsg(List<RtQaMsg> msgList, boolean bLatest) {
        refreshMsg(20001, msgList, bLatest);
    }

    @Override
    public byte getVoiceReplyVlaue(String questionId) {
        // qaImpl must be non-null here, unlike the guarded calls elsewhere.
        return qaImpl.getVoiceReplyVlaue(questionId);
    }

    @Override
    public int getLvWidth() {
        return lvChat.getWidth();
    }

    @Override
    public boolean isAnswerExpand(String answerId) {
        // Looked up twice; no entry gives false instead of unboxing null.
        return null == answerExpandMap.get(answerId) ? false : answerExpandMap.get(answerId);
    }

    @Override
    public void setAnswerExpand(String answerId, boolean isExpand) {
        answerExpandMap.put(answerId, isExpand);
    }

    @Override
    public boolean isSelfLvBottom() {
        return null != mSelfHolder && mSelfHolder.getLvBottom();
    }

    @Override
    public void notifyView(final int position, final int nHeight) {
        // Only reacts when the grown row sits just above the last visible one. Example: position 8
        // with last visible 9. It then passes nHeight to smoothScrollByOffset after the layout
        // delay.
        if (position + 1 == lvChat.getLastVisiblePosition()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvChat.smoothScrollByOffset(nHeight);
                }
            }, 500);
        }
    }

    @Override
    public void onRoomReconnect() {
        // On the UI thread, empties the public list, marks it at bottom, resets both footers as
        // latest and hides the banner.
        post(new Runnable() {
            @Override
            public void run() {
                notifyData(new ArrayList<RtQaMsg>());
                setLvBottom(true);
                updateXListViewUi(true);
                if (null != mSelfHolder) {
                    mSelfHolder.updateXListViewUi(true);
                }
                showQaNewMsgs(false, 0);
            }
        });
    }

    /**
     * Raw touch point from the most recent list touch, used to place the copy popup on a long
     * click.
     */
    private int nowRawX;
    private int nowRawY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        // Returns false so the list still scrolls and gets its long clicks.
        return false;
    }

    @Override
    protected void onScrollToBottom(boolean bScroolBottom) {
        super.onScrollToBottom(bScroolBottom);
        if (bScroolBottom) {
            // Unread counts are cleared only when the queue is on the latest page and something is
            // pending. That zeroes the count, hides the banner and marks everything read up to
            // now.
            if (QaMsgQueue.getIns().isQaLatest() && QaMsgQueue.getIns().getMsgCount() != 0) {
                QaMsgQueue.getIns().setMsgCount(0);
                showQaNewMsgs(false, 0);
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        QaMsgQueue.getIns().updateRtQaMsgReadFlag(Calendar.getInstance().getTimeInMillis());
                    }
                });
            }
        }
    }

    @Override
    public void onItemContentLongClick(View anchor, String content) {
        // Item content is HTML, so it is turned into plain text before it is offered for copying.
        content = Html.fromHtml(content).toString();
        showCopyPopupWindow(anchor, false, nowRawX, nowRawY, content);
    }

    public void showQaNewMsgs(boolean bShow, int nMsgCount) {
        mNewMsgHolder.setNewMsg(bShow, nMsgCount);
    }

    public void onNewMsgCount(int nMsgCount) {
        showQaNewMsgs(true, nMsgCount);
    }

    @Override
    public void sameQuestion(String questId) {

    }

    public long getSelfUserId() {
        UserInfo userInfo = RTLive.getIns().getSelf();
        // Returns 0 when no self user is known.
        return null != userInfo ? userInfo.getId() : 0;
    }

    public void clear() {
        if (null != QaSharePerference.getIns()) {
            QaSharePerference.getIns().clear();
        }
    }

    @Override
    public void onNewMsgClick() {
        // Jumps to the newest messages; unlike most fetches, this request runs on the calling
        // thread.
        setLvBottom(true);
        QaMsgQueue.getIns().getLatestQaMsgsList();
    }
}
