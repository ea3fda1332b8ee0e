/*
 * Abstract binding that finds the name text and signal image once in its constructor;
 * AdapterScanBindingImpl provides the ViewDataBinding methods.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/adapter_scan: its views with ids. */
public abstract class AdapterScanBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvName;

    @NonNull
    public final android.widget.ImageView ivSignal;

    protected AdapterScanBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, 0);
        // Either lookup returns null if root lacks the id.
        tvName = root.findViewById(com.system.gyro.shoesTest.R.id.tv_name);
        ivSignal = root.findViewById(com.system.gyro.shoesTest.R.id.iv_signal);
    }
}
