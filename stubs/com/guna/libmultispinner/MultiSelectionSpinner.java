// Stand-in for the guna MultiSelectionSpinner library (not served by the registry): a Spinner that
// opens a dialog of its items, marks the ones chosen, shows their names and reports each choice.
package com.guna.libmultispinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

public class MultiSelectionSpinner extends Spinner {

    public interface d_2 {
        void a(int index);
    }

    private String[] items = new String[0];
    private boolean[] marked = new boolean[0];
    private boolean singleChoice;
    private d_2 listener;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        // Dialog mode: the own dialog below replaces the spinner's popup, which must not open on a drag.
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
    }

    public void setItems(List<String> names) {
        items = names.toArray(new String[0]);
        marked = new boolean[items.length];
        showMarked();
    }

    // Marks the items with these names; none when the list is empty.
    public void setSelection(List<String> names) {
        for (int i = 0; i < items.length; i++) {
            marked[i] = names.contains(items[i]);
        }
        showMarked();
    }

    @Override
    public void setSelection(int index) {
        for (int i = 0; i < marked.length; i++) {
            marked[i] = i == index;
        }
        showMarked();
    }

    // Switches to single-choice mode: one item at a time, chosen with one tap.
    public void d() {
        singleChoice = true;
    }

    public void setListener(d_2 value) {
        listener = value;
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if (singleChoice) {
            int checked = -1;
            for (int i = 0; i < marked.length; i++) {
                if (marked[i] && checked < 0) {
                    checked = i;
                }
            }
            builder.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setSelection(which);
                    dialog.dismiss();
                    if (listener != null) {
                        listener.a(which);
                    }
                }
            });
        } else {
            builder.setMultiChoiceItems(items, marked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    marked[which] = isChecked;
                    showMarked();
                    if (listener != null) {
                        listener.a(which);
                    }
                }
            });
            builder.setPositiveButton(android.R.string.ok, null);
        }
        builder.show();
        return true;
    }

    // The spinner's one shown entry is the names of the marked items.
    private void showMarked() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (marked[i]) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(items[i]);
            }
        }
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
                new String[] { text.toString() }));
    }
}
