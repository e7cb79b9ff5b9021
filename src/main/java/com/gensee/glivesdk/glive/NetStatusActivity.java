/*
 * Checks the connection type before joining and listens for connectivity broadcasts through
 * ConnectionReceiver. joinCheckNetwork stores the type from ConnectionReceiver.getNetType in
 * netStatus. A value of 4 joins at once, and 5 shows a no-network dialog whose button exits. Any
 * other value shows a tip with exit and continue buttons, and continue calls join.
 */
package com.gensee.glivesdk.glive;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.utils.GenseeLog;

public abstract class NetStatusActivity extends BaseServiceActivity implements ConnectionReceiver.OnNetSwitchListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 网络状态
	 */
	protected int netStatus = 4;

	/**
	 * 弹出网络提示对话框，可选择退出或继续
	 */
	protected void showDialogByNet(String msg,DialogInterface.OnClickListener l) {
		showErrMsg(null, msg, getString(R.string.gl_exit), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				exit();
			}
		}, getString(R.string.gl_continues), l,null);
	}

	/**
	 * 注册网络监听
	 */
	protected void registerAppReceiver() {
		// The null check means a repeat call registers nothing more. unRegisterReceiver clears the
		// field, so a later call can register again.
		if (null == connectionReceiver) {
			connectionReceiver = new ConnectionReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectionReceiver, intentFilter);
		}
	}

	/**
	 * 反注册网络监听
	 */
	protected void unRegisterReceiver() {
		GenseeLog.d(TAG, "unRegisterReceiver");
		if (null != connectionReceiver) {
			unregisterReceiver(connectionReceiver);
			connectionReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver when the activity is destroyed. If it was already removed, the null
		// check makes this do nothing.
		unRegisterReceiver();
	}

	/**
	 * 
	 * @param netClassType
	 *            各种网络类型
	 * @return 根据 网络类别 获取网路提示语
	 */
	protected String getNetTip(int netClassType) {
		// Values 1, 2 and 3 map to the 2G, 3G and 4G tips, and 5 maps to disconnected. Any other
		// value, including 4, falls back to the 2G tip.
		switch (netClassType) {
		case 1:
			return getString(R.string.gl_net_2g);
		case 2:
			return getString(R.string.gl_net_3g);
		case 3:
			return getString(R.string.gl_net_4g);
		case 5:
			return getString(R.string.gl_net_disconnect);
		}
		return getString(R.string.gl_net_2g);
	}

	/**
	 * 检查网络后，如果可用，进行直播加入，如果为2G、3G等、弹出对话框提示 如果网络不可用，提示网络不可用，进行退出操作
	 */
	protected void joinCheckNetwork() {
		GenseeLog.i(TAG, "joinCheckNetwork");
		int netClassType = ConnectionReceiver.getNetType(this);
		netStatus = netClassType;
		if (netStatus == 4) {
			join();
		} else if (netStatus == 5) {
			showErrDialog(getString(R.string.gl_net_no_network), getString(R.string.gl_i_known));
		} else {
			showDialogByNet(getNetTip(netClassType), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					join();
				}
			});
		}
	}

	/**
	 * 网络监听实现
	 */
	private ConnectionReceiver connectionReceiver;

	/**
	 * 显示错误对话框
	 * 
	 * @param errorMsg
	 *            错误消息
	 * @param sTip
	 *            提示语
	 */
	public void showErrDialog(String errorMsg, String sTip) {
		showErrMsg("", errorMsg, sTip, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exit();
			}
		});
	}

	public abstract void exit();

	protected abstract void join();

}
