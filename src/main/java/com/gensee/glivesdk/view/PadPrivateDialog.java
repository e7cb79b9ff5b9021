/*
 * Builds a private chat dialog with bottom gravity. It inflates a ResizeLayout, attaches it at
 * full size, and creates a PadPrivateInputHolder from the layout, the given UserInfo and the
 * dialog.
 */
package com.gensee.glivesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.pad.PadPrivateInputHolder;
import com.gensee.routine.UserInfo;

public class PadPrivateDialog extends Dialog {

    public PadPrivateDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        protected Context context;
        private ResizeLayout layout;
        /**
         * Replaced on every create call, so it refers to the holder of the last dialog built.
         */
        public PadPrivateInputHolder padPrivateInputHolder;

        public Builder(Context context) {
            this.context = context;
        }

        public PadPrivateDialog create(UserInfo userInfo) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 实例化自定义的layout
            layout = (ResizeLayout) inflater.inflate(
                    R.layout.gl_pad_private_chat_dialog_layout, null);

            PadPrivateDialog dialog = new PadPrivateDialog(context,
                    R.style.gl_Dialog_normal);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            padPrivateInputHolder = new PadPrivateInputHolder(layout, userInfo,
                    dialog);
            // Unlike PadInputDialog, this dialog starts with the keyboard hidden in every case.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            return dialog;
        }
    }

}
