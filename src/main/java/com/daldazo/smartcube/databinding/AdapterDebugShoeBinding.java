/*
 * Abstract binding that looks up four views once, in its constructor, and exposes them as final
 * fields; AdapterDebugShoeBindingImpl fills in the remaining ViewDataBinding methods.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/adapter_debug_shoe: its views with ids. */
public abstract class AdapterDebugShoeBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvName;

    @NonNull
    public final android.widget.Button btnRf;

    @NonNull
    public final android.widget.Button btnSleep;

    @NonNull
    public final android.widget.Button btnWork;

    protected AdapterDebugShoeBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Zero observable local fields, so nothing here is watched for changes.
        super(component, root, 0);
        // findViewById searches root and its descendants and yields null when no view carries the
        // id, so each field reflects what the inflated layout holds.
        tvName = root.findViewById(com.system.gyro.shoesTest.R.id.tv_name);
        btnRf = root.findViewById(com.system.gyro.shoesTest.R.id.btn_rf);
        btnSleep = root.findViewById(com.system.gyro.shoesTest.R.id.btn_sleep);
        btnWork = root.findViewById(com.system.gyro.shoesTest.R.id.btn_work);
    }
}
