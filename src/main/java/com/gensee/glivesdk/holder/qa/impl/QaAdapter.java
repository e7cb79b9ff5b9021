/*
 * Binds each RtQaMsg in the Q&A list to a row that has two layouts: a question-only block when the
 * message's answer is empty, and an answer block otherwise. createView inflates the row and
 * records the Context that the holder later uses for colors and drawables. createViewHolder wraps
 * the row in QaViewHolder, whose initValue fills it for each position. Voice-reply tags, list
 * width and answer expand state all come from the listener inherited from BaseQaAdapter, and
 * binding does nothing while that listener is unset. Long clicks on text and taps on the expand
 * toggle are reported back through the same listener.
 */
package com.gensee.glivesdk.holder.qa.impl;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractViewHolder;
import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.routine.UserInfo;
import com.gensee.utils.DateUtil;
import com.gensee.utils.StringUtil;

public class QaAdapter extends BaseQaAdapter {

    /**
     * Extended listener; the holder checks it with instanceof and forwards long-clicked question
     * or answer text only when the set listener implements this type.
     */
    public interface OnQaWatchAdapterListener extends OnQaAdapterListener {
        void sameQuestion(String questionId);

        void onItemContentLongClick(View view, String msg);
    }

    private class QaViewHolder extends AbstractViewHolder {
        // 仅仅是问题
        private LinearLayout lyOnlyQuestion;
        private TextView tvOnlyQuestionTip;
        private TextView tvOnlyQuestionTime;
        private TextView tvOnlyQuestionContent;

        // 问题和答案
        private LinearLayout lyAnswer;
        private TextView tvAnswerTip;
        private TextView tvAnswerTime;
        private TextView tvAnswerContent;// 内容
        private TextView tvAnswerQuestion;// 回答哪个问题
        /**
         * TextView used as the expand toggle: its right drawable is the expand selector, and its
         * selected state mirrors the answer's expand flag.
         */
        private TextView ivAnswerQuestionExpandIv;// 展开

        public QaViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        public void initView(View view) {
            // 仅仅是问题
            lyOnlyQuestion = view.findViewById(R.id.qa_only_question_ly);
            tvOnlyQuestionTip = view.findViewById(R.id.qa_only_question_tip_tv);
            tvOnlyQuestionTime = view.findViewById(R.id.qa_only_question_time_tv);
            tvOnlyQuestionContent = view.findViewById(R.id.qa_only_question_content_tv);

            // 问题和答案
            lyAnswer = view.findViewById(R.id.qa_answer_ly);
            tvAnswerTip = view.findViewById(R.id.qa_answer_tip_tv);
            tvAnswerTime = view.findViewById(R.id.qa_answer_time_tv);
            tvAnswerContent = view.findViewById(R.id.qa_answer_content_tv);// 内容
            tvAnswerQuestion = view.findViewById(R.id.qa_answer_question_content_tv);// 回答哪个问题
            ivAnswerQuestionExpandIv = view.findViewById(R.id.qa_answer_question_expand_iv);
        }

        /**
         * Loads a string through the activity that getActivityFromView finds for lyOnlyQuestion,
         * not through the stored context field.
         */
        private String getString(int id) {
            return GenseeUtils.getActivityFromView(lyOnlyQuestion).getResources().getString(id);
        }

        @Override
        public void initValue(final int positon) {
            // With no listener set, nothing is bound, not even the item text, so a recycled row
            // keeps showing its previous content.
            if (null == onQaAdapterListener) {
                return;
            }
            final RtQaMsg msg = (RtQaMsg) getItem(positon);

            String answer = msg.getAnswer();

            // Colors and the expand drawable are reapplied from ResManager ids on every bind; this
            // relies on context having been set by createView.
            tvOnlyQuestionTime.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));
            tvAnswerTime.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_time")));

            tvOnlyQuestionTip.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_question_tip")));
            tvAnswerTip.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_question_tip")));

            tvOnlyQuestionContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_content")));
            tvAnswerContent.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_content")));
            tvAnswerQuestion.setTextColor(context.getResources().getColor(ResManager.getColorId("gl_qa_item_answer_question")));

            ivAnswerQuestionExpandIv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(ResManager.getDrawableId("gl_selector_qa_expand_iv")), null);

            // An answer that StringUtil.isEmpty accepts selects the question-only layout and hides
            // the answer layout; any other answer shows the answer layout instead.
            if (StringUtil.isEmpty(answer)) {
                lyOnlyQuestion.setVisibility(View.VISIBLE);
                lyAnswer.setVisibility(View.GONE);
                // OwnerUser
                UserInfo self = RTLive.getIns().getSelf();
                // When the question's owner id equals the current user's id, the tip uses the
                // gl_chat_me string instead of the filtered owner nickname; with no current user,
                // the nickname is used.
                if (null != self && msg.getQuestOwnerId() == self.getId()) {
                    tvOnlyQuestionTip.setText(getString(R.string.gl_chat_me) + " " + getString(R.string.gl_qa_wen));
                } else {
                    tvOnlyQuestionTip.setText(GenseeUtils.filterNickName(msg.getQuestOwnerName()) + " " + getString(R.string.gl_qa_wen));
                }

                long qTime = msg.getQuestTimgstamp();
                if (qTime > 0) {
                    // Only a positive timestamp is formatted, and the row shows the text from
                    // index 11 of getStringDateShort's result; a zero or negative time leaves the
                    // field blank.
                    tvOnlyQuestionTime.setText(DateUtil.getStringDateShort(qTime).substring(11));
                } else {
                    tvOnlyQuestionTime.setText("");
                }

                tvOnlyQuestionContent.setText(msg.getQuestion());
                // Listeners are set again on every bind so that each one captures this position's
                // msg; a recycled row would otherwise report the previous item's text.
                tvOnlyQuestionContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onQaAdapterListener instanceof OnQaWatchAdapterListener) {
                            ((OnQaWatchAdapterListener) onQaAdapterListener).onItemContentLongClick(view, msg.getQuestion());
                        }

                        // Returning true consumes the long click even when the listener is not an
                        // OnQaWatchAdapterListener.
                        return true;
                    }
                });

                if (null != onQaAdapterListener) {
                    byte m_bTaggedAudio = onQaAdapterListener.getVoiceReplyVlaue(msg.getQuestId());
                    // A tag of 0 leaves the plain question text. Otherwise the bits are tested in
                    // the order 0x04, 0x02, 0x01, so a value of 0x06 appends only the
                    // gl_qa_voice_replying text.
                    if (m_bTaggedAudio > 0) {
                        String sTip = msg.getQuestion();

                        if ((m_bTaggedAudio & 0x04) == 0x04) {
                            sTip += " " + getString(R.string.gl_qa_voice_replying);
                        } else if ((m_bTaggedAudio & 0x02) == 0x02) {
                            sTip += " " + getString(R.string.gl_qa_voice_replied);
                        } else if ((m_bTaggedAudio & 0x01) == 0x01) {
                            sTip += " " + getString(R.string.gl_qa_voice_reply);
                        }

                        SpannableStringBuilder style = new SpannableStringBuilder(sTip);
                        // The color span starts at the question's length, so it covers only the
                        // appended suffix: for the question "Hi" it starts at index 2, which
                        // colors the space and the voice text and leaves the question in its
                        // normal color.
                        style.setSpan(new ForegroundColorSpan(GenseeUtils.getActivityFromView(tvOnlyQuestionContent).getResources().getColor(R.color.gl_qa_item_question_voice)), msg.getQuestion().length(), sTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        tvOnlyQuestionContent.setText(style);
                    }
                }
            } else {
                lyOnlyQuestion.setVisibility(View.GONE);
                lyAnswer.setVisibility(View.VISIBLE);
                // OwnerUser

                String sOwnerName = GenseeUtils.filterNickName(msg.getQuestOwnerName());
                UserInfo self = RTLive.getIns().getSelf();
                // For the current user the asker is shown as gl_chat_me, so the tip reads
                // answerer, reply word, then asker.
                if (null != self && msg.getQuestOwnerId() == self.getId()) {
                    sOwnerName = getString(R.string.gl_chat_me);
                }
                String tip = GenseeUtils.filterNickName(msg.getAnswerOwner()) + " " + getString(R.string.gl_qa_reply) + " " + sOwnerName;
                tvAnswerTip.setText(tip);

                long qTime = msg.getAnswerTimestamp();
                if (qTime > 0) {
                    tvAnswerTime.setText(DateUtil.getStringDateShort(qTime).substring(11));
                } else {
                    tvAnswerTime.setText("");
                }

                tvAnswerContent.setText(msg.getAnswer());
                tvAnswerContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onQaAdapterListener instanceof OnQaWatchAdapterListener) {
                            ((OnQaWatchAdapterListener) onQaAdapterListener).onItemContentLongClick(view, msg.getAnswer());
                        }
                        return true;
                    }
                });

                String wenTip = GenseeUtils.filterNickName(msg.getQuestOwnerName()) + " " + getString(R.string.gl_qa_wen) + ": " + msg.getQuestion();
                if (null != self && msg.getQuestOwnerId() == self.getId()) {
                    wenTip = getString(R.string.gl_chat_me) + " " + getString(R.string.gl_qa_wen) + ": " + msg.getQuestion();
                }
                // Measures the whole one-line question text with the view's paint and compares it
                // with the usable width: list width minus twice gl_qa_item_hor minus a fixed 24.
                // For a 1080 px list and a 30 px margin that is 1080 - 60 - 24 = 996, so text
                // measuring 1200 px shows the expand toggle and text measuring 900 px hides it.
                float textWidth = tvAnswerQuestion.getPaint().measureText(wenTip);
                int tvWidth = onQaAdapterListener.getLvWidth() - 2 * GenseeUtils.getActivityFromView(tvAnswerContent).getResources().getDimensionPixelSize(R.dimen.gl_qa_item_hor) - 24;

                if (textWidth > tvWidth) {
                    ivAnswerQuestionExpandIv.setVisibility(View.VISIBLE);
                } else {
                    ivAnswerQuestionExpandIv.setVisibility(View.GONE);
                }

                tvAnswerQuestion.setText(wenTip);
                tvAnswerQuestion.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onQaAdapterListener instanceof OnQaWatchAdapterListener) {
                            ((OnQaWatchAdapterListener) onQaAdapterListener).onItemContentLongClick(view, msg.getQuestion());
                        }
                        return true;
                    }
                });

                // The expand state is stored by the listener per answer id rather than in the row,
                // so it survives view recycling; a collapsed answer shows its question on a single
                // line.
                boolean isExpand = onQaAdapterListener.isAnswerExpand(msg.getAnswerId());

                tvAnswerQuestion.setSingleLine(!isExpand);
                ivAnswerQuestionExpandIv.setSelected(isExpand);

                ivAnswerQuestionExpandIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the stored state at click time rather than the value from bind
                        // time, so repeated clicks alternate. The toggle and line mode flip first,
                        // then the new state is stored, then notifyView receives the position and
                        // the question view's height as it is at that moment.
                        boolean isExpand = onQaAdapterListener.isAnswerExpand(msg.getAnswerId());
                        ivAnswerQuestionExpandIv.setSelected(!isExpand);
                        tvAnswerQuestion.setSingleLine(isExpand);
                        onQaAdapterListener.setAnswerExpand(msg.getAnswerId(), !isExpand);
                        onQaAdapterListener.notifyView(positon, tvAnswerQuestion.getHeight());
                    }
                });
            }

        }
    }

    /**
     * Set by createView and read by initValue; a holder is bound correctly only after a row has
     * been created.
     */
    private Context context;

    @Override
    protected View createView(Context context) {
        this.context = context;
        return LayoutInflater.from(context).inflate(R.layout.gl_qa_item_layout, null);
    }

    @Override
    protected AbstractViewHolder createViewHolder(View view) {
        return new QaViewHolder(view);
    }
}
