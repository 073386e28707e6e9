/*
 * Covers three screens. ManyTranslateActivity turns typed text and two spinner choices into an
 * Intent for HtmlTranslateActivity. HtmlTranslateActivity loads a translation address in a
 * WebView, waits for that page, then loads a second address and saves the source text.
 * TranslateResultActivity shows a JSON answer passed as an extra. The helpers build each screen
 * from the extras the others send, so the extra names here must match those screens. Ad banners
 * and retries are checked with the static no-fill switch on PlaceholderAd, which tearDown turns
 * off.
 */
package com.valrezo.voice.activity;

import static com.valrezo.voice.TestSupport.assertAdRetriesStop;
import static com.valrezo.voice.TestSupport.click;
import static com.valrezo.voice.TestSupport.emptySdCard;
import static com.valrezo.voice.TestSupport.idle;
import static com.valrezo.voice.TestSupport.idleFor;
import static com.valrezo.voice.TestSupport.read;
import static com.valrezo.voice.TestSupport.savedFiles;
import static com.valrezo.voice.TestSupport.setText;
import static com.valrezo.voice.TestSupport.shownDialogWith;
import static com.valrezo.voice.TestSupport.text;
import static com.valrezo.voice.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;

import com.valrezo.voice.R;
import com.qq.e.comm.PlaceholderAd;
import com.valrezo.voice.constants.GlobalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashSet;
import java.util.Set;

/** Text translation, the web translation page and the translation result. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        emptySdCard();
    }

    @After
    public void tearDown() {
        PlaceholderAd.setNoFillForTest(false);
    }

    /**
     * Selects both spinners and idles 100 ms so the selection callbacks run before the click.
     * Returns the Intent started, or null when the screen refused.
     */
    private static Intent chooseAndTranslate(ManyTranslateActivity activity, int from, int to) {
        ((Spinner) activity.findViewById(R.id.from_language_spinner)).setSelection(from);
        ((Spinner) activity.findViewById(R.id.to_language_spinner)).setSelection(to);
        idleFor(100);
        click(activity, R.id.goto_translate_Button);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void textIsTranslatedBetweenTwoChosenLanguages() {
        ManyTranslateActivity activity = Robolectric.buildActivity(ManyTranslateActivity.class).setup().get();
        setText(activity, R.id.ready_translate_EditText, "早上好");
        // Spinner position 0 gives the code zh and position 3 gives en.
        Intent next = chooseAndTranslate(activity, 0, 3);
        assertEquals(HtmlTranslateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zh", next.getStringExtra("HTML_FROM_LANGUAGE"));
        assertEquals("en", next.getStringExtra("HTML_TO_LANGUAGE"));
        assertEquals("早上好", next.getStringExtra("HTML_FROM_TRANSLATE_CONTENT"));
    }

    @Test
    public void emptyTextAndEqualLanguagesAreRefusedAndEachLabelHasItsCode() {
        ManyTranslateActivity activity = Robolectric.buildActivity(ManyTranslateActivity.class).setup().get();
        // Empty text is refused first, even with two different languages.
        assertNull(chooseAndTranslate(activity, 0, 3));
        assertEquals("输入不能为空", toast());

        setText(activity, R.id.ready_translate_EditText, "早上好");
        assertNull(chooseAndTranslate(activity, 4, 4));
        assertEquals("请选择不同语言", toast());

        String[] labels = mApp.getResources().getStringArray(R.array.language_spinner);
        Set<String> codes = new HashSet<>();
        // Each label in turn is the source. The target is position 0, or 1 when the source is 0,
        // so the pair always differs. Each started Intent is consumed, so every call sees only its
        // own.
        for (int i = 0; i < labels.length; i++) {
            Intent next = chooseAndTranslate(activity, i, i == 0 ? 1 : 0);
            codes.add(next.getStringExtra("HTML_FROM_LANGUAGE"));
        }
        // An empty code is dropped before counting, so the sizes match only if every label maps to
        // its own non-empty code.
        codes.remove("");
        assertEquals(labels.length, codes.size());
    }

    private HtmlTranslateActivity openWebTranslation(String text) {
        Intent intent = new Intent(mApp, HtmlTranslateActivity.class)
                .putExtra("HTML_FROM_LANGUAGE", "en")
                .putExtra("HTML_TO_LANGUAGE", "zh")
                .putExtra("HTML_FROM_TRANSLATE_CONTENT", text);
        return Robolectric.buildActivity(HtmlTranslateActivity.class, intent).setup().get();
    }

    @Test
    public void webTranslationIsShownWhenItsPageHasLoadedAndIsSaved() throws Exception {
        HtmlTranslateActivity activity = openWebTranslation("Hi, there! (you)");
        WebView webView = activity.findViewById(R.id.webView);
        // The text goes into the address path with punctuation removed and spaces kept. For
        // example, Hi, there! (you) becomes Hi there you, after en/zh/.
        String address = GlobalInfo.getHtmlRequestAddress(activity) + "en/zh/Hi there you";
        assertEquals(address, shadowOf(webView).getLastLoadedUrl());
        String loading = mApp.getString(R.string.harding_loading);
        assertNotNull(shownDialogWith(loading));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A finished load of any other address keeps the page hidden and the loading dialog shown.
        client.onPageFinished(webView, "https://example.org/elsewhere");
        idleFor(2000);
        assertEquals(View.GONE, webView.getVisibility());
        assertNotNull(shownDialogWith(loading));

        // Only the finish of the requested address leads, within a second, to loading the hide
        // string, showing the page and closing the dialog.
        client.onPageFinished(webView, address);
        idleFor(1000);
        assertEquals(GlobalInfo.getHtmlHideStr(activity), shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertNull(shownDialogWith(loading));

        // Saving writes the source text from the Intent, not the page's translation, and closes
        // the screen.
        click(activity, R.id.save_result_layout);
        assertEquals(1, savedFiles().length);
        assertEquals("Hi, there! (you)", read(savedFiles()[0]));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageAlertIsAnsweredAndOnlyTheBackKeyCloses() {
        HtmlTranslateActivity activity = openWebTranslation("Hello");
        WebView webView = activity.findViewById(R.id.webView);
        boolean[] confirmed = {false};
        // The JsResult records whether it was confirmed. onJsAlert must both report the alert as
        // handled and confirm it.
        JsResult alert = new JsResult(result -> confirmed[0] = result.getResult());
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "https://fanyi.baidu.com/", "提示", alert));
        assertTrue(confirmed[0]);

        // Another key leaves the screen open; only the back key finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningToATranslateScreenKeepsOneBanner() {
        ActivityController<ManyTranslateActivity> many = Robolectric.buildActivity(ManyTranslateActivity.class).setup();
        Intent web = new Intent(mApp, HtmlTranslateActivity.class).putExtra("HTML_FROM_TRANSLATE_CONTENT", "Hello");
        ActivityController<HtmlTranslateActivity> html = Robolectric.buildActivity(HtmlTranslateActivity.class, web).setup();
        // Both screens go through a stop and restart. Each ad container must still hold exactly
        // one banner, not one more per resume.
        many.pause().stop().restart().start().resume();
        html.pause().stop().restart().start().resume();
        idle();
        assertEquals(1, ((ViewGroup) many.get().findViewById(R.id.many_translate_adcontent)).getChildCount());
        assertEquals(1, ((ViewGroup) html.get().findViewById(R.id.adcontent)).getChildCount());
    }

    @Test
    public void failedAdLoadsOfTheWebTranslationStopBeingRetried() {
        PlaceholderAd.setNoFillForTest(true);
        HtmlTranslateActivity activity = openWebTranslation("Hello");
        WebView webView = activity.findViewById(R.id.webView);
        // The page load is finished by hand before checking that retries of the failed ad load
        // stop under the HtmlTranslateActivity tag.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertAdRetriesStop("HtmlTranslateActivity");
    }

    @Test
    public void savingWithoutSdCardSaysSoAndWritesNothing() {
        HtmlTranslateActivity activity = openWebTranslation("Hello");
        // Storage is unmounted only after the screen has opened, so just the save sees it: a
        // toast, no file, and the screen stays open.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(activity, R.id.save_result_layout);
        assertEquals("SD卡不可用", toast());
        assertEquals(0, savedFiles().length);
        assertFalse(activity.isFinishing());
    }

    private TranslateResultActivity openResult(String answer) {
        Intent intent = new Intent(mApp, TranslateResultActivity.class)
                .putExtra("PREFERENCES_GLOBAL_TRANSLATE_CONTENT", answer);
        return Robolectric.buildActivity(TranslateResultActivity.class, intent).setup().get();
    }

    @Test
    public void translationResultJoinsEachPartAndIsSaved() throws Exception {
        TranslateResultActivity activity = openResult("{\"from\":\"en\",\"to\":\"zh\",\"trans_result\":"
                + "[{\"src\":\"Good morning.\",\"dst\":\"早上好。\"},{\"src\":\"Thanks.\",\"dst\":\"谢谢。\"}]}");
        // The dst of each trans_result entry is joined with no separator. The same text is saved
        // before the screen finishes.
        assertEquals("早上好。谢谢。", text(activity, R.id.result_tv));
        click(activity, R.id.save_btn);
        assertEquals("早上好。谢谢。", read(savedFiles()[0]));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void translationErrorShowsItsMessage() {
        // An answer with error_code shows its error_msg in place of a translation.
        TranslateResultActivity activity = openResult("{\"error_code\":\"54001\",\"error_msg\":\"Invalid Sign\"}");
        assertEquals("Invalid Sign", text(activity, R.id.result_tv));
    }
}
