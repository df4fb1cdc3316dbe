// Stand-in for LeanCloud's IM error (com.avos.avoscloud.im.v2.AVIMException), which no registry serves.
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {
    public AVIMException(String message) {
        super(message);
    }
}
