// Stand-in for the vendor SDK's chat input: an EditText where emotion codes show as their images.
// getChatText is the text with the codes; getRichText the same as HTML text ("" when empty).
package com.gensee.view;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.gensee.chat.gif.SpanResource;

public class ChatEditText extends EditText {

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inserts an emotion code at the cursor, shown as its image.
     *
     * @param offset where from the cursor to insert (0 = at the cursor)
     */
    public void insertAvatar(String code, int offset) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        SpannableString span = new SpannableString(code);
        SpanResource.applyEmotions(getContext(), span, getTextSize());
        Editable editable = getText();
        int pos = Math.max(0, Math.min(editable.length(), getSelectionStart() + offset));
        editable.insert(pos, span);
    }

    public CharSequence getChatText() {
        return getText().toString();
    }

    public String getRichText() {
        String text = getText().toString();
        if (text.length() == 0) {
            return "";
        }
        return TextUtils.htmlEncode(text).replace("\n", "<br>");
    }
}
