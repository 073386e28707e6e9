/*
 * Runs the speech screens under Robolectric. SynthesisActivity and SettingActivity cover spoken
 * output and the stored volume, speed, pitch and voice. RecognitionActivity,
 * RecogneSettingActivity and VoiceTranslateActivity cover recognition. setUp writes two utterances
 * to a temporary file and names it in the asr.input system property. The recognition tests expect
 * both lines to appear, joined with no separator, once enough simulated time has passed; tearDown
 * clears the property. Recognition starts and cancels are checked through EventManager log lines,
 * and recognized text through R.id.result_tv.
 */
package com.valrezo.voice.activity;

import static com.valrezo.voice.TestSupport.click;
import static com.valrezo.voice.TestSupport.emptySdCard;
import static com.valrezo.voice.TestSupport.idleFor;
import static com.valrezo.voice.TestSupport.read;
import static com.valrezo.voice.TestSupport.savedFiles;
import static com.valrezo.voice.TestSupport.setText;
import static com.valrezo.voice.TestSupport.text;
import static com.valrezo.voice.TestSupport.toast;
import static com.valrezo.voice.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.baidu.speech.EventListener;
import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Speech synthesis, its settings, live recognition, its language and voice translation. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        emptySdCard();
        // what the speaker says: two utterances
        File said = File.createTempFile("asr", ".txt");
        said.deleteOnExit();
        // Each list entry is one line and one utterance. Their order gives the shown text hello
        // world你好.
        Files.write(said.toPath(), Arrays.asList("hello world", "你好"), StandardCharsets.UTF_8);
        System.setProperty("asr.input", said.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("asr.input");
    }

    @Test
    public void typedTextIsSpokenWithTheSavedSettings() throws Exception {
        // Settings are stored as strings. With volume 15, speed 10 and pitch 5, the spoken request
        // must carry volume 1.0, and the engine must get rate 200 and pitch 100.
        GlobalInfo.setSpeakerVolume(mApp, "15");
        GlobalInfo.setSpeakerSpeed(mApp, "10");
        GlobalInfo.setSpeakerPitch(mApp, "5");
        ActivityController<SynthesisActivity> controller = Robolectric.buildActivity(SynthesisActivity.class).setup();
        SynthesisActivity activity = controller.get();
        // The engine need not exist right after setup, so the test waits until the shadow has
        // recorded one.
        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();

        setText(activity, R.id.input_text_edittext, "今天天气很好");
        click(activity, R.id.synthesis_button);
        assertEquals("今天天气很好", shadowOf(tts).getLastSpokenText());
        assertEquals(1f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0.001);
        // Rate and pitch are read through reflection from the private mParams bundle of
        // TextToSpeech.
        Bundle engineParams = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(200, engineParams.getInt("rate"));
        assertEquals(100, engineParams.getInt("pitch"));

        // Empty input is not skipped: a fixed prompt is spoken instead.
        setText(activity, R.id.input_text_edittext, "");
        click(activity, R.id.synthesis_button);
        assertEquals("你好，请输入您要说的话", shadowOf(tts).getLastSpokenText());

        click(activity, R.id.setting_tv);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Runs the closing lifecycle, so the screen's teardown is exercised with a live engine
        // too.
        controller.pause().stop().destroy();
    }

    @Test
    public void tapAndLeaveBeforeTheSynthesizerIsReadyDoNotCrash() {
        // The lifecycle stops at resume and the button is tapped at once, without waiting for the
        // engine. The test passes if neither the tap nor the teardown throws.
        ActivityController<SynthesisActivity> controller =
                Robolectric.buildActivity(SynthesisActivity.class).create().start().resume();
        controller.get().findViewById(R.id.synthesis_button).performClick();
        controller.pause().stop().destroy();
    }

    @Test
    public void speakerIsSavedByTheButtonAndSlidersOnRelease() {
        SettingActivity first = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The female button is ticked when nothing has been stored. Choosing child and saving
        // finishes the screen, and a new screen reads child back.
        assertTrue(((RadioButton) first.findViewById(R.id.famale_rb)).isChecked());
        click(first, R.id.child_rb);
        click(first, R.id.save_tv);
        assertTrue(first.isFinishing());

        SettingActivity second = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((RadioButton) second.findViewById(R.id.child_rb)).isChecked());
        assertFalse(((RadioButton) second.findViewById(R.id.famale_rb)).isChecked());
        SeekBar speed = second.findViewById(R.id.Speed_SeekBar_Small);
        // Moving the bar alone leaves the stored speed at 5. Only onStopTrackingTouch stores 12,
        // and it writes the label as the speed string, two spaces, then the value.
        speed.setProgress(12);
        assertEquals("5", GlobalInfo.getSpeakerSpeed(mApp));
        second.onStopTrackingTouch(speed);
        assertEquals("12", GlobalInfo.getSpeakerSpeed(mApp));
        assertEquals(mApp.getString(R.string.speed) + "  12", text(second, R.id.speed_tv));
    }

    @Test
    public void spokenWordsAreShownAndSaved() throws Exception {
        // The stored language value must appear as the pid of the asr.start event.
        GlobalInfo.setLanguage(mApp, 1837);
        RecognitionActivity activity = Robolectric.buildActivity(RecognitionActivity.class).setup().get();
        click(activity, R.id.start_recogne_btn);
        assertTrue(ShadowLog.getLogsForTag("EventManager").stream()
                .anyMatch(log -> log.msg.startsWith("send asr.start") && log.msg.contains("\"pid\":1837")));
        // Five simulated seconds are enough for both utterances of the input file to arrive.
        idleFor(5000);
        assertEquals("hello world你好", text(activity, R.id.result_tv));

        // Saving writes exactly one file holding the shown text, and the toast names that file's
        // path.
        click(activity, R.id.save_btn);
        assertEquals(1, savedFiles().length);
        assertEquals("hello world你好", read(savedFiles()[0]));
        assertEquals("已为您保存至" + savedFiles()[0].getPath(), toast());

        click(activity, R.id.setting_tv);
        assertEquals(RecogneSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishedSentenceStaysAndStopStopsTheWords() {
        RecognitionActivity activity = Robolectric.buildActivity(RecognitionActivity.class).setup().get();
        // Before anything is recognized, saving is refused with a toast and no file is written.
        click(activity, R.id.save_btn);
        assertEquals("保存内容不能为空", toast());
        assertEquals(0, savedFiles().length);

        click(activity, R.id.start_recogne_btn);
        // ready, "hello", "hello world", finish, then the first word of the next utterance
        idleFor(800);
        // At 800 ms the first utterance is final and kept, and the second has shown only its first
        // word.
        assertEquals("hello world你", text(activity, R.id.result_tv));
        // After stop, more time adds nothing: the text is unchanged five seconds later.
        click(activity, R.id.stop_recogne_btn);
        idleFor(5000);
        assertEquals("hello world你", text(activity, R.id.result_tv));
    }

    @Test
    public void eachFinalSentenceOfALongSessionStaysShown() {
        // Both screens are cast to EventListener, so the events are passed straight to their
        // onEvent.
        for (Class<? extends Activity> screen : Arrays.asList(RecognitionActivity.class, VoiceTranslateActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            EventListener recognizer = (EventListener) activity;
            recognizer.onEvent("asr.partial", "{\"results_recognition\":[\"今天\"],\"result_type\":\"partial_result\"}", null, 0, 0);
            recognizer.onEvent("asr.partial", "{\"results_recognition\":[\"今天天气好。\"],\"result_type\":\"final_result\"}", null, 0, 0);
            recognizer.onEvent("asr.partial", "{\"results_recognition\":[\"明天\"],\"result_type\":\"partial_result\"}", null, 0, 0);
            // The final result replaces its own partial 今天 and stays. The next partial 明天 is
            // appended after it rather than replacing the whole text.
            assertEquals("今天天气好。明天", text(activity, R.id.result_tv));
        }
    }

    @Test
    public void recognitionLanguageIsTickedAndSaved() {
        // The value 1637 ticks yueyu_rb. Ticking english_rb and saving stores 1737 and finishes
        // the screen.
        GlobalInfo.setLanguage(mApp, 1637);
        RecogneSettingActivity activity = Robolectric.buildActivity(RecogneSettingActivity.class).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.yueyu_rb)).isChecked());
        click(activity, R.id.english_rb);
        click(activity, R.id.save_tv);
        assertEquals(1737, GlobalInfo.getLanguage(mApp));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void voiceTranslationRecognisesEnglishAndOpensTheWebTranslation() {
        VoiceTranslateActivity activity = Robolectric.buildActivity(VoiceTranslateActivity.class).setup().get();
        // With nothing recognized, translating is refused by a toast and starts nothing.
        click(activity, R.id.translate_btn);
        assertEquals("翻译内容不能为空", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, R.id.start_recogne_btn);
        // No language is set in this test, yet this screen starts recognition with pid 1737, the
        // value the english_rb button saves.
        assertTrue(ShadowLog.getLogsForTag("EventManager").stream()
                .anyMatch(log -> log.msg.startsWith("send asr.start") && log.msg.contains("\"pid\":1737")));
        idleFor(5000);
        click(activity, R.id.translate_btn);
        // Translating cancels recognition, then opens the web translation from en to zh.
        assertTrue(ShadowLog.getLogsForTag("EventManager").stream().anyMatch(log -> log.msg.startsWith("send asr.cancel")));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlTranslateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("en", next.getStringExtra("HTML_FROM_LANGUAGE"));
        assertEquals("zh", next.getStringExtra("HTML_TO_LANGUAGE"));
        // endsWith rather than equals, so text ahead of the recognized words is allowed.
        assertTrue(next.getStringExtra("HTML_FROM_TRANSLATE_CONTENT").endsWith("hello world你好"));
    }
}
