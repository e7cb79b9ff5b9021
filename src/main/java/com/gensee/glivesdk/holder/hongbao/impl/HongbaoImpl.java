/*
 * Each engine red-packet callback is forwarded unchanged, on the caller's thread, to whichever of
 * three listeners is set for that kind. A kind with no listener is dropped. The coming notice, the
 * grab result and the grab list all share the first listener. Any thread switching is left to the
 * listeners.
 */
package com.gensee.glivesdk.holder.hongbao.impl;

import com.gensee.callback.IHongbaoCallBack;
import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.hongbao.UserGrabInfo;

/**
 * Red-packet callbacks of the engine, handed on to one listener per kind: the packet panel
 * (coming, grab result, grab list), whoever shows others' grabs in chat, and the "received
 * packets" panel. A kind with no listener is dropped.
 */
public class HongbaoImpl implements IHongbaoCallBack {
    /**
     * Receives the coming notice, the grab result and the grab list.
     */
    private OnHongbaoNotifyListener onHongbaoNotifyListener;
    /**
     * Calling a setter again replaces the earlier listener, and passing null stops delivery for
     * that kind.
     */
    private OnHongbaoGrabbedNotifyListener onHongbaoGrabbedNotifyListener;
    private OnHongbaoQuerySelfListener onHongbaoQuerySelfListener;

    public void setOnHongbaoNotifyListener(OnHongbaoNotifyListener listener) {
        this.onHongbaoNotifyListener = listener;
    }

    public void setOnHongbaoGrabbedNotifyListener(OnHongbaoGrabbedNotifyListener listener) {
        this.onHongbaoGrabbedNotifyListener = listener;
    }

    public void setOnHongbaoQuerySelfListener(OnHongbaoQuerySelfListener listener) {
        this.onHongbaoQuerySelfListener = listener;
    }

    @Override
    public void onHongbaoComingNotify(HongbaoInfo hongbao) {
        // Forwarded synchronously, on whatever thread the engine used.
        if (null != onHongbaoNotifyListener) {
            onHongbaoNotifyListener.onHongbaoComingNotify(hongbao);
        }
    }

    @Override
    public void onHongbaoGrabHongbao(int result, String hongbaoId, int money) {
        if (null != onHongbaoNotifyListener) {
            // result and money are passed on as received; nothing here interprets them.
            onHongbaoNotifyListener.onHongbaoGrabHongbao(result, hongbaoId, money);
        }
    }

    @Override
    public void onHongbaoQueryGrabList(String hongbaoId, GrabInfo[] grabList) {
        if (null != onHongbaoNotifyListener) {
            onHongbaoNotifyListener.onHongbaoQueryGrabList(hongbaoId, grabList);
        }
    }

    @Override
    public void onHongbaoGrabbedNotify(String hongbaoId, GrabInfo grabInfo, int hongbaoType) {
        if (null != onHongbaoGrabbedNotifyListener) {
            // hongbaoType is forwarded unchanged so the listener can tell packet kinds apart.
            onHongbaoGrabbedNotifyListener.onHongbaoGrabbedNotify(hongbaoId, grabInfo, hongbaoType);
        }
    }

    @Override
    public void onHongbaoQuerySelfGrabList(UserGrabInfo[] userGrabInfos) {
        if (null != onHongbaoQuerySelfListener) {
            // The array is handed over as is, without a copy.
            onHongbaoQuerySelfListener.onHongbaoQuerySelfGrabList(userGrabInfos);
        }
    }

    public interface OnHongbaoNotifyListener {
        void onHongbaoComingNotify(HongbaoInfo hongbao);

        void onHongbaoGrabHongbao(int result, String hongbaoId, int money);

        void onHongbaoQueryGrabList(String hongbaoId, GrabInfo[] grabList);
    }

    public interface OnHongbaoGrabbedNotifyListener {
        void onHongbaoGrabbedNotify(String hongbaoId, GrabInfo grabInfo, int hongbaoType);
    }

    public interface OnHongbaoQuerySelfListener {
        void onHongbaoQuerySelfGrabList(UserGrabInfo[] userGrabInfos);
    }
}
