/*
 * Exercises praises and medals as a phone viewer sees them. watch stores site settings and passes
 * them to RTLive, onRostrum announces a user and puts that user on the rostrum through room data,
 * and room() fetches the praise callback held inside the engine by reflection so notices can be
 * injected as if the room sent them. The screen controller is kept in a field because teardown
 * must pause, stop and destroy it after leaving. Praise count, chat rows and medal ranking are
 * read back as text.
 */
package com.gensee.glivesdk.holder.medalpraise;

import static com.gensee.glivesdk.testsupport.Views.rows;
import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.view.View;

import com.gensee.callback.IMedalPraiseCallback;
import com.gensee.common.RTSharedPref;
import com.gensee.common.RoleType;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.routine.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Praise the teacher on the rostrum; praises and medals given in the room: chat notices, counts, ranking. */
@RunWith(RobolectricTestRunner.class)
public class MedalPraiseTest {
    /**
     * Set only in watch, and teardown drives it, so each test has to call watch before anything
     * else.
     */
    private ActivityController<LiveAcitivity> screen;
    private LiveAcitivity a;

    /** Leaves and closes the screen, so that its chat stops taking the room's notices. */
    @After
    public void leaveTheRoom() {
        Room.leave();
        screen.pause().stop().destroy();
        // Idling after destroy runs the work the teardown posted before the next test starts.
        Room.idle();
    }

    @Test
    public void aViewerPraisesTheTeacherOnTheRostrum() throws InterruptedException {
        watch("praise.enable");
        // The host, user 100, is on the rostrum, so the praise name and count shown belong to this
        // user.
        onRostrum(Room.user(100, "老师", RoleType.ROLE_HOST));
        assertTrue(a.findViewById(R.id.medal_praise_count_rl).isShown());
        assertEquals("老师", text(a, R.id.medal_praise_name_tv));
        assertEquals("0", text(a, R.id.medal_praise_count_tv));

        a.findViewById(R.id.lyTab2).performClick();
        View praise = a.findViewById(R.id.praise_send_ly);
        assertTrue(praise.isShown());
        praise.performClick();
        Room.idle();
        // One local click raises the shown count by one and adds a chat notice naming the viewer
        // who joined.
        assertEquals("1", text(a, R.id.medal_praise_count_tv)); // the room counted it
        assertEquals("学员甲 给 老师 点了赞", lastChatRow());
        praise.performClick(); // at most one praise a second
        Room.idle();
        assertEquals("1", text(a, R.id.medal_praise_count_tv));
        // Waiting a full second clears the one-per-second limit, so the third click counts again.
        Thread.sleep(1000);
        praise.performClick();
        Room.idle();
        assertEquals("2", text(a, R.id.medal_praise_count_tv));

        // a classmate praises too, as the room tells everyone
        room().onPraiseNotify("favour", false, 1700000000, praiseUser(7, "学员乙", 0), praiseUser(100, "老师", 3), "");
        Room.idle();
        // The notice gives the teacher a count of 3, which matches the two local praises plus this
        // one, so the shown count reads 3 either way.
        assertEquals("3", text(a, R.id.medal_praise_count_tv));
        assertEquals("学员乙 给 老师 点了赞", lastChatRow());
    }

    @Test
    public void aMedalForAStudentOnTheRostrumShowsInChatCountAndRanking() {
        watch("medal.enable");
        UserInfo student = Room.user(7, "学员乙", RoleType.ROLE_ATTENDEE);
        onRostrum(student);
        assertTrue(a.findViewById(R.id.medal_praise_count_rl).isShown());
        assertEquals("学员乙", text(a, R.id.medal_praise_name_tv));
        assertEquals("0", text(a, R.id.medal_praise_count_tv));

        PraiseUserInfo teacher = praiseUser(100, "老师", 0);
        room().onPraiseNotify("medal", false, 1700000000, teacher, praiseUser(7, "学员乙", 1), ""); // the host gave one
        Room.idle();
        // The count for the student on the rostrum follows the medal notice, going from 0 to 1.
        assertEquals("1", text(a, R.id.medal_praise_count_tv));
        assertEquals("学员乙 获得了奖章", lastChatRow());
        room().onPraiseNotify("medal", false, 1700000001, teacher, praiseUser(8, "学员丙", 1), "");
        // User 8 is not on the rostrum and gets two notices, with counts 1 and then 2; only the
        // ranking reflects them.
        room().onPraiseNotify("medal", false, 1700000002, teacher, praiseUser(8, "学员丙", 2), "");

        // the ranking is the room's count of the medals given
        a.findViewById(R.id.lyTab2).performClick();
        a.findViewById(R.id.medal_sort_tv).performClick();
        Room.idle();
        assertTrue(a.findViewById(R.id.medal_list_ly).isShown());
        List<String> ranking = rows(a.findViewById(R.id.medal_list_lv));
        // Ranked by count, highest first: user 8 with 2 comes above user 7 with 1, each row
        // numbered from 1.
        assertEquals(List.of("1.  学员丙  ×2", "2.  学员乙  ×1"), ranking);
    }

    /** The praise callback the engine holds, through which the room tells of praises and medals. */
    private static IMedalPraiseCallback room() {
        // The field is read by its name through reflection, so renaming it in the engine class
        // makes this lookup fail.
        return getField(RTLive.getIns().getRtSdk(), "medalPraiseCallback");
    }

    /** A training site with the feature on; a phone viewer joins. */
    private void watch(String feature) {
        Room.init();
        // The screen is opened first, and the site settings are applied to the running screen
        // afterwards.
        screen = Room.open(Room.join(Room.param("12345678", "学员甲"), LiveMode.WATCH));
        a = screen.get();
        site("client.training.type", 1);
        site(feature, 1);
        Room.idle();
    }

    /** As the engine delivers a site setting: stored, then told. */
    private static void site(String key, int value) {
        RTSharedPref.getIns().putInt(key, value);
        // Storing before notifying means a listener that reads RTSharedPref during the callback
        // already sees the new value.
        RTLive.getIns().onSettingSet(key, value);
    }

    private static void onRostrum(UserInfo user) {
        RTLive.getIns().onRoomUserJoin(user);
        RTLive.getIns().onRoomData("user.rostrum", user.getId());
        Room.idle();
    }

    private static PraiseUserInfo praiseUser(long id, String name, int count) {
        PraiseUserInfo u = new PraiseUserInfo();
        u.setUserId(id);
        u.setUserName(name);
        u.setCount(count);
        return u;
    }

    private String lastChatRow() {
        List<String> rows = rows(a.findViewById(R.id.public_chat_view_root).findViewById(R.id.chat_lv));
        // The newest chat notice is the list's last row; an empty chat would throw here.
        return rows.get(rows.size() - 1);
    }

}
