/*
 * Loads the nativeUtils library when the class is first used and exposes a native init taking a
 * debug flag.
 */
package com.dorbetec.indramayu.core.util;

public class NativeUtils {
    static {
        System.loadLibrary("nativeUtils");
    }

    public static native void init(boolean debug);
}
