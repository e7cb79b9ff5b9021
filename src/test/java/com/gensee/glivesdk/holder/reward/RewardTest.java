/*
 * Tests tipping from both ends. The viewer test installs HostApp.Pays as the InnerCallback and
 * builds the screen by hand, so the tip settings reach RTLive between create and start. It then
 * pays a preset and a custom amount and reads each requested sum, in cents, from the recorded
 * pays. The host test publishes, pulls the tip callback from the engine by reflection and feeds it
 * tip notices, checking the running total in yuan, the tipper effect, the chat notice and the
 * per-user board. Teardown leaves the room and clears the host app's hooks.
 */
package com.gensee.glivesdk.holder.reward;

import static com.gensee.glivesdk.testsupport.Views.rows;
import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gensee.callback.ITipInfoCallBack;
import com.gensee.entity.RewardResult;
import com.gensee.glivesdk.InnerCallback;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.HostApp;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Tip the host: preset and custom amounts paid through the host app's InnerCallback; tips seen by the host. */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {
    /**
     * With false the stub records each pay request but reports no payment, so the panel is
     * expected to stay open.
     */
    private final HostApp.Pays pays = new HostApp.Pays(false); // the user does not pay
    private LiveAcitivity a;

    @After
    public void leaveTheRoom() {
        Room.leave();
        HostApp.clear();
    }

    @Test
    public void aViewerTipsAPresetAndACustomAmountThroughThePayCallback() {
        Room.init();
        GLiveApplication.setInnerCallback(pays);
        Intent intent = Room.join(Room.param("12345678", "学员甲"), LiveMode.WATCH);
        // Only create is run here; the rest of the lifecycle follows once the settings are in.
        ActivityController<LiveAcitivity> screen = Robolectric.buildActivity(LiveAcitivity.class, intent).create();
        RTLive live = RTLive.getIns(); // the site's settings come before the room is joined
        live.onSettingSet("dashang.enable", 1);
        live.onSettingSet("pay.ol.type.1.enable", 1);
        live.onSettingSet("reward.range", "2,5,10");
        a = screen.start().postCreate(null).resume().visible().get();
        Room.idle();
        a.findViewById(R.id.lyTab2).performClick();
        assertTrue(a.findViewById(R.id.chat_reward_iv).isShown());

        a.findViewById(R.id.chat_reward_iv).performClick();
        assertTrue(a.findViewById(R.id.gs_reward_root_view).isShown());
        assertEquals("¥2", text(a, R.id.gs_tv_sum1));
        assertEquals("¥5", text(a, R.id.gs_tv_sum5));
        assertEquals("¥10", text(a, R.id.gs_tv_sum10));
        // Three preset amounts fit on one row, so the second sponsor line stays hidden.
        assertFalse(a.findViewById(R.id.gs_ll_sponsor_line2).isShown());
        a.findViewById(R.id.gs_tv_sum5).performClick();
        a.findViewById(R.id.gs_tv_alipay_commit).performClick();
        Room.idle();
        assertEquals(1, pays.pays.size());
        // Amounts reach the callback in cents: the preset of 5 becomes 500.
        assertEquals(500, pays.pays.get(0).getMoney());
        assertTrue(a.findViewById(R.id.gs_reward_root_view).isShown()); // not paid: the panel stays

        a.findViewById(R.id.gs_tv_custom_sum).performClick();
        Dialog custom = ShadowDialog.getLatestDialog();
        assertTrue(custom.isShowing());
        EditText amount = custom.findViewById(R.id.gs_et_sponsor_sum);
        TextView commit = custom.findViewById(R.id.gs_tv_custom_commit);
        amount.setText("2000.01");
        // 2000.01 is above the limit the custom field accepts, so commit stays disabled.
        assertFalse(commit.isEnabled());
        amount.setText("12.345");
        // The input keeps at most two decimals and cuts 12.345 to 12.34 instead of rounding it.
        assertEquals("12.34", amount.getText().toString());
        assertTrue(commit.isEnabled());
        commit.performClick();
        Room.idle();
        // The second recorded request is the custom amount, 12.34 as 1234 cents.
        assertEquals(1234, pays.pays.get(1).getMoney());
    }

    @Test
    public void theHostSeesTipsArriveTheRunningTotalAndTheBoard() {
        Room.initPublisher();
        Intent intent = Room.join(Room.param("12345678", "主播甲"), LiveMode.PUBLISH_VIDEO_DOC);
        ActivityController<LiveAcitivity> screen = Robolectric.buildActivity(LiveAcitivity.class, intent).create();
        RTLive.getIns().onSettingSet("dashang.enable", 1);
        a = screen.start().postCreate(null).resume().visible().get();
        Room.idle();
        // With tipping enabled, the host screen shows the tip board, starting from 0.
        assertTrue(a.findViewById(R.id.ll_tip_board).isShown());
        assertEquals("0", text(a, R.id.txtTipAmount));

        // viewers' tips, as the room tells them through the tip callback the engine holds
        ITipInfoCallBack room = ReflectionHelpers.getField(RTLive.getIns().getRtSdk(), "tipInfoCallBack");
        room.onTipNotify(tip(7, "学员乙", 500), 500);
        Room.idle();
        // The second argument is the room's running total in cents, and the shown amount is that
        // total over 100: 500 gives 5.
        assertEquals("5", text(a, R.id.txtTipAmount));
        assertEquals("学员乙", text(a, R.id.tip_effect_tv1)); // the tip effect plays with the tipper's name
        List<String> chat = rows(a.findViewById(R.id.public_chat_view_root).findViewById(R.id.chat_lv));
        assertTrue(chat.toString(), chat.get(chat.size() - 1).contains("学员乙"));
        room.onTipNotify(tip(8, "学员丙", 800), 1300);
        room.onTipNotify(tip(7, "学员乙", 1000), 2300);
        Room.idle();
        // The running totals 1300 and then 2300 end at 23, so the display follows the last total
        // passed in, not a local sum.
        assertEquals("23", text(a, R.id.txtTipAmount));

        a.findViewById(R.id.ll_tip_board).performClick();
        Room.idle();
        assertTrue(a.findViewById(R.id.gs_tipboard_view).isShown());
        assertEquals("23", text(a, R.id.gs_tip_total_money));
        List<String> board = rows(a.findViewById(R.id.gs_lv_tip_board));
        assertEquals(2, board.size());
        // The board sums each user's tips and sorts them highest first: user 7 has 500 plus 1000,
        // shown as 15, ahead of user 8 with 8.
        assertTrue(board.get(0), board.get(0).contains("学员乙 15"));
        assertTrue(board.get(1), board.get(1).contains("学员丙 8"));
        a.findViewById(R.id.gs_tip_borad_back).performClick();
        // The back button closes the board and returns to the screen underneath.
        assertFalse(a.findViewById(R.id.gs_tipboard_view).isShown());
    }

    private static RewardResult tip(long id, String name, int money) {
        RewardResult t = new RewardResult();
        t.setUserId(id);
        t.setName(name);
        t.setTotal(money);
        return t;
    }
}
