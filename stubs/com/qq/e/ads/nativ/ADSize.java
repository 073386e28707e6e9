/*
 * Ad stand-in: the size of a native express ad, in dp or FULL_WIDTH / AUTO_HEIGHT (the placeholder
 * ads take the width of the list and the height of their word).
 */
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
