package com.jaltator.mimibox.Util;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * One falling star drawn by StarView: position and size in pixels, speed in pixels per second,
 * rotation in degrees (rotationSpeed is added a tenth at a time on each frame).
 */
public class StarEntity {
    private static final Random random = new Random();

    private static final float MIN_SPEED = 250f;
    private static final float MAX_SPEED = 600f;
    private static final float MAX_ROTATION_SPEED = 30f;

    public float x;
    public float y;
    public int width;
    public int height;
    public int alpha = 255;
    public float speed;
    public float rotation;
    public float rotationSpeed;
    public Bitmap bitmap;

    private int xRange;

    /**
     * A star somewhere across xRange pixels at the top, with its own speed, angle and spin.
     */
    public static StarEntity createShow(int xRange, Bitmap bitmap) {
        StarEntity star = new StarEntity();
        star.bitmap = bitmap;
        star.width = bitmap.getWidth();
        star.height = bitmap.getHeight();
        star.xRange = xRange;
        star.resetX();
        star.y = 0;
        // Speed is uniform between 250 and 600 pixels per second.
        star.speed = MIN_SPEED + random.nextFloat() * (MAX_SPEED - MIN_SPEED);
        star.rotation = random.nextFloat() * 360f;
        // Spin lies between -30 and +30, so stars turn either way.
        star.rotationSpeed = (random.nextFloat() * 2f - 1f) * MAX_ROTATION_SPEED;
        return star;
    }

    public void resetX() {
        // x keeps the whole star inside xRange. With xRange 1080 and width 80, x falls in 0..999.
        // A star as wide as xRange or wider sits at 0.
        int range = xRange - width;
        x = range > 0 ? random.nextInt(range) : 0;
    }
}
