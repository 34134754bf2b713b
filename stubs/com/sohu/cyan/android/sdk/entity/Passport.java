/*
 * Stand-in for the Sohu Changyan comment SDK (com.sohu.cyan.android.sdk): the author of a comment.
 */
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

public class Passport implements Serializable {
    public String nickname;
    public String profile_url;
    public String img_url;
}
