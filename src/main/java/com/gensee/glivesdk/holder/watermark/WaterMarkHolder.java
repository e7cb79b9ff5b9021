/*
 * Paints a watermark background on a TextView, built from the initial content string, and keeps it
 * in step with five event types read from RxBus, each handled on the main thread. Name, type and
 * level events go to the WaterMarkBg. Enable and visible events each store one flag, and the view
 * is shown only when both flags are true. Every subscription is passed to RxDisposableManager
 * rather than kept here.
 */
package com.gensee.glivesdk.holder.watermark;

import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.view.WaterMarkBg;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class WaterMarkHolder extends BaseHolder {

    private TextView tvWaterMark;
    /**
     * Initial watermark text taken from the holder data; it stays null when data is null.
     */
    private String content;
    /**
     * Latest flags from visible and enable events; both start false.
     */
    private boolean bVisible;
    private boolean isEnable;

    public WaterMarkHolder(View view, Object data) {
        super(view, data);
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    protected void initComp(Object data) {
        if (null != data) {
            // A data value that is not a String would throw ClassCastException here.
            content = (String) data;
        }
        tvWaterMark = findViewById(R.id.waterMarkTv);
        List<String> titles = new ArrayList<>();
        titles.add(content);
        // Built before the subscriptions, so later update handlers find it set.
        waterMarkBg = new WaterMarkBg(getContext(), titles);
        tvWaterMark.setBackground(waterMarkBg);
        //Rxjava
        Disposable disposable = RxBus.getInstance().toObserverable(WaterMarkNameEvent.class)
                .observeOn(AndroidSchedulers.mainThread())  // 在UI线程响应
                .subscribe(s -> updateWaterMarkContent(s.getName()));
        RxDisposableManager.getIns().addDisposable(disposable);

        Disposable disposable1 = RxBus.getInstance().toObserverable(WaterMarkVisibleEvent.class)
                .observeOn(AndroidSchedulers.mainThread())  // 在UI线程响应
                .subscribe(s -> processWaterMarkVisible(s.isVisible()));
        RxDisposableManager.getIns().addDisposable(disposable1);

        Disposable disposable2 = RxBus.getInstance().toObserverable(WaterMarkTypeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())  // 在UI线程响应
                .subscribe(s -> updateWaterMarkType(s.getWaterMarkType()));
        RxDisposableManager.getIns().addDisposable(disposable2);

        Disposable disposable3 = RxBus.getInstance().toObserverable(WaterMarkEnableEvent.class)
                .observeOn(AndroidSchedulers.mainThread())  // 在UI线程响应
                .subscribe(s -> updateWaterMarkEnable(s.isEnable()));
        RxDisposableManager.getIns().addDisposable(disposable3);

        Disposable disposable4 = RxBus.getInstance().toObserverable(WaterMarkLevelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())  // 在UI线程响应
                .subscribe(s -> updateWaterMarkLevel(s.getWaterMarkLevel()));
        RxDisposableManager.getIns().addDisposable(disposable4);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Null until initComp runs; the update methods skip their change while it is null.
     */
    private WaterMarkBg waterMarkBg;

    private void updateWaterMarkType(WaterMarkType waterMarkType) {
        if (null != waterMarkBg) {
            waterMarkBg.setWaterMarkType(waterMarkType);
        }
    }

    /**
     * Maps 0 to LOW, 1 to MIDDLE and 2 to HIGHER; any other value, such as 5, falls back to
     * MIDDLE.
     */
    private void updateWaterMarkLevel(int wateMarkLevel) {
        WaterMarkLevel waterMarkLevel = WaterMarkLevel.MIDDLE;
        if (wateMarkLevel == 0) {
            waterMarkLevel = WaterMarkLevel.LOW;
        } else if (wateMarkLevel == 1) {
            waterMarkLevel = WaterMarkLevel.MIDDLE;
        } else if (wateMarkLevel == 2) {
            waterMarkLevel = WaterMarkLevel.HIGHER;
        }

        if (null != waterMarkBg) {
            waterMarkBg.setWaterMarkLevel(waterMarkLevel);
        }
    }

    private void updateWaterMarkContent(String content) {
        if (null != waterMarkBg) {
            waterMarkBg.updateWaterMarkContent(content);
        }
    }

    private void processWaterMarkVisible(boolean bVisible) {
        this.bVisible = bVisible;
        // Example: if enable is true but no visible event has arrived, the view stays hidden until
        // a visible event with true comes in.
        show((isEnable && bVisible));
    }

    private void updateWaterMarkEnable(boolean isEnable) {
        this.isEnable = isEnable;
        show((isEnable && bVisible));
    }
}
