/*
 * Base for live-mode video and document display holders. initComp registers the holder with the
 * RTLive singleton as its video-holder listener. Subclasses must implement the room, mic,
 * lifecycle, orientation, barrage and dashang hooks. The other callbacks and setters are empty
 * defaults.
 */
package com.gensee.glivesdk.holder.video;

import android.view.View;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.media.IVideoIndication;

/**
 * 直播模式下 视频层(文档显示层) 显示层定义抽象
 *
 */
public abstract class AbstractLiveVideoHolder extends AbstractVideoHolder implements RTLive.OnVideoHolderListener {

    public AbstractLiveVideoHolder(View view, Object config) {
        super(view, config);
    }

    @Override
    protected void initComp(Object config) {
        // A subclass that overrides initComp must make this call or call super, or the holder gets
        // no RTLive video-holder callbacks.
        RTLive.getIns().setOnVideoHolderListener(this);
    }

    /**
     * This does nothing here, so isHardwareDecode keeps returning the stored preference unless a
     * subclass overrides both methods.
     */
    public void setHardwareDecode(boolean bHardDecode) {
    }

    public boolean isHardwareDecode() {
        // The preference is read again on each call; nothing caches it.
        return GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type");//是否是硬件解码，否则软解
    }

    public void setImageHandVisible(boolean bVisible) {

    }

    public abstract void onRoomJoinSuccess();

    public abstract void onRoomReconnect();

    /**
     * 视频可以解码时，画面已配置，可向服务器请求视频了
     */
    public abstract void onMicOpen();

    public void updateHand(String sVaule, boolean bValue) {

    }

    public abstract void onBarrageEnabel(boolean enabel);

    /**
     * 文档或视频启动
     */
    @Override
    public void onAsBegin() {

    }

    /**
     * 文档或视频结束
     */
    @Override
    public void onAsEnd() {

    }

    /**
     * 文档加载开始
     */
    @Override
    public void onLodBegin() {

    }

    /**
     * 文档加载结束
     */
    @Override
    public void onLodEnd() {

    }

    @Override
    public void onAudioLevel(int audioLevel) {

    }

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract void onDashangEnable(boolean enable);

    /**
     * 获取音视频显示容器 音视频分离时
     */
    public IVideoIndication getVideoView() {
        // By default there is no separate audio and video container, so callers must handle null
        // unless a subclass overrides this.
        return null;
    }

    public void release() {

    }

    public abstract void setOrientation(int orientation);


    public void showLinDocLoadNetDisconnected() {

    }
}
