/*
 * Checks that each start-screen button opens its own screen. Every click's intent must name the
 * expected class, and that same intent then builds and sets up the screen, so each target must
 * also survive creation. Before teardown, the test polls every 10 ms for up to about ten seconds,
 * running the main looper, until the synthesis screen has made its text-to-speech engine.
 */
package com.valrezo.voice.activity;

import static com.valrezo.voice.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valrezo.voice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        // The two arrays pair up by index, so a button and its screen must sit at the same
        // position.
        int[] buttons = {R.id.synthesis_btn, R.id.recognition_btn, R.id.voice_translate_btn,
                R.id.many_translate_btn, R.id.record_list_btn, R.id.shopping_btn, R.id.pay_btn,
                R.id.suggest_btn, R.id.introduced_btn, R.id.play_games_btn};
        Class<?>[] screens = {SynthesisActivity.class, RecognitionActivity.class, VoiceTranslateActivity.class,
                ManyTranslateActivity.class, RecordListActivity.class, GotoShoppingActivity.class,
                GoToPayActivity.class, SuggestActivity.class, IntroducedActivity.class, PlayGamesActivity.class};
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<ActivityController<? extends Activity>> opened = new ArrayList<>();
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own intent only.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // setup runs create, start and resume. The controller is kept so the screen can be
            // closed later.
            opened.add(Robolectric.buildActivity(screen, next).setup());
        }
        // the synthesis screen sets its synthesizer up on a thread of its own
        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        for (ActivityController<? extends Activity> screen : opened) {
            // Each screen goes through pause, stop and destroy, so each screen's own teardown code
            // runs as well.
            screen.pause().stop().destroy();
        }
    }
}
