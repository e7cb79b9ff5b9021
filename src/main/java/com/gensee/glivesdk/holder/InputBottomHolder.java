/*
 * Collects what the user types and routes it to the listener of the current tab, while keeping the
 * buttons, the "only me" toggle and a timed bottom notice in step with keyboard, chat and Q&A
 * state. initComp wires the views and picks one of two keyboard detectors; both feed
 * keyBoardStatus, which calls keyBoardShow only on a change. A send passes the checks in send()
 * and is then routed by nCurSelectIndex in send(text, rich). ChatImpl and QaImpl callbacks are
 * posted to the main looper before they touch views, and notices for other tabs are parked in
 * pending fields until onHistoryPrivateMsg or onHistoryQaMsg shows them.
 */
package com.gensee.glivesdk.holder;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.common.RTSharedPref;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.ResizeLayout;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.view.ChatEditText;

import java.util.Calendar;

/**
 * The shared input bar of chat and Q&A. nCurSelectIndex says where a sent text goes: 0 public
 * chat, 1 private chat, 2 Q&A, 3 the media tab, 4 another tab. The "only me" icon keeps one state
 * for public chat and one for Q&A. Notices (private message, answer, refusals) show for 3 s in
 * the bottom tip; ones that arrive while chat or Q&A is not the current tab wait for the tab.
 */
public abstract class InputBottomHolder extends BaseHolder implements ChatImpl.OnMsgBottomListener,
        QaImpl.OnQaMsgBottomListener, ResizeLayout.OnResizeListener {
    /**
     * The notice stays up this many milliseconds, counted again from each new notice.
     */
    private static final int BOTTOM_TIP_LENGHT = 3000;
    protected static final int KEYBOARD_SHOW = 1;
    protected static final int KEYBOARD_HIDE = 0;

    /**
     * Tab index 0 to 4; it also indexes selfSelected, so a value past 4 makes setCurSelectIndex
     * and the self toggle throw.
     */
    protected int nCurSelectIndex;
    /**
     * Last reported keyboard state; it starts at 0 (KEYBOARD_HIDE), so a first "hidden" report
     * triggers nothing.
     */
    protected int keyBoradStatus;

    protected ChatEditText edtChat;
    protected TextView tvSend;
    protected TextView tvChatTip;
    protected ImageView ivAvatar;
    protected ImageView ivSelectSelf;
    protected LinearLayout lyChat;
    protected View lyBottomTop;
    protected LinearLayout lyMsgBottom;
    protected TextView tvMsgBottom;
    protected View praiseSendView;
    protected TextView tvTmpZanWeiFu;
    /**
     * Stays null unless a subclass assigns it, hence the null check in changeSendBtnsVisibility.
     */
    protected View chatRewardIv;

    protected OnPublicChatBottomListener onPublicChatBottomListener;
    protected OnPrivateChatBottomListener onPrivateChatBottomListener;
    protected OnQaBottomListener onQaBottomListener;

    /**
     * One "only me" state per tab index; setCurSelectIndex makes the icon visible only for 0 and
     * 2.
     */
    private final boolean[] selfSelected = new boolean[5];
    private InputMethodManager inputMethodManager;
    /**
     * Time of the last accepted send in ms; 0 lets the first send through at once.
     */
    private long chatPreTime = 0;
    /**
     * Only the latest unshown notice of each kind is kept; a newer one replaces it.
     */
    private UserInfo pendingPrivateUser;
    private String pendingQaReplier;

    private final Runnable msgBottomRunnable = new Runnable() {
        @Override
        public void run() {
            lyMsgBottom.setVisibility(View.GONE);
        }
    };

    public InputBottomHolder(View rootView, Object value) {
        super(rootView, value);
    }

    public void setOnPublicChatBottomListener(OnPublicChatBottomListener listener) {
        this.onPublicChatBottomListener = listener;
    }

    public void setOnPrivateChatBottomListener(OnPrivateChatBottomListener listener) {
        this.onPrivateChatBottomListener = listener;
    }

    public void setOnQaBottomListener(OnQaBottomListener listener) {
        this.onQaBottomListener = listener;
    }

    @Override
    protected void initData(Object value) {
    }

    /**
     * Subclasses that find their views themselves set nCurSelectIndex themselves too; the bar
     * starts on the media tab (3) otherwise. Runs from the BaseHolder constructor, before field
     * initializers, so the fields above have none.
     */
    @Override
    protected void initComp(Object value) {
        nCurSelectIndex = 3;
        ivSelectSelf = findViewById(R.id.chat_bottom_self_iv);
        ivSelectSelf.setOnClickListener(this);
        edtChat = findViewById(R.id.chat_content_edt);
        edtChat.setOnClickListener(this);
        // Each edit recolours the send button and re-runs the button swap, so clearing the box
        // after a send hides send again.
        edtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvSend.setSelected(!TextUtils.isEmpty(s));
                changeSendBtnsVisibility();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The phone bar hides its send button while empty, so the keyboard's send key also sends.
        edtChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other actions return false so the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
        tvChatTip = findViewById(R.id.chat_tip_tv);
        ivAvatar = findViewById(R.id.chat_avatar_iv);
        ivAvatar.setOnClickListener(this);
        lyChat = findViewById(R.id.chat_ly);
        tvSend = findViewById(R.id.chat_send_tv);
        tvSend.setOnClickListener(this);
        lyBottomTop = findViewById(R.id.input_bottom_top_ly);
        lyMsgBottom = findViewById(R.id.msg_bottom_ly);
        tvMsgBottom = findViewById(R.id.msg_bottom_tv);
        praiseSendView = findViewById(R.id.praise_send_ly);
        tvTmpZanWeiFu = findViewById(R.id.tmpZanWeiFu);
        initAvatar(rootView);

        // In the input dialogs the root is a ResizeLayout that reports the keyboard as a height
        // change; elsewhere the keyboard counts as shown while it covers over a quarter of the screen.
        if (rootView instanceof ResizeLayout) {
            ((ResizeLayout) rootView).setOnResizeListener(this);
        } else {
            // Runs after every layout pass. Example: heightPixels 1920 and a visible frame ending
            // at 1100 leave 820 covered, above 480, so the keyboard counts as shown.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    int height = rootView.getResources().getDisplayMetrics().heightPixels;
                    keyBoardStatus(height - r.bottom > height / 4);
                }
            });
        }
    }

    /**
     * A shrinking root means the keyboard opened: 1800 to 1000 reports shown, 1000 to 1800 hidden.
     */
    @Override
    public void OnResize(int h, int oldh) {
        keyBoardStatus(h < oldh);
    }

    /**
     * Both detectors fire repeatedly; comparing with keyBoradStatus makes keyBoardShow run once
     * per real change.
     */
    private void keyBoardStatus(boolean bShow) {
        int status = bShow ? KEYBOARD_SHOW : KEYBOARD_HIDE;
        if (status != keyBoradStatus) {
            keyBoradStatus = status;
            keyBoardShow(bShow);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_send_tv) {
            send();
        } else if (id == R.id.chat_bottom_self_iv) {
            // The new state is saved under the current tab so setCurSelectIndex can restore it;
            // only public chat and Q&A are asked to re-query their lists.
            boolean bSelected = !ivSelectSelf.isSelected();
            ivSelectSelf.setSelected(bSelected);
            selfSelected[nCurSelectIndex] = bSelected;
            if (nCurSelectIndex == 0 && null != onPublicChatBottomListener) {
                onPublicChatBottomListener.querySelfMsg(bSelected);
            } else if (nCurSelectIndex == 2 && null != onQaBottomListener) {
                onQaBottomListener.querySelfMsg(bSelected);
            }
        }
    }

    /**
     * Refuses empty text, a send while reconnecting or while public chat is off, and a second send
     * within 2 s; otherwise hands text and rich text on and clears the box.
     */
    protected void send() {
        String sRich = edtChat.getRichText();
        if (TextUtils.isEmpty(sRich)) {
            return;
        }
        if (RTLive.getIns().isReconnecting()) {
            showMsgBottom(getString(R.string.gl_net_have_disconnect_tip));
            return;
        }
        if (processPublicChatDisable()) {
            return;
        }
        // Example: after a send at 10000 ms, one at 11500 is refused with a notice and one at
        // 12001 goes through; a refused send keeps its text in the box.
        long nCurrent = Calendar.getInstance().getTimeInMillis();
        if (nCurrent - chatPreTime > 2 * 1000) {
            // Plain text from getChatText goes with the rich text; clearing afterwards fires the
            // text watcher and resets the buttons.
            send(edtChat.getChatText().toString(), sRich);
            chatPreTime = nCurrent;
            edtChat.setText("");
        } else {
            showMsgBottom(getString(R.string.gl_chat_quickly));
        }
    }

    /**
     * Tabs 3 and 4 send nothing and a missing listener drops the text, yet send() still clears the
     * box and stamps chatPreTime; Q&A receives only the plain text.
     */
    protected void send(String text, String rich) {
        if (nCurSelectIndex == 0) {
            if (null != onPublicChatBottomListener) {
                onPublicChatBottomListener.sendPublicMsg(text, rich);
            }
        } else if (nCurSelectIndex == 1) {
            if (null != onPrivateChatBottomListener) {
                onPrivateChatBottomListener.sendPrivateMsg(text, rich);
            }
        } else if (nCurSelectIndex == 2) {
            if (null != onQaBottomListener) {
                onQaBottomListener.sendQaMsg(text);
            }
        }
    }

    /**
     * Hook for subclasses to refuse a send with their own reason; returning true stops send()
     * before the throttle, so chatPreTime is untouched.
     */
    protected boolean processPublicChatDisable() {
        return false;
    }

    /**
     * Hook for subclasses; the base only re-evaluates which buttons show.
     */
    protected void keyBoardShow(boolean bVisible) {
        changeSendBtnsVisibility();
    }

    protected void initAvatar(View view) {
    }

    protected void emotionPanel(boolean bVisible) {
    }

    protected boolean isShowEmotionHolder() {
        return false;
    }

    public void avatarOnclick() {
    }

    public void insertValue(String value) {
        edtChat.insertAvatar(value, 0);
    }

    /**
     * Send shows while there is text or the emotion panel is open; otherwise the praise and reward
     * buttons take its place, each only where enabled.
     */
    protected void changeSendBtnsVisibility() {
        // Example: empty box and emotion panel closed with reward enabled hides send and shows
        // reward; praise also shows if isPraiseEnable holds.
        boolean bSend = !TextUtils.isEmpty(edtChat.getText()) || isShowEmotionHolder();
        tvSend.setVisibility(bSend ? View.VISIBLE : View.GONE);
        if (null != chatRewardIv) {
            chatRewardIv.setVisibility(!bSend && isRewardEnable() ? View.VISIBLE : View.GONE);
        }
        if (null != praiseSendView) {
            praiseSendView.setVisibility(!bSend && isPraiseEnable() ? View.VISIBLE : View.GONE);
        }
    }

    public void setChatRewardBtnVisibility() {
        changeSendBtnsVisibility();
    }

    private boolean isRewardEnable() {
        return RTLive.getIns().isDashangAlipayEnable();
    }

    /**
     * All four must hold: the stored flag equals 1, the site is a training site, a teacher or
     * assistant is on the rostrum, and the user is not that rostrum user; an unknown self passes
     * the last test.
     */
    private boolean isPraiseEnable() {
        UserInfo self = RTLive.getIns().getSelf();
        return RTSharedPref.getIns().getInt("praise.enable", 0) == 1 && RTLive.getIns().isSiteTraining()
                && RTLive.getIns().isTeacherOrAssistantOnRostrum()
                && (null == self || self.getId() != RTLive.getIns().getRostrumId());
    }

    /**
     * Removing the pending hide first keeps an earlier timer from closing this notice early, so
     * each notice gets its full 3 s.
     */
    protected void showMsgBottom(String msg) {
        lyMsgBottom.setVisibility(View.VISIBLE);
        tvMsgBottom.setText(msg);
        removeCallbacks(msgBottomRunnable);
        postDelayed(msgBottomRunnable, BOTTOM_TIP_LENGHT);
    }

    public void onlyMeMsg(String msg) {
        showMsgBottom(msg);
    }

    public boolean isSelfSelected() {
        return ivSelectSelf.isSelected();
    }

    /**
     * Switches the target of the bar; the bar shows for chat and Q&A (the other tabs hide it
     * themselves), the "only me" icon on public chat and Q&A with the state that tab had.
     */
    public void setCurSelectIndex(int index) {
        // Tabs 3 and 4 do not hide the bar here; the icon's saved state is loaded before its
        // visibility, so when it appears it already shows that tab's state.
        nCurSelectIndex = index;
        if (index <= 2) {
            show(true);
        }
        ivSelectSelf.setSelected(selfSelected[index]);
        ivSelectSelf.setVisibility(index == 0 || index == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Turning chat off also deselects the avatar and closes the emotion panel and keyboard; the
     * notice names Q&A only on tab 2.
     */
    protected void chatEnable(boolean bTrue) {
        edtChat.setVisibility(bTrue ? View.VISIBLE : View.GONE);
        tvSend.setEnabled(bTrue);
        lyChat.setEnabled(bTrue);
        ivAvatar.setEnabled(bTrue);
        tvChatTip.setVisibility(bTrue ? View.GONE : View.VISIBLE);
        if (!bTrue) {
            tvChatTip.setText(nCurSelectIndex == 2 ? R.string.gl_qa_unenable : R.string.gl_chat_unenable);
            ivAvatar.setSelected(false);
            emotionPanel(false);
            hideKeyBoard();
        }
    }

    /**
     * The pad bar opens a dialog for typing, so only the box and its notice change.
     */
    protected void padChatEnable(boolean bTrue) {
        edtChat.setEnabled(bTrue);
        tvSend.setEnabled(bTrue);
        tvChatTip.setVisibility(bTrue ? View.GONE : View.VISIBLE);
        if (!bTrue) {
            tvChatTip.setText(nCurSelectIndex == 2 ? R.string.gl_qa_unenable : R.string.gl_chat_unenable);
        }
    }

    public void showChatEdt() {
        edtChat.setVisibility(View.VISIBLE);
        tvChatTip.setVisibility(View.GONE);
    }

    public void hide() {
        hideKeyBoard();
        edtChat.clearFocus();
    }

    /**
     * The manager is looked up once and cached for later calls.
     */
    public void hideKeyBoard() {
        if (null == inputMethodManager) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(edtChat.getWindowToken(), 0);
    }

    public void showKeyBoard() {
        // requestFocus fails on a view that is not focusable, so both flags are set first.
        edtChat.setFocusable(true);
        edtChat.setFocusableInTouchMode(true);
        edtChat.requestFocus();
        GenseeUtils.showSoftInput(edtChat, 0);
    }

    public void onStop() {
        hideKeyBoard();
    }

    public void onResume() {
        changeSendBtnsVisibility();
    }

    /**
     * Public chat mode changed (ChatImpl reports only modes that allow chat): the box comes back
     * on the chat tabs; a send at mode 0 is refused by processPublicChatDisable.
     */
    @Override
    public void onChatMode(final int nChatMode) {
        // Posting moves the view changes onto the main looper whatever thread the call comes from;
        // tabs 2 to 4 are left as they are.
        post(new Runnable() {
            @Override
            public void run() {
                if (nCurSelectIndex == 0 || nCurSelectIndex == 1) {
                    chatEnable(true);
                }
            }
        });
    }

    @Override
    public void onQaEnable(final boolean enable) {
        // Only the Q&A tab reacts; a change arriving on another tab is not stored here.
        post(new Runnable() {
            @Override
            public void run() {
                if (nCurSelectIndex == 2) {
                    chatEnable(enable);
                }
            }
        });
    }

    /**
     * No notice while that very conversation is open at its newest rows; on another tab it waits.
     */
    @Override
    public void onPrivateMsg(final UserInfo userInfo) {
        if (null == userInfo) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Example: tab 1 open with user 42, a message from 42, newest page loaded and list
                // at its bottom gives no notice; a message from user 7 shows one.
                if (nCurSelectIndex == 1 && null != onPrivateChatBottomListener
                        && onPrivateChatBottomListener.getToUserId() == userInfo.getId()
                        && MsgQueue.getIns().isPrivateLatest() && onPrivateChatBottomListener.isLvBottom()) {
                    return;
                }
                if (nCurSelectIndex == 0 || nCurSelectIndex == 1) {
                    showPrivateTip(userInfo);
                } else {
                    pendingPrivateUser = userInfo;
                }
            }
        });
    }

    @Override
    public void onQaReplaySelf(final String ownerName) {
        post(new Runnable() {
            @Override
            public void run() {
                if (nCurSelectIndex == 2) {
                    showQaReplyTip(ownerName);
                } else {
                    pendingQaReplier = ownerName;
                }
            }
        });
    }

    /**
     * Shows and clears the parked notice; it touches views directly, so call it on the main
     * thread.
     */
    public void onHistoryPrivateMsg() {
        if (null != pendingPrivateUser) {
            showPrivateTip(pendingPrivateUser);
            pendingPrivateUser = null;
        }
    }

    /**
     * Same as onHistoryPrivateMsg, for a parked Q&A reply.
     */
    public void onHistoryQaMsg() {
        if (null != pendingQaReplier) {
            showQaReplyTip(pendingQaReplier);
            pendingQaReplier = null;
        }
    }

    /**
     * The name passes GenseeUtils.filterNickName before it fills the string's format slot.
     */
    private void showPrivateTip(UserInfo userInfo) {
        showMsgBottom(String.format(getString(R.string.gl_chat_bottom_private_tip),
                GenseeUtils.filterNickName(userInfo.getName())));
    }

    private void showQaReplyTip(String ownerName) {
        showMsgBottom(String.format(getString(R.string.gl_qa_bottom_reply_tip),
                GenseeUtils.filterNickName(ownerName)));
    }

    public interface OnPublicChatBottomListener {
        void sendPublicMsg(String text, String rich);

        int getChatMode();

        void querySelfMsg(boolean isShow);
    }

    public interface OnPrivateChatBottomListener {
        void sendPrivateMsg(String text, String rich);

        /**
         * Compared with UserInfo.getId() in onPrivateMsg to find the open conversation.
         */
        long getToUserId();

        /**
         * True while the private list shows its last row; part of the test that suppresses a
         * notice.
         */
        boolean isLvBottom();
    }

    public interface OnQaBottomListener {
        void sendQaMsg(String text);

        void querySelfMsg(boolean isShow);
    }
}
