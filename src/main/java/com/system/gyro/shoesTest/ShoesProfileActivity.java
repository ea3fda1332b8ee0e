/*
 * Shows one shoe's serial number, model and warranty, and reports back to the activity that
 * started it. The shoe comes from the "shoesMac" extra and is looked up in three places in global:
 * the address list, the parallel model list and shoeslist. Each way out sets a result code. Back,
 * config and the system back key give 3, and a confirmed delete gives 0 with the address under
 * "deleteShoes".
 */
package com.system.gyro.shoesTest;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ShoesProfileActivity extends AppCompatActivity {
    /**
     * config and delete are set up in onCreate; config does the same as back.
     */
    ImageView backButton,config,delete;
    int filterID;
    String TAG = "ShoesProfileActivity";
    String address;
    TextView serialNo,model,warranty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoes_profile);

        // The "shoesMac" extra must be a key in global.shoeslist. Otherwise getShoesFromMap
        // returns null and the .warranty access below throws.
        address = getIntent().getStringExtra("shoesMac");
        Log.i("in:",""+address);

        serialNo = (TextView)findViewById(R.id.tvSerialNo);
        serialNo.setText(address);

        model = (TextView)findViewById(R.id.tvModel);
        // The model is taken by position: the address's index in shoeslist_global picks the entry
        // in shoeslist_global_model, so both lists must share one order. If the address is absent,
        // indexOf gives -1 and get throws.
        model.setText(global.shoeslist_global_model.get(global.shoeslist_global.indexOf(address)));
        
        warranty = (TextView)findViewById(R.id.tvWarranty);
        // For example, a warranty of 2 shows "2 year".
        warranty.setText(global.shoeslist.getShoesFromMap(address).warranty+" year");

        backButton = (ImageView)findViewById(R.id.back_button);
        config = (ImageView)findViewById(R.id.btn_config);
        delete = (ImageView)findViewById(R.id.btn_del);

        ImageView ivBackground = (ImageView) findViewById((R.id.shoes_img));
        // Only viewVersion 1 swaps in a different image; any other value keeps the layout's
        // default picture.
        switch(global.viewVersion){
            case 1:{
                ivBackground.setImageResource(R.drawable.logo_gyro);
            }

        }

        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Result code 3 is the "no change" reply that back, config and the dialog's NO all
                // use.
                setResult(3,intent);
                finish();
            }
        });
        config.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(3,intent);
                finish();
            }
        });
        delete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The dialog title is the shoe's name, read again from shoeslist when delete is
                // tapped.
                new AlertDialog.Builder(ShoesProfileActivity.this, R.style.Theme_AppCompat_Light_Dialog)
                        .setTitle(global.shoeslist.getShoesFromMap(address).getName()).setIcon(R.drawable.ic_recycle_bin).setMessage("Delete shoes?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i(TAG, "onClick_delete: "+address);
                                Intent intent = new Intent();
                                intent.putExtra("deleteShoes",address);
                                // Code 0 plus the "deleteShoes" extra tells the caller which shoe
                                // to remove.
                                setResult(0,intent);
                                finish();
                            }
                        }).setNegativeButton("NO",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "onClick_NoDelete: "+address);
                        Intent intent = new Intent();
                        // NO sets code 3 but does not finish, so the profile stays open after the
                        // dialog closes.
                        setResult(3,intent);
                    }
                }).show();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back is overridden to set code 3 and finish. Otherwise the default RESULT_CANCELED,
        // which is 0, would be returned and match the delete code.
        Intent intent = new Intent();
        setResult(3,intent);
        finish();
    }

}
