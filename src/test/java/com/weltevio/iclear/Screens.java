/*
 * Helpers the Robolectric tests share. waitFor alternates real sleeps with main-looper time, so
 * work that worker threads post back gets run. findText and tapText walk the view tree depth first
 * to find a TextView by its text, then tap it or the nearest view around it that takes clicks.
 * nextStarted drains the application's started-activity queue past intents that have no component.
 * closeControl and adClickThatOpensNoPageGoesOn build on these for ad screens and keep no state of
 * their own.
 */
package com.weltevio.iclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltevio.iclear.pages.CleanMainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for work on real threads, finding a text, the next screen started. */
public final class Screens {

    /** Ad loads, scans and media loads run on worker threads and post to the main looper: lets both run, in step. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms real sleep plus 20 ms of looper time, about 10 s of each,
        // before the final check fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more, so a condition met in the last round passes, and one never met fails
        // with an assertion instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    public static View findText(View view, String text) {
        return findText(view, text, false);
    }

    private static View findText(View view, String text, boolean shownOnly) {
        if (shownOnly && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, so styled text such as a Spanned
        // matches on its characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth first in child order, and the first match wins, so with duplicate texts the
        // earliest in the tree is returned; a non-ViewGroup ends the loop before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text, shownOnly);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tab or grid cell has no id of its own: taps the view showing the text, or the nearest one around it that takes taps. */
    public static void tapText(View root, String text) {
        // Starts at the visible view showing the text and climbs parents until the root, whose
        // parent is not a View.
        for (View view = findText(root, text, true); view != null;
                view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            // i = -1 stands for the view itself and 0 and up for its direct children, so at each
            // level the view is tried first; for a plain TextView the range is only -1.
            for (int i = -1; i < (view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 0); i++) {
                View tapped = i < 0 ? view : ((ViewGroup) view).getChildAt(i);
                if (tapped.isClickable()) {
                    tapped.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("nothing to tap for " + text);
    }

    /** The next activity the app started, past the permission requests (intents with no component). */
    public static Intent nextStarted() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The ad's × inline, or in the dialog that full-screen and interstitial ads show in. */
    public static View closeControl(ViewGroup container) {
        View inline = findText(container, "×");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The inline × is preferred; the latest dialog is searched only when none is inline and
        // that dialog is still showing, otherwise the result may be null.
        return inline != null || dialog == null || !dialog.isShowing() ? inline : findText(dialog.getWindow().getDecorView(), "×");
    }

    /** A splash ad's click that opens no page: 2 s on, the splash still goes on, to the main screen in a task of its own. */
    public static void adClickThatOpensNoPageGoesOn(Activity splash, ViewGroup container) throws InterruptedException {
        waitFor(() -> findText(container, "广告") != null);
        tapText(container, "广告");
        waitFor(splash::isFinishing);
        Intent main = nextStarted();
        assertEquals(CleanMainActivity.class.getName(), main.getComponent().getClassName());
        // Masking checks that both flags are set and ignores any other flags on the intent.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, main.getFlags() & flags);
    }
}
