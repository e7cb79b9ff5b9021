/*
 * Builds a message dialog from layout gl_dialog. The Builder collects texts, colours and click
 * listeners, then create inflates the layout (or takes one from the caller) and binds each field
 * to it. It keeps the bound view so that later calls to setPositiveButtonText or
 * setPositiveButtonEnable update the live button. Each visible button calls its listener, if any,
 * and then dismisses the dialog. onConfigChanged is called by the owner after a rotation to
 * stretch the window to the new display width.
 */
package com.gensee.glivesdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;

/**
 * The screens' message dialog: optional title, message, a positive and an optional negative
 * button (layout gl_dialog: title, message, positiveButton, negativeButton).
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /** After a rotation the dialog keeps the full display width. */
    public void onConfigChanged(Activity activity) {
        // The default display reports its current width, so after a rotation the new width is
        // applied.
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        getWindow().setAttributes(params);
    }

    /**
     * Settings are kept until create; setPositiveButtonText and setPositiveButtonEnable change the
     * created dialog's button (before create they do nothing).
     */
    public static class Builder {
        /**
         * Protected so that a Builder subclass can reach it.
         */
        protected Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * A value of 0 means unset: bindButton keeps the layout's own text colour when the colour
         * is 0.
         */
        private int positiveButtonTextColor;
        private int negativeButtonTextColor;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Set by create and null until then, which is why the two button setters return early
         * before create.
         */
        private View dialogView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButtonTextColor(int color) {
            this.positiveButtonTextColor = color;
            return this;
        }

        public Builder setNegativeButtonTextColor(int color) {
            this.negativeButtonTextColor = color;
            return this;
        }

        /**
         * Only the text changes; the listener and colour bound at create stay as they were.
         */
        public void setPositiveButtonText(String text) {
            if (null == dialogView) {
                return;
            }
            ((TextView) dialogView.findViewById(R.id.positiveButton)).setText(text);
        }

        /**
         * The colour is applied whatever enable is, so passing false with a grey colour gives a
         * dimmed button that cannot be clicked.
         */
        public void setPositiveButtonEnable(boolean enable, int color) {
            if (null == dialogView) {
                return;
            }
            TextView btn = dialogView.findViewById(R.id.positiveButton);
            btn.setTextColor(color);
            btn.setEnabled(enable);
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so its layout params come from the addContentView call
            // below.
            View layout = inflater.inflate(R.layout.gl_dialog, null);
            CustomDialog dialog = new CustomDialog(context, R.style.gl_Dialog);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return create(layout, dialog);
        }

        /** Fills the title, message and buttons of the layout and makes it the dialog's content. */
        public CustomDialog create(View layout, final CustomDialog dialog) {
            // Stored before binding so the button setters act on this layout from now on; a second
            // create replaces it.
            dialogView = layout;
            TextView tvTitle = layout.findViewById(R.id.title);
            // A null title hides the title view; an empty string keeps the view visible but blank.
            if (title != null) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            bindButton(layout.findViewById(R.id.positiveButton), positiveButtonText, positiveButtonTextColor,
                    positiveButtonClickListener, dialog, DialogInterface.BUTTON_POSITIVE);
            bindButton(layout.findViewById(R.id.negativeButton), negativeButtonText, negativeButtonTextColor,
                    negativeButtonClickListener, dialog, DialogInterface.BUTTON_NEGATIVE);
            // Makes layout the dialog's content, replacing any content set before.
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * A null text hides the button, so a dialog built without setNegativeButton shows only the
         * positive one. which is BUTTON_POSITIVE or BUTTON_NEGATIVE and is passed to the listener,
         * so one listener can serve both buttons.
         */
        private void bindButton(TextView btn, String text, int color, final DialogInterface.OnClickListener l,
                                final CustomDialog dialog, final int which) {
            if (text == null) {
                btn.setVisibility(View.GONE);
                return;
            }
            btn.setText(text);
            if (color != 0) {
                btn.setTextColor(color);
            }
            // The listener runs before dismiss, so the dialog is still showing when it is called;
            // with a null listener a click only closes the dialog.
            btn.setOnClickListener(v -> {
                if (l != null) {
                    l.onClick(dialog, which);
                }
                dialog.dismiss();
            });
        }
    }
}
