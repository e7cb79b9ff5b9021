/*
 * Drives the custom-amount entry page shown inside CustomAmountDialog. It validates the typed yuan
 * amount, keeps it in fen, and hands it to the hosting activity's RewardHolder for payment. The
 * text watcher trims input to two decimals and enables the commit button only for 0.01 to 2000
 * yuan. Height changes reported by the ResizeLayout root set keyBoradStatus, which decides whether
 * a tap on the top area hides the keyboard or dismisses the dialog. setAmountDialog must run
 * before the back button or a top-area tap, since both call mDialog.dismiss().
 */
package com.gensee.glivesdk.holder.reward;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.ResizeLayout;
import com.gensee.utils.GenseeLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述: 输入自定义的金额界面
 */

public class AmountInputHolder extends BaseHolder implements ResizeLayout.OnResizeListener {

    private static final String TAG = "AmountInputHolder";
    private EditText editText;
    private View ivCustomSumBack;
    private TextView tvAlipayCustomCommit;
    /**
     * Last valid amount in fen, e.g. "12.5" gives 1250. It is set only by the text watcher, and
     * only when the input lies in 0.01 to 2000 yuan. Invalid input leaves it unchanged but
     * disables the commit button.
     */
    private int customMoney;//单位:分
    private CustomAmountDialog mDialog; // 自定义的金额的dialog
    private InputMethodManager inputMethodManager;

    protected final static int KEYBOARD_SHOW = 1;
    protected final static int KEYBOARD_HIDE = 0;
    /**
     * Tracked from layout height changes in OnResize and reset directly by hideKeyBoard.
     * processDialogStatus reads it to choose between hiding the keyboard and closing the dialog.
     */
    protected int keyBoradStatus = KEYBOARD_HIDE;


    protected View lyBottomTop;
    protected View llSponsorContent;


    public AmountInputHolder(View rootView, Object value) {
        super(rootView, value);
    }

    public void setAmountDialog(CustomAmountDialog dialog) {
        this.mDialog = dialog;
    }


    @Override
    protected void initData(Object value) {

    }

    /**
     * 初始化界面
     */
    @Override
    protected void initComp(Object value) {

        // 监听键盘改变
        if (null != rootView && rootView instanceof ResizeLayout)
            ((ResizeLayout) rootView).setOnResizeListener(this);

        ivCustomSumBack = findViewById(R.id.gs_iv_custom_sum_back);
        ivCustomSumBack.setOnClickListener(this);

        // Without a fixed-amount list there is no panel to go back to, so the back arrow is
        // hidden.
        List<Integer> list = RTLive.getIns().getFixedMoneyArray();
        if (list == null || list.size() == 0) {
            ivCustomSumBack.setVisibility(View.GONE);
        }

        tvAlipayCustomCommit = findViewById(R.id.gs_tv_custom_commit);
        tvAlipayCustomCommit.setOnClickListener(this);
        // Stays disabled until the watcher sees a valid amount.
        tvAlipayCustomCommit.setEnabled(false);

        editText = findViewById(R.id.gs_et_sponsor_sum);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text keeps m at 0, which falls outside the valid range below and so
                // disables commit.
                String money = s.toString();
                double m = 0;
                if (!TextUtils.isEmpty(money)) {
                    try {
                        // Input such as "." alone fails to parse; the handler then disables the
                        // commit button and returns early, leaving customMoney as it was.
                        m = Double.parseDouble(money);
                    } catch (Exception e) {
                        GenseeLog.e(TAG, "edit text input a empty string,return");
                        tvAlipayCustomCommit.setEnabled(false);
                        return;
                    }
                }
                // 处理一些边界的情况
                // 1、输入带小数点处理
                if (money.contains(".") && ((s.length() - 1 - money.indexOf(".")) > 2)) {
                    // With more than two digits after the point, the text is cut just after the
                    // second decimal. For example, "1.234" has length 5 and its point at 1, so
                    // 5-1-1=3 > 2 and it becomes "1.23". setText re-enters this watcher with the
                    // trimmed text, which validates it, so this pass returns early.
                    s = money.subSequence(0, money.indexOf(".") + 3);
                    editText.setText(s);
                    editText.setSelection(s.length());
                    return;
                }
                // Bounds are in yuan. Math.round keeps the double product from landing a fen
                // short, e.g. 0.29*100 is 28.999… and rounds to 29.
                if (m >= 0.01 && m <= 2000) {  // 不小于0.01并且不大于2000可以提交
                    tvAlipayCustomCommit.setEnabled(true);
                    customMoney = (int) Math.round(m * 100);
                } else {
                    tvAlipayCustomCommit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // lyBottomTop.1 设置监听 2. 隐藏键盘或者隐藏dialog
        lyBottomTop = findViewById(R.id.input_bottom_top_ly);
        // Acts on ACTION_UP only and returns false, so the listener does not consume the touch.
        lyBottomTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        processDialogStatus();
                        break;
                }
                return false;
            }
        });
        llSponsorContent = findViewById(R.id.gs_ll_sponsor_custom);
    }

    /**
     * 键盘show 隐藏键盘
     * 其他情况dialog 隐藏dialog
     */
    public void processDialogStatus() {
        // With the keyboard up, a tap only closes the keyboard; with it down, a tap closes the
        // whole dialog.
        if (keyBoradStatus == KEYBOARD_SHOW) {
            hideKeyBoard();
        } else {
            mDialog.dismiss();
        }
    }

    public void layoutByOrientation(int orientation) {
        // These casts require both views to sit in a LinearLayout, and rootView itself must be a
        // LinearLayout.
        LinearLayout.LayoutParams paramsTopBottom = (LinearLayout.LayoutParams) lyBottomTop.getLayoutParams();
        LinearLayout.LayoutParams paramsContent = (LinearLayout.LayoutParams) llSponsorContent.getLayoutParams();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏 linearLayout 横向
            ((LinearLayout) rootView).setOrientation(LinearLayout.HORIZONTAL);
            // Landscape places the children side by side. The top area gets zero width and full
            // height, and the content is fixed at 300dp wide.
            paramsTopBottom.width = 0;
            paramsTopBottom.height = LinearLayout.LayoutParams.MATCH_PARENT;
            // 长短边互换
            paramsContent.width = GenseeUtils.dp2px(getContext(), 300);
            paramsContent.height = LinearLayout.LayoutParams.MATCH_PARENT;
            llSponsorContent.setPadding(0, 0, 0, 0);

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏设置
            ((LinearLayout) rootView).setOrientation(LinearLayout.VERTICAL);
            // Portrait stacks the children. The top area gets zero height, the content gets full
            // width and wrapped height, and vertical padding comes from the
            // gl_amount_dialog_padding dimension.
            paramsTopBottom.width = LinearLayout.LayoutParams.MATCH_PARENT;
            paramsTopBottom.height = 0;
            paramsContent.width = LinearLayout.LayoutParams.MATCH_PARENT;
            paramsContent.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            int padding = this.getContext().getResources().getDimensionPixelSize(ResManager.getDimenId("gl_amount_dialog_padding"));
            llSponsorContent.setPadding(0, padding, 0, padding);
        }
        // The params are reapplied so the changed sizes take effect.
        lyBottomTop.setLayoutParams(paramsTopBottom);
        llSponsorContent.setLayoutParams(paramsContent);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.gs_iv_custom_sum_back) {
            // The dialog closes first. When the fixed panel is enabled, the reward panel reopens
            // 150 ms later through the hosting BaseLiveActivity.
            mDialog.dismiss();// 隐藏dialog
            /**固额打赏的面板可用时，返回并重新显示固额打赏面板*/
            if (RTLive.getIns().isShowFixMoneyPanel()) {
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseLiveActivity) getContext()).getRewardHolder().show(true);
                    }
                }, 150);
            }
        } else if (v.getId() == R.id.gs_tv_custom_commit) {
            // Submits the last valid customMoney; the button is only enabled while the current
            // text is valid.
            GenseeLog.i(TAG, "alipay custom amount onClick");
            ((BaseLiveActivity) getContext()).getRewardHolder().startAliPay(customMoney, " ");
        }
    }

    @Override
    public void OnResize(int h, int oldh) {
        // A shrinking height is taken as the keyboard opening, and any other change as it closing.
        // The status is only written when it differs.
        if (h < oldh) {
            if (keyBoradStatus != KEYBOARD_SHOW) {
                keyBoradStatus = KEYBOARD_SHOW;
                // 1 键盘显示
            }
        } else {
            if (keyBoradStatus != KEYBOARD_HIDE) {
                keyBoradStatus = KEYBOARD_HIDE;
            }
        }
    }

    public void hideKeyBoard() {
        // 隐藏键盘
        if (null == inputMethodManager && inputMethodManager == null) {
            // The input manager is looked up from the context on first use and cached.
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // The status is set here directly rather than waiting for OnResize.
        keyBoradStatus = KEYBOARD_HIDE;
    }

    public void showKeyBoard() {
        // 延时弹出键盘
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        }
        // A java.util.Timer fires once after 100 ms on its own background thread and toggles the
        // soft input for the edit text's window. keyBoradStatus is left for OnResize to update.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputMethodManager.toggleSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }, 100);
    }

    /**
     * 键盘隐藏时随之隐藏打赏dialog
     */
    protected void keyBoardShow(boolean bVisible) {
        // Only the hidden case acts: the dialog closes together with the keyboard.
        if (!bVisible) {
            hideDialog();
        }
    }

    /**
     * 隐藏dialog
     */
    private void hideDialog() {
        // The null and showing checks make this a no-op before setAmountDialog or after dismissal.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
