package com.gensee.glivesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.gensee.glivesdk.entity.UserOperateBean;
import com.gensee.glivesdk.glivesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J38: the host's operation grid on an attendee's tile (MultiVideosHolder). */
@RunWith(RobolectricTestRunner.class)
public class GsGridDialogTest {

    @Test
    public void clickingAnOperationRunsItAndClosesTheGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> ran = new ArrayList<>();
        List<UserOperateBean> operations = new ArrayList<>();
        operations.add(new UserOperateBean(R.string.gl_operate_send_medal_text,
                R.drawable.ic_operate_medal, false, v -> ran.add("medal")));
        operations.add(new UserOperateBean(R.string.gl_operate_camera_switch_text,
                R.drawable.gl_video_doc_switch_camera, true, v -> ran.add("camera")));

        GsGridDialog.show(activity, "学员甲", operations);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("学员甲", ((TextView) dialog.findViewById(R.id.dialogTitleTv)).getText().toString());

        GridView grid = dialog.findViewById(R.id.gvOperate);
        TextView camera = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tvOperate);
        assertEquals(activity.getString(R.string.gl_operate_camera_switch_text), camera.getText().toString());
        assertTrue(camera.isSelected());
        camera.performClick();

        assertEquals(List.of("camera"), ran);
        assertFalse(dialog.isShowing());
    }
}
