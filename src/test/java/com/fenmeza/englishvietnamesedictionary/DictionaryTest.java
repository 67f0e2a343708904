/*
 * Tests loading the dictionary, caching its word list in words.txt, search-as-you-type, choosing
 * from the result list, back navigation and DictionaryDatabase itself. Activity tests start
 * MainActivity through a controller that is closed after each test and read the screen through
 * Launch's helpers. MainActivity.list is static, so a later start in the same process replaces it.
 * The last two tests call DictionaryDatabase directly against the application context.
 */
package com.fenmeza.englishvietnamesedictionary;

import static com.fenmeza.englishvietnamesedictionary.Launch.loaded;
import static com.fenmeza.englishvietnamesedictionary.Launch.screen;
import static com.fenmeza.englishvietnamesedictionary.Launch.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Loading the dictionary, its cache, the search and the list. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    @After
    public void close() {
        controller.close();
    }

    @Test
    public void startLoadsTheDictionary() throws Exception {
        MainActivity activity = loaded(controller.setup());
        assertTrue(Launch.meaning(activity).contains("DictApp"));
        // The shipped database holds 35 headwords, and the first start writes them to words.txt in
        // the same order and stores version name "1.0".
        assertEquals(35, MainActivity.list.size());
        assertEquals(MainActivity.list, Files.readAllLines(new File(activity.getFilesDir(), "words.txt").toPath()));
        assertEquals("1.0", activity.getSharedPreferences("VERSION_PREFS", Context.MODE_PRIVATE).getString("VERSIONNAME", ""));
        assertEquals(72, activity.pb.getProgress());
    }

    @Test
    public void laterStartReadsTheCachedWordList() throws Exception {
        MainActivity first = loaded(controller.setup());
        // Overwrites the cache with an empty line among the words, so the next start can be seen
        // reading the file rather than the database.
        Files.write(new File(first.getFilesDir(), "words.txt").toPath(), Arrays.asList("a", "cat", "", "dog"));
        try (ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup()) {
            loaded(again);
            // The empty line is dropped, leaving a, cat and dog.
            assertEquals(Arrays.asList("a", "cat", "dog"), MainActivity.list);
        }
    }

    @Test
    public void searchAsYouType() throws Exception {
        MainActivity activity = loaded(controller.setup());
        // An exact match shows the meaning, case is ignored ("CAT" finds cat), a prefix ("ca")
        // lists cat, catch and cattle, and no match ("cax") shows "Not found." with the headword
        // in red.
        type(activity, "dog");
        assertEquals("dog | dog danh từ con chó", screen(activity));
        type(activity, "CAT");
        assertEquals("cat | cat danh từ con mèo", screen(activity));
        type(activity, "ca");
        assertEquals("List: cat catch cattle", screen(activity));
        type(activity, "cax");
        assertEquals("cax | Not found.", screen(activity));
        assertEquals(Color.RED, activity.tvXuatThongBao.getCurrentTextColor());
    }

    @Test
    public void pickFromTheList() throws Exception {
        MainActivity activity = loaded(controller.setup());
        type(activity, "ca");
        // Index 2 of the list cat, catch, cattle is cattle.
        activity.lvListWord.performItemClick(null, 2, 2);
        assertEquals("cattle | cattle danh từ gia súc, trâu bò", screen(activity));
        // Tapping the headword brings back the last list, and Back returns to the chosen meaning.
        activity.tvXuatThongBao.performClick();
        assertEquals("List: cat catch cattle", screen(activity));
        activity.onBackPressed();
        assertEquals("cattle | cattle danh từ gia súc, trâu bò", screen(activity));

        // With a single match there is no list to show, so the tap leaves it hidden and Back
        // finishes the activity.
        type(activity, "dog");
        activity.tvXuatThongBao.performClick();
        assertEquals(View.GONE, activity.lvListWord.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void meaningsFollowTheCaseInsensitiveWordListOrder() throws Exception {
        DictionaryDatabase dictionary = new DictionaryDatabase(RuntimeEnvironment.getApplication());
        dictionary.createDatabase();
        dictionary.openDataBase();
        List<String> words = dictionary.getWordList();
        // Under COLLATE NOCASE "English" falls between "egg" and "father"; plain binary order
        // would put the capitalised word before every lowercase one.
        assertEquals(Arrays.asList("egg", "English", "father"), words.subList(14, 17));
        for (int i = 0; i < words.size(); i++) {
            // Every meaning starts with its own headword in bold, which proves each list index
            // fetches its matching row.
            assertTrue(dictionary.getMeaning(i).startsWith("<b>" + words.get(i) + "</b>"));
        }
    }

    @Test
    public void theShippedDatabaseIsCopiedOnlyOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("dictionary.db");
        file.getParentFile().mkdirs();
        // A file already present at the database path must come through createDatabase unchanged.
        Files.write(file.toPath(), Arrays.asList("kept"));
        new DictionaryDatabase(context).createDatabase();
        assertEquals(Arrays.asList("kept"), Files.readAllLines(file.toPath()));
    }
}
