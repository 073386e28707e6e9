/*
 * Stand-in for the Baidu speech recognizer: the app's receiver of recognition events.
 */
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
