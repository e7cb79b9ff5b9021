/*
 * Drives a timed rush-to-answer popup from responder events posted on RxBus. Each event is handled
 * on the main thread by rushingAnswer, which branches on the operation string. A "publish" starts
 * a three-second countdown that reschedules itself through a Runnable posted on gl_iv_time. When
 * the countdown reaches zero, it swaps to the clickable progress popup at a random screen position
 * with a ring animation. Clicking that popup sends a responder call with the stored ownerId, and
 * later "success" or "close" events show the winner, the no-winner view, or hide everything.
 * rushViewShow is the only place that sets which child view is visible.
 */
package com.gensee.glivesdk.holder.answer;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CircleBarView;
import com.gensee.routine.GSResponderInfo;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Random;

public class RushAnswerHolder extends BaseHolder{
    private String TAG = "RushAnswerHolder";

    private RelativeLayout gl_rl_progress;      //抢答弹窗
    private TextView gl_tv_rush_content;        //弹窗提示文字
    private CircleBarView circleBarView;        //进度条
    /**
     * Mode codes passed to rushViewShow; each code makes the child with the matching code visible
     * and hides the rest.
     */
    private int reshingProgress = 0x01;

    private RelativeLayout gl_rl_sucess; //抢答成功弹窗
    private TextView gl_tv_sucess;       //抢答成功提示
    private int reshingSucess = 0x02;

    private RelativeLayout gl_rl_answer; //抢答按钮
    private int reshingTime = 0x05;
    private int reshingFail = 0x04;
    /**
     * Codes 3 and 0 match no child, so passing either one hides all four popups.
     */
    private int reshingMyFail = 0x03;
    private int reshingNomal = 0x0;

    private ImageView gl_iv_time;
    private TextView gl_tv_time;

    RelativeLayout gs_ll_time;
    private RelativeLayout gl_rl_no_answer;//抢答无人成功弹窗

    /**
     * Owner id from the most recent responder event; onClick sends it back in the responder call,
     * so a tap answers whichever round arrived last.
     */
    private long ownerId;
    /**
     * Pixel width of the gl_ic_answer drawable, decoded lazily; 0 means not yet read, and both
     * random-layout helpers fill it and then reuse it.
     */
    private int bitmapSize;

    public RushAnswerHolder(View view, Object o) {
        super(view, o);
    }

    @Override
    protected void initData(Object o) {

    }

    @Override
    protected void initComp(Object o) {
        gl_tv_rush_content = findViewById(R.id.gl_tv_rush_content);
        gl_rl_no_answer = findViewById(R.id.gl_rl_no_answer);
        gl_iv_time = findViewById(R.id.gl_iv_time);
        gl_tv_time = findViewById(R.id.gl_tv_time);
        gs_ll_time = findViewById(R.id.gl_ll_time);
        gl_rl_sucess = findViewById(R.id.gl_rl_sucess);
        gl_rl_progress = findViewById(R.id.gl_rl_progress);
        gl_rl_progress.setOnClickListener(this);
        gl_tv_sucess = findViewById(R.id.gl_tv_sucess);
        gl_rl_answer = findViewById(R.id.gl_rl_answer);
        gl_rl_answer.setOnClickListener(this);
        circleBarView = findViewById(R.id.circleBarView);

        //监听抢答的消息
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnRoomResponsderInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o1 -> {
                    // observeOn(mainThread) above makes this run on the UI thread, which the view
                    // updates inside rushingAnswer require.
                    GSResponderInfo gsResponderInfo = ((RxEvent.OnRoomResponsderInfoEvent)o1).gsResponderInfo;
                    rushingAnswer(gsResponderInfo);
                });
        // The subscription is handed to the shared RxDisposableManager rather than kept in a
        // field, so this holder keeps no reference of its own to dispose it.
        RxDisposableManager.getIns().addDisposable(disposable);

    }

    private void setProgress() {
        // Runs the ring with a duration argument of 10; if it ends before a tap, the popup
        // switches to the wait text and is disabled, so late taps do nothing.
        circleBarView.startAnimWithDuration(10, new CircleBarView.AnimatorSimpleListener() {
            @Override
            public void onTimeTextUpdate(String s) {

            }

            public void onAnimationEnd(Animator animator) {
                gl_tv_rush_content.setText(getString(R.string.gl_rush_answer_wait));
                gl_rl_progress.setEnabled(false);
            }
        });
    }

    public void rushingAnswer(GSResponderInfo gsResponderInfo) {
        String operatoin = gsResponderInfo.getOperatoin();
        //抢答的所有者id
        ownerId = gsResponderInfo.getOwnerId();
        //抢答成功者id
        long successId = gsResponderInfo.getSuccessId();
        //抢答成功者
        String successName = gsResponderInfo.getSuccessName();
        //是否是自己抢答成功
        boolean isSelfSucess = false;

        // operatoin is dereferenced directly, so a null operation throws here; any other unmatched
        // value reaches only the log line.
        if (operatoin.equals("publish")) {
            //开始抢答
            rushViewShow(reshingTime);
            gl_tv_rush_content.setText(getString(R.string.gl_rush_answer));
            gl_rl_progress.setEnabled(true);

            // Countdown trace: upDateView shows 3, then the runnable shows 2, 1 and 0 one second
            // apart; at 0 the progress popup appears, and one more tick to -1 stops the chain.
            current = 3;
            upDateView(1000);
        } else if (operatoin.equals("success")) {
            //抢答成功
            UserInfo self = RTLive.getIns().getSelf();
            isSelfSucess = self.getId() == successId;
            // Ids are compared as longs; when self matches successId the winner string replaces
            // the name. A successId above 0 counts as a winner, while 0 or below shows the
            // no-answer view.
            gl_tv_sucess.setText(isSelfSucess ? getString(R.string.gl_rush_answer_winner) : successName);

            //有成功者才显示抢答成功 不然失败
            rushViewShow(successId > 0 ? reshingSucess : reshingFail);
        } else if (operatoin.equals("close")) {
            //抢答结束
            gl_iv_time.removeCallbacks(runnable);
            // The pending countdown tick was removed from the same view it was posted on, so it
            // cannot reopen a popup after close; mode 0 then hides every child.
            rushViewShow(reshingNomal);
            // show(false) must come after rushViewShow, because rushViewShow always ends by
            // calling show(true).
            show(false);
        }
        GenseeLog.d(TAG, "operatoin=[" + operatoin + "],ownerId=[" + ownerId + "],successId=[" + successId + "],successName=[" + successName + "],isSelfSucess=[" + isSelfSucess + "]");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gl_rl_progress) {
            gl_tv_rush_content.setText(getString(R.string.gl_rush_answer_wait));
            gl_rl_progress.setEnabled(false);
            // The popup was disabled just before this call, so a second tap cannot send another
            // responder call for the same round.
            RTLive.getIns().getRtSdk().responder(ownerId, false, null);
            // Moves the popup back to the centre, undoing the random left gravity and margins that
            // rushViewShow gave it.
            setProgressCenter();
        }
    }

    /**
     * The cast requires gl_rl_progress to have LinearLayout params, or it throws
     * ClassCastException.
     */
    public void setProgressCenter(){
        //重置居中
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) gl_rl_progress.getLayoutParams();
        param.topMargin = 0;
        param.leftMargin = 0;
        param.gravity = Gravity.CENTER;
        gl_rl_progress.setLayoutParams(param);
    }

    int current;//倒计时秒数
    /**
     * Each call lays gs_ll_time out as a 120dp square with fresh random left and top margins, so
     * the countdown badge jumps to a new spot every tick; mills is the delay before the next tick.
     */
    private void upDateView(int mills) {
        gl_iv_time.setEnabled(false);
        gl_tv_time.setText(String.valueOf(current));

        if (current == 0) {//可抢答
            rushViewShow(reshingProgress);
        }

        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        Pair<Integer, Integer> randomParent = getRandomParent();

        int parentWidth = randomParent.first;
        int parentHeight = randomParent.second;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(parentWidth, parentHeight);
        Pair<Integer, Integer> randomMargin = getRandomMargin();
        layoutParams.width = GenseeUtils.dp2px(getContext(), 120);
        layoutParams.height = GenseeUtils.dp2px(getContext(), 120);
        layoutParams.setMargins(randomMargin.first, randomMargin.second, 0, 0);
        gs_ll_time.setLayoutParams(layoutParams);
        // A value below 0 ends the chain without posting, but the text and layout above still run
        // on that final call.
        if (current < 0) {
            return;
        }
        gl_iv_time.postDelayed(runnable, mills);
    }

    private Pair<Integer, Integer> getRandomMargin() {
        if (bitmapSize == 0) {
            //获取资源图片文件尺寸 不调用View.measure()即可获取
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gl_ic_answer, options);
            int width = options.outWidth;
            bitmapSize = width;
        }

        // Metrics come from the Activity's window, so getContext() must be an Activity or the cast
        // fails.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int displayHeight = mDisplayMetrics.heightPixels;
        int displayWidth = mDisplayMetrics.widthPixels;

        //随机范围扣除两倍图片尺寸
        int realWidth = 2 * bitmapSize;
        int realHeight = 2 * bitmapSize;
        //随机x，y轴坐标
        int x = new Random().nextInt(displayWidth - realWidth);
        int y = new Random().nextInt(displayHeight - realHeight);
        return Pair.create(x, y);
    }

    /**
     * Shares the cached drawable width with getRandomMargin and returns the screen size minus
     * twice that width on each axis, the same bounds the random margins use.
     */
    private Pair<Integer, Integer> getRandomParent() {
        if (bitmapSize == 0) {
            //获取资源图片文件尺寸 不调用View.measure()即可获取
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gl_ic_answer, options);
            int width = options.outWidth;
            bitmapSize = width;
        }

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int displayHeight = mDisplayMetrics.heightPixels;
        int displayWidth = mDisplayMetrics.widthPixels;
        int width = displayWidth - 2 * bitmapSize;
        int height = displayHeight - 2 * bitmapSize;
        return Pair.create(width, height);
    }

    /**
     * Posted on gl_iv_time so the close branch can cancel it with removeCallbacks on that view;
     * each run decrements current before redrawing.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            current--;
            upDateView(1000);
        }
    };

    //0 关闭 1 抢答弹窗 2 抢答成功 4 无人抢答 5 倒计时
    public void rushViewShow(int viewModl) {
        //抢答中
        gl_rl_progress.setVisibility(viewModl == reshingProgress ? View.VISIBLE : View.GONE);
        //抢答成功
        gl_rl_sucess.setVisibility(viewModl == reshingSucess ? View.VISIBLE : View.GONE);
        //开始抢答
        gs_ll_time.setVisibility(viewModl == reshingTime ? View.VISIBLE : View.GONE);
        //无人抢答
        gl_rl_no_answer.setVisibility(viewModl == reshingFail ? View.VISIBLE : View.GONE);

        // Only the progress popup gets a random spot: left gravity with random margins taken from
        // the same bounds as the badge, then its ring animation restarts.
        if (viewModl == reshingProgress) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gl_rl_progress.getLayoutParams();
            Pair<Integer, Integer> randomMargin = getRandomMargin();
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.leftMargin = randomMargin.first;
            layoutParams.topMargin = randomMargin.second;
            gl_rl_progress.setLayoutParams(layoutParams);
            setProgress();
        }
        // Every mode, including the hide-all codes, re-centres rootView and calls show(true).
        setCenterParam();
        show(true);
    }

    /**
     * Replaces rootView's params with wrap-content RelativeLayout params centred in the parent, so
     * its previous params and size rules are discarded.
     */
    private void setCenterParam() {
        /* 根视图布局参数 */
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        /* 居中显示 */
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.setLayoutParams(param);
    }
}
