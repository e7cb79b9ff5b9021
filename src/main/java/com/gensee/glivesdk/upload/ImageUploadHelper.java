/*
 * Uploads one image file asynchronously through FileUploader and turns the server's JSON reply
 * into what the caller's listener receives. uploadImage picks one of two endpoints: image-key mode
 * sends a fresh random UUID as "imageKey", while the other mode sends the stored site id and, when
 * both dimensions are positive, a thumbnail spec string from getSpecs. The server base comes from
 * shared preferences under "pic.server.address", with the built-in default as fallback. A reply
 * counts as success only when its JSON "code" is 0, and in image-key mode the listener gets a
 * download URL built from the reply's data field instead of the raw reply.
 */
package com.gensee.glivesdk.upload;

import com.gensee.common.RTSharedPref;
import com.gensee.net.AbsHandler;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.upload.FileUploader;

import java.io.File;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadHelper {
    private static final String TAG = "ImageUploadHelper";
    private static final String PIC_SVR = "http://192.168.1.30:8090/media-storage-service";
    private static final String UPLOAD_API = "/info/upload/deal";
    private static final String UPLOAD_IMAGEKEY_API = "/info/upload/doc";
    /**
     * These combined constants use the fixed default base, while uploadImage builds its URLs from
     * the preference-supplied base in svr.
     */
    private static final String UPLOAD_URL = PIC_SVR + UPLOAD_API;
    private static final String UPLOAD_URL_IMAGE_KEY = PIC_SVR + UPLOAD_IMAGEKEY_API;
    private static final String DOWNLOAD_IMAGE_KEY_PREFIX = "/info/download/doc";
    private static final String IMAGE_KEY_PREFIX = PIC_SVR + DOWNLOAD_IMAGE_KEY_PREFIX;

    /**
     * Gives true only when the reply converts to a JSON object whose "code" reads 0; when
     * conversion yields no object the result is false.
     */
    public static boolean isUploadOK(String result) {
        JSONObject jsonObject = AbsHandler.converToJson(result);
        if (null != jsonObject) {
            int code = AbsHandler.getJsonInt(jsonObject, "code");
            return code == 0;
        }
        return false;
    }

    /**
     * Returns null when the reply does not convert to JSON; otherwise the bean carries code,
     * message and the raw "data" string.
     */
    public static UploadResultBean parse(String result) {
        JSONObject jsonObject = AbsHandler.converToJson(result);
        UploadResultBean bean = null;

        if (jsonObject != null) {
            int code = AbsHandler.getJsonInt(jsonObject, "code");
            String message = AbsHandler.getJsonString(jsonObject, "message");
            String data = AbsHandler.getJsonString(jsonObject, "data");
            bean = new UploadResultBean(code, message);
            bean.data = data;
            // If data is itself a JSON array, its first entry becomes thumbUrl and its last
            // becomes originalUrl, and middle entries are skipped; three entries give thumb = [0]
            // and original = [2], while a single entry sets only thumbUrl because i == 0 is tested
            // first.
            JSONArray dataArr = AbsHandler.getJsonArray(data);
            if (dataArr != null) {
                for (int i = 0; i < dataArr.length(); i++) {
                    try {
                        String url = dataArr.getString(i);
                        if (i == 0) {
                            bean.thumbUrl = url;
                        } else if (i == dataArr.length() - 1) {
                            bean.originalUrl = url;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bean;
    }

    /**
     * Passes zero dimensions, which only matter in the site-id branch, so no specs parameter is
     * involved here.
     */
    public void uploadImageByImageKey(File image, final FileUploader.OnUploadListener listener) {
        uploadImage(true, image, 0, 0, listener);
    }


    /**
     * The listener may be null, since every callback below checks it before use.
     */
    public void uploadImage(final boolean isImageKey, File image, int width, int height, final FileUploader.OnUploadListener listener) {
        final int siteId = RTSharedPref.getIns().getInt("site.id", 0);
        final String svr = RTSharedPref.getIns().getString("pic.server.address", PIC_SVR);
        GenseeLog.i(TAG, "start uploadImage image path=" + image.getAbsolutePath() + ",siteId=" + siteId);
        FileUploader fileUploader = new FileUploader()
                .addImageFile("file", image);
        final String imageKey = UUID.randomUUID().toString();
        if (isImageKey) {
            fileUploader.addParam("imageKey", imageKey);
        } else {
            // A site id of 0, the preference default, is sent as an empty string rather than "0".
            fileUploader.addParam("siteId", siteId == 0 ? "" : String.valueOf(siteId));
            if (width > 0 && height > 0) {
                fileUploader.addParam("specs", getSpecs(width, height));
            }
        }
        // Progress is forwarded unchanged, but the final reply is checked and possibly rewritten
        // before it reaches the caller.
        fileUploader.setUploadListener(new FileUploader.OnUploadListener() {
            @Override
            public void onProgress(long curBytes, long totalBytes) {
                if (null != listener) {
                    listener.onProgress(curBytes, totalBytes);
                }
            }

            @Override
            public void onUpload(String result) {
                GenseeLog.i(TAG, "uploadImage onUpload result=" + result);
                // A reply that arrives with a non-zero code is reported to the caller as onFail,
                // the same as a transport failure.
                if (isUploadOK(result)) {
                    if (null != listener) {
                        if (isImageKey) {
                            UploadResultBean bean = parse(result);
                            // The reply's data field is taken as the stored image key, and the
                            // caller receives svr + download path + "?imageKey=" + data.
                            result = svr + DOWNLOAD_IMAGE_KEY_PREFIX + "?imageKey=" + bean.data;
                        }
                        listener.onUpload(result);
                    }
                } else {
                    if (null != listener) {
                        listener.onFail();
                    }
                }
            }

            @Override
            public void onFail() {
                GenseeLog.w(TAG, "uploadImage onFail!!");
                if (null != listener) {
                    listener.onFail();
                }
            }
        });
        // The endpoint path is appended to the preference base, so a configured server address
        // overrides the default.
        fileUploader.asynUpload(svr + (isImageKey ? UPLOAD_IMAGEKEY_API : UPLOAD_API));
    }

    /**
     * Scales the size so the longer side is at most 120 while keeping the aspect ratio, and never
     * upscales; 1920x1080 gives a ratio of 16 and "120,67,100,0" (67.5 truncated), while 100x50
     * gives a ratio below 1 and stays "100,50,100,0".
     */
    private String getSpecs(int width, int height) {
        GenseeLog.i(TAG, "getSpecs start, original w =" + width + ",h=" + height);
        float iHW = 120;
        // The int maximum divided by a float yields a fractional ratio, so the division below
        // keeps the proportions before the int cast truncates.
        float wh =Math.max(width,height) / iHW;
        String eq = ",";
        if (wh > 1) {
            width = (int) (width / wh);
            height = (int) (height / wh);
        }
        String quality = "100";
        int interlaced = 0;

        String specs = width + eq + height + eq + quality + eq + interlaced;
        GenseeLog.i(TAG, "getSpecs end, specs=" + specs);
        return specs;
    }

}
