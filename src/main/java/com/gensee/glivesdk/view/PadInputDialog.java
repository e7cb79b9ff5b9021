/*
 * Builds a full-screen input dialog with bottom gravity around an inflated ResizeLayout, and hands
 * both to a PadInputHolder. It then configures that holder with the caller's listener, starting
 * text and chat mode. isShowEmotion decides whether the soft keyboard starts hidden or visible.
 */
package com.gensee.glivesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.pad.PadInputHolder;

public class PadInputDialog extends Dialog {

    public PadInputDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each create call inflates a fresh layout and replaces layout and dialogInputHolder, so the
     * public holder refers to the most recently created dialog.
     */
    public static class Builder {
        protected Context context;
        private ResizeLayout layout;
        public PadInputHolder dialogInputHolder;

        public Builder(Context context) {
            this.context = context;
        }

        public PadInputDialog create(PadInputHolder.InputListener inputListener,
                                     boolean isChatInput, boolean isShowEmotion, CharSequence defaultText) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 实例化自定义的layout
            layout = (ResizeLayout) inflater.inflate(
                    R.layout.gl_pad_input_dialog, null);

            PadInputDialog dialog = new PadInputDialog(context,
                    R.style.gl_Dialog_Fullscreen);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The holder is built after the layout is attached to the dialog and before the input
            // settings below, which are all applied to it.
            dialogInputHolder = new PadInputHolder(layout, dialog);

            // When the emotion panel is requested, the keyboard starts hidden and the holder's
            // avatarOnclick is invoked; otherwise the keyboard starts visible.
            if (isShowEmotion) {
                dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                dialogInputHolder.avatarOnclick();
            } else {
                dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            dialogInputHolder.setInputListener(inputListener);
            dialogInputHolder.setDefaultText(defaultText);
            dialogInputHolder.setIsChatInputMode(isChatInput);
            return dialog;
        }
    }

}
