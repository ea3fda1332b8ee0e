package com.system.gyro.shoesTest;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Static page that only shows the help and support layout.
 */
public class PageHelpSupportActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_help_support);
    }
}
