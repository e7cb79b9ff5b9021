// Stand-in for the vendor SDK's chat text view: shows chat text or rich (HTML) text with the emotion
// codes as their images, and links that report their address to a SpanClickCallback.
package com.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.gensee.chat.gif.SpanResource;

public class MyTextViewEx extends TextView {
    private MyTextViewExClickListener myClickListener;

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyClickListener(MyTextViewExClickListener listener) {
        this.myClickListener = listener;
        setOnLongClickListener(v -> {
            if (null != myClickListener) {
                myClickListener.onLongClick();
            }
            return true;
        });
        setOnClickListener(v -> {
            if (null != myClickListener) {
                myClickListener.onClick(getText().toString());
            }
        });
    }

    /** The rich text when there is one, else the plain text; emotion codes become images. */
    public void setChatContent(String text, String rich) {
        Spannable content;
        if (!TextUtils.isEmpty(rich)) {
            content = new SpannableStringBuilder(Html.fromHtml(rich));
        } else {
            content = new SpannableString(null == text ? "" : text);
        }
        SpanResource.applyEmotions(getContext(), content, getTextSize());
        setText(content);
    }

    /**
     * Shows rich (HTML) text with emotion images; its links and bare web addresses are coloured
     * linkColor (-1: the view's link colour) and a tap reports the address to the callback.
     */
    public void setRichTextEnableLink(String rich, final int linkColor, final SpanClickCallback callback) {
        SpannableStringBuilder content = new SpannableStringBuilder(Html.fromHtml(null == rich ? "" : rich));
        Linkify.addLinks(content, Linkify.WEB_URLS);
        for (final URLSpan urlSpan : content.getSpans(0, content.length(), URLSpan.class)) {
            int start = content.getSpanStart(urlSpan);
            int end = content.getSpanEnd(urlSpan);
            content.removeSpan(urlSpan);
            content.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (null != callback) {
                        callback.onSpanClick(urlSpan.getURL());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    if (linkColor != -1) {
                        ds.setColor(linkColor);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        SpanResource.applyEmotions(getContext(), content, getTextSize());
        setText(content);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    public interface SpanClickCallback {
        void onSpanClick(String url);
    }

    public interface MyTextViewExClickListener {
        void onLongClick();

        void onClick(String text);
    }
}
