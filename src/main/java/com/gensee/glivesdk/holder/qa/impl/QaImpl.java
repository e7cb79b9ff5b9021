/*
 * Receives Q&A events and settings from the live session and turns them into RtQaMsg entries,
 * voice-reply tags and listener callbacks. onQaQuestion adds each question and answer at most once
 * while its id stays cached in QaSharePerference, and it keeps each question's voice tag in
 * voiceReplyMap. On cancel it clears those entries and queues a cancel message. onQaJoinConfirm
 * arms a one-shot flag that the next onQaSettingUpdate uses to push the locally saved auto-publish
 * preference. sendQaMsg is gated by the room and self enable flags, and reconnection or release
 * clears the voice map.
 */
package com.gensee.glivesdk.holder.qa.impl;

import com.gensee.callback.IQACallback;
import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.holder.qa.impl.AbstractQaImpl;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class QaImpl extends AbstractQaImpl implements IQACallback, OnQaSelfEnableListener, RTLive.OnQaImplListener {
    /**
     * Room-wide enable flag, starting true. onQaSettingUpdate compares it with the incoming value
     * before overwriting it, so listeners hear only real changes, and sendQaMsg drops every
     * message while it is false.
     */
    private AtomicBoolean isQaEnalbe = new AtomicBoolean(true);
    /**
     * Set through onQaSelfEnable; when it is false but the room flag is true, sendQaMsg adds the
     * text through addMsg instead of sending it.
     */
    private AtomicBoolean selfQaEnable = new AtomicBoolean(true);// 仅仅针对自己
    private AtomicBoolean isAutoDispatchQuestion = new AtomicBoolean(false);
    private AtomicBoolean isAutoPublishQuestion = new AtomicBoolean(false);

    public boolean getQaEnable() {
        return isQaEnalbe.get();
    }

    public boolean isAutoDispatchQuestion() {
        return isAutoDispatchQuestion.get();
    }

    public boolean isAutoPublishQuestion() {
        return isAutoPublishQuestion.get();
    }

    @Override
    public void onQaJoinConfirm(final int isOk) {
        // Only a confirmed join (isOk 1) while isInitHostJoin is true arms bQaUpdateSetting; it
        // then stays set until onQaSettingUpdate consumes it.
        if (isOk == 1 && RTLive.getIns().isInitHostJoin()) {
            bQaUpdateSetting = true;
        }
    }

    public interface OnQaHolderReconnectListener {
        void onRoomReconnect();
    }

    private OnQaHolderReconnectListener onQaHolderReconnectListener;

    public void setOnQaHolderReconnectListener(OnQaHolderReconnectListener onQaHolderReconnectListener) {
        this.onQaHolderReconnectListener = onQaHolderReconnectListener;
    }

    public interface OnQaVoiceReplyListener {
        void updateVoiceReplyValue();

        void cancelQuestion(String questId, boolean isOwn);
    }

    protected OnQaVoiceReplyListener onQaVoiceReplyListener;

    public void setOnQaVoiceReplyListener(OnQaVoiceReplyListener onQaVoiceReplyListener) {
        this.onQaVoiceReplyListener = onQaVoiceReplyListener;
    }

    public interface OnQaTopMsgTipListener {
        void onQaReplying(String qaContent);

        void onQaReplyStop();
    }

    protected OnQaTopMsgTipListener onQaTopMsgTipListener;

    public void setOnQaTopMsgTipListener(OnQaTopMsgTipListener onQaTopMsgTipListener) {
        this.onQaTopMsgTipListener = onQaTopMsgTipListener;
    }

    public interface OnQaMsgBottomListener {
        void onQaEnable(boolean enable);

        void onQaReplaySelf(String ownerName);
    }

    protected OnQaMsgBottomListener onQaMsgBottomListener;

    public void setOnQaMsgBottomListener(OnQaMsgBottomListener onQaMsgBottomListener) {
        this.onQaMsgBottomListener = onQaMsgBottomListener;
    }

    @Override
    public void onQaSettingUpdate(boolean isAutoDispatchQuestion, boolean isAutoPublishQuestion, boolean isQAEnable) {
        this.isAutoDispatchQuestion.set(isAutoDispatchQuestion);
        this.isAutoPublishQuestion.set(isAutoPublishQuestion);

        // Example: a stored true and an incoming false notify RTLive and the bottom listener with
        // false; a second false notifies nobody, because the comparison runs before the set.
        if (isQaEnalbe.get() != isQAEnable) {
            RTLive.getIns().onQaEnable(isQAEnable);
            if (null != onQaMsgBottomListener) {
                onQaMsgBottomListener.onQaEnable(isQAEnable);
            }
        }
        isQaEnalbe.set(isQAEnable);

        // Runs once after an armed join: if the server's auto-publish value differs from the
        // KEY_QA_AUTO_PUBLISH preference, the saved value is sent back together with the server's
        // dispatch and enable values. The flag is cleared whether or not anything was sent.
        if (bQaUpdateSetting) {
            boolean bTrue = GLiveSharePreferences.getIns().getBoolean("KEY_QA_AUTO_PUBLISH");
            GenseeLog.d("qaSetState isAutoDispatchQuestion = " + isAutoDispatchQuestion + " isAutoPublishQuestion = " + isAutoPublishQuestion + " bTrue = " + bTrue + " isQAEnable = " + isQAEnable);
            if (isAutoPublishQuestion != bTrue) {
                RTLive.getIns().qaSetState(isAutoDispatchQuestion, bTrue, isQAEnable);
            }
            bQaUpdateSetting = false;
        }
    }

    @Override
    public void onQaQuestion(QaQuestion qaQuestion, int state) {
        // States 0, 1 and 2 add content, 6 and 7 only refresh voice state, and 3 cancels; any
        // other state is ignored. With no current user, the adding branch returns without doing
        // anything.
        if (state == 1 || state == 2 || state == 0) {
            UserInfo self = RTLive.getIns().getSelf();
            if (null == self) {
                return;
            }

            // In state 0 an unpublished question is dropped unless the current user asked it.
            if (state == 0) {
                if (!qaQuestion.isbPublished() && qaQuestion.getLlQuestionOwnerId() != self.getId()) {// 除自己的之外，其他的需要被发布
                    return;
                }
            }
            // Voice state is refreshed before the duplicate check, so a repeated question still
            // updates its tag.
            voiceReplay(qaQuestion);
            String questionId = qaQuestion.getStrQuestionId();
            String cacheQuestionId = QaSharePerference.getIns().getQuestionId(questionId);
            // A null or empty cached value means the question has not been shown yet: its id is
            // cached and a question-only message with empty answer fields is added. Example: the
            // same question arriving in state 1 and then in state 2 adds one question message,
            // while the answer loop below runs both times.
            if (null == cacheQuestionId || "".equals(cacheQuestionId)) {
                QaSharePerference.getIns().putQuestionId(questionId, questionId);
                addMsg(qaQuestion.getStrQuestionId(), qaQuestion.getStrQuestionContent(), qaQuestion.getStrQuestionOwnerName(), "", "", "", qaQuestion.getDwQuestionTime(), 0L, qaQuestion.getLlQuestionOwnerId(), false);
            }

            // 未发布的问题只在非初始主持人加入时跳过答案
            if (!qaQuestion.isbPublished() && !RTLive.getIns().isInitHostJoin()) {
                return;
            }
            // Each answer is added once per cached answer id, as a full message that carries the
            // question fields plus that answer; null answers are skipped.
            for (QaAnswer latestAnswer : qaQuestion.getQaAnswerList()) {
                if (null == latestAnswer) {
                    continue;
                }
                String answerId = latestAnswer.getStrAnswerId();
                String cacheAnswerId = QaSharePerference.getIns().getAnswerId(answerId);
                if (null != cacheAnswerId && !"".equals(cacheAnswerId)) {
                    continue;
                }

                QaSharePerference.getIns().putAnswerId(answerId, answerId);

                addMsg(qaQuestion.getStrQuestionId(),
                        qaQuestion.getStrQuestionContent(),
                        qaQuestion.getStrQuestionOwnerName(),
                        latestAnswer.getStrAnswerId(),
                        latestAnswer.getStrAnswerContent(),
                        latestAnswer.getStrAnswerOwnerName(),
                        qaQuestion.getDwQuestionTime(),
                        latestAnswer.getDwAnswerTime(),
                        qaQuestion.getLlQuestionOwnerId(), false);
                // For the current user's own question, each newly added answer reports its
                // answerer's name to the bottom listener.
                if (null != self && self.getId() == qaQuestion.getLlQuestionOwnerId()) {// 如果是自己
                    if (null != onQaMsgBottomListener && null != latestAnswer) {
                        onQaMsgBottomListener.onQaReplaySelf(latestAnswer.getStrAnswerOwnerName());
                    }
                }
            }
        } else if (state == 6 || state == 7) {// 语音回答状态
            voiceReplay(qaQuestion);
        } else if (state == 3) {// 取消
            // The cached voice tag decides whether the top tip must stop: this happens only when
            // bit 0x04 is set and the question is still being replied to by voice; the other bits
            // do nothing here.
            Byte m_bTaggedAudio = voiceReplyMap.get(qaQuestion.getStrQuestionId());
            if (null != m_bTaggedAudio && m_bTaggedAudio > 0) {
                if ((m_bTaggedAudio & 0x04) == 0x04) {
                    if (null != onQaTopMsgTipListener) {
                        if (qaQuestion.isNowReplyingByVoice()) {
                            onQaTopMsgTipListener.onQaReplyStop();
                        }
                    }
                } else if ((m_bTaggedAudio & 0x02) == 0x02) {// 语音回答完毕
                } else if ((m_bTaggedAudio & 0x01) == 0x01) {// 语音回答完毕
                }
            }
            // The tag is removed after it has been read, and the voice listener refreshes so that
            // rows read 0 for this id.
            voiceReplyMap.remove(qaQuestion.getStrQuestionId());

            if (null != onQaVoiceReplyListener) {
                onQaVoiceReplyListener.updateVoiceReplyValue();
            }

            UserInfo self = RTLive.getIns().getSelf();
            boolean isOwn = false;
            if (null != self && self.getId() == qaQuestion.getLlQuestionOwnerId()) {
                isOwn = true;
            }

            // Only another user's question has its cached id reset to empty, which lets a later
            // adding state show it again; the current user's own question stays cached. All of its
            // answer ids are reset to empty the same way.
            if (!isOwn) {
                QaSharePerference.getIns().putQuestionId(qaQuestion.getStrQuestionId(), "");
            }

            List<QaAnswer> qaAnswerList = qaQuestion.getQaAnswerList();
            for (QaAnswer answer : qaAnswerList) {
                QaSharePerference.getIns().putAnswerId(answer.getStrAnswerId(), "");
            }

            // The cancel message carries only the question id, owner id and times, with empty
            // texts, and goes to QaMsgQueue.addCancelMsg rather than through addMsg.
            RtQaMsg msg = new RtQaMsg();
            msg.setAnswer("");
            msg.setAnswerId("");
            msg.setAnswerOwner("");
            msg.setAnswerTimestamp(0);
            msg.setQuestId(qaQuestion.getStrQuestionId());
            msg.setQuestion("");
            msg.setQuestOwnerId(qaQuestion.getLlQuestionOwnerId());
            msg.setQuestOwnerName("");
            msg.setQuestTimgstamp(qaQuestion.getDwQuestionTime());
            msg.setTimestamp(Calendar.getInstance().getTimeInMillis());
            QaMsgQueue.getIns().addCancelMsg(msg);

            if (null != onQaVoiceReplyListener) {
                onQaVoiceReplyListener.cancelQuestion(qaQuestion.getStrQuestionId(), isOwn);
            }
        }
    }

    /**
     * Stores the question's tagged-audio byte under its id, refreshes the voice listener, and
     * drives the top tip: a voice reply in progress shows the question text, a finished voice
     * reply stops the tip, and neither case leaves it unchanged.
     */
    protected void voiceReplay(QaQuestion qaQuestion) {
        voiceReplyMap.put(qaQuestion.getStrQuestionId(), qaQuestion.getTaggedAudio());
        if (null != onQaVoiceReplyListener) {
            onQaVoiceReplyListener.updateVoiceReplyValue();
        }
        if (null != onQaTopMsgTipListener) {
            if (qaQuestion.isNowReplyingByVoice()) {
                onQaTopMsgTipListener.onQaReplying(qaQuestion.getStrQuestionContent());
            } else if (qaQuestion.isRepliedByVoice()) {
                onQaTopMsgTipListener.onQaReplyStop();
            }
        }
    }

    /**
     * @param isCancel true代表是取消之前的问题，false代表插入
     */
    public void addMsg(String questionId, String question, String questionOwner, String answerId, String answer, String answerOwner, long questionTime, long answerTime, long qaOwnerId, boolean isCancel) {
        // With isCancel true nothing happens; every call in this class passes false.
        if (!isCancel) {
            RtQaMsg msg = new RtQaMsg();
            msg.setAnswer(answer);
            msg.setAnswerId(answerId);
            msg.setAnswerOwner(answerOwner);
            msg.setAnswerTimestamp(answerTime);
            msg.setQuestId(questionId);
            msg.setQuestion(question);
            msg.setQuestOwnerId(qaOwnerId);
            msg.setQuestOwnerName(questionOwner);
            msg.setQuestTimgstamp(questionTime);
            // The timestamp is the local receive time, kept separate from the question and answer
            // times.
            msg.setTimestamp(Calendar.getInstance().getTimeInMillis());

            addMsg(msg);
        }
    }

    public void sendQaMsg(final String msg) {
        if (isQaEnalbe.get()) {
            if (selfQaEnable.get()) {// 成员QA可用，发送QA
                RTLive.getIns().sendQaMsg(msg);
            } else {// QA不可用，本地展示
                UserInfo self = RTLive.getIns().getSelf();
                // A random UUID plus "_self" gives each local message a fresh id; with no current
                // user, the owner name is empty and the owner id is -1.
                String questId = UUID.randomUUID().toString() + "_self";
                addMsg(questId, msg, null == self ? "" : self.getName(), "", "", "", Calendar.getInstance().getTimeInMillis(), 0L, null == self ? -1L : self.getId(), false);
            }
        }
    }


    /**
     * Maps question id to its tagged-audio byte; written by voiceReplay, removed on cancel, and
     * cleared on release and reconnection.
     */
    protected Map<String, Byte> voiceReplyMap = new HashMap<>();

    public byte getVoiceReplyVlaue(String questId) {
        // Unknown ids yield 0, which QaAdapter treats as having no voice reply.
        if (null == voiceReplyMap.get(questId)) {
            return 0;
        }
        return voiceReplyMap.get(questId);
    }

    @Override
    public void onQaSelfEnable(boolean enable) {
        selfQaEnable.set(enable);
    }

    @Override
    public void release() {
        // Clears the voice map after the parent release has run.
        super.release();
        voiceReplyMap.clear();
    }

    @Override
    public void onRoomReconnection() {
        // The message queue is released and its database closed first. The map is then cleared
        // before the voice listener refreshes, so refreshed rows read 0, and the holder's
        // reconnect callback comes last.
        QaMsgQueue.getIns().release();
        QaMsgQueue.getIns().closedb();

        voiceReplyMap.clear();
        if (null != onQaTopMsgTipListener) {
            onQaTopMsgTipListener.onQaReplyStop();
        }
        if (null != onQaVoiceReplyListener) {
            onQaVoiceReplyListener.updateVoiceReplyValue();
        }

        if (null != onQaHolderReconnectListener) {
            onQaHolderReconnectListener.onRoomReconnect();
        }
    }

    // 是否需要更新QA设置
    private boolean bQaUpdateSetting = false;
}
