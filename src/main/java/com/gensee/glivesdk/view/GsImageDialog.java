/*
 * Builds a dialog with an optional title, a close icon, an optional custom content view and up to
 * two buttons. Builder setters store text, colors and listeners. create inflates the layout, sizes
 * the window to the display width, and hands both to create(layout, dialog), which applies the
 * stored values. Missing parts are hidden, and the divider appears only when both buttons exist.
 * Builder keeps the inflated view so that setLeftButtonText and setLeftButtonEnable can change the
 * live left button after create; onConfigChanged resets the width after the display changes.
 */
package com.gensee.glivesdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;

public class GsImageDialog extends Dialog {

    public GsImageDialog(@NonNull Context context) {
        super(context);
    }

    public GsImageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        protected Context context;
        private String title, message;
        private String leftButtonText;
        private int leftButtonColor;
        private String rightButtonText;
        private int rightButtonTextColor;
        private View contentView;
        private DialogInterface.OnClickListener leftButtonClickListener, rightButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * getText returns a CharSequence that is cast to String, so the resource must be plain
         * text without styling.
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setLeftButton(int leftButtonText,
                                     DialogInterface.OnClickListener listener) {
            this.leftButtonText = (String) context.getText(leftButtonText);
            this.leftButtonClickListener = listener;
            return this;
        }

        public Builder setLeftButton(String leftButtonText,
                                     DialogInterface.OnClickListener listener) {
            this.leftButtonText = leftButtonText;
            this.leftButtonClickListener = listener;
            return this;
        }

        /**
         * This changes the button only after create has inflated dialogView; before that it
         * returns without effect.
         */
        public void setLeftButtonText(String text) {
            if (null == dialogView) {
                return;
            }
            TextView lBtn = dialogView.findViewById(R.id.dialogLeftBtn);
            lBtn.setText(text);
        }


        /**
         * Zero leaves the layout's own color, because create applies only non-zero values. This
         * means fully transparent cannot be chosen.
         */
        public Builder setLeftButtonTextColor(int nColor) {
            leftButtonColor = nColor;
            return this;
        }

        /**
         * The color is applied and clickability toggled, but the button stays visible. Like
         * setLeftButtonText, this does nothing before create.
         */
        public void setLeftButtonEnable(boolean enable, int color) {
            if (null == dialogView) {
                return;
            }
            TextView lBtn = dialogView.findViewById(R.id.dialogLeftBtn);
            lBtn.setTextColor(color);
            dialogView.findViewById(R.id.dialogLeftBtn).setClickable(enable);
        }

        public Builder setRightButton(int rightButtonText,
                                      DialogInterface.OnClickListener listener) {
            this.rightButtonText = (String) context.getText(rightButtonText);
            this.rightButtonClickListener = listener;
            return this;
        }

        public Builder setRightButtonTextColor(int nColor) {
            rightButtonTextColor = nColor;
            return this;
        }

        public Builder setRightButton(String rightButtonText,
                                      DialogInterface.OnClickListener listener) {
            this.rightButtonText = rightButtonText;
            this.rightButtonClickListener = listener;
            return this;
        }

        /**
         * create fills this field, and the two live-update methods above read it.
         */
        private View dialogView;

        /**
         * The context must be an Activity, since it is cast to reach the window manager.
         */
        public GsImageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = inflater.inflate(R.layout.gl_gs_image_dialog, null);
            GsImageDialog dialog = new GsImageDialog(context, R.style.gl_dialog);
            dialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            WindowManager windowManager = ((Activity) context).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Only the width is forced, to the display width; the height comes from the layout's
            // wrap-content params.
            lp.width = display.getWidth();
            dialog.getWindow().setAttributes(lp);
            return create(dialogView, dialog);
        }

        /**
         * Any layout works if it holds the ids used below. The stored Builder values are applied
         * to that layout, and the layout becomes the dialog's content.
         */
        public GsImageDialog create(View layout,  GsImageDialog mDialog) {
            final GsImageDialog dialog = mDialog;
            if (title != null) {
                ((TextView) layout.findViewById(R.id.dialogTitleTv)).setText(title);
            } else {
                layout.findViewById(R.id.dialogTitleTv).setVisibility(View.GONE);
            }

            // The close icon dismisses the dialog without calling either button listener.
            layout.findViewById(R.id.dialogCloseIv).setOnClickListener((v) -> dialog.dismiss());

            if (leftButtonText != null) {
                TextView lBtn = layout.findViewById(R.id.dialogLeftBtn);
                lBtn.setText(leftButtonText);
                if (leftButtonColor != 0) {
                    ((TextView) layout.findViewById(R.id.dialogLeftBtn))
                            .setTextColor(leftButtonColor);
                }
                // The left button reports BUTTON_POSITIVE to its listener and always dismisses,
                // even when no listener was set.
                layout.findViewById(R.id.dialogLeftBtn).setOnClickListener((v) -> {
                    if (leftButtonClickListener != null) {
                        leftButtonClickListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                });
            } else {
                layout.findViewById(R.id.dialogLeftBtn).setVisibility(View.GONE);
            }

            if (rightButtonText != null) {
                ((TextView) layout.findViewById(R.id.dialogRightBtn))
                        .setText(rightButtonText);
                if (rightButtonTextColor != 0) {
                    ((TextView) layout.findViewById(R.id.dialogRightBtn))
                            .setTextColor(rightButtonTextColor);
                }
                // The right button reports BUTTON_NEGATIVE and likewise always dismisses.
                layout.findViewById(R.id.dialogRightBtn).setOnClickListener((v) -> {
                    if (rightButtonClickListener != null) {
                        rightButtonClickListener.onClick(dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                });
            } else {
                layout.findViewById(R.id.dialogRightBtn).setVisibility(View.GONE);
            }

            // The divider is kept only when both buttons have text.
            if (null == leftButtonText || null == rightButtonText) {
                layout.findViewById(R.id.dialogBottomLine).setVisibility(View.GONE);
            }


            // A supplied content view replaces everything in the content container; otherwise the
            // layout's default content stays.
            if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * Call this after the display changes, for example on rotation, so that the window width
     * follows the new display width.
     */
    public void onConfigChanged(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        getWindow().setAttributes(params);
    }

}
