/*
 * Renders each chat message as one line of text for the video-only chat view: a colored role
 * prefix followed by the message body, with links made clickable. Each message type chooses the
 * row background and builds its role and body. Plain-text public and private messages are then
 * assembled with spans, and all other cases with HTML font tags. initValue uses the context that
 * createView stores, so a view must be created before any bind.
 */
package com.gensee.glivesdk.holder.chat.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

/**
 * 同屏聊天adapter
 */
public class PureVideoChatAdapter extends AbstractAdapter {
    /**
     * Set by createView and read during binding; it stays null if a holder binds before any view
     * has been created by this adapter.
     */
    private Context context;
    @Override
    protected View createView(Context context) {
        this.context=context;
        return LayoutInflater.from(context).inflate(R.layout.gl_pure_video_chat_item, null);
    }

    @Override
    protected AbstractViewHolder createViewHolder(View view) {
        return new PureVideoChatViewHolder(view);
    }

    private class PureVideoChatViewHolder extends AbstractViewHolder {

        private View ly_msg_item;
        private MyTextViewEx tv_msg_content;

        public PureVideoChatViewHolder(View itemview) {
            super(itemview);
        }

        @Override
        public void initView(View view) {
            ly_msg_item = view.findViewById(R.id.ly_msg_item);
            tv_msg_content = view.findViewById(R.id.tv_msg_content);
        }

        @Override
        public void initValue(int positon) {
            AbsChatMessage chatMessage = (AbsChatMessage) getItem(positon);
            String role = "";
            String result = "";
            String color = "";
            // For the local user's own tip message, the rich text is cut to the "me" string plus
            // its second space-separated word. For "Alice entered", split gives ["Alice",
            // "entered"] and the result is "me entered".
            if (chatMessage instanceof TipMessage) { // 进出
                ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                UserInfo userById = RTLive.getIns().getUserById(chatMessage.getSendUserId());
                UserInfo self = RTLive.getIns().getSelf();
                String rich = chatMessage.getRich();
                if(userById != null && self!= null && self.getId() == userById.getId() && !TextUtils.isEmpty(rich) && rich.contains(" ")) {
                    String[] strs = rich.split(" ");
                    rich = context.getResources().getString(R.string.gl_chat_me) + " " + strs[1];
                }
                result=rich;
            }
            // This check is separate from the TipMessage check above, so the chain below runs for
            // tip messages as well and matches none of its branches.
            if (chatMessage instanceof HongbaoMessage) { // 红包
                String richStr = chatMessage.getRich();
                // Without a space in the rich text, the whole text goes to subStr2. subStr2 keeps
                // the leading space, e.g. "abc def" gives "abc" and " def".
                int splitIndex = Math.max(richStr.lastIndexOf(" "), 0);
                String subStr1 = richStr.substring(0, splitIndex);
                String subStr2 = richStr.substring(splitIndex, richStr.length());
                ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                // The part after the last space, with that space kept, is wrapped in a red font
                // tag, and the text before it stays uncolored.
                result=subStr1+"<font color=\"#f1473a\">"+subStr2+"</font>";
            } else if(chatMessage instanceof SysMessage){ // 系统消息
                // System messages set no role and no result here, so they fall back to the raw
                // rich text further down.
                ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_red);
            } else if (chatMessage instanceof PublicMessage) { // 公聊
                role = GenseeUtils.filterNickName(chatMessage.getSendUserName());
                ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                UserInfo userById = RTLive.getIns().getUserById(chatMessage.getSendUserId());
                UserInfo self = RTLive.getIns().getSelf();
                if (null != userById) {
                    userById.IsHost();

                    // The local user is shown as "me" in orange. Every other sender, including one
                    // missing from the user list, keeps the filtered nickname in blue.
                    boolean isSelf = (self != null && self.getId() == userById.getId());
                    if (isSelf){
                        role = context.getResources().getString(R.string.gl_chat_me);
                        color="#ff9508";
                    } else
                        color="#229ff7";
                } else
                    color="#229ff7";
            } else if (chatMessage instanceof PrivateMessage) { // 私聊
                UserInfo mySelf = RTLive.getIns().getSelf();
                ly_msg_item.setBackgroundResource(R.drawable.ic_pure_video_chat_item_bg);
                // When the local user is unknown, role and color stay empty and only the body is
                // shown.
                if (null != mySelf) {
                    String name = "";
                    UserInfo mduserInfo = RTLive.getIns().getUserById(chatMessage.getSendUserId());
                    if (null != mduserInfo && mduserInfo.getId() == mySelf.getId()) {
                        name = context.getResources().getString(R.string.gl_chat_me) + " ";
                        name += context.getResources().getString(R.string.gl_chat_to) + " ";
                        name += GenseeUtils.filterNickName(((PrivateMessage) chatMessage).getReceiveName()) + " ";
                        name += context.getResources().getString(R.string.gl_chat_say) + " ";
                    } else {
                        name = GenseeUtils.filterNickName(chatMessage.getSendUserName()) + " ";
                        name += context.getResources().getString(R.string.gl_chat_to) + " ";
                        name += context.getResources().getString(R.string.gl_chat_me) + " ";
                        name += context.getResources().getString(R.string.gl_chat_say) + " ";
                    }
                    // The role is composed in the same "me to <receiver> say" / "<sender> to me
                    // say" order as in the public chat list.
                    role = name;
                    color="#229ff7";
                } else
                    GenseeLog.d("PureVideoChatAdapter", "privatemsg error = " + chatMessage);
            }
            // An empty result, as left by system, public and private messages, falls back to the
            // rich text.
            if (TextUtils.isEmpty(result)) result=chatMessage.getRich();
            int linkColor = context.getResources().getColor(R.color.gl_sysmessage_url_color);
            // This path is taken only when the rich text equals the plain text of a public or
            // private message. One outer span wrapper is then stripped: 6 and 7 are the lengths of
            // the opening and closing tags, so "<span>hi</span>" becomes "hi".
            if ((chatMessage instanceof PrivateMessage||chatMessage instanceof PublicMessage) && result.equals(chatMessage.getText())){
                if ((result.startsWith("<span>") && result.endsWith("</span>"))||(result.startsWith("<SPAN>") && result.endsWith("</SPAN>")))
                   result = result.substring(6, result.length()-7);
                // The role and the body are joined with one space; the role's span covers
                // characters 0 up to role.length, and the white span covers the rest.
                String all=role+" "+result;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(all);
                if (!TextUtils.isEmpty(role)){
                    ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor(color));
                    spannableStringBuilder.setSpan(foregroundColorSpan1, 0, role.length(), 0);
                }
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(tv_msg_content.getResources().getColor(R.color.gl_white));
                spannableStringBuilder.setSpan(foregroundColorSpan2,role.length(),all.length(),0);
                tv_msg_content.setRichTextEnableLink(spannableStringBuilder.toString(),linkColor,mSpanClickCallback);
            }else{
                // In the HTML path the trailing space sits inside the role's font tag. For role
                // "me" and color "#ff9508", the text passed on is <font color="#ff9508">me
                // </font><font color="white">hi</font>.
                if (!TextUtils.isEmpty(role))
                    role = "<font color=\"" + color + "\">" + role + " </font>";
                result = "<font color=\"white\">" + result + "</font>";
                tv_msg_content.setRichTextEnableLink(role+result,linkColor,mSpanClickCallback);
            }
        }
    }

    /**
     * As in the public chat list, a tapped link opens in a web activity started from the top
     * activity tracked by ActivityManager.
     */
    public MyTextViewEx.SpanClickCallback mSpanClickCallback = new MyTextViewEx.SpanClickCallback() {
        @Override
        public void onSpanClick(String url) {
            Context context = ActivityManager.getIns().getTopActivity();
            GenseeUtils.startWebActivity(context,url);
        }
    };
}
