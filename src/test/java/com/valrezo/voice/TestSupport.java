package com.valrezo.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrezo.voice.constants.Constants;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: running the main looper, clicking, and the saved-records folder. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Runs every task already queued on the main looper, without moving its clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward and runs the delayed tasks that fall due, such as ad retries.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until a background thread of the app has done its part. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1000 times at 10 ms, about ten seconds. The looper runs between polls so
        // results posted from the thread are delivered.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** How many failed ad loads the screen logging under this tag has been told of. */
    private static long noAdAnswers(String tag) {
        return ShadowLog.getLogsForTag(tag).stream()
                .filter(log -> log.msg.contains("onNoAD") || log.msg.contains("onADError")).count();
    }

    /** With every ad load failing, the screen has stopped asking for ads after a minute. */
    public static void assertAdRetriesStop(String tag) {
        // The first minute lets the retries run out. The second minute must add no new failure
        // lines.
        idleFor(60_000);
        long failures = noAdAnswers(tag);
        // At least one failure must be logged; otherwise the check would also pass if ads were
        // never requested.
        assertTrue(failures > 0);
        idleFor(60_000);
        assertEquals(failures, noAdAnswers(tag));
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A mounted SD card whose saved-records folder is empty. */
    public static void emptySdCard() {
        // Marks external storage as mounted so the app may write. The test fails if an old file
        // cannot be removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (File file : savedFiles()) {
            assertTrue(file.delete());
        }
    }

    public static File[] savedFiles() {
        File[] files = new File(Constants.VOICE_RESULT_SAVE_PATH).listFiles();
        // listFiles gives null when the folder does not exist yet, and that becomes an empty
        // array.
        return files == null ? new File[0] : files;
    }

    public static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The shown dialog holding a view with this text, or null. */
    public static Dialog shownDialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, since the shown list also keeps dialogs dismissed
            // since.
            if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    public static View findText(View view, String text) {
        // Depth-first search that returns the first TextView whose whole text equals the given
        // text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
