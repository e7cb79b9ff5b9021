/*
 * Builds the "more" dropdown menu for a live room. At construction it sets each row's label, icon
 * and visibility from RTLive state, the room's screen-share event and stored preferences. Clicks
 * are routed by view id to a single OnMoreItemClick callback, and the window then closes. update()
 * re-checks the live-switch and screen-share rows before the window refreshes. showWindow drops
 * the menu from an anchor view.
 */
package com.gensee.glivesdk.view.popwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gensee.as.AsEventImpl;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.room.RTRoom;

public class PopMore extends PopupWindow implements View.OnClickListener {

    /**
     * Receives every menu action. When it is null, clicks are ignored and the window stays open.
     */
    private OnMoreItemClick itemClick;
    /**
     * Cached screen density in which 0 means not yet read. getDensity fills it in on first use.
     */
    private float density = 0f;

    private View hongbaoItem;
    private TextView tvLiveSwitch;
    private TextView tvAsStart;
    private View liveSwitch;
    private View asStart;
    private View setting;
    private View share;

    private TextView tv_hb_record;

    private View SkinSwitchItem;
    private TextView tvSkinSwitch;

    //美颜
    private TextView tvBeautySwitch;
    private View beautySwitchItem;

    public PopMore(Context context) {
        super(context);
    }

    /**
     * Every child lookup must happen before the helpers below that touch those views.
     * setContentView then hands the finished tree to the popup.
     */
    public PopMore(Context context, final OnMoreItemClick itemClick) {
        this(context);
        this.itemClick = itemClick;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.gl_pop_more_layout, null);
        liveSwitch = view.findViewById(R.id.lyLiveContent);
        liveSwitch.setOnClickListener(this);
        tvLiveSwitch = view.findViewById(R.id.txtLiveContent);
        asStart = view.findViewById(R.id.lyAsContent);
        asStart.setOnClickListener(this);
        tvAsStart = view.findViewById(R.id.txtAsContent);
        // Must run after tvAsStart is found, because setAsText writes into it.
        setAsText();
        // The row offers the opposite of the current state. When the live is paused it shows the
        // resume text and icon, otherwise the pause text and icon.
        if (RTLive.getIns().isLivePause()) {
            tvLiveSwitch.setText(R.string.gl_resume_live);
            Drawable leftDrawable = tvLiveSwitch.getResources().getDrawable(R.drawable.resume_live);
            tvLiveSwitch.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        } else {
            tvLiveSwitch.setText(R.string.gl_pause_live);
            Drawable leftDrawable = tvLiveSwitch.getResources().getDrawable(R.drawable.pause_live);
            tvLiveSwitch.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
        //初始化美颜
        boolean bBeauty = GLiveSharePreferences.getIns().getBoolean("is.beauty.open", true);
        beautySwitchItem = view.findViewById(R.id.lyBeautyContent);
        tvBeautySwitch = view.findViewById(R.id.txtBeautyContent);
        tvBeautySwitch.setSelected(!bBeauty);
        tvBeautySwitch.setOnClickListener(this);
        tvBeautySwitch.setText(bBeauty ? R.string.gl_beauty_close : R.string.gl_beauty_open);
        // The beauty row is shown only when isInitHostJoin is true.
        beautySwitchItem.setVisibility(RTLive.getIns().isInitHostJoin() ? View.VISIBLE : View.GONE);
        //切换皮肤
        boolean isDaySkin = GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false);
        SkinSwitchItem = view.findViewById(R.id.lySkinSwitch);
        tvSkinSwitch = view.findViewById(R.id.skinSwitchContent);
        tvSkinSwitch.setSelected(isDaySkin);
        tvSkinSwitch.setOnClickListener(this);
        tvSkinSwitch.setText(isDaySkin ? R.string.gl_pop_more_skin_night : R.string.gl_pop_more_skin_day);
        tvSkinSwitch.setVisibility(RTLive.getIns().isInitHostJoin() ? View.VISIBLE : View.GONE);

        // Needs both liveSwitch and asStart to be found already.
        updateFirstItem();

        setting = view.findViewById(R.id.txtSetting);
        setting.setOnClickListener(this);
        // The settings row is shown only when isInitHostJoin is false, the reverse of the beauty
        // row.
        setting.setVisibility(RTLive.getIns().isInitHostJoin()?View.GONE:View.VISIBLE);
        share = view.findViewById(R.id.txtShare);
        share.setOnClickListener(this);
        view.findViewById(R.id.txtNetSwitch).setOnClickListener(this);
        view.findViewById(R.id.txtDiagnose).setOnClickListener(this);
        hongbaoItem = view.findViewById(R.id.txtHongbao);
        // The red-packet row is shown and clickable only for a non-host with hongbao enabled.
        // Otherwise it is hidden and gets no listener.
        if (!RTLive.getIns().isHost() && RTLive.getIns().isHongbaoEnable()) {
            hongbaoItem.setVisibility(View.VISIBLE);
            hongbaoItem.setOnClickListener(this);
        } else {
            hongbaoItem.setVisibility(View.GONE);
        }

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.gl_transparent));
        setOutsideTouchable(false);
        setFocusable(true);

        // Looked up last. showHongbaoRecordRed depends on it, so it may only be called after
        // construction.
        tv_hb_record = view.findViewById(R.id.tv_hb_record);
    }

    /**
     * The live-switch row shows only in the isInitHostJoin case, and each other branch hides it.
     */
    private void updateFirstItem() {
        if (RTLive.getIns().isInitHostJoin()) {
            liveSwitch.setVisibility(View.VISIBLE);
        } else if (RTLive.getIns().isLodPlaying() || RTLive.getIns().isAsPlaying()) {
            liveSwitch.setVisibility(View.GONE);
        } else if (RTLive.getIns().isSelfVideoActiveId()) {
            liveSwitch.setVisibility(View.GONE);
        } else {
            liveSwitch.setVisibility(View.GONE);
        }

        // The screen-share row needs both isInitHostJoin and the "glive.pub.video.encode.type"
        // preference, which defaults to true.
        asStart.setVisibility(RTLive.getIns().isInitHostJoin() && GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type", true) ? View.VISIBLE : View.GONE);
    }


    /**
     * Returns the row's tag as an int, or 0 when no tag is set. A tag that is not an Integer
     * throws ClassCastException on the cast.
     */
    public int getAsTag() {
        Object asTag = asStart.getTag();
        if (null == asTag) {
            return 0;
        }
        return (int) asTag;
    }

    /**
     * Public so callers can refresh the label after a share toggle. It shows the end label while
     * the user's own share is playing and the start label otherwise.
     */
    public void setAsText() {
        AsEventImpl asEvent = (AsEventImpl) RTRoom.getIns().getAsEvent();
        if (!asEvent.isSelfAsPlaying()) {
            tvAsStart.setText(tvAsStart.getContext().getResources().getString(R.string.gl_as_start));
        } else {
            tvAsStart.setText(tvAsStart.getContext().getResources().getString(R.string.gl_as_end));
        }
    }

    @Override
    public void onClick(View v) {
        if (null == itemClick) {
            return;
        }
        // Each registered id maps to one callback. Any click that gets past the null check ends in
        // dismiss().
        int id = v.getId();
        if (id == R.id.lyLiveContent) {
            itemClick.onItemLiveSwitch();
        } else if (id == R.id.txtShare) {
            itemClick.onItemShare();
        } else if (id == R.id.txtSetting) {
            itemClick.onItemSetting();
        } else if (id == R.id.txtDiagnose) {
            itemClick.onItemSendErrorMsg();
        } else if (id == R.id.skinSwitchContent) {//切换是否启用皮肤
            itemClick.onItemSkinSwitch();
        } else if (id == R.id.txtNetSwitch) {
            itemClick.onSelectIdc();
        } else if (id == R.id.txtHongbao) {
            itemClick.onItemHongbao();
            // Opening the red-packet item also resets the record icon to its normal, non-new
            // drawable.
            showHongbaoRecordRed(false);
        } else if (id == R.id.txtBeautyContent) {
            itemClick.onItemBeauty();
        } else if (id == R.id.lyAsContent) {
            itemClick.onItemAsStart();
        }

        dismiss();
    }

    /**
     * Swaps the record row's left icon between the new and normal drawables. It loads them through
     * the resources of the activity that owns the view.
     */
    public void showHongbaoRecordRed(boolean isRed) {
        if (isRed)
            tv_hb_record.setCompoundDrawablesWithIntrinsicBounds(GenseeUtils.getActivityFromView(tv_hb_record).getResources().getDrawable(R.drawable.icon_more_new_hb_record), null, null, null);
        else
            tv_hb_record.setCompoundDrawablesWithIntrinsicBounds(GenseeUtils.getActivityFromView(tv_hb_record).getResources().getDrawable(R.drawable.icon_more_hb_record), null, null, null);
    }

    private float getDensity(Context context) {
        if (density == 0f) {
            density = context.getResources().getDisplayMetrics().density;
        }

        return density;
    }

    /**
     * The y offset lifts the menu by 11.5 dp. At density 2.0 that is -23 px, and at 3.0 it is
     * -34.5, which truncates to -34.
     */
    public void showWindow(View parent, boolean isCasting) {
        showAsDropDown(parent, parent.getWidth() - getWidth(), (int) (-11.5 * getDensity(GenseeUtils.getActivityFromView(parent))));
    }

    public interface OnMoreItemClick {
        void onItemSwitch();

        void onItemShare();

        void onItemSetting();

        void onItemSendErrorMsg();

        void onSelectIdc();

        void onItemLiveSwitch();

        void onItemHongbao();

        void onItemSkinSwitch();

        void onItemBeauty();

        void onItemAsStart();
    }

    /**
     * Refreshes the row visibility first so that super.update() lays out the current set of rows.
     */
    @Override
    public void update() {
        updateFirstItem();
        super.update();
    }

}
