/*
 * initComp casts the value to GSDocViewGx, and registers this holder as the view's label listener
 * if it implements the interface. Undo and redo call the document view and then resetStatus
 * re-reads both stack sizes. Subclasses must assign penPreStepIv and penNextStepIv before any of
 * these run, or resetStatus throws.
 */
package com.gensee.glivesdk.holder.doc;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.pdu.DocViewImpl;
import com.gensee.view.GSDocViewGx;

/**
 * Base of the annotation bars over a document view: holds the document view (given as the value)
 * and the undo/redo buttons the subclass finds. A subclass that implements
 * DocViewImpl.OnDocLabelListener is registered with the document view here.
 */
public abstract class DocLabelHolder extends BaseHolder {

    protected GSDocViewGx mGsDocViewGx;
    protected ImageView penPreStepIv;
    protected ImageView penNextStepIv;

    public DocLabelHolder(View rootView, Object docView) {
        super(rootView, docView);
    }

    @Override
    protected void initComp(Object docView) {
        // A value that is not a GSDocViewGx throws ClassCastException here.
        mGsDocViewGx = (GSDocViewGx) docView;
        if (this instanceof DocViewImpl.OnDocLabelListener) {
            mGsDocViewGx.setOnDocLabelListener((DocViewImpl.OnDocLabelListener) this);
        }
    }

    /**
     * 撤销上一步标注
     */
    protected void penPreStep() {
        mGsDocViewGx.undo();
        // The button states are recomputed from the view's stacks after every step instead of
        // being tracked in this class.
        resetStatus();
    }

    /**
     * 恢复撤销的标注
     */
    protected void penNextStep() {
        mGsDocViewGx.redo();
        resetStatus();
    }

    /**
     * Undo and redo are enabled only while their stacks hold a step.
     */
    protected void resetStatus() {
        // For example, with an undo stack of 0 and a redo stack of 2, undo is disabled and redo is
        // enabled.
        penPreStepIv.setEnabled(mGsDocViewGx.getUndoStackSize() > 0);
        penNextStepIv.setEnabled(mGsDocViewGx.getRedoStackSize() > 0);
    }
}
