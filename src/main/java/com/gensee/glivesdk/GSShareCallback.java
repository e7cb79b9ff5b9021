/*
 * Declares hooks the host app implements to share from the room: image sharing gets an activity
 * and a local file path, text sharing gets a context, and the Weibo variants also receive a
 * Handler.
 */
package com.gensee.glivesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public interface GSShareCallback {

    /**
     * 微信分享图片
     * @params filePath         图片的地址， 方便分享本地图片
     */
    void onShareWXFriendImage( Activity activity, String filePath );

    void onShareSinaWeiboImage( Activity activity, Handler handler, String filePath );

    void onShareWXImage( Activity activity, String filePath );

    void onShareQQImage( Activity activity, String filePath );

    /**
     * 微信分享文字
     */
    void onShareWX( Context context );

    /**
     * 微信朋友圈分享文字
     */
    void onShareWXFriend( Context context );

    void onShareQQ( Context context );

    void onShareSinaWeiboByActivity(Context context, Handler handler);

    void onShareCopy( Context context );

}
