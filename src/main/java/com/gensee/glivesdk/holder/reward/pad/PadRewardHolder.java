/*
 * Pad variant of RewardHolder: a tap outside the content or on a close icon hides the holder, the
 * content is a fixed centred box whatever the orientation, and the amount dialog is built from a
 * pad layout with its own close icon and a PadAmountInputHolder.
 */
package com.gensee.glivesdk.holder.reward.pad;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.reward.CustomAmountDialog;
import com.gensee.glivesdk.holder.reward.RewardHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.ResizeLayout;

public class PadRewardHolder extends RewardHolder {

    private View gs_iv_reward_close;

    public PadRewardHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initComp(Object obj) {
        super.initComp(obj);
        // Root taps hide the holder; making llSponsorContent clickable keeps taps inside the
        // content from reaching this listener.
        rootView.setOnClickListener(v -> show(false));
        llSponsorContent.setClickable(true);

        gs_iv_reward_close = findViewById(R.id.gs_iv_reward_close);
        gs_iv_reward_close.setVisibility(View.VISIBLE);
        gs_iv_reward_close.setOnClickListener(v -> show(false));
    }

    @Override
    public void layoutByOrientation(int orientation) {

        // The orientation reaches the builder only while its dialog is showing; below, the layout
        // ignores the value.
        if (null != dialog && dialog.isShowing() && null != builder) {
            builder.onConfigChanged(orientation);
        }

        LinearLayout.LayoutParams viewCoverParams = (LinearLayout.LayoutParams) viewCover.getLayoutParams();
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) llSponsorContent.getLayoutParams();

        ((LinearLayout) rootView).setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout) rootView).setGravity(Gravity.CENTER);

        // The cover collapses to 0 by 0 and is hidden, leaving a 375 by 315 dp content box centred
        // in the horizontal root.
        viewCoverParams.width = 0;
        viewCoverParams.height = 0;
        contentParams.width = GenseeUtils.dp2px(getContext(), 375);
        contentParams.height = GenseeUtils.dp2px(getContext(), 315);

        viewCover.setLayoutParams(viewCoverParams);
        viewCover.setVisibility(View.GONE);
        llSponsorContent.setLayoutParams(contentParams);
    }

    @Override
    protected CustomAmountDialog createAmountDialog() {
        // Keeps builder and dialog in the inherited fields so layoutByOrientation can reach them
        // later.
        builder = new CustomAmountDialog.Builder(getContext());
        ResizeLayout dialogLayout = (ResizeLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.gl_gs_pad_amount_dialog,
                null);
        dialogLayout.findViewById(R.id.gs_iv_reward_close).setVisibility(View.VISIBLE);
        // The dialog's close icon hides this reward holder, not only the dialog.
        dialogLayout.findViewById(R.id.gs_iv_reward_close).setOnClickListener(t -> PadRewardHolder.this.show(false));
        builder.setResizeLayout(dialogLayout);
        builder.setAmountInputHolder(new PadAmountInputHolder(dialogLayout, null));
        dialog = builder.create();
        return dialog;
    }
}
