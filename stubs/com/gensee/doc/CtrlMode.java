// Stand-in for the vendor SDK's document view mode: SIGHT only looks, EDIT draws annotations.
package com.gensee.doc;

public enum CtrlMode {
    SIGHT, EDIT
}
