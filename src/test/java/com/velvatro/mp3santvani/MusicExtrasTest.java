/*
 * Robolectric tests that drive MainActivity through its category grid tiles, the toolbar settings
 * icon and a push-style start intent. They check toolbar titles, player bar visibility,
 * server-loaded lists and the fragment stack kept in Constants.arrayList_tab1. Each test resets
 * static state, starts the server through Harness, builds the activity with start, then taps tiles
 * with tapTile. tapTile finds the category grid by walking the view tree and sends a down/up touch
 * pair at the tile's centre. Server replies come back on other threads, so checks on loaded
 * content go through Harness.waitFor, which keeps idling the paused main looper until the
 * condition holds.
 */
package com.velvatro.mp3santvani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Settings, notes/gallery/feedback, the about pages and the push entry: the grid tiles 7-11 and the menu. */
@RunWith(RobolectricTestRunner.class)
public class MusicExtrasTest {

    /**
     * Reset has to run before every test because Robolectric keeps Constants' static fields
     * between tests in one sandbox, so lists and flags would otherwise leak from earlier tests.
     */
    @Before
    public void setUp() {
        Harness.reset();
        Harness.startServer();
    }

    @Test
    public void notesGalleryAndFeedbackTilesShowServerContent() {
        MainActivity main = start(new Intent());

        tapTile(main, 8);
        RecyclerView notes = main.findViewById(R.id.recyclerView_notes);
        // The notes list fills asynchronously from the server, so the adapter count is polled
        // rather than read once.
        Harness.waitFor(() -> notes.getAdapter().getItemCount() == 3);
        assertEquals("Notes", MainActivity.toolbar.getTitle().toString());
        // One more idle lets the RecyclerView lay out rows for the new items, so child 0 exists
        // before its text views are read.
        Harness.idle();
        View row = notes.getChildAt(0);
        assertEquals("નવા ભજન ઉમેર્યા", ((TextView) row.findViewById(R.id.textView_note_title)).getText().toString());
        assertEquals("2017-09-15", ((TextView) row.findViewById(R.id.textView_note_date)).getText().toString());
        // Going back pops the notes page, so the next tapTile finds the grid again instead of the
        // notes list.
        main.onBackPressed();
        Harness.idle();

        tapTile(main, 7);
        RecyclerView gallery = main.findViewById(R.id.recyclerView_gallery);
        Harness.waitFor(() -> gallery.getAdapter().getItemCount() == 4);
        assertEquals("Gallery", MainActivity.toolbar.getTitle().toString());
        main.onBackPressed();
        Harness.idle();

        tapTile(main, 11);
        assertEquals("Feedback", MainActivity.toolbar.getTitle().toString());
        assertEquals(View.GONE, MainActivity.ll_player.getVisibility());
        ((TextView) main.findViewById(R.id.editText_fb_name)).setText("Ravi");
        ((TextView) main.findViewById(R.id.editText_fb_message)).setText("Jay Ho");
        main.findViewById(R.id.button_fb_send).performClick();
        // Sending goes over the network, so the test waits for the confirmation toast and only
        // then checks that the message field was emptied.
        Harness.waitFor(() -> ShadowToast.showedToast("Thank you for your feedback"));
        assertEquals("", ((TextView) main.findViewById(R.id.editText_fb_message)).getText().toString());
    }

    @Test
    public void offlineTilesShowTheAlertAndOpenNothing() {
        MainActivity main = start(new Intent());
        // With no active network the app's connectivity check fails, so each tile should raise the
        // alert instead of opening a page.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int tile : new int[]{7, 8, 11}) {
            // Clearing the dialog shadow makes getLatestAlertDialog return the alert from this
            // tap, not one left over from the previous loop pass.
            ShadowAlertDialog.reset();
            tapTile(main, tile);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            assertEquals("No Internet Connection", shadowOf(alert).getTitle().toString());
            // A size of 1 means only the grid fragment is on the stack, so no page was pushed.
            assertEquals(1, Constants.arrayList_tab1.size());
        }
    }

    @Test
    public void pushStartOpensNotesOnce() {
        // The extra "from" = "noti" makes the activity open Notes by itself; the isPush check
        // below shows the flag was cleared, so it opens only once.
        MainActivity main = start(new Intent().putExtra("from", "noti"));
        RecyclerView notes = main.findViewById(R.id.recyclerView_notes);
        Harness.waitFor(() -> notes.getAdapter().getItemCount() == 3);
        assertEquals("Notes", MainActivity.toolbar.getTitle().toString());
        assertFalse(Constants.isPush);
        main.onBackPressed();
        Harness.idle();
        assertEquals(1, Constants.arrayList_tab1.size());
    }

    @Test
    public void settingsOpensPopupOnTheToolbarIcon() {
        MainActivity main = start(new Intent());
        View icon = main.findViewById(R.id.item_setting);
        assertTrue(isInside(icon, main.findViewById(R.id.toolbar_downloads)));
        icon.performClick();
        Harness.idle();

        // The popup is added as its own window, so the last view registered with the window
        // manager is taken as the popup.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        View popup = windows.get(windows.size() - 1);
        int[] at = new int[2];
        icon.getLocationOnScreen(at);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) popup.getLayoutParams();
        // For example, an icon whose screen top is 24 and height is 56 must give lp.y = 80,
        // placing the popup directly under the icon.
        assertEquals(at[1] + icon.getHeight(), lp.y);
        ListView items = findList(popup);
        assertEquals(2, items.getCount());
        assertEquals("Version 3.4", ((android.view.MenuItem) items.getItemAtPosition(0)).getTitle().toString());
        assertEquals("Rate app", ((android.view.MenuItem) items.getItemAtPosition(1)).getTitle().toString());
        items.performItemClick(null, 1, 0);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.velvatro.mp3santvani", rate.getDataString());
    }

    @Test
    public void aboutPagesHidePlayerBarAndBackReturnsToGrid() {
        MainActivity main = start(new Intent());
        String[] titles = {"About Us", "About Me"};
        // With i = 0 the test taps tile 9 and expects "About Us"; with i = 1 it taps tile 10 and
        // expects "About Me".
        for (int i = 0; i < 2; i++) {
            tapTile(main, 9 + i);
            assertEquals(titles[i], MainActivity.toolbar.getTitle().toString());
            assertEquals(View.GONE, MainActivity.ll_player.getVisibility());
            main.onBackPressed();
            Harness.idle();
            assertEquals(main.getString(R.string.app_name), MainActivity.toolbar.getTitle().toString());
            assertEquals(View.VISIBLE, MainActivity.ll_player.getVisibility());
            assertTrue(Constants.arrayList_tab1.get(0) instanceof FragmentCategory);
            assertEquals(1, Constants.arrayList_tab1.size());
        }
    }

    static MainActivity start(Intent intent) {
        // setup() runs the activity through create, start and resume; the extra idle runs work
        // posted to the paused looper during those steps.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Harness.idle();
        return main;
    }

    /** Taps grid tile i the way a finger does, on the top-most category grid (the one Back put over the first). */
    public static void tapTile(MainActivity main, int i) {
        // lastGrid keeps the last match in depth-first order, so when two grids exist the later
        // one in the tree is tapped.
        RecyclerView rv = lastGrid(main.getWindow().getDecorView(), null);
        // Measuring and laying out by hand makes the scrolled-to tile exist now; without it
        // findViewByPosition may return null for a tile such as 11 that starts off screen.
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        View tile = rv.getLayoutManager().findViewByPosition(i);
        // The touch goes at the tile's centre: a tile spanning 0 to 360 horizontally gives x =
        // 180.
        float x = (tile.getLeft() + tile.getRight()) / 2f, y = (tile.getTop() + tile.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events fall on the same point and UP comes only 50 ms after DOWN, so the grid reads
        // them as a tap rather than a long press or a scroll.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Harness.idle();
    }

    /**
     * Each match overwrites found and the value is passed on through the recursion, so the last
     * grid in tree order wins; if nothing matches, it returns the incoming null.
     */
    private static RecyclerView lastGrid(View v, RecyclerView found) {
        if (v.getId() == R.id.recyclerView_category) {
            found = (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found = lastGrid(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    private static boolean isInside(View v, View parent) {
        // Climbs parent by parent until it reaches parent or a parent that is not a View, which
        // ends the walk with false.
        return v != null && (v == parent || (v.getParent() instanceof View && isInside((View) v.getParent(), parent)));
    }

    /**
     * Depth-first search that returns the first ListView found, or null if the subtree has none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }
}
