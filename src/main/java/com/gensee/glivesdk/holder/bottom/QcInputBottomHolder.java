/*
 * Extends the input bar with a visible reward button and a hidden send text, and registers itself
 * with LiveAcitivity for skin switching. The casts need the context to be a LiveAcitivity, or they
 * throw ClassCastException. The avatar toggle, the soft keyboard and the EmotionHolder panel are
 * kept from showing together. Choosing the avatar hides the keyboard and opens the panel, and a
 * keyboard that shows closes the panel. ivSelectSelf is hidden while the panel shows and brought
 * back otherwise, unless nCurSelectIndex is 1. emotionHolder is only created in initAvatar, so
 * showEmotionHolder and isShowEmotionHolder need initAvatar to have run first.
 */
package com.gensee.glivesdk.holder.bottom;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.EmotionHolder;
import com.gensee.glivesdk.util.ResManager;

public class QcInputBottomHolder extends InputBottomHolder implements
        GridViewAvatarAdapter.SelectAvatarInterface {

    private EmotionHolder emotionHolder;

    public QcInputBottomHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);

        chatRewardIv = findViewById(R.id.chat_reward_iv);
        chatRewardIv.setOnClickListener(this);
        chatRewardIv.setVisibility(View.VISIBLE);

        tvSend.setVisibility(View.GONE);
        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        // Overrides the tip colour after the base skin switch has applied its own colours.
        tvChatTip.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_chat_edit_view_unenaable")));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();

        // The base handler runs first, then this adds the avatar toggle and the reward action.
        if (id == R.id.chat_avatar_iv) {
            selectAvatar();
        } else if (id == R.id.chat_reward_iv) {
            ((LiveAcitivity) getContext()).onRewardBtnOnclick();
        }
    }

    protected void selectAvatar() {
        ivAvatar.setSelected(!ivAvatar.isSelected());
        // Turning the avatar on hides the keyboard, and turning it off shows the keyboard again.
        if (ivAvatar.isSelected()) {
            hideKeyBoard();
        } else {
            showKeyBoard();
        }

        // When keyBoradStatus is not 0 the panel is not set here but left to keyBoardShow, which
        // also sets it from the state of ivAvatar.
        if (keyBoradStatus == 0) {
            showEmotionHolder(ivAvatar.isSelected());
            ivSelectSelf.setVisibility(ivAvatar.isSelected() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void keyBoardShow(boolean bVisible) {
        super.keyBoardShow(bVisible);
        ((LiveAcitivity) getContext()).getUIMode();
        // When the keyboard appears, the avatar is deselected and the panel closed so the two
        // never cover the same space.
        if (bVisible) {
            if (ivAvatar.isSelected()) {
                ivAvatar.setSelected(false);
                showEmotionHolder(false);
            }
            ivSelectSelf.setVisibility(View.GONE);
        } else {
            // When the keyboard hides, the panel comes back if the avatar is still selected, and
            // ivSelectSelf takes the opposite visibility.
            showEmotionHolder(ivAvatar.isSelected());
            if (!emotionHolder.isShow()) {
                if (nCurSelectIndex != 1) {
                    ivSelectSelf.setVisibility(View.VISIBLE);
                }
            } else {
                ivSelectSelf.setVisibility(View.GONE);
            }
            // With nCurSelectIndex 2 and isInitHostJoin true, the whole bar hides as soon as the
            // keyboard closes.
            if (nCurSelectIndex == 2
                    && RTLive.getIns().isInitHostJoin()) {
                show(false);
            }
        }
    }

    @Override
    protected void initAvatar(View view) {
        // Creates the holder only once, so repeated calls keep the first panel.
        if (null == emotionHolder)
            emotionHolder = new EmotionHolder(
                    view.findViewById(R.id.viewpageexpressionlinear), this);
    }

    @Override
    public void hide() {
        // Resets the avatar and the panel before the base hide runs, so the bar opens again in its
        // default state.
        ivAvatar.setSelected(false);
        showEmotionHolder(false);
        if (nCurSelectIndex != 1) {
            ivSelectSelf.setVisibility(View.VISIBLE);
        }
        super.hide();
    }

    @Override
    public void selectAvatar(String sAvatar, Drawable drawable) {
        // The chosen emotion code is put into the input through insertValue; the drawable is not
        // used.
        insertValue(sAvatar);
    }

    @Override
    protected void emotionPanel(boolean bVisible) {
        showEmotionHolder(bVisible);
        // Closing the panel also deselects the avatar, which keeps the two in step.
        if (!bVisible) {
            ivAvatar.setSelected(false);
            if (nCurSelectIndex != 1) {
                ivSelectSelf.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected boolean processPublicChatDisable() {
        // Only blocks in the public chat (nCurSelectIndex 0) when the listener reports chat mode
        // 0. It shows the message and returns true; in all other cases it returns false.
        if (nCurSelectIndex == 0 && null != onPublicChatBottomListener
                && onPublicChatBottomListener.getChatMode() == 0) {// 公聊被禁用
            showMsgBottom(getString(R.string.gl_chat_public_disable));
            return true;
        }
        return false;
    }

    private void showEmotionHolder(boolean bVisible) {
        emotionHolder.show(bVisible);
        // The send buttons depend on whether the panel shows, so they are refreshed after each
        // change.
        changeSendBtnsVisibility();
    }

    @Override
    protected boolean isShowEmotionHolder() {
        return emotionHolder.isShow();
    }
}
