/*
 * Robolectric tests of the smaller screens and shared views: the suggestion form storing to Bmob
 * and refusing empty fields, the introduction screen and its banner, the games page, the push
 * receiver's logging, and the BaseDialog and LoadProgress dialogs. The suggestion tests count
 * stored rows before and after instead of expecting an empty store, so rows left by earlier runs
 * do not break them.
 */
package com.valrezo.voice.activity;

import static com.valrezo.voice.TestSupport.click;
import static com.valrezo.voice.TestSupport.findText;
import static com.valrezo.voice.TestSupport.idle;
import static com.valrezo.voice.TestSupport.setText;
import static com.valrezo.voice.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.TextView;

import com.valrezo.voice.Dialog.BaseDialog;
import com.valrezo.voice.R;
import com.valrezo.voice.model.UserSuggest;
import com.valrezo.voice.tools.LoadProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

/** Suggestion, introduction, games, push messages and the dialogs. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * Reads every UserSuggest row through a Bmob query. The listener fills rows, and idle runs the
     * main looper so the callback has arrived before the list is returned. If the callback came
     * later, the list would be returned empty.
     */
    private static List<UserSuggest> storedSuggestions() {
        List<UserSuggest> rows = new ArrayList<>();
        new BmobQuery<UserSuggest>().findObjects(new FindListener<UserSuggest>() {
            @Override
            public void done(List<UserSuggest> list, BmobException e) {
                rows.addAll(list);
            }
        });
        idle();
        return rows;
    }

    @Test
    public void suggestionIsStored() {
        int before = storedSuggestions().size();
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // Both fields are filled, so the form passes its checks.
        setText(activity, R.id.suggest_EditText, "希望增加日语识别");
        setText(activity, R.id.qq_EditText, "12345678");
        click(activity, R.id.suggest_Button);
        // A successful save shows this toast and closes the screen.
        assertEquals("提交成功", toast());
        assertTrue(activity.isFinishing());
        List<UserSuggest> rows = storedSuggestions();
        // Exactly one new row is expected, and the test takes the last row of the query result as
        // that new one.
        assertEquals(before + 1, rows.size());
        assertEquals("希望增加日语识别", rows.get(rows.size() - 1).getSuggest());
        assertEquals("12345678", rows.get(rows.size() - 1).getQQ());
    }

    @Test
    public void emptySuggestionOrQqIsRefused() {
        int before = storedSuggestions().size();
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // Only QQ is filled at first, so the empty-suggestion check fires. Then only the
        // suggestion is filled, so the QQ check fires.
        setText(activity, R.id.qq_EditText, "12345678");
        click(activity, R.id.suggest_Button);
        assertEquals("建议内容不能为空", toast());
        setText(activity, R.id.suggest_EditText, "希望增加日语识别");
        setText(activity, R.id.qq_EditText, "");
        click(activity, R.id.suggest_Button);
        assertEquals("QQ不能为空，否则我们联系不到您哦", toast());
        // After both refusals, the screen stays open and nothing is stored.
        assertFalse(activity.isFinishing());
        assertEquals(before, storedSuggestions().size());
    }

    @Test
    public void introductionShowsItsTextAndBannerAndBackCloses() {
        IntroducedActivity activity = Robolectric.buildActivity(IntroducedActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // The banner container must hold a view whose text is exactly this word.
        assertNotNull(findText(activity.findViewById(R.id.adcontent), "广告"));
        // findText matches the whole text exactly, so any change to the description string fails
        // this line.
        assertNotNull(findText(content, "语音助手可以把文字读出来（语音合成），把说的话变成文字（语音识别），翻译说的话和输入的文字，并保存识别和翻译的结果。"));
        click(activity, R.id.go_back_imageView);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachGamePictureOpensItsGame() {
        PlayGamesActivity activity = Robolectric.buildActivity(PlayGamesActivity.class).setup().get();
        Set<String> games = new HashSet<>();
        // Each of the four pictures is clicked in turn, and its started intent is checked and
        // collected.
        for (int id : new int[] {R.id.game1_imageview, R.id.game2_imageview, R.id.game3_imageview, R.id.game4_imageview}) {
            click(activity, id);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            // Every URL must begin with the shared game address prefix.
            assertTrue(next.getDataString().startsWith("http://h.xyou.cn/entergame/"));
            games.add(next.getDataString());
        }
        // Four distinct URLs show that no two pictures open the same game.
        assertEquals(4, games.size());
    }

    @Test
    public void pushBroadcastIsLogged() {
        // The action, the app's category and the package together send this broadcast only to this
        // app's receivers.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory("com.valrezo.voice")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        idle();
        // The receiver must log, under JGPushReceiver, a message that names the action it
        // received.
        assertTrue(ShadowLog.getLogsForTag("JGPushReceiver").stream()
                .anyMatch(log -> log.msg.contains("cn.jpush.android.intent.MESSAGE_RECEIVED")));
    }

    @Test
    public void dialogsShowTitleIconMessageButtonsAndSpinner() {
        // A bare Activity hosts the dialogs, so no app screen is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseDialog dialog = new BaseDialog(activity);
        // title and titleIcon chain on the same dialog.
        dialog.title(R.string.sure).titleIcon(R.drawable.delete);
        // The message holds HTML tags, but the shown text lacks them, so the message is rendered
        // as HTML, not as literal text.
        dialog.message("<b>确定</b>要删除吗？");
        dialog.button(v -> { }, R.string.cancel, R.layout.dialog_btn_gray);
        // The buttons are built before show, so the cancel button's text is in the view when the
        // checks look for it.
        dialog.buildButtons();
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        TextView title = root.findViewById(R.id.tv_dialog_title);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_dialog_head).getVisibility());
        assertEquals("确定", title.getText().toString());
        // Index 0 of the compound drawables is the left side, where the icon must be.
        assertNotNull(title.getCompoundDrawables()[0]);
        assertNotNull(findText(root, "确定要删除吗？"));
        assertNotNull(findText(root, "取消"));
        // Passing 0 as the title hides the whole head bar.
        dialog.title(0);
        assertEquals(View.GONE, root.findViewById(R.id.ll_dialog_head).getVisibility());

        Dialog loading = LoadProgress.createDialog(activity, "加载中");
        loading.show();
        assertEquals("加载中", ((TextView) loading.findViewById(R.id.loading_msg)).getText().toString());
        // The loading picture's background is an AnimationDrawable that must already be running
        // once the dialog is shown.
        assertTrue(((AnimationDrawable) loading.findViewById(R.id.loading_image).getBackground()).isRunning());
    }
}
