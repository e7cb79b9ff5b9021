/*
 * Three RxBus subscriptions drive the badge: the medal and praise events call startMode, and the
 * "gone" event resets it. startMode reads the rostrum user through OnRtMedalPraiseCountListener,
 * shows a count of 0 and requests the real count. setMedalCount and setPraiseCount apply a reply
 * only while mode and userId still match, so a late reply for an earlier user or mode is dropped.
 * mode and userId are the shared state, and show() never makes the badge visible in MODE_NONE.
 */
package com.gensee.glivesdk.holder.medalpraise;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.OnGeUIModeListener;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalCount;
import com.gensee.glivesdk.holder.medalpraise.praise.OnRtMedalPraiseCountListener;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;

import io.reactivex.functions.Consumer;

/**
 * Badge with the rostrum user's name and count: the medals of a student on the rostrum
 * (RxEvent.OnShowMedalCountEvent) or the praises of a teacher/assistant on it
 * (RxEvent.OnPraiseEnableEvent with both flags); RxEvent.OnGoneMedalCountEvent hides it. It is not
 * shown over a full-screen document.
 */
public class MedalPraiseCountHolder extends BaseHolder {
    private static final int MODE_NONE = 0;
    private static final int MODE_MEDAL = 1;
    private static final int MODE_PRAISE = 2;
    private TextView tvName;
    private TextView tvCount;
    private ImageView ivTip;
    private OnRtMedalPraiseCountListener onRtMedalPraiseCountListener;
    private OnGeUIModeListener onGeUIModeListener;
    /**
     * MODE_NONE keeps the badge hidden whatever show is asked; MODE_MEDAL and MODE_PRAISE decide
     * which replies are accepted.
     */
    private int mode = MODE_NONE;
    /**
     * The rostrum user whose count is shown; 0 or less means none. It is kept after a "gone"
     * event, but the mode then blocks replies.
     */
    private long userId;

    public MedalPraiseCountHolder(View rootView, Object value) {
        super(rootView, value);
    }

    public void setOnRtMedalPraiseCountListener(OnRtMedalPraiseCountListener listener) {
        this.onRtMedalPraiseCountListener = listener;
    }

    public void setOnGeUIModeListener(OnGeUIModeListener onGeUIModeListener) {
        this.onGeUIModeListener = onGeUIModeListener;
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    protected void initComp(Object value) {
        tvName = findViewById(R.id.medal_praise_name_tv);
        tvCount = findViewById(R.id.medal_praise_count_tv);
        ivTip = findViewById(R.id.medal_praise_tip_tv);
        // Stays hidden until an event starts a mode.
        rootView.setVisibility(View.GONE);
        // The subscriptions go to the shared RxDisposableManager, which owns disposing them.
        RxDisposableManager.getIns().addDisposable(RxBus.getInstance().toObserverable(RxEvent.OnShowMedalCountEvent.class)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The event's contents are ignored. Each medal event restarts medal mode
                        // and resets the count to 0.
                        startMode(MODE_MEDAL);
                    }
                }));
        RxDisposableManager.getIns().addDisposable(RxBus.getInstance().toObserverable(RxEvent.OnPraiseEnableEvent.class)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        RxEvent.OnPraiseEnableEvent event = (RxEvent.OnPraiseEnableEvent) o;
                        // Both flags are required. Otherwise the event changes nothing, and a
                        // badge already shown stays as it is.
                        if (event.isSiteEnable() && event.isTeacherOrAssistantOnRoster()) {
                            startMode(MODE_PRAISE);
                        }
                    }
                }));
        RxDisposableManager.getIns().addDisposable(RxBus.getInstance().toObserverable(RxEvent.OnGoneMedalCountEvent.class)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Posted like startMode, so a reset and a start run in the order their
                        // events arrived.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mode = MODE_NONE;
                                rootView.setVisibility(View.GONE);
                            }
                        });
                    }
                }));
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows the rostrum user with a count of 0 and asks for the real count, which comes back
     * through setMedalCount / setPraiseCount.
     */
    private void startMode(final int newMode) {
        post(new Runnable() {
            @Override
            public void run() {
                // Without a listener nothing changes and any earlier mode remains.
                if (null == onRtMedalPraiseCountListener) {
                    return;
                }
                userId = onRtMedalPraiseCountListener.onRTGetRostrumId();
                // With no rostrum user, the badge resets and hides instead of showing a stale
                // name.
                if (userId <= 0) {
                    mode = MODE_NONE;
                    rootView.setVisibility(View.GONE);
                    return;
                }
                mode = newMode;
                UserInfo userInfo = onRtMedalPraiseCountListener.onRTGetUserInfoById(userId);
                // An unknown user gets an empty name, but the count request is still sent.
                tvName.setText(null == userInfo ? "" : GenseeUtils.filterMedalPraiseNickName(userInfo.getName()));
                tvCount.setText("0");
                // The tip icon is selected in medal mode and unselected in praise mode.
                ivTip.setSelected(newMode == MODE_MEDAL);
                if (newMode == MODE_MEDAL) {
                    onRtMedalPraiseCountListener.onRTGetMedalInfo(userId);
                } else {
                    onRtMedalPraiseCountListener.onRTGetPraiseInfo(userId);
                }
                // Hidden only when both full screen and full-screen document are on. Full screen
                // over video still shows it, and with no UI listener it always shows.
                show(null == onGeUIModeListener
                        || !(onGeUIModeListener.isFullScreen() && onGeUIModeListener.isDocFullScreen()));
            }
        });
    }

    public void setMedalCount(final MedalCount medalCount) {
        post(new Runnable() {
            @Override
            public void run() {
                // medalCount must be non-null. For example, in medal mode for user 42, a reply for
                // user 17 is ignored.
                if (mode == MODE_MEDAL && medalCount.getUserid() == userId) {
                    // Negative counts are clamped, so -3 shows as "0".
                    tvCount.setText(String.valueOf(Math.max(0, medalCount.getCount())));
                }
            }
        });
    }

    public void setPraiseCount(final long praiseUserId, final int count) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mode == MODE_PRAISE && praiseUserId == userId) {
                    tvCount.setText(String.valueOf(Math.max(0, count)));
                }
            }
        });
    }

    /**
     * Asks again for the shown user's count (after a praise was given).
     */
    public void refreshCount() {
        // Runs on the caller's thread and reads mode and userId directly. After a "gone" event the
        // mode is MODE_NONE, so neither branch sends a request.
        if (null == onRtMedalPraiseCountListener || userId <= 0) {
            return;
        }
        if (mode == MODE_PRAISE) {
            onRtMedalPraiseCountListener.onRTGetPraiseInfo(userId);
        } else if (mode == MODE_MEDAL) {
            onRtMedalPraiseCountListener.onRTGetMedalInfo(userId);
        }
    }

    @Override
    public void show(boolean isShow) {
        // show(true) still hides the badge while no mode is active.
        rootView.setVisibility(isShow && mode != MODE_NONE ? View.VISIBLE : View.GONE);
    }

    public View getAnimationView() {
        // The root view itself is the animation target.
        return rootView;
    }

    public void setAnimationVisible(boolean bVisible) {
        // Follows the same rule as show, so an animation cannot reveal a badge that has no mode.
        show(bVisible);
    }
}
