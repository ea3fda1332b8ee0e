/*
 * Captures the five views of layout/activity_qrcode in final fields set once by the protected
 * constructor. These include a DecoratedBarcodeView from the ZXing Android Embedded library, and
 * the subclass supplies the data-binding callbacks.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/activity_qrcode: its views with ids. */
public abstract class ActivityQrcodeBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivBack;

    @NonNull
    public final android.widget.TextView tvBack;

    @NonNull
    public final android.widget.TextView tvTitle;

    /**
     * Resolved through the same findViewById call as the plain widgets. The layout must declare
     * this exact class under barcode_scanner, or the assignment cast fails.
     */
    @NonNull
    public final com.journeyapps.barcodescanner.DecoratedBarcodeView barcodeScanner;

    @NonNull
    public final android.widget.ImageView ivScanLine;

    protected ActivityQrcodeBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        ivBack = root.findViewById(com.system.gyro.shoesTest.R.id.iv_back);
        tvBack = root.findViewById(com.system.gyro.shoesTest.R.id.tv_back);
        tvTitle = root.findViewById(com.system.gyro.shoesTest.R.id.tv_title);
        barcodeScanner = root.findViewById(com.system.gyro.shoesTest.R.id.barcode_scanner);
        ivScanLine = root.findViewById(com.system.gyro.shoesTest.R.id.iv_scan_line);
    }
}
