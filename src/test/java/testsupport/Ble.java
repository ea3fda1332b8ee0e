package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.bleutils.CentralMgrService;

import org.robolectric.Robolectric;

/** Robolectric hands binders only for services it is told of: the app's BLE service, running. */
public final class Ble {
    private Ble() {
    }

    public static CentralMgrService bindable() {
        Application app = ApplicationProvider.getApplicationContext();
        CentralMgrService service = Robolectric.buildService(CentralMgrService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CentralMgrService.class), service.onBind(null));
        return service;
    }
}
