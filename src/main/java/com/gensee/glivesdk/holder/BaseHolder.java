/*
 * Gives every panel one base: a Handler bound to the main looper, so posted work and messages run
 * on the UI thread, plus the click listener of its views and accessors that all go through
 * rootView. Subclasses fill initData, initDatas and initComp, which run inside this constructor
 * before the subclass's own field initializers do. The many empty methods are hooks with no
 * default behaviour that subclasses override as needed.
 */
package com.gensee.glivesdk.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the panels: wraps a root view, is a Handler on the main looper (RTLive posts numbered
 * messages into holders; they arrive in onMessage) and the click listener of its views.
 * Construction runs initData(value), initDatas(objects) and then initComp(value).
 */
public abstract class BaseHolder extends Handler implements View.OnClickListener {

    protected String TAG = getClass().getSimpleName();
    protected View rootView;

    /**
     * Skips initDatas; only the varargs constructor calls it.
     */
    public BaseHolder(View rootView, Object value) {
        super(Looper.getMainLooper());
        this.rootView = rootView;
        initData(value);
        initComp(value);
    }

    public BaseHolder(View rootView, Object value, Object... objects) {
        super(Looper.getMainLooper());
        this.rootView = rootView;
        initData(value);
        initDatas(objects);
        initComp(value);
    }

    /**
     * Inflates with no parent, so the layout root's own layout params are not applied until the
     * view is added to a parent.
     */
    public BaseHolder(LayoutInflater inflater, int layoutId, Object value) {
        this(inflater.inflate(layoutId, null), value);
    }

    protected abstract void initComp(Object value);

    protected abstract void initData(Object value);

    protected void initDatas(Object... objects) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Unchecked cast: the caller's target type decides T, so a wrong id type fails with
     * ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return rootView.getContext();
    }

    /**
     * Only valid when the root view was inflated with an Activity context; any other context makes
     * the cast throw.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    public void show(boolean isShow) {
        rootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public boolean isShow() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void onSwitchSkin() {
    }

    public void layout(Bundle savedInstanceState) {
    }

    public void onSaveInstence(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Unpacks every message into onMessage; getData() gives an empty Bundle when none was set, so
     * bundle is never null there.
     */
    @Override
    public void handleMessage(Message msg) {
        onMessage(msg.what, msg.obj, msg.getData());
    }

    public void onMessage(int what, Object obj, Bundle bundle) {
    }

    /**
     * Takes a pooled Message and queues it on this holder's main-looper queue, ending in
     * onMessage.
     */
    public void sendMessage(int what, Object obj) {
        sendMessage(obtainMessage(what, obj));
    }

    // Room hooks the live doc and video holders override (AbstractLiveDocHolder marks them @Override).
    public void onRoomJoinSuccess() {
    }

    public void onRoomReconnect() {
    }

    public void onBarrageEnabel(boolean enable) {
    }

    public void onDashangEnable(boolean enable) {
    }

    public void showLinDocLoadNetDisconnected() {
    }

    public void setImageHandVisible(boolean visible) {
    }

    public void updateHand(String handCount, boolean isHandUp) {
    }
}
