/*
 * Only a declaration: one query with no arguments that the caller answers with a boolean.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

/**
 * Tells whether the document or the user tab is the selected middle tab (the medal ranking button
 * is not shown there).
 */
public interface OnCheckSelectDocTabListener {
    boolean isSelectDocOrUserTab();
}
