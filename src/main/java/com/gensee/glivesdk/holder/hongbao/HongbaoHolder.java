/*
 * Drives the hongbao popup of a live room: a notification from HongbaoImpl lands in onGetHongbao,
 * which inflates the popup once and shows either the grab page or, for type 3, the direct result
 * page. Pressing grab sends RTLive.hongbaoGrab, and onHongbaoGrabHongbao switches to a result page
 * through showHBResult; "look others" sends hongbaoQueryGrabList, and onHongbaoQueryGrabList fills
 * the detail list. The nowPage and roomStatus fields are shared by every handler, and a 15-second
 * CountDownTimer restores the page if the room stays disconnected. setHongbaoImpl,
 * setTopFloatHolder, setPopMoreImage and setFirstGuildLayout must all be called before the popup
 * can close from a success page.
 */
package com.gensee.glivesdk.holder.hongbao;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.topfloat.AbstractViewTopFloatHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.utils.GenseeLog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HongbaoHolder extends BaseHolder implements HongbaoImpl.OnHongbaoNotifyListener
, HongbaoImpl.OnHongbaoGrabbedNotifyListener {
    private static final String TAG = "HongbaoHolder";
    /**
     * Unlike the list caps below, this name-length constant is not read anywhere in this class.
     */
    private final int MAX_NAME_LENGH = 16;
    /**
     * Upper bounds on the detail rows shown at once; setListViewHeight shrinks the list to this
     * many rows only when it holds more.
     */
    private final int HONGBAO_DETAIL_LIST_MAX_ITEMS_PORTRAIT = 7;
    private final int HONGBAO_DETAIL_LIST_MAX_ITEMS_LANDSCAPE = 4;

    /**
     * The page constants below are the values of nowPage, and the two room constants are the
     * values of roomStatus.
     */
    private static final int FAIL_GRAB_OVER = 1;// 手气慢，红包领完了

    private static final int FAIL_EXPIRE = 2;// 红包过期了

    private static final int SUCCUSS_GRAB = 3;// 抢到红包

    private static final int SUCCUSS_DIRECT = 4;// 私信红包

    private static final int PAGE_ORIGIN = 5;// 初始状态

    private static final int ROOM_DISCONNET = 6;// 原始房间断开连接

    private static final int ROOM_CONNETED = 7;// 原始房间恢复连接

    private View get_hongbao_ly;// 抢红包状态

    private View hb_result_succ_ly;// 抢红包结果-成功

    private View hb_result_fail_ly;// 抢红包结果-失败

    private View hb_detail_ly;// 抢红包纪录

    /**
     * Overlay shown while a grab-list query is pending; resumePage, showHBResult and the grab
     * callback hide it again.
     */
    private View hb_detail_wait_ly;

    private ListView hb_detail_list;

    private TextView hb_fail_reason;

    private TextView hb_fail_encourage;

    private ImageView hb_anim_iv;

    private ImageView hb_fail_iv;

    private TextView hb_send_by_tv;// 谁发给你

    private ImageView popMoreIamge;// 点击更多按钮

    private TextView hb_word_tv;// 祝福语

    private TextView hb_result_money;

    /**
     * Set by showHBResult and reset to PAGE_ORIGIN for each new hongbao; click handlers, timers
     * and the detail page all branch on it.
     */
    private int nowPage = PAGE_ORIGIN;// 当前状态

    private TextView hb_detail_money;

    private TextView hb_detail_sender;

    private TextView hb_detail_regard;
    private TextView look_others_tv1;

    private ImageView start_get_hb_iv;
    private View firstGuildView;

    private HongbaoImpl hongbaoImpl;
    /**
     * Stored before the UI post in onGetHongbao, then read by the click handlers and every later
     * callback for its id, name and comment.
     */
    private HongbaoInfo mHongbaoInfo;

    /**
     * Text of the amount from the last grab result, kept so the detail page can show it again.
     */
    private String myGrabedMoney;

    /**
     * Non-null only while the grab button spins; startDisConnetTimer treats null on the origin
     * page as nothing pending.
     */
    private RotateAnimation animation;// 加载动画

    private HongbaoDetailListAdapter adapter;

    private boolean isLandscape;
    private boolean isDingxiang;

    private ChatImpl chatImpl;

    /**
     * Maps a hongbao id to the amount this user got from a type 3 hongbao whose page was not on
     * screen when the notice came; showHBResult reads it for the direct page.
     */
    private HashMap<String, Integer> directHBInfoCache;

    private AbstractViewTopFloatHolder mFloatHolder;

    /**
     * Starts at 0, which matches neither room constant, so until onRoomReconneting or
     * onRoomJoinSuccess runs, a grab or list click sends no request.
     */
    private int roomStatus;
    /**
     * At most one timer is live; startDisConnetTimer and onRoomJoinSuccess cancel the old one
     * first.
     */
    private CountDownTimer countDownTimer;


    public HongbaoHolder(View rootView, Object object) {
        super(rootView, object);
    }


    /**
     * Clicks on the guide view come back to onClick as first_hb_guide_rl, which hides it and shows
     * the more icon again.
     */
    public void setFirstGuildLayout(View view) {
        firstGuildView = view;
        firstGuildView.setOnClickListener(this);
    }

    public void setPopMoreImage(ImageView popMoreImage) {
        this.popMoreIamge = popMoreImage;
    }

    /**
     * Registers the impl with RTLive as the hongbao callback and this holder as both listeners, so
     * every hongbao event reaches the methods below.
     */
    public void setHongbaoImpl(HongbaoImpl hongbaoImpl) {
        this.hongbaoImpl = hongbaoImpl;
        RTLive.getIns().setHongbaoCallback(hongbaoImpl);
        hongbaoImpl.setOnHongbaoNotifyListener(this);
        hongbaoImpl.setOnHongbaoGrabbedNotifyListener(this);

    }

    @Override
    protected void initData(Object object) {
        // The constructor's object must be a ChatImpl; onHongbaoGrabbedNotify posts chat lines
        // through it.
        chatImpl = (ChatImpl) object;

    }

    @Override
    protected void initComp(Object object) {

    }

    /**
     * hb_anim_iv doubles as the "already inflated" flag: a ViewStub leaves the hierarchy once
     * inflated, so a second inflate through findViewById would not find it.
     */
    private void inflaterHBViewStub() {
        if (null == hb_anim_iv) {
            ViewStub viewStub = (ViewStub) (Object) findViewById(R.id.hbViewStub);
            viewStub.inflate();
            initView();
        }
    }

    private void initView() {
        hb_anim_iv = findViewById(R.id.hb_anim_iv);
        get_hongbao_ly = findViewById(R.id.get_hongbao_ly);
        hb_result_succ_ly = findViewById(R.id.hb_result_succ_ly);
        hb_result_fail_ly = findViewById(R.id.hb_result_fail_ly);
        hb_detail_ly = findViewById(R.id.hb_detail_ly);

        hb_fail_reason = findViewById(R.id.hb_fail_reason);
        hb_fail_encourage = findViewById(R.id.hb_fail_encourage);
        hb_fail_iv = findViewById(R.id.hb_fail_iv);

        findViewById(R.id.hb_result_close2_iv).setOnClickListener(this);

        findViewById(R.id.hb_result_close1_iv).setOnClickListener(this);
        findViewById(R.id.get_hb_close_iv).setOnClickListener(this);
        findViewById(R.id.hb_detail_close_iv).setOnClickListener(this);// 红包记录关闭
        start_get_hb_iv = findViewById(R.id.start_get_hb_iv);
        start_get_hb_iv.setOnClickListener(this);// 立刻抢

        look_others_tv1 = findViewById(R.id.look_others_tv1);
        look_others_tv1.setOnClickListener(this);
        findViewById(R.id.look_others_tv2).setOnClickListener(this);

        hb_result_money = findViewById(R.id.hb_result_money);

        hb_detail_money = findViewById(R.id.hb_detail_money);
        hb_detail_sender = findViewById(R.id.hb_detail_sender);
        hb_detail_regard = findViewById(R.id.hb_detail_regard);

        hb_send_by_tv = findViewById(R.id.hb_send_by_tv);
        hb_word_tv = findViewById(R.id.hb_word_tv);

        hb_detail_list = findViewById(R.id.hb_detail_list);

        this.hb_detail_wait_ly = findViewById(R.id.hb_detail_wait_ly);


    }

    /**
     * Grab and list clicks disable their own view first, so repeated taps send no duplicate
     * requests until resumePage or a result re-enables them.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_get_hb_iv) {
            start_get_hb_iv.setClickable(false);
            playReconnectAnimation();
            // While disconnected no request is sent; the timer either gets cancelled by
            // onRoomJoinSuccess or restores the page after 15 seconds.
            if (roomStatus == ROOM_DISCONNET) {
                startDisConnetTimer();
            } else if (roomStatus == ROOM_CONNETED) {
                RTLive.getIns().hongbaoGrab(mHongbaoInfo.getHongbaoId());
            }
        } else if (id == R.id.hb_result_close2_iv
                || id == R.id.hb_result_close1_iv
                || id == R.id.get_hb_close_iv
                || id == R.id.hb_detail_close_iv) {
            closeHongbao();
        } else if (id == R.id.look_others_tv2 || id == R.id.look_others_tv1) {
            look_others_tv1.setClickable(false);
            // On the direct page this TextView is a plain "sent from" label, not a button, so no
            // query is made.
            if(nowPage != SUCCUSS_DIRECT) {
                hb_detail_wait_ly.setVisibility(View.VISIBLE);
                if (roomStatus == ROOM_DISCONNET) {
                    startDisConnetTimer();
                } else if (roomStatus == ROOM_CONNETED) {
                    RTLive.getIns().hongbaoQueryGrabList(mHongbaoInfo.getHongbaoId());
                }
            }
        } else if (id == R.id.first_hb_guide_rl) {
            firstGuildView.setVisibility(View.GONE);
            popMoreIamge.setVisibility(View.VISIBLE);
        }
    }

    // 断线时计时，超时后提示网络错误并恢复页面
    private void startDisConnetTimer() {
        if (nowPage == PAGE_ORIGIN && null == animation) {
            return;
        }
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 15000 ms in total; the 100 ms ticks do nothing, only onFinish matters.
        countDownTimer = new CountDownTimer(15 * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The error dialog appears only if the room is still disconnected at the deadline,
                // but the page is restored either way.
                if (roomStatus == ROOM_DISCONNET) {
                    showNetErrorDialog();
                }
                resumePage();
            }
        }.start();
    }

    /**
     * Restores whichever control is waiting: the grab button and its icon on the origin page,
     * otherwise the look-others button and the wait overlay. Work is posted, so timer and network
     * threads can call it; a hidden popup is left alone.
     */
    private void resumePage() {
        if (rootView.getVisibility() != View.VISIBLE) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (nowPage == PAGE_ORIGIN) {
                    start_get_hb_iv.setClickable(true);
                    stopReconnectAnimation();
                    start_get_hb_iv.setImageResource(R.drawable.gl_selector_get_hb);
                } else {
                    look_others_tv1.setClickable(true);
                    hb_detail_wait_ly.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Both dialogs cast the context to BaseActivity, so the holder must live inside one; posting
     * keeps the dialog on the UI thread.
     */
    private void showNetErrorDialog() {
        post(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_hb_net_error), getString(R.string.gl_i_known));
            }
        });
    }

    private void showServerErrorDialog() {
        post(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_hb_server_error), getString(R.string.gl_i_known));
            }
        });
    }

    /**
     * Records the page first, so later handlers see the new state, then hides the grab and detail
     * layers and clears any pending query before picking the result layout.
     */
    private void showHBResult(int page) {
        this.nowPage = page;
        get_hongbao_ly.setVisibility(View.GONE);
        hb_detail_ly.setVisibility(View.GONE);

        look_others_tv1.setClickable(true);
        hb_detail_wait_ly.setVisibility(View.GONE);

        switch (page) {
            case FAIL_GRAB_OVER:
                hb_result_succ_ly.setVisibility(View.GONE);
                hb_result_fail_ly.setVisibility(View.VISIBLE);

                hb_fail_reason.setText(getString(R.string.gl_hb_result_done));
                hb_fail_encourage.setText(getString(R.string.gl_hb_result_zero_point_one_distance));
                hb_fail_iv.setImageResource(R.drawable.ic_hb_fail_av);
                break;
            case FAIL_EXPIRE:
                hb_result_succ_ly.setVisibility(View.GONE);
                hb_result_fail_ly.setVisibility(View.VISIBLE);

                hb_fail_reason.setText(getString(R.string.gl_hb_result_expired));
                hb_fail_encourage.setText(getString(R.string.gl_hb_result_next_time_come_and_luck));
                hb_fail_iv.setImageResource(R.drawable.ic_hb_expired_av);
                break;
            case SUCCUSS_GRAB:
                hb_result_succ_ly.setVisibility(View.VISIBLE);
                hb_result_fail_ly.setVisibility(View.GONE);

                changeTextViewParam(SUCCUSS_GRAB);

                hb_result_money.setText(myGrabedMoney);

                break;
            case SUCCUSS_DIRECT:
                hb_result_succ_ly.setVisibility(View.VISIBLE);
                hb_result_fail_ly.setVisibility(View.GONE);

                changeTextViewParam(SUCCUSS_DIRECT);
                // The amount comes from directHBInfoCache when the grabbed notice arrived earlier;
                // if it is missing, the text stays as is until onHongbaoGrabbedNotify sets it for
                // this id.
                Object money = null;
                if(null != directHBInfoCache) {
                    money = directHBInfoCache.get(mHongbaoInfo.getHongbaoId());
                }
                if(null != money) {
                    hb_result_money.setText(money+"");
                }
                break;

        }
    }


    /**
     * The same TextView serves two roles: a look-others button with a 20 dp bottom margin on the
     * grab page, and a background-less "sent from" label with 25 dp on the direct page. The dp
     * value becomes pixels through the screen density, truncated by the cast; at density 2.0, 20
     * dp gives 40 px.
     */
    private void changeTextViewParam(int type) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) look_others_tv1.getLayoutParams();
        int dp = 0;
        if (type == SUCCUSS_GRAB) {
            look_others_tv1.setText(getString(R.string.gl_hb_look_others));
            look_others_tv1.setBackgroundResource(R.drawable.gl_selector_look_others_bg);
            dp = 20;

        } else if (type == SUCCUSS_DIRECT) {
            String str = getString(R.string.gl_hb_send_from_direct);
            String name = formatName(mHongbaoInfo.getUserName());
            str = String.format(str, name);
            look_others_tv1.setText(str);
            look_others_tv1.setBackgroundResource(0);
            dp = 25;

        }
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());

        param.setMargins(0,0,0,px);
        look_others_tv1.setLayoutParams(param);
    }

    /**
     * A null hongbao is ignored; otherwise it replaces mHongbaoInfo at once, even if an earlier
     * popup is still open.
     */
    public void onGetHongbao(final HongbaoInfo hongbao) {
        if (null == hongbao) {
            return;
        }

        this.mHongbaoInfo = hongbao;


        post(new Runnable() {
            @Override
            public void run() {
                inflaterHBViewStub();
                rootView.setVisibility(View.VISIBLE);
                start_get_hb_iv.setClickable(true);
                // nowPage is reset before the type check so that a direct result and a fresh grab
                // page both start from a clean state.
                nowPage = PAGE_ORIGIN;
                // Type 3 skips the grab page and opens the direct result at once.
                if (mHongbaoInfo.getType() == 3) {
                    showHBResult(SUCCUSS_DIRECT);
                } else {

                    get_hongbao_ly.setVisibility(View.VISIBLE);
                    hb_result_succ_ly.setVisibility(View.GONE);
                    hb_result_fail_ly.setVisibility(View.GONE);
                    hb_detail_ly.setVisibility(View.GONE);
                    // Clears any spin left over from an earlier hongbao and restores the normal
                    // grab icon before the arrival animation starts.
                    stopReconnectAnimation();
                    start_get_hb_iv.setImageResource(R.drawable.gl_selector_get_hb);
                    hbStartAnim();

                    String sender = getString(R.string.gl_hb_send_from);
                    String name = mHongbaoInfo.getUserName();
                    // A non-empty name goes through formatName; an empty one is passed to the
                    // format string unchanged.
                    if (!TextUtils.isEmpty(name)) {
                        name = formatName(name);
                    }
                    sender = String.format(sender, name);


                    hb_send_by_tv.setText(sender);

                    hb_word_tv.setText(formatCommet(mHongbaoInfo.getComment()));
                }
            }
        });


    }

    /**
     * Shared by the grab page, the direct label and the detail header, so all three shorten sender
     * names the same way.
     */
    private String formatName(String originStr) {
        return GenseeUtils.formatText(originStr, 8);
    }

    // 中文字符按 2 计宽，总宽度过长时在第 13 个字符后换行
    private String formatCommet(String originStr) {
        // Each character in the CJK range adds 2 to the width, and any other adds 1. For 14 such
        // characters the width is 28, which reaches 27, so the text splits after the 13th
        // character into 13 characters, a newline and 1 more. For 20 ASCII letters the width is 20
        // and the text stays whole. A width of 27 needs at least 14 characters, so substring(0,
        // 13) stays in range.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = null;
        int count = 0;
        for (int i = 0; i < originStr.length(); i++) {
            String temp = originStr.substring(i, i + 1);
            m = p.matcher(temp);
            if (m.matches()) {
                count += 2;
            } else {
                count += 1;
            }
        }
        if (count >= 27) {
            String prefix = originStr.substring(0, 13);
            String suffix = originStr.substring(13, originStr.length());
            originStr = prefix + "\n" + suffix;
        }
        return originStr;
    }

    /**
     * Stopping the frame animation goes through initAnimationDrawable, which reads hb_anim_iv, so
     * this must run after the stub has been inflated.
     */
    public void closeHongbao() {
        rootView.setVisibility(View.GONE);
        hbStopAnim();
        Log.d(TAG, "closeHongbao: nowPage:"+nowPage);
        // Only success pages mark the "more" icon and the record entry in red and may show the
        // one-time guide.
        if (nowPage == SUCCUSS_GRAB || nowPage == SUCCUSS_DIRECT) {
            showFirstGuide();
            popMoreIamge.setImageResource(R.drawable.icon_more_red);
            mFloatHolder.showHongbaoRecordRed();
        }
    }


    /**
     * The frame drawable is built lazily on first use, so start and stop both work on the same
     * AnimationDrawable.
     */
    private void hbStartAnim() {
        initAnimationDrawable();
        AnimationDrawable animationDrawable = (AnimationDrawable) hb_anim_iv.getBackground();
        animationDrawable.start();
    }
    private void hbStopAnim() {
        initAnimationDrawable();
        AnimationDrawable animationDrawable = (AnimationDrawable) hb_anim_iv.getBackground();
        animationDrawable.stop();
    }

    public void showFirstGuide() {
        // The guide shows only when bit 0 of the float holder's UI mode is clear, the page is a
        // success page, and the preference still reports a first hongbao. The preference is
        // cleared right away, so the guide appears once, and the more icon stays hidden until the
        // guide is tapped.
        if((mFloatHolder.getUIMode() & 1) != 1) {
            if((nowPage == SUCCUSS_GRAB || nowPage == SUCCUSS_DIRECT)
                    && GLiveSharePreferences.getIns().isFirstGetHongbao()) {
                firstGuildView.setVisibility(View.VISIBLE);
                GLiveSharePreferences.getIns().setNotFirstGetHongbao();
                popMoreIamge.setVisibility(View.INVISIBLE);
            }
        }
    }

    //重连直播播放动画
    private void playReconnectAnimation() {
        // The spin runs only on the visible grab page; result and detail pages use the wait
        // overlay instead.
        if (rootView.getVisibility() == View.VISIBLE
                && nowPage == PAGE_ORIGIN) {
            start_get_hb_iv.setImageResource(R.drawable.ic_hb_reconnet);
            start_get_hb_iv.setBackgroundResource(R.drawable.ic_hb_reconnet_bg);
            // The rotation is built once per spin, around the view centre, for 1 s per turn,
            // repeating without end, and is reused on later calls until stopReconnectAnimation
            // clears it.
            if (null == animation) {
                animation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(1000);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setFillAfter(false);
                start_get_hb_iv.setAnimation(animation);
            }
            animation.start();
        }
    }

    //重连直播停止动画
    private void stopReconnectAnimation() {
        // Setting animation to null also tells startDisConnetTimer that no grab is pending.
        if (null != animation) {
            animation.cancel();
            animation = null;
        }
    }

    /**
     * The status changes in any case, but the timer starts only while the grab page is on screen;
     * a result page waiting on a list query is left to onRoomJoinSuccess.
     */
    public void onRoomReconneting() {
        Log.d(TAG, "onRoomReconneting() called with: ");
        roomStatus = ROOM_DISCONNET;
        if (rootView.getVisibility() == View.VISIBLE
                && nowPage == PAGE_ORIGIN) {
            startDisConnetTimer();
        }
    }

    /**
     * The pending timer is dropped so no late error appears; the page is restored but the request
     * is not resent, so the user presses again.
     */
    public void onRoomJoinSuccess() {
        Log.d(TAG, "onRoomJoinSuccess() called with: ");
        roomStatus = ROOM_CONNETED;
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        resumePage();
    }


    @Override
    public void onHongbaoComingNotify(HongbaoInfo hongBao) {
        onGetHongbao(hongBao);
    }

    @Override
    public void onHongbaoGrabHongbao(final int result, final String hongbaoId, final int money) {
        this.myGrabedMoney = money+"";

        post(new Runnable() {
            @Override
            public void run() {
                // Inflating here guards against a result arriving before any hongbao opened the
                // popup.
                inflaterHBViewStub();
                stopReconnectAnimation();
                start_get_hb_iv.setClickable(true);

                look_others_tv1.setClickable(true);
                hb_detail_wait_ly.setVisibility(View.GONE);

                // Result 0 opens the success page and 10105, 10106 and 10107 open their mapped
                // pages. 10104 closes the popup, and any other code keeps the grab page, resets
                // its icon and shows the server error dialog.
                if (result == 0) {
                    showHBResult(SUCCUSS_GRAB);
                } else if (result == 10105) {
                    showHBResult(FAIL_GRAB_OVER);
                } else if (result == 10106) {
                    showHBResult(FAIL_EXPIRE);
                } else if (result == 10107) {
                    showHBResult(SUCCUSS_DIRECT);
                }else if(result == 10104) {
                    GenseeLog.e(TAG, " onHongbaoGrabHongbao fail, result =GRAB_RESULT_REPEAT");
                    closeHongbao();
                } else {
                    GenseeLog.e(TAG, " onHongbaoGrabHongbao failresult = [" + result + "], s = [" + hongbaoId + "], money = [" + money + "]");
                    start_get_hb_iv.setImageResource(R.drawable.gl_selector_get_hb);
                    showServerErrorDialog();
                }
            }
        });

    }

    @Override
    public void onHongbaoQueryGrabList(String hongbaoId, final GrabInfo[] grabList) {

        post(new Runnable() {
            @Override
            public void run() {
                inflaterHBViewStub();
                // Re-enables look-others and hides the wait overlay, just as a timeout would.
                resumePage();

                hb_result_succ_ly.setVisibility(View.GONE);
                hb_result_fail_ly.setVisibility(View.GONE);
                hb_detail_ly.setVisibility(View.VISIBLE);



                String sender = getString(R.string.gl_hb_sender);
                String name = mHongbaoInfo.getUserName();
                if (!TextUtils.isEmpty(name)) {
                    name = formatName(name);
                }
                sender = String.format(sender, name);
                hb_detail_sender.setText(sender);

                hb_detail_regard.setText(formatCommet(mHongbaoInfo.getComment()));


                // The header shows the failure reason in 16 sp or the own amount in 42 sp; on the
                // direct page no query is made, so no case is needed.
                if (nowPage == FAIL_EXPIRE) {
                    hb_detail_money.setText(getString(R.string.gl_hb_result_expired));
                    hb_detail_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else if (nowPage == FAIL_GRAB_OVER) {
                    hb_detail_money.setText(getString(R.string.gl_hb_result_done));
                    hb_detail_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else if (nowPage == SUCCUSS_GRAB) {
                    hb_detail_money.setText(myGrabedMoney);
                    hb_detail_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
                }

                // A new adapter per query means an empty grab list leaves an empty list instead of
                // old rows.
                adapter = new HongbaoDetailListAdapter();
                hb_detail_list.setAdapter(adapter);
                if (grabList.length > 0) {
                    adapter.notifyData(Arrays.asList(grabList));
                }

                isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                setListViewHeight(isLandscape);
            }
        });

    }

    /**
     * Lists at or under the cap keep their natural height. With 9 rows in portrait the height is
     * set for 7; with 3 rows in landscape nothing changes. A call before the stub is inflated does
     * nothing.
     */
    public void setListViewHeight(boolean isLandspace) {
        if(null == hb_detail_list) {
            return;
        }
        if(isLandspace) {
            if(hb_detail_list.getCount() > HONGBAO_DETAIL_LIST_MAX_ITEMS_LANDSCAPE) {
                GenseeUtils.setListViewHeightBasedOnChildren(hb_detail_list, HONGBAO_DETAIL_LIST_MAX_ITEMS_LANDSCAPE);
            }
        }else {
            if(hb_detail_list.getCount() > HONGBAO_DETAIL_LIST_MAX_ITEMS_PORTRAIT) {
                GenseeUtils.setListViewHeightBasedOnChildren(hb_detail_list, HONGBAO_DETAIL_LIST_MAX_ITEMS_PORTRAIT);
            }
        }
        hb_detail_list.invalidate();
    }

    @Override
    public void onHongbaoGrabbedNotify(final String hongbaoId, final GrabInfo grabInfo, final int type) {
        if(null == grabInfo) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                inflaterHBViewStub();
                String msg = grabInfo.getUserName()+ " ";
                if(type == 3) {
                    // For a type 3 grab by this user, the amount goes straight to the screen when
                    // that same direct page is showing, and is cached by hongbao id otherwise.
                    if(grabInfo.getUserId() == RTLive.getIns().getSelf().getId()) {
                        if(hongbaoId.equals(mHongbaoInfo.getHongbaoId()) && nowPage == SUCCUSS_DIRECT) {
                            hb_result_money.setText(grabInfo.getMoney() + "");
                        }else {
                            if(null == directHBInfoCache) {
                                directHBInfoCache = new HashMap<>();
                            }
                            directHBInfoCache.put(hongbaoId, grabInfo.getMoney());
                        }
                        System.err.println("qq directHBInfoCache:"+directHBInfoCache);
                    }
                    msg += getString(R.string.gl_hb_direct_word) + " ";
                }else {
                    msg += getString(R.string.gl_hb_grab_word) + " ";
                }
                msg +=grabInfo.getMoney();
                chatImpl.addHongbaoMsg(msg);
            }
        });


    }

    public void setTopFloatHolder(AbstractViewTopFloatHolder floatHolder) {
        mFloatHolder = floatHolder;
    }

    /**
     * Rows for the detail list; AbstractAdapter creates each row view and its holder and calls
     * initValue with the position.
     */
    private class HongbaoDetailListAdapter extends AbstractAdapter {

        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.gl_hb_detail_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View ret) {
            return new HongbaoDetailItemHolder(ret);
        }

        public class HongbaoDetailItemHolder extends AbstractViewHolder {
            private TextView tvTime;


            private ImageView ivBest;


            private TextView tvName;


            private TextView tvMoney;

            private View viewItem;

            private Date date;
            /**
             * Grab times show as hours, minutes and seconds in the device's default time zone.
             */
            private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");


            public HongbaoDetailItemHolder(View ret) {
                super(ret);
            }

            @Override
            public void initView(View view) {

                this.viewItem = view.findViewById(R.id.hb_detail_item);
                this.tvTime = view.findViewById(R.id.hb_detail_item_time);
                this.ivBest = view.findViewById(R.id.hb_detail_item_best);
                this.tvName = view.findViewById(R.id.hb_detail_item_name);
                this.tvMoney = view.findViewById(R.id.hb_detail_item_money);
            }

            /**
             * Returns early for a null item. Both branches of each check set the view explicitly
             * because holders are reused for other positions.
             */
            @Override
            public void initValue(int positon) {
                if(null == getItem(positon)) {
                    return;
                }

                // Odd rows get the striped background and even rows clear it, so a recycled row
                // never keeps the wrong stripe.
                if(positon%2 == 1) {
                    viewItem.setBackgroundResource(R.drawable.ic_hb_detail_item_bg);
                }else {
                    viewItem.setBackgroundResource(0);
                }

                GrabInfo grabInfo = (GrabInfo) getItem(positon);

                // The grab time is taken as seconds and scaled to milliseconds; 90 becomes 90000
                // ms, that many milliseconds past the epoch.
                String time = format.format(new Date(Long.valueOf(grabInfo.getGrabTime()) * 1000));
                tvTime.setText(time);

                if(grabInfo.isBest()) {
                    ivBest.setVisibility(View.VISIBLE);
                }else {
                    ivBest.setVisibility(View.GONE);
                }

                tvName.setText(grabInfo.getUserName());

                tvMoney.setText(grabInfo.getMoney()+"");
            }

        }
    }


    /**
     * Built only while the image view has no background, so the six frames are decoded once per
     * view. Frames are looked up by name, ic_hb_arrived0 to ic_hb_arrived5, and frame 0 is held
     * for 500 ms.
     */
    private void initAnimationDrawable() {
        if (null == hb_anim_iv.getBackground()) {
            AnimationDrawable animationDrawable = new AnimationDrawable();
            BitmapFactory.Options options = new BitmapFactory.Options();
            for (int i = 0; i < 6; i++) {
                String imgName = "ic_hb_arrived" + String.format("%d", i);
                int time = 0;
                if (i == 0) {
                    time = 500;
                } else if (i == 1) {
                    time = 100;
                } else if (i == 2) {
                    time = 100;
                } else if (i == 3) {
                    time = 100;
                } else if (time == 4) {
                    time = 0;
                } else if (i == 5) {
                    time = 100;
                }
                int imgId = getContext().getResources().getIdentifier(imgName, "drawable", getContext().getPackageName());
                Drawable drawable = new BitmapDrawable(getContext().getResources(), BitmapFactory.decodeResource(getContext().getResources(), imgId, options));
                animationDrawable.addFrame(drawable, time);
            }
            hb_anim_iv.setBackground(animationDrawable);
        }

    }
}
