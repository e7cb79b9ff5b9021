/*
 * Robolectric tests of the standalone SettingActivity, the settings panel inside a live room, and
 * AboutActivity. The settings tests click controls and read the choices back from
 * GLiveSharePreferences, and a fresh activity shows that they persist. The About test opens it
 * from a live screen's button and checks its title text and its back button.
 */
package com.gensee.glivesdk.glive;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gensee.common.GenseeConfig;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen and the room's settings panel (hard decode, skin), and the About screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingAndAboutTest {

    @Test
    public void hardDecodeIsSavedAndBackLeavesTheSettings() {
        Room.init();
        // With INITHOST true the hard decode row is hidden.
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("INITHOST", true)).setup().get();
        assertEquals(View.GONE, host.findViewById(R.id.setting_harddecode_top_ly).getVisibility());

        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.setting_harddecode_top_ly).getVisibility());
        View hardDecode = screen.findViewById(R.id.setting_harddecode_iv);
        // Hard decode is off by default.
        assertFalse(hardDecode.isSelected());
        hardDecode.performClick();
        assertTrue(hardDecode.isSelected());
        assertTrue(GLiveSharePreferences.getIns().getBoolean(GLiveSharePreferences.PUB_VIDEO_DECODE_TYPE));
        // Night skin is selected by default.
        assertTrue(screen.findViewById(R.id.skin_mode_night_ly).isSelected());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // A new settings screen reads the saved choice back.
        assertTrue(Robolectric.buildActivity(SettingActivity.class).setup().get()
                .findViewById(R.id.setting_harddecode_iv).isSelected());
    }

    @Test
    public void aboutFromALiveShowsNameAndVersionAndCloses() {
        Application app = Room.initPublisher();
        PureVideoLiveActivity live = Room.<PureVideoLiveActivity>open(
                Room.join(Room.param("12345678", "主播"), LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE)).get();

        live.findViewById(R.id.iv_about_us).performClick();
        Intent intent = shadowOf(live).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The title is the app name, then " V", then the version.
        assertEquals(app.getString(R.string.gl_app_name) + " V1.0", text(about, R.id.about_tip_tv));
        assertEquals("1.0", GenseeConfig.uaVer); // the app version the SDK reports
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void theRoomSettingsSwitchSkinAndHardDecode() {
        Room.init();
        LiveAcitivity live = Room.<LiveAcitivity>open(Room.join(Room.param("12345678", "学员"), LiveMode.WATCH)).get();
        live.findViewById(R.id.imgMore).performClick();
        GridView roomSet = live.findViewById(R.id.moreRoomSetGv);
        // The settings entry is the last cell of the room settings grid; its view is built from
        // the adapter and clicked through the label's parent.
        View item = roomSet.getAdapter().getView(roomSet.getAdapter().getCount() - 1, null, roomSet);
        TextView label = item.findViewById(R.id.moreItemTv);
        assertEquals(live.getString(R.string.gl_setting), label.getText().toString());
        ((View) label.getParent()).performClick();

        View panel = live.findViewById(R.id.phone_more_setting_ly);
        assertTrue(panel.isShown());
        panel.findViewById(R.id.setting_harddecode_iv).performClick();
        panel.findViewById(R.id.skin_mode_day_ly).performClick();
        panel.findViewById(R.id.back).performClick();
        // Back hides the panel, and both choices must already be saved.
        assertFalse(panel.isShown());
        assertTrue(GLiveSharePreferences.getIns().getBoolean(GLiveSharePreferences.KEY_SKIN_IS_DAY));
        assertTrue(GLiveSharePreferences.getIns().getBoolean(GLiveSharePreferences.PUB_VIDEO_DECODE_TYPE));
    }
}
