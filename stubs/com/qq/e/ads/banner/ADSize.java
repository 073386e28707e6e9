/*
 * Ad stand-in: banner sizes.
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
