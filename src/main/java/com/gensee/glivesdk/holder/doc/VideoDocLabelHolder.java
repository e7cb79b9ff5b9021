/*
 * Runs the annotation toolbar that sits over a document view in a live session. It has three rows:
 * a first bar with the pen, rubber, clear, undo/redo and exit buttons, a second bar with stroke
 * sizes and a color bar, and a pop row with a circle color preview. Clicks and color changes go to
 * the inherited mGsDocViewGx, which switches between EDIT and SIGHT control modes and takes the
 * draw mode, stroke width and paint color. Host and watcher paths decide which rows are visible,
 * and setOrientation rebuilds the layout: rows stack vertically on the left in landscape and
 * horizontally along the bottom in portrait. The document layout gets a matching margin, and
 * setDocViewLayout must run before any path that reads docLayoutView, because that field starts
 * null.
 */
package com.gensee.glivesdk.holder.doc;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.gensee.doc.CtrlMode;
import com.gensee.doc.DrawMode;
import com.gensee.doc.LINE_SIZE;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.CircleView;
import com.gensee.glivesdk.view.ColorBar;
import com.gensee.pdu.DocViewImpl;
import com.gensee.utils.GenseeLog;

/**
 * Acts as the listener for its own buttons (through onClick), for the ColorBar color callback and
 * for the doc view's label callbacks, so all toolbar state changes flow through this one object.
 */
public class VideoDocLabelHolder extends DocLabelHolder implements
        ColorBar.ColorChangeListener, DocViewImpl.OnDocLabelListener {

    private static final String TAG = "VideoDocLabelHolder";
    /**
     * First toolbar row. Its visibility is the "label open" flag read by isDocLabelOpen,
     * setOrientation and the enable and process paths.
     */
    private RelativeLayout docLabelFirst;
    private LinearLayout lyDocLabelFirst;
    /**
     * Second row with the stroke sizes and the color bar. It is normally shown only while the pen
     * button is selected.
     */
    private RelativeLayout docLabelSecond;
    private LinearLayout lyDocLabelSecond;
    private LinearLayout lyDocLabelSecondLeft;
    private LinearLayout lyDocLabelSecondRight;
    /**
     * Pop row holding circleView. colorChange shows it while the color bar asks for a pop view,
     * and exitPenLabel hides it.
     */
    private RelativeLayout docLabelPop;
    private LinearLayout lyDocLabelPopSecond;
    private LinearLayout lyDocLabelPopSecondRight;
    /**
     * Document layout whose left and bottom margins make room for the toolbar. It stays null until
     * setDocViewLayout runs.
     */
    private RelativeLayout docLayoutView;
    private ColorBar colorBar;
    private CircleView circleView;

    /**
     * The selected state of this button is the "pen on" flag, read by isDocLabelStart,
     * onDocLabelSingleClick and processWatchShowDocLabel.
     */
    private ImageView penSelectIv;
    private ImageView penSizeOneIv;
    private ImageView penSizeThreeIv;
    private ImageView penSizeSixIv;
    private ImageView penRubberIv;
    private ImageView penClearIv;
    private ImageView penExitIv;
    /**
     * Container of the exit button. In this class only hostJoin makes it visible.
     */
    private LinearLayout penExitLy;

    private OnDocLabelExitListener onDocLabelExitListener;
    /**
     * Found inside docLayoutView and possibly null, so every use checks it first. Its bottom
     * margin moves in landscape and in portrait document full screen.
     */
    private View rlopenSmall;

    /**
     * Callbacks for the owner of this holder. onDocLabelStart fires when the pen is switched on by
     * a click or by onPublishDocLabelEnable(true). onDocLabelExit fires after the exit button has
     * closed the toolbar.
     */
    public interface OnDocLabelExitListener {
        void onDocLabelExit();
        void onDocLabelStart();
    }

    public void setOnDocLabelExitListener(
                    OnDocLabelExitListener onDocLabelExitListener) {
        this.onDocLabelExitListener = onDocLabelExitListener;
    }

    public VideoDocLabelHolder(View rootView, Object statusValue) {
        super(rootView, statusValue);
    }

    /**
     * Nothing to prepare here, because all views and the pen state are set up in initComp.
     */
    @Override
    protected void initData(Object statusValue) {

    }

    /**
     * The cast requires a RelativeLayout; any other view type throws ClassCastException. The
     * rlopenSmall lookup happens here, so it follows whichever layout was passed last.
     */
    public void setDocViewLayout(View view) {
        this.docLayoutView = (RelativeLayout) view;
        rlopenSmall = docLayoutView.findViewById(R.id.rlopenSmall);
    }

    /**
     * Binds every toolbar view and registers this holder as the click listener for each button.
     * super.initComp runs only after these bindings, and initPenStyle runs after it to put the doc
     * view into its default pen state.
     */
    @Override
    protected void initComp(Object statusValue) {
        docLabelFirst = findViewById(R.id.doc_label_first_rl);
        lyDocLabelFirst = findViewById(R.id.doc_label_first_ly);

        docLabelSecond = findViewById(R.id.doc_label_second_rl);
        lyDocLabelSecond = (LinearLayout) docLabelSecond
                .findViewById(R.id.doc_videodoc_label_second);
        lyDocLabelSecondLeft = (LinearLayout) docLabelSecond
                .findViewById(R.id.doc_videodoc_label_second_left);
        lyDocLabelSecondRight = (LinearLayout) docLabelSecond
                .findViewById(R.id.doc_videodoc_label_second_right);
        colorBar = docLabelSecond.findViewById(R.id.docColorBar);
        colorBar.setOnColorChangerListener(this);

        docLabelPop = findViewById(R.id.doc_label_pop_rl);
        lyDocLabelPopSecond = (LinearLayout) docLabelPop
                .findViewById(R.id.doc_videodoc_label_second_pop);
        lyDocLabelPopSecondRight = (LinearLayout) docLabelPop
                .findViewById(R.id.doc_videodoc_label_second_pop_right);
        circleView = docLabelPop.findViewById(R.id.docCircleView);

        penSelectIv = findViewById(R.id.doc_videodoc_pen);
        penSelectIv.setOnClickListener(this);
        penSizeOneIv = findViewById(R.id.doc_videodoc_size_one_iv);
        penSizeOneIv.setOnClickListener(this);
        penSizeThreeIv = findViewById(R.id.doc_videodoc_size_three_iv);
        penSizeThreeIv.setOnClickListener(this);
        penSizeSixIv = findViewById(R.id.doc_videodoc_size_six_iv);
        penSizeSixIv.setOnClickListener(this);
        penRubberIv = findViewById(R.id.doc_videodoc_rubber);
        penRubberIv.setOnClickListener(this);
        penClearIv = findViewById(R.id.doc_videodoc_clear);
        penClearIv.setOnClickListener(this);
        penPreStepIv = findViewById(R.id.doc_videodoc_pre);
        penPreStepIv.setOnClickListener(this);
        penNextStepIv = findViewById(R.id.doc_videodoc_next);
        penNextStepIv.setOnClickListener(this);
        // Undo and redo start disabled. onRoomJoinSuccess later enables them based on the doc
        // view's undo and redo stack sizes.
        penPreStepIv.setEnabled(false);
        penNextStepIv.setEnabled(false);
        penExitIv = findViewById(R.id.doc_videodoc_exit);
        penExitIv.setOnClickListener(this);
        penExitLy = findViewById(R.id.doc_videodoc_exit_ly);

        super.initComp(statusValue);
        initPenStyle();
        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
    }

    /**
     * Calls the superclass first, then looks up each color and selector drawable by name through
     * ResManager, so the bars and buttons pick up the resources of the current skin.
     */
    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        lyDocLabelFirst.setBackgroundColor(getContext().getResources()
                .getColor(
                        ResManager
                                .getColorId("gl_doc_videodoc_label_first")));
        lyDocLabelSecond
                .setBackgroundColor(getContext().getResources().getColor(
                        ResManager
                                .getColorId("gl_doc_videodoc_label_second")));
        penSelectIv.setBackgroundDrawable(getContext().getResources()
                .getDrawable(
                        ResManager.getDrawableId("gl_selector_pen_video_doc_iv")));
        penRubberIv.setBackgroundDrawable(getContext().getResources()
                .getDrawable(
                        ResManager.getDrawableId("gl_selector_pen_video_doc_rubber_iv")));
        penClearIv.setBackgroundDrawable(getContext().getResources()
                .getDrawable(
                        ResManager.getDrawableId("gl_selector_pen_video_doc_clear_pressed_iv")));
        penPreStepIv.setBackgroundDrawable(getContext().getResources()
                .getDrawable(
                        ResManager.getDrawableId("gl_selector_pen_video_doc_pre_step__iv")));
        penNextStepIv.setBackgroundDrawable(getContext().getResources()
                .getDrawable(
                        ResManager.getDrawableId("gl_selector_pen_video_doc_next_step__iv")));
        penExitIv.setBackgroundDrawable(getContext().getResources()
                .getDrawable(
                        ResManager.getDrawableId("pen_video_doc_close")));
        penSizeOneIv.setBackgroundDrawable(getContext().getResources()
                .getDrawable(
                        ResManager.getDrawableId("gl_selector_pen_video_doc_size_one_iv")));
        penSizeThreeIv.setBackgroundDrawable(getContext().getResources()
                .getDrawable(
                        ResManager.getDrawableId("gl_selector_pen_video_doc_size_three_iv")));
        penSizeSixIv.setBackgroundDrawable(getContext().getResources()
                .getDrawable(
                        ResManager.getDrawableId("gl_selector_pen_video_doc_size_six_iv")));

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each id below matches a button bound in initComp.
        int id = v.getId();
        if (id == R.id.doc_videodoc_pen) {
            // The draw mode is set to PEN before the toggle, so it stays PEN even when the pen is
            // being switched off.
            mGsDocViewGx.setAnnoMakeType(DrawMode.PEN);
            // Toggling the pen shows the second row and enters EDIT mode, or hides the second row
            // and returns to SIGHT mode.
            penSelectIv.setSelected(!penSelectIv.isSelected());
            if (penSelectIv.isSelected()) {
                docLabelSecond.setVisibility(View.VISIBLE);
                mGsDocViewGx.setCtrlMode(CtrlMode.EDIT);
                if (null != onDocLabelExitListener) {
                    onDocLabelExitListener.onDocLabelStart();
                }
            } else {
                setDocLabelSecondVisibleGone();
                mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
            }
            // Any pen click clears the rubber selection, so pen and rubber are never both marked
            // selected after a pen click.
            if (penRubberIv.isSelected()) {
                penRubberIv.setSelected(!penRubberIv.isSelected());
            }
        } else if (id == R.id.doc_videodoc_size_one_iv) {
            // Size icons map as follows: one to LINE_SIZE.L, three to LINE_SIZE.M and six to
            // LINE_SIZE.H. selectPenStyleSize then marks only the tapped icon.
            mGsDocViewGx.setStrokeWidth(LINE_SIZE.L);
            selectPenStyleSize(v);
        } else if (id == R.id.doc_videodoc_size_three_iv) {
            mGsDocViewGx.setStrokeWidth(LINE_SIZE.M);
            selectPenStyleSize(v);
        } else if (id == R.id.doc_videodoc_size_six_iv) {
            mGsDocViewGx.setStrokeWidth(LINE_SIZE.H);
            selectPenStyleSize(v);
        } else if (id == R.id.doc_videodoc_rubber) {
            // The rubber toggle goes to EDIT plus ERASE when turned on and to SIGHT when turned
            // off. In both cases it then deselects the pen and hides the second row.
            penRubberIv.setSelected(!penRubberIv.isSelected());
            if (penRubberIv.isSelected()) {
                mGsDocViewGx.setCtrlMode(CtrlMode.EDIT);
                mGsDocViewGx.setAnnoMakeType(DrawMode.ERASE);
            } else {
                mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
            }
            if (penSelectIv.isSelected()) {
                setDocLabelSecondVisibleGone();
                penSelectIv.setSelected(false);
            }
        } else if (id == R.id.doc_videodoc_clear) {
            // Erases all annotations, then calls the inherited resetStatus.
            mGsDocViewGx.eraseAll();
            resetStatus();
        } else if (id == R.id.doc_videodoc_pre) {
            penPreStep();
        } else if (id == R.id.doc_videodoc_next) {
            penNextStep();
        } else if (id == R.id.doc_videodoc_exit) {
            // Exit reuses the publish-close path, which hides every row and puts the doc view back
            // into SIGHT mode, and only then tells the listener.
            onPublishDocLabelEnable(false);
            if (null != onDocLabelExitListener) {
                onDocLabelExitListener.onDocLabelExit();
            }
        }
    }

    /**
     * Restores the default style: medium stroke with its icon selected, black paint, SIGHT mode,
     * pen and rubber unselected and the color bar reset. initComp and onDocLabelEnable(false) call
     * it.
     */
    private void initPenStyle() {
        selectPenStyleSize(penSizeThreeIv);
        penSelectIv.setSelected(false);
        mGsDocViewGx.setPaintColor(getContext().getResources().getColor(R.color.gl_pen_black));
        mGsDocViewGx.setStrokeWidth(LINE_SIZE.M);
        mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
        penRubberIv.setSelected(false);
        colorBar.resetValue();
    }

    /**
     * Compares ids so that only the icon matching the view becomes selected. Passing penSizeSixIv,
     * for example, leaves one and three unselected, and a view that is none of the three clears
     * all three.
     */
    private void selectPenStyleSize(View view) {
        penSizeOneIv.setSelected(penSizeOneIv.getId() == view.getId());
        penSizeThreeIv.setSelected(penSizeThreeIv.getId() == view.getId());
        penSizeSixIv.setSelected(penSizeSixIv.getId() == view.getId());
    }

    /**
     * ColorBar callback. It forwards the color and position to the circle preview, shows the pop
     * row only when bShowPopView is true, and applies the color to the doc view in every case.
     */
    @Override
    public void colorChange(int color, int position, boolean bShowPopView) {
        if (null != circleView) {
            circleView.setCurrentColorAndPosition(color, position,
                    bShowPopView);
        }
        docLabelPop.setVisibility(bShowPopView ? View.VISIBLE : View.GONE);
        mGsDocViewGx.setPaintColor(color);
    }

    /**
     * When true, it lays the toolbar out for the activity's requested orientation. Only
     * SCREEN_ORIENTATION_PORTRAIT counts as portrait; any other requested value, including
     * unspecified or sensor, takes the landscape layout. When false, it clears the document
     * margins and hides every row.
     */
    public void showVideoDocLabel(boolean bVisible) {
        if (bVisible) {
            Activity act = (Activity) getContext();
            if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setOrientation(Configuration.ORIENTATION_PORTRAIT);
            } else {
                setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            }
        } else {
            RelativeLayout.LayoutParams docLayoutViewLp = (LayoutParams) docLayoutView
                    .getLayoutParams();
            docLayoutViewLp.leftMargin = 0;
            docLayoutViewLp.bottomMargin = 0;
            docLayoutView.setLayoutParams(docLayoutViewLp);
            exitPenLabel();
        }
    }

    /**
     * Hides the second row and the circle preview, but leaves docLabelPop's own visibility
     * unchanged.
     */
    public void setDocLabelSecondVisibleGone() {
        docLabelSecond.setVisibility(View.GONE);
        if (null != circleView) {
            circleView.setVisibilityGone();
        }
    }

    /**
     * The color bar and circle preview always follow the new orientation. The margins and row
     * layout change only when RTLive reports annotation as enabled and, for a host, only while the
     * first row is visible.
     */
    public void setOrientation(int orientation) {
        if (null != colorBar) {
            colorBar.setOrientation(orientation);
        }
        if (null != circleView) {
            circleView.setOrientation(orientation);
        }
        if (!RTLive.getIns().isDocLabelEnable()) {
            GenseeLog.w(TAG,
                    " setOrientation isDocLabelEnable is false, then return");
            return;
        } else if (RTLive.getIns().isInitHostJoin()
                && docLabelFirst.getVisibility() != View.VISIBLE) {
            return;
        }
        // 如果有标注那么docLayoutView就一定要有Margin
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: the document is shifted right by the label size so the vertical first row
            // does not cover it, and the document's bottom margin is cleared.
            RelativeLayout.LayoutParams docLayoutViewLp = (LayoutParams) docLayoutView
                    .getLayoutParams();
            docLayoutViewLp.leftMargin = getContext()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
            docLayoutViewLp.bottomMargin = 0;
            docLayoutView.setLayoutParams(docLayoutViewLp);

            RelativeLayout.LayoutParams docLabelFirstLp = (LayoutParams) docLabelFirst
                    .getLayoutParams();
            docLabelFirstLp.width = LayoutParams.WRAP_CONTENT;

            docLabelFirstLp.height = LayoutParams.MATCH_PARENT;
            // For these boolean rules a subject of 0 turns the rule off and a nonzero value turns
            // it on. The pair therefore moves the row from bottom alignment to left alignment.
            docLabelFirstLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            docLabelFirstLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            docLabelFirst
                    .setLayoutParams(docLabelFirstLp);
            LayoutParams lyDocLabelFirstLp = (LayoutParams) lyDocLabelFirst
                    .getLayoutParams();
            lyDocLabelFirstLp
                    .width = getContext()
                            .getResources()
                            .getDimensionPixelSize(
                                    R.dimen.gl_doc_videodoc_label_size);
            lyDocLabelFirstLp.height = LayoutParams.MATCH_PARENT;
            lyDocLabelFirst
                    .setLayoutParams(lyDocLabelFirstLp);
            // The first row's buttons flow top to bottom in landscape.
            lyDocLabelFirst.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout.LayoutParams docLabelSecondLp = (LayoutParams) docLabelSecond
                    .getLayoutParams();
            docLabelSecondLp.width = LayoutParams.WRAP_CONTENT;
            docLabelSecondLp.height = LayoutParams.MATCH_PARENT;
            docLabelFirstLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            docLabelFirstLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            docLabelSecondLp.bottomMargin = 0;
            // The left margin equals the first row's width, so the second row sits immediately to
            // its right.
            docLabelSecondLp.leftMargin = getContext()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
            docLabelSecond
                    .setLayoutParams(docLabelSecondLp);
            LayoutParams lyDocLabelSecondLp = (LayoutParams) lyDocLabelSecond
                    .getLayoutParams();
            lyDocLabelSecondLp
                    .width = getContext()
                            .getResources()
                            .getDimensionPixelSize(
                                    R.dimen.gl_doc_videodoc_label_second_size);
            lyDocLabelSecondLp.height = LayoutParams.MATCH_PARENT;
            lyDocLabelSecond
                    .setLayoutParams(lyDocLabelSecondLp);
            // In landscape the color bar's thickness resource becomes its width and it stretches
            // to full height, so the bar runs vertically.
            LinearLayout.LayoutParams colorBarLp = (LinearLayout.LayoutParams) colorBar
                    .getLayoutParams();
            colorBarLp
                    .width = getContext()
                            .getResources()
                            .getDimensionPixelSize(
                                    R.dimen.gl_doc_color_bar_view_height);
            colorBarLp.height = LayoutParams.MATCH_PARENT;
            colorBar.setLayoutParams(colorBarLp);
            lyDocLabelSecond.setOrientation(LinearLayout.VERTICAL);

            // The inner button groups turn vertical and center horizontally so the icons line up
            // in a column.
            lyDocLabelSecondLeft.setOrientation(LinearLayout.VERTICAL);
            lyDocLabelSecondLeft.setGravity(Gravity.CENTER_HORIZONTAL);
            lyDocLabelSecondRight.setOrientation(LinearLayout.VERTICAL);
            lyDocLabelSecondRight.setGravity(Gravity.CENTER_HORIZONTAL);

            RelativeLayout.LayoutParams docLabelPopLp = (LayoutParams) docLabelPop
                    .getLayoutParams();
            docLabelPopLp.width = LayoutParams.WRAP_CONTENT;
            docLabelPopLp.height = LayoutParams.MATCH_PARENT;
            docLabelPopLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            docLabelPopLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            // The pop row is offset by the whole-label dimension rather than the single-row size,
            // so it sits to the right of the label rows.
            docLabelPopLp.leftMargin = getContext()
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.gl_doc_videodoc_label_whole_size);
            docLabelPopLp.bottomMargin = 0;
            docLabelPop.setLayoutParams(docLabelPopLp);
            LayoutParams lyDocLabelPopSecondLp = (LayoutParams) lyDocLabelPopSecond
                    .getLayoutParams();
            lyDocLabelPopSecondLp
                    .width = getContext()
                            .getResources()
                            .getDimensionPixelSize(
                                    R.dimen.gl_doc_color_bar_pop_height);
            lyDocLabelPopSecondLp.height = LayoutParams.MATCH_PARENT;
            lyDocLabelPopSecond
                    .setLayoutParams(lyDocLabelPopSecondLp);
            LinearLayout.LayoutParams circleBarLp = (LinearLayout.LayoutParams) circleView
                    .getLayoutParams();
            circleBarLp.width = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.gl_doc_color_bar_pop_height);
            circleBarLp.height = LayoutParams.MATCH_PARENT;
            circleView.setLayoutParams(circleBarLp);
            lyDocLabelPopSecond.setOrientation(LinearLayout.VERTICAL);
            lyDocLabelPopSecondRight.setOrientation(LinearLayout.VERTICAL);

            if (null != rlopenSmall) {
                // In landscape the small-window control's bottom margin is set to the plain
                // full-screen dimension, with no extra offset.
                LayoutParams params = (LayoutParams) rlopenSmall.getLayoutParams();
                params.bottomMargin = getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.gl_fullscreen_small_bottom);
                rlopenSmall.setLayoutParams(params);
            }

        } else {
            setPortraitLayoutParam();
        }
    }

    // 设置带下标注的UI布局
    private void setPortraitLayoutParam() {
        // Portrait: the left margin is cleared. height is an extra bottom offset that lifts the
        // rows above the multi-video strip when the document is full screen.
        RelativeLayout.LayoutParams docLayoutViewLp = (LayoutParams) docLayoutView
                .getLayoutParams();
        docLayoutViewLp.leftMargin = 0;
        int height = 0;
        // Applies only when the user is the asker and the context is a LiveAcitivity. In this
        // branch the document's bottom margin is left at its previous value.
        if (VideosManager.getInstance().isSelfOnAsker() && (getContext() instanceof LiveAcitivity)) {
            LiveAcitivity activity = (LiveAcitivity) getContext();
            int mode = activity.getUIMode();
            // bit 1: document mode, bit 2: ask mode
            boolean isDocFullScreen = ((mode & 1) == 1)
                    && ((mode & 2) != 2);
            // With the document full screen, the offset is 30 dp if the multi-video strip is
            // hidden, otherwise the activity's strip height. The small-window control is raised by
            // a further 40 dp above its usual margin.
            if (isDocFullScreen ) {
                if (VideosManager.getInstance().isHideMultiVideoAtFullScreen()) {
                    height = GenseeUtils.dp2px(getContext(), 30);
                } else {
                    height = ((LiveAcitivity) getContext()).getMultiVideoHeight();
                }


                if (null != rlopenSmall) {
                    LayoutParams params = (LayoutParams) rlopenSmall.getLayoutParams();
                    params.bottomMargin = getContext()
                            .getResources()
                            .getDimensionPixelSize(R.dimen.gl_fullscreen_small_bottom)
                            + GenseeUtils.dp2px(getContext(), 40);
                    rlopenSmall.setLayoutParams(params);
                }
            }

        } else {
            // Otherwise the document gets a bottom margin of one label size so the horizontal
            // first row at the bottom does not cover it.
            docLayoutViewLp
                    .bottomMargin = getContext()
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.gl_doc_videodoc_label_size);
        }

        docLayoutView.setLayoutParams(docLayoutViewLp);
        RelativeLayout.LayoutParams docLabelFirstLp = (LayoutParams) docLabelFirst
                .getLayoutParams();
        docLabelFirstLp.width = LayoutParams.MATCH_PARENT;
        docLabelFirstLp.height = LayoutParams.WRAP_CONTENT;
        docLabelFirstLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        docLabelFirstLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        // The first row sits height pixels above the parent bottom, which is 0 unless the asker
        // full-screen case set it.
        docLabelFirstLp.bottomMargin = height;
        docLabelFirst
                .setLayoutParams(docLabelFirstLp);
        LayoutParams lyDocLabelFirstLp = (LayoutParams) lyDocLabelFirst
                .getLayoutParams();
        lyDocLabelFirstLp.width = LayoutParams.MATCH_PARENT;
        lyDocLabelFirstLp
                .height = getContext()
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.gl_doc_videodoc_label_size);
        lyDocLabelFirst
                .setLayoutParams(lyDocLabelFirstLp);
        lyDocLabelFirst.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout.LayoutParams docLabelSecondLp = (LayoutParams) docLabelSecond
                .getLayoutParams();
        docLabelSecondLp.width = LayoutParams.MATCH_PARENT;
        docLabelSecondLp.height = LayoutParams.WRAP_CONTENT;
        docLabelFirstLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        docLabelFirstLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        docLabelSecondLp.leftMargin = 0;
        // The second row is stacked directly above the first. For example, with height 90 and a
        // label size of 48, it sits 138 px from the bottom.
        docLabelSecondLp.bottomMargin = height + getContext()
                .getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
        docLabelSecond
                .setLayoutParams(docLabelSecondLp);
        LayoutParams lyDocLabelSecondLp = (LayoutParams) lyDocLabelSecond
                .getLayoutParams();
        lyDocLabelSecondLp.width = LayoutParams.MATCH_PARENT;
        lyDocLabelSecondLp
                .height = getContext()
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.gl_doc_videodoc_label_second_size);
        lyDocLabelSecond
                .setLayoutParams(lyDocLabelSecondLp);
        // In portrait the color bar's thickness resource becomes its height and it spans the full
        // width.
        LinearLayout.LayoutParams colorBarLp = (LinearLayout.LayoutParams) colorBar
                .getLayoutParams();
        colorBarLp.width = LayoutParams.MATCH_PARENT;
        colorBarLp
                .height = getContext()
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.gl_doc_color_bar_view_height);
        colorBar.setLayoutParams(colorBarLp);
        lyDocLabelSecond.setOrientation(LinearLayout.HORIZONTAL);
        lyDocLabelSecondLeft.setOrientation(LinearLayout.HORIZONTAL);
        lyDocLabelSecondLeft.setGravity(Gravity.CENTER_VERTICAL);
        lyDocLabelSecondRight.setOrientation(LinearLayout.HORIZONTAL);
        lyDocLabelSecondRight.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams docLabelPopLp = (LayoutParams) docLabelPop
                .getLayoutParams();
        docLabelPopLp.width = LayoutParams.MATCH_PARENT;
        docLabelPopLp.height = LayoutParams.WRAP_CONTENT;
        docLabelPopLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        docLabelPopLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        docLabelPopLp.leftMargin = 0;
        // The pop row's bottom margin is the whole-label dimension alone; height is not added to
        // it.
        docLabelPopLp
                .bottomMargin = getContext()
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.gl_doc_videodoc_label_whole_size);
        docLabelPop.setLayoutParams(docLabelPopLp);
        LayoutParams lyDocLabelPopSecondLp = (LayoutParams) lyDocLabelPopSecond
                .getLayoutParams();
        lyDocLabelPopSecondLp.width = LayoutParams.MATCH_PARENT;
        lyDocLabelPopSecondLp
                .height = getContext()
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.gl_doc_color_bar_pop_height);
        lyDocLabelPopSecond
                .setLayoutParams(lyDocLabelPopSecondLp);
        LinearLayout.LayoutParams circleBarLp = (LinearLayout.LayoutParams) circleView
                .getLayoutParams();
        circleBarLp.width = LayoutParams.MATCH_PARENT;
        circleBarLp.height = getContext().getResources()
                .getDimensionPixelSize(R.dimen.gl_doc_color_bar_pop_height);
        circleView.setLayoutParams(circleBarLp);
        lyDocLabelPopSecond.setOrientation(LinearLayout.HORIZONTAL);
        lyDocLabelPopSecondRight.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Used when annotation is switched for a watcher. Opening shows the first row and lays it out
     * only if it was hidden, so repeated opens do nothing. Closing hides everything, clears the
     * margins and restores the default pen style.
     */
    public void onDocLabelEnable(boolean isDocLabelOpen) {
        if (isDocLabelOpen) {
            if (docLabelFirst.getVisibility() != View.VISIBLE) {
                docLabelFirst.setVisibility(View.VISIBLE);
                showVideoDocLabel(isDocLabelOpen);
            }
        } else {
            showVideoDocLabel(isDocLabelOpen);
            exitPenLabel();
            initPenStyle();
        }
    }

    /**
     * Used when annotation is switched for a host. Opening also shows the second row, selects the
     * pen, enters EDIT plus PEN and notifies the listener. Closing hides the rows and returns to
     * SIGHT mode but keeps the chosen size and color, unlike onDocLabelEnable.
     */
    public void onPublishDocLabelEnable(boolean isDocLabelOpen) {
        if (isDocLabelOpen) {
            if (docLabelFirst.getVisibility() != View.VISIBLE) {
                docLabelFirst.setVisibility(View.VISIBLE);
                docLabelSecond.setVisibility(View.VISIBLE);
                penSelectIv.setSelected(true);

                mGsDocViewGx.setCtrlMode(CtrlMode.EDIT);
                penRubberIv.setSelected(false);
                mGsDocViewGx.setAnnoMakeType(DrawMode.PEN);

                showVideoDocLabel(isDocLabelOpen);
                if (null != onDocLabelExitListener) {
                    onDocLabelExitListener.onDocLabelStart();
                }
            }
        } else {
            showVideoDocLabel(isDocLabelOpen);
            exitPenLabel();
            penSelectIv.setSelected(false);
            mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
            penRubberIv.setSelected(false);
        }
    }

    /**
     * Hides the pop row, the second row with its preview, and the first row.
     */
    private void exitPenLabel() {
        docLabelPop.setVisibility(View.GONE);
        setDocLabelSecondVisibleGone();
        docLabelFirst.setVisibility(View.GONE);
    }

    /**
     * Shows the exit button container. Nothing in this class hides it again.
     */
    public void hostJoin() {
        penExitLy.setVisibility(View.VISIBLE);
    }

    /**
     * When bits 1 and 2 of mode are both set, the toolbar is hidden. Otherwise the choice between
     * the host path and the watcher path follows RTLive's host-join flag.
     */
    public void processShowDocLabel(int mode) {
        if (((mode & 1) == 1) && ((mode & 2) == 2)) {
            // 因为docLabelFifst的显示和问答模块高速一致，如果问答模块显示，那么标注就不显示
            exitPenLabel();
        } else {
            if (RTLive.getIns().isInitHostJoin()) {
                processPublishShowDocLabel();
            } else {
                processWatchShowDocLabel();
            }
        }
    }

    /**
     * If annotation is enabled and the first row is hidden, it shows the first row, restores the
     * second row only when the pen was left selected, and lays out. If annotation is disabled, it
     * clears the layout only while a positive document margin shows that it was still applied.
     */
    private void processWatchShowDocLabel() {
        if (RTLive.getIns().isDocLabelEnable()) {
            if (docLabelFirst.getVisibility() != View.VISIBLE) {
                docLabelFirst.setVisibility(View.VISIBLE);
                if (penSelectIv.isSelected()) {
                    docLabelSecond.setVisibility(View.VISIBLE);
                }
                showVideoDocLabel(true);
            }
        } else {
            RelativeLayout.LayoutParams docLayoutViewLp = (LayoutParams) docLayoutView
                    .getLayoutParams();
            if (docLayoutViewLp.leftMargin > 0
                    || docLayoutViewLp.bottomMargin > 0) {
                showVideoDocLabel(false);
            }
        }
    }

    /**
     * The host path does not check isDocLabelEnable. A visible first row is laid out again, and a
     * hidden one triggers a reset only while document margins remain.
     */
    private void processPublishShowDocLabel() {
        if (docLabelFirst.getVisibility() != View.VISIBLE) {
            RelativeLayout.LayoutParams docLayoutViewLp = (LayoutParams) docLayoutView
                    .getLayoutParams();
            if (docLayoutViewLp.leftMargin > 0
                    || docLayoutViewLp.bottomMargin > 0) {
                showVideoDocLabel(false);
            }
        } else {
            showVideoDocLabel(true);
        }
    }

    /**
     * Hides the second row and its preview if the row is showing.
     */
    public void onDocLabelStart() {
        if (docLabelSecond.getVisibility() == View.VISIBLE) {
            setDocLabelSecondVisibleGone();
        }
    }

    /**
     * Shows the second row again if it is not visible, whatever the pen selection is.
     */
    public void onDocLabelStop() {
        if (docLabelSecond.getVisibility() != View.VISIBLE) {
            docLabelSecond.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has an effect only while the pen is selected. It toggles the second row between VISIBLE and
     * GONE; an INVISIBLE row matches neither branch and stays as it is.
     */
    public void onDocLabelSingleClick() {
        if (penSelectIv.isSelected()) {
            if (docLabelSecond.getVisibility() == View.VISIBLE) {
                setDocLabelSecondVisibleGone();
            } else if (docLabelSecond.getVisibility() == View.GONE) {
                docLabelSecond.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A watcher with a known self gets back its own user id. A host, or any case where getSelf
     * returns null, gets 0.
     */
    @Override
    public long getAnnoEraseUserId() {
        if (null != RTLive.getIns().getSelf()
                && !RTLive.getIns().isInitHostJoin()) {
            return RTLive.getIns().getSelf().getId();
        } else {
            return 0;
        }
    }

    /**
     * While reconnecting, undo, redo, clear and rubber are disabled. The pen and size buttons stay
     * usable.
     */
    public void onRoomReconnect() {
        penPreStepIv.setEnabled(false);
        penNextStepIv.setEnabled(false);
        penClearIv.setEnabled(false);
        penRubberIv.setEnabled(false);
    }

    /**
     * Clear and rubber are re-enabled. Undo and redo become enabled only when their stacks are
     * non-empty; an undo stack of size 0, for example, keeps undo disabled.
     */
    public void onRoomJoinSuccess() {
        penClearIv.setEnabled(true);
        penRubberIv.setEnabled(true);
        penPreStepIv.setEnabled(mGsDocViewGx.getUndoStackSize() > 0);
        penNextStepIv.setEnabled(mGsDocViewGx.getRedoStackSize() > 0);
    }

    /**
     * Reports the pen selection flag, which onClick and the enable paths keep up to date.
     */
    public boolean isDocLabelStart() {
        return penSelectIv.isSelected() ? true : false;
    }

    /**
     * True only when the first row is VISIBLE; both INVISIBLE and GONE count as closed.
     */
    public boolean isDocLabelOpen() {
        return docLabelFirst.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * The isShow argument is not read. When the toolbar is open in portrait, the portrait layout
     * is rebuilt so the offsets pick up the current multi-video state; landscape is left alone.
     */
    public void onShowMultiVideoAtFullscreen(boolean isShow) {
        if (docLabelFirst.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!GenseeUtils.isLandscape(getContext())) {
            setPortraitLayoutParam();
        }
    }
}
