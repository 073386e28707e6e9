/*
 * Static helpers: two ad switches, one that saves result text as a new UTF-8 file in the save
 * folder, and one that deletes a saved file by path.
 */
package com.valrezo.voice.tools;

import android.content.Context;
import android.util.Log;

import com.valrezo.voice.constants.Constants;
import com.valrezo.voice.constants.GlobalInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools {
    private static final String TAG = "Tools";

    /**
     * 广告开关
     */
    public static boolean isShowAd() {
        // Always true; no setting is read.
        return true;
    }

    /**
     * 广告加载失败后最多重新请求的次数
     */
    public static final int AD_RETRY_TIMES = 3;

    /**
     * 会员不显示插屏广告
     */
    public static boolean isShowInsertAd(Context context) {
        // Reads the member flag from GlobalInfo, so members get false and see no insert ad.
        return !GlobalInfo.getIsMember(context);
    }

    /**
     * 把内容保存为保存目录下的一个新文件
     *
     * @return 文件路径，失败时返回""
     */
    public static String saveVoiceResult(Context context, String content) {
        File dir = new File(Constants.VOICE_RESULT_SAVE_PATH);
        try {
            // mkdirs is tried only when the folder is missing. If it fails, the IOException lands
            // in the catch below, and the caller gets "" instead of a path.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can not create " + dir);
            }
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            // createTempFile adds a generated part between the time prefix and .txt, so two saves
            // in the same second still get different names. The file is not removed on exit.
            File file = File.createTempFile(time + "_", ".txt", dir);
            // The text is written as UTF-8, and the writer is closed in finally even if writing
            // fails.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                writer.write(content);
            } finally {
                writer.close();
            }
            return file.getPath();
        } catch (IOException e) {
            Log.e(TAG, "saveVoiceResult():: " + e.toString());
        }
        return "";
    }

    /**
     * 删除保存的记录文件
     */
    public static void deleteRecordFile(Context context, String path) {
        // A missing file makes delete return false, which is only logged; the caller is not told.
        boolean deleted = new File(path).delete();
        Log.i(TAG, "deleteRecordFile():: " + path + " deleted is " + deleted);
    }
}
