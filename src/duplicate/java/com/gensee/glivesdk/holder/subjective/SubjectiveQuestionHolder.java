/*
 * Drives the on-screen subjective (picture) question: when a vote is published it shows a panel
 * with a countdown, lets the user open the picture menu or decline, and submits the answer through
 * EventbuSDK. It registers itself as the SubjectiveImpl listener, keeps the latest Vote in mVote,
 * and owns two child holders, the picture menu and the picture commit view. Vote callbacks post to
 * the panel's view, so UI work and the countdown state stay on that thread. Hiding the panel also
 * hides both children and cancels the timer.
 */
package com.gensee.glivesdk.holder.subjective;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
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
    private String TAG = "SubjectiveQuestionHolder";
    TextView gl_subjective_timter;
    Button gl_btn_no_answer;
    Button gl_btn_selector_picture;
    private Timer subjectiveTimer;
    private TimerTask subjectiveTask;
    private int nTotalTime;
    private SelectorPictureHolder selectorPictureHolder;
    private SubjectivePictureCommitHolder subjectivePictureCommitHolder;
    private View gl_subjective_rl;
    private View gl_subjective_root;

    private EventbuSDK eventbuSDK;
    private Vote mVote;

    public SubjectiveQuestionHolder(View rootView, Object parentTarget,
                                    Object... args) {
        super(rootView, parentTarget, args);


        // The parent target must be a SubjectiveImpl and args[0] an EventbuSDK. The casts throw
        // otherwise, and an empty args array throws an index error.
        SubjectiveImpl subjective = (SubjectiveImpl) parentTarget;
        subjective.setOnSubjectiveListener(this);
        eventbuSDK = (EventbuSDK) args[0];

    }

    @Override
    protected void initData(Object objTarget) {

    }

    @Override
    protected void initComp(Object objTarget) {
        gl_subjective_root = findViewById(R.id.gl_subjective_root);
        gl_subjective_rl = findViewById(R.id.gl_subjective_rl);
        gl_subjective_timter = (TextView) findViewById(R.id.gl_subjective_timter);
        gl_btn_no_answer = (Button) findViewById(R.id.gl_btn_no_answer);
        gl_btn_selector_picture = (Button) findViewById(R.id.gl_btn_selector_picture);

        gl_btn_no_answer.setOnClickListener(this);
        gl_btn_selector_picture.setOnClickListener(this);

        //选择菜单
        selectorPictureHolder = new SelectorPictureHolder(findViewById(R.id.gl_subjective_photo_rl), this);

        //提交主观图片
        subjectivePictureCommitHolder = new SubjectivePictureCommitHolder(findViewById(R.id.gl_subjective_photo_commit), this);
        subjectivePictureCommitHolder.setSelectorPictureHolder(selectorPictureHolder);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gl_btn_selector_picture) {
            // Opening the menu a second time is ignored. The layout is computed again because the
            // landscape position depends on the menu being visible.
            if (!selectorPictureHolder.isShow()) {
                selectorPictureHolder.show(true);
                setSubjectivePramas();
            }
        } else if (id == R.id.gl_btn_no_answer) {
            canotCommit();
        }
    }

    public void subjectiveStart(int timeout) {
        // Any running countdown is cancelled first so two timers never tick the same counter. Then
        // the children and the decline button are reset, and the panel is shown and laid out.
        subjectiveStop();
        gl_subjective_rl.setVisibility(View.VISIBLE);
        subjectivePictureCommitHolder.show(false);
        gl_btn_no_answer.setEnabled(true);
        show(true);
        setSubjectivePramas();
        selectorPictureHolder.show(false);

        // nTotalTime is in seconds: the first tick fires after one second and then every second.
        // With a timeout of 3 the label reads 3, 2, 1, 0, and on the tick that reaches exactly 0
        // the panel hides and the timer stops.
        nTotalTime = timeout;
        setTimerText();
        subjectiveTimer = new Timer();
        subjectiveTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the decrement and the text update
                // are posted to the view to keep them on the UI thread.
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
        subjectiveTimer.schedule(subjectiveTask, 1000, 1000);
    }

    private void setTimerText() {

        // The highlighted span runs from just after the first full-width comma to the first 后
        // character. The localized format must contain both, with the comma first, or setSpan
        // rejects the range.
        String str = String.format(getString(R.string.gl_subjective_content), GenseeUtils.getTimerStr(nTotalTime));
        SpannableString smp = new SpannableString(str);
        smp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff2f9aff")), str.indexOf("，") + 1, str.indexOf("后"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gl_subjective_timter.setText(smp);

    }

    public void subjectiveStop() {
        if (null != subjectiveTimer) {
            subjectiveTimer.cancel();
            subjectiveTimer = null;
        }
    }

    public SubjectivePictureCommitHolder getSubjectivePictureCommitHolder() {
        return subjectivePictureCommitHolder;
    }

    //不能回答
    private void canotCommit() {
        // The button stays disabled until the submit callback enables it again, so repeated taps
        // do not send several decline answers.
        gl_btn_no_answer.setEnabled(false);
        subjectiveCommit("", "");
    }


    //根据屏幕方向选择，是否顶部对齐
    public void setSubjectivePramas() {
        if (isShow()) {
            // The width is fixed at 270dp. In landscape with the menu open, the panel is centred
            // only horizontally, with a 90dp top margin on the pad activity. In every other case
            // it is centred both ways, and nothing is done while the panel is hidden.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GenseeUtils.dp2px(getContext(), 270), ViewGroup.LayoutParams.WRAP_CONTENT);
            int screenOrientation = DisplayUtils.getScreenOrientation(getContext());
            GenseeLog.i(TAG, "selectorPictureHolder.isShow()=[" + selectorPictureHolder.isShow() + "],screenOrientation=[" + screenOrientation + "]");
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && selectorPictureHolder.isShow()) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                //Pad端增加顶部边距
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
        if (!show) {
            selectorPictureHolder.show(false);
            subjectivePictureCommitHolder.show(false);
            subjectiveStop();
        }
    }

    @Override
    public void onVotePublish(final Vote vote) {
        // The vote is stored before posting, so a submit or deadline that arrives before the start
        // runnable sees it. Its timelimit is used as the countdown in seconds.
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
        mVote = vote;
    }

    @Override
    public void onVoteDeadline(final Vote vote) {
        // Deadlines for other votes are ignored. mVote must already be set by a publish or answer
        // callback, since its id is read first.
        if (mVote.getVoteId().equals(vote.getVoteId())) {
            mVote = vote;
            gl_subjective_rl.post(new Runnable() {
                @Override
                public void run() {
                    show(false);
                }
            });
        }
    }

    /**
     * Empty strings mean "cannot answer" and append a null answer. Each call replaces the stored
     * vote's question, so a retry after a failure submits one answer.
     */
    public void subjectiveCommit(String thumbnail, String imgsrc) {
        if (eventbuSDK != null && null != mVote) {
            ((BaseActivity) getActivity()).showProgressDialog("");
            Question mQues = new Question();
            if (TextUtils.isEmpty(thumbnail) || TextUtils.isEmpty(imgsrc)) {
                mQues.appendAnswer(null);
            } else {
                Answer mAnswer = new Answer();
                mAnswer.setThumbnail(thumbnail);
                mAnswer.setImgsrc(imgsrc);
                mQues.appendAnswer(mAnswer);
            }

            mVote.getQuestions().clear();
            mVote.appendQuestion(mQues);

            eventbuSDK.answerVote(mVote, new EventSubmitter.OnSubmitListener() {
                @Override
                public void onSubmit(final EventTask eventTask) {
                    // The listener result is posted through a view so the UI is updated on its
                    // thread.
                    gl_btn_no_answer.post(new Runnable() {
                        @Override
                        public void run() {
                            gl_btn_no_answer.setEnabled(true);
                            ((BaseActivity) getActivity()).dismissProgressDialog();

                            // Only code 200 counts as success. On success the whole panel hides;
                            // on failure it stays open so the user can retry. The commit holder is
                            // told the outcome either way.
                            boolean isSucess = eventTask.getCode() == 200;
                            boolean isCommitTime = false;
                            show(!isSucess);
                            subjectivePictureCommitHolder.subjectCommitResult(isSucess);
                            GenseeToast.showToast(getContext(), getContext().getString(isSucess ? R.string.gl_subjective_commit_sucess : isCommitTime ? R.string.gl_subjective_commit_error_time : R.string.gl_subjective_commit_error)
                                    , true, R.drawable.warming_bg, isSucess ? R.drawable.diagnose_ok : isCommitTime ? R.drawable.diagnose_failure : 0
                            );
                        }
                    });
                }
            });

        } else {
            ((BaseActivity) getActivity()).dismissProgressDialog();
            // Nothing is sent when either the SDK or the vote is missing.
            GenseeLog.w(TAG, "subjectiveCommit eventbuSDK != null=[" + (eventbuSDK != null) + "]," +
                    "mVote != null=[" + (mVote != null) + "]");
        }

    }

}
