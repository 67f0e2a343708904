/*
 * Runs the app from the command line and supplies the helpers the other tests share. loaded polls
 * the activity's wordsLoading field until it turns nonzero, then drains the main looper so that
 * the load's results reach the views. type clears the search box and appends one character at a
 * time, so the text listener fires once per keystroke. screen and meaning reduce the visible state
 * to one line: either the result list, or the headword followed by the meaning as plain text.
 */
package com.fenmeza.englishvietnamesedictionary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.Adapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app: MainActivity under Robolectric, its host here, through its lifecycle. It waits
 * for the dictionary load, types each word of -Dwords into the search box as a user would and
 * prints what the screen then shows. Run as: mvn -q test -Dtest=Launch -Dwords=cat,dog
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws InterruptedException {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = loaded(controller);
            System.out.println(MainActivity.list.size() + " words loaded.");
            // With no -Dwords, splitting "" gives one empty string, so an empty search is typed
            // once and the screen is still printed.
            for (String word : System.getProperty("words", "").split(",")) {
                type(activity, word);
                System.out.println("> " + word + "\n" + screen(activity));
            }
        }
    }

    /** The started activity, once its background dictionary load has returned. */
    static MainActivity loaded(ActivityController<MainActivity> controller) throws InterruptedException {
        MainActivity activity = controller.get();
        while (activity.wordsLoading == 0) Thread.sleep(10);
        // Runs the main-thread tasks the load posted, which update the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clears the search box and types the text into it one character at a time. */
    static void type(MainActivity activity, String text) {
        activity.edSearch.setText("");
        for (char c : text.toCharArray()) activity.edSearch.append(String.valueOf(c));
        // Lets the search work queued by the appends run before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The result list while it shows, else the headword and the meaning as plain text. */
    static String screen(MainActivity activity) {
        if (activity.lvListWord.getVisibility() == View.VISIBLE) {
            Adapter adapter = activity.lvListWord.getAdapter();
            StringBuilder items = new StringBuilder("List:");
            // Items follow "List:", each preceded by a space, for example "List: cat catch
            // cattle".
            for (int i = 0; i < adapter.getCount(); i++) items.append(' ').append(adapter.getItem(i));
            return items.toString();
        }
        return activity.tvXuatThongBao.getText() + " | " + meaning(activity);
    }

    /** The text that wvRoot shows. */
    static String meaning(MainActivity activity) {
        String html = shadowOf(activity.wvRoot).getLastLoadDataWithBaseURL().data;
        // Converts the HTML to plain text, trims it and joins its lines with spaces, giving
        // one-line strings such as "dog danh từ con chó".
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim().replace('\n', ' ');
    }
}
