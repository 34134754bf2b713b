/*
 * Stand-in for the Sohu Changyan comment SDK (com.sohu.cyan.android.sdk): the comment's support
 * count after the action.
 */
package com.sohu.cyan.android.sdk.http.response;

public class CommentActionResp {
    public int count;
}
