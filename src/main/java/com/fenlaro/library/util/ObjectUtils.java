package com.fenlaro.library.util;

public class ObjectUtils {

    public static <T> T checkNotNull(T reference) {
        return checkNotNull(reference, null);
    }

    /**
     * Returns reference, or throws a NullPointerException with the message when it is null.
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
