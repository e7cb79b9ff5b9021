/*
 * Shows an incoming vote group to a user who is not the host, lets them answer it, submits it and
 * then scores their answers. VoteImpl pushes a group through onPopVoteGroup, and popVoteGroup
 * builds one row per question and one per answer with processVoteOptions. Taps and typing write
 * straight into the group's VoteAnswer and VoteQuestion objects and re-run check to enable or
 * disable the commit button. commit validates and sends the group, summitSuccess scores it and
 * notifyData rebinds every row so it can't be edited, and close hides the panel and asks VoteImpl
 * for the next group. The inner holders read the outer mVoteGroup and bVoteSubmmit fields
 * directly, so they only work once popVoteGroup has set mVoteGroup.
 */
package com.gensee.glivesdk.holder.vote;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.vote.impl.VoteImpl;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.VoteProgressBar;
import com.gensee.room.RTRoom;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;

import java.util.List;

/**
 * The value passed to the constructor must be a VoteImpl, because it is cast and this holder
 * registers itself as its receiver listener. After that, VoteImpl drives every change of the shown
 * group.
 */
public class VoteReceiverHolder extends BaseHolder implements VoteImpl.OnVoteReceiverHolderListener {
    private TextView tvVoteName;

    private ImageView ivVoteClose;

    private Button btnVoteCommit;

    private LinearLayout lyVoteCommit;

    //选项
    private LinearLayout lyVoteOptions;

    //必答提示
    private LinearLayout lyVoteForce;

    private LinearLayout lyVoteCount;

    private ImageView ivVoteCount;

    private TextView tvVoteCount;

    /**
     * The group currently on screen. Its answer models are changed in place as the user answers,
     * and this same object is the one handed to voteSubmit.
     */
    private VoteGroup mVoteGroup;

    private VoteImpl voteImpl;

    /**
     * Set to true only once summitSuccess has produced a score, and reset by each popVoteGroup.
     * VoteChildHolder reads it to lock inputs and show correctness marks.
     */
    private boolean bVoteSubmmit = false;

    /**
     * Scrolled by commit to bring the first unanswered required question into view.
     */
    private ScrollView mVoteScrollView;

    public VoteReceiverHolder(View rootView, Object value) {
        super(rootView, value);

        voteImpl = (VoteImpl) value;

        voteImpl.setOnVoteReceiverHolderListener(this);
    }

    /**
     * Ignores a null group; otherwise the commit button is enabled exactly when the group reports
     * that it has an answer.
     */
    private void check(VoteGroup mVoteGroup) {
        if (null == mVoteGroup) {
            return;
        }

        checkCommitStatus(mVoteGroup.haveAnswer());
    }

    /**
     * A disabled button keeps its background alpha at 100 of 255 so it looks dimmed, and an
     * enabled one is fully opaque.
     */
    private void checkCommitStatus(boolean bTrue) {

        if (!bTrue) {
            btnVoteCommit.getBackground().setAlpha(100);
            btnVoteCommit.setEnabled(false);
        } else {
            btnVoteCommit.getBackground().setAlpha(255);
            btnVoteCommit.setEnabled(true);
        }
    }

    /**
     * Only the commit button and the close icon register this listener, in initComp.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vote_commit_btn) {
            commit();
        } else if (id == R.id.vote_close_iv) {
            close();
        }
    }

    //是否具有校正答案
    private boolean isHaveCorrected() {
        // Scans only non-text questions and stops at the first answer flagged correct. It needs
        // mVoteGroup to be set, and it decides whether bound rows keep a correctness column.
        boolean bTrue = false;
        List<VoteQuestion> questionList = mVoteGroup.getM_questions();

        String strType = "";
        for (VoteQuestion voteQuestion : questionList) {

            strType = voteQuestion.getM_strType();

            if ("text".equals(strType)) {
                continue;
            } else {

                List<VoteAnswer> answerList = voteQuestion.getM_answers();

                for (VoteAnswer voteAnswer : answerList) {

                    if (voteAnswer.isM_bCorrect()) {
                        bTrue = true;
                        break;
                    }
                }
            }

            // Leaves the outer loop as soon as any question has given a result; one correct flag
            // is enough.
            if (bTrue) {
                break;
            }
        }

        return bTrue;
    }

    /**
     * Steps run in order: network check, null guard, keyboard hide, required-answer check, then
     * either a local finish or a network submit.
     */
    private void commit() {
        // With no network the user gets a dialog and nothing is sent or changed.
        if (!GenseeUtils.isNetEnable(getContext())) {
            ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_net_disconnect), getString(R.string.gl_i_known));
            return;
        }

        if (null == mVoteGroup || null == voteImpl) {
            return;
        }

        // Hides the keyboard first so an open text answer doesn't cover the error dialog or the
        // scroll target.
        GenseeUtils.hideSoftInputmethod(getContext());

        // For a required group the questions are walked in order while the heights of the rows
        // already passed are summed, so the scroll lands on the first unanswered one. For example,
        // with rows of 200 and 150 px and question index 2 unanswered, the scroll goes to y=350.
        // This relies on child i of lyVoteOptions being question i, which processVoteOptions
        // guarantees.
        if (mVoteGroup.isM_bForce()) {
            //必答题
            int nHeight = 0;

            List<VoteQuestion> questionList = mVoteGroup.getM_questions();
            for (int i = 0; i < questionList.size(); i++) {

                if (!questionList.get(i).haveAnswer()) {
                    ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_vote_please_dawan_all), getString(R.string.gl_i_known));
                    mVoteScrollView.scrollTo(0, nHeight);
                    return;
                }

                View view = lyVoteOptions.getChildAt(i);

                if (null != view) {
                    nHeight += view.getHeight();
                }

            }
        }

        // If VoteImpl already marks this group as finished, the submit is skipped and the result
        // screen is shown at once.
        if (voteImpl.isVoteFinish(mVoteGroup.getM_strId())) {
            summitSuccess();

            return;
        }

        // The result is handed to post instead of changing views inside the callback. On failure
        // the answers stay editable so the user can retry.
        RTRoom.getIns().getRoutine().voteSubmit(mVoteGroup, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean ret, int id, String desc) {

                if (!ret) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            //提示提交失败
                            ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_vote_comment_failure), getString(R.string.gl_i_known));
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            summitSuccess();
                        }
                    });

                }
            }
        });
    }

    /**
     * Scores the submission. haveCorrectCount counts the non-text questions that have at least one
     * answer flagged correct. manualCorrentCount counts those where the chosen set matches the
     * correct set exactly.
     */
    private void summitSuccess() {

        // The close icon comes back even for required groups, since the user may dismiss the panel
        // once they have submitted.
        ivVoteClose.setVisibility(View.VISIBLE);

        lyVoteForce.setVisibility(View.GONE);

        int haveCorrectCount = 0, manualCorrentCount = 0;
        List<VoteQuestion> questionList = mVoteGroup.getM_questions();
        boolean bTrue = false;
        for (VoteQuestion voteQuestion : questionList) {

            if ("text".equals(voteQuestion.getM_strType())) {
                continue;
            }

            List<VoteAnswer> answerList = voteQuestion.getM_answers();

            // Reset for each question, so a flag left over from an earlier question can't count
            // this one.
            bTrue = false;
            for (VoteAnswer voteAnswer : answerList) {

                if (voteAnswer.isM_bCorrect()) {
                    haveCorrectCount++;

                    bTrue = true;

                    break;
                }
            }

            // Second pass over the same answers: any correct answer left unchosen, or any wrong
            // answer chosen, makes the question count as wrong.
            if (bTrue) {

                bTrue = true;

                for (VoteAnswer voteAnswer : answerList) {

                    //选中，正确答案没选中
                    if (voteAnswer.isM_bCorrect() && !voteAnswer.isM_bChoose()) {
                        bTrue = false;
                        break;
                    }

                    //正确答案没选中，选中了错误答案
                    if (!voteAnswer.isM_bCorrect() && voteAnswer.isM_bChoose()) {
                        bTrue = false;
                        break;
                    }
                }

                if (bTrue) {
                    manualCorrentCount++;
                }
            }
        }

        // Integer percent with thresholds at 60 and 85. With 2 of 3 right, 200/3 gives 66, which
        // is the middle tier. With 5 of 6, truncation gives 83, which still misses the top tier.
        // The icon is selected for both passing tiers.
        if (haveCorrectCount > 0) {
            int percent = manualCorrentCount * 100 / haveCorrectCount;
            String percentTip = "";
            if (percent < 60) {
                percentTip = getString(R.string.gl_vote_count_failure);
                ivVoteCount.setSelected(false);
            } else if (percent < 85) {
                percentTip = getString(R.string.gl_vote_count_success);
                ivVoteCount.setSelected(true);
            } else {
                percentTip = getString(R.string.gl_vote_count_good);
                ivVoteCount.setSelected(true);
            }

            //显示百分比
            lyVoteCommit.setVisibility(View.GONE);

            lyVoteCount.setVisibility(View.VISIBLE);

            tvVoteCount.setText(percentTip);

            // Set before notifyData so the rebind locks inputs and shows correct-answer marks.
            bVoteSubmmit = true;

            notifyData();
        } else {
            // A group with nothing to score, such as text-only questions or no correct flags, just
            // closes and moves on to the next group.
            close();
        }
    }

    /**
     * Hides the panel and, if VoteImpl is set, asks it to show the next group.
     */
    private void close() {
        rootView.setVisibility(View.GONE);

        if (null != voteImpl) {
            voteImpl.popNextVoteGroup(true);
        }
    }

    @Override
    protected void initData(Object value) {

    }

    /**
     * Binds the static views of the panel and makes this holder the click handler for commit and
     * close.
     */
    @Override
    protected void initComp(Object value) {
        tvVoteName = findViewById(R.id.vote_name_tv);

        ivVoteClose = findViewById(R.id.vote_close_iv);

        btnVoteCommit = findViewById(R.id.vote_commit_btn);

        lyVoteCommit = findViewById(R.id.vote_bottom_commit_ly);

        ivVoteClose.setOnClickListener(this);

        btnVoteCommit.setOnClickListener(this);

        lyVoteOptions = findViewById(R.id.vote_options_ly);

        lyVoteForce = findViewById(R.id.vote_force_ly);

        lyVoteCount = findViewById(R.id.vote_bottom_count_ly);

        ivVoteCount = findViewById(R.id.vote_count_iv);

        tvVoteCount = findViewById(R.id.vote_count_tv);

        mVoteScrollView = findViewById(R.id.vote_scrollview_sc);
    }

    /**
     * VoteImpl may call this from any thread, so the work is posted instead of touching views
     * here.
     */
    @Override
    public void onPopVoteGroup(final VoteGroup mVoteGroup) {
        post(new Runnable() {
            @Override
            public void run() {
                popVoteGroup(mVoteGroup);
            }
        });
    }

    /**
     * The host never sees the panel; the method returns before any state changes, so mVoteGroup
     * keeps its old value.
     */
    private void popVoteGroup(VoteGroup mVoteGroup) {
        //如果是主讲人则不显示
        UserInfo self = UserManager.getIns().getMyUserInfo();
        if (null != self && self.IsHost()) {
            return;
        }

        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }

        // The commit button starts disabled and is enabled by check after the first answer.
        checkCommitStatus(false);

        this.mVoteGroup = mVoteGroup;

        // Once results are published or the deadline has passed, the group is shown read-only,
        // with neither the commit bar nor the score bar.
        if (mVoteGroup.isM_bPublishResult() || mVoteGroup.isM_bDeadline()) {
            lyVoteCount.setVisibility(View.GONE);

            lyVoteCommit.setVisibility(View.GONE);
        } else {
            lyVoteCount.setVisibility(View.GONE);

            lyVoteCommit.setVisibility(View.VISIBLE);
        }

        ivVoteClose.setVisibility(View.VISIBLE);

        // A required group that is still open shows the required notice and hides the close icon,
        // so the user can only leave it by submitting.
        lyVoteForce.setVisibility(!mVoteGroup.isM_bDeadline() && !mVoteGroup.isM_bPublishResult() && mVoteGroup.isM_bForce() ? View.VISIBLE : View.GONE);

        if (!mVoteGroup.isM_bDeadline() && !mVoteGroup.isM_bPublishResult() && mVoteGroup.isM_bForce()) {
            ivVoteClose.setVisibility(View.GONE);
        }

        // Cleared before the rows are built so a previous group's submitted state doesn't lock
        // this one.
        bVoteSubmmit = false;

        tvVoteName.setText(mVoteGroup.getM_strText());

        processVoteOptions();
    }

    /**
     * Rebuilds every row from scratch. Each question gets a vertical container in lyVoteOptions
     * that holds a header and then its answer rows: one row for a text question, and one per
     * answer otherwise. Each view's tag holds its holder, which notifyData uses later.
     */
    private void processVoteOptions() {
        if (null == mVoteGroup) {
            return;
        }

        int nSize = mVoteGroup.getM_questions().size();

        lyVoteOptions.removeAllViews();

        for (int nQuestionIndex = 0; nQuestionIndex < nSize; nQuestionIndex++) {
            LinearLayout lyView = new LinearLayout(getContext());

            lyView.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lyVoteOptions.addView(lyView, lp1);

            //问题项
            View groupView = LayoutInflater.from(getContext()).inflate(R.layout.gl_vote_group_item_layout, null);

            VoteGroupHolder groupHolder = new VoteGroupHolder(groupView);

            VoteQuestion mVoteQuestion = mVoteGroup.getM_questions().get(nQuestionIndex);
            groupHolder.initValue(nQuestionIndex);
            int nAnswerSize = mVoteQuestion.getM_answers().size();
            groupView.setTag(groupHolder);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (nQuestionIndex > 0) {
                // Every question but the first gets a top margin so questions are spaced apart.
                lp.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_vote_group_item_padding_top);
            }
            lyView.addView(groupView, lp);

            if ("text".equals(mVoteQuestion.getM_strType())) {
                //填空题
                View childView = LayoutInflater.from(getContext()).inflate(R.layout.gl_vote_child_item_layout, null);

                VoteChildHolder childHolder = new VoteChildHolder(childView);

                // A text question has a single row, bound as answer index 0. That row never reads
                // an answer from the list.
                childHolder.initValue(nQuestionIndex, 0);
                childView.setTag(childHolder);
                lyView.addView(childView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                //选择题

                for (int nAnswerIndex = 0; nAnswerIndex < nAnswerSize; nAnswerIndex++) {
                    View childView = LayoutInflater.from(getContext()).inflate(R.layout.gl_vote_child_item_layout, null);

                    VoteChildHolder childHolder = new VoteChildHolder(childView);
                    childHolder.initValue(nQuestionIndex, nAnswerIndex);
                    childView.setTag(childHolder);

                    lyView.addView(childView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Walks the built views in order and recomputes indices from counters instead of stored
     * values, then rebinds each holder. The group counter rises at each header and the child
     * counter restarts. For example, the third answer of the second question is rebound as (1, 2).
     */
    private void notifyData() {
        int nQuestionChildSize = lyVoteOptions.getChildCount();

        LinearLayout view1 = null;

        View view = null;

        Object object = null;

        int nGroupIndex = -1, nChildIndex = -1, nChildSize = 0;
        for (int i = 0; i < nQuestionChildSize; i++) {
            view1 = (LinearLayout) lyVoteOptions.getChildAt(i);

            nChildSize = view1.getChildCount();

            for (int index = 0; index < nChildSize; index++) {
                view = view1.getChildAt(index);

                object = view.getTag();
                if (object instanceof VoteGroupHolder) {
                    nGroupIndex++;
                    nChildIndex = -1;
                    ((VoteGroupHolder) object).initValue(nGroupIndex);
                }

                if (object instanceof VoteChildHolder) {
                    nChildIndex++;
                    ((VoteChildHolder) object).initValue(nGroupIndex, nChildIndex);
                }
            }
        }
    }


    /**
     * No bounds check: positions must come from rows built for the current mVoteGroup.
     */
    private VoteQuestion getGroup(int nGroupPosition) {

        return mVoteGroup.getM_questions().get(nGroupPosition);
    }

    /**
     * Only valid for choice questions; a text question's row index 0 would fail on an empty answer
     * list.
     */
    private VoteAnswer getChild(int nGroupPostion, int nChildPosition) {

        return mVoteGroup.getM_questions().get(nGroupPostion).getM_answers().get(nChildPosition);
    }

    /**
     * Header row that shows the question number, its type label and its text.
     */
    private class VoteGroupHolder extends AbstractViewHolder {

        private TextView tvQuestionName;

        public VoteGroupHolder(View view) {
            super(view);
        }

        @Override
        public void initView(View view) {

            tvQuestionName = view.findViewById(R.id.vote_question_name_tv);
        }

        public void initValue(int nPosition) {
            VoteQuestion voteQuestion = mVoteGroup.getM_questions().get(nPosition);

            String type = "";
            if ("single".equals(voteQuestion.getM_strType())) {
                type = getString(R.string.gl_single_choice);
            } else if ("multi".equals(voteQuestion.getM_strType())) {
                type = getString(R.string.gl_multi_choice);
            } else if ("text".equals(voteQuestion.getM_strType())) {
                type = getString(R.string.gl_text_choice);
            }

            // Example: position 0 of a single-choice question becomes "1.  " plus the
            // single-choice label, then two spaces and the question text. An unknown type leaves
            // the label empty.
            String sName = (nPosition + 1) + ".  " + type + "  " + voteQuestion.getM_strText();

            tvQuestionName.setText(sName);
        }

    }

    /**
     * One answer row that is reused for both text and choice questions. Every bind sets all the
     * visibilities again because notifyData rebinds the same views.
     */
    private class VoteChildHolder extends AbstractViewHolder {

        //不是填空题
        private LinearLayout lyQuestionNotText;

        private ImageView ivAnswerSuccess;

        //单选
        private ImageView ivAnswerSingle;

        //复选
        private ImageView ivAnswerMulti;

        private TextView tvAnswer;

        //填空题
        private LinearLayout lyQuesionText;

        private EditText edtAnswerText;

        private TextView tvVoteText;

        //进度
        private LinearLayout lyProgressBar;

        private VoteProgressBar mVoteProgressBar;

        private TextView tvAnswerCount;

        /**
         * Kept so the next bind can remove it. Without this, each rebind would stack another
         * watcher writing into the question.
         */
        private TextWatcher textWatcher;

        public VoteChildHolder(View view) {
            super(view);
        }

        @Override
        public void initView(View view) {
            lyQuestionNotText = view.findViewById(R.id.vote_not_text_ly);
            ivAnswerSuccess = view.findViewById(R.id.vote_answer_success_iv);

            ivAnswerSingle = view.findViewById(R.id.vote_answer_single_iv);

            ivAnswerMulti = view.findViewById(R.id.vote_answer_multi_iv);

            tvAnswer = view.findViewById(R.id.vote_answer_tv);


            lyQuesionText = view.findViewById(R.id.vote_text_ly);

            edtAnswerText = view.findViewById(R.id.vote_text_edt);

            tvVoteText = view.findViewById(R.id.vote_text_tv);

            lyProgressBar = view.findViewById(R.id.vote_progress_ly);

            mVoteProgressBar = view.findViewById(R.id.vote_progress_bar_pb);

            tvAnswerCount = view.findViewById(R.id.vote_progree_count_tv);

        }

        /**
         * Does nothing; rows are bound only through the two-argument overload.
         */
        @Override
        public void initValue(int positon) {

        }

        public void initValue(final int groupPosition, final int childPosition) {
            final VoteQuestion voteQuestion = getGroup(groupPosition);

            if ("single".equals(voteQuestion.getM_strType())) {
                lyQuestionNotText.setVisibility(View.VISIBLE);
                lyQuesionText.setVisibility(View.GONE);

                ivAnswerSingle.setVisibility(View.VISIBLE);
                ivAnswerMulti.setVisibility(View.GONE);
            } else if ("multi".equals(voteQuestion.getM_strType())) {
                lyQuestionNotText.setVisibility(View.VISIBLE);
                lyQuesionText.setVisibility(View.GONE);

                ivAnswerSingle.setVisibility(View.GONE);
                ivAnswerMulti.setVisibility(View.VISIBLE);
            } else if ("text".equals(voteQuestion.getM_strType())) {
                lyQuestionNotText.setVisibility(View.GONE);
                lyQuesionText.setVisibility(View.VISIBLE);
            }

            // The progress bar and correct mark are hidden at the start of each bind and shown
            // again below only when the state calls for it.
            lyProgressBar.setVisibility(View.GONE);

            ivAnswerSuccess.setVisibility(View.GONE);

            ivAnswerSingle.setEnabled(true);
            ivAnswerMulti.setEnabled(true);
            edtAnswerText.setEnabled(true);

            // Inputs are locked after a successful submit, after results are published, or after
            // the deadline.
            if (bVoteSubmmit || mVoteGroup.isM_bPublishResult() || mVoteGroup.isM_bDeadline()) {
                ivAnswerMulti.setEnabled(false);
                ivAnswerSingle.setEnabled(false);
                edtAnswerText.setEnabled(false);
            }

            if (!"text".equals(voteQuestion.getM_strType())) {

                final VoteAnswer voteAnswer = getChild(groupPosition, childPosition);

                // Code 65 is 'A', so childPosition 2 labels the answer "C".
                int nValue = 65;

                // While the group is open, each answer shows its letter and text. Otherwise it
                // shows only the letter, plus a bar and the count of users who chose it.
                if (!mVoteGroup.isM_bPublishResult() && !mVoteGroup.isM_bDeadline()) {
                    tvAnswer.setText((char) (nValue + childPosition) + ".  " + voteAnswer.getM_strText());
                } else {
                    tvAnswer.setText((char) (nValue + childPosition) + "");

                    lyProgressBar.setVisibility(View.VISIBLE);

                    int nAnswerCount = voteAnswer.getM_users().length;

                    int nQuestionCount = voteQuestion.getM_users().length;

                    tvAnswerCount.setText(nAnswerCount + "");

                    // For single choice the bar's maximum is the question's user count. For multi
                    // choice it is the sum of users over all answers, because one user may count
                    // under several answers. For example, answers with 3, 2 and 1 users give a
                    // maximum of 6, so the first bar is half full. A maximum of 0 becomes 100 so
                    // the bar simply shows empty.
                    int nMax = nQuestionCount;

                    if ("multi".equals(voteQuestion.getM_strType())) {
                        nMax = getAnswerCount(voteQuestion.getM_answers());
                    }

                    if (nMax <= 0) {
                        nMax = 100;
                    }

                    mVoteProgressBar.setMax(nMax);

                    mVoteProgressBar.setProgress(nAnswerCount);
                }

                if (bVoteSubmmit || mVoteGroup.isM_bPublishResult() || mVoteGroup.isM_bDeadline()) {

                    // When the group has any correct flags, correct answers show a mark and the
                    // others use INVISIBLE to keep the column aligned, while the choice icon stays
                    // so the user's own pick is visible. With no correct flags the mark column
                    // collapses.
                    if (isHaveCorrected()) {
                        ivAnswerSuccess.setVisibility(voteAnswer.isM_bCorrect() ? View.VISIBLE : View.INVISIBLE);

                        if ("single".equals(voteQuestion.getM_strType())) {
                            ivAnswerSingle.setVisibility(View.VISIBLE);
                        } else {
                            ivAnswerMulti.setVisibility(View.VISIBLE);
                        }

                    } else {
                        ivAnswerSuccess.setVisibility(voteAnswer.isM_bCorrect() ? View.VISIBLE : View.GONE);

                        if ("single".equals(voteQuestion.getM_strType())) {
                            ivAnswerSingle.setVisibility(View.GONE);
                        } else {
                            ivAnswerMulti.setVisibility(View.GONE);
                        }
                    }

                    // Published or deadline groups hide the choice icons entirely, which overrides
                    // the branch above.
                    if (mVoteGroup.isM_bPublishResult() || mVoteGroup.isM_bDeadline()) {
                        ivAnswerSingle.setVisibility(View.GONE);
                        ivAnswerMulti.setVisibility(View.GONE);
                    }
                }

                // The icon's selected state mirrors the model, so a rebind always shows the stored
                // choice.
                if ("single".equals(voteQuestion.getM_strType())) {
                    ivAnswerSingle.setSelected(voteAnswer.isM_bChoose());
                } else {
                    ivAnswerMulti.setSelected(voteAnswer.isM_bChoose());
                }

                // Single choice first clears every answer of the question and then toggles this
                // one, so tapping the chosen answer again leaves none chosen. notifyData then
                // rebinds all rows so the other icons show the cleared state.
                ivAnswerSingle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        for (VoteAnswer voteAnswer : voteQuestion.getM_answers()) {
                            if (voteAnswer.isM_bChoose()) {
                                voteAnswer.setM_bChoose(false);
                            }
                        }

                        ivAnswerSingle.setSelected(!ivAnswerSingle.isSelected());

                        voteAnswer.setM_bChoose(ivAnswerSingle.isSelected());

                        notifyData();

                        check(mVoteGroup);
                    }
                });

                // Multi choice toggles only this answer and its own icon, so no full rebind is
                // needed.
                ivAnswerMulti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ivAnswerMulti.setSelected(!ivAnswerMulti.isSelected());

                        voteAnswer.setM_bChoose(ivAnswerMulti.isSelected());

                        check(mVoteGroup);

                        rootView.requestFocus();
                    }
                });
            } else {
                // Drops the watcher from an earlier bind of this view before adding a new one.
                if (null != textWatcher) {
                    edtAnswerText.removeTextChangedListener(textWatcher);
                }

                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each keystroke is stored as the question's answer, and the commit button
                        // state is checked again.
                        voteQuestion.setM_strAnwser(s.toString());

                        check(mVoteGroup);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };

                edtAnswerText.addTextChangedListener(textWatcher);

                // The watcher is added before this setText, so restoring the text also runs
                // onTextChanged. That writes the same answer back and refreshes the commit button.
                edtAnswerText.setText(voteQuestion.getM_strAnwser());

                if (!mVoteGroup.isM_bPublishResult() && !mVoteGroup.isM_bDeadline()) {
                    edtAnswerText.setVisibility(View.VISIBLE);

                    tvVoteText.setVisibility(View.GONE);
                } else {
                    edtAnswerText.setVisibility(View.GONE);
                    tvVoteText.setVisibility(View.VISIBLE);
                    // The read-only state replaces the input with the number of users who
                    // answered.
                    tvVoteText.setText(String.format(getString(R.string.gl_vote_text_join_count), voteQuestion.getM_users().length));

                }
            }
        }
    }

    /**
     * Sums the user arrays of all answers, giving the total of choices made on a multi-choice
     * question. A null or empty list gives 0, which the caller turns into a maximum of 100.
     */
    public int getAnswerCount(List<VoteAnswer> m_answers) {
        if (m_answers != null && m_answers.size() > 0) {
            int totalAnswer = 0;

            for (int i = 0; i < m_answers.size(); i++) {
                VoteAnswer voteAnswer = m_answers.get(i);
                totalAnswer += voteAnswer.getM_users().length;
            }

            return totalAnswer;
        } else {
            return 0;
        }
    }
}
