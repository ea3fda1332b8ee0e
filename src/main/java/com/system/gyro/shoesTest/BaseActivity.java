/*
 * Gives activities a single OK hint dialog. showHintDialog builds and shows it with the given
 * title only when the builder field is null. The dismiss listener clears that field so that the
 * next call can show another dialog.
 */
package com.system.gyro.shoesTest;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    public AlertDialog.Builder hintAlertDialog = null;


    public void showHintDialog(String strTitle) {
        // While a dialog is showing the field is non-null, so further calls are ignored, including
        // ones with a different title.
        if (hintAlertDialog == null)
        {
            hintAlertDialog = new AlertDialog.Builder(this);
            hintAlertDialog.setTitle(strTitle);
            hintAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hintAlertDialog = null;
                }
            });


            hintAlertDialog.setPositiveButton("OK", null);
            hintAlertDialog.show();
        }
    }
}
