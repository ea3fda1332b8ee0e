/*
 * Shows the history screen. onCreate inflates activity_history through data binding, logs every
 * intent extra, and then places a fresh HistoryFragment into the fl_history container. Closing the
 * screen plays a slide animation after finish.
 */
package project.main.tab.history;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.databinding.DataBindingUtil;

import com.system.gyro.shoesTest.R;

import project.main.FragmentHelper;
import project.main.base.BaseActivity;

public final class HistoryActivity extends BaseActivity {

    private final HistoryActivity activity = this;

    /**
     * Logs each extra at error level twice. Each key is first logged as "key value", then all keys
     * are logged together as "key:value" lines, so an extra id=5 adds "id:5" followed by a
     * newline. When there are no extras, nothing is logged.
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

    private final void showHistoryFragment() {
        // Places a new HistoryFragment into fl_history on every onCreate call, off the back stack so
        // that Back leaves the screen.
        FragmentHelper.INSTANCE.showFragment(getSupportFragmentManager(), R.id.fl_history, null, new HistoryFragment(), null, false);
    }

    //  ================================================================================ system

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so that the slide pair replaces the default exit transition of
        // this closing screen.
        activity.overridePendingTransition(R.anim.slide_in_lift, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(activity, R.layout.activity_history);

        logIntentExtras();


        showHistoryFragment();

    }
}
