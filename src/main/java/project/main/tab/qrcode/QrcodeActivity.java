/*
 * Scans barcodes with the camera and returns an accepted one to the caller. onCreate reads an
 * optional allow-list from the intent, starts continuous decoding, hooks both back controls, and
 * asks for the camera permission when it is missing. Each decoded code pauses the scanner. A code
 * outside a non-empty allow-list shows a toast and resumes scanning, while an accepted code is
 * returned as RESULT_OK and the screen finishes. The scanner follows the activity's pause and
 * resume, and it also resumes once the permission is granted.
 */
package project.main.tab.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.daldazo.smartcube.databinding.ActivityQrcodeBinding;
import com.system.gyro.shoesTest.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import project.main.base.BaseActivity;

import util.AnimationUtil;
import util.ViewUtil;

public final class QrcodeActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private final Activity activity = this;
    /**
     * Request code sent with the camera permission request; onPermissionsGranted resumes the
     * scanner only when this code comes back.
     */
    private final int requestCode = 456;

    /**
     * Accepted barcode texts. The list stays empty unless the intent supplies
     * KEY_EFFECTIVE_BARCODE_LIST.
     */
    private ArrayList<String> barcodeList = new ArrayList<>();
    private ActivityQrcodeBinding mBinding;

    private final boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
    }

    /**
     * A missing extras bundle leaves the current list unchanged, while a bundle without the key
     * sets an empty list. In both cases every scan is then accepted. The resulting list is also
     * printed to standard output.
     */
    private final void readBarcodeList() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                ArrayList<String> stringArrayList = bundle != null ? bundle.getStringArrayList("KEY_EFFECTIVE_BARCODE_LIST") : null;
                if (stringArrayList == null) {
                    stringArrayList = new ArrayList<>();
                }
                this.barcodeList = stringArrayList;
                System.out.println("接到的BarcodeList是===>" + this.barcodeList);
            }
        }
    }

    /**
     * Both the back icon and the back text go through onBackPressed, so leaving without a scan
     * sets no result here.
     */
    private final void bindClickListeners() {
        this.mBinding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                activity.onBackPressed();
            }
        });
        this.mBinding.tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    private final void setupScanner() {
        this.mBinding.ivScanLine.setAnimation(AnimationUtil.INSTANCE.createScanAnimation());
        ViewUtil.setTextSize(this.mBinding.tvTitle, 18);
        this.mBinding.barcodeScanner.setStatusText("");
        // Decoding stays active between results. The callback pauses the scanner itself, so one
        // code is handled at a time until scanning resumes or the screen finishes.
        this.mBinding.barcodeScanner.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                mBinding.barcodeScanner.pause();
                Log.e(QrcodeActivity.this.getLogTag(), result.getText());
                // An empty list accepts any barcode
                if (!barcodeList.contains(result.getText()) && !barcodeList.isEmpty()) {
                    Toast.makeText(activity, activity.getString(R.string.qrcode_not_match), Toast.LENGTH_SHORT).show();
                    mBinding.barcodeScanner.resume();
                } else {
                    setScanResult(result);
                }
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
        try {
            // Hide the viewfinder's laser line by replacing its alpha steps with a single zero
            Class<?> cls = this.mBinding.barcodeScanner.getViewFinder().getClass();
            Field declaredField = cls.getDeclaredField("SCANNER_ALPHA");
            declaredField.setAccessible(true);
            declaredField.set(this.mBinding.barcodeScanner.getViewFinder(), new int[1]);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private final void requestCameraPermission() {
        EasyPermissions.requestPermissions(this, this.activity.getString(R.string.permission_request), this.requestCode, Manifest.permission.CAMERA);
    }

    private final void setScanResult(BarcodeResult result) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ADD_SHOES_BARCODE", result.getText());
        intent.putExtras(bundle);
        // The caller reads the scanned text under KEY_ADD_SHOES_BARCODE.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    //  ================================================================================================= system

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Grants for any other request code are ignored.
        if (requestCode == this.requestCode) {
            this.mBinding.barcodeScanner.resume();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mBinding = DataBindingUtil.setContentView(this, R.layout.activity_qrcode);
        readBarcodeList();
        setupScanner();
        bindClickListeners();
        // Setup runs before the permission check, so the scanner view already exists when
        // onPermissionsGranted resumes it.
        if (!hasCameraPermission()) {
            requestCameraPermission();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The scanner view gets the key first. The activity's default handling runs only when the
        // view does not consume the key.
        return this.mBinding.barcodeScanner.onKeyDown(keyCode, keyEvent) || super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into the onPermissionsGranted or
        // onPermissionsDenied callbacks on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the camera preview and decoding while the screen is not in the foreground.
        // onResume starts them again.
        this.mBinding.barcodeScanner.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mBinding.barcodeScanner.resume();
    }
}
