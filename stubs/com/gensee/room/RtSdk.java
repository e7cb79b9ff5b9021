// Stand-in for the vendor SDK's live engine (a client of the streaming server with native media code).
// No network, no native code: each call that a server would confirm answers through the OnTaskRet it
// was given and, where the room would echo it (publish, record, hand, room data, mic, camera, video
// activation, chat mode, desktop share, leave, a host's change to another user's mic, camera or chat,
// an ejection), through the matching RtSimpleImpl callback with the
// call's own values; a question, answer, publish or Q&A setting comes back through the Q&A callback,
// a praise or medal through the praise callback. A query about what the room has seen (praise and
// medal counts, who grabbed a red packet, my packets, the tip total and board) answers from the
// events delivered through the callbacks it holds, which it wraps to keep them on the way; the
// room's network lines come from the setting "idc.list" ("id:name,id:name").
// Everything is delivered on the main Looper, as the engine's thread hand-off does.
package com.gensee.room;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.IMedalPraiseCallback;
import com.gensee.callback.IQACallback;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.callback.IVoteCallBack;
import com.gensee.common.RTSharedPref;
import com.gensee.doc.DocEventImpl;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.Reward;
import com.gensee.entity.RewardResult;
import com.gensee.eventbu.EventbuSDK;
import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.hongbao.TipInfo;
import com.gensee.hongbao.UserGrabInfo;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.LocalVideoViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RtSdk {
    private final RtSimpleImpl impl;
    private final DocEventImpl docModule = new DocEventImpl();
    private IChatCallBack chatCallBack;
    private IQACallback qaCallBack;
    private final Map<String, QaQuestion> questions = new HashMap<>();
    private IVoteCallBack voteCallBack;
    private IHongbaoCallBack hongbaoCallBack;
    private ITipInfoCallBack tipInfoCallBack;
    private IMedalPraiseCallback medalPraiseCallback;
    private UserInfo self;
    private boolean audioJoined;
    private boolean inSession;
    private boolean micOpen;
    private boolean cameraOpen;
    private int chatMode = 1;
    private byte publishState = 0;
    private long publishStartTime;
    private long publishedMillis;
    private String curIdc = "";
    private int[] submittedCard;
    private final List<Long> responderOwnerIds = new ArrayList<>();
    private final List<String> rollcallRequests = new ArrayList<>();
    private final List<String> grabbedHongbaoIds = new ArrayList<>();
    private final Map<String, PraiseInfo> praises = new HashMap<>();
    private final Map<String, String> hongbaoSenders = new HashMap<>();
    private final Map<String, Map<Long, GrabInfo>> hongbaoGrabs = new LinkedHashMap<>();
    private final Map<Long, TipInfo> tips = new LinkedHashMap<>();
    private int tipTotal;
    private boolean speakerOpen;
    private final List<String> idcSwitches = new ArrayList<>();

    public static void loadLibrarys() {
        // The native media libraries are not part of this stand-in: nothing to load.
    }

    RtSdk(RtSimpleImpl impl) {
        this.impl = impl;
        RTRoom.getIns().setRtSdk(this);
    }

    private static State state(byte value) {
        for (State s : State.values()) {
            if (s.getValue() == value) {
                return s;
            }
        }
        return State.S_STOPPED;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void ok(final OnTaskRet ret) {
        if (null != ret) {
            post(() -> ret.onTaskRet(true, 0, ""));
        }
    }

    /** The room tells everyone (self included) that self's mic or camera changed. */
    private void selfStatus(int bit, boolean on) {
        final UserInfo user = self;
        if (null != user) {
            user.setStatus(on ? user.getStatus() | bit : user.getStatus() & ~bit);
            post(() -> impl.onRoomUserUpdate(user));
        }
    }

    private long selfId() {
        return null == self ? 0 : self.getId();
    }

    // ---- join / leave, driven by RtSimpleImpl ----

    /** The server accepted the session: the room join result and the audio/video joins follow. */
    void joinRoom(final UserInfo user) {
        self = user;
        inSession = true;
        post(() -> impl.onRoomJoin(0, user, false));
        post(() -> docModule.join(user.getId()));
        post(() -> {
            if (null != chatCallBack) {
                chatCallBack.onChatJoinConfirm(true);
            }
            if (null != qaCallBack) {
                qaCallBack.onQaJoinConfirm(1);
            }
            if (null != voteCallBack) {
                voteCallBack.onVoteJoinConfirm(true);
            }
        });
        post(() -> {
            audioJoined = true;
            impl.onAudioJoinConfirm(true);
        });
        post(() -> impl.onVideoJoinConfirm(true));
        final State state = state(publishState);
        post(() -> impl.onRoomPublish(state));
    }

    /** The connection dropped: the engine's media session (audio join, mic, camera) is gone until the room is joined again. */
    void reconnecting() {
        audioJoined = false;
        if (micOpen) {
            micOpen = false;
            post(impl::onAudioMicClosed);
        }
        if (cameraOpen) {
            cameraOpen = false;
            post(() -> LocalVideoViewEx.onCamera(false));
        }
    }

    /** Joined again after a reconnect: audio and video join again and the live's state comes back. */
    void rejoined() {
        post(() -> {
            audioJoined = true;
            impl.onAudioJoinConfirm(true);
        });
        post(() -> impl.onVideoJoinConfirm(true));
        final State state = state(publishState);
        post(() -> impl.onRoomPublish(state));
    }

    void joinFailed(final int result) {
        post(() -> impl.onRoomJoin(result, null, false));
    }

    void setting(final String key, final int value) {
        RTSharedPref.getIns().putInt(key, value);
        post(() -> impl.onSettingSet(key, value));
    }

    void leave() {
        impl.resetSession();
        docModule.cleanData();
        endSession();
        post(() -> impl.onRelease(0));
    }

    public void release(OnTaskRet ret) {
        endSession();
        self = null;
        ok(ret);
    }

    /** The room of this session is gone: its live, mic, speaker, camera, chat mode, questions, praises, packets and tips start afresh next time. */
    private void endSession() {
        inSession = false;
        audioJoined = false;
        micOpen = false;
        speakerOpen = false;
        if (cameraOpen) {
            cameraOpen = false;
            LocalVideoViewEx.onCamera(false);
        }
        chatMode = 1;
        questions.clear();
        praises.clear();
        hongbaoSenders.clear();
        hongbaoGrabs.clear();
        tips.clear();
        tipTotal = 0;
        publishState = 0;
        publishedMillis = 0;
    }

    boolean isLodPlaying() {
        return impl.isLodPlaying();
    }

    public UserInfo getUserById(long userId) {
        if (null != self && self.getId() == userId) {
            return self;
        }
        return UserManager.getIns().getUserByUserId(userId);
    }

    /** The live's description, schedule and speaker are kept by the site: none is known here. */
    public void getLiveInfo() {
        post(() -> impl.onLiveInfo(new LiveInfo()));
    }

    // ---- callbacks the screens hand over ----

    public void setChatCallback(IChatCallBack cb) {
        chatCallBack = cb;
    }

    /**
     * The room keeps every question it hands to the client (the held callback records it on the
     * way), so a host's publish or answer comes back as the updated question.
     */
    public void setQACallback(final IQACallback cb) {
        qaCallBack = null == cb ? null : new IQACallback() {
            @Override
            public void onQaJoinConfirm(int result) {
                cb.onQaJoinConfirm(result);
            }

            @Override
            public void onQaSettingUpdate(boolean autoDispatch, boolean autoPublish, boolean enable) {
                cb.onQaSettingUpdate(autoDispatch, autoPublish, enable);
            }

            @Override
            public void onQaQuestion(QaQuestion question, int state) {
                questions.put(question.getStrQuestionId(), question);
                cb.onQaQuestion(question, state);
            }
        };
    }

    public void setVoteCallback(IVoteCallBack cb) {
        voteCallBack = cb;
    }

    /** The room keeps each packet's sender and the grabs it tells of: mine with the amount it confirmed, others' it announced. */
    public void setHongbaoCallback(final IHongbaoCallBack cb) {
        hongbaoCallBack = null == cb ? null : new IHongbaoCallBack() {
            @Override
            public void onHongbaoComingNotify(HongbaoInfo hongbao) {
                hongbaoSenders.put(hongbao.getHongbaoId(), hongbao.getUserName());
                cb.onHongbaoComingNotify(hongbao);
            }

            @Override
            public void onHongbaoGrabHongbao(int result, String hongbaoId, int money) {
                if (result == 0 && null != self) {
                    GrabInfo mine = new GrabInfo();
                    mine.setUserId(self.getId());
                    mine.setUserName(self.getName());
                    mine.setMoney(money);
                    mine.setGrabTime(System.currentTimeMillis() / 1000);
                    grabbed(hongbaoId, mine);
                }
                cb.onHongbaoGrabHongbao(result, hongbaoId, money);
            }

            @Override
            public void onHongbaoQueryGrabList(String hongbaoId, GrabInfo[] grabList) {
                cb.onHongbaoQueryGrabList(hongbaoId, grabList);
            }

            @Override
            public void onHongbaoGrabbedNotify(String hongbaoId, GrabInfo grabInfo, int hongbaoType) {
                grabbed(hongbaoId, grabInfo);
                cb.onHongbaoGrabbedNotify(hongbaoId, grabInfo, hongbaoType);
            }

            @Override
            public void onHongbaoQuerySelfGrabList(UserGrabInfo[] userGrabInfos) {
                cb.onHongbaoQuerySelfGrabList(userGrabInfos);
            }
        };
    }

    private void grabbed(String hongbaoId, GrabInfo grab) {
        hongbaoGrabs.computeIfAbsent(hongbaoId, id -> new LinkedHashMap<>()).put(grab.getUserId(), grab);
    }

    /** The room keeps the running total and each tipper's sum from the tips it announces. */
    public void setTipInfoCallback(final ITipInfoCallBack cb) {
        tipInfoCallBack = null == cb ? null : new ITipInfoCallBack() {
            @Override
            public void onGotoPay(PayInfo payInfo) {
                cb.onGotoPay(payInfo);
            }

            @Override
            public void onTipQueryTotalAmount(int result, int amount) {
                cb.onTipQueryTotalAmount(result, amount);
            }

            @Override
            public void onTipQueryTopList(int result, TipInfo[] tipInfos) {
                cb.onTipQueryTopList(result, tipInfos);
            }

            @Override
            public void onTipNotify(RewardResult tip, int totalAmount) {
                tipTotal = totalAmount;
                TipInfo tipper = tips.get(tip.getUserId());
                if (null == tipper) {
                    tipper = new TipInfo();
                    tipper.setUserId(tip.getUserId());
                    tips.put(tip.getUserId(), tipper);
                }
                tipper.setUserName(tip.getName());
                tipper.setTotal(tipper.getTotal() + tip.getTotal());
                cb.onTipNotify(tip, totalAmount);
            }
        };
    }

    public void setDocCallback(IDocCallBack cb) {
        docModule.setDocCallback(cb);
    }

    public DocEventImpl getDocModule() {
        return docModule;
    }

    /** The extension's events go to the server: nothing to keep here. */
    public void registerExtension(EventbuSDK ext) {
    }

    /** The room counts each praise or medal it tells of (onPraiseNotify), this client's own included. */
    public void initMedalPraise(final IMedalPraiseCallback cb, int medalCount, int praiseCount) {
        medalPraiseCallback = new IMedalPraiseCallback() {
            @Override
            public void onSendPraiseInBatch(int result, String praiseType, PraiseUserInfo userInfo) {
                cb.onSendPraiseInBatch(result, praiseType, userInfo);
            }

            @Override
            public void onPraiseInfo(int result, String praiseType, PraiseUserInfo userInfo) {
                cb.onPraiseInfo(result, praiseType, userInfo);
            }

            @Override
            public void onPraiseTotal(int result, String praiseType, int total) {
                cb.onPraiseTotal(result, praiseType, total);
            }

            @Override
            public void onPraiseNotify(String praiseType, boolean inBatch, int time, PraiseUserInfo senderInfo, PraiseUserInfo receiverInfo, String comment) {
                PraiseInfo praised = praised(praiseType, receiverInfo.getUserId(), receiverInfo.getUserName());
                praised.setCount(praised.getCount() + 1);
                cb.onPraiseNotify(praiseType, inBatch, time, senderInfo, receiverInfo, comment);
            }

            @Override
            public void onPraiseRecvList(int result, String praiseType, PraiseInfo[] praiseInfos) {
                cb.onPraiseRecvList(result, praiseType, praiseInfos);
            }
        };
    }

    // ---- chat ----

    public void chatWithPublic(ChatMsg msg, OnTaskRet ret) {
        ok(ret);
    }

    public void chatWithPersion(ChatMsg msg, OnTaskRet ret) {
        ok(ret);
    }

    public int getChatMode() {
        return chatMode;
    }

    public void setChatMode(final int mode) {
        chatMode = mode;
        post(() -> impl.onChatMode(mode));
    }

    public void chatEable(long userId, boolean bEnable, OnTaskRet ret) {
        ok(ret);
        userStatus(userId, UserInfo.STATUS_CHAT_MUTE, !bEnable);
    }

    // ---- Q&A, vote, card, roll call, responder ----

    /** The room hands the asker's own question back to it (unpublished, state 0). */
    public void qaAddQuestion(String content, OnTaskRet ret) {
        ok(ret);
        final IQACallback cb = qaCallBack;
        if (null != cb && null != self) {
            final QaQuestion question = new QaQuestion();
            question.setStrQuestionId(UUID.randomUUID().toString());
            question.setStrQuestionContent(content);
            question.setStrQuestionOwnerName(self.getName());
            question.setLlQuestionOwnerId(self.getId());
            question.setDwQuestionTime(System.currentTimeMillis());
            post(() -> cb.onQaQuestion(question, 0));
        }
    }

    /** The answered question comes back with the answer (state 1 if published, else 0). */
    public void qaAddAnswer(String questionId, String content, OnTaskRet ret) {
        ok(ret);
        final QaQuestion question = questions.get(questionId);
        final IQACallback cb = qaCallBack;
        if (null != question && null != cb && null != self) {
            QaAnswer answer = new QaAnswer();
            answer.setStrAnswerId(UUID.randomUUID().toString());
            answer.setStrAnswerContent(content);
            answer.setStrAnswerOwnerName(self.getName());
            answer.setLlAnswerOwnerId(self.getId());
            answer.setDwAnswerTime(System.currentTimeMillis());
            question.getQaAnswerList().add(answer);
            post(() -> cb.onQaQuestion(question, question.isbPublished() ? 1 : 0));
        }
    }

    /** The question comes back published (state 1) or unpublished (state 2). */
    public void qaPublish(String questionId, final boolean bPublish, OnTaskRet ret) {
        ok(ret);
        final QaQuestion question = questions.get(questionId);
        final IQACallback cb = qaCallBack;
        if (null != question && null != cb) {
            question.setbPublished(bPublish);
            post(() -> cb.onQaQuestion(question, bPublish ? 1 : 2));
        }
    }

    /** The room takes the new Q&A settings and tells them back. */
    public void qaSetState(final boolean autoDispatch, final boolean autoPublish, final boolean enable, OnTaskRet ret) {
        ok(ret);
        final IQACallback cb = qaCallBack;
        if (null != cb) {
            post(() -> cb.onQaSettingUpdate(autoDispatch, autoPublish, enable));
        }
    }

    public void cardSubmit(int[] ids, OnTaskRet ret) {
        submittedCard = ids;
        ok(ret);
    }

    /** The card answer (item ids) the room last received from this client. */
    public int[] getSubmittedCard() {
        return submittedCard;
    }

    public void roomRollcall(int timeout, OnTaskRet ret) {
        rollcallRequests.add("rollcall " + timeout);
        ok(ret);
    }

    public void roomRollcallAck(OnTaskRet ret) {
        rollcallRequests.add("ack");
        ok(ret);
    }

    public void roomSaveRollcallResult(OnTaskRet ret) {
        rollcallRequests.add("save");
        ok(ret);
    }

    /** The roll-call requests the room received from this client: "rollcall <seconds>", "ack", "save". */
    public List<String> getRollcallRequests() {
        return rollcallRequests;
    }

    public void responder(long ownerId, boolean b, OnTaskRet ret) {
        responderOwnerIds.add(ownerId);
        ok(ret);
    }

    /** The owners of the rush-to-answer rounds this client answered, in order. */
    public List<Long> getResponderOwnerIds() {
        return responderOwnerIds;
    }

    // ---- red packets, tips, praise ----

    /** The grab goes to the server, whose result (amount or failure) comes back to onHongbaoGrabHongbao. */
    public void hongbaoGrab(String uuid, OnTaskRet ret) {
        grabbedHongbaoIds.add(uuid);
        ok(ret);
    }

    /** The red packets this client asked to grab, in order. */
    public List<String> getGrabbedHongbaoIds() {
        return grabbedHongbaoIds;
    }

    /** The grabs of the packet that the room told of, in order. */
    public void hongbaoQueryGrabList(final String uuid, OnTaskRet ret) {
        ok(ret);
        final IHongbaoCallBack cb = hongbaoCallBack;
        final Map<Long, GrabInfo> grabs = hongbaoGrabs.get(uuid);
        final GrabInfo[] list = null == grabs ? new GrabInfo[0] : grabs.values().toArray(new GrabInfo[0]);
        if (null != cb) {
            post(() -> cb.onHongbaoQueryGrabList(uuid, list));
        }
    }

    public void hongbaoQueryList(OnTaskRet ret) {
        ok(ret);
    }

    /** My grabs that the room told of, each with the packet's sender. */
    public void hongbaoQuerySelfGrabList(OnTaskRet ret) {
        ok(ret);
        final List<UserGrabInfo> list = new ArrayList<>();
        for (Map.Entry<String, Map<Long, GrabInfo>> packet : hongbaoGrabs.entrySet()) {
            GrabInfo grab = packet.getValue().get(selfId());
            if (null != grab) {
                UserGrabInfo mine = new UserGrabInfo();
                mine.setUserName(hongbaoSenders.get(packet.getKey()));
                mine.setMoney(grab.getMoney());
                mine.setGrabTime(grab.getGrabTime());
                mine.setBest(grab.isBest());
                list.add(mine);
            }
        }
        final IHongbaoCallBack cb = hongbaoCallBack;
        if (null != cb) {
            post(() -> cb.onHongbaoQuerySelfGrabList(list.toArray(new UserGrabInfo[0])));
        }
    }

    public void hongbaoQueryBalance(OnTaskRet ret) {
        ok(ret);
    }

    public void hongbaoCreateRandom(int money, int count, int timeLimit, boolean bSystemFill, String comment, OnTaskRet ret) {
        ok(ret);
    }

    public void hongbaoCreateForSomeBody(int money, int timeLimit, long recvUserId, String recvUserName, String comment, OnTaskRet ret) {
        ok(ret);
    }

    /** Asks for a payment order of the tip: the order (amount, description) comes back to onGotoPay. */
    public boolean reward(Reward reward) {
        final ITipInfoCallBack cb = tipInfoCallBack;
        if (null == cb) {
            return false;
        }
        final PayInfo payInfo = new PayInfo();
        payInfo.setMoney(reward.getMoney());
        payInfo.setDesc(reward.getDesc());
        post(() -> cb.onGotoPay(payInfo));
        return true;
    }

    /** The room's running total, as its last tip notice told it. */
    public void tipQueryTotalAmount(OnTaskRet ret) {
        ok(ret);
        final ITipInfoCallBack cb = tipInfoCallBack;
        final int total = tipTotal;
        if (null != cb) {
            post(() -> cb.onTipQueryTotalAmount(0, total));
        }
    }

    /** The tippers the room told of, highest sum first, at most count of them. */
    public void tipQueryTopList(int count, OnTaskRet ret) {
        ok(ret);
        final List<TipInfo> board = new ArrayList<>(tips.values());
        board.sort((a, b) -> b.getTotal() - a.getTotal());
        final TipInfo[] top = board.subList(0, Math.min(count, board.size())).toArray(new TipInfo[0]);
        final ITipInfoCallBack cb = tipInfoCallBack;
        if (null != cb) {
            post(() -> cb.onTipQueryTopList(0, top));
        }
    }

    /** The room tells everyone, the giver too, of each praise or medal given through onPraiseNotify, which counts it. */
    public void sendPraise(final String type, final long userId, final String userName, final String comment, OnTaskRet ret) {
        ok(ret);
        final IMedalPraiseCallback cb = medalPraiseCallback;
        if (null != cb && null != self) {
            final PraiseUserInfo sender = praiseUser(self.getId(), self.getName(), 0);
            post(() -> cb.onPraiseNotify(type, false, (int) (System.currentTimeMillis() / 1000), sender,
                    praiseUser(userId, userName, praised(type, userId, userName).getCount() + 1), comment));
        }
    }

    private PraiseInfo praised(String type, long userId, String userName) {
        PraiseInfo praised = praises.get(type + "/" + userId);
        if (null == praised) {
            praised = new PraiseInfo();
            praised.setUserId(userId);
            praised.setUserName(userName);
            praises.put(type + "/" + userId, praised);
        }
        return praised;
    }

    /** A user's count of one praise type: those the room was given in this session. */
    void praiseInfo(final String type, long userId) {
        final IMedalPraiseCallback cb = medalPraiseCallback;
        if (null != cb) {
            PraiseInfo praised = praises.get(type + "/" + userId);
            UserInfo user = getUserById(userId);
            final PraiseUserInfo info = praiseUser(userId, null != user ? user.getName() : "", null == praised ? 0 : praised.getCount());
            post(() -> cb.onPraiseInfo(0, type, info));
        }
    }

    private static PraiseUserInfo praiseUser(long userId, String name, int count) {
        PraiseUserInfo info = new PraiseUserInfo();
        info.setUserId(userId);
        info.setUserName(name);
        info.setCount(count);
        return info;
    }

    /** The users given this praise type in this session, with their counts. */
    public void getPraiseRecvList(final String type, int count, OnTaskRet ret) {
        ok(ret);
        final List<PraiseInfo> list = new ArrayList<>();
        for (Map.Entry<String, PraiseInfo> e : praises.entrySet()) {
            if (e.getKey().startsWith(type + "/")) {
                list.add(e.getValue());
            }
        }
        final IMedalPraiseCallback cb = medalPraiseCallback;
        if (null != cb) {
            post(() -> cb.onPraiseRecvList(0, type, list.toArray(new PraiseInfo[0])));
        }
    }

    // ---- room ----

    public void roomPublish(final byte state, OnTaskRet ret) {
        ok(ret);
        if (state == State.S_RUNNING.getValue() && publishState != state) {
            publishStartTime = SystemClock.elapsedRealtime();
        } else if (publishState == State.S_RUNNING.getValue() && state != publishState) {
            publishedMillis += SystemClock.elapsedRealtime() - publishStartTime;
        }
        publishState = state;
        post(() -> impl.onRoomPublish(state(state)));
    }

    /** Answers the live's running time in seconds, as the OnTaskRet's id. */
    public void roomPublishTime(final OnTaskRet ret) {
        long ms = publishedMillis;
        if (publishState == State.S_RUNNING.getValue()) {
            ms += SystemClock.elapsedRealtime() - publishStartTime;
        }
        final int seconds = (int) (ms / 1000);
        if (null != ret) {
            post(() -> ret.onTaskRet(true, seconds, ""));
        }
    }

    public void roomRecord(final byte state, OnTaskRet ret) {
        ok(ret);
        if (inSession) { // a room already left records nothing
            post(() -> impl.onRoomRecord(state(state)));
        }
    }

    public void roomNotifyBroadcastMsg(String msg, boolean bSave, OnTaskRet ret) {
        ok(ret);
    }

    public void roomSetData(final String key, final long value, OnTaskRet ret) {
        ok(ret);
        post(() -> impl.onRoomData(key, value));
    }

    public void roomHandup(final String data, OnTaskRet ret) {
        ok(ret);
        final long id = selfId();
        post(() -> impl.onRoomHandup(id, data));
    }

    public void roomHanddown(boolean b, OnTaskRet ret) {
        ok(ret);
        final long id = selfId();
        post(() -> impl.onRoomHanddown(id));
    }

    public void roomGrantPresentor(long userId, OnTaskRet ret) {
        ok(ret);
    }

    public void roomEjectUser(long userId, boolean b, OnTaskRet ret) {
        ok(ret);
        final UserInfo user = UserManager.getIns().getUserByUserId(userId);
        if (null != user) {
            post(() -> impl.onRoomUserLeave(user));
        }
    }

    public void roomOpenUserVideo(long userId, OnTaskRet ret) {
        ok(ret);
        userStatus(userId, UserInfo.STATUS_VIDEO_OPEN, true);
    }

    public void roomCloseUserVideo(long userId, OnTaskRet ret) {
        ok(ret);
        userStatus(userId, UserInfo.STATUS_VIDEO_OPEN, false);
    }

    public void openUserAudio(long userId, OnTaskRet ret) {
        ok(ret);
        userStatus(userId, UserInfo.STATUS_AUDIO_OPEN, true);
    }

    public void closeUserAudio(long userId, OnTaskRet ret) {
        ok(ret);
        userStatus(userId, UserInfo.STATUS_AUDIO_OPEN, false);
    }

    /** The room applies a host's change to another user and tells everyone of the updated user. */
    private void userStatus(long userId, int bit, boolean on) {
        final UserInfo user = UserManager.getIns().getUserByUserId(userId);
        if (null != user && userId != selfId()) {
            user.setStatus(on ? user.getStatus() | bit : user.getStatus() & ~bit);
            post(() -> impl.onRoomUserUpdate(user));
        }
    }

    // ---- network lines (IDC) ----

    /** The lines the server names to the room: the setting "idc.list" ("id:name,id:name"); none when unset. */
    public IDCInfo[] getIDCs() {
        List<IDCInfo> idcs = new ArrayList<>();
        for (String line : RTSharedPref.getIns().getString("idc.list", "").split(",")) {
            String[] idName = line.split(":", 2);
            if (idName.length == 2) {
                IDCInfo idc = new IDCInfo();
                idc.setId(idName[0]);
                idc.setName(idName[1]);
                idcs.add(idc);
            }
        }
        return idcs.toArray(new IDCInfo[0]);
    }

    public String getCurIDC() {
        return curIdc;
    }

    public void setCurIDC(String idcId, OnTaskRet ret) {
        curIdc = idcId;
        idcSwitches.add(idcId);
        ok(ret);
    }

    /** The lines this client switched to, in order. */
    public List<String> getIdcSwitches() {
        return idcSwitches;
    }

    // ---- audio ----

    public void audioOpenMic(OnTaskRet ret) {
        ok(ret);
        if (audioJoined && !micOpen) {
            micOpen = true;
            post(impl::onAudioMicOpened);
            selfStatus(UserInfo.STATUS_AUDIO_OPEN, true);
        }
    }

    public void audioCloseMic(OnTaskRet ret) {
        ok(ret);
        if (micOpen) {
            micOpen = false;
            post(impl::onAudioMicClosed);
            selfStatus(UserInfo.STATUS_AUDIO_OPEN, false);
        }
    }

    public void audioOpenSpeaker(OnTaskRet ret) {
        ok(ret);
        speakerOpen = true;
        post(impl::onAudioSpeakerOpened);
    }

    public void audioCloseSpeaker(OnTaskRet ret) {
        ok(ret);
        speakerOpen = false;
    }

    /** Whether the engine plays the room's sound, as this client last set it. */
    public boolean isSpeakerOpen() {
        return speakerOpen;
    }

    // ---- video and camera ----

    /** The view, the decoder and (below) the share encoder choice serve the native media code, which this stand-in lacks. */
    public void setLocalVideoView(ILocalVideoView view) {
    }

    public void setHardwareDecode(boolean b) {
    }

    public void videoOpenCamera(OnTaskRet ret) {
        ok(ret);
        if (!cameraOpen) {
            cameraOpen = true;
            post(() -> {
                LocalVideoViewEx.onCamera(true);
                impl.onVideoCameraOpened();
            });
            selfStatus(UserInfo.STATUS_VIDEO_OPEN, true);
        }
    }

    public void videoCloseCamera(OnTaskRet ret) {
        ok(ret);
        if (cameraOpen) {
            cameraOpen = false;
            post(() -> {
                LocalVideoViewEx.onCamera(false);
                impl.onVideoCameraClosed();
            });
            selfStatus(UserInfo.STATUS_VIDEO_OPEN, false);
        }
    }

    public void videoActive(final long userId, final boolean bActive, OnTaskRet ret) {
        ok(ret);
        final UserInfo user = getUserById(userId);
        if (null != user) {
            post(() -> impl.onVideoActived(user, bActive));
        }
    }

    public void displayVideo(long userId, OnTaskRet ret) {
        impl.renderOn(userId);
        ok(ret);
    }

    public void unDisplayVideo(final long userId, OnTaskRet ret) {
        impl.renderOff(userId);
        ok(ret);
        post(() -> impl.onVideoUndisplay(userId));
    }

    // ---- video rotation (LOD) ----

    public void lodStop(String lodId, OnTaskRet ret) {
        ok(ret);
        impl.stopLodById(lodId);
    }

    // ---- desktop share ----

    public void setAsHardEncode(boolean b) {
    }

    public void asBegin(Activity activity) {
        RTRoom.getIns().getAsEvent().begin(activity);
        final long id = selfId();
        post(() -> impl.onAsBegin(id));
    }

    public void asEnd() {
        post(impl::onAsEnd);
    }

    public void asAddFloatWindowView(View view, WindowManager.LayoutParams params) {
        RTRoom.getIns().getAsEvent().addFloatView(view, params);
    }
}
