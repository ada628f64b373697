/*
 * Robolectric tests for the text collections: tile 6 on the music MainActivity opens Bhajnavali's
 * six-row menu, whose rows lead to TextDetail either directly or, for the last two, through a
 * searchable list screen. The expected texts come from string arrays in the app's resources, so
 * each check compares against the same data the screens read. TextDetail's previous and next
 * buttons wrap around the array, and share hands the current text to a chooser. The open helper
 * clicks a ListView row, takes the intent that click started and builds whichever activity class
 * it names.
 */
package com.example.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.mp3santvani.Harness;
import com.velvatro.mp3santvani.MainActivity;
import com.velvatro.mp3santvani.MusicExtrasTest;
import com.velvatro.mp3santvani.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Tile 6 → the text collections → the list screens → TextDetail. */
@RunWith(RobolectricTestRunner.class)
public class TextCollectionsTest {

    @Before
    public void setUp() {
        Harness.reset();
        Harness.startServer();
    }

    @Test
    public void tile6OpensCollectionsAndDetailWrapsAndShares() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets MainActivity finish its start-up work before tile 6 is tapped.
        Harness.idle();
        MusicExtrasTest.tapTile(main, 6);
        // Bhajnavali is built from the intent tile 6 started.
        Bhajnavali menu = Robolectric.buildActivity(Bhajnavali.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = menu.findViewById(R.id.listView_bhajnavali);
        assertEquals(6, rows.getCount());
        assertEquals("ગુજરાતી ભજનાવલી", rows.getItemAtPosition(0));

        TextDetail detail = (TextDetail) open(menu, rows, 0);
        String[] texts = detail.getResources().getStringArray(R.array.gujarati_bhajnavali_desc);
        TextView text = detail.findViewById(R.id.textView_lyricsss);
        assertEquals("ગુજરાતી ભજનાવલી", detail.getTitle().toString());
        assertEquals(texts[0], text.getText().toString());

        // Trace of the wrap: from texts[0], Previous shows the last entry with one toast, Next
        // wraps back to texts[0] with the other toast, and a further Next gives texts[1].
        detail.findViewById(R.id.button_lyrics_previous).performClick();
        assertEquals(texts[texts.length - 1], text.getText().toString());
        assertEquals("loading from last", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.button_lyrics_next).performClick();
        assertEquals(texts[0], text.getText().toString());
        assertEquals("loading from first", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.button_lyrics_next).performClick();
        assertEquals(texts[1], text.getText().toString());

        detail.findViewById(R.id.button_lyrics_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // Share starts a chooser, and the ACTION_SEND intent sits inside it as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the start is checked: the shared text is the current entry followed by a newline.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(texts[1] + "\n"));
    }

    @Test
    public void eachCollectionShowsItsOwnArray() {
        // Built without an intent, since opening rows only needs the menu's own list.
        Bhajnavali menu = Robolectric.buildActivity(Bhajnavali.class).setup().get();
        ListView rows = menu.findViewById(R.id.listView_bhajnavali);
        // The arrays are in the same order as the menu rows, so arrays[row] is what that row
        // should show first.
        int[] arrays = {R.array.gujarati_bhajnavali_desc, R.array.hindi_bhajnavali_desc, R.array.duha_chand_gujarati_desc,
                R.array.duha_chand_hindi_desc, R.array.gujarati_gazal_desc, R.array.gujarati_itihas_desc};
        for (int row = 0; row < 6; row++) {
            Activity screen = open(menu, rows, row);
            assertEquals(rows.getItemAtPosition(row), screen.getTitle().toString());
            // Rows 4 and 5 open a list screen, so one more tap on its first entry is needed to
            // reach the text.
            if (row >= 4) {
                // gazal and itihas: the list screen, then its first entry
                screen = open(screen, (ListView) screen.findViewById(R.id.listView_lyricslist), 0);
            }
            assertEquals(menu.getResources().getStringArray(arrays[row])[0],
                    ((TextView) screen.findViewById(R.id.textView_lyricsss)).getText().toString());
        }
    }

    @Test
    public void searchKeepsTheTappedEntry() {
        Intent intent = new Intent().putExtra("title", "ગુજરાતી ગઝલ");
        GujaratiGazal list = Robolectric.buildActivity(GujaratiGazal.class, intent).setup().get();
        String[] texts = list.getResources().getStringArray(R.array.gujarati_gazal_desc);
        ListView rows = list.findViewById(R.id.listView_lyricslist);
        ((AutoCompleteTextView) list.findViewById(R.id.autoComplete_lyrics)).setText("મૌન");
        Harness.waitFor(() -> rows.getCount() == 1);

        TextDetail detail = (TextDetail) open(list, rows, 0);
        // The only row left is texts[2], so the detail receives the entry's place in the whole
        // array and not its filtered position 0.
        assertEquals(texts[2], ((TextView) detail.findViewById(R.id.textView_lyricsss)).getText().toString());
    }

    /** Taps a row and starts the screen it asks for. */
    private static Activity open(Activity from, ListView rows, int row) {
        // Clicks the row through the ListView shadow, which runs the list's item-click listener.
        shadowOf(rows).performItemClick(row);
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // asSubclass throws ClassCastException if the started class is not an Activity.
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, next).setup().get();
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException becomes an AssertionError, so the test fails without
            // declaring a checked exception.
            throw new AssertionError(e);
        }
    }
}
