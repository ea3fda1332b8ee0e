/*
 * Hosts ProfileFragment in the activity's content area, first setting up global's shared state if
 * nothing in this process has done so.
 */
package com.system.gyro.shoesTest;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.system.gyro.shoesTest.ContentFragments.ProfileFragment;

/**
 * The drawer's profile page: shows ProfileFragment.
 */
public class PageProfileActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (global.shoesWebAPIService == null) { // started on its own, as by am start
            global.initial(this);
            global.readInfoFromPref();
        }
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ProfileFragment.newInstance("null", "null"))
                    .commit();
        }
    }
}
