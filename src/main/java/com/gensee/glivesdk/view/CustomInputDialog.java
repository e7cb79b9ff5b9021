/*
 * Shows the chat input as a dialog that fills the screen. Builder.create inflates
 * gl_custom_input_dialog, sizes the window to the whole screen anchored at the bottom, and hands
 * the layout and dialog to DialogInputHolder. onStart passes on to the holder each time the dialog
 * is shown.
 */
package com.gensee.glivesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.DialogInputHolder;

/**
 * Full-screen chat input (layout gl_custom_input_dialog: the input bar at the bottom, a tap above
 * it closes); DialogInputHolder sends to the chat of the screen that opened it.
 */
public class CustomInputDialog extends Dialog {

    /**
     * Assigned only by Builder.create, and onStart calls it, so dialogs are made through the
     * Builder.
     */
    private DialogInputHolder inputHolder;

    public CustomInputDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        inputHolder.onStart();
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomInputDialog create() {
            View layout = LayoutInflater.from(context).inflate(R.layout.gl_custom_input_dialog, null);
            CustomInputDialog dialog = new CustomInputDialog(context, R.style.gl_Dialog_Fullscreen);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            // setLayout is applied to the window after setContentView so that the window, not only
            // its content, fills the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            dialog.inputHolder = new DialogInputHolder(layout, dialog);
            return dialog;
        }
    }
}
