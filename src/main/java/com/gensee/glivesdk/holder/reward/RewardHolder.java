/*
 * Runs the live-room reward panel: a grid of up to six fixed amounts read from RTLive, plus a
 * custom-amount entry that opens CustomAmountDialog. Amounts are kept in fen. startAliPay submits
 * a Reward through the SDK, and onGotoPay takes the payment info, stops the loading indicator and
 * hands payment to the app's inner callback. As the registered tip callback, it forwards total
 * amounts and top lists to the board and top-float holders and shows tip notices in chat and as
 * effects. The layout switches between side-by-side and stacked with orientation, and changes are
 * relayed to an open custom dialog through the stored builder.
 */
package com.gensee.glivesdk.holder.reward;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.callback.ITipInfoCallBack;
import com.gensee.entity.PayInfo;
import com.gensee.entity.Reward;
import com.gensee.entity.RewardResult;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.topfloat.LiveTopFloatHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.ResizeLayout;
import com.gensee.hongbao.TipInfo;
import com.gensee.utils.GenseeLog;

import java.util.List;

/**
 * 功能描述: 打赏上部分
 */

public class RewardHolder extends BaseHolder implements ITipInfoCallBack {


    private static final String TAG = "RewardHolder";


    private TextView tvSponsorNickName;  //表的昵称
    private ImageView ivSponsor;
    private TextView tvAlipayCommit;  //打赏提交按钮


    private View rlSum5;
    private View rlSum10;
    private View rlSum20;
    private View rlSum50;
    private View rlSum100;

    private TextView tvSum1; //1元钱的item textView
    private TextView tvSum5;
    private TextView tvSum10;
    private TextView tvSum20;
    private TextView tvSum50;
    private TextView tvSum100;

    private TextView tvSum1_1; //1元钱的item textView
    private TextView tvSum5_1;
    private TextView tvSum10_1;
    private TextView tvSum20_1;
    private TextView tvSum50_1;
    private TextView tvSum100_1;

    private View rlSum1_1; //1元钱的item layout
    private View rlSum5_1;
    private View rlSum10_1;
    private View rlSum20_1;
    private View rlSum50_1;
    private View rlSum100_1;

    private TextView tvAlipayCustom; //自定义金额
    private ChatImpl chatImpl;  //用于在弹幕中显示别人的打赏
    /**
     * Amount sent by the commit button, in fen. initFixedMoneyPanel sets it from the first fixed
     * entry, and onClick sets it from a button's text when that button is tapped.
     */
    private int fixedMoney = 0;//单位:分  默认为0 也就是没有固额

    /**
     * Holds the most recent custom-amount dialog; each createAmountDialog call replaces it.
     */
    protected CustomAmountDialog dialog;
    private RelativeLayout rlSponsorCustom; //自定义的一整块
    protected View viewCover;
    protected View llSponsorContent;//打赏的界面区域
    private View llSponsorLine2;
    private View llSponsorLineLand;// 横屏下
    private View llSponsorAll;
    /**
     * Count of fixed amounts. It stays 0 until initFixedMoneyPanel finds a non-empty list, and
     * while it is 0, show(true) opens the custom dialog instead of the panel.
     */
    private int btnNumbs; // 点击按钮的数目
    /**
     * The capped first fixed amount, which init() restores into fixedMoney.
     */
    private int initialMoeny; //初始设定的默认值
    private int contentViewPortraitH;
    private TipEffectHolder tipEffectHolder; // 打赏特效
    private TipBoardHolder tipBoardHolder; // 打赏榜单
    private RelativeLayout rlSum1; //1元钱的item layout
    private LiveTopFloatHolder liveTopFloatHolder; // 大厅显示金额值

    public void setLiveTopFloatHolder(LiveTopFloatHolder liveTopFloatHolder) {
        this.liveTopFloatHolder = liveTopFloatHolder;
    }

    public void setTipBoardHolder(TipBoardHolder tipBoardHolder) {
        this.tipBoardHolder = tipBoardHolder;
    }

    public void setTipEffectHolder(TipEffectHolder tipEffectHolder) {
        this.tipEffectHolder = tipEffectHolder;
    }

    public RewardHolder(View rootView, Object value) {
        super(rootView, value);
        // value must be a ChatImpl or null; it receives the tip messages in onTipNotify.
        chatImpl = (ChatImpl) value;
    }


    @Override
    protected void initData(Object value) {

    }

    /**
     * 初始化界面组件
     */
    @Override
    protected void initComp(Object value) {
        viewCover = this.findViewById(R.id.gs_view_cover);
        tvSponsorNickName = findViewById(R.id.gs_tv_sponsor_nickname);
        tvAlipayCommit = findViewById(R.id.gs_tv_alipay_commit);


        tvAlipayCustom = findViewById(R.id.gs_tv_custom_sum);

        tvSum1 = findViewById(R.id.gs_tv_sum1);
        tvSum5 = findViewById(R.id.gs_tv_sum5);
        tvSum10 = findViewById(R.id.gs_tv_sum10);
        tvSum20 = findViewById(R.id.gs_tv_sum20);
        tvSum50 = findViewById(R.id.gs_tv_sum50);
        tvSum100 = findViewById(R.id.gs_tv_sum100);

        rlSum1 = findViewById(R.id.gs_rl_sum1);
        rlSum5 = findViewById(R.id.gs_rl_sum5);
        rlSum10 = findViewById(R.id.gs_rl_sum10);
        rlSum20 = findViewById(R.id.gs_rl_sum20);
        rlSum50 = findViewById(R.id.gs_rl_sum50);
        rlSum100 = findViewById(R.id.gs_rl_sum100);

        llSponsorContent = findViewById(R.id.gs_ll_sponsor);

        llSponsorLine2 = findViewById(R.id.gs_ll_sponsor_line2);
        llSponsorAll = findViewById(R.id.gs_ll_sponsor_all);

        tvAlipayCommit.setOnClickListener(this);
        tvAlipayCustom.setOnClickListener(this);

        tvSum1.setOnClickListener(this);
        tvSum5.setOnClickListener(this);
        tvSum10.setOnClickListener(this);
        tvSum20.setOnClickListener(this);
        tvSum50.setOnClickListener(this);
        tvSum100.setOnClickListener(this);

        viewCover.setOnClickListener(this);

        // The first amount is preselected, matching fixedMoney being taken from the first list
        // entry.
        tvSum1.setSelected(true);

        // 设置打赏消息回调
        RTLive.getIns().getRtSdk().setTipInfoCallback(this);
    }

    /**
     * 初始化固额打赏的布局
     */
    public void initFixedMoneyPanel() {

        // An empty or missing list leaves the panel and btnNumbs unchanged. If btnNumbs was never
        // set, show(true) then falls back to the custom dialog.
        List<Integer> list = RTLive.getIns().getFixedMoneyArray();
        if (null == list || list.size() == 0) {
            return;
        }

        btnNumbs = list.size();
        if (btnNumbs <= 0) {
            RTLive.getIns().setShowFixMoneyPanel(false);
            fixedMoney = 100;
            return;
        } else {
            // AmountInputHolder's back button reads this flag to decide whether to reopen this
            // panel.
            RTLive.getIns().setShowFixMoneyPanel(true);
        }

        List<Integer> strFixed = list;
        // Each entry is capped by maxLimited and shown with a "¥" prefix, which onClick strips
        // when reading an amount back. Entries past the sixth are not shown.
        fixedMoney = maxLimited(strFixed.get(0));
        initialMoeny = fixedMoney;// 赋值给默认值
        tvSum1.setText("¥" + GenseeUtils.getRMBText(fixedMoney));

        if (btnNumbs > 1) {
            tvSum5.setText("¥" + GenseeUtils.getRMBText(maxLimited(strFixed.get(1))));
        }

        if (btnNumbs > 2) {
            tvSum10.setText("¥" + GenseeUtils.getRMBText(maxLimited(strFixed.get(2))));
        }

        if (btnNumbs > 3) {
            tvSum20.setText("¥" + GenseeUtils.getRMBText(maxLimited(strFixed.get(3))));
        }

        if (btnNumbs > 4) {
            tvSum50.setText("¥" + GenseeUtils.getRMBText(maxLimited(strFixed.get(4))));
        }

        if (btnNumbs > 5) {
            tvSum100.setText("¥" + GenseeUtils.getRMBText(maxLimited(strFixed.get(5))));
        }

        // Items are hidden by count. With 1, line two, rlSum10 and rlSum5 are hidden and rlSum1 is
        // centered. With 2, line two and rlSum10 are hidden and rlSum1 is centered. With 3, only
        // line two is hidden, and with 4, rlSum50 and rlSum100 are hidden. With 5, rlSum100
        // becomes INVISIBLE so it still takes its space, and with 6 or more all items show.
        if (btnNumbs > 0 && btnNumbs <= 3) {
            if (null != llSponsorLine2) {
                llSponsorLine2.setVisibility(View.GONE);
            }

            if (btnNumbs <= 2) {
                rlSum1.setGravity(Gravity.CENTER);
                rlSum10.setVisibility(View.GONE);
            }

            if (btnNumbs == 1) {
                rlSum5.setVisibility(View.GONE);
            }
        }

        if (btnNumbs == 4) {
            rlSum50.setVisibility(View.GONE);
            rlSum100.setVisibility(View.GONE);
        }

        if (btnNumbs == 5) {
            rlSum100.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 单笔金额上限为200000分
     */
    private int maxLimited(int aInt) {
        // The cap of 200000 fen is 2000 yuan, the same upper bound the custom input accepts; e.g.
        // 250000 becomes 200000.
        if (aInt > 200000) {
            return 200000;
        }
        return aInt;
    }

    /**
     * 处理打赏的点击事件,值和固额按钮的值在同一个界面中
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gs_tv_alipay_commit) {  // 提交服务器
            GenseeLog.i(TAG, "alipay fixed amount onClick");
            // Submits the currently selected fixed amount.
            startAliPay(fixedMoney, " ");
        } else if (v.getId() == R.id.gs_tv_custom_sum) {// 弹出自定义金额的dialog
            // Hides this panel first, then opens a freshly built custom dialog.
            show(false);
            dialog = createAmountDialog();
            dialog.show();
        } else if (v.getId() == R.id.gs_tv_sum1) {
            // substring(1) drops the "¥" prefix, and the yuan value times 100 gives fen, e.g. "¥5"
            // gives 500. The selection highlight then moves to this button.
            fixedMoney = (int) (Double.valueOf(tvSum1.getText().toString().substring(1)) * 100);// 转化成分
            clearSumStatus();
            tvSum1.setSelected(true);

        } else if (v.getId() == R.id.gs_tv_sum5) {
            fixedMoney = (int) (Double.valueOf(tvSum5.getText().toString().substring(1)) * 100);// 转化成分
            clearSumStatus();
            tvSum5.setSelected(true);
        } else if (v.getId() == R.id.gs_tv_sum10) {
            fixedMoney = (int) (Double.valueOf(tvSum10.getText().toString().substring(1)) * 100);// 转化成分
            clearSumStatus();
            tvSum10.setSelected(true);
        } else if (v.getId() == R.id.gs_tv_sum20) {
            fixedMoney = (int) (Double.valueOf(tvSum20.getText().toString().substring(1)) * 100);// 转化成分
            clearSumStatus();
            tvSum20.setSelected(true);
        } else if (v.getId() == R.id.gs_tv_sum50) {
            fixedMoney = (int) (Double.valueOf(tvSum50.getText().toString().substring(1)) * 100);// 转化成分
            clearSumStatus();
            tvSum50.setSelected(true);
        } else if (v.getId() == R.id.gs_tv_sum100) {
            fixedMoney = (int) (Double.valueOf(tvSum100.getText().toString().substring(1)) * 100);// 转化成分
            clearSumStatus();
            tvSum100.setSelected(true);
        } else if (v.getId() == R.id.gs_view_cover) { // 阴影关闭打赏
            GenseeLog.i(TAG, "gs_view_cover onClick");
            // Tapping the shaded cover closes the panel and any open custom dialog.
            show(false);
        }
    }

    /**
     * show 方法的重写
     */
    @Override
    public void show(boolean isShow) {
        // With no fixed amounts, showing means opening the custom dialog. Hiding always goes
        // through the base class and reapplies the layout for the current orientation.
        if (btnNumbs <= 0 && isShow) {
            dialog = createAmountDialog();
            dialog.show();
        } else {
            super.show(isShow);
            layoutByOrientation(getContext().getResources().getConfiguration().orientation);
        }
        // On hide, an open custom dialog is dismissed as well.
        if (!isShow) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 根据 Orientation 设置打赏布局
     */
    public void layoutByOrientation(int orientation) {

        // An open custom dialog is relaid out too, through the builder saved by the last
        // createAmountDialog call.
        if (null != dialog && dialog.isShowing()) {
            if (null != builder)
                builder.onConfigChanged(orientation);
        }

        LinearLayout.LayoutParams paramsCover = (LinearLayout.LayoutParams) viewCover.getLayoutParams();
        LinearLayout.LayoutParams paramsContent = (LinearLayout.LayoutParams) llSponsorContent.getLayoutParams();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏 linearLayout 横向
            ((LinearLayout) rootView).setOrientation(LinearLayout.HORIZONTAL);

            // Landscape puts the cover and content side by side: the cover gets zero width, and
            // the content is 330dp wide and full height.
            paramsCover.width = 0;
            paramsCover.height = LinearLayout.LayoutParams.MATCH_PARENT;

            // 长短边互换
            paramsContent.width = GenseeUtils.dp2px(getContext(), 330);
            paramsContent.height = LinearLayout.LayoutParams.MATCH_PARENT;

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏设置
            ((LinearLayout) rootView).setOrientation(LinearLayout.VERTICAL);

            // Portrait stacks them: the cover gets zero height, and the content gets full width
            // and wrapped height.
            paramsCover.width = LinearLayout.LayoutParams.MATCH_PARENT;
            paramsCover.height = 0;

            paramsContent.width = LinearLayout.LayoutParams.MATCH_PARENT;
            paramsContent.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        viewCover.setLayoutParams(paramsCover);
        llSponsorContent.setLayoutParams(paramsContent);
    }

    public void init() {

        clearSumStatus();
        tvSum1.setSelected(true);

        // Selection returns to the first amount and fixedMoney to initialMoeny. The rebuild below
        // sets fixedMoney again from the current RTLive list when that list is not empty.
        fixedMoney = initialMoeny;

        initFixedMoneyPanel();
    }

    /**
     * 清除所有面额选中的状态
     */
    private void clearSumStatus() {
        tvSum1.setSelected(false);
        tvSum5.setSelected(false);
        tvSum10.setSelected(false);
        tvSum20.setSelected(false);
        tvSum50.setSelected(false);
        tvSum100.setSelected(false);
    }

    public void onDestroy() {
        // Only the custom dialog is closed here; the panel itself is not touched.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 点击打赏的回调
     */
    public void startAliPay(int money, String info) {
        ((BaseActivity) getContext()).startLoading();
        // Loading stays on while the SDK request is pending. It is turned off here only when
        // reward() reports failure, and otherwise by onGotoPay.
        GenseeLog.i(TAG, "startAliPay money:" + money + ",info:" + info);
        Reward reward = new Reward();
        // 获取金额
        reward.setMoney(money);
        // money is in fen as given by the caller. The comment and description are fixed strings,
        // and info is only logged.
        reward.setComment("congratulation");
        reward.setDesc("goodluck");
        boolean isSuccess = RTLive.getIns().getRtSdk().reward(reward);
        if (!isSuccess) {
            ((BaseActivity) getContext()).stopLoading();
            ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_gs_tip_server_fail), getString(R.string.gl_i_known));
        }
    }

    public void onGotoPay(PayInfo payInfo) {
        GenseeLog.i(TAG, "onGotoPay payInfo:" + payInfo);

        // View.post queues these UI steps on the UI thread, so this method can be entered from
        // another thread.
        post(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getContext()).stopLoading();
            }
        });
        // No payment info means failure, and the same server-failure message as in startAliPay is
        // shown.
        if (null == payInfo) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_gs_tip_server_fail), getString(R.string.gl_i_known));
                }
            });
            return;
        }

        // SDK交由用户进行支付接口调用
        if (null != GLiveApplication.getInnerCallback()) {
            // Payment itself is left to the app's inner callback, and the panel closes only if it
            // reports success. Without a callback, nothing further happens.
            boolean isSuccess = GLiveApplication.getInnerCallback().onGotoPay(getActivity(), payInfo);
            if (isSuccess) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        show(false);
                        GenseeLog.i(TAG, "alipay success");
                    }
                });
            }
        }
    }

    /**
     * dwAmount is the total in fen; it goes to the board and to the top float, each only when set.
     */
    public void onTipQueryTotalAmount(int result, int dwAmount) {

        // 总打赏金额，单位：分
        if (null != tipBoardHolder) {
            tipBoardHolder.onTipQueryTotalAmount(dwAmount);
        }
        if (null != liveTopFloatHolder) {
            liveTopFloatHolder.onTotalAmountChange(dwAmount);
        }
    }

    /**
     * 打赏榜单回调
     */
    public void onTipQueryTopList(int result, TipInfo[] tips) {

        // The top list is passed on only when a board holder is set.
        if (null != tipBoardHolder) {
            tipBoardHolder.onTipQueryTopList(tips);
        }
    }

    public void onTipNotify(final RewardResult tip, int totalAmount) {

        // 显示打赏信息
        if (null != chatImpl) {
            // The chat line is the tipper's name plus a space, tagged with their user id.
            StringBuilder sb = new StringBuilder();
            sb.append(tip.getName()).append(" ");
            chatImpl.addTipMessage(sb.toString(), tip.getUserId());
            post(new Runnable() {
                @Override
                public void run() {
                    // The name is shortened by formatText with limit 5, or replaced by the
                    // localized "me" string when the tip came from the current user. It is then
                    // shown as an effect.
                    String name = GenseeUtils.formatText(tip.getName(), 5);
                    // 判断是不是自己打赏

                    if (tip.getUserId() == RTLive.getIns().getSelf().getUserId()) {
                        name = getContext().getResources().getString(R.string.gl_chat_me);
                    }

                    tipEffectHolder.addTipEffect(name);
                }
            });
        }
        if (null != liveTopFloatHolder) {
            // totalAmount updates the top float even when there is no chat holder.
            liveTopFloatHolder.onTotalAmountChange(totalAmount);
        }
    }

    /**
     * Builder from the last createAmountDialog call, kept so layoutByOrientation can reach the
     * open dialog's holder.
     */
    protected CustomAmountDialog.Builder builder;

    /**
     * 创建打赏dialog
     */
    protected CustomAmountDialog createAmountDialog() {
        // Each call inflates a new layout and a new AmountInputHolder, and replaces both builder
        // and dialog. The holder receives the dialog and the current orientation inside create().
        builder = new CustomAmountDialog.Builder(getContext());
        ResizeLayout layout = (ResizeLayout) LayoutInflater.from(getContext()).inflate(R.layout.gl_gs_amount_dialog, null);
        builder.setResizeLayout(layout);
        AmountInputHolder amountInputHolder = new AmountInputHolder(layout, null);
        builder.setAmountInputHolder(amountInputHolder);
        dialog = builder.create();
        return dialog;
    }
}
