/*
 * Stand-in for the Baidu speech synthesizer: its modes.
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
