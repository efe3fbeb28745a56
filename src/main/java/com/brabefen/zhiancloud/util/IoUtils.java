/*
 * Closes streams and readers without letting close errors escape.
 */
package com.brabefen.zhiancloud.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * Skips null and ignores IOException from close.
     */
    public static void closeQuietly(Closeable closeable) {
        // A failed close is dropped, so this can sit in a finally block without throwing.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
            }
        }
    }
}
