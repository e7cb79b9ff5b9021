/*
 * Runs the tablet Q&A input bar. Touching or clicking the edit field does not type in place but
 * opens a PadInputDialog. The dialog reports text back through onInputTextChange, which mirrors it
 * into the field. nCurSelectIndex chooses the dialog kind: 0 opens chat input and 2 opens non-chat
 * input. initComp sets it to 0.
 */
package com.gensee.glivesdk.holder.pad;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.view.PadInputDialog;
import com.gensee.view.ChatEditText;

public class PadQcInputBottomHolder extends InputBottomHolder implements PadInputHolder.InputListener {

    public PadQcInputBottomHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initComp(Object obj) {
        // Does not call super.initComp; it assigns the inherited view fields itself from this
        // layout.
        ivSelectSelf = findViewById(R.id.chat_bottom_self_iv);
        ivSelectSelf.setOnClickListener(this);
        edtChat = findViewById(R.id.chat_content_edt);
        edtChat.setOnClickListener(this);
        edtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // tvSend is assigned later in initComp, which works because this callback only
                // fires on text changes after initialization. The send button is shown selected
                // whenever the field is not empty.
                tvSend.setSelected(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Returning true consumes every touch, so the field never takes focus or raises the
        // keyboard. Only ACTION_UP opens a dialog, and any index other than 0 or 2 opens nothing.
        edtChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(nCurSelectIndex == 0){
                        showInputDialog(true, false);
                    }else if(nCurSelectIndex == 2){
                        showInputDialog(false, false);
                    }
                }
                return true;
            }
        });
        tvChatTip = findViewById(R.id.chat_tip_tv);
        ivAvatar = findViewById(R.id.chat_avatar_iv);
        ivAvatar.setOnClickListener(this);
        ivAvatar.setVisibility(View.GONE);
        lyChat = findViewById(R.id.chat_ly);
        tvSend = findViewById(R.id.chat_send_tv);
        tvSend.setOnClickListener(this);
        lyMsgBottom = findViewById(R.id.msg_bottom_ly);
        tvMsgBottom = findViewById(R.id.msg_bottom_tv);

        praiseSendView = findViewById(R.id.praise_send_ly);
        tvTmpZanWeiFu = findViewById(R.id.tmpZanWeiFu);

        nCurSelectIndex = 0;

        chatRewardIv = findViewById(R.id.chat_reward_iv);
        chatRewardIv.setOnClickListener(this);
        chatRewardIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.chat_content_edt) {
            showInputDialog(true, false);
        } else if (id == R.id.chat_avatar_iv) {
            // The avatar opens the chat dialog with the emotion panel already shown.
            showInputDialog(true, true);
            setChatRewardBtnVisibility();
        } else if (id == R.id.chat_reward_iv) {
            ((BaseLiveActivity)getContext()).onRewardBtnOnclick();
        }
    }

    @Override
    protected boolean processPublicChatDisable() {
        // Reports the chat as blocked, and shows the "public chat disabled" tip, only in index 0
        // while the listener's chat mode is 0.
        if (nCurSelectIndex == 0
                && null != onPublicChatBottomListener
                && onPublicChatBottomListener.getChatMode() == 0){
            showMsgBottom(getString(R.string.gl_chat_public_disable));
            return true;
        }
        return false;
    }

    @Override
    public void onSwitchSkin() {
    }

    @Override
    public void onInputTextChange(CharSequence text) {
        if(null != text){
            // A null text is ignored. Otherwise the cursor moves to the end of the new text.
            edtChat.setText(text);
            edtChat.setSelection(text.length());
            if(nCurSelectIndex == 0){
            }
        }
    }

    public void showInputDialog(boolean isChatInput, boolean isShowEmotion){
        PadInputDialog.Builder builder = new PadInputDialog.Builder(getContext());
        // The dialog starts from the field's current text and reports back to this holder as its
        // InputListener.
        PadInputDialog padInputDialog = builder.create(PadQcInputBottomHolder.this, isChatInput, isShowEmotion, edtChat.getText());
        padInputDialog.show();
    }
}
