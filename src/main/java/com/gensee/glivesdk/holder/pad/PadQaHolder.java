/*
 * Drives the tablet Q&A panel by taking message batches from the shared QaMsgQueue singleton and
 * forwarding them to the list through sendMessage, tagged with numeric codes. A QaSelfHolder shows
 * only the current user's questions, and a NewMsgHolder badge counts unread messages. User actions
 * such as send, refresh, load more, cancel and badge taps hand queue work to ThreadPool, and
 * results come back through the listener methods implemented here. The constructor registers this
 * holder with the queue and with QaImpl, and initComp wires the adapter, the touch and long-click
 * handlers and the child holders.
 */
package com.gensee.glivesdk.holder.pad;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.NewMsgHolder;
import com.gensee.glivesdk.holder.qa.BaseQaHolder;
import com.gensee.glivesdk.holder.qa.QaSelfHolder;
import com.gensee.glivesdk.holder.qa.impl.BaseQaAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.holder.qa.impl.QaSharePerference;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * padQa问答的holder
 *
 */

public class PadQaHolder extends BaseQaHolder implements
        QaMsgQueue.OnQaHolderListener, InputBottomHolder.OnQaBottomListener,
        QaImpl.OnQaVoiceReplyListener, BaseQaAdapter.OnQaAdapterListener,
        QaSelfHolder.OnQaSelfListener,
        QaImpl.OnQaHolderReconnectListener, AdapterView.OnItemLongClickListener, View.OnTouchListener,
        NewMsgHolder.OnNewMsgListener{
    /**
     * Cast from the constructor's obj argument; the constructor and sendQaMsg check it for null
     * before using it.
     */
    private QaImpl qaImpl;
    private PadQcInputBottomHolder mInputBottomHolder;
    /**
     * Expanded or collapsed state of each answer, keyed by message id and kept in memory only; an
     * id that was never set reads as collapsed.
     */
    private Map<String, Boolean> answerExpandMap;
    private QaSelfHolder mSelfHolder;
    /**
     * Last raw screen coordinates seen by onTouch; onItemLongClick uses them to place the copy
     * popup, because it receives no touch position itself.
     */
    private int nowRawX;
    private int nowRawY;
    private NewMsgHolder mNewMsgHolder;

    public PadQaHolder(View itemView, Object obj) {
        super(itemView, obj);
        qaImpl = (QaImpl) obj;
        // Routes queue callbacks such as refreshMsg, onPullMsg and onLoadMsg to this holder.
        QaMsgQueue.getIns().setOnQaHolderListener(this);
        if (null != qaImpl) {
            qaImpl.setOnQaVoiceReplyListener(this);
            qaImpl.setOnQaHolderReconnectListener(this);
        }
        answerExpandMap = new HashMap<String, Boolean>();
    }

    /**
     * 聊天区域输入框的holder
     *
     * @param holder
     */
    public void setQcInputBottomHolder(PadQcInputBottomHolder holder) {
        this.mInputBottomHolder = holder;
        if (null != mInputBottomHolder) {
            mInputBottomHolder.setOnQaBottomListener(this);
        }
    }

    public void onClick(View v) {
    }

    @Override
    protected void initComp(Object obj) {
        super.initComp(obj);
        View emptyView = findViewById(R.id.ly_qa_empty);
        emptyView.setVisibility(View.VISIBLE);
        // The list shows this view whenever the adapter holds no rows.
        lvChat.setEmptyView(emptyView);
        adapter = new QaAdapter();
        lvChat.setAdapter(adapter);
        adapter.setOnQaAdapterListener(this);
        lvChat.setOnItemLongClickListener(this);
        // onTouch returns false, so the list still scrolls and clicks normally while the touch
        // position is recorded.
        lvChat.setOnTouchListener(this);

        mSelfHolder = new QaSelfHolder(findViewById(R.id.public_qa_my_ly), null);
        mSelfHolder.setOnQaSelfListener(this);
        // Clears the QaSharePerference data each time the view is built.
        clear();
        mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly), null);
        mNewMsgHolder.setOnNewMsgListener(this);
    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    public void show(boolean bShow) {
        rootView.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    /**
     * Packs the list into msg.obj and the code into msg.what, and stores bHasMore under the
     * "QALATEST" key of the bundle. The base class's sendMessage delivers it to the list.
     */
    private void refreshMsg(int id, List<RtQaMsg> datas, boolean bHasMore) {
        Message msg = new Message();
        msg.obj = datas;
        msg.what = id;
        Bundle bundle = new Bundle();
        bundle.putBoolean("QALATEST", bHasMore);
        msg.setData(bundle);
        sendMessage(msg);
    }

    @Override
    public void refreshMsg(List<RtQaMsg> datas, boolean bHasMore) {
        // Codes used here: 20000 for a full refresh, 20004 for a pull, 20005 for a load and 20001
        // for a cancel. The self list uses 20002, 20006, 20007 and 20008.
        refreshMsg(20000, datas, bHasMore);
    }

    @Override
    public void onPullMsg(List<RtQaMsg> datas, boolean bHasMore) {
        refreshMsg(20004, datas, bHasMore);
    }

    @Override
    public void onLoadMsg(List<RtQaMsg> datas, boolean bHasMore) {
        refreshMsg(20005, datas, bHasMore);
        // When bHasMore is true, everything up to the current time is marked read on a pool
        // thread, keeping the disk or queue work off the caller's thread.
        if (bHasMore) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    QaMsgQueue.getIns().updateRtQaMsgReadFlag(Calendar.getInstance().getTimeInMillis());
                }
            });
        }
    }

    @Override
    public void sendQaMsg(String msg) {
        // The question is sent first; the remaining steps only decide whether the visible list
        // must jump to the newest messages.
        if (null != qaImpl) {
            qaImpl.sendQaMsg(msg);
        }
        if (null == mInputBottomHolder) {
            return;
        }
        // In "only me" mode, the latest self messages are reloaded unless the self list is already
        // at the bottom and the queue reports it as latest. If there is no self user, nothing is
        // fetched.
        if (mInputBottomHolder.isSelfSelected()) {
            if (null == mSelfHolder) {
                return;
            }
            if (!isSelfLvBottom() || !QaMsgQueue.getIns().isSelfQaLatest()) {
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
                return;
            }
        } else {
            // In public mode, nothing more is needed when the list is already at the bottom and
            // holds the latest messages. Otherwise the list is pinned to the bottom and the latest
            // page is fetched in the background.
            if (getLvBottom() && QaMsgQueue.getIns().isQaLatest()) {
                return;
            }
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    setLvBottom(true);
                    QaMsgQueue.getIns().getLatestQaMsgsList();
                }
            });

        }

    }


    @Override
    public void updateVoiceReplyValue() {
        // Posted so that the adapter refresh runs on the view's thread, whatever thread QaImpl
        // calls from.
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

    public void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                QaMsgQueue.getIns().onMessageFresh();
            }
        });
    }

    public void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                QaMsgQueue.getIns().onMessageLoadMore();
            }
        });
    }

    /**
     * datas must not be null, because its size is read. An empty result shows the "only me" hint
     * in the input bar; the list is then passed on with code 20002.
     */
    public void refreshSelfMsg(final List<RtQaMsg> datas, boolean bHasMore) {
        post(new Runnable() {
            @Override
            public void run() {
                if (datas.size() <= 0) {
                    if (null != mInputBottomHolder) {
                        mInputBottomHolder.onlyMeMsg(getString(R.string.gl_qa_only_me));
                    }
                }
            }
        });
        if (null != mSelfHolder) {
            mSelfHolder.refreshMsg(20002, datas, bHasMore);
        }
    }

    @Override
    public void onPullSelfMsg(List<RtQaMsg> datas, boolean bHasMore) {
        if (null != mSelfHolder) {
            mSelfHolder.refreshMsg(20006, datas, bHasMore);
        }
    }

    public void onLoadSelfMsg(List<RtQaMsg> datas, boolean bLatest) {
        if (null != mSelfHolder) {
            mSelfHolder.refreshMsg(20007, datas, bLatest);
        }
    }

    /**
     * True shows the self list and loads the user's latest questions. False hides it, shows the
     * badge with the queue's pending count, reloads the public list and resets the self list.
     */
    @Override
    public void querySelfMsg(boolean bQuery) {
        if (null != mSelfHolder) {
            mSelfHolder.show(bQuery);
        }
        if (bQuery) {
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

    public void onCancelSelfMsg(List<RtQaMsg> datas, boolean bLatest) {
        if (null != mSelfHolder) {
            mSelfHolder.refreshMsg(20008, datas, bLatest);
        }
    }

    @Override
    public void cancelQuestion(final String questionId, final boolean bQuestion) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                QaMsgQueue.getIns().cancelQaMsg(questionId, bQuestion);
            }
        });
    }

    public void onCancelMsg(List<RtQaMsg> datas, boolean bLatest) {
        refreshMsg(20001, datas, bLatest);
    }

    @Override
    public byte getVoiceReplyVlaue(String id) {
        return qaImpl.getVoiceReplyVlaue(id);
    }

    @Override
    public int getLvWidth() {
        return lvChat.getWidth();
    }

    @Override
    public boolean isAnswerExpand(String id) {
        // A missing id yields false rather than unboxing null.
        return null == answerExpandMap.get(id) ? false : answerExpandMap.get(id);
    }

    @Override
    public void setAnswerExpand(String id, boolean bExpand) {
        answerExpandMap.put(id, bExpand);
    }

    @Override
    public boolean isSelfLvBottom() {
        return null != mSelfHolder && mSelfHolder.getLvBottom();
    }

    @Override
    public void notifyView(int position, final int nHeight) {
        // Scrolls only when the row just below the changed one is the last visible row. For
        // example, a change at position 7 with last visible position 8 scrolls by nHeight after
        // 500 ms, so that the grown row is revealed.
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
        // After a reconnect, the list is emptied, pinned to the bottom, both lists are reset to
        // their initial pull state and the badge is hidden.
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

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is the list position minus one, so list position 1 maps to item 0.
        RtQaMsg item = (RtQaMsg) adapter.getItem(position - 1);
        String s = item.getAnswer();
        View copyButton = view.findViewById(R.id.qa_answer_content_tv);
        // A message with no answer copies its question instead, anchoring the popup on the
        // question view.
        if (TextUtils.isEmpty(s)) {
            s = item.getQuestion();
            copyButton = view.findViewById(R.id.qa_only_question_content_tv);
        }
        // Converts HTML to plain text so that tags are not copied.
        s = Html.fromHtml(s).toString();
        showCopyPopupWindow(copyButton, false, nowRawX, nowRawY, s);
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        return false;
    }

    @Override
    protected void onScrollToBottom(final boolean bScroolBottom) {
        super.onScrollToBottom(bScroolBottom);
        // Reaching the bottom while the queue is latest and has unread messages clears the count,
        // hides the badge and marks the messages read on a pool thread.
        if (bScroolBottom && QaMsgQueue.getIns().isQaLatest()
                && QaMsgQueue.getIns().getMsgCount() != 0) {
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

    public void showQaNewMsgs(boolean bShow, int nMsgCount) {
        mNewMsgHolder.setNewMsg(bShow, nMsgCount);
    }

    @Override
    public void onNewMsgCount(int nMsgCount) {
        showQaNewMsgs(true, nMsgCount);
    }

    public long getSelfUserId() {
        UserInfo self = RTLive.getIns().getSelf();
        // Returns 0 when no self user exists.
        return null != self ? self.getId() : 0;
    }

    public void clear() {
        if (null != QaSharePerference.getIns()) {
            QaSharePerference.getIns().clear();
        }
    }

    @Override
    public void onNewMsgClick() {
        // Unlike sendQaMsg, this fetch runs on the calling thread instead of the pool.
        setLvBottom(true);
        QaMsgQueue.getIns().getLatestQaMsgsList();
    }
}
