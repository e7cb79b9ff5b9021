/*
 * Runs the chat input bar inside a CustomInputDialog, swapping between the soft keyboard and an
 * EmotionHolder panel. It takes its chat holder from whichever live activity hosts it, and sends
 * text through that holder's own sendPublicMsg. The dialog closes in three cases: a finger lifts
 * on the area above the bar, the keyboard hides while the emotion button is not selected, or
 * hide() runs. Chat-mode changes from the activity's ChatImpl enable or disable input, but only
 * while nCurSelectIndex is 3.
 */
package com.gensee.glivesdk.holder.chat;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.pad.PadChatHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CustomInputDialog;

public class DialogInputHolder extends InputBottomHolder
        implements GridViewAvatarAdapter.SelectAvatarInterface, ChatImpl.OnChatModeChangeListener {
    private CustomInputDialog mDialog;
    private ChatHolder chatHolder;
    private EmotionHolder emotionHolder;

    public DialogInputHolder(View view, Object objData) {
        super(view, objData);
        // The dialog arrives as the generic holder data; any objData that is not a
        // CustomInputDialog fails this cast.
        mDialog = (CustomInputDialog) objData;
    }

    protected void initComp(Object objData) {
        super.initComp(objData);
        // Returning false lets the touch carry on to other handlers; only the finger lift closes
        // the dialog.
        lyBottomTop.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideDialog();
                }
                return false;
            }
        });
        ivSelectSelf.setVisibility(View.GONE);
        // Casting assumes the holder's context is a BaseLiveActivity.
        BaseLiveActivity activity = (BaseLiveActivity) getContext();
        if (activity instanceof LiveAcitivity) {
            chatHolder = ((LiveAcitivity) activity).getPublicChatHolder();
            ((LiveAcitivity) getContext()).getChatImpl().setOnChatModeChangeListener(this);
            int nChatMode = ((LiveAcitivity) getContext()).getChatImpl().getChatMode();
            // For LiveAcitivity and PadReceiverActivity, a mode of 0 returns early. That skips the
            // mode update and also skips hiding praiseSendView below. The portrait and pure-video
            // branches always apply the current mode.
            if (nChatMode == 0) {
                return;
            }
            onChatModeChage(((LiveAcitivity) getContext()).getChatImpl().getChatMode());
        } else if (activity instanceof PortraitLiveActivity) {
            chatHolder = ((PortraitLiveActivity) activity).getPortraitChatHolder();
            ((PortraitLiveActivity) getContext()).getChatImpl().setOnChatModeChangeListener(this);
            onChatModeChage(((PortraitLiveActivity) getContext()).getChatImpl().getChatMode());
        } else if (activity instanceof PadReceiverActivity) {
            chatHolder = ((PadReceiverActivity) activity).getPadChatHolder();
            ((PadReceiverActivity) getContext()).getChatImpl().setOnChatModeChangeListener(this);
            int nChatMode = ((PadReceiverActivity) getContext()).getChatImpl().getChatMode();
            if (nChatMode == 0) {
                return;
            }
            onChatModeChage(((PadReceiverActivity) getContext()).getChatImpl().getChatMode()
            );
        } else if (activity instanceof PureVideoLiveActivity) {
            chatHolder = ((PureVideoLiveActivity) activity).getPureVideoChatHolder();
            ((PureVideoLiveActivity) getContext()).getChatImpl().setOnChatModeChangeListener(this);
            onChatModeChage(((PureVideoLiveActivity) getContext()).getChatImpl().getChatMode());
        }
        // Reached only when neither early return above was taken.
        if (null != praiseSendView) {
            praiseSendView.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {
        super.onClick(v);
        // The avatar icon toggles the emotion panel; tapping the text field closes the panel so
        // the keyboard can take over.
        if (v.getId() == R.id.chat_avatar_iv) {
            selectAvatar();
        } else if (v.getId() == R.id.chat_content_edt) {
            emotionPanel(false);
        }
    }

    /**
     * Returns true, after showing the disabled tip, only for a PublicChatHolder in mode 0; every
     * other holder type gets false.
     */
    protected boolean processPublicChatDisable() {
        if (chatHolder instanceof PublicChatHolder) {
            if (((PublicChatHolder) chatHolder).getChatMode() == 0) {
                showMsgBottom(getString(R.string.gl_chat_public_disable));
                return true;
            }
        }
        return false;
    }

    @Override
    protected void send(String content, String richText) {
        // Each holder type has its own sendPublicMsg, so the call is picked by runtime type; a
        // null or unlisted holder sends nothing.
        if (chatHolder instanceof PublicChatHolder) {
            ((PublicChatHolder) chatHolder).sendPublicMsg(content, richText);
        } else if (chatHolder instanceof PortraitChatHolder) {
            ((PortraitChatHolder) chatHolder).sendPublicMsg(content, richText);
        } else if (chatHolder instanceof PadChatHolder) {
            ((PadChatHolder) chatHolder).sendPublicMsg(content, richText);
        } else if (chatHolder instanceof PureVideoChatHolder) {
            ((PureVideoChatHolder) chatHolder).sendPublicMsg(content, richText);
        }
    }

    /**
     * Needs emotionHolder to exist already from initAvatar. The emotion button and panel are reset
     * before the dialog is dismissed and the base hide runs.
     */
    public void hide() {
        ivAvatar.setSelected(false);
        emotionHolder.show(false);
        hideDialog();
        super.hide();
    }


    protected boolean isShowEmotionHolder() {
        return true;
    }

    /**
     * The selected state after the toggle sets the direction: selected hides the keyboard for the
     * panel, and unselected brings the keyboard back.
     */
    protected void selectAvatar() {
        ivAvatar.setSelected(!ivAvatar.isSelected());
        if (ivAvatar.isSelected()) {
            hideKeyBoard();
        } else {
            showKeyBoard();
        }

        // Only when keyBoradStatus is 0 is the panel updated here, after 150 ms, using the
        // selected flag as it stands when the task runs. Otherwise keyBoardShow opens the panel
        // once the keyboard reports hidden.
        if (keyBoradStatus == 0) {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    emotionHolder.show(ivAvatar.isSelected());
                }
            }, 150L);
        }
    }

    /**
     * When the keyboard hides, a selected avatar opens the panel after 150 ms. Without that
     * selection, the hiding keyboard closes the whole dialog.
     */
    protected void keyBoardShow(boolean bVisible) {
        super.keyBoardShow(bVisible);
        if (!bVisible) {
            if (ivAvatar.isSelected()) {
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        emotionHolder.show(true);
                    }
                }, 150L);
            } else {
                hideDialog();
            }
        }
    }

    /**
     * The isShowing check makes repeat calls from touch, keyboard and hide do nothing after the
     * first dismissal; the panel is closed before dismissing.
     */
    private void hideDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            emotionPanel(false);
            mDialog.dismiss();
        }
    }

    protected void initAvatar(View view) {

        // Built once. A PadReceiverActivity passes 9 as the extra argument, which EmotionHolder
        // reads as its grid column count.
        if (null == emotionHolder) {
            if (getContext() instanceof PadReceiverActivity) {
                emotionHolder = new EmotionHolder(view.findViewById(R.id.viewpageexpressionlinear),
                        this, 9);
            } else {
                emotionHolder = new EmotionHolder(view.findViewById(R.id.viewpageexpressionlinear), this);
            }

        }
    }

    @Override
    public void selectAvatar(String name, Drawable drawable) {
        // An emoticon picked on the panel inserts its name into the input text.
        insertValue(name);
    }

    protected void emotionPanel(boolean bVisible) {
        emotionHolder.show(bVisible);
        if (!bVisible) {
            ivAvatar.setSelected(false);
        }
    }

    @Override
    public void onChatModeChage(final int nChatMode) {
        // Posted so chatEnable runs on the UI thread, whatever thread reports the change. Modes
        // other than 0 and 1 change nothing, and nothing happens unless nCurSelectIndex is 3 when
        // the task runs.
        post(new Runnable() {

            @Override
            public void run() {
                if (nCurSelectIndex == 3) {
                    if (nChatMode == 0) {
                        chatEnable(false);
                    } else if (nChatMode == 1) {
                        chatEnable(true);
                    }
                }
            }
        });
    }


    /**
     * Lets onStart raise the soft keyboard on its first call only, for the life of this holder.
     */
    private boolean isFirst = true;

    public void onStart() {
        if (isFirst) {
            GenseeUtils.showSoftInput(edtChat, 0);
            isFirst = false;
        }
    }


}
