/*
 * Shows the mission screen. onCreate sets activity_mission as the bound layout, logs the extras it
 * was started with, and then puts a new MissionFragment into fl_mission. Leaving the screen uses
 * the slide animation pair.
 */
package project.main.tab.mission;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.databinding.DataBindingUtil;

import com.system.gyro.shoesTest.R;

import project.main.FragmentHelper;
import project.main.base.BaseActivity;

public final class MissionActivity extends BaseActivity {

    private final MissionActivity activity = this;

    /**
     * Every extra is logged once per key as "key value" and once more in a combined block of
     * "key:value" lines. For example, mode=2 yields "mode:2". With a null extras bundle, nothing
     * is logged.
     */
    private final void logIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String logStr = "";
            for (String key : extras.keySet()) {
                try {
                    Object value = extras.get(key);
                    logStr = logStr + key + ":" + value + "\n";
                    Log.e(getLogTag(), key + " " + value);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
            Log.e(getLogTag(), logStr);
        }
    }

    private final void showMissionFragment() {
        // Places a new MissionFragment into fl_mission on every onCreate call, off the back stack so
        // that Back leaves the screen.
        FragmentHelper.INSTANCE.showFragment(getSupportFragmentManager(), R.id.fl_mission, null, new MissionFragment(), null, false);
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() so that this transition pair applies to the closing of this
        // activity.
        activity.overridePendingTransition(R.anim.slide_in_lift, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(activity, R.layout.activity_mission);

        logIntentExtras();


        showMissionFragment();

    }
}
