/*
 * Static accessors over one private SharedPreferences file. It stores the recognition language,
 * the speaker's voice, volume, speed and pitch, the member flag and a cached text-recognition
 * token. Every getter reads the file anew, and every setter writes one key with apply, which
 * updates memory at once and saves to disk in the background. getToken links this store to
 * AuthService: it returns a saved token, or fetches and saves a new one.
 */
package com.valrezo.voice.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.valrezo.voice.NetWorkTools.AuthService;

/**
 * 全局保存的设置（SharedPreferences）
 */
public class GlobalInfo {
    private static final String TAG = "GlobalInfo";

    private static final String PREFERENCES_GLOBAL = "PREFERENCES_GLOBAL";
    private static final String PREFERENCES_GLOBAL_LANGUAGE = "PREFERENCES_GLOBAL_LANGUAGE";
    private static final String PREFERENCES_GLOBAL_SPEAKER = "PREFERENCES_GLOBAL_SPEAKER";
    private static final String PREFERENCES_GLOBAL_SPEAKER_VOLUME = "PREFERENCES_GLOBAL_SPEAKER_VOLUME";
    private static final String PREFERENCES_GLOBAL_SPEAKER_SPEED = "PREFERENCES_GLOBAL_SPEAKER_SPEED";
    private static final String PREFERENCES_GLOBAL_SPEAKER_PITCH = "PREFERENCES_GLOBAL_SPEAKER_PITCH";
    private static final String PREFERENCES_GLOBAL_IS_MEMBER = "PREFERENCES_GLOBAL_IS_MEMBER";
    private static final String PREFERENCES_GLOBAL_TOKEN = "PREFERENCES_GLOBAL_TOKEN";

    // 文字识别的API Key和Secret Key
    private static final String OCR_API_KEY = "YOUR_OCR_API_KEY";
    private static final String OCR_SECRET_KEY = "YOUR_OCR_SECRET_KEY";

    // 网页翻译地址，后面接 源语言/目标语言/内容
    private static final String HTML_REQUEST_ADDRESS = "https://fanyi.baidu.com/#";
    // 网页加载完成后隐藏翻译结果以外的部分
    private static final String HTML_HIDE_STR = "javascript:(function(){"
            + "var parts=document.querySelectorAll('header,footer,nav,aside,iframe');"
            + "for(var i=0;i<parts.length;i++){parts[i].style.display='none';}})()";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file to this app. The same name gives the same shared instance,
        // so calls made through different contexts see each other's writes.
        return context.getSharedPreferences(PREFERENCES_GLOBAL, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    private static void setString(Context context, String key, String value) {
        // apply reports no failure, and a later getString sees the new value at once, even before
        // it reaches disk.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * 识别语言，默认普通话 1537
     */
    public static int getLanguage(Context context) {
        // The language is stored as an int, unlike the speaker settings, which are strings.
        return getPreferences(context).getInt(PREFERENCES_GLOBAL_LANGUAGE, 1537);
    }

    public static void setLanguage(Context context, int language) {
        getPreferences(context).edit().putInt(PREFERENCES_GLOBAL_LANGUAGE, language).apply();
    }

    /**
     * 发音人，默认女声 "0"
     */
    public static String getSpeaker(Context context) {
        return getString(context, PREFERENCES_GLOBAL_SPEAKER, "0");
    }

    public static void setSpeaker(Context context, String speaker) {
        setString(context, PREFERENCES_GLOBAL_SPEAKER, speaker);
    }

    public static String getSpeakerVolume(Context context) {
        // Volume, speed and pitch are kept as strings that each default to "5", so they come back
        // as text, not numbers.
        return getString(context, PREFERENCES_GLOBAL_SPEAKER_VOLUME, "5");
    }

    public static void setSpeakerVolume(Context context, String volume) {
        setString(context, PREFERENCES_GLOBAL_SPEAKER_VOLUME, volume);
    }

    public static String getSpeakerSpeed(Context context) {
        return getString(context, PREFERENCES_GLOBAL_SPEAKER_SPEED, "5");
    }

    public static void setSpeakerSpeed(Context context, String speed) {
        setString(context, PREFERENCES_GLOBAL_SPEAKER_SPEED, speed);
    }

    public static String getSpeakerPitch(Context context) {
        return getString(context, PREFERENCES_GLOBAL_SPEAKER_PITCH, "5");
    }

    public static void setSpeakerPitch(Context context, String pitch) {
        setString(context, PREFERENCES_GLOBAL_SPEAKER_PITCH, pitch);
    }

    /**
     * 是否为付费会员
     */
    public static boolean getIsMember(Context context) {
        return getPreferences(context).getBoolean(PREFERENCES_GLOBAL_IS_MEMBER, false);
    }

    public static void setIsMember(Context context, boolean isMember) {
        getPreferences(context).edit().putBoolean(PREFERENCES_GLOBAL_IS_MEMBER, isMember).apply();
    }

    public static String getHtmlRequestAddress(Context context) {
        // The context argument is ignored; the address is a constant.
        return HTML_REQUEST_ADDRESS;
    }

    public static String getHtmlHideStr(Context context) {
        // Returns a javascript: URL that, when loaded into a page, sets display to none on every
        // header, footer, nav, aside and iframe element and leaves the rest of the page shown. The
        // context is ignored.
        return HTML_HIDE_STR;
    }

    /**
     * 文字识别的access token：有保存的就用保存的，否则重新获取并保存
     */
    public static String getToken(Context context) {
        // The default is the empty string, so a missing key and a stored empty value both lead to
        // a fetch.
        String token = getString(context, PREFERENCES_GLOBAL_TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            token = AuthService.getAuth(OCR_API_KEY, OCR_SECRET_KEY);
            Log.i(TAG, "getToken():: new token is " + token);
            // Only a non-empty token is saved. A failed fetch, null or empty, is tried again on
            // the next call, and this call returns that failed value.
            if (!TextUtils.isEmpty(token)) {
                setString(context, PREFERENCES_GLOBAL_TOKEN, token);
            }
        }
        // Once saved, the token is returned as it is on every later call, because nothing in this
        // class clears or renews it.
        return token;
    }
}
