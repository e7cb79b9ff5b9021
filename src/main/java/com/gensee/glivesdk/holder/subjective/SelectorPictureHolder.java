/*
 * A small chooser panel that lets the user answer a subjective question from the album, from the
 * camera, or cancel. Clicks are routed by view id. The album path checks read-storage permission,
 * requesting it once and only explaining the refusal afterwards. The camera path checks camera
 * permission one way below Marshmallow and another way from Marshmallow on. Both paths hand a
 * timestamped .jpg name to the hosting BaseLiveActivity. Showing or hiding the panel also asks the
 * owning SubjectiveQuestionHolder to reposition its panel, because that layout depends on whether
 * this chooser is visible.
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


    public SelectorPictureHolder(View parent, Object impl) {
        super(parent, impl);
    }

    @Override
    protected void initData(Object impl) {

    }

    @Override
    protected void initComp(Object impl) {

        // impl must be the owning SubjectiveQuestionHolder and the activity a BaseActivity; these
        // casts throw ClassCastException otherwise.
        subjectiveQuestionHolder = (SubjectiveQuestionHolder) impl;
        baseActivity = (BaseActivity) getActivity();

        subjective_picture_item_ly = findViewById(R.id.subjective_picture_item_ly);
        subjective_photo_item_ly = findViewById(R.id.subjective_photo_item_ly);
        btnSubjectiveItemCancel = findViewById(R.id.btnSubjectiveItemCancel);
        subjective_picture_item_ly.setOnClickListener(this);
        subjective_photo_item_ly.setOnClickListener(this);
        btnSubjectiveItemCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.gl_btn_commit) {
            return;
        }
        if (viewId == R.id.subjective_picture_item_ly) {//从相册选择
            subjectiveChooseAlbums();
        } else if (viewId == R.id.subjective_photo_item_ly) {//拍照
            GenseeLog.i(TAG, "PermissionUtils.isOverMarshmallow()=[" + PermissionUtils.isOverMarshmallow() + "]" +
                    ",GenseeUtils.checkPackagePermission(baseActivity, \"android.permission.CAMERA\")=[" + GenseeUtils.checkPackagePermission(baseActivity, "android.permission.CAMERA") + "]" +
                    ",PermissionUtils.isCameraPermissionDenied(baseActivity)=[" + PermissionUtils.isCameraPermissionDenied(baseActivity) + "]"
            );
            // Before Marshmallow the package-level camera check is used; from Marshmallow on the
            // runtime-denial check is used. Either failure shows a message and returns before any
            // camera is released.
            if (!PermissionUtils.isOverMarshmallow()) {
                if (!GenseeUtils.checkPackagePermission(baseActivity, "android.permission.CAMERA")) {
                    baseActivity.showCancelErrMsg(baseActivity.getString(R.string.gl_package_no_camera_perssmion),
                            baseActivity.getString(R.string.gl_i_known));
                    return;
                }

            } else {
                if (PermissionUtils.isCameraPermissionDenied(baseActivity)) {
                    baseActivity.showCancelErrMsg(baseActivity.getString(R.string.gl_package_no_camera_perssmion),
                            baseActivity.getString(R.string.gl_i_known));
                    return;
                }

            }

            subjectiveTakePhoto();
        } else if (viewId == R.id.btnSubjectiveItemCancel) {
            show(false);
        }
    }

    /**
     * 启动照相
     */
    private void subjectiveTakePhoto() {
        // The two host types release their own camera before capture starts; any other context
        // skips this, but the cast below still requires a BaseLiveActivity.
        if (getContext() instanceof LiveAcitivity) {
            ((LiveAcitivity) getContext()).releaseCamera();
        } else if (getContext() instanceof PadReceiverActivity) {
            ((PadReceiverActivity) getContext()).releaseCamera();
        }

        ((BaseLiveActivity) getContext()).takePhoto(getFileName());
    }

    /**
     * 选择相册提交主观题答案:需要访问存取权限
     */
    public void subjectiveChooseAlbums() {
        if ((PermissionUtils.isReadExternalStoragePermissionDenied(getContext()))) {
            // If the permission was already asked for and is still denied, only a message is shown
            // and no second request is made. Otherwise it is requested, and the album opens only
            // on grant; a refusal does nothing.
            if (PermissionUtils.isReadPermissionRequested()) {
                baseActivity.showCancelErrMsg(getString(R.string.gl_package_no_read_perssmion),
                        getString(R.string.gl_i_known));
                return;
            }
            PermissionsHelper.requestReadStoragePermissionAndNext((BaseActivity) getActivity(), new BaseActivity.PermissionResultCallback() {
                @Override
                public void onSuccess() {
                    chooseAlbums();
                }

                @Override
                public void onFail() {

                }
            });
        } else {
            chooseAlbums();
        }
    }

    private void chooseAlbums() {
        // Any exception from launching the album picker is caught and turned into a short toast
        // instead of reaching the click handler.
        try {
            ((BaseLiveActivity) getContext()).fromAlbums(getFileName());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.gl_albums_unable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取照片、图片的文件名称
     */
    private String getFileName() {
        // Uses the millisecond clock, so millis 12345 gives "Subjective_12345.jpg"; two calls
        // within the same millisecond produce the same name.
        return "Subjective" + "_" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    public void show(boolean isShow) {
        super.show(isShow);
        // Runs after the visibility change so the parent panel is laid out against the chooser's
        // new state.
        subjectiveQuestionHolder.setSubjectivePramas();
    }


}
