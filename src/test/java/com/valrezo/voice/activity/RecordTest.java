/*
 * Drives the saved-records screens under Robolectric. Records are written through
 * Tools.saveVoiceResult, or as a raw empty file. RecordListActivity is then built, its rows are
 * clicked, and the Intent it starts is checked against the tapped FileItem. The record screen is
 * opened with the path and content extras that the list sends. answerDelete walks the delete
 * confirmation, so two tests differ only in which button they press. The no-fill switch on
 * PlaceholderAd is static, so tearDown turns it off after every test.
 */
package com.valrezo.voice.activity;

import static com.valrezo.voice.TestSupport.click;
import static com.valrezo.voice.TestSupport.emptySdCard;
import static com.valrezo.voice.TestSupport.findText;
import static com.valrezo.voice.TestSupport.idle;
import static com.valrezo.voice.TestSupport.idleFor;
import static com.valrezo.voice.TestSupport.read;
import static com.valrezo.voice.TestSupport.shownDialogWith;
import static com.valrezo.voice.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.qq.e.comm.PlaceholderAd;
import com.valrezo.voice.R;
import com.valrezo.voice.constants.Constants;
import com.valrezo.voice.model.FileItem;
import com.valrezo.voice.tools.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** The saved records list and one record. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        emptySdCard();
    }

    @After
    public void tearDown() {
        PlaceholderAd.setNoFillForTest(false);
    }

    @Test
    public void tapBelowTheAdHeaderOpensTheTappedFile() throws Exception {
        Tools.saveVoiceResult(mApp, "第一条记录");
        Tools.saveVoiceResult(mApp, "第二条记录");
        RecordListActivity activity = Robolectric.buildActivity(RecordListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.file_listview);
        // The list has one header view ahead of the records. Position 0 is that ad header, found
        // by its text, so the count of 3 is the header plus the two saved records.
        assertEquals(1, list.getHeaderViewsCount());
        assertNotNull(findText(list.getAdapter().getView(0, null, list), "广告"));
        assertEquals(3, list.getAdapter().getCount());

        // Positions start at 1 to skip the header: 1 and 2 are the two records. Each click must
        // start RecordItemActivity carrying that row's path and the file's whole text.
        for (int position = 1; position <= 2; position++) {
            FileItem tapped = (FileItem) list.getItemAtPosition(position);
            list.performItemClick(null, position, position);
            // Each call takes the next queued start, so each pass of the loop sees only the Intent
            // from its own click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(RecordItemActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(tapped.getFilePath(), next.getStringExtra("VOICE_RECORD_ITEM_PATH"));
            assertEquals(read(new File(tapped.getFilePath())), next.getStringExtra("VOICE_RECORD_ITEM_CONTENT"));
        }
    }

    @Test
    public void emptyFileOpensNothing() throws Exception {
        new File(Constants.VOICE_RESULT_SAVE_PATH).mkdirs();
        // A zero-length file in the save folder is clicked at position 1, just after the header,
        // and must start no activity.
        assertTrue(new File(Constants.VOICE_RESULT_SAVE_PATH, "empty.txt").createNewFile());
        RecordListActivity activity = Robolectric.buildActivity(RecordListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.file_listview);
        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds the Intent the list would send. The content is fixed so answerDelete can check the
     * shown text, and the path names a real file so deleting has something to remove.
     */
    private Intent record(File file) {
        return new Intent(mApp, RecordItemActivity.class)
                .putExtra("VOICE_RECORD_ITEM_CONTENT", "一条记录")
                .putExtra("VOICE_RECORD_ITEM_PATH", file.getPath());
    }

    /** Opens the record of this file, asks to delete it and answers with this button. */
    private RecordItemActivity answerDelete(File file, int answer) {
        RecordItemActivity activity = Robolectric.buildActivity(RecordItemActivity.class, record(file)).setup().get();
        assertEquals("一条记录", text(activity, R.id.result_TextView));
        // a user who is no member gets the interstitial ad
        assertNotNull(shownDialogWith("广告"));
        click(activity, R.id.delete_imageView);
        Dialog dialog = shownDialogWith("确定要删除记录吗？");
        // The answer resource is turned into its label and the matching view in the dialog is
        // clicked. idle then lets the click handlers run before the dialog state is checked.
        findText(dialog.getWindow().getDecorView(), mApp.getString(answer)).performClick();
        idle();
        assertFalse(dialog.isShowing());
        return activity;
    }

    @Test
    public void deleteAsksAndSureDeletesTheFile() {
        File file = new File(Tools.saveVoiceResult(mApp, "一条记录"));
        // Answering R.string.sure must both finish the record screen and remove its file.
        assertTrue(answerDelete(file, R.string.sure).isFinishing());
        assertFalse(file.exists());
    }

    @Test
    public void cancelKeepsTheFile() {
        File file = new File(Tools.saveVoiceResult(mApp, "一条记录"));
        // R.string.cancel leaves the screen open and the file in place.
        assertFalse(answerDelete(file, R.string.cancel).isFinishing());
        assertTrue(file.exists());
    }

    @Test
    public void interstitialIsNeitherShownNorAskedForAgainOnceTheRecordCloses() {
        File file = new File(Tools.saveVoiceResult(mApp, "一条记录"));
        // The screen is only created, never started or resumed, and is finished at once. After
        // idling, no ad dialog may appear for it.
        Robolectric.buildActivity(RecordItemActivity.class, record(file)).create().get().finish();
        idle();
        assertNull(shownDialogWith("广告"));

        // With no fill, a failed load must not be retried once the screen has closed. A simulated
        // minute later, the log must hold exactly one onNoAD line under the RecordItemActivity
        // tag.
        PlaceholderAd.setNoFillForTest(true);
        Robolectric.buildActivity(RecordItemActivity.class, record(file)).create().get().finish();
        idleFor(60_000);
        assertEquals(1, ShadowLog.getLogsForTag("RecordItemActivity").stream()
                .filter(log -> log.msg.startsWith("addInsertAd():: onNoAD")).count());
    }
}
