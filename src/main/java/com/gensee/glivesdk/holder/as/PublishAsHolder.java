/*
 * Starts screen sharing from a live activity and runs the floating control window that stays on
 * screen while sharing is active. asStart checks the room state and shows a confirm dialog. When
 * confirmed, it stores the margins and the encoding choice in fields, then calls beginAs either at
 * once or, on Android M and later, after the overlay-permission screen returns through
 * onActivityResult. beginAs registers this holder for sharing callbacks, starts the session and
 * adds the float view. The touch, mic, rotation and layout methods all work on the view and params
 * that addFloatView creates. Because mActivity is set in asStart, that method must run before
 * beginAs or onActivityResult.
 */
package com.gensee.glivesdk.holder.as;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.as.AsEventImpl;
import com.gensee.as.OnAsServiceListener;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.OnActivityResult;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.room.RTRoom;
import com.gensee.utils.GenseeLog;

import java.lang.reflect.Method;

/**
 * Acts as the drag handler for the option icon, the receiver of sharing-service callbacks and the
 * receiver of the permission-screen result.
 */
public class PublishAsHolder implements View.OnTouchListener, OnAsServiceListener, OnActivityResult {
    private static String TAG = "PublishAsHolder";

    private LinearLayout lyAsUnNetTip;
    private ImageView ivAsOption;
    private ImageView ivAsMic;
    private ImageView ivAsStop;
    private View windowView;
    private WindowManager.LayoutParams windowViewLayoutParams;

    /**
     * The last raw screen position seen. Each move event updates it, so every move shifts the
     * window only by the distance since the previous event.
     */
    private float touchPrevX;
    private float touchPrevY;
    /**
     * Created in addFloatView; onTouch uses it without a null check, so touches can only arrive
     * after the float view exists.
     */
    private GestureDetector mGestureDetector;
    private Activity mActivity;
    /**
     * These margins and the encoding flag are captured when the dialog is confirmed, because
     * beginAs may read them later from onActivityResult.
     */
    private int mLeftMargin;
    private int mTopMargin;
    private boolean isHardEncode;

    private OnPublishAsHolderListener onPublishAsHolderListener;

    public void setOnPublishAsHolderListener(OnPublishAsHolderListener onPublishAsHolderListener) {
        this.onPublishAsHolderListener = onPublishAsHolderListener;
    }

    /**
     * Checks run in this order: a reconnect in progress returns silently; an active own share or
     * another user's share each show a notice and return; below API 21 a notice is shown and
     * nothing starts; otherwise a start dialog is shown.
     */
    public void asStart(final Activity mContext, final int leftMargin, final int topMargin, final boolean isAsHardEncode) {
        if (RTLive.getIns().isReconnecting()) {// 是否正在重连接
            return;
        }
        AsEventImpl mAsEventImpl = (AsEventImpl) RTRoom.getIns().getAsEvent();
        if (mAsEventImpl.isSelfAsPlaying()) {
            ((BaseLiveActivity) mContext).showErrMsg("", mContext.getResources().getString(R.string.gl_as_sel_is_on),
                    mContext.getResources().getString(R.string.gl_i_known),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            return;
        } else if (mAsEventImpl.isAsPlaying()) {
            ((BaseLiveActivity) mContext).showErrMsg("", mContext.getResources().getString(R.string.gl_as_in_on_stop_tip),
                    mContext.getResources().getString(R.string.gl_i_known),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            return;
        }

        // Set only after both sharing checks pass, so an early return leaves any earlier activity
        // in place.
        mActivity = mContext;
        if (android.os.Build.VERSION.SDK_INT < 21) {
            ((BaseLiveActivity) mContext).showErrMsg("", mContext.getResources().getString(R.string.gl_as_unenable),
                    mContext.getResources().getString(R.string.gl_i_known),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
        } else {
            ((BaseLiveActivity) mContext).showErrMsg("", mContext.getResources().getString(R.string.gl_as_begin_tip),
                    mContext.getResources().getString(R.string.gl_cancel),
                    mContext.getResources().getColor(R.color.gl_dialog_btn_text2),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, mContext.getResources().getString(R.string.gl_as_begin), mContext.getResources().getColor(R.color.gl_dialog_btn_text2),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Checked again because a reconnect may have begun while the dialog
                            // was open.
                            if (RTLive.getIns().isReconnecting()) {// 是否正在重连接
                                return;
                            }
                            isHardEncode = isAsHardEncode;
                            mLeftMargin = leftMargin;
                            mTopMargin = topMargin;
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                // Without overlay permission the system settings screen is opened
                                // with request code 10000. onActivityResult matches that code and
                                // calls beginAs only if permission has since been granted.
                                if (!Settings.canDrawOverlays(mContext)) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                    intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                                    mContext.startActivityForResult(intent, 10000);
                                } else {
                                    beginAs();
                                }
                            } else {
                                beginAs();
                            }
                        }
                    }, null);
        }
    }

    /**
     * The listener must be registered and the encoding set before asBegin so that the session
     * started next uses them. The float view is added last, using the fields stored in asStart.
     */
    public void beginAs() {
        AsEventImpl mAsEventImpl = (AsEventImpl) RTRoom.getIns().getAsEvent();
        mAsEventImpl.setOnAsServiceListener(this);

        RTLive.getIns().getRtSdk().setAsHardEncode(isHardEncode);// 视频编码软硬编解选择
        RTLive.getIns().getRtSdk().asBegin(mActivity);
        addFloatView(mActivity, mLeftMargin, mTopMargin);
    }


    /**
     * A tap on the option icon goes through the gesture detector, while other touches on it drag
     * the window through onTouch. The mic and stop icons use plain click listeners.
     */
    private void addFloatView(Activity mActivity, int leftMargin, int topMargin) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        windowView = inflater.inflate(R.layout.gl_as_float_view, null);
        lyAsUnNetTip = windowView.findViewById(R.id.as_float_un_net_ly);
        ivAsOption = windowView.findViewById(R.id.as_float_view_option);
        ivAsOption.setOnTouchListener(this);
        mGestureDetector = new GestureDetector(GenseeUtils.getActivityFromView(ivAsOption), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                asOption();
                return true;
            }
        });

        ivAsMic = windowView.findViewById(R.id.as_float_view_mic);
        // A selected mic icon means the mic is closed, so the icon starts out selected when the
        // mic is off.
        ivAsMic.setSelected(!RTLive.getIns().isMicOpen());
        ivAsMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                asMic();
            }
        });
        ivAsStop = windowView.findViewById(R.id.as_float_view_stop);
        ivAsStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                asStop();
            }
        });

        // Gravity is set to start|top below, so the margins become x and y offsets from the
        // top-left corner. The type given here is always replaced by the branches that follow.
        windowViewLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, leftMargin, topMargin,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        // Op allowed gives TYPE_SYSTEM_ALERT; otherwise above API 24 gives TYPE_PHONE, and 24 or
        // below gives TYPE_TOAST. On O and later every case is then replaced by
        // TYPE_APPLICATION_OVERLAY. For example, API 26 with the op allowed ends as
        // TYPE_APPLICATION_OVERLAY.
        if (isFloatWindowOpAllowed(mActivity)) {
            windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else if (Build.VERSION.SDK_INT > 24) {
            windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        GenseeLog.d(TAG, "addFloatView type = " + windowViewLayoutParams.type);
        windowViewLayoutParams.gravity = Gravity.START | Gravity.TOP;
        // The SDK adds the view. Later moves still go through the WindowManager of mActivity using
        // these same params.
        RTLive.getIns().getRtSdk().asAddFloatWindowView(windowView, windowViewLayoutParams);
    }

    /**
     * Flips the expanded state. The mic and stop icons are visible only while the option icon is
     * selected.
     */
    private void asOption() {
        ivAsOption.setSelected(!ivAsOption.isSelected());
        ivAsMic.setVisibility(ivAsOption.isSelected() ? View.VISIBLE : View.GONE);
        ivAsStop.setVisibility(ivAsOption.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * The selection is flipped first and the action follows the new state: selected closes the
     * mic, unselected opens it. The listener receives the new selected state, which is true after
     * a close.
     */
    private void asMic() {
        ivAsMic.setSelected(!ivAsMic.isSelected());
        if (ivAsMic.isSelected()) {
            RTLive.getIns().audioCloseMic();
        } else {
            RTLive.getIns().audioOpenMic();
        }
        if (null != onPublishAsHolderListener) {
            onPublishAsHolderListener.onAsMicOperation(ivAsMic.isSelected());
        }
    }

    /**
     * Stores the argument directly as the selection state. In asMic, a selected icon stands for a
     * closed mic. Before addFloatView has run, this does nothing.
     */
    public void setSelectedMic(boolean bMicOpen) {
        if (null != ivAsMic) {
            ivAsMic.setSelected(bMicOpen);
        }
    }

    public void asDestroy() {
        AsEventImpl mAsEventImpl = (AsEventImpl) RTRoom.getIns().getAsEvent();
        mAsEventImpl.asDestroy();
    }

    public void setVideoDataPng(Bitmap mBitmap, int desVideoLogoMarginTop, int desVideoLogoMarginRight) {
        AsEventImpl mAsEventImpl = (AsEventImpl) RTRoom.getIns().getAsEvent();
        mAsEventImpl.setVideoDataPng(mBitmap, desVideoLogoMarginTop, desVideoLogoMarginRight);
    }

    /**
     * Ends sharing through the SDK straight away, without the confirmation step that asStop goes
     * through.
     */
    public void asStopItemMore() {
        RTLive.getIns().getRtSdk().asEnd();
    }

    public void asStop() {
        AsEventImpl mAsEventImpl = (AsEventImpl) RTRoom.getIns().getAsEvent();
        mAsEventImpl.asEndConfirm();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events that the detector reports as handled skip the drag logic below.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionDown(event);
                break;
            case MotionEvent.ACTION_UP:
                actionUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                actionMove(event);
                break;
        }
        // Returns true for every action so that the view keeps receiving the move and up events
        // that follow a down.
        return true;
    }

    private void actionDown(MotionEvent event) {
        touchPrevX = event.getRawX();
        touchPrevY = event.getRawY();
    }

    /**
     * Example: the previous point is (100, 200) and the current one is (112.6, 195). The deltas
     * are 12.6 and -5, which the cast turns into 12 and -5. The previous point is updated anyway,
     * so fractional parts are dropped on each event.
     */
    private void actionMove(MotionEvent event) {
        float curX = event.getRawX();
        float curY = event.getRawY();
        float tranX = getDistance(curX, touchPrevX);
        float tranY = getDistance(curY, touchPrevY);
        touchPrevX = curX;
        touchPrevY = curY;
        updateViewLayout((int) tranX, (int) tranY);
    }

    private float getDistance(float raw, float touchPrev) {
        return raw - touchPrev;
    }

    private void actionUp(MotionEvent event) {

    }

    /**
     * Adds the offsets to the stored params and reapplies them. Before addFloatView has created
     * the params, this does nothing.
     */
    @SuppressWarnings("deprecation")
    public void updateViewLayout(int x, int y) {
        if (windowViewLayoutParams != null) {
            windowViewLayoutParams.x += x;
            windowViewLayoutParams.y += y;
            WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(windowView, windowViewLayoutParams);
        }
    }

    /**
     * Shown in a window over other apps, because this is called with a service context while
     * sharing. Each call adds a new view, and either button removes it again.
     */
    public void showAsStopConfirmDialog(Context mServiceContext) {
        LayoutInflater inflater = (LayoutInflater) mServiceContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View layout1 = LayoutInflater.from(mServiceContext).inflate(R.layout.gl_dialog, null);
        final WindowManager windowManager = (WindowManager) mServiceContext.getSystemService(Context.WINDOW_SERVICE);
        // Hides the title and top image so that only the message and the two buttons show.
        layout1.findViewById(R.id.title).setVisibility(View.GONE);
        layout1.findViewById(R.id.iv_top).setVisibility(View.GONE);
        ((Button) layout1.findViewById(R.id.positiveButton)).setText(R.string.gl_cancel);
        ((Button) layout1.findViewById(R.id.positiveButton)).setTextColor(mServiceContext.getResources().getColor(R.color.gl_dialog_btn_text2));
        // The positive button is labelled cancel and only removes the overlay; sharing continues.
        layout1.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(layout1);
            }
        });
        ((Button) layout1.findViewById(R.id.negativeButton)).setText(R.string.gl_end);
        ((Button) layout1.findViewById(R.id.negativeButton)).setTextColor(mServiceContext.getResources().getColor(R.color.gl_dialog_btn_text2));
        // The negative button is labelled end. It removes the overlay first, then ends sharing
        // directly through the SDK.
        layout1.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(layout1);
                RTLive.getIns().getRtSdk().asEnd();
            }
        });
        TextView tvMessage = layout1.findViewById(R.id.message);
        tvMessage.setText(R.string.gl_as_stop_tip);

        // Full-screen and not focusable. The type given here is always replaced below: TYPE_PHONE
        // above API 24, TYPE_TOAST at 24 or below, and TYPE_APPLICATION_OVERLAY on O and later.
        // Unlike addFloatView, there is no TYPE_SYSTEM_ALERT branch.
        WindowManager.LayoutParams windowViewLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 0,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        windowViewLayoutParams.gravity = Gravity.START | Gravity.TOP;
        if (Build.VERSION.SDK_INT > 24) {
            windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowViewLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        GenseeLog.d(TAG, "showAsStopConfirmDialog type = " + windowViewLayoutParams.type);
        windowManager.addView(layout1, windowViewLayoutParams);
    }

    /**
     * The work is posted to the UI thread because the window layout is changed here. It relies on
     * addFloatView having set the params. It swaps the coordinates and mirrors one axis against
     * the current display size.
     */
    @Override
    public void onAsRotationChanged(int rotation) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                // Example with x=50, y=300 and width 1080: y becomes 50 and x becomes
                // 1080-300=780. In the other branch, with height 1920: x becomes 300 and y becomes
                // 1920-50=1870.
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                    int tempY = windowViewLayoutParams.y;
                    windowViewLayoutParams.y = windowViewLayoutParams.x;
                    windowViewLayoutParams.x = dm.widthPixels - tempY;
                    windowManager.updateViewLayout(windowView, windowViewLayoutParams);
                } else {
                    int tempX = windowViewLayoutParams.x;
                    windowViewLayoutParams.x = windowViewLayoutParams.y;
                    windowViewLayoutParams.y = dm.heightPixels - tempX;
                    windowManager.updateViewLayout(windowView, windowViewLayoutParams);
                }
            }
        });
    }

    /**
     * Before the float view has been inflated, this does nothing.
     */
    public void asFloatNetTip(boolean bVisible) {
        if (null != lyAsUnNetTip) {
            lyAsUnNetTip.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called from asMic with the icon's new selected state.
     */
    public interface OnPublishAsHolderListener {
        void onAsMicOperation(boolean bMicOpen);
    }

    /**
     * On API 19 and later this asks the app-ops service through checkOp. Below 19 it tests a
     * single bit of the application info flags.
     */
    public boolean isFloatWindowOpAllowed(Context context) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            return checkOp(context, 24); // 24 is AppOpsManager.OP_SYSTEM_ALERT_WINDOW
        } else {
            if ((context.getApplicationInfo().flags & 0x8000000) == 0x8000000) {
                return true;
            } else {
                return false;
            }
        }
    }

    @TargetApi(19)
    public boolean checkOp(Context context, int op) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class.forName(manager.getClass().getName());
                Method method = manager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int property = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                GenseeLog.e(TAG, " checkOp property: " + property);
                // Only MODE_ALLOWED counts. Any other mode, such as ignored or errored, gives
                // false.
                if (AppOpsManager.MODE_ALLOWED == property) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            GenseeLog.e(TAG, "Below API 19 cannot invoke!");
        }
        return false;
    }

    /**
     * Reacts only to request code 10000 from asStart. The outcome is decided by re-checking
     * canDrawOverlays, not by resultCode. If permission is still denied, nothing happens and
     * sharing does not start.
     */
    @Override
    public void onActivityResult(int asRequestCode, int resultCode, Intent data) {
        if (asRequestCode == 10000) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(mActivity)) {
                    beginAs();
                }
            }
        }
    }
}
