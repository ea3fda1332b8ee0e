/*
 * Runs the app's services as Android would. bindable() registers the BLE service's binder and
 * resets the shared static state. runServices() replays the stop and start requests Robolectric
 * records: it creates each service once, delivers onStartCommand with rising start ids and
 * publishes the running set to ActivityManager. runServicesInTime() repeats that every 100 ms of
 * looper time. The maps and counters are static for the whole process, so each test must call
 * bindable() before runServices().
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.bleutils.CentralMgrService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric hands binders only for services it is told of: the app's BLE service, running. Nor
 * does it run the services the app starts: runServices() does what Android does with them.
 */
public final class Ble {
    /** The services created, by class name; the running ones are those in ActivityManager's list. */
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Insertion-ordered, so the published list keeps the order in which services started.
     */
    private static final Map<String, Boolean> running = new LinkedHashMap<>();
    /**
     * bindable() does not reset it, so start ids keep rising across tests in one process.
     */
    private static int startId;
    /** Robolectric lists each bindService among the started services too. */
    private static int bindsSeen;

    private Ble() {
    }

    public static CentralMgrService bindable() {
        Application app = ApplicationProvider.getApplicationContext();
        services.clear();
        running.clear();
        bindsSeen = 0;
        // a new process: the service's static flag of an earlier test's is gone
        CentralMgrService.Companion.setStart(false);
        // Created but never started here; the binder from onBind(null) is handed to every
        // bindService for that component.
        ServiceController<CentralMgrService> central = Robolectric.buildService(CentralMgrService.class).create();
        services.put(CentralMgrService.class.getName(), central);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CentralMgrService.class), central.get().onBind(null));
        return central.get();
    }

    /** From now on the services the app starts and stops run and stop, as the main looper's clock runs. */
    public static void runServicesInTime() {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                runServices();
                main.postDelayed(this, 100);
            }
        });
    }

    /**
     * Stops the services the app stopped (the bound BLE service stays created), creates those it
     * started once and hands them each start, and lists the running ones in ActivityManager.
     */
    public static void runServices() {
        Application app = ApplicationProvider.getApplicationContext();
        // bindService calls made since the last run, counted from the shadow's bound and unbound
        // connections. That many start entries naming the BLE service are skipped below rather
        // than started; for example, going from 2 connections to 3 skips one entry.
        int binds = shadowOf(app).getBoundServiceConnections().size() + shadowOf(app).getUnboundServiceConnections().size();
        int bindsListed = binds - bindsSeen;
        bindsSeen = binds;
        // Stops are drained at the start of each round, so a service stopped by the previous
        // start's onStartCommand is destroyed before the next start is handled.
        for (boolean busy = true; busy; ) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                String name = intent.getComponent().getClassName();
                running.remove(name);
                // The BLE service is never destroyed here, since bound clients share its binder;
                // other services are destroyed and forgotten, so a later start creates them anew.
                if (services.containsKey(name) && !name.equals(CentralMgrService.class.getName())) services.remove(name).destroy();
            }
            // one start at a time: what it stops and starts in turn comes next, in that order
            intent = shadowOf(app).getNextStartedService();
            busy = intent != null;
            if (busy && bindsListed > 0 && intent.getComponent().getClassName().equals(CentralMgrService.class.getName())) {
                bindsListed--;
            } else if (busy) {
                String name = intent.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    try {
                        services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                    } catch (ClassNotFoundException e) {
                        throw new AssertionError(e);
                    }
                }
                running.put(name, true);
                // Published before startCommand, so code run from onStartCommand already finds the
                // service listed as running.
                publish(app);
                services.get(name).withIntent(intent).startCommand(0, ++startId);
            }
        }
        // A final publish so the list reflects stops made by the last start.
        publish(app);
    }

    private static void publish(Application app) {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (String name : running.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            list.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }
}
