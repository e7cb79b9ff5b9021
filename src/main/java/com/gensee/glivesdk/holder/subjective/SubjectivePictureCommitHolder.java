/*
 * Previews a chosen photo and submits it as the subjective answer. subjectivePhotoPath loads the
 * image and shows the panel. The commit button uploads the file when no URLs are cached yet,
 * caches the returned thumbnail and original URLs, and passes them to
 * SubjectiveQuestionHolder.subjectiveCommit. That holder reports back through subjectCommitResult,
 * which re-enables the button and clears the cache on success. Picking a new photo or hiding the
 * panel also clears the cache, so the next commit uploads again.
 */
package com.gensee.glivesdk.holder.subjective;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.upload.ImageUploadHelper;
import com.gensee.glivesdk.upload.UploadResultBean;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.upload.FileUploader;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

public class SubjectivePictureCommitHolder extends BaseHolder {
    private ImageView gl_iv_back;
    private TextView gl_btn_commit;

    private PhotoView gl_subjective_iv;
    /**
     * Kept across calls; subjectivePhotoPath with an empty path reuses the previously chosen file.
     */
    private String mPhotoPath;
    private SelectorPictureHolder selectorPictureHolder;
    /**
     * thumbnail and imgsrc empty means "not uploaded yet"; set means a retry can skip the upload.
     */
    private String thumbnail;
    private String imgsrc;
    private SubjectiveQuestionHolder subjectiveQuestionHolder;

    public SubjectivePictureCommitHolder(View parent, Object impl) {
        super(parent, impl);
    }

    @Override
    protected void initData(Object impl) {

    }

    @Override
    protected void initComp(Object impl) {
        subjectiveQuestionHolder = (SubjectiveQuestionHolder) impl;

        gl_iv_back = findViewById(R.id.gl_iv_back);
        gl_btn_commit = findViewById(R.id.gl_btn_commit);
        gl_iv_back.setOnClickListener(this);
        gl_btn_commit.setOnClickListener(this);

        gl_subjective_iv = findViewById(R.id.gl_subjective_iv);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.gl_iv_back) {
            show(false);
        } else if (viewId == R.id.gl_btn_commit) {
            submitSubjective();
        }
    }

    boolean isCommitResult = false;

    /**
     * 尚未上传过图片时先上传，否则直接用已上传的地址提交
     */
    private void submitSubjective() {
        ((BaseActivity) getActivity()).showProgressDialog("");
        // The button stays disabled until subjectCommitResult runs or the upload fails.
        gl_btn_commit.setEnabled(false);
        // Both URLs empty leads to an upload; otherwise the cached URLs from an earlier upload are
        // committed again, for example after a server-side failure.
        if (TextUtils.isEmpty(thumbnail) && TextUtils.isEmpty(imgsrc)) {
            uploadImage(new File(mPhotoPath));
        } else {
            subjectiveQuestionHolder.subjectiveCommit(thumbnail, imgsrc);
        }
    }

    private void sendVoteCommit(String thumbnail, String imgsrc) {
        // Caches the URLs before committing, so if the commit fails the next press reuses them
        // instead of uploading again.
        this.thumbnail = thumbnail;
        this.imgsrc = imgsrc;
        subjectiveQuestionHolder.subjectiveCommit(thumbnail, imgsrc);
    }


    private void uploadImage(File file) {
        // Clears the cache first so that, if this upload fails, no earlier URLs remain to be
        // committed by mistake.
        restImagePath();
        ImageUploadHelper imageUploadHelper = new ImageUploadHelper();
        imageUploadHelper.uploadImage(false, file, 0, 0, new FileUploader.OnUploadListener() {
            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onUpload(String result) {
                // Upload callbacks are passed through post before touching views or state.
                post(() -> {
                    GenseeLog.i(TAG, "result =[" + result + "]");
                    UploadResultBean resultBean = ImageUploadHelper.parse(result);
                    sendVoteCommit(resultBean.thumbUrl, resultBean.originalUrl);
                });

            }

            @Override
            public void onFail() {
                // On failure the dialog is closed and the button re-enabled; the cache stays
                // empty, so the next press uploads again.
                post(() -> {
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                    gl_btn_commit.setEnabled(true);
                    GenseeToast.showToast(getContext(), getString(R.string.gl_subjective_commit_error));
                });
            }
        });
    }

    /**
     * 选择图片后，将图片设置到控件上
     */
    public void subjectivePhotoPath(final String photoPath) {
        gl_subjective_iv.post(new Runnable() {
            @Override
            public void run() {
                GenseeLog.i(TAG, "subjectivePhotoPath photoPath=[" + photoPath + "]");
                // A newly chosen photo invalidates URLs uploaded for the previous one.
                restImagePath();
                if (!TextUtils.isEmpty(photoPath)) {
                    mPhotoPath = photoPath;
                }

                // Empty input with no earlier path hides the panel; for example, a first call with
                // "" leaves mPhotoPath null and returns here.
                if (TextUtils.isEmpty(mPhotoPath)) {
                    show(false);
                    return;
                }

                Bitmap bmp = BitmapFactory.decodeFile(mPhotoPath);
                // If the file cannot be decoded, the previous image stays in the view, but the
                // panel is still shown.
                if (bmp != null) {
                    gl_subjective_iv.setImageBitmap(bmp);
                }
                show(true);
            }
        });
    }

    public void setSelectorPictureHolder(SelectorPictureHolder selectorPictureHolder) {
        this.selectorPictureHolder = selectorPictureHolder;
    }

    public void subjectCommitResult(boolean isCommitResult) {
        // Called after the server replies; the button is re-enabled on both outcomes, but the URLs
        // are dropped only on success.
        gl_btn_commit.setEnabled(true);
        this.isCommitResult = isCommitResult;
        if (isCommitResult) {
            restImagePath();
        }
    }

    public void restImagePath() {
        thumbnail = "";
        imgsrc = "";
    }

    @Override
    public void show(boolean isShow) {
        super.show(isShow);
        // Hiding drops cached URLs, so reopening and committing always uploads again.
        if (!isShow) {
            restImagePath();
        }
    }
}
