// Stands in for javacv 0.x com.googlecode.javacv.FrameRecorder: the recorder base and its error type.
package com.googlecode.javacv;

public abstract class FrameRecorder {

    public static class Exception extends java.lang.Exception {
    }
}
