/*
 * Shows a live session's description, schedule and speaker text in three sections, each hidden
 * when its text is empty, with divider lines between the visible ones. show() asks the SDK for
 * live info when the panel becomes visible while no info has been stored. setInfo() caches the
 * info and fills or hides each section. onSwitchSkin() recolors the texts, dividers and root
 * background from skin color resources. All of these rely on the view fields that initComp()
 * binds.
 */
package com.gensee.glivesdk.holder.introduction;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.entity.LiveInfo;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.utils.StringUtil;

/**
 * 简介holder
 */

public class IntrodutionHolder extends BaseHolder {
    /**
     * Container of the description section; setInfo sets it to GONE when the description is empty.
     */
    private LinearLayout llDescription;
    /** 课程介绍 */
    private TextView tvIntrodution;
    /** 课程介绍标题 */
    private TextView tvIntrodutionTitle;
    /**
     * Container of the schedule section, shown or hidden by setInfo together with its text.
     */
    private LinearLayout llPlan;
    private TextView tvPlan;
    private TextView tvPlanTitle;

    /**
     * Container of the speaker section, shown or hidden by setInfo together with its text.
     */
    private LinearLayout llSpeaker;
    /** 演讲者信息 */
    private TextView tvSpeaker;
    /** 演讲者信息标题 */
    private TextView tvSpeakerTitle;
    /**
     * Info last passed to setInfo; while it is null, show(true) asks the SDK for live info.
     */
    private LiveInfo liveInfo;
    /** 分割线 */
    private View tvIntrodutionLine1;
    private View tvIntrodutionLine2;
    /** 分割线 */
    private TextView lyIntrolLine1;
    /**
     * Bound to the same view ids as tvIntrodutionLine1/2, so setInfo's visibility changes and
     * onSwitchSkin's coloring act on the same divider views.
     */
    private TextView lyIntrolLine2;

    public IntrodutionHolder(View rootView, Object param) {
        super(rootView, param);
    }

    @Override
    protected void initData(Object param) {

    }

    @Override
    protected void initComp(Object param) {
        llDescription = findViewById(R.id.ll_description);
        tvIntrodution = findViewById(R.id.tv_introdution);
        tvIntrodutionTitle = findViewById(R.id.tv_introdution_title);

        llPlan = findViewById(R.id.ll_plan);

        tvPlan = findViewById(R.id.tv_plan);
        tvPlanTitle = findViewById(R.id.tv_plan_title);

        llSpeaker = findViewById(R.id.ll_speaker);

        tvSpeaker = findViewById(R.id.tv_speaker);
        tvSpeakerTitle = findViewById(R.id.tv_speaker_title);

        tvIntrodutionLine1 = findViewById(R.id.tv_introdution_line1);
        tvIntrodutionLine2 = findViewById(R.id.tv_introdution_line2);

        lyIntrolLine1 = findViewById(R.id.tv_introdution_line1);
        lyIntrolLine2 = findViewById(R.id.tv_introdution_line2);
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        // Body texts share one skin color and titles another, so the three sections stay
        // consistent after a skin switch.
        tvIntrodution.setTextColor(getContext().getResources().getColor(
                ResManager.getColorId("gl_tv_introdution_color")));
        tvIntrodutionTitle.setTextColor(getContext().getResources().getColor(
                ResManager.getColorId("gl_tv_introdution_title_color")));

        tvPlan.setTextColor(getContext().getResources().getColor(
                ResManager.getColorId("gl_tv_introdution_color")));
        tvPlanTitle.setTextColor(getContext().getResources().getColor(
                ResManager.getColorId("gl_tv_introdution_title_color")));

        tvSpeaker.setTextColor(getContext().getResources().getColor(
                ResManager.getColorId("gl_tv_introdution_color")));
        tvSpeakerTitle.setTextColor(getContext().getResources().getColor(
                ResManager.getColorId("gl_tv_introdution_title_color")));

        // setBackgroundResource with a color resource id fills the divider with that color.
        tvIntrodutionLine1.setBackgroundResource(ResManager
                .getColorId("gl_tv_introdution_line_color"));
        tvIntrodutionLine2.setBackgroundResource(ResManager
                .getColorId("gl_tv_introdution_line_color"));

        rootView.setBackgroundResource(ResManager
                .getColorId("gl_mid_tab_bg_nor"));
    }

    @Override
    public void show(boolean isShow) {
        // The request is made only while nothing has been stored, so once setInfo has run, later
        // shows skip it.
        if (isShow && null == liveInfo) {
            RTLive.getIns().getRtSdk().getLiveInfo();
        }
        super.show(isShow);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * info is dereferenced at once and must not be null; each section is shown only when its
     * string is non-empty.
     */
    public void setInfo(LiveInfo info) {
        this.liveInfo = info;

        String sInfo = info.getScheduleInfo() + ":" + info.getDescription()
                + ":" + info.getSpeakerInfo();
        String sSchedule = info.getScheduleInfo();
        String sDescription = info.getDescription();
        String sSpeaker = info.getSpeakerInfo();
        if (!StringUtil.isEmpty(sDescription)) {
            // Html.fromHtml treats raw CRLF as whitespace, so line breaks are turned into <br />
            // tags to keep them visible.
            sDescription = sDescription.replace("\r\n", "<br />");
            llDescription.setVisibility(View.VISIBLE);
            tvIntrodution.setText(Html.fromHtml(sDescription));
        } else {
            llDescription.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(sSchedule)) {
            sSchedule = sSchedule.replace("\r\n", "<br />");
            llPlan.setVisibility(View.VISIBLE);
            // The divider above the schedule appears only when the description section is shown;
            // the replace above never changes whether the string is empty.
            lyIntrolLine1.setVisibility(StringUtil.isEmpty(sDescription) ? View.GONE :View.VISIBLE);
            tvPlan.setText(Html.fromHtml(sSchedule));
        } else {
            llPlan.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(sSpeaker)) {
            sSpeaker = sSpeaker.replace("\r\n", "<br />");
            llSpeaker.setVisibility(View.VISIBLE);
            
            // The speaker divider is shown if either earlier section is visible, e.g. empty
            // description with schedule "A" still gives VISIBLE.
            lyIntrolLine2.setVisibility(StringUtil.isEmpty(sDescription) && StringUtil.isEmpty(sSchedule) ? View.GONE :View.VISIBLE);
            
            tvSpeaker.setText(Html.fromHtml(sSpeaker));
        } else {
            llSpeaker.setVisibility(View.GONE);
        }
    }
}
