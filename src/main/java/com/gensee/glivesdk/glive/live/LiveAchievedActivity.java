/*
 * Shows a summary screen after a live broadcast ends: the user name, room title, attendee count
 * and a duration string read from the launching Intent extra "live_started_time". The share panels
 * appear only when GSRoomManager.isShowShare is set. Each share button captures the window into a
 * scaled bitmap, saves it to the path from GenseeUtils.getShareImgPath and hands that path to the
 * share callback from GLiveApplication. The image at that path is deleted when the screen opens,
 * before each capture and on the non-list close path.
 */
package com.gensee.glivesdk.glive.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.utils.GenseeLog;

import java.io.File;

public class LiveAchievedActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_user_name;
	private TextView tv_room_title;
	private TextView tv_attended_users;
	private TextView tv_duration;
	private View ly_achieve_lower_part;// 用于分享截图隐藏按钮
	private View rlSharTip;
	private View ly_share;
	private View ly_share_images;
	

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_activity_live_achieved_layout);

        tv_user_name = findViewById(R.id.tv_user_name);
        tv_room_title = findViewById(R.id.tv_room_title);
        tv_attended_users = findViewById(R.id.tv_attended_users);
        tv_duration = findViewById(R.id.tv_duration);
        
        findViewById(R.id.iv_archive_share_wx).setOnClickListener(this);
        findViewById(R.id.iv_archive_share_sina).setOnClickListener(this);
        findViewById(R.id.iv_archive_share_friend).setOnClickListener(this);
        findViewById(R.id.iv_archive_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_archive_close).setOnClickListener(this);
        
        ly_achieve_lower_part = findViewById(R.id.ly_achieve_lower_part);
        rlSharTip = findViewById(R.id.share_tip_ly);
        ly_share = findViewById(R.id.ly_share);
        ly_share_images = findViewById(R.id.ly_share_images);
        initData();
        
    }

	private void initData() {
		
		// The share row, the share images and the share tip all follow the same flag, so they are
		// shown or hidden together.
		ly_share.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
		ly_share_images.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
		rlSharTip.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
		String liveStartedTime = getIntent().getStringExtra("live_started_time");
		// 设置用户名
		if (null != RTLive.getIns().getSelf()) {
			tv_user_name.setText(GenseeUtils.formatUserNameLength(RTLive.getIns().getSelf().getName()));
		}

		// 设置房间名
		tv_room_title.setText(GenseeUtils.formatTitleLength(RTLive.getIns().getRoomTitle()));
		// 设置在线人数
		tv_attended_users.setText(RTLive.getIns().getAttendees());

		// 设置入会时长
		tv_duration.setText(liveStartedTime);

		// Removes any share image still at the shared path, so a share can only send a file
		// captured on this screen.
		clearScreenShot();

	}

    @SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// The callback may be null; each share branch then does nothing, and no screenshot is
		// taken because getScreenShot is only called inside the null check.
		GSShareCallback shareCallback = GLiveApplication.getShareCallback();
		
		if (id == R.id.iv_archive_share_wx) {
			GenseeLog.i(TAG, "iv_archive_share_wx onclick");
			if (null != shareCallback)
			{
				shareCallback.onShareWXImage(this, getScreenShot());
			}
		}
		else if (id == R.id.iv_archive_share_sina) {
			GenseeLog.i(TAG, "iv_archive_share_sina onclick");
			if (null != shareCallback)
			{
				shareCallback.onShareSinaWeiboImage(this, new Handler(), getScreenShot());
			}
		}
		else if (id == R.id.iv_archive_share_friend) {
			GenseeLog.i(TAG, "iv_archive_share_friend onclick");
			if (null != shareCallback)
			{
				shareCallback.onShareWXFriendImage(this, getScreenShot());
			}
		}
		else if (id == R.id.iv_archive_share_qq) {
			GenseeLog.i(TAG, "iv_archive_share_qq onclick");
			if (null != shareCallback)
			{
				shareCallback.onShareQQImage(this, getScreenShot());
			}		
		}
		else if (id == R.id.tv_archive_close) {
			GenseeLog.i(TAG, "tv_archive_close onclick");
			// Opened from the live list, the screen only finishes; otherwise the live callback
			// gets onExit first and the share image is deleted before finishing.
			if(GSRoomManager.isFromLiveList)
			{
				finish();
			}
			else
			{
				if (null != GLiveApplication.getLiveCallback())
				{
					GLiveApplication.getLiveCallback().onExit(this);
				}
				clearScreenShot();
				finish();				
			}
		}
	}
	
	/**
	 * A null or empty path skips deletion entirely.
	 */
	private void clearScreenShot() {
		String sImgPath = GenseeUtils.getShareImgPath(LiveAchievedActivity.this);
		if (null != sImgPath && !"".equals(sImgPath))
		{
			File file = new File(sImgPath);
			if (null != file && file.exists()) {
				file.delete();
			}
		}		
	}

	/**
	 * Captures the decor view from its drawing cache, cuts off the status bar using the top of the
	 * visible frame, and scales the rest to 640 px wide. Example: a 1080x1920 display with a 72 px
	 * status bar gives a scale of 640/1080 ≈ 0.593, and the 1080x1848 source area becomes about
	 * 640x1095.
	 */
	public Bitmap takeScreenshot(Activity context) {
		View v = context.getWindow().getDecorView();
	
		v.buildDrawingCache(); 		
		Rect frame = new Rect();  
		v.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;  
		
		Display display = context.getWindowManager().getDefaultDisplay(); 
		int widths = display.getWidth(); 
		int heights = display.getHeight(); 
		
		v.setDrawingCacheEnabled(true); 
		
		Bitmap tBitmap = null;   
        float newWidth = 640f;   
        float xScale1 = newWidth / widths;   
        // Using the x scale for y keeps the aspect ratio.
        float yScale1 = xScale1; 
        Matrix m = new Matrix();   
        m.postScale(xScale1, yScale1);
        tBitmap = Bitmap.createBitmap(v.getDrawingCache(), 0, statusBarHeight,   
	        		widths, 
	        		heights - statusBarHeight,
	                m, true);			  
		 v.destroyDrawingCache();
		return tBitmap;
	}
	
	/**
	 * Returns the saved image path, or null when saving fails.
	 */
	private String getScreenShot() {
		String sImgPath = GenseeUtils.getShareImgPath(LiveAchievedActivity.this);
		File file = new File(sImgPath);
		if (file.exists())
		{
			file.delete();
		}
		// The lower part holding the buttons is hidden and the tip shown so they are left out of
		// or included in the capture. The lower part is made visible again only when the save
		// succeeds, and the tip stays visible afterwards.
		ly_achieve_lower_part.setVisibility(View.GONE);
		rlSharTip.setVisibility(View.VISIBLE);
		Bitmap bitmap = takeScreenshot(this);
		boolean ret = GenseeUtils.saveToSDCard(bitmap, sImgPath);
		if (ret)
		{
			ly_achieve_lower_part.setVisibility(View.VISIBLE);
			return sImgPath;
		}
		return null;
	}
   
}
