/*
 * Controls a loading overlay with two modes: a progress bar or a network-disconnected panel.
 * showLinLoadPb and showLinLoadNetDisconnected each make the overlay root visible through
 * show(true), then show one inner view and hide the other. Hiding through show(false) also sets
 * both inner views to GONE, so the next show starts from a clean state. Each visibility change is
 * made only when the view's current state differs.
 */
package com.gensee.glivesdk.holder;

import android.view.View;
import android.view.ViewGroup;

import com.gensee.glivesdk.glivesdk.R;

/**
 * Description: 加载view
 */

public class LoadingViewHolder extends BaseHolder {
    protected View linLoadView;
    protected View linLoadPro;
    protected View linLoadNetDisconnected;
    /**
     * linloadPb holds the lyProgressBar container, which is a different view from linLoadPro,
     * whose layout params setLinLoadProLayoutParams replaces.
     */
    protected View linloadPb;

    public LoadingViewHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    protected void initComp(Object value) {
        linLoadView = findViewById(R.id.linLoadView);
        linLoadPro = findViewById(R.id.linLoadPro);
        linloadPb = findViewById(R.id.lyProgressBar);
        linLoadNetDisconnected = findViewById(R.id.linLoadNetDisconnected);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置网络变化时switch动画面板是否可视
     *
     * @param bVisible
     */
    public void setLinLoadNetDisconnectedVisible(boolean bVisible) {
        if (bVisible) {
            if (linLoadNetDisconnected.getVisibility() != View.VISIBLE) {
                linLoadNetDisconnected.setVisibility(View.VISIBLE);
            }
        } else {
            if (linLoadNetDisconnected.getVisibility() != View.GONE) {
                linLoadNetDisconnected.setVisibility(View.GONE);
            }
        }
    }

    public void showLinLoadPb() {
        show(true);
        // The progress bar is shown and the disconnected panel hidden, so only the progress mode
        // is visible.
        linloadPb.setVisibility(View.VISIBLE);
        setLinLoadNetDisconnectedVisible(false);
    }

    public void showLinLoadNetDisconnected() {
        show(true);
        linloadPb.setVisibility(View.GONE);
        setLinLoadNetDisconnectedVisible(true);
    }

    public void setLinLoadProLayoutParams(ViewGroup.LayoutParams lp) {
        // Replaces the layout params of linLoadPro, letting callers resize or reposition the
        // loading content.
        linLoadPro.setLayoutParams(lp);
    }

    /**
     * 显示或者隐藏视频、文档正在加载动画
     */
    @Override
    public void show(boolean isShow) {
        if (isShow) {
            if (View.VISIBLE != linLoadView.getVisibility()) {
                linLoadView.setVisibility(View.VISIBLE);
            }
        } else {
            if (View.GONE != linLoadView.getVisibility()) {
                linLoadView.setVisibility(View.GONE);
            }

            // 隐藏时操作
            if (View.GONE != linLoadNetDisconnected.getVisibility()) {
                setLinLoadNetDisconnectedVisible(false);
            }

            if (View.GONE != linloadPb.getVisibility()) {
                linloadPb.setVisibility(View.GONE);
            }
        }
    }

    public void bringToFront() {
        // Moves the holder's root above its sibling views in the same parent, so the overlay draws
        // on top of them.
        rootView.bringToFront();
    }
}
