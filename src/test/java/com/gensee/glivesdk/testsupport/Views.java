/*
 * Reads screens as text: a single text view by id, the latest dialog's message, and each list row
 * flattened to its visible texts with time views skipped. find and click search a view tree depth
 * first for a text view with exactly the given text. stroke sends a down, move and up gesture, and
 * item picks a grid cell by its label.
 */
package com.gensee.glivesdk.testsupport;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Reads what the screens show, as a user sees it. */
public final class Views {
    private Views() {
    }

    public static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view is absent.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last (which must be showing). */
    public static String dialogMessage() {
        // With no dialog shown yet, d is null and the next line throws.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return text(d, R.id.message);
    }

    /** Each row of a list as its visible texts (but a time) joined by spaces. */
    public static List<String> rows(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        List<String> rows = new ArrayList<>();
        // Rows come from the adapter, not the laid-out children, so off-screen rows are read too.
        // Positions whose item is null, such as a header added without data, are skipped.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (null != adapter.getItem(i)) {
                StringBuilder sb = new StringBuilder();
                // A new row view is built each time (convertView is null), so reading leaves the
                // list's own child views as they are.
                texts(adapter.getView(i, null, lv), sb);
                rows.add(sb.toString());
            }
        }
        return rows;
    }

    private static void texts(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped with its whole subtree, as is any view whose id's
        // resource name ends in time_tv. Views with no id (View.NO_ID is -1) skip the name check.
        if (v.getVisibility() != View.VISIBLE || (v.getId() > 0
                && v.getResources().getResourceEntryName(v.getId()).endsWith("time_tv"))) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() > 0) {
                // Texts are joined by single spaces and empty texts add nothing; for example "A",
                // "" and "hi" give "A hi".
                sb.append(sb.length() > 0 ? " " : "").append(t);
            }
        } else if (v instanceof ViewGroup) {
            // Children are read in index order, which sets the word order of the row.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The text view in v (v itself or below) that says text, or null. */
    public static TextView find(View v, String text) {
        // contentEquals compares with any CharSequence, so styled text matches by its characters.
        // The first match found depth first wins, and v itself is checked first.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text view in v that says text; false where there is none. */
    public static boolean click(View v, String text) {
        // Hidden matches are passed over. A shown match with no click listener returns false from
        // performClick, so the parent keeps searching and may tap a later match too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A finger's stroke on the view, from (100, 100) to (200, 150). */
    public static void stroke(View v) {
        // All three events share down time t, with event times 10 ms apart; the coordinates are in
        // v's own frame because the events go straight to v.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 150, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 150, 0));
    }

    /** The item of a "more" grid (share sheet, more menu) with that label. */
    public static View item(GridView grid, String label) {
        // Only the grid's current children are searched, so the item must already be laid out; a
        // cell without moreItemTv throws a NullPointerException.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i);
            if (label.equals(((TextView) v.findViewById(R.id.moreItemTv)).getText().toString())) {
                return v;
            }
        }
        // The failure message names the label that was not found.
        throw new AssertionError("no " + label);
    }
}
