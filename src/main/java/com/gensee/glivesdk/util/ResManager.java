/*
 * Maps resource names to ids at run time through getIdentifier, swapping in day-skin variants of
 * colours and drawables. All state is static. init must run first, because find reads the context
 * it stores; init also loads the skin from the preferences, defaulting to night. switchSkin then
 * changes the skin in memory only.
 */
package com.gensee.glivesdk.util;

import android.content.Context;
import android.widget.ImageView;

import com.gensee.glivesdk.app.GLiveSharePreferences;

/**
 * Looks resources up by name. The night skin uses the plain names; the day skin uses
 * "name_day" where such a colour or drawable exists, and the plain name otherwise.
 */
public class ResManager {

    private static final ResManager ins = new ResManager();
    private static Context context;
    private static boolean isDaySkin;

    public static ResManager getIns() {
        return ins;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
        isDaySkin = GLiveSharePreferences.getIns(context).getBoolean(GLiveSharePreferences.KEY_SKIN_IS_DAY, false);
    }

    public static void switchSkin(boolean daySkin) {
        isDaySkin = daySkin;
    }

    public static boolean isDaySkin() {
        return isDaySkin;
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists.
     */
    private static int find(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * With the day skin, "bg" becomes "bg_day" if that exists, else "bg"; the night skin never
     * tries the suffix.
     */
    private static int skinned(String name, String type) {
        if (isDaySkin) {
            int id = find(name + "_day", type);
            if (id != 0) {
                return id;
            }
        }
        return find(name, type);
    }

    public static int getColorId(String name) {
        return skinned(name, "color");
    }

    public static int getDrawableId(String name) {
        return skinned(name, "drawable");
    }

    /**
     * Ids, layouts and dimensions have no skin variants.
     */
    public static int getId(String name) {
        return find(name, "id");
    }

    public static int getLayoutId(String name) {
        return find(name, "layout");
    }

    public static int getDimenId(String name) {
        return find(name, "dimen");
    }

    public static void setImageDrawableResource(ImageView imageView, String name) {
        imageView.setImageResource(getDrawableId(name));
    }
}
