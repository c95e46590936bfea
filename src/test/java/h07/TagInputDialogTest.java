/*
 * Tests TagInputDialog's static tag list and the AlertDialog it shows for typing a tag. A
 * Robolectric shadow swaps the native OnTagInputCompleted for one that records each tag in a
 * static list. showDialog opens the dialog and returns it, and type enters text, waits for the
 * adapter's filter and returns the suggestions shown.
 */
package h07;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;

import com.LorroVel.AppActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Installing the shadow routes OnTagInputCompleted into the completed list instead of a native
 * call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TagInputDialogTest.ShadowTagInputDialog.class)
public class TagInputDialogTest {

    /** Stands for the game's native library, which receives the typed tag. */
    @Implements(TagInputDialog.class)
    public static class ShadowTagInputDialog {
        /**
         * Static, so it outlives a single test and is cleared before use.
         */
        static final List<String> completed = new ArrayList<String>();

        @Implementation
        protected static void OnTagInputCompleted(String tag) {
            completed.add(tag);
        }
    }

    private static AlertDialog showDialog() {
        TagInputDialog.InputDialog();
        // Runs any work InputDialog posted to the UI thread before the newest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types the text and waits for the filter, which runs on its own thread and ends on the UI thread. */
    private static List<String> type(AutoCompleteTextView field, String text) throws InterruptedException {
        field.setText(text);
        final ListAdapter adapter = field.getAdapter();
        // A one-element array lets the anonymous listener set the flag from inside the callback.
        final boolean[] filtered = {false};
        ((Filterable) adapter).getFilter().filter(text, new Filter.FilterListener() {
            public void onFilterComplete(int count) {
                filtered[0] = true;
            }
        });
        // At most 500 rounds of 10 ms, about five seconds, each idling the main looper so the
        // filter's result gets delivered; if it never completes, the loop just ends and the
        // adapter's current items are read.
        for (int i = 0; i < 500 && !filtered[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> suggestions = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) suggestions.add(((TagInputDialog.Tag) adapter.getItem(i)).tag);
        return suggestions;
    }

    // Typing filters the tags; Add hands the typed text to native code, Cancel hands nothing.
    @Test
    public void inputDialogSuggestsTagsAndHandsOnTheText() throws InterruptedException {
        Robolectric.buildActivity(AppActivity.class).setup();
        ShadowTagInputDialog.completed.clear();
        TagInputDialog.AddTag(1, "Nature");
        TagInputDialog.AddTag(2, "Green");
        TagInputDialog.AddTag(3, "Europe");

        AlertDialog dialog = showDialog();
        AutoCompleteTextView field = (AutoCompleteTextView) shadowOf(dialog).getView();
        // "UR" matches Nature and Europe but not Green, so matching ignores case, finds the text
        // anywhere in the tag and keeps the order the tags were added in.
        assertEquals(List.of("Nature", "Europe"), type(field, "UR"));
        assertEquals(List.of(), type(field, "xyz"));
        // "Forest" is not a known tag, yet Add still hands it on as typed.
        type(field, "Forest");
        // The neutral button is Add, the negative one Cancel.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Forest"), ShadowTagInputDialog.completed);

        dialog = showDialog();
        ((AutoCompleteTextView) shadowOf(dialog).getView()).setText("Sky");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel with "Sky" typed leaves the list unchanged.
        assertEquals(List.of("Forest"), ShadowTagInputDialog.completed);
    }

    // A zero id or a null tag empties the list and adds nothing.
    @Test
    public void zeroIdOrNullTagResets() {
        TagInputDialog.AddTag(1, "Nature");
        // Id 0 empties the list, dropping Nature, and Green is not added.
        TagInputDialog.AddTag(0, "Green");
        assertTrue(TagInputDialog.tags.isEmpty());
        TagInputDialog.AddTag(2, "Green");
        // A null tag also empties the list, dropping Green.
        TagInputDialog.AddTag(3, null);
        assertTrue(TagInputDialog.tags.isEmpty());
    }
}
