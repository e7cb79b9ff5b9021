/*
 * Adapts recorded (on-demand) chat messages for the public chat list by replacing the parent's
 * view holder with one that reads VodChatMessage items. Each row shows the filtered sender name,
 * the rich or plain text, and the message's offset in the recording as HH:mm:ss. It picks a host
 * or default avatar from the sender's role. The red-packet layout is always hidden, and the bottom
 * divider is dropped on the last row.
 */
package com.gensee.glivesdk.holder.chat.impl.vod;

import android.view.View;

import com.gensee.adapter.AbstractViewHolder;
import com.gensee.entity.chat.VodChatMessage;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.impl.PublicChatAdapter;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;

public class VodChatAdapter extends PublicChatAdapter{

    /**
     * Every row in this list is built with the VOD holder, so each item the adapter holds must be
     * a VodChatMessage or the cast in initValue fails.
     */
    @Override
    protected AbstractViewHolder createViewHolder(View convertView) {
        return new VodChatViewHolder(convertView);
    }


    class VodChatViewHolder extends PublicChatViewHolder{

        public VodChatViewHolder(View view) {
            super(view);
        }

        @Override
        public void initValue(int positon) {
            VodChatMessage chatMessage = (VodChatMessage) getItem(positon);
            tvTitle.setText(chatMessage.getSendUserName());
            tvContent.setChatContent(chatMessage.getText(),
                    chatMessage.getRich());
            // Hides the divider only under the final item, so the list does not end with a
            // trailing line.
            ivBottomLine.setVisibility(positon == getCount()-1? View.GONE:View.VISIBLE);

            // The relative time is treated as milliseconds into the recording. For example,
            // 3725000 ms gives 3725 s, so h=1, m=2, s=5 and the text is "01:02:05".
            long mCurrentTime = chatMessage.getRelativeTime()/1000;
            long hh = mCurrentTime/3600;
            // Hours are taken modulo 24, so 90000 s (25 hours) is shown as "01:00:00".
            long h = hh%24;//时
            long m = mCurrentTime%3600/60;//分
            long s = mCurrentTime%3600%60;
            String result = String.format("%02d", h);
            result +=  String.format(":%02d", m);
            result += String.format(":%02d", s);
            tvTime.setText(result);
            
            normalItemLy.setVisibility(View.VISIBLE);
            hongbaoItemLy.setVisibility(View.GONE);
            
            // Overwrites the raw sender name set at the top of the method with the filtered
            // nickname.
            tvTitle.setText(GenseeUtils.filterNickName(chatMessage.getSendUserName()));
            // A throwaway UserInfo is built only so its IsHost() can judge the sender's role.
            UserInfo sendUser = new UserInfo();
            sendUser.setName(chatMessage.getSendUserName());
            sendUser.setRole(chatMessage.getSendRole());
            tvContent.setTextColor(GenseeUtils.getActivityFromView(tvContent).getResources(). getColor(R.color.gl_public_chat_item_default_content));

            if (null != sendUser) {
                boolean bHost = sendUser.IsHost();
                if (bHost) {
                    ivTitle.setBackgroundResource(R.drawable.chat_host_iv);
                    tvTitle.setTextColor(GenseeUtils.getActivityFromView(tvTitle).getResources().getColor(R.color.gl_public_chat_item_host_tip));
                } else{
                    ivTitle.setBackgroundResource(R.drawable.chat_default_iv);
                    tvTitle.setTextColor(GenseeUtils.getActivityFromView(tvTitle).getResources().getColor(R.color.gl_public_chat_item_host_tip));
                }
            } else {
                ivTitle.setBackgroundResource(R.drawable.chat_default_iv);
                tvTitle.setTextColor(GenseeUtils.getActivityFromView(tvTitle).getResources().getColor(R.color.gl_public_chat_item_default_tip));
            }
                
        }

    }
}
