/*
 * VOICE_RESULT_SAVE_PATH is fixed when the class loads, as the VoiceResult folder directly under
 * external storage.
 */
package com.valrezo.voice.constants;

import android.os.Environment;

public class Constants {
    /**
     * 识别和翻译结果的保存目录
     */
    public static final String VOICE_RESULT_SAVE_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/VoiceResult";
}
