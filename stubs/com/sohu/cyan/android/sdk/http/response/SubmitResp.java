/*
 * Stand-in for the Sohu Changyan comment SDK (com.sohu.cyan.android.sdk): the id of a new comment.
 */
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
    public long id;
}
