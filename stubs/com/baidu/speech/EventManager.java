/*
 * Stand-in for the Baidu speech recognizer: the commands the app sends and its listeners.
 */
package com.baidu.speech;

public interface EventManager {
    void send(String name, String params, byte[] data, int offset, int length);

    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);
}
