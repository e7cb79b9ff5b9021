/*
 * Drives the timed subjective-question panel. A published vote, delivered through SubjectiveImpl,
 * starts a countdown from the vote's time limit that ticks once a second on the UI. Reaching zero,
 * or a deadline for the same vote, hides the panel. The user can open the picture chooser or
 * decline; declining commits an empty answer. subjectiveCommit writes a single-question answer
 * into the current vote and submits it through EventbuSDK. A reply code of 200 hides the panel,
 * while any other code keeps it open and tells SubjectivePictureCommitHolder so it can allow a
 * retry. Hiding cascades to both child holders and stops the timer.
 */
package com.gensee.glivesdk.holder.subjective;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.event.EventSubmitter;
import com.gensee.event.EventTask;
import com.gensee.eventbu.EventbuSDK;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.DisplayUtils;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.utils.GenseeLog;
import com.gensee.vote.Answer;
import com.gensee.vote.Question;
import com.gensee.vote.Vote;

import java.util.Timer;
import java.util.TimerTask;

public class SubjectiveQuestionHolder extends BaseHolder implements SubjectiveImpl.OnSubjectiveListener {
    private String TAG = SubjectiveQuestionHolder.class.getSimpleName();
    TextView gl_subjective_timter;
    Button gl_btn_no_answer;

    Button gl_btn_selector_picture;
    private int nTotalTime;
    private Timer subjectiveTimer;
    private TimerTask subjectiveTask;
    private SelectorPictureHolder selectorPictureHolder;
    private SubjectivePictureCommitHolder subjectivePictureCommitHolder;
    private View gl_subjective_rl;
    private View gl_subjective_root;

    public SubjectiveQuestionHolder(View parent, Object impl, Object... params) {
        // The holder registers itself as the subjective listener; params[0] must be the EventbuSDK
        // used for submitting answers.
        super(parent, impl, params);
        final SubjectiveImpl subjective = (SubjectiveImpl) impl;
        subjective.setOnSubjectiveListener(this);
        eventbuSDK = (EventbuSDK) params[0];
    }

    @Override
    protected void initData(Object impl) {

    }

    @Override
    protected void initComp(Object impl) {

        gl_subjective_root = findViewById(R.id.gl_subjective_root);
        gl_subjective_rl = findViewById(R.id.gl_subjective_rl);
        gl_subjective_timter = findViewById(R.id.gl_subjective_timter);
        gl_btn_no_answer = findViewById(R.id.gl_btn_no_answer);
        gl_btn_selector_picture = findViewById(R.id.gl_btn_selector_picture);
        gl_btn_no_answer.setOnClickListener(this);

        gl_btn_selector_picture.setOnClickListener(this);

        //当前布局在当前父布局上添加预览布局与提交预览布局
        selectorPictureHolder = new SelectorPictureHolder(findViewById(R.id.gl_subjective_photo_rl), this);
        // Both children get this holder as impl and cast it back, to call setSubjectivePramas and
        // subjectiveCommit.
        subjectivePictureCommitHolder = new SubjectivePictureCommitHolder(findViewById(R.id.gl_subjective_photo_commit), this);
        subjectivePictureCommitHolder.setSelectorPictureHolder(selectorPictureHolder);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.gl_btn_selector_picture) {
            // Opens the chooser only if it is not already shown, then repositions, because the
            // landscape layout depends on the chooser being visible.
            if (!selectorPictureHolder.isShow()) {
                selectorPictureHolder.show(true);
                setSubjectivePramas();
            }
        } else if (viewId == R.id.gl_btn_no_answer) {
            canotCommit();
        }

    }

    public void subjectiveStart(int second) {
        // Cancels any earlier countdown first so two timers never tick the same counter. The panel
        // is then reset: the commit preview is hidden, decline is re-enabled, the panel is shown
        // and positioned, and the chooser is closed.
        subjectiveStop();
        gl_subjective_rl.setVisibility(View.VISIBLE);
        subjectivePictureCommitHolder.show(false);
        gl_btn_no_answer.setEnabled(true);
        show(true);
        setSubjectivePramas();
        selectorPictureHolder.show(false);
        // For example, second=60 shows 60 at once; the first tick after one second shows 59, and
        // the sixtieth tick reaches 0 and hides the panel.
        nTotalTime = second;

        setTimerText();

        subjectiveTimer = new Timer();
        subjectiveTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the decrement and view update are
                // posted; nTotalTime is then only changed where the views are.
                post(new Runnable() {

                    @Override
                    public void run() {
                        nTotalTime--;
                        setTimerText();
                        if (nTotalTime == 0) {
                            show(false);
                            subjectiveStop();

                        }
                    }
                });
            }
        };

        // First tick after a one-second delay, then every second.
        subjectiveTimer.schedule(subjectiveTask, 1000, 1000);
    }

    private void setTimerText() {
        String content = String.format(getString(R.string.gl_subjective_content), GenseeUtils.getTimerStr(nTotalTime));
        SpannableString smp = new SpannableString(content);
        // Colours the text between the first full-width comma and the first "后"; the formatted
        // resource must contain both, in that order, or setSpan throws.
        smp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff2f9aff")), content.indexOf("，") + 1, content.indexOf("后"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gl_subjective_timter.setText(smp);
    }

    public void subjectiveStop() {
        if (null != subjectiveTimer) {
            // A cancelled Timer cannot be rescheduled, which is why subjectiveStart builds a new
            // one each time.
            subjectiveTimer.cancel();
            subjectiveTimer = null;
        }

    }

    //获取提交图片图片布局
    public SubjectivePictureCommitHolder getSubjectivePictureCommitHolder() {
        return subjectivePictureCommitHolder;
    }

    /**
     * 无法作答
     */
    private void canotCommit() {
        // Prevents a repeat decline while the submit is pending; the submit callback re-enables
        // it.
        gl_btn_no_answer.setEnabled(false);
        // Two empty URLs make subjectiveCommit send a null answer, which is how "cannot answer" is
        // reported.
        subjectiveCommit("", "");

    }

    public void setSubjectivePramas() {
        // Only repositions while shown. The panel is 270dp wide; in landscape with the chooser
        // open it is centred horizontally, with a 90dp top margin on PadReceiverActivity, and
        // otherwise it is centred in its parent.
        if (isShow()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GenseeUtils.dp2px(getContext(), 270), RelativeLayout.LayoutParams.WRAP_CONTENT);
            int orientation = DisplayUtils.getScreenOrientation(getContext());
            GenseeLog.i(TAG, "selectorPictureHolder.isShow()=[" + selectorPictureHolder.isShow() + "],screenOrientation=[" + orientation + "]");
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && selectorPictureHolder.isShow()) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (getContext() instanceof PadReceiverActivity) {
                    layoutParams.topMargin = GenseeUtils.dp2px(getContext(), 90);
                }
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }


            gl_subjective_rl.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void show(boolean show) {
        super.show(show);
        // Hiding also closes both child panels and stops the countdown, so no tick can act on a
        // hidden panel.
        if (!show) {
            selectorPictureHolder.show(false);
            subjectivePictureCommitHolder.show(false);
            subjectiveStop();
        }
    }

    private Vote mVote;

    private EventbuSDK eventbuSDK;


    /**
     * 开始主观题
     */
    @Override
    public void onVotePublish(final Vote vote) {
        // The vote is stored at once on the event thread, but the countdown start is posted to the
        // view thread.
        mVote = vote;
        gl_subjective_rl.post(new Runnable() {
            @Override
            public void run() {
                subjectiveStart(vote.getTimelimit());
            }
        });
    }

    @Override
    public void onVoteAnswer(Vote vote) {
        // Answer statistics replace the stored vote without touching the UI.
        mVote = vote;
    }

    @Override
    public void onVoteDeadline(Vote vote) {
        // Only the current vote's deadline closes the panel; a deadline with no earlier
        // publish is ignored.
        if (mVote != null && mVote.getVoteId().equals(vote.getVoteId())) {
            mVote = vote;
            gl_subjective_rl.post(new Runnable() {
                @Override
                public void run() {
                    show(false);
                }
            });
        }
    }

    public void subjectiveCommit(String thumbnail, String imgsrc) {
        // Submits only when both the SDK and a published vote exist; otherwise it just closes the
        // dialog and logs which one is missing.
        if (null != eventbuSDK && mVote != null) {
            ((BaseActivity) getActivity()).showProgressDialog("");

            Question question = new Question();
            // If either URL is empty, a null answer is appended instead of an image answer.
            if (TextUtils.isEmpty(thumbnail) || TextUtils.isEmpty(imgsrc)) {
                question.appendAnswer(null);
            } else {
                Answer answer = new Answer();
                answer.setThumbnail(thumbnail);
                answer.setImgsrc(imgsrc);
                question.appendAnswer(answer);
            }
            // A commit again (after a failed one) replaces the answer sent before.
            mVote.getQuestions().clear();
            mVote.appendQuestion(question);
            eventbuSDK.answerVote(mVote, new EventSubmitter.OnSubmitListener() {
                        public void onSubmit(EventTask eventTask) {
                            // The submit result arrives through the listener and is posted to the
                            // view before the UI is updated.
                            gl_btn_no_answer.post(new Runnable() {
                                @Override
                                public void run() {
                                    gl_btn_no_answer.setEnabled(true);
                                    ((BaseActivity) getActivity()).dismissProgressDialog();
                                    // Code 200 hides the panel; any other code keeps it visible
                                    // for another attempt. The commit holder is told either way so
                                    // it can re-enable its button and, on success, drop cached
                                    // URLs.
                                    boolean isSucess = eventTask.getCode() == 200;
                                    boolean isCommitTime = false;
                                    SubjectiveQuestionHolder.this.show(!isSucess);
                                    subjectivePictureCommitHolder.subjectCommitResult(isSucess);

                                    GenseeToast.showToast(getContext(), getContext().getString(isSucess ? R.string.gl_subjective_commit_sucess : isCommitTime ? R.string.gl_subjective_commit_error_time : R.string.gl_subjective_commit_error), true,
                                            R.drawable.warming_bg, isSucess ? R.drawable.diagnose_ok : isCommitTime ? R.drawable.diagnose_failure : 0);
                                }
                            });


                        }

                    }
            );
        } else {
            ((BaseActivity) getActivity()).dismissProgressDialog();
            GenseeLog.w(TAG, "subjectiveCommit eventbuSDK != null=[" + (eventbuSDK != null) + "],mVote != null=[" + (mVote != null) + "]");
        }


    }
}
