/*
 * Launches the app as a user would and prints what its screens show, instead of asserting
 * anything. It starts the server, shows IntroActivity, clicks Next until only Finish is left,
 * follows the intent the intro started into MainActivity and prints the text of every visible
 * TextView on both screens. print and findText walk the view tree depth first.
 */
package com.velvatro.mp3santvani;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the stand-in server, launches the launcher activity the way a user does
 * (the intro on a first run, finished with its button), goes on to MainActivity and prints what the
 * screen shows. Not one of the tests (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Harness.startServer();
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Harness.idle();
        System.out.println("== " + intro.getClass().getSimpleName());
        print(intro.getWindow().getDecorView());
        while (!intro.isFinishing()) {
            // Next is clicked while it is present and Finish once it is gone; if neither is found,
            // performClick throws on null.
            View next = findText(intro.getWindow().getDecorView(), "Next");
            (next != null ? next : findText(intro.getWindow().getDecorView(), "Finish")).performClick();
            Harness.idle();
        }
        Intent intent = shadowOf(intro).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The sleep gives MainActivity's background loading real time, and the idle that follows
        // runs what it posted to the main thread.
        Thread.sleep(1000);
        Harness.idle();
        System.out.println("== " + main.getClass().getName());
        print(main.getWindow().getDecorView());
    }

    private static void print(View v) {
        // An invisible or gone view hides its whole subtree, so nothing under it is printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static View findText(View v, String text) {
        // contentEquals compares against any CharSequence, so styled or spanned text matches too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    // Returns the first match in depth-first order, so an earlier view with the
                    // same text wins.
                    return found;
                }
            }
        }
        return null;
    }
}
