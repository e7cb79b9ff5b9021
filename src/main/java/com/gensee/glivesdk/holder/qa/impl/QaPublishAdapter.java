/*
 * Binds each question-and-answer row of a list for a publishing view. The base adapter asks
 * createView for the inflated row and createViewHolder for a QaPublishViewHolder. initView looks
 * up the row's widgets once, and initValue fills them for one position. Each question shows either
 * a question-only block or a question block with a nested list of all its answers, depending on
 * whether the latest answer has text. User actions are not handled here but passed to an
 * OnQaPublishAdapterListener: publish toggles, reply requests and long presses for copying, plus a
 * per-question voice-reply flag byte that decorates the question text. The context kept by
 * createView is reused for every color lookup while binding.
 */
package com.gensee.glivesdk.holder.qa.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.FastClickUtil;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.RoundCornerButton;
import com.gensee.glivesdk.view.nestlistview.NestFullListView;
import com.gensee.glivesdk.view.nestlistview.NestFullListViewAdapter;
import com.gensee.glivesdk.view.nestlistview.NestFullViewHolder;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.gensee.utils.DateUtil;
import com.gensee.utils.StringUtil;

public class QaPublishAdapter extends BaseQaAdapter {
    private Context context;
    /**
     * Optional. While it is null, publish clicks neither call out nor toggle the button, voice
     * flags are not read, and long presses are consumed without effect.
     */
    private OnQaPublishAdapterListener onQaPublishAdapterListener;

    public void setOnQaPublishAdapterListener(OnQaPublishAdapterListener onQaPublishAdapterListener) {
        this.onQaPublishAdapterListener = onQaPublishAdapterListener;
    }

    @Override
    protected View createView(Context context) {
        // Kept for initValue, which reads all colors through it, so binding depends on createView
        // having run first.
        this.context = context;
        // Inflated without a parent, so the root's layout_ attributes from the XML are not turned
        // into layout params here.
        return LayoutInflater.from(context).inflate(R.layout.gl_qa_publish_item_layout, null);
    }

    @Override
    protected AbstractViewHolder createViewHolder(View view) {
        return new QaPublishViewHolder(view);
    }

    private class QaPublishViewHolder extends AbstractViewHolder {
        private LinearLayout lyOnlyQuestion;// 仅仅有问题时展示的LY
        private TextView tvOnlyQuestionTip;
        private TextView tvOnlyQuestionTime;
        private TextView tvOnlyQuestionContent;
        private LinearLayout lyAnswer;// 有答案时展示的LY
        private TextView tvAnswerQuestion;// 重复上面问题的内容
        // 上边重复内容的Tip和时间
        private TextView qa_answer_question_tip_tv;
        private TextView qa_answer_question_time_tv;
        private View qa_answer2_ly;
        private RoundCornerButton btnSameQ;
        private RoundCornerButton btnPublishQ;
        private RoundCornerButton btnReplyQ;
        private NestFullListView answerList;

        public QaPublishViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        public void initView(View view) {
            lyOnlyQuestion = view.findViewById(R.id.qa_only_question_ly);
            tvOnlyQuestionTip = view.findViewById(R.id.qa_only_question_tip_tv);
            tvOnlyQuestionTime = view.findViewById(R.id.qa_only_question_time_tv);
            tvOnlyQuestionContent = view.findViewById(R.id.qa_only_question_content_tv);
            lyAnswer = view.findViewById(R.id.qa_answer_ly);
            tvAnswerQuestion = view.findViewById(R.id.qa_answer_question_content_tv);
            qa_answer_question_tip_tv = view.findViewById(R.id.qa_answer_question_tip_tv);
            qa_answer_question_time_tv = view.findViewById(R.id.qa_answer_question_time_tv);
            qa_answer2_ly = view.findViewById(R.id.qa_answer2_ly);
            btnSameQ = view.findViewById(R.id.btnSameQ);
            btnPublishQ = view.findViewById(R.id.btnPublishQ);
            btnReplyQ = view.findViewById(R.id.btnReplyQ);
            answerList = view.findViewById(R.id.answerList);
        }

        private String getString(int resId) {
            // Resolves strings through the Activity found from lyOnlyQuestion, so it needs
            // initView to have set that field first.
            return GenseeUtils.getActivityFromView(lyOnlyQuestion).getResources().getString(resId);
        }

        @Override
        public void initValue(int positon) {
            // Items are expected to be QaQuestion; the cast fails for any other type.
            QaQuestion msg = (QaQuestion) getItem(positon);
            QaAnswer latestAnswer = msg.getLatestAnswer();// 获取最新的一个answer
            String answer = latestAnswer.getStrAnswerContent();// answer为空标志只有问题没有answer

            // Each color and background is re-applied on every bind, looked up by resource name
            // through ResManager, so a recycled row gets the current values rather than those of
            // its previous item.
            tvOnlyQuestionTime.setTextColor(context.getResources()
                    .getColor((ResManager.getColorId("gl_qa_item_time"))));
            tvOnlyQuestionTip.setTextColor(context.getResources()
                    .getColor((ResManager.getColorId("gl_qa_item_question_tip"))));
            tvOnlyQuestionContent.setTextColor(context.getResources()
                    .getColor((ResManager.getColorId("gl_qa_item_content"))));
            tvAnswerQuestion.setTextColor(context.getResources()
                    .getColor((ResManager.getColorId("gl_qa_item_answer_question"))));
            qa_answer_question_tip_tv.setTextColor(context.getResources()
                    .getColor((ResManager.getColorId("gl_qa_item_question_tip"))));
            qa_answer_question_time_tv.setTextColor(context.getResources()
                    .getColor((ResManager.getColorId("gl_qa_item_time"))));
            qa_answer2_ly.setBackgroundResource(ResManager.getDrawableId("gl_shape_grey_bg_corner_2"));
            btnSameQ.setNormalColor(context.getResources()
                    .getColor((ResManager.getColorId("gl_qa_btn_bg_black"))));
            btnSameQ.setPressedColor(context.getResources()
                    .getColor((ResManager.getColorId("gl_qa_btn_bg_black"))));
            btnPublishQ.setTextColorList(Color.WHITE, context.getResources()
                    .getColor((ResManager.getColorId("gl_qa_btn_bg_blue"))));
            btnPublishQ.setNormalColor(context.getResources()
                    .getColor((ResManager.getColorId("gl_qa_btn_bg_blue"))));
            btnPublishQ.setStrokeColorList(context.getResources()
                            .getColor((ResManager.getColorId("gl_qa_btn_bg_blue"))),
                    context.getResources()
                            .getColor((ResManager.getColorId("gl_qa_btn_bg_blue"))));
            btnReplyQ.setNormalColor(context.getResources()
                    .getColor((ResManager.getColorId("gl_qa_btn_bg_blue"))));
            btnReplyQ.setPressedColor(context.getResources()
                    .getColor((ResManager.getColorId("gl_qa_btn_bg_blue"))));
            // The button's selected state is the only record of whether the question is published;
            // the click handler below reads and flips it.
            btnPublishQ.setSelected(msg.isbPublished());
            btnPublishQ.setText(msg.isbPublished() ? R.string.gl_qa_cancel_q : R.string.gl_qa_publish_q);

            /**
             * 发布问题和取消发布问题
             */
            btnPublishQ.setOnClickListener(v -> {
                // Rapid repeat taps are dropped so that one toggle is not sent twice.
                if (FastClickUtil.isFastClick()) return;
                if (null != onQaPublishAdapterListener) {
                    // Sends the opposite of the current state, then flips the button at once
                    // without waiting for a reply. For example, a published (selected) question
                    // sends false and then shows the publish text.
                    onQaPublishAdapterListener.publishQA(msg.getStrQuestionId(), !btnPublishQ.isSelected());
                    btnPublishQ.setSelected(!btnPublishQ.isSelected());
                    btnPublishQ.setText(btnPublishQ.isSelected() ? R.string.gl_qa_cancel_q : R.string.gl_qa_publish_q);
                }
            });

            // Listeners are reassigned on every bind so a recycled row acts on the question of its
            // current position, which each lambda captures as msg.
            btnReplyQ.setOnClickListener(v -> {
                if (null != onQaPublishAdapterListener) {
                    onQaPublishAdapterListener.replyQuestion(msg.getStrQuestionId()+"");
                }
            });

            // The layout is chosen by the latest answer only: empty text shows the question-only
            // block, otherwise the answer block. The other block is hidden each time because the
            // row may be recycled from the other case.
            if (StringUtil.isEmpty(answer)) {
                lyOnlyQuestion.setVisibility(View.VISIBLE);
                lyAnswer.setVisibility(View.GONE);
                UserInfo self = RTLive.getIns().getSelf();
                // Questions owned by the current user are labelled with the "me" string instead of
                // the owner's filtered nickname. When no self user is known, the nickname is used.
                if (null != self && msg.getLlQuestionOwnerId() == self.getId()) {
                    tvOnlyQuestionTip.setText(getString(R.string.gl_chat_me) + " " + getString(R.string.gl_qa_wen));
                } else {
                    tvOnlyQuestionTip.setText(
                            GenseeUtils.filterNickName(msg.getStrQuestionOwnerName())
                                    + " " + getString(R.string.gl_qa_wen));
                }
                long qTime = msg.getDwQuestionTime();
                if (qTime > 0) {
                    // Keeps the formatted date only from character index 11 onward, so the
                    // DateUtil string must be at least 11 characters long. A zero or negative time
                    // leaves the field empty instead.
                    tvOnlyQuestionTime.setText(DateUtil.getStringDateShort(qTime).substring(11));
                } else {
                    tvOnlyQuestionTime.setText("");
                }
                tvOnlyQuestionContent.setText(msg.getStrQuestionContent());//没用使用表情
                tvOnlyQuestionContent.setOnLongClickListener(v -> {
                    if (null != onQaPublishAdapterListener) {
                        onQaPublishAdapterListener.onItemContentLongClick(v, msg.getStrQuestionContent());
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                });

                if (null != onQaPublishAdapterListener) {
                    // Only bits 0x04, 0x02 and 0x01 of the returned byte are read, in that order,
                    // so the first set bit picks the single suffix. A value of zero or below,
                    // which includes any byte with its top bit set because byte is signed, leaves
                    // the plain text set above.
                    byte m_bTaggedAudio = onQaPublishAdapterListener.getVoiceReplyVlaue(msg.getStrQuestionId());
                    if (m_bTaggedAudio > 0x00) {
                        String sTip = msg.getStrQuestionContent();

                        if ((m_bTaggedAudio & 0x04) == 0x04) {
                            sTip += " " + getString(R.string.gl_qa_voice_replying);
                        } else if ((m_bTaggedAudio & 0x02) == 0x02) {
                            sTip += " " + getString(R.string.gl_qa_voice_replied);
                        } else if ((m_bTaggedAudio & 0x01) == 0x01) {
                            sTip += " " + getString(R.string.gl_qa_voice_reply);
                        }

                        // Only the appended suffix is colored, because the span runs from the
                        // question's length to the end of sTip. For a question "Hi" and a suffix "
                        // X", that is characters 2 to 4. If none of the read bits is set, start
                        // equals end and nothing is colored.
                        SpannableStringBuilder style = new SpannableStringBuilder(sTip);

                        //设置指定位置文字的颜色
                        style.setSpan(new ForegroundColorSpan(
                                        GenseeUtils.getActivityFromView(tvOnlyQuestionContent).getResources().getColor(R.color.gl_qa_item_question_voice)),
                                msg.getStrQuestionContent().length(),
                                sTip.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvOnlyQuestionContent.setText(style);

                    }
                }

            } else {
                lyOnlyQuestion.setVisibility(View.GONE);
                lyAnswer.setVisibility(View.VISIBLE);
                // Same owner rule as in the question-only branch: the filtered nickname, unless
                // the question belongs to the current user.
                String sOwnerName = GenseeUtils.filterNickName(msg.getStrQuestionOwnerName());
                UserInfo self = RTLive.getIns().getSelf();
                if (null != self && msg.getLlQuestionOwnerId() == self.getId()) {
                    sOwnerName = getString(R.string.gl_chat_me);
                }
                String tip = sOwnerName + " " + getString(R.string.gl_qa_wen);
                qa_answer_question_tip_tv.setText(tip);
                long qTime = msg.getDwQuestionTime();
                if (qTime > 0) {
                    qa_answer_question_time_tv.setText(DateUtil.getStringDateShort(qTime).substring(11));
                } else {
                    qa_answer_question_time_tv.setText("");
                }

                // 重复上面问题的内容
                tvAnswerQuestion.setText(msg.getStrQuestionContent());
                tvAnswerQuestion.setOnLongClickListener(v -> {
                    if (null != onQaPublishAdapterListener) {
                        onQaPublishAdapterListener.onItemContentLongClick(v, msg.getStrQuestionContent());
                    }
                    return true;
                });
                // A long press on a nested row looks up the answer by its position in the same
                // list the nested adapter below is built from, and passes that row's content view.
                answerList.setOnNestItemLongClickListener((view, position) -> {
                    if (null != onQaPublishAdapterListener) {
                        View contentView = view.findViewById(R.id.qa_answer_content_tv);
                        onQaPublishAdapterListener.onItemContentLongClick(contentView, msg.getQaAnswerList().get(position).getStrAnswerContent());
                    }
                });
                // A new nested adapter is built on every bind over the question's whole answer
                // list, so all answers are shown, not only the latest one used to pick the layout.
                answerList.setAdapter(new NestFullListViewAdapter<QaAnswer>(R.layout.gl_qa_publish_answer_item, msg.getQaAnswerList()) {
                    @Override
                    public void onBind(int pos, QaAnswer qaAnswer, NestFullViewHolder holder) {
                        String answerName = qaAnswer.getStrAnswerOwnerName();
                        // Uses the self captured for this bind. Answers by the current user show
                        // the "me" string; others show the owner name without the nickname filter
                        // applied to question owners.
                        if (null != self && qaAnswer.getLlAnswerOwnerId() == self.getId()) {
                            answerName = getString(R.string.gl_chat_me);
                        }
                        /**没用使用表情*/
                        holder.setText(R.id.qa_answer_tip_tv, answerName);
                        long aTime = qaAnswer.getDwAnswerTime();
                        if (aTime > 0) {
                            holder.setText(R.id.qa_answer_time_tv, DateUtil.getStringDateShort(aTime).substring(11));
                        } else {
                            holder.setText(R.id.qa_answer_time_tv, "");
                        }
                        holder.setText(R.id.qa_answer_content_tv, qaAnswer.getStrAnswerContent());

                        ((TextView) holder.getView(R.id.qa_answer_tip_tv)).setTextColor(context.getResources()
                                .getColor((ResManager.getColorId("gl_qa_item_question_tip"))));

                        ((TextView) holder.getView(R.id.qa_answer_time_tv)).setTextColor(context.getResources()
                                .getColor((ResManager.getColorId("gl_qa_item_time"))));
                        ((TextView) holder.getView(R.id.qa_answer_content_tv)).setTextColor(context.getResources()
                                .getColor((ResManager.getColorId("gl_qa_item_content"))));

                    }
                });

            }
        }
    }

    /**
     * Callbacks through which the adapter hands every user action and the voice-reply lookup to
     * its owner.
     */
    public interface OnQaPublishAdapterListener {
        /**
         * isPublish is the wanted new state: true to publish, false to withdraw.
         */
        void publishQA(String questionId, boolean isPublish);

        void replyQuestion(String questionId);

        /**
         * Returns a flag byte for the question. The adapter reads it only for question-only rows
         * and only its three low bits.
         */
        byte getVoiceReplyVlaue(String questionId);
        /**
         * item内容被长按，进行复制操作
         * @param view 被长按的view
         * @param content 要复制的内容
         */
        void onItemContentLongClick(View view, String content);
    }
}
