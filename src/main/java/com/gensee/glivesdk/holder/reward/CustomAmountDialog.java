/*
 * Full-screen dialog hosting the custom-amount page, built by its Builder from a ResizeLayout and
 * an AmountInputHolder. create() links the holder back to the new dialog and lays it out for the
 * current orientation. onConfigChanged later relays orientation changes to the same holder on the
 * UI thread.
 */
package com.gensee.glivesdk.holder.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.view.ResizeLayout;

/**
 * 功能描述: 输入自定义打赏的dialog
 */

public class CustomAmountDialog extends Dialog {

    public CustomAmountDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        protected Context context;
        private ResizeLayout layout;
        public AmountInputHolder amountInputHolder;

        public Builder(Context context) {
            this.context = context;
        }

        public void setResizeLayout(ResizeLayout layout) {
            this.layout = layout;
        }

        public void setAmountInputHolder(AmountInputHolder amountInputHolder) {
            this.amountInputHolder = amountInputHolder;
        }

        public CustomAmountDialog create() {
            // setResizeLayout must be called before this. The layout fills the dialog, and the
            // window is anchored to the bottom.
            CustomAmountDialog dialog = new CustomAmountDialog(context, R.style.gl_Dialog_Fullscreen);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // The holder gets the dialog reference here so its dismiss paths work, and it is laid
            // out for the device's current orientation.
            if (null != amountInputHolder) {
                amountInputHolder.setAmountDialog(dialog);
                amountInputHolder.layoutByOrientation(context.getResources().getConfiguration().orientation);
            }
            return dialog;
        }

        /**
         * 配置变化时调整布局
         */
        public void onConfigChanged(final int orientation) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Requires the context to be an Activity and a holder to be set. runOnUiThread
                    // runs the task at once when already on the UI thread.
                    amountInputHolder.layoutByOrientation(orientation);
                }
            });
        }
    }
}
