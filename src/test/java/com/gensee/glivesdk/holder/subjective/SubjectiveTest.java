/*
 * Runs on a tablet configuration, where Room.watch opens a PadReceiverActivity. openPad stores
 * that activity and its subjectiveImpl, taken by reflection, and each test calls it first. Votes
 * built by vote() go into onVotePublish and onVoteDeadline. The first test answers with an album
 * photo that is uploaded to a local server and submitted through the activity's eventbuSDK. The
 * second covers the camera permission, declining with a server that refuses once, and deadlines
 * matched by vote id.
 */
package com.gensee.glivesdk.holder.subjective;

import static com.gensee.glivesdk.testsupport.Views.dialogMessage;
import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.gensee.common.RTSharedPref;
import com.gensee.event.EventSubmitter;
import com.gensee.event.EventTask;
import com.gensee.eventbu.EventbuSDK;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.imgse.AvatarUtil;
import com.gensee.glivesdk.testsupport.LocalServer;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.vote.Answer;
import com.gensee.vote.Vote;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** On a tablet: a subjective question is answered with a photo, uploaded and submitted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class SubjectiveTest {
    /**
     * Set by openPad; nextForResult and png(String) both read it, so openPad must run before them.
     */
    private PadReceiverActivity a;
    private SubjectiveImpl subjectiveImpl;
    /**
     * Only set when startPictureServer runs, which the second test never calls; hence the null
     * check before closing.
     */
    private LocalServer pictures;

    @After
    public void leaveTheRoom() {
        if (null != pictures) {
            pictures.close();
        }
        Room.leave();
    }

    @Test
    public void aQuestionIsAnsweredWithAPhotoFromTheAlbum() throws Exception {
        openPad();
        startPictureServer();
        // The storage permission is granted before the album is picked, so the pick screen starts
        // directly instead of the permission dialog the camera case shows.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Vote vote = vote("s1", 60);
        subjectiveImpl.onVotePublish(vote);
        Room.idle();
        assertTrue(a.findViewById(R.id.gl_subjective_question_rl).isShown());
        assertTrue(text(a, R.id.gl_subjective_timter).startsWith("请在规定时间内作答，"));

        a.findViewById(R.id.gl_btn_selector_picture).performClick();
        assertTrue(a.findViewById(R.id.gl_subjective_photo_rl).isShown());
        a.findViewById(R.id.subjective_picture_item_ly).performClick();
        Intent pick = nextForResult();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album's reply is a file Uri to a 40x30 PNG written into the cache directory.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("album.png"))));
        // The test waits for the commit view, because the chosen picture only appears once the
        // result has been handled.
        Room.await(() -> a.findViewById(R.id.gl_subjective_photo_commit).isShown());

        a.findViewById(R.id.gl_btn_commit).performClick();
        EventbuSDK server = (EventbuSDK) getField(a, "eventbuSDK");
        Room.await(() -> null != server.getAnsweredVote());
        Room.idle();
        // One request is expected: a POST to /info/upload/deal whose multipart file name starts
        // with Subjective_.
        assertEquals(1, pictures.requests.size());
        assertTrue(pictures.requests.peek().startsWith("POST /info/upload/deal\n"));
        assertTrue(pictures.requests.peek().contains("filename=\"Subjective_"));
        assertSame(vote, server.getAnsweredVote());
        Answer answer = vote.getQuestions().get(0).getAnswers().get(0);
        // Both URLs come from the data array of the canned reply: the first is stored as the
        // thumbnail, the second as the original.
        assertEquals("http://127.0.0.1/t.jpg", answer.getThumbnail());
        assertEquals("http://127.0.0.1/o.jpg", answer.getImgsrc());
        assertFalse(a.findViewById(R.id.gl_subjective_question_rl).isShown());
        assertEquals("提交成功", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void theCameraNeedsItsPermissionAndAQuestionCanBeDeclinedOrEnd() throws Exception {
        openPad();
        // the deadline of a question this viewer never received (joined after it was published)
        subjectiveImpl.onVoteDeadline(vote("s0", 0));
        Room.idle();
        Vote vote = vote("s2", 60);
        subjectiveImpl.onVotePublish(vote);
        Room.idle();
        a.findViewById(R.id.gl_btn_selector_picture).performClick();
        a.findViewById(R.id.subjective_photo_item_ly).performClick();
        Room.idle();
        // Without the CAMERA permission, no screen is started for a result and a dialog asks for
        // the permission instead.
        assertNull(nextForResult());
        assertEquals("没有相机权限，请在系统设置中打开", dialogMessage());

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.subjective_photo_item_ly).performClick();
        Intent take = nextForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        // The camera reply carries no data, so the picture must already exist at
        // AvatarUtil.filePath before the result is delivered.
        png(new File(AvatarUtil.filePath));
        shadowOf(a).receiveResult(take, Activity.RESULT_OK, new Intent());
        Room.await(() -> a.findViewById(R.id.gl_subjective_photo_commit).isShown());
        a.findViewById(R.id.gl_iv_back).performClick();
        assertFalse(a.findViewById(R.id.gl_subjective_photo_commit).isShown());

        // "can't answer" sends a question without an answer; the server refuses it once, and
        // the answer sent again is the vote's only one
        EventbuSDK server = new EventbuSDK() {
            // This starts false, so the first answerVote reports code 500 without submitting, and
            // every later call goes to the real EventbuSDK.
            private boolean refused;

            @Override
            public void answerVote(Vote v, EventSubmitter.OnSubmitListener onSubmitListener) {
                if (refused) {
                    super.answerVote(v, onSubmitListener);
                    return;
                }
                refused = true;
                EventTask task = new EventTask();
                task.setCode(500);
                onSubmitListener.onSubmit(task);
            }
        };
        setField(getField(a, "subjectiveQuestionHolder"), "eventbuSDK", server);
        a.findViewById(R.id.btnSubjectiveItemCancel).performClick();
        a.findViewById(R.id.gl_btn_no_answer).performClick();
        Room.idle();
        // After the refused submission, the question stays on screen so "no answer" can be sent
        // again.
        assertTrue(a.findViewById(R.id.gl_subjective_question_rl).isShown());
        a.findViewById(R.id.gl_btn_no_answer).performClick();
        Room.idle();
        assertSame(vote, server.getAnsweredVote());
        assertEquals(1, vote.getQuestions().size());
        assertNull(vote.getQuestions().get(0).getAnswers().get(0));
        assertFalse(a.findViewById(R.id.gl_subjective_question_rl).isShown());

        // only the deadline of the question on screen closes it
        subjectiveImpl.onVotePublish(vote("s3", 60));
        Room.idle();
        // A deadline for a different vote id leaves the question on screen.
        subjectiveImpl.onVoteDeadline(vote("other", 0));
        Room.idle();
        assertTrue(a.findViewById(R.id.gl_subjective_question_rl).isShown());
        subjectiveImpl.onVoteDeadline(vote("s3", 0));
        Room.idle();
        assertFalse(a.findViewById(R.id.gl_subjective_question_rl).isShown());
    }

    private void openPad() {
        a = Room.watch();
        subjectiveImpl = (SubjectiveImpl) getField(a, "subjectiveImpl");
    }

    /** The picture server on this machine: answers every upload with a thumbnail and an original. */
    private void startPictureServer() throws Exception {
        // The canned reply has code 0 and a data array holding a thumbnail URL and an original
        // URL.
        pictures = new LocalServer("{\"code\":0,\"message\":\"ok\",\"data\":[\"http://127.0.0.1/t.jpg\",\"http://127.0.0.1/o.jpg\"]}");
        // Storing the address under pic.server.address is what sends the upload to this local
        // server, as the first test's request count shows.
        RTSharedPref.getIns().putString("pic.server.address", pictures.url());
    }

    /** The next screen this one started for a result (the album or the camera app). */
    private Intent nextForResult() {
        // Entries with a negative request code are skipped; the first remaining one is returned,
        // or null once the started list is empty.
        for (ShadowActivity.IntentForResult r; null != (r = shadowOf(a).getNextStartedActivityForResult()); ) {
            if (r.requestCode >= 0) {
                return r.intent;
            }
        }
        return null;
    }

    private File png(String name) throws Exception {
        return png(new File(a.getCacheDir(), name));
    }

    private static File png(File file) throws Exception {
        // A 40x30 RGB image is written as PNG to the given file, and that same file is returned.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Only the id and the time limit are set; the deadline tests show the id decides which
     * question closes.
     */
    private static Vote vote(String id, int seconds) {
        Vote vote = new Vote();
        vote.setVoteId(id);
        vote.setTimelimit(seconds);
        return vote;
    }

}
