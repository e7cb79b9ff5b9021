// Stand-in for the vendor SDK's HTTP action: a real form POST with HttpURLConnection, made on its own
// thread; the result goes to the StringRes on that thread.
package com.gensee.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class AbsHttpAction {
    private static final int TIMEOUT_MS = 15000;

    /** The request needs no context; callers may pass null. */
    public AbsHttpAction(Context context) {
    }

    public void post(String url, String param, StringRes response) {
        doPostRequest(url, param, response);
    }

    /** POSTs param (application/x-www-form-urlencoded, may be null) to url. */
    protected void doPostRequest(final String url, final String param, final StringRes response) {
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    if (null != param) {
                        out.write(param.getBytes("UTF-8"));
                    }
                }
                int code = conn.getResponseCode();
                if (code / 100 == 2) {
                    response.onRes(readAll(conn.getInputStream()));
                } else {
                    response.onConnectError(code, conn.getResponseMessage());
                }
            } catch (Exception e) {
                response.onConnectError(-1, String.valueOf(e.getMessage()));
            } finally {
                if (null != conn) {
                    conn.disconnect();
                }
            }
        }, "AbsHttpAction").start();
    }

    /** The whole body as UTF-8 text; the stream is closed. */
    public static String readAll(InputStream in) throws java.io.IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return bos.toString("UTF-8");
        }
    }
}
