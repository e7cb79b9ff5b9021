/*
 * Shows one line of scrolling text above chat, fed by chat and Q&A callbacks. Two states decide
 * what shows: bShowing, true while a passing notice runs its 6 s, and qaReplyingText, non-null
 * while a voice answer is live. Every callback posts its work to the holder, so these fields
 * change on one thread in the order the callbacks arrived. endTipRunnable hands the line back to
 * the answer text or hides it. bEnable, set by show, keeps the root hidden without losing the
 * current text.
 */
package com.gensee.glivesdk.holder.topmessage;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.QaScrollTextView;

/**
 * Scrolling notice line above chat: broadcasts and private-message notices show for one scroll
 * (6 s); a live voice answer to a question stays until it stops, and comes back after a passing
 * notice. Hidden while the owner hides the holder (e.g. full screen).
 */
public class TopMsgTipHolder extends BaseHolder implements ChatImpl.OnChatTopMsgTipListener,
        QaImpl.OnQaTopMsgTipListener {
    private static final int TIP_TIME = 6000;
    private View lyTip;
    private QaScrollTextView tvTip;
    private String qaReplyingText;
    private boolean bShowing;
    /**
     * Set by show; showText reads it, so a notice arriving while hidden is kept but not displayed.
     */
    private boolean bEnable = true;

    private final Runnable endTipRunnable = new Runnable() {
        @Override
        public void run() {
            // The passing notice is over; a live answer takes the line back, otherwise the line
            // closes.
            bShowing = false;
            if (null != qaReplyingText) {
                showText(qaReplyingText);
            } else {
                hideTip();
            }
        }
    };

    public TopMsgTipHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initComp(Object value) {
        LayoutInflater.from(getContext()).inflate(R.layout.gl_top_msg_tip, (ViewGroup) rootView, true);
        lyTip = findViewById(R.id.top_msg_tip_ly);
        tvTip = findViewById(R.id.top_msg_tip_tv);
        initStyle(lyTip);
    }

    protected void initStyle(View tipLayout) {
        // Hook for subclasses; it runs from initComp during construction.
        tipLayout.setBackgroundColor(0xfffff6e0);
    }

    protected int getTextColor() {
        return 0xffff8a00;
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The line itself shows only while there is a notice.
     */
    @Override
    public void show(boolean isShow) {
        bEnable = isShow;
        // Re-enabling brings the line back only if lyTip still holds a notice.
        rootView.setVisibility(isShow && lyTip.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    private void hideTip() {
        lyTip.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
        // Also stops the scrolling text view.
        tvTip.close();
    }

    private void showText(String text) {
        lyTip.setVisibility(View.VISIBLE);
        rootView.setVisibility(bEnable ? View.VISIBLE : View.GONE);
        tvTip.initScrollTextView((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE),
                text, getTextColor());
    }

    private void showPassingTip(final String text) {
        post(new Runnable() {
            @Override
            public void run() {
                bShowing = true;
                showText(text);
                // Cancelling first means a new notice restarts the full 6 s, instead of ending
                // when the earlier one would have.
                removeCallbacks(endTipRunnable);
                postDelayed(endTipRunnable, TIP_TIME);
            }
        });
    }

    @Override
    public void onPrivateMsg(String name) {
        showPassingTip(String.format(getString(R.string.gl_chat_bottom_private_tip),
                GenseeUtils.filterNickName(name)));
    }

    @Override
    public void onBraodcastMsg(String rich) {
        if (null == rich) {
            return;
        }
        // Broadcast text is HTML; only its plain text scrolls.
        showPassingTip(Html.fromHtml(rich).toString());
    }

    @Override
    public void onQaReplying(final String qaContent) {
        post(new Runnable() {
            @Override
            public void run() {
                // A null content still gives the label, followed by an empty answer.
                qaReplyingText = getString(R.string.gl_qa_voice_replying) + ": "
                        + Html.fromHtml(null == qaContent ? "" : qaContent).toString();
                // While a passing notice runs, the answer text is only stored; endTipRunnable
                // shows it when the notice ends.
                if (!bShowing) {
                    showText(qaReplyingText);
                }
            }
        });
    }

    @Override
    public void onQaReplyStop() {
        post(new Runnable() {
            @Override
            public void run() {
                qaReplyingText = null;
                // Likewise a running notice is left alone; when it ends, it finds no answer and
                // hides the line.
                if (!bShowing) {
                    hideTip();
                }
            }
        });
    }
}
