// Stand-in for the vendor SDK's emotion table: emotion codes (as typed in chat text) to their images,
// the project's drawables gl_emotion_00..17 (values/emotions.xml); and the helper that shows the codes
// of a text as those images.
package com.gensee.chat.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpanResource {
    private static final String[] CODES = {"[微笑]", "[大笑]", "[鼓掌]", "[赞]", "[爱心]", "[鲜花]",
            "[握手]", "[疑问]", "[再见]", "[难过]", "[生气]", "[惊讶]", "[害羞]", "[得意]", "[睡觉]",
            "[可爱]", "[胜利]", "[礼物]"};

    private static Map<String, Drawable> browMap;

    /** Loads the emotion table once (codes in the order of the emotion panel). */
    private static synchronized void initBrowMap(Context context) {
        if (null != browMap) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Map<String, Drawable> map = new LinkedHashMap<>();
        for (int i = 0; i < CODES.length; i++) {
            String name = String.format("gl_emotion_%02d", i);
            int resId = app.getResources().getIdentifier(name, "drawable", app.getPackageName());
            if (resId != 0) {
                map.put(CODES[i], app.getResources().getDrawable(resId));
            }
        }
        browMap = Collections.unmodifiableMap(map);
    }

    public static Map<String, Drawable> getBrowMap(Context context) {
        initBrowMap(context);
        return browMap;
    }

    /** Puts an image sized like the text over every emotion code found in the text. */
    public static void applyEmotions(Context context, Spannable text, float textSize) {
        Map<String, Drawable> map = getBrowMap(context);
        String s = text.toString();
        int size = (int) (textSize * 1.2f);
        for (Map.Entry<String, Drawable> e : map.entrySet()) {
            int from = s.indexOf(e.getKey());
            while (from >= 0) {
                Drawable d = e.getValue().getConstantState().newDrawable().mutate();
                d.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), from, from + e.getKey().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = s.indexOf(e.getKey(), from + e.getKey().length());
            }
        }
    }
}
