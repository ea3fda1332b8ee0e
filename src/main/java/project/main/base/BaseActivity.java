/*
 * Gives every subclass a per-class log tag, a main-thread handler and access to the App object,
 * and keeps App's bookkeeping current. The activity joins App's activity list in onCreate, reports
 * itself in onResume and leaves in onDestroy. A subclass that implements ServiceListener is
 * refreshed first and then bound to CentralMgrService. The connection stores the service in App
 * and forwards connect and disconnect to the subclass.
 */
package project.main.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.daldazo.smartcube.bleutils.CentralMgrService;
import com.daldazo.smartcube.tools.App;

import project.main.tab.listener.ServiceListener;

/**
 * The newer screens' base: the app and its BLE service, a main-thread handler, the log tag, and the
 * app's list of open activities. A screen that is a ServiceListener gets the BLE service bound.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * getClass() gives the subclass, so each screen logs under its own simple name.
     */
    public final String TAG = getClass().getSimpleName();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean serviceBound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is the service's own LocalBinder, so the service object itself is reached
            // and kept in App for getCentralMgrService.
            CentralMgrService service = ((CentralMgrService.LocalBinder) binder).getService();
            getApp().setCentralMgrService(service);
            ((ServiceListener) BaseActivity.this).onServiceConnected(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ((ServiceListener) BaseActivity.this).onServiceDisconnected(name);
        }
    };

    public String getLogTag() {
        return TAG;
    }

    public App getApp() {
        return (App) getApplication();
    }

    public Handler getHandler() {
        return handler;
    }

    public CentralMgrService getCentralMgrService() {
        return getApp().getCentralMgrService();
    }

    public Fragment getCurrentFragment() {
        return getApp().getCurrentFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().getActivities().add(this);
        if (this instanceof ServiceListener) {
            ((ServiceListener) this).onAttachedRefresh();
            // bindService returns false when the service cannot be bound. Keeping the result lets
            // onDestroy unbind only a live binding, since unbinding an unknown connection throws
            // IllegalArgumentException.
            serviceBound = bindService(new Intent(this, CentralMgrService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getApp().onActivityResumed(this);
    }

    @Override
    protected void onDestroy() {
        if (serviceBound) {
            unbindService(connection);
        }
        // Pending posts are dropped so that none of them runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        getApp().getActivities().remove(this);
        // Cleared only when this is still the current one, so a screen resumed after it keeps its
        // place.
        if (getApp().getCurrentActivity() == this) {
            getApp().setCurrentActivity(null);
        }
        super.onDestroy();
    }
}
