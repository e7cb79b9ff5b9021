/*
 * Static helpers that run Android view-animation slides and fades on views, and many of them hide
 * the view when the animation ends. complexAnimation starts a chained sequence: left2Right slides
 * each view of the first list out to the right one after another and hides it, then fadeOutAnim
 * fades the toggle view out and flips its selected state. After that, fadeInAnim fades the toggle
 * view back, reverses the second list in place, and right2Left slides those views in from the
 * right one by one. The toggle view is disabled when the chain starts and re-enabled when
 * right2Left steps past its last view. Each step starts the next from its onAnimationEnd callback,
 * so the steps run strictly one after another.
 */
package com.gensee.glivesdk.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.Collections;
import java.util.List;

public class AnimationUtils {
    /**
     * 300 ms, used by the single-view slide helpers.
     */
    public static final int DURAION = 300;
    /**
     * Holds 100 ms and times every step of the left2Right, fade and right2Left chain.
     */
    private static final int DURATION_200 = 100;

    /**
     * nowIndex is the position in the first list where the chain begins, and 0 runs the whole
     * list.
     */
    public static void complexAnimation(final List<View> left2RightViewList, final List<View> right2LeftViewList, int nowIndex, final View fadeView) {
        left2Right(left2RightViewList, right2LeftViewList, nowIndex, fadeView);
    }

    /**
     * 左隐右现动画
     *
     * @param left2RightViewList
     * @param right2LeftViewList
     * @param nowIndex
     */
    public static void left2Right(final List<View> left2RightViewList, final List<View> right2LeftViewList, final int nowIndex, final View fadeView) {
        // With an empty first list nothing runs, so the toggle view is neither disabled nor
        // animated.
        if (left2RightViewList.size() <= 0) return;
        // Stays disabled through the whole chain until right2Left reaches the end of the second
        // list.
        fadeView.setEnabled(false);
        if (nowIndex < left2RightViewList.size()) {
            final View nowView = left2RightViewList.get(nowIndex);
            // Slides by the view's own width in pixels as measured now, so a view not yet laid out
            // has width 0 and does not visibly move.
            TranslateAnimation animation = new TranslateAnimation(0, nowView.getWidth(), 0, 0);
            animation.setDuration(DURATION_200);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The translation is not kept after it ends, so hiding the view here stops it
                    // from snapping back into sight at its starting place.
                    left2RightViewList.get(nowIndex).setVisibility(View.GONE);
                    // Advancing the index from the end callback makes the views slide one after
                    // another; once the index reaches the list size the else branch starts the
                    // fade.
                    left2Right(left2RightViewList, right2LeftViewList, nowIndex + 1, fadeView);
                }
            });
            nowView.startAnimation(animation);
        } else {
            fadeOutAnim(right2LeftViewList, fadeView);
        }
    }
    
    private static void fadeOutAnim(final List<View> right2LeftViewList, final View fadeView) {
        // fillAfter keeps the toggle view fully transparent between the end of this fade and the
        // start of the fade-in.
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(DURATION_200);
        alphaAnim.setFillAfter(true);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The selected state flips while the view is fully transparent, between the
                // fade-out and the fade-in.
                fadeView.setSelected(!fadeView.isSelected());
                fadeInAnim(right2LeftViewList, fadeView);
            }
        });
        fadeView.startAnimation(alphaAnim);
    }

    private static void fadeInAnim(final List<View> right2LeftViewList, final View fadeView) {
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(DURATION_200);
        alphaAnim.setFillAfter(true);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reverses the caller's own list in place, so the views slide in last-first, and
                // the list stays reversed for the next call; [A,B,C] becomes [C,B,A] and C enters
                // first.
                Collections.reverse(right2LeftViewList);
                right2Left(right2LeftViewList, 0, fadeView);
            }
        });
        fadeView.startAnimation(alphaAnim);
    }

    /**
     * 左现右隐动画
     *
     * @param viewList 需要显示/隐藏得view集合
     * @param nowIndex //本次操作的viewindex
     */
    public static void right2Left(final List<View> viewList, final int nowIndex, final View fadeView) {
        // An empty list ends this step at once.
        if (viewList.size() <= 0) return;

        if (nowIndex < viewList.size()) {
            final View nowView = viewList.get(nowIndex);
            // Made visible before the slide starts, so the view is seen moving from one width to
            // the right back to its layout position.
            nowView.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(nowView.getWidth(), 0, 0, 0);
            animation.setDuration(DURATION_200);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    right2Left(viewList, nowIndex + 1, fadeView);
                }
            });
            nowView.startAnimation(animation);
        } else {
            // Reached only after every view in the list has slid in, and it lets the toggle view
            // respond again.
            fadeView.setEnabled(true);
        }
    }

    /**
     * 左-当前位置
     */
    public static void enterLeft2RightVisible(View view) {
        // Slides in from one own width to the left into place; visibility is not changed.
        TranslateAnimation animation = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
        animation.setDuration(DURAION);
        view.startAnimation(animation);
    }

    /**
     * 当前位置-到 左边
     */
    public static void enterRight2LeftGone(final View view) {
        // Slides out to the left by its own width and is hidden at the end, so it does not jump
        // back.
        TranslateAnimation animation = new TranslateAnimation(0, -view.getWidth(), 0, 0);
        animation.setDuration(DURAION);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * 右-到-全部
     */
    public static void enterRight2LeftWithAll(View view) {
        // Offsets are relative to the parent, so the view starts one full parent width to the
        // right; fillAfter keeps the end state.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        animation.setDuration(DURAION);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * 右-当前位置
     */
    public static void enterRight2Left(View view) {
        // Slides in from one own width to the right into place, without changing visibility.
        TranslateAnimation animation = new TranslateAnimation(view.getWidth(), 0, 0, 0);
        animation.setDuration(DURAION);
        view.startAnimation(animation);
    }

    /**
     * 当前位置-到 右边
     */
    public static void enterLeft2Right(final View view) {
        TranslateAnimation animation = new TranslateAnimation(0, view.getWidth(), 0, 0);
        animation.setDuration(DURAION);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The tag decides whether to hide: null or an Integer 0 hides the view, while any
                // other Integer leaves it shown at its layout position. A tag of another type
                // fails the Integer cast.
                if (view.getTag() == null) {
                    view.setVisibility(View.GONE);
                } else if ((Integer) view.getTag() == 0) {
                    view.setVisibility(View.GONE);
                }

            }
        });
        view.startAnimation(animation);
    }

    /**
     * 顶部-当前位置 从上到下动画
     */
    public static void enterUp2Bottom(View view) {
        // Without the listener the view is only slid into place and stays visible.
        enterUp2Bottom(view, false);
    }

    /**
     * 顶部-当前位置 从上到下动画
     */
    public static void enterUp2Bottom(final View view, boolean bAnimationListener) {
        // With bAnimationListener true the view slides down into place and is then set GONE when
        // the slide ends.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -view.getHeight(), 0);
        animation.setDuration(DURAION);
        if (bAnimationListener) {
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }
            });
        }
        view.startAnimation(animation);
    }

    public static void enterBottom2Up(final View view) {
        // Slides up by its own height and is hidden at the end.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -view.getHeight());
        animation.setDuration(DURAION);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(animation);
    }

    public static void enterBottom2Up(final View view, final View view1) {
        // Only the first view is animated, and the second view, when not null, is hidden at the
        // same moment as the first.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -view.getHeight());
        animation.setDuration(DURAION);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                if (null != view1) {
                    view1.setVisibility(View.GONE);
                }
            }
        });
        view.startAnimation(animation);
    }

    public static void fromUpToBottom(final View view) {
        // Slides down by its own height and is hidden at the end.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, view.getHeight());
        animation.setDuration(DURAION);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);

            }
        });
        view.startAnimation(animation);
    }

    public static void fromBottomToUp(View view) {
        // Slides up from one own height below into place, with visibility untouched.
        TranslateAnimation animation = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animation.setDuration(DURAION);
        view.startAnimation(animation);
    }

    /**
     * onAnimationEnd receives true after otherView replaces view, and false after view is
     * restored; isVisible decides whether fromBottom2UpAnimations swaps back at all.
     */
    public interface OnAnimationEndListener{
        void onAnimationEnd(boolean visible);
        boolean isVisible();
    }

    /**
     * Hides the given view when an animation ends, and does nothing at its start or on repeat.
     */
    private static class MyAnimationListener implements Animation.AnimationListener {
        private View view;

        public MyAnimationListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Swaps two views: view slides down out of sight, then at the end it is hidden, otherView is
     * shown, the listener is told true, and otherView slides up into place. The listener is called
     * without a null check.
     */
    public static void fromUp2BottomAnimations(final View view, final View otherView,
                                               final OnAnimationEndListener onAnimationEndListener) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, view.getHeight());
        animation.setDuration(DURAION);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                otherView.setVisibility(View.VISIBLE);
                onAnimationEndListener.onAnimationEnd(true);
                fromBottomToUp(otherView);
            }
        });
        view.startAnimation(animation);
    }

    public static void fromBottom2UpAnimations(final View view, final View otherView,
                                               final OnAnimationEndListener onAnimationEndListener) {
        // view is hidden at once while otherView slides down by its own height. The swap back
        // happens only if isVisible() still returns true at the end; otherwise view stays hidden.
        view.setVisibility(View.GONE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, otherView.getHeight());
        animation.setDuration(DURAION);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onAnimationEndListener.isVisible()) {
                    otherView.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                    onAnimationEndListener.onAnimationEnd(false);
                    fromBottomToUp(view);
                }
            }
        });
        otherView.startAnimation(animation);
    }

}
