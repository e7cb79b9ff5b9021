/*
 * Builds a small menu for playback with a share row and a diagnose row. Clicks are forwarded to
 * OnMoreItemClick and then close the window. showWindow drops it from an anchor with the same
 * offsets as the live menu.
 */
package com.gensee.glivesdk.view.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;

public class VodPopMore extends PopupWindow implements View.OnClickListener {

    private OnMoreItemClick itemClick;
    private float density = 0f;

    private View share;

    public VodPopMore(Context context) {
        super(context);
    }

    public VodPopMore(Context context, final OnMoreItemClick itemClick) {
        this(context);
        this.itemClick = itemClick;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.gl_vod_pop_more_layout, null);

        share = view.findViewById(R.id.txtShare);
        share.setOnClickListener(this);
        // GSRoomManager.isShowShare is read once here. A later change does not affect a menu that
        // is already built.
        share.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.txtDiagnose).setOnClickListener(this);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.gl_transparent));
        setOutsideTouchable(false);
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        // With no callback, the click returns before dismiss(), so the window stays open.
        if (null == itemClick) {
            return;
        }
        int id = v.getId();
        if (id == R.id.txtShare) {
            itemClick.onItemShare();
        } else if (id == R.id.txtDiagnose) {
            itemClick.onItemSendErrorMsg();
        }

        dismiss();
    }


    public void showWindow(View parent, boolean isCasting) {
        // At density 2.0 the y offset is -23 px, lifting the menu 11.5 dp.
        showAsDropDown(parent, parent.getWidth() - getWidth(), (int) (-11.5 * getDensity(GenseeUtils.getActivityFromView(parent))));
    }

    public interface OnMoreItemClick {
        void onItemShare();

        void onItemSendErrorMsg();
    }

    /**
     * Reads density once and caches it. 0 means not yet read.
     */
    private float getDensity(Context context) {
        if (density == 0f) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

}
