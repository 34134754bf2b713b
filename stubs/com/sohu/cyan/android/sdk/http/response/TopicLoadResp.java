/*
 * Stand-in for the Sohu Changyan comment SDK (com.sohu.cyan.android.sdk): a loaded topic, its
 * comment count and its most supported comments.
 */
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicLoadResp {
    public long topic_id;
    public int cmt_sum;
    public ArrayList<Comment> hots = new ArrayList<Comment>();
}
