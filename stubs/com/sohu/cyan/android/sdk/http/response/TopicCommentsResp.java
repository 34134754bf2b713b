/*
 * Stand-in for the Sohu Changyan comment SDK (com.sohu.cyan.android.sdk): one page of a topic's
 * comments, the newest first.
 */
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicCommentsResp {
    public int cmt_sum;
    public ArrayList<Comment> comments = new ArrayList<Comment>();
}
