/*
 * Stand-in for the Baidu speech synthesizer's log switch: turns the stand-in's own logging on.
 */
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    private static volatile boolean sPrintable = false;

    public static void printable(boolean printable) {
        sPrintable = printable;
    }

    public static boolean isPrintable() {
        return sPrintable;
    }
}
