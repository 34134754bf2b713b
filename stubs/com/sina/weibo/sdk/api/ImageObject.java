/*
 * Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk): the picture of a share (encoded bytes).
 */
package com.sina.weibo.sdk.api;

public class ImageObject {
    public byte[] imageData;
}
