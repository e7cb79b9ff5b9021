/*
 * Shows a countdown panel when RTLive reports a rollcall and lets the user acknowledge it.
 * onRollcall posts to rollCall, which cancels any running Timer, switches to the "going" layout
 * and starts a once-per-second TimerTask. Each tick is handed to post, decrements nTotalTime and
 * runs rollCallTimeOut, which redraws the time, pulses it in the last ten seconds and switches to
 * the finish layout at zero. The roll button sends roomRollcallAck, stops the timer and hides the
 * panel.
 */
package com.gensee.glivesdk.holder.rollcall;

import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

import java.util.Timer;
import java.util.TimerTask;

public class RollcallHolder extends BaseHolder implements RTLive.OnRollcallListener {

	private TextView tvRollcallTitle;
	private ImageView ivRollcallClose;
	private RelativeLayout rlRollcallGoing;
	private TextView tvRollcallGoingTime;
	private Button btnRollcallGoingtime;
	
	private RelativeLayout rlRollcallFinish;
	
	private TimerTask rollcallTask;
	private Timer rollcallTimer;
	
	private int nTotalTime;
	
	private static final float SCALE = 1.2f;

	public RollcallHolder(View rootView, Object obj) {
		super(rootView, obj);
		// Registers on construction so that RTLive's rollcall callback reaches this holder.
		RTLive.getIns().setOnRollcallListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.rollcall_close_iv){
			close();
		}else if(id == R.id.rollcall_poging_roll_btn){
			roll();
		}
	}
	
	private void roll(){
		// The acknowledgement is sent first, then the countdown stops, so no further tick can run
		// after the panel is hidden.
		RTLive.getIns().roomRollcallAck();
		if (null != rollcallTimer) {
			rollcallTimer.cancel();
			rollcallTimer = null;
		}
		close();
	}
	
	private void close(){
		if(rootView.getVisibility() != View.GONE){
			rootView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData(Object obj) {
	}

	@Override
	protected void initComp(Object obj) {
		tvRollcallTitle = (TextView) findViewById(R.id.rollcall_title_tv);
		ivRollcallClose = (ImageView) findViewById(R.id.rollcall_close_iv);
		ivRollcallClose.setOnClickListener(this);
		rlRollcallGoing = (RelativeLayout) findViewById(R.id.rollcall_going_rl);
		tvRollcallGoingTime = (TextView) findViewById(R.id.rollcall_goint_time_tv);
		btnRollcallGoingtime = (Button) findViewById(R.id.rollcall_poging_roll_btn);
		btnRollcallGoingtime.setOnClickListener(this);
		rlRollcallFinish = (RelativeLayout) findViewById(R.id.rollcall_finish_ly);
	}
	
	private void rollCallTimeOut(){
		// Applies to every value of ten or less, so a 12-second rollcall shows 00 : 12 and 00 : 11
		// plainly and pulses from 00 : 10 down.
		if(nTotalTime <= 10){
			AnimationSet anim = new AnimationSet(true);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// The digits are drawn bold only while the pulse runs and go back to normal in
					// onAnimationEnd.
					Paint paint = tvRollcallGoingTime.getPaint();
					paint.setFakeBoldText(true);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					Paint paint = tvRollcallGoingTime.getPaint();
					paint.setFakeBoldText(false);
				}
			});
			// Scales 1 to 1.2 over 100 ms, and 1.2 back to 1 over 900 ms below, both pivoting on
			// the centre of the text.
			ScaleAnimation maxAnimation = new ScaleAnimation(1f, SCALE, 1f, SCALE, 
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			maxAnimation.setInterpolator(new AccelerateInterpolator());
			maxAnimation.setDuration(100);
			ScaleAnimation minAnimation = new ScaleAnimation(SCALE, 1f, SCALE, 1f, 
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			minAnimation.setInterpolator(new DecelerateInterpolator());
			anim.addAnimation(maxAnimation);
			anim.addAnimation(minAnimation);
			// Setting the duration after addAnimation still takes effect because the set holds
			// this same object.
			minAnimation.setDuration(900);
			tvRollcallGoingTime.startAnimation(anim);
		}
		
		tvRollcallGoingTime.setText(getTimerStr());
		// At zero the pulse started above is cleared at once and the finish layout replaces the
		// countdown.
		if(nTotalTime <= 0){
			tvRollcallGoingTime.clearAnimation();
			rollCallClose();
		}
	}
	
	/**
	 * Cancelling the timer stops further ticks; the panel stays visible and shows the finish
	 * layout and title.
	 */
	private void rollCallClose(){
		if (null != rollcallTimer) {
			rollcallTimer.cancel();
			rollcallTimer = null;
		}
		tvRollcallTitle.setText(getString(R.string.gl_rollcall_finish));
		rlRollcallFinish.setVisibility(View.VISIBLE);
		rlRollcallGoing.setVisibility(View.GONE);
	}
	
	private void rollCall(int timeout) {
		// Cancelling first means a new rollcall restarts the countdown instead of two timers
		// decrementing the same counter.
		if (null != rollcallTimer) {
			rollcallTimer.cancel();
			rollcallTimer = null;
		}
		tvRollcallTitle.setText(getString(R.string.gl_rollcall_going));
		rootView.setVisibility(View.VISIBLE);
		rlRollcallFinish.setVisibility(View.GONE);
		rlRollcallGoing.setVisibility(View.VISIBLE);
		nTotalTime = timeout;
		tvRollcallGoingTime.clearAnimation();
		// Draws the full time at once; the first decrement comes 1000 ms later, so timeout 30
		// shows 00 : 30 and then 00 : 29.
		rollCallTimeOut();
		rollcallTimer = new Timer();
		rollcallTask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread; the decrement and view updates are
				// handed to post instead of running there.
				post(new Runnable() {
					@Override
					public void run() {
						nTotalTime--;
						rollCallTimeOut();
					}
				});
			}
		};
		rollcallTimer.schedule(rollcallTask, 1000, 1000);
	}
	
	/**
	 * Splits seconds into minutes and seconds, each padded to two digits: 75 gives "01 : 15", 9
	 * gives "00 : 09".
	 */
	private String getTimerStr(){
		String sValue = "";
		int m = nTotalTime / 60;
		int s = nTotalTime % 60;
		if(m <10){
			sValue = sValue + "0";
		}
		sValue = sValue + m;
		sValue = sValue + " : ";
		if(s<10){
			sValue = sValue + "0";
		}
		sValue = sValue + s;
		return sValue;
	}

	@Override
	public void onRollcall(final int timeout) {
		post(new Runnable() {
			@Override
			public void run() {
				rollCall(timeout);
			}
		});
	}

}
