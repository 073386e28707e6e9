/*
 * Stand-in for the Baidu online speech synthesizer: hands each text to the host's own
 * android.speech.tts.TextToSpeech, with the speed, pitch and volume params applied (0..15, 5 is
 * normal), and reports the utterance to the listener. No server, app id or key is checked.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static final String TAG = "SpeechSynthesizer";
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    private static final int ERROR = -1;

    private static SpeechSynthesizer sInstance;

    private final Map<String, String> mParams = new HashMap<>();
    private Context mContext;
    private SpeechSynthesizerListener mListener;
    private TextToSpeech mTextToSpeech;
    private int mUtteranceCount = 0;

    public static synchronized SpeechSynthesizer getInstance() {
        if (sInstance == null) {
            sInstance = new SpeechSynthesizer();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        mListener = listener;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public void auth(TtsMode mode) {
    }

    public synchronized int setParam(String key, String value) {
        mParams.put(key, value);
        return 0;
    }

    public synchronized int initTts(TtsMode mode) {
        if (mTextToSpeech == null) {
            mTextToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    log("onInit " + status);
                }
            });
            mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    if (mListener != null) {
                        mListener.onSpeechStart(utteranceId);
                    }
                }

                @Override
                public void onDone(String utteranceId) {
                    if (mListener != null) {
                        mListener.onSpeechProgressChanged(utteranceId, 100);
                        mListener.onSpeechFinish(utteranceId);
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    if (mListener != null) {
                        mListener.onError(utteranceId, new SpeechError(ERROR, "TextToSpeech error"));
                    }
                }
            });
        }
        return 0;
    }

    public synchronized int speak(String text) {
        if (mTextToSpeech == null) {
            return ERROR;
        }
        String utteranceId = String.valueOf(mUtteranceCount++);
        mTextToSpeech.setSpeechRate(Math.max(1, level(PARAM_SPEED)) / 5f);
        mTextToSpeech.setPitch(Math.max(1, level(PARAM_PITCH)) / 5f);
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(15, level(PARAM_VOLUME)) / 15f);
        log("speak " + text + " " + mParams);
        if (mListener != null) {
            mListener.onSynthesizeStart(utteranceId);
        }
        int result = mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, params, utteranceId);
        if (mListener != null) {
            mListener.onSynthesizeFinish(utteranceId);
        }
        return result;
    }

    public synchronized int stop() {
        return mTextToSpeech == null ? 0 : mTextToSpeech.stop();
    }

    public synchronized int release() {
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
            mTextToSpeech = null;
        }
        return 0;
    }

    /**
     * A param as a level 0..15; one not set or not a number is the normal level 5.
     */
    private int level(String key) {
        try {
            return Integer.parseInt(mParams.get(key));
        } catch (NumberFormatException e) {
            return 5;
        }
    }

    private void log(String message) {
        if (LoggerProxy.isPrintable()) {
            Log.i(TAG, message);
        }
    }
}
