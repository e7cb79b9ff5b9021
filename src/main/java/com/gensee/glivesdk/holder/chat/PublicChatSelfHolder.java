/*
 * Shows the current user's own public chat messages in a list. initComp wires the list's click,
 * long-click and touch listeners and installs a PublicChatAdapter. refresh and loadMore ask
 * MsgQueue for messages on a pool thread, and refreshMsg packs the results into a Message for the
 * inherited handler. onTouch records where the finger is, and onItemLongClick later uses that spot
 * to place a copy popup.
 */
package com.gensee.glivesdk.holder.chat;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.impl.PublicChatAdapter;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.List;

public class PublicChatSelfHolder extends ChatHolder implements AdapterView.OnItemLongClickListener, View.OnTouchListener {

    public void setOnChatSelfHolderListener(OnChatSelfHolderListener onChatSelfHolderListener) {
        this.onChatSelfHolderListener = onChatSelfHolderListener;
    }

    /**
     * May be null; the item-click handler checks it before forwarding a user for private chat.
     */
    private OnChatSelfHolderListener onChatSelfHolderListener;
    /**
     * Last raw screen coordinates seen by onTouch, read by onItemLongClick to position the copy
     * popup.
     */
    private int nowRawX;
    private int nowRawY;

    public PublicChatSelfHolder(View rootView, Object attr) {
        super(rootView, attr);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData(Object attr) {
    }

    @Override
    protected void initComp(Object attr) {
        super.initComp(attr);
        lvChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The user is resolved by the inherited onChatItemClick from the row position and
                // id.
                UserInfo userInfo = onChatItemClick(i, l);
                if (null != onChatSelfHolderListener) {
                    onChatSelfHolderListener.privateToUser(userInfo);
                }
            }
        });

        lvChat.setOnItemLongClickListener(this);
        lvChat.setOnTouchListener(this);

        adapter = new PublicChatAdapter();
        lvChat.setAdapter(adapter);

        // The holder registers for skin switching only when hosted by LiveAcitivity; other hosts
        // never add it to that list.
        if (getContext() instanceof LiveAcitivity){
            LiveAcitivity liveAcitivity = (LiveAcitivity) getContext();
            liveAcitivity.addToSkinSwitchList(this);
        }
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        findViewById(ResManager.getId("public_chat_view_root")).setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
        // Skips the redraw while the list is empty.
        if (adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * whichSend becomes msg.what, chats goes in msg.obj, and isLatest is stored under "LATEST" for
     * the handler that receives it.
     */
    public void refreshMsg(int whichSend, List<AbsChatMessage> chats, boolean isLatest) {
        Message msg = new Message();
        msg.obj = chats;
        msg.what = whichSend;

        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", isLatest);
        msg.setData(bundle);
        sendMessage(msg);
    }


    /**
     * 刷新
     */
    @Override
    public void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserInfo self = RTLive.getIns().getSelf();

                // Passes -1 when the self user is not yet known.
                MsgQueue.getIns().onSelfMessageFresh(null == self ? -1 : self.getId());
            }
        });
    }

    @Override
    public void show(boolean isShow) {
        rootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // setLvBottom(true) is applied only when the view is being shown, not when it is hidden.
        if (isShow) {
            setLvBottom(true);
        }
    }

    @Override
    public void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserInfo self = RTLive.getIns().getSelf();
                MsgQueue.getIns().onSelfMessageLoadMore(null == self ? -1 : self.getId());
            }
        });
    }

    /**
     * 长按内容文本即显示多种操作选项
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is shifted down by one before the adapter lookup, so list position 1
        // reads adapter item 0.
        AbsChatMessage chatMessage = (AbsChatMessage) adapter.getItem(position - 1);

        String text;
        text = chatMessage.getText();
        // Empty text still consumes the long press but shows no popup.
        if (TextUtils.isEmpty(text)) {
            return true;
        }

        if(text.startsWith("<span>")&&text.endsWith("</span>")){
            // Strips a wrapping span, whose opening tag is 6 characters and closing tag 7, so
            // "<span>hi</span>" becomes "hi".
            text = text.substring(6,text.length()-7);
        }
        // Any remaining HTML markup is turned into plain text before it is offered for copying.
        text =  Html.fromHtml(text).toString();
        View v = null;
        v = view.findViewById(R.id.content_tv);
        showCopyPopupWindow(v,false, nowRawX, nowRawY, text);
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        nowRawX = (int) motionEvent.getRawX();
        nowRawY = (int) motionEvent.getRawY();

        // Returning false lets the list keep handling the touch, so clicks and long presses still
        // fire.
        return false;
    }

    public void resetLvBottom(boolean bottom) {
        setLvBottom(bottom);
    }

    public interface OnChatSelfHolderListener {
        void privateToUser(UserInfo userInfo);
    }
}
