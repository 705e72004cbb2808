/*
 * The constructor copies the icons and names of the available indexes into compact arrays shown
 * through an IconGridAdapter. A tapped grid position is mapped back through available to the
 * original index.
 */
package com.britenex.share.mod.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.britenex.share.mod.grid.IconGridAdapter;

import java.util.List;

/**
 * A grid of the available icon markers (indexes into icons/names); the current one is
 * highlighted. A tap hands the picked icon's index to the listener and closes the dialog.
 */
public class IconPickerDialog extends AlertDialog {

    public IconPickerDialog(Context context, String title, int[] icons, String[] names,
                            final List<Integer> available, int selected, final IconPickerListener listener) {
        super(context);
        int n = available.size();
        int[] shownIcons = new int[n];
        String[] shownNames = new String[n];
        int shownSelected = -1;
        for (int i = 0; i < n; i++) {
            int index = available.get(i);
            shownIcons[i] = icons[index];
            shownNames[i] = names[index];
            // Stays -1 when the current icon is not among the available ones, so nothing is
            // highlighted.
            if (index == selected) shownSelected = i;
        }

        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        // 72 dp turned into pixels by the screen density.
        grid.setColumnWidth((int) (72 * context.getResources().getDisplayMetrics().density));
        grid.setAdapter(new IconGridAdapter(context, shownIcons, shownNames, shownSelected));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // A position is translated back: with available [3, 7], tapping the second cell
                // passes 7.
                listener.onIconSelected(IconPickerDialog.this, available.get(position));
            }
        });

        setTitle(title);
        setView(grid);
        // With a null listener, the cancel button only closes the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
