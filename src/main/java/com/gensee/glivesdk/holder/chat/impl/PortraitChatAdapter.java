/*
 * Builds each row of a portrait chat list by turning one chat message into an HTML string (a
 * colored sender label followed by white body text) and showing it in a link-aware text view.
 * createView inflates the row and stores the context and two pixel paddings; the view holder's
 * initValue reads them, so createView must run before any bind. initValue resets backgrounds and
 * padding, then picks the label text and color by message type. Tapped links go to the shared
 * mSpanClickCallback.
 */
package com.gensee.glivesdk.holder.chat.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.HongbaoMessage;
import com.gensee.entity.chat.PrivateMessage;
import com.gensee.entity.chat.PublicMessage;
import com.gensee.entity.chat.SysMessage;
import com.gensee.entity.chat.TipMessage;
import com.gensee.glivesdk.app.ActivityManager;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.MyTextViewEx;

public class PortraitChatAdapter extends AbstractAdapter {
    public static final String TAG = "PortraitChatAdapter";
    private Context context;

    public PortraitChatAdapter() {

    }

    private int paddingH;

    private int paddingV;

    @Override
    protected View createView(Context context) {
        this.context = context;
        // 8dp and 5dp are converted to pixels for the current screen; at density 2.0 this gives
        // 16px and 10px. The int cast drops any fraction. Only tip messages use these paddings.
        paddingH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        paddingV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        // Inflated with a null parent, so the row is not attached here.
        return LayoutInflater.from(context).inflate(
                R.layout.gl_gs_public_chat_item, null);
    }

    @Override
    protected AbstractViewHolder createViewHolder(View view) {
        return new PublicChatViewHolder(view);
    }

    private class PublicChatViewHolder extends AbstractViewHolder {

        private MyTextViewEx tv_msg_content;
        private View ly_msg_item;

        public PublicChatViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View view) {
            tv_msg_content = (MyTextViewEx) view
                    .findViewById(R.id.gs_tv_msg_content);
            ly_msg_item = view.findViewById(R.id.ly_msg_item);
        }

        @Override
        public void initValue(int positon) {
            // Assumes every item is an AbsChatMessage; any other item type makes this cast throw.
            // color1 is the label color for an ordinary sender unless a later branch changes it.
            AbsChatMessage chatMessage = (AbsChatMessage) getItem(positon);
            String color1 = "#ffe661";

            String msgRole = "";
            String msg = chatMessage.getRich();
            // Background and padding are cleared on every bind, so only tip and HongbaoMessage
            // messages end up with the framed background.
            ly_msg_item.setBackgroundColor(ly_msg_item.getResources().getColor(R.color.gl_transparent));
            tv_msg_content.setBackgroundColor(context.getResources().getColor(R.color.gl_transparent));
            tv_msg_content.setPadding(0, 0, 0, 0);
            if (chatMessage instanceof TipMessage) {
                tv_msg_content.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                tv_msg_content.setPadding(paddingH, paddingV, paddingH, paddingV);
                // When the current user sent the tip, the first word is replaced by the localized
                // "me" text and only the second word is kept. For example, "Alice joined now"
                // becomes the me text plus " joined", and "now" is dropped.
                UserInfo sendUserInfo = RTLive.getIns().getUserById(chatMessage.getSendUserId());
                UserInfo userInfo = RTLive.getIns().getSelf();
                if (null != sendUserInfo && null != userInfo && userInfo.getId() == sendUserInfo.getId()) {
                    if (!TextUtils.isEmpty(msg) && msg.contains(" ")) {
                        String[] strs = msg.split(" ");
                        msg = context.getResources().getString(R.string.gl_chat_me) + " " + strs[1];
                    }
                }
            }
            if (chatMessage instanceof HongbaoMessage) {
                // Without a space in the rich text, the whole text goes to richP2.
                int position = Math.max(chatMessage.getRich().lastIndexOf(" "), 0);
                // Example: for "sent hongbao", position is 4, so richP1 is "sent" and richP2 is "
                // hongbao", including the leading space. Only richP2 is shown in red.
                String richP1 = chatMessage.getRich().substring(0, position);
                String richP2 = chatMessage.getRich().substring(position, chatMessage.getRich().length());
                ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                msg = richP1
                        + "<font color=\"#f1473a\">"
                        + richP2
                        + "</font>";
            } else if (chatMessage instanceof SysMessage) {
                // A system message gets a pink label and the localized system text as its role.
                color1 = "#fe526e";
                msgRole = context.getResources().getString(R.string.gl_chat_sys);
            } else if (chatMessage instanceof PublicMessage) {
                // The label is the shortened sender name, HTML-escaped. The host check runs before
                // the self check, so a host who is also the current user gets a purple label with
                // the "me" text.
                msgRole = htmlEncodeName(GenseeUtils.formatUserNameLength(chatMessage
                        .getSendUserName()));
                UserInfo sendUserInfo = RTLive.getIns().getUserById(chatMessage.getSendUserId());
                UserInfo userInfo = RTLive.getIns().getSelf();

                if (null != sendUserInfo) {
                    if (sendUserInfo.IsHost()) {
                        color1 = "#a071fc";
                    }
                    if (null != userInfo && userInfo.getId() == sendUserInfo.getId()) {
                        msgRole = context.getResources().getString(R.string.gl_chat_me);
                    }
                }
            } else if (chatMessage instanceof PrivateMessage) {
                // Gives "me to <receiver> say" when the current user sent the message, and
                // "<sender> to me say" otherwise. If the current user is unknown, the label stays
                // empty and the message is only logged.
                String sTitle = "";
                UserInfo self = RTLive.getIns().getSelf();
                if (null != self) {
                    UserInfo sendUserInfo = RTLive.getIns().getUserById(chatMessage.getSendUserId());
                    if (null != sendUserInfo && sendUserInfo.getId() == self.getId()) {
                        sTitle = context.getResources().getString(R.string.gl_chat_me) + " ";
                        sTitle += context.getResources().getString(R.string.gl_chat_to) + " ";
                        sTitle += htmlEncodeName(GenseeUtils.formatUserNameLength(((PrivateMessage) chatMessage).getReceiveName())) + " ";
                        sTitle += context.getResources().getString(R.string.gl_chat_say) + " ";
                    } else {
                        sTitle = htmlEncodeName(GenseeUtils.formatUserNameLength(chatMessage.getSendUserName())) + " ";
                        sTitle += context.getResources().getString(R.string.gl_chat_to) + " ";
                        sTitle += context.getResources().getString(R.string.gl_chat_me) + " ";
                        sTitle += context.getResources().getString(R.string.gl_chat_say) + " ";
                    }
                    msgRole = sTitle;

                } else {
                    GenseeLog.d(TAG, "privatemsg error = " + chatMessage);
                }
            } else {
                GenseeLog.d(TAG, "privatemsg error = " + chatMessage);
            }
            if (chatMessage instanceof PublicMessage) {
                String publicText = chatMessage.getText();
                // This removes one outer span wrapper only when the rich text equals the plain
                // text. Here 6 is the length of "<span>" and 7 the length of "</span>", so
                // "<span>hi</span>" becomes "hi".
                if (msg.equals(publicText) && ((msg.startsWith("<span>") && msg.endsWith("</span>")) || (msg.startsWith("<SPAN>") && msg.endsWith("</SPAN>")))) {
                    msg = msg.substring(6, msg.length() - 7);
                }
            }

            // The label is wrapped only when it is not empty. Its trailing space inside the font
            // tag separates it from the body.
            if (!TextUtils.isEmpty(msgRole)) {
                msgRole = "<font color=\"" + color1 + "\">"
                        + msgRole
                        + " </font>";
            }
            msg = "<font color=\"white\">" + msg
                    + "</font>";
            int colorLink = context.getResources().getColor(R.color.gl_sysmessage_url_color);
            // Link spans are drawn in the resource color, and clicks go to mSpanClickCallback.
            tv_msg_content.setRichTextEnableLink(msgRole + msg, colorLink, mSpanClickCallback);
        }
    }

    /**
     * Escaping keeps characters such as < or & in user names from being read as markup once the
     * string is rendered as HTML. A null name is passed through unchanged.
     */
    private static String htmlEncodeName(String name) {
        return name == null ? null : TextUtils.htmlEncode(name);
    }

    /**
     * Opens the clicked URL in a web activity. It is started from the topmost activity that
     * ActivityManager reports, not from the adapter's stored context.
     */
    public MyTextViewEx.SpanClickCallback mSpanClickCallback = new MyTextViewEx.SpanClickCallback() {
        @Override
        public void onSpanClick(String url) {
            Context currContext = ActivityManager.getIns().getTopActivity();
            GenseeUtils.startWebActivity(currContext, url);
        }
    };

}
