/*
 * Binds each chat message in the adapter's items to a list row holding three alternative sections:
 * a normal name-and-content block, a HongbaoMessage block and a tip block. Each bind first hides
 * all three and then shows the one that matches the message's runtime type. It fills that section
 * using the sender looked up through RTLive, so the local user and hosts get their own labels and
 * icons. Long presses on the content text are forwarded to an optional listener with the row and
 * its position. Link taps in rich text go through the shared span callback, which opens a web
 * activity.
 */
package com.gensee.glivesdk.holder.chat.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.HongbaoMessage;
import com.gensee.entity.chat.MedalMessage;
import com.gensee.entity.chat.PraiseMessage;
import com.gensee.entity.chat.PrivateMessage;
import com.gensee.entity.chat.PublicMessage;
import com.gensee.entity.chat.SysMessage;
import com.gensee.entity.chat.TipMessage;
import com.gensee.glivesdk.app.ActivityManager;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.MyTextViewEx;

public class PublicChatAdapter extends AbstractAdapter {

    /**
     * Stays null until the setter is called; while it is null, long presses on the content are
     * ignored.
     */
    private MyTextViewLongClickListener myTextViewLongClickListener;
    public void setMyTextViewLongClickListener(MyTextViewLongClickListener myTextViewLongClickListener) {
        this.myTextViewLongClickListener = myTextViewLongClickListener;
    }

    /**
     * The view argument is the parent of the normal section, that is the row view, not the text
     * view that was pressed.
     */
    public interface MyTextViewLongClickListener{
        void onLongClick(View view,int position);
    }

    @Override
    protected View createView(Context context) {
        // With a null parent, the layout_* attributes on the layout's root element are not
        // applied; the adapter's list sizes the row instead.
        return LayoutInflater.from(context).inflate(R.layout.gl_public_chat_item, null);
    }

    @Override
    protected AbstractViewHolder createViewHolder(View view) {
        return new PublicChatViewHolder(view);
    }

    /**
     * Rows are recycled, so each bind must reset whatever the previous message changed: visibility
     * of the three sections, texts, colors and icons.
     */
    protected class PublicChatViewHolder extends AbstractViewHolder {
        protected ImageView ivTitle;
        protected TextView tvTitle;
        protected TextView tvTime;
        protected MyTextViewEx tvContent;
        protected ImageView ivBottomLine;

        protected View normalItemLy;

        protected View hongbaoItemLy;
        protected TextView tvHbMsg;
        protected ImageView viewHBLine;

        private View tipItemLy;
        private TextView tvTipNameMsg;
        private TextView tvTipTipsMsg;
        private View tipsly;
        private ImageView viewTIPLine;
        private View topIv;

        private ImageView ivTipBg;

        public PublicChatViewHolder(View itemview) {
            super(itemview);
        }

        @Override
        public void initView(View view) {
            // Runs once per inflated row; every id must exist in gl_public_chat_item, or the field
            // stays null and the later bind fails.
            ivTitle = view.findViewById(R.id.item_tip_iv);
            tvTitle = view.findViewById(R.id.title_tv);
            tvTime = view.findViewById(R.id.time_tv);
            tvContent = view.findViewById(R.id.content_tv);
            ivBottomLine = view.findViewById(R.id.bottom_line_iv);
            viewHBLine = view.findViewById(R.id.item_hb_line);
            normalItemLy = view.findViewById(R.id.public_chat_item_normal);
            hongbaoItemLy = view.findViewById(R.id.public_chat_item_hongbao);
            tvHbMsg = view.findViewById(R.id.hb_msg_tv);
            tipItemLy = view.findViewById(R.id.public_chat_item_tip);
            tipsly = view.findViewById(R.id.hb_msg_ly_tip);
            tvTipNameMsg = view.findViewById(R.id.hb_msg_name_tv_tip);
            tvTipTipsMsg = view.findViewById(R.id.hb_msg_tips_tv_tip);
            viewTIPLine = view.findViewById(R.id.item_hb_line_tip);
            topIv = view.findViewById(R.id.top_iv);
            ivTipBg = view.findViewById(R.id.item_tip_hb_iv_tip);
        }

        @Override
        public void initValue(final int positon) {
            // The listener is set again on each bind so the captured position matches the item now
            // shown in this recycled row; plain clicks do nothing.
            tvContent.setMyClickListener(new MyTextViewEx.MyTextViewExClickListener() {
                @Override
                public void onLongClick() {
                    if(null != myTextViewLongClickListener){
                        myTextViewLongClickListener.onLongClick((View)normalItemLy.getParent(),positon);
                    }
                }

                @Override
                public void onClick(String str) {

                }
            });
            // The context comes from the activity that hosts the row; it is used only to resolve
            // strings, colors and drawables below.
            Context context = GenseeUtils.getActivityFromView(tvTitle);
            AbsChatMessage mAbsChatMessage = (AbsChatMessage) getItem(positon);
            topIv.setBackgroundResource(ResManager.getColorId("gl_public_chat_item_line"));
            ivBottomLine.setBackgroundResource(ResManager.getColorId("gl_public_chat_item_line"));
            tvTime.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));
            // Title and content are first filled from the generic message fields; the type
            // branches below overwrite them where needed.
            tvTitle.setText(mAbsChatMessage.getSendUserName());
            tvContent.setChatContent(mAbsChatMessage.getText(), mAbsChatMessage.getRich());
            // The last row has no bottom divider; every other row shows one.
            ivBottomLine.setVisibility(positon == (getCount() - 1) ? View.GONE : View.VISIBLE);
            tvTime.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));
            // 处理时间
            long mCurrentTime = mAbsChatMessage.getTime() / 1000;
            long hour = ((mCurrentTime / 3600) % 24 + 8) % 24;
            long minute = (mCurrentTime % 3600) / 60;
            long second = (mCurrentTime % 3600) % 60;

            tvTime.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d",
                    second));

            // All sections start hidden, so a message of a type that none of the branches checks
            // shows an empty row.
            normalItemLy.setVisibility(View.GONE);
            hongbaoItemLy.setVisibility(View.GONE);
            tipItemLy.setVisibility(View.GONE);
            int linkColor = context.getResources().getColor(R.color.gl_sysmessage_url_color);
            if (mAbsChatMessage instanceof HongbaoMessage) {
                hongbaoItemLy.setVisibility(View.VISIBLE);
                String richStr =mAbsChatMessage.getRich();
                SpannableStringBuilder builder = new SpannableStringBuilder(richStr);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#f05252"));
                // lastIndexOf gives -1 when there is no space, so last becomes 0 and the whole
                // text is colored. For "abc def", last is 4 and only "def" is colored.
                int last = richStr.lastIndexOf(" ")+1;
                builder.setSpan(foregroundColorSpan, last, richStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvHbMsg.setText(builder);
                viewHBLine.setVisibility(positon == (getCount() - 1) ? View.GONE : View.VISIBLE);
            } else if (mAbsChatMessage instanceof TipMessage ||mAbsChatMessage instanceof MedalMessage
                    ||mAbsChatMessage instanceof PraiseMessage) {
                tipItemLy.setVisibility(View.VISIBLE);
                // These are the TipMessage defaults; the MedalMessage and PraiseMessage branches
                // below replace the text and the icon.
                tvTipTipsMsg.setText(R.string.gl_gs_tip_tiped);
                ivTipBg.setBackgroundResource(R.drawable.ic_chat_tip_msg);
                UserInfo userById = RTLive.getIns().getUserById(mAbsChatMessage.getSendUserId());
                UserInfo self = RTLive.getIns().getSelf();
                String rich = mAbsChatMessage.getRich();

                // When the sender is the local user, the rich text is replaced by the "me" string
                // plus a space before it is shown as the name.
                if(userById != null && self!= null && self.getId() == userById.getId()) {
                    rich = context.getResources().getString(R.string.gl_chat_me) + " ";
                }
                tvTipNameMsg.setText(GenseeUtils.filterNickName(rich));

                if (mAbsChatMessage instanceof MedalMessage) {
                    tvTipTipsMsg.setText(R.string.gl_medal_receiver_msg);
                    ivTipBg.setBackgroundResource(R.drawable.medal_chat_tip);
                    // MedalMessage filters the possibly replaced name with the medal/praise
                    // filter, overwriting the result of filterNickName above.
                    tvTipNameMsg.setText(GenseeUtils.filterMedalPraiseNickName(rich));
                } else if (mAbsChatMessage instanceof PraiseMessage){
                    // PraiseMessage shows the raw rich text, so the "me" replacement above does
                    // not apply to it, and the tip line is cleared.
                    tvTipNameMsg.setText(mAbsChatMessage.getRich());
                    tvTipTipsMsg.setText("");
                    ivTipBg.setBackgroundResource(R.drawable.praise_chat_tip);
                }


                // getDrawable with a color resource id yields a ColorDrawable, so both tip
                // dividers take the theme line color on every bind.
                tipItemLy.findViewById(R.id.top_iv_ref_tip).setBackgroundDrawable(context.getResources().getDrawable(ResManager.getColorId("gl_public_chat_item_line")));
                tipItemLy.findViewById(R.id.item_hb_line_tip).setBackgroundDrawable(context.getResources().getDrawable(ResManager.getColorId("gl_public_chat_item_line")));
                tvTipNameMsg.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_tip_text")));
                tvTipTipsMsg.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_tip_text")));
                tipsly.setBackgroundDrawable(context.getResources().getDrawable(ResManager.getDrawableId("gl_shape_tip_msg_bg")));

                // The tip section's own divider follows the same last-row rule as the normal
                // divider.
                viewTIPLine.setVisibility(positon == (getCount() - 1) ? View.GONE : View.VISIBLE);
            } else if(mAbsChatMessage instanceof SysMessage) {
                normalItemLy.setVisibility(View.VISIBLE);
                // System messages use a fixed title and use the same system color for both title
                // and content.
                tvTitle.setText(R.string.gl_chat_sys);
                tvTitle.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_sys_content")));
                ivTitle.setBackgroundResource(R.drawable.chat_sys_iv);
                tvContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_sys_content")));
                tvContent.setRichTextEnableLink(mAbsChatMessage.getRich(),linkColor,mSpanClickCallback);
            } else if (mAbsChatMessage instanceof PublicMessage) {
                normalItemLy.setVisibility(View.VISIBLE);
                tvTitle.setText(GenseeUtils.filterNickName(mAbsChatMessage.getSendUserName()));
                tvContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_default_content")));

                UserInfo userById = RTLive.getIns().getUserById(mAbsChatMessage.getSendUserId());
                UserInfo self = RTLive.getIns().getSelf();
                // The sender is classed as host and self, host only, self only or other. Senders
                // missing from RTLive's user list get the default icon and tip color.
                if (userById != null) {
                    boolean isbHost = userById.IsHost();
                    boolean isSelf = (self != null && self.getId() == userById.getId());
                    if (isbHost && isSelf) {
                        ivTitle.setBackgroundResource(R.drawable.chat_host_iv);
                        tvTitle.setText(context.getResources().getString(R.string.gl_chat_me));
                        tvTitle.setTextColor(context.getResources().getColor(R.color.gl_public_chat_item_default_tip));
                    } else if (isbHost) {
                        ivTitle.setBackgroundResource(R.drawable.chat_host_iv);
                        tvTitle.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_host_tip")));
                    } else if (isSelf) {
                        tvTitle.setText(context.getResources().getString(R.string.gl_chat_me));
                        ivTitle.setBackgroundResource(ResManager.getDrawableId("chat_default_iv"));
                        tvTitle.setTextColor(context.getResources().getColor(R.color.gl_public_chat_item_default_tip));
                    } else {
                        ivTitle.setBackgroundResource(ResManager.getDrawableId("chat_default_iv"));
                        tvTitle.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_host_tip")));
                    }
                } else {
                    ivTitle.setBackgroundResource(R.drawable.chat_default_iv);
                    tvTitle.setTextColor(context.getResources().getColor(R.color.gl_public_chat_item_default_tip));
                }
                tvContent.setRichTextEnableLink(mAbsChatMessage.getRich(),linkColor,mSpanClickCallback);
            } else if(mAbsChatMessage instanceof PrivateMessage) {
                normalItemLy.setVisibility(View.VISIBLE);
                ivTitle.setBackgroundResource(ResManager.getDrawableId("chat_default_iv"));
                tvContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_default_content")));

                UserInfo mduserInfo = RTLive.getIns().getUserById(mAbsChatMessage.getSendUserId());

                UserInfo mySelf = RTLive.getIns().getSelf();
                // If the local user is unknown, the name stays empty. The title keeps the sender
                // name set at the top of the bind, and a message is logged.
                String name = "";
                if (null != mySelf) {
                    // The title reads "me to <receiver> say" when the local user sent the message
                    // and "<sender> to me say" otherwise. Every part is followed by a space and
                    // nicknames are filtered.
                    if(null != mduserInfo &&  mduserInfo.getId() == mySelf.getId() ) {
                        name = context.getResources().getString(R.string.gl_chat_me) + " ";
                        name += context.getResources().getString(R.string.gl_chat_to) + " ";
                        name += GenseeUtils.filterNickName(((PrivateMessage)mAbsChatMessage).getReceiveName())+ " ";
                        name += context.getResources().getString(R.string.gl_chat_say) + " ";
                    } else {
                        name = GenseeUtils.filterNickName(mAbsChatMessage.getSendUserName()) + " ";
                        name += context.getResources().getString(R.string.gl_chat_to) + " ";
                        name += context.getResources().getString(R.string.gl_chat_me) + " ";
                        name += context.getResources().getString(R.string.gl_chat_say) + " ";
                    }
                    // Html.fromHtml turns the u tag into an underline span over the whole composed
                    // title.
                    tvTitle.setText(Html.fromHtml("<u>" + name + "</u>"));

                    tvTitle.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_public_chat_item_to_tip")));
                } else {
                    GenseeLog.d("publicchatadapter", "privatemsg error = " + mAbsChatMessage);
                }
                tvContent.setRichTextEnableLink(mAbsChatMessage.getRich(),linkColor,mSpanClickCallback);

            }
        }
    }

    /**
     * Shared by all rows: a tapped link opens in a web activity started from the top activity
     * tracked by ActivityManager, not from the row's own context.
     */
    public MyTextViewEx.SpanClickCallback mSpanClickCallback = new MyTextViewEx.SpanClickCallback() {
        @Override
        public void onSpanClick(String url) {
            Context context = ActivityManager.getIns().getTopActivity();
            GenseeUtils.startWebActivity(context,url);
        }
    };
}
