/*
 * Binds each instance to BackgroundCountService on create and makes the current activity the
 * service's OnMaxStayTimeListener, both when the connection is made and on every resume, so the
 * activity in front holds it. On destroy, the listener is cleared only if this activity still
 * holds it, and then the binding is released.
 */
package com.gensee.glivesdk.glive;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.gensee.utils.GenseeLog;

/**
 * 基类继承backgroundCount服务
 */

public abstract class BaseServiceActivity extends BaseActivity implements BackgroundCountService.OnMaxStayTimeListener {
    protected BackgroundCountService backgroudCountService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService();
    }

    protected void bindService() {
        Intent intent = new Intent(this, BackgroundCountService.class);
        bindService(intent, conn, BIND_AUTO_CREATE);

    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's own MyBinder, so this cast reaches the same service
            // instance.
            backgroudCountService = ((BackgroundCountService.MyBinder) service).getService();
            setMaxTimeStayListener();
        }
    };

    @Override
    protected void onResume() {
        // Before onServiceConnected runs, the service field is null and this does nothing; the
        // connect callback then sets the listener.
        setMaxTimeStayListener();
        super.onResume();
    }

    public void unbindService() {
        if (null != backgroudCountService && backgroudCountService.getOnMaxStayTimeListener() == this) {
            // The listener is cleared first so the service does not call back into a destroyed
            // activity; a newer activity that has since taken it over keeps it.
            backgroudCountService.setOnMaxStayTimeListener(null);
        }
        if (null != backgroudCountService && null != conn) {
            GenseeLog.i(TAG, "unbindService backgroudCountService...");
            unbindService(conn);
        }

    }

    protected void setMaxTimeStayListener() {
        if (null != backgroudCountService) {
            backgroudCountService.setOnMaxStayTimeListener(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService();
    }
}
