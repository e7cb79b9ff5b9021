/*
 * Checks the share paths a host app reaches through GLiveApplication's share callback, which a
 * HostApp.Shares stub records. For a live viewer, each item in the more page's grid reports a
 * share key. Copy-link also fills the clipboard and shows a toast. The live card dialog renders
 * the presenter and a QR code, which ZXing decodes back and compares with GSLiveSDK.getShareUrl.
 * For a recording, the more popup opens a share sheet whose item reports and closes the sheet.
 * Teardown leaves the room and clears the host app's hooks.
 */
package com.gensee.glivesdk.holder.more;

import static com.gensee.glivesdk.testsupport.Views.item;
import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.gensee.common.RoleType;
import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.HostApp;
import com.gensee.glivesdk.testsupport.Room;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Share the room from the more page (share grid, copy link), the live poster card, a recording's share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareRoomTest {
    /**
     * Records share keys in click order in shared, and saved image paths in paths; a fresh one is
     * made for each test instance.
     */
    private final HostApp.Shares shares = new HostApp.Shares();

    @After
    public void leaveTheRoom() {
        Room.leave();
        HostApp.clear();
    }

    @Test
    public void theHostAppsShareFlagShowsTheShareGridWhoseItemsReachTheShareCallback() throws Exception {
        Room.init();
        GSRoomManager.isShowShare = true; // kept through the join
        GLiveApplication.setShareCallback(shares);
        LiveAcitivity a = Room.<LiveAcitivity>open(Room.join(Room.param("12345678", "学员甲"), LiveMode.WATCH)).get();

        a.findViewById(R.id.topFloatView).findViewById(R.id.imgMore).performClick();
        Room.idle();
        assertTrue(a.findViewById(R.id.tvMoreShare).isShown());
        GridView grid = a.findViewById(R.id.moreShareGv);
        // The grid has six items; the ones used are found by their label through Views.item.
        assertEquals(6, grid.getCount());
        item(grid, "微信").performClick();
        item(grid, "复制链接").performClick();
        // Keys arrive in click order, so the two clicks give wx and then copy.
        assertEquals(List.of("wx", "copy"), shares.shared);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(GSLiveSDK.getShareUrl(), cm.getPrimaryClip().getItemAt(0).getText().toString());
        // The share URL contains the room number that was passed to Room.param.
        assertTrue(GSLiveSDK.getShareUrl().contains("12345678"));
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());

        // the poster card: the presenter's name (not the host's), the room's link as a QR code, shared as a picture
        RTLive.getIns().onRoomUserJoin(Room.user(900, "主持人", RoleType.ROLE_HOST));
        // The host joins before the presenter, yet the card must show the presenter, so join order
        // alone cannot decide the name.
        RTLive.getIns().onRoomUserJoin(Room.user(1000, "老师", RoleType.ROLE_PRESENTOR));
        a.findViewById(R.id.topFloatView).findViewById(R.id.imgMore).performClick();
        Room.idle();
        item(grid, "直播卡片").performClick();
        Room.idle();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        RecyclerView cards = card.findViewById(R.id.rvLiveCard);
        // Position 1 of the card list is taken as the card on screen; its views hold the
        // presenter's name and the QR image.
        View shown = cards.getLayoutManager().findViewByPosition(1);
        assertEquals("老师", text(shown, R.id.tvPresenter));
        Bitmap qr = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // The PURE_BARCODE hint tells the reader the image holds only the code, so it decodes
        // without searching the picture for one.
        assertEquals(GSLiveSDK.getShareUrl(), new QRCodeReader().decode(image, Map.of(DecodeHintType.PURE_BARCODE, true)).getText());
        card.findViewById(R.id.ivCardShareWx).performClick();
        assertEquals("wxImage", shares.shared.get(2));
        // The image share saves the card to a file first; a non-empty file at the first recorded
        // path shows the picture was written.
        assertTrue(new File(shares.paths.get(0)).length() > 0);
    }

    @Test
    public void aRecordingIsSharedFromItsMoreMenusShareSheet() {
        Application app = Room.init();
        GSRoomManager.isShowShare = true;
        GLiveApplication.setShareCallback(shares);
        VodActivity vod = Room.<VodActivity>open(Room.join(Room.param("87654321", "学员甲"), LiveMode.VOD)).get();

        vod.findViewById(R.id.gl_vod_more_iv).performClick();
        // The more button shows a popup window; its share entry opens a second popup, the sheet,
        // which becomes the latest one.
        View share = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txtShare);
        assertTrue(share.isShown());
        share.performClick();
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.txtShareQQ).performClick();
        assertEquals(List.of("qq"), shares.shared);
        // Choosing QQ reports the key and also dismisses the sheet.
        assertFalse(sheet.isShowing());
    }
}
