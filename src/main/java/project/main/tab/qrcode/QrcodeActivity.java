package project.main.tab.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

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
     * Tags the camera permission request, so onPermissionsGranted only resumes the scanner for
     * this request.
     */
    private final int requestCode = 456;

    /**
     * Starts empty. If no list arrives with the intent, any scanned barcode is accepted.
     */
    private ArrayList<String> barcodeList = new ArrayList();
    private ActivityQrcodeBinding mBinding;

    private final boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, "android.permission.CAMERA");
    }

    /**
     * Reads the allowed barcodes from KEY_EFFECTIVE_BARCODE_LIST. If extras exist but the key is
     * missing, the list is set to empty. With no extras, the initial empty list is kept.
     */
    private final void readBarcodeList() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                Intent intent2 = getIntent();
                Bundle bundle = intent2.getExtras();
                List stringArrayList = bundle != null ? bundle.getStringArrayList("KEY_EFFECTIVE_BARCODE_LIST") : null;
                if (stringArrayList == null) {
                    stringArrayList = new ArrayList();
                }
                this.barcodeList = (ArrayList) stringArrayList;
                System.out.println("接到的BarcodeList是===>" + this.barcodeList);
            }
        }
    }

    private final void bindClickListeners() {
        ActivityQrcodeBinding binding = this.mBinding;
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                activity.onBackPressed();
            }
        });
        ActivityQrcodeBinding binding2 = this.mBinding;
        binding2.tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    private final void setupScanner() {
        ActivityQrcodeBinding binding = this.mBinding;
        binding.ivScanLine.setAnimation(AnimationUtil.INSTANCE.createScanAnimation());
        ActivityQrcodeBinding binding2 = this.mBinding;
        TextView textView = binding2.tvTitle;
        ViewUtil.setTextSize(textView, 18);
        ActivityQrcodeBinding binding3 = this.mBinding;
        binding3.barcodeScanner.setStatusText("");
        ActivityQrcodeBinding binding4 = this.mBinding;
        binding4.barcodeScanner.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Pauses first so no further results arrive while this one is checked. The scanner
                // resumes only after a mismatch, because a match finishes the activity.
                mBinding.barcodeScanner.pause();
                Log.e(QrcodeActivity.this.getLogTag(), result.getText());
                // An empty list accepts any barcode
                if (!barcodeList.contains(result.getText()) && !barcodeList.isEmpty()) {
                    // 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity, activity.getString(R.string.qrcode_not_match), 0).show();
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
            ActivityQrcodeBinding binding5 = this.mBinding;
            Class cls = binding5.barcodeScanner.getViewFinder().getClass();
            // getDeclaredField searches only the runtime class itself, not its superclasses. If
            // the field is not there, the catch below prints the trace and the default line stays
            // visible.
            Field declaredField = cls.getDeclaredField("SCANNER_ALPHA");
            declaredField.setAccessible(true);
            ActivityQrcodeBinding binding6 = this.mBinding;
            declaredField.set(binding6.barcodeScanner.getViewFinder(), new int[1]);
        } catch (NoSuchFieldException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
        }
    }

    private final void requestCameraPermission() {
        String[] strArr = {"android.permission.CAMERA"};
        EasyPermissions.requestPermissions(this, this.activity.getString(R.string.permission_request), this.requestCode, strArr);
    }

    private final void setScanResult(BarcodeResult result) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ADD_SHOES_BARCODE", result.getText());
        intent.putExtras(bundle);
        // -1 is RESULT_OK. The caller reads the scanned text under KEY_ADD_SHOES_BARCODE.
        setResult(-1, intent);
        finish();
    }

    //  ================================================================================================= system

    @Override // EasyPermissions.PermissionCallbacks
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override // EasyPermissions.PermissionCallbacks
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == this.requestCode) {
            ActivityQrcodeBinding binding = this.mBinding;
            binding.barcodeScanner.resume();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ViewDataBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_qrcode);
        ActivityQrcodeBinding activityQrcodeBinding = (ActivityQrcodeBinding) binding;
        // mBinding must be assigned before setupScanner() and bindClickListeners(), since both
        // read it.
        this.mBinding = activityQrcodeBinding;
        // Loads the allowed list before the decode callback is registered and before onResume
        // starts scanning.
        readBarcodeList();
        setupScanner();
        bindClickListeners();
        // A denial triggers no further action, because onPermissionsDenied is empty.
        if (!hasCameraPermission()) {
            requestCameraPermission();
        }
    }

    @Override // Activity
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        ActivityQrcodeBinding activityQrcodeBinding = this.mBinding;
        // The scanner view gets first chance at key events. Keys it does not consume go to the
        // default handling.
        return activityQrcodeBinding.barcodeScanner.onKeyDown(keyCode, keyEvent) || super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions forwards this result to onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityQrcodeBinding activityQrcodeBinding = this.mBinding;
        // Releases the camera while the activity is not in the foreground. onResume starts it
        // again.
        activityQrcodeBinding.barcodeScanner.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityQrcodeBinding activityQrcodeBinding = this.mBinding;
        activityQrcodeBinding.barcodeScanner.resume();
    }
}
