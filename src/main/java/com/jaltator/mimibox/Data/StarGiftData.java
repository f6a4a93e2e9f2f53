/*
 * Pairs a star count with a repeat count. The only constructor takes both, so no no-argument
 * instance exists, and the zero initializers are always overwritten.
 */
package com.jaltator.mimibox.Data;

public class StarGiftData {

    /**
     * The times argument is stored as repeatTime.
     */
    public StarGiftData(int starCount, int times) {
        this.starCount = starCount;
        this.repeatTime = times;
    }

    private int starCount = 0;
    private int repeatTime = 0;

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public int getRepeatTime() {
        return repeatTime;
    }

    public void setRepeatTime(int repeatTime) {
        this.repeatTime = repeatTime;
    }
}
