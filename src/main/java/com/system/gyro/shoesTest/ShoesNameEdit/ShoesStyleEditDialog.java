/*
 * Provides a dialog for choosing a style for the shoe at global.global_currentPosition from a
 * NumberPicker. The style names come from the ShoeStyle table, or from a string-array resource
 * when that table is empty. On OK the chosen name is looked up again in the table. A found row
 * sets the model list entry and gives an image URL, and both are written to the CheckShoe row of
 * the shoe whose address matches. Preferences are then saved, the URL list is updated,
 * ShoesFragment is refreshed and the result goes to the target fragment through onActivityResult.
 */
package com.system.gyro.shoesTest.ShoesNameEdit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.daldazo.smartcube.database.AppDatabase;
import com.daldazo.smartcube.database.CheckShoeDao;
import com.daldazo.smartcube.database.CheckShoeEntity;
import com.daldazo.smartcube.database.ShoeStyleDao;
import com.daldazo.smartcube.database.ShoeStyleEntity;
import com.system.gyro.shoesTest.ContentFragments.ShoesFragment;
import com.system.gyro.shoesTest.MainActivity;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.global;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShoesStyleEditDialog extends DialogFragment {

    /**
     * Holds the instance most recently returned by newInstance.
     */
    static ShoesStyleEditDialog dialogFragment;
    private String[] styleNames;
    private NumberPicker shoesNamePicker;
    private EditText shoeName;
    /**
     * Kept as a field so the OK handler can look up the picked style by name after the dialog is
     * built.
     */
    private ShoeStyleDao dao;

    /**
     * Stores num under the key "num" in the arguments bundle.
     */
    public static ShoesStyleEditDialog newInstance(int num) {
        dialogFragment = new ShoesStyleEditDialog();
        dialogFragment = new ShoesStyleEditDialog();
        Bundle args = new Bundle();
        args.putInt("num", num);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        Iterator iterator = global.shoeslist.shoesMap.entrySet().iterator();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.shoes_style_layout, null);
        shoesNamePicker = (NumberPicker) view.findViewById(R.id.shoesNamePicker);
        shoeName = (EditText) view.findViewById(R.id.shoeName);

        dao = AppDatabase.getDatabase(getActivity()).getShoeStyleDao();

        List<ShoeStyleEntity> list = new ArrayList<>();

        list.addAll(dao.getAllData());

        // Fall back to the built-in style names when the style table is empty
        if (list.size() == 0) {
            styleNames = getResources().getStringArray(R.array.miaoli_station);
        } else {
            // Keeps table order, so a picker value is a direct index into styleNames.
            styleNames = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                styleNames[i] = list.get(i).style;
            }
        }


        shoesNamePicker.setMinValue(0);
        // The range 0..length-1 matches styleNames, e.g. 4 styles give values 0 to 3.
        shoesNamePicker.setMaxValue(styleNames.length - 1);
        shoesNamePicker.setDisplayedValues(styleNames);
        // global.shoesStyle is used as an index into styleNames, not as a style name.
        shoesNamePicker.setValue(global.shoesStyle);
        // Without wrapping, the wheel stops at the first and last style; blocking descendant focus
        // keeps the keyboard from editing the shown text.
        shoesNamePicker.setWrapSelectorWheel(false);
        shoesNamePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        builder.setView(view)
                // Add action buttons
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        Log.d("GC_GG:", shoesNamePicker.getValue() + "");

                        List<ShoeStyleEntity> entityList = new ArrayList<>();
                        // The list holds exactly one element, which is null when no row has that
                        // style name, e.g. when the names came from the resource fallback.
                        entityList.add(dao.searchByStyle(styleNames[shoesNamePicker.getValue()]));
                        String url = "";
                        // When the lookup is null, the model list is left as it was and url stays
                        // "", so the CheckShoe row keeps its old model but gets an empty image.
                        if (entityList.get(0) != null) {
                            ShoeStyleEntity shoeStyleEntity = entityList.get(0);
                            global.shoeslist_global_model.set(global.global_currentPosition, shoeStyleEntity.style);
                            // List.set returns the replaced element, which the previous call just
                            // set to the chosen style, so shoesListGlobalModel receives the new
                            // style.
                            global.shoesListGlobalModel = global.shoeslist_global_model.set(global.global_currentPosition, shoeStyleEntity.style);
                            url = shoeStyleEntity.img;
                        }

                        Iterator iterator1 = global.shoeslist.shoesMap.entrySet().iterator();

                        while (iterator1.hasNext()) {
                            Map.Entry mapElement = (Map.Entry) iterator1.next();

                            // Stops at the first entry whose address matches the one stored at the
                            // current position.
                            if (global.shoeslist_global.get(global.global_currentPosition).equals(global.shoeslist.getShoesFromMap(mapElement.getKey().toString()).getAddress())) {
                                CheckShoeDao checkShoeDao = AppDatabase.getDatabase(getContext()).getCheckShoeDao();
                                CheckShoeEntity checkShoeEntity = checkShoeDao.search(mapElement.getKey().toString().replace(":", ""));
                                if (checkShoeEntity != null) {
                                    // Read back from the list, so this is the new style when the
                                    // lookup succeeded and the previous one otherwise.
                                    checkShoeEntity.model = global.shoeslist_global_model.get(global.global_currentPosition);
                                    checkShoeEntity.image = url;
                                    checkShoeDao.update(checkShoeEntity);
                                }
                                break;
                            }
                        }
                        global.storeuserDataToPref();
                        // Written even when url is still "".
                        global.shoeslist_global_url.set(global.global_currentPosition, url);
                        ShoesFragment.setShoesInfo(global.global_currentPosition, getContext());

                        // 透過這個把結果丟回Fragment
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    }
                })
                .setNegativeButton(com.system.gyro.shoesTest.R.string.cancel, new DialogInterface.OnClickListener() {
                    // Changes nothing; it reports RESULT_CANCELED with the host activity's intent.
                    public void onClick(DialogInterface dialog, int id) {
                        new Intent(getActivity(), MainActivity.class);
                        // 透過這個把結果丟回Fragment
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, getActivity().getIntent());

                    }
                });
        return builder.create();

    }

}
