/*
 * Base for live video holders: component setup registers the holder as RTLive's video-holder
 * listener. Lifecycle, room, microphone, barrage and orientation events are left abstract for
 * subclasses. The audio-level, onAsBegin/onAsEnd, onLodBegin/onLodEnd and hand-display hooks
 * default to no-ops, and getVideoView returns null. isHardwareDecode reads the shared preferences
 * on each call, while setHardwareDecode stores nothing in this class.
 */
package com.gensee.glivesdk.holder.video;

import android.view.View;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.media.IVideoIndication;

public abstract class AbstractLiveVideoHolder
		extends AbstractVideoHolder
		implements RTLive.OnVideoHolderListener {

	/**
	 * Instantiates a new live video holder.
	 *
	 * @param rootView the root view
	 * @param param    the param
	 */
	public AbstractLiveVideoHolder(View rootView, Object param) {
		super(rootView, param);
	}

	@Override
	protected void initComp(Object param) {
		// super.initComp is not called here; a subclass that overrides this without calling it
		// receives no RTLive video-holder callbacks.
		RTLive.getIns().setOnVideoHolderListener(this);
	}

	public abstract void onStop();

	public abstract void onResume();

	public abstract void onDestroy();

	public abstract void setOrientation(int orientation);

	public abstract void onRoomJoinSuccess();

	public abstract void onRoomPublish(int publish);

	public abstract void onRoomReconnect();

	public abstract void onMicOpen();

	public abstract void onBarrageEnabel(boolean bEnabel);

	public abstract void onDashangEnable(boolean bEnabel);

	@Override
	public void onAudioLevel(int level) {

	}

	@Override
	public void onAsBegin() {

	}

	@Override
	public void onAsEnd() {

	}

	@Override
	public void onLodBegin() {

	}

	@Override
	public void onLodEnd() {

	}

	public void release() {

	}

	public IVideoIndication getVideoView(){
		return null;
	}

	public void setImageHandVisible(boolean bVisible){

	}

	public void updateHand(String handCount, boolean bVisible){

	}

	public void showLinDocLoadNetDisconnected() {

	}
	public boolean isHardwareDecode(){
		// Read fresh from shared preferences under this key on every call, so the result follows
		// whatever was last persisted there.
		return GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type");
	}
	public void setHardwareDecode(boolean bHardDecode){

	}
}
