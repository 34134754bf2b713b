/*
 * Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk): receives Weibo's answer to a share.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
