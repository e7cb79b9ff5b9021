/*
 * Presents a three-choice menu for a subjective answer: pick a picture from the album, take a
 * photo, or cancel. Both picture paths check a permission first and then hand a timestamped file
 * name to the hosting live activity, which does the actual capture or pick. The owning
 * SubjectiveQuestionHolder is passed in as the target, and every show call tells it to recompute
 * its layout, because its position depends on whether this menu is visible.
 */
package com.gensee.glivesdk.holder.subjective;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.RoundCornerButton;
import com.gensee.utils.GenseeLog;

public class SelectorPictureHolder extends BaseHolder {
    private RelativeLayout subjective_picture_item_ly;
    private RelativeLayout subjective_photo_item_ly;
    private RoundCornerButton btnSubjectiveItemCancel;
    private BaseActivity baseActivity;
    private SubjectiveQuestionHolder subjectiveQuestionHolder;

    public SelectorPictureHolder(View view, Object objTarget) {
        super(view, objTarget);
    }

    @Override
    protected void initData(Object objTarget) {

    }

    @Override
    protected void initComp(Object objTarget) {
        // The target must be a SubjectiveQuestionHolder and the activity a BaseActivity, otherwise
        // these casts throw.
        subjectiveQuestionHolder = (SubjectiveQuestionHolder) objTarget;
        baseActivity = (BaseActivity) getActivity();
        subjective_picture_item_ly = (RelativeLayout) findViewById(R.id.subjective_picture_item_ly);
        subjective_photo_item_ly = (RelativeLayout) findViewById(R.id.subjective_photo_item_ly);
        btnSubjectiveItemCancel = (RoundCornerButton) findViewById(R.id.btnSubjectiveItemCancel);

        subjective_picture_item_ly.setOnClickListener(this);
        subjective_photo_item_ly.setOnClickListener(this);
        btnSubjectiveItemCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gl_btn_commit) {

        } else if (id == R.id.subjective_picture_item_ly) {
            // 选择图片
            subjectiveChooseAlbums();
        } else if (id == R.id.subjective_photo_item_ly) {
            // 拍照
            GenseeLog.i(TAG,"PermissionUtils.isOverMarshmallow()=["+PermissionUtils.isOverMarshmallow()+"]," +
                    "GenseeUtils.checkPackagePermission(baseActivity, \"android.permission.CAMERA\")=["+GenseeUtils.checkPackagePermission(baseActivity, "android.permission.CAMERA")
                    +"],PermissionUtils.isCameraPermissionDenied(baseActivity)=["+PermissionUtils.isCameraPermissionDenied(baseActivity)+"]");
            // The camera check depends on PermissionUtils.isOverMarshmallow(): when false it asks
            // GenseeUtils.checkPackagePermission for CAMERA, and when true it asks
            // PermissionUtils.isCameraPermissionDenied. A failed check only shows an error dialog
            // and returns. Unlike the album path, no permission request is made here.
            if (!PermissionUtils.isOverMarshmallow()) {
                if (!GenseeUtils.checkPackagePermission(baseActivity, "android.permission.CAMERA")) {
                    baseActivity.showCancelErrMsg(baseActivity.getString(R.string.gl_package_no_camera_perssmion), baseActivity.getString(R.string.gl_i_known));
                    {
                        return;
                    }
                } else {
                    subjectiveTakePhoto();
                }
            } else if (PermissionUtils.isCameraPermissionDenied(baseActivity)) {
                baseActivity.showCancelErrMsg(baseActivity.getString(R.string.gl_package_no_camera_perssmion), baseActivity.getString(R.string.gl_i_known));
                {
                    return;
                }
            } else {
                subjectiveTakePhoto();
            }

        } else if (id == R.id.btnSubjectiveItemCancel) {
            show(false);
        }
    }

    //拍照
    private void subjectiveTakePhoto() {
        // The live and pad receiver activities release their camera before the photo is taken, so
        // the capture does not compete with it; any other host skips that step. The final cast
        // requires the context to be a BaseLiveActivity.
        if (getContext() instanceof LiveAcitivity) {
            ((LiveAcitivity) getContext()).releaseCamera();
        } else if (getContext() instanceof PadReceiverActivity) {
            ((PadReceiverActivity) getContext()).releaseCamera();
        }
        ((BaseLiveActivity) getContext()).takePhoto(getFileName());

    }

    //选择图片
    public void subjectiveChooseAlbums() {

        // If read access is denied and was already requested once, the user is told instead of
        // being prompted again. Otherwise the request is made and the album opens only from
        // onSuccess; a refusal lands in onFail and does nothing.
        if (PermissionUtils.isReadExternalStoragePermissionDenied(getContext())) {
            if (PermissionUtils.isReadPermissionRequested()) {
                baseActivity.showCancelErrMsg(getString(R.string.gl_package_no_read_perssmion), getString(R.string.gl_i_known));
                return;
            }
            //请求存储权限
            PermissionsHelper.requestReadStoragePermissionAndNext((BaseActivity) getActivity(), new BaseActivity.PermissionResultCallback() {
                @Override
                public void onSuccess() {
                    chooseAlbums();
                }

                @Override
                public void onFail() {

                }
            });
            return;
        }
        chooseAlbums();

    }

    private void chooseAlbums() {
        // Any exception from the host, including a context that is not a BaseLiveActivity, is
        // caught and reported as a short toast instead of crashing.
        try {
            ((BaseLiveActivity) getContext()).fromAlbums(getFileName());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.gl_albums_unable, Toast.LENGTH_SHORT).show();
        }
    }

    private String getFileName() {
        // A millisecond timestamp keeps names distinct between picks; for example, 1234 gives
        // "Subjective_1234.jpg".
        return "Subjective_" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    public void show(boolean show) {
        // The parent is laid out again after every visibility change, since in landscape it is
        // centred differently while this menu shows.
        super.show(show);
        subjectiveQuestionHolder.setSubjectivePramas();
    }
}
