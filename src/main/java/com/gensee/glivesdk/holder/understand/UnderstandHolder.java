/*
 * Shows a timed "understand / don't understand" prompt and sends the viewer's answer. A prompt
 * arrives through onUnderstands, which starts a one-second countdown. The buttons feed
 * underCommit, which submits through the EventbuSDK and reacts when the submit listener fires. The
 * state shared across these calls is mUnderStandEvent. It is set when a prompt arrives and cleared
 * whenever the panel is hidden, either when the countdown ends or after a successful submit.
 * underShowType switches the visible widgets among the normal, progress, success and error states.
 */
package com.gensee.glivesdk.holder.understand;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gensee.event.EventSubmitter;
import com.gensee.event.EventTask;
import com.gensee.eventbu.EventbuSDK;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.subjective.SubjectiveImpl;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.understands.UnderStandEvent;
import com.gensee.utils.GenseeLog;

import java.util.Timer;
import java.util.TimerTask;

public class UnderstandHolder extends BaseHolder implements
        SubjectiveImpl.OnUnderstandListener {
    private View gl_understand_rl;
    private TextView gl_understand_timter;
    private Button gl_btn_understand;
    private Button gl_btn_un_understand;
    private ProgressBar gl_under_progress;
    /**
     * Seconds left in the current countdown; each timer tick subtracts one and redraws the label.
     */
    private int nTotalTime;
    private UnderStandEvent mUnderStandEvent;
    /**
     * Display state codes passed to underShowType; only their equality is tested.
     */
    private int underNomal = 0;
    private int underProgress = 1;
    private int underSucess = 2;
    private int underError = 3;
    private Timer understandTimer;
    private TimerTask understandTask;
    /**
     * Answer sent with the submit: 1 for the understand button, 0 for the other one.
     */
    private int understandConfirm;
    private EventbuSDK eventbuSDK;

    public UnderstandHolder(View itemView, Object listener,
                            Object... objects) {
        super(itemView, listener, objects);

        // The constructor requires the listener to be a SubjectiveImpl and objects[0] to be an
        // EventbuSDK. Otherwise the cast or the array access throws.
        SubjectiveImpl subjective = (SubjectiveImpl) listener;
        subjective.setOnUnderstandListener(this);
        eventbuSDK = (EventbuSDK) objects[0];
    }

    @Override
    protected void initData(Object listener) {

    }

    @Override
    protected void initComp(Object listener) {
        gl_understand_rl = findViewById(R.id.gl_understand_rl);
        gl_understand_timter = findViewById(R.id.gl_understand_timter);
        gl_btn_understand = findViewById(R.id.gl_btn_understand);
        gl_btn_un_understand = findViewById(R.id.gl_btn_un_understand);
        gl_under_progress = findViewById(R.id.gl_under_progress);

        gl_btn_understand.setOnClickListener(this);
        gl_btn_un_understand.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.gl_btn_understand) {
            understandConfirm = 1;
        } else if (viewId == R.id.gl_btn_un_understand) {
            understandConfirm = 0;
        }
        underCommit();
    }

    private boolean isCommitResult = false;
    private boolean isCommitTime = false;

    private void underCommit() {
        // Both buttons stay disabled until the submit callback re-enables them, so a second tap
        // cannot send a duplicate answer while one is pending.
        gl_btn_un_understand.setEnabled(false);
        gl_btn_understand.setEnabled(false);

        underShowType(underProgress);
        // With no SDK or no active prompt, nothing is sent, for example after the countdown has
        // expired and show(false) has cleared the event.
        if (eventbuSDK == null || mUnderStandEvent == null) {
            return;
        }
        eventbuSDK.answerUnderstand(mUnderStandEvent.getUnderstandId(), understandConfirm, new EventSubmitter.OnSubmitListener() {
            @Override
            public void onSubmit(final EventTask eventTask) {
                GenseeLog.i(TAG, "answerUnderstand onSubmit eventTask=[" + eventTask + "]");
                // The callback is posted to the panel view so that the button, visibility and
                // toast changes all run on the main thread.
                gl_understand_rl.post(new Runnable() {
                    @Override
                    public void run() {
                        gl_btn_un_understand.setEnabled(true);
                        gl_btn_understand.setEnabled(true);
                        // Only code 200 counts as success. show(!isCommitResult) hides the panel
                        // and stops the timer on success, and keeps it open for another try on any
                        // other code.
                        isCommitResult = eventTask.getCode() == 200;
                        show(!isCommitResult);
                        GenseeToast.showToast(getContext(), getContext().getString(isCommitResult ? R.string.gl_subjective_commit_sucess
                                : (isCommitTime ? R.string.gl_subjective_commit_error_time : R.string.gl_subjective_commit_error)), true,
                                R.drawable.warming_bg, isCommitResult ? R.drawable.diagnose_ok :
                                        isCommitTime ? R.drawable.diagnose_failure : 0);

                        underShowType(underNomal);
                    }
                });
            }
        });
    }

    /**
     * 开始计时
     *
     * @param timer
     */
    public void understandStart(int timer) {
        // Any earlier countdown is cancelled first, so a new prompt never leaves two timers
        // decrementing nTotalTime.
        understandStop();
        if (mUnderStandEvent == null) {
            GenseeLog.w(TAG, "mUnderStandEvent == null");
            return;
        }
        gl_btn_un_understand.setEnabled(true);
        gl_btn_understand.setEnabled(true);
        show(true);
        underShowType(underNomal);

        nTotalTime = timer;
        setTimerText();
        understandTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, so each tick posts the decrement and the
        // label update to the UI thread.
        understandTask = new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {

                    @Override
                    public void run() {
                        nTotalTime = nTotalTime - 1;
                        setTimerText();
                        // With timer 30, the first tick after one second shows 29, and the
                        // thirtieth tick reaches 0 and hides the panel, which also cancels the
                        // timer.
                        if (nTotalTime == 0) {
                            show(false);
                        }
                    }
                });
            }
        };
        // The first tick fires one second after the start, so the label shows the full time for
        // that first second.
        understandTimer.schedule(understandTask, 1000, 1000);
    }

    private void setTimerText() {
        String timerContent = String.format(getString(R.string.gl_understand_content), GenseeUtils.getTimerStr(nTotalTime));
        SpannableString smp = new SpannableString(timerContent);
        // Colours the formatted text from its start up to the first "后" character.
        smp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff2f9aff")),0,timerContent.indexOf("后"),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        gl_understand_timter.setText(smp);
    }

    public void understandStop() {
        if (null != understandTimer) {
            understandTimer.cancel();
            understandTimer = null;
        }
    }

    private void underShowType(int underState) {
        // Normal and error show the panel with both buttons. Progress shows the panel with only
        // the progress bar. Success hides the panel.
        gl_understand_rl.setVisibility(underNomal == underState || underError == underState ||
                underProgress == underState ? View.VISIBLE : View.GONE);

        gl_btn_understand.setVisibility(underNomal == underState || underError == underState ? View.VISIBLE : View.GONE);
        gl_btn_un_understand.setVisibility(underNomal == underState || underError == underState ? View.VISIBLE : View.GONE);

        gl_under_progress.setVisibility(underProgress == underState ? View.VISIBLE : View.GONE);

    }

    @Override
    public void show(boolean isShow) {
        super.show(isShow);

        // Hiding also blanks the label, stops the countdown and drops the prompt, so later clicks
        // fall into underCommit's null check.
        if (!isShow) {
            gl_understand_timter.setText("");
            understandStop();
            mUnderStandEvent = null;
        }
    }

    @Override
    public void onUnderstands(final UnderStandEvent underStandEvent) {
        gl_understand_rl.post(new Runnable() {
            @Override
            public void run() {
                mUnderStandEvent = underStandEvent;
                // A confirm value of 0 falls back to a 600-second countdown; any other value is
                // used as the number of seconds.
                understandStart(mUnderStandEvent.getConfirm() == 0 ? 600:mUnderStandEvent.getConfirm());
            }
        });
    }
}
