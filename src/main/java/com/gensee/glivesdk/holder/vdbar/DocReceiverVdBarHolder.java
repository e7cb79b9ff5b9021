/*
 * Document-area receiver bar. The content-switch and full-screen hooks do nothing, float-title
 * changes go to onVdBarListener, and showDocFloatBtn chooses the button set for a location type.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;

public class DocReceiverVdBarHolder extends ReceiverVDBarHolder {
    public DocReceiverVdBarHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void onContentSwitchClick() {

    }

    @Override
    protected void onSwitchToFullScreen() {

    }

    @Override
    protected void onShowFloatTitle(int visibility) {
        if (null != onVdBarListener) {
            onVdBarListener.onShowFloatTitle(visibility);
        }
    }

    /**
     * 根据位置显示当前的图标
     *
     * @param locType float buttons
     */
    public void showDocFloatBtn(int locType) {
        // Type 1 gives the normal layout, where the hand button may show once the live has
        // started. Type 2 gives the normal layout with the hand button hidden. Type 3 gives the
        // full-screen set, and any other value leaves the buttons unchanged.
        switch (locType) {
            case 1:
                showNorBtn(true, false);
                break;
            case 2:
                showNorBtn(false, false);
                break;
            case 3:
                showFullBtn();
                break;
            default:
                break;
        }
    }

    @Override
    protected void showFloat() {
        if (null != listener) {
            int nUIMode = listener.getUIMode();
            // bit flags 1, 2 and 8 all set: the float buttons are not shown
            if ((nUIMode & 1) == 1
                    && (nUIMode & 2) == 2
                    && (nUIMode & 8) == 8) {
                return;
            }
        }
        super.showFloat();
    }
}
