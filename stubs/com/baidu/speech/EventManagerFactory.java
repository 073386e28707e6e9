/*
 * Stand-in for the Baidu speech recognizer, microphone included: what the speaker says is read from
 * the text file named by the system property "asr.input", one utterance a line (no file: nothing is
 * heard). After "asr.start" it posts "asr.ready", then for each line "asr.partial" events growing word
 * by word (character by character for text without spaces) and an "asr.finish"; "asr.cancel" drops
 * what is still queued. Events reach the listeners on the main thread, WORD_DELAY_MS apart.
 */
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new FileRecognizer();
    }

    private static class FileRecognizer implements EventManager {
        private static final String TAG = "EventManager";
        private static final long WORD_DELAY_MS = 200;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            Log.i(TAG, "send " + name + " " + params);
            mHandler.removeCallbacksAndMessages(null);
            if ("asr.start".equals(name)) {
                long at = 0;
                post("asr.ready", "{}", at);
                for (String line : readUtterances()) {
                    boolean spaced = line.contains(" ");
                    StringBuilder heard = new StringBuilder();
                    for (String unit : spaced ? line.split("\\s+") : line.split("")) {
                        heard.append(heard.length() > 0 && spaced ? " " : "").append(unit);
                        at += WORD_DELAY_MS;
                        post("asr.partial", partial(heard.toString()), at);
                    }
                    at += WORD_DELAY_MS;
                    post("asr.finish", "{\"error\":0}", at);
                }
            }
        }

        @Override
        public void registerListener(EventListener listener) {
            mListeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            mListeners.remove(listener);
        }

        private static List<String> readUtterances() {
            String input = System.getProperty("asr.input");
            List<String> lines = new ArrayList<>();
            if (input != null && new File(input).isFile()) {
                try {
                    for (String line : Files.readAllLines(new File(input).toPath(), StandardCharsets.UTF_8)) {
                        if (!line.trim().isEmpty()) {
                            lines.add(line.trim());
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "readUtterances():: " + e.toString());
                }
            }
            return lines;
        }

        private static String partial(String words) {
            try {
                return new JSONObject().put("results_recognition", new JSONArray().put(words)).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private void post(final String name, final String params, long delayMillis) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (EventListener listener : mListeners) {
                        listener.onEvent(name, params, null, 0, 0);
                    }
                }
            }, delayMillis);
        }
    }
}
