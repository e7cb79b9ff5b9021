/*
 * Extends the mid tab strip with a fifth tab, a question count shown after the third tab's label,
 * and a pulsing animation on the first tab. Question-count events from RxBus are re-emitted on the
 * IO scheduler and delivered on the main thread to updateQAText. When the document changes page,
 * onDocGotoPage posts a check: if the first tab is not active and UI mode has bit 4 set, the first
 * tab pulses; otherwise the pulse is cancelled. The base class calls cancelAnimation whenever a
 * tab is activated or a label changes, and this override stops the pulse only when the first tab
 * is active or bit 4 is clear.
 */
package com.gensee.glivesdk.holder.midtab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.doc.ReceiverLiveDocHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.OnCheckSelectDocTabListener;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.utils.GenseeLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class LiveMidTabsHolder extends MidTabsHolder implements ReceiverLiveDocHolder.OnDocMidTabListener,
        OnCheckSelectDocTabListener {
    /**
     * The current pulse set; cancelAnimation sets it to null, while a set that finished on its own
     * stays here and is replaced on the next start.
     */
    private AnimatorSet aminmSet = null;
    /**
     * Index for the fifth tab in activeTab(int, String) and updateTabText, continuing the base
     * indexes 1 to 4.
     */
    public static final byte ACTIVE_TAB5 = 5;
    protected RelativeLayout lyTab5;
    protected Button tab5;
    /**
     * The third tab's plain label, captured on the first count, so each later count replaces the
     * number suffix instead of appending to an already suffixed label.
     */
    private String qaText;

    public LiveMidTabsHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        tab5 = findViewById(R.id.btnTab5);
        lyTab5 = findViewById(R.id.lyTab5);
        lyTab5.setOnClickListener(this);
        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
        // Each event's qaSize is wrapped in a one-item Observable subscribed on IO, and observeOn
        // brings delivery back to the main thread because updateQAText changes a view.
        Disposable qaDisposable = RxBus.getInstance().toObserverable(RxEvent.OnQaNotifyEvent.class)
                .flatMap(new Function<RxEvent.OnQaNotifyEvent, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(final RxEvent.OnQaNotifyEvent event) throws Exception {
                        Observable<Integer> qaObservable = Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                                emitter.onNext(event.qaSize);
                            }
                        }).subscribeOn(Schedulers.io());
                        return qaObservable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        updateQAText(integer);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, and by RxJava rules an error ends this
                        // subscription, so later count events are not received.
                        GenseeLog.i("LiveMidTabsHolder", throwable.getMessage());
                    }
                });
        // Only the shared manager holds this disposable; this class keeps no reference to it.
        RxDisposableManager.getIns().addDisposable(qaDisposable);
    }

    /**
     * Counts above 200 show as "200+": with a label "Ask", 35 gives "Ask35" and 250 gives
     * "Ask200+". The first call must find tab3 holding the plain label, since qaText is captured
     * only once and later text set through updateTabText is not picked up.
     */
    public void updateQAText(int size) {
        String sizeStr = size > 200 ? "200+" : size + "";
        if (TextUtils.isEmpty(qaText)) {
            qaText = tab3.getText().toString();
        }
        SpannableString spannableString = new SpannableString(qaText + sizeStr);
        // The span covers exactly the suffix, from the label's length to the full length, drawn at
        // 10 dip.
        spannableString.setSpan(new AbsoluteSizeSpan(10, true), qaText.length(),
                (qaText + sizeStr).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab3.setText(spannableString);
    }

    @Override
    public void layout(Bundle saveInstance) {
        // A restored fifth tab is handled here because the base layout only matches tabs 1 to 4
        // and would click nothing for it.
        if (null != saveInstance) {
            activeTabId = saveInstance.getInt(ACTIVE_ID, R.id.lyTab1);
            if (activeTabId == R.id.lyTab5) {
                // Returning skips super.layout, so no other tab is clicked after the fifth tab is
                // restored.
                onClick(lyTab5);
                return;
            }
        }
        super.layout(saveInstance);
    }

    @Override
    public void updateTabText(int index, String text) {
        // The base call then still runs, which also cancels the animation.
        if (index == ACTIVE_TAB5) {
            tab5.setText(text);
        }
        super.updateTabText(index, text);
    }

    @Override
    protected void activeTab(View activeTab) {
        // The base call cancels the animation and toggles tabs 1 to 4; this adds the same
        // selection toggle for the fifth tab.
        super.activeTab(activeTab);
        activeTab(activeTab, lyTab5);
    }

    @Override
    protected void activeTab(int activeTab, String text) {
        // Only the fifth tab is handled here; null or empty text keeps the current label, and
        // other indexes go to the base class.
        if (activeTab == ACTIVE_TAB5) {
            if (text != null && !"".equals(text)) {
                tab5.setText(text);
            }
            activeTab(lyTab5);
            return;
        }
        super.activeTab(activeTab, text);
    }

    private void startAnimation() {
        // A pulse already in progress is left to run rather than restarted.
        if (null != aminmSet &&
                (aminmSet.isRunning() || aminmSet.isStarted())) {
            return;
        }
        float scale = 1.2f;
        int fromColor = getContext().getResources().getColor(ResManager.getColorId("gl_mid_tab_text_nor"));
        int repeatCount = 2;
        // Each animator plays 1 to 1.2 to 1 and repeats 2 more times; with the 2000 ms duration
        // set on the set this gives three 2 s cycles, 6 s in all.
        ObjectAnimator bigX = ObjectAnimator.ofFloat(tab1, "scaleX", 1f, scale, 1f);
        ObjectAnimator bigY = ObjectAnimator.ofFloat(tab1, "scaleY", 1f, scale, 1f);
        // The "textColor" property calls Button.setTextColor(int), which replaces the selector
        // color list, so both end and cancel put the selector back.
        ObjectAnimator bigColor = ObjectAnimator.ofObject(tab1, "textColor", new ArgbEvaluator(), fromColor,
                getTab1AnimToColor(), fromColor);
        bigX.setRepeatCount(repeatCount);
        bigY.setRepeatCount(repeatCount);
        bigColor.setRepeatCount(repeatCount);
        aminmSet = new AnimatorSet();
        aminmSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tab1.setTextColor(getContext().getResources().getColorStateList(ResManager.getDrawableId
                        ("gl_selector_mid_tab_txt")));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel can stop mid-cycle, so the scale is reset to 1 here; a normal end
                // already finishes each cycle at scale 1.
                tab1.setScaleX(1f);
                tab1.setScaleY(1f);
                tab1.setTextColor(getContext().getResources().getColorStateList(ResManager.getDrawableId
                        ("gl_selector_mid_tab_txt")));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        aminmSet.setInterpolator(new AccelerateDecelerateInterpolator());
        aminmSet.playTogether(bigX, bigY, bigColor);
        aminmSet.setDuration(2 * 1000);
        aminmSet.start();

    }

    /**
     * Picks the peak color by skin and by whether the first tab is active; from onDocGotoPage the
     * first tab is never active, so the non-selected color is the one used there.
     */
    private int getTab1AnimToColor() {
        int toColor;
        if (ResManager.isDaySkin()) {
            toColor = activeTabId == R.id.lyTab1 ? R.color.gl_mid_tab_text_nor_select_day : R.color
                    .gl_mid_tab_text_nor_day;
        } else {
            toColor = activeTabId == R.id.lyTab1 ? R.color.gl_white : R.color.gl_mid_tab_text_nor;
        }
        return getContext().getResources().getColor(toColor);
    }

    @Override
    protected void cancelAnimation() {
        int mode = ((LiveAcitivity) GenseeUtils.getActivityFromView(tab1)).getUIMode();
        // Example: with mode 6 (bit 4 set) and tab2 active the pulse survives label updates and
        // tab switches; with mode 2, or once tab1 becomes active, it is cancelled and cleared.
        if (activeTabId == R.id.lyTab1 || (mode & 4) != 4) {
            if (null != aminmSet) {
                aminmSet.cancel();
                aminmSet = null;
            }
        }
    }

    @Override
    public void onDocGotoPage() {
        post(new Runnable() {
            @Override
            public void run() {
                // The active tab and UI mode are read when the Runnable runs, not when the page
                // change is reported.
                int mode = ((LiveAcitivity) GenseeUtils.getActivityFromView(tab1)).getUIMode();
                if (activeTabId != R.id.lyTab1 && (mode & 4) == 4) {
                    startAnimation();
                } else {
                    cancelAnimation();
                }

            }
        });
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        rootView.setBackgroundResource(ResManager.getDrawableId("tab_nor_bg"));

        // Assumes the root is a LinearLayout whose every child is a RelativeLayout; any other
        // child type throws ClassCastException.
        LinearLayout lyTabView = (LinearLayout) rootView;
        for (int i = 0; i < lyTabView.getChildCount(); i++) {
            RelativeLayout item = (RelativeLayout) lyTabView.getChildAt(i);
            for (int index = 0; index < item.getChildCount(); index++) {
                View view = item.getChildAt(index);
                if (view instanceof Button) {
                    Button btn = (Button) view;
                    // Buttons get the selector text colors and image views the underline color,
                    // for every tab including hidden ones.
                    btn.setTextColor(getContext().getResources().getColorStateList(ResManager.getDrawableId
                            ("gl_selector_mid_tab_txt")));
                } else if (view instanceof ImageView) {
                    ImageView iv = (ImageView) view;
                    iv.setBackgroundResource(ResManager.getColorId("gl_mid_tab_text_nor_underline"));
                }
            }
        }


    }

    public void showTab5(boolean show) {
        lyTab5.setVisibility((show ? View.VISIBLE : View.GONE));
    }

    @Override
    public boolean isSelectDocOrUserTab() {
        // True when the first or fifth tab is selected, judged by the stored container id.
        return activeTabId == R.id.lyTab1 || activeTabId == R.id.lyTab5;
    }

}
