/*
 * Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk): the share API of one app key.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    /** Passes the answer a new intent carries to the handler; false when it carries none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
