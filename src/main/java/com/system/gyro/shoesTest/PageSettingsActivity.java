/*
 * Lets the user pick metric or imperial units and turn notifications on or off, storing each
 * choice as soon as it changes rather than on save. The unit goes to global's unit-converter flag.
 * The notification switch is written to Shared and also to BaseSharePreference under "BACK_POWER".
 * Turning the switch on may also ask the system to exempt the app from battery optimizations.
 */
package com.system.gyro.shoesTest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import com.daldazo.smartcube.tools.Shared;
import com.system.gyro.shoesTest.sharepreference.BaseSharePreference;

public class PageSettingsActivity extends Activity {
    /**
     * The spinner's item order; index 0 is "Metric" and index 1 is "Imperial", which the selection
     * and listener below depend on.
     */
    final String[] units = {"Metric","Imperial"};
    private Spinner spnMetric;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_settings);
        spnMetric=(Spinner) findViewById(R.id.spinner);

        // Raw ArrayAdapter over units, with my_spinner as the closed-spinner row layout.
        ArrayAdapter aa = new ArrayAdapter(this,R.layout.my_spinner,units);
        spnMetric.setAdapter(aa);
        // The initial selection follows the stored flag (true means Imperial, index 1) and is set
        // before the listener is attached.
        if(global.isUnitConverter(this)){spnMetric.setSelection(1);}
        else {spnMetric.setSelection(0);}
        aa.setDropDownViewResource(R.layout.my_spinner2);
        spnMetric.setOnItemSelectedListener(new spnMetricListener());

        Switch sw = (Switch) findViewById(R.id.switch_open_nov);
        // The switch starts from the value kept in Shared, so the screen reflects the last stored
        // choice.
        sw.setChecked(Shared.INSTANCE.getOpenNotifcation(this));
        sw.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Shared.INSTANCE.setOpenNotifcation(getApplicationContext(),isChecked);
                // The same flag is also kept under "BACK_POWER" in BaseSharePreference, so the two
                // stores stay in step on every toggle.
                BaseSharePreference.putBoolean(getApplicationContext(), "BACK_POWER",isChecked);
                if(isChecked){
                    Intent intent = new Intent();
                    String packageName = getApplicationContext().getPackageName();
                    PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
                    // Turning the switch off only stores the flag; the battery-optimization branch
                    // runs only when it is turned on.
                    if (pm.isIgnoringBatteryOptimizations(packageName)) {
                        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    }
                    else {
                        // When the app is not yet exempt, the system's exemption request is opened
                        // for this package, which is addressed by a "package:" URI.
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + packageName));
                        startActivity(intent);
                    }
                }

            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save returns to MainActivity (single task in the manifest), which closes this
                // screen; the unit and switch were already stored on change.
                Intent intent = new Intent(PageSettingsActivity.this,MainActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Turns the spinner's picked text into global's unit-converter flag: false for Metric and true
     * for Imperial.
     */
    private class spnMetricListener implements Spinner.OnItemSelectedListener{
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String s=parent.getItemAtPosition(position).toString();  //把選到的值指定給S
            // Compares the text with the entries in units; any other text leaves the stored flag
            // unchanged.
            if(s.toString().equals("Metric")){
                global.setUnitConverter(getApplicationContext(),false);
            }else if(s.toString().equals("Imperial")){
                global.setUnitConverter(getApplicationContext(),true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
