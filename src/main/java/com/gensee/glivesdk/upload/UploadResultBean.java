/*
 * Plain holder of an upload answer; the constructor fills only code and message, and the other
 * fields stay null until set.
 */
package com.gensee.glivesdk.upload;

/**
 * The picture server's answer to an upload: code and message, the raw "data" and the picture
 * addresses taken from it.
 */
public class UploadResultBean {

    public int code;
    public String message;
    public String data;
    public String thumbUrl;
    public String originalUrl;

    public UploadResultBean(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
