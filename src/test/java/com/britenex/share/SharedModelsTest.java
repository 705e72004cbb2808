/*
 * Robolectric tests for the shared choice model and two dialogs. A ChoiceModel with three labels
 * is checked for round trips of its id list and for preselection. IconPickerDialog and
 * DatePickerFragment are shown on a built activity and driven by a simulated tap, and the values
 * their callbacks receive are asserted. Each test builds its own model or activity, so no test
 * depends on another's state.
 */
package com.britenex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.GridView;

import com.britenex.share.mod.dialog.dtpkr2.DatePickerFragment;
import com.britenex.share.mod.dialog.dtpkr2.OnDateSetListener;
import com.britenex.share.mod.picker.IconPickerDialog;
import com.britenex.share.model.ChoiceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedModelsTest {

    private static ChoiceModel labels() {
        ChoiceModel m = new ChoiceModel();
        // Ids 3, 7 and 9 sit at rows 0, 1 and 2.
        m.add(3, "Tools", -1);
        m.add(7, "Paint", 2);
        m.add(9, "Garden", -1);
        return m;
    }

    // A saved search stores the picked labels as an id list and reads them back into the IN clause.
    @Test
    public void selectedIdsRoundTrip() {
        ChoiceModel m = labels();
        m.setSelection("9,3");
        // The ids come back in model order, 3 before 9, not in the order given.
        assertEquals("3,9", m.getSelectedIds());
        assertEquals("Tools, Garden", m.getSelectedLabels());
        m.setSelection("");
        // An empty selection string clears every pick.
        assertEquals("", m.getSelectedIds());
    }

    // Save without a tap reads the row that select() preselected; an unknown id selects nothing.
    @Test
    public void selectPreselectsTheRowSaveReads() {
        ChoiceModel m = labels();
        m.select(7);
        // Row 1 holds id 7.
        assertEquals(7, m.items.get(m.selectedIndex).id);
        assertEquals("Paint", m.getSelectedLabel());
        m.select(42);
        // -1 means no row is selected.
        assertEquals(-1, m.selectedIndex);
    }

    // The picker shows only the available icons and hands back the icon index, not the grid position.
    @Test
    public void iconPickerGivesIconIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] picked = {-1};
        // Three icons are passed, but only indexes 2 and 0 are listed as available. The grid
        // therefore has two cells, and the first shows icon 2.
        IconPickerDialog dialog = new IconPickerDialog(activity, "Icon markers",
                new int[]{android.R.drawable.star_on, android.R.drawable.star_off, android.R.drawable.ic_delete},
                new String[]{"a", "b", "c"}, Arrays.asList(2, 0), 0,
                (d, which) -> picked[0] = which);
        dialog.show();
        // The grid is the first child of the dialog's custom frame.
        GridView grid = (GridView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // A tap on grid position 0 reports icon index 2.
        assertEquals(2, picked[0]);
        assertFalse(dialog.isShowing());
    }

    // The date picker opens on the date set before show and returns it with the month zero-based.
    @Test
    public void datePickerReturnsPickedDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] date = new int[3];
        DatePickerFragment f = DatePickerFragment.newInstance(new OnDateSetListener() {
            public void onDateSet(DatePickerFragment view, int y, int m, int d) {
                date[0] = y; date[1] = m; date[2] = d;
            }
            public void onCancel() {
            }
        }, 1999, 2, 28, true);
        // Replaces the 1999 date given to newInstance.
        f.setDate(2024, 0, 31);
        f.show(activity.getFragmentManager(), "d");
        // Runs the pending show so that getDialog returns the dialog.
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog dialog = (DatePickerDialog) f.getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the click, so the listener has filled date before
        // the assert.
        ShadowLooper.idleMainLooper();
        // Month 0 is January.
        assertEquals(Arrays.asList(2024, 0, 31), Arrays.asList(date[0], date[1], date[2]));
    }
}
