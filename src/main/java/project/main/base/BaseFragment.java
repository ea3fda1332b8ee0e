/*
 * Gives fragments null-safe access to the App object, its CentralMgrService and short toasts, and
 * records each fragment in App as it resumes.
 */
package project.main.base;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.daldazo.smartcube.bleutils.CentralMgrService;
import com.daldazo.smartcube.tools.App;

/** The newer fragments' base: the app, its BLE service, toasts; the app knows the shown fragment. */
public abstract class BaseFragment extends Fragment {
    public App getApp() {
        // Null while the fragment is not attached to an activity, which getCentralService and
        // onResume check.
        return getActivity() == null ? null : (App) getActivity().getApplication();
    }

    public CentralMgrService getCentralService() {
        App app = getApp();
        return app == null ? null : app.getCentralMgrService();
    }

    public void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // BaseActivity.getCurrentFragment then returns the fragment resumed most recently.
        if (getApp() != null) {
            getApp().setCurrentFragment(this);
        }
    }
}
