/*
 * Exercises two custom views on their own, outside any screen. The multi-choice spinner is driven
 * through the dialog it opens on a tap. The rating bar is driven through taps on its child views
 * and through its score setter.
 */
package com.zenrito.androidapp.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.zenrito.androidapp.AppTest;
import com.zenrito.androidapp.Networks.MultiSpinner;
import com.zenrito.androidapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** The custom views' rules that the vendor's forms and the rating screens rest on. */
public class WidgetsTest extends AppTest {

    @Test
    public void multiSpinnerShowsAndReportsThePickedItems() {
        // The themed context lets the spinner build its AppCompat dialog, which needs an AppCompat
        // theme that the bare application context lacks.
        MultiSpinner spinner = new MultiSpinner(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        spinner.setItems(Arrays.asList("Mon", "Tue", "Wed"));
        pick(spinner, DialogInterface.BUTTON_POSITIVE, 0, 2);
        assertEquals(Arrays.asList("Mon", "Wed"), spinner.getSelectedStrings());
        assertEquals("Mon, Wed", spinner.getSelectedItem());

        // Cancel keeps what was picked before the dialog
        pick(spinner, DialogInterface.BUTTON_NEGATIVE, 1);
        assertEquals(Arrays.asList("Mon", "Wed"), spinner.getSelectedStrings());

        spinner.setSelection(new String[]{"Tue"});
        assertEquals(Collections.singletonList("Tue"), spinner.getSelectedStrings());
    }

    /**
     * Taps rows by position in the dialog's list, then presses the given button. The list must
     * already be laid out so that getChildAt finds each row. The looper is idled afterwards so the
     * button's handler has run before the asserts.
     */
    private static void pick(MultiSpinner spinner, int button, int... rows) {
        spinner.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int row : rows) {
            list.performItemClick(list.getChildAt(row), row, row);
        }
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratingBarKeepsItsScoreBetweenZeroAndFive() {
        CustomRatingBar bar = new CustomRatingBar(RuntimeEnvironment.getApplication());
        // Tapping child index 3 yields a score of 4.
        bar.getChildAt(3).performClick();
        assertEquals(4f, bar.getScore(), 0);
        // A score above five is clamped to 5 rather than rejected.
        bar.setScore(7f);
        assertEquals(5f, bar.getScore(), 0);
        // Once the bar is disabled, taps leave the score unchanged.
        bar.setEnabled(false);
        bar.getChildAt(0).performClick();
        assertEquals(5f, bar.getScore(), 0);
    }
}
