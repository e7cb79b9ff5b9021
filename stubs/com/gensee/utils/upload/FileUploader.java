// Stand-in for the vendor SDK's file uploader: a real multipart/form-data POST with HttpURLConnection
// on its own thread; progress and the response body (2xx) or the failure go to the listener.
package com.gensee.utils.upload;

import com.gensee.net.AbsHttpAction;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class FileUploader {
    private static final int TIMEOUT_MS = 30000;

    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private OnUploadListener uploadListener;

    public FileUploader addImageFile(String name, File file) {
        files.put(name, file);
        return this;
    }

    public FileUploader addParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public void setUploadListener(OnUploadListener listener) {
        this.uploadListener = listener;
    }

    public void asynUpload(final String url) {
        new Thread(() -> upload(url), "FileUploader").start();
    }

    private void upload(String url) {
        OnUploadListener listener = uploadListener;
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = null;
        try {
            long total = 0;
            for (File f : files.values()) {
                total += f.length();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setChunkedStreamingMode(8192);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + (null == e.getValue() ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
                }
                long sent = 0;
                for (Map.Entry<String, File> e : files.entrySet()) {
                    File f = e.getValue();
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: " + mimeOf(f.getName())
                            + "\r\n\r\n").getBytes("UTF-8"));
                    try (InputStream in = new FileInputStream(f)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            sent += n;
                            if (null != listener) {
                                listener.onProgress(sent, total);
                            }
                        }
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            if (code / 100 == 2) {
                String body = AbsHttpAction.readAll(conn.getInputStream());
                if (null != listener) {
                    listener.onUpload(body);
                }
            } else if (null != listener) {
                listener.onFail();
            }
        } catch (Exception e) {
            if (null != listener) {
                listener.onFail();
            }
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
    }

    private static String mimeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    public interface OnUploadListener {
        void onProgress(long curBytes, long totalBytes);

        void onUpload(String result);

        void onFail();
    }
}
