/*
 * Abstract binding that holds no view fields; AdapterDebugScanBindingImpl supplies the abstract
 * ViewDataBinding methods.
 */
package com.daldazo.smartcube.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout/adapter_debug_scan: its views with ids. */
public abstract class AdapterDebugScanBinding extends ViewDataBinding {

    protected AdapterDebugScanBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // The 0 is the count of observable local fields, so no field change is ever tracked.
        super(component, root, 0);

    }
}
