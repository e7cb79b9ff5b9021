// Stand-in for the vendor SDK's HTTP text result: the body of a successful response, or the error.
package com.gensee.net;

public interface StringRes {
    void onRes(String result);

    /** code: the HTTP status, or -1 when no connection was made. */
    void onConnectError(int code, String errMsg);
}
