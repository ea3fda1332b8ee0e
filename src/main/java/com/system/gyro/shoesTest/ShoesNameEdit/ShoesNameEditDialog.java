/*
 * Provides a dialog for renaming the shoe selected by global.global_currentPosition, with the
 * current name filled in from global.shoeslist_global_name. Pressing OK finds the entry in
 * global.shoeslist.shoesMap whose address matches global.shoeslist_global at that position. For
 * that entry it updates the Room row, the in-memory shoe object, the shared name list and the
 * saved preferences, then sends the new name to the web API. It then refreshes ShoesFragment and
 * reports the result to the target fragment through onActivityResult.
 */
package com.system.gyro.shoesTest.ShoesNameEdit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.daldazo.smartcube.database.AppDatabase;
import com.daldazo.smartcube.database.CheckShoeDao;
import com.daldazo.smartcube.database.CheckShoeEntity;
import com.system.gyro.shoesTest.ContentFragments.ShoesFragment;
import com.system.gyro.shoesTest.MainActivity;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.ShoesWebAPI.UpdateShoesNameModel;
import com.system.gyro.shoesTest.global;

import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both buttons call getTargetFragment().onActivityResult, so the caller must call
 * setTargetFragment before showing the dialog, or a click throws a NullPointerException.
 */
public class ShoesNameEditDialog extends DialogFragment {
    /**
     * Holds the instance most recently built by newInstance; each call replaces it.
     */
    static ShoesNameEditDialog dialogFragment;
    private NumberPicker shoesNamePicker;
    private EditText shoeName;


    /**
     * Stores num in the arguments bundle under the key "num" before returning the new dialog.
     */
    public static ShoesNameEditDialog newInstance(int num) {
        dialogFragment = new ShoesNameEditDialog();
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
        View view = inflater.inflate(R.layout.shoes_name_layout, null);
        shoeName = (EditText) view.findViewById(R.id.shoeName);
        int x = 0;

        // Walks the map only to count positions; the text comes from shoeslist_global_name, not
        // from the map entry. With 3 shoes and position 1, x reaches 1 on the second entry and
        // name index 1 is shown. If the position is at or past the map size, the field stays
        // blank.
        while (iterator.hasNext()) {
            Map.Entry mapElement = (Map.Entry) iterator.next();
            if (global.global_currentPosition == x) {
                shoeName.setText(global.shoeslist_global_name.get(x));
            }
            x++;
        }

        builder.setView(view)
                // Add action buttons
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(getActivity(), MainActivity.class);

                        Iterator iterator = global.shoeslist.shoesMap.entrySet().iterator();

                        while (iterator.hasNext()) {

                            Map.Entry mapElement = (Map.Entry) iterator.next();

                            // Compares the address stored at the current position with each shoe's
                            // getAddress; the loop has no break, so every matching entry is
                            // updated and sent.
                            if (global.shoeslist_global.get(global.global_currentPosition).equals(global.shoeslist.getShoesFromMap(mapElement.getKey().toString()).getAddress())) {

                                CheckShoeDao checkShoeDao = AppDatabase.getDatabase(getContext()).getCheckShoeDao();
                                // The database key is the map key with colons removed, e.g.
                                // "AA:BB" becomes "AABB"; if no row exists, only the in-memory
                                // copies change.
                                CheckShoeEntity checkShoeEntity =  checkShoeDao.search(mapElement.getKey().toString().replace(":",""));
                                if (checkShoeEntity!=null){

                                    checkShoeEntity.display = shoeName.getText().toString();

                                    checkShoeDao.update(checkShoeEntity);
                                }
                                global.shoeslist.getShoesFromMap(mapElement.getKey().toString()).setName(shoeName.getText().toString());
                                global.shoeslist_global_name.set(global.global_currentPosition, shoeName.getText().toString());
                                // List.set returns the element it replaces, and the previous call
                                // already stored the new text, so global.shoesName receives the
                                // new name; swapping these two calls would store the old name
                                // instead.
                                global.shoesName = global.shoeslist_global_name.set(global.global_currentPosition, shoeName.getText().toString());
                                global.storeuserDataToPref();

                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("mac", mapElement.getKey().toString().replace(":",""));
                                jsonObject.addProperty("name", shoeName.getText().toString());

                                // The body carries the colon-free mac and the new name; the call
                                // runs asynchronously and both callbacks are empty, so local
                                // changes stay even if the request fails.
                                Call<UpdateShoesNameModel> updateShoesNameModelCall = global.shoesWebAPIService.updateShoesName(global.accessToken, jsonObject);
                                updateShoesNameModelCall.enqueue(new Callback<UpdateShoesNameModel>() {
                                    @Override
                                    public void onResponse(Call<UpdateShoesNameModel> call,
                                                           Response<UpdateShoesNameModel> response) {

                                    }

                                    @Override
                                    public void onFailure(Call<UpdateShoesNameModel> call, Throwable t) {

                                    }



                                });
                            }

                        }

                        // Runs after the loop whether or not any entry matched.
                        ShoesFragment.setShoesInfo(global.global_currentPosition, getContext());

                        // 透過這個把結果丟回Fragment
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    }
                })
                .setNegativeButton(com.system.gyro.shoesTest.R.string.cancel, new DialogInterface.OnClickListener() {
                    // Writes nothing; it only reports RESULT_CANCELED with the host activity's own
                    // intent.
                    public void onClick(DialogInterface dialog, int id) {
                        new Intent(getActivity(), MainActivity.class);
                        // 透過這個把結果丟回Fragment
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, getActivity().getIntent());

                    }
                });
        return builder.create();

    }

}
