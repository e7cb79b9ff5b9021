/*
 * Upgrade notice dialog: its builder inflates the gl_upgrade_dialog layout into a new
 * UpgradeDialog themed gl_Dialog and fills in or hides the optional message0 line. It then hands
 * the layout and the dialog to the inherited create(layout, dialog) and returns that result.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;

public class UpgradeDialog extends CustomDialog {
    public UpgradeDialog(Context context, int theme) {
        super(context, theme);
    }

    public UpgradeDialog(Context context) {
        super(context);
    }

    public static class UpgradeBuilder extends CustomDialog.Builder {
        private String message0;

        /**
         * Returns the builder so calls can be chained; it must be called before create() to have
         * any effect.
         */
        public UpgradeBuilder setMessage0(String message0) {
            this.message0 = message0;
            return this;
        }

        public UpgradeBuilder(Context context) {
            super(context);
        }

        @Override
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.gl_upgrade_dialog, null);
            CustomDialog dialog = new UpgradeDialog(context, R.style.gl_Dialog);
            // The layout fills the dialog's width while its height follows the content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (null != message0) {
                ((TextView) layout.findViewById(R.id.message0))
                        .setText(message0);
            } else {
                // With no message set, the line is removed from layout flow rather than left as an
                // empty gap.
                layout.findViewById(R.id.message0).setVisibility(View.GONE);
            }
            return create(layout, dialog);
        }
    }
}
