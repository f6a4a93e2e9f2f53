/*
 * Holds start and end ints exactly as given; nothing checks their order or range.
 */
package com.jaltator.mimibox.Data;

public class StringDotPair {
    public StringDotPair(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int start;
    public int end;
}
