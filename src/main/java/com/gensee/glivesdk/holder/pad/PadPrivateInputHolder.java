/*
 * Runs the short private-chat input bar inside a pad dialog: it builds a PadPrivateChatHolder for
 * the message list, then wires the edit box, send button and emotion panel. It infers whether the
 * soft keyboard is showing from height changes of a ResizeLayout root. Keyboard state,
 * avatar-button selection and delayed posts together decide whether the emotion panel or the
 * bottom area is visible, and how tall the chat list is. Sends are throttled and blocked while
 * reconnecting. Notices about private messages go through handler message 40001 and appear in a
 * bottom tip that hides itself after BOTTOM_TIP_LENGHT milliseconds.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.EmotionHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.PadPrivateDialog;
import com.gensee.glivesdk.view.ResizeLayout;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.view.ChatEditText;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * PadPrivateInputHolder 短时的私聊 输入框Holder
 */
public class PadPrivateInputHolder extends BaseHolder implements GridViewAvatarAdapter.SelectAvatarInterface,
        ChatImpl.OnChatModeChangeListener, ResizeLayout.OnResizeListener, ChatImpl.OnMsgBottomListener {

    /**
     * Chat list holder, created once in initComp; it performs the actual send and also serves as
     * onPrivateChatBottomListener.
     */
    private PadPrivateChatHolder padPrivateChatHolder;
    private InputBottomHolder.OnPrivateChatBottomListener onPrivateChatBottomListener;


    /**
     * Last user reported by onPrivateMsg, written only from a posted runnable so the field changes
     * on the UI thread.
     */
    private UserInfo tmpToUser;

    public void setOnPrivateChatBottomListener(InputBottomHolder.OnPrivateChatBottomListener onPrivateChatBottomListener) {
        this.onPrivateChatBottomListener = onPrivateChatBottomListener;
    }

    /**
     * mDialog is assigned only after super returns, so anything that runs during the super call
     * cannot use the dialog yet; setListViewShortHeight and hideDialog use it later.
     */
    public PadPrivateInputHolder(View rootView, Object value, PadPrivateDialog dialog) {
        super(rootView, value);
        mDialog = dialog;
    }

    /**
     * The delay passed to postDelayed when hiding the bottom tip, in milliseconds, so a tip stays
     * up for 3 seconds.
     */
    private static final int BOTTOM_TIP_LENGHT = 3000;//bottom_tip显示时长


    //输入框控制
    protected static final int KEYBOARD_SHOW = 1;
    protected static final int KEYBOARD_HIDE = 0;
    /**
     * Updated only in OnResize, and only when the state actually flips, so repeated resizes in the
     * same direction do nothing.
     */
    protected int keyBoradStatus = KEYBOARD_HIDE;

    protected ImageView ivSelectSelf;
    protected ChatEditText edtChat;
    protected ImageView ivAvatar;
    protected TextView tvSend;
    protected LinearLayout lyChat;
    protected TextView tvChatTip;
    private EmotionHolder emotionHolder;

    private InputMethodManager inputMethodManager;
    /**
     * Time of the last accepted send in epoch milliseconds; the 0 start value lets the first send
     * always pass the 2-second check.
     */
    private long chatPreTime = 0;

    protected LinearLayout lyMsgBottom;
    protected TextView tvMsgBottom;

    @Override
    protected void initData(Object value) {
        userInfo = (UserInfo) value;
    }

    @Override
    protected void initComp(Object value) {
        // The chat holder is created only once, but its target user and back-references are
        // reapplied on every initComp call. The cast requires the holder's context to be a
        // PadReceiverActivity.
        if (null == padPrivateChatHolder) {
            padPrivateChatHolder = new PadPrivateChatHolder(findViewById(R.id.pad_private_chat_ly), ((PadReceiverActivity) getContext()).getChatImpl());
        }
        padPrivateChatHolder.setToUser(userInfo);
        padPrivateChatHolder.setPrivateInputHolder(this);
        setOnPrivateChatBottomListener(padPrivateChatHolder);

        // Only a ResizeLayout root reports height changes; without it, OnResize never fires and
        // keyBoradStatus stays KEYBOARD_HIDE.
        if (null != rootView && rootView instanceof ResizeLayout) {
            ((ResizeLayout) rootView).setOnResizeListener(this);
        }
        ivSelectSelf = findViewById(R.id.chat_bottom_self_iv);
        ivSelectSelf.setVisibility(View.GONE);
        edtChat = findViewById(R.id.chat_content_edt);
        edtChat.setOnClickListener(this);
        edtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Marks the send button selected while the box has any text, e.g. "a" selects it
                // and clearing back to empty deselects it.
                tvSend.setSelected(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivAvatar = findViewById(R.id.chat_avatar_iv);
        ivAvatar.setOnClickListener(this);
        lyChat = findViewById(R.id.chat_ly);
        tvChatTip = findViewById(R.id.chat_tip_tv);
        tvSend = findViewById(R.id.chat_send_tv);
        tvSend.setOnClickListener(this);
        sv_bottom = findViewById(R.id.sv_bottom);
        sv_top = findViewById(R.id.sv_top);
        pad_private_chat_ly_ll = findViewById(R.id.pad_private_chat_ly_ll);
        initAvatar(rootView);
        lyMsgBottom = findViewById(R.id.msg_bottom_ly);
        tvMsgBottom = findViewById(R.id.msg_bottom_tv);
    }

    /**
     * Dispatches by view id: the send button sends, the avatar button toggles the emotion panel,
     * and a tap in the edit box closes the panel.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_send_tv) {
            send();
        } else if (v.getId() == R.id.chat_avatar_iv) {
            selectAvatar();
        } else if (v.getId() == R.id.chat_content_edt) {
            emotionPanel(false);
        }
    }

    /**
     * Returns true, after showing a tip, when the chat holder reports mode 0; callers can use this
     * to stop an action.
     */
    protected boolean processPublicChatDisable() {
        if (null != padPrivateChatHolder && padPrivateChatHolder.getChatMode() == 0) {
            showMsgBottom(getString(R.string.gl_chat_public_disable));
            return true;
        }
        return false;
    }

    private Runnable msgBottomRunnable = new Runnable() {
        @Override
        public void run() {
            lyMsgBottom.setVisibility(View.GONE);
        }
    };

    /**
     * Each call restarts the hide timer, so a second tip shown 2 s after the first stays up a full
     * 3 s from the second call.
     */
    protected void showMsgBottom(String msg) {
        if (lyMsgBottom.getVisibility() != View.VISIBLE) {
            lyMsgBottom.setVisibility(View.VISIBLE);
        }
        tvMsgBottom.setText(msg);
        if (null != msgBottomRunnable) {
            removeCallbacks(msgBottomRunnable);
            postDelayed(msgBottomRunnable, BOTTOM_TIP_LENGHT);
        }
    }


    /**
     * The edit box is cleared only inside hideEmotionAndKeyBoard's posted runnable, so the text is
     * sent before it is wiped.
     */
    protected void send(final String text, final String rich) {
        padPrivateChatHolder.sendPrivateMsg(text, rich);
        hideEmotionAndKeyBoard();
    }


    public void hide() {
        hideEmotionAndKeyBoard();
        hideDialog();
    }

    /**
     * hideEmotionAndKeyBoard 隐藏表情和软键盘
     */
    public void hideEmotionAndKeyBoard() {
        // Posted rather than run directly so the reset happens on the holder's handler after the
        // current event; this also clears the typed text.
        post(new Runnable() {
            @Override
            public void run() {
                ivAvatar.setSelected(false);
                sv_bottom.setVisibility(View.VISIBLE);
                emotionHolder.show(false);
                edtChat.setText("");
                hideKeyBoard();
            }
        });
    }

    /**
     * Toggling selection on opens the emotion panel and hides the keyboard; toggling it off does
     * the reverse. When the keyboard was already hidden, no resize will come, so the panel is
     * switched here after 150 ms. Otherwise the OnResize to keyBoardShow(false) path shows the
     * panel once the keyboard has gone.
     */
    protected void selectAvatar() {
        ivAvatar.setSelected(!ivAvatar.isSelected());
        if (ivAvatar.isSelected()) {
            hideKeyBoard();
        } else {
            showKeyBoard();
        }
        if (keyBoradStatus == KEYBOARD_HIDE) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    sv_bottom.setVisibility(ivAvatar.isSelected() ? View.GONE : View.VISIBLE);
                    emotionHolder.show(ivAvatar.isSelected());
                }
            }, 150);
        }
    }

    /**
     * Called from OnResize when the keyboard appears or vanishes. On hide with the avatar
     * selected, it shows the emotion panel and restores the normal list height. On hide without
     * it, it restores the bottom area. On show, it shrinks the list unless the emotion button is
     * selected.
     */
    protected void keyBoardShow(boolean bVisible) {
        if (!bVisible) {
            if (ivAvatar.isSelected()) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sv_bottom.setVisibility(View.GONE);
                        setListViewNormalHeight();
                        emotionHolder.show(true);
                    }
                }, 150);
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        sv_bottom.setVisibility(View.VISIBLE);
                        setListViewNormalHeight();
                    }
                });
            }
        } else {
            if (!ivAvatar.isSelected()) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setListViewShortHeight();
                        sv_bottom.setVisibility(View.GONE);
                    }
                }, 50);
            }
        }
    }

    /**
     * Restores the list to the fixed gl_pad_private_chat_height dimension; this assumes the list
     * sits in a LinearLayout, because of the cast.
     */
    public void setListViewNormalHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pad_private_chat_ly_ll.getLayoutParams();
        layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.gl_pad_private_chat_height);
        pad_private_chat_ly_ll.setLayoutParams(layoutParams);
    }

    /**
     * Fits the list above the keyboard: visible dialog height minus status bar minus bottom-tip
     * height. For example, 1000 - 50 - 80 gives 870 px.
     */
    public void setListViewShortHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pad_private_chat_ly_ll.getLayoutParams();
        layoutParams.height = GenseeUtils.getWindowVisibleHeight(mDialog.getWindow().getDecorView()) - GenseeUtils.getStatusBarHeight((Activity) getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.gl_msg_bottom_ly);
        pad_private_chat_ly_ll.setLayoutParams(layoutParams);
    }


    private PadPrivateDialog mDialog;
    private UserInfo userInfo;
    private View sv_bottom;
    private View sv_top;
    private View pad_private_chat_ly_ll;
    private int mVisibleHeight;


    /**
     * Does nothing unless the dialog exists and is showing; it hides the keyboard and emotion
     * panel first, so neither outlives the dialog.
     */
    private void hideDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            hideKeyBoard();
            emotionPanel(false);
            mDialog.dismiss();
        }
    }

    protected void initAvatar(View view) {
        if (null == emotionHolder) {
            // Created once; the 9 and this (as the avatar selection callback) are passed to
            // EmotionHolder, which calls selectAvatar(String, Drawable) back on this holder.
            emotionHolder = new EmotionHolder(view.findViewById(R.id.viewpageexpressionlinear), this, 9);
        }
    }

    @Override
    public void selectAvatar(String sAvatar, Drawable drawable) {
        // Inserts the chosen emotion through the edit box's insertAvatar with 0 as the second
        // argument.
        edtChat.insertAvatar(sAvatar, 0);
    }

    /**
     * 显示图片或者伸缩Bottom View
     *
     * @param bVisible
     */
    protected void emotionPanel(boolean bVisible) {
        // The emotion panel and sv_bottom are mutually exclusive; closing the panel also clears
        // the avatar button so the two stay in step.
        sv_bottom.setVisibility(bVisible ? View.GONE : View.VISIBLE);
        emotionHolder.show(bVisible);
        if (!bVisible) {
            ivAvatar.setSelected(false);
        }
    }

    @Override
    public void onChatModeChage(final int nChatMode) {
        post(new Runnable() {
            @Override
            public void run() {
                if (nChatMode == 0) {
                    chatEnable(false);
                } else if (nChatMode == 1) {
                    chatEnable(true);
                }
            }
        });

    }

    /**
     * Updates enabled state before chatLyBg, because the background is chosen from
     * lyChat.isEnabled(). Disabling also closes the panel and keyboard and shows the unavailable
     * tip.
     */
    protected void chatEnable(boolean bTrue) {
        edtChat.setVisibility(bTrue ? View.VISIBLE : View.GONE);
        tvSend.setEnabled(bTrue);
        lyChat.setEnabled(bTrue);
        ivAvatar.setEnabled(bTrue);
        tvChatTip.setVisibility(bTrue ? View.GONE : View.VISIBLE);
        chatLyBg();
        if (!bTrue) {
            tvChatTip.setText(R.string.gl_chat_unenable);
            ivAvatar.setSelected(false);
            emotionPanel(false);
            hideKeyBoard();
        }
    }

    @Override
    public void OnResize(int h, int oldh) {
        if (h < oldh) {
            if (keyBoradStatus != KEYBOARD_SHOW) {
                keyBoradStatus = KEYBOARD_SHOW;
                lyChat.setTag(true);
                chatLyBg();
                keyBoardShow(true);
            }
        } else {
            if (keyBoradStatus != KEYBOARD_HIDE) {
                keyBoradStatus = KEYBOARD_HIDE;
                lyChat.setTag(false);
                chatLyBg();
                keyBoardShow(false);
            }
        }
    }

    private void chatLyBg() {
        if (lyChat.isEnabled()) {
            lyChat.setBackgroundResource(R.drawable.pad_chat_input_bg);
        } else {
            lyChat.setBackgroundResource(R.drawable.chat_input_bg_unable);
        }
    }


    public void hideKeyBoard() {
        // Looks up the input service lazily on first use, then hides the keyboard for the edit
        // box's window.
        if (null == inputMethodManager && inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(edtChat.getWindowToken(), 0);
    }

    public void showKeyBoard() {
        edtChat.setFocusable(true);
        edtChat.setFocusableInTouchMode(true);
        edtChat.requestFocus();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Requests focus now but toggles the soft input 100 ms later on a Timer thread; a new
        // Timer is created per call.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputMethodManager.toggleSoftInputFromWindow(
                        edtChat.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }, 100);
    }


    protected void send() {
        // The rich text, which includes emotion markup, is what gets checked for emptiness and
        // passed as the rich argument; the plain text is read only when the send goes through.
        String sContent = edtChat.getRichText();

        if ("".equals(sContent)) {
            return;
        }

        // While reconnecting the text is kept and only a tip is shown, so the user can retry.
        if (RTLive.getIns().isReconnecting()) {
            showMsgBottom(getString(R.string.gl_net_have_disconnect_tip));
            return;
        }

        // Accepts a send only if more than 2000 ms have passed. For example, a previous send at
        // 10000 and now 11500 gives 1500, which is rejected with the "too quickly" tip; exactly
        // 2000 is rejected too.
        long nCurrent = Calendar.getInstance().getTimeInMillis();
        if (nCurrent - chatPreTime > 2 * 1000) {
            String sText = edtChat.getChatText().toString();
            send(sText, sContent);
            chatPreTime = nCurrent;
        } else {
            showMsgBottom(getString(R.string.gl_chat_quickly));
        }
    }

    @Override
    public void onChatMode(final int nChatMode) {
    }

    @Override
    public void onMessage(int what, Object obj, Bundle bundle) {
        super.onMessage(what, obj, bundle);
        switch (what) {

            // Message 40001 carries the UserInfo posted by onPrivateMsg; a null payload is
            // ignored.
            case 40001:
                if (null == obj) {
                    return;
                }
                UserInfo toUser = (UserInfo) obj;
                // Fills the private-tip string with the sender's name after
                // GenseeUtils.filterNickName.
                showMsgBottom(String.format(getString(R.string.gl_chat_bottom_private_tip), GenseeUtils.filterNickName(toUser.getName())));
                break;
        }
    }

    /**
     * 收到私聊消息时在底部提示
     */
    @Override
    public void onPrivateMsg(final UserInfo toUser) {
        //这里主动发消息
        if (null == toUser) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                tmpToUser = toUser;
            }
        });
        // If the chat already shows this user, the tip appears only when the private queue isn't
        // at its latest message or the list isn't scrolled to the bottom. A different user always
        // gets the tip. Removing any queued 40001 first leaves at most one pending.
        if (null != onPrivateChatBottomListener) {
            if (onPrivateChatBottomListener.getToUserId() == toUser.getId()) {
                if (!MsgQueue.getIns().isPrivateLatest() || !onPrivateChatBottomListener.isLvBottom()) {
                    removeMessages(40001);
                    sendMessage(40001, toUser);
                }
            } else {
                removeMessages(40001);
                sendMessage(40001, toUser);
            }
        }
    }
}
