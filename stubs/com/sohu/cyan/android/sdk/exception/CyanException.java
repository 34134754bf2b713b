/*
 * Stand-in for the Sohu Changyan comment SDK (com.sohu.cyan.android.sdk): a refused request.
 */
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {

    public CyanException(String msg) {
        super(msg);
    }
}
