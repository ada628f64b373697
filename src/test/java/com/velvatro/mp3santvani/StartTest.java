/*
 * Robolectric tests of the app's launch: the intro's three button presses lead to MainActivity
 * with four tabs, a stored appfirst flag of false skips the intro, and MainActivity asks for
 * storage permission and then phone-state permission. Each test starts from Harness.reset and
 * Harness.startServer in setUp. The recursive find helper locates intro buttons by their text, and
 * click idles after each press so queued main-thread work runs before the next lookup or
 * assertion.
 */
package com.velvatro.mp3santvani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's start and its permission requests. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Harness.reset();
        Harness.startServer();
    }

    @Test
    public void firstRunShowsIntroThenMainWithFourTabs() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Harness.idle();
        assertFalse(intro.isFinishing());
        click(intro, "Next");
        click(intro, "Next");
        click(intro, "Finish");

        Context ctx = RuntimeEnvironment.getApplication();
        // Finish must have written false under appfirst in the prefs file first; the default of
        // true makes this fail if nothing was written.
        assertFalse(ctx.getSharedPreferences("first", 0).getBoolean("appfirst", true));
        assertTrue(intro.isFinishing());
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Harness.idle();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // The ViewPager is reached through a static field, so this checks that its adapter holds
        // the same four pages the TabLayout lists.
        assertEquals(4, MainActivity.viewPager.getAdapter().getCount());
        // the player bar shows the built-in default song before any song was played
        assertEquals("690- Nakh Na Parvada Jevi chundadi--Laxman Barot.mp3",
                ((TextView) main.findViewById(R.id.textView_player_songname)).getText().toString());

        // storage first, then phone state; a denial shows its toast
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is passed in by hand with request code 102, so that code must be the one
        // MainActivity checks for the storage request, or the toast below never shows.
        main.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("Cannot use download feature without requested permission"));
        // The phone-state request appears only after the storage result, which shows the two are
        // asked one after the other.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void laterRunSkipsIntro() {
        // commit writes synchronously, so IntroActivity already sees the flag during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("first", 0).edit().putBoolean("appfirst", false).commit();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // With the flag false, the intro finishes during setup and forwards to MainActivity
        // without any button press.
        assertTrue(intro.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAtTheGridLeavesAlsoAfterReturningFromVideos() {
        // The first instance leaves through the videos link and is fully torn down, so the second
        // starts with whatever static state that trip left.
        org.robolectric.android.controller.ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.get().findViewById(R.id.textView_gotovideoapp).performClick();
        first.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.idle();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    /**
     * Idling after each press lets the intro's page change settle before the next label is
     * searched for.
     */
    private static void click(IntroActivity activity, String text) {
        Button b = find(activity.getWindow().getDecorView(), text);
        b.performClick();
        Harness.idle();
    }

    /**
     * Depth-first search for the first Button whose text equals the given text; contentEquals
     * compares the CharSequence directly. It returns null when nothing matches, so click would
     * throw a NullPointerException on a missing label.
     */
    private static Button find(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
