// Stand-in for LeanCloud's com.avos.avoscloud.AVException (not served here): a failed cloud request.
package com.avos.avoscloud;

public class AVException extends Exception {
    public final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }
}
