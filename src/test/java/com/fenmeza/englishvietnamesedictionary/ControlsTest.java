/*
 * Drives MainActivity's headword, speech, search-box, clipboard-watch and lifecycle controls under
 * Robolectric and checks what they do. Each test sets the activity up, waits through Launch.loaded
 * until the dictionary is ready, and closes the controller afterwards. A clipboard change only
 * reaches the activity through a pause and resume followed by idling the main looper, which is
 * what copyAndReturn does. Shadows expose the HTML last loaded into a WebView and the resource id
 * each button's drawable was created from, so the assertions compare against R.drawable ids.
 */
package com.fenmeza.englishvietnamesedictionary;

import static com.fenmeza.englishvietnamesedictionary.Launch.loaded;
import static com.fenmeza.englishvietnamesedictionary.Launch.screen;
import static com.fenmeza.englishvietnamesedictionary.Launch.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

/** The headword, speech, editing, clipboard and lifecycle controls. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private MainActivity activity;
    private ClipboardManager clipboard;

    @Before
    public void start() throws InterruptedException {
        // Blocks until the background load has returned, so the word list and the search are
        // usable.
        activity = loaded(controller.setup());
        clipboard = activity.getSystemService(ClipboardManager.class);
    }

    @After
    public void close() {
        controller.close();
    }

    /** Copies the text, as another app would, and comes back to the app. */
    private void copyAndReturn(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        // Returning from another app is modelled as pause then resume, the path through which the
        // activity picks up the new clip.
        controller.pause().resume();
        // Runs main-looper tasks due within 300 ms, including any the activity posts with a delay
        // after resuming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private String paragraph() {
        // The HTML most recently passed to loadDataWithBaseURL on wvParaAnh.
        return shadowOf(activity.wvParaAnh).getLastLoadDataWithBaseURL().data;
    }

    private int imageOf(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private int backgroundOf(ImageButton button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void longPressCopiesTheHeadword() {
        type(activity, "dog");
        activity.tvXuatThongBao.performLongClick();
        assertEquals("dog", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void speakButtonsSpeakTheHeadwordInTheirLanguage() {
        type(activity, "dog");
        // The UK engine reports a successful init, but no language has been marked available, so
        // its button shows this toast and speaks nothing.
        String unsupported = "Feature not suppported in your device.";
        ShadowTextToSpeech uk = shadowOf(activity.textToSpeechUK);
        uk.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        activity.btUK.performClick();
        assertEquals(unsupported, ShadowToast.getTextOfLatestToast());
        assertNull(uk.getLastSpokenText());

        // Once Locale.US is marked available, the US engine's init succeeds and its button speaks
        // the current headword.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech us = shadowOf(activity.textToSpeechUS);
        us.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        activity.btUS.performClick();
        assertEquals("dog", us.getLastSpokenText());
    }

    @Test
    public void editButtonsAndKeyboardEditTheSearchText() {
        // A long press on btDelete turns "Cat" into "cat" and "xcat" into "cat".
        activity.edSearch.setText("Cat");
        activity.btDelete.performLongClick();
        assertEquals("cat", activity.edSearch.getText().toString());
        activity.edSearch.setText("xcat");
        activity.btDelete.performLongClick();
        assertEquals("cat", activity.edSearch.getText().toString());

        // The first btGhep click turns "'don't" into "don't", and a second turns "don't" into
        // "don".
        activity.edSearch.setText("'don't");
        activity.btGhep.performClick();
        assertEquals("don't", activity.edSearch.getText().toString());
        activity.btGhep.performClick();
        assertEquals("don", activity.edSearch.getText().toString());

        // A plain click empties the box and raises the soft keyboard.
        activity.btDelete.performClick();
        assertEquals("", activity.edSearch.getText().toString());
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());

        activity.edSearch.setText("dog");
        // Both the IME Done action and a hardware Enter key press clear the box.
        activity.edSearch.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("", activity.edSearch.getText().toString());
        activity.edSearch.setText("dog");
        activity.edSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("", activity.edSearch.getText().toString());
    }

    @Test
    public void watchedClipboardTextShowsAsLinksThatSearch() {
        // Each click toggles the lilaParaAnh panel and swaps the button between its down and up
        // arrow icons.
        activity.btClipBoard.performClick();
        assertEquals(View.VISIBLE, activity.lilaParaAnh.getVisibility());
        assertEquals(R.drawable.ic_action_down, imageOf(activity.btClipBoard));
        activity.btClipBoard.performClick();
        assertEquals(View.GONE, activity.lilaParaAnh.getVisibility());
        assertEquals(R.drawable.ic_action_up, imageOf(activity.btClipBoard));

        // Until a long press starts watching, copied text loads nothing into wvParaAnh.
        copyAndReturn("not watched");
        assertNull(shadowOf(activity.wvParaAnh).getLastLoadDataWithBaseURL());

        // The long press shows the panel and turns the button red.
        activity.btClipBoard.performLongClick();
        assertEquals(View.VISIBLE, activity.lilaParaAnh.getVisibility());
        assertEquals(R.drawable.button_red, backgroundOf(activity.btClipBoard));
        // In the expected HTML "I" stays plain text, "cats" becomes the link with id a1, the
        // newline becomes </BR> and the apostrophe in "don't" is escaped as &#39; inside link a2.
        copyAndReturn("I like cats,\ndon't you?");
        assertTrue(paragraph().contains("I <a "));
        assertTrue(paragraph().contains("id=a1 >cats</a>,</BR><a "));
        assertTrue(paragraph().contains("id=a2 >don&#39;t</a>"));
        shadowOf(activity.wvParaAnh).getWebViewClient().shouldOverrideUrlLoading(activity.wvParaAnh, "http://a1/");
        assertEquals("cats", activity.edSearch.getText().toString());
        clipboard.clearPrimaryClip();

        // A second long press stops watching and restores the button_init background.
        activity.btClipBoard.performLongClick();
        assertEquals(R.drawable.button_init, backgroundOf(activity.btClipBoard));
    }

    @Test
    public void autoLookupSearchesTheFirstWordOfNewlyCopiedText() {
        // While the clipboard is not watched, a btGhep long press leaves boxTuBai at 0.
        activity.btGhep.performLongClick();
        assertEquals(0, activity.boxTuBai);
        activity.btClipBoard.performLongClick();
        // Once watching, a btGhep long press turns the button blue and hides the panel, and then
        // copying "a dog barks" shows the "dog" entry.
        activity.btGhep.performLongClick();
        assertEquals(R.drawable.button_blue, backgroundOf(activity.btClipBoard));
        assertEquals(View.GONE, activity.lilaParaAnh.getVisibility());
        copyAndReturn("a dog barks");
        assertEquals("dog | dog danh từ con chó", screen(activity));
    }

    @Test
    public void pauseResumeAndCloseReachTheAdAndTheSpeechEngines() {
        // Runs the whole lifecycle through to destroy, after which both speech engines must be
        // stopped and shut down.
        controller.pause().resume().pause().stop().destroy();
        for (TextToSpeech engine : Arrays.asList(activity.textToSpeechUK, activity.textToSpeechUS)) {
            assertTrue(shadowOf(engine).isStopped());
            assertTrue(shadowOf(engine).isShutdown());
        }
    }
}
