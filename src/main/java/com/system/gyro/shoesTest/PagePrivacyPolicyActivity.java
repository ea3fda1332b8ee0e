/*
 * Displays the privacy policy screen from its layout resource and adds no logic, listeners or
 * state of its own.
 */
package com.system.gyro.shoesTest;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public class PagePrivacyPolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_privacy_policy);
    }
}
