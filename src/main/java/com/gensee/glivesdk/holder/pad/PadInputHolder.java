/*
 * Runs the pad input bar shown inside a PadInputDialog and sends typed text either as public chat
 * or as a Q&A question. setIsChatInputMode must be called before send(). It sets nCurSelectIndex
 * to 0 (chat) or 2 (Q&A) and fetches the matching PadChatHolder or PadQaHolder from the
 * PadReceiverActivity. In chat mode it also registers for chat-mode changes, which enable or
 * disable chat input through posted runnables. The avatar button switches between the keyboard and
 * an emotion panel. Lifting a touch on the top area, closing the keyboard with the avatar
 * unselected, or hide() dismisses the dialog.
 */
package com.gensee.glivesdk.holder.pad;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.EmotionHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.view.PadInputDialog;

public class PadInputHolder extends InputBottomHolder implements GridViewAvatarAdapter.SelectAvatarInterface
        ,ChatImpl.OnChatModeChangeListener{
    private EmotionHolder emotionHolder;
    private PadChatHolder padChatHolder;
    private PadQaHolder padQaHolder;
    private PadInputDialog mDialog;
    /**
     * Must be set before send(), which calls it after each message to report empty text. It also
     * receives every text change from edtChat.
     */
    private InputListener inputListener;


    public void setInputListener(InputListener inputListener){
        this.inputListener = inputListener;
    }

    public PadInputHolder(View rootView, Object value) {
        super(rootView, value);

        // The constructor value must be the PadInputDialog holding this bar, because hideDialog()
        // dismisses it.
        mDialog = (PadInputDialog) value;
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        // Returning false leaves the touch unconsumed, while lifting a finger on the top area
        // still closes the dialog.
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
        edtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != inputListener){
                    inputListener.onInputTextChange(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void avatarOnclick() {
        selectAvatar();
    }

    public void setDefaultText(CharSequence text){
        edtChat.setText(text);
        edtChat.setSelection(text.length());
    }

    public void setIsChatInputMode(boolean isChatInputMode) {
        if (isChatInputMode) {
            // Index 0 routes send() to public chat and index 2 to Q&A. With any other index,
            // send() delivers nothing.
            nCurSelectIndex = 0;
        } else {
            nCurSelectIndex = 2;
            ivAvatar.setVisibility(View.GONE);
        }
        BaseLiveActivity activity = (BaseLiveActivity) getContext();
        if (nCurSelectIndex == 0) {
            padChatHolder = ((PadReceiverActivity) activity).getmPadRightBottomHolder().getmChatHolder();
            ((PadReceiverActivity)getContext()).getChatImpl().setOnChatModeChangeListener(this);
            int nChatMode = ((PadReceiverActivity)getContext()).getChatImpl().getChatMode();
            // Mode 0 returns without applying a mode here. Only a nonzero mode is passed on to
            // onChatModeChage.
            if (nChatMode == 0) {
                return;
            }
            onChatModeChage(((PadReceiverActivity)getContext()).getChatImpl().getChatMode());
        } else if (nCurSelectIndex == 2) {
            padQaHolder = ((PadReceiverActivity) activity).getmPadRightBottomHolder().getmPadQaHolder();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.chat_avatar_iv) {

            selectAvatar();
        } else if (v.getId() == R.id.chat_content_edt) {

            emotionPanel(false);
        }
    }

    @Override
    protected boolean processPublicChatDisable() {
        // padChatHolder stays null until chat mode has been selected, and in that case this
        // returns false and allows the send.
        if (null != padChatHolder && padChatHolder.getChatMode() == 0){
            showMsgBottom(getString(R.string.gl_chat_public_disable));
            return true;
        }
        return false;
    }

    @Override
    protected void send(String text,String rich) {

        if (nCurSelectIndex == 0) {
            padChatHolder.sendPublicMsg(text,rich);
        } else if (nCurSelectIndex == 2) {
            padQaHolder.sendQaMsg(text);
        }
        // Runs after both chat and Q&A sends.
        inputListener.onInputTextChange("");
    }

    @Override
    public void hide() {
        ivAvatar.setSelected(false);
        emotionHolder.show(false);
        hideDialog();
        super.hide();
    }

    protected void selectAvatar() {
        // The new selection state decides the direction: selected hides the keyboard in favour of
        // the emotion panel, unselected brings the keyboard back.
        ivAvatar.setSelected(!ivAvatar.isSelected());
        if (ivAvatar.isSelected()) {
            hideKeyBoard();
        } else {

            showKeyBoard();
        }

        // with no keyboard shown, the emotion panel follows the avatar toggle right away
        if (keyBoradStatus == 0) {
            // Posted 150 ms later, after the keyboard toggle above.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    emotionHolder.show(ivAvatar.isSelected());
                }
            }, 150);
        }
    }

    @Override
    protected void keyBoardShow(boolean bVisible) {
        super.keyBoardShow(bVisible);
        // When the keyboard closes, a selected avatar means the user switched to emotions, so the
        // panel opens after 150 ms. Otherwise the whole dialog closes.
        if (!bVisible) {
            if (ivAvatar.isSelected()) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionHolder.show(true);
                    }
                }, 150);
            } else {
                hideDialog();
            }
        }
    }

    private void hideDialog() {
        // Acts only while the dialog is showing, so repeated calls from hide() and keyBoardShow()
        // dismiss it once.
        if (null != mDialog && mDialog.isShowing()) {
            hideKeyBoard();
            emotionPanel(false);
            mDialog.dismiss();
        }
    }

    @Override
    protected void initAvatar(View view) {
        // Built only on the first call, so later calls reuse the same panel.
        if (null == emotionHolder) {
            emotionHolder = new EmotionHolder(view.findViewById(R.id.viewpageexpressionlinear), this, 9);
        }
    }

    @Override
    public void selectAvatar(String sAvatar, Drawable drawable) {
        insertValue(sAvatar);
    }

    @Override
    protected void emotionPanel(boolean bVisible) {
        emotionHolder.show(bVisible);
        if (!bVisible) {
            // Closing the panel also deselects the avatar, so the next avatar tap reopens it.
            ivAvatar.setSelected(false);
        }
    }

    @Override
    protected boolean isShowEmotionHolder() {
        return true;
    }


    @Override
    public void onChatMode(final int nChatMode) {
        // The update is posted, so padChatEnable runs later from the view's message queue, not
        // inside this callback.
        post(new Runnable() {
            @Override
            public void run() {
                // Only indices 0 and 1 react, and both modes 0 and 1 enable chat input here.
                if (nCurSelectIndex == 0 || nCurSelectIndex == 1) {
                    if (nChatMode == 0) {
                        padChatEnable(true);
                    }else if(nChatMode == 1){
                        padChatEnable(true);
                    }
                }
            }
        });
    }

    @Override
    public void onChatModeChage(final int nChatMode) {
        post(new Runnable() {
            @Override
            public void run() {
                // Mode 0 disables chat input and mode 1 enables it. Any other value changes
                // nothing.
                if (nChatMode == 0) {
                    padChatEnable(false);
                }else if(nChatMode == 1){
                    padChatEnable(true);
                }
            }
        });
    }

    @Override
    public void onSwitchSkin() {

    }

    public interface InputListener{
        void onInputTextChange(CharSequence text);
    }
}
