/*
 * Callbacks for a focus indicator's start, success, failure and cleared states.
 */
package com.gensee.glivesdk.view;

public interface FocusIndicator {
     void showStart();

     void showSuccess();

     void showFail();

     void clear();

}
