/*
 * A toolbar over mGsDocViewGx. Pen and rubber are exclusive toggles that switch the view between
 * EDIT, with the chosen draw type, and SIGHT. Clear erases everything, and undo and redo go to the
 * base class. Setup picks a black, medium-width pen and leaves the document in view mode, and
 * onDocLabelEnable shows or hides the bar.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.ImageView;

import com.gensee.doc.CtrlMode;
import com.gensee.doc.DrawMode;
import com.gensee.doc.LINE_SIZE;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.doc.DocLabelHolder;

/**
 * Pad annotation bar over the received document: pen, rubber, clear, undo and redo. It is shown
 * while the host allows viewers to annotate; turning it off leaves the document in view mode.
 */
public class PadDocLabelHolder extends DocLabelHolder {

    private ImageView penSelectIv;
    private ImageView penRubberIv;

    public PadDocLabelHolder(View rootView, Object docView) {
        super(rootView, docView);
    }

    @Override
    protected void initComp(Object docView) {
        penSelectIv = findViewById(R.id.doc_videodoc_pen);
        penSelectIv.setOnClickListener(this);
        penRubberIv = findViewById(R.id.doc_videodoc_rubber);
        penRubberIv.setOnClickListener(this);
        findViewById(R.id.doc_videodoc_clear).setOnClickListener(this);
        // The undo and redo views are base-class fields, filled in here before super.initComp
        // runs.
        penPreStepIv = findViewById(R.id.doc_videodoc_pre);
        penPreStepIv.setOnClickListener(this);
        penNextStepIv = findViewById(R.id.doc_videodoc_next);
        penNextStepIv.setOnClickListener(this);
        super.initComp(docView);
        // Paint colour and width are set after the base setup, so these values are the ones in
        // effect.
        mGsDocViewGx.setPaintColor(getContext().getResources().getColor(R.color.gl_pen_black));
        mGsDocViewGx.setStrokeWidth(LINE_SIZE.M);
        // Starts with no tool selected and in SIGHT mode, so nothing is drawn until a tool is
        // picked.
        exitEdit();
    }

    @Override
    protected void initData(Object docView) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.doc_videodoc_pen) {
            // Example: pen off and rubber on, then tap pen. Pen turns on, rubber off, and the view
            // enters EDIT with PEN. A second tap on pen returns to SIGHT.
            boolean select = !penSelectIv.isSelected();
            penSelectIv.setSelected(select);
            penRubberIv.setSelected(false);
            mGsDocViewGx.setAnnoMakeType(DrawMode.PEN);
            mGsDocViewGx.setCtrlMode(select ? CtrlMode.EDIT : CtrlMode.SIGHT);
        } else if (id == R.id.doc_videodoc_rubber) {
            boolean select = !penRubberIv.isSelected();
            penRubberIv.setSelected(select);
            penSelectIv.setSelected(false);
            mGsDocViewGx.setAnnoMakeType(DrawMode.ERASE);
            mGsDocViewGx.setCtrlMode(select ? CtrlMode.EDIT : CtrlMode.SIGHT);
        } else if (id == R.id.doc_videodoc_clear) {
            // Erases every annotation, then calls the base resetStatus.
            mGsDocViewGx.eraseAll();
            resetStatus();
        } else if (id == R.id.doc_videodoc_pre) {
            penPreStep();
        } else if (id == R.id.doc_videodoc_next) {
            penNextStep();
        }
    }

    /**
     * Shows the bar when annotating is allowed; otherwise hides it and drops any tool in use.
     */
    public void onDocLabelEnable(boolean bEnable) {
        // Enabling keeps any tool already selected and only resets status; disabling also drops
        // the tool and goes back to SIGHT.
        if (bEnable) {
            resetStatus();
        } else {
            exitEdit();
        }
        show(bEnable);
    }

    /**
     * Clears both tool buttons before forcing SIGHT, so the buttons match the mode.
     */
    private void exitEdit() {
        penSelectIv.setSelected(false);
        penRubberIv.setSelected(false);
        mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
        resetStatus();
    }
}
