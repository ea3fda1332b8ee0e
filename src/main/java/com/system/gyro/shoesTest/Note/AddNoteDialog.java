/*
 * Builds a dialog for adding or editing a note tied to an hour range. Two NumberPickers choose a
 * start and an end from 24 hour labels, and a text field holds the note. setValue stores the
 * start, end and text in static fields, and onCreateDialog reads them when it builds the view. The
 * pickers' listeners keep the end strictly after the start. The buttons report back through the
 * target fragment's onActivityResult: RESULT_OK with FROM, TO and NOTE, RESULT_CANCELED, or
 * RESULT_REMOVE with the row position. A target fragment must therefore be set before the dialog
 * is used.
 */
package com.system.gyro.shoesTest.Note;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.system.gyro.shoesTest.MainActivity;
import com.system.gyro.shoesTest.R;

import java.lang.reflect.Field;

public class AddNoteDialog extends DialogFragment {

    /**
     * Result codes sent to the target fragment; RESULT_OK is also compared with the request code
     * to choose between a Cancel and a Delete button.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCELED = 2;
    public static final int RESULT_REMOVE = 3;

    /**
     * Holds the instance most recently made by newInstance.
     */
    static AddNoteDialog dialogFragment;

    private TextView textViewNote;
    /**
     * note, from and to are static, so every instance shares them and the last setValue call wins.
     */
    private static String note = "";
    private NumberPicker npf;
    /**
     * Row index of the note being edited, returned with RESULT_REMOVE.
     */
    private int  position = 0;
    private NumberPicker npt;
    private String[] timeString = {
            "AM 0",
            "AM 1",
            "AM 2",
            "AM 3",
            "AM 4",
            "AM 5",
            "AM 6",
            "AM 7",
            "AM 8",
            "AM 9",
            "AM 10",
            "AM 11",
            "AM 12",
            "PM 1",
            "PM 2",
            "PM 3",
            "PM 4",
            "PM 5",
            "PM 6",
            "PM 7",
            "PM 8",
            "PM 9",
            "PM 10",
            "PM 11"};
    private static int from;
    private static int to;

    /**
     * Makes a new instance, records it in dialogFragment and resets the shared fields, so setValue
     * must come after newInstance to edit an existing note.
     */
    public static AddNoteDialog newInstance(int num) {
        dialogFragment = new AddNoteDialog();

        Bundle args = new Bundle();
        args.putInt("num", num);

        // Defaults: from 0, to 1 (setValue adds 1 to toHour), empty note.
        dialogFragment.setValue(0, 0, 0, "");
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    public void setValue(int position, int fromHour, int toHour, String noteStr) {
        this.position = position;
        from = fromHour;
        // The end picker's minimum is 1, so the stored end is one more than toHour; the OK button
        // subtracts it back. For example, toHour 5 puts the end picker at 6 and returns TO 5.
        to = toHour+1;
        note = noteStr;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View  view = inflater.inflate(R.layout.dialog_add_note, null);

        //min max
        npf = view.findViewById(R.id.numberPickerFrom);
        npt = view.findViewById(R.id.numberPickerTo);
        textViewNote = view.findViewById(R.id.note);

        npf.setMinValue(0);
        // The start stops one below the end's maximum, so the end can always follow it.
        npf.setMaxValue(timeString.length - 2);

        npf.setWrapSelectorWheel(false);

        npf.setDisplayedValues(timeString);
        NumberPicker.Formatter formatterF = new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                // Pads single digits with a zero, so 7 becomes "07".
                if (i < 10) {
                    return "0" + String.valueOf(i);
                }
                return String.valueOf(i);
            }
        };
        npf.setFormatter(formatterF);
        npf.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Moving the start to or past the end pushes the end to start plus one; with the
                // end at 5, scrolling the start to 7 sets the end to 8. The start's maximum keeps
                // that result inside the end picker's range.
                if(npt.getValue() <= newVal)
                    npt.setValue(newVal+1);
                Log.d("AddNote", "DialogTo Left: " + Integer.toString(newVal) + " Right: " + Integer.toString(npt.getValue()));
            }
        });

        npt.setMinValue(1);
        npt.setMaxValue(timeString.length - 1);

        npt.setDisplayedValues(timeString);
        npt.setWrapSelectorWheel(false);
        NumberPicker.Formatter formatterT = new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                if (i < 10) {
                    return "0" + String.valueOf(i);
                }
                return String.valueOf(i);
            }
        };
        npt.setFormatter(formatterT);
        npt.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // An end moved to or below the start is reset to start plus one, so the end can
                // never rest at or before the start.
                if(npf.getValue() >= newVal)
                    npt.setValue(npf.getValue()+1);
                Log.d("AddNote", "Dialog Left: " + Integer.toString(npf.getValue()) + " Right: " + Integer.toString(newVal));
            }
        });

        // Values are applied only after both ranges are set, because NumberPicker clamps a value
        // to its current minimum and maximum.
        npf.setValue(from);
        npt.setValue(to);
        textViewNote.setText(note);

        builder.setTitle(R.string.add_note)
                .setView(view);

        // Add action buttons
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // With empty text the dialog is kept open and nothing is sent; a note must be
                // typed to confirm.
                if (textViewNote.getText().length() > 0) {
                    canCloseDialog(dialog, true);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("FROM", npf.getValue());
                    intent.putExtra("TO", npt.getValue() - 1);
                    intent.putExtra("NOTE", textViewNote.getText().toString());
                    getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_OK, intent);
                } else {
                    canCloseDialog(dialog, false);
                }
            }
        });

        // The request code the target was given decides the second button: RESULT_OK gives Cancel,
        // and any other code gives Delete.
        if (getTargetRequestCode() == RESULT_OK) {
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    canCloseDialog(dialog, true);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // Cancel passes the activity's own intent instead of a new one, so no note
                    // extras are attached.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CANCELED, getActivity().getIntent());
                }
            });
        } else {
            builder.setNegativeButton(R.string.delect, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    canCloseDialog(dialog, true);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // Delete sends only the stored row position for the target to remove.
                    intent.putExtra("position", position);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_REMOVE, intent);
                }
            });
        }

        return builder.create();
    }

    // Keeps the dialog open or lets it close by setting its hidden mShowing field
    private void canCloseDialog(DialogInterface dialog, boolean toClose) {
        try {
            // getSuperclass looks one level above the dialog's runtime class for mShowing; any
            // failure is only printed, and the dialog keeps its usual behavior.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, toClose);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
