/*
 * Stand-in for the Sohu Changyan comment SDK (com.sohu.cyan.android.sdk): one comment of a topic.
 * comments holds the comment it replies to, if any.
 */
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable {
    public long comment_id;
    public String content;
    public long create_time;
    public int support_count;
    public float score;
    public Passport passport = new Passport();
    public ArrayList<Comment> comments = new ArrayList<Comment>();
}
