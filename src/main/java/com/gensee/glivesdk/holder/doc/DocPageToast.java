package com.gensee.glivesdk.holder.doc;

import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

/**
 * Shows a short page-number message and hides it 2 seconds after the most recent call. Repeated
 * calls restart the timer, so a call at 0 ms and another at 1500 ms keep the message up until 3500
 * ms.
 */
public class DocPageToast extends BaseHolder {
    private TextView tvToast;

    public DocPageToast(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    protected void initComp(Object value) {
        tvToast = findViewById(R.id.doc_page_toast_tv);
    }

    public void setDocPageToast(String msg) {
        tvToast.setText(msg);
        show(true);
        // Clears any pending hide so that only the newest message's 2000 ms timer applies.
        removeCallbacks(runnable);
        postDelayed(runnable, 2000);
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            show(false);
        }
    };

    @Override
    public void onClick(View v) {

    }
}
